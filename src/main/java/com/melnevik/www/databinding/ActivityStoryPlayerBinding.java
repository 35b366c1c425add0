/*
 * Holds references to the story player screen's views and one bindable playlist. The views are a
 * background image, a gradient overlay, a title bar, play/pause and favourite icons, a seek bar
 * with its container, and the current and total time labels. Factories inflate the player layout
 * or bind an existing view of it. Views arrive once through the protected constructor; the
 * playlist is written through the abstract setter and read back by getPlaylist.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.PlaylistBean;
import com.melnevik.www.ui.customview.StoryGradientOverlayView;
import com.melnevik.www.ui.customview.TitleBarWhiteView;
import com.melnevik.www.ui.customview.VerticalScrollAwareSeekBar;

@SuppressWarnings("all")
public abstract class ActivityStoryPlayerBinding extends ViewDataBinding {
  /**
   * The final view fields are assigned from constructor parameters by position, so a subclass
   * passing same-typed views in another order, such as the two time labels, would swap them
   * without any error.
   */
  @NonNull
  public final StoryGradientOverlayView gradientOverlay;

  @NonNull
  public final LinearLayout iconGroup;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout seekArea;

  @NonNull
  public final VerticalScrollAwareSeekBar seekBar;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @Bindable
  protected PlaylistBean mPlaylist;

  protected ActivityStoryPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StoryGradientOverlayView gradientOverlay, LinearLayout iconGroup, ImageView ivBackground,
      ImageView ivFavorite, ImageView ivPlayPause, ConstraintLayout rootLayout,
      FrameLayout seekArea, VerticalScrollAwareSeekBar seekBar, View statusBarPlaceholder,
      TitleBarWhiteView titleBar, LinearLayout topContainer, TextView tvCurrentTime,
      TextView tvTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientOverlay = gradientOverlay;
    this.iconGroup = iconGroup;
    this.ivBackground = ivBackground;
    this.ivFavorite = ivFavorite;
    this.ivPlayPause = ivPlayPause;
    this.rootLayout = rootLayout;
    this.seekArea = seekArea;
    this.seekBar = seekBar;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.titleBar = titleBar;
    this.topContainer = topContainer;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Implementations decide whether storing a playlist also refreshes any view.
   */
  public abstract void setPlaylist(@Nullable PlaylistBean playlist);

  @Nullable
  public PlaylistBean getPlaylist() {
    // Returns the stored reference as is, or null before any set.
    return mPlaylist;
  }

  @NonNull
  public static ActivityStoryPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoryPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityStoryPlayerBinding>inflateInternal(inflater, R.layout.activity_story_player, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStoryPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoryPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree, ready to hand to setContentView.
    return ViewDataBinding.<ActivityStoryPlayerBinding>inflateInternal(inflater, R.layout.activity_story_player, null, false, component);
  }

  public static ActivityStoryPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStoryPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the player layout.
    return (ActivityStoryPlayerBinding)bind(component, view, R.layout.activity_story_player);
  }
}
