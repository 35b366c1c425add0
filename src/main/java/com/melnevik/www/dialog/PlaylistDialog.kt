/*
 * Shows a bottom dialog that lists playlists in a two-column grid, fetched from the source passed
 * in at construction. onCreate inflates the layout, sizes the window, builds the adapter,
 * subscribes to the matching ViewModel LiveData and only then triggers the load. Each result goes
 * through handleResultState into handlePlaylistResponse, which either fills the grid or shows the
 * empty text. A click goes to the caller's listener if one is set; otherwise it opens PlayActivity
 * and closes the dialog.
 */
package com.melnevik.www.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.melnevik.www.R
import com.melnevik.www.databinding.DialogPlaylistBinding
import com.melnevik.www.net.NetException
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.ui.PlayActivity
import com.melnevik.www.ui.fragment.adapter.PlayHistoryAdapter
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FavoritePlaylistViewModel
import com.melnevik.www.vm.HomeViewModel

/**
 * 播放列表Dialog
 *
 * 使用方法：
 * 1. 设置点击事件：
 *    playlistDialog.setOnItemClickListener { playlist -> ... }
 * 2. 刷新列表：
 *    playlistDialog.refreshPlaylist()
 */
class PlaylistDialog(
    private val activity: Activity,
    private val source: PlayActivity.PlaylistSource = PlayActivity.PlaylistSource.NORMAL
) : Dialog(activity, R.style.AppBottomDialogTheme) {

    private lateinit var binding: DialogPlaylistBinding
    private var onItemClickListener: ((PlaylistBean) -> Unit)? = null

    private lateinit var adapter: PlayHistoryAdapter
    /**
     * When the activity is a ViewModelStoreOwner, the dialog shares the activity's ViewModel
     * instance, so results it already holds are reused; otherwise a standalone instance is
     * created.
     */
    private val homeViewModel: HomeViewModel by lazy {
        if (activity is ViewModelStoreOwner) {
            ViewModelProvider(activity).get(HomeViewModel::class.java)
        } else {
            HomeViewModel()
        }
    }
    private val favoriteViewModel: FavoritePlaylistViewModel by lazy {
        if (activity is ViewModelStoreOwner) {
            ViewModelProvider(activity).get(FavoritePlaylistViewModel::class.java)
        } else {
            FavoritePlaylistViewModel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化视图
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_playlist,
            null,
            false
        )
        setContentView(binding.root)

        // 设置布局参数
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // 设置高度为接近全屏（留出顶部少许空间）
            val margin = (10 * activity.resources.displayMetrics.density).toInt()
            params.height = activity.resources.displayMetrics.heightPixels - margin
            params.y = 0
            it.attributes = params
        }

        // 初始化列表
        initRecyclerView()

        // 初始化关闭按钮
        setupCloseButton()

        // 设置观察者
        setupObserver()

        // 加载列表数据
        loadPlaylist()
    }

    private fun setupCloseButton() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initRecyclerView() {
        binding.rvPlaylist.layoutManager = GridLayoutManager(activity, 2)
        // The adapter starts empty and is filled later by showPlaylists. onItemClickListener is
        // read at click time, so a listener set after show() still takes effect.
        adapter = PlayHistoryAdapter(mutableListOf()) { playlistBean ->
            if (onItemClickListener != null) {
                onItemClickListener?.invoke(playlistBean)
            } else {
                // 直接跳转播放
                PlayActivity.startActivity(activity, playlistBean)
                dismiss()
            }
        }
        binding.rvPlaylist.adapter = adapter
    }

    private fun setupObserver() {
        // Observers are bound to the activity's lifecycle rather than the dialog's, so they need a
        // LifecycleOwner activity; otherwise nothing is observed.
        if (activity !is LifecycleOwner) return
        
        when (source) {
            PlayActivity.PlaylistSource.RECOMMEND -> {
                // Each branch observes one LiveData only, which matches the single request that
                // loadPlaylist sends for the same source. LiveData also delivers its current value
                // on subscription, so an earlier result can appear before the new one arrives.
                homeViewModel.recommendPlaylistsResult.observe(activity) { resultState ->
                    resultState.handleResultState(
                        onSuccess = { response -> handlePlaylistResponse(response) },
                        onError = { showEmptyState() }
                    )
                }
            }
            PlayActivity.PlaylistSource.NORMAL -> {
                homeViewModel.playlistsResult.observe(activity) { resultState ->
                    resultState.handleResultState(
                        onSuccess = { response -> handlePlaylistResponse(response) },
                        onError = { showEmptyState() }
                    )
                }
            }
            PlayActivity.PlaylistSource.FAVORITE -> {
                favoriteViewModel.favoritePlaylistsResult.observe(activity) { resultState ->
                    resultState.handleResultState(
                        onSuccess = { response -> handlePlaylistResponse(response) },
                        onError = { showEmptyState() }
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sources other than these three fall into the empty else branch, so no request is sent and
     * the list stays empty.
     */
    private fun loadPlaylist() {
        when (source) {
            PlayActivity.PlaylistSource.RECOMMEND -> {
                homeViewModel.getRecommendPlaylists()
            }
            PlayActivity.PlaylistSource.NORMAL -> {
                homeViewModel.getPlaylistsList()
            }
            PlayActivity.PlaylistSource.FAVORITE -> {
                favoriteViewModel.getFavoritePlaylists()
            }
            else -> {
            }
        }
    }

    /**
     * ResultState 扩展函数，便于处理网络请求结果
     */
    private fun <T> ResultState<T>.handleResultState(
        onLoading: (() -> Unit)? = null,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((NetException) -> Unit)? = null
    ) {
        // Loading does nothing unless onLoading is given. An Error shows a toast with errorMsg
        // only when no onError is given; every caller in this dialog passes onError, so errors
        // show the empty state instead.
        when (this) {
            is ResultState.Loading -> {
                onLoading?.invoke()
            }
            is ResultState.Success -> {
                onSuccess?.invoke(data)
            }
            is ResultState.Error -> {
                if (onError != null) {
                    onError.invoke(error)
                } else {
                    ToastUtils.showShortToast(error.errorMsg)
                }
            }
        }
    }

    private fun handlePlaylistResponse(response: ApiResponse<List<PlaylistBean>>) {
        // There are three outcomes: a success with a non-empty list fills the grid; a success with
        // null or empty data shows the empty state; a failure toasts msg and then shows the empty
        // state.
        if (response.isSucces) {
            val list = response.data
            if (list != null) {
                if (list.isEmpty()) {
                    showEmptyState()
                } else {
                    showPlaylists(list)
                }
            } else {
                showEmptyState()
            }
        } else {
            ToastUtils.showShortToast(response.msg)
            showEmptyState()
        }
    }

    private fun showPlaylists(playlists: List<PlaylistBean>) {
        // Both views are toggled every time, so the grid can come back after an earlier empty
        // state.
        binding.tvEmpty.visibility = View.GONE
        binding.rvPlaylist.visibility = View.VISIBLE
        adapter.updateData(playlists)
    }

    private fun showEmptyState() {
        binding.tvEmpty.visibility = View.VISIBLE
        // The adapter's data is left untouched here; only the grid's visibility changes.
        binding.rvPlaylist.visibility = View.GONE
    }

    /**
     * 设置列表项点击监听
     */
    fun setOnItemClickListener(listener: (PlaylistBean) -> Unit) {
        // This listener overrides the default behaviour of opening PlayActivity and dismissing;
        // the dialog stays open unless the listener closes it.
        this.onItemClickListener = listener
    }

    /**
     * 刷新列表
     */
    fun refreshPlaylist() {
        // Before onCreate has run, binding is not yet set and no observers are registered. A
        // refresh at that point is skipped, because onCreate loads the list itself when the dialog
        // is first shown.
        if (::binding.isInitialized) {
            loadPlaylist()
        }
    }
}
