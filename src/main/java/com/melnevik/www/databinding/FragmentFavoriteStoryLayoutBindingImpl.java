/*
 * Binds the favourite story layout, a FrameLayout root with a RecyclerView and an ImageView found
 * by id, and declares no data variables. The constructor maps the views into a three-slot array,
 * passes the two child views to the superclass and marks itself dirty. Rebinds only reset the
 * dirty flag, since no expression reads data.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentFavoriteStoryLayoutBindingImpl extends FragmentFavoriteStoryLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, found by its layout tag, so ids take slots 1 to 2. The size passed
        // to mapBindings is 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.recycler_favorite_stories, 1);
        sViewsWithIds.put(com.melnevik.www.R.id.iv_empty, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentFavoriteStoryLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFavoriteStoryLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The ImageView from slot 2 goes first and the RecyclerView from slot 1 second, so
        // argument order differs from slot order. A cast that does not match the view stored in
        // its slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the tag that mapBindings matched the root by; setRootTag then keeps this binding
        // on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones value left by the field initializer with 0x1 and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // hasPendingBindings reports true from now until executeBindings clears the flags
                // to 0.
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
        // Empty because no observable field is bound (field count 0), so no change ever asks for a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The reset takes the same lock as invalidateAll and hasPendingBindings, keeping all
            // three consistent.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
