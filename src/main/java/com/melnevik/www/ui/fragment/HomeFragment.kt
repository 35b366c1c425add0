/*
 * Builds the home screen: a looping banner pager of recommended playlists with dot indicators and
 * an auto-advance timer, a header greeting, and a two-column grid that shows either playlists or
 * stories. init wires the views in a fixed order: the adapters must exist before
 * ModuleSwitchHelper is built, and the tab listeners need that helper. Each view-model observer
 * pushes list data into its adapter, keeping the grid's scroll position when the updated list is
 * the one on screen. The banner timer runs only while resumed, is stopped on pause and destroy,
 * and the pinned-header progress drives the tab background and greeting fade.
 */
package com.melnevik.www.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentHomeLayoutBinding
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.bean.entity.StoryBean
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.SearchActivity
import com.melnevik.www.ui.StoryDetailActivity
import com.melnevik.www.ui.fragment.adapter.HeaderViewPagerAdapter
import com.melnevik.www.ui.fragment.adapter.PlaylistAdapter
import com.melnevik.www.ui.fragment.adapter.StoryAdapter
import com.melnevik.www.vm.HomeViewModel
import java.util.Calendar

class HomeFragment : BaseFragment<FragmentHomeLayoutBinding>(FragmentHomeLayoutBinding::inflate) {

    private lateinit var concatAdapter: ConcatAdapter
    private lateinit var playlistAdapter: PlaylistAdapter
    private lateinit var storyAdapter: StoryAdapter
    /**
     * Nullable so the page callback and the carousel can bail out before setup; it is assigned
     * once in setupHeaderViewPager.
     */
    private var headerPagerAdapter: HeaderViewPagerAdapter? = null

    // Module switching
    private lateinit var moduleSwitchHelper: ModuleSwitchHelper

    // Fragment-scoped ViewModel
    private val viewModel: HomeViewModel by viewModels()

    // ===== Carousel logic =====
    private val carouselHandler = Handler(Looper.getMainLooper())
    private var carouselRunnable: Runnable? = null
    private val carouselInterval = 5000L
    /**
     * Real (not virtual) banner index, kept so a rebuilt indicator marks the right dot; reset to 0
     * whenever new banner data arrives.
     */
    private var currentBannerIndex = 0

