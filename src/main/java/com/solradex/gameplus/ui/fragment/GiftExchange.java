/*
 * Shows a gift's redeem code and lets the user copy it or close the screen. onAttach reads the
 * gift id and code from the hosting activity's intent extras. A code passed in is saved through
 * GiftManager under the gift id, and without one the code saved earlier for that id is used.
 * onAttach runs before onCreateView, so the code is already set when initView puts it on screen.
 */
package com.solradex.gameplus.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.GiftManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.utls.StringUtils;

public class GiftExchange extends Fragment implements View.OnClickListener {
	private Button ge_bt_copy;
	private ImageButton ge_iv_x;
	private TextView gift_tv_exchange;
	private TextView ge_tv_alreadycopy;


	/**
	 * Filled only in onAttach; spree stays null when the extras or the gift id are missing.
	 */
	private String giftId,userNum,spree;

	/**
	 * Reads the activity's intent extras, not the fragment's arguments; with no extras nothing is
	 * set and no error is shown.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle arguments = getActivity().getIntent().getExtras();
		if(arguments!=null){
			userNum = arguments.getString("user_login_num");
			spree =  arguments.getString("redeemCodes");
			giftId = arguments.getString("giftid");
			// No gift id means the code can be neither saved nor looked up, so only the error
			// shows.
			if(StringUtils.isEmpty(giftId)){
				showErr();
			}else{
				// A passed-in code overwrites what is saved for this gift, so reopening without
				// one still finds it.
				if(!StringUtils.isEmpty(spree)){
					saveSpree(giftId, spree);
				}else{
					spree = getSpree(giftId);
				}
				// The error also shows when neither the extras nor the saved data held a code.
				if(StringUtils.isEmpty(spree)){
					showErr();
				}
			}
			
		}
	}

	private void showErr() {
		Msg.t(getActivity(), "数据错误");
	}
	
	/**
	 * Public and static, so it needs no fragment instance.
	 */
	public static void saveSpree(String giftId,String spree){
		GiftManager.getInstance().saveSpree(giftId, spree);
	}
	
	private static String getSpree(String giftId){
		return GiftManager.getInstance().getSpree(giftId);
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gift = inflater.inflate(R.layout.giftexchange, null, false);
		initView(gift);
		return gift;
	}

	private void initView(View gift) {
		ge_bt_copy = (Button) gift.findViewById(R.id.ge_bt_copy);
		ge_iv_x = (ImageButton) gift.findViewById(R.id.ge_iv_x);
		gift_tv_exchange= (TextView) gift.findViewById(R.id.gift_tv_exchange);
		ge_tv_alreadycopy= (TextView) gift.findViewById(R.id.ge_tv_alreadycopy);
 
		// With no code the text view keeps its layout text.
		if(spree!=null){
			gift_tv_exchange.setText(spree);
		}
		
		ge_bt_copy.setOnClickListener(this);
		ge_iv_x.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ge_bt_copy:
			// After a copy the button is swapped for the copied label, so each screen copies at
			// most once.
			if(spree!=null){
				copy(spree, getActivity());
				ge_bt_copy.setVisibility(View.GONE);
				ge_tv_alreadycopy.setVisibility(View.VISIBLE);
				Msg.t(getActivity(),"兑换码已经复制"+spree);
			}else{
				Msg.t(getActivity(),"没有获取到兑换码");
			}

			break;	

		case R.id.ge_iv_x:
			// finish is called first; overridePendingTransition then sets the closing fade.
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.hold, R.anim.abc_fade_out);// 画面转换效果
			break;
		default:
			break;
		}

	}
	/**
	 * Uses the android.text ClipboardManager, whose setText replaces the clipboard's text with the
	 * code.
	 */
	private void copy(String content, Context context) { 
		ClipboardManager cm = (ClipboardManager) context .getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
	}
}
