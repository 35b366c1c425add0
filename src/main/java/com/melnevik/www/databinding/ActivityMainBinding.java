/*
 * Exposes the main screen's twenty views as public final fields and offers static factories that
 * inflate activity_main or wrap an already inflated tree. Each inflate overload without a
 * component fills in DataBindingUtil's default component and delegates to the deprecated overload
 * that takes one, which calls inflateInternal with the layout id. bind works the same way through
 * ViewDataBinding.bind. The fields are set only in the constructor, so a binding never points at
 * another view tree.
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

/**
 * Binding for activity_main: the fragment host, the mini play bar and the four bottom tabs. The
 * Impl subclass passes the views in after mapping them, in the parameter order of the constructor
 * below.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomNavigationBar;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final FrameLayout flPlayPause;

  @NonNull
  public final FrameLayout flStop;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivHeal;

  @NonNull
  public final ImageView ivHomepage;

  @NonNull
  public final ImageView ivHuny;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final LinearLayout llHeal;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llHuny;

  @NonNull
  public final LinearLayout llMine;

  @NonNull
  public final LinearLayout playControlBar;

  @NonNull
  public final TextView tvHeal;

  @NonNull
  public final TextView tvHomepage;

  @NonNull
  public final TextView tvHuny;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvPlayingContent;

  @NonNull
  public final TextView tvTimerCountdown;

  /**
   * Several parameters share a type, such as the four tab ImageViews, so a caller that swaps two
   * of them still compiles and binds the wrong view. Keep this order in step with the Impl's
   * casts.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomNavigationBar, ImageView btnPlayPause, FrameLayout flPlayPause,
      FrameLayout flStop, FrameLayout fragmentContainer, ImageView ivHeal, ImageView ivHomepage,
      ImageView ivHuny, ImageView ivMine, LinearLayout llHeal, LinearLayout llHome,
      LinearLayout llHuny, LinearLayout llMine, LinearLayout playControlBar, TextView tvHeal,
      TextView tvHomepage, TextView tvHuny, TextView tvMine, TextView tvPlayingContent,
      TextView tvTimerCountdown) {
    // _localFieldCount is the number of observable fields the superclass tracks, and the Impl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigationBar = bottomNavigationBar;
    this.btnPlayPause = btnPlayPause;
    this.flPlayPause = flPlayPause;
    this.flStop = flStop;
    this.fragmentContainer = fragmentContainer;
    this.ivHeal = ivHeal;
    this.ivHomepage = ivHomepage;
    this.ivHuny = ivHuny;
    this.ivMine = ivMine;
    this.llHeal = llHeal;
    this.llHome = llHome;
    this.llHuny = llHuny;
    this.llMine = llMine;
    this.playControlBar = playControlBar;
    this.tvHeal = tvHeal;
    this.tvHomepage = tvHomepage;
    this.tvHuny = tvHuny;
    this.tvMine = tvMine;
    this.tvPlayingContent = tvPlayingContent;
    this.tvTimerCountdown = tvTimerCountdown;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component was set on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the new tree. With true, the
    // tree is also added to root.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout_ attributes on the layout's root are not turned into layout params
    // until the caller adds the view to a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_main inflation that still carries its layout tag.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
