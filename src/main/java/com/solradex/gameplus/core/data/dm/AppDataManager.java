/*
 * Keeps in-memory maps of installed apps, update candidates and download records, behind a lazily
 * created singleton. init rebuilds them all: it loads in-progress and finished downloads through
 * PacketDownloadManager into downloadMap and the matching split map, scans installed non-system
 * packages into map keyed by package name, then fires UI_NEW_DATA. Afterwards, addDownloadStatus
 * and delDownloadStatus keep downloadMap and the two split maps in step, and the list getters copy
 * the split maps into fresh lists.
 */
package com.solradex.gameplus.core.data.dm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.AppInfo;
import com.solradex.gameplus.core.data.AppStatus;
import com.solradex.gameplus.core.data.DownloadDetail;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.ui.base.GApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDataManager {
    static AppDataManager _inst;
    PackageManager manager = null;
    ConcurrentHashMap<String, DownloadFile> map = null; // 包ID对应应用信息
    ConcurrentHashMap<String, DownloadFile> updateMap = null;
    ConcurrentHashMap<String, DownloadFile> downloadMap = null;
    /**
     * downloadMap holds every entry. addDownloadFile keeps each id in at most one of
     * downloadingFilesMap (status 0) and downloadedFilesMap (any other status).
     */
    public ConcurrentHashMap<String, DownloadFile> downloadingFilesMap = null;
    public ConcurrentHashMap<String, DownloadFile> downloadedFilesMap = null;
    /**
     * Taken from the application instance when the singleton is created, and used for the package
     * scans.
     */
    Context context = GApplication.getInstance();

    private AppDataManager() {

    }

    /**
     * The instance is created on the first call and returned as-is on every later call.
     */
    public static AppDataManager getInstance() {
        if (_inst != null)
            return _inst;
        _inst = new AppDataManager();
        return _inst;
    }

    /**
     * Old maps are cleared before being replaced, so a caller still holding a reference, such as
     * the one from getAllPackageIdAndAppInfo, sees it emptied.
     */
    public void init() {
        if (map != null)
            map.clear();
        if (updateMap != null)
            updateMap.clear();
        if (downloadMap != null) {
            downloadMap.clear();
        }

        if (downloadingFilesMap != null) {
            downloadingFilesMap.clear();
        }

        if (downloadedFilesMap != null) {
            downloadedFilesMap.clear();
        }

        map = new ConcurrentHashMap<String, DownloadFile>(); // 包ID对应应用信息
        updateMap = new ConcurrentHashMap<String, DownloadFile>();// 软件更新信息
        downloadMap = new ConcurrentHashMap<String, DownloadFile>();// 所有的下载信息
        downloadingFilesMap = new ConcurrentHashMap<String, DownloadFile>();
        downloadedFilesMap = new ConcurrentHashMap<String, DownloadFile>();

        //根据数据库初始化downloadMap
        List<DownloadFile> downloadingFiles = PacketDownloadManager.getInstance().getDownloadingApkStatusFromDB();
        if (downloadingFiles != null && downloadingFiles.size() > 0) {
            for (DownloadFile df : downloadingFiles) {
                // Entries loaded as in progress are flagged stopped before being stored; entries
                // from the finished list keep their flags.
                df.setStop(true);
                downloadMap.put(df.getPacketId(), df);
                downloadingFilesMap.put(df.getPacketId(), df);
            }
        }

        List<DownloadFile> downloadedFiles = PacketDownloadManager.getInstance().getDownloadApkStatusFromDB();
        if (downloadedFiles != null && downloadedFiles.size() > 0) {
            for (DownloadFile df : downloadedFiles) {
                // A packet id found in both lists ends up with the finished entry in downloadMap
                // while staying in both split maps.
                downloadMap.put(df.getPacketId(), df);
                downloadedFilesMap.put(df.getPacketId(), df);
            }
        }

        manager = context.getPackageManager();
        List<AppInfo> lists = getAllAppInfo(context);
        for (AppInfo info : lists) {
            DownloadFile df = new DownloadDetail(info);
            map.put(info.getPackageId(), df);
        }
        // Fired only after all maps are filled, so listeners read a complete state.
        WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_NEW_DATA, null);
    }

    private List<AppInfo> getAllAppInfo(Context context) {
        // 获得所有的安装应用程序
        List<AppInfo> infos = new ArrayList<AppInfo>();
        List<PackageInfo> lists = manager.getInstalledPackages(0);
        for (PackageInfo packageInfo : lists) {
            // The flag test gives 0 for non-system apps and the flag's positive value for system
            // apps, so only apps without FLAG_SYSTEM pass.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) { // 跳过系统应用
                if (getAppInfo(packageInfo) != null)
                    infos.add(getAppInfo(packageInfo));
            }
        }
        return infos;
    }

    /**
     * Returns null only for a null PackageInfo; otherwise it copies name, label, version and
     * install times into a new AppInfo.
     */
    private AppInfo getAppInfo(PackageInfo packageInfo) {
        AppInfo info = null;
        if (packageInfo == null)
            return null;
        info = new AppInfo();
        info.setPackageId(packageInfo.packageName);
        info.setAppName(packageInfo.applicationInfo.loadLabel(manager).toString());
        info.setVersion(packageInfo.versionName);
        info.setCreatetime(packageInfo.firstInstallTime);
        info.setUpdatetime(packageInfo.lastUpdateTime);
        info.setVersioncode(packageInfo.versionCode);
        return info;
    }

    public String getPackageId(PackageInfo packageInfo) {
        if (packageInfo == null)
            return null;
        return packageInfo.packageName;
    }

    /**
     * Rescans installed packages on each call instead of reading map.
     */
    public List<String> getAllPackageId() {
        List<String> list = new ArrayList<String>();
        for (AppInfo info : getAllAppInfo(context)) {
            list.add(info.getPackageId());
        }
        return list;
    }

    /**
     * Null or empty input returns null rather than an empty map, and ids with no entry in map are
     * left out.
     */
    public Map<String, DownloadFile> getPackageIdAndAppInfo(List<String> packageIds) {
        Map<String, DownloadFile> mapApp = new HashMap<String, DownloadFile>();
        if (packageIds == null || packageIds.size() == 0) {
            mapApp = null;
        } else {
            for (String packageId : packageIds) {
                if (getAppInfoFromPackageId(packageId) != null) {
                    mapApp.put(packageId, getAppInfoFromPackageId(packageId));
                }
            }
        }
        return mapApp;
    }

    /**
     * Also returns null before init has built map.
     */
    public DownloadFile getAppInfoFromPackageId(String packageId) {
        if (packageId == null || map == null || !map.containsKey(packageId))
            return null;
        return map.get(packageId);
    }

    /**
     * Returns the live map, not a copy, so changes by the caller show up here.
     */
    public Map<String, DownloadFile> getAllPackageIdAndAppInfo() {
        if (map == null) {
            map = new ConcurrentHashMap<String, DownloadFile>();
        }
        return map;
    }

    public DownloadFile addDownloadStatus(DownloadFile df) {
        if (downloadMap == null) {
            downloadMap = new ConcurrentHashMap<String, DownloadFile>();
        }
        // A null df is returned without touching any map. addDownloadFile uses the split maps
        // without creating them, so init must have run first.
        if (df != null && downloadMap != null) {
            Log.d("downloadMap", "add df 's recount is :" + df.getReCount() + ";id:" + df.getAppName());
            downloadMap.put(df.getPacketId(), df);

            addDownloadFile(df);
        }
        return df;
    }

    private void addDownloadFile(DownloadFile df) {
        // Status DOWNLOAD_START files go to the downloading map and any other status to the
        // downloaded map; when an entry changes from DOWNLOAD_START to another status, a second
        // add moves it across.
        if (df.getDownStatus() == DownloadFile.DOWNLOAD_START) {
            downloadingFilesMap.put(df.getPacketId(), df);
            downloadedFilesMap.remove(df.getPacketId());
        } else {
            downloadedFilesMap.put(df.getPacketId(), df);
            downloadingFilesMap.remove(df.getPacketId());
        }
    }

    private void delDownloadFile(String packetId) {
        if (downloadedFilesMap != null) {
            downloadedFilesMap.remove(packetId);
        }
        if (downloadingFilesMap != null) {
            downloadingFilesMap.remove(packetId);
        }
    }

    /**
     * Removes the entry from all three maps and returns what downloadMap held, or null; the split
     * maps are only touched when downloadMap had the key.
     */
    public DownloadFile delDownloadStatus(String packetId) {
        DownloadFile df = null;
        if (downloadMap == null) {
            downloadMap = new ConcurrentHashMap<String, DownloadFile>();
        }
        if (downloadMap.containsKey(packetId)) {
            df = downloadMap.remove(packetId);
            delDownloadFile(packetId);
        }
        return df;
    }

    /**
     * Returns null both for an unknown packet id and before anything has been added.
     */
    public DownloadFile getDownloadStatus(String packetId) {
        DownloadFile df = null;
        if (downloadMap == null) {
            downloadMap = new ConcurrentHashMap<String, DownloadFile>();
        }
        if (downloadMap.containsKey(packetId)) {
            df = downloadMap.get(packetId);
            if (df != null) {
                Log.d("downloadMap", "get df 's getReCount :" + df.getReCount() + ";id:" + df.getAppName());
            }
        }
        return df;
    }

    /**
     * Returns the live update map, creating an empty one if init hasn't run.
     */
    public Map<String, DownloadFile> getNeedUpdatePackageIdAndAppInfo() {
        if (updateMap == null) {
            updateMap = new ConcurrentHashMap<String, DownloadFile>();
        }
        return updateMap;
    }

    public List<DownloadFile> getNeedUpdateAppInfo() {
        List<DownloadFile> dfs = new ArrayList<DownloadFile>();
        // Nothing is listed until both maps exist; each entry is checked again through
        // getApkStatus with its key and stored file.
        if (updateMap != null && map != null) {
            for (String key : updateMap.keySet()) {
                DownloadFile df = updateMap.get(key);
                int r = PacketDownloadManager.getInstance().getApkStatus(key, df);
                Log.d("test", "key:" + key + ";" + r + ";" + df.toString());
                // Only entries whose getApkStatus result is STATUS_NEED_UPDATE are listed.
                if (r == AppStatus.STATUS_NEED_UPDATE) {
                    dfs.add(updateMap.get(key));
                }
            }
        }
        return dfs;
    }

    public Context getService() {
        return service;
    }

    /**
     * Must be set before either register or unregister is called, since both use it to reach the
     * content resolver.
     */
    public void setService(Context service) {
        this.service = service;
    }

    private Context service;

    public void registerContentObserverStatusReceiver() {
        // Registers the shared observer on the contacts URI with notifyForDescendants false, so
        // changes under child URIs are not reported.
        service.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mObserver);
    }

    public void unRegisterContentObserverStatusReceiver() {
        service.getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Static, so every instance shares one observer; new Handler() binds to the looper of the
     * thread that loads this class.
     */
    private static ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
        }
    };


    /**
     * The maps are rebuilt before PacketDownloadManager is reinitialised.
     */
    public void needUpdateNotify() {
        init();
        PacketDownloadManager.getInstance().init();
    }

    /**
     * Returns a snapshot in the map's iteration order, which need not match insertion order;
     * before init it is empty.
     */
    public List<DownloadFile> getDownloadingFiles() {
        List<DownloadFile> dfs = new ArrayList<DownloadFile>();
        if (downloadingFilesMap != null) {
            for (String key : downloadingFilesMap.keySet()) {
                dfs.add(downloadingFilesMap.get(key));
            }
        }
        return dfs;
    }

    public List<DownloadFile> getDownloadedFiles() {
        // Same snapshot approach as getDownloadingFiles, for entries whose status is anything but
        // DOWNLOAD_START.
        List<DownloadFile> dfs = new ArrayList<DownloadFile>();
        if (downloadedFilesMap != null) {
            for (String key : downloadedFilesMap.keySet()) {
                dfs.add(downloadedFilesMap.get(key));
            }
        }
        return dfs;

    }
}
