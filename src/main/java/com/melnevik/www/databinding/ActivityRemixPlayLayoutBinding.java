/*
 * Declares typed, non-null references to the remix play screen's views and the static entry points
 * that create or attach them for the activity_remix_play_layout resource. A subclass constructor
 * supplies each view. inflate builds a new tree from the layout, while bind wraps a tree that was
 * already inflated from it.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

public abstract class ActivityRemixPlayLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentArea;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final ImageView ivEqualizer;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final LinearLayout llPics;

  @NonNull
  public final LinearLayout playControlBar;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvPlayingContent;

  @NonNull
  public final TextView tvRemixTitle;

  @NonNull
  public final TextView tvTimerTime;

  /**
   * Takes the views in alphabetical field order, not layout order, so the caller must pass each
   * one in its matching position; every field is final and is set only here, and _localFieldCount
   * tells the base class how many observed fields to track.
   */
  protected ActivityRemixPlayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentArea, FrameLayout iconContainer, ImageView ivEqualizer, ImageView ivLike,
      ImageView ivList, ImageView ivTime, LinearLayout llPics, LinearLayout playControlBar,
      TitleBarWhiteView titleBar, TextView tvPlayingContent, TextView tvRemixTitle,
      TextView tvTimerTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentArea = contentArea;
    this.iconContainer = iconContainer;
    this.ivEqualizer = ivEqualizer;
    this.ivLike = ivLike;
    this.ivList = ivList;
    this.ivTime = ivTime;
    this.llPics = llPics;
    this.playControlBar = playControlBar;
    this.titleBar = titleBar;
    this.tvPlayingContent = tvPlayingContent;
    this.tvRemixTitle = tvRemixTitle;
    this.tvTimerTime = tvTimerTime;
  }

  @NonNull
  public static ActivityRemixPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; with attachToRoot true the tree is added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemixPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding created for it, cast to
    // this type.
    return ViewDataBinding.<ActivityRemixPlayLayoutBinding>inflateInternal(inflater, R.layout.activity_remix_play_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRemixPlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so the caller must add the root view to a
    // parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRemixPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRemixPlayLayoutBinding>inflateInternal(inflater, R.layout.activity_remix_play_layout, null, false, component);
  }

  /**
   * Meant for a view already inflated from this layout; passes the default component.
   */
  public static ActivityRemixPlayLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRemixPlayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up or builds the binding for this layout id; the cast assumes the view
    // came from activity_remix_play_layout.
    return (ActivityRemixPlayLayoutBinding)bind(component, view, R.layout.activity_remix_play_layout);
  }
}
