/*
 * Shows one recommended topic as an optional banner header above a list of downloadable games, for
 * the topic id passed in the launch intent. onCreate reads the "typeZT" and "topId" extras.
 * Without a topId it only shows a toast and binds no views. initData first paints whatever
 * DataBackupManager has cached for the topic, then, if online, asks ConnectManager for fresh
 * detail, and the callback repaints through the same addList and addImage path. addList replaces
 * the GameHomeAdapter, and addImage swaps the single list header tracked by oldHeader. A failed
 * request shows a tap-to-retry image unless the list already has rows.
 */
package com.solradex.gameplus.ui.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.entity.RecommendAdsInfo;
import com.solradex.gameplus.ui.game.GameHomeAdapter;
import com.solradex.gameplus.ui.view.list.XListView;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class RecommendAdsListActivity extends BaseActivity implements XListView.IXListViewListener{
    private static final String TAG = RecommendAdsListActivity.class.getSimpleName();
    private Activity activity;
	private XListView nlist;
    private TextView new_zt_txt_title0;
    ArrayList<DownloadFileInfo> items_l=null;
    private ProgressBar pr_recommend_first;
    private ImageView iv_recommend_first;
    /**
     * Topic id from the launch intent, reused by initData and by the retry tap in
     * showFailBackGround.
     */
    private String topId =null;
    private String typeZT =null;
    /**
     * Banner from the latest successful network response; the cache path passes a local banner
     * instead and leaves this field alone.
     */
    private RecommendAdsInfo banner = null;
    private ImageButton new_zt_btn_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tui_jian_list_1);
        activity =this;
        Bundle extras = getIntent().getExtras();  
        typeZT  =extras.getString("typeZT"); 
        topId  =extras.getString("topId");  
        // With no topId, nothing is bound or loaded, and only onKeyDown can close the screen.
        if(topId ==null){
        	LogUtils.i(TAG, "获取的  topId==null");
        	Toast.makeText(getApplicationContext(), "获取的  topId==null", Toast.LENGTH_LONG).show();
        }else{
            // app has to be set before initData, which passes it to the network check.
            app = ((GApplication) getApplication());
            nlist  = (XListView) findViewById(R.id.xListView);
            pr_recommend_first  =(ProgressBar) findViewById(R.id.pr_recommend_first);
            iv_recommend_first  =(ImageView) findViewById(R.id.iv_recommend_first);
            new_zt_btn_back = (ImageButton) findViewById(R.id.new_zt_btn_back);
            new_zt_btn_back.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				LogUtils.i(TAG, "退出页面");
    				finish();
    			}
    		});
        	  initData();
        }
    }
  
    
    @Override
    public void onResume() {
      
        super.onResume();
    }
    
    
    private void initData() {
			// The spinner shows first. The offline branch hides it at once because no request
			// follows. Online, it stays until addList or the callback hides it.
			pr_recommend_first.setVisibility(View.VISIBLE);
    		if (!ContextUtil.checkNetworkConnection(app,true)) {//没有网络
    			pr_recommend_first.setVisibility(View.GONE);
    			// Even offline, cached data for the topic is still painted.
    			getGameSpecialDetail_List_Save(topId);
    			Msg.t("网络未连接");
    		} else {
    			// The cache is painted first so content shows while the request is pending; a
    			// successful response then replaces it through addList.
    			getGameSpecialDetail_List_Save(topId);
        		getGameSpecialDetail(topId);
    		}
	}
    /**
     * Current list adapter; addList replaces it and showFailBackGround reads its count to decide
     * whether to show the retry image.
     */
    GameHomeAdapter adapter;
	
    
    private GApplication app;
  
    /**
     * Nothing is painted only when both the cached list and the cached banner are null. If just
     * one exists, addList still shows the banner alone or the list alone.
     */
    public void  getGameSpecialDetail_List_Save(String topID){
		ArrayList<DownloadFileInfo> items_l = DataBackupManager.getInstance().getSpecialDetailData(topID);
		RecommendAdsInfo banner = DataBackupManager.getInstance().getSpecialDetailImgData(topID);
		 if(items_l ==null&&banner==null){
			   Log.i("rem", "RE_SAVE--null"); 
		   }else{
			   Log.i("rem", "RE_SAVE--!null"+items_l); 
			   addList(items_l, banner); 
		   }
    }
     
    /*稍后初始或刷新显示*/
    private void addList(ArrayList<DownloadFileInfo> items_l,RecommendAdsInfo banner) {
   	   // The header is swapped before a new adapter is set, so each setAdapter call sees the
   	   // current header.
   	   addImage(banner);
   	 
       // A null list leaves the existing adapter, retry image and spinner untouched, so a
       // banner-only result changes just the header.
       if(null != items_l ){
       	if(adapter!=null){
       		adapter.destroy();
       	}
       	iv_recommend_first.setVisibility(View.GONE);
           pr_recommend_first.setVisibility(View.GONE);
       	adapter =new GameHomeAdapter(activity, items_l,activity,1,7);
           nlist.setAdapter(adapter);
           
       }
   }
    /*广告*/
    View  oldHeader;
    /**
     * A null banner returns early and keeps any header already in the list.
     */
    private void addImage(RecommendAdsInfo banner) {
    	if(banner == null){
    		Log.d(TAG, "the addImage is null......");
    		return;
    	}
    	// A fresh header view is inflated on every call and is never reused.
    	View header= LayoutInflater.from(this).inflate(R.layout.game_adapter_tui_jian_1_item, null);
    	FinalBitmap fb=FinalBitmap.create(activity);
        ImageView bannerImage  = (ImageView) header.findViewById(R.id.imageView1_ganggao_item_two_top);
    	fb.display(bannerImage, banner.xqiconName, R.drawable.banner_logo, R.drawable.banner_logo_cry, true);
    	TextView tui_jian_txt = (TextView) header.findViewById(R.id.textView1_tui_jian_txt);
    	tui_jian_txt.setText(banner.remark);
        // The list holds at most one header, and oldHeader remembers it so the next call can swap it
        // out. If a header exists but oldHeader is null, the new banner is dropped.
        if(nlist.getHeaderViewsCount()==0) {
        	nlist.addHeaderView(header);
        	oldHeader = header;
    	}else{ //如果已经存在headerview,先删除再继续。
    		if(oldHeader !=null){
    			nlist.removeHeaderView(oldHeader);
    			nlist.addHeaderView(header);
    			oldHeader = header;
    		}else{Log.e(TAG, "error: addImage 's header is >0 and oldiv is null~~");}
    	}
        
    }
    
    /**
     * Requests the topic detail; the listener treats resCode "1" as success and anything else as
     * failure.
     */
    public void getGameSpecialDetail(String topID){
   	 ConnectManager.getInstance().getGameSpecialDetail(topID, new IConnectResultListener(){
            @Override
            public void onResultData( HashMap<String, Object> mapData ){
                String code = (String) mapData.get("resCode");
                if("1".equals(code)){
           			Log.i("zt", code);     			
           			pr_recommend_first.setVisibility(View.GONE);
           			// The raw response string is stored under "INDEX_RESP_STRING"; commit writes
           			// it synchronously on the calling thread.
           			ContextUtil.getSP(getApplication()).edit().putString("INDEX_RESP_STRING",(String) mapData.get("resStr")).commit();
           			banner = (RecommendAdsInfo) mapData.get("model");
           			// A null item list here repaints only the banner, and the spinner was already
           			// hidden above.
           			ArrayList<DownloadFileInfo> items_l =(ArrayList<DownloadFileInfo>) mapData.get("items");
                  	addList(items_l, banner);
           		}else{
                   Log.i("zt", "else"+code);
                   Toast.makeText(getApplication(), "专题网络连接超时", Toast.LENGTH_SHORT).show();
                   pr_recommend_first.setVisibility(View.GONE);
           		   showFailBackGround();
           		}	
            }
        });
   }
    
    
    
    /*吧失败背景显示成一个背景图，点击重新加载*/
    private void showFailBackGround() {
		// Rows already on screen, for example from the cache, keep the retry image hidden. With no
		// rows, the image appears and a tap hides it, shows the spinner and requests the same
		// topId again. Each failure sets a new listener over the old one.
		if(adapter!= null&&adapter.getCount()>0){
			iv_recommend_first.setVisibility(View.GONE);
		}else{
			iv_recommend_first.setVisibility(View.VISIBLE);
			iv_recommend_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_recommend_first.setVisibility(View.GONE);
					pr_recommend_first.setVisibility(View.VISIBLE);
					Msg.t(activity,"重新加载中");
					getGameSpecialDetail(topId);
				}
			});
		}		
	}
    
	
    /**
     * Any key, not only back, finishes the activity, and returning true marks the event handled so
     * default key handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            /*退出*/ 
        finish();
            return true;
    }
    /**
     * Asks for confirmation; confirming finishes this activity and calls
     * GApplication.getInstance().exit(), and cancelling only dismisses the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RecommendAdsListActivity.this.finish();
                GApplication.getInstance().exit();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
	/**刷新*/
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}
	
}
