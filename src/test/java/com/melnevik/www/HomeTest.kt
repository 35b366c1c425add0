/*
 * Robolectric tests of the main screen's home page, driven through the shared host: each test
 * launches to MainActivity, sometimes after login(), then finds views by id or shown text, taps
 * them, runs the main looper on and checks the views or the Intent of the activity that opens.
 * Tests that open PlayActivity read its playlist back through openedPlaylist. The greeting test
 * changes the JVM default time zone and restores it in a finally block, because that default is
 * process-wide and would otherwise carry into later tests.
 */
package com.melnevik.www

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melnevik.www.customview.StretchHeaderLayout
import com.google.gson.Gson
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.StoryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

class HomeTest : AppTestBase() {
    /**
     * Titles the banner shows, in pager order: indexing with currentItem % 3 maps a pager position
     * to a title, e.g. item 4 gives index 1, "Ocean Waves Lullaby". Its size is also the expected
     * dot count.
     */
    private val recommended = listOf("Gentle Rain at Night", "Ocean Waves Lullaby", "Soft Piano for Sleep")

    /**
     * Reads the Intent of the PlayActivity on top: the JSON extra is decoded with Gson into a
     * PlaylistBean and paired with the source extra, which is null when absent. The cast throws
     * unless PlayActivity is on top, so call it only after waiting for that.
     */
    private fun openedPlaylist(): Pair<PlaylistBean, String?> {
        val intent = (host.top() as PlayActivity).intent
        val bean = Gson().fromJson(intent.getStringExtra("extra_playlist"), PlaylistBean::class.java)
        return bean to intent.getStringExtra("extra_playlist_source")
    }

    @Test
    fun bannerAdvancesWithDotsAndOpensItsPlaylist() {
        login()
        launchToMain()
        val dots = host.find("llBannerIndicator") as LinearLayout
        // Wait for one dot per recommended item before reading any widths.
        waitUntil { dots.childCount == recommended.size }
        val pager = host.find("headerViewPager") as ViewPager2
        // The selected dot is 18 dp wide, converted to px with the density, e.g. 18 × 2.0 = 36 px
        // at density 2.
        val selectedWidth = (18 * pager.resources.displayMetrics.density).toInt()
        val before = pager.currentItem
        // currentItem can exceed the dot count, so % 3 maps it onto a dot.
        assertEquals(selectedWidth, dots.getChildAt(before % 3).layoutParams.width)

        // The banner must advance exactly one page within these 5 s of looper time plus the
        // following second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        host.waitMs(1000)
        val now = pager.currentItem
        assertEquals(before + 1, now)
        assertEquals(selectedWidth, dots.getChildAt(now % 3).layoutParams.width)
        assertTrue(dots.getChildAt(before % 3).layoutParams.width < selectedWidth)
        assertEquals(recommended[now % 3], (host.find("tvHeaderTitle") as TextView).text.toString())

        // Tapping the title opens the player with the banner's current item, tagged with the
        // RECOMMEND source.
        host.tap("tvHeaderTitle")
        waitUntil { host.top() is PlayActivity }
        val (bean, source) = openedPlaylist()
        assertEquals(recommended[now % 3], bean.title)
        assertEquals("RECOMMEND", source)
    }

    @Test
    fun playlistGridOpensThePlayer() {
        login()
        launchToMain()
        waitUntil { host.find("Ocean Waves Lullaby") != null }
        // The grid comes before the banner in the view tree, so this taps the grid's card.
        host.tap("Ocean Waves Lullaby")
        waitUntil { host.top() is PlayActivity }
        val (bean, source) = openedPlaylist()
        // A grid card gives the item's own id and the NORMAL source, unlike the banner's
        // RECOMMEND.
        assertEquals(2L, bean.id)
        assertEquals("NORMAL", source)
    }

