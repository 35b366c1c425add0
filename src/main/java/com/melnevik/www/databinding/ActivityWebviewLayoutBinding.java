/*
 * Exposes the web page screen's title bar and web view, and provides factories that inflate the
 * web view layout or bind an existing view of it. Both fields are final and set once by the
 * protected constructor. The layout declares no variables, so there are no setters.
 */
package com.melnevik.www.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;
import com.melnevik.www.ui.customview.TitleBarWhiteView;

@SuppressWarnings("all")
public abstract class ActivityWebviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TitleBarWhiteView titleBar;

  @NonNull
  public final WebView webView;

  protected ActivityWebviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleBarWhiteView titleBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the tree is not added to
    // it.
    return ViewDataBinding.<ActivityWebviewLayoutBinding>inflateInternal(inflater, R.layout.activity_webview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give an unattached root that the caller must place.
    return ViewDataBinding.<ActivityWebviewLayoutBinding>inflateInternal(inflater, R.layout.activity_webview_layout, null, false, component);
  }

  public static ActivityWebviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebviewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the web view layout.
    return (ActivityWebviewLayoutBinding)bind(component, view, R.layout.activity_webview_layout);
  }
}
