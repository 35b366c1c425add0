/*
 * Feeds a ViewPager2 a fixed window of three pages holding the previous, current and next song
 * taken from a shared playlist. initViewData fills the window, and until it has run on a non-empty
 * list every page binds to nothing. When the pager lands on an edge page, onScrollToA or
 * onScrollToC makes that page's song the new centre and picks fresh neighbours, either in list
 * order with wraparound or at random. Binding draws the cover background, overlay colour and seek
 * bar, and forwards clicks and seeks to the listener, which also refreshes the page state. A touch
 * listener on the seek area turns horizontal drags near the seek bar into seeking.
 */
package com.melnevik.www.ui.adapter

import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.melnevik.www.databinding.ItemPlayPageBinding
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 播放页面适配器
 * 负责ViewPager2的适配器实现
 */
class PlayPagerAdapter(
    private var allPlaylists: MutableList<PlaylistBean>,
    private val onPageInteraction: PageInteractionListener
) : RecyclerView.Adapter<PlayPagerAdapter.PlayPageViewHolder>() {
    
    /**
     * This list holds exactly three entries (A, B, C at 0, 1, 2) once initViewData has run on a
     * non-empty list, and it is empty otherwise.
     */
    private val viewData = mutableListOf<PlaylistBean>() // 当前三视图数据 [A, B, C]
    /**
     * Falls back to 0 whenever the centre song's id is not found in allPlaylists, and it is kept
     * in range by initViewData's clamp.
     */
    private var currentIndexInList = 0 // B视图在allPlaylists中的索引
    
    /**
     * 页面交互监听器
     */
    interface PageInteractionListener {
        /**
         * Every callback receives the adapter position (0, 1 or 2) of the page, never an index
         * into allPlaylists, together with the song that page was bound to.
         */
        fun onPlayPauseClick(position: Int, playlist: PlaylistBean)
        fun onTimeClick(position: Int, playlist: PlaylistBean)
        fun onLikeClick(position: Int, playlist: PlaylistBean)
        fun onLoopClick(position: Int, playlist: PlaylistBean)
        fun onListClick(position: Int, playlist: PlaylistBean)
        fun onSeekBarChanged(position: Int, playlist: PlaylistBean, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(position: Int, playlist: PlaylistBean)
        fun onStopTrackingTouch(position: Int, playlist: PlaylistBean, progress: Int)
        /**
         * Called at the end of each full bind and in both payload branches, so the listener can
         * bring play state, like state and progress up to date on the bound views.
         */
        fun updatePageUI(position: Int, binding: ItemPlayPageBinding, playlist: PlaylistBean)
    }
    
    companion object {
        private const val TAG = "PlayPagerAdapter"
        
        // 三视图位置定义
        const val POSITION_A = 0 // 上一个视频
        /**
         * A and C are the edge pages; reaching either one triggers a window shift, and B is the
         * page the rest of the class treats as playing.
         */
        const val POSITION_B = 1 // 当前视频
        const val POSITION_C = 2 // 下一个视频
        
        /**
         * getItemCount returns this count, and the three window-shifting methods do nothing unless
         * viewData has exactly this size.
         */
        const val TOTAL_VIEWS = 3
    }
    
    /**
     * 初始化三视图数据
     * @param startIndex 起始播放索引
     * @param isRandomMode 是否为随机模式
     */
    fun initViewData(startIndex: Int, isRandomMode: Boolean) {
        // With an empty list, viewData is emptied, so no page shows or returns a removed song.
        if (allPlaylists.isEmpty()) {
            viewData.clear()
            return
        }
        
        // Clamps the requested index into the list, so for a list of 5 a start of 9 becomes 4 and
        // a start of -2 becomes 0.
        currentIndexInList = startIndex.coerceIn(0, allPlaylists.size - 1)
        
        // Cleared only after the empty-list check, because A and C are appended fresh below rather
        // than overwritten.
        viewData.clear()
        
        // B视图：当前播放的歌曲
        val currentPlaylist = allPlaylists[currentIndexInList]
        
        // 根据播放模式获取相邻歌曲
        val (prevPlaylist, nextPlaylist) = if (isRandomMode) {
            // Random neighbours exclude the current index, so A and C differ from B by position,
            // though a song with the same id elsewhere in the list can still be chosen.
            getRandomAdjacentItems(currentIndexInList)
        } else {
            getSequentialAdjacentItems(currentIndexInList)
        }
        
        // 设置三视图数据：A=上一首, B=当前, C=下一首
        viewData.add(prevPlaylist)    // 0: A - 上一首
        viewData.add(currentPlaylist) // 1: B - 当前
        viewData.add(nextPlaylist)    // 2: C - 下一首
        
        Log.d(TAG, "初始化三视图: A=${prevPlaylist.title}, B=${currentPlaylist.title}, C=${nextPlaylist.title}")
    }
    
    /**
     * 获取随机相邻项（排除当前歌曲的随机歌曲）
     */
    private fun getRandomAdjacentItems(excludeIndex: Int): Pair<PlaylistBean, PlaylistBean> {
        // Reached only with a non-empty list, since every caller checks for that first; a one-song
        // list gives that song as both neighbours.
        if (allPlaylists.size <= 1) {
            return Pair(allPlaylists[0], allPlaylists[0])
        }
        
        // Candidates are filtered by position, not id: ids [1,2,3,4] with excludeIndex 1 leave
        // [1,3,4].
        val availablePlaylists = allPlaylists.filterIndexed { index, _ -> index != excludeIndex }
        
        // With one candidate both neighbours are the same song, because no second choice exists.
        if (availablePlaylists.size == 1) {
            return Pair(availablePlaylists[0], availablePlaylists[0])
        }
        
        // 随机选择上一首和下一首，确保两首不同且都不是当前歌曲
        val prevPlaylist = availablePlaylists.random()
        // This point is reached only with at least two candidates. The loop redraws until C's id
        // differs from A's, or takes A's id again when every candidate shares it.
        var nextPlaylist: PlaylistBean
        
        // 确保上一首和下一首的id不同
        do {
            nextPlaylist = availablePlaylists.random()
        } while (nextPlaylist.id == prevPlaylist.id && availablePlaylists.any { it.id != prevPlaylist.id })
        
        return Pair(prevPlaylist, nextPlaylist)
    }
    
    /**
     * 获取顺序相邻项
     */
    private fun getSequentialAdjacentItems(currentIndex: Int): Pair<PlaylistBean, PlaylistBean> {
        // Callers only get here with a non-empty list, so the modulo below never divides by zero.
        val totalSize = allPlaylists.size
        
        if (totalSize == 1) {
            return Pair(allPlaylists[0], allPlaylists[0])
        }
        
        // Adding totalSize before the modulo keeps the result non-negative: with 5 songs and
        // currentIndex 0, prevIndex is (0-1+5)%5 = 4 and nextIndex is 1, so playback wraps at both
        // ends.
        val prevIndex = (currentIndex - 1 + totalSize) % totalSize
        val nextIndex = (currentIndex + 1) % totalSize
        
        return Pair(allPlaylists[prevIndex], allPlaylists[nextIndex])
    }
    
    /**
     * 当滑动到A视图时调用（上一首）
     * @param isRandomMode 是否为随机模式
     */
    fun onScrollToA(isRandomMode: Boolean) {
        // Does nothing before initViewData has filled the window, so a scroll event arriving early
        // cannot index into an empty list.
        if (viewData.size != TOTAL_VIEWS || allPlaylists.isEmpty()) return
        
        // 保存新的B（当前）和C（下一首）
        val newCurrentPlaylist = viewData[POSITION_A] // A视图变成新B
        // The new centre is located by id; with duplicate ids the first match wins, and an id that
        // is no longer in the list sends the index to 0.
        val newIndex = allPlaylists.indexOfFirst { it.id == newCurrentPlaylist.id }.takeIf { it >= 0 } ?: 0
        currentIndexInList = newIndex
        
        // 获取新的A和C
        val (newPrevPlaylist, newNextPlaylist) = if (isRandomMode) {
            // In sequential mode the new C is the song after the new centre, which is the old B
            // when ids are unique. In random mode the old B is not kept, so scrolling back can
            // show a different song.
            getRandomAdjacentItems(newIndex)
        } else {
            getSequentialAdjacentItems(newIndex)
        }
        
        // 批量更新三视图数据 [A=新A, B=原A, C=新C]
        viewData[POSITION_A] = newPrevPlaylist  // 新A
        // All three slots are rewritten but no notify call is made here, so the pages keep showing
        // their old content until the caller rebinds or resets the pager.
        viewData[POSITION_B] = newCurrentPlaylist  // 原A（新B）
        viewData[POSITION_C] = newNextPlaylist  // 新C
        
        Log.d(TAG, "上滑到A: 更新数据 A=${newPrevPlaylist.title}, B=${newCurrentPlaylist.title}, C=${newNextPlaylist.title}")
    }
    
    /**
     * 当滑动到C视图时调用（下一首）
     * @param isRandomMode 是否为随机模式
     */
    fun onScrollToC(isRandomMode: Boolean) {
        if (viewData.size != TOTAL_VIEWS || allPlaylists.isEmpty()) return
        
        // 保存新的B（下一首）
        val newCurrentPlaylist = viewData[POSITION_C] // C视图变成新B
        // Same lookup as onScrollToA: first id match, or 0 when the song has left the list.
        val newIndex = allPlaylists.indexOfFirst { it.id == newCurrentPlaylist.id }.takeIf { it >= 0 } ?: 0
        currentIndexInList = newIndex
        
        // 获取新的A和C
        val (newPrevPlaylist, newNextPlaylist) = if (isRandomMode) {
            getRandomAdjacentItems(newIndex)
        } else {
            getSequentialAdjacentItems(newIndex)
        }
        
        // 批量更新三视图数据 [A=新A, B=原C, C=新C]
        viewData[POSITION_A] = newPrevPlaylist  // 新A
        // For sequential mode with 5 songs and centre index 4, the new centre is index 0, giving A
        // = index 4 (the old B) and C = index 1.
        viewData[POSITION_B] = newCurrentPlaylist  // 原C（新B）
        viewData[POSITION_C] = newNextPlaylist  // 新C
        
        Log.d(TAG, "下滑到C: 更新数据 A=${newPrevPlaylist.title}, B=${newCurrentPlaylist.title}, C=${newNextPlaylist.title}")
    }
    
    /**
     * 更新A和C视图（当播放模式变化时调用）
     * @param isRandomMode 是否为随机模式
     */
    fun updateAdjacentViews(isRandomMode: Boolean) {
        // Used when the play mode changes: the centre song and currentIndexInList stay as they
        // are, and only the neighbours are recomputed around them.
        if (viewData.size != TOTAL_VIEWS || allPlaylists.isEmpty()) return
        
        // 获取新的A和C
        val (newPrevPlaylist, newNextPlaylist) = if (isRandomMode) {
            getRandomAdjacentItems(currentIndexInList)
        } else {
            getSequentialAdjacentItems(currentIndexInList)
        }
        
        // 只更新A和C视图，保持B视图不变
        viewData[POSITION_A] = newPrevPlaylist  // 新A
        // In random mode each call draws new neighbours, so repeated mode switches can change A
        // and C every time.
        viewData[POSITION_C] = newNextPlaylist  // 新C
        
        // 只更新背景图，不触发完整绑定
        notifyItemChanged(POSITION_A, "update_background")
        // The payload routes these binds into the partial branch of onBindViewHolder, which keeps
        // the existing click and seek listeners and touches only the image, overlay and page
        // state.
        notifyItemChanged(POSITION_C, "update_background")
        
        Log.d(TAG, "播放模式切换: A=${newPrevPlaylist.title}, C=${newNextPlaylist.title}")
    }
    
    /**
     * 获取B视图（当前视图）的PlaylistBean
     */
    fun getCurrentItem(): PlaylistBean? = viewData.getOrNull(POSITION_B)
    
    /**
     * 获取当前在列表中的索引
     */
    fun getCurrentIndex(): Int = currentIndexInList
    
    /**
     * 更新完整播放列表（用于列表更新或重新排序时）
     */
    fun updateAllPlaylists(newPlaylists: List<PlaylistBean>, currentPlaylist: PlaylistBean, isRandomMode: Boolean) {
        // The list handed to the constructor is cleared and refilled in place, so any other holder
        // of that list sees the new contents too.
        allPlaylists.clear()
        allPlaylists.addAll(newPlaylists)
        
        // 找到当前播放歌曲在新列表中的索引
        val newIndex = allPlaylists.indexOfFirst { it.id == currentPlaylist.id }.takeIf { it >= 0 } ?: 0
        currentIndexInList = newIndex
        
        // 重新生成三视图数据
        initViewData(newIndex, isRandomMode)
        // All three pages are rebound in full, because every slot of viewData may have changed.
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayPageViewHolder {
        // Each page is inflated without being attached, and RecyclerView attaches it itself.
        val binding = ItemPlayPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        
        // 确保ViewHolder根视图填满整个ViewPager2页面
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        
        // The holder keeps the binding so onBindViewHolder can reach the page's views without
        // lookups.
        return PlayPageViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: PlayPageViewHolder, position: Int) {
        // An empty payload list makes the three-argument overload take the full-bind path.
        onBindViewHolder(holder, position, mutableListOf())
    }
    
    override fun onBindViewHolder(holder: PlayPageViewHolder, position: Int, payloads: MutableList<Any>) {
        // getItemCount reports three pages even before initViewData has run, so binds arriving
        // then leave the page untouched.
        if (viewData.isEmpty()) return
        
        val playlist = viewData.getOrNull(position) ?: return
        val binding = holder.binding
        
        // 处理增量更新
        if (payloads.isNotEmpty()) {
            // A payload list can hold several queued payloads, so each branch tests membership
            // rather than looking at one value.
            when {
                // When both payloads are queued, the update_background branch runs, which also
                // updates the UI state.
                payloads.contains("update_ui") && !payloads.contains("update_background") -> {
                    // 只更新UI状态
                    onPageInteraction.updatePageUI(position, binding, playlist)
                }
                // Assigning the bean refreshes the data-bound text as well as the background,
                // since A or C now holds a different song.
                payloads.contains("update_background") -> {
                    // 只更新背景图和遮罩，不重新设置监听器
                    binding.playlist = playlist
                    updateBackgroundImage(binding, playlist, position)
                    setGradientOverlayColor(binding, playlist)
                    onPageInteraction.updatePageUI(position, binding, playlist)
                }
                else -> {
                    // 其他情况执行完整绑定
                    onBindViewHolder(holder, position, mutableListOf())
                }
            }
            // Partial binds stop here, leaving the previously installed listeners in place.
            return
        }
        
        // 完整绑定数据到视图
        binding.playlist = playlist
        
        // 设置背景图（仅当URL变化时更新）
        updateBackgroundImage(binding, playlist, position)
        
        // 设置渐变遮罩颜色
        setGradientOverlayColor(binding, playlist)
        
        // 设置进度条初始值
        val duration = (playlist.duration ?: 0) * 1000 // 转换为毫秒
        // Duration arrives in seconds and the seek bar works in milliseconds; a missing duration
        // yields a max of 0 and a total time of 0:00.
        binding.seekBar.max = duration
        // Progress always starts at 0 on a full bind; updatePageUI, called last, is where a live
        // position can be applied.
        binding.seekBar.progress = 0
        binding.tvCurrentTime.text = "0:00"
        // For a 215-second song the max is 215000 and the label reads 3:35.
        binding.tvTotalTime.text = formatTime(duration)
        
        // 设置交互监听器
        binding.ivPlayPause.setOnClickListener {
            // The listeners capture the position and song present at this bind, so a click reports
            // that song until the page is bound again.
            onPageInteraction.onPlayPauseClick(position, playlist)
        }
        
        // Same capture rule as the play button: position and song are fixed at bind time.
        binding.ivTime.setOnClickListener {
            onPageInteraction.onTimeClick(position, playlist)
        }
        
        // Same capture rule: position and song are fixed at bind time.
        binding.ivLike.setOnClickListener {
            onPageInteraction.onLikeClick(position, playlist)
        }
        
        // Same capture rule: position and song are fixed at bind time.
        binding.ivLoop.setOnClickListener {
            onPageInteraction.onLoopClick(position, playlist)
        }
        
        // Same capture rule: position and song are fixed at bind time.
        binding.ivList.setOnClickListener {
            onPageInteraction.onListClick(position, playlist)
        }
        
        // SeekBar事件监听
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for both user drags and programmatic progress changes; fromUser lets the
                // listener tell them apart.
                onPageInteraction.onSeekBarChanged(position, playlist, progress, fromUser)
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Called by the seek bar's own touch handling, and by reflection from the extended
                // touch area below.
                onPageInteraction.onStartTrackingTouch(position, playlist)
            }
            
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // A null seek bar reports progress 0.
                onPageInteraction.onStopTrackingTouch(position, playlist, seekBar?.progress ?: 0)
            }
        })
        
        // 设置扩展触摸区域（提升左右滑动体验）
        setupExtendedTouchArea(binding)
        
        // 通知外部更新页面UI状态
        onPageInteraction.updatePageUI(position, binding, playlist)
    }
    
    /**
     * 更新背景图（带缓存检查和性能优化）
     */
    private fun updateBackgroundImage(binding: ItemPlayPageBinding, playlist: PlaylistBean, position: Int) {
        // The image view's tag remembers the last requested URL, so it survives rebinds of the
        // same page.
        val coverUrl = playlist.coverUrl
        val currentTag = binding.ivBackground.tag as? String
        
        // URL未变化时跳过加载
        if (currentTag == coverUrl && coverUrl != null) {
            // Only a repeated non-null URL is skipped; a null cover URL is handed to Glide on
            // every bind.
            return
        }
        
        // The tag is set before the request is started, so a rebind that follows at once sees the
        // URL as already requested.
        binding.ivBackground.tag = coverUrl
        
        // 使用Glide加载封面背景
        var requestBuilder = Glide.with(binding.root.context)
            .load(coverUrl)
            .dontAnimate() // 禁用动画以提升性能
            .diskCacheStrategy(DiskCacheStrategy.ALL) // 磁盘缓存
            .skipMemoryCache(false) // 启用内存缓存
            .onlyRetrieveFromCache(false) // 允许网络请求
        
        // 对于非当前视图（A/C），使用缩略图优化
        if (position != POSITION_B) {
            // 加载小图预览（更小的尺寸）
            requestBuilder = requestBuilder.apply(RequestOptions().override(540, 960)) // 540p分辨率
        }
        
        // For A and C the requested size is capped at 540 by 960 pixels before centre-cropping,
        // while B loads at the view's own size.
        requestBuilder
            .centerCrop()
            .into(binding.ivBackground)
    }
    
    /**
     * 设置渐变遮罩颜色（性能优化）
     */
    private fun setGradientOverlayColor(binding: ItemPlayPageBinding, playlist: PlaylistBean) {
        // The colour string is normalised and parsed, and any failure falls back to the fixed
        // default below.
        val color = try {
            val colorString = playlist.color
            if (!colorString.isNullOrBlank()) {
                // 确保颜色格式正确
                val normalizedColor = if (colorString.startsWith("#")) {
                    // A value without a leading hash gets one added, so "FF0000" is parsed as
                    // "#FF0000".
                    colorString
                } else {
                    "#$colorString"
                }
                
                // 使用Color.parseColor解析颜色
                Color.parseColor(normalizedColor)
            } else {
                // 默认颜色
                Color.parseColor("#1A1A2E")
            }
        } catch (e: Exception) {
            // 解析失败使用默认颜色
            Log.e(TAG, "解析颜色失败: ${playlist.color}", e)
            // Color.parseColor throws on malformed input, which is why the fallback sits in the
            // catch block.
            Color.parseColor("#1A1A2E")
        }
        
        // 设置渐变遮罩颜色
        binding.gradientOverlay.setOverlayColor(color)
    }
    
    /**
     * 格式化时间
     */
    private fun formatTime(milliseconds: Int): String {
        // Integer division drops partial seconds: 65999 ms gives 65 s, which prints as 1:05.
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        // Minutes are not wrapped into hours, so 3725 s prints as 62:05.
        return String.format("%d:%02d", minutes, seconds)
    }
    
    /**
     * 设置扩展触摸区域
     * 支持在SeekBar周围10dp范围内触发拖动
     */
    private fun setupExtendedTouchArea(binding: ItemPlayPageBinding) {
        // The listener is set on the seek area, so event coordinates below are relative to that
        // container.
        val seekBar = binding.seekBar
        val seekArea = binding.seekArea
        
        // 扩展触摸区域阈值（dp转px）
        val extendedTouchThreshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            binding.root.context.resources.displayMetrics
        ).toInt()
        
        // 缓存反射方法，避免在触摸事件中重复获取
        val onStartTrackingTouchMethod = try {
            // The lookup runs once per bind rather than per touch event; if it throws, the
            // variable is null and the drag path skips the call.
            SeekBar::class.java.getDeclaredMethod("onStartTrackingTouch").apply {
                isAccessible = true
            }
        } catch (_: Exception) { null }
        
        // Same one-time lookup for the end-of-drag callback, null when unavailable.
        val onStopTrackingTouchMethod = try {
            SeekBar::class.java.getDeclaredMethod("onStopTrackingTouch").apply {
                isAccessible = true
            }
        } catch (_: Exception) { null }
        
        // 触摸状态
        var isDraggingSeekBar = false
        // These variables live in the listener's closure, so each bind starts a fresh drag state
        // for its page.
        var initialTouchX = 0f
        var initialTouchY = 0f
        
        // 解决PagerAdapter中ViewPager2和SeekBar拖动冲突
        seekArea.setOnTouchListener { view, event ->
            if (seekBar.width == 0 || seekBar.height == 0) {
                // Before layout the seek bar has no size, so the event is left to other handlers.
                return@setOnTouchListener false
            }
            
            // 获取SeekBar相对于父容器的精确位置
            val seekBarLocation = IntArray(2)
            // Both positions are read in window coordinates, and their difference is the seek
            // bar's offset inside the seek area.
            seekBar.getLocationInWindow(seekBarLocation)
            
            val parentLocation = IntArray(2)
            seekArea.getLocationInWindow(parentLocation)
            
            // Recomputed on every event, so the hit box follows layout changes without rebinding.
            val seekBarTopInParent = seekBarLocation[1] - parentLocation[1]
            val seekBarBottomInParent = seekBarTopInParent + seekBar.height
            val seekBarLeftInParent = seekBarLocation[0] - parentLocation[0]
            val seekBarRightInParent = seekBarLeftInParent + seekBar.width
            
            val touchY = event.y
            val touchX = event.x
            
            // 扩展的垂直区域（检查Y坐标是否在扩展区域内）
            val expandedTop = seekBarTopInParent - extendedTouchThreshold
            // Only the vertical band is widened by the threshold; at density 3 a 10 dp threshold
            // is 30 px above and below the bar, while horizontally the touch must fall within the
            // bar's own left and right edges.
            val expandedBottom = seekBarBottomInParent + extendedTouchThreshold
            
            val isInExtendedVerticalArea = touchY >= expandedTop && touchY <= expandedBottom
            val isInHorizontalArea = touchX >= seekBarLeftInParent && touchX <= seekBarRightInParent
            val isInSeekBarArea = isInExtendedVerticalArea && isInHorizontalArea
            
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (isInSeekBarArea) {
                        // The start point is recorded only for downs inside the band; a down
                        // outside it leaves the previous values in place.
                        initialTouchX = touchX
                        initialTouchY = touchY
                        isDraggingSeekBar = false
                    }
                    // Returning false on down lets ViewPager2 still start a page swipe if the
                    // gesture turns out to be vertical.
                    false // 不消费事件，让ViewPager2处理
                }
                
                MotionEvent.ACTION_MOVE -> {
                    if (isInSeekBarArea && !isDraggingSeekBar) {
                        val deltaX = Math.abs(touchX - initialTouchX)
                        val deltaY = Math.abs(touchY - initialTouchY)
                        // Touch slop comes from the system, so the dead zone scales with the
                        // display.
                        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
                        
                        // 优先判断：横向滑动明显大于纵向滑动，且超过触摸阈值
                        if (deltaX > touchSlop && deltaX > deltaY) {
                            // A horizontal move beyond the slop that exceeds the vertical move
                            // claims the gesture, and from then on moves are consumed so the pager
                            // no longer sees them.
                            isDraggingSeekBar = true
                            
                            // 直接设置进度
                            val progress = calculateProgressFromX(seekBar, touchX - seekBarLeftInParent)
                            // Setting progress from code reaches onProgressChanged with fromUser
                            // false.
                            seekBar.progress = progress
                            
                            // 调用缓存的开始跟踪触摸事件
                            onStartTrackingTouchMethod?.invoke(seekBar)
                            
                            // Consuming the move stops this event from reaching other handlers.
                            return@setOnTouchListener true
                        }
                    } else if (isDraggingSeekBar) {
                        // 继续拖动SeekBar
                        val progress = calculateProgressFromX(seekBar, touchX - seekBarLeftInParent)
                        // Once dragging, moves are followed even outside the band, so the finger
                        // can drift off the bar without ending the seek.
                        seekBar.progress = progress
                        
                        // Consumed for the same reason as the first drag move.
                        return@setOnTouchListener true
                    }
                    false
                }
                
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only a drag this listener started is finished here; other ups and cancels
                    // pass through untouched.
                    if (isDraggingSeekBar) {
                        // 结束拖动，更新最终进度
                        val finalProgress = calculateProgressFromX(seekBar, touchX - seekBarLeftInParent)
                        // Cancel is treated like up, so an interrupted drag also commits the
                        // progress at the last finger position.
                        seekBar.progress = finalProgress
                        
                        // 调用缓存的结束跟踪触摸事件
                        onStopTrackingTouchMethod?.invoke(seekBar)
                        
                        // Reset so the next gesture has to pass the slop test again.
                        isDraggingSeekBar = false

                        return@setOnTouchListener true
                    }
                    // Not consumed, leaving the up or cancel to other handlers.
                    false
                }
                
                else -> false
            }
        }
    }
    
    /**
     * 根据X坐标计算SeekBar进度
     */
    private fun calculateProgressFromX(seekBar: SeekBar, x: Float): Int {
        // The track spans the width minus both paddings, and x is measured from the seek bar's
        // left edge.
        val leftPadding = seekBar.paddingLeft
        val rightPadding = seekBar.paddingRight
        val width = seekBar.width
        val availableWidth = width - leftPadding - rightPadding
        
        if (availableWidth <= 0) {
            // With no usable track the current progress is returned unchanged, so a zero-width bar
            // never divides by zero.
            return seekBar.progress
        }
        
        // x is clamped to the track first: with width 300 and padding 20 on each side, x = 150
        // gives 130 of a 260 px track, 0.5, and with max 200000 a progress of 100000.
        val relativeX = x.coerceIn(leftPadding.toFloat(), (width - rightPadding).toFloat()) - leftPadding
        val progressPercent = relativeX / availableWidth
        val progress = (progressPercent * seekBar.max).toInt()
        
        // The final clamp keeps rounding from stepping outside 0..max.
        return progress.coerceIn(0, seekBar.max)
    }
    
    /**
     * Always three, matching the window size, whether or not viewData has been filled yet.
     */
    override fun getItemCount(): Int {
        // 固定返回3个视图（A、B、C）
        return TOTAL_VIEWS
    }
    
    /**
     * Declared inner though it uses nothing from the adapter, which means every holder keeps a
     * reference to its adapter.
     */
    inner class PlayPageViewHolder(
        val binding: ItemPlayPageBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
