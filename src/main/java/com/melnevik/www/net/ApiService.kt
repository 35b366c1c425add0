/*
 * Declares the Retrofit endpoints the app calls on its server, covering authentication, user
 * profile, healing content, playlists, stories, sleep sounds, chat and version checks. Every
 * method is a suspend function, so callers invoke it from a coroutine and get the decoded body or
 * an exception. All but one return ApiEncryptionResponse, which callers unpack themselves. The
 * streaming chat method lambChat returns the raw ResponseBody and is marked @Streaming so the body
 * is not buffered in memory, and NetInterceptor leaves such bodies unread. Headers such as the
 * bearer token are not declared here; HeaderInterceptor adds them.
 */
package com.melnevik.www.net

import com.melnevik.www.net.bean.ApiEncryptionResponse
import com.melnevik.www.net.bean.req.AppAssessmentResultForm
import com.melnevik.www.net.bean.req.AppFeedbackForm
import com.melnevik.www.net.bean.req.AppUserProfileForm
import com.melnevik.www.net.bean.req.AppUserSoundMixForm
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit builds the implementation at runtime: each method annotation gives the HTTP verb and
 * path, and each parameter annotation says where that argument goes.
 */
interface ApiService {



    companion object {
        /**
         * Base address for the Retrofit client. Every endpoint path below starts with a slash, so
         * Retrofit resolves it from the host root, and a path segment added here would be dropped
         * rather than prefixed.
         */
        const val SERVER_URL =  "https://api.sleepapp.example"
    }


    // ==================== 认证相关 ====================

    @FormUrlEncoded
    @POST("/api/v1/app/auth/sms/code")
    suspend fun smsCode(@Field("mobile") mobile: String): ApiEncryptionResponse

    /**
     * Form-encoded like smsCode, so mobile and code travel as fields in the request body rather
     * than in the query string.
     */
    @FormUrlEncoded
    @POST("/api/v1/app/auth/login/sms")
    suspend fun smsLogin(@Field("mobile") mobile: String, @Field("code") code: String): ApiEncryptionResponse

    /**
     * Takes no arguments, so the only per-user data sent is in the headers that HeaderInterceptor
     * adds.
     */
    @DELETE("/api/v1/app/auth/logout")
    suspend fun logout(): ApiEncryptionResponse

    // ==================== 用户相关 ====================

    @GET("/api/v1/app/users/profile")
    suspend fun profile(): ApiEncryptionResponse

    /**
     * The form is serialized into the request body by whatever converter is configured on the
     * Retrofit instance.
     */
    @PUT("/api/v1/app/users/profile")
    suspend fun updateProfile(@Body form: AppUserProfileForm): ApiEncryptionResponse

    @DELETE("/api/v1/app/users/delete")
    suspend fun usersDelete(): ApiEncryptionResponse

    @GET("/api/v1/app/healing/daily-quote/today")
    suspend fun getDailyQuoteToday(): ApiEncryptionResponse

    /**
     * Retrofit omits null query values, so the default keyword of null leaves that parameter out
     * of the URL. Passing null for pageNum or pageSize drops it the same way, and the defaults
     * request page 1 with 20 items.
     */
    @GET("/api/v1/app/healing/articles/page")
    suspend fun getHealingArticlesPage(
        @Query("pageNum") pageNum: Long? = 1L,
        @Query("pageSize") pageSize: Long? = 20L,
        @Query("keyword") keyword: String? = null
    ): ApiEncryptionResponse

    /**
     * The {id} placeholder is replaced by the argument; for example, id 42 gives
     * /api/v1/app/healing/articles/42.
     */
    @GET("/api/v1/app/healing/articles/{id}")
    suspend fun getHealingArticleDetail(@Path("id") id: Long): ApiEncryptionResponse

    /**
     * Uses the same paging defaults as the article page but has no keyword parameter.
     */
    @GET("/api/v1/app/healing/assessments")
    suspend fun getHealingAssessments(
        @Query("pageNum") pageNum: Long? = 1L,
        @Query("pageSize") pageSize: Long? = 20L
    ): ApiEncryptionResponse

