/*
 * Declares the cover and title views and the bindable item for the healing article card, with
 * factories that all inflate or bind item_heal_article. The overloads without a component pass the
 * default one on. The concrete subclass fills the fields through the protected constructor and
 * keeps mItem in step through setItem.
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
import com.melnevik.www.net.bean.entity.AppHealingArticleListVO;

/**
 * Binding for item_heal_article: one article card: cover and title. The Impl subclass passes the
 * views in after mapping them, in the parameter order of the constructor below.
 */
public abstract class ItemHealArticleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  /**
   * Changed only via setItem in the subclass, which schedules the rebind; assigning it directly
   * would leave the views stale.
   */
  @Bindable
  protected AppHealingArticleListVO mItem;

  /**
   * ivCover and tvTitle arrive already found in the inflated layout, and the subclass passes a
   * local field count of 0.
   */
  protected ItemHealArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  public abstract void setItem(@Nullable AppHealingArticleListVO item);

  @Nullable
  public AppHealingArticleListVO getItem() {
    return mItem;
  }

  @NonNull
  public static ItemHealArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHealArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent supplies layout params, and it receives the view only if attachToRoot is true.
    return ViewDataBinding.<ItemHealArticleBinding>inflateInternal(inflater, R.layout.item_heal_article, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHealArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHealArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHealArticleBinding>inflateInternal(inflater, R.layout.item_heal_article, null, false, component);
  }

  public static ItemHealArticleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHealArticleBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws a ClassCastException if the view is not the root of an item_heal_article layout.
    return (ItemHealArticleBinding)bind(component, view, R.layout.item_heal_article);
  }
}
