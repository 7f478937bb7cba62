package com.solradex.gameplus.core.status;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

public class AppEvent implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private String eventId;
	@Expose
	private String eventLabel;
	@Expose
	private Map paraMap;
	@Expose
	private long occurTime;

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventLabel(String eventLabel) {
		this.eventLabel = eventLabel;
	}

	public void setParaMap(Map paraMap) {
		this.paraMap = paraMap;
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	@Override
	public String toString() {
		return "AppEvent [eventId=" + eventId + ", eventLabel=" + eventLabel
				+ ", paraMap=" + paraMap + ", occurTime=" + occurTime + "]";
	}
}
