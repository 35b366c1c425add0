/*
 * Shows the user's favorite playlists in a two-column grid and opens the player when one is
 * tapped. init sets up the title bar and grid, then asks the view model to load, and onResume asks
 * again, so the list is refetched each time the screen comes back. Results come through the
 * LiveData observer in createObserver and are unwrapped by parseState and then parseResponse. Each
 * outcome either fills the adapter or switches to the empty text. Back navigation returns to
 * MainActivity instead of simply popping this screen.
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
import com.melnevik.www.databinding.ActivityFavoritePlaylistLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.fragment.adapter.PlayHistoryAdapter
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoritePlaylistViewModel

class FavoritePlaylistActivity : BaseActivity<ActivityFavoritePlaylistLayoutBinding>() {
    
    private val viewModel: FavoritePlaylistViewModel by viewModels()
    /**
     * Assigned only in setupRecyclerView, and showPlaylists uses it, so the grid must be set up
     * before any loaded result is shown.
     */
    private lateinit var adapter: PlayHistoryAdapter
    
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, FavoritePlaylistActivity::class.java)
            // 使用从右向左的滑入动画
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }
    
    override fun createObserver() {
        // A failed state shows the empty view without a toast, while an error inside a delivered
        // response also toasts its message.
        viewModel.favoritePlaylistsResult.observe(this) { state ->
            parseState(this, state,
                {},
                onSuccess = { response ->
                    handleFavoritePlaylistsResponse(response)
                },
                onError = {
                    showEmptyState()
                }
            )
        }
    }
    
    override fun init() {
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .init()
        mDatabind.titleBar.setTitle(getString(R.string.my_playlist))
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })
        
        setupRecyclerView()
        loadFavoritePlaylists()
    }
    
    /**
     * 返回到MainActivity并显示MineFragment
     */
    private fun returnToMainActivityWithMineFragment() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("show_mine_fragment", true)
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity by finishing the activities
        // above it, and hands it this intent with the show_mine_fragment extra instead of creating
        // a new instance.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }

    override fun onBackPressed() {
        // super is not called, so the default finish never runs, and
        // returnToMainActivityWithMineFragment closes this screen with its own slide-out
        // animation.
        returnToMainActivityWithMineFragment()
    }
    
    override fun onResume() {
        super.onResume()
        // 每次返回页面时重新加载歌单数据
        loadFavoritePlaylists()
    }

    private fun setupRecyclerView() {
        // Starts with an empty list and gets its data later through updateData.
        adapter = PlayHistoryAdapter(
            playlists = ArrayList(),
            onItemClick = { playlist: PlaylistBean ->
                PlayActivity.startActivity(this, playlist, PlayActivity.PlaylistSource.FAVORITE)
            }
        )

        // 设置网格布局
        val layoutManager = GridLayoutManager(mDatabind.recyclerFavoritePlaylists.context, 2)
        mDatabind.recyclerFavoritePlaylists.layoutManager = layoutManager
        mDatabind.recyclerFavoritePlaylists.adapter = adapter
        
        // 添加间距装饰
        val spacing = (8 * mDatabind.recyclerFavoritePlaylists.resources.displayMetrics.density).toInt()
        // The span count of 2 matches the GridLayoutManager. The spacing is 8 dp in pixels,
        // truncated, so a density of 1.5 gives 12 px.
        mDatabind.recyclerFavoritePlaylists.addItemDecoration(
            GridSpacingItemDecoration(2, spacing)
        )
    }
    
    private fun loadFavoritePlaylists() {
        viewModel.getFavoritePlaylists()
    }
    
    private fun handleFavoritePlaylistsResponse(response: ApiResponse<List<PlaylistBean>>) {
        // A null or empty list is handled like a failure and shows the empty view, but without a
        // toast.
        parseResponse(this, response,
            onSuccess = { playlists ->
                if (playlists.isNullOrEmpty()) {
                    showEmptyState()
                } else {
                    showPlaylists(playlists)
                }
            },
            onError = { errorMsg ->
                ToastUtils.showShortToast(errorMsg)
                showEmptyState()
            }
        )
    }
    
    private fun showPlaylists(playlists: List<com.melnevik.www.net.bean.entity.PlaylistBean>) {
        mDatabind.recyclerFavoritePlaylists.visibility = View.VISIBLE
        mDatabind.tvEmpty.visibility = View.GONE
        adapter.updateData(playlists)
    }
    
    private fun showEmptyState() {
        // Only the visibility changes, so the adapter keeps its previous rows and shows them again
        // on the next successful load.
        mDatabind.recyclerFavoritePlaylists.visibility = View.GONE
        mDatabind.tvEmpty.visibility = View.VISIBLE
    }
    

    
    override fun getLayoutId(): Int = com.melnevik.www.R.layout.activity_favorite_playlist_layout
}
