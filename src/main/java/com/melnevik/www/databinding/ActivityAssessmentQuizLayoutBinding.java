/*
 * Declares typed view fields for activity_assessment_quiz_layout and the static entry points that
 * inflate the layout or wrap an inflated root through the data binding runtime. The overloads
 * without a component supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * ones, which pass this layout's resource id. The generated Impl subclass finds the views by id
 * and hands them to the protected constructor, which assigns each field once.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_assessment_quiz_layout: progress, question and the option list that the
 * activity fills, with the previous and view-result buttons in the footer. No variables.
 */
public abstract class ActivityAssessmentQuizLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnViewResult;

  @NonNull
  public final LinearLayout footerBar;

  @NonNull
  public final LinearLayout llOptions;

  /**
   * The root LinearLayout, filled from slot 0 by the Impl, so it is the same view that getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvPrev;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvQuestion;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityAssessmentQuizLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnViewResult, LinearLayout footerBar, LinearLayout llOptions,
      LinearLayout rootLayout, TitleBarWhiteView titleBar, TextView tvPrev, TextView tvProgress,
      TextView tvQuestion) {
    // The super call stores the component and root; _localFieldCount is 0 from the Impl, so no
    // observable field is tracked for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnViewResult = btnViewResult;
    this.footerBar = footerBar;
    this.llOptions = llOptions;
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.tvPrev = tvPrev;
    this.tvProgress = tvProgress;
    this.tvQuestion = tvQuestion;
  }

  @NonNull
  public static ActivityAssessmentQuizLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent gives the inflated root layout params from it; attachToRoot decides
    // whether the root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentQuizLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the resource, attaching it to root only when attachToRoot is true,
    // and returns the binding made for the inflated view.
    return ViewDataBinding.<ActivityAssessmentQuizLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_quiz_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAssessmentQuizLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssessmentQuizLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must place the returned root in a
    // container or window itself.
    return ViewDataBinding.<ActivityAssessmentQuizLayoutBinding>inflateInternal(inflater, R.layout.activity_assessment_quiz_layout, null, false, component);
  }

  public static ActivityAssessmentQuizLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssessmentQuizLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_assessment_quiz_layout.
    return (ActivityAssessmentQuizLayoutBinding)bind(component, view, R.layout.activity_assessment_quiz_layout);
  }
}
