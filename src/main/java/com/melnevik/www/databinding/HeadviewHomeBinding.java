/*
 * Declares the banner page binding: three views as final fields, plus a bindable playlist whose
 * setter a subclass implements. The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.headview_home, and the bind overloads end in ViewDataBinding.bind. Overloads without a
 * component supply DataBindingUtil.getDefaultComponent(). Setting a playlist is what drives the
 * title text.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.PlaylistBean;

/**
 * Binding for headview_home: one banner page: background image, title and duration. The Impl
 * subclass passes the views in after mapping them, in the parameter order of the constructor
 * below.
 */
public abstract class HeadviewHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHeaderBackground;

  @NonNull
  public final TextView tvHeaderDuration;

  @NonNull
  public final TextView tvHeaderTitle;

  @Bindable
  protected PlaylistBean mPlaylist;

  protected HeadviewHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHeaderBackground, TextView tvHeaderDuration, TextView tvHeaderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHeaderBackground = ivHeaderBackground;
    this.tvHeaderDuration = tvHeaderDuration;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind, so the title
   * changes when the rebind runs, not inside this call.
   */
  public abstract void setPlaylist(@Nullable PlaylistBean playlist);

  @Nullable
  public PlaylistBean getPlaylist() {
    return mPlaylist;
  }

  @NonNull
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeadviewHomeBinding>inflateInternal(inflater, R.layout.headview_home, root, attachToRoot, component);
  }

  @NonNull
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeadviewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HeadviewHomeBinding>inflateInternal(inflater, R.layout.headview_home, null, false, component);
  }

  /**
   * The cast assumes the library returns this type for headview_home.
   */
  public static HeadviewHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeadviewHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (HeadviewHomeBinding)bind(component, view, R.layout.headview_home);
  }
}
