package com.ms.engage.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import org.jetbrains.annotations.Nullable;

/**
 * Builds request URLs for wall, greeting, typing, reaction and subscription actions and puts each
 * one on the TransactionQManager queue, which carries the request and its result; no method here
 * waits for a response.
 */
public class RequestUtility {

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
}
