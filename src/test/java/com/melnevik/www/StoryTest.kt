/*
 * Tests the story detail and story player screens. It covers the text they show, turning the
 * favourite on and off, checked against the server's list, the chosen voice's audio, pausing,
 * seeking, and getting back to the player from the mini bar. serverFavourites asks the server
 * directly with the login token, so the screen is compared with the server rather than with the
 * app's own state. liked tells whether the heart ImageView was made from the play_detail_like
 * drawable. openStory goes from main through the story module to the story's detail and waits
 * until its voice names are shown.
 */
package com.melnevik.www

import android.widget.ImageView
import android.widget.SeekBar
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.StoryDetailActivity
import com.melnevik.www.ui.StoryPlayerActivity
import com.melnevik.www.utils.PlaylistPlayerManager
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StoryTest : AppTestBase() {
    private val player get() = PlaylistPlayerManager.getInstance()

    /**
     * Takes the response's "data" array and returns each entry's id, in server order.
     */
    private fun serverFavourites(token: String): List<Long> =
        api(token, "GET", "/api/v1/app/stories/favorites")["data"].asJsonArray.map { it.asJsonObject["id"].asLong }

    private fun image(id: String) = host.find(id) as ImageView

    /**
     * Any drawable other than play_detail_like counts as not liked.
     */
    private fun liked(id: String) = shadowOf(image(id).drawable).createdFromResId == R.mipmap.play_detail_like

    private fun openStory() {
        launchToMain()
        host.tap("tvStoryModule")
        waitUntil { host.find("The Lighthouse Keeper's Cat") != null }
        host.tap("The Lighthouse Keeper's Cat")
        waitUntil { host.top() is StoryDetailActivity && host.find("Daniel") != null }
    }

    @Test
    fun detailShowsStoryFavouritesAndPlaysChosenVoice() {
        val token = login().tokenInfo.accessToken
        openStory()
        assertEquals("The Lighthouse Keeper's Cat", (host.find("tvTitle") as android.widget.TextView).text)
        assertNotNull(host.find("15分钟"))
        assertNotNull(host.find("A sleepy cat keeps watch over a quiet harbour"))
        assertNotNull(host.find("Warm storyteller"))
        assertNotNull(host.find("Calm narrator"))
        // Waits for the cover and every shown avatar to get a drawable, so images that load later
        // are in place.
        waitUntil { image("ivCover").drawable != null && host.visible().filter { host.idName(it) == "ivAvatar" }.all { (it as ImageView).drawable != null } }

        host.tap("ivFavorite")
        // The server's list must hold story 1 before the heart is checked.
        waitUntil { serverFavourites(token) == listOf(1L) }
        waitUntil { liked("ivFavorite") }
        assertEquals("收藏成功", Host.lastToast())
        host.tap("ivFavorite")
        waitUntil { serverFavourites(token).isEmpty() && !liked("ivFavorite") }
        assertEquals("已取消收藏", Host.lastToast())

        // Picking the voice "Daniel" before play selects the second voice, hence the voice-2 file.
        host.tap("Daniel")
        host.tap("btnPlay")
        waitUntil { host.top() is StoryPlayerActivity && player.isPlaying }
        assertTrue(player.currentPlaylist!!.audioUrl.endsWith("/story-1-voice-2.wav"))
    }

    @Test
    fun detailShowsServersFavouriteStateAndRefusal() {
        val token = login().tokenInfo.accessToken
        openStory()
        host.tap("ivFavorite")
        waitUntil { liked("ivFavorite") }
        host.back()
        // the home list was loaded before the favourite; the detail asks the server
        host.tap("The Lighthouse Keeper's Cat")
        waitUntil { host.top() is StoryDetailActivity && host.find("Daniel") != null }
        waitUntil { liked("ivFavorite") }
        assertEquals(listOf(1L), serverFavourites(token))

        // a refusal from the server is shown and the heart stays
        com.test.jepacklearn.utils.CacheUtil.setToken("")
        host.tap("ivFavorite")
        waitUntil { Host.lastToast() == "Please log in first" }
        assertTrue(liked("ivFavorite"))
        assertEquals(listOf(1L), serverFavourites(token))
    }

    @Test
    fun playerPausesSeeksFavouritesAndReturnsFromMiniBar() {
        val token = login().tokenInfo.accessToken
        openStory()
        host.tap("btnPlay")
        waitUntil { host.top() is StoryPlayerActivity && player.isPlaying }
        assertTrue(player.currentPlaylist!!.audioUrl.endsWith("/story-1-voice-1.wav"))
        // Waits until the elapsed time reads 00:03, so playback has advanced before the pause.
        waitUntil { host.find("00:03") != null }

        host.tap("ivPlayPause")
        assertFalse(player.isPlaying)
        assertEquals(R.mipmap.play_detail_play, shadowOf(image("ivPlayPause").drawable).createdFromResId)
        val seekBar = host.find("seekBar") as SeekBar
        // The seek goes through the bar's listener in the order a drag reports: start tracking,
        // new progress, stop tracking.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 2000
        listener.onStopTrackingTouch(seekBar)
        host.waitMs(100)
        // Progress 2000 becomes a player position of 2000 ms.
        assertEquals(2000, player.currentPosition)
        host.tap("ivPlayPause")
        assertTrue(player.isPlaying)
        assertEquals(R.mipmap.play_detail_pause, shadowOf(image("ivPlayPause").drawable).createdFromResId)

        host.tap("ivFavorite")
        waitUntil { serverFavourites(token) == listOf(1L) && liked("ivFavorite") }

        // The first back leaves the player and the second leaves the detail, which returns to
        // main.
        host.back()
        host.back()
        waitUntil { host.top() is MainActivity }
        host.waitMs(500)
        host.tap("tvPlayingContent")
        waitUntil { host.top() is StoryPlayerActivity }
        // The player's title view is named tv_title, unlike tvTitle on the detail screen.
        assertEquals("The Lighthouse Keeper's Cat", (host.find("tv_title") as android.widget.TextView).text)
        assertTrue(player.isPlaying)
        assertTrue(player.currentPlaylist!!.audioUrl.endsWith("/story-1-voice-1.wav"))
    }
}
