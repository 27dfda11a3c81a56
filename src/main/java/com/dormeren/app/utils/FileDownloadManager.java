/*
 * Queues file downloads and passes them to the system DownloadManager one at a time, saving each
 * into a DormeRen folder under the public Download directory. enqueue adds a task and calls
 * processQueue, which starts the next task only while isProcessing is false. startDownload records
 * the system id in activeDownloads and registers a single completion receiver if none is
 * registered. On each completion broadcast the receiver reports success or failure through the
 * callback, clears isProcessing, starts the next queued task and unregisters itself once nothing
 * is running. cancel frees the slot the same way, and clearAll drops every active and queued task.
 */
package com.dormeren.app.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 文件下载管理器
 * 集中管理应用内文件下载，支持队列、通知、进度跟踪
 */
public class FileDownloadManager {

    /**
     * Process-wide singleton; getInstance creates it on the first call and ignores the context
     * argument on later calls.
     */
    private static FileDownloadManager instance;
    private final Context context;
    private final DownloadManager downloadManager;
    private final ConcurrentLinkedQueue<DownloadTask> downloadQueue;
    /**
     * Maps system download ids to their tasks; an entry lives from the DownloadManager enqueue
     * until completion, cancel or clearAll.
     */
    private final Map<Long, DownloadTask> activeDownloads;
    /**
     * One listener for every download and for openFile errors; setting a new one replaces the old
     * one.
     */
    private DownloadCallback downloadCallback;
    /**
     * True while a task is with DownloadManager, which keeps processQueue from starting a second
     * one.
     */
    private boolean isProcessing = false;
    /** The one completion receiver, registered while downloads run (null when none is). */
    private BroadcastReceiver downloadReceiver;

    private FileDownloadManager(Context context) {
        // Keeps the application context so the singleton does not hold the activity that created
        // it.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadQueue = new ConcurrentLinkedQueue<>();
        this.activeDownloads = new HashMap<>();
    }

    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    /**
     * 设置下载回调
     */
    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {
        void onProgress(long downloadId, int progress);
        void onComplete(long downloadId, String filePath);
        void onFailed(long downloadId, String reason);
    }

    /**
     * 下载任务
     */
    private static class DownloadTask {
        /**
         * Stays 0 until startDownload stores the id returned by DownloadManager.
         */
        long downloadId;
        String url;
        String fileName;
        String title;
    }

    /**
     * 添加下载任务
     * Returns the DownloadManager id, which cancel and getDownloadProgress take, or 0 while the
     * task still waits in the queue behind a running download.
     */
    public long enqueue(String url, String fileName, String title) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.fileName = fileName;
        task.title = title;

        downloadQueue.add(task);
        processQueue();
        return task.downloadId;
    }

    /**
     * 处理下载队列
     */
    private void processQueue() {
        // Returns early while a task runs, so queued tasks start only after the receiver or cancel
        // clears the flag.
        if (isProcessing || downloadQueue.isEmpty()) {
            return;
        }

        isProcessing = true;
        DownloadTask task = downloadQueue.poll();
        if (task != null) {
            startDownload(task);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(DownloadTask task) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.url));

        // 设置通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(task.title);
        request.setDescription("正在下载...");

        // 设置目标目录
        File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DormeRen");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Files land in the public Download/DormeRen folder under the caller's file name. The
        // folder is created if missing.
        request.setDestinationUri(Uri.fromFile(new File(downloadDir, task.fileName)));

        // 设置允许扫描
        request.allowScanningByMediaScanner();

        // 设置允许在 WiFi 和数据连接下载
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE
        );

        // 入队
        long downloadId = downloadManager.enqueue(request);
        // When a task starts directly from enqueue, this assignment happens before enqueue
        // returns, so the caller gets the real id.
        task.downloadId = downloadId;
        activeDownloads.put(downloadId, task);

        // 注册下载完成广播
        registerDownloadReceiver();
    }

    /**
     * 注册下载接收器
     */
    private void registerDownloadReceiver() {
        // One receiver serves every download; it unregisters once the queue runs dry.
        if (downloadReceiver != null) {
            // Later downloads reuse the registered receiver. It is set to null only after
            // unregistering, so a task started from inside onReceive does not register a second
            // receiver.
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for ids not in activeDownloads, such as cancelled ones, find no task
                // and are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadTask task = activeDownloads.remove(downloadId);

                if (task != null) {
                    // 获取下载状态
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);

                    // The cursor is closed on both paths; an empty result reports nothing but
                    // still moves the queue on.
                    if (cursor != null && cursor.moveToFirst()) {
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(statusIndex);

                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // COLUMN_LOCAL_URI is a file:// URI; openFile and callers take a path.
                            String filePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                            if (downloadCallback != null) {
                                downloadCallback.onComplete(downloadId, filePath);
                            }
                        } else {
                            // COLUMN_REASON is read as a string, so onFailed receives the system
                            // reason code as text.
                            String reason = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            if (downloadCallback != null) {
                                downloadCallback.onFailed(downloadId, reason);
                            }
                        }
                        cursor.close();
                    } else if (cursor != null) {
                        cursor.close();
                    }

                    // 处理下一个任务
                    isProcessing = false;
                    // The flag is cleared first so processQueue can start the next task; if it is
                    // still false afterwards, the queue was empty and the receiver is dropped.
                    processQueue();
                    if (!isProcessing) {
                        FileDownloadManager.this.context.unregisterReceiver(this);
                        downloadReceiver = null;
                    }
                }
            }
        };

        // Registered on the application context, the same context that unregisters it in
        // onReceive.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 获取下载进度
     */
    public int getDownloadProgress(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

            int downloaded = cursor.getInt(downloadedIndex);
            int total = cursor.getInt(totalIndex);

            cursor.close();

            // A non-positive total, as when the size is still unknown, returns 0 and avoids
            // dividing by zero. For 512000 of 2048000 bytes, 512000 * 100 / 2048000 gives 25; the
            // long multiplication keeps downloaded * 100 from overflowing int.
            if (total > 0) {
                return (int) ((downloaded * 100L) / total);
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return 0;
    }

    /**
     * 取消下载
     */
    public void cancel(long downloadId) {
        // Cancelling the running download frees the single slot and starts the next queued task.
        downloadManager.remove(downloadId);
        // Only an id this manager is tracking frees the slot; an unknown id is still removed from
        // DownloadManager but leaves the queue as it is.
        if (activeDownloads.remove(downloadId) != null) {
            isProcessing = false;
            processQueue();
        }
    }

    /**
     * 打开下载的文件
     */
    public void openFile(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }

            // The authority is the package name plus .fileprovider, so a FileProvider with that
            // authority must be declared; a file outside its configured paths makes this throw,
            // and the catch below reports it.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",
                    file
            );

            String mimeType = getMimeType(filePath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the activity is started from the application context; the
            // read grant lets the viewer open the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (downloadCallback != null) {
                // Open failures go to onFailed with id -1 because they belong to no download.
                downloadCallback.onFailed(-1, "无法打开文件：" + e.getMessage());
            }
        }
    }

    /**
     * 根据文件路径获取 MIME 类型
     */
    private String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (extension != null) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "*/*";
    }

    /**
     * 取消所有下载并清空队列
     */
    public void clearAll() {
        // Cancels each running system download, then empties the map and the queue and clears the
        // flag so the next enqueue starts at once.
        for (long downloadId : activeDownloads.keySet()) {
            downloadManager.remove(downloadId);
        }
        activeDownloads.clear();
        downloadQueue.clear();
        isProcessing = false;
    }
}
