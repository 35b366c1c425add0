/*
 * Concrete binding for a playlist history card. The constructor pulls the CardView root and four
 * children from a five-slot array and then calls invalidateAll to force a first bind. setPlaylist
 * and invalidateAll record changes as bits in mDirtyFlags and request a rebind. executeBindings
 * takes and clears the bits under the object lock and copies the playlist title into tvTitle; the
 * cover, mask and duration get no value here.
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

public class ItemPlaylistHistoryBindingImpl extends ItemPlaylistHistoryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // ivCover, ll_mask and tvDuration are found by id at slots 2, 3 and 4; the root at slot 0 and
    // tvTitle at slot 1 are located by mapBindings through their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivCover, 2);
    sViewsWithIds.put(R.id.ll_mask, 3);
    sViewsWithIds.put(R.id.tvDuration, 4);
  }
  // views
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  public ItemPlaylistHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots, indexes 0 to 4, are read by the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ItemPlaylistHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    // The lookup tags on the root and title are cleared once the views are held.
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Runs after the views are assigned, so the first pass blanks the title while the playlist is
    // still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 replaces any earlier bits, and it alone still satisfies the 0x3 test in
        // executeBindings.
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
    this.mPlaylist = Playlist;
    synchronized(this) {
        // 0x1 flags the playlist as changed without clearing a pending 0x2.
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
        // Reading and zeroing in one locked block means a change made during this pass sets a
        // fresh bit for a following pass rather than being erased.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String playlistTitle = null;
    com.melnevik.www.net.bean.entity.PlaylistBean playlist = mPlaylist;

    // Example: a new binding followed by setPlaylist holds 0x3, so the title is read and written
    // once. With a null playlist, the title is written as null and shows blank.
    if ((dirtyFlags & 0x3L) != 0) {
                if (playlist != null) {
                    // read playlist.title
                    playlistTitle = playlist.getTitle();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.tvTitle, playlistTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): playlist
      flag 1 (0x2L): null
    flag mapping end*/
}
