/*
 * Shows one of three download lists, chosen by mode: 1 for apps with updates, 2 for downloads in
 * progress and 3 for finished downloads, each read from PacketDownloadManager. notifyMenuButton is
 * the shared entry point for tab clicks and download events. It first refreshes the count on all
 * three tab labels through initMenuButton. checkUpdateForCount then decides whether the chosen tab
 * must be rebuilt by init_update, init_no_ok or init_ok, or only redrawn. The list is built only
 * once the view exists, through the isInit/isNeedViewInit handshake, and bindHandler must be
 * paired with unBindHandler.
 */
package com.solradex.gameplus.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.dm.UICacheDMManager;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.game.GameShowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Fg_Game_Manage extends Fragment implements View.OnClickListener {
	private static final String TAG = "Fg_Game_Manage";
	private ListView nlist;

	private LinearLayout menu_button;
    private ProgressBar pr_manage;
	private Button but_down_update, but_recom_down_ok_, but_recom_down_no_ok,
			but_down_update_1;
	private LinearLayout layout_but_down_update_1;
	/**
	 * Only one of these three lists holds rows at a time, because each init_* method clears all
	 * three before filling the one for its own tab.
	 */
	private List<DownloadFileInfo> items_update = new ArrayList<DownloadFileInfo>();
	private List<DownloadFileInfo> items_no = new ArrayList<DownloadFileInfo>();
	private List<DownloadFileInfo> items_ok = new ArrayList<DownloadFileInfo>();

	/**
	 * Each is replaced from PacketDownloadManager when its tab is rebuilt, then sorted in place,
	 * newest first, before its entries are wrapped as DownloadFileInfo rows.
	 */
	private List<DownloadFile> list_update = new ArrayList<DownloadFile>();
	private List<DownloadFile> list_done = new ArrayList<DownloadFile>();
	private List<DownloadFile> list_manager = new ArrayList<DownloadFile>();



	/**
	 * Replaced on every tab rebuild, after the previous adapter is destroyed. It stays null until
	 * the first rebuild, and checkUpdateForCount treats that null as a case of its own.
	 */
	private GameShowAdapter adapter = null;
	/**
	 * isInit makes setUserVisibleHint run initView at most once; onCreateView builds each later
	 * view. isNeedViewInit records that the fragment became visible before its view existed.
	 */
	boolean isInit = false;
	boolean isNeedViewInit = false;
    /**
     * The tab now shown: 0 before any list is built, then 1, 2 or 3. Download events redisplay
     * this tab, and checkUpdateForCount compares the requested mode against it.
     */
    private int mode;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gameManagerLayout = inflater
				.inflate(R.layout.activity_fg__game_manage, null, false);

		// setUserVisibleHint can arrive before the view is inflated, so the deferred first build
		// happens here; a view the pager creates again after the first build is built as well.
		if (isNeedViewInit || isInit) {
			isInit = true;
			initView(gameManagerLayout);
		}

		return gameManagerLayout;

	}

	View gameManagerLayout;

	/**
	 * Only the first visible call builds the view. Hiding the fragment changes nothing, and later
	 * visible calls find isInit already set.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (gameManagerLayout == null) {
				isNeedViewInit = true;
			} else if (!isInit) {
				isInit = true;
				initView(gameManagerLayout);
			}
		}
	}

	/**
	 * Looks up the widgets in the given layout and routes all four buttons to onClick. It must run
	 * before any init_* or initMenuButton call, because those methods use these fields directly.
	 */
	private void initView(View gameManagerLayout) {

		nlist = (ListView) gameManagerLayout.findViewById(R.id.xListView);
		pr_manage = (ProgressBar)gameManagerLayout.findViewById(R.id.pr_manage);
		menu_button = (LinearLayout) gameManagerLayout
				.findViewById(R.id.menu_button);
		but_down_update = (Button) gameManagerLayout
				.findViewById(R.id.but_down_update);
		but_recom_down_ok_ = (Button) gameManagerLayout
				.findViewById(R.id.but_recom_down_ok_);
		but_recom_down_no_ok = (Button) gameManagerLayout
				.findViewById(R.id.but_recom_down_no_ok);
		but_down_update_1 = (Button) gameManagerLayout
				.findViewById(R.id.but_down_update_1);

		layout_but_down_update_1 = (LinearLayout) gameManagerLayout
				.findViewById(R.id.layout_but_down_update_1);

		but_down_update_1.setOnClickListener(this);

		but_down_update.setOnClickListener(this);
		but_recom_down_ok_.setOnClickListener(this);
		but_recom_down_no_ok.setOnClickListener(this);
		menu_button.setVisibility(View.VISIBLE);
		pr_manage.setVisibility(View.GONE);
        // this.mode is reset to 0, so mode 2 differs from it and this call always builds the list.
        mode = 0;
        notifyMenuButton(2);//开始刷新默认状态为下载管理
	}

	/**
	 * 可以升级
	 */
	void init_update() {
		// Rebuilds the upgradable tab: it clears the rows, highlights this tab's background and
		// shows the one-click upgrade strip. It then loads, sorts and wraps the manager's list and
		// attaches a fresh adapter. init_no_ok and init_ok follow the same steps for their own tab
		// and list.
		items_update.clear();
		items_no.clear();
		items_ok.clear();
		if (adapter != null) {
			adapter.refresh();
		}
		mode=1;
		but_down_update.setBackgroundResource(R.drawable.btn_tab2_a_p);
		but_recom_down_ok_.setBackgroundResource(R.drawable.btn_tab2_c);
		but_recom_down_no_ok.setBackgroundResource(R.drawable.btn_tab2_b);
		layout_but_down_update_1.setVisibility(View.VISIBLE);

		list_update = PacketDownloadManager.getInstance()
				.getNeedUpdateApkStatus();
		sortList(list_update);
		for (int i = 0; i < list_update.size(); i++) {
			items_update.add(new DownloadFileInfo(list_update.get(i)));
		}
		UICacheDMManager.initData(items_update);
        if(adapter != null){
		adapter.destroy();
        }
		adapter = new GameShowAdapter(getActivity(), items_update, getActivity(),
				0,
				4, "list_update",1, this);
		nlist.setAdapter(adapter);
		adapter.setListViewFling(nlist);

		// This label count comes from the rows just built here, while initMenuButton writes the
		// same label from the manager's size for mode 1.
		if (items_update.size() > 0) {
			but_down_update_1.setVisibility(View.VISIBLE);
			but_down_update.setText("可升级(" + items_update.size() + ")");
		} else {
			but_down_update_1.setVisibility(View.GONE);
			but_down_update.setText("可升级");
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
		}
	}

    /**
     * The three tab buttons map to modes 1, 2 and 3, and the fourth starts a batch upgrade of the
     * rows on the upgradable tab.
     */
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_down_update:
			notifyMenuButton(1);
			break;
		case R.id.but_recom_down_no_ok:
			notifyMenuButton(2);
			break;
		case R.id.but_recom_down_ok_:
			notifyMenuButton(3);
			break;
		case R.id.but_down_update_1: {
			if (items_update.size() == 0) {
				Toast.makeText(getActivity(), "数据为空 无法执行一键升级！！", Toast.LENGTH_LONG)
						.show();
				break;
			}
			Toast.makeText(getActivity(), "执行一键批量更新！！", Toast.LENGTH_LONG)
					.show();
			// This empties items_update, so a second press before the tab is rebuilt shows the
			// empty-data toast.
			oneKeyAllDownload(items_update, but_down_update_1);

			break;
		}
		default:
			break;
		}

	}

	/**
	 * Rebuilds the downloaded tab (mode 3) from getDownloadApkStatus. The one-click upgrade strip
	 * is hidden because it belongs only to mode 1.
	 */
	private void init_ok() {

		items_update.clear();
		items_no.clear();
		items_ok.clear();
		if (adapter != null) {
			adapter.refresh();
		}
        mode=3;
		but_down_update.setBackgroundResource(R.drawable.btn_tab2_a);
		but_recom_down_ok_.setBackgroundResource(R.drawable.btn_tab2_c_p);
		but_recom_down_no_ok.setBackgroundResource(R.drawable.btn_tab2_b);
		layout_but_down_update_1.setVisibility(View.GONE);
		
					list_done = PacketDownloadManager.getInstance()
							.getDownloadApkStatus();
                    sortList(list_done);
					for (int i = 0; i < list_done.size(); i++) {
						items_ok.add(new DownloadFileInfo(list_done.get(i)));
					}
					UICacheDMManager.initData(items_ok);
					if(adapter != null){
					adapter.destroy();
					}
					adapter = new GameShowAdapter(getActivity(), items_ok,
							getActivity(), 0,
							4, "list_done",3,
							this);
					nlist.setAdapter(adapter);
                    adapter.setListViewFling(nlist);
					if (items_ok.size() > 0) {
						but_recom_down_ok_.setText("已下载(" + items_ok.size() + ")");
					} else {
						but_recom_down_ok_.setText("已下载");
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
					}
	}

	/**
	 * Rebuilds the download-manager tab (mode 2) from getDownloadingApkStatus, with the upgrade
	 * strip hidden.
	 */
	private void init_no_ok() {
		items_update.clear();
		items_no.clear();
		items_ok.clear();
		if (adapter != null) {
			adapter.refresh();
		}
        mode=2;
		but_down_update.setBackgroundResource(R.drawable.btn_tab2_a);
		but_recom_down_ok_.setBackgroundResource(R.drawable.btn_tab2_c);
		but_recom_down_no_ok.setBackgroundResource(R.drawable.btn_tab2_b_p);
		layout_but_down_update_1.setVisibility(View.GONE);
		list_manager = PacketDownloadManager.getInstance()
				.getDownloadingApkStatus();
		sortList(list_manager);
		for (int i = 0; i < list_manager.size(); i++) {
			items_no.add(new DownloadFileInfo(list_manager.get(i)));
		}
		UICacheDMManager.initData(items_no);
        if(adapter != null){
		adapter.destroy();
        }
		adapter = new GameShowAdapter(getActivity(), items_no, getActivity(),
				0,
				4,"list_manager", 2, this);
		nlist.setAdapter(adapter);
        adapter.setListViewFling(nlist);
		if (items_no.size() > 0) {
			but_recom_down_no_ok
					.setText("下载管理(" + items_no.size() + ")");
		} else {
			but_recom_down_no_ok.setText("下载管理");
            if(adapter != null){
            adapter.notifyDataSetChanged();
            }
		}
	}

	

	
	/**
	 * 一键批量更新的执行
	 * 
	 * @param items
	 */
	public void oneKeyAllDownload(List<DownloadFileInfo> items,
			Button button) {
		// Removal goes through the iterator, which avoids a ConcurrentModificationException. Each
		// item is queued for download and then removed, so items is always empty afterwards.
		Iterator<DownloadFileInfo> iterator = items.iterator();
		while (iterator.hasNext()) {
			DownloadFileInfo item = iterator.next();
			PacketDownloadManager.getInstance().downloadApk(
					item.getDownloadFile());
			iterator.remove();
		}
        // The adapter is only told to redraw and the tab is not rebuilt here, so the upgrade label
        // keeps its old count until the next notifyMenuButton or init_update.
        if(adapter != null){
		adapter.notifyDataSetChanged();
        }
	}
	
	
	/**
	 * For each mode, the other two labels are refreshed first and the chosen mode last, so the
	 * size passed to checkUpdateForCount belongs to the chosen mode. For example,
	 * notifyMenuButton(3) refreshes labels 1 and 2, reads the size for mode 3 and then rebuilds or
	 * redraws. A mode outside 1 to 3 does nothing. The parameter shadows the field mode, which
	 * still names the tab now shown.
	 */
	public void notifyMenuButton(int mode) {
		
		int count = 0;
		switch (mode) {
        case 1://可升级
            initMenuButton(2);//下载管理了解为对处在下载状态内容的数据更新
            initMenuButton(3);
            count = initMenuButton(mode);
            checkUpdateForCount(count, mode);

			break;
        case 2://下载管理
            initMenuButton(1);
            initMenuButton(3);
            count = initMenuButton(mode);
            checkUpdateForCount(count, mode);

			break;
        case 3:// 已下载

            initMenuButton(1);
            initMenuButton(2);
            count = initMenuButton(mode);
            checkUpdateForCount(count, mode);

			break;
		default:
			break;
		}

	}

	/**
	 * Registers downloadEventHandler for download events. Pair it with unBindHandler, or events
	 * keep arriving after the screen is gone.
	 */
	public void bindHandler() {
		if (downloadEventHandler != null) {
			WukongEngine.getInstance().getUiCenter().download_event
					.registerHandler(downloadEventHandler);
		} else {
			Log.d(TAG, "bindHandler handler is null");
		}

	}

	public void unBindHandler() {
		if (downloadEventHandler != null) {
			WukongEngine.getInstance().getUiCenter().download_event
					.unRegisterHandler(downloadEventHandler);
		} else {
			Log.d(TAG, "unbindHandler handler is null");
		}

	}
	
	// 收到下载事件后刷新当前模式的菜单和列表
	Handler downloadEventHandler = new Handler() {
		// Built with no Looper argument, the handler is tied to the looper of the thread that
		// constructs the fragment, so messages are handled on that thread. Only the three event
		// kinds checked below cause a refresh, and any other what is only logged.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "the msg waht :" + msg.what);
			if (msg.what == MessageDataKey.UI_NEW_DATA) {
				notifyMenuButton( mode);
			}
            if (msg.what == MessageDataKey.UI_BEGIN_DOWNLOAD||msg.what == MessageDataKey.UI_DOWNLOADED) {
                notifyMenuButton( mode);
			}

		};
	};


	/**
	 * Refreshes the three tab labels and the upgrade button's visibility from the manager's
	 * counts, without touching the list or mode.
	 */
	public void initMenuButtonAll(){
		initMenuButton(2);
		initMenuButton(3);
	    initMenuButton(1);
	}
	/**
	 * 刷新的最小颗粒判断，为了提高效率，根据count进行判断
	 * @param count
	 * @param mode
	 */
    private void checkUpdateForCount(int count,int mode){

        // A tab other than the one shown is always rebuilt. For the tab already shown, a row count
        // unequal to the manager's size forces a rebuild, and an equal one only redraws. For
        // example, with an adapter count of 3, a size of 4 rebuilds while a size of 3 just calls
        // notifyDataSetChanged. With no adapter yet, a size of 0 leaves the list unset.
        if(mode==this.mode){
            if (adapter!=null) {
                if(adapter.getCount()!=count){
                    updateItem(mode);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }else if(count>0&&adapter==null){
                updateItem(mode);
            }

        }else{
            updateItem(mode);
        }
    }

	/**
	 * 刷新当前模式数据（下载中，已下载，可升级）
	 * @param mode
	 */
    private void updateItem(int mode){
        // Maps mode to its rebuild method, and any other value does nothing.
        switch (mode) {
            case 1:

                init_update();
                break;
            case 2:

                init_no_ok();
                break;
            case 3:

                init_ok();
                break;

            default:
                break;
        }

    }

    /**
     * 改变menubutton的入口
     * @param mode
     * @return
     */
    public int initMenuButton(int mode) {

		// Each label shows the manager's count in parentheses when it is positive, for example
		// 可升级(2) for a size of 2, and the bare name when it is 0. The size is returned for every
		// mode, even one outside 1 to 3 whose labels are left untouched.
		int size =PacketDownloadManager.getInstance().getDownloadFileApkSize(mode);
		
		switch (mode) {
		case 1://可升级
			if (size > 0) {
                // Only the upgradable tab also toggles the one-click upgrade button, which is
                // hidden when there is nothing to upgrade.
                but_down_update_1.setVisibility(View.VISIBLE);
                but_down_update.setText("可升级(" + size + ")");
            } else {
                but_down_update_1.setVisibility(View.GONE);
                but_down_update.setText("可升级");
            }

			break;
		case 2:// 下载管理
			if (size > 0) {
				but_recom_down_no_ok.setText("下载管理(" + size
						+ ")");
			} else {
				but_recom_down_no_ok.setText("下载管理");
			}
			
			break;
		case 3:// 已下载
			if (size > 0) {		
				but_recom_down_ok_.setText("已下载(" + size + ")");
			} else {
                but_recom_down_ok_.setText("已下载");
			}
			
		
			break;

		default:
			break;
		}
		Log.d("init_fg","the fg is init ...."+mode+";size:"+size);

        return size;
     }
	
	/**
	 * Returns 0 until initView has built the first tab.
	 */
	public int getMode(){
		
		return this.mode;
	}

    public void sortList(List<DownloadFile> lists) {
        if(lists != null) {
            // Sorts in place with the newest createTime first, so times 5, 9 and 7 end up as 9, 7,
            // 5. The comparator returns -1, 1 or 0 by comparing the longs instead of subtracting
            // them, so large times cannot overflow an int result. A null list is ignored.
            Collections.sort(lists, new Comparator<DownloadFile>() {
                @Override
                public int compare(DownloadFile lhs, DownloadFile rhs) {

                    long x = lhs.getCreateTime();
                    long y = rhs.getCreateTime();

                    return (x > y) ? -1 : ((x < y) ? 1 : 0);
                }
            });
        }
    }
    /**
     * 重新排序下载列表将已停止的任务排在前面
     * @param lists
     */
    public void sortList2(List<DownloadFile> lists) {
        if(lists != null) {
            Collections.sort(lists, new Comparator<DownloadFile>() {
                @Override
                public int compare(DownloadFile lhs, DownloadFile rhs) {


                    // Stopped tasks compare lower than running ones, and two tasks of the same
                    // kind compare equal. Collections.sort is stable, so each group keeps its
                    // previous order: running A, stopped B, running C, stopped D becomes B, D, A,
                    // C.
                    if (lhs.isStop()) {
                        if (!rhs.isStop()) {
                            return -1;
                        } else if (rhs.isStop()) {
                            return 0;
                        }
                    }
                    return rhs.isStop() ? 1 : 0;
                }
            });
        }
    }

}
