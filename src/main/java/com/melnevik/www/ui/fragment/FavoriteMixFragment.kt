/*
 * Lists the user's favorite sound mixes and, when one is tapped, plays all of its sounds together
 * and opens the remix playback screen. init builds the adapter and requests the list from the view
 * model. createObserver hands each result to handleFavoriteMixesResponse, which either fills the
 * list or shows the empty image. onResume requests the list again. playMix stops current audio,
 * starts each sound, sets volumes and resumes playback on delayed main-thread posts, then launches
 * the player activity.
 */
package com.melnevik.www.ui.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentFavoriteMixLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.ui.RemixPlayActivity
import com.melnevik.www.ui.fragment.adapter.FavoriteMixAdapter
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.vm.RemixViewModel

class FavoriteMixFragment :
    BaseFragment<FragmentFavoriteMixLayoutBinding>(FragmentFavoriteMixLayoutBinding::inflate) {

    companion object {
        fun newInstance() = FavoriteMixFragment()
    }

    private val viewModel: RemixViewModel by viewModels()
    private lateinit var adapter: FavoriteMixAdapter

    override fun init() {
        setupRecyclerView()
        loadFavoriteMixes()
    }

    override fun createObserver() {
        // The loading callback is empty. A failure at this level shows the empty image, the same
        // as a failed or empty response.
        viewModel.favoriteSoundMixesResult.observe(viewLifecycleOwner) { state ->
            parseState(state, {
            },
                onSuccess = { response ->
                    handleFavoriteMixesResponse(response)
                },
                onError = {
                    showEmptyState()
                })
        }
    }

    /**
     * The list is fetched again on every resume, so it reflects changes made while another screen
     * was shown.
     */
    override fun onResume() {
        super.onResume()
        // ä»è¯¦æƒ…é¡µè¿”å›æ—¶åˆ·æ–°æ”¶è—åˆ—è¡¨
        loadFavoriteMixes()
    }

    private fun setupRecyclerView() {
        // The adapter starts with an empty list and gets rows through updateData. A tap on a row
        // goes straight to playMix.
        adapter = FavoriteMixAdapter(mutableListOf()) { mix ->
            playMix(mix)
        }

        mDatabind.recyclerFavoriteMixes.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@FavoriteMixFragment.adapter
        }
    }

    private fun loadFavoriteMixes() {
        viewModel.getFavoriteSoundMixes()
    }

    private fun handleFavoriteMixesResponse(response: ApiResponse<List<AppUserSoundMixVO>>) {
        parseResponse(response, onSuccess = { mixes ->
            when {
                // Null and empty data are treated alike, so the list is hidden and the empty image
                // shown.
                mixes.isNullOrEmpty() -> {
                    showEmptyState()
                }

                else -> {
                    showMixes(mixes)
                }
            }
        }, onError = {
            showEmptyState()
        })
    }

    private fun showMixes(mixes: List<AppUserSoundMixVO>) {
        mDatabind.recyclerFavoriteMixes.visibility = View.VISIBLE
        mDatabind.ivEmpty.visibility = View.GONE
        // showEmptyState never clears the adapter, so earlier rows stay in it while the list is
        // hidden.
        adapter.updateData(mixes)
    }

    private fun showEmptyState() {
        mDatabind.recyclerFavoriteMixes.visibility = View.GONE
        mDatabind.ivEmpty.visibility = View.VISIBLE
    }

    private fun playMix(mix: AppUserSoundMixVO) {
        // å°† SoundItemVO è½¬æ¢ä¸º SleepSoundBean
        val sounds = mix.sounds.map {
            // The id is turned into a string because the mixer is keyed by that string. The last
            // two positional arguments fill the remaining constructor fields.
            SleepSoundBean(
                id = it.soundId.toString(),
                name = it.soundName,
                iconUrl = it.iconUrl,
                audioUrl = it.audioUrl,
                0,
                ""
            )
        }

        // åˆ‡æ¢åˆ°æ··éŸ³æ¨¡å¼
        PlaybackModeHolder.switchToRemix()

        // é€šè¿‡AudioMixerManagerè¿›è¡ŒéŸ³é¢‘åˆ‡æ¢å’Œæ’­æ”¾
        val audioMixerManager = AudioMixerManager.getInstance()

        // åœæ­¢æ‰€æœ‰å½“å‰æ’­æ”¾çš„éŸ³é¢‘
        audioMixerManager.stopAll()

        // é€ä¸ªæ’­æ”¾ç»„åˆä¸­çš„éŸ³æ•ˆ
        sounds.forEach { sound ->
            val (isPlaying, _) = audioMixerManager.toggleAudio(sound)

            // å¦‚æœå¼€å§‹æ’­æ”¾ï¼Œè®¾ç½®éŸ³é‡
            if (isPlaying) {
                // The volume is found by matching the string id back to the mix entry; for example
                // soundId 7 gives "7". A missing entry or null volume falls back to 1.0f.
                val volume =
                    mix.sounds.find { it.soundId.toString() == sound.id }?.volume?.toFloat() ?: 1.0f
                // å»¶è¿Ÿè®¾ç½®éŸ³é‡ï¼Œç¡®ä¿æ’­æ”¾å™¨å·²ç»å‡†å¤‡å¥½
                Handler(Looper.getMainLooper()).postDelayed({
                    // This runs on the main thread 100 ms after the sound was toggled on.
                    audioMixerManager.setVolume(sound.id, volume)
                }, 100)
            }
        }

        // ç¡®ä¿æ‰€æœ‰éŸ³é¢‘éƒ½å‡†å¤‡å¥½åå†å¼€å§‹æ’­æ”¾
        Handler(Looper.getMainLooper()).postDelayed({
            // The 200 ms delay puts this after the 100 ms volume posts on the same main looper, so
            // volumes are set before playback resumes.
            audioMixerManager.resumeAll()
        }, 200)

        // è·³è½¬åˆ°æ··éŸ³æ’­æ”¾é¡µé¢
        RemixPlayActivity.startActivity(requireActivity(), sounds, true, true, mix.id.toInt())
    }
}
