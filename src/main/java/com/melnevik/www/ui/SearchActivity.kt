/*
 * Runs a playlist search screen. It shows hot keywords in a two-column grid. It starts a search
 * when the user submits from the keyboard, taps the search icon, picks a keyword, or stops typing
 * for one second. Typing drives a debounce on a main-looper Handler: each edit removes the pending
 * runnable and posts a new one when the trimmed text is non-empty. Every search path ends in
 * performSearch, which calls the view model; results come back through LiveData observers and
 * switch between the hot-search and result layouts. viewModel is only assigned in createObserver,
 * so that must run before init reaches loadHotKeywords.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivitySearchLayoutBinding
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.fragment.adapter.HotKeywordAdapter
import com.melnevik.www.ui.fragment.adapter.SearchResultAdapter
import com.melnevik.www.vm.SearchViewModel

/**
 * 搜索页
 */
class SearchActivity : BaseActivity<ActivitySearchLayoutBinding>() {
    
    private lateinit var hotKeywordAdapter: HotKeywordAdapter
    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var viewModel: SearchViewModel
    /**
     * Bound to the main looper, so delayed searches run on the UI thread and can touch views
     * directly.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the one pending debounce task so it can be removed later; null when nothing is queued.
     */
    private var searchRunnable: Runnable? = null
    
    override fun getLayoutId(): Int = R.layout.activity_search_layout
    
    override fun createObserver() {
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        viewModel.hotKeywordsResult.observe(this) {
            // Only the success branch does anything for hot keywords; the other callbacks are
            // empty.
            parseState(it, {}, { handleHotKeywordsResponse(it) }, {})
        }
        viewModel.searchResult.observe(this) {
            // The last callback falls back to the hot-search layout, hiding any earlier results.
            parseState(it, {}, { handleSearchResultResponse(it) }, { showHotSearchLayout() })
        }
    }
    
    override fun init() {
        setupViews()
        setupRecyclerView()
        loadHotKeywords()
    }
    
    private fun setupViews() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        
        // 取消按钮点击
        mDatabind.tvCancel.setOnClickListener {
            finish()
        }
        
