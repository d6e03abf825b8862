package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.Hashtable;

import ms.imfusion.comm.ICacheModifiedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {

    /**
     * A chat acknowledgement goes through the HTTP message queue, not the RoR queue used by the
     * other requests here. The parameter order is own id, peer id, session, then message id, and
     * the message table travels with the transaction.
     */
    public static void getChatMsgAckOverHttp(String chatMsgId, ICacheModifiedListener iCacheModifiedListener,
                                             Hashtable<String, EngageMMessage> hashtableMessages, String felixId) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_GET_URL + "httpsMessaging",
                Utility.getCookie(),
                299,
                new String[]{Engage.felixId, felixId, Engage.sessionId, chatMsgId},
                Utility.getresponseHandler(),
                iCacheModifiedListener, hashtableMessages, 1);
        TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
    }

    public static void getChatReactionsRequest(ICacheModifiedListener iCacheModifiedListener, String messageId) {
        // Both like lists are emptied before the request is queued, so the reply fills them from
        // scratch. If these clears ran after queuing, they could wipe a reply that has already
        // arrived.
        Cache.likeList.clear();
        Cache.allLikeList.clear();
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/chats/" + messageId + "/reactions.json",
                Utility.getCookie(),
                687,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCompletedTodoList(boolean isForceRefresh, ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "todos/completed.json" + (isForceRefresh ? "?is_force_refresh=true" : ""),
                Utility.getCookie(),
                169,
                new String[]{Engage.sessionId},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCompletedTodoListOther(ICacheModifiedListener iCacheModifiedListener, String userId) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "todos/completed.json?share_user_id=" + userId,
                Utility.getCookie(),
                454,
                new String[]{Engage.sessionId},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getConsentConfiguration(ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "configuration/restricted_access_configuration.json",
                Utility.getCookie(),
                795,
                null,
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getConvNotificationSounds(ICacheModifiedListener iCacheModifiedListener, String convId) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "conversations/" + convId + "/notification_sound_settings.json",
                Utility.getCookie(),
                710,
                new String[]{convId},
                Cache.responseHandler,
                iCacheModifiedListener, convId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseCatalog(ICacheModifiedListener iCacheModifiedListener, String categoryId, int pageNumber) {
        // categoryId drives two exclusive filters. "-1" sends "&uncategorized=true". Any other
        // non-empty value sends "&category=<id>". null or "" sends no category filter at all. Page
        // 2 of category 7 gives "course_catalog.json?page=2&limit=500&category=7". The page number
        // goes with the request so the reply can be placed.
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/course_catalog.json?page=" + pageNumber + "&limit=" + 500 + (categoryId != null && !categoryId.equals("") && !categoryId.equals("-1") ? ("&category=" + categoryId) : "") + (categoryId != null && categoryId.equals("-1") ? "&uncategorized=true" : ""),
                Utility.getCookie(),
                594,
                new String[]{categoryId},
                Cache.responseHandler,
                iCacheModifiedListener, Integer.valueOf(pageNumber), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseCategories(ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/course_categories.json",
                Utility.getCookie(),
                595,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseDetail(ICacheModifiedListener iCacheModifiedListener, String courseId, boolean isLite) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses/" + courseId + ".json" + (isLite ? "?lite=true" : ""),
                Utility.getCookie(),
                isLite ? 624 : 600,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseListOfSection(ICacheModifiedListener iCacheModifiedListener, String courseId, String title, String description) {
        // Cache.selectedCourseCategoryID must be non-null. "0" means no category filter, and any
        // other value is sent as "?category=<id>".
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/course_catalog.json" + (!Cache.selectedCourseCategoryID.equals("0") ? "?category=" + Cache.selectedCourseCategoryID : ""),
                Utility.getCookie(),
                596,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseMembers(ICacheModifiedListener iCacheModifiedListener, String courseId, int userType, int pageNo) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses/" + courseId + "/course_users.json?filter_by_stage=" + userType + "&page=" + pageNo + "&per_page=" + 10,
                Utility.getCookie(),
                userType == 0 ? 607 : 608,
                new String[]{courseId},
                Cache.responseHandler,
                iCacheModifiedListener, Integer.valueOf(pageNo), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCoursePreRequisiteList(ICacheModifiedListener iCacheModifiedListener, String courseID) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses.json?id=" + courseID + "&filter=prerequisite",
                Utility.getCookie(),
                621,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, courseID, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseRatings(ICacheModifiedListener iCacheModifiedListener, String courseID) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses/" + courseID + "/learn_ratings.json?no_reviews=true",
                Utility.getCookie(),
                622,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCourseRetakeHistoryList(String courseID, String userId, ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                (Constants.JSON_GET_URL + "v2/learn/courses/" + courseID + "/course_users/view_course_user_history.json?user_id=" + userId).replaceAll(" ", "%20"),
                Utility.getCookie(),
                753,
                null,
                Cache.responseHandler,
                iCacheModifiedListener, courseID, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getCurriculumContent(ICacheModifiedListener iCacheModifiedListener, String courseId, Boolean isLite) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses/" + courseId + "/curriculum_details.json" + (isLite ? "?lite=true" : ""),
                Utility.getCookie(),
                isLite ? 660 : 659,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getDMApprovalUserList(ICacheModifiedListener mICacheModifiedListener, String dmId, int page) {
        // Direct message lists are paged 200 at a time, and the page number travels with the
        // transaction so the reply can be placed. The approval, excluded and member lists differ
        // only in path and request code.
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "feeds/direct_messages/" + dmId + "/dm_approval_awardee_list.json?page=" + page + "&limit=" + 200,
                Utility.getCookie(),
                767,
                new String[1],
                Cache.responseHandler,
                mICacheModifiedListener, Integer.valueOf(page), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getDMExcludedUserList(ICacheModifiedListener mICacheModifiedListener, String dmId, int page) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "feeds/direct_messages/" + dmId + "/dm_approval_exclude_awardee_list.json?page=" + page + "&limit=" + 200,
                Utility.getCookie(),
                768,
                new String[1],
                Cache.responseHandler,
                mICacheModifiedListener, Integer.valueOf(page), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getDMUserList(ICacheModifiedListener mICacheModifiedListener, String dmId, int page) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "feeds/direct_messages/" + dmId + "/members.json?page=" + page + "&limit=" + 200,
                Utility.getCookie(),
                652,
                new String[1],
                Cache.responseHandler,
                mICacheModifiedListener, Integer.valueOf(page), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getDataForAlertPost(@Nullable final ICacheModifiedListener mICacheModifiedListener, @Nullable final String postId) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "posts/" + postId + "/get_alert_post_details.json",
                Utility.getCookie(),
                617,
                new String[0],
                Cache.responseHandler,
                mICacheModifiedListener, postId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getDirectMessageRequest(ICacheModifiedListener iCacheModifiedListener) {
        // The list size is only used as a paging position once the direct messages have been
        // parsed. Before that the count is 0 and the first 20 are requested with no offset.
        int _count = FeedsCache.directMessagesParsed ? FeedsCache.directMessagesList.size() : 0;
        String url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&limit=20";
        // With a count of 20 the URL gains "&updated_from=" taken from the item at index 19, then
        // "&offset=20". With a count of exactly 1, only the offset is added.
        if (_count != 0) {
            if (_count != 0 && _count > 1)
                url += "&updated_from=" + FeedsCache.directMessagesList.get(_count - 1).updatedAt;
            url += "&offset=" + _count;
        }
        // The parameter array repeats the session, the current count and the page size of 20, so
        // it has to stay in step with the URL above.
        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(),
                41,
                new String[]{Engage.sessionId, "" + _count, "20", "2", "Y"},
                Cache.responseHandler, iCacheModifiedListener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Nothing is queued when the network is unavailable, so in that case the listener gets no
     * callback from this call. The same holds for the other document requests that take a Context.
     */
    public static void getDocumentAccessHistory(ICacheModifiedListener iCacheModifiedListener, String fileId, Context context, int pageNum, boolean isFolder) {
        if (Utility.isNetworkAvailable(context)) {
            String url;
            // Folders and files use separate paths but the same request code. The offset is the
            // raw pageNum, for example "?limit=20&offset=3", and pageNum goes with the transaction
            // so the reply can be matched to its page.
            if (isFolder)
                url = Constants.JSON_GET_URL + "v2/folders/" + fileId + "/access_history.json" + "?" + "limit=20&offset=" + pageNum;
            else
                url = Constants.JSON_GET_URL + "v2/files/" + fileId + "/access_history.json" + "?" + "limit=20&offset=" + pageNum;
            Transaction transaction = new Transaction(1,
                    "GET", url, Utility.getCookie(),
                    377, null,
                    Cache.responseHandler, iCacheModifiedListener, Integer.valueOf(pageNum), 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getDocumentAccessRoles(ICacheModifiedListener iCacheModifiedListener, String fileId, Context context, boolean isFolder) {
        if (Utility.isNetworkAvailable(context)) {
            String url;
            if (isFolder)
                url = Constants.JSON_GET_URL + "v2/folders/" + fileId + "/share.json";
            else
                url = Constants.JSON_GET_URL + "v2/files/" + fileId + "/share.json";
            Transaction transaction = new Transaction(1,
                    "GET",
                    url,
                    Utility.getCookie(),
                    378,
                    null,
                    Cache.responseHandler,
                    iCacheModifiedListener,
                    fileId, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getDocumentComments(ICacheModifiedListener iCacheModifiedListener, String fileId, Context context, final int offset) {
        if (Utility.isNetworkAvailable(context)) {
            Transaction transaction = new Transaction(1,
                    "GET",
                    Constants.JSON_GET_URL + "files/" + fileId + "/comments.json?" + "limit=20&page=" + offset,
                    Utility.getCookie(),
                    370,
                    new String[]{offset + ""},
                    Cache.responseHandler,
                    iCacheModifiedListener,
                    fileId, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getDocumentPublicLinkRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String fileId, boolean isFolder) {
        if (Utility.isNetworkAvailable(context)) {
            String url;
            if (isFolder)
                url = Constants.JSON_GET_URL + "v2/folders/" + fileId + "/get_links.json";
            else
                url = Constants.JSON_GET_URL + "v2/files/" + fileId + "/get_links.json";
            Transaction transaction = new Transaction(1,
                    "GET", url,
                    Utility.getCookie(),
                    446, null,
                    Cache.responseHandler, iCacheModifiedListener, fileId, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getDocumentRelatedActionsRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String id, boolean isFolder) {
        if (Utility.isNetworkAvailable(context)) {
            String url;
            if (isFolder)
                url = Constants.JSON_GET_URL + "v2/folders/" + id + "/user_actions.json";
            else
                url = Constants.JSON_GET_URL + "v2/files/" + id + "/user_actions.json";
            Transaction transaction = new Transaction(1,
                    "GET", url,
                    Utility.getCookie(),
                    381, null,
                    Cache.responseHandler, iCacheModifiedListener, id, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getExecutiveList(ICacheModifiedListener iCacheModifiedListener) {
        // The host is built from the domain and base URL rather than JSON_GET_URL, and the current
        // user's id is sent as the query.
        String url = "https://" + Engage.domain + "." + Engage.url + "/api/users/executive_list.json?id=" + Engage.felixId;
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 760,
                null, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFeedAdvanceTaskRequest(String feedId, ICacheModifiedListener iCacheModifiedListener, AdvancedTask refTask) {
        String url = Constants.JSON_GET_TASK_FEED_URL + feedId + "/feed.json?comment_limit=15";
        // The task is passed along as the transaction's extra so the parsed feed can be attached
        // to it. This constructor call takes no trailing argument, unlike the others.
        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(),
                108,
                new String[1], Cache.responseHandler,
                iCacheModifiedListener, refTask);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFeedConfiguration(ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/feeds/get_primary_secondary_list.json",
                Utility.getCookie(),
                583,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFeedFilterValues(ICacheModifiedListener iCacheModifiedListener) {
        // This uses the same settings URL as getFeedSetting. Only the request code differs, and
        // that code decides how the reply is handled.
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/feeds/get_settings.json",
                Utility.getCookie(),
                440,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFeedSetting(ICacheModifiedListener iCacheModifiedListener) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/feeds/get_settings.json",
                Utility.getCookie(),
                589,
                new String[0],
                Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFileLikeList(String fileId, ICacheModifiedListener iCacheModifiedListner) {
        // The likes are looked up by attachment type and file id, and the file id is passed on so
        // the reply can be tied to its file.
        String url = Constants.JSON_GET_URL + "likes.json?likeable_type=Attachment&likeable_id="
                + fileId;
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 348, new String[1],
                Cache.responseHandler, iCacheModifiedListner, fileId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getFormDetails(ICacheModifiedListener iCacheModifiedListener, String formId, boolean editAddForm, String urlToUse) {
        String url;
        // Edit forms are fetched from the mobile tracker path on the user's own domain host
        // instead of JSON_GET_URL. The editAddForm flag goes with the transaction so the reply
        // handler knows which form it received.
        if (editAddForm) {
            url = "https://" + Engage.domain + "." + Engage.url + "/mobile/v2/tracker/data/" + formId + "/edit.json";
        } else {
            url = Constants.JSON_GET_URL + "v2/tracker_views/" + formId;
            if (urlToUse != null)
                url += urlToUse;
        }
        // On servers that match the version check, a rich-text CSS flag is added. It uses "&" when
        // the URL already has a query (as urlToUse may add one) and "?" otherwise.
        if (Utility.isServerVersion19_0(BaseActivity.getBaseInstance().get())) {
            if (url.contains("?")) {
                url = url + "&isRichTextCssContain=true";
            } else {
                url = url + "?isRichTextCssContain=true";
            }
        }

        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                739,
                new String[]{""},
                Cache.responseHandler,
                iCacheModifiedListener,
                Boolean.valueOf(editAddForm), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Builds the hashtag filter URL from the fetch type and offset. The first page (offset 0) uses
     * request code 614 and later pages use 615, so the reply handler can tell a fresh list from a
     * page to append. categoryFetchType must be non-null because equalsIgnoreCase is called on it.
     */
    public static void getHashTagCategories(@NotNull ICacheModifiedListener iCacheModifiedListener, @NotNull String categoryFetchType, int offset) {

        int requestCode = 614;
        String url = Constants.JSON_GET_URL + "hash_tags/filter.json";
        // A non-zero offset always adds a limit of 50 plus the offset. For example, offset 50
        // gives "filter.json?limit=50&offset=50". When offset is 0, the limit is added only for
        // types other than POPULAR, which sets its own query below.
        if (offset != 0) {
            url = url + "?limit=50&offset=" + offset;
            requestCode = 615;
        } else if (!categoryFetchType.equalsIgnoreCase("POPULAR"))
            url = url + "?limit=50";

        // The type is appended after the query above. SUPER relies on a "?" already being present,
        // giving for example "filter.json?limit=50&type=S". POPULAR at offset 0 starts the query
        // itself, giving "filter.json?type=P&limit=20".
        if (categoryFetchType.equalsIgnoreCase("SUPER"))
            url = url + "&type=S";
        else if (categoryFetchType.equalsIgnoreCase("POPULAR"))
            url = url + "?type=P&limit=20";

        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                requestCode,
                new String[]{categoryFetchType},
                Cache.responseHandler,
                iCacheModifiedListener,
                categoryFetchType, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getILTSessions(ICacheModifiedListener iCacheModifiedListener, String courseId, String filterSort, String filterSession) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "v2/learn/courses/" + courseId + "/course_sessions.json" + (filterSort != null ? "?filter=" + filterSort : "") + (filterSession != null ? "&session_filter=" + filterSession : ""),
                Utility.getCookie(),
                668,
                new String[]{},
                Cache.responseHandler,
                iCacheModifiedListener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getIdeaCategories(ICacheModifiedListener iCacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "ideas/categories.json";
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 712,
                new String[1], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

}
