package com.solradex.gameplus.core.mise.tricks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTricks {

	public static String getDelayTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
	}

	public static String getGMTTime(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	/** 可作文件名 */
	public static String getSimpleTime(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
	}

	public static boolean isDateToday(long millis) {
		Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}
}
