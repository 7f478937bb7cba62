/*
 * Lazily creates one shared instance; its public map from string keys to DownloadFileInfo lists is
 * the same object for every getInstance caller, so changes are seen by all.
 */
package com.solradex.gameplus.core.data;

import com.solradex.gameplus.ui.entity.DownloadFileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDataChange {
	 public Map<String, List<DownloadFileInfo>> map;
	 private static ManagerDataChange ins;
	 private ManagerDataChange() {
		 map = new HashMap<String, List<DownloadFileInfo>>();
	}
	 
	 public static ManagerDataChange getInstance() {
		 
		return ins != null ? ins : (ins = new ManagerDataChange());
	}
}
