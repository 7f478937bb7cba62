package com.solradex.gameplus.core.data.dm;

import android.util.Log;

import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.utls.StringUtils;

import java.util.List;

/**
 * here we will cache all the data our forms will use .
 * 
 */
public class UICacheDMManager {
	/**
	 * Kinds of change passed to onRefresh and onRefreshForEach. Remove needs only a packet id. Add
	 * and modify need a DownloadFile.
	 */
	public enum OPT_REFRESH {
		add, remove, modify;
	}

	/**
	 * there is an point , our cache page is different by product design .<br>
	 * so I suggest we should define some enum constants represent different
	 * products 's page.
	 */
	public static enum PageCacheType {
		recommend, rank, sort, game_manager;
	}

	private static UICacheDMManager _inst;

	// one cached list for every page type
	private WrapHashMap<PageCacheType, ListDecorator<DownloadFileInfo>> uiPageCache;

	/**
	 * The singleton is built on the first getInstance call, and init fills one empty list for
	 * every page type.
	 */
	private UICacheDMManager() {
		init();
	}

	public static UICacheDMManager getInstance() {
		return _inst != null ? _inst : (_inst = new UICacheDMManager());
	}

	/**
	 * Reuses the map if it exists, then puts a fresh empty list under every PageCacheType. After
	 * this, uiPageCache.get(type) is non-null for every enum value, which the refresh methods rely
	 * on.
	 */
	private void init() {
		if (uiPageCache == null) {
			uiPageCache = new WrapHashMap<PageCacheType, ListDecorator<DownloadFileInfo>>();
		} else {
			uiPageCache.clear();
		}
		ListDecorator<DownloadFileInfo> info;
		for (PageCacheType pct : PageCacheType.values()) {
			info = new ListDecorator<DownloadFileInfo>();
			uiPageCache.put(pct, info);
		}
	}

	/**
	 * this will get the location 's cache list whatever the list init and how
	 * .so the logic used in this will includ to check for null /<br>
	 * return ListDecorator
	 */
	public ListDecorator<DownloadFileInfo> getPageCacheInfos(List<DownloadFileInfo> list, PageCacheType type,
			boolean isNew) {
		// When isNew is true, the page's contents are replaced by list. Otherwise list is appended
		// to what is already cached.
		ListDecorator<DownloadFileInfo> r;
		if (isNew) {
			r = checkAndCreateList(uiPageCache.get(type), list);
		} else {
			r = checkAndAddList(uiPageCache.get(type), list);
		}
		return r;
	}

	/** here will add list to our caching list */
	private ListDecorator<DownloadFileInfo> checkAndAddList(ListDecorator<DownloadFileInfo> page,
			List<DownloadFileInfo> list) {
		// A list created here is returned but not stored in uiPageCache.
		if (page == null) {
			page = new ListDecorator<DownloadFileInfo>();
		}
		page.addAll(addKey(list));
		return page;
	}

	/**
	 * only used for refresh the caching list will create a new list to return .
	 */
	private ListDecorator<DownloadFileInfo> checkAndCreateList(ListDecorator<DownloadFileInfo> page,
			List<DownloadFileInfo> list) {
		// Clearing in place keeps the same object in the map, so holders of the page list see the
		// new contents.
		if (page != null) {
			page.clear();
		} else {
			page = new ListDecorator<DownloadFileInfo>();
		}
		page.addAll(addKey(list));
		return page;
	}

