/*
 * Tests ChatActivity's streamed replies from the in-process server. Sending a message adds a user
 * row and an assistant row whose text grows as the reply arrives, and the tests watch this both in
 * the list and in ChatViewModel.streamingMessage. Further tests send a second message during a
 * reply, check that a quick reply is scrolled fully into view, and break the connection. Settings
 * shared across tests, the server's chat pause and the app.server.url property, are changed inside
 * try blocks and restored in finally.
 */
package com.melnevik.www

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.melnevik.www.ui.ChatActivity
import com.melnevik.www.vm.ChatViewModel
import host.Host
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatTest : AppTestBase() {
    /**
     * Reads tv_message from the list's attached children in order, so rows scrolled off and
     * recycled are not included.
     */
    private fun rows(): List<String> {
        val list = host.top()!!.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_message).text.toString() }
    }

    @Test
    fun replyStreamsIntoTheAssistantRow() {
        login()
        launchToMain()
        host.startByName("ChatActivity")
        assertTrue(host.top() is ChatActivity)

        host.tap("btn_send")
        // An empty message is refused with a toast, and nothing is added to the list.
        assertEquals("请输入消息", Host.lastToast())
        assertEquals(emptyList<String>(), rows())
        assertEquals(View.VISIBLE, host.top()!!.findViewById<View>(R.id.greeting_layout).visibility)

        // what the screen is handed while the reply streams in
        val shown = mutableListOf<String>()
        // The provider on the activity returns the same view model the screen uses, so every value
        // it posts is collected.
        ViewModelProvider(host.top() as ChatActivity)[ChatViewModel::class.java].streamingMessage.observeForever { shown += it }
        host.type("et_message", "I can't sleep at night")
        host.tap("btn_send")
        assertEquals(View.GONE, host.top()!!.findViewById<View>(R.id.greeting_layout).visibility)
        // The reply is complete once the second row ends with the closing question.
        waitUntil { rows().getOrNull(1)?.endsWith("sleep story next?") == true }
        assertEquals("I can't sleep at night", rows()[0])
        assertEquals(2, rows().size)
        assertTrue(rows()[1].startsWith("You said: \"I can't sleep at night\".\nTrouble with sleep"))
        assertEquals(rows()[1], shown.last())
        // Empty values are dropped; there must be more than three left, each strictly extending
        // the one before, which shows the reply arrived in pieces.
        val partial = shown.filter { it.isNotEmpty() }
        assertTrue(partial.toString(), partial.size > 3)
        partial.zipWithNext().forEach { (a, b) -> assertTrue(b.startsWith(a) && b.length > a.length) }
    }

    @Test
    fun aMessageSentDuringAReplyGetsItsOwnWholeReply() {
        host.startByName("ChatActivity")
        host.type("et_message", "I can't sleep at night")
        host.tap("btn_send")
        host.type("et_message", "hello there")
        host.tap("btn_send")
        // Rows alternate between user and reply: rows 0 and 2 are the messages, rows 1 and 3 the
        // replies, and the second reply answers its own message.
        waitUntil { rows().getOrNull(3)?.endsWith("sleep story next?") == true }
        assertTrue(rows()[3], rows()[3].startsWith("You said: \"hello there\".\nHello!"))
        assertEquals("hello there", rows()[2])
    }

    @Test
    fun theEndOfAQuickReplyIsScrolledIntoView() {
        // The shared server's chat pause is set to 0 here and set back to 30 in finally, so other
        // tests keep their pacing.
        server.chatPause(0)
        try {
            host.startByName("ChatActivity")
            val list = host.top()!!.findViewById<RecyclerView>(R.id.recycler_view)
            for (m in listOf("I can't sleep at night", "hello there", "I feel anxious about tomorrow")) {
                host.type("et_message", m)
                host.tap("btn_send")
                waitUntil { rows().last().endsWith("sleep story next?") }
            }
            host.waitMs(500)
            // the third reply runs past the list's bottom, and the list follows it to its end
            assertEquals(list.height - list.paddingBottom, list.getChildAt(list.childCount - 1).bottom)
        } finally {
            server.chatPause(30)
        }
    }

    @Test
    fun failedStreamIsToastedAndPlaceholderDropped() {
        host.startByName("ChatActivity")
        // Binds a free port and closes it, leaving an address nothing listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        // ApiCode.url reads this property on each access, so the next request goes to the closed
        // port.
        System.setProperty("app.server.url", "http://127.0.0.1:$closedPort")
        try {
            host.type("et_message", "hello")
            host.tap("btn_send")
            waitUntil { Host.lastToast()?.contains("Failed to connect") == true }
        } finally {
            System.setProperty("app.server.url", server.baseUrl())
        }
        host.waitMs(200)
        // Only the sent message is left: the reply row was removed after the failure.
        assertEquals(listOf("hello"), rows())
    }
}
