/*
 * Ties the item_heal_assessment layout to an AppAssessmentListVO. The static factories either
 * inflate the layout or wrap a view that is already inflated, and each returns the concrete
 * binding, which fills the view fields and applies the item. Callers pass the item through setItem
 * and reach the views through the public fields. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() to the ones that do.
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
import com.melnevik.www.net.bean.entity.AppAssessmentListVO;

public abstract class ItemHealAssessmentBinding extends ViewDataBinding {
  /**
   * The view fields are non-null references captured once when the binding is built, and they
   * never change for the life of the binding.
   */
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected AppAssessmentListVO mItem;

  protected ItemHealAssessmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  /**
   * The concrete subclass stores the item, marks it changed and requests a rebind, so the title is
   * written later and not during this call; null is accepted.
   */
  public abstract void setItem(@Nullable AppAssessmentListVO item);

  @Nullable
  public AppAssessmentListVO getItem() {
    return mItem;
  }

  @NonNull
  public static ItemHealAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHealAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new view is not
    // added to it.
    return ViewDataBinding.<ItemHealAssessmentBinding>inflateInternal(inflater, R.layout.item_heal_assessment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHealAssessmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHealAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHealAssessmentBinding>inflateInternal(inflater, R.layout.item_heal_assessment, null, false, component);
  }

  public static ItemHealAssessmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHealAssessmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_heal_assessment, because the result is cast to this binding
    // type.
    return (ItemHealAssessmentBinding)bind(component, view, R.layout.item_heal_assessment);
  }
}