    @Test
    fun storyModuleListsStoriesAndOpensTheDetail() {
        login()
        launchToMain()
        waitUntil { host.find("Gentle Rain at Night") != null }
        // The story module replaces the audio grid: a story shows and the audio card is gone, and
        // the audio module brings it back.
        host.tap("tvStoryModule")
        host.waitMs(500)
        assertNotNullView("The Lighthouse Keeper's Cat")
        assertNull(host.find("Ocean Waves Lullaby"))
        host.tap("The Lighthouse Keeper's Cat")
        waitUntil { host.top() is StoryDetailActivity }
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1L, host.top()!!.intent.getLongExtra("extra_story_id", -1))

        host.back()
        waitUntil { host.top() is com.melnevik.www.ui.MainActivity }
        host.tap("tvAudioModule")
        host.waitMs(500)
        assertNotNullView("Ocean Waves Lullaby")
        assertNull(host.find("The Lighthouse Keeper's Cat"))
    }

    @Test
    fun moreButtonScrollsTheListToThePinnedTabs() {
        launchToMain()
        waitUntil { host.find("Ocean Waves Lullaby") != null }
        val layout = host.find("stretchHeaderLayout") as StretchHeaderLayout
        // The tabs start unpinned; the action must scroll until they pin, move their container up
        // (negative translationY) and hide the greeting.
        assertFalse(layout.isModuleTabsPinned)
        host.tap("flModuleAction")
        host.waitMs(1500)
        assertTrue(layout.isModuleTabsPinned)
        assertTrue(host.find("moduleTabsContainer")!!.translationY < 0)
        assertEquals(View.INVISIBLE, layout.findViewById<View>(R.id.tvGreeting).visibility)
    }

    @Test
    fun theListFollowsAFingerDraggingTheHeaderUp() {
        launchToMain()
        waitUntil { host.find("Ocean Waves Lullaby") != null }
        val list = host.find("recyclerView") as RecyclerView
        // Every event shares the down time t and adds dt to it, so the views see one gesture.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float, dt: Long) = host.top()!!.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 180f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 200f, 0)
        // Five moves of 20 px take the finger from y 200 to y 100 at x 180.
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, 200f - 20 * i, i * 100L)
        // The finger went up 100 px, and the list by as much, less the list's own touch slop.
        assertTrue(list.computeVerticalScrollOffset() in 1..100)
        // The up event closes the gesture so no touch stays open.
        touch(MotionEvent.ACTION_UP, 100f, 600)
    }

    @Test
    fun greetingFollowsTheHourAndRefreshesOnResume() {
        val saved = TimeZone.getDefault()
        fun setHour(hour: Int) {
            val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
            // A whole-hour UTC offset that makes the local hour equal hour now; the +12 and -12
            // keep it in -12..11. E.g. hour 21 at UTC hour 3: floorMod(21 - 3 + 12, 24) - 12 = -6,
            // and 3 - 6 wraps to 21.
            val offset = Math.floorMod(hour - utcHour + 12, 24) - 12
            TimeZone.setDefault(SimpleTimeZone(offset * 3600_000, "test"))
        }
        fun greeting() = (host.find("tvGreeting") as TextView).text.toString()
        // Search and cancel take MainActivity through a pause and resume, when the greeting must
        // be worked out again.
        fun leaveAndComeBack() {
            host.tap("ivHomeSearch")
            host.tap("tv_cancel")
            waitUntil { host.top() is com.melnevik.www.ui.MainActivity }
        }
        try {
            setHour(8)
            launchToMain()
            // Each asserted text is the greeting expected for 8, 14 and 21 o'clock.
            assertEquals("早上好～", greeting())
            setHour(14)
            leaveAndComeBack()
            assertEquals("下午好～", greeting())
            setHour(21)
            leaveAndComeBack()
            assertEquals("晚上好～", greeting())
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    /**
     * Check for a view found by its text, naming the text in the failure message.
     */
    private fun assertNotNullView(text: String) = assertTrue("$text not shown", host.find(text) != null)
}