	public void onRefresh(String pdid, DownloadFile df, OPT_REFRESH opt) {
		// A null df is accepted only for remove, and a remove needs a non-empty pdid.
		if (df == null && opt != OPT_REFRESH.remove)
			return;
		if (StringUtils.isEmpty(pdid) && opt == OPT_REFRESH.remove)
			return;
		if (opt == OPT_REFRESH.remove) {
			DownloadFileInfo temp;
			// here in remove part we do not know the pid we will scan the whole
			// list.
			for (PageCacheType pct : PageCacheType.values()) {
				// The cast requires each page decorator's list to be an ExLinkedList. Every page
				// is scanned because the packet may be cached on any of them.
				temp = ((ExLinkedList<DownloadFileInfo>) uiPageCache.get(pct).getList()).removeByKey(pdid);
				uiPageCache.get(pct).remove(temp);
			}
		} else {
			DownloadFileInfo temp;
			String pid = df.getPacketId();
			for (PageCacheType pct : PageCacheType.values()) {
				// An entry found by packet id is updated in place, so a modify changes every page
				// that holds it.
				temp = ((ExLinkedList<DownloadFileInfo>) uiPageCache.get(pct).getList()).getByKey(pid);
				// an add puts a new entry on each page that does not hold the packet yet
				if (temp == null && opt == OPT_REFRESH.add) {
					temp = new DownloadFileInfo(df);
					uiPageCache.get(pct).add(temp);
				}
				notifyByDownloadFile(temp, df);
			}
		}
		// Fires once, after all pages have been updated.
		notifyDataChange();
	}

	/**
	 * same as onRefresh, but only for the cached list of the given page type.
	 */
	public void onRefreshForEach(String pdid, DownloadFile df, PageCacheType pct, OPT_REFRESH opt) {
		if (df == null && opt != OPT_REFRESH.remove)
			return;
		if (StringUtils.isEmpty(pdid) && opt == OPT_REFRESH.remove)
			return;
		if (opt == OPT_REFRESH.remove) {
			DownloadFileInfo temp;
			temp = ((ExLinkedList<DownloadFileInfo>) uiPageCache.get(pct).getList()).removeByKey(pdid);
			uiPageCache.get(pct).remove(temp);
		} else {
			DownloadFileInfo temp;
			String pid = df.getPacketId();
			temp = ((ExLinkedList<DownloadFileInfo>) uiPageCache.get(pct).getList()).getByKey(pid);
			if (temp == null && opt == OPT_REFRESH.add) {
				temp = new DownloadFileInfo(df);
				uiPageCache.get(pct).add(temp);
			}
			notifyByDownloadFile(temp, df);
		}
		notifyDataChange();
	}

	private void notifyDataChange() {
		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_REFRESH_DATA, null);
	}

	/**
	 * download status and refresh the DownloadFileInfo
	 */
	public static void notifyByDownloadFile(DownloadFileInfo temp, DownloadFile df) {
		final String tag = "notifyByDownloadFile";
		// Sizes go from bytes to MB by integer division, so 5,767,168 bytes becomes 5. apk_state
		// is recomputed even when df is null.
		Log.d(tag, "notifyByDownloadFile init:" + temp + ";" + df);
		// temp may be missing from the cache; create it from the download file
		if (temp == null) {
			if (df == null)
				return;
			temp = new DownloadFileInfo(df);
		}
		if (df != null) {
			temp.done = df.getPercent();
			temp.appSize = (int) (df.getAppSize() / 1024 / 1024);
			temp.appDownSize = df.getDone() / 1024 / 1024;
			temp.appSpeed = df.getSeedSpeed();
		}
		String pid = temp.packageInfo;
		int showStatus = PacketDownloadManager.getInstance().getApkStatus(pid, temp.getDownloadFile());
		Log.d(tag, "showStatus is:" + showStatus);
		temp.apk_state = showStatus;
	}

	public static ExLinkedList<DownloadFileInfo> addKey(List<DownloadFileInfo> list) {
		// The list is keyed by the "pid" property, which the getByKey and removeByKey calls depend
		// on. A new list is built on each call.
		ExLinkedList<DownloadFileInfo> index = new ExLinkedList<DownloadFileInfo>("pid");
		index.addAll(list);
		return index;
	}

	public static void initData(List<DownloadFileInfo> game_info) {
		// A null or empty list is ignored.
		if (game_info != null && game_info.size() > 0) {
			for (DownloadFileInfo dinfo : game_info) {
				preRefresh(dinfo);
			}
		}
	}

	/**
	 * 
	 * @param dinfo
	 *            this is the downloadflie infomation .
	 */
	public static void preRefresh(DownloadFileInfo dinfo) {
		// If there is no download status, only apk_state is refreshed and the size and speed
		// fields keep their values.
		DownloadFile df = AppDataManager.getInstance().getDownloadStatus(dinfo.packageInfo);
		notifyByDownloadFile(dinfo, df);
	}
}
