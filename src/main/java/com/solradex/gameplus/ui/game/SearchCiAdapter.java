/*
 * Provides the hot-word buttons for the grid in GameSearchActivity, one button per string, and
 * each button opens GameSearchDetailsActivity with its string as search_name. Seven padded
 * placeholder words are used when the constructor receives null.
 */
package com.solradex.gameplus.ui.game;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solradex.gameplus.R;

import java.util.Random;

public class SearchCiAdapter extends BaseAdapter{
	// 用于打印日志用的TAG
	private static final String TAG = "SearchCiAdapter";
	/**
	 * The placeholder words carry spaces around them; the details screen trims them before
	 * querying.
	 */
	private String[] name = new String[] { 
			"  梦西游   " ,"  海贼王  ","  斗地主  ","  封神三国  ","  我是火影  ","  幻影时空  ","  仙女下凡  "};
	private int []color=new int[]{
			-622848,-52903,-6695122,-5488405
	        ,-14189338,-11944229,-13381709,-2049240,
	        -622848,-52903,-6695122,-5488405};
	private Context context;
	public SearchCiAdapter(Context context,String[] sName) {
		// A null argument keeps the placeholders, while an empty array yields a grid with no
		// buttons.
		if (sName != null) {
			this.name = sName;
		}
		this.context = context;
	}
	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New item views are inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_game_search_ci, null);
		
		}
		Button button=(Button) convertView.findViewById(R.id.button1_rc);
		button.setText(name[position]);
		// A new Random is created on each bind, and nextInt(11) picks an index from 0 to 10 of the
		// 12 colours, so a cell's colour can change every time it is rebound while scrolling.
		button.setBackgroundColor(color[(new Random()).nextInt(color.length-1)]);
		button.setOnClickListener(new View.OnClickListener() {
			
		@Override
			public void onClick(View v) {
			Intent intent = new Intent(context, GameSearchDetailsActivity.class);
			// The context may be the application context, which GameSearchActivity passes in, and
			// starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			// position is captured as final, and each bind installs a fresh listener, so a click
			// always sends the word currently shown on that button.
			intent.putExtra("search_name",  name[position]);
			  context.startActivity(intent);
		}
	});
		return convertView;
	}

}
