/*
 * Shows a search box above a grid of hot search words, which are fetched from the server each time
 * the screen comes to the front. onCreate wires the views and the keyboard action. onResume then
 * either reports that there is no network or calls gameSearchHotKeyList. That callback caches the
 * raw response text in shared preferences under C_SEARCH_CHI, fills the grid with a
 * SearchCiAdapter and hides the progress bar. Pressing send, Enter or the search button runs
 * search(), which hands the typed word to GameSearchDetailsActivity and closes this screen.
 */
package com.solradex.gameplus.ui.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.ColorEggManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.HashMap;

public class GameSearchActivity extends BaseActivity implements View.OnClickListener {

	// 用于打印日志用的TAG
	private static final String TAG = "GameSearchActivity";
	private GridView gridView1_rec;
	private SearchCiAdapter adapter;
	/**
	 * Stays visible until the hot-word request answers or the network check fails; both paths hide
	 * it.
	 */
	private ProgressBar progressBar1;
	private EditText txt_search;
    private ImageButton back;
    private ImageButton btn_geren;
    private ImageButton btn_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_search);
		// 初始化view组件
		initview();
		enter();
	}

	/**
	 * The hot words are loaded here rather than in onCreate, so they reload whenever the screen
	 * returns to the foreground, for example after the login screen opened by btn_geren.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initview() {
		// 获取组件
		gridView1_rec = (GridView) findViewById(R.id.gridView1_rec);
		progressBar1 = (ProgressBar) findViewById(R.id.my_progressBar1);
		txt_search = (EditText) findViewById(R.id.txt_search);
        back=(ImageButton)findViewById(R.id.imgBtn_back);
        back.setOnClickListener(this);
        btn_geren=(ImageButton)findViewById(R.id.btn_geren);
        btn_geren.setOnClickListener(this);
        btn_search=(ImageButton)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        // Puts the cursor in the search box as soon as the screen opens.
        txt_search.setFocusable(true);  
        txt_search.setFocusableInTouchMode(true);  
        txt_search.requestFocus();  
	}
	private void initData() {
		LogUtils.i(TAG, "--onClick:  INDEX_GAME_LIST");
		
		// The cached value is only logged below; the grid is always filled from a fresh request,
		// never from this cache.
		String s = ContextUtil.getSP(this).getString("C_SEARCH_CHI", null);
		Log.i(TAG, "太太太太太======"+s);
		// 判断网络状态
		if (!ContextUtil.checkNetworkConnection(this, true)) {
			Msg.t(this, "当前无网络，无法获取热词。");
			progressBar1.setVisibility(View.GONE);
		}
		else {
			gameSearchHotKeyList();
		}

	}
	private void enter() {
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // IME actions can arrive with a null event, hence the null check before reading
		        // the key code; either the send action or an Enter key starts a search.
		        if (
		        		actionId == EditorInfo.IME_ACTION_SEND ||
		        		event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		        	Log.i(TAG, "enter()方法=="+txt_search);
		        	search();

		        }
		        // Returning false leaves the action unconsumed, so the editor's default handling
		        // still runs after search().
		        return false;
		    }
		});
	}
	private void search(){
		String s_name=txt_search.getText().toString();
        Log.i(TAG, "s_name=="+s_name);
		Log.i(TAG, "search()==s_name="+s_name);
		// Only the empty string is rejected; the text is not trimmed, so a word like "  abc " is
		// passed on as typed.
		if(s_name!=null&&!s_name.equals("")){
    		// The lowercased word is checked against the colour eggs; on a match nothing else
    		// happens here and this screen stays open.
    		if (!ColorEggManager.getInstance().containColorEgg(s_name.toLowerCase(), this)) {
			LogUtils.i(TAG, ""+s_name);
			Intent intent = new Intent(getApplicationContext(), GameSearchDetailsActivity.class);
			intent.putExtra("search_name",  s_name);
		  	startActivity(intent);
		  	// This screen is closed once the details screen is started, so Back from the details
		  	// screen does not return here.
		  	finish();
		  	}
		  	}else{
		  		LogUtils.i(TAG, "搜索关键字不能为空。。");
				Toast.makeText(getApplicationContext(), "搜索关键字不能为空。。", Toast.LENGTH_LONG).show();
		  	}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_search, menu);
		return true;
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
	          case R.id.btn_search:
	        	  search();
	        	  break;
	          }
	    }
	public void gameSearchHotKeyList(){

		ConnectManager.getInstance().gameSearchHotKeyList(new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				// Only the string "1" counts as success; "1".equals also sends a null resCode to
				// the failure branch instead of throwing.
				String code = (String) mapData.get("resCode");//获取返回的状态码
				if ("1".equals(code)) {//状态码成功
					//缓存游戏汉字列表存储数据
					ContextUtil.getSP(GameSearchActivity.this.getApplication()).edit().putString("C_SEARCH_CHI", (String)mapData.get("resStr")).commit();
					String[] items_l = (String[])mapData.get("items");
					// Null items hides the progress bar here, since it returns before the line below.
					if (items_l == null) {
						progressBar1.setVisibility(View.GONE);
						return;
					}
					adapter = new SearchCiAdapter(getApplicationContext(), items_l);
					gridView1_rec.setAdapter(adapter);
				} else {//失败加载数据

					Toast.makeText(GameSearchActivity.this.getApplication(), "the resCode:"+code+mapData.get("resDesc"), Toast.LENGTH_LONG).show();
					// 失败时清空本地缓存
					ContextUtil.getSP(GameSearchActivity.this.getApplication()).edit().putString("C_SEARCH_CHI", null).commit();
				}
				// Reached after both a non-null success and a failure, so the spinner hides in
				// either case.
				progressBar1.setVisibility(View.GONE);
			}
		});
	}
}
