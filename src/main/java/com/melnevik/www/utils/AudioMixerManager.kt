/*
 * Plays up to four looping sounds at once, each in its own MediaPlayer, through one shared
 * instance keyed by the sound's id. toggleAudio either removes a listed sound or evicts the
 * earliest-added one when four are listed, then calls addAudio. addAudio picks a cached file or an
 * encoded network URL, prepares the player asynchronously, and lets the prepared listener start
 * playback only while the manager is not paused and the id is still listed. Per-id levels in
 * audioVolumes outlive pauseAll and resumeAll, and muteAll(true) moves levels into
 * volumesBeforeMute for muteAll(false) to restore. pauseAll, resumeAll and stopAll set the shared
 * isPaused flag and report the outcome to registered listeners.
 */
package com.melnevik.www.utils

import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import com.melnevik.www.net.bean.entity.SleepSoundBean
import java.io.IOException
import java.net.URLEncoder

/**
 * 全局音频混合播放管理器
 * 负责管理多个音频的同时播放（最多支持4个）
 */
class AudioMixerManager private constructor() {
    
    companion object {
        private const val TAG = "AudioMixerManager"
        /**
         * addAudio is reached only through toggleAudio, which evicts one entry whenever the map
         * already holds this many, so playingAudios never holds more than four players.
         */
        private const val MAX_AUDIO_COUNT = 4
        
        /**
         * Volatile lets the unlocked first read in getInstance see an instance that another thread
         * has fully built.
         */
        @Volatile
        private var instance: AudioMixerManager? = null
        
        @JvmStatic
        fun getInstance(): AudioMixerManager {
            // Double-checked locking: the common path returns without locking, and the second null
            // check inside the lock stops two threads that both saw null from each building an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: AudioMixerManager().also { instance = it }
            }
        }
    }
    
    /**
     * 播放状态变化监听器
     */
    interface PlayStateChangeListener {
        /**
         * 播放状态变化回调
         * @param isPlaying true表示有音频在播放，false表示暂停或无音频
         */
        fun onPlayStateChanged(isPlaying: Boolean)
    }
    
    /**
     * 正在播放的音频列表
     * Key: 音频ID
     * Value: MediaPlayerInfo
     */
    private val playingAudios = LinkedHashMap<String, MediaPlayerInfo>()
    
    /**
     * 存储每个音频的音量值
     * Key: 音频ID
     * Value: 音量值 (0.0 - 1.0)
     */
    private val audioVolumes = LinkedHashMap<String, Float>()
    
    /**
     * 静音前的音量，取消静音时恢复
     * Key: 音频ID
     * Value: 音量值 (0.0 - 1.0)
     */
    private val volumesBeforeMute = LinkedHashMap<String, Float>()
    
    /**
     * 播放状态变化监听器列表
     */
    private val playStateChangeListeners = mutableListOf<PlayStateChangeListener>()
    
    /**
     * 是否处于暂停状态
     */
    private var isPaused = false
    
    /**
     * 添加播放状态变化监听器
     */
    fun addPlayStateChangeListener(listener: PlayStateChangeListener) {
        // The list itself is the lock, and the contains check keeps a listener from being added
        // twice, so it gets one callback per change.
        synchronized(playStateChangeListeners) {
            if (!playStateChangeListeners.contains(listener)) {
                playStateChangeListeners.add(listener)
                Log.d(TAG, "注册播放状态变化监听器，当前监听器数量: ${playStateChangeListeners.size}")
            }
        }
    }
    
    /**
     * 移除播放状态变化监听器
     */
    fun removePlayStateChangeListener(listener: PlayStateChangeListener) {
        synchronized(playStateChangeListeners) {
            // Removing a listener that was never added leaves the list unchanged and only logs.
            playStateChangeListeners.remove(listener)
            Log.d(TAG, "移除播放状态变化监听器，当前监听器数量: ${playStateChangeListeners.size}")
        }
    }
    
    /**
     * 通知所有监听器播放状态变化
     */
    private fun notifyPlayStateChanged(isPlaying: Boolean) {
        synchronized(playStateChangeListeners) {
            val listeners = playStateChangeListeners.toList() // 复制列表，避免并发修改异常
            Log.d(TAG, "通知播放状态变化: isPlaying=$isPlaying, 监听器数量: ${listeners.size}")
            // Each callback has its own try, so a listener that throws does not stop the later
            // ones from being told.
            listeners.forEach { listener ->
                try {
                    listener.onPlayStateChanged(isPlaying)
                } catch (e: Exception) {
                    Log.e(TAG, "通知播放状态变化时发生异常", e)
                }
            }
        }
    }
    
    /**
     * 切换音频播放状态
     */
    fun toggleAudio(sleepSound: SleepSoundBean): Pair<Boolean, String?> {
        // Returns (is the sound now listed, id evicted to make room or null). For example, with A,
        // B, C and D listed in that order, toggling E removes A and returns (true, "A"), or
        // (false, "A") if E's player could not be set up.
        val audioId = sleepSound.id
        val isCurrentlyPlaying = playingAudios.containsKey(audioId)
        
        // Toggling a listed sound always turns it off, whether it is audible, paused or still
        // preparing.
        return if (isCurrentlyPlaying) {
            removeAudio(audioId)
            Pair(false, null)
        } else {
            // LinkedHashMap keeps insertion order, so the first entry is the earliest-added sound
            // still listed. The eviction happens before addAudio runs, so a failed add still
            // leaves the evicted sound removed.
            val removedAudioId = if (playingAudios.size >= MAX_AUDIO_COUNT) {
                val firstAudio = playingAudios.entries.firstOrNull()
                firstAudio?.let {
                    removeAudio(it.key)
                    Log.d(TAG, "已达到最大播放数量(${MAX_AUDIO_COUNT})，移除最早添加的音频: ${it.value.sleepSound.name}")
                    it.key
                }
            } else null
            
            // True here means the player was created and listed. Audible playback starts later, in
            // the prepared listener.
            val success = addAudio(sleepSound)
            if (success) {
                Pair(true, removedAudioId)
            } else {
                // 播放失败，记录日志
                Log.e(TAG, "添加音频失败: ${sleepSound.name}, ID: ${sleepSound.id}")
                // The caller still receives the evicted id, so it can update its state for both
                // sounds.
                Pair(false, removedAudioId)
            }
        }
    }
    
    /**
     * 添加音频到播放列表
     */
    private fun addAudio(sleepSound: SleepSoundBean): Boolean {
        val audioId = sleepSound.id
        return try {
            // 优先使用本地缓存，否则使用编码后的网络URL
            val cachedPath = AudioCacheManager.getCachedPathSync(sleepSound.audioUrl, sleepSound.name)
            val urlToPlay = cachedPath ?: toSafeUrl(sleepSound.audioUrl)
            if (cachedPath != null) {
                Log.d(TAG, "使用缓存播放: $cachedPath")
            } else {
                // When nothing is cached, getPlayablePath is called with an empty callback.
                // Whatever it produces is not used by this playback, which streams from urlToPlay.
                AudioCacheManager.getPlayablePath(sleepSound.audioUrl, sleepSound.name) { }
            }
            
            Log.d(TAG, "========== 开始添加音频 ==========")
            Log.d(TAG, "音频名称: ${sleepSound.name}")
            Log.d(TAG, "音频ID: $audioId")
            Log.d(TAG, "原始URL: ${sleepSound.audioUrl}")
            Log.d(TAG, "数据源: ${if (cachedPath != null) "缓存" else "网络"}")
            
            // The player is built inside apply. setDataSource runs first, prepareAsync returns at
            // once, and the prepared, error and completion listeners are attached afterwards in
            // the same block.
            val mediaPlayer = MediaPlayer().apply {
                // 设置数据源
                try {
                    setDataSource(urlToPlay)
                    Log.d(TAG, "✓ setDataSource 成功: ${sleepSound.name}")
                } catch (e: Exception) {
                    Log.e(TAG, "✗ setDataSource 失败: ${sleepSound.name}, URL: $urlToPlay", e)
                    // The player is released, as it is never stored, then the error is rethrown so
                    // the outer handlers log it and return false.
                    release()
                    throw e
                }
                
                // 使用异步准备，避免阻塞主线程
                prepareAsync()
                Log.d(TAG, "✓ prepareAsync 已调用: ${sleepSound.name}")
                
                // Runs when preparation finishes, which can be long after addAudio has returned.
                // By then the sound may have been paused, removed or toggled off.
                setOnPreparedListener { mp ->
                    Log.d(TAG, "========== MediaPlayer 准备完成 ==========")
                    Log.d(TAG, "音频名称: ${sleepSound.name}")
                    Log.d(TAG, "音频ID: $audioId")
                    Log.d(TAG, "音频URL: $urlToPlay")
                    Log.d(TAG, "是否暂停状态: $isPaused")
                    
                    // 只有在未暂停状态下才开始播放
                    if (!isPaused && playingAudios.containsKey(audioId)) {
                        try {
                            Log.d(TAG, "MediaPlayer 总时长: ${mp.duration}ms")
                            // The stored level is applied again, as a pauseAll during preparation
                            // muted the player and resumeAll skipped it while it was preparing.
                            this@AudioMixerManager.setVolume(audioId, getVolume(audioId))
                            mp.start()
                            Log.d(TAG, "✓ 开始播放音频: ${sleepSound.name}")
                            
                            // 双重检查：如果在准备完成时已经进入暂停状态，立即暂停
                            if (isPaused) {
                                Log.w(TAG, "⚠️ 音频开始播放后发现处于暂停状态，立即暂停: ${sleepSound.name}")
                                try {
                                    mp.pause()
                                    mp.setVolume(0f, 0f)
                                    Log.d(TAG, "✓ 已暂停并静音刚播放的音频: ${sleepSound.name}")
                                } catch (e: Exception) {
                                    Log.e(TAG, "暂停刚播放的音频失败: ${sleepSound.name}, 错误: ${e.message}")
                                    try {
                                        mp.setVolume(0f, 0f)
                                    } catch (ex: Exception) {
                                        Log.e(TAG, "设置音量为0也失败: ${sleepSound.name}")
                                    }
                                }
                            } else {
                                // 通知播放状态变化（有音频开始播放）
                                notifyPlayStateChanged(true)
                            }
                        } catch (e: IllegalStateException) {
                            Log.e(TAG, "✗ 开始播放音频失败（状态错误）: ${sleepSound.name}, 错误: ${e.message}", e)
                        } catch (e: Exception) {
                            Log.e(TAG, "✗ 开始播放音频失败: ${sleepSound.name}, 错误: ${e.message}", e)
                        }
                    } else {
                        // A player that is prepared but not wanted is muted and, if it is somehow
                        // running, paused. If it is still listed, resumeAll can later start it and
                        // restore its saved level, because its duration is now known.
                        Log.d(TAG, "音频已准备好但不应该播放: ${sleepSound.name} (isPaused=$isPaused, inList=${playingAudios.containsKey(audioId)})")
                        // 如果处于暂停状态或不应该播放，确保暂停并静音
                        try {
                            mp.setVolume(0f, 0f)
                            // 如果已经在播放，暂停它
                            if (mp.isPlaying) {
                                mp.pause()
                                Log.d(TAG, "暂停刚准备好的音频: ${sleepSound.name}")
                            } else {
                                Log.d(TAG, "音频未在播放，已设置音量为0: ${sleepSound.name}")
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "处理暂停状态失败: ${sleepSound.name}, 错误: ${e.message}")
                            try {
                                mp.setVolume(0f, 0f)
                            } catch (ex: Exception) {
                                Log.e(TAG, "设置音量为0也失败: ${sleepSound.name}")
                            }
                        }
                    }
                    Log.d(TAG, "==========================================")
                }
                
                // 设置错误监听（可恢复的错误尝试重新准备，否则移除）
                setOnErrorListener { mp, what, extra ->
                    Log.e(TAG, "========== MediaPlayer 播放错误 ==========")
                    Log.e(TAG, "音频名称: ${sleepSound.name}")
                    Log.e(TAG, "音频ID: $audioId")
                    Log.e(TAG, "音频URL: $urlToPlay")
                    Log.e(TAG, "错误代码: what=$what, extra=$extra")
                    Log.e(TAG, "MediaPlayer 状态: isPlaying=${mp.isPlaying}")
                    try {
                        Log.e(TAG, "MediaPlayer 当前位置: ${mp.currentPosition}")
                        Log.e(TAG, "MediaPlayer 总时长: ${mp.duration}")
                    } catch (e: Exception) {
                        Log.e(TAG, "无法获取 MediaPlayer 状态信息: ${e.message}")
                    }
                    
                    // 针对 -38、IO 错误(-1004)、格式错误(-1007) 尝试重新准备
                    // -38 comes as the primary code; the IO and malformed codes come as the extra.
                    if ((what == -38 || extra == -1004 || extra == -1007) && playingAudios.containsKey(audioId)) {
                        Log.w(TAG, "尝试恢复播放失败的音频: ${sleepSound.name}")
                        try {
                            // reset() returns the player to its idle state, which setDataSource
                            // requires. A successful prepareAsync fires the prepared listener
                            // again, with the same pause and listing checks.
                            mp.reset()
                            mp.setDataSource(urlToPlay)
                            mp.prepareAsync()
                            Log.d(TAG, "已重新准备音频: ${sleepSound.name}")
                            return@setOnErrorListener true
                        } catch (e: Exception) {
                            Log.e(TAG, "重新准备音频失败: ${sleepSound.name}, 错误: ${e.message}", e)
                            // If re-preparing throws, removeAudio releases the player and drops
                            // the id's entries from all three maps.
                            removeAudio(audioId)
                            return@setOnErrorListener false
                        }
                    }
                    
                    // 如果都不是可恢复的错误，移除该音频
                    Log.e(TAG, "移除失败的音频: ${sleepSound.name}")
                    Log.e(TAG, "==========================================")
                    // Any other error drops the sound entirely, including its saved level, so
                    // toggling it on again starts it at 0.5.
                    removeAudio(audioId)
                    false
                }
                
                // 设置循环播放
                setOnCompletionListener {
                    // 循环播放：从头开始
                    it.seekTo(0)
                    it.start()
                }
            }
            
            // 保存到列表
            val audioInfo = MediaPlayerInfo(
                sleepSound = sleepSound,
                mediaPlayer = mediaPlayer
            )
            // The prepared listener checks for this entry. A player whose id is not in the map is
            // treated as unwanted and kept silent.
            playingAudios[audioId] = audioInfo
            
            // 设置初始音量（如果之前保存过，使用保存的值，否则使用默认值 0.5）
            val savedVolume = audioVolumes[audioId] ?: 0.5f
            // 确保音量值被保存（即使之前没有保存过）
            audioVolumes[audioId] = savedVolume
            // A level set through setVolume before the sound was toggled on is kept and applied
            // here. removeAudio erases an id's level, though, so a sound toggled off and on again
            // restarts at 0.5.
            setVolume(audioId, savedVolume)
            
            Log.d(TAG, "✓ 成功添加音频到列表: ${sleepSound.name}, ID: $audioId")
            Log.d(TAG, "当前 AudioMixerManager 中的音频数量: ${playingAudios.size}")
            Log.d(TAG, "==========================================")
            
            true
        } catch (e: IOException) {
            Log.e(TAG, "========== 添加音频失败 (IOException) ==========")
            Log.e(TAG, "音频名称: ${sleepSound.name}")
            Log.e(TAG, "音频ID: $audioId")
            Log.e(TAG, "音频URL: ${sleepSound.audioUrl}")
            Log.e(TAG, "错误信息: ${e.message}", e)
            Log.e(TAG, "==========================================")
            removeAudio(audioId)
            false
        } catch (e: Exception) {
            Log.e(TAG, "========== 添加音频失败 (Exception) ==========")
            Log.e(TAG, "音频名称: ${sleepSound.name}")
            Log.e(TAG, "音频ID: $audioId")
            Log.e(TAG, "音频URL: ${sleepSound.audioUrl}")
            Log.e(TAG, "错误类型: ${e.javaClass.simpleName}")
            Log.e(TAG, "错误信息: ${e.message}", e)
            Log.e(TAG, "==========================================")
            removeAudio(audioId)
            false
        }
    }
    
    /**
     * 从播放列表中移除音频
     */
    private fun removeAudio(audioId: String) {
        // Does nothing for an id that is not listed. Otherwise it stops the player if it is
        // running, releases it, and then clears the id from playingAudios, audioVolumes and
        // volumesBeforeMute.
        playingAudios[audioId]?.let { audioInfo ->
            Log.w(TAG, "========== 移除音频 ==========")
            Log.w(TAG, "音频名称: ${audioInfo.sleepSound.name}")
            Log.w(TAG, "音频ID: $audioId")
            Log.w(TAG, "音频URL: ${audioInfo.sleepSound.audioUrl}")
            Log.w(TAG, "调用堆栈:")
            // Logs the first ten frames of the current stack, skipping index 0, to show which path
            // removed the sound.
            Thread.currentThread().stackTrace.take(10).forEachIndexed { index, element ->
                if (index > 0) { // 跳过第一个
                    Log.w(TAG, "  [$index] ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})")
                }
            }
            try {
                Log.w(TAG, "MediaPlayer 状态: isPlaying=${audioInfo.mediaPlayer.isPlaying}")
                // stop() is called only on a running player. release() follows in either case, so
                // a paused or preparing player is freed too.
                if (audioInfo.mediaPlayer.isPlaying) {
                    audioInfo.mediaPlayer.stop()
                }
                audioInfo.mediaPlayer.release()
                Log.w(TAG, "已停止并释放音频: ${audioInfo.sleepSound.name}")
            } catch (e: Exception) {
                Log.e(TAG, "停止播放音频失败: ${audioInfo.sleepSound.name}", e)
            }
            // The map entries are removed even if stopping or releasing threw, so a broken player
            // is never reused through the map.
            playingAudios.remove(audioId)
            audioVolumes.remove(audioId) // 同时移除音量记录
            volumesBeforeMute.remove(audioId)
            Log.w(TAG, "从 AudioMixerManager 中移除音频，当前剩余音频数量: ${playingAudios.size}")
            Log.w(TAG, "剩余音频: ${playingAudios.values.map { "${it.sleepSound.name}(ID:${it.sleepSound.id})" }}")
            Log.w(TAG, "==========================================")
        }
    }
    
    /**
     * 获取所有正在播放的音频列表
     */
    fun getPlayingAudios(): List<SleepSoundBean> {
        // Returns a new list in insertion order, oldest first, including paused and
        // still-preparing sounds.
        return playingAudios.values.map { it.sleepSound }
    }
    
    /**
     * 检查指定音频是否正在播放
     */
    fun isPlaying(audioId: String): Boolean {
        // True means the id is listed, not that sound is audible. A paused or preparing sound also
        // counts. isAnyPlaying asks the players themselves.
        return playingAudios.containsKey(audioId)
    }
    
    /**
     * 检查是否有音频在播放
     */
    fun hasPlayingAudios(): Boolean {
        // True while any sound is listed, even if every one is paused or still preparing.
        return playingAudios.isNotEmpty()
    }
    
    /**
     * 暂停所有音频（不释放资源）
     * 正确使用 MediaPlayer 的 pause() 方法来暂停播放
     */
    fun pauseAll() {
        // isPaused is set before touching any player, so a player that finishes preparing during
        // or after this call stays silent. audioVolumes is left untouched, so resumeAll can
        // restore each level.
        isPaused = true
        Log.d(TAG, "========== 暂停所有音频 ==========")
        Log.d(TAG, "当前 AudioMixerManager 中的音频数量: ${playingAudios.size}")
        
        // 遍历所有音频，逐个暂停
        val audioList = playingAudios.values.toList() // 创建副本，避免并发修改异常
        audioList.forEachIndexed { index, audioInfo ->
            try {
                val audioName = audioInfo.sleepSound.name
                Log.d(TAG, "准备暂停音频[$index]: ${audioName}, ID: ${audioInfo.sleepSound.id}")
                
                // 先设置音量为0（静默），确保即使暂停失败也不会继续播放声音
                try {
                    audioInfo.mediaPlayer.setVolume(0f, 0f)
                    Log.d(TAG, "✓ 已将音频音量设为0: ${audioName}")
                } catch (e: Exception) {
                    Log.w(TAG, "设置音量为0失败: ${audioName}, 错误: ${e.message}")
                }
                
                // 检查 MediaPlayer 状态
                val isCurrentlyPlaying = try {
                    audioInfo.mediaPlayer.isPlaying
                } catch (e: Exception) {
                    Log.w(TAG, "检查播放状态失败: ${audioName}, 错误: ${e.message}")
                    false
                }
                
                Log.d(TAG, "音频[$index] 暂停前状态: isPlaying=$isCurrentlyPlaying")
                
                // 只有在播放时才调用 pause()，避免状态错误
                if (isCurrentlyPlaying) {
                    try {
                        audioInfo.mediaPlayer.pause()
                        Log.d(TAG, "✓ 已调用pause()暂停音频[$index]: ${audioName}")
                    } catch (e: IllegalStateException) {
                        Log.w(TAG, "pause()调用失败（状态错误，可能MediaPlayer不在可暂停状态）: ${audioName}, 错误: ${e.message}")
                    } catch (e: Exception) {
                        Log.e(TAG, "pause()调用失败: ${audioName}, 错误: ${e.message}", e)
                    }
                } else {
                    Log.d(TAG, "音频[$index] 未在播放状态，无需调用pause(): ${audioName}")
                }
                
                // 再次验证状态，确保已暂停
                val afterPauseState = try {
                    audioInfo.mediaPlayer.isPlaying
                } catch (e: Exception) {
                    false
                }
                
                if (afterPauseState) {
                    Log.w(TAG, "⚠️ 暂停后音频状态仍为播放中（但音量已为0）: ${audioName}")
                } else {
                    Log.d(TAG, "✓ 暂停成功: ${audioName}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "暂停音频时发生异常: ${audioInfo.sleepSound.name}, 错误: ${e.message}", e)
                // 即使发生异常，也尝试将音量设为0，确保不会继续播放声音
                try {
                    audioInfo.mediaPlayer.setVolume(0f, 0f)
                } catch (ex: Exception) {
                    Log.e(TAG, "异常处理中设置音量为0也失败: ${audioInfo.sleepSound.name}")
                }
            }
        }
        
        // 最终验证：检查是否还有音频处于播放状态
        var stillPlayingCount = 0
        // This count feeds only the log lines below. Listeners are told false regardless of it.
        playingAudios.values.forEach { audioInfo ->
            val isStillPlaying = try {
                audioInfo.mediaPlayer.isPlaying
            } catch (e: Exception) {
                Log.e(TAG, "验证暂停状态时检查失败: ${audioInfo.sleepSound.name}, 错误: ${e.message}")
                false
            }
            if (isStillPlaying) {
                stillPlayingCount++
            }
        }
        
        Log.d(TAG, "暂停操作完成，实际仍在播放的音频数量: $stillPlayingCount / ${playingAudios.size}")
        if (stillPlayingCount > 0) {
            Log.w(TAG, "⚠️ 警告：仍有 $stillPlayingCount 个音频处于播放状态，但音量已设为0")
        }
        // Listeners are notified below with false even when some players still report playing at
        // volume 0.
        Log.d(TAG, "==========================================")
        // 通知所有监听器播放状态变化（无音频播放）
        notifyPlayStateChanged(false)
    }
    
    /**
     * 恢复所有音频
     * 正确使用 MediaPlayer 的 start() 方法来恢复播放
     */
    fun resumeAll() {
        // Clearing isPaused first also covers players that are still preparing. This loop skips
        // them, and their prepared listener will start them because the flag is now false.
        isPaused = false
        Log.d(TAG, "========== 开始恢复播放所有音频 ==========")
        Log.d(TAG, "当前 AudioMixerManager 中的音频数量: ${playingAudios.size}")
        
        playingAudios.values.forEachIndexed { index, audioInfo ->
            try {
                val audioId = audioInfo.sleepSound.id
                val audioName = audioInfo.sleepSound.name
                Log.d(TAG, "准备恢复播放音频[$index]: $audioName, ID: $audioId")
                
                // 检查 MediaPlayer 是否已准备好，状态读取失败时跳过该音频
                val (currentPosition, duration) = try {
                    val position = audioInfo.mediaPlayer.currentPosition
                    val total = audioInfo.mediaPlayer.duration
                    Log.d(TAG, "音频[$index] MediaPlayer 状态检查: currentPosition=$position, duration=$total, isPrepared=${total > 0}")
                    position to total
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "音频[$index] MediaPlayer 状态错误: $audioName, 错误: ${e.message}", e)
                    return@forEachIndexed
                } catch (e: Exception) {
                    Log.e(TAG, "音频[$index] 检查 MediaPlayer 状态失败: $audioName, 错误: ${e.message}", e)
                    return@forEachIndexed
                }
                // Duration is used as the readiness test. A player still preparing reports 0 or
                // less, so it is skipped here and left to its prepared listener.
                val isPrepared = duration > 0
                
                if (!isPrepared) {
                    Log.w(TAG, "音频[$index] MediaPlayer 尚未准备好: $audioName, 跳过恢复播放")
                    Log.w(TAG, "  - currentPosition: $currentPosition")
                    Log.w(TAG, "  - duration: $duration")
                    return@forEachIndexed
                }
                
                if (!audioInfo.mediaPlayer.isPlaying) {
                    try {
                        // The duration is read again just before start(), and playback is skipped
                        // if it is 0 or less.
                        if (audioInfo.mediaPlayer.duration <= 0) {
                            Log.w(TAG, "音频[$index] MediaPlayer duration 为 0，跳过播放: $audioName")
                            return@forEachIndexed
                        }
                        // The player starts first, and then its saved level replaces the 0 that
                        // pauseAll set. A sound muted by muteAll has 0 stored, so it resumes
                        // silent.
                        audioInfo.mediaPlayer.start()
                        
                        // 恢复之前保存的音量
                        val savedVolume = audioVolumes[audioId] ?: 1.0f
                        try {
                            audioInfo.mediaPlayer.setVolume(savedVolume, savedVolume)
                            Log.d(TAG, "✓ 成功恢复播放音频[$index]: $audioName, 音量: $savedVolume")
                        } catch (e: Exception) {
                            Log.w(TAG, "恢复播放成功但设置音量失败: $audioName, 错误: ${e.message}")
                        }
                    } catch (e: IllegalStateException) {
                        Log.e(TAG, "✗ 恢复播放音频失败（状态错误）: $audioName, 错误: ${e.message}", e)
                    } catch (e: Exception) {
                        Log.e(TAG, "✗ 恢复播放音频失败: $audioName, 错误: ${e.message}", e)
                    }
                } else {
                    Log.d(TAG, "音频[$index]已经在播放: $audioName")
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "恢复播放音频失败（状态错误）: ${audioInfo.sleepSound.name}, 错误: ${e.message}", e)
            } catch (e: Exception) {
                Log.e(TAG, "恢复播放音频失败: ${audioInfo.sleepSound.name}, 错误: ${e.message}", e)
            }
        }
        
        // 记录恢复后的状态
        val afterResumeCount = playingAudios.values.count { 
            try {
                it.mediaPlayer.isPlaying
            } catch (e: Exception) {
                Log.e(TAG, "统计播放数量时检查失败: ${it.sleepSound.name}, 错误: ${e.message}")
                false
            }
        }
        Log.d(TAG, "恢复播放完成，实际播放中的音频数量: $afterResumeCount / ${playingAudios.size}")
        
        // 恢复后输出当前状态，用于调试
        Log.d(TAG, "恢复播放后剩余的音频: ${playingAudios.values.map { "${it.sleepSound.name}(ID:${it.sleepSound.id})" }}")
        
        // 音频数量少于4个时记录警告
        if (playingAudios.size < MAX_AUDIO_COUNT && playingAudios.size > 0) {
            Log.w(TAG, "⚠️ 警告：恢复播放后音频数量减少！")
            Log.w(TAG, "可能某些音频在恢复播放时出错被移除了")
        }
        
        // notifyPlayStateChanged(true) follows even if afterResumeCount is 0.
        Log.d(TAG, "==========================================")
        // 通知所有监听器播放状态变化（有音频播放）
        notifyPlayStateChanged(true)
    }
    
    /**
     * 检查是否有音频在播放（不包括暂停的）
     */
    fun isAnyPlaying(): Boolean {
        // Each player is asked directly, so this is false while everything is paused or still
        // preparing. A player whose state read throws counts as not playing.
        return try {
            playingAudios.values.any { audioInfo ->
                try {
                    audioInfo.mediaPlayer.isPlaying
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "检查播放状态时 MediaPlayer 状态错误: ${audioInfo.sleepSound.name}, 错误: ${e.message}")
                    false
                } catch (e: Exception) {
                    Log.e(TAG, "检查播放状态失败: ${audioInfo.sleepSound.name}, 错误: ${e.message}")
                    false
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "isAnyPlaying 检查失败", e)
            false
        }
    }
    
    /**
     * 停止并释放所有音频
     */
    fun stopAll() {
        // Stops, releases and forgets every listed sound, then tells listeners false.
        Log.w(TAG, "========== 停止所有音频 ==========")
        Log.w(TAG, "当前 AudioMixerManager 中的音频数量: ${playingAudios.size}")
        playingAudios.values.forEachIndexed { index, audioInfo ->
            Log.w(TAG, "准备停止音频[$index]: ${audioInfo.sleepSound.name}(ID:${audioInfo.sleepSound.id})")
        }
        // Resetting isPaused means the next sound added after stopAll starts as soon as it is
        // prepared.
        isPaused = false
        // Each player is stopped if running and then released. A failure is logged and the loop
        // goes on to the remaining players.
        playingAudios.values.forEach { audioInfo ->
            try {
                if (audioInfo.mediaPlayer.isPlaying) {
                    audioInfo.mediaPlayer.stop()
                }
                audioInfo.mediaPlayer.release()
                Log.d(TAG, "停止播放音频: ${audioInfo.sleepSound.name}")
            } catch (e: Exception) {
                Log.e(TAG, "停止播放音频失败: ${audioInfo.sleepSound.name}", e)
            }
        }
        // The maps are cleared, so every saved level is lost, unlike after pauseAll.
        playingAudios.clear()
        audioVolumes.clear() // 同时清空音量记录
        volumesBeforeMute.clear()
        Log.w(TAG, "已清空所有音频，当前数量: ${playingAudios.size}")
        Log.w(TAG, "==========================================")
        // 通知所有监听器播放状态变化（没有音频在播放）
        notifyPlayStateChanged(false)
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // The singleton stays alive after this call, with empty maps, so it can be used again.
        stopAll()
    }
    
    /**
     * 设置指定音频的音量 (0.0 - 1.0)
     * @param audioId 音频ID
     * @param volume 音量值，范围 0.0 - 1.0
     */
    fun setVolume(audioId: String, volume: Float) {
        // Levels are clamped, so 1.4 becomes 1.0 and -0.2 becomes 0. The level is stored even for
        // an id that is not listed, and it is applied to the player only when the id is listed.
        val clampedVolume = volume.coerceIn(0f, 1f)
        // 保存音量值，即使音频未播放也保存，这样播放时可以应用
        audioVolumes[audioId] = clampedVolume
        
        // 如果音频正在播放，立即应用音量
        playingAudios[audioId]?.let { audioInfo ->
            try {
                audioInfo.mediaPlayer.setVolume(clampedVolume, clampedVolume)
                Log.d(TAG, "设置音频音量: ${audioInfo.sleepSound.name}, volume=$clampedVolume")
            } catch (e: Exception) {
                Log.e(TAG, "设置音频音量失败: ${audioInfo.sleepSound.name}", e)
            }
        }
    }
    
    /**
     * 获取指定音频的音量
     * @param audioId 音频ID
     * @return 音量值，范围 0.0 - 1.0，如果未设置则返回默认值 0.5
     */
    fun getVolume(audioId: String): Float {
        // The 0.5 default matches the starting level that addAudio gives a new sound.
        return audioVolumes[audioId] ?: 0.5f
    }
    
    /**
     * 设置所有音频的音量
     * @param volume 音量值，范围 0.0 - 1.0
     */
    fun setAllVolume(volume: Float) {
        // Only listed ids are changed. Levels stored for ids that are not listed keep their
        // values.
        val clampedVolume = volume.coerceIn(0f, 1f)
        playingAudios.keys.forEach { audioId ->
            audioVolumes[audioId] = clampedVolume
            setVolume(audioId, clampedVolume)
        }
    }
    
    /**
     * 全部静音（将所有音频音量设为0）
     * @param mute true表示静音，false表示恢复之前的音量
     */
    fun muteAll(mute: Boolean) {
        // Muting applies only to sounds listed at the time of the call. A sound added afterwards
        // gets its own stored level or 0.5.
        if (mute) {
            // 静音：先记下各音频的音量（已为0的不记，所以重复静音不会覆盖），再将所有音频音量设为0
            playingAudios.keys.forEach { audioId ->
                audioVolumes[audioId]?.takeIf { it > 0f }?.let { volumesBeforeMute[audioId] = it }
            }
            // This writes 0 into audioVolumes for every listed id. isAllMuted reads that value,
            // and resumeAll restores it, so a muted mix stays silent across a pause and resume.
            setAllVolume(0f)
        } else {
            // 取消静音：恢复之前的音量，如果没有保存过则使用默认值1.0
            playingAudios.keys.forEach { audioId ->
                val savedVolume = volumesBeforeMute.remove(audioId) ?: audioVolumes[audioId] ?: 1.0f
                // Muting keeps each level aside before writing 0, so a sound at 0.3 goes to 0 on
                // mute and back to 0.3 on unmute. A sound set to 0 on its own comes back at 1.0.
                if (savedVolume == 0f) {
                    // 如果之前保存的是0（即已静音），恢复为1.0
                    setVolume(audioId, 1.0f)
                } else {
                    // 否则恢复为之前保存的音量
                    setVolume(audioId, savedVolume)
                }
            }
        }
    }
    
    /**
     * 检查是否全部静音（所有音频音量为0）
     * @return true表示全部静音，false表示有音频未静音
     */
    fun isAllMuted(): Boolean {
        // all() over an empty map is true, so this reports muted when nothing is listed. An id
        // with no stored level counts as 1.0, which means not muted.
        return playingAudios.keys.all { audioId ->
            val volume = audioVolumes[audioId] ?: 1.0f
            volume == 0f
        }
    }

    /**
     * 对 URL 的 path/query/fragment 逐段编码，保留协议与域名，
     * 避免整串 encode 破坏原始结构导致播放失败。
     */
    private fun toSafeUrl(url: String): String {
        return try {
            val uri = Uri.parse(url)
            // A string with no scheme is given https, and a missing authority adds nothing after
            // the slashes.
            val scheme = uri.scheme ?: "https"
            val authority = uri.authority ?: ""
            val path = uri.path ?: ""
            val query = uri.query
            val fragment = uri.fragment

            // Splitting on "/" keeps empty segments, so the leading slash and any doubled slashes
            // survive the join. URLEncoder writes spaces as "+" and a literal "+" as %2B, so the
            // replace changes only the spaces.
            val encodedPath = path.split("/").joinToString("/") { segment ->
                if (segment.isEmpty()) segment else URLEncoder.encode(segment, "UTF-8").replace("+", "%20")
            }

            val builder = StringBuilder()
            builder.append(scheme).append("://").append(authority)
            if (encodedPath.isNotEmpty()) builder.append(encodedPath)
            // "=" and "&" are left unencoded so key=value pairs keep their structure. Other
            // reserved characters in the query are percent-encoded.
            if (query != null) builder.append("?").append(Uri.encode(query, "=&"))
            if (fragment != null) builder.append("#").append(Uri.encode(fragment))
            builder.toString().also { 
                // The rewrite is logged only when it changed the string.
                if (it != url) Log.d(TAG, "URL已编码: origin=$url, encoded=$it")
            }
        } catch (e: Exception) {
            // Any parse or encoding failure falls back to the string exactly as given.
            Log.e(TAG, "URL编码失败，使用原始URL: $url, err=${e.message}", e)
            url
        }
    }
    
    /**
     * MediaPlayer 信息包装类
     */
    data class MediaPlayerInfo(
        val sleepSound: SleepSoundBean,
        val mediaPlayer: MediaPlayer
    )
}
