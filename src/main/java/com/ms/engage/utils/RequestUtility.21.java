package com.ms.engage.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.AnswersModel;
import com.ms.engage.model.ReviewsModel;
import com.ms.engage.model.Transaction;

import j$.util.Objects;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {
    public static void updateSocialAdvocacySettings(ICacheModifiedListener responseHandler, String id, boolean v2_enable, String language, String timezone) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("posts/").append(id).append("/social_advocacy_setting_update.json");
        // The boolean is sent as "true" or "false".
        final String[] params = new String[3];
        params[0] = v2_enable + "";
        params[1] = language;
        params[2] = timezone;
        Transaction serverRequest = new Transaction(1, "PUT", url.toString(), Utility.getCookie(), 715, params,
                Cache.responseHandler, responseHandler, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void updateUserLocaleSettings(ICacheModifiedListener responseHandler, String timezone, String country_code, String date_format, String number_format) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("posts/").append("/social_advocacy_setting_update.json");
        final String[] params = new String[4];
        params[0] = timezone;
        params[1] = country_code;
        params[2] = date_format;
        params[3] = number_format;
        Transaction serverRequest = new Transaction(1, "PUT", url.toString(), Utility.getCookie(), 725, params,
                Cache.responseHandler, responseHandler, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void updateUserNotificationSettings(ICacheModifiedListener responseHandler, String chat, String email, String feed) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/users/notification_settings/update_settings.json?from_mobile_app=true");
        final String[] params = new String[3];
        params[0] = chat;
        params[1] = email;
        params[2] = feed;
        Transaction serverRequest = new Transaction(1, "PUT", url.toString(), Utility.getCookie(), 721, params,
                Cache.responseHandler, responseHandler, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void updateUserSettings(ICacheModifiedListener responseHandler, String country_code, String timezone, String date_format, String number_format) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/users/locale_settings.json");
        final String[] params = new String[4];
        params[0] = country_code;
        params[1] = timezone;
        params[2] = date_format;
        params[3] = number_format;
        Transaction serverRequest = new Transaction(1, "PUT", url.toString(), Utility.getCookie(), 724, params,
                Cache.responseHandler, responseHandler, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void updatedAssinger(@NotNull String taskID, @NotNull String user_id, @Nullable String executive_id, @NotNull ICacheModifiedListener responseHandler) {
        final String[] params = new String[2];
        params[0] = user_id;
        params[1] = executive_id;
        // executive_id may be null and is then passed as a null param.
        StringBuilder url = new StringBuilder().append(Constants.JSON_EDIT_TASK_URL).append(taskID).append(".json");
        Transaction request = new Transaction(1, "PUT", url.toString(), Utility.getCookie(), 732, params,
                Cache.responseHandler, responseHandler, taskID, 1);
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void upvoteDownvoteAnswer(ICacheModifiedListener responseHandler, AnswersModel answersModel, int vote) {
        final String[] params = new String[2];
        params[0] = answersModel.getId();
        params[1] = String.valueOf(vote);
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        url.append("v2/learn/course_answers/");
        url.append(answersModel.getId());
        url.append("/votings.json");

        Transaction request;
        // Upvotes (vote == 1) and every other vote value go to the same URL with the same method
        // and params. Only the request code differs (635 or 636), so the handler can tell the two
        // apart.
        if (vote == 1) {
            request = new Transaction(
                    1,
                    "POST",
                    url.toString(),
                    Utility.getCookie(),
                    635,
                    params,
                    Cache.responseHandler,
                    responseHandler,
                    answersModel,
                    1
            );
        } else {
            request = new Transaction(
                    1,
                    "POST",
                    url.toString(),
                    Utility.getCookie(),
                    636,
                    params,
                    Cache.responseHandler,
                    responseHandler,
                    answersModel,
                    1
            );
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("model", answersModel);
        // The vote held before this request goes with the model in extraInfo, so the response
        // handler has both the model and its previous vote.
        map.put("lastVote", answersModel.getSelfVote());

        request.extraInfo = map;
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void upvoteDownvoteReview(ICacheModifiedListener responseHandler, ReviewsModel reviewsModel, int vote) {
        final String[] params = new String[2];
        params[0] = reviewsModel.getId();
        params[1] = String.valueOf(vote);
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        url.append("v2/learn/reviews/");
        url.append(reviewsModel.getId());
        url.append("/votings.json");

        Transaction request;
        // Same split as for answers: vote == 1 sends code 626, any other value sends 627, to the
        // same URL.
        if (vote == 1) {
            request = new Transaction(
                    1,
                    "POST",
                    url.toString(),
                    Utility.getCookie(),
                    626,
                    params,
                    Cache.responseHandler,
                    responseHandler,
                    reviewsModel,
                    1
            );
        } else {
            request = new Transaction(
                    1,
                    "POST",
                    url.toString(),
                    Utility.getCookie(),
                    627,
                    params,
                    Cache.responseHandler,
                    responseHandler,
                    reviewsModel,
                    1
            );
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("model", reviewsModel);
        map.put("lastVote", reviewsModel.getSelfVote());

        request.extraInfo = map;
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void userFollowingUnfollow(String wall_user_id,
                                              ICacheModifiedListener responseHandler,
                                              boolean isFollow) {
        final String[] params = new String[3];
        params[0] = Engage.sessionId;
        params[1] = wall_user_id;
        params[2] = "Y";
        StringBuilder url = new StringBuilder("https://");
        url.append(Engage.domain);
        url.append(".");
        url.append(Engage.url);
        url.append("/follow?follower_id=");
        url.append(wall_user_id);
        // Following sends "Y" and the /follow path. Unfollowing rebuilds the whole URL with
        // /unfollow and sends "N". Both use request code 15, so the handler reads params[2] to
        // tell them apart.
        if(!isFollow){
            params[2] = "N";
            url = new StringBuilder("https://");
            url.append(Engage.domain);
            url.append(".");
            url.append(Engage.url);
            url.append("/unfollow?follower_id=");
            url.append(wall_user_id);
        }

        Transaction request = new Transaction(
                1,
                "GET",
                url.toString(),
                Utility.getCookie(),
                15,
                params,
                Cache.responseHandler,
                responseHandler,
                null,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void verifyGovernanceItem(ICacheModifiedListener responseHandler, String governanceItemId) {
        // This request has no params; only the item id in the path identifies it.
        final String[] params = null;
        StringBuilder url = new StringBuilder("https://");
        url.append(Engage.domain);
        url.append(".");
        url.append(Engage.url);
        url.append("/api/v2/governance_items/");
        url.append(governanceItemId);
        url.append("/mark_as_verified");
        Transaction request = new Transaction(
                1,
                "PUT",
                url.toString(),
                Utility.getCookie(),
                758,
                params,
                Cache.responseHandler,
                responseHandler,
                null,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendDeleteFeedRequest(Feed feedObj, ICacheModifiedListener responseHandler) {
        // The feed id is both the path segment and the extra object, so the handler knows which
        // feed to remove.
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append(Constants.JSON_FEEDS).append(feedObj.feedId).append(".json");

        Transaction request = new Transaction(
                1,
                "DELETE",
                url.toString(),
                Utility.getCookie(),
                7,
                new String[0],
                Cache.responseHandler,
                responseHandler,
                feedObj.feedId,
                1

        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void refreshTeamsRequest(ICacheModifiedListener responseHandler, String teamType) {
        int size = MATeamsCache.getInstance().getSizeByType(teamType);
        // A type with no cached teams would otherwise request a limit of 0; 1000 is used instead
        // so the first load fetches a full list. Otherwise the whole cached count is requested
        // again from page 1, so the refresh replaces the list at its current size.
        if (size == 0) size = 1000;
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        url.append("teams/get_all_teams.json?conv_sub_type=");
        url.append(teamType);
        url.append("&limit=");
        url.append(size);
        url.append("&page=1&order=alphabetical");
        // A category filter is added only for the three known types, and only when the selected
        // category is not "0". Any other non-empty type keeps "0", and no category_id is sent for
        // it.
        if (teamType != null && !teamType.isEmpty()) {
            String categoryId = "0";
            if (teamType.equalsIgnoreCase("groups")) {
                categoryId = Cache.selectedGroupCategoryID;
            } else if (teamType.equalsIgnoreCase("depts")) {
                categoryId = Cache.selectedDepartmentCategoryID;
            } else if (teamType.equalsIgnoreCase("projects")) {
                categoryId = Cache.selectedProjectCategoryID;
            }
            if (!categoryId.equals("0")) {
                url.append("&category_id=");
                url.append(categoryId);
            }
        }
        final String[] params = new String[4];
        params[0] = Engage.sessionId;
        params[1] = String.valueOf(20);
        params[2] = String.valueOf(2);
        params[3] = "teams";
        Transaction request = new Transaction(
                1,
                "GET",
                url.toString(),
                Utility.getCookie(),
                53,
                params,
                Cache.responseHandler,
                responseHandler,
                teamType,
                1

        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void searchFederated(ICacheModifiedListener responseHandler, String source_name, String source_url) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/update_data_source_key.json");

        // The source name and key are joined into the JSON text as given, without escaping, so a
        // value that holds a quote or backslash changes the JSON that is sent.
        String value = "{\"ms_request\":{\"source\":{\"source_id\":\"" + source_name +
                "\",\"api_key\":\"" + source_url + "\"}}}";
        final String[] params = new String[1];
        params[0] = value;
        Transaction serverRequest = new Transaction(1, "POST", url.toString(), Utility.getCookie(), 719, params,
                Cache.responseHandler, responseHandler, url.toString(), 1);
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void sendDeleteFolderFileRequest(ICacheModifiedListener responseHandler, String id, boolean isFolder, String folder_id) {

        // Folders and files differ only in the path segment. The parent folder id is passed as the
        // extra object for the response handler.
        String type = "folders/";
        if (!isFolder) {
            type = "files/";
        }
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append(type)
                .append(id)
                .append(".json");

        final String[] params = new String[1];
        params[0] = id;
        Transaction request = new Transaction(
                1,
                "DELETE",
                url.toString(),
                Utility.getCookie(),
                368,
                params,
                Cache.responseHandler,
                responseHandler,
                folder_id,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendUploadFilesRequest(String session_ids, String tags, ArrayList<String> multiple_desc_tag, ArrayList<String> multiple_tag_values, ICacheModifiedListener responseHandler) {
        Objects.toString(multiple_desc_tag);
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("files/assign_file_metadata.json?multiple_dimention=1");


        String metadata = "";
        // The comma-separated tags set how many entries are built. Each tag at index i is paired
        // with the description or value at the same index, so those lists must have at least as
        // many entries as there are tags.
        Vector<String> c_tags_list = Utility.decodeString(tags, ",");

        String metadata_desc = "";
        // Descriptions take precedence: when any are given, only metadata_desc is filled and tag
        // values are ignored. When both lists are empty, both metadata strings stay empty.
        if (!multiple_desc_tag.isEmpty()) {
            StringBuffer metadata_desc_buffer = new StringBuffer("[");
            int size = c_tags_list.size();
            for (int i = 0; i < size; i++) {

                metadata_desc_buffer.append("{");
                // Example of one description entry: {"tagA":{"tag":"","description":"<encoded
                // text>"}}. Entries are separated by commas and wrapped in [ ].
                metadata_desc_buffer.append("\"" + c_tags_list.get(i) + "\"");
                metadata_desc_buffer.append(":{\"tag\":\"\",\"description\":");
                metadata_desc_buffer.append("\"" + Utility.encodeTags(multiple_desc_tag.get(i)) + "\"");
                metadata_desc_buffer.append("}}");
                if (i != size - 1)
                    metadata_desc_buffer.append(",");
            }
            metadata_desc_buffer.append("]");
            metadata_desc = metadata_desc_buffer.toString();

        } else {
            if (!multiple_tag_values.isEmpty()) {
                StringBuffer metadata_buffer = new StringBuffer("[");
                int size = c_tags_list.size();
                for (int i = 0; i < size; i++) {

                    metadata_buffer.append("{");
                    // Example of one value entry: {"tagA":"<encoded value>"}.
                    metadata_buffer.append("\"" + c_tags_list.get(i) + "\"");
                    metadata_buffer.append(":");
                    metadata_buffer.append("\"" + Utility.encodeTags(multiple_tag_values.get(i)) + "\"");
                    metadata_buffer.append("}");
                    if (i != size - 1)
                        metadata_buffer.append(",");
                }
                metadata_buffer.append("]");
                metadata = metadata_buffer.toString();
            }
        }
        final String[] params = new String[4];
        params[0] = session_ids;
        params[1] = tags;
        params[2] = metadata_desc;
        params[3] = metadata;
        Transaction request = new Transaction(
                1,
                "POST",
                url.toString(),
                Utility.getCookie(),
                352,
                params,
                Cache.responseHandler,
                responseHandler,
                session_ids,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendDeleteCommentRequest(String commentId,
                                                String feedId,
                                                ICacheModifiedListener responseHandler,
                                                String commentType) {
        // The comment is removed by its id. The feed id and comment type travel in params;
        // params[2] is always empty.
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL)
                .append(Constants.JSON_COMMENT_URL)
                .append(commentId)
                .append(".json");

        final String[] params = new String[3];
        params[0] = feedId;
        params[1] = commentType;
        params[2] = "";

        Transaction request = new Transaction(
                1,
                "DELETE",
                url.toString(),
                Utility.getCookie(),
                9,
                params,
                Cache.responseHandler,
                responseHandler,
                commentId,
                1

        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendLikeCommentRequest(Comment commentObj, ICacheModifiedListener responseHandler, String likeStr) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL)
                .append(Constants.JSON_COMMENT_URL)
                .append(commentObj.id)
                .append(Constants.JSON_LIKE_URL)
                .append("?type=")
                .append(likeStr);

        Transaction request = new Transaction(
                1,
                "POST",
                url.toString(),
                Utility.getCookie(),
                123,
                new String[0],
                Cache.responseHandler,
                responseHandler,
                null,
                1

        );

        // Only "Like" changes the comment here, setting iLiked and adding one to likeCount before
        // the request is queued. Any other type leaves the comment unchanged until a response
        // arrives. The comment and the type travel in extraInfo, so the response handler gets
        // both.
        if (likeStr.equals("Like")) {
            commentObj.iLiked = true;
            commentObj.likeCount++;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("comment", commentObj);
        map.put("type", likeStr);
        request.extraInfo = map;

        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void setFeedFilterChange(
            ICacheModifiedListener responseHandler,
            boolean showBlogs,
            boolean showAnnouncements,
            boolean showFAQ,
            boolean showKnowledge,
            boolean showDiscussions,
            boolean showBookmarks,
            boolean showTasks) {

        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/feeds/save_settings.json");

        // Each flag is sent as the string "true" or "false", in a fixed order that the request
        // code 439 depends on.
        final String[] params = new String[7];
        params[0] = showBlogs + "";
        params[1] = showAnnouncements + "";
        params[2] = showFAQ + "";
        params[3] = showKnowledge + "";
        params[4] = showDiscussions + "";
        params[5] = showBookmarks + "";
        params[6] = showTasks + "";

        Transaction serverRequest = new Transaction(
                1,
                "POST",
                url.toString(),
                Utility.getCookie(),
                439,
                params,
                Cache.responseHandler,
                responseHandler,
                showBlogs,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(serverRequest);
    }

    public static void sendAckMsgOverHttp(String[] values, EngageMMessage e) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("httpsMessaging");
        String[] params = new String[6];
        // The message body is encoded with the same code 66 that is used for the transaction.
        // params[3..5] copy fixed slots of values, so the caller's array must hold at least 8
        // entries.
        String encodedMag = RequestEncoder.getInstance().encode(66, values);
        params[0] = Engage.felixId;
        params[1] = Engage.sessionId;
        params[2] = encodedMag;
        params[3] = values[5];
        params[4] = values[3];
        params[5] = values[7];

        final String HTTPS_MESSAGING_URL = url.toString();
        Transaction httpTransaction = new Transaction(
                1,
                "POST",
                HTTPS_MESSAGING_URL,
                Utility.getCookie(),
                66,
                params,
                Utility.getresponseHandler(),
                e,
                1
        );
        // This goes to the HTTP message queue, not the RoR queue used by the other requests here.
        TransactionQManager.getInstance().addHttpMsgToQueue(httpTransaction);
    }

    public static void sendOlderCommentsRequest(ICacheModifiedListener responseHandler, String feedId, int type, int pagge_no) {
        // A null feed id means there is nothing to page; the method returns without queuing or
        // calling back.
        if (feedId == null)
            return;

        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        url.append("feeds/");
        url.append(feedId);
        url.append("/comments.json?limit=");
        url.append(20);
        url.append("&page=");
        url.append(pagge_no);


        final String[] params = new String[1];
        // The page number is also passed in params, so the response handler can tell which page it
        // received.
        params[0] = "" + pagge_no;

        Transaction transaction = new Transaction(
                1,
                "GET",
                url.toString(),
                Utility.getCookie(),
                type,
                params,
                Cache.responseHandler,
                responseHandler,
                feedId,
                1

        );
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendUnSubscribeOverHttp(Context context, String regId) {
        final String[] params = new String[3];
        String[] values = new String[10];
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        RequestEncoder encoder = RequestEncoder.getInstance();
        values[0] = Engage.felixId;
        values[1] = Engage.sessionId;
        values[2] = Engage.myFullName;
        values[3] = Utility.getDeviceId(context);
        values[4] = Utility.getDeviceToken(context);
        // This body is sent with message code 5. values[5] and values[9] are fixed literals, and
        // values[8] reports whether the user currently allows notifications for this app.
        values[5] = "false";
        values[6] = Utility.getAppID();
        values[7] = Utility.getAppVersion(context);
        values[8] = String.valueOf(notificationManagerCompat.areNotificationsEnabled());
        values[9] = "true";

        String encodedMag = encoder.encode(5, values);

        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("httpsMessaging");
        params[0] = Engage.felixId;
        params[1] = Engage.sessionId;
        params[2] = encodedMag;
        final String HTTPS_MESSAGING_URL = url.toString();
        Transaction httpTransaction = new Transaction(1, "POST", HTTPS_MESSAGING_URL, Utility.getCookie(),
                5, params, Utility.getresponseHandler(), null, 1);
        TransactionQManager.getInstance().addHttpMsgToQueue(httpTransaction);
        // The subscribed flag is cleared as soon as the request is queued, without waiting for the
        // server's reply.
        Cache.isPushSubscribedSuccessfully = false;
    }

    public static void sendColleagueWallRequest(String wall_user_id, String pagination_param, ICacheModifiedListener responseHandler, String filter) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("feeds/wall.json?all_comments=N&wall_user_id=");
        url.append(wall_user_id);

        // filter is appended as-is, so it must already start with "&" to form a valid query
        // string. It must not be null, because isEmpty() is called on it.
        if (!filter.isEmpty())
            url.append(filter);

        final String[] params = new String[5];
        params[0] = Engage.sessionId;
        params[1] = "0";
        params[2] = "20";
        params[3] = "2";
        params[4] = pagination_param;
        Transaction request = new Transaction(
                1,
                "GET",
                url.toString(),
                Utility.getCookie(),
                20,
                params,
                Cache.responseHandler,
                responseHandler,
                null,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void getDocumentRelatedActionsRequest(ICacheModifiedListener responseHandler, Context context, AdvancedDocument document) {
        // Without a network connection nothing is queued and no callback is fired, so callers get
        // no response at all.
        if (Utility.isNetworkAvailable(context)) {
            StringBuilder urlStr = new StringBuilder().append(Constants.JSON_GET_URL);
            urlStr.append("v2/files/").append(document.id).append("/user_actions.json");

            Transaction request = new Transaction(
                    1,
                    "GET",
                    urlStr.toString(),
                    Utility.getCookie(),
                    381,
                    null,
                    Cache.responseHandler,
                    responseHandler,
                    document,
                    1
            );
            TransactionQManager.getInstance().addRoRToQueue(request);
        }
    }

    public static void sendFeedRequest(String receiverId, String myMsg, String tempFeedId, String attachLinkType, String share_audience_ids, String executiveId, ICacheModifiedListener responseHandler) {
        final String[] params = new String[6];
        params[0] = receiverId;
        params[1] = "status";
        params[2] = myMsg;
        params[3] = attachLinkType;
        params[4] = share_audience_ids;
        params[5] = executiveId;
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("feeds.json");

        Transaction request = new Transaction(
                1,
                "POST",
                url.toString(),
                Utility.getCookie(),
                200,
                params,
                Cache.responseHandler,
                responseHandler,
                null,
                1
        );
        // The message text, temporary feed id and executive id travel in extraInfo, so the
        // response handler can match the reply to the pending local post.
        HashMap<String, Object> map = new HashMap<>();
        map.put("myMsg", myMsg);
        map.put("tempFeedId", tempFeedId);
        map.put("executiveId", executiveId);
        request.extraInfo = map;
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendGroupsRequest(IHttpTransactionListener iHTTPTransactionListener, Context context) {
        // Marks the teams request as started before it is queued.
        Cache.projectsRequestResponse = 1;

        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        url.append("teams.json");
        final String[] params = new String[4];
        params[0] = Engage.sessionId;
        params[1] = String.valueOf(20);
        // Paging values are passed in params; the URL itself carries no limit or page.
        params[2] = String.valueOf(2);
        params[3] = "teams";


        Transaction request = new Transaction(
                1,
                "GET",
                url.toString(),
                Utility.getCookie(),
                24,
                params,
                iHTTPTransactionListener,
                null,
                1

        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendAllNotificationsRequest(ICacheModifiedListener responseHandler, int offSet, Context context, String conversation_id) {
        // Nothing is sent until the full server URL is known. In that case the listener is not
        // called.
        if (Engage.completeUrl != null) {
            StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/users/notifications.json?limit=").append(20);
            // The conversation filter is added only for a non-empty id. The id is also passed as
            // the transaction's extra object.
            if (conversation_id != null && !conversation_id.isEmpty())
                url.append("&conversation_ids=").append(conversation_id);
            int requestCode;
            if (offSet != 0) {
                requestCode = 411;
                // Offset is converted to a 1-based page of 20 items, so an offset of 40 asks for
                // page 3 and an offset of 25 for page 2. The first page uses a different request
                // code (410) than later pages (411), so the response handler can tell a fresh load
                // from an append.
                url.append("&page=").append(offSet / 20 + 1);
            } else {
                requestCode = 410;
                url.append("&page=1");
            }
            final String[] params = new String[1];

            Transaction request = new Transaction(
                    1,
                    "GET",
                    url.toString(),
                    Utility.getCookie(),
                    requestCode,
                    params,
                    Cache.responseHandler,
                    responseHandler,
                    conversation_id,
                    1
            );
            TransactionQManager.getInstance().addRoRToQueue(request);
        }
    }

    public static void sendTeamModule(String convSubType, ICacheModifiedListener responseHandler, ArrayList<String> teamModuleList, String conv_id) {
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL);
        // Only GRP, PRJ and DEP, in any letter case, add a path. Any other or null sub-type sends
        // the PUT to the bare base URL.
        if (convSubType != null && convSubType.equalsIgnoreCase("GRP"))
            url.append("groups/").append(conv_id).append("/manage_modules.json");

        else if (convSubType != null && convSubType.equalsIgnoreCase("PRJ"))
            url.append("projects/").append(conv_id).append("/manage_modules.json");
        else if (convSubType != null && convSubType.equalsIgnoreCase("DEP"))
            url.append(Constants.PROFILE_ABOUT_ME_DEPARTMENTS).append("/").append(conv_id).append("/manage_modules.json");

        // The module list becomes the params array in its own order. An empty list sends no
        // params.
        final String[] params = teamModuleList.toArray(new String[teamModuleList.size()]);
        Transaction request = new Transaction(
                1,
                "PUT",
                url.toString(),
                Utility.getCookie(),
                435,
                params,
                Cache.responseHandler,
                responseHandler,
                convSubType,
                1
        );
        TransactionQManager.getInstance().addRoRToQueue(request);
    }

    public static void sendUpdateCheckRequest(ICacheModifiedListener responseHandler, Context context) {
    }

    public static void sendDirectMsgNotificationsRequest(ICacheModifiedListener responseHandler, int offSet, Context context) {
    }

    public static void stopPushNotification(String pushToken, Context context) {
    }
}
