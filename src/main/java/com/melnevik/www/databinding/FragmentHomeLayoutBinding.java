/*
 * Exposes fifteen views of the home layout as final public fields and offers two ways in. The
 * inflate overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_home_layout, and
 * the bind overloads end in ViewDataBinding.bind for a view already inflated from that layout.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent(), so each
 * public path reaches one of those two library calls. Instances come only from a subclass, because
 * the class is abstract and its constructor protected.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melnevik.www.R;
import com.melnevik.www.customview.StretchHeaderLayout;

/**
 * Binding for fragment_home_layout: the stretch header with its banner pager, module tabs and
 * greeting row, and the content list. The Impl subclass passes the views in after mapping them, in
 * the parameter order of the constructor below.
 */
public abstract class FragmentHomeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flModuleAction;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final ViewPager2 headerViewPager;

  @NonNull
  public final ImageView ivHomeSearch;

  @NonNull
  public final ImageView ivModuleMore;

  @NonNull
  public final LinearLayout llBannerIndicator;

  @NonNull
  public final LinearLayout llModuleTabs;

  @NonNull
  public final LinearLayout moduleTabsContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout searchBarContainer;

  /**
   * Holds the layout's root view: the subclass fills it from slot 0 of the mapped array, not from
   * an id lookup.
   */
  @NonNull
  public final StretchHeaderLayout stretchHeaderLayout;

  /**
   * Typed as plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View topScrimView;

  @NonNull
  public final TextView tvAudioModule;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvStoryModule;

  /**
   * Stores each view exactly as passed; _localFieldCount tells the superclass how many observable
   * fields to watch, and the subclass passes 0.
   */
  protected FragmentHomeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flModuleAction, FrameLayout headerContainer, ViewPager2 headerViewPager,
      ImageView ivHomeSearch, ImageView ivModuleMore, LinearLayout llBannerIndicator,
      LinearLayout llModuleTabs, LinearLayout moduleTabsContainer, RecyclerView recyclerView,
      LinearLayout searchBarContainer, StretchHeaderLayout stretchHeaderLayout, View topScrimView,
      TextView tvAudioModule, TextView tvGreeting, TextView tvStoryModule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flModuleAction = flModuleAction;
    this.headerContainer = headerContainer;
    this.headerViewPager = headerViewPager;
    this.ivHomeSearch = ivHomeSearch;
    this.ivModuleMore = ivModuleMore;
    this.llBannerIndicator = llBannerIndicator;
    this.llModuleTabs = llModuleTabs;
    this.moduleTabsContainer = moduleTabsContainer;
    this.recyclerView = recyclerView;
    this.searchBarContainer = searchBarContainer;
    this.stretchHeaderLayout = stretchHeaderLayout;
    this.topScrimView = topScrimView;
    this.tvAudioModule = tvAudioModule;
    this.tvGreeting = tvGreeting;
    this.tvStoryModule = tvStoryModule;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout parameters for the XML root.
   */
  @NonNull
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeLayoutBinding>inflateInternal(inflater, R.layout.fragment_home_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout_ attributes have no container to resolve
    // against until the view is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeLayoutBinding>inflateInternal(inflater, R.layout.fragment_home_layout, null, false, component);
  }

  /**
   * Expects a view inflated from fragment_home_layout; the library uses the layout id to pick the
   * binding class, and the cast assumes it is this one.
   */
  public static FragmentHomeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeLayoutBinding)bind(component, view, R.layout.fragment_home_layout);
  }
}
