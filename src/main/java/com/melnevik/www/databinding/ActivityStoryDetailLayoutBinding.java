/*
 * Holds references to every view of the story detail screen (cover and header images, text fields,
 * reader list, play button) plus one bindable story object. It also provides factories that
 * inflate the story detail layout or bind an existing view of it. Views are handed in once through
 * the protected constructor and never reassigned. The story is written only through the abstract
 * setter the subclass implements and is read back through getStory.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;
import com.melnevik.www.net.bean.entity.StoryDetailBean;
import com.melnevik.www.ui.customview.GradientOverlayView;

@SuppressWarnings("all")
public abstract class ActivityStoryDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final GradientOverlayView bottomGradient;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvReaders;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected StoryDetailBean mStory;

  protected ActivityStoryDetailLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GradientOverlayView bottomGradient, TextView btnPlay,
      LinearLayout headerContainer, ImageView ivBack, ImageView ivCover, ImageView ivFavorite,
      ConstraintLayout rootLayout, RecyclerView rvReaders, View statusBarPlaceholder,
      TextView tvDuration, TextView tvSummary, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomGradient = bottomGradient;
    this.btnPlay = btnPlay;
    this.headerContainer = headerContainer;
    this.ivBack = ivBack;
    this.ivCover = ivCover;
    this.ivFavorite = ivFavorite;
    this.rootLayout = rootLayout;
    this.rvReaders = rvReaders;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.tvDuration = tvDuration;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the story and schedule a rebind so the title, summary and duration text
   * follow it; null is accepted.
   */
  public abstract void setStory(@Nullable StoryDetailBean story);

  @Nullable
  public StoryDetailBean getStory() {
    // Returns the last value set as is, or null before any set.
    return mStory;
  }

  @NonNull
  public static ActivityStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_story_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached tree that the caller must attach, for example
    // through setContentView.
    return ViewDataBinding.<ActivityStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.activity_story_detail_layout, null, false, component);
  }

  public static ActivityStoryDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStoryDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the story detail layout.
    return (ActivityStoryDetailLayoutBinding)bind(component, view, R.layout.activity_story_detail_layout);
  }
}
