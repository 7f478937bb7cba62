package com.solradex.gameplus.utls;

/**
 * 观察者回调
 */
public interface Watch {
	/**
	 * 观察者得到动态通知
	 * 
	 * @param data
	 *            可以是任意类型
	 */
	public void watchListener(Object data);
}
