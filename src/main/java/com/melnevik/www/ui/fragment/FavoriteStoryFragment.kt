/*
 * Shows the user's favorite stories in a two-column grid, or an empty-state image when there are
 * none. init builds the RecyclerView and asks FavoriteStoryViewModel to load, and onResume asks
 * again. Results arrive through favoriteStoriesResult and are unwrapped twice: parseState for the
 * load state, then parseResponse for the API payload. Only a non-empty story list reaches the
 * grid; every other outcome falls through to showEmptyState.
 */
package com.melnevik.www.ui.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentFavoriteStoryLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.StoryBean
import com.melnevik.www.ui.GridSpacingItemDecoration
import com.melnevik.www.ui.StoryDetailActivity
import com.melnevik.www.ui.fragment.adapter.StoryAdapter
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoriteStoryViewModel

/**
 * 收藏页故事列表Fragment
 * 如果没有收藏则根据背景图展示；如果收藏非空，展示故事列表
 */
class FavoriteStoryFragment : BaseFragment<FragmentFavoriteStoryLayoutBinding>(
    FragmentFavoriteStoryLayoutBinding::inflate
) {
    
    companion object {
        fun newInstance(): FavoriteStoryFragment {
            return FavoriteStoryFragment()
        }
    }
    
    private val viewModel: FavoriteStoryViewModel by viewModels()
    /**
     * This is assigned in setupRecyclerView, so showStories must not run before init.
     */
    private lateinit var adapter: StoryAdapter

    override fun init() {
        setupRecyclerView()
        loadFavoriteStories()
    }
    
    override fun onResume() {
        super.onResume()
        // 每次恢复时重新加载，确保收藏列表是最新的
        loadFavoriteStories()
    }

    override fun createObserver() {
        // Observing with viewLifecycleOwner keeps updates tied to the view's lifetime. A failed
        // state shows the empty image without a toast, unlike a failed response below.
        viewModel.favoriteStoriesResult.observe(viewLifecycleOwner) { resultState ->
            parseState(resultState, onSuccess = {
                handleFavoriteStoriesResponse(it)
            }, onError = {
                showEmptyState()
            })
        }
    }
    
    private fun setupRecyclerView() {
        // Tapping a card opens the detail screen by story id, with isFavorite forced to true
        // because every item here is a favorite.
        adapter = StoryAdapter(mutableListOf()) { story ->
            StoryDetailActivity.startActivity(requireContext(), story.id, isFavorite = true)
        }
        
        // 使用2列网格布局
        val spanCount = 2
        mDatabind.recyclerFavoriteStories.layoutManager = GridLayoutManager(mDatabind.recyclerFavoriteStories.context, spanCount)
        mDatabind.recyclerFavoriteStories.adapter = adapter
        
        // 添加网格间距
        val spacing = (8 * mDatabind.recyclerFavoriteStories.resources.displayMetrics.density).toInt()
        // Adding the decoration only once keeps spacing from stacking. With display density 1.5,
        // the spacing is 8 × 1.5 = 12 px between cells.
        if (mDatabind.recyclerFavoriteStories.itemDecorationCount == 0) {
            mDatabind.recyclerFavoriteStories.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))
        }
    }

    private fun loadFavoriteStories() {
        viewModel.getFavoriteStories()
    }
    
    private fun handleFavoriteStoriesResponse(response: ApiResponse<List<StoryBean>>) {
        // A null or empty list counts as "no favorites", not as an error.
        parseResponse(
            response = response,
            onSuccess = { stories ->
                if (stories.isNullOrEmpty()) {
                    // 没有收藏，显示背景图
                    showEmptyState()
                } else {
                    // 有收藏，显示故事列表
                    showStories(stories)
                }
            },
            onError = { errorMessage ->
                // 加载失败时显示空状态
                ToastUtils.showShortToast(errorMessage)
                showEmptyState()
            }
        )
    }
    
    private fun showStories(stories: List<StoryBean>) {
        mDatabind.recyclerFavoriteStories.visibility = View.VISIBLE
        mDatabind.ivEmpty.visibility = View.GONE
        adapter.updateData(stories)
    }
    
    private fun showEmptyState() {
        // The adapter keeps its old items while hidden. showStories replaces them on the next
        // successful load.
        mDatabind.recyclerFavoriteStories.visibility = View.GONE
        mDatabind.ivEmpty.visibility = View.VISIBLE
    }
}
