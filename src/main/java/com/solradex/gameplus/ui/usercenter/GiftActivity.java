package com.solradex.gameplus.ui.usercenter;

import android.os.Bundle;

import com.solradex.gameplus.R;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.fragment.GiftExchange;

/**
 * Shows a gift's redeem code; GiftExchange reads this activity's extras.
 */
public class GiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.gift_container, new GiftExchange()).commit();
		}
	}
}
