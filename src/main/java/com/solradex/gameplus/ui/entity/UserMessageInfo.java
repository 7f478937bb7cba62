/*
 * Public string fields for one message: its id, sender and receiver ids, subject, body, send and
 * read times, type and the new-message flag.
 */
package com.solradex.gameplus.ui.entity;

/**
 * 与客服对话:信息数据封装.
 */
public class UserMessageInfo {
	
	public String MSG_ID_;  
	public String MSG_FROM_ID_;
	public String MSG_TO_ID_;
	public String MSG_SUBJECT_;
	public String MSG_COMMENT_;
	public String MSG_SEND_TIME_;
	public String MSG_READED_TIME_;
	public String MSG_TYPE_;
	public String IS_NEW_; //是否为新信息
	

}
