package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.consent.ConsentConfigurationRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MConversation;

import org.jetbrains.annotations.NotNull;

/**
 * Static helpers that build a Transaction for one API call and hand it to the shared
 * TransactionQManager queue. Each method only enqueues; results come back through the passed cache
 * listener, keyed by the integer request type given to the Transaction.
 */
@SuppressWarnings({"rawtypes", "unchecked","deprecation"})
public class RequestUtility
{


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

}