    /**
     * Maps the pager's page position back to a real item with a modulo, e.g. page 7 with 3 real
     * items gives dot 1; an empty adapter leaves the dots unchanged.
     */
    private val bannerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val adapter = headerPagerAdapter ?: return
            val realCount = adapter.getRealItemCount()
            if (realCount <= 0) return
            val realPosition = position % realCount
            currentBannerIndex = realPosition
            updateBannerIndicator(currentBannerIndex)
        }
    }

    override fun init() {
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .init()
        setupHeaderViewPager()
        setupRecyclerView()
        setupStatusBarForPinned()
        // Built only after setupRecyclerView, because it captures the lateinit adapters and would
        // throw if they were not yet assigned.
        moduleSwitchHelper = ModuleSwitchHelper(
            recyclerView = mDatabind.recyclerView,
            concatAdapter = concatAdapter,
            playlistAdapter = playlistAdapter,
            storyAdapter = storyAdapter,
            onModuleSwitched = { updateModuleTabUI(it) }
        )
        setupModuleTabs()
        loadData()
    }

    /**
     * Starts the banner with an empty list; the recommend observer later fills it and sizes the
     * indicator.
     */
    private fun setupHeaderViewPager() {
        // 初始化空数据，等待 API 返回
        val adapter = HeaderViewPagerAdapter(mutableListOf()) { playlist ->
            PlayActivity.startActivity(requireContext(), playlist, PlayActivity.PlaylistSource.RECOMMEND)
        }
        headerPagerAdapter = adapter
        mDatabind.headerViewPager.adapter = adapter
        mDatabind.headerViewPager.registerOnPageChangeCallback(bannerPageChangeCallback)
        updateGreeting()

        // Search button
        mDatabind.ivHomeSearch.setOnClickListener {
            SearchActivity.startActivity(requireContext())
        }
        mDatabind.flModuleAction.setOnClickListener {
            mDatabind.stretchHeaderLayout.smoothScrollListToPinnedTop()
        }
        expandSearchTouchArea()
        expandModuleMoreTouchArea()
        // Passing 0 puts the greeting and more icon in their unpinned, fully visible state before
        // any scroll callback fires.
        updatePinnedSearchReplace(0f)
    }

    /**
     * Posted so the hit rect is read after layout; it is grown by 12dp on each side, e.g. 24px per
     * side at density 2.
     */
    private fun expandSearchTouchArea() {
        val searchView = mDatabind.ivHomeSearch
        val parentView = searchView.parent as? View ?: return
        parentView.post {
            val expand = (12 * resources.displayMetrics.density).toInt()
            val delegateBounds = Rect()
            searchView.getHitRect(delegateBounds)
            delegateBounds.inset(-expand, -expand)
            parentView.touchDelegate = TouchDelegate(delegateBounds, searchView)
        }
    }

    private fun expandModuleMoreTouchArea() {
        val moreView = mDatabind.flModuleAction
        val parentView = moreView.parent as? View ?: return
        parentView.post {
            val expand = (12 * resources.displayMetrics.density).toInt()
            val delegateBounds = Rect()
            moreView.getHitRect(delegateBounds)
            delegateBounds.inset(-expand, -expand)
            parentView.touchDelegate = TouchDelegate(delegateBounds, moreView)
        }
    }

    /**
     * Hours 5–11 and 12–17 get their own greetings; every other hour, including 0–4, gets the
     * evening one. Re-run in onResume so it stays current.
     */
    private fun updateGreeting() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        mDatabind.tvGreeting.text = when (hour) {
            in 5..11 -> "早上好～"
            in 12..17 -> "下午好～"
            else -> "晚上好～"
        }
    }

    // ===== Banner indicator =====
    private fun setupBannerIndicator(count: Int) {
        val indicator = mDatabind.llBannerIndicator
        indicator.removeAllViews()
        if (count <= 1) {
            indicator.visibility = View.GONE
            return
        }
        indicator.visibility = View.VISIBLE

        // Create indicator views
        val density = resources.displayMetrics.density
        // At density 2 the selected dot is 36×6px, others 6×6px, with an 8px gap before every dot
        // but the first.
        val selectedDotWidth = (18 * density).toInt()
        val dotSize = (3 * density).toInt()
        val margin = (4 * density).toInt()

        for (i in 0 until count) {
            val dot = View(requireContext())
            val isSelected = i == currentBannerIndex
            val params = LinearLayout.LayoutParams(
                if (isSelected) selectedDotWidth else dotSize,
                dotSize
            )
            if (i > 0) params.marginStart = margin
            dot.layoutParams = params
            dot.setBackgroundResource(
                if (isSelected) R.drawable.bg_banner_indicator_selected
                else R.drawable.bg_banner_indicator_normal
            )
            indicator.addView(dot)
        }
    }

    /**
     * Only restyles existing dots, so it does nothing until setupBannerIndicator has built them; a
     * position outside the range leaves every dot unselected.
     */
    private fun updateBannerIndicator(position: Int) {
        val indicator = mDatabind.llBannerIndicator
        val count = indicator.childCount
        if (count == 0) return

        val density = resources.displayMetrics.density
        val selectedDotWidth = (18 * density).toInt()
        val dotSize = (3 * density).toInt()

        for (i in 0 until count) {
            val dot = indicator.getChildAt(i)
            val isSelected = i == position
            // The cast holds because setupBannerIndicator gives each dot LinearLayout params;
            // reassigning layoutParams makes the dot relayout with its new width.
            dot.layoutParams = (dot.layoutParams as LinearLayout.LayoutParams).apply {
                width = if (isSelected) selectedDotWidth else dotSize
                height = dotSize
            }
            dot.setBackgroundResource(
                if (isSelected) R.drawable.bg_banner_indicator_selected
                else R.drawable.bg_banner_indicator_normal
            )
        }
    }

    private fun setupRecyclerView() {
        playlistAdapter = PlaylistAdapter(mutableListOf<PlaylistBean>()) { playlist, _ ->
            PlayActivity.startActivity(requireContext(), playlist, PlayActivity.PlaylistSource.NORMAL)
        }
        storyAdapter = StoryAdapter(mutableListOf<StoryBean>()) { story ->
            StoryDetailActivity.startActivity(
                requireContext(), story.id, isFavorite = story.isFavorite == true
            )
        }

        // The grid starts with only the playlist adapter, matching the audio tab styled as
        // selected in setupModuleTabs.
        concatAdapter = ConcatAdapter(playlistAdapter)

        val rv = mDatabind.recyclerView
        val density = resources.displayMetrics.density
        val spacingPx = (20 * density).toInt()

        rv.layoutManager = GridLayoutManager(rv.context, 2)
        rv.adapter = concatAdapter
        rv.addItemDecoration(PlaylistItemDecoration(2, spacingPx, false, 0))
    }

    private fun setupModuleTabs() {
        // Posted so the initial tab styling runs after the tab row is laid out; audio is the
        // starting module.
        mDatabind.llModuleTabs.post {
            updateModuleTabUI(ModuleSwitchHelper.MODULE_AUDIO)
        }
        mDatabind.tvAudioModule.setOnClickListener {
            moduleSwitchHelper.switchModule(ModuleSwitchHelper.MODULE_AUDIO)
        }
        mDatabind.tvStoryModule.setOnClickListener {
            moduleSwitchHelper.switchModule(ModuleSwitchHelper.MODULE_STORY)
        }
    }

    private fun setupStatusBarForPinned() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()

        // Progress is clamped to 0..1 and turned into background alpha, e.g. 0.5 gives alpha 127,
        // so the tabs turn opaque as they pin.
        mDatabind.stretchHeaderLayout.onModuleTabsPinnedProgressChanged = { progress ->
            val safeProgress = progress.coerceIn(0f, 1f)
            val alpha = (255 * safeProgress).toInt().coerceIn(0, 255)
            val color = Color.argb(alpha, 21, 16, 39)  // #151027
            mDatabind.moduleTabsContainer.setBackgroundColor(color)
            updatePinnedSearchReplace(safeProgress)
        }
    }

    /**
     * Fades only over the last quarter of progress: 0.75 or less keeps alpha 1, 0.875 gives gate
     * 0.5 and alpha 0.5, and 1 hides the greeting while keeping its space.
     */
    private fun updatePinnedSearchReplace(progress: Float) {
        val gate = ((progress - 0.75f) / 0.25f).coerceIn(0f, 1f)
        mDatabind.ivModuleMore.alpha = 1f - gate
        mDatabind.tvGreeting.alpha = 1f - gate
        mDatabind.tvGreeting.visibility = if (gate >= 1f) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Selected tab is white, bold, 19sp; the other is 17sp, regular, at alpha 26 of 255. Any value
     * other than MODULE_AUDIO styles the story tab as selected.
     */
    private fun updateModuleTabUI(selectedModule: Int) {
        val selectedColor = Color.WHITE
        val inactiveColor = Color.argb(26, 255, 255, 255)

        val audioSelected = (selectedModule == ModuleSwitchHelper.MODULE_AUDIO)
        mDatabind.tvAudioModule.apply {
            setTextColor(if (audioSelected) selectedColor else inactiveColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (audioSelected) 19f else 17f)
            typeface = Typeface.create(
                Typeface.DEFAULT,
                if (audioSelected) Typeface.BOLD else Typeface.NORMAL
            )
        }

        val storySelected = !audioSelected
        mDatabind.tvStoryModule.apply {
            setTextColor(if (storySelected) selectedColor else inactiveColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (storySelected) 19f else 17f)
            typeface = Typeface.create(
                Typeface.DEFAULT,
                if (storySelected) Typeface.BOLD else Typeface.NORMAL
            )
        }
    }

    override fun createObserver() {
        // The first and third lambdas given to parseState are empty, so only the data callback
        // acts in each observer; a null data field changes nothing.
        viewModel.playlistsResult.observe(this) { resultState ->
            parseState(resultState, {}, { response ->
                response.data?.let { playlists ->
                    val (pos, offset) = if (moduleSwitchHelper.currentModule == ModuleSwitchHelper.MODULE_AUDIO)
                        // Scroll state is captured before the data swap and reapplied after it,
                        // only when audio is the shown module; otherwise the -1 position skips the
                        // restore.
                        moduleSwitchHelper.captureScrollState() else Pair(-1, 0)
                    playlistAdapter.updateData(playlists)
                    if (moduleSwitchHelper.currentModule == ModuleSwitchHelper.MODULE_AUDIO && pos >= 0) {
                        moduleSwitchHelper.applyScrollState(pos, offset)
                    }
                }
            }, {})
        }

        viewModel.recommendPlaylistsResult.observe(this) { resultState ->
            parseState(resultState, {}, { response ->
                response.data?.let { playlists ->
                    headerPagerAdapter?.updatePlaylists(playlists)

                    // 重置轮播索引并重建指示器
                    currentBannerIndex = 0
                    // currentBannerIndex is reset first so the rebuilt row marks dot 0.
                    setupBannerIndicator(playlists.size)

                    // 数据加载完成后，ViewPager 跳到初始位置
                    headerPagerAdapter?.let { adapter ->
                        if (adapter.getRealItemCount() > 0) {
                            // Posted so the jump runs after the pager handles the new data; smooth
                            // scroll is off so no page animation plays, and dot 0 is then marked
                            // explicitly.
                            mDatabind.headerViewPager.post {
                                mDatabind.headerViewPager.setCurrentItem(adapter.getInitialPosition(), false)
                                // 初始选中第一个（针对小圆点索引为0）
                                updateBannerIndicator(0)
                            }
                        }
                    }

                    // Restarts the timer so the first auto-advance comes a full interval after new
                    // data; fewer than two items leaves it stopped.
                    startCarousel()
                }
            }, {})
        }

        viewModel.storiesResult.observe(this) { resultState ->
            parseState(resultState, {}, { response ->
                response.data?.let { stories ->
                    val (pos, offset) = if (moduleSwitchHelper.currentModule == ModuleSwitchHelper.MODULE_STORY)
                        // Same capture-and-restore as the playlist observer, gated on the story
                        // module being shown.
                        moduleSwitchHelper.captureScrollState() else Pair(-1, 0)
                    storyAdapter.updateData(stories)
                    if (moduleSwitchHelper.currentModule == ModuleSwitchHelper.MODULE_STORY && pos >= 0) {
                        moduleSwitchHelper.applyScrollState(pos, offset)
                    }
                }
            }, {})
        }
    }

    private fun loadData() {
        viewModel.getPlaylistsList()
        viewModel.getRecommendPlaylists()
        viewModel.getStoriesList()
    }

    // ===== 无限轮播 + 暂停恢复 =====
    private fun startCarousel() {
        // Clears any pending runnable first so repeated calls never leave two timers advancing the
        // pager.
        stopCarousel()
        val pager = mDatabind.headerViewPager
        val adapter = headerPagerAdapter ?: return
        if (adapter.getRealItemCount() <= 1) return

        // Each tick moves one page forward with animation and reschedules itself, so it repeats
        // every 5 seconds until stopCarousel removes it.
        carouselRunnable = object : Runnable {
            override fun run() {
                pager.setCurrentItem(pager.currentItem + 1, true)
                carouselHandler.postDelayed(this, carouselInterval)
            }
        }
        carouselHandler.postDelayed(carouselRunnable!!, carouselInterval)
    }

    private fun stopCarousel() {
        carouselRunnable?.let { carouselHandler.removeCallbacks(it) }
        carouselRunnable = null
    }

    override fun onResume() {
        super.onResume()
        updateGreeting()
        // Mirrors startCarousel's own check: with zero or one banner item the timer is not
        // restarted.
        if ((headerPagerAdapter?.getRealItemCount() ?: 0) > 1) {
            startCarousel()
        }
        syncStatusBarWithPinnedState()
    }

    private fun syncStatusBarWithPinnedState() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()
    }

    override fun onPause() {
        super.onPause()
        // Stopped while paused so the pager does not advance off screen; onResume starts it again.
        stopCarousel()
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView while the binding is still read here;
        // stopCarousel then removes any pending tick that would move the pager.
        mDatabind.headerViewPager.unregisterOnPageChangeCallback(bannerPageChangeCallback)
        super.onDestroyView()
        stopCarousel()
    }
}
