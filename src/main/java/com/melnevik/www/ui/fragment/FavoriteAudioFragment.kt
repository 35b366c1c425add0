/*
 * Shows the user's favorite playlists in a two-column grid, or an empty-state image when there are
 * none. init builds the grid and adapter, then asks the view model to fetch; onResume fetches
 * again. Results reach createObserver, where parseState splits them into loading, success and
 * failure. Success is passed to parseResponse, which shows the list, or the empty state for null,
 * empty or error data. Tapping a playlist opens PlayActivity with the FAVORITE source.
 */
package com.melnevik.www.ui.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.databinding.FragmentFavoriteAudioLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.GridSpacingItemDecoration
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.fragment.adapter.PlayHistoryAdapter
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoritePlaylistViewModel

class FavoriteAudioFragment : BaseFragment<FragmentFavoriteAudioLayoutBinding>(
    FragmentFavoriteAudioLayoutBinding::inflate
) {

    companion object {
        fun newInstance() = FavoriteAudioFragment()
    }

    private val viewModel: FavoritePlaylistViewModel by viewModels()

    /**
     * Assigned in setupRecyclerView; showPlaylists throws UninitializedPropertyAccessException if
     * a result arrives before that.
     */
    private lateinit var adapter: PlayHistoryAdapter

    override fun init() {
        setupRecyclerView()
        loadFavoritePlaylists()
    }

    override fun createObserver() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and never touch
        // a dead binding.
        viewModel.favoritePlaylistsResult.observe(viewLifecycleOwner) {
            parseState(this, it, {
                // Loading state is not shown
            }, { response ->
                handleFavoritePlaylistsResponse(response)
            }, {
                // A failed request shows the empty image with no toast, unlike a failed response,
                // which also toasts.
                showEmptyState()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches on every resume, not only at init.
        loadFavoritePlaylists()
    }

    private fun setupRecyclerView() {
        adapter = PlayHistoryAdapter(mutableListOf(), { playlist ->
            // Handle playlist item click
            PlayActivity.startActivity(requireActivity(), playlist, PlayActivity.PlaylistSource.FAVORITE)
        })

        mDatabind.recyclerFavoritePlaylists.apply {
            // The span count of 2 must match the column count given to GridSpacingItemDecoration.
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@FavoriteAudioFragment.adapter

            // Add spacing between items
            val spacing = resources.displayMetrics.density.let {
                (8 * it).toInt()
            }

            // The guard keeps repeated setup from stacking spacing decorations. Spacing is 8dp in
            // pixels, e.g. 16 px at density 2.0.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(2, spacing))
            }
        }
    }

    private fun loadFavoritePlaylists() {
        viewModel.getFavoritePlaylists()
    }

    private fun handleFavoritePlaylistsResponse(response: ApiResponse<List<PlaylistBean>>) {
        parseResponse(this, response, {
            // A null list and an empty list both show the empty state.
            if (it.isNullOrEmpty()) {
                showEmptyState()
            } else {
                showPlaylists(it)
            }
        }, { errorMsg ->
            ToastUtils.showShortToast(errorMsg)
            showEmptyState()
        })
    }

    private fun showPlaylists(playlists: List<PlaylistBean>) {
        mDatabind.recyclerFavoritePlaylists.visibility = View.VISIBLE
        mDatabind.ivEmpty.visibility = View.GONE
        // Hands the whole new list to the adapter in place of the current items.
        adapter.updateData(playlists)
    }

    private fun showEmptyState() {
        mDatabind.recyclerFavoritePlaylists.visibility = View.GONE
        mDatabind.ivEmpty.visibility = View.VISIBLE
    }
}
