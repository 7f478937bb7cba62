/*
 * Shows the games that match a search word and lets the user search again from the same screen.
 * onCreate reads the search_name extra, shows it in the box, trims it and calls searchGameList.
 * That callback swaps a new GameHomeAdapter into the ListView. The keyboard send or Enter path
 * runs search(), which restarts this activity with the new word, while the btn_search_duo button
 * reloads the list in place. A touch listener on the box clears its text when its right edge is
 * tapped.
 */
package com.solradex.gameplus.ui.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.ColorEggManager;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSearchDetailsActivity extends BaseActivity implements View.OnClickListener {

	// 用于打印日志用的TAG
	private static final String TAG = "GameSearchDetailsActivity";
	/**
	 * Kept between searches so the previous adapter's destroy() can run before a new one replaces
	 * it.
	 */
	GameHomeAdapter adapter;
	private ListView nlist;
	private EditText txt_search;
	private ImageButton back;
	private ImageButton btn_geren;
	private ImageButton btn_search;
	private TextView txt_name;
	/**
	 * 消除搜索texe
	 */
	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger-up inside the rightmost 88 pixels, non-empty text is cleared and the touch
			// is consumed; for example, with a width of 600 a tap at x 530 is past 512 and clears
			// the box. Any other touch returns false, so the box handles it normally.
			boolean isConsume = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					if (curX > v.getWidth() - 88) {
						// 判断输博文框内容不能为空
						if (!TextUtils.isEmpty(txt_search.getText())) {
							txt_search.setText("");

							// The input type is set to TYPE_NULL while the box's own touch handler
							// runs, so the tap moves the cursor without opening the soft keyboard;
							// it is then restored so typing still works.
							int cacheInputType = txt_search.getInputType();// backup
							// the
							// input
							// type

							txt_search.setInputType(InputType.TYPE_NULL); // disable
							// soft
							// input

							txt_search.onTouchEvent(event); // call native handler

							txt_search.setInputType(cacheInputType);// restore
							// input
							// type
							isConsume = true;

						}
					}
					break;
			}
			return isConsume;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_search_details);
		// 初始化view组件
		initview();
		enter();
		// All three launchers of this screen in these files put search_name in the extras.
		String searchName = getIntent().getExtras().getString("search_name");
        if(searchName!=null&&!searchName.equals("")){
        	// The box shows the word as received, while the query below uses it trimmed; a padded
        	// hot word such as "  海贼王  " is displayed padded but sent as "海贼王".
        	txt_search.setText(searchName);
		LogUtils.i(TAG, "strParam: "+searchName);
		searchName = searchName.trim();
		
		if(searchName!=null){
			checkNetwork();
			searchGameList(searchName);
			
		}else{
			String s="飞";
			checkNetwork();
			searchGameList(s);
		}
        	}else{
        		LogUtils.i(TAG, "搜索关键字不能为空。。");
        		// With an empty word no request is made, so the list stays empty until the user
        		// searches again.
        		Toast.makeText(getApplicationContext(), "搜索关键字不能为空。。", Toast.LENGTH_LONG).show();
        	}
	}
	private void enter() {
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (
						actionId == EditorInfo.IME_ACTION_SEND ||
								event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					search();

				}
				return false;
			}
		});
	}
	/**
	 * A new instance of this activity is started with the new word and the current one is
	 * finished, so repeated keyboard searches do not pile up details screens.
	 */
	private void search(){
		String s_name=txt_search.getText().toString();
		if(s_name!=null&&!s_name.equals("")){
			// On a colour-egg match no restart happens and the current results stay on screen.
			if (!ColorEggManager.getInstance().containColorEgg(s_name.toLowerCase(), this)) {
				LogUtils.i(TAG, ""+s_name);
				Intent intent = new Intent(getApplicationContext(), GameSearchDetailsActivity.class);
				intent.putExtra("search_name",  s_name);
				startActivity(intent);
				finish();
			}
		}else{
			LogUtils.i(TAG, "搜索关键字不能为空。。");
			Toast.makeText(getApplicationContext(), "搜索关键字不能为空。。", Toast.LENGTH_LONG).show();
		}
	}
	private void hide() {
		txt_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Toast.makeText(getApplicationContext(), "没有搜索到相关的游戏",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}



	private void initview() {
		// 获取组件
		nlist = (ListView) findViewById(R.id.xListView);
		txt_search = (EditText) findViewById(R.id.txt_search);
		back=(ImageButton)findViewById(R.id.imgBtn_back);
		back.setOnClickListener(this);
		btn_geren=(ImageButton)findViewById(R.id.btn_geren);
		btn_geren.setOnClickListener(this);
		// In this layout the search button has the id btn_search_duo, and onClick switches on that
		// id.
		btn_search=(ImageButton)findViewById(R.id.btn_search_duo);
		btn_search.setOnClickListener(this);
		txt_name=(TextView) findViewById(R.id.txt_name);
		// Attaches the right-edge clear behaviour described on txtSearch_OnTouch.
		txt_search.setOnTouchListener(txtSearch_OnTouch);
		txt_search.setFocusable(true);
		txt_search.setFocusableInTouchMode(true);
		txt_search.requestFocus(); 
	}


	/**
	 * Runs for both the initial word and the in-place button search. A successful result with a
	 * null list returns early and keeps the previous results; a non-"1" code shows resDesc in a
	 * toast and also leaves the list unchanged.
	 */
	public void searchGameList(String s_name){
		ConnectManager.getInstance().gameSearchList(s_name,new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");//获取返回的状态码
				if ("1".equals(code)) {//状态码成功
					ArrayList<DownloadFileInfo> items_l =
							(ArrayList<DownloadFileInfo>) mapData.get("items");
					if (items_l == null) {
						return;
					}
					// The adapter is null on the first result, so destroy() only runs when a later
					// search replaces an existing list.
					if(adapter!=null){
						adapter.destroy();
					}
					adapter = new GameHomeAdapter(GameSearchDetailsActivity.this, items_l, GameSearchDetailsActivity.this, 6, 6);
					nlist.setAdapter(adapter);
				} else {//失败加载数据
					Toast.makeText(getApplicationContext(),(String)mapData.get("resDesc"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Builds an alert with the system alert icon, the login_fail title, the given message and one
	 * positive button that runs the listener.
	 */
	public void showErrorDialog(String warning, String btnTxt, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setMessage(warning); // 设置内容
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.login_fail)).setPositiveButton(btnTxt, listener);
		builder.show();
	}

	DialogInterface.OnClickListener exitMe = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBtn_back:
				LogUtils.i(TAG, "------>>>finish");
				finish();
				break;
			case R.id.btn_geren: //个人中心
				Intent intent =new Intent(getApplicationContext(),LoginActivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			// Unlike search(), this path sends the raw text with no trim, no empty check and no
			// color-egg check. It updates the list in place without restarting the activity.
			case R.id.btn_search_duo:
				String s_name=txt_search.getText().toString();
				LogUtils.i(TAG, ""+s_name);
				if(s_name!=null){
					checkNetwork();
					searchGameList(s_name);
				}else{
					String s="飞";
					checkNetwork();
					searchGameList(s);
				}
				break;
		}
	}
}
