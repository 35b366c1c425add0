/*
 * Downloads an APK over HTTP or HTTPS and hands it to the system package installer, along one of
 * two paths chosen in downloadApk. The OkHttp path checks the URL and streams the response body
 * into a downloads directory on a worker thread. It reports progress about every 100 KB and starts
 * the install itself once the stream ends. The DownloadManager path enqueues a system download and
 * follows it through a completion broadcast, a one-second status poll capped at 300 checks, and an
 * optional 500 ms progress poll, all keyed by the shared downloadId field. Progress callbacks and
 * installs started from worker threads are posted only when context is an Activity; with any other
 * Context they are skipped. cancelDownload stops either path, and release also unregisters the
 * broadcast receiver.
 */
package com.melnevik.www.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 应用更新工具类
 * 使用 OkHttp 或 DownloadManager 完成 APK 下载和安装
 * 
 * 使用方法：
 * val updateManager = AppUpdateManager(context)
 * updateManager.downloadApk(downloadUrl, fileName, onProgress)
 */
class AppUpdateManager(private val context: Context) {
    /**
     * Assigned only in downloadApkWithDownloadManager and null until then. While it is null, the
     * status queries in checkDownloadStatus, installApk and startStatusQuery return or skip.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Id of the most recently enqueued DownloadManager task, or -1 when none was enqueued. The
     * receiver, both pollers, installApk and cancelDownload read this field at the moment they
     * run, so a new enqueue points all of them at the new task.
     */
    private var downloadId: Long = -1L
    /**
     * The last downloadId for which checkDownloadStatus started installApk. -1 means no install
     * has been started yet.
     */
    private var installedDownloadId: Long = -1L
    /**
     * Kept so the completion receiver can be unregistered, either by the next
     * registerDownloadReceiver call or by release.
     */
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * The worker thread of the OkHttp path, kept only so cancelDownload can interrupt it.
     */
    private var okHttpDownloadThread: Thread? = null
    /**
     * Guards the OkHttp path only. It is set just before the worker thread is created, and cleared
     * by the worker's finally block, by the outer catch, or by cancelDownload.
     * queryDownloadProgress declares its own local variable with the same name, which is unrelated
     * to this field.
     */
    private var isDownloading = false

    /**
     * 下载 APK 文件
     * @param downloadUrl 下载链接
     * @param fileName 文件名
     * @param onProgress 下载进度回调 (current: Long, total: Long)
     * @param useOkHttp 是否使用OkHttp下载（默认true）
     */
    fun downloadApk(
        downloadUrl: String,
        fileName: String = "update.apk",
        onProgress: ((current: Long, total: Long) -> Unit)? = null,
        useOkHttp: Boolean = true
    ) {
        // Both branches return at once. Results arrive only through onProgress, toasts and the
        // installer, never through a return value. Callers that pass no useOkHttp argument get the
        // OkHttp path.
        if (useOkHttp) {
            // 使用OkHttp下载
            downloadApkWithOkHttp(downloadUrl, fileName, onProgress)
        } else {
            // 使用DownloadManager下载（系统下载管理器）
            downloadApkWithDownloadManager(downloadUrl, fileName, onProgress)
        }
    }
    
