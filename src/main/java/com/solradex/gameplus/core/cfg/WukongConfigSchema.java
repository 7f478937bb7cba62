/*
 * Compile-time feature switches, each fixed to true; as static final booleans they are inlined
 * into callers, so changing one means recompiling those callers.
 */
package com.solradex.gameplus.core.cfg;

public class WukongConfigSchema {
	public static final boolean isUseCacheData = true;
	public static final boolean isUseNetworkStatusCache = true;
	public static final boolean isUseStatusLogger = true;
	public static final boolean isUseColorEgg = true;
	public static final boolean isUseSlidingMenu = true;
	public static final boolean isUseFreeFlowCacheData = true;
}
