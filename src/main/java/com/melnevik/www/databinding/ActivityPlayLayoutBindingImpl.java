/*
 * Connects the play screen's inflated view tree to typed fields and keeps three included page
 * bindings in step with it. The public constructor walks the tree once through mapBindings. The
 * private constructor then casts each slot into the superclass fields, registers the three
 * includes and schedules a first bind. Afterwards invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to viewA, viewB and viewC, while
 * onFieldChange turns a change in one include into a bit in mDirtyFlags. Every read and write of
 * mDirtyFlags happens inside synchronized(this).
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.net.bean.entity.PlaylistBean;

public class ActivityPlayLayoutBindingImpl extends ActivityPlayLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the 14 binding slots; the single include entry says slots 6, 7 and 8 hold
        // item_play_page layouts found inside the view in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"item_play_page", "item_play_page", "item_play_page"},
            new int[] {6, 7, 8},
            new int[] {com.melnevik.www.R.layout.item_play_page,
                com.melnevik.www.R.layout.item_play_page,
                com.melnevik.www.R.layout.item_play_page});
        // Maps view ids to slot numbers so mapBindings can place the id-bearing views; slots 0 to
        // 3 are not keyed by id here, and the constructor later clears the tags of the views it
        // puts in those slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melnevik.www.R.id.timer_select_content, 4);
        sViewsWithIds.put(com.melnevik.www.R.id.timer_custom_content, 5);
        sViewsWithIds.put(com.melnevik.www.R.id.status_bar_placeholder, 9);
        sViewsWithIds.put(com.melnevik.www.R.id.title_bar, 10);
        sViewsWithIds.put(com.melnevik.www.R.id.timer_overlay_container, 11);
        sViewsWithIds.put(com.melnevik.www.R.id.timer_overlay_mask, 12);
        sViewsWithIds.put(com.melnevik.www.R.id.timer_content_wrapper, 13);
    }

    public ActivityPlayLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings must finish before the private constructor runs so the superclass receives
        // every view at once; the 14 must match the slot count used for sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPlayLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, one per included binding, matching the ids 0
        // to 2 handled in onFieldChange; each view argument is read from the slot it was mapped
        // to, e.g. the title bar from slot 10.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[13]
            , (android.view.View) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[10]
            , (com.melnevik.www.databinding.ItemPlayPageBinding) bindings[6]
            , (com.melnevik.www.databinding.ItemPlayPageBinding) bindings[7]
            , (com.melnevik.www.databinding.ItemPlayPageBinding) bindings[8]
            , (com.melnevik.www.customview.DragSwitchFrameLayout) bindings[1]
            );
        // Registering each include as contained lets its rebind requests and pending state run
        // through this binding.
        setContainedBinding(this.viewA);
        setContainedBinding(this.viewB);
        setContainedBinding(this.viewC);
        // Clears the binding tags on the four tagged views once mapping has found them.
        this.rootLayout.setTag(null);
        this.timerCustomWrapper.setTag(null);
        this.timerSelectWrapper.setTag(null);
        this.viewsContainer.setTag(null);
        // Stores this binding on the root so a later bind on the same view returns it.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x10 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // Each include is invalidated as well, since this binding's own flag says nothing about
        // their state.
        viewA.invalidateAll();
        viewB.invalidateAll();
        viewC.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, whether 0x10 or one set by onFieldChange; with no bits
            // set, the includes are asked in turn.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewA.hasPendingBindings()) {
            return true;
        }
        if (viewB.hasPendingBindings()) {
            return true;
        }
        if (viewC.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted and cast to PlaylistBean; any other id returns false.
        if (5 == variableId) {
            setPlaylist((PlaylistBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlaylist(@Nullable PlaylistBean Playlist) {
        // Only stores the bean; it sets no dirty bit and requests no rebind by itself.
        this.mPlaylist = Playlist;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed on to every include so their observers follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        viewA.setLifecycleOwner(lifecycleOwner);
        viewB.setLifecycleOwner(lifecycleOwner);
        viewC.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which include changed: 0 is viewC, 1 is viewA, 2 is viewB; any other
        // id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewC((com.melnevik.www.databinding.ItemPlayPageBinding) object, fieldId);
            case 1 :
                return onChangeViewA((com.melnevik.www.databinding.ItemPlayPageBinding) object, fieldId);
            case 2 :
                return onChangeViewB((com.melnevik.www.databinding.ItemPlayPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewC(com.melnevik.www.databinding.ItemPlayPageBinding ViewC, int fieldId) {
        // Only fieldId 0 marks the include dirty; for example, a viewC change with fieldId 0 ORs
        // 0x1 into the flags and returns true, which asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewA(com.melnevik.www.databinding.ItemPlayPageBinding ViewA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewB(com.melnevik.www.databinding.ItemPlayPageBinding ViewB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before work starts, so a change arriving during the
            // bind sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings in the order viewA, viewB, viewC.
        executeBindingsOn(viewA);
        executeBindingsOn(viewB);
        executeBindingsOn(viewC);
    }
    // dirty flag: 0x1L viewC, 0x2L viewA, 0x4L viewB, 0x10L set by invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
