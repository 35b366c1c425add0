/*
 * Fills the favourite mix card: only the mix title is bound, to tvTitle, while the icon row and
 * names text are just exposed for other code to fill. setMix sets bit 0x1 and requests a rebind,
 * and invalidateAll sets bit 0x2. executeBindings clears the bits under the lock and writes the
 * title when either bit is set.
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

public class ItemFavoriteMixBindingImpl extends ItemFavoriteMixBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These two views have no expressions, so they are found by id and placed after the root and
    // the tagged title at slot 1.
    sViewsWithIds.put(R.id.ll_sound_icons, 2);
    sViewsWithIds.put(R.id.tv_sound_names, 3);
  }
  // views
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  public ItemFavoriteMixBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: index 0 is the root, tagged views follow, then the views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemFavoriteMixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 2, 3 and 1 go to llSoundIcons, tvSoundNames and tvTitle, following the parameter order
    // of the base constructor, not slot order.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    // The root is a CardView, so the layout's top element must stay one or this cast fails.
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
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
    // 4 is the binding id of "mix"
    if (4 == variableId) {
      // A value that is not an AppUserSoundMixVO makes this cast throw.
      setMix((com.melnevik.www.net.bean.entity.AppUserSoundMixVO) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setMix(@Nullable com.melnevik.www.net.bean.entity.AppUserSoundMixVO Mix) {
    this.mMix = Mix;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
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
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String mixMixTitle = null;
    com.melnevik.www.net.bean.entity.AppUserSoundMixVO mix = mMix;

    // Mask 0x3 covers both a new mix (0x1) and a full refresh (0x2). Setting the same mix again
    // still rewrites the title.
    if ((dirtyFlags & 0x3L) != 0) {
                // With a null mix, mixMixTitle stays null and the text is cleared.
                if (mix != null) {
                    // read mix.mixTitle
                    mixMixTitle = mix.getMixTitle();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.tvTitle, mixMixTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mix
      flag 1 (0x2L): null
    flag mapping end*/
}
