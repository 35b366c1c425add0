/*
 * Declares typed view fields for activity_chat_layout and the static entry points that inflate it
 * or wrap an inflated root through the data binding runtime. The overloads without a component
 * supply DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which pass this
 * layout's resource id. The generated Impl subclass finds the six views by id and hands them to
 * the protected constructor, which assigns each field once; the root is reached through getRoot().
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

/**
 * Binding for activity_chat_layout: greeting, message list and the input bar, which is a direct
 * child of the root ConstraintLayout. No variables.
 */
public abstract class ActivityChatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final LinearLayout greetingLayout;

  @NonNull
  public final LinearLayout inputLayout;

  /**
   * The binding sets no adapter or layout manager on this list; the code that uses it must set
   * them before any item is laid out.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBarWhiteView titleBar;

  /**
   * The argument order in the Impl constructor must match this parameter list. The slots come from
   * the layout, not from this order.
   */
  protected ActivityChatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSend, EditText etMessage, LinearLayout greetingLayout, LinearLayout inputLayout,
      RecyclerView recyclerView, TitleBarWhiteView titleBar) {
    // The super call stores the component and root; the Impl passes 0 for _localFieldCount, so no
    // observable field is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.etMessage = etMessage;
    this.greetingLayout = greetingLayout;
    this.inputLayout = inputLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent gives the inflated root layout params from it; attachToRoot decides
    // whether the root is also added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatLayoutBinding>inflateInternal(inflater, R.layout.activity_chat_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add the returned root to a
    // container or set it as content.
    return ViewDataBinding.<ActivityChatLayoutBinding>inflateInternal(inflater, R.layout.activity_chat_layout, null, false, component);
  }

  public static ActivityChatLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated activity_chat_layout.
    return (ActivityChatLayoutBinding)bind(component, view, R.layout.activity_chat_layout);
  }
}
