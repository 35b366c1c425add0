/*
 * Tests the app's outer shell: the privacy agreement on first start, the bottom tabs, the back key
 * on the main screen, and the mini play bar for a playlist and for a mix with its sleep timer. The
 * helpers read the top activity as MainActivity, look up views through Host, and tell which
 * drawable resource an ImageView was made from through Robolectric's shadow. classes() lists
 * Host's activity stack from bottom to top, so the stack checks are exact. host.tap, host.back and
 * host.type each settle the main looper before returning, so the assertions after them see the
 * finished result.
 */
package com.melnevik.www

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melnevik.www.dialog.PrivacyAgreementDialog
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.RemixPlayActivity
import com.melnevik.www.ui.SplashActivity
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaybackModeHolder
import com.melnevik.www.utils.PlaylistPlayerManager
import com.melnevik.www.utils.Utils
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import host.Host
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShellTest : AppTestBase() {
    /**
     * The cast throws when another activity is on top, so use it only once MainActivity has been
     * waited for.
     */
    private val main get() = host.top() as MainActivity
    /**
     * The !! makes a missing view fail at once, rather than later as a null.
     */
    private fun view(id: String): View = host.find(id)!!
    private fun text(id: String) = (view(id) as TextView).text.toString()
    private fun icon(id: String) = shadowOf((view(id) as ImageView).drawable).createdFromResId
    private val bar get() = main.findViewById<View>(R.id.playControlBar)
    /**
     * Each stack entry is a Robolectric ActivityController; get() gives its activity.
     */
    private fun classes() = host.stack.map { it.get().javaClass }

    @Test
    fun firstStartAgreeGoesOnAndIsRememberedSoTheSplashLeadsStraightToMain() {
        CacheUtil.setPrivacyAgreementAccepted(false)
        host.launch()
        assertTrue(host.top() is SplashActivity)
        assertTrue(host.dialog() is PrivacyAgreementDialog)
        host.back()
        // While a dialog shows, Host sends back to the dialog's onBackPressed, not to the
        // activity.
        assertTrue("back does not close the agreement", host.dialog() is PrivacyAgreementDialog)
        host.tap("tv_confirm")
        waitUntil { host.top() is MainActivity }
        // The splash is gone from Host's stack, either finished and dropped by follow() or cleared
        // by the start flags.
        assertEquals(listOf(MainActivity::class.java), classes())
        assertTrue(CacheUtil.isPrivacyAgreementAccepted())

        // The next start asks nothing: the splash gets no ad from the stand-in and goes on.
        host.launch()
        assertNull(host.dialog())
        // The second launch puts a new MainActivity on top of the earlier one, which stays below.
        assertEquals(listOf(MainActivity::class.java, MainActivity::class.java), classes())
    }

    @Test
    fun declineClosesTheApp() {
        CacheUtil.setPrivacyAgreementAccepted(false)
        host.launch()
        host.tap("tv_cancel")
        assertNull(host.dialog())
        // Declining finishes every activity, and Host's follow() removes each finished one, which
        // leaves the stack empty.
        assertTrue(host.stack.isEmpty())
        assertFalse(CacheUtil.isPrivacyAgreementAccepted())
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        CacheUtil.setPrivacyAgreementAccepted(false)
        host.launch()
        val content = view("tv_content") as TextView
        val spanned = content.text as Spanned
        // The spans are clicked one at a time, and each click's intent is popped before the next
        // span, so every span's visible text is paired with the URL that it opened.
        val opened = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).associate { span ->
            span.onClick(content)
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            spanned.substring(spanned.getSpanStart(span), spanned.getSpanEnd(span)) to intent.dataString
        }
        assertEquals(mapOf("《User Agreement》" to Utils.getUserAgreementURL(),
            "《Privacy Policy》" to Utils.getPrivacyPolicyURL()), opened)
        // Opening a link does not close the agreement.
        assertTrue(host.dialog() is PrivacyAgreementDialog)
    }

    @Test
    fun bottomTabsSwitchWithTheirIconsAndColours() {
        launchToMain()
        val checked = listOf(R.mipmap.main_home, R.mipmap.main_huny, R.mipmap.heal_checked, R.mipmap.main_mine)
        val unchecked = listOf(R.mipmap.main_home_uncheck, R.mipmap.main_huny_uncheck, R.mipmap.heal_uncheck, R.mipmap.main_mine_uncheck)
        val tags = listOf("home", "remix", "heal", "mine")
        val texts = listOf("tv_homepage", "tv_huny", "tv_heal", "tv_mine")
        val icons = listOf("iv_homepage", "iv_huny", "iv_heal", "iv_mine")
        // The order 1, 2, 3, 0 leaves home first and comes back to it last, so every tab is seen
        // both selected and unselected.
        for (tab in listOf(1, 2, 3, 0)) {
            host.tap(texts[tab])
            assertEquals(tab, main.mainViewModel.currentPosition.value)
            for (i in 0..3) {
                // Only the selected tab's fragment is shown; the fragments are found by the tags
                // home, remix, heal and mine.
                assertEquals(i != tab, main.supportFragmentManager.findFragmentByTag(tags[i])!!.isHidden)
                val colour = if (i == tab) R.color.home_tab_checked else R.color.home_tab_unchecked
                assertEquals(ContextCompat.getColor(main, colour), (view(texts[i]) as TextView).currentTextColor)
                // For tab 2, for example, index 2 expects heal_checked and the others their
                // _uncheck icons.
                assertEquals((if (i == tab) checked else unchecked)[i], icon(icons[i]))
            }
        }
    }

    @Test
    fun backOnAnotherTabReturnsHomeAndTwoQuickBacksOnHomeLeave() {
        launchToMain()
        host.tap("tv_mine")
        // Back on a tab other than home returns to home without a toast.
        host.back()
        assertEquals(0, main.mainViewModel.currentPosition.value)
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
        assertEquals(0, ShadowToast.shownToastCount())

        host.back()
        assertEquals("Press back again to exit", Host.lastToast())
        // The 2500 ms advance moves both the looper and real time past the window in which a
        // second back would leave the app.
        host.waitMs(2500)
        host.back()
        assertEquals("a slow second back only warns again", 2, ShadowToast.shownToastCount())
        assertTrue(host.top() is MainActivity)
        // This back comes within that window of the previous warning, so the activity finishes.
        host.back()
        assertTrue(host.stack.isEmpty())
    }

    @Test
    fun miniBarFollowsThePlaylistPlaying() {
        val player = PlaylistPlayerManager.getInstance()
        login()
        launchToMain()
        // The bar stays hidden until something plays.
        assertEquals(View.GONE, bar.visibility)
        host.tap("Gentle Rain at Night")
        waitUntil { host.top() is PlayActivity && player.isPlaying() }
        host.back()
        assertTrue(host.top() is MainActivity)
        assertEquals("Gentle Rain at Night", text("tvPlayingContent"))
        assertEquals(R.mipmap.playback_bar_pause, icon("btnPlayPause"))

        host.tap("flPlayPause")
        assertFalse(player.isPlaying())
        assertEquals(R.mipmap.playback_bar_play, icon("btnPlayPause"))
        host.waitMs(600)
        host.tap("flPlayPause")
        waitUntil { player.isPlaying() }
        assertEquals(R.mipmap.playback_bar_pause, icon("btnPlayPause"))

        // Tapping the bar's title reopens the player with the same playlist still loaded.
        host.tap("tvPlayingContent")
        waitUntil { host.top() is PlayActivity }
        assertEquals("Gentle Rain at Night", player.getCurrentPlaylist()!!.title)
        host.back()
        // Stop hides the bar, drops the playlist and sets PlaybackModeHolder back to none.
        host.tap("flStop")
        assertEquals(View.GONE, bar.visibility)
        assertFalse(player.hasActivePlaylist())
        assertTrue(PlaybackModeHolder.isNone())
    }

    @Test
    fun miniBarFollowsTheMixAndItsSleepTimer() {
        val mixer = AudioMixerManager.getInstance()
        launchToMain()
        host.tap("tv_huny")
        host.tap("Rain")
        host.waitMs(600)
        host.tap("Wind")
        // The bar's title joins the two chosen sounds with " | ".
        waitUntil { host.find("Rain | Wind") != null && mixer.isAnyPlaying() }

        // From another tab the bar opens the mixer; coming back from it selects the mix tab.
        host.tap("tv_homepage")
        host.tap("tvPlayingContent")
        assertTrue(host.top() is RemixPlayActivity)
        host.tap("ivTime")
        host.tap("tv_custom")
        // A custom timer of 0 hours and 1 minute.
        host.type("et_hour", "0")
        host.type("et_minute", "1")
        host.tap("tv_confirm")
        host.back()
        assertTrue(host.top() is MainActivity)
        host.waitMs(100)
        assertEquals(1, main.mainViewModel.currentPosition.value)
        // One minute minus the little time already passed shows as 00:5x.
        assertTrue(text("tvTimerCountdown").matches(Regex("00:5\\d")))

        host.tap("flPlayPause")
        assertFalse(mixer.isAnyPlaying())
        assertEquals(R.mipmap.playback_bar_play, icon("btnPlayPause"))
        host.waitMs(600)
        host.tap("flPlayPause")
        assertTrue(mixer.isAnyPlaying())

        // When the timer runs out the mix pauses and the countdown goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        host.settle()
        assertFalse(mixer.isAnyPlaying())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvTimerCountdown).visibility)
        // The timer's saved duration in the "remix_timer" MMKV store is reset to 0.
        assertEquals(0L, MMKV.mmkvWithID("remix_timer").decodeLong("timer_duration", 0L))

        host.tap("flStop")
        assertEquals(View.GONE, bar.visibility)
        // Stop also clears the mixer's audio list, not just the bar.
        assertFalse(mixer.hasPlayingAudios())
    }
}
