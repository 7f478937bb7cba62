/*
 * Watch implementation whose listener ignores every object, usable as a no-op base.
 */
package com.solradex.gameplus.utls;

public class ImWatch implements Watch {

	public void watchListener(Object obj){

	}
}
