/*
 * Shows a paged list of downloadable games in a pager page, loading only once the page is first
 * visible to the user. Each load first shows the page kept by DataBackupManager, then asks
 * ConnectManager for the same page when the network is up. A reply for page 1, or one that arrives
 * before any list exists, builds a new GameShowAdapter; a reply for a later page appends to the
 * current list. curPage, totalPage, items_l and adapter are shared by the load, reply and
 * load-more paths. initView must run before initData, because initData uses the views that
 * initView looks up.
 */
package com.solradex.gameplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.data.dm.UICacheDMManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.game.GameShowAdapter;
import com.solradex.gameplus.ui.view.list.XListView;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fg_download1 extends Fragment implements XListView.IXListViewListener{
	private static final String TAG="Fg_download1";
	View downLoadLayout;
	private XListView nlist;
	private ProgressBar pr_download;
	private ImageView iv_down;
	/**
	 * Set only from a successful reply and 0 before that, so load-more before the first reply goes
	 * to the last-page branch.
	 */
	private int totalPage;
	/**
	 * Page last shown; onLoadMore raises it before requesting, and a reply sets it to the page the
	 * server returns.
	 */
	private int curPage = 1;
	GameShowAdapter adapter; 
	boolean isInit=false;
	boolean isNeedViewInit=false;
	/**
	 * After a new adapter is built this holds the list returned by adapter.getData(), so later
	 * pages are added to that list before refresh.
	 */
	List<DownloadFileInfo > items_l=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		downLoadLayout = inflater.inflate(R.layout.activity_fg_download, null,
				false);
		// setUserVisibleHint ran before the view existed and left this flag, so initialization
		// happens here instead; a view the pager creates again is filled again from page 1.
		if(isNeedViewInit||isInit){
			isInit=true;
			curPage = 1;
			initView(downLoadLayout);
		}
		return downLoadLayout;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// No view yet, so defer to onCreateView. Otherwise isInit keeps this initView to a single
			// run.
			if(downLoadLayout == null){
				isNeedViewInit=true;
			}else{
				if(!isInit){
					isInit=true;
					initView(downLoadLayout);
				}
			}
		}
	}
    /**
     * Views are looked up here before initData, since both initData and addList need pr_download
     * and nlist.
     */
    private void initView(View downLoadLayout ) {
    	nlist = (XListView) downLoadLayout.findViewById(R.id.xListView_down);
    	pr_download=(ProgressBar) downLoadLayout.findViewById(R.id.pr_download);
    	nlist.setXListViewListener(this);
    	iv_down = (ImageView) downLoadLayout.findViewById(R.id.iv_down);
    	nlist.setPullLoadEnable(true);//设置底部拉动
    	nlist.setFooterDividersEnabled(false);//设置分割线
    	initData(curPage);
    }
	
	/**
	 * Saved data is shown first; when offline, the request is skipped and only that saved page is
	 * shown.
	 */
	private void initData(int pageIndex) {
		pr_download.setVisibility(View.VISIBLE);
		LogUtils.i(TAG, "--onClick:  INDEX_GAME_LIST");
		if (!ContextUtil.checkNetworkConnection(getActivity(), true)) {
			pr_download.setVisibility(View.GONE);
			getGameTopDownloadList_Save(pageIndex);
			Msg.t( "网络连接超时");
		} else {
			getGameTopDownloadList_Save(pageIndex);
			getGameTopDownloadList(pageIndex);
		}
	}	
	/**
	 * Saved data is looked up per page; a null result leaves the list as it is.
	 */
	public void getGameTopDownloadList_Save(int pageIndex) {
		ArrayList<DownloadFileInfo> rankingData = DataBackupManager.getInstance().getRankingData(pageIndex);
		if (rankingData != null) {
			addList(pageIndex, rankingData);
		}else{
			Log.i("rem", "DOWN_SAVE--null");
		}
	}
	
	/**
	 * With 20 items from page 1 already shown, a page 2 reply of 20 makes 40 and only refreshes
	 * the adapter; page 1, or no list yet, replaces the adapter instead.
	 */
	private void addList(int rescurPage, ArrayList<DownloadFileInfo> itemsArr) {
		boolean isAppend = false;
		if (items_l != null && rescurPage > 1) {
			UICacheDMManager.initData(itemsArr);
			items_l.addAll(itemsArr);
			isAppend = true;
		} else {
			UICacheDMManager.initData(itemsArr);
			items_l = itemsArr;
		}
		// Null here only when a page-1 or first reply carried no items; then nothing changes.
		if (items_l != null) {
			curPage = rescurPage; 
			if(isAppend){
				adapter.refresh();
			}else{
				if(adapter != null){
					// The old adapter is destroyed before a new one replaces it in the list view.
					adapter.destroy();
				}
				adapter = new GameShowAdapter(getActivity(), items_l, getActivity(), 1, 0);
				items_l = adapter.getData();
				nlist.setAdapter(adapter);
				adapter.setListViewFling(nlist);
			}
		} 
	}
	/**
	 * The reply map must hold resCode as a String and totalPage and curPage as Integer, or the
	 * casts below throw.
	 */
	public void getGameTopDownloadList(int pageIndex) {
	     ConnectManager.getInstance().getGameRecommendList(pageIndex, "down",new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				// A reply that arrives after the fragment left its activity is dropped.
				if (getActivity() == null) {
					return;
				}
				String code = (String) mapData.get("resCode");
					if ("1".equals(code)) {
					pr_download.setVisibility(View.GONE);
					totalPage = (Integer) mapData.get("totalPage");
					int rescurPage = (Integer) mapData.get("curPage");
					ArrayList<DownloadFileInfo> itemsArr = (ArrayList<DownloadFileInfo>) mapData.get("items");
					addList(rescurPage, itemsArr);
				} else {
					pr_download.setVisibility(View.GONE);
					// A failed load-more gives its page back, so the next load-more asks for it
					// again.
					if (pageIndex > 1) {
						curPage = pageIndex - 1;
					}
					// The failure image and toast appear only when no list is shown yet; a failed
					// load-more keeps the current list.
					if (adapter == null) {
						showFailBackGround();
						Toast.makeText(getActivity(), "排行列表连接超时",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}
	/**
	 * With items shown the failure image is hidden; otherwise a tap on it hides it, shows the
	 * spinner and retries.
	 */
	private void showFailBackGround() {
		if (adapter != null && adapter.getCount() > 0) {
			iv_down.setVisibility(View.GONE);
		} else {
			iv_down.setVisibility(View.VISIBLE);
			iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_down.setVisibility(View.GONE);
					pr_download.setVisibility(View.VISIBLE);
					Msg.t(getActivity(),"重新加载中");
					// Retries curPage, which a failed load-more has stepped back.
					getGameTopDownloadList(curPage);
				}
			});
		}
	}
	/**
	 * Pull-to-refresh is switched off each time, which fits onRefresh doing nothing.
	 */
	private void onLoad() {
		nlist.stopLoadMore();
		nlist.setPullRefreshEnable(false);
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// With totalPage 5 and curPage 2, curPage becomes 3 and page 3 is requested; at curPage 5
		// only the last-page message shows.
		if(totalPage>curPage){
			Msg.t(getActivity(),"刷新");
			curPage++;
			getGameTopDownloadList(curPage);
			adapter.notifyDataSetChanged();
			// The footer stops at once, without waiting for the reply.
			onLoad();
			Log.i(TAG,"curPage"+curPage);
		}else{
			Msg.t(getActivity(),"已经是最后一页了");
			nlist.setFooterDividersEnabled(false);
			onLoad();
		}
	}

	/**
	 * Redraws only when the adapter exists and has rows.
	 */
	public void  notifyPager(){
		if (adapter !=null &&adapter.getCount()>0) {
			adapter.notifyDataSetChanged();
		}
	}
}
