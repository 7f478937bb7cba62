/*
 * Converts between AppInfo and the GameDetailInfo entity: the package-private constructor copies
 * AppInfo fields into the entity, and getAppInfo maps them back. Size and update time cross as
 * decimal strings in longSize and remark and are parsed again on return.
 */
package com.solradex.gameplus.core.data;

import com.solradex.gameplus.ui.entity.GameDetailInfo;

public class GameDetail extends GameDetailInfo {
	GameDetail(AppInfo appinfo) {
		super();
		// The package id is kept in the entity's name field, and getAppInfo reads it back from
		// there.
		this.setName(appinfo.getPackageId());
		this.setRemark("" + appinfo.getUpdatetime());
		this.setContent(appinfo.getMoreinfo());
		this.setFirmAreaName(appinfo.getCompany());
		this.setEdition(appinfo.getVersion());
		this.setAndroid(appinfo.getAppurl());
		this.setLongSize("" + appinfo.getAppSize());
		this.setMsize(appinfo.getMsize());
		this.setGameId(appinfo.getGameId());
		this.setVersionCode(appinfo.getVersioncode());
	}

	public static AppInfo getAppInfo(GameDetailInfo gamedetailinfo) {
		AppInfo appinfo = new AppInfo();
		appinfo.setPackageId(gamedetailinfo.getName());
		// Only null is skipped here: an empty or non-numeric size makes Long.parseLong throw
		// NumberFormatException, while the remark check below also skips empty text.
		if (gamedetailinfo.getLongSize() != null) {
			appinfo.setAppSize(Long.parseLong(gamedetailinfo.getLongSize()));
		}
		if (gamedetailinfo.getRemark() != null
				&& gamedetailinfo.getRemark().length() > 0)
			appinfo.setUpdatetime(Long.parseLong(gamedetailinfo.getRemark()));
		appinfo.setCompany(gamedetailinfo.getFirmAreaName());
		appinfo.setVersion(gamedetailinfo.getEdition());
		appinfo.setAppurl(gamedetailinfo.getAndroid());
		appinfo.setMoreinfo(gamedetailinfo.getContent());
		appinfo.setMsize(gamedetailinfo.getMsize());
		appinfo.setGameId(gamedetailinfo.getGameId());
		appinfo.setVersioncode(gamedetailinfo.getVersionCode());
		return appinfo;
	}
}
