/*
 * Fills a screen with a daily quote card and two short grid lists, one of assessments and one of
 * healing articles. Each list and its header open further screens only after a login check. init
 * sets transparent system bars, builds both grids and the header click handlers, then asks the
 * view model for all three data sets. The observers from createObserver receive the results and
 * push them into the quote card and the two adapters. On failure the lists are only logged, while
 * the quote card is hidden.
 */
package com.melnevik.www.ui.fragment

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentHealLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.AppAssessmentListVO
import com.melnevik.www.net.bean.entity.AppDailyQuoteTodayVO
import com.melnevik.www.net.bean.entity.AppHealingArticleListVO
import com.melnevik.www.ui.AssessmentDetailActivity
import com.melnevik.www.ui.AssessmentListActivity
import com.melnevik.www.ui.HealGridSpacingDecoration
import com.melnevik.www.ui.HealingArticleDetailActivity
import com.melnevik.www.ui.HealingArticleListActivity
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.ui.fragment.adapter.HealArticleAdapter
import com.melnevik.www.ui.fragment.adapter.HealAssessmentAdapter
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.vm.HealViewModel

class HealFragment : BaseFragment<FragmentHealLayoutBinding>(FragmentHealLayoutBinding::inflate) {

    private val viewModel: HealViewModel by viewModels()
    /**
     * Both adapters are assigned in setupRecyclerViews, so an observer reaching them before that
     * call would throw UninitializedPropertyAccessException.
     */
    private lateinit var assessmentAdapter: HealAssessmentAdapter
    private lateinit var articleAdapter: HealArticleAdapter

    companion object {
        private const val TAG = "HealFragment"
        /**
         * Caps how many items each preview grid shows; the full lists are on the screens opened
         * from the headers.
         */
        private const val PREVIEW_COUNT = 4
    }

    override fun init() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .init()

