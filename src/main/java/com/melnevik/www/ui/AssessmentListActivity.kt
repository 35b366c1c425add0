/*
 * Shows the self-assessment items as a two-column grid, loaded through HealViewModel in one
 * request of up to PAGE_SIZE entries, and opens AssessmentDetailActivity with an item's id when it
 * is tapped. init styles the title bar, builds the adapter and grid, then asks for page 1. The
 * observer in createObserver hands a successful result to that adapter. Because adapter is
 * lateinit and only assigned in setupRecyclerView, that setup has to run before any result reaches
 * the observer.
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
import com.melnevik.www.ui.fragment.adapter.HealAssessmentAdapter
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.vm.HealViewModel

/**
 * Description: 自测列表页面
 */
class AssessmentListActivity : BaseActivity<ActivityHealListLayoutBinding>() {

    private val viewModel: HealViewModel by viewModels()
    private lateinit var adapter: HealAssessmentAdapter

    companion object {
        /**
         * Large enough to fetch the whole list as one page; only page 1 is ever requested, so
         * nothing beyond the first 100 entries is loaded.
         */
        private const val PAGE_SIZE = 100L

        fun startActivity(context: Context) {
            val intent = Intent(context, AssessmentListActivity::class.java)
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_heal_list_layout

    override fun init() {
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentNavigationBar()
            .init()

        mDatabind.titleBar.setTitle(getString(R.string.heal_self_assessment))
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        setupRecyclerView()
        // The reply comes back asynchronously through assessmentsResult rather than as a return
        // value.
        viewModel.getAssessments(1, PAGE_SIZE)
    }

    override fun createObserver() {
        viewModel.assessmentsResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                // 成功
                parseResponse(it, {
                    // A null list is passed on as an empty list. On a failed response or a network
                    // error nothing is called, so whatever the grid already shows stays.
                    val assessmentList = it?.list ?: emptyList()
                    adapter.updateData(assessmentList)
                }, {
                    // 失败
                })
            }, onError = {
                // 网络错误
            })
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 初始化适配器
        adapter = HealAssessmentAdapter(
            onItemClick = { item ->
                // 跳转到自测详情页面
                AssessmentDetailActivity.startActivity(this, item.id)
            }
        )

        // 设置布局管理器：2 列网格布局（每行两列）
        val leftMargin = (20 * resources.displayMetrics.density).toInt()
        // Converts dp to pixels; at density 3.0 this gives 60 px left and 72 px right, with toInt
        // truncating any fraction.
        val rightMargin = (24 * resources.displayMetrics.density).toInt()
        mDatabind.recyclerView.apply {
            layoutManager = GridLayoutManager(this@AssessmentListActivity, 2)
            // The qualifier is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@AssessmentListActivity.adapter

            // 设置网格间距
            addItemDecoration(HealGridSpacingDecoration(2, leftMargin, rightMargin))
        }
    }

    /**
     * Both the title-bar back button and system back go through here, so every exit uses the
     * slide-out transition.
     */
    override fun onBackPressed() {
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
