/*
 * Concrete binding for the heal assessment row. The constructor finds the root LinearLayout, the
 * title and the cover in a three-slot array and then forces a first bind. setItem and
 * invalidateAll record changes as bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the object lock and copies the item's title into tvTitle. No
 * value is bound to the cover image here.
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

public class ItemHealAssessmentBindingImpl extends ItemHealAssessmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Only ivCover is looked up by id, at slot 2; the root at slot 0 and tvTitle at slot 1 are
    // found by mapBindings through their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivCover, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemHealAssessmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots, indexes 0 to 2, match the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemHealAssessmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tags that mapBindings used to find these views are cleared once the views are captured.
    this.mboundView0.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // This runs last, so the first pass sees a null item and blanks tvTitle.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 means everything is stale. Plain assignment drops any earlier bits, which loses
        // nothing because 0x2 alone passes the 0x3 test in executeBindings.
        mDirtyFlags = 0x2L;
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
    // 3 is the binding id of "item"
    if (3 == variableId) {
      setItem((com.melnevik.www.net.bean.entity.AppAssessmentListVO) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.melnevik.www.net.bean.entity.AppAssessmentListVO Item) {
    this.mItem = Item;
    synchronized(this) {
        // Bit 0x1 marks the item as changed, and OR-ing keeps a pending 0x2 from invalidateAll.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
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
        // The flags are copied and cleared under the lock, so a setItem that arrives during this
        // pass sets a fresh bit and gets another pass instead of being wiped out.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String itemTitle = null;
    com.melnevik.www.net.bean.entity.AppAssessmentListVO item = mItem;

    // Example: after construction and one setItem the flags are 0x2 | 0x1 = 0x3, so the title is
    // read once. With a null item, itemTitle stays null and the title is left blank.
    if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.tvTitle, itemTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
    flag mapping end*/
}
