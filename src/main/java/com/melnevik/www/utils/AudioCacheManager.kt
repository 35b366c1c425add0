/*
 * Keeps downloaded audio on disk under a name derived from url and name, so a repeat request plays
 * the local file. Lookups only check the file system. Downloads run one at a time on a single
 * background thread, writing to a ".part" file that is renamed when complete, and results are
 * always delivered on the main thread. After a download, the duration is read with MediaPlayer and
 * stored in a side file that getCachedDurationMs reads.
 */
package com.melnevik.www.utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melnevik.www.app.MyApplication
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 音频磁盘缓存：按 url + 名称把音频存到 cacheDir/audio，下次播放直接用本地文件。
 * A file appears under its final name only once fully written; its duration sits beside it in a
 * ".duration" file.
 */
object AudioCacheManager {
    private const val TAG = "AudioCacheManager"

    /**
     * Single daemon thread: downloads run one after another, and the thread never keeps the
     * process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, TAG).apply { isDaemon = true } }
    private val client by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun cacheFile(url: String, name: String): File {
        // The key is the MD5 hex of "url|name", so the same URL under two different names is
        // cached twice.
        val digest = MessageDigest.getInstance("MD5").digest("$url|$name".toByteArray(Charsets.UTF_8))
        // Example: ".../song.mp3?t=1" gives "mp3", while a last segment without a dot gives "" and
        // the file has no extension. At most five characters are kept.
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").take(5)
        val key = digest.joinToString("") { "%02x".format(it) }
        return File(File(MyApplication.instance.cacheDir, "audio"), if (ext.isEmpty()) key else "$key.$ext")
    }

    /**
     * 已完整缓存时返回本地路径，否则返回 null（只查文件，可在主线程调用）
     */
    fun getCachedPathSync(url: String, name: String): String? {
        val file = cacheFile(url, name)
        // An empty file counts as not cached.
        return if (file.isFile && file.length() > 0) file.absolutePath else null
    }

    /**
     * 返回可播放的本地路径；未缓存时在后台下载到缓存，完成后在主线程回调（失败回调 null）
     */
    fun getPlayablePath(url: String, name: String, callback: (String?) -> Unit) {
        // Even a cache hit is posted to the main thread, so the callback never runs inside this
        // call.
        getCachedPathSync(url, name)?.let { path ->
            mainHandler.post { callback(path) }
            return
        }
        val file = cacheFile(url, name)
        // One download at a time; a request queued behind the same audio finds it cached.
        executor.execute {
            // Checked again on the worker thread because an earlier queued download of the same
            // audio may already have finished.
            val path = getCachedPathSync(url, name) ?: download(url, file)
            mainHandler.post { callback(path) }
        }
    }

    /**
     * 已缓存音频的时长（毫秒），未知时返回 null
     */
    fun getCachedDurationMs(url: String, name: String): Int? {
        val file = File(cacheFile(url, name).path + ".duration")
        return if (file.isFile) file.readText().trim().toIntOrNull() else null
    }

    private fun download(url: String, file: File): String? {
        // Writing into the .part file keeps a half-downloaded file from ever matching
        // getCachedPathSync.
        val part = File(file.path + ".part")
        return try {
            file.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            }
            if (!part.renameTo(file)) throw IllegalStateException("rename failed")
            // The duration file is written only after the rename. If the duration cannot be read,
            // no file is written and getCachedDurationMs returns null.
            readDuration(file)?.let { File(file.path + ".duration").writeText(it.toString()) }
            file.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "缓存失败: $url", e)
            // On failure only the partial file is removed, and callers receive null.
            part.delete()
            null
        }
    }

    private fun readDuration(file: File): Int? {
        // Runs on the download thread, where prepare() blocks while the file is parsed. The player
        // is released whether or not it succeeds, and a duration of 0 or less is reported as
        // unknown.
        val player = MediaPlayer()
        return try {
            player.setDataSource(file.absolutePath)
            player.prepare()
            player.duration.takeIf { it > 0 }
        } catch (e: Exception) {
            null
        } finally {
            player.release()
        }
    }
}
