/*
 * Adapter that fills one list row per UserMessageInfo, showing its subject and send time. Tapping
 * the row or its more icon opens Activity_message_detail with the message's subject, text and
 * time. Rows are reused through a ViewHolder kept in the view's tag. The list passed in is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.solradex.gameplus.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.ui.entity.UserMessageInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GameCenterMessage extends BaseAdapter {
	private List<UserMessageInfo> messages;
	private Context mcontext;
	private FinalBitmap finalBitmap;

	public GameCenterMessage(Context context, List<UserMessageInfo> messages) {
		this.messages = messages;
		this.mcontext = context;
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {

		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so positions, not ids, are what tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_user_center_item_1, null);
			holder = new ViewHolder();
			holder.iv_icon_more = (ImageView) convertView
					.findViewById(R.id.iv_icon_more);
			holder.iv_message_icon = (ImageView) convertView
					.findViewById(R.id.iv_message_icon);
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.tv_message_title = (TextView) convertView
					.findViewById(R.id.tv_message_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserMessageInfo message = messages.get(position);


		// Listeners are set again on every call, recycled rows included, so each one captures the
		// message now at this position rather than the one the row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext,Activity_message_detail.class);
				intent.putExtra("MSG_SUBJECT_", message.MSG_SUBJECT_);
				intent.putExtra("MSG_COMMENT_", message.MSG_COMMENT_);
				intent.putExtra("MSG_SEND_TIME_", message.MSG_SEND_TIME_);
				
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not an activity,
				// such as an application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(intent); 
			}
		});
		// Titles longer than 20 characters are cut to their first 20: a 25-character subject shows
		// characters 0 to 19.
		if (message.MSG_SUBJECT_.length()>20) {
			holder.tv_message_title.setText(message.MSG_SUBJECT_.substring(0, 20));
		}else{
			holder.tv_message_title.setText(message.MSG_SUBJECT_);
		}
		
		holder.tv_message_time.setText(message.MSG_SEND_TIME_);
		// The more icon opens the same detail screen, with the same three extras, as a tap on the
		// row.
		holder.iv_icon_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext,Activity_message_detail.class);
				intent.putExtra("MSG_SUBJECT_", message.MSG_SUBJECT_);
				intent.putExtra("MSG_COMMENT_", message.MSG_COMMENT_);
				intent.putExtra("MSG_SEND_TIME_", message.MSG_SEND_TIME_);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(intent); 
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon_more;
		ImageView iv_message_icon;
		TextView tv_message_time;
		TextView tv_message_title;

	}
}
