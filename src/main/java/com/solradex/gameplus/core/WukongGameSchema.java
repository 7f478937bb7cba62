/*
 * Provides one compile-time constant that other code can test for system logging.
 */
package com.solradex.gameplus.core;

public class WukongGameSchema {//设置app的日志是否显示
	public static final boolean IS_SHOW_SYS_LOG = true; 
}
