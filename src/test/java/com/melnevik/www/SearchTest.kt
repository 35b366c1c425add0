/*
 * Exercises the search screen through Host: tapping a hot keyword, typing a keyword, typing a
 * blank one, and checking the result title, the hot-keyword layout and the player that a result
 * opens. openSearch is the shared start. It reaches the main screen, taps the search icon and
 * waits until the hot keyword "Forest" is found, so each test begins with the hot list loaded.
 * Host.find tries an id name first, then exact text, then a content description, then text that
 * contains the target, so a result can be tapped by its title.
 */
package com.melnevik.www

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.SearchActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTestBase() {
    private fun openSearch() {
        launchToMain()
        host.tap("ivHomeSearch")
        waitUntil { host.top() is SearchActivity }
        waitUntil { host.find("Forest") != null }
    }

    /**
     * The cast throws if the title view is not on screen, so callers wait for it before reading.
     */
    private fun resultTitle() = (host.find("tv_search_result_title") as TextView).text.toString()

    @Test
    fun hotKeywordSearchShowsResultsThatOpenThePlayer() {
        login()
        openSearch()
        // Each keyword is also the assertion message, so a failure names the keyword that is
        // missing.
        for (k in listOf("Rain", "Piano", "Ocean", "Meditation", "White noise")) assertTrue(k, host.find(k) != null)
        host.tap("Piano")
        waitUntil { host.find("tv_search_result_title") != null }
        assertEquals("找到1个结果", resultTitle())
        // Host only collects views that are VISIBLE and inside their window, so a hidden hot list
        // is not found.
        assertNull(host.find("hot_search_layout"))

        host.tap("Soft Piano for Sleep")
        waitUntil { host.top() is PlayActivity }
        // The player gets the chosen playlist as JSON under "extra_playlist"; this result is
        // expected to carry id 3.
        val bean = Gson().fromJson(host.top()!!.intent.getStringExtra("extra_playlist"), PlaylistBean::class.java)
        assertEquals(3L, bean.id)
    }

    @Test
    fun typedKeywordSearchesAfterAPauseAndABlankOneDoesNot() {
        openSearch()
        host.type("et_search", "sleep")
        // Straight after typing, no result layout is found yet; the count appears only once
        // waitUntil has let time pass.
        assertNull(host.find("search_result_layout"))
        waitUntil { host.find("tv_search_result_title") != null }
        assertEquals("找到4个结果", resultTitle())
        assertTrue(host.find("Starlight White Noise") != null)

        host.type("et_search", "nothing like this")
        waitUntil { resultTitle() == "找到0个结果" }

        host.type("et_search", "   ")
        // This is read through findViewById rather than host.find, which skips views that are not
        // visible, so the exact visibility is asserted.
        assertEquals(View.VISIBLE, host.top()!!.findViewById<View>(R.id.hot_search_layout).visibility)
        host.waitMs(1500)
        assertNull(host.find("search_result_layout"))
        host.tap("iv_search_icon")
        assertEquals("请输入搜索关键词", Host.lastToast())
        host.waitMs(500)
        assertNull(host.find("search_result_layout"))
        assertTrue(host.find("Forest") != null)
    }
}
