package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import org.jetbrains.annotations.Nullable;

/*
 * Builds and queues network requests for comments, feeds, polls, tasks, files, users and greetings.
 */
public class RequestUtility {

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
		Transaction addRec = new Transaction(1, "PUT", Constants.JSON_EDIT_TASK_URL+reqParam1+".json", Utility.getCookie(),745, new String[1], Cache.responseHandler, listener, null);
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

}
