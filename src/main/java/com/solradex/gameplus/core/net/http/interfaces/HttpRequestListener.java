/*
 * Receives the outcome of an HTTP request as success or failure, each with a plain and an
 * InBackground variant; only background success may throw.
 */
package com.solradex.gameplus.core.net.http.interfaces;

import com.solradex.gameplus.core.net.http.HttpRequest;

public interface HttpRequestListener {

    public void onHttpRequestSucceeded(HttpRequest.HHttpResponse response);
    public void onHttpRequestSucceededInBackground(HttpRequest.HHttpResponse response) throws Exception;

    public void onHttpRequestFailed(HttpRequest.HHttpResponse response);
    public void onHttpRequestFailedInBackground(HttpRequest.HHttpResponse response);
}
