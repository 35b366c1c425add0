/*
 * Shows sleep sounds in four grids (all, nature, life, asmr) and makes only one of them visible,
 * based on the category chip row. Tapping a sound adds it to or removes it from the
 * AudioMixerManager mix. It then updates the selection mark in every grid and asks MainActivity to
 * refresh its play bar. init must build the grids and the chip row before the list request,
 * because the response handler writes into those lateinit adapters and views. onResume brings the
 * local isPlaying flag and the selection marks back in line with the mixer's actual state.
 */
package com.melnevik.www.ui.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentRemixLayoutBinding
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.fragment.adapter.CategoryFilterAdapter
import com.melnevik.www.ui.fragment.adapter.SleepSoundAdapter
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.vm.RemixViewModel

/**
 * The layout binding is inflated by BaseFragment, and mDatabind is only used from init and later
 * callbacks.
 */
class RemixFragment : BaseFragment<FragmentRemixLayoutBinding>(FragmentRemixLayoutBinding::inflate) {

    companion object {
        private const val TAG = "RemixFragment"
    }

    private val viewModel: RemixViewModel by viewModels()
    /**
     * Holds the last successful response sorted by sortOrder. onResume uses it to read which ids
     * adapterAll shows as selected, and it stays empty until the first load succeeds.
     */
    private var allSleepSounds: List<SleepSoundBean> = emptyList()

    // 分类筛选相关
    private lateinit var categoryAdapter: CategoryFilterAdapter
    private var selectedCategory: String? = null
    /**
     * Lazy because Fragment.getString needs an attached context. It is first resolved inside
     * setupCategoryFilter.
     */
    private val categoryAll: String by lazy { getString(com.melnevik.www.R.string.category_all) }

    /**
     * 将本地化显示名称转换为数据库值
     */
    private fun getCategoryValue(displayName: String?): String? {
        // Compares against the current string resources, so the mapping follows the app locale.
        // For example, the nature label gives "nature", while the all label or any unknown text
        // gives null.
        return when (displayName) {
            getString(com.melnevik.www.R.string.category_nature) -> "nature"
            getString(com.melnevik.www.R.string.category_asmr) -> "asmr"
            getString(com.melnevik.www.R.string.category_life) -> "life"
            else -> null // getString(R.string.category_all) 或其他情况都返回null，表示显示所有
        }
    }

    // 单一AudioMixerManager实例用于音频混音
    private val audioMixerManager = AudioMixerManager.getInstance()

    // 四个RecyclerView的适配器（对应：全部、自然、人声、ASMR）
    private lateinit var adapterAll: SleepSoundAdapter
    /**
     * Kept as separate fields so the response handler can feed each grid its own filtered list.
     */
    private lateinit var adapterNature: SleepSoundAdapter
    private lateinit var adapterLife: SleepSoundAdapter
    private lateinit var adapterAsmr: SleepSoundAdapter

    // 适配器列表，方便批量操作
    private lateinit var adapters: List<SleepSoundAdapter>

    // 四个RecyclerView，方便动态切换
    private lateinit var recyclerViews: List<RecyclerView>

    // 播放状态
    private var isPlaying = false

    /**
     * The order matters: both setup calls initialize lateinit fields that
     * handleSleepSoundsResponse and filterByCategory read. Loading first could throw
     * UninitializedPropertyAccessException.
     */
    override fun init() {
        ImmersionBar.with(this).transparentNavigationBar().init()
        setupRecyclerView()
        setupCategoryFilter()
        loadData()
    }

    override fun createObserver() {
        // Each emission goes through parseState, and only a success touches the UI. Loading and
        // error states only log, so the grids keep whatever they showed before.
        viewModel.sleepSoundsResult.observe(this) { resultState ->
            parseState(
                resultState = resultState,
                onLoading = {
                    Log.d(TAG, "正在加载混音声音列表...")
                },
                onSuccess = { response ->
                    handleSleepSoundsResponse(response)
                },
                onError = { exception ->
                    Log.e(TAG, "获取混音声音列表失败: ${exception.errorMsg}")
                }
            )
        }
    }

    /**
     * 初始化分类筛选
     */
    private fun setupCategoryFilter() {
        // 构建分类列表
        val categories = mutableListOf(
            getString(com.melnevik.www.R.string.category_all),
            getString(com.melnevik.www.R.string.category_nature),
            getString(com.melnevik.www.R.string.category_life),
            getString(com.melnevik.www.R.string.category_asmr)
        )

        // 创建适配器
        categoryAdapter = CategoryFilterAdapter(
            categories = categories,
            onItemClick = { category ->
                filterByCategory(category)
            },
            allCategory = categoryAll
        )

        // 设置RecyclerView
        mDatabind.rvCategoryFilter.apply {
            // A horizontal row of category chips, in the order all, nature, life, asmr.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
            itemAnimator = null // 关闭动画
        }
    }

