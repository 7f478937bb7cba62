/*
 * Plain holder for the text on a game's detail page, with private fields reached through getters
 * and setters. Every value is a String except versionCode. Nothing is checked, so any field left
 * unset stays null.
 */
package com.solradex.gameplus.ui.entity;

public class GameDetailInfo {
	private String android;
	private String edition;
	private String firmAreaName;
	private String msize;
	private String name;
	private String remark;
	private String content;
	private String img;
	private String laudnum;
	/**
	 * The field is capitalised LongSize while its accessors use longSize, which is why the setter
	 * can assign it without this.
	 */
	private String LongSize;
	private String packageInfo;
    /**
     * Stays 0 until setVersionCode is called.
     */
    private int versionCode;
	public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public String getLongSize() {
		return LongSize;
	}
	public void setLongSize(String longSize) {
		LongSize = longSize;
	}
	public String getPackageInfo() {
		return packageInfo;
	}
	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}
	/**
	 * The six xqimg accessors come before their fields; Java allows this because fields are
	 * resolved by class, not by order in the file.
	 */
	public String getXqimg1() {
		return xqimg1;
	}
	public void setXqimg1(String xqimg1) {
		this.xqimg1 = xqimg1;
	}
	public String getXqimg2() {
		return xqimg2;
	}
	public void setXqimg2(String xqimg2) {
		this.xqimg2 = xqimg2;
	}
	public String getXqimg3() {
		return xqimg3;
	}
	public void setXqimg3(String xqimg3) {
		this.xqimg3 = xqimg3;
	}
	public String getXqimg4() {
		return xqimg4;
	}
	public void setXqimg4(String xqimg4) {
		this.xqimg4 = xqimg4;
	}
	public String getXqimg5() {
		return xqimg5;
	}
	public void setXqimg5(String xqimg5) {
		this.xqimg5 = xqimg5;
	}
	public String getXqimg6() {
		return xqimg6;
	}
	public void setXqimg6(String xqimg6) {
		this.xqimg6 = xqimg6;
	}
	/**
	 * These are numbered 1 to 6, while DownloadFileInfo and GameKuList use xqimg01 to xqimg06, so
	 * copying between them needs each field mapped by hand.
	 */
	private String xqimg1;
	private String xqimg2;
	private String xqimg3;
	private String xqimg4;
	private String xqimg5;
	private String xqimg6;
	private String wordsflow;
	private String gameId;
	/**
	 * img, gameId and the remaining accessors below only read and write their field, with no
	 * copying or checks.
	 */
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getMsize() {
		return msize;
	}

	public void setMsize(String msize) {
		this.msize = msize;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWordsflow() {
		return wordsflow;
	}

	public void setWordsflow(String wordsflow) {
		this.wordsflow = wordsflow;
	}

	public String getFirmAreaName() {
		return firmAreaName;
	}

	public void setFirmAreaName(String firmAreaName) {
		this.firmAreaName = firmAreaName;
	}

	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getAndroid() {
		return android;
	}
	public void setAndroid(String android) {
		this.android = android;
	}
	public String getLaudnum() {
		return laudnum;
	}
	public void setLaudnum(String laudnum) {
		this.laudnum = laudnum;
	}
}
