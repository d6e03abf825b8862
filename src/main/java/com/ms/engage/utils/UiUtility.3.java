package com.ms.engage.utils;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.v4.media.p_2;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.J0_2;
import androidx.core.content.ContextCompat;
import com.chinalwb.are.android.inner.Html;
import com.chinalwb.are.render.AreTagHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.AppResources.ViewIds;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.invitecontacts.DialogClickHandler;
import com.ms.engage.mentions.MentionSpan;
import com.ms.engage.mentions.MentionsEditable;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.QuestionsModel;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.hashtag.DialogEditorActionHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import handlers.DialogClickListener;
import handlers.EditTextFocusListener;
import ms.imfusion.comm.ICacheModifiedListener;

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
public class UiUtility {

    /** Palette of background color resource IDs cycled by {@link #getNextColor()}. */
    public static final int[] backgroundColorIds = { AppResources.color.bg_color1, AppResources.color.bg_color2,
            AppResources.color.bg_color3, AppResources.color.bg_color4, AppResources.color.bg_color5, AppResources.color.bg_color6,
            AppResources.color.bg_color7, AppResources.color.bg_color8, AppResources.color.bg_color9, AppResources.color.bg_color10 };
    
    public static int companyPageColorIndex;
    public static int colorCursor;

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
            // Any URL containing "?" is skipped entirely, so the result stays empty for
            // query-string links.
            if(!url.contains("?")) {
                // The last path segment is the base64 payload. Without a "/" the index is -1 + 1 =
                // 0, so the whole string is decoded.
                url = url.substring(url.lastIndexOf("/")+1);
                if(!url.isEmpty()){
                    String query=Utility.getBase64DecodedString(url);
                    if(query.contains("learn_datarow_id")){
                        // With several parameters the map lookup is used. With a single parameter
                        // everything after the last "=" is taken as the ID.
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
        int maxLength=0;
        int longestStringIndex=0;
        // The first element seeds the maximum, so an empty array throws here.
        maxLength=cs[0].length();
        for(int i=1;i<cs.length;i++){
            // The strict comparison keeps the earliest string when several share the longest
            // length.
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
    public static ArrayList<Integer> getMoreOptionsList(ArrayList<Integer> optionIds) {
        ArrayList<Integer> moreOptionsIds = new ArrayList<>();
        for (int i = 0; i < optionIds.size(); i++)
        {
            // Only the two like entries are dropped. Every other ID keeps its original order.
            if(optionIds.get(i) != R.string.str_answer_like && optionIds.get(i) != R.string.str_comment_like)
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
        int default_text_color;
        try {
            // The cursor is reset before it is used, so the index always stays within 0 to 9. The
            // post-increment means the next call returns the following entry. For example, with
            // colorCursor at 9 the call returns bg_color10 and leaves the cursor at 10, so the
            // next call resets to 0 and returns bg_color1.
            if( colorCursor > (backgroundColorIds.length -1) || colorCursor >= backgroundColorIds.length) {
                colorCursor = 0;
            }
            default_text_color = backgroundColorIds[colorCursor++];
        } catch (Exception e) {
            // Any failure restarts the rotation, so this call returns the first palette entry and
            // leaves the cursor at 1.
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
        try {
            // The reset to 0 is followed by the increment, so the returned values run 1 to 13 and
            // then wrap. For example, 12 returns 13, and the next call resets and returns 1.
            if(companyPageColorIndex > 13 || companyPageColorIndex >= 13) {
                companyPageColorIndex = 0;
            }
            companyPageColorIndex++;
        } catch (Exception e) {
            // On any failure the sequence restarts at 1, the same value a normal wrap produces.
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
        // A missing user always shows the offline bullet.
        if(user == null){
            return AppResources.drawable.offline_bullet;
        }

        byte presence = user.presence;
        String presenceStr = user.presenceStr;

        // Presence 3 maps to online, 6 to idle and 4 to DND. Any other code falls through to
        // offline.
        if (presence == 3) {
            // presenceStr is dereferenced here, so it must be non-null when presence is 3. Only
            // the two mobile labels, compared case-insensitively, switch to the mobile bullet.
            if(presenceStr.length()!=0) {
                // Check to display mobile icon
                if(presenceStr.equalsIgnoreCase("On mobile") || presenceStr.equalsIgnoreCase("Online on mobile"))
                    return AppResources.drawable.onmobile_bullet;
            }
            return AppResources.drawable.online_icon;
        }
        if (presence == 6) {
            return AppResources.drawable.idle_icon;
        }
        if (presence == 4) {
            return AppResources.drawable.dnd_icon;
        }
        if (presence == 4) {
            return AppResources.drawable.dnd_icon;
        }

        return AppResources.drawable.offline_bullet;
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
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, AppResources.style.nobackgroudDialog);
        appCompatDialog.setContentView(AppResources.layout.colleague_profile_img_dialog);
        SimpleDraweeView simpleDraweeView = appCompatDialog.findViewById(ViewIds.profile_img);

        // The placeholder is generated at 250dp, converted to pixels for this device.
        int heightWidth = Utility.convertSizeInDP(context, 250);
        Drawable drawable = Cache.getDefaultDrawableFromUserName(context,user,heightWidth);
        simpleDraweeView.getHierarchy().setPlaceholderImage(drawable);

        // A remote image is loaded only for users with a real photo and a URL. Spaces in the URL
        // are replaced with "%20" before loading.
        if (!user.hasDefaultPhoto && user.imageUrl != null) {
            String url = user.imageUrl;
            UiHelper.setReplacedImageUri(url, " ", "%20", simpleDraweeView);
        } else {
            ((SimpleDraweeView) appCompatDialog.findViewById(ViewIds.profile_img)).setImageURI(Uri.EMPTY);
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
        // The HTML renderer reads this static context, so it has to be set before fromHtml runs
        // below.
        Html.sContext = BaseActivity.baseIntsance.get();
        htmlTagHandler = new AreTagHandler();
        sQuestionText = questionsModel.questinName;
        sQuestionText = Utility.decodeTags(sQuestionText);
        // The translated text replaces the original only when the model is toggled to translation
        // and translation is enabled globally.
        if (questionsModel.isShowingTranslatedText && ConfigurationCache.googleTranslationEnabled) {
            sQuestionText = questionsModel.translatedQuestionName;
            sQuestionText = Utility.decodeTags(sQuestionText);
        }
        // A single outer <p> wrapper is removed, so the mandatory asterisk appended below sits on
        // the same line as the text rather than after a closed paragraph.
        if(sQuestionText.startsWith("<p>")){
            sQuestionText = sQuestionText.replaceFirst("<p>", "");
            int lastP = sQuestionText.lastIndexOf("</p>");
            if (lastP != (-1)) {
                sQuestionText = sQuestionText.substring(0, lastP);
            }
        }

        // Mandatory questions get a red "*" after a trailing space. Optional ones get only the
        // space.
        String sPositionWithQuestions = CalendarUtils.concatStrings(sQuestionText , " ").append(questionsModel.isMandatory ? "<font color='#FF0000'>*</font>" : "").toString();
        Spanned spannedString = Html.fromHtml(sPositionWithQuestions, 0x1, imgGetter, htmlTagHandler);
        // Links are detected on the rendered spans, then trailing blank lines are removed.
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
        StateListDrawable states = new StateListDrawable();
        Drawable drawable;
        // A value of -1 in resource skips that state. The colorResource entry at the same index is
        // then never read. Both arrays must have at least six entries wherever resource is not -1.
        if(resource[0]!= -1) {

            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            drawable = ctx.getResources().getDrawable(
                    resource[0]).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    colorResource[0], PorterDuff.Mode.SRC_IN));

            // StateListDrawable uses the first matching entry in the order added. Pressed and
            // focused therefore take priority over selected, checked and the rest, so keep this
            // ordering when adding states.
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

            // An empty state set matches any state and acts as the normal fallback.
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
        // The status and presence arguments do not affect the result. Every caller gets the header
        // title color.
        return context.getResources().getColor(AppResources.color.header_bar_title_txt_color);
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
        // The original editable is stored in Cache before conversion, so other code can still
        // reach the spans.
        Cache.editableMsg = editableMsg;
        // Replacements are made on a copy, so the compose field shown to the user keeps its spans.
        SpannableStringBuilder ssb = new MentionsEditable(editableMsg);
        MentionSpan[] spans = editableMsg.getSpans(0, editableMsg.length(), MentionSpan.class);
        String editTxt = "";
        if (spans != null && spans.length > 0) {
            for(int i = spans.length -1; i >= 0; i--) {
                MentionSpan span = spans[i];
                // Each mention becomes its display text plus a trailing space. Hashtags use their
                // primary text and users use their mention name.
                if(span.getMention() instanceof HashtagModel){
                    HashtagModel hashtagName = (HashtagModel)span.getMention();
                    ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), hashtagName.getPrimaryText() + " ");
                }else{
                    if(span.getMention() instanceof EngageUser){
                        EngageUser userName = (EngageUser)span.getMention();
                        ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), p_2.t(new StringBuilder(), userName.userMentionName, " "));
                    } else {
                        // Any mention that is neither a hashtag nor a user is cast to Project, so
                        // other mention types would throw here.
                        Project projectModel = (Project)span.getMention();
                        ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), p_2.t(new StringBuilder(), projectModel.teamMention, " "));
                    }
                }
            } // for
            editTxt = ssb.toString();
        } else {
            editTxt = editableMsg.toString();
        }
        // Leading and trailing whitespace, including the space added after a final mention, is
        // trimmed.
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
            // Links with a tracker_view_id parameter never yield an entry ID.
            if(!url.contains("tracker_view_id=")) {
                // Unlike the learn variant, the query string is cut off here before the last path
                // segment is taken. So "…/abc?x=1" decodes "abc".
                if(url.contains("?")) {
                    url = url.substring(0,url.lastIndexOf("?"));
                }
                url = url.substring(url.lastIndexOf("/")+1);
                if(!url.isEmpty()){
                    String query=Utility.getBase64DecodedString(url);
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
        // Without a user the label string alone decides the icon. Unknown or empty labels map to
        // the offline bullet, and strStatus must be non-null.
        if(engageUser == null){
            if (strStatus.equalsIgnoreCase("Online")) {
                return AppResources.drawable.online_icon;

            } else if (strStatus.equalsIgnoreCase("Offline")) {
                return AppResources.drawable.offline_bullet;

            } else if (strStatus.equalsIgnoreCase("Busy")) {
                return AppResources.drawable.dnd_icon;

            } else if (strStatus.equalsIgnoreCase("Do Not Disturb")) {
                return AppResources.drawable.dnd_icon;

            }else{
                if(strStatus.length()!=0) {
                    // Check to display mobile icon
                    if(strStatus.equalsIgnoreCase("On mobile") || strStatus.equalsIgnoreCase("Online on mobile"))
                        return AppResources.drawable.onmobile_bullet;
                }
                return AppResources.drawable.offline_bullet;
            }
        }

        byte presence = engageUser.presence;
        String presenceStr = engageUser.presenceStr;

        // With a user present, the presence code decides and strStatus is ignored.
        if (presence == 3) {
            if(presenceStr.length()!=0) {
                // Check to display mobile icon
                if(presenceStr.equalsIgnoreCase("On mobile") || presenceStr.equalsIgnoreCase("Online on mobile"))
                    return AppResources.drawable.onmobile_bullet;
            }
            return AppResources.drawable.online_icon;
        }
        if (presence == 6) {
            return AppResources.drawable.idle_icon;
        }
        if (presence == 4) {
            if (presenceStr.equalsIgnoreCase("Do Not Disturb")) {
                return AppResources.drawable.dnd_icon;
            } else {
                return AppResources.drawable.dnd_icon;
            }
        }

        return AppResources.drawable.offline_bullet;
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
        // yourVote is a comma-separated list.
        Vector<String> likesList = Utility.decodeString(model.yourVote, ",");

        ArrayList<String> yourVotesList = new ArrayList<>();
        try{
            // When choice details exist, the entries are used directly as labels. Otherwise each
            // entry is parsed as an index into pollOptionsList, and out-of-range indices are
            // skipped.
            if (!model.pollChoiceDetails.isEmpty()) {
                yourVotesList.addAll(likesList);
            } else {
                for (int i = 0; i < likesList.size(); i++) {
                    int textId = Integer.parseInt("" + likesList.get(i));
                    if (model.pollOptionsList.size()> textId)
                        yourVotesList.add(model.pollOptionsList.get(textId));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (yourVotesList.size() != 0) {
            if (yourVotesList.size() == 1) {
                return yourVotesList.get(0);
            } else {
                if(isForMe)
                {
                    // For example, ["Red","Blue","Green"] gives "Red, +2".
                    return yourVotesList.get(0)+", +"+( yourVotesList.size()-1);
                }
                else
                {
                    // From five votes upward a first label longer than 6 characters is cut to 5
                    // plus "...", with " , +" as the separator. For example, "Football" with 6
                    // votes gives "Footb... , +5".
                    if(yourVotesList.size()>=5){
                        return CalendarUtils.concatStrings( yourVotesList.get(0).length()>6? (yourVotesList.get(0).substring(0,5)+"...") : yourVotesList.get(0) , " , +").append((yourVotesList.size() - 1)).toString();
                    }else{
                        return yourVotesList.get(0)+", +"+( yourVotesList.size()-1);
                    }
                }
            }
        }else{
            // No recognised votes yields an empty label rather than null.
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
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle);
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, context.getString(R.string.str_flag_content));
        appCompatDialog.setContentView(AppResources.layout.flag_this_feed_layout);

        RadioGroup group = appCompatDialog.findViewById(ViewIds.radio_group);
        AppCompatEditText ed_comment = appCompatDialog.findViewById(ViewIds.ed_comment);
        TextView count = appCompatDialog.findViewById(ViewIds.count_text_view);

        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.findViewById(ViewIds.cancel_btn).setOnClickListener(new DialogClickListener(appCompatDialog, 8));
        // The submit handler gets the radio group and the comment field, so the selected reason
        // and the text are read when Submit is tapped.
        appCompatDialog.findViewById(ViewIds.submit_btn).setOnClickListener(
                new FlagContentSubmitClickListener(appCompatDialog, context, id, listener, comment, contentId, ed_comment, group));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.cancel_btn)).setTextColor(color);
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(ViewIds.inappropriate));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(ViewIds.againstPolicy));

        // Restricted users flag without a comment. The comment field, its filters and its
        // listeners are set up only for other users.
        if(Utility.isRestrictedUser()){
            appCompatDialog.findViewById(ViewIds.flagCommentSection).setVisibility(View.GONE);
        }else{
            appCompatDialog.findViewById(ViewIds.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(ed_comment);

            ed_comment.setOnFocusChangeListener(new EditTextFocusListener(ed_comment, 3));

            ed_comment.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, AppResources.color.theme_color), PorterDuff.Mode.SRC_IN));

