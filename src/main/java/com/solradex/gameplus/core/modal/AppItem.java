/*
 * Data holder for one app or game entry that Gson fills from JSON. It overrides the GameDetailInfo
 * accessors so that reads and writes made through the parent type use the fields declared here.
 * The six numbered image fields and their accessors are new in this class and are not overrides.
 * toString lists every field except versionCode.
 */
package com.solradex.gameplus.core.modal;

import com.google.gson.annotations.Expose;
import com.solradex.gameplus.ui.entity.GameDetailInfo;

public class AppItem extends GameDetailInfo {

	@Expose
	private String gameId;
	@Expose
	private String name;
	@Expose
	private String msize;
	@Expose
	private String remark;
	@Expose
	private String content;
	@Expose
	private String wordsflow;
	@Expose
	private String firmAreaName;
	@Expose
	private String edition;
	@Expose
	private String android;
	@Expose
	private String laudnum;
	@Expose
	private String packageInfo;
	/**
	 * Upper-case field name, so the default Gson key is "LongSize", not "longSize".
	 */
	@Expose
	private String LongSize;
	@Expose
	private String img;
	/**
	 * The six numbered image fields follow one pattern: a plain String with a getter and setter,
	 * and no parent override.
	 */
	@Expose
	private String xqimg01;
	@Expose
	private String xqimg02;
	@Expose
	private String xqimg03;
	@Expose
	private String xqimg04;
	@Expose
	private String xqimg05;
	@Expose
	private String xqimg06;
	/**
	 * The only numeric field; an absent JSON value leaves it at 0.
	 */
	@Expose
	private int versionCode;

	@Override
	public String getGameId() {
		return gameId;
	}

	@Override
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getMsize() {
		return msize;
	}

	@Override
	public void setMsize(String msize) {
		this.msize = msize;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getWordsflow() {
		return wordsflow;
	}

	@Override
	public void setWordsflow(String wordsflow) {
		this.wordsflow = wordsflow;
	}

	@Override
	public String getFirmAreaName() {
		return firmAreaName;
	}

	@Override
	public void setFirmAreaName(String firmAreaName) {
		this.firmAreaName = firmAreaName;
	}

	@Override
	public String getEdition() {
		return edition;
	}

	@Override
	public void setEdition(String edition) {
		this.edition = edition;
	}

	@Override
	public String getAndroid() {
		return android;
	}

	@Override
	public void setAndroid(String android) {
		this.android = android;
	}

	@Override
	public String getLaudnum() {
		return laudnum;
	}

	@Override
	public void setLaudnum(String laudnum) {
		this.laudnum = laudnum;
	}

	@Override
	public String getPackageInfo() {
		return packageInfo;
	}

	@Override
	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

	@Override
	public String getLongSize() {
		return LongSize;
	}

	@Override
	public void setLongSize(String longSize) {
		// Assigns the upper-case field; the parameter differs only in case.
		LongSize = longSize;
	}

	@Override
	public String getImg() {
		return img;
	}

	@Override
	public void setImg(String img) {
		this.img = img;
	}

	public String getXqimg01() {
		return xqimg01;
	}

	public void setXqimg01(String xqimg01) {
		this.xqimg01 = xqimg01;
	}

	public String getXqimg02() {
		return xqimg02;
	}

	public void setXqimg02(String xqimg02) {
		this.xqimg02 = xqimg02;
	}

	public String getXqimg03() {
		return xqimg03;
	}

	public void setXqimg03(String xqimg03) {
		this.xqimg03 = xqimg03;
	}

	public String getXqimg04() {
		return xqimg04;
	}

	public void setXqimg04(String xqimg04) {
		this.xqimg04 = xqimg04;
	}

	public String getXqimg05() {
		return xqimg05;
	}

	public void setXqimg05(String xqimg05) {
		this.xqimg05 = xqimg05;
	}

	public String getXqimg06() {
		return xqimg06;
	}

	public void setXqimg06(String xqimg06) {
		this.xqimg06 = xqimg06;
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * versionCode is missing from this output, so logs will not show it.
	 */
	@Override
	public String toString() {
		return "AppItem [gameId=" + gameId + ", name=" + name + ", msize="
				+ msize + ", remark=" + remark + ", content=" + content
				+ ", wordsflow=" + wordsflow + ", firmAreaName=" + firmAreaName
				+ ", edition=" + edition + ", android=" + android
				+ ", laudnum=" + laudnum + ", packageInfo=" + packageInfo
				+ ", LongSize=" + LongSize + ", img=" + img + ", xqimg01="
				+ xqimg01 + ", xqimg02=" + xqimg02 + ", xqimg03=" + xqimg03
				+ ", xqimg04=" + xqimg04 + ", xqimg05=" + xqimg05
				+ ", xqimg06=" + xqimg06 + "]";
	}

}
