/*
 * Robolectric tests of the sleep-sound mixer: the Remix tab's tiles, the RemixPlayActivity page
 * with its volume, pause and timer controls, and saving, listing and replaying mixes on the test
 * server. Tests drive the UI through host and read the outcome from the AudioMixerManager
 * singleton, whose getPlayingAudios order is the order sounds joined the mix and whose ids are
 * sound ids as strings. openRemixTab and openMixer build the usual starting state. serverMixes and
 * saveMixOnServer call the server API directly with a token from login(), so server state can be
 * set or checked apart from the UI.
 */
package com.melnevik.www

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.melnevik.www.ui.FavoriteMixActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.MyFavoriteActivity
import com.melnevik.www.ui.RemixPlayActivity
import com.melnevik.www.ui.fragment.FavoriteMixFragment
import com.melnevik.www.ui.fragment.adapter.SleepSoundAdapter
import com.melnevik.www.utils.AudioMixerManager
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MixerTest : AppTestBase() {
    /**
     * A getter, so each use asks the singleton again instead of holding one instance.
     */
    private val mixer get() = AudioMixerManager.getInstance()
    /**
     * Ids in the mixer's order; the oldest sound comes first, as the fifth-sound check relies on.
     */
    private fun mixIds() = mixer.getPlayingAudios().map { it.id }
    private fun text(id: String) = (host.find(id) as? TextView)?.text.toString()
    /**
     * Names of the tiles now attached to the RecyclerView, in layout order; tiles that are not
     * laid out are not counted.
     */
    private fun names(rv: View) = (0 until (rv as RecyclerView).childCount)
        .map { rv.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    /** The checked background that a tile on the Remix tab shows. */
    private fun tileBackground(rv: View, name: String): Int {
        // first throws if no attached tile carries this name.
        val tile = (0 until (rv as RecyclerView).childCount).map { rv.getChildAt(it) as ViewGroup }
            .first { it.findViewById<TextView>(R.id.tvName).text == name }
        // Backgrounds are compared by the resource id that Robolectric's shadow records for the
        // drawable of the tile's first grandchild.
        return shadowOf((tile.getChildAt(0) as ViewGroup).getChildAt(0).background).createdFromResId
    }

    /**
     * A category counts as selected when the underline beside its label, in the same parent, is
     * visible.
     */
    private fun underlined(category: String) =
        (host.find(category)!!.parent as View).findViewById<View>(R.id.vUnderline).visibility == View.VISIBLE

    private fun openRemixTab() {
        launchToMain()
        host.tap("ll_huny")
        // Keyboard Typing is the last of the twelve sounds in the All order, so seeing it means
        // the list has loaded.
        waitUntil { host.find("Keyboard Typing") != null }
    }

    /** Remix tab, the given sounds tapped, then the mixer page from the mini bar. */
    private fun openMixer(vararg sounds: String): RemixPlayActivity {
        openRemixTab()
        sounds.forEach { host.tap(it) }
        host.waitMs(500)
        // tvPlayingContent is the mini bar's text; tapping it opens the mixer page.
        host.tap("tvPlayingContent")
        waitUntil { host.top() is RemixPlayActivity }
        return host.top() as RemixPlayActivity
    }

    private fun serverMixes(token: String): JsonArray =
        api(token, "GET", "/api/v1/app/sleep-sounds/mix/favorites").getAsJsonArray("data")

    /**
     * Saves sound 4 at volume 0.2 and sound 7 at 0.8, which the list later shows as "Forest Birds
     * | Clock Ticking".
     */
    private fun saveMixOnServer(token: String) = api(token, "POST", "/api/v1/app/sleep-sounds/mix",
        """{"sounds":[{"soundId":4,"volume":0.2},{"soundId":7,"volume":0.8}]}""")

    /** A tap on the empty area above the mixer's bottom bar. */
    private fun tapBlank(page: RemixPlayActivity) {
        // A point 5 px inside the top-left corner of iconContainer, in screen coordinates, where
        // no control sits.
        val at = IntArray(2).also { page.findViewById<View>(R.id.iconContainer).getLocationOnScreen(it) }
        val x = at[0] + 5f
        val y = at[1] + 5f
        val now = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.settle()
    }

    @Test
    fun remixTabSortsFiltersAndMixesAtMostFourSounds() {
        openRemixTab()
        val all = host.find("rvSleepSoundsAll")!!
        // Ids follow this order from 1, e.g. Campfire is 6 and Page Turning 10, as the id checks
        // below show.
        assertEquals(listOf("Rain", "Thunder", "Ocean Waves", "Forest Birds", "Wind", "Campfire", "Clock Ticking",
            "Cafe Murmur", "Train Ride", "Page Turning", "Soft Brushing", "Keyboard Typing"), names(all))

        // A category tap swaps in that category's list; tapping the selected category again
        // returns to All.
        host.tap("Life")
        assertTrue(underlined("Life") && !underlined("All"))
        assertNull(host.find("rvSleepSoundsAll"))
        assertEquals(listOf("Campfire", "Clock Ticking", "Cafe Murmur", "Train Ride"), names(host.find("rvSleepSoundsLife")!!))
        host.tap("Life")
        assertTrue(host.find("rvSleepSoundsAll") != null && host.find("rvSleepSoundsLife") == null)
        assertTrue(underlined("All") && !underlined("Life"))

        listOf("Rain", "Thunder", "Campfire", "Page Turning").forEach { host.tap(it) }
        host.waitMs(500)
        // Four taps fill the mix in tap order, and the mini bar joins the names with " | ".
        assertEquals(listOf("1", "2", "6", "10"), mixIds())
        assertTrue(mixer.isAnyPlaying())
        assertEquals("Rain | Thunder | Campfire | Page Turning", text("tvPlayingContent"))

        // A fifth sound replaces the oldest, in the mixer and in the highlighted tiles.
        host.tap("Wind")
        assertEquals(listOf("2", "6", "10", "5"), mixIds())
        // The adapter's selection is checked as well, so the highlighted tiles track the mixer.
        val adapter = (all as RecyclerView).adapter as SleepSoundAdapter
        assertFalse(adapter.isSelected("1"))
        assertTrue(adapter.isSelected("5"))

        // Tapping a mixed sound takes it out; the rest keep playing.
        host.tap("Thunder")
        host.waitMs(300)
        assertEquals(listOf("6", "10", "5"), mixIds())
        assertFalse(adapter.isSelected("2"))
        assertTrue(mixer.isAnyPlaying())
        assertEquals("Campfire | Page Turning | Wind", text("tvPlayingContent"))
    }

    @Test
    fun aSoundPickedAfterAnotherIsDroppedTakesAHighlightNoOtherHolds() {
        openRemixTab()
        // Rain is tapped again after two others, which drops it; Wind then joins, leaving ids 2, 3
        // and 5.
        listOf("Rain", "Thunder", "Ocean Waves", "Rain", "Wind").forEach { host.tap(it) }
        host.waitMs(300)
        assertEquals(listOf("2", "3", "5"), mixIds())
        val all = host.find("rvSleepSoundsAll")!!
        // Three different backgrounds: Wind must not share a highlight that Thunder or Ocean Waves
        // still holds.
        assertEquals(3, listOf("Thunder", "Ocean Waves", "Wind").map { tileBackground(all, it) }.distinct().size)
    }

    @Test
    fun mixerSetsVolumesRemovesPausesAndTimesOut() {
        val page = openMixer("Rain", "Campfire")
        assertEquals("Rain | Campfire", text("tvPlayingContent"))

        // The equalizer dialog has one row per mixed sound, each bar starting at 50.
        host.tap("ivEqualizer")
        val rows = host.visible()
        val bars = rows.filterIsInstance<SeekBar>()
        assertEquals(listOf(50, 50), bars.map { it.progress })
        // Calling the listener with fromUser true sets progress 30, read back as volume 0.3, i.e.
        // progress / 100.
        shadowOf(bars[0]).onSeekBarChangeListener.onProgressChanged(bars[0], 30, true)
        assertEquals(0.3f, mixer.getVolume("1"), 0f)
        // The second remove control is Campfire's; after it only Rain is left and no dialog stays
        // open.
        rows.filter { it.contentDescription == "移除声音" }[1].performClick()
        host.settle()
        assertNull(host.dialog())
        assertEquals(listOf("1"), mixIds())
        assertEquals("Rain", text("tvPlayingContent"))

        host.waitMs(300)
        assertTrue(mixer.isAnyPlaying())
        // Each tap on the blank area toggles pause and play, and the volume set earlier survives
        // the pause.
        tapBlank(page)
        assertFalse(mixer.isAnyPlaying())
        tapBlank(page)
        assertTrue(mixer.isAnyPlaying())
        assertEquals(0.3f, mixer.getVolume("1"), 0f)

        // A preset: the countdown shows, and the mix pauses when it ends.
        host.tap("ivTime")
        host.tap("tv_10min")
        assertEquals("10:00", text("tvTimerTime"))
        // Nine minutes of looper time keep the mix playing; the tenth ends the countdown, pauses
        // and clears the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertTrue(mixer.isAnyPlaying())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        host.settle()
        assertFalse(mixer.isAnyPlaying())
        assertEquals("", text("tvTimerTime"))

        // Hours and minutes; a second tap on the timer cancels it.
        host.waitMs(600)
        host.tap("ivTime")
        host.tap("tv_custom")
        host.type("et_hour", "1")
        host.type("et_minute", "30")
        host.tap("tv_confirm")
        // Custom input of 1 h and 30 min shows as 90:00, counted in minutes without an hour field.
        assertEquals("90:00", text("tvTimerTime"))
        host.waitMs(600)
        // A tap on ivTime while the timer runs cancels it and opens no picker.
        host.tap("ivTime")
        assertEquals("", text("tvTimerTime"))
        assertNull(host.dialog())

        // Back on the Remix tab, the tiles follow what the mixer now holds.
        host.back()
        waitUntil { host.top() is MainActivity }
        val adapter = (host.find("rvSleepSoundsAll") as RecyclerView).adapter as SleepSoundAdapter
        // Rain (1) stays selected, and Campfire (6), removed on the mixer page, does not.
        assertTrue(adapter.isSelected("1"))
        assertFalse(adapter.isSelected("6"))
    }

    @Test
    fun heartSavesTheMixOnTheServerAndDeletesIt() {
        val token = login().tokenInfo.accessToken
        val page = openMixer("Rain", "Ocean Waves")
        host.tap("ivEqualizer")
        // The second bar is Ocean Waves: 80 gives it 0.8, while Rain keeps the starting 0.5.
        val bar = host.visible().filterIsInstance<SeekBar>()[1]
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 80, true)
        host.tap("iv_close")
        host.tap("ivLike")
        // savedMixId is set only once the save has come back from the server.
        waitUntil { page.savedMixId != null }
        assertEquals("收藏成功", Host.lastToast())
        val saved = serverMixes(token)
        assertEquals(1, saved.size())
        val mix = saved[0].asJsonObject
        assertEquals(page.savedMixId!!.toLong(), mix.get("id").asLong)
        // The server keeps each sound id with its volume, in mix order.
        assertEquals(listOf(1L to 0.5f, 3L to 0.8f), mix.getAsJsonArray("sounds").map {
            it.asJsonObject.get("soundId").asLong to it.asJsonObject.get("volume").asFloat })

        host.waitMs(600)
        // A second heart tap deletes the mix on the server and clears savedMixId.
        host.tap("ivLike")
        waitUntil { page.savedMixId == null }
        assertEquals("取消收藏成功", Host.lastToast())
        assertEquals(0, serverMixes(token).size())
    }

    @Test
    fun heartAndMixListAskForLoginFirst() {
        val page = openMixer("Rain")
        // Logged out, the heart shows the login toast, opens LoginActivity and saves nothing; back
        // returns to this same page instance, where the list button needs login too.
        host.tap("ivLike")
        assertEquals(page.getString(R.string.please_login_first), Host.lastToast())
        waitUntil { host.top() is LoginActivity }
        assertNull(page.savedMixId)
        host.back()
        waitUntil { host.top() === page }
        host.tap("ivList")
        waitUntil { host.top() is LoginActivity }
    }

    @Test
    fun savedMixesListFromTheServerAndATapPlaysOneWithItsVolumes() {
        val token = login().tokenInfo.accessToken
        // The mix is on the server before the list opens, so the list has to fetch it.
        saveMixOnServer(token)
        openMixer("Rain")
        host.tap("ivList")
        waitUntil { host.top() is FavoriteMixActivity && host.find("Forest Birds | Clock Ticking") != null }
        val mixId = serverMixes(token)[0].asJsonObject.get("id").asInt

        host.tap("Forest Birds | Clock Ticking")
        waitUntil { host.top() is RemixPlayActivity }
        host.waitMs(500)
        val page = host.top() as RemixPlayActivity
        assertEquals(listOf("4", "7"), mixIds())
        // Playing a saved mix restores each sound's stored volume and keeps the server's id as
        // savedMixId.
        assertEquals(listOf(0.2f, 0.8f), mixIds().map { mixer.getVolume(it) })
        assertTrue(mixer.isAnyPlaying())
        assertEquals("Forest Birds | Clock Ticking", text("tvPlayingContent"))
        assertEquals(mixId, page.savedMixId)
    }

    @Test
    fun favouritesMixTabShowsEmptyThenPlaysASavedMix() {
        val token = login().tokenInfo.accessToken
        launchToMain()
        host.tap("ll_mine")
        host.tap("ll_my_favorite")
        waitUntil { host.top() is MyFavoriteActivity }
        host.tap("Mixes")
        val favourites = host.top() as MyFavoriteActivity
        // Each step is null-safe, since the fragment and its view may not exist yet while the page
        // loads.
        waitUntil {
            favourites.supportFragmentManager.fragments.filterIsInstance<FavoriteMixFragment>()
                .firstOrNull()?.view?.findViewById<View>(R.id.iv_empty)?.visibility == View.VISIBLE
        }

        // Saved after the empty state showed; the page is left and opened again so the list loads
        // anew.
        saveMixOnServer(token)
        host.back()
        host.waitMs(600)
        host.tap("ll_my_favorite")
        waitUntil { host.top() is MyFavoriteActivity }
        host.tap("Mixes")
        waitUntil { host.find("Forest Birds | Clock Ticking") != null }
        host.tap("Forest Birds | Clock Ticking")
        waitUntil { host.top() is RemixPlayActivity }
        host.waitMs(500)
        assertEquals(listOf("4", "7"), mixIds())
        assertEquals(listOf(0.2f, 0.8f), mixIds().map { mixer.getVolume(it) })
        assertTrue(mixer.isAnyPlaying())
    }
}
