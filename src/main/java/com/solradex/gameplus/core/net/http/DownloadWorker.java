/*
 * Downloads one packet over HTTP into a file, resuming from progress saved earlier. download()
 * adds query parameters to the URL, opens a first connection only to check for HTTP 200 and read
 * the length, pre-sizes the target file, then hands DownloadThread runnables to
 * HttpConnectionManager. Each thread reads its byte range into the file, publishes progress
 * through AppDataManager, and reports start, progress, completion, stop or error to
 * PacketDownloadManager with the shared handler. The setters must run before download(), and the
 * volatile stop flag can end the read loop from another thread.
 */
package com.solradex.gameplus.core.net.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.db.DownloadFileDB;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.tricks.Log;
import com.solradex.gameplus.core.mise.tricks.StringTricks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadWorker {

    /**
     * Handler passed to every PacketDownloadManager callback.
     */
    private Handler handler;
    /**
     * Total bytes downloaded so far. A thread seeds it from the saved record when it starts, and
     * it is compared with fileLen after each chunk.
     */
    private int done;// 已下载多少数据
    private String packetId = null;
    private HashMap<String, String> mHeaders;
    private String name;
    private String filePath;
    private String url;
    private int versionCode;
    /**
     * Volatile because stop() is called from other threads while a DownloadThread's read loop
     * checks it.
     */
    private volatile boolean isStop;
    /**
     * Reads saved progress from the database when AppDataManager holds no status in memory.
     */
    private DownloadFileDB dfd;
    /**
     * When true, range requests go out without the isStatistics=0 parameter.
     */
    private boolean isFirstDownload = true;
    /**
     * Content length from the first connection; the file is sized to it, and done must reach it
     * exactly.
     */
    private int fileLen;
    /**
     * Free-flow state captured when the URL was prepared; if it has changed by the time a thread
     * starts, that thread stops.
     */
    private boolean isFreeFlow;

    // 当前重连的次数
    private int reCount = 0;
    // 最多重连次数
    private static final int RE_COUNT_MAX_LIMIT = 3;

    public void setFirstDownload(boolean isFirstDownload) {
        this.isFirstDownload = isFirstDownload;
    }

    public DownloadWorker(Context context, Handler handler) {
        reCount = 0;
        // Each worker opens its own DownloadFileDB on the application database.
        dfd = new DownloadFileDB(WukongApplication.getInstance().getDb());
        this.handler = handler;
    }

    public boolean isFirstDownload() {
        return isFirstDownload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void download() throws Exception {
        download(url);
    }

    /**
     * 从指定地址下载
     *
     * @param path, 下载地址
     * @throws Exception
     */
    public void download(String path) throws Exception {
        // One thread, so the whole file is fetched as a single range.
        download(path, 1);
    }

    /**
     * @param path, 下载地址
     * @param threadCount, 要开的线程数
     * @throws Exception
     */
    public void download(String path, int threadCount)
            throws Exception {

        // Parameters are added first, so the size check and the range requests use the same URL.
        String sPath = checkAndUpdateUrl(path);
        if (filePath != null) {
            download(sPath, threadCount, filePath, 0);
        } else {
            download(sPath, threadCount, null, 0);
        }

    }

    public String checkAndUpdateUrl(String path) {
        isFreeFlow = HttpConfigSchema.isFreeFlowInBusiness();

        // Null paths and paths of three characters or fewer come back unchanged, though isFreeFlow
        // is still refreshed above.
        if (path != null && path.length() > 3) {
            String areacode = HttpConfigSchema.getAreaCode();
            path = StringTricks.putGetUrlParam(path, "areaCode", areacode);
            // Reads versionCode at call time, so setVersionCode must come before download().
            path = StringTricks.putGetUrlParam(path, "versionCode",
                    String.valueOf(versionCode));
        }

        return path;
    }

    private URL getUrlWithStatistics(String path, boolean statistics)
            throws MalformedURLException {
        // Appended with '&', which expects the path to already carry a query string, as
        // checkAndUpdateUrl gives to any path longer than three characters.
        String statisticsParam = "&isStatistics=0";

        URL url = null;
        if (statistics) {
            url = new URL(path + statisticsParam);
        } else {
            url = new URL(path);
        }
        return url;
    }

    /**
     * The first connection only checks that the server answers 200 and reads the length. It is
     * disconnected in finally before any range is fetched, and any other status throws
     * IllegalArgumentException back to the queue.
     */
    private void download(String path, int threadCount,
                          String filePath, long fileLenFromHttp) throws Exception {
        // 下载路径是path指定的资源
        URL url = getUrlWithStatistics(path, true);
        // 连接指定的资源
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);// 连接服务器超时的时间
            // Add header
            if (mHeaders != null) {
                Iterator<String> headIt = mHeaders.keySet().iterator();
                String hname;
                while (headIt.hasNext()) {
                    hname = headIt.next();
                    conn.setRequestProperty(hname, mHeaders.get(hname));
                    Log.e("net", "headerName:" + hname + ":"
                            + mHeaders.get(hname));
                }
            }
            // Add End
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {// 返回成功代码
                Log.e("net", "getResponseCode:" + code);
                // 根据响应获取文件大小
                this.fileLen = conn.getContentLength();
                // 获取文件名。
                String filename = path.substring(path.lastIndexOf("/") + 1);

                // 在本地创建和远程一样大小的文件（占位）
                File sdfile = null;
                // With a filePath, missing parent directories are created. Without one, the file
                // goes to external storage under the name after the last slash of the path.
                if (filePath != null) {
                    sdfile = new File(filePath);
                    if (!sdfile.exists()) {
                        Log.e("down", "the file is not exists................");
                        File dir = new File(sdfile.getParent());
                        if (!dir.exists()) {
                            boolean rForMkDir = dir.mkdirs();
                            Log.e("down", "mk dir is :" + rForMkDir);
                        }
                        sdfile = new File(sdfile.getParent(), sdfile.getName());
                    }
                } else {
                    // 在手机SDCARD上创建文件。
                    sdfile = new File(Environment.getExternalStorageDirectory(),
                            filename);
                }
                // Mode rws creates the file if it is absent, and setLength pre-sizes it so each
                // range can be written at its own offset.
                RandomAccessFile raf = new RandomAccessFile(sdfile, "rws");// 随机访问文件

                raf.setLength(this.fileLen);
                raf.close(); // 文件准备好了需要关闭

                // 启动多个线程下载指定字节段数据
                int blockSize = (this.fileLen + threadCount - 1) / threadCount; // 每条线程下载的大小
                // blockSize is fileLen divided by threadCount, rounded up. For example, 1000 bytes
                // over 3 threads gives 334, so ranges start at 0, 334 and 668, and the last
                // request asks up to byte 1001. With one thread the block is the whole length.
                for (int threadId = 0; threadId < threadCount; threadId++) {
                    // 第threadId条线程
                    // 首次下载不附加isStatistics=0参数，之后的下载附加。
                    if (isFirstDownload) {
                        // Only the first download of a packet leaves out isStatistics=0; every
                        // later one, and the size check above, carries it.
                        HttpConnectionManager.getInstance().execute(
                                new DownloadThread(
                                        getUrlWithStatistics(path, false),
                                        sdfile, blockSize, threadId, packetId,
                                        versionCode));
                    } else {
                        HttpConnectionManager.getInstance().execute(
                                new DownloadThread(
                                        getUrlWithStatistics(path, true),
                                        sdfile, blockSize, threadId, packetId,
                                        versionCode));
                    }

                }
                // Logged once all threads are queued, which does not mean they have finished.
                WukongService.writeSystemInfoAsyn("download:" + url);
            } else {
                Log.e("net", "getResponseCode:" + code);
                throw new IllegalArgumentException("404 path: " + path);
            }
        } finally {
            conn.disconnect();
        }

    }

    /**
     * 添加线程下载指定url数据的类
     */
    private final class DownloadThread implements Runnable {

        /**
         * Progress record for this packet, shared with AppDataManager and updated after every
         * chunk.
         */
        DownloadFile df;
        /**
         * 该线程id
         */
        private int id;
        /**
         * 该线程要下载的资源URL
         */
        private URL url;
        /**
         * 保存要下载文件的File
         */
        private File file;
        /**
         * 每条线程要下载的块大小
         */
        private int partLen;

        /**
         * 包的实例
         */
        private String packetId;

        /**
         * 初始化下载资源URL,文件file,每块的大小,线程的id
         *
         * @param url
         * @param file
         * @param partLen
         * @param id
         */
        public DownloadThread(URL url, File file, int partLen, int id,
                              String packetId, int versionCode) {
            this.url = url;
            this.file = file;
            this.partLen = partLen;
            this.id = id;
            this.packetId = packetId;
        }

        /**
         * 实现线程的run方法
         */
        @Override
        public void run() {
            // Saved progress is looked up in memory first, then in the database.
            df = AppDataManager.getInstance().getDownloadStatus(packetId);

            if (df == null) {

                df = dfd.getDownloadFileByPacketId(packetId);

            }

            if (df != null) {
                // A resume seeds the shared done counter and reports the start together with the
                // bytes already held.
                done = df.getDone();
                Log.d("core", "pid:" + packetId + ";;;the done:" + done);
                PacketDownloadManager.getInstance()
                        .handleBeginDownloadApkInThread(fileLen, handler,
                                packetId, done);
                Log.d("db", "the packetId is:" + packetId);
                Log.d("db", "the downloadfile is" + df.toString());
            } else {
                Log.e("db", "the download is null");
                // With no saved record, a new one is made for this packet and file, and no begin
                // callback is sent.
                df = new DownloadFile();
                df.setPacketId(packetId);
                df.setFilePath(file.getAbsolutePath());
            }
            // 设置从position 开始写文件
            int position = (id * partLen) + df.getDone();// 下载第id部分 (id*每一块长度)
            int endPosition = ((id + 1) * partLen) - 1;

            Log.d("down", "DownloadThread is running......:" + packetId);
            try {
                Log.e("net", url.getPath());
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();// 连接该资源

                try {
                    // 设置下载服务器数据超时 10秒
                    conn.setReadTimeout(10 * 1000);

                    // Add header
                    if (mHeaders != null) {
                        Iterator<String> headIt = mHeaders.keySet().iterator();
                        String hname;
                        while (headIt.hasNext()) {
                            hname = headIt.next();
                            conn.setRequestProperty(hname, mHeaders.get(hname));
                            Log.e("net",
                                    "headerName:" + hname + ":"
                                            + mHeaders.get(hname));
                        }
                    }
                    // Add End

                    // 设置获取实体数据的范围
                    conn.setRequestProperty("Range", "bytes=" + position + "-"
                            + endPosition);

                    // 在本地磁盘创建可以随机存储的文件，以及设置从那个位置开始写
                    RandomAccessFile raf = new RandomAccessFile(file, "rws");

                    raf.seek(position);

                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[1024 * 10];

                    // The status is published before any reading, so other code can find the
                    // record and set its stop flag.
                    df.setStop(isStop);
                    AppDataManager.getInstance().addDownloadStatus(df);

                    int len = 0;
                    int threadPriority = android.os.Process
                            .getThreadPriority(android.os.Process.myTid());
                    Log.d("thread",
                            "the thread speed priority is:" + threadPriority);

                    // 免流状态发生变化，直接强制结束
                    if (isFreeFlow != HttpConfigSchema.isFreeFlowInBusiness()) {
                        isStop = true;
                    }

                    // isStop is checked before each read, so a stop takes effect after at most one
                    // more 10 KB chunk.
                    while (!isStop && ((len = in.read(buf)) != -1)) {
                        // 把数据写入文件中
                        raf.write(buf, 0, len);// 进行数据的写操作

                        done += len;// 更新总的数据量

                        // 把下载的进度信息存入AppDataManager ,这里以包名为键
                        df.setAppSize(fileLen);
                        // Both done and the record's done grow by len; they stay equal when the
                        // thread started from the saved value.
                        df.setDone(df.getDone() + len);

                        AppDataManager.getInstance().addDownloadStatus(df);

                        // Exact equality with fileLen marks completion, and the record is marked
                        // finished before PacketDownloadManager gets the file path.
                        if (done == fileLen) {

                            String filePath = null;
                            if (file != null) {
                                filePath = file.getAbsolutePath();
                            }
                            // 更新记录状态为100%
                            df.setDownStatus(DownloadFile.DOWNLOAD_FINISH);
                            AppDataManager.getInstance().addDownloadStatus(df);

                            PacketDownloadManager.getInstance()
                                    .handleDownLoadedApk(done, handler,
                                            packetId, filePath);
                        } else if (done < fileLen) {
                            // Rereading the stored status lets a stop flag set on the record
                            // elsewhere end this loop.
                            DownloadFile pdf = AppDataManager.getInstance()
                                    .getDownloadStatus(packetId);

                            if (pdf != null) {
                                isStop = pdf.isStop();
                            }
                            PacketDownloadManager.getInstance()
                                    .handleDownloadingApk(done, fileLen,
                                            handler, packetId, df);
                        } else {
                            // Receiving more bytes than fileLen is treated as an error with code
                            // -12 and ends the loop.
                            int errCode = -12;
                            boolean handled = DownloadTaskQueue.getInstance()
                                    .checkHandlerErrorTask(packetId);
                            if (!handled) {
                                PacketDownloadManager.getInstance()
                                        .handleErrorDownLoadedApk(handler,
                                                packetId, errCode, null);
                                WukongService
                                        .writeSystemInfoAsyn("ERR_DOWNLOAD_IN_NO_OVER:"
                                                + packetId);
                            }
                            break;
                        }
                    }
                    // Covers stop(), a paused record and a free-flow change. The record keeps its
                    // done count, which the next thread adds to its start offset.
                    if (isStop) {
                        // 当用直接停止的时候
                        // 把下载的进度信息存入AppDataManager
                        df.setStop(isStop);
                        AppDataManager.getInstance().addDownloadStatus(df);
                        PacketDownloadManager.getInstance()
                                .handleStopDownLoadedApk(handler, packetId,
                                        done);

                    }
                    in.close();
                    raf.close();
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                // 异常处理
                boolean handled = DownloadTaskQueue.getInstance()
                        .checkHandlerErrorTask(packetId);
                if (!handled) {
                    // 把当前的工作的下载状态内存数据的stop位为true
                    df.setStop(true);
                    AppDataManager.getInstance().addDownloadStatus(df);
                    Log.e("down", "http_download_worker is error .......the url :"
                            + url + ";the packetId:" + packetId
                            + ";the filePath:" + filePath);
                    Log.e("err", "error:" + e.toString());
                    int errCode = -13;

                    PacketDownloadManager.getInstance()
                            .handleErrorDownLoadedApk(handler, packetId,
                                    errCode, e);
                    WukongService.writeSystemInfoAsyn("DownloadThread:"
                            + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    // 增加请求首部
    public void addHeader(String name, String v) {
        // The map is created on first use, and adding the same name again replaces its value.
        // These headers go on the size check and on every range request.
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(name, v);
    }

    public void stop() {
        // Only sets the flag; a running thread notices it at its next read.
        isStop = true;
    }

    /**
     * 重新链接的次数计数加一
     */
    public void ReCountPlus() {
        reCount++;
    }

    public boolean isReConnectOver() {
        // True only after more than three increments, so the fourth call to ReCountPlus makes it
        // true.
        return reCount > RE_COUNT_MAX_LIMIT;
    }
}
