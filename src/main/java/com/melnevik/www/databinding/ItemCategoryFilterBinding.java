/*
 * Declares the category chip binding: two views as final fields, plus two bindable values, the
 * category name and a selected flag, whose setters a subclass implements. The inflate overloads
 * end in ViewDataBinding.inflateInternal with R.layout.item_category_filter, and the bind
 * overloads end in ViewDataBinding.bind. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

/**
 * Binding for item_category_filter: one category chip with its label and underline, and the
 * bindable category name and selected flag. The Impl subclass passes the views in after mapping
 * them, in the parameter order of the constructor below.
 */
public abstract class ItemCategoryFilterBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final View vUnderline;

  @Bindable
  protected String mCategory;

  /**
   * A primitive, so it reads false until setIsSelected is called.
   */
  @Bindable
  protected boolean mIsSelected;

  protected ItemCategoryFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCategory, View vUnderline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCategory = tvCategory;
    this.vUnderline = vUnderline;
  }

  /**
   * Abstract: the subclass decides how the name reaches the views; getCategory returns null until
   * a value is stored.
   */
  public abstract void setCategory(@Nullable String category);

  @Nullable
  public String getCategory() {
    return mCategory;
  }

  /**
   * getIsSelected reads mIsSelected, so an implementation has to store the value there for the
   * getter to reflect it.
   */
  public abstract void setIsSelected(boolean isSelected);

  public boolean getIsSelected() {
    return mIsSelected;
  }

  @NonNull
  public static ItemCategoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryFilterBinding>inflateInternal(inflater, R.layout.item_category_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the view
    // joins a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCategoryFilterBinding>inflateInternal(inflater, R.layout.item_category_filter, null, false, component);
  }

  public static ItemCategoryFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryFilterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCategoryFilterBinding)bind(component, view, R.layout.item_category_filter);
  }
}
