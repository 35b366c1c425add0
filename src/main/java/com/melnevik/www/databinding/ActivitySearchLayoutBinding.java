/*
 * Declares typed, non-null references to the search screen's views: the input row, the hot-keyword
 * section and the result section. It also provides the static entry points that create or attach
 * them for the activity_search_layout resource. A subclass constructor supplies each view. inflate
 * builds a new tree from the layout, while bind wraps a tree already inflated from it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;

public abstract class ActivitySearchLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout hotSearchLayout;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final RecyclerView recyclerHotKeywords;

  @NonNull
  public final RecyclerView recyclerSearchResults;

  /**
   * Typed as a plain View because the constructor receives it as one; nothing narrower is assumed.
   */
  @NonNull
  public final View searchIconPlaceholder;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout searchResultLayout;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHotSearchTitle;

  @NonNull
  public final TextView tvSearchResultTitle;

  /**
   * Takes the views in alphabetical field order, not layout order, so each must arrive in its
   * matching position; every field is final and set only here, and _localFieldCount gives the base
   * class the number of observed fields.
   */
  protected ActivitySearchLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, LinearLayout hotSearchLayout, ImageView ivClear, ImageView ivSearchIcon,
      RecyclerView recyclerHotKeywords, RecyclerView recyclerSearchResults,
      View searchIconPlaceholder, LinearLayout searchLayout, LinearLayout searchResultLayout,
      TextView tvCancel, TextView tvHotSearchTitle, TextView tvSearchResultTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.hotSearchLayout = hotSearchLayout;
    this.ivClear = ivClear;
    this.ivSearchIcon = ivSearchIcon;
    this.recyclerHotKeywords = recyclerHotKeywords;
    this.recyclerSearchResults = recyclerSearchResults;
    this.searchIconPlaceholder = searchIconPlaceholder;
    this.searchLayout = searchLayout;
    this.searchResultLayout = searchResultLayout;
    this.tvCancel = tvCancel;
    this.tvHotSearchTitle = tvHotSearchTitle;
    this.tvSearchResultTitle = tvSearchResultTitle;
  }

  @NonNull
  public static ActivitySearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; with attachToRoot true the tree is added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding created for it, cast to
    // this type.
    return ViewDataBinding.<ActivitySearchLayoutBinding>inflateInternal(inflater, R.layout.activity_search_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so the caller must add the root view to a
    // parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySearchLayoutBinding>inflateInternal(inflater, R.layout.activity_search_layout, null, false, component);
  }

  /**
   * Meant for a view already inflated from this layout; passes the default component.
   */
  public static ActivitySearchLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySearchLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up or builds the binding for this layout id; the cast assumes the view
    // came from activity_search_layout.
    return (ActivitySearchLayoutBinding)bind(component, view, R.layout.activity_search_layout);
  }
}
