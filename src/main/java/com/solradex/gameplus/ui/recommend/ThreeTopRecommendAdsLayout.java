/*
 * A LinearLayout holding three topic image slots. The Context constructor inflates the layout,
 * creates one FinalBitmap, and fills the slots from cached page-1 data in DataBackupManager. When
 * online, it then requests page 1 from ConnectManager and refills the slots from the response.
 * initView maps up to three New_Topgz_List entries onto imageView1, imageView2 and imageView3.
 * Each tap logs a StatusDataWrapper event and opens a screen chosen by typeZT. If a request fails
 * before any network list arrives, the whole layout becomes a tap target that requests again. The
 * AttributeSet constructor only calls super and sets up none of this.
 */
package com.solradex.gameplus.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.mise.StatusDataWrapper;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.New_Topgz_List;
import com.solradex.gameplus.ui.game.GameDetailsActivity;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ThreeTopRecommendAdsLayout extends LinearLayout {
	/**
	 * Kept so tap handlers can check for an Activity before logging the stats event.
	 */
	Context mcontext;
	private static final String TAG = "Custom_tuijian_top_image_layout";
	private View v;
	Activity activity;
	/**
	 * Set only from a successful network response, so null means no network list has arrived yet;
	 * cached data never sets it, and this gates retryOnClick.
	 */
	private ArrayList<New_Topgz_List> items_l; 
	/**
	 * One image loader shared by all three slots.
	 */
	private FinalBitmap finalBitmap ;

	public ThreeTopRecommendAdsLayout(Context context) {
	    super(context);
	    mcontext =context;
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    v = inflater.inflate( R.layout.item_tuijian_top_custom_image_layout, this );
	    finalBitmap = FinalBitmap.create(context);
		initData(context);
	}
	public ThreeTopRecommendAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
	/**
	 * Used by the retry tap; offline it does nothing and does not repaint from the cache.
	 */
	public void refreshData(Context context){
		if (ContextUtil.checkNetworkConnection(context,true)) {
			getGameSpecialList(1);
		}
	}
	private void initData(Context context) {
		LogUtils.i(TAG, "--onClick:guang  gao ");
		// Both branches paint the cache first, so the slots show something before or without a
		// response.
		if (!ContextUtil.checkNetworkConnection(context,true)) {
			getGameSpecialList_Save(1);
		} else {
			getGameSpecialList_Save(1);
			getGameSpecialList(1);
		}
	}
	public void  getGameSpecialList_Save(int pageIndex){
		ArrayList<New_Topgz_List> specialData = DataBackupManager.getInstance().getSpecialData(pageIndex);
		if(specialData!=null){
			Log.i("rem", "RE_SAVE--!null"+specialData.toString()); 
			initView(v,  specialData);
		}
		else{
			Log.i("rem", "RE_SAVE--null"); 
		}
	}
	
	public void getGameSpecialList(int pageIndex) {
		ConnectManager.getInstance().getGameSpecialList(pageIndex,
				new IConnectResultListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResultData(HashMap<String, Object> mapData) {
						String code = (String) mapData.get("resCode");
						if ("1".equals(code)) {
							// On success the raw response string is stored under
							// C_NEW_GAME_ZHUANG_TI; on failure below, putting null removes that
							// key.
							ContextUtil.getSP(getContext()).edit().putString("C_NEW_GAME_ZHUANG_TI",(String) mapData.get("resStr")).commit();
							items_l =(ArrayList<New_Topgz_List>) mapData.get("items");
						
							// A null item list keeps whatever the cache painted.
							if (items_l != null) {
								initView(v, items_l);  
							}
						} else {
							Toast.makeText(getContext(), (String) mapData.get("resDesc"), Toast.LENGTH_LONG).show();
							ContextUtil.getSP(getContext()).edit().putString("C_NEW_GAME_ZHUANG_TI", null).commit();
							// The retry listener is set only while no network list has ever
							// loaded, even if cached images are showing.
							if(items_l == null){
								retryOnClick();
							}
						}
					}
				});
	}
	private void retryOnClick() {
		// v is this layout itself, because inflate with a root returns the root. The listener
		// stays after a later success, and the clickable image slots still take taps that land on
		// them.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				refreshData(getContext());
			}
		});
	}

	/**
	 * Reads the first three entries, or as many as the list holds. An entry whose
	 * oneortwo is "1" goes to imageView1 whatever its index. Otherwise index 1 goes to imageView2,
	 * and indexes 0 and 2 go to imageView3. Example: oneortwo "1","2","2" fills imageView1,
	 * imageView2 and imageView3 in turn.
	 */
	private void initView(View gg2, List<New_Topgz_List> items_l) {
		// Fewer than three entries leave the other slots as they were. A later entry overwrites an
		// earlier one in the same slot: with "1","1", entry 1 ends up in imageView1.
		for (int i = 0; i < 3 && i < items_l.size(); i++) {
			final New_Topgz_List topic = items_l.get(i);
			if(topic.oneortwo.equals("1")){
				final ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1_1);
				finalBitmap.display(imageView1, topic.iconName, R.drawable.pic_logo_ls, R.drawable.pic_logo_cry_ls, true);
				imageView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i(TAG,"--onClick:");
		            	if(mcontext instanceof Activity){
		            		Map<Object, Object> mp=new HashMap<Object, Object>();
		            		mp.put(MessageDataKey.RECOMMEND_TYPE, topic.typeZT);
		            		// The event label names the slot tapped, "1" for imageView1, not the
		            		// entry's list index.
		            		StatusDataWrapper.getInstance().onEvent((Activity)mcontext, MessageDataKey.RECOMMEND,"1",mp);
		            	}
		            	// typeZT "1" opens RecommendAdsListActivity with typeZT and id as topId,
		            	// "2" opens GameDetailsActivity with gameId, "3" opens SubjectWapActivity
		            	// with linkInfo, and any other value only shows a toast.
		            	if (topic.typeZT.equals("1")) {
		            		Intent intent = new Intent(getContext(),
									RecommendAdsListActivity.class);
							intent.putExtra("typeZT", topic.typeZT);
							intent.putExtra("topId", topic.id);
							getContext().startActivity(intent);
						} else if (topic.typeZT.equals("2")) {
							Intent intent = new Intent(getContext(),
									GameDetailsActivity.class);
							intent.putExtra("gameId", topic.gameId);
							getContext().startActivity(intent);
						} else if (topic.typeZT.equals("3")) {
		                    Intent intent = new Intent();
		                    intent.setClass(getContext(), SubjectWapActivity.class);
		                    intent.putExtra("linkInfo", topic.linkInfo );
		                    getContext().startActivity( intent );
						} else {
							Toast.makeText(getContext(), "onclick type error "+topic.typeZT, Toast.LENGTH_LONG).show();
							LogUtils.i(TAG,"--onclick type error :");
						}
					}
				});
			}else{
				// Only index 1 can reach imageView2, and only when its oneortwo is not "1".
				if(i==1){
					final ImageView imageView2 = (ImageView) v.findViewById(R.id.imageView2);
					finalBitmap.display(imageView2, topic.iconName, R.drawable.pic_logo_ls, R.drawable.pic_logo_cry_ls, true);
					imageView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			            	if(mcontext instanceof Activity){
			            		Map<Object, Object> mp=new HashMap<Object, Object>();
			            		mp.put(MessageDataKey.RECOMMEND_TYPE, topic.typeZT);
			            		// Label "2" marks a tap on imageView2.
			            		StatusDataWrapper.getInstance().onEvent((Activity)mcontext, MessageDataKey.RECOMMEND,"2",mp);
			            	}
							if (topic.typeZT.equals("1")) {
								Intent intent = new Intent(getContext(),RecommendAdsListActivity.class);
								intent.putExtra("typeZT", topic.typeZT);
								intent.putExtra("topId", topic.id);
								getContext().startActivity(intent);
							} else if (topic.typeZT.equals("2")) {
								Intent intent = new Intent(getContext(),GameDetailsActivity.class);
								intent.putExtra("gameId", topic.gameId);
								getContext().startActivity(intent);
							} else if (topic.typeZT.equals("3")) {
			                    Intent intent = new Intent();
			                    intent.setClass(getContext(), SubjectWapActivity.class);
			                    intent.putExtra("linkInfo", topic.linkInfo );
			                    getContext().startActivity( intent );
							}else {
								Toast.makeText(getContext(), "onclick type error "+topic.typeZT, Toast.LENGTH_LONG).show();
								LogUtils.i(TAG,"--onclick type error :");
							}
						}
					});
				}else{
					// Indexes 0 and 2 share this slot, so with oneortwo "2","2","2" entry 0 is
					// drawn here, then entry 2 replaces both image and listener, and imageView1
					// stays untouched.
					final ImageView imageView3 = (ImageView) v.findViewById(R.id.imageView3);
					finalBitmap.display(imageView3, topic.iconName, R.drawable.pic_logo_ls, R.drawable.pic_logo_cry_ls, true);
					imageView3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			            	if(mcontext instanceof Activity){
			            		Map<Object, Object> mp=new HashMap<Object, Object>();
			            		mp.put(MessageDataKey.RECOMMEND_TYPE, topic.typeZT);
			            		// Label "3" marks a tap on imageView3, whichever index filled it.
			            		StatusDataWrapper.getInstance().onEvent((Activity)mcontext, MessageDataKey.RECOMMEND,"3",mp);
			            	}
							if (topic.typeZT.equals("1")) {
								Intent intent = new Intent(getContext(),RecommendAdsListActivity.class);
								intent.putExtra("typeZT", topic.typeZT);
								intent.putExtra("topId", topic.id);
								getContext().startActivity(intent);
							} else if (topic.typeZT.equals("2")) {
								Intent intent = new Intent(getContext(),GameDetailsActivity.class);
								intent.putExtra("gameId", topic.gameId);
								getContext().startActivity(intent);
							} else if (topic.typeZT.equals("3")) {
			                    Intent intent = new Intent();
			                    intent.setClass(getContext(), SubjectWapActivity.class);
			                    intent.putExtra("linkInfo", topic.linkInfo );
			                    getContext().startActivity( intent );
							} else {
								Toast.makeText(getContext(), "onclick type error "+topic.typeZT, Toast.LENGTH_LONG).show();
								LogUtils.i(TAG,"--onclick type error :");
							}  
						}
					});
				}
			}

		}
	}


}
