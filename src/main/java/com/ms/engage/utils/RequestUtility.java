package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.Transaction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {

    // Appends the limit and offset query for the paged request types 110 and 112.
    public static void appendPagingParams(Transaction transaction) {
        // When requestParam is null or empty the URL is left unchanged; for types 110 and 112 a
        // second element must also exist, since index 1 is read without a length check.
        String[] requestParam = transaction.requestParam;
        if (requestParam != null && requestParam.length > 0) {
            int requestType = transaction.requestType;
            if (requestType == 110 || requestType == 112) {
                try {
                    // The limit value uses the one-argument encode (platform default charset)
                    // while the offset names UTF-8 explicitly; for plain digits both give the same
                    // text. Example: limit "20" and offset "40" append "?limit=20&offset=40".
                    String query = "limit=" + URLEncoder.encode(requestParam[0]) + "&offset="
                            + URLEncoder.encode(transaction.requestParam[1], "UTF-8");
                    // This always adds "?", so the URL passed in must not already carry a query
                    // string, and calling this twice on the same transaction appends a second
                    // query.
                    transaction.url = transaction.url + "?" + query;
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the URL is left without paging parameters and the request
                    // still goes out.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void acceptCourseAnswer(ICacheModifiedListener listener, String courseId, String answerId) {
        String[] params = {answerId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/course_questions/");
        url.append(courseId);
        url.append("/course_answers/");
        url.append(answerId);
        url.append("/accept_answer.json");

        // The course id goes as the extra object, so the response handler can tell which course
        // the accepted answer belongs to.
        Transaction transaction = new Transaction(1, "PUT", url.toString(), Utility.getCookie(),
        		639, params, Cache.responseHandler, listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void acceptRejectTeamJoinRequest(ICacheModifiedListener listener, boolean flag, EngageNotification notif) {
        StringBuilder url = new StringBuilder("");
        // The conversation id comes from the notification's extra map; if the key is missing,
        // StringBuilder writes the text "null" into the URL.
        url.append(notif.extra.get("conversation_id"));
        String conversationID = url.toString();
        String strParam = "" + flag;
        String[] params = {strParam, notif.uniueUserID, notif.id, "N", notif.senderID};

        StringBuilder unsubscribeURL = new StringBuilder();
        unsubscribeURL.append(Constants.JSON_GET_URL);
        unsubscribeURL.append("v2/conversations/");
        unsubscribeURL.append(conversationID);
        unsubscribeURL.append("/join_request.json");

        Transaction transaction = new Transaction(1, "PUT", unsubscribeURL.toString(), Utility.getCookie(),
                457, params, Cache.responseHandler, listener, notif, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void acknowledgeBirthdayAnniversaryAutomation(@Nullable ICacheModifiedListener listener, String automation) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        // This path starts with "/" after JSON_GET_URL, unlike most paths here, and the automation
        // value is appended without encoding.
        url.append("/users/mark_automation_popup_as_read.json?automation=");
        url.append(automation);

        Transaction transaction = new Transaction(1, "PATCH", url.toString(), Utility.getCookie(),
                738, params, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void addEditHashtag(ICacheModifiedListener listener, HashtagModel hashtag) {
        String[] params = new String[0];

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/hashtag/");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                620, params, Cache.responseHandler, listener, hashtag, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void addMoodFeedBackOption(ICacheModifiedListener listener, int moodValue, int optionValue, String firstText,
                                             String secondText, String thirdText, String fourthText, String fifthText) {
        String[] params = {String.valueOf(moodValue), String.valueOf(optionValue), firstText, secondText, thirdText, fourthText, fifthText};

        StringBuilder url = new StringBuilder("https://");
        url.append(Engage.domain);
        url.append(".");
        url.append(Engage.url);
        url.append("/user/v2/tracker/share.json");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                734, params, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void addPhoneNumberForSMSNotification(@Nullable ICacheModifiedListener listener, String phoneNumber) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("users/add_phone_number.json");
        String postUrl = url.toString();

        // Escape the value so it stays a single JSON string
        String escapedPhoneNumber = phoneNumber == null ? null
                : phoneNumber.replace("\\", "\\\\").replace("\"", "\\\"");
        String body = "{\"ms_request\":{\"user\":{\"phone_number\":\"" + escapedPhoneNumber + "\"}}}";

        // The whole JSON body goes as the single request parameter, and the URL itself is also
        // passed as the transaction's extra object.
        Transaction transaction = new Transaction(1, "PATCH", postUrl, Utility.getCookie(),
                782, new String[]{body}, Cache.responseHandler, listener, postUrl, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void addPriorityRequest(ICacheModifiedListener listener, String[] params) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("todos/create_section.json");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
        		449, params, Cache.responseHandler, listener, params, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void addToDo(ToDoItem item, ICacheModifiedListener listener) {
        // The trailing "0" is sent as the third request value with every new to-do.
        String[] params = new String[]{Engage.sessionId, item.title, "0"};

        Transaction transaction = new Transaction(1, "POST", Constants.JSON_GET_URL + "todos.json", Utility.getCookie(),
                163, params, Cache.responseHandler, listener, item, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

        // The pending to-do is recorded right after queueing. Its index is size() - 1 read before
        // the insert, so an empty pending list gives -1.
        ToDosCache.insertToPending(item, ToDosCache.pendingToDos.size() - 1);
    }

    public static void answerCourseQuestion(@NotNull ICacheModifiedListener listener, @NotNull String answer, @Nullable String questionId, String courseId) {
        String[] params = new String[]{questionId, answer};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions/");
        url.append(questionId);
        url.append("/course_answers.json");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
        		605, params, Cache.responseHandler, listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
    public static void applyAvatarRequest(ICacheModifiedListener listener, String params){
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/users/save_avatar_image_in_profile.json");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                794,new String[]{params},Cache.responseHandler, listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void approveTeamRequest(ICacheModifiedListener listener , long teamId, long userQueueId, String userId, boolean feedGeneration) {
        String[] params = {Engage.sessionId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/uac/approve_pending_join_requests");

        url.append("?project_id=");
        url.append(teamId);
        url.append("&user_queues_ids=");
        url.append(userQueueId);
        url.append("&user_id=");
        url.append(userId);
        String postUrl = url.toString();
        // generate_feed is only sent when set, so the server default applies otherwise.
        if (feedGeneration){
            postUrl = postUrl+"&generate_feed=yes";
        }

        Transaction transaction = new Transaction(1, "POST",
                postUrl, Utility.getCookie(),798, params, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void askCourseQuestion(@NotNull ICacheModifiedListener listener, @NotNull String question, @Nullable String courseId) {
        String[] params = new String[]{question};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions.json");

        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                604, params, Cache.responseHandler, listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // On the first page the unread count is used as the page size when it is at least 20.
    public static String getPageLimit(int unreadCount, String offset) {
        // A non-"0" offset always yields the default page size of 20. Offset must not be null,
        // since equals is called on it.
        if (offset.equals("0")) {
            // Example: 35 unread on the first page gives "35"; 5 unread gives "20". The nonzero
            // test is already implied by the >= 20 test.
            if (unreadCount != 0 && unreadCount >= 20) {
                return unreadCount + "";
            }
        }
        return "20";
    }

    public static void cancelWikiEditRequest(ICacheModifiedListener listener, String wikiID) {

        String[] params = new String[]{Engage.sessionId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("wikis/");
        url.append(wikiID);
        url.append("/release_lock.json");

        Transaction mTransaction = new Transaction(1, "PUT", url.toString(),
                Utility.getCookie(), 571, params, Cache.responseHandler, listener, wikiID, 1);
        TransactionQManager.getInstance().addRoRToQueue(mTransaction);
    }

    public static void clearCustomStatus(ICacheModifiedListener listener) {

        String url = Constants.JSON_GET_URL + "v2/custom_status";

        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(), 582,
                new String[]{}, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

        // The custom status is cleared locally, on the own user, the cached colleague entry and
        // the global copy, as soon as the DELETE is queued, without waiting for the server reply.
        Engage.myUser.customStatusModel = null;
        // The colleague cache may have no entry for the current user, so the lookup can return
        // null.
        final EngageUser colleague = MAColleaguesCache.getColleague(Engage.felixId);
        if (colleague!=null){
            colleague.customStatusModel = null;
        }
        Engage.customStatusModel = null;
    }

    public static void clearRecentSearch(ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "v2/clear_recent_search.json";

        var transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                704, new String[]{}, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void colleaguesOlderMessagesRequest(String otherUserId, int currentOffset, String updatedFrom, String felixID, ICacheModifiedListener listener,
                                                      String extra) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("feeds/wall.json?all_comments=N");
        url.append("&wall_user_id=");
        url.append(otherUserId);
        url.append("&offset=");
        url.append(currentOffset);
        String paramsStr = url.toString();
        // extra is appended as-is, so it must start with "&"; it must not be null, since isEmpty
        // is called on it.
        if (!extra.isEmpty()) {
            paramsStr = paramsStr + extra;
        }
        // updated_from is only sent for later pages; the first page (offset 0) fetches from the
        // newest entry.
        if (currentOffset != 0) {
            paramsStr = paramsStr + "&updated_from=" + updatedFrom;
        }
        // Example: offset 40 gives params {sessionId, "40", "20", "2", felixID}; the page size
        // here is always 20.
        String[] params = {Engage.sessionId, currentOffset + "", "20", "2", felixID};

        Transaction transaction = new Transaction(1, "GET", paramsStr, Utility.getCookie(), 58, params, Cache.responseHandler,
                listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void createDocumentPublicLinkRequest(ICacheModifiedListener transactionListener, Context context, String id, boolean isFolder) {
        // Without a network connection nothing is queued and the listener gets no callback.
        if (Utility.isNetworkAvailable(context)) {
            String url = isFolder ? Constants.JSON_GET_URL + "v2/folders/" + id + "/make_public.json"
                    : Constants.JSON_GET_URL + "v2/files/" + id + "/make_public.json";
            Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                    447, null, Cache.responseHandler, transactionListener, id, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void deleteAdvanceTask(String taskId, ICacheModifiedListener listener, AdvancedTask task) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_DELETE_TASK_URL);
        url.append(taskId);
        url.append(".json");

        Transaction transaction = new Transaction(1, "DELETE", url.toString(), Utility.getCookie(),
                105, new String[1], Cache.responseHandler, listener, task);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void deleteCourseAnswer(ICacheModifiedListener listener, String courseId, String questionId, String answerId) {
        String[] params = {answerId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions/");
        url.append(questionId);
        url.append("/course_answers/");
        url.append(answerId);

        Transaction transaction = new Transaction(1, "DELETE", url.toString(), Utility.getCookie(),
                634, params, Cache.responseHandler, listener, questionId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void deleteCourseQuestion(ICacheModifiedListener listener, String courseId, String questionId) {
        String[] params = {questionId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions/");
        url.append(questionId);
        url.append(".json");

        Transaction transaction = new Transaction(1, "DELETE", url.toString(), Utility.getCookie(),
        		644, params, Cache.responseHandler, listener, questionId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void deleteCourseReview(ICacheModifiedListener listener, String courseId, String reviewId) {
         String[] params = {reviewId};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/learn_ratings/");
        url.append(reviewId);
        url.append(".json");

        Transaction transaction = new Transaction(1, "DELETE", url.toString(), Utility.getCookie(),
        		625, params, Cache.responseHandler,  listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void deleteCustomStatusList(ICacheModifiedListener listener, CustomStatusModel statusModel, int pos) {
        String url = Constants.JSON_GET_URL + "v2/custom_status/" + statusModel.getId() + ".json";

        // This uses the same request type, 582, as clearing the current status; the response
        // handler tells the two apart by the statusModel passed as the extra object.
        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(), 582,
                new String[]{}, Cache.responseHandler, listener, statusModel, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void deletePriorityRequest(ICacheModifiedListener listener, ToDoItem.Priority sectionItem) {

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("todos/");
        url.append(sectionItem.id);
        url.append("/delete_section.json");

        Transaction transaction = new Transaction(1, "DELETE", url.toString(), Utility.getCookie(),
        		448, null, Cache.responseHandler, listener, sectionItem, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void deleteTranscript(ICacheModifiedListener listener, String transcriptId) {
        String[] params = {transcriptId};

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Constants.JSON_GET_URL);
        urlBuilder.append("v2/learn/transcripts/");
        urlBuilder.append(transcriptId);
        urlBuilder.append(".json");

        String url = urlBuilder.toString();

        Transaction transaction = new Transaction(1, "DELETE", url, Utility.getCookie(),
                664, params, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void downloadVCard(DownloadTransaction transactionListener, String userId, MFile file) {
        // The vCard comes from the user JSON endpoint with get_vcard=true; the path starts with
        // "/" after JSON_GET_URL.
        file.documentUrl = Constants.JSON_GET_URL + "/v2/users/" + userId + ".json?get_vcard=true";
        file.contentType = "text/x-vcard";
        // A download is only queued when the status is neither 0 nor 1. The URL and content type
        // are set on the file even when no download is queued.
        if (!(file.fileDownloadStatus == 1 || file.fileDownloadStatus == 0)) {
            file.isSavedOnly = false;
            TransactionQManager.getInstance().addDownloadAttToQueue(transactionListener, file);
        }
    }

    public static void editCourseAnswer(ICacheModifiedListener listener, String courseId, String questionId, String answerId, String answer) {
        String[] params = {answer};

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions/");
        url.append(questionId);
        url.append("/course_answers/");
        url.append(answerId);
        url.append(".json");

        Transaction transaction = new Transaction(1, "PUT", url.toString(), Utility.getCookie(),
        		633, params, Cache.responseHandler, listener, questionId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void editCourseQuestion(ICacheModifiedListener listener, String courseId, String questionId, String question) {
        String[] params = {question};
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_questions/");
        url.append(questionId);
        url.append(".json");

        Transaction mTransaction = new Transaction(1, "PUT", url.toString(), Utility.getCookie(),
        		643, params, Cache.responseHandler, listener, questionId, 1);
        TransactionQManager.getInstance().addRoRToQueue(mTransaction);
    }

    public static void editTeamRequest(String mConversationId, ICacheModifiedListener listener, HashMap params, String totalMemberCount,
                                       String displaySettings, boolean isPublic, boolean autoAccept, int isTeam) {
        String url = Constants.JSON_GET_URL + "conversations/" + mConversationId + ".json";
        String memberAccess = "P";
        String messageAccess = "E";
        String autoAcceptStr = "N";
        if (autoAccept) {
            autoAcceptStr = "Y";
        }
        if (isPublic) {
            memberAccess = "R";
        }

        // Any nonzero isTeam value selects message access "A"; otherwise it stays "E".
        if (isTeam != 0) {
            messageAccess = "A";
        }

        // The order of these values is the order the request handler reads them in: member count,
        // display settings, member access, auto-accept, message access.
        String[] paramValues = new String[]{totalMemberCount, displaySettings, memberAccess, autoAcceptStr, messageAccess};

        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(), 30,
                paramValues, Cache.responseHandler, listener, params, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    public static void editUACApprovalFeed(ICacheModifiedListener listener, String id, String objectType, String updatedText) {

        String mUrl = Constants.JSON_GET_URL + "v3/moderation/" + id;
        // Unknown object types add no "?" query, so the later "&object_type" becomes part of the
        // path instead of the query. updatedText is appended without URL encoding.
        switch (objectType) {
            case "feed":
                mUrl = mUrl + "?message=" + updatedText;
                break;
            case "feedcomment":
                mUrl = mUrl + "?comment=" + updatedText + "&fromModerationQueue=true";
                break;
            case "coursequestionanswer":
            case "learnrating":
                mUrl = mUrl + "?text=" + updatedText;
                break;
            default:
                break;
        }

        // The object type is appended for every case, after the type-specific field.
        mUrl = mUrl + "&object_type=" + objectType;

        Transaction transaction = new Transaction(1, "PUT", mUrl,
                Utility.getCookie(), 804,
                new String[]{id}, Cache.responseHandler, listener, false, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void enrollUnerollSession(ICacheModifiedListener listener, String courseId, String sessionId, boolean isEnroll) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v2/learn/courses/");
        url.append(courseId);
        url.append("/course_sessions/");
        url.append(sessionId);
        // Enrolling and unenrolling use different paths, HTTP methods (POST or DELETE) and request
        // types (671 or 672).
        url.append(isEnroll ? "/enroll_session.json" : "/unenroll_from_session.json");


        Transaction transaction = new Transaction(1, isEnroll ? "POST" : "DELETE", url.toString(), Utility.getCookie(),
                isEnroll ? 671 : 672, new String[]{courseId, sessionId}, Cache.responseHandler, listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void fetchApprovalFeedDetails(ICacheModifiedListener listener, String id, String objectType) {

        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        url.append("v3/moderation/");
        url.append(id);
        url.append("?object_type=");
        url.append(objectType);


        Transaction transaction = new Transaction(1, "GET", url.toString(),
                Utility.getCookie(), 802,
                new String[]{id}, Cache.responseHandler, listener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void fetchGettingStartedItems(ICacheModifiedListener listener, Boolean isSetupWizardFetch) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL);
        // Unboxing isSetupWizardFetch throws NullPointerException if it is null.
        url.append(isSetupWizardFetch ? "v2/domain/getting_started.json?setup_wizard=true" : "v2/domain/getting_started.json");

        Transaction transaction = new Transaction(1, "GET", url.toString(),
                Utility.getCookie(), 723, null, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void fetchGovernanceItems(ICacheModifiedListener listener, String type, int pageCount, int limit, String conversationId) {

        String url;

        // An empty or null conversation id gives the domain-wide list; otherwise the results are
        // limited to that conversation.
        if (TextUtils.isEmpty(conversationId)) {
            StringBuilder builder = new StringBuilder("https://");
            builder.append(Engage.domain);
            builder.append(".");
            builder.append(Engage.url);
            builder.append("/api/v2/governance_items?status=");
            builder.append(type);
            builder.append("&page=");
            builder.append(pageCount);
            builder.append("&limit=");
            builder.append(limit);
            url = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder("https://");
            builder.append(Engage.domain);
            builder.append(".");
            builder.append(Engage.url);
            builder.append("/api/v2/governance_items?status=");
            builder.append(type);
            builder.append("&page=");
            builder.append(pageCount);
            builder.append("&limit=");
            builder.append(limit);
            builder.append("&conversation_id=");
            builder.append(conversationId);
            url = builder.toString();
        }
        // The "all" status uses request type 756 and any other status 757. The page number is
        // passed as the extra object so the response handler knows which page arrived.
        Transaction transaction = new Transaction(1, "GET", url,
                Utility.getCookie(), ("all".equals(type) ?
                756 : 757), new String[]{type}, Cache.responseHandler, listener, Integer.valueOf(pageCount), 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
}
