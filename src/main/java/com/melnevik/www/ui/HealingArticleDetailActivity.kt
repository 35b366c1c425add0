/*
 * Shows one healing article: startActivity passes an article ID, init checks it and asks
 * HealViewModel for the detail, and the observer registered in createObserver hands the unwrapped
 * result to bindDetail. bindDetail fills in the title, the cover and the Markdown body. Window
 * setup runs in init. The navigation-bar policy is deferred with a post on the root layout so that
 * it can read the window insets. withParagraphIndent preprocesses the Markdown before the shared
 * Markwon instance renders it, so plain paragraphs get a full-width indent and structural blocks
 * stay untouched.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityHealArticleDetailLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.AppHealingArticleDetailVO
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.vm.HealViewModel
import io.noties.markwon.Markwon

/**
 * 疗愈文章详情：只负责用 Markwon 展示 contentMarkdown。
 */
class HealingArticleDetailActivity : BaseActivity<ActivityHealArticleDetailLayoutBinding>() {

    private val viewModel: HealViewModel by viewModels()

    /**
     * -1 means no ID; init treats any value of zero or below as invalid and closes the screen.
     */
    private var articleId: Long = -1L
    /**
     * Created in init before the ID check and reused by every bindDetail call.
     */
    private lateinit var markwon: Markwon

