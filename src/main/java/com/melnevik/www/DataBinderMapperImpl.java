/*
 * Maps Android layout resources to their data binding classes and back, so the data binding
 * runtime can build a binding object for an inflated view. A static lookup turns each layout
 * resource id into a small local number from 1 to 42. getDataBinder switches on that number,
 * checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching binding implementation. getLayoutId runs the relation the other way, from a tag string
 * to the resource id, and convertBrIdToString turns a numeric binding variable id into its name.
 * All three tables are static, filled once in static initializers and only read afterwards. The
 * tag strings in the switch, the tag keys in the reverse map and the resource ids in the forward
 * map must therefore be kept in step whenever a layout is added or renamed.
 */
package com.melnevik.www;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnevik.www.databinding.ActivityAboutUsBindingImpl;
import com.melnevik.www.databinding.ActivityAssessmentDetailLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityAssessmentQuizLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityAssessmentResultLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityChatLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityFavoriteMixLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityFavoritePlaylistLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityFeedbackBindingImpl;
import com.melnevik.www.databinding.ActivityHealArticleDetailLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityHealListLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityLoginBindingImpl;
import com.melnevik.www.databinding.ActivityMainBindingImpl;
import com.melnevik.www.databinding.ActivityMyFavoriteLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityPersonalInfoLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityPlayLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityRemixPlayLayoutBindingImpl;
import com.melnevik.www.databinding.ActivitySearchLayoutBindingImpl;
import com.melnevik.www.databinding.ActivitySetLayoutBindingImpl;
import com.melnevik.www.databinding.ActivitySplashLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityStoryDetailLayoutBindingImpl;
import com.melnevik.www.databinding.ActivityStoryPlayerBindingImpl;
import com.melnevik.www.databinding.ActivityWebviewLayoutBindingImpl;
import com.melnevik.www.databinding.DialogDeleteAccountBindingImpl;
import com.melnevik.www.databinding.DialogPlaylistBindingImpl;
import com.melnevik.www.databinding.DialogPrivacyAgreementBindingImpl;
import com.melnevik.www.databinding.FragmentFavoriteAudioLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentFavoriteMixLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentFavoriteStoryLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentHealLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentHomeLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentMineLayoutBindingImpl;
import com.melnevik.www.databinding.FragmentRemixLayoutBindingImpl;
import com.melnevik.www.databinding.HeadviewHomeBindingImpl;
import com.melnevik.www.databinding.ItemCategoryFilterBindingImpl;
import com.melnevik.www.databinding.ItemFavoriteMixBindingImpl;
import com.melnevik.www.databinding.ItemHealArticleBindingImpl;
import com.melnevik.www.databinding.ItemHealAssessmentBindingImpl;
import com.melnevik.www.databinding.ItemPlayPageBindingImpl;
import com.melnevik.www.databinding.ItemPlaylistBindingImpl;
import com.melnevik.www.databinding.ItemPlaylistHistoryBindingImpl;
import com.melnevik.www.databinding.ItemSleepSoundBindingImpl;
import com.melnevik.www.databinding.ItemStoryReaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the data binding framework's questions for this module's own layouts only. Anything not
 * found here yields null or 0, and layouts from the base adapters library are covered through
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because the lookup below reports 0 for a layout it does not
   * hold, so 0 must never be given to a real layout. Each number must also be unique, since it is
   * used as a switch label in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYABOUTUS = 1;

  private static final int LAYOUT_ACTIVITYASSESSMENTDETAILLAYOUT = 2;

  private static final int LAYOUT_ACTIVITYASSESSMENTQUIZLAYOUT = 3;

  private static final int LAYOUT_ACTIVITYASSESSMENTRESULTLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYCHATLAYOUT = 5;

  private static final int LAYOUT_ACTIVITYFAVORITEMIXLAYOUT = 6;

  private static final int LAYOUT_ACTIVITYFAVORITEPLAYLISTLAYOUT = 7;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 8;

  private static final int LAYOUT_ACTIVITYHEALARTICLEDETAILLAYOUT = 9;

  private static final int LAYOUT_ACTIVITYHEALLISTLAYOUT = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMAIN = 12;

  private static final int LAYOUT_ACTIVITYMYFAVORITELAYOUT = 13;

  private static final int LAYOUT_ACTIVITYPERSONALINFOLAYOUT = 14;

  private static final int LAYOUT_ACTIVITYPLAYLAYOUT = 15;

  private static final int LAYOUT_ACTIVITYREMIXPLAYLAYOUT = 16;

  private static final int LAYOUT_ACTIVITYSEARCHLAYOUT = 17;

  private static final int LAYOUT_ACTIVITYSETLAYOUT = 18;

  private static final int LAYOUT_ACTIVITYSPLASHLAYOUT = 19;

  private static final int LAYOUT_ACTIVITYSTORYDETAILLAYOUT = 20;

  private static final int LAYOUT_ACTIVITYSTORYPLAYER = 21;

  private static final int LAYOUT_ACTIVITYWEBVIEWLAYOUT = 22;

  private static final int LAYOUT_DIALOGDELETEACCOUNT = 23;

  private static final int LAYOUT_DIALOGPLAYLIST = 24;

  private static final int LAYOUT_DIALOGPRIVACYAGREEMENT = 25;

  private static final int LAYOUT_FRAGMENTFAVORITEAUDIOLAYOUT = 26;

  private static final int LAYOUT_FRAGMENTFAVORITEMIXLAYOUT = 27;

  private static final int LAYOUT_FRAGMENTFAVORITESTORYLAYOUT = 28;

  private static final int LAYOUT_FRAGMENTHEALLAYOUT = 29;

  private static final int LAYOUT_FRAGMENTHOMELAYOUT = 30;

  private static final int LAYOUT_FRAGMENTMINELAYOUT = 31;

  private static final int LAYOUT_FRAGMENTREMIXLAYOUT = 32;

  private static final int LAYOUT_HEADVIEWHOME = 33;

  private static final int LAYOUT_ITEMCATEGORYFILTER = 34;

  private static final int LAYOUT_ITEMFAVORITEMIX = 35;

  private static final int LAYOUT_ITEMHEALARTICLE = 36;

  private static final int LAYOUT_ITEMHEALASSESSMENT = 37;

  /**
   * The numbers follow the alphabetical order of the layout resource names, not the order of these
   * declarations. "item_play_page" sorts before "item_playlist" because the underscore comes
   * before the letter l, so item_play_page takes 38 and the two playlist layouts take 39 and 40. A
   * new number only has to be unused; its position in this list is not read anywhere.
   */
  private static final int LAYOUT_ITEMPLAYLIST = 39;

  private static final int LAYOUT_ITEMPLAYLISTHISTORY = 40;

  private static final int LAYOUT_ITEMPLAYPAGE = 38;

  private static final int LAYOUT_ITEMSLEEPSOUND = 41;

  private static final int LAYOUT_ITEMSTORYREADER = 42;

  /**
   * Forward table from R.layout resource id to the local number above, sized for the 42 entries
   * put below. SparseIntArray avoids boxing the int keys and values, and its get returns 0 for a
   * missing key, which getDataBinder treats as a layout that is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each put pairs one resource id with one local number. A layout left out here is never bound
    // by this class even if it has a case in the switch, and putting the same key twice keeps only
    // the last number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assessment_detail_layout, LAYOUT_ACTIVITYASSESSMENTDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assessment_quiz_layout, LAYOUT_ACTIVITYASSESSMENTQUIZLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assessment_result_layout, LAYOUT_ACTIVITYASSESSMENTRESULTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_layout, LAYOUT_ACTIVITYCHATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_favorite_mix_layout, LAYOUT_ACTIVITYFAVORITEMIXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_favorite_playlist_layout, LAYOUT_ACTIVITYFAVORITEPLAYLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_heal_article_detail_layout, LAYOUT_ACTIVITYHEALARTICLEDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_heal_list_layout, LAYOUT_ACTIVITYHEALLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_favorite_layout, LAYOUT_ACTIVITYMYFAVORITELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_info_layout, LAYOUT_ACTIVITYPERSONALINFOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_play_layout, LAYOUT_ACTIVITYPLAYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_remix_play_layout, LAYOUT_ACTIVITYREMIXPLAYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_layout, LAYOUT_ACTIVITYSEARCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_layout, LAYOUT_ACTIVITYSETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_layout, LAYOUT_ACTIVITYSPLASHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_story_detail_layout, LAYOUT_ACTIVITYSTORYDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_story_player, LAYOUT_ACTIVITYSTORYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview_layout, LAYOUT_ACTIVITYWEBVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_account, LAYOUT_DIALOGDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_playlist, LAYOUT_DIALOGPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_privacy_agreement, LAYOUT_DIALOGPRIVACYAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_favorite_audio_layout, LAYOUT_FRAGMENTFAVORITEAUDIOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_favorite_mix_layout, LAYOUT_FRAGMENTFAVORITEMIXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_favorite_story_layout, LAYOUT_FRAGMENTFAVORITESTORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_heal_layout, LAYOUT_FRAGMENTHEALLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_layout, LAYOUT_FRAGMENTHOMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_layout, LAYOUT_FRAGMENTMINELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_remix_layout, LAYOUT_FRAGMENTREMIXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.headview_home, LAYOUT_HEADVIEWHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category_filter, LAYOUT_ITEMCATEGORYFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_favorite_mix, LAYOUT_ITEMFAVORITEMIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_heal_article, LAYOUT_ITEMHEALARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_heal_assessment, LAYOUT_ITEMHEALASSESSMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_play_page, LAYOUT_ITEMPLAYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_playlist, LAYOUT_ITEMPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_playlist_history, LAYOUT_ITEMPLAYLISTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sleep_sound, LAYOUT_ITEMSLEEPSOUND);
    // After this block all 42 local numbers are used exactly once, so the table covers 1 to 42
    // with no gaps.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_story_reader, LAYOUT_ITEMSTORYREADER);
  }

  /**
   * Builds the binding for a single inflated root view. The resource id goes through
   * INTERNAL_LAYOUT_ID_LOOKUP first; an unknown id gives 0 and the method returns null. For a
   * known layout, the root view must carry the tag string of that layout, and the tag is compared
   * before any constructor runs. A view whose tag belongs to another layout therefore fails with
   * an exception instead of being handed to the wrong binding class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // For example, R.layout.activity_main maps to 12, while a resource id absent from the table
    // maps to 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so a view from some
      // other layout gets null even if it has no tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to any case. This is reported
      // as a plain RuntimeException, separate from the IllegalArgumentException thrown for a tag
      // that is present but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare against the expected literal, construct on a match,
      // otherwise throw. Each of the 42 local numbers has a case here, and every case returns or
      // throws, so control never leaves the switch normally.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTUS: {
          // The literal sits on the left, so equals is always called on a non-null String, and a
          // tag that is not a String simply fails the comparison. Only one tag string, ending in
          // "_0", is accepted per layout.
          if ("layout/activity_about_us_0".equals(tag)) {
            return new ActivityAboutUsBindingImpl(component, view);
          }
          // The message includes the tag actually found on the view, which tells a maintainer
          // which layout's tag reached this case.
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSESSMENTDETAILLAYOUT: {
          if ("layout/activity_assessment_detail_layout_0".equals(tag)) {
            return new ActivityAssessmentDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assessment_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSESSMENTQUIZLAYOUT: {
          if ("layout/activity_assessment_quiz_layout_0".equals(tag)) {
            return new ActivityAssessmentQuizLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assessment_quiz_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSESSMENTRESULTLAYOUT: {
          if ("layout/activity_assessment_result_layout_0".equals(tag)) {
            return new ActivityAssessmentResultLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_assessment_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATLAYOUT: {
          if ("layout/activity_chat_layout_0".equals(tag)) {
            return new ActivityChatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAVORITEMIXLAYOUT: {
          if ("layout/activity_favorite_mix_layout_0".equals(tag)) {
            return new ActivityFavoriteMixLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorite_mix_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAVORITEPLAYLISTLAYOUT: {
          if ("layout/activity_favorite_playlist_layout_0".equals(tag)) {
            return new ActivityFavoritePlaylistLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorite_playlist_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHEALARTICLEDETAILLAYOUT: {
          if ("layout/activity_heal_article_detail_layout_0".equals(tag)) {
            return new ActivityHealArticleDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_heal_article_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHEALLISTLAYOUT: {
          if ("layout/activity_heal_list_layout_0".equals(tag)) {
            return new ActivityHealListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_heal_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // Worked case: inflating activity_main gives layoutId R.layout.activity_main and local
        // number 12. A root tagged "layout/activity_main_0" produces an ActivityMainBindingImpl,
        // while the same view tagged "layout/activity_login_0" throws here instead.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYFAVORITELAYOUT: {
          if ("layout/activity_my_favorite_layout_0".equals(tag)) {
            return new ActivityMyFavoriteLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_favorite_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALINFOLAYOUT: {
          if ("layout/activity_personal_info_layout_0".equals(tag)) {
            return new ActivityPersonalInfoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYLAYOUT: {
          if ("layout/activity_play_layout_0".equals(tag)) {
            return new ActivityPlayLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_play_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREMIXPLAYLAYOUT: {
          if ("layout/activity_remix_play_layout_0".equals(tag)) {
            return new ActivityRemixPlayLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_remix_play_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHLAYOUT: {
          if ("layout/activity_search_layout_0".equals(tag)) {
            return new ActivitySearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETLAYOUT: {
          if ("layout/activity_set_layout_0".equals(tag)) {
            return new ActivitySetLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASHLAYOUT: {
          if ("layout/activity_splash_layout_0".equals(tag)) {
            return new ActivitySplashLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORYDETAILLAYOUT: {
          if ("layout/activity_story_detail_layout_0".equals(tag)) {
            return new ActivityStoryDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_story_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORYPLAYER: {
          if ("layout/activity_story_player_0".equals(tag)) {
            return new ActivityStoryPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_story_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEWLAYOUT: {
          if ("layout/activity_webview_layout_0".equals(tag)) {
            return new ActivityWebviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEACCOUNT: {
          if ("layout/dialog_delete_account_0".equals(tag)) {
            return new DialogDeleteAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPLAYLIST: {
          if ("layout/dialog_playlist_0".equals(tag)) {
            return new DialogPlaylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRIVACYAGREEMENT: {
          if ("layout/dialog_privacy_agreement_0".equals(tag)) {
            return new DialogPrivacyAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_privacy_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEAUDIOLAYOUT: {
          if ("layout/fragment_favorite_audio_layout_0".equals(tag)) {
            return new FragmentFavoriteAudioLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_audio_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEMIXLAYOUT: {
          if ("layout/fragment_favorite_mix_layout_0".equals(tag)) {
            return new FragmentFavoriteMixLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_mix_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITESTORYLAYOUT: {
          if ("layout/fragment_favorite_story_layout_0".equals(tag)) {
            return new FragmentFavoriteStoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_story_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHEALLAYOUT: {
          if ("layout/fragment_heal_layout_0".equals(tag)) {
            return new FragmentHealLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_heal_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMELAYOUT: {
          if ("layout/fragment_home_layout_0".equals(tag)) {
            return new FragmentHomeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINELAYOUT: {
          if ("layout/fragment_mine_layout_0".equals(tag)) {
            return new FragmentMineLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREMIXLAYOUT: {
          if ("layout/fragment_remix_layout_0".equals(tag)) {
            return new FragmentRemixLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remix_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADVIEWHOME: {
          if ("layout/headview_home_0".equals(tag)) {
            return new HeadviewHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for headview_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYFILTER: {
          if ("layout/item_category_filter_0".equals(tag)) {
            return new ItemCategoryFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFAVORITEMIX: {
          if ("layout/item_favorite_mix_0".equals(tag)) {
            return new ItemFavoriteMixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_favorite_mix is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEALARTICLE: {
          if ("layout/item_heal_article_0".equals(tag)) {
            return new ItemHealArticleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_heal_article is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEALASSESSMENT: {
          if ("layout/item_heal_assessment_0".equals(tag)) {
            return new ItemHealAssessmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_heal_assessment is invalid. Received: " + tag);
        }
        // This case is labelled 38 although it appears before the cases for 39 and 40. Switch
        // labels match by value, so the order of the cases does not matter.
        case  LAYOUT_ITEMPLAYPAGE: {
          if ("layout/item_play_page_0".equals(tag)) {
            return new ItemPlayPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_play_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYLIST: {
          if ("layout/item_playlist_0".equals(tag)) {
            return new ItemPlaylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYLISTHISTORY: {
          if ("layout/item_playlist_history_0".equals(tag)) {
            return new ItemPlaylistHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_playlist_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLEEPSOUND: {
          if ("layout/item_sleep_sound_0".equals(tag)) {
            return new ItemSleepSoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sleep_sound is invalid. Received: " + tag);
        }
        // Last case, number 42. A new layout needs four things: a constant, a put in
        // INTERNAL_LAYOUT_ID_LOOKUP, a case here and a tag entry in InnerLayoutIdLookup. Without
        // all four, one of the lookups will miss it.
        case  LAYOUT_ITEMSTORYREADER: {
          if ("layout/item_story_reader_0".equals(tag)) {
            return new ItemStoryReaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_story_reader is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every known
    // number has a case that returns or throws.
    return null;
  }

  /**
   * Variant for a binding built from several root views. Null or empty input gives null at once.
   * For a known layout only the first view's tag is checked for presence, and the method then
   * returns null for every layout, so no binding from this class is built through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Checking here first keeps views[0] below from throwing ArrayIndexOutOfBoundsException on an
    // empty array or NullPointerException on a null one.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method; 0 means the layout is not handled here and skips the
    // tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for known and unknown layouts alike once the tag check passes.
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its layout resource id, using the same
   * "layout/<name>_0" strings that getDataBinder expects. For example, "layout/item_playlist_0"
   * gives R.layout.item_playlist, while "layout/item_playlist_1" or any other unlisted tag gives
   * 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, the same result a missing key gives below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a miss is turned into 0 before
    // the int is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. For example, 3 gives "item"
   * and 0 gives "_all". An id outside 0 to 7 gives null, because SparseArray.get returns null for
   * a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Lists the other mappers this one relies on; here there is only the base adapters mapper from
   * the data binding library. Its fully qualified name is needed because it shares the simple name
   * DataBinderMapperImpl with this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on each call; this class caches nothing here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so the table is built on first access to sKeys, through Java's lazy
   * class initialization, and not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the binding variable ids 0 through 7 and values are the variable names; capacity 8
     * matches the eight entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is "_all". The remaining ids follow the alphabetical order of the variable names,
      // from "category" at 1 to "story" at 7.
      sKeys.put(0, "_all");
      sKeys.put(1, "category");
      sKeys.put(2, "isSelected");
      sKeys.put(3, "item");
      sKeys.put(4, "mix");
      sKeys.put(5, "playlist");
      sKeys.put(6, "sleepSound");
      sKeys.put(7, "story");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP in terms of tags. Each key is the tag string a
   * getDataBinder case accepts, and each value is the R.layout id that maps to that same case, so
   * both tables must list the same 42 layouts.
   */
  private static class InnerLayoutIdLookup {
    /**
     * String keys need a HashMap instead of a sparse array. The initial capacity 42 is rounded up
     * by HashMap to 64, whose default load factor leaves room for 48 entries, so all 42 fit
     * without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each tag here must be the exact literal tested in the matching getDataBinder case. If the
      // two drift apart, getLayoutId returns 0 for a tag that getDataBinder would accept.
      sKeys.put("layout/activity_about_us_0", R.layout.activity_about_us);
      sKeys.put("layout/activity_assessment_detail_layout_0", R.layout.activity_assessment_detail_layout);
      sKeys.put("layout/activity_assessment_quiz_layout_0", R.layout.activity_assessment_quiz_layout);
      sKeys.put("layout/activity_assessment_result_layout_0", R.layout.activity_assessment_result_layout);
      sKeys.put("layout/activity_chat_layout_0", R.layout.activity_chat_layout);
      sKeys.put("layout/activity_favorite_mix_layout_0", R.layout.activity_favorite_mix_layout);
      sKeys.put("layout/activity_favorite_playlist_layout_0", R.layout.activity_favorite_playlist_layout);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_heal_article_detail_layout_0", R.layout.activity_heal_article_detail_layout);
      sKeys.put("layout/activity_heal_list_layout_0", R.layout.activity_heal_list_layout);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_my_favorite_layout_0", R.layout.activity_my_favorite_layout);
      sKeys.put("layout/activity_personal_info_layout_0", R.layout.activity_personal_info_layout);
      sKeys.put("layout/activity_play_layout_0", R.layout.activity_play_layout);
      sKeys.put("layout/activity_remix_play_layout_0", R.layout.activity_remix_play_layout);
      sKeys.put("layout/activity_search_layout_0", R.layout.activity_search_layout);
      sKeys.put("layout/activity_set_layout_0", R.layout.activity_set_layout);
      sKeys.put("layout/activity_splash_layout_0", R.layout.activity_splash_layout);
      sKeys.put("layout/activity_story_detail_layout_0", R.layout.activity_story_detail_layout);
      sKeys.put("layout/activity_story_player_0", R.layout.activity_story_player);
      sKeys.put("layout/activity_webview_layout_0", R.layout.activity_webview_layout);
      sKeys.put("layout/dialog_delete_account_0", R.layout.dialog_delete_account);
      sKeys.put("layout/dialog_playlist_0", R.layout.dialog_playlist);
      sKeys.put("layout/dialog_privacy_agreement_0", R.layout.dialog_privacy_agreement);
      sKeys.put("layout/fragment_favorite_audio_layout_0", R.layout.fragment_favorite_audio_layout);
      sKeys.put("layout/fragment_favorite_mix_layout_0", R.layout.fragment_favorite_mix_layout);
      sKeys.put("layout/fragment_favorite_story_layout_0", R.layout.fragment_favorite_story_layout);
      sKeys.put("layout/fragment_heal_layout_0", R.layout.fragment_heal_layout);
      sKeys.put("layout/fragment_home_layout_0", R.layout.fragment_home_layout);
      sKeys.put("layout/fragment_mine_layout_0", R.layout.fragment_mine_layout);
      sKeys.put("layout/fragment_remix_layout_0", R.layout.fragment_remix_layout);
      sKeys.put("layout/headview_home_0", R.layout.headview_home);
      sKeys.put("layout/item_category_filter_0", R.layout.item_category_filter);
      sKeys.put("layout/item_favorite_mix_0", R.layout.item_favorite_mix);
      sKeys.put("layout/item_heal_article_0", R.layout.item_heal_article);
      sKeys.put("layout/item_heal_assessment_0", R.layout.item_heal_assessment);
      // As in the forward table, item_play_page comes before item_playlist here. Insertion order
      // has no effect on a HashMap; only the key strings and ids matter.
      sKeys.put("layout/item_play_page_0", R.layout.item_play_page);
      sKeys.put("layout/item_playlist_0", R.layout.item_playlist);
      sKeys.put("layout/item_playlist_history_0", R.layout.item_playlist_history);
      sKeys.put("layout/item_sleep_sound_0", R.layout.item_sleep_sound);
      sKeys.put("layout/item_story_reader_0", R.layout.item_story_reader);
    }
  }
}
