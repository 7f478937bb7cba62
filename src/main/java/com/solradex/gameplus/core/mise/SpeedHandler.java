/*
 * Measures transfer speed as bytes per millisecond between a baseline sample and a later one, each
 * kept per string key in a static concurrent map. beginCompute stores a baseline, keepCompute
 * reads a speed and leaves the baseline in place, and endCompute or endComputeForDownloadSize read
 * it and remove it. startTrafficTimer samples this process's own received and sent byte counters
 * on a timer under two fixed keys and logs positive speeds through WukongService.
 */
package com.solradex.gameplus.core.mise;

import android.net.TrafficStats;
import android.util.Log;

import com.solradex.gameplus.core.WukongService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个类主要是计算流量速度，并记录到日志.
 * 每个key对应一次计算，另外定时记录整个进程的收发速度.
 */
public class SpeedHandler {
	
	private static final String TAG = SpeedHandler.class.getSimpleName();
	public static int speedTotalCount = -1;
	private static SpeedHandler _ins;
	/**
	 * Keys are chosen by callers; "time_r" and "time_t" are used by the traffic timer, and putting
	 * a key again replaces its baseline.
	 */
	private static ConcurrentHashMap<String, SpeedWorker> workerQueue;
	private TimerTask task;
	private Timer timer;
	/**
	 * Seconds between timer ticks.
	 */
	private int delayTime = 30;

	public static enum WORDS_TYPE {
		WRITE_SPEED_TYPE_SPEED_IN_THREAD, // 下载一个Apk速度.
		WRITE_SPEED_TYPE_SPEED_IN_PROSS_RX, // 进程接收的总速度
		WRITE_SPEED_TYPE_SPEED_IN_PROSS_TX, // 进程发送的总速度
																	
	}

	private static final int UID_RX_TYPE = 0; // 接收
	private static final int UID_TX_TYPE = 1; // 发送
	
	public static SpeedHandler getInstance(){
		return _ins != null ? _ins : (_ins = new SpeedHandler());
	}
	
	private SpeedHandler() {
		init();
	}

	private void init() {
		if(workerQueue == null) workerQueue = new ConcurrentHashMap<String, SpeedHandler.SpeedWorker>();
		speedTotalCount = -1;
	}

	/**
	 * 开始一个下载线程的记录操作.需要调用一个key 和 一个开始的byte值位.
	 */
	public void beginCompute(String key, long size) {
		// The baseline is the current time plus the caller's byte count; an older worker under the
		// same key is replaced.
		long time = System.currentTimeMillis();
		if(workerQueue == null) workerQueue = new ConcurrentHashMap<String, SpeedHandler.SpeedWorker>();
		workerQueue.put(key, new SpeedWorker(time, size));
	}

	/**
	 * 当前下载大小 类型是byte
	 */
	public int keepCompute(String key, long size) {
		int speed = -1;
		long time = System.currentTimeMillis();
		if(workerQueue == null){
			Log.e(TAG, "keep workerQueue is null...key:" + key);
			writeSpeeder("keep workerQueue is null...key:" + key);
		}
		SpeedWorker sw = workerQueue.get(key);
		if (sw != null) {
			// The worker's baseline is not moved on success, so the result is the average since
			// beginCompute: 1,000,000 bytes over 2,000 ms gives 500.
			speed = sw.computeSpeed(time, size);
		} else {
			Log.e(TAG, "keep speedworker is null...key:" + key);
			writeSpeeder("keep speedworker is null...key:" + key);
		}
		// -1 means there was no worker or that time or size went backwards, so a fresh baseline
		// starts here; e.g. a baseline of 5,000 bytes then a reading of 3,000 gives -1, and the
		// next call measures from 3,000.
		if (speed == -1) {
			beginCompute(key, size);
		}
		return speed;
	}

	/**
	 * 结束一个下载线程的计算.
	 */
	public int endCompute(String key, long size) {
		long time = System.currentTimeMillis();
		int speed = -1;
		if(workerQueue == null){
			Log.e(TAG, "end workerQueue is null...key:" + key);
			writeSpeeder("end workerQueue is null...key:" + key);
		}
		// Removing the worker frees the key; when none existed a new baseline is stored instead
		// and stays in the map.
		SpeedWorker sw = workerQueue.remove(key);
		if (sw != null) {
			speed = sw.computeSpeed(time, size);
		} else {
			Log.e(TAG, "end speedworker  is null...key:" + key);
			if (speed == -1) {
				beginCompute(key, size);
			}
		}
		return speed;
	}
	
