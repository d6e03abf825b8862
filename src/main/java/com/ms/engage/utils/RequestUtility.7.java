package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.AnswersModel;
import com.ms.engage.model.ReviewsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;

import org.jetbrains.annotations.NotNull;

/**
 * Static builders for server requests: each method assembles a URL and parameter array, wraps them
 * in a Transaction bound to Cache.responseHandler and the given listener, and queues it through
 * TransactionQManager. Query values are concatenated into URLs as given, with no encoding in this
 * class.
 */
public class RequestUtility {
    // refresh feeds
    public static void refreshFeeds(ICacheModifiedListener cacheModifiedListener, Context context) {
        // Clearing the flag before queuing marks a feeds refresh as sent, so it stays cleared even
        // if the request later fails.
        Cache.refreshFeedsRequestNotSent=false;
        String url=Constants.JSON_GET_URL+"feeds.json?all_comments=N";
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                46, new String[] {}, Cache.responseHandler, cacheModifiedListener, true, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void refreshPinnedTeamsRequest(ICacheModifiedListener cacheModifiedListener, String conversationType) {

        int sizeByType = MATeamsCache.getInstance().getSizeByType(conversationType);
        // A zero count for the type asks for up to 1000 teams; otherwise the limit equals the
        // number already cached, so a refresh covers every cached team in one page.
        int requiredSize = (sizeByType == 0) ? 1000 : sizeByType;
        // The URL is built before the null check, so a null conversationType is sent as the
        // literal text "null" in conv_sub_type; only the category filter is skipped.
        String url = Constants.JSON_GET_URL + "teams/get_all_teams.json?conv_sub_type=" + conversationType + "&limit=" + requiredSize + "&page=" + 1+"&all_pinned=true";
        if (conversationType != null && !conversationType.isEmpty()) {
            String selectedCategoryID;
            if (conversationType.equalsIgnoreCase("groups")) {
                selectedCategoryID= Cache.selectedGroupCategoryID;
            } else if (conversationType.equalsIgnoreCase("depts")) {
                selectedCategoryID = Cache.selectedDepartmentCategoryID;
            } else if (conversationType.equalsIgnoreCase("projects")) {
                selectedCategoryID=Cache.selectedProjectCategoryID;
            } else {
                // "0" means no category filter; types other than groups, depts and projects never
                // get a category_id.
                selectedCategoryID="0";
            }
            // selectedCategoryID comes straight from Cache for the three known types; a null value
            // there would throw here.
            if (!selectedCategoryID.equals("0")) {
                url=url+"&category_id="+selectedCategoryID;
            }
        }
        String[] params = new String[]{Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                429, params, Cache.responseHandler, cacheModifiedListener, conversationType, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void refreshTeamsRequest(ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "teams.json";

        String[] params = new String[]{Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                53, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void refreshUnreadDirectMessageRequest(ICacheModifiedListener cacheModifiedListener) {

        String url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=U";
        String[] params = new String[]{Engage.sessionId, "0" , "20" , "2","Y"};
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                302, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void rejectTeamRequest(ICacheModifiedListener cacheModifiedListener, long conversationId, long UACID) {
        String[] params = new String[]{Engage.sessionId};
        String url = Constants.JSON_GET_URL + "v2/uac/reject_pending_join_requests?project_id=" + conversationId + "&user_queues_ids=" + UACID;
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                799, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void removeUACApprovalFeed(ICacheModifiedListener cacheModifiedListener, String objectID, String objectType, String notes) {
        String url = Constants.JSON_GET_URL + "v3/moderation/remove_moderation_request?id=" + objectID + "&object_type=" + objectType;
        // notes must not be null; an empty string leaves the message parameter off the URL.
        if(!notes.isEmpty())
            url = url + "&message=" + notes;
        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(),
                805, new String[]{objectID}, Cache.responseHandler, cacheModifiedListener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void reorderPriorityRequest(ICacheModifiedListener cacheModifiedListener, String changedTodos) {
        String url = Constants.JSON_GET_URL + "todos/save_reordered_priorities.json";
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                451, new String[]{changedTodos}, Cache.responseHandler, cacheModifiedListener, changedTodos, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void requestDocumentApprovalFeed(ICacheModifiedListener cacheModifiedListener, String objectID, String versionID, String objectType, String notes) {
        // This path starts with a slash, unlike the others here, so the URL carries whatever
        // separator JSON_GET_URL already ends with plus this one.
        String url = Constants.JSON_GET_URL + "/v2/uac/request_for_change?id=" + objectID + "&object_type=" + objectType + "&attachment_id=" + versionID;
        // Same rule as removeUACApprovalFeed: notes must be non-null, and empty notes send no
        // message.
        if(!notes.isEmpty())
            url = url + "&message=" + notes;
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                807, new String[]{objectID}, Cache.responseHandler, cacheModifiedListener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void restartCourse(ICacheModifiedListener cacheModifiedListener, String course_id) {
        String url = Constants.JSON_GET_URL + "v2/learn/courses/" + course_id + "/course_users/restart_course.json";
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                752, new String[] {course_id}, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void retakeCourse(ICacheModifiedListener cacheModifiedListener, String course_id) {
        String url = Constants.JSON_GET_URL + "v2/learn/courses/" + course_id + "/course_users/retake_course.json";
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                751, new String[] {course_id}, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void revertAnswerVote(ICacheModifiedListener cacheModifiedListener, AnswersModel answersModel, int newVote) {

        String url = Constants.JSON_GET_URL + "v2/learn/course_answers/" + answersModel.getId() + "/votings.json";
        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(),
                newVote == 1 ? 637 : 638,
                new String[]{answersModel.getId(), String.valueOf(newVote)}, Cache.responseHandler, cacheModifiedListener, answersModel, 1);

        // The model and its vote from before this request travel with the transaction in
        // extraInfo, under the keys "model" and "lastVote", so the response handling can read the
        // earlier vote.
        HashMap<String, Object> hmap = new HashMap<>();
        hmap.put("model", answersModel);
        hmap.put("lastVote", answersModel.getSelfVote());
        transaction.extraInfo = hmap;

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void revertReviewVote(ICacheModifiedListener cacheModifiedListener, ReviewsModel reviewsModel, int newVote) {

        String url = Constants.JSON_GET_URL + "v2/learn/reviews/" + reviewsModel.getId() + "/votings.json";
        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(),
                newVote == 1 ? 628 : 629,
                new String[]{reviewsModel.getId(), String.valueOf(newVote)}, Cache.responseHandler, cacheModifiedListener, reviewsModel, 1);
        // extraInfo carries the review and its earlier vote under the same keys as
        // revertAnswerVote.
        HashMap<String, Object> hmap = new HashMap<>();
        hmap.put("model", reviewsModel);
        hmap.put("lastVote", reviewsModel.getSelfVote());
        transaction.extraInfo = hmap;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveCommentOrderConfiguration(ICacheModifiedListener cacheModifiedListener, String CONFIGURATION) {
        String url = Constants.JSON_GET_URL + "v2/feeds/save_comment_order.json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                586, new String[]{CONFIGURATION}, Cache.responseHandler, cacheModifiedListener, CONFIGURATION, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveDraftWikiOrPublishRequest(ICacheModifiedListener cacheModifiedListener, String wikiId) {
        String[] params = new String[]{Engage.sessionId};
        // The "{id}" placeholder is sent literally in the URL; wikiId is passed only as the
        // transaction's extra object.
        String url = Constants.JSON_GET_URL + "wikis/{id}.json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                570, params, Cache.responseHandler, cacheModifiedListener, wikiId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveEditedFormEntry(ICacheModifiedListener cacheModifiedListener, String dataId, String formId, String body) {
        String[] params = new String[]{dataId, body};
        String url = "https://" + Engage.domain + "." + Engage.url + "/user/v2/tracker/data/" + formId.trim() + ".json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                742, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveFeedConfiguration(ICacheModifiedListener cacheModifiedListener) {
        // The config lists are sent as comma-joined strings, for example items [a, b] become
        // "a,b". An empty list gives an empty string.
        String PRIMARY_PARAMS = TextUtils.join(",", Cache.primaryConfigItems);
        String SECONDARY_PARAMS = TextUtils.join(",", Cache.secondaryConfigItems);
        String[] params = new String[]{PRIMARY_PARAMS, SECONDARY_PARAMS};

        String url = Constants.JSON_GET_URL + "v2/feeds/save_primary_secondary_config.json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                584, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
    public static void saveFeedRenameTabsConfiguration(ICacheModifiedListener cacheModifiedListener, String tabName, String textColorCode, String backgroundColorCode, boolean isMyConversation) {
        String source = isMyConversation ? "MY_FEEDS" : "PRIMARY_SECONDARY";
        // The parameter order is source, background, name, text color, which differs from the
        // argument order; the receiving side reads by position.
        String[] params = new String[]{source, backgroundColorCode, tabName, textColorCode};
        String url = Constants.JSON_GET_URL + "v2/feeds/rename_tab.json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                585, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveFeedSetting(ICacheModifiedListener cacheModifiedListener, String order, String conversationApproved, String postApproved, String commentApproved, String conversation, String keywordSearchAlerts, String digestView, String DigestViewFilters, String WhatsApp) {
        String recommendedViewEnabled = "";
        String markAsReadForInScrollEnabled = "";
        // The two extra settings are filled only for servers that pass the 16.0 check. Otherwise
        // they go as empty strings, so the array always has 11 entries. The cast assumes the base
        // instance holds a Context.
        if (Utility.isServerVersion16_0((Context) BaseActivity.getBaseInstance().get())) {
            // Concatenating with "" turns the flag into its text form, such as "true".
            recommendedViewEnabled = recommendedViewEnabled + ConfigurationCache.isFeedRecommendedView;
            markAsReadForInScrollEnabled = markAsReadForInScrollEnabled + ConfigurationCache.isFeedMarkAsReadInScroll;
        }
        String[] params = new String[]{order, conversationApproved, postApproved, commentApproved, conversation, keywordSearchAlerts, digestView, DigestViewFilters, WhatsApp, recommendedViewEnabled, markAsReadForInScrollEnabled};
        String url = Constants.JSON_GET_URL + "v2/feeds/save_settings.json";
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                588, params, Cache.responseHandler, cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveSoundForNotification(ICacheModifiedListener cacheModifiedListener, String fileName, String videoLengthParam, String base64String, String module, boolean isConversation, String conversationID) {
        String[] params;
        String url;
        // The conversation variant is used only when the flag is set and an id is present;
        // otherwise the global settings URL and a three-item parameter array are used.
        if(isConversation && conversationID != null && !conversationID.isEmpty()){
            params = new String[]{fileName, videoLengthParam, base64String, module, conversationID};
            url = Constants.JSON_GET_URL + "conversations/" + conversationID +"/notification_sound_settings.json";
        }
        else{
            params = new String[]{fileName, videoLengthParam, base64String};
            url = Constants.JSON_GET_URL + "notification_sound_settings.json";
        }
        Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                711, params, Cache.responseHandler, cacheModifiedListener, conversationID, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void saveUnreadTabConfiguration(ICacheModifiedListener cacheModifiedListener, String newTabName) {
        String url = Constants.JSON_GET_URL + "v2/feeds/save_unread_feed_appearence.json";
        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                587, new String[]{newTabName}, Cache.responseHandler, cacheModifiedListener, newTabName, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchAdvancedDocsRequest(ICacheModifiedListener cacheModifiedListener, int request_type, String stringToSearch, Context context, String docID, boolean isShareFlow) {

        // Without a network connection nothing is queued and no callback follows.
        if (Utility.isNetworkAvailable(context)) {

            String url;
            // docID "0" means search across all files, limited to 50; any other id searches inside
            // that folder, newest first. docID must be non-null.
            if(docID.equalsIgnoreCase("0")){
                url = Constants.JSON_GET_URL + "files.json?search=" + stringToSearch + "&limit=50";
            }else
                url = Constants.JSON_GET_URL + "folders/" + docID + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc&search=" + stringToSearch;

            // isShareFlow, the search text and the folder id are kept with the request under these
            // keys.
            HashMap<String, Object> hMap = new HashMap<String, Object>();
            hMap.put("isShareFlow", isShareFlow);
            hMap.put("searchString",stringToSearch);
            hMap.put("searchDocID",docID);
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                    request_type, new String[1], Cache.responseHandler, cacheModifiedListener, hMap);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void searchAdvancedDocsRequestPage(ICacheModifiedListener cacheModifiedListener, int request_type, String stringToSearch, Context context, String docID, boolean isShareFlow, int page) {

        if (Utility.isNetworkAvailable(context)) {

            String url;
            // Same split as searchAdvancedDocsRequest, but both branches here set the limit to 50
            // and add the page number.
            if (docID.equalsIgnoreCase("0")) {
                url = Constants.JSON_GET_URL + "files.json?search=" + stringToSearch + "&limit=50" + "&page=" + page;
            } else
                url = Constants.JSON_GET_URL + "folders/" + docID + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc&search=" + stringToSearch + "&limit=50" + "&page=" + page;

            HashMap<String, Object> hMap = new HashMap<String, Object>();
            hMap.put("isShareFlow", isShareFlow);
            hMap.put("searchString", stringToSearch);
            hMap.put("searchDocID", docID);
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                    request_type, new String[1], Cache.responseHandler, cacheModifiedListener, hMap);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void searchAdvancedTaskRequest(ICacheModifiedListener cacheModifiedListener, int request_type, String bucketSelected, int pageNo, String stringToSearch, String boardID) {
        String url;
        // A blank or whitespace-only boardID searches tasks across all boards. boardID must be
        // non-null.
        if (boardID.trim().length() == 0)
            url = Constants.JSON_GET_URL + "tasks/new_index.json";
        else
            url = Constants.JSON_GET_URL + "projects/" + boardID + "/tasks/new_index.json";

        url = url + "?filter=" + bucketSelected +
                "&limit=50" +
                "&page=" + pageNo +
                "&global_like_search=Y" +
                "&query=" + stringToSearch;

        HashMap<String, Object> hMap = new HashMap<String, Object>();
        hMap.put("bucket", bucketSelected);
        hMap.put("searchString",stringToSearch);
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                request_type, new String[1], Cache.responseHandler, cacheModifiedListener, hMap);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchCompanyPages(ICacheModifiedListener cacheModfiedListener, int page, String searchStr) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("text", searchStr);
        hashMap.put("page", page);
        String url = Constants.JSON_GET_URL + "v2/search.json?keyword=" + searchStr + "&search_in=pages&include_public_convs=Y&per_page=50" + "&page="+page;
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                666, null, Cache.responseHandler, cacheModfiedListener, hashMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchCourses(ICacheModifiedListener cacheModifiedListener,@NotNull String query,int page) {
        String[] params = new String[]{};
        String url = Constants.JSON_GET_URL + "v2/learn/my_learning/search_courses.json?query="+query+"&page="+page+"&limit=500";
        // The extra object joins the query and page with "|", for example "java|2", so a response
        // can be tied to the search that produced it.
        String merged = query + "|" + page;

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                673, params, Cache.responseHandler, cacheModifiedListener, merged, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchCoworkerRequest(String firstName,String lastName, int pageNo,int requestType,ICacheModifiedListener cacheModifiedListener) {
        String strPageNo="" + pageNo;
        String params[] = new String[] {Engage.sessionId,firstName,lastName, "10",strPageNo};
        // Unlike the other methods, this one posts to Engage.completeUrl with the caller's request
        // type as the first argument, and passes 0 as the last argument instead of 1. The page
        // size is fixed at 10.
        Transaction transaction = new Transaction(requestType, "POST", Engage.completeUrl, Utility.getCookie(),
                38, params, Cache.responseHandler, cacheModifiedListener, null, 0);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchFederated(@NotNull String queryString, ICacheModifiedListener cacheModifiedListener,String extraColumns) {
        // The caller supplies the complete URL; extraColumns is appended unchanged and must not be
        // null, or "null" is appended. The combined URL also serves as the transaction's extra
        // object.
        queryString = queryString + extraColumns;
        Transaction transaction = new Transaction(1, "GET", queryString, Utility.getCookie(),
                717, new String[]{}, Cache.responseHandler, cacheModifiedListener, queryString, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchOfficeLocation(String locationName, ICacheModifiedListener cacheModifiedListener, Context context){
        if (Utility.isNetworkAvailable(context)) {
            String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_list.json?query=" + locationName + "&limit=" + Constants.FILTER_LOCATION + "&page=1";
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                    461, null, Cache.responseHandler, cacheModifiedListener, locationName, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void searchOfficeLocationLite(String locationName, ICacheModifiedListener cacheModifiedListener, Context context){
        if (Utility.isNetworkAvailable(context)) {
            String url = Constants.JSON_GET_URL + "v2/office_locations/get_list_with_search?query="+locationName;
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),
                    470, null, Cache.responseHandler, cacheModifiedListener, locationName, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void searchProjectPostsOrWikis(ICacheModifiedListener cacheModifiedListener, String conversationId, Context context, int requestType, int pageNo, int pageLimit, String searchStr) {
        String url = "";
        // Only 294 to 297 are handled. 294 and 295 limit to one conversation, while 296 and 297
        // search every posts or wikis. Any other type leaves url empty and still queues the
        // request.
        switch (requestType){
            case 296:
                url = Constants.JSON_GET_URL + "posts.json?all_post=T&page="+pageNo+"&limit="+pageLimit+"&search_string="+searchStr;
                break;
            case 297:
                url = Constants.JSON_GET_URL + "wikis.json?page="+pageNo+"&limit="+pageLimit+"&search_string="+searchStr;
                break;
            case 294:
                url = Constants.JSON_GET_URL + "posts.json?all_post=T&conversation_id="+conversationId+"&page="+pageNo+"&limit="+pageLimit+"&search_string="+searchStr;
                break;
            case 295:
                url = Constants.JSON_GET_URL + "wikis.json?conversation_id="+conversationId+"&page="+pageNo+"&limit="+pageLimit+"&search_string="+searchStr;
                break;

        }
        Transaction transaction = new Transaction(1, "GET",url, Utility.getCookie(),
                requestType, new String[0], Cache.responseHandler, cacheModifiedListener,searchStr, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }
}
