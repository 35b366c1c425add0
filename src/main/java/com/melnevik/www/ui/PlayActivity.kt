package com.melnevik.www.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityPlayLayoutBinding
import com.melnevik.www.databinding.ItemPlayPageBinding
import com.melnevik.www.dialog.PlaylistDialog
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.adapter.PlayPagerAdapter
import com.melnevik.www.utils.AudioCacheManager
import com.melnevik.www.utils.PlayHistoryUtil
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.utils.PlaylistPlayerManager
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoritePlaylistViewModel
import com.melnevik.www.vm.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Screen state is kept in activity fields rather than a ViewModel; the three page bindings from
 * the layout are reused for every item, and only their bound data and translationY change as the
 * user pages.
 */
class PlayActivity : BaseActivity<ActivityPlayLayoutBinding>() {

    /**
     * Decides which list loadPlaylists requests and is passed to PlaylistDialog; it travels
     * through the intent as its enum name.
     */
    enum class PlaylistSource {
        RECOMMEND,
        NORMAL,
        FAVORITE
    }

    companion object {
        private const val TAG = "PlayActivity"
        /**
         * The item is carried as a JSON string made with MyApplication.gson; init decodes it with
         * the same instance and closes the screen if decoding fails.
         */
        private const val EXTRA_PLAYLIST = "extra_playlist"
        private const val EXTRA_PLAYLIST_SOURCE = "extra_playlist_source"
        /**
         * When true, init skips loadPlaylists, so the neighbour list comes only from the manager's
         * session if the same item is already playing.
         */
        private const val EXTRA_FROM_BAR_RESUME = "extra_from_bar_resume"  // 小横条续播入口

        // 根据来源启动播放页 (fromBarResume=true 表示小横条恢复播放)
        fun startActivity(context: android.content.Context, playlist: PlaylistBean, source: PlaylistSource = PlaylistSource.NORMAL, fromBarResume: Boolean = false) {
            // 预加载封面图
            playlist.coverUrl?.let { coverUrl ->
                Glide.with(context.applicationContext)
                    .load(coverUrl)
                    .preload()
            }

            // Only the source's name is stored; init turns a missing or unknown name back into
            // NORMAL.
            val intent = Intent(context, PlayActivity::class.java).apply {
                putExtra(EXTRA_PLAYLIST, MyApplication.gson.toJson(playlist))
                putExtra(EXTRA_PLAYLIST_SOURCE, source.name)
                putExtra(EXTRA_FROM_BAR_RESUME, fromBarResume)
            }
            context.startActivity(intent)
        }
    }

    // 定时器相关
    var currentTimerMinutes = 0  // 当前设置的定时时间（分钟）
    /**
     * Empty while no timer runs; each countdown tick rewrites it as minutes:seconds, and
     * updateViewUI and updateTimerDisplay copy it into the centre page's timer label.
     */
    var currentTimerText: String = ""  // 当前定时显示文本

    // 统一播放状态管理器
    val playlistManager = PlaylistPlayerManager.getInstance()
    /**
     * Assigned in init before the state listener is registered, which matters because that
     * listener compares incoming ids against this field.
     */
    lateinit var playlist: PlaylistBean
    /**
     * Favourite flag for the centre item only; the like button reads it to choose between the
     * favourite and unfavourite requests, and updateViewUI shows it on the centre page instead of
     * the item's own flag.
     */
    var isFavorite = false
    /**
     * Set at release and cleared in each animation's completion callback; while set, new drag
     * offsets and releases are dropped so a second gesture cannot move pages mid-animation.
     */
    var isDragAnimating = false  // 是否正在执行拖动动画
    /**
     * Local copy of the manager's playing state, written by the listener, by the same-playlist
     * sync in init and by timer expiry; updateViewUI reads it to pick the play or pause icon.
     */
    var isPlaying = false
    /**
     * True while the user holds the seek bar thumb; progress refresh is skipped so ticks do not
     * pull the thumb back, and auto-hide is postponed.
     */
    var isSeeking = false
    /**
     * Main-looper handler shared by the progress loop, auto-hide and the delayed dialog
     * dismissals; onDestroy removes the repeating and delayed runnables it owns.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 当前页面绑定
    private var currentPageBinding: ItemPlayPageBinding? = null

    // 播放页面来源
    private var playlistSource: PlaylistSource = PlaylistSource.NORMAL

    // 收藏ViewModel
    private val viewModel: FavoritePlaylistViewModel by viewModels()
    
    // 首页ViewModel (用于加载推荐列表和普通列表)
    private val homeViewModel: HomeViewModel by viewModels()

    // 播放列表相关
    private var playlistDialog: PlaylistDialog? = null
    /**
     * Replaced as a whole rather than edited in place, for example updatePlaylistInList builds a
     * new list; it is refilled from load results, from the manager and from
     * refreshLoopDataAndPosition.
     */
    var allPlaylists: List<PlaylistBean> = emptyList()  // 原始播放列表数据
    /**
     * Set to 0 whenever the current id is not found in allPlaylists; it drives list-loop
     * neighbours and is handed to the manager with the list.
     */
    var currentPlaylistIndex = 0  // 当前播放项在playlists中的索引

    // 三个View对应的播放项：A-上方，B-中心，C-下方
    var playlistA: PlaylistBean? = null
    /**
     * Kept equal to playlist after every switch or rebuild; bindViewB reads it.
     */
    private var playlistB: PlaylistBean? = null
    var playlistC: PlaylistBean? = null

    private val loopDataList = mutableListOf<PlaylistBean>()  // 当前用于展示的播放列表副本

    private var playPagerAdapter: PlayPagerAdapter? = null
    private var lastSelectedPosition = -1

    private var isUpdatingRecyclerData = false

