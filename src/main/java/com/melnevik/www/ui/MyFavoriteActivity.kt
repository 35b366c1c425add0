/*
 * Presents favorite audio, story and mix lists as three ViewPager2 pages linked to a TabLayout,
 * opening on the tab index carried in the launch intent. init sets up the title bar and calls
 * initViewPager, which must set the pager adapter before it attaches TabLayoutMediator and selects
 * the initial page. Back navigation does not simply finish: it brings MainActivity forward with an
 * extra asking for its mine section, then closes this screen with a left slide.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.ActivityMyFavoriteLayoutBinding
import com.melnevik.www.ui.fragment.FavoriteAudioFragment
import com.melnevik.www.ui.fragment.FavoriteMixFragment
import com.melnevik.www.ui.fragment.FavoriteStoryFragment
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener

/**
 * 我的收藏页面
 * - 三个tab："音频、故事、组合"
 * - 默认选中"音频"
 * - 从右侧滑入打开，向左侧滑出关闭
 * - 支持通过Intent参数指定初始显示的tab
 */
class MyFavoriteActivity : BaseActivity<ActivityMyFavoriteLayoutBinding>() {

    companion object {
        /**
         * Tab索引常量
         */
        const val TAB_AUDIO = 0
        const val TAB_STORY = 1
        /**
         * These indices must follow the order of the fragments and tabTitles lists in
         * initViewPager.
         */
        const val TAB_MIX = 2

        /**
         * Private, so callers can set the tab only through startActivity.
         */
        private const val EXTRA_TAB_INDEX = "extra_tab_index"

        /**
         * 启动Activity（带右侧滑入动画）
         * @param context 上下文
         * @param tabIndex 初始显示的tab索引，默认为0（音频）
         */
        fun startActivity(context: Context, tabIndex: Int = TAB_AUDIO) {
            val intent = Intent(context, MyFavoriteActivity::class.java).apply {
                putExtra(EXTRA_TAB_INDEX, tabIndex)
            }
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_favorite_layout

    override fun createObserver() {
        // 本页面不需要数据观察
    }

    override fun init() {
        // 初始化沉浸式状态栏
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .init()

        // 设置标题
        mDatabind.titleBar.setTitle(getString(R.string.my_favorite))
        // 设置返回按钮点击事件
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onBackPressed()
            }
        })

        // 将ViewPager2和TabLayout关联
        initViewPager()
    }

    /**
     * 初始化ViewPager和Tab关联
     */
    private fun initViewPager() {
        // 准备三个fragment
        val fragments: List<BaseFragment<*>> = listOf(
            FavoriteAudioFragment.newInstance(),
            FavoriteStoryFragment.newInstance(),
            FavoriteMixFragment.newInstance()
        )

        // tab标题列表
        val tabTitles = listOf(
            getString(R.string.favorite_audio),
            getString(R.string.favorite_story),
            getString(R.string.favorite_mix)
        )

        // 设置ViewPager适配器
        mDatabind.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Three pages. Because ViewPager2 clamps setCurrentItem to 0..itemCount-1, a passed
            // tab index of 5 opens page 2 and -1 opens page 0.
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment {
                // Hands out the instance built once in the fragments list instead of creating a
                // new one for each call.
                return fragments[position]
            }
        }

        // 关联TabLayout和ViewPager2
        TabLayoutMediator(mDatabind.tabLayout, mDatabind.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // 从Intent获取初始tab索引，默认为0（音频）
        val initialTabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, TAB_AUDIO)
        // 设置初始选中的tab
        mDatabind.viewPager.setCurrentItem(initialTabIndex, false)
    }

    override fun onBackPressed() {
        // 返回主页面，使用FLAG_ACTIVITY_CLEAR_TOP清除其上的Activity
        val intent = Intent(this, MainActivity::class.java).apply {
            // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has the
            // activities above it finished and receives this intent in onNewIntent instead of
            // being recreated.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // 添加标记，表示需要显示mineFragment
            putExtra("show_mine_fragment", true)
        }
        // The extra key is a plain literal, so the receiving side must read the same spelling.
        // This screen is then finished explicitly through the transition utility.
        startActivity(intent)
        // 向左侧滑出关闭
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
