/*
 * Exposes the empty-state ImageView and the saved mixes RecyclerView of
 * fragment_favorite_mix_layout, either by inflating that layout or by binding a view already
 * inflated from it. All inflate and bind overloads end in ViewDataBinding helpers called with
 * R.layout.fragment_favorite_mix_layout, and those helpers choose the concrete subclass for that
 * id. The shorter overloads pass DataBindingUtil.getDefaultComponent() in place of an explicit
 * component, so both forms produce the same kind of binding.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;

/**
 * Binding for fragment_favorite_mix_layout: the saved mixes list and its empty picture. No
 * variables.
 */
public abstract class FragmentFavoriteMixLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView recyclerFavoriteMixes;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected FragmentFavoriteMixLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEmpty, RecyclerView recyclerFavoriteMixes) {
    // The local field count goes to the base class first, then each view is kept in a final field
    // for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEmpty = ivEmpty;
    this.recyclerFavoriteMixes = recyclerFavoriteMixes;
  }

  @NonNull
  public static FragmentFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers that never set one get the same result as
    // passing null to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new root view to root at once; false returns it detached but with
    // layout parameters built from root.
    return ViewDataBinding.<FragmentFavoriteMixLayoutBinding>inflateInternal(inflater, R.layout.fragment_favorite_mix_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFavoriteMixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with no parent and no attach means the root's layout_ attributes are not applied
    // until the view is placed in a container.
    return ViewDataBinding.<FragmentFavoriteMixLayoutBinding>inflateInternal(inflater, R.layout.fragment_favorite_mix_layout, null, false, component);
  }

  public static FragmentFavoriteMixLayoutBinding bind(@NonNull View view) {
    // The view must have been inflated from fragment_favorite_mix_layout, since the lookup is
    // keyed by that layout's tag and id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFavoriteMixLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_favorite_mix_layout.
    return (FragmentFavoriteMixLayoutBinding)bind(component, view, R.layout.fragment_favorite_mix_layout);
  }
}
