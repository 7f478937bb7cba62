/*
 * Serializable game record that keeps server fields as public strings next to local download state
 * such as download_state, downID and the size and speed counters. The second constructor fills a
 * subset of fields from a DownloadFile. getDownloadFile builds a new DownloadFile from most of
 * that subset, but not download_state, createTime or status, so those values and every other field
 * are lost in a round trip. toString lists most fields for logging.
 */
package com.solradex.gameplus.ui.entity;

import com.solradex.gameplus.core.data.DownloadFile;

import java.io.Serializable;

public class DownloadFileInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps copies serialized earlier readable after compatible field
	 * changes; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1067249881881038494L;
	
	public String android;
	public String appLevel;
	public String appPepoles;
	public String ballhallNum;
	public String bigImg;
	public String code;
	public String content;
	public String createId;
	public String createTime;
	public String developer;
	public String downLoads;
	public String edition;
	public String firmAreaId;
	public String firmAreaName;
	public String id;
	public String img;
	public String iphone;
	public String keyfive;
	public String keyfour;
	public String keyone;
	public String keythree;
	public String keytwo;
	public String laudnum;
	public String linkfive;
	public String linkfour;
	public String linkone;
	public String linkthree;
	public String linktwo;
	public String msize;
	public String name;
	public String packageInfo;
	public String price;
	public String remark;
	public String score;
	public String scoreCount;
	public String showflow;
	public String sortIndex;
	public String status;
	/**
	 * Not set by the DownloadFile constructor, which puts the source's getDone() value into status
	 * as text instead.
	 */
	public int done;
	public int apk_state;
	public String top;
	public String updateTime;
	public String voice;
	public String wordsflow;
	public String xqimg01;
	public String xqimg02;
	public String xqimg03;
	public String xqimg04;
	public String xqimg05;
	public String xqimg06;
	public String longSize;
	public int versionCode;
	public String apkName;
	public String t;
	public int download_state;
	public long downID;
	/**
	 * Starts false for every new instance, including ones built from a DownloadFile.
	 */
	public boolean isShowImg=false;
	public int appSize;
    public int appSpeed;
	public int appDownSize;
    public String gameTypeName;
    /**
     * -1 is the value before a type is assigned; the DownloadFile constructor overwrites it with
     * getGameTypeID().
     */
    public int gameTypeID=-1;
    /**
     * Not assigned by this class's own code; getDownloadFile() builds a separate object instead of
     * returning this field.
     */
    public DownloadFile downloadFile;
	public int uiShowStatus;
	
	/**
	 * Leaves every field at its default, with strings null and gameTypeID -1, for callers that
	 * fill the public fields directly.
	 */
	public DownloadFileInfo(){
		
	}
	/**
	 * A null downLoadFile throws NullPointerException on the first getter call.
	 */
	public DownloadFileInfo(DownloadFile downLoadFile){
	  name=downLoadFile.getAppName();
	  msize=downLoadFile.getMsize();
	  firmAreaName=downLoadFile.getCompany();
	  edition=downLoadFile.getVersionName();
	  content=downLoadFile.getMoreInfo();
	  img=downLoadFile.getIconPath();
	  download_state = downLoadFile.getDownStatus();
	  android=downLoadFile.getPath();		
	  // Concatenating with "" turns each value into text; for example a done value of 1 becomes
	  // the status "1", and a null object becomes "null".
	  createTime=downLoadFile.getCreateTime()+"";
	  id=downLoadFile.getGameId();
	  packageInfo=downLoadFile.getPacketId();
	  versionCode=downLoadFile.getVersionCode();
	  status=downLoadFile.getDone()+"";
	  downID=downLoadFile.getDownloadID();
	  gameTypeName=downLoadFile.getGameTypeName();
	  gameTypeID=downLoadFile.getGameTypeID();
	}
   public DownloadFile getDownloadFile(){
       // Each call returns a new object, so changes made to it do not flow back into this record.
       DownloadFile downloadFile=new DownloadFile();
       downloadFile.setAppName(name);
       downloadFile.setDownloadID(downID);
       downloadFile.setGameId(id);
       downloadFile.setPacketId(packageInfo);
       downloadFile.setVersionCode(versionCode);
       downloadFile.setIconPath(img);
       downloadFile.setMoreInfo(content);
       downloadFile.setPath(android);
       downloadFile.setCompany(firmAreaName);
       downloadFile.setMsize(msize);
       downloadFile.setGameTypeID(gameTypeID);
       downloadFile.setGameTypeName(gameTypeName);
       downloadFile.setVersionName(edition);
       return downloadFile;
   }
	/**
	 * The output starts with the label Index_game_list_item rather than the class name and leaves
	 * out appSpeed and uiShowStatus; downloadFile prints through its own toString, or as null.
	 */
	public String toString() {
		return "Index_game_list_item [android=" + android + ", appLevel="
				+ appLevel + ", appPepoles=" + appPepoles + ", ballhallNum="
				+ ballhallNum + ", bigImg=" + bigImg + ", code=" + code
				+ ", content=" + content + ", createId=" + createId
				+ ", createTime=" + createTime + ", developer=" + developer
				+ ", downLoads=" + downLoads + ", edition=" + edition
				+ ", firmAreaId=" + firmAreaId + ", firmAreaName="
				+ firmAreaName + ", id=" + id + ", img=" + img + ", iphone="
				+ iphone + ", keyfive=" + keyfive + ", keyfour=" + keyfour
				+ ", keyone=" + keyone + ", keythree=" + keythree + ", keytwo="
				+ keytwo + ", laudnum=" + laudnum + ", linkfive=" + linkfive
				+ ", linkfour=" + linkfour + ", linkone=" + linkone
				+ ", linkthree=" + linkthree + ", linktwo=" + linktwo
				+ ", msize=" + msize + ", name=" + name + ", packageInfo="
				+ packageInfo + ", price=" + price + ", remark=" + remark
				+ ", score=" + score + ", scoreCount=" + scoreCount
				+ ", showflow=" + showflow + ", sortIndex=" + sortIndex
				+ ", status=" + status + ", done=" + done+", apk_state="+apk_state + ", top="
				+ top + ", updateTime=" + updateTime + ", voice=" + voice
				+ ", wordsflow=" + wordsflow + ", xqimg01=" + xqimg01
				+ ", xqimg02=" + xqimg02 + ", xqimg03=" + xqimg03
				+ ", xqimg04=" + xqimg04 + ", xqimg05=" + xqimg05
				+ ", xqimg06=" + xqimg06 + ", longSize=" + longSize
				+ ", versionCode=" + versionCode + ", apkName=" + apkName
				+ ", t=" + t + ", download_state=" + download_state
				+ ", downID=" + downID + ", isShowImg=" + isShowImg
				+ ", appSize=" + appSize + ", appDownSize=" + appDownSize
                + ", gameTypeName=" + gameTypeName + ", gameTypeID=" + gameTypeID
                + ", downloadFile=" + downloadFile+"]";
	}
}
