/*
 * Covers the Heal tab and the screens it leads to: the daily quote card, the assessment and
 * article lists, Markdown article detail, and the assessment quiz with its reward-ad dialog and
 * server-scored result. Most tests read what the server sends through the screens. Two push
 * ResultState values straight into a HealViewModel's LiveData and call host.settle(), so the
 * display rules run on chosen data. Those view models come from ViewModelProvider on the same
 * fragment or activity that shows them, so the values reach the live screen.
 */
package com.melnevik.www

import android.text.Spanned
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melnevik.www.dialog.RewardAdDialog
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppDailyQuoteTodayVO
import com.melnevik.www.net.bean.entity.AppHealingArticleDetailVO
import com.melnevik.www.ui.AssessmentDetailActivity
import com.melnevik.www.ui.AssessmentListActivity
import com.melnevik.www.ui.AssessmentQuizActivity
import com.melnevik.www.ui.AssessmentResultActivity
import com.melnevik.www.ui.HealingArticleDetailActivity
import com.melnevik.www.ui.HealingArticleListActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.MainActivity
import com.melnevik.www.ui.fragment.HealFragment
import com.melnevik.www.vm.HealViewModel
import host.Host
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.OrderedListItemSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

class HealTest : AppTestBase() {

    /**
     * Finds the fragment by its "heal" tag and waits until both lists hold items, then returns it
     * so a test can reach its view model.
     */
    private fun openHealTab(): HealFragment {
        launchToMain()
        host.tap("ll_heal")
        val fragment = (host.top() as MainActivity).supportFragmentManager.findFragmentByTag("heal") as HealFragment
        waitUntil { count("rvAssessments") > 0 && count("rvArticles") > 0 }
        return fragment
    }

    /**
     * 0 when the view is missing, is not a RecyclerView or has no adapter.
     */
    private fun count(id: String) = (host.find(id) as? RecyclerView)?.adapter?.itemCount ?: 0

    /**
     * A missing view gives the string "null", which no expected text equals.
     */
    private fun text(id: String) = (host.find(id) as? TextView)?.text.toString()

    /**
     * A hidden view is not found, so this also reads as visibility.
     */
    private fun shown(id: String) = host.find(id) != null

    @Test
    fun healTabShowsQuoteAndFourOfEachAndAsksForLogin() {
        openHealTab()
        // The server has six articles; the tab shows four of each.
        assertEquals(4, count("rvAssessments"))
        assertEquals(4, count("rvArticles"))
        // The raw answer of the quote endpoint; the card's text must appear in it.
        val today = URL(server.baseUrl() + "/api/v1/app/healing/daily-quote/today").readText()
        assertTrue(shown("cvDailyQuote"))
        assertTrue(today.contains(text("tvDailyQuoteContent")))

        // Logged out, the headers and items open the login screen instead.
        host.tap("llAssessmentHeader")
        assertTrue(host.top() is LoginActivity)
        host.back()
        waitUntil { host.top() is MainActivity }
        host.tap("Why a Wind-Down Routine Helps You Sleep")
        assertTrue(host.top() is LoginActivity)
    }

    @Test
    fun quoteCardHidesWhenDisabledOrBlank() {
        val fragment = openHealTab()
        // The fragment-scoped view model the tab observes.
        val quote = ViewModelProvider(fragment)[HealViewModel::class.java].dailyQuoteResult
        fun post(vo: AppDailyQuoteTodayVO) {
            // Set on the main thread; settle lets the observer and layout run before the asserts.
            quote.value = ResultState.onAppSuccess(ApiResponse("00000", "ok", vo))
            host.settle()
        }
        post(AppDailyQuoteTodayVO(enabled = false, content = "Hidden"))
        assertFalse(shown("cvDailyQuote"))
        // A six-digit colour without '#' is applied as opaque: FF0000 shows as 0xFFFF0000.
        post(AppDailyQuoteTodayVO(enabled = true, content = "Shown", textColor = "FF0000"))
        assertEquals("Shown", text("tvDailyQuoteContent"))
        assertEquals(0xFFFF0000.toInt(), (host.find("tvDailyQuoteContent") as TextView).currentTextColor)
        post(AppDailyQuoteTodayVO(enabled = true, content = "  "))
        assertFalse(shown("cvDailyQuote"))
        // Only enabled = true shows the card: false, a blank text and a null flag all hide it.
        post(AppDailyQuoteTodayVO(enabled = null, content = "No flag"))
        assertFalse(shown("cvDailyQuote"))
    }

    @Test
    fun articleListOpensMarkdownDetail() {
        login()
        openHealTab()
        host.tap("Why a Wind-Down Routine Helps You Sleep")
        assertTrue(host.top() is HealingArticleDetailActivity)
        waitUntil { text("tvTitle") == "Why a Wind-Down Routine Helps You Sleep" }
        host.back()
        host.tap("llArticleHeader")
        assertTrue(host.top() is HealingArticleListActivity)
        // The full list has all six articles, against four on the tab.
        waitUntil { count("recycler_view") == 6 }
        host.tap("The 4-7-8 Breathing Technique")
        assertTrue(host.top() is HealingArticleDetailActivity)
        waitUntil { text("tvTitle") == "The 4-7-8 Breathing Technique" }
        val content = (host.find("tvContent") as TextView).text as Spanned
        // Markdown is rendered: heading spans exist and no raw "**" or leading "#" is left.
        assertTrue(content.getSpans(0, content.length, HeadingSpan::class.java).isNotEmpty())
        assertFalse(content.contains("**") || content.startsWith("#"))
        host.back()
        assertTrue(host.top() is HealingArticleListActivity)
    }

