/*
 * Observer contract for registering or unregistering a Watch and sending it objects.
 */
package com.solradex.gameplus.utls;

public interface ForWatch {
	public void onReg(Watch watch);

	public void onUnReg(Watch watch);

	public void onSeed(Object obj);
}
