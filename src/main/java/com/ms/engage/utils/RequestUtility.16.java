package com.ms.engage.utils;

import android.content.Context;
import android.support.v4.media.p_2;

import androidx.compose.ui.platform.s_2;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.MAConversationScreen;
import java.util.HashMap;
import java.util.Hashtable;

import ms.imfusion.comm.ICacheModifiedListener;
import outline.StringConcat;

/**
 * Static helpers that each build one REST request and put it on the shared TransactionQManager
 * queue. Every request carries the current cookie and Cache.responseHandler, and the numeric job
 * code is what tells the handler and listener which reply they are getting.
 */
public class RequestUtility {
    /**
     * Asks for the recent conversations of type "teams" with job code 432. The data array is
     * positional, so the session id, 20 and 2 must keep their order.
     */
    public static void sendRecentActiveTeamRequest(ICacheModifiedListener iCacheModifiedListner, Context applicationContext) {
        String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/news_feed_conversations.json");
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
        String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions.json");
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
            String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions/get_award_feeds.json");
            // Offset 0 sends only "?limit=20", and any other value appends it, so offset 40 gives
            // "...get_award_feeds.json?limit=20&offset=40".
            if (offset != 0) {
                url = StringConcat.concatWithInt(offset, url, "?limit=20&offset=");
            } else {
                url = p_2.l(url, "?limit=20");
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
                firstPart = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions/get_leaderboard_info.json");
                job_code = 481;
            } else if (day == 1) {
                job_code = 482;
                firstPart = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions/get_leaderboard_info.json?type=user");
            } else if (day == 2) {
                job_code = 483;
                firstPart = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions/get_leaderboard_info.json?type=team");
            } else {
                firstPart = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/recognitions/get_leaderboard_info.json");
                job_code = 481;
            }
            // Only the plain URL (day == 0) has no query yet, so the period starts it
            if (min == 0) {
                firstPart = p_2.z(firstPart).append((day == 0) ? "?period=last_one_year" : "&period=last_one_year").toString();
            } else if (min == 1) {
                firstPart = p_2.z(firstPart).append((day == 0) ? "?period=last_six_months" : "&period=last_six_months").toString();
            } else if (min == 2) {
                firstPart = p_2.z(firstPart).append((day == 0) ? "?period=last_three_months" : "&period=last_three_months").toString();
            } else if (min == 3) {
                firstPart = p_2.z(firstPart).append((day == 0) ? "?period=this_month" : "&period=this_month").toString();
            } else if (min == 4) {
                firstPart = p_2.z(firstPart).append((day == 0) ? "?period=this_week" : "&period=this_week").toString();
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
        String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "feeds/recommended_feeds.json?all_comments=N");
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
        String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "feeds/recommended_feeds.json?all_comments=N");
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
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "files/", fileId, ".json");
        String[] data = new String[]{filename};
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 371, data, Cache.responseHandler, iCacheModifiedListener, fileId, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRenameFolderRequest(ICacheModifiedListener iCacheModifiedListener, String folderId, String filename) {
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "folders/", folderId, ".json");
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
            String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "v2/wikis/rename.json");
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
        s_2.x(stringBuilder, Constants.JSON_FEEDS, "poll/", feedId);
        String url = p_2.t(stringBuilder, ((requestType == 333) ? "/close" : "/reopen"), ".json");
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
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "campaigns/", ideaCampId, ".json");
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 364, new String[0], Cache.responseHandler, iCacheModifiedListener, Boolean.valueOf(isInfoPopulateReq), 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToGetIdeaDetails(ICacheModifiedListener iCacheModifiedListener, String ideaId, boolean isInfoPopulateReq) {
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "ideas/", ideaId, ".json");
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
        String k = StringConcat.concatWithInt(pageNo, stringBuilder.toString(), "&page=");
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
        s_2.y(stringBuilder, Constants.JSON_GET_URL, "campaigns/", ideaCampId, "/ideas.json?limit=");
        stringBuilder.append(limit);
        String url = StringConcat.concatWithInt(pageNo, stringBuilder.toString(), "&page=");
        Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 365, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("isRefresh", isInfoPopulateReq);
        extraInfo.put("ideaCampId", ideaCampId);
        roRTransaction.extraInfo = extraInfo;
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToUpdateCampaignViewCount(ICacheModifiedListener iCacheModifiedListener, String ideaCampId) {
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "campaigns/", ideaCampId, "/update_view_count.json");
        Transaction roRTransaction = new Transaction(1, "PUT", url, Utility.getCookie(), 714, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendRequestToUpdateViewCount(ICacheModifiedListener iCacheModifiedListener, String ideaId) {
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "ideas/", ideaId, "/update_view_count.json");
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
                String url = p_2.t(new StringBuilder(), Constants.JSON_GET_URL, "folders.json");
                Transaction roRTransaction = new Transaction(1, "GET", url, Utility.getCookie(), 277, new String[0], Cache.responseHandler, iCacheModifiedListener, "0", 1);
                TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
            }
        };
    }

    public static void sendSaveMetaDataRequest(String fileId, ICacheModifiedListener iCacheModifiedListener, String name, String value_type, String desc) {
        String url = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "v2/files/", fileId, "/save_metedata.json");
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
        String url = p_2.u(new StringBuilder(), Constants.JSON_GET_URL, "posts/scheduled_posts.json?offset=", mode);
        if (Utility.isServerVersion15_2((Context) BaseActivity.getBaseInstance().get())) {
            url = p_2.l(url, "&include_all=true");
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
        String[] data = new String[]{Engage.sessionId, startDate_value_format, userID_value_format, "10", p_2.h(type, "")};
        Transaction roRTransaction = new Transaction(queryID, "POST", Engage.completeUrl, Utility.getCookie(), 38, data, Cache.responseHandler, iCacheModifiedListener, userID_value_format, 0);
        TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
    }

    public static void sendSearchHashTagsRequest(String source,  ICacheModifiedListener iCacheModifiedListener, Context url, boolean hashtag) {
        if (Utility.isNetworkAvailable(url)) {
            String urlWithQuery = p_2.w(new StringBuilder(), Constants.JSON_GET_URL, "hash_tags/search.json?query=", source, "&limit=10");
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
            String url_send = p_2.v(new StringBuilder(), Constants.JSON_GET_URL, "campaigns.json?filter=minimal&query=", source);
            if (conversationId != null && !conversationId.isEmpty()) {
                url_send += "&conversation_id=";
                url_send += conversationId;
            }
            url_send = url_send.replaceAll(" ", "%20");
            Transaction roRTransaction = new Transaction(1, "GET", url_send, Utility.getCookie(), 366, null, Cache.responseHandler, iCacheModifiedListener, source, 1);
            TransactionQManager.getInstance().addRoRToQueue(roRTransaction);
        }
    }
}
