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
import com.ms.engage.AppResources;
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

public class UiUtility
{
    public static final int COPY_LINK = 101;
    public static final int DELETE = 108;
    public static final int DELETE_DRAFT = 109;
    public static final int DUPLICATE = 106;
    public static final int EDIT = 110;
    public static final int MOVE = 107;
    public static final int PIN_IT = 102;
    public static final int RENAME = 105;
    public static final int SUB_WIKI = 103;
	public static final int[] backgroundColorIds = new int[]{AppResources.color.bg_color1, AppResources.color.bg_color2, AppResources.color.bg_color3, AppResources.color.bg_color4, AppResources.color.bg_color5, AppResources.color.bg_color6, AppResources.color.bg_color7, AppResources.color.bg_color8, AppResources.color.bg_color9, AppResources.color.bg_color10};
    public static final int[] altColorIds = new int[]{AppResources.color.c1n, AppResources.color.c2n, AppResources.color.c3n, AppResources.color.c4n, AppResources.color.c5n, AppResources.color.c6n, AppResources.color.c7n, AppResources.color.c8n, AppResources.color.c9n, AppResources.color.c10n, AppResources.color.c11n, AppResources.color.c12n, AppResources.color.c13n, AppResources.color.c14n};
	/**
	 * c1 and c8 appear twice, so the 14 entries match the length of altColorIds.
	 */
	public static final int[] colorIds = new int[]{
		AppResources.color.c1, AppResources.color.c2, AppResources.color.c3, AppResources.color.c4, AppResources.color.c5, AppResources.color.c6, AppResources.color.c7,
		AppResources.color.c8, AppResources.color.c9, AppResources.color.c10, AppResources.color.c11, AppResources.color.c12, AppResources.color.c1, AppResources.color.c8
	};

	/**
	 * Nothing is started unless ctx is an MAComposeScreen. The flags are set on that screen before
	 * the activity is launched.
	 */
	public static void openLikeMembersList(Context ctx, String msg_id, String converns_id) {
		Intent intent = UiHelper.createIntentWithBooleanExtra(ctx, LikeMembersListView.class, "isChatReaction", true);
		intent.putExtra("conv_message_id", "" + msg_id);
		intent.putExtra("type", converns_id);
		if (ctx instanceof MAComposeScreen) {
			((MAComposeScreen) ctx).isNewScreenOpened = true;
			((MAComposeScreen) ctx).isActivityPerformed = true;
			((MAComposeScreen) ctx).startActivity(intent);
		}
	}
    public static void addAlphabetIndexToRecycler(IndexFastScrollRecyclerView indexFastScrollRecyclerView) {
        indexFastScrollRecyclerView.setIndexBarVisibility(false);
    }

