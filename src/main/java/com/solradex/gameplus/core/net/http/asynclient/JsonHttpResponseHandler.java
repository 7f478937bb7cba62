package com.solradex.gameplus.core.net.http.asynclient;

/** The name ConnectManager imports for android-async-http's JSON handler. */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
