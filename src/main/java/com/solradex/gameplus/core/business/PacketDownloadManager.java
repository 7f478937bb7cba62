/*
 * Tracks game APK downloads for the UI: it works out each package's install or download status,
 * posts download commands to the HTTP center's handler, and turns download callbacks into cache,
 * database, UI-event and server updates. AppDataManager's in-memory records are the shared state.
 * Every path reads or writes them, and DownloadFileDB is used as a fallback or durable copy. init
 * must run first: it fills the needs-update map from backed-up data and registers a watch that
 * later refreshes that map from the server. Callbacks arrive in order: begin, then periodic
 * downloading calls, then exactly one of finished, stopped or error. Each of the last three clears
 * the per-package progress counter.
 */
package com.solradex.gameplus.core.business;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.data.AppStatus;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.db.DownloadFileDB;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.SpeedHandler;
import com.solradex.gameplus.core.mise.StatusDataWrapper;
import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.modal.PagingBean;
import com.solradex.gameplus.core.modal.ResultBean;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.core.net.http.DownloadTaskQueue;
import com.solradex.gameplus.core.net.http.HPackage;
import com.solradex.gameplus.core.net.http.HPackageFactory;
import com.solradex.gameplus.core.net.http.HttpRequest;
import com.solradex.gameplus.core.net.http.interfaces.HttpResponseException;
import com.solradex.gameplus.core.net.http.interfaces.MessageListener;
import com.solradex.gameplus.utls.ImForWatch;
import com.solradex.gameplus.utls.Watch;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PacketDownloadManager {

	/**
	 * Built on the first getInstance call. The private constructor keeps every caller on this one
	 * object, so downloading_count is shared across all downloads.
	 */
	private static PacketDownloadManager _inst = null;

	/**
	 * Mode values accepted by getDownloadFileApkSize to pick which collection to count; any other
	 * value yields -1.
	 */
	public static final int MODE_NEEDUPDATE_DOWNLOAD_FILE = 1;
	public static final int MODE_DOWNLOADING_DOWNLOAD_FILE = 2;
	public static final int MODE_DOWNLOADED_DOWNLOAD_FILE = 3;

	public static PacketDownloadManager getInstance() {
		if (_inst != null) {
			return _inst;
		} else {
			_inst = new PacketDownloadManager();
			return _inst;
		}
	}

	/**
	 * Call once before relying on getNeedUpdateApkStatus, since the needs-update map is only
	 * filled by the path started here.
	 */
	public void init() {
		initNeedUpdateApkStatus();

	}

	private PacketDownloadManager() {

	}

	/**
	 * The switch gives a first answer from the download state, then a local record from
	 * AppDataManager.getAppInfoFromPackageId can override it. Example: local versionCode 5,
	 * appinfo versionCode 7, no download record gives UN_DOWNLOAD and then STATUS_NEED_UPDATE. The
	 * same versions while DOWNLOADING keep STATUS_DOWNLOADING from the switch. A null packetId
	 * leaves -1 unless a local record exists. appinfo is dereferenced whenever a local record
	 * exists or the state is DOWNLOADED, so callers pass a non-null one.
	 */
	public int getApkStatus(String packetId, DownloadFile appinfo) {
		int retu = -1;

		DownloadFile ai = null;

		int downStatus = getApkDownStatusInner(packetId);

		// map the download state (11..14) to an app status code
		switch (downStatus) {
		case AppStatus.DOWNLOADED:
			retu = AppStatus.STATUS_INSTALL;
			break;
		case AppStatus.DOWNLOADING:
			retu = AppStatus.STATUS_DOWNLOADING;
			break;
		case AppStatus.UN_DOWNLOAD:
			retu = AppStatus.STATUS_NEED_DOWNLOAD;
			break;
		case AppStatus.STOP_DOWNLOAD:
			retu = AppStatus.STATUS_PARSEING;
			break;
		default:

			break;
		}

		ai = AppDataManager.getInstance().getAppInfoFromPackageId(packetId);
		if (ai != null) {
			// When the local version is not lower than the server's, STATUS_OPEN wins over any
			// download state, even an unfinished download.
			if (!isNeedUpdate(ai, appinfo)) {
				retu = AppStatus.STATUS_OPEN;
			} else {
				if (downStatus == AppStatus.UN_DOWNLOAD) {
					retu = AppStatus.STATUS_NEED_UPDATE;
				} else if (downStatus == AppStatus.DOWNLOADED) {
					// A finished download is only installable if its file is still on disk;
					// otherwise the UI is told to download again.
					if (checkFileExists(appinfo.getPacketId(), appinfo.getPath())) {
						retu = AppStatus.STATUS_INSTALL;
					} else {
						retu = AppStatus.STATUS_RE_DOWNLOAD;
					}
				}
			}

		} else {
			// Without a local record only the finished case needs the disk check; all other switch
			// results stand.
			if (retu == AppStatus.STATUS_INSTALL) {
				appinfo.getFilePath();
				if (checkFileExists(appinfo.getPacketId(), appinfo.getPath())) {
					retu = AppStatus.STATUS_INSTALL;
				} else {
					retu = AppStatus.STATUS_RE_DOWNLOAD;
				}
			}
		}

		return retu;
	}

	/**
	 * Resolves the path through getFilePathByPacketId; the url argument only reaches a log line
	 * there and does not affect the path.
	 */
	private boolean checkFileExists(String packetId, String url) {
		boolean retu = false;
		String path = getFilePathByPacketId(packetId, url);
		Log.e("core", "the path:" + path);
		File f = new File(path);
		retu = f.exists();
		File fp = new File(path);
		Log.e("core", "the f:" + f.exists() + ";fp:" + fp.getAbsolutePath());
		return retu;
	}

	/**
	 * Prefers the file path stored on a finished local record. When getApkFilePath returns null
	 * (no record, or not finished), it derives a path from packetId through FileManager.
	 */
	public String getFilePathByPacketId(String packetId, String url) {
		String path = getApkFilePath(packetId);
		if (path == null) {
			Log.e("core", "the src path:" + path + ";url:" + url);
			path = FileManager.getAttachFilePathFromUrl(packetId).getAbsolutePath();
		}

		return path;
	}

	// an update is needed when the local version code is lower than the server's
	private boolean isNeedUpdate(DownloadFile localAi, DownloadFile networkAi) {
		// Strictly lower is required: local 3 against server 3 gives false, local 2 against server
		// 3 gives true.
		boolean res = false;
		if (localAi.getVersionCode() < networkAi.getVersionCode()) {
			res = true;
		}

		return res;
	}

	@Deprecated
	private int getApkDownStatus(String packetId) {
		// Same mapping as getApkDownStatusInner, but it reads the database row instead of the
		// in-memory record.
		int retu = -1;

		DownloadFileDB dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
		if (packetId == null) {
			retu = -1;
			Log.e("core", "packetId is null");
		} else {
			Log.d("core", "packetId is " + packetId);
			DownloadFile df = dfd.getDownloadFileByPacketId(packetId);

			if (df == null) {
				retu = AppStatus.UN_DOWNLOAD;
			} else {
				if (df.getDownStatus() == DownloadFile.DOWNLOAD_FINISH) {
					retu = AppStatus.DOWNLOADED;
				} else {
					retu = AppStatus.DOWNLOADING;
					boolean isStop = df.isStop();
					if (isStop) {
						retu = AppStatus.STOP_DOWNLOAD;
					}
				}
			}
		}

		return retu;
	}

	/**
	 * Reads AppDataManager's in-memory status. A missing record maps to UN_DOWNLOAD, a
	 * DOWNLOAD_FINISH record maps to DOWNLOADED, and any other record maps to DOWNLOADING or, when
	 * its stop flag is set, STOP_DOWNLOAD. A null packetId returns -1, which the caller's switch
	 * leaves unmapped.
	 */
	private int getApkDownStatusInner(String packetId) {
		int retu = -1;
		if (packetId == null) {
			retu = -1;
			Log.e("core", "packetId is null");
		} else {
			Log.d("core", "packetId is " + packetId);
			DownloadFile df = AppDataManager.getInstance().getDownloadStatus(packetId);

			if (df == null) {
				retu = AppStatus.UN_DOWNLOAD;
			} else {
				if (df.getDownStatus() == DownloadFile.DOWNLOAD_FINISH) {
					retu = AppStatus.DOWNLOADED;
				} else {

					retu = AppStatus.DOWNLOADING;
					boolean isStop = df.isStop();
					if (isStop) {
						retu = AppStatus.STOP_DOWNLOAD;
					}
				}
			}
		}

		return retu;
	}

	/**
	 * Returns a path only for a record in DOWNLOAD_FINISH state. Null in every other case tells
	 * getFilePathByPacketId to fall back to the FileManager path.
	 */
	private String getApkFilePath(String packetId) {
		String filePath = null;
		if (packetId == null) {
			Log.e("core", "packetId is null");
		} else {
			Log.d("core", "packetId is " + packetId);
			DownloadFile df = AppDataManager.getInstance().getAppInfoFromPackageId(packetId);

			if (df != null) {
				if (df.getDownStatus() == DownloadFile.DOWNLOAD_FINISH) {
					filePath = df.getFilePath();
				}
			}
		}
		return filePath;
	}

	/**
	 * Returns whatever AppDataManager holds at the moment; the list is only as fresh as the last
	 * fillUpdatePackage run.
	 */
	public List<DownloadFile> getNeedUpdateApkStatus() {
		List<DownloadFile> packetIds = AppDataManager.getInstance().getNeedUpdateAppInfo();
		return packetIds;
	}

	private void initNeedUpdateApkStatus() {
		// The package list is captured once here, so the watch callback always queries with this
		// snapshot, not with packages added later.
		final List<String> packetIds = AppDataManager.getInstance().getAllPackageId();
		// Backed-up server data is applied first so update information is available before any
		// network reply arrives.
		ResultBean rb = DataBackupManager.getInstance().getNeedUpdateGameData();
		if (rb != null) {
			fillUpdatePackage(rb);
		}
		ImForWatch.getInstance().reg(new Watch() {

			@Override
			public void watchListener(Object msg) {
				getNeedUpdateAppFromNetwork(packetIds);

			}
		});
	}

	/**
	 * Asks the server which of the given packages have newer builds; the reply is merged through
	 * fillUpdatePackage.
	 */
	private void getNeedUpdateAppFromNetwork(List<String> packetIds) {
		String url = HttpConfigSchema.getServerGameUrl() + "/game/gamelistjsonbyPackageInfo.htm";
		Bundle bundle = new Bundle();
		String pks = new String();
		if (packetIds != null && packetIds.size() != 0) {
			// package ids joined by a URL-encoded '|' separator
			for (String pk : packetIds) {
				pks += "%7C" + pk;
				Log.e("test", "the pIds11:" + pk);
			}
			// Drops the leading three-character separator. For ids "a" and "b" the loop builds
			// "%7Ca%7Cb", which becomes "a%7Cb".
			pks = pks.substring(3, pks.length());
		} else {
			pks = "";
		}
		Log.e("test", "the pIds:" + pks);

		bundle.putString("packageInfo", pks);

		// The response body is parsed into ResultBean. A successful reply is backed up under
		// TAG_APP_UPDATE so the next init can use it offline, and a failure is only logged.
		HPackage request = HPackageFactory.get(url, bundle, null);
		request.setClassofT(ResultBean.class);
		request.setMessageListener(new MessageListener() {

			@Override
			public void onMessage(Object result, HttpRequest.HHttpResponse res) {
				if (result != null) {
					if (result instanceof ResultBean) {
						DataBackupManager.getInstance().backupData(result, DataBackupManager.TAG_APP_UPDATE);
						fillUpdatePackage((ResultBean) result);

					} else {
						Log.e("test", "the message  is not ResultBean");
					}

				}

			}

			@Override
			public void onFailed(HttpResponseException err) {
				Log.e("test", "the getNeddUpdateAppFromNetwork  is err:" + err.toString());

			}
		});
		HPackageFactory.exec(request);
	}

	/**
	 * Entries are keyed by packetId, so a package listed again replaces its earlier entry.
	 * UI_NEW_DATA is fired once per item, not once per batch. Each item's path gets the current
	 * area code appended before it is stored.
	 */
	private void fillUpdatePackage(ResultBean rb) {
		PagingBean pb = rb.getPagingBean();
		if (pb != null) {
			List<DownloadFile> ais = pb.getItems();
			if (ais != null && ais.size() > 0) {

				for (DownloadFile ai : ais) {
					ai.setPath(ai.getPath() + "&areaCode=" + HttpConfigSchema.getAreaCode());
					AppDataManager.getInstance().getNeedUpdatePackageIdAndAppInfo().put(ai.getPacketId(), ai);
					WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_NEW_DATA, null);
				}
			} else {
				Log.e("test", "the List<AppItem>  is null");
			}
		} else {
			Log.e("test", "the PagingBean  is null");
		}

	}

	/**
	 * The in-memory list is used when it is non-empty; a null or empty cache falls back to a
	 * database query for finished rows.
	 */
	public List<DownloadFile> getDownloadApkStatus() {
		if (AppDataManager.getInstance().getDownloadedFiles() != null
				&& AppDataManager.getInstance().getDownloadedFiles().size() > 0) {
			return AppDataManager.getInstance().getDownloadedFiles();
		}

		DownloadFileDB dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
		List<DownloadFile> df = dfd.queryDownstates(DownloadFile.DOWNLOAD_FINISH);
		return df;
	}

	/**
	 * Same cache-then-database rule as getDownloadApkStatus, for rows still in DOWNLOAD_START
	 * state.
	 */
	public List<DownloadFile> getDownloadingApkStatus() {
		if (AppDataManager.getInstance().getDownloadingFiles() != null
				&& AppDataManager.getInstance().getDownloadingFiles().size() > 0) {
			return AppDataManager.getInstance().getDownloadingFiles();
		}

		DownloadFileDB dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
		List<DownloadFile> df = dfd.queryDownstates(DownloadFile.DOWNLOAD_START);
		return df;
	}

	@Deprecated
	public List<DownloadFile> getDownloadApkStatusFromDB() {
		DownloadFileDB dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
		List<DownloadFile> df = dfd.queryDownstates(DownloadFile.DOWNLOAD_FINISH);
		return df;
	}

	@Deprecated
	public List<DownloadFile> getDownloadingApkStatusFromDB() {
		DownloadFileDB dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
		List<DownloadFile> df = dfd.queryDownstates(DownloadFile.DOWNLOAD_START);
		return df;
	}

	/**
	 * Modes 2 and 3 count the cached map whenever the map exists, even if it is empty; the
	 * database is read only when the map is null. Mode 1 always counts the needs-update list. An
	 * unknown mode, or null lists, returns -1.
	 */
	public int getDownloadFileApkSize(int mode) {
		int size = -1;

		switch (mode) {
		case MODE_NEEDUPDATE_DOWNLOAD_FILE:
			List<DownloadFile> dfs = getNeedUpdateApkStatus();
			if (dfs != null) {
				size = dfs.size();
			}
			break;
		case MODE_DOWNLOADING_DOWNLOAD_FILE:
			if (AppDataManager.getInstance().downloadingFilesMap != null) {
				size = AppDataManager.getInstance().downloadingFilesMap.size();
				// This break leaves the switch case early, so the database query below runs only
				// for a null map.
				break;
			}
			List<DownloadFile> dfs1 = getDownloadingApkStatusFromDB();
			if (dfs1 != null) {
				size = dfs1.size();
			}
			break;
		case MODE_DOWNLOADED_DOWNLOAD_FILE:
			if (AppDataManager.getInstance().downloadedFilesMap != null) {
				size = AppDataManager.getInstance().downloadedFilesMap.size();
				break;
			}
			List<DownloadFile> dfs2 = getDownloadApkStatusFromDB();
			if (dfs2 != null) {
				size = dfs2.size();
			}
			break;
		default:

			break;
		}

		return size;
	}

	/**
	 * Use downloadApk(DownloadFile) instead.
	 */
	@Deprecated
	public void downloadApk(String url, String packetId, String versionCode) {
		// Integer.parseInt throws NumberFormatException for a non-numeric versionCode before any
		// message is sent.
		downloadApk(url, packetId, Integer.parseInt(versionCode));
	}

	@Deprecated
	public void downloadApk(String url, String packetId, int versionCode) {
		// Posts BEGIN_DOWNLOAD with plain fields, whereas downloadApk(DownloadFile) posts
		// BEGIN_DOWNLOAD_APK with the whole record.
		Message msg = new Message();
		msg.what = MessageDataKey.BEGIN_DOWNLOAD;

		Bundle b = new Bundle();
		b.putString("packetId", packetId);
		b.putString("url", url);
		b.putInt("versionCode", versionCode);
		msg.setData(b);

		WukongEngine.getInstance().getHttpCenter().getHandler().sendMessage(msg);
	}

	/**
	 * The record is marked DOWNLOAD_START, and progress (done and size) is copied from any
	 * existing record so a resumed download keeps its count. It is stored in AppDataManager before
	 * the message is posted. The UI begin event and the DOWNLOAD_BEGIN analytics event follow.
	 */
	public void downloadApk(DownloadFile ai) {
		Message msg = new Message();
		msg.what = MessageDataKey.BEGIN_DOWNLOAD_APK;

		Bundle b = new Bundle();
		b.putSerializable(MessageDataKey.SIMPLE_TASK, ai);
		msg.setData(b);
		DownloadFile dfs = AppDataManager.getInstance().getDownloadStatus(ai.getPacketId());
		ai.setDownStatus(DownloadFile.DOWNLOAD_START);
		if (dfs != null) {
			ai.setDone(dfs.getDone());
			ai.setAppSize(dfs.getAppSize());
			ai.setStop(false);
		}
		AppDataManager.getInstance().addDownloadStatus(ai);

		WukongEngine.getInstance().getHttpCenter().getHandler().sendMessage(msg);
		PacketDownloadManager.getInstance()
				.handleBeginDownloadApk((int) ai.getAppSize(), WukongEngine.getInstance().getHttpCenter().getHandler(),
						ai.getPacketId());
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put(MessageDataKey.ISFREE, String.valueOf(HttpConfigSchema.isFreeFlowInBusiness()));
		hm.put(MessageDataKey.GAME_PACKAGEID, ai.getPacketId());
		StatusDataWrapper.getInstance().onEvent(WK.getWKApplication(), MessageDataKey.DOWNLOAD_BEGIN, ai.getGameId(), hm);
	}

	/**
	 * The stop flag is set in the cache before DOWNLOAD_STOP is posted, so getApkStatus reports
	 * STOP_DOWNLOAD at once rather than after the handler runs.
	 */
	public void pauseApk(String packetId) {
		Message msg = new Message();
		msg.what = MessageDataKey.DOWNLOAD_STOP;

		Bundle b = new Bundle();
		b.putString("packetId", packetId);
		msg.setData(b);

		DownloadFile df = AppDataManager.getInstance().getDownloadStatus(packetId);
		if (df != null) {
			df.setStop(true);
			AppDataManager.getInstance().addDownloadStatus(df);
		}

		WukongEngine.getInstance().getHttpCenter().getHandler().sendMessage(msg);
	}

	/**
	 * Hands the changed record to the HTTP center's handler as DOWNLOAD_DATA_UPDATE; no local
	 * cache or database write happens here.
	 */
	public void updateDownloadFileInfo(DownloadFile df) {
		Message msg = new Message();
		msg.what = MessageDataKey.DOWNLOAD_DATA_UPDATE;

		Bundle b = new Bundle();
		b.putSerializable(MessageDataKey.SIMPLE_TASK, df);
		msg.setData(b);

		WukongEngine.getInstance().getHttpCenter().getHandler().sendMessage(msg);
	}

	// progress is reported once every DOWNLOADING_LIMIT callbacks of each download
	private ConcurrentHashMap<String, Integer> downloading_count = new ConcurrentHashMap<String, Integer>();
	private static int DOWNLOADING_LIMIT = 100;

	/**
	 * Only fires UI_BEGIN_DOWNLOAD with the expected length; speed tracking starts in
	 * handleBeginDownloadApkInThread.
	 */
	public void handleBeginDownloadApk(int fileLen, Handler handler, String packetId) {
		Log.d("down", "handleBeginDownloadApk:" + packetId);
		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_BEGIN_DOWNLOAD, fileLen, packetId, null);

	}

	/**
	 * Starts SpeedHandler's computation from the bytes already done. The later keepCompute and
	 * endComputeForDownloadSize calls for this packetId continue from there.
	 */
	public void handleBeginDownloadApkInThread(int fileLen, Handler handler, String packetId, int done) {
		Log.d("down", "handleBeginDownloadApk:" + packetId);
		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_BEGIN_DOWNLOAD_THREAD, fileLen, packetId, null);
		SpeedHandler.getInstance().beginCompute(packetId, done);

	}

	public void handleDownloadingApk(int done, int fileLen, Handler handler, String packetId, DownloadFile df) {
		// The counter starts at 1 for an unseen package, so work runs on callbacks 1, 101, 201 and
		// so on. The 99 calls in between only increment the counter.
		int count = downloading_count.containsKey(packetId) ? downloading_count.get(packetId) : 1;
		if (count % DOWNLOADING_LIMIT == 1) {
			DownloadFile sf = AppDataManager.getInstance().getDownloadStatus(packetId);
			int speed = SpeedHandler.getInstance().keepCompute(packetId, done);
			if (sf != null) {
				sf.setSeedSpeed(speed);
				AppDataManager.getInstance().addDownloadStatus(sf);
			}
			WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_DOWNLOADING, done, fileLen, packetId, null, speed);

			// The database write is throttled with the UI event, so the stored progress can lag
			// the real progress by up to 99 callbacks.
			DownloadFileDB aiDb = new DownloadFileDB(WukongApplication.getInstance().getDb());
			aiDb.update(df);
			Log.e("hhh", "downing speed:" + speed);
			WukongService.writeSystemInfoAsyn(SpeedHandler.getInstance()
					.getLogWords(speed, SpeedHandler.WORDS_TYPE.WRITE_SPEED_TYPE_SPEED_IN_THREAD, df.getAppName()));
		}

		downloading_count.put(packetId, count + 1);
	}

	/**
	 * Order matters here. The cache record is marked finished and its speed closed, the worker is
	 * removed, and the UI is told. The counter is then cleared so a later download starts at 1,
	 * and installation is launched. Only then is the database row updated with the saved path and
	 * the finish reported.
	 */
	public void handleDownLoadedApk(int done, Handler handler, String packetId, String filePath) {
		Log.d("down", "handleDownLoadedApk:" + packetId);
		DownloadFile df = AppDataManager.getInstance().getDownloadStatus(packetId);
		long dsize = 0;
		if (df != null) {
			df.setDownStatus(DownloadFile.DOWNLOAD_FINISH);
			int speed = SpeedHandler.getInstance().keepCompute(packetId, done);
			// dsize is passed to LoggerManager and stays 0 when there was no cache record.
			dsize = SpeedHandler.getInstance().endComputeForDownloadSize(packetId, done);
			df.setSeedSpeed(speed);
			AppDataManager.getInstance().addDownloadStatus(df);
		}
		DownloadTaskQueue.getInstance().removeDownloadWorker(packetId);
		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_DOWNLOADED, done, packetId, filePath);
		downloading_count.remove(packetId);

		getInstance().installApkFile(filePath);
		DownloadFileDB aiDb = new DownloadFileDB(WukongApplication.getInstance().getDb());
		DownloadFile ddf = aiDb.getDownloadFileByPacketId(packetId);
		ddf.setDownStatus(DownloadFile.DOWNLOAD_FINISH);
		// remember where the finished file was saved
		ddf.setFilePath(filePath);
		int result = aiDb.update(ddf);
		Log.e("db", "the update ;;; {" + packetId + "} download status is " + result);
		if (df != null) {
			LoggerManager.getInstance().fireDownloadEvent(dsize, df, MessageDataKey.DOWNLOAD_APP_FINISH, 1);

			// report the finished download to the server
			final DownloadFile dff = df;
			// The progress sent is the fixed string "100", not the record's percent.
			ConnectManager.getInstance()
					.saveDownloadProgress(df.getGameId(), 100 + "", WK.getWKApplication().getImei(),
							WK.getWKApplication().getLoginUserId(), WK.getWKApplication().getAreaCode(),
							WK.getWKApplication().getChannelId(), new IConnectResultListener() {

								@Override
								public void onResultData(HashMap<String, Object> mapData) {
									Log.d("saveDownSpeen",
											"info:" + dff.getGameId() + "," + String.valueOf(dff.getPercent()) + "," + WK
													.getWKApplication().getImei() + "," + WK.getWKApplication()
													.getLoginUserId() + ";r:" + mapData);
								}
							});
		}
	}

	/**
	 * Marks the cache record stopped and closes its speed computation. It then notifies the UI
	 * with 0 and reports the record's current percent to the server.
	 */
	public void handleStopDownLoadedApk(Handler handler, String packetId, int done) {
		Log.d("down", "handleStopDownLoadedApk:" + packetId);
		DownloadFile df = AppDataManager.getInstance().getDownloadStatus(packetId);
		long dsize = 0;
		if (df != null) {
			df.setStop(true);

			int speed = SpeedHandler.getInstance().keepCompute(packetId, done);
			dsize = SpeedHandler.getInstance().endComputeForDownloadSize(packetId, done);
			df.setSeedSpeed(speed);
			AppDataManager.getInstance().addDownloadStatus(df);
		}

		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_DOWNLOAD_STOP, 0, packetId, null);
		downloading_count.remove(packetId);

		if (df != null) {
			LoggerManager.getInstance()
					.fireDownloadEvent(dsize, df, MessageDataKey.DOWNLOAD_APP_STOP, 3);
		}

		// report the paused download to the server
		if (df != null) {
			ConnectManager.getInstance()
					.saveDownloadProgress(df.getGameId(), String.valueOf(df.getPercent()), WK.getWKApplication().getImei(),
							WK.getWKApplication().getLoginUserId(), WK.getWKApplication().getAreaCode(),
							WK.getWKApplication().getChannelId(), new IConnectResultListener() {

								@Override
								public void onResultData(HashMap<String, Object> mapData) {
									Log.d("saveDownSpeen",
											"info:" + df.getGameId() + "," + String.valueOf(df.getPercent()) + "," + WK
													.getWKApplication().getImei() + "," + WK.getWKApplication()
													.getLoginUserId() + ";r:" + mapData);
								}
							});
		}
	}

	/**
	 * ReConnectManager decides whether a reconnect is attempted. If it is not, or its handler
	 * returns false, the normal error path runs with the same arguments.
	 */
	public void handleErrorDownLoadedApk(Handler handler, String packetId, int errCode, Exception obj) {
		DownloadFile df = AppDataManager.getInstance().getDownloadStatus(packetId);

		if (ReConnectManager.isReConnect(df)) {
			// fall back to the normal error handling when the reconnect is not taken
			boolean r = ReConnectManager.handleErrorDownLoadedApkInner(handler, packetId, errCode, obj, df);

			if (!r) {
				handleErrorDownLoadedApkInner(handler, packetId, errCode, obj, df);
			}
		} else {
			handleErrorDownLoadedApkInner(handler, packetId, errCode, obj, df);
		}
	}

	/**
	 * Mirrors the stop path: it marks the record stopped, closes speed tracking using the record's
	 * own done count, and removes the worker. It then sends UI_DOWNLOAD_ERROR with either errCode
	 * or the disk-full code.
	 */
	private void handleErrorDownLoadedApkInner(Handler handler, String packetId, int errCode, Exception obj,
			DownloadFile df) {
		Log.d("down", "handleErrorDownLoadedApk:" + packetId);
		long dsize = 0;
		if (df != null) {
			df.setStop(true);
			SpeedHandler.getInstance().keepCompute(packetId, df.getDone());

			dsize = SpeedHandler.getInstance().endComputeForDownloadSize(packetId, df.getDone());
			AppDataManager.getInstance().addDownloadStatus(df);
		}
		DownloadTaskQueue.getInstance().removeDownloadWorker(packetId);

		// a full disk is reported with its own error code
		int ecode = errCode;
		if (ReConnectManager.checkIfDiskFill(packetId, errCode, obj, df, true) == true) {
			ecode = -777;
		}

		WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_DOWNLOAD_ERROR, ecode, packetId, null);
		downloading_count.remove(packetId);
		if (df != null) {
			LoggerManager.getInstance()
					.fireDownloadEvent(dsize, df, MessageDataKey.DOWNLOAD_APP_STOP, 4);
		}
	}

	public void installApkFile(String file) {
		SystemUtil.installApkFile(file, WK.getWKApplication());
	}

	public void uninstallApp(String pid) {
		SystemUtil.uninstallApp(pid, WK.getWKApplication());
	}

	/**
	 * Opens the app and records a GAME_OPEN event; dl must be non-null because its name, package
	 * and game id are read.
	 */
	public void openApkFile(String packetId, DownloadFile dl) {
		SystemUtil.openAppFile(packetId, WK.getWKApplication());

		HashMap<String, String> hmo = new HashMap<String, String>();
		hmo.put(MessageDataKey.GAME_NAME, dl.getAppName());
		hmo.put(MessageDataKey.GAME_PACKAGEID, dl.getPacketId());
		StatusDataWrapper.getInstance().onEvent(WK.getWKApplication(), MessageDataKey.GAME_OPEN, dl.getGameId(), hmo);
	}

	/**
	 * A null path only shows a message and leaves all records in place. Otherwise the cache entry,
	 * UI entry and database row are removed even when the file was already absent. Any exception
	 * in that removal shows a different message instead of propagating.
	 */
	public void delApkFile(String file, DownloadFile df) {
		if (file == null) {
			Log.d("core", "\u6587\u4ef6\u8def\u5f84\u4e3a\u7a7a");
			Msg.t("\u6587\u4ef6\u8def\u5f84\u4e3a\u7a7a");
		} else {
			File delFile = new File(file);
			if (delFile.exists()) {
				delFile.delete();
			} else {
				Log.d("core", "\u6587\u4ef6\u672c\u6765\u5c31\u4e0d\u5b58\u5728\u554a\uff1a" + file);
			}
			try {
				AppDataManager.getInstance().delDownloadStatus(df.getPacketId());
				WK.getWKEngine().getUiCenter().download_event.fireEventByPacketId(MessageDataKey.UI_DEL_DATA, df.getPacketId());
				SQLiteDatabase db = WK.getWKApplication().getDb();
				DownloadFileDB dfd = new DownloadFileDB(db);
				dfd.deleteByPacketId(df.getPacketId());

				Msg.t("\"" + df.getAppName() + "\"" + "\u5b89\u88c5\u5305\u5df2\u7ecf\u5220\u9664");
			} catch (Exception e) {

				e.printStackTrace();
				Msg.t("\"" + df.getAppName() + "\"" + "\u5b89\u88c5\u5305\u6682\u65f6\u65e0\u6cd5\u5220\u9664");
			}
		}
	}

}
