/*
 * Shows game categories in a grid in a pager page, loading only once the page is first visible. A
 * load shows the categories kept by DataBackupManager, then asks ConnectManager for the list when
 * the network is up. Each result replaces the grid's adapter, so the grid holds one list at a time
 * and never appends. A successful reply also stores the raw reply text in shared preferences and
 * records the page numbers it reports.
 */
package com.solradex.gameplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.GameKu;
import com.solradex.gameplus.ui.game.GameKuAdapter;
import com.solradex.gameplus.utls.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Fg_sort extends Fragment {
	private static final String TAG="Fg_game";
	View sortLayout;
	private ProgressBar pr_sort;
	private ImageView iv_sort;
	/**
	 * Written from each successful reply.
	 */
	private int totalPage = 1;
	/**
	 * Set from each successful reply; the retry image asks for this page again.
	 */
	private int curPage = 1;
	boolean isInit = false;
	boolean isNeedViewInit = false;
	GameKuAdapter adapter;
    private GridView gridview;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Same deferral as onCreateView: no view yet sets isNeedViewInit, otherwise isInit keeps
	 * initView to one run.
	 */
	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser); 
        if (isVisibleToUser) {  
        	 if(sortLayout == null){
				isNeedViewInit=true;
			}else{
				if(!isInit){
					isInit=true;
					initView(sortLayout);
				}
			}
        }  
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sortLayout= inflater.inflate(R.layout.activity_fg_sort, null, false);
		// A view the pager creates again after the first build is filled as well.
		if(isNeedViewInit||isInit){
			isInit=true;
			initView(sortLayout);
		}
		return sortLayout;	
	}

    /**
     * The views must be looked up before initData uses pr_sort and addList uses gridview.
     */
    private void initView(View sortLayout) {
    	gridview = (GridView) sortLayout.findViewById(R.id.xListView_sort);
    	pr_sort = (ProgressBar) sortLayout.findViewById(R.id.pr_sort);
    	iv_sort = (ImageView) sortLayout.findViewById(R.id.iv_sort);
    	initData(curPage);
    }
	/**
	 * Saved categories are shown first; when offline, no request is sent.
	 */
	private void initData(int pageIndex) {
		pr_sort.setVisibility(View.VISIBLE);
		if (!ContextUtil.checkNetworkConnection(getActivity(), true)) {
			pr_sort.setVisibility(View.GONE);
			getGameCatagoryList_Save(pageIndex);
			Msg.t("网络连接超时");
		} else {
			getGameCatagoryList_Save(pageIndex);
			getGameCatagoryList(pageIndex);
		}
	}
	
	/**
	 * pageIndex is not passed on; the saved data is a single list.
	 */
	public void getGameCatagoryList_Save(int pageIndex) {
		ArrayList<GameKu> sortData = DataBackupManager.getInstance().getSortData();
		if (sortData != null) {
			Log.i("rem", "RE_SAVE--!null"+sortData.toString());
			addList(sortData);
		}else{
			Log.i("rem", "RE_SAVE--null");
		}
	}   
	/**
	 * A new adapter replaces any earlier one on each call, whether the list came from saved data
	 * or a reply.
	 */
	private void addList(ArrayList<GameKu> items_l) {
	    if (items_l != null) {
			adapter = new GameKuAdapter(getActivity(),items_l);
			gridview.setAdapter(adapter);
	    } 
	}
	public void getGameCatagoryList(int pageIndex) {
		ConnectManager.getInstance().getCategoryList(pageIndex ,new IConnectResultListener() {
		@Override
		public void onResultData(HashMap<String, Object> mapData) {
			// A reply that arrives after the fragment left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			// The reply map must hold resCode and resStr as String and totalPage and curPage as
			// Integer for the casts below.
			String code = (String) mapData.get("resCode");
			if ("1".equals(code)) {
				pr_sort.setVisibility(View.GONE);
				totalPage = (Integer) mapData.get("totalPage");
				curPage = (Integer) mapData.get("curPage");
				// commit writes the raw reply text synchronously under C_GAME_GAME_KU before the
				// grid is filled.
				ContextUtil.getSP(getActivity()).edit().putString("C_GAME_GAME_KU", (String) mapData.get("resStr")).commit();
				ArrayList<GameKu> items_l = (ArrayList<GameKu>) mapData.get("items");
				addList(items_l);
			} else {
				pr_sort.setVisibility(View.GONE);
				// The failure image and toast appear only when no grid data is shown yet.
				if (adapter == null) {
					showFailBackGround();
					Toast.makeText(getActivity(), "分类网络连接超时", Toast.LENGTH_SHORT).show();
				}

			}
		}
	  });
	}
	/**
	 * With categories shown the image is hidden; otherwise a tap on it hides it, shows the spinner
	 * and requests curPage again.
	 */
	private void showFailBackGround() {
		if (adapter != null && adapter.getCount() > 0) {
			iv_sort.setVisibility(View.GONE);
		} else {
			iv_sort.setVisibility(View.VISIBLE);
			iv_sort.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					iv_sort.setVisibility(View.GONE);
					pr_sort.setVisibility(View.VISIBLE);
					Msg.t(getActivity(),"分类页，重新加载中");
					getGameCatagoryList(curPage);
				}
			});
		}
	}
	
	/**
	 * Redraws only when the adapter exists and has items.
	 */
	public void  notifyPager(){
		if (adapter !=null &&adapter.getCount()>0) {
			adapter.notifyDataSetChanged();
		}
	}
}
