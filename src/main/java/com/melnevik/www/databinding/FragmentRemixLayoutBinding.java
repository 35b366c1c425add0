/*
 * Exposes the remix layout's five RecyclerViews as final public fields and offers two ways in. The
 * inflate overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_remix_layout,
 * and the bind overloads end in ViewDataBinding.bind on a view already inflated from it. Overloads
 * without a component supply DataBindingUtil.getDefaultComponent(). The protected constructor only
 * stores what a subclass passes.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;

/**
 * Binding for fragment_remix_layout: the category bar and the four sound grids (all, nature, life,
 * asmr). The Impl subclass passes the views in after mapping them, in the parameter order of the
 * constructor below.
 */
public abstract class FragmentRemixLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvCategoryFilter;

  @NonNull
  public final RecyclerView rvSleepSoundsAll;

  @NonNull
  public final RecyclerView rvSleepSoundsAsmr;

  @NonNull
  public final RecyclerView rvSleepSoundsLife;

  @NonNull
  public final RecyclerView rvSleepSoundsNature;

  /**
   * Parameters are alphabetical, so asmr comes before life and nature; the subclass must pass its
   * slots in that order.
   */
  protected FragmentRemixLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvCategoryFilter, RecyclerView rvSleepSoundsAll, RecyclerView rvSleepSoundsAsmr,
      RecyclerView rvSleepSoundsLife, RecyclerView rvSleepSoundsNature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvCategoryFilter = rvCategoryFilter;
    this.rvSleepSoundsAll = rvSleepSoundsAll;
    this.rvSleepSoundsAsmr = rvSleepSoundsAsmr;
    this.rvSleepSoundsLife = rvSleepSoundsLife;
    this.rvSleepSoundsNature = rvSleepSoundsNature;
  }

  @NonNull
  public static FragmentRemixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRemixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here; every inflate path ends in this call or the one below.
    return ViewDataBinding.<FragmentRemixLayoutBinding>inflateInternal(inflater, R.layout.fragment_remix_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRemixLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the view
    // joins a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRemixLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRemixLayoutBinding>inflateInternal(inflater, R.layout.fragment_remix_layout, null, false, component);
  }

  /**
   * The cast assumes the library returns this binding type for fragment_remix_layout.
   */
  public static FragmentRemixLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRemixLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRemixLayoutBinding)bind(component, view, R.layout.fragment_remix_layout);
  }
}
