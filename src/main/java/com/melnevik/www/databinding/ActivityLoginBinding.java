/*
 * Lets callers inflate activity_login, or wrap an already inflated copy, and reach its eight views
 * as final typed fields. Each inflate and bind overload without a component asks DataBindingUtil
 * for the default component and forwards to a deprecated overload, which passes
 * R.layout.activity_login to ViewDataBinding. The constructor only runs the base setup and stores
 * the views it is given.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_login: the title bar, the phone and code inputs, the code and login buttons
 * and the policy row. The Impl subclass passes the views in after mapping them, in the parameter
 * order of the constructor below.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  /**
   * etAccount and etPassword are both EditText, so their position in the constructor's parameter
   * list is the only thing that keeps them apart.
   */
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final FrameLayout flCheck;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvGetSmsCode;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPolicy;

  /**
   * The eight view arguments follow the field order, which is alphabetical by name, and a caller
   * must pass them in exactly this sequence.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAccount, EditText etPassword, FrameLayout flCheck, ImageView ivCheck,
      TitleBarWhiteView titleBar, TextView tvGetSmsCode, TextView tvLogin, TextView tvPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.flCheck = flCheck;
    this.ivCheck = ivCheck;
    this.titleBar = titleBar;
    this.tvGetSmsCode = tvGetSmsCode;
    this.tvLogin = tvLogin;
    this.tvPolicy = tvPolicy;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root; either way, a non-null root
    // supplies the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // bind does not inflate. It wraps the given view, which must be the root of an inflated
    // activity_login for the cast to this type to succeed.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
