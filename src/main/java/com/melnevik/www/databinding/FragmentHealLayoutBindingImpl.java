/*
 * Concrete binding for the heal fragment's layout: the static table gives seven view ids the slots
 * 1 to 7, the public constructor has ViewDataBinding.mapBindings walk the root into an 8-element
 * array, and the private constructor casts each slot and passes the views to the superclass in its
 * parameter order. The root NestedScrollView from slot 0 is kept in its own field. One dirty bit
 * records pending work; as the layout binds no expressions, a rebind only clears it.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class FragmentHealLayoutBindingImpl extends FragmentHealLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers here must agree with the casts in the private constructor; a mismatch hands a
    // field the wrong view or throws ClassCastException.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cvDailyQuote, 1);
    sViewsWithIds.put(R.id.ivDailyQuoteBg, 2);
    sViewsWithIds.put(R.id.tvDailyQuoteContent, 3);
    sViewsWithIds.put(R.id.llAssessmentHeader, 4);
    sViewsWithIds.put(R.id.rvAssessments, 5);
    sViewsWithIds.put(R.id.llArticleHeader, 6);
    sViewsWithIds.put(R.id.rvArticles, 7);
  }
  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  public FragmentHealLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: index 0 is the root, then the views found by id in layout order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentHealLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views go in the superclass's parameter order, not slot order: llArticleHeader is slot 6 but
    // comes before llAssessmentHeader, which is slot 4.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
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
    boolean variableSet = true;
    // Returns true for any id and stores nothing, since this layout has no variables.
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
