package com.solradex.gameplus.core;

import android.os.Environment;

import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.core.mise.tricks.IOTricks;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件管理类
 * {{	
 * 	       1. 需要读取或操作的文件命名请统一规定在该类中，以便于对文件操作的维护<br>
 * 	       2. 主要包括对音视频文件，附件文件，日志文件及临时文件的存放位置<br>
 * }}
 */
public class FileManager {
	public static String TAG=FileManager.class.getSimpleName();

	/**
	 * 获取或创建本类实例
	 * @return FileManager
	 */
	public static FileManager getInstance() {
		// Created on first call and reused afterwards.
		if (ins != null) {
			return ins;
		}
		ins = new FileManager();
		return ins;
	}

	/**
	 * 私有构造方法
	 */
	private FileManager() {
	}
	
	public void addResDelay(int seconds) {
	}

	/**
	 * 销毁事件回调方法
	 */
	public void onDestroy() {
	}

	/*******************************************
	 * 获取游戏资源路径
	 *
	 */
	
	/**
	 * 根据情况，获取游戏的资源下载路径
	 * @param int isNewUser 为0时返回默认配置
	 * @return String
	 */
	public String getPetCfgDownloadUrl(int isNewUser) {
		String url = null;
		// 0 selects pet_default.cfg. Any other value, negatives included, is put into the name,
		// e.g. 3 gives /static/android/pet_3.cfg.
		switch (isNewUser) {
		case 0:
			url = "/static/android/pet_default.cfg";
			break;
		default:
			url = "/static/android/pet_" + isNewUser + ".cfg";
			break;
		}
		return url;
	}
	
	/**
	 * 根据情况，获取游戏的资源下载路径
	 * @param String file 文件名称，为null时返回默认配置
	 * @return String
	 */
	public String getPetCfgDownloadUrl(String file) {
		String url = null;
		if (file == null) {
			url = "/static/android/pet_default.cfg";
		}else{
			// file is a bare name without extension, e.g. "pet_3" gives /static/android/pet_3.cfg.
			url = "/static/android/" + file + ".cfg";
		}
		return url;
	}

	/*********************************
	 * 获取待操作文件的路径
	 *
	 */
	
	/**
	 * 获取本地音频文件的路径
	 * @return File 音频路径
	 */
	public static File getAudioFilePath() {
		String fileName = System.currentTimeMillis() + ".amr";
		File destDir = getDirByType("audio");
		return getFile(fileName, destDir);
	}

	/**
	 * 获取本地视频文件的路径
	 * @return File 视频路径
	 */
	public static File getVideoFilePath() {
		String fileName = System.currentTimeMillis() + ".mp4";
		File destDir = getDirByType("video");
		return getFile(fileName, destDir);
	}

	/**
	 * 获取自定义类型的文件路径
	 * @param String fileName 文件名称
	 * @param File destDir 回地目录
	 * @return File searched file 
	 */
	private static File getFile(String fileName, File destDir) {
		// Callers that need a new file each time put a time stamp in front of their extension.
		return new File(destDir, fileName);
	}
	
	/**
	 * 获取应用资源文件路径
	 * @param String fileName 文件名称
	 * @return File searched file 
	 */
	public static File getZipFilePath(String fileName) {
		fileName = fileName + ".zip";
		File destDir = getDirByType("wukong/zip");
		return getFile(fileName, destDir);
	}


	public static String getDataDir() {
		return getDirByType("wukong/cache").getAbsolutePath();
	}
	
	public static String getZipDir() {
		return getDirByType("wukong/zip").getAbsolutePath();
	}
	
	// 临时日志文件目录
	public static String getLogDir() {
		return getDirByType("wukong/log").getAbsolutePath();
	}

	// 崩溃日志文件目录
	public static String getCrashLogDir() {
		return getDirByType("wukong/crash").getAbsolutePath();
	}


