/*
 * Receives either an error or a decoded message with its raw response.
 */
package com.solradex.gameplus.core.net.http.interfaces;

import com.solradex.gameplus.core.net.http.HttpRequest;

public interface MessageListener {

	public void onFailed(HttpResponseException err);

	public void onMessage(Object response, HttpRequest.HHttpResponse res);

}
