/*
 * Keeps one app-wide MediaPlayer that plays a PlaylistBean from a list and moves to another entry
 * when a track ends, following a play mode that is stored in MMKV. Public commands post their work
 * to a main-thread Handler, so that work and the player callbacks change shared state one message
 * at a time. That state is the current bean, its index, and the isSwitching, isPrepared, hasError,
 * isStopped and startWhenPrepared flags. startPlaylist must run first. switchToPlaylist and the
 * next/previous moves release the old player and prepare a new one through startPlayback, and the
 * prepared, error and completion callbacks update the flags and notify the registered listeners.
 */
package com.melnevik.www.utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.mmkv.MMKV
import com.melnevik.www.net.bean.entity.PlaylistBean
import java.io.IOException
import kotlin.random.Random

/**
 * 播放列表管理器（单例）
 * 用于播放列表音频时，实现播放完成后自动切换到下一个音频
 */
class PlaylistPlayerManager private constructor() {

    private var mediaPlayer: MediaPlayer? = null
    /**
     * The JvmName renames the property getter so it does not clash on the JVM with the explicit
     * getCurrentPlaylist() function below. The same reason applies to currentIndex, isPlaying,
     * playMode, currentPosition and duration.
     */
    @get:JvmName("currentPlaylistValue")
    var currentPlaylist: PlaylistBean? = null
        private set
    /**
     * The queue that next, previous and random moves choose from. It is replaced whole by
     * startPlaylist and updatePlaylistAndIndex and emptied by stop.
     */
    private var allPlaylists: List<PlaylistBean> = emptyList()
    @get:JvmName("currentIndexValue")
    var currentIndex: Int = 0
        private set
    @get:JvmName("isPlayingValue")
    var isPlaying: Boolean = false
        private set
    /**
     * Set while a switch is between releasing the old player and the new one becoming prepared or
     * failing. While it is set, completion events do not start another automatic move.
     */
    private var isSwitching: Boolean = false  // 标记是否正在切换播放列表
    /**
     * Guards every read of position or duration, because MediaPlayer only allows those reads once
     * preparation has finished.
     */
    private var isPrepared: Boolean = false  // 标记播放器是否已准备好
    @get:JvmName("playModeValue") @set:JvmName("playModeValue")
    var playMode: PlayMode = PlayMode.LIST_LOOP  // 播放模式
        set(value) { field = value; savePlayMode(value) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A named MMKV instance with ID "app", used only to read and write the play mode under
     * KEY_PLAY_MODE.
     */
    private val playModeKv = MMKV.mmkvWithID("app") // 使用 app MMKV ID

    /**
     * Starts true, so a switchToPlaylist that arrives before any startPlaylist is dropped.
     */
    private var isStopped: Boolean = true  // 标记播放器是否已停止
    private var hasError: Boolean = false   // 标记播放器是否出错
    /**
     * Read only by the prepared callback. It is reset to true by each startPlayback, cleared by
     * pause and set again by resume.
     */
    private var startWhenPrepared: Boolean = true  // 准备完成后是否开始播放（准备中暂停则为 false）

    /**
     * 播放状态监听器
     */
    interface PlaylistPlayStateListener {
        fun onStateChanged(playlist: PlaylistBean?, isPlaying: Boolean)
    }

    private val listeners = mutableListOf<PlaylistPlayStateListener>()

    fun addPlayStateListener(listener: PlaylistPlayStateListener) {
        synchronized(listeners) {
            // A listener that is already registered is not added again, so each listener gets one
            // callback per change.
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }

    fun removePlayStateListener(listener: PlaylistPlayStateListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * The playlist and playing flag are read before taking the lock, so every listener gets the
     * same snapshot. Iterating over a copy lets a listener remove itself during its callback. A
     * listener that throws is logged and does not stop the others from being called.
     */
    private fun notifyStateChanged() {
        val playlist = currentPlaylist
        val playing = isPlaying
        synchronized(listeners) {
            listeners.toList().forEach { listener ->
                try {
                    listener.onStateChanged(playlist, playing)
                } catch (e: Exception) {
                    Log.e(TAG, "listener onStateChanged", e)
                }
            }
        }
    }

    /**
     * 播放模式枚举
     */
    enum class PlayMode {
        SINGLE_LOOP,  // 单曲循环
        RANDOM,       // 随机循环
        LIST_LOOP     // 列表循环
    }

    /**
     * 加载保存的播放模式
     */
    fun loadSavedPlayMode() {
        // An empty string, a missing key or an unknown name all give LIST_LOOP.
        val modeName = playModeKv.decodeString(KEY_PLAY_MODE, "") ?: ""
        playMode = when (modeName) {
            "SINGLE_LOOP" -> PlayMode.SINGLE_LOOP
            "RANDOM" -> PlayMode.RANDOM
            "LIST_LOOP" -> PlayMode.LIST_LOOP
            else -> PlayMode.LIST_LOOP
        }
    }

    /**
     * 保存播放模式
     */
    private fun savePlayMode(mode: PlayMode) {
        playModeKv.encode(KEY_PLAY_MODE, mode.name)
    }

    /**
     * 设置播放模式
     */
    fun setPlayMode(mode: PlayMode) {
        // The property setter already saves the mode, so the call below writes the same value
        // again.
        playMode = mode
        savePlayMode(mode)
    }

    /**
     * 获取当前播放模式
     */
    fun getPlayMode(): PlayMode {
        return playMode
    }

    companion object {
        private const val TAG = "PlaylistPlayerManager"
        private const val KEY_PLAY_MODE = "play_mode"

        @Volatile
        private var INSTANCE: PlaylistPlayerManager? = null

        @JvmStatic
        fun getInstance(): PlaylistPlayerManager {
            // Double-checked locking: the @Volatile field lets callers skip the lock once the
            // instance exists, and the second null check inside the lock stops two threads from
            // each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PlaylistPlayerManager().also { INSTANCE = it }
            }
        }
    }

    /**
     * 开始播放列表
     * @param playlist 当前播放的音频
     * @param list 所有可播放的音频列表
     * @param index 当前音频在列表中的索引
     */
    fun startPlaylist(playlist: PlaylistBean, list: List<PlaylistBean>, index: Int) {
        // Everything runs later on the main thread, so the caller returns before the old player is
        // released. No listener is notified here, so listeners first hear of the new track from
        // the prepared or error callback.
        handler.post {
            // 释放旧的播放器
            releasePlayer()

            // 更新状态
            this.currentPlaylist = playlist
            // Example of the clamp below: with 3 items and index 5 the result is 2. With an empty
            // list lastIndex is -1, maxOf lifts the bound to 0, and the index becomes 0.
            this.allPlaylists = list
            // The index is clamped to the list's range. Playback starts from `playlist`, not from
            // `list[index]`.
            this.currentIndex = index.coerceIn(0, maxOf(list.lastIndex, 0))
            // 加载保存的播放模式
            loadSavedPlayMode()
            this.isStopped = false  // 标记播放器已启动
            this.isPlaying = false
            this.isSwitching = false  // 重置切换标记
            this.hasError = false  // 重置错误标记

            // 开始播放
            startPlayback()
        }
    }

    /**
     * 切换到新的播放列表（保持在同一个播放列表中）
     * @param newPlaylist 要切换到的音频
     */
    fun switchToPlaylist(newPlaylist: PlaylistBean) {
        // The switch is queued rather than run at once. So when playNextInList or playPrevious
        // call this from inside their own posted block, the switch runs in a later message.
        handler.post {
            val currentTitle = currentPlaylist?.title ?: "未知"
            Log.d(TAG, "【switchToPlaylist】开始切换")
            Log.d(TAG, "从: $currentTitle (索引: $currentIndex)")
            Log.d(TAG, "到: ${newPlaylist.title}")

            // 如果播放已停止，忽略此次切换
            if (isStopped) {
                Log.w(TAG, "⚠️ 播放已停止，取消切换")
                return@post
            }

            // 记录切换前的播放状态
            val oldPosition = if (!hasError && isPrepared) {
                try {
                    mediaPlayer?.currentPosition ?: 0
                } catch (e: Exception) {
                    0
                }
            } else 0
            val oldDuration = if (!hasError && isPrepared) {
                try {
                    mediaPlayer?.duration ?: 0
                } catch (e: Exception) {
                    0
                }
            } else 0
            val wasPlaying = mediaPlayer?.isPlaying ?: false
            Log.d(TAG, "切换前播放状态 - 位置: ${oldPosition}ms, 时长: ${oldDuration}ms, 是否播放中: $wasPlaying")

            // 设置切换标记，防止播放完成回调干扰
            isSwitching = true
            hasError = false  // 重置错误标记
            Log.d(TAG, "设置 isSwitching = true, hasError = false")

            // 更新当前播放列表和索引
            val newIndex = allPlaylists.indexOfFirst { it.id == newPlaylist.id }.takeIf { it >= 0 } ?: 0
            currentIndex = newIndex
            currentPlaylist = newPlaylist
            Log.d(TAG, "更新索引: $newIndex")

            // 释放当前播放器，开始新的播放
            releasePlayer()
            Log.d(TAG, "已释放旧播放器")
            startPlayback()
            Log.d(TAG, "开始准备新播放器: ${newPlaylist.title}")
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        handler.post {
            try {
                mediaPlayer?.let { player ->
                    if (player.isPlaying) {
                        player.pause()
                    }
                }
                // The flag is cleared even when there is no player, so listeners always get a
                // paused state. A pause while the player is still preparing also holds back the
                // start that the prepared callback would make.
                startWhenPrepared = false
                isPlaying = false
                notifyStateChanged()
            } catch (e: Exception) {
                Log.e(TAG, "pause", e)
            }
        }
    }

    /**
     * 恢复播放
     */
    fun resume() {
        // isPlaying is read back from the player rather than set to true, so a resume while still
        // preparing, or after an error, reports not playing.
        handler.post {
            try {
                // A player still preparing is started by the prepared callback, and one that
                // failed is not started, as start() is only valid once prepared.
                startWhenPrepared = true
                mediaPlayer?.let { player ->
                    if (isPrepared && !player.isPlaying) {
                        player.start()
                    }
                }
                isPlaying = mediaPlayer?.isPlaying ?: false
                notifyStateChanged()
            } catch (e: Exception) {
                Log.e(TAG, "resume", e)
            }
        }
    }

    /**
     * Not posted to the handler, so this runs on the caller's thread at once. Any exception is
     * logged and ignored, and the call does nothing when there is no player.
     */
    fun seekTo(positionMs: Int) {
        try {
            mediaPlayer?.seekTo(positionMs)
        } catch (e: Exception) {
            Log.e(TAG, "seekTo", e)
        }
    }

    /**
     * 停止播放并清理资源
     */
    fun stop() {
        // Clears every piece of state, then tells listeners there is no playlist and nothing is
        // playing. After this, switchToPlaylist is ignored until startPlaylist runs again.
        handler.post {
            releasePlayer()
            currentPlaylist = null
            allPlaylists = emptyList()
            currentIndex = 0
            isStopped = true
            isPlaying = false
            isSwitching = false
            hasError = false
            isPrepared = false
            notifyStateChanged()
        }
    }

    /**
     * 是否有正在使用的播放列表
     */
    fun hasActivePlaylist(): Boolean {
        // False after stop and before the first startPlaylist, even while a bean is set.
        return !isStopped && currentPlaylist != null
    }

    /**
     * 获取当前播放的音频
     */
    fun getCurrentPlaylist(): PlaylistBean? {
        return currentPlaylist
    }

    /**
     * 获取当前音频在列表中的索引
     */
    fun getCurrentIndex(): Int {
        return currentIndex
    }

    @get:JvmName("currentPositionValue")
    val currentPosition: Int get() = getCurrentPosition()

    @get:JvmName("durationValue")
    val duration: Int get() = getDuration()

    /**
     * 获取当前播放位置（毫秒）
     */
    fun getCurrentPosition(): Int {
        // Returns 0 while preparing or after an error, because the player cannot report a position
        // then.
        return if (hasError || !isPrepared) 0 else try {
            mediaPlayer?.currentPosition ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 获取总时长（毫秒）
     */
    fun getDuration(): Int {
        // Falls back to the bean's duration times 1000, so that value is treated as seconds: 215
        // becomes 215000 ms. With no bean the result is 0.
        return if (hasError || !isPrepared) {
            currentPlaylist?.duration?.times(1000) ?: 0
        } else {
            try {
                mediaPlayer?.duration ?: (currentPlaylist?.duration?.times(1000) ?: 0)
            } catch (e: Exception) {
                currentPlaylist?.duration?.times(1000) ?: 0
            }
        }
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * 释放播放器
     */
    private fun releasePlayer() {
        // Stops the player only if it is playing, and always releases it. Any exception is logged,
        // and the field is still cleared afterwards. isPlaying is not changed here, so callers set
        // it themselves.
        try {
            mediaPlayer?.let {
                // 记录释放前的状态
                val wasPlaying = try {
                    it.isPlaying
                } catch (e: Exception) {
                    false
                }
                val currentPosition = if (hasError || !isPrepared) 0 else try {
                    it.currentPosition
                } catch (e: Exception) {
                    0
                }
                val duration = if (hasError || !isPrepared) 0 else try {
                    it.duration
                } catch (e: Exception) {
                    0
                }
                val title = currentPlaylist?.title ?: "未知"
                Log.d(TAG, "【releasePlayer】释放播放器")
                Log.d(TAG, "音频: $title")
                Log.d(TAG, "是否正在播放: $wasPlaying")
                Log.d(TAG, "当前位置: ${currentPosition}ms")
                Log.d(TAG, "总时长: ${duration}ms")

                if (wasPlaying) {
                    it.stop()
                    Log.d(TAG, "已停止播放")
                }
                it.release()
                Log.d(TAG, "已释放 MediaPlayer 资源")
            }
        } catch (e: Exception) {
            Log.e(TAG, "releasePlayer 出错", e)
        }
        // Runs even if release threw, so later calls never touch a released player.
        mediaPlayer = null
        isPrepared = false
        Log.d(TAG, "mediaPlayer 已置为 null")
    }

    /**
     * 开始播放当前音频
     */
    private fun startPlayback() {
        // Without a current bean nothing is prepared, and the old player has already been released
        // by the caller.
        val playlist = currentPlaylist ?: return
        Log.d(TAG, "【startPlayback】准备播放: ${playlist.title}, URL: ${playlist.audioUrl}")

        // 重置错误标记（切换音频时重置）
        hasError = false
        isPrepared = false  // 重置准备状态
        startWhenPrepared = true

        // 检查缓存
        val cachedPath = AudioCacheManager.getCachedPathSync(playlist.audioUrl, playlist.title)
        val urlToPlay = if (cachedPath != null) {
            Log.d(TAG, "使用缓存: $cachedPath")
            cachedPath
        } else {
            // 异步缓存
            AudioCacheManager.getPlayablePath(playlist.audioUrl, playlist.title) { }
            playlist.audioUrl
        }

        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(urlToPlay)
            // The listeners are attached after this call, inside the same main-thread message.
            // MediaPlayer delivers its events through the creating thread's looper, so none can
            // run before this message returns.
            mediaPlayer.prepareAsync()
            Log.d(TAG, "已调用 prepareAsync()，等待准备完成...")

            // 准备完成监听器
            mediaPlayer.setOnPreparedListener { player ->
                // 标记播放器已准备好
                isPrepared = true

                // 获取音频时长
                val duration = try {
                    player.duration
                } catch (e: Exception) {
                    0
                }
                Log.d(TAG, "========================================")
                Log.d(TAG, "【播放器准备完成】")
                Log.d(TAG, "音频标题: ${playlist.title}")
                Log.d(TAG, "音频时长: ${duration}ms")
                Log.d(TAG, "开始播放...")
                Log.d(TAG, "========================================")
                // Playback starts automatically once preparation finishes, unless the user paused
                // while it was preparing: then the player stays prepared but paused.
                if (startWhenPrepared) {
                    player.start()
                    isPlaying = true
                }
                isSwitching = false  // 播放开始时重置切换标记
                hasError = false  // 播放开始时重置错误标记，确保可以接受播放完成回调
                Log.d(TAG, "✓ 设置 isSwitching = false, hasError = false，可以接受新的播放完成事件")
                notifyStateChanged()
            }

            // 错误监听器
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                // 标记播放器已出错
                isPrepared = false
                Log.e(TAG, "========================================")
                Log.e(TAG, "【播放出错】")
                Log.e(TAG, "音频标题: ${playlist.title}")
                Log.e(TAG, "错误代码: what=$what, extra=$extra")
                Log.e(TAG, "========================================")
                hasError = true  // 标记已出错
                isPlaying = false
                isSwitching = false  // 出错时也要重置切换标记
                Log.w(TAG, "⚠️ 设置 hasError = true，将忽略后续的播放完成回调")
                Log.w(TAG, "⚠️ 返回true表示错误已处理，MediaPlayer不会触发onCompletion")
                notifyStateChanged()
                // Returning true tells MediaPlayer the error is handled, so it does not also call
                // the completion listener for this failure.
                true  // 返回 true 表示已处理，不会再触发 onCompletion
            }

            // 播放完成监听器
            mediaPlayer.setOnCompletionListener { player ->
                // 如果播放器已出错，忽略此次播放完成回调（避免触发自动切换）
                if (hasError) {
                    Log.w(TAG, "⚠️ 播放器已出错，忽略此次播放完成回调，不触发自动切换")
                    return@setOnCompletionListener
                }
                // 记录播放完成时的关键信息
                val currentPosition = try {
                    player.currentPosition
                } catch (e: Exception) {
                    0
                }
                val duration = try {
                    player.duration
                } catch (e: Exception) {
                    0
                }
                val currentTitle = playlist.title

                Log.d(TAG, "========================================")
                Log.d(TAG, "【播放完成回调触发】")
                Log.d(TAG, "音频标题: $currentTitle")
                Log.d(TAG, "当前播放位置: ${currentPosition}ms")
                Log.d(TAG, "音频总时长: ${duration}ms")
                Log.d(TAG, "是否正在切换: $isSwitching")
                Log.d(TAG, "是否出错: $hasError")
                Log.d(TAG, "播放模式: $playMode")
                if (duration > 0) {
                    val progress = (100.0 * currentPosition / duration).toInt()
                    Log.d(TAG, "播放进度: $progress%")
                    // This check only logs. Example: duration 200000 ms and position 150000 ms
                    // gives 75%, which is below 180000, so the warning is logged but the move
                    // still happens.
                    if (currentPosition < duration * 0.9) {
                        Log.w(TAG, "⚠️ 警告：播放位置未达到90%，可能存在异常提前完成")
                    }
                    Log.d(TAG, "========================================")
                }

                // 如果播放器已出错，忽略此次播放完成回调
                if (hasError) {
                    Log.w(TAG, "⚠️ 播放器已出错，忽略此次播放完成回调，不触发自动切换")
                    return@setOnCompletionListener
                }

                // 如果时长为0，可能是播放出错，忽略此次回调
                if (duration <= 0) {
                    Log.w(TAG, "⚠️ 警告：音频时长为0，可能是播放出错，忽略此次完成回调")
                    return@setOnCompletionListener
                }

                // 在主线程中执行切换，确保时序正确
                handler.post {
                    // 再次检查是否正在切换，避免切换过程中的竞态条件
                    // 同时检查hasError，确保只有在播放成功时才触发自动切换
                    if (!isSwitching && !hasError) {
                        Log.d(TAG, "【开始处理播放完成】音频: $currentTitle")
                        handlePlaybackCompletion()
                    } else {
                        if (isSwitching) {
                            Log.w(TAG, "⚠️ 正在切换播放列表，忽略播放完成事件 - 音频: $currentTitle")
                        }
                        if (hasError) {
                            Log.w(TAG, "⚠️ 播放器已出错，忽略播放完成事件 - 音频: $currentTitle")
                        }
                    }
                }
            }

            this.mediaPlayer = mediaPlayer

        } catch (e: IOException) {
            Log.e(TAG, "无法加载: ${playlist.title}", e)
            mediaPlayer.release()
            hasError = true  // 标记已出错
            isPrepared = false
        } catch (e: Exception) {
            Log.e(TAG, "播放失败: ${playlist.title}", e)
            mediaPlayer.release()
            hasError = true  // 标记已出错
            isPrepared = false
        }
    }

    /**
     * 处理播放完成事件
     */
    private fun handlePlaybackCompletion() {
        val currentTitle = currentPlaylist?.title ?: "未知"
        Log.d(TAG, "【handlePlaybackCompletion】当前音频: $currentTitle, 播放模式: $playMode")

        when (playMode) {
            PlayMode.SINGLE_LOOP -> {
                // 单曲循环：重新播放当前音频
                Log.d(TAG, "单曲循环模式：重新播放当前音频")
                // Reuses the same prepared player instead of creating a new one. If there is no
                // player, nothing happens.
                mediaPlayer?.let { player ->
                    player.seekTo(0)
                    player.start()
                    isPlaying = true
                    notifyStateChanged()
                    Log.d(TAG, "✓ 已重新播放: $currentTitle")
                }
            }
            PlayMode.RANDOM -> {
                // 随机循环：随机切换到另一个音频
                Log.d(TAG, "随机播放模式：切换到随机音频")
                playNextRandom()
            }
            PlayMode.LIST_LOOP -> {
                // 列表循环：顺序播放下一个
                Log.d(TAG, "列表循环模式：切换到下一个音频")
                playNextInList()
            }
        }
    }

    /**
     * 播放列表中的下一个音频
     */
    private fun playNextInList() {
        val currentTitle = currentPlaylist?.title ?: "未知"
        Log.d(TAG, "【playNextInList】当前音频: $currentTitle, 当前索引: $currentIndex")

        // 如果正在切换播放列表，忽略自动切换下一个的请求
        if (isSwitching) {
            Log.w(TAG, "⚠️ 正在切换播放列表，跳过自动切换下一个 - 当前音频: $currentTitle")
            return
        }

        // Nothing to move to, so the current player, if any, restarts from zero.
        if (allPlaylists.isEmpty()) {
            Log.d(TAG, "播放列表为空，重新播放当前音频")
            mediaPlayer?.let { player ->
                player.seekTo(0)
                player.start()
                isPlaying = true
                notifyStateChanged()
            }
            return
        }

        // 计算下一个索引（循环）
        val nextIndex = (currentIndex + 1) % allPlaylists.size
        val nextPlaylist = allPlaylists[nextIndex]

        Log.d(TAG, "========================================")
        Log.d(TAG, "【自动切换到下一个音频】")
        Log.d(TAG, "当前音频: $currentTitle (索引: $currentIndex)")
        Log.d(TAG, "下一个音频: ${nextPlaylist.title} (索引: $nextIndex)")
        Log.d(TAG, "总列表数量: ${allPlaylists.size}")
        Log.d(TAG, "========================================")
        // This value is overwritten when the posted switch runs, because switchToPlaylist
        // recomputes the index from the bean's id.
        currentIndex = nextIndex

        // 切换到下一个音频（保持在同一个播放列表中）
        switchToPlaylist(nextPlaylist)
    }

    /**
     * 随机播放列表中的音频
     */
    private fun playNextRandom() {
        val currentTitle = currentPlaylist?.title ?: "未知"
        Log.d(TAG, "【playNextRandom】当前音频: $currentTitle, 当前索引: $currentIndex")

        // 如果正在切换播放列表，忽略自动切换下一个的请求
        if (isSwitching) {
            Log.w(TAG, "⚠️ 正在切换播放列表，跳过自动切换下一个 - 当前音频: $currentTitle")
            return
        }

        // With 0 or 1 entries there is no different entry to pick, so the current player restarts
        // from zero. This also keeps the retry loop below from running forever.
        if (allPlaylists.isEmpty() || allPlaylists.size == 1) {
            Log.d(TAG, "播放列表为空或只有一个，重新播放当前音频")
            mediaPlayer?.let { player ->
                player.seekTo(0)
                player.start()
                isPlaying = true
                notifyStateChanged()
            }
            return
        }

        // 随机选择下一个索引（不能和当前相同）
        var nextIndex: Int
        // Draws again until the result differs from the current index. Example: with 3 items and
        // index 1, a draw of 1 is thrown away and 0 or 2 is kept.
        do {
            nextIndex = Random.nextInt(allPlaylists.size)
        } while (nextIndex == currentIndex && allPlaylists.size > 1)

        val nextPlaylist = allPlaylists[nextIndex]

        Log.d(TAG, "========================================")
        Log.d(TAG, "【自动切换到随机音频】")
        Log.d(TAG, "当前音频: $currentTitle (索引: $currentIndex)")
        Log.d(TAG, "随机音频: ${nextPlaylist.title} (索引: $nextIndex)")
        Log.d(TAG, "总列表数量: ${allPlaylists.size}")
        Log.d(TAG, "========================================")
        currentIndex = nextIndex

        // 切换到随机音频（保持在同一个播放列表中）
        switchToPlaylist(nextPlaylist)
    }

    /**
     * The manual next. In SINGLE_LOOP it restarts the current track instead of moving, and unlike
     * automatic completion it does not first check isSwitching.
     */
    fun playNext() {
        handler.post {
            when (playMode) {
                PlayMode.SINGLE_LOOP -> mediaPlayer?.let { player ->
                    player.seekTo(0)
                    player.start()
                    isPlaying = true
                    notifyStateChanged()
                }
                PlayMode.RANDOM -> playNextRandom()
                PlayMode.LIST_LOOP -> playNextInList()
            }
        }
    }

    /**
     * Ignored during a switch or with an empty list. The index wraps backwards: with 5 items and
     * index 0 the previous entry is 4. A stopped player ignores the request inside
     * switchToPlaylist.
     */
    fun playPrevious() {
        handler.post {
            if (isSwitching) return@post
            if (allPlaylists.isEmpty()) return@post
            val i = if (currentIndex > 0) currentIndex - 1 else allPlaylists.size - 1
            val prev = allPlaylists[i]
            currentIndex = i
            switchToPlaylist(prev)
        }
    }

    /**
     * Replaces the bean, queue and index without touching the player or notifying listeners. So
     * the playing audio keeps going while the next and previous moves use the new list. The index
     * is clamped the same way as in startPlaylist.
     */
    fun updatePlaylistAndIndex(playlist: PlaylistBean, list: List<PlaylistBean>, index: Int) {
        handler.post {
            currentPlaylist = playlist
            allPlaylists = list
            currentIndex = index.coerceIn(0, maxOf(list.lastIndex, 0))
        }
    }

    /**
     * Returns the list currently held without posting, so a call from another thread may see the
     * list from before a pending startPlaylist or stop.
     */
    fun getAllPlaylists(): List<PlaylistBean> = allPlaylists
}
