/*
 * Lists gift packs with one row each, showing an image, game name, pack name, a remaining count
 * and a button whose label and style follow the gift's buttonState. getView binds a row, copies
 * claim state back from WukongApplication.singleGift, then initButton derives buttonState from
 * availableNum and isHas and onchangeButton paints the button. A button tap goes to onclickButton:
 * state 1 shows the progress bar and calls getGift, whose server reply updates the gift's count
 * and state and calls onclickButton again, so a successful claim opens GiftActivity straight away.
 * The ViewHolder's gift field ties a recycled row to its current gift, and onchangeButton leaves a
 * row alone when a late reply belongs to a gift that row no longer shows.
 */
package com.solradex.gameplus.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.fragment.GiftExchange;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class LibaoHallAdapter extends BaseAdapter{

	private static final String TAG3 = "lIBAO_ADAPTER";
	private static final String TAG1 = "LibaoHallAdapter1";
	protected static final String TAG = "LibaoHallAdapter";
	protected static final String TAG0 = "LibaoHallAdapter2";
	LibaoHallHandler handler = new LibaoHallHandler();
	private ArrayList<UserGift> gifts;
	private String userid;
	private String user_login_num;
	private FinalBitmap finalBitmap;
	private ProgressBar libao_pb;
	/**
	 * Gifts keyed by id; getView keeps the first object seen for each id and never replaces it.
	 */
	private HashMap<String, UserGift> map;
	private UserGift myGift;
	private Activity activity;
	private Context mcontext;
	public LibaoHallAdapter(Context context, ArrayList<UserGift> myBtHall) {
		// Leaves userid, login number, progress bar and activity null, but the claim and view
		// paths read libao_pb and activity, so rows with working buttons need the six-argument
		// constructor.
		this(context,myBtHall,null,null,null,null);

	}
	
	public LibaoHallAdapter(Context context,ArrayList<UserGift> myBtHall,String userid,
			String user_login_num, ProgressBar libao_pb, Activity activity) {
		gifts =  myBtHall;
		mcontext = context;
		this.userid = userid;
		this.user_login_num = user_login_num;
		// FinalBitmap loads row images asynchronously into the ImageViews given to display.
		finalBitmap = FinalBitmap.create(context);
		this.libao_pb = libao_pb;
		this.activity = activity;
	}

	
	
	@Override
	public int getCount() {
		
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches one row's views. gift is the gift the row shows now, and state is the value sent as
	 * the "state" extra to the details screen.
	 */
	class ViewHolder {
		ImageView img_log;
		TextView game_name;
		TextView libao_name;
		TextView libao_num;
		UserGift gift;
		int state;
		Button libao_button;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserGift gift = gifts.get(position);
		if(map == null){
			map = new HashMap<String, UserGift>();
		}
		if(gift!=null){
			Log.i(TAG3, "ishas = true"+gift.isHas);
			Log.i(TAG1, "gifts.size =="+ gifts.size());
		
			final ViewHolder holder;
			// Inflates and looks up views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if(convertView == null){
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.activity_libao_hall_item, null);
				holder=new ViewHolder();
				holder.img_log = (ImageView) convertView.findViewById(R.id.libao_hall_img_log);
				holder.game_name = (TextView) convertView.findViewById(R.id.tv_hall_game_name);
				holder.libao_name = (TextView) convertView.findViewById(R.id.tv_hall_libao_name);
				holder.libao_num = (TextView) convertView.findViewById(R.id.libao_hall_num);
				holder.libao_button = (Button) convertView.findViewById(R.id.iv_icon_more_libaohall);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			if(gift!=null){
				Log.i(TAG1, "第"+position+"个位置UserGift=="+gift.toString());
				Log.i(TAG, "gift.bagIIimg ==" + gift.baghallImg);
				Log.i(TAG, "gift.gameImg2 ==" + gift.gameImg2);
				Log.i(TAG, "gift.ishas==" + gift.isHas);
			}
			if(gift!=null){
				// Passes placeholder and error drawables; a gift with no image clears the
				// ImageView so a recycled row does not keep the previous gift's picture.
				if(gift.baghallImg != null){
					// 免费礼包的图
					finalBitmap.display(holder.img_log,gift.baghallImg, R.drawable.icon_detail, R.drawable.icon_logo_cry,true);
				} else {
					holder.img_log.setImageDrawable(null);
				}
			}
			holder.game_name.setText(gift.gameName);
			holder.libao_name.setText(gift.name);
			final Button libaoButton = holder.libao_button;
			// Rebinding the holder to this gift is what onchangeButton and the click listeners
			// later compare against or read.
			holder.gift = gift;
			if(!map.containsKey(gift.id)){
				map.put(gift.id, gift);
			}
			// Copies the claim result only when isHas differs, and clears singleGift only then; if
			// isHas already matches, singleGift stays set and is checked again on later binds.
			if(WukongApplication.singleGift != null && gift.id.equals(WukongApplication.singleGift.id)){
				//如果点入详情领取礼包，则在礼包大厅里面更改此礼包的状态
				if(gift.isHas != WukongApplication.singleGift.isHas){
					gift.isHas = WukongApplication.singleGift.isHas;
					gift.availableNum = WukongApplication.singleGift.availableNum;
					gift.buttonState = WukongApplication.singleGift.buttonState;
					WukongApplication.singleGift = null;
				}
				
			}
			
			//查看礼包详情
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the holder from the view tag at click time, so a recycled row sends
					// its current gift rather than the one bound when the listener was made.
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent i = new Intent(mcontext, LibaoDetailsActivity.class);
					i.putExtra("usergift", holder.gift);
					i.putExtra("user_login_num", user_login_num);
					// holder.state is set by onchangeButton: 3 for buttonState 0, 2 for states 1
					// and 2, and left as before for state 3.
					i.putExtra("state", holder.state);
					i.putExtra("buttonState", holder.gift.buttonState);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.startActivity(i);
				}
			});
			// The button carries the same holder so its listener finds the row's current gift.
			libaoButton.setTag(holder);
			// Derives buttonState and paints the button before the listener is attached.
			initButton(gift,holder);
			libaoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					UserGift gift = holder.gift;
					onclickButton(gift,holder);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Asks the server for a redeem code for one gift and applies the reply to that gift object.
	 */
	private void getGift(final String userId, final String baghallId, final ViewHolder holder) {
		// 回复到来时这一行可能已复用给别的礼包，所以记下领取的是哪个礼包
		final UserGift gift = holder.gift;
		// The listener runs later, so it works on the captured gift and relies on onchangeButton
		// to skip repainting a row that moved to another gift.
		ConnectManager.getInstance().getUserGift(userId, baghallId,new IConnectResultListener() {
			
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				
				try {
					if (mapData != null) {
						String resCode = (String) mapData.get("resCode");
						String resStr = (String) mapData.get("resStr");
						Log.i(TAG, "gift--returnresCode:" + resCode + "resStr" + resStr);
						if (resCode != null){
							if("1".equals(resCode)) {
								libao_pb.setVisibility(View.GONE);
								String msg1 = (String) mapData.get("msgString");
								Boolean result = (Boolean) mapData.get("result");
								String redeemcode = (String) mapData.get("redeemCode");
								Log.i(TAG, "redeemCode=="+redeemcode);
								Log.i(TAG, "gift server--returnmsg:" + msg1 + "result:" + result);
								Log.i(TAG, "msg==");
								if (result != null) {
									if (result) {
										// Worked cases: availableNum 5 becomes 4 with state 2;
										// availableNum 1 becomes 0 with state 0; availableNum
										// already 0 gives state 3 and isHas false even though the
										// server reported success.
										if(gift.availableNum == 0){
											Toast.makeText(mcontext, "没有礼包了", Toast.LENGTH_SHORT).show();
											Log.i(TAG0, "礼包数量为0==没有礼包了-1");
											gift.buttonState = 3;
											gift.isHas = false;

										}else{
											gift.availableNum -= 1;
											if(gift.availableNum == 0){
												Toast.makeText(mcontext, "礼包领取成功", Toast.LENGTH_SHORT).show();
												if(redeemcode != null){
													gift.redeemCodes = redeemcode;
												}
												gift.buttonState = 0;
												gift.isHas = true;
												Log.i(TAG0, "礼包领取成功====0");
											}else{
												Toast.makeText(mcontext, "礼包领取成功", Toast.LENGTH_SHORT).show();
												if(redeemcode != null){
													gift.redeemCodes = redeemcode;
												}
												gift.buttonState=2;
												gift.isHas = true;
												Log.i(TAG0, "礼包领取成功====1");
											
											}
										}
										// Re-enters onclickButton with the new state: 0 or 2
										// repaints and opens GiftActivity with the redeem code, 3
										// repaints the row as empty.
										onclickButton(gift, holder);
									} else {
										libao_pb.setVisibility(View.GONE);
										Toast.makeText(mcontext, "没有礼包了", Toast.LENGTH_SHORT).show();
										// isHas is not set here; onclickButton case 3 sets it to
										// false.
										gift.buttonState = 3;
										Log.i(TAG0, "礼包领取失败==09");
										onclickButton(gift, holder);
									}
								}else{
									// A null result only hides the progress bar, so the button
									// keeps its "立即领取" state and can be tapped again.
									Toast.makeText(mcontext, "礼包领取失败1", Toast.LENGTH_SHORT).show();
									libao_pb.setVisibility(View.GONE);
									Log.i(TAG0, "礼包领取失败====0");
								}
								Log.i(TAG, "resCode===" + resCode + "resString==" + resStr);	
							}else {//获取礼包失败
								Toast.makeText(mcontext, "礼包领取失败2", Toast.LENGTH_SHORT).show();
								libao_pb.setVisibility(View.GONE);
								Log.i(TAG0, "礼包领取失败====1");
							}
						}else{
							//解析到的resCode为null
							Toast.makeText(mcontext,"礼包领取失败3", Toast.LENGTH_SHORT).show();
							libao_pb.setVisibility(View.GONE);
							Log.i(TAG0, "礼包领取失败====2");
						}
					}else{
					//没有返回数据
					Toast.makeText(mcontext, "礼包领取失败", Toast.LENGTH_SHORT).show();
					libao_pb.setVisibility(View.GONE);
					Log.i(TAG0, "礼包领取失败====2");
				}
				} catch (Exception e) {
					e.printStackTrace();
					Msg.t(mcontext, "礼包领取失败");
					libao_pb.setVisibility(View.GONE);
				}
			}
		});
		
	
		
	}

	/**
	 * Maps stock and ownership to a state: stock left and claimed gives 2, stock left and
	 * unclaimed gives 1, no stock and claimed gives 0, no stock and unclaimed gives 3. Any nonzero
	 * availableNum, negative included, takes the first branch.
	 */
	private void initButton(UserGift gift, ViewHolder holder) {
		if(gift != null){
			//还有可领取的
			if(gift.availableNum != 0){
				//已经领取过
				if(gift.isHas){
					gift.buttonState = 2;
					onchangeButton(gift.buttonState,gift,holder);
				}else{//如果没领取
					holder.gift.buttonState = 1;
					onchangeButton(gift.buttonState,gift,holder);//有可领取的
				}
			}else if(gift.availableNum == 0){//可领取为0
				//已经领过
				if(gift.isHas){
					gift.buttonState = 0;//改为查看的状态
					onchangeButton(gift.buttonState,gift,holder);
				}else{//没有领过不能点了
					gift.buttonState = 3;
					onchangeButton(gift.buttonState,gift,holder);
				}
			}
			
		}
		
	}

	/**
	 * Acts on the gift's current buttonState; states 0 and 2 open the claimed code, 1 starts a
	 * claim, 3 only repaints.
	 */
	private void onclickButton(UserGift gift, ViewHolder holder) {
		String baghallId = gift.id;
		switch (gift.buttonState) {
		case 0://查看
			gift.isHas = true;
			onchangeButton(gift.buttonState,gift,holder);
			Intent intent = new Intent(mcontext, GiftActivity.class);
			intent.putExtra("user_login_num", user_login_num);
			intent.putExtra("giftid", gift.id);
			intent.putExtra("redeemCodes",gift.redeemCodes);
			// Stores the gift id and code through GiftExchange before the screen starts.
			GiftExchange.saveSpree(gift.id, gift.redeemCodes);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.startActivity(intent);
			// Needs a non-null activity for the transition animation.
			activity.overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		
		case 1://立即领取   先向服务器请求获取礼包码  成功获取后显示
			// The claim outcome is decided by getGift's reply; the progress bar stays visible
			// until that reply hides it.
			gift.isHas = false;
			libao_pb.setVisibility(View.VISIBLE);
			getGift(userid,baghallId,holder);
			break;
		case 2://查看
			gift.isHas = true;
			onchangeButton(2,gift,holder);
			intent = new Intent(mcontext, GiftActivity.class);
			intent.putExtra("user_login_num", user_login_num);
			intent.putExtra("giftid", gift.id);
			intent.putExtra("redeemCodes",gift.redeemCodes);
			GiftExchange.saveSpree(gift.id, gift.redeemCodes);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case 3://不可点击  无礼包 
			gift.isHas = false;
			onchangeButton(gift.buttonState,gift,holder);
			Log.i(TAG, "不可点击");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Paints the button and count for one of the four states and sets holder.state to match.
	 */
	private void onchangeButton(int state, UserGift gift, ViewHolder holder) {
		String line;
		// 行已复用给别的礼包时不改它；这个礼包再显示时按它自己的状态画
		if (holder.gift != gift) {
			return;
		}
		switch (state) {
		case 0:
			holder.state = 3;
			// Shows a remaining count of 0 whatever availableNum holds.
			line = "剩余：0/"+gift.totalNum;
			holder.libao_button.setText("查看");
			holder.libao_button.setBackground(mcontext.getResources().getDrawable(R.drawable.button_style_list_item_button));
			holder.libao_button.setTextColor(mcontext.getResources().getColor(R.color.color_2));
			setCountText(line, holder.libao_num, gift.availableNum);
			break;
		case 1:
			holder.state = 2;
			line = "剩余："+gift.availableNum+"/"+gift.totalNum;
			holder.libao_button.setText("立即领取");
			holder.libao_button.setTextColor(Color.WHITE);
			holder.libao_button.setBackground(mcontext.getResources().getDrawable(R.drawable.libao_hall_button_selector_1));
			setCountText(line, holder.libao_num, gift.availableNum);
			break;
		case 2:
			holder.state = 2;
			holder.gift = gift;
			line = "剩余："+gift.availableNum+"/"+gift.totalNum;
			holder.libao_button.setText("查看");
			holder.libao_button.setTextColor(mcontext.getResources().getColor(R.color.color_2));
			holder.libao_button.setBackground(mcontext.getResources().getDrawable(R.drawable.button_style_list_item_button));
			setCountText(line, holder.libao_num, gift.availableNum);
			break;
		case 3:
			holder.libao_button.setText("木有号啦");
			holder.libao_button.setTextColor(mcontext.getResources().getColor(R.color.color_1));
			line = "剩余：0/"+gift.totalNum;
			setCountText(line, holder.libao_num, gift.availableNum);
			holder.libao_button.setBackground(mcontext.getResources().getDrawable(R.drawable.bg_gift3));
			break;
		}
	}


	/**
	 * Every message sent to this handler is ignored.
	 */
	class LibaoHallHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
		}
		
	}
	
	// 前三个字符之后的数字部分着色
	private void setCountText(String string, TextView tv, int num) {
		if (string.length() > 3) {
			SpannableString span = new SpannableString(string);
			// For "剩余：4/10" and num 4 the span covers "4/10" in blue; with num 0 the same part is
			// grey. Strings of three characters or fewer are set without a span.
			if (num == 0) {
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#0881f2")), 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(span);
		} else {
			tv.setText(string);
		}
	}

	
}
