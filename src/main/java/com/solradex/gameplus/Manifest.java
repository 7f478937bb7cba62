/*
 * Exposes one custom permission name as a constant in the nested permission class.
 */
package com.solradex.gameplus;

/**
 * 引用JPush推送时会使用的权限
 */
public final class Manifest {
	public static final class permission {
        public static final String JPUSH_MESSAGE = "com.solradex.gameplus.permission.JPUSH_MESSAGE";
    }
}
