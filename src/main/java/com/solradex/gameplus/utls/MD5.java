package com.solradex.gameplus.utls;

import com.solradex.gameplus.core.mise.tricks.StringTricks;

public class MD5 {

	public static String encrypt(String s) {
		return StringTricks.md5(s);
	}
}