        // 搜索输入框回车触发搜索
        mDatabind.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Drops the queued debounce so the same query is not sent a second time a second
                // later.
                cancelDelayedSearch()
                performSearch()
                // Returning true consumes the search action; any other action is left to default
                // handling.
                true
            } else {
                false
            }
        }
        
        // 搜索图标点击触发搜索
        mDatabind.ivSearchIcon.setOnClickListener {
            cancelDelayedSearch()
            performSearch()
        }
        
        // 清空按钮点击
        mDatabind.ivClear.setOnClickListener {
            // Clearing the text also fires the TextWatcher, which cancels and shows the hot layout
            // for empty text; the calls below repeat that directly.
            mDatabind.etSearch.setText("")
            mDatabind.etSearch.requestFocus()
            cancelDelayedSearch()
            showHotSearchLayout()
        }
        
        // 搜索输入框文本变化监听（防抖处理）
        mDatabind.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 更新清空按钮显示
                updateClearButtonVisibility(s?.toString() ?: "")
                
                // 取消之前的延迟任务
                cancelDelayedSearch()
                
                // Example: typing "a" then "ab" within a second makes the second keystroke remove
                // the first runnable, so only "ab" is searched, 1000 ms after the last edit.
                // Whitespace-only input counts as empty.
                val content = s?.toString()?.trim() ?: ""
                if (content.isNotEmpty()) {
                    // 延迟1秒执行搜索
                    searchRunnable = Runnable {
                        performSearch()
                    }
                    searchHandler.postDelayed(searchRunnable!!, 1000)
                } else {
                    // 输入框为空时显示热搜内容
                    showHotSearchLayout()
                }
            }
            
            override fun afterTextChanged(s: Editable?) {}
        })
        
        // 自动弹出键盘
        mDatabind.etSearch.requestFocus()
        // Deferred with post so the keyboard is requested once the field is attached to a window.
        mDatabind.etSearch.post {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mDatabind.etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }
    
    private fun setupRecyclerView() {
        // 热搜关键词适配器（两列）
        hotKeywordAdapter = HotKeywordAdapter(mutableListOf()) { keyword ->
            mDatabind.etSearch.setText(keyword)
            // Puts the cursor at the end. setText above queued a debounced search through the
            // watcher, and the next call removes it before searching at once.
            mDatabind.etSearch.setSelection(keyword.length)
            cancelDelayedSearch()
            performSearch()
        }
        mDatabind.recyclerHotKeywords.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = hotKeywordAdapter
            // 设置item间距（33dp、190dp）
            val leftColumnLeftMargin = (33 * resources.displayMetrics.density).toInt()
            val rightColumnLeftMargin = (190 * resources.displayMetrics.density).toInt()
            addItemDecoration(HotKeywordSpacingItemDecoration(2, leftColumnLeftMargin, rightColumnLeftMargin))
        }
        
        // 搜索结果适配器（两列）
        searchResultAdapter = SearchResultAdapter(mutableListOf()) { playlist ->
            PlayActivity.startActivity(this, playlist)
        }
        mDatabind.recyclerSearchResults.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = searchResultAdapter
            // 设置item间距（两列，间距8dp）
            val spacing = (8 * resources.displayMetrics.density).toInt()
            // At density 2.0 the 8 dp spacing becomes 16 px.
            addItemDecoration(GridSpacingItemDecoration(2, spacing))
        }
    }
    
    private fun loadHotKeywords() {
        viewModel.getHotKeywords()
    }
    
    private fun handleHotKeywordsResponse(response: ApiResponse<List<String>?>) {
        val keywords = response.data
        // Null data leaves the keywords already shown in place.
        if (keywords != null) {
            hotKeywordAdapter.updateData(keywords)
        }
    }
    
    private fun handleSearchResultResponse(response: ApiResponse<List<PlaylistBean>?>) {
        val playlists = response.data
        // Null data is handled like an empty list: the title reads zero results and the result
        // layout is still shown.
        if (playlists != null) {
            val count = playlists.size
            mDatabind.tvSearchResultTitle.text = "找到${count}个结果"
            searchResultAdapter.updateData(playlists)
            showSearchResultLayout()
        } else {
            mDatabind.tvSearchResultTitle.text = "找到0个结果"
            searchResultAdapter.updateData(emptyList())
            showSearchResultLayout()
        }
    }
    
    private fun performSearch() {
        val query = mDatabind.etSearch.text.toString().trim()
        // The query is trimmed first, so whitespace-only input shows the toast and sends nothing.
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 隐藏键盘
        hideKeyboard()
        
        // 调用接口搜索歌单
        viewModel.searchPlaylists(query)
    }
    
    private fun showHotSearchLayout() {
        mDatabind.hotSearchLayout.visibility = View.VISIBLE
        mDatabind.searchResultLayout.visibility = View.GONE
    }
    
    private fun showSearchResultLayout() {
        mDatabind.hotSearchLayout.visibility = View.GONE
        mDatabind.searchResultLayout.visibility = View.VISIBLE
    }
    
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the focused view's window token when there is one, otherwise the search field's.
        val view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } else {
            imm.hideSoftInputFromWindow(mDatabind.etSearch.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
    
    /**
     * 更新清空按钮的显示/隐藏
     */
    private fun updateClearButtonVisibility(text: String) {
        // Trimmed for the check only, so text of spaces alone keeps the clear button hidden.
        mDatabind.ivClear.visibility = if (text.trim().isNotEmpty()) View.VISIBLE else View.GONE
    }
    
    /**
     * 取消延迟搜索
     */
    private fun cancelDelayedSearch() {
        searchRunnable?.let {
            // removeCallbacks needs the exact Runnable instance that was posted, which is why it
            // is kept in a field.
            searchHandler.removeCallbacks(it)
        }
        // Reset so a later cancel with nothing queued does nothing.
        searchRunnable = null
    }
    
    /**
     * Removing the pending runnable stops performSearch from running after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理Handler
        cancelDelayedSearch()
    }
    
    companion object {
        /**
         * Starts the screen without extras; it always opens with an empty query and loads hot
         * keywords.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
