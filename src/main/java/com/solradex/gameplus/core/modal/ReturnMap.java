/*
 * Serializable type with no fields; toString always returns a fixed label.
 */
package com.solradex.gameplus.core.modal;

import java.io.Serializable;

public class ReturnMap implements Serializable{
	private static final long serialVersionUID = 6576426043100743595L;

	@Override
	public String toString() {
		return "ReturnMap []";
	}

	
}
