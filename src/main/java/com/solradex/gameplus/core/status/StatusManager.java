/*
 * Records application events and keeps a JSON-backed session file. addEvent stamps an AppEvent
 * with the current time and hands its JSON string to WukongService.writeStatusInfoAsyn. The
 * private save and read helpers store or load a StatusSession in the file FileManager gives for
 * TAG_STATUS_LOG. Failures are printed and sent to WukongService.writeSystemInfoAsyn rather than
 * thrown.
 */
package com.solradex.gameplus.core.status;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.mise.tricks.JsonTricks;
import com.solradex.gameplus.core.mise.tricks.Msg;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class StatusManager {
	public static final String TAG_STATUS_LOG = "status_log_i4";
	private static StatusManager _inst = null;

	/**
	 * Lazily creates the single instance on first call; the private constructor leaves this as the
	 * only way to obtain one.
	 */
	public static StatusManager getInstance() {
		if (_inst != null)
			return _inst;
		else {
			_inst = new StatusManager();
			return _inst;
		}
	}

	private StatusManager() {

	}

	private void backupData(Object obj, String tag) {
		saveData(obj, tag);
	}

	private <T> T getBackupData(String tag, Class<T> pclass) {
		return readData(tag, pclass);
	}

	private void saveData(Object obj, String tag) {
		try {
			File f = FileManager.getEventFilePath(tag);
			JsonTricks.saveJsonObj(obj, f);
		} catch (Exception e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		}

	}

	/**
	 * Returns null when the path is null, the file does not exist yet or reading throws
	 * IOException, so a first loadSession yields null.
	 */
	private <T> T readData(String tag, Class<T> pclass) {
		try {
			File f = FileManager.getEventFilePath(tag);
			if (f != null && f.exists()) {
				return JsonTricks.getJsonObject(f, pclass);
			}
		} catch (IOException e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		}
		return null;
	}

	private AppEvent getEvent(String id, String label, Map para) {
		AppEvent ae = new AppEvent();
		ae.setEventId(id);
		ae.setEventLabel(label);
		ae.setParaMap(para);
		ae.setOccurTime(System.currentTimeMillis());
		return ae;
	}

	private StatusSession loadSession() {
		return getBackupData(TAG_STATUS_LOG, StatusSession.class);
	}

	private void saveSession(StatusSession au) {
		backupData(au, TAG_STATUS_LOG);
	}

	/**
	 * Exceptions from building or saving are shown through Msg.s instead of reaching the caller.
	 */
	public void addEvent(String id, String label, Map para) {
		try {
			AppEvent ae = getEvent(id, label, para);
			saveEvent(ae);
		} catch (Exception e) {
			e.printStackTrace();
			Msg.s(e.toString());
		}
	}

	private void saveEvent(Object obj) {
		try {
			String info = JsonTricks.getString(obj);
			WukongService.writeStatusInfoAsyn(info);
		} catch (Exception e) {
			e.printStackTrace();
			WukongService.writeSystemInfoAsyn(e.toString());
		}
	}

}
