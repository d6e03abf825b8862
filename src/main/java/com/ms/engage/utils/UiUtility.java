package com.ms.engage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.chinalwb.are.Util;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.ContactSyncThread;
import com.ms.engage.mentions.MentionSpan;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.UserMentionModel;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.LikeMembersListView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.ProgressDialogHandler;
import com.ms.engage.ui.calendar.TextHelper;
import com.ms.engage.widget.reactions.ReactionView.Emoticon;
import com.ms.engage.widget.recycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import MediaDialogClickHandlers.DeleteClickListener;
import MediaDialogClickHandlers.DialogButtonListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.DialogClickHandler;
import com.ms.engage.invitecontacts.DialogDismissListener;
import com.ms.engage.mentions.MentionsEditable;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.CoreValue;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.MAMenuItem;
import com.ms.engage.model.NoteModel;
import com.ms.engage.model.QuestionsModel;
import com.ms.engage.ui.AssociateLocationView;
import com.ms.engage.ui.AttachmentViewList;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.DocsBaseActivity;
import com.ms.engage.ui.DocumentCommentListView;
import com.ms.engage.ui.FlowLayout;
import com.ms.engage.ui.GifListActivity;
import com.ms.engage.ui.MAWebView;
import com.ms.engage.ui.MoreOptionsAdapter;
import com.ms.engage.ui.PostCommentListView;
import com.ms.engage.ui.PostListView;
import com.ms.engage.ui.TeamBaseView;
import com.ms.engage.ui.WikiUserViewList;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.docs.DocsListView;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.feed.greeting.GreetingActivity;
import com.ms.engage.ui.feed.questions.QuestionsActivity;
import com.ms.engage.ui.feed.recognition.RecognitionListView;
import com.ms.engage.ui.feed.team.ProjectWallScreen;
import com.ms.engage.ui.hashtag.DialogEditorActionHandler;
import com.ms.engage.ui.learns.CourseDetailsActivity;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.people.ColleaguesListView;
import com.ms.engage.ui.post.AssistantListDialog;
import com.ms.engage.ui.story.ShareStoriesActivity;
import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.ui.trackers.TrackerEntryScreen;
import com.ms.engage.ui.trackers.TrackersListView;
import com.ms.engage.ui.wikis.WikiListView;
import com.ms.engage.utils.MediaDialogClickListener;
import com.ms.engage.widget.CustomURLSpan;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.URLSpanNoUnderline;
import com.ms.engage.widget.menudrawer.ColorDrawable;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.SimpleDividerItemDecoration;
import com.ms.engage.widget.shared.CustomTabsBroadcastReceiver;
import handlers.DialogClickListener;
import handlers.EditTextFocusListener;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import listeners.CoreValueClickListener;
import listeners.DialogActionClickListener;
import mediadialog.ActionClickListener;
import ms.imfusion.comm.ICacheModifiedListener;
import photodialog.ReactionClickListener;

/**
 * Central utility class for UI-related operations in the Engage Android app.
 *
 * <p>Manages:
 * <ul>
 *   <li>Background color cycling</li>
 *   <li>Presence status icon resolution</li>
 *   <li>State list drawable creation for interactive UI elements</li>
 *   <li>Entry ID extraction from deep-link URLs</li>
 *   <li>Flag-content and rename dialogs</li>
 * </ul>
 *
 */
public class UiUtility
{
    /**
     * Action codes for the MAMenuItem entries built by getBottomMenus. That method writes the same
     * numbers as literals (101 get link, 102 watch or unwatch, 103 sub wiki, 105 rename, 107 move,
     * 108 delete, 109 discard draft, 110 edit), so changing a value here without changing the
     * literal there splits the two apart.
     */
    public static final int COPY_LINK = 101;
    public static final int DELETE = 108;
    public static final int DELETE_DRAFT = 109;
    public static final int DUPLICATE = 106;
    public static final int EDIT = 110;
    public static final int MOVE = 107;
    public static final int PIN_IT = 102;
    public static final int RENAME = 105;
    public static final int SUB_WIKI = 103;

    /** Palette of background color resource IDs cycled by {@link #getNextColor()}. */
    public static final int[] backgroundColorIds = new int[]{R.color.bg_color1, R.color.bg_color2, R.color.bg_color3, R.color.bg_color4, R.color.bg_color5, R.color.bg_color6, R.color.bg_color7, R.color.bg_color8, R.color.bg_color9, R.color.bg_color10};
    /**
     * Fourteen colour resources read by getCompanyInfoColorNew, so positions 0 to 13 are valid and
     * any other position throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] altColorIds = new int[]{R.color.c1n, R.color.c2n, R.color.c3n, R.color.c4n, R.color.c5n, R.color.c6n, R.color.c7n, R.color.c8n, R.color.c9n, R.color.c10n, R.color.c11n, R.color.c12n, R.color.c13n, R.color.c14n};
	/**
	 * Fourteen colour resources read by getCompanyInfoColor. Every index getNextCompanyPageColor
	 * can return (0 on its first call, then 1 to 13) falls inside this array.
	 */
	public static final int[] colorIds = new int[]{
		R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6, R.color.c7,
		R.color.c8, R.color.c9, R.color.c10, R.color.c11, R.color.c12, R.color.c1, R.color.c8
	};

	/**
	 * Builds the reaction-members intent with isChatReaction set to true, the message id under
	 * "conv_message_id" and converns_id under "type". It starts the intent only when ctx is an
	 * MAComposeScreen; for any other context nothing is started and the call has no effect.
	 */
	public static void openLikeMembersList(Context ctx, String msg_id, String converns_id) {
		Intent intent = UiHelper.createIntentWithBooleanExtra(ctx, LikeMembersListView.class, "isChatReaction", true);
		intent.putExtra("conv_message_id", "" + msg_id);
		intent.putExtra("type", converns_id);
		// The compose screen's isNewScreenOpened and isActivityPerformed flags are set before
		// startActivity, so both are already true when the new screen is launched.
		if (ctx instanceof MAComposeScreen) {
			((MAComposeScreen) ctx).isNewScreenOpened = true;
			((MAComposeScreen) ctx).isActivityPerformed = true;
			((MAComposeScreen) ctx).startActivity(intent);
		}
	}
    /**
     * Only hides the fast-scroll index bar of the given view; it sets no index data and shows
     * nothing.
     */
    public static void addAlphabetIndexToRecycler(IndexFastScrollRecyclerView indexFastScrollRecyclerView) {
        indexFastScrollRecyclerView.setIndexBarVisibility(false);
    }

    /**
     * Stores a mention under the tempMention key in the shared Cache.userMentionTags table and
     * keeps whichever entry has the newer updatedAt. updatedAt is a decimal number held in a
     * string, such as the System.currentTimeMillis() value that processMentionTags passes.
     */
    public static void addMentionToTable(String tempMention, String userName, String user_id, boolean isGroup, String updatedAt) {
        UserMentionModel userMentionModel = new UserMentionModel(user_id, userName, isGroup, updatedAt);
        // A key seen for the first time is always stored, in the else branch; an existing entry is
        // replaced only under the rule below.
        if (Cache.userMentionTags.get(tempMention) != null) {
            try {
                UserMentionModel existingModel = Cache.userMentionTags.get(tempMention);
                // Replacement happens when the stored entry has no timestamp, or when both
                // timestamps are non-empty and the stored one is not later. A stored "1000" is
                // replaced by an incoming "1200" or "1000", while a stored "1500" stays. An empty
                // string on either side keeps the stored entry.
                if (null == existingModel.updatedAt || (!existingModel.updatedAt.isEmpty() && !updatedAt.isEmpty() && Long.parseLong(existingModel.updatedAt) <= Long.parseLong(updatedAt))) {
                    Cache.userMentionTags.put(tempMention, userMentionModel);
                }
            } catch (Exception exception) {
                // A timestamp that is not a number lands here, as does a null incoming timestamp
                // checked against a stored non-empty one. The stored entry is then kept and only a
                // stack trace is printed.
                exception.printStackTrace();
            }
        } else {
            Cache.userMentionTags.put(tempMention, userMentionModel);
        }
    }
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Only the alpha channel is scaled and rounded; red, green and blue pass through
        // unchanged. For example, alpha 255 with factor 0.5 gives Math.round(127.5) = 128, and
        // factor 0.2 on alpha 200 gives 40.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Builds the fixed six-item reaction list used when no configured list applies: like, super
     * like, haha, wow, yay and sad, in that order. Each Emoticon gets a label, an icon, a label
     * background and an action map in which the key converns_id maps to MsgId and the key "type"
     * holds "do" or "undo". showAddaReactionDialog passes the related-object name ("feed",
     * "comment" and so on) as converns_id and the model itself as MsgId.
     */
    public static ArrayList buildReactionEmoticons(Activity activity, String converns_id, Object MsgId,
                                                   boolean isLikedIt, boolean isSuperLikedIt, boolean isHahaedIt, boolean isWowedIt, boolean isYayedIt, boolean isSaddedIt) {

        // When the user has already liked, the "_off" icon, the unselected background and type
        // "undo" are chosen; otherwise the "_on" icon, label_background and "do". The five blocks
        // below apply the same rule to their own flags.
        int like = isLikedIt ? R.drawable.like_high_res_off : R.drawable.like_high_res_on;
        int unlike_like = isLikedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String label_type = isLikedIt ? "undo" : "do";
        //creating button emoticons
        Emoticon likeEmoticon;
        // Each emoticon gets its own map, so each reaction's "type" stays independent. The (View,
        // String) form of showAddaReactionDialog later puts this map on a view's tag for its
        // callback.
        HashMap map = new HashMap();
        map.put(converns_id, MsgId);
        map.put("type", label_type);
        // Labels here come from string resources, whereas addReactionEmoticons uses the label of
        // each configured model.
        likeEmoticon = new Emoticon(activity.getResources().getString(R.string.str_like), like, unlike_like);
        likeEmoticon.setActionMap(map);

        ///super like
        int super_like = isSuperLikedIt ? R.drawable.superlike_high_res_off : R.drawable.superlike_high_res_on;
        int unlike_superlike = isSuperLikedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String superlike_label_type = isSuperLikedIt ? "undo" : "do";
        HashMap superlike_map = new HashMap();
        superlike_map.put(converns_id, MsgId);
        superlike_map.put("type", superlike_label_type);
        Emoticon superLikeEmoticon = new Emoticon(activity.getResources().getString(R.string.super_like), super_like, unlike_superlike);
        superLikeEmoticon.setActionMap(superlike_map);

        ///Haha like
        int haha_like = isHahaedIt ? R.drawable.haha_high_res_off : R.drawable.haha_high_res_on;
        int unlike_haha = isHahaedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String haha_label_type = isHahaedIt ? "undo" : "do";
        HashMap haha_map = new HashMap();
        haha_map.put(converns_id, MsgId);
        haha_map.put("type", haha_label_type);
        Emoticon hahaEmoticon = new Emoticon(activity.getResources().getString(R.string.ha_ha), haha_like, unlike_haha);
        hahaEmoticon.setActionMap(haha_map);

        ///wow like
        int wow_like = isWowedIt ? R.drawable.wow_high_res_off : R.drawable.wow_high_res_on;
        int unlike_wow = isWowedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String wow_label_type = isWowedIt ? "undo" : "do";
        HashMap wow_map = new HashMap();
        wow_map.put(converns_id, MsgId);
        wow_map.put("type", wow_label_type);
        Emoticon wowEmoticon = new Emoticon(activity.getResources().getString(R.string.wow), wow_like, unlike_wow);
        wowEmoticon.setActionMap(wow_map);


        ///Yay like
        int yay_like = isYayedIt ? R.drawable.yay_high_res_off : R.drawable.yay_high_res_on;
        int unlike_yay = isYayedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String yay_label_type = isYayedIt ? "undo" : "do";
        HashMap yay_map = new HashMap();
        yay_map.put(converns_id, MsgId);
        yay_map.put("type", yay_label_type);
        Emoticon yayEmoticon = new Emoticon(activity.getResources().getString(R.string.yay), yay_like, unlike_yay);
        yayEmoticon.setActionMap(yay_map);

        ///Sad like
        int sad_like = isSaddedIt ? R.drawable.sad_high_res_off : R.drawable.sad_high_res_on;
        int unlike_sad = isSaddedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String sad_label_type = isSaddedIt ? "undo" : "do";
        HashMap sad_map = new HashMap();
        sad_map.put(converns_id, MsgId);
        sad_map.put("type", sad_label_type);
        Emoticon sadEmoticon = new Emoticon(activity.getResources().getString(R.string.sad), sad_like, unlike_sad);
        sadEmoticon.setActionMap(sad_map);

        // Raw ArrayList; showAddaReactionDialog assigns it to a list of ReactionView.Emoticon, so
        // only Emoticon objects may be added.
        ArrayList emoticons = new ArrayList();
        emoticons.add(likeEmoticon);
        emoticons.add(superLikeEmoticon);
        emoticons.add(hahaEmoticon);
        emoticons.add(wowEmoticon);
        emoticons.add(yayEmoticon);
        emoticons.add(sadEmoticon);
        return emoticons;
    }

    /**
     * Appends one configured reaction to emoticons with the caller's label and icon. isLikedIt
     * only picks the background and the "do"/"undo" type, because addReactionEmoticons has already
     * chosen the "_on" or "_off" icon from the same flag.
     */
    public static void addReactionEmoticon(boolean isLikedIt, Object MsgId, String converns_id , String label , ArrayList emoticons, int drawable_id){
        int unlike_superlike = isLikedIt ? R.drawable.label_background_unselected : R.drawable.label_background;
        String superlike_label_type = isLikedIt ? "undo" : "do";
        HashMap superlike_map = new HashMap();
        superlike_map.put(converns_id, MsgId);
        superlike_map.put("type", superlike_label_type);
        Emoticon superLikeEmoticon = new Emoticon(label, drawable_id, unlike_superlike);
        superLikeEmoticon.setActionMap(superlike_map);
        emoticons.add(superLikeEmoticon);
    }