            // Wrapping is enabled and the line count is left unlimited, so long reasons grow
            // vertically.
            ed_comment.setHorizontallyScrolling(false);
            ed_comment.setMaxLines(Integer.MAX_VALUE);
            ed_comment.setOnEditorActionListener(new DialogEditorActionHandler(appCompatDialog, 3));
            ed_comment.addTextChangedListener(new FlagContentTextWatcher(count, context));
        }
        // The dialog is shown only after every view and listener is configured.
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
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle);
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, context.getString(R.string.str_flag_content));
        appCompatDialog.setContentView(AppResources.layout.flag_this_feed_layout);

        RadioGroup group = appCompatDialog.findViewById(ViewIds.radio_group);
        AppCompatEditText ed_comment = appCompatDialog.findViewById(ViewIds.ed_comment);
        TextView count = appCompatDialog.findViewById(ViewIds.count_text_view);

        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.findViewById(ViewIds.cancel_btn).setOnClickListener(new DialogClickHandler(appCompatDialog, 3));
        appCompatDialog.findViewById(ViewIds.submit_btn).setOnClickListener(
                new FlagFeedSubmitClickListener(appCompatDialog, context, feedId, contentId, listener, ed_comment, group));

        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.cancel_btn)).setTextColor(color);
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(ViewIds.inappropriate));
        MAThemeUtil.INSTANCE.setRadioColor((RadioButton) appCompatDialog.findViewById(ViewIds.againstPolicy));

        if(Utility.isRestrictedUser()){
            appCompatDialog.findViewById(ViewIds.flagCommentSection).setVisibility(View.GONE);
        }else{
            appCompatDialog.findViewById(ViewIds.flagCommentSection).setVisibility(View.VISIBLE);
            Utility.setEmojiFilter(ed_comment);

            ed_comment.setOnFocusChangeListener(new EditTextFocusListener(ed_comment, 4));

            ed_comment.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, AppResources.color.theme_color), PorterDuff.Mode.SRC_IN));

            ed_comment.setHorizontallyScrolling(false);
            ed_comment.setMaxLines(Integer.MAX_VALUE);
            // Unlike the comment dialog, the keyboard action here submits the flag through the
            // same arguments as the Submit button.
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
        // entryId must be present in masterDocsList, because the document is dereferenced for the
        // title right below.
        AdvancedDocument advancedDocument = DocsCache.masterDocsList.get(entryId);
        int color = MAThemeUtil.INSTANCE.getThemeColor(context);
        final AppCompatDialog appCompatDialog = new AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle);
        StringBuilder titleBuilder = new StringBuilder();
        UiHelper.appendStringResource(context, R.string.str_rename, titleBuilder, " ");
        appCompatDialog.setTitle(titleBuilder.append(context.getString(advancedDocument.isFolder? R.string.folder:R.string.file)).toString());
        appCompatDialog.setContentView(AppResources.layout.flag_this_feed_layout);
        // The flag layout is reused, with the reason options and the character counter hidden.
        appCompatDialog.findViewById(ViewIds.radio_group).setVisibility(View.GONE);
        TextInputLayout textInputLayout = appCompatDialog.findViewById(ViewIds.edCommentInputLayout);
        TextInputEditText ed_comment = appCompatDialog.findViewById(ViewIds.ed_comment);
        Utility.setEmojiFilter(ed_comment);
        appCompatDialog.findViewById(ViewIds.count_text_view).setVisibility(View.GONE);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.findViewById(ViewIds.cancel_btn).setOnClickListener(new DialogClickHandler(appCompatDialog, 4));
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.submit_btn)).setText(R.string.str_rename);

        appCompatDialog.findViewById(ViewIds.submit_btn).setOnClickListener(
                new RenameSubmitClickListener(ed_comment, advancedDocument, context, appCompatDialog, entryRowId, listener));
        Utility.setEmojiFilter(ed_comment);
        String fileName = advancedDocument.name;
        // Only the final extension is removed. For example, "report.v2.pdf" becomes "report.v2",
        // and a name without a dot is kept whole.
        String name = fileName.substring(0, fileName.lastIndexOf(".") == -1 ? advancedDocument.name.length():advancedDocument.name.lastIndexOf("."));
        ed_comment.setText(name);
        // The cursor is placed after the name, so typing appends to it.
        ed_comment.setSelection(name.length());
        ed_comment.setOnFocusChangeListener(new J0_2(ed_comment, 1));

        // Unlike the flag dialogs, the rename field scrolls horizontally instead of wrapping.
        ed_comment.setHorizontallyScrolling(true);
        ed_comment.setMaxLines(Integer.MAX_VALUE);
        ed_comment.setHint("");
        // The keyboard action renames with the same arguments as the Rename button.
        ed_comment.setOnEditorActionListener(
                new RenameEditorActionListener(ed_comment, advancedDocument, context, appCompatDialog, entryRowId, listener));
        int length = ed_comment.getText().length();
        ed_comment.setSelection(length);
        ed_comment.requestFocus();
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.submit_btn)).setTextColor(color);
        ((AppCompatButton)appCompatDialog.findViewById(ViewIds.cancel_btn)).setTextColor(color);
        StringBuilder colorTitleBuilder = new StringBuilder();
        UiHelper.appendStringResource(context, R.string.str_rename, colorTitleBuilder, " ");
        // The title is rebuilt here so the theme color is applied to the same "Rename file/folder"
        // text set earlier.
        MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog, colorTitleBuilder.append(context.getString(advancedDocument.isFolder ?
                R.string.folder : R.string.file)).toString());
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayout(context, textInputLayout);
        appCompatDialog.show();
    }

}
