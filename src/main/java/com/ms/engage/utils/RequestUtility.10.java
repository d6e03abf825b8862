package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

/**
 * Each method builds a request URL, fills the positional values the Transaction carries, and
 * queues it on the shared TransactionQManager; nothing is sent inline, and the numeric request
 * type is what ties each call to its response handling.
 */
public class RequestUtility {

    /**
     * The entity name is inserted at index 0 of the caller's list, so the list is changed in place
     * and must be mutable; calling twice with the same list adds the name twice.
     */
    public static void sendCreateTeam(String type, ArrayList<String> requestBody, ICacheModifiedListener cacheModifiedListener) {
        String _url = Constants.JSON_GET_URL;
        // Type is matched case-insensitively against GRP, PRJ and DEP. For null or any other value
        // no prefix is added and the URL stays the bare JSON_GET_URL base, yet the request is
        // still queued.
        if (type != null && type.equalsIgnoreCase("GRP")) {
            _url = _url + "groups.json";
            requestBody.add(0, "group");
        } else if (type != null && type.equalsIgnoreCase("PRJ")) {
            _url = _url + "projects.json";
            requestBody.add(0, "project");
        } else if (type != null && type.equalsIgnoreCase("DEP")) {
            _url = _url + "departments.json";
            requestBody.add(0, "department");
        }
        // The type string is passed as the extra so the response side can tell which kind of team
        // was created.
        Transaction _trans = new Transaction(1, "POST", _url, Utility.getCookie(),
                433, requestBody.toArray(new String[requestBody.size()]),
                Cache.responseHandler, cacheModifiedListener, type, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    /**
     * wikiId must not be null, since isEmpty is called on it; an empty id means a new wiki, a
     * non-empty one means an update or a publish of that wiki.
     */
    public static void sendCreateWikiRequest(String wikiContent, String wiki, String ownerDetails, String projectID, ICacheModifiedListener cacheModifiedListener, boolean isDraft, String wikiId, boolean isPublish, String engageMemberTags, String memberTags) {
        String[] values = new String[7];
        String urlPart = "wikis/";
        // a draft that is being published is sent with the published status
        String status = isDraft && !isPublish ? "D" : "P";
        values[0] = wiki;
        values[1] = ownerDetails;
        values[2] = (projectID != null && !projectID.isEmpty()) ? projectID : "";
        values[3] = wikiContent;
        values[4] = status;
        values[5] = engageMemberTags;
        values[6] = memberTags;

        // Empty id gives POST wikis.json; an id with isPublish gives POST wikis/{id}/publish.json;
        // an id without isPublish gives PUT wikis/{id}.json. The method chosen below follows the
        // same split, so the two conditions must change together.
        String url = wikiId.isEmpty() ? Constants.JSON_GET_URL + "wikis.json" : (isPublish ? Constants.JSON_GET_URL + urlPart + wikiId + "/publish.json" : Constants.JSON_GET_URL + urlPart + wikiId + ".json");

        // extraInfo keeps the draft id, name and computed status so the response handler can match
        // the reply to the draft it came from.
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("projectID", projectID);
        extraInfo.put("isDraft", isDraft);
        extraInfo.put("wikiDraftId", wikiId);
        extraInfo.put("name", wiki);
        extraInfo.put("status", status);

        Transaction _trans = new Transaction(1,
                !wikiId.isEmpty() && !isPublish ? "PUT" : "POST", url, Utility.getCookie(),
                537, values, Cache.responseHandler, cacheModifiedListener, extraInfo, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendCustomEventSettingsRequest(ICacheModifiedListener listener, boolean publishSetting) {
        String url = Constants.JSON_GET_URL + "events/get_event_setting_details.json";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                497, new String[0],
                Cache.responseHandler, listener, publishSetting, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    /**
     * values must hold at least 8 entries, since index 7 is read directly. The whole array is
     * encoded as a payload for request 214, and entry 7 also travels in plain form beside it.
     */
    public static void sendCustomStatusOverHttp(String[] values, ICacheModifiedListener cacheModifiedListener, IHttpTransactionListener httpListener) {
        String url = Constants.JSON_GET_URL + "httpsMessaging";

        String[] enValues = new String[4];
        String encoded_str =RequestEncoder.getInstance().encode(214, values);
        enValues[0]= Engage.felixId;
        enValues[1]= Engage.sessionId;
        enValues[2]=encoded_str;
        enValues[3]=values[7];
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                214, enValues,
                httpListener, cacheModifiedListener, null, 1);
        // This goes on the HTTP message queue rather than the RoR queue used by the other requests
        // here.
        TransactionQManager.getInstance().addHttpMsgToQueue(_trans);
    }

    /**
     * Does nothing unless Engage.completeUrl is set. Each pair of request types picks one direct
     * message filter: 337/338 pinned (P), 463/465 archived (R), 462/464 drafts (D), 521/522
     * approvals (AR). The first of each pair pages on from the cached list, and the second only
     * reports the cached count. Any other type falls back to the pinned filter with no paging.
     */
    public static void sendDMWatchedFeedRequest(ICacheModifiedListener cacheModifiedListener, Context context, int requestType) {
        if (Engage.completeUrl != null) {

            String _url;
            String updatedAt = "";
            int feedsCount = 0;

            if (requestType == 337
                    || requestType == 338) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=P";
                // Paging uses the last cached item's updatedAt and the list size as offset, but
                // only once the list holds more than one item. With exactly one item the plain URL
                // is sent, although feedsCount is still 1.
                if (requestType != 338) {
                    if (FeedsCache.pinnedDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.pinnedDirectMessagesList
                                .get(FeedsCache.pinnedDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.pinnedDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.pinnedDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.pinnedDirectMessagesList.size();
                } else {
                    if (FeedsCache.pinnedDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.pinnedDirectMessagesList.size();
                    }
                }
            }

            else if (requestType == 463
                    || requestType == 465) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=R";
                if (requestType != 465) {
                    if (FeedsCache.archivedDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.archivedDirectMessagesList
                                .get(FeedsCache.archivedDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.archivedDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.archivedDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.archivedDirectMessagesList.size();
                } else {
                    if (FeedsCache.archivedDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.archivedDirectMessagesList.size();
                    }
                }
            }

            else if (requestType == 462
                    || requestType == 464) {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=D";
                if (requestType != 464) {
                    if (FeedsCache.draftDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.draftDirectMessagesList
                                .get(FeedsCache.draftDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.draftDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.draftDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.draftDirectMessagesList.size();
                } else {
                    if (FeedsCache.draftDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.draftDirectMessagesList.size();
                    }
                }
            }

            else if(requestType == 521
                    || requestType == 522){
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=AR";
                if (requestType != 522) {
                    if (FeedsCache.approvalsDirectMessagesList.size() != 0) {
                        updatedAt = FeedsCache.approvalsDirectMessagesList
                                .get(FeedsCache.approvalsDirectMessagesList.size() - 1).updatedAt;
                        if (FeedsCache.approvalsDirectMessagesList.size() > 1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append(_url);
                            urlBuilder.append("&updated_from=");
                            urlBuilder.append(updatedAt);
                            urlBuilder.append("&offset=");
                            urlBuilder.append(FeedsCache.approvalsDirectMessagesList.size());

                            _url = urlBuilder.toString();
                        }
                    }
                    feedsCount = FeedsCache.approvalsDirectMessagesList.size();
                } else {
                    if (FeedsCache.approvalsDirectMessagesList.size() != 0) {
                        feedsCount = FeedsCache.approvalsDirectMessagesList.size();
                    }
                }
            }
            else {
                _url = Constants.JSON_GET_URL + "feeds/direct_messages.json?all_comments=N&filter=P";
                feedsCount = FeedsCache.pinnedDirectMessagesList.size();
            }

            // The second value is the count of items already cached, and "20" is sent beside it in
            // the same request.
            String[] streams = { Engage.sessionId, feedsCount + "", "20",
                    "2", "", "Y" };
            Transaction _trans = new Transaction(1, "GET", _url, Utility.getCookie(),
                    requestType, streams, Cache.responseHandler,
                    cacheModifiedListener,null, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    /**
     * The id is concatenated into the query as is, so a comma-joined or similar list reaches the
     * server unchanged. new_state=S is fixed, so this call only ever requests that one state.
     */
    public static void sendDeactivateUserRequest(String id, ICacheModifiedListener cacheModifiedListener) {
        String urlPart = "users/change_user_state.json?user_ids=";
        String url = Constants.JSON_GET_URL + urlPart + id + "&new_state=S";

        Transaction _trans = new Transaction(1, "PUT", url, Utility.getCookie(),
                282, new String[0],
                Cache.responseHandler, cacheModifiedListener, id, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeclineStoryRequest(ICacheModifiedListener listener, String extra) {
        String[] ids = { extra };
        String url = Constants.JSON_GET_URL + "v2/story_collection_requests/decline_story_request.json";
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                573, ids,
                Cache.responseHandler, listener, extra, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteAllNotifications(ICacheModifiedListener listener, boolean isRead) {
        String url = Constants.JSON_GET_URL + "users/notifications/delete_all.json";

        String additionalQuery = isRead ? "?only_read=true" : "";
        // A null values array is passed for this DELETE. isRead is also the extra, so the handler
        // knows whether only read notifications were cleared.
        Transaction _trans = new Transaction(1, "DELETE", url + additionalQuery, Utility.getCookie(),
                592, null,
                Cache.responseHandler, listener, isRead, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteCommentRequest(Comment comment,
                                                ICacheModifiedListener cacheModifiedListener, String postID) {
        String url = Constants.JSON_GET_URL + Constants.JSON_COMMENT_URL + comment.id + ".json";
        String[] values = new String[3];
        values[0] = comment.optionID;
        values[1] = postID;
        values[2] = comment.parentID;
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                9, values,
                Cache.responseHandler, cacheModifiedListener, comment.id, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteConversationMessageRequest(String conversationId, String messageId, ICacheModifiedListener cacheModifiedListener) {
        // Guarded on JSON_GET_URL being non-null; the request is silently dropped otherwise. The
        // values array itself is also passed as the extra.
        if (Constants.JSON_GET_URL != null) {
            String[] values = new String[2];
            values[0] = messageId;
            values[1] = conversationId;

            String url = Constants.JSON_GET_URL + "conversations/" + conversationId + "/delete_conv_msg.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    285, values,
                    Utility.getresponseHandler(), cacheModifiedListener, values, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteConversationMultipleMessageRequest(String conversationId, String messageId, boolean isResponse, ICacheModifiedListener cacheModifiedListener) {
        if (Constants.JSON_GET_URL != null) {
            String[] values = new String[3];
            values[0] = messageId;
            values[1] = conversationId;
            // The boolean is sent as the text "true" or "false".
            values[2] = isResponse + "";

            String url = Constants.JSON_GET_URL + "conversations/" + conversationId + "/delete_conv_msgs.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    353, values,
                    Utility.getresponseHandler(), cacheModifiedListener, values, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteConversationRequest(String conversationId, ICacheModifiedListener listener, IHttpTransactionListener callbackInterface) {

        String url = Constants.JSON_GET_URL + "teams/" + conversationId + ".json";

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                283, new String[0],
                callbackInterface, listener, conversationId, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteFeedRequest(Feed feed, String newPurgeDate,
                                             ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL  + Constants.JSON_FEEDS + feed.feedId + ".json";
        String[] values = new String[1];
        values[0] = newPurgeDate;

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                7, values,
                Cache.responseHandler, cacheModifiedListener, feed.feedId, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteFolderFileRequest(ICacheModifiedListener listener, String id, boolean isFolder) {
        String deleteMethodName = isFolder ? "folders/" : "files/";

        String[] values = { id };
        String url = Constants.JSON_GET_URL + deleteMethodName + id + ".json";
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                368, values,
                Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeleteNotification(ICacheModifiedListener cacheModifiedListener, EngageNotification notification, int position) {
        String url = Constants.JSON_GET_URL + "users/notifications/" + notification.id + ".json";

        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                413, null,
                Cache.responseHandler, cacheModifiedListener, null, 1);
        // The notification and its list position ride in extraInfo, replacing the null extra given
        // to the constructor, so the handler can remove the item from that exact position.
        HashMap<String, Object> tempHashMap = new HashMap<>();
        tempHashMap.put("notification", notification);
        tempHashMap.put("position", position);
        _trans.extraInfo = tempHashMap;
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeletePost(ICacheModifiedListener cacheModifiedListener, String postID, Context mContext, boolean isWiki, String feedID, String projectID) {
        // Skipped entirely when there is no network, so the caller gets no callback in that case.
        // Wikis use the v2 path and posts the plain one.
        if (Utility.isNetworkAvailable(mContext)) {

            String wrappedStr = "";
            if (!isWiki) {
                wrappedStr = "posts/";
            } else {
                wrappedStr = "v2/wikis/";
            }
            String url = Constants.JSON_GET_URL + wrappedStr + postID + ".json";

            Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                    387, null,
                    Cache.responseHandler, cacheModifiedListener, postID, 1);
            HashMap<String, Object> tempHashMap = new HashMap<>();
            tempHashMap.put("postID", postID);
            tempHashMap.put("feedID", feedID);
            tempHashMap.put("projectID", projectID);
            _trans.extraInfo = tempHashMap;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDeleteProfilePic(ICacheModifiedListener listener) {
        String url = Constants.JSON_GET_URL + "user/delete_user_profile_photo.json";
        Transaction _trans = new Transaction(1, "DELETE", url, Utility.getCookie(),
                770, null,
                Cache.responseHandler, listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDeviceWipedOut(ICacheModifiedListener listener, Context mActivity, String felixId, String sessionId) {
        String[] values = new String[3];
        values[0] = Utility.getDeviceId(mActivity);
        values[1] = felixId;
        values[2] = sessionId;

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(Engage.domain);
        urlBuilder.append(".");
        urlBuilder.append(Engage.url);
        urlBuilder.append("/api/access.json");

        Transaction _trans = new Transaction(1, "PUT", urlBuilder.toString(), Utility.getCookie(),
                57, values,
                Utility.getresponseHandler(), listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDirectMessageRequest(String message, String clientID, ArrayList<EngageUser> chatUsers, String tempFeedId, String subject, String tags, boolean isDraft, ICacheModifiedListener cacheModifiedListener, String attachTag, boolean isPublish, int privacyId) {
        StringBuffer membersText = new StringBuffer();
        // Null users are skipped. Ids are joined with ":", for example ids 4 and 9 give "4:9".
        for (int count = 0; count < chatUsers.size(); count++) {
            final EngageUser ru = chatUsers.get(count);
            if (ru != null) {
                membersText.append(ru.id);
                membersText.append(":");
            }
        }
        String memberIds = membersText.toString();
        // drop the trailing separator
        if (!memberIds.isEmpty())
            memberIds = memberIds.substring(0, memberIds.length() - 1);

        String status = !isDraft ? "" : "Draft";
        if (attachTag == null) attachTag = "";
        // The publish flag is sent only when the server is version 13.1 or later; older servers
        // get an empty string in that slot.
        String publishWikiStr = (Utility.isServerVersion13_1(EngageApp.baseAppIntsance.get().getApplicationContext()) ?  String.valueOf(isPublish) : "");
        String[] values;
        String url;
        int requestType;
        // The order of values is positional and must match what the encoder for request 42
        // expects. The literal "direct" marks the message kind.
        values = new String[]{message, memberIds, "direct", clientID, subject, tags, status, attachTag, publishWikiStr};

        // A draft id already known to the cache is sent with PUT to its send_or_draft endpoint,
        // and a new message with POST. Both use request type 42 and the same extraInfo.
        if (FeedsCache.isDraftFeedID(tempFeedId)) {
            requestType = 42;
            url = Constants.JSON_GET_URL + "feeds/direct_messages/" + tempFeedId + "/send_or_draft_msg.json";
            Transaction _trans = new Transaction(1, "PUT", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, null, 1);
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("tempFeedId", tempFeedId);
            extraInfo.put("isDraft", isDraft);
            // A privacyId other than -1 on a message that is not a draft flags it for post review
            // in the response handling.
            if (privacyId != -1 && !isDraft)
                extraInfo.put("forPostReview", true);
            _trans.extraInfo =extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        } else {
            requestType = 42;
            url = Constants.JSON_GET_URL + "feeds/direct_messages.json";
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, null, 1);
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("tempFeedId", tempFeedId);
            extraInfo.put("isDraft", isDraft);
            if (privacyId != -1 && !isDraft)
                extraInfo.put("forPostReview", true);
            _trans.extraInfo =extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDiscardDraftWikiRequest(ICacheModifiedListener listener, String wikiDraftId) {
        String[] ids = { Engage.sessionId };

        String url = Constants.JSON_GET_URL + "wikis/" + wikiDraftId + "/discard_draft.json";
        Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                569, ids,
                Cache.responseHandler, listener, wikiDraftId, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDocDetailsRequest(String fileID, String teamID, ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "files/" + fileID + ".json";
        String[] values = new String[3];
        values[0] = Engage.sessionId;
        values[1] = fileID;
        values[2] = teamID;
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                124, values,
                Cache.responseHandler, cacheModifiedListener, fileID, 1);
        TransactionQManager.getInstance()
                .addRoRToQueue(_trans);
    }

    public static void sendDocFolderRequestWithTeamID(ICacheModifiedListener listener, String teamId, Context context) {
        String url = Constants.JSON_GET_URL + "folders/" + teamId + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                278, new String[0],
                Cache.responseHandler, listener, teamId, 1);

        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDocMetaDataDetailsRequest(String fileID, String teamID, ICacheModifiedListener cacheModifiedListener) {
        String url = Constants.JSON_GET_URL + "files/" + fileID + ".json?with_subfield=true";
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                86, new String[0],
                Cache.responseHandler, cacheModifiedListener, fileID, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);

    }

    public static void sendDocumentComment(ICacheModifiedListener cacheModifiedListener, String fileID, String message, String attachedFile, String memberTag, Comment dummyComment, Comment commentAtr, Context mActivity) {
        if (Utility.isNetworkAvailable(mActivity)) {
            String url = Constants.JSON_GET_URL + "files/" + fileID + "/comments.json";
            int requestType = 0;
            // With no attachment an empty JSON array string is sent in its place. The request type
            // is 323 when member tags are present and 33 otherwise, with the tags blanked.
            // dummyComment must be non-null, since its gifList is read, and only the first gif is
            // sent.
            if (attachedFile == null) {
                attachedFile = "[\"\"]";
            }
            String gifformat = "";
            if (memberTag != null && !memberTag.isEmpty())
            {
                requestType = 323;
            } else {
                requestType = 33;
                memberTag = "";
            }

            if (dummyComment.gifList.isEmpty())
                gifformat = "";
            else
                gifformat = dummyComment.gifList.get(0);
            String[] values = { attachedFile,
                    message, memberTag, gifformat };
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    requestType, values,
                    Cache.responseHandler, cacheModifiedListener, fileID, 1);
            HashMap<String, Object> extraInfo = new HashMap<String, Object>();
            extraInfo.put("dummyComment", dummyComment);
            extraInfo.put("parentComment", commentAtr);
            _trans.extraInfo = extraInfo;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDocumentFeedRequest(ICacheModifiedListener listener, int offset, Context context, String updatedFrom) {
        if (Engage.completeUrl != null) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(Constants.JSON_GET_URL);
            urlBuilder.append("files/get_document_feeds.json?all_comments=N");

            // An offset of 0 asks for the first page without paging parameters. Any other offset
            // also sends updatedFrom, which is then expected to be set.
            if (offset != 0) {
                urlBuilder.append("&offset=");
                urlBuilder.append(offset);
                urlBuilder.append("&updated_from=");
                urlBuilder.append(updatedFrom);
            }

            String url = urlBuilder.toString();
            String[] values = {Engage.sessionId,
                    offset + "", "20", "2",
                    "", "Y"};

            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    119, values, Cache.responseHandler, listener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDownvoteMembersRequest(ICacheModifiedListener cacheModifiedListener, String id, Object extra) {
        // The shared like list is cleared before this fetch, even when id is null and no request
        // ends up being queued.
        Cache.likeList.clear();
        String url = "";
        // A null id leaves the URL empty and no request is queued. This constructor form omits the
        // trailing argument the other calls pass.
        if (id != null) {
            url = Constants.JSON_GET_URL + "comments/" + id + "/dislikes.json";
        }
        if (url.trim().length() != 0) {
            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    320, new String[0], Cache.responseHandler,
                    cacheModifiedListener, extra);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDownvoteRequest(ICacheModifiedListener cacheModifiedListener, String id, Object extra) {

        String url = "";
        if (id != null) {
            url = Constants.JSON_GET_URL + "comments/" + id + "/dislike.json";
        }
        if (url.trim().length() != 0) {
            Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                    319, new String[0], Cache.responseHandler,
                    cacheModifiedListener, extra);
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }

    public static void sendDraftPostRequest(ICacheModifiedListener cacheModifiedListener, int offset) {
        String[] values = new String[1];
        values[0] = Engage.sessionId;
        String urlBuilder = Constants.JSON_GET_URL + "posts/get_drafts.json?offset=" + offset;
        String url = urlBuilder;

        // The include_all parameter is added only for server version 15.2 or later. This reads the
        // current BaseActivity instance, which must exist at that point.
        if (Utility.isServerVersion15_2((Context) BaseActivity.getBaseInstance().get())) {
            urlBuilder = urlBuilder + "&include_all=true";
            url = urlBuilder;
        }

        int requestType;
        // An offset of 0 uses type 540, a first load, and any other offset uses 541, a further
        // page. The offset is also the extra.
        if (offset != 0) {
            requestType = 541;
        } else {
            requestType = 540;
        }
        Transaction _trans = new Transaction(1, "GET", url, Utility.getCookie(),
                requestType, values, Cache.responseHandler, cacheModifiedListener,
                offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(_trans);
    }

    public static void sendDuplicateWiki(ICacheModifiedListener cacheModifiedListener, String jsonRequest,Context mContext) {
        if (Utility.isNetworkAvailable(mContext)) {
            String[] values = { jsonRequest };
            String urlBuilder= Constants.JSON_GET_URL + "v2/wikis/create_duplicate_wiki.json";
            String url = urlBuilder;
            Transaction _trans = new Transaction(1, "POST", url, Utility.getCookie(),
                    393, values, Cache.responseHandler, cacheModifiedListener, null, 1);
            // The raw JSON request is kept as extraInfo so the response handler can read the
            // duplicate request back.
            _trans.extraInfo = jsonRequest;
            TransactionQManager.getInstance().addRoRToQueue(_trans);
        }
    }
}
