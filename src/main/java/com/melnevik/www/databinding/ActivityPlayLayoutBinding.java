/*
 * Exposes the play screen's views and one playlist value with a getter and an abstract setter. The
 * three ItemPlayPageBinding instances for the included pages arrive as bindings rather than views,
 * so callers reach the inner views through their fields. Static factories create the binding by
 * inflating activity_play_layout or by binding a tree inflated from it. The overloads without a
 * component pass DataBindingUtil's default one.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.customview.DragSwitchFrameLayout;
import com.melnevik.www.net.bean.entity.PlaylistBean;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_play_layout: three stacked item_play_page includes inside the drag
 * container, the status bar placeholder and title bar above them, and the timer overlay. It holds
 * one playlist variable that no expression reads.
 */
public abstract class ActivityPlayLayoutBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters follow the alphabetical order of their names, from
   * rootLayout to viewsContainer.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final FrameLayout timerContentWrapper;

  @NonNull
  public final View timerCustomContent;

  @NonNull
  public final FrameLayout timerCustomWrapper;

  @NonNull
  public final FrameLayout timerOverlayContainer;

  @NonNull
  public final View timerOverlayMask;

  @NonNull
  public final View timerSelectContent;

  @NonNull
  public final FrameLayout timerSelectWrapper;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * Each of viewA, viewB and viewC owns its own included layout's views, so the same
   * item_play_page field names occur three times, once per binding.
   */
  @NonNull
  public final ItemPlayPageBinding viewA;

  @NonNull
  public final ItemPlayPageBinding viewB;

  @NonNull
  public final ItemPlayPageBinding viewC;

  @NonNull
  public final DragSwitchFrameLayout viewsContainer;

  /**
   * This field is only stored. No expression in this layout reads it.
   */
  @Bindable
  protected PlaylistBean mPlaylist;

  /**
   * The parameter order must match the casts from the bindings array in
   * ActivityPlayLayoutBindingImpl.
   */
  protected ActivityPlayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout, View statusBarPlaceholder, FrameLayout timerContentWrapper,
      View timerCustomContent, FrameLayout timerCustomWrapper, FrameLayout timerOverlayContainer,
      View timerOverlayMask, View timerSelectContent, FrameLayout timerSelectWrapper,
      TitleBarWhiteView titleBar, ItemPlayPageBinding viewA, ItemPlayPageBinding viewB,
      ItemPlayPageBinding viewC, DragSwitchFrameLayout viewsContainer) {
    // The local field count sizes the superclass's observer slots. The views and included bindings
    // are stored as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.timerContentWrapper = timerContentWrapper;
    this.timerCustomContent = timerCustomContent;
    this.timerCustomWrapper = timerCustomWrapper;
    this.timerOverlayContainer = timerOverlayContainer;
    this.timerOverlayMask = timerOverlayMask;
    this.timerSelectContent = timerSelectContent;
    this.timerSelectWrapper = timerSelectWrapper;
    this.titleBar = titleBar;
    this.viewA = viewA;
    this.viewB = viewB;
    this.viewC = viewC;
    this.viewsContainer = viewsContainer;
  }

  /**
   * Implementations decide whether setting the playlist triggers a rebind.
   */
  public abstract void setPlaylist(@Nullable PlaylistBean playlist);

  /**
   * Returns whatever is in mPlaylist, which is null unless something has stored a playlist.
   */
  @Nullable
  public PlaylistBean getPlaylist() {
    return mPlaylist;
  }

  @NonNull
  public static ActivityPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is also added to root. Either way, root gives the
    // layout params.
    return ViewDataBinding.<ActivityPlayLayoutBinding>inflateInternal(inflater, R.layout.activity_play_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller gets a detached tree and sets its layout params
    // when adding it.
    return ViewDataBinding.<ActivityPlayLayoutBinding>inflateInternal(inflater, R.layout.activity_play_layout, null, false, component);
  }

  public static ActivityPlayLayoutBinding bind(@NonNull View view) {
    // Uses the default component. The overload below describes the view it expects.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPlayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_play_layout, or the cast fails.
    return (ActivityPlayLayoutBinding)bind(component, view, R.layout.activity_play_layout);
  }
}
