/*
 * Declares the callbacks through which a task reports its start, progress, cancellation, success
 * or failure, plus indeterminate-progress and availability hooks.
 */
package com.solradex.gameplus.core.net.http.asynclient.utils;

public interface BaseTask {
	public void start(CharSequence msg);

	public void update(Object object);

	public void cancel(CharSequence msg);

	public void success(CharSequence msg);

	public void failed(CharSequence msg);

	public void setIndeterminate(boolean bIndeterminate);

	public boolean isAvailable();
}
