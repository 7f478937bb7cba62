/*
 * Serializable record whose fields match RecommendAdsInfo except that it has no xqiconName and no
 * toString. Every field, including ids and times, is a String.
 */
package com.solradex.gameplus.ui.entity;

import java.io.Serializable;

public class New_Topgz_List implements Serializable{
	
    private static final long serialVersionUID = -7427093296883225340L;
	
	public String createTime;
	public String gameId;
	public String iconName;
	public String iconPath;
	public String id;
	public String linkInfo;
	public String name;
	public String oneortwo;
	public String pageKey;
	public String parentId;
	public String remark;
    public String status;
	public String typeZT;
	public String updateTime;
}
