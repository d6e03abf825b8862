package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.ShareScreen;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MConversation;

public class RequestUtility {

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
		String url = Constants.JSON_ACTION_TASK_URL + taskID + "/lifecycle.json";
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
		String params[] ={feedId, "project", TextUtils.join(",", (String[]) selectedTeam.toArray(new String[selectedTeam.size()])), projectIds, msgTypeFlag, fileIds, isPrivate,callerId,execId,tempFeedId};
		String url = Constants.JSON_GET_URL + "feeds.json";
		final Transaction trans = new Transaction(1, "POST", url, Utility.getCookie(), transType, params, Cache.responseHandler, listener, null, 1);
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("myMsg", msgTypeFlag);
		hashMap.put("projectid",TextUtils.join(",", (String[]) selectedTeam.toArray(new String[selectedTeam.size()])));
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

}
