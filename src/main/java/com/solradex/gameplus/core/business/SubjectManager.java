/*
 * Sends three account-server requests for the lottery feature: recording a successful share,
 * reading the user's draw qualification and using a draw. Each public method posts its inner
 * method to the HTTP center handler, which builds an HPackage typed to SimpleResult, attaches a
 * listener and executes it. The listener checks the reply with checkSimpleResult and hands a valid
 * one to the matching InBusiness method, which turns isResult into an OK or FAIL event on the UI
 * center's subject_event. The share request only logs, while the other two report every outcome
 * through these events.
 */
package com.solradex.gameplus.core.business;

import android.os.Bundle;
import android.util.Log;

import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.modal.LotteryQuality;
import com.solradex.gameplus.core.modal.SimpleResult;
import com.solradex.gameplus.core.net.http.HPackage;
import com.solradex.gameplus.core.net.http.HPackageFactory;
import com.solradex.gameplus.core.net.http.HttpRequest;
import com.solradex.gameplus.core.net.http.interfaces.HttpResponseException;
import com.solradex.gameplus.core.net.http.interfaces.MessageListener;

public class SubjectManager {

	private static SubjectManager _inst;
	
	/**
	 * Failure text sent with the FAIL events when the reply is not a SimpleResult.
	 */
	public String ERR_SHOW_NO_MSG = "请求失败，返回对象不可用";

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static SubjectManager getInstance() {
		if (_inst != null) {
			return _inst;
		}
		_inst = new SubjectManager();
		return _inst;
	}

	private SubjectManager() {
		init();
	}

	private void init() {

	}
	
	/*
	 * userLotteryQualifyController/saveShareSuccess.do
	 * 参数 : userID
	 */
	public void saveShareSuccess(){
		// The request is built and sent on the HTTP center handler, not on the caller's thread.
		WK.getWKEngine().getHttpCenter().getHandler().post(new Runnable() {
			@Override
			public void run() {
				saveShareSuccessInner();
			}
		});
	}

	private void saveShareSuccessInner() {
		// The URL is the account server base plus the controller path; the only parameter is the
		// logged-in user id.
		String url = HttpConfigSchema.getServerAccountUrl()
				+ "/userLotteryQualifyController/saveShareSuccess.do";
		Bundle b = new Bundle();
		b.putString("userID", WK.getWKApplication().getLoginUserId());
		HPackage pack = HPackageFactory.get(url, b,null);
		pack.setClassofT(SimpleResult.class);
		pack.setMessageListener(new MessageListener() {

			@Override
			public void onMessage(Object message, HttpRequest.HHttpResponse response) {
				// Both failure paths of this request only log; no UI event is fired.
				if(checkSimpleResult(message, response)){
					SimpleResult sr = (SimpleResult) message;
					saveShareSuccessInBusiness(sr);
				}
			}

			@Override
			public void onFailed(HttpResponseException err) {
				Log.e("SubjectManager", "the saveShareSuccess  is err:"+err.toString());
			}
		});
		HPackageFactory.exec(pack);
	}

	/**
	 * Only logs the result and message; the value of isResult does not change what happens.
	 */
	private void saveShareSuccessInBusiness(SimpleResult sr) {
		sr.isResult();
		sr.getMsg();
		Log.e("SubjectManager", "saveShareSuccess is ok......" + sr.isResult() + ";msg:"
				+ sr.getMsg());
	}
	
	/*
	 * userLotteryQualifyController/getUserLotterQualify.do
	 * 参数 : userID
	 * 方法名称：getUserLotterQualify
	 * 方法说明：获取当前用户抽奖资格（eg：还能抽几次），sr.getMap() 为 LotteryQuality
	 */
	public void getUserLotterQualify(){
		WK.getWKEngine().getHttpCenter().getHandler().post(new Runnable() {
			@Override
			public void run() {
				getUserLotterQualifyInner();
			}
		});
	}

