/*
 * Serializable download entry for one game package, filled either from server JSON through Gson or
 * from an AppInfo via DownloadDetail. @SerializedName maps JSON keys such as "android",
 * "packageInfo", "img", "id" and "content" onto url, packetId, iconPath, gameId and moreInfo.
 * Fields without @Expose, including progress, status and local path, are left out when Gson is set
 * to honour @Expose. Three getters fill values lazily and keep them: createTime from the clock,
 * filePath from PacketDownloadManager and iconPath from the image server base, so their first call
 * fixes what later calls see.
 */
package com.solradex.gameplus.core.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadFile implements Serializable{

	/**
	 * The fixed id keeps older serialized entries readable after compatible changes such as added
	 * fields; changing it makes stored entries unreadable.
	 */
	private static final long serialVersionUID = 1964431565495840810L;
	
	private long downloadID;
	@SerializedName("android")
	@Expose
	private String url;
	private long createTime;
	private int thid;
	/**
	 * Downloaded amount. getPercent divides it by appSize.
	 */
	private int done;
	@SerializedName("packageInfo")
	@Expose
	private String packetId;
	@Expose
	private int versionCode;
	/**
	 * Receives AppInfo.downstate when DownloadDetail copies it; no JSON key maps to it.
	 */
	private int downStatus;
	private String filePath;
	
	@SerializedName("name")
	@Expose
	private String appName;
	
	@SerializedName("img")
	@Expose
	private String iconPath;
	private String infoValue;
	private long appSize;
	
	@SerializedName("edition")
	@Expose
	private String versionName;
	
	@SerializedName("firmAreaName")
	@Expose
	private String company;
	private String screenShot;
	@Expose
	private String msize;
	private ArrayList<String> picUrl;
	public void setPicUrl(ArrayList<String> picUrl) {
		this.picUrl = picUrl;
	}
	public ArrayList<String> getPicUrl() {
		return picUrl;
	}



	@Expose
	@SerializedName("id")
	private String  gameId;
	
	@Expose
	private String  gameTypeName;
	
	@Expose
	private int   gameTypeID;

	private int seedSpeed; 
	private int reCount=0; //需要检查
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getReCount() {
		return reCount;
	}
	public void setReCount(int reCount) {
		this.reCount = reCount;
	}

	public int getSeedSpeed() {
		return seedSpeed;
	}

	public void setSeedSpeed(int seedSpeed) {
		this.seedSpeed = seedSpeed;
	}

	public String getGameTypeName() {
		return gameTypeName;
	}

	public void setGameTypeName(String gameTypeName) {
		this.gameTypeName = gameTypeName;
	}

	public int getGameTypeID() {
		return gameTypeID;
	}

	public void setGameTypeID(int gameTypeID) {
		this.gameTypeID = gameTypeID;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getMsize() {
		return msize;
	}

	public void setMsize(String msize) {
		this.msize = msize;
	}
	
	private int errCode=0;//需要检查
	private int uiShowType=-1;
	

	public int getUiShowType() {
		return uiShowType;
	}

	public void setUiShowType(int uiShowType) {
		this.uiShowType = uiShowType;
	}
	
	
	public boolean isFirstDownload() {
		return isFirstDownload;
	}

	public void setFirstDownload(boolean isFirstDownload) {
		this.isFirstDownload = isFirstDownload;
	}

	/**
	 * Starts true, including for entries Gson builds through the implicit no-arg constructor,
	 * until setFirstDownload(false) is called.
	 */
	private boolean isFirstDownload=true;
	
	public long getDownloadID() {
		return downloadID;
	}

	public void setDownloadID(long downloadID) {
		this.downloadID = downloadID;
	}

	/**
	 * url（一般用下载链接替代）
	 * 
	 */
	public String getPath() {
		return url;
	}

	public void setPath(String url) {
		this.url = url;
	}

	/**
	 * createTime 下载项创建时间，未设置时取当前时间
	 * 
	 * @param
	 */
	public long getCreateTime() {
		// Zero marks an unset time: an entry created with 0 and first read at time T returns T on
		// that read and every later one; setCreateTime(0) makes the next read stamp the time
		// again.
		if(createTime == 0)
			createTime = System.currentTimeMillis();
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	
	//Plus

	/**
	 * thid文件所在下载列表id
	 * 
	 * @param
	 */
	public int getThid() {
		return thid;
	}

	public void setThid(int thid) {
		this.thid = thid;
	}

	/**
	 * done 已下载完成大小
	 * 
	 * @param
	 */
	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	/**
	 * packetId 安装包Id
	 * 
	 * @param
	 */
	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	/**
	 * versionCode 版本号
	 * 
	 * @param
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * downStatus DownloadFile的状态
	 * 
	 * @param
	 */
	public int getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}
	
	
	//Extra
	/**
	 * filePath 文件路径
	 * 
	 * @param
	 */
	public String getFilePath() {
		// Resolved on demand from packetId and url and then cached; a null lookup result is
		// retried on the next call, and after changing url or packetId, setFilePath(null) is
		// needed for a fresh lookup.
		if(filePath == null)
			filePath = PacketDownloadManager.getInstance().getFilePathByPacketId(packetId,url);
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	

	/**
	 * appName 应用名称
	 * 
	 * @param
	 */
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * iconPath 图标地址
	 * 
	 * @param
	 */
	
	
	public String getIconPath() {

		// Gson writes iconPath straight into the field without calling setIconPath, so the getter
		// applies the same rule: a value not starting with "http" gets the image server base
		// prepended and stored. The stored value then starts with "http" and is never prefixed
		// again, so the base chosen by the free-flow state on first read stays.
		if (iconPath != null && !iconPath.startsWith("http")) {
			iconPath = HttpConfigSchema.getServerImgUrl() + iconPath;
		}

		return iconPath;

	}

	public void setIconPath(String iconPath) {
		// Same prefixing as the getter, applied on write; null is stored as is.
		if (iconPath != null && !iconPath.startsWith("http"))
			this.iconPath = HttpConfigSchema.getServerImgUrl() + iconPath;
		else
			this.iconPath = iconPath;

	}

	/**
	 * infoValue 应用简介
	 * 
	 * @param
	 */
	public String getInfoValue() {
		return infoValue;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}

	/**
	 * appSize 应用大小
	 * 
	 * @param
	 */
	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	/**
	 * versionName 应用版本说明
	 * 
	 * @param
	 */
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * company 公司名
	 * 
	 * @param
	 */
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	
	/**
	 * 截屏
	 * @return
	 */
	public String getScreenShot() {
		return screenShot;
	}

	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}

	/**
	 * 更多信息
	 * @return
	 */
	public String getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	@Override
	public String toString() {
		// Prints raw field values, so createTime, filePath and iconPath appear without the lazy
		// filling their getters do.
		return "DownloadFile [downloadID=" + downloadID + ", url=" + url
				+ ", createTime=" + createTime + ", thid=" + thid + ", done="
				+ done + ", packetId=" + packetId + ", versionCode="
				+ versionCode + ", downStatus=" + downStatus + ", filePath="
				+ filePath + ", appName=" + appName + ", iconPath=" + iconPath
				+ ", infoValue=" + infoValue + ", appSize=" + appSize
				+ ", versionName=" + versionName + ", company=" + company
				+ ", screenShot=" + screenShot + ", msize=" + msize
				+ ", gameId=" + gameId + ", gameTypeName=" + gameTypeName
				+ ", gameTypeID=" + gameTypeID + ", seedSpeed=" + seedSpeed
				+ ", reCount=" + reCount + ", errCode=" + errCode
				+ ", uiShowType=" + uiShowType + ", isStop=" + isStop
				+ ", picUrl=" + picUrl
				+ ", moreInfo=" + moreInfo + "]";
	}

	@SerializedName("content")
	@Expose
	private String moreInfo;

	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	private boolean isStop;
	/**
	 * Same values as AppInfo's constants of the same names.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_FINISH = 4;
	
	public int getPercent(){
	
		// Float division then truncation: done 512 of appSize 2048 gives 25, and 1000 of 3000
		// gives 33; appSize 0 returns 0 instead of dividing. The result is not capped, so done
		// above appSize gives more than 100.
		return appSize==0?0:(int)((float)done/appSize*100);
		
	}

	
}
