/*
 * Binds the player layout: it finds every view by id and wires each one into the matching base
 * field. setPlaylist only stores the value, and executeBindings just clears the dirty flags, so
 * the playlist reaches no view through this binding.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class ActivityStoryPlayerBindingImpl extends ActivityStoryPlayerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Every view except the root is found by id and takes one of slots 1 to 12 in the bindings
    // array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivBackground, 1);
    sViewsWithIds.put(R.id.top_container, 2);
    sViewsWithIds.put(R.id.status_bar_placeholder, 3);
    sViewsWithIds.put(R.id.title_bar, 4);
    sViewsWithIds.put(R.id.gradientOverlay, 5);
    sViewsWithIds.put(R.id.ivPlayPause, 6);
    sViewsWithIds.put(R.id.icon_group, 7);
    sViewsWithIds.put(R.id.ivFavorite, 8);
    sViewsWithIds.put(R.id.seek_area, 9);
    sViewsWithIds.put(R.id.seekBar, 10);
    sViewsWithIds.put(R.id.tvCurrentTime, 11);
    sViewsWithIds.put(R.id.tvTotalTime, 12);
  }

  private long mDirtyFlags = -1L;

  public ActivityStoryPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Thirteen slots: index 0 for the root constraint layout plus the twelve id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityStoryPlayerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Indices must follow the base constructor's parameter order; for instance, slot 11 is the
    // current time label and slot 12 the total time label.
    super(bindingComponent, root, 0
        , (com.melnevik.www.ui.customview.StoryGradientOverlayView) bindings[5]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[9]
        , (com.melnevik.www.ui.customview.VerticalScrollAwareSeekBar) bindings[10]
        , (android.view.View) bindings[3]
        , (com.melnevik.www.ui.customview.TitleBarWhiteView) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    // Only the root's tag is cleared; the other views were located by id.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the invalidate bit; bit 0x1 is never set in this class.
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
    // Id 5 is the playlist; any other id is reported as not set.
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
    // Sets no flag and requests no rebind, so hasPendingBindings is unaffected by a new playlist.
    this.mPlaylist = Playlist;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole pass and makes hasPendingBindings false until the next
      // invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