    /**
     * 使用OkHttp下载APK
     */
    private fun downloadApkWithOkHttp(
        downloadUrl: String,
        fileName: String,
        onProgress: ((current: Long, total: Long) -> Unit)?
    ) {
        // 前置防护：防止重复触发下载
        if (isDownloading) {
            // A repeated request is dropped with only a warning in the log. The caller gets no
            // toast and no callback.
            Log.w("AppUpdateManager", "下载已在进行中，忽略重复请求")
            return
        }
        
        // This try covers validation, directory setup and thread creation on the calling thread.
        // Exceptions thrown later inside the worker thread are handled by the worker's own catch.
        try {
            // 先验证下载链接
            if (downloadUrl.isBlank()) {
                // isBlank is also true for whitespace-only strings, so "   " is rejected here with
                // the same toast as an empty string.
                Toast.makeText(context, "下载失败：下载链接为空", Toast.LENGTH_SHORT).show()
                Log.e("AppUpdateManager", "下载失败：下载链接为空")
                return
            }
            
            // 验证URL格式
            val uri = try {
                Uri.parse(downloadUrl)
            } catch (e: Exception) {
                Toast.makeText(context, "下载失败：无效的下载链接", Toast.LENGTH_SHORT).show()
                Log.e("AppUpdateManager", "下载失败：无效的下载链接: $downloadUrl", e)
                return
            }
            
            if (uri.scheme != "http" && uri.scheme != "https") {
                Toast.makeText(
                    context,
                    "下载失败：不支持的协议，请使用 http 或 https",
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("AppUpdateManager", "下载失败：不支持的协议: ${uri.scheme}")
                return
            }
            
            // 获取下载目录
            val downloadDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above the app-specific external Downloads directory is used, which
                // can be null when external storage is unavailable. Below API 29 the public
                // Downloads directory is used.
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            } else {
                @Suppress("DEPRECATION")
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            }
            
            // The directory is created at most once. The code goes on only if it exists after that
            // single mkdirs attempt. A null directory skips straight to the failure toast.
            if (downloadDir == null || !downloadDir.exists()) {
                downloadDir?.mkdirs()
                if (downloadDir == null || !downloadDir.exists()) {
                    Toast.makeText(context, "下载失败：无法创建下载目录", Toast.LENGTH_SHORT).show()
                    Log.e("AppUpdateManager", "下载失败：无法创建下载目录")
                    return
                }
            }
            
            // fileName is joined to the directory as given, so the same name overwrites the
            // previous download.
            val destinationFile = File(downloadDir, fileName)
            
            // Logged on the calling thread before any network work starts.
            Log.d("AppUpdateManager", "========== 开始OkHttp下载 ==========")
            Log.d("AppUpdateManager", "下载URL: $downloadUrl")
            Log.d("AppUpdateManager", "文件名: $fileName")
            Log.d("AppUpdateManager", "保存路径: ${destinationFile.absolutePath}")
            Log.d("AppUpdateManager", "=================================")
            
            // 创建OkHttp客户端
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
            
            // Used with the client built just above. That client allows 30 s to connect and 60 s
            // per read or write, and it retries on connection failure. The read timeout applies to
            // each read, not to the whole transfer. The request is a plain GET with fixed
            // browser-style headers plus no-cache headers, so intermediate caches are asked not to
            // serve a stored copy.
            val request = Request.Builder()
                .url(downloadUrl)
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9,en-US;q=0.8,en;q=0.7")
                .addHeader("Accept-Encoding", "gzip, deflate, br")
                .addHeader("Connection", "keep-alive")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Pragma", "no-cache")
                .get()
                .build()
            
            // 标记开始下载
            isDownloading = true
            
            // 在后台线程执行下载
            okHttpDownloadThread = Thread {
                // Everything inside this lambda runs on the worker thread. Network errors, non-2xx
                // responses, a missing body and file errors all end in the catch below, which
                // posts a long toast. The finally always clears isDownloading.
                try {
                    // execute blocks the worker thread until the response headers arrive. The
                    // thread that called downloadApk is never blocked.
                    val response = client.newCall(request).execute()
                    
                    // For a 404, the thrown message carries the code and reason phrase, and the
                    // catch below shows that message in a toast. The response is closed first, so
                    // its connection is released before the throw.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("下载失败: HTTP ${response.code} ${response.message}")
                    }
                    
                    // If the response has no body, an IOException is thrown and the same catch
                    // handles it.
                    val responseBody = response.body ?: throw IOException("响应体为空")
                    // contentLength is -1 when the server sends no length, for example with
                    // chunked transfer. The progress code below handles that case.
                    val totalBytes = responseBody.contentLength()
                    Log.d("AppUpdateManager", "文件大小: $totalBytes bytes")
                    
                    // 保存文件
                    if (destinationFile.exists()) {
                        // A file left by an earlier run is deleted before a new output stream is
                        // opened on the same path.
                        destinationFile.delete()
                    }
                    
                    val inputStream = responseBody.byteStream()
                    // Opened after the delete. The finally block below closes it together with the
                    // input stream and the response body.
                    val outputStream = FileOutputStream(destinationFile)
                    try {
                        // Each read copies at most 8,192 bytes, and the loop ends when read
                        // returns -1 at end of stream.
                        val buffer = ByteArray(8192) // 8KB缓冲区
                        var bytesRead: Int
                        var downloadedBytes = 0L
                        var lastReportedBytes = 0L
                        
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                            
                            // 每下载100KB更新一次进度
                            if (downloadedBytes - lastReportedBytes >= 100 * 1024 || downloadedBytes == totalBytes) {
                                // A report is sent once at least 102,400 bytes have arrived since
                                // the last report, or when downloadedBytes equals totalBytes. With
                                // a 250,000-byte body and full 8,192-byte reads, reports come at
                                // 106,496 bytes (13 reads), at 212,992 bytes (26 reads) and at
                                // 250,000 bytes, where the count equals the total. When totalBytes
                                // is -1 the equality never holds, so a final stretch under 100 KB
                                // is not reported.
                                lastReportedBytes = downloadedBytes
                                // 在主线程更新UI
                                (context as? Activity)?.runOnUiThread {
                                    // When the length is unknown, the callback receives
                                    // downloadedBytes as both values, for example (300000,
                                    // 300000), so callers never see a negative total.
                                    onProgress?.invoke(downloadedBytes, if (totalBytes > 0) totalBytes else downloadedBytes)
                                }
                            }
                        }
                        
                        // Called before the size is logged and the install is posted, so the
                        // logged length covers all written bytes.
                        outputStream.flush()
                        
                        Log.d("AppUpdateManager", "下载完成: ${destinationFile.absolutePath}, 大小: ${destinationFile.length()} bytes")
                        
                        // 下载完成，安装APK
                        (context as? Activity)?.runOnUiThread {
                            // Reached only after the loop ends normally. The file is installed
                            // directly with installApkFile, without going through
                            // installedDownloadId. Nothing is posted when context is not an
                            // Activity.
                            installApkFile(destinationFile)
                        }
                    } finally {
                        // Closed in this order whether the copy succeeded or threw. An exception
                        // from a close is caught by the outer catch of the worker.
                        inputStream.close()
                        outputStream.close()
                        responseBody.close()
                    }
                    
                } catch (e: Exception) {
                    // This catch also receives exceptions from the inner finally, so a failed
                    // close produces the same failure toast as a network error.
                    e.printStackTrace()
                    Log.e("AppUpdateManager", "OkHttp下载异常: ${e.message}", e)
                    (context as? Activity)?.runOnUiThread {
                        Toast.makeText(context, "下载失败: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                } finally {
                    // Cleared in every outcome, so a later downloadApk call can start a new OkHttp
                    // download.
                    isDownloading = false
                }
            }
            
            // The name only helps identify the worker in logs and thread dumps.
            okHttpDownloadThread?.name = "OkHttpDownloadThread"
            okHttpDownloadThread?.start()
            
        } catch (e: Exception) {
            // Only exceptions thrown on the calling thread reach this catch. An example is the
            // IllegalArgumentException from Request.Builder.url for a URL that OkHttp cannot
            // parse. isDownloading is reset in case the exception came after it was set.
            e.printStackTrace()
            Log.e("AppUpdateManager", "下载异常: ${e.message}", e)
            Toast.makeText(context, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            isDownloading = false
        }
    }
    
    /**
     * 使用DownloadManager下载APK（系统下载管理器）
     */
    private fun downloadApkWithDownloadManager(
        downloadUrl: String,
        fileName: String,
        onProgress: ((current: Long, total: Long) -> Unit)? = null
    ) {
        try {
            // Assigned before validation, so downloadManager is already set even when the URL
            // checks below return early.
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // 先验证下载链接
            if (downloadUrl.isBlank()) {
                // The same blank, parse and scheme checks as the OkHttp path. Each failure shows a
                // short toast and returns before anything is enqueued.
                Toast.makeText(context, "下载失败：下载链接为空", Toast.LENGTH_SHORT).show()
                Log.e("AppUpdateManager", "下载失败：下载链接为空")
                return
            }
            
            // 验证URL格式
            val uri = try {
                Uri.parse(downloadUrl)
            } catch (e: Exception) {
                Toast.makeText(context, "下载失败：无效的下载链接", Toast.LENGTH_SHORT).show()
                Log.e("AppUpdateManager", "下载失败：无效的下载链接: $downloadUrl", e)
                return
            }
            
            if (uri.scheme != "http" && uri.scheme != "https") {
                Toast.makeText(
                    context,
                    "下载失败：不支持的协议，请使用 http 或 https",
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("AppUpdateManager", "下载失败：不支持的协议: ${uri.scheme}")
                return
            }

            // Everything inside apply configures the request before it is passed to enqueue.
            val request = DownloadManager.Request(uri).apply {
                setTitle("应用更新")
                setDescription("正在下载新版本...")
                // The system notification stays visible while the download runs and after it
                // completes.
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                
                // This mirrors the directory choice of the OkHttp path. On API 29 and above the
                // destination is a file Uri inside the app-specific Downloads directory. Below API
                // 29 the file goes to the public Downloads directory under fileName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ 使用应用私有目录
                    val destinationFile = File(
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        fileName
                    )
                    setDestinationUri(Uri.fromFile(destinationFile))
                } else {
                    // Android 9 及以下使用公共下载目录
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                }
                
                // Only mobile and Wi-Fi networks may carry the download.
                setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE or
                            DownloadManager.Request.NETWORK_WIFI
                )
                // Sets the MIME type recorded for this download to the APK type, whatever
                // Content-Type the server returns.
                setMimeType("application/vnd.android.package-archive")
                
                // 添加请求头，模拟浏览器请求
                addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36")
                addRequestHeader("Accept", "*/*")
                addRequestHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8")
                addRequestHeader("Accept-Encoding", "gzip, deflate")
                addRequestHeader("Connection", "keep-alive")
                addRequestHeader("Cache-Control", "no-cache")
            }

            // The elvis operator turns a null downloadManager into -1. Exceptions thrown by
            // enqueue go to the outer catch instead.
            downloadId = downloadManager?.enqueue(request) ?: -1L

            // 检查下载ID是否有效
            if (downloadId == -1L) {
                // Returns before the receiver and pollers are started, so nothing is left watching
                // the failed task.
                Toast.makeText(context, "下载失败：无法创建下载任务", Toast.LENGTH_SHORT).show()
                Log.e("AppUpdateManager", "下载失败：downloadId = -1")
                return
            }

            Log.d("AppUpdateManager", "========== 开始下载 ==========")
            Log.d("AppUpdateManager", "downloadId: $downloadId")
            Log.d("AppUpdateManager", "下载URL: $downloadUrl")
            Log.d("AppUpdateManager", "文件名: $fileName")
            Log.d("AppUpdateManager", "Android版本: ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})")
            // Used only for the log line below. It mirrors the branch that chose the destination
            // in the request.
            val expectedPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
            }
            Log.d("AppUpdateManager", "目标目录: $expectedPath")
            Log.d("AppUpdateManager", "=================================")

            // 监听下载完成
            registerDownloadReceiver()
            
            // 启动主动查询线程，每1秒检查一次下载状态
            startStatusQuery()

            // 查询下载进度
            if (onProgress != null) {
                // The receiver and the status poll above start only after downloadId is stored, so
                // both filter on the new id. Progress polling starts only when a callback was
                // given. All three run independently of each other.
                queryDownloadProgress(onProgress)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown on the calling thread during setup, such as one from
            // enqueue or from registering the receiver.
            e.printStackTrace()
            Log.e("AppUpdateManager", "下载异常: ${e.message}", e)
            Toast.makeText(context, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 注册下载完成广播接收器
     */
    private fun registerDownloadReceiver() {
        // A receiver from an earlier download on this instance is replaced, so it is unregistered.
        downloadReceiver?.let { context.unregisterReceiver(it) }
        // Only one receiver is kept per instance; the new object replaces the reference in
        // downloadReceiver.
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The system broadcast covers downloads in general, so only an id equal to the
                // current downloadId field is handled. Any other id, or a missing extra (read as
                // -1), is ignored.
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L
                if (id == downloadId) {
                    // onReceive runs on the main thread, so the toasts and the install started by
                    // checkDownloadStatus run there as well.
                    checkDownloadStatus()
                }
            }
        }

        // The receiver stays registered until release or the next registerDownloadReceiver call
        // unregisters it.
        context.registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * 启动状态查询线程，每1秒主动查询下载状态（用于兜底）
     */
    private fun startStatusQuery() {
        // Locals captured by this thread's lambda. Each call gets its own pair, and no code
        // outside the loop can stop it early.
        var isQuerying = true
        var queryCount = 0
        // 300 checks with a 1-second sleep before each cover about five minutes. After that,
        // polling ends even if the download is still running, and only the broadcast receiver is
        // left to report completion.
        val maxQueryCount = 300 // 最多查询5分钟（300秒）
        
        Thread {
            while (isQuerying && queryCount < maxQueryCount) {
                // The first check comes one second after start, because the loop sleeps before it
                // queries.
                Thread.sleep(1000) // 每1秒查询一次
                queryCount++
                
                try {
                    // Reads the downloadId field on every pass, not a copy taken at start.
                    val query = DownloadManager.Query().setFilterById(downloadId)
                    // When downloadManager is null, the pass is skipped with continue. queryCount
                    // was already incremented, so the 300-check cap still ends the loop.
                    val cursor = downloadManager?.query(query) ?: continue

                    cursor.use {
                        // There is no row when the task was removed, for example by
                        // cancelDownload. In that case the loop keeps going until the cap, logging
                        // only every tenth pass.
                        if (it.moveToFirst()) {
                            val statusColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                            val status = it.getInt(statusColumn)
                            
                            when (status) {
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    // 下载成功，停止查询并安装
                                    Log.d("AppUpdateManager", "主动查询：下载成功，开始安装")
                                    // Stops the loop and hands off to checkDownloadStatus on the
                                    // UI thread, which queries the row again and decides on its
                                    // own whether to install.
                                    isQuerying = false
                                    (context as? Activity)?.runOnUiThread {
                                        checkDownloadStatus()
                                    }
                                }
                                DownloadManager.STATUS_FAILED -> {
                                    // 下载失败，停止查询
                                    logDownloadDetails(it, "主动查询失败")
                                    // reasonCode holds the COLUMN_REASON value. It is used for the
                                    // description only when no positive HTTP status is available.
                                    val reasonCode =
                                        it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                                    val httpStatusCode = try {
                                        // "http_status_code" is looked up by name. getColumnIndex
                                        // returns -1 when the column is absent, which gives null
                                        // here. Any exception while reading it also gives null.
                                        val httpStatusColumn = it.getColumnIndex("http_status_code")
                                        if (httpStatusColumn >= 0) {
                                            it.getInt(httpStatusColumn)
                                        } else null
                                    } catch (e: Exception) {
                                        null
                                    }
                                    // Example: with http_status_code 404, getFailureReason(404)
                                    // returns "HTTP 404: 文件不存在". When the column is missing or
                                    // holds 0, reasonCode is used instead, so
                                    // ERROR_INSUFFICIENT_SPACE maps to "存储空间不足".
                                    val reason = if (httpStatusCode != null && httpStatusCode > 0) {
                                        getFailureReason(httpStatusCode)
                                    } else {
                                        getFailureReason(reasonCode)
                                    }
                                    val httpStatusInfo =
                                        if (httpStatusCode != null) ", HTTP status: $httpStatusCode" else ""
                                    Log.e(
                                        "AppUpdateManager",
                                        "主动查询：下载失败，原因: $reason (reason code: $reasonCode$httpStatusInfo)"
                                    )
                                    // Failure also stops the loop. The failure toast for the user
                                    // comes from checkDownloadStatus, posted below.
                                    isQuerying = false
                                    (context as? Activity)?.runOnUiThread {
                                        checkDownloadStatus()
                                    }
                                }
                                // A running download only produces log output here. The
                                // callback-based progress reporting is done in
                                // queryDownloadProgress.
                                DownloadManager.STATUS_RUNNING -> {
                                    // 下载进行中，继续查询
                                    val bytesSoFarColumn = it.getColumnIndexOrThrow(
                                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
                                    )
                                    val totalSizeColumn = it.getColumnIndexOrThrow(
                                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES
                                    )
                                    val bytesSoFar = it.getLong(bytesSoFarColumn)
                                    val totalSize = it.getLong(totalSizeColumn)
                                    // Logs on every tenth pass, which is about every ten seconds
                                    // at one pass per second.
                                    if (queryCount % 10 == 0) { // 每10秒打印一次进度
                                        Log.d("AppUpdateManager", "主动查询：下载中，进度: $bytesSoFar/$totalSize bytes")
                                    }
                                }
                                DownloadManager.STATUS_PENDING -> {
                                    if (queryCount % 10 == 0) {
                                        Log.d("AppUpdateManager", "主动查询：下载待处理")
                                    }
                                }
                                // Unlike the running and pending states, a paused download is
                                // logged on every pass.
                                DownloadManager.STATUS_PAUSED -> {
                                    Log.d("AppUpdateManager", "主动查询：下载已暂停")
                                }
                                else -> {
                                    Log.w("AppUpdateManager", "主动查询：未知状态: $status")
                                }
                            }
                        } else {
                            if (queryCount % 10 == 0) {
                                Log.w("AppUpdateManager", "主动查询：无法查询下载状态（cursor为空）")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("AppUpdateManager", "主动查询异常: ${e.message}", e)
                }
            }
            
            // Logged when the cap is reached, because the loop ended with queryCount at
            // maxQueryCount.
            if (queryCount >= maxQueryCount) {
                Log.w("AppUpdateManager", "主动查询超时，停止检查")
            }
        }.start()
    }

    /**
     * 检查下载状态
     */
    private fun checkDownloadStatus() {
        // Called on the main thread, either from the receiver or posted by the status poller. The
        // decision always comes from a fresh query of the current downloadId.
        try {
            val query = DownloadManager.Query().setFilterById(downloadId)
            // Returns silently when downloadManager is null, with no toast.
            val cursor = downloadManager?.query(query) ?: return

            cursor.use {
                if (it.moveToFirst()) {
                    val statusColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    val status = it.getInt(statusColumn)

                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            Log.d("AppUpdateManager", "下载成功，开始安装")
                            // Both the receiver and the status query report success; install once.
                            if (installedDownloadId != downloadId) {
                                // installedDownloadId is recorded before installApk runs, so an
                                // install that fails is not retried for the same id.
                                installedDownloadId = downloadId
                                installApk()
                            }
                        }

                        // On failure, the full row is dumped to the log and a description is shown
                        // to the user.
                        DownloadManager.STATUS_FAILED -> {
                            // 打印所有下载详细信息（用于调试）
                            logDownloadDetails(it, "检查下载状态失败")
                            
                            val reasonColumn =
                                it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                            val reasonCode = it.getInt(reasonColumn)

                            // 尝试获取 HTTP 状态码
                            val httpStatusCode = try {
                                // The same by-name lookup as in startStatusQuery. An absent column
                                // or a read error gives null.
                                val httpStatusColumn = it.getColumnIndex("http_status_code")
                                if (httpStatusColumn >= 0) {
                                    it.getInt(httpStatusColumn)
                                } else null
                            } catch (e: Exception) {
                                null
                            }

                            // The same choice as in the poller: a positive HTTP status wins, and
                            // otherwise COLUMN_REASON is used, so a 503 reads "HTTP 503: 服务不可用".
                            val reason = if (httpStatusCode != null && httpStatusCode > 0) {
                                getFailureReason(httpStatusCode)
                            } else {
                                getFailureReason(reasonCode)
                            }
                            val httpStatusInfo =
                                if (httpStatusCode != null) ", HTTP status: $httpStatusCode" else ""
                            Log.e(
                                "AppUpdateManager",
                                "下载失败，原因: $reason (reason code: $reasonCode$httpStatusInfo)"
                            )
                            // A long toast, because the message can include a full HTTP
                            // description.
                            Toast.makeText(context, "下载失败: $reason", Toast.LENGTH_LONG).show()
                        }

                        // Running, paused and pending states only log; nothing else happens until
                        // the next broadcast or poll.
                        DownloadManager.STATUS_RUNNING -> {
                            Log.d("AppUpdateManager", "下载进行中")
                        }

                        DownloadManager.STATUS_PAUSED -> {
                            Log.d("AppUpdateManager", "下载已暂停")
                        }

                        DownloadManager.STATUS_PENDING -> {
                            Log.d("AppUpdateManager", "下载待处理")
                        }

                        else -> {
                            Log.w("AppUpdateManager", "未知的下载状态: $status")
                        }
                    }
                } else {
                    // This branch is reached when the row is gone, for example after
                    // cancelDownload removed the task.
                    Log.e("AppUpdateManager", "无法查询下载状态：cursor为空或没有数据")
                    Toast.makeText(context, "无法查询下载状态", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("AppUpdateManager", "检查下载状态异常: ${e.message}", e)
            Toast.makeText(context, "检查下载状态失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 打印所有下载详细信息（用于调试）
     */
    private fun logDownloadDetails(cursor: Cursor, tag: String) {
        // Debug-only dump of the row the caller's cursor already points at. Every read has its own
        // try, so one unreadable column does not stop the rest, and the method never throws.
        try {
            Log.d("AppUpdateManager", "========== $tag - 下载详细信息 ==========")
            
            // 1. 打印所有可用列名
            val columnNames = cursor.columnNames
            Log.d("AppUpdateManager", "可用字段: ${columnNames.joinToString(", ")}")
            
            // 2. 打印所有字段值
            columnNames.forEach { columnName ->
                try {
                    val columnIndex = cursor.getColumnIndex(columnName)
                    if (columnIndex >= 0) {
                        // Reads each column with the getter that matches its stored type. Any
                        // other type value matches no branch and prints nothing.
                        when (cursor.getType(columnIndex)) {
                            Cursor.FIELD_TYPE_NULL -> Log.d("AppUpdateManager", "$columnName: null")
                            Cursor.FIELD_TYPE_INTEGER -> Log.d("AppUpdateManager", "$columnName: ${cursor.getLong(columnIndex)}")
                            Cursor.FIELD_TYPE_FLOAT -> Log.d("AppUpdateManager", "$columnName: ${cursor.getDouble(columnIndex)}")
                            Cursor.FIELD_TYPE_STRING -> Log.d("AppUpdateManager", "$columnName: ${cursor.getString(columnIndex)}")
                            // Only the length of a blob is logged, not its bytes.
                            Cursor.FIELD_TYPE_BLOB -> Log.d("AppUpdateManager", "$columnName: [BLOB, size=${cursor.getBlob(columnIndex)?.size ?: 0}]")
                        }
                    }
                } catch (e: Exception) {
                    Log.w("AppUpdateManager", "读取字段 $columnName 失败: ${e.message}")
                }
            }
            
            // 3. 打印状态码
            try {
                // getColumnIndex returns -1 for an absent column, so each step below is skipped
                // quietly instead of throwing.
                val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                if (statusColumn >= 0) {
                    val status = cursor.getInt(statusColumn)
                    val statusName = getStatusString(status)
                    Log.d("AppUpdateManager", "状态码: $status ($statusName)")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取状态码失败: ${e.message}")
            }
            
            // 4. 打印错误原因码
            try {
                val reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                if (reasonColumn >= 0) {
                    val reason = cursor.getInt(reasonColumn)
                    Log.d("AppUpdateManager", "错误原因码: $reason")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取错误原因码失败: ${e.message}")
            }
            
            // 5. 打印 COLUMN_URI
            try {
                val uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
                if (uriColumn >= 0) {
                    val uri = cursor.getString(uriColumn)
                    Log.d("AppUpdateManager", "下载URI: $uri")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取URI失败: ${e.message}")
            }
            
            // 6. 打印 COLUMN_LOCAL_URI
            try {
                val localUriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                if (localUriColumn >= 0) {
                    val localUri = cursor.getString(localUriColumn)
                    Log.d("AppUpdateManager", "本地URI: $localUri")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取本地URI失败: ${e.message}")
            }
            
            // 7. 打印 COLUMN_LOCAL_FILENAME
            try {
                val localFilenameColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)
                if (localFilenameColumn >= 0) {
                    val localFilename = cursor.getString(localFilenameColumn)
                    Log.d("AppUpdateManager", "本地文件名: $localFilename")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取本地文件名失败: ${e.message}")
            }
            
            // 8. 打印 COLUMN_BYTES_DOWNLOADED_SO_FAR
            try {
                val bytesSoFarColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                if (bytesSoFarColumn >= 0) {
                    val bytesSoFar = cursor.getLong(bytesSoFarColumn)
                    Log.d("AppUpdateManager", "已下载字节数: $bytesSoFar")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取已下载字节数失败: ${e.message}")
            }
            
            // 9. 打印 COLUMN_TOTAL_SIZE_BYTES
            try {
                val totalSizeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                if (totalSizeColumn >= 0) {
                    val totalSize = cursor.getLong(totalSizeColumn)
                    Log.d("AppUpdateManager", "总大小: $totalSize")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取总大小失败: ${e.message}")
            }
            
            // 10. 打印 HTTP 状态码（如果存在）
            try {
                // Unlike the other steps, an absent column here is logged explicitly.
                val httpStatusColumn = cursor.getColumnIndex("http_status_code")
                if (httpStatusColumn >= 0) {
                    val httpStatus = cursor.getInt(httpStatusColumn)
                    Log.d("AppUpdateManager", "HTTP状态码: $httpStatus")
                } else {
                    Log.d("AppUpdateManager", "HTTP状态码字段不存在")
                }
            } catch (e: Exception) {
                Log.w("AppUpdateManager", "读取HTTP状态码失败: ${e.message}")
            }
            
            Log.d("AppUpdateManager", "==========================================")
        } catch (e: Exception) {
            Log.e("AppUpdateManager", "打印下载详细信息异常: ${e.message}", e)
        }
    }
    
    /**
     * 获取状态码对应的字符串描述
     */
    private fun getStatusString(status: Int): String {
        // Maps the five DownloadManager status values to labels for the log dump. Any other value
        // is shown as unknown, with the number.
        return when (status) {
            DownloadManager.STATUS_PENDING -> "STATUS_PENDING (待处理)"
            DownloadManager.STATUS_RUNNING -> "STATUS_RUNNING (运行中)"
            DownloadManager.STATUS_PAUSED -> "STATUS_PAUSED (已暂停)"
            DownloadManager.STATUS_SUCCESSFUL -> "STATUS_SUCCESSFUL (成功)"
            DownloadManager.STATUS_FAILED -> "STATUS_FAILED (失败)"
            else -> "未知状态 ($status)"
        }
    }

    /**
     * 从错误原因码获取失败原因描述
     * @param reason DownloadManager.COLUMN_REASON 的值，或者可能是 HTTP 状态码
     */
    private fun getFailureReason(reason: Int): String {
        // 如果 reason 值看起来像 HTTP 状态码（400-599），直接以 HTTP 状态码描述
        if (reason in 400..599) {
            // DownloadManager ERROR_* constants start at 1000, so no error constant falls inside
            // 400..599 and the two kinds of value cannot be confused. Examples: 403 hits its exact
            // case, 410 becomes "HTTP 410: 客户端错误", and 507 becomes "HTTP 507: 服务器错误".
            return when (reason) {
                400 -> "HTTP 400: 请求错误，请检查下载链接"
                401 -> "HTTP 401: 未授权，需要身份验证"
                403 -> "HTTP 403: 禁止访问"
                404 -> "HTTP 404: 文件不存在"
                408 -> "HTTP 408: 请求超时"
                500 -> "HTTP 500: 服务器内部错误"
                502 -> "HTTP 502: 网关错误"
                503 -> "HTTP 503: 服务不可用"
                504 -> "HTTP 504: 网关超时"
                in 400..499 -> "HTTP $reason: 客户端错误"
                in 500..599 -> "HTTP $reason: 服务器错误"
                else -> "HTTP $reason: 错误"
            }
        }
        
        // DownloadManager 错误常量
        return when (reason) {
            // Values that match neither range nor any constant, for example 302, become "错误代码:
            // 302".
            DownloadManager.ERROR_FILE_ERROR -> "文件错误"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "未处理的HTTP错误"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP数据错误"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> "存储空间不足"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "重定向过多"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> "设备未找到"
            DownloadManager.ERROR_CANNOT_RESUME -> "无法恢复下载"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "文件已存在"
            DownloadManager.ERROR_UNKNOWN -> "未知错误"
            else -> "错误代码: $reason"
        }
    }

    /**
     * 查询下载进度
     */
    private fun queryDownloadProgress(onProgress: (current: Long, total: Long) -> Unit) {
        // Polls every 500 ms on its own thread, separate from startStatusQuery. The loop ends
        // after a pass that sees success or failure, or sees no row. The terminal pass still posts
        // one last callback. totalSize is passed on unchanged, so callers can receive -1 before
        // the size is known.
        Thread {
            var isDownloading = true
            while (isDownloading) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                downloadManager?.query(query)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val bytesSoFar =
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val totalSize =
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val status =
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))

                        // The callback below still runs for this final pass, so the caller sees
                        // the finished byte count.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            isDownloading = false
                        }

                        (context as? Activity)?.runOnUiThread {
                            onProgress(bytesSoFar, totalSize)
                        }
                    } else {
                        // The download was cancelled or removed, so there is nothing left to poll.
                        isDownloading = false
                    }
                }
                // The sleep also runs after a terminal pass, so the thread exits about 500 ms
                // after the last report.
                Thread.sleep(500)
            }
        }.start()
    }

    /**
     * 安装 APK
     */
    private fun installApk() {
        // Installs from the COLUMN_LOCAL_URI of the current downloadId row. On API 29 and above
        // the Uri is passed on as it is. Below API 29 the code first tries to turn the Uri into a
        // File.
        try {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager?.query(query) ?: return

            cursor.use {
                if (it.moveToFirst()) {
                    // 使用 COLUMN_LOCAL_URI 获取下载文件
                    val localUriColumn =
                        it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    if (localUriColumn >= 0) {
                        val localUriString = it.getString(localUriColumn)
                        if (localUriString != null) {
                            // installApkFromUri accepts only content and file schemes. Any other
                            // scheme ends in a toast.
                            val localUri = Uri.parse(localUriString)
                            Log.d("AppUpdateManager", "使用 COLUMN_LOCAL_URI: $localUriString")

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10+ 直接使用 URI 安装
                                installApkFromUri(localUri)
                            } else {
                                // Android 9 及以下可以直接使用文件路径
                                val file = when {
                                    // A file Uri without a path becomes File(""), which fails the
                                    // exists check below and falls back to installApkFromUri.
                                    localUri.scheme == "file" -> File(localUri.path ?: "")
                                    localUri.scheme == "content" -> {
                                        // 尝试从 content URI 获取文件路径
                                        getFileFromContentUri(localUri)
                                    }
                                    else -> null
                                }

                                // A resolved file that exists goes through installApkFile, which
                                // wraps it with the FileProvider.
                                if (file != null && file.exists()) {
                                    Log.d(
                                        "AppUpdateManager",
                                        "找到APK文件: ${file.absolutePath}, 大小: ${file.length()} bytes"
                                    )
                                    installApkFile(file)
                                } else {
                                    Log.w("AppUpdateManager", "无法获取文件路径，尝试直接使用 URI 安装")
                                    // 如果无法获取文件路径，尝试直接使用 URI
                                    installApkFromUri(localUri)
                                }
                            }
                        } else {
                            // The row exists but holds no local Uri, so there is nothing to
                            // install.
                            Log.e("AppUpdateManager", "COLUMN_LOCAL_URI 为空")
                            Toast.makeText(context, "安装失败：无法获取下载文件", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Log.e("AppUpdateManager", "无法找到 COLUMN_LOCAL_URI 字段")
                        Toast.makeText(context, "安装失败：无法获取下载信息", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // The row has disappeared, for example because the task was removed.
                    Log.e("AppUpdateManager", "无法查询下载信息：cursor为空")
                    Toast.makeText(context, "安装失败：无法获取下载信息", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("AppUpdateManager", "安装APK异常: ${e.message}", e)
            Toast.makeText(context, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 从 Content URI 获取文件对象
     */
    private fun getFileFromContentUri(uri: Uri): File? {
        // Uses only uri.path and never queries a content resolver. It returns null only when the
        // path is null.
        try {
            // 尝试从 URI 路径获取文件
            val path = uri.path
            if (path != null) {
                return File(path)
            }
        } catch (e: Exception) {
            Log.e("AppUpdateManager", "从content URI获取文件失败: ${e.message}", e)
        }
        return null
    }
    
    /**
     * 从URI直接安装APK
     */
    private fun installApkFromUri(apkUri: Uri) {
        // Builds an ACTION_VIEW intent for the package archive type. A content Uri is used
        // directly. A file Uri is wrapped through the FileProvider registered under the
        // packageName + ".fileprovider" authority. getUriForFile throws when the file lies outside
        // that provider's paths, and the catch below turns that into a toast.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK lets startActivity work when context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                
                if (apkUri.scheme == "content") {
                    // 已经是 content URI
                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else if (apkUri.scheme == "file") {
                    // 如果是 file URI，需要转换为 FileProvider URI
                    val file = File(apkUri.path ?: "")
                    if (file.exists()) {
                        val fileProviderUri = FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.fileprovider",
                            file
                        )
                        setDataAndType(fileProviderUri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } else {
                        Toast.makeText(context, "安装失败：APK文件不存在", Toast.LENGTH_SHORT).show()
                        // apply is inline, so this return leaves installApkFromUri itself and no
                        // intent is started.
                        return
                    }
                } else {
                    Toast.makeText(context, "安装失败：不支持的URI类型", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            
            // 检查安装权限（Android 8.0+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without permission to install packages, the method shows a toast, opens this
                // package's settings screen for unknown sources, and returns. Nothing here resumes
                // the install after permission is granted, so the user has to trigger the update
                // again.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    Toast.makeText(
                        context,
                        "需要安装权限，请在设置中开启",
                        Toast.LENGTH_LONG
                    ).show()
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                        data = Uri.parse("package:${context.packageName}")
                    }
                    // Opens the settings screen only if some activity resolves it, which avoids an
                    // ActivityNotFoundException.
                    if (settingsIntent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(settingsIntent)
                    }
                    return
                }
            }
            
            // Reached only when the Uri was usable and installing is allowed, or on API levels
            // below 26.
            context.startActivity(intent)
            Log.d("AppUpdateManager", "启动安装，URI: $apkUri")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("AppUpdateManager", "启动安装异常: ${e.message}", e)
            Toast.makeText(context, "无法启动安装: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 从文件路径安装APK
     */
    private fun installApkFile(apkFile: File) {
        // Used by the OkHttp path and by the pre-API-29 file branch of installApk. Unlike
        // installApkFromUri, a missing install permission only produces a toast here, and the
        // settings screen is not opened.
        try {
            if (!apkFile.exists()) {
                Toast.makeText(context, "安装失败：APK文件不存在", Toast.LENGTH_SHORT).show()
                return
            }

            // Throws when the file lies outside the paths configured for this provider authority,
            // and the catch below turns that into a toast.
            val packageUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setDataAndType(packageUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // 检查安装权限（Android 8.0+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!context.packageManager.canRequestPackageInstalls()) {
                    Log.w("AppUpdateManager", "安装权限未授予，无法安装APK")
                    Toast.makeText(context, "安装权限未授予，无法安装", Toast.LENGTH_LONG).show()
                    return
                }
            }

            // NEW_TASK and the read grant on the intent let the installer open the FileProvider
            // Uri, even when context is not an Activity.
            context.startActivity(intent)
            Log.d("AppUpdateManager", "启动安装，文件: ${apkFile.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("AppUpdateManager", "启动安装异常: ${e.message}", e)
            Toast.makeText(context, "无法启动安装: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        // Interrupts the worker and clears isDownloading immediately, so a new OkHttp download may
        // be requested at once. The worker's own finally clears the flag again when it ends.
        if (isDownloading && okHttpDownloadThread != null) {
            okHttpDownloadThread?.interrupt()
            isDownloading = false
            Log.d("AppUpdateManager", "已取消OkHttp下载")
        }
        
        // remove stops the task and deletes its partial or complete file, so calling this after a
        // successful download also deletes the finished APK. downloadId is left unchanged.
        if (downloadId != -1L) {
            downloadManager?.remove(downloadId)
            Log.d("AppUpdateManager", "已取消DownloadManager下载")
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Cancels both paths, then unregisters the receiver. Exceptions, such as the one from
        // unregistering a receiver a second time, are caught and printed.
        try {
            cancelDownload()
            downloadReceiver?.let {
                context.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
