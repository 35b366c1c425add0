/*
 * On add-favorite success, marks the current playlist as favorite in the activity's flag, in its
 * playlist copy and in its list, then refreshes the like button.
 */
package com.melnevik.www.ui

/**
 * 添加收藏成功回调
 */
internal class AddFavoriteSuccess(
    private val activity: PlayActivity
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        activity.isFavorite = true
        activity.playlist = activity.playlist.copy(isFavorite = true)

        // The id is read after the copy is assigned, so the list entry matching the current
        // playlist gets true.
        activity.updatePlaylistInList(activity.playlist.id, true)
        activity.updateLikeButton()
    }
}
