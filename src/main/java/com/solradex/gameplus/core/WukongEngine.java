/*
 * Runs a background thread with its own Looper that creates the HttpCenter and installs the crash
 * handler. It exposes that HttpCenter and a UICenter through a lazily created singleton.
 * getInstance restarts the thread whenever the running flag is false, and the thread clears the
 * flag when its loop ends or fails.
 */
package com.solradex.gameplus.core;

import android.os.Handler;
import android.os.Looper;

import com.solradex.gameplus.core.mise.CrashHandler;
import com.solradex.gameplus.core.mise.tricks.Log;

public class WukongEngine {

	public static final String TAG = "wukongEngine";
	private static WukongEngine _ins;

	public static synchronized boolean isEngineRunning() {
		return isEngineRunning;
	}

	public static synchronized void setEngineRunning(boolean b) {
		isEngineRunning = b;
	}

	private static boolean isEngineRunning = false;
	LooperThread mWorkThread;//线程类

	private volatile HttpCenter httpCenter;
	private UICenter uicenter = new UICenter();
	public UICenter getUiCenter() {
		return uicenter;
	}
	public synchronized HttpCenter getHttpCenter() {
		// the work thread creates it on its own Looper: wait until it has
		while (httpCenter == null && mWorkThread != null && mWorkThread.isAlive()) {
			try {
				// wait releases this object's lock, so polling every 10 ms does not block other
				// synchronized callers; an interrupt ends the wait and may return null.
				wait(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		return httpCenter;
	}
	

	public static WukongEngine getInstance() {
		if (_ins != null) {
			if(!isEngineRunning)
				_ins.initEngine();
			return _ins;
		} else {
			_ins = new WukongEngine();
			_ins.initEngine();
			return _ins;
		}
	}
	
	public void onDestroy() {

	}
	
	public void initEngine() {
		// Starts a thread only when none exists or the previous one has ended, so repeated calls
		// do not run two loops.
		if (mWorkThread== null || !mWorkThread.isAlive()) {		
			//初始化工作线程
			mWorkThread = new LooperThread();				
			mWorkThread.setName("wkEngine(Dream)");			
			mWorkThread.start();										
			Log.e("core",
					"WukongEngine is init .............................................................................................................");
		}
					
	}

	class LooperThread extends Thread {
		//消息处理器
		public Handler mHandler;
		

		public void run() {			
			try {
				Looper.prepare();				
				Log.e("core",
						"WukongEngine is running .............................................................................................................");
				
				httpCenter = new HttpCenter();
				setEngineRunning(true);	
				CrashHandler.getInstance().init();
				Looper.loop();					
			} catch (Exception e) {
				WukongService.writeBusinessInfoAsyn("WukongEngine crash:" + e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				// Cleared on any exit, so the next getInstance call starts a fresh thread.
				setEngineRunning(false);
			}
		}

	}

}
