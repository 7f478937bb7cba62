package com.solradex.gameplus.core.data;

import com.solradex.gameplus.ui.entity.DownloadFileInfo;

import java.util.HashMap;
import java.util.List;

public class DataManager {
	 HashMap<String, List<DownloadFileInfo>> hashMap;
	 private DataManager() {
		 hashMap = new HashMap<String, List<DownloadFileInfo>>();
	}
	 
	 /**
	  * Each call builds a new instance with an empty map, so callers never share data through it.
	  */
	 public static DataManager getInstance() {
		 
		return new DataManager();
	}
	 
	 public HashMap<String, List<DownloadFileInfo>> getHashMap() {
		 return hashMap;
	}
}