    companion object {
        private const val TAG = "HealArticleDetail"

        /** 详情Activity入参：文章 ID（Long） */
        private const val EXTRA_ARTICLE_ID = "extra_article_id"

        /**
         * Entry point for callers; the slide-in animation comes from ActivityTransitionUtils
         * instead of a plain startActivity.
         */
        fun startActivity(context: Context, articleId: Long) {
            val intent = Intent(context, HealingArticleDetailActivity::class.java).apply {
                putExtra(EXTRA_ARTICLE_ID, articleId)
            }
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_heal_article_detail_layout

    override fun createObserver() {
        // The result is unwrapped in two layers: parseState splits request success from failure,
        // then parseResponse splits app-level success from a business error. Both error paths only
        // log, so the views stay empty.
        viewModel.articleDetailResult.observe(this) { state ->
            parseState(
                resultState = state,
                onSuccess = { appResp ->
                    parseResponse(
                        appResp,
                        onSuccess = { data -> bindDetail(data) },
                        onError = { msg -> Log.e(TAG, "文章详情失败: $msg") }
                    )
                },
                onError = { err -> Log.e(TAG, "文章详情异常: ${err.errorMsg}") }
            )
        }
    }

    override fun init() {
        // ===== 避免状态栏/手势区域与内容重合：使用 edge-to-edge，并只给内容区预留 padding =====
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The cutout-mode attribute exists only from Android P, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = Color.TRANSPARENT
        // The status-bar settings here are repeated in both branches of applyNavigationBarPolicy,
        // which rebuilds ImmersionBar, so all three must stay in step.
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        // ===== 底部导航栏策略：手势沉浸用透明；传统导航栏用白底+深色图标，并让滚动内容自动上移 =====
        mDatabind.rootLayout.post { applyNavigationBarPolicy() }

        markwon = Markwon.create(this)

        // A missing extra yields -1L, which fails the check below; the early return skips the back
        // listener and the detail request.
        articleId = intent.getLongExtra(EXTRA_ARTICLE_ID, -1L)
        if (articleId <= 0L) {
            finish()
            return
        }

        // Routing through onBackPressed gives the title-bar button the same slide-out exit as
        // system back.
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        viewModel.getArticleDetail(articleId)
    }

    /** 根据是否手势导航，配置导航栏颜色/图标并给滚动内容添加底部 padding */
    private fun applyNavigationBarPolicy() {
        // Each branch rebuilds ImmersionBar and then also sets the window colours directly.
        val isGestural = isGestureNavigation()
        if (isGestural) {
            ImmersionBar.with(this)
                .titleBar(mDatabind.titleBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .transparentNavigationBar()
                .init()
            window.navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Turning enforcement off keeps the system from drawing a contrast scrim behind
                // the transparent bar.
                window.isNavigationBarContrastEnforced = false
            }
            // 手势：不额外留白，内容贴底
            mDatabind.nestedScrollView.setPadding(
                mDatabind.nestedScrollView.paddingLeft,
                mDatabind.nestedScrollView.paddingTop,
                mDatabind.nestedScrollView.paddingRight,
                0
            )
        } else {
            ImmersionBar.with(this)
                .titleBar(mDatabind.titleBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColor(android.R.color.white)
                .navigationBarDarkIcon(true)
                .init()
            window.navigationBarColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = true
            }
            // 传统 3 键：给底部预留导航栏高度，避免正文被遮挡
            val navBarHeight = ViewCompat.getRootWindowInsets(mDatabind.rootLayout)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0
            // The bottom padding equals the navigation-bar inset. If root insets are still
            // unavailable, the fallback of 0 leaves the content flush, as in the gestural branch.
            mDatabind.nestedScrollView.setPadding(
                mDatabind.nestedScrollView.paddingLeft,
                mDatabind.nestedScrollView.paddingTop,
                mDatabind.nestedScrollView.paddingRight,
                navBarHeight
            )
        }
    }

    /**
     * Returns true only on Android Q or later when the navigation_mode secure setting reads 2; any
     * other value, or an older version, counts as button navigation.
     */
    private fun isGestureNavigation(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            Settings.Secure.getInt(contentResolver, "navigation_mode", 0) == 2
    }

    private fun bindDetail(data: AppHealingArticleDetailVO?) {
        // Null data is ignored, so the screen keeps whatever it showed before.
        if (data == null) return
        mDatabind.tvTitle.text = data.title.orEmpty()
        Glide.with(this)
            .load(data.coverUrl)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .dontAnimate()
            .centerCrop()
            .into(mDatabind.ivCover)
        // Markwon 解析并展示 Markdown
        val md = withParagraphIndent(data.contentMarkdown ?: "")
        markwon.setMarkdown(mDatabind.tvContent, md)
    }

    /**
     * 文章段落首行缩进（2个中文空格：U+3000）。
     * 仅对“普通段落块”生效，避免破坏 Markdown 标题/列表/引用/代码块等结构。
     */
    private fun withParagraphIndent(markdown: String): String {
        // Blank input is returned unchanged, so it never becomes an indent-only string.
        if (markdown.isBlank()) return markdown

        // 按空行分块（段落通常由空行分隔）
        val blocks = markdown.split(Regex("\n\\s*\n"))
        // A fenced code block may hold blank lines: its blocks after the first are kept as they are.
        var inFence = false
        // This relies on joinToString visiting blocks in order, because inFence carries over
        // between calls. Example: for "```kotlin\nval a = 1", "val b = 2\n```", the first block
        // has one fence and switches inFence on. The second block is seen as inside the fence and
        // is kept as is, and its own fence switches inFence back off.
        return blocks.joinToString("\n\n") { block ->
            val wasInFence = inFence
            // Each fence line opens or closes a code block.
            if (Regex("(?m)^\\s*```").findAll(block).count() % 2 == 1) inFence = !inFence
            if (wasInFence) return@joinToString block
            val trimmed = block.trim()
            // Whitespace-only blocks collapse to an empty string between the joined separators.
            if (trimmed.isEmpty()) return@joinToString trimmed

            // The ordered-list pattern matches "1. item" or "2) item" but not text such as
            // "2024年", which has neither "." nor ")" followed by whitespace. The "already
            // indented" check keeps repeated calls from stacking indents.
            val isStructural =
                trimmed.startsWith("#") ||          // Markdown 标题
                trimmed.startsWith("- ") ||         // 无序列表
                trimmed.startsWith("* ") ||
                trimmed.matches(Regex("(?s)\\d+[.)]\\s.*")) ||  // 有序列表
                trimmed.startsWith("> ") ||         // 引用
                trimmed.startsWith("```") ||        // 代码块
                trimmed.startsWith("![") ||         // 图片
                trimmed.startsWith("|") ||          // 表格（简单判断）
                trimmed.startsWith("\u3000\u3000")  // 已有缩进

            if (isStructural) {
                trimmed
            } else {
                "\u3000\u3000$trimmed"
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Replaces the default back handling with the slide-out finish.
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
