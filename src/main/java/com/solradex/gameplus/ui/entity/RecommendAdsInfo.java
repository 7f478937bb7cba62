/*
 * Serializable record of public string fields such as gameId, iconPath, linkInfo and pageKey, with
 * a toString for logging; New_Topgz_List holds the same fields minus xqiconName.
 */
package com.solradex.gameplus.ui.entity;

import java.io.Serializable;

/**
 * 娱乐专题推荐位数据封装.
 */
public class RecommendAdsInfo implements Serializable{
    
	/**
	 * Keep this value when adding fields compatibly, or copies serialized earlier stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 3210157399472592220L;
	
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
	public String xqiconName;
	
	
	@Override
	public String toString() {
		// The label printed is GameAdapter_tui_jian_1_topInfo, not the class name, while every
		// field appears in declaration order.
		return "GameAdapter_tui_jian_1_topInfo [createTime=" + createTime
				+ ", gameId=" + gameId + ", iconName=" + iconName
				+ ", iconPath=" + iconPath + ", id=" + id + ", linkInfo="
				+ linkInfo + ", name=" + name + ", oneortwo=" + oneortwo
				+ ", pageKey=" + pageKey + ", parentId=" + parentId
				+ ", remark=" + remark + ", status=" + status + ", typeZT="
				+ typeZT + ", updateTime=" + updateTime + ", xqiconName="
				+ xqiconName + "]";
	}

		

}
