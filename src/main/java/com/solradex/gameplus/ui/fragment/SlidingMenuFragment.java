/*
 * Builds the side menu: a header that shows either a login prompt or the signed-in user's name
 * with network, carrier and free-data status, three shortcut buttons, and a settings list for
 * clearing the cache, checking for updates, feedback and about. Login state comes from the shared
 * preference keys USER_LOGIN_ID, USER_LOGIN_NUM and USER_LOGIN_NAME, and a null USER_LOGIN_ID
 * means nobody is signed in. For a signed-in user MyNetChangeTask fills the header. It is started
 * from onCreateView, from onStart, and whenever the engine's net_event delivers NETWORK_CHANGE to
 * the handler registered between onResume and onPause. The update check asks the server for a
 * version and compares it with the installed versionCode. It then downloads the package to
 * external storage and opens the installer only if the archive matches this app's package name and
 * signatures.
 */
package com.solradex.gameplus.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.mise.AsyncTask;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.usercenter.AboutActivity;
import com.solradex.gameplus.ui.usercenter.LiBaoHallActivity;
import com.solradex.gameplus.ui.usercenter.SideListAdapter;
import com.solradex.gameplus.ui.usercenter.UserFeedBack;
import com.solradex.gameplus.ui.usercenter.User_Center;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.PhoneMessage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 侧边栏
 */
