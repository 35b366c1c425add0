/*
 * Exposes six views of activity_heal_article_detail_layout as final typed fields, the root
 * FrameLayout among them, and offers static ways to inflate that layout or bind an existing root.
 * Overloads without a component argument pass DataBindingUtil's default component on to the
 * deprecated overloads, which call ViewDataBinding with the layout id.
 * ActivityHealArticleDetailLayoutBindingImpl fills the fields from mapped slots: root 0, scroll
 * view 1, cover 2, title 3, content text 4 and title bar 5.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_heal_article_detail_layout: cover, title and Markdown body of an article in
 * a scroll view under the title bar. No variables.
 */
public abstract class ActivityHealArticleDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Slot 0 is the root of the layout, the same view the binding was built on, and the Impl clears
   * that view's tag through this field.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * Comes from slot 4, and tvTitle comes from slot 3. Both are TextViews, so swapping their
   * arguments would still compile but would show the title and the content in each other's places.
   */
  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityHealArticleDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, NestedScrollView nestedScrollView, FrameLayout rootLayout,
      TitleBarWhiteView titleBar, TextView tvContent, TextView tvTitle) {
    // Base setup comes first; the six final fields are then assigned once and never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.nestedScrollView = nestedScrollView;
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityHealArticleDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHealArticleDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHealArticleDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_heal_article_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHealArticleDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHealArticleDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container and the caller attaches the root later.
    return ViewDataBinding.<ActivityHealArticleDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_heal_article_detail_layout, null, false, component);
  }

  public static ActivityHealArticleDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHealArticleDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_heal_article_detail_layout.
    return (ActivityHealArticleDetailLayoutBinding)bind(component, view, R.layout.activity_heal_article_detail_layout);
  }
}
