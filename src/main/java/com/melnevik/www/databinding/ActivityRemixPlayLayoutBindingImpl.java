/*
 * Locates the twelve id-bearing views of the remix play screen in one pass over the inflated tree
 * and hands them to the superclass as typed fields. The layout has no includes, variables or
 * observed fields, so mDirtyFlags only records that a first bind is due. executeBindings just
 * clears that flag under synchronized(this).
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityRemixPlayLayoutBindingImpl extends ActivityRemixPlayLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // null because the layout contains no included binding layouts; slot 0 is the root and
        // slots 1 to 12 come from the id map below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.title_bar, 1);
        sViewsWithIds.put(com.melnevik.www.R.id.contentArea, 2);
        sViewsWithIds.put(com.melnevik.www.R.id.iconContainer, 3);
        sViewsWithIds.put(com.melnevik.www.R.id.playControlBar, 4);
        sViewsWithIds.put(com.melnevik.www.R.id.tvRemixTitle, 5);
        sViewsWithIds.put(com.melnevik.www.R.id.tvPlayingContent, 6);
        sViewsWithIds.put(com.melnevik.www.R.id.ll_pics, 7);
        sViewsWithIds.put(com.melnevik.www.R.id.ivTime, 8);
        sViewsWithIds.put(com.melnevik.www.R.id.ivEqualizer, 9);
        sViewsWithIds.put(com.melnevik.www.R.id.ivLike, 10);
        sViewsWithIds.put(com.melnevik.www.R.id.ivList, 11);
        sViewsWithIds.put(com.melnevik.www.R.id.tvTimerTime, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityRemixPlayLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root at 0 plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityRemixPlayLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which is why onFieldChange has no cases; each argument comes
        // from the slot its id was mapped to, e.g. ivEqualizer from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            );
        // The root FrameLayout is kept privately and its binding tag is cleared once mapping is
        // done.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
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