    /**
     * Turns a configured reaction list into Emoticons, keeping the list's own order and each
     * model's own label, and pairs each reaction id with the matching reacted flag from the
     * parameters. Ids are compared ignoring case. An id not named below adds nothing, so the
     * picker offers only reactions that are both configured and handled here.
     */
    public static void addReactionEmoticons(Object MsgId, ArrayList emoticons, boolean isLikedIt,
                                            boolean isSuperLikedIt, boolean isHahaedIt, boolean isWowedIt,
                                            boolean isYayedIt, boolean isSaddedIt, boolean isHearted,
                                            boolean isThumbsDowned, boolean isTakingALooked, boolean isDoned,
                                            boolean isInsightfull, boolean isSupported,
                                            String converns_id , ArrayList reactionsModels) {
        int drawable_id;
        boolean isLiked;
        // reactionsModels must hold ReactionsModel objects; anything else fails the cast with
        // ClassCastException.
        for (Object object: reactionsModels) {
            ReactionsModel model = (ReactionsModel)object;
            String reaction = model.getId();
            // isLiked and drawable_id are reused across branches. Each branch sets both before
            // calling addReactionEmoticon, so no value carries over from one reaction to the next.
            if("Like".equalsIgnoreCase(reaction)){
                isLiked = isLikedIt;
                drawable_id = isLiked ? R.drawable.like_high_res_off : R.drawable.like_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("SuperLike".equalsIgnoreCase(reaction)) {
                isLiked = isSuperLikedIt;
                drawable_id = isSuperLikedIt ? R.drawable.superlike_high_res_off : R.drawable.superlike_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Heart".equalsIgnoreCase(reaction)) {
                isLiked = isHearted;
                drawable_id = isHearted ? R.drawable.heart_high_res_off : R.drawable.heart_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Support".equalsIgnoreCase(reaction)) {
                isLiked = isSupported;
                drawable_id = isSupported ? R.drawable.support_high_res_off : R.drawable.support_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Haha".equalsIgnoreCase(reaction)){
                isLiked = isHahaedIt;
                drawable_id = isLiked ? R.drawable.haha_high_res_off : R.drawable.haha_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Wow".equalsIgnoreCase(reaction)){
                isLiked = isWowedIt;
                drawable_id = isLiked ? R.drawable.wow_high_res_off : R.drawable.wow_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Insightful".equalsIgnoreCase(reaction)){
                isLiked = isInsightfull;
                drawable_id = isLiked ? R.drawable.insightful_high_res_off : R.drawable.insightful_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Yay".equalsIgnoreCase(reaction)){
                isLiked = isYayedIt;
                drawable_id = isLiked ? R.drawable.yay_high_res_off : R.drawable.yay_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("ThumbsDown".equalsIgnoreCase(reaction) || "thumbs_down".equalsIgnoreCase(reaction)){
                isLiked = isThumbsDowned;
                drawable_id = isLiked ? R.drawable.thumbs_down_high_res_off : R.drawable.thumbs_down_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("TakingALook".equalsIgnoreCase(reaction) || "taking_a_look".equalsIgnoreCase(reaction)){
                isLiked = isTakingALooked;
                drawable_id = isLiked ? R.drawable.taking_a_look_high_res_off : R.drawable.taking_a_look_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Done".equalsIgnoreCase(reaction)){
                isLiked = isDoned;
                drawable_id = isLiked ? R.drawable.done_high_res_off : R.drawable.done_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Sad".equalsIgnoreCase(reaction)){
                isLiked = isSaddedIt;
                drawable_id = isLiked ? R.drawable.sad_high_res_off : R.drawable.sad_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);
            }
        }
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates: 18dp at density
     * 2.625 is 47.25, which becomes 47 pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Nothing happens when there is no network: the dialog stays open and no progress dialog or
     * delayed work is started.
     */
    public static void showProcessingThenRun(Activity activity, String msg, final AppCompatDialog appCompatDialog) {
        if (Utility.isNetworkAvailable(activity)) {
            appCompatDialog.dismiss();
            // activity is cast to BaseActivity here, so a plain Activity fails with
            // ClassCastException. The same msg goes to the progress dialog now and to
            // InitialValuePoster two seconds later.
            ProgressDialogHandler.show((BaseActivity)activity, activity.getResources().getString(R.string.processing_str), true, false, msg);
            // The poster runs on the main thread's looper after a fixed 2000 ms delay, whether or
            // not the activity is still alive by then.
            new Handler(Looper.getMainLooper()).postDelayed(new InitialValuePoster(activity, msg), 2000);
        }
    }

    /**
     * Appends ':' after each id, then passes the result through TextHelper.trimString(1, 0, ...);
     * for example, ["7", "9"] builds "7:9:" before that call. An empty list returns null rather
     * than an empty string.
     */
    public static String encodeData(ArrayList<String> assignedTo)
    {
        String userId="";

        for(int i=0;i< assignedTo.size();i++)
        {
            userId+=assignedTo.get(i)+":";
        }

        // Only an empty list reaches the null return; a list holding one empty string builds ":"
        // and goes on to the trim.
        if(userId.length() == 0)
            return null;
        else
            userId = TextHelper.trimString(1, 0, userId);

        return userId;
    }

    /**
     * Applies the slide-right exit animation only for app type 6; for other app types the activity
     * keeps its default transition. A null activity returns at once.
     */
    public static void endActivityTransition(Activity activity) {
        if (activity == null) return;
        try {
            // overridePendingTransition takes effect only when called right after startActivity or
            // finish, so callers must call this straight after finishing.
            if (EngageApp.getAppType() == 6) {
                activity.overridePendingTransition(0, R.anim.activity_slide_right_out);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Same as endActivityTransition but with the slide-out-to-bottom exit animation, again only
     * for app type 6.
     */
    public static void endActivityTransitionToBottom(Activity activity) {
        if (activity == null) return;
        try {
            if (EngageApp.getAppType() == 6) {
                activity.overridePendingTransition(0, R.anim.activity_slide_out_to_bottom);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns a new list and leaves msg_Attachments untouched. With isRepositoryAttachment true it
     * keeps only entries whose repositoryType is set, otherwise only entries without one. Order is
     * kept, and a null input list throws NullPointerException.
     */
    public static ArrayList<Attachment> filterAttachments(ArrayList<Attachment> msg_Attachments, boolean isRepositoryAttachment)
    {
        ArrayList<Attachment> attachments= new ArrayList<Attachment>();
        ArrayList<Attachment> repositoryAttachments= new ArrayList<Attachment>();
        if (isRepositoryAttachment)
        {
            repositoryAttachments.clear();
            for (int i = 0; i < msg_Attachments.size(); i++)
            {//-->check for repository type
                if(msg_Attachments.get(i).repositoryType!=null) {
                    repositoryAttachments.add(msg_Attachments.get(i));
                }
            }
            return repositoryAttachments;
        }
        else
        {
            attachments.clear();
            for (int i = 0; i < msg_Attachments.size(); i++)
            {//-->check for repository type
                if(msg_Attachments.get(i).repositoryType==null) {
                    attachments.add(msg_Attachments.get(i));
                }
            }
            return attachments;
        }
    }

    /**
     * Wraps text in a bold font tag coloured by colorID, which is written as a decimal integer;
     * null text becomes an empty bold span. The text is inserted without HTML encoding, so any
     * markup in it stays markup.
     */
    public static String formatContinueReading(String text,int colorID)
    {
        if(text==null)
            text="";
        return "<font color='"+colorID+"'><b>"+text+"</b></font>";
    }

    /**
     * Produces a team link "projectId/<teamId>" whose visible text is the translated string when
     * Utility already has one. Otherwise the untranslated text is shown and a translation request
     * is started through TranslationUtility; that request does not change this call's result.
     */
    public static String formatConversation(String teamId,String text)
    {
        if(Utility.checkTranslatedStringIfAvailable(text))
            text=Utility.getTranslatedStringIfAvailable(text);
        else {
            TranslationUtility translationUtility = TranslationUtility.INSTANCE;
            TranslationModel translationModel = new TranslationModel(text, EngageApp.baseAppIntsance.get(), text, "", new ProfileHeaderClickHandler());
            translationUtility.getTranslationText(translationModel);
        }
        // Both the id and the text are HTML-encoded, so quotes or angle brackets in a team name
        // cannot break out of the href or the anchor.
        return "<a href = 'projectId/"+htmlEncode(teamId)+"'>"
                +htmlEncode(text)+"</a>";
    }

    /**
     * Null-tolerant wrapper over TextUtils.htmlEncode, which escapes <, >, &, ' and "; for
     * example, "R&D" becomes "R&amp;D". Null input is returned as null.
     */
    private static String htmlEncode(String s)
    {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
    /**
     * The parameter named featuredMessageView is a Context, and it decides who counts as an admin
     * or feed creator, while the label text is read from the current base activity's resources.
     * Domain admins and the feed creator get a "projectId/<convId>:<teamId>" link; everyone else
     * gets plain text.
     */
    public static String formatConversationMultipleTeams(String convId,String teamId,Context featuredMessageView)
    {
    	// A null context skips resources altogether and returns the fixed English text "Multiple
    	// Teams".
    	if(featuredMessageView!=null)
    	{
    		// BaseActivity.getBaseInstance().get() must return an activity here; if it returns
    		// null, this line throws NullPointerException.
    		String multipleTeamsText=BaseActivity.getBaseInstance().get().getResources().getString(R.string.str_multiple_teams);
    		if(Utility.isDomainAdmin(featuredMessageView) || KUtility.INSTANCE.isFeedCreator(teamId,featuredMessageView))
            {
	    		return "<a href = 'projectId/"+htmlEncode(convId)+":"+htmlEncode(teamId)+"'>"+multipleTeamsText+"</a>";
            }
    		else
    		{
    			return multipleTeamsText;
    		}
    	}
    		
    	else
    		return "Multiple Teams";
    }

    /**
     * Returns empty input as "", keeps text that Util.isHtml recognises as HTML unchanged, and
     * wraps anything else in a font tag coloured with Constants.COLOR_FEED_TEXT. Null is treated
     * as empty.
     */
    public static String formatFeedMessage(String text)
    {
        if(text==null)
            text="";

        if (text.isEmpty())
            return text;

        if (Util.isHtml(text))
            return text;

        return "<font color='"+ Constants.COLOR_FEED_TEXT+"'>" + text + "</font>";
    }

    /**
     * Builds the sender link "senderId/<id>-<name>" with the name as visible text; despite its
     * name, the text parameter holds the id. Both parts are HTML-encoded and joined by '-'.
     */
    public static String formatFromUser(String text,String toName)
    {

        return "<a href = 'senderId/"+htmlEncode(text)+"-"+htmlEncode(toName)+"'>"
                +htmlEncode(toName)+"</a>";
    }

    /**
     * With a recipient name the title reads "<sender> in <target>", where the target is either the
     * multiple-teams link or a conversation link; without one it is just the sender. toName must
     * not be null, since length() is called on it.
     */
    public static String formatGroupTitle(String fromName, String toName, String gID, String repositoryType, String teamId, boolean isMultipleTeamsPresent)
    {
        String formatedText="";
        if(toName.length()>0)
        {
            formatedText="<font color='"+Constants.COLOR_BLACK+"'>"+formatFromUser(gID,fromName)+"</font> " +
                    "<font color='"+Constants.COLOR_GREY+"'>"+ Utility.getInString(EngageApp.baseAppIntsance.get())+"</font> ";
            // For multiple teams the link becomes "projectId/<teamId>:<repositoryType>" and the
            // creator check uses repositoryType. For a single team, repositoryType is the id in
            // "projectId/<repositoryType>" and toName is the visible text.
            if(isMultipleTeamsPresent)
                formatedText+="<font color='"+Constants.COLOR_BLACK+"'>"+ UiUtility.formatConversationMultipleTeams(teamId,repositoryType,EngageApp.baseAppIntsance.get())+"</font>";
            else
                formatedText+="<font color='"+Constants.COLOR_BLACK+"'>"+ UiUtility.formatConversation(repositoryType,toName)+"</font>";
        }
        else
        {
            formatedText="<font color='"+Constants.COLOR_BLACK+"'>"+formatFromUser(gID,fromName)+"</font>";
        }

        return formatedText;
    }

    /**
     * Only the sender link in black, with no target part.
     */
    public static String formatMessage(String fromName,String gID)
    {
        String formatedText="<font color='"+Constants.COLOR_BLACK+"'>"+formatFromUser(gID,fromName)+"</font>";
        return formatedText;
    }


    /**
     * Domain admins and the feed creator get a "multiUsers/<toName>:<teamId>" link over the
     * localized label, and everyone else gets the label as plain text. A null context returns
     * "Multiple Users".
     */
    public static String formatMultipleUsers(String toName,String teamId,Context context)
    {
    	if(context!=null)
    	{
    		String multipleTeamsText=context.getResources().getString(R.string.str_multiple_users);
    		if(Utility.isDomainAdmin(context) || KUtility.INSTANCE.isFeedCreator(teamId,context))
    		{
                return "<a href = 'multiUsers/"+htmlEncode(toName)+":"+htmlEncode(teamId)+"'>"
                        +multipleTeamsText+"</a>";
    		}
    		else
    			return multipleTeamsText;
    		
    	}
    	else
    		return "Multiple Users";
    		
    }

    /**
     * Builds the link "quizSurveyAudience/<qsID>-<userId>" around the bold, HTML-encoded title.
     */
    public static String formatQuizSurveyAudiance(String qsID,String audianceUserId,String qsTitle)
    {
        return "<a href = 'quizSurveyAudience/"+htmlEncode(qsID)+"-"+htmlEncode(audianceUserId)+"'>"
                +"<b>"+htmlEncode(qsTitle)+"</b>"+"</a>";
    }

    /**
     * The href carries the sum of remaining_count and followersCount, while the visible text shows
     * remaining_count alone. For example, "3" with followersCount 2 gives href
     * "otherAwardGetters/<id>-5" and text "3 others ". A non-numeric remaining_count throws
     * NumberFormatException, and neither value is HTML-encoded.
     */
    public static String formatRemainingUserCount(String likedUserId,int followersCount,String remaining_count )
    {
        int remaining_users= Integer.parseInt(remaining_count)+followersCount;

        return "<a href = 'otherAwardGetters/"+likedUserId+"-"+remaining_users+"'>"
                +"<b>"+remaining_count+" others "+"</b>"+"</a>";

    }

    /**
     * Recipient link "recipientId/<header>-<userName>", the counterpart of formatFromUser, with
     * the name as visible text.
     */
    public static String formatToUser(String header,String userName)
    {
        return "<a href = 'recipientId/"+htmlEncode(header)+"-"+htmlEncode(userName)+"'>"
                +htmlEncode(userName)+"</a>";
    }

    /**
     * Starts a new ContactSyncThread built with 11 and returns at once. Its work runs on that
     * thread, so callers cannot assume it has finished when this returns.
     */
    public static void clearData()
    {
        ContactSyncThread syncThread = new ContactSyncThread(11);
        syncThread.start();
    }

    /**
     * Uses the same weighted brightness as getContrastColor. It returns true when 1 - (0.299R +
     * 0.587G + 0.114B)/255 is below 0.5, that is, when the weighted brightness is above 127.5.
     * White gives 0 and true, black gives 1 and false, and grey 128 gives about 0.498 and true.
     */
    public static boolean checkIfWhiteColor(@ColorInt int color) {
        return ((1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) < 0.5);
    }

    /**
     * Returns null when the activity is null or has no view with btnId. Otherwise it decorates
     * that button through the Button overload and returns the same button.
     */
    public static Button createImagewithTextButton(Activity activity, @IdRes int btnId, @StringRes int btnText, @DrawableRes int drawableId) {
        if (null != activity) {
            Button v = activity.findViewById(btnId);
            if (null != v) {
                return createImagewithTextButton(activity, v, btnText, drawableId);
            }
        }

        return null;
    }

    /**
     * Builds the link "trackerName/<id>" around the bold, encoded tracker name, with a space
     * before the name inside the bold tag.
     */
    public static String formatTrackerName(String tracker_id,String trackerName)
    {
        return "<a href = 'trackerName/"+htmlEncode(tracker_id)+"'>"
                +"<b>"+" "+htmlEncode(trackerName)+"</b>"+"</a>";
    }

    /**
     * Releases the inline media player of the current base activity through its releasePlayer
     * helper, cleaning up the player before its URL.
     */
    public static void cleanUpMediaInline() {
        // Both the reference holder and the held activity are checked, so nothing runs once the
        // activity has been cleared.
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null && BaseActivity.baseIntsance.get().releasePlayer != null) {
            BaseActivity.baseIntsance.get().releasePlayer.cleanUpPlayer();
            BaseActivity.baseIntsance.get().releasePlayer.cleanUpURL();
        }

    }

    public static String createMentionTagsForMessage(Editable editable) {
        ArrayList<String> mentionTags = new ArrayList<>();
        MentionSpan[] mentionSpanArray = editable.getSpans(0, editable.length(), MentionSpan.class);
        if (mentionSpanArray != null && mentionSpanArray.length > 0) {
            // Spans are read from last to first, so the tags appear in the reverse of the order
            // getSpans returns them.
            int index = mentionSpanArray.length - 1;
            while (index >= 0) {
                MentionSpan mentionSpan = mentionSpanArray[index];
                if (mentionSpan.getMention() instanceof EngageUser) {
                    EngageUser mention = (EngageUser) mentionSpan.getMention();
                    if (mention != null) {
                        // substring(1) drops the first character of userMentionName, so the
                        // mention name must not be empty or StringIndexOutOfBoundsException is
                        // thrown.
                        mentionTags.add("@[" + mention.userHumanMentionName + "][" + mention.userMentionName.substring(1) + "](" + mention.id + ")");
                    }
                }
                index--;
            }
        }

        return !mentionTags.isEmpty() ? TextUtils.join("|", mentionTags) : "";
    }

    /**
     * Finds each http or https URL, running up to the next whitespace, and turns those containing
     * "/ss/" or "/vc/" into a join control; other URLs are written back unchanged. The pattern is
     * compiled on every call.
     */
    public static String changeScreenShareUrlToJoinButton(Context context, String text, boolean shouldJustLink) {
        Pattern URL_PATTERN = Pattern.compile("(https?:\\/\\/[^\\s]+)");

        Matcher m = URL_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String previousString = m.group(0);
            if (previousString.contains("/ss/") || previousString.contains("/vc/")) {
                if (shouldJustLink) {
                    m.appendReplacement(sb, context.getString(R.string.str_join_session));
                } else {
                    m.appendReplacement(sb, Matcher.quoteReplacement("<br><br><small>\u2004\u2004<a href='" + previousString + "'>" + context.getString(R.string.str_join_session) + "</a></small>\u2004\u2004<br><br>"));
                }
            } else {
                // The matched URL is quoted before use as the replacement string, so a "$" or "\"
                // inside it is kept as literal text.
                m.appendReplacement(sb, Matcher.quoteReplacement(previousString));
            }
        }
        // appendTail copies the text after the last match, so text with no URL comes back
        // unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Validates a comma-separated list of poll choices and returns the first error message, or ""
     * when the list is valid. String.split drops trailing empty pieces: "a,b," gives two choices
     * and is caught by the endsWith check, while "," gives an empty array and the choices error.
     */
    public static String checkCustomChoiceValidity(String s, Activity activity) {
        String[] i = s.split(",");
        if (i == null || i.length == 0) {
            return activity.getString(R.string.str_choices_error);
        } else if (i.length < 2 || i.length > 10) {
            return activity.getString(R.string.str_min_choice_error);
        }

        // A leading comma yields an empty first piece and split drops a trailing one, so both
        // cases are rejected here before the per-choice checks.
        if (s.startsWith(",") || s.endsWith(",")) {
            return activity.getString(R.string.str_invalid_choices);
        }

        // Every piece must be non-empty and at most 100 characters, so "a,,b" fails on its empty
        // middle piece. Pieces made only of spaces pass.
        for (String option : i) {
            if (option == null) {
                return activity.getString(R.string.str_invalid_choices);
            }
            if (option.isEmpty()) {
                return activity.getString(R.string.str_invalid_choices);
            }
            if (option.length() > 100) {
                return activity.getString(R.string.str_max_char_poll_choice_warn);
            }
        }
        return "";
    }

    /**
     * Position in colorIds handed out by getNextCompanyPageColor; it starts at -1 and is shared by
     * every caller.
     */
    public static int companyPageColorIndex = -1;
    /**
     * Next index into backgroundColorIds for getNextColor. This static state is shared, so callers
     * on different screens advance the same cursor.
     */
    public static int colorCursor = 0;

  /**
   * Builds "<from> in <to>", with the sender and recipient links in black and the lower-cased
   * localized "in" word in grey. With an empty toUserName only the sender link remains. toUserName
   * must not be null.
   */
  public static String formatWallTitle(String fromUserName, String toUserName, String fromUserId, String toUserId) {
    String headerText;

    if (toUserName.length() > 0) {
      String userName = formatFromUser(fromUserId, fromUserName);
      userName = "<font color='" + Constants.COLOR_BLACK + "'>" + userName + "</font>";

      String toToken = Utility.getInString(EngageApp.baseAppIntsance.get()).toLowerCase();
      toToken = "<font color='" + Constants.COLOR_GREY + "'>" + toToken + "</font>";

      String toUser = formatToUser(toUserId, toUserName);
      toUser = "<font color='" + Constants.COLOR_BLACK + "'>" + toUser + "</font>";

      headerText = userName + " " + toToken + " " + toUser;
    } else {
      headerText = "<font color='" + Constants.COLOR_BLACK + "'>" + formatFromUser(fromUserId, fromUserName) + "</font>";
    }
    return headerText;
  }

  /**
   * Maps a document access-history action type to its icon. Unmatched types fall back to the time
   * icon, the same one Constants.TIME gets. type must not be null.
   */
  public static int getAccessHistoryIcon(String type) {
    // Types are compared for equality ignoring case, except UPLOADED, which is a case-sensitive
    // contains test. Any type holding that text therefore matches it, unless DOWNLOADED or VIEWED
    // matched first. The checks run top to bottom and the first match wins.
    if (type.equalsIgnoreCase(Constants.DOWNLOADED))
      return R.drawable.access_download;
    else if (type.equalsIgnoreCase(Constants.VIEWED))
      return R.drawable.access_view;
    else if (type.contains(Constants.UPLOADED))
      return R.drawable.access_upload;
    else if (type.equalsIgnoreCase(Constants.RENAMED))
      return R.drawable.access_rename;
    else if (type.equalsIgnoreCase(Constants.MOVED))
      return R.drawable.access_move;
    else if (type.equalsIgnoreCase(Constants.SHARED))
      return R.drawable.access_share;
    else if (type.equalsIgnoreCase(Constants.CHECKED_OUT))
      return R.drawable.access_checkout;
    else if (type.equalsIgnoreCase(Constants.CHECKED_IN))
      return R.drawable.access_checkin;
    else if (type.equalsIgnoreCase(Constants.DISCARDED_CHECKOUT))
      return R.drawable.access_checkout_cross;
    else if (type.equalsIgnoreCase(Constants.PUBLIC_SHARED))
      return R.drawable.access_public_share;
    else if (type.equalsIgnoreCase(Constants.PUBLISH))
      return R.drawable.access_publish;
    else if (type.equalsIgnoreCase(Constants.CREATED))
      return R.drawable.access_create_new_folder;
    else if (type.equalsIgnoreCase(Constants.TIME))
      return R.drawable.access_time;
    else if (type.equalsIgnoreCase(Constants.RESTORED))
      return R.drawable.access_restore;
    else if (type.equalsIgnoreCase(Constants.PERMISSION_CHANGED))
      return R.drawable.access_share_permission;
    else if (type.equalsIgnoreCase(Constants.MODIFIED))
      return R.drawable.access_modified;
    else
      return R.drawable.access_time;
  }

  /**
   * With a header, returns the header in bold in a fixed colour followed by the message in a small
   * tag, framed by break tags. With an empty header, returns only the message between breaks.
   * header must not be null.
   */
  public static String getAlertDialogMsg(String header, String msg) {
    String message;
    if (!header.isEmpty())
      message = "<br></br><font color='3772093'><b>" + header + "</b></font><br></br><br></br><small>" + msg + "</small><br></br>";
    else
      message = "<br></br> <br></br>" + msg + "<br></br>";
    return message;

  }

  /**
   * Returns a new, modifiable list on each call: "#" followed by A to Z, 27 entries in all.
   * Callers may change it without affecting later calls.
   */
  public static List<String> getAlphabetData() {
    return new ArrayList<String>() {{
      add("#");
      add("A");
      add("B");
      add("C");
      add("D");
      add("E");
      add("F");
      add("G");
      add("H");
      add("I");
      add("J");
      add("K");
      add("L");
      add("M");
      add("N");
      add("O");
      add("P");
      add("Q");
      add("R");
      add("S");
      add("T");
      add("U");
      add("V");
      add("W");
      add("X");
      add("Y");
      add("Z");
    }};
  }

  /**
   * Zero duration with fill-after makes the view jump to toAlpha and stay there once the animation
   * runs, so it acts as a set-alpha call. Null arguments fail on unboxing.
   */
  public static AlphaAnimation getAnimation(Float fromAlpha,
                                            Float toAlpha) {

    AlphaAnimation animation1 = new AlphaAnimation(fromAlpha, toAlpha);
    animation1.setDuration(0);
    animation1.setFillAfter(true);
    return animation1;
  }

  /**
   * Maps presence codes to background colours: 3 gives the online colour, 6 idle, 4
   * do-not-disturb, and any other code offline.
   */
  public static int getBackgroundTextColorForUserPresence(Context context,
                                                          String message, byte presenceType) {

    // A presence of 3 whose message is "On mobile" or "Online on mobile", in any case, gets the
    // offline background instead of the online one. message must not be null in this branch.
    if (presenceType == 3) {
      // user is online
      if (message.length() != 0
          && (message.equalsIgnoreCase("On mobile") || message.equalsIgnoreCase("Online on mobile")))
        return context.getResources().getColor(
            R.color.offline_bg_color);

      return context.getResources().getColor(
          R.color.online_bg_color);

    } else if (presenceType == 6) {
      // user is idle
      return context.getResources().getColor(
          R.color.idle_bg_color);

    } else if (presenceType == 4) {
      // user is dnd
      return context.getResources().getColor(
          R.color.dnd_bg_color);

    } else if (presenceType == 4) {
      // user is dnd
      return context.getResources().getColor(
          R.color.dnd_bg_color);

    } else {
      // default - consider user is offline
      return context.getResources().getColor(
          R.color.offline_bg_color);

    }
  }

  /**
   * Runs the description through Utility.decodeTags and wraps it in one justified paragraph of a
   * complete HTML page whose stylesheet defines the promo-boost classes.
   */
  public static String getBoostPostHtml(String description) {
    String html = "<html><head><style type=\"text/css\">"
        + ".promo-boost-main{font-size:14px;margin-top:10px}"
        + ".promo-boost-main p{line-height:19.5px}"
        + ".promo-boost-box{border:solid 1px #dce1e7;padding:10px;margin:20px 0 0 0;display:flex}"
        + ".promo-boost-img{width:162px;height:100px;background-size:cover;background-position:center center;margin-right:10px;background-color:#eaeaea}"
        + ".promoboost-rhs{flex:1}"
        + ".bold{font-weight:700}"
        + ".bottom-5{margin-bottom:5px}"
        + ".top-5{margin-top:5px}"
        + ".ma-grey{color:#717171}"
        + ".post-boost-mlink{display:inline-block;color:#fff;-webkit-border-radius:2px;-moz-border-radius:2px;border-radius:2px;padding:7px 20px;line-height:1.3;margin:15px 0 0 0;text-decoration:none;background:#1497d5;font-size:16px}"
        + "</style></head><body><p align=\"justify\">"
        + Utility.decodeTags(description) + "</p> </body></html>";
    return html;
  }

  /**
   * Fills menuItemList with the actions for a post, each item carrying one of the codes from
   * COPY_LINK to EDIT. A draft the user has permission for yields only the discard item.
   */
  public static void getBottomMenus(List<MAMenuItem> menuItemList, Post post, Context mContext, boolean isCurrentFeedID, boolean isUserPermission) {
    MAMenuItem menuItem;

    // The early return keeps a draft from showing any other action.
    if (post.isDraft && isUserPermission) {
      menuItem = new MAMenuItem();
      CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_discard_draft, menuItem, 109);
      menuItemList.add(menuItem);
      return;
    }

    final String defaultGroupId = ConfigurationCache.defaultHintMessage;

    // Get link is always the first item for a post that is not a draft.
    menuItem = new MAMenuItem();
    CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_get_link, menuItem, 101);
    menuItemList.add(menuItem);

    // The watch item appears only for posts with a non-empty assocFeedID. Its label follows
    // isPinned: watch when false, unwatch when true.
    if (post.assocFeedID != null && post.assocFeedID.isEmpty() == false) {
      menuItem = new MAMenuItem();
      menuItem.setTittle(mContext.getString(post.isPinned == false ? R.string.str_watch : R.string.str_dm_unwatch))
          .setCode(102);
      menuItemList.add(menuItem);
    }

    // Sub wiki is offered only when the post has children and isCurrentFeedID is false.
    if (post.children_count > 0 && !isCurrentFeedID) {
      menuItem = new MAMenuItem();
      CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_view_sub_wiki, menuItem, 103);
      menuItemList.add(menuItem);
    }

    // Rename, move, edit and delete are offered only when isExploredPermission is set, each gated
    // by its own permission flag. Edit also needs an unarchived post and a server for which
    // Utility.isServerVersion13_2 is true.
    if (post.isExploredPermission) {

      // We  can Move, Edit, Rename, Delete if based on permission, not folder
      if (post.canEdit) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_rename, menuItem, 105);
        menuItemList.add(menuItem);
      }

      if (post.canMove) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_move, menuItem, 107);
        menuItemList.add(menuItem);
      }

      if (post.canEdit && (post.isArchived == false) && Utility.isServerVersion13_2(mContext)) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_edit, menuItem, 110);
        menuItemList.add(menuItem);
      }

      if (post.canDelete) {
        menuItem = new MAMenuItem();
        CalendarUtils.setMenuItemTitleAndCode(mContext, R.string.str_delete, menuItem, 108);
        menuItemList.add(menuItem);
      }
    }
  }