    private fun setupRecyclerView() {
        // One listener is shared by all four adapters, so a tap in any grid goes through
        // handleSoundItemClick.
        val onItemClickListener: (SleepSoundBean) -> Unit = { sleepSound ->
            handleSoundItemClick(sleepSound)
        }

        // 创建四个适配器
        adapterAll = SleepSoundAdapter(mutableListOf(), onItemClickListener)
        // Each adapter starts empty and is filled in handleSleepSoundsResponse.
        adapterNature = SleepSoundAdapter(mutableListOf(), onItemClickListener)
        adapterLife = SleepSoundAdapter(mutableListOf(), onItemClickListener)
        adapterAsmr = SleepSoundAdapter(mutableListOf(), onItemClickListener)

        // 初始化适配器列表
        adapters = listOf(adapterAll, adapterNature, adapterLife, adapterAsmr)

        // 初始化RecyclerView列表
        recyclerViews = listOf(
            mDatabind.rvSleepSoundsAll,
            mDatabind.rvSleepSoundsNature,
            mDatabind.rvSleepSoundsLife,
            mDatabind.rvSleepSoundsAsmr
        )

        // The adapters and recyclerViews lists use the same index order, so filterByCategory can
        // pair adapters[i] with recyclerViews[i]. Each grid has 4 columns.
        recyclerViews.forEach {
            it.layoutManager = GridLayoutManager(context, 4)
            it.itemAnimator = null
        }

        // 为每个RecyclerView设置对应的适配器
        mDatabind.rvSleepSoundsAll.adapter = adapterAll
        mDatabind.rvSleepSoundsNature.adapter = adapterNature
        mDatabind.rvSleepSoundsLife.adapter = adapterLife
        mDatabind.rvSleepSoundsAsmr.adapter = adapterAsmr
    }

    /**
     * 通知 MainActivity 同步 PlayControlBar 状态
     */
    private fun notifyMainActivityUpdatePlayBar() {
        (activity as? MainActivity)?.updatePlayControlBar()
    }

