/*
 * Concrete binding for the home layout: the static table gives fourteen view ids the slots 1 to
 * 14, the public constructor has mapBindings fill a 15-element array from the root, and the
 * private constructor casts each slot into the superclass's parameter order. Slot 0 is the
 * StretchHeaderLayout, which the superclass stores as stretchHeaderLayout, so no separate root
 * field exists. One dirty bit tracks pending work; with no bound expressions, executeBindings only
 * clears it.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class FragmentHomeLayoutBindingImpl extends FragmentHomeLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each slot number must match a cast in the private constructor; for example recyclerView is
    // slot 1 and arrives as the ninth view argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.headerContainer, 2);
    sViewsWithIds.put(R.id.headerViewPager, 3);
    sViewsWithIds.put(R.id.llBannerIndicator, 4);
    sViewsWithIds.put(R.id.topScrimView, 5);
    sViewsWithIds.put(R.id.moduleTabsContainer, 6);
    sViewsWithIds.put(R.id.llModuleTabs, 7);
    sViewsWithIds.put(R.id.tvAudioModule, 8);
    sViewsWithIds.put(R.id.tvStoryModule, 9);
    sViewsWithIds.put(R.id.flModuleAction, 10);
    sViewsWithIds.put(R.id.ivModuleMore, 11);
    sViewsWithIds.put(R.id.searchBarContainer, 12);
    sViewsWithIds.put(R.id.tvGreeting, 13);
    sViewsWithIds.put(R.id.ivHomeSearch, 14);
  }

  public FragmentHomeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 slots: index 0 is the root, then the views found by id in layout order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentHomeLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments run in the superclass's alphabetical order, not slot order: flModuleAction, slot
    // 10, comes first.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.FrameLayout) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[3]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.LinearLayout) bindings[12]
        , (com.melnevik.www.customview.StretchHeaderLayout) bindings[0]
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[9]
        );
    // The root is reached through the superclass field; its tag is cleared before setRootTag
    // records this binding on the same view.
    this.stretchHeaderLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Returns true for any id without storing anything, as the layout declares no variables.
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
