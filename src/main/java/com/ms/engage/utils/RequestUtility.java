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
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import androidx.core.app.NotificationManagerCompat;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Cache.Project;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.model.AnswersModel;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.LearnModel;
import com.ms.engage.model.LibraryCategoryModel;
import com.ms.engage.model.LibraryItemModel;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.model.QuizSurveyModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.ReviewsModel;
import com.ms.engage.model.TaskChecklistItem;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.GroupLocationList;
import com.ms.engage.ui.ListMemberReactionFragmentNew;
import com.ms.engage.ui.MAConversationScreen;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.consent.ConsentConfigurationRepo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

/**
 * Static builders for server requests: each method assembles a URL and parameter array, wraps them
 * in a Transaction bound to Cache.responseHandler and the given listener, and queues it through
 * TransactionQManager. Query values are concatenated into URLs as given, with no encoding in this
 * class.
 */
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
        url.append(Constants.JSON_GET_URL).append(Constants.JSON_DELETE_TASK_URL);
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

	
	public static void fetchMegaMenuModulePreferences(ICacheModifiedListener listener, @NotNull String domainNavigationId) {
		String domainUrl = Constants.JSON_GET_URL + "v2/domain_navigation/mega_menu_links.json?domain_navigation_id="+domainNavigationId;
		String[] data = new String[]{};
		// The empty data array is passed both as the payload and as the extra value handed back
		// with the response. Command 788 picks the response parser.
		Transaction request = new Transaction(1, "GET", domainUrl, Utility.getCookie(), 788, data, Cache.responseHandler, listener, data, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
	
    /**
     * Fetches one page of staff onboarding tasks. The filter argument fills stage_id and
     * searchText fills the filter parameter, so the two must not be swapped.
     */
    public static void fetchMyStaffList( ICacheModifiedListener listener, String filter, String searchText, int page, int limit){
		String url = Constants.JSON_GET_URL+"tasks/staff_onboarding_tasks.json?stage_id="+filter+"&filter="+searchText+"&page="+page+"&limit="+limit;
		String[] data = new String[1];
		String method = "GET";
		Transaction request = new Transaction(1, method, url, Utility.getCookie(), 747, data, Cache.responseHandler, listener, null, 1);
		
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
    
    /**
     * channelId goes into the URL as widget_id and also rides along as the request's extra value
     * for the response handler.
     */
    public static void fetchOnBoardingStages(ICacheModifiedListener listener, Context context, String channelId, boolean isMobileWidget){
		String url = Constants.JSON_GET_URL+"tasks/onboarding_journey.json?widget_id="+channelId+
				"&is_mobile_widget="+isMobileWidget;
		String[] data = new String[1];
		String method = "GET";
		Transaction request = new Transaction(1, method, url, Utility.getCookie(), 746, data, Cache.responseHandler, listener, channelId, 1);
		
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
    /**
     * Builds the rollup summary URL. filter_id is lowercased before sending, so a null filter_id
     * throws before anything is queued.
     */
    public static void fetchTaskRollUpSummary(ICacheModifiedListener listener,String userId, String filter_id, String start_date, String end_date, boolean isMobileWidget, int offset, int limit)
	 {
		 StringBuilder sb = new StringBuilder(Constants.JSON_GET_URL);
		 sb.append("v2/tasks/rollup_summary.json?user_site_id=");
		 sb.append(userId);
		 sb.append("&view_all=true");
		 
		 sb.append("&filter=");
		 sb.append(filter_id.toLowerCase());
		
		 // Dates are sent only for a custom range (matched in any case); for other filters
		 // start_date and end_date are ignored.
		 if (filter_id.equalsIgnoreCase("CUSTOM_DATE_RANGE")) {
			 sb.append("&start_date=");
			 sb.append(start_date);
			 sb.append("&end_date=");
			 sb.append(end_date);
		 }
		 
		 // Paging parameters are added only for the mobile widget; otherwise the server receives
		 // no page or limit.
		 if (isMobileWidget) {
			 sb.append("&page=");
			 sb.append(offset);
			 sb.append("&limit=");
			 sb.append(limit);
		 }
		 
		 Transaction request = new Transaction(1, "GET", sb.toString(), Utility.getCookie(), 766, null,Cache.responseHandler, listener, null, 1);
		 TransactionQManager.getInstance().addRoRToQueue(request);
	 }
 
	public static void fetchTeamJoinRequest(ICacheModifiedListener listener, String uacId) {
		String[] data = new String[1];

		String method = "GET";
		// The session id travels in the payload, while the record id travels in the query string.
		data[0] = Engage.sessionId;

		String url = Constants.JSON_GET_URL+"v2/uac/all_pending_team_join_requests_by_uac?record_id="+uacId;

		Transaction request = new Transaction(1, method, url, Utility.getCookie(), 797, data, Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	 }
	
	 
	 /**
	  * Flags a course answer. The comment is trimmed, so a null comment throws. Payload order is
	  * user, comment, answer id.
	  */
	 public static void flagCourseAnswer(ICacheModifiedListener listener, String comment, String userId, String answerId)
	 {
		String[] data = new String[3];		
		String method = "POST";	
		 
		data[0] = userId;
		data[1] = comment.trim();
		data[2] = answerId;
		String finalUrl = Constants.JSON_GET_URL+"v2/learn/course_answers/"+answerId+"/flagged.json";
		Transaction request = new Transaction(1, method, finalUrl, Utility.getCookie(), 640, data, Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);							
	}
	 
	 
	 /**
	  * Same payload layout as the answer flag (user, comment, review id), sent with command 630 to
	  * the review endpoint.
	  */
	 public static void flagCourseReview(ICacheModifiedListener listener,String comment,String userId, String reviewId)
	 {
		 
		 String[] data = new String[3];		
			
		 String method = "POST";	
			 
		 data[0] = userId;
		 data[1] = comment.trim();
		 data[2] = reviewId;
	 	 String finalUrl = Constants.JSON_GET_URL+"v2/learn/reviews/"+reviewId+"/flagged.json";
		 Transaction request = new Transaction(1, method, finalUrl, Utility.getCookie(), 630, data, Cache.responseHandler, listener, null, 1);
		 TransactionQManager.getInstance().addRoRToQueue(request);							
		}
    
public static void generateTranscript(ICacheModifiedListener listener,String courseId,String userId,String user_Id,String design_group_id) {
		String[] data;
		// A null or empty user_Id sends a two-entry payload (course, user). Otherwise four entries
		// are sent and design_group_id is included even if it is null.
		if (user_Id == null || user_Id.isEmpty()) {
			data = new String[2];
			data[0] = courseId;
			data[1] = userId;
		}else{
			data = new String[4];
			data[0] = courseId;
			data[1] = userId;
			data[2] = user_Id;
			data[3] = design_group_id;
		}
		String finalUrl = Constants.JSON_GET_URL+"v2/learn/transcripts.json";
		Transaction request = new Transaction(1, "POST", finalUrl, Utility.getCookie(), 665, data, Cache.responseHandler, listener, null, 1);
		
		TransactionQManager.getInstance().addRoRToQueue(request);			
	}

	public static void getAWSCredentials(ICacheModifiedListener listener) {
		// Without Engage.completeUrl nothing is queued and the listener is never called back.
		if (Engage.completeUrl != null) {
			String url = Constants.JSON_GET_URL + "aws_creds.json?_token=" + ConfigurationCache.translationCode;
			Transaction request = new Transaction(1, "POST", url, Utility.getCookie(), 645, new String[1], Cache.responseHandler, listener, null, 1);
			TransactionQManager.getInstance().addRoRToQueue(request);
		}
	}
	 
	 
	 /**
	  * Audience list for a post, fetched 50 at a time.
	  */
	 public static void getAckList(ICacheModifiedListener listener, String postId, String type,int offsets)
	 {
		String[] data = new String[2];
		data[0] = postId;
		data[1] = type;
		
		StringBuilder sb = new StringBuilder(Constants.JSON_GET_URL);
		sb.append("posts/"+ postId+"/audience.json?type="+type);
		sb.append("&limit="+50);
		// Offset 0 omits the parameter, so the first page is requested with only the limit.
		if(offsets!=0)
		sb.append("&offset="+offsets);
		
		// type "ack" in any case maps to command 618; every other type maps to 619. offsets is
		// returned with the response so the caller can place the page.
		Transaction request = new Transaction(1, "GET", sb.toString(), Utility.getCookie(), type.equalsIgnoreCase("ack")?618:619, data, Cache.responseHandler, listener, offsets, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	 }

	 
	 public static void getAdvancedTaskRequest(String taskId, ICacheModifiedListener listener) {
			// This call uses the constructor without the trailing argument that every other
			// request here passes.
			Transaction request = new Transaction(1, "GET", Constants.JSON_GET_URL + Constants.JSON_GET_TASK_URL+taskId+".json", Utility.getCookie(), 107, new String[1],Cache.responseHandler,listener,null);
			TransactionQManager.getInstance().addRoRToQueue(request);
		}
	 
	 /**
	  * Flattens a task into the positional payload returned at the end. Index 0 is always an empty
	  * string, and every later position is fixed, so new fields must keep this order.
	  */
	 public static String[] getAdvancedTaskData(AdvancedTask advancedTask, String attachmentIds, String uploadedAttachmentsIdsString ){
		 ArrayList<String> reviewerIdArrayList = new ArrayList<>();
		 // Reviewers are collected only when the colleagues cache's everyone list exists.
		 // Otherwise an empty list is encoded.
		 if (advancedTask.reviewerList != null && advancedTask.reviewerList.size() > 0 && MAColleaguesCache.getInstance().everyone != null) {
			 for (Enumeration e = advancedTask.reviewerList.elements(); e.hasMoreElements(); ) {
				 EngageUser reviewer = (EngageUser) e.nextElement();
				 if (reviewer != null && reviewer.id != null && !reviewer.id.isEmpty()) {
					 reviewerIdArrayList.add(reviewer.id);
				 }
			 }
		 }
		 String multiReviewer = UiUtility.encodeData(reviewerIdArrayList);
		 String taskTitle = advancedTask.taskTitle;
		 String title = advancedTask.title;
		 // -1 marks an unset estimate and is sent as an empty string; any other value, e.g. 3, is
		 // sent as "3".
		 String bateCaseTimeString = (advancedTask.bestCase == -1? "" : advancedTask.bestCase + "");
		 String bestCaseUnitString = advancedTask.bestCaseUnit;
		 String worstCaseTimeString = (advancedTask.worstCase == -1 ? "" : advancedTask.worstCase + "");
		 String worstCaseUnitString = advancedTask.worstCaseUnit;
		 String relatedToString = advancedTask.assigneeId;
		 // An empty date is sent as deadline type "unspecified"; any date makes it "ondate". A
		 // null date throws here.
		 String typeDadline = (advancedTask.date.isEmpty() ? "unspecified" : "ondate");
		 String date = advancedTask.date;
		 String milestoneString = advancedTask.startedDate;
		 String priorityString = advancedTask.type;
		 // Visibility is lowercased; a null taskVisibility throws.
		 String advancedTaskVisibility = advancedTask.taskVisibility.toLowerCase();
		 String project_id = advancedTask.projectId;
		 String feed_id = advancedTask.feedId;
		 String set_priority = advancedTask.priorityID;
		 String setMilestone = advancedTask.mileStoneID;
		 String attachment_ids = "";
		 // When the task holds no attachments, the caller's attachmentIds string is used as is.
		 // Otherwise ids are derived from the task's own list.
		 if (advancedTask.attachments.isEmpty()) {
			 attachment_ids = attachmentIds;
		 } else {
			 ArrayList<String> tempList = new ArrayList<>();
			 attachment_ids = Utility.getAttachmentIdsForTask(advancedTask.attachments, tempList);
		 }
		 String stage_id = advancedTask.stageId;
		 String is_custom_date = advancedTask.dateFormat;
		 String start_date_recurring_calendar = advancedTask.startDateFormula;
		 String start_date_recurring_days = advancedTask.startDateDays+"";
		 String due_date_recurring_calendar = advancedTask.dueDateFormula;
		 String due_date_recurring_days = advancedTask.dueDateDays+"";
		 String task_status = advancedTask.whenToStartTheTask;
		 String is_completion_proof_req = advancedTask.isCompletionProofReq ? "true" : "false";
		 String auto_expire_days = advancedTask.autoExpireOnOverdue+"";

		 ArrayList<TaskChecklistItem> checkListB=advancedTask.checkList;

		 StringBuffer checkList = new StringBuffer();
		 // Produces a JSON fragment, not a full object: it starts with a comma so it can be
		 // appended inside an enclosing object. Two items give
		 // ,"sub_tasks":{"0":{"name":"A","completed":"true"},"1":{"name":"B","completed":"false"}}.
		 // Names are trimmed and completed is a quoted string. An empty checklist yields "".
		 if(checkListB.size()>0){
			 checkList.append(",\"sub_tasks\":{");
			 for(int pos=0;pos<checkListB.size();pos++){
				 checkList.append("\"");
				 checkList.append(pos);
				 checkList.append("\":{\"name\":\"");
				 checkList.append(checkListB.get(pos).getName().trim());
				 checkList.append("\",\"completed\":\"");
				 checkList.append(checkListB.get(pos).isCompleted()?"true":"false");
				 checkList.append("\"}");
				 // The comma is added between entries only, never after the last one.
				 if(pos+1!=checkListB.size())
					 checkList.append(",");
			 }
			 checkList.append("}");
		 }
		 return new String[]{"",taskTitle,title,bateCaseTimeString,bestCaseUnitString,worstCaseTimeString,worstCaseUnitString,relatedToString,typeDadline,date,milestoneString,priorityString,advancedTaskVisibility,multiReviewer,project_id,feed_id,set_priority,setMilestone,attachment_ids,uploadedAttachmentsIdsString,stage_id,is_custom_date,start_date_recurring_calendar,start_date_recurring_days,due_date_recurring_calendar,
				 due_date_recurring_days,task_status,is_completion_proof_req,auto_expire_days,checkList.toString()};
	 }
	 public static void getAlertPostTemplates(ICacheModifiedListener listener) {
		 String finalUrl = Constants.JSON_GET_URL+"posts/templates.json";
		 // This request uses Utility.getresponseHandler() instead of Cache.responseHandler and
		 // sends no payload.
		 Transaction request = new Transaction(1, "GET", finalUrl, Utility.getCookie(), 694, null, Utility.getresponseHandler(), listener, null, 1);
		 TransactionQManager.getInstance().addRoRToQueue(request);
	 }
	 
  public static void getAllCertificates(ICacheModifiedListener listener, String status, Boolean isAllStatus,String userId)
	{
		String method = "GET";
		StringBuilder sb = new StringBuilder(Constants.JSON_GET_URL);
		sb.append("v2/learn/certificates.json?profile_id=");
		// A null userId falls back to Engage.felixId, the current user's profile.
		sb.append((userId==null)?Engage.felixId:userId);
		// isAllStatus is a Boolean and is unboxed here, so null throws. The status filter is sent
		// only when not fetching every status.
		if(!isAllStatus)
			sb.append("&status="+status);
		
		Transaction request = new Transaction(1, method, sb.toString(), Utility.getCookie(), 651, new String[1], Cache.responseHandler, listener, isAllStatus, 1);
		
		TransactionQManager.getInstance().addRoRToQueue(request);
	}

  public static void getAllMySubmissionsList(ICacheModifiedListener listener,String surveyId,int offset)
  {
  	// Nothing is queued before Engage.completeUrl is set.
  	if(Engage.completeUrl!=null)
  	{
  		String method = "GET";

  		StringBuilder url = new StringBuilder(Constants.JSON_GET_URL);
  		// Submissions are fetched 500 at a time; offset is sent as is and also returned with the
  		// response.
  		url.append("v2/tracker_views/"+surveyId+"/get_submissions.json?limit=500&offset="+offset);

  		Transaction req = new Transaction(1, method, url.toString(), Utility.getCookie(), 648, new String[1], Cache.responseHandler, listener, offset, 1);
  		TransactionQManager.getInstance().addRoRToQueue(req);
  	}
  }
     
	 public static void getAllNotes(ICacheModifiedListener listener,int offsets,String sortQuery){
			String url = Constants.JSON_GET_URL+"v2/notes.json?note_filter="+"All Notes"+"&note_sort="+sortQuery;
			String[] data = new String[5];
			String method = "GET";
			// Converts an item offset into a page number for pages of 200. Offset 0 gives page 1,
			// 200 gives 2, and 250 gives 3 (250/200+1 = 2, plus 1 for the remainder).
			int page = 1;
			if(offsets!=0)
			{
				page = (offsets/200)+1;
				
				if(offsets%200!=0)
					page++;
			}		
			url += "&page="+page+"&limit="+200;
			data[0] = Engage.sessionId;
			data[1] = offsets+"";
			// The payload carries the session id and the raw offset plus three fixed values; the
			// URL, not this payload, carries the paging.
			data[2] = 20+"";
			data[3] = 2+"";
			data[4] = "Y";
			
			// The computed page, not the offset, is handed back with the response.
			Transaction request = new Transaction(1, method, url, Utility.getCookie(), 528, data, Cache.responseHandler, listener, page, 1);
			TransactionQManager.getInstance().addRoRToQueue(request);
			
			
		}
  
  public static void getAllQuestion(ICacheModifiedListener listener, String courseId, int page)
	{
		String method = "GET";

		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		// Questions are requested 200 per page, and the caller's page number is returned with the
		// response.
		urlBuff.append("v2/learn/courses/"+courseId+"/course_questions.json?");
		urlBuff.append("page="+page);
		urlBuff.append("&per_page="+200);
		
		Transaction request = new Transaction(1, method, urlBuff.toString(), Utility.getCookie(), 603, new String[]{courseId}, Cache.responseHandler, listener, page, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
  
  	public static void getAllQuizFeed(@NotNull ICacheModifiedListener listener, int offset) {

		String orderBy = "";
		String order = "";
		// trackerFilter 0 sorts by name ascending; any other value sorts by last activity
		// descending. The same rule is repeated in the two tracker methods below.
		if (ConfigurationCache.trackerFilter == 0) {
			orderBy = "name";
			order = "A";
		} else {
			orderBy = "last_activity";
			order = "D";
		}

		// All active quizzes
		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		urlBuff.append("v2/trackers.json?&order=");
		urlBuff.append(order);
		urlBuff.append("&order_by=");
		urlBuff.append(orderBy);
		urlBuff.append("&status=");
		urlBuff.append("active");
		urlBuff.append("&page=");
		// The offset argument is sent as the page number, not as an item offset.
		urlBuff.append(offset);
		urlBuff.append("&limit=");
		urlBuff.append(200);

		// Same URL as the survey and tracker lists; only command 705 tells the responses apart.
		Transaction request = new Transaction(1, "GET", urlBuff.toString(), Utility.getCookie(), 705, new String[]{}, Cache.responseHandler, listener, offset, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}

	public static void getAllReviews(ICacheModifiedListener listener, String courseId, int page)
	{
		String[] data = new String[1];
		
		data[0] = courseId;
		String method = "GET";

		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		urlBuff.append("v2/learn/courses/"+courseId+"/learn_ratings.json?");
		urlBuff.append("page="+page);
		urlBuff.append("&per_page="+200);
		
	 
		// Reviews are fetched 200 per page, with the course id as the only payload entry.
		Transaction request = new Transaction(1, method, urlBuff.toString(), Utility.getCookie(), 601, data, Cache.responseHandler, listener, page, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}

	
	public static void getAllStoryRequest(ICacheModifiedListener listener, String feedId, int offset) {
		
		String[] data = new String[1];
		data[0] = feedId;
		
		// offset and feedId are passed together as the extra value, so the response handler can
		// tell which feed and page it received.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("offset", offset);
		dataMap.put("feedId", feedId);
		
		StringBuilder url = new StringBuilder(Constants.JSON_GET_URL);
		// Stories are fetched 10 at a time using an item offset.
		url.append("v2/story_collection_requests/view_all_stories.json?feed_id="+feedId+"&limit="+10+"&offset="+offset);
		
		Transaction req = new Transaction(1, "GET", url.toString(), 
				Utility.getCookie(), 574, data, Cache.responseHandler, listener, dataMap, 1);
		
		TransactionQManager.getInstance().addRoRToQueue(req);
	}
	
	
	public static void getAllSurveyFeed(@NotNull ICacheModifiedListener listener, int offset) {

		String orderBy = "";
		String order = "";
		if (ConfigurationCache.trackerFilter == 0) {
			orderBy = "name";
			order = "A";
		} else {
			orderBy = "last_activity";
			order = "D";
		}

		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		urlBuff.append("v2/trackers.json?&order=");
		urlBuff.append(order);
		urlBuff.append("&order_by=");
		urlBuff.append(orderBy);
		urlBuff.append("&status=");
		urlBuff.append("active");
		urlBuff.append("&page=");
		urlBuff.append(offset);
		urlBuff.append("&limit=");
		urlBuff.append(200);

		// Same URL as the quiz and tracker lists; command 706 tells these responses apart.
		Transaction request = new Transaction(1, "GET", urlBuff.toString(), Utility.getCookie(), 706, new String[]{}, Cache.responseHandler, listener, offset, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
	
	public static void getAllTracker(@NotNull ICacheModifiedListener listener, int offset) {
		
		String orderBy = "";
		String order = "";
		if (ConfigurationCache.trackerFilter == 0) {
			orderBy = "name";
			order = "A";
		} else {
			orderBy = "last_activity";
			order = "D";
		}
		
		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		urlBuff.append("v2/trackers.json?&order=");
		urlBuff.append(order);
		urlBuff.append("&order_by=");
		urlBuff.append(orderBy);
		urlBuff.append("&status=");
		urlBuff.append("active");
		urlBuff.append("&page=");
		urlBuff.append(offset);
		urlBuff.append("&limit=");
		urlBuff.append(200);
	 
		// Same URL as the quiz and survey lists; command 575 tells these responses apart.
		Transaction request = new Transaction(1, "GET", urlBuff.toString(), Utility.getCookie(), 575, new String[]{}, Cache.responseHandler, listener, offset, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
	 
	/**
	 * vote 1 maps to command 641; any other value maps to 642. position is returned so the
	 * response can be tied back to its list row.
	 */
	public static void getAnswerVoteList(ICacheModifiedListener listener, String answerId, int vote,int position) {

		String[] data = new String[1];
		
		data[0] = answerId;
		String method = "GET";

		StringBuilder urlBuff = new StringBuilder(Constants.JSON_GET_URL);
		urlBuff.append("v2/learn/course_answers/"+answerId+"/votings.json?");
		urlBuff.append("vote="+vote);
		
		Transaction request = new Transaction(1, method, urlBuff.toString(), Utility.getCookie(), vote==1?641:642, data, Cache.responseHandler, listener, position, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
		
	}
 
	
	public static void getAssociatedLocation(String locationId, ICacheModifiedListener listener,Context context,int offset,String baseUrl){
		// With no network nothing is queued and the listener gets no callback.
		if(Utility.isNetworkAvailable(context))
		{
			String url;
			StringBuilder sb=new StringBuilder();
			sb.append(Constants.JSON_GET_URL);
			sb.append("v2/office_locations/get_associated_office_locations?id=");
			sb.append(locationId);
			sb.append("&limit=");
			sb.append(Constants.LOCATION_ASSOCIATE_SIZE);
			sb.append("&page=");
			sb.append(offset);
			sb.append("&dimension_name=");
			// baseUrl is sent as the dimension_name parameter.
			sb.append(baseUrl);
			url=sb.toString();
			Transaction request = new Transaction(1, "GET", url, Utility.getCookie(),471, null,Cache.responseHandler, listener, offset, 1);
			TransactionQManager.getInstance().addRoRToQueue(request);
		}
	}
	
//Attachments
	
	public static void getAttachmentBoxUrlRequest(MModel model,ICacheModifiedListener listener) {
		
		StringBuilder url = new StringBuilder(Constants.JSON_GET_URL);
		url.append("files/");
		url.append(model.id);
		url.append("/get_box_view_url.json");
		
		// The model is passed as the extra value, so the response can be matched to the file it
		// was asked for.
		Transaction request = new Transaction(1, "GET", url.toString(), Utility.getCookie(), 350, new String[0], Cache.responseHandler, listener, model, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
	
	public static void getBirthdayAnniversaryAutomationDetails(@Nullable ICacheModifiedListener listener, String feedId, String automation) {
		int cmdId;
		String method = "GET";
		StringBuilder sb = new StringBuilder(Constants.JSON_GET_URL);
		sb.append("feeds/");
		sb.append(feedId);
		sb.append("/automation_feed.json?automation=");
		sb.append(automation);
		// Only the exact, case-sensitive "birthday" maps to command 736; every other automation
		// value maps to 737.
		if(automation.equals("birthday")){
			cmdId = 736;
		} else {
			cmdId = 737;
		}
		Transaction request = new Transaction(1, method, sb.toString(), Utility.getCookie(), cmdId, new String[0], Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
	
	public static void getCategoryLibraryItems(ICacheModifiedListener dataQueryListener, String catId, int offset, int limit) {
		StringBuilder urlSb = new StringBuilder(Constants.JSON_GET_URL);
		urlSb.append("user/libraries.json?");
		urlSb.append("cat=");
        urlSb.append(catId);
		urlSb.append("&offset=");
		urlSb.append(offset);
		urlSb.append("&");
		urlSb.append("limit=");
		urlSb.append(limit);
		// offset is returned with the response. The category library list sends no payload.
		Transaction request = new Transaction(1, "GET", urlSb.toString(), Utility.getCookie(), 716, null,
				Cache.responseHandler, dataQueryListener, offset, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}
    
	public static void getChatMentionsList(ICacheModifiedListener dataQueryListener,String conversationId, int page){
		// JSON_GET_URL is followed by a leading slash here, unlike the other paths. Mentions are
		// fetched 20 per page.
		String url = Constants.JSON_GET_URL+"/conversations/"+conversationId+"/chat_mentions.json?&page="+page+"&limit="+20;
		String[] data = new String[1];
		Transaction request = new Transaction(1, "GET",url, Utility.getCookie(), 729, data,Cache.responseHandler, dataQueryListener, page, 1);
		TransactionQManager.getInstance().addRoRToQueue(request);
	}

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
        String url = Constants.JSON_GET_URL + Constants.JSON_GET_TASK_FEED_URL + feedId + "/feed.json?comment_limit=15";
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

        /**
         * Fetches the details of a single library by id. The result is delivered through
         * Cache.responseHandler to the given listener.
         */
        public static void getLibraryDetails(ICacheModifiedListener iCacheModifiedListener, String libraryId) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "users/libraries/" + libraryId + ".json", Utility.getCookie(), 696, new String[0], Cache.responseHandler,iCacheModifiedListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }

    public static void getLibraryItemsList(ICacheModifiedListener iCacheModifiedListener,  String libraryId, LibraryCategoryModel categoryModel, boolean fromStart) {
        if (Engage.completeUrl != null) {
            int start = 0;
            if (!fromStart) {
                start = categoryModel.getItemList().size();
            }
            String sortFilter = "aso";
            // librarySortFilter 1 sorts A to Z and 2 sorts Z to A. Any other value falls back to
            // "aso".
            if (ConfigurationCache.librarySortFilter == 1) {
                sortFilter = "az";
            } else if (ConfigurationCache.librarySortFilter == 2) {
                sortFilter = "za";
            }
            String urlBuilder = Constants.JSON_GET_URL + "users/libraries/" + libraryId + "/categories/" +
                    categoryModel.getId() + "/library_items/get_library_items.json?limit=200" +
                    "&offset=" + (start) + "&sort_filter=" + sortFilter;
            // The category model and the starting offset go with the request, so the response can
            // be merged into the right category at the right position.
            Map<String, Object> extras = new HashMap<>();
            extras.put("model",categoryModel);
            extras.put("page",start);
            Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 647, new String[1], Cache.responseHandler, iCacheModifiedListener,extras, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }
        /**
         * The offset parameter is left out for page 0, so the first request carries only the limit
         * of 50.
         */
        public static void getLibraryList(ICacheModifiedListener iCacheModifiedListener, int page) {
            if (Engage.completeUrl != null) {
                String url = Constants.JSON_GET_URL + "users/libraries/get_libraries.json?limit=50";
                if (page != 0) {
                    url = url + "&offset=" + page;
                }
                Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 646, new String[1], Cache.responseHandler, iCacheModifiedListener, null, 1);
                TransactionQManager.getInstance().addRoRToQueue(trans);
            }
        }
    public static void getMediaGalleryFilters(ICacheModifiedListener iCacheModifiedListener, String projectId) {
        Map<String,Object> extras = new HashMap<>();
        extras.put("projectId",projectId);
        extras.put("filterDataChanged",false);
        // A null projectId requests the gallery-wide filters path with no project segment. The
        // extras mark the filter data as unchanged.
        Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/media_gallery/" + (projectId != null ? projectId+"/" : "") + "filters.json", Utility.getCookie(), 650, new String[1], Cache.responseHandler, iCacheModifiedListener, extras, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMediaGalleryItemRelatedActionsRequest(ICacheModifiedListener iCacheModifiedListener, Context context, MediaGalleryItem item) {
        // No request is queued when the network is unavailable, so the listener gets no callback
        // in that case.
        if (com.ms.engage.utils.Utility.isNetworkAvailable(context)) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/files/" + item.id + "/user_actions.json", Utility.getCookie(), 381, null, Cache.responseHandler, iCacheModifiedListener, item, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }
    /**
     * Loads one page of 200 media gallery items. With a null projectId this is the gallery-wide
     * listing; otherwise it is limited to that conversation.
     */
    public static void getMediaGalleryItems(ICacheModifiedListener iCacheModifiedListener, String projectId,
                                            String filter, int sortFilter, int offset, String searchText) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/media_gallery/media.json?page="+(offset) + "&limit=200";
        int urlType;
        if(projectId == null){
            urlType = 562;
        } else {
            urlType = 564;
        }
        if(sortFilter == 1){
            urlBuilder += "&sort_by=pinned";
        }

        if(projectId != null){
            urlBuilder += "&conversation_id="+projectId;
        }
        // When search text is present, the request type becomes 649 whether or not a project id
        // was given. This overrides the 562 or 564 chosen above, so the search check has to stay
        // after that choice.
        if(searchText != null){
            urlBuilder += "&refine="+searchText;
            urlType = 649;
        }

        // The filter is appended as a ready-made query fragment after "&", so the caller must pass
        // it already in "key=value" form. Null or empty adds nothing.
        if (filter != null && !filter.isEmpty()) {
            urlBuilder += "&" + filter;
        }

        // The search text travels in the parameter array only for searches, otherwise the array is
        // null. The page offset is passed as the transaction extra.
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), urlType, searchText != null? new String[] {searchText} : null, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMoodFeedbackDetails(@Nullable ICacheModifiedListener iCacheModifiedListener, @Nullable String trackerId) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/tracker/automations/" + trackerId + "/moodapp_popup_detail.json";
        // Requires a live base activity, because its context decides whether the rich-text CSS
        // flag is added for servers at version 19.0.
        Context context = (Context) BaseActivity.getBaseInstance().get();
        if(Utility.isServerVersion19_0(context)){
            urlBuilder += "?isRichTextCssContain=true";
        }
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 733, new String[0], Cache.responseHandler, iCacheModifiedListener, trackerId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleTeamList(ICacheModifiedListener iCacheModifiedListener, @NotNull String conversationId, String filter, String type, int skip) {
        StringBuilder urlBuilder = new StringBuilder(Constants.JSON_GET_URL + "feeds/cc_teams_list.json?id=" + conversationId);
        String searchParam = (!TextUtils.isEmpty(filter) ? "&search_txt=" + filter : "");
        urlBuilder.append(searchParam);

        String typeParam = (!TextUtils.isEmpty(type) ? "&filter=" + type : "");
        urlBuilder.append(typeParam);

        String url = urlBuilder.toString();
        // A skip of -1 means no paging parameters are sent at all.
        if (skip != -1) {
            url += "&page=" + skip;
            url += "&limit=" + (Constants.SEARCH_MULTIPLE_TEAM_LIMIT_SIZE);
        }
        // Types 697 and 785 separate the plain list from a filtered search. filter is dereferenced
        // here, so it must be non-null even though the lines above accept null.
        int requestType = filter.isEmpty() ? 697 : 785;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, type, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleTeamListFromUrl(ICacheModifiedListener iCacheModifiedListener, @NotNull String url, int page, String searchText) {
        // Page 0 is treated as a new search and appends the query. Any other page appends only the
        // page number, so the caller's URL must already contain a "?" and any search state for
        // later pages.
        if (page == 0) {
            url += "&query=" + searchText;
        } else {
            url += "&page=" + page;
        }
        // The request type and the extra object both tell the response handler which mode ran. For
        // a search it gets the search text, for paging it gets the page number.
        int requestType = page == 0 ? 763 : 762;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, page != 0 ? page : searchText, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleUserPostList(ICacheModifiedListener iCacheModifiedListener, @NotNull String conversationId, String filter, String type, int skip) {
        StringBuilder urlBuilder = new StringBuilder(Constants.JSON_GET_URL + "posts/get_users_list.json?id=" + conversationId);
        String searchParam = (!TextUtils.isEmpty(filter) ? "&search_txt=" + (filter) : "");
        urlBuilder.append(searchParam);

        String url = urlBuilder.toString();
        if (skip != -1) {
            url += "&page=" + skip;
            url += "&limit=" + (Constants.SEARCH_MULTIPLE_TEAM_LIMIT_SIZE);
        }
        // Types 800 and 801 separate the plain list from a search. The extra is the skip count for
        // the plain list and the search text for a search. filter must be non-null here.
        int requestType = filter.isEmpty() ? 800 : 801;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, filter.isEmpty() ? skip : filter, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMyChatNotifications(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "chats/list.json?&page=" + offset + "&limit=50";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 682, new String[1], Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyLearning(ICacheModifiedListener iCacheModifiedListener) {
        Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/learn/my_learning.json", Utility.getCookie(), 593, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyNotes(ICacheModifiedListener iCacheModifiedListener, int offset, String order) {
            // Converts the item offset into a 1-based page of 200 items. Offset 0 gives page 1.
            // Offset 200 gives 200/200 = 1, then 2, with no remainder, so page 2. Offset 250 gives
            // 1, then 2, and the remainder 50 adds one more, so page 3.
            String url = Constants.JSON_GET_URL + "v2/notes.json?note_filter=Created By Me&note_sort=" + order;
            int page = 1;
            if (offset != 0) {
                page = offset / 200;
                page++;
                if (offset % 200 != 0)
                    page++;
            }
            url += "&page=" + page + "&limit=200";
            String params = offset + "";
            // The second value carries the raw offset as text, next to the session id and fixed
            // values. The page number is what goes into the URL and into the transaction extras.
            String[] paramValue = {Engage.sessionId, params, "20", "2", "Y"};
            Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 529, paramValue, Cache.responseHandler, iCacheModifiedListener, page, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }

    public static void getMyRecordingList(ICacheModifiedListener iCacheModifiedListener, String filter, int offset, int limit, String searchText) {
        String url = Constants.JSON_GET_URL + "v2/folders/TINYTAKE/files.json?list_view=4&filter=" + filter + "&order_by=updated_at&order=desc&page=" + offset + "&limit=" + limit;
        // An empty or null search leaves out the search parameter and uses type 707. A search uses
        // type 708.
        if (!TextUtils.isEmpty(searchText)) {
            url += "&search=" + searchText;
        }
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), TextUtils.isEmpty(searchText) ? 707 : 708, new String[] {filter}, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyStaffLearning(ICacheModifiedListener iCacheModifiedListener, int page) {
        String url = Constants.JSON_GET_URL + "v2/learn/staff_learning.json?limit=50&page=" + page;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 684, new String[1], Cache.responseHandler, iCacheModifiedListener, page, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyTaskSummaryList(ICacheModifiedListener iCacheModifiedListener, int pageNo, @Nullable String dueDateFilter, @Nullable String projectOrderBy, @Nullable String startDate, @Nullable String endDate, @Nullable String latest,boolean isMobileWidget,@NotNull String widgetId) {
        // dueDateFilter is dereferenced, so it must be non-null despite the annotation. Only
        // "CUSTOM_DATE_RANGE" (any case) adds the start and end dates.
        String dueDateFilterQueryParam = dueDateFilter.equalsIgnoreCase("CUSTOM_DATE_RANGE") ?
                "&due_date_filter=" + dueDateFilter +
                        "&start_date=" + startDate +
                        "&end_date=" + endDate :
                "&due_date_filter=" + dueDateFilter;

        String subfilterQueryParam = !TextUtils.isEmpty(latest) ? "&subfilter=" + latest : "";

        // This URL is built from Engage.domain and Engage.url rather than Constants.JSON_GET_URL,
        // with a fixed page size of 10.
        String urlBuilder = "https://" + Engage.domain + "." +
                Engage.url +
                "/api/v2/tasks/overview.json?page=" +pageNo+
                "&limit=" + 10 +
                dueDateFilterQueryParam +
                "&project_order_by=" + projectOrderBy +
                subfilterQueryParam+
                "&widget_id="+widgetId+"&is_mobile_widget="+isMobileWidget;

        String[] postData = new String[]{""};

        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 764, postData, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyTranscripts(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "v2/learn/transcripts.json?user_id="+Engage.felixId+"&page=" + offset +"&per_page=50";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 662, new String[1], Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNavigateTopOrgChart(ICacheModifiedListener iCacheModifiedListener) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/users/top_org_chart.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 686, new String[0], Cache.responseHandler, iCacheModifiedListener, "0", 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNoteDetail(@Nullable ICacheModifiedListener iCacheModifiedListener, @NotNull String noteId, boolean isEdit) {
        // Nothing is queued until the complete URL is known. isEdit rides along so the response
        // can tell an edit load from a view load.
        if (Engage.completeUrl != null) {
            String urlBuilder = Constants.JSON_GET_URL + "v2/notes/" + noteId + ".json";
            Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 532, new String[1], Cache.responseHandler, iCacheModifiedListener, isEdit, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }

    public static void getNoteShareUser(ICacheModifiedListener iCacheModifiedListener, @NotNull String noteId) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/notes/" + noteId + "/collaborators.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 549, new String[0], Cache.responseHandler, iCacheModifiedListener, noteId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNotificationSounds(ICacheModifiedListener iCacheModifiedListener) {
        String urlBuilder = Constants.JSON_GET_URL + "notification_sound_settings.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 709, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOCGroupInviteColleagueRequest(ICacheModifiedListener iCacheModifiedListener, Context context, Project project) {
        // The request is skipped entirely if the base URL is not set. This one uses
        // Utility.getresponseHandler() rather than Cache.responseHandler.
        if (Constants.JSON_GET_URL != null) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "conversations/" + project.id + "/settings.json", Utility.getCookie(), 272, new String[0], Utility.getresponseHandler(), iCacheModifiedListener, project, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }

    public static void getOfficeLocation(ICacheModifiedListener iCacheModifiedListener, int offset, String locationQuery) {
        // locationQuery is appended as a raw query fragment when present and is also passed as the
        // single parameter value.
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_list.json?limit=" + Constants.LOCATION_LIMIT_SIZE + "&page=" + offset + (locationQuery != null ? "&"+locationQuery : "");
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 459, new String[]{locationQuery}, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationDetails(ICacheModifiedListener iCacheModifiedListener, String locationId) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_details?id=" + locationId;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 460, null, Cache.responseHandler, iCacheModifiedListener, locationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationDetailsWithSection(ICacheModifiedListener iCacheModifiedListener, String locationId) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_details?id=" + locationId + "&showSections=true";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 501, null, Cache.responseHandler, iCacheModifiedListener, locationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationLite(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_list_with_search.json?limit=" + Constants.LOCATION_LITE_LIMIT_SIZE + "&page=" + offset;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 469, null, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOtherLearning(ICacheModifiedListener iCacheModifiedListener, String felixId) {
        String url = Constants.JSON_GET_URL + "v2/learn/my_learning/profile_courses.json?profile_id="+felixId+"&loc=P";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 598, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPendingToDoListOther(ICacheModifiedListener iCacheModifiedListener,String userId){
        String[] values = { Engage.sessionId };
        String urlBuilder = Constants.JSON_GET_URL+"todos/pending.json?share_user_id="+userId;
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 453, values, Cache.responseHandler,iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPendingTodoList(boolean z, ICacheModifiedListener iCacheModifiedListener) {
        String[] values = { Engage.sessionId };
        // A true flag asks the server for a forced refresh through the query parameter.
        String urlBuilder = Constants.JSON_GET_URL+"todos/pending.json"+(z ? "?is_force_refresh=true" : "");
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 162, values, Cache.responseHandler,iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPinnedActiveConvRequest(ICacheModifiedListener iCacheModifiedListener, Context context, IHttpTransactionListener iHttpTransactionListener, boolean fromPinned) {
        if (Constants.JSON_GET_URL != null) {
            // This request uses the supplied transaction listener instead of
            // Cache.responseHandler, so the caller handles the raw response. The fromPinned flag
            // travels as the extra.
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "chats/consolidate_list.json?include_inbox=true&limit=50", Utility.getCookie(), 691, new String[0], iHttpTransactionListener, iCacheModifiedListener,fromPinned, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
            // Set only after the request is queued, and only when a base URL exists. Other code
            // can then read it to know an inbox request was issued.
            Cache.inboxRequestResponse = 1;
        }
    }
    public static void getPinnedNotes(ICacheModifiedListener iCacheModifiedListener, int offset, String order) {
        String url = Constants.JSON_GET_URL + "v2/notes.json?note_filter=Pinned By Me&note_sort=" + order;
        int page = 1;
        // Same offset-to-page arithmetic as getMyNotes with pages of 200. Offset 0 gives page 1,
        // 200 gives page 2, and 450 gives page 4.
        if (offset != 0) {
            page = offset / 200;
            page++;
            if (offset % 200 != 0)
                page++;
        }
        url += "&page=" + page + "&limit=200";
        String params = offset + "";
        String[] paramValue = {Engage.sessionId, params, "20", "2", "Y"};
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 530, paramValue, Cache.responseHandler, iCacheModifiedListener, page, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPinnedTracker(@NotNull ICacheModifiedListener iCacheModifiedListener, int skip) {
        String order = "A";
        String orderBy = "name";
        // Any nonzero trackerFilter switches the order from name ascending to most recent activity
        // descending.
        if(ConfigurationCache.trackerFilter != 0){
            order = "D";
            orderBy = "last_activity";
        }
        String url = Constants.JSON_GET_URL + "v2/trackers.json?&order="+order+"&order_by="+orderBy+"&filter=pinned&status=active&page=" + skip+ "&limit=200";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 576, new String[0], Cache.responseHandler, iCacheModifiedListener, skip, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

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

    /**
     * Queues a pin/unpin toggle for one chat; the chat id is both the only request parameter and
     * the transaction's extra data, so the response handler can tell which chat changed.
     */
    public static void pinUnpinChatConversation(ICacheModifiedListener listener, String id) {
        StringBuilder url;
        String[] sessionid = new String[1];
        sessionid[0] = id;
        url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/chats/pin_unpin_chat.json");

        Transaction transaction = new Transaction( 1,
                "POST",
                url.toString(), Utility.getCookie(),
                689, sessionid, Cache.responseHandler,
                listener, id,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getUnreadDirectMessageRequest(final ICacheModifiedListener listener) {
        // The offset is the number of unread direct messages already cached, so each call asks for
        // the page after what is held. For example, 40 cached messages give offset=40 and
        // updated_from set from the 40th item.
        int offset = FeedsCache.unreadDirectMessagesList.size();
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("feeds/direct_messages.json").append("?all_comments=N");

        // On the first page (empty cache) neither offset nor updated_from is sent, so the server
        // starts from the top.
        if (offset != 0) {
            if (offset != 0 && offset > 1) {
                // updated_from comes from the last cached item, index offset - 1. It is added only
                // when at least two items are cached.
                url.append("&updated_from=").append(FeedsCache.unreadDirectMessagesList.get(offset - 1).updatedAt);
            }

            url.append("&offset=").append(offset);
        }
        url.append("&filter=").append("U");

        // The array carries the session id, the offset as text, and the fixed values "20", "2" and
        // "Y". The same layout is used by refreshDirectMessageRequest with offset "0".
        String[] sessionid = {Engage.sessionId, String.valueOf(offset), "20", "2", "Y"};

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(),
                301, sessionid, Cache.responseHandler,
                listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Fetches one page of followed colleagues, ordered by name. The offset is passed as the extra
     * data so the handler knows which page arrived.
     */
    public static void refreshColleaguesRequest(final ICacheModifiedListener listener, final int offset, final int limit) {
        String[] sessionid = {Engage.sessionId};
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("users/following.json?").append("limit=").append(limit);
        url.append("&order_by=").append("name");
        url.append("&offset=").append(String.valueOf(offset));

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(),
                54, sessionid, Cache.responseHandler,
                listener, offset, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * The caller supplies the parameter array as is; it is passed straight to the transaction.
     */
    public static void getUserNotificationSettingRequest(final ICacheModifiedListener listener, String[] sessionid) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/users/notifications/get_settings.json");
        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                417, sessionid, Cache.responseHandler,
                listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Approves a moderated item with PUT, with id and object_type in the query string. Extra data
     * is false here, where other requests pass an id or a page.
     */
    public static void publishUACApprovalFeed(ICacheModifiedListener listener, String id, String object_type) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v3/moderation/approval?id=").append(id).append("&object_type=").append(object_type);
        Transaction transaction = new Transaction(1, "PUT",
                url.toString(), Utility.getCookie(),
                803, new String[]{id}, Cache.responseHandler, listener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * message must not be null, because isEmpty() is called on it. An empty message leaves out the
     * message parameter altogether.
     */
    public static void publishDocumentApprovalFeed(ICacheModifiedListener listener, String id, String objectType, String message, String attachmentId) {
        StringBuilder urlBuilder = new StringBuilder();
        // This path starts with "/", unlike the other endpoints, which are appended straight after
        // JSON_GET_URL.
        urlBuilder.append(Constants.JSON_GET_URL).append("/v2/uac/document_approved?id=").append(id).append("&object_type=").append(objectType).append("&attachment_id=").append(attachmentId);
        if(!message.isEmpty())  {
            // The message is appended as given, with no encoding step in this method.
            urlBuilder.append("&message=").append(message);
        }
        Transaction transaction = new Transaction(1, "POST",
                urlBuilder.toString(), Utility.getCookie(),
                806, new String[]{id}, Cache.responseHandler, listener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTranscriptTemplates(ICacheModifiedListener cacheModifiedListener){
        // Templates are requested for the current user; the transaction carries a one-slot
        // parameter array that is left null.
        String url = Constants.JSON_GET_URL + "v2/learn/transcript_templates.json?user_id=" + Engage.felixId;
        Transaction transaction = new Transaction(
                1,
                "GET",
                url, Utility.getCookie(),
                663,
                new String[1],
                Cache.responseHandler,
                cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    /**
     * Loads one page of a moderation module, 20 items per page. mode names the module and is also
     * carried in the parameters for the handler.
     */
    public  static  void  getUACModuleRequest(ICacheModifiedListener cacheModifiedListener, int page, String  mode){
        String[] sessionid = new String[2];
        sessionid[0] = Engage.sessionId;
        sessionid[1] = mode;

        StringBuilder sb = new StringBuilder();
        sb.append(Constants.JSON_GET_URL).append("v2/uac/modules_details.json?module_name=").append(mode).append("&page=").append(page).append("&per_page=").append(20);
        // The first page uses a different request code (790) than later pages (791), so the
        // handler can tell a fresh load from a continuation. For example, page 1 gives 790 and
        // page 3 gives 791.
        int requestCode = page == 1 ? 790 : 791;

        Transaction transaction = new Transaction(
                1,
                "GET",
                sb.toString(), Utility.getCookie(),
                requestCode,
                sessionid,
                Cache.responseHandler,
                cacheModifiedListener, page, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the list of moderation modules. hardRefresh is sent as "true" or "false" and is also
     * passed as the extra data.
     */
    public static void getUACModuleListRequest(ICacheModifiedListener cacheModifiedListener, boolean hardRefresh){

        String[] sessionid = new String[1];
        sessionid[0] = Engage.sessionId;

        StringBuilder sb = new StringBuilder();
        sb.append(Constants.JSON_GET_URL).append("v2/uac.json?hard_refresh=").append(hardRefresh);

        Transaction transaction = new Transaction(
                1,
                "GET",
                sb.toString(), Utility.getCookie(),
                789,
                sessionid,
                Cache.responseHandler,
                cacheModifiedListener, hardRefresh, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    /**
     * Builds the wiki list request for a mode id, then overrides the URL for the selected scope.
     * Nothing is queued when the network is unavailable, so offline callers get no callback.
     */
    public static void getWikisByIdType(
            ICacheModifiedListener listener, String id, String projectId,
            Context context, int requestType, int totalCountDB, int type, boolean allProjectsSelected
    ) {
        StringBuilder strUrl = new StringBuilder();
        // The recent-wiki mode sends no limit or offset, so it is never paged.
        if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
            strUrl = new StringBuilder();
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("&hierarchy=lru").append("&mode=").append(id);
        } else {
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id);
            strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&hierarchy=lru").append("&offset=").append(totalCountDB);
        }

        // the caller's request type is used unless a project id is given
        int typeRequest = requestType;
        if (Utility.isNetworkAvailable(context)) {
            // With all projects selected, mode is forced to "all" and id is sent as project_id.
            // This replaces whatever URL was built above.
            if (allProjectsSelected) {
                strUrl = new StringBuilder();
                strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append("all").append("&project_id=").append(id);
                strUrl.append("&hierarchy=lru").append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
            } else if (projectId != null && !projectId.isEmpty()) {
                typeRequest = 389;
                // Inside a project the recent mode again sends no paging; other modes send limit
                // and offset.
                if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                } else {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                    strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
                }
            } else {
                // With no project, only the all-wikis id switches to the conversation tree
                // endpoint; any other id keeps the URL built at the top of the method.
                if (id.equalsIgnoreCase(Constants.ALL_WIKIS_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis/conversation_for_tree.json?").append("limit=").append(Constants.WIKIS_LIMIT);
                    strUrl.append("&offset=").append(totalCountDB);
                }
            }
            Transaction transaction = new Transaction(
                    1, "GET",
                    strUrl.toString(),
                    Utility.getCookie(),
                    typeRequest, new String[]{String.valueOf(totalCountDB), projectId}, Cache.responseHandler,
                    listener, null, 1);
            // The mode id travels in extraInfo so the response can be matched to the list that
            // asked for it.
            transaction.extraInfo = id;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Same URL selection as getWikisByIdType, but the request code is fixed at 384 except inside a
     * project, where it is 389. The mode argument does not affect the request.
     */
    public static void getWikisById(
            ICacheModifiedListener listener, String id, String projectId,
            Context context, int totalCountDB, int mode, boolean allProjectsSelected
    ) {
        StringBuilder strUrl = new StringBuilder();
        if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
            strUrl = new StringBuilder();
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("&hierarchy=lru").append("&mode=").append(id);
        } else {
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id);
            strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&hierarchy=lru").append("&offset=").append(totalCountDB);
        }

        int type = 384;
        // Nothing is queued without a network connection.
        if (Utility.isNetworkAvailable(context)) {
            if (allProjectsSelected) {
                strUrl = new StringBuilder();
                type = 384;
                strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append("all").append("&project_id=").append(id);
                strUrl.append("&hierarchy=lru").append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
            } else if (projectId != null && !projectId.isEmpty()) {
                type = 389;
                if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                } else {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                    strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
                }
            } else {
                if (id.equalsIgnoreCase(Constants.ALL_WIKIS_ID)) {
                    type = 384;
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis/conversation_for_tree.json?").append("limit=").append(Constants.WIKIS_LIMIT);
                    strUrl.append("&offset=").append(totalCountDB);
                }
            }
            Transaction transaction = new Transaction(
                    1, "GET",
                    strUrl.toString(),
                    Utility.getCookie(),
                    type, new String[]{String.valueOf(totalCountDB), projectId}, Cache.responseHandler,
                    listener, null, 1);
            transaction.extraInfo = id;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * A null conversationId needs a non-null parent, because parent.id is read. A parent id of
     * "-1" or "-2" requests the intranet root instead of a single site page.
     */
    public static void refreshCompanyInfoData(String conversationId, ICacheModifiedListener listener, CompanyInfoModel parent, boolean isTemp) {
        StringBuilder strUrl = new StringBuilder();
        if (conversationId == null) {
            if (parent.id.trim().equals("-1") || parent.id.trim().equals("-2")) {
                strUrl.append(Constants.JSON_GET_URL).append("intranet.json");
            } else {
                strUrl.append(Constants.JSON_GET_URL).append("site_pages/").append(parent.id).append(".json");
                if (parent.lang != null && !parent.lang.isEmpty()) {
                    strUrl.append("?").append("lang=").append(parent.lang);
                }
            }
        } else {
            // With a conversation id, the pages are looked up by conversation, and parent may be
            // null.
            strUrl.append(Constants.JSON_GET_URL).append("site_pages.json?conversation_id=").append(conversationId);
            if (parent != null) {
                if (parent.lang != null && !parent.lang.isEmpty()) {
                    strUrl.append("&").append("lang=").append(parent.lang);
                }
            }
        }

        // The intranet root gets the parent's lang here; the branches above gave it to the others.
        if (parent != null && strUrl.indexOf("?") < 0) {
            if (parent.lang != null && !parent.lang.isEmpty())
                strUrl.append("?").append("lang=").append(parent.lang);
        }

        Transaction transaction = new Transaction(1, "GET", strUrl.toString(), Utility.getCookie(),
                69, new String[0], Cache.responseHandler,
                listener, parent, 1);

        // extraInfo carries parent and isTemp together, and parent is also the transaction's data
        // argument; the handler reads them from there.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parent", parent);
        map.put("isTemp",isTemp);

        transaction.extraInfo = map;

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Offset 0 loads reportees (code 692). Any other offset pages only through siblings (code
     * 693), 50 at a time.
     */
    public static void getUserSiblingOrgChart(ICacheModifiedListener listener, String id, int offset) {
        StringBuilder url = new StringBuilder();

        if (offset == 0) {
            url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?limit=50");
            url.append("&offset=").append(offset);
        } else {
            url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?");
            url.append("send_siblings=true&siblings_limit=50&siblings_offset=").append(offset);
        }

        Transaction transaction = new Transaction(1, "GET",
                url.toString(), Utility.getCookie(),
                offset == 0 ? 692 : 693,
                new String[]{}, Cache.responseHandler, listener, id, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the first 50 reportees from the given offset, plus the first 50 siblings. Offset 0
     * uses code 685 and later pages use 690.
     */
    public static void getUserOrgChart(ICacheModifiedListener listener, String id, int offset) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?limit=50");
        url.append("&offset=").append(offset);
        url.append("&send_siblings=true&siblings_limit=50&siblings_offset=0");

        Transaction transaction = new Transaction(1, "GET",
                url.toString(), Utility.getCookie(), offset == 0 ? 685 : 690,
                new String[]{}, Cache.responseHandler, listener, id, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Always loads the first 20 direct messages from the start, with no offset or updated_from.
     */
    public static void refreshDirectMessageRequest(final ICacheModifiedListener listener) {

        StringBuilder strUrl = new StringBuilder();
        strUrl.append(Constants.JSON_GET_URL).append("feeds/direct_messages.json").append("?all_comments=N");
        strUrl.append("&limit=").append(20);

        String[] sessionid = {Engage.sessionId, "0", "20", "2", "Y"};

        Transaction transaction = new Transaction(1, "GET", strUrl.toString(), Utility.getCookie(),
                49, sessionid, Cache.responseHandler,
                listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * The course id is the only request parameter, and the whole model is passed as extra data for
     * the handler to update.
     */
    public static void pinUnpinCourse(ICacheModifiedListener listener, LearnModel learnModel) {
        StringBuilder url;
        String[] courseID = new String[1];
        courseID[0] = learnModel.getId();
        url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/learn/my_learning/pin_unpin_course.json");

        Transaction transaction = new Transaction( 1,
                "POST",
                url.toString(), Utility.getCookie(),
                602, courseID, Cache.responseHandler,
                listener, learnModel,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * projectType 1, 2 and 3 pick project, group and department. Any other value leaves the URL
     * and type empty, and the transaction is still queued.
     */
    public static void inviteGuestUsers(ICacheModifiedListener listener, String memberId, String projectId, int projectType, String message) {
        StringBuilder urlBuilder = new StringBuilder();
        String type = "";
        String getGuestsURl = "";
        if (projectType == 1) {
            //for project
            type = "project";
            urlBuilder.append(Constants.JSON_GET_URL).append("projects/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        } else if (projectType == 2) {
            //for group
            type = "group";
            urlBuilder.append(Constants.JSON_GET_URL).append("groups/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        } else if (projectType == 3) {
            //for department
            type = "department";
            urlBuilder.append(Constants.JSON_GET_URL).append("departments/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        }

        // The parameter order is type, an empty slot, member id, then message; the handler for
        // code 456 reads them by position.
        String[] parameters = {type, "", memberId, message};
        HashMap<String, Object> extraInfo = new HashMap<>();
        // An empty selected list and the project id go in extraInfo for the response handler.
        extraInfo.put("selectedColleagueList", new ArrayList<>());
        extraInfo.put("project_id", projectId);


        Transaction transaction = new Transaction(1, "PUT",
                getGuestsURl, Utility.getCookie(),
                456, parameters, Cache.responseHandler,
                listener, extraInfo, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Marks a to-do complete with a GET request; the item itself is passed on so the handler can
     * update it.
     */
    public static void markAsCompleteTodo(ToDoItem selectedToDoItem, ICacheModifiedListener listener) {
        String[] sessionid = {Engage.sessionId};

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("todos/").append(selectedToDoItem.id).append("/mark_completed.json");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 164, sessionid, Cache.responseHandler, listener,
                selectedToDoItem,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Nothing is queued without a network connection. The feed id, not a parameter array, tells
     * the handler which message was changed.
     */
    public static void markDMAsUnread(String feedId, ICacheModifiedListener listener, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            StringBuilder url = new StringBuilder();
            url.append(Constants.JSON_GET_URL).append("feeds/direct_messages/mark_as_unread.json?feed_id=").append(feedId).append("&mark_as=Unread");

            Transaction transaction = new Transaction(1, "PUT",
                    url.toString(), Utility.getCookie(),
                    472, null, Cache.responseHandler, listener,
                    feedId, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void pinUnpinNote(@Nullable ICacheModifiedListener cacheModifiedListener, boolean pin, @NotNull String noteId){

        // Returns without queuing if no server URL has been set yet, so the listener is never
        // called in that case.
        if(Engage.completeUrl == null) return;

        Transaction transaction;
        StringBuilder endPoint = new StringBuilder();
        // Pin uses POST (533) and unpin uses DELETE (534) on separate endpoints.
        if(pin) {
            transaction = new Transaction(1,
                    "POST",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/notes/").append(noteId).append("/pin.json").toString(), Utility.getCookie(),
                    533, new String[1], Cache.responseHandler,
                    cacheModifiedListener, noteId, 1);

        }else {
            transaction = new Transaction(1,
                    "DELETE",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/notes/").append(noteId).append("/unpin.json").toString(), Utility.getCookie(),
                    534, new String[1], Cache.responseHandler,
                    cacheModifiedListener, noteId, 1);
        }

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads one 50-item page of a vault folder; include_folder is added only when isServer is
     * true. isServer is a Boolean, so a null value throws when it is unboxed.
     */
    public static void getVaultData(final ICacheModifiedListener cacheModifiedListener, @NotNull String docId, int mPageNoDB, Boolean isServer){
        String[] sessionid = {docId};

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/vaults.json?fid=").append(docId).append( "&page=").append(mPageNoDB).
                append("&limit="+50).append(isServer? "&include_folder=true" : "");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 674, sessionid, Cache.responseHandler, cacheModifiedListener,
                mPageNoDB, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the top level of the vaults, 50 per page, always including folders. The parameter
     * array is null here.
     */
    public static void getVaultInitList(final ICacheModifiedListener cacheModifiedListener, int mPageNoDB){

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/vaults.json?&page=").append(mPageNoDB).
                append("&limit="+ 50).append( "&include_folder=true");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 769, null, Cache.responseHandler, cacheModifiedListener,
                mPageNoDB, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * message may be null and is stored as is. The rating is passed through encodeTags, and
     * actionValue is sent as "true" or "false".
     */
    public static void giveRatingCourse(@NotNull ICacheModifiedListener cacheModifiedListener, @NotNull String rating, @Nullable String message, String courseId, boolean actionValue){

        String[] sessionid = new String[3];
        sessionid[0] = message;
        sessionid[1] = Utility.encodeTags(rating);
        sessionid[2] = String.valueOf(actionValue);

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/learn/courses/").append(courseId).append("/learn_ratings.json");

        Transaction transaction = new Transaction(1, "POST",
                commentUrl.toString(),
                Utility.getCookie(),
                606, sessionid, Cache.responseHandler, cacheModifiedListener,
                courseId,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void pinUnpinTracker(@Nullable ICacheModifiedListener cacheModifiedListener, boolean pin, @NotNull String trackerId) {
        // Returns without queuing if no server URL has been set yet.
        if(Engage.completeUrl == null) return;

        Transaction transaction;
        StringBuilder endPoint = new StringBuilder();
        // Pin and unpin both use PUT and share code 579; only the path differs, so the handler
        // cannot tell the two apart by code.
        if(pin) {
            transaction = new Transaction(1,
                    "PUT",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/trackers/").append(trackerId).append("/pin.json").toString(), Utility.getCookie(),
                    579, new String[1], Cache.responseHandler,
                    cacheModifiedListener, trackerId, 1);

        }else {
            transaction = new Transaction(1,
                    "PUT",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/trackers/").append(trackerId).append("/unpin.json").toString(), Utility.getCookie(),
                    579, new String[1], Cache.responseHandler,
                    cacheModifiedListener, trackerId, 1);
        }

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void makePostArchiveUnarchiveRequest(ICacheModifiedListener cacheModifiedListener, String postId, boolean shouldUnArchive) {
        String[] sessionId = new String[0];

        StringBuilder commentUrl = new StringBuilder();
        // Archive and unarchive differ in path and code: 655 for archive, 656 for unarchive.
        commentUrl.append(Constants.JSON_GET_URL).append("posts/").append(postId).append(shouldUnArchive ? "/unarchive.json" : "/archive.json");

        Transaction transaction = new Transaction(1, "PUT",
                commentUrl.toString(), Utility.getCookie(), shouldUnArchive ? 656 : 655,
                sessionId, Cache.responseHandler, cacheModifiedListener,
                postId,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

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
        // wikiId also goes along as the transaction's extra object.
        String url = Constants.JSON_GET_URL + "wikis/" + wikiId + ".json";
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

    public static void searchTypeAHead(@NotNull final String searchQuery,
    final ICacheModifiedListener cacheModifiedListener,String attachementType) {
    String url;
    // The query is concatenated without encoding, so callers must pass text that is already
    // URL-safe.
    url = Constants.JSON_GET_URL + "solr/lookahead/search?q=" + searchQuery;
    // attachementType is appended unchanged, so it must already carry its own "&" separator. A
    // null value throws NullPointerException.
    if(!attachementType.isEmpty()){
    url=url+attachementType;
    }

    Transaction transaction = new Transaction(1, "GET",
    url, Utility.getCookie(), 703,new String[] {}, Cache.responseHandler, cacheModifiedListener,searchQuery, 1);


    TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void searchVault(final ICacheModifiedListener cacheModifiedListener,@NotNull String query,int page) {
    String[] strArr = {query};
    String url;
    url = Constants.JSON_GET_URL + "v2/vaults.json?search_query="+query+"&page="+page+"&limit=50";
    Transaction transaction = new Transaction(1, "GET",
    url, Utility.getCookie(), 675,strArr, Cache.responseHandler, cacheModifiedListener,page, 1);
    TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendAcceptRejectAnswerRequest(final ICacheModifiedListener cacheModifiedListener,int requestType, String serverId, Object source) {

    String url = "";

    // With a null serverId the URL stays empty and nothing is queued. Request type 321 accepts the
    // answer; any other type undoes the acceptance.
    if(serverId!=null){
    if(requestType == 321)
    url = Constants.JSON_GET_URL +"comments/"+serverId+ "/accept_ans.json";
    else
    url = Constants.JSON_GET_URL +"comments/"+serverId+ "/undo_accepted_ans.json";
    }


    // This guard is what turns the null serverId case into a silent no-op.
    if (url.trim().length() != 0) {
    Transaction transaction = new Transaction(1, "GET",
    url, Utility.getCookie(), requestType,new String[] {}, Cache.responseHandler, cacheModifiedListener,source);
    TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
    }

    public static void sendAckForAlertPost(@Nullable final ICacheModifiedListener iCacheModifiedListener, @Nullable String postId, boolean isChecked){
    String url = Constants.JSON_GET_URL + "posts/"+postId+"/ack_alert_post.json?new_client=true";
    Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),616,new String[0], Cache.responseHandler, iCacheModifiedListener,isChecked, 1);

    TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
    * for sending the Ack pack to server to acknowledge the message
    */
    public static void sendAckMsgOverHttp(final String[] parameters, EngageMMessage engageMMessage, IHttpTransactionListener iHttpTransactionListener) {
    String url = Constants.JSON_GET_URL + "httpsMessaging";

    // Message type 66 encodes the full parameter array. The request args then repeat entries 5, 3
    // and 7 in clear, so parameters must have at least 8 entries.
    String encryptedStr = RequestEncoder.getInstance().encode(66, parameters);
    String[] args = {Engage.felixId, Engage.sessionId, encryptedStr, parameters[5], parameters[3], parameters[7]};
    Transaction transaction = new Transaction(1, "POST",
    url, Utility.getCookie(), 66, args,  iHttpTransactionListener,engageMMessage, 1);
    // Message acks go to the HTTP message queue rather than the RoR queue, and report to the
    // transaction listener rather than a cache listener.
    TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
    }

    /*
    * For Sending Ack Request To Server
    * */
    public static void sendAckPostRequest(final ICacheModifiedListener cacheModifiedListener, Context context, String feedId, String userId) {

    String url = Constants.JSON_GET_URL + "posts/post_acknowledgement.json?post_id="+feedId+"&user_id="+userId;

    Transaction transaction = new Transaction(1, "PUT",
    url, Utility.getCookie(), 343,new String[1], Cache.responseHandler, cacheModifiedListener,feedId, 1);
    TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /*
    * Activate User Request.
    * */
    public static void sendActivateUserRequest(String userId,final ICacheModifiedListener cacheModifiedListener) {

    String url;

    url = Constants.JSON_GET_URL + "users/change_user_state.json?user_ids="+userId+"&new_state=A";

    Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),281,new String[0], Cache.responseHandler, cacheModifiedListener,userId, 1);

    TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**********************************************************
     * Trigger Add Coworker Request
     ************************************************************/
    public static void sendAddCoworkerRequest(String username, String selectedUserId,
                                              String password, Feed parentFeedObject,
                                              Comment feedObject, final ICacheModifiedListener commentModifiedListener) {
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("selectedColleagueList", selectedUserId);
        // The parent feed is cast to DirectMessage, so only direct-message parents are accepted.
        // The map carries the temporary comment for the response handler.
        objectMap.put("directMessage", (DirectMessage) parentFeedObject);
        objectMap.put("tempComment", feedObject);

        String[] args = {username, selectedUserId, "direct", password};

        String url;
        url = Constants.JSON_GET_URL + "feeds/direct_messages/" + parentFeedObject.id + "/invite.json";

        // trigger transaction
        Transaction transaction = new Transaction(1,
                "POST", url, Utility.getCookie(),
                220, args,
                Cache.responseHandler, commentModifiedListener, objectMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }



    /**
     * Advanced filter Project Task Request
     */
    public static void sendAdvancedProjectTaskRequest(final ICacheModifiedListener cacheModifiedListener, int transactionType, String subFilters, int page, String projectId, int pageLimit) {
        String urlParams = Constants.JSON_GET_URL + "projects/" + projectId + "/tasks/new_index.json" + "?filter=" + subFilters;
        // The project subfilter is read from Cache and added only when it is non-empty.
        if (!Cache.prjTasksubFilterName.isEmpty()) {
            urlParams += "&subfilter=" + Cache.prjTasksubFilterName;
        }
        urlParams += "&limit=" + pageLimit;
        urlParams += "&page=" + page;

        Transaction transaction = new Transaction(1,
                "GET", urlParams, Utility.getCookie(), transactionType, new String[1],
                Cache.responseHandler, cacheModifiedListener, subFilters);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }


    /**
     * Advanced filter task Request
     */
    public static void sendAdvancedTaskFilterRequest(final ICacheModifiedListener cacheModifiedListener, int responseCode, String conversationId, String subFilters, String dueDateFilter, String startDate,
                                                     String endDate, int isRecognised, String recognisedConversationId,
                                                     int sortBy, int sortOrder, int page, int pageLimit) {

        String urlParams = Constants.JSON_GET_URL + "tasks/new_index.json"  + "?filter=" + subFilters;
        // add pageLimit parameter
        urlParams += "&limit=" + pageLimit;
        // add page parameter
        urlParams += "&page=" + page;
        // ALL_TIME sends no date filter. Any other value is sent lowercased, and the start and end
        // dates are added only for CUSTOM_DATE_RANGE.
        if (!dueDateFilter.equals("ALL_TIME")) {
            urlParams += "&due_date_filter=" + dueDateFilter.toLowerCase();
            if (dueDateFilter.equals("CUSTOM_DATE_RANGE")) {
                urlParams += "&start_date=" + startDate;
                urlParams += "&end_date=" + endDate;
            }
        }
        // Add a conversation_id parameter to get all the tasks of a particular
        // conversation.
        if (!conversationId.equals("00")) {
            urlParams += "&conversation_id=" + conversationId;
        } else if (isRecognised == 1) {
            urlParams += "&conversation_id=" + recognisedConversationId;
        }

        urlParams += "&order_by=";
        // A sortBy of 0 orders by priority, and any other value orders by due date. A sortOrder of
        // 1 is descending, and any other value is ascending.
        if (sortBy == 0) {
            urlParams += "task_priority";
        } else {
            urlParams += "tasks_due_date";
        }

        urlParams += "&order=";
        if (sortOrder == 1) {
            urlParams += "desc";
        } else {
            urlParams += "asc";
        }
        Transaction transaction = new Transaction(1,
                "GET", urlParams, Utility.getCookie(), responseCode, new String[1],
                Cache.responseHandler, cacheModifiedListener,  subFilters);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }


    /**
     * Advanced filter Task Request
     */
    public static void sendAdvancedTaskRequest(final ICacheModifiedListener cacheModifiedListener, int transactionType, String subFilters, int page, int pageLimit) {
        String urlParams = Constants.JSON_GET_URL + "tasks/new_index.json"+ "?filter=" + subFilters;
        urlParams += "&limit=" + pageLimit;
        urlParams += "&page=" + page;
        Transaction transaction = new Transaction(1,
                "GET", urlParams, Utility.getCookie(), transactionType, new String[1],
                Cache.responseHandler, cacheModifiedListener,  subFilters);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**********************************************************
     * Send All Greeting Request
     ************************************************************/
    public static void sendAllGreetingRequest(final ICacheModifiedListener cacheModifiedListener, int offset) {

        String[] postData = {Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json"+"?time=all";

        int responseType;
        // An offset of 0 is the first load (type 499); any other offset is a load-more (type 500)
        // and is added to the URL. Both use pages of 20.
        if (offset != 0) {
            responseType = 500;
            url += "&limit=20" + "&offset=" + offset;
        } else {
            responseType = 499;
            url += "&limit=20" ;
        }
        Transaction transaction = new Transaction(1, "GET", url,
                Utility.getCookie(), responseType, postData,  Cache.responseHandler, cacheModifiedListener,offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Send AllGroups Request
     */
    public static void sendAllGroupsRequest(final ICacheModifiedListener cacheModifiedListener, Context mContext, String response) {
        String categoryId = "0";

        if ((response != null) && (!response.isEmpty())) {
            if (response.equalsIgnoreCase("groups")) {
                categoryId = Cache.selectedGroupCategoryID;
            } else if (response.equalsIgnoreCase("depts")) {
                categoryId = Cache.selectedDepartmentCategoryID;
            } else if (response.equalsIgnoreCase("projects")) {
                categoryId = Cache.selectedProjectCategoryID;
            } else {
                categoryId = "0";
            }
        }

        int filteredArrayCount;
        int pages = 0;
        int limit = 0;
        // With no category selected, paging is sized from the local count for this type. For 1000
        // items: 1000 / 200 = 5, plus 1 gives page 6, and no remainder is added. For 1050 items: 5
        // + 1 + 1 gives page 7. Below 1000 the request stays on page 1.
        if (categoryId.equals("0")) {
            filteredArrayCount = MATeamsCache.getInstance().getSizeByType(response);
            if (filteredArrayCount >= 1000) {
                pages = filteredArrayCount / 200;
                pages = pages+1;
                limit = 200;
                if ((filteredArrayCount % 200) != 0) {
                    pages++;
                }
            } else {
                pages = 1;
                limit = 200;
            }
        } else {
            // With a category selected, the count of allFilteredProjects is used in steps of 1000.
            // For 2500 items: 2500 / 1000 = 2, plus 1, plus 1 for the remainder gives page 4.
            filteredArrayCount = MATeamsCache.allFilteredProjects.size();
            pages = filteredArrayCount / 1000;
            pages=pages+1;
            limit = 200;
            if ((MATeamsCache.allFilteredProjects.size() % 1000) != 0) {
                pages++;
            }
        }
        // Whenever the computation lands on page 1, the limit is raised to 1000 so the whole set
        // comes back in one page.
        if (pages == 1) {
            limit = 1000;
        }

        // This is set before queuing so that other code reading projectsRequestResponse sees a
        // teams request as in flight.
        Cache.projectsRequestResponse = 1;
        String urlParams = Constants.JSON_GET_URL + "teams/get_all_teams.json"+"?conv_sub_type="+response+"&limit=" + limit + "&page=" + pages
                    + "&order="
                    + "alphabetical";

        if (!categoryId.equals("0")) {
            urlParams += "&category_id=" + categoryId;
        }

        String[] postData = {Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        Transaction transaction = new Transaction(1,
                "GET", urlParams, Utility.getCookie(), 24, postData,
                Cache.responseHandler, cacheModifiedListener,  response, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
    /**
     * Send All Groups Request New
     */
    public static void sendAllGroupsRequestNew(final ICacheModifiedListener cacheModifiedListener, Context mContext, String response) {

        String categoryId = "0";

        if ((response != null) && (!response.isEmpty())) {
            if (response.equalsIgnoreCase("groups")) {
                categoryId = Cache.selectedGroupCategoryID;
            } else if (response.equalsIgnoreCase("depts")) {
                categoryId = Cache.selectedDepartmentCategoryID;
            } else if (response.equalsIgnoreCase("projects")) {
                categoryId = Cache.selectedProjectCategoryID;
            } else {
                categoryId = "0";
            }
        }
        // A caller running inside GroupLocationList overrides any category with the selected group
        // location ID. It also sends location_group=true instead of category_id.
        boolean isGroupClick = mContext instanceof GroupLocationList;

        if (isGroupClick) {
            categoryId = Cache.selectedGroupLocationID;
        }

        int filteredArrayCount;
        int pages = 0;
        int limit = 0;

        // With no category, the size of getAllProjectsWithPinned decides the page. For 1200 items:
        // 1200 / 200 = 6 with no remainder, so page 6 at limit 200. Below 1000 items it is page 1.
        if (categoryId.equals("0")) {
            filteredArrayCount = MATeamsCache.getAllProjectsWithPinned().size();
            if (filteredArrayCount >= 1000) {
                pages = filteredArrayCount / 200;
                limit = 200;
                if ((filteredArrayCount % 200) != 0) {
                    pages++;
                }
            } else {
                pages = 1;
            }
        } else {
            // In this branch there is no extra +1. For 2500 items: 2 + 1 for the remainder gives
            // page 3. An empty list gives 0 and is forced to page 1, so the page is never 0.
            filteredArrayCount = MATeamsCache.allFilteredProjects.size();
            pages = filteredArrayCount / 1000;
            limit = 200;
            if ((MATeamsCache.allFilteredProjects.size() % 1000) != 0) {
                pages++;
            }
            if (pages == 0)
                pages = 1;
        }
        // A single page is fetched with limit 1000. Limit otherwise keeps 200, or 0 if no branch
        // set it.
        if (pages == 1) {
            limit = 1000;
        }

        Cache.projectsRequestResponse = 1;
        String urlParams = Constants.JSON_GET_URL + "teams/get_all_teams.json"+"?conv_sub_type="+response+"&limit=" + limit + "&page=" + pages
                + "&order="
                + "alphabetical"+ "&show_by=group";

        if (isGroupClick){
            urlParams += "&location_group=true";
        } else if (!categoryId.equals("0")) {
            urlParams += "&category_id=" + categoryId;
        }
        String[] postData = {Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};

        // Response type, page and category are passed along as the tag, so the response handler
        // knows which page and filter this reply belongs to.
        Transaction transaction = new Transaction(1,
                "GET", urlParams, Utility.getCookie(), 519, postData,
                Cache.responseHandler, cacheModifiedListener, new String[] {response, String.valueOf(pages), categoryId}, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**********************************************************
     * Send All Notifications Request
     ************************************************************/
    public static void sendAllNotificationsRequest(final ICacheModifiedListener cacheModifiedListener, int Counter, Context context) {

        // Nothing is queued until completeUrl has been set.
        if (Engage.completeUrl != null) {
            int responseType;
            String url = Constants.JSON_GET_URL + "v2/users/notifications.json"+ "?limit=" + 20;

            // The team filter is only sent to servers at version 13.2 or later, and only when at
            // least one team is selected. The IDs are joined with commas.
            if (Utility.isServerVersion13_2(context)) {
                if(!Cache.selectedFilterTeam.isEmpty())
                    url += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
            }

            if (Counter != 0) {
                // Counter is the number of notifications already loaded. For 45 loaded: 45 / 20 +
                // 1 = page 3. A counter of 0 always requests page 1 with response type 410; later
                // pages use 411.
                int pageNumber = (Counter / 20) + 1;

                responseType = 411;
                url += "&page="+pageNumber;
            } else {
                responseType = 410;
                url += "&page="+ 1;
            }
            Transaction transaction = new Transaction(1,
                    "GET", url, Utility.getCookie(), responseType, new String[1],
                    Cache.responseHandler, cacheModifiedListener,  null, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**********************************************************
     * Send All Post Request
     ************************************************************/
    public static void sendAllPostRequest(final ICacheModifiedListener cacheModifiedListener, int pageIndex) {

        String[] postData = {Engage.sessionId};

        String url = Constants.JSON_GET_URL + "posts/get_all_posts.json" + "?filter_by=all&offset=" + pageIndex ;

        if (!Cache.selectedPostCategoryID.equals("0")) {
            url += "&category_id=" + Cache.selectedPostCategoryID;
        }
        url += "&allowEmoji=true";

        // A pageIndex of 0 marks the first page (486); anything else is a further page (487), so
        // the handler can tell a fresh list from an append.
        int requestCode = 486;
        if (pageIndex != 0)
            requestCode = 487;

        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(), requestCode, postData,
                Cache.responseHandler, cacheModifiedListener,  pageIndex, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**********************************************************
     * Send All Post Request
     ************************************************************/
    public static void sendAllPostV2Request(final ICacheModifiedListener cacheModifiedListener, int pageIndex) {

        String[] postData = {Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/posts.json" + "?filter_by=all&offset=" + pageIndex ;

        if (!Cache.selectedPostCategoryID.equals("0")) {
            url += "&category_id=" + Cache.selectedPostCategoryID;
        }
        url += "&allowEmoji=true";

        // This uses the same first-page and next-page split as the older endpoint, with codes 771
        // and 772.
        int requestCode = 771;
        if (pageIndex != 0)
            requestCode = 772;

        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(), requestCode, postData,
                Cache.responseHandler, cacheModifiedListener,  pageIndex, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }
    /**********************************************************
     * Send All Question Request
     ************************************************************/
    public static void sendAllQuestionRequest(final ICacheModifiedListener cacheModifiedListener, int lookAheadIndex, Context context, String previousResponse,String questionStatus) {
        if (Engage.completeUrl != null) {

            String url = Constants.JSON_GET_URL + "feeds/get_questions.json";
            // Only later pages add a limit. For lookAheadIndex 20 the request asks for limit 40,
            // reloading everything from the start rather than using an offset.
            if (lookAheadIndex != 0) {
                //for second page

                url += "?limit=" + (lookAheadIndex+20);
            }



            Transaction transaction = new Transaction(1,
                    "GET", url, Utility.getCookie(), 73, null,
                    Cache.responseHandler, cacheModifiedListener,  previousResponse, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }

    }

    /**********************************************************
     * Send All Announcement Post Request
     ************************************************************/
    public static void sendAnnouncementPostRequest(final ICacheModifiedListener cacheModifiedListener, int pageIndex) {

        String[] postData = {Engage.sessionId};

        String url = Constants.JSON_GET_URL + "posts/get_all_posts.json" + "?filter_by=announcements&offset="+pageIndex;


        // Announcements use 491 for the first page and 492 for any later offset.
        int requestCode = 491;
        if (pageIndex != 0)
            requestCode = 492;

        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(), requestCode, postData,
                Cache.responseHandler, cacheModifiedListener,  pageIndex, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Send All Announcement Post Request
     */
    public static void sendAnnouncementPostV2Request(final ICacheModifiedListener cacheModifiedListener, int pageIndex) {

        String[] postData = {Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/posts.json" + "?filter_by=announcements&offset="+pageIndex;


        // The v2 announcements use 773 for the first page and 774 for any later offset.
        int requestCode = 773;
        if (pageIndex != 0)
            requestCode = 774;

        Transaction transaction = new Transaction(1,
                "GET", url, Utility.getCookie(), requestCode, postData,
                Cache.responseHandler, cacheModifiedListener,  pageIndex, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }
    /**********************************************************
     * Send All Answered Question Feed Request
     ************************************************************/
    public static void sendAnsweredQuestionFeedRequest(final ICacheModifiedListener cacheModifiedListener, int lookAheadIndex, Context context, String previousResponse,String questionStatus) {
        if (Engage.completeUrl != null) {

            String url = Constants.JSON_GET_URL + "feeds/get_questions.json" +"?filter=ANSWERED_QUES";
            // For later pages, a limit of 20 and the offset are added after the ANSWERED_QUES
            // filter.
            if (lookAheadIndex != 0) {
                //for second page
                url += "&"
                        + "?limit=" + 20
                        + "&offset=" + lookAheadIndex;
            }



            Transaction transaction = new Transaction(1,
                    "GET", url, Utility.getCookie(), 75, null,
                    Cache.responseHandler, cacheModifiedListener,  null, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }

    }


    /**
     * Send Approval Request To Manager
     */
    public static void sendApprovalRequestToManager(final ICacheModifiedListener cacheModifiedListener,final boolean isShareWithTeam, String fromUserId, String recognitionId, String toUserNames, String toUserIds, String message, String recognitionType, String activityId, String ratingId, String fromName, String pointWorth) {

        // The share flag is sent first as "T" for team or "C" otherwise. The fields that follow
        // must stay in this order.
        String[] data = {isShareWithTeam? "T" : "C", fromUserId, recognitionId, toUserNames, toUserIds,
                message, recognitionType, activityId, ratingId, fromName, pointWorth};

        String url = Constants.JSON_GET_URL + "v2/recognitions/send_approval_request_to_manager.json";

        HashMap<String ,Object> hashMap = new HashMap<>();
        // The tag records which audience string resource applies, so the response can report where
        // the recognition was shared.
        hashMap.put("tagValue",isShareWithTeam ? R.string.share_with_team : R.string.to_all_my_followers);
        hashMap.put("ProjectID",recognitionId);

        Transaction transaction = new Transaction(1,
                "POST", url, Utility.getCookie(), 524, data,
                Cache.responseHandler, cacheModifiedListener,  hashMap, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Send Archive Feed Request
     */
    public static void sendArchiveFeedRequest(Feed object, final ICacheModifiedListener archiveListener) {
        int requestType;
        String url = Constants.JSON_GET_URL;

        requestType = 755;

        // The current archived state picks both the URL and the verb: an archived feed gets the
        // unarchive path with DELETE, otherwise the archive path with PUT.
        if (object.isFeedArchived)
            url += Constants.JSON_FEEDS_UNARCHIVE_URL;
        else
            url += Constants.JSON_FEEDS_ARCHIVE_URL;
        url += object.feedId + ".json";

        // Trigger Transaction
        Transaction transaction = new Transaction(
                1, object.isFeedArchived ? "DELETE"
                : "PUT", url, Utility.getCookie(), requestType, new String[0],
                Cache.responseHandler, archiveListener, object.feedId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Archive or unarchive direct message
     */
    public static void sendArchiveUnarchiveDirectMessageRequest(final ICacheModifiedListener cacheModifiedListener,Feed object, Context context) {
        // Nothing is queued and the local state is left untouched when there is no network.
        if (Utility.isNetworkAvailable(context)) {

            String url;
            // The cast assumes every feed passed here is a DirectMessage; any other Feed type
            // throws ClassCastException.
            DirectMessage directMessage = ((DirectMessage) object);
            if (directMessage.isArchived)
                url = Constants.JSON_GET_URL + "feeds/direct_messages/archived_msg.json?feed_id=" + directMessage.id
                        + "&archive_me=Unarchived";
            else
                url = Constants.JSON_GET_URL + "feeds/direct_messages/archived_msg.json?feed_id=" + directMessage.id
                        + "&archive_me=Archived";

            Transaction transaction = new Transaction(1,
                    "PUT", url, Utility.getCookie(), 467, new String[0],
                    Cache.responseHandler, cacheModifiedListener,  object, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);

            // The archived flag is flipped locally as soon as the request is queued, without
            // waiting for the server's reply. The next call therefore sends the opposite action,
            // and nothing is flipped when the network is unavailable.
            directMessage.isArchived = !directMessage.isArchived;
        }
    }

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
                // If the id already held a query, lang joins it with "&".
                if (model != null && model.lang != null && !model.lang.isEmpty()) {
                    url = url + (url.contains("?") ? "&" : "?") + "lang=" + model.lang;//json?lang=en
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
                Constants.JSON_GET_URL + Constants.JSON_ADD_TASK_URL, Utility.getCookie(), 103,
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
                Constants.JSON_GET_URL + Constants.JSON_ADD_TASK_URL, Utility.getCookie(), 744,
                new String[1], Cache.responseHandler, listener, task);

        // The first slot of the array from getAdvancedTaskData is overwritten with the transaction
        // id, the same message-id convention used in sendCreateTaskRequest.
        String[] array = getAdvancedTaskData(task, tId, recTaskId);
        array[0] = transaction.id + "";
        transaction.requestParam = array;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * The entity name is inserted at index 0 of the caller's list, so the list is changed in place
     * and must be mutable; calling twice with the same list adds the name twice.
     */
    public static void sendCreateTeam(String type, ArrayList<String> requestBody, ICacheModifiedListener cacheModifiedListener) {
        String _url = Constants.JSON_GET_URL;
        // Type is matched case-insensitively against GRP, PRJ and DEP. For null or any other value
        // no prefix is added and the URL stays the bare JSON_GET_URL base, yet the request is
        // still queued.
        if (type != null && type.equalsIgnoreCase("GRP")) {
            _url = _url + "groups.json";
            requestBody.add(0, "group");
        } else if (type != null && type.equalsIgnoreCase("PRJ")) {
            _url = _url + "projects.json";
            requestBody.add(0, "project");
        } else if (type != null && type.equalsIgnoreCase("DEP")) {
            _url = _url + "departments.json";
            requestBody.add(0, "department");
        }
        // The type string is passed as the extra so the response side can tell which kind of team
        // was created.
        Transaction _trans = new Transaction(1, "POST", _url, Utility.getCookie(),
                433, requestBody.toArray(new String[requestBody.size()]),
                Cache.responseHandler, cacheModifiedListener, type, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    /**
     * wikiId must not be null, since isEmpty is called on it; an empty id means a new wiki, a
     * non-empty one means an update or a publish of that wiki.
     */
    public static void sendCreateWikiRequest(String wikiContent, String wiki, String ownerDetails, String projectID, ICacheModifiedListener cacheModifiedListener, boolean isDraft, String wikiId, boolean isPublish, String engageMemberTags, String memberTags) {
        String[] values = new String[7];
        String urlPart = "wikis/";
        // a draft that is being published is sent with the published status
        String status = isDraft && !isPublish ? "D" : "P";
        values[0] = wiki;
        values[1] = ownerDetails;
        values[2] = (projectID != null && !projectID.isEmpty()) ? projectID : "";
        values[3] = wikiContent;
        values[4] = status;
        values[5] = engageMemberTags;
        values[6] = memberTags;

        // Empty id gives POST wikis.json; an id with isPublish gives POST wikis/{id}/publish.json;
        // an id without isPublish gives PUT wikis/{id}.json. The method chosen below follows the
        // same split, so the two conditions must change together.
        String url = wikiId.isEmpty() ? Constants.JSON_GET_URL + "wikis.json" : (isPublish ? Constants.JSON_GET_URL + urlPart + wikiId + "/publish.json" : Constants.JSON_GET_URL + urlPart + wikiId + ".json");

        // extraInfo keeps the draft id, name and computed status so the response handler can match
        // the reply to the draft it came from.
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("projectID", projectID);
        extraInfo.put("isDraft", isDraft);
        extraInfo.put("wikiDraftId", wikiId);
        extraInfo.put("name", wiki);
        extraInfo.put("status", status);

        Transaction _trans = new Transaction(1,
                !wikiId.isEmpty() && !isPublish ? "PUT" : "POST", url, Utility.getCookie(),
                537, values, Cache.responseHandler, cacheModifiedListener, extraInfo, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendCustomEventSettingsRequest(ICacheModifiedListener listener, boolean publishSetting) {
        String url = Constants.JSON_GET_URL + "events/get_event_setting_details.json";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                497, new String[0],
                Cache.responseHandler, listener, publishSetting, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    /**
     * values must hold at least 8 entries, since index 7 is read directly. The whole array is
     * encoded as a payload for request 214, and entry 7 also travels in plain form beside it.
     */
    public static void sendCustomStatusOverHttp(String[] values, ICacheModifiedListener cacheModifiedListener, IHttpTransactionListener httpListener) {
        String url = Constants.JSON_GET_URL + "httpsMessaging";

        String[] enValues = new String[4];
        String encoded_str =RequestEncoder.getInstance().encode(214, values);
        enValues[0]= Engage.felixId;
        enValues[1]= Engage.sessionId;
        enValues[2]=encoded_str;
        enValues[3]=values[7];
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                214, enValues,
                httpListener, cacheModifiedListener, null, 1);
        // This goes on the HTTP message queue rather than the RoR queue used by the other requests
        // here.
        TransactionQManager.getInstance().addHttpMsgToQueue(_trans);
    }

    /**
     * Does nothing unless Engage.completeUrl is set. Each pair of request types picks one direct
     * message filter: 337/338 pinned (P), 463/465 archived (R), 462/464 drafts (D), 521/522
     * approvals (AR). The first of each pair pages on from the cached list, and the second only
     * reports the cached count. Any other type falls back to the pinned filter with no paging.
     */
    public static void sendDMWatchedFeedRequest(ICacheModifiedListener cacheModifiedListener, Context context, int requestType) {
        if (Engage.completeUrl != null) {

            String _url;
            String updatedAt = "";
            int feedsCount = 0;

            if (requestType == 337
                    || requestType == 338) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=P";
                // Paging uses the last cached item's updatedAt and the list size as offset, but
                // only once the list holds more than one item. With exactly one item the plain URL
                // is sent, although feedsCount is still 1.
                if (requestType != 338) {
                    if (FeedsCache.pinnedDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.pinnedDirectMessagesList
                                .get(FeedsCache.pinnedDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.pinnedDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.pinnedDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.pinnedDirectMessagesList.size();
                } else {
                    if (FeedsCache.pinnedDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.pinnedDirectMessagesList.size();
                    }
                }
            }

            else if (requestType == 463
                    || requestType == 465) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=R";
                if (requestType != 465) {
                    if (FeedsCache.archivedDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.archivedDirectMessagesList
                                .get(FeedsCache.archivedDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.archivedDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.archivedDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.archivedDirectMessagesList.size();
                } else {
                    if (FeedsCache.archivedDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.archivedDirectMessagesList.size();
                    }
                }
            }

            else if (requestType == 462
                    || requestType == 464) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=D";
                if (requestType != 464) {
                    if (FeedsCache.draftDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.draftDirectMessagesList
                                .get(FeedsCache.draftDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.draftDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.draftDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.draftDirectMessagesList.size();
                } else {
                    if (FeedsCache.draftDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.draftDirectMessagesList.size();
                    }
                }
            }

            else if(requestType == 521
                    || requestType == 522){
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=AR";
                if (requestType != 522) {
                    if (FeedsCache.approvalsDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.approvalsDirectMessagesList
                                .get(FeedsCache.approvalsDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.approvalsDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.approvalsDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.approvalsDirectMessagesList.size();
                } else {
                    if (FeedsCache.approvalsDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.approvalsDirectMessagesList.size();
                    }
                }
            }
            else {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=P";
                feedsCount = FeedsCache.pinnedDirectMessagesList.size();
            }

            // The second value is the count of items already cached, and "20" is sent beside it in
            // the same request.
            String[] streams = { Engage.sessionId, feedsCount + "", "20",
                    "2", "", "Y" };
            Transaction _trans = new Transaction(1, "GET", _url, Utility.getCookie(),
                    requestType, streams, Cache.responseHandler,
                    cacheModifiedListener,null, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    /**
     * The id is concatenated into the query as is, so a comma-joined or similar list reaches the
     * server unchanged. new_state=S is fixed, so this call only ever requests that one state.
     */
    public static void sendDeactivateUserRequest(String id, ICacheModifiedListener cacheModifiedListener) {
        String urlPart = "users/change_user_state.json?user_ids=";
        String url = Constants.JSON_GET_URL + urlPart + id + "&new_state=S";

        Transaction _trans = new Transaction(1, "PUT", url, Utility.getCookie(),
                282, new String[0],
                Cache.responseHandler, cacheModifiedListener, id, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeclineStoryRequest(ICacheModifiedListener listener, String extra) {
        String[] ids = { extra };
        String url = Constants.JSON_GET_URL + "v2/story_collection_requests/decline_story_request.json";
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                573, ids,
                Cache.responseHandler, listener, extra, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteAllNotifications(ICacheModifiedListener listener, boolean isRead) {
        String url = Constants.JSON_GET_URL + "users/notifications/delete_all.json";

        String additionalQuery = isRead ? "?only_read=true" : "";
        // A null values array is passed for this DELETE. isRead is also the extra, so the handler
        // knows whether only read notifications were cleared.
        Transaction _trans = new Transaction(1, "DELETE", url + additionalQuery, Utility.getCookie(),
                592, null,
                Cache.responseHandler, listener, isRead, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteCommentRequest(Comment comment,
                                                ICacheModifiedListener cacheModifiedListener, String postID) {
        String url = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + ".json";
        String[] values = new String[3];
        values[0] = comment.optionID;
        values[1] = postID;
        values[2] = comment.parentID;
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                9, values,
                Cache.responseHandler, cacheModifiedListener, comment.id, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteConversationMessageRequest(String conversationId, String messageId, ICacheModifiedListener cacheModifiedListener) {
        // Guarded on JSON_GET_URL being non-null; the request is silently dropped otherwise. The
        // values array itself is also passed as the extra.
        if (Constants.JSON_GET_URL != null) {
            String[] values = new String[2];
            values[0] = messageId;
            values[1] = conversationId;

            String url = Constants.JSON_GET_URL + "conversations/" + conversationId + "/delete_conv_msg.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    285, values,
                    Utility.getresponseHandler(), cacheModifiedListener, values, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteConversationMultipleMessageRequest(String conversationId, String messageId, boolean isResponse, ICacheModifiedListener cacheModifiedListener) {
        if (Constants.JSON_GET_URL != null) {
            String[] values = new String[3];
            values[0] = messageId;
            values[1] = conversationId;
            // The boolean is sent as the text "true" or "false".
            values[2] = isResponse + "";

            String url = Constants.JSON_GET_URL + "conversations/" + conversationId + "/delete_conv_msgs.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    353, values,
                    Utility.getresponseHandler(), cacheModifiedListener, values, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteConversationRequest(String conversationId, ICacheModifiedListener listener, IHttpTransactionListener callbackInterface) {

        String url = Constants.JSON_GET_URL + "teams/" + conversationId + ".json";

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                283, new String[0],
                callbackInterface, listener, conversationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteFeedRequest(Feed feed, String newPurgeDate,
                                             ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL  + Constants.JSON_FEEDS + feed.feedId + ".json";
        String[] values = new String[1];
        values[0] = newPurgeDate;

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                7, values,
                Cache.responseHandler, cacheModifiedListener, feed.feedId, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteFolderFileRequest(ICacheModifiedListener listener, String id, boolean isFolder) {
        String deleteMethodName = isFolder ? "folders/" : "files/";

        String[] values = { id };
        String url = Constants.JSON_GET_URL + deleteMethodName + id + ".json";
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                368, values,
                Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteNotification(ICacheModifiedListener cacheModifiedListener, EngageNotification notification, int position) {
        String url = Constants.JSON_GET_URL + "users/notifications/" + notification.id + ".json";

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                413, null,
                Cache.responseHandler, cacheModifiedListener, null, 1);
        // The notification and its list position ride in extraInfo, replacing the null extra given
        // to the constructor, so the handler can remove the item from that exact position.
        HashMap<String, Object> tempHashMap = new HashMap<>();
        tempHashMap.put("notification", notification);
        tempHashMap.put("position", position);
        _trans.extraInfo = tempHashMap;
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeletePost(ICacheModifiedListener cacheModifiedListener, String postID, Context mContext, boolean isWiki, String feedID, String projectID) {
        // Skipped entirely when there is no network, so the caller gets no callback in that case.
        // Wikis use the v2 path and posts the plain one.
        if (Utility.isNetworkAvailable(mContext)) {

            String wrappedStr = "";
            if (!isWiki) {
                wrappedStr = "posts/";
            } else {
                wrappedStr = "v2/wikis/";
            }
            String url = Constants.JSON_GET_URL + wrappedStr + postID + ".json";

            Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                    387, null,
                    Cache.responseHandler, cacheModifiedListener, postID, 1);
            HashMap<String, Object> tempHashMap = new HashMap<>();
            tempHashMap.put("postID", postID);
            tempHashMap.put("feedID", feedID);
            tempHashMap.put("projectID", projectID);
            _trans.extraInfo = tempHashMap;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteProfilePic(ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "user/delete_user_profile_photo.json";
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                770, null,
                Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeviceWipedOut(ICacheModifiedListener listener, Context mActivity, String felixId, String sessionId) {
        String[] values = new String[3];
        values[0] = Utility.getDeviceId(mActivity);
        values[1] = felixId;
        values[2] = sessionId;

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(Engage.domain);
        urlBuilder.append(".");
        urlBuilder.append(Engage.url);
        urlBuilder.append("/api/access.json");

        Transaction _trans = new Transaction(1, "PUT", urlBuilder.toString(), Utility.getCookie(),
                57, values,
                Utility.getresponseHandler(), listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDirectMessageRequest(String message, String clientID, ArrayList<EngageUser> chatUsers, String tempFeedId, String subject, String tags, boolean isDraft, ICacheModifiedListener cacheModifiedListener, String attachTag, boolean isPublish, int privacyId) {
        StringBuffer membersText = new StringBuffer();
        // Null users are skipped. Ids are joined with ":", for example ids 4 and 9 give "4:9".
        for (int count = 0; count < chatUsers.size(); count++) {
            final EngageUser ru = chatUsers.get(count);
            if (ru != null) {
                membersText.append(ru.id);
                membersText.append(":");
            }
        }
        String memberIds = membersText.toString();
        // drop the trailing separator
        if (!memberIds.isEmpty())
            memberIds = memberIds.substring(0, memberIds.length() - 1);

        String status = !isDraft ? "" : "Draft";
        if (attachTag == null) attachTag = "";
        // The publish flag is sent only when the server is version 13.1 or later; older servers
        // get an empty string in that slot.
        String publishWikiStr = (Utility.isServerVersion13_1(EngageApp.baseAppIntsance.get().getApplicationContext()) ?  String.valueOf(isPublish) : "");
        String[] values;
        String url;
        int requestType;
        // The order of values is positional and must match what the encoder for request 42
        // expects. The literal "direct" marks the message kind.
        values = new String[]{message, memberIds, "direct", clientID, subject, tags, status, attachTag, publishWikiStr};

        // A draft id already known to the cache is sent with PUT to its send_or_draft endpoint,
        // and a new message with POST. Both use request type 42 and the same extraInfo.
        if (FeedsCache.isDraftFeedID(tempFeedId)) {
            requestType = 42;
            url = Constants.JSON_GET_URL + "feeds/direct_messages/" + tempFeedId + "/send_or_draft_msg.json";
            Transaction _trans = new Transaction(1, "PUT", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, null, 1);
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("tempFeedId", tempFeedId);
            extraInfo.put("isDraft", isDraft);
            // A privacyId other than -1 on a message that is not a draft flags it for post review
            // in the response handling.
            if (privacyId != -1 && !isDraft)
                extraInfo.put("forPostReview", true);
            _trans.extraInfo =extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
            // A draft sent is a draft no more: it leaves the drafts list at once (it stayed there until a refresh).
            if (!isDraft) FeedsCache.draftDirectMessagesList.removeIf(feed -> tempFeedId.equals(feed.id));
        } else {
            requestType = 42;
            url = Constants.JSON_GET_URL + "feeds/direct_messages.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, null, 1);
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("tempFeedId", tempFeedId);
            extraInfo.put("isDraft", isDraft);
            if (privacyId != -1 && !isDraft)
                extraInfo.put("forPostReview", true);
            _trans.extraInfo =extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDiscardDraftWikiRequest(ICacheModifiedListener listener, String wikiDraftId) {
        String[] ids = { Engage.sessionId };

        String url = Constants.JSON_GET_URL + "wikis/" + wikiDraftId + "/discard_draft.json";
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                569, ids,
                Cache.responseHandler, listener, wikiDraftId, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDocDetailsRequest(String fileID, String teamID, ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "files/" + fileID + ".json";
        String[] values = new String[3];
        values[0] = Engage.sessionId;
        values[1] = fileID;
        values[2] = teamID;
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                124, values,
                Cache.responseHandler, cacheModifiedListener, fileID, 1);
        TransactionQManager.getInstance()
                .addRoRToQueue(_trans);
    }

    public static void sendDocFolderRequestWithTeamID(ICacheModifiedListener listener, String teamId, Context context) {
        String url = Constants.JSON_GET_URL + "folders/" + teamId + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                278, new String[0],
                Cache.responseHandler, listener, teamId, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDocMetaDataDetailsRequest(String fileID, String teamID, ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "files/" + fileID + ".json?with_subfield=true";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                86, new String[0],
                Cache.responseHandler, cacheModifiedListener, fileID, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);

    }

    public static void sendDocumentComment(ICacheModifiedListener cacheModifiedListener, String fileID, String message, String attachedFile, String memberTag, Comment dummyComment, Comment commentAtr, Context mActivity) {
        if (Utility.isNetworkAvailable(mActivity)) {
            String url = Constants.JSON_GET_URL + "files/" + fileID + "/comments.json";
            int requestType = 0;
            // With no attachment an empty JSON array string is sent in its place. The request type
            // is 323 when member tags are present and 33 otherwise, with the tags blanked.
            // dummyComment must be non-null, since its gifList is read, and only the first gif is
            // sent.
            if (attachedFile == null) {
                attachedFile = "[\"\"]";
            }
            String gifformat = "";
            if (memberTag != null && !memberTag.isEmpty())
            {
                requestType = 323;
            } else {
                requestType = 33;
                memberTag = "";
            }

            if (dummyComment.gifList.isEmpty())
                gifformat = "";
            else
                gifformat = dummyComment.gifList.get(0);
            String[] values = { attachedFile,
                    message, memberTag, gifformat };
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, fileID, 1);
            HashMap<String, Object> extraInfo = new HashMap<String, Object>();
            extraInfo.put("dummyComment", dummyComment);
            extraInfo.put("parentComment", commentAtr);
            _trans.extraInfo = extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDocumentFeedRequest(ICacheModifiedListener listener, int offset, Context context, String updatedFrom) {
        if (Engage.completeUrl != null) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(Constants.JSON_GET_URL);
            urlBuilder.append("files/get_document_feeds.json?all_comments=N");

            // An offset of 0 asks for the first page without paging parameters. Any other offset
            // also sends updatedFrom, which is then expected to be set.
            if (offset != 0) {
                urlBuilder.append("&offset=");
                urlBuilder.append(offset);
                urlBuilder.append("&updated_from=");
                urlBuilder.append(updatedFrom);
            }

            String url = urlBuilder.toString();
            String[] values = {Engage.sessionId,
                    offset + "", "20", "2",
                    "", "Y"};

            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    119, values, Cache.responseHandler, listener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDownvoteMembersRequest(ICacheModifiedListener cacheModifiedListener, String id, Object extra) {
        // The shared like list is cleared before this fetch, even when id is null and no request
        // ends up being queued.
        Cache.likeList.clear();
        String url = "";
        // A null id leaves the URL empty and no request is queued. This constructor form omits the
        // trailing argument the other calls pass.
        if (id != null) {
            url = Constants.JSON_GET_URL + "comments/" + id + "/dislikes.json";
        }
        if (url.trim().length() != 0) {
            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    320, new String[0], Cache.responseHandler,
                    cacheModifiedListener, extra);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDownvoteRequest(ICacheModifiedListener cacheModifiedListener, String id, Object extra) {

        String url = "";
        if (id != null) {
            url = Constants.JSON_GET_URL + "comments/" + id + "/dislike.json";
        }
        if (url.trim().length() != 0) {
            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    319, new String[0], Cache.responseHandler,
                    cacheModifiedListener, extra);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDraftPostRequest(ICacheModifiedListener cacheModifiedListener, int offset) {
        String[] values = new String[1];
        values[0] = Engage.sessionId;
        String urlBuilder = Constants.JSON_GET_URL + "posts/get_drafts.json?offset=" + offset;
        String url = urlBuilder;

        // The include_all parameter is added only for server version 15.2 or later. This reads the
        // current BaseActivity instance, which must exist at that point.
        if (Utility.isServerVersion15_2((Context) BaseActivity.getBaseInstance().get())) {
            urlBuilder = urlBuilder + "&include_all=true";
            url = urlBuilder;
        }

        int requestType;
        // An offset of 0 uses type 540, a first load, and any other offset uses 541, a further
        // page. The offset is also the extra.
        if (offset != 0) {
            requestType = 541;
        } else {
            requestType = 540;
        }
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                requestType, values, Cache.responseHandler, cacheModifiedListener,
                offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDuplicateWiki(ICacheModifiedListener cacheModifiedListener, String jsonRequest,Context mContext) {
        if (Utility.isNetworkAvailable(mContext)) {
            String[] values = { jsonRequest };
            String urlBuilder= Constants.JSON_GET_URL + "v2/wikis/create_duplicate_wiki.json";
            String url = urlBuilder;
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    393, values, Cache.responseHandler, cacheModifiedListener, null, 1);
            // The raw JSON request is kept as extraInfo so the response handler can read the
            // duplicate request back.
            _trans.extraInfo = jsonRequest;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

	public static void sendEditCommentRequest(Comment comment,String editMsg,String prevMsg,String commentType, boolean isCommentEdited,ICacheModifiedListener listener, String tinyUrlMsg) {

		HashMap<String,Object> hashMap = new HashMap<>();
        String[] requestParams = new String[4];

        requestParams[0] = editMsg;
		requestParams[1] = commentType;
        // Only the first GIF of the comment is sent. An empty list yields an empty string.
        requestParams[2] = comment.gifList.isEmpty() ? "" : comment.gifList.get(0);

        // A null short-URL message is sent as an empty string, so all four slots are always
        // filled.
        if(tinyUrlMsg!=null) {
            requestParams[3] = tinyUrlMsg;
        }
		else {
            requestParams[3] = "";
        }

        String url = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + ".json";
		// The comment, its previous text and the edited flag travel in extraInfo rather than in
		// the request parameters. They are available to the response handler but are not sent.
		Transaction rorContentStmt = new Transaction(1, "PUT", url, Utility.getCookie(),219, requestParams, Cache.responseHandler, listener, null,1);

        hashMap.put("comment", comment);
        hashMap.put("oldMessage", prevMsg);
        hashMap.put("isEdited", isCommentEdited);

        rorContentStmt.extraInfo = hashMap;

        TransactionQManager.getInstance().addRoRToQueue(rorContentStmt);

	}

	public static void sendEditFeedRequest(Feed dummyFeed,String feedMsg,String oldMessage,String title,String goal,String details,String dueDate, boolean isShowOptions,ICacheModifiedListener listener, String tinyUrlMsg){

		HashMap<String,Object> hashMap = new HashMap<>();
        String[] requestParams;
        // tinyUrlMsg must not be null here, because isEmpty is called on it. An empty value sends
        // six parameters, and any other value sends a seventh slot holding it. Slots 0 to 5 are
        // laid out the same way in both branches.
        if(tinyUrlMsg.isEmpty()) {
            requestParams = new String[6];

            requestParams[0] = feedMsg;

			requestParams[1] = title;
			requestParams[2] = goal;
			requestParams[3] = details;
			requestParams[4] = dueDate;
            // Only the first GIF is sent. An empty list sends an empty string rather than leaving
            // the slot null.
            requestParams[5] = dummyFeed.gifList.isEmpty() ? "" : dummyFeed.gifList.get(0);

        }
        else {
            requestParams = new String[7];

            requestParams[0] = feedMsg;

			requestParams[1] = title;
			requestParams[2] = goal;
			requestParams[3] = details;

			requestParams[4] = dueDate;
            requestParams[5] = dummyFeed.gifList.isEmpty() ? "" : dummyFeed.gifList.get(0);

            requestParams[6] = tinyUrlMsg;
        }

        String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + dummyFeed.feedId + ".json";
		Transaction feedUpdateStmt = new Transaction(1, "PUT", url, Utility.getCookie(), 216, requestParams, Cache.responseHandler, listener, null,1);

        hashMap.put("feed", dummyFeed);
        hashMap.put("oldMessage", oldMessage);
        hashMap.put("isEdited", isShowOptions);

        feedUpdateStmt.extraInfo = hashMap;

        TransactionQManager.getInstance().addRoRToQueue(feedUpdateStmt);
	}

	public static void sendEditPollRequest(Feed dummyFeed,String question,String options, String pollTime, String prevQuestion, String prevTime, String prevAllowComment,
			ICacheModifiedListener listener,String allowComment, String chartType) {
		String[] requestParams;

		// Servers at version 15.2 take a fifth parameter holding the chart type. Older servers get
		// only four, so the array length depends on the server.
		boolean isServerVersion15_2 = Utility.isServerVersion15_2(EngageApp.baseAppIntsance.get().getApplicationContext());

		if(isServerVersion15_2) {
			// The chart type is compared case-insensitively with the localized pie-chart label.
			// Any other value, including another language's label, is sent as "bar".
			boolean isPieChart = chartType.equalsIgnoreCase(EngageApp.baseAppIntsance.get().getApplicationContext().getString(R.string.str_pie_chart));
			String chartName = isPieChart ? "pie" : "bar";
			requestParams = new String[] { options, question, pollTime, allowComment, chartName };
		}else {
			requestParams = new String[] { options, question, pollTime, allowComment };
		}

		String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS +"poll/"+ dummyFeed.feedId + ".json";

		HashMap<String, Object>map = new HashMap<>();
		map.put("feed", dummyFeed);
		map.put("prevMessage", prevQuestion);
		map.put("prevTime", prevTime);
		map.put("prevAllowComment", prevAllowComment);
		// The previous question, time and comment setting travel with the transaction, so the
		// response handler has the old values alongside the new ones.
		Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),332, requestParams, Cache.responseHandler, listener, map,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendEditProfileRequest(String[] fields, HashMap map, ICacheModifiedListener listener) {

		String url = Constants.JSON_GET_URL + "users.json";
		Transaction transaction = new Transaction(1, "PUT", url,Utility.getCookie(),35, fields, Utility.getresponseHandler(), listener, map,1);

		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendEditTaskRequestNew(AdvancedTask objTask, String reqParam1, ICacheModifiedListener listener, String frequency, String assignee) {
		// The transaction is built before its fields so that its id exists and can be written into
		// fields[0]. The one-slot array passed here is only a placeholder and is replaced on the
		// next lines.
		Transaction addRec = new Transaction(1, "PUT", Constants.JSON_GET_URL + Constants.JSON_EDIT_TASK_URL+reqParam1+".json", Utility.getCookie(),745, new String[1], Cache.responseHandler, listener, null);
		String[] fields = getAdvancedTaskData(objTask, frequency, assignee);
		// Slot 0 of the task data is overwritten with this transaction's id, so whatever
		// getAdvancedTaskData puts there is never sent.
		fields[0] = addRec.id+"";
		// The request parameters are swapped in only after slot 0 holds the id, so the queued
		// transaction always carries the final array.
		addRec.requestParam = fields;
		TransactionQManager.getInstance().addRoRToQueue(addRec);
	}

	public static void sendEveryoneFilterUserRequest(ICacheModifiedListener listener, int limit, String offset, String filterBy) {

		StringBuilder url = new StringBuilder();
		url.append(Constants.JSON_GET_URL).append("users.json?limit=").append(limit).append("&offset=").append(offset).append("&order_by=name");

		// filterBy is appended as a raw query fragment after "&", so it must already be a
		// "key=value" string. It must not be null.
		if(!filterBy.isEmpty()) {
			url.append("&").append(filterBy);
		}

		// offset "0" requests the first page
		int requestType = 515;
		// Any offset other than the string "0" counts as a later page and uses a separate request
		// type. "00" or " 0" would therefore be treated as later pages.
		if(!offset.equalsIgnoreCase("0")) {
			requestType = 516;
		}
		Transaction addRec = new Transaction(1, "GET", url.toString(), Utility.getCookie(),requestType, new String[] { String.valueOf(limit),
				offset }, Cache.responseHandler, listener, null);
		appendPaginationParams(addRec);
		TransactionQManager.getInstance().addRoRToQueue(addRec);
	}

	public static void sendEveryoneRequest(ICacheModifiedListener listener, int limit, String offset, ArrayList<String> filterByLocationList) {

		StringBuilder url = new StringBuilder();
		url.append(Constants.JSON_GET_URL).append("users.json?limit=").append(limit).append("&offset=").append(offset).append("&order_by=name");
		// Locations are joined with commas into one parameter. For example, ["A","B"] adds
		// "&filter_by_location=A,B". A null or empty list adds no filter.
		if(filterByLocationList != null && !filterByLocationList.isEmpty()) {
			String menuFilter = "&filter_by_location="+TextUtils.join(",", filterByLocationList);
			url.append(menuFilter);
		}

		// offset "0" requests the first page
		int requestType = 354;
		// As with the filtered list, only the exact offset "0" is sent as a first-page request.
		if(!offset.equalsIgnoreCase("0")) {
			requestType = 355;
		}
		Transaction addRec = new Transaction(1, "GET", url.toString(), Utility.getCookie(),requestType, new String[] { String.valueOf(limit),
				offset }, Cache.responseHandler, listener, null);
		appendPaginationParams(addRec);
		// The flag is set before queuing, so it is already set even if the request is never
		// answered.
		Cache.everyonePplReqSend=1;
		TransactionQManager.getInstance().addRoRToQueue(addRec);
	}

	public static void sendFeedAsUnreadRequest(ICacheModifiedListener listener, Feed feed, Context application) {
		// Without a network connection nothing is queued, and the caller is not notified.
		if(Utility.isNetworkAvailable(application)) {

			String url = Constants.JSON_GET_URL + "feeds/direct_messages/mark_as_unread.json?feed_id=" + feed.id +"&mark_as=Unread";
			Transaction transaction = new Transaction(1, "PUT", url,Utility.getCookie(),84, null, Cache.responseHandler, listener, feed.id,1);
			TransactionQManager.getInstance().addRoRToQueue(transaction);
		}
	}

	public static void sendFeedCommentRequest(String createdTime, String msgText, String feedId, Comment dummyComment,ICacheModifiedListener listener,String tinyUrlMsg, int fromHomePost) {

		String[] requestParams = new String[5];
		requestParams[0] = createdTime;
		requestParams[1] = msgText;
		// A comment type of 1 is sent as "A". Every other type is sent as "C".
		requestParams[2] = dummyComment.commentType == 1 ? "A" : "C";
		requestParams[3] = dummyComment.gifList.isEmpty() ? "" : dummyComment.gifList.get(0);

		// A null short-URL message is sent as an empty string.
		if(tinyUrlMsg!=null) {
			requestParams[4] = tinyUrlMsg;
		}
		else {
			requestParams[4] = "";
		}

		String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feedId + Constants.JSON_COMMENT_REQUEST_URL;
		Transaction rorContentStmt = new Transaction(1, "POST", url, Utility.getCookie(),8,requestParams, Cache.responseHandler, listener, null,1);

		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("feedId", feedId);
		hashMap.put("myMsg", msgText);
		hashMap.put("dummyComment", dummyComment);

		// -1 means the comment did not come from a home post, and then no review marker is
		// attached.
		if(fromHomePost!=-1) {
			hashMap.put("forPostReview", fromHomePost);
		}

		rorContentStmt.extraInfo = hashMap;

		TransactionQManager.getInstance().addRoRToQueue(rorContentStmt);
	}

	/**
	 * Puts a page's limit and offset (the request's first two parameters, when both are numbers) on
	 * a URL that doesn't carry them yet.
	 */
	private static void appendPaginationParams(Transaction transaction) {
		String[] params = transaction.requestParam;
		if (transaction.url == null || transaction.url.contains("offset=") || params == null || params.length < 2
				|| params[0] == null || params[1] == null || !params[0].matches("\\d+") || !params[1].matches("\\d+")) {
			return;
		}
		transaction.url += (transaction.url.contains("?") ? "&" : "?") + "limit=" + params[0] + "&offset=" + params[1];
	}

	/** Reports a user, with the reporter's comment (request 1367, the user's id as the extra info). */
	public static void sendReportUserRequest(ICacheModifiedListener listener, String userId, String comment) {
		String url = Constants.JSON_GET_URL + "users/" + userId + "/report.json";
		String[] fields = {userId, comment};
		Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 1367, fields, Cache.responseHandler, listener, userId, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendFeedFlagRequest(String feedId, ICacheModifiedListener listener,String type,String flagComment) {

		String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + "flag.json";

		String[] fields = new String[3];
		fields[0] = feedId;
		fields[1] = flagComment;
		fields[2] = type;

		Transaction transaction = new Transaction(1, "POST", url,Utility.getCookie(),367, fields, Cache.responseHandler, listener, feedId,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendFeedRequest(ICacheModifiedListener listener, Context context,boolean isRefresh) {

		// The fixed parameters request the first 20 feeds from offset 0, with the session and
		// domain taken from the current login.
		final String[] reqParam = new String[] {
				Engage.sessionId,"0","20",
				"2",
				"", "", "",
				"", Engage.domain,"","","N","","","" };

		Transaction addRec = new Transaction(1, "GET", Constants.JSON_GET_URL+ "feeds.json?all_comments=N", Utility.getCookie(),2, reqParam, Cache.responseHandler, listener, isRefresh,1);

		// Selected teams are sent as one comma-separated conversation_ids parameter.
		if (!Cache.selectedFilterTeam.isEmpty()){
			addRec.url+="&conversation_ids="+TextUtils.join(",", Cache.selectedFilterTeam.toArray());
		}


		StringBuilder filterParamBuilder = new StringBuilder("");

		// When both status filters are on, or both are off, no feed_status_type is added and all
		// statuses are returned. Only one enabled filter narrows the feed to "P" or "S".
		if(ConfigurationCache.myFeedsPrimaryFilterEnabled && ConfigurationCache.myFeedsSecondaryFilterEnabled){
			/*When both primary and secondary status filters are enabled, no status type filter is added*/
		}else if(ConfigurationCache.myFeedsPrimaryFilterEnabled){
			 filterParamBuilder.append("&").append("feed_status_type").append("=").append("P");
			addRec.url+=filterParamBuilder.toString();
		}else if(ConfigurationCache.myFeedsSecondaryFilterEnabled){
			filterParamBuilder.append("&").append("feed_status_type").append("=").append("S");
			addRec.url+=filterParamBuilder.toString();
		}

		TransactionQManager.getInstance().addRoRToQueue(addRec);
	}

	public static void sendFileAccessTracking(ICacheModifiedListener listener, String fileId) {
		String url = Constants.JSON_GET_URL + "v2/files/"+fileId+"/file_stat?access_type=view";

		String requestParams[] = new String[2];
		requestParams[0] = Engage.sessionId;
		requestParams[1] = fileId;
		Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 781, requestParams,
				Cache.responseHandler, listener, fileId,1);

		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendFlagCommentReplyRequest(ICacheModifiedListener listener,Comment dummyComment, String type,String commentText,String postType) {
		String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + "flag.json";


		String[] fields = new String[4];
		fields[0] = dummyComment.id;
		fields[1] = postType;
		fields[2] = commentText;
		// The flag type goes last, after the comment id, the post type and the reason text.
		fields[3] = type;

		Transaction transaction = new Transaction(1, "POST", url,Utility.getCookie(),667, fields, Cache.responseHandler, listener, dummyComment,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendFolderDocRequest(String folderId, ICacheModifiedListener listener, Context context, int pageNumber) {
		// With no master document list nothing is requested, even if the folder could be found in
		// the search list.
		if(DocsCache.masterDocsList == null || DocsCache.masterDocsList.isEmpty()) return;

		// The folder is looked up in the master list first and in the search results only when it
		// is absent there.
		AdvancedDocument temp = DocsCache.masterDocsList.get(folderId);
		if(temp==null) {
			temp = (MFolder) DocsCache.searchDocsList.getElement(folderId);
		}


		String sortOrder;
		// Sort position 0 sorts by name and 2 by owner. Any other value, including 1, falls back
		// to last updated.
		if(DocsCache.currentSortPos == 0) // name
		{
			sortOrder = "/files.json?include_folders=1&list_view=1&order_by=filename";
		}
		else if(DocsCache.currentSortPos == 2) // owner
		{
			sortOrder = "/files.json?include_folders=1&list_view=1&order_by=uploaded_by";
		}
		else // last updated
		{
			sortOrder = "/files.json?include_folders=1&list_view=1&order_by=updated_at";
		}

		// Only 1 selects descending. Every other value is sent as ascending.
		if(DocsCache.currentSortOrder == 1) // descending
		{
			sortOrder+="&order=desc";
		}
		else // ascending
		{
			sortOrder+="&order=asc";
		}

		// A folder found in neither list leaves this null, and then no request is queued.
		MFolder tempFolder = (MFolder) temp;

		if(tempFolder!=null) {

			// The folder is marked as having a request in progress before it is queued, so the
			// flag is already set when the response arrives.
			tempFolder.requestStatus = 1;

			String fields[] = new String[1];
			fields[0] = pageNumber + "";

			// Pages hold 50 entries. For example, page 2 sorted by name in descending order ends
			// in "order_by=filename&order=desc&limit=50&page=2".
			String url = Constants.JSON_GET_URL + "folders/" + folderId + sortOrder + "&limit=50&page="+pageNumber;
			Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 278, fields, Cache.responseHandler,
					listener, folderId,1);

			TransactionQManager.getInstance().addRoRToQueue(transaction);
		}
	}

	public static void sendFollowHashTag(@Nullable ICacheModifiedListener iCacheModifiedListener, @Nullable String hashTagName){
		String[] requestParams = new String[1];
		requestParams[0] = Engage.sessionId;
		// The hashtag name is placed into the path as given, so a null name becomes the text
		// "null".
		String url = Constants.JSON_GET_URL + "hash_tags/"+hashTagName+"/follow.json";
		Transaction transaction = new Transaction(1, "PUT", url,Utility.getCookie(),612, requestParams, Cache.responseHandler, iCacheModifiedListener, hashTagName,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendForgotPasswordRequest(ICacheModifiedListener listener, Context application, String email, String domain) {
		// A null or blank domain sends nothing. The request goes to that domain directly and
		// carries no cookie, since the user is not logged in.
		if (domain!=null && domain.trim().length()>0) {
			String url = "https://" + domain + "/api/forgot_password.json";
			String fields[] = new String[1];
			fields[0] = email;
			Transaction transaction = new Transaction(1, "POST", url,null,252, fields, Cache.responseHandler, listener,email,1);
			TransactionQManager.getInstance().addRoRToQueue(transaction);
		}
	}

	public static void sendGetAckMsgRequest(String loginUsrID, EngageMMessage msgConversationDataObj, String cmd, ICacheModifiedListener listener) {

		String url = Constants.JSON_GET_URL + "workflows/acknowledge_message.json";
		String[] requestParam = new String[4];

		// The message id fills slot 0 of the request and is also kept with the login id as the
		// transaction's extra data for the response handler.
		String msgId = requestParam[0] = msgConversationDataObj.id;
		requestParam[1] = cmd;
		requestParam[2] = "false";
		requestParam[3] = loginUsrID;

		// The third parameter reports whether the app is in HTTP fallback mode.
		if(Cache.isHTTPFallback) {
			requestParam[2] = "true";
		}

		String reqURI = url;

		String[] fileds =  new String[2];
		fileds[0] = msgId;
		fileds[1] = loginUsrID;

		Transaction transaction = new Transaction(1, "POST", reqURI,Utility.getCookie(),279, requestParam, Utility.getresponseHandler(), listener, fileds,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);

	}

	public static void sendGetArchivedPosV2Request(ICacheModifiedListener listener, int offset) {
		String[] fields = new String[] { Engage.sessionId };
		String url = Constants.JSON_GET_URL+"v2/posts.json?filter_by=archived&offset="+offset;

		int taskType = 779;
		// Offset 0 uses the first-page type and any other offset uses the next-page type. The
		// offset itself is passed as the transaction's extra data.
		if(offset!=0) {
			taskType = 780;
		}
		Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),taskType
				, fields, Cache.responseHandler, listener, offset,1);

		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetArchivedPostListRequest(ICacheModifiedListener listener, int offset) {
		String[] fields = new String[] { Engage.sessionId };
		String url = Constants.JSON_GET_URL+"posts/get_all_posts.json?filter_by=archived&offset="+offset;

		int taskType = 653;
		// Same first-page and next-page split as the v2 archived list, with its own request types.
		if(offset!=0) {
			taskType = 654;
		}
		Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(),taskType
				, fields, Cache.responseHandler, listener, offset,1);

		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetDefaultTaskResponsibleRequest(String conversationId, ICacheModifiedListener listener) {

		String url = Constants.JSON_GET_URL + Constants.GET_TASK_DEFAULT_RESPONSIBLE +conversationId;

		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),748, null, Cache.responseHandler, listener, conversationId,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetDefaultTaskReviewersRequest(String conversationId, ICacheModifiedListener listener) {

		String url = Constants.JSON_GET_URL + Constants.GET_TASK_DEFAULT_REVIEWERS +conversationId;

		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),743, null, Cache.responseHandler, listener, conversationId,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetFeedDetailsRequest(ICacheModifiedListener listener, Context context,String feedId, boolean all_comment) {

		Transaction addRec = new Transaction(1, "GET", Constants.JSON_GET_URL+ "feeds/" + feedId + ".json?all_comments=N", Utility.getCookie(),136, new String[] { feedId }, Cache.responseHandler, listener, all_comment,1);
		TransactionQManager.getInstance().addRoRToQueue(addRec);
	}

	public static void sendGetIdeaCampaignRequest(ICacheModifiedListener listener, int page, int perPage, boolean isFilterApplied, String conversationId) {

		// perPage is never less than 20.
		if(perPage< 20)
		{
			perPage = 20;
		}

		String url = Constants.JSON_GET_URL + "campaigns.json?limit="+perPage;

		// Page numbers start at 1, so page 0 is sent as page 1. Negative pages are sent unchanged.
		if(page==0)
		{
			page=1;
		}

		int reqType = 363;

		// A conversation id switches to the per-conversation request type. A null or empty id
		// keeps the global type.
		if(conversationId != null && !conversationId.isEmpty()){
			url += "&conversation_id="+conversationId;
			reqType =  405;
		}

		url+="&page="+page;
		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),reqType,new String[0], Cache.responseHandler, listener, isFilterApplied,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetIdeaCampaignRequestLite(ICacheModifiedListener listener, int page, int perPage, boolean isFilterApplied, String conversationId) {

		// Same limits as the full campaign request: at least 20 per page, and page 0 becomes 1.
		if(perPage< 20)
		{
			perPage = 20;
		}

		String url = Constants.JSON_GET_URL + "campaigns.json?filter=minimal&limit="+perPage;

		if(page==0)
		{
			page=1;
		}

		int reqType = 406;

		// The minimal listing has its own pair of request types, kept apart from the full campaign
		// request.
		if(conversationId != null && !conversationId.isEmpty()){
			url += "&conversation_id="+conversationId;
			reqType =  407;
		}

		url+="&page="+page;
		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),reqType,new String[0], Cache.responseHandler, listener, isFilterApplied,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetMsgAckMembersRequest(String loginUsrID, String msgId, ICacheModifiedListener listener) {

		String reqUrl;

		reqUrl = Constants.JSON_GET_URL + "workflows/get_acknowledge_report.json?conversation_msg_id="+msgId;

		String[] fields = { msgId, loginUsrID};
		Transaction transaction = new Transaction(1, "GET", reqUrl,Utility.getCookie(),280, new String[] {},Utility.getresponseHandler(), listener, fields,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);

	}

	public static void sendGetVideoStreamingURLRequest(ICacheModifiedListener listener, String fileId, Object verifyVideoStreaming) {

		// This URL is built from the domain and base URL directly, not from the usual JSON base
		// URL.
		String url = "https://" + Engage.domain + "." + Engage.url + "/ce/pulse/files/video_status.json?id=" + fileId + "&include_convertion_status=true";

		Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 403, new String[] {},
				Utility.getresponseHandler(), listener, verifyVideoStreaming,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGetVideoThumbnailUrlRequest(ICacheModifiedListener listener, Context context, EngageMMessage dummyMsg) {
		String url = Constants.JSON_GET_URL + "files/" + dummyMsg.mfile.id + "/video_thumbnail.json";

		String[] fields = new String[1];
		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),270, fields, Utility.getresponseHandler(), listener,dummyMsg,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGreeting(ICacheModifiedListener listener, boolean shareWithTeam, String message, String feedId, String senderId, String email, String deptName, String senderName) {

		String[] postFields = new String[7];

		// "T" shares the greeting with the team, and "C" sends it to followers, matching the label
		// chosen below.
		postFields[0] = shareWithTeam ? "T" : "C";
		postFields[1] = message;
		postFields[2] = feedId;
		postFields[3] = senderId;
		postFields[4] = email;
		postFields[5] = deptName;
		postFields[6] = senderName;

		String url = Constants.JSON_GET_URL + "v2/greetings.json";

		HashMap<String, Object>extraMap = new HashMap<>();
		// The extra data carries the string resource id of the audience label that matches
		// shareWithTeam, for display after the response.
		extraMap.put("tagValue", shareWithTeam ? R.string.share_with_team : R.string.to_all_my_followers);
		extraMap.put("ProjectID", feedId);
		Transaction transaction = new Transaction(1, "POST", url,Utility.getCookie(),514, postFields, Cache.responseHandler, listener,extraMap,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	public static void sendGreetingCategoryListRequest(ICacheModifiedListener listener, boolean isFilterApplied) {

		String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_categories.json";
		Transaction transaction = new Transaction(1, "GET", url,Utility.getCookie(),512,new String[0], Cache.responseHandler, listener,isFilterApplied,1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

    public static void sendGreetingSubCategoryListRequest(final ICacheModifiedListener iCacheModifiedListener, final String greetingCategoryId, boolean isRefresh) {
        String requestURL = Constants.JSON_GET_URL + "v2/greetings/get_greetings_list.json?category_id=" + greetingCategoryId;
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("isRefresh", isRefresh);
        dataMap.put("awardCategoryId", greetingCategoryId);

        final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), 513, new String[0], Cache.responseHandler, iCacheModifiedListener, dataMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendGroupsRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String caregoryName, boolean onResume) {
        // Cache.projectsRequestResponse is set to 1 before the request is sent.
        Cache.projectsRequestResponse = 1;
        String sendElements = Constants.JSON_GET_URL + "teams.json";
        if (onResume) {
            sendElements = Constants.JSON_GET_URL + "teams.json?show_by=group";
        }

        String caregoryID = "0";
        if (caregoryName != null && !caregoryName.isEmpty()) {
            if (caregoryName.equalsIgnoreCase("groups")) {
                caregoryID = Cache.selectedGroupCategoryID;
            } else if (caregoryName.equalsIgnoreCase("depts")) {
                caregoryID = Cache.selectedDepartmentCategoryID;
            } else if (caregoryName.equalsIgnoreCase("projects")) {
                caregoryID = Cache.selectedProjectCategoryID;
            }
            // caregoryID "0" means no category filter. The separator depends on onResume, because
            // only that URL already has ?show_by=group. An unrecognised name leaves "0", so
            // nothing is appended. The equals call assumes the selected ID from Cache is not null.
            sendElements += !caregoryID.equals("0") ? (onResume ? "&category_id=" : "?category_id=") + caregoryID : "";
        }
        String[] jsonParmNames = {Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        // onResume switches both the request type (518 vs 24) and the extra data, which is the
        // category id and name, or null.
        Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), onResume ? 518 : 24, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, onResume ? new String[]{caregoryID, caregoryName} : null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendGroupsRequestCache(ICacheModifiedListener iCacheModifiedListener, Context context) {
        Cache.projectsRequestResponse = 1;
        String sendElements = Constants.JSON_GET_URL + "teams.json";

        Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), 24, new String[]{Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"}, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHashTagsRequest(ICacheModifiedListener iCacheModifiedListener, String tagID, int offset) {

        // The tag being requested is stored in Cache.lastReqForHashTag.
        Cache.lastReqForHashTag = tagID;
        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "hash_tags/feeds.json";

        // A null or empty tagID asks for all hash tag feeds; "ALL_SUPER_TAG" switches to the
        // super-tag filter type=S.
        if (tagID != null && !tagID.isEmpty()) {

            if (tagID.equalsIgnoreCase("ALL_SUPER_TAG")) {
                url += "?type=S";
            } else {
                url += "?tag_id=" + tagID;
            }
        }

        //To Append Limit and Offset
        if (url.contains("?")) {
            url = url.concat("&");
        } else {
            url = url.concat("?");
        }

        int requestType;

        // Offset 0 is the first page and uses type 609; any later page uses 610 and sends the
        // offset, e.g. offset=40 gives limit=20&offset=40.
        if (offset != 0) {
            url = url.concat("limit=20&offset=" + offset);
            requestType = 610;
        } else {
            url = url.concat("limit=20");
            requestType = 609;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHashtagRequest(ICacheModifiedListener iCacheModifiedListener, boolean isNewHashTag, int offset, String searchBy) {

        String urlString = Constants.JSON_GET_URL + "hash_tags.json?limit=100";
        // searchBy must not be null, because isEmpty is called on it. An empty value sends no
        // filter, and the value is appended unencoded.
        urlString = searchBy.isEmpty() ? urlString : urlString + "&search_by=" + searchBy;
        String[] jsonParmNames = {searchBy};

        final Transaction transaction = new Transaction(1, "GET", urlString, Utility.getCookie(), 85, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, isNewHashTag, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHideFeedReedRequest(Feed feed, ICacheModifiedListener iCacheModifiedListener) {
        String requestUrl = Constants.JSON_GET_URL + "feeds/hide_entity?entity=feed&entityVal=" + feed.feedId;
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 88, new String[0], Cache.responseHandler, iCacheModifiedListener, feed.feedId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendIdeaCampaignRequest(String userName, String ideaCampaignName, String startDate, String endDate, ICacheModifiedListener iCacheModifiedListener) {
        // A null end date is turned into "", so the parameter array never holds null there.
        if (endDate == null || endDate.isEmpty()) {
            endDate = "";
        }
        String[] jsonParmValues = {ideaCampaignName, startDate, endDate, userName};

        // The same array is passed as the request parameters and as the extra data.
        final Transaction transaction = new Transaction(1, "POST", Constants.JSON_GET_URL + "campaigns.json", Utility.getCookie(), 536, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, jsonParmValues, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendIdeaLikeMembersRequest(ICacheModifiedListener iCacheModifiedListener, String attachmentID, int requestType, Object object) {

        // Both like lists are cleared before the fetch.
        Cache.likeList.clear();
        Cache.allLikeList.clear();

        String requestURL = Constants.JSON_GET_URL + "ideas/get_idea_votes.json?id=" + attachmentID;

        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), requestType, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, object);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendIdeaLikeRequest(String ideaID, ICacheModifiedListener iCacheModifiedListener, boolean isLikeIdea) {

        String requestUrl = Constants.JSON_GET_URL + "ideas/" + ideaID;
        int requestID;
        // Upvote and downvote use different endpoints and request types (360/361). extraInfo keeps
        // the idea id.
        if (isLikeIdea) {
            requestUrl += "/upvote_idea.json";
            requestID = 360;
        } else {
            requestUrl += "/downvote_idea.json";
            requestID = 361;
        }
        String[] jsonParmValues = {};

        final Transaction transaction = new Transaction(1, "PUT", requestUrl, Utility.getCookie(), requestID, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, null, 1);
        transaction.extraInfo = ideaID;
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendIdeaRequest(String userName, String categoryID, String myMsg, String subject, String tempFeedID, ICacheModifiedListener iCacheModifiedListener, String ideaCampChannelId, String projectId, String ptagIds, String ftagIds) {

        String url = Constants.JSON_GET_URL + Constants.JSON_POST_IDEA_URL;

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 60, new String[1], Cache.responseHandler, iCacheModifiedListener, null, 1);
        String[] jsonParmValues;

        // The transaction id is sent as the first parameter, so the array is filled in after creation
        if (ideaCampChannelId != null && !ideaCampChannelId.isEmpty()) {
            if (projectId != null && !projectId.isEmpty()) {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, ideaCampChannelId, projectId, ptagIds, ftagIds};
            } else {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, ideaCampChannelId, "", ptagIds, ftagIds};
            }
        } else {
            if (projectId != null && !projectId.isEmpty()) {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, "", projectId, ptagIds, ftagIds};
            } else {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, "", "", ptagIds, ftagIds};
            }
        }
        // This overwrites the new String[1] placeholder that was passed to the constructor.
        transaction.requestParam = jsonParmValues;

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("myMsg", myMsg);
        dataMap.put("tempFeedId", tempFeedID);
        dataMap.put("ideaCampId", ideaCampChannelId);
        dataMap.put("projectid", projectId);
        transaction.extraInfo = dataMap;

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendImportantChatsRequest(ICacheModifiedListener iCacheModifiedListener, String convId, Context context, IHttpTransactionListener iHttpTransactionListener) {

        String sendElements = Constants.JSON_GET_URL + "conversations/" + convId + "/message/get_important_messages.json";

        String[] jsonParmNames = new String[]{Engage.sessionId, convId};
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("convId", convId);
        dataMap.put("serverVersion", Utility.isServerVersion15_5(context));

        final Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), 445, jsonParmNames, iHttpTransactionListener, iCacheModifiedListener, dataMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendInviteColleagueRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String enterEmail, String enterNumber, IHttpTransactionListener iHttpTransactionListener) {
        String url = Constants.JSON_GET_URL + "users.json";
        String[] jsonParmNames = {enterEmail, enterNumber};
        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 134, jsonParmNames, iHttpTransactionListener, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast1yrGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=1year";
        int requestType;

        // Same paging rule as the other greeting requests: offset 0 uses the first-page type
        // (502), and any other offset uses 503 and appends the offset. The 3-month (506/507) and
        // 6-month (504/505) variants follow the same pattern.
        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 503;
        } else {
            url = url.concat("&limit=20");
            requestType = 502;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast3MonthsGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=3month";
        int requestType;

        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 507;
        } else {
            url = url.concat("&limit=20");
            requestType = 506;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast6MonthsGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=6month";
        int requestType;

        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 505;
        } else {
            url = url.concat("&limit=20");
            requestType = 504;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    // Like a comment
    public static void sendLikeCommentRequest(Comment comment, ICacheModifiedListener iCacheModifiedListener) {

        String requestUrl = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + Constants.JSON_LIKE_URL;

        String[] jsonParmNames = {};
        // The like is applied to the comment locally right after enqueuing, incrementing likeCount
        // by one. The same Comment object is then attached as extraInfo.
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 123, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

        comment.iLiked = true;
        comment.likeCount = comment.likeCount + 1;

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("comment", comment);
        dataMap.put("type", "Like");
        transaction.extraInfo = dataMap;


    }

    // Like or react to a feed
    public static void sendLikeFeedRequest(Feed feed, ICacheModifiedListener iCacheModifiedListener, String reactionName) {
        String requestUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feed.feedId + Constants.JSON_LIKE_URL;
        // "ALL" means no type parameter; any other name is appended unencoded as ?type=<name>.
        // reactionName must not be null, because equals is called on it.
        requestUrl = !reactionName.equals("ALL") ? requestUrl + "?type=" + reactionName : requestUrl;

        Cache.getInstance();
        final PostPageBaseModel model = Cache.getPostFromFeedID(feed.feedId);
        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 6, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);

        // When default reactions are configured, counts are kept per reaction name in
        // reactionModelHashmap; otherwise the fixed per-reaction fields are used. Only one of the
        // two stores is updated for any call.
        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
            LinkedHashMap<String, ReactionsModel> reactionModelLinkedHashMap = feed.reactionModelHashmap;
            // The counter is raised before the server answers. For example, a "Haha" entry with
            // count 4 becomes 5 with reacted set to true, and an absent name is added with count
            // 1.
            if (reactionModelLinkedHashMap.containsKey(reactionName)) {
                ReactionsModel model1 = reactionModelLinkedHashMap.get(reactionName);
                reactionModelLinkedHashMap.get(reactionName).setCount(model1.getCount() + 1);
                reactionModelLinkedHashMap.get(reactionName).setReacted(true);
            } else {
                reactionModelLinkedHashMap.put(reactionName, new ReactionsModel(reactionName, reactionName, 1, true));
            }

            // The post model from Cache is optional; it is updated in step with the feed only when
            // it exists.
            if (model != null) {
                LinkedHashMap<String, ReactionsModel> reactionModelLinkedHashMap1 = model.reactionModelHashmap;
                if (reactionModelLinkedHashMap1.containsKey(reactionName)) {
                    ReactionsModel model1 = reactionModelLinkedHashMap1.get(reactionName);
                    reactionModelLinkedHashMap1.get(reactionName).setCount(model1.getCount() + 1);
                    reactionModelLinkedHashMap1.get(reactionName).setReacted(true);
                } else {
                    reactionModelLinkedHashMap1.put(reactionName, new ReactionsModel(reactionName, reactionName, 1, true));
                }
            }
        } else {
            if (reactionName.equals("Like")) {
                feed.isLiked = true;
                feed.likeCount++;
                if (model != null) {
                    model.isLiked = true;
                    model.likeCount++;
                }
            } else if (reactionName.equals("SuperLike")) {
                feed.isSuperliked = true;
                feed.superlikeCount++;
                if (model != null) {
                    model.isSuperliked = true;
                    model.superlikeCount++;
                }
            } else if (reactionName.equals("Haha")) {
                feed.isHaha = true;
                feed.hahaCount++;
                if (model != null) {
                    model.isHaha = true;
                    model.hahaCount++;
                }
            } else if (reactionName.equals("Yay")) {
                feed.isYay = true;
                feed.yayCount++;
                if (model != null) {
                    model.isYay = true;
                    model.yayCount++;
                }
            } else if (reactionName.equals("Wow")) {
                feed.isWow = true;
                feed.wowCount++;
                if (model != null) {
                    model.isWow = true;
                    model.wowCount++;
                }
            } else if (reactionName.equals("Sad")) {
                feed.isSad = true;
                feed.sadCount++;
                if (model != null) {
                    model.isSad = true;
                    model.sadCount++;
                }
            } else if (reactionName.equals("ALL")) {
                feed.isLiked = true;
                feed.likeCount++;
                if (model != null) {
                    model.isLiked = true;
                    model.likeCount++;
                }
            }
        }


        // extraInfo carries the feed and reaction name with the transaction, so they travel with
        // the request after the counts above have been raised.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("feed", feed);
        dataMap.put("type", reactionName);
        transaction.extraInfo = dataMap;

        // The transaction is enqueued only after the local counts and extraInfo are set.
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Like a file
    public static void sendLikeFileRequest(MFile file, ICacheModifiedListener iCacheModifiedListener) {

        String requestURL = Constants.JSON_GET_URL + "likes.json";
        String[] jsonParmValues = {file.id, "Attachment"};

        // The file object is passed as the extra data, and its like state is raised by one before
        // queuing.
        final Transaction transaction = new Transaction(1, "POST", requestURL, Utility.getCookie(), 347, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, file, 1);

        file.isLiked = true;
        file.likeCount = file.likeCount + 1;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Like a library item
    public static void sendLikeLibRequest(LibraryItemModel item, ICacheModifiedListener iCacheModifiedListener) {

        String requestURL = Constants.JSON_GET_URL + "likes.json";
        String[] jsonParmValues = {item.getAttachmentID(), "Attachment"};

        // Unlike sendLikeFileRequest, this does not change the item's like state locally.
        final Transaction transaction = new Transaction(1, "POST", requestURL, Utility.getCookie(), 347, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, item, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Fetch the members who liked or reacted to a comment or a feed
    public static void sendLikeMembersRequest(ICacheModifiedListener iCacheModifiedListener, String feedID, String commentID, int requestID, Object object, String typeOfReaction) {

        String requestURL = "";
        // Only the list for this reaction type in allLikeList is cleared, and only if one exists;
        // the others are kept.
        Cache.likeList.clear();

        String reactionType = ListMemberReactionFragmentNew.getReactionTypeRequest(typeOfReaction);
        if (Cache.allLikeList.get(reactionType) != null) {
            Cache.allLikeList.get(reactionType).clear();
        }

        // commentID takes precedence over feedID. typeOfReaction must not be null, since isEmpty
        // is called on it.
        if (commentID != null) {
            if (typeOfReaction.isEmpty()) {
                requestURL = Constants.JSON_GET_URL + "comments/" + commentID + "/likes.json";
            } else {
                requestURL = Constants.JSON_GET_URL + "comments/" + commentID + "/likes.json?type=" + typeOfReaction;
            }
        } else if (feedID != null) {
            if (typeOfReaction.isEmpty()) {
                requestURL = Constants.JSON_GET_URL + "feeds/" + feedID + "/likes.json";
            } else {
                requestURL = Constants.JSON_GET_URL + "feeds/" + feedID + "/likes.json?type=" + typeOfReaction;
            }
        }

        // When both ids are null the URL stays empty, and no request is sent.
        if (requestURL.trim().length() != 0) {
            final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), requestID, new String[]{}, Cache.responseHandler, iCacheModifiedListener, object);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }

    }

    // Like or react to a wiki post
    public static void sendLikeWikiRequest(PostPageBaseModel mModel, ICacheModifiedListener iCacheModifiedListener, String reactionName) {

        String sendUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS + mModel.assocFeedID + Constants.JSON_LIKE_URL;
        sendUrl = !reactionName.equals("ALL") ? sendUrl + "?type=" + reactionName : sendUrl;

        // This may return null when the feed isn't cached; every use below checks for null.
        Feed feed = FeedsCache.getInstance().getFeed(mModel.assocFeedID);

        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "POST", sendUrl, Utility.getCookie(), 6, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);


        // Mirrors sendLikeFeedRequest, but in the reaction-map branch only the post model's map
        // changes; the cached feed is touched only in the fixed-field branch.
        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
            LinkedHashMap<String, ReactionsModel> reactionModelHashmap = mModel.reactionModelHashmap;
            if (reactionModelHashmap.containsKey(reactionName)) {
                ReactionsModel rModel = reactionModelHashmap.get(reactionName);
                reactionModelHashmap.get(reactionName).setCount(rModel.getCount() + 1);
                reactionModelHashmap.get(reactionName).setReacted(true);
            } else {
                ReactionsModel rModel = new ReactionsModel(reactionName, reactionName, 1, true);
                reactionModelHashmap.put(reactionName, rModel);
            }
        } else {
            if (reactionName.equals("Like")) {
                mModel.isLiked = true;
                mModel.likeCount++;
                if (feed != null) {
                    feed.isLiked = true;
                    feed.likeCount++;
                }
            } else if (reactionName.equals("SuperLike")) {
                mModel.isSuperliked = true;
                mModel.superlikeCount++;
                if (feed != null) {
                    feed.isSuperliked = true;
                    feed.superlikeCount++;
                }
            } else if (reactionName.equals("Haha")) {
                mModel.isHaha = true;
                mModel.hahaCount++;
                if (feed != null) {
                    feed.isHaha = true;
                    feed.hahaCount++;
                }
            } else if (reactionName.equals("Yay")) {
                mModel.isYay = true;
                mModel.yayCount++;
                if (feed != null) {
                    feed.isYay = true;
                    feed.yayCount++;
                }
            } else if (reactionName.equals("Wow")) {
                mModel.isWow = true;
                mModel.wowCount++;
                if (feed != null) {
                    feed.isWow = true;
                    feed.wowCount++;
                }
            } else if (reactionName.equals("Sad")) {
                mModel.isSad = true;
                mModel.sadCount++;
                if (feed != null) {
                    feed.isSad = true;
                    feed.sadCount++;
                }
            } else if (reactionName.equals("ALL")) {
                mModel.isLiked = true;
                mModel.likeCount++;
                if (feed != null) {
                    feed.isLiked = true;
                    feed.likeCount++;
                }
            }
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("post", mModel);
        dataMap.put("type", reactionName);
        transaction.extraInfo = dataMap;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLogAccessReq(@Nullable String module, @Nullable String status) {
        final String requestURL = Constants.JSON_GET_URL + "access.json";
        final String[] reqParams = new String[]{module, status};
        // The listener comes from the current base activity reference, which is cast to
        // ICacheModifiedListener; that activity must implement it. module and status may be null,
        // and module is also the extra data.
        final ICacheModifiedListener listener = (ICacheModifiedListener) BaseActivity.getBaseInstance().get();

        final Transaction transaction = new Transaction(1, "PUT", requestURL, Utility.getCookie(), 740, reqParams, Cache.responseHandler, listener, module, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    // Queues the login POST. The parameter array is positional, so its order must stay as the
    // response side and server expect it.
    public static void sendLoginRequest(ICacheModifiedListener cacheListener, Context p_context, String p_username, String p_password)
    {
        // Set before anything is queued so other code can see a login is in flight even while the
        // executor is still starting.
        Cache.isLoginReqSend 						= true;
        // The executor is started here because login can be the first request of a session, before
        // any other call would have started it.
        TransactionQManager.getInstance().startThreadExecutor();

        String urlToProcess							= "https://"+Engage.domain+"."+Engage.url+"/api/login.json";
        String appVersion                           = Utility.getAppVersion(p_context);
        String specialVersion                       = "MangoMobile";
        String encodedPassword                      = null;
        // The password is Base64 with NO_WRAP so the encoded value has no line breaks; the default
        // charset is used by getBytes. A null password throws here before anything is queued.
        encodedPassword                             = Base64.encodeToString(p_password.getBytes(), Base64.NO_WRAP);

        SharedPreferences sharedPreferences	= SettingPreferencesUtility.INSTANCE.get(p_context);

        // The push flag falls back to whether the SDK is below API 33 when the preference was
        // never saved, and is sent as the text "true" or "false". The last entry reads like "14
        // (Maker : Model)".
        String[] arrayParam						    = {specialVersion, p_username, appVersion, encodedPassword.trim(), Utility.getDeviceId(p_context), Utility.getDeviceToken(p_context), "android", Utility.getAppID(), sharedPreferences.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33()) + "","Android", Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " : " + Build.MODEL + ")"};
        Transaction transactionObj      		    = new Transaction(1, "POST", urlToProcess, Utility.getCookie(), 1, arrayParam, Cache.responseHandler, cacheListener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transactionObj);
    }


    public static void sendLogoutRequest(ICacheModifiedListener cacheListener, Context p_context)
    {
        // Logout sends the device id and token so the server can tie the logout to this device.
        String URI 									= Constants.JSON_GET_URL + "logout.json";
        String lineArray[]							= {"MangoMobile", Utility.getDeviceId(p_context), Utility.getDeviceToken(p_context), "android", Utility.getAppID()};

        Transaction transObj	    					= new Transaction(1, "POST", URI, Utility.getCookie(), 10, lineArray, Cache.responseHandler, cacheListener, 1);
        TransactionQManager.getInstance().addRoRToQueue(transObj);
    }


    // Both passwords are Base64 encoded with NO_WRAP; the plain new password is passed as the
    // Transaction extra so the response side can use it after a success.
    public static void sendMAChangePasswordRequest(ICacheModifiedListener cacheListener, Context p_context, String p_currentPass, String p_newPass)
    {
        String URI = Constants.JSON_GET_URL + "users/change_password.json";

        //New Password Encoded
        String Ms_new_password = Base64.encodeToString(p_newPass.getBytes(),
                Base64.NO_WRAP);
        //Old Password Encoded
        String Ms_old_password = Base64.encodeToString(p_currentPass.getBytes(),
                Base64.NO_WRAP);

        String lineArray[] = null;
        int appType = EngageApp.getAppType();
        // App type 6 sends "OfficeChat" as the first value; every other type sends "MangoMobile".
        // The array order old, new must be kept.
        if (appType == 6) //OfficeChat App
        {
            lineArray = new String[]
            {
                    "OfficeChat",
                    Ms_old_password,
                    Ms_new_password,
            };
        }
        else// Engage App
        {
            lineArray = new String[]
            {
                    "MangoMobile",
                    Ms_old_password,
                    Ms_new_password,
            };
        }

        Transaction transObj = new Transaction(1, "PUT", URI,
                Utility.getCookie(), 288, lineArray,
                Utility.getresponseHandler(), cacheListener, p_newPass, 1);
        TransactionQManager.getInstance().addRoRToQueue(transObj);
    }


    // Does nothing when the network is down, so the listener gets no callback in that case.
    public static void sendMADomainAvailableRequest(ICacheModifiedListener cacheListener, Context p_context, String string, boolean isEmailVerificationEnabled)
    {
        if(Utility.isNetworkAvailable(p_context))
        {
            // The domain URL setting defaults to 2 when it was never stored.
            int domainUrlSettingValue = SettingPreferencesUtility.INSTANCE.get(p_context).getInt(Constants.DOMAIN_URL_PREF, 2);
            String url;
            // Both branches build the same URL, so isEmailVerificationEnabled does not change the
            // request.
            if(isEmailVerificationEnabled)
                url						    	= "https://"+ Utility.getSignUpUrl(domainUrlSettingValue) +"/api/v2/find_your_domain.json";
            else
                url						    	= "https://"+ Utility.getSignUpUrl(domainUrlSettingValue) +"/api/v2/find_your_domain.json";
            String[] arrayParam	 					= {string};
            // No cookie is sent, since this lookup runs before a session exists.
            Transaction trans_obj = new Transaction(1
                    , "POST", url, null, 442,
                    arrayParam,Cache.responseHandler, cacheListener, arrayParam, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    // A null, empty or blank domain skips the request silently. The URL is built from the
    // untrimmed domain.
    public static void sendMAForgotPasswordRequest(ICacheModifiedListener cacheListener, Context p_context, String string, String domain)
    {
        if(domain != null && domain.trim().length() > 0)
        {
            String url					    	= "https://" +domain + "/api/forgot_password.json";
            String[] arrayParam	 				= {string};
            Transaction trans_obj 				= new Transaction(1,
                    "POST",
                    url,
                    null,
                    252,
                    arrayParam,
                    Cache.responseHandler,
                    cacheListener,
                    string,
                    1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    public static void sendMarkChatsAsUnreadRequest(ICacheModifiedListener cacheListener, String id)
    {
        // Skipped until a complete URL is known, so nothing is queued before login has set it.
        if(Engage.completeUrl !=null)
        {
            String param									= Constants.JSON_GET_URL + "httpsMessaging";
            String[] arrayParam	 							= {Engage.felixId, id};
            Transaction trans_obj 							= new Transaction(1
                    , "POST", param, Utility.getCookie(), 535,
                    arrayParam, Cache.responseHandler, cacheListener, id, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    public static void sendMarkEverythingAsReadRequest(ICacheModifiedListener cacheListener, Context p_context)
    {
        // Skipped with no callback when the network is down.
        if(Utility.isNetworkAvailable(p_context))
        {
            String param					= Constants.JSON_GET_URL + "feeds/mark_all_unread_as_read.json";

            Transaction transObj = new Transaction(1, "PUT",
                    param, Utility.getCookie(), 380, null, Cache.responseHandler,
                    cacheListener, null, 1);
            
            TransactionQManager.getInstance().addRoRToQueue(transObj);
        }
    }


    public static void sendMarkFeedAsReadRequest(ICacheModifiedListener cacheListener, Context p_context, String p_string, Hashtable hashtable) 
    {
        String[] arrayParam	 						= {Engage.sessionId, p_string};
        // The feed id is added to the URL and also sent as a parameter; the hashtable rides along
        // as the extra for the response side.
        String uri									= Constants.JSON_GET_URL + Constants.JSON_UNREAD_FEEDS_URL + p_string;
        Transaction trans_obj 						= new Transaction(1, "GET",
                uri, Utility.getCookie(), 63, arrayParam, Cache.responseHandler, cacheListener,
                hashtable, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    public static void sendMarkFeedAsUnreadRequest(ICacheModifiedListener cacheListener, Context p_context, String p_string, Hashtable hashtable) 
    {
        String[] arrayParam 							= {Engage.sessionId, p_string};

        // The id is taken out of the local unread list before the request is sent, so the cache
        // changes even if the request later fails.
        FeedsCache.unreadFeedsList.remove(p_string);
        String uri										= Constants.JSON_GET_URL + Constants.JSON_MARK_AS_UNREAD_FEEDS_URL + p_string;
        Transaction trans_obj 							= new Transaction(1, "PUT", uri, Utility.getCookie(),
                84, arrayParam, Cache.responseHandler, cacheListener, p_string, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    // Marks the given ids as read, or every notification when isMarkAll is set; in that case the
    // ids are not in the URL but are still passed as the extra.
    public static void sendMarkNotificationAsReadRequest(ICacheModifiedListener cacheListener, String p_string, boolean isMarkAll)
    {
        String strparam									= Constants.JSON_GET_URL + "users/notifications/mark_as_read.json?ids=" + p_string;
        int transType									= 414;
        if(isMarkAll)
        {
            strparam									= Constants.JSON_GET_URL + "users/notifications/mark_all_as_read.json";
            transType									= 415;
        }
        // Set before queueing so other code can see a notification update is pending.
        Cache.isNotificationReqSend 				= true;

        Transaction trans_obj			 			= new Transaction(1, "PUT", strparam, Utility.getCookie(),
                transType, null, Cache.responseHandler, cacheListener, p_string, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    // Offset 0 loads the first page; any other offset adds offset and updated_from=sinceId to
    // fetch the next page. For example, offset 20 with sinceId "x" appends
    // "&offset=20&updated_from=x".
    public static void sendMentionedFeedRequest(ICacheModifiedListener cacheListener, int offset, int flag, Context p_context, String sinceId)
    {
        //sinceId- used for next page
        if(Engage.completeUrl != null)
        {
            String strUrl			 						= Constants.JSON_GET_URL+ "feeds/mentions.json?all_comments=N";
            String[] arrayParam	 							= {Engage.sessionId, String.valueOf(offset), "20", "2", "", "Y"};

            // The team filter is added only when teams are selected and the feature is on; ids are
            // joined with commas, for example "a,b".
            if(!Cache.selectedFilterTeam.isEmpty() && Engage.isFeedTeamFilterEnable)
            {
                strUrl += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
            }

            if(offset != 0)
                strUrl								+="&offset="+offset+"&updated_from="+sinceId;

            Transaction new_trans_obj				= new Transaction(1, "GET", strUrl, Utility.getCookie(), flag,
                                                        arrayParam, Cache.responseHandler, cacheListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(new_trans_obj);
        }
    }


    // Unread mentions; the array offset is always "0" whatever the offset argument, which only
    // affects the URL.
    public static void sendMentionsUnreadFeedRequest(ICacheModifiedListener cacheListener, Context p_context, int offset, int reqType, String sinceId)
    {
        //sinceId- used for next page
        String strUrl			 							= Constants.JSON_GET_URL + "feeds/mentions.json?all_comments=N" + "&filter=unread";
        String[] arrayParam	 								= {Engage.sessionId, "0", "20", "2", "", "", "", "", Engage.domain,
                "", "", "N", "", "", ""};

        if(!Cache.selectedFilterTeam.isEmpty() && Engage.isFeedTeamFilterEnable)
        {
            strUrl += "&conversation_ids=" + TextUtils.join(",", Cache.selectedFilterTeam.toArray());
        }

        if(offset!=0)
            strUrl							+="&offset="+offset+"&updated_from="+sinceId;

        Transaction new_trans_obj			= new Transaction(1, "GET", strUrl, Utility.getCookie(), reqType,
                                                arrayParam, Cache.responseHandler, cacheListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(new_trans_obj);
    }


    public static void sendMoodFeedBackOption(ICacheModifiedListener cacheListener,String id, int state, int stateSentiment, String comment)
    {
        String[] arrayParam	 								= {String.valueOf(state), String.valueOf(stateSentiment), comment};
        String strUrl			 							= Constants.JSON_GET_URL + "v2/tracker/automations/"+ id + "/submit_feedback_alert";
        int reqType											= 734;

        Transaction new_trans_obj							= new Transaction(1, "POST", strUrl, Utility.getCookie(), reqType,
                                                                arrayParam, Cache.responseHandler, cacheListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(new_trans_obj);
    }


    // The ids and source folder are kept in extraInfo so the response side can update both folders
    // after the move.
    public static void sendMoveFileRequest(ICacheModifiedListener cacheListener, ArrayList<String> ids, String toFolderId, String oldFolderId)
    {
        String param														= Constants.JSON_GET_URL + "files/move.json";
        String[] arrayParam	 												= {Utility.encodeData(ids), toFolderId};
        Transaction trans_obj												= new Transaction(1, "PUT", param, Utility.getCookie(), 369,
                                                                                    arrayParam, Cache.responseHandler, cacheListener, null, 1);
        HashMap extraInfo									= new HashMap<>();
        extraInfo.put("ids", ids);
        extraInfo.put("fromId", oldFolderId);
        trans_obj.extraInfo 												= extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    // Same as moving files, but for folders and with its own request type.
    public static void sendMoveFolderRequest(ICacheModifiedListener cacheListener, ArrayList<String> ids, String toFolderId, String oldFolderId)
    {
        String param														= Constants.JSON_GET_URL + "folders/move.json";
        String[] arrayParam	 												= {Utility.encodeData(ids), toFolderId};
        Transaction trans_obj												= new Transaction(1, "PUT", param, Utility.getCookie(), 373,
                                                                                                                arrayParam, Cache.responseHandler, cacheListener, null, 1);
        HashMap extraInfo									= new HashMap<>();
        extraInfo.put("ids", ids);
        extraInfo.put("fromId", oldFolderId);
        trans_obj.extraInfo													= extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    public static void sendMoveWiki(ICacheModifiedListener cacheListener, String pageId, String projectId, String newPageName, Context context)
    {
        if(Utility.isNetworkAvailable(context))
        {
            String[] arrayParam			= {pageId,projectId,newPageName} ;
            String strUrl			 					= Constants.JSON_GET_URL + "v2/wikis/move_wiki_page.json";
            Transaction trans_obj						= new Transaction(1, "PUT", strUrl, Utility.getCookie(),
                    392, arrayParam, Cache.responseHandler, cacheListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    // Offset 0 uses request type 775 for the first page; any other offset uses 776 so the response
    // side appends. Offset is always in the URL, even when it is 0.
    public static void sendMustReadPostV2Request(ICacheModifiedListener cacheListener, int offset)
    {
        String arrTemp[]							= {Engage.sessionId};
        String strUrl;
        int flag;

        strUrl										= Constants.JSON_GET_URL + "v2/posts.json?filter_by=must_read"
                                                        +"&offset="+offset;

        if(offset!=0)
            flag								= 776;
        else
            flag								= 775;
        Transaction new_trans_obj				= new Transaction(1, "GET", strUrl, Utility.getCookie(), flag,
                                                    arrTemp, Cache.responseHandler, cacheListener, Integer.valueOf(offset), 1);
        TransactionQManager.getInstance().addRoRToQueue(new_trans_obj);
    }


    // Same paging rule as the v2 call, with request types 493 and 494 on the older endpoint.
    public static void sendMustReadRequest(ICacheModifiedListener cacheListener, int offset)
    {
        String arrTemp[]							= {Engage.sessionId};
        String strUrl;
        int flag;

        strUrl										= Constants.JSON_GET_URL + "posts/get_all_posts.json?filter_by=must_read"
                                                        + "&offset="+offset;

        // if offset is 0 then flag denotes that Call is for the first page.
        if(offset != 0)
            flag								= 494;
        else
            flag								= 493;
        Transaction new_trans_obj				= new Transaction(1, "GET", strUrl, Utility.getCookie(), flag,
                                                    arrTemp, Cache.responseHandler, cacheListener, Integer.valueOf(offset), 1);
        TransactionQManager.getInstance().addRoRToQueue(new_trans_obj);
    }


    // Does nothing when the base URL is not set yet. The caller supplies its own response handler.
    public static void sendMuteConversationRequest(String p_Cid, String requestType, String reason,
                                                   String sync, ICacheModifiedListener cacheListener,
                                                   IHttpTransactionListener handler)
    {
        if (Constants.JSON_GET_URL != null)
        {
            String uri = Constants.JSON_GET_URL + "conversations/" + p_Cid + "/mute.json";
            String[] arrayParam	 							= {requestType, reason, sync};
            Transaction trans_obj 							= new Transaction(1
                    , "POST", uri, Utility.getCookie(), 286,
                    arrayParam, handler, cacheListener, p_Cid, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    // The request asks for the opposite of the current mute state, and the local flag is flipped
    // right after queueing, before any reply arrives. A feed that is not a DirectMessage throws
    // ClassCastException here.
    public static void sendMuteUnMuteDirectMessageRequest(ICacheModifiedListener cacheListener, Feed  p_feed, Context p_context)
    {
        if(Utility.isNetworkAvailable(p_context))
        {
            DirectMessage dmFeed			 				= (DirectMessage)p_feed;
            String uri										= Constants.JSON_GET_URL + "feeds/direct_messages/mute_my_msg.json"+"?feed_id="+dmFeed.id;
            String msg 										= !dmFeed.isMute ? "&mute_me=Mute" : "&mute_me=Unmute";

            uri 											=uri + msg;

            Transaction trans_obj = new Transaction(1, "PUT", uri,
                    Utility.getCookie(), 466, new String[0], Cache.responseHandler, cacheListener,
                    p_feed, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
            dmFeed.isMute 									= !dmFeed.isMute;
        }
    }


    public static void sendMyFollowersRequest(ICacheModifiedListener cacheListener, int limit, int offset, boolean flagForSearch)
    {
        Transaction transObject;
        int reqType								= 110;
        StringBuilder sb					= new StringBuilder();

        // Search uses request type 356 instead of 110 so its results are handled apart from the
        // normal list.
        if(flagForSearch)
            reqType							= 356;

        String params =sb.append(Constants.JSON_GET_URL)
                .append("users/followers.json?")
                .append("limit=")
                .append(limit)
                .append("&offset=")
                .append(offset)
                .toString();

        String param[] 							= {String.valueOf(offset)};

        transObject 							= new Transaction(1, "GET",
                params, Utility.getCookie(), reqType, param, Cache.responseHandler, cacheListener, null);
        // Paging parameters are added to the transaction after it is built and before it is
        // queued.
        appendPaginationParams(transObject);

        // Marks the followers request as sent before queueing.
        Cache.myFollowerPplReqSend 				= 1;
        TransactionQManager.getInstance().addRoRToQueue(transObject);
    }


    // The offset is used as the page number with 50 items per page; for example, offset 2 requests
    // page=2.
    public static void sendNewDocsDetails(ICacheModifiedListener cacheListener, String folderId, Context context, int offset)
    {
        if(Utility.isNetworkAvailable(context))
        {
            String strUrl	= new StringBuilder()
                    .append(Constants.JSON_GET_URL)
                    .append("v2/folders/")
                    .append(folderId)
                    .append(".json?limit=50&page=")
                    .append(offset)
                    .toString();

            String[] arrayParam	 						= {String.valueOf(offset)};
            Transaction trans_obj						= new Transaction(1, "GET", strUrl,
                    Utility.getCookie(), 382,
                    arrayParam, Cache.responseHandler, cacheListener, folderId, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }

    // The flag chooses the endpoint and method: 538 creates, 542 renames, 543 duplicates and 544
    // deletes. Any other flag leaves the URL and method empty but still queues the transaction.
    public static void sendNoteCURD(@NotNull String params, ICacheModifiedListener cacheListener, String conversationId, int flag)
    {
        String url = "";
        String requestType = "POST";
        switch (flag)
        {
            case 538:
                url = Constants.JSON_GET_URL + "v2/notes.json";
                break;

            case 544:
                url = Constants.JSON_GET_URL + "v2/notes/" + conversationId +".json";
                requestType = "DELETE";
                break;

            case 543:
                url = Constants.JSON_GET_URL + "v2/notes/" + conversationId + "/duplicate.json";
                requestType = "POST";
                break;

            case 542:
                url = Constants.JSON_GET_URL + "v2/notes/" + conversationId + "/rename.json";
                requestType = "PUT";
                break;

            default:
                requestType = "";
                break;
        }

        String[] arrayParam	 	 = {params};
        Transaction trans_obj	 = new Transaction(1, requestType, url, Utility.getCookie(), flag,
                arrayParam, Cache.responseHandler, cacheListener, conversationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }

    public static void sendNoteLinkSharing(ICacheModifiedListener cacheListener, boolean isChecked, @NotNull String conversationId, boolean isPublicLink)
    {
        String url  = Constants.JSON_GET_URL + "v2/notes/" + conversationId + "/on_off_link_sharing.json";
        // Sharing is sent as "ON" or "OFF", and the public link setting as "true" or "false".
        String[] arrayParam = {isChecked ? "ON":"OFF", isPublicLink+""};
        Transaction trans_obj = new Transaction(1, "PUT", url, Utility.getCookie(), 547,
                arrayParam, Cache.responseHandler, cacheListener, conversationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    public static void sendNotificationsFeedRequest(ICacheModifiedListener cacheListener,
                                                    Context p_context, int offset, String sinceId)
    {
        StringBuilder sbParams;
        String params;
        sbParams=new StringBuilder();
        params=sbParams.append(Constants.JSON_GET_URL)
                .append("feeds.json")
                .append("?all_comments=N")
                .toString();
        String[] arrayParam							=  new String[0];
        // Paging values are added only for later pages; offset 0 asks for the newest feeds.
        if(offset!=0)
        {
            params+="&offset="+offset+"&updated_from="+sinceId;
        }
        Transaction transobj					=new Transaction(1, "GET", params, Utility.getCookie(),
                341, arrayParam, Cache.responseHandler , cacheListener,Integer.valueOf(offset),1);
        TransactionQManager.getInstance().addRoRToQueue(transobj);
    }


    public static void sendNotificationsFlagsRequest(ICacheModifiedListener cacheModifiedListener, Context context)
    {
        if(Engage.completeUrl != null)
        {
            // Without a context the device id stays empty and is left out of the URL.
            String deviceId = "";
            if (context != null) {
                deviceId = Utility.getDeviceId(context);
            }
            String strUrl		= Constants.JSON_GET_URL + "v2/users/notifications/check_bell_notification.json";
            if (!deviceId.isEmpty()) {
                strUrl = strUrl + "?encoded_device_id=" + deviceId;
            }

            SharedPreferences sharedPreferences	= SettingPreferencesUtility.INSTANCE.get(context);
            long lastUpdatedTime = sharedPreferences.getLong("consent_config_last_updated_time", 0L);
            // The stored time is in milliseconds and sent in seconds; for example, 1500000 is sent
            // as 1500. A value of 0 means none was stored, so the parameter is left out.
            if(lastUpdatedTime != 0L) {
                // Uses "&" when the device id already opened the query string, and "?" otherwise.
                strUrl = strUrl + (strUrl.contains("?") ? "&" : "?") + "consent_config_last_updated_time=" + lastUpdatedTime/1000;
            }

            String officeLocationLat = ConsentConfigurationRepo.Companion.getOfficeLocationLat();

            // Latitude and longitude are added only when a latitude exists; the longitude is not
            // checked on its own.
            if (!officeLocationLat.isEmpty()) {
                strUrl = strUrl + (!strUrl.contains("?") ? "?" : "&")
                        + "office_location[latitude]=" + officeLocationLat
                        + "&office_location[longitude]=" + ConsentConfigurationRepo.Companion.getOfficeLocationLong();
            }

            String[] arrayParam			= new String[1];
            Transaction trans_obj		= new Transaction(1, "GET", strUrl,
                    Utility.getCookie(), 517, arrayParam,
                    Cache.responseHandler, cacheModifiedListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }

    }

    public static void sendNotificationsRequest(final ICacheModifiedListener cacheListener, int offset, Context p_context) {
        if(Engage.completeUrl != null)
        {
            int flag;
            String params 								= Constants.JSON_GET_URL + "users/notifications.json" + "?limit=10";
            // Pages hold 10 items. Offset 0 uses request type 137 for the first page; later pages
            // use 138 and add the offset.
            if(offset != 0)
            {
                params									+= "&offset="+offset;
                flag									= 138;
            }
            else
            {
                flag									= 137;
            }
            String[] arrParam = new String[1];

            final Transaction trans_obj				    = new Transaction(1, "GET", params, Utility.getCookie(), flag,
                    arrParam, Cache.responseHandler, cacheListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_obj);
        }
    }


    public static void sendOCAddColleaguesToChat(ICacheModifiedListener cacheListener,
                                                 Context p_context, String colleagueId,
                                                 String yesOrNo, MConversation conversation,
                                                 IHttpTransactionListener handler)
    {
        // send_member_list=false is sent so the reply leaves out the member list.
        String uri							= Constants.JSON_GET_URL + "conversations/"+conversation.id+"/manage.json?send_member_list=false";

        String[] arrayMembers				= {colleagueId,yesOrNo};

        Transaction trans_obj 				= new Transaction(1, "POST", uri, Utility.getCookie(),
                267, arrayMembers, handler, cacheListener, conversation, 1);

        TransactionQManager.getInstance().addRoRToQueue(trans_obj);
    }


    public static void sendOCCanViewMemberListGroupRequest(ICacheModifiedListener cacheListener,
                                                           IHttpTransactionListener handler,
                                                           String flag,Project project)
    {
        if (Constants.JSON_GET_URL != null)
        {
            String arrMembers[]		= {flag};
            String uri				= Constants.JSON_GET_URL + "conversations/" +project.id+ ".json";

            // The flag value is sent as the only parameter, and the project is passed along so the
            // response side knows which conversation changed.
            Transaction trans_object =new Transaction(1, "PUT",uri, Utility.getCookie(),
                    441, arrMembers, handler, cacheListener, project, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans_object);
        }
    }

    /**
     * Sets the colleagues request flag before queuing, so the flag is already set when the reply
     * arrives. Fetches at most 250 users.
     */
    public static void sendOCColleaguesRequest(final ICacheModifiedListener appCacheListener, Context context, IHttpTransactionListener iHttpListener){
        Cache.colleaguesRequestResponse = 1;
        String url = Constants.JSON_GET_URL+"users.json?limit=250";
        String params[] = {};
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 289, params, iHttpListener, appCacheListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Shares Cache.colleaguesRequestResponse with sendOCColleaguesRequest, so the two requests
     * cannot be told apart through that flag. The conversation id is passed as the transaction's
     * extra object.
     */
    public static void sendOCColleaguesTeamsRequest(final ICacheModifiedListener appCacheListener, Context context, IHttpTransactionListener iHttpListener, int conversationId){
        Cache.colleaguesRequestResponse = 1;
        String url = Constants.JSON_GET_URL+"conversations/get_teams_colleagues.json?limit=250";
        String params[] = {};
        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), 256, params, iHttpListener, appCacheListener, conversationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendOCEditProfileRequest(final ICacheModifiedListener appCacheListener, Context context, String params[], IHttpTransactionListener moveTaskToBackServiceHandler){
        String url = Constants.JSON_GET_URL + "users.json";
        Transaction transaction = new Transaction(1,"PUT", url, Utility.getCookie(), 266,params, moveTaskToBackServiceHandler,appCacheListener,null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Does nothing if Constants.JSON_GET_URL is null, and in that case Cache.inboxRequestResponse
     * is not set either.
     */
    public static void sendOCGetConversationsRequest(final ICacheModifiedListener appCacheListener, int responseCountLimit, Context context,String updatedFrom, IHttpTransactionListener moveTaskToBackServiceHandler){
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {};
            String url = Constants.JSON_GET_URL + "conversations.json?limit=" + getPageLimit(responseCountLimit,updatedFrom);
            // Adds updated_from only for an incremental fetch. A limit of 0 or an updatedFrom of
            // "0" means a full fetch. updatedFrom must not be null, since equals is called on it.
            if(responseCountLimit != 0 && !updatedFrom.equals("0"))
                url = url + "&updated_from="+updatedFrom;
            // The response limit goes along as the extra object so the handler can see which kind
            // of fetch this was.
            Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), 263,params, moveTaskToBackServiceHandler,appCacheListener,responseCountLimit, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
            // Set only after the request is queued.
            Cache.inboxRequestResponse= 1;
        }
    }

    public static void sendOCGetTeamMembersRequest(final ICacheModifiedListener appCacheListener, Context context,MConversation mconvObj, IHttpTransactionListener moveTaskToBackServiceHandler){
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {};
            String url = Constants.JSON_GET_URL +"conversations/"+mconvObj.id+"/members.json";
            Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), 268,params, moveTaskToBackServiceHandler,appCacheListener,mconvObj, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Works like sendOCGetConversationsRequest but for unread conversations. The unreadChats flag
     * travels as the only param, not in the URL.
     */
    public static void sendOCGetUnreadConversationsRequest(final ICacheModifiedListener appCacheListener, int responseCountLimit,  Context context,String updatedFrom , boolean unreadChats, IHttpTransactionListener moveTaskToBackServiceHandler){
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {String.valueOf(unreadChats)};
            String url = Constants.JSON_GET_URL + "conversations/unread.json?limit=" + getPageLimit(responseCountLimit,updatedFrom);
            if(responseCountLimit != 0 && !updatedFrom.equals("0"))
                url = url + "&updated_from="+updatedFrom;
            Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), 275,params, moveTaskToBackServiceHandler,appCacheListener,responseCountLimit, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
            Cache.unreadInboxRequestResponse= 1;
        }
    }

    /**
     * The invite, IM-sending and important-message requests all send a PUT to the same
     * conversation URL. Only the response type (271, 419, 444) and the single param tell them
     * apart.
     */
    public static void sendOCGroupInviteColleagueRequest(final ICacheModifiedListener appCacheListener, IHttpTransactionListener moveTaskToBackServiceHandler, String emails, Project projObj)
    {
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {emails};
            String url = Constants.JSON_GET_URL + "conversations/"+projObj.id+".json";
            Transaction transaction = new Transaction(1,"PUT", url, Utility.getCookie(), 271,params, moveTaskToBackServiceHandler,appCacheListener,projObj, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOCIMSendingInGroupRequest(final ICacheModifiedListener appCacheListener, IHttpTransactionListener moveTaskToBackServiceHandler, String im_sending_in_group, Project projObj)
    {
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {im_sending_in_group};
            String url = Constants.JSON_GET_URL + "conversations/"+projObj.id+".json";
            Transaction transaction = new Transaction(1,"PUT", url, Utility.getCookie(), 419,params, moveTaskToBackServiceHandler,appCacheListener,projObj, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOCImportantMessageRequest(final ICacheModifiedListener appCacheListener, IHttpTransactionListener moveTaskToBackServiceHandler, String emails, Project projObj)
    {
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {emails};
            String url = Constants.JSON_GET_URL + "conversations/"+projObj.id+".json";
            Transaction transaction = new Transaction(1,"PUT", url, Utility.getCookie(), 444,params, moveTaskToBackServiceHandler,appCacheListener,projObj, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOCLeaveConversationRequest(final ICacheModifiedListener appCacheListener, Context context, MConversation conversationObj, IHttpTransactionListener moveTaskToBackServiceHandler)
    {
        if(Constants.JSON_GET_URL!=null)
        {
            String params[] = {};
            String url = Constants.JSON_GET_URL +"conversations/"+conversationObj.id+"/leave.json";
            // The extra object here is the conversation id, not the conversation itself, unlike
            // the other conversation requests.
            Transaction transaction = new Transaction(1,"DELETE", url, Utility.getCookie(), 269,params, moveTaskToBackServiceHandler,appCacheListener,conversationObj.id, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Make-admin, remove-admin and remove-colleagues all POST to the same manage URL. Only the
     * response type (427, 431, 273) tells the actions apart. Unlike the methods above, these do
     * not check for a null JSON_GET_URL.
     */
    public static void sendOCMakeGroupAdmin(final ICacheModifiedListener appCacheListener, Context context, String memberUserid,MConversation conversationObj, IHttpTransactionListener moveTaskToBackServiceHandler)
    {
        String url = Constants.JSON_GET_URL +"conversations/"+conversationObj.id+"/manage.json?send_member_list=false";
        String params[] = {memberUserid};
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 427,params, moveTaskToBackServiceHandler,appCacheListener,conversationObj, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendOCRemoveGroupAdmin(final ICacheModifiedListener appCacheListener, Context context, String memberUserid,MConversation conversationObj, IHttpTransactionListener moveTaskToBackServiceHandler)
    {
        String url = Constants.JSON_GET_URL +"conversations/"+conversationObj.id+"/manage.json?send_member_list=false";
        String params[] = {memberUserid};
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 431,params, moveTaskToBackServiceHandler,appCacheListener,conversationObj, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendOCRenameConversationRequest(final ICacheModifiedListener appCacheListener, Context context, MConversation conversationObj, String name, IHttpTransactionListener moveTaskToBackServiceHandler)
    {
        String url = Constants.JSON_GET_URL + "groups/rename.json";
        String params[] = {name,conversationObj.id};
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 262,params, moveTaskToBackServiceHandler,appCacheListener,conversationObj, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Both the current password, read back through EncryptDecryptUtility under "password_key", and
     * the new one are Base64-encoded with NO_WRAP, so each goes as one line with no line breaks.
     * Base64 is an encoding only, not encryption. The plain new password is passed as the extra
     * object, and the reply goes to Utility.getresponseHandler() instead of a caller-supplied
     * listener.
     */
    public static void sendOCSetPasswordRequest(final ICacheModifiedListener appCacheListener, Context context, String newPassword)
    {
        String serverURL = Constants.JSON_GET_URL + "users/change_password.json";
        String NewPwd = Base64.encodeToString(newPassword.getBytes(), Base64.NO_WRAP);
        String Pass = Base64.encodeToString(EncryptDecryptUtility.getDecryptedValue("password_key", context).getBytes(), Base64.NO_WRAP);
        String path = "MangoMobile";
        // App type 6 sends "OfficeChat" as the path; every other type sends "MangoMobile".
        if(EngageApp.getAppType() == 6)
        {
            path = "OfficeChat";
        }
        String params[] = {path,Pass,NewPwd};
        Transaction transaction = new Transaction(1,"PUT", serverURL, Utility.getCookie(), 253,params, Utility.getresponseHandler(),appCacheListener,newPassword, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendOCremoveColleaguesFromChat(final ICacheModifiedListener appCacheListener, Context context, String emails, MConversation conversationObj, IHttpTransactionListener iHttpServiceHandler)
    {
        String url = Constants.JSON_GET_URL +"conversations/"+conversationObj.id+"/manage.json?send_member_list=false";
        String params[] = {emails};
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 273,params, iHttpServiceHandler,appCacheListener,conversationObj, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * For app type 6, and for any app when showFullProfile is false, the request falls through to
     * the shared request at the end with response type 111. Only the full-profile branch for other
     * app types queues its own request and returns.
     */
    public static void sendOfficeCardRequest(final ICacheModifiedListener appCacheListener, String colleagueId, boolean isFromLink,boolean showFullProfile, IHttpTransactionListener moveTaskToBackServiceHandler, Context context)
    {
        String url = Constants.JSON_GET_URL + "users/"+colleagueId+".json";
        if(EngageApp.getAppType() != 6)
        {
            if(!showFullProfile)
               url = url +"?business_card=yes";
            else
            {
                boolean new_profile = false;
                if(context != null)
                {
                    String version = PulsePreferencesUtility.INSTANCE.get(context).getString("mangoapps_current_version", "0.0");
                    // This is a plain string comparison, not a numeric one. For example, "9.0"
                    // compares greater than "12.4". A null context leaves new_profile false.
                    if (version.compareTo("12.4") > -1)
                    {
                        new_profile = true;
                    }
                    // The result of this comparison is discarded, so it has no effect.
                    version.compareTo("12.6");
                }

                // Servers at "12.4" or later by string order get the v2 endpoint in edit mode with
                // response type 437. Older servers keep the v1 URL with show_full_profile and
                // response type 111.
                int taskServiceId = 111;
                if(new_profile)
                {
                    taskServiceId = 437;
                    url = Constants.JSON_GET_URL + "v2/users/"+colleagueId+".json?is_edit_mode=true";
                }
                else
                {
                    url = url+"?show_full_profile=yes";
                }

                Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), taskServiceId,new String[0], moveTaskToBackServiceHandler,appCacheListener,colleagueId);
                HashMap<String, Object> extraInfo = new HashMap<>();
                // The handler reads back "felixId" and "isFromLink" from extraInfo. Each path that
                // queues a request sets both keys.
                extraInfo.put("felixId", colleagueId);
                extraInfo.put("isFromLink", isFromLink);
                transaction.extraInfo = extraInfo;
                TransactionQManager.getInstance().addRoRToQueue(transaction);
                return;
            }
        }

        Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), 111,new String[0], moveTaskToBackServiceHandler,appCacheListener,colleagueId);

        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("felixId", colleagueId);
        extraInfo.put("isFromLink", isFromLink);
        transaction.extraInfo = extraInfo;

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Always uses the v2 new_profile endpoint with response type 474. The showFullProfile and
     * context arguments are not read.
     */
    public static void sendOfficeCardRequestNewV2(final ICacheModifiedListener appCacheListener, String colleagueId, boolean isFromLink,boolean showFullProfile, IHttpTransactionListener moveTaskToBackServiceHandler, Context context)
    {
        String url = Constants.JSON_GET_URL + "v2/users/"+colleagueId+".json?new_profile=true";
        Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(),
                474,new String[0], moveTaskToBackServiceHandler,appCacheListener,colleagueId);

        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("felixId", colleagueId);
        extraInfo.put("isFromLink", isFromLink);
        transaction.extraInfo = extraInfo;

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Servers at 17.1 or later use the v2 chats_history endpoint with response type 731; older
     * servers use get_history with 258. The "skip" value is sent as created_at, so it acts as a
     * timestamp cursor rather than a count.
     */
    public static void sendOlderChatsRequest(final ICacheModifiedListener appCacheListener, String convId, String skip, String limit, Context context, IHttpTransactionListener moveTaskToBackServiceHandler, boolean isRequestMade)
    {
        boolean isServer17_1 = Utility.isServerVersion17_1(context);
        String url;
        if(isServer17_1)
        {
            url = Constants.JSON_GET_URL + "v2/"+"chats/chats_history.json"+"?conversation_id="+convId+"&created_at="+skip+"&limit="+limit;
        }
        else
        {
            url = Constants.JSON_GET_URL + "chats/get_history.json"+"?conversation_id="+convId+"&created_at="+skip+"&limit="+limit;
        }

        String[] params = {Engage.sessionId, convId, "" +skip,limit, isRequestMade+""};
        boolean isServer15_5 = Utility.isServerVersion15_5(context);

        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("convId", convId);
        // The handler receives the 15.5 version check in extraInfo, separate from the 17.1 check
        // used to choose the URL.
        extraInfo.put("serverVersion",isServer15_5);

        Transaction transaction;
        if(isServer17_1)
        {
            transaction = new Transaction(1,"GET", url, Utility.getCookie(), 731, params, moveTaskToBackServiceHandler,appCacheListener,extraInfo, 1);
        } else
        {
            transaction = new Transaction(1,"GET", url, Utility.getCookie(), 258, params, moveTaskToBackServiceHandler,appCacheListener,extraInfo, 1);
        }
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * A null postId queues nothing. The caller chooses the response type.
     */
    public static void sendOlderCommentsRequest(final ICacheModifiedListener appCacheListener, String postId, int expectedResponse){
        if (postId != null) {
            String url = Constants.JSON_GET_URL + "feeds/" + postId + "/comments.json";
            String params[] = {};
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), expectedResponse, params, Cache.responseHandler, appCacheListener, postId, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOlderMyFeedsRequest(final ICacheModifiedListener appCacheListener, int offset, String previousPageFeedIds) {
        String url;
        // These positional params carry the session, offset and a page size of "20". Their order
        // must match what the handler reads.
        String params[] = {Engage.sessionId,offset+"","20","2","","", Engage.loginId,"", Engage.domain,"","","N","","", ""};

        url = Constants.JSON_GET_URL+"feeds.json?all_comments=N&offset="+offset+"&updated_from="+previousPageFeedIds;

        // Adds a team filter only when teams are selected; the ids are joined with commas, for
        // example "3,7".
        if(!Cache.selectedFilterTeam.isEmpty())
            url = url +"&conversation_ids="+TextUtils.join (",", Cache.selectedFilterTeam.toArray());

        // The status filter is added only when exactly one of the two filters is on. When both are
        // on, or both are off, no feed_status_type is sent.
        if(!ConfigurationCache.myFeedsPrimaryFilterEnabled || !ConfigurationCache.myFeedsSecondaryFilterEnabled)
        {
            if(ConfigurationCache.myFeedsPrimaryFilterEnabled)
                url = url +"&feed_status_type=P";
            else if(ConfigurationCache.myFeedsSecondaryFilterEnabled)
                url = url +"&feed_status_type=S";
        }
        Transaction transaction;
        transaction = new Transaction(1,"GET", url, Utility.getCookie(), 2, params, Cache.responseHandler,appCacheListener,Boolean.FALSE, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * The offset appears both as the page in the URL and as the only param, so the handler can see
     * which page came back.
     */
    public static void sendOlderPollCommentsRequest(final ICacheModifiedListener appCacheListener, String postId, int expectedResponse, int offset, String option){
        if (postId != null) {
            String url = Constants.JSON_GET_URL + "feeds/" + postId + "/comments.json?limit=20&page="+offset+"&feed_response="+option;
            String params[] = {offset+""};
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), expectedResponse, params, Cache.responseHandler, appCacheListener, postId, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOlderRecommendedFeedsRequest(final ICacheModifiedListener appCacheListener, String feedFilterType, String previousPageFeedIds) {
        String url;
        String params[] = {Engage.sessionId,"0","20","2","","","","", Engage.domain,"","","N","","", ""};

        boolean isUnread = false;
        // "UNREAD" is not sent as a filter value. It becomes is_unread=true with an empty filter,
        // and an empty filter adds no filter parameter.
        if(feedFilterType.equals("UNREAD"))
        {
            isUnread = true;
            feedFilterType = "";
        }

        url = Constants.JSON_GET_URL+"feeds/recommended_feeds.json?all_comments=N";
        // The URL is extended on the transaction after it is built but before it is queued. Any
        // changes must be made before addRoRToQueue.
        Transaction transaction = new Transaction(1,"GET", url, Utility.getCookie(), 700, params, Cache.responseHandler,appCacheListener, Boolean.FALSE, 1);

        if(!feedFilterType.isEmpty())
            transaction.url = transaction.url+"&filter="+feedFilterType;

        transaction.url = transaction.url+"&is_unread="+isUnread;

        transaction.url = transaction.url+"&updated_from="+previousPageFeedIds;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendOlderTrackerEntryCommentsRequest(final ICacheModifiedListener appCacheListener, String postId, int expectedResponse, int offset){
        if (postId != null) {
            String url = Constants.JSON_GET_URL + "v2/"+"tracker_data" + "/" + postId + "/activities.json?limit=20&page="+offset;
            String params[] = {offset+""};
            Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), expectedResponse, params, Cache.responseHandler, appCacheListener, postId, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void sendOlderWhatsNewRequest(final ICacheModifiedListener appCacheListener, int offset, String previousPageFeedIds, boolean fetchRawData) {
        String url;
        // Offset 0 is the first page, so it sends no offset or updated_from. Later pages send
        // both.
        if(offset != 0)
        {
            url = Constants.JSON_GET_URL+"feeds/whats_new.json?all_comments=N&feeds_only=true&offset="+offset+"&updated_from="+previousPageFeedIds;
        }
        else
        {
            url = Constants.JSON_GET_URL+"feeds/whats_new.json?all_comments=N&feeds_only=true";
        }

        String params[] = {};

        if(!Cache.selectedFilterTeam.isEmpty())
            url = url +"&conversation_ids="+TextUtils.join (",", Cache.selectedFilterTeam.toArray());

        // The primary/secondary status filter is applied only when fetchRawData is true, using the
        // same one-of-two rule as in sendOlderMyFeedsRequest.
        if(fetchRawData)
        {
            if(!ConfigurationCache.myFeedsPrimaryFilterEnabled || !ConfigurationCache.myFeedsSecondaryFilterEnabled)
            {
                if(ConfigurationCache.myFeedsPrimaryFilterEnabled)
                    url = url +"&feed_status_type=P";
                else if(ConfigurationCache.myFeedsSecondaryFilterEnabled)
                    url = url +"&feed_status_type=S";
            }
        }
        Transaction transaction;
        transaction = new Transaction(1,"GET", url, Utility.getCookie(), 61, params, Cache.responseHandler,appCacheListener,Boolean.FALSE, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Sets the login-sent flag and starts the queue's executor before enqueuing, so the
     * configuration request can run even when nothing started the queue earlier. It always sends
     * "MangoMobile", whatever the app type.
     */
    public static void sendOnUpgradeRequest(final ICacheModifiedListener mStartServiceCallback, Context mContext) {
        Cache.isLoginReqSend = true;
        TransactionQManager.getInstance().startThreadExecutor();
        String url = Constants.JSON_GET_URL + "configuration.json";

        // The device string is formatted as "release (manufacturer : model)", for example "13
        // (Google : Pixel 7)".
        String param[] = {"MangoMobile", Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " : " + Build.MODEL + ")", "Android",Utility.getAppVersion(mContext),"android",Utility.getDeviceId(mContext)};
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 657, param, Cache.responseHandler, mStartServiceCallback, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendPersonalTaskMileStoneRequest(final ICacheModifiedListener appCacheListener, Context mContext) {
        String url = Constants.JSON_GET_URL + Constants.JSON_GET_TASK_MILESTONE_URL;

        Transaction mTransaction =
                new Transaction(1, "GET", url,
                        Utility.getCookie(), 345, new String[0], Cache.responseHandler,
                        appCacheListener, "", 1);

        TransactionQManager.getInstance().addRoRToQueue(mTransaction);
    }

    /**
     * Returns without queuing anything while Engage.completeUrl is null. The attempt count goes
     * only in the URL; the single param slot is left null.
     */
    public static void sendPinAttemptsSurpassedRequest(final ICacheModifiedListener mStartServiceCallback, int attemptCount) {

        if (Engage.completeUrl == null)
            return;

        String url = Constants.JSON_GET_URL;
        url = url + "v2/users/" + Engage.felixId + "/mpin_attempt.json?attempt_count=" + attemptCount;

        String param[] = new String[1];
        Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 520, param, Cache.responseHandler, mStartServiceCallback, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Does nothing at all when there is no network: no request, no local toggle, no list change.
     */
    public static void sendPinDocumentRequest(ICacheModifiedListener iCacheModifiedListener, AdvancedDocument advnacedDocument, Context context, String key){
        if (Utility.isNetworkAvailable(context))
        {
            String url = Constants.JSON_GET_URL;
            if(advnacedDocument.isFolder)
                url += "v2/folders/"+advnacedDocument.id;
            else
                url += "v2/files/"+advnacedDocument.id;

            // The endpoint and HTTP verb are chosen from the pin state before it is flipped: a
            // pinned item is sent to unpin_it with DELETE, an unpinned one to pin_it with POST.
            url = advnacedDocument.isPinned ? url + "/unpin_it.json" : url + "/pin_it.json";

            HashMap<String, Object> watchStatus = new HashMap<>();
            // watch_status records the state before the toggle, so the response handler sees what
            // the item was when the request was built.
            watchStatus.put("watch_status", advnacedDocument.isPinned);
            watchStatus.put("documentID", advnacedDocument.id);

            Transaction t = new Transaction(1,
                    advnacedDocument.isPinned ? "DELETE" : "POST", url, Utility.getCookie(), 420,
                    new String[]{}, Cache.responseHandler, iCacheModifiedListener, watchStatus, 1);
            TransactionQManager.getInstance().addRoRToQueue(t);
            // The local state flips as soon as the request is queued, without waiting for the
            // response, so the screen updates at once.
            advnacedDocument.isPinned = !advnacedDocument.isPinned;
            MFolder master_list = (MFolder) DocsCache.masterDocsList.get("PINNED");
            // The PINNED master list is edited only when the caller is showing a different list;
            // when key is "PINNED" that list is left untouched here. key must not be null or this
            // comparison throws.
            if (master_list!=null && !key.equals("PINNED")) {
                if (advnacedDocument.isPinned) {
                    // isFolder decides which list is edited and the cast target, so a folder must
                    // really be an MFolder and a file an MFile, or the cast throws.
                    if(advnacedDocument.isFolder){
                        // The contains check keeps a document from being added twice when pin is
                        // tapped again before the list refreshes.
                        if (!master_list.folders.contains(advnacedDocument))
                            master_list.folders.add((MFolder) advnacedDocument);
                    }else{
                        if (!master_list.files.contains(advnacedDocument))
                            master_list.files.add((MFile) advnacedDocument);
                    }
                } else {
                    if(advnacedDocument.isFolder){
                        if (master_list.folders.contains(advnacedDocument))
                            master_list.folders.remove(advnacedDocument);
                    }else{
                        if (master_list.files.contains(advnacedDocument))
                            master_list.files.remove(advnacedDocument);
                    }
                }
            }
        }

    }
    /**
     * Gallery items are always treated as files. Only the item's own flag flips; no pinned list is
     * kept in step.
     */
    public static void sendPinGalleryItemRequest(ICacheModifiedListener iCacheModifiedListener, MediaGalleryItem mediaGalleryItem, Context context){
        if (Utility.isNetworkAvailable(context))
        {
            String url = Constants.JSON_GET_URL;
            url += "v2/files/"+mediaGalleryItem.id;

            url = mediaGalleryItem.isPinned ? url + "/unpin_it.json" : url + "/pin_it.json";

            HashMap<String, Object> watchStatus = new HashMap<>();
            watchStatus.put("watch_status", mediaGalleryItem.isPinned);
            watchStatus.put("GalleryItemID", mediaGalleryItem.id);

            Transaction t = new Transaction(1,
                    mediaGalleryItem.isPinned ? "DELETE" : "POST", url, Utility.getCookie(), 563,
                    new String[]{}, Cache.responseHandler, iCacheModifiedListener, watchStatus, 1);
            TransactionQManager.getInstance().addRoRToQueue(t);
            mediaGalleryItem.isPinned = !mediaGalleryItem.isPinned;

        }

    }
    public static void sendPinPostRequest(ICacheModifiedListener iCacheModifiedListener, Feed feed, Context context){
        if (Utility.isNetworkAvailable(context))
        {
            // "Y" asks to bookmark and "N" to remove it, chosen from the current state; isWatched
            // is then set from this value, which flips it.
            String bookmarkStatus = feed.isWatched ? "N" : "Y";
            String[] requestParams = { Engage.sessionId, feed.id+"", bookmarkStatus, "U" };//Y-Bookmark,N-Bookmark Remove
            HashMap<String, Object> watchStatus = new HashMap<>();
            watchStatus.put( "watch_status", bookmarkStatus);
            watchStatus.put( "Feed", feed);
            String postBookMarkUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feed.id+Constants.JSON_BOOKMARK_URL;
            // The verb follows the pre-toggle state: DELETE to remove a bookmark, POST to add one.
            Transaction t = new Transaction(1,
                    feed.isWatched ? "DELETE" : "POST", postBookMarkUrl, Utility.getCookie(), 385,
                    requestParams, Cache.responseHandler, iCacheModifiedListener, watchStatus, 1);
            TransactionQManager.getInstance().addRoRToQueue(t);
            feed.isWatched = bookmarkStatus.equals("Y");

        }
      }
    public static void sendPinProjectRequest(ICacheModifiedListener iCacheModifiedListener, Project project, Context context){
        if (Utility.isNetworkAvailable(context))
        {
            // The pinned team list is updated before the request is built, but project.isPinned
            // still holds the old value, so the URL and verb below follow the old state.
            String bookmarkStatus = "N";
            if (project.isPinned) {
                bookmarkStatus = "N";
                MATeamsCache.removeProjectFromPinned(project);
            } else {
                bookmarkStatus = "Y";
                MATeamsCache.addProjectToPinned(project);
            }
            // A pinned project goes to unpin.json with DELETE; an unpinned one goes to pin.json
            // with PUT.
            String url = Constants.JSON_GET_URL + "teams/"+project.id+(project.isPinned ? "/unpin.json" : "/pin.json");
            Transaction t = new Transaction(1,
                    project.isPinned ? "DELETE" : "PUT", url, Utility.getCookie(), 430,
                    null, Cache.responseHandler, iCacheModifiedListener, project, 1);
            TransactionQManager.getInstance().addRoRToQueue(t);
            // Set last, after the URL and verb have been built from the old value.
            project.isPinned = bookmarkStatus.equals("Y");
        }
    }
    public static void sendPinWikiRequest(ICacheModifiedListener iCacheModifiedListener, Post wiki, Context context){
        if (Utility.isNetworkAvailable(context))
        {
            // Same order as for projects: the pinned wiki list changes first, and isPinned is
            // flipped only after the URL and verb have been chosen.
            String bookmarkStatus = "N";
            if (wiki.isPinned) {
                bookmarkStatus = "N";
                Utility.removeWikiFromPinnedList(wiki);
            } else {
                bookmarkStatus = "Y";
                Utility.addWikiToPinnedList(wiki);
            }
            // The request targets the associated feed id, not the wiki's own id.
            String[] requestParams = { Engage.sessionId, wiki.assocFeedID+"", bookmarkStatus, "U" };//Y-Bookmark,N-Bookmark Remove
            HashMap<String, Object> watchStatus = new HashMap<>();
            watchStatus.put("watch_status", bookmarkStatus);
            watchStatus.put("POST", wiki);
            // For type 3 the URL depends on the state: an already pinned wiki uses the bookmark
            // URL and an unpinned one uses the bookmark feeds URL. Every other type always uses
            // the bookmark URL. The verb is DELETE or POST in both cases.
            String postBookMarkUrl = wiki.type == 3 ? Constants.JSON_GET_URL + Constants.JSON_FEEDS + wiki.assocFeedID + (wiki.isPinned ? Constants.JSON_BOOKMARK_URL : Constants.JSON_BOOKMARK_FEEDS_URL)  :
                    Constants.JSON_GET_URL + Constants.JSON_FEEDS + wiki.assocFeedID + Constants.JSON_BOOKMARK_URL;
            Transaction t = new Transaction(1,
                    wiki.isPinned ? "DELETE" : "POST", postBookMarkUrl, Utility.getCookie(), 385,
                    requestParams, Cache.responseHandler, iCacheModifiedListener, watchStatus, 1);
            TransactionQManager.getInstance().addRoRToQueue(t);
            wiki.isPinned = bookmarkStatus.equals("Y");
        }

    }
    public static void sendPinnedGroupsRequest(final ICacheModifiedListener iCacheModifiedListener, Context mContext, String conversationSubType)
    {
        // "0" means no category is selected; any sub type other than groups, depts or projects,
        // including null or empty, keeps it, so the pinned count and no category_id are used.
        String selectedCategoryID = "0";
        if (conversationSubType != null && !conversationSubType.isEmpty()) {
            if (conversationSubType.equalsIgnoreCase("groups")) {
                selectedCategoryID = Cache.selectedGroupCategoryID;
            } else if (conversationSubType.equalsIgnoreCase("depts")) {
                selectedCategoryID = Cache.selectedDepartmentCategoryID;
            } else if (conversationSubType.equalsIgnoreCase("projects")) {
                selectedCategoryID = Cache.selectedProjectCategoryID;
            }
        }

        int maxPageValue = 1;
        if (selectedCategoryID.equals("0")) {
            // Page number for the pinned fetch is count / 1000, plus one, plus one more when a
            // partial page remains. For 2500 pinned teams this gives 2 + 1 + 1 = 4; for exactly
            // 2000 it gives 2 + 1 = 3; for zero it gives 1.
            maxPageValue = MATeamsCache.getInstance().getPinnedSizeByType(conversationSubType) / 1000;
            maxPageValue = maxPageValue + 1;
            if (MATeamsCache.getInstance().getPinnedSizeByType(conversationSubType) % 1000 != 0) {
                maxPageValue = maxPageValue + 1;
            }
        } else {
            // Same page arithmetic as the uncategorised branch, but counted over
            // allFilteredProjects instead of the pinned count for this sub type. For 999 filtered
            // projects the page is 0 + 1 + 1 = 2.
            maxPageValue = MATeamsCache.allFilteredProjects.size() / 1000;
            maxPageValue = maxPageValue + 1;
            if (MATeamsCache.allFilteredProjects.size() % 1000 != 0) {
                maxPageValue = maxPageValue + 1;
            }
        }

        // Set before the request is queued, so the flag is already 1 when the response arrives.
        Cache.projectsRequestResponse = 1;
        // conversationSubType goes into the query string as given, so a null sub type is sent as
        // the text "null".
        String url = Constants.JSON_GET_URL + "teams/get_all_teams.json?conv_sub_type=" + conversationSubType + "&limit=1000&page=" + maxPageValue + "&all_pinned=true";
        if (!selectedCategoryID.equals("0")) {
            url += "&category_id=" + selectedCategoryID;
        }

        String[] requestParams;
        requestParams = new String[]{Engage.sessionId,
                String.valueOf(20),
                String.valueOf(2),
                "teams"};

        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
        428,
        requestParams, Cache.responseHandler, iCacheModifiedListener, conversationSubType, 1);

        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPinnedPostRequest(ICacheModifiedListener iCacheModifiedListener, int offset){
        String[] postRequestParams = { Engage.sessionId };

        String url = Constants.JSON_GET_URL + "posts/get_all_posts.json?filter_by=pinned&offset=" + offset;

        // The first page (offset 0) and later pages use different transaction types, so the
        // handler can replace the list or append to it.
        int type = 489;
        if (offset != 0)
            type = 490;
        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                type,
                postRequestParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPinnedPostV2Request(ICacheModifiedListener iCacheModifiedListener, int offset){
        String[] postRequestParams = { Engage.sessionId };

        String url = Constants.JSON_GET_URL + "v2/posts.json?filter_by=pinned&offset=" + offset;

        // Same split as the v1 request: 777 for the first page and 778 for later pages.
        int type = 777;
        if (offset != 0)
            type = 778;
        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                type,
                postRequestParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPinnedQuestionsFeedRequest(ICacheModifiedListener iCacheModifiedListener, int currentOffset, Context mContext, String conversation_ids, String conversation_sub_type){

        // Without a complete server URL no request is queued.
        if (Engage.completeUrl == null){
            return;
        }

        String url;
        url = Constants.JSON_GET_URL+"feeds/get_questions.json?"+"filter=PINNED_QUES";
        // limit and offset are added only after the first page; the first request takes the
        // server's default page.
        if(currentOffset!=0)
            url = url + "&?limit=20&offset=" + currentOffset;

        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                81,null, Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPostCategoryRequest(ICacheModifiedListener iCacheModifiedListener)
    {
        String url = Constants.JSON_GET_URL + "posts/get_post_categories.json";
        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                488, new String[] {}, Cache.responseHandler, iCacheModifiedListener, "POSTCATEGORY", 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPostDescriptionRequest(ICacheModifiedListener iCacheModifiedListener, String postID)
    {
        String[] postDescriptionRequestParams = {Engage.sessionId};
        String url = Constants.JSON_GET_URL + "posts/" + postID + "/get_description.json";
        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                566, postDescriptionRequestParams, Cache.responseHandler, iCacheModifiedListener,
                postID, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }

    public static void sendPostDiscardDraftRequest(ICacheModifiedListener iCacheModifiedListener, String postID)
    {
        String[] postDescriptionRequestParams = {Engage.sessionId};
        String url = Constants.JSON_GET_URL + "posts/" + postID + "/discard_draft.json";
        Transaction t = new Transaction(1, "POST", url, Utility.getCookie(),
                567, postDescriptionRequestParams, Cache.responseHandler, iCacheModifiedListener,
                postID, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPostFeedLikeRequest(String id, ICacheModifiedListener iCacheModifiedListener){

        String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + id+Constants.JSON_LIKE_URL;
        Transaction t = new Transaction(1,"POST",url,Utility.getCookie(),6,
                new String[]{}, Cache.responseHandler, iCacheModifiedListener, null, 1);

        // Like is applied locally before the response when the feed is cached. extraInfo then
        // carries the feed and the type "Like"; otherwise it carries only the id.
        Feed feed = FeedsCache.getInstance().getFeed(id);
        if (feed != null)
        {
            // The count goes up unconditionally, so calling this twice on the same feed counts two
            // likes here.
            feed.isLiked = true;
            feed.likeCount++;
            HashMap<String,Object> extraInfo = new HashMap<>();
            extraInfo.put("feed",feed);
            extraInfo.put("type","Like");
            t.extraInfo = extraInfo;
        }
        else
        {
            t.extraInfo = id;
        }

        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPrimaryFeedRequest(ICacheModifiedListener iCacheModifiedListener, Context mContext, int currentOffset, int type, String updated_from){
        String[] feedRequestParams = { Engage.sessionId, "0", "20", "2",
                "", "", "", "",
                Engage.domain,
                "", "",
                "N",
                "", "", "",
        };

        String url;

        url = Constants.JSON_GET_URL+"feeds.json?"+"all_comments=N&feed_status_type=P";
        // Unlike the unread request, the team filter is applied whether or not
        // isFeedTeamFilterEnable is set.
        if (!Cache.selectedFilterTeam.isEmpty()) {
                url = url+"&conversation_ids="+ TextUtils.join(",", Cache.selectedFilterTeam.toArray());
        }
        // offset and updated_from are sent only for later pages; on the first page updated_from is
        // ignored.
        if(currentOffset!=0)
            url += "&offset="+currentOffset+"&updated_from="+updated_from;

        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                type,feedRequestParams, Cache.responseHandler,
                iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }

    public static void sendPrimaryUnreadFeedRequest(ICacheModifiedListener iCacheModifiedListener, Context mContext, int currentOffset, int type, String updated_from){
        String[] feedRequestParams = { Engage.sessionId, "0", "20", "2",
                "", "", "", "",
                Engage.domain,
                "", "",
                "N",
                "", "", "",
        };

        String url;

        url = Constants.JSON_GET_URL + "feeds/whats_new.json?all_comments=N&feeds_only=true&feed_status_type=P";
        // The team filter is sent only when the feature flag is on and at least one team is
        // selected.
        if (!Cache.selectedFilterTeam.isEmpty() && Engage.isFeedTeamFilterEnable) {
            url = url+"&conversation_ids="+TextUtils.join(",", Cache.selectedFilterTeam.toArray());
        }

        if(currentOffset!=0)
            url += "&offset="+currentOffset+"&updated_from="+updated_from;

        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),
                type,feedRequestParams, Cache.responseHandler,iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendPrivacyPolicyAccept(ICacheModifiedListener iCacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "users/accept_privacy_policy.json";
        Transaction t = new Transaction(1, "PUT", url, Utility.getCookie(),
                478,
                new String[]{"true"},
                Cache.responseHandler,
                iCacheModifiedListener,
                null,
                1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    /****************** Fetch Categories For Projects and groups and departments *************************/
    public static void sendProjectCategoryRequest(ICacheModifiedListener callback,Context mContaxt,String type)
    {
        String url =Constants.JSON_GET_URL + "projects/get_project_categories.json";
        int key = 475;
        // A null or unknown type falls back to the project categories endpoint with key 475.
        if(type != null && type.equalsIgnoreCase("GRP")) {//if it is a group
            url =Constants.JSON_GET_URL + "groups/get_groups_categories.json";
            key = 476;
        }else if(type != null && type.equalsIgnoreCase("DEP")) {//if it is a department
            url = Constants.JSON_GET_URL + "departments/get_departments_categories.json";
            key = 477;
        }

        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(),key,
                new String[]{}, Cache.responseHandler,
                callback, "TEAMCATEGORY", 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendProjectTaskMileStoneRequest(ICacheModifiedListener iCacheModifiedListener, Context mContext, String conversationId){
        String url = Constants.JSON_GET_URL + "projects/"+conversationId+Constants.JSON_GET_TASK_MILESTONE_URL;
        Transaction t = new Transaction(1, "GET", url, Utility.getCookie(), 344,
                new String[]{}, Cache.responseHandler, iCacheModifiedListener, conversationId,
                1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendProviderUrl(ICacheModifiedListener iCacheModifiedListener,String url, String key)
    {
        Transaction t = new Transaction(1,"GET",url,Utility.getCookie(),458,
                null, Cache.responseHandler,iCacheModifiedListener, key, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }
    public static void sendQuestionFeedRequest(String attachedFile, String number, int updateStatus, ArrayList<String> visibleTo, String visibilityOption, String editableFeedID, String sharable, String allowed_comment,
                                               ICacheModifiedListener iCacheModifiedListener, String whoCanAnswer)
    {
        // Index 1 is the target kind, 2 the joined team ids and 3 the visibility; they are filled
        // in below.
        String[] feedRequestParams = { attachedFile, "", "", "",
                number, sharable, allowed_comment, whoCanAnswer,};
        String visibility_option = visibilityOption;
        // A missing visibility, or the text "null", is sent as DEFAULT.
        if(visibility_option == null || visibility_option.equals("null"))
            visibility_option = "DEFAULT";
        HashMap<String, Object> extradata = new HashMap<>();

        // For any other updateStatus nothing is queued and the method returns silently.
        if(updateStatus == R.string.to_all_my_followers || updateStatus == R.string.share_with_team) {
            // With no teams chosen the question is posted as a status, and no visibility or
            // ProjectID goes into extradata.
            if (visibleTo != null && !visibleTo.isEmpty()) {
                feedRequestParams[1] = "project";
                feedRequestParams[2] = TextUtils.join(",", visibleTo);
                feedRequestParams[3] = visibility_option;
                extradata.put("visibility", visibility_option);
                extradata.put("ProjectID", TextUtils.join(",",visibleTo));
            } else {
                feedRequestParams[1] = "status";
            }

            String liveFeedRequestUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS_ASK_QUESTION_URL;
            Transaction t = new Transaction(1, "POST", liveFeedRequestUrl, Utility.getCookie(), 68,
                    feedRequestParams, Cache.responseHandler, iCacheModifiedListener, null, 1);

            extradata.put("tagValue", updateStatus);
            extradata.put("myMsg", number);
            extradata.put("tempFeedId", editableFeedID);
            t.extraInfo = extradata;
            TransactionQManager.getInstance().addRoRToQueue(t);
        }
    }
    public static void sendQuizDetailRequest(ICacheModifiedListener callback,String quizId, IHttpTransactionListener listener, String quizListResop, boolean shouldRetake, boolean withImages)
    {
        String url	= Constants.JSON_GET_URL + "v2/quiz/"+quizId + "/play.json";
        if(shouldRetake) {
            url = url + "?retake=true";
        }
        // with_images is joined with & when retake already opened the query string, otherwise with
        // ?.
        if(withImages){
            if(url.contains("?"))
                url = url.concat("&with_images=true&is_mobile=true");
            else
                url = url.concat("?with_images=true&is_mobile=true");
        }

        String[] requestParam = new String[] {Engage.sessionId, quizId, quizListResop};
        Transaction t	= new Transaction(1, "GET", url, Utility.getCookie(),
                395, requestParam, listener, callback, quizId, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }

    public static void sendQuizResultRequest(ICacheModifiedListener callback,String quizId, IHttpTransactionListener listener)
    {
        String url	= Constants.JSON_GET_URL + "v2/quiz/"+quizId + "/results.json";
        String[] requestParam = new String[] {Engage.sessionId, quizId};
        Transaction t	= new Transaction(1, "GET", url, Utility.getCookie(),
                397, requestParam, listener, callback, quizId, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }

    //Request to resend the invitation to join
    public static void sendReInviteColleagueRequest(ICacheModifiedListener iCacheModifiedListener, Context mContext, String notifId, EngageUser invitedUser, IHttpTransactionListener listener)
    {
        String url =Constants.JSON_GET_URL +  "users/resend_invite.json";
        String[] requestParams;
        // invitedUser must not be null; its id is read here.
        requestParams = new String[] {invitedUser.id, notifId};
        Transaction t = new Transaction(1, "POST", url, Utility.getCookie(),
        336, requestParams, listener, iCacheModifiedListener, invitedUser, 1);
        TransactionQManager.getInstance().addRoRToQueue(t);
    }

    public static void sendReactionCommentRequest(Comment comment, ICacheModifiedListener iCacheModifiedListener,String type){
            String url = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + Constants.JSON_LIKE_URL;
            // "ALL" is sent with no type parameter. In the legacy branch below it is counted as a
            // plain like.
            if(!type.equals("ALL"))
                url = url + "?type=" + type;

            Transaction t = new Transaction(1,"POST", url, Utility.getCookie(), 123,
                    new String[]{}, Cache.responseHandler,
                    iCacheModifiedListener, null, 1);
            // When default reactions are configured, counts live in the comment's reaction map.
            // Otherwise the fixed per-reaction fields are used.
            if(!ConfigurationCache.defaultReactionsArraylist.isEmpty()){
                LinkedHashMap<String,ReactionsModel> reactionsModelHashMap;
                if(comment.reactionModelHashmap == null)
                    reactionsModelHashMap = new LinkedHashMap<>();
                else
                    reactionsModelHashMap = comment.reactionModelHashmap;
                // A known reaction type gets its count raised and is marked reacted. A new type is
                // added with count 1 and uses the type as both its fields.
                if(reactionsModelHashMap.containsKey(type)){
                    ReactionsModel reactionsModel = reactionsModelHashMap.get(type);
                    reactionsModelHashMap.get(type).setCount(reactionsModel.getCount() + 1);
                    reactionsModelHashMap.get(type).setReacted(true);
                }
                else{
                    reactionsModelHashMap.put(type,new ReactionsModel(type,type,1,true));
                }
                // Stored back so a newly created map is kept on the comment.
                comment.reactionModelHashmap = reactionsModelHashMap;
            }else{
                // Any type not listed below changes no counter, but the request is still queued.
                if(type.equals("Like")){

                    comment.iLiked = true;
                    comment.likeCount++;
                }else if (type.equals("SuperLike")) {
                    comment.isSuperliked = true;
                    comment.superlikeCount++;
                } else if (type.equals("Haha")) {
                    comment.isHaha = true;
                    comment.hahaCount++;
                } else if (type.equals("Yay")) {
                    comment.isYay = true;
                    comment.yayCount++;
                } else if (type.equals("Wow")) {
                    comment.isWow = true;
                    comment.wowCount++;
                } else if (type.equals("Sad")) {
                    comment.isSad = true;
                    comment.sadCount++;
                }else if(type.equals("ALL")){
                    comment.iLiked = true;
                    comment.likeCount++;
                }
            }
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("comment", comment);
            extraInfo.put("type", type);
            t.extraInfo = extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(t);
    }

    /**
     * Asks for the recent conversations of type "teams" with job code 432. The data array is
     * positional, so the session id, 20 and 2 must keep their order.
     */
    public static void sendRecentActiveTeamRequest(ICacheModifiedListener iCacheModifiedListner, Context applicationContext) {
        String url = Constants.JSON_GET_URL + "v2/news_feed_conversations.json";
        String[] data = new String[]{Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 432, data, Cache.responseHandler, iCacheModifiedListner, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * The twelve-slot data array is positional, so adding or reordering parameters means changing
     * this array in step with its reader. The last slot is percentage_value only when it equals
     * "true", otherwise null, so "TRUE" or "yes" is dropped.
     */
    public static void sendRecognition(ICacheModifiedListener iCacheModifiedListener, boolean mentionTag, String applicationContext, String data, String body1, String source, String applicationTypeId, String projectID, String objectID, String value_type, String subCatId, String catId, String percentage_value) {
        String[] data2 = new String[]{(mentionTag) ? "T" : "C", applicationContext, data, body1, source, applicationTypeId, projectID, objectID, value_type, subCatId, catId, "true".equals(percentage_value) ? percentage_value : null};
        String url = Constants.JSON_GET_URL + "v2/recognitions.json";
        HashMap<String, Object> extraInfo = new HashMap<>();
        // Keeps a string resource id, not the text, so the receiver can pick the label for team
        // sharing or for followers.
        extraInfo.put("tagValue", (mentionTag) ? R.string.share_with_team : R.string.to_all_my_followers);
        extraInfo.put("ProjectID", data);
        Transaction roRTransaction = new Transaction(1, "POST", url, Utility.getCookie(), 473, data2, Cache.responseHandler, iCacheModifiedListener, extraInfo, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Does nothing while Engage.completeUrl is null, so no request is queued and the listener is
     * never called. The page size is fixed at 20.
     */
    public static void sendRecognitionFeedRequest(ICacheModifiedListener iCacheModifiedListener, int offset,   Context context, String feedId, String extraInfo) {
        if (Engage.completeUrl != null) {
            String url = Constants.JSON_GET_URL + "v2/recognitions/get_award_feeds.json";
            // Offset 0 sends only "?limit=20", and any other value appends it, so offset 40 gives
            // "...get_award_feeds.json?limit=20&offset=40".
            if (offset != 0) {
                url = url + "?limit=20&offset=" + offset;
            } else {
                url = url + "?limit=20";
            }
            // The feedId parameter goes along as the transaction's extra info, while the extraInfo
            // string parameter is not used.
            Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 479, null, Cache.responseHandler, iCacheModifiedListener, feedId, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        }
    }

    /**
     * Here day picks the leaderboard type and job code, and min picks the period. A day outside 0
     * to 2 falls back to the untyped URL with code 481, but still gets "&" before the period,
     * which gives a malformed query such as "...info.json&period=this_week". A min outside 0 to 4
     * adds no period at all.
     */
    public static void sendRecognitionLeaderBoardRequest(ICacheModifiedListener iCacheModifiedListener, int day, Context list, int min, String id) {

        if (Engage.completeUrl != null) {
            String firstPart;
            int job_code;
            if (day == 0) {
                firstPart = Constants.JSON_GET_URL + "v2/recognitions/get_leaderboard_info.json";
                job_code = 481;
            } else if (day == 1) {
                job_code = 482;
                firstPart = Constants.JSON_GET_URL + "v2/recognitions/get_leaderboard_info.json?type=user";
            } else if (day == 2) {
                job_code = 483;
                firstPart = Constants.JSON_GET_URL + "v2/recognitions/get_leaderboard_info.json?type=team";
            } else {
                firstPart = Constants.JSON_GET_URL + "v2/recognitions/get_leaderboard_info.json";
                job_code = 481;
            }
            // Only the plain URL (day == 0) has no query yet, so the period starts it
            if (min == 0) {
                firstPart = firstPart + ((day == 0) ? "?period=last_one_year" : "&period=last_one_year");
            } else if (min == 1) {
                firstPart = firstPart + ((day == 0) ? "?period=last_six_months" : "&period=last_six_months");
            } else if (min == 2) {
                firstPart = firstPart + ((day == 0) ? "?period=last_three_months" : "&period=last_three_months");
            } else if (min == 3) {
                firstPart = firstPart + ((day == 0) ? "?period=this_month" : "&period=this_month");
            } else if (min == 4) {
                firstPart = firstPart + ((day == 0) ? "?period=this_week" : "&period=this_week");
            }
            // The day goes along as extra info so the reply can be matched to its tab, because
            // codes 481 to 483 alone do not separate day 0 from the fallback.
            Transaction roRTransaction = new Transaction(1, "GET", firstPart, Utility.getCookie(), job_code, null, Cache.responseHandler, iCacheModifiedListener, Integer.valueOf(day), 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        };
    }

    /**
     * Like sendRecommendedFeedRequest, but scoped to one conversation with job code 701. The
     * fifteen-slot data array is positional.
     */
    public static void sendRecommendedFeedForTeamRequest(ICacheModifiedListener iCacheModifiedListener, boolean isLoadMoreRequest, String source, String applicationTypeId, String feedId) {
        boolean bIsUnread;
        String[] data = new String[]{Engage.sessionId, "0", "20", "2", feedId, "", "", "", Engage.domain, "", "", "N", "", "", ""};
        String url = Constants.JSON_GET_URL + "feeds/recommended_feeds.json?all_comments=N";
        String filterText = source;
        // The unread filter is sent as is_unread instead of as a filter value
        if (source.equals("UNREAD")) {
            bIsUnread = true;
            filterText = "";
        } else {
            bIsUnread = false;
        }

        // The URL is finished after the transaction is built by assigning roRTransaction.url. The
        // filter step must come first, because it rebuilds the URL from the base.
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 701, data, Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isLoadMoreRequest), 1);
        if (!filterText.isEmpty()) {
            // Because the base already holds "?all_comments=N", every extra parameter starts with
            // "&".
            roRTransaction.url = url + "&filter=" + filterText;
        }
        // An empty feedId leaves out conversation_id, but feedId still fills slot 5 of data. A
        // null feedId or applicationTypeId throws here.
        if (!feedId.isEmpty()) {
            roRTransaction.url = roRTransaction.url + "&conversation_id=" + feedId;
        }
        if (!applicationTypeId.isEmpty()) {
            roRTransaction.url = roRTransaction.url + "&updated_from=" + applicationTypeId;
        }
        // is_unread is always sent, so the server gets an explicit false as well.
        roRTransaction.url += "&is_unread=" + bIsUnread;
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Builds the unscoped recommended feed request with job code 699. isLoadMoreRequest goes along
     * so the reply can tell appending apart from replacing. A null source throws on equals.
     */
    public static void sendRecommendedFeedRequest(ICacheModifiedListener iCacheModifiedListener, boolean isLoadMoreRequest, String source) {
        boolean bIsUnread;
        String filterText = source;
        // The unread filter is sent as is_unread instead of as a filter value
        if (source.equals("UNREAD")) {
            bIsUnread = true;
            filterText = "";
        } else {
            bIsUnread = false;
        }

        String[] data = new String[]{Engage.sessionId, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};
        String url = Constants.JSON_GET_URL + "feeds/recommended_feeds.json?all_comments=N";
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 699, data, Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isLoadMoreRequest), 1);
        if (!filterText.isEmpty()) {
            roRTransaction.url = url + "&filter=" + filterText;
        }
        roRTransaction.url += "&is_unread=" + bIsUnread;
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * PUT to rename a file. The fileId goes along as extra info so the reply can find the cached
     * file.
     */
    public static void sendRenameFileRequest(ICacheModifiedListener iCacheModifiedListener, String fileId, String filename) {
        String url = Constants.JSON_GET_URL + "files/" + fileId + ".json";
        String[] data = new String[]{filename};
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 371, data, Cache.responseHandler, iCacheModifiedListener, fileId, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRenameFolderRequest(ICacheModifiedListener iCacheModifiedListener, String folderId, String filename) {
        String url = Constants.JSON_GET_URL + "folders/" + folderId + ".json";
        String[] data = new String[]{filename};
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 376, data, Cache.responseHandler, iCacheModifiedListener, folderId, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Only queues when the network is available. Otherwise nothing is sent and no callback
     * follows.
     */
    public static void sendRenamePost(ICacheModifiedListener iCacheModifiedListener, String postId_value, String body1, Context context, String body, String filename) {
        if (Utility.isNetworkAvailable(context)) {
            String[] data = new String[]{postId_value, body1, body, filename};
            String url = Constants.JSON_GET_URL + "v2/wikis/rename.json";
            Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(),  386, data, Cache.responseHandler, iCacheModifiedListener, postId_value, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        };
    }

    /**
     * Sends the cached poll close time, or "" when the feed or its time is missing. The
     * requestType of 333 means close and any other value means reopen. The value is also used as
     * the job code, so callers must pass a code the handler knows.
     */
    public static void sendReopenClosePollRequest(String feedId, int requestType, ICacheModifiedListener iCacheModifiedListener) {
        String pollCloseTime = "";
        Feed feed = FeedsCache.getInstance().getFeed(feedId);
        if (feed != null) {
            String closeTime = feed.pollCloseTime;
            if (closeTime != null) {
                pollCloseTime = closeTime;
            }
        }
        String[] data = new String[]{pollCloseTime};
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Constants.JSON_GET_URL);
        stringBuilder.append(Constants.JSON_FEEDS).append("poll/").append(feedId);
        String url = stringBuilder.append((requestType == 333) ? "/close" : "/reopen").append(".json").toString();
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, data, Cache.responseHandler, iCacheModifiedListener, feedId, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendReplyOnCommentRequest(String value2, String view_count, Comment comment, Comment responseJsonObject, ICacheModifiedListener iCacheModifiedListener, String responseJsonObject2, String responseJsonObject3) {
        // Only the first GIF of the dummy comment is sent. The parameter names do not match their
        // roles: view_count is the feed id, value2 is the message, and responseJsonObject is the
        // parent comment.
        String[] data = new String[]{responseJsonObject3, value2, comment.parentID, comment.gifList.isEmpty() ? "" : comment.gifList.get(0), responseJsonObject2 != null ? responseJsonObject2 : ""};
        String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + view_count + Constants.JSON_COMMENT_REQUEST_URL;
        Transaction roRTransaction = new Transaction(1, "POST", url, Utility.getCookie(), 323, data, Cache.responseHandler, iCacheModifiedListener, null, 1);
        // Extra info is set after the constructor so the reply handler can swap the dummy comment
        // under the parent.
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("feedId", view_count);
        extraInfo.put("myMsg", value2);
        extraInfo.put("dummyComment", comment);
        extraInfo.put("parentComment", responseJsonObject);
        roRTransaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestForWatchUnwatchFeed(String watchCategory, String watchStatus,  Feed feed, ICacheModifiedListener iCacheModifiedListener) {
        // Any watch category other than "N", in any case, is sent as "Y".
        String replies = watchCategory.equalsIgnoreCase("N") ? "N" : "Y";
        String[] data = new String[]{Engage.sessionId, "" + feed.id, replies, watchStatus};
        Hashtable<String, Object> extraInfo = new Hashtable<>();
        extraInfo.put("watch_status", watchStatus);
        extraInfo.put("watch_category", watchCategory);
        extraInfo.put("FJ", feed);
        // The URL uses feed.feedId while data uses feed.id. A watch status of "N" removes the
        // bookmark with DELETE, and any other value adds it with POST.
        String url = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feed.feedId;
        url = url + (watchStatus.equalsIgnoreCase("N") ? Constants.JSON_BOOKMARK_URL : Constants.JSON_BOOKMARK_FEEDS_URL);
        Transaction roRTransaction = new Transaction(1, watchStatus.equalsIgnoreCase("N") ? "DELETE" : "POST", url, Utility.getCookie(),  44, data, Cache.responseHandler, iCacheModifiedListener, extraInfo, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToGetIdeaCampaignDetails(ICacheModifiedListener iCacheModifiedListener, String ideaCampId, boolean isInfoPopulateReq) {
        String url = Constants.JSON_GET_URL + "campaigns/" + ideaCampId + ".json";
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 364, new String[0], Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isInfoPopulateReq), 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToGetIdeaDetails(ICacheModifiedListener iCacheModifiedListener, String ideaId, boolean isInfoPopulateReq) {
        String url = Constants.JSON_GET_URL + "ideas/" + ideaId + ".json";
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 362, new String[0], Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isInfoPopulateReq), 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Page numbers start at 1, so 0 is turned into 1. A non-empty source scopes to a conversation
     * and switches to job code 404, which has priority over the url flag. When the url flag is
     * true, body1 is the category id and applicationContext is "sf". A null url with no source
     * throws on unboxing.
     */
    public static void sendRequestToGetIdeas(ICacheModifiedListener iCacheModifiedListener, int pageNo, int limit, boolean isInfoPopulateReq, String source, String body1, String applicationContext, String applicationTypeId, Boolean url) {
        if (pageNo == 0) {
            pageNo = 1;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Constants.JSON_GET_URL);
        stringBuilder.append("ideas/get_ideas.json?limit=");
        stringBuilder.append(limit);
        // With limit 20 and pageNo 0 this gives "...get_ideas.json?limit=20&page=1".
        String k = stringBuilder.toString() + "&page=" + pageNo;
        int jobCode = 357;
        if (source != null && !source.isEmpty()) {
            k += "&conversation_id="+source+"&filter=all_ideas";
            jobCode = 404;
        } else if (url.booleanValue()) {
            k += "&filter=" + applicationTypeId + "&category_id=" + body1;
            k += "&sf=" + applicationContext;
        } else
            k += "&filter=all_ideas";


        Transaction roRTransaction = new Transaction(1, "GET", k, Utility.getCookie(), jobCode, new String[0], Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isInfoPopulateReq), 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Like sendRequestToGetIdeas, with 0 turned into page 1. The campaign id and refresh flag go
     * in extra info so the reply can be stored under its campaign.
     */
    public static void sendRequestToGetIdeasUnderIdeaCampaign(ICacheModifiedListener iCacheModifiedListener, int pageNo,  int limit, boolean isInfoPopulateReq, String ideaCampId) {
        if (pageNo == 0) {
            pageNo = 1;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Constants.JSON_GET_URL).append("campaigns/").append(ideaCampId).append("/ideas.json?limit=");
        stringBuilder.append(limit);
        String url = stringBuilder.toString() + "&page=" + pageNo;
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 365, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("isRefresh", isInfoPopulateReq);
        extraInfo.put("ideaCampId", ideaCampId);
        roRTransaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToUpdateCampaignViewCount(ICacheModifiedListener iCacheModifiedListener, String ideaCampId) {
        String url = Constants.JSON_GET_URL + "campaigns/" + ideaCampId + "/update_view_count.json";
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 714, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToUpdateViewCount(ICacheModifiedListener iCacheModifiedListener, String ideaId) {
        String url = Constants.JSON_GET_URL + "ideas/" + ideaId + "/update_view_count.json";
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 713, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Only runs once the docs cache is loaded and holds the root entry. It marks the root as
     * requested (requestStatus 1) before queueing, and skips without a callback when the cache is
     * empty.
     */
    public static void sendRootDocRequest(ICacheModifiedListener iCacheModifiedListener, Context value_type) {
        if (DocsCache.masterDocsList != null && !DocsCache.masterDocsList.isEmpty()) {
            // "0" is the root folder
            MFolder mBaseFile = (MFolder) DocsCache.masterDocsList.get("0");
            if (mBaseFile != null) {
                mBaseFile.requestStatus = 1;
                String url = Constants.JSON_GET_URL + "folders.json";
                Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 277, new String[0], Cache.responseHandler, iCacheModifiedListener, "0", 1);
                TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
            }
        };
    }

    public static void sendSaveMetaDataRequest(String fileId, ICacheModifiedListener iCacheModifiedListener, String name, String value_type, String desc) {
        String url = Constants.JSON_GET_URL + "v2/files/" + fileId + "/save_metedata.json";
        String[] data = new String[]{name, value_type, desc};
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 87, data, Cache.responseHandler, iCacheModifiedListener, fileId, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    /**
     * Here mode is the offset. Offset 0 uses job code 545 and any other value 546, so the first
     * page and later pages are told apart. This needs BaseActivity.getBaseInstance() to hold a
     * live reference.
     */
    public static void sendSchedulePostRequest(ICacheModifiedListener iCacheModifiedListener, int mode) {
        String[] data = new String[]{Engage.sessionId};
        String url = Constants.JSON_GET_URL + "posts/scheduled_posts.json?offset=" + mode;
        if (Utility.isServerVersion15_2((Context) BaseActivity.getBaseInstance().get())) {
            url = url + "&include_all=true";
        }
        int jobCode = mode != 0 ? 546 : 545;
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), jobCode, data, Cache.responseHandler, iCacheModifiedListener, Integer.valueOf(mode), 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendSearchColleagueRequest(String source, ICacheModifiedListener iCacheModifiedListener, Context applicationContext, boolean mentionTag, String tagFilterJson) {
        if (Utility.isNetworkAvailable(applicationContext)) {
            // Only spaces are escaped. Other reserved characters in the query or the filter JSON
            // are sent as they are.
            String url = new StringBuilder().append(Constants.JSON_GET_URL).append("users/colleagues.json?query=").append(source).append(tagFilterJson.isEmpty() ? "" : "&filter_by_location=".concat(tagFilterJson)).toString().replaceAll(" ", "%20");
            if (Utility.isServerVersion13_1(applicationContext) && mentionTag) {
                url = url + "&team_included=true";
            }
            // include_adhoc is added only for the conversation screen on servers that support it.
            String url_to_send = iCacheModifiedListener instanceof MAConversationScreen && Utility.isServerVersion15_5(applicationContext)
                    ? url + "&include_adhoc=true"
                    : url;
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("searchString", source);
            extraInfo.put("teamMention", mentionTag);
            // fromTo is FALSE here and TRUE in sendSearchColleagueRequestforToField. Both share
            // job code 290, so this flag is what tells their replies apart.
            extraInfo.put("fromTo", Boolean.FALSE);
            Transaction roRTransaction = new Transaction(1, "GET", url_to_send, Utility.getCookie(), 290, null, Cache.responseHandler, iCacheModifiedListener, extraInfo, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        };
    }

    public static void sendSearchColleagueRequestforToField(String body_did_you_know, ICacheModifiedListener iCacheModifiedListener, Context applicationContext, boolean mentionTag, String tagFilterJson) {
        if (Utility.isNetworkAvailable(applicationContext)) {
            String url = (new StringBuilder()).append(Constants.JSON_GET_URL).append("users/colleagues.json?query=").append(body_did_you_know).append(tagFilterJson.isEmpty() ? "" : "&filter_by_location=".concat(tagFilterJson)).toString().replaceAll(" ", "%20");
            String url_to_send = (Utility.isServerVersion13_1(applicationContext) && mentionTag) ? url + "&team_included=true" : url;
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("searchString", body_did_you_know);
            extraInfo.put("teamMention", mentionTag);
            extraInfo.put("fromTo", Boolean.TRUE);
            Transaction roRTransaction = new Transaction(1, "GET", url_to_send, Utility.getCookie(), 290, null, Cache.responseHandler, iCacheModifiedListener, extraInfo, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        }
    }

    /**
     * The legacy XML call posts to Engage.completeUrl with the caller's queryID and ends with 0
     * instead of 1, unlike the JSON requests here. The page size is fixed at 10.
     */
    public static void sendSearchCollegueRequestXML(int queryID, String startDate_value_format, String userID_value_format, int type, ICacheModifiedListener iCacheModifiedListener) {
        String[] data = new String[]{Engage.sessionId, startDate_value_format, userID_value_format, "10", type + ""};
        Transaction roRTransaction = new Transaction(queryID, "POST", Engage.completeUrl, Utility.getCookie(), 38, data, Cache.responseHandler, iCacheModifiedListener, userID_value_format, 0);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendSearchHashTagsRequest(String source,  ICacheModifiedListener iCacheModifiedListener, Context url, boolean hashtag) {
        if (Utility.isNetworkAvailable(url)) {
            String urlWithQuery = Constants.JSON_GET_URL + "hash_tags/search.json?query=" + source + "&limit=10";
            String urlWithoutSpaces = urlWithQuery.replaceAll(" ", "%20");
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("searchString", source);
            extraInfo.put("canApplyHashtag", hashtag);
            Transaction roRTransaction = new Transaction(1, "GET", urlWithoutSpaces, Utility.getCookie(), 611, null, Cache.responseHandler, iCacheModifiedListener, extraInfo, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        }
    }

    public static void sendSearchIdeaCampaignRequest(String source, ICacheModifiedListener iCacheModifiedListener, Context url, String conversationId) {
        if (Utility.isNetworkAvailable(url)) {
            // Spaces are escaped after conversation_id is appended, so both the query and the id
            // are covered.
            String url_send = Constants.JSON_GET_URL + "campaigns.json?filter=minimal&query=" + source;
            if (conversationId != null && !conversationId.isEmpty()) {
                url_send += "&conversation_id=";
                url_send += conversationId;
            }
            url_send = url_send.replaceAll(" ", "%20");
            Transaction roRTransaction = new Transaction(1, "GET", url_send, Utility.getCookie(), 366, null, Cache.responseHandler, iCacheModifiedListener, source, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        }
    }

	public static void sendSearchProjectRequest(String projectType, String teamName, ICacheModifiedListener listener,Context context,boolean fromCompose)
	{
		// Without a network nothing is queued and the listener is never called back.
		if(Utility.isNetworkAvailable(context))
		 {
			 String searchUrl = Constants.JSON_GET_URL + "teams/search.json?query=" + teamName + "&team_type=" + projectType;
			 // Only spaces are escaped, and only in the part built so far. Any other character in
			 // teamName is sent as it is. The show_by suffix is added after the escaping.
			 searchUrl = searchUrl.replaceAll(" ", "%20");
			 HashMap<String,Object> extraInfoHashMap = new HashMap<>();
			 extraInfoHashMap.put("fromCompose", fromCompose);
			 extraInfoHashMap.put("strToBeSearch", teamName);

			 boolean isServer13_1 = Utility.isServerVersion13_1(context);
			 extraInfoHashMap.put("showByGroup",isServer13_1);
			 // The grouped-result flag is recorded in the extra info as well as sent to the
			 // server, so the response can be parsed to match.
			 if (isServer13_1) {
			 	searchUrl =  searchUrl+"&show_by=group";
			 }

			 final Transaction trans = new Transaction(1, "GET", searchUrl, Utility.getCookie(),291, null, Cache.responseHandler, listener, extraInfoHashMap, 1);
			 TransactionQManager.getInstance().addRoRToQueue(trans);
		 }
	}

	public static void sendSearchProjectRequestForCompose(String teamName, ICacheModifiedListener listener,Context context,
														  String projectType,boolean get_team_for_cc,boolean showTeamHavingDepartment,boolean getTeamsForPost)
	{
		if(Utility.isNetworkAvailable(context))
		{
			String searchUrl = Constants.JSON_GET_URL + "teams/search.json?query=" + teamName;

			if (getTeamsForPost)
			{
				searchUrl+=get_team_for_cc ? "&teams_for_post_cc=true" :"&teams_for_post=true";
			}
			// Escaping happens before executive_id is appended, so the id text is never rewritten.
			searchUrl = searchUrl.replaceAll(" ", "%20");

			if (showTeamHavingDepartment && Cache.selectedBehalfOf!=null)
			{
				searchUrl = searchUrl+"&executive_id=" + Cache.selectedBehalfOf.getId();
			}

			HashMap<String,Object> extraInfoHashMap = new HashMap<>();
			extraInfoHashMap.put("FilterString", projectType);
			extraInfoHashMap.put("searchString", teamName);
			extraInfoHashMap.put("isCCTeam", get_team_for_cc);

			// The request code selects the response path. It is 759 when only teams having a
			// department are wanted and 539 otherwise, even if selectedBehalfOf is null and no
			// executive_id was added.
			final Transaction trans = new Transaction(1, "GET", searchUrl, Utility.getCookie(),showTeamHavingDepartment? 759:539, null, Cache.responseHandler, listener, extraInfoHashMap, 1);
			TransactionQManager.getInstance().addRoRToQueue(trans);
		}
	}

	public static void sendSearchTeamForShareRequest(String searchString, ICacheModifiedListener listener)
	{

		 String searchUrl = Constants.JSON_GET_URL + "conversations/get_teams_colleagues.json?limit=250&search_type=teams&search_query=" + searchString ;
		 final Transaction trans = new Transaction(1, "GET", searchUrl, Utility.getCookie(),423, null, Cache.responseHandler, listener, searchString, 1);
		 TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendSearchUserForShareRequest(String searchString, ICacheModifiedListener listener)
	{
		 String searchUrl = Constants.JSON_GET_URL + "conversations/get_teams_colleagues.json?limit=250&search_type=colleagues&search_query=" + searchString + "&sub_type=A";
		 final Transaction trans = new Transaction(1, "GET", searchUrl, Utility.getCookie(),424, null, Cache.responseHandler, listener, searchString, 1);
		 TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendSecondaryFeedRequest(ICacheModifiedListener listener, Context context,int fromFeedId,int transType,String updatedFrom)
	{
		String params[] = {Engage.sessionId, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};
		String url = Constants.JSON_GET_URL + "feeds.json?all_comments=N&feed_status_type=S";
		// The team filter is applied only when it is enabled and at least one team is selected.
		// The ids are comma-joined, for example [12, 34] gives "12,34".
		if (!Cache.selectedFilterTeam.isEmpty()&& Engage.isFeedTeamFilterEnable)
		{
			url+= "&conversation_ids="+ TextUtils.join(",", Cache.selectedFilterTeam.toArray());
		}
		// The offset and updated_from are added only after the first page, so fromFeedId 0 fetches
		// the newest feeds.
		if (fromFeedId != 0)
			url += "&offset=" + fromFeedId+"&updated_from="+updatedFrom;
		final Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), transType, params, Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}
	
	public static void sendSecondaryUnreadFeedRequest(ICacheModifiedListener listener, Context context,int fromFeedId,int reqCode,String updatedFrom)
	{
		String params[] = {Engage.sessionId, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};
		String url = Constants.JSON_GET_URL + "feeds/whats_new.json?all_comments=N&feeds_only=true&feed_status_type=S";
		if (!Cache.selectedFilterTeam.isEmpty()&& Engage.isFeedTeamFilterEnable)
		{
			url+= "&conversation_ids="+ TextUtils.join(",", Cache.selectedFilterTeam.toArray());
		}
		if (fromFeedId != 0)
			url += "&offset=" + fromFeedId+"&updated_from="+updatedFrom;
		final Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), reqCode, params, Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendShareDocumentRequest(ICacheModifiedListener uiListener, String docType, Context context, String params[], boolean isFolder) {
		// Without a network the share is dropped silently.
		if (Utility.isNetworkAvailable(context)) {
			String shareUrl;
			if (isFolder) {
				shareUrl = Constants.JSON_GET_URL + "v2/folders/" + docType + "/share.json";
			} else {
				shareUrl = Constants.JSON_GET_URL + "v2/files/" + docType + "/share.json";
			}
			final Transaction trans = new Transaction(1, "PUT", shareUrl, Utility.getCookie(), 120, params, Cache.responseHandler, uiListener, docType, 1);
			TransactionQManager.getInstance().addRoRToQueue(trans);
		}
	}
	
	public static void sendSkillsRequest(ICacheModifiedListener listener, boolean fromCompose,int offset)
	{
		 String searchUrl = Constants.JSON_GET_URL + "v2/skills/get_skills.json?limit=20";
		 // Offset 0 means the first page of 20, and no offset parameter is sent.
		 if (offset != 0)
			 searchUrl += "&offset=" + offset;
		 final Transaction trans = new Transaction(1, "GET", searchUrl, Utility.getCookie(),83, new String[]{}, Cache.responseHandler, listener, fromCompose, 1);
		 TransactionQManager.getInstance().addRoRToQueue(trans);
	}
	public static void sendSpecialNotificationsRequest(ICacheModifiedListener listener)
	{
		// Nothing is sent until the full server URL is known.
		if(Engage.completeUrl != null)
		{
			 String url = Constants.JSON_GET_URL + "users/notifications/get_important_dates.json";
			 final Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(),346, new String[1], Cache.responseHandler, listener, null, 1);
			 TransactionQManager.getInstance().addRoRToQueue(trans);
		}
	}
	
	public static void sendStreamingProviderListRequest(ICacheModifiedListener listener, boolean fromCompose) {
		String params[] = {};
		String url = Constants.JSON_GET_URL + "events/get_streaming_provider.json";
		Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 787, params, Cache.responseHandler, listener, fromCompose, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendSubscribeOverHttp(String excludeList, String type)
	{
		String url = Constants.JSON_GET_URL + "httpsMessaging";
		String params[] = {Engage.felixId, Engage.sessionId, excludeList};
		final Transaction trans = new Transaction(1, "POST", url, Utility.getCookie(), 4, params, Utility.getresponseHandler(), type, 1);
		// Subscription goes through the HTTP messaging queue, not the general request queue used
		// elsewhere in this class.
		TransactionQManager.getInstance().addHttpMsgToQueue(trans);
	}

	public static void sendSubscribePodcastRequest(ICacheModifiedListener listener, String subscribe_to, String filter_by)
	{

		String url = Constants.JSON_GET_URL + "posts/subscribe_podcasts.json?subscribe_to=" + subscribe_to + "&filter_by=" + filter_by;
		String params[] = {};
		final Transaction trans = new Transaction(1, "POST", url, Utility.getCookie(), 496, params, Utility.getresponseHandler(), listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendSufficientRewardPointsRequest(ICacheModifiedListener listener, boolean shareWithTeam, String points_type_ids,
														String messageText, String files_for_upload, String youtube_url, String coreValueIds,String sendDirect, String menReceivers) {
		String[] params = new String[8];
		// "T" means share with the team, and "C" is the other case.
		params[0] = shareWithTeam ? "T" : "C";
		params[1] = points_type_ids;
		params[2] = messageText;
		params[3] = files_for_upload;
		params[4] = youtube_url;
		params[5] = coreValueIds;
		params[6] = sendDirect;
		params[7] = menReceivers;

		String postURL = Constants.JSON_GET_URL + "v2/recognitions/sufficient_rewards_points_available.json";

		HashMap<String, Object> extraInfo = new HashMap<>();
		// The value stored is a string resource id, not text.
		extraInfo.put("tagValue", shareWithTeam ? R.string.share_with_team :R.string.to_all_my_followers);
		extraInfo.put("ProjectID", messageText);

		Transaction trans = new Transaction(1, "POST", postURL, Utility.getCookie(),
				523, params, Cache.responseHandler, listener, extraInfo, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendSurveyDetailRequest(ICacheModifiedListener listener, String surveyId, IHttpTransactionListener httpListener, String currentSurveyTemplate,boolean with_images) {

		String url = Constants.JSON_GET_URL + "v2/survey/" + surveyId + "/play.json";
		// Without images the URL has no query string at all.
		if (with_images){
			url = url + "?with_images=true&is_mobile=true";
		}
		String[] params = new String[3];
		params[0] = Engage.sessionId;
		params[1] = surveyId;
		params[2] = currentSurveyTemplate;

		Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(),
				398, params, httpListener, listener, surveyId, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTOSAccept(ICacheModifiedListener listener) {
		String url = Constants.JSON_GET_URL + "users/tos.json";

		final Transaction trans = new Transaction(1, "PUT", url, Utility.getCookie(), 443,
				new String[]{"true"}, Cache.responseHandler, listener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTaskActions(String action, String taskID, String remarks, String bucketName, String isForProfile, ICacheModifiedListener listener) {
		String url = Constants.JSON_GET_URL + Constants.JSON_ACTION_TASK_URL + taskID + "/lifecycle.json";
		String params[] = {taskID, action, remarks,isForProfile};
		HashMap<String, Object> extraInfo = new HashMap<>();
		extraInfo.put("bucket", bucketName);
		extraInfo.put("action", action);
		final Transaction trans = new Transaction(1, "PUT", url, Utility.getCookie(), 106, params, Cache.responseHandler, listener, extraInfo);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamAwardListRequest(ICacheModifiedListener listener, MConversation mConversation, Context context, int pageNo) {

		String url = Constants.JSON_GET_URL + "v2/recognitions/get_team_awards.json?project_id=" + mConversation.id + "&page=" + pageNo;
		if (Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.url == null || Engage.url.trim().length() == 0) {
			SharedPreferences mPerfs = PulsePreferencesUtility.INSTANCE.get(context);
			Engage.domain = mPerfs.getString("domain", "");
			Engage.url = mPerfs.getString("server_url", "");
			Constants.JSON_GET_URL = "https://" + Engage.domain + "." + Engage.url + "/api/";
			// The URL must be rebuilt here because the one built above used the old, possibly
			// empty, base.
			url = Constants.JSON_GET_URL + "v2/recognitions/get_team_awards.json?project_id=" + mConversation.id + "&page=" + pageNo;
		}

		// The selected core values narrow the awards, joined with commas and sent as tag_ids.
		if (!Cache.selectedCoreValues.isEmpty()) {
			url += "&tag_ids=" + TextUtils.join(",", Cache.selectedCoreValues);
		}

		String params[] = {};
		Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 484, params, Utility.getresponseHandler(), listener, mConversation, 1);
		HashMap<String, Object> infoHashMap = new HashMap<>();
		infoHashMap.put("conv", mConversation);
		infoHashMap.put("pageNo", pageNo);
		// This replaces the mConversation given to the constructor. The handler receives the map
		// holding "conv" and "pageNo".
		trans.extraInfo = infoHashMap;
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamDetailsRequest(ICacheModifiedListener listener, MConversation mConversation, Context context, boolean isFromLink)
	{
		String url = Constants.JSON_GET_URL + "teams/" + mConversation.id + ".json";
		String autoDetectDomainUrl = "https://" + Utility.getDomainUrl(context) + "/api/";

		if (!autoDetectDomainUrl.contains("null")) {
			Constants.JSON_GET_URL = autoDetectDomainUrl;
			url = Constants.JSON_GET_URL + "teams/" + mConversation.id + ".json";
		}

		// The query string starts with "?" at this point, so every later addition must begin with
		// "&".
		url = url + "?skip_member_check=true&send_details=true";

		if (Utility.isServerVersion13_1(context)) {//include_all_modules
			url += "&include_all_modules=true";
		}

		String params[] = {};
		Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 121, params, Utility.getresponseHandler(), listener, mConversation, 1);
		HashMap<String, Object> infoHashMap = new HashMap<>();
		infoHashMap.put("conv", mConversation);
		infoHashMap.put("isFromLink", isFromLink);
		if(context instanceof ShareScreen) {
			infoHashMap.put("executive_id", ((ShareScreen) context).forAssistant);
		}
		// This replaces the mConversation passed to the constructor as extra info. Response
		// handling for request 121 therefore receives the map, with the conversation under "conv".
		trans.extraInfo = infoHashMap;
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamJoinRequest(ICacheModifiedListener listener, Project teamDetail, int reqCode)
	{
		String absoluteUrl = Constants.JSON_GET_URL + "groups/"+teamDetail.id+"/members.json" ;
		// Team type 1 uses the projects path and 3 uses the departments path. Any other value
		// keeps the groups path.
		if(teamDetail.teamType == 1) {
			absoluteUrl = Constants.JSON_GET_URL + "projects/"+teamDetail.id+"/members.json" ;
		}else if(teamDetail.teamType == 3){
			absoluteUrl = Constants.JSON_GET_URL + "departments/"+teamDetail.id+"/members.json" ;
		}
		String params[] = {Engage.sessionId, teamDetail.id};
		Transaction trans = new Transaction(1, "POST", absoluteUrl, Utility.getCookie(), reqCode, params, Cache.responseHandler, listener, teamDetail, 1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}
	public static void sendTeamMembersRequest(ICacheModifiedListener listener, String type, String pageNo,Project teamDetail,int reqCode,Object extraInfo)
	{
		String absoluteUrl = Constants.JSON_GET_URL + "groups/"+teamDetail.id+"/members.json" ;
		// Type 4 maps to the same groups path as the default.
		if(teamDetail.teamType == 1) {
			absoluteUrl = Constants.JSON_GET_URL + "projects/"+teamDetail.id+"/members.json" ;
		}else if(teamDetail.teamType == 3){
			absoluteUrl = Constants.JSON_GET_URL + "departments/"+teamDetail.id+"/members.json" ;
		}else if(teamDetail.teamType == 4){
			absoluteUrl = Constants.JSON_GET_URL + "groups/"+teamDetail.id+"/members.json" ;
		}
		Transaction trans=null;
		// The params array is empty only when both type and pageNo are null. If just one is null,
		// the array holds a null entry.
		if(type==null && pageNo==null)
			trans = new Transaction(1, "GET", absoluteUrl, Utility.getCookie(), reqCode, new String[]{}, Cache.responseHandler, listener, extraInfo);
		else
			trans = new Transaction(1, "GET", absoluteUrl, Utility.getCookie(), reqCode, new String[]{type, pageNo}, Cache.responseHandler, listener, extraInfo);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("ProjectId",teamDetail.id);
		hashMap.put("original",extraInfo);
		// "offset" is flagged only for pages other than "0", whatever their case, so the first
		// page is told apart from follow-up pages.
		if(pageNo!=null && !pageNo.equalsIgnoreCase("0"))
			hashMap.put("offset",true);
		// This replaces the caller's extraInfo. The caller's value stays reachable under
		// "original".
		trans.extraInfo = hashMap;
		appendPaginationParams(trans);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}
	public static void sendTeamMembersSearchRequest(ICacheModifiedListener listener,Project teamDetail,String searchStrinn){
		String absoluteUrl = Constants.JSON_GET_URL + "groups/"+teamDetail.id+"/members.json" ;
		if(teamDetail.teamType == 1) {
			absoluteUrl = Constants.JSON_GET_URL + "projects/"+teamDetail.id+"/members.json" ;
		}else if(teamDetail.teamType == 3){
			absoluteUrl = Constants.JSON_GET_URL + "departments/"+teamDetail.id+"/members.json" ;
		}else if(teamDetail.teamType == 4){
			absoluteUrl = Constants.JSON_GET_URL + "groups/"+teamDetail.id+"/members.json" ;
		}
		// A null search string gives the plain member list. The string is otherwise appended
		// without escaping.
		if(searchStrinn!=null) {
			absoluteUrl=absoluteUrl+"?search="+searchStrinn;
		}
		Transaction trans = new Transaction(1, "GET", absoluteUrl, Utility.getCookie(), 412, new String[]{}, Cache.responseHandler, listener, null);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("ProjectId",teamDetail.id);
		hashMap.put("searchString",searchStrinn);
		trans.extraInfo = hashMap;
		appendPaginationParams(trans);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamModule(String projectType,ICacheModifiedListener listener, Project selectedProject)
	{
		// /api/groups/497157/modules.json
		// /api/projects/497157/modules.json
		String absoluteUrl = Constants.JSON_GET_URL;
		// A null or unrecognised projectType leaves only the base URL, and a GET is still queued
		// to it.
		if(projectType!=null && projectType.equalsIgnoreCase("GRP"))
			absoluteUrl  = absoluteUrl + "groups/" + selectedProject.id +"/modules.json";
		else if(projectType!=null && projectType.equalsIgnoreCase("PRJ"))
			absoluteUrl  = absoluteUrl + "projects/" + selectedProject.id +"/modules.json";
		else if(projectType!=null && projectType.equalsIgnoreCase("DEP"))
				absoluteUrl  = absoluteUrl + Constants.PROFILE_ABOUT_ME_DEPARTMENTS+"/" + selectedProject.id +"/modules.json";

		Transaction trans = new Transaction(1, "GET", absoluteUrl, Utility.getCookie(), 434, null, Cache.responseHandler, listener, projectType,1);
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamRequest(String feedId, String msgTypeFlag, int transType, ArrayList<String> selectedTeam, String feedIdForAttachment, String projectIds, String fileIds, ICacheModifiedListener listener,boolean feedSpecificPage,String callerId,String execId,String tempFeedId)
	{
		// A null team list sends nothing and gives no callback to the listener.
		if (selectedTeam == null)
			return;
		boolean isBrandedLogoRequired = Utility.isServerVersion13_1(EngageApp.baseAppIntsance.get().getApplicationContext());
		// Servers older than 13.1 get an empty privacy value instead of "true" or "false".
		String isPrivate = isBrandedLogoRequired ? String.valueOf(feedSpecificPage) :"";

		// The order of params is positional and must match how request transType reads them. The
		// team ids are comma-joined, so ["5","9"] becomes "5,9".
		String params[] ={feedId, "project", TextUtils.join(",", selectedTeam.toArray(new String[selectedTeam.size()])), projectIds, msgTypeFlag, fileIds, isPrivate,callerId,execId,tempFeedId};
		String url = Constants.JSON_GET_URL + "feeds.json";
		final Transaction trans = new Transaction(1, "POST", url, Utility.getCookie(), transType, params, Cache.responseHandler, listener, null, 1);
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("myMsg", msgTypeFlag);
		hashMap.put("projectid",TextUtils.join(",", selectedTeam.toArray(new String[selectedTeam.size()])));
		// The key "tempFeedId" holds feedIdForAttachment, and "executiveId" holds the tempFeedId
		// argument. Readers of these keys depend on this mapping.
		hashMap.put("tempFeedId",feedIdForAttachment);
		hashMap.put("executiveId",tempFeedId);
		trans.extraInfo = hashMap;
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	public static void sendTeamWallMentionTypeRequest(String projectId, int teamType, ICacheModifiedListener listener, int fromFeedId,String updatedFrom)
	{
		String params[] = {Engage.sessionId, "0", "20", "2", projectId};
		String url = Constants.JSON_GET_URL + "groups/" + projectId + "/wall/mentions.json?all_comments=N";

		if(teamType ==1)
			url = Constants.JSON_GET_URL + "projects/" + projectId + "/wall/mentions.json?all_comments=N";
		else if(teamType ==3)
			url = Constants.JSON_GET_URL + "departments/" + projectId + "/wall/mentions.json?all_comments=N";

		// No offset is sent for the first page (fromFeedId 0). Later pages send the last feed id
		// together with updatedFrom.
		if (fromFeedId != 0)
			url += "&offset=" + fromFeedId+"&updated_from="+updatedFrom;
		final Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 402, params, Cache.responseHandler, listener, null, 1);
		// The first page carries 0, so the handler can tell a fresh load from an appended page.
		trans.extraInfo = fromFeedId;
		TransactionQManager.getInstance().addRoRToQueue(trans);
	}

	/**
	 * Fetches the caller's own posts on a team wall. topEntity 1 selects projects and 3 selects
	 * departments; any other value falls back to groups. Response handling is keyed on type 590.
	 */
	public static void sendTeamWallMyFeedsRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener,int offset, String updated_from) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/" + loweEntityId + "/wall/my_feeds.json?all_comments=N";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+loweEntityId+"/wall/my_feeds.json?all_comments=N";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/" +loweEntityId +"/wall/my_feeds.json?all_comments=N";
		// The base URL already holds "?all_comments=N", so paging parameters are joined with "&".
		// An offset of 0 means the first page and sends neither offset nor updated_from.
		if(offset !=0){
			strURL = strURL + "&offset="+offset+"&updated_from="+updated_from;
		}
		
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 590, strParams , Cache.responseHandler, rorListener, null, 1);
		// The offset goes on the transaction, so the handler can tell a first page, which replaces
		// the list, from a later page, which is appended.
		transaction.extraInfo = offset;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Fetches pinned wall posts. The base URL has no query string, so unlike the other wall calls
	 * the paging parameters here begin with "?".
	 */
	public static void sendTeamWallPinnedStatusTypeRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener,int offset, String updated_from) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/" + loweEntityId + "/wall/pinned.json";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+loweEntityId+"/wall/pinned.json";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/"+loweEntityId + "/wall/pinned.json";
		if(offset !=0){
			strURL = strURL + "?offset="+offset+"&updated_from="+updated_from;
		}
		
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 498, strParams , Cache.responseHandler, rorListener, null, 1);
		transaction.extraInfo = offset;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Fetches wall posts filtered to feed_status_type=P under type 400. This matches the secondary
	 * request except for the status letter and the type code.
	 */
	public static void sendTeamWallPrimaryStatusTypeRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener,int offset, String updated_from) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/"+loweEntityId+"/wall.json?all_comments=N";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+ loweEntityId + "/wall.json?all_comments=N";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/"+ loweEntityId + "/wall.json?all_comments=N";
		// The status filter comes before the paging parameters, so later pages keep the same
		// filter.
		strURL = strURL + "&feed_status_type=P";
		if(offset !=0){
			strURL = strURL + "&offset="+offset +"&updated_from="+updated_from;
		} 
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 400, strParams , Cache.responseHandler, rorListener, null, 1);
		transaction.extraInfo = offset;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Loads the first page of a team wall with no status filter and no paging, under type 56; no
	 * offset is stored on the transaction.
	 */
	public static void sendTeamWallRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/" + loweEntityId + "/wall.json?all_comments=N";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+loweEntityId+"/wall.json?all_comments=N";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/"+loweEntityId +"/wall.json?all_comments=N";
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 56, strParams , Cache.responseHandler, rorListener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Same as the primary request but with feed_status_type=S under type 401.
	 */
	public static void sendTeamWallSecondaryStatusTypeRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener,int offset, String updated_from) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/"+loweEntityId+"/wall.json?all_comments=N";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+loweEntityId+"/wall.json?all_comments=N";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/"+loweEntityId +"/wall.json?all_comments=N";
		strURL = strURL+"&feed_status_type=S";
		if(offset !=0){
			strURL = strURL + "&offset="+offset +"&updated_from="+updated_from;
		} 
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 401, strParams , Cache.responseHandler, rorListener, null, 1);
		transaction.extraInfo = offset;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Fetches unread wall posts under type 591. Paging follows the same rules as the other wall
	 * calls.
	 */
	public static void sendTeamWallUnreadFeedRequest(String loweEntityId,int topEntity,ICacheModifiedListener rorListener,int offset, String updated_from) {
		String[] strParams = {Engage.sessionId,"0","20","2",loweEntityId};
		String strURL = Constants.JSON_GET_URL + "groups/" + loweEntityId+"/wall/unread.json?all_comments=N";
		if(topEntity == 1)
            strURL = Constants.JSON_GET_URL + "projects/"+loweEntityId+"/wall/unread.json?all_comments=N";
		else if(topEntity == 3)
			strURL = Constants.JSON_GET_URL + "departments/"+loweEntityId + "/wall/unread.json?all_comments=N";
		if(offset !=0){
			strURL = strURL + "&offset="+offset +"&updated_from="+updated_from;
		}
		
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 591, strParams , Cache.responseHandler, rorListener, null, 1);
		transaction.extraInfo = offset;												
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Fetches greeting posts for one month, 20 per page. A first load uses type 508 and a later
	 * page uses 509, so the two are handled apart; the offset is also passed as the transaction's
	 * extra data.
	 */
	public static void sendThisMonthsGreetingRequest(ICacheModifiedListener rorListener, int offset)
	{
		String[] strParams = {Engage.sessionId};
		
		String strURL = Constants.JSON_GET_URL+"v2/greetings/get_greeting_feeds.json?time=1month";
		int transactionType = 508;
		if(offset!=0){
			strURL = strURL + "&limit=20&offset="+offset;
			transactionType =  509;
		} else {
			strURL = strURL +  "&limit=20";
		}
		
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), transactionType, strParams , Cache.responseHandler, rorListener,Integer.valueOf(offset), 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);																												
	}
	
	/**
	 * Weekly form of the greeting request: type 510 for the first page and 511 for later ones, 20
	 * per page.
	 */
	public static void sendThisWeekGreetingRequest(ICacheModifiedListener rorListener, int offset)
	{
		String[] strParams = {Engage.sessionId};
		String strURL = Constants.JSON_GET_URL+"v2/greetings/get_greeting_feeds.json?time=1week"; 
		int transactionType = 510;
		if(offset!=0){
			strURL = strURL + "&limit=20&offset="+offset;
			transactionType =  511;
		} else {
			strURL = strURL +  "&limit=20";
		}
		
		Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), transactionType, strParams , Cache.responseHandler, rorListener,Integer.valueOf(offset), 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);																												
	}

	/**
	 * Posts an approve or decline decision. The parameters go in a fixed order: action word, feed
	 * id, comment id.
	 */
	public static void sendTrackerApproval(ICacheModifiedListener rorListener,boolean isApprove,String feedId,String commnetID)
	{
		String[] strParams = {isApprove ? "approve" : "decline",feedId,commnetID};
		String strURL = Constants.JSON_GET_URL+"v2/tracker/automations/appove_or_decline.json";

		Transaction transaction = new Transaction(1,"POST", strURL, Utility.getCookie(), 678, strParams , Cache.responseHandler, rorListener, null, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);																												

	}
	

	/**
	 * Sends typing state only when the stored "last_logged_in" flag reads false; if the flag was
	 * never set it defaults to true and nothing is sent. When HTTP fallback is on, the state goes
	 * over HTTP; otherwise it goes over the push connection, if one exists.
	 */
	public static void sendTypingStatus(EngageMMessage engageMessage, String[] typingData) {
		boolean isAppInForeGround = PulsePreferencesUtility.INSTANCE.get(BaseActivity.getBaseInstance().get()).getBoolean("last_logged_in", true);
		if(!isAppInForeGround){
			if(Cache.isHTTPFallback){
				sendTypingStatusOverHttp(typingData,engageMessage);
			}
			else{
				PushService pushService = PushService.getPushService();
				// No push service means the typing update is dropped without any notice.
				if(pushService!=null)
					pushService.sendTypingStatus(typingData,engageMessage);
			}
		}
		
	}
	
	/**
	 * Wraps the encoded typing payload in the three-part httpsMessaging form: felix id, session
	 * id, payload. It goes on the HTTP message queue, not the RoR queue.
	 */
	public static void sendTypingStatusOverHttp(String[] ids, EngageMMessage engageMessage) {

		String[] strParams = new String[3];
		String url = Constants.JSON_GET_URL + "httpsMessaging";

		String strTyping = RequestEncoder.getInstance().encode(264, ids);
		strParams[0] = Engage.felixId;
		strParams[1] = Engage.sessionId;
		strParams[2] = strTyping;
		Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 264, strParams, Utility.getresponseHandler(), engageMessage, 1);
		
		TransactionQManager.getInstance().addHttpMsgToQueue(transaction);
	}

	/**
	 * Unlike sendTypingStatus, this has no foreground check and no HTTP fallback; it sends only
	 * when a push service exists.
	 */
	public static void sendTypingText(EngageMMessage engageMessage, String[] typingData) {
		PushService ps = PushService.getPushService();
		if(ps != null){
			ps.sendTypingText(typingData,engageMessage);
		}
	}
	
	/**
	 * The hashtag id is passed as extra data so the response handler knows which tag was
	 * unfollowed. A null id would be built into the URL as the text "null".
	 */
	public static void sendUnFollowHashTag(@Nullable ICacheModifiedListener rorListener, @Nullable String hashTagId) {

		String[] strParams = {Engage.sessionId};
		String url = Constants.JSON_GET_URL + "hash_tags/"+hashTagId+"/unfollow.json";
		Transaction transaction = new Transaction(1,"DELETE", url, Utility.getCookie(), 613, strParams, Cache.responseHandler, rorListener,hashTagId, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}
	
	/**
	 * Sends no body parameters; the feed id goes in the query string and is also passed as extra
	 * data for the handler.
	 */
	public static void sendUnHideFeedReedRequest(String feedId,ICacheModifiedListener rorListener) {
		
		String[] strParams = {};
		String postURL =  Constants.JSON_GET_URL+ "feeds/unhide_entity?entity=feed&entityVal=" +feedId;
		Transaction transaction = new Transaction(1,"POST", postURL, Utility.getCookie(), 99, strParams, Cache.responseHandler, rorListener,feedId, 1);
		TransactionQManager.getInstance().addRoRToQueue(transaction);

	}

	/**
	 * The unsubscribe payload fields are encoded by position, so their order must match what the
	 * encoder expects for type 293. The current notification permission is sent as "true" or
	 * "false".
	 */
	public static void sendUnSubscribeOverHttp(Context baseActivity, IHttpTransactionListener responseHandler) {

		String unSubscribeData = RequestEncoder.getInstance().encode(293,new String[]{Engage.felixId,Engage.sessionId,
				Engage.myFullName,Utility.getDeviceId(baseActivity),Utility.getDeviceToken(baseActivity),
				"true",Utility.getAppID(),Utility.getAppVersion(baseActivity),
				String.valueOf(NotificationManagerCompat.from(baseActivity).areNotificationsEnabled()),"true"});
		
		String[] strParams = new String[3];
		String url = Constants.JSON_GET_URL + "httpsMessaging";
		strParams[0] = Engage.felixId;
		strParams[1] = Engage.sessionId;
		strParams[2] = unSubscribeData;
		Transaction transaction = new Transaction(1,"POST", url, Utility.getCookie(), 293, strParams, responseHandler, null, 1);
		TransactionQManager.getInstance().addHttpMsgToQueue(transaction);

		// The subscription is marked as ended as soon as the request is queued, before any reply
		// comes back.
		Cache.isPushSubscribedSuccessfully = false;

	}
	
	/**
	 * Does nothing until a complete server URL is known. Only the offset affects the URL; the
	 * context, updated_from and created_at are not used.
	 */
	public static void sendUnansweredQuestionFeedRequest(ICacheModifiedListener rorListener, int offset, Context context, String updated_from, String created_at) {
		if(Engage.completeUrl != null){
			
			String strURL = Constants.JSON_GET_URL+"feeds/get_questions.json?filter=UNANSWERED_QUES";
			if(offset !=0){
				strURL = strURL + "&?limit=20&offset="+offset;
			}
			Transaction transaction = new Transaction(1,"GET", strURL, Utility.getCookie(), 79, null, Cache.responseHandler, rorListener, null, 1);
			TransactionQManager.getInstance().addRoRToQueue(transaction);
		}
	}
	
	/**
	 * Removes a reaction from a feed and updates the local models right away, before the server
	 * replies. "ALL" adds no type filter to the URL.
	 */
	public static void sendUndoLikeFeedRequest(Feed feed,ICacheModifiedListener rorListener,String reactType){

		String strURL = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feed.feedId + Constants.JSON_UNDO_LIKE_URL;
		if(!reactType.equals("ALL")) {
			strURL = strURL + "?type=" + reactType;
		}
		Cache.getInstance();
		PostPageBaseModel postPageBaseModel = Cache.getPostFromFeedID(feed.feedId);
		Transaction transaction = new Transaction(1,"POST", strURL, Utility.getCookie(), 342, new String[]{}, Cache.responseHandler, rorListener, null, 1);
		// When the configuration defines reactions, counts live in a per-type map. An entry whose
		// count would fall from 1 to 0 is removed, not kept at zero.
		if(!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
			if (feed.reactionModelHashmap.containsKey(reactType)) {
				ReactionsModel model = feed.reactionModelHashmap.get(reactType);
				// For example, a count of 3 becomes 2 and the reacted flag is cleared; a count of
				// 1 removes the key.
				if (model.getCount() == 1)
					feed.reactionModelHashmap.remove(reactType);
				else {
					feed.reactionModelHashmap.get(reactType).setCount(model.getCount() - 1);
					feed.reactionModelHashmap.get(reactType).setReacted(false);
				}
			}
			if(postPageBaseModel!=null){
				if (postPageBaseModel.reactionModelHashmap.containsKey(reactType)) {
					ReactionsModel model = postPageBaseModel.reactionModelHashmap.get(reactType);
					if (model.getCount() == 1)
						postPageBaseModel.reactionModelHashmap.remove(reactType);
					else {
						postPageBaseModel.reactionModelHashmap.get(reactType).setCount(model.getCount() - 1);
						postPageBaseModel.reactionModelHashmap.get(reactType).setReacted(false);
					}
				}
			}
		} else{
			if(reactType.equals("Like")) {
				feed.isLiked = false;
				feed.likeCount--;
				if (postPageBaseModel != null){
					postPageBaseModel.isLiked = false;
					if (postPageBaseModel.likeCount != 0)
						postPageBaseModel.likeCount--;}
			} else if(reactType.equals("SuperLike")){
				feed.isSuperliked = false;
				feed.superlikeCount--;
				if (postPageBaseModel != null) {
					postPageBaseModel.isSuperliked = false;
					if (postPageBaseModel.superlikeCount != 0)
						postPageBaseModel.superlikeCount--;}
			}
			else if(reactType.equals("Haha")) {
				feed.isHaha = false;
				feed.hahaCount--;
				if (postPageBaseModel != null) {
					postPageBaseModel.isHaha = false;
					if (postPageBaseModel.hahaCount != 0)
						postPageBaseModel.hahaCount--;
				}
			} else if(reactType.equals("Yay")) {
				feed.isYay = false;
				feed.yayCount--;
				if (postPageBaseModel != null) {
					postPageBaseModel.isYay = false;
					if (postPageBaseModel.yayCount != 0)
						postPageBaseModel.yayCount--;

				}
			} else if(reactType.equals("Wow")) {
				feed.isWow = false;
				feed.wowCount--;
				if (postPageBaseModel != null) {
					postPageBaseModel.isWow = false;
					if (postPageBaseModel.wowCount != 0)
						postPageBaseModel.wowCount--;
				}
			} else if(reactType.equals("Sad")) {
				feed.isSad = false;
				feed.sadCount--;
				if (postPageBaseModel != null) {
					postPageBaseModel.isSad = false;
					if (postPageBaseModel.sadCount != 0)
						postPageBaseModel.sadCount--;
				}
			}
		}

		// The handler reads the "feed" and "type" keys from the extra data, so those key names
		// must stay as they are.
		HashMap<String, Object> objectHashMap = new HashMap<>();
		objectHashMap.put("feed", feed);
		objectHashMap.put("type", reactType);
		transaction.extraInfo = objectHashMap;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

	/**
	 * Does the same for a post looked up by its associated feed id and uses the same type 342. The
	 * feed copy of each count is guarded at 0; on the post, only the Like and SuperLike counts are
	 * guarded.
	 */
	public static void sendUndoLikeWikiRequest(PostPageBaseModel postPageBaseModel, ICacheModifiedListener rorListener, String reactType) {

		String strURL = Constants.JSON_GET_URL + Constants.JSON_FEEDS + postPageBaseModel.assocFeedID + Constants.JSON_UNDO_LIKE_URL;
		if(!reactType.equals("ALL")) {
			strURL = strURL + "?type=" + reactType;
		}
		// The feed may not be cached; if it is null, only the post is updated.
		Feed feed = FeedsCache.getInstance().getFeed(postPageBaseModel.assocFeedID);

		Transaction transaction = new Transaction(1,"POST", strURL, Utility.getCookie(), 342, new String[]{}, Cache.responseHandler, rorListener, null, 1);
		// With configured reactions, only the post's map is changed; the cached feed is left as it
		// is.
		if(!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
			if (postPageBaseModel.reactionModelHashmap.containsKey(reactType)) {
				ReactionsModel model = postPageBaseModel.reactionModelHashmap.get(reactType);
				if (model.getCount() == 1)
					postPageBaseModel.reactionModelHashmap.remove(reactType);
				else {
					postPageBaseModel.reactionModelHashmap.get(reactType).setCount(model.getCount() - 1);
					postPageBaseModel.reactionModelHashmap.get(reactType).setReacted(false);
				}
			}
		} else{
			if(reactType.equals("Like")) {
				postPageBaseModel.isLiked = false;
				if (postPageBaseModel.likeCount != 0)
					postPageBaseModel.likeCount--;
				if (feed != null) {
					feed.isLiked = false;
					if (feed.likeCount != 0)
						feed.likeCount--;
				}
			} else if(reactType.equals("SuperLike")){
				postPageBaseModel.isSuperliked = false;
				if (postPageBaseModel.superlikeCount != 0)
					postPageBaseModel.superlikeCount--;

				if (feed != null) {
					feed.isSuperliked = false;
					if (feed.superlikeCount != 0)
						feed.superlikeCount--;
				}
			}
			else if(reactType.equals("Haha")) {
				postPageBaseModel.isHaha = false;
				postPageBaseModel.hahaCount--;

				if (feed != null) {
					feed.isHaha = false;
					if (feed.hahaCount != 0)
						feed.hahaCount--;
				}
			} else if(reactType.equals("Yay")) {
				postPageBaseModel.isYay = false;
				postPageBaseModel.yayCount--;

				if (feed != null) {

					feed.isYay = false;
					if (feed.yayCount != 0)
						feed.yayCount--;
				}
			} else if(reactType.equals("Wow")) {
				postPageBaseModel.isWow = false;
				postPageBaseModel.wowCount--;

				if (feed != null) {

					feed.isWow = false;
					if (feed.wowCount != 0)
						feed.wowCount--;
				}
			} else if(reactType.equals("Sad")) {
				postPageBaseModel.isSad = false;
				postPageBaseModel.sadCount--;

				if (feed != null) {
					feed.isSad = false;
					if (feed.sadCount != 0)
						feed.sadCount--;
				}
			}
		}

		// The handler reads the "post" key here, not the "feed" key used by the feed form.
		HashMap<String, Object> objectHashMap = new HashMap<>();
		objectHashMap.put("post", postPageBaseModel);
		objectHashMap.put("type", reactType);
		transaction.extraInfo = objectHashMap;
		TransactionQManager.getInstance().addRoRToQueue(transaction);
	}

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
        Transaction updateNotificationRequest = new Transaction(1, "POST", Constants.JSON_GET_URL + Constants.JSON_UPDATE_NOTIFICATION_SETTINGS, Utility.getCookie(), 132, data, iHttpTransactionListener, iCacheModifiedListener, null, 1);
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
            String url = Constants.JSON_GET_URL + "v2/" + "analytics/get_object_views.json" + "?resource=" + key + "&resource_id=" + wikiId + "&limit=20&page=" + currentPage;
            final Transaction postTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 388, null, Cache.responseHandler, iCacheModifiedListener, null, 1);

            TransactionQManager.getInstance().addRoRToQueue(postTransaction);
        }
    }

    public static void sendWritePostRequest(
            String event,
            String post,
            int tagvalue,
            String shareId,
            String visibility,
            String tempFeedID,
            String subject,
            String shareTitle,
            String shareLink,
            String shareTag,
            String shareImagurl,
            String shareDesc,
            String shareImageList,
            ICacheModifiedListener mListener,
            String teamIds,
            String usersObj,
            String postedBy,
            String status,
            String startPostDate,
            String endPostDate,
            boolean isDraft,
            String draftID,
            boolean isPublish,
            boolean online,
            String kSchedule_date,
            String kIs_scheduled,
            String access_group,
            boolean isMyPost,
            boolean isSendPostForReview,
            boolean isM20,
            String location,
            int cardBackground,
            String type,
            boolean showDraftPostToast,
            String sentiments,
            String emotion_icon,
            String emotion_obj,
            HashMap<String, String> socialAdvocationData,
            String topicIDs,
            boolean isOPTGLeader,
            String location_obj,
            String post_link,
            Boolean isPinned,
            String executiveId) {
        String social_advocacy_type = null;

        boolean isV17_1 = Utility.isServerVersion17_1(BaseActivity.getBaseInstance().get());

        // Resolve the post status from the draft/publish flags
        if((isDraft || isPublish) && status.equalsIgnoreCase("Scheduled")){
            if(isPublish) {
                status = isDraft ? "Published" : "Scheduled";
            }
        }else if(isDraft || isPublish) {
            status = isPublish ? "Published" : "Draft";
        }

        String [] paramList;
        // The parameter layout depends on the server version; older servers get only the first
        // twelve fields, so every array below is positional and must match what the response side
        // expects for its identifier.
        if (Utility.isServerVersion13_2(BaseActivity.getBaseInstance().get())) {
            String isSchedule = "";
            String scheduleDate = "";
            if (online) {
                // "N" means no schedule date was given and "D" means a date is sent; offline calls
                // leave both fields empty.
                isSchedule = kSchedule_date.isEmpty() ? "N" : "D";
                scheduleDate = kSchedule_date;
            }

            if (Utility.isServerVersion14_4(BaseActivity.getBaseInstance().get())) {
                // On older servers social_advocacy_type stays null and is sent as a null entry.
                social_advocacy_type = kIs_scheduled;
            }

            if (access_group == null)
                access_group = "";

            if (isMyPost) {
                // The M20 plus 17.1 layout sends nulls in place of the social advocacy fields and
                // appends location_obj and executiveId.
                if (isM20 && isV17_1) {
                    paramList = new String[]{shareTitle, shareLink, shareTag, shareImagurl,
                            shareDesc, shareImageList, postedBy, status, startPostDate, endPostDate, isSchedule, scheduleDate, social_advocacy_type, access_group, null, null, null, null, null, topicIDs, location_obj, executiveId};
                } else {
                    // socialAdvocationData must be non-null here, since its values are read
                    // directly.
                    paramList = new String[]{shareTitle, shareLink, shareTag, shareImagurl,
                            shareDesc, shareImageList, postedBy, status, startPostDate, endPostDate, isSchedule, scheduleDate, social_advocacy_type,
                            access_group, socialAdvocationData.get("isSocialAdvocacyEnabled"), socialAdvocationData.get("social_advocacy_type"),
                            socialAdvocationData.get("customLink"), socialAdvocationData.get("isNotifyMembersEnabled"),
                            socialAdvocationData.get("comment"), topicIDs};
                }

            } else {
                if (usersObj == null)
                    usersObj = "";

                if (isM20) {
                    // draftID must be non-null on every path, because isEmpty is called on it here
                    // and again when the URL and method are chosen.
                    if (isPublish && !draftID.isEmpty()) {
                        if (isV17_1) {
                            // Index 3 is left empty so that a team share can put the shareId there
                            // later. The card colour drops the alpha byte and prints six hex
                            // digits, so 0xFF3366CC becomes "#3366CC".
                            paramList = new String[]{event, subject, post, "",
                                    shareTitle, shareLink, shareTag, shareImagurl, shareDesc,
                                    shareImageList, teamIds, usersObj, postedBy, status, startPostDate, endPostDate, isSchedule,
                                    scheduleDate, social_advocacy_type, access_group,
                                    location,
                                    String.format("#%06X", (0xFFFFFF & cardBackground)), "A", type,
                                    null, null, null, null, null, null, isOPTGLeader + "", "", topicIDs, location_obj, executiveId};
                        } else {
                            // This has the same layout as the 17.1 branch, without the trailing
                            // topicIDs, location_obj and executiveId.
                            paramList = new String[]{event, subject, post, "",
                                    shareTitle, shareLink, shareTag, shareImagurl, shareDesc,
                                    shareImageList, teamIds, usersObj, postedBy, status, startPostDate, endPostDate, isSchedule,
                                    scheduleDate, social_advocacy_type, access_group,
                                    location,
                                    String.format("#%06X", (0xFFFFFF & cardBackground)), "A", type,
                                    null, null, null, null, null, null, isOPTGLeader + "", ""};
                        }
                    } else if (isV17_1) {
                        // Unlike the publish-draft branch, the isOPTGLeader slot is null here, and
                        // two extra nulls come before executiveId.
                        paramList = new String[]{event, subject, post, "",
                                shareTitle, shareLink, shareTag, shareImagurl, shareDesc,
                                shareImageList, teamIds, usersObj, postedBy, status, startPostDate, endPostDate, isSchedule,
                                scheduleDate, social_advocacy_type, access_group,
                                location,
                                String.format("#%06X", (0xFFFFFF & cardBackground)), "A", type,
                                null, null, null, null, null, null, null, "", topicIDs, location_obj, null, null, executiveId};
                    } else {
                        paramList = new String[]{event, subject, post, "",
                                shareTitle, shareLink, shareTag, shareImagurl, shareDesc,
                                shareImageList, teamIds, usersObj, postedBy, status, startPostDate, endPostDate, isSchedule,
                                scheduleDate, social_advocacy_type, access_group,
                                location,
                                String.format("#%06X", (0xFFFFFF & cardBackground)), "A", type};
                    }
                } else {
                    // The non-M20 layout carries sentiments, emotion data, advocacy data, the link
                    // and the pinned flag; isPinned is turned into text, so a null becomes "null".
                    paramList = new String[]{event, subject, post, "", shareTitle,
                            shareLink, shareTag, shareImagurl, shareDesc, shareImageList, teamIds,
                            usersObj, postedBy, status, startPostDate, endPostDate, isSchedule, scheduleDate, social_advocacy_type,
                            access_group, "", "", "", "", sentiments, emotion_icon, emotion_obj,
                            socialAdvocationData.get("isSocialAdvocacyEnabled"), socialAdvocationData.get("social_advocacy_type"),
                            socialAdvocationData.get("customLink"), socialAdvocationData.get("isNotifyMembersEnabled"),
                            socialAdvocationData.get("comment"), topicIDs, "", post_link, isPinned + "", executiveId};
                }
            }

        } else {
            // This is the legacy layout; usersObj is defaulted inline because the earlier null
            // check only runs on newer servers.
            paramList = new String[]{event, subject, post, "", shareTitle,
                    shareLink, shareTag, shareImagurl, shareDesc, shareImageList, teamIds, usersObj == null ? "" : usersObj};
        }

        // A literal "null" string is treated the same as a missing visibility.
        if (visibility == null || visibility.equals("null"))
            visibility = "DEFAULT";

        final HashMap<String, Object> extraInfo = new HashMap<>();

        String url;

        // Only these three audiences send a request; any other tagvalue returns without queuing
        // anything.
        if (tagvalue == R.string.to_everyone || tagvalue == R.string.share_with_team
                || tagvalue == R.string.to_all_my_followers) {
            if(shareId != null && !shareId.isEmpty()) {
                // Index 3 holds the team id only for a team share that is not the user's own post;
                // the isMyPost layout uses index 3 for shareTag, so it must not be overwritten.
                if(tagvalue == R.string.share_with_team && !isMyPost)
                    paramList[3] = shareId;

                extraInfo.put("visibility", visibility);
                extraInfo.put("ProjectID", shareId);
            }

            url = Constants.JSON_GET_URL + Constants.JSON_WRITE_POST_URL;

            // An existing draft is updated at its own URL with PUT, and a new post is created with
            // POST.
            if(!draftID.isEmpty())
                url = Constants.JSON_GET_URL + "posts/"+ draftID +".json";

            // The identifier tells the response handler which layout was sent: 680 for the user's
            // own post and 340 otherwise.
            int identifier = isMyPost ? 680 : 340;

            final Transaction transaction = new Transaction(1, draftID.isEmpty() ? "POST" : "PUT",
                    url, Utility.getCookie(), identifier, paramList,
                    Cache.responseHandler, mListener, null, 1);

            extraInfo.put("tagValue", tagvalue);
            extraInfo.put("myMsg", post);
            extraInfo.put("tempFeedId", tempFeedID);
            extraInfo.put("CCTeamIDs", teamIds);
            extraInfo.put("isDraft", isDraft);
            extraInfo.put("draftID", draftID);
            extraInfo.put("isPublish", isPublish);
            // Callers read these values back from extraInfo when the response arrives, so the key
            // names must stay as they are.
            extraInfo.put("isSchedule", "Scheduled".equalsIgnoreCase(status));
            extraInfo.put("status", status);
            extraInfo.put("isSendPostForReview", isSendPostForReview);
            extraInfo.put("showDraftPostToast", showDraftPostToast);
            extraInfo.put("executiveId", executiveId);

            transaction.extraInfo = extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Sends a custom status. The fifth field is always "false".
     */
    public static void setCustomStatusList(ICacheModifiedListener listener, CustomStatusModel customStatusModel){
        String postUrl = Constants.JSON_GET_URL + "v2/custom_status.json";

        String[] params = new String[5];

        params[0] = customStatusModel.getEmoji();
        params[1] = customStatusModel.getName();
        params[2] = customStatusModel.isDND() +"";
        params[3] = customStatusModel.getClearAfter() +"";
        params[4] = "false";

        Transaction transaction = new Transaction(1, "POST", postUrl, Utility.getCookie(), 581, params,
                Cache.responseHandler, listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * The selectAll flag is passed both as the body and as the transaction tag, so the handler can
     * tell which choice it is responding to.
     */
    public static void setFeedFilterChange(final ICacheModifiedListener responseHandler, final boolean selectAll){
        String url = Constants.JSON_GET_URL + "v2/feeds/save_settings.json";

        final String []paramList = new String[1];
        paramList[0] = selectAll+"";

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                439, paramList, Cache.responseHandler, responseHandler, selectAll, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void setGroupNotificationSetting(final ICacheModifiedListener responseHandler, final String value, final String groupId){
        final String []paramList = new String[1];
        paramList[0] = value;

        String url = Constants.JSON_GET_URL + "teams/" + groupId + "/create_notification_setting_for_user.json";

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                455, paramList, Cache.responseHandler, responseHandler, groupId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void setLanguageChange(ICacheModifiedListener responseHandler, String langVal){
        String url = Constants.JSON_GET_URL + "users/language_settings.json";

        final String []paramList = new String[1];
        paramList[0] = langVal;

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                425, paramList, Cache.responseHandler, responseHandler, langVal, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /** Saves the user's language (request 425, the locale code as the transaction's extra info). */
    public static void saveUserLocaleRequest(ICacheModifiedListener listener, String localeCode) {
        setLanguageChange(listener, localeCode);
    }

    public static void setSMSSubscriptionForSMSNotification(@Nullable ICacheModifiedListener listener, boolean status) {
        String url = Constants.JSON_GET_URL + "users/toggle_sms_subscription.json";

        // The body is a prebuilt JSON string; the boolean is sent quoted, for example "true".
        Transaction transaction = new Transaction(1, "PATCH", url, Utility.getCookie(),
                783, new String[]{"{\"ms_request\":{\"user\":{\"sms_subscription\":\""+status+"\"}}}"}, Cache.responseHandler, listener, (url), 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void shareNoteSharableType(ICacheModifiedListener listener, @NotNull String noteId, String sharableType) {
        String url = Constants.JSON_GET_URL + "v2/notes/" + noteId +
                "/link_permission_change.json";

        final Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                561, new String[]{sharableType}, Cache.responseHandler, listener, noteId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void shareNoteUserUpdateRole(ICacheModifiedListener listener, @NotNull String noteId, String userId, String role) {
        String url = Constants.JSON_GET_URL + "v2/notes/" + noteId +
                "/update_role.json";

        final Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                560, new String[]{role, userId}, Cache.responseHandler, listener, noteId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void shareNoteWithUsers(ICacheModifiedListener listener, @NotNull String noteId, String userIdsList, String userEmailsList, String message, String roleVal) {
        String url = Constants.JSON_GET_URL + "v2/notes/" + noteId +
                "/share_note.json";

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                548, new String[]{message, roleVal, userIdsList, userEmailsList}, Cache.responseHandler, listener, noteId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
    public static void skipMoodFeedBackOption(ICacheModifiedListener responseHandler, String automationId){
        // This URL has no ".json" suffix, unlike its neighbours, and no body is sent.
        String url = Constants.JSON_GET_URL + "v2/tracker/automations/" + automationId + "/skip_feedback_alert";
        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 735, null, Cache.responseHandler, responseHandler, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void startCurriculumCourse(ICacheModifiedListener listener, String courseId){
        // An empty array, not null, is sent as the body.
        final String []paramList = new String[0];

        String url = Constants.JSON_GET_URL + "v2/learn/curriculum/" + courseId + "/course_users/start.json";

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                661, paramList, Cache.responseHandler, listener, courseId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void startNewConversation(String userid, Context mContext, ICacheModifiedListener listener){
        String url = Constants.JSON_GET_URL + "chats.json";

        // A null userid silently queues nothing, and the listener is never called.
        if (userid != null) {
            String []paramList = new String[2];

            paramList[0] = Engage.sessionId;
            paramList[1] = userid;

            // This uses Utility.getresponseHandler() instead of Cache.responseHandler.
            final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 257, paramList, Utility.getresponseHandler(), listener, userid, 1);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Team ids are encoded with Utility.encodeTags before they are sent; the mContext argument is
     * not used.
     */
    public static void startOCNewConversationRequest(ICacheModifiedListener listener, Context mContext, String title, String userIdList, String teamIdList, String message, int requestType, String groupId, String mentions, String postType, IHttpTransactionListener handler) {
        String []paramList = new String[7];
        paramList[0] = title;
        paramList[1] = userIdList;
        paramList[2] = Utility.encodeTags(teamIdList);
        paramList[3] = message;
        paramList[4] = groupId;
        paramList[5] = mentions;
        paramList[6] = postType;

        String url = Constants.JSON_GET_URL + "conversations.json";

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                261, paramList, handler, listener, requestType, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void startOCNewGroupConversationRequest(ICacheModifiedListener listener, Context mContext, String title, String userIdList, String message, String teamIdList, String groupId, int requestType, String postType, String mentions, String location, IHttpTransactionListener handler) {

        teamIdList = Utility.encodeTags(teamIdList);

        String url = Constants.JSON_GET_URL + "conversations.json";

        // "-1" marks that no group or mentions were chosen and is sent as an empty string; groupId
        // and mentions must be non-null.
        String projectIdParam = groupId.equals("-1") ? "" : groupId;
        String userIdsParam = mentions.equals("-1") ? "" : mentions;

        String []paramList = new String[]{title, userIdList, message, teamIdList, projectIdParam, postType, userIdsParam, location};

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(),
                335, paramList, handler, listener, requestType, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * questionPos must be a valid index into quiz.questions, or get throws. The quiz and position
     * travel in extraData for the response handler.
     */
    public static void submitQuizAnswerRequest(ICacheModifiedListener listener, QuizSurveyModel quiz, int questionPos, String json, boolean isAnswerCorrect, boolean isCompleted) {
        final HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("quiz", quiz);
        extraData.put("questionPos", questionPos);

        String[] paramList = new String[5];
        String questionID = quiz.questions.get(questionPos).questionID;
        paramList[0] = questionID;

        String sb = Constants.JSON_GET_URL +
                "v2/quiz/" +
                quiz.id +
                "/question/" +
                questionID +
                "/answer.json";

        paramList[1] = json;
        paramList[2] = isAnswerCorrect +"";
        paramList[3] = quiz.id;
        paramList[4] = isCompleted +"";

        final Transaction transaction = new Transaction(1, "POST", sb, Utility.getCookie(), 396, paramList, Cache.responseHandler, listener, extraData, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void submitSingleSurveyAnswerRequest(ICacheModifiedListener listener, QuizSurveyModel quiz, String json, boolean isCompleted, boolean isFromNewDoCompose) {
        // Completing a survey from the new compose screen forces a task list refresh.
        if(isFromNewDoCompose && isCompleted)
            Cache.forceTaskRefresh = true;
        final HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("quiz", quiz);

        String sb = Constants.JSON_GET_URL +
                "v2/survey/bulk_answer.json";

        final Transaction transaction = new Transaction(1, "POST", sb, Utility.getCookie(), 695,
                new String[]{
                        quiz.id,
                        json,
                        String.valueOf(isCompleted)
                },
                Cache.responseHandler, listener, extraData, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void submitSurveyAnswerRequest(ICacheModifiedListener listener, QuizSurveyModel quiz, int questionPos, String json, boolean isCompleted) {
        final HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("quiz", quiz);
        extraData.put("questionPos", questionPos);
        // A skipped answer is detected by the "::skipped::" marker inside the answer JSON, and the
        // result is passed on to the response handler.
        boolean isSkipped = json.contains("\"::skipped::");
        extraData.put("isSkipped", isSkipped);

        String[] paramList = new String[4];
        String questionID = quiz.questions.get(questionPos).questionID;
        paramList[0] = questionID;

        paramList[1] = json;

        String sb = Constants.JSON_GET_URL +
                "v2/survey/" +
                quiz.id +
                "/question/" +
                questionID +
                "/answer.json";

        paramList[2] = isCompleted +"";
        paramList[3] = quiz.id;

        final Transaction transaction = new Transaction(1, "POST", sb, Utility.getCookie(), 399, paramList, Cache.responseHandler, listener, extraData, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void toggleMarkAsCompleteFlag(String subTaskID) {
        String url = Constants.JSON_GET_URL + "sub_task/" + subTaskID + "/mark_as_complete.json";

        // This one uses the shorter Transaction constructor, with no listener or tag and a
        // one-slot body that is null.
        final Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                749, new String[1], Cache.responseHandler, null, null);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void unmarkAsCompleteTodo(ToDoItem item, ICacheModifiedListener responseHandler) {
        String[] postDataValues = new String[1];
        postDataValues[0] = Engage.sessionId;

        String function = Constants.JSON_GET_URL +
                "todos/" +
                item.id +
                "/undo_complete.json";

        // The session id is sent as post data even though the method is GET.
        Transaction transaction = new Transaction(1, "GET", function, Utility.getCookie(), 165,
                postDataValues, Cache.responseHandler, responseHandler, item, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void updateNotificationSettings(ICacheModifiedListener listener, String holidays, String day, String start_time, String end_time) {
        String url = Constants.JSON_GET_URL +
                "posts/" +
                Constants.JSON_UPDATE_NOTIFICATION_SETTINGS;

        String[] paramList = {holidays, day, start_time, end_time};

        Transaction transaction = new Transaction(1, "PUT", url,
                Utility.getCookie(), 721,
                paramList, Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    /**
     * The caller builds paramList itself; the same array is also passed as the tag so the handler
     * sees what was sent.
     */
    public static void updatePriorityRequest(ICacheModifiedListener listener, String[] paramList) {
        String url = Constants.JSON_GET_URL + "todos/update_section.json";

        Transaction transaction = new Transaction(1, "PUT", url, Utility.getCookie(),
                450, paramList, Cache.responseHandler, listener,
                paramList, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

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
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append("v2/users/locale_settings.json");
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
        StringBuilder url = new StringBuilder().append(Constants.JSON_GET_URL).append(Constants.JSON_EDIT_TASK_URL).append(taskID).append(".json");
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
