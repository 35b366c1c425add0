/*
 * Robolectric tests of PlayActivity and the PlaylistPlayerManager singleton: opening an item,
 * pause and seek, swiping between items, play modes, the playlist dialog, favourites on the server
 * and the sleep timer. The activity has three pages, viewA to viewC, that trade places as they
 * slide; center() picks the one resting at translationY 0 and the page helpers act on it. Gestures
 * are MotionEvents sent to the activity with one shared down time. ShadowMediaPlayer's media info
 * provider sets each stream's length and buffering delay, and the tests count on tracks of 3 s
 * ending and moving on.
 */
package com.melnevik.www

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.melnevik.www.databinding.ItemPlayPageBinding
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.utils.PlayHistoryUtil
import com.melnevik.www.utils.PlaylistPlayerManager
import com.melnevik.www.utils.PlaylistPlayerManager.PlayMode
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class PlayerTest : AppTestBase() {
    private val manager get() = PlaylistPlayerManager.getInstance()
    private val play get() = host.top() as PlayActivity
    /**
     * Title of the current item, or null when nothing is loaded.
     */
    private val playing get() = manager.getCurrentPlaylist()?.title

    @Before
    fun freshPlayer() {
        // The manager is a process-wide singleton: its mode outlives each test.
        manager.setPlayMode(PlayMode.LIST_LOOP)
        host.settle()
    }

    private fun open(title: String) {
        host.tap(title)
        // Waits until the player shows and plays the tapped item, with a queue of more than one so
        // swipes have neighbours.
        waitUntil { host.top() is PlayActivity && manager.isPlaying() && playing == title && manager.getAllPlaylists().size > 1 }
        host.waitMs(300)
    }

    /** The page on screen (the pages trade places as they are swiped). */
    private fun center(): View =
        listOf(R.id.viewA, R.id.viewB, R.id.viewC).map { play.findViewById<View>(it) }.first { it.translationY == 0f }

    private fun tapPage(id: Int) {
        center().findViewById<View>(id).performClick()
        host.settle()
    }

    /** The item that the page on screen shows. */
    private fun pageItem() = DataBindingUtil.getBinding<ItemPlayPageBinding>(center())!!.playlist!!.title

    private fun pageText(id: Int) = center().findViewById<TextView>(id).text.toString()
    private fun title() = play.findViewById<TextView>(R.id.tv_title).text.toString()
    /**
     * The heart counts as on when its drawable came from the liked mipmap.
     */
    private fun liked() = shadowOf((center().findViewById<ImageView>(R.id.ivLike)).drawable).createdFromResId == R.mipmap.play_detail_like

    /** A vertical swipe on the pages, as a finger gives it: up (negative dy) for the next item. */
    private fun swipe(fromY: Float, dy: Float, ms: Long = 100) {
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float, dt: Long) = MotionEvent.obtain(t, t + dt, action, 180f, y, 0)
        play.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, fromY, 0))
        // Five moves split dy evenly over ms: from 500 with dy -300 in 100 ms they fall at 440,
        // 380, 320, 260 and 200, 20 ms apart. A short ms gives a fling, a long one a slow drag.
        for (i in 1..5) play.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, fromY + dy * i / 5, i * ms / 5))
        play.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, fromY + dy, ms))
        host.waitMs(400)
    }

    private fun tapSeekBarAt(fraction: Float) {
        val bar = center().findViewById<View>(R.id.seekBar)
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        // x lies that fraction across the track between the paddings, e.g. 0.7 of a 3 s track aims
        // near 2.1 s, checked as at least 2000 ms.
        val x = at[0] + bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val y = at[1] + bar.height / 2f
        val t = SystemClock.uptimeMillis()
        play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        play.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.settle()
    }

    private fun serverFavourites(token: String): List<Long> =
        api(token, "GET", "/api/v1/app/playlists/favorites")["data"].asJsonArray.map { it.asJsonObject["id"].asLong }

    @Test
    fun openingNeedsLogin() {
        launchToMain()
        host.tap("Ocean Waves Lullaby")
        waitUntil { host.top() is LoginActivity }
        // host.stack holds weak references; none may point to a PlayActivity, and the manager must
        // have no playlist.
        assertFalse(host.stack.any { it.get() is PlayActivity })
        assertFalse(manager.hasActivePlaylist())
    }

    @Test
    fun playsOnOpenPausesSeeksAndAdvancesAtTheEnd() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        assertEquals("Ocean Waves Lullaby", title())
        waitUntil { PlayHistoryUtil.getPlayHistory().firstOrNull()?.title == "Ocean Waves Lullaby" }

        tapPage(R.id.ivPlayPause)
        waitUntil { !manager.isPlaying() }
        val paused = manager.getCurrentPosition()
        // 3.5 s, longer than the 3 s track, shows a paused track neither moves on nor ends.
        host.waitMs(3500)
        assertEquals("Ocean Waves Lullaby", playing)
        assertEquals(paused, manager.getCurrentPosition())
        tapPage(R.id.ivPlayPause)
        waitUntil { manager.isPlaying() }

        tapSeekBarAt(0.7f)
        assertTrue(manager.getCurrentPosition() >= 2000)
        host.waitMs(200)
        assertEquals("0:02", pageText(R.id.tvCurrentTime))
        assertEquals("0:03", pageText(R.id.tvTotalTime))

        // The 3 s track ends within the next second and the list goes on to the next item.
        waitUntil(3000) { playing == "Soft Piano for Sleep" }
        host.waitMs(200)
        assertEquals("Soft Piano for Sleep", title())
        assertTrue(manager.isPlaying())
        waitUntil { PlayHistoryUtil.getPlayHistory().firstOrNull()?.title == "Soft Piano for Sleep" }
    }

    @Test
    fun swipingThePagesPlaysTheNextAndThePreviousItem() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        // Up by 300 px plays the next item; then two swipes down go back past Ocean Waves to
        // Gentle Rain.
        swipe(500f, -300f)
        assertEquals("Soft Piano for Sleep", playing)
        assertEquals("Soft Piano for Sleep", title())
        swipe(200f, 300f)
        swipe(200f, 300f)
        assertEquals("Gentle Rain at Night", playing)
        assertEquals("Gentle Rain at Night", title())
        // A short slow drag springs back.
        swipe(300f, 60f, 1000)
        assertEquals("Gentle Rain at Night", playing)
        waitUntil { manager.isPlaying() && PlayHistoryUtil.getPlayHistory().firstOrNull()?.title == "Gentle Rain at Night" }
    }

    @Test
    fun aHeldFingerLongPressesThePageAndADragEndingOverTheSeekBarSwitches() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        var longPressed = false
        val like = center().findViewById<View>(R.id.ivLike).apply { setOnLongClickListener { longPressed = true; true } }
        val at = IntArray(2).also { like.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5f, at[1] + 5f, 0))
        host.waitMs(800)
        assertTrue(longPressed)
        play.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, at[0] + 5f, at[1] + 5f, 0))

        // Down from above the controls to the seek bar: the drag goes on and ends there.
        center().findViewById<View>(R.id.seekBar).getLocationInWindow(at)
        // dy brings the finger from y 200 to the seek bar's top, so it lifts over the bar; the
        // gesture still counts as a swipe to the previous item and the page settles at 0.
        swipe(200f, at[1] - 200f)
        assertEquals("Gentle Rain at Night", playing)
        assertEquals(0f, center().translationY)
    }

    @Test
    fun inRandomModeALikeLeavesThePageThatSlidesInTheItemThatPlays() {
        login()
        launchToMain()
        // Streams a minute long, so that none ends and moves on by itself meanwhile.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        open("Ocean Waves Lullaby")
        // Two ivLoop taps go from LIST_LOOP through SINGLE_LOOP to RANDOM.
        tapPage(R.id.ivLoop)
        tapPage(R.id.ivLoop)
        assertEquals(PlayMode.RANDOM, manager.playMode)
        // Three times: like, then swipe up; the page that slides in must show the item that random
        // mode plays.
        repeat(3) {
            tapPage(R.id.ivLike)
            host.waitMs(500)
            swipe(500f, -300f)
            assertEquals(playing, pageItem())
        }
    }

    @Test
    fun aPauseWhileTheNextItemBuffersHoldsOnceItIsReady() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        // The next item's stream takes a minute to buffer.
        val stream = DataSource.toDataSource(server.baseUrl() + "/media/audio/playlist-3.wav")
        // The second MediaInfo value delays only this stream by a minute; every other one starts
        // at once and runs 3 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, if (it == stream) 60000 else 0) }
        swipe(500f, -300f)
        // Paused while buffering: once the minute of looper time has passed the stream is ready
        // but must stay paused until the next tap.
        tapPage(R.id.ivPlayPause)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        host.settle()
        assertEquals("Soft Piano for Sleep", playing)
        assertFalse(manager.isPlaying())
        tapPage(R.id.ivPlayPause)
        waitUntil { manager.isPlaying() }
    }

    @Test
    fun playModeIsKeptForTheNextStartAndRulesTheEnd() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        tapPage(R.id.ivLoop)
        // Each ivLoop tap moves to the next mode and names it in a toast.
        assertEquals("单曲循环", Host.lastToast())
        host.back()
        waitUntil { host.top() is MainActivity }

        open("Gentle Rain at Night")
        assertEquals(PlayMode.SINGLE_LOOP, manager.playMode)
        // 3.2 s passes the end of the 3 s track: SINGLE_LOOP restarts the same item, so the
        // position is back under 1.5 s.
        host.waitMs(3200)
        assertEquals("Gentle Rain at Night", playing)
        assertTrue(manager.isPlaying() && manager.getCurrentPosition() < 1500)

        tapPage(R.id.ivLoop)
        assertEquals("随机播放", Host.lastToast())
        // In RANDOM, another item takes over when the track ends, within 4 s.
        waitUntil(4000) { playing != "Gentle Rain at Night" }

        tapPage(R.id.ivLoop)
        assertEquals("列表循环", Host.lastToast())
        val index = manager.getCurrentIndex()
        val list = manager.getAllPlaylists()
        waitUntil(4000) { manager.getCurrentIndex() != index }
        // In LIST_LOOP the next index wraps, e.g. index 2 in a list of 3 gives (2 + 1) % 3 = 0.
        assertEquals(list[(index + 1) % list.size].title, playing)
    }

    @Test
    fun playlistDialogPicksAnItemThatIsFavouritedOnTheServer() {
        val token = login().tokenInfo.accessToken
        launchToMain()
        open("Ocean Waves Lullaby")
        tapPage(R.id.ivList)
        waitUntil { host.find("Starlight White Noise") != null }
        host.tap("Starlight White Noise")
        host.waitMs(200)
        // Picking an item closes the dialog.
        assertEquals(null, host.dialog())
        waitUntil { playing == "Starlight White Noise" && manager.isPlaying() }
        assertEquals("Starlight White Noise", title())

        tapPage(R.id.ivLike)
        // The liked item has id 7 on the server, and the heart follows once the server has it.
        waitUntil { serverFavourites(token) == listOf(7L) }
        waitUntil { liked() }

        // Back to the main screen and in again from the mini bar: the heart is still on.
        host.back()
        // The mini bar opens the player again, which must read the favourite back.
        host.tap("tvPlayingContent")
        waitUntil { host.top() is PlayActivity }
        host.waitMs(300)
        assertTrue(liked())

        tapPage(R.id.ivLike)
        waitUntil { serverFavourites(token).isEmpty() }
        waitUntil { !liked() }
    }

    @Test
    fun sleepTimerCountsDownAcrossReopeningAndPausesAtTheEnd() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        tapPage(R.id.ivTime)
        host.tap("tv_10min")
        host.waitMs(1100)
        // 1.1 s after a 10-minute preset the countdown reads 9:59.
        assertEquals("9:59", pageText(R.id.tvTimerTime))
        // A tap while it runs cancels it.
        tapPage(R.id.ivTime)
        assertEquals("", pageText(R.id.tvTimerTime))

        tapPage(R.id.ivTime)
        host.tap("tv_custom")
        host.type("et_hour", "0")
        host.type("et_minute", "1")
        host.tap("tv_confirm")
        host.waitMs(1100)
        assertEquals("0:59", pageText(R.id.tvTimerTime))

        host.back()
        waitUntil { host.top() is MainActivity }
        host.waitMs(1000)
        host.tap("tvPlayingContent")
        waitUntil { host.top() is PlayActivity }
        host.waitMs(1100)
        // After about 3 s more of waits the reopened page must show 0:30 to 0:59; the message is
        // the text actually shown.
        assertTrue(pageText(R.id.tvTimerTime), pageText(R.id.tvTimerTime).matches(Regex("0:[3-5]\\d")))
        assertTrue(manager.isPlaying())

        // 60 s of looper time runs the timer out, pausing the player and clearing the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        host.settle()
        assertFalse(manager.isPlaying())
        assertEquals("", pageText(R.id.tvTimerTime))
    }

    @Test
    fun reopeningFromTheMiniBarKeepsTheQueueThatIsPlaying() {
        login()
        launchToMain()
        host.tap("tvHeaderTitle")
        waitUntil { host.top() is PlayActivity && manager.isPlaying() }
        host.waitMs(500)
        val queue = manager.getAllPlaylists().map { it.id }
        // The banner's queue holds ids 1, 2 and 3, and reopening must not replace it.
        assertEquals(listOf(1L, 2L, 3L), queue)
        host.back()
        host.tap("tvPlayingContent")
        waitUntil { host.top() is PlayActivity }
        host.waitMs(500)
        assertEquals(queue, manager.getAllPlaylists().map { it.id })
        // Before the first item of the recommended queue comes its last one.
        swipe(200f, 300f)
        assertEquals("Soft Piano for Sleep", playing)
    }

    @Test
    fun nextAfterAnIndexClampedToTheListGoesToTheFirstItem() {
        login()
        launchToMain()
        open("Ocean Waves Lullaby")
        val list = manager.getAllPlaylists()
        // An index past the end is clamped to the last item, so the next one wraps to item 0.
        manager.updatePlaylistAndIndex(manager.getCurrentPlaylist()!!, list, list.size)
        // 4 s leaves room for the 3 s track to end and move on.
        waitUntil(4000) { playing != "Ocean Waves Lullaby" }
        assertEquals(list[0].title, playing)
    }
}