  /**
   * Builds "<name> last commented/answered/replied", with the name linked through formatFromUser
   * in the feed text colour and the verb in grey. The verb comes from string resources when a base
   * activity is held, and from fixed English words otherwise.
   */
  public static String getCommentTitle(Comment comment, String userId, String userName) {
    // get the context
    Context context = null;
    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
      context = BaseActivity.baseIntsance.get();

    String commentString;

    if (context != null) {
      commentString = context.getString(R.string.str_last_commented);

      // commentType 1 marks an answer and wins over the reply check; a parentID other than "-1"
      // marks a reply. parentID must not be null.
      if (comment.commentType == 1)
        commentString = context.getString(R.string.str_last_answered);
      else if (!comment.parentID.equals("-1"))
        commentString = context.getString(R.string.str_last_replied);
    } else {
      if (comment.commentType == 1)
        commentString = "last answered";
      else if (!comment.parentID.equals("-1"))
        commentString = "last replied";
      else
        commentString = "last commented";
    }

    // For the signed-in user's own id, the stored full name Engage.myFullName replaces the given
    // userName.
    if (userId.equals(Engage.felixId)) {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(userId, Engage.myFullName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    } else {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(userId, userName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    }
  }

  /**
   * Same verb rules as getCommentTitle, but the name is written as plain bold text, with no link
   * and no HTML encoding.
   */
  public static String getCommentTitleForZendesk(Comment comment, String userId, String userName) {
    // get the context
    Context context = null;
    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
      context = BaseActivity.baseIntsance.get();

    String commentString;

    if (context != null) {
      commentString = context.getString(R.string.str_last_commented);

      if (comment.commentType == 1)
        commentString = context.getString(R.string.str_last_answered);
      else if (!comment.parentID.equals("-1"))
        commentString = context.getString(R.string.str_last_replied);
    } else {
      if (comment.commentType == 1)
        commentString = "last answered";
      else if (!comment.parentID.equals("-1"))
        commentString = "last replied";
      else
        commentString = "last commented";
    }


    if (userId.equals(Engage.felixId)) {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'><b>" + Engage.myFullName + "</b></font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    } else {
      return "<font color='" + Constants.COLOR_FEED_TEXT + "'><b>" + userName + "</b></font> <font color='" + Constants.COLOR_GREY + "'>" + commentString + "</font>";
    }
  }

  /**
   * Direct lookup in colorIds; positions outside 0 to 13 throw ArrayIndexOutOfBoundsException.
   */
  public static int getCompanyInfoColor(int position) {
    return colorIds[position];
  }

  /**
   * Direct lookup in altColorIds, valid for positions 0 to 13.
   */
  public static int getCompanyInfoColorNew(int position) {
    return altColorIds[position];
  }

  @ColorInt
  public static int getContrastColor(@ColorInt int color) {
    // Counting the perceptive luminance - human eye favors green color...
    double a = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

    // A darkness below 0.5 (a light colour) gets black text, otherwise white. For #FFCC00 the
    // weighted sum is 76.2 + 119.7 + 0 = 196, and the darkness is 1 - 196/255 = 0.23, so black is
    // returned.
    int d = a < 0.5 ? 0 : 255;
    return Color.rgb(d, d, d);
  }

  /**
   * Builds a yes/no dialog from the sign-out layout and returns it without showing it. One
   * listener serves both buttons, so it has to tell them apart, for example by view id. A null
   * listener leaves both buttons without handlers and in their default colour.
   */
  public static AppCompatDialog getDialogBox(Activity activity, View.OnClickListener listener, String title, String message) {
    final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.customMaterialDialogNoTiitle);

    dialog.setContentView(R.layout.signout_dialog_layout);

    // set the dialog title
    ((TextView) dialog.findViewById(R.id.title)).setText(title);
    ((TextView) dialog.findViewById(R.id.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

    //set the dialog message
    ((TextView) dialog.findViewById(R.id.message_txt)).setText(message);

    if (dialog.findViewById(R.id.signout_yes_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(R.id.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the yes button click event
      dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(R.id.signout_no_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(R.id.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the no button click event
      dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(listener);
    }

    // Tapping outside cancels the dialog without going through the listener, which is attached
    // only to the buttons.
    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }

  /**
   * Like getDialogBox but takes string resource ids and uses the discard layout, whose cancel
   * button is wired to the same listener as yes and no. A title or message of 0 leaves the
   * layout's own text in place. The dialog is returned unshown.
   */
  public static AppCompatDialog getDialogBoxForDiscart(Activity activity, View.OnClickListener listener, int title, int message) {
    final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.customMaterialDialogNoTiitle);

    dialog.setContentView(R.layout.discart_dialog);

    // set the dialog title
    if (title != 0) {
      ((TextView) dialog.findViewById(R.id.title)).setText(title);
      ((TextView) dialog.findViewById(R.id.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
    }


    //set the dialog message
    if (message != 0)
      ((TextView) dialog.findViewById(R.id.message_txt)).setText(message);

    if (dialog.findViewById(R.id.signout_yes_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(R.id.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the yes button click event
      dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(R.id.signout_no_btn_id) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(R.id.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      // set the no button click event
      dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(listener);
    }

    if (dialog.findViewById(R.id.cancel) != null && listener != null) {
      ((AppCompatButton) dialog.findViewById(R.id.cancel)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
      dialog.findViewById(R.id.cancel).setOnClickListener(listener);
    }

    dialog.setCanceledOnTouchOutside(true);

    return dialog;
  }

  /**
   * Height in pixels of the default display as reported by Display.getSize, read through the
   * deprecated getDefaultDisplay. context must provide a WindowManager.
   */
  @SuppressWarnings("deprecation")
  public static int getDisplayPixelHeight(Context context) {
    Display display = ((WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.y;
  }

  /**
   * Width counterpart of getDisplayPixelHeight, taken from the same Display.getSize call.
   */
  @SuppressWarnings("deprecation")
  public static int getDisplayPixelWidth(Context context) {
    Display display = ((WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  /**
   * Maps an emoji image file name, extension included, to a bundled drawable. Any other name
   * returns -1, which callers must check before using it as a resource id. A null name throws
   * NullPointerException in the switch.
   */
  public static int getDrawableByName(String name) {

    int resourceId = -1;
    switch (name) {
      case "+1.png":
        resourceId = R.drawable.os_thumbs_up;
        break;

      case "-1.png":
        resourceId = R.drawable.os_thumbs_down;
        break;
      case "smile.png":
        resourceId = R.drawable.smile;
        break;

      case "cold_sweat.png":
        resourceId = R.drawable.cold_sweat;
        break;

      case "anguished.png":
        resourceId = R.drawable.anguished;
        break;
      case "scream.png":
        resourceId = R.drawable.scream;
        break;
      case "cry.png":
        resourceId = R.drawable.cry;
        break;
      case "laughing.png":
        resourceId = R.drawable.laughing;
        break;
      case "neutral_face.png":
        resourceId = R.drawable.neutral_face;
        break;
      case "smiley.png":
        resourceId = R.drawable.smiley;
        break;
      case "joy.png":
        resourceId = R.drawable.joy;
        break;
      case "astonished.png":
        resourceId = R.drawable.astonished;
        break;

      case "angry.png":
        resourceId = R.drawable.angry;
        break;
      case "stuck_out_tongue_closed_eyes.png":
        resourceId = R.drawable.stuck_out_tongue_closed_eyes;
        break;
      case "stuck_out_tongue.png":
        resourceId = R.drawable.stuck_out_tongue;
        break;
      case "blush.png":
        resourceId = R.drawable.blush;
        break;
      case "relaxed.png":
        resourceId = R.drawable.relaxed;
        break;
      case "stuck_out_tongue_winking_eye.png":
        resourceId = R.drawable.stuck_out_tongue_winking_eye;
        break;
      case "satisfied.png":
        resourceId = R.drawable.satisfied;
        break;
      case "beer.png":
        resourceId = R.drawable.beer;
        break;
      case "sleeping.png":
        resourceId = R.drawable.sleeping;
        break;
      case "beers.png":
        resourceId = R.drawable.beers;
        break;
      case "smirk.png":
        resourceId = R.drawable.smirk;
        break;
    }
    return resourceId;

  }

  /**
   * Gives the display name of a drive folder. Special folders are recognised by name ("My Drive",
   * "Network Drive") or by id, compared ignoring case; every other folder keeps folder.name.
   */
  public static String getFolderName(AdvancedDocument folder, Context mContext) {
    // isDutch is true when the stored "user_locale" setting, which defaults to
    // R.string.default_lang, is "nl" in any case.
    boolean isDutch = SettingPreferencesUtility.INSTANCE.get(mContext).getString("user_locale", mContext.getString(R.string.default_lang)).equalsIgnoreCase("nl");
    // For team-type folders the singular entity name is followed by the files word. In Dutch that
    // word is lower-cased and joined without a space, with "s" inserted for GROUP, so "Project"
    // and "Bestanden" give "Projectbestanden". Other languages go through
    // UiHelper.appendStringResource with a builder that starts with a space.
    if (folder.name.equalsIgnoreCase("My Drive"))
      return mContext.getString(R.string.str_my_drive);
    else if (folder.id.equalsIgnoreCase("PROJECT"))
      return ConfigurationCache.ProjectSingularName + (isDutch ? "" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("GROUP"))
      return ConfigurationCache.GroupSingularName + (isDutch ? "s" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("OPPORTUNITY"))
      return mContext.getString(R.string.str_files).toLowerCase();
    else if (folder.id.equalsIgnoreCase("DEPARTMENT"))
      return ConfigurationCache.DepartmentSingularName + (isDutch ? "" + mContext.getString(R.string.str_files).toLowerCase() : UiHelper.appendStringResource(mContext, R.string.str_files, new StringBuilder(" ")));
    else if (folder.id.equalsIgnoreCase("RECENT"))
      return mContext.getString(R.string.str_recent_drive);
    else if (folder.id.equalsIgnoreCase("SHARED"))
      return mContext.getString(R.string.str_share_drive);
    else if (folder.name.equalsIgnoreCase("Network Drive"))
      return mContext.getString(R.string.str_network_drive);
    else if (folder.id.equalsIgnoreCase("PINNED"))
      return mContext.getString(R.string.unwatch);
    else if (folder.id.equalsIgnoreCase("REPORTS_FOLDER_NAME"))
      return mContext.getString(R.string.str_report_drive);
    else
      return folder.name;
  }

  /**
   * Returns the transparent header button selector for app type 6 and the custom action button
   * selector otherwise.
   */
  public static int getHeaderBarSelector() {

    if (EngageApp.getAppType() == 6)
      return R.drawable.header_button_transparent;
    else
      return R.drawable.custom_header_action_btn;


  }

  /**
   * Converts "rgb(r, g, b)" to lower-case "#rrggbb"; for example, "rgb(255, 0, 10)" gives
   * "#ff000a". Input that does not split into exactly three pieces gives "", and a piece that is
   * not an integer lands in the catch.
   */
  public static String getHexColorValueFromRGB(String rgb) {
    String hexColor = "";
    // Only "rgb" and the brackets are removed, so "rgba(1,2,3,0.5)" becomes "a1,2,3,0.5", splits
    // into four pieces and returns "".
    String[] components = rgb.replace("rgb", "").replace("(", "").replace(")", "").split(",");
    try {
      if (components.length == 3) {
        int red = Integer.parseInt(components[0].trim());
        int green = Integer.parseInt(components[1].trim());
        int blue = Integer.parseInt(components[2].trim());
        // %02x only pads and does not clamp, so a component of 300 writes three digits ("12c").
        hexColor = String.format("#%02x%02x%02x", red, green, blue);
      }
      return hexColor;
    } catch (Exception e) {
      // fall back to the default color on malformed input
      return "#318019";
    }
  }

  /**
   * Full localized category names map to the small icons, and the one-letter codes I, U, F and R
   * map to the large ones, all matched ignoring case. Anything else returns null.
   */
  public static Drawable getImageForBookmarkCategory(Context context, String category) {
    Resources resources = context.getResources();
    if (category.equalsIgnoreCase(resources.getString(R.string.str_important)))
      return ContextCompat.getDrawable(context, R.drawable.important_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_urgent)))
      return ContextCompat.getDrawable(context, R.drawable.urgent_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_follow_up)))
      return ContextCompat.getDrawable(context, R.drawable.follow_up_small);
    else if (category.equalsIgnoreCase(resources.getString(R.string.str_remember)))
      return ContextCompat.getDrawable(context, R.drawable.read_it_later_small);
    else if (category.equalsIgnoreCase("I"))
      return ContextCompat.getDrawable(context, R.drawable.important);
    else if (category.equalsIgnoreCase("U"))
      return ContextCompat.getDrawable(context, R.drawable.urgent);
    else if (category.equalsIgnoreCase("F"))
      return ContextCompat.getDrawable(context, R.drawable.follow_up);
    else if (category.equalsIgnoreCase("R"))
      return ContextCompat.getDrawable(context, R.drawable.read_it_later);
    else
      return null;
  }

    /**
     * Extracts the learn_datarow_id from a learn content deep-link URL.
     * Decodes the last path segment from base64 and reads the learn_datarow_id parameter.
     * URLs with a query string yield an empty result.
     *
     * @param url the full learn deep-link URL
     * @return the entry ID string, or empty string if not found or on error
     */
    public static String getLearnsEntryIdfromUrl(String url){
        String entryId = "";
        try {
            // A URL carrying a query string is not parsed at all and yields "".
            if(!url.contains("?")) {
                // Only the last path segment is kept, so a URL ending in '/' leaves an empty
                // segment and "" is returned.
                url = url.substring(url.lastIndexOf("/")+1);
                if(!url.isEmpty()){
                    // The segment is base64-decoded. A decoded text of "learn_datarow_id=77" has
                    // no '&' and yields "77", the part after the last '=';
                    // "a=1&learn_datarow_id=77" goes through the parameter map instead. A null URL
                    // or a decoding failure falls into the empty catch and returns "".
                    String query=Utility.getBase64DecodedString(url);
                    if(query.contains("learn_datarow_id")){
                        if(query.contains("&")){
                            HashMap<String, String> params=Utility.getParameterFromString(query, "&", "=");
                            if(params.containsKey("learn_datarow_id"))
                                entryId=params.get("learn_datarow_id");
                        }else{
                            entryId=query.substring(query.lastIndexOf("=") + 1);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return entryId;
    }

    /**
     * Returns the longest string from an array of strings.
     *
     * @param cs array of strings to examine
     * @return the string with the maximum character length
     */
    public static String getLongestString(String[] cs){
        // Keeps the first string of the greatest length, so ties go to the earliest element. The
        // array must hold at least one element and no nulls, otherwise cs[0] or length() throws.
        int maxLength=0;
        int longestStringIndex=0;
        maxLength=cs[0].length();
        for(int i=1;i<cs.length;i++){
            if(cs[i].length()>maxLength){
                maxLength=cs[i].length();
                longestStringIndex=i;
            }
        }
        return cs[longestStringIndex];
    }

    /**
     * Filters out the answer-like and comment-like option IDs from a list of "more options" IDs.
     *
     * @param optionIds original list of option resource IDs
     * @return filtered list with Like-type options removed
     */
    public static <T> ArrayList<T> getMoreOptionsList(ArrayList<T> optionIds) {
        // Copies every element except those equal to the boxed ids of str_answer_like or
        // str_comment_like, keeping the order. Elements of any other type never match and are
        // always kept.
        ArrayList<T> moreOptionsIds = new ArrayList<>();
        for (int i = 0; i < optionIds.size(); i++)
        {
            if(!Integer.valueOf(R.string.str_answer_like).equals(optionIds.get(i)) && !Integer.valueOf(R.string.str_comment_like).equals(optionIds.get(i)))
            {
                moreOptionsIds.add(optionIds.get(i));
            }
        }
        return moreOptionsIds;
    }

    /**
     * Returns the next color in the rotating palette (cycles 0 to 9).
     *
     * @return color resource ID from the backgroundColorIds palette
     */
    public static int getNextColor() {
        // Returns backgroundColorIds entries in turn and advances the shared cursor. With the
        // cursor at 9 it returns bg_color10 and moves to 10; the next call resets to 0 and returns
        // bg_color1.
        int default_text_color;
        try {
            if( colorCursor > (backgroundColorIds.length -1) || colorCursor >= backgroundColorIds.length) {
                colorCursor = 0;
            }
            default_text_color = backgroundColorIds[colorCursor++];
        } catch (Exception e) {
            // A negative cursor makes the array read throw, and this catch restarts the cycle from
            // index 0.
            colorCursor = 0;
            default_text_color = backgroundColorIds[colorCursor++];
        }
        return default_text_color;
    }

    /**
     * Returns the next color index for company page cards, cycling through 1 to 13.
     *
     * @return the next color index for company page cards
     */
    public static int getNextCompanyPageColor() {
        // Starting from -1, the first call returns 0 and later calls return 1 to 13. The call
        // after 13 wraps back to 1, because the reset to 0 is followed by the increment.
        try {
            if(companyPageColorIndex > 13 || companyPageColorIndex >= 13) {
                companyPageColorIndex = 0;
            }
            companyPageColorIndex++;
        } catch (Exception e) {
            companyPageColorIndex = 1;
        }

        return companyPageColorIndex;
    }

    /**
     * Returns the drawable resource ID for the presence status icon of the given user.
     * Reads the presence byte and string stored in the EngageUser object.
     * Icons: dnd_icon=DND, online_icon/onmobile_bullet=Online, idle_icon=Idle, offline_bullet=Offline.
     *
     * @param user EngageUser object containing presence data; null defaults to offline icon
     * @return drawable resource ID for presence icon
     */
    public static int getPresenceStatusIcon(EngageUser user){
        // A null user gets the offline bullet instead of throwing.
        if(user == null){
            return R.drawable.offline_bullet;
        }

        byte presence = user.presence;
        String presenceStr = user.presenceStr;

        // Presence 3 gives the online icon, or the mobile bullet when presenceStr is "On mobile"
        // or "Online on mobile" in any case; presenceStr must not be null for such a user.
        // Presence 6 gives the idle icon, 4 the do-not-disturb icon, and any other code the
        // offline bullet.
        if (presence == 3) {
            if(presenceStr.length()!=0) {
                // Check to display mobile icon
                if(presenceStr.equalsIgnoreCase("On mobile") || presenceStr.equalsIgnoreCase("Online on mobile"))
                    return R.drawable.onmobile_bullet;
            }
            return R.drawable.online_icon;
        }
        if (presence == 6) {
            return R.drawable.idle_icon;
        }
        if (presence == 4) {
            return R.drawable.dnd_icon;
        }
        if (presence == 4) {
            return R.drawable.dnd_icon;
        }

        return R.drawable.offline_bullet;
    }

    /**
     * Builds and returns a dialog showing a user's profile image.
     * Uses Facebook Fresco for image loading with a default placeholder drawable.
     *
     * @param context activity context for inflating the dialog layout and resolving resources
     * @param user    EngageUser whose profile image will be displayed
     * @return configured AppCompatDialog (not yet shown)
     */
    public static AppCompatDialog getProfilePicDialog(Activity context, EngageUser user) {
        // Builds the dialog with the no-background style and returns it without showing it.
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.nobackgroudDialog);
        appCompatDialog.setContentView(R.layout.colleague_profile_img_dialog);
        SimpleDraweeView simpleDraweeView = appCompatDialog.findViewById(R.id.profile_img);

        // The placeholder is a default drawable for the user from
        // Cache.getDefaultDrawableFromUserName, sized from 250 through Utility.convertSizeInDP. It
        // shows while the real image loads or when there is none.
        int heightWidth = Utility.convertSizeInDP(context, 250);
        Drawable drawable = Cache.getDefaultDrawableFromUserName(context,user,heightWidth);
        simpleDraweeView.getHierarchy().setPlaceholderImage(drawable);

        // Only a user who lacks the default photo and has an image URL gets a remote image, passed
        // through UiHelper.setReplacedImageUri with " " and "%20". Otherwise the view gets
        // Uri.EMPTY and the placeholder stays.
        if (!user.hasDefaultPhoto && user.imageUrl != null) {
            String url = user.imageUrl;
            UiHelper.setReplacedImageUri(url, " ", "%20", simpleDraweeView);
        } else {
            ((SimpleDraweeView) appCompatDialog.findViewById(R.id.profile_img)).setImageURI(Uri.EMPTY);
        }
        return appCompatDialog;
    }

    /**
     * Parses and formats a question string into a spanned CharSequence for display.
     * Handles translation toggle, rich-text HTML conversion, mandatory field
     * indicator, and link detection.
     *
     * @param questionPos position of the question (not used in the text)
     * @param questionsModel the question model containing original and translated question text
     * @return formatted CharSequence ready to be set into a TextView
     */
    public static CharSequence getQuestionTextWithPosition(int questionPos, QuestionsModel questionsModel) {
        String sQuestionText;

        Html.ImageGetter imgGetter = null;
        Html.TagHandler htmlTagHandler;
        // Html.sContext is a static field set from the current base activity before parsing. This
        // line throws if BaseActivity.baseIntsance is null.
        Html.sContext = BaseActivity.baseIntsance.get();
        htmlTagHandler = new AreTagHandler();
        sQuestionText = questionsModel.questinName;
        sQuestionText = Utility.decodeTags(sQuestionText);
        // The translated question replaces the original only when the model is showing translation
        // and ConfigurationCache.googleTranslationEnabled is on. Both texts go through
        // Utility.decodeTags.
        if (questionsModel.isShowingTranslatedText && ConfigurationCache.googleTranslationEnabled) {
            sQuestionText = questionsModel.translatedQuestionName;
            sQuestionText = Utility.decodeTags(sQuestionText);
        }
        // One wrapping paragraph is removed so the asterisk appended below follows the text
        // instead of a closed paragraph; for example, "<p>Name?</p>" becomes "Name?". Text that
        // does not start exactly with "<p>" keeps its tags.
        if(sQuestionText.startsWith("<p>")){
            sQuestionText = sQuestionText.replaceFirst("<p>", "");
            int lastP = sQuestionText.lastIndexOf("</p>");
            if (lastP != (-1)) {
                sQuestionText = sQuestionText.substring(0, lastP);
            }
        }

        // A mandatory question gets a space and a red asterisk, so "Name?" becomes "Name? <font
        // color='#FF0000'>*</font>"; an optional one gets only the trailing space.
        String sPositionWithQuestions = CalendarUtils.concatStrings(sQuestionText , " ").append(questionsModel.isMandatory ? "<font color='#FF0000'>*</font>" : "").toString();
        // The text is parsed with the AreTagHandler and no image getter. Links are then added
        // through Utility.linkifyHtml with KUtility's all-link flag, and trailing blank lines are
        // passed through Html.noTrailingwhiteLines.
        Spanned spannedString = Html.fromHtml(sPositionWithQuestions, 0x1, imgGetter, htmlTagHandler);
        CharSequence spannedString1 = Html.noTrailingwhiteLines(Utility.linkifyHtml(spannedString, KUtility.INSTANCE.getAllLinkFlag()));
        return spannedString1;
    }

    /**
     * Creates a StateListDrawable with different tinted drawables for each UI state.
     * States: pressed/focused, selected, checked, unchecked, normal, disabled.
     * Pass -1 for states that should be left out.
     *
     * @param ctx            context for resolving drawable resources
     * @param resource       array of 6 drawable resource IDs per state
     * @param colorResource  array of 6 color values applied as tint per state
     * @return configured StateListDrawable ready to use as background or foreground
     */
    public static StateListDrawable getStateListDrawable(Context ctx, int[] resource, int[] colorResource) {
        // Builds a StateListDrawable from six optional slots: 0 pressed and focused, 1 selected, 2
        // checked, 3 unchecked, 4 the default with no state, 5 disabled. Both arrays must have six
        // entries. A slot set to -1 is skipped and its colour is never read.
        StateListDrawable states = new StateListDrawable();
        Drawable drawable;
        // StateListDrawable picks the first entry whose states match, so the order of these blocks
        // sets the priority; moving a block changes which drawable shows when several states
        // apply.
        if(resource[0]!= -1) {

            // mutate() gives this drawable its own state, so the colour filter does not spread to
            // other users of the same resource.
            drawable = ctx.getResources().getDrawable(
                    resource[0]).mutate();
            // SRC_IN keeps the drawable's shape and replaces its colour with the slot's colour,
            // which must be a colour value, not a resource id.
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[0], PorterDuff.Mode.SRC_IN));

            states.addState(new int[] { android.R.attr.state_pressed },
                    drawable);
            states.addState(new int[] { android.R.attr.state_focused }, drawable);
        }

        if(resource[1]!= -1) {
            drawable = ctx.getResources().getDrawable(resource[1]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[1], PorterDuff.Mode.SRC_IN));

            states.addState(new int[] { android.R.attr.state_selected },
                    drawable);
        }
        if(resource[2]!= -1) {

            drawable = ctx.getResources().getDrawable(resource[2]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[2], PorterDuff.Mode.SRC_IN));
            states.addState(new int[] { android.R.attr.state_checked }, drawable);
        }

        if(resource[3]!= -1) {
            drawable = ctx.getResources().getDrawable(resource[3]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[3], PorterDuff.Mode.SRC_IN));

            states.addState(new int[] { -android.R.attr.state_checked }, drawable);
        }

        if(resource[4]!= -1) {
            drawable = ctx.getResources().getDrawable(resource[4]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[4], PorterDuff.Mode.SRC_IN));

            states.addState(new int[] {}, drawable);
        }

        if(resource[5]!= -1) {

            drawable = ctx.getResources().getDrawable(resource[5]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[5], PorterDuff.Mode.SRC_IN));

            states.addState(new int[] { -android.R.attr.state_enabled }, drawable);
        }

        return states;
    }

    /**
     * Returns the appropriate text color for a given user presence status.
     * Currently returns the default header bar title text color for all presence states.
     *
     * @param context     activity context for resolving color resources
     * @param user_status human-readable status string
     * @param presence    presence byte code
     * @return color resource value for the text
     */
    public static int getTextColorForUserPresence(Context context, String user_status, byte presence) {
        return context.getResources().getColor(R.color.header_bar_title_txt_color);
    }

    /**
     * Converts the rich-text Editable (with MentionSpans) in the compose field into a plain-text
     * string. Mention spans are replaced with their hashtag text or mention names, and the
     * result is trimmed.
     *
     * @param editableMsg the Editable from the compose EditText containing MentionSpans
     * @return plain-text message string with mention names in place of span objects
     */
    public static String getTextFromSpan(Editable editableMsg) {
        // The editable is also stored in the shared Cache.editableMsg, where it remains after this
        // call.
        Cache.editableMsg = editableMsg;
        // Replacements are made on a MentionsEditable built from the editable. The spans are taken
        // from editableMsg, but their positions are read from the builder at each step, so they
        // reflect replacements already made.
        SpannableStringBuilder ssb = new MentionsEditable(editableMsg);
        MentionSpan[] spans = editableMsg.getSpans(0, editableMsg.length(), MentionSpan.class);
        String editTxt = "";
        if (spans != null && spans.length > 0) {
            // Each span's text becomes the mention text plus a space: a hashtag's primary text, a
            // user's userMentionName or a team's teamMention. For example, "Hi Ann" with a user
            // span over "Ann" whose userMentionName is "ann_lee" becomes "Hi ann_lee ", which is
            // then trimmed.
            for(int i = spans.length -1; i >= 0; i--) {
                MentionSpan span = spans[i];
                if(span.getMention() instanceof HashtagModel){
                    HashtagModel hashtagName = (HashtagModel)span.getMention();
                    ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), hashtagName.getPrimaryText() + " ");
                }else{
                    if(span.getMention() instanceof EngageUser){
                        EngageUser userName = (EngageUser)span.getMention();
                        ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), userName.userMentionName + " ");
                    } else {
                        // Any mention that is neither a HashtagModel nor an EngageUser is cast to
                        // Project, so any other type fails with ClassCastException.
                        Project projectModel = (Project)span.getMention();
                        ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), projectModel.teamMention + " ");
                    }
                }
            } // for
            editTxt = ssb.toString();
        } else {
            editTxt = editableMsg.toString();
        }
        // The result is trimmed, so the space added after a trailing mention does not survive.
        return editTxt!=null?editTxt.trim():editTxt;
    }

    /**
     * Extracts the tracker_datarow_id from a tracker content deep-link URL.
     * URLs that contain a tracker_view_id parameter yield an empty result.
     *
     * @param url the full tracker deep-link URL
     * @return the tracker entry ID string, or empty string if not found
     */
    public static String getTrackerEntryIdfromUrl(String url){
        String entryId = "";
        try {
            // Any URL with a tracker_view_id parameter yields "" and is not decoded.
            if(!url.contains("tracker_view_id=")) {
                // Unlike getLearnsEntryIdfromUrl, this accepts a query string: everything from the
                // last '?' is cut off before the last path segment is taken.
                if(url.contains("?")) {
                    url = url.substring(0,url.lastIndexOf("?"));
                }
                url = url.substring(url.lastIndexOf("/")+1);
                if(!url.isEmpty()){
                    String query=Utility.getBase64DecodedString(url);
                    // Same parameter rules as the learn variant: with '&' the value comes from the
                    // parameter map, otherwise from the text after the last '='. Decoding errors
                    // and null URLs end in the empty catch and return "".
                    if(query.contains("tracker_datarow_id")){
                        if(query.contains("&")){
                            HashMap<String, String> params=Utility.getParameterFromString(query, "&", "=");
                            if(params.containsKey("tracker_datarow_id"))
                                entryId=params.get("tracker_datarow_id");
                        }else{
                            entryId=query.substring(query.lastIndexOf("=")+1);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return entryId;
    }

    /**
     * Returns the drawable resource ID for a chat status label string and optional EngageUser presence.
     * Accepts human-readable status strings like "Online", "Busy", "Do Not Disturb", "On mobile".
     *
     * @param strStatus presence status string
     * @param engageUser optional EngageUser object
     * @return drawable resource ID for the status indicator bullet icon
     */
    public static int getUserChatStatusDrawableId(String strStatus, EngageUser engageUser) {
        // Without a user, the status text alone decides, ignoring case. "Online" gives the online
        // icon, "Offline" the offline bullet, "Busy" and "Do Not Disturb" the do-not-disturb icon,
        // the two mobile texts the mobile bullet, and anything else the offline bullet. strStatus
        // must not be null.
        if(engageUser == null){
            if (strStatus.equalsIgnoreCase("Online")) {
                return R.drawable.online_icon;

            } else if (strStatus.equalsIgnoreCase("Offline")) {
                return R.drawable.offline_bullet;

            } else if (strStatus.equalsIgnoreCase("Busy")) {
                return R.drawable.dnd_icon;

            } else if (strStatus.equalsIgnoreCase("Do Not Disturb")) {
                return R.drawable.dnd_icon;

            }else{
                if(strStatus.length()!=0) {
                    // Check to display mobile icon
                    if(strStatus.equalsIgnoreCase("On mobile") || strStatus.equalsIgnoreCase("Online on mobile"))
                        return R.drawable.onmobile_bullet;
                }
                return R.drawable.offline_bullet;
            }
        }

        byte presence = engageUser.presence;
        String presenceStr = engageUser.presenceStr;

        // With a user, presenceStr matters only for the mobile check under presence 3; the
        // presence codes map to icons as in getPresenceStatusIcon.
        if (presence == 3) {
            if(presenceStr.length()!=0) {
                // Check to display mobile icon
                if(presenceStr.equalsIgnoreCase("On mobile") || presenceStr.equalsIgnoreCase("Online on mobile"))
                    return R.drawable.onmobile_bullet;
            }
            return R.drawable.online_icon;
        }
        if (presence == 6) {
            return R.drawable.idle_icon;
        }
        if (presence == 4) {
            if (presenceStr.equalsIgnoreCase("Do Not Disturb")) {
                return R.drawable.dnd_icon;
            } else {
                return R.drawable.dnd_icon;
            }
        }

        return R.drawable.offline_bullet;
    }

    /**
     * Builds a human-readable vote summary string for a poll feed.
     * Returns "OptionA, +2" for more than one vote, or the single option name for one vote.
     *
     * @param model   the Feed containing poll options and the current user's vote indices
     * @param isForMe true to always use the full first option; false shortens it when there are five or more votes
     * @return formatted vote summary string
     */
    public static String getVoteLabel(Feed model, boolean isForMe) {
        // Turns the user's poll votes into a label, starting from model.yourVote split on ','.
        Vector<String> likesList = Utility.decodeString(model.yourVote, ",");

        ArrayList<String> yourVotesList = new ArrayList<>();
        try{
            // When pollChoiceDetails is non-empty, the vote entries are used as labels directly.
            // Otherwise each entry is an index into pollOptionsList and indexes past its end are
            // skipped. With yourVote "0,2" and options Red, Green, Blue the labels are Red and
            // Blue, giving "Red, +1".
            if (!model.pollChoiceDetails.isEmpty()) {
                yourVotesList.addAll(likesList);
            } else {
                // A non-numeric entry throws inside the loop, and the catch below then keeps only
                // the labels collected before it.
                for (int i = 0; i < likesList.size(); i++) {
                    int textId = Integer.parseInt("" + likesList.get(i));
                    if (model.pollOptionsList.size()> textId)
                        yourVotesList.add(model.pollOptionsList.get(textId));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // No votes gives "", and one vote gives its label alone.
        if (yourVotesList.size() != 0) {
            if (yourVotesList.size() == 1) {
                return yourVotesList.get(0);
            } else {
                if(isForMe)
                {
                    return yourVotesList.get(0)+", +"+( yourVotesList.size()-1);
                }
                else
                {
                    // For other users with five or more votes, a first label longer than six
                    // characters is cut to five characters plus "..." and joined with " , +". For
                    // example, "Orange juice" with five votes gives "Orang... , +4". A label of
                    // exactly six characters is kept whole.
                    if(yourVotesList.size()>=5){
                        return CalendarUtils.concatStrings( yourVotesList.get(0).length()>6? (yourVotesList.get(0).substring(0,5)+"...") : yourVotesList.get(0) , " , +").append((yourVotesList.size() - 1)).toString();
                    }else{
                        return yourVotesList.get(0)+", +"+( yourVotesList.size()-1);
                    }
                }
            }
        }else{
            return "";
        }
    }

    /**
     * Shows the flag-content dialog for a comment, with reason options,
     * an optional comment field, and a Submit button.
     *
     * @param context      activity context for showing the dialog
     * @param id           ID of the item being flagged
     * @param comment      comment being flagged
     * @param contentId    content ID passed on with the flag
     * @param listener     callback triggered after flagging is completed
     */
    public static void handleFlagThisContent(Context context, String id, Comment comment, String contentId,
                                             ICacheModifiedListener listener) {
        // Builds and shows the flag dialog for a comment. The Submit button's
        // FlagContentSubmitClickListener gets the radio group and the note field along with id,
        // comment, contentId and the listener.
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, context.getString(R.string.str_flag_content));
        appCompatDialog.setContentView(R.layout.flag_this_feed_layout);

        RadioGroup group = appCompatDialog.findViewById(R.id.radio_group);
        AppCompatEditText ed_comment = appCompatDialog.findViewById(R.id.ed_comment);
        TextView count = appCompatDialog.findViewById(R.id.count_text_view);

        appCompatDialog.setCanceledOnTouchOutside(true);
        // Cancel goes to a DialogClickListener built with code 8, while the feed variant below
        // uses a DialogClickHandler built with 3.
        appCompatDialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogClickListener(appCompatDialog, 8));
        appCompatDialog.findViewById(R.id.submit_btn).setOnClickListener(
                new FlagContentSubmitClickListener(appCompatDialog, context, id, listener, comment, contentId, ed_comment, group));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        ((AppCompatButton)appCompatDialog.findViewById(R.id.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(R.id.cancel_btn)).setTextColor(color);
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(R.id.inappropriate));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(R.id.againstPolicy));

        // Restricted users get no note section, and the emoji filter, focus listener, tint and
        // counter watcher are not attached for them.
        if(Utility.isRestrictedUser()){
            appCompatDialog.findViewById(R.id.flagCommentSection).setVisibility(View.GONE);
        }else{
            appCompatDialog.findViewById(R.id.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(ed_comment);

            ed_comment.setOnFocusChangeListener(new EditTextFocusListener(ed_comment, 3));

            ed_comment.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.theme_color), PorterDuff.Mode.SRC_IN));

            ed_comment.setHorizontallyScrolling(false);
            ed_comment.setMaxLines(Integer.MAX_VALUE);
            ed_comment.setOnEditorActionListener(new DialogEditorActionHandler(appCompatDialog, 3));
            // The counter view is handed to FlagContentTextWatcher, which is attached to the note
            // field.
            ed_comment.addTextChangedListener(new FlagContentTextWatcher(count, context));
        }
        appCompatDialog.show();
    }

    /**
     * Shows the flag-content dialog for a feed item, with reason options,
     * an optional comment field, and a Submit button.
     *
     * @param context      activity context for showing the dialog
     * @param feedId       ID of the feed to flag
     * @param contentId    content type identifier string
     * @param listener     callback triggered after flagging is completed
     * @param messageTitle not used here
     */
    public static void handleFlagThisFeed(Context context, String feedId, String contentId, ICacheModifiedListener listener, String messageTitle) {
        // Feed counterpart of handleFlagThisContent. The note field's editor action also gets a
        // FlagFeedEditorActionListener built with the same arguments as the Submit button's
        // listener.
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, context.getString(R.string.str_flag_content));
        appCompatDialog.setContentView(R.layout.flag_this_feed_layout);

        RadioGroup group = appCompatDialog.findViewById(R.id.radio_group);
        AppCompatEditText ed_comment = appCompatDialog.findViewById(R.id.ed_comment);
        TextView count = appCompatDialog.findViewById(R.id.count_text_view);

        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogClickHandler(appCompatDialog, 3));
        appCompatDialog.findViewById(R.id.submit_btn).setOnClickListener(
                new FlagFeedSubmitClickListener(appCompatDialog, context, feedId, contentId, listener, ed_comment, group));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        ((AppCompatButton)appCompatDialog.findViewById(R.id.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(R.id.cancel_btn)).setTextColor(color);
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(R.id.inappropriate));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(R.id.againstPolicy));

        if(Utility.isRestrictedUser()){
            appCompatDialog.findViewById(R.id.flagCommentSection).setVisibility(View.GONE);
        }else{
            appCompatDialog.findViewById(R.id.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(ed_comment);

            ed_comment.setOnFocusChangeListener(new EditTextFocusListener(ed_comment, 4));

            ed_comment.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.theme_color), PorterDuff.Mode.SRC_IN));

            ed_comment.setHorizontallyScrolling(false);
            ed_comment.setMaxLines(Integer.MAX_VALUE);
            ed_comment.setOnEditorActionListener(
                    new FlagFeedEditorActionListener(appCompatDialog, context, feedId, contentId, listener, ed_comment, group));
            ed_comment.addTextChangedListener(new FlagFeedTextWatcher(count, context));
        }
        appCompatDialog.show();
    }

    /**
     * Shows a dialog allowing the user to rename a document or folder.
     * Pre-populates the EditText with the current filename (without extension).
     *
     * @param context      activity context for showing the dialog
     * @param entryRowId   document/folder entry ID to rename
     * @param entryId      document file entry ID
     * @param listener     callback triggered after a successful rename
     * @param messageTitle not used here
     */
    public static void handleRenameDocument(Context context, String entryRowId, String entryId, ICacheModifiedListener listener, String messageTitle) {
        // The document is looked up in DocsCache.masterDocsList by entryId and must be present; a
        // missing entry throws NullPointerException when isFolder is read.
        AdvancedDocument advancedDocument = DocsCache.masterDocsList.get(entryId);
        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        final AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
        StringBuilder titleBuilder = new StringBuilder();
        // The title is "Rename" followed by folder or file. It is built once here for setTitle and
        // again below for setDialogTitleColor.
        UiHelper.appendStringResource(context, R.string.str_rename, titleBuilder, " ");
        appCompatDialog.setTitle(titleBuilder.append(context.getString(advancedDocument.isFolder? R.string.folder:R.string.file)).toString());
        appCompatDialog.setContentView(R.layout.flag_this_feed_layout);
        // The shared flag layout is reused with the radio group and counter hidden and the Submit
        // button relabelled Rename.
        appCompatDialog.findViewById(R.id.radio_group).setVisibility(View.GONE);
        TextInputLayout textInputLayout = appCompatDialog.findViewById(R.id.edCommentInputLayout);
        TextInputEditText ed_comment = appCompatDialog.findViewById(R.id.ed_comment);
        Utility.setEmojiFilter(ed_comment);
        appCompatDialog.findViewById(R.id.count_text_view).setVisibility(View.GONE);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogClickHandler(appCompatDialog, 4));
        ((AppCompatButton)appCompatDialog.findViewById(R.id.submit_btn)).setText(R.string.str_rename);

        appCompatDialog.findViewById(R.id.submit_btn).setOnClickListener(
                new RenameSubmitClickListener(ed_comment, advancedDocument, context, appCompatDialog, entryRowId, listener));
        Utility.setEmojiFilter(ed_comment);
        String fileName = advancedDocument.name;
        // The field is pre-filled with the name up to its last '.', so the extension is not
        // edited. "report.final.pdf" gives "report.final", "README" stays whole, and ".env" gives
        // an empty field.
        String name = fileName.substring(0, fileName.lastIndexOf(".") == -1 ? advancedDocument.name.length():advancedDocument.name.lastIndexOf("."));
        ed_comment.setText(name);
        ed_comment.setSelection(name.length());
        ed_comment.setOnFocusChangeListener(new SoftKeyboardFocusListener(ed_comment, 1));

        ed_comment.setHorizontallyScrolling(true);
        ed_comment.setMaxLines(Integer.MAX_VALUE);
        ed_comment.setHint("");
        // The keyboard action gets a RenameEditorActionListener built with the same arguments as
        // the Submit button's RenameSubmitClickListener.
        ed_comment.setOnEditorActionListener(
                new RenameEditorActionListener(ed_comment, advancedDocument, context, appCompatDialog, entryRowId, listener));
        int length = ed_comment.getText().length();
        ed_comment.setSelection(length);
        // The cursor is placed at the end of the pre-filled name, and the field takes focus before
        // the dialog is shown.
        ed_comment.requestFocus();
        ((AppCompatButton)appCompatDialog.findViewById(R.id.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(R.id.cancel_btn)).setTextColor(color);
        StringBuilder colorTitleBuilder = new StringBuilder();
        UiHelper.appendStringResource(context, R.string.str_rename, colorTitleBuilder, " ");
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, colorTitleBuilder.append(context.getString(advancedDocument.isFolder ?
                R.string.folder : R.string.file)).toString());
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(context, textInputLayout);
        appCompatDialog.show();
    }

	/**
	 * The team drawer's Settings row: opens the settings of the team the module belongs to (the
	 * group settings screen, answered with result 54) and gives the opened screen's name; "" when
	 * there is no team to open them for.
	 */
	public static String rhsPopMenuItemClick(Activity activity, int drawerIndex, String moduleLabel, Project project, android.widget.TabHost tabHost) {
		if (activity == null || project == null || project.id == null) {
			return "";
		}
		Intent intent = new Intent();
		// The screen is named by a string, so it is resolved only when started. A renamed class
		// shows up as ActivityNotFoundException at runtime, not as a compile error.
		intent.setClassName(activity, "com.ms.engage.ui.MAGroupSettingsScreen");
		intent.putExtra("projectId", project.id);
		intent.putExtra("fromProjectList", true);
		activity.startActivityForResult(intent, 54);
		// The component is the one set just above, so on this path the method returns
		// "com.ms.engage.ui.MAGroupSettingsScreen".
		return intent.getComponent().getClassName();
	}

	/** Paints the views in the theme's colour. */
	public static void setBackgroundColor(Context context, View[] views) {
		// The theme colour is read once and applied to every view; a null array throws.
		int color = MAThemeUtil.INSTANCE.getThemeColor(context);
		for (View view : views) {
			MAThemeUtil.INSTANCE.setViewBackgroundColor(view, color);
		}
	}

	/**
	 * isDestroyed() needs API 17 or later, and a null activity throws NullPointerException.
	 */
	public static boolean isActivityAlive(Activity activity)
	{
		return !activity.isFinishing() && !activity.isDestroyed();
	}
	
		
	public static void handleRenamePost(Context context, String feedID,
	                                    final Post sticker,
	                                    final ICacheModifiedListener cacheListener) {
		
		// Builds and shows a rename dialog for a post from the shared flag layout, pre-filled with
		// the post's current name.
		AppCompatDialog dialog = new AppCompatDialog(context,R.style.AppCompatAlertDialogStyle);
		StringBuilder title_comment = new StringBuilder();
		UiHelper.appendStringResourceWithSuffix(context, R.string.str_rename, title_comment, " ");
		title_comment.append(context.getString(R.string.str_wiki));
		// The title is the rename string with a suffix added by
		// UiHelper.appendStringResourceWithSuffix, followed by the wiki string.
		dialog.setTitle(title_comment.toString());

		dialog.setContentView(R.layout.flag_this_feed_layout);
		RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
		radioGroup.setVisibility(View.GONE);
		final AppCompatEditText comment_et = dialog.findViewById(R.id.ed_comment);
		Utility.setEmojiFilter(comment_et);

		dialog.findViewById(R.id.count_text_view).setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 1));
		((AppCompatButton) dialog.findViewById(R.id.submit_btn)).setText(R.string.str_rename);
		// Submit goes to DoneClickListener and the keyboard action below goes to
		// PeopleItemClickListener; both are built with the field, context, post, dialog, feedID
		// and cache listener.
		dialog.findViewById(R.id.submit_btn).setOnClickListener(new DoneClickListener(comment_et, context, sticker, dialog, feedID, cacheListener));

