/*
 * Binds the story detail layout: it locates the layout's views, then pushes the story's title,
 * summary and duration into three text views. setStory marks bit 0x1 dirty and requests a rebind,
 * and invalidateAll marks bit 0x2. executeBindings takes and clears the flags under the lock
 * before reading the story, so a change arriving during a pass sets a fresh bit for the next one.
 */
package com.melnevik.www.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.R;

public class ActivityStoryDetailLayoutBindingImpl extends ActivityStoryDetailLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array; slots 1 to 3 are absent here because the three
    // bound text views are found by their binding tags instead of ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivCover, 4);
    sViewsWithIds.put(R.id.bottomGradient, 5);
    sViewsWithIds.put(R.id.headerContainer, 6);
    sViewsWithIds.put(R.id.statusBarPlaceholder, 7);
    sViewsWithIds.put(R.id.ivBack, 8);
    sViewsWithIds.put(R.id.ivFavorite, 9);
    sViewsWithIds.put(R.id.rvReaders, 10);
    sViewsWithIds.put(R.id.btnPlay, 11);
  }

  private long mDirtyFlags = -1L;

  public ActivityStoryDetailLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Twelve slots: index 0 is the root constraint layout, 1 to 3 are the bound text views, and 4
    // to 11 are the id-mapped views listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityStoryDetailLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Array indices must line up with the base constructor's parameter order; for example, index 1
    // is the title view and index 3 the summary view.
    super(bindingComponent, root, 0
        , (com.melnevik.www.ui.customview.GradientOverlayView) bindings[5]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (android.view.View) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the tags on the root and the three bound text views once they have been located.
    this.rootLayout.setTag(null);
    this.tvDuration.setTag(null);
    this.tvSummary.setTag(null);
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
    // Only variable id 7, the story, is accepted; any other id returns false so the caller knows
    // nothing was set.
    if (7 == variableId) {
      setStory((com.melnevik.www.net.bean.entity.StoryDetailBean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setStory(@Nullable com.melnevik.www.net.bean.entity.StoryDetailBean Story) {
    this.mStory = Story;
    synchronized(this) {
      // OR-ing keeps an earlier pending invalidate bit instead of overwriting it.
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of property 7 before scheduling the rebind.
    notifyPropertyChanged(7);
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
      // Reading and clearing the flags in one locked step means a setter that runs mid-pass is not
      // lost.
      mDirtyFlags = 0;
    }
    com.melnevik.www.net.bean.entity.StoryDetailBean story = mStory;
    java.lang.String storyDurationMinutesText = null;
    java.lang.String storySummary = null;
    int storyDurationMinutes = 0;
    java.lang.String storyTitle = null;

    // The mask 0x3 covers both the story bit and the invalidate bit; after setStory alone the
    // flags are 0x1, and 0x1 & 0x3 is nonzero, so the texts are recomputed.
    if ((dirtyFlags & 0x3L) != 0) {



                // With a null story the strings stay null and the duration stays 0, so the title
                // and summary are cleared and the duration shows 0 with the suffix.
                if (story != null) {
                    // read story.summary
                    storySummary = story.getSummary();
                    // read story.title
                    storyTitle = story.getTitle();
                    // read story.durationMinutes
                    storyDurationMinutes = story.getDurationMinutes();
                }


                // read (story.durationMinutes) + ("分钟")
                storyDurationMinutesText = (storyDurationMinutes) + ("分钟");
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, storyDurationMinutesText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSummary, storySummary);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, storyTitle);
    }
  }
}
