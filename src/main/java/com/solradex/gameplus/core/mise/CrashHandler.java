package com.solradex.gameplus.core.mise;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.mise.tricks.IOTricks;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes uncaught exceptions into the crash log directory, then hands them on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler ins = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private boolean inited;

	public static CrashHandler getInstance() {
		return ins;
	}

	public synchronized void init() {
		if (inited)
			return;
		inited = true;
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String name = "crash_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".log";
			IOTricks.appendTextToFile("thread: " + t.getName() + "\r\n" + sw, new File(FileManager.getCrashLogDir(), name));
		} catch (Throwable ignore) {
		}
		if (previous != null)
			previous.uncaughtException(t, e);
	}
}
