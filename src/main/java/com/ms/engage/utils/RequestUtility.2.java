package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.TaskChecklistItem;
import com.ms.engage.model.Transaction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {
	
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
			Transaction request = new Transaction(1, "GET", Constants.JSON_GET_TASK_URL+taskId+".json", Utility.getCookie(), 107, new String[1],Cache.responseHandler,listener,null);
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
	

	
}
