/*
 * Lists the gift packs for the logged-in user. onCreate reads the login id and phone number from
 * shared preferences, sends a user without an id to LoginActivity, shows the progress bar and asks
 * GiftManager for all gifts. The callback either fills the ListView through a LibaoHallAdapter or
 * hides the list and shows a default image that closes the screen when tapped. The default image
 * appears on an empty list, an error code or a missing code. onResume refreshes the adapter, and
 * both onCreate and onDestroy clear WukongApplication.singleGift.
 */
package com.solradex.gameplus.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.business.GiftManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.utls.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LiBaoHallActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "LiBaoHallActivity";
	private String userid;
	private String user_login_num;
	private LibaoHallAdapter hallAdapter=null;
	private ListView libao_hall;
	private ImageButton hall_btn_back;
	private RelativeLayout rl_libao_hall;
	private ImageView libaohall_defalut_bg;
	private ProgressBar libao_pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libao_hall);
		// a gift left by details opened elsewhere is not this hall's claim
		WukongApplication.singleGift = null;
		
		libao_hall = (ListView) findViewById(R.id.libao_hall_list);
		hall_btn_back = (ImageButton) findViewById(R.id.detail_btn_back);
		hall_btn_back.setOnClickListener(this);
		rl_libao_hall = (RelativeLayout) findViewById(R.id.rl_libao_hall);
		libaohall_defalut_bg = (ImageView) findViewById(R.id.libao_hall_default_bg);
		libaohall_defalut_bg.setOnClickListener(this);
		
		libao_pb = (ProgressBar)findViewById(R.id.libao_pb);
		
		// USER_LOGIN_ID decides whether to go to login here, while getGiftCenter queries with the
		// id from GiftManager.getMyUserId. The phone number is only handed to the adapter.
		userid = ContextUtil.getSP(getApplicationContext()).getString("USER_LOGIN_ID", null);
		Log.i(TAG, "个人中心获取到的USERID-"+userid);
		
		user_login_num = ContextUtil.getSP(getApplicationContext()).getString("USER_LOGIN_NUM", null);
		Log.i(TAG, "个人中心获取到的手机号-"+user_login_num);
		
		if(userid==null){
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
		Log.i(TAG, "mag==执行完后的结果-0");
		libao_pb.setVisibility(View.VISIBLE);
		getGiftCenter();
		Log.i(TAG, "mag==执行完后的结果-1");
	}
	@Override
	protected void onResume() {
		// refresh runs before super.onResume. Once an adapter exists, it redraws the list each
		// time the screen comes back.
		refresh();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		libao_pb.setVisibility(View.GONE);
		WukongApplication.singleGift = null;
		super.onDestroy();
	}
	public void getGiftCenter() {
		// This local id shadows the field and is the one sent with the request and given to the
		// adapter.
		String userid = GiftManager.getInstance().getMyUserId(this);
		Log.i(TAG, "getGiftCenter ==userid-" + userid);
		GiftManager.getInstance().getAllGift(userid, new IConnectResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				try {
					String code = (String) mapData.get("resCode");
					Log.i(TAG, "resCode ==" + code);
					// resCode "1" means success. Any other code and a missing code both end in the
					// same empty state: progress bar and list hidden, default image shown.
					if (code != null) {
						if ("1".equals(code)) {
							libao_pb.setVisibility(View.GONE);
							// items_l is cast unchecked. A wrong type or a missing list throws,
							// and the catch below only logs it, so the list stays unfilled.
							ArrayList<UserGift> items_l = (ArrayList<UserGift>) mapData.get("items_l");
							Log.i(TAG, "items_1==" + items_l);
							Log.i(TAG, "items_1的长度==" + items_l.size());
							// An empty list shows the default image but still goes on to set an
							// adapter on the hidden list.
							if(items_l.size()==0){
								libao_pb.setVisibility(View.GONE);
								rl_libao_hall.setVisibility(View.GONE);
								libaohall_defalut_bg.setVisibility(View.VISIBLE);
							}
							// The adapter is built once; a later call reuses it, together with the
							// list it was first given.
							if(hallAdapter == null){
								hallAdapter = new LibaoHallAdapter(getApplicationContext(), items_l, userid, user_login_num, libao_pb,LiBaoHallActivity.this);
							} 
							libao_hall.setAdapter(hallAdapter);
						} else {
							// 返回数据为错误的情况
							libao_pb.setVisibility(View.GONE);
							rl_libao_hall.setVisibility(View.GONE);
							libaohall_defalut_bg.setVisibility(View.VISIBLE);
							Log.i(TAG, "错误信息==" + mapData.get("resDesc"));
							Log.i(TAG, "else==--+执行了吗？");
						}
					} else {
						// 系统错误
						libao_pb.setVisibility(View.GONE);
						rl_libao_hall.setVisibility(View.GONE);
						libaohall_defalut_bg.setVisibility(View.VISIBLE);
						Log.i(TAG, "错误信息==" + mapData.get("resDesc"));
						Log.i(TAG, "else==--+执行了吗？");				
					}
				} catch (Exception e) {
					Log.i(TAG, "exception=====");
					e.printStackTrace();
				}				
			}

			
		});
		Log.i(TAG, "mag==执行完后的结果");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button, the default image and the list's own id all close the screen.
		case R.id.detail_btn_back:
			finish();
		case R.id.libao_hall_default_bg:
			finish();
			break;
		case R.id.libao_hall_list:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing until a successful response has created the adapter. After that it hides the
	 * progress bar and redraws the rows from the adapter's data.
	 */
	public void refresh() {
		if(hallAdapter!=null){
			libao_pb.setVisibility(View.GONE);
			hallAdapter.notifyDataSetChanged();
		}
	}
}
