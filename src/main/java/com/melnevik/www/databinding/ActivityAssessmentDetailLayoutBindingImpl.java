/*
 * Looks up the assessment detail screen's views once and hands them to the parent's fields. The
 * layout binds no variables, so no values ever reach the views. The public constructor collects
 * the views with mapBindings, and the private one passes the slots to the parent and then calls
 * invalidateAll. mDirtyFlags, guarded by the instance lock, ties invalidateAll, hasPendingBindings
 * and executeBindings together.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityAssessmentDetailLayoutBindingImpl extends ActivityAssessmentDetailLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, found by its layout tag, so ids take slots 1 to 7. The size passed
        // to mapBindings is 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.nestedScrollView, 1);
        sViewsWithIds.put(com.melnevik.www.R.id.ivCover, 2);
        sViewsWithIds.put(com.melnevik.www.R.id.tvTitle, 3);
        sViewsWithIds.put(com.melnevik.www.R.id.tvMeta, 4);
        sViewsWithIds.put(com.melnevik.www.R.id.tvIntroduction, 5);
        sViewsWithIds.put(com.melnevik.www.R.id.btnStart, 6);
        sViewsWithIds.put(com.melnevik.www.R.id.title_bar, 7);
    }

    public ActivityAssessmentDetailLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array from sViewsWithIds; because sIncludes is null, no
        // included layout is expanded.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityAssessmentDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no observable fields are watched, which is why onFieldChange has no
        // cases. Each cast throws ClassCastException if the layout's view type changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Drops the plain tag that mapBindings read; setRootTag then lets this binding be found
        // from the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough with no variables; requestRebind then schedules a pass that
                // calls executeBindings.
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
        switch (localFieldId) {
        }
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
