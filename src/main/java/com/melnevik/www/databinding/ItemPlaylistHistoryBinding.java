/*
 * Ties the item_playlist_history layout to a PlaylistBean, with the same four public views as the
 * playlist card: cover, mask, duration and title. The factories inflate the layout or wrap an
 * existing view and return the concrete binding, which captures the views and writes only the
 * title from the playlist. Callers set the playlist with setPlaylist and handle the cover, mask
 * and duration themselves through the fields.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.PlaylistBean;

public abstract class ItemPlaylistHistoryBinding extends ViewDataBinding {

  /**
   * The view references are filled once in the constructor and stay non-null for the life of the
   * binding.
   */
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llMask;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  @Bindable

  protected PlaylistBean mPlaylist;

  /**
   * The argument order must stay in step with the slot-to-parameter casts in the concrete
   * subclass.
   */
  protected ItemPlaylistHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, LinearLayout llMask, TextView tvDuration, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.llMask = llMask;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  /**
   * The concrete subclass stores the playlist, marks it dirty and requests a rebind, so the title
   * is written on the next pass and not during this call.
   */
  public abstract void setPlaylist(@Nullable PlaylistBean playlist);

  @Nullable
  public PlaylistBean getPlaylist() {
    return mPlaylist;
  }

  @NonNull
  public static ItemPlaylistHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlaylistHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the view is not
    // attached to it.
    return ViewDataBinding.<ItemPlaylistHistoryBinding>inflateInternal(inflater, R.layout.item_playlist_history, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPlaylistHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlaylistHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPlaylistHistoryBinding>inflateInternal(inflater, R.layout.item_playlist_history, null, false, component);
  }

  public static ItemPlaylistHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPlaylistHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_playlist_history, because the result is cast to this binding
    // type.
    return (ItemPlaylistHistoryBinding)bind(component, view, R.layout.item_playlist_history);
  }
}
