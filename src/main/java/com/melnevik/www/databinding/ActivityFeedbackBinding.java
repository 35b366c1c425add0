/*
 * Lets callers inflate activity_feedback, or wrap an already inflated copy, and reach its four
 * views as final typed fields. The overloads without a component argument get DataBindingUtil's
 * default component and delegate to the deprecated overloads, which hand
 * R.layout.activity_feedback to ViewDataBinding. The constructor only runs the base setup and
 * stores the views it receives.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_feedback: the title bar, the two inputs and the submit button. The Impl
 * subclass passes the views in after mapping them, in the parameter order of the constructor
 * below.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSubmit;

  /**
   * Mapped from et_contact in slot 3, while etContent comes from slot 2, so the two EditText
   * fields are told apart only by slot, not by type.
   */
  @NonNull
  public final EditText etContact;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * Each view argument must already be of its declared type; the Impl casts the mapped slots, so
   * an id that points at another widget kind fails there with a ClassCastException.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSubmit, EditText etContact, EditText etContent, TitleBarWhiteView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.etContact = etContact;
    this.etContent = etContent;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the base class can build the binding for activity_feedback around
    // this view; the result is cast to this abstract type.
    return (ActivityFeedbackBinding)bind(component, view, R.layout.activity_feedback);
  }
}
