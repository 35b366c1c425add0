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
import com.melnevik.www.net.bean.entity.VoiceItemBean;

/**
 * Binding for the item_story_reader layout: one voice actor of a story. It exposes the avatar,
 * name and title views and holds one bindable item; name and title are filled from the item.
 */
public abstract class ItemStoryReaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assign this only through setItem, which marks the binding dirty and schedules a rebind.
   */
  @Bindable
  protected VoiceItemBean mItem;

  protected ItemStoryReaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar, TextView tvName, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  public abstract void setItem(@Nullable VoiceItemBean item);

  @Nullable
  public VoiceItemBean getItem() {
    return mItem;
  }

  @NonNull
  public static ItemStoryReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStoryReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemStoryReaderBinding>inflateInternal(inflater, R.layout.item_story_reader, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStoryReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStoryReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemStoryReaderBinding>inflateInternal(inflater, R.layout.item_story_reader, null, false, component);
  }

  public static ItemStoryReaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStoryReaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_story_reader, or the cast fails.
    return (ItemStoryReaderBinding)bind(component, view, R.layout.item_story_reader);
  }
}
