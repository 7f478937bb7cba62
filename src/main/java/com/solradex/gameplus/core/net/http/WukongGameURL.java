/*
 * Builds the log-file upload URL by appending a fixed path to the configured server game URL.
 */
package com.solradex.gameplus.core.net.http;

import com.solradex.gameplus.core.cfg.HttpConfigSchema;

public class WukongGameURL {
	private static String logUrl = "/upload/logfile_upload.htm";

	public static String getLogUrl() {
		return HttpConfigSchema.getServerGameUrl() + logUrl;
	}

	
}
