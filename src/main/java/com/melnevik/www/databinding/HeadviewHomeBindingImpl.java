/*
 * Binds a PlaylistBean's title into the banner page's title view. setPlaylist stores the bean,
 * sets dirty bit 0 and requests a rebind. executeBindings later snapshots and clears the flags
 * under the lock and, if bit 0 or bit 1 is set, copies the title into the view. invalidateAll uses
 * bit 1 to force that same pass, and the other two views are only mapped by id and never written.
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

public class HeadviewHomeBindingImpl extends HeadviewHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The title view is absent from this table because it carries an expression: mapBindings finds
    // it by its binding tag and places it in slot 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivHeaderBackground, 2);
    sViewsWithIds.put(R.id.tvHeaderDuration, 3);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public HeadviewHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: index 0 is the root, tagged views follow, then the views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private HeadviewHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvHeaderTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 1 is set, yet it passes the 0x3 test in executeBindings, so the title is
        // rewritten even when no playlist has been set.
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
      // An argument that is not a PlaylistBean throws ClassCastException here instead of returning
      // false.
      setPlaylist((com.melnevik.www.net.bean.entity.PlaylistBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlaylist(@Nullable com.melnevik.www.net.bean.entity.PlaylistBean Playlist) {
    this.mPlaylist = Playlist;
    synchronized(this) {
        // Repeated calls before the rebind OR the same bit, so a single pass applies the latest
        // playlist.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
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
        // Snapshot and clear under the lock; a setPlaylist during the pass sets a fresh bit and
        // asks for another rebind.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String playlistTitle = null;
    com.melnevik.www.net.bean.entity.PlaylistBean playlist = mPlaylist;

    // Example: right after construction the flags are 0x2, and after setPlaylist they are 0x1 or
    // 0x3; each case is nonzero under 0x3.
    if ((dirtyFlags & 0x3L) != 0) {
                // With a null playlist, playlistTitle stays null and the text is cleared.
                if (playlist != null) {
                    // read playlist.title
                    playlistTitle = playlist.getTitle();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // TextViewBindingAdapter leaves the view untouched when the new text equals the current
        // text.
        TextViewBindingAdapter.setText(this.tvHeaderTitle, playlistTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): playlist
      flag 1 (0x2L): null
    flag mapping end*/
}
