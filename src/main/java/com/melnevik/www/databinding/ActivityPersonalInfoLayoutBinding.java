/*
 * Exposes the personal info screen's editable nickname, avatar image and gender row as public
 * fields and creates bindings for activity_personal_info_layout. The inflate overloads reach
 * inflateInternal with the layout id, and bind reaches ViewDataBinding.bind. The overloads without
 * a component pass DataBindingUtil's default one, which may be null.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_personal_info_layout: the title bar and the avatar, nickname and gender
 * rows. The Impl subclass passes the views in after mapping them, in the parameter order of the
 * constructor below.
 */
public abstract class ActivityPersonalInfoLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EditText etNickName;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final TextView tvSex;

  protected ActivityPersonalInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etNickName, ImageView ivAvatar, LinearLayout llSex, TitleBarWhiteView titleBar,
      TextView tvSex) {
    // The superclass receives the local field count first. The fields are then set once and never
    // reassigned, so they keep pointing at this view tree.
    super(_bindingComponent, _root, _localFieldCount);
    this.etNickName = etNickName;
    this.ivAvatar = ivAvatar;
    this.llSex = llSex;
    this.titleBar = titleBar;
    this.tvSex = tvSex;
  }

  @NonNull
  public static ActivityPersonalInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree is also added to root. In both cases root gives the
    // layout params.
    return ViewDataBinding.<ActivityPersonalInfoLayoutBinding>inflateInternal(inflater, R.layout.activity_personal_info_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the result is a detached tree for the caller to place.
    return ViewDataBinding.<ActivityPersonalInfoLayoutBinding>inflateInternal(inflater, R.layout.activity_personal_info_layout, null, false, component);
  }

  public static ActivityPersonalInfoLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalInfoLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails unless view is the root of an inflated activity_personal_info_layout that still
    // carries its layout tag.
    return (ActivityPersonalInfoLayoutBinding)bind(component, view, R.layout.activity_personal_info_layout);
  }
}
