/*
 * Binds one category filter row: the category string becomes the text, and isSelected picks both
 * the text colour and whether the underline shows. Setters store a value, set its dirty bit under
 * the lock and request a rebind. executeBindings later takes the bits and writes only the views
 * whose inputs changed. Bit 0x1 stands for category, 0x2 for isSelected, and 0x4 is the
 * full-refresh bit set by invalidateAll.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.melnevik.www.R;

public class ItemCategoryFilterBindingImpl extends ItemCategoryFilterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Both child views carry expressions, so they are found by their binding_ tags, not by id.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemCategoryFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: the root, tvCategory (binding_1) and vUnderline (binding_2).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  /**
   * Slot indexes come from mapBindings: 1 is the text view and 2 the underline, passed in the
   * order the base constructor takes them.
   */
  private ItemCategoryFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvCategory.setTag(null);
    this.vUnderline.setTag(null);
    setRootTag(root);
    // Construction ends with every view marked stale, so the first pass writes text, colour and
    // visibility even if no variable is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, since 0x4 lies inside both masks, 0x5 and 0x6, tested in
        // executeBindings and so already covers every view.
        mDirtyFlags = 0x4L;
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
    // 1 is the binding id of "category"
    if (1 == variableId) {
      setCategory((java.lang.String) variable);
    }
    // 2 is the binding id of "isSelected"
    else if (2 == variableId) {
      // A null Boolean unboxes to false, leaving the row unselected.
      setIsSelected(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Boolean) variable));
    }
    else {
      // Unknown ids return false, so a caller setting variables by id can tell this layout has no
      // such variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCategory(@Nullable java.lang.String Category) {
    this.mCategory = Category;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setIsSelected(boolean IsSelected) {
    this.mIsSelected = IsSelected;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // The bits are cleared before the views are written, so a setter called meanwhile sets
        // fresh bits and gets its own pass.
        mDirtyFlags = 0;
    }
    java.lang.String category = mCategory;
    boolean isSelected = mIsSelected;
    int isSelectedTvCategoryTextColor = 0;
    int isSelectedViewVISIBLEViewINVISIBLE = 0;

    // Mask 0x6 means isSelected changed or a full refresh is due. After only setCategory the flags
    // are 0x1, 0x1 & 0x6 is 0, and the colour lookups are skipped.
    if ((dirtyFlags & 0x6L) != 0) {
            // read isSelected ? @color/tab_selected_yellow : @color/tab_unselected_gray
            isSelectedTvCategoryTextColor = ((isSelected) ? (getColorFromResource(tvCategory, R.color.tab_selected_yellow)) : (getColorFromResource(tvCategory, R.color.tab_unselected_gray)));
            // read isSelected ? View.VISIBLE : View.INVISIBLE
            isSelectedViewVISIBLEViewINVISIBLE = ((isSelected) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.tvCategory, category);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        this.tvCategory.setTextColor(isSelectedTvCategoryTextColor);
        // INVISIBLE rather than GONE keeps the underline's space, so the row's layout does not
        // shift when selection changes.
        this.vUnderline.setVisibility(isSelectedViewVISIBLEViewINVISIBLE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): category
      flag 1 (0x2L): isSelected
      flag 2 (0x4L): null
    flag mapping end*/
}
