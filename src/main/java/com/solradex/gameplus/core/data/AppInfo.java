/*
 * Plain serializable record for one downloadable app: package and game ids, version name and code,
 * display text and images, size, and download and install state with timestamps. DownloadDetail
 * and GameDetail convert it to and from their own types, so it is the common exchange form between
 * download entries and game detail entities. Fields that a converter does not map come back at
 * their Java defaults (0, false or null). It has no logic beyond accessors and toString.
 */
package com.solradex.gameplus.core.data;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field makes previously serialized AppInfo objects unreadable.
 */
public class AppInfo implements Serializable {

	private String packageId; // 包名
	private String appName; // 应用名
	/**
	 * DownloadDetail passes this to DownloadFile.setIconPath, which prepends the image server base
	 * when the value doesn't start with "http", and getAppInfo copies the prefixed form back; a
	 * round trip turns "x.png" into that base followed by "x.png".
	 */
	private String icon; // 应用图标
	private String info; // 应用介绍
	/**
	 * Numeric size, kept apart from the preformatted msize string; DownloadFile.getPercent divides
	 * the downloaded amount by it once DownloadDetail has copied it.
	 */
	private long appSize; // 应用大小
	private String version; // 版本
	private String company; // 开发商
	private String screenshot; // 截图path
	private String moreinfo; // 详细介绍
	private String appurl;
	private String msize;
	private int versioncode;
	/**
	 * Compared against DOWNLOAD_START (0) and DOWNLOAD_FINISH (4) below. DownloadDetail copies
	 * this into DownloadFile.downStatus and reads it back from there.
	 */
	private int downstate;
	private long downprogress;
	private String installstate;
	private long createtime;
	/**
	 * GameDetail carries this as decimal text in its remark field and parses it back, so 1700
	 * travels as "1700" and returns as 1700L; DownloadDetail does not carry it.
	 */
	private long updatetime;
	private String GameId;

	/**
	 * Same values as DownloadFile's constants of the same names.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_FINISH = 4;

	private boolean isStop;

	public String getGameId() {
		return GameId;
	}

	public void setGameId(String gameId) {
		this.GameId = gameId;
	}

	public String getMsize() {
		return msize;
	}

	public void setMsize(String msize) {
		this.msize = msize;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public String getMoreinfo() {
		return moreinfo;
	}

	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
	}

	public int getDownstate() {
		return downstate;
	}

	public void setDownstate(int downstate) {
		this.downstate = downstate;
	}

	public long getDownprogress() {
		return downprogress;
	}

	public void setDownprogress(long downprogress) {
		this.downprogress = downprogress;
	}

	public String getInstallstate() {
		return installstate;
	}

	public void setInstallstate(String installstate) {
		this.installstate = installstate;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	@Override
	public String toString() {
		// Leaves out appurl, msize, versioncode, GameId and isStop.
		return "AppInfo [packageId=" + packageId + ", appName=" + appName
				+ ", icon=" + icon + ", info=" + info + ", appSize=" + appSize
				+ ", version=" + version + ", company=" + company
				+ ", screenshot=" + screenshot + ", moreinfo=" + moreinfo
				+ ", downstate=" + downstate + ", downprogress="
				+ downprogress + ", installstate=" + installstate
				+ ", createtime=" + createtime + ", updatetime=" + updatetime
				+ "]";
	}

}
