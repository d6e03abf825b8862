package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.calendar.CalendarUtils;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

/**
 * Static helpers that each build one request (URL, HTTP method, ordered data array, message code)
 * and queue it through TransactionQManager; nothing here waits for or reads the response.
 */
public class RequestUtility {

    public static void sendUndoReactionCommentRequest(Comment comment, ICacheModifiedListener iCacheModifiedListener, String reaction) {
        String JSON_UNDO_REACTION_COMMENT_URL = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + Constants.JSON_UNDO_LIKE_URL;
        // "ALL" sends no type parameter, so the undo is not limited to one reaction type; any
        // other value is passed as the type query.
        if (!reaction.equals("ALL")) {
            JSON_UNDO_REACTION_COMMENT_URL += "?type=" + reaction;
        }
        Transaction postTransaction = new Transaction(1, "POST", JSON_UNDO_REACTION_COMMENT_URL, Utility.getCookie(), 351, new String[]{}, Cache.responseHandler, iCacheModifiedListener, null, 1);
        // When server-configured reactions exist, counts live in the comment's reaction map;
        // otherwise the fixed per-reaction fields below are used. The local counts change before
        // the request is queued, so the UI reflects the undo immediately.
        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()){
            if (comment.reactionModelHashmap.containsKey(reaction)){
                ReactionsModel reactionsModel = comment.reactionModelHashmap.get(reaction);
                // A reaction whose count would drop to zero is removed from the map rather than
                // kept with count 0. A reaction not in the map is left alone, though the request
                // is still sent.
                if (reactionsModel.getCount()==1){
                    comment.reactionModelHashmap.remove(reaction);
                }else {
                    // Both calls fetch the same map entry, so they act on reactionsModel itself;
                    // the count drops by one and the current user is marked as no longer reacting.
                    comment.reactionModelHashmap.get(reaction).setCount(reactionsModel.getCount()-1);
                    comment.reactionModelHashmap.get(reaction).setReacted(false);
                }
            }
        }else {
            // Without configured reactions, the comment's fixed reaction fields are updated
            if (reaction.equals("Like")){
                comment.iLiked=false;
                comment.likeCount-=1;
            }else if (reaction.equals("SuperLike")){
                comment.isSuperliked=false;
                comment.superlikeCount-=1;
            }else if (reaction.equals("Haha")){
                comment.isHaha=false;
                comment.hahaCount-=1;
            }else if (reaction.equals("Yay")){
                comment.isYay=false;
                comment.yayCount-=1;
            }else if (reaction.equals("Wow")){
                comment.isWow=false;
                comment.wowCount-=1;
            }else if (reaction.equals("Sad")){
                comment.isSad=false;
                comment.sadCount-=1;
            }
        }
        HashMap<String, Object> objects = new HashMap<>();
        objects.put("comment", comment);
        // The comment and reaction type ride along in extraInfo so the response handler can tell
        // which comment and reaction this request concerns.
        objects.put("type", reaction);
        postTransaction.extraInfo = objects;
        TransactionQManager.getInstance().addRoRToQueue(postTransaction);
    }

    public static void sendUnmuteConversationRequest(String conversationId, ICacheModifiedListener iCacheModifiedListener, IHttpTransactionListener iHttpTransactionListener) {

        String JSON_UNMUTE_URL = Constants.JSON_GET_URL;
        // The request is only queued once the base URL has been set.
        if (JSON_UNMUTE_URL != null) {
            JSON_UNMUTE_URL = JSON_UNMUTE_URL + "conversations/" + conversationId + "/unmute.json";
            final String[] data = {};

            Transaction unmuteConversationTransaction = new Transaction(1, "POST", JSON_UNMUTE_URL, Utility.getCookie(), 287, data, iHttpTransactionListener, iCacheModifiedListener, conversationId, 1);
            TransactionQManager.getInstance().addRoRToQueue(unmuteConversationTransaction);

        }
    }

    public static void sendUnreadRecommendedFeedRequest(ICacheModifiedListener iCacheModifiedListener, Context context, boolean mySelf, boolean filteredChecked) {
        // Clearing this flag before queuing means the what's-new feed response for this request is
        // still pending.
        Cache.whatsnewFeedRequestResponse = false;
        String unreadRecommendedFeedUrl = Constants.JSON_GET_URL + "feeds/whats_new.json?all_comments=N&feeds_only=true";

        // With no teams selected the filter is left out, rather than sending an empty
        // conversation_ids.
        if (!Cache.selectedFilterTeam.isEmpty()) {
            unreadRecommendedFeedUrl += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
        }

        if (filteredChecked) {
            // The status filter is added only when exactly one of primary or secondary is enabled;
            // with both or neither on, no feed_status_type is sent and all feeds are returned.
            if (!(ConfigurationCache.myFeedsPrimaryFilterEnabled && ConfigurationCache.myFeedsSecondaryFilterEnabled)){
                if (ConfigurationCache.myFeedsPrimaryFilterEnabled) {
                    unreadRecommendedFeedUrl += "&feed_status_type=P";
                } else if (ConfigurationCache.myFeedsSecondaryFilterEnabled) {
                    unreadRecommendedFeedUrl += "&feed_status_type=S";
                }
            }
        }

        Transaction unreadRecommendedFeedTransaction = new Transaction(1, "GET", unreadRecommendedFeedUrl, Utility.getCookie(), 700, new String[]{}, Cache.responseHandler, iCacheModifiedListener, mySelf,
                1);
        TransactionQManager.getInstance().addRoRToQueue(unreadRecommendedFeedTransaction);
    }

    public static void sendUpdateDeviceTokenRequest(Context context) {
        String JSON_UPDATE_DEVICE_TOKEN_URL = Constants.JSON_GET_URL + "users/update_mobile_device.json";
        boolean isNotification = NotificationManagerCompat.from(context).areNotificationsEnabled();
        String mIsNotification;
        if (isNotification)
            mIsNotification = "true";
        else
            mIsNotification = "false";
        // The order of this array is what the request reads; EngageApp type 6 reports as
        // "OfficeChat", all others as "MangoMobile". Notification permission is sent as the text
        // "true" or "false".
        final String[] data = {EngageApp.getAppType() == 6 ? "OfficeChat" : "MangoMobile", Utility.getAppVersion(context), Utility.getDeviceId(context), Utility.getDeviceToken(context), "android", mIsNotification, Utility.getAppID()};
        Transaction updateDeviceTokenTransaction = new Transaction(1, "PUT", JSON_UPDATE_DEVICE_TOKEN_URL, Utility.getCookie(), 303, data, Utility.getresponseHandler(), null, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(updateDeviceTokenTransaction);
    }

    public static void sendUpdateFeedActionMessageRequest(ICacheModifiedListener iCacheModifiedListener, String feedId, String message) {
        String URL = Constants.JSON_GET_URL + "v2/recognitions/update_feed_action_message.json?id=" + feedId;
        String[] data = {
                message
        };
        Transaction transaction = new Transaction(
                1, "POST", URL,
                Utility.getCookie(),
                527,
                data, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendUpdateNotificationRequest(Context context, ICacheModifiedListener iCacheModifiedListener, boolean deviceState, IHttpTransactionListener iHttpTransactionListener) {
        String[] data;
        // With notifications turned off, only the token, app id, device id and the "false" state
        // are sent; the per-category preferences are sent only when enabling.
        if (!deviceState) {
            data = new String[]{Utility.getDeviceToken(context),
                    Utility.getAppID(),
                    Utility.getDeviceId(context.getApplicationContext()),
                    deviceState + ""};
        } else {
            SharedPreferences sharedPref = SettingPreferencesUtility.INSTANCE.get(context);

            // Entries are positional, and the fixed false and empty slots keep the later
            // preferences at their expected indexes, so add or remove entries only in step with
            // the receiving side. Missing preferences default to true.
            data = new String[]{Utility.getDeviceToken(context), Utility.getAppID(), Utility.getDeviceId(context.getApplicationContext()), deviceState + "", sharedPref.getBoolean("status_updates_val_pref", true) + "", sharedPref.getBoolean("colleague_wall_updates_val_pref", true) + "", sharedPref.getBoolean("send_direct_messages", true) + "", sharedPref.getBoolean("team_wall_updates_val_pref", true) + "", false + "", sharedPref.getBoolean("task_updates_val_pref", true) + "", sharedPref.getBoolean("app_feeds_val_pref", true) + "", sharedPref.getBoolean("file_updates_val_pref", true) + "", sharedPref.getBoolean("team_chats_val_pref", true) + "", sharedPref.getBoolean("one_o_one_val_pref", true) + "", "false", "", "", "", sharedPref.getBoolean("primary_updates_val_pref", true) + "", sharedPref.getBoolean("secondary_updates_val_pref", true) + "", sharedPref.getBoolean("mention_updates_val_pref", true) + ""};
        }
        Transaction updateNotificationRequest = new Transaction(1, "POST", Constants.JSON_UPDATE_NOTIFICATION_SETTINGS, Utility.getCookie(), 132, data, iHttpTransactionListener, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(updateNotificationRequest);
    }

    public static void sendUpdateProfile(ICacheModifiedListener iCacheModifiedListener, String columnValue, String columnName,
                                         boolean noColumnValue, Object object, String key, Context context) {

        final String[] data;
        // The extra empty third entry marks that the column is being cleared rather than set, so
        // both shapes keep the name and value in the first two slots.
        if (noColumnValue) {
            data = new String[]{columnName, columnValue, ""};
        } else {
            data = new String[]{columnName, columnValue};
        }
        String url;

        // Newer servers take profile edits on a dedicated update_profile endpoint; older ones take
        // a PUT on the user resource itself.
        if (Utility.isServerVersionLatest(context)) {
            url = Constants.JSON_GET_URL + "v2/users/" + Engage.felixId + "/update_profile.json";
        } else {
            url = Constants.JSON_GET_URL + "v2/users/" + Engage.felixId + ".json";
        }

        final Transaction updateProfileTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 438, data, Cache.responseHandler, iCacheModifiedListener, object, 1);

        HashMap<String, Object> objects = new HashMap<>();
        // extraInfo carries the caller's key and object so the response can be applied to the
        // right field.
        objects.put("key", key);
        objects.put("data", object);
        updateProfileTransaction.extraInfo = objects;
        TransactionQManager.getInstance().addRoRToQueue(updateProfileTransaction);

    }

    public static void sendUpdateStoryRequest(ICacheModifiedListener iCacheModifiedListener, String id,
                                              String title, String descriptionn, String promptId) {
        final String[] data = {id, title, descriptionn, promptId};
        String url = Constants.JSON_GET_URL + "v2/story_collection_requests/share_story_reply.json";

        final Transaction updateRequest = new Transaction(1, "POST", url,
                Utility.getCookie(),
                572, data,
                Cache.responseHandler, iCacheModifiedListener, id, 1);
        TransactionQManager.getInstance().addRoRToQueue(updateRequest);
    }

    public static void sendUpdateTeam(String constructType, ArrayList<String> param,
                                      ICacheModifiedListener iCacheModifiedListener, Project std) {

        String url;

        // The type is compared case-insensitively, so "grp" and "GRP" pick the same endpoint.
        if (constructType != null && constructType.equalsIgnoreCase("GRP")) {
            url = Constants.JSON_GET_URL + "groups" + "/" + std.id + ".json";

            // The construct name is inserted at index 0 of the caller's list, so the list passed
            // in is modified and grows by one; calling again with the same list would add a second
            // name.
            param.add(0, "group");

        } else if (constructType != null && constructType.equalsIgnoreCase("PRJ")) {
            url = Constants.JSON_GET_URL + "projects" + "/" + std.id + ".json";

            param.add(0, "project");

        } else if (constructType != null && constructType.equalsIgnoreCase("DEP")) {
            url = Constants.JSON_GET_URL + "departments" + "/" + std.id + ".json";
            param.add(0, "department");

        } else {
            // Any type other than GRP, PRJ or DEP (including null) leaves the URL as the bare base
            // and adds no construct name, so data holds only the caller's params.
            url = Constants.JSON_GET_URL;
        }
        final String[] data = new String[param.size()];
        int counter = -1;
        // counter starts at -1 and is incremented before each comparison, so it runs 0..size-1 in
        // step with i; with three params the loop copies indices 0, 1 and 2, then stops when
        // counter reaches 3.
        for (int i = 0; counter++ < param.size() - 1; i++) {
            data[i] = param.get(counter);
        }

        final Transaction updateTeamTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 433, data, Cache.responseHandler, iCacheModifiedListener, constructType, 1);
        TransactionQManager.getInstance().addRoRToQueue(updateTeamTransaction);
    }

    public static void sendUploadFilesRequest(String sourceFilePath, String selectedUploadFileName, String filesize, String parentId, ICacheModifiedListener iCacheModifiedListener) {
        String jsonFilePathUrl = "";
        jsonFilePathUrl = Constants.JSON_GET_URL + "files/assign_file_metadata.json";

        // The trailing empty entry keeps the data array at five positional slots.
        final String[] data = {sourceFilePath, selectedUploadFileName, filesize, parentId, ""};

        final Transaction filesTransaction = new Transaction(1, "POST", jsonFilePathUrl, Utility.getCookie(), 352, data, Cache.responseHandler, iCacheModifiedListener, sourceFilePath, 1);
        TransactionQManager.getInstance().addRoRToQueue(filesTransaction);
    }

    public static void sendUploadLibraryFilesRequest(String userId, String libraryId, String categoryId, String filePath, ICacheModifiedListener iCacheModifiedListener) {
        String jsonFilePathUrl ;
        jsonFilePathUrl = Constants.JSON_GET_URL + "/users/libraries/" + libraryId + "/categories/" + categoryId + "/library_items.json";
        // Only the trimmed file name from the path is sent in the data, while the full path stays
        // with the caller.
        String fileName = CalendarUtils.trimString(1,0, filePath);

        final String[] data = {userId, libraryId, categoryId,fileName};

        final Transaction filesTransaction = new Transaction(1, "POST", jsonFilePathUrl, Utility.getCookie(), 726, data, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(filesTransaction);
    }

    public static void sendUploadNewVersionOfFileNotifyRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String imageId, String fileSize) {
        String jsonUploadUrl = Constants.JSON_GET_URL + "v2/files/" + imageId+ "/replace.json";
        // Only the new size is sent; the file id in the URL picks which file is replaced, and it
        // also goes on the transaction to match the response.
        final String[] data = {fileSize};
        final Transaction transaction = new Transaction(1, "POST", jsonUploadUrl, Utility.getCookie(), 421, data, Cache.responseHandler, iCacheModifiedListener, imageId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendUserNotificationSettingRequest(ICacheModifiedListener iCacheModifiedListener, String[] param) {
        String JSON_SAVE_NOTIFICATION = Constants.JSON_GET_URL + "v2/users/notifications/save_settings.json";
        Transaction saveNotificationrTransaction = new Transaction(1, "POST", JSON_SAVE_NOTIFICATION, Utility.getCookie(), 418, param, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(saveNotificationrTransaction);
    }

    public static void sendVideoAnalyticsPauseOrEnd(String attachmentId, long totalUsedTimeSeconds) {
        // A zero duration is not reported, so a pause or end before any watch time sends nothing.
        if (totalUsedTimeSeconds != 0L) {
            String url = Constants.JSON_GET_URL + "video_analytics/set_video_analytics" + "?attachment_id=" + attachmentId + "&duration=" + totalUsedTimeSeconds;
            String[] data = {};
            Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                    786, data, Cache.responseHandler, null, data, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendVideoAnalyticsStart(String attachmentId) {
        // The start call only adds a view count; duration is sent later by
        // sendVideoAnalyticsPauseOrEnd.
        String url = Constants.JSON_GET_URL + "video_analytics/set_video_analytics" + "?attachment_id=" + attachmentId + "&add_view_count=true";
        String[] data = {};
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 786,
                data, Cache.responseHandler, null, data, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendViewFileActivityRequest(MFile file, ICacheModifiedListener iCacheModifiedListener) {
        String JSON_FILE_ACTIVITY_URL = Constants.JSON_GET_URL + "files/" + file.id + "/feed.json";

        Transaction fileActivityTransaction = new Transaction(1, "GET", JSON_FILE_ACTIVITY_URL, Utility.getCookie(), 349, new String[]{}, Cache.responseHandler, iCacheModifiedListener, file, 1);
        TransactionQManager.getInstance().addRoRToQueue(fileActivityTransaction);
    }

    public static void sendWallFeedRequest(ICacheModifiedListener iCacheModifiedListener, Context context) {

        String wallFeedUrl = Constants.JSON_GET_URL + "feeds/wall.json?all_comments=N" + "&wall_user_id=" + Engage.felixId;
        // Positional data: session, offset 0, page size 20, then the wall owner's id.
        String[] data = {Engage.sessionId, "0", "20", "2", Engage.felixId};

        Transaction colleagueproFileTransaction = new Transaction(1, "GET", wallFeedUrl, Utility.getCookie(), 174, data, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(colleagueproFileTransaction);
    }

    public static void sendWatchedFeedRequest(ICacheModifiedListener iCacheModifiedListener, int offset, Context context, String markedAs, String updatedFrom) {

        // Nothing is queued until the server URL is known.
        if (Engage.completeUrl != null) {
            String[] data = {Engage.sessionId, offset + "", "20", "2", "", "Y"};

            String url = Constants.JSON_GET_URL + "feeds/watched.json?all_comments=N&exclude_dm=true";
            // The first page (offset 0) sends no offset or updated_from, so updatedFrom is only
            // read when paging.
            if (offset!=0){
                url += "&offset="+offset+"&updated_from="+updatedFrom;
            }
            // A null or blank markedAs leaves the feed unfiltered; markedAs is also passed on the
            // transaction so the response can be matched to its filter.
            if (markedAs != null && markedAs.trim().length() != 0) {
                url += "&marked_as=" + markedAs;
            }

            if (!Cache.selectedFilterTeam.isEmpty()) {
                url += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
            }

            final Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 43, data, Cache.responseHandler, iCacheModifiedListener, markedAs, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendWhatsNewChatRequest(ICacheModifiedListener iCacheModifiedListener, Context context) {

        Cache.whatsnewChatRequestResponse = false;
        SharedPreferences sp = PulsePreferencesUtility.INSTANCE.get(context);
        // With no stored time, the current time is used, so a first call asks only for chats newer
        // than now.
        String time = sp.getString("whats_new_time", "" + System.currentTimeMillis());
        String url = Constants.JSON_GET_URL + "chats/whats_new.json" + "?time=" + time;
        String[] data = {};
        Transaction whatsnewchatTransaction = new Transaction(1, "GET",
                url, Utility.getCookie(), 67,
                data, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(whatsnewchatTransaction);
    }

    public static void sendWhatsNewRefreshRequest(IHttpTransactionListener iHttpTransactionListener, Context context) {
        Cache.whatsnewFeedRequestResponse = false;
        String url = Constants.JSON_GET_URL + "feeds/whats_new.json?all_comments=N&feeds_only=true";

        String[] data = {Engage.sessionId, "0", "20", "2", "", "Y"};
        Transaction whatsNewFeedsTransaction = new Transaction(1, "GET",
                url, Utility.getCookie(), 62,
                data, iHttpTransactionListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(whatsNewFeedsTransaction);
    }

    public static void sendWhatsNewRequest(ICacheModifiedListener iCacheModifiedListener, Context context, boolean mySelf, boolean filteredChecked) {
        Cache.whatsnewFeedRequestResponse = false;
        String whatNesFeedUrl = Constants.JSON_GET_URL + "feeds/whats_new.json?all_comments=N&feeds_only=true";

        if (!Cache.selectedFilterTeam.isEmpty()) {
            whatNesFeedUrl += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
        }

        if (filteredChecked) {
            if (!(ConfigurationCache.myFeedsPrimaryFilterEnabled && ConfigurationCache.myFeedsSecondaryFilterEnabled)){
                if (ConfigurationCache.myFeedsPrimaryFilterEnabled) {
                    whatNesFeedUrl += "&feed_status_type=P";
                } else if (ConfigurationCache.myFeedsSecondaryFilterEnabled) {
                    whatNesFeedUrl += "&feed_status_type=S";
                }
            }
        }

        String[] data = {};
        Transaction wNewFeedTransaction = new Transaction(1, "GET", whatNesFeedUrl,
                Utility.getCookie(), 61, data, Cache.responseHandler,
                iCacheModifiedListener, mySelf, 1);
        TransactionQManager.getInstance().addRoRToQueue(wNewFeedTransaction);
    }

    public static void sendWikiAction(ICacheModifiedListener iCacheModifiedListener, Post post, Context context) {
        // Permission lookup is skipped entirely when offline; the caller gets no callback in that
        // case.
        if (Utility.isNetworkAvailable(context)) {
            String wikiActionUrl = Constants.JSON_GET_URL + "v2/wikis/get_permissions.json" + "?wiki_id=" + post.id;

            final Transaction postTransaction = new Transaction(1, "GET", wikiActionUrl, Utility.getCookie(), 390, null, Cache.responseHandler, iCacheModifiedListener, null, 1);
            // The wiki id is kept in extraInfo so the response can be tied back to its post.
            postTransaction.extraInfo = post.id;
            TransactionQManager.getInstance().addRoRToQueue(postTransaction);
        }
    }

    public static void sendWikiCheckOrAssignLockRequest(ICacheModifiedListener iCacheModifiedListener, String wikiId) {
        String[] data = {Engage.sessionId};
        String url = Constants.JSON_GET_URL + "wikis/" + wikiId + "/check_or_assign_lock.json";
        Transaction wnewfeedTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 568, data, Cache.responseHandler, iCacheModifiedListener, wikiId, 1);
        TransactionQManager.getInstance().addRoRToQueue(wnewfeedTransaction);
    }

    public static void sendWikiInfoRequest(ICacheModifiedListener iCacheModifiedListener, Post post, Context context) {
        // Only requested when a network is available; nothing is queued otherwise.
        if (Utility.isNetworkAvailable(context)) {
            String wikiInfoUrl = Constants.JSON_GET_URL + "v2/wikis/get_info.json" + "?wiki_id=" + post.id;
            final Transaction postTransaction = new Transaction(1, "GET", wikiInfoUrl, Utility.getCookie(), 391, null, Cache.responseHandler, iCacheModifiedListener, post.id, 1);
            postTransaction.extraInfo = post.id;
            TransactionQManager.getInstance().addRoRToQueue(postTransaction);
        }
    }

    public static void sendWikiPostRequest(ICacheModifiedListener iCacheModifiedListener, Context context, int messageId, String postId) {
        String JSON_POST_URL = Constants.JSON_GET_URL;
        // The message id chooses the resource: 314 posts, 315 wikis, 316 site pages. Any other id
        // leaves the bare base URL and still queues the request. For wikis, current servers use
        // the v2 path with emoji enabled.
        switch (messageId) {
            case 314:
                JSON_POST_URL += "posts/" + postId + ".json?allowEmoji=true";
                break;
            case 315:
                if (Utility.isCurrentSever(context)) {
                    JSON_POST_URL += "v2/" + "wikis/" + postId + ".json?allowEmoji=true";
                } else {
                    JSON_POST_URL += "wikis/" + postId + ".json";
                }
                break;
            case 316:
                JSON_POST_URL += "site_pages/" + postId + ".json";
                break;
        }
        // The one-slot data array stays null-filled; only the URL and message id pick what is
        // fetched.
        String[] data = new String[1];
        Transaction wnewfeedTransaction = new Transaction(1, "GET", JSON_POST_URL, Utility.getCookie(), messageId, data, Cache.responseHandler, iCacheModifiedListener, postId, 1);
        TransactionQManager.getInstance().addRoRToQueue(wnewfeedTransaction);
    }

    public static void sendWikiViewers(ICacheModifiedListener iCacheModifiedListener, String key, String wikiId, Context context, int currentPage) {
        // Viewers are fetched 20 per page, with currentPage selecting the page; nothing is queued
        // while offline.
        if (Utility.isNetworkAvailable(context)) {
            String url = Constants.JSON_GET_URL + "v2/" + "analytics/get_object_views" + "?resource=" + key + "&resource_id=" + wikiId + ".json?limit=20&page=" + currentPage;
            final Transaction postTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 388, null, Cache.responseHandler, iCacheModifiedListener, null, 1);

            TransactionQManager.getInstance().addRoRToQueue(postTransaction);
        }
    }

}
