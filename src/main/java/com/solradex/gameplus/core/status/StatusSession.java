/*
 * Holds a session's event list together with its creation time, ids and init flag, for Java
 * serialization and for Gson, which can limit itself to the @Expose fields.
 */
package com.solradex.gameplus.core.status;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusSession implements Serializable {

	/**
	 * Fixed so that serialized sessions stay readable; changing it breaks reading stored
	 * instances.
	 */
	private static final long serialVersionUID = -4434862066168565190L;
	@Expose
	private List<AppEvent> events;
	@Expose
	private long creatTime;
	@Expose
	private String sessionId;
	@Expose
	private String imei;
	@Expose
	private boolean init;
	@Expose
	private String userId;

	@Override
	public String toString() {
		return "StatusSession [events=" + events + ", creatTime=" + creatTime
				+ ", sessionId=" + sessionId + ", imei=" + imei + ", init="
				+ init + ", userId=" + userId + "]";
	}

	/**
	 * Creates an empty list on first access, so a session built by the constructor or read without
	 * events still lets callers add to it directly.
	 */
	public List<AppEvent> getEvents() {
		if (events == null)
			events = new ArrayList<AppEvent>();
		return events;
	}

	public void setEvents(List<AppEvent> events) {
		this.events = events;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
