package com.ms.engage.utils;

import android.content.Context;
import android.text.TextUtils;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.LibraryCategoryModel;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.BaseActivity;
import java.util.HashMap;
import java.util.Map;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestUtility {

        /**
         * Fetches the details of a single library by id. The result is delivered through
         * Cache.responseHandler to the given listener.
         */
        public static void getLibraryDetails(ICacheModifiedListener iCacheModifiedListener, String libraryId) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "users/libraries/" + libraryId + ".json", Utility.getCookie(), 696, new String[0], Cache.responseHandler,iCacheModifiedListener, null, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }

    public static void getLibraryItemsList(ICacheModifiedListener iCacheModifiedListener,  String libraryId, LibraryCategoryModel categoryModel, boolean isLoadMore) {
        if (Engage.completeUrl != null) {
            int start = 0;
            if (!isLoadMore) {
                start = categoryModel.getItemList().size();
            }
            String sortFilter = "aso";
            // librarySortFilter 1 sorts A to Z and 2 sorts Z to A. Any other value falls back to
            // "aso".
            if (ConfigurationCache.librarySortFilter == 1) {
                sortFilter = "az";
            } else if (ConfigurationCache.librarySortFilter == 2) {
                sortFilter = "za";
            }
            String urlBuilder = Constants.JSON_GET_URL + "users/libraries/" + libraryId + "/categories/" +
                    categoryModel.getId() + "/library_items/get_library_items.json?limit=200" +
                    "&offset=" + (start) + "&sort_filter=" + sortFilter;
            // The category model and the starting offset go with the request, so the response can
            // be merged into the right category at the right position.
            Map<String, Object> extras = new HashMap<>();
            extras.put("model",categoryModel);
            extras.put("page",start);
            Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 647, new String[1], Cache.responseHandler, iCacheModifiedListener,extras, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }
        /**
         * The offset parameter is left out for page 0, so the first request carries only the limit
         * of 50.
         */
        public static void getLibraryList(ICacheModifiedListener iCacheModifiedListener, int page) {
            if (Engage.completeUrl != null) {
                String url = Constants.JSON_GET_URL + "users/libraries/get_libraries.json?limit=50";
                if (page != 0) {
                    url = url + "&offset=" + page;
                }
                Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 646, new String[1], Cache.responseHandler, iCacheModifiedListener, null, 1);
                TransactionQManager.getInstance().addRoRToQueue(trans);
            }
        }
    public static void getMediaGalleryFilters(ICacheModifiedListener iCacheModifiedListener, String projectId) {
        Map<String,Object> extras = new HashMap<>();
        extras.put("projectId",projectId);
        extras.put("filterDataChanged",false);
        // A null projectId requests the gallery-wide filters path with no project segment. The
        // extras mark the filter data as unchanged.
        Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/media_gallery/" + (projectId != null ? projectId+"/" : "") + "filters.json", Utility.getCookie(), 650, new String[1], Cache.responseHandler, iCacheModifiedListener, extras, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMediaGalleryItemRelatedActionsRequest(ICacheModifiedListener iCacheModifiedListener, Context context, MediaGalleryItem item) {
        // No request is queued when the network is unavailable, so the listener gets no callback
        // in that case.
        if (com.ms.engage.utils.Utility.isNetworkAvailable(context)) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/files/" + item.id + "/user_actions.json", Utility.getCookie(), 381, null, Cache.responseHandler, iCacheModifiedListener, item, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }
    /**
     * Loads one page of 200 media gallery items. With a null projectId this is the gallery-wide
     * listing; otherwise it is limited to that conversation.
     */
    public static void getMediaGalleryItems(ICacheModifiedListener iCacheModifiedListener, String projectId,
                                            String filter, int sortFilter, int offset, String searchText) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/media_gallery/media.json?page="+(offset) + "&limit=200";
        int urlType;
        if(projectId == null){
            urlType = 562;
        } else {
            urlType = 564;
        }
        if(sortFilter == 1){
            urlBuilder += "&sort_by=pinned";
        }

        if(projectId != null){
            urlBuilder += "&conversation_id="+projectId;
        }
        // When search text is present, the request type becomes 649 whether or not a project id
        // was given. This overrides the 562 or 564 chosen above, so the search check has to stay
        // after that choice.
        if(searchText != null){
            urlBuilder += "&refine="+searchText;
            urlType = 649;
        }

        // The filter is appended as a ready-made query fragment after "&", so the caller must pass
        // it already in "key=value" form. Null or empty adds nothing.
        if (filter != null && !filter.isEmpty()) {
            urlBuilder += "&" + filter;
        }

        // The search text travels in the parameter array only for searches, otherwise the array is
        // null. The page offset is passed as the transaction extra.
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), urlType, searchText != null? new String[] {searchText} : null, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMoodFeedbackDetails(@Nullable ICacheModifiedListener iCacheModifiedListener, @Nullable String trackerId) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/tracker/automations/" + trackerId + "/moodapp_popup_detail.json";
        // Requires a live base activity, because its context decides whether the rich-text CSS
        // flag is added for servers at version 19.0.
        Context context = (Context) BaseActivity.getBaseInstance().get();
        if(Utility.isServerVersion19_0(context)){
            urlBuilder += "?isRichTextCssContain=true";
        }
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 733, new String[0], Cache.responseHandler, iCacheModifiedListener, trackerId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleTeamList(ICacheModifiedListener iCacheModifiedListener, @NotNull String conversationId, String filter, String type, int skip) {
        StringBuilder urlBuilder = new StringBuilder(Constants.JSON_GET_URL + "feeds/cc_teams_list.json?id=" + conversationId);
        String searchParam = (!TextUtils.isEmpty(filter) ? "&search_txt=" + filter : "");
        urlBuilder.append(searchParam);

        String typeParam = (!TextUtils.isEmpty(type) ? "&filter=" + type : "");
        urlBuilder.append(typeParam);

        String url = urlBuilder.toString();
        // A skip of -1 means no paging parameters are sent at all.
        if (skip != -1) {
            url += "&page=" + skip;
            url += "&limit=" + (Constants.SEARCH_MULTIPLE_TEAM_LIMIT_SIZE);
        }
        // Types 697 and 785 separate the plain list from a filtered search. filter is dereferenced
        // here, so it must be non-null even though the lines above accept null.
        int requestType = filter.isEmpty() ? 697 : 785;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, type, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleTeamListFromUrl(ICacheModifiedListener iCacheModifiedListener, @NotNull String url, int page, String searchText) {
        // Page 0 is treated as a new search and appends the query. Any other page appends only the
        // page number, so the caller's URL must already contain a "?" and any search state for
        // later pages.
        if (page == 0) {
            url += "&query=" + searchText;
        } else {
            url += "&page=" + page;
        }
        // The request type and the extra object both tell the response handler which mode ran. For
        // a search it gets the search text, for paging it gets the page number.
        int requestType = page == 0 ? 763 : 762;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, page != 0 ? page : searchText, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMultipleUserPostList(ICacheModifiedListener iCacheModifiedListener, @NotNull String conversationId, String filter, String type, int skip) {
        StringBuilder urlBuilder = new StringBuilder(Constants.JSON_GET_URL + "posts/get_users_list.json?id=" + conversationId);
        String searchParam = (!TextUtils.isEmpty(filter) ? "&search_txt=" + (filter) : "");
        urlBuilder.append(searchParam);

        String url = urlBuilder.toString();
        if (skip != -1) {
            url += "&page=" + skip;
            url += "&limit=" + (Constants.SEARCH_MULTIPLE_TEAM_LIMIT_SIZE);
        }
        // Types 800 and 801 separate the plain list from a search. The extra is the skip count for
        // the plain list and the search text for a search. filter must be non-null here.
        int requestType = filter.isEmpty() ? 800 : 801;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), requestType, new String[0], Cache.responseHandler, iCacheModifiedListener, filter.isEmpty() ? skip : filter, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
    public static void getMyChatNotifications(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "chats/list.json?&page=" + offset + "&limit=50";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 682, new String[1], Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyLearning(ICacheModifiedListener iCacheModifiedListener) {
        Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "v2/learn/my_learning.json", Utility.getCookie(), 593, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyNotes(ICacheModifiedListener iCacheModifiedListener, int offset, String order) {
            // Converts the item offset into a 1-based page of 200 items. Offset 0 gives page 1.
            // Offset 200 gives 200/200 = 1, then 2, with no remainder, so page 2. Offset 250 gives
            // 1, then 2, and the remainder 50 adds one more, so page 3.
            String url = Constants.JSON_GET_URL + "v2/notes.json?note_filter=Created By Me&note_sort=" + order;
            int page = 1;
            if (offset != 0) {
                page = offset / 200;
                page++;
                if (offset % 200 != 0)
                    page++;
            }
            url += "&page=" + page + "&limit=200";
            String params = offset + "";
            // The second value carries the raw offset as text, next to the session id and fixed
            // values. The page number is what goes into the URL and into the transaction extras.
            String[] paramValue = {Engage.sessionId, params, "20", "2", "Y"};
            Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 529, paramValue, Cache.responseHandler, iCacheModifiedListener, page, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }

    public static void getMyRecordingList(ICacheModifiedListener iCacheModifiedListener, String filter, int offset, int limit, String searchText) {
        String url = Constants.JSON_GET_URL + "v2/folders/TINYTAKE/files.json?list_view=4&filter=" + filter + "&order_by=updated_at&order=desc&page=" + offset + "&limit=" + limit;
        // An empty or null search leaves out the search parameter and uses type 707. A search uses
        // type 708.
        if (!TextUtils.isEmpty(searchText)) {
            url += "&search=" + searchText;
        }
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), TextUtils.isEmpty(searchText) ? 707 : 708, new String[] {filter}, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyStaffLearning(ICacheModifiedListener iCacheModifiedListener, int page) {
        String url = Constants.JSON_GET_URL + "v2/learn/staff_learning.json?limit=50&page=" + page;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 684, new String[1], Cache.responseHandler, iCacheModifiedListener, page, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyTaskSummaryList(ICacheModifiedListener iCacheModifiedListener, int pageNo, @Nullable String dueDateFilter, @Nullable String projectOrderBy, @Nullable String startDate, @Nullable String endDate, @Nullable String latest,boolean isMobileWidget,@NotNull String widgetId) {
        // dueDateFilter is dereferenced, so it must be non-null despite the annotation. Only
        // "CUSTOM_DATE_RANGE" (any case) adds the start and end dates.
        String dueDateFilterQueryParam = dueDateFilter.equalsIgnoreCase("CUSTOM_DATE_RANGE") ?
                "&due_date_filter=" + dueDateFilter +
                        "&start_date=" + startDate +
                        "&end_date=" + endDate :
                "&due_date_filter=" + dueDateFilter;

        String subfilterQueryParam = !TextUtils.isEmpty(latest) ? "&subfilter=" + latest : "";

        // This URL is built from Engage.domain and Engage.url rather than Constants.JSON_GET_URL,
        // with a fixed page size of 10.
        String urlBuilder = "https://" + Engage.domain + "." +
                Engage.url +
                "/api/v2/tasks/overview.json?page=" +pageNo+
                "&limit=" + 10 +
                dueDateFilterQueryParam +
                "&project_order_by=" + projectOrderBy +
                subfilterQueryParam+
                "&widget_id="+widgetId+"&is_mobile_widget="+isMobileWidget;

        String[] postData = new String[]{""};

        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 764, postData, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getMyTranscripts(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "v2/learn/transcripts.json?user_id="+Engage.felixId+"&page=" + offset +"&per_page=50";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 662, new String[1], Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNavigateTopOrgChart(ICacheModifiedListener iCacheModifiedListener) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/users/top_org_chart.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 686, new String[0], Cache.responseHandler, iCacheModifiedListener, "0", 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNoteDetail(@Nullable ICacheModifiedListener iCacheModifiedListener, @NotNull String noteId, boolean isEdit) {
        // Nothing is queued until the complete URL is known. isEdit rides along so the response
        // can tell an edit load from a view load.
        if (Engage.completeUrl != null) {
            String urlBuilder = Constants.JSON_GET_URL + "v2/notes/" + noteId + ".json";
            Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 532, new String[1], Cache.responseHandler, iCacheModifiedListener, isEdit, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }

    public static void getNoteShareUser(ICacheModifiedListener iCacheModifiedListener, @NotNull String noteId) {
        String urlBuilder = Constants.JSON_GET_URL + "v2/notes/" + noteId + "/collaborators.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 549, new String[0], Cache.responseHandler, iCacheModifiedListener, noteId, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getNotificationSounds(ICacheModifiedListener iCacheModifiedListener) {
        String urlBuilder = Constants.JSON_GET_URL + "notification_sound_settings.json";
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 709, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOCGroupInviteColleagueRequest(ICacheModifiedListener iCacheModifiedListener, Context context, Project project) {
        // The request is skipped entirely if the base URL is not set. This one uses
        // Utility.getresponseHandler() rather than Cache.responseHandler.
        if (Constants.JSON_GET_URL != null) {
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "conversations/" + project.id + "/settings.json", Utility.getCookie(), 272, new String[0], Utility.getresponseHandler(), iCacheModifiedListener, project, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
        }
    }

    public static void getOfficeLocation(ICacheModifiedListener iCacheModifiedListener, int offset, String locationQuery) {
        // locationQuery is appended as a raw query fragment when present and is also passed as the
        // single parameter value.
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_list.json?limit=" + Constants.LOCATION_LIMIT_SIZE + "&page=" + offset + (locationQuery != null ? "&"+locationQuery : "");
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 459, new String[]{locationQuery}, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationDetails(ICacheModifiedListener iCacheModifiedListener, String locationId) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_details?id=" + locationId;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 460, null, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationDetailsWithSection(ICacheModifiedListener iCacheModifiedListener, String locationId) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_office_location_details?id=" + locationId + "&showSections=true";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 501, null, Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOfficeLocationLite(ICacheModifiedListener iCacheModifiedListener, int offset) {
        String url = Constants.JSON_GET_URL + "v2/office_locations/get_list_with_search.json?limit=" + Constants.LOCATION_LITE_LIMIT_SIZE + "&page=" + offset;
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 469, null, Cache.responseHandler, iCacheModifiedListener, offset, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getOtherLearning(ICacheModifiedListener iCacheModifiedListener, String felixId) {
        String url = Constants.JSON_GET_URL + "v2/learn/my_learning/profile_courses.json?profile_id="+felixId+"&loc=P";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 598, new String[0], Cache.responseHandler, iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPendingToDoListOther(ICacheModifiedListener iCacheModifiedListener,String userId){
        String[] values = { Engage.sessionId };
        String urlBuilder = Constants.JSON_GET_URL+"todos/pending.json?share_user_id="+userId;
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 453, values, Cache.responseHandler,iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPendingTodoList(boolean z, ICacheModifiedListener iCacheModifiedListener) {
        String[] values = { Engage.sessionId };
        // A true flag asks the server for a forced refresh through the query parameter.
        String urlBuilder = Constants.JSON_GET_URL+"todos/pending.json"+(z ? "?is_force_refresh=true" : "");
        Transaction trans = new Transaction(1, "GET", urlBuilder, Utility.getCookie(), 162, values, Cache.responseHandler,iCacheModifiedListener, null, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPinnedActiveConvRequest(ICacheModifiedListener iCacheModifiedListener, Context context, IHttpTransactionListener iHttpTransactionListener, boolean fromPinned) {
        if (Constants.JSON_GET_URL != null) {
            // This request uses the supplied transaction listener instead of
            // Cache.responseHandler, so the caller handles the raw response. The fromPinned flag
            // travels as the extra.
            Transaction trans = new Transaction(1, "GET", Constants.JSON_GET_URL + "chats/consolidate_list.json?include_inbox=true&limit=50", Utility.getCookie(), 691, new String[0], iHttpTransactionListener, iCacheModifiedListener,fromPinned, 1);
            TransactionQManager.getInstance().addRoRToQueue(trans);
            // Set only after the request is queued, and only when a base URL exists. Other code
            // can then read it to know an inbox request was issued.
            Cache.inboxRequestResponse = 1;
        }
    }
    public static void getPinnedNotes(ICacheModifiedListener iCacheModifiedListener, int offset, String order) {
        String url = Constants.JSON_GET_URL + "v2/notes.json?note_filter=Pinned By Me&note_sort=" + order;
        int page = 1;
        // Same offset-to-page arithmetic as getMyNotes with pages of 200. Offset 0 gives page 1,
        // 200 gives page 2, and 450 gives page 4.
        if (offset != 0) {
            page = offset / 200;
            page++;
            if (offset % 200 != 0)
                page++;
        }
        url += "&page=" + page + "&limit=200";
        String params = offset + "";
        String[] paramValue = {Engage.sessionId, params, "20", "2", "Y"};
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 530, paramValue, Cache.responseHandler, iCacheModifiedListener, page, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }

    public static void getPinnedTracker(@NotNull ICacheModifiedListener iCacheModifiedListener, int skip) {
        String order = "A";
        String orderBy = "name";
        // Any nonzero trackerFilter switches the order from name ascending to most recent activity
        // descending.
        if(ConfigurationCache.trackerFilter != 0){
            order = "D";
            orderBy = "last_activity";
        }
        String url = Constants.JSON_GET_URL + "v2/trackers.json?&order="+order+"&order_by="+orderBy+"&filter=pinned&status=active&page=" + skip+ "&limit=200";
        Transaction trans = new Transaction(1, "GET", url, Utility.getCookie(), 576, new String[0], Cache.responseHandler, iCacheModifiedListener, skip, 1);
        TransactionQManager.getInstance().addRoRToQueue(trans);
    }
}
