/*
 * Application singleton that keeps process-wide state in static fields: the instance and context
 * set in onCreate, a free-flow flag, the current activity, and a list of live activities filled by
 * BaseActivity's onCreate and onDestroy. getInstance and getGlobleApplication return null until
 * onCreate has run. exit() finishes every listed activity and then ends the process. Two methods
 * reset login and cached-page entries in shared preferences, and onLowMemory asks for a garbage
 * collection.
 */
package com.solradex.gameplus.ui.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.utls.ContextUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GApplication extends WukongApplication {
    /**
     * Starts false and is read back only through isFreeFlowInner.
     */
    private static boolean isFreeFlow=false;
    private static GApplication instance;
    private static Context mContext;
    /**
     * Holds whatever activity was last passed to setCurrentActivity, including null.
     */
    private static Activity mCurrentActivity;
    public static  boolean isFreeFlowInner(){
      return isFreeFlow;
    }
    /**
     * Returns true when the business config reports free flow or the service reports a wifi connection,
     * regardless of the stored flag.
     */
    public static  boolean isFreeFlow(){
        // Example: when getNetStatus() returns ConnectivityManager.TYPE_WIFI (1), the result is
        // true even if the business config reports no free flow; on any other network type the
        // result depends only on the config.
        int netState =WukongService.getNetStatus();
        if(HttpConfigSchema.isFreeFlowInBusiness()||netState==ConnectivityManager.TYPE_WIFI){
            return true;
        }
        return false;
    }
    public static  void setFreeFlow(boolean isFreeFlow){
        GApplication.isFreeFlow=isFreeFlow;
    }
    /**
     * 获取全局的Application单例
     */
    public static GApplication getInstance() {
        return instance;
    }

    /**
     * 获取全局的Context
     */
    public static Context getGlobleApplication() {
        return mContext;
    }

    public static Activity getCurrentActivity() {
        return GApplication.mCurrentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        GApplication.mCurrentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
      super.onCreate();
        // The wk folder on external storage is created only when storage is mounted; mkdirs also
        // creates any missing parent folders.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
            File file = new File(Environment.getExternalStorageDirectory(), "wk");       
              if(!file.exists()){  
                   file.mkdirs();  
                }  
        }    
        // The statics are set after super.onCreate and the folder setup, so code running inside
        // those steps still gets null from getInstance.
        instance = this;
        mContext = this;
    }

    /**
     * Putting null removes the key, so later getString calls for the id, password and number
     * return their defaults; USER_LOGIN_STATE becomes -1. Each key is committed separately.
     */
    public void Cancellation() {
        ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_ID", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putInt("USER_LOGIN_STATE", -1).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_PWD", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_NUM", null).commit();
    }

    /**
     * Removes the cached page strings, the same login keys as Cancellation and FREEFLOW, but
     * leaves USER_LOGIN_STATE at 1 rather than -1. Several login keys are written both through
     * this and through getApplicationContext(), ending with the same values.
     */
    public void cleclCache() {
        ContextUtil.getSPEditor(getApplicationContext()).putString("INDEX_RESP_STRING", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("C_DOWNLOAD_GAME_LIST", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("C_GAME_GAME_KU", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("C_GAME_GAME_KU_LIST", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("C_SPECIAL_LIST", null).commit();
        ContextUtil.getSP(getApplicationContext()).edit().putString("C_GANG_GAO", null).commit();
        ContextUtil.getSP(this).edit().putString("C_SEARCH_CHI", null).commit();
        ContextUtil.getSP(this).edit().putString("C_MY_1", null).commit();
        ContextUtil.getSP(this).edit().putString("C_MY_3", null).commit();
        ContextUtil.getSP(this).edit().putString("C_MY_4", null).commit();

        ContextUtil.getSPEditor(this).putString("USER_LOGIN_PWD", null).commit();
        ContextUtil.getSPEditor(this).putString("USER_LOGIN_NUM", null).commit();
        ContextUtil.getSPEditor(this).putInt("USER_LOGIN_STATE", 1).commit();
        ContextUtil.getSPEditor(this).putString("USER_LOGIN_ID", null).commit();
        
        ContextUtil.getSPEditor(getApplicationContext()).putInt("USER_LOGIN_STATE", 1).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_ID", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_NUM", null).commit();
        ContextUtil.getSPEditor(getApplicationContext()).putString("FREEFLOW", null).commit();
    }

    /** Activity管理本地变量 */
    private List<Activity> mList = new LinkedList<Activity>();

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        // Duplicates are not checked: adding the same activity twice keeps two entries, and each
        // removeActivity call takes out only the first one.
        mList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mList.remove(activity);
    }
    /**
     * finish() only schedules destruction, so System.exit in the finally block ends the process
     * whether the loop completes or throws.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }


    @Override
    public void onLowMemory() {
      super.onLowMemory();
        Log.e("system", "onLowMemory ........will gc..........");
        // System.gc() is only a request, and the runtime may ignore it.
        System.gc();
    }
}
