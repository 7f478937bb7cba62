/*
 * Helpers for copying, downloading, deleting and creating files and directories on local and
 * external storage. Most methods report failure by returning false or null and print exceptions
 * instead of throwing, so callers must check the return value. loadFileByURL and writeToSdcard
 * stream network or caller data to a path. copyFile copies a local file and then triggers a media
 * rescan through ContextUtil. deleteAll recurses through directory trees.
 */
package com.solradex.gameplus.utls;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class FileUitl {
	private final static String TAG = "FileUitl";

	/**
	 * Returns true only after both the copy and the rescan complete. A missing, non-regular or
	 * unreadable source returns false without touching the target, and so does an existing target
	 * when coverOldFile is false.
	 */
	public static boolean copyFile(Context context, String from, String to,
			boolean coverOldFile) {
		boolean result = false;
		File froms = new File(from);
		File tos = new File(to);
		if (!froms.exists()) {
			return result;
		}
		if (!froms.isFile()) {
			return result;
		}
		if (!froms.canRead()) {
			return result;
		}
		// Missing parent directories are created so the output stream can open the target.
		if (!tos.getParentFile().exists()) {
			tos.getParentFile().mkdirs();
		}
		if (tos.exists() && coverOldFile) {
			tos.delete();
		}
		if (tos.exists() && !coverOldFile) {
			return result;
		}
		try {
			FileInputStream isFrom = new FileInputStream(froms);
			FileOutputStream osTo = new FileOutputStream(tos);
			byte[] tempByte = new byte[1024];
			int tempLength;
			// read returns -1 at end of file, and the > 0 test also stops on that.
			while ((tempLength = isFrom.read(tempByte)) > 0) {
				osTo.write(tempByte, 0, tempLength);
			}
			osTo.flush();
			isFrom.close();
			osTo.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
		ContextUtil.rescanLocalFile(context);
		result = true;
		return result;
	}

	/**
	 * Returns saveFilePath when the file was downloaded, or when coverFlag is false and a
	 * non-empty file is already there. Returns null for null or empty arguments, a non-200 status
	 * or an IOException.
	 */
	public static String loadFileByURL(String URL, String saveFilePath,
			boolean coverFlag) {
		String result = null;
		if (URL != null && saveFilePath != null && !"".equals(saveFilePath)
				&& !"".equals(URL)) {
			result = saveFilePath;
			if (!coverFlag) {
				File testFile = new File(result);
				if (testFile.exists() && testFile.length() > 0) {
					LogUtils.i(TAG, "本文件已存在");
					return result;
				}
			}
			LogUtils.i(TAG, "本文件不存在 加载...");
			File copyTo = new File(result);
			InputStream ins = null;
			BufferedInputStream buf = null;
			OutputStream outs = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();
				httpParameters.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				httpParameters.setParameter("http.protocol.content-charset",
						"UTF-8");
				// This limits only connection setup, to 5 seconds.
				httpParameters.setParameter("http.connection.timeout", 5000);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet get = new HttpGet(URL);
				get.setParams(httpParameters);
				HttpResponse resp = client.execute(get);
				if (resp.getStatusLine().getStatusCode() != 200) {
					// The finally block still runs here, and it closes nothing because no stream
					// has been opened yet.
					return null;
				}
				ins = resp.getEntity().getContent();
				buf = new BufferedInputStream(ins);
				outs = new FileOutputStream(copyTo);
				int len = 0;
				byte[] temp = new byte[4096];
				while ((len = buf.read(temp)) > 0) {
					outs.write(temp, 0, len);
					outs.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A partial download is removed so a later call with coverFlag false does not
				// treat it as complete.
				if (copyTo.exists()) {
					copyTo.delete();
				}
				result = null;
			} finally {
				try {
					if (outs != null)
						outs.close();
					if (buf != null)
						buf.close();
					if (ins != null)
						ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	public static void deleteAll(String path, boolean delDir) {
		File file = new File(path);
		deleteAll(file, delDir);
	}

	/**
	 * Children are always removed, subdirectories included; delDir only decides whether the given
	 * directory itself goes. For example, deleteAll("/a", false) with /a/b/c.txt deletes c.txt,
	 * then b, and keeps /a.
	 */
	public static void deleteAll(File file, boolean delDir) {
		if (!file.exists()) {
			return;
		}
		// An empty directory with delDir false falls to the else branch, where the empty loop
		// leaves it in place.
		if (file.isFile() || (file.list().length == 0 && delDir)) {
			file.delete();
			return;
		} else {
			File list[] = file.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteAll(list[i], true);
				list[i].delete();
			}
			if (file.exists() && delDir)
				file.delete();
		}
	}

	/**
	 * Creates only one level under an existing host directory. Returns the absolute path if the
	 * directory now exists. Returns null when host is missing, when creation fails or when a plain
	 * file already has that name.
	 */
	public static String createDir(String host, String dirname) {
		String result = null;
		File hst = new File(host);
		if (hst.exists() && hst.isDirectory()) {
			File dir = new File(host + "/" + dirname);
			if (!dir.exists() && dir.mkdir()) {
				result = dir.getAbsolutePath();
			} else if (dir.exists() && dir.isDirectory()) {
				result = dir.getAbsolutePath();
			}
		}
		return result;
	}

	public static String createDir(String path) {
		String result = null;
		File file = new File(path);
		// Returns path unchanged when it is already a directory, and the absolute path after
		// mkdirs succeeds. Otherwise it returns null, including when path names an existing file.
		if (!(file.exists() && file.isDirectory())) {
			if (file.mkdirs()) {
				result = file.getAbsolutePath();
			}
		} else {
			return path;
		}
		return result;
	}

	public static String fileNameFromURL(String URL) {
		String result = null;
		if (URL != null) {
			// The name is the decimal String.hashCode of the whole URL, so it can start with a
			// minus sign.
			result = String.valueOf(URL.hashCode());
		}
		return result;
	}

	public static String sourceNameFromUrl(String url) {
		String result = null;
		if (url != null && !"".equals(url.trim())) {
			int s = url.lastIndexOf("/") + 1;
			int e = url.lastIndexOf(".");
			if (s < e) {
				result = url.substring(s, e);
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static long freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size gives the free space in bytes; multiplying as doubles
		// keeps the product of two ints from overflowing.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize());
		return (long) sdFreeMB;
	}

	public static boolean isExternalStorageEnabel(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean fileExist(String filePath) {
		File file = new File(filePath);
		// An existing but empty file counts as absent.
		return file.exists() && file.length() > 0;
	}

	public static void clearCache(String dirPath) {
		File dir = new File(dirPath);
		File files[] = dir.listFiles();
		// listFiles returns null when dirPath is not a readable directory, and then nothing
		// happens.
		if (files != null) {
			int iFileLen = files.length;
			int i;
			for (i = 0; i < iFileLen; i++) {
				LogUtils.i(TAG, "清除文件:" + files[i].getName());
				// Only direct children are removed and ".nomedia" is kept. File.delete leaves
				// non-empty subdirectories in place.
				if (files[i].getName().trim().equals(".nomedia")) {
					LogUtils.i(TAG, "不删除文件夹中的隐藏功能文件");
				} else {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Orders files oldest first by last-modified time.
	 */
	private static class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			if (f1.lastModified() > f2.lastModified()) {
				return 1;
			} else if (f1.lastModified() == f2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Writes the stream to path, replacing any existing content. The input stream is read to its
	 * end but not closed here, and any failure is only printed.
	 */
	public static void writeToSdcard(String path, InputStream inputstream) {
		try {
			File file = new File(path);
			file.createNewFile();
			OutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = inputstream.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
