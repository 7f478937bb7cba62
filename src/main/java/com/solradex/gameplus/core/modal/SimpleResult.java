package com.solradex.gameplus.core.modal;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResult implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	private boolean result;
	@Expose
	private String msg;
	@Expose
	private LotteryQuality map;

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public LotteryQuality getMap() {
		return map;
	}

	@Override
	public String toString() {
		return "SimpleResult [result=" + result + ", msg=" + msg + ", map=" + map + "]";
	}
}
