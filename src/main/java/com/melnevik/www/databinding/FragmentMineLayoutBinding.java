/*
 * Exposes nine views of the mine layout as final public fields and offers two ways in. The inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_mine_layout, and the
 * bind overloads end in ViewDataBinding.bind on a view already inflated from it. Overloads without
 * a component supply DataBindingUtil.getDefaultComponent(). The protected constructor only stores
 * what a subclass hands it.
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
 * Binding for fragment_mine_layout: the status-bar spacer, the profile header, the menu rows and
 * the banner container. The Impl subclass passes the views in after mapping them, in the parameter
 * order of the constructor below.
 */
public abstract class FragmentMineLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avator;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout llAboutUs;

  @NonNull
  public final LinearLayout llCheckUpdate;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llMyFavorite;

  @NonNull
  public final LinearLayout llSet;

  /**
   * Typed as plain View, so only View methods apply without a cast; the subclass fills it from
   * slot 1.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final TextView tvUserName;

  /**
   * Stores the views as given, in this parameter order; the subclass passes 0 observable fields.
   */
  protected FragmentMineLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avator, FrameLayout bannerContainer, LinearLayout llAboutUs,
      LinearLayout llCheckUpdate, LinearLayout llInfo, LinearLayout llMyFavorite,
      LinearLayout llSet, View titleBar, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avator = avator;
    this.bannerContainer = bannerContainer;
    this.llAboutUs = llAboutUs;
    this.llCheckUpdate = llCheckUpdate;
    this.llInfo = llInfo;
    this.llMyFavorite = llMyFavorite;
    this.llSet = llSet;
    this.titleBar = titleBar;
    this.tvUserName = tvUserName;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMineLayoutBinding>inflateInternal(inflater, R.layout.fragment_mine_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the view is
    // added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMineLayoutBinding>inflateInternal(inflater, R.layout.fragment_mine_layout, null, false, component);
  }

  /**
   * For a view already inflated from fragment_mine_layout; the cast assumes the library returns
   * this binding type for that layout id.
   */
  public static FragmentMineLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMineLayoutBinding)bind(component, view, R.layout.fragment_mine_layout);
  }
}
