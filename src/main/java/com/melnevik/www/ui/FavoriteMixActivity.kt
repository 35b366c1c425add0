/*
 * Shows the user's saved sound mixes in a list and starts one playing when it is tapped. init sets
 * up the title bar and the adapter and requests the mixes, and onResume requests them again.
 * createObserver passes each result from RemixViewModel through handleFavoriteMixesResponse, which
 * shows either the list or the empty image. Tapping a mix converts its sounds, stops the shared
 * AudioMixerManager and adds each sound. It then schedules the volumes and a resume on the main
 * looper, opens RemixPlayActivity and finishes this screen.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityFavoriteMixLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.ui.fragment.adapter.FavoriteMixAdapter
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.vm.RemixViewModel

class FavoriteMixActivity : BaseActivity<ActivityFavoriteMixLayoutBinding>() {

    companion object {
        /**
         * Read back in onBackPressed; a caller that keeps the default false gets the MainActivity
         * route on back.
         */
        private const val EXTRA_FROM_REMIX_PLAY = "from_remix_play"

        fun startActivity(context: Context, fromRemixPlay: Boolean = false) {
            val intent = Intent(context, FavoriteMixActivity::class.java).apply {
                putExtra(EXTRA_FROM_REMIX_PLAY, fromRemixPlay)
            }
            context.startActivity(intent)
        }

        // The player saved or deleted a mix. This list reloads in every onResume, so coming back
        // to it shows the change; nothing has to be kept here.
        fun setSaveSuccess() {}
        fun setDeleteSuccess() {}
    }

    override fun getLayoutId(): Int = R.layout.activity_favorite_mix_layout

    private val viewModel: RemixViewModel by viewModels()
    private lateinit var adapter: FavoriteMixAdapter

    /**
     * The third parseState callback, like a failed or empty response further on, shows the empty
     * image; the first callback does nothing.
     */
    override fun createObserver() {
        viewModel.favoriteSoundMixesResult.observe(this) { resultState ->
            parseState(resultState, {
            }, { response ->
                handleFavoriteMixesResponse(response)
            }, {
                showEmptyState()
            })
        }
    }

    override fun init() {
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()

        mDatabind.titleBar.setTitle(getString(R.string.mix_list))
        setupRecyclerView()
        loadFavoriteMixes()
    }

    override fun onResume() {
        super.onResume()
        // 每次返回时刷新数据，反映最新的收藏状态
        loadFavoriteMixes()
    }

    override fun onBackPressed() {
        // 检查是否从 RemixPlayActivity 跳转过来的
        val fromRemixPlay = intent.getBooleanExtra(EXTRA_FROM_REMIX_PLAY, false)
        
        if (fromRemixPlay) {
            // 从 RemixPlayActivity 跳转过来的，直接返回，不切换底部 tab
            super.onBackPressed()
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else {
            // 从其他地方跳转过来的，返回时切换到 MainActivity 并显示"我"的 fragment
            super.onBackPressed()
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
            // delivers this intent to it, with show_mine_fragment set to true.
            val intent =
                Intent(this, MainActivity::class.java).apply { // 添加额外参数，指示显示"我"的fragment
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("show_mine_fragment", true)
                }
            startActivity(intent)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            finish()
        }
    }

    private fun setupRecyclerView() {
        // The adapter starts with an empty list, which showMixes later fills through updateData; a
        // tap passes the mix to playMix.
        adapter = FavoriteMixAdapter(mutableListOf()) { mix ->
            playMix(mix)
        }

        mDatabind.recyclerFavoriteMixes.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FavoriteMixActivity.adapter
        }
    }

    private fun playMix(mix: AppUserSoundMixVO) {
        // 转换为SleepSoundBean列表
        val soundBeans = mix.sounds.map { sound ->
            SleepSoundBean(
                id = sound.soundId.toString(),
                name = sound.soundName,
                iconUrl = sound.iconUrl,
                audioUrl = sound.audioUrl,
                sortOrder = 0,
                category = ""
            )
        }

        // 切换到组合播放模式
        PlaybackModeHolder.switchToRemix()
        
        // 先停止所有之前的音频
        val audioMixerManager = AudioMixerManager.getInstance()
        // Stopping first clears sounds from an earlier mix before this mix's sounds are added.
        audioMixerManager.stopAll()
        
        // 将音频添加到AudioMixerManager
        Log.d("FavoriteMixActivity", "========== 开始添加音频到 AudioMixerManager ==========")
        Log.d("FavoriteMixActivity", "需要添加的音频总数: ${soundBeans.size}")
        soundBeans.forEachIndexed { index, sound ->
            Log.d("FavoriteMixActivity", "准备添加音频[$index]: ${sound.name}, ID: ${sound.id}, URL: ${sound.audioUrl}")
        }
        
        val addedAudios = mutableListOf<SleepSoundBean>()
        soundBeans.forEachIndexed { index, sound ->
            Log.d("FavoriteMixActivity", "正在添加音频[$index]: ${sound.name}, ID: ${sound.id}")
            // Only when result.first is true is the sound counted as added and given a volume;
            // otherwise it is just logged.
            val result = audioMixerManager.toggleAudio(sound)
            if (result.first) {
                addedAudios.add(sound)
                // 根据 API 返回的音量值设置
                val targetVolume = mix.sounds.find { it.soundId.toString() == sound.id }?.volume?.toFloat() ?: 1.0f
                Log.d("FavoriteMixActivity", "✓ 音频[$index]添加成功: ${sound.name}, 音量: $targetVolume")
                // 延迟设置音量
                Handler(Looper.getMainLooper()).postDelayed({
                    audioMixerManager.setVolume(sound.id, targetVolume)
                    Log.d("FavoriteMixActivity", "已设置音频[$index]音量: ${sound.name}, volume=$targetVolume")
                }, 100)
            } else {
                Log.e("FavoriteMixActivity", "✗ 音频[$index]添加失败: ${sound.name}, ID: ${sound.id}, URL: ${sound.audioUrl}")
            }
        }
        
        Log.d("FavoriteMixActivity", "========== 音频添加完成 ==========")
        Log.d("FavoriteMixActivity", "期望添加: ${soundBeans.size}, 实际添加成功: ${addedAudios.size}")
        // A mismatch is only logged; the player below still receives all of soundBeans, including
        // sounds that failed to add.
        if (addedAudios.size != soundBeans.size) {
            Log.w("FavoriteMixActivity", "⚠️ 部分音频添加失败！")
            Log.w("FavoriteMixActivity", "期望的音频: ${soundBeans.map { "${it.name}(ID:${it.id})" }}")
            Log.w("FavoriteMixActivity", "实际添加的音频: ${addedAudios.map { "${it.name}(ID:${it.id})" }}")
        }
        // 验证 AudioMixerManager 中的音频数量
        val mixerAudios = audioMixerManager.getPlayingAudios()
        Log.d("FavoriteMixActivity", "AudioMixerManager 中的音频列表: ${mixerAudios.map { "${it.name}(ID:${it.id})" }}")
        Log.d("FavoriteMixActivity", "AudioMixerManager 中的音频数量: ${mixerAudios.size}")
        
        // 使用Handler延迟调用resumeAll
        Handler(Looper.getMainLooper()).postDelayed({
            audioMixerManager.resumeAll()
        }, 200)
        
        // 直接跳转到播放页面
        RemixPlayActivity.startActivity(
            context = this,
            playingAudios = soundBeans,
            isPlaying = true,
            fromFavoriteMix = true,
            mixId = mix.id.toInt(),
        )
        // The posted callbacks use only the mixer and the sound data, so they still run after this
        // screen finishes.
        finish()
    }

    private fun loadFavoriteMixes() {
        viewModel.getFavoriteSoundMixes()
    }

    private fun handleFavoriteMixesResponse(response: ApiResponse<List<AppUserSoundMixVO>>) {
        parseResponse(response, { mixes ->
            if (mixes.isNullOrEmpty()) {
                showEmptyState()
            } else {
                showMixes(mixes)
            }
        }, {
            showEmptyState()
        })
    }

    private fun showMixes(mixes: List<AppUserSoundMixVO>) {
        // Both views are switched on every call, so the empty image left by an earlier result is
        // hidden.
        mDatabind.recyclerFavoriteMixes.visibility = View.VISIBLE
        mDatabind.ivEmpty.visibility = View.GONE
        adapter.updateData(mixes)
    }

    private fun showEmptyState() {
        // The adapter keeps its old items; they show again only after showMixes replaces them.
        mDatabind.recyclerFavoriteMixes.visibility = View.GONE
        mDatabind.ivEmpty.visibility = View.VISIBLE
    }
}
