/*
 * Declares typed view fields for activity_assessment_result_layout and the static entry points
 * that obtain a binding for it. The overloads without a component use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which pass this
 * layout's resource id to the data binding runtime. The generated Impl subclass maps the views and
 * calls the protected constructor, which sets each field once; the root has no field here and is
 * reached through getRoot().
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_assessment_result_layout: cover, title, conclusion and suggestion of a
 * finished assessment. No variables.
 */
public abstract class ActivityAssessmentResultLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvConclusion;

  @NonNull
  public final TextView tvSuggestion;

  @NonNull
  public final TextView tvTitle;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityAssessmentResultLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, TitleBarWhiteView titleBar, TextView tvConclusion, TextView tvSuggestion,
      TextView tvTitle) {
    // The super call stores the component and root; the Impl passes 0 for _localFieldCount, so
    // there is no observable field to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.titleBar = titleBar;
    this.tvConclusion = tvConclusion;
    this.tvSuggestion = tvSuggestion;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityAssessmentResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets the inflated root take layout params from it; attachToRoot decides
    // whether it is added as well.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the resource into root only when attachToRoot is true and returns
    // the binding created for the inflated view.
    return ViewDataBinding.<ActivityAssessmentResultLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_result_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAssessmentResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned root is detached and must be added to a container
    // or set as content by the caller.
    return ViewDataBinding.<ActivityAssessmentResultLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_result_layout, null, false, component);
  }

  public static ActivityAssessmentResultLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssessmentResultLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_assessment_result_layout.
    return (ActivityAssessmentResultLayoutBinding)bind(component, view, R.layout.activity_assessment_result_layout);
  }
}
