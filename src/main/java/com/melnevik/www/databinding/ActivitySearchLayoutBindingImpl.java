/*
 * Locates the twelve id-bearing views of the search screen in one pass over the inflated tree and
 * passes them to the superclass as typed fields. The root ConstraintLayout stays private. The
 * layout has no includes, variables or observed fields, so mDirtyFlags only records that a first
 * bind is due. executeBindings clears that flag under synchronized(this).
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySearchLayoutBindingImpl extends ActivitySearchLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // null because the layout contains no included binding layouts; slot 0 is the root and
        // slots 1 to 12 come from the id map below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.search_layout, 1);
        sViewsWithIds.put(com.melnevik.www.R.id.et_search, 2);
        sViewsWithIds.put(com.melnevik.www.R.id.iv_clear, 3);
        sViewsWithIds.put(com.melnevik.www.R.id.search_icon_placeholder, 4);
        sViewsWithIds.put(com.melnevik.www.R.id.iv_search_icon, 5);
        sViewsWithIds.put(com.melnevik.www.R.id.tv_cancel, 6);
        sViewsWithIds.put(com.melnevik.www.R.id.hot_search_layout, 7);
        sViewsWithIds.put(com.melnevik.www.R.id.tv_hot_search_title, 8);
        sViewsWithIds.put(com.melnevik.www.R.id.recycler_hot_keywords, 9);
        sViewsWithIds.put(com.melnevik.www.R.id.search_result_layout, 10);
        sViewsWithIds.put(com.melnevik.www.R.id.tv_search_result_title, 11);
        sViewsWithIds.put(com.melnevik.www.R.id.recycler_search_results, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySearchLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root at 0 plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivitySearchLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so onFieldChange has no cases; each argument comes from the
        // slot its id was mapped to, e.g. etSearch from slot 2 and recyclerSearchResults from slot
        // 12.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            );
        // The root is cast to ConstraintLayout, so the layout's top element must be one; its
        // binding tag is cleared once mapping is done.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root so later lookups on the same view return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag used; the constructor sets it, and so does any later full
                // invalidation.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between an invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the value is ignored and the method returns true for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change can mark this binding dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so clearing the flag is the whole bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
