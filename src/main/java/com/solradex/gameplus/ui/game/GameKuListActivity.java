/*
 * Shows the games of one category as a paged list that loads more rows at the bottom. The category
 * id and title come from intent extras. The first page is read from the local backup through
 * DataBackupManager and, when the network is up, also requested from the server through
 * ConnectManager. Both paths end in addList, which replaces the list for page 1, appends later
 * pages and keeps curPage in step with the page shown. totalPage, known only after a server reply,
 * bounds onLoadMore, and a failed first load shows an image that reruns initData when tapped.
 */
package com.solradex.gameplus.ui.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.data.dm.UICacheDMManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.view.list.XListView;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <P>--游戏大全分类列表</p>
 *
 */
public class GameKuListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Activity activity;
	private static final String TAG = "GameListActivity";
	/**
	 * 分类游戏列表
	 */
	private XListView nlist;

	/**
	 * 返回
	 */
	private ImageButton btn_back;
	/**
	 * 标题
	 */
	private TextView txt_title_name;
	
	/**
	 * Category id read from the extras; both the backup lookup and the server request are keyed by
	 * it.
	 */
	private String sectionId;
	
	private int curPage = 1;/** 当前页--默认是1 */
	
	/**
	 * Stays 0 until a server reply sets it, so a load-more attempt before any reply reports the
	 * last page (0 is not greater than 1).
	 */
	private int totalPage;/** 总页数 */
	
	GameShowAdapter adapter;
	/**
	 * 加载失败
	 */private ImageView iv_sort_detail;
	private  ProgressBar  pr_sort_detail_list ;/** 加载中 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_detail_list);
		this.activity=this;
		initData( totalPage );
	}
	/**
	 * The list the adapter shows; page 1 replaces it and later pages are appended to it.
	 */
	List<DownloadFileInfo> items_l = null;
	private void initData(int totalPage) {
		nlist = (XListView) findViewById(R.id.xListView_sort_detail);
		
		nlist.setXListViewListener(this);
		
		iv_sort_detail=(ImageView)findViewById(R.id.iv_sort_detail);
				
		// Pulling up at the bottom of the list drives onLoadMore; onLoad switches pull refresh
		// off.
		nlist.setPullLoadEnable( true );
        nlist.setFooterDividersEnabled(false);   //设置不显示底线

		btn_back = (ImageButton) findViewById(R.id.new_zt_btn_back);
		btn_back.setOnClickListener(this);
		txt_title_name = (TextView) findViewById(R.id.new_zt_txt_title0);
		
		pr_sort_detail_list=(ProgressBar)findViewById(R.id.pr_sort_detail_list);
		
		// 获取bundle中的数据
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name");
		txt_title_name.setText(name);

		sectionId = bundle.getString("sectionId");
		
		LogUtils.i(TAG, "gameid::" + sectionId);
		LogUtils.i(TAG, "--onClick:  INDEX_GAME_LIST");

			if (sectionId != null) {

				// Offline, a toast appears and only the saved page is shown. Online, the saved
				// page appears first and the server's page then replaces it through addList.
				if(!ContextUtil.checkNetworkConnection(activity, true)){
					Msg.t("网络未连接");
					
					this.getGameCategoryGameList_Save(curPage, sectionId);
				}else{
			this.
			getGameCategoryGameList_Save(curPage, sectionId);
			this.getGameCategoryGameList(curPage, sectionId );
				}
		} else {

			Toast.makeText(getApplicationContext(), "类别id 为null ", Toast.LENGTH_LONG)
					.show();

			LogUtils.i(TAG, "R_GAME_GAME_KU_LIST::extepion " + sectionId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_zt_btn_back:
			LogUtils.i(TAG, "SpecialDetailsActivity.this.finish()");

			finish();

			break;
		}
	}

	/** 读取本地保存的列表数据 */
	public void getGameCategoryGameList_Save(int pageIndex,String categoryId){
		
		// A null result means nothing is saved for this page and category, and the list is left as
		// it is.
		ArrayList<DownloadFileInfo> savedList= DataBackupManager.getInstance().getGameKuListData(pageIndex, categoryId);
		
		if(savedList!=null){
			
			Log.i("rem", "KU_List_SAVE--!null"+savedList.toString());
			addList(savedList, pageIndex);
		}else{
			Log.i("rem", "KU_List_SAVE--null");
		}
	}
	

	private void addList(ArrayList<DownloadFileInfo> itemsArr ,int rescurPage){
		
		boolean isAppend=false;
		// Appending needs an existing list and a page after the first. Page 2 arriving after page
		// 1 is added to items_l, while page 1 from the server arriving after the saved page 1
		// rebuilds the adapter.
		if (items_l != null && rescurPage > 1) {
			UICacheDMManager.initData(itemsArr);
			items_l.addAll(itemsArr);
			isAppend=true;
		} else {
			UICacheDMManager.initData(itemsArr);
			items_l = itemsArr;
		}
		if (items_l != null) {
			curPage = rescurPage;
			if (isAppend) {
				adapter.refresh();
			} else {
				if(adapter!=null){
					// The old adapter is destroyed before a new one is built over the replaced
					// list.
					adapter.destroy();
				}
				adapter = new GameShowAdapter(this, items_l, this, 1, 22);
				
				// items_l takes the list getData returns, so later pages appended to it are what
				// refresh() redraws.
				items_l=adapter.getData();
				nlist.setAdapter(adapter);
				adapter.setListViewFling(nlist);
			}
		}
	}
	
	public void getGameCategoryGameList(int pageIndex,String categoryId){
		
		ConnectManager.getInstance().getCategoryGameList(pageIndex, categoryId,  new IConnectResultListener() {
											
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				// Result code 1 means success; the reply then carries totalPage, curPage, the
				// items and the raw response text.
				if ("1".equals(code)) {
					pr_sort_detail_list.setVisibility(View.GONE);
					
					totalPage = (Integer) mapData.get("totalPage");
					// The raw response is stored in shared preferences under C_GAME_GAME_KU_LIST;
					// a failed first load clears that entry below.
					ContextUtil.getSP(getApplicationContext()).edit().putString("C_GAME_GAME_KU_LIST", (String) mapData.get("resStr")).commit();
					int rescurPage = (Integer) mapData.get("curPage");
					ArrayList<DownloadFileInfo> itemsArr = (ArrayList<DownloadFileInfo>) mapData.get("items");
					addList(itemsArr, rescurPage);
				} else {
					// With nothing shown yet, a failure shows the reload image and the server's
					// message. Tapping the image hides it, shows the spinner and runs initData
					// again.
					if(adapter==null){
						iv_sort_detail.setVisibility(View.VISIBLE);
						pr_sort_detail_list.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), (String) mapData.get("resDesc"),	Toast.LENGTH_LONG).show();// 服务器请求失败
					ContextUtil.getSP(getApplicationContext()).edit().putString("C_GAME_GAME_KU_LIST", null).commit();// 清空: 对应的缓存记录
				
					iv_sort_detail.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							iv_sort_detail.setVisibility(View.GONE);
							pr_sort_detail_list.setVisibility(View.VISIBLE);
							Msg.t(getApplicationContext(), "重新加载中");
							initData( totalPage );
							}
						});
						
				} else if (pageIndex > 1) {
					// onLoadMore raised curPage for this page; it goes back, so the next load-more asks for it again.
					curPage = pageIndex - 1;
				}
					
				}
			}
		});
	
	}
	/**
	 * 停止加载
	 */
	private void onLoad() {
		// Ends the footer's loading state and keeps pull refresh off, because onRefresh does
		// nothing.
		nlist.stopLoadMore();
		nlist.setPullRefreshEnable(false); 
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		// curPage is raised before the request is made, and addList later sets it to the page
		// number the server returns; a failed request puts it back.
		if (totalPage > curPage ) {
			// For example, with totalPage 3 and curPage 1 this requests page 2; once curPage is 3
			// the else branch reports that the last page is reached.
			Msg.t(activity, "刷新");
			getGameCategoryGameList( (++curPage), sectionId); 

			adapter.notifyDataSetChanged(); 
				 onLoad();
				 Log.i(TAG, "curPage"+curPage);
		} else {
			Msg.t(activity, "已经是最后一页了");
			onLoad();
		}
	}

}
