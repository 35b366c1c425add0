/*
 * On remove-favorite success, clears the favorite mark in the activity's flag, in its playlist
 * copy and in its list, then redraws the like button.
 */
package com.melnevik.www.ui

/**
 * 取消收藏成功
 */
internal class RemoveFavoriteSuccess(
    private val activity: PlayActivity
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        activity.isFavorite = false
        activity.playlist = activity.playlist.copy(isFavorite = false)

        // Passing false here keeps the list entry consistent with the flag and playlist just
        // cleared.
        activity.updatePlaylistInList(activity.playlist.id, false)
        activity.updateLikeButton()
    }
}
