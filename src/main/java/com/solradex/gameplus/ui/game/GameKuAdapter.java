/*
 * Binds a list of game categories to rows that show the category name, its game count in
 * parentheses and an icon fetched through FinalBitmap. Tapping a row logs a category event through
 * StatusDataWrapper when the context is an Activity. It then opens GameKuListActivity for that
 * category, passing the category's id and name as extras.
 */
package com.solradex.gameplus.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.mise.StatusDataWrapper;
import com.solradex.gameplus.ui.entity.GameKu;
import com.solradex.gameplus.utls.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GameKuAdapter extends BaseAdapter {
	private List<GameKu> game_info;
	private Context context;
	private FinalBitmap finalBitmap;

	private final static String TAG = "GameKuAdapter";

	public GameKuAdapter(Context context, List<GameKu> game_info) {
		super();
		this.game_info = game_info;// 数据源
		this.context = context;// 上下文
		// One loader, created from the given context, serves the icon of every row.
		finalBitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {

		return game_info.size();
	}

	@Override
	public Object getItem(int position) {

		return game_info.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A row is inflated only when the list offers no view to recycle; the child views are
		// looked up again on every call.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_game_ku,
					null);
		}
		// 加载图标
		ImageView imglog = (ImageView) v.findViewById(R.id.img_log);
		// 分类名称
		TextView txt_name_ = (TextView) v.findViewById(R.id.txt_name_);

		// 分类名称--游戏数量
		TextView textView1_num = (TextView) v.findViewById(R.id.textView1_num);
		final GameKu ku = game_info.get(position);
		txt_name_.setText("" + ku.name);// 分类名
		textView1_num.setText("(" + ku.countGame + ")");// 分类名称--游戏数量

		LogUtils.i(TAG, "game ku image uri " + ku.iconNamePhone);
		// An empty icon address skips the request. Otherwise the first drawable shows while the
		// icon loads and the second shows if loading fails.
		if (!ku.iconNamePhone.equals("")) {
			// 加载图标,显示从服务器拿回来的图片地址到imageview
			finalBitmap.display(imglog, ku.iconNamePhone,R.drawable.icon_detail,R.drawable.icon_logo_cry,true);
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception in logging or launching is caught and logged, so a failed tap
				// leaves the list as it is.
				try {
					// The event call takes an Activity, so for any other context the event is
					// skipped and only logged, and the category list still opens.
					if (context instanceof Activity) {
						Map<Object, Object> mp = new HashMap<Object, Object>();
						 mp.put(MessageDataKey.SORT_NAME, ku.name);//分类名称
						 mp.put(MessageDataKey.SORT_ID, ku.id);//分类id
					    StatusDataWrapper.getInstance().onEvent((Activity) context, MessageDataKey.SORT, ku.id, mp);
					} else {
						Log.e("system", "context is not activity......");
					}
					Intent intent = new Intent(context,
							GameKuListActivity.class);
					// Starting an activity from a context that is not an Activity needs
					// FLAG_ACTIVITY_NEW_TASK, and the adapter accepts any Context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.putExtra("sectionId", ku.id);// 分类的id

					intent.putExtra("name", ku.name);// 分类名字
					context.startActivity(intent);
					LogUtils.i(TAG, " to GameKuListActivity ku.id" + ku.id);
				} catch (Exception e) {
					LogUtils.i(TAG, " to GameKuListActivity ku.id  Exception"
							+ ku.id);
					e.printStackTrace();
				}

			}
		});

		return v;
	}
}
