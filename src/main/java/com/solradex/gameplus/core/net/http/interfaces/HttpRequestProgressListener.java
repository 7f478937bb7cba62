/*
 * Reports transfer progress for a request: downloads pass a total size, uploads pass bytes sent,
 * total and percentage.
 */
package com.solradex.gameplus.core.net.http.interfaces;

import com.solradex.gameplus.core.net.http.HttpRequest;

public interface HttpRequestProgressListener {

    public void onHttpDownloadProgressUpdated(HttpRequest request, int totalSize);
    public void onHttpUploadProgressUpdated(
    		HttpRequest request, int transferedBytes, int totalBytes, int percentage);

}
