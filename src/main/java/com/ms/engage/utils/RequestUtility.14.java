package com.ms.engage.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MConversation;

/**
 * Builds HTTP requests as Transaction objects and queues each on the shared TransactionQManager;
 * no method here waits for or reads the response. The integer passed after the cookie is the
 * response type the listener uses to tell replies apart, so reusing or changing one breaks that
 * routing.
 */
public  class RequestUtility{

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

}
