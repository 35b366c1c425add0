/*
 * Binds the web view layout: it finds the title bar and web view by id and keeps the root linear
 * layout in a private field, since the base class has no field for it. The layout has no
 * expressions, so the dirty flag only records whether a rebind pass is pending.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class ActivityWebviewLayoutBindingImpl extends ActivityWebviewLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.web_view, 2);
  }

  /**
   * Root of the layout at bindings index 0; it is used here only to clear its tag.
   */
  @NonNull
  private final android.widget.LinearLayout rootContainer;

  private long mDirtyFlags = -1L;

  public ActivityWebviewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: 0 for the root, 1 for the title bar and 2 for the web view, matching the ids
    // registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityWebviewLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[1]
        , (android.webkit.WebView) bindings[2]
        );
    this.rootContainer = (android.widget.LinearLayout) bindings[0];
    this.rootContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit used; executeBindings resets it to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no views to update; clearing the flags ends the pending state reported by
      // hasPendingBindings.
      mDirtyFlags = 0;
    }
  }
}
