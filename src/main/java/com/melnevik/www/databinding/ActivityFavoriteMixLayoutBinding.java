/*
 * Holds typed references to the three views of activity_favorite_mix_layout and offers static ways
 * to inflate that layout or wrap an already inflated root. Each inflate and bind overload without
 * a component argument looks up DataBindingUtil's default component. It then forwards to the
 * overload that takes one, which passes R.layout.activity_favorite_mix_layout to ViewDataBinding.
 * ActivityFavoriteMixLayoutBindingImpl finds the views and hands them to the constructor.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_favorite_mix_layout: the saved mixes list and its empty picture. No
 * variables.
 */
public abstract class ActivityFavoriteMixLayoutBinding extends ViewDataBinding {
  /**
   * Filled from slot 3 of the mapped views, the view with id iv_empty; the field is final, so it
   * points at that view for the whole life of the binding.
   */
  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView recyclerFavoriteMixes;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityFavoriteMixLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEmpty, RecyclerView recyclerFavoriteMixes, TitleBarWhiteView titleBar) {
    // The base class is set up before the view fields are assigned, and because the fields are
    // final this is their only assignment.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEmpty = ivEmpty;
    this.recyclerFavoriteMixes = recyclerFavoriteMixes;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFavoriteMixLayoutBinding>inflateInternal(inflater, R.layout.activity_favorite_mix_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the layout unattached, so the caller must add
    // binding.getRoot() to a parent itself.
    return ViewDataBinding.<ActivityFavoriteMixLayoutBinding>inflateInternal(inflater, R.layout.activity_favorite_mix_layout, null, false, component);
  }

  public static ActivityFavoriteMixLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFavoriteMixLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_favorite_mix_layout.
    return (ActivityFavoriteMixLayoutBinding)bind(component, view, R.layout.activity_favorite_mix_layout);
  }
}
