/*
 * Shows the sound mix that is playing as a ring of icons and keeps AudioMixerManager in step with
 * the sound list passed in the launch intent. handleIntentData fills playingAudios, isPlaying,
 * fromFavoriteMix and savedMixId; initPlayingAudios, the icon builders, the like button and the
 * save request all read these. init and onNewIntent run this sequence in nearly the same order. A
 * sleep timer stores its wall-clock start and length in an MMKV store, so a new instance can
 * rebuild the countdown, and it pauses every sound when it ends. A tap above the control bar
 * toggles play and pause, and bottom dialogs set per-sound volume, remove sounds or pick a timer.
 */
package com.melnevik.www.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityRemixPlayLayoutBinding
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.net.bean.req.AppUserSoundMixForm
import com.melnevik.www.net.bean.req.SoundItem
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.RemixViewModel

import kotlin.math.cos
import kotlin.math.sin

/**
 * @Describe：混音播放页面
 */
class RemixPlayActivity : BaseActivity<ActivityRemixPlayLayoutBinding>() {

    // ========== ViewModel 和 Handler ==========

    private val viewModel: RemixViewModel by viewModels()

    // 使用 AudioMixerManager 统一管理播放
    val audioMixerManager = AudioMixerManager.getInstance()

    /**
     * 播放中的音频列表
     */
    var playingAudios: List<SleepSoundBean> = emptyList()

    // 音效播放控制
    var isPlaying = false // 播放状态

    // 用于延迟恢复播放的 Handler
    private val handler = Handler(Looper.getMainLooper())

    // 标记是否从 FavoriteMixActivity 进入
    private var fromFavoriteMix = false

    // 当前混音组合的 ID（如果已保存）
    var savedMixId: Int? = null

    // 定时器 MMKV
    private val timerKv: MMKV = MMKV.mmkvWithID("remix_timer")
    /**
     * Both keys are written together in startTimer and removed together in clearTimerState.
     * restoreTimerState and hasActiveTimerState treat a missing value as no timer, because
     * decodeLong then falls back to its 0 default.
     */
    private val KEY_TIMER_START_TIME = "timer_start_time" // 定时器开始时间（毫秒时间戳）
    private val KEY_TIMER_DURATION = "timer_duration" // 定时器总时长（毫秒）

    // 定时器相关
    private var timerDialog: Dialog? = null // 定时弹窗
    /**
     * timerDialog and this dialog are kept only so that onDestroy can dismiss a dialog that is
     * still on screen.
     */
    private var customTimerDialog: Dialog? = null // 自定义时间弹窗
    /**
     * Non-null only while a countdown runs in this instance. cancelTimer and both onFinish
     * handlers set it back to null, and the timer button reads it to choose between cancelling and
     * opening the picker.
     */
    private var countDownTimer: CountDownTimer? = null // 倒计时
    /**
     * Whole minutes left, rounded up by the onTick handlers. 0 makes updateTimerDisplay show an
     * empty text.
     */
    var currentTimerMinutes: Int = 0 // 当前定时时间（分钟）

