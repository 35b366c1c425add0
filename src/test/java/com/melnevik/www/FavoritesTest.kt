/*
 * Tests the favourites screens. Favourites are made directly on the server with the logged-in
 * user's token, and then the UI is driven. MyFavoriteActivity's Audio, Stories and Mixes tabs each
 * open their own player or detail screen, with extras that say where it came from. A logged-out
 * user is sent to login, and empty tabs show their empty view. FavoritePlaylistActivity drops a
 * playlist unliked in PlayActivity.
 */
package com.melnevik.www

import android.view.View
import com.google.gson.Gson
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.FavoritePlaylistActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MyFavoriteActivity
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.RemixPlayActivity
import com.melnevik.www.ui.StoryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FavoritesTest : AppTestBase() {
    /** Calls the server as the logged-in user: favourites are made here, the listing is the job. */
    private fun api(token: String, path: String, json: String = "") =
        assertEquals("00000", api(token, "POST", path, json)["code"].asString)

    /**
     * The playlist the top screen was opened with, decoded from the JSON string in its extra.
     */
    private fun openedPlaylist() = Gson().fromJson(
        host.top()!!.intent.getStringExtra("extra_playlist"), PlaylistBean::class.java)

    private fun openMyFavorites() {
        launchToMain()
        host.tap("ll_mine")
        host.tap("ll_my_favorite")
    }

    @Test
    fun myFavoritesListsEachTabAndOpensItsItem() {
        val token = login().tokenInfo.accessToken
        api(token, "/api/v1/app/playlists/favorites/4")
        api(token, "/api/v1/app/stories/favorites/3")
        api(token, "/api/v1/app/sleep-sounds/mix", """{"sounds":[{"soundId":1,"volume":0.5},{"soundId":6,"volume":1}]}""")
        openMyFavorites()
        waitUntil { host.top() is MyFavoriteActivity }

        // host.find and host.tap also take visible text, so items and tabs are addressed by title.
        waitUntil { host.find("Forest Morning Calm") != null }
        host.tap("Forest Morning Calm")
        waitUntil { host.top() is PlayActivity }
        assertEquals(4L, openedPlaylist().id)
        // The player records that it was opened from favourites.
        assertEquals("FAVORITE", host.top()!!.intent.getStringExtra("extra_playlist_source"))
        host.back()

        waitUntil { host.top() is MyFavoriteActivity }
        host.tap("Stories")
        waitUntil { host.find("The Cloud That Wanted to Rest") != null }
        host.tap("The Cloud That Wanted to Rest")
        waitUntil { host.top() is StoryDetailActivity }
        assertEquals(3L, host.top()!!.intent.getLongExtra("extra_story_id", -1))
        // Opened from favourites, the story screen starts marked as a favourite.
        assertTrue(host.top()!!.intent.getBooleanExtra("extra_is_favorite", false))
        host.back()

        waitUntil { host.top() is MyFavoriteActivity }
        host.tap("Mixes")
        waitUntil { host.find("Rain | Campfire") != null }
        host.tap("Rain | Campfire")
        waitUntil { host.top() is RemixPlayActivity }
        assertTrue(host.top()!!.intent.getBooleanExtra("extra_from_favorite_mix", false))
        assertTrue(host.top()!!.intent.getIntExtra("extra_mix_id", -1) > 0)
    }

    @Test
    fun favoritesNeedALoginAndShowEmptyListsAsEmpty() {
        openMyFavorites()
        waitUntil { host.top() is LoginActivity }

        // login() only caches a login through the API, so the Mine tab entry is tapped again after
        // it.
        host.back()
        login()
        host.waitMs(600)
        host.tap("ll_my_favorite")
        waitUntil { host.top() is MyFavoriteActivity }
        val pages = (host.top() as MyFavoriteActivity).supportFragmentManager
        listOf("Audio", "Stories", "Mixes").forEachIndexed { i, tab ->
            host.tap(tab)
            // ViewPager2 tags its fragments "f" plus the item id, here the page position, so each
            // tab's page is found and its empty image must be visible.
            waitUntil { pages.findFragmentByTag("f$i")?.view?.findViewById<View>(R.id.iv_empty)?.visibility == View.VISIBLE }
        }
        // No list item title exists on any page.
        assertNull(host.find("tvTitle"))

        host.startByName("FavoritePlaylistActivity")
        waitUntil { host.find("tv_empty") != null }
        // With no favourites the screen shows its empty text and no list.
        assertNull(host.find("recycler_favorite_playlists"))
    }

    @Test
    fun favoritePlaylistScreenOpensAndDropsAnUnfavouritedItem() {
        val token = login().tokenInfo.accessToken
        api(token, "/api/v1/app/playlists/favorites/1")
        api(token, "/api/v1/app/playlists/favorites/5")
        launchToMain()
        host.startByName("FavoritePlaylistActivity")
        waitUntil { host.top() is FavoritePlaylistActivity && host.find("Deep Breathing Meditation") != null }
        assertTrue(host.find("Gentle Rain at Night") != null)

        host.tap("Deep Breathing Meditation")
        waitUntil { host.top() is PlayActivity }
        assertEquals(5L, openedPlaylist().id)
        host.waitMs(500)
        // The playlist was a favourite, so tapping the like button removes it.
        host.tap("ivLike")
        host.waitMs(500)
        host.back()

        // Back on the list, the unliked playlist is gone while the other stays, and the empty text
        // stays hidden.
        waitUntil { host.top() is FavoritePlaylistActivity && host.find("Deep Breathing Meditation") == null }
        assertTrue(host.find("Gentle Rain at Night") != null)
        assertEquals(View.GONE, host.top()!!.findViewById<View>(R.id.tv_empty).visibility)
    }
}
