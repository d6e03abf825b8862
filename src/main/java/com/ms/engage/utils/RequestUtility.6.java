package com.ms.engage.utils;

import android.content.Context;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.LearnModel;
import com.ms.engage.model.Transaction;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.comm.ICacheModifiedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Builds server requests and queues them as transactions.
 */
public class RequestUtility {

    /**
     * Queues a pin/unpin toggle for one chat; the chat id is both the only request parameter and
     * the transaction's extra data, so the response handler can tell which chat changed.
     */
    public static void pinUnpinChatConversation(ICacheModifiedListener listener, String id) {
        StringBuilder url;
        String[] sessionid = new String[1];
        sessionid[0] = id;
        url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/chats/pin_unpin_chat.json");

        Transaction transaction = new Transaction( 1,
                "POST",
                url.toString(), Utility.getCookie(),
                689, sessionid, Cache.responseHandler,
                listener, id,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getUnreadDirectMessageRequest(final ICacheModifiedListener listener) {
        // The offset is the number of unread direct messages already cached, so each call asks for
        // the page after what is held. For example, 40 cached messages give offset=40 and
        // updated_from set from the 40th item.
        int offset = FeedsCache.unreadDirectMessagesList.size();
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("feeds/direct_messages.json").append("?all_comments=N");

        // On the first page (empty cache) neither offset nor updated_from is sent, so the server
        // starts from the top.
        if (offset != 0) {
            if (offset != 0 && offset > 1) {
                // updated_from comes from the last cached item, index offset - 1. It is added only
                // when at least two items are cached.
                url.append("&updated_from=").append(FeedsCache.unreadDirectMessagesList.get(offset - 1).updatedAt);
            }

            url.append("&offset=").append(offset);
        }
        url.append("&filter=").append("U");

        // The array carries the session id, the offset as text, and the fixed values "20", "2" and
        // "Y". The same layout is used by refreshDirectMessageRequest with offset "0".
        String[] sessionid = {Engage.sessionId, String.valueOf(offset), "20", "2", "Y"};

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(),
                301, sessionid, Cache.responseHandler,
                listener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Fetches one page of followed colleagues, ordered by name. The offset is passed as the extra
     * data so the handler knows which page arrived.
     */
    public static void refreshColleaguesRequest(final ICacheModifiedListener listener, final int offset, final int limit) {
        String[] sessionid = {Engage.sessionId};
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("users/following.json?").append("limit=").append(limit);
        url.append("&order_by=").append("name");
        url.append("&offset=").append(String.valueOf(offset));

        Transaction transaction = new Transaction(1, "GET", url.toString(), Utility.getCookie(),
                54, sessionid, Cache.responseHandler,
                listener, offset, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * The caller supplies the parameter array as is; it is passed straight to the transaction.
     */
    public static void getUserNotificationSettingRequest(final ICacheModifiedListener listener, String[] sessionid) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/users/notifications/get_settings.json");
        Transaction transaction = new Transaction(1, "POST", url.toString(), Utility.getCookie(),
                417, sessionid, Cache.responseHandler,
                listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Approves a moderated item with PUT, with id and object_type in the query string. Extra data
     * is false here, where other requests pass an id or a page.
     */
    public static void publishUACApprovalFeed(ICacheModifiedListener listener, String id, String object_type) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v3/moderation/approval?id=").append(id).append("&object_type=").append(object_type);
        Transaction transaction = new Transaction(1, "PUT",
                url.toString(), Utility.getCookie(),
                803, new String[]{id}, Cache.responseHandler, listener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * message must not be null, because isEmpty() is called on it. An empty message leaves out the
     * message parameter altogether.
     */
    public static void publishDocumentApprovalFeed(ICacheModifiedListener listener, String id, String objectType, String message, String attachmentId) {
        StringBuilder urlBuilder = new StringBuilder();
        // This path starts with "/", unlike the other endpoints, which are appended straight after
        // JSON_GET_URL.
        urlBuilder.append(Constants.JSON_GET_URL).append("/v2/uac/document_approved?id=").append(id).append("&object_type=").append(objectType).append("&attachment_id=").append(attachmentId);
        if(!message.isEmpty())  {
            // The message is appended as given, with no encoding step in this method.
            urlBuilder.append("&message=").append(message);
        }
        Transaction transaction = new Transaction(1, "POST",
                urlBuilder.toString(), Utility.getCookie(),
                806, new String[]{id}, Cache.responseHandler, listener, false, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void getTranscriptTemplates(ICacheModifiedListener cacheModifiedListener){
        // Templates are requested for the current user; the transaction carries a one-slot
        // parameter array that is left null.
        String url = Constants.JSON_GET_URL + "v2/learn/transcript_templates.json?user_id=" + Engage.felixId;
        Transaction transaction = new Transaction(
                1,
                "GET",
                url, Utility.getCookie(),
                663,
                new String[1],
                Cache.responseHandler,
                cacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    /**
     * Loads one page of a moderation module, 20 items per page. mode names the module and is also
     * carried in the parameters for the handler.
     */
    public  static  void  getUACModuleRequest(ICacheModifiedListener cacheModifiedListener, int page, String  mode){
        String[] sessionid = new String[2];
        sessionid[0] = Engage.sessionId;
        sessionid[1] = mode;

        StringBuilder sb = new StringBuilder();
        sb.append(Constants.JSON_GET_URL).append("v2/uac/modules_details.json?module_name=").append(mode).append("&page=").append(page).append("&per_page=").append(20);
        // The first page uses a different request code (790) than later pages (791), so the
        // handler can tell a fresh load from a continuation. For example, page 1 gives 790 and
        // page 3 gives 791.
        int requestCode = page == 1 ? 790 : 791;

        Transaction transaction = new Transaction(
                1,
                "GET",
                sb.toString(), Utility.getCookie(),
                requestCode,
                sessionid,
                Cache.responseHandler,
                cacheModifiedListener, page, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the list of moderation modules. hardRefresh is sent as "true" or "false" and is also
     * passed as the extra data.
     */
    public static void getUACModuleListRequest(ICacheModifiedListener cacheModifiedListener, boolean hardRefresh){

        String[] sessionid = new String[1];
        sessionid[0] = Engage.sessionId;

        StringBuilder sb = new StringBuilder();
        sb.append(Constants.JSON_GET_URL).append("v2/uac.json?hard_refresh=").append(hardRefresh);

        Transaction transaction = new Transaction(
                1,
                "GET",
                sb.toString(), Utility.getCookie(),
                789,
                sessionid,
                Cache.responseHandler,
                cacheModifiedListener, hardRefresh, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }


    /**
     * Builds the wiki list request for a mode id, then overrides the URL for the selected scope.
     * Nothing is queued when the network is unavailable, so offline callers get no callback.
     */
    public static void getWikisByIdType(
            ICacheModifiedListener listener, String id, String projectId,
            Context context, int requestType, int totalCountDB, int type, boolean allProjectsSelected
    ) {
        StringBuilder strUrl = new StringBuilder();
        // The recent-wiki mode sends no limit or offset, so it is never paged.
        if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
            strUrl = new StringBuilder();
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("&hierarchy=lru").append("&mode=").append(id);
        } else {
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id);
            strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&hierarchy=lru").append("&offset=").append(totalCountDB);
        }

        // the caller's request type is used unless a project id is given
        int typeRequest = requestType;
        if (Utility.isNetworkAvailable(context)) {
            // With all projects selected, mode is forced to "all" and id is sent as project_id.
            // This replaces whatever URL was built above.
            if (allProjectsSelected) {
                strUrl = new StringBuilder();
                strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append("all").append("&project_id=").append(id);
                strUrl.append("&hierarchy=lru").append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
            } else if (projectId != null && !projectId.isEmpty()) {
                typeRequest = 389;
                // Inside a project the recent mode again sends no paging; other modes send limit
                // and offset.
                if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                } else {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                    strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
                }
            } else {
                // With no project, only the all-wikis id switches to the conversation tree
                // endpoint; any other id keeps the URL built at the top of the method.
                if (id.equalsIgnoreCase(Constants.ALL_WIKIS_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis/conversation_for_tree.json?").append("limit=").append(Constants.WIKIS_LIMIT);
                    strUrl.append("&offset=").append(totalCountDB);
                }
            }
            Transaction transaction = new Transaction(
                    1, "GET",
                    strUrl.toString(),
                    Utility.getCookie(),
                    typeRequest, new String[]{String.valueOf(totalCountDB), projectId}, Cache.responseHandler,
                    listener, null, 1);
            // The mode id travels in extraInfo so the response can be matched to the list that
            // asked for it.
            transaction.extraInfo = id;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * Same URL selection as getWikisByIdType, but the request code is fixed at 384 except inside a
     * project, where it is 389. The mode argument does not affect the request.
     */
    public static void getWikisById(
            ICacheModifiedListener listener, String id, String projectId,
            Context context, int totalCountDB, int mode, boolean allProjectsSelected
    ) {
        StringBuilder strUrl = new StringBuilder();
        if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
            strUrl = new StringBuilder();
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("&hierarchy=lru").append("&mode=").append(id);
        } else {
            strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id);
            strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&hierarchy=lru").append("&offset=").append(totalCountDB);
        }

        int type = 384;
        // Nothing is queued without a network connection.
        if (Utility.isNetworkAvailable(context)) {
            if (allProjectsSelected) {
                strUrl = new StringBuilder();
                type = 384;
                strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append("all").append("&project_id=").append(id);
                strUrl.append("&hierarchy=lru").append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
            } else if (projectId != null && !projectId.isEmpty()) {
                type = 389;
                if (id.equalsIgnoreCase(Constants.RECENT_WIKI_ID)) {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                } else {
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis.json?").append("mode=").append(id).append("&hierarchy=lru").append("&project_id=").append(projectId);
                    strUrl.append("&limit=").append(Constants.WIKIS_LIMIT).append("&offset=").append(totalCountDB);
                }
            } else {
                if (id.equalsIgnoreCase(Constants.ALL_WIKIS_ID)) {
                    type = 384;
                    strUrl = new StringBuilder();
                    strUrl.append(Constants.JSON_GET_URL).append("v2/wikis/conversation_for_tree.json?").append("limit=").append(Constants.WIKIS_LIMIT);
                    strUrl.append("&offset=").append(totalCountDB);
                }
            }
            Transaction transaction = new Transaction(
                    1, "GET",
                    strUrl.toString(),
                    Utility.getCookie(),
                    type, new String[]{String.valueOf(totalCountDB), projectId}, Cache.responseHandler,
                    listener, null, 1);
            transaction.extraInfo = id;
            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    /**
     * A null conversationId needs a non-null parent, because parent.id is read. A parent id of
     * "-1" or "-2" requests the intranet root instead of a single site page.
     */
    public static void refreshCompanyInfoData(String conversationId, ICacheModifiedListener listener, CompanyInfoModel parent, boolean isTemp) {
        StringBuilder strUrl = new StringBuilder();
        if (conversationId == null) {
            if (parent.id.trim().equals("-1") || parent.id.trim().equals("-2")) {
                strUrl.append(Constants.JSON_GET_URL).append("intranet.json");
            } else {
                strUrl.append(Constants.JSON_GET_URL).append("site_pages/").append(parent.id).append(".json");
                if (parent.lang != null && !parent.lang.isEmpty()) {
                    strUrl.append("?").append("lang=").append(parent.lang);
                }
            }
        } else {
            // With a conversation id, the pages are looked up by conversation, and parent may be
            // null.
            strUrl.append(Constants.JSON_GET_URL).append("site_pages.json?conversation_id=").append(conversationId);
            if (parent != null) {
                if (parent.lang != null && !parent.lang.isEmpty()) {
                    strUrl.append("&").append("lang=").append(parent.lang);
                }
            }
        }

        // This adds lang again whenever parent has one, on top of the branches above.
        if (parent != null) {
            if (parent.lang != null && !parent.lang.isEmpty())
                strUrl.append("?").append("lang=").append(parent.lang);
        }

        Transaction transaction = new Transaction(1, "GET", strUrl.toString(), Utility.getCookie(),
                69, new String[0], Cache.responseHandler,
                listener, parent, 1);

        // extraInfo carries parent and isTemp together, and parent is also the transaction's data
        // argument; the handler reads them from there.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parent", parent);
        map.put("isTemp",isTemp);

        transaction.extraInfo = map;

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Offset 0 loads reportees (code 692). Any other offset pages only through siblings (code
     * 693), 50 at a time.
     */
    public static void getUserSiblingOrgChart(ICacheModifiedListener listener, String id, int offset) {
        StringBuilder url = new StringBuilder();

        if (offset == 0) {
            url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?limit=50");
            url.append("&offset=").append(offset);
        } else {
            url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?");
            url.append("send_siblings=true&siblings_limit=50&siblings_offset=").append(offset);
        }

        Transaction transaction = new Transaction(1, "GET",
                url.toString(), Utility.getCookie(),
                offset == 0 ? 692 : 693,
                new String[]{}, Cache.responseHandler, listener, id, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the first 50 reportees from the given offset, plus the first 50 siblings. Offset 0
     * uses code 685 and later pages use 690.
     */
    public static void getUserOrgChart(ICacheModifiedListener listener, String id, int offset) {
        StringBuilder url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/users/").append(id).append("/get_reportees.json?limit=50");
        url.append("&offset=").append(offset);
        url.append("&send_siblings=true&siblings_limit=50&siblings_offset=0");

        Transaction transaction = new Transaction(1, "GET",
                url.toString(), Utility.getCookie(), offset == 0 ? 685 : 690,
                new String[]{}, Cache.responseHandler, listener, id, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Always loads the first 20 direct messages from the start, with no offset or updated_from.
     */
    public static void refreshDirectMessageRequest(final ICacheModifiedListener listener) {

        StringBuilder strUrl = new StringBuilder();
        strUrl.append(Constants.JSON_GET_URL).append("feeds/direct_messages.json").append("?all_comments=N");
        strUrl.append("&limit=").append(20);

        String[] sessionid = {Engage.sessionId, "0", "20", "2", "Y"};

        Transaction transaction = new Transaction(1, "GET", strUrl.toString(), Utility.getCookie(),
                49, sessionid, Cache.responseHandler,
                listener, null, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * The course id is the only request parameter, and the whole model is passed as extra data for
     * the handler to update.
     */
    public static void pinUnpinCourse(ICacheModifiedListener listener, LearnModel learnModel) {
        StringBuilder url;
        String[] courseID = new String[1];
        courseID[0] = learnModel.getId();
        url = new StringBuilder();
        url.append(Constants.JSON_GET_URL).append("v2/learn/my_learning/pin_unpin_course.json");

        Transaction transaction = new Transaction( 1,
                "POST",
                url.toString(), Utility.getCookie(),
                602, courseID, Cache.responseHandler,
                listener, learnModel,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * projectType 1, 2 and 3 pick project, group and department. Any other value leaves the URL
     * and type empty, and the transaction is still queued.
     */
    public static void inviteGuestUsers(ICacheModifiedListener listener, String memberId, String projectId, int projectType, String message) {
        StringBuilder urlBuilder = new StringBuilder();
        String type = "";
        String getGuestsURl = "";
        if (projectType == 1) {
            //for project
            type = "project";
            urlBuilder.append(Constants.JSON_GET_URL).append("projects/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        } else if (projectType == 2) {
            //for group
            type = "group";
            urlBuilder.append(Constants.JSON_GET_URL).append("groups/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        } else if (projectType == 3) {
            //for department
            type = "department";
            urlBuilder.append(Constants.JSON_GET_URL).append("departments/").append(projectId).append("/members/manage.json?send_member_list=false");
            getGuestsURl = urlBuilder.toString();
        }

        // The parameter order is type, an empty slot, member id, then message; the handler for
        // code 456 reads them by position.
        String[] parameters = {type, "", memberId, message};
        HashMap<String, Object> extraInfo = new HashMap<>();
        // An empty selected list and the project id go in extraInfo for the response handler.
        extraInfo.put("selectedColleagueList", new ArrayList<>());
        extraInfo.put("project_id", projectId);


        Transaction transaction = new Transaction(1, "PUT",
                getGuestsURl, Utility.getCookie(),
                456, parameters, Cache.responseHandler,
                listener, extraInfo, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);

    }

    /**
     * Marks a to-do complete with a GET request; the item itself is passed on so the handler can
     * update it.
     */
    public static void markAsCompleteTodo(ToDoItem selectedToDoItem, ICacheModifiedListener listener) {
        String[] sessionid = {Engage.sessionId};

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("todos/").append(selectedToDoItem.id).append("/mark_completed.json");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 164, sessionid, Cache.responseHandler, listener,
                selectedToDoItem,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Nothing is queued without a network connection. The feed id, not a parameter array, tells
     * the handler which message was changed.
     */
    public static void markDMAsUnread(String feedId, ICacheModifiedListener listener, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            StringBuilder url = new StringBuilder();
            url.append(Constants.JSON_GET_URL).append("feeds/direct_messages/mark_as_unread.json?feed_id=").append(feedId).append("&mark_as=Unread");

            Transaction transaction = new Transaction(1, "PUT",
                    url.toString(), Utility.getCookie(),
                    472, null, Cache.responseHandler, listener,
                    feedId, 1);

            TransactionQManager.getInstance().addRoRToQueue(transaction);
        }
    }

    public static void pinUnpinNote(@Nullable ICacheModifiedListener cacheModifiedListener, boolean pin, @NotNull String noteId){

        // Returns without queuing if no server URL has been set yet, so the listener is never
        // called in that case.
        if(Engage.completeUrl == null) return;

        Transaction transaction;
        StringBuilder endPoint = new StringBuilder();
        // Pin uses POST (533) and unpin uses DELETE (534) on separate endpoints.
        if(pin) {
            transaction = new Transaction(1,
                    "POST",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/notes/").append(noteId).append("/pin.json").toString(), Utility.getCookie(),
                    533, new String[1], Cache.responseHandler,
                    cacheModifiedListener, noteId, 1);

        }else {
            transaction = new Transaction(1,
                    "DELETE",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/notes/").append(noteId).append("/unpin.json").toString(), Utility.getCookie(),
                    534, new String[1], Cache.responseHandler,
                    cacheModifiedListener, noteId, 1);
        }

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads one 50-item page of a vault folder; include_folder is added only when isServer is
     * true. isServer is a Boolean, so a null value throws when it is unboxed.
     */
    public static void getVaultData(final ICacheModifiedListener cacheModifiedListener, @NotNull String docId, int mPageNoDB, Boolean isServer){
        String[] sessionid = {docId};

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/vaults.json?fid=").append(docId).append( "&page=").append(mPageNoDB).
                append("&limit="+50).append(isServer? "&include_folder=true" : "");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 674, sessionid, Cache.responseHandler, cacheModifiedListener,
                mPageNoDB, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * Loads the top level of the vaults, 50 per page, always including folders. The parameter
     * array is null here.
     */
    public static void getVaultInitList(final ICacheModifiedListener cacheModifiedListener, int mPageNoDB){

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/vaults.json?&page=").append(mPageNoDB).
                append("&limit="+ 50).append( "&include_folder=true");

        Transaction transaction = new Transaction(1, "GET",
                commentUrl.toString(),
                Utility.getCookie(), 769, null, Cache.responseHandler, cacheModifiedListener,
                mPageNoDB, 1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    /**
     * message may be null and is stored as is. The rating is passed through encodeTags, and
     * actionValue is sent as "true" or "false".
     */
    public static void giveRatingCourse(@NotNull ICacheModifiedListener cacheModifiedListener, @NotNull String rating, @Nullable String message, String courseId, boolean actionValue){

        String[] sessionid = new String[3];
        sessionid[0] = message;
        sessionid[1] = Utility.encodeTags(rating);
        sessionid[2] = String.valueOf(actionValue);

        StringBuilder commentUrl = new StringBuilder();
        commentUrl.append(Constants.JSON_GET_URL).append("v2/learn/courses/").append(courseId).append("/learn_ratings.json");

        Transaction transaction = new Transaction(1, "POST",
                commentUrl.toString(),
                Utility.getCookie(),
                606, sessionid, Cache.responseHandler, cacheModifiedListener,
                courseId,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void pinUnpinTracker(@Nullable ICacheModifiedListener cacheModifiedListener, boolean pin, @NotNull String trackerId) {
        // Returns without queuing if no server URL has been set yet.
        if(Engage.completeUrl == null) return;

        Transaction transaction;
        StringBuilder endPoint = new StringBuilder();
        // Pin and unpin both use PUT and share code 579; only the path differs, so the handler
        // cannot tell the two apart by code.
        if(pin) {
            transaction = new Transaction(1,
                    "PUT",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/trackers/").append(trackerId).append("/pin.json").toString(), Utility.getCookie(),
                    579, new String[1], Cache.responseHandler,
                    cacheModifiedListener, trackerId, 1);

        }else {
            transaction = new Transaction(1,
                    "PUT",
                    endPoint.append(Constants.JSON_GET_URL).append("v2/trackers/").append(trackerId).append("/unpin.json").toString(), Utility.getCookie(),
                    579, new String[1], Cache.responseHandler,
                    cacheModifiedListener, trackerId, 1);
        }

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }

    public static void makePostArchiveUnarchiveRequest(ICacheModifiedListener cacheModifiedListener, String postId, boolean shouldUnArchive) {
        String[] sessionId = new String[0];

        StringBuilder commentUrl = new StringBuilder();
        // Archive and unarchive differ in path and code: 655 for archive, 656 for unarchive.
        commentUrl.append(Constants.JSON_GET_URL).append("posts/").append(postId).append(shouldUnArchive ? "/unarchive.json" : "/archive.json");

        Transaction transaction = new Transaction(1, "PUT",
                commentUrl.toString(), Utility.getCookie(), shouldUnArchive ? 656 : 655,
                sessionId, Cache.responseHandler, cacheModifiedListener,
                postId,1);

        TransactionQManager.getInstance().addRoRToQueue(transaction);
    }
}
