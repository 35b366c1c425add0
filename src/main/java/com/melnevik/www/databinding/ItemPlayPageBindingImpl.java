/*
 * Concrete binding for the play page. The constructor takes fourteen views from a slot array built
 * by mapBindings, passes thirteen of them to the parent in parameter order and keeps the
 * ConstraintLayout root privately. No view takes a value from the playlist, so setPlaylist only
 * stores it and executeBindings just clears the dirty bits. As a result, invalidateAll and the
 * first pass started by the constructor change nothing on screen, and the bits only drive
 * hasPendingBindings.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class ItemPlayPageBindingImpl extends ItemPlayPageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Every non-root view is found by id, and the number after each id is its slot in the bindings
    // array; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivBackground, 1);
    sViewsWithIds.put(R.id.gradientOverlay, 2);
    sViewsWithIds.put(R.id.ivPlayPause, 3);
    sViewsWithIds.put(R.id.icon_group, 4);
    sViewsWithIds.put(R.id.ivTime, 5);
    sViewsWithIds.put(R.id.ivLike, 6);
    sViewsWithIds.put(R.id.ivLoop, 7);
    sViewsWithIds.put(R.id.ivList, 8);
    sViewsWithIds.put(R.id.tvTimerTime, 9);
    sViewsWithIds.put(R.id.seek_area, 10);
    sViewsWithIds.put(R.id.seekBar, 11);
    sViewsWithIds.put(R.id.tvCurrentTime, 12);
    sViewsWithIds.put(R.id.tvTotalTime, 13);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ItemPlayPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots cover the root plus the thirteen ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ItemPlayPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are not in parameter order: gradientOverlay is slot 2 but the first argument, and
    // ivPlayPause is slot 3 but the seventh argument. Any change to the id table must be matched
    // here.
    super(bindingComponent, root, 0
        , (com.melnevik.www.ui.customview.GradientOverlayView) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.FrameLayout) bindings[10]
        , (com.melnevik.www.ui.customview.VerticalScrollAwareSeekBar) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[13]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets bit 0x2 and schedules one pass, which here only resets the flags.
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
    // 5 is the binding id of "playlist"
    if (5 == variableId) {
      setPlaylist((com.melnevik.www.net.bean.entity.PlaylistBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlaylist(@Nullable com.melnevik.www.net.bean.entity.PlaylistBean Playlist) {
    // Stores the playlist without setting a dirty bit, notifying property listeners or requesting
    // a rebind.
    this.mPlaylist = Playlist;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the bits is the whole pass; afterwards hasPendingBindings returns false until
    // invalidateAll runs again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
