/*
 * Binds a healing article card: the item's title goes into tvTitle, while ivCover is only exposed
 * and is never written here. setItem stores the item, sets bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings reads and clears the bits under the lock, then reads
 * the title only if one of them is set.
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

public class ItemHealArticleBindingImpl extends ItemHealArticleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // ivCover has no expression, so it is found by id at slot 2; the tagged title takes slot 1.
    sViewsWithIds.put(R.id.ivCover, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemHealArticleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: index 0 is the root, tagged views follow, then the views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemHealArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the tag that marked the title as bound, once the view is stored.
    this.tvTitle.setTag(null);
    setRootTag(root);
    // This makes the first pass a full refresh with bit 0x2.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // Any other type makes this cast throw; null is allowed and clears the title.
      setItem((com.melnevik.www.net.bean.entity.AppHealingArticleListVO) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.melnevik.www.net.bean.entity.AppHealingArticleListVO Item) {
    this.mItem = Item;
    synchronized(this) {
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
        dirtyFlags = mDirtyFlags;
        // Clearing before reading lets a setItem during the pass set a new bit and be bound again.
        mDirtyFlags = 0;
    }
    java.lang.String itemTitle = null;
    com.melnevik.www.net.bean.entity.AppHealingArticleListVO item = mItem;

    // Mask 0x3 joins a new item (0x1) and a full refresh (0x2).
    if ((dirtyFlags & 0x3L) != 0) {
                // With a null item, itemTitle stays null and the text is cleared.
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
