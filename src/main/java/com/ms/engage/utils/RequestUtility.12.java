package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.LibraryItemModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ListMemberReactionFragmentNew;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import org.jetbrains.annotations.Nullable;

/**
 * Builds and enqueues server requests; each method creates a Transaction and hands it to
 * TransactionQManager. The numeric request type passed to Transaction is how the response is
 * routed, so each method's number must stay paired with its URL.
 */
public class RequestUtility {

    public static void sendGreetingSubCategoryListRequest(final ICacheModifiedListener iCacheModifiedListener, final String greetingCategoryId, boolean isRefresh) {
        String requestURL = Constants.JSON_GET_URL + "v2/greetings/get_greetings_list.json?category_id=" + greetingCategoryId;
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("isRefresh", isRefresh);
        dataMap.put("awardCategoryId", greetingCategoryId);

        final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), 513, new String[0], Cache.responseHandler, iCacheModifiedListener, dataMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendGroupsRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String caregoryName, boolean onResume) {
        // Cache.projectsRequestResponse is set to 1 before the request is sent.
        Cache.projectsRequestResponse = 1;
        String sendElements = Constants.JSON_GET_URL + "teams.json";
        if (onResume) {
            sendElements = Constants.JSON_GET_URL + "teams.json?show_by=group";
        }

        String caregoryID = "0";
        if (caregoryName != null && !caregoryName.isEmpty()) {
            if (caregoryName.equalsIgnoreCase("groups")) {
                caregoryID = Cache.selectedGroupCategoryID;
            } else if (caregoryName.equalsIgnoreCase("depts")) {
                caregoryID = Cache.selectedDepartmentCategoryID;
            } else if (caregoryName.equalsIgnoreCase("projects")) {
                caregoryID = Cache.selectedProjectCategoryID;
            }
            // caregoryID "0" means no category filter. The separator depends on onResume, because
            // only that URL already has ?show_by=group. An unrecognised name leaves "0", so
            // nothing is appended. The equals call assumes the selected ID from Cache is not null.
            sendElements += !caregoryID.equals("0") ? (onResume ? "&category_id=" : "?category_id=") + caregoryID : "";
        }
        String[] jsonParmNames = {Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"};
        // onResume switches both the request type (518 vs 24) and the extra data, which is the
        // category id and name, or null.
        Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), onResume ? 518 : 24, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, onResume ? new String[]{caregoryID, caregoryName} : null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendGroupsRequestCache(ICacheModifiedListener iCacheModifiedListener, Context context) {
        Cache.projectsRequestResponse = 1;
        String sendElements = Constants.JSON_GET_URL + "teams.json";

        Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), 24, new String[]{Engage.sessionId, String.valueOf(20), String.valueOf(2), "teams"}, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHashTagsRequest(ICacheModifiedListener iCacheModifiedListener, String tagID, int offset) {

        // The tag being requested is stored in Cache.lastReqForHashTag.
        Cache.lastReqForHashTag = tagID;
        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "hash_tags/feeds.json";

        // A null or empty tagID asks for all hash tag feeds; "ALL_SUPER_TAG" switches to the
        // super-tag filter type=S.
        if (tagID != null && !tagID.isEmpty()) {

            if (tagID.equalsIgnoreCase("ALL_SUPER_TAG")) {
                url += "?type=S";
            } else {
                url += "?tag_id=" + tagID;
            }
        }

        //To Append Limit and Offset
        if (url.contains("?")) {
            url = url.concat("&");
        } else {
            url = url.concat("?");
        }

        int requestType;

        // Offset 0 is the first page and uses type 609; any later page uses 610 and sends the
        // offset, e.g. offset=40 gives limit=20&offset=40.
        if (offset != 0) {
            url = url.concat("limit=20&offset=" + offset);
            requestType = 610;
        } else {
            url = url.concat("limit=20");
            requestType = 609;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHashtagRequest(ICacheModifiedListener iCacheModifiedListener, boolean isNewHashTag, int offset, String searchBy) {

        String urlString = Constants.JSON_GET_URL + "hash_tags.json?limit=100";
        // searchBy must not be null, because isEmpty is called on it. An empty value sends no
        // filter, and the value is appended unencoded.
        urlString = searchBy.isEmpty() ? urlString : urlString + "&search_by=" + searchBy;
        String[] jsonParmNames = {searchBy};

        final Transaction transaction = new Transaction(1, "GET", urlString, Utility.getCookie(), 85, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, isNewHashTag, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendHideFeedReedRequest(Feed feed, ICacheModifiedListener iCacheModifiedListener) {
        String requestUrl = Constants.JSON_GET_URL + "feeds/hide_entity?entity=feed&entityVal=" + feed.feedId;
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 88, new String[0], Cache.responseHandler, iCacheModifiedListener, feed.feedId, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendIdeaCampaignRequest(String userName, String ideaCampaignName, String startDate, String endDate, ICacheModifiedListener iCacheModifiedListener) {
        // A null end date is turned into "", so the parameter array never holds null there.
        if (endDate == null || endDate.isEmpty()) {
            endDate = "";
        }
        String[] jsonParmValues = {ideaCampaignName, startDate, endDate, userName};

        // The same array is passed as the request parameters and as the extra data.
        final Transaction transaction = new Transaction(1, "POST", Constants.JSON_GET_URL + "campaigns.json", Utility.getCookie(), 536, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, jsonParmValues, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendIdeaLikeMembersRequest(ICacheModifiedListener iCacheModifiedListener, String attachmentID, int requestType, Object object) {

        // Both like lists are cleared before the fetch.
        Cache.likeList.clear();
        Cache.allLikeList.clear();

        String requestURL = Constants.JSON_GET_URL + "ideas/get_idea_votes.json?id=" + attachmentID;

        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), requestType, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, object);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendIdeaLikeRequest(String ideaID, ICacheModifiedListener iCacheModifiedListener, boolean isLikeIdea) {

        String requestUrl = Constants.JSON_GET_URL + "ideas/" + ideaID;
        int requestID;
        // Upvote and downvote use different endpoints and request types (360/361). extraInfo keeps
        // the idea id.
        if (isLikeIdea) {
            requestUrl += "/upvote_idea.json";
            requestID = 360;
        } else {
            requestUrl += "/downvote_idea.json";
            requestID = 361;
        }
        String[] jsonParmValues = {};

        final Transaction transaction = new Transaction(1, "PUT", requestUrl, Utility.getCookie(), requestID, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, null, 1);
        transaction.extraInfo = ideaID;
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendIdeaRequest(String userName, String categoryID, String myMsg, String subject, String tempFeedID, ICacheModifiedListener iCacheModifiedListener, String ideaCampChannelId, String projectId, String ptagIds, String ftagIds) {

        String url = Constants.JSON_POST_IDEA_URL;

        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 60, new String[1], Cache.responseHandler, iCacheModifiedListener, null, 1);
        String[] jsonParmValues;

        // The transaction id is sent as the first parameter, so the array is filled in after creation
        if (ideaCampChannelId != null && !ideaCampChannelId.isEmpty()) {
            if (projectId != null && !projectId.isEmpty()) {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, ideaCampChannelId, projectId, ptagIds, ftagIds};
            } else {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, ideaCampChannelId, "", ptagIds, ftagIds};
            }
        } else {
            if (projectId != null && !projectId.isEmpty()) {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, "", projectId, ptagIds, ftagIds};
            } else {
                jsonParmValues = new String[]{transaction.id + "", myMsg, subject, "", categoryID, userName, "", "", ptagIds, ftagIds};
            }
        }
        // This overwrites the new String[1] placeholder that was passed to the constructor.
        transaction.requestParam = jsonParmValues;

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("myMsg", myMsg);
        dataMap.put("tempFeedId", tempFeedID);
        dataMap.put("ideaCampId", ideaCampChannelId);
        dataMap.put("projectid", projectId);
        transaction.extraInfo = dataMap;

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendImportantChatsRequest(ICacheModifiedListener iCacheModifiedListener, String convId, Context context, IHttpTransactionListener iHttpTransactionListener) {

        String sendElements = Constants.JSON_GET_URL + "conversations/" + convId + "/message/get_important_messages.json";

        String[] jsonParmNames = new String[]{Engage.sessionId, convId};
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("convId", convId);
        dataMap.put("serverVersion", Utility.isServerVersion15_5(context));

        final Transaction transaction = new Transaction(1, "GET", sendElements, Utility.getCookie(), 445, jsonParmNames, iHttpTransactionListener, iCacheModifiedListener, dataMap, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    public static void sendInviteColleagueRequest(ICacheModifiedListener iCacheModifiedListener, Context context, String enterEmail, String enterNumber, IHttpTransactionListener iHttpTransactionListener) {
        String url = Constants.JSON_GET_URL + "users.json";
        String[] jsonParmNames = {enterEmail, enterNumber};
        final Transaction transaction = new Transaction(1, "POST", url, Utility.getCookie(), 134, jsonParmNames, iHttpTransactionListener, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast1yrGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=1year";
        int requestType;

        // Same paging rule as the other greeting requests: offset 0 uses the first-page type
        // (502), and any other offset uses 503 and appends the offset. The 3-month (506/507) and
        // 6-month (504/505) variants follow the same pattern.
        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 503;
        } else {
            url = url.concat("&limit=20");
            requestType = 502;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast3MonthsGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=3month";
        int requestType;

        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 507;
        } else {
            url = url.concat("&limit=20");
            requestType = 506;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLast6MonthsGreetingRequest(ICacheModifiedListener iCacheModifiedListener, int offset) {

        String[] reqParams = new String[]{Engage.sessionId};

        String url = Constants.JSON_GET_URL + "v2/greetings/get_greeting_feeds.json?time=6month";
        int requestType;

        if (offset != 0) {
            url = url.concat("&limit=20&offset=" + offset);
            requestType = 505;
        } else {
            url = url.concat("&limit=20");
            requestType = 504;
        }

        Transaction transaction = new Transaction(1, "GET", url, Utility.getCookie(), requestType, reqParams, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    // Like a comment
    public static void sendLikeCommentRequest(Comment comment, ICacheModifiedListener iCacheModifiedListener) {

        String requestUrl = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + Constants.JSON_LIKE_URL;

        String[] jsonParmNames = {};
        // The like is applied to the comment locally right after enqueuing, incrementing likeCount
        // by one. The same Comment object is then attached as extraInfo.
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 123, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);

        comment.iLiked = true;
        comment.likeCount = comment.likeCount + 1;

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("comment", comment);
        dataMap.put("type", "Like");
        transaction.extraInfo = dataMap;


    }

    // Like or react to a feed
    public static void sendLikeFeedRequest(Feed feed, ICacheModifiedListener iCacheModifiedListener, String reactionName) {
        String requestUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS + feed.feedId + Constants.JSON_LIKE_URL;
        // "ALL" means no type parameter; any other name is appended unencoded as ?type=<name>.
        // reactionName must not be null, because equals is called on it.
        requestUrl = !reactionName.equals("ALL") ? requestUrl + "?type=" + reactionName : requestUrl;

        Cache.getInstance();
        final PostPageBaseModel model = Cache.getPostFromFeedID(feed.feedId);
        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "POST", requestUrl, Utility.getCookie(), 6, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);

        // When default reactions are configured, counts are kept per reaction name in
        // reactionModelHashmap; otherwise the fixed per-reaction fields are used. Only one of the
        // two stores is updated for any call.
        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
            LinkedHashMap<String, ReactionsModel> reactionModelLinkedHashMap = feed.reactionModelHashmap;
            // The counter is raised before the server answers. For example, a "Haha" entry with
            // count 4 becomes 5 with reacted set to true, and an absent name is added with count
            // 1.
            if (reactionModelLinkedHashMap.containsKey(reactionName)) {
                ReactionsModel model1 = reactionModelLinkedHashMap.get(reactionName);
                reactionModelLinkedHashMap.get(reactionName).setCount(model1.getCount() + 1);
                reactionModelLinkedHashMap.get(reactionName).setReacted(true);
            } else {
                reactionModelLinkedHashMap.put(reactionName, new ReactionsModel(reactionName, reactionName, 1, true));
            }

            // The post model from Cache is optional; it is updated in step with the feed only when
            // it exists.
            if (model != null) {
                LinkedHashMap<String, ReactionsModel> reactionModelLinkedHashMap1 = model.reactionModelHashmap;
                if (reactionModelLinkedHashMap1.containsKey(reactionName)) {
                    ReactionsModel model1 = reactionModelLinkedHashMap1.get(reactionName);
                    reactionModelLinkedHashMap1.get(reactionName).setCount(model1.getCount() + 1);
                    reactionModelLinkedHashMap1.get(reactionName).setReacted(true);
                } else {
                    reactionModelLinkedHashMap1.put(reactionName, new ReactionsModel(reactionName, reactionName, 1, true));
                }
            }
        } else {
            if (reactionName.equals("Like")) {
                feed.isLiked = true;
                feed.likeCount++;
                if (model != null) {
                    model.isLiked = true;
                    model.likeCount++;
                }
            } else if (reactionName.equals("SuperLike")) {
                feed.isSuperliked = true;
                feed.superlikeCount++;
                if (model != null) {
                    model.isSuperliked = true;
                    model.superlikeCount++;
                }
            } else if (reactionName.equals("Haha")) {
                feed.isHaha = true;
                feed.hahaCount++;
                if (model != null) {
                    model.isHaha = true;
                    model.hahaCount++;
                }
            } else if (reactionName.equals("Yay")) {
                feed.isYay = true;
                feed.yayCount++;
                if (model != null) {
                    model.isYay = true;
                    model.yayCount++;
                }
            } else if (reactionName.equals("Wow")) {
                feed.isWow = true;
                feed.wowCount++;
                if (model != null) {
                    model.isWow = true;
                    model.wowCount++;
                }
            } else if (reactionName.equals("Sad")) {
                feed.isSad = true;
                feed.sadCount++;
                if (model != null) {
                    model.isSad = true;
                    model.sadCount++;
                }
            } else if (reactionName.equals("ALL")) {
                feed.isLiked = true;
                feed.likeCount++;
                if (model != null) {
                    model.isLiked = true;
                    model.likeCount++;
                }
            }
        }


        // extraInfo carries the feed and reaction name with the transaction, so they travel with
        // the request after the counts above have been raised.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("feed", feed);
        dataMap.put("type", reactionName);
        transaction.extraInfo = dataMap;

        // The transaction is enqueued only after the local counts and extraInfo are set.
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Like a file
    public static void sendLikeFileRequest(MFile file, ICacheModifiedListener iCacheModifiedListener) {

        String requestURL = Constants.JSON_GET_URL + "likes.json";
        String[] jsonParmValues = {file.id, "Attachment"};

        // The file object is passed as the extra data, and its like state is raised by one before
        // queuing.
        final Transaction transaction = new Transaction(1, "POST", requestURL, Utility.getCookie(), 347, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, file, 1);

        file.isLiked = true;
        file.likeCount = file.likeCount + 1;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Like a library item
    public static void sendLikeLibRequest(LibraryItemModel item, ICacheModifiedListener iCacheModifiedListener) {

        String requestURL = Constants.JSON_GET_URL + "likes.json";
        String[] jsonParmValues = {item.getAttachmentID(), "Attachment"};

        // Unlike sendLikeFileRequest, this does not change the item's like state locally.
        final Transaction transaction = new Transaction(1, "POST", requestURL, Utility.getCookie(), 347, jsonParmValues, Cache.responseHandler, iCacheModifiedListener, item, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    // Fetch the members who liked or reacted to a comment or a feed
    public static void sendLikeMembersRequest(ICacheModifiedListener iCacheModifiedListener, String feedID, String commentID, int requestID, Object object, String typeOfReaction) {

        String requestURL = "";
        // Only the list for this reaction type in allLikeList is cleared, and only if one exists;
        // the others are kept.
        Cache.likeList.clear();

        String reactionType = ListMemberReactionFragmentNew.getReactionTypeRequest(typeOfReaction);
        if (Cache.allLikeList.get(reactionType) != null) {
            Cache.allLikeList.get(reactionType).clear();
        }

        // commentID takes precedence over feedID. typeOfReaction must not be null, since isEmpty
        // is called on it.
        if (commentID != null) {
            if (typeOfReaction.isEmpty()) {
                requestURL = Constants.JSON_GET_URL + "comments/" + commentID + "/likes.json";
            } else {
                requestURL = Constants.JSON_GET_URL + "comments/" + commentID + "/likes.json?type=" + typeOfReaction;
            }
        } else if (feedID != null) {
            if (typeOfReaction.isEmpty()) {
                requestURL = Constants.JSON_GET_URL + "feeds/" + feedID + "/likes.json";
            } else {
                requestURL = Constants.JSON_GET_URL + "feeds/" + feedID + "/likes.json?type=" + typeOfReaction;
            }
        }

        // When both ids are null the URL stays empty, and no request is sent.
        if (requestURL.trim().length() != 0) {
            final Transaction transaction = new Transaction(1, "GET", requestURL, Utility.getCookie(), requestID, new String[]{}, Cache.responseHandler, iCacheModifiedListener, object);
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }

    }

    // Like or react to a wiki post
    public static void sendLikeWikiRequest(PostPageBaseModel mModel, ICacheModifiedListener iCacheModifiedListener, String reactionName) {

        String sendUrl = Constants.JSON_GET_URL + Constants.JSON_FEEDS + mModel.assocFeedID + Constants.JSON_LIKE_URL;
        sendUrl = !reactionName.equals("ALL") ? sendUrl + "?type=" + reactionName : sendUrl;

        // This may return null when the feed isn't cached; every use below checks for null.
        Feed feed = FeedsCache.getInstance().getFeed(mModel.assocFeedID);

        String[] jsonParmNames = {};
        final Transaction transaction = new Transaction(1, "POST", sendUrl, Utility.getCookie(), 6, jsonParmNames, Cache.responseHandler, iCacheModifiedListener, null, 1);


        // Mirrors sendLikeFeedRequest, but in the reaction-map branch only the post model's map
        // changes; the cached feed is touched only in the fixed-field branch.
        if (!ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
            LinkedHashMap<String, ReactionsModel> reactionModelHashmap = mModel.reactionModelHashmap;
            if (reactionModelHashmap.containsKey(reactionName)) {
                ReactionsModel rModel = reactionModelHashmap.get(reactionName);
                reactionModelHashmap.get(reactionName).setCount(rModel.getCount() + 1);
                reactionModelHashmap.get(reactionName).setReacted(true);
            } else {
                ReactionsModel rModel = new ReactionsModel(reactionName, reactionName, 1, true);
                reactionModelHashmap.put(reactionName, rModel);
            }
        } else {
            if (reactionName.equals("Like")) {
                mModel.isLiked = true;
                mModel.likeCount++;
                if (feed != null) {
                    feed.isLiked = true;
                    feed.likeCount++;
                }
            } else if (reactionName.equals("SuperLike")) {
                mModel.isSuperliked = true;
                mModel.superlikeCount++;
                if (feed != null) {
                    feed.isSuperliked = true;
                    feed.superlikeCount++;
                }
            } else if (reactionName.equals("Haha")) {
                mModel.isHaha = true;
                mModel.hahaCount++;
                if (feed != null) {
                    feed.isHaha = true;
                    feed.hahaCount++;
                }
            } else if (reactionName.equals("Yay")) {
                mModel.isYay = true;
                mModel.yayCount++;
                if (feed != null) {
                    feed.isYay = true;
                    feed.yayCount++;
                }
            } else if (reactionName.equals("Wow")) {
                mModel.isWow = true;
                mModel.wowCount++;
                if (feed != null) {
                    feed.isWow = true;
                    feed.wowCount++;
                }
            } else if (reactionName.equals("Sad")) {
                mModel.isSad = true;
                mModel.sadCount++;
                if (feed != null) {
                    feed.isSad = true;
                    feed.sadCount++;
                }
            } else if (reactionName.equals("ALL")) {
                mModel.isLiked = true;
                mModel.likeCount++;
                if (feed != null) {
                    feed.isLiked = true;
                    feed.likeCount++;
                }
            }
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("post", mModel);
        dataMap.put("type", reactionName);
        transaction.extraInfo = dataMap;
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void sendLogAccessReq(@Nullable String module, @Nullable String status) {
        final String requestURL = Constants.JSON_GET_URL + "access.json";
        final String[] reqParams = new String[]{module, status};
        // The listener comes from the current base activity reference, which is cast to
        // ICacheModifiedListener; that activity must implement it. module and status may be null,
        // and module is also the extra data.
        final ICacheModifiedListener listener = (ICacheModifiedListener) BaseActivity.getBaseInstance().get();

        final Transaction transaction = new Transaction(1, "PUT", requestURL, Utility.getCookie(), 740, reqParams, Cache.responseHandler, listener, module, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

}
