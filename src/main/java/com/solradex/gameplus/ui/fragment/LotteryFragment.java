/*
 * Runs a voice-triggered lottery screen. The user holds the big button and speaks; a draw is
 * requested only if the average volume is at least 6 and the recognized word is in word. On start
 * the fragment asks SubjectManager for the user's draw counts and logs into the speech service. A
 * successful login uploads a keyword list, and the grammar id that comes back is stored in
 * preferences and passed to the recognizer. Count and draw replies arrive as Messages on handler,
 * which updates the counts and the result views. Failures open retry dialogs that repeat the count
 * fetch or the speech login.
 */
package com.solradex.gameplus.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.DataUploader;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.solradex.gameplus.R;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.business.SubjectManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.modal.LotteryQuality;
import com.solradex.gameplus.core.test.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LotteryFragment extends Fragment {


	protected static final String TAG =  LotteryFragment.class.getSimpleName();
	private ImageView Initial_state;// 待机状态
	private ImageView change_state;
	private ImageView monkey_hand;//摇晃的小猴
	private ProgressBar pro_wait;//语音里的进度条
	private TextView tv_message;//失败后的信息
	private TextView tv_count;// 抽奖次数
	private Button say;// 底部大说话按钮
	private ImageView lottery_gift;// 中奖后的图标
	private RelativeLayout rl_text;// 中奖的时候，放置文字的容器
	private RelativeLayout rl_voice; //放置语音识别时的音量图的容器
	private RelativeLayout rl_alert;//放置语音识别时的提示文字图的容器
	private TextView tv_voice;//放置语音识别时的文字的View
	private int userLotteryQualify_availableNumber;//总抽奖次数,其中包括普通次数与vip次数
	private int vipCount;//vip抽奖次数
	/**
	 * Derived in handler as total minus vip, so it goes negative when the reply's vip number
	 * exceeds the total, e.g. total 2 and vip 3 give -1.
	 */
	private int commonCount;//普通抽奖次数
	private String activityGift_giftLevel,activityGift_name;
	private boolean winning;//是否中奖
	/**
	 * isInitCount is set by the count reply. isVoiceLoginInit is set by isVoiceInit or by a
	 * successful keyword upload. isAllInit needs both before it hides the progress bar.
	 */
	private boolean isVoiceLoginInit=false,isInitCount=false;//返回值是否被初始化
	/**
	 * Set when the speech login fails, the upload fails or the keyword list cannot be read.
	 */
	private boolean isError = false;  //登录或上传出错
	/**
	 * Read in onAttach from the intent extras. "common" or "vip" picks the draw kind in onResult;
	 * any other value, null included, goes to autoLottery.
	 */
	private String type;//抽奖的种类，VIP或普通,通过activity的intent来获取
	
	// 语音转文字
	private String mGrammarId;
	private SpeechRecognizer isrRecognizer;
	private String  mResultText ;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;
	/**
	 * A recognized word counts only if it equals one of these entries exactly; see contains.
	 */
	private final String[] word = {"悟空游戏"};  //大声说的识别的词
	/**
	 * downTime and upTime record the touch-down and touch-up moments of the talk button.
	 */
	private long downTime;//开始时间
	private long upTime;//按键抬起时间
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Expects the host activity's intent to carry extras, because getExtras returns null when
		// there are none and this cast chain would then throw.
		type=(String) getActivity().getIntent().getExtras().get("type");
		Log.i("lottery", "onAttach");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("lottery", "onDestroy");
	};

	@Override
	public void onPause() {
		super.onPause();
		// Takes handler off the subject event source while the fragment is paused; onResume adds
		// it back.
		WK.getWKEngine().getUiCenter().subject_event.unRegisterHandler(handler);
		Log.i("lottery", "onPause");
	};

	@Override
	public void onStop() {
		super.onStop();
		WK.getWKEngine().getUiCenter().subject_event.unRegisterHandler(handler);
		Log.i("lottery", "onStop");
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// onPause unregisters the handler, so it is registered again here.
		WK.getWKEngine().getUiCenter().subject_event.registerHandler(handler);
		//处理没有初始化过的情况
		isVoiceInit();
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// The handler is registered before initData so the count reply cannot arrive unheard.
		// onResume registers it again after onPause.
		WK.getWKEngine().getUiCenter().subject_event.registerHandler(handler);
		initData();
		// Must be set before showIsrDialog or uploadListener.onData run, since both read or write
		// these preferences.
		mSharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE);
		
		// 尽读取本地词典，登录成功后会自动更新
		mGrammarId = mSharedPreferences.getString(KEY_KEYWORD_GRAMMAR_ID, null);
		
		// Created before the login call, because the login callback may call dataUpload, which
		// uses this uploader.
		dataUploader = new DataUploader(getActivity());
		
		isrRecognizer = SpeechRecognizer.createRecognizer(getActivity());
		// Login completion goes to loginListener. Success then calls dataUpload, the upload reply
		// goes to uploadListener, and that callback finally calls isAllInit.
		SpeechUser.getUser().login(getActivity(), null, null, "appid="+ getString(R.string.app_id), loginListener);
		Log.i("lottery", "onStart");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.lottery_fragment, null, false);
		initView(view);
	
		Log.i("lottery", "onCreateView");
		return view;
	}
	
	/**
	 * 初始化页面控件
	 * @param view
	 */
	private void initView(View view) {
		Initial_state=(ImageView) view.findViewById(R.id.Initial_state);
		change_state=(ImageView) view.findViewById(R.id.change_state);
		monkey_hand=(ImageView) view.findViewById(R.id.monkey_hand);
		lottery_gift=(ImageView) view.findViewById(R.id.lottery_gift);
		rl_text=(RelativeLayout) view.findViewById(R.id.rl_text);
		tv_message=(TextView) view.findViewById(R.id.tv_message);
		tv_count=(TextView) view.findViewById(R.id.tv_count);
		say=(Button) view.findViewById(R.id.say);
		pro_wait=(ProgressBar) view.findViewById(R.id.pro_wait);
		rl_voice=(RelativeLayout) view.findViewById(R.id.rl_voice);
		rl_alert = (RelativeLayout) view.findViewById(R.id.rl_alert);
		tv_voice = (TextView) view.findViewById(R.id.tv_rl_voice);
		// Runs last because the listeners it installs reference say and the other views assigned
		// above.
		voiceButton();
	}
	
	/**
	 *数据的初始化 
	 */
	private void initData() {
		// Nothing is returned here; handler receives the counts as UI_GET_USER_LOTTER_QUALIFY_OK
		// or a failure as UI_GET_USER_LOTTER_QUALIFY_FAIL.
		SubjectManager.getInstance().getUserLotterQualify();
	}
	//底部语音按钮的设置
	private void voiceButton(){
		say.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Shows the voice container on a long press only while chances remain. It returns false,
		// so the long click is not consumed.
		say.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (hasLotteryChance()) {
					rl_alert.setVisibility(View.GONE);
					rl_voice.setVisibility(View.VISIBLE);
				}else {
					rl_alert.setVisibility(View.GONE);
					rl_voice.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Drives a voice attempt: touch-down starts listening and touch-up stops it, and the
		// outcome arrives in recognizerListener.onResult. It returns false so the button's own
		// handling, including the long-click listener, still runs.
		say.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Checked on every event, so a down and an up can take different branches if the
				// count changes in between.
				if (hasLotteryChance()) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						Log.i("touchtouch", "ACTION_DOWN");
						downTime=System.currentTimeMillis();
						say.setText("松开发送");
						Initial_state.setVisibility(View.VISIBLE);
						showIsrDialog();//语音识别
						rl_text.setVisibility(View.GONE);
						monkey_hand.setVisibility(View.GONE);
						lottery_gift.setVisibility(View.INVISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						Log.i("touchtouch", "ACTION_UP");
						upTime=System.currentTimeMillis();
						rl_alert.setVisibility(View.GONE);
						// Ends capture; the final recognition result is then delivered to onResult
						// with isLast set.
						isrRecognizer.stopListening();
						say.setText(Html.fromHtml("<font color=#000000>请长按大喊“</font><i><font color=#ff3f0b>悟空游戏</font><i><font color=#000000>”会有惊喜哦</font>"));
						break;
					default:
						break;
					}
				}else {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						change_state.setVisibility(View.GONE);
						Initial_state.setVisibility(View.GONE);
						lottery_gift.setVisibility(View.INVISIBLE);
						rl_text.setVisibility(View.GONE);
						monkey_hand.setVisibility(View.VISIBLE);
						say.setText("很遗憾您的抽奖次数为0");
						animation(monkey_hand);
						rl_alert.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_UP:
						rl_alert.setVisibility(View.GONE);
							rl_text.setVisibility(View.VISIBLE);
							// isUsedAddedCount picks which toast to show. For example, a reply
							// with loginNumber 1, shareNumber 0 and downloadNumber 2 leaves it
							// false, so the share or download hint is shown.
							if (!isUsedAddedCount) {
								Msg.t(getActivity(), "您还可通过分享或下载游戏，增加抽奖机会喔~");
								tv_message.setText("很遗憾您的抽奖次数为：");
								tv_count.setText("0");
							}else {
								Msg.t(getActivity(), "您今天已用尽全部抽奖机会，请明天继续喔~");
								tv_message.setText("很遗憾您的抽奖次数为：");
								tv_count.setText("0");
							}
						break;
					default:
						break;
					}
				}
				
				return false;
			}
		});
	}

	//检测语音sdk是否初始化
	private void isVoiceInit(){
		SpeechUser.Login_State ls=SpeechUser.getUser().getLoginState();
		Log.i("lottery", "onResumels:--"+ls);
		// When the speech user is already logged in, the flag is set here without waiting for
		// another upload callback.
		if (ls==SpeechUser.Login_State.Logined) {
			isVoiceLoginInit=true;
			isAllInit();
			Log.i("lottery", "onResume");
		}else{
			Log.i("lottery", "onResume------");
		}
		Log.d("lottery", "onResume-the init:"+isVoiceLoginInit);
	}
	
	/**
	 *获取数据失败提示 
	 */
	private void countError(String msgText) {
		Msg.w(getActivity(), "似乎有了点小问题:"+msgText, "悟空游戏", "再试一下？",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					// The retry shows the progress bar and repeats the count request, whose reply
					// comes back to handler.
					pro_wait.setVisibility(View.VISIBLE);
					initData();
			}
		});
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int code=msg.getData().getInt("code");
			// Falls back to this default when the bundle has no "msg" entry or it is empty.
			String msgText = "^_^";
			if ((msg.getData()!=null) && (msg.getData().getString("msg")!=null) && (!msg.getData().getString("msg").equals(""))) {
				msgText=msg.getData().getString("msg");
			}
			
			switch (msg.what) {
			case MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_OK:
				Log.d("lottery", "UI_GET_USER_LOTTER_QUALIFY_OK...");
				// For both OK cases, msg.obj is expected to hold a LotteryQuality or null.
				LotteryQuality quality=(LotteryQuality) msg.obj;
				if (quality!=null) {
					userLotteryQualify_availableNumber=quality.getUserLotteryQualify_availableNumber();
					vipCount = quality.getUserLotteryQualify_availableSpecialUsersNumber();
					// For example, total 5 with vip 2 gives commonCount 3.
					commonCount = userLotteryQualify_availableNumber-vipCount;//存在负分的情况	
					isInitCount=true;
					isAllInit();
					// True only when the login, share and download numbers are all above 0; any of
					// them at 0 or below makes it false.
					isUsedAddedCount=(quality.getUserLotteryQualify_loginNumber()<=0||quality.getUserLotteryQualify_availableShareNumber()<=0||quality.getUserLotteryQualify_downloadNumber()<=0)?false:true;
					say.setText(Html.fromHtml("<font color=#000000>请长按大喊“</font><i><font color=#ff3f0b>悟空游戏</font><i><font color=#000000>”会有惊喜哦</font>"));
					Log.d("lottery", "UI_GET_USER_LOTTER_QUALIFY_OK..."+quality);
					Log.d("lottery", "userLotteryQualify_availableNumber..."+userLotteryQualify_availableNumber);
				}else {
					Log.d("lottery", "UI_GET_USER_LOTTER_QUALIFY_OK...lq is null....");
				}
			
				break;
			case MessageDataKey.UI_GET_USER_LOTTER_QUALIFY_FAIL:
				Log.d("lottery", "UI_GET_USER_LOTTER_QUALIFY_FAIL...");
				// The progress bar is hidden before the retry dialog, and countError shows it
				// again when the user retries.
				pro_wait.setVisibility(View.GONE);
				countError(msgText);
				break;
			case MessageDataKey.UI_USE_LUCK_DRAW_OK:
				LotteryQuality lq=(LotteryQuality) msg.obj;
				if (lq!=null) {
					change_state.setVisibility(View.GONE);
					pro_wait.setVisibility(View.GONE);
					rl_alert.setVisibility(View.GONE);
					say.setEnabled(true);
					Log.d("lottery", "UI_USE_LUCK_DRAW_OK..."+lq);
					// Type 0 is a common draw and 1 a vip draw, matching the argument passed to
					// useLuckDraw in onResult and autoLottery.
					int lqType=lq.getLuckDrawType();
					if (lqType==0) {
						// Local counts are decremented here without re-fetching, so hasLotteryChance
						// reflects the draw right away.
						commonCount--;
						userLotteryQualify_availableNumber--;
					}else if (lqType==1) {
						// For example, a vip draw with vipCount 2 and total 5 leaves vipCount 1
						// and total 4.
						vipCount--;
						userLotteryQualify_availableNumber--;
					}else {
						Log.e(TAG, "UI_USE_LUCK_DRAW_OK 's type is error.....");
					}
					
					activityGift_giftLevel = lq.getActivityGift_giftLevel();
					activityGift_name = lq.getActivityGift_name();
					winning=lq.isWinning();
					if (winning) {
						Log.i("lottery", "中奖");
						change_state.setVisibility(View.GONE);
						pro_wait.setVisibility(View.GONE);
						lottery_gift.setVisibility(View.VISIBLE);//进行图片动画
						animation(lottery_gift);
						rl_text.setVisibility(View.VISIBLE);
						tv_message.setText("恭喜您获得");
						tv_count.setText(activityGift_giftLevel+"等奖"+activityGift_name);
					}else{
 						Log.i("lottery", "没奖");
						change_state.setVisibility(View.GONE);
						pro_wait.setVisibility(View.GONE);
						monkey_hand.setVisibility(View.VISIBLE);
						animation(monkey_hand);
						rl_text.setVisibility(View.VISIBLE);	
						tv_message.setText("很遗憾，");
						tv_count.setText("再接再厉~~");
						}
				}else{
					// A null result re-enables the button and clears the waiting views without
					// changing any count.
					say.setEnabled(true);
					pro_wait.setVisibility(View.GONE);
					change_state.setVisibility(View.GONE);
					Log.d("lottery", "UI_USE_LUCK_DRAW_OK...lq is null....");
				}
			
				break;
			case MessageDataKey.UI_USE_LUCK_DRAW_FAIL:
				Toast.makeText(getActivity(), ""+msgText,Toast.LENGTH_SHORT).show();
				Log.d("lottery", "UI_USE_LUCK_DRAW_FAIL....");
				pro_wait.setVisibility(View.GONE);
				rl_alert.setVisibility(View.GONE);
				change_state.setVisibility(View.GONE);
				// A failed draw restores the standby image so the user can try again.
				Initial_state.setVisibility(View.VISIBLE);
				say.setEnabled(true);
				break;
			}
		};
	};
	/**
	 * Stays false until the first count reply sets it in handler.
	 */
	private boolean isUsedAddedCount=false;//是否已经用完所有增加的抽奖机会
	
	/**
	 * 判断是否有抽奖次数
	 * @return
	 */
	private Boolean hasLotteryChance() {
		// Only the total is tested. The common or vip split is checked later in onResult, so a
		// total of 0 blocks listening even if one part is positive.
		Boolean b;
		if (userLotteryQualify_availableNumber>0) {
			Log.i("lottery", "抽奖次数"+userLotteryQualify_availableNumber);
			b=true;
		}else {
			b=false;
		}
		return b;
	}
	
	//临时存放音量大小
		private List<Integer> volumes = new ArrayList<Integer>();
		/**
		 * Not reset by showIsrDialog, so it keeps the previous attempt's value until the first new
		 * sample arrives.
		 */
		private int averageVolume;
	private void addVolume(int volume) {
		volumes.add(volume);
		int sum=0;
		for (Integer i : volumes) {
			sum+=i;
		}
		// Integer average of the volume samples of this attempt; showIsrDialog empties volumes when
		// an attempt starts. For example, samples 4, 7 and 8 give 19 / 3 = 6.
		averageVolume=sum/volumes.size();
		Log.i("lottery", "--------"+averageVolume);
	}
	
	/**
	 * 声音是否够用
	 * @return
	 */
	private boolean voiceVolumeIsBig() {
		// An average of 5 fails this check and 6 passes.
		if (averageVolume<6) {
			if (getActivity()!=null) {
				Msg.w(getActivity(), "声音太小了，悟空听不到~请加大音量再试一次~");
			}
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 语音识别的数据是否合法
	 * @param sr
	 * @return keywordHeard
	 */
	private Boolean keywordHeard;
	/**
	 * A null result or one not marked as a result sets keywordHeard false and hides the voice
	 * container. Otherwise the word must be in the word array.
	 */
	private boolean meanIsOk(JsonParser.SimpleResultForVoice sr) {
		
		if (sr!=null&&sr.isResult()) { //判断语音是否识别成功
			Log.i("lottery", "识别的词:"+sr.getWord());
			if (contains(word, sr.getWord())) { //判断识别的词是否正确
				Log.i("lottery", "识别成功:"+sr.getWord());
				keywordHeard=true;
				Msg.t(getActivity(), "识别成功，正在为您抽奖");
				Log.i("lottery", "识别成功:"+keywordHeard);
			}else {
				Log.i("lottery", "识别失败:"+sr.getWord());
				keywordHeard=false;
				Log.i("lottery", "识别失败:"+keywordHeard);
				Msg.w(getActivity(), "你在说什么?");
			}
		}else {
			keywordHeard=false;
			rl_voice.setVisibility(View.GONE);
			Log.i("lottery", "返回识别失败:"+keywordHeard);
			Msg.w(getActivity(), "啊！没听懂啊");
		}
		
		return keywordHeard;
	}
	
	/**
	 *识别的词是否在列表中
	 */
	private boolean contains(String[] stringArray, String source) {
		// 转换为要比较的字符串为List型
		List<String> tempList = Arrays.asList(stringArray);
		// 利用List自带的方法contains来判断
		return tempList.contains(source);
	}
	
	/**
	 *动画
	 */
	private void animation(ImageView iv) {
		// The argument true makes the child animations share the set's interpolator.
		AnimationSet as = new AnimationSet(true);
		// 旋转
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, +1800.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 1800 degrees is five full turns about the view's center over 3000 ms.
		rotateAnimation.setDuration(3000);
		// 放大
		Animation scaleAnimation = new ScaleAnimation(0,1.0f, 0,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		Animation scaleAnimation1 = new ScaleAnimation(0,1.0f, 0,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Both scale animations grow the view from zero to full size about its center; only the
		// first gets a duration here.
		scaleAnimation.setDuration(3000);

		as.addAnimation(rotateAnimation);
		as.addAnimation(scaleAnimation);
		as.addAnimation(scaleAnimation1);

		iv.startAnimation(as);
	}
	
	/**
	 * 语音识别
	 */
	
	// 语音转文字
	public void showIsrDialog() {
		// 设置参数
		String rate = mSharedPreferences.getString(getString(R.string.preference_key_isr_rate),
				getString(R.string.preference_default_isr_rate));
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		// Any rate value other than rate8k or rate16k leaves sample_rate unset by this call.
		if (rate.equals("rate8k"))
			isrRecognizer.setParameter("sample_rate", "8000");
		else if (rate.equals("rate16k"))
			isrRecognizer.setParameter("sample_rate", "16000");

		isrRecognizer.setParameter("domain", engine);
		isrRecognizer.setParameter("cloud_grammar", mGrammarId);

		// Cleared before listening, so averageVolume reflects only this attempt's samples.
		volumes.clear();
		isrRecognizer.startListening(recognizerListener);

	}
	
	/**
	 * These callbacks switch the voice container text, feed volume samples to addVolume, and in
	 * onResult run the checks and start the draw.
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			
		}

		@Override
		public void onBeginOfSpeech() {
			Log.i("lottery", "开始说话");
			rl_alert.setVisibility(View.GONE);
			rl_voice.setVisibility(View.VISIBLE);
			tv_voice.setText("语音识别中...");

		}

		@Override
		public void onEndOfSpeech() {
			Log.i("lottery", "finish");
			rl_alert.setVisibility(View.GONE);
			rl_voice.setVisibility(View.VISIBLE);
			tv_voice.setText("语音发送中...");

		}

		@Override
		public void onError(SpeechError err) {
			Log.i("lottery", "error");
			rl_alert.setVisibility(View.GONE);
			rl_voice.setVisibility(View.GONE);
			Msg.w(getActivity(), "语音发送失败："+err);
			// On a recognition error the button is re-enabled and the voice views are hidden, so
			// the user can try again.
			say.setEnabled(true);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Results that arrive after the fragment has left its activity are ignored.
			if (getActivity()!=null) { //如果activity不为空
			String text = JsonParser.parseGrammarResult(results.getResultString());//将语音转成的词
			Log.i("lottery", "返回的词:"+text);
			JsonParser.SimpleResultForVoice sr=JsonParser.parseGrammarSimpleResult(results.getResultString());//将语音转成的词
			// Partial results are only parsed and logged; the volume and word checks run on the
			// last result only.
			if (isLast) { //是否为最后一个结果
				Log.i("lottery", "last");
				// The volume check runs first, and the && skips meanIsOk when the volume is too
				// low. That way only one warning dialog appears, and keywordHeard keeps its previous
				// value.
				if (voiceVolumeIsBig()&& meanIsOk(sr)) { //判断音量与识别的词
					Log.i("lottery", "--语音通过--~v~");
					rl_voice.setVisibility(View.GONE);
					Initial_state.setVisibility(View.GONE);
					change_state.setVisibility(View.VISIBLE);
					pro_wait.setVisibility(View.VISIBLE);
					//进行抽奖
					if (type!=null&&"common".equals(type)) {
						if (commonCount>0) {
							SubjectManager.getInstance().useLuckDraw(0);
						}else {
							autoLottery();
						}
					}else if (type!=null&&"vip".equals(type)) {
						if (vipCount>0) {
							SubjectManager.getInstance().useLuckDraw(1);
						}else {
							autoLottery();
						}
					}else{
						Log.d("lottery", "useLuckDraw--type:"+type);
						autoLottery();
					}
				}else {
					rl_voice.setVisibility(View.GONE);
					Log.i("lottery", "语音没通过");
				}
				// Re-enabled whether or not the attempt passed the checks.
				say.setEnabled(true);
				}
			}
		}

		// Prefers a common draw and then a vip draw. When both counts are 0 or below, no request
		// is sent and the progress bar is hidden.
		private void autoLottery() {
			if (commonCount>0) {
				SubjectManager.getInstance().useLuckDraw(0);
			}else {
				if (vipCount>0) {
					SubjectManager.getInstance().useLuckDraw(1);
				}else{
					Msg.t(getActivity(), "么有抽奖机会了");
					pro_wait.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onVolumeChanged(int v) {
				// Called for each volume sample during listening; every sample joins the running
				// average.
				Log.i("lottery", "返回的词:"+v);
				addVolume(v);
		}
	};
	// 关键词上传
	private DataUploader dataUploader = null;
	/**
	 * Called from loginListener after a successful login; the upload outcome is reported to
	 * uploadListener.
	 */
	public void dataUpload() {
		// 上传预设关键词/语法文件
		
		try {
			// 生成关键词上传内容
			String keys = readStringFromInputStream("keys", "UTF-8");
			// An unreadable keyword file fails like an upload, with the retry dialog.
			if (keys == null) {
				isError = true;
				handleError();
				return;
			}
			dataUploader.setParameter("subject", "asr");
			dataUploader.setParameter("data_type", "keylist");
			// The grammar id comes back in uploadListener.onData, and completion in onCompleted.
			dataUploader.uploadData(uploadListener,  "keys", keys.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private String readStringFromInputStream(String fname, String code_type) {
		// A file with this name at the external storage root takes precedence over the bundled
		// asset of the same name.
		File sdfile = new File(Environment.getExternalStorageDirectory(), fname);
		InputStream in = null;
		String s = null;
		try {
			if (sdfile.exists()) {
				Toast.makeText(getActivity(), "keys from " + sdfile.getPath(),
						Toast.LENGTH_SHORT).show();
				in = new FileInputStream(sdfile);
			} else {
				Log.i("lottery", "上传预设关键词/语法文件");
				in = getActivity().getAssets().open(fname);
			}
			// available() is taken as the full length, and readFully then reads exactly that many
			// bytes.
			int len = in.available();
			byte[] buf = new byte[len];
			new DataInputStream(in).readFully(buf, 0, len);
			s = new String(buf, code_type);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	private SpeechListener loginListener = new SpeechListener()
	{
		@Override
		public void onData(byte[] data)
		{
		}
		@Override
		public void onCompleted(SpeechError error)
		{
			// A failed login opens the retry dialog. A successful one does not set
			// isVoiceLoginInit; that waits for the upload to succeed.
			if(error != null) {
				isError = true;
				pro_wait.setVisibility(View.GONE);
				handleError();
			} else {
				dataUpload();
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
	};

	private void isAllInit(){
		// Called from both the count reply and the speech side, so the order does not matter:
		// whichever arrives second hides the progress bar and enables the button.
		if (isInitCount&&isVoiceLoginInit) {
			pro_wait.setVisibility(View.GONE);
			say.setEnabled(true);
		}
	}
	protected void handleError() {
		// Skipped when the fragment has no activity. Retrying repeats the login, which uploads
		// again on success.
		if (getActivity() != null) {
			pro_wait.setVisibility(View.GONE);
			Msg.w(getActivity(), "似乎有了点小问题","悟空游戏","再试一下？",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pro_wait.setVisibility(View.VISIBLE);
					SpeechUser.getUser().login(getActivity(), null, null, "appid="+ getString(R.string.app_id), loginListener);
				}
			});
		}
	}
	
	private SpeechListener uploadListener = new SpeechListener()
	{
		@Override
		public void onData(byte[] data)
		{
			// The reply bytes become the grammar id, decoded with the platform default charset.
			// commit writes it synchronously so the next onStart reads it.
			mGrammarId = new String(data);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(KEY_KEYWORD_GRAMMAR_ID, mGrammarId);
			editor.commit();
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		@Override
		public void onCompleted(SpeechError error)
		{
			// A failed upload opens the same retry dialog as a failed login and re-enables the
			// button.
			if(error != null) {
				isError = true;
				handleError(); 
				pro_wait.setVisibility(View.GONE);
				say.setEnabled(true);
			} else {
				Log.i("lottery", "上传成功");
				isVoiceLoginInit=true;
				isAllInit();
			}
		}
	};
	/**
	 * Preference key for the uploaded grammar id; it is read in onStart and written in
	 * uploadListener.onData.
	 */
	private static final String KEY_KEYWORD_GRAMMAR_ID = "isr_keyword_grammar_id";
	private static final String KEY_ABNF_GRAMMAR_ID = "isr_abnf_grammar_id";
	
}
