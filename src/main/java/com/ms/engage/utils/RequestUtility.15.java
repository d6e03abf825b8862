package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

public class RequestUtility{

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
            MFolder master_list = DocsCache.masterDocsList.get("PINNED");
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
}
