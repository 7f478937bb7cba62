/*
 * Caches server data on storage as serialized objects, one file per string tag. backupData writes
 * an object under a tag. The typed getters rebuild the same tag from a fixed prefix plus a page
 * number or id, load the file and cast it to the expected type. Every failure is printed or logged
 * and swallowed, so a getter returns null when nothing was saved or the file cannot be read.
 */
package com.solradex.gameplus.core.business;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.mise.tricks.IOTricks;
import com.solradex.gameplus.core.modal.ResultBean;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.entity.GameKu;
import com.solradex.gameplus.ui.entity.New_Topgz_List;
import com.solradex.gameplus.ui.entity.RecommendAdsInfo;
import com.solradex.gameplus.ui.entity.UserGift;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataBackupManager {

	private static DataBackupManager _inst;

	public static DataBackupManager getInstance() {
		if (_inst != null) {
			return _inst;
		} else {
			_inst = new DataBackupManager();
			return _inst;
		}
	}

	private DataBackupManager() {

	}

	/**
	 * Callers must build the tag exactly as the matching getter does, for example TAG_TUIJIAN + 2,
	 * giving "tuijian2", for getRecommendData(2); any exception is printed and dropped.
	 */
	public void backupData(Object obj, String tag) {
		try {
			saveData(obj, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private <T> T getBackupData(String tag, Class<T> classOfT) {
		T obj = null;
		try {
			obj = readData(tag, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	private void saveData(Object obj, String tag) {
		try {
			// Writes only when WukongService.isSDReady accepts this size; otherwise nothing is
			// saved and no error is reported.
			if (WukongService.isSDReady(50000000L)) {
				File f = FileManager.getDataFilePath(tag);
				IOTricks.saveObject(obj, f);
			}
		} catch (IOException e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		}
	}

	private <T> T readData(String tag, Class<T> classOfT) {
		try {
			File f = FileManager.getDataFilePath(tag);
			// A missing file gives null without logging; read or class errors are written through
			// writeSystemInfoAsyn and also give null.
			if (f != null && f.exists()) {
				// The cast to T is unchecked because of erasure, so classOfT is not checked here
				// and a wrong stored type shows up as a ClassCastException in the caller.
				T obj = (T) IOTricks.loadObject(f);
				return obj;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		}
		return null;
	}

	public static final String TAG_TUIJIAN = "tuijian";
	public static final String TAG_PAIHANG = "panhang";
	public static final String TAG_FENLEI = "fenlei";
	public static final String TAG_GUANGGAO = "guanggao";
	public static final String TAG_ZHUANTI = "zhuanti";
	public static final String TAG_XIANGQING = "xiangqing";
	public static final String TAG_APP_UPDATE = "app_update";
	public static final String TAG_FENLEI_LIST = "fenlei_list";
	public static final String TAG_ZHUANTITU = "zhuantitu";
	public static final String TAG_GIFT_LIST = "gift_list";

	// 获取备份数据
	@SuppressWarnings("unchecked")
	public ArrayList<DownloadFileInfo> getRecommendData(int page) {
		// Reads tag "tuijian" plus page; callers receive null, not an empty list, when no backup
		// exists.
		ArrayList<DownloadFileInfo> items = (ArrayList<DownloadFileInfo>) getInstance()
				.getBackupData(TAG_TUIJIAN + page, ArrayList.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<DownloadFileInfo> getRankingData(int page) {
		ArrayList<DownloadFileInfo> items = (ArrayList<DownloadFileInfo>) getInstance()
				.getBackupData(TAG_PAIHANG + page, ArrayList.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<GameKu> getSortData() {
		ArrayList<GameKu> items = (ArrayList<GameKu>) getInstance()
				.getBackupData(TAG_FENLEI, ArrayList.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<New_Topgz_List> getSpecialData(int page) {
		ArrayList<New_Topgz_List> items = (ArrayList<New_Topgz_List>) getInstance()
				.getBackupData(TAG_GUANGGAO + page, ArrayList.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<DownloadFileInfo> getSpecialDetailData(String topId) {
		ArrayList<DownloadFileInfo> items = (ArrayList<DownloadFileInfo>) getInstance()
				.getBackupData(TAG_ZHUANTI + topId, ArrayList.class);
		return items;

	}

	public RecommendAdsInfo getSpecialDetailImgData(String page) {
		RecommendAdsInfo items = (RecommendAdsInfo) getInstance()
				.getBackupData(TAG_ZHUANTITU + page, RecommendAdsInfo.class);
		return items;

	}

	@SuppressWarnings({ "unchecked" })
	public HashMap<String, Object> getGameDetailData(String gameId) {
		HashMap<String, Object> items = (HashMap<String, Object>) getInstance()
				.getBackupData(TAG_XIANGQING + gameId, HashMap.class);
		return items;

	}

	public ResultBean getNeedUpdateGameData() {
		ResultBean items = (ResultBean) getInstance().getBackupData(
				TAG_APP_UPDATE, ResultBean.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<DownloadFileInfo> getGameKuListData(int pageIndex,
			String type) {
		// Type comes before page with no separator: type "rpg" and page 3 give "fenlei_listrpg3".
		ArrayList<DownloadFileInfo> items = (ArrayList<DownloadFileInfo>) getInstance()
				.getBackupData(TAG_FENLEI_LIST + type + pageIndex,
						ArrayList.class);
		return items;

	}

	@SuppressWarnings("unchecked")
	public ArrayList<UserGift> getGiftListData(String useid) {
		// Keyed per user, so gifts saved for one user id are not returned for another.
		ArrayList<UserGift> items = (ArrayList<UserGift>) getInstance()
				.getBackupData(TAG_GIFT_LIST + useid, ArrayList.class);
		return items;

	}

}
