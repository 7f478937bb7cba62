/*
 * Shows one user message. Its subject, text and send time come from the extras MSG_SUBJECT_,
 * MSG_COMMENT_ and MSG_SEND_TIME_ that GameCenterMessage puts on the intent, and the back button
 * closes the screen.
 */
package com.solradex.gameplus.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.ui.base.BaseActivity;

public class Activity_message_detail extends BaseActivity {
	private TextView user_message_title;
	private TextView user_message_content;
	private TextView user_message_time;

	private String MSG_SUBJECT_;
	private String MSG_COMMENT_;
	private String MSG_SEND_TIME_;
	private ImageButton detail_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// A missing key reads as null. setText shows that as empty text for the subject and body,
		// while the concatenation below turns a missing time into the word null after the label.
		Bundle bundle = getIntent().getExtras();  
        MSG_SUBJECT_ = bundle.getString("MSG_SUBJECT_");  
        MSG_COMMENT_ = bundle.getString("MSG_COMMENT_"); 
        MSG_SEND_TIME_ = bundle.getString("MSG_SEND_TIME_"); 
		
		user_message_title = (TextView) findViewById(R.id.user_message_title);
		user_message_time = (TextView) findViewById(R.id.user_message_time);
		user_message_content = (TextView) findViewById(R.id.tv_message_content);
		user_message_title.setText(MSG_SUBJECT_);
		user_message_content.setText(MSG_COMMENT_);
		user_message_time.setText("发件时间：" + MSG_SEND_TIME_);
		
		detail_btn_back = (ImageButton) findViewById(R.id.detail_btn_back);
		detail_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_message_detail.this.finish();
				
			}
		});
	}
}
