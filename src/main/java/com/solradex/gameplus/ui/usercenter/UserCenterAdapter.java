/*
 * Feeds a ListView with one row per UserGift, showing the gift name, the game name and an icon
 * that FinalBitmap loads from the gift's image URL. Rows are recycled through a ViewHolder kept in
 * the view tag. Each bind re-attaches two click handlers that capture that row's gift: a tap on
 * the row opens LibaoDetailsActivity, and the row button records the gift id and redeem codes
 * through GiftExchange.saveSpree, then opens GiftActivity. Both launches carry the user_login_num
 * given to the constructor.
 */
package com.solradex.gameplus.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.fragment.GiftExchange;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人中心礼包列表适配器
 */

public class UserCenterAdapter extends BaseAdapter {
	private final static String TAG ="_messer_MY_4_Adapter";
	
	private List<UserGift> gifts;
	private Context context;
	private String user_login_num;
	private Activity activity;
	
	private FinalBitmap finalBitmap;
	
	/**
	 * Leaves user_login_num and activity null, so the intent extras then carry a null login
	 * number.
	 */
	public UserCenterAdapter(Context context, List<UserGift> items_l) {
		this(context, items_l, null, null);
	}

	public UserCenterAdapter(Context context, List<UserGift> gifts, String user_login_num,
			Activity activity) {
		super();
		this.gifts = gifts;
		this.context = context;
		this.user_login_num = user_login_num;
		this.activity = activity;
		// One FinalBitmap per adapter, built from the given context and used for every row's icon.
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;// viewHolder优化
		View v = convertView;

		// A row is inflated only when no recycled view is offered. Its four child views are looked
		// up once and stored in the tag, so later binds skip findViewById.
		if (v == null) {
			// 获得布局
			v = LayoutInflater.from(context).inflate(
					R.layout.activity_user_center_item, null);
			vh = new ViewHolder();

			vh.game_name = (TextView) v.findViewById(R.id.tv_game_name);
			vh.gamelibao_name = (TextView) v.findViewById(R.id.tv_gamelibao_name);
			vh.iv_icon_more = (ImageView) v.findViewById(R.id.iv_icon_more);
			vh.item_button = (Button) v.findViewById(R.id.tv_itemlist_item_button);

			/* 存储一次获得数据即可 */
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		
		final UserGift gift = gifts.get(position);

		Log.i(TAG, "gift ==" + gift);
		Log.i(TAG, "gift == " + gift.id);
		Log.i(TAG, "我的礼包的==头像地址" +gift.baghallImg);
		
		// Listeners are set again on every bind because a recycled row would otherwise still point
		// at the gift it showed earlier.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, LibaoDetailsActivity.class);
				intent.putExtra("usergift", gift);
				intent.putExtra("user_login_num", user_login_num);
				intent.putExtra("state", 3);
				// The adapter may hold an application context (User_Center passes one), and
				// starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
    
		//礼包的名称
		vh.gamelibao_name.setText(gift.name);
		vh.item_button.setBackgroundResource(R.drawable.button_style_list_item_button);

		// The icon is requested only when a URL is present; otherwise a recycled row drops the
		// icon it showed before.
		if (gift.baghallImg != null) {
			
			finalBitmap.display(vh.iv_icon_more , gift.baghallImg,
					R.drawable.icon_detail, R.drawable.icon_logo_cry, true);
		} else {
			vh.iv_icon_more.setImageDrawable(null);
		}
	
		vh.item_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent =new Intent(context, GiftActivity.class);
				intent.putExtra("usergift", gift);
				intent.putExtra("giftid", gift.id);
				intent.putExtra("user_login_num", user_login_num);
				intent.putExtra("redeemCodes", gift.redeemCodes);
				
				Log.i(TAG,"gift.redeemCodes"+gift.redeemCodes);
				
				intent.putExtra("state",1);
				// Saves the gift id and redeem codes through GiftExchange before launching; the
				// same codes also travel in the intent.
				GiftExchange.saveSpree(gift.id, gift.redeemCodes);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// The fade/hold transition is applied through the hosting activity, because the
				// launch itself went through the context.
				activity.overridePendingTransition(R.anim.fade , R.anim.hold);
				Log.i(TAG, "头像地址" +gift.baghallImg);
				
			}
		});
		
		vh.game_name.setText(gift.gameName);
		
		return v;
	}

	class ViewHolder {

		TextView game_name;
		TextView gamelibao_name;
		ImageView iv_icon_more;
		Button item_button;

	}
	
}