    /**
     * 统一处理声音项点击事件
     */
    private fun handleSoundItemClick(sleepSound: SleepSoundBean) {
        // The mode is switched to remix before the mixer toggles. The selection mark is then set
        // in all four adapters, because one sound appears both in the all grid and in its category
        // grid. Any sound the mixer replaced is unmarked in every adapter.
        Log.d(TAG, "点击音效: ${sleepSound.name}")

        // 切换到混音播放模式
        PlaybackModeHolder.switchToRemix()

        // toggleAudio() 返回一个Pair：(成功/失败, 被替换的音频ID)
        val (success, replacedAudioId) = audioMixerManager.toggleAudio(sleepSound)

        // 更新所有适配器的选中状态
        adapters.forEach { it.setSelected(sleepSound.id, success) }

        // 如果有音频被替换，则取消其选中标识
        replacedAudioId?.let { oldAudioId ->
            adapters.forEach { adapter ->
                adapter.setSelected(oldAudioId, false)
            }
        }

        // A true result is handled as the sound joining the mix. A false result is handled as the
        // sound leaving it.
        if (success) {
            // 添加新音频成功
            isPlaying = true
            Log.d(TAG, "添加新音频，恢复播放")
            // 延迟300ms后确保播放状态并刷新播放栏
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs 300 ms later on the main looper. It calls resumeAll so the mix is playing,
                // then refreshes the play bar a second time.
                audioMixerManager.resumeAll() // 确保播放状态
                notifyMainActivityUpdatePlayBar()
            }, 300)
            // An immediate refresh, so the bar reacts at once; the delayed call corrects it later.
            notifyMainActivityUpdatePlayBar()
        } else {
            // Other sounds remain in the mix, so playback is resumed after a shorter 100 ms delay.
            // With an empty mix, isPlaying is cleared and the bar is refreshed once.
            if (audioMixerManager.hasPlayingAudios()) {
                // 移除音频后，仍有其他音频在播放
                Log.d(TAG, "移除音频后仍有其他音频，恢复播放")
                isPlaying = true
                // A main-looper Handler, so the delayed runnable runs on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    audioMixerManager.resumeAll() // 确保播放
                    notifyMainActivityUpdatePlayBar()
                }, 100)
                notifyMainActivityUpdatePlayBar()
            } else {
                // 移除音频后，没有其他音频播放
                isPlaying = false
                // Single refresh with no resume, since nothing is left to play.
                notifyMainActivityUpdatePlayBar()
            }
        }
    }

    /**
     * 清除所有适配器的选中状态
     */
    fun clearSelected() {
        // 清除所有适配器的选中状态
        adapters.forEach { it.clearSelected() }
    }

    private fun loadData() {
        // Nothing is returned. The result arrives through the sleepSoundsResult observer set up in
        // createObserver.
        viewModel.getSleepSoundsList()
    }

    private fun handleSleepSoundsResponse(response: ApiResponse<List<SleepSoundBean>>) {
        Log.d(TAG, "========== 混音声音列表接口响应 ==========")
        Log.d(TAG, "响应码: ${response.code}")
        Log.d(TAG, "响应消息: ${response.msg}")

        // A null data field only logs, and the grids keep their previous contents.
        response.data?.let { data ->
            Log.d(TAG, "数据条数: ${data.size}")

                // 保存全部数据并排序
                allSleepSounds = data.sortedBy { it.sortOrder }

                // 更新四个列表的数据
                adapterAll.updateData(allSleepSounds)
                // filter keeps the sortOrder order. Items whose category is not exactly "nature",
                // "life" or "asmr" appear only in the all grid. Each response then resets the view
                // to the all grid, whatever chip was chosen before.
                adapterNature.updateData(allSleepSounds.filter { it.category == "nature" })
                adapterLife.updateData(allSleepSounds.filter { it.category == "life" })
                adapterAsmr.updateData(allSleepSounds.filter { it.category == "asmr" })

                // 应用分类筛选
                filterByCategory(categoryAll)

            // 打印完整JSON数据
            val gson = Gson()
            // The whole list is serialized to JSON only for the debug log.
            val jsonString = gson.toJson(data)
            Log.d(TAG, "完整JSON数据: $jsonString")
        } ?: run {
            Log.d(TAG, "数据为空")
        }
        Log.d(TAG, "========================================")
    }

    /**
     * 应用分类筛选 - 展示对应的RecyclerView
     */
    private fun filterByCategory(category: String) {
        // 更新选中状态（支持取消选中）
        // `selectedCategory` holds the localized display label, or null for "all". Below, it is
        // compared with the string resources, never with the raw category values.
        selectedCategory = if (category == categoryAll) null else category
        // The chip row receives null when the all label was tapped.
        categoryAdapter.setSelectedCategory(selectedCategory)

        // 根据选中的分类切换显示对应的RecyclerView
        recyclerViews.forEachIndexed { index, recyclerView ->
            // 0: 全部, 1: 自然, 2: 人声, 3: ASMR
            val shouldShow = when (index) {
                // At most one grid is visible. For example, tapping the nature label sets index 1
                // to VISIBLE and indexes 0, 2 and 3 to GONE.
                0 -> selectedCategory == null  // 全部
                1 -> selectedCategory == getString(com.melnevik.www.R.string.category_nature)
                2 -> selectedCategory == getString(com.melnevik.www.R.string.category_life)
                3 -> selectedCategory == getString(com.melnevik.www.R.string.category_asmr)
                else -> false
            }
            recyclerView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }

        // 日志输出
        val activeIndex = when (selectedCategory) {
            // Falls back to 0 for an unknown label. activeIndex only feeds the log line below.
            null -> 0
            getString(com.melnevik.www.R.string.category_nature) -> 1
            getString(com.melnevik.www.R.string.category_life) -> 2
            getString(com.melnevik.www.R.string.category_asmr) -> 3
            else -> 0
        }
        val activeAdapter = adapters.getOrNull(activeIndex)
        Log.d(TAG, "切换分类: $category, 显示 ${recyclerViews[activeIndex].javaClass.simpleName}, 数据 ${activeAdapter?.itemCount ?: 0} 条")
    }

    /**
     * If the mix is empty, every mark is cleared. Otherwise isPlaying takes the value of
     * isAnyPlaying, and the marks are rebuilt only when they differ from the mixer's list.
     */
    override fun onResume() {
        super.onResume()
        // Fragment 恢复时，同步本地 isPlaying 与实际播放状态
        if (!audioMixerManager.hasPlayingAudios()) {
            isPlaying = false
            // 清除所有选中状态
            clearSelected()
            notifyMainActivityUpdatePlayBar()
        } else {
            // 检查当前实际播放状态
            val actuallyPlaying = audioMixerManager.isAnyPlaying()
            if (isPlaying != actuallyPlaying) {
                isPlaying = actuallyPlaying
                Log.d(TAG, "Fragment恢复，同步播放状态: isPlaying=$actuallyPlaying")
            }

            // 同步选中状态：Fragment 恢复后，确保适配器的选中标识与 AudioMixerManager 中的播放状态一致
            val playingAudios = audioMixerManager.getPlayingAudios()
            // The selected set is read from adapterAll over allSleepSounds, so ids outside the
            // last loaded list are never counted. Example: mixer ids {3, 7} with only {3} marked
            // gives unequal sets, so all marks are cleared and 3 and 7 are marked in every
            // adapter.
            val playingAudioIds = playingAudios.map { it.id }.toSet()

            // 检查是否需要重新同步选中状态
            val currentlySelectedIds = allSleepSounds.filter { sound ->
                adapterAll.isSelected(sound.id)
            }.map { it.id }.toSet()

            if (playingAudioIds != currentlySelectedIds) {
                Log.d(TAG, "选中状态不一致，开始同步")
                Log.d(TAG, "AudioMixerManager 中的音频ID: $playingAudioIds")
                Log.d(TAG, "适配器中选中的音频ID: $currentlySelectedIds")

                // 清除所有适配器中的选中状态
                adapters.forEach { it.clearSelected() }

                // 重新设置选中状态（根据 AudioMixerManager 中的播放列表）
                playingAudios.forEach { audio ->
                    adapters.forEach { adapter ->
                        adapter.setSelected(audio.id, true)
                    }
                }

                Log.d(TAG, "选中状态同步完成")
            }

            // The play bar is refreshed whether or not a resync was needed.
            notifyMainActivityUpdatePlayBar()
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
