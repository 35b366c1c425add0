/*
 * Records which playback mode is active in one process-wide field. The switch methods stop the
 * competing player first and then call setMode. The playlist and story switches stop
 * AudioMixerManager, and the remix switch stops PlaylistPlayerManager. Calling setMode directly
 * changes the mode without stopping anything.
 */
package com.melnevik.www.utils

import android.util.Log

/**
 * 简单的播放模式管理工具
 */
object PlaybackModeHolder {

    enum class Mode {
        NONE,
        PLAYLIST,
        STORY,
        REMIX
    }

    private const val TAG = "PlaybackModeHolder"
    
    /**
     * Volatile makes a mode written on one thread visible to readers on other threads.
     */
    @Volatile
    private var currentMode: Mode = Mode.NONE
    
    fun getMode(): Mode = currentMode
    
    fun setMode(mode: Mode) {
        // Setting the same mode again does nothing and logs nothing.
        if (currentMode != mode) {
            Log.d(TAG, "播放模式切换: $currentMode -> $mode")
            currentMode = mode
        }
    }
    
    /**
     * 切换到播放列表模式，会先停止混剪播放器
     */
    fun switchToPlaylist() {
        // 停止混剪播放
        AudioMixerManager.getInstance().stopAll()
        setMode(Mode.PLAYLIST)
    }
    
    /**
     * 切换到故事模式
     */
    fun switchToStory() {
        // 停止混剪播放
        AudioMixerManager.getInstance().stopAll()
        setMode(Mode.STORY)
    }
    
    /**
     * 切换到混剪模式，会自动停止播放列表播放器
     */
    fun switchToRemix() {
        // 停止播放列表播放
        PlaylistPlayerManager.getInstance().stop()
        setMode(Mode.REMIX)
    }
    
    /**
     * 判断是否是播放列表模式
     */
    fun isPlaylistMode(): Boolean = currentMode == Mode.PLAYLIST
    
    /**
     * 判断是否是故事模式
     */
    fun isStoryMode(): Boolean = currentMode == Mode.STORY
    
    /**
     * 判断是否是混剪模式
     */
    fun isRemixMode(): Boolean = currentMode == Mode.REMIX
    
    /**
     * 判断是否是空闲状态
     */
    fun isNone(): Boolean = currentMode == Mode.NONE
}
