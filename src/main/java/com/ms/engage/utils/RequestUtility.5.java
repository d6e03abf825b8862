package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Static helpers that build request URLs for various API resources (posts, wikis, tasks, trackers, etc.)
// and queue them as transactions
public class RequestUtility {

    /**
     * Fetch POST PODCAST meta data response
     *
     * @param postId For which post meta data need to be fetched
     */
    public static void getPodCastMetaData(String postId) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("posts/").append(postId);
        url.append("/get_post_voice_data.json");
        // This call takes its listener from the current base activity, so it must run while one
        // exists.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 495, new String[0], Cache.responseHandler, (ICacheModifiedListener) BaseActivity.getBaseInstance().get(), "POSTCATEGORY", 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getPostCategories(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("posts/get_post_categories.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 658, new String[1], Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getPostHighLightsList(ICacheModifiedListener modifiedListener, int page, int limit) {
        StringBuilder url = new StringBuilder();
        // The URL is built from the domain and host fields rather than the JSON base URL, so both
        // must be set before this is called.
        url.append("https://")
                .append(Engage.domain)
                .append(".")
                .append(Engage.url)
                .append("/api/posts/highlighted.json?")
                .append("page=").append(page)
                .append("&limit=").append(limit);

        // The page is passed as extra data, so the listener can tell the first page from a later
        // one.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 754, new String[0], Cache.responseHandler, modifiedListener, page, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getPostReviewHistory(ICacheModifiedListener modifiedListener, String postId) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("posts/")
                .append(postId)
                .append("/review_history.json");

        // postId is passed as extra data so the listener can match the review history to its post.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 679, params, Cache.responseHandler, modifiedListener, postId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getPostReviewSettingsRequest(ICacheModifiedListener modifiedListener, Context context, int action_id, String convesation_id, String id, Boolean isForModeration) {
        String[] params = new String[1];
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("/posts/").append(convesation_id).append("/get_review_settings.json?feed_id=").append(id);
        // isForModeration is a boxed Boolean, so a null value throws when unboxed here.
        if (isForModeration)
            url.append("&for_moderation=true");

        // The conversation id is passed back as extra data so the settings can be matched to their
        // post.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 681, params, Cache.responseHandler, modifiedListener, convesation_id, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getProjectPostsOrWikis(ICacheModifiedListener modifiedListener, String project_id, Context context, int action_id, int page, int limit) {
        StringBuilder url = new StringBuilder();
        // The action_id picks both the URL shape and the request code, and each pair of codes
        // shares one URL. An action_id outside these cases leaves the URL empty, but a transaction
        // is still queued.
        switch (action_id) {
            case 176:
            case 182:
                url.append(Constants.JSON_GET_URL).append("posts.json?all_post=T&conversation_id=").append(project_id).append("&page=").append(page).append("&limit=").append(limit).append("&allowEmoji=true");
                break;
            case 178:
            case 179:
                url.append(Constants.JSON_GET_URL).append("posts.json?all_post=T&page=").append(page).append("&limit=").append(limit).append("&allowEmoji=true");
                break;
            case 177:
            case 180:
                url.append(Constants.JSON_GET_URL).append("wikis.json?page=").append(page).append("&limit=").append(limit);
                break;
            // This endpoint pages by offset, so the page argument is sent as the offset value
            // rather than as a page number.
            case 175:
            case 181:
                url.append(Constants.JSON_GET_URL).append("v2/wikis.json?mode=all&project_id=").append(project_id).append("&limit=").append(limit).append("&offset=").append(page);
                break;
            default:
                break;
        }

