/*
 * Serializable record that mixes server text fields with counters (availableNum, totalNum) and UI
 * state (isHas, buttonState). toString reports most fields for logging.
 */
package com.solradex.gameplus.ui.entity;

import java.io.Serializable;

/**
 * 用户礼包数据封装.
 * @class UserGift.java
 */
public class UserGift implements Serializable {

	private static final long serialVersionUID = 1016940267305980736L;
	
	public String  id;			
	public String  name; 	      
	public String  content ;    
	
	public String status ;
	public String createId;	      
	public String startTime;	  
	public String endTime;	      
	public String createTime;	  
	public String updateTime;
	public String remark;
	public String gameId;
	public String restriction;
	public String method;
	public String redeemCodes; 
	public String redeemCodeCount;
	public String baghallImg;	 
	/**
	 * availableNum and totalNum are ints, so they default to 0 when not set, while the other
	 * count, redeemCodeCount, stays a string.
	 */
	public int availableNum; 	
	public String gameImg2;	    
	public int totalNum;
	public String gameName;	 
	/**
	 * redeemCode is kept apart from redeemCodes and, like buttonState, is left out of toString.
	 */
	public String redeemCode;	
	public boolean isHas; 
	public int buttonState;
	
	@Override
	public String toString() {
		return "UserGift [id=" + id + ", name=" + name + ", content="
				+ content + ", status=" + status + ", createId=" + createId
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", createTime=" + createTime + ", updateTime=" + updateTime
				+ ", remark=" + remark + ", gameId=" + gameId
				+ ", restriction=" + restriction + ", method=" + method
				+ ", redeemCodes=" + redeemCodes + ", redeemCodeCount="
				+ redeemCodeCount + ", baghallImg=" + baghallImg
				+ ", availableNum=" + availableNum + ", gameImg2=" + gameImg2
				+ ", totalNum=" + totalNum + ", gameName=" + gameName
				+ ", isHas=" + isHas + "]";
	}
	
}
