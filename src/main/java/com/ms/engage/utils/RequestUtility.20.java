package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.model.QuizSurveyModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {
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
}
