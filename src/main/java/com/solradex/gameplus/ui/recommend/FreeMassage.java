package com.solradex.gameplus.ui.recommend;

import android.os.Bundle;
import android.view.View;

import com.solradex.gameplus.R;
import com.solradex.gameplus.ui.base.BaseActivity;

/**
 * 免流量下载服务说明
 */
public class FreeMassage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_massage);
		findViewById(R.id.free_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
