/*
 * Mutable per-app status holder plus the codes it uses: install codes 0 and 3, download codes 11
 * to 14, and UI codes from 311 to 323. It stores an installed flag, a download code, a UI code and
 * two version numbers. Whether an update is needed is derived from the two version numbers.
 */
package com.solradex.gameplus.core.data;

/**
 * @ClassName: AppStatus
 * @Description: 用于更新店铺，专辑，我的下载等app状态，也用于动态改变控件显示文字
 * 
 */
public class AppStatus {
	public static final int UN_INSTALL = 0;
	public static final int INSTALLED = 3;	
	public static final int DOWNLOADED = 11;
	public static final int DOWNLOADING = 12;
	public static final int UN_DOWNLOAD = 13;
	public static final int STOP_DOWNLOAD = 14;
	
	public static final int STATUS_DOWNLOADING = 314;
	public static final int STATUS_NEED_DOWNLOAD = 311;
	public static final int STATUS_NEED_UPDATE = 312;
	public static final int STATUS_OPEN = 321;
	public static final int STATUS_INSTALL = 322;
	public static final int STATUS_RE_DOWNLOAD = 323;
	public static final int STATUS_PARSEING = 315;
		
	private boolean installStatus;
	private int downloadStatus;
	private int uiStatus;
	private int newVersionStatus;
	public int getUiStatus() {
		return uiStatus;
	}
	public void setUiStatus(int uiStatus) {
		this.uiStatus = uiStatus;
	}
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public boolean getInstallStatus() {
		return installStatus;
	}
	public void setInstallStatus(boolean installStatus) {
		this.installStatus = installStatus;
	}
	
	private int versionStatus;
	public int getVersionStatus() {
		return versionStatus;
	}
	public void setVersionStatus(int versionStatus) {
		this.versionStatus = versionStatus;
	}
	
	private boolean isNeedUpdate;
	public boolean isNeedUpdate() {
		// Computed on each call: versionStatus 3 with newVersionStatus 5 gives true, and equal or
		// higher installed values give false; setNeedUpdate does not affect the result.
		return versionStatus < newVersionStatus ? true :false;
	}
	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}
	
	public int getNewVersionStatus() {
		return newVersionStatus;
	}
	public void setNewVersionStatus(int newVersionStatus) {
		this.newVersionStatus = newVersionStatus;
	}
}
