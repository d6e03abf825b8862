package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.GroupLocationList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {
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

}
