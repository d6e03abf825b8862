package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.Transaction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MModel;

import org.jetbrains.annotations.NotNull;

/**
 * Builds server requests as Transaction objects and queues them on the TransactionQManager
 * singleton; nothing is sent on the calling thread, and results come back through the passed
 * listener and response handler.
 */
public class RequestUtility {

    public static void sendAuthGenerationReq(@NotNull ICacheModifiedListener cacheListener, String userEmail) {
        String[] reqPost = new String[1];
        reqPost[0] = userEmail;
        Transaction transaction = new Transaction(1, "POST",
                Constants.JSON_GET_URL + "v2/vaults/ask_for_two_fa.json",
                Utility.getCookie(), 676,
                reqPost,
                Cache.responseHandler,
                cacheListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAuthVerifyReq(@NotNull ICacheModifiedListener cacheListener, String userEmail, String otp) {
        String[] reqPost = new String[2];
        reqPost[0] = userEmail;
        reqPost[1] = otp;

        Transaction transaction = new Transaction(1, "PUT",
                Constants.JSON_GET_URL + "v2/vaults/accept_two_fa.json",
                Utility.getCookie(), 677,
                reqPost,
                Cache.responseHandler,
                cacheListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAwardApprovedRequest(ICacheModifiedListener listener, final String auAwardRecUserId) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_GET_URL + "v2/recognitions/award_request_approved.json?id=" + auAwardRecUserId,
                Utility.getCookie(),
                525,
                null,
                Cache.responseHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAwardCategoryListRequest(ICacheModifiedListener listener, boolean isRefresh) {
        String url = Constants.JSON_GET_URL + "v2/recognitions/get_award_categories.json";
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                77,
                new String[]{},
                Cache.responseHandler,
                listener,
                isRefresh,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAwardDeclinedRequest(ICacheModifiedListener listener, final String auAwardRecUserId, final String comment) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_GET_URL + "v2/recognitions/award_request_declined.json?id=" + auAwardRecUserId,
                Utility.getCookie(),
                526,
                new String[]{comment},
                Cache.responseHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAwardSubCategoryListRequest(ICacheModifiedListener listener, final String categoryId, boolean isRefresh) {
        String url = Constants.JSON_GET_URL + "v2/recognitions/get_awards_list" + "?category_id=" + categoryId + ".json";
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("isRefresh", isRefresh);
        extraInfo.put("awardCategoryId", categoryId);
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                78,
                new String[]{},
                Cache.responseHandler,
                listener,
                extraInfo,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendChatAckMsgRequest(String requestId, String messageId, String chatId, ICacheModifiedListener cacheListener, String ackMsg) {
        // The third parameter tells the server whether the client is in HTTP fallback mode; it is
        // "false" unless Cache.isHTTPFallback is set.
        String[] requestParam = new String[]{messageId, chatId, "false", requestId};
        if (Cache.isHTTPFallback)
            requestParam[2] = "true";
        Transaction transaction = new Transaction(1, "POST",
                Constants.JSON_GET_URL + "workflows/acknowledge_message.json",
                Utility.getCookie(), 683,
                requestParam,
                Utility.getresponseHandler(),
                cacheListener,
                new String[]{messageId, requestId, ackMsg},
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    public static void sendChatMsgOverHttp(String[] buffer, EngageMMessage msg, ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "httpsMessaging";
        // The payload is encoded with code 12 while the background variant uses -210; both are
        // sent as request 12 on the HTTP message queue rather than the RoR queue.
        String data = RequestEncoder.getInstance().encode(12, buffer);
        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                12,
                new String[]{Engage.felixId, Engage.sessionId, data, buffer[1], buffer[4]},
                Utility.getresponseHandler(),
                listener,
                msg,
                1);
        TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
    }

    public static void sendChatMsgOverHttpInBackground(String[] buffer, EngageMMessage msg, ICacheModifiedListener listener, IHttpTransactionListener httRespHandler) {
        String url = Constants.JSON_GET_URL + "httpsMessaging";
        String data = RequestEncoder.getInstance().encode(-210, buffer);
        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                12,
                new String[]{Engage.felixId, Engage.sessionId, data, buffer[1], buffer[4]},
                httRespHandler,
                listener,
                msg,
                1);

        TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
    }

    public static void sendChatReactionOverHttp(String[] buffer, EngageMMessage msg, ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "httpsMessaging";
        String data = RequestEncoder.getInstance().encode(688, buffer);
        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                688,
                new String[]{Engage.felixId, Engage.sessionId, data, buffer[2], buffer[5]},
                Utility.getresponseHandler(),
                listener,
                msg,
                1);
        TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
    }

    public static void sendChatSearchRequest(String msg, ICacheModifiedListener cacheListener, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            String url = Constants.JSON_GET_URL + "chats/search.json?query=" + msg;
            // Only spaces are escaped here; other reserved characters in the query go into the URL
            // as they are.
            url = url.replaceAll(" ", "%20");
            Transaction transaction = new Transaction(1,
                    "GET",
                    url,
                    Utility.getCookie(),
                    720,
                    null,
                    Cache.responseHandler,
                    cacheListener,
                    msg,
                    1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendColleagueAwardsListRequest(ICacheModifiedListener listener, EngageUser userInfo, Context context, int pageNo) {
        String url = Constants.JSON_GET_URL + "v2/" + "recognitions/get_profile_awards.json?user_id=" + userInfo.id + "&page=" + pageNo + "&limit=20";

        // Restore the server address from preferences when it is not loaded yet
        if (Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.url == null || Engage.url.trim().length() == 0) {
            SharedPreferences sPref = PulsePreferencesUtility.INSTANCE.get(context);
            Engage.domain = sPref.getString("domain", "");
            Engage.url = sPref.getString("server_url", "");
            // When the saved preference is missing, domain and url fall back to empty strings,
            // which produces a host of just ".".
            Constants.JSON_GET_URL = "https://" + Engage.domain + "." + Engage.url + "/api/";
            url = Constants.JSON_GET_URL + "v2/" + "recognitions/get_profile_awards.json?user_id=" + userInfo.id + "&page=" + pageNo + "&limit=20";
        }
        // Selected core values filter the awards as a comma-separated tag_ids parameter, for
        // example 3 and 7 give "&tag_ids=3,7".
        if (!Cache.selectedCoreValues.isEmpty()) {
            url = url + "&tag_ids=" + TextUtils.join(",", Cache.selectedCoreValues);
        }
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                485,
                new String[]{},
                Utility.getresponseHandler(),
                listener,
                userInfo,
                1);
        // This map replaces the userInfo extra passed to the constructor, so the response side
        // sees both the user and the page number.
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("user", userInfo);
        extraInfo.put("pageNo", pageNo);
        transaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendColleagueGivenAwardsListRequest(ICacheModifiedListener listener, EngageUser userInfo, Context context, int pageNo) {
        String url = Constants.JSON_GET_URL + "v2/" + "recognitions/award_given_list.json?user_id=" + userInfo.id + "&page=" + pageNo + "&limit=20";


        // This method does not restore the base URL from preferences the way
        // sendColleagueAwardsListRequest does, so it relies on JSON_GET_URL already being set.
        if (!Cache.selectedCoreValues.isEmpty()) {
            url = url + "&tag_ids=" + TextUtils.join(",", Cache.selectedCoreValues);
        }
        // Request code 485 is shared with the received-awards request, so responses are told apart
        // only through the extraInfo and the URL.
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                485,
                new String[]{},
                Utility.getresponseHandler(),
                listener,
                userInfo,
                1);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("user", userInfo);
        extraInfo.put("pageNo", pageNo);
        transaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendColleagueWallRequest(String feedMessageId, String feedText, String feedId, String tempFeedId, String imagePath, String feedType, ICacheModifiedListener listener) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_GET_URL + "users/" + feedId + "/wall.json",
                Utility.getCookie(),
                203,
                new String[]{feedMessageId, "", feedText, imagePath, feedType},
                Cache.responseHandler,
                listener,
                null,
                1);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("myMsg", feedText);
        extraInfo.put("colleagueId", feedId);
        extraInfo.put("tempFeedId", tempFeedId);
        transaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendColleaguesPresenceRequest(ICacheModifiedListener listener, IHttpTransactionListener httRespHandler) {
        // App type 6 asks for online colleagues from a dedicated endpoint; every other type
        // filters the following list by online status.
        String url = EngageApp.getAppType() == 6 ? Constants.JSON_GET_URL + "users/colleagues/online_colleagues.json" : Constants.JSON_GET_URL + "users/following.json?filter=online";
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                51,
                new String[]{},
                httRespHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendColleaguesRequest(ICacheModifiedListener listener, Context context) {
        Transaction transaction = new Transaction(1,
                "GET",
                Constants.JSON_GET_URL + "users/following.json",
                Utility.getCookie(),
                14,
                new String[]{Engage.sessionId},
                Cache.responseHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
        // This flag is set right after queuing, so it marks that a colleagues request is
        // outstanding, not that a response has arrived.
        Cache.colleaguesRequestResponse = 1;
    }

    public static void sendCompanyInfoRequest(String imFusionId, String conversationId, ICacheModifiedListener listener, CompanyInfoModel model, boolean isTempRequest, boolean isSubMenuRequest) {
        String url = "";
        int requestType = 327;
        if (conversationId == null) {
            // The ids "-1" and "-2" select the intranet root page (request 330) rather than a site
            // page.
            if (imFusionId.trim().equals("-1") || imFusionId.trim().equals("-2")) {
                url = Constants.JSON_GET_URL + "intranet.json";
                requestType = 330;
            } else {
                url = Constants.JSON_GET_URL + "site_pages/";
                if (imFusionId.contains("?")) {
                    // An id like "12?lang=en" becomes "site_pages/12.json?lang=en". With more than
                    // one "?", only the first piece is kept.
                    String[] stringArr = imFusionId.split("\\?");
                    if (stringArr.length == 2) {
                        url = url + stringArr[0] + ".json?" + stringArr[1];//json?lang=en
                    } else {
                        url = url + stringArr[0] + ".json";
                    }
                } else {
                    url = url + imFusionId + ".json";
                }
                // If the id already held a query, adding "?lang=" leaves a second "?" in the URL.
                if (model != null && model.lang != null && !model.lang.isEmpty()) {
                    url = url + "?lang=" + model.lang;//json?lang=en
                }
            }
        } else {
            // An empty conversationId adds no query, so the "&lang=" added below would follow
            // "site_pages.json" with no "?" before it.
            url = Constants.JSON_GET_URL + "site_pages.json" + (TextUtils.isEmpty(conversationId) ? "" : "?conversation_id=" + conversationId);
            requestType = 328;
            if (model != null && model.lang != null && !model.lang.isEmpty()) {
                url = url + "&lang=" + model.lang;//json?lang=en
            }
        }
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                requestType,
                new String[]{},
                Cache.responseHandler,
                listener,
                model,
                1);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("parent", model);
        extraInfo.put("isTemp", isTempRequest);
        extraInfo.put("isSubPageRequest", isSubMenuRequest);
        transaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCompanyNewsServerRequest(ICacheModifiedListener listener, Context context, int offset, boolean isReload, int requestType, String conversationId) {

        String url;
        // Request type 2 asks for intranet feeds with a page size of COMPANY_NEWS_SCREEN_LIMIT;
        // every other type filters by conversation id and sends no limit, so the server's default
        // page size applies.
        if (requestType == 2) {
            url = new StringBuilder(Constants.JSON_GET_URL)
                    .append("posts/get_post_feeds.json")
                    .append("?intranet=true&all_comments=N&offset=")
                    .append(offset)
                    .append("&limit=")
                    .append(Constants.COMPANY_NEWS_SCREEN_LIMIT).toString();
        } else {
            // The query starts with "?&", which yields an empty first parameter; with a null
            // conversationId the literal text "null" is appended.
            url = new StringBuilder(Constants.JSON_GET_URL)
                    .append("posts/get_post_feeds.json")
                    .append("?&conversation_id=")
                    .append(conversationId)
                    .append("&all_comments=N&offset=")
                    .append(offset).toString();
        }

        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                324,
                new String[]{Engage.sessionId},
                Cache.responseHandler,
                listener,
                offset,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendConfigurationRequest(ICacheModifiedListener listener, Context context, boolean toOverWrite) {
        String url = Constants.JSON_GET_URL + "configuration.json";
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                135,
                new String[]{},
                Cache.responseHandler,
                listener,
                toOverWrite,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendConsent(ICacheModifiedListener listener, Location location, boolean isOffShift) {
        String url;
        if (isOffShift) {
            // Constraint URLs are built from the host directly, without the /api/ prefix used by
            // JSON_GET_URL.
            url = "https" + "://" + Engage.domain + "." + Engage.url +
                    "/user/work_schedules/get_off_shift_contraint";
        } else {
            url = "https" + "://" + Engage.domain + "." + Engage.url +
                    "/sites/office_locations/get_off_location_contraint";
            // When the location is null, the request is sent without coordinates.
            if (location != null) {
                url = url + "?user_location[latitude]=" + location.getLatitude() + "&user_location[longitude]=" + location.getLongitude();
            }

        }

        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                796,
                null,
                Cache.responseHandler,
                listener,
                isOffShift,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCoreValuesRequest(ICacheModifiedListener listener) {
        // The path starts with "/", and JSON_GET_URL elsewhere ends with "/api/", so this URL
        // contains "//v2/".
        String url = Constants.JSON_GET_URL + "/v2/" + "recognitions/get_core_value_tags.json";
        Transaction transaction = new Transaction(1,
                "GET",
                url,
                Utility.getCookie(),
                100,
                null,
                Cache.responseHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCourseReminder(String selectedUserId, String selectedCourseId, String userId, String reminder, ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "v2/" + "learn/staff_learning/send_reminder.json";
        String[] requestParameters = {selectedUserId, selectedCourseId, userId, reminder};
        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                728,
                requestParameters,
                Cache.responseHandler,
                listener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCreateFolderRequest(ICacheModifiedListener listener, String folderName, String description) {
        String url = Constants.JSON_GET_URL + "folders.json";
        String[] requestParams = new String[2];
        requestParams[0] = folderName;
        requestParams[1] = description;
        Transaction transaction = new Transaction(1,
                "POST",
                url,
                Utility.getCookie(),
                372,
                requestParams,
                Cache.responseHandler,
                listener,
                null,
                1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCreatePollFeedRequest(String imFusionId, ArrayList<String> selectedProjectList, String projectId, String type, String
            imageUrl, String title, String parentFolderId, String selectedFolderId, String storeUrl, int pollType, String tempFeedId,
                                                 ICacheModifiedListener listener, String linkDescription, String linkImage, String diagramType) {

        // On servers that report version 15.2 the array gets a thirteenth element holding the
        // chart kind, "pie" when diagramType matches the pie chart label and "bar" otherwise;
        // older servers get twelve elements. diagramType must not be null in the 15.2 branch.
        String[] requestParam = Utility.isServerVersion15_2(EngageApp.baseAppIntsance.get().getApplicationContext())
                ? new String[]{imFusionId, "", "", projectId, type, imageUrl, title, parentFolderId, selectedFolderId, storeUrl, linkDescription, linkImage, diagramType.equalsIgnoreCase(EngageApp.baseAppIntsance.get().getApplicationContext().getString(R.string.str_pie_chart)) ? "pie" : "bar"}
                : new String[]{imFusionId, "", "", projectId, type, imageUrl, title, parentFolderId, selectedFolderId, storeUrl, linkDescription, linkImage};

        // This substitution happens after requestParam was built, so the array still holds the
        // original projectId; only the "visibility" extra sees "DEFAULT".
        if (projectId == null || projectId.equals("null"))
            projectId = "DEFAULT";

        HashMap<String, Object> extraInfo = new HashMap<>();


        // Only these two audience choices queue a request; for any other pollType the method
        // returns without sending anything.
        if (pollType == R.string.to_all_my_followers || pollType == R.string.share_with_team) {
            String url;
            // A non-empty project list sends the ids joined by commas with scope "project", for
            // example ids 4 and 9 become "4,9"; otherwise the scope is "status" and the project
            // slot stays empty.
            if (selectedProjectList != null && !selectedProjectList.isEmpty()) {
                requestParam[1] = TextUtils.join(",", selectedProjectList);
                requestParam[2] = "project";
                extraInfo.put("visibility", projectId);
                extraInfo.put("ProjectID", TextUtils.join(",", selectedProjectList));
            } else {
                requestParam[2] = "status";
            }

            url = Constants.JSON_GET_URL + Constants.JSON_FEEDS_CREATE_POLL_URL;
            Transaction transaction = new Transaction(1,
                    "POST",
                    url,
                    Utility.getCookie(),
                    331,
                    requestParam,
                    Cache.responseHandler,
                    listener,
                    null,
                    1);
            extraInfo.put("tagValue", pollType);
            extraInfo.put("myMsg", imFusionId);
            extraInfo.put("tempFeedId", tempFeedId);
            transaction.extraInfo = extraInfo;

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendCreateTaskRequest(AdvancedTask task, ICacheModifiedListener listener, String tId, String recTaskId) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_ADD_TASK_URL, Utility.getCookie(), 103,
                new String[1], Cache.responseHandler, listener, task);
        ArrayList<String> reviewerIdsAL = new ArrayList<String>();
        // Reviewer ids are collected only when the colleagues cache has its everyone list loaded;
        // otherwise the request goes out with an empty reviewer list.
        if (task.reviewerList != null && task.reviewerList.size() > 0 && MAColleaguesCache.getInstance().everyone != null) {
            Enumeration<?> enumuser = task.reviewerList.elements();
            MModel user;
            while (enumuser.hasMoreElements()) {
                // Every element of reviewerList is cast to EngageUser, so any other type in the
                // vector throws ClassCastException; null users and users with a null or empty id
                // are skipped.
                user = (EngageUser) enumuser.nextElement();
                if (user != null && user.id != null && !user.id.isEmpty())
                    reviewerIdsAL.add(user.id);
            }
        }
        String reviewerIds = UiUtility.encodeData(reviewerIdsAL);
        // The transaction's own id is sent as the message id so the response can be matched back
        // to this queued request.
        String messageId = transaction.id + "";
        String title = task.title;
        String notes = task.notes;
        // A value of -1 means no effort estimate and is sent as an empty string instead of "-1".
        String bestCaseEffort = (task.bestCase == -1) ? "" : task.bestCase + "";
        String bestCaseEffortUnit = task.bestCaseUnit;
        String worstCaseEffort = (task.worstCase == -1) ? "" : task.worstCase + "";
        String worstCaseEffortUnit = task.worstCaseUnit;
        String assigneeId = task.assigneeId;
        String dueIn = task.taskDue;
        String dueDate = task.date;
        String workflowId = task.type;
        String visibility = task.taskVisibility;
        String projectId = task.projectId;
        String attachmentUrl = task.feedId;

        String taskPriority = task.priorityID;
        String customerID = task.mileStoneID;

        // The server reads these fields by position, so the order must match the form the server
        // expects; tId and recTaskId go last.
        transaction.requestParam = new String[]{messageId, title, notes, bestCaseEffort,
                bestCaseEffortUnit, worstCaseEffort, worstCaseEffortUnit, assigneeId,
                dueIn, dueDate, workflowId, visibility, reviewerIds, projectId, attachmentUrl,
                taskPriority, customerID, tId, recTaskId};
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendCreateTaskRequestNew(AdvancedTask task, ICacheModifiedListener listener, String tId, String recTaskId) {
        Transaction transaction = new Transaction(1,
                "POST",
                Constants.JSON_ADD_TASK_URL, Utility.getCookie(), 744,
                new String[1], Cache.responseHandler, listener, task);

        // The first slot of the array from getAdvancedTaskData is overwritten with the transaction
        // id, the same message-id convention used in sendCreateTaskRequest.
        String[] array = getAdvancedTaskData(task, tId, recTaskId);
        array[0] = transaction.id + "";
        transaction.requestParam = array;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

}
