/*
 * Bridges AppInfo and DownloadFile: the constructor builds a download entry from an AppInfo, and
 * getAppInfo rebuilds an AppInfo from any DownloadFile. Neither direction carries downprogress,
 * installstate or updatetime, so a round trip resets them to 0, null and 0.
 */
package com.solradex.gameplus.core.data;

public class DownloadDetail extends DownloadFile {

	/**
	 * Copies AppInfo fields. downstate goes into downStatus.
	 */
	public DownloadDetail(AppInfo appinfo) {
		super();
		this.setPath(appinfo.getAppurl());
		this.setAppName(appinfo.getAppName());
		// A createtime of 0 is later replaced by the current time when DownloadFile.getCreateTime
		// is first read.
		this.setCreateTime(appinfo.getCreatetime());
		this.setDownStatus(appinfo.getDownstate());
		this.setPacketId(appinfo.getPackageId());
		this.setVersionCode(appinfo.getVersioncode());
		this.setVersionName(appinfo.getVersion());
		// setIconPath may prepend the image server base that the free-flow state selects at this
		// moment.
		this.setIconPath(appinfo.getIcon());
		this.setAppName(appinfo.getAppName());
		this.setInfoValue(appinfo.getInfo());
		this.setAppSize(appinfo.getAppSize());
		this.setCompany(appinfo.getCompany());
		this.setScreenShot(appinfo.getScreenshot());
		this.setMoreInfo(appinfo.getMoreinfo());
		this.setGameId(appinfo.getGameId());
		this.setMsize(appinfo.getMsize());
	}

	
	/**
	 * Inverse copy: downstate is taken from downStatus, where the constructor puts it.
	 */
	public static AppInfo getAppInfo(DownloadFile downloadfile) {
		AppInfo appinfo = new AppInfo();
		appinfo.setPackageId(downloadfile.getPacketId());
		appinfo.setAppName(downloadfile.getAppName());
		appinfo.setAppSize(downloadfile.getAppSize());
		appinfo.setAppurl(downloadfile.getPath());
		appinfo.setCompany(downloadfile.getCompany());
		// getCreateTime has a side effect: a zero time on the source entry is replaced by the
		// current time and stored there before it is copied.
		appinfo.setCreatetime(downloadfile.getCreateTime());
		 appinfo.setDownstate(downloadfile.getDownStatus());
		appinfo.setIcon(downloadfile.getIconPath());
		appinfo.setInfo(downloadfile.getInfoValue());
		appinfo.setMoreinfo(downloadfile.getMoreInfo());
		appinfo.setScreenshot(downloadfile.getScreenShot());
		 appinfo.setVersion(downloadfile.getVersionName());
		 appinfo.setVersioncode(downloadfile.getVersionCode());
		appinfo.setGameId(downloadfile.getGameId());
		appinfo.setMsize(downloadfile.getMsize());
		return appinfo;
	}
}
