/*
 * Exposes the thirteen views of the item_play_page layout as public final fields and carries a
 * PlaylistBean through setPlaylist and getPlaylist. The static factories inflate the layout or
 * wrap an existing view and return the concrete binding, which fills every field in its
 * constructor. Callers work the player controls directly through these fields: the seek bar, the
 * play/pause, like, loop, list and timer icons, and the three time labels.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.melnevik.www.ui.customview.GradientOverlayView;
import com.melnevik.www.ui.customview.VerticalScrollAwareSeekBar;

public abstract class ItemPlayPageBinding extends ViewDataBinding {

  /**
   * Each view reference is set once in the constructor and is never null afterwards.
   */
  @NonNull
  public final GradientOverlayView gradientOverlay;

  @NonNull
  public final LinearLayout iconGroup;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivLoop;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final FrameLayout seekArea;

  /**
   * The seek bar is a VerticalScrollAwareSeekBar, and seekArea is the FrameLayout that holds it.
   */
  @NonNull
  public final VerticalScrollAwareSeekBar seekBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTimerTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Holds the last playlist passed to setPlaylist and is null until one is set.
   */
  @Bindable

  protected PlaylistBean mPlaylist;

  /**
   * The views must be passed in exactly this order, because the subclass maps its slot array onto
   * these parameters by position.
   */
  protected ItemPlayPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GradientOverlayView gradientOverlay, LinearLayout iconGroup, ImageView ivBackground,
      ImageView ivLike, ImageView ivList, ImageView ivLoop, ImageView ivPlayPause, ImageView ivTime,
      FrameLayout seekArea, VerticalScrollAwareSeekBar seekBar, TextView tvCurrentTime,
      TextView tvTimerTime, TextView tvTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientOverlay = gradientOverlay;
    this.iconGroup = iconGroup;
    this.ivBackground = ivBackground;
    this.ivLike = ivLike;
    this.ivList = ivList;
    this.ivLoop = ivLoop;
    this.ivPlayPause = ivPlayPause;
    this.ivTime = ivTime;
    this.seekArea = seekArea;
    this.seekBar = seekBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTimerTime = tvTimerTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * The concrete subclass decides whether setting the playlist also triggers a rebind.
   */
  public abstract void setPlaylist(@Nullable PlaylistBean playlist);

  @Nullable
  public PlaylistBean getPlaylist() {
    return mPlaylist;
  }

  @NonNull
  public static ItemPlayPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlayPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<ItemPlayPageBinding>inflateInternal(inflater, R.layout.item_play_page, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPlayPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlayPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no LayoutParams until the caller adds it to a container.
    return ViewDataBinding.<ItemPlayPageBinding>inflateInternal(inflater, R.layout.item_play_page, null, false, component);
  }

  public static ItemPlayPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPlayPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from item_play_page, because the result is cast to this
    // binding type.
    return (ItemPlayPageBinding)bind(component, view, R.layout.item_play_page);
  }
}
