/*
 * Declares the view fields and the bindable mix for the favourite mix item, and sends every
 * factory to the one layout, item_favorite_mix. The inflate overloads without a component fill in
 * the default component. Both inflation and bind go through ViewDataBinding.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO;

/**
 * Binding for item_favorite_mix: one saved mix: title, sound icons and sound names. The Impl
 * subclass passes the views in after mapping them, in the parameter order of the constructor
 * below.
 */
public abstract class ItemFavoriteMixBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llSoundIcons;

  @NonNull
  public final TextView tvSoundNames;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written only through setMix in the subclass, which also marks it dirty. getMix returns the
   * last value set, or null before any.
   */
  @Bindable
  protected AppUserSoundMixVO mMix;

  protected ItemFavoriteMixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llSoundIcons, TextView tvSoundNames, TextView tvTitle) {
    // The local field count is how many observable fields the binding tracks; the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.llSoundIcons = llSoundIcons;
    this.tvSoundNames = tvSoundNames;
    this.tvTitle = tvTitle;
  }

  public abstract void setMix(@Nullable AppUserSoundMixVO mix);

  @Nullable
  public AppUserSoundMixVO getMix() {
    return mMix;
  }

  @NonNull
  public static ItemFavoriteMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFavoriteMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout params and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ItemFavoriteMixBinding>inflateInternal(inflater, R.layout.item_favorite_mix, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFavoriteMixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFavoriteMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view comes back detached.
    return ViewDataBinding.<ItemFavoriteMixBinding>inflateInternal(inflater, R.layout.item_favorite_mix, null, false, component);
  }

  public static ItemFavoriteMixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFavoriteMixBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_favorite_mix; another layout's root makes the
    // cast fail.
    return (ItemFavoriteMixBinding)bind(component, view, R.layout.item_favorite_mix);
  }
}