public class SlidingMenuFragment extends Fragment implements
		View.OnClickListener {
	private final static String TAG="SlidingMenuFragment";
	/**
	 * Shared by every navigation branch; each branch assigns a new Intent before starting it, so
	 * no extras carry over from an earlier tap.
	 */
	private Intent intent;
	private ListView lv_setting_list;
	private SideListAdapter sideListAdapter;
	private TextView tv_loding_user_center;
	private TextView tv_user_center_message;
	/**
	 * Written by MyNetChangeTask's doInBackground and read in its onPostExecute to look up the
	 * carrier label.
	 */
	PhoneMessage.CarriersType carriersType;
	private String carrierString;
	private String mobileNetWork;
	// 网络状态
	HashMap<Object, String> statusLabels;
	private String userNum;
	// 个人中心的Button
	private ImageButton side_ib_mymessage, side_ib_mygift,
			side_ib_gift_center;
	private RelativeLayout side_user_message;
	private GApplication app;//应用
	private TextView side_tv_upload;
	private ProgressBar side_pro;
	/**
	 * Null means no user is signed in, and every login check in this class tests this field. It is
	 * reloaded from preferences in onAttach and onStart, but not in onCreate.
	 */
	private String userId;
	private String userName;	
	@Override
	public void onAttach(Activity activity) {//刚调用
		super.onAttach(activity);
		
		// onAttach runs before onCreateView, so reading the login keys here lets the first
		// initView choose between the login prompt and the network status.
		userNum = ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NUM", null);
		userId=ContextUtil.getSP(getActivity()).getString("USER_LOGIN_ID", null);
		userName =ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NAME", null);
		// Kept so the cache-clearing list item can call Cancellation on the application object.
		app = (GApplication) activity.getApplication();		
		Log.i(TAG, "onAttach--"+userNum+userId);
		
	}
	
	@Override
	public void onStart() {//刚调用
		super.onStart();
		// Reloaded on every start, so a login finished in LoginActivity, which the buttons below
		// open, switches the header from the prompt to the network status when the menu returns.
		userName =ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NAME", null);
		userNum = ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NUM", null);
		userId=ContextUtil.getSP(getActivity()).getString("USER_LOGIN_ID", null);
		Log.i(TAG, "onStart--"+userNum+userId);
		if(userId!=null){
			showNetworkStatus();
		}else{
			showLoginPrompt();
		}
		// onPostExecute of MyNetChangeTask looks up its labels in statusLabels, so the map has to
		// be filled before that task finishes; it is rebuilt on each start.
		initStatusLabels();
	}
	
	@Override
	public void onPause() {
		//取消注册
		WukongEngine.getInstance().getUiCenter().net_event.unRegisterHandler(handler);
		Log.i(TAG, "onPause--"+userNum);
		super.onPause();
	}

	@Override
	public void onResume() {//刚才进入的时候执行
		super.onResume();
		Log.i(TAG, "onResume--"+userNum);
		//注册
		WukongEngine.getInstance().getUiCenter().net_event.registerHandler(handler);
	}
	
	@Override
	public void onStop() {	
		super.onStop();
		Log.i(TAG, "onStop--"+userNum+userId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userNum = ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NUM", null);
		userName =ContextUtil.getSP(getActivity()).getString("USER_LOGIN_NAME", null);
		Log.i(TAG, "onCreate--"+userNum+userId);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated without a parent; the fragment host attaches the returned view.
		View sideBarView = inflater.inflate(R.layout.side_bar, null, false);
		Log.i(TAG, "onCreateView--"+userNum+userId);
		initView(sideBarView);
		return sideBarView;
	}


	private void initView(View sideBarView) {

		lv_setting_list = (ListView) sideBarView
				.findViewById(R.id.lv_setting_list);
		tv_loding_user_center = (TextView) sideBarView
				.findViewById(R.id.tv_loding_user_center);
		tv_user_center_message = (TextView) sideBarView
				.findViewById(R.id.tv_user_center_message);
		side_pro = (ProgressBar) sideBarView.findViewById(R.id.side_pro);
		side_tv_upload = (TextView) sideBarView.findViewById(R.id.side_tv_upload);
		Log.i(TAG, "initView--"+userNum+userId);
		// initView runs before onStart, so the header is set here first and then set again by
		// onStart.
		if(userId!=null){
			showNetworkStatus();
		}else{
			showLoginPrompt();
		}
		// 个人中心按钮
		side_ib_mymessage = (ImageButton) sideBarView
				.findViewById(R.id.side_ib_mymessage);
		side_ib_mygift = (ImageButton) sideBarView
				.findViewById(R.id.side_ib_mygift);
		side_ib_gift_center = (ImageButton) sideBarView
				.findViewById(R.id.side_ib_gift_center);
		// 个人中心的跟布局RelativeLayout
		side_user_message = (RelativeLayout) sideBarView.findViewById(R.id.side_user_message);
		
		side_user_message.setOnClickListener(this);
		side_ib_mymessage.setOnClickListener(this);
		side_ib_mygift.setOnClickListener(this);
		side_ib_gift_center.setOnClickListener(this);

		// Rows come from SideListAdapter, and the click positions handled in setListItemListener
		// depend on its row order.
		sideListAdapter = new SideListAdapter(getActivity());
		lv_setting_list.setAdapter(sideListAdapter);
		setListItemListener();
	}

	private void setListItemListener() {
		// item监听事件
				lv_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Position 0 clears the cache through GApplication.Cancellation and shows
						// a toast, 2 checks for an update, 3 opens feedback and 4 opens About;
						// position 1 and any other position do nothing here.
						if (position==0) {
							app.Cancellation();
							Toast.makeText(getActivity(), "缓存已经清除", Toast.LENGTH_LONG).show();
						} else if (position==2) {
							
							/**
							 * 检查是否是最新版本
							 */
							checkUpdate();

						} else if (position==3) {
							intent =new Intent(getActivity(), UserFeedBack.class);
							startActivity(intent);
						} else if (position==4) {
							intent =new Intent();
							intent.setClass(getActivity(), AboutActivity.class);
							// Of all the navigation intents, only the About screen is started with
							// FLAG_ACTIVITY_NEW_TASK.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				});
	}	
//有用户ID时，后台获取网络状态并显示
	private void showNetworkStatus() {
		// Each call creates and executes a new MyNetChangeTask, which rewrites the header message
		// when it finishes.
		new MyNetChangeTask().execute();
	}
//网络状态与运营商的显示文字
	private void initStatusLabels() {
		// onPostExecute matches these keys against the toString of the network and carrier types.
		// A type with no entry gives null, and string concatenation then shows the text null in
		// the header.
		statusLabels = new HashMap<Object, String>();
		statusLabels.put("MOBILE_2G", "2G");
		statusLabels.put("MOBILE_3G", "3G");
		statusLabels.put("MOBILE_4G", "4G");
		statusLabels.put("WIFI", "WIFI");
		statusLabels.put("NO_NETWORK", "无");
		statusLabels.put("CARRIERS_TYPE_CHINA_MOBILE", "移动");
		statusLabels.put("CARRIERS_TYPE_CHINA_TELECOM", "电信");
		statusLabels.put("CARRIERS_TYPE_CHINA_UNICOM", "联通");
		statusLabels.put("CARRIERS_TYPE_CHINA_TIETONG", "铁通");
		statusLabels.put("CARRIERS_TYPE_OUTSIDE_COUNTRY", "外国号段");
		statusLabels.put("CARRIERS_TYPE_CHINA_X", "未知号段");
	}
//显示登录界面
	private void showLoginPrompt() {
		// Uses the side_no_num and side_no_message colors; MyNetChangeTask switches to side_num
		// and side_message for a signed-in user.
		tv_loding_user_center.setTextColor(getResources().getColor(R.color.side_no_num));
		tv_user_center_message.setTextColor(getResources().getColor(R.color.side_no_message));
		tv_loding_user_center.setText("登录个人中心");
		tv_user_center_message.setText("畅想免流下载服务");
	}
	//几个按钮的监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我的消息，我的礼包，礼包大厅
		case R.id.side_user_message: //登陆
			// A tap on the header only leads to login; when a user is signed in the tap does
			// nothing.
			if (userId == null) {
				intent =new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.side_ib_mymessage:   //我的消息跳转
			Log.i(TAG, "mymessage--"+userNum+userId);
			// The break inside this branch skips the User_Center start, so a user who is not
			// signed in is sent to login instead.
			if (userId == null) {
				intent =new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(getActivity(), User_Center.class);
			// Same target activity as the gift button; only the boolean extra key differs: message
			// here, gift there.
			intent.putExtra("message", true);
			startActivity(intent);
			break;
		case R.id.side_ib_mygift:  //我的礼包跳转
			Log.i(TAG, "side_ib_mygift--"+userNum+userId);
			if (userId == null) {
				intent =new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(getActivity(), User_Center.class);
			intent.putExtra("gift", true);
			startActivity(intent);
			break;
		case R.id.side_ib_gift_center:  //礼包大厅跳转
			// Unlike the other two buttons, the gift hall opens without a login check.
			intent = new Intent(getActivity(), LiBaoHallActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate(){
		// Hidden again when the app is up to date, when resCode is not "1", on an exception, on
		// the dialog's cancel button, or when the download reaches 100%.
		side_pro.setVisibility(View.VISIBLE);
		ConnectManager.getInstance().getCheckUpDate(new IConnectResultListener() {

			@Override
			public void onResultData(HashMap<String, Object> mapData){

				try {
					// Only resCode "1" continues; any other code hides the bar without a message.
					// A missing or non-numeric versions value makes parseInt throw, which lands in
					// the catch and shows the error message.
					String code = (String) mapData.get("resCode");

					//判断是否版本过期
					if ("1".equals(code)) {

						final String versions = (String) mapData.get("versions");

						int version = Integer.parseInt(versions);

						String downUrl = (String) mapData.get("downUrl");

						Log.i(TAG,"version" + version + "---getVersion()" + getVersion());

						// Example: a server version of 12 against an installed 11 gives 12 > 11,
						// so the dialog opens; a server version of 11 shows the up-to-date toast.
						// getVersion returns 0 when the package lookup fails, so any positive
						// server version then prompts an update.
						if(version <= getVersion()){
							side_pro.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "已经是最新版了", Toast.LENGTH_LONG).show();
						}else{
							showUpdateDialog(downUrl);
						}

					}else{
						side_pro.setVisibility(View.GONE);
					}
					
					
				} catch (Exception e) {
					side_pro.setVisibility(View.GONE);
					Msg.t(getActivity(), "检测版本错误");
				}finally{
					try {
						// The two-second pause follows every branch, success or error; an
						// interrupt only prints the stack trace and ends the pause.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
	
	}
	
	/**
	 * 显示更新对话框
	 */
	protected void showUpdateDialog(final String downUrl){
		// The dialog is made non-cancelable below, so Back does not dismiss it and the user has to
		// pick one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		//对话框监听事件
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		//对话框标题
		builder.setTitle("更新提醒!");
		//马上更新
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				side_tv_upload.setVisibility(View.VISIBLE);
				
				FinalHttp finalHttp = new FinalHttp();
				//获取sdcard地址
				String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
				
				// Always written to temp.apk at the root of external storage; the false flag is
				// passed straight to FinalHttp.download.
				finalHttp.download(downUrl,sdpath+"/temp.apk",
						false, new AjaxCallBack<File>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						
						super.onFailure(t, errorNo, strMsg);
						t.printStackTrace();
					}
					
					
					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// The package name and signatures must match before the installer opens;
						// on a mismatch the file is deleted and nothing is shown.
						if (!isSignedLikeThisApp(t)) {
							t.delete();
							return;
						}
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.DEFAULT");
						// The package-archive MIME type on the file URI lets the system's
						// installer handle the VIEW intent.
						intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
						startActivity(intent);
						
					}
					
					
					@Override
					public void onLoading(long count, long current) {
						// Multiplying the long current by 100 before dividing keeps integer
						// precision. Example: current 500000 of count 2000000 gives 50000000 /
						// 2000000 = 25, shown as 25%.
						int percent = (int) ((100 * current) / count);
						// At 100 both indicators are hidden, yet the setText below still writes
						// 100% into the now-hidden label.
						if (percent == 100) {
							side_pro.setVisibility(View.GONE);
							side_tv_upload.setVisibility(View.GONE);
						}
						side_tv_upload.setText(percent+"%");
						super.onLoading(count, current);
					}
				});//下载完毕后自动跳转到安装界面
			}
		});
		//取消更新 
		builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only hides the progress bar; no download starts.
				side_pro.setVisibility(View.GONE);
			}
		});
		builder.setCancelable(false);
		builder.show();//显示对话框
		
	}	
	//判断下载的安装包与当前应用包名、签名是否一致
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		try {
			// getPackageArchiveInfo returns null when the file cannot be parsed as a package, and
			// that is treated as a failed match.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, using
			// Signature.equals. Both arrays must be non-null and the archive must carry at least
			// one signature, so two empty arrays never count as a match.
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package is not found, the archive is treated as not matching.
			e.printStackTrace();
			return false;
		}
	}

	//获取当前应用版本号
	private int getVersion(){
		// Stays 0 if the lookup throws, so the update check then sees every positive server
		// version as newer.
		int versionCode = 0;
		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionCode=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	//**方法返回值，第一个参数是准备要传入的参数，第二个参数返回进度，第三个参数返回方法的类型*/
	class MyNetChangeTask extends AsyncTask<Object, Object, WukongService.MobileNetType> {// 网络切换的后台任务
		/**
		 * Kept as a field so onPostExecute reads the same value that doInBackground stored and
		 * also returned as the result.
		 */
		WukongService.MobileNetType mobileNetworkTypeFromMNetStatus = null;
		/**
		 * Copied from GApplication.isFreeFlow during doInBackground and used to choose among the
		 * three header texts.
		 */
		boolean freeFlow=false;
	
		@Override
		protected void onPreExecute() {//执行线程
			super.onPreExecute();
			// Switches the header to the signed-in colors and name; the message line keeps its
			// earlier text until onPostExecute replaces it.
			tv_loding_user_center.setTextColor(getResources().getColor(R.color.side_num));
			tv_user_center_message.setTextColor(getResources().getColor(R.color.side_message));
			tv_loding_user_center.setText(userName);
		}
		@Override
		protected WukongService.MobileNetType doInBackground(Object... params) {//后台
			//获取网络类型
			mobileNetworkTypeFromMNetStatus = WukongService.getMobileNetworkTypeFromMNetStatus(getActivity());//获取当前网络类型
			freeFlow = GApplication.isFreeFlow();
			carriersType = PhoneMessage.getCarriersType(getActivity());
			return mobileNetworkTypeFromMNetStatus;
		}
		@Override
		protected void onPostExecute(WukongService.MobileNetType result) {        // 在任务完成后，调用主线程
			super.onPostExecute(result);
			// Example: a network type whose toString is MOBILE_3G maps to 3G, and
			// CARRIERS_TYPE_CHINA_UNICOM maps to 联通.
			mobileNetWork = statusLabels.get(mobileNetworkTypeFromMNetStatus
					.toString());
			carrierString = statusLabels.get(carriersType
					.toString());
			
			Log.i(TAG, "网络类型"+carriersType);
			// With free flow on a mobile network, the carrier and network are shown with 可. With
			// free flow on WIFI, the carrier is left out. With free flow off, the text has the
			// carrier and network with 否, e.g. 当前网络类型：联通 3G网络  免流下载：否.
			if (freeFlow && !"WIFI".equals(mobileNetWork)) {
				tv_user_center_message.setText("当前网络类型：" + carrierString
						+ " " + mobileNetWork + "网络" + "  免流下载：可");
			} else if (freeFlow && "WIFI".equals(mobileNetWork)) {
				tv_user_center_message.setText("当前网络类型：" + mobileNetWork + "网络"
						+ "  免流下载：可");
			} else {
				tv_user_center_message.setText("当前网络类型：" + carrierString
						+ " " + mobileNetWork + "网络" + "  免流下载：否");
			}
		}
		@Override
		protected void onCancelled(WukongService.MobileNetType result) {		//任务取消了以后执行
			super.onCancelled(result);
			Log.e(TAG, "myNetTask err:"+result.toString());
		}
	}
	/**
	 * 注册 handler 监听
	 *
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			// Only NETWORK_CHANGE is acted on; any other message id reaches default and is
			// ignored.
			switch (msg.what) {
			// NETWORK_CHANGE re-runs the status task, and only for a logged-in user.
			case MessageDataKey.NETWORK_CHANGE:
					if (userId!=null) {
						showNetworkStatus();
					}
				break;
	
			default:
				break;
			}
		};
	};

}