		Utility.setEmojiFilter(comment_et);
		String name = sticker.name;
		comment_et.setText(name);
		comment_et.setSelection(name.length());

		// On focus the underline is tinted with COLOR_FEED_TEXT forced to full alpha. OR-ing with
		// 0xFF000000 turns a value such as 0x333333 into the opaque 0xFF333333; with SRC_IN, a
		// zero alpha would make the underline invisible.
		comment_et.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus)
				comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(0xFF000000 | Constants.COLOR_FEED_TEXT, PorterDuff.Mode.SRC_IN));
		});
		comment_et.setHorizontallyScrolling(true);
		comment_et.setMaxLines(Integer.MAX_VALUE);
		String hintName = "";
		comment_et.setHint(hintName);
		comment_et.setOnEditorActionListener(new PeopleItemClickListener(comment_et, context, sticker, dialog, feedID, cacheListener));

		// The soft keyboard is requested visible for the dialog's window before the dialog is
		// shown, and the field takes focus after show() below.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		comment_et.requestFocus();
	}
	
	public static void handleReportUserProfile(final Activity context, final String iD)
	{
		// Builds and shows the report-user dialog, which offers only the optional note; the radio
		// group and counter are hidden.
		AppCompatDialog dialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
		MAThemeUtil.INSTANCE.setDialogTitleColor(dialog,context.getString(R.string.str_report_user));
		dialog.setContentView(R.layout.flag_this_feed_layout);
		RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
		AppCompatEditText comment_et = dialog.findViewById(R.id.ed_comment);
		dialog.findViewById(R.id.count_text_view).setVisibility(View.GONE);
		radioGroup.setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogActionClickListener(dialog,7));
		// Submit goes to a MediaDialogClickListener built with code 18 and the reported user's id.
		dialog.findViewById(R.id.submit_btn).setOnClickListener(new MediaDialogClickListener(
			context, 18, iD, dialog));

		int themeColor = MAThemeUtil.INSTANCE.getThemeColor(context);
		((AppCompatButton) dialog.findViewById(R.id.submit_btn)).setTextColor(themeColor);
		((AppCompatButton) dialog.findViewById(R.id.cancel_btn)).setTextColor(themeColor);

		// Restricted users get no note section, so they report without text.
		if(Utility.isRestrictedUser())
		{
			dialog.findViewById(R.id.flagCommentSection).setVisibility(View.GONE);
		}
		else
		{
			dialog.findViewById(R.id.flagCommentSection).setVisibility(View.VISIBLE);
			Utility.setEmojiFilter(comment_et);
			comment_et.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus)
				{
					comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.theme_color),PorterDuff.Mode.SRC_IN));
				}
			});
			// The underline is tinted once now and again each time the field gains focus.
			comment_et.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.theme_color),PorterDuff.Mode.SRC_IN));
			comment_et.setHorizontallyScrolling(false);
			comment_et.setMaxLines(Integer.MAX_VALUE);
			comment_et.setOnEditorActionListener(new ReportUserEditorActionListener(context,iD,dialog));	
		}
			dialog.show();
	}

	/**
	 * Finds the first activity able to handle emailIntent whose package name ends with ".gm" or
	 * whose lower-cased class name contains the marker string checked below, and points
	 * emailIntent at it. The intent passed in is changed in place when this returns true. A null
	 * PackageManager returns false.
	 */
	public static boolean isGmailClientExists(Intent emailIntent, PackageManager pm)
	{
		if(pm!= null)
		{
			// The query goes through MAMPackageManagement rather than through PackageManager
			// directly, with flags 0.
			List<ResolveInfo> emailAppList = MAMPackageManagement.queryIntentActivities(pm,emailIntent,0);

			for (ResolveInfo resolveInfo : emailAppList)
			{
				if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
				{
					emailIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Parses urlString as HTML and replaces each URLSpan with a CustomURLSpan for the same URL and
	 * range, in the given colour.
	 */
	public static Spannable makeCustomUrlSpans(String urlString, int color)
	{
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(KUtility.INSTANCE.fromHtml(urlString));
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : spans)
		{
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			// The old span is removed first, so only the coloured span remains on the range.
			spannable.removeSpan(span);
			spannable.setSpan(new CustomURLSpan(span.getURL(), color), start, end, 0);
		}
		return spannable;
	}

	public static void openAIHelperView(Activity activity)
	{
		// Integer.toHexString writes the full ARGB value, so an opaque colour such as 0xFF1497D5
		// is sent as "ff1497d5", with its alpha byte first.
		Intent aiHelperIntent = new Intent(activity, MAWebView.class);
		// Assistant page is themed with the app's colors passed as hex query parameters
		aiHelperIntent.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/mobile/ma_assistant/show?theme_color="
				+ Integer.toHexString(ContextCompat.getColor(activity, R.color.theme_color))
				+ "&nav_bar_color=" + Integer.toHexString(ContextCompat.getColor(activity, R.color.theme_color_dark))
				+ "&nav_bar_text_color=" + Integer.toHexString(ContextCompat.getColor(activity, R.color.header_bar_title_txt_color)));
		// An empty title and the fromAIHelper flag go to MAWebView along with the URL.
		aiHelperIntent.putExtra("title", "");
		aiHelperIntent.putExtra("fromAIHelper", true);
		activity.startActivity(aiHelperIntent);
	}

	/**
	 * Cuts at the first '?', so "a/b?x=1&y=2" gives "a/b". A URL with no '?' is returned as is,
	 * and null throws.
	 */
	public static String parseAdditionalInfoUrl(String url_final) {
		if (url_final.contains("?")) {
			int ind = url_final.indexOf("?");
			return url_final.substring(0, ind);
		}
		else {
			return url_final;
		}
	}


	//region Open WebView With the help of CustomTabs in case it fails then open BaseWebView
	@SuppressLint("UnspecifiedImmutableFlag")
	public static void openCustomTab(BaseActivity myNewBarActivity, String urlValFinal)
	{
		// Cache.isCustomTabOpen and the activity's isActivityPerformed are set before anything is
		// launched. On the fallback path, openWebView clears isCustomTabOpen again when it opens
		// its web view.
		Uri uri = Uri.parse(urlValFinal);
		Cache.isCustomTabOpen=true;
		myNewBarActivity.isActivityPerformed = true;
		Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValFinal));
		// The toolbar action button reopens the same URL through an ACTION_VIEW PendingIntent, and
		// the "get link" menu item sends a broadcast to CustomTabsBroadcastReceiver. Both
		// PendingIntents use request code 0 and take their flags from KUtility.
		PendingIntent pendingIntent = MAMPendingIntent.getActivity(myNewBarActivity, 0, actionIntent, KUtility.INSTANCE.getPendingIntentFlag());
		String menuTitile=myNewBarActivity.getString(R.string.str_get_link);
		Intent broadcastIntent = new Intent(myNewBarActivity, CustomTabsBroadcastReceiver.class);
		PendingIntent broadcastPendingIntent = MAMPendingIntent.getBroadcast(myNewBarActivity, 0, broadcastIntent, KUtility.INSTANCE.getChatMessagePendingIntentFlag());
		Bitmap icon = BitmapFactory.decodeResource(myNewBarActivity.getResources(), R.drawable.ic_web_white);

		// Both the toolbar and the secondary toolbar take the dark theme colour.
		CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
				.setToolbarColor(ContextCompat.getColor(myNewBarActivity, R.color.theme_color_dark))
				.setSecondaryToolbarColor(ContextCompat.getColor(myNewBarActivity, R.color.theme_color_dark))
				.build();

		try
		{
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
				.setShowTitle(true)
				.setStartAnimations(myNewBarActivity, R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
				.setExitAnimations(myNewBarActivity, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom)
				.setActionButton(icon, "description", pendingIntent, true)
				.addMenuItem(menuTitile,broadcastPendingIntent)
				.setDefaultColorSchemeParams(params)
				.build();
			customTabsIntent.launchUrl(myNewBarActivity, uri);
		}
		catch (Exception e)
		{
			// Any failure while building or launching the custom tab, such as having no handler
			// for it, falls back to openWebView with the same URL.
			openWebView(urlValFinal, myNewBarActivity);
		}
	}
	public static void openWebView(String urlValFinal, BaseActivity myNewBarActivity) {
		// Moodle links with a session id go to an external browser first
		if(urlValFinal.contains("/moodle") &&urlValFinal.contains("_felix_session_id")){
			try {
				// The URL is trimmed only here, before it goes to an external ACTION_VIEW
				// activity. If that launch throws, the in-app BaseWebView opens instead with the
				// untrimmed URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValFinal.trim()));
				myNewBarActivity.isActivityPerformed = true;
				myNewBarActivity.startActivity(browserIntent);
			} catch (Exception e) {
				Intent current = new Intent(myNewBarActivity, BaseWebView.class);
				current.putExtra("url", urlValFinal);
				current.putExtra("headertitle", "");
				current.putExtra("showHeaderBar", true);
				current.putExtra("fromFallBack", true);
				myNewBarActivity.isActivityPerformed = true;
				myNewBarActivity.startActivity(current);
				Cache.isCustomTabOpen = false;
			}
		}else {
			// All other URLs open in BaseWebView with the header bar shown and fromFallBack set.
			// Cache.isCustomTabOpen is cleared because no custom tab is showing.
			Intent current = new Intent(myNewBarActivity, BaseWebView.class);
			current.putExtra("url", urlValFinal);
			current.putExtra("headertitle", "");
			current.putExtra("showHeaderBar", true);
			current.putExtra("fromFallBack", true);
			myNewBarActivity.isActivityPerformed = true;
			myNewBarActivity.startActivity(current);
			Cache.isCustomTabOpen = false;
		}
	}
	//endregion
	
	//region Open A story view in expanded mode
	
		public static void openShowMyStory(BaseActivity baseActivity, Feed sticker)
		{
			// Opens the story screen for a feed, passing pollLable1 as the name extra along with
			// the feed id.
			Intent current = new Intent(baseActivity, ShareStoriesActivity.class);
			current.putExtra("name", sticker.pollLable1);
			current.putExtra("feedId", sticker.id);
			baseActivity.isActivityPerformed = true;
			baseActivity.startActivity(current);
		}
	//endregion
	
		public static void openTrackerView(String oldtrackerUrl, BaseActivity myNewBarActivity) {
			String trackerId, trackerUrl, trackerEntryId ;

			// Legacy tracker data URLs are mapped to their mobile counterpart
			if(oldtrackerUrl.contains("/user/v2/tracker/data")){
				// For legacy URLs the entry id is read from the original URL, so an entry URL
				// opens TrackerEntryScreen and a plain tracker URL opens the details view.
				trackerUrl = oldtrackerUrl.replace("/user/v2/tracker/data","/mobile/v2/tracker/data");
				trackerEntryId = UiUtility.getTrackerEntryIdfromUrl(oldtrackerUrl);
			} else {
				trackerUrl = "";
				trackerEntryId = "";
			}

			// The tracker id comes from the "id" query parameter and stays "" when that parameter
			// is missing.
			trackerId = "";
			HashMap<String,String> parameterFromURL = Utility.getParameterFromURL(oldtrackerUrl);
			if (parameterFromURL.containsKey("id")) {
				trackerId = parameterFromURL.get("id") ;
			}

			if ( trackerUrl.isEmpty() && !trackerId.isEmpty() ) {
				// With no legacy mapping but a tracker id, a link is built from the base64 of the
				// id's bytes without padding or line breaks; for example, id "12" encodes to
				// "MTI", giving ".../mlink/tracker/MTI". With neither, the url extra stays "".
				String final_mobile_format_url = "https://" + Engage.domain + "." + Engage.url + "/mlink/tracker/" + Base64.encodeToString(trackerId.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
				String view_tracker_data_req = final_mobile_format_url ;
				trackerUrl = view_tracker_data_req;
			}

			// An entry id opens the entry screen, otherwise the tracker details view is shown.
			Class TargetClass = trackerEntryId.isEmpty() ? TrackerDetailsWebView.class : TrackerEntryScreen.class;
			Intent trackerIntent = new Intent(myNewBarActivity, TargetClass);
			trackerIntent.putExtra("url", trackerUrl);
			trackerIntent.putExtra("original_url",oldtrackerUrl);
			trackerIntent.putExtra("trackerId",trackerId);
			trackerIntent.putExtra("trackerEntryId",trackerEntryId);
			myNewBarActivity.isActivityPerformed = true;
			myNewBarActivity.startActivity(trackerIntent);
		}

	/**
	 * @param message			feed header message
	 * @return					message with line breaks replaced by spaces, wrapped in the feed text color
	 */
	public static String processFeedHeaderMessage(String message)
	{
		// Empty input comes back as is, without the colour wrapper, and null throws.
		if(message.isEmpty())
		{
			return message;
		}

		String message1 = message;
		// Newlines, "<br>" and "</br>" each become a space, so "a\nb<br>c" turns into "a b c"
		// inside the font tag. Only those exact, case-sensitive forms are replaced.
		if(message1.contains("\n")) {
			message1 =message1.replaceAll("\n"," ");
		}
		if(message1.contains("<br>")) {
			message1 =message1.replaceAll("<br>"," ");
		}
		if(message1.contains("</br>")) {
			message1 =message1.replaceAll("</br>"," ");
		}
		String msgColorFilterBegin = "<font color='" + Constants.COLOR_FEED_TEXT + "'>";
		String msgColorFilterEnd = "</font>";
		message1 = msgColorFilterBegin + message1 + msgColorFilterEnd;
		return message1;
	}

	public static String processFeedHeaderTitle(String name, String createdBy, String ownerName, String modifiedBy, String follow, String forTypeID, String forType, String lineName1)
	{
		// Builds a feed header as HTML in two parts: a poster part (the poster's link and, unless
		// there is a target, the posted word) followed by a part chosen by the follow code. The
		// words come from the app context held by EngageApp.baseAppIntsance.
		StringBuilder stringBuilder=new StringBuilder();
		Context context = EngageApp.baseAppIntsance.get();
		String in = Utility.getInString(context);
		String forString = context.getString(R.string.str_for);
		String resultHtml = "";
		String creatorName;
		// When the creator or the modifier is the signed-in user, Engage.myFullName replaces the
		// supplied name.
		if (createdBy != null && createdBy.trim().length()>0 && createdBy.equalsIgnoreCase(Engage.felixId)) {
			creatorName = Engage.myFullName;
		} else {
			creatorName = name;
		}
		String ownerDisplayName;
		if (modifiedBy != null && modifiedBy.trim().length()>0 && modifiedBy.equalsIgnoreCase(Engage.felixId)) {
			ownerDisplayName = Engage.myFullName;
		} else {
			ownerDisplayName = ownerName;
		}

		// Code "T": the task noun, then "in <forTypeID>" and "for <creator>" when those values are
		// non-blank.
		if (follow != null && follow.equals("T")) {
			resultHtml += "<font color='" + Constants.COLOR_BLACK + "'>"
				+ TaskCache.taskNameSingular + "</font> ";
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>"
					+ forTypeID + "</b></font> ";
			}
			if (creatorName != null && creatorName.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + forString + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>"
					+ creatorName + "</b></font> ";
			}

		} else if (follow != null && follow.equals("BL")) {
			// Code "BL": the owner link, forType in the feed colour and "in <forTypeID>". This
			// part is returned alone below, with no poster part.
			stringBuilder.append("<font color='" + Constants.COLOR_BLACK + "'>" + formatFromUser(modifiedBy,ownerDisplayName) + "</font>") ;

			stringBuilder.append(" <font color='" + Constants.COLOR_FEED_TEXT + "'>" + forType + "</font>");

			if (forTypeID != null && forTypeID.trim().length()>0) {
				stringBuilder.append(" <font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'>" + forTypeID + "</font>" ) ;
			}

			resultHtml = stringBuilder.toString() ;

		} else if (follow != null && (follow.equals("P") || follow.equals("G") || follow.equals("W")||follow.equals("C")||follow.equals("TR"))) {
			// Codes P, G, W, C and TR, and Q below, add only "in <forTypeID>" when it is
			// non-blank.
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
			}
		} else if (follow != null && follow.equals("Q")) {
			if (forTypeID != null && forTypeID.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
			}
		} else if (follow != null && (follow.equals("GM") || follow.equals("M") || follow.equals("V") || follow.equals("I")|| follow.equals("S"))) {

			resultHtml = "<font color='" + Constants.COLOR_BLACK + "'><b>" + ownerDisplayName + "</b></font> ";
			if (forType != null && forType.trim().length()>0) {
				resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + forType + "</font> ";

				if (follow.equals("S") || follow.equals("I")) {

					if (forTypeID != null&& forTypeID.trim().length()>0) {
						resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
					}
				}
			}
		} else if (lineName1.equals("GRP")) {
			// Reached only when follow is null or matches none of the codes above, in which case
			// lineName1 must be non-null.
			resultHtml += "<font color='" + Constants.COLOR_GREY + "'>" + in + "</font> <font color='" + Constants.COLOR_BLACK + "'><b>" + forTypeID + "</b></font> ";
		}

		// Codes I, S and BL return their part without the poster prefix.
		if(follow != null && (follow.equals("I") || follow.equals("S") || follow.equals("BL")))
		{
			return resultHtml;
		}

		String postedString;
		if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
			postedString = BaseActivity.baseIntsance.get().getString(R.string.str_posted) + " ";
		}
		else {
			postedString = "posted ";
		}

		// The "posted" word is left out when the post belongs to a target
		if (forTypeID != null && !forTypeID.trim().isEmpty())
		{
			postedString = "";
		}

		String topHtml;
		// Example: follow "P", forTypeID "Design", modifiedBy "7" (another user) and ownerName
		// "Ann" give the link "senderId/7-Ann" in the feed colour, an empty grey posted part, then
		// a grey "in" and a bold "Design".
		if (modifiedBy != null && modifiedBy.equals(Engage.felixId))
		{
			topHtml = "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(modifiedBy, Engage.myFullName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + postedString + "</font>";
		}
		else
		{
			topHtml = "<font color='" + Constants.COLOR_FEED_TEXT + "'>" + formatFromUser(modifiedBy, ownerDisplayName) + "</font> <font color='" + Constants.COLOR_GREY + "'>" + postedString + "</font>";
		}
		return topHtml+resultHtml;
	}

	/**
	 * Builds the "to <recipients>" header for a direct or app message, or "in <title>" when a
	 * title is given. feedObj must be a DirectMessage when appMessage is false and an AppMessage
	 * when it is true, or the cast fails.
	 */
	public static String processFeedHeaderTitleForDirectMessage(String fromPrefix,Feed feedObj,String title,boolean appMessage) {

		ArrayList<String> names = null;
		ArrayList<String> ids = null;

		StringBuilder builder = new StringBuilder();
		builder.append("<font color='"+Constants.COLOR_GREY+"'>");
		builder.append(EngageApp.baseAppIntsance.get().getString(R.string.str_to).toLowerCase());
		builder.append("</font>");
		builder.append(" ");
		builder.append("<font color='"+Constants.COLOR_BLACK+"'>");
		builder.append("<b>");

		if (appMessage == false) {
			names = ((DirectMessage) feedObj).toUserNameList;
			ids = ((DirectMessage) feedObj).toUserIDList;
		} else if (appMessage == true) {
			names = ((AppMessage) feedObj).toUserNameList;
			ids = ((AppMessage) feedObj).toUserIDList;
		}

		// The localized words come from the base activity when one is held; otherwise the English
		// defaults "Unknown", "and" and "more" are used.
		Context context = null;
		if(BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null){
			context = BaseActivity.baseIntsance.get();
		}

		String unKnownName = "Unknown";
		if(context != null){
			unKnownName = context.getString(R.string.unknown);
		}

		int unknownColleaguesCount = 0;

		String name = null;
		StringBuilder toNames = new StringBuilder();

		// With no name list, the names part is just the unknown word.
		if (names == null)
		{
			toNames.append(unKnownName);
		}
		else
		{
			int size = ids.size();

			if (size > 0)
			{
				// At most the first two recipients are named. A name that is missing or equals the
				// unknown word is looked up in MAColleaguesCache by id, and a recipient found
				// nowhere is counted in unknownColleaguesCount instead. names must have as many
				// entries as are read here.
				if(size > 2)
				{
					for(int i=0; i < 2; i++)
					{
						name = names.get(i);
						if (name != null  && !name.equalsIgnoreCase(unKnownName))
						{
							toNames.append(name).append(", ");
						}
						else
						{
							EngageUser colleague = MAColleaguesCache.getColleague(ids.get(i));
							if (colleague == null)
							{
								unknownColleaguesCount++;
							}
							else
							{
								toNames.append(colleague.name).append(", ");
							}
						}
					}
				}
				else
				{
					for(int i=0; i < size; i++)
					{
						name = names.get(i);
						if (name != null && !name.equalsIgnoreCase(unKnownName))
						{
							toNames.append(name).append(", ");
						}
						else
						{
							EngageUser colleague = MAColleaguesCache.getColleague(ids.get(i));
							if (colleague == null)
							{
								unknownColleaguesCount++;
							}
							else
							{
								toNames.append(colleague.name).append(", ");
							}
						}
					}
				}
			}
			else
			{
				toNames.append(unKnownName);
			}
		}

		String people = toNames.toString();

		// The trailing ", " is cut off at the last comma, so "Ann, Bob, " becomes "Ann, Bob".
		if(people.trim().length() > 0 && people.lastIndexOf(",") > -1) {
			people = people.substring(0, people.lastIndexOf(","));
		} 

		String andContext = "and";
		if(context != null){
			andContext = context.getString(R.string.str_and);
		}

		String moreContext = "more";
		if(context != null){
			moreContext = context.getString(R.string.str_more_lower);
		}

		if (ids != null)
		{
			// Suffix rules for n ids: one unknown out of one gives just the unknown word. With n =
			// 2, one unknown gives "<name> and 1 more" and two unknown give "<my name> and 1
			// more". With n > 2, "and n-2 more" follows two names, "and n-1 more" follows one
			// name, and two unknown give "<my name> and n-2 more". Four known recipients Ann, Bob
			// and two others give "Ann, Bob and 2 more".
			if (unknownColleaguesCount != 1 || ids.size() != 1)
			{
				if (ids.size() == 2)
				{
					if (unknownColleaguesCount == 1)
					{
						people = people + " "+andContext+" "+(ids.size()-1)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 2)
					{
						StringBuilder builder1 = new StringBuilder();
						builder1.append(Engage.myFullName).append(" ").append(andContext).append(" ")
						.append(ids.size()-1).append(" ").append(moreContext);
						people = builder1.toString();
					}
				}
				else if (ids.size() > 2)
				{
					if (unknownColleaguesCount == 0)
					{
						people = people + " "+andContext+" "+(ids.size()-2)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 1)
					{
						people = people + " "+andContext+" "+(ids.size()-1)+" "+moreContext;
					}
					else if (unknownColleaguesCount == 2)
					{
						StringBuilder builder1 = new StringBuilder();
						builder1.append(Engage.myFullName).append(" ").append(andContext).append(" ")
						.append(ids.size()-2).append(" ").append(moreContext);
						people = builder1.toString();
					}
				}
			}
			else
			{
				// the only recipient is unknown
				people = unKnownName;
			}
		}

		// App messages show the names in bold black, while direct messages use a fixed numeric
		// colour.
		if (appMessage)
		{
			StringBuilder builder1 = new StringBuilder();
			builder1.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>");
			people = builder1.append(people).append("</b></font>").toString();
		}
		else
		{
			StringBuilder builder1 = new StringBuilder();
			builder1.append("<font color='39372'>");
			people = builder1.append(people).append("</font>").toString();
		}

		builder.append(people).append("</b></font>");

		// A non-blank title discards everything built so far, and the header becomes "in <title>"
		// instead.
		if(title != null && title.trim().length() > 0)
		{
			builder.setLength(0);
			builder.append("<font color='").append(Constants.COLOR_GREY).append("'>");
			builder.append(Utility.getInString(EngageApp.baseAppIntsance.get()));
			builder.append("</font>");
			builder.append(" ");
			builder.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>");
			builder.append(title).append("</b></font> ");
		}

		return builder.toString();        
	}


	public static String processMentionString(String text) {
		String processedString = text;
		if (processedString != null) {
			if (!processedString.isEmpty()) {
				StringBuffer stringBuffer = new StringBuffer();
				Pattern pattern = Pattern.compile("@([A-Za-z0-9_.-]+)");
				Matcher matcher = pattern.matcher(processedString);
				while (matcher.find()) {
					// The captured group can hold only those characters, none of which is special
					// in a replacement string, so it is used without quoting.
					matcher.appendReplacement(stringBuffer, matcher.group(1));
				}
				matcher.appendTail(stringBuffer);
				processedString = stringBuffer.toString();
			}
		}
		return processedString;
	}

	/**
	 * Records a tag seen in content: it adds the tag to the mention table stamped with the current
	 * time and adds the colleague or team to the recently accessed lists.
	 */
	public static void processMentionTags(String displayName, String taggedId, String taggedEntityKey) {

		// Nothing is recorded when the mention table has not been created.
		if (Cache.userMentionTags == null) return;
		if (Cache.userMentionTags.contains(taggedId)) return;

		boolean isColleagueTag = true;
		// A key containing ':' marks a team tag, and only the part before the first ':' is kept as
		// the id, so "55:x" gives team id "55". A key without ':' is a colleague id.
		if (taggedEntityKey.contains(":")) {
			String[] stringArray = taggedEntityKey.split(":");
			taggedEntityKey = stringArray[0];
			isColleagueTag = false;
		}

		// The timestamp is the current time as a decimal string, so addMentionToTable replaces any
		// stored entry whose timestamp is not later.
		UiUtility.addMentionToTable(taggedId, displayName, taggedEntityKey, isColleagueTag, System.currentTimeMillis() + "");

		if (isColleagueTag) {
			// The signed-in user is never added to the recently accessed people, and a colleague
			// or team missing from its cache is skipped.
			if (!taggedEntityKey.equals(Engage.felixId)) {
				EngageUser colleagueUser = MAColleaguesCache.getColleague(taggedEntityKey);
				if (colleagueUser != null) {
					RecentCache.INSTANCE.getRecentlyAccessedPeople().add(colleagueUser);
				}
			}
		}
		else {
			Project project = MATeamsCache.getProject(taggedEntityKey);
			if (project != null) {
				RecentCache.INSTANCE.getRecentlyAccessedTeam().add(project);
			}
		}
	}

	public static int pxToDp(Context  context,int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Divides by density and adds 0.5 before truncating, which rounds for non-negative values.
		// For example, 50px at density 3 is 16.67 + 0.5 = 17.17, giving 17.
		return (int) ((px / displayMetrics.density) + 0.5);
	}

	@SuppressWarnings("deprecation")
	public static Spannable removeUnderlines(String text) {
		// Same span swap as makeCustomUrlSpans, except that each link becomes a URLSpanNoUnderline
		// and keeps its colour.
		Spanned s = KUtility.INSTANCE.fromHtml(text);
		Spannable sapnnableText =  Spannable.Factory.getInstance().newSpannable(s);
		URLSpan[] spans = sapnnableText.getSpans(0, sapnnableText.length(), URLSpan.class);
		for(URLSpan span:spans)
		{
			int start = sapnnableText.getSpanStart(span);
			int end = sapnnableText.getSpanEnd(span);
			sapnnableText.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			sapnnableText.setSpan(span, start, end, 0);
		}
		return sapnnableText;
	}

	public static Uri resourceToUri(Context context, int resID) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				context.getResources().getResourcePackageName(resID) + '/' +
				context.getResources().getResourceTypeName(resID) + '/' +
				context.getResources().getResourceEntryName(resID) );
	}

	/**
	 * Grows the view to 1.5 times its size on both axes over 200 ms, starting from its current
	 * scale. Both axis animators run together in one AnimatorSet.
	 */
	public static void scaleUp(final View view) {
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);

		scaleDownX.setDuration(200);
		scaleDownY.setDuration(200);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY);

		scaleDown.start();
	}

	/**
	 * Returns both scales to 1 over 200 ms, undoing scaleUp from whatever scale the view currently
	 * has.
	 */
	public static void scaleDown(final View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX",1);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY",1);

		objectAnimator.setDuration(200);
		objectAnimator2.setDuration(200);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator).with(objectAnimator2);

		animatorSet.start();
	}

	/**
	 * color is a colour resource id resolved through the activity held by mActivity, so the
	 * reference must still hold the activity or ContextCompat.getColor receives null.
	 */
	public static void setColorFilter(Drawable drawableGif,int color,WeakReference<GifListActivity> mActivity) {
		drawableGif.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity
				.get(), color), PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Does nothing without an adapter. Otherwise ListHeightAdjuster is posted to the view's queue,
	 * so it runs later on the UI thread rather than during this call.
	 */
	public static void setListViewHeightBasedOnChildren(EmptyRecyclerView recyclerView) {
		if (recyclerView.getAdapter() == null) 
			return;

		recyclerView.post(new ListHeightAdjuster(recyclerView));
	}

	/**
	 * Gives the list a vertical LinearLayoutManager and an empty view found in the activity by
	 * emptyViewId. A null context or list returns before anything changes.
	 */
	public static void setRecyclerDecoration(EmptyRecyclerView recyclerView,final int emptyViewId,Activity context,SwipeRefreshLayout swipeRefreshLayout){

		if(context == null || recyclerView == null){
			return;
		}
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setEmptyView(context.findViewById(emptyViewId));

		// Divider lines are added for every activity except the screens listed in these four
		// nested checks, so any new screen that must not show dividers has to be added here.
		if(!(context instanceof ColleagueProfileView) && !(context instanceof BaseFeedListActivity) && !(context instanceof ProjectWallScreen) && !(context instanceof ColleaguesListView)){
			if(!(context instanceof TeamBaseView) && !(context instanceof PostCommentListView) && !(context instanceof DocumentCommentListView) && !(context instanceof AssociateLocationView) && !(context instanceof PostListView)){
				if(!(context instanceof CompanyInfoActivity) && !(context instanceof LMSActivity) && !(context instanceof CourseDetailsActivity) && !(context instanceof TrackersListView) && !(context instanceof MAChatListView) && !(context instanceof WikiListView)){
					if(!(context instanceof QuestionsActivity) && !(context instanceof RecognitionListView) && !(context instanceof GreetingActivity) && !(context instanceof DocsListView) && !(context instanceof DocsBaseActivity) && !(context instanceof DirectMessagesListView) && !(context instanceof WikiUserViewList) && !(context instanceof AttachmentViewList)){
						recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
					}
				}
			}
		}

		// When a swipe layout is given, it is enabled and a SwipeRefreshScrollListener holding the
		// layout manager, the list and the swipe layout is attached.
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setEnabled(true);
			recyclerView.addOnScrollListener(new SwipeRefreshScrollListener(linearLayoutManager,recyclerView,swipeRefreshLayout));
		}
	}

	/**
	 * Sets the refresh spinner to the pull_to_refresh colour on a light grey background and
	 * enables the layout; null arguments are ignored.
	 */
	public static void setSwipeRefreshLayoutColor(SwipeRefreshLayout swipeRefreshLayout,Context context) {
		if(swipeRefreshLayout != null && context != null){
			swipeRefreshLayout.setColorSchemeResources(R.color.pull_to_refresh);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(R.color.gray_holo_light));
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Same as setSwipeRefreshLayoutColor, except that the spinner takes theme_color.
	 */
	public static void setSwipeRefreshLayoutColorForOfficechat(SwipeRefreshLayout swipeRefreshLayout,Context context) {
		if(swipeRefreshLayout != null && context != null){
			swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(R.color.gray_holo_light));
			swipeRefreshLayout.setEnabled(true);
		}
	}
	/**
	 * Tints every compound drawable of the view (left, top, right and bottom) with the colour
	 * resource; empty slots are null and are skipped.
	 */
	public static void setTextViewDrawableColor(TextView textView,int color,Context context) {

		Drawable[] compundDrawable = textView.getCompoundDrawables();
		for (Drawable colorDrawable : compundDrawable) {
			if(colorDrawable != null)

				colorDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
		}
	}
	/**
	 * Builds a selector that shows defaultResource while pressed and selectedResource in every
	 * other state. Both are tinted with theme_color and fade out over 200 ms when a state is left.
	 */
	public static void setImageResourceSelector(ImageView view,int defaultResource,int selectedResource,Context context) {

		Drawable drawabledefaultResource = context.getResources().getDrawable(defaultResource);
		Drawable drawableSelectedResource = context.getResources().getDrawable(selectedResource);

		drawabledefaultResource.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN));
		drawableSelectedResource.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN));

		StateListDrawable imageDrawable = new StateListDrawable(); 
		imageDrawable.setExitFadeDuration(200);
		// The pressed entry must come before the empty state set, which matches everything; in the
		// other order the pressed image would never show.
		imageDrawable.addState(new int[] {android.R.attr.state_pressed}, drawabledefaultResource);
		imageDrawable.addState(new int[] {}, drawableSelectedResource); 

		view.setImageDrawable(imageDrawable);
	}
	/**
	 * Builds and shows the media upload dialog. One MediaDialogClickListener, built with code 20
	 * and subString, handles all four options, so it must tell them apart by the clicked view.
	 */
	public static void showAddMediaDialog(final BaseActivity context,final String subString) {

		final AppCompatDialog dialog = new AppCompatDialog(context,R.style.customMaterialDialogNoTiitle);
		dialog.setContentView(R.layout.media_upload_dialog);
		dialog.setCanceledOnTouchOutside(true);

		MediaDialogClickListener listener = new MediaDialogClickListener(dialog, 20,context,subString);
		dialog.findViewById(R.id.choose_from_gallery).setOnClickListener(listener);
		dialog.findViewById(R.id.capture_picture).setOnClickListener(listener);
		dialog.findViewById(R.id.record_video).setOnClickListener(listener);
		dialog.findViewById(R.id.record_audio).setOnClickListener(listener);

		dialog.show();
	}

	/**
	 * Chooses the bubble layout code for a plain message from its type, subtype, sender and
	 * acknowledgement state. Types other than 0 and 1 leave bubbleUIFileType unchanged.
	 */
	public static void setNormalMessageBubbleType(EngageMMessage body2){

		// Type 1 gives 4 for subtype 17 and 5 otherwise, regardless of sender.
		if(body2.type == 1){
			if(body2.subType == 17){
				body2.bubbleUIFileType = 4;
			}else{
				body2.bubbleUIFileType = 5;
			}
		}else if(body2.type == 0){
			// The sender is compared with the id Utility.getFelixID returns for the push service.
			// Own messages give 12 for subtype 20, 21 for subtype 21 and 7 otherwise.
			if(TextUtils.equals(body2.sender,Utility.getFelixID(PushService.getPushService()))){
				//my message
				if(body2.subType == 20){
					body2.bubbleUIFileType = 12;
				}else if(body2.subType == 21){
					body2.bubbleUIFileType = 21;
				}else
					body2.bubbleUIFileType = 7;
			}else{
				//client
				if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
					// unread
					body2.bubbleUIFileType = 8;
				} else {
					// Messages from others that are acknowledged, or whose messageAckType is 0 or
					// 1, give 11 for subtype 20, 20 for subtype 21 and 6 otherwise. The unread
					// case just above takes priority over the subtype.
					if(body2.subType == 20){
						body2.bubbleUIFileType = 11;
					}else if(body2.subType == 21){
						body2.bubbleUIFileType = 20;
					}else
						body2.bubbleUIFileType = 6;
				}

			}
		}
	}

	/**
	 * Chooses the bubble layout code for a message with a file, by sender and content type. A
	 * message without mfile is left unchanged, and contentType must not be null.
	 */
	public static void setAttachmentBubbleType(EngageMMessage body2){

		if (body2.mfile != null) {
			// An own message needs Engage.myUser to be set as well as a matching sender. Images
			// give 9, video 18, any type containing "audio" 16, and other files 14. Image and
			// video are prefix tests, while audio is a substring test.
			if (Engage.myUser != null && TextUtils.equals(body2.sender, Engage.felixId)) {

				//send message
				if (body2.mfile.contentType.startsWith("image")) {
					body2.bubbleUIFileType = 9;
				} else if(body2.mfile.contentType.startsWith("video")){
					body2.bubbleUIFileType = 18; 
				}else if(body2.mfile.contentType.contains("audio")){
					body2.bubbleUIFileType = 16; 
				}
				else {
					body2.bubbleUIFileType = 14; 
				}
			} else {

				// For messages from others, an unacknowledged message whose messageAckType is not
				// 0 or 1 gets 8 whatever its file type. Otherwise images give 10, video 17, audio
				// 15 and other files 13.
				if(body2.mfile.contentType.startsWith("image")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8;
					}else{
						body2.bubbleUIFileType = 10;
					}
				}else if(body2.mfile.contentType.startsWith("video")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8; 
					}else{
						body2.bubbleUIFileType = 17; 
					}

				} else if(body2.mfile.contentType.contains("audio")){

					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8; 
					}else{
						body2.bubbleUIFileType = 15; 
					}
				}
				else {
					if (!body2.haveIAcked && body2.messageAckType != 0 && body2.messageAckType != 1) {
						body2.bubbleUIFileType = 8;
					}else{
						body2.bubbleUIFileType = 13; 
					}
				}
			}
		}
	}


	/**
	 * Adds one reaction indicator, an icon plus an optional count, to the container when
	 * reactionCount is positive. It returns the flag the caller must pass to its next call, so
	 * that later indicators overlap the first. A count of 0 or less adds nothing and returns
	 * isRightLayout unchanged.
	 */
	public static boolean setReactionLayoutWithCount (Context context , String reactionType , 
			int reactionCount ,LinearLayout reactionIndicatorContainer , 
			Object reactionItem , boolean isRightLayout, 
			View.OnClickListener reactionClickListener,boolean isComment,boolean isClickable,String messageId) {

		if (reactionCount > 0) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			final View reactionsIndicatorView = layoutInflater.inflate(R.layout.custom_all_reactions_layout, reactionIndicatorContainer, false);
			ImageView imageReactions = (ImageView) reactionsIndicatorView.findViewById(R.id.allNewReactions);
			imageReactions.setImageResource(Utility.getReactionDrawable(reactionType));
			imageReactions.setPadding(3, 3, 3, 3);
			LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageReactions.getLayoutParams();
			if(isComment){

				// Icon sizes are computed once and kept in Cache, 18dp for comments and 20dp
				// otherwise, so later calls skip the conversion. The values stay as first computed
				// for the rest of the process.
				if(Cache.commentReactionIconWidthHeight == 0){
					Cache.commentReactionIconWidthHeight = UiUtility.dpToPx(context, 18);
				}
				imageViewParams.width = Cache.commentReactionIconWidthHeight;
				imageViewParams.height = Cache.commentReactionIconWidthHeight;

			}else{
				if(Cache.reactionIconWidthHeight == 0){
					Cache.reactionIconWidthHeight = UiUtility.dpToPx(context, 20);
				}
				imageViewParams.width = Cache.reactionIconWidthHeight;
				imageViewParams.height = Cache.reactionIconWidthHeight;
			}
			imageReactions.setLayoutParams(imageViewParams);
			TextView textView = (TextView) reactionsIndicatorView.findViewById(R.id.reaction_count);

			// The count is shown in the theme colour, tagged with reactionItem and wired to
			// reactionClickListener only when isClickable is true; otherwise it is hidden.
			if (isClickable) {

				textView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
				textView.setText(String.valueOf(reactionCount));
				textView.setTag(reactionItem);
				textView.setOnClickListener(reactionClickListener);
				textView.setVisibility(View.VISIBLE);

			} else {
				textView.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reactionsIndicatorView
					.getLayoutParams();

			// The first indicator gets no margin and flips the flag to true, and every later one
			// gets a -20 pixel left margin that overlaps its neighbour. For example, three calls
			// starting from false give margins of 0, -20 and -20.
			if (!isRightLayout) {
				layoutParams.setMargins(0, 0, 0, 0);
				isRightLayout = true;
			}else{
				layoutParams.setMargins(-20, 0, 0, 0);
			}

			// The view id is set to the reaction's drawable resource id, and the view is tagged
			// with reactionItem.
			reactionsIndicatorView
			.setId(Utility.getReactionDrawable(reactionType));
			reactionsIndicatorView.setTag(reactionItem);
			reactionsIndicatorView.setLayoutParams(layoutParams);
			// With a message id, the icon and the count each get their own ReactionClickListener
			// (0 for the icon, 1 for the count), replacing the count listener set above. Without
			// one, the whole indicator uses reactionClickListener.
			if(messageId != null && !messageId.isEmpty()){
				imageReactions.setOnClickListener(new ReactionClickListener(context, messageId, reactionType, 0));
				textView.setOnClickListener(new ReactionClickListener(context, messageId, reactionType, 1));

			}else{
				reactionsIndicatorView.setOnClickListener(reactionClickListener);
			}
			reactionIndicatorContainer.addView(reactionsIndicatorView);
		}
		return isRightLayout;
	}

    public static PopupWindow showAnonymousInfoPopup(View relativeLayout, Context mContext) {
        // popup width: screen width less a fixed margin
        int width = mContext.getResources().getDisplayMetrics().widthPixels - 40;

        // The popup content is inflated from the survey info layout with no parent, and the
        // constructor's last argument makes the popup focusable.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.survey_info_pop_up_layout, null, false);
        RelativePopupWindow popup = new RelativePopupWindow(popupView,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popup.setOutsideTouchable(true);
        // A background drawable is set because on older platform versions PopupWindow dismisses on
        // outside touches only when it has one.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        // A PopupTouchHandlers.OutsideTouchInterceptor built with code 11 sees touches before the
        // popup handles them.
        popup.setTouchInterceptor(new PopupTouchHandlers.OutsideTouchInterceptor(popup, 11));
        // The popup is first placed by RelativePopupWindow.showPopupAtLocation using the screen
        // size, then shown against the anchor by showOnAnchor, in that order.
        RelativePopupWindow.showPopupAtLocation(mContext, popup, popupView, relativeLayout, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
        popup.showOnAnchor(relativeLayout, 1, 3, true);
        return popup;

    }

    /**
     * Shows an OK-only alert with an HTML message and returns it. When the activity is finishing
     * or destroyed, it shows nothing and returns null.
     */
    public static AlertDialog showAlertDialog(Activity mContext, String msg, String title) {
        AlertDialog alertDialog = null;
        if (isActivityAlive(mContext)) {
            AlertDialog.Builder alertDialogBuilder;

            // Without a title the no-title style is used and no title is set; a title switches to
            // the alert style.
            if (title == null || title.isEmpty()) {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(title);
            }


            // The OK listener does nothing itself, because AlertDialog dismisses the dialog after
            // any button click.
            alertDialogBuilder
                    .setMessage(KUtility.INSTANCE.fromHtml(msg))
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alertDialog = alertDialogBuilder.create();

            // showThemeAlertDialog shows the dialog only when mContext is a live BaseActivity, and
            // it colours the buttons after showing.
            showThemeAlertDialog(alertDialog, mContext, title);

            // These adjustments come after the dialog is shown, when its buttons and text views
            // exist. The title is found through the platform's "alertTitle" id and set to 18sp,
            // and the message is set to 16sp.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

            TextView alertTitle = (TextView) alertDialog.findViewById(mContext.getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);
            if (messageTV != null) {
                messageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return alertDialog;
    }

    /**
     * Same as showAlertDialog, except that the message is converted with
     * KUtility.convertHtmlTextUsingARELib instead of KUtility.fromHtml.
     */
    public static AlertDialog showAlertDialogWithHtmlText(Activity mContext, String msg, String title) {
        AlertDialog alertDialog = null;
        if (isActivityAlive(mContext)) {
            AlertDialog.Builder alertDialogBuilder;

            if (title == null || title.isEmpty()) {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(title);
            }

            alertDialogBuilder
                    .setMessage(KUtility.INSTANCE.convertHtmlTextUsingARELib(mContext, msg))
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alertDialog = alertDialogBuilder.create();

            showThemeAlertDialog(alertDialog, mContext, title);

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

            TextView alertTitle = (TextView) alertDialog.findViewById(mContext.getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            TextView messageTV = (TextView) alertDialog.findViewById(android.R.id.message);
            if (messageTV != null) {
                messageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return alertDialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    /**
     * The reaction popup for callers that take the picked reaction as a view tagged with its action
     * map ("type" do/undo, "feed" or "comment") and the reaction's id.
     */
    public static RelativePopupWindow showAddaReactionDialog(Object model, Activity mContext,
                                                             kotlin.jvm.functions.Function2<View, String, kotlin.Unit> onReaction) {
        // The picked label is mapped back to its reaction id by a case-insensitive match in
        // ConfigurationCache.defaultReactionsArraylist. When nothing matches, the label itself is
        // passed on as the id.
        return showAddaReactionDialog(model, mContext, (ReactionView.SelectedReactionListener) (label, emoticon) -> {
            // The view is created only to carry the action map as its tag and is never attached to
            // a layout.
            View view = new View(mContext);
            view.setTag(emoticon.getActionMap());
            String reactionId = label;
            for (ReactionsModel reactionsModel : ConfigurationCache.defaultReactionsArraylist) {
                if (reactionsModel.getLabel().equalsIgnoreCase(label)) {
                    reactionId = reactionsModel.getId();
                    break;
                }
            }
            onReaction.invoke(view, reactionId);
        });
    }

    /**
     * The comment form: onReaction gets the comment back and a view whose tag is the chosen
     * reaction's position in ConfigurationCache.defaultReactionsArraylist (-1 when it is not there).
     * Generic so that a lambda with untyped parameters keeps resolving to the (View, String) form.
     */
    public static <T extends Comment> RelativePopupWindow showAddaReactionDialog(T comment, Activity mContext,
                                                             kotlin.jvm.functions.Function2<T, View, kotlin.Unit> onReaction) {
        // This view is also detached and used only to carry its tag. The lookup compares labels
        // ignoring case and stops at the first match.
        return showAddaReactionDialog(comment, mContext, (ReactionView.SelectedReactionListener) (label, emoticon) -> {
            View view = new View(mContext);
            int position = -1;
            for (int i = 0; i < ConfigurationCache.defaultReactionsArraylist.size(); i++) {
                if (ConfigurationCache.defaultReactionsArraylist.get(i).getLabel().equalsIgnoreCase(label)) {
                    position = i;
                    break;
                }
            }
            view.setTag(position);
            onReaction.invoke(comment, view);
        });
    }

    /**
     * Builds the reaction picker for a feed, page, post, message or comment and returns it in a
     * popup that is not yet shown. Any model not of the first four types is cast to Comment, so
     * any other type fails with ClassCastException.
     */
    public static RelativePopupWindow showAddaReactionDialog(Object model, Activity mContext,
                                                             ReactionView.SelectedReactionListener mReactionListener) {
        boolean iLiked;
        boolean isSuperliked;
        boolean isWow;
        boolean isHaha;
        boolean isYay;
        boolean isSad;
        boolean isHeart;
        boolean isThumbsDown;
        boolean isTakingALook;
        boolean isDone;
        boolean isInsightful;
        boolean isSupport;
        ReactionView reactionView;
        // releatedObject names the model kind ("feed", "page", "post", "message" or "comment") and
        // becomes the key of every emoticon's action map.
        String releatedObject = "comment";

        // On servers for which isServerVersion16_2 is true, the reacted flags come from the
        // model's reactionModelHashmap and the offered reactions from configuration. Older servers
        // use the six fixed flags and reactions.
        if (Utility.isServerVersion16_2(mContext)) {
            // Reacted state of every reaction is read from the model's reaction map; a missing map leaves all unset
            if (model instanceof Feed) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "feed";
                // Map keys are ignored. Each model's id decides which flag its getReacted() value
                // sets, compared ignoring case, and unknown ids change nothing.
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((Feed) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof CompanyInfoModel) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "page";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((CompanyInfoModel) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof PostPageBaseModel) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "post";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((PostPageBaseModel) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else if (model instanceof EngageMMessage) {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "message";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((EngageMMessage) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                // Message reaction maps are matched on the snake-case ids
                                // "taking_a_look" and "thumbs_down", while the feed, page, post
                                // and comment maps use "TakingALook" and "ThumbsDown".
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("taking_a_look")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("thumbs_down")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            } else {
                iLiked = false;
                isSuperliked = false;
                isWow = false;
                isHaha = false;
                isYay = false;
                isSad = false;
                isHeart = false;
                isThumbsDown = false;
                isTakingALook = false;
                isDone = false;
                isInsightful = false;
                isSupport = false;
                releatedObject = "comment";
                LinkedHashMap<String, ReactionsModel> reactionModelHashmap = ((Comment) model).reactionModelHashmap;

                if (reactionModelHashmap != null) {
                    for (String key : reactionModelHashmap.keySet()) {
                        ReactionsModel reactionsModel = reactionModelHashmap.get(key);
                        if (reactionsModel != null) {
                            if (reactionsModel.getId().equalsIgnoreCase("Like")) {
                                iLiked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("SuperLike")) {
                                isSuperliked = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Wow")) {
                                isWow = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Yay")) {
                                isYay = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Sad")) {
                                isSad = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Haha")) {
                                isHaha = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Heart")) {
                                isHeart = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Support")) {
                                isSupport = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Insightful")) {
                                isInsightful = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("TakingALook")) {
                                isTakingALook = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("ThumbsDown")) {
                                isThumbsDown = reactionsModel.getReacted();
                            } else if (reactionsModel.getId().equalsIgnoreCase("Done")) {
                                isDone = reactionsModel.getReacted();
                            }
                        }
                    }
                }
            }

            // Message models use the chat reaction list with ReactionView mode 2 when KUtility
            // reports chat reactions. Otherwise, and for every other model, the default list is
            // used with mode 1 when it is not empty.
            ArrayList<ReactionView.Emoticon> emoticons = new ArrayList<>();
            if (model instanceof EngageMMessage && !KUtility.INSTANCE.getChatReactionsList().isEmpty()) {
                addReactionEmoticons(model, emoticons, iLiked, isSuperliked, isHaha, isWow, isYay, isSad, isHeart,
                        isThumbsDown, isTakingALook, isDone, isInsightful, isSupport, releatedObject,
                        ConfigurationCache.chatReactionsArraylist);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 2);
            } else if (!KUtility.INSTANCE.getDefaultReactionsList().isEmpty()) {
                addReactionEmoticons(model, emoticons, iLiked, isSuperliked, isHaha, isWow, isYay, isSad, isHeart,
                        isThumbsDown, isTakingALook, isDone, isInsightful, isSupport, releatedObject,
                        ConfigurationCache.defaultReactionsArraylist);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 1);
            } else {
                reactionView = null;
            }
            // When neither list is available, the six fixed reactions are used with mode 0, as on
            // older servers.
            if (reactionView == null) {
                emoticons = buildReactionEmoticons(mContext, releatedObject, model, iLiked, isSuperliked, isHaha,
                        isWow, isYay, isSad);
                reactionView = new ReactionView(mContext, emoticons, mReactionListener, 0);
            }

        } else {
            // On older servers the six flags are read from the model's own fields; Comment uses
            // iLiked where the other models use isLiked.
            if (model instanceof Feed) {
                iLiked = ((Feed) model).isLiked;
                isSuperliked = ((Feed) model).isSuperliked;
                isWow = ((Feed) model).isWow;
                isHaha = ((Feed) model).isHaha;
                isYay = ((Feed) model).isYay;
                isSad = ((Feed) model).isSad;
                releatedObject = "feed";
            } else if (model instanceof CompanyInfoModel) {
                iLiked = ((CompanyInfoModel) model).isLiked;
                isSuperliked = ((CompanyInfoModel) model).isSuperliked;
                isWow = ((CompanyInfoModel) model).isWow;
                isHaha = ((CompanyInfoModel) model).isHaha;
                isYay = ((CompanyInfoModel) model).isYay;
                isSad = ((CompanyInfoModel) model).isSad;
                releatedObject = "page";
            } else if (model instanceof PostPageBaseModel) {
                iLiked = ((PostPageBaseModel) model).isLiked;
                isSuperliked = ((PostPageBaseModel) model).isSuperliked;
                isWow = ((PostPageBaseModel) model).isWow;
                isHaha = ((PostPageBaseModel) model).isHaha;
                isYay = ((PostPageBaseModel) model).isYay;
                isSad = ((PostPageBaseModel) model).isSad;
                releatedObject = "post";
            } else if (model instanceof EngageMMessage) {
                iLiked = ((EngageMMessage) model).isLiked;
                isSuperliked = ((EngageMMessage) model).isSuperliked;
                isWow = ((EngageMMessage) model).isWow;
                isHaha = ((EngageMMessage) model).isHaha;
                isYay = ((EngageMMessage) model).isYay;
                isSad = ((EngageMMessage) model).isSad;
                releatedObject = "message";
            } else {
                iLiked = ((Comment) model).iLiked;
                isSuperliked = ((Comment) model).isSuperliked;
                isWow = ((Comment) model).isWow;
                isHaha = ((Comment) model).isHaha;
                isYay = ((Comment) model).isYay;
                isSad = ((Comment) model).isSad;
                releatedObject = "comment";
            }
            ArrayList<ReactionView.Emoticon> emoticons = buildReactionEmoticons(mContext, releatedObject, model, iLiked, isSuperliked,
                    isHaha, isWow, isYay, isSad);
            reactionView = new ReactionView(mContext, emoticons, mReactionListener, 0);
        }


        // The reaction view vibrates, and the popup is focusable, touchable and closed by outside
        // touches, with a ColorDrawable as its background.
        reactionView.setVibration(true);

        RelativePopupWindow popup = new RelativePopupWindow(reactionView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable());

        // The popup is returned unshown, so the caller positions and shows it.
        return popup;
    }

    /**
     * Shows AssistantListDialog in update mode for the given project, under the fragment tag
     * "SelectPeopleDialog".
     */
    public static void showAssistantUpdateList(BaseActivity context, String projectId)
    {
        AssistantListDialog newPeopleListDialog = new AssistantListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("projectID", projectId);
        bundle.putBoolean("isForUpdate",
                true);
        newPeopleListDialog.setArguments(bundle);
        newPeopleListDialog.show(context.getSupportFragmentManager(), "SelectPeopleDialog");
    }

    /**
     * Builds and shows the add-to-do dialog with the keyboard forced open. The Add button's
     * listener, built with code 19, receives the input layout.
     */
    public static void showAddTODOs(BaseActivity context) {
        AppCompatDialog alertDialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setContentView(R.layout.add_todos_layout);

        final TextInputLayout noteTextInputLayout = alertDialog.findViewById(R.id.noteTextInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(context, noteTextInputLayout);

        alertDialog.findViewById(R.id.editText).requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.findViewById(R.id.add).setOnClickListener(new MediaDialogClickHandlers.MediaDialogClickListener(alertDialog, 19, context, noteTextInputLayout));
        ((TextInputEditText)alertDialog.findViewById(R.id.editText)).addTextChangedListener(new TextInputWatcher(noteTextInputLayout, 0));

        alertDialog.findViewById(R.id.cancel).setOnClickListener(new MediaDialogClickHandlers.DialogCancelListener(alertDialog, 9));

        alertDialog.show();

        // The title and button colours are applied after show().
        MAThemeUtil.INSTANCE.setDialogTitleColor(alertDialog, context.getResources().getString(R.string.add_a_todo));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);

        ((AppCompatButton) alertDialog.findViewById(R.id.add)).setTextColor(color);
        ((AppCompatButton) alertDialog.findViewById(R.id.cancel)).setTextColor(color);
    }


    /**
     * Callback handed to the CoreValueClickListener of each chip in showCoreValues. Passing null
     * to showCoreValues leaves the chips without click handling.
     */
    public interface CoreValueCallBack {
        void updateCoreValues();
    }


    /**
     * Replaces the contents of coreValueView with one chip per core value, in list order, each
     * tagged with its CoreValue.
     */
    public static void showCoreValues(ArrayList<CoreValue> coreValues, FlowLayout coreValueView, boolean showColour, boolean showCount, CoreValueCallBack callBackInterface) {
        coreValueView.removeAllViews();
        for (CoreValue coreValue : coreValues) {
            // The chip is inflated with no parent, so the layout parameters of its own root are
            // not used, and the FlowLayout assigns defaults when the chip is added.
            FrameLayout id3 = (FrameLayout) LayoutInflater.from(coreValueView.getContext())
                    .inflate(R.layout.core_value_text_view, null);
            TextView name = id3.findViewById(R.id.name);
            name.setText(coreValue.name);
            id3.findViewById(R.id.name).setSelected(true);
            // A 4dp corner radius, converted once per chip, is shared by the click listener and
            // the selected background.
            int roundCornerImage = dpToPx(coreValueView.getContext(), 4);

            if (showCount && !coreValue.count.equalsIgnoreCase("1")) { // if count is coming 1 then we are skip showing count
                id3.findViewById(R.id.count).setVisibility(View.VISIBLE);
                ((TextView)id3.findViewById(R.id.count)).setText(coreValue.count);
            }

            // Core value colours are hex digits without '#', and Color.parseColor throws
            // IllegalArgumentException for anything other than 6 or 8 digits. The name text takes
            // the contrasting black or white from getContrastColor.
            if (showColour) {
                boolean isDarkModeON = KUtility.INSTANCE.isDarkModeOn(coreValueView.getContext());
                if (isDarkModeON) {
                    // In dark mode the card background is the value's colour passed through
                    // adjustAlpha with factor 70f; in light mode it is the colour as is.
                    int colorCoreValue = Color.parseColor("#" + coreValue.color);
                    ((TextView)id3.findViewById(R.id.name)).setTextColor(UiUtility.getContrastColor(colorCoreValue));
                    ((CardView)id3.findViewById(R.id.coreValueLayout)).setCardBackgroundColor(UiUtility.adjustAlpha(colorCoreValue, 70f));

                } else {
                    ((TextView)id3.findViewById(R.id.name)).setTextColor(UiUtility.getContrastColor(Color.parseColor("#" + coreValue.color)));
                    ((CardView)id3.findViewById(R.id.coreValueLayout)).setCardBackgroundColor(Color.parseColor("#" + coreValue.color));
                }
            }
            id3.setTag(coreValue);
            if (callBackInterface != null) {
                id3.setOnClickListener(new CoreValueClickListener(roundCornerImage, callBackInterface, 9));
                // A chip whose id is in Cache.selectedCoreValues gets the theme colour as a
                // rounded background, but only when the chips are clickable and colours are shown.
                if (Cache.selectedCoreValues.contains(coreValue.id)) {
                    if (showColour) {
                        id3.setBackground(new RoundedColorDrawable(roundCornerImage, ContextCompat.getColor(coreValueView.getContext(), R.color.theme_color)));
                    }
                }
            }
            coreValueView.addView(id3);
        }
    }

    /**
     * Categories O, V and BL never expand; any other feed expands only when it has at least one
     * comment.
     */
    public static boolean showExpandableView(Feed feed) {
        if (feed.category != null && (feed.category.equals("O") || feed.category.equals("V") || feed.category.equals("BL"))) {
            return false;
        }
        return feed.comments != null && feed.comments.size() > 0;
    }

    /**
     * Replaces the contents with one tag view per string, in list order.
     */
    public static void showHashTagValues(List<String> hashTags, FlowLayout hashTagView) {
        hashTagView.removeAllViews();
        for (String hashTag : hashTags) {
            LinearLayout id = (LinearLayout) LayoutInflater.from(hashTagView.getContext())
                    .inflate(R.layout.item_hashtag, null);
            TextView name = id.findViewById(R.id.hashTag);
            name.setText(hashTag);
            hashTagView.addView(id);
        }
    }

    public static void showHideFeedDialog(BaseActivity activity, DialogInterface.OnClickListener clickListener,
                                          String tittle, String mFetId, String mTypeId) {
        // OK runs the caller's listener, and Undo runs a DeleteClickListener for mTypeId and
        // mFetId. Back and outside touches cannot cancel the dialog, so one of the two buttons
        // must be pressed.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(tittle)
                .setPositiveButton(activity.getString(R.string.ok), clickListener)
                .setNegativeButton(activity.getString(R.string.str_undo),
                        new DeleteClickListener(activity, mTypeId, mFetId))
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown through showThemeAlertDialog with no title, so it appears only when
        // activity is a live BaseActivity.
        showThemeAlertDialog(dialog, activity, null);
    }

    public static void showLogOutDialog(final Activity activity) {
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.customMaterialDialogNoTiitle);
        dialog.setContentView(R.layout.signout_dialog_layout);

        ((TextView) dialog.findViewById(R.id.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
        ((AppCompatButton) dialog.findViewById(R.id.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
        ((AppCompatButton) dialog.findViewById(R.id.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

        // Yes goes to a DialogClickListener built with code 6, the activity and false, while No
        // only dismisses through a DialogDismissListener built with code 2.
        dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new DialogClickListener(dialog,6,activity,false));

        dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new DialogDismissListener(dialog,2));

        // The dialog is built either way but shown only while the activity is alive.
        if (isActivityAlive(activity)) {
            dialog.show();
        }
    }

    /**
     * Uses selector style 0 by default.
     */
    public static Dialog showMoreOptions(int[] id, Context contextL, AdapterView.OnItemClickListener listener) {
        return showMoreOptions(id, contextL, listener, 0);
    }

    /** As below, as wide as the longest of the options' labels. */
    public static PopupWindow showMoreOptionsAsPopup(int[] id, Context context, AdapterView.OnItemClickListener listener) {
        // Sizes the popup by the label with the most characters, not the widest one when drawn.
        // Ids that are not string resources throw NotFoundException and are skipped.
        String longest = "";
        for (int resId : id) {
            try {
                String label = context.getString(resId);
                if (label.length() > longest.length()) {
                    longest = label;
                }
            } catch (android.content.res.Resources.NotFoundException e) {
                // not a text resource: it adds no width
            }
        }
        return showMoreOptionsAsPopup(id, context, listener, longest);
    }

    public static PopupWindow showMoreOptionsAsPopup(int[] id, Context context, AdapterView.OnItemClickListener listener, String text) {
        Paint textPaint = new Paint();
        // A default Paint measures the text in pixels at its own default text size, not the
        // list's, before the conversion below.
        int width = (int) textPaint.measureText(text);
        // The measured text width and a 40dp margin are converted to pixels together, once.
        width = dpToPx(context, 40 + width);
        View v1 = LayoutInflater.from(context).inflate(R.layout.more_option_layout_popup, null);
        v1.getLayoutParams();
        // Example: a measured width of 100 gives dpToPx(140), which is 280 pixels at density 2.
        // The last constructor argument makes the popup focusable, and it is returned unshown.
        MAMPopupWindow pw = new MAMPopupWindow(v1,width, ListPopupWindow.WRAP_CONTENT, true);
        ListView dialogueList = v1.findViewById(R.id.more_option_list);
        MoreOptionsAdapter moreOptionsAdapter = new MoreOptionsAdapter(context, id, R.color.black_dark);
        dialogueList.setAdapter(moreOptionsAdapter);
        dialogueList.setOnItemClickListener(listener);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(null);
        pw.setTouchable(true);
        // No background is set, and a PopupTouchInterceptor built with code 1 sees touches first.
        pw.setTouchInterceptor(new PopupTouchInterceptor(pw , 1));

        return pw;
    }

    /**
     * Collects the "more" actions for a feed card. Index 0 holds whether there is any action,
     * index 1 the string resource ids in display order, and index 2 the links found in the card
     * text, or null.
     */
    public static SparseArray<Object> showMoreView(Feed feed, View convertView, Activity activity) {
        List<Integer> array = new ArrayList<>();
        List<String> linkList = null;
        // feed.id is parsed as an integer. A null feed or an id of 0 or less yields no actions,
        // and a non-numeric id throws NumberFormatException.
        if (feed != null && Integer.parseInt(feed.id) > 0) {
            // The reply-type action is offered only for feeds that have a category, are not of
            // type "LST", are not in categories O, QZ or SU and are not archived. It is join for
            // subcategory H, answer for category Q, and comment when poll comments are allowed.
            if (feed.category != null && !feed.category.trim().isEmpty() && !feed.feedType.equals("LST") && !feed.category.equalsIgnoreCase("O") && !feed.category.equals("QZ") && !feed.category.equals("SU") && !feed.isFeedArchived) {
                if (feed.subCategory != null && feed.subCategory.equalsIgnoreCase("H")) {
                    array.add(R.string.str_join);
                } else {
                    if (feed.category.equalsIgnoreCase("Q"))
                        array.add(R.string.str_answer_like);
                    else if (feed.pollCommentAllowed) {
                        array.add(R.string.str_comment_like);

                    }
                }
            }
            // Links come from the URL spans of the card's feed_txt view, when a view is given.
            if (convertView != null) {
                TextView title = convertView.findViewById(R.id.feed_txt);
                if (title != null) {
                    URLSpan[] urls = title.getUrls();
                    if (urls.length > 0) {
                        linkList = new ArrayList<>();
                        for (URLSpan span : urls) {
                            String url = span.getURL();
                            if (url.contains("http")) {
                                linkList.add(url);
                            } else if (url.contains("tel") || url.contains("mailto")) {
                                linkList.add(url.substring(url.indexOf(":") + 1));
                            }
                        }
                    }
                }
            }
            // The remaining actions are added in this order: hide, view link, delete, add task,
            // the view action for the category, view task unless app type is 7, and flag.
            if (Utility.canHideFeed(feed)) {
                array.add(R.string.str_hide_feed);
            }
            if (linkList != null && linkList.size() > 0) {
                array.add(R.string.str_view_link);
            }
            if (Utility.canDeleteFeed(feed)) {
                array.add(R.string.str_delete);
            }
            if (Utility.shouldAddAsTask(feed)) {
                array.add(R.string.str_add_a_task);
            }
            if (feed.category != null) {
                if (feed.category.equals("W")) {
                    array.add(R.string.view_wiki);
                }
                if (feed.category.equals("P")) {
                    array.add(R.string.view_post);
                }
                if (feed.category.equals("G")) {
                    array.add(R.string.view_blog);
                }
                if (feed.category.equals("I")) {
                    array.add(R.string.view_idea);
                }
                if (feed.category.equals("S")) {
                    array.add(R.string.view_idea_camp);
                }
                if (feed.category.equals("C")) {
                    array.add(R.string.view_page);
                }
            }
            if (EngageApp.getAppType() != 7) {
                if ("T".equals(feed.category)) {
                    array.add(R.string.view_task);
                }
            }

            if (Utility.canAddAsFlagFeed(feed,activity)) {
                array.add(R.string.str_flag_this_feed);
            }
        }

        // showDropDown is false only when no action was added, which includes the null-feed and
        // non-positive-id cases.
        SparseArray<Object> cardStackPosArray = new SparseArray<>();
        boolean showDropDown = true;
        if (array.isEmpty()) {
            showDropDown = false;
        }
        cardStackPosArray.put(0, showDropDown);
        cardStackPosArray.put(1, array);
        cardStackPosArray.put(2, linkList);
        return cardStackPosArray;
    }

    /**
     * Builds the mute options dialog with a visible divider and a themed title, and returns it
     * unshown.
     */
    public static Dialog showMuteDialog(int[] id, Context context, AdapterView.OnItemClickListener listener) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.customMaterialDialogNoTiitle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.mute_option_layout);
        MoreOptionsAdapter moreOptionsAdapter = new MoreOptionsAdapter(context, id, -1, false);
        dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        // The title gets padding of 20 on the left and 15 at top and bottom, each value passed
        // through Utility.convertPixelsToDP.
        dialog.findViewById(R.id.title).setPadding(Utility.convertPixelsToDP(20, context), Utility.convertPixelsToDP(15, context), 0, Utility.convertPixelsToDP(15, context));
        ListView dialogList = dialog.findViewById(R.id.more_option_list);
        dialogList.setAdapter(moreOptionsAdapter);
        dialogList.setOnItemClickListener(listener);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) dialog.findViewById(R.id.title));
        MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(dialog.findViewById(R.id.divider));

        return dialog;
    }

    /**
     * One dialog serves three note actions. dialogState picks the title, the prefill and the
     * button label, and is also passed on to NoteDialogAddListener.
     */
    public static void showNoteDialog(final BaseActivity activity, final NoteModel model, int dialogState) {
        String title = "";
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.add_todos_layout);
        TextInputLayout textInputLayout = dialog.findViewById(R.id.noteTextInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(activity, textInputLayout);
        int color = MAThemeUtil.INSTANCE.getThemeColor(activity);
        ((AppCompatButton) dialog.findViewById(R.id.add)).setTextColor(color);
        ((AppCompatButton) dialog.findViewById(R.id.cancel)).setTextColor(color);
        ((AppCompatEditText) dialog.findViewById(R.id.editText)).setHighlightColor(MAThemeUtil.INSTANCE.getThemeColor(activity));

        // Any state other than the three below keeps an empty title and the layout's own button
        // text.
        switch (dialogState) {
            case 538: // new note
                title = activity.getString(R.string.create_a_note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText("");
                break;

            case 542: // rename note
                title = activity.getString(R.string.str_rename) + " " + activity.getString(R.string.note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText(model.getTitle());
                ((TextView) dialog.findViewById(R.id.add)).setText(R.string.str_rename);
                break;
            case 543: // duplicate note
                title = activity.getString(R.string.str_duplicate) + " " + activity.getString(R.string.note);
                dialog.setTitle(title);
                ((AppCompatEditText) dialog.findViewById(R.id.editText)).setText("");
                ((TextView) dialog.findViewById(R.id.add)).setText(R.string.str_duplicate);
                break;
            default:
                break;
        }
        MAThemeUtil.INSTANCE.setDialogTitleColor(dialog, title);
        dialog.findViewById(R.id.editText).requestFocus();
        // The keyboard is forced open with the text field focused.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ((AppCompatEditText) dialog.findViewById(R.id.editText)).setHint(activity.getString(R.string.str_enter_note_title));
        dialog.findViewById(R.id.add).setOnClickListener(new NoteDialogAddListener(dialog,activity,model,dialogState,textInputLayout));

        ((TextInputEditText) dialog.findViewById(R.id.editText)).addTextChangedListener(new TextInputLayoutWatcher(textInputLayout,1));

        dialog.findViewById(R.id.cancel).setOnClickListener(new DialogButtonListener(dialog,10));
        dialog.show();
    }

    /**
     * Shows popup near anchorView and pads its arrow_up image so the arrow stays over the anchor.
     * The horizontal offset is first pulled back inside the visible window frame.
     */
    public static void showPopupWindowWithPointer(Context context, PopupWindow popup, View layout, View anchorView, int xOffset, int yOffset) {
        Rect location = new Rect();
        anchorView.getWindowVisibleDisplayFrame(location);
        int containerWidth = location.right - location.left;
        int[] pos = new int[2];
        anchorView.getLocationInWindow(pos);
        int popupWindowLeft = pos[0] + xOffset;
        // Example: with the anchor at x 900, a popup 300 wide, a frame from 0 to 1080 and xOffset
        // 0, the popup overflows by 120, so xOffset becomes 1080 - 300 - 900 = -120. Both checks
        // use the unadjusted left edge.
        if (popupWindowLeft + popup.getWidth() > containerWidth) {
            xOffset = containerWidth - popup.getWidth() - pos[0];
        }
        if (popupWindowLeft < location.left) {
            xOffset = location.left - pos[0];
        }
        // The arrow is centred on the anchor and shifted by the offset. An anchor 100 wide and an
        // arrow 20 wide give (100 - 20) / 2 = 40, so with xOffset -120 the left padding is 160
        // minus the converted 12.
        int bg = anchorView.getWidth();
        Drawable drawable = ((ImageView) layout.findViewById(R.id.arrow_up)).getDrawable();
        bg = (bg - drawable.getIntrinsicWidth()) / 2;
        layout.findViewById(R.id.arrow_up).setPadding(bg - xOffset - Utility.convertPixelsToDP(12, context), 0, 0, 0);
        // On API 24 and later with no vertical offset, the popup is placed through the decor view
        // at x 0 of the window, just below the anchor, and context must then be an Activity.
        // Otherwise it drops down from the anchor using both offsets.
        if (yOffset == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final int[] location1 = new int[2];
            anchorView.getLocationInWindow(location1);
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location1[1] + anchorView.getHeight());
        } else {
            popup.showAsDropDown(anchorView, xOffset, yOffset);
        }
    }

    /**
     * Builds, shows and returns the RSVP dialog from the shared flag layout, with the radio group
     * and counter hidden and the RSVP choices shown.
     */
    public static AppCompatDialog showRSVPDialog(final Context mContext, final View.OnClickListener listener, Feed feed) {
        final AppCompatDialog mRSVPDialog = new AppCompatDialog(mContext, R.style.AppCompatAlertDialogStyle);
        final String title = Utility.getMessageFromValue(feed.feedEventRSVPValue, mContext).toString();

        mRSVPDialog.setTitle(Utility.getMessageFromValue(feed.feedEventRSVPValue, mContext));
        mRSVPDialog.setContentView(R.layout.flag_this_feed_layout);
        mRSVPDialog.findViewById(R.id.radio_group).setVisibility(View.GONE);
        mRSVPDialog.findViewById(R.id.count_text_view).setVisibility(View.GONE);
        mRSVPDialog.findViewById(R.id.rsvp_radio).setVisibility(View.VISIBLE);
        // "Y" in any case checks the first option, any other non-empty value checks the second,
        // and a null or empty value leaves both unchecked.
        int checkId = -1;
        if (feed.feedEventRSVPValue != null && !feed.feedEventRSVPValue.equals("")) {
            if (feed.feedEventRSVPValue.equalsIgnoreCase("Y")) {
                checkId = 0;
            } else {
                checkId = 1;
            }
        }

        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) mRSVPDialog.findViewById(R.id.opt1));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) mRSVPDialog.findViewById(R.id.opt3));

        TextInputLayout textInputLayout = mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout);
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(mContext, textInputLayout);


        if (checkId != -1) {
            if (checkId == 0) {
                ((RadioButton)mRSVPDialog.findViewById(R.id.opt1)).setChecked(true);
            } else if (checkId == 1) {
                ((RadioButton)mRSVPDialog.findViewById(R.id.opt3)).setChecked(true);
            }
        }

        // Restricted users get no note field; others get an emoji-filtered note with the
        // placeholder "Add RSVP note".
        if (Utility.isRestrictedUser()) {
            mRSVPDialog.findViewById(R.id.flagCommentSection).setVisibility(View.GONE);
        } else {
            mRSVPDialog.findViewById(R.id.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(((AppCompatEditText) mRSVPDialog.findViewById(R.id.ed_comment)));
            ((TextInputLayout)mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout)).setPlaceholderText("Add RSVP note");
            ((TextInputLayout)mRSVPDialog.findViewById(R.id.flagCommentSection).findViewById(R.id.edCommentInputLayout)).requestFocus();
        }

        mRSVPDialog.setCanceledOnTouchOutside(true);
        mRSVPDialog.show();

        ((AppCompatButton) mRSVPDialog.findViewById(R.id.submit_btn)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(mContext));
        ((AppCompatButton) mRSVPDialog.findViewById(R.id.cancel_btn)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(mContext));

        // Submit runs the caller's listener with the feed set as the button's tag, so the listener
        // can reach the feed from the clicked view. The listeners are attached after show().
        mRSVPDialog.findViewById(R.id.submit_btn).setOnClickListener(listener);
        mRSVPDialog.findViewById(R.id.submit_btn).setTag(feed);
        mRSVPDialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogButtonListener(mRSVPDialog,11));

        MAThemeUtil.INSTANCE.setDialogTitleColor(mRSVPDialog, title);
        return mRSVPDialog;
    }

    /**
     * Builds and shows a two-option sheet whose buttons and cancel view all call back into
     * activity. activity must implement View.OnClickListener, or the cast throws
     * ClassCastException.
     */
    public static Dialog showSubMenu(int optionType, final Activity activity) {
        Dialog dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.attachment_submenu_layout);
        Button option1 = dialog1.findViewById(R.id.option_one);
        option1.setOnClickListener((View.OnClickListener) activity); // Add onclick handler
        Button option2 = dialog1.findViewById(R.id.option_two);
        option2.setOnClickListener((View.OnClickListener) activity); // Add onclick handler
        TextView title_name = dialog1.findViewById(R.id.dialog_title);

        View cancel = dialog1.findViewById(R.id.option_cancel);
        cancel.setOnClickListener((View.OnClickListener) activity); // Add onclick handler

        // Each option type sets the button texts and tags each button with the string resource id
        // of its label. 1000 is photo, 1001 video, 1002 audio, 1003 view or remove, 1004 message
        // or remove, and 1005 edit or delete.
        switch (optionType) {
            case 1000:
                option1.setText(activity.getString(R.string.take_photo_txt));
                option2.setText(activity.getString(R.string.choose_photo_txt));
                option1.setTag(R.string.take_photo_txt);
                option2.setTag(R.string.choose_photo_txt);
                title_name.setText(activity.getString(R.string.add_photo_str));
                break;
            case 1001:
                option1.setText(activity.getString(R.string.take_video_txt));
                option2.setText(activity.getString(R.string.choose_video_txt));
                option1.setTag(R.string.take_video_txt);
                option2.setTag(R.string.choose_video_txt);
                title_name.setText(activity.getString(R.string.add_video_str));
                break;
            case 1002:
                option1.setText(activity.getString(R.string.record_audio_txt));
                option2.setText(activity.getString(R.string.select_audio_txt));
                option1.setTag(R.string.record_audio_txt);
                option2.setTag(R.string.select_audio_txt);
                title_name.setText(activity.getString(R.string.add_audio_str));
                break;
            case 1003:
                option1.setText(activity.getString(R.string.view_txt));
                option2.setText(activity.getString(R.string.str_remove));
                option1.setTag(R.string.view_txt);
                option2.setTag(R.string.str_remove);
                title_name.setText(activity.getString(R.string.change_attachment_title_txt));
                break;
            case 1004:
                option1.setText(activity.getString(R.string.str_message));
                option2.setText(activity.getString(R.string.str_remove));
                option1.setTag(R.string.str_message);
                option2.setTag(R.string.str_remove);
                title_name.setText(activity.getString(R.string.str_action));
                break;
            case 1005:
                option1.setText(activity.getString(R.string.edit_ack_txt));
                option2.setText(activity.getString(R.string.delete_ack_txt));
                option1.setTag(R.string.edit_ack_txt);
                option2.setTag(R.string.delete_ack_txt);
                title_name.setText(activity.getString(R.string.change_attachment_title_txt));
                break;


            // Any other type keeps the layout's default texts and sets no tags.
            default:
                break;
        }

        dialog1.setCancelable(true);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
        // The window attributes are copied and applied after show(), which makes the sheet full
        // width with content height.
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        Window window1 = dialog1.getWindow();
        lp1.copyFrom(window1.getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window1.setAttributes(lp1);
        return dialog1;
    }

	/**
	 * Builds, shows and returns the photo source dialog; its title defaults to the add-photo
	 * string when title is null or empty.
	 */
	public static AppCompatDialog showTakePhotoLibraryDialog(Activity context, Boolean isLoggedInUser, String title){
		AppCompatDialog dialog = new AppCompatDialog(context, R.style.AppCompatAlertDialogStyle);
		if(TextUtils.isEmpty(title))
			dialog.setTitle(context.getString(R.string.add_photo_str));
		else
			dialog.setTitle(title);
		
		dialog.setContentView(R.layout.app_rating_layout);
		dialog.findViewById(R.id.layout_rate).setVisibility(View.GONE);
		dialog.findViewById(R.id.take_photo_video_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.take_photo_layout).setTag(R.string.take_photo_txt);
		((TextView)dialog.findViewById(R.id.take_photo)).setText(context.getString(R.string.take_photo_txt));
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout mAvatarLayout = dialog.findViewById(R.id.avatar_layout);
		TextView mAvatarTextView = dialog.findViewById(R.id.use_update_avatar_textview);

		// The options reach the activity only when it implements View.OnClickListener; otherwise
		// they have no click handling. Each option's tag holds the string resource id of its
		// label.
		if(context instanceof View.OnClickListener)
		{
			dialog.findViewById(R.id.take_photo_layout).setOnClickListener((View.OnClickListener) context);
			dialog.findViewById(R.id.choose_file_layout).setOnClickListener((View.OnClickListener) context);
			mAvatarLayout.setOnClickListener((View.OnClickListener) context);
		}

		dialog.findViewById(R.id.choose_file_layout).setTag(R.string.choose_photo_txt);
		((TextView)dialog.findViewById(R.id.choose_from_lib)).setText(context.getString(R.string.choose_from_gallery));

		// The avatar option appears only when isServerVersion19_0 is true and the avatar module is
		// enabled. It reads "update" when an avatar is set and "use" otherwise.
		if(Utility.isServerVersion19_0(context) && ConfigurationCache.isAvatarModuleEnabled){
			mAvatarLayout.setVisibility(View.VISIBLE);
			if(ConfigurationCache.isAvatarSet){
				mAvatarTextView.setText(R.string.str_update_avatar);
			} else {
				mAvatarTextView.setText(R.string.str_use_avatar);
			}
		} else {
			mAvatarLayout.setVisibility(View.GONE);
		}

		MAThemeUtil.INSTANCE.setDialogTitleColor(dialog,TextUtils.isEmpty(title)?context.getString(R.string.add_photo_str):title);

		boolean isWebVersion18_1 = Utility.isServerVersion18_1(context);
		SharedPreferences pulsePrefs = PulsePreferencesUtility.INSTANCE.get(context);
		String myProfilePhotoUrl = pulsePrefs.getString("my_profile_url", "");

		// The delete-photo option appears only on servers for which isServerVersion18_1 is true,
		// for the signed-in user, when a "my_profile_url" is saved and the user does not have the
		// default photo.
		if(isWebVersion18_1){
			if(isLoggedInUser && Engage.myUser != null){
				// isDefaultUrl is true when a profile URL is stored.
				boolean isDefaultUrl = !myProfilePhotoUrl.isEmpty();
				if(isDefaultUrl && !Engage.myUser.hasDefaultPhoto) {
					dialog.findViewById(R.id.deleteProfileLayout).setVisibility(View.VISIBLE);

					if (context instanceof View.OnClickListener)
						dialog.findViewById(R.id.deleteProfileLayout).setOnClickListener((View.OnClickListener) context);
				}
			}
		}

		dialog.show();
		return dialog;
	}

	/**
	 * Builds and shows the upload options dialog with photo, file, file chooser, audio and
	 * create-folder options, all handled by one ReactionClickListener built with code 7, localId
	 * and folderName.
	 */
	public static void showTakePhotoVideoDialog(BaseActivity context, String localId, String folderName) {
		AppCompatDialog dialog = new AppCompatDialog(context,R.style.customMaterialDialogNoTiitle);
		dialog.setContentView(R.layout.app_rating_layout);
		dialog.findViewById(R.id.layout_rate).setVisibility(View.GONE);
		dialog.findViewById(R.id.take_photo_video_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.choose_file_chooser).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.record_audio_layout).setVisibility(View.VISIBLE);
		dialog.setCanceledOnTouchOutside(true);
		ReactionClickListener mClickListener = new ReactionClickListener(7, dialog,(context),localId,folderName);
		dialog.findViewById(R.id.take_photo_layout).setOnClickListener(mClickListener);
		dialog.findViewById(R.id.choose_file_layout).setOnClickListener(mClickListener);
		dialog.findViewById(R.id.choose_file_chooser).setOnClickListener(mClickListener);
		dialog.findViewById(R.id.record_audio_layout).setOnClickListener(mClickListener);
		dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);

		dialog.findViewById(R.id.create_folder_name).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.create_folder_name).setOnClickListener(mClickListener);
		dialog.show();
	}

	/**
	 * Shows the dialog only when context is a live BaseActivity; otherwise the dialog stays
	 * unshown and nothing else happens.
	 */
	public static void showThemeAlertDialog(AlertDialog alertDialog, Context context,String title){
		if(context instanceof BaseActivity && isActivityAlive((BaseActivity) context)) {
			// A non-empty title adjusts the dialog height and the title colour before show().
			if(title != null && !title.isEmpty()){
				KtExtensionKt.updateDialogHeight(alertDialog);
				MAThemeUtil.INSTANCE.setAlertDialogTitleColor(alertDialog,title);
			}

			alertDialog.show();

			// The button colours are set after show(), once the buttons have been created.
			MAThemeUtil.INSTANCE.updateDialogBtnColor(alertDialog,
					MAThemeUtil.INSTANCE.getThemeColor(context),
					MAThemeUtil.INSTANCE.getThemeColor(context));
		}
	}

	/**
	 * Applies the slide-left enter and exit animations only for app type 6; call this right after
	 * startActivity. A null activity is ignored.
	 */
	public static void startActivityTransition(Activity context){

		try {
			if (context != null && EngageApp.getAppType() == 6) {
				context.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bottom-up counterpart of startActivityTransition, also applied only for app type 6.
	 */
	public static void startActivityTransitionFromBottom(Activity context){

		try {
			if (context != null && EngageApp.getAppType() == 6) {
				context.overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_top);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void tintWidget(View view,int tintColor,Context context) {
		// The background is wrapped and mutated so the tint applies to this view's drawable only;
		// the view must have a background.
		Drawable wrapped = DrawableCompat.wrap(view.getBackground());
		DrawableCompat.setTint(wrapped.mutate(), tintColor);
		view.setBackgroundDrawable(wrapped);
	}
	/**
	 * Builds a title-less, cancelable options dialog with a transparent window background and
	 * returns it unshown; selectorStyle is passed to MoreOptionsAdapter.
	 */
	public static Dialog showMoreOptions(int[] iconResIds, Context context, AdapterView.OnItemClickListener listener, int selectorStyle)
	{
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.more_option_layout);

		MoreOptionsAdapter adapter = new MoreOptionsAdapter(context, iconResIds, selectorStyle);
		ListView list = dialog.findViewById(R.id.more_option_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView)dialog.findViewById(R.id.title));
		MAThemeUtil.INSTANCE.setViewBackgroundThemeColor(dialog.findViewById(R.id.divider));
		return dialog;
	}

	public static Button createImagewithTextButton(Activity activity, Button btn, int TextId, int imageId){
		// The text starts with two spaces: the first character is replaced by the icon's
		// ImageSpan, and the second keeps a gap between the icon and the text.
		SpannableString ss = new SpannableString("  " + activity.getResources().getString(TextId));
		Drawable d = ContextCompat.getDrawable(activity, imageId);
		// The bounds are shifted up by 3 pixels, raising the icon relative to the text.
		d.setBounds(0, -3, d.getIntrinsicWidth(), d.getIntrinsicHeight()-3);
		ImageSpan span = new ImageSpan(d);
		ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn.setText(ss);
		return btn;
	}

	/**
	 * Photo-only variant of the media dialog. Video and audio are hidden, and the two remaining
	 * rows share an ActionClickListener built with pickerType and code 8.
	 */
	public static void showAddMediaDialog(BaseActivity activity, int pickerType) {
		AppCompatDialog dialog = new AppCompatDialog(activity, R.style.customMaterialDialogNoTiitle);
		dialog.setContentView(R.layout.media_upload_dialog);
		dialog.setCanceledOnTouchOutside(true);

		ActionClickListener mClickListener = new ActionClickListener(dialog, activity, pickerType, 8);

		dialog.findViewById(R.id.record_video).setVisibility(View.GONE);
		dialog.findViewById(R.id.record_audio).setVisibility(View.GONE);

		// The library row's text is set to the take-photo-and-video string, and the capture row's
		// text to the add-from-gallery string.
		dialog.findViewById(R.id.choose_from_gallery).setOnClickListener(mClickListener);
		((TextView)dialog.findViewById(R.id.choose_from_lib)).setText(activity.getResources().getText(R.string.take_photo_and_video));
		((TextView)dialog.findViewById(R.id.take_photo)).setText(activity.getResources().getText(R.string.add_from_gallery));
		dialog.findViewById(R.id.capture_picture).setOnClickListener(mClickListener);

		dialog.show();
	}

	/**
	 * Resource-id variant of getDialogBox that also wires the cancel button. An id of 0 leaves the
	 * layout's text, and the buttons keep their default colour when clickListener is null. The
	 * dialog is returned unshown.
	 */
	public static AppCompatDialog getDialogBox(Activity contex, View.OnClickListener clickListener, int TitleID, int MessageID){
		AppCompatDialog mDialog = new AppCompatDialog(contex, R.style.customMaterialDialogNoTiitle);
		mDialog.setContentView(R.layout.signout_dialog_layout);

		if(TitleID != 0){
			((TextView)mDialog.findViewById(R.id.title)).setText(TitleID);
			((TextView)mDialog.findViewById(R.id.title)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
		}

		if(MessageID != 0){
			((TextView)mDialog.findViewById(R.id.message_txt)).setText(MessageID);
		}

		if(mDialog.findViewById(R.id.signout_yes_btn_id) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(R.id.signout_yes_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(clickListener);
			}
		}


		if(mDialog.findViewById(R.id.signout_no_btn_id) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(R.id.signout_no_btn_id)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(clickListener);
			}
		}

		if(mDialog.findViewById(R.id.cancel) != null) {
			if (clickListener != null) {
				((AppCompatButton) mDialog.findViewById(R.id.cancel)).setTextColor(MAThemeUtil.INSTANCE.getThemeColor(contex));
				mDialog.findViewById(R.id.cancel).setOnClickListener(clickListener);
			}
		}

		mDialog.setCanceledOnTouchOutside(true);
		return mDialog;
	}

	/**
	 * Variant of showMoreOptionsAsPopup that adds 100 to the measured text width, converts the
	 * total with Utility.convertPixelToDP, and can hide the icons through setShowIcon.
	 */
	public static PopupWindow showMoreOptionsAsPopup(int[] iconResIds, Context context, AdapterView.OnItemClickListener listener, String maxLengthString, boolean showIcon) {

		Paint textPaint = new Paint();
		int textwidth = (int)textPaint.measureText(maxLengthString);
		textwidth = textwidth + 100;
		textwidth = Utility.convertPixelToDP(context,textwidth);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View windowContentView = inflater.inflate(R.layout.more_option_layout_popup, null);
		windowContentView.getLayoutParams();
		MAMPopupWindow popupWindow = new MAMPopupWindow(windowContentView, textwidth, ListView.LayoutParams.WRAP_CONTENT, true);
		// The adapter gets list_item_text_selector as its colour, and a PopupTouchInterceptor
		// built with code 2 is attached below.
		MoreOptionsAdapter adapter = new MoreOptionsAdapter(context, iconResIds, R.color.list_item_text_selector);
		adapter.setShowIcon(showIcon);
		ListView list = windowContentView.findViewById(R.id.more_option_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);

		popupWindow.setOutsideTouchable(true);

		 {
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new PopupTouchInterceptor(popupWindow, 2));
		}

		return popupWindow;
	}

	/**
	 * Label-id form of the post menu: it adds string resource ids instead of MAMenuItem entries
	 * and has no draft handling and no watch item.
	 */
	public static void getBottomMenus(List<Integer> moreOptionLabels, Post post, Context context, boolean isRTL, int wt) {
		String instanceSetting = ConfigurationCache.defaultHintMessage;
		boolean isRestrictedUser = Utility.isRestrictedUser();

		moreOptionLabels.add(R.string.str_get_link);
		if (post.children_count > 0) {
			moreOptionLabels.add(R.string.str_view_sub_wiki);
		}
		if(post.isExploredPermission) {
			// Restricted users cannot rename or move. On servers for which isServerVersion15_5 is
			// true, the labels read "edit properties" and "edit wiki content".
			if (post.canRename && !isRestrictedUser) {
				boolean isWebVersion15_5 = Utility.isServerVersion15_5(context);
				moreOptionLabels.add(isWebVersion15_5? R.string.str_edit_properties : R.string.str_rename);
			}
			if (post.canMove && !isRestrictedUser) {
				moreOptionLabels.add(R.string.str_move);
			}
			// Edit needs canEdit and isServerVersion13_2, and delete needs only canDelete; both
			// also require isExploredPermission.
			if (post.canEdit & Utility.isServerVersion13_2(context)) {
				boolean isWebVersion15_5 = Utility.isServerVersion15_5(context);
				moreOptionLabels.add(isWebVersion15_5? R.string.str_edit_wiki_content : R.string.str_edit);
			}
			if (post.canDelete) {
				moreOptionLabels.add(R.string.str_delete);
			}
		}
	}

	/** Shows or hides the screen's progress dialog. */
	public static void handleProgressBar(com.ms.engage.ui.BaseActivity activity, boolean show) {
		// A null, finishing or destroyed activity is ignored, so this can be called from callbacks
		// that outlive the screen.
		if (activity == null || !isActivityAlive(activity)) {
			return;
		}
		if (show) {
			activity.showProgressDialog();
		} else {
			activity.dismissProgressDialog();
		}
	}

	/** Hides the soft keyboard the field has open. */
	public static void hideKeyboard(Activity activity, View field) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// With no field, the decor view's window token is used, which closes the keyboard for
			// the whole window.
			imm.hideSoftInputFromWindow((field != null ? field : activity.getWindow().getDecorView()).getWindowToken(), 0);
		}
	}

	/**
	 * Continues writing the field's text in a full-screen editor: closing it hands the text back to
	 * the field, its send button hands it back and presses the given send view.
	 */
	public static void openFullScreen(Context context, android.widget.EditText field, View sendView) {
		// Opens a full-screen light dialog without an action bar. Close and send buttons sit above
		// an editor that starts with the field's text and the cursor at its end.
		Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		android.widget.EditText editor = new android.widget.EditText(context);
		editor.setText(field.getText());
		editor.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
		editor.setSelection(editor.getText().length());
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button close = new Button(context);
		close.setText(R.string.str_close);
		Button send = new Button(context);
		send.setText(R.string.str_send);
		buttons.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(buttons);
		layout.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		dialog.setContentView(layout);
		// Every dismissal, including back and close, copies the editor's text back into the field
		// and moves the cursor to the end.
		dialog.setOnDismissListener(d -> {
			field.setText(editor.getText());
			field.setSelection(field.getText().length());
		});
		close.setOnClickListener(v -> dialog.dismiss());
		// Send copies the text back before dismissing and clicks sendView only afterwards, so
		// whatever sendView does sees the edited text.
		send.setOnClickListener(v -> {
			field.setText(editor.getText());
			dialog.dismiss();
			sendView.performClick();
		});
		dialog.show();
	}
}