    @GET("/api/v1/app/healing/assessments/{id}")
    suspend fun getHealingAssessmentDetail(@Path("id") id: Long): ApiEncryptionResponse

    @GET("/api/v1/app/healing/assessments/{id}/questions")
    suspend fun getHealingAssessmentQuestions(@Path("id") id: Long): ApiEncryptionResponse

    /**
     * The assessment id goes into the path and the form into the request body.
     */
    @POST("/api/v1/app/healing/assessments/{id}/result")
    suspend fun submitHealingAssessmentResult(
        @Path("id") id: Long,
        @Body form: AppAssessmentResultForm
    ): ApiEncryptionResponse

    @POST("/api/v1/app/feedbacks")
    suspend fun submitFeedback(
        @Body form: AppFeedbackForm
    ): ApiEncryptionResponse

    @Multipart
    @POST("/api/v1/app/files")
    suspend fun uploadFile(@Part file: MultipartBody.Part): ApiEncryptionResponse

    /**
     * As with the other keyword searches, a null keyword is left out of the URL entirely.
     */
    @GET("/api/v1/app/playlists/list")
    suspend fun getPlaylistsList(@Query("keyword") keyword: String? = null): ApiEncryptionResponse

    @GET("/api/v1/app/playlists/hot-keywords")
    suspend fun getHotKeywords(): ApiEncryptionResponse

    @GET("/api/v1/app/playlists/recommend")
    suspend fun getRecommendPlaylists(): ApiEncryptionResponse

    /**
     * Favoriting and unfavoriting share this path and differ only in the HTTP verb, POST here and
     * DELETE below.
     */
    @POST("/api/v1/app/playlists/favorites/{playlistId}")
    suspend fun favoritePlaylist(@Path("playlistId") playlistId: Long): ApiEncryptionResponse

    @DELETE("/api/v1/app/playlists/favorites/{playlistId}")
    suspend fun unFavoritePlaylist(@Path("playlistId") playlistId: Long): ApiEncryptionResponse

    @GET("/api/v1/app/playlists/favorites")
    suspend fun getFavoritePlaylists(): ApiEncryptionResponse

    @GET("/api/v1/app/stories/list")
    suspend fun getStoriesList(@Query("keyword") keyword: String? = null): ApiEncryptionResponse

    @GET("/api/v1/app/stories/{storyId}/detail")
    suspend fun getStoryDetail(@Path("storyId") storyId: Long): ApiEncryptionResponse

    /**
     * Follows the same POST and DELETE pairing on one path as the playlist favorites.
     */
    @POST("/api/v1/app/stories/favorites/{storyId}")
    suspend fun favoriteStory(@Path("storyId") storyId: Long): ApiEncryptionResponse

    @DELETE("/api/v1/app/stories/favorites/{storyId}")
    suspend fun unFavoriteStory(@Path("storyId") storyId: Long): ApiEncryptionResponse

    @GET("/api/v1/app/stories/favorites")
    suspend fun getFavoriteStories(): ApiEncryptionResponse

    @GET("/api/v1/app/sleep-sounds/list")
    suspend fun getSleepSoundsList(@Query("keyword") keyword: String? = null): ApiEncryptionResponse

    @GET("/api/v1/app/sleep-sounds/mix/favorites")
    suspend fun getFavoriteSoundMixes(): ApiEncryptionResponse

    @POST("/api/v1/app/sleep-sounds/mix")
    suspend fun saveSoundMix(@Body form: AppUserSoundMixForm): ApiEncryptionResponse

    @DELETE("/api/v1/app/sleep-sounds/mix/{mixId}")
    suspend fun deleteSoundMix(@Path("mixId") mixId: Int): ApiEncryptionResponse

    /**
     * 对话接口
     */
    @Streaming
    @GET("/api/v1/app/agent/lambChat")
    suspend fun lambChat(@Query("message") message: String): ResponseBody

    @GET("/api/v1/app/version/check")
    suspend fun checkAppVersion(): ApiEncryptionResponse
}
