/*
 * Lottery state for one user, received from the server as JSON through Gson and also
 * Java-serializable. It holds five qualification totals, four per-source available counts, the
 * prize won (id, level and name as strings) and two values kept by the client. Each field has a
 * plain getter and setter with no checks or derived values, so nothing keeps the totals consistent
 * with the per-source counts. toString prints all fields, including the client-only draw type.
 */
package com.solradex.gameplus.core.modal;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LotteryQuality implements Serializable {

	/**
	 * Fixed serialVersionUID, so serialized instances stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6879138603139221519L;
	// 5种抽奖次数
	@Expose
	private int userLotteryQualify_availableNumber; // 总可抽奖资格

	/**
	 * The four per-source totals (share, special users, login, download) use the same source names
	 * as the four available counts further down.
	 */
	@Expose
	private int userLotteryQualify_shareNumber; // ---抽奖几次'分享'

	@Expose
	private int userLotteryQualify_specialUsersNumber; // ---抽奖几次'特殊用户'

	@Expose
	private int userLotteryQualify_loginNumber; // ---抽奖几次'登陆'

	@Expose
	private int userLotteryQualify_downloadNumber; // ---抽奖几次'下载'

	// 奖品信息
	@Expose
	private String activityGift_ID;

	/**
	 * Gift level is kept as a String, so any ordering or comparison has to parse it first.
	 */
	@Expose
	private String activityGift_giftLevel;

	@Expose
	private String activityGift_name;

	// 各个可抽奖次数
	@Expose
	private int userLotteryQualify_availableDownloadNumber;

	/**
	 * The available counts are separate fields from the totals above. Updating one group does not
	 * change the other.
	 */
	@Expose
	private int userLotteryQualify_availableLoginNumber;

	@Expose
	private int userLotteryQualify_availableSpecialUsersNumber;

	@Expose
	private int userLotteryQualify_availableShareNumber;

	// 客户端自己需要维护的变量
	@Expose
	private boolean winning; // 是否中奖

	private int luckDrawType; // 此次抽奖的类型

	/**
	 * Set by the client for the current draw; its values are plain ints with no range check here.
	 */
	public int getLuckDrawType() {
		return luckDrawType;
	}

	public void setLuckDrawType(int luckDrawType) {
		this.luckDrawType = luckDrawType;
	}

	public int getUserLotteryQualify_availableNumber() {
		return userLotteryQualify_availableNumber;
	}

	public void setUserLotteryQualify_availableNumber(int userLotteryQualify_availableNumber) {
		this.userLotteryQualify_availableNumber = userLotteryQualify_availableNumber;
	}

	public int getUserLotteryQualify_shareNumber() {
		return userLotteryQualify_shareNumber;
	}

	public void setUserLotteryQualify_shareNumber(int userLotteryQualify_shareNumber) {
		this.userLotteryQualify_shareNumber = userLotteryQualify_shareNumber;
	}

	public int getUserLotteryQualify_specialUsersNumber() {
		return userLotteryQualify_specialUsersNumber;
	}

	public void setUserLotteryQualify_specialUsersNumber(int userLotteryQualify_specialUsersNumber) {
		this.userLotteryQualify_specialUsersNumber = userLotteryQualify_specialUsersNumber;
	}

	public int getUserLotteryQualify_loginNumber() {
		return userLotteryQualify_loginNumber;
	}

	public void setUserLotteryQualify_loginNumber(int userLotteryQualify_loginNumber) {
		this.userLotteryQualify_loginNumber = userLotteryQualify_loginNumber;
	}

	public int getUserLotteryQualify_downloadNumber() {
		return userLotteryQualify_downloadNumber;
	}

	public void setUserLotteryQualify_downloadNumber(int userLotteryQualify_downloadNumber) {
		this.userLotteryQualify_downloadNumber = userLotteryQualify_downloadNumber;
	}

	public String getActivityGift_ID() {
		return activityGift_ID;
	}

	public void setActivityGift_ID(String activityGift_ID) {
		this.activityGift_ID = activityGift_ID;
	}

	public String getActivityGift_giftLevel() {
		return activityGift_giftLevel;
	}

	public void setActivityGift_giftLevel(String activityGift_giftLevel) {
		this.activityGift_giftLevel = activityGift_giftLevel;
	}

	public String getActivityGift_name() {
		return activityGift_name;
	}

	public void setActivityGift_name(String activityGift_name) {
		this.activityGift_name = activityGift_name;
	}

	public boolean isWinning() {
		return winning;
	}

	public void setWinning(boolean winning) {
		this.winning = winning;
	}

	public int getUserLotteryQualify_availableDownloadNumber() {
		return userLotteryQualify_availableDownloadNumber;
	}

	public void setUserLotteryQualify_availableDownloadNumber(int userLotteryQualify_availableDownloadNumber) {
		this.userLotteryQualify_availableDownloadNumber = userLotteryQualify_availableDownloadNumber;
	}

	public int getUserLotteryQualify_availableLoginNumber() {
		return userLotteryQualify_availableLoginNumber;
	}

	public void setUserLotteryQualify_availableLoginNumber(int userLotteryQualify_availableLoginNumber) {
		this.userLotteryQualify_availableLoginNumber = userLotteryQualify_availableLoginNumber;
	}

	public int getUserLotteryQualify_availableSpecialUsersNumber() {
		return userLotteryQualify_availableSpecialUsersNumber;
	}

	public void setUserLotteryQualify_availableSpecialUsersNumber(int userLotteryQualify_availableSpecialUsersNumber) {
		this.userLotteryQualify_availableSpecialUsersNumber = userLotteryQualify_availableSpecialUsersNumber;
	}

	public int getUserLotteryQualify_availableShareNumber() {
		return userLotteryQualify_availableShareNumber;
	}

	public void setUserLotteryQualify_availableShareNumber(int userLotteryQualify_availableShareNumber) {
		this.userLotteryQualify_availableShareNumber = userLotteryQualify_availableShareNumber;
	}

	/**
	 * Lists every field, including luckDrawType, which JSON never carries.
	 */
	@Override
	public String toString() {
		return "LotteryQuality [userLotteryQualify_availableNumber=" + userLotteryQualify_availableNumber + ", userLotteryQualify_shareNumber=" + userLotteryQualify_shareNumber + ", userLotteryQualify_specialUsersNumber=" + userLotteryQualify_specialUsersNumber + ", userLotteryQualify_loginNumber=" + userLotteryQualify_loginNumber + ", userLotteryQualify_downloadNumber=" + userLotteryQualify_downloadNumber + ", activityGift_ID=" + activityGift_ID + ", activityGift_giftLevel=" + activityGift_giftLevel + ", activityGift_name=" + activityGift_name + ", userLotteryQualify_availableDownloadNumber=" + userLotteryQualify_availableDownloadNumber + ", userLotteryQualify_availableLoginNumber=" + userLotteryQualify_availableLoginNumber + ", userLotteryQualify_availableSpecialUsersNumber=" + userLotteryQualify_availableSpecialUsersNumber + ", userLotteryQualify_availableShareNumber=" + userLotteryQualify_availableShareNumber + ", winning=" + winning + ", luckDrawType=" + luckDrawType + "]";
	}

}