    // ===== 控件自动消隐 =====
    private var controlsVisible = true
    /**
     * Delay in milliseconds between the last reset of the auto-hide timer and hiding the controls.
     */
    private val autoHideDelayMs = 6000L
    private val hideControlsRunnable = Runnable { hideControlsIfIdle() }
    /**
     * Reposts itself every 100 ms until removeCallbacks stops it; the listener starts it on play
     * and stops it on pause, and onDestroy removes it.
     */
    private val updateProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 100)  // 每100ms更新一次进度
        }
    }
    /**
     * Callbacks can arrive on any thread, so the body is hopped to the UI thread and dropped once
     * the activity is finishing or destroyed.
     */
    private val playlistStateListener = object : PlaylistPlayerManager.PlaylistPlayStateListener {
        override fun onStateChanged(playlist: PlaylistBean?, isPlaying: Boolean) {
            // 确保在主线程执行UI更新
            runOnUiThread {
                // 检查Activity是否已销毁
                if (isDestroyed || isFinishing) return@runOnUiThread

                // Written before the icon refresh below so updateViewUI picks the matching icon.
                this@PlayActivity.isPlaying = isPlaying
                // 如果播放的是不同的播放列表，更新UI
                if (playlist != null && playlist.id != this@PlayActivity.playlist.id) {
                    updateUiForPlaylistChange(playlist)
                }
                // Refreshes the whole centre page, not only the play icon.
                updatePlayPauseButton()
                // 播放状态改变时更新进度条循环
                if (isPlaying) {
                    handler.post(updateProgressRunnable)
                } else {
                    handler.removeCallbacks(updateProgressRunnable)
                }
            }
        }
    }

    /**
     * Takes the manager's list and index instead of the screen's own, so the neighbours built
     * afterwards follow the manager's order; the indices are reset to 0, 1, 2 by
     * updateThreeViewsData.
     */
    private fun updateUiForPlaylistChange(pl: PlaylistBean) {
        // 检查Activity是否已销毁
        if (isDestroyed || isFinishing) return

        playlist = pl
        allPlaylists = playlistManager.getAllPlaylists()
        currentPlaylistIndex = playlistManager.currentIndex
        // Only an explicit true counts as favourite; null and false both give false.
        isFavorite = pl.isFavorite == true

        // 更新标题显示
        pl.title?.let { mDatabind.titleBar.setTitle(it) }

        // 更新播放历史
        lifecycleScope.launch(Dispatchers.IO) {
            // The history write runs on Dispatchers.IO inside lifecycleScope, so it is cancelled
            // if the activity is destroyed first.
            PlayHistoryUtil.addPlayHistory(pl)
        }

        // 全局播放列表非空时直接使用全局列表
        val playlistsToUse = if (allPlaylists.isNotEmpty()) {
            allPlaylists.toMutableList()
        } else {
            mutableListOf(pl)
        }

        loopDataList.clear()
        loopDataList.addAll(playlistsToUse)

        // 预加载音频封面图
        pl.coverUrl?.let { coverUrl ->
            Glide.with(this@PlayActivity)
                .load(coverUrl)
                .preload()
        }

        val isRandomMode = playlistManager.playMode == PlaylistPlayerManager.PlayMode.RANDOM
        updateThreeViewsData()
    }

    /**
     * The like button only sends a request; the results arrive here and are passed, together with
     * this activity, to parseState.
     */
    override fun createObserver() {
        viewModel.favoriteResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = AddFavoriteResponse(this), onError = AddFavoriteNetIgnore)
        }

        viewModel.unFavoriteResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = RemoveFavoriteResponse(this), onError = RemoveFavoriteNetIgnore)
        }
    }

    /**
     * Order matters here: login check first, then window setup, intent decoding, timer restore,
     * list loading, manager sync, page setup and finally the auto-hide timer.
     */
    override fun init() {
        // 检查登录态，未登录时跳转登录页
        if (CacheUtil.getLoginInfo() == null) {
            // Nothing else is set up for a logged-out user; the screen closes right after opening
            // the login page.
            LoginActivity.startActivity(this)
            finish()
            return
        }
        
        // 切换到播放列表模式
        PlaybackModeHolder.switchToPlaylist()

        // 设置透明状态栏和刘海屏适配
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // Display cutouts exist only from API 28; short-edges mode lets the pages draw under a
        // notch, matching the edge-to-edge layout set just above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        
        // The status bar itself is transparent; statusBarPlaceholder supplies the gap below it
        // when the controls are visible.
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // 获取播放列表
        val playlistJson = intent.getStringExtra(EXTRA_PLAYLIST)
        // Without the JSON extra there is nothing to play, so the screen closes.
        if (playlistJson == null) {
            finish()
            return
        }
        // Malformed JSON also closes the screen instead of crashing.
        val bean = try {
            MyApplication.gson.fromJson(playlistJson, PlaylistBean::class.java)
        } catch (e: Exception) {
            finish()
            return
        }
        playlist = bean

        // 获取播放来源
        val sourceName = intent.getStringExtra(EXTRA_PLAYLIST_SOURCE)
        // valueOf throws on a name that matches no constant; that case and a missing extra both
        // fall back to NORMAL.
        playlistSource = try {
            sourceName?.let { PlaylistSource.valueOf(it) } ?: PlaylistSource.NORMAL
        } catch (e: Exception) {
            PlaylistSource.NORMAL
        }

        // 初始化收藏状态
        isFavorite = playlist.isFavorite == true

        // 处理状态栏和安全区域
        val statusBarHeight = getStatusBarHeight()
        // First estimate of the placeholder height; the insets listener installed below can
        // overwrite it with the real status bar inset.
        mDatabind.statusBarPlaceholder.layoutParams = mDatabind.statusBarPlaceholder.layoutParams?.apply {
            height = statusBarHeight
        }
        
        // 布局完成后应用窗口内边距
        mDatabind.rootLayout.post {
            // Posted so the listener is installed once the root layout is attached and can receive
            // insets.
            applyWindowInsetsSafely()
        }

        // 使用 TitleBarWhiteView 显示标题
        playlist.title?.let { mDatabind.titleBar.setTitle(it) }

        // 恢复保存的播放模式
        playlistManager.loadSavedPlayMode()
        
        // 恢复定时器状态
        restoreTimerState()

        // 加载播放列表数据
        if (!intent.getBooleanExtra(EXTRA_FROM_BAR_RESUME, false)) loadPlaylists()

        // 添加播放状态监听器
        playlistManager.addPlayStateListener(playlistStateListener)

        // 优先检查当前正在播放的列表，如果存在就直接使用
        val isSamePlaylist = playlistManager.hasActivePlaylist() && 
            playlistManager.getCurrentPlaylist()?.id == playlist.id
        
        // If the manager already plays this id, the screen takes over the manager's item object,
        // list, index and playing flag and writes them back through updatePlaylistAndIndex without
        // restarting playback; otherwise startPlaylist starts at index 0 with whatever
        // allPlaylists holds at this point, which may still be empty, and a later list load pushes
        // the full list through updatePlaylistAndIndex.
        if (isSamePlaylist) {
            // 已经在播放相同列表，直接同步完整状态（包括列表数据）
            val currentPlaylist = playlistManager.getCurrentPlaylist()!!
            playlist = currentPlaylist
            allPlaylists = playlistManager.getAllPlaylists()
            currentPlaylistIndex = playlistManager.currentIndex
            isPlaying = playlistManager.isPlaying
            isFavorite = playlist.isFavorite == true

            // 同步播放列表索引和 Manager 所用列表
            playlistManager.updatePlaylistAndIndex(playlist, allPlaylists, currentPlaylistIndex)

            // 如果正在播放，确保进度条更新
            if (isPlaying) {
                // For a session that is already playing, the 100 ms refresh starts right away.
                handler.post(updateProgressRunnable)
            }
        } else {
            // 不同列表，启动新列表播放
            playlistManager.startPlaylist(playlist, allPlaylists, 0)
        }

        // 初始化三个View
        setupViewPager()
        
        // 添加到播放历史（子线程写入）
        lifecycleScope.launch(Dispatchers.IO) {
            // Writes the item that ended up current after the sync above, which can be the
            // manager's copy of it.
            PlayHistoryUtil.addPlayHistory(playlist)
        }

        // 启动自动隐藏计时
        resetAutoHideTimer()
    }

    // 屏幕尺寸
    private var screenHeight = 0
    
    // 【三View系统】
    // topView: 指向上方的View (上一个播放项)
    // centerView: 当前播放的View (中心)
    // bottomView: 指向下方的View (下一个播放项)
    private var topViewIndex = 0       // 上方View索引
    /**
     * The three index fields always hold a permutation of 0, 1 and 2 naming viewA, viewB and
     * viewC; switchToView rotates them instead of moving data, so the page that already shows the
     * target becomes the centre without rebinding it.
     */
    private var centerViewIndex = 1    // 中心View索引
    private var bottomViewIndex = 2    // 下方View索引
    
    /**
     * Kept so isBlockingOverlayShowing can see whether it is open and onDestroy can dismiss it.
     */
    private var timerDialog: Dialog? = null
    private var customTimerDialog: Dialog? = null  // 自定义定时器Dialog
    /**
     * In-memory countdown only; the persisted start time and duration below are what let
     * restoreTimerState resume the timer when the screen opens again.
     */
    private var countDownTimer: android.os.CountDownTimer? = null
    /**
     * Separate MMKV instance holding just the two timer keys; clearTimerState removes both.
     */
    private val timerKv: MMKV = MMKV.mmkvWithID("play_timer")
    private val KEY_TIMER_START_TIME = "timer_start_time"
    private val KEY_TIMER_DURATION = "timer_duration"
    
    // 拖动相关
    private var dragSwitchThreshold = 0
    /**
     * Set in setupDragSwitch to 2.5 times the system minimum fling velocity, for example 50 px/s
     * gives 125 px/s.
     */
    private var minFlingVelocityPx = 0

    // 记录上次预加载过的中心位置
    private var lastPreloadPosition = -1
    // 预加载任务
    private val preloadRunnable = object : Runnable {
        override fun run() {
            if (!isDestroyed && !isFinishing) {
                preloadAdjacentItems()
                handler.postDelayed(this, 50)
            }
        }
    }

    // 随机模式历史栈
    private val randomModePrevStack = mutableListOf<PlaylistBean>()

    /**
     * 设置三个View的尺寸、数据和拖动切换
     * 支持上滑（下一条）和下滑（上一条）
     */
    private fun setupViewPager() {
        // 初始化屏幕尺寸
        screenHeight = getRealDisplayHeight()
        // A release must pass a quarter of the screen to switch without a fling, for example 2400
        // px tall gives 600 px.
        dragSwitchThreshold = screenHeight / 4
        
        // The root layout and every page are forced to the real display height, so translating a
        // page by plus or minus screenHeight puts it exactly off-screen.
        val container = mDatabind.rootLayout
        val views = listOf(
            mDatabind.viewA.root,
            mDatabind.viewB.root,
            mDatabind.viewC.root
        )

        // 在下一个消息中设置容器和各View的高度
        container.post {
            // 强制设置容器大小
            val containerParams = container.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight
            )
            // Applied in a posted block so it runs after the first layout pass;
            // container.requestLayout then re-measures with the new heights.
            containerParams.height = screenHeight
            container.layoutParams = containerParams
            
            // 强制设置所有View的大小
            views.forEach { view ->
                val viewParams = view.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight
                )
                // Each page gets the same height as the container so the three pages tile exactly
                // one screen apart.
                viewParams.height = screenHeight
                view.layoutParams = viewParams
            }
            
            // 强制请求重新测量和布局
            container.requestLayout()
        }
        
        // 初始化
        setupThreeViews()
        
        // 设置拖动切换监听
        setupDragSwitch()
    }
    
    /**
     * 初始化三个View
     * 逻辑：设置topView=0, centerView=1, bottomView=2
     * 然后根据当前播放项，填充三个View的数据
     */
    private fun setupThreeViews() {
        // 当前播放项就是playlist
        playlistB = playlist

        // 绑定View B (中心View) - 当前播放项
        bindViewB()

        // 初始化A和C（邻居）
        initAdjacentViews(playlistManager.playMode == PlaylistPlayerManager.PlayMode.RANDOM)

        // 设置初始索引
        topViewIndex = 0
        // initAdjacentViews binds the fixed viewA and viewC and bindViewB binds viewB, so the
        // indices must be back at 0, 1, 2 for top, centre and bottom before positions are reset.
        centerViewIndex = 1
        bottomViewIndex = 2

        // 初始化位置：上-中-下
        resetViewPositions()

        // 设置业务逻辑
        setupViewClickListeners()
    }

    /**
     * 更新邻居数据（不涉及UI绑定和索引交换）
     */
    private fun updateAdjacentData(isRandomMode: Boolean) {
        // With no list loaded both neighbours are the current item, so any drag lands on the same
        // id and switchToView only resets positions.
        if (allPlaylists.isEmpty()) {
            playlistA = playlist
            playlistC = playlist
            return
        }

        // Random mode draws fresh neighbours on every call, so switching modes or reloading the
        // list reshuffles what the top and bottom pages show.
        if (isRandomMode) {
            // 随机模式：上条和下条都随机
            val otherPlaylists = allPlaylists.filter { it.id != playlist.id }.distinctBy { it.id }
            // Random mode picks both neighbours at random from the other items, each id once. With
            // one other item, both sides show it.
            if (otherPlaylists.size >= 2) {
                // 随机选择上条（B 上方显示）
                playlistA = otherPlaylists.random()
                
                // 随机选择下条（B 下方显示）
                // 确保下条不是上条
                var nextRandom = otherPlaylists.random()
                // Redraws until the lower neighbour differs from the upper one; with at least two
                // distinct ids available a different one is eventually picked.
                while (playlistA != null && nextRandom.id == playlistA!!.id) {
                    nextRandom = otherPlaylists.random()
                }
                playlistC = nextRandom
            } else if (otherPlaylists.size == 1) {
                // 只有一个备选，两侧都是它
                playlistA = otherPlaylists[0]
                playlistC = otherPlaylists[0]
            } else {
                playlistA = playlist
                playlistC = playlist
            }
        } else {
            // 列表循环：上一条和下一条按顺序
            val size = allPlaylists.size
            val idx = currentPlaylistIndex
            // Wraps around the list: with size 5 and idx 0, prevIdx is (0 - 1 + 5) % 5 = 4 and
            // nextIdx is 1; with idx 4, nextIdx is 0; with size 1 both are the current item.
            val prevIdx = (idx - 1 + size) % size
            val nextIdx = (idx + 1) % size

            playlistA = allPlaylists[prevIdx]
            playlistC = allPlaylists[nextIdx]
        }
    }

    /**
     * 初始化/重置邻居 View A 和 C，用于 setupThreeViews
     */
    private fun initAdjacentViews(isRandomMode: Boolean) {
        // Binds the fixed viewA and viewC, so it is only correct while the indices are, or are
        // about to be reset to, 0, 1, 2; both callers reset them right afterwards.
        updateAdjacentData(isRandomMode)
        bindViewA()
        bindViewC()
    }

    /**
     * 仅更新邻居数据并应用到当前指向的上方和下方View
     * 适用于切换播放模式（如列表循环->随机）
     */
    private fun updateAdjacentViewsOnly(isRandomMode: Boolean) {
        // Unlike initAdjacentViews this binds through the current indices, so it stays correct
        // after drags have rotated which binding sits on top and bottom.
        updateAdjacentData(isRandomMode)
        
        // 重新绑定到各自当前持有的 index 上
        playlistA?.let { bindViewByIndex(topViewIndex, it) }
        playlistC?.let { bindViewByIndex(bottomViewIndex, it) }
        
        // 同时也同步刷新一下中心位置的状态
        val currentBinding = getCurrentBinding()
        // The centre page is refreshed too so its loop icon matches the new mode.
        updateViewUI(currentBinding, playlist, true)
    }

    /**
     * 绑定View A
     */
    private fun bindViewA() {
        playlistA?.let { pl ->
            mDatabind.viewA.setPlaylist(pl)
            loadBackgroundImage(mDatabind.viewA.ivBackground, pl)
            // 同步设置渐变颜色
            setGradientColor(mDatabind.viewA.gradientOverlay, pl)
            updateViewUI(mDatabind.viewA, pl, false)
        }
    }

    /**
     * 绑定View B
     */
    private fun bindViewB() {
        // Binds viewB as the centre page; callers reset centerViewIndex to 1 alongside this, so
        // viewB is then the page shown at translation 0.
        playlistB?.let { pl ->
            mDatabind.viewB.setPlaylist(pl)
            loadBackgroundImage(mDatabind.viewB.ivBackground, pl)
            // 同步设置渐变颜色
            setGradientColor(mDatabind.viewB.gradientOverlay, pl)
            updateViewUI(mDatabind.viewB, pl, true)
        }
    }

    /**
     * 绑定View C
     */
    private fun bindViewC() {
        playlistC?.let { pl ->
            mDatabind.viewC.setPlaylist(pl)
            loadBackgroundImage(mDatabind.viewC.ivBackground, pl)
            // 同步设置渐变颜色
            setGradientColor(mDatabind.viewC.gradientOverlay, pl)
            updateViewUI(mDatabind.viewC, pl, false)
        }
    }

    /**
     * 根据当前的View索引获取对应的View root
     */
    private fun getViewRootAt(index: Int): View {
        // Any index other than 0 or 1 maps to viewC.
        return when (index) {
            0 -> mDatabind.viewA.root
            1 -> mDatabind.viewB.root
            else -> mDatabind.viewC.root
        }
    }

    /**
     * 根据当前的View索引获取对应的Binding
     */
    private fun getBindingAt(index: Int): ItemPlayPageBinding {
        return when (index) {
            0 -> mDatabind.viewA
            1 -> mDatabind.viewB
            else -> mDatabind.viewC
        }
    }

    /**
     * 获取当前正在显示的中心 Binding
     */
    private fun getCurrentBinding(): ItemPlayPageBinding {
        // Follows centerViewIndex, so after drag rotations the centre can be viewA, viewB or
        // viewC.
        return getBindingAt(centerViewIndex)
    }

    /**
     * 根据具体的 View 的 index 重新绑定该 View 上的数据
     */
    private fun bindViewByIndex(index: Int, pl: PlaylistBean) {
        val binding = getBindingAt(index)
        binding.setPlaylist(pl)
        loadBackgroundImage(binding.ivBackground, pl)
        // 同步设置渐变颜色
        setGradientColor(binding.gradientOverlay, pl)
        // Only the page at centerViewIndex gets the play state, progress and timer text;
        // neighbours show just their own item data.
        updateViewUI(binding, pl, if (index == centerViewIndex) true else false)
    }

    /**
     * 加载背景图
     * 加载成功后图片铺满屏幕，加载前显示解析后的 color 颜色
     */
    private fun loadBackgroundImage(imageView: android.widget.ImageView, pl: PlaylistBean) {
        // Blank, null and unparsable colours all fall back to the same fixed colour; a value
        // without a leading hash gets one, so "FF8800" is parsed as "#FF8800", and parseColor's
        // exception on bad input is caught here.
        val bgColor = try {
            pl.color?.takeIf { it.isNotBlank() }?.let { colorStr ->
                // 确保颜色字符串以 # 开头
                val colorStrWithHash = if (colorStr.startsWith("#")) colorStr else "#$colorStr"
                android.graphics.Color.parseColor(colorStrWithHash)
            } ?: android.graphics.Color.parseColor("#1A1A2E")
        } catch (e: Exception) {
            // 解析失败时使用默认深蓝色背景
            android.graphics.Color.parseColor("#1A1A2E")
        }
        
        // The parsed colour is shown as the placeholder until the cover arrives; center-crop fills
        // the page with the loaded image.
        Glide.with(this@PlayActivity)
            .load(pl.coverUrl)
            .placeholder(android.graphics.drawable.ColorDrawable(bgColor))  // 占位符显示解析后的颜色
            .dontAnimate()  // 禁用过渡动画
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)  // 启用磁盘缓存
            .centerCrop()  // 加载成功后图片铺满
            .into(imageView)
    }

    /**
     * 设置渐变覆盖层颜色
     */
    private fun setGradientColor(gradientView: com.melnevik.www.ui.customview.GradientOverlayView, pl: PlaylistBean) {
        // Same colour rule as loadBackgroundImage, so the overlay tint matches the placeholder
        // colour of the same item.
        val bgColor = try {
            pl.color?.takeIf { it.isNotBlank() }?.let { colorStr ->
                // 确保颜色字符串以 # 开头
                val colorStrWithHash = if (colorStr.startsWith("#")) colorStr else "#$colorStr"
                android.graphics.Color.parseColor(colorStrWithHash)
            } ?: android.graphics.Color.parseColor("#1A1A2E")
        } catch (e: Exception) {
            // 解析失败时使用默认深蓝色
            android.graphics.Color.parseColor("#1A1A2E")
        }
        gradientView.setOverlayColor(bgColor)
    }

    /**
     * 统一的 UI 更新：设置按钮图标、进度条数值、点赞状态和定时器时间等
     * @param binding 目标 ItemPlayPageBinding
     * @param pl 对应的播放列表数据
     * @param isCurrentView 是否是当前正在播放的中心 View。若为 true，则用当前 Activity 的最新状态覆盖它的 UI
     */
    private fun updateViewUI(binding: ItemPlayPageBinding, pl: PlaylistBean, isCurrentView: Boolean) {
        // Neighbour pages never receive the play icon, progress or timer text, so those fields on
        // a page are only up to date while it is the centre.
        if (isCurrentView) {
            // 更新播放/暂停图标
            binding.ivPlayPause.setImageResource(if (isPlaying) com.melnevik.www.R.mipmap.play_detail_pause else com.melnevik.www.R.mipmap.play_detail_play)
        }

        // 更新循环图标
        val iconRes = when (playlistManager.playMode) {
            PlaylistPlayerManager.PlayMode.SINGLE_LOOP -> com.melnevik.www.R.mipmap.play_detail_singel
            PlaylistPlayerManager.PlayMode.RANDOM -> com.melnevik.www.R.mipmap.play_detail_suiji
            PlaylistPlayerManager.PlayMode.LIST_LOOP -> com.melnevik.www.R.mipmap.play_detail_recycle
        }
        binding.ivLoop.setImageResource(iconRes)

        // 更新点赞图标
        val liked = if (isCurrentView) isFavorite else pl.isFavorite == true
        val likeIconRes = if (liked) com.melnevik.www.R.mipmap.play_detail_like else com.melnevik.www.R.mipmap.play_detail_like_unchoose
        binding.ivLike.setImageResource(likeIconRes)

        if (isCurrentView) {
            // 更新进度条与时间显示
            val duration = playlistManager.duration
            // While the duration is still 0 the seek bar and times are left as they were, so the
            // bar is never given a max of 0.
            if (duration > 0) {
                binding.seekBar.max = duration
                binding.seekBar.progress = playlistManager.currentPosition
                binding.tvCurrentTime.text = formatTime(playlistManager.currentPosition)
                binding.tvTotalTime.text = formatTime(duration)
            }
            binding.tvTimerTime.text = currentTimerText
        }
        // Applies the current show or hide state so a freshly bound page matches the other two.
        applyPageControlsVisibility(binding, controlsVisible)
    }

    // ========== 拖动切换相关方法 ==========
    
    /**
     * 设置拖动切换监听
     */
    private fun setupDragSwitch() {
        // The container reports drag offsets and release events; this screen turns those into page
        // translations and switch decisions.
        val container = mDatabind.viewsContainer
        val viewConfig = ViewConfiguration.get(this)
        // Multiplying the system minimum makes a switch need a clearly faster fling than the
        // platform default.
        minFlingVelocityPx = (viewConfig.scaledMinimumFlingVelocity * 2.5f).toInt()

        // Drag range is capped at one screen height, the distance at which a neighbour page fully
        // replaces the centre.
        container.setMaxDragRange(screenHeight)
        
        container.setOnDragOffset { dragOffset ->
            // 如果正在执行动画，忽略新的拖动偏移
            if (isDragAnimating) return@setOnDragOffset
            // Offsets are applied live so the three pages follow the finger.
            applyDragOffset(dragOffset)
        }

        container.setOnRelease { finalDragOffset, velocityY ->
            // 如果正在执行动画，忽略新的释放事件
            if (isDragAnimating) return@setOnRelease

            // Set before any animation starts so drag events arriving during the settle are
            // ignored.
            isDragAnimating = true

            // 位移或速度达到阈值就切换
            val triggerUp = if (finalDragOffset > dragSwitchThreshold || velocityY < -minFlingVelocityPx) {
                true  // 向上（下一条）
            } else {
                false
            }

            // Mirror of the upward rule: more than a quarter screen down, or a downward fling
            // faster than the minimum.
            val triggerDown = if (finalDragOffset < -dragSwitchThreshold || velocityY > minFlingVelocityPx) {
                true  // 向下（上一条）
            } else {
                false
            }

            when {
                // If both directions trigger, for example a 700 px upward drag released with a
                // fast downward fling, the upward case wins because it is checked first.
                triggerUp -> {
                    // 向上：完成并切换下一条
                    animateDragTo(screenHeight.toFloat()) {
                        // Animating to an offset of screenHeight brings the bottom page to 0, so
                        // the item switch and index rotation happen after it is already fully
                        // shown.
                        switchToView(playlistC)
                        resetViewPositions()
                        isDragAnimating = false
                    }
                }
                triggerDown -> {
                    // 向下：完成并切换上一条
                    animateDragTo((-screenHeight).toFloat()) {
                        // Animating to minus screenHeight brings the top page to 0 before
                        // switching to playlistA.
                        switchToView(playlistA)
                        resetViewPositions()
                        isDragAnimating = false
                    }
                }
                else -> {
                    // 回弹到原位
                    animateDragTo(0f) {
                        // Below both thresholds the pages animate back to their resting positions
                        // and no item changes.
                        resetViewPositions()
                        isDragAnimating = false
                    }
                }
            }
        }
    }

    /**
     * 应用拖动偏移到三个View
     * 当 dragOffset = 0 时：上-中-下
     * 当向上拖 dragOffset > 0 时：中上移，下上移
     * 当向下拖 dragOffset < 0 时：上下移，中下移
     */
    private fun applyDragOffset(dragOffset: Float) {
        // Positions are looked up through the index fields, so the correct binding moves whatever
        // rotations have happened.
        val topView = getViewRootAt(topViewIndex)
        val centerView = getViewRootAt(centerViewIndex)
        val bottomView = getViewRootAt(bottomViewIndex)

        // On a 2400 px screen with an offset of 600, top goes to -3000, centre to -600 and bottom
        // to 1800, keeping the pages one screen apart.
        topView.translationY = -screenHeight - dragOffset
        centerView.translationY = -dragOffset
        bottomView.translationY = screenHeight - dragOffset
    }

    /**
     * 动画移动到目标偏移（使用属性动画确保动画完成后执行回调）
     */
    private fun animateDragTo(targetOffset: Float, onComplete: () -> Unit) {
        // 按当前索引获取View实例
        val topView = getViewRootAt(topViewIndex)
        val centerView = getViewRootAt(centerViewIndex)
        val bottomView = getViewRootAt(bottomViewIndex)
        
        // Starting from the current translations lets the animation continue from where the finger
        // let go instead of jumping.
        val startTop = topView.translationY
        val startCenter = centerView.translationY
        val startBottom = bottomView.translationY

        // Same layout formula as applyDragOffset: for a target of screenHeight the top ends at
        // minus two screens, the centre at minus one and the bottom at 0.
        val targetTop = -screenHeight - targetOffset
        val targetCenter = -targetOffset
        val targetBottom = screenHeight - targetOffset

        val animator = ValueAnimator.ofFloat(0f, 1f)
        // 280 ms with deceleration.
        animator.duration = 280
        animator.interpolator = DecelerateInterpolator()

        animator.addUpdateListener { valueAnimator ->
            val fraction = valueAnimator.animatedValue as Float
            topView.translationY = startTop + (targetTop - startTop) * fraction
            centerView.translationY = startCenter + (targetCenter - startCenter) * fraction
            bottomView.translationY = startBottom + (targetBottom - startBottom) * fraction
        }

        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                // 动画开始
            }

            // onComplete is called from onAnimationEnd; it performs the item switch and clears
            // isDragAnimating.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // 动画完成后执行回调
                onComplete()
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
                // 动画被取消
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
                // 动画重复
            }
        })

        animator.start()
    }

    /**
     * 切换到指定view
     */
    fun switchToView(newPlaylist: PlaylistBean?) {
        // A null neighbour or the same id, as happens with a one-item list, leaves the item
        // unchanged and just resets positions.
        if (newPlaylist == null || newPlaylist.id == playlist.id) {
            // 如果没有新播放列表或播放列表没有变化，只需要重置视图位置
            resetViewPositions()
            return
        }

        // 更新当前播放列表信息
        playlist = newPlaylist
        // An id missing from allPlaylists gives index 0.
        currentPlaylistIndex = allPlaylists.indexOfFirst { it.id == playlist.id }.takeIf { it >= 0 } ?: 0
        isFavorite = playlist.isFavorite == true

        // 更新标题
        playlist.title?.let { mDatabind.titleBar.setTitle(it) }

        // 更新全局播放状态
        playlistManager.switchToPlaylist(playlist)
        
        // 更新播放历史（子线程写入）
        lifecycleScope.launch(Dispatchers.IO) {
            // Written on the IO dispatcher inside lifecycleScope, so a slow disk never blocks the
            // swipe.
            PlayHistoryUtil.addPlayHistory(playlist)
        }

        // 只轮换三个View的索引，目标View成为中心
        val isTargetC = playlistC?.id == newPlaylist.id
        val newTopIndex: Int
        val newCenterIndex: Int
        val newBottomIndex: Int
        
        // Rotations are inverses of each other: from top 0, centre 1, bottom 2, paging up gives
        // top 1, centre 2, bottom 0, and paging down from there returns to top 0, centre 1, bottom
        // 2.
        if (isTargetC) {
            // 向上拖动到C view，C成为中心
            newTopIndex = centerViewIndex        // 老B -> 顶部
            newCenterIndex = bottomViewIndex     // 老C -> 中心
            newBottomIndex = topViewIndex        // 老A -> 底部
        } else {
            // 向下拖动到A view，A成为中心
            newTopIndex = bottomViewIndex        // 老C -> 顶部
            newCenterIndex = topViewIndex        // 老A -> 中心
            newBottomIndex = centerViewIndex     // 老B -> 底部
        }
        
        // 更新索引
        topViewIndex = newTopIndex
        centerViewIndex = newCenterIndex
        bottomViewIndex = newBottomIndex

        // 同步 playlistB
        playlistB = playlist

        // 重新计算邻居数据并绑定到上方和下方的View
        updateAdjacentData(playlistManager.playMode == PlaylistPlayerManager.PlayMode.RANDOM)
        // The page that just left the centre is now a neighbour and gets overwritten with new
        // neighbour data; the caller then calls resetViewPositions to place all three.
        playlistA?.let { bindViewByIndex(topViewIndex, it) }
        playlistC?.let { bindViewByIndex(bottomViewIndex, it) }
    }

    /**
     * 更新三个View的数据
     */
    private fun updateThreeViewsData() {
        // 更新playlistB（当前播放项）
        playlistB = playlist
        // Used for jumps that are not drags (dialog pick, manager change, list load): rebinds all
        // three pages and resets the indices, unlike switchToView's rotation.
        bindViewB()

        // 重新初始化邻居View
        initAdjacentViews(playlistManager.playMode == PlaylistPlayerManager.PlayMode.RANDOM)

        topViewIndex = 0
        centerViewIndex = 1
        bottomViewIndex = 2

        // 重置位置
        resetViewPositions()
    }

    /**
     * 重置View位置到初始状态
     */
    fun resetViewPositions() {
        // Places pages by role, not by binding: top one screen up, centre at 0, bottom one screen
        // down.
        getViewRootAt(topViewIndex).translationY = -screenHeight.toFloat()
        getViewRootAt(centerViewIndex).translationY = 0f
        getViewRootAt(bottomViewIndex).translationY = screenHeight.toFloat()
    }

    /**
     * 设置View的按钮点击监听器
     */
    private fun setupViewClickListeners() {
        // 为单个页面设置点击监听的通用 Lambda
        val setupBinding = { viewBinding: ItemPlayPageBinding ->
            viewBinding.ivPlayPause.setOnClickListener {
                // All three pages get the same handlers, so whichever page is in the centre works;
                // each handler acts on the screen's state, not on the page it sits on.
                togglePlayPause()
            }

            // 定时按钮
            viewBinding.ivTime.setOnClickListener {
                // A running countdown, or a stored timer that has not yet expired, makes this
                // button cancel; otherwise it opens the timer picker.
                if (countDownTimer != null || hasActiveTimerState()) {
                    cancelTimer()
                } else {
                    showTimerSelectDialog()
                }
            }

            // 点赞按钮
            viewBinding.ivLike.setOnClickListener {
                // Only a request is sent here; isFavorite is not changed at click time.
                if (isFavorite) {
                    viewModel.unFavoritePlaylist(playlist.id)
                } else {
                    viewModel.favoritePlaylist(playlist.id)
                }
            }

            // 循环按钮
            viewBinding.ivLoop.setOnClickListener {
                val currentMode = playlistManager.playMode
                // Cycles SINGLE_LOOP to RANDOM to LIST_LOOP and back to SINGLE_LOOP.
                val newMode = when (currentMode) {
                    PlaylistPlayerManager.PlayMode.SINGLE_LOOP -> PlaylistPlayerManager.PlayMode.RANDOM
                    PlaylistPlayerManager.PlayMode.RANDOM -> PlaylistPlayerManager.PlayMode.LIST_LOOP
                    PlaylistPlayerManager.PlayMode.LIST_LOOP -> PlaylistPlayerManager.PlayMode.SINGLE_LOOP
                }
                // The mode is set on the manager first, because updateAdjacentViewsOnly and
                // updateViewUI read it back from there.
                playlistManager.playMode = newMode
                
                // 模式改变后更新邻居数据
                updateAdjacentViewsOnly(newMode == PlaylistPlayerManager.PlayMode.RANDOM)

                val modeText = when (newMode) {
                    PlaylistPlayerManager.PlayMode.SINGLE_LOOP -> "单曲循环"
                    PlaylistPlayerManager.PlayMode.RANDOM -> "随机播放"
                    PlaylistPlayerManager.PlayMode.LIST_LOOP -> "列表循环"
                }
                // The toast names the mode just selected.
                ToastUtils.showShortToast(modeText)
            }

            // 列表按钮
            viewBinding.ivList.setOnClickListener {
                showPlaylistDialog()
            }

            // 进度条拖动
            viewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Pauses progress updates while the thumb is held.
                    isSeeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The seek is sent only on release, in the same units as the manager's
                    // duration, which updateViewUI sets as the bar's max; a null SeekBar seeks to
                    // 0.
                    isSeeking = false
                    playlistManager.seekTo(seekBar?.progress ?: 0)
                }
            })
        }

        // 应用到三个视图
        setupBinding(mDatabind.viewA)
        setupBinding(mDatabind.viewB)
        setupBinding(mDatabind.viewC)
    }

    /**
     * 更新列表中的收藏状态
     */
    fun updatePlaylistInList(playlistId: Long, isFav: Boolean) {
        // Nothing changes if the id is not in the list.
        val index = allPlaylists.indexOfFirst { it.id == playlistId }
        if (index != -1) {
            val newList = allPlaylists.toMutableList()
            // copy changes only isFavorite and keeps every other field of the item.
            val updatedItem = newList[index].copy(isFavorite = isFav)
            newList[index] = updatedItem
            allPlaylists = newList

            // 同步到播放管理器
            playlistManager.updatePlaylistAndIndex(playlist, allPlaylists, currentPlaylistIndex)
            
            // 重新计算邻居数据并绑定到上方和下方的View（随机模式下邻居会重新抽取）
            updateAdjacentViewsOnly(playlistManager.playMode == PlaylistPlayerManager.PlayMode.RANDOM)
            
            // 重新绑定受影响的View
            playlistA?.let { if (it.id == playlistId) {
                // A neighbour with the changed id is replaced by a copy carrying the new flag and
                // rebound in place.
                val updatedPlaylist = it.copy(isFavorite = isFav)
                playlistA = updatedPlaylist
                bindViewByIndex(topViewIndex, updatedPlaylist)
            } }
            
            playlistC?.let { if (it.id == playlistId) {
                val updatedPlaylist = it.copy(isFavorite = isFav)
                playlistC = updatedPlaylist
                bindViewByIndex(bottomViewIndex, updatedPlaylist)
            } }
        }
    }

    /**
     * 更新页面播放按钮状态（供 View 使用）
     */
    private fun updatePagePlayState(binding: ItemPlayPageBinding) {
        binding.ivPlayPause.setImageResource(
            if (isPlaying) {
                com.melnevik.www.R.mipmap.play_detail_pause
            } else {
                com.melnevik.www.R.mipmap.play_detail_play
            }
        )
    }

    /**
     * 更新页面进度条（供 View 使用）
     */
    private fun updatePageProgress(binding: ItemPlayPageBinding) {
        if (!isSeeking && playlistManager.isPlaying) {
            val currentPosition = playlistManager.currentPosition
            val duration = playlistManager.duration

            if (duration > 0) {
                binding.seekBar.max = duration
                binding.seekBar.progress = currentPosition
                binding.tvCurrentTime.text = formatTime(currentPosition)
                binding.tvTotalTime.text = formatTime(duration)
            }
        }
    }

    /**
     * 更新点赞按钮（供 View 使用）
     */
    private fun updatePageLikeButton(binding: ItemPlayPageBinding) {
        val likeIconRes = if (isFavorite) {
            com.melnevik.www.R.mipmap.play_detail_like
        } else {
            com.melnevik.www.R.mipmap.play_detail_like_unchoose
        }
        binding.ivLike.setImageResource(likeIconRes)
    }

    /**
     * 更新循环图标（供 View 使用）
     */
    private fun updatePageLoopIcon(binding: ItemPlayPageBinding) {
        val currentMode = playlistManager.playMode
        val playModeIconRes = when (currentMode) {
            PlaylistPlayerManager.PlayMode.SINGLE_LOOP -> com.melnevik.www.R.mipmap.play_detail_singel
            PlaylistPlayerManager.PlayMode.RANDOM -> com.melnevik.www.R.mipmap.play_detail_suiji
            PlaylistPlayerManager.PlayMode.LIST_LOOP -> com.melnevik.www.R.mipmap.play_detail_recycle
        }
        binding.ivLoop.setImageResource(playModeIconRes)
    }

    /**
     * 更新定时器显示（供 View 使用）
     */
    private fun updatePageTimerDisplay(binding: ItemPlayPageBinding) {
        binding.tvTimerTime.text = currentTimerText
    }

    private fun showPlaylistDialog() {
        // The dialog is created once and reused; every call shows it and refreshes its list.
        if (playlistDialog == null) {
            val dialog = PlaylistDialog(this@PlayActivity, playlistSource)
            dialog.setOnItemClickListener { selectedPlaylist ->
                if (selectedPlaylist.id != playlist.id) {
                    // 切歌，延迟关闭弹框
                    switchToPlaylist(selectedPlaylist)
                    // The pick is applied immediately and the dialog closes 50 ms later; picking
                    // the current item only closes it.
                    handler.postDelayed({
                        dialog.dismiss()
                    }, 50)
                } else {
                    // 与当前播放相同，也延迟关闭
                    handler.postDelayed({
                        dialog.dismiss()
                    }, 50)
                }
            }
            playlistDialog = dialog
        }
        playlistDialog?.show()
        playlistDialog?.refreshPlaylist()
    }

    /**
     * Used for jumps to any item, which need not be a neighbour, so the pages are rebuilt rather
     * than rotated; the manager is told first, then the screen's fields follow.
     */
    private fun switchToPlaylist(newPlaylist: PlaylistBean) {
        // 通过Manager切换播放列表
        playlistManager.switchToPlaylist(newPlaylist)
        playlist = newPlaylist
        currentPlaylistIndex = allPlaylists.indexOfFirst { it.id == playlist.id }.takeIf { it >= 0 } ?: 0
        isFavorite = playlist.isFavorite == true

        // 更新标题
        newPlaylist.title?.let { mDatabind.titleBar.setTitle(it) }

        // 预加载新音频封面图
        newPlaylist.coverUrl?.let { coverUrl ->
            Glide.with(this@PlayActivity)
                .load(coverUrl)
                .preload()
        }
        
        // 添加到播放历史（子线程写入）
        lifecycleScope.launch(Dispatchers.IO) {
            PlayHistoryUtil.addPlayHistory(playlist)
        }

        // 更新三个View的数据
        updateThreeViewsData()
    }

    private fun getDisplayDurationMs(playlist: PlaylistBean): Int {
        val cachedDuration = AudioCacheManager.getCachedDurationMs(playlist.audioUrl, playlist.title)
        return if (cachedDuration != null && cachedDuration > 0) {
            cachedDuration
        } else {
            (playlist.duration ?: 0) * 1000
        }
    }

    private fun formatTime(milliseconds: Int): String {
        // Minutes are not wrapped into hours: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
        val seconds = milliseconds / 1000
        val mins = seconds / 60
        val secs = seconds % 60
        return String.format("%d:%02d", mins, secs)
    }

    private fun updateProgress() {
        // Runs every 100 ms while playing and is skipped during a seek so the thumb is not pulled
        // back under the finger.
        if (!isSeeking && playlistManager.isPlaying) {
            val currentBinding = getCurrentBinding()
            // 以最新的 playlist 状态刷新中心View
            updateViewUI(currentBinding, playlist, true)
        }
    }

    private fun togglePlayPause() {
        // Decides from the manager's state, not the local isPlaying copy, which the listener
        // updates afterwards.
        if (playlistManager.isPlaying) {
            playlistManager.pause()
        } else {
            playlistManager.resume()
        }
        // Redraws the centre page right away instead of waiting for the listener.
        updatePlayPauseButton()
    }

    fun updatePlayPauseButton() {
        val currentBinding = getCurrentBinding()
        updateViewUI(currentBinding, playlist, true)
    }

    /**
     * Redraws the centre page, whose like icon comes from isFavorite.
     */
    fun updateLikeButton() {
        val currentBinding = getCurrentBinding()
        updateViewUI(currentBinding, playlist, true)
    }

    private fun updateLoopIconFromManager() {
        val currentBinding = getCurrentBinding()
        updateViewUI(currentBinding, playlist, true)
        // 同步刷新邻居 view 跟随最新 playMode 的视觉状态
        playlistA?.let { updateViewUI(getBindingAt(topViewIndex), it, false) }
        playlistC?.let { updateViewUI(getBindingAt(bottomViewIndex), it, false) }
    }

    private fun loadPlaylists() {
        // Each branch registers an observer before starting its request; on success the list
        // replaces allPlaylists, the current item is located in it, the manager receives list and
        // index, and the pages are rebuilt. The error handlers do nothing, so allPlaylists stays
        // as it was, and a null payload becomes an empty list.
        when (playlistSource) {
            PlaylistSource.RECOMMEND -> {
                // 推荐列表：使用首页ViewModel加载推荐列表
                homeViewModel.recommendPlaylistsResult.observe(this) { state ->
                    parseState(state, onSuccess = { response ->
                        allPlaylists = response.data ?: emptyList()
                        findCurrentPlaylistIndex()
                        playlistManager.updatePlaylistAndIndex(playlist, allPlaylists, currentPlaylistIndex)
                        refreshLoopDataAndPosition()
                    }, onError = {
                    })
                }
                homeViewModel.getRecommendPlaylists()
            }
            PlaylistSource.NORMAL -> {
                // 普通列表：使用首页ViewModel加载列表
                homeViewModel.playlistsResult.observe(this) { state ->
                    parseState(state, onSuccess = { response ->
                        allPlaylists = response.data ?: emptyList()
                        findCurrentPlaylistIndex()
                        playlistManager.updatePlaylistAndIndex(playlist, allPlaylists, currentPlaylistIndex)
                        refreshLoopDataAndPosition()
                    }, onError = {
                    })
                }
                homeViewModel.getPlaylistsList()
            }
            PlaylistSource.FAVORITE -> {
                // 收藏列表：使用ViewModel加载收藏列表
                viewModel.favoritePlaylistsResult.observe(this) { state ->
                    parseState(state, onSuccess = { response ->
                        allPlaylists = response.data ?: emptyList()
                        findCurrentPlaylistIndex()
                        playlistManager.updatePlaylistAndIndex(playlist, allPlaylists, currentPlaylistIndex)
                        refreshLoopDataAndPosition()
                    }, onError = {
                    })
                }
                viewModel.getFavoritePlaylists()
            }
        }
    }
    
    /**
     * 找到当前播放项在列表中的索引
     */
    fun findCurrentPlaylistIndex() {
        // When found, playlist is replaced by the list's own object so its flags match the list;
        // when not found, playlist is kept and the index falls back to 0.
        val index = allPlaylists.indexOfFirst { it.id == playlist.id }
        if (index != -1) {
            currentPlaylistIndex = index
            // 更新playlist为列表中的对象（确保状态一致）
            playlist = allPlaylists[index]
            isFavorite = playlist.isFavorite == true
        } else {
            currentPlaylistIndex = 0
        }
    }
    
    /**
     * 刷新三个View的数据
     */
    fun refreshLoopDataAndPosition() {
        // An empty result becomes a one-item list holding the current item, so list-loop
        // neighbours both resolve to it and random mode finds no other item.
        allPlaylists = if (allPlaylists.isEmpty()) mutableListOf(playlist) else allPlaylists.toMutableList()
        updateThreeViewsData()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The countdown is cancelled directly instead of through cancelTimer, so the stored start
        // time and duration stay in MMKV and the next open of this screen can resume or apply the
        // timer.
        playlistDialog?.dismiss()
        playlistDialog = null
        countDownTimer?.cancel()
        countDownTimer = null
        timerDialog?.dismiss()
        customTimerDialog?.dismiss()
        handler.removeCallbacks(updateProgressRunnable)
        handler.removeCallbacks(preloadRunnable)
        handler.removeCallbacks(hideControlsRunnable)
        
        // 移除播放状态监听器
        playlistManager.removePlayStateListener(playlistStateListener)
        
        // Cleared together with the rest of the page state before super.onDestroy.
        currentPageBinding = null
        
        super.onDestroy()
    }

    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var touchMovedBeyondSlop = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Tap detection uses raw screen coordinates so it matches getLocationOnScreen in
        // isViewHit.
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownRawX = ev.rawX
                touchDownRawY = ev.rawY
                touchMovedBeyondSlop = false
                // Any touch-down while controls are shown restarts the 6 s hide delay.
                if (controlsVisible) {
                    resetAutoHideTimer()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Once movement passes the slop the gesture stays a drag, even if the finger
                // returns to where it started.
                if (!touchMovedBeyondSlop) {
                    val dx = abs(ev.rawX - touchDownRawX)
                    val dy = abs(ev.rawY - touchDownRawY)
                    if (dx > touchSlop || dy > touchSlop) {
                        touchMovedBeyondSlop = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap never left the slop and ends within it; with a 24 px slop, lifting 10 px
                // from the down point is a tap and 30 px is not.
                val isTap = !touchMovedBeyondSlop &&
                        abs(ev.rawX - touchDownRawX) <= touchSlop &&
                        abs(ev.rawY - touchDownRawY) <= touchSlop
                if (isTap && !isBlockingOverlayShowing()) {
                    if (!controlsVisible) {
                        // The tap is dispatched to the views before the controls come back, so it
                        // cannot hit controls that were hidden when the finger went down.
                        val handled = super.dispatchTouchEvent(ev)
                        setControlsVisible(true)
                        return handled
                    }

                    // A tap outside the title bar and the centre page's controls hides them; a tap
                    // on a control is dispatched normally and leaves them shown.
                    if (!isTouchOnInteractiveControl(touchDownRawX, touchDownRawY)) {
                        val handled = super.dispatchTouchEvent(ev)
                        setControlsVisible(false)
                        return handled
                    }
                }
            }
        }
        // Drags and taps over an open dialog or overlay fall through to normal dispatch without
        // changing visibility.
        return super.dispatchTouchEvent(ev)
    }

    private fun hideControlsIfIdle() {
        // Returns early when controls are already hidden or the activity is going away.
        if (!controlsVisible || isDestroyed || isFinishing) return
        if (isBlockingOverlayShowing() || isSeeking) {
            // An open dialog, the timer overlay or an active seek postpones hiding by another full
            // delay instead of hiding.
            resetAutoHideTimer()
            return
        }
        setControlsVisible(false)
    }

    fun resetAutoHideTimer() {
        // Any earlier pending hide is removed first, so at most one is queued.
        handler.removeCallbacks(hideControlsRunnable)
        if (controlsVisible && !isDestroyed && !isFinishing) {
            handler.postDelayed(hideControlsRunnable, autoHideDelayMs)
        }
    }

    private fun setControlsVisible(visible: Boolean) {
        // Asking for the current state does nothing except re-arm the timer when visible.
        if (controlsVisible == visible) {
            if (visible) {
                resetAutoHideTimer()
            }
            return
        }
        controlsVisible = visible
        // GONE rather than INVISIBLE; isViewHit then treats the hidden controls as untouchable.
        val visibility = if (visible) View.VISIBLE else View.GONE
        mDatabind.titleBar.visibility = visibility
        mDatabind.statusBarPlaceholder.visibility = visibility
        // All three pages are updated so a neighbour dragged into view matches the centre.
        applyPageControlsVisibility(mDatabind.viewA, visible)
        applyPageControlsVisibility(mDatabind.viewB, visible)
        applyPageControlsVisibility(mDatabind.viewC, visible)
        if (visible) {
            resetAutoHideTimer()
        } else {
            handler.removeCallbacks(hideControlsRunnable)
        }
    }

    private fun applyPageControlsVisibility(binding: ItemPlayPageBinding, visible: Boolean) {
        // Toggles the gradient overlay together with the controls.
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.gradientOverlay.visibility = visibility
        binding.ivPlayPause.visibility = visibility
        binding.iconGroup.visibility = visibility
        binding.tvTimerTime.visibility = visibility
        binding.seekArea.visibility = visibility
    }

    private fun isBlockingOverlayShowing(): Boolean {
        // The timer overlay or any of the three dialogs being open counts as blocking.
        if (mDatabind.timerOverlayContainer.visibility == View.VISIBLE) return true
        if (playlistDialog?.isShowing == true) return true
        if (timerDialog?.isShowing == true) return true
        return customTimerDialog?.isShowing == true
    }

    private fun isTouchOnInteractiveControl(rawX: Float, rawY: Float): Boolean {
        // Only the title bar and the centre page's controls count; neighbours are off-screen.
        if (isViewHit(mDatabind.titleBar, rawX, rawY)) return true

        val pageBinding = getCurrentBinding()

        if (isViewHit(pageBinding.ivPlayPause, rawX, rawY)) return true
        if (isViewHit(pageBinding.iconGroup, rawX, rawY)) return true
        if (isViewHit(pageBinding.tvTimerTime, rawX, rawY)) return true
        if (isViewHit(pageBinding.seekArea, rawX, rawY)) return true

        return false
    }

    private fun isViewHit(view: View, rawX: Float, rawY: Float): Boolean {
        // Hidden views never count as hit. The rectangle is half-open, so for a view at left 100
        // with width 50, x from 100 up to but not including 150 hits.
        if (view.visibility != View.VISIBLE) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        return rawX >= left && rawX < left + view.width && rawY >= top && rawY < top + view.height
    }
    
    override fun getLayoutId(): Int {
        return com.melnevik.www.R.layout.activity_play_layout
    }

    /**
     * 更新定时显示 - 只更新当前中心View
     */
    fun updateTimerDisplay() {
        // Countdown ticks call this; it does nothing once the activity is finishing or destroyed.
        if (isDestroyed || isFinishing) return

        // 只更新当前View的定时显示
        val currentBinding = getCurrentBinding()
        updatePageTimerDisplay(currentBinding)
    }

    /**
     * 显示定时选择器
     */
    private fun showTimerSelectDialog() {
        // A new dialog is built on each call and stored in timerDialog for the overlay check and
        // onDestroy.
        val dialog = Dialog(this, com.melnevik.www.R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(com.melnevik.www.R.layout.dialog_timer_select, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        
        dialog.window?.apply {
            // The height is 420 dp converted to pixels, for example 1260 px at density 3.
            setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                (420 * resources.displayMetrics.density).toInt()
            )
            setGravity(android.view.Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        
        // 初始化控件
        val ivClose = view.findViewById<ImageView>(com.melnevik.www.R.id.iv_close)
        val tv10min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_10min)
        val tv20min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_20min)
        val tv30min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_30min)
        val tv40min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_40min)
        val tv50min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_50min)
        val tv60min = view.findViewById<TextView>(com.melnevik.www.R.id.tv_60min)
        val tvCustom = view.findViewById<TextView>(com.melnevik.www.R.id.tv_custom)
        
        // 关闭按钮
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        
        // 预设时间选择
        val timeClickListener = View.OnClickListener { v ->
            val minutes = when (v.id) {
                // Each preset maps its view id to minutes; any other id gives 0 and is ignored
                // below.
                com.melnevik.www.R.id.tv_10min -> 10
                com.melnevik.www.R.id.tv_20min -> 20
                com.melnevik.www.R.id.tv_30min -> 30
                com.melnevik.www.R.id.tv_40min -> 40
                com.melnevik.www.R.id.tv_50min -> 50
                com.melnevik.www.R.id.tv_60min -> 60
                else -> 0
            }
            if (minutes > 0) {
                // Minutes become milliseconds: 30 becomes 1800000.
                startTimer(minutes * 60 * 1000L)
                dialog.dismiss()
            }
        }
        
        tv10min.setOnClickListener(timeClickListener)
        tv20min.setOnClickListener(timeClickListener)
        tv30min.setOnClickListener(timeClickListener)
        tv40min.setOnClickListener(timeClickListener)
        tv50min.setOnClickListener(timeClickListener)
        tv60min.setOnClickListener(timeClickListener)
        
        // 自定义按钮
        tvCustom.setOnClickListener {
            // The preset dialog closes before the custom one opens, so only one is shown at a
            // time.
            dialog.dismiss()
            showCustomTimerDialog()
        }
        
        timerDialog = dialog
        dialog.show()
    }
    
    /**
     * 显示自定义定时Dialog
     */
    private fun showCustomTimerDialog() {
        val dialog = Dialog(this, com.melnevik.www.R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(com.melnevik.www.R.layout.dialog_timer_custom, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        
        dialog.window?.apply {
            setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(android.view.Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        
        // 初始化控件
        val ivClose = view.findViewById<ImageView>(com.melnevik.www.R.id.iv_close)
        val etHour = view.findViewById<EditText>(com.melnevik.www.R.id.et_hour)
        val etMinute = view.findViewById<EditText>(com.melnevik.www.R.id.et_minute)
        val tvCancel = view.findViewById<TextView>(com.melnevik.www.R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(com.melnevik.www.R.id.tv_confirm)
        
        // These track the fields as they change; the confirm button reads the fields' text itself.
        var selectedHour = 0
        var selectedMinute = 0
        
        // 初始化显示为 00
        etHour.setText(String.format("%02d", selectedHour))
        etMinute.setText(String.format("%02d", selectedMinute))
        
        // 过滤小时输入：只允许输入0-23的数字
        etHour.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val newText = dest.toString().substring(0, dstart) + 
                             source.toString() + 
                             dest.toString().substring(dend)
                // The filter rebuilds the text as it would be after the edit; returning null
                // accepts it and an empty string rejects the inserted characters. With "2" typed,
                // adding "5" would give 25 and is rejected, while "19" is accepted; text that is
                // not a number counts as 0, so clearing the field is allowed.
                val number = newText.toIntOrNull() ?: 0
                if (number in 0..23) null else ""
            }
        )
        
        // 过滤分钟输入：只允许输入0-59的数字
        etMinute.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val newText = dest.toString().substring(0, dstart) + 
                             source.toString() + 
                             dest.toString().substring(dend)
                // Same check as the hour field with the range 0 to 59.
                val number = newText.toIntOrNull() ?: 0
                if (number in 0..59) null else ""
            }
        )
        
        // 监听小时输入变化
        etHour.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                selectedHour = if (s.isNullOrEmpty()) 0 else s.toString().toIntOrNull() ?: 0
            }
        })
        
        // 监听分钟输入变化
        etMinute.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                selectedMinute = if (s.isNullOrEmpty()) 0 else s.toString().toIntOrNull() ?: 0
            }
        })
        
        // 小时输入框失去焦点时，确保显示两位数
        etHour.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && etHour.text.toString().isNotEmpty()) {
                // Pads on focus loss, so "7" is shown as "07"; an empty field is left empty.
                val hour = etHour.text.toString().toIntOrNull() ?: 0
                etHour.setText(String.format("%02d", hour.coerceIn(0, 23)))
            }
        }
        
        // 分钟输入框失去焦点时，确保显示两位数
        etMinute.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && etMinute.text.toString().isNotEmpty()) {
                val minute = etMinute.text.toString().toIntOrNull() ?: 0
                etMinute.setText(String.format("%02d", minute.coerceIn(0, 59)))
            }
        }
        
        // 小时输入完成后自动跳到分钟输入框
        etHour.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT) {
                // The keyboard's next action moves focus to the minutes field.
                etMinute.requestFocus()
                true
            } else {
                false
            }
        }
        
        // 分钟输入完成后清除焦点
        etMinute.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                // Clearing focus triggers the padding listener on the minutes field.
                etMinute.clearFocus()
                true
            } else {
                false
            }
        }
        
        // 关闭按钮和取消按钮
        ivClose.setOnClickListener { dialog.dismiss() }
        tvCancel.setOnClickListener { dialog.dismiss() }
        
        // 确认按钮
        tvConfirm.setOnClickListener {
            // Values are clamped again before use, and an empty field counts as 0; for example 01
            // and 30 give 90 minutes, which is 5400000 ms. A total of 0 starts nothing and keeps
            // the dialog open.
            val hour = etHour.text.toString().toIntOrNull() ?: 0
            val minute = etMinute.text.toString().toIntOrNull() ?: 0
            val totalMinutes = hour.coerceIn(0, 23) * 60 + minute.coerceIn(0, 59)
            
            if (totalMinutes > 0) {
                startTimer(totalMinutes * 60 * 1000L)
                dialog.dismiss()
            }
        }
        
        customTimerDialog = dialog
        dialog.show()
    }
    
    /**
     * 启动定时器
     */
    private fun startTimer(durationMillis: Long) {
        // 取消之前的定时器
        cancelTimer()
        
        // cancelTimer above has already cleared the old keys; the wall-clock start time and
        // duration are stored so restoreTimerState can compute the time left later.
        val startTime = System.currentTimeMillis()
        timerKv.encode(KEY_TIMER_START_TIME, startTime)
        timerKv.encode(KEY_TIMER_DURATION, durationMillis)
        
        // Ticks once per second, and each tick writes the display text.
        countDownTimer = object : android.os.CountDownTimer(durationMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新显示时间 - 格式化为 mm:ss
                val seconds = (millisUntilFinished / 1000).toInt()
                val minutes = seconds / 60
                val secs = seconds % 60
                currentTimerText = String.format("%d:%02d", minutes, secs)
                updateTimerDisplay()
            }
            
            // cancelTimer clears the text and the stored keys before playback is paused, so a
            // reopened screen does not act on this timer again.
            override fun onFinish() {
                // 定时播放结束
                cancelTimer()
                
                // 停止播放
                playlistManager.pause()
                isPlaying = false
                updatePlayPauseButton()
            }
        }
        
        countDownTimer?.start()
    }
    
    /**
     * 取消定时器
     * @param updateUI 是否立即更新 UI
     */
    private fun cancelTimer(updateUI: Boolean = true) {
        // Every caller uses the default, so the label is always refreshed on cancel.
        countDownTimer?.cancel()
        countDownTimer = null
        currentTimerMinutes = 0
        currentTimerText = ""
        clearTimerState()
        if (updateUI) {
            updateTimerDisplay()
        }
    }
    
    /**
     * 恢复定时器状态（从KV存储恢复）
     */
    private fun restoreTimerState() {
        // A missing key decodes as 0, and any zero or negative value means no timer was stored.
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)
        
        if (startTime <= 0 || duration <= 0) {
            return
        }
        
        val elapsed = System.currentTimeMillis() - startTime
        // A timer of 30 minutes started 10 minutes ago leaves 20 minutes to run; one whose time
        // has passed gives zero or less.
        val remaining = duration - elapsed
        
        // A timer still running gets a new countdown for the remaining time; one that ran out
        // while the screen was closed pauses playback now and clears its keys.
        if (remaining > 0) {
            // 定时器还在运行，恢复它
            restoreTimer(remaining)
        } else {
            // 定时器已过期，暂停播放并清除状态
            // 检查是否正在播放，如果正在播放则暂停
            if (playlistManager.isPlaying) {
                playlistManager.pause()
                isPlaying = false
                updatePlayPauseButton()
            }
            clearTimerState()
            updateTimerDisplay()
        }
    }
    
    /**
     * 恢复定时器
     */
    private fun restoreTimer(remainingTime: Long) {
        // Unlike startTimer it leaves the stored keys alone, so the original start time stays the
        // reference for later restores.
        countDownTimer?.cancel()
        
        countDownTimer = object : android.os.CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                val minutes = seconds / 60
                val secs = seconds % 60
                currentTimerText = String.format("%d:%02d", minutes, secs)
                updateTimerDisplay()
            }
            
            override fun onFinish() {
                cancelTimer()
                playlistManager.pause()
                isPlaying = false
                updatePlayPauseButton()
            }
        }
        
        countDownTimer?.start()
    }
    
    /**
     * 清除定时器状态
     */
    fun clearTimerState() {
        // commit writes the removals out right away.
        timerKv.removeValueForKey(KEY_TIMER_START_TIME)
        timerKv.removeValueForKey(KEY_TIMER_DURATION)
        timerKv.commit()
    }

    private fun hasActiveTimerState(): Boolean {
        // True only for a stored positive start time and duration whose end is still ahead; this
        // lets the timer button cancel a stored timer even when no countdown object exists.
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)
        if (startTime <= 0 || duration <= 0) return false
        return duration - (System.currentTimeMillis() - startTime) > 0
    }
    
    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Android 11+ 使用 WindowMetrics API
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Tries three sources in turn: window metrics on API 30 and later, then the decor
            // view's insets, then the platform status_bar_height dimension, and finally 0.
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsets(android.view.WindowInsets.Type.systemBars())
            if (insets.top > 0) {
                return insets.top
            }
        }
        
        // 备用方案：尝试从 DecorView 获取
        val decorView = window.decorView.rootView
        // Used when the window metrics gave no top inset or the API level is below 30.
        decorView?.rootWindowInsets?.let { insets ->
            val statusBarHeight = insets.systemWindowInsetTop
            if (statusBarHeight > 0) {
                return statusBarHeight
            }
        }
        
        // 最后的备用方案
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform dimension does not exist.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
    
    /**
     * 获取屏幕真实高度
     */
    private fun getRealDisplayHeight(): Int {
        // On API 30 and later this is the window's bounds height; earlier versions use the
        // display's real metrics.
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            return metrics.bounds.height()
        } else {
            val displayMetrics = android.util.DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }
    }
    
    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // Android 11+ 使用 WindowMetrics API
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsets(android.view.WindowInsets.Type.navigationBars())
            if (insets.bottom > 0) {
                return insets.bottom
            }
        }
        
        // 备用方案：尝试从 DecorView 获取
        val decorView = window.decorView.rootView
        decorView?.rootWindowInsets?.let { insets ->
            val navigationBarHeight = insets.systemWindowInsetBottom
            if (navigationBarHeight > 0) {
                return navigationBarHeight
            }
        }
        
        // 最后的备用方案
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
    
    /**
     * 检测是否为全面屏手势导航模式
     */
    private fun isGestureNavigation(): Boolean {
        // Below API 29 this always reports false; when the setting is absent the default 0 is
        // used, which also gives false.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return false
        }
        val mode = android.provider.Settings.Secure.getInt(
            contentResolver,
            "navigation_mode",
            0
        )
        // 2 = 手势导航，0 = 三按钮导航
        return mode == 2
    }
    
    private fun applyWindowInsetsSafely() {
        // The listener can run on every insets pass, so everything it does must give the same
        // result when repeated.
        ViewCompat.setOnApplyWindowInsetsListener(mDatabind.rootLayout) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // 设置状态栏占位符和安全区域
            if (statusBars.top > 0) {
                // Replaces the earlier estimate from getStatusBarHeight whenever the status bar
                // inset is positive.
                mDatabind.statusBarPlaceholder.layoutParams = mDatabind.statusBarPlaceholder.layoutParams?.apply {
                    height = statusBars.top
                }
            }

            // 只在全面屏（手势导航）时才应用导航栏高度
            if (navigationBars.bottom > 0) {
                // Only gesture navigation adds the bottom inset to the seek areas.
                val isGestureNav = isGestureNavigation()
                if (isGestureNav) {
                    // 全面屏模式：给进度条区域增加底部边距
                    val seekAreaA = mDatabind.viewA.root.findViewById<View>(com.melnevik.www.R.id.seek_area)
                    val seekAreaB = mDatabind.viewB.root.findViewById<View>(com.melnevik.www.R.id.seek_area)
                    val seekAreaC = mDatabind.viewC.root.findViewById<View>(com.melnevik.www.R.id.seek_area)

                    listOf(seekAreaA, seekAreaB, seekAreaC).forEach { seekArea ->
                        if (seekArea != null) {
                            val params = seekArea.layoutParams
                            if (params is ViewGroup.MarginLayoutParams) {
                                // 保存原始 bottomMargin
                                if (seekArea.tag as? Int == null) {
                                    // The tag keeps the margin from before any inset was added, so
                                    // repeated passes do not stack: with 16 px originally and a 48
                                    // px inset, the margin is 64 px every time, not 112.
                                    seekArea.tag = params.bottomMargin
                                }
                                // Falls back to the current margin when the tag holds something
                                // other than an Int.
                                val originalMargin = seekArea.tag as? Int ?: params.bottomMargin
                                params.bottomMargin = originalMargin + navigationBars.bottom
                                seekArea.layoutParams = params
                            }
                        }
                    }
                }
            }

            // Returned unconsumed, so dispatch continues to the child views.
            insets
        }
        
        // Requests an insets pass so the listener runs right away instead of waiting for the next
        // change.
        ViewCompat.requestApplyInsets(mDatabind.rootLayout)
    }

    private fun preloadAdjacentItems() {
    }
}
