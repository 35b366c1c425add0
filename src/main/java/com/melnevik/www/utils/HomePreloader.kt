/*
 * Fetches home-page data ahead of time and hands each result out once. preload runs four requests
 * in parallel on the IO dispatcher, keeps only successful responses in volatile fields, then,
 * given a context, queues Glide preloads for recommended-playlist covers and the user's avatar.
 * The take methods each return their stored response and clear it, so they yield null before
 * preload stores a value and after the first take. A finished attempt, even a failed one, makes
 * later preload calls return at once.
 */
package com.melnevik.www.utils

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.app.bean.PersonalInfoBean
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.net.repository.NetRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 首页数据预加载器
 * 同时预加载播放列表封面和用户头像图片到 Glide 缓存
 */
object HomePreloader {

    /** 首页播放列表预加载结果 */
    @Volatile
    private var playlistsResponse: ApiResponse<List<PlaylistBean>>? = null

    /** 首页推荐歌单预加载结果 */
    @Volatile
    private var recommendPlaylistsResponse: ApiResponse<List<PlaylistBean>>? = null

    /** Remix 助眠声音预加载结果 */
    @Volatile
    private var sleepSoundsResponse: ApiResponse<List<SleepSoundBean>>? = null

    /** 用户资料预加载结果（"我的"页头像等） */
    @Volatile
    private var profileResponse: ApiResponse<PersonalInfoBean>? = null

    /** 是否正在预加载 */
    @Volatile
    private var isPreloading = false

    /** 预加载是否已完成 */
    @Volatile
    private var preloadDone = false

    /**
     * 开始预加载首页数据
     * @param context 上下文（用于预加载图片到 Glide 缓存）
     */
    suspend fun preload(context: Context? = null) {
        withContext(Dispatchers.IO) {
            // preloadDone is never reset, so after the first attempt finishes, later calls do
            // nothing, even if that attempt stored nothing.
            if (isPreloading || preloadDone) return@withContext
            isPreloading = true

            try {
                val repo = NetRepository()
                // Login state is read once before the requests start. It decides whether the
                // profile request is sent at all.
                val isLogged = CacheUtil.getLoginInfo() != null
                coroutineScope {
                    val playlistsDeferred = async {
                        // runCatching turns a thrown request into null, so one failing request
                        // does not make the coroutineScope cancel its siblings.
                        runCatching { repo.getPlaylistsList(null) }.getOrNull()
                    }
                    val recommendDeferred = async {
                        runCatching { repo.getRecommendPlaylists() }.getOrNull()
                    }
                    val sleepSoundsDeferred = async {
                        runCatching { repo.getSleepSoundsList(null) }.getOrNull()
                    }
                    val profileDeferred = async {
                        // 未登录时跳过用户资料
                        if (isLogged) {
                            runCatching { repo.profile() }.getOrNull()
                        } else null
                    }

                    // Results are awaited in this order, but all four requests already run at the
                    // same time. A null or unsuccessful result leaves its field unchanged.
                    val playlists = playlistsDeferred.await()
                    if (playlists?.isSucces == true) playlistsResponse = playlists

                    val recommend = recommendDeferred.await()
                    if (recommend?.isSucces == true) recommendPlaylistsResponse = recommend

                    val sleepSounds = sleepSoundsDeferred.await()
                    if (sleepSounds?.isSucces == true) sleepSoundsResponse = sleepSounds

                    // When logged out, profileDeferred has already completed with null, so this
                    // return skips only the await and the profile store.
                    if (!isLogged) return@coroutineScope

                    val profile = profileDeferred.await()
                    if (profile?.isSucces == true) profileResponse = profile
                }

                // 数据拿到后，用 Glide 预加载图片到缓存
                context?.let { preloadImages(it) }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                isPreloading = false
                // Set in finally, so an exception still ends the attempt as done.
                preloadDone = true
            }
        }
    }

    /**
     * 预加载推荐歌单封面和用户头像到 Glide 缓存
     */
    private fun preloadImages(context: Context) {
        try {
            // The application context keeps the preload requests tied to the app's lifecycle
            // rather than a screen's.
            val appContext = context.applicationContext
            // 预加载推荐歌单封面
            recommendPlaylistsResponse?.data?.forEach { bean ->
                bean.coverUrl?.let { url ->
                    try {
                        // Each cover has its own try, so one bad URL does not stop the rest. Glide
                        // caches transformed results per transformation, so only later loads that
                        // also use centerCrop reuse the transformed copy.
                        Glide.with(appContext).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false)
                            .centerCrop()
                            .preload()
                    } catch (e: Exception) { e.printStackTrace() }
                }
            }
            // 预加载用户头像（圆形裁剪）
            profileResponse?.data?.avatar?.let { avatarUrl ->
                if (avatarUrl.isNotEmpty()) {
                    // The avatar is preloaded with circleCrop, so the screen showing it must use
                    // the same transformation to reuse the cached result.
                    try {
                        Glide.with(appContext).load(avatarUrl)
                            .circleCrop()
                            .preload()
                    } catch (e: Exception) { e.printStackTrace() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取预加载的助眠声音数据（只获取一次，获取后即清除）
     */
    fun takeSleepSounds(): ApiResponse<List<SleepSoundBean>>? {
        // Read-then-clear: the first call gets the stored response and every later call gets null
        // until preload stores another.
        val result = sleepSoundsResponse
        sleepSoundsResponse = null
        return result
    }

    /**
     * 获取预加载的播放列表数据（只获取一次，获取后即清除）
     */
    fun takePlaylists(): ApiResponse<List<PlaylistBean>>? {
        val result = playlistsResponse
        playlistsResponse = null
        return result
    }

    /**
     * 获取预加载的推荐歌单数据（只获取一次，获取后即清除）
     */
    fun takeRecommendPlaylists(): ApiResponse<List<PlaylistBean>>? {
        val result = recommendPlaylistsResponse
        recommendPlaylistsResponse = null
        return result
    }

    /**
     * 获取预加载的用户资料数据（只获取一次，获取后即清除）
     * @return 预加载结果；没有结果或已被取走时返回 null
     */
    fun takeProfile(): ApiResponse<PersonalInfoBean>? {
        // Null also when the user was logged out during preload, or when the profile request
        // failed.
        val result = profileResponse
        profileResponse = null
        return result
    }

}
