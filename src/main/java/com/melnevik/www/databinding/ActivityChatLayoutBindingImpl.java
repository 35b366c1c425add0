/*
 * Turns the chat screen's inflated view tree into typed references. mapBindings fills a 7-slot
 * array, the private constructor casts each slot to the parent's parameter types, and the root is
 * kept in mboundView0. Nothing is bound from data, so the dirty flag only records whether a rebind
 * was requested since the last executeBindings.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityChatLayoutBindingImpl extends ActivityChatLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, found by its layout tag, so ids take slots 1 to 6. The size passed
        // to mapBindings is 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.title_bar, 1);
        sViewsWithIds.put(com.melnevik.www.R.id.greeting_layout, 2);
        sViewsWithIds.put(com.melnevik.www.R.id.recycler_view, 3);
        sViewsWithIds.put(com.melnevik.www.R.id.input_layout, 4);
        sViewsWithIds.put(com.melnevik.www.R.id.et_message, 5);
        sViewsWithIds.put(com.melnevik.www.R.id.btn_send, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityChatLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityChatLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent order differs from slot order: slot 6 (btn_send) is cast to TextView and passed
        // first, while slot 5 (et_message) is an EditText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[1]
            );
        // This cast throws ClassCastException if the layout's root stops being a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after every field is set, marking the new binding as pending.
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
            // Reads the flag inside the lock so that a write from invalidateAll on another thread
            // is seen.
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
        switch (localFieldId) {
        }
        // No observable fields are registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
