/*
 * Runs a chat screen that lists the user's messages and AI replies streamed back to it. Sending
 * adds a user row and a placeholder reply row, keeps the placeholder's position in
 * currentAiMessageIndex, and asks ChatViewModel for the reply. Three LiveData observers then act
 * on that row: each emission rewrites it, completion stops tracking it, and an error removes it
 * while it is still empty. scrollToBottom runs after each change and allows at most one scroll per
 * 200 ms, posting a trailing scroll for requests that arrive inside that window. A global layout
 * listener moves the input bar up by the soft keyboard's height, and sendMessage needs viewModel,
 * which createObserver assigns.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityChatLayoutBinding
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.ChatMessageBean
import com.melnevik.www.ui.chat.ChatAdapter
import com.melnevik.www.ui.chat.ChatMessage
import com.melnevik.www.vm.ChatViewModel

class ChatActivity : BaseActivity<ActivityChatLayoutBinding>() {

    companion object {
        fun startActivity(activity: Context) {
            activity.startActivity(Intent(activity, ChatActivity::class.java))
        }
    }

    private lateinit var chatAdapter: ChatAdapter
    private lateinit var viewModel: ChatViewModel
    /**
     * Rows are added and removed only through this list, and each change is followed by a
     * positional notify call so the adapter stays in step.
     */
    private val messageList = mutableListOf<ChatMessage>()
    /**
     * Position of the reply row that is streaming now, or -1 when there is none, so late stream
     * events are ignored.
     */
    private var currentAiMessageIndex = -1
    /**
     * While true, the placeholder text stays until the first non-empty content arrives.
     */
    private var isFirstUpdate = true
    private val scrollThrottleMs = 200L
    /**
     * Time of the last scroll that was actually scheduled, used with scrollThrottleMs to space
     * scrolls.
     */
    private var lastScrollTime = 0L
    // A request dropped by the throttle follows a scroll made just before it, so it still follows.
    private val trailingScroll = Runnable { scrollToBottom(true) }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_layout
    }

    override fun init() {
        // 初始化UI组件和事件监听器
        setupViews()
        setupRecyclerView()
        setupKeyboardListener()
    }

    override fun createObserver() {
        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]

        // 流式消息更新监听
        viewModel.streamingMessage.observe(this) { fullContent ->
            if (currentAiMessageIndex >= 0 && currentAiMessageIndex < messageList.size) {
                // Reached only while a reply row is tracked and still in range, so emissions after
                // completion or an error reset do nothing.
                val timestamp = System.currentTimeMillis()
                Log.d("NetRepository", "流式消息更新，时间: $timestamp")
                
                // 使用更新方法而不是重建
                if (isFirstUpdate) {
                    // 第一次更新，如果内容不为空才进行更新
                    if (fullContent.isNotEmpty()) {
                        // Empty emissions before any text keep the generating placeholder visible
                        // instead of showing a blank bubble.
                        isFirstUpdate = false
                        chatAdapter.updateMessageContent(currentAiMessageIndex, fullContent)
                    }
                } else {
                    // 后续更新直接使用更新方法
                    chatAdapter.updateMessageContent(currentAiMessageIndex, fullContent)
                }

                // 滚动到最新消息
                scrollToBottom()
            }
        }

        // 流式输出完成监听
        viewModel.streamingComplete.observe(this) { isCompleted ->
            if (isCompleted) {
                // 重置状态,准备下一次对话
                currentAiMessageIndex = -1
                isFirstUpdate = true
            }
        }

        // 错误处理监听
        viewModel.streamingError.observe(this) { errorMessage ->
            errorMessage?.let {
                // The toast shows for any non-null error, even when no reply row is being tracked.
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                // 如果是流式输出失败，移除"正在生成..."的消息
                if (currentAiMessageIndex >= 0 && currentAiMessageIndex < messageList.size) {
                    val currentMessage = messageList[currentAiMessageIndex]
                    // Only a reply that never got text is removed, so partly streamed content
                    // stays on screen; for example, a row still reading the generating string is
                    // dropped, while one holding "Hel" is kept.
                    if (currentMessage.content.isEmpty() || currentMessage.content == getString(R.string.chat_generating)) {
                        messageList.removeAt(currentAiMessageIndex)
                        chatAdapter.notifyItemRemoved(currentAiMessageIndex)
                    }
                }
                currentAiMessageIndex = -1
                isFirstUpdate = true
            }
        }
    }

    private fun setupViews() {
        // 设置状态栏沉浸式布局，使内容延伸到状态栏下方
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .init()

        // 设置标题
        mDatabind.titleBar.setTitle(getString(R.string.chat_title_ai_generated))
        // 设置标题字体大小（单位：sp）
        mDatabind.titleBar.setTitleTextSizeSp(12f)

        // 保存输入框原始布局参数
        val inputLayoutParams = mDatabind.inputLayout.layoutParams as ConstraintLayout.LayoutParams
        // 45 dp is turned into pixels for the current density, and this is the margin the input
        // bar returns to when the keyboard closes.
        defaultBottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            45f,
            resources.displayMetrics
        ).toInt()

        // 发送按钮点击
        mDatabind.btnSend.apply {
            isClickable = true
            isFocusable = true
            setOnClickListener{
                Log.d("ChatActivity", "sendMessage currentTimeMillis->"+System.currentTimeMillis())
                sendMessage()
            }
        }

        // 输入框发送键
        mDatabind.etMessage.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Returning true consumes the send action so the keyboard does not handle it as
                // well.
                sendMessage()
                true
            } else {
                false
            }
        }
    }

    private fun setupRecyclerView() {
        // Must run before createObserver's observers or sendMessage touch chatAdapter, since the
        // field is lateinit.
        chatAdapter = ChatAdapter(messageList)
        
        mDatabind.recyclerView.apply {
            // 使用常规布局管理器，从顶部到底部显示
            layoutManager = LinearLayoutManager(this@ChatActivity).apply {
                stackFromEnd = false  // 从顶部开始显示
            }
            
            adapter = chatAdapter
            // 禁用动画，提升流式输出性能
            val animator = androidx.recyclerview.widget.DefaultItemAnimator()
            animator.changeDuration = 0  // 禁用变更动画
            itemAnimator = animator
        }
    }

    private var defaultBottomMargin = 0
    private var keyboardHeight = 0

    private fun setupKeyboardListener() {
        // 获取根视图
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The visible frame's bottom shrinks by the keyboard's height; for example, with a
                // content height of 2000 and r.bottom of 1200, keypadHeight is 800.
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                val screenHeight = contentView.height
                val keypadHeight = screenHeight - r.bottom

                // Changes of 100 px or less are ignored, so small layout shifts do not move the
                // input bar; going from 0 to 800 passes the check, while going from 800 to 850
                // does not.
                if (Math.abs(keypadHeight - keyboardHeight) > 100) {
                    keyboardHeight = keypadHeight
                    val layoutParams = mDatabind.inputLayout.layoutParams as ConstraintLayout.LayoutParams
                    if (keyboardHeight > 0) {
                        layoutParams.bottomMargin = keyboardHeight
                        // The delay lets the new margin be laid out before the list scrolls.
                        handler.postDelayed({ scrollToBottom() }, 100)
                    } else {
                        layoutParams.bottomMargin = defaultBottomMargin
                    }
                    // Setting the params again is what makes the view request a new layout with
                    // the changed margin.
                    mDatabind.inputLayout.layoutParams = layoutParams
                }
            }
        })
    }

    private fun sendMessage() {
        // Text made only of whitespace trims to empty and is rejected with the toast below.
        val content = mDatabind.etMessage.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入消息", Toast.LENGTH_SHORT).show()
            return
        }

        // 如果是第一条消息，隐藏招呼语布局
        if (messageList.isEmpty()) {
            // The greeting is hidden only when the first message is sent, since the list is empty
            // only then.
            mDatabind.greetingLayout.visibility = View.GONE
        }

        // 添加用户消息
        val userMessage = ChatMessage(content, true)
        messageList.add(userMessage)
        chatAdapter.notifyItemInserted(messageList.size - 1)

        // 添加AI回复占位消息
        val aiMessage = ChatMessage(getString(R.string.chat_generating), false)
        messageList.add(aiMessage)
        // The observers use this index to find the reply row to update or remove.
        currentAiMessageIndex = messageList.size - 1
        chatAdapter.notifyItemInserted(currentAiMessageIndex)
        // Reset here so a new reply starts by replacing its placeholder again.
        isFirstUpdate = true

        // 清空输入框和隐藏键盘
        mDatabind.etMessage.setText("")
        // Clearing the input before the request means the text sent is the trimmed content
        // captured above.
        hideKeyboard()

        // 滚动到最新消息
        scrollToBottom()

        // 调用流式输出接口
        viewModel.sendMessage(content)
    }

    @Deprecated("使用流式更新替代")
    private fun handleChatResponse(response: ApiResponse<ChatMessageBean>) {
        Log.d("ChatActivity", "observe currentTimeMillis->"+System.currentTimeMillis())
        // Adds a finished reply as a new row instead of filling a placeholder; a null content
        // becomes an empty message, and a failure shows the server message or a default text.
        if (response.isSucces() && response.data != null) {
            val aiMessage = ChatMessage(response.data.content ?: "", false)
            messageList.add(aiMessage)
            chatAdapter.notifyItemInserted(messageList.size - 1)
            scrollToBottom()
        } else {
            // 错误处理
            Toast.makeText(this, response.msg ?: "获取回复失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 检查是否滚动到底部
     * @return true 如果已经滚动到底部，false 否则
     */
    private fun isScrolledToBottom(): Boolean {
        // Without a LinearLayoutManager the position cannot be checked, so the list counts as not
        // at the bottom.
        val layoutManager = mDatabind.recyclerView.layoutManager as? LinearLayoutManager ?: return false
        val lastItemIndex = messageList.size - 1
        
        if (lastItemIndex < 0) {
            // An empty list counts as being at the bottom.
            return true
        }
        
        // 检查最后一个可见项
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        
        // 如果最后一条消息可见
        if (lastVisibleItemPosition == lastItemIndex) {
            // 检查最后一条消息是否接近底部（留20px的容差）
            val lastItemView = layoutManager.findViewByPosition(lastItemIndex)
            if (lastItemView != null) {
                val recyclerBottom = mDatabind.recyclerView.height - mDatabind.recyclerView.paddingBottom
                val itemBottom = lastItemView.bottom
                // A 20 px tolerance: with a height of 1500 and no padding, an item bottom of 1515
                // counts as at the bottom and 1525 does not.
                return itemBottom <= recyclerBottom + 20
            }
        }
        
        // Also reached when the last row is not yet laid out, or when some earlier row is the last
        // one visible.
        return false
    }

    fun scrollToBottom(follow: Boolean = false) {
        val currentTime = System.currentTimeMillis()
        // 限制滚动频率，避免过于频繁调用; a dropped request is made up for once the interval has passed
        if (currentTime - lastScrollTime < scrollThrottleMs) {
            handler.removeCallbacks(trailingScroll)
            // The trailing scroll is timed for the end of the window; with the last scroll at 1000
            // and a call at 1150, it runs about 50 ms later, and only the latest request is kept.
            handler.postDelayed(trailingScroll, scrollThrottleMs - (currentTime - lastScrollTime))
            return
        }
        
        if (messageList.isNotEmpty()) {
            val targetPosition = messageList.size - 1
            val layoutManager = mDatabind.recyclerView.layoutManager as? LinearLayoutManager
            
            // Scrolling follows when the streaming reply is the last row, the user is already at
            // the bottom, or a request dropped by the throttle is made up for.
            if (layoutManager != null && (follow || currentAiMessageIndex == targetPosition || isScrolledToBottom())) {
                // The time is stored only when a scroll is scheduled, so calls that choose not to
                // follow do not start a new throttle window.
                lastScrollTime = currentTime
                // 使用RecyclerView的post方法，确保在下一个布局周期执行
                mDatabind.recyclerView.post {
                    // 滚动到最后一条消息，确保完全可见
                    val lastItemView = layoutManager.findViewByPosition(targetPosition)
                    // If the last row has no view yet, nothing scrolls, and no later scroll is
                    // posted here.
                    if (lastItemView != null) {
                        // 计算需要滚动的距离，确保最后一条消息底部在可见区域
                        val recyclerBottom = mDatabind.recyclerView.height - mDatabind.recyclerView.paddingBottom
                        val itemBottom = lastItemView.bottom
                        // With a height of 1500, no padding and an item bottom of 1620, the list
                        // scrolls by 120 px; a zero or negative distance means the row already
                        // fits.
                        val scrollDistance = itemBottom - recyclerBottom
                        
                        if (scrollDistance > 0) {
                            // 如果最后一条消息底部在可见区域外，滚动使其可见
                            mDatabind.recyclerView.scrollBy(0, scrollDistance)
                        }
                    }
                }
            }
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The focused view's token is used first, and the message field's token is used when
        // nothing has focus.
        currentFocus?.let { view ->
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } ?: kotlin.run {
            imm.hideSoftInputFromWindow(mDatabind.etMessage.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Bound to the main looper, so delayed scrolls run on the UI thread, where the views may be
     * touched.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        // The binding is gone after destroy, so a made-up scroll still waiting must not run.
        handler.removeCallbacks(trailingScroll)
        super.onDestroy()
    }
}
