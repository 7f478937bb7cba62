/*
 * Callback contract: one method receives a result as a map of named values.
 */
package com.solradex.gameplus.core.net;

import java.util.HashMap;

public interface IConnectResultListener {

    void onResultData(HashMap<String, Object> data);
}
