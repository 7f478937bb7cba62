/*
 * Shows a paged list of recommended games below two header views, the ad strip and a free-message
 * view. The first page is filled as soon as the view is built. Cached rows from DataBackupManager
 * are shown first and, when the network is up, the server reply for the same page replaces them.
 * Later pages are requested through the list's load-more gesture and appended by addList, which
 * also tracks the page number. totalPage from the last good reply limits load-more, and a failed
 * first load shows a tap-to-retry image.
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
import com.solradex.gameplus.ui.recommend.RecommendFreeMSG;
import com.solradex.gameplus.ui.recommend.ThreeTopRecommendAdsLayout;
import com.solradex.gameplus.ui.view.list.XListView;
import com.solradex.gameplus.utls.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fg_Recommend extends Fragment implements XListView.IXListViewListener {

	private static final String TAG = "Fg_Recommend";
	/**
	 * Pages are counted from 1, and curPage is updated only by addList, onLoadMore, a failed
	 * load-more, which steps it back, and a view made again, which starts over at 1.
	 */
	private int curPage = 1;

	private XListView nlist;
	private ImageView iv_recomm;
	private ProgressBar pb_recom;
	private View freeView;

	/**
	 * Stays 0 until a successful reply sets it, so load-more fetches nothing before then.
	 */
	private int totalPage;


	private ThreeTopRecommendAdsLayout topAdsLayout;
	View RecommendLayout;
	boolean isInit = false;
	boolean isNeedViewInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RecommendLayout = inflater.inflate(R.layout.activity_fg__recommend,
				container, false);
		// A view the pager creates again after the first build is filled again from page 1.
		if (isNeedViewInit || isInit) {
			isInit = true;
			curPage = 1;
			initView(RecommendLayout);
		}
		return RecommendLayout;

	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (RecommendLayout == null) {
				isNeedViewInit = true;
			} else if (!isInit) {
				isInit = true;
				initView(RecommendLayout);
			}
		}
	}



	private void initView(View RecommendLayout) {
		nlist = (XListView) RecommendLayout
				.findViewById(R.id.xListView_recommend);
		nlist.setXListViewListener(this);
		nlist.setPullLoadEnable(true);
		topAdsLayout = new ThreeTopRecommendAdsLayout(getActivity());
		freeView = new RecommendFreeMSG(getActivity());
		nlist.addHeaderView(topAdsLayout);
		nlist.addHeaderView(freeView);

		iv_recomm = (ImageView) RecommendLayout.findViewById(R.id.iv_recomm);
		pb_recom = (ProgressBar) RecommendLayout.findViewById(R.id.pb_recom);// 加载进度条

		// curPage is 1 here on a first build, and also after onCreateView resets it.
		initData(curPage);
	}

	private void initData(int pageIndex) {

		pb_recom.setVisibility(View.VISIBLE);
		// Offline, only the cached page is shown and the progress bar is hidden at once. Online,
		// the bar stays until the reply handler hides it.
		if (!ContextUtil.checkNetworkConnection(getActivity(), true)) {
			pb_recom.setVisibility(View.GONE);
			getGameRecommendList_Save( pageIndex);// 从RE_SAVE库找数据
			Msg.t("网络未连接");
		} else {
			getGameRecommendList_Save( pageIndex);
			getGameRecommendList( pageIndex);
		}

	}

	/**
	 * 获取上一次未返回的列表数据给用户填充提升用户体验
	 * 
	 * @param pageIndex
	 */
	public void getGameRecommendList_Save(final int pageIndex) {

		// Null from the backup store means nothing is cached for that page, and the list is left
		// as it is.
		ArrayList<DownloadFileInfo> itemsArr = DataBackupManager.getInstance()
				.getRecommendData(pageIndex);
		if (itemsArr != null) {
			Log.i("rem", "RE_SAVE--!null" + itemsArr.toString());
			addList(pageIndex, itemsArr);

		} else {
			Log.i("rem", "RE_SAVE--null");
		}
	}

	/**
	 * The rows on screen. After a first-page load this is set to adapter.getData(), and later
	 * pages are appended to that list before adapter.refresh() is called.
	 */
	List<DownloadFileInfo> items_l = null;
	GameShowAdapter adapter;

	public void addList(int rescurPage,ArrayList<DownloadFileInfo> itemsArr ) {
		boolean isAppend = false;
		// This check only logs, so duplicate rows are kept.
		checkDataPacketName(itemsArr);
		if (items_l != null && rescurPage > 1) {
			// items_l != null 且 rescurPage > 1 时前后页数据累加，否则就是第一页数据

			UICacheDMManager.initData(itemsArr);
			items_l.addAll(itemsArr);
			isAppend = true;
		} else {// 第一次加载或者ListView重新刷新重新取数据
			UICacheDMManager.initData(itemsArr);
			items_l = itemsArr;
		}
		if (items_l != null) {
			// For example, a cached page 1 and then the network reply for page 1 both take the
			// replace branch, so the server rows replace the cached ones. A later reply for page 2
			// appends and sets curPage to 2.
			curPage = rescurPage;// 当前云端数据所在页面 1开始
			if (isAppend) {
				adapter.refresh();
			} else {//单页数据加载创建adapter
				if(adapter!=null){
					adapter.destroy();
				}
				adapter = new GameShowAdapter(getActivity(), items_l,
						getActivity(), 1,
						2);
				items_l = adapter.getData();

				nlist.setAdapter(adapter);
				adapter.setListViewFling(nlist);

			}

		}
	}

	public void getGameRecommendList(final int pageIndex) {

		pb_recom.setVisibility(View.VISIBLE);
		// The reply map carries resCode, totalPage, curPage, resStr and items, and only a resCode
		// of "1" is treated as success.
		ConnectManager.getInstance().getGameRecommendList(pageIndex, "new",
				new IConnectResultListener() {
					@Override
					public void onResultData(HashMap<String, Object> mapData) {

						// A reply that arrives after the fragment left its activity is dropped.
						if (getActivity() == null) {
							return;
						}
						String code = (String) mapData.get("resCode");
						if ("1".equals(code)) {
							pb_recom.setVisibility(View.GONE);
							totalPage = (Integer) mapData.get("totalPage");
							int rescurPage = (Integer) mapData.get("curPage");

							// 生成本地RecommendList数据-----》备份
							ContextUtil
									.getSP(getActivity())
									.edit()
									.putString("INDEX_RESP_STRING",
											(String) mapData.get("resStr"))
									.commit();

							ArrayList<DownloadFileInfo> itemsArr = (ArrayList<DownloadFileInfo>) mapData
									.get("items");
							
							addList( rescurPage, itemsArr);

						} else {
							// 数据获取异常或者超时
							pb_recom.setVisibility(View.GONE);// 不显示请求进度条
							// A failed load-more gives its page back, so the next load-more asks
							// for it again.
							if (pageIndex > 1) {
								curPage = pageIndex - 1;
							}
							// The failure image and toast appear only when nothing has been shown
							// yet, so a failed load-more keeps the current rows.
							if (adapter == null) {
								showFailBackGround();
								Toast.makeText(getActivity(),
										"推荐页面网络连接超时", Toast.LENGTH_SHORT)
										.show();
							}

						}

					}

				});
	}

	private void showFailBackGround() {
		// The retry image is shown only over an empty list. Tapping it asks again for curPage,
		// which a failed load-more has already stepped back.
		if (adapter != null && adapter.getCount() > 0) {
			iv_recomm.setVisibility(View.GONE);// 有数据的时候不显示
		} else {
			iv_recomm.setVisibility(View.VISIBLE);
			iv_recomm.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					iv_recomm.setVisibility(View.GONE);// 点击刷新之后让此图片消失
					pb_recom.setVisibility(View.VISIBLE);// 进度条刷新动画
					Msg.t(getActivity(), "推荐页，重新加载中");
					//---------刷新推荐页的广告数据
					topAdsLayout.refreshData(getActivity());

					getGameRecommendList(curPage);

				}
			});
		}

	}

	// 检测datas里的重复packetName
	void checkDataPacketName(List<DownloadFileInfo> items) {
		// Logs each packageInfo seen twice and each one that is null or only whitespace; the list
		// itself is not changed.
		if (items != null && items.size() > 0) {
			HashMap<String, DownloadFileInfo> pids = new HashMap<String, DownloadFileInfo>();
			for (DownloadFileInfo item : items) {
				String pid = item.packageInfo;// 当前的
				if (pid != null && pid.trim().length() != 0) {
					if (pids.containsKey(pid)) {// 之前有相同的packageInfo
						Log.e("dataChecker", "the pid :" + pid
								+ "  is same as:" + pids.get(pid).name
								+ "...this name:" + item.name);
					} else {
						pids.put(pid, item);
					}
				} else {
					Log.e("dataChecker", "the pid is null...this name:"
							+ item.name);
				}
			}
		}

	}

	private void onLoad() {
		// onRefresh has no body, so pull-to-refresh is turned off each time a load-more ends.
		nlist.stopLoadMore();
		nlist.setPullRefreshEnable(false);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, curPage 2 requests page 3, and at curPage 3 only the end message is
		// shown. curPage is raised before the reply arrives, and a failed reply lowers it again.
		if (totalPage > curPage) {
			Msg.t(getActivity(),
					getActivity().getResources().getString(
							R.string.fg_recommend_onLoadMore));
			topAdsLayout.refreshData(getActivity());
			curPage++;

			getGameRecommendList( curPage);// 加载新数据且展示

			adapter.notifyDataSetChanged();
			onLoad();
			Log.i(TAG, "curPage" + curPage);
		} else {
			Msg.t(getActivity(),
					getActivity().getResources().getString(
							R.string.fg_recommend_onLoadMor_else));
			onLoad();// 停止加载更多
		}

	}



	public void notifyPager() {
		// Redraws only when rows exist, so it does nothing before the first page has loaded.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

}
