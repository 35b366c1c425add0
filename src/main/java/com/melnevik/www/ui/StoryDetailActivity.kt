/*
 * Shows one story's detail screen and starts its playback. init reads the story id and an initial
 * favorite flag from the intent, closes the screen if no id was passed, and requests the detail;
 * createObserver binds the result (colour, cover, reader list) and keeps the favorite icon in
 * sync. currentIsFavorite starts from the intent and is then replaced by the favorites-list fetch
 * and by favorite/unfavorite results. isFavoriteRequesting blocks a second toggle until an answer
 * arrives. The window draws edge to edge, so window insets size the status bar placeholder and
 * lift the Play button.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityStoryDetailLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.bean.entity.StoryDetailBean
import com.melnevik.www.net.bean.entity.VoiceItemBean
import com.melnevik.www.ui.adapter.StoryReaderAdapter
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoriteStoryViewModel
import com.melnevik.www.vm.StoryPlayViewModel

/**
 * 故事详情界面
 */
class StoryDetailActivity : BaseActivity<ActivityStoryDetailLayoutBinding>() {
    companion object {
        private const val TAG = "StoryPlayActivity"
        private const val EXTRA_STORY_ID = "extra_story_id"
        private const val EXTRA_IS_FAVORITE = "extra_is_favorite"

        /**
         * Puts the id and flag under the keys that init reads back; callers that omit isFavorite
         * get an unfilled icon until syncFavoriteState's list arrives.
         */
        fun startActivity(context: Context, storyId: Long, isFavorite: Boolean = false) {
            val intent = Intent(context, StoryDetailActivity::class.java)
            intent.putExtra(EXTRA_STORY_ID, storyId)
            intent.putExtra(EXTRA_IS_FAVORITE, isFavorite)
            context.startActivity(intent)
        }
    }

    private val viewModel: StoryPlayViewModel by viewModels()
    private val favoriteViewModel: FavoriteStoryViewModel by viewModels()

    /**
     * -1L means no id was supplied, and init closes the activity in that case.
     */
    private var storyId: Long = -1L
    private var currentIsFavorite: Boolean = false
    /**
     * Set in toggleFavorite and cleared on every success, business-error and request-error path of
     * the favorite and unfavorite observers, so a lost callback would leave the button disabled.
     */
    private var isFavoriteRequesting = false
    private var currentStoryDetail: StoryDetailBean? = null
    private var currentVoiceItem: VoiceItemBean? = null
    /**
     * 16 × 2.375 = 38dp; at density 3.0 that is 114px. It is lazy so that resources is only read
     * once the activity is running.
     */
    private val readerItemSpacingPx by lazy { (16 * 2.375f * resources.displayMetrics.density).toInt() }

    override fun init() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = Color.TRANSPARENT

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        // This is a first estimate; the insets listener replaces it with the reported top inset
        // when that is above zero.
        mDatabind.statusBarPlaceholder.layoutParams = mDatabind.statusBarPlaceholder.layoutParams?.apply {
            height = getStatusBarHeight()
        }
        // Posted so the listener is installed and insets are requested after the root view is
        // attached.
        mDatabind.rootLayout.post { applyWindowInsetsSafely() }

        // 获取传入的 ID
        storyId = intent.getLongExtra(EXTRA_STORY_ID, -1L)
        currentIsFavorite = intent.getBooleanExtra(EXTRA_IS_FAVORITE, false)

        // Nothing else is wired or fetched for a missing id.
        if (storyId == -1L) {
            finish()
            return
        }

        mDatabind.ivBack.setOnClickListener { finish() }
        mDatabind.ivFavorite.setOnClickListener { toggleFavorite() }