    public static void addMentionToTable(String tempMention, String userName, String user_id, boolean isGroup, String updatedAt) {
        UserMentionModel userMentionModel = new UserMentionModel(user_id, userName, isGroup, updatedAt);
        // A tag seen for the first time is stored unconditionally, with whatever timestamp it
        // carries.
        if (Cache.userMentionTags.get(tempMention) != null) {
            try {
                UserMentionModel existingModel = Cache.userMentionTags.get(tempMention);
                // Replace only when the cached entry has no timestamp, or both timestamps are
                // non-empty and the new one is equal or newer. An empty timestamp on either side
                // keeps the cached entry, and a non-numeric one throws and is swallowed below,
                // which also keeps it.
                if (null == existingModel.updatedAt || (!existingModel.updatedAt.isEmpty() && !updatedAt.isEmpty() && Long.parseLong(existingModel.updatedAt) <= Long.parseLong(updatedAt))) {
                    Cache.userMentionTags.put(tempMention, userMentionModel);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            Cache.userMentionTags.put(tempMention, userMentionModel);
        }
    }
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Only alpha is scaled, and it is rounded. For example, alpha 200 with factor 0.5 gives
        // 100. A factor above 1 can push alpha past 255, which Color.argb does not clamp.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static ArrayList buildReactionEmoticons(Activity activity, String converns_id, Object MsgId,
                                                   boolean isLikedIt, boolean isSuperLikedIt, boolean isHahaedIt, boolean isWowedIt, boolean isYayedIt, boolean isSaddedIt) {

        // When the reaction is already set, the "off" icon and the unselected background are used
        // and the action is "undo". Otherwise the "on" icon and the "do" action are used.
        int like = isLikedIt ? AppResources.drawable.like_high_res_off : AppResources.drawable.like_high_res_on;
        int unlike_like = isLikedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String label_type = isLikedIt ? "undo" : "do";
        //creating button emoticons
        Emoticon likeEmoticon;
        HashMap map = new HashMap();
        // Each action map is keyed by the converns_id value itself, mapped to the message id,
        // alongside the "type" key.
        map.put(converns_id, MsgId);
        map.put("type", label_type);
        likeEmoticon = new Emoticon(activity.getResources().getString(R.string.str_like), like, unlike_like);
        likeEmoticon.setActionMap(map);

        ///super like
        int super_like = isSuperLikedIt ? AppResources.drawable.superlike_high_res_off : AppResources.drawable.superlike_high_res_on;
        int unlike_superlike = isSuperLikedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String superlike_label_type = isSuperLikedIt ? "undo" : "do";
        HashMap superlike_map = new HashMap();
        superlike_map.put(converns_id, MsgId);
        superlike_map.put("type", superlike_label_type);
        Emoticon superLikeEmoticon = new Emoticon(activity.getResources().getString(R.string.super_like), super_like, unlike_superlike);
        superLikeEmoticon.setActionMap(superlike_map);

        ///Haha like
        int haha_like = isHahaedIt ? AppResources.drawable.haha_high_res_off : AppResources.drawable.haha_high_res_on;
        int unlike_haha = isHahaedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String haha_label_type = isHahaedIt ? "undo" : "do";
        HashMap haha_map = new HashMap();
        haha_map.put(converns_id, MsgId);
        haha_map.put("type", haha_label_type);
        Emoticon hahaEmoticon = new Emoticon(activity.getResources().getString(R.string.ha_ha), haha_like, unlike_haha);
        hahaEmoticon.setActionMap(haha_map);

        ///wow like
        int wow_like = isWowedIt ? AppResources.drawable.wow_high_res_off : AppResources.drawable.wow_high_res_on;
        int unlike_wow = isWowedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String wow_label_type = isWowedIt ? "undo" : "do";
        HashMap wow_map = new HashMap();
        wow_map.put(converns_id, MsgId);
        wow_map.put("type", wow_label_type);
        Emoticon wowEmoticon = new Emoticon(activity.getResources().getString(R.string.wow), wow_like, unlike_wow);
        wowEmoticon.setActionMap(wow_map);


        ///Yay like
        int yay_like = isYayedIt ? AppResources.drawable.yay_high_res_off : AppResources.drawable.yay_high_res_on;
        int unlike_yay = isYayedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String yay_label_type = isYayedIt ? "undo" : "do";
        HashMap yay_map = new HashMap();
        yay_map.put(converns_id, MsgId);
        yay_map.put("type", yay_label_type);
        Emoticon yayEmoticon = new Emoticon(activity.getResources().getString(R.string.yay), yay_like, unlike_yay);
        yayEmoticon.setActionMap(yay_map);

        ///Sad like
        int sad_like = isSaddedIt ? AppResources.drawable.sad_high_res_off : AppResources.drawable.sad_high_res_on;
        int unlike_sad = isSaddedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String sad_label_type = isSaddedIt ? "undo" : "do";
        HashMap sad_map = new HashMap();
        sad_map.put(converns_id, MsgId);
        sad_map.put("type", sad_label_type);
        Emoticon sadEmoticon = new Emoticon(activity.getResources().getString(R.string.sad), sad_like, unlike_sad);
        sadEmoticon.setActionMap(sad_map);

        // The list order is fixed as like, super like, haha, wow, yay, sad.
        ArrayList emoticons = new ArrayList();
        emoticons.add(likeEmoticon);
        emoticons.add(superLikeEmoticon);
        emoticons.add(hahaEmoticon);
        emoticons.add(wowEmoticon);
        emoticons.add(yayEmoticon);
        emoticons.add(sadEmoticon);
        return emoticons;
    }

    public static void addReactionEmoticon(boolean isLikedIt, Object MsgId, String converns_id , String label , ArrayList emoticons, int drawable_id){
        // An already selected reaction gets the unselected background and the "undo" action. The
        // icon comes from the caller's drawable_id.
        int unlike_superlike = isLikedIt ? AppResources.drawable.label_background_unselected : AppResources.drawable.label_background;
        String superlike_label_type = isLikedIt ? "undo" : "do";
        HashMap superlike_map = new HashMap();
        superlike_map.put(converns_id, MsgId);
        superlike_map.put("type", superlike_label_type);
        Emoticon superLikeEmoticon = new Emoticon(label, drawable_id, unlike_superlike);
        superLikeEmoticon.setActionMap(superlike_map);
        emoticons.add(superLikeEmoticon);
    }

    public static void addReactionEmoticons(Object MsgId, ArrayList emoticons, boolean isLikedIt,
                                            boolean isSuperLikedIt, boolean isHahaedIt, boolean isWowedIt,
                                            boolean isYayedIt, boolean isSaddedIt, boolean isHearted,
                                            boolean isThumbsDowned, boolean isTakingALooked, boolean isDoned,
                                            boolean isInsightfull, boolean isSupported,
                                            String converns_id , ArrayList reactionsModels) {
        int drawable_id;
        boolean isLiked;
        // Emoticons are appended in the order the server models arrive. Ids are matched
        // case-insensitively, and unknown ids are skipped without error. ThumbsDown and
        // TakingALook also accept snake_case ids.
        for (Object object: reactionsModels) {
            ReactionsModel model = (ReactionsModel)object;
            String reaction = model.getId();
            if("Like".equalsIgnoreCase(reaction)){
                isLiked = isLikedIt;
                drawable_id = isLiked ? AppResources.drawable.like_high_res_off : AppResources.drawable.like_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("SuperLike".equalsIgnoreCase(reaction)) {
                isLiked = isSuperLikedIt;
                drawable_id = isSuperLikedIt ? AppResources.drawable.superlike_high_res_off : AppResources.drawable.superlike_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Heart".equalsIgnoreCase(reaction)) {
                isLiked = isHearted;
                drawable_id = isHearted ? AppResources.drawable.heart_high_res_off : AppResources.drawable.heart_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Support".equalsIgnoreCase(reaction)) {
                isLiked = isSupported;
                drawable_id = isSupported ? AppResources.drawable.support_high_res_off : AppResources.drawable.support_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id, model.getLabel(), emoticons, drawable_id);

            } else if("Haha".equalsIgnoreCase(reaction)){
                isLiked = isHahaedIt;
                drawable_id = isLiked ? AppResources.drawable.haha_high_res_off : AppResources.drawable.haha_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Wow".equalsIgnoreCase(reaction)){
                isLiked = isWowedIt;
                drawable_id = isLiked ? AppResources.drawable.wow_high_res_off : AppResources.drawable.wow_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Insightful".equalsIgnoreCase(reaction)){
                isLiked = isInsightfull;
                drawable_id = isLiked ? AppResources.drawable.insightful_high_res_off : AppResources.drawable.insightful_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Yay".equalsIgnoreCase(reaction)){
                isLiked = isYayedIt;
                drawable_id = isLiked ? AppResources.drawable.yay_high_res_off : AppResources.drawable.yay_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("ThumbsDown".equalsIgnoreCase(reaction) || "thumbs_down".equalsIgnoreCase(reaction)){
                isLiked = isThumbsDowned;
                drawable_id = isLiked ? AppResources.drawable.thumbs_down_high_res_off : AppResources.drawable.thumbs_down_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("TakingALook".equalsIgnoreCase(reaction) || "taking_a_look".equalsIgnoreCase(reaction)){
                isLiked = isTakingALooked;
                drawable_id = isLiked ? AppResources.drawable.taking_a_look_high_res_off : AppResources.drawable.taking_a_look_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Done".equalsIgnoreCase(reaction)){
                isLiked = isDoned;
                drawable_id = isLiked ? AppResources.drawable.done_high_res_off : AppResources.drawable.done_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);

            } else if("Sad".equalsIgnoreCase(reaction)){
                isLiked = isSaddedIt;
                drawable_id = isLiked ? AppResources.drawable.sad_high_res_off : AppResources.drawable.sad_high_res_on;
                UiUtility.addReactionEmoticon(isLiked, MsgId, converns_id , model.getLabel() , emoticons, drawable_id);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated toward zero by the int cast, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Nothing happens when the network is unavailable: the dialog stays open and no task is
     * posted. Otherwise the dialog is dismissed, progress is shown, and InitialValuePoster runs on
     * the main thread about 2000 ms later. The activity must be a BaseActivity or the cast fails.
     */
    public static void showProcessingThenRun(Activity activity, String msg, final AppCompatDialog appCompatDialog) {
        if (Utility.isNetworkAvailable(activity)) {
            appCompatDialog.dismiss();
            ProgressDialogHandler.show((BaseActivity)activity, activity.getResources().getString(R.string.processing_str), true, false, msg);
            new Handler(Looper.getMainLooper()).postDelayed(new InitialValuePoster(activity, msg), 2000);
        }
    }

    /**
     * The ids are joined with ":". For example, ["a","b"] builds "a:b:", then the trailing
     * separator is trimmed. An empty list returns null, not "".
     */
    public static String encodeData(ArrayList<String> assignedTo)
    {
        String userId="";

        for(int i=0;i< assignedTo.size();i++)
        {
            userId+=assignedTo.get(i)+":";
        }

        if(userId.length() == 0)
            return null;
        else
            userId = TextHelper.trimString(1, 0, userId);

        return userId;
    }

    public static void endActivityTransition(Activity activity) {
        if (activity == null) return;
        try {
            // The exit slide animation is applied only for app type 6. Other types keep the
            // default transition. Exceptions are logged, not rethrown.
            if (EngageApp.getAppType() == 6) {
                activity.overridePendingTransition(0, AppResources.anim.activity_slide_right_out);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public static void endActivityTransitionToBottom(Activity activity) {
        if (activity == null) return;
        try {
            if (EngageApp.getAppType() == 6) {
                activity.overridePendingTransition(0, AppResources.anim.activity_slide_out_to_bottom);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The result is split on repositoryType: true keeps attachments that have a repository type,
     * false keeps those whose type is null. A new list is always returned, and the input list is
     * left untouched.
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

    public static String formatContinueReading(String text,int colorID)
    {
        if(text==null)
            text="";
        // The colour is written as a decimal int, and the text is inserted without HTML encoding.
        return "<font color='"+colorID+"'><b>"+text+"</b></font>";
    }

    public static String formatConversation(String teamId,String text)
    {
        // If no cached translation exists, a translation request is started. The untranslated text
        // is still returned for this call.
        if(Utility.checkTranslatedStringIfAvailable(text))
            text=Utility.getTranslatedStringIfAvailable(text);
        else {
            TranslationUtility translationUtility = TranslationUtility.INSTANCE;
            TranslationModel translationModel = new TranslationModel(text, EngageApp.baseAppIntsance.get(), text, "", new ProfileHeaderClickHandler());
            translationUtility.getTranslationText(translationModel);
        }
        // The team id and the text are HTML-encoded so that quotes or markup cannot break the href
        // attribute or the link body.
        return "<a href = 'projectId/"+htmlEncode(teamId)+"'>"
                +htmlEncode(text)+"</a>";
    }

    private static String htmlEncode(String s)
    {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
    /**
     * A null context returns the fixed English fallback. Otherwise only domain admins or the feed
     * creator get a clickable link carrying "convId:teamId"; everyone else gets plain text.
     */
    public static String formatConversationMultipleTeams(String convId,String teamId,Context featuredMessageView)
    {
    	if(featuredMessageView!=null)
    	{
    		String multipleTeamsText=((BaseActivity) BaseActivity.getBaseInstance().get()).getResources().getString(R.string.str_multiple_teams);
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

    public static String formatFeedMessage(String text)
    {
        if(text==null)
            text="";

        if (text.isEmpty())
            return text;

        // Text that is already HTML is returned unwrapped so that its own styling is kept. Null
        // and empty input both return "".
        if (Util.isHtml(text))
            return text;

        return "<font color='"+ Constants.COLOR_FEED_TEXT+"'>" + text + "</font>";
    }

    public static String formatFromUser(String text,String toName)
    {

        return "<a href = 'senderId/"+htmlEncode(text)+"-"+htmlEncode(toName)+"'>"
                +htmlEncode(toName)+"</a>";
    }

    public static String formatGroupTitle(String fromName, String toName, String gID, String repositoryType, String teamId, boolean isMultipleTeamsPresent)
    {
        String formatedText="";
        // toName must be non-null, or length() throws. An empty name gives only the sender link,
        // with no "in" part.
        if(toName.length()>0)
        {
            formatedText="<font color='"+Constants.COLOR_BLACK+"'>"+formatFromUser(gID,fromName)+"</font> " +
                    "<font color='"+Constants.COLOR_GREY+"'>"+ Utility.getInString(EngageApp.baseAppIntsance.get())+"</font> ";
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

    public static String formatMessage(String fromName,String gID)
    {
        String formatedText="<font color='"+Constants.COLOR_BLACK+"'>"+formatFromUser(gID,fromName)+"</font>";
        return formatedText;
    }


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

    public static String formatQuizSurveyAudiance(String qsID,String audianceUserId,String qsTitle)
    {
        return "<a href = 'quizSurveyAudience/"+htmlEncode(qsID)+"-"+htmlEncode(audianceUserId)+"'>"
                +"<b>"+htmlEncode(qsTitle)+"</b>"+"</a>";
    }

    public static String formatRemainingUserCount(String likedUserId,int followersCount,String remaining_count )
    {
        // remaining_count must be a decimal integer string, or parseInt throws. For example, "3"
        // with followersCount 2 puts 5 into the href, while the label still shows "3 others".
        // Neither value is HTML-encoded.
        int remaining_users= Integer.parseInt(remaining_count)+followersCount;

        return "<a href = 'otherAwardGetters/"+likedUserId+"-"+remaining_users+"'>"
                +"<b>"+remaining_count+" others "+"</b>"+"</a>";

    }

    public static String formatToUser(String header,String userName)
    {
        return "<a href = 'recipientId/"+htmlEncode(header)+"-"+htmlEncode(userName)+"'>"
                +htmlEncode(userName)+"</a>";
    }

    public static void clearData()
    {
        // Contact sync is started on its own thread, so this returns before the data has been
        // cleared.
        ContactSyncThread syncThread = new ContactSyncThread(11);
        syncThread.start();
    }

    public static boolean checkIfWhiteColor(@ColorInt int color) {
        // The luma is weighted 0.299 R, 0.587 G, 0.114 B, and alpha is ignored. For example, pure
        // white gives 1 - 255/255 = 0, which is under 0.5, so the result is true. Pure black gives
        // 1, so the result is false.
        return ((1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) < 0.5);
    }

    /**
     * Returns null when the activity is null or the view id is not found in its layout.
     */
    public static Button createImagewithTextButton(Activity activity, @IdRes int btnId, @DrawableRes int drawableId, @StringRes int btnText) {
        if (null != activity) {
            Button v = activity.findViewById(btnId);
            if (null != v) {
                return createImagewithTextButton(activity, v, drawableId, btnText);
            }
        }

        return null;
    }

    public static String formatTrackerName(String tracker_id,String trackerName)
    {
        return "<a href = 'trackerName/"+htmlEncode(tracker_id)+"'>"
                +"<b>"+" "+htmlEncode(trackerName)+"</b>"+"</a>";
    }

    public static void cleanUpMediaInline() {
        // The check covers only the reference holder. If the held activity has been cleared, get()
        // returns null and this throws.
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get().releasePlayer != null) {
            BaseActivity.baseIntsance.get().releasePlayer.cleanUpPlayer();
            BaseActivity.baseIntsance.get().releasePlayer.cleanUpURL();
        }

    }

    public static String createMentionTagsForMessage(Editable editable) {
        ArrayList<String> mentionTags = new ArrayList<>();
        MentionSpan[] mentionSpanArray = editable.getSpans(0, editable.length(), MentionSpan.class);
        if (mentionSpanArray != null && mentionSpanArray.length > 0) {
            int index = mentionSpanArray.length - 1;
            while (index >= 0) {
                MentionSpan mentionSpan = mentionSpanArray[index];
                if (mentionSpan.getMention() instanceof EngageUser) {
                    EngageUser mention = (EngageUser) mentionSpan.getMention();
                    if (mention != null) {
                        // The first character of userMentionName is dropped by substring(1). An
                        // empty mention name would throw here.
                        mentionTags.add("@[" + mention.userHumanMentionName + "][" + mention.userMentionName.substring(1) + "](" + mention.id + ")");
                    }
                }
                index--;
            }
        }

        // Spans are walked from the last index down to zero, so tags are joined in reverse order
        // of the span array, separated by "|". With no EngageUser spans the result is an empty
        // string, never null.
        return !mentionTags.isEmpty() ? TextUtils.join("|", mentionTags) : "";
    }

    public static String changeScreenShareUrlToJoinButton(Context context, String text, boolean shouldJustLink) {
        Pattern URL_PATTERN = Pattern.compile("(https?:\\/\\/[^\\s]+)");

        Matcher m = URL_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        // Every URL match is passed through appendReplacement, including ones kept as they are, so
        // text between matches is copied in order. appendTail then copies whatever follows the
        // last match.
        while (m.find()) {
            String previousString = m.group(0);
            // Only links whose text contains "/ss/" or "/vc/" become a join link. With
            // shouldJustLink set, the URL is replaced by the plain label and no href is kept.
            if (previousString.contains("/ss/") || previousString.contains("/vc/")) {
                if (shouldJustLink) {
                    m.appendReplacement(sb, context.getString(R.string.str_join_session));
                } else {
                    m.appendReplacement(sb, "<br><br><small>\u2004\u2004<a href='" + previousString + "'>" + context.getString(R.string.str_join_session) + "</a></small>\u2004\u2004<br><br>");
                }
            } else {
                // The matched URL is used as the replacement string, so a "$" or "\" inside it is
                // read as a group reference or escape, not as literal text.
                m.appendReplacement(sb, previousString);
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String checkCustomChoiceValidity(String s, Activity activity) {
        String[] i = s.split(",");
        // String.split never returns null and returns at least one element for non-empty input. An
        // empty string gives one empty item, which fails the length check below, not this one.
        if (i == null || i.length == 0) {
            return activity.getString(R.string.str_choices_error);
        } else if (i.length < 2 || i.length > 10) {
            return activity.getString(R.string.str_min_choice_error);
        }

        // This check is needed because split drops trailing empty strings: "a,b," splits into two
        // items and would otherwise pass the count check. A leading comma gives an empty first
        // item, which the loop below would also catch.
        if (s.startsWith(",") || s.endsWith(",")) {
            return activity.getString(R.string.str_invalid_choices);
        }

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
        // An empty string means the choices are valid. Any other value is the error message to
        // show.
        return "";
    }

    /**
     * A value of -1 marks that no colour index has been chosen yet.
     */
    public static int companyPageColorIndex = -1;
    public static int colorCursor = 0;
}
