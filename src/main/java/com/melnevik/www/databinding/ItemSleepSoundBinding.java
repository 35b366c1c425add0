/*
 * Declares the icon and name views and the bindable sound for the sleep sound item, with factories
 * that all inflate or bind item_sleep_sound. The overloads without a component pass the default
 * one on. The subclass fills the fields through the protected constructor and updates mSleepSound
 * through setSleepSound.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.SleepSoundBean;

/**
 * Binding for item_sleep_sound: one sound: icon over its slot background, and its name. The Impl
 * subclass passes the views in after mapping them, in the parameter order of the constructor
 * below.
 */
public abstract class ItemSleepSoundBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Set only through setSleepSound, which marks it dirty. getSleepSound returns it as last set, or
   * null at first.
   */
  @Bindable
  protected SleepSoundBean mSleepSound;

  protected ItemSleepSoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvName) {
    // The count passed in is the number of observable fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  public abstract void setSleepSound(@Nullable SleepSoundBean sleepSound);

  @Nullable
  public SleepSoundBean getSleepSound() {
    return mSleepSound;
  }

  @NonNull
  public static ItemSleepSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSleepSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout params.
    return ViewDataBinding.<ItemSleepSoundBinding>inflateInternal(inflater, R.layout.item_sleep_sound, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSleepSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSleepSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the root detached, with no parent layout params.
    return ViewDataBinding.<ItemSleepSoundBinding>inflateInternal(inflater, R.layout.item_sleep_sound, null, false, component);
  }

  public static ItemSleepSoundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSleepSoundBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless the view is the root of an item_sleep_sound layout.
    return (ItemSleepSoundBinding)bind(component, view, R.layout.item_sleep_sound);
  }
}
