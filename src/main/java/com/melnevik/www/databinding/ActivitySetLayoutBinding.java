/*
 * Declares typed, non-null references to the settings screen's title bar, its two link rows and
 * its two bottom buttons, along with static entry points for the activity_set_layout resource. A
 * subclass constructor supplies each view. inflate builds a new tree, while bind wraps one already
 * inflated from the layout.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

public abstract class ActivitySetLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnTcdl;

  @NonNull
  public final Button btnZxzh;

  @NonNull
  public final LinearLayout llBottomButtons;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * Takes the views in alphabetical field order, so each must arrive in its matching position;
   * every field is final and is set only here.
   */
  protected ActivitySetLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnTcdl, Button btnZxzh, LinearLayout llBottomButtons, LinearLayout llPrivacyPolicy,
      LinearLayout llUserAgreement, TitleBarWhiteView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTcdl = btnTcdl;
    this.btnZxzh = btnZxzh;
    this.llBottomButtons = llBottomButtons;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llUserAgreement = llUserAgreement;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; with attachToRoot true the tree is added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding created for it, cast to
    // this type.
    return ViewDataBinding.<ActivitySetLayoutBinding>inflateInternal(inflater, R.layout.activity_set_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so the caller must add the root view to a
    // parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySetLayoutBinding>inflateInternal(inflater, R.layout.activity_set_layout, null, false, component);
  }

  /**
   * Meant for a view already inflated from this layout; passes the default component.
   */
  public static ActivitySetLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_set_layout; the base bind looks up or builds
    // the binding for that layout id.
    return (ActivitySetLayoutBinding)bind(component, view, R.layout.activity_set_layout);
  }
}
