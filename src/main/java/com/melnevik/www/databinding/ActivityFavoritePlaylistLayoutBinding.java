/*
 * Gives typed access to the title bar, the favourite playlists list and the empty text of
 * activity_favorite_playlist_layout. It builds the binding either by inflating the layout or by
 * binding an existing root view. Overloads without a component fetch DataBindingUtil's default
 * component and forward to the deprecated overloads, which pass the layout id to ViewDataBinding.
 * ActivityFavoritePlaylistLayoutBindingImpl maps the views, slot 2 to the list, slot 1 to the
 * title bar and slot 3 to the text, and then calls the constructor.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_favorite_playlist_layout: the favourite playlists grid and its empty text.
 * No variables.
 */
public abstract class ActivityFavoritePlaylistLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerFavoritePlaylists;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * Mapped from id tv_empty into slot 3 and passed as the last argument of the constructor.
   */
  @NonNull
  public final TextView tvEmpty;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityFavoritePlaylistLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerFavoritePlaylists, TitleBarWhiteView titleBar, TextView tvEmpty) {
    // Runs the base ViewDataBinding setup with the root and component before the final view fields
    // are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerFavoritePlaylists = recyclerFavoritePlaylists;
    this.titleBar = titleBar;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static ActivityFavoritePlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoritePlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added to root. With false, root only supplies
    // layout parameters and the caller must attach the binding's root view.
    return ViewDataBinding.<ActivityFavoritePlaylistLayoutBinding>inflateInternal(inflater, R.layout.activity_favorite_playlist_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFavoritePlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoritePlaylistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFavoritePlaylistLayoutBinding>inflateInternal(inflater, R.layout.activity_favorite_playlist_layout, null, false, component);
  }

  public static ActivityFavoritePlaylistLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFavoritePlaylistLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_favorite_playlist_layout.
    return (ActivityFavoritePlaylistLayoutBinding)bind(component, view, R.layout.activity_favorite_playlist_layout);
  }
}
