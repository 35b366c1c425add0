/*
 * Gives typed access to seven views of fragment_heal_layout: the daily quote card with its
 * background image and text, and the header and list for both the assessment and article sections.
 * Instances come from inflating that layout or binding a view already inflated from it, and every
 * overload ends in a ViewDataBinding helper given R.layout.fragment_heal_layout, which picks the
 * concrete subclass for that id. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The subclass maps the views and passes them to the
 * protected constructor, which stores each in a final field.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;

/**
 * Binding for fragment_heal_layout: the daily quote card and the assessment and article sections.
 * The Impl subclass passes the views in after mapping them, in the parameter order of the
 * constructor below.
 */
public abstract class FragmentHealLayoutBinding extends ViewDataBinding {
  /**
   * The quote card, its background image and its text view are separate fields, so each can be
   * changed without searching the card's children.
   */
  @NonNull
  public final CardView cvDailyQuote;

  @NonNull
  public final ImageView ivDailyQuoteBg;

  @NonNull
  public final LinearLayout llArticleHeader;

  @NonNull
  public final LinearLayout llAssessmentHeader;

  @NonNull
  public final RecyclerView rvArticles;

  @NonNull
  public final RecyclerView rvAssessments;

  @NonNull
  public final TextView tvDailyQuoteContent;

  /**
   * Parameters run alphabetically by field name, not in layout order; two RecyclerViews and two
   * LinearLayouts share a type here, so passing them swapped would compile but bind the wrong
   * section.
   */
  protected FragmentHealLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvDailyQuote, ImageView ivDailyQuoteBg, LinearLayout llArticleHeader,
      LinearLayout llAssessmentHeader, RecyclerView rvArticles, RecyclerView rvAssessments,
      TextView tvDailyQuoteContent) {
    // The base class is set up with the local field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cvDailyQuote = cvDailyQuote;
    this.ivDailyQuoteBg = ivDailyQuoteBg;
    this.llArticleHeader = llArticleHeader;
    this.llAssessmentHeader = llAssessmentHeader;
    this.rvArticles = rvArticles;
    this.rvAssessments = rvAssessments;
    this.tvDailyQuoteContent = tvDailyQuoteContent;
  }

  @NonNull
  public static FragmentHealLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHealLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only provides
    // layout parameters.
    return ViewDataBinding.<FragmentHealLayoutBinding>inflateInternal(inflater, R.layout.fragment_heal_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHealLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHealLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until the returned view
    // is added to a container.
    return ViewDataBinding.<FragmentHealLayoutBinding>inflateInternal(inflater, R.layout.fragment_heal_layout, null, false, component);
  }

  public static FragmentHealLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHealLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup by fragment_heal_layout returning this type, so the view must
    // be that layout's inflated root.
    return (FragmentHealLayoutBinding)bind(component, view, R.layout.fragment_heal_layout);
  }
}
