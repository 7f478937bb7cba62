/*
 * Serializable wrapper for a server reply, read through Gson @Expose fields. It holds a game bean
 * string, a game id, paging data and a return map.
 */
package com.solradex.gameplus.core.modal;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ResultBean implements Serializable {

	private static final long serialVersionUID = 253887997184132028L;
	
	/**
	 * The fields are public and also have getters and setters, so direct access and the accessors
	 * share the same value.
	 */
	@Expose
	public String gameBean;
	@Expose
	public String gameId;
	@Expose
	public PagingBean pagingBean;
	@Expose
	public ReturnMap returnMap;
	
	public String getGameBean() {
		return gameBean;
	}
	public void setGameBean(String gameBean) {
		this.gameBean = gameBean;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public PagingBean getPagingBean() {
		return pagingBean;
	}
	public void setPagingBean(PagingBean pagingBean) {
		this.pagingBean = pagingBean;
	}
	public ReturnMap getReturnMap() {
		return returnMap;
	}
	public void setReturnMap(ReturnMap returnMap) {
		this.returnMap = returnMap;
	}
	/**
	 * The nested objects print through their own toString, and a null prints as "null".
	 */
	@Override
	public String toString() {
		return "ResultBean [gameBean=" + gameBean + ", gameId=" + gameId
				+ ", pagingBean=" + pagingBean + ", returnMap=" + returnMap
				+ "]";
	}
	
}