    @Test
    fun articleKeepsNumberedListsAndCodeBlocks() {
        login()
        openHealTab()
        host.tap("Why a Wind-Down Routine Helps You Sleep")
        waitUntil { text("tvTitle") == "Why a Wind-Down Routine Helps You Sleep" }
        fun content() = (host.find("tvContent") as TextView).text as Spanned
        // That article's numbered list comes out as four ordered-list item spans.
        assertEquals(4, content().let { it.getSpans(0, it.length, OrderedListItemSpan::class.java).size })

        // A fenced block holding a blank line and a two-space indent.
        val md = "Breathe:\n\n```\nin 4\n\n  hold 7\n```"
        ViewModelProvider(host.top() as HealingArticleDetailActivity)[HealViewModel::class.java].articleDetailResult.value =
            ResultState.onAppSuccess(ApiResponse("00000", "ok", AppHealingArticleDetailVO(id = 9, title = "Code", contentMarkdown = md)))
        host.settle()
        // The block's lines, blank line and indent included, survive rendering unchanged.
        assertTrue(content().toString(), content().contains("in 4\n\n  hold 7"))
    }

    @Test
    fun assessmentQuizNeedsEachAnswerAndShowsServerResult() {
        login()
        openHealTab()
        host.tap("llAssessmentHeader")
        assertTrue(host.top() is AssessmentListActivity)
        waitUntil { count("recycler_view") == 4 }
        host.tap("Daytime Energy Check")
        assertTrue(host.top() is AssessmentDetailActivity)
        // The meta line counts three questions, so the quiz runs from 1/3 to 3/3.
        waitUntil { text("tvMeta") == "3 questions · about 1 min" }
        host.tap("btnStart")
        assertTrue(host.top() is AssessmentQuizActivity)
        waitUntil { text("tvProgress") == "1/3" }

        // Unanswered, the question stays and there is no way on.
        host.waitMs(1000)
        assertEquals("1/3", text("tvProgress"))
        assertFalse(shown("tvPrev") || shown("btnViewResult"))

        host.tap("Still very sleepy") // 2
        host.waitMs(500)
        assertEquals("2/3", text("tvProgress"))
        host.tap("tvPrev")
        assertEquals("1/3", text("tvProgress"))
        // Back on question one, the earlier answer is still marked by its selected background.
        val chosen = host.find("Still very sleepy")!!.background
        assertEquals(R.drawable.bg_assessment_option_selected, shadowOf(chosen).createdFromResId)
        // Changing an answer also moves on to the next question.
        host.tap("Fresh and alert") // changed to 0
        host.waitMs(500)
        host.tap("Sometimes") // 1
        host.waitMs(500)
        assertEquals("3/3", text("tvProgress"))
        // On the last question the result button appears only once it is answered.
        assertFalse(shown("btnViewResult"))
        host.tap("Four or more") // 2
        assertTrue(shown("btnViewResult"))

        // Cancelling the ad offer submits nothing.
        host.tap("btnViewResult")
        assertTrue(host.dialog() is RewardAdDialog)
        host.tap("tv_cancel")
        assertNull(host.dialog())
        assertTrue(host.top() is AssessmentQuizActivity)

        // The ad stand-in has no ad: the error path unlocks the result.
        host.waitMs(600) // past the button's double-click guard
        host.tap("btnViewResult")
        // Watching leads on to the result screen, whose title and score come from the server.
        host.tap("tv_watch")
        waitUntil { host.top() is AssessmentResultActivity }
        assertEquals("Some daytime tiredness", text("tvTitle"))
        // The trailing comments add up: 0 + 1 + 2 = 3, out of a highest 2 per question times 3
        // questions = 6.
        assertTrue(text("tvConclusion").startsWith("Your score is 3 out of 6."))
        assertTrue(text("tvSuggestion").isNotEmpty())
        host.back()
        // The quiz is gone from the stack, so back returns to the detail screen.
        assertTrue(host.top() is AssessmentDetailActivity)
    }

    @Test
    fun refusedSubmitShowsServerMessageAndStaysOnQuiz() {
        login()
        launchToMain()
        // A quiz opened with a stale question version, which the server refuses.
        AssessmentQuizActivity.startActivity(host.top()!!, 4, 0, null, "Daytime Energy Check")
        host.settle()
        waitUntil { host.top() is AssessmentQuizActivity && shown("tvProgress") }
        // Each answer moves on by itself, so the pauses let each question change before the next
        // tap.
        for (option in listOf("Fresh and alert", "No", "None or one")) {
            host.tap(option)
            host.waitMs(500)
        }
        host.tap("btnViewResult")
        host.tap("tv_watch")
        // The server's refusal text is toasted as it is.
        waitUntil { Host.lastToast() == "The questions have changed, please start the assessment again" }
        // The dialog is closed and the quiz stays open for another try.
        assertNull(host.dialog())
        assertTrue(host.top() is AssessmentQuizActivity)
    }
}
