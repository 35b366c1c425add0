/*
 * Runs the app's main screen: four tab fragments share one container and are switched by
 * show/hide, while the ViewModel's currentPosition drives which tab icon and label look selected.
 * A bottom control bar reflects whichever source is active, either playlist/story playback from
 * PlaylistPlayerManager or a sound mix from AudioMixerManager, and listeners push state changes
 * back onto the UI thread. A sleep timer stored in a dedicated MMKV instance as a start time plus
 * a duration is rebuilt on init and on every resume. Version results flow from MainViewModel into
 * an update dialog, then through install and storage permission steps to AppUpdateManager, with
 * pendingDownloadUrl carrying a waiting download across the trip to system settings.
 */
package com.melnevik.www.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityMainBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.AppUpdateCheckVO
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.fragment.HealFragment
import com.melnevik.www.ui.fragment.HomeFragment
import com.melnevik.www.ui.fragment.MineFragment
import com.melnevik.www.ui.fragment.RemixFragment
import com.melnevik.www.utils.AppUpdateManager
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.utils.PlaylistPlayerManager
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.utils.Utils
import com.melnevik.www.vm.MainViewModel
import java.util.Locale
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks so the storage permission result, forwarded from
 * onRequestPermissionsResult, can resume a waiting download.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), EasyPermissions.PermissionCallbacks {

    /**
     * Scoped to this activity; currentPosition is what every tab switch writes and what the
     * tab-styling observer reads, so code that calls showTab must also set it or the highlighted
     * tab will disagree with the visible fragment.
     */
    val mainViewModel: MainViewModel by viewModels()

    /**
     * Assigned at the start of init; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var kv: MMKV

    // tab tags to persist fragments across recreation
    private val tabTags = listOf("home", "remix", "heal", "mine")

    // 双击返回退出
    private val exitDelay = 2000L

    // 版本更新相关
    private var updateDialog: Dialog? = null
    /**
     * Lets the download progress callbacks reach the progress bar and text inside the open update
     * dialog; the dismiss listener nulls it, after which progress updates do nothing.
     */
    private var updateDialogView: View? = null // 保存对话框视图引用
    /**
     * Created on the first download and reused for later ones; released in onDestroy.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Version offered by the last update dialog. onResume compares it with the installed version
     * and re-runs the check while the install is still older; closing the dialog or catching up to
     * that version clears it.
     */
    private var pendingUpdateVersion: String? = null
    /**
     * Download waiting on a permission. It is set before any permission prompt and cleared when
     * the download starts, so onResume or the storage-grant callback can pick it up exactly once.
     */
    private var pendingDownloadUrl: String? = null

    // 标记对话框是否已被取消
    private var hasCancelledInstallPermissionDialog = false
    /**
     * After the user cancels an explanation dialog, later taps show a toast instead of asking
     * again; the matching flag is reset when the user confirms or the permission is granted.
     */
    private var hasCancelledStoragePermissionDialog = false

    // 标记是否正在下载
    private var isDownloading = false

    // 手动版本检查标记
    internal var isManualVersionCheck = false

    // 播放状态
    internal val audioMixerManager = AudioMixerManager.getInstance()
    /**
     * Playlist and story playback share this manager; PlaybackModeHolder decides whether its state
     * or the mixer's is shown on the bar.
     */
    private val playlistManager = PlaylistPlayerManager.getInstance()
    /**
     * Cached play state written by both listeners, updatePlayControlBar, togglePlayPause and the
     * timer; it is what gets passed to RemixPlayActivity.
     */
    private var isPlaying = false
    /**
     * An instance field, so it starts false again after recreation; ensureAllFragmentsAdded then
     * finds the restored fragments by tag and reuses them instead of adding copies.
     */
    private var isFragmentInitialized = false

    // 播放状态监听器
    private val playStateChangeListener = object : AudioMixerManager.PlayStateChangeListener {
        // Mixer state changes update the cached flag and redraw the whole bar rather than just the
        // button, so bar visibility and text follow too.
        override fun onPlayStateChanged(isPlaying: Boolean) {
            // runOnUiThread runs the block on the main thread whichever thread the manager calls
            // from, which the view updates in updatePlayControlBar need.
            runOnUiThread {
                this@MainActivity.isPlaying = isPlaying
                updatePlayControlBar()
                Log.d(TAG, "混音播放状态变化: isPlaying=$isPlaying")
            }
        }
    }

    // 播单播放状态监听器
    private val playlistStateListener = object : PlaylistPlayerManager.PlaylistPlayStateListener {
        // The playlist argument goes unused; updatePlayControlBar reads the current playlist and
        // its title from the manager again.
        override fun onStateChanged(playlist: PlaylistBean?, isPlaying: Boolean) {
            runOnUiThread {
                this@MainActivity.isPlaying = isPlaying
                updatePlayControlBar()
                Log.d(TAG, "播单播放状态变化: isPlaying=$isPlaying")
            }
        }
    }

    // 定时器相关
    private var countDownTimer: CountDownTimer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Timer state lives in its own MMKV ID; in this class the two keys are only read and removed,
     * so whatever starts a timer has to write them under this same ID and these key names.
     */
    private val timerKv = MMKV.mmkvWithID("remix_timer")
    /**
     * Read as an epoch time in milliseconds, because the remaining time is computed as duration
     * minus (System.currentTimeMillis() minus start).
     */
    private val KEY_TIMER_START_TIME = "timer_start_time" // 定时器开始时间
    private val KEY_TIMER_DURATION = "timer_duration" // 定时器总时长（毫秒）
    
    // 定时器时间格式
    private val TIMER_TIME_FORMAT = "%02d:%02d" // 分钟:秒 (两位数字)
    /**
     * Integer division to whole minutes, with no cap at 59: 3,900,000 ms formats as "65:00".
     */
    private val TIMER_MILLIS_TO_MINUTE = 60000 // 毫秒转分钟
    /**
     * Seconds are taken modulo 60 after this division: 125,000 ms gives 125 s, 125 % 60 = 5, and
     * 125,000 / 60,000 = 2 minutes, so "02:05".
     */
    private val TIMER_MILLIS_TO_SECOND = 1000 // 毫秒转秒
    
    // 权限请求码
    private val PERMISSION_REQUEST_CODE_INSTALL = 2001
    /**
     * The storage request code must match the checks in onPermissionsGranted and
     * onPermissionsDenied, which ignore any other code.
     */
    private val PERMISSION_REQUEST_CODE_STORAGE = 2002

    companion object {
        private const val TAG = "MainActivity"

        /**
         * 跳转
         */
        fun startActivity(activity: Context) {
            // Sends a plain intent with no tab extras.
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }

    override fun createObserver() {
        /**
         * 当前Fragment的位置
         */
        mainViewModel.currentPosition.observe(this) {
            // Index 0 is home, 1 is the huny/remix tab, 2 is heal, and any other value, including
            // 3, takes the mine styling; each branch resets all four icons and labels, so no stale
            // selection is left behind.
            when (it) {
                0 -> {
                    mDatabind.ivHomepage.setImageDrawable(getDrawable(R.mipmap.main_home))
                    mDatabind.ivHuny.setImageDrawable(getDrawable(R.mipmap.main_huny_uncheck))
                    mDatabind.ivHeal.setImageDrawable(getDrawable(R.mipmap.heal_uncheck))
                    mDatabind.ivMine.setImageDrawable(getDrawable(R.mipmap.main_mine_uncheck))
                    mDatabind.tvHomepage.setTextColor(Utils.getResourceColor(R.color.home_tab_checked))
                    mDatabind.tvHuny.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHeal.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvMine.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                }
                1 -> {
                    mDatabind.ivHomepage.setImageDrawable(getDrawable(R.mipmap.main_home_uncheck))
                    mDatabind.ivHuny.setImageDrawable(getDrawable(R.mipmap.main_huny))
                    mDatabind.ivHeal.setImageDrawable(getDrawable(R.mipmap.heal_uncheck))
                    mDatabind.ivMine.setImageDrawable(getDrawable(R.mipmap.main_mine_uncheck))
                    mDatabind.tvHomepage.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHuny.setTextColor(Utils.getResourceColor(R.color.home_tab_checked))
                    mDatabind.tvHeal.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvMine.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                }
                2 -> {
                    mDatabind.ivHomepage.setImageDrawable(getDrawable(R.mipmap.main_home_uncheck))
                    mDatabind.ivHuny.setImageDrawable(getDrawable(R.mipmap.main_huny_uncheck))
                    mDatabind.ivHeal.setImageDrawable(getDrawable(R.mipmap.heal_checked))
                    mDatabind.ivMine.setImageDrawable(getDrawable(R.mipmap.main_mine_uncheck))
                    mDatabind.tvHomepage.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHuny.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHeal.setTextColor(Utils.getResourceColor(R.color.home_tab_checked))
                    mDatabind.tvMine.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                }
                else -> {
                    mDatabind.ivHomepage.setImageDrawable(getDrawable(R.mipmap.main_home_uncheck))
                    mDatabind.ivHuny.setImageDrawable(getDrawable(R.mipmap.main_huny_uncheck))
                    mDatabind.ivHeal.setImageDrawable(getDrawable(R.mipmap.heal_uncheck))
                    mDatabind.ivMine.setImageDrawable(getDrawable(R.mipmap.main_mine))
                    mDatabind.tvHomepage.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHuny.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvHeal.setTextColor(Utils.getResourceColor(R.color.home_tab_unchecked))
                    mDatabind.tvMine.setTextColor(Utils.getResourceColor(R.color.home_tab_checked))
                }
            }
        }

        // 监听版本检查结果
        mainViewModel.versionCheckResult.observe(this, Observer { result ->
            val isManualCheck = isManualVersionCheck
            // isManualCheck is a snapshot taken before parsing because the field is reset inside
            // the callbacks; the outer parseState separates request failures from the inner
            // parseResponse result.
            parseState(
                result,
                onSuccess = { response ->
                    // 重置标记
                    isManualVersionCheck = false

                    parseResponse(
                        response,
                        onSuccess = { versionInfo ->
                            if (versionInfo != null) {
                                // 非手动检查时，如果用户已关闭过该版本的更新弹窗，则跳过主动弹窗
                                if (!isManualCheck && !versionInfo.forceUpdate) {
                                    // The stored dismissed version only suppresses automatic,
                                    // non-forced prompts; a manual check or a forced update always
                                    // reaches the dialog.
                                    val dismissedVersion = CacheUtil.getDismissedUpdateVersion()
                                    // For example, with "1.2.0" dismissed and "1.2.0" returned,
                                    // the prompt is skipped; a later "1.3.0" does not match, so
                                    // the dialog shows again.
                                    if (!dismissedVersion.isNullOrEmpty() && dismissedVersion == versionInfo.latestVersion) {
                                        Log.d(TAG, "用户已关闭过版本 ${versionInfo.latestVersion}，跳过主动弹窗")
                                        // Leaves only the onSuccess lambda, so showUpdateDialog is
                                        // skipped and nothing else runs for this result.
                                        return@parseResponse
                                    }
                                }
                                // 有新版本或强制更新，显示更新对话框
                                showUpdateDialog(versionInfo)
                            } else {
                                // 已是最新版本，手动检查时显示提示
                                if (isManualCheck) {
                                    // A null versionInfo is treated as already up to date;
                                    // automatic checks stay silent in that case.
                                    ToastUtils.showShortToast(getString(R.string.already_latest_version))
                                }
                            }
                        },
                        onError = { errorMsg ->
                            // 检查失败，手动检查时显示错误提示
                            if (isManualCheck) {
                                // Falls back to the generic failure string when the server message
                                // is empty.
                                val message = if (errorMsg.isEmpty()) getString(R.string.check_update_failed) else errorMsg
                                ToastUtils.showShortToast(message)
                            } else {
                                Log.e(TAG, "版本检查失败: $errorMsg")
                            }
                        }
                    )
                },
                onError = {
                    // 检查异常，重置标记
                    isManualVersionCheck = false

                    // 检查异常，手动检查时显示错误提示
                    if (isManualCheck) {
                        // errorMsg may be null here, hence isNullOrEmpty, unlike the
                        // business-error branch above.
                        val message = if (it.errorMsg.isNullOrEmpty()) getString(R.string.check_update_failed) else it.errorMsg
                        ToastUtils.showShortToast(message)
                    } else {
                        Log.e(TAG, "版本检查异常: ${it.errorMsg}")
                    }
                }
            )
        })
    }

    override fun init() {
        // Opens the "app" MMKV instance; the timer uses the separate one in timerKv.
        kv = MMKV.mmkvWithID("app")
        // 初始化 Fragment（只在首次创建时执行）
        if (!isFragmentInitialized) {
            // 添加或显示第一个 fragment，如果通过 Intent 传递了显示 Fragment 的标记，使用该标记
            var targetIndex = 0
            
            // 检查是否需要显示 RemixFragment（首次创建时）
            val showRemixFragment = intent.getBooleanExtra("show_remix_fragment", false)
            // If both extras are true, the remix branch wins and the mine extra is left on the
            // intent.
            val showMineFragment = intent.getBooleanExtra("show_mine_fragment", false)
            
            if (showRemixFragment) {
                // Removing the extra matters because onResume reads the same extras right after
                // init and would otherwise switch tabs a second time.
                intent.removeExtra("show_remix_fragment")
                targetIndex = 1 // RemixFragment 的索引
            } else if (showMineFragment) {
                intent.removeExtra("show_mine_fragment")
                targetIndex = 3 // MineFragment 的索引
            }
            
            // Adds all four fragments in one transaction but leaves only the target visible.
            ensureAllFragmentsAdded(targetIndex)
            // Setting the value fires the currentPosition observer, which styles the tabs.
            mainViewModel.currentPosition.value = targetIndex
            isFragmentInitialized = true
        }

        // Each tab listener skips work when that tab is already current, so it commits no empty
        // transaction and does not set the same LiveData value again.
        mDatabind.llHome.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (mainViewModel.currentPosition.value != 0) {
                    showTab(0)
                    mainViewModel.currentPosition.value = 0
                }
            }
        })

        mDatabind.llHuny.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (mainViewModel.currentPosition.value != 1) {
                    showTab(1)
                    mainViewModel.currentPosition.value = 1
                }
            }
        })

        mDatabind.llHeal.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (mainViewModel.currentPosition.value != 2) {
                    showTab(2)
                    mainViewModel.currentPosition.value = 2
                }
            }
        })

        mDatabind.llMine.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (mainViewModel.currentPosition.value != 3) {
                    showTab(3)
                    mainViewModel.currentPosition.value = 3
                }
            }
        })

        // 设置播放控制条
        setupPlayControlBar()

        // 监听播放状态变化
        audioMixerManager.addPlayStateChangeListener(playStateChangeListener)
        // Both listeners are removed in onDestroy; a registration without that removal would keep
        // the activity reachable from the singleton managers.
        playlistManager.addPlayStateListener(playlistStateListener)

        // 更新播放控制条
        updatePlayControlBar()
        
        // 恢复定时器状态
        restoreTimerState()

        // 应用启动时检查版本
        mainViewModel.checkAppVersion()

        // 处理底部导航栏系统窗口适配
        mDatabind.root.post {
            // View.post runs this on a later main-thread message, after the root view is attached,
            // so the inset request reaches a live view hierarchy.
            applyWindowInsetsForBottomNavigation()
        }
    }

    /**
     * 设置播放控制条
     */
    private fun setupPlayControlBar() {
        // 播放/暂停按钮
        mDatabind.flPlayPause.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                togglePlayPause()
            }
        })

        // 停止按钮
        mDatabind.flStop.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                stopAllAndHideBar()
            }
        })

        // 正在播放文案点击（直接跳转到播放页）
        mDatabind.tvPlayingContent.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Playlist mode is checked first, then story mode, and only otherwise the mixer;
                // each of the first two also needs an active playlist, or control falls through to
                // the mixer branch.
                if (PlaybackModeHolder.isPlaylistMode() && playlistManager.hasActivePlaylist()) {
                    // 播单播放状态：跳转到原有播放界面
                    val currentPlaylist = playlistManager.getCurrentPlaylist()
                    if (currentPlaylist != null) {
                        PlayActivity.startActivity(
                            this@MainActivity,
                            currentPlaylist,
                            PlayActivity.PlaylistSource.NORMAL,
                            true
                        )
                    }
                } else if (PlaybackModeHolder.isStoryMode() && playlistManager.hasActivePlaylist()) {
                    // 故事播放状态：跳转到 StoryPlayerActivity
                    val currentPlaylist = playlistManager.getCurrentPlaylist()
                    if (currentPlaylist != null) {
                        StoryPlayerActivity.startActivity(
                            this@MainActivity,
                            currentPlaylist
                        )
                    }
                } else {
                    // 混音播放状态：跳转到 RemixPlayActivity
                    navigateToRemixPlayPage()
                }
            }
        })
    }

    /**
     * 跳转到混音播放页
     */
    private fun navigateToRemixPlayPage() {
        // Nothing opens when the mixer has no audio loaded; the cached isPlaying is passed so the
        // play page starts in the same state.
        val playingAudios = audioMixerManager.getPlayingAudios()
        if (playingAudios.isNotEmpty()) {
            RemixPlayActivity.startActivity(this, playingAudios, isPlaying)
        }
    }

    /**
     * 更新播放控制条
     */
    fun updatePlayControlBar() {
        // 检查播单播放状态
        val hasPlaylist = (PlaybackModeHolder.isPlaylistMode() || PlaybackModeHolder.isStoryMode()) && playlistManager.hasActivePlaylist()

        // 检查混音播放状态
        val hasMixer = audioMixerManager.hasPlayingAudios()

        // 显示条件：有播单或有混音
        if (hasPlaylist) {
            // 播单模式
            val playlistIsPlaying = playlistManager.isPlaying()
            // The cached flag is synced from the manager here because this path can run without a
            // listener callback, for example from onResume.
            isPlaying = playlistIsPlaying

            // A playlist takes precedence over a mix even when both are present, so the bar shows
            // only one source at a time.
            mDatabind.playControlBar.visibility = View.VISIBLE

            // 设置显示文案
            mDatabind.tvPlayingContent.text = playlistManager.getCurrentPlaylist()?.title ?: ""

            // 设置播放/暂停按钮图标
            updatePlayPauseButton()

            // 播单模式下不显示定时器
            mDatabind.tvTimerCountdown.visibility = View.GONE
        } else if (hasMixer) {
            // 混音模式
            val mixerIsPlaying = audioMixerManager.isAnyPlaying()
            // A mix that is loaded but paused keeps the bar visible with isPlaying false.
            isPlaying = mixerIsPlaying

            mDatabind.playControlBar.visibility = View.VISIBLE

            // 设置显示文案（显示所有正在播放的音频名称）
            val playingAudios = audioMixerManager.getPlayingAudios()
            // Joins every loaded audio's name, for example "Rain" and "Wind" become "Rain | Wind".
            val displayText = playingAudios.joinToString(" | ") { it.name }
            mDatabind.tvPlayingContent.text = displayText

            // 设置播放/暂停按钮图标
            updatePlayPauseButton()

            // 更新定时器显示
            updateTimerDisplay()
        } else {
            // 都没有，隐藏条
            mDatabind.playControlBar.visibility = View.GONE
            // With nothing to play, cancelTimer also wipes the stored timer, so a countdown never
            // outlives the audio it was meant to stop.
            isPlaying = false
            cancelTimer()
        }
    }

    /**
     * 更新播放/暂停按钮图标
     */
    private fun updatePlayPauseButton() {
        // Uses the same source test as updatePlayControlBar, so the icon always describes the
        // source the bar is showing.
        val isActuallyPlaying = if ((PlaybackModeHolder.isPlaylistMode() || PlaybackModeHolder.isStoryMode()) && playlistManager.hasActivePlaylist()) {
            playlistManager.isPlaying()
        } else {
            // A mix only counts as playing if audio is loaded and at least one track is sounding;
            // a paused mix shows the play icon.
            audioMixerManager.hasPlayingAudios() && audioMixerManager.isAnyPlaying()
        }

        val iconRes = if (isActuallyPlaying) {
            R.mipmap.playback_bar_pause
        } else {
            R.mipmap.playback_bar_play
        }
        mDatabind.btnPlayPause.setImageResource(iconRes)
    }

    /**
     * 切换播放/暂停
     */
    private fun togglePlayPause() {
        // In playlist mode the cached isPlaying is not set here; it follows from the playlist
        // listener callback.
        if ((PlaybackModeHolder.isPlaylistMode() || PlaybackModeHolder.isStoryMode()) && playlistManager.hasActivePlaylist()) {
            // 播单模式
            if (playlistManager.isPlaying()) {
                playlistManager.pause()
            } else {
                playlistManager.resume()
            }
        } else if (audioMixerManager.hasPlayingAudios()) {
            // 混音模式
            if (audioMixerManager.isAnyPlaying()) {
                audioMixerManager.pauseAll()
                // Mixer mode updates the cached flag at once so the icon below is right before any
                // listener callback arrives.
                isPlaying = false
            } else {
                audioMixerManager.resumeAll()
                isPlaying = true
            }
        }
        // Redraws only the button; visibility and text are left to updatePlayControlBar.
        updatePlayPauseButton()
    }

    /**
     * 停止所有播放并隐藏播放条（定时器也取消）
     */
    private fun stopAllAndHideBar() {
        // Playlist or story playback is stopped and the mode reset to NONE, so later bar updates
        // no longer treat the playlist as active.
        if ((PlaybackModeHolder.isPlaylistMode() || PlaybackModeHolder.isStoryMode()) && playlistManager.hasActivePlaylist()) {
            // 播单模式：停止并重置状态
            playlistManager.stop()
            // 重置播放模式为默认状态
            PlaybackModeHolder.setMode(PlaybackModeHolder.Mode.NONE)
        } else {
            // 混音模式：停止所有音频
            audioMixerManager.stopAll()
            // 清除所有已选中状态
            val remixFragment = supportFragmentManager.findFragmentByTag("remix") as? RemixFragment
            // Finds the fragment by the same "remix" tag used in tabTags; the safe cast yields
            // null if it was never added, and the call is then skipped.
            remixFragment?.clearSelected()
        }
        // The bar is hidden directly rather than through updatePlayControlBar, which would
        // re-query managers that may still be changing state.
        isPlaying = false

        // 1. 隐藏播放条：设置 playControlBar 的 visibility = View.GONE
        mDatabind.playControlBar.visibility = View.GONE

        // 2. 取消定时：取消定时任务并隐藏定时显示
        cancelTimer()
    }

    // ensure all fragments added but only selected one visible
    private fun ensureAllFragmentsAdded(selectedIndex: Int) {
        // 确保 selectedIndex 在有效范围内
        if (selectedIndex < 0 || selectedIndex >= tabTags.size) return
        
        // Building one transaction for all fragments means adds and show/hide take effect
        // together.
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        val fragArray = arrayOfNulls<Fragment>(tabTags.size)
        for (i in tabTags.indices) {
            val tag = tabTags[i]
            var f = fm.findFragmentByTag(tag)
            // Only missing tags get a new instance; fragments restored by the FragmentManager
            // after recreation are reused, which avoids stacking duplicates in the container.
            if (f == null) {
                f = when (i) {
                    0 -> HomeFragment()
                    1 -> RemixFragment()
                    2 -> HealFragment()
                    3 -> MineFragment()
                    else -> null
                } ?: return
                // The tag given here is what later findFragmentByTag calls in showTab and
                // stopAllAndHideBar depend on.
                tx.add(R.id.fragment_container, f, tag)
            }
            // fragArray also holds newly created fragments, which findFragmentByTag cannot see
            // until the transaction commits.
            fragArray[i] = f
        }
        // show/hide
        for (i in tabTags.indices) {
            // Exactly one fragment, the selected index, ends up shown; the other three are hidden
            // but kept alive with their state.
            fragArray[i]?.let {
                if (i == selectedIndex) tx.show(it) else tx.hide(it)
            }
        }
        // commitAllowingStateLoss permits a commit after state has been saved, at the cost that
        // this transaction may be dropped if the activity is later restored from that saved state.
        tx.commitAllowingStateLoss()
    }

    /**
     * Out-of-range indexes return without touching the fragments or the selected tab.
     */
    private fun showTab(index: Int) {
        // 确保 index 在有效范围内
        if (index < 0 || index >= tabTags.size) return
        
        // The index must line up with tabTags and with the when branches below: 0 home, 1 remix, 2
        // heal, 3 mine.
        val tag = tabTags[index]
        // Looked up before the transaction begins; it is null only if the fragment was never added
        // or was removed.
        var target = supportFragmentManager.findFragmentByTag(tag)
        val tx = supportFragmentManager.beginTransaction()
        // A fragment created here is not yet findable by tag, so the loop below cannot show it; it
        // still becomes visible because add() leaves a fragment shown.
        if (target == null) {
            target = when (index) {
                0 -> HomeFragment()
                1 -> RemixFragment()
                2 -> HealFragment()
                3 -> MineFragment()
                else -> null
            } ?: return
            // Adding under its tag lets later lookups find it once the transaction commits.
            tx.add(R.id.fragment_container, target, tag)
        }
        // hide others, show target
        tabTags.forEachIndexed { i, t ->
            val f = supportFragmentManager.findFragmentByTag(t)
            // Hides every other existing tab fragment, leaving only the target visible.
            f?.let { if (i == index) tx.show(it) else tx.hide(it) }
        }
        // Same state-loss tradeoff as in ensureAllFragmentsAdded.
        tx.commitAllowingStateLoss()
    }

    /**
     * Layout inflated for mDatabind.
     */
    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Runs when an intent arrives for an existing instance; the intent is stored with setIntent so
     * onResume, which follows, reads the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 处理切换到 RemixFragment 的请求
        setIntent(intent) // 更新 intent，确保后续可以获取到最新的 extra
        // Both the remix and mine extras are removed after handling, so onResume finds them false
        // and does not switch again.
        intent?.let {
            val showRemixFragment = intent.getBooleanExtra("show_remix_fragment", false)
            val showMineFragment = intent.getBooleanExtra("show_mine_fragment", false)
            val currentPos = mainViewModel.currentPosition.value
            Log.d(TAG, "onNewIntent: showRemixFragment=$showRemixFragment, showMineFragment=$showMineFragment, currentPosition=$currentPos")
            // Remix takes precedence when both extras are set.
            if (showRemixFragment) {
                Log.d(TAG, "onNewIntent: Switching to RemixFragment")
                // Posted to the root view so the fragment transaction runs after the current
                // callback.
                mDatabind.root.post {
                    showTab(1)
                    mainViewModel.currentPosition.value = 1
                }
                // 清除标记，避免重复处理
                intent.removeExtra("show_remix_fragment")
            } else if (showMineFragment) {
                Log.d(TAG, "onNewIntent: Switching to MineFragment")
                mDatabind.root.post {
                    showTab(3)
                    mainViewModel.currentPosition.value = 3
                }
                // 清除标记，避免重复处理
                intent.removeExtra("show_mine_fragment")
            }
        }
    }

    /**
     * Back first returns to the home tab from any other tab; only on home does it count toward
     * leaving.
     */
    override fun onBackPressed() {
        // 如果不在首页，先返回首页
        if (mainViewModel.currentPosition.value != 0) {
            showTab(0)
            mainViewModel.currentPosition.value = 0
            return
        }

        // 在首页时，使用双击返回退出逻辑
        val shouldExit = mainViewModel.shouldExit(exitDelay)

        // MainViewModel decides from exitDelay (2000 ms) whether this press completes a double
        // press; a confirmed exit uses finishAffinity, closing this task's activities below too.
        if (shouldExit) {
            // 第二次点击，退出应用
            finishAffinity()
        } else {
            // 第一次点击，显示提示
            ToastUtils.showShortToast(Utils.getStringByName(this, "out_app"))
        }
    }

    /**
     * 手动触发版本检查
     */
    fun checkUpdateManually() {
        // Set before the request so the observer shows toasts for "up to date" and failures; the
        // observer resets it on either outcome.
        isManualVersionCheck = true
        mainViewModel.checkAppVersion()
    }
    /**
     * 标记用户已关闭对某个版本的更新弹窗
     */
    private fun markUpdateDismissed(version: String) {
        // Persists the version for the auto-check skip and drops pendingUpdateVersion so onResume
        // stops re-checking it.
        CacheUtil.setDismissedUpdateVersion(version)
        pendingUpdateVersion = null
    }


    /**
     * 显示版本更新对话框
     */
    internal fun showUpdateDialog(updateInfo: AppUpdateCheckVO) {
        // A second result while the dialog is open is ignored, so the dialog is never stacked.
        if (updateDialog?.isShowing == true) {
            return
        }

        // A fresh dialog and view each time; the previous Dialog reference is replaced.
        updateDialog = Dialog(this, R.style.AppBottomDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_version_update, null)
        updateDialog?.setContentView(dialogView)
        updateDialogView = dialogView // 保存对话框视图引用

        // 设置对话框是否可取消
        updateDialog?.setCancelable(!updateInfo.forceUpdate)
        // A forced update can be neither cancelled by back nor by an outside tap, and its close
        // button is hidden below, so it cannot be left without updating.
        updateDialog?.setCanceledOnTouchOutside(!updateInfo.forceUpdate)

        // 根据语言设置对应的背景图片
        val dialogRoot = dialogView.findViewById<ConstraintLayout>(R.id.dialog_root)
        // Language code only, so "en" from en-US or en-GB picks English; every other language uses
        // the default background.
        val systemLanguage = Locale.getDefault().language // 获取系统语言，如 "zh", "en"
        // Locale.ROOT keeps the lowercase conversion independent of the device locale.
        val isEnglish = systemLanguage.lowercase(Locale.ROOT) == "en"

        try {
            if (isEnglish) {
                // 尝试加载英文背景图片
                val enBgResId =
                    resources.getIdentifier("new_version_en_bg", "mipmap", packageName)
                // getIdentifier returns 0 when no resource of that name and type exists, so the
                // default background is used then.
                if (enBgResId != 0) {
                    dialogRoot.setBackgroundResource(enBgResId)
                } else {
                    // 如果没有英文背景图片，使用默认中文背景图片
                    dialogRoot.setBackgroundResource(R.mipmap.new_version_bg)
                }
            } else {
                // 使用默认中文背景图片
                dialogRoot.setBackgroundResource(R.mipmap.new_version_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 出错时使用默认中文背景图片
            dialogRoot.setBackgroundResource(R.mipmap.new_version_bg)
        }

        // 设置对话框窗口属性（左右共留出 24dp 边距）
        val window = updateDialog?.window
        window?.let {
            // Sizes are converted from dp: at density 3 on a 1080 px screen, margin = 72, width =
            // 1008 and height = 355 × 3 = 1065 px.
            val density = resources.displayMetrics.density
            val screenWidth = resources.displayMetrics.widthPixels
            val margin = (24 * density).toInt()
            val width = screenWidth - margin
            val height = (355 * density).toInt()
            val params = it.attributes
            params.width = width
            params.height = height
            params.gravity = Gravity.CENTER
            it.attributes = params
            // 设置透明背景，让卡片边角圆角和阴影生效
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // 设置版本号
        val tvVersion = dialogView.findViewById<TextView>(R.id.tv_version)
        // The prefix text is written into the code here rather than taken from a string resource.
        tvVersion.text = "版本${updateInfo.latestVersion}"

        // 设置更新内容
        val tvUpdateContent = dialogView.findViewById<TextView>(R.id.tv_update_content)
        tvUpdateContent.text = updateInfo.updateContent

        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        // 强制更新时隐藏关闭按钮，非强制更新时显示
        if (updateInfo.forceUpdate) {
            ivClose.visibility = View.GONE
        } else {
            ivClose.visibility = View.VISIBLE
            // Only the non-forced case gets a close handler.
            ivClose.setOnClickListener {
                // 标记用户已关闭该版本，后续非手动检查不再主动弹出
                markUpdateDismissed(updateInfo.latestVersion)
                // 关闭对话框，重置下载状态
                isDownloading = false
                // dismiss() does not fire the cancel listener, which is why the close button marks
                // the version itself first.
                updateDialog?.dismiss()
            }
        }

        // 对话框取消时也标记已关闭（比如点击外部区域）
        updateDialog?.setOnCancelListener {
            // Fires on back or an outside tap, which only a non-forced dialog allows.
            markUpdateDismissed(updateInfo.latestVersion)
        }

        // 对话框关闭时清除视图引用和下载状态
        updateDialog?.setOnDismissListener {
            // Runs for every way the dialog closes, so progress updates stop reaching a view that
            // is gone.
            isDownloading = false
            updateDialogView = null
        }

        // 保存版本号，用于检查安装结果
        pendingUpdateVersion = updateInfo.latestVersion

        // 设置立即更新按钮
        val btnUpdate = dialogView.findViewById<TextView>(R.id.btn_update)
        // Taps during a download are ignored; isDownloading is set only when the download actually
        // begins.
        btnUpdate.setOnClickListener {
            if (isDownloading) {
                // 已经在下载中，不重复点击
                return@setOnClickListener
            }
            
            // The progress view and the downloading flag are set when the download begins, so a
            // cancelled or denied permission prompt leaves the update button in place.
            requestInstallPermissionAndDownload(updateInfo.downloadUrl)

            // 强制更新时暂无额外处理
            if (updateInfo.forceUpdate) {
            }
        }

        // The dialog is shown only after every listener is attached.
        updateDialog?.show()
    }

    /**
     * 请求安装权限并开始下载
     */
    private fun requestInstallPermissionAndDownload(downloadUrl: String) {
        // Stored before any prompt so the download can resume in onResume after the settings
        // screen or in the storage-grant callback.
        pendingDownloadUrl = downloadUrl

        // canRequestPackageInstalls exists from API 26; older versions go straight to the storage
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+，需要检查安装权限
            if (packageManager.canRequestPackageInstalls()) {
                // 已经有权限，继续检查存储权限
                requestStoragePermissionAndDownload(downloadUrl)
            } else {
                // 检查是否已经取消过对话框
                if (hasCancelledInstallPermissionDialog) {
                    // Once cancelled, the explanation is not shown again; the user is told to
                    // enable the permission by hand.
                    ToastUtils.showShortToast(getString(R.string.please_manually_enable_install_permission))
                    return
                }
                
                // 显示权限说明对话框
                Log.d(TAG, "安装权限未授予，显示权限说明对话框")
                // Nothing here blocks until the user returns; the retry happens in onResume once
                // the permission is granted.
                showInstallPermissionExplanationDialog {
                    // 用户点击确认后，重置取消标记并跳转到系统设置页面
                    hasCancelledInstallPermissionDialog = false
                    Log.d(TAG, "用户确认，开始请求安装权限")
                    // Opens the unknown-sources setting for this package through the package: URI.
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    // On return from settings, onResume checks canRequestPackageInstalls and
                    // continues with the saved URL.
                    intent.data = Uri.parse("package:$packageName")
                    // 检查是否有 Activity 可以处理这个 Intent
                    if (intent.resolveActivity(packageManager) != null) {
                        // resolveActivity guards against devices with no handler, where
                        // startActivity would throw ActivityNotFoundException.
                        startActivity(intent)
                    } else {
                        ToastUtils.showShortToast("无法打开设置页面")
                    }
                }
            }
        } else {
            // 低于 Android 8.0，直接检查存储权限
            requestStoragePermissionAndDownload(downloadUrl)
        }
    }

    /**
     * 请求存储权限并开始下载
     */
    private fun requestStoragePermissionAndDownload(downloadUrl: String) {
        // From API 29 the download starts with no storage permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+，不请求文件存储权限
            downloadAndInstallApk(downloadUrl)
        } else {
            // Android 10 以下，需要请求文件存储权限
            if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
                // 已经有权限，直接下载
                downloadAndInstallApk(downloadUrl)
                } else {
                // 检查是否已经取消过对话框
                if (hasCancelledStoragePermissionDialog) {
                    // Same once-cancelled rule as for install permission.
                    ToastUtils.showShortToast("请在设置中手动开启存储权限以完成下载")
                    return
                }
                
                // 显示权限说明对话框
                Log.d(TAG, "存储权限未授予，显示权限说明对话框")
                showStoragePermissionExplanationDialog {
                    // 用户点击确认后，重置取消标记并请求权限
                    hasCancelledStoragePermissionDialog = false
                    Log.d(TAG, "用户确认，开始请求存储权限")
                    // The rationale string is empty; the explanation dialog shown just before
                    // serves that role.
                    EasyPermissions.requestPermissions(
                        this,
                        "",
                        PERMISSION_REQUEST_CODE_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
        }
    }

    /**
     * 下载并安装 APK
     */
    private fun downloadAndInstallApk(downloadUrl: String) {
        // Nothing is pending once the download begins, so a later onResume does not start it again.
        pendingDownloadUrl = null
        // Set here and not on the button tap, so a cancelled or denied permission leaves the
        // update button usable.
        isDownloading = true
        // 显示下载进度
        showDownloadProgress()
        // Created once and reused for later downloads.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManager(this)
        }

        // A timestamp suffix gives each attempt a distinct file name.
        val fileName = "littleSheep_update_${System.currentTimeMillis()}.apk"
        // Only a progress callback is passed; dialog closing is driven by progress reaching 100 in
        // updateDownloadProgress.
        appUpdateManager?.downloadApk(
            downloadUrl = downloadUrl,
            fileName = fileName,
            onProgress = { current, total ->
                // 更新进度条
                updateDownloadProgress(current, total)
            }
        )
    }

    /**
     * 显示下载进度界面
     */
    private fun showDownloadProgress() {
        // Does nothing if the dialog view was already cleared by a dismiss.
        updateDialogView?.let { view ->
            val scrollContent = view.findViewById<View>(R.id.scroll_content)
            val progressDownload = view.findViewById<ProgressBar>(R.id.progress_download)
            val btnUpdate = view.findViewById<TextView>(R.id.btn_update)
            val tvDownloadProgress = view.findViewById<TextView>(R.id.tv_download_progress)

            // 隐藏更新内容和立即更新按钮
            scrollContent?.visibility = View.GONE
            btnUpdate?.visibility = View.GONE

            // 显示进度条和进度文字
            progressDownload?.visibility = View.VISIBLE
            // The bar starts at 0 so a reused layout never shows old progress.
            progressDownload?.progress = 0
            tvDownloadProgress?.visibility = View.VISIBLE
            tvDownloadProgress?.text = "已下载 0%"
        }
    }

    /**
     * 更新下载进度
     */
    private fun updateDownloadProgress(current: Long, total: Long) {
        // Safe calls make the update a no-op once the dialog is dismissed.
        updateDialogView?.let { view ->
            val progressDownload = view.findViewById<ProgressBar>(R.id.progress_download)
            val tvDownloadProgress = view.findViewById<TextView>(R.id.tv_download_progress)

            // A total of 0 or less means the size is unknown, so the byte-count branch is used.
            if (total > 0) {
                // 如果能获取到总大小，显示百分比和进度条
                val progress = (current * 100 / total).toInt()
                // Multiplying before dividing keeps precision in Long math: 5,242,880 of
                // 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
                progressDownload?.progress = progress
                tvDownloadProgress?.text = "已下载 $progress%"
                Log.d(TAG, "下载进度: $progress% ($current/$total)")
                
                // 下载完成时关闭对话框
                if (progress >= 100) {
                    // Cleared right away so the dismiss that follows sees no download in progress.
                    isDownloading = false
                    // 延迟一下再关闭，让用户看到100%
                    mDatabind.root.postDelayed({
                        // The 300 ms delay lets the 100% state be seen before the dialog closes.
                        updateDialog?.dismiss()
                        updateDialogView = null
                    }, 300)
                }
            } else {
                // 如果无法获取总大小，进度条只区分是否已开始，并显示已下载的大小
                progressDownload?.progress = if (current > 0) 1 else 0
                // Integer division rounds down: 3,500,000 bytes shows 3MB, and anything under
                // 1,048,576 bytes shows 0MB.
                val sizeMB = current / 1024 / 1024
                tvDownloadProgress?.text = "已下载 ${sizeMB}MB"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        
        // 检查是否有切换到 RemixFragment 或 MineFragment 的请求
        val showRemixFragment = intent.getBooleanExtra("show_remix_fragment", false)
        val showMineFragment = intent.getBooleanExtra("show_mine_fragment", false)
        val currentPos = mainViewModel.currentPosition.value
        Log.d(TAG, "onResume: showRemixFragment=$showRemixFragment, showMineFragment=$showMineFragment, currentPosition=$currentPos")
        // Mirrors onNewIntent, so extras arriving through either path switch tabs once and are
        // then removed.
        if (showRemixFragment) {
            Log.d(TAG, "onResume: Switching to RemixFragment")
            mDatabind.root.post {
                showTab(1)
                mainViewModel.currentPosition.value = 1
            }
            // 清除标记，避免重复处理
            intent.removeExtra("show_remix_fragment")
        } else if (showMineFragment) {
            Log.d(TAG, "onResume: Switching to MineFragment")
            mDatabind.root.post {
                showTab(3)
                mainViewModel.currentPosition.value = 3
            }
            // 清除标记，避免重复处理
            intent.removeExtra("show_mine_fragment")
        }
        
        // 检查是否有待处理的下载请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Resumes only when a URL is waiting and the permission is now granted, as after
            // returning from the settings screen.
            if (pendingDownloadUrl != null && packageManager.canRequestPackageInstalls()) {
                val downloadUrl = pendingDownloadUrl
                pendingDownloadUrl = null
                // 重置取消标记（用户已授予权限）
                hasCancelledInstallPermissionDialog = false

                // The URL was copied out and the field cleared first, so a second resume cannot
                // start the same download twice.
                downloadUrl?.let {
                    // 权限已授予，继续检查存储权限
                    requestStoragePermissionAndDownload(it)
                }
            }
        }

        // 检查是否有待检查的版本更新
        pendingUpdateVersion?.let { versionToCheck ->
            val currentVersion = Utils.getAppVersionName()
            // 比较版本号，如果当前版本小于待检查版本，说明更新未完成
            if (compareVersion(currentVersion, versionToCheck) < 0) {
                // For example, an installed "1.2.0" against a pending "1.3.0" compares as -1, so
                // the check runs again and may reopen the dialog.
                Log.d(TAG, "检测到未安装新版本，当前版本: $currentVersion, 目标版本: $versionToCheck，重新检查更新")
                // 重新检查更新，如果还是要更新，会再次弹窗
                mainViewModel.checkAppVersion()
            } else {
                // 版本已更新或已是最新版本，清除待检查标记
                pendingUpdateVersion = null
            }
        }

        // 检查播放状态
        val currentPlayingState = audioMixerManager.isAnyPlaying()
        // Only the mixer is compared here; updatePlayControlBar below recomputes isPlaying from
        // whichever source is active anyway.
        if (isPlaying != currentPlayingState) {
            isPlaying = currentPlayingState
        }
        // Refreshes the bar after returning from other screens that may have changed playback.
        updatePlayControlBar()
        
        // 恢复定时器状态
        restoreTimerState()
    }


    /**
     * 显示安装权限说明对话框
     */
    private fun showInstallPermissionExplanationDialog(onConfirm: () -> Unit) {
        // The caller's onConfirm runs only on the confirm button; cancelling sets the flag that
        // suppresses later prompts.
        val dialog = Dialog(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_permission_explanation, null)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        
        // 设置对话框样式和边距
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            // The fixed 220 × 240 dp window is set after setContentView, so these sizes override
            // the layout's root size.
            val width = Utils.dpToPx(220)
            val height = Utils.dpToPx(240)
            layoutParams.width = width
            layoutParams.height = height
            window.attributes = layoutParams
        }
        
        // 获取视图控件
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tv_message)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        
        // 设置标题和消息
        tvTitle.text = getString(R.string.permission_install_title)
        tvMessage.text = getString(R.string.permission_install_message)
        
        // 取消按钮
        tvCancel.setOnClickListener {
            // 标记为已取消，避免重复询问
            hasCancelledInstallPermissionDialog = true
            // Dismissing by back or an outside tap does not set this flag; only the cancel button
            // does.
            dialog.dismiss()
        }
        
        // 确认按钮
        tvConfirm.setOnClickListener {
            // 关闭对话框，延迟一下再执行后续操作
            dialog.dismiss()
            // onConfirm runs 300 ms after the dismiss, so the settings screen or permission prompt
            // opens after the dialog has closed.
            Handler(Looper.getMainLooper()).postDelayed({
                onConfirm()
            }, 300)
        }
        
        // Not stored in a field, so nothing dismisses this dialog when the activity is destroyed.
        dialog.show()
    }

    /**
     * 显示存储权限说明对话框
     */
    private fun showStoragePermissionExplanationDialog(onConfirm: () -> Unit) {
        // Same layout and sizing as the install explanation, with storage text and the storage
        // cancel flag.
        val dialog = Dialog(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_permission_explanation, null)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        
        // 设置对话框样式和边距
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            val width = Utils.dpToPx(220)
            val height = Utils.dpToPx(240)
            layoutParams.width = width
            layoutParams.height = height
            window.attributes = layoutParams
        }
        
        // 获取视图控件
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tv_message)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        
        // 设置标题和消息
        tvTitle.text = getString(R.string.permission_storage_title)
        // Title and message come from string resources; the cancel and confirm labels come from
        // the layout.
        tvMessage.text = getString(R.string.permission_storage_message)
        
        // 取消按钮
        tvCancel.setOnClickListener {
            // 标记为已取消，避免重复询问
            hasCancelledStoragePermissionDialog = true
            // Suppresses later storage prompts until a confirm or a grant resets the flag.
            dialog.dismiss()
        }
        
        // 确认按钮
        tvConfirm.setOnClickListener {
            // 关闭对话框，延迟一下再执行后续操作
            dialog.dismiss()
            // Same 300 ms delay before the permission request.
            Handler(Looper.getMainLooper()).postDelayed({
                onConfirm()
            }, 300)
        }
        
        // Shown as its own dialog, separate from the update dialog.
        dialog.show()
    }

    /**
     * EasyPermissions 权限回调：权限已授予
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.d(TAG, "权限已授予: $perms")
        // Only the storage request continues a download; other request codes are only logged.
        if (requestCode == PERMISSION_REQUEST_CODE_STORAGE) {
            // 存储权限已授予，重置取消标记并开始下载
            hasCancelledStoragePermissionDialog = false
            // Clears the URL before downloading so a repeated callback finds nothing waiting.
            pendingDownloadUrl?.let { downloadUrl ->
                pendingDownloadUrl = null
                downloadAndInstallApk(downloadUrl)
            }
        }
    }

    /**
     * EasyPermissions 权限回调：权限被拒绝
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Log.d(TAG, "权限被拒绝: $perms")
        // pendingDownloadUrl is kept after a denial, so a later grant in onResume or this callback
        // can still use it.
        if (requestCode == PERMISSION_REQUEST_CODE_STORAGE) {
            // 检查是否被永久拒绝
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                // 用户勾选了"不再询问"，显示提示
                ToastUtils.showShortToast("权限被拒绝，请在设置中手动开启存储权限")
            } else {
                // 用户拒绝了权限，显示提示
                ToastUtils.showShortToast(getString(R.string.permission_denied))
            }
        }
    }

    /**
     * 比较版本号
     * @param version1 版本1，如 "1.0.0"
     * @param version2 版本2，如 "1.0.1"
     * @return 如果 version1 < version2 返回 -1，如果 version1 = version2 返回 0，如果 version1 > version2 返回 1
     */
    private fun compareVersion(version1: String, version2: String): Int {
        // Each dot-separated part becomes an Int, with non-numeric parts as 0, so "1.2.beta" reads
        // as [1, 2, 0].
        val v1Parts = version1.split(".").map { it.toIntOrNull() ?: 0 }
        val v2Parts = version2.split(".").map { it.toIntOrNull() ?: 0 }

        // Shorter lists are padded with zeros, so "1.0" equals "1.0.0".
        val maxLength = maxOf(v1Parts.size, v2Parts.size)
        for (i in 0 until maxLength) {
            val v1Part = v1Parts.getOrElse(i) { 0 }
            val v2Part = v2Parts.getOrElse(i) { 0 }

            // Parts compare as numbers, not text: "1.10" against "1.9" gives 10 > 9 at the second
            // part, so it returns 1.
            if (v1Part < v2Part) return -1
            if (v1Part > v2Part) return 1
        }
        return 0
    }

    /**
     * 处理 EasyPermissions 权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions receives the raw result and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * cancelTimer also removes the stored start time and duration, so a timer does not carry over
     * into a new instance of this activity.
     */
    override fun onDestroy() {
        // 取消定时器
        cancelTimer()
        // 移除播放状态监听器
        audioMixerManager.removePlayStateChangeListener(playStateChangeListener)
        // Unregisters from the singleton managers, which would otherwise keep calling into a
        // destroyed activity.
        playlistManager.removePlayStateListener(playlistStateListener)
        // 释放版本更新管理器资源
        appUpdateManager?.release()
        // 关闭更新对话框
        updateDialog?.dismiss()
        // The update dialog is dismissed before super.onDestroy so its window is removed while the
        // activity still exists.
        super.onDestroy()
    }

    /**
     * 恢复定时器状态
     */
    private fun restoreTimerState() {
        // 从 MMKV 恢复定时器状态
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        // Zero is the default for a missing key, and the check below treats it as "no timer".
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)

        Log.d(TAG, "检查定时器状态 - startTime: $startTime, duration: $duration")

        // Both values must be positive: start 1,000,000 with duration 600,000 at now 1,300,000
        // gives elapsed 300,000 and remaining 300,000, so a 5-minute countdown restarts.
        if (startTime > 0 && duration > 0) {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - startTime
            // The remaining time comes from the wall clock, so time spent in the background counts
            // toward the timer.
            val remaining = duration - elapsed

            if (remaining > 0) {
                // 计算已过去的时间
                Log.d(TAG, "恢复定时器，开始时间: $startTime, 当前时间: $currentTime, 已过去: ${elapsed / TIMER_MILLIS_TO_SECOND}秒, 剩余时间: ${remaining / TIMER_MILLIS_TO_SECOND}秒")
                // Called on every init and resume; restoreTimer cancels any earlier countdown
                // first, so they never stack.
                restoreTimer(remaining)
            } else {
                // 定时器时间已到，暂停播放
                Log.d(TAG, "定时器时间已到，暂停播放")
                // A timer that ran out while away pauses only the mixer, not the playlist manager.
                audioMixerManager.pauseAll()
                isPlaying = false
                // Clearing the keys keeps the next resume from pausing playback again for the same
                // timer.
                clearTimerState()
                // 更新显示
                updateTimerDisplay()
            }
        } else {
            // 没有有效的定时器状态，取消定时器
            Log.d(TAG, "没有有效的定时器状态，取消定时器")
            // cancelTimer also hides the countdown text and clears the keys.
            cancelTimer()
        }
    }

    /**
     * 恢复定时器（倒计时）
     */
    private fun restoreTimer(remainingTime: Long) {
        // Cancels any running countdown so only one can tick and call pauseAll.
        countDownTimer?.cancel()

        Log.d(TAG, "恢复定时器倒计时: ${remainingTime / TIMER_MILLIS_TO_SECOND}秒")

        // Ticks once a second; the first tick comes right after start, so the text appears at
        // once.
        countDownTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Same minutes and seconds split as updateTimerDisplay: 90,000 ms shows "01:30".
                val minutes = (millisUntilFinished / TIMER_MILLIS_TO_MINUTE).toInt()
                val seconds = ((millisUntilFinished / TIMER_MILLIS_TO_SECOND) % 60).toInt()
                val timeText = String.format(TIMER_TIME_FORMAT, minutes, seconds)
                updateTimerText(timeText)
                Log.d(TAG, "定时倒计时: ${minutes}分${seconds}秒")
            }

            // The keys are cleared when the countdown ends, so a later resume does not fire it
            // again.
            override fun onFinish() {
                // 定时时间到，暂停播放
                Log.d(TAG, "定时时间到，暂停播放")
                audioMixerManager.pauseAll()
                isPlaying = false
                clearTimerState()
                updateTimerDisplay()
            }
        }

        // Started after assignment, so cancelTimer can always reach the running instance through
        // countDownTimer.
        countDownTimer?.start()
    }

    /**
     * 更新定时显示
     */
    internal fun updateTimerDisplay() {
        // 从 MMKV 获取定时器状态
        val startTime = timerKv.decodeLong(KEY_TIMER_START_TIME, 0L)
        // Reads the same keys as restoreTimerState but only draws the text; it never starts or
        // stops a countdown.
        val duration = timerKv.decodeLong(KEY_TIMER_DURATION, 0L)

        // Missing or zero values hide the text.
        if (startTime > 0 && duration > 0) {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - startTime
            val remaining = duration - elapsed

            // A remaining time of 0 or less hides the text rather than showing "00:00".
            if (remaining > 0) {
                val minutes = (remaining / TIMER_MILLIS_TO_MINUTE).toInt()
                val seconds = ((remaining / TIMER_MILLIS_TO_SECOND) % 60).toInt()
                val timeText = String.format(TIMER_TIME_FORMAT, minutes, seconds)
                updateTimerText(timeText)
            } else {
                // An empty string is what hides the countdown view in updateTimerText.
                updateTimerText("")
            }
        } else {
            updateTimerText("")
        }
    }

    /**
     * 更新定时文本显示
     */
    internal fun updateTimerText(timeText: String) {
        // binding 为空时跳过更新
        if (_binding == null) {
            // _binding comes from BaseActivity; timer callbacks can arrive after it is cleared, so
            // this guard is what keeps mDatabind from being touched then.
            Log.d(TAG, "updateTimerText: binding is null, skipping update")
            return
        }
        
        // An empty string hides the view, any other text shows it.
        if (timeText.isNotEmpty()) {
            mDatabind.tvTimerCountdown.text = timeText
            mDatabind.tvTimerCountdown.visibility = View.VISIBLE
        } else {
            mDatabind.tvTimerCountdown.visibility = View.GONE
        }
    }

    /**
     * 取消定时器
     */
    private fun cancelTimer() {
        Log.d(TAG, "取消定时器")
        // Cancel before nulling so the old countdown cannot still reach onFinish.
        countDownTimer?.cancel()
        countDownTimer = null
        clearTimerState()
        // Hides the countdown text straight away.
        updateTimerText("")
    }

    /**
     * 清除定时器状态
     */
    internal fun clearTimerState() {
        Log.d(TAG, "清除定时器状态")
        // Removes the start time and duration together, so a restore never sees just one of them.
        timerKv.removeValueForKey(KEY_TIMER_START_TIME)
        timerKv.removeValueForKey(KEY_TIMER_DURATION)
        // commit comes from the SharedPreferences-style interface MMKV implements and runs after
        // both removals.
        timerKv.commit()
        Log.d(TAG, "定时器状态已清除")
    }

    /**
     * 处理底部导航栏在不同手机上的系统导航栏适配
     */
    private fun applyWindowInsetsForBottomNavigation() {
        // The listener goes on the root so it receives the window insets dispatched to this
        // screen.
        val rootView = mDatabind.root
        
        // 监听 WindowInsets 变化，处理底部导航栏适配
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            
            // 获取底部导航栏容器
            val bottomNavBar = mDatabind.root.findViewById<android.view.View>(R.id.bottom_navigation_bar)
            // The navigation bar is looked up inside the callback; if the layout has no view with
            // that id, nothing changes.
            bottomNavBar?.let { navBar ->
                // 如果底部有系统导航栏（手势导航或3按钮导航），添加底部内边距
                if (navigationBars.bottom > 0) {
                    // 保存原始 padding（只在第一次设置）
                    if (navBar.tag == null) {
                        // The first pass with a visible system bar stores the layout's own bottom
                        // padding in the view's tag.
                        val originalPaddingBottom = navBar.paddingBottom
                        navBar.tag = originalPaddingBottom
                    }
                    
                    // Always adds to the stored original, not the current padding, so repeated
                    // dispatches do not accumulate: original 8 px plus a 48 px bar stays 56 px,
                    // not 104.
                    val originalPaddingBottom = navBar.tag as? Int ?: navBar.paddingBottom
                    val newPaddingBottom = originalPaddingBottom + navigationBars.bottom
                    navBar.setPadding(
                        navBar.paddingLeft,
                        navBar.paddingTop,
                        navBar.paddingRight,
                        newPaddingBottom
                    )
                } else {
                    // 没有系统导航栏时，恢复原始 padding
                    (navBar.tag as? Int)?.let { originalPadding ->
                        navBar.setPadding(
                            navBar.paddingLeft,
                            navBar.paddingTop,
                            navBar.paddingRight,
                            originalPadding
                        )
                    }
                }
            }
            
            // Insets are returned unconsumed so child views can still react to them.
            insets
        }
        
        // 触发初始 insets 应用
        ViewCompat.requestApplyInsets(rootView)
    }

}