	private void getUserLotterQualifyInner() {
		String url = HttpConfigSchema.getServerAccountUrl()
				+ "/userLotteryQualifyController/getUserLotterQualify.do";
		Bundle b = new Bundle();
		b.putString("userID", WK.getWKApplication().getLoginUserId());
		HPackage pack = HPackageFactory.get(url, b,null);
		pack.setClassofT(SimpleResult.class);
		pack.setMessageListener(new MessageListener() {

			@Override
			public void onMessage(Object message, HttpRequest.HHttpResponse response) {
				if(checkSimpleResult(message, response)){
					SimpleResult sr = (SimpleResult) message;
					getUserLotterQualifyInBusiness(sr);
				} else {
					// The OK event carries msg and map on success; the FAIL event carries a failure string,
					// either ERR_SHOW_NO_MSG, the server msg or the exception text.
					WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_FAIL, ERR_SHOW_NO_MSG);
				}
			}

			// Transport failures send the exception text to the FAIL event, so listeners see the
			// same event for both kinds of failure.
			@Override
			public void onFailed(HttpResponseException err) {
				Log.e("SubjectManager", "the getUserLotterQualify  is err:"+err.toString());
				WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_FAIL, err.toString());
				
			}
		});
		HPackageFactory.exec(pack);
	}

	/**
	 * Only isResult decides between the events; a null map still goes out with the OK event.
	 */
	private void getUserLotterQualifyInBusiness(SimpleResult sr) {
		boolean result = sr.isResult();
		if (result) {
			LotteryQuality lq = sr.getMap();
			if(lq != null){
				// 可用次数
				lq.getUserLotteryQualify_availableNumber();
			}
			Log.e("SubjectManager", "getUserLotterQualify is ok......" + sr.isResult() + ";msg:"
					+ sr.getMsg() +";map:"+sr.getMap());
			
			WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_OK, sr.getMsg(),sr.getMap());
		}else{
			WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_FAIL, sr.getMsg());
		}
	}
	
	/*
	 * userLotteryQualifyController/useLuckDraw.do
	 * POST参数 : userID, luckDrawType
	 */
	public void useLuckDraw(int luckDrawType){
		// luckDrawType is captured by the Runnable and reaches the listener, which writes it back
		// onto the result.
		WK.getWKEngine().getHttpCenter().getHandler().post(new Runnable() {
			@Override
			public void run() {
				useLuckDrawInner(luckDrawType);
			}
		});
	}
	
	private void useLuckDrawInner(final int luckDrawType) {
		String url = HttpConfigSchema.getServerAccountUrl()
				+ "/userLotteryQualifyController/useLuckDraw.do";
		Bundle b = new Bundle();
		String userId = WK.getWKApplication().getLoginUserId();
		Log.d("SubjectManager", "userId :"+userId+";luckDrawType:"+luckDrawType);
		b.putString("userID", userId);
		// The type is sent as a string form parameter; for example, 2 becomes "2".
		b.putString("luckDrawType", String.valueOf(luckDrawType));
		// Unlike the other two requests, this one is sent as a POST.
		HPackage pack = HPackageFactory.post(url, b,null);
		pack.setClassofT(SimpleResult.class);
		pack.setMessageListener(new MessageListener() {

			@Override
			public void onMessage(Object message, HttpRequest.HHttpResponse response) {
				if(checkSimpleResult(message, response)){
					SimpleResult sr = (SimpleResult) message;
					// Logs the request type and the parameters actually sent, read from the
					// response's request.
					Log.d("SubjectManager", "http type:"+response.getRequest().getRequestType()+";p:"+response.getRequest().getParams());
					useLuckDrawInBusiness(sr,luckDrawType);
				} else {
					// The draw has its own OK and FAIL events, mirroring the
					// qualification pair.
					WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_USE_LUCK_DRAW_FAIL, ERR_SHOW_NO_MSG);
				}
			}

			@Override
			public void onFailed(HttpResponseException err) {
				Log.e("SubjectManager", "the useLuckDraw  is err:"+err.toString());
				WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_USE_LUCK_DRAW_FAIL, err.toString());
				
			}
		});
		HPackageFactory.exec(pack);
	}
	
	/**
	 * As in the qualification handler, the choice between the OK and FAIL events rests only on
	 * isResult.
	 */
	private void useLuckDrawInBusiness(SimpleResult sr,int luckDrawType) {
		boolean result = sr.isResult();
		if (result) {
			sr.getMsg();
			LotteryQuality lq = sr.getMap();
			// Stores the requested type on the result so that listeners of the OK event can tell which
			// draw it answers.
			if(lq != null)
				lq.setLuckDrawType(luckDrawType);
			Log.e("SubjectManager", "useLuckDraw is ok......" + sr.isResult() + ";msg:"
					+ sr.getMsg() +";map:"+sr.getMap());
			WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_USE_LUCK_DRAW_OK, sr.getMsg(),sr.getMap());
		}else{
			WukongEngine.getInstance().getUiCenter().subject_event.fireEvent(MessageDataKey.UI_USE_LUCK_DRAW_FAIL, sr.getMsg());
		}
	}
	
	/**
	 * Returns true only when message is a SimpleResult; null and any other type give false. The
	 * URL is read from response first for the log, so response must not be null.
	 */
	private boolean checkSimpleResult(Object message,HttpRequest.HHttpResponse response){
		boolean result = false;
		String key = response.getRequest().getUrl();
		if(message == null){
			Log.e("SubjectManager", key+" message is null...");
		} else if(message instanceof SimpleResult){
			Log.e("SubjectManager", key+" the message  is SimpleResult");
			result = true;
		} else{
			Log.e("SubjectManager", key+" the message  is not SimpleResult");
		}
		return result;
	}
}
