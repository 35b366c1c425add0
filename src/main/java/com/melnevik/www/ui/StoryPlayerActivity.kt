/*
 * Full-screen player for a single playlist. It receives the playlist as JSON in an intent extra,
 * tints the screen with the playlist's colour, and either attaches to audio already playing in the
 * shared PlaylistPlayerManager or starts this playlist there. While audio plays, a main-thread
 * runnable refreshes the seek bar and time labels once a second. Favourite taps go through
 * FavoriteStoryViewModel, and its results return to the observers set in createObserver. The
 * play-state listener registered in init stays registered until onDestroy removes it and cancels
 * any pending refresh.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityStoryPlayerBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.NetException
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.utils.PlaylistPlayerManager
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoriteStoryViewModel
import java.util.Locale

class StoryPlayerActivity : BaseActivity<ActivityStoryPlayerBinding>() {

    /**
     * Shared instance, so playback is not tied to this screen; init checks whether it is already
     * playing the same audio before starting anything.
     */
    private val playlistManager: PlaylistPlayerManager = PlaylistPlayerManager.getInstance()
    private val favoriteViewModel: FavoriteStoryViewModel by viewModels()
    /**
     * True while the user drags the seek bar; updateProgress returns early so polling does not
     * move the thumb from under the finger.
     */
    private var isSeeking = false
    private lateinit var playlist: PlaylistBean
    private var isFavorite: Boolean = false
    /**
     * Blocks a second favourite request until the current one resolves; every success and error
     * path resets it to false.
     */
    internal var isFavoriteRequesting: Boolean = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Refreshes, then reposts itself after 1000 ms only if still playing, so the loop ends by
     * itself once playback stops.
     */
    private val updateProgressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            if (playlistManager.isPlaying) {
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_story_player
    /**
     * Both results share the same error handling; a success passes the target state (true to
     * favourite, false to unfavourite) on to handleFavoriteActionResult.
     */
    override fun createObserver() {
        favoriteViewModel.favoriteStoryResult.observe(this) { state ->
            parseState(state, null, { response ->
                handleFavoriteActionResult(response, true)
            }, { error: NetException ->
                isFavoriteRequesting = false
                ToastUtils.showShortToast(error.errorMsg)
            })
        }
        favoriteViewModel.unFavoriteStoryResult.observe(this) { state ->
            parseState(state, null, { response ->
                handleFavoriteActionResult(response, false)
            }, { error: NetException ->
                isFavoriteRequesting = false
                ToastUtils.showShortToast(error.errorMsg)
            })
        }
    }
    override fun init() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // 沉浸式状态栏，内容（背景图 + 内容区）从屏幕顶开始
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)  // 白色状态栏图标
            .init()

        val playlistJson = intent.getStringExtra(EXTRA_PLAYLIST)
        // With no extra there is nothing to show; the return keeps the lateinit playlist from
        // being read while uninitialised.
        if (playlistJson == null) {
            finish()
            return
        }
        playlist = MyApplication.gson.fromJson(playlistJson, PlaylistBean::class.java)
        // A null isFavorite counts as not favourited.
        isFavorite = playlist.isFavorite == true
        mDatabind.playlist = playlist
        updateFavoriteIcon()

        // 应用故事颜色到背景
        val bgColor = try {
            val color = playlist.color
            // Accepts a colour with or without a leading '#': "FF8800" becomes "#FF8800". A null
            // colour becomes "#null", which parseColor rejects, so the catch picks the default.
            val hex = if (color?.startsWith("#") == true) color else "#$color"
            Color.parseColor(hex)
        } catch (e: Exception) {
            Color.parseColor("#004C6D")
        }
        mDatabind.rootLayout.setBackgroundColor(bgColor)
        mDatabind.gradientOverlay.setOverlayColor(bgColor)

        // 状态栏占位高度设置
        val statusBarHeight = getStatusBarHeight()
        mDatabind.statusBarPlaceholder.layoutParams = mDatabind.statusBarPlaceholder.layoutParams?.apply {
            height = statusBarHeight
        }

        // 底部 insets 处理由 applyWindowInsetsSafely() 统一处理

        // 安全地处理 WindowInsets
        mDatabind.rootLayout.post {
            applyWindowInsetsSafely()
        }

        playlist.title?.let { mDatabind.titleBar.setTitle(it) }

        Glide.with(this)
            .load(playlist.coverUrl)
            .centerCrop()
            .into(mDatabind.ivBackground)

        mDatabind.ivPlayPause.setOnClickListener {
            togglePlayPause()
        }
        mDatabind.ivFavorite.setOnClickListener {
            toggleFavorite()
        }

        setupSeekBar()

        playlistManager.addPlayStateListener(playStateListener)

        // Reopening the screen for the playlist already loaded (same id and audio URL) must not
        // restart it. That case only syncs the icon and progress. Any other case starts this
        // playlist as a one-item queue at index 0.
        val currentPlaylist = playlistManager.currentPlaylist
        val sameAudio = currentPlaylist != null &&
            currentPlaylist.id == playlist.id &&
            currentPlaylist.audioUrl == playlist.audioUrl

        if (sameAudio) {
            updatePlayPauseIcon(playlistManager.isPlaying)
            if (playlistManager.isPlaying) {
                handler.post(updateProgressRunnable)
            }
            // Called directly as well, so a paused session still shows its position, since the
            // runnable is posted only while playing.
            updateProgress()
        } else {
            playlistManager.startPlaylist(playlist, listOf(playlist), 0)
        }
    }

    /**
     * On API 30+ uses the top system-bar inset from the window metrics; otherwise, or when that is
     * 0, falls back to the framework dimen, returning 0 if it does not exist.
     */
    private fun getStatusBarHeight(): Int {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val insets = windowManager.currentWindowMetrics.windowInsets
                .getInsets(android.view.WindowInsets.Type.systemBars())
            if (insets.top > 0) {
                return insets.top
            }
        }
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun isGestureNavigation(): Boolean {
        // Reads the secure setting navigation_mode, defaulting to 0, and treats 2 as gesture
        // navigation; below API 29 the answer is always false.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val navMode = android.provider.Settings.Secure.getInt(
                contentResolver,
                "navigation_mode",
                0
            )
            navMode == 2
        } else {
            false
        }
    }

    /**
     * The listener can fire many times. The seek area's first bottom margin is stored in its tag,
     * so each call adds the inset to that saved value and does not stack. With margin 24 and inset
     * 48, every call gives 72, never 120.
     */
    private fun applyWindowInsetsSafely() {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mDatabind.rootLayout) { v, windowInsets ->
            val statusInsets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars())
            val navigationInsets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())

            // 更新状态栏占位高度
            if (statusInsets.top > 0) {
                val placeholderParams = mDatabind.statusBarPlaceholder.layoutParams
                placeholderParams?.height = statusInsets.top
                mDatabind.statusBarPlaceholder.layoutParams = placeholderParams
            }

            // 手势导航时更新底部 margin，原始 margin 保存在 tag 中
            if (navigationInsets.bottom > 0 && isGestureNavigation()) {
                val seekArea = mDatabind.seekArea
                val layoutParams = seekArea.layoutParams as? android.view.ViewGroup.MarginLayoutParams
                layoutParams?.apply {
                    if (seekArea.tag as? Int == null) {
                        seekArea.tag = bottomMargin
                    }
                    bottomMargin = (seekArea.tag as? Int ?: bottomMargin) + navigationInsets.bottom
                    seekArea.layoutParams = this
                }
            }

            // Returns the insets unconsumed, so child views still receive them.
            windowInsets
        }
        // 请求应用 insets，让监听器能收到回调
        androidx.core.view.ViewCompat.requestApplyInsets(mDatabind.rootLayout)
    }

    private fun setupSeekBar() {
        mDatabind.seekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags update the label here; programmatic progress from updateProgress sets
                // the label itself.
                if (fromUser) {
                    mDatabind.tvCurrentTime.text = formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Seeks only on release, passing milliseconds, because updateProgress sets the
                // bar's max to the duration.
                isSeeking = false
                seekBar?.let {
                    playlistManager.seekTo(it.progress)
                }
            }
        })
    }

    /**
     * The callback may arrive off the main thread, hence runOnUiThread. Removing callbacks before
     * posting keeps repeated play events from running two refresh loops at once.
     */
    private val playStateListener = object : PlaylistPlayerManager.PlaylistPlayStateListener {
        override fun onStateChanged(playlist: PlaylistBean?, isPlaying: Boolean) {
            runOnUiThread {
                updatePlayPauseIcon(isPlaying)
                if (isPlaying) {
                    handler.removeCallbacks(updateProgressRunnable)
                    handler.post(updateProgressRunnable)
                } else {
                    handler.removeCallbacks(updateProgressRunnable)
                }
            }
        }
    }

    /**
     * Bar max and progress use raw milliseconds from the manager, so no scaling is needed.
     */
    private fun updateProgress() {
        if (isSeeking) return
        val currentPosition = playlistManager.currentPosition
        val duration = playlistManager.duration

        mDatabind.seekBar.max = duration
        mDatabind.seekBar.progress = currentPosition
        mDatabind.tvCurrentTime.text = formatTime(currentPosition)
        mDatabind.tvTotalTime.text = formatTime(duration)
    }

    /**
     * Three cases: if playing, pause; if the manager has no active playlist, start this one from
     * index 0; otherwise resume where it stopped.
     */
    private fun togglePlayPause() {
        if (playlistManager.isPlaying) {
            playlistManager.pause()
        } else if (!playlistManager.hasActivePlaylist()) {
            playlistManager.startPlaylist(playlist, listOf(playlist), 0)
        } else {
            playlistManager.resume()
        }
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        mDatabind.ivPlayPause.setImageResource(
            if (isPlaying) R.mipmap.play_detail_pause else R.mipmap.play_detail_play
        )
    }

    private fun updateFavoriteIcon() {
        mDatabind.ivFavorite.setImageResource(
            if (isFavorite) R.mipmap.play_detail_like else R.mipmap.play_detail_like_unchoose
        )
    }

    /**
     * The request follows the current state, and the icon is left as it is until the server
     * confirms.
     */
    private fun toggleFavorite() {
        if (isFavoriteRequesting) return
        isFavoriteRequesting = true
        if (isFavorite) {
            favoriteViewModel.unFavoriteStory(playlist.id)
        } else {
            favoriteViewModel.favoriteStory(playlist.id)
        }
    }

    /**
     * On success, stores the target state, redraws the icon and shows a confirmation; on failure,
     * shows the server message and leaves the state unchanged. Both branches clear the in-flight
     * flag.
     */
    internal fun handleFavoriteActionResult(response: ApiResponse<*>, targetFavorite: Boolean) {
        parseResponse(response, {
            isFavoriteRequesting = false
            isFavorite = targetFavorite
            updateFavoriteIcon()
            ToastUtils.showShortToast(if (targetFavorite) "收藏成功" else "已取消收藏")
        }, { errorMsg ->
            isFavoriteRequesting = false
            ToastUtils.showShortToast(errorMsg)
        })
    }

    /**
     * Integer division truncates: 125999 ms gives 125 s, shown as "02:05". Minutes are not capped
     * at 60, so 3725000 ms shows "62:05".
     */
    private fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in init so the manager stops calling into this destroyed
        // screen, then cancels any queued refresh.
        playlistManager.removePlayStateListener(playStateListener)
        handler.removeCallbacks(updateProgressRunnable)
    }

    companion object {
        private const val EXTRA_PLAYLIST = "extra_playlist"

        /**
         * Serialises with the same shared Gson that init uses to read the playlist back; since the
         * extra key is private, this is how callers open the screen with data.
         */
        fun startActivity(context: Context, playlist: PlaylistBean) {
            val intent = Intent(context, StoryPlayerActivity::class.java)
            intent.putExtra(EXTRA_PLAYLIST, MyApplication.gson.toJson(playlist))
            context.startActivity(intent)
        }
    }
}
