/*
 * Declares typed view fields for activity_assessment_detail_layout and the static entry points
 * that obtain a binding for it from the data binding runtime. Each inflate or bind overload
 * without a component fills in DataBindingUtil.getDefaultComponent() and forwards to its
 * deprecated twin, which passes this layout's resource id on. The generated Impl subclass maps the
 * views and calls the protected constructor, which assigns every field once.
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
 * Binding for activity_assessment_detail_layout: the assessment's cover, title, meta line and
 * introduction in a scroll view, and the start button below it. No variables.
 */
public abstract class ActivityAssessmentDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnStart;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * The layout's root, taken from slot 0 by the Impl, so it is the same view that getRoot()
   * returns.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvIntroduction;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvTitle;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityAssessmentDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnStart, ImageView ivCover, NestedScrollView nestedScrollView,
      FrameLayout rootLayout, TitleBarWhiteView titleBar, TextView tvIntroduction, TextView tvMeta,
      TextView tvTitle) {
    // The super call stores the component and root and sizes the tracking of observed fields by
    // _localFieldCount, which the Impl passes as 0 for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.ivCover = ivCover;
    this.nestedScrollView = nestedScrollView;
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.tvIntroduction = tvIntroduction;
    this.tvMeta = tvMeta;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityAssessmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets the inflated root take layout params from it; attachToRoot alone
    // decides whether the root is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the resource, attaching it to root only when attachToRoot is true,
    // and returns the binding created for the inflated view.
    return ViewDataBinding.<ActivityAssessmentDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAssessmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the root comes back detached, and the caller must add it to a
    // container or set it as content.
    return ViewDataBinding.<ActivityAssessmentDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_detail_layout, null, false, component);
  }

  public static ActivityAssessmentDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssessmentDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_assessment_detail_layout.
    return (ActivityAssessmentDetailLayoutBinding)bind(component, view, R.layout.activity_assessment_detail_layout);
  }
}
