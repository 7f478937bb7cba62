/*
 * Holds three SimpleEvent channels; AppReceiver fires package changes on download_event.
 */
package com.solradex.gameplus.core;

public class UICenter {
	public final static String TAG = "wukong.gameplus.core.UICenter";

	public SimpleEvent download_event = new SimpleEvent();
	public SimpleEvent net_event = new SimpleEvent();
	public SimpleEvent subject_event = new SimpleEvent();

}