	/**
	 * 根据文件类型创建目录
	 * @return File destDir 回地目录
	 */
	private static File getDirByType(String dir) {
		// Every directory sits under the fixed /mnt/sdcard root and is created on demand. The
		// result of mkdirs is not checked, so the directory may still be missing.
		String root = "/mnt/sdcard/" + dir + "/";
		File destDir = new File(root);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir;
	}

	/**
	 * 获取缩略图的文件的文件路径
	 * @return File destDir 回地目录
	 */
	public static File getThumbFilePath() {
		String fileName = System.currentTimeMillis() + ".jpg";
		File dir = getDirByType("thumb");
		return getFile(fileName, dir);
	}

	/**
	 * 获取原始图片文件的路径
	 * @return
	 */
	public static File getImageFilePath() {
		String fileName = System.currentTimeMillis() + ".jpg";
		File dir = getDirByType("image");
		return getFile(fileName, dir);
	}

	/**
	 * 获取附件文件的文件路径
	 * @return
	 */
	public static File getAttachFilePath() {
		String fileName = String.valueOf(System.currentTimeMillis());
		File dir = getDirByType("attach");
		return getFile(fileName, dir);
	}
	
	/**
	 * 获取文件名称的格式化
	 */
	private static DateFormat formatter = new SimpleDateFormat("_yyyy_MM_dd");
	
	
	/**
	 * 获取日志文件的路径
	 * @param String spec 添加到文件名称中的标记说明
	 * @return File 日志文件的路径
	 */
	public static File getLogFilePath(String spec) {
		// The file name carries the current day, giving wk_<spec>_yyyy_MM_dd_info.log, so each
		// spec writes one log per day.
		String time=formatter.format(new Date());
		String fileName = "wk_"+spec + time  +"_info.log";
		File dir = getDirByType("wukong/log");
		return getFile(fileName, dir);
	}
	/**
	 * 获取缓存数据文件的路径
	 * @param String urlName 添加到文件名称中的标记
	 * @return File 缓存数据文件的路径
	 */
	public static File getDataFilePath(String urlName) {
		// Cache and event files share the wk_<x>.date naming but live in separate directories.
		String fileName = "wk_"+urlName+".date";
		File dir = getDirByType("wukong/cache");
		return getFile(fileName, dir);
	}

	/**
	 * 获取事件文件的路径
	 * @param String id 添加到文件名称中的标记
	 * @return File 事件文件的路径
	 */
	public static File getEventFilePath(String id) {
		String fileName = "wk_"+id+".date";
		return getFile(fileName, getDirByType("wukong/event"));
	}
	/**
	 * 获取事件文件目录
	 * @return String 事件文件目录的路径
	 */
	public static String getEventDir() {
		File destDir = getDirByType("wukong/event");
		return destDir.getAbsolutePath();
	}

	private static String getFilepath(String url) {
		// The url goes through IOTricks.sanitizeFileName before "wk_" is prefixed.
		String fileName = "wk_" + IOTricks.sanitizeFileName(url);
		File file = getFile(fileName);
		return file.getAbsolutePath();
	}

	private static File getFile(String url) {
		File path;
		// Without an SD card, files go to the app cache directory. Otherwise they go to the fixed
		// /mnt/sdcard/Wukong/attach/, which differs in case from the wukong tree above.
		if (!SystemUtil.isSdCardAvailable()) {
			path=WukongApplication.getInstance().getCacheDir();
		}else{
			path=Environment.getDataDirectory();
			path=new File("/mnt/sdcard/Wukong/attach/");
		}
		if(!path.exists()){
			path.mkdirs();
		}
		return new File(path, url);
	}

	/**
	 * A null url returns null. The HttpCenter callers pass a packet id and call getAbsolutePath on
	 * the result directly.
	 */
	public static File getAttachFilePathFromUrl(String url) {
		if(url==null){
			return null;			
		}
		String path = getFilepath(url);
		return new File(path);
	}
	
	private static FileManager ins;
}
