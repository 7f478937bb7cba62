package com.solradex.gameplus.core.data;

import com.solradex.gameplus.ui.entity.DownloadFileInfo;

import java.util.HashMap;
import java.util.List;

public class DataManager {
	 HashMap<String, List<DownloadFileInfo>> hashMap;
	 private static DataManager ins;
	 private DataManager() {
		 hashMap = new HashMap<String, List<DownloadFileInfo>>();
	}
	 
	 /**
	  * Built on the first call and shared afterwards, so every caller sees the same map.
	  */
	 public static DataManager getInstance() {
		 
		return ins != null ? ins : (ins = new DataManager());
	}
	 
	 public HashMap<String, List<DownloadFileInfo>> getHashMap() {
		 return hashMap;
	}
}
