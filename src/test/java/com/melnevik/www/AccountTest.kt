/*
 * Drives the account screens end to end: the host launches the app, taps and types into views
 * found by id or text, and the in-process server from AppTestBase issues SMS codes, keeps profiles
 * and records feedback that the tests read back. Tests either log in through the SMS screen or
 * call login() first, then reach the Mine tab through openMine(). Each test checks up to three
 * things: what the screens and toasts show, what CacheUtil holds, and what the server answers for
 * the cached token. waitUntil polls in 100 ms host steps for network results, and short waitMs
 * pauses keep repeated taps on one control apart.
 */
package com.melnevik.www

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.melnevik.www.dialog.DeleteAccountDialog
import com.melnevik.www.dialog.LoginOutDialog
import com.melnevik.www.ui.AboutUsActivity
import com.melnevik.www.ui.FeedbackActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.MyFavoriteActivity
import com.melnevik.www.ui.PersionalInfoActivity
import com.melnevik.www.ui.SettingActivity
import com.melnevik.www.ui.WebViewActivity
import com.melnevik.www.utils.Utils
import com.test.jepacklearn.utils.CacheUtil
import host.Host
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTestBase() {
    /**
     * A getter, so each access returns the application Robolectric built for the running test; it
     * resolves the string resources that screens and toasts are compared against.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Null when no view matches or the view is not a TextView, so assertions compare with null
     * instead of throwing.
     */
    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    /**
     * Only the most recent toast counts, so an earlier toast cannot satisfy a later check.
     */
    private fun toastIs(resId: Int) = assertEquals(app.getString(resId), Host.lastToast())

    /** The server's answer to a profile request with this token: its code and data. */
    private fun serverProfile(token: String): JsonObject = api(token, "GET", "/api/v1/app/users/profile")

    /**
     * launchToMain already waits for MainActivity and a further 500 ms, so the tab tap lands on a
     * shown screen.
     */
    private fun openMine() {
        launchToMain()
        host.tap("ll_mine")
    }

    @Test
    fun smsLoginFromMineReturnsThereLoggedIn() {
        openMine()
        // Logged out, the name field holds the register/login prompt rather than a name.
        assertEquals(app.getString(R.string.register_login), text("tv_user_name"))
        host.tap("ll_info")
        assertTrue(host.top() is LoginActivity)
        val mobile = newPhone()
        host.type("et_account", mobile)
        // Ticks the policy box; without it the code request is refused, as the next test shows.
        host.tap("fl_check")
        host.tap("tv_getSmsCode")
        // The test reads the code from the server's record for this mobile instead of from an SMS;
        // it stays null until the request arrives.
        waitUntil { server.smsCode(mobile) != null }
        // There is no tap on tv_login: entering the code is enough for the screen to log in and
        // return to MainActivity.
        host.type("et_password", server.smsCode(mobile)!!)
        waitUntil { host.top() is MainActivity }
        // One activity is left: LoginActivity finished and nothing else was opened above
        // MainActivity.
        assertEquals(1, host.stack.size)
        assertEquals(mobile, CacheUtil.getLoginInfo()!!.mobile)
        // The cached token works on the server: its profile answer carries code 00000.
        assertEquals("00000", serverProfile(CacheUtil.getToken())["code"].asString)
        // The default name is "Sleeper " plus the last four digits of the mobile; the first
        // newPhone() of a run, 13900000001, gives "Sleeper 0001".
        waitUntil { text("tv_user_name") == "Sleeper " + mobile.takeLast(4) }
    }

    @Test
    fun smsCodeRefusalsCountdownAndWrongCode() {
        openMine()
        host.tap("ll_my_favorite")
        assertTrue(host.top() is LoginActivity)
        val mobile = newPhone()
        host.type("et_account", mobile)
        host.tap("tv_getSmsCode")
        toastIs(R.string.login_policy_uncheck_tip)
        host.tap("fl_check")
        host.type("et_account", "")
        // Keeps this tap apart in time from the earlier one on the same button.
        host.waitMs(600)
        host.tap("tv_getSmsCode")
        toastIs(R.string.login_account_null_tip)
        // Neither refusal reached the server: no code was issued for this mobile.
        assertNull(server.smsCode(mobile))
        // Login with an empty account is refused with the same tip as the code request.
        host.tap("tv_login")
        toastIs(R.string.login_account_null_tip)
        host.type("et_account", mobile)
        host.waitMs(600)
        host.tap("tv_login")
        // With an account but no code, the tip changes to the missing-code one.
        toastIs(R.string.login_sms_null_tip)

        host.tap("tv_getSmsCode")
        waitUntil { server.smsCode(mobile) != null }
        host.waitMs(300)
        // The countdown shows 60s or 59s, since a one-second tick may pass during the wait for the
        // code and the 300 ms after it.
        assertTrue(text("tv_getSmsCode")!!.matches(Regex("(60|59)s")))
        assertFalse(host.find("tv_getSmsCode")!!.isClickable)
        // idleFor advances the main looper's clock and runs the countdown ticks posted to it; 30 s
        // later the label reads 30s or 29s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(text("tv_getSmsCode")!!.matches(Regex("(30|29)s")))
        // Another 31 s makes 61 s in all, past the 60 s start, so the countdown has ended and the
        // button is restored and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(app.getString(R.string.login_sms_re_get), text("tv_getSmsCode"))
        assertTrue(host.find("tv_getSmsCode")!!.isClickable)

        // The issued code plus one, wrapped to four zero-padded digits: 0042 becomes 0043 and 9999
        // becomes 0000.
        val wrong = "%04d".format((server.smsCode(mobile)!!.toInt() + 1) % 10000)
        host.type("et_password", wrong)
        host.waitMs(1000)
        // The server's refusal text is toasted as it is, and no login is cached.
        assertEquals("Wrong verification code", Host.lastToast())
        assertTrue(host.top() is LoginActivity)
        assertNull(CacheUtil.getLoginInfo())
    }

    @Test
    fun mineLoggedOutAsksForLoginAndSettingsHidesAccountButtons() {
        openMine()
        assertEquals(app.getString(R.string.register_login), text("tv_user_name"))
        host.tap("ll_my_favorite")
        assertTrue(host.top() is LoginActivity)
        host.back()
        assertTrue(host.top() is MainActivity)
        host.tap("ll_set")
        assertTrue(host.top() is SettingActivity)
        // Logged out, neither the bottom button group nor the logout button is found.
        assertNull(host.find("ll_bottom_buttons"))
        assertNull(host.find("btn_tcdl"))
    }

    @Test
    fun mineShowsTheUserAndOpensItsEntries() {
        // Logging in before launch means the Mine tab starts from a cached login.
        val user = login()
        openMine()
        waitUntil { text("tv_user_name") == user.nickname }
        host.tap("ll_my_favorite")
        assertTrue(host.top() is MyFavoriteActivity)
        host.back()
        host.tap("ll_set")
        assertTrue(host.top() is SettingActivity)
        host.back()
        assertTrue(host.top() is MainActivity)
        host.tap("ll_about_us")
        assertTrue(host.top() is AboutUsActivity)
        host.back()
        host.tap("ll_check_update")
        // Either result passes: an update dialog, or the already-latest toast.
        waitUntil { host.dialog() != null || Host.lastToast() == app.getString(R.string.already_latest_version) }
    }

    @Test
    fun personalInfoSavesNicknameGenderAndAvatarAndMineShowsThem() {
        val user = login()
        openMine()
        host.tap("ll_info")
        assertTrue(host.top() is PersionalInfoActivity)
        // The field is filled from the profile after opening; a missing view reads as the string
        // "null" and keeps the wait going.
        waitUntil { (host.find("et_nick_name") as? TextView)?.text.toString() == user.nickname }
        // A single space counts as empty: saving is refused and the screen stays.
        host.type("et_nick_name", " ")
        host.tap("tv_right")
        toastIs(R.string.nickname_cannot_be_empty)
        assertTrue(host.top() is PersionalInfoActivity)

        host.tap("ll_sex")
        assertTrue(host.find("gender_sheet_root") != null)
        host.tap("tv_female")
        // Choosing female shows the woman label at once; the server later reports gender 2.
        assertEquals(app.getString(R.string.woman), text("tv_sex"))

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        host.tap("iv_avatar")
        val image = File(app.cacheDir, "picked.png").apply { writeBytes(PNG) }
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // receiveResult answers the activity's pick request for this intent with RESULT_OK and a
        // file Uri to the written PNG, as a gallery result would arrive.
        shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        val token = CacheUtil.getToken()
        // The upload runs in the background, so the server profile is polled until its avatar
        // points under /files/.
        waitUntil { serverProfile(token)["data"].asJsonObject["avatar"].asString.contains("/files/") }
        val avatar = serverProfile(token)["data"].asJsonObject["avatar"].asString
        // Fetching that URL and comparing bytes shows the server stored the upload unchanged.
        OkHttpClient().newCall(Request.Builder().url(avatar).build()).execute().use {
            assertTrue(it.body!!.bytes().contentEquals(PNG))
        }

        // tv_right was tapped before, so the pause keeps this second save apart from it.
        host.waitMs(600)
        host.type("et_nick_name", "Night Owl")
        host.tap("tv_right")
        // A successful save closes the screen back to MainActivity.
        waitUntil { host.top() is MainActivity }
        val profile = serverProfile(token)["data"].asJsonObject
        assertEquals("Night Owl", profile["nickname"].asString)
        assertEquals(2, profile["gender"].asInt)
        // Saving the name and gender leaves the uploaded avatar URL as it was.
        assertEquals(avatar, profile["avatar"].asString)
        waitUntil { text("tv_user_name") == "Night Owl" }
    }

    @Test
    fun settingsOpensPagesAndLogsOutThroughTheDialog() {
        login()
        openMine()
        host.tap("ll_set")
        // Logged in, the bottom buttons are present, unlike in the logged-out test.
        assertTrue(host.find("ll_bottom_buttons") != null)
        host.tap("ll_privacy_policy")
        assertTrue(host.top() is WebViewActivity)
        assertEquals(app.getString(R.string.set_text_1), text("tv_title"))
        val web = host.top()!!.findViewById<WebView>(R.id.web_view)
        // The web view's last loaded URL, read through its shadow, is the privacy-policy address
        // from Utils.
        assertEquals(Utils.getPrivacyPolicyURL(), shadowOf(web).lastLoadedUrl)
        host.back()
        host.tap("ll_user_agreement")
        assertEquals(app.getString(R.string.set_text_user_agreement), text("tv_title"))
        host.back()
        assertTrue(host.top() is SettingActivity)

        // Captured now, because logout clears the cached token.
        val token = CacheUtil.getToken()
        host.tap("btn_tcdl")
        assertTrue(host.dialog() is LoginOutDialog)
        // Cancel closes the dialog and keeps the login.
        host.tap("tv_cancel")
        assertNull(host.dialog())
        assertTrue(CacheUtil.getLoginInfo() != null)
        host.waitMs(600)
        host.tap("btn_tcdl")
        host.tap("tv_confirm")
        waitUntil { host.top() is LoginActivity }
        // Logout finishes every other activity, leaving only LoginActivity.
        assertEquals(1, host.stack.size)
        assertNull(CacheUtil.getLoginInfo())
        // The token is cleared to an empty string, not to null.
        assertEquals("", CacheUtil.getToken())
        // The old token no longer works: the server answers it with 555555 instead of 00000.
        assertEquals("555555", serverProfile(token)["code"].asString)
    }

    @Test
    fun deleteAccountDeletesOnTheServerThenLogsOut() {
        val user = login()
        val token = CacheUtil.getToken()
        // The server id of this account, for comparing with the next account on the same mobile.
        val id = serverProfile(token)["data"].asJsonObject["id"].asString
        openMine()
        host.tap("ll_set")
        host.tap("btn_zxzh")
        assertTrue(host.dialog() is DeleteAccountDialog)
        host.tap("tv_confirm")
        waitUntil { host.top() is LoginActivity }
        toastIs(R.string.delete_account_success)
        assertNull(CacheUtil.getLoginInfo())
        // As with logout, the old token is refused afterwards.
        assertEquals("555555", serverProfile(token)["code"].asString)
        login(user.mobile)
        // Logging in again on the same mobile yields an account with a new id, so the old account
        // is gone rather than restored.
        assertNotEquals(id, serverProfile(CacheUtil.getToken())["data"].asJsonObject["id"].asString)
    }

    @Test
    fun aboutShowsVersionAndSendsFeedback() {
        login()
        openMine()
        host.tap("ll_about_us")
        // The label is the version_number string followed directly by 1.0.0.
        assertEquals(app.getString(R.string.version_number) + "1.0.0", text("tv_version"))
        host.tap("ll_feedback")
        assertTrue(host.top() is FeedbackActivity)
        // An empty submit is refused with the hint and the screen stays.
        host.tap("btn_submit")
        toastIs(R.string.feedback_hint)
        assertTrue(host.top() is FeedbackActivity)
        val sent = server.feedbacks().size
        // newPhone() makes the content unique, so the server's last record can be matched to this
        // submit.
        val content = "The rain sound helps me sleep " + newPhone()
        host.type("et_content", content)
        host.type("et_contact", "owl@example.com")
        host.waitMs(600)
        host.tap("btn_submit")
        // A successful submit returns to AboutUsActivity.
        waitUntil { host.top() is AboutUsActivity }
        // Exactly one record was added, carrying the typed content and contact.
        assertEquals(sent + 1, server.feedbacks().size)
        assertEquals(content, server.feedbacks().last()["content"])
        assertEquals("owl@example.com", server.feedbacks().last()["contact"])
    }

    /**
     * Decoded once, written to disk by the avatar test and compared byte for byte with what the
     * server serves back.
     */
    companion object {
        /** A 1x1 PNG, as a gallery would hand over. */
        private val PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        )
    }
}
