/*
 * Reads the stored login id, requests that user's personal messages through ConnectManager and, on
 * a response code of "1", fills the ListView with a GameCenterMessage adapter over the returned
 * list. The back button closes the screen.
 */
package com.solradex.gameplus.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.entity.UserMessageInfo;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Message list screen. It reads the stored login id and lists that user's messages.
 */
public class Message_List extends BaseActivity{
	private static final String TAG = "Message_List";
	private ImageButton backButton;
	private ListView lv_message;
	ArrayList<UserMessageInfo> items_l = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		// Falls back to null when no login id is stored; that value is passed to the request
		// unchanged.
		userid = ContextUtil.getSP(getApplicationContext()).
				getString("USER_LOGIN_ID", null);
		lv_message = (ListView) findViewById(R.id.lv_message_list);
		list_message(userid);
		
		backButton = (ImageButton) findViewById(R.id.message_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void list_message(String userid) {
		LogUtils.i(TAG, "--name:" + userid);
		ConnectManager.getInstance().getPersonalMsg(userid, new IConnectResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				// Any other response code leaves the list without an adapter, with no message to
				// the user.
				if ("1".equals(mapData.get("resCode"))) {
					// Kept in a field as well as handed to the adapter.
					items_l = (ArrayList<UserMessageInfo>) mapData.get("items_l");
					lv_message.setAdapter(new GameCenterMessage(getApplicationContext(), items_l));
				}
			}
		});
	}
	
}
