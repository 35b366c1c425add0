/*
 * Shows the healing articles in a two-column grid, loaded by one request for page 1 with PAGE_SIZE
 * items. init styles the title bar, builds the adapter and grid through setupRecyclerView, then
 * asks viewModel for the articles. The observer registered in createObserver unwraps the result
 * with parseState and parseResponse and passes the list to adapter. Tapping an item opens
 * HealingArticleDetailActivity with that article's id, and back closes the screen with a left
 * slide.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityHealListLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.ui.fragment.adapter.HealArticleAdapter
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.vm.HealViewModel

/**
 * 疗愈文章列表页面
 * - 从右侧滑入打开，向左侧滑出关闭
 */
class HealingArticleListActivity : BaseActivity<ActivityHealListLayoutBinding>() {

    private val viewModel: HealViewModel by viewModels()
    /**
     * Assigned only in setupRecyclerView but read by the articlesResult observer, so a result must
     * not reach that observer before init has run, or the lateinit access throws.
     */
    lateinit var adapter: HealArticleAdapter

    companion object {
        /**
         * Only page 1 is ever requested, so articles beyond this count are never loaded.
         */
        private const val PAGE_SIZE = 100L // 每页显示100条数据

        /**
         * 启动Activity（带右侧滑入动画）
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, HealingArticleListActivity::class.java)
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_heal_list_layout

    /**
     * Observes with this activity as lifecycle owner, so updates arrive only while it is started.
     * A success whose data is null replaces the list with an empty one, and both error callbacks
     * are empty.
     */
    override fun createObserver() {
        // 观察文章列表数据
        viewModel.articlesResult.observe(this) { resultState ->
            parseState(
                resultState = resultState,
                onSuccess = { result ->
                    parseResponse(
                        response = result,
                        onSuccess = { data ->
                            // 更新列表数据
                            adapter.updateData(data?.list ?: emptyList())
                        },
                        onError = { }
                    )
                },
                onError = { }
            )
        }

    }

    override fun init() {
        // 初始化沉浸式状态栏
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentNavigationBar()
            .init()

        // 设置标题
        mDatabind.titleBar.setTitle(getString(R.string.heal_articles))
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onBackPressed()
            }
        })

        // 初始化RecyclerView
        setupRecyclerView()

        // 加载文章列表（使用固定页码和页大小）
        viewModel.getArticles(1, PAGE_SIZE)
    }

    /**
     * 设置RecyclerView布局和适配器
     */
    private fun setupRecyclerView() {
        // 创建适配器，包含点击事件处理
        adapter = HealArticleAdapter { article ->
            // 点击文章，跳转到文章详情页
            HealingArticleDetailActivity.startActivity(this, article.id)
        }

        // 计算左右边距（左侧20dp，右侧24dp）
        val leftMargin = (20 * resources.displayMetrics.density).toInt()
        // Converts dp to pixels and truncates: at density 2.75, 20dp gives 55px and 24dp gives
        // 66px.
        val rightMargin = (24 * resources.displayMetrics.density).toInt()

        // 设置RecyclerView（使用Binding访问）
        mDatabind.recyclerView.apply {
            // Two spans, matching the spanCount given to the decoration below.
            layoutManager = GridLayoutManager(this@HealingArticleListActivity, 2)
            // The qualified reference is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@HealingArticleListActivity.adapter

            // 添加间距装饰，设置左右两列的左边距
            // 左列左边距20dp，右列左边距24dp
            addItemDecoration(
                HealGridSpacingDecoration(
                    spanCount = 2,
                    leftColumnLeftMargin = leftMargin,
                    rightColumnLeftMargin = rightMargin
                )
            )
        }
    }

    override fun onBackPressed() {
        // 向左侧滑出关闭
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