    companion object {
        private const val TAG = "RemixPlayActivity"

        /**
         * handleIntentData reads these keys. startActivity writes the same strings as literals, so
         * renaming either side breaks the hand-off.
         */
        private const val EXTRA_PLAYING_AUDIOS = "extra_playing_audios"
        private const val EXTRA_IS_PLAYING = "extra_is_playing"
        private const val EXTRA_FROM_FAVORITE_MIX = "extra_from_favorite_mix"
        private const val EXTRA_MIX_ID = "extra_mix_id"

        /**
         * 启动混音播放页面
         */
        fun startActivity(
            context: Context,
            playingAudios: List<SleepSoundBean>,
            isPlaying: Boolean,
            fromFavoriteMix: Boolean = false,
            mixId: Int? = null
        ) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of
            // creating a second one. The new extras then arrive through onNewIntent, not init. The
            // sound list travels as a JSON string and is decoded with the same Gson instance.
            val intent = Intent(context, RemixPlayActivity::class.java).apply {
                // 若页面已存在，则将其移到前台
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra("extra_playing_audios", MyApplication.gson.toJson(playingAudios))
                putExtra("extra_is_playing", isPlaying)
                putExtra("extra_from_favorite_mix", fromFavoriteMix)
                // With no mixId the extra is left out, and handleIntentData then sets savedMixId
                // to null. An explicit -1 gives the same result.
                if (mixId != null) {
                    putExtra("extra_mix_id", mixId)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_remix_play_layout

    /**
     * The order of steps matters. handleIntentData must fill playingAudios before the empty check.
     * setupControls draws the like button from savedMixId, which is known only after parsing.
     * restoreTimerState comes after updateTimerDisplay, so a restored countdown replaces the blank
     * text on its first tick.
     */
    override fun init() {
        // 沉浸式状态栏，适配标题栏
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .init()

        // 解析Intent数据
        handleIntentData()

        // 判断页面是否有当前的播放音频，如果没有则退出
        if (playingAudios.isEmpty()) {
            // An empty list means the extra was absent, could not be parsed, or held no sounds.
            // The page closes before any listener or timer is set up.
            finish()
            return
        }

        // 设置页面头部
        mDatabind.titleBar.setTitle("混音")

        // 设置返回按钮监听器
        val btnBack = mDatabind.titleBar.findViewById<RelativeLayout>(R.id.btn_back)
        // The title bar back button takes the same route as the system back key, through
        // navigateBackToRemixFragment.
        btnBack?.setOnClickListener {
            navigateBackToRemixFragment()
        }

        // 初始化播放列表，并与 AudioMixerManager 同步
        initPlayingAudios()

        // 设置控制按钮
        setupControls()

        // 更新UI显示
        updateUI()

        // 初始化中心圆形的icon
        initCenterIcons()
        
        // 初始化定时器显示
        updateTimerDisplay()
        
        // 恢复定时器状态
        restoreTimerState()
        
        // 设置点击空白地方切换播放/暂停的功能
        setupClickToPlayPause()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // setIntent must run first because handleIntentData reads the activity's intent
            // property. Without it the old extras would be parsed again.
            setIntent(intent)
            handleIntentData()
            // refreshActivity repeats the init sequence but skips setupControls, because the click
            // listeners from the first init are still attached.
            refreshActivity()
        }
    }

    /**
     * 处理Intent数据
     */
    private fun handleIntentData() {
        // A missing extra gives an empty list. Gson can return null, for example for the JSON text
        // null. The !! then throws, and the catch turns that, like any other parse error, into an
        // empty list.
        playingAudios = intent.getStringExtra(EXTRA_PLAYING_AUDIOS)?.let {
            try {
                val type = object : TypeToken<List<SleepSoundBean>>() {}.type
                MyApplication.gson.fromJson<List<SleepSoundBean>>(it, type)!!
            } catch (e: Exception) {
                Log.e(TAG, "解析播放列表失败", e)
                emptyList()
            }
        } ?: emptyList()
        // 从 Intent 获取初始播放状态
        isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false)
        // 标记是否从 FavoriteMixActivity 进入
        fromFavoriteMix = intent.getBooleanExtra(EXTRA_FROM_FAVORITE_MIX, false)
        // 获取混音组合 ID（如果已保存）
        // 注意：如果传入的是 -1，表示未保存状态，应该设置为 null
        savedMixId = if (intent.hasExtra(EXTRA_MIX_ID)) {
            // -1 is the value that means not saved. Any other number, including 0, is kept as the
            // mix id.
            val mixId = intent.getIntExtra(EXTRA_MIX_ID, -1)
            if (mixId != -1) mixId else null
        } else {
            null
        }
        
        // 打印传入的音频列表
        Log.d(TAG, "========== 传入 RemixPlayActivity 的音频列表 ==========")
        Log.d(TAG, "音频总数: ${playingAudios.size}")
        Log.d(TAG, "是否正在播放: $isPlaying")
        Log.d(TAG, "是否从FavoriteMixActivity进入: $fromFavoriteMix")
        Log.d(TAG, "混音ID: $savedMixId")
        playingAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "音频[$index]:")
            Log.d(TAG, "  - ID: ${audio.id}")
            Log.d(TAG, "  - 名称: ${audio.name}")
            Log.d(TAG, "  - 链接: ${audio.audioUrl}")
            Log.d(TAG, "  - 图标: ${audio.iconUrl}")
        }
        Log.d(TAG, "======================================================")
    }
    
    /**
     * 刷新页面
     */
    private fun refreshActivity() {
        // An empty list from the new intent closes the page instead of showing an empty ring.
        if (playingAudios.isEmpty()) {
            finish()
            return
        }
        
        // 初始化播放列表，并与 AudioMixerManager 同步
        initPlayingAudios()
        
        // 更新UI显示
        updateUI()
        
        // 重新初始化中心圆形的icon
        initCenterIcons()
        
        // 重新初始化定时器显示
        updateTimerDisplay()
        
        // 恢复定时器状态
        restoreTimerState()
        
        // 更新喜欢按钮的显示状态（根据 savedMixId 是否为 null）
        updateLikeButton()
    }

    /**
     * 初始化播放列表，并与 AudioMixerManager 同步
     * 确保显示的音频列表与实际播放的音频列表一致
     */
    private fun initPlayingAudios() {
        Log.d(TAG, "========== 开始初始化播放列表 ==========")
        
        // 从 AudioMixerManager 中获取实际播放的音频列表
        val currentPlayingAudios = audioMixerManager.getPlayingAudios()
        Log.d(TAG, "AudioMixerManager 中的音频列表:")
        currentPlayingAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "  [$index] ${audio.name}(ID:${audio.id}), URL: ${audio.audioUrl}")
        }
        Log.d(TAG, "AudioMixerManager 中的音频数量: ${currentPlayingAudios.size}")
        Log.d(TAG, "期望的音频列表:")
        playingAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "  [$index] ${audio.name}(ID:${audio.id}), URL: ${audio.audioUrl}")
        }
        Log.d(TAG, "期望的音频数量: ${playingAudios.size}")
        
        // 验证两个列表是否一致（通过音频ID比较）
        val currentIds = currentPlayingAudios.map { it.id }.toSet()
        val expectedIds = playingAudios.map { it.id }.toSet()
        
        Log.d(TAG, "AudioMixerManager 中的音频ID: $currentIds")
        Log.d(TAG, "期望的音频ID: $expectedIds")
        
        // On a mismatch the manager is rebuilt from scratch. stopAll empties it, then each wanted
        // sound is added back with toggleAudio in list order. The first value of the returned pair
        // is read as success and decides whether the sound goes into addedAudios, which only feeds
        // the logs.
        if (currentIds != expectedIds) {
            Log.d(TAG, "音频列表不一致，需要同步。当前: $currentIds, 期望: $expectedIds")
            
            // 记录当前播放状态
            val wasPlaying = isPlaying
            
            // 停止所有播放
            audioMixerManager.stopAll()
            
            // 重新添加所有期望的音频
            val addedAudios = mutableListOf<SleepSoundBean>()
            for (audio in playingAudios) {
                val pair = audioMixerManager.toggleAudio(audio)
                if (pair.first) { // success
                    addedAudios.add(audio)
                } else {
                    Log.e(TAG, "添加音频失败: ${audio.name}, ID: ${audio.id}")
                }
            }
            
            // 验证添加结果
            if (addedAudios.size != playingAudios.size) {
                Log.w(TAG, "部分音频添加失败，期望: ${playingAudios.size}, 实际: ${addedAudios.size}")
                Log.w(TAG, "期望的音频: ${playingAudios.map { it.name }}")
                Log.w(TAG, "实际添加的音频: ${addedAudios.map { it.name }}")
            }
            
            Log.d(TAG, "已同步音频列表，期望: ${playingAudios.size}, 实际添加: ${addedAudios.size}")
            
            // 如果之前是播放状态，延迟恢复播放
            if (wasPlaying) {
                // Playback resumes 300 ms later, not at once. isPlaying is then read back from the
                // manager instead of being set to true. If wasPlaying is false, nothing restarts
                // here and isPlaying keeps its parsed value.
                handler.postDelayed({
                    audioMixerManager.resumeAll()
                    isPlaying = audioMixerManager.isAnyPlaying()
                    Log.d(TAG, "延迟恢复播放音频，当前播放状态: $isPlaying")
                }, 300)
            }
        } else {
            // 音频列表一致，只需要更新播放状态
            Log.d(TAG, "音频列表一致，无需同步。当前播放的音频: ${currentPlayingAudios.map { it.name }}")
            
            // The intent's isPlaying is the wanted state, and actualPlayingState is what the
            // manager reports. The three branches below move the manager towards the wanted state,
            // or leave it alone when the two already agree.
            val actualPlayingState = audioMixerManager.isAnyPlaying()
            val previousPlayingState = isPlaying
            
            // 根据传入的播放状态和实际播放状态恢复播放
            if (previousPlayingState && !actualPlayingState) {
                // 需要恢复播放
                // 如果是从 FavoriteMixActivity 进入，延迟恢复播放
                if (fromFavoriteMix) {
                    // Coming from FavoriteMixActivity, the resume waits 200 ms. Coming from
                    // anywhere else, it happens immediately.
                    handler.postDelayed({
                        audioMixerManager.resumeAll()
                        // 更新实际播放状态
                        isPlaying = audioMixerManager.isAnyPlaying()
                        Log.d(TAG, "延迟恢复播放音频（从FavoriteMixActivity进入），当前播放状态: $isPlaying")
                    }, 200)
                } else {
                    // 从其他页面进入，立即恢复播放
                    audioMixerManager.resumeAll()
                    // 更新实际播放状态
                    isPlaying = audioMixerManager.isAnyPlaying()
                    Log.d(TAG, "恢复播放音频，当前播放状态: $isPlaying")
                }
            } else if (!previousPlayingState && actualPlayingState) {
                // 需要暂停播放
                audioMixerManager.pauseAll()
                // The intent wants silence but something is playing, so every sound is paused and
                // the flag is set directly.
                isPlaying = false
                Log.d(TAG, "暂停播放音频")
            } else {
                // 传入状态与实际状态已经一致，无需调整
                Log.d(TAG, "播放状态一致，无需调整: isPlaying=$previousPlayingState, actualPlaying=$actualPlayingState")
                // 更新实际播放状态（确保与 AudioMixerManager 中的状态一致）
                isPlaying = audioMixerManager.isAnyPlaying()
            }
        }
        
        // 最终验证
        val finalAudios = audioMixerManager.getPlayingAudios()
        // This last check only logs. A mismatch that remains is reported as a warning, and nothing
        // else changes.
        val finalIds = finalAudios.map { it.id }.toSet()
        Log.d(TAG, "========== 最终验证 ==========")
        Log.d(TAG, "最终 AudioMixerManager 中的音频列表:")
        finalAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "  [$index] ${audio.name}(ID:${audio.id}), URL: ${audio.audioUrl}")
        }
        Log.d(TAG, "最终 AudioMixerManager 中的音频数量: ${finalAudios.size}")
        Log.d(TAG, "最终 AudioMixerManager 中的音频ID: $finalIds")
        Log.d(TAG, "期望的音频ID: $expectedIds")
        if (finalIds != expectedIds) {
            Log.w(TAG, "⚠️ 警告：最终音频列表仍然不一致！")
            Log.w(TAG, "期望的音频: ${playingAudios.map { "${it.name}(ID:${it.id})" }}")
            Log.w(TAG, "实际的音频: ${finalAudios.map { "${it.name}(ID:${it.id})" }}")
        } else {
            Log.d(TAG, "✓ 最终验证：音频列表一致")
        }
        Log.d(TAG, "==========================================")
    }

    /**
     * 设置控制按钮
     */
    private fun setupControls() {
        // 定时按钮
        mDatabind.ivTime.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // 检查定时器是否正在运行或有保存的状态
                val hasActiveTimer = countDownTimer != null || hasActiveTimerState()
                if (hasActiveTimer) {
                    // 定时中：取消定时
                    cancelTimer()
                    Log.d(TAG, "取消定时器")
                } else {
                    // 未定时：显示定时选择弹窗
                    showTimerSelectDialog()
                }
            }
        })

        // 音量按钮
        mDatabind.ivEqualizer.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // 显示音量控制弹窗
                showVolumeControlDialog()
            }
        })

        // 喜欢按钮
        mDatabind.ivLike.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // 检查登录状态
                if (CacheUtil.getLoginInfo() == null) {
                    ToastUtils.showShortToast(getString(R.string.please_login_first))
                    LoginActivity.startActivity(this@RemixPlayActivity)
                    return
                }
                handleLikeClick()
            }
        })
        
        // 更新喜欢按钮的显示状态
        updateLikeButton()

        // 列表按钮
        mDatabind.ivList.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // 检查登录状态
                if (CacheUtil.getLoginInfo() == null) {
                    ToastUtils.showShortToast(getString(R.string.please_login_first))
                    LoginActivity.startActivity(this@RemixPlayActivity)
                    return
                }
                // true is passed here. navigateBackToRemixFragment passes false when it returns to
                // the same screen.
                FavoriteMixActivity.startActivity(this@RemixPlayActivity, true)
            }
        })
    }

    /**
     * 更新UI显示
     */
    private fun updateUI() {
        // 更新播放内容
        val content = playingAudios.joinToString(" | ") { it.name }
        // Names are joined with " | ", so two sounds named Rain and Wind give "Rain | Wind". An
        // empty list gives an empty text.
        mDatabind.tvPlayingContent.text = content
    }

    /**
     * Both results change savedMixId and the like icon only after the server reports success. On
     * error the previous id and icon stay, and only the message is shown. If a save response
     * carries no id, savedMixId becomes null and the icon stays unfilled.
     */
    override fun createObserver() {
        // 监听保存混音组合结果
        viewModel.saveSoundMixResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                // 保存成功，从响应中获取ID并更新按钮
                savedMixId = it.data?.id
                ToastUtils.showShortToast("收藏成功")
                updateLikeButton()

                // 通知FavoriteMixActivity保存成功
                FavoriteMixActivity.setSaveSuccess()
            }, onError = {
                ToastUtils.showShortToast(it.errorMsg)
            })
        }
        
        // 监听删除混音组合结果
        viewModel.deleteSoundMixResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                // 删除成功，清除ID并更新按钮
                savedMixId = null
                ToastUtils.showShortToast("取消收藏成功")
                updateLikeButton()
                
                // 通知FavoriteMixActivity删除成功
                FavoriteMixActivity.setDeleteSuccess()
            }, onError = {
                ToastUtils.showShortToast(it.errorMsg)
            })
        }
    }

    /**
     * 初始化中心圆形的icon
     */
    private fun initCenterIcons() {
        // The ring is rebuilt from scratch each time. removeAllViews drops the outline view and
        // the old icons, because this runs from init, from refreshActivity and after a sound is
        // removed in the volume dialog.
        val container = mDatabind.iconContainer
        
        // 首先清空容器中的所有子视图，确保不会重复添加
        container.removeAllViews()
        
        // 确保 playingAudios 已初始化
        if (playingAudios.isEmpty()) {
            Log.w(TAG, "播放列表为空，无法创建图标")
            return
        }
        
        Log.d(TAG, "开始初始化图标，播放列表数量: ${playingAudios.size}")
        
        // 使用固定的布局参数
        val count = playingAudios.size
        // Sizes are converted from dp with the screen density. At density 3.0 the 61 dp radius is
        // 183 px and the 55 dp icon is 165 px.
        val radiusPx = 61f * resources.displayMetrics.density // 图标围绕中心的半径：61dp
        val iconSizePx = 55f * resources.displayMetrics.density // 图标大小：55dp
        val density = resources.displayMetrics.density
        
        Log.d(TAG, "图标参数: radiusPx=$radiusPx, iconSizePx=$iconSizePx, density=$density")
        
        // 确保布局完成后再创建图标
        if (container.width > 0 && container.height > 0) {
            // 容器已经有尺寸，直接创建图标
            Log.d(TAG, "容器已测量，直接创建图标: ${container.width}x${container.height}")
            // Icon positions depend on the container's measured width and height, so they cannot
            // be computed before the first layout pass.
            createIcons(container, playingAudios, count, radiusPx, iconSizePx, density)
        } else {
            // 容器没有尺寸，延迟创建
            Log.d(TAG, "容器未测量，等待布局完成")
            // The listener fires on every layout pass until the container has a non-zero size. It
            // then removes itself, so the icons are built only once per call.
            container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    Log.d(TAG, "布局完成回调，容器尺寸: ${container.width}x${container.height}")
                    if (container.width > 0 && container.height > 0) {
                        // 只有当容器大小大于0时才移除监听器
                        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        
                        // 创建图标
                        createIcons(container, playingAudios, count, radiusPx, iconSizePx, density)
                    }
                }
            })
        }
    }
    
    /**
     * 创建图标和圆圈
     */
    fun createIcons(
        container: FrameLayout,
        audios: List<SleepSoundBean>,
        count: Int,
        radiusPx: Float,
        iconSizePx: Float,
        density: Float
    ) {
        val containerWidth = container.width
        val containerHeight = container.height
        
        Log.d(TAG, "开始创建图标，容器尺寸: ${containerWidth}x${containerHeight}")
        
        // 计算每个图标的位置
        val positions = mutableListOf<Pair<Float, Float>>()
        // A single sound sits in the centre. Otherwise the sounds are spread evenly around the
        // circle, starting at the top and going clockwise because screen y grows downwards. With
        // three sounds the angles are -90, 30 and 150 degrees. At a 183 px radius the first offset
        // is (0, -183) and the second is about (158.5, 91.5).
        if (count == 1) {
            // 只有一个图标时，放在中心
            positions.add(Pair(0f, 0f))
        } else {
            // 计算位置
            audios.forEachIndexed { index, _ ->
                val angleDeg = -90 + (360.0 / count) * index // 顶部 -90 度方向
                val angleRad = angleDeg * Math.PI / 180
                val xOffset = (radiusPx * cos(angleRad)).toFloat()
                val yOffset = (radiusPx * sin(angleRad)).toFloat()
                positions.add(Pair(xOffset, yOffset))
            }
        }
        
        // 创建并显示圆形外框View（放在最底层）
        // 注意：FrameLayout 的绘制顺序是按照添加顺序，所以先添加的在最底层
        val circleView = RemixIconView(container.context, density, 50f * density, 60f * density)
        circleView.isClickable = false
        circleView.isFocusable = false
        circleView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, 
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(circleView)
        Log.d(TAG, "已添加圆圈View")
        
        // 创建并添加每个图标（放在圆形外框上面）
        audios.forEachIndexed { index, audio ->
            val position = positions[index]
            val xOffset = position.first
            val yOffset = position.second
            
            Log.d(TAG, "创建图标 $index: ${audio.name}, 位置: x=$xOffset, y=$yOffset")
            
            // 创建 FrameLayout 作为图标容器
            val iconContainer = FrameLayout(container.context)
            val iconSize = iconSizePx.toInt()
            val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
            
            // 计算图标左上角在容器中的位置：容器中心 + 偏移位置 - 图标大小的一半
            val iconLeft = (containerWidth / 2 + xOffset - iconSizePx / 2f).toInt()
            val iconTop = (containerHeight / 2 + yOffset - iconSizePx / 2f).toInt()
            
            layoutParams.leftMargin = iconLeft
            layoutParams.topMargin = iconTop
            // 明确指定 gravity，按 margin 从左上角定位
            layoutParams.gravity = Gravity.NO_GRAVITY
            iconContainer.layoutParams = layoutParams
            
            iconContainer.isClickable = false
            iconContainer.isFocusable = false
            
            val containerParams = iconContainer.layoutParams as FrameLayout.LayoutParams
            Log.d(TAG, "图标容器位置: leftMargin=${containerParams.leftMargin}, topMargin=${containerParams.topMargin}")
            
            // 添加圆形背景，占满整个图标容器
            val iconBackground = View(container.context)
            iconBackground.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // The round background fills the whole 55 dp icon container. The 32 dp sound image is
            // centred on top of it.
            iconBackground.background = getDrawable(R.drawable.remix_icon_bg)
            iconContainer.addView(iconBackground)
            
            // 添加icon图标（32dp，居中于圆圈）
            val iconImageView = ImageView(container.context)
            val remixIconSize = (32 * density).toInt()
            val remixIconLayoutParams = FrameLayout.LayoutParams(remixIconSize, remixIconSize)
            remixIconLayoutParams.gravity = Gravity.CENTER
            iconImageView.layoutParams = remixIconLayoutParams
            iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            
            // 加载图片
            Glide.with(this@RemixPlayActivity).load(audio.iconUrl).listener(object : RequestListener<Drawable> {
                // Both listener methods return false, so Glide still handles the result itself: on
                // success the drawable goes into iconImageView, and on failure Glide's own error
                // handling applies. The listener only adds logging.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e(TAG, "加载图标失败 ${audio.name}: URL=${audio.iconUrl}, error=${e?.message}")
                    return false
                }
                
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d(TAG, "图标加载成功 ${audio.name}")
                    return false
                }
            }).into(iconImageView)
            
            iconContainer.addView(iconImageView)
            
            // 添加到父容器中
            container.addView(iconContainer)
            Log.d(TAG, "已添加图标容器到父容器，当前子视图数量: ${container.childCount}")
        }
        
        Log.d(TAG, "成功创建 ${audios.size} 个图标，容器尺寸: ${containerWidth}x${containerHeight}, 子视图总数: ${container.childCount}")
        
        // Every child, both the outline view and each icon container, is made non-clickable so
        // that none of them reacts to a tap. The play/pause toggle in dispatchTouchEvent sees
        // every touch either way.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            // 确保图标不拦截触摸事件，让触摸事件能够正常传递到下层
            child.isClickable = false
            child.isFocusable = false
        }
    }

    /**
     * 返回到RemixFragment
     */
    private fun navigateBackToRemixFragment() {
        // Both routes finish this page right after starting the target, so it does not stay
        // beneath it. The slide animations replace the default transition.
        if (fromFavoriteMix) {
            // 如果是从 FavoriteMixActivity 进入的，返回到 FavoriteMixActivity
            Log.d(TAG, "从 FavoriteMixActivity 进入，返回到 FavoriteMixActivity")
            FavoriteMixActivity.startActivity(this, false)
            // 切换动画
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            finish()
        } else {
            // 如果是从其他页面进入的，返回到 MainActivity 的 RemixFragment
            Log.d(TAG, "从其他页面进入，返回到 MainActivity 的 RemixFragment")
            val intent = Intent(this, MainActivity::class.java).apply {
                // 设置标志，确保返回到 RemixFragment
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("show_remix_fragment", true)
            }
            startActivity(intent)
            // 切换动画
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            finish()
        }
    }
    
    /**
     * 处理返回键事件
     */
    override fun onBackPressed() {
        // The default back handling runs first, then the same navigation as the title bar back
        // button.
        super.onBackPressed()
        navigateBackToRemixFragment()
    }

    /**
     * 更新定时器显示
     */
    fun updateTimerDisplay() {
        // This is also called from CountDownTimer callbacks, which can fire while the page is
        // finishing; the check keeps them off the views then. The minutes fill the first field and
        // the seconds always read 00, so 5 shows "05:00" and 90 shows "90:00".
        if (!isDestroyed && !isFinishing) {
            if (currentTimerMinutes > 0) {
                mDatabind.tvTimerTime.text = String.format("%02d:%02d", currentTimerMinutes, 0)
            } else {
                mDatabind.tvTimerTime.text = ""
            }
        }
    }

    /**
     * 自定义视图：绘制四个同心圆形边框
     */
    private class RemixIconView(
        context: Context,
        private val density: Float,
        private val innerCircleRadius: Float, // 中间实线圆环的半径（像素）
        private val middleCircleRadius: Float // 半透明圆环的半径（像素）
    ) : View(context) {

        /**
         * These first settings are never used for drawing, because onDraw resets and re-applies
         * every property before each ring.
         */
        private val paint = Paint().apply {
            color = 0xFF8B5CF6.toInt() // 紫色 #8B5CF6
            strokeWidth = 2f * density
            style = Paint.Style.STROKE
            isAntiAlias = true
        }


        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val centerX = width / 2f
            val centerY = height / 2f

            // 绘制半透明圆环1（30% 透明度，直径 211dp）
            val circle1Radius = 211f * density / 2
            paint.apply {
                // reset clears color, alpha, stroke width and style. Each ring therefore sets all
                // of them again, and nothing carries over from the ring drawn before.
                reset()
                color = 0xFF8B5CF6.toInt() // 紫色
                // Alpha is set after color because setting the color also replaces the alpha. 76
                // out of 255 is about 30 percent.
                alpha = 76 // 30% 透明度
                strokeWidth = 1f * density // 1dp 描线
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.BUTT
                isAntiAlias = true
            }
            // Drawn in the view's centre. The view fills the whole container, so the rings share
            // their centre with the icon ring.
            canvas.drawCircle(centerX, centerY, circle1Radius, paint)

            // 绘制半透明圆环2（60% 透明度，直径 187dp）
            val circle2Radius = 187f * density / 2
            paint.apply {
                reset()
                color = 0xFF8B5CF6.toInt() // 紫色
                alpha = 153 // 60% 透明度
                strokeWidth = 1f * density // 1dp 描线
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.BUTT
                isAntiAlias = true
            }
            canvas.drawCircle(centerX, centerY, circle2Radius, paint)

            // 绘制middleCircleRadius中间圆环（80% 透明度）
            paint.apply {
                reset()
                color = 0xFF8B5CF6.toInt() // 紫色
                alpha = 204 // 80% 透明度
                strokeWidth = 1f * density // 1dp 描线
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.BUTT
                isAntiAlias = true
            }
            canvas.drawCircle(centerX, centerY, middleCircleRadius, paint)

            // 绘制innerCircleRadius中间实线圆环
            paint.apply {
                reset()
                color = 0xFF8B5CF6.toInt()
                alpha = 255 // 100% 不透明
                strokeWidth = 2f * density
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.BUTT
                isAntiAlias = true
            }
            // The innermost ring is fully opaque and 2 dp wide, twice the width of the other
            // three.
            canvas.drawCircle(centerX, centerY, innerCircleRadius, paint)
        }
    }

    /**
     * 显示音量控制弹窗
     */
    private fun showVolumeControlDialog() {
        val dialog = Dialog(this, R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_volume_control, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // 设置弹窗位置：底部弹出，宽度撑满屏幕，高度 315dp
        dialog.window?.apply {
            // The sheet is full width and fixed at 315 dp high, anchored to the bottom. The
            // transparent window background lets the layout's own shape show.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (315 * resources.displayMetrics.density).toInt())
            setGravity(Gravity.BOTTOM)
            // 设置透明背景
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val llAudioVolumes = view.findViewById<LinearLayout>(R.id.ll_audio_volumes)

        // 从 AudioMixerManager 获取实际播放的音频列表，而不是使用传入的 playingAudios
        val actualPlayingAudios = audioMixerManager.getPlayingAudios()
        // The rows come from the manager's own list, so they match what is actually playing even
        // when playingAudios differs. The size comparison below only logs.
        Log.d(TAG, "========== 音量弹窗获取音频列表 ==========")
        Log.d(TAG, "AudioMixerManager 中的音频数量: ${actualPlayingAudios.size}")
        actualPlayingAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "  [$index] ${audio.name}(ID:${audio.id}), URL: ${audio.audioUrl}")
        }
        Log.d(TAG, "传入页面的音频数量: ${playingAudios.size}")
        playingAudios.forEachIndexed { index, audio ->
            Log.d(TAG, "  [$index] ${audio.name}(ID:${audio.id}), URL: ${audio.audioUrl}")
        }
        // 如果列表不一致，记录警告
        if (actualPlayingAudios.size != playingAudios.size) {
            Log.w(TAG, "⚠️ 音量弹窗：AudioMixerManager 中的音频数量与传入页面的不一致！")
            Log.w(TAG, "AudioMixerManager 中的音频ID: ${actualPlayingAudios.map { it.id }}")
            Log.w(TAG, "传入页面的音频ID: ${playingAudios.map { it.id }}")
        }
        Log.d(TAG, "==========================================")

        // 为每个音频创建独立的进度条
        val audioVolumes = mutableMapOf<String, Float>()
        // Rows are keyed by sound id. Listeners are attached in a second pass below, once every
        // row exists.
        val seekBars = mutableMapOf<String, SeekBar>()

        // 基于实际播放的音频列表创建UI
        actualPlayingAudios.forEachIndexed { index, audio ->
            val currentVolume = audioMixerManager.getVolume(audio.id)
            // Each row starts from the manager's current volume for that id.
            audioVolumes[audio.id] = currentVolume

            // 创建音频名称和进度条的水平布局
            val audioLayout = LinearLayout(this)
            audioLayout.orientation = LinearLayout.HORIZONTAL
            audioLayout.gravity = Gravity.CENTER_VERTICAL
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 第一个音频没有上方间距，后续音频之间间距30dp
            if (index > 0) {
                // Only rows after the first get a top margin, so the list has no gap above its
                // first sound.
                layoutParams.topMargin = (30 * audioLayout.resources.displayMetrics.density).toInt()
            }
            audioLayout.layoutParams = layoutParams

            // 创建音频名称标签
            val audioNameTextView = TextView(this)
            audioNameTextView.text = audio.name
            audioNameTextView.setTextColor(audioNameTextView.resources.getColor(R.color.white, null))
            audioNameTextView.textSize = 12f // 12sp
            audioNameTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL // 起始位置、垂直居中
            // 设置最大宽度，超过50dp显示...
            val maxWidthPx = (50f * audioNameTextView.resources.displayMetrics.density).toInt()
            // The name label is fixed at 50 dp wide. Longer names are cut to one line and end in
            // an ellipsis.
            audioNameTextView.maxWidth = maxWidthPx
            audioNameTextView.setEllipsize(TextUtils.TruncateAt.END) // 使用 ...
            audioNameTextView.setSingleLine(true) // 单行显示
            val audioNameLayoutParams = LinearLayout.LayoutParams(
                maxWidthPx, // 设置固定宽度50dp
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            audioNameLayoutParams.leftMargin = (30 * audioNameTextView.resources.displayMetrics.density).toInt() // 左边距30dp
            audioNameTextView.layoutParams = audioNameLayoutParams
            audioLayout.addView(audioNameTextView)

            // 创建独立的进度条，左右边距17dp，厚度3dp
            val seekBar = SeekBar(this)
            // The 0..100 bar maps to the manager's 0..1 volume. The current value is truncated, so
            // a volume of 0.756 shows as 75.
            seekBar.max = 100
            seekBar.progress = (currentVolume * 100).toInt()
            // 紫色进度条 #6B4DC2
            seekBar.progressTintList = ColorStateList.valueOf(0xFF6B4DC2.toInt())
            // 白色圆形滑块，使用drawable方式设置大小为10dp
            val thumbDrawable = seekBar.resources.getDrawable(R.drawable.seekbar_thumb_10dp, null)
            seekBar.thumb = thumbDrawable
            // 背景颜色更淡
            seekBar.progressBackgroundTintList = ColorStateList.valueOf(0x666B4DC2) // 40% 不透明度
            // 设置左右内边距，使滑块活动范围更短
            seekBar.setPadding((5 * seekBar.resources.displayMetrics.density).toInt(), 0, (5 * seekBar.resources.displayMetrics.density).toInt(), 0)
            // 设置进度条高度为3dp（通过minHeight控制）
            seekBar.minimumHeight = (3 * seekBar.resources.displayMetrics.density).toInt()
            // A width of 0 with weight 1 gives the bar all the width left between the fixed label
            // and the close icon.
            val seekBarLayoutParams = LinearLayout.LayoutParams(
                0, // 宽度由weight决定
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            // 设置左右边距为17dp
            seekBarLayoutParams.leftMargin = (17 * seekBar.resources.displayMetrics.density).toInt()
            seekBarLayoutParams.rightMargin = (17 * seekBar.resources.displayMetrics.density).toInt()
            seekBar.layoutParams = seekBarLayoutParams

            // 创建最右侧的播放移除按钮
            val closeIconView = ImageView(this)
            closeIconView.setImageResource(R.mipmap.remix_play_close)
            // 设置无障碍描述，说明这个元素的功能
            closeIconView.contentDescription = "移除声音"
            // 添加ripple效果作为点击反馈
            val typedValue = TypedValue()
            // The theme's borderless selectable background gives the close icon touch feedback
            // without a visible box.
            closeIconView.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
            closeIconView.background = closeIconView.resources.getDrawable(typedValue.resourceId, null)
            // 设置可点击和可聚焦，确保无障碍支持
            closeIconView.isClickable = true
            closeIconView.isFocusable = true
            // 宽度17dp，高度17dp，右边距30dp
            val iconLayoutParams = LinearLayout.LayoutParams(
                (17 * closeIconView.resources.displayMetrics.density).toInt(),
                (17 * closeIconView.resources.displayMetrics.density).toInt()
            )
            iconLayoutParams.rightMargin = (30 * closeIconView.resources.displayMetrics.density).toInt() // 右边距30dp
            closeIconView.layoutParams = iconLayoutParams
            // 添加点击事件，点击移除该音频
            closeIconView.setOnClickListener {
                // The sound is in the manager's list, so toggleAudio is used here to take it out.
                // playingAudios is filtered by id to match, then the ring and title text are
                // rebuilt. The dialog closes so that its rows stop showing the removed sound.
                // Removing the last sound leaves an empty ring and empty title text, and the page
                // stays open.
                Log.d(TAG, "点击移除音频: ${audio.name}, ID: ${audio.id}")
                // 移除音频
                audioMixerManager.toggleAudio(audio)
                // 从播放列表中移除
                playingAudios = playingAudios.filter { it.id != audio.id }
                // 更新UI
                initCenterIcons()
                updateUI()
                // 关闭弹窗
                dialog.dismiss()
            }
            // The SeekBar is stored under its sound id so the second pass can bind that id into
            // its listener.
            seekBars[audio.id] = seekBar
            audioLayout.addView(seekBar)
            audioLayout.addView(closeIconView)

            // 添加到布局
            llAudioVolumes.addView(audioLayout)
        }

        // 为每个进度条设置监听器
        seekBars.forEach { (audioId, seekBar) ->
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress changes made in code are ignored. Only a user's drag reaches
                    // setVolume, and dragging to 40 sends 0.4f.
                    if (fromUser) {
                        val volume = progress / 100f
                        audioVolumes[audioId] = volume
                        // 调用 AudioMixerManager 实际控制声音
                        audioMixerManager.setVolume(audioId, volume)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }

        // 关闭按钮
        ivClose.setOnClickListener {
            // Closing the dialog keeps every volume already sent to the manager, because each drag
            // applied it at once.
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * 处理喜欢按钮点击
     */
    private fun handleLikeClick() {
        // A saved id means the heart is filled, so a tap deletes that mix. Otherwise the current
        // sounds are saved. savedMixId changes only when the observer receives the server's
        // answer.
        if (savedMixId != null) {
            // 如果已经保存，调用删除接口
            viewModel.deleteSoundMix(savedMixId!!)
        } else {
            // 如果未保存，调用保存接口
            saveSoundMix()
        }
    }

    /**
     * 保存混音组合到网络
     */
    private fun saveSoundMix() {
        // 如果当前页面没有声音组合，不允许保存
        if (playingAudios.isEmpty()) {
            // Nothing is sent for an empty page.
            Log.w(TAG, "当前页面没有声音组合，无法保存混音组合")
            return
        }
        
        // 从当前播放的音频列表中构建SoundItem列表
        val sounds = playingAudios.map { audio ->
            val volume = audioMixerManager.getVolume(audio.id)
            // Each sound's id string becomes a Long, with 0 for an id that does not parse, so "12"
            // gives 12 and "abc" gives 0. The volume is the manager's current value for that id,
            // as a Double. This is reached only from handleLikeClick when savedMixId is null, so
            // the form's id is null here.
            SoundItem(
                audio.id.toLongOrNull() ?: 0L, // 将字符串ID转换为Long
                volume.toDouble()
            )
        }
        
        // 构建请求参数
        val form = AppUserSoundMixForm(
            savedMixId, // 如果有ID说明是更新，否则是新增
            sounds
        )
        
        // 调用保存接口
        viewModel.saveSoundMix(form)
    }
    
    /**
     * 更新喜欢按钮的显示状态（根据 savedMixId 判断）
     */
    fun updateLikeButton() {
        // The filled heart means the mix has a saved id. The outline heart covers both never saved
        // and just deleted.
        mDatabind.ivLike.setImageResource(
            if (savedMixId != null) R.mipmap.play_detail_like else R.mipmap.play_detail_like_unchoose
        )
    }

    /**
     * 显示定时选择弹窗
     */
    private fun showTimerSelectDialog() {
        val dialog = Dialog(this, R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_timer_select, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // 设置弹窗位置：底部，高度420dp
        dialog.window?.apply {
            // The sheet is fixed at 420 dp high and anchored to the bottom, like the volume sheet.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (420 * resources.displayMetrics.density).toInt())
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tv10min = view.findViewById<TextView>(R.id.tv_10min)
        val tv20min = view.findViewById<TextView>(R.id.tv_20min)
        val tv30min = view.findViewById<TextView>(R.id.tv_30min)
        val tv40min = view.findViewById<TextView>(R.id.tv_40min)
        val tv50min = view.findViewById<TextView>(R.id.tv_50min)
        val tv60min = view.findViewById<TextView>(R.id.tv_60min)
        val tvCustom = view.findViewById<TextView>(R.id.tv_custom)

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        // 设置时间选择点击事件
        val timeClickListener = View.OnClickListener { view ->
            val minutes = when (view.id) {
                // Each preset's view id maps to its minute count. The shared listener tells them
                // apart only by id.
                R.id.tv_10min -> 10
                R.id.tv_20min -> 20
                R.id.tv_30min -> 30
                R.id.tv_40min -> 40
                R.id.tv_50min -> 50
                R.id.tv_60min -> 60
                else -> 0
            }
            // Any other id gives 0 and is ignored, and the dialog stays open. A pick of 30 becomes
            // 30 * 60 * 1000 = 1 800 000 ms.
            if (minutes > 0) {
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
            // The picker closes before the custom dialog opens, so only one bottom sheet is
            // visible at a time.
            dialog.dismiss()
            showCustomTimerDialog()
        }

        // Stored so that onDestroy can dismiss it if the page closes while it is open.
        timerDialog = dialog
        dialog.show()
    }

    /**
     * 显示自定义时间弹窗（输入框）
     */
    private fun showCustomTimerDialog() {
        val dialog = Dialog(this, R.style.AppBottomDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_timer_custom, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // 设置弹窗位置：底部，高度根据内容
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val etHour = view.findViewById<EditText>(R.id.et_hour)
        val etMinute = view.findViewById<EditText>(R.id.et_minute)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        // 初始化数据（默认 00:00）
        var selectedHour = 0
        var selectedMinute = 0

        // 初始化输入框（默认 00:00）
        etHour.setText(String.format("%02d", selectedHour))
        etMinute.setText(String.format("%02d", selectedMinute))

        // 小时输入框过滤（0-23）
        etHour.filters = arrayOf(InputFilter { source, _, _, dest, dstart, dend ->
            val currentText = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend)
            // Each filter rebuilds the text as it would look after the edit and keeps the edit
            // only if the number is in range. Returning null keeps it, and an empty string drops
            // it. With "2" typed, adding "5" gives "25", which is rejected. Deleting everything
            // gives empty text, which counts as 0 and is allowed.
            val value = currentText.toIntOrNull() ?: 0
            if (value in 0..23) null else ""
        })

        // 分钟输入框过滤（0-59）
        etMinute.filters = arrayOf(InputFilter { source, _, _, dest, dstart, dend ->
            val currentText = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend)
            val value = currentText.toIntOrNull() ?: 0
            if (value in 0..59) null else ""
        })

        // 小时输入框文本变化监听
        etHour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.isNotEmpty()) {
                    // Text longer than two digits is rewritten to two. Typing 1 after the default
                    // "00" gives "001", which the filter accepts as 1, and this turns it into
                    // "01". The rewrite triggers this watcher again with two digits, so it does
                    // not repeat, and setSelection puts the cursor back at the end.
                    val value = (text.toIntOrNull() ?: 0).coerceIn(0, 23)
                    selectedHour = value
                    // 如果超过两位数，重新格式化
                    if (text.length > 2) {
                        etHour.setText(String.format("%02d", value))
                        etHour.setSelection(etHour.text.length)
                    }
                }
            }
        })

        // 分钟输入框文本变化监听
        etMinute.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.isNotEmpty()) {
                    // The minute field follows the same rules as the hour field, with 59 as its
                    // upper limit.
                    val value = (text.toIntOrNull() ?: 0).coerceIn(0, 59)
                    selectedMinute = value
                    // 如果超过两位数，重新格式化
                    if (text.length > 2) {
                        etMinute.setText(String.format("%02d", value))
                        etMinute.setSelection(etMinute.text.length)
                    }
                }
            }
        })

        // 失焦时自动格式化
        etHour.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && etHour.text.toString().isNotEmpty()) {
                // When the field loses focus, a single digit is padded, so "7" becomes "07".
                val value = (etHour.text.toString().toIntOrNull() ?: 0).coerceIn(0, 23)
                etHour.setText(String.format("%02d", value))
            }
        }

        etMinute.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && etMinute.text.toString().isNotEmpty()) {
                val value = (etMinute.text.toString().toIntOrNull() ?: 0).coerceIn(0, 59)
                etMinute.setText(String.format("%02d", value))
            }
        }

        // 支持回车键切换焦点
        etHour.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT) {
                // The keyboard's next action moves from hours to minutes. Done on the minute field
                // only clears focus, which also triggers its padding.
                etMinute.requestFocus()
                true
            } else false
        }

        etMinute.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                etMinute.clearFocus()
                true
            } else false
        }

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        tvConfirm.setOnClickListener {
            // 解析输入框的值
            val hour = (etHour.text.toString().toIntOrNull() ?: 0).coerceIn(0, 23)
            val minute = (etMinute.text.toString().toIntOrNull() ?: 0).coerceIn(0, 59)
            // Hours and minutes are read again from the fields and clamped, then combined: 1 h 30
            // min gives 90 minutes and 5 400 000 ms. A total of zero starts nothing and leaves the
            // dialog open.
            val totalMinutes = hour * 60 + minute
            if (totalMinutes > 0) {
                startTimer(totalMinutes * 60 * 1000L)
                dialog.dismiss()
            }
        }

        customTimerDialog = dialog
        dialog.show()
    }

    /**
     * 开始定时
     */
    private fun startTimer(durationMillis: Long) {
        // Any running or stored timer is cleared first. Only one countdown exists, and the stored
        // start time always belongs to it.
        cancelTimer()

        Log.d(TAG, "开始定时: ${durationMillis / 1000}秒")

        // 保存定时器开始时间到 MMKV
        val startTime = System.currentTimeMillis()
        // The wall-clock start and the total length are stored, not the time left, so
        // restoreTimerState can work out what remains after any gap. Started with 600 000 ms and
        // reopened 150 000 ms later, 450 000 ms remain.
        timerKv.encode(KEY_TIMER_START_TIME, startTime)
        timerKv.encode(KEY_TIMER_DURATION, durationMillis)

        // Ticks come once per second on the main thread, which is why onTick and onFinish can
        // update views and flags directly.
        countDownTimer = object : CountDownTimer(durationMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // 剩余分钟数（向上取整）
                currentTimerMinutes = ((millisUntilFinished + 59_999L) / 60_000L).toInt()
                updateTimerDisplay()
            }

            override fun onFinish() {
                // 定时结束，暂停播放
                Log.d(TAG, "定时结束，暂停播放")
                // When the timer ends it pauses every sound but keeps them loaded, so a tap on the
                // page can resume them. It also removes the stored state so no later restore
                // repeats the pause.
                audioMixerManager.pauseAll()
                isPlaying = false
                countDownTimer = null
                currentTimerMinutes = 0
                clearTimerState()
                updateTimerDisplay()
            }
        }
        countDownTimer?.start()
    }

    /**
     * 取消定时
     * @param updateDisplay 是否更新显示（默认true）
     */
    private fun cancelTimer(updateDisplay: Boolean = true) {
        Log.d(TAG, "取消定时器")
        // Cancelling only stops the countdown and forgets it. Playback is left as it is.
        countDownTimer?.cancel()
        countDownTimer = null
        currentTimerMinutes = 0

        // 清除保存的定时器状态
        clearTimerState()

        // 验证状态已清除
        Log.d(TAG, "取消定时器后验证状态 - startTime: ${timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)}, duration: ${timerKv.decodeLong(KEY_TIMER_DURATION, 0L)}")

        if (updateDisplay) {
            updateTimerDisplay()
        }
    }

    /**
     * 恢复定时器状态
     */
    private fun restoreTimerState() {
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)

        // Both values must be positive. A cleared store gives 0 for each, so nothing is restored.
        if (startTime > 0 && duration > 0) {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - startTime
            val remaining = duration - elapsed

            // With time left, a countdown for just the remaining milliseconds takes over.
            if (remaining > 0) {
                Log.d(TAG, "恢复定时器，开始时间: $startTime, 当前时间: $currentTime, 已过去: ${elapsed / 1000}秒, 剩余时间: ${remaining / 1000}秒")

                // 恢复定时器
                restoreTimer(remaining)
            } else {
                // 定时器已到，暂停播放
                Log.d(TAG, "定时器时间已到，暂停播放")
                // The timer ran out while the page was away, so the pause it would have made is
                // applied now and the stored state is removed.
                audioMixerManager.pauseAll()
                isPlaying = false
                clearTimerState()
                updateTimerDisplay()
            }
        }
    }

    /**
     * 恢复定时器（从保存的状态）
     */
    private fun restoreTimer(remainingMillis: Long) {
        // The old countdown is stopped without clearing the store. The stored start and duration
        // stay valid for any later restore, because the remaining time is always derived from
        // them.
        countDownTimer?.cancel()

        Log.d(TAG, "恢复定时器倒计时: ${remainingMillis / 1000}秒")

        countDownTimer = object : CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // 剩余分钟数（向上取整）
                currentTimerMinutes = ((millisUntilFinished + 59_999L) / 60_000L).toInt()
                updateTimerDisplay()
            }

            override fun onFinish() {
                // 定时结束，暂停播放
                Log.d(TAG, "定时结束，暂停播放")
                audioMixerManager.pauseAll()
                isPlaying = false
                countDownTimer = null
                currentTimerMinutes = 0
                clearTimerState()
                updateTimerDisplay()
            }
        }
        countDownTimer?.start()
    }

    /**
     * 清除定时器状态
     */
    fun clearTimerState() {
        Log.d(TAG, "清除定时器状态")
        // Both keys are removed. After that, decodeLong returns the 0 default for each, which
        // restoreTimerState and hasActiveTimerState read as no timer.
        timerKv.removeValueForKey(KEY_TIMER_START_TIME)
        timerKv.removeValueForKey(KEY_TIMER_DURATION)
        timerKv.commit() // 立即提交删除操作
        Log.d(TAG, "定时器状态已清除")
    }

    /**
     * 检查是否有活动的定时器状态
     */
    private fun hasActiveTimerState(): Boolean {
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)
        // A stored timer whose time has passed reports false but is not cleared here.
        // restoreTimerState is where that case gets handled.
        if (startTime > 0 && duration > 0) {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - startTime
            val remaining = duration - elapsed
            return remaining > 0
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the countdown keeps its callbacks from running after the page is gone. The
        // stored start and duration are kept, so a later instance's restoreTimerState can resume
        // the timer or apply its expiry.
        countDownTimer?.cancel()
        countDownTimer = null
        timerDialog?.dismiss()
        customTimerDialog?.dismiss()
    }
    
    /**
     * 设置点击空白地方切换播放/暂停的功能
     * 图标容器不拦截点击，点击由 dispatchTouchEvent 统一处理
     */
    private fun setupClickToPlayPause() {
        // The icon container is made non-clickable, so taps in the ring area are not consumed
        // there.
        mDatabind.iconContainer.isClickable = false
        mDatabind.iconContainer.isFocusable = false
    }

    /**
     * 切换播放/暂停
     */
    private fun togglePlayPause() {
        // Pausing always works. Resuming happens only when the manager holds sounds, so with
        // nothing loaded a tap leaves isPlaying false.
        if (isPlaying) {
            // 暂停播放
            audioMixerManager.pauseAll()
            isPlaying = false
            Log.d(TAG, "暂停所有音频")
        } else if (audioMixerManager.hasPlayingAudios()) {
            // 恢复播放
            audioMixerManager.resumeAll()
            isPlaying = true
            Log.d(TAG, "恢复播放所有音频")
        }
    }
    
    /**
     * 重写 dispatchTouchEvent，检测空白区域的点击事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the finger-up event is checked, and every event is passed on to super afterwards,
        // so buttons and other views still receive their touches. Positions are compared in screen
        // coordinates with inclusive edges. A tap toggles only when it is outside the title bar
        // and above the top edge of playControlBar. With the bar's top at y = 1800, a tap at y =
        // 1000 outside the title bar toggles, and one at y = 1850 does not.
        if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            val titleBar = mDatabind.titleBar
            val playControlBar = mDatabind.playControlBar

            // 获取 title bar 和 playControlBar 在屏幕上的位置和大小
            val titleBarLocation = IntArray(2)
            val playControlBarLocation = IntArray(2)
            titleBar.getLocationOnScreen(titleBarLocation)
            playControlBar.getLocationOnScreen(playControlBarLocation)

            val touchX = ev.rawX.toInt()
            val touchY = ev.rawY.toInt()

            val isInTitleBar = touchX >= titleBarLocation[0] && 
                              touchX <= titleBarLocation[0] + titleBar.width &&
                              touchY >= titleBarLocation[1] && 
                              touchY <= titleBarLocation[1] + titleBar.height

            val isInPlayControlBar = touchX >= playControlBarLocation[0] && 
                                     touchX <= playControlBarLocation[0] + playControlBar.width &&
                                     touchY >= playControlBarLocation[1] && 
                                     touchY <= playControlBarLocation[1] + playControlBar.height

            // 触摸点不在 title bar 和 playControlBar 内，且位于 playControlBar 之上时，切换播放/暂停
            if (!isInTitleBar && !isInPlayControlBar && touchY < playControlBarLocation[1]) {
                Log.d(TAG, "dispatchTouchEvent: ACTION_UP 触发，触摸点在 playControlBar 之上")
                togglePlayPause()
            } else {
                Log.d(TAG, "dispatchTouchEvent: ACTION_UP 触发，但触摸点不在有效区域")
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
