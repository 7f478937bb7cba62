/*
 * Collects the outcome of one HTTP request into hrm, which is tagged at construction with the id
 * and source object. Either callback then fills it and logs the result message when one is
 * present.
 */
package com.solradex.gameplus.core.net.http.interfaces;

import com.solradex.gameplus.core.mise.tricks.Log;
import com.solradex.gameplus.core.modal.ResultBean;
import com.solradex.gameplus.core.net.http.HttpRequest;

public   class HandleMessageListener implements MessageListener {

	int id;
	public HResponse hrm;

	/**
	 * hrm is built here once, so a single listener keeps one record that onFailed or onMessage
	 * fills in later.
	 */
	public HandleMessageListener(int id, Object fromobj) {
		this.id = id;
		hrm = new HResponse();
		hrm.setTag(id);
		hrm.setFromModel(fromobj);
	}

	@Override
	public void onFailed(HttpResponseException err) {
		hrm.setErr(err);
		// Result id 2 marks a failure and 1, set in onMessage, a success; hrm keeps whichever ran
		// last.
		hrm.setResultId(2);
		hrm.setResponseCode(err.getResponseCode());
		Log.e("core", "err...the result is:");
		handleResponse(false);

	}

	@Override
	public void onMessage(Object message, HttpRequest.HHttpResponse response) {
		hrm.setHttpResponse(response);
		hrm.setResultId(1);
		hrm.setMessage(message);
		hrm.setResponseCode(response.getResponseCode());
		Log.e("core", "ok...the result is:"+hrm.getResponseCode());
		handleResponse(true);
	}

	private void handleResponse(boolean isok) {
		
		ResultBean rb = (ResultBean) hrm.getMessage();
		// a failed request carries no message
		if (rb != null) {
			Log.e("core", "the result is:" + rb.toString());
		}
	}

}
