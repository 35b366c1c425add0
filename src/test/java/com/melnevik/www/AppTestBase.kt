package com.melnevik.www

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melnevik.www.net.bean.entity.LoginDataBean
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.utils.PlaylistPlayerManager
import com.test.jepacklearn.utils.CacheUtil
import host.Host
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Each test runs the app as the start command does: the replacement server in-process on
 * 127.0.0.1, the address setting pointed at it, and the launcher activity under the host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
abstract class AppTestBase {
    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("app.server.url", it.baseUrl()) }
        }
        private var lastPhone = 13900000000L
        fun newPhone() = (++lastPhone).toString()
    }

    lateinit var host: Host

    @Before
    fun startHost() {
        server
        host = Host()
        CacheUtil.setPrivacyAgreementAccepted(true)
    }

    @After
    fun stopPlayers() {
        // The players are process-wide singletons, which outlive each test's application.
        PlaylistPlayerManager.getInstance().stop()
        AudioMixerManager.getInstance().stopAll()
        PlaybackModeHolder.setMode(PlaybackModeHolder.Mode.NONE)
        // what the screens posted runs first, as the looper runs it before a destroy comes in
        shadowOf(Looper.getMainLooper()).idle()
        host.stack.asReversed().forEach { it.pause().stop().destroy() }
        // stop() runs on the main looper, whose queue Robolectric drops between tests
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A new user logged in on the server, kept as LoginActivity keeps a login. */
    fun login(mobile: String = newPhone()): LoginDataBean {
        post("/api/v1/app/auth/sms/code", "mobile" to mobile)
        val data = post("/api/v1/app/auth/login/sms", "mobile" to mobile, "code" to server.smsCode(mobile))
        val bean = Gson().fromJson(data, LoginDataBean::class.java)
        CacheUtil.setLoginInfo(bean)
        CacheUtil.setToken(bean.tokenInfo.accessToken)
        return bean
    }

    private fun post(path: String, vararg form: Pair<String, String>): String {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.baseUrl() + path).post(body).build()
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject.get("data").toString()
        }
    }

    /** The server's answer (code, msg, data) to a call made as the user with this token. */
    fun api(token: String, method: String, path: String, json: String? = null): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $token")
            .method(method, json?.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Starts the app from its launcher and waits for the main screen. */
    fun launchToMain() {
        host.launch()
        waitUntil { host.top() is com.melnevik.www.ui.MainActivity }
        host.waitMs(500)
    }

    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        var waited = 0L
        while (!condition() && waited < timeoutMs) {
            host.waitMs(100)
            waited += 100
        }
        assertTrue("condition not met in $timeoutMs ms", condition())
    }
}