        // 设置读者列表间距
        if (mDatabind.rvReaders.itemDecorationCount == 0) {
            mDatabind.rvReaders.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    // Every item except the last gets a right gap; with 4 readers, positions 0–2
                    // get 114px at density 3 and position 3 gets none.
                    if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
                        outRect.right = readerItemSpacingPx
                    }
                }
            })
        }

        // Shows the intent's value at once; the favorites fetch may overwrite it later.
        updateFavoriteIcon()
        syncFavoriteState()
        
        // 切换到故事播放模式
        PlaybackModeHolder.switchToStory()
        
        // 拉取详情
        viewModel.getStoryDetail(storyId)
    }

    /**
     * On API 30+ this uses the system-bars top inset from the current window metrics; if that is 0
     * or the API is older, it falls back to the framework's status_bar_height dimension, and
     * returns 0 if neither is available.
     */
    private fun getStatusBarHeight(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = windowManager.currentWindowMetrics.windowInsets
                .getInsets(WindowInsets.Type.systemBars())
            if (insets.top > 0) return insets.top
        }
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun isGestureNavigation(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        // A missing setting reads as 0, so only the value 2 counts as gesture navigation.
        val mode = Settings.Secure.getInt(contentResolver, "navigation_mode", 0)
        return mode == 2 // NAV_BAR_MODE_GESTURAL
    }

    private fun applyWindowInsetsSafely() {
        ViewCompat.setOnApplyWindowInsetsListener(mDatabind.rootLayout) { _, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // A zero top inset is ignored, so it cannot collapse the placeholder's earlier height.
            if (statusBars.top > 0) {
                mDatabind.statusBarPlaceholder.layoutParams = mDatabind.statusBarPlaceholder.layoutParams?.apply {
                    height = statusBars.top
                }
            }

            // Only gesture navigation with a bottom inset lifts the Play button.
            if (navigationBars.bottom > 0 && isGestureNavigation()) {
                val btnPlay = mDatabind.btnPlay
                (btnPlay.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    // 首次记录原始底部边距，避免重复叠加
                    val defaultBottomMargin = if (btnPlay.tag is Int) {
                        btnPlay.tag as Int
                    } else {
                        params.bottomMargin.also { btnPlay.tag = it }
                    }
                    params.bottomMargin = defaultBottomMargin + navigationBars.bottom
                    btnPlay.layoutParams = params
                }
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        ViewCompat.requestApplyInsets(mDatabind.rootLayout)
    }

    override fun createObserver() {
        // A null payload is skipped, and both business and request errors are only logged, leaving
        // the screen unbound.
        viewModel.storyDetailResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                parseResponse(it, {
                    if (it != null) {
                        bindData(it)
                    }
                }, { errorMsg ->
                    Log.e(TAG, "Business Error: $errorMsg")
                })
            }, onError = { error ->
                Log.e(TAG, "Request Error: ${error.errorMsg}")
            })
        }

        // Success goes to handleFavoriteActionResult with the target state; request errors clear
        // the guard and show the message.
        favoriteViewModel.favoriteStoryResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                handleFavoriteActionResult(it, true)
            }, onError = { error ->
                isFavoriteRequesting = false
                ToastUtils.showShortToast(error.errorMsg)
            })
        }

        favoriteViewModel.unFavoriteStoryResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                handleFavoriteActionResult(it, false)
            }, onError = { error ->
                isFavoriteRequesting = false
                ToastUtils.showShortToast(error.errorMsg)
            })
        }

        // The story counts as favorited only if the returned list contains its id; a null list
        // gives false. Errors are ignored, so the current value stays.
        favoriteViewModel.favoriteStoriesResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                parseResponse(it, { favorites ->
                    currentIsFavorite = favorites?.any { it.id == storyId } == true
                    updateFavoriteIcon()
                }, {})
            }, onError = {})
        }
    }

    private fun bindData(data: StoryDetailBean) {
        currentStoryDetail = data
        mDatabind.story = data
        
        // 背景色处理：增加防空校验
        val colorInt = try {
            val bgColor = data.backgroundColor
            val colorHex = if (bgColor != null && bgColor.startsWith("#")) {
                bgColor
            } else {
                "#" + (bgColor ?: "")
            }
            colorHex.toColorInt()
        } catch (e: Exception) {
            "#004C6D".toColorInt()
        }
        mDatabind.rootLayout.setBackgroundColor(colorInt)
        // The same colour goes to the root and the gradient overlay so their edges match.
        mDatabind.bottomGradient.setOverlayColor(colorInt)
        
        mDatabind.btnPlay.text = "播放"

        // 图片加载
        Glide.with(this)
            .load(data.imageUrl)
            .centerCrop()
            .into(mDatabind.ivCover)

        // 设置读者列表与交互
        val readerAdapter = StoryReaderAdapter(data.voiceItems) { switchReader(it) }
        mDatabind.rvReaders.adapter = readerAdapter

        // 默认选择该故事，第一个读者
        if (data.voiceItems.isNotEmpty()) {
            currentVoiceItem = data.voiceItems[0]
        }

        // 播放按钮点击
        mDatabind.btnPlay.setOnClickListener { launchPlayer() }
    }

    private fun switchReader(reader: VoiceItemBean) {
        currentVoiceItem = reader
    }

    /**
     * Returns silently until both a detail and a reader exist. The duration is converted from
     * minutes to seconds, so 12 minutes becomes 720.
     */
    private fun launchPlayer() {
        val detail = currentStoryDetail ?: return
        val voice = currentVoiceItem ?: return

        val playlistBean = PlaylistBean(
            id = detail.id,
            title = detail.title,
            coverUrl = detail.imageUrl,
            audioUrl = voice.audioUrl,
            color = detail.backgroundColor,
            isFavorite = currentIsFavorite,
            subtitleUrl = "",
            duration = detail.durationMinutes * 60
        )

        Log.d(TAG, "Launching Player: ${playlistBean.title}")
        StoryPlayerActivity.startActivity(this, playlistBean)
    }

    private fun updateFavoriteIcon() {
        mDatabind.ivFavorite.setImageResource(
            if (currentIsFavorite) R.mipmap.play_detail_like
            else R.mipmap.play_detail_like_unchoose
        )
    }

    private fun toggleFavorite() {
        // Ignores taps while a request is in flight. The direction comes from currentIsFavorite,
        // which only flips once the server reports success.
        if (isFavoriteRequesting) return
        isFavoriteRequesting = true
        if (currentIsFavorite) {
            favoriteViewModel.unFavoriteStory(storyId)
        } else {
            favoriteViewModel.favoriteStory(storyId)
        }
    }

    /**
     * On business success the state becomes targetFavorite and a confirmation toast is shown; on
     * business failure the server's message is shown and the state is left as it was. Both paths
     * release the guard.
     */
    private fun handleFavoriteActionResult(response: ApiResponse<*>, targetFavorite: Boolean) {
        parseResponse(response, {
            isFavoriteRequesting = false
            currentIsFavorite = targetFavorite
            updateFavoriteIcon()
            ToastUtils.showShortToast(if (targetFavorite) "收藏成功" else "已取消收藏")
        }, { msg ->
            isFavoriteRequesting = false
            ToastUtils.showShortToast(msg)
        })
    }

    /**
     * The result arrives through the favoriteStoriesResult observer, which rewrites
     * currentIsFavorite and the icon.
     */
    private fun syncFavoriteState() {
        favoriteViewModel.getFavoriteStories()
    }

    override fun getLayoutId(): Int = R.layout.activity_story_detail_layout
}
