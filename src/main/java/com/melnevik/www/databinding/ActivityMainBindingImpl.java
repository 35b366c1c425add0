/*
 * Finds the main screen's views in one pass and hands them to the superclass, then tracks pending
 * work with a single dirty bit because the layout has no binding expressions or variables.
 * mapBindings fills a 21-slot array keyed by the id table. The private constructor casts each
 * slot, tags the root and calls invalidateAll, whose requestRebind leads to executeBindings
 * clearing the flag. Every read and write of the flag holds the instance lock.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers follow layout order. For example, the home tab's ll_home, iv_homepage and
    // tv_homepage take slots 9, 10 and 11.
    sViewsWithIds.put(R.id.fragment_container, 1);
    sViewsWithIds.put(R.id.playControlBar, 2);
    sViewsWithIds.put(R.id.tvPlayingContent, 3);
    sViewsWithIds.put(R.id.tvTimerCountdown, 4);
    sViewsWithIds.put(R.id.flPlayPause, 5);
    sViewsWithIds.put(R.id.btnPlayPause, 6);
    sViewsWithIds.put(R.id.flStop, 7);
    sViewsWithIds.put(R.id.bottom_navigation_bar, 8);
    sViewsWithIds.put(R.id.ll_home, 9);
    sViewsWithIds.put(R.id.iv_homepage, 10);
    sViewsWithIds.put(R.id.tv_homepage, 11);
    sViewsWithIds.put(R.id.ll_huny, 12);
    sViewsWithIds.put(R.id.iv_huny, 13);
    sViewsWithIds.put(R.id.tv_huny, 14);
    sViewsWithIds.put(R.id.ll_heal, 15);
    sViewsWithIds.put(R.id.iv_heal, 16);
    sViewsWithIds.put(R.id.tv_heal, 17);
    sViewsWithIds.put(R.id.ll_mine, 18);
    sViewsWithIds.put(R.id.iv_mine, 19);
    sViewsWithIds.put(R.id.tv_mine, 20);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 slots: index 0 is the root, then the views found by id in layout order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The first argument is slot 8, the bottom bar, because arguments follow the superclass's
    // alphabetical field order, and slot 1, fragment_container, comes fifth.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flag rather than ORing into it, because one bit stands for all the work
        // there is.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including the all-ones value the field starts with.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts every id and stores nothing, since the layout declares no variable to set.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view has an expression, so a rebind only clears the pending flag.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