        // Runs before loadData so the adapters exist by the time any result is delivered to the
        // observers.
        setupRecyclerViews()
        setupHeaderClicks()
        loadData()
    }

    private fun setupHeaderClicks() {
        // 自我评测更多按钮
        mDatabind.llAssessmentHeader.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // When not logged in, ensureLoggedIn has already opened the login screen, so the
                // click stops here.
                if (!ensureLoggedIn()) return
                AssessmentListActivity.startActivity(requireContext())
            }
        })
        // 疗愈文章更多按钮
        mDatabind.llArticleHeader.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (!ensureLoggedIn()) return
                HealingArticleListActivity.startActivity(requireContext())
            }
        })
    }

    private fun setupRecyclerViews() {
        val spanCount = 2
        // Converts dp to pixels; at density 3.0 this gives 60 px for the left column and 72 px for
        // the right.
        val leftColumnLeftMargin = (20f * resources.displayMetrics.density).toInt()
        val rightColumnLeftMargin = (24f * resources.displayMetrics.density).toInt()

        // 自我评测 Adapter
        assessmentAdapter = HealAssessmentAdapter { assessment ->
            if (!ensureLoggedIn()) return@HealAssessmentAdapter
            AssessmentDetailActivity.startActivity(requireContext(), assessment.id)
        }
        mDatabind.rvAssessments.apply {
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = assessmentAdapter
            // Prevents a second spacing decoration from stacking on the same RecyclerView if this
            // setup runs again, which would double the gaps.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    HealGridSpacingDecoration(
                        spanCount,
                        leftColumnLeftMargin,
                        rightColumnLeftMargin
                    )
                )
            }
        }

        // 疗愈文章 Adapter
        articleAdapter = HealArticleAdapter { article ->
            if (!ensureLoggedIn()) return@HealArticleAdapter
            HealingArticleDetailActivity.startActivity(requireContext(), article.id)
        }
        mDatabind.rvArticles.apply {
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = articleAdapter
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    HealGridSpacingDecoration(
                        spanCount,
                        leftColumnLeftMargin,
                        rightColumnLeftMargin
                    )
                )
            }
        }
    }

    /**
     * Returns true when cached login info exists. Otherwise it opens the login screen, passing the
     * host activity when one is available and using the context-only overload if not, and returns
     * false so callers abort their navigation.
     */
    private fun ensureLoggedIn(): Boolean {
        if (CacheUtil.getLoginInfo() != null) {
            return true
        }
        activity?.let { LoginActivity.startActivity(requireContext(), it) } ?: run {
            LoginActivity.startActivity(requireContext())
        }
        return false
    }

    private fun <T> takeDisplayList(list: List<T>?): List<T> {
        val source = list.orEmpty()
        // A null list becomes empty. A list of 7 items yields its first 4, and a list of 3 is
        // returned as is.
        return if (source.size > PREVIEW_COUNT) source.take(PREVIEW_COUNT) else source
    }

    private fun loadData() {
        viewModel.getDailyQuoteToday()
        viewModel.getAssessments()
        viewModel.getArticles()
    }

    override fun createObserver() {
        // parseState handles the request-level outcome, and parseResponse then separates business
        // success from a server-reported error. Both failure paths hide the quote card.
        viewModel.dailyQuoteResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = { res ->
                parseResponse(res,
                    onSuccess = { data -> bindDailyQuote(data) },
                    onError = { errMsg ->
                        Log.e(TAG, "今日箴言失败: $errMsg")
                        mDatabind.cvDailyQuote.visibility = View.GONE
                    }
                )
            }, onError = { error ->
                Log.e(TAG, "今日箴言异常: ${error.errorMsg}")
                mDatabind.cvDailyQuote.visibility = View.GONE
            })
        }

        // Failures only log, so the grid keeps whatever items it showed before.
        viewModel.assessmentsResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = { res ->
                parseResponse(res,
                    onSuccess = { data -> assessmentAdapter.updateData(takeDisplayList(data?.list)) },
                    onError = { errMsg -> Log.e(TAG, "自我评测失败: $errMsg") }
                )
            }, onError = { error ->
                Log.e(TAG, "自我评测异常: ${error.errorMsg}")
            })
        }

        // Mirrors the assessment observer and also trims the list to PREVIEW_COUNT items.
        viewModel.articlesResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = { res ->
                parseResponse(res,
                    onSuccess = { data -> articleAdapter.updateData(takeDisplayList(data?.list)) },
                    onError = { errMsg -> Log.e(TAG, "文章列表失败: $errMsg") }
                )
            }, onError = { error ->
                Log.e(TAG, "文章列表异常: ${error.errorMsg}")
            })
        }
    }

    private fun bindDailyQuote(data: AppDailyQuoteTodayVO?) {
        // The card stays hidden for missing data, for an enabled flag that is false or null, or
        // for empty or whitespace-only content.
        if (data == null || data.enabled != true || data.content.isNullOrBlank()) {
            mDatabind.cvDailyQuote.visibility = View.GONE
            return
        }

        mDatabind.cvDailyQuote.visibility = View.VISIBLE
        // lineCount is 0 until the text is laid out, so the gravity update is posted to run after
        // layout instead of reading the line count now.
        mDatabind.tvDailyQuoteContent.apply {
            text = data.content
            // Falls back to white when the server color is absent or unparsable.
            setTextColor(parseColor(data.textColor, Color.WHITE))
            // 在文字布局完成后按行数动态调整对齐方式
            post { updateDailyQuoteGravity() }
        }
        // Glide is tied to this fragment's lifecycle. The same placeholder image is shown while
        // loading and if the load fails.
        Glide.with(this)
            .load(data.backgroundUrl)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .dontAnimate()
            .placeholder(R.mipmap.heal_daily_quote_placeholder)
            .error(R.mipmap.heal_daily_quote_placeholder)
            .centerCrop()
            .into(mDatabind.ivDailyQuoteBg)
    }

    /**
     * 根据文字行数动态设置对齐方式：
     * - 单行：水平+垂直居中
     * - 多行（折行）：左对齐+垂直居中
     */
    private fun updateDailyQuoteGravity() {
        val tv = mDatabind.tvDailyQuoteContent
        // One line of text is centered both ways, while wrapped text (lineCount of 2 or more) is
        // start-aligned and vertically centered.
        tv.gravity = if (tv.lineCount <= 1) {
            Gravity.CENTER
        } else {
            Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Adds a missing leading '#', so "FF8800" is parsed as "#FF8800". Blank input, or input that
     * Color.parseColor rejects such as "xyz", returns the fallback.
     */
    private fun parseColor(color: String?, fallback: Int): Int {
        if (color.isNullOrBlank()) return fallback
        return try {
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (_: Exception) {
            fallback
        }
    }
}