        // params carry the session, the project and the page as text, so the response handling can
        // match results to the request that produced them.
        String[] params = new String[3];
        params[0] = Engage.sessionId;
        params[1] = project_id;
        params[2] = "" + page;
        // project_id is passed as the extra data, so the listener can tell which project's posts
        // or wikis arrived.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), action_id, params, Cache.responseHandler, modifiedListener, project_id, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getProjectPostsV2(ICacheModifiedListener modifiedListener, String project_id, int apiCode, int offset, int limit) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/posts.json?conversation_id=").append(project_id).append("&offset=").append(offset).append("&limit=").append(limit);
        // The offset goes in params[2], in the same slot where the page-based request puts its
        // page number.
        String[] params = new String[3];
        params[0] = Engage.sessionId;
        params[1] = project_id;
        params[2] = "" + offset;
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), apiCode, params, Cache.responseHandler, modifiedListener, project_id, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getQuizPlayer(ICacheModifiedListener modifiedListener, String id, int page, Context context, String quizType, boolean isAudince) {
        // Without a network nothing is queued and the listener gets no callback, so callers must
        // not wait for one.
        if (Utility.isNetworkAvailable(context)) {
            StringBuffer strBufr = new StringBuffer();
            strBufr.append(Constants.JSON_GET_URL);
            // Any quiz type other than "QZ", in any letter case, is treated as a survey.
            if (quizType.equalsIgnoreCase("QZ")) {
                strBufr.append("v2/quiz/");
            } else {
                strBufr.append("v2/survey/");
            }
            strBufr.append(id);
            if (isAudince) {
                strBufr.append("/audience.json?limit=20&page=");
            } else {
                strBufr.append("/players.json?limit=20&page=");
            }
            strBufr.append("" + page);

            Transaction transaction = new Transaction(1, "GET", strBufr.toString(), Utility.getCookie(), 394, null, Cache.responseHandler, modifiedListener, null, 1);
            // The page is kept on the transaction so the response can be appended to or can
            // replace the list it belongs to.
            transaction.extraInfo = page;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void getRecentDirectMessagesRequest(ICacheModifiedListener modifiedListener, Context context, String[] params) {
        String url = Constants.JSON_GET_URL + "feeds/direct_messages/check_append_msg.json";
        // params are sent as the POST body and are also passed back as extra data, so the response
        // can be matched against what was sent.
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 422, params, Cache.responseHandler, modifiedListener, params, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getRecentSearch(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/get_saved_and_recent_searches.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 702, new String[0], Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getRecentStatusList(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/custom_status.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 580, new String[0], Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getRecognitionEntry(@NotNull String trackerDataId, @NotNull String widgetId, @NotNull String mobileWidget, ICacheModifiedListener modifiedListener) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(Constants.JSON_GET_URL).append("v2/tracker_datarows/").append(trackerDataId);
        strBuilder.append("/detail_view?widget_id=").append(widgetId).append("&mobile_widget=").append(mobileWidget);

        Transaction transaction = new Transaction(1, "GET", strBuilder.toString(), Utility.getCookie(), 761, null, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getRecommendedLearning(ICacheModifiedListener modifiedListener) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("v2/learn/my_learning.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 597, params, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getResourceReservationList(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("events/get_company_resources.json?scope=company_resources&with_location=true");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 698, new String[0], Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * This call return the review voting list (LIKE/DISLIKE)
     *
     * @param modifiedListener UI to be notified
     * @param reviewId         Review ID for voting list
     * @param vote             indicating Like or Dislike vote list
     */
    public static void getReviewVoteList(ICacheModifiedListener modifiedListener, String reviewId, int vote, int listSelectePos) {
        String[] params = {reviewId};
        StringBuilder url = new StringBuilder();

        url.append(Constants.JSON_GET_URL)
                .append("v2/learn/reviews/")
                .append(reviewId)
                .append("/votings.json?vote=")
                .append(vote);
        // A vote of 1 selects request code 631 and any other value selects 632, so only the value
        // 1 counts as the first list kind; the response side tells the two lists apart by this
        // code.
        int requestId = vote == 1 ? 631 : 632;
        // listSelectePos travels as the transaction's extra data, so the listener can tell which
        // list tab the returned votes belong to.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), requestId, params, Cache.responseHandler, modifiedListener, listSelectePos, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSSOAppsList(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/get_sso_apps.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 793, null, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSearchTaskList(ICacheModifiedListener modifiedListener, String searchStr, String project_id, boolean isProject) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("tasks/new_index.json?query=").append(searchStr).append("&global_like_search=Y");
        // Inside a project, the global URL built above is thrown away and the task search is
        // limited to that project's path.
        if (isProject) {
            url = new StringBuilder();
            url.append(Constants.JSON_GET_URL)
                    .append("projects/")
                    .append(project_id)
                    .append("/tasks/new_index.json?query=").append(searchStr).append("&global_like_search=Y");
        }
        // The search text is returned as extra data, so stale results from an earlier query can be
        // told apart from the current one.
        HashMap<String, String> extraVariables = new HashMap<String, String>();
        // searchStr is appended to the URL as it is, with no encoding, so it must already be valid
        // URL text.
        extraVariables.put("searchString", searchStr);

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 326, new String[1], Cache.responseHandler, modifiedListener, extraVariables, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSearchedChatMentions(ICacheModifiedListener modifiedListener, String searchStr, String conId) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("conversations/").append(searchStr).append("/members.json?search=").append(conId);

        HashMap<String, String> extraVariables = new HashMap<>();
        extraVariables.put("searchString", conId);
        extraVariables.put("convId", searchStr);

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 730, null, Cache.responseHandler, modifiedListener, extraVariables, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSessionOfficeLocations(ICacheModifiedListener modifiedListener) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("office_locations.json?lite=true");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 670, params, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSharedNotes(ICacheModifiedListener modifiedListener, int totalNotes, String sortBy) {
        int pageToBook = 1;
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/notes.json?note_filter=Shared With Me&note_sort=").append(sortBy);
        if (totalNotes != 0) {
            // A non-zero totalNotes replaces the default page of 1 computed above; with zero notes
            // the request always asks for page 1.
            pageToBook = totalNotes / 200;
            ++pageToBook;
            if (totalNotes % 200 != 0) ++pageToBook;
        }
        url.append("&page=");
        url.append(pageToBook);
        url.append("&limit=200");

        String[] params = new String[5];
        params[0] = Engage.sessionId;
        params[1] = "" + totalNotes;
        params[2] = "20";
        params[3] = "2";
        params[4] = "Y";
        // The page number is passed back as extra data, so the listener can tell which block of up
        // to 200 notes arrived.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 531, params, Cache.responseHandler, modifiedListener, pageToBook, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSiteRollupUsersList(ICacheModifiedListener modifiedListener, @Nullable String siteId, @NotNull String siteType) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/tasks/more_managers.json?site_id=").append(siteId);
        // site_type is added only for the store level, lower-cased, and the comparison ignores
        // letter case. Other levels send only site_id, which may be null and is then appended as
        // the text "null".
        if (siteType.equalsIgnoreCase(Constants.LEVEL_STORE))
            url.append("&site_type=").append(siteType.toLowerCase());

        String[] params = new String[1];
        params[0] = "";
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 765, params, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getStaffLearnCourseList(@NotNull String status, @NotNull String userId, @NotNull ICacheModifiedListener modifiedListener, int next) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("v2/learn/staff_learning/courses.json")
                .append("?user_id=")
                .append(userId);
        url.append("&status=");
        url.append(status);
        url.append("&page=");
        url.append(next);
        url.append("&limit=");
        url.append(Constants.STAFF_COURSE_PAGE_LIMIT);

        // Spaces in the status or user id would make an invalid URL. Only spaces are escaped to
        // %20, and other reserved characters pass through unchanged.
        String courseUrl = url.toString().replaceAll(" ", "%20");

        // status is passed back as extra data, so one listener can keep a separate list for each
        // course status.
        Transaction transaction = new Transaction(1, "GET", courseUrl, Utility.getCookie(), 727, null, Cache.responseHandler, modifiedListener, status, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getStockTickerDetailsRequest(ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/stock.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 792, null, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSubWikisById(ICacheModifiedListener modifiedListener, String parentId, Context context, int page, int limit) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/wikis/get_children_wikis.json?hierarchy=lru&parent_id=").append(parentId).append("&mode=all");
        String[] array_KEYS = new String[1];
        array_KEYS[0] = "" + page;

        // The network check comes after the URL is built; when offline the method returns early
        // without queuing, and the listener is never notified.
        if (!Utility.isNetworkAvailable(context)) return;

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 384, array_KEYS, Cache.responseHandler, modifiedListener, null, 1);
        // parentId rides on the transaction, so the child wikis can be attached to the right
        // parent when the response is handled.
        transaction.extraInfo = parentId;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getSurveyViewResponse(ICacheModifiedListener modifiedListener, String survey_id) {
        String id = survey_id;
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/survey/").append(id).append("/user_response.json");

        String[] array_KEYS = new String[2];
        array_KEYS[0] = Engage.sessionId;
        array_KEYS[1] = id;
        // The survey id is both a key and the extra data, so the response can be stored against
        // that survey.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 784, array_KEYS, Cache.responseHandler, modifiedListener, id, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Fetch the task start and due date details for the UI
     */
    public static void getTaskDerivedStartDateDueDate(String startDateType, String durationVal, String startDateRef, String dueDateDuration, String taskId, String projectId, ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("tasks/").append(taskId).append("/fetch_start_and_due_date.json?start_date_type=")
                .append(startDateType).append("&start_days=")
                .append(durationVal).append("&due_date_type=")
                .append(startDateRef).append("&due_days=")
                .append(dueDateDuration).append("&user_id=")
                .append(projectId);
        // This uses the constructor without the trailing argument that every other request here
        // passes.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 750, null, Cache.responseHandler, modifiedListener, null);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTeamLearning(ICacheModifiedListener modifiedListener, String teamId) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL)
                .append("v2/learn/teams/").append(teamId).append("/courses.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 599, params, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTeamTracker(@NotNull ICacheModifiedListener modifiedListener, int nextPage, String searchStr, int order_by) {
        String str;
        String str_order_by;
        // An order_by of 0 sorts by name ascending; any other value sorts by last activity
        // descending.
        if (order_by == 0) {
            str_order_by = "name";
            str = "A";
        } else {
            str_order_by = "last_activity";
            str = "D";
        }

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/trackers.json?&order=").append(str).append("&order_by=").append(str_order_by);
        url.append("&status=active&page=");
        url.append(nextPage);
        url.append("&limit=200");
        url.append("&conversation_id=");
        url.append(searchStr);

        // nextPage is returned as extra data, so the listener can append the page or start the
        // list again.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 577, new String[0], Cache.responseHandler, modifiedListener, nextPage, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTeamsRecommendationList(ICacheModifiedListener modifiedListener, String searchStr, int pageSize, int paginateFrom, String direction) {
        StringBuilder url = new StringBuilder();

        url.append(Constants.JSON_GET_URL).append("/social_advocacy_setting_update.json").append("&limit=").append(paginateFrom);

        if (!TextUtils.isEmpty(direction))
            url.append("&search=").append(direction);

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 722, null, Cache.responseHandler, modifiedListener, pageSize, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTempMediaGalleryItems(ICacheModifiedListener modifiedListener, String chatId, String searchString, String mlink, int pinned, int pageno) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/media_gallery/media.json").append("?page=").append(pageno).append("&limit=").append(200);
        // Only the value 1 turns on pinned-first sorting.
        if (pinned == 1)
            url.append("&sort_by=pinned");
        // A null chatId widens the query to media from all conversations.
        if (chatId != null)
            url.append("&conversation_id=").append(chatId);
        // searchString is appended as a raw query fragment, so the caller must supply it already
        // in key=value form.
        if (searchString != null && !searchString.isEmpty())
            url.append("&").append(searchString);
        if (mlink != null && !mlink.isEmpty())
            url.append("&mlink=").append(mlink);
        // pageno is returned as extra data so the listener knows which page arrived.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 565, null, Cache.responseHandler, modifiedListener, pageno, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getToDoShareUserRequest(ICacheModifiedListener modifiedListener) {
        // The flag is set before the request is queued, so other code can see that a share-user
        // request is already in flight and avoid sending a duplicate.
        ToDosCache.isShareUserReqSend = true;
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("todos/get_shared_to.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 452, new String[0], Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTrackerDetails(ICacheModifiedListener modifiedListener, String trackerId) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/trackers/").append(trackerId).append(".json");

        // trackerId comes back as extra data, so the details can be matched to the tracker that
        // was asked for.
        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 578, new String[0], Cache.responseHandler, modifiedListener, trackerId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTrackerEntryDetails(@Nullable String trackerEntryId, @NotNull ICacheModifiedListener modifiedListener) {
        StringBuilder url = new StringBuilder();
        // This request uses the mobile v2 path built from the domain and host, not the usual JSON
        // base URL.
        url.append("https://").append(Engage.domain).append(".").append(Engage.url).append("/mobile/v2/tracker/data/").append(trackerEntryId).append(".json");

        // Servers that pass the version 19.0 check get an extra flag asking for rich text with
        // CSS. The check reads the context from the current base activity, so one must exist.
        if (Utility.isServerVersion19_0((Context) BaseActivity.getBaseInstance().get()))
            url.append("?isRichTextCssContain=true");

        String[] params = new String[1];
        params[0] = "";

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 741, params, Cache.responseHandler, modifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
}