	/** this will return the actual download size . in byte . use to get the actual 
	 * down size .*/
	public long endComputeForDownloadSize(String key,long size){
		long dsize = -1;
		if(workerQueue == null){
			Log.e(TAG, "end workerQueue is null...key:" + key);
			writeSpeeder("end workerQueue is null...key:" + key);
		}
		SpeedWorker sw = workerQueue.remove(key);
		if(sw!=null){
			// Bytes since beginCompute, or -1 when the key had no worker.
			dsize = sw.computeSize(size);
		}else{
			Log.e(TAG, "end speedworker  is null...key:" + key);
		}
		return dsize;
	}

	private class SpeedWorker {
		long size;
		long time;

		// 当前大小， 下一次的大小减去当前的大小,除以经过的毫秒数作为速度

		public SpeedWorker(long startTime, long startSize) {
			time = startTime;
			size = startSize;
		}

		public int computeSpeed(long newTime, long newSize) {
			int speed = -1;
			// When t is 0 the float division gives Infinity, cast to Integer.MAX_VALUE, or NaN,
			// cast to 0, if s is 0 too.
			long t = newTime - time;
			long s = newSize - size;
			if (t >= 0 && s >= 0) {
				speed = (int) ((float) s / t); // byte/毫秒 约等于 KB/秒
			}
			return speed;
		}
		
		public long computeSize(long dsize){
			// There is no sign check, so a smaller size gives a negative result.
			return dsize - size;
		}

	}

	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * Value in seconds. It takes effect only on the next startTrafficTimer call.
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * 启动定时器，定期记录进程的总收发速度
	 */
	public void startTrafficTimer() {
		try {
			// Cancelling first keeps a restart from leaving two timers running.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			// Daemon thread; the first tick comes after 1,000 ms and then every delayTime seconds,
			// so the baselines set just below are in place before it runs.
			timer = new Timer(true);
			task = new TimerTask() {
				public void run() {
					CrashHandler.getInstance().init();
					long netRcount = getTotalBytes(UID_RX_TYPE);
					// keepCompute keeps the baseline, so each logged value is the average since
					// startTrafficTimer, not over the last interval: 60,000,000 bytes received
					// 60,000 ms after start gives 1000.
					int rs = keepCompute(rxKey, netRcount);
					long netTcount = getTotalBytes(UID_TX_TYPE);
					int ts = keepCompute(txKey, netTcount);
					// Zero and -1 are not logged.
					if(rs > 0)writeSpeeder(getLogWords(rs, WORDS_TYPE.WRITE_SPEED_TYPE_SPEED_IN_PROSS_RX, null));
					if(ts > 0)writeSpeeder(getLogWords(ts, WORDS_TYPE.WRITE_SPEED_TYPE_SPEED_IN_PROSS_TX,null));
				}
			};
			timer.schedule(task, 1000, delayTime * 1000);
			long netRcount = getTotalBytes(UID_RX_TYPE);
			beginCompute(rxKey, netRcount);
			long netTcount = getTotalBytes(UID_TX_TYPE);
			beginCompute(txKey, netTcount);
		} catch (Exception e) {
			writeSpeeder("startTrafficTimer:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Worker entries for the two keys stay in the map; the next startTrafficTimer replaces them.
	 */
	public void stopTrafficTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
		} catch (Exception e) {
			writeSpeeder("stopTrafficTimer:" + e.toString());
			e.printStackTrace();
		}
	}

	private long getTotalBytes(int mode) {
		long r = -1;
		switch (mode) {
		case UID_RX_TYPE:
			// Counts are for this app's uid only; an unknown mode returns -1.
			r = TrafficStats.getUidRxBytes(android.os.Process.myUid());
			break;
		case UID_TX_TYPE:
			r = TrafficStats.getUidTxBytes(android.os.Process.myUid());
			break;
		}
		return r;
	}

	private String txKey = "time_t";
	private String rxKey = "time_r";

	/**
	 * 生成速度日志文本
	 */
	public String getLogWords(int speed, WORDS_TYPE type, String tag) {
		String value = "";
		switch (type) {
		case WRITE_SPEED_TYPE_SPEED_IN_THREAD:
			value = "app:" + tag + " 's speed:" + speed + " k/s";
			break;
		case WRITE_SPEED_TYPE_SPEED_IN_PROSS_RX:
			value = "total receive: 's speed:" + speed + " k/s";
			break;
		case WRITE_SPEED_TYPE_SPEED_IN_PROSS_TX:
			value = "total send: 's speed:" + speed + " k/s";
			break;
		}
		return value;
	}

	/**
	 * 记录日志
	 */
	public void writeSpeeder(String words) {
		writeSpeeder(words, 0);
	}

	private void writeSpeeder(String words, int type) {
		WukongService.writeSystemInfoAsyn(words);
	}

}
