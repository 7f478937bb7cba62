/*
 * Feeds the side panel with five fixed rows, taking each row's label and icon by position from two
 * parallel arrays. Only row 1 shows a switch; it starts from the "ISOPENPUSH" preference, default
 * true, and on toggle starts or stops push through SkayAgent, shows a toast and saves the new
 * value. getView inflates a fresh view on every call and ignores convertView, so the view fields
 * hold only the last row built.
 */
package com.solradex.gameplus.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.mise.tricks.SkayAgent;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.utls.ContextUtil;

/**
 * @Description: 侧面板里的数据适配器
 */

public class SideListAdapter extends BaseAdapter {
	private GApplication app;
	private TextView side_item_tv;
	private Switch side_list_switch;
	private Boolean isopen;
	private ImageView it_pic;
	/**
	 * getCount uses this array's length, so listPicItem must have at least as many entries or
	 * getView fails on the later rows.
	 */
	private String[] listItem = { "清除缓存", "推送通知", "检查新版本", "用户反馈", "关于悟空游戏" };
	private int[] listPicItem = {R.drawable.icon_s1, R.drawable.icon_s2,R.drawable.icon_s3,R.drawable.icon_s4,
			R.drawable.icon_s5};

	private Context context;

	public SideListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItem.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Every call inflates a new view; recycled views are not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.side_item,
				null);
		side_item_tv = (TextView) view.findViewById(R.id.side_item_tv);
		it_pic =  (ImageView) view.findViewById(R.id.it_pic);
		side_list_switch = (Switch) view.findViewById(R.id.side_list_switch);
		// The preference is read for every row, and every row's switch gets the checked state,
		// though only row 1 is made visible here.
		isopen = ContextUtil.getSP(context).getBoolean("ISOPENPUSH", true); 
		side_list_switch.setChecked(isopen);
		// Row 1 is the push-notification entry, so only it gets the visible switch and listener.
		if( pos == 1){
			side_list_switch.setVisibility(View.VISIBLE);
			side_list_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isopen = isChecked;
					if(isopen) {
						//打开推送服务
						SkayAgent.resumePush(context);
						Toast.makeText(context, "开启推送", Toast.LENGTH_SHORT).show();	
						// commit writes the preference synchronously after push has been resumed,
						// so the next getView reads the new value.
						ContextUtil.getSPEditor(context).putBoolean("ISOPENPUSH", isChecked).commit();
					} else {
						//关闭推送服务
						SkayAgent.stopPush(context);
						Toast.makeText(context, "关闭推送", Toast.LENGTH_SHORT).show();
						ContextUtil.getSPEditor(context).putBoolean("ISOPENPUSH", isChecked).commit();
					}
				}
				
			});

		}
		side_item_tv.setText(listItem[pos]);
		it_pic.setBackgroundResource(listPicItem[pos]);
		return view;
	}

}
