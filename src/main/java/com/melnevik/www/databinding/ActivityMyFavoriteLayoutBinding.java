/*
 * Wraps the favourites screen's tab strip, title bar and pager as public fields and offers the
 * usual ways to obtain one: inflate activity_my_favorite_layout with or without a parent, or bind
 * a view tree already inflated from it. The non-deprecated overloads fill in DataBindingUtil's
 * default component and forward to the deprecated ones, which reach the library through
 * inflateInternal or bind.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_my_favorite_layout: the tabs and the pager of the three favourite lists. No
 * variables.
 */
public abstract class ActivityMyFavoriteLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityMyFavoriteLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayout, TitleBarWhiteView titleBar, ViewPager2 viewPager) {
    // Passes the local field count up so the superclass can size its observer slots. The views are
    // stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityMyFavoriteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The component may be null when no default was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyFavoriteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is also added to root. Either way, root supplies
    // the layout params.
    return ViewDataBinding.<ActivityMyFavoriteLayoutBinding>inflateInternal(inflater, R.layout.activity_my_favorite_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyFavoriteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyFavoriteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root's layout_ attributes get no layout params until the view is added
    // somewhere.
    return ViewDataBinding.<ActivityMyFavoriteLayoutBinding>inflateInternal(inflater, R.layout.activity_my_favorite_layout, null, false, component);
  }

  public static ActivityMyFavoriteLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyFavoriteLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_my_favorite_layout.
    return (ActivityMyFavoriteLayoutBinding)bind(component, view, R.layout.activity_my_favorite_layout);
  }
}
