package com.ms.engage.Cache;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadStatusListener;
import com.ms.engage.callback.IGotConversationDetailsListener;
import com.ms.engage.callback.IGotConversationsListener;
import com.ms.engage.callback.IGotDocsList;
import com.ms.engage.callback.IGotFeedsList;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IPushQueueSizeNotifier;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.callback.IUIHandlerListener;
import com.ms.engage.callback.IUIStaleListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.communication.HttpResponseHandler;
import com.ms.engage.model.AwardCategoryModel;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.model.CourseQuestionsModel;
import com.ms.engage.model.VaultModel;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.model.LearnModel;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.model.NoteModel;
import com.ms.engage.model.OfficeLocationModel;
import com.ms.engage.model.OfficeLocationModelLite;
import com.ms.engage.model.SessionLocationFilterModel;
import com.ms.engage.model.SsoProvider;
import com.ms.engage.model.TrackerChoiceModel;
import com.ms.engage.model.TaskMileStone;
import com.ms.engage.model.TrackerFormModel;
import com.ms.engage.ui.CustomGalleryActivity.AlbumEntry;
import com.ms.engage.ui.post.ExecutiveUser;
import com.ms.engage.utils.Constants;
import com.ms.masharemodule.model.AvailabilityOption;
import com.ms.masharemodule.model.CoWorker;
import com.ms.masharemodule.model.CustomEventSettingItemModel;
import com.ms.masharemodule.model.StreamingProviderItemModel;
import com.ms.masharemodule.model.WeekDayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.BaseGridModel;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MSGridModel;
import ms.imfusion.model.MUser;

/**
 * The app's global in-memory state: the one response handler every request goes through, the
 * listeners the screens register, the request-sent and fallback flags, and the current lists,
 * selections and master maps that the screens and the tables share. Everything is static; the
 * single instance only carries the comparators and the methods called through getInstance().
 */
public class Cache {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static Cache instance;

    /** Every Transaction is decoded by this one handler. */
    public static HttpResponseHandler responseHandler = new HttpResponseHandler();
    /**
     * clear() holds this monitor while it empties the shared collections. Code that locks on the
     * same object cannot see them half cleared, but unsynchronized readers get no such guarantee.
     */
    public static final Object lock = new Object();

    // Listeners the screens register.
    public static IUpdateFeedCountListener notifier;
    public static IGotConversationDetailsListener gotConvDetailsListener;
    public static IMSettingsPushNotifier imSettingNotifier;
    public static IGotDocsList docsListener;
    public static IFileUploadStatusListener fileUploadStatusListener;
    public static IPushQueueSizeNotifier queueNotifier;
    public static IGotFeedsList feedsListner;
    public static GCMCallbackListener gcmCallbackListener;
    public static OnFilterTextChange onFilterTextChange;
    public static LocationStatusChange locationStatusChange;
    /**
     * Unlike the other listeners this one is an instance field, so callers reach it through
     * getInstance().
     */
    public IUIStaleListener UIStaleListener;
    private static IUIHandlerListener handlerListener;
    private static IMsgAckUpdateNotifier msgAckNotifier;
    private static ITypingTimeoutListener typingTimeoutListener;
    private static IGotConversationsListener gotConversationsListener;

    // Request-sent and response flags.
    private static boolean dataAvailable;
    public static boolean isHTTPFallback;
    public static boolean watchedFeedRequestResponse, urgentWatchedFeedRequestResponse, importantWatchedFeedRequestResponse,
            followWatchedFeedRequestResponse, rememberWatchedFeedRequestResponse;
    public static boolean whatsnewFeedRequestResponse, whatsnewChatRequestResponse, mentionFeedRequestResponse,
            unreadMentionFeedRequestResponse, secondaryFeedRequestResponse, unreadSecondaryFeedRequestResponse,
            unreadMyFeedRequestResponse;
    /**
     * These start as true, and clear() sets them back to true, so the first refresh after a
     * sign-in finds its request not yet sent.
     */
    public static boolean refreshFeedsRequestNotSent = true, refreshUnreadFeedsRequestNotSent = true,
            refreshMyFeedsRequestNotSent = true, refreshRecommendedFeedsRequestNotSent = true;
    public static boolean isProjectPrimaryiRefreshFeedsRequestsent, isProjectSecondRefreshFeedsRequestsent,
            isProjectMentionRefreshFeedsRequestsent, isProjectMyFeedsRefreshFeedsRequestsent,
            isProjectUnreadRefreshFeedsRequestsent, isProjectRecommendedFeedsRefreshFeedsRequestSent,
            isProjectPinnedRefreshFeedsRequestsent;
    /**
     * setResponseFailureFlags turns a value of 1 in any of these into -1 and leaves every other
     * value unchanged. clear() sets three of them back to 0.
     */
    public static int inboxRequestResponse, unreadInboxRequestResponse, projectsRequestResponse, colleaguesRequestResponse;
    /**
     * setResponseFailureFlags turns a value of 1 back to 0 for both counters.
     */
    public static int everyonePplReqSend, myFollowerPplReqSend;
    /**
     * setResponseFailureFlags sets all six of these to false after a failed request.
     */
    public static boolean isWhatsNewRequestSent, isLoginReqSend, isNotificationReqSend, isDirectMessageReqSend,
            isMyTeamReqSent, getNotifRequestSent, requestInProgress;
    public static boolean isPushSubscribedSuccessfully, isCompleteProjectListFetched, isIdeaCampaignListFetched,
            colleaguesCached, isPageCacheData;
    public static boolean forceLoadFeeds, forceFeedRefresh, forceTaskRefresh, forceRefreshWebView,
            forceRefreshTranscript, mediaGalleryForceRefresh;
    public static boolean isApprovalFlowDirty, isApprovalTrackerFlowDirty, isPinnedChatListDirty,
            isShowMyPriorityPopupDirty, showMyPriorityItemPopup, isRestrictedAccessSettingUpdated;

    // Screen and navigation state.
    public static boolean isFromProject, isFromPostNotification, isMentionClickedFromChat, isPasscodeScreenShown,
            isOldNavigationOn, isSelectedFromMegaMenu, isTeamJoin, isOIEClicked, isOIESSOLogin, isCustomTabOpen,
            activityStackMaintainedOrNot, isMediaViewed, isNotePinUnpinPerformed, isUnreadChatFilter,
            isDirectMessageModulePresent = true, minValueSetbyObserver, comingFromTemStatus,
            useNewDefaultSetIconWithColor = true, isCurriculumRatingShown, showCoworker, isPostHighLightExpanded,
            isZoomMeetingEnabled, isMicrosoftTeamMeetingEnabled;
    public static boolean isPinnedExpand = true, isActiveExpand = true;
    public static int pinnedMode, activeMode;
    /** 0 until the app has been started from a notification while killed. */
    public static int isAppKilledState;
    public static int messageSettings;
    public static int allUnreadNotifyCount, feedUnreadCount, dirMsgFeedCount;
    public static int SELECTED_ATTACHMENT_COUNT;
    public static int commentReactionIconWidthHeight, reactionIconWidthHeight;
    public static int albumsLastSelected = -1;
    public static int fromScreen;
    public static double myRating;
    public static String landingPageClassName = "";
    public static String notifSoundPath;
    public static String lastUploadFolderId = "0";
    public static String currentAttachmentFolderId = "";
    public static String prevConvIDForMessageSettings = "";
    public static String selectedProjectCategoryID = "0", selectedGroupCategoryID = "0", selectedDepartmentCategoryID = "0",
            selectedPostCategoryID = "0", selectedCourseCategoryID = "0", selectedGroupLocationID = "0";
    public static String selectedCertificateFilter = "all";
    public static String moodFeedBackId = "", alertPostID = "", birthdayAutomationId = "", anniversaryAutomationId = "";
    public static String megaMenuParentSelectionId = "", currentProjectIdSelected = "", tempProjectName = "",
            tempProjectID = "", teamLastIdeaCampaignID = "", prjTasksubFilterName = "", teamMediaFilter = "",
            emailDomainID = "", updateUrl = "", governanceWidgetId = "", onBoardingWidgetId = "", lastReqForHashTag = "",
            selectedAppName = "", selectedTranscriptTemplate = "", userLocale = "";
    public static CharSequence lastComposeMsg;
    public static Object editableMsg;
    public static MSGridModel parentNavigationModel, parentNavigationModelOld, childNavigationModel;
    public static ExecutiveUser selectedBehalfOf;
    public static CompanyInfoModel rootCompanyInfo;
    public static Comment tempComment;
    public static TrackerFormModel currentFormData;
    public static StockTickerModel stockStickerModel;
    public static AvailabilityConfigData mAvailabilityConfigDataCache;
    public static FeedPermissionsModel feedPermissionsModel;
    public static CoWorker selectedCoworker;
    public static NewAddress shippingAddress = new NewAddress();
    /**
     * Compose state compared with structural equality, so writing a value that equals() the
     * current one does not trigger recomposition of the screens that read it.
     */
    public static MutableState<Object> postPromotionModelState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    // Selections.
    public static HashMap<String, String> selectedComposeUsers = new HashMap<>();
    /** The picked teams, id to name. */
    public static HashMap<String, String> selectedProjects = new HashMap<>();
    /**
     * Values are of mixed types. getEntityModelById returns an entry only when it is an MModel.
     */
    public static HashMap<String, Object> selectionMap = new HashMap<>();
    public static HashMap<String, com.ms.engage.reactactivity.ResourceModel> selectedResources = new HashMap<>();
    public static HashMap<String, HashtagModel> selectedHashTagsForCompose = new HashMap<>();
    public static HashMap<String, OfficeLocationModelLite> selectedLocation = new HashMap<>();
    public static Set<String> selectedFilterTeam = new HashSet<>();
    public static ArrayList<String> selectedPostCategory = new ArrayList<>();
    public static ArrayList<HashtagModel> selectedPostHashtags = new ArrayList<>();
    public static ArrayList<String> selectedCoreValues = new ArrayList<>();
    public static ArrayList<String> selectedLocations = new ArrayList<>();
    public static ArrayList<IdeaCampaign> selectedIdeaCampaigns = new ArrayList<>();
    public static HashMap<String, ArrayList<String>> selectedFilterHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<String>> teamSelectedFilterHashMap = new HashMap<>();

    // Lists and master maps.
    public static ArrayList<Integer> tempprojectActionsList = new ArrayList<>();
    public static ArrayList<String> tempProjectActionsNameList = new ArrayList<>();
    public static MModelVector<Comment> tempCommentList = new MModelVector<>();
    public static HashMap<String, ArrayList<EngageUser>> likeList = new HashMap<>();
    public static HashMap<String, ArrayList<EngageUser>> allLikeList = new HashMap<>();
    /**
     * Keyed by id. getPostFromFeedID and getPost both look here first, and getPost falls back to
     * masterPostDraftList.
     */
    public static HashMap<String, Post> masterPostList = new HashMap<>();
    public static HashMap<String, Post> masterPostDraftList = new HashMap<>();
    public static HashMap<String, String> shourtcutUrlMap = new HashMap<>();
    public static HashMap<String, String> currentAlertPostDetails = new HashMap<>();
    public static HashMap<String, String> moodFeedBackDetails = new HashMap<>();
    public static HashMap<String, String> birthdayAutomationDetails = new HashMap<>();
    public static HashMap<String, String> anniversaryAutomationDetails = new HashMap<>();
    public static HashMap<String, String> jointReqTeamList = new HashMap<>();
    public static HashMap<String, Object> feedSetting = new HashMap<>();
    public static HashMap<String, Object> mfaFactor = new HashMap<>();
    public static LinkedHashMap<Integer, AlbumEntry> albums = new LinkedHashMap<>();
    public static ArrayList<AlbumEntry> albumsSorted = new ArrayList<>();
    public static ArrayList<CustomDrawable> attachmentDrawable = new ArrayList<>();
    public static ArrayList<SsoProvider> providerList = new ArrayList<>();
    public static HashMap<String, CourseQuestionsModel> questionMaster = new HashMap<>();
    public static HashMap<String, LearnModel> learnMasterMap = new HashMap<>();
    public static ArrayList<CourseQuestionsModel> tempCourseQuestionList = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.ReviewsModel> tempReviewsList = new ArrayList<>();
    public static ArrayList<SessionLocationFilterModel> sessionOfficeLocationModelArrayList = new ArrayList<>();
    public static ArrayList<TaskMileStone> tempTaskMileStoneList = new ArrayList<>();
    /**
     * clear() empties this map and pushAckMsgIdTable on sign-out.
     */
    public static HashMap<String, EngageMMessage> pushMsgIdTable = new HashMap<>();
    public static HashMap<String, MMessage> pushAckMsgIdTable = new HashMap<>();
    public static UserMentionTags userMentionTags = new UserMentionTags();

    /** The known mention tags (as typed after "@"), each with the user or team it names. */
    public static final class UserMentionTags extends HashMap<String, com.ms.engage.model.UserMentionModel> {
        /** Whether the tag is known. */
        public boolean contains(Object tag) {
            // Looks up the tag among the map's keys, never among the user or team values.
            return containsKey(tag);
        }
    }
    public static ArrayList<CustomEventSettingItemModel> customEventSettings = new ArrayList<>();
    public static ArrayList<StreamingProviderItemModel> streamingProviderList = new ArrayList<>();
    public static HashMap<String, ArrayList<com.ms.engage.model.TrackerFormOptionsModel>> trackerUserOptions = new HashMap<>();
    public static HashMap<String, ArrayList<com.ms.engage.model.TrackerFormOptionsModel>> trackerTeamOptions = new HashMap<>();
    public static HashMap<String, ArrayList<com.ms.engage.model.TrackerFormOptionsModel>> trackerOptions = new HashMap<>();
    public static ArrayList<TrackerChoiceModel> trackerChoiceModelArrayList = new ArrayList<>();
    public static HashMap<String, Bitmap> signBitmapHashMap = new HashMap<>();
    public static ArrayList<NoteModel> pinnedNotes = new ArrayList<>();
    public static ArrayList<NoteModel> allNotes = new ArrayList<>();
    public static ArrayList<NoteModel> myNotes = new ArrayList<>();
    public static ArrayList<NoteModel> sharedNotes = new ArrayList<>();
    public static HashMap<String, NoteModel> masterNotes = new HashMap<>();
    public static HashMap<String, OfficeLocationModel> officeLocationMaster = new HashMap<>();
    public static HashMap<String, OfficeLocationModelLite> officeLocationMasterLite = new HashMap<>();
    public static ArrayList<OfficeLocationModelLite> officeLocationListsLite = new ArrayList<>();
    public static Vector<EngageUser> searchColleagues = new Vector<>();
    public static Vector<Project> searchTeams = new Vector<>();
    public static HashMap<String, ArrayList<HashtagModel>> hashTagCatList = new HashMap<>();
    public static ArrayList<HashtagModel> hashtagList = new ArrayList<>();
    public static ArrayList<HashtagModel> searchHashtagList = new ArrayList<>();
    public static HashMap<String, HashtagModel> masterOfHashTags = new HashMap<>();
    public static HashMap<String, HashtagModel> hashTagsMasterWithName = new HashMap<>();
    public static MModelVector<IdeaCampaign> ideaCampaignList = new MModelVector<>();
    public static MModelVector<IdeaCampaign> ideaCampaignListLite = new MModelVector<>();
    public static MModelVector<AwardCategoryModel> awardCategoryList = new MModelVector<>();
    public static MModelVector<AwardCategoryModel> greetingCategoryList = new MModelVector<>();
    public static ArrayList<Post> allPostV2 = new ArrayList<>(), announcementPostV2 = new ArrayList<>(),
            mustReadPostV2 = new ArrayList<>(), pinnedPostV2 = new ArrayList<>(), archivedPostV2 = new ArrayList<>(),
            draftPost = new ArrayList<>(), schedulePost = new ArrayList<>();
    public static ArrayList<Post> postHighLights = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.CustomStatusModel> customStatusOptions = new ArrayList<>();
    public static ArrayList<Object> reminderArrayList = new ArrayList<>();
    public static ArrayList<BaseGridModel> megaMenuGridModels = new ArrayList<>();
    /**
     * getColleaguesGridModel indexes into this list and returns null when the index is out of
     * range.
     */
    public static ArrayList<BaseGridModel> megaMenuBaseGridModels = new ArrayList<>();
    public static HashMap<String, IntegrationUser> integrationsUserList = new HashMap<>();
    public static HashMap<String, CompanyInfoModel> masterCompanyInfo = new HashMap<>();
    public static HashMap<String, Object> masterCompanyOTA = new HashMap<>();
    public static HashMap<String, com.ms.engage.model.Idea> masterIdeaList = new HashMap<>();
    public static ArrayList<Object> allIdeasList = new ArrayList<>();
    public static HashMap<String, MediaGalleryItem> mediaGalleryMasterList = new HashMap<>();
    public static ArrayList<Object> mainMediaGalleryItems = new ArrayList<>();
    public static ArrayList<Object> mainMyRecordingsItems = new ArrayList<>();
    public static ArrayList<Object> allTrackerList = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.LearnSectionModel> myLearningList = new ArrayList<>();
    public static HashMap<String, ArrayList<com.ms.engage.model.CourseCategoryModel>> courseCategoriesHashMap = new HashMap<>();
    public static ArrayList<Object> otherCourse = new ArrayList<>(), profileCertificateModelArrayList = new ArrayList<>(),
            courseRetakeHistoryList = new ArrayList<>(), courseOngoingUsersList = new ArrayList<>(),
            courseCompletedUsersList = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.TranscriptModel> transcriptsModelArrayList = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.MyStaffLearningModel> myStaffLearningList = new ArrayList<>();
    public static ArrayList<com.ms.masharemodule.model.AvailabilityEmployeeItem> availabilityList = new ArrayList<>();
    public static ArrayList<Object> recognitionReceivedList = new ArrayList<>(),
            masterMyTaskSummaryList = new ArrayList<>();
    public static ArrayList<Object> teamFilterCategoryModelArrayList = new ArrayList<>(), filterCategoryModelArrayList = new ArrayList<>();
    public static ArrayList<com.ms.engage.model.LibraryItemModel> libraryCategoryLinkItemList = new ArrayList<>();
    public static HashMap<String, ArrayList<VaultModel>> vaultFolderData = new HashMap<>();
    public static HashMap<String, String> convertedUrl = new HashMap<>();
    public static ArrayList<String> domainProviderAuthorities = new ArrayList<>();
    public static ArrayList<String> primaryConfigItems = new ArrayList<>(), secondaryConfigItems = new ArrayList<>();
    public static ArrayList<Object> tempDocRoles = new ArrayList<>();
    public static ArrayList<EngageUser> dmMemberList = new ArrayList<>(), dmExcludedUserList = new ArrayList<>(),
            dmApprovalUserList = new ArrayList<>();
    public static Vector<EngageUser> searchChatUserMentionsList = new Vector<>();
    public static ArrayList<MModel> allSearchChatUserMentionsList = new ArrayList<>();
    public static ArrayList<MMessage> chatMentionMessages = new ArrayList<>();
    public static ArrayList<Object> imageProcessor = new ArrayList<>();
    public static ArrayList<Object> appList = new ArrayList<>();
    public static ArrayList<Attachment> donwLoadAttachments = new ArrayList<>();
    /**
     * addDownloadedDocument replaces an entry with the same id instead of adding a second one.
     */
    public static ArrayList<Document> downloadedDocs = new ArrayList<>();
    public static ArrayList<Document> docs = new ArrayList<>();
    public static HashMap<String, Document> docHashMap = new HashMap<>();
    public static Map<String, Object> fileUploadTransactionHashMap = new HashMap<>();

    /**
     * Maps a feed or conversation id to the notification ids shown for it. Every access locks on
     * the map itself, so this lock is separate from clear(), which does not hold this monitor when
     * it empties the map.
     */
    private static final HashMap<String, ArrayList<Integer>> notificationIds = new HashMap<>();
    /**
     * Both bitmaps are decoded once, on first request, and then reused. clear() does not reset
     * them.
     */
    private static Bitmap attachmentPlaceHolder;
    private static Bitmap systemPlaceHolder;

    public static Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    /** Called by the screen that shows a notification arriving through GCM. */
    public interface GCMCallbackListener {
        void onGCMReceived();
    }

    /** Told when the location filter text is cleared or a location is picked. */
    public interface OnFilterTextChange {
        void onFilterTextChange();
    }

    /** The location picker a team-status change collects its chosen locations into. */
    public static class LocationStatusChange {
        public ArrayList<OfficeLocationModelLite> locationList = new ArrayList<>();
    }

    /** The stock ticker the bottom sheet shows. */
    public static class StockTickerModel {
        public String companyName = "", stockExchangeName = "", currencyIcon = "", stockAmount = "", currencyCode = "",
                gainLossPercentage = "";
    }

    /** The availability configuration the add and edit availability screens read. */
    public static class AvailabilityConfigData {
        public String info_txt;
        public ArrayList<WeekDayItem> weeksArray = new ArrayList<>();
        public ArrayList<AvailabilityOption> availabilityOptions = new ArrayList<>();
    }

    /** What the signed-in user may see on the feed; teamAttendance is empty when team attendance is not allowed. */
    public static class FeedPermissionsModel {
        public String teamAttendance;
    }

    /**
     * clear() sets this back to false.
     */
    public static boolean isDataAvailable() {
        return dataAvailable;
    }

    public static void setDataAvailable(boolean available) {
        dataAvailable = available;
    }

    public static IUIHandlerListener getHandlerListener() {
        return handlerListener;
    }

    public static void setHandlerListener(IUIHandlerListener listener) {
        handlerListener = listener;
    }

    public static IMsgAckUpdateNotifier getIMsgAckNotifier() {
        return msgAckNotifier;
    }

    public static void setIMsgAckNotifier(IMsgAckUpdateNotifier notifier) {
        msgAckNotifier = notifier;
    }

    public static ITypingTimeoutListener getTypingTimeoutListener() {
        return typingTimeoutListener;
    }

    public static void setTypingTimeoutListener(ITypingTimeoutListener listener) {
        typingTimeoutListener = listener;
    }

    /**
     * Drops the listener without checking which one is registered, so the latest registration is
     * lost whatever screen calls this.
     */
    public static void removeTypingTimeoutListener() {
        typingTimeoutListener = null;
    }

    public static IGotConversationsListener getGotConversationsListener() {
        return gotConversationsListener;
    }

    public static void registerGotConversationsListener(IGotConversationsListener listener) {
        gotConversationsListener = listener;
    }

    /**
     * As with the typing listener, this clears whichever listener is registered at the time of the
     * call.
     */
    public static void unregisterGotConversationsListener() {
        gotConversationsListener = null;
    }

    /** The conversation the message settings were last changed for. */
    public static String getPreviousConversationID() {
        return prevConvIDForMessageSettings;
    }

    public static MConversation getConversation(String conversationId) {
        // Delegates to the conversation cache's master map; nothing about conversations is stored
        // here.
        return MAConversationCache.getInstance().getConversationFromMaster(conversationId);
    }

    public static Vector<EngageUser> getProjectMembers(Project project) {
        Vector<EngageUser> members = new Vector<>();
        // A null team or member list yields an empty vector, never null, so callers can iterate at
        // once.
        if (project == null || project.members == null) return members;
        for (Object member : project.members) {
            // A member entry may be an MMember wrapping its user or the user itself. Entries that
            // resolve to anything other than an EngageUser are skipped.
            Object user = member instanceof ms.imfusion.model.MMember ? ((ms.imfusion.model.MMember) member).user : member;
            if (user instanceof EngageUser) members.add((EngageUser) user);
        }
        return members;
    }

    /**
     * After a failed request the flags that say its response is still awaited are cleared, so
     * that the request may be sent again.
     */
    public static void setResponseFailureFlags(int requestType) {
        // These flags are cleared whatever requestType says, so one failure lets every one of
        // these requests be sent again.
        isWhatsNewRequestSent = false;
        isLoginReqSend = false;
        isNotificationReqSend = false;
        isDirectMessageReqSend = false;
        isMyTeamReqSent = false;
        requestInProgress = false;
        // Only a counter at 1 changes. For example, 1 becomes -1, while 0 or 2 stays as it is.
        if (inboxRequestResponse == 1) inboxRequestResponse = -1;
        if (unreadInboxRequestResponse == 1) unreadInboxRequestResponse = -1;
        if (projectsRequestResponse == 1) projectsRequestResponse = -1;
        if (colleaguesRequestResponse == 1) colleaguesRequestResponse = -1;
        // The two people-request counters go back to 0 rather than to -1.
        if (everyonePplReqSend == 1) everyonePplReqSend = 0;
        if (myFollowerPplReqSend == 1) myFollowerPplReqSend = 0;
    }

    /** Clears the signed-in user's state on sign-out. */
    public static void clear() {
        // Collections are emptied rather than replaced, so anyone holding a reference to one of
        // these lists sees it become empty.
        synchronized (lock) {
            selectedComposeUsers.clear();
            selectedProjects.clear();
            selectionMap.clear();
            selectedResources.clear();
            selectedHashTagsForCompose.clear();
            selectedLocation.clear();
            selectedFilterTeam.clear();
            selectedPostCategory.clear();
            selectedPostHashtags.clear();
            selectedCoreValues.clear();
            tempprojectActionsList.clear();
            tempProjectActionsNameList.clear();
            tempCommentList.clear();
            likeList.clear();
            allLikeList.clear();
            masterPostList.clear();
            masterPostDraftList.clear();
            currentAlertPostDetails.clear();
            moodFeedBackDetails.clear();
            pushMsgIdTable.clear();
            pushAckMsgIdTable.clear();
            userMentionTags.clear();
            questionMaster.clear();
            learnMasterMap.clear();
            myStaffLearningList.clear();
            masterNotes.clear();
            allNotes.clear();
            myNotes.clear();
            pinnedNotes.clear();
            sharedNotes.clear();
            officeLocationMaster.clear();
            officeLocationMasterLite.clear();
            searchColleagues.clear();
            searchTeams.clear();
            ideaCampaignList.clear();
            awardCategoryList.clear();
            greetingCategoryList.clear();
            allPostV2.clear();
            announcementPostV2.clear();
            mustReadPostV2.clear();
            pinnedPostV2.clear();
            archivedPostV2.clear();
            draftPost.clear();
            schedulePost.clear();
            masterCompanyInfo.clear();
            rootCompanyInfo = null;
            docs.clear();
            docHashMap.clear();
            downloadedDocs.clear();
            donwLoadAttachments.clear();
            // Removed without cancelling, so notifications already on screen stay there after
            // sign-out.
            notificationIds.clear();
            allUnreadNotifyCount = 0;
            feedUnreadCount = 0;
            dirMsgFeedCount = 0;
            // The request flags return to their declared starting values so that the next sign-in
            // sends its first requests afresh.
            refreshFeedsRequestNotSent = true;
            refreshUnreadFeedsRequestNotSent = true;
            refreshMyFeedsRequestNotSent = true;
            refreshRecommendedFeedsRequestNotSent = true;
            inboxRequestResponse = 0;
            isPinnedChatListDirty = false;
            projectsRequestResponse = 0;
            colleaguesRequestResponse = 0;
            // Makes isDataAvailable() false until something calls setDataAvailable(true) again.
            dataAvailable = false;
            // The signed-in user's feeds, colleagues, chats and teams go too.
            FeedsCache.masterFeedsList.clear();
            // allLists() supplies the feed lists to empty, so a list it returns is cleared here
            // without being named.
            for (List<Feed> list : FeedsCache.allLists()) list.clear();
            FeedsCache.filterWatchedFeedsList.clear();
            FeedsCache.unreadFeedsList.clear();
            FeedsCache.pushFeedsIdTable.clear();
            FeedsCache.directMessagesParsed = false;
            MAColleaguesCache.master.clear();
            MAColleaguesCache.allColleagues.clear();
            // An array of the colleague lists lets one loop clear them all. A list added to
            // MAColleaguesCache must be added to this array to be cleared.
            for (List<EngageUser> list : new List[]{MAColleaguesCache.colleaguesList, MAColleaguesCache.everyone,
                    MAColleaguesCache.locationBaseEveryone, MAColleaguesCache.followers, MAColleaguesCache.searchColleaguesList}) list.clear();
            MAColleaguesCache.tempSelection.clear();
            // Conversations and teams are emptied through their own caches' clearing methods.
            MAConversationCache.getInstance().clearConversationCacheData();
            MATeamsCache.clearCacheData();
            // And the to-dos, so the next to-do screen asks for the new user's lists.
            for (List<ToDoItem> list : new List[]{ToDosCache.pendingToDos, ToDosCache.completedToDos, ToDosCache.pendingToDosOther, ToDosCache.completedToDosOther}) list.clear();
            ToDosCache.masterToDos.clear();
            ToDosCache.masterToDosOther.clear();
            // Resetting the fetched flags matters as much as emptying the lists: while they stay
            // true, the to-do screens would not ask again.
            ToDosCache.isPendingFetched = ToDosCache.isCompletedFetched = ToDosCache.isShareUserReqSend = false;
            ToDosCache.shareUser.clear();
        }
    }

    public static void sortFeedComments(List<Comment> comments) {
        if (comments == null) return;
        // Times are parsed with toLong, so an unparsable or null updatedAt counts as 0 and sorts
        // first. For example, "abc" goes before "1700". Collections.sort is stable, so comments
        // with equal times keep their order.
        Collections.sort(comments, (first, second) -> Long.compare(toLong(first.updatedAt), toLong(second.updatedAt)));
    }

    public static void sortColleaguesByName(List<? extends MModel> colleagues) {
        if (colleagues == null) return;
        // Case-insensitive comparison. A null name becomes the text "null" through String.valueOf
        // and sorts as that word.
        Collections.sort(colleagues, (first, second) -> String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name)));
    }

    /** Online colleagues first (lowest presence value), then by name. */
    public static void sortColleaguesByPresence(List<EngageUser> colleagues) {
        if (colleagues == null) return;
        Collections.sort(colleagues, (first, second) -> {
            // Presence values compare by subtraction, lowest first. For example, 0 against 2 gives
            // -2, so the first colleague goes ahead; equal presences fall through to the name.
            if (first.presence != second.presence) return first.presence - second.presence;
            return String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name));
        });
    }

    public static void sortAdvancedDocumentsByName(Vector<MFolder> folders) {
        if (folders == null) return;
        // Same case-insensitive name order as sortColleaguesByName, applied to a vector of
        // folders.
        Collections.sort(folders, (first, second) -> String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name)));
    }

    public static void makeColleaguesOffline(List<EngageUser> colleagues) {
        if (colleagues == null) return;
        for (EngageUser colleague : colleagues) {
            // Sets every colleague in the list to the same presence value, so
            // sortColleaguesByPresence then orders them by name alone.
            colleague.presence = 2;
            colleague.presenceStr = "Offline";
        }
    }

    /** The felix id of the colleague whose mention name is given, or "" when none has it. */
    public static String getUserIdFromMentionName(String mentionName, List<EngageUser> colleagues) {
        if (mentionName == null || colleagues == null) return "";
        // Strips one leading "@", so "@ann" and "ann" both match a colleague whose mention name is
        // "Ann". The first match in list order wins.
        String name = mentionName.startsWith("@") ? mentionName.substring(1) : mentionName;
        for (EngageUser colleague : colleagues) {
            // A colleague whose userMentionName is null never matches, since
            // equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(colleague.userMentionName)) return colleague.id;
        }
        return "";
    }

    public static IdeaCampaign getIdeaCampaign(String id) {
        // Looks in the full campaign list. getIdeaCampaignFromSearchList below reads
        // ideaCampaignListLite instead.
        return ideaCampaignList.getElement(id);
    }

    public static IdeaCampaign getIdeaCampaignFromSearchList(String id) {
        return ideaCampaignListLite.getElement(id);
    }

    /** The idea campaigns that are open for sharing into. */
    public static MModelVector<IdeaCampaign> getIdeaCampaignsForShare() {
        // A new vector is built each call, so adding to or removing from it leaves
        // ideaCampaignList unchanged. The campaign objects themselves are shared.
        MModelVector<IdeaCampaign> campaigns = new MModelVector<>();
        for (IdeaCampaign campaign : ideaCampaignList) {
            // The only test is for null; every other campaign in ideaCampaignList is returned.
            if (campaign != null) campaigns.add(campaign);
        }
        return campaigns;
    }

    /** A selected team, colleague or hashtag chip by its id. */
    public static MModel getEntityModelById(String id) {
        // A team is looked up only when its id is among the selected teams. If that lookup finds
        // nothing, the search continues in selectionMap and then among the colleagues.
        Object model = selectedProjects.containsKey(id) ? MATeamsCache.getTeam(id) : null;
        if (model == null) model = selectionMap.get(id);
        if (model == null) model = MAColleaguesCache.getInstance().getColleague(id);
        // A value that is not an MModel, such as a plain object stored in selectionMap, gives
        // null.
        return model instanceof MModel ? (MModel) model : null;
    }

    /** The post behind a feed, from the post lists. */
    public static PostPageBaseModel getPostFromFeedID(String feedId) {
        // The feed id is used directly as the key, so this works only when the post was stored
        // under that id.
        return masterPostList.get(feedId);
    }

    /** A post by id, published or draft (the numeric post type and the team do not change the lookup). */
    public static PostPageBaseModel getPost(String postId, int postType, String projectId) {
        Post post = masterPostList.get(postId);
        // A published post wins over a draft with the same id.
        return post != null ? post : masterPostDraftList.get(postId);
    }

    public static BaseGridModel getColleaguesGridModel(int index) {
        // A negative index or one at or past the list's size gives null instead of throwing.
        return index >= 0 && index < megaMenuBaseGridModels.size() ? megaMenuBaseGridModels.get(index) : null;
    }

    public static void addDownloadedDocument(Document document) {
        if (document == null) return;
        // Linear search by id. When a match is found it is replaced at the same position, so the
        // list's order stays as it was.
        for (int i = 0; i < downloadedDocs.size(); i++) {
            if (downloadedDocs.get(i).id.equals(document.id)) {
                downloadedDocs.set(i, document);
                return;
            }
        }
        // Reached only when no stored document has this id, so adds through this method never
        // create a second entry for an id.
        downloadedDocs.add(document);
    }

    /** Remembers the notification shown for a feed or conversation, so that it can be removed when read. */
    public static void addNotificationIDToCache(String id, int notificationId) {
        synchronized (notificationIds) {
            ArrayList<Integer> ids = notificationIds.get(id);
            // The first notification for an id creates its list. Later ones append, and a repeated
            // notification id is stored only once.
            if (ids == null) {
                ids = new ArrayList<>();
                notificationIds.put(id, ids);
            }
            if (!ids.contains(notificationId)) ids.add(notificationId);
        }
    }

    public static void removeNotificationFromCache(NotificationManager manager, String id) {
        ArrayList<Integer> ids;
        synchronized (notificationIds) {
            // The ids are taken out under the lock, and cancelling happens after it is released so
            // the NotificationManager calls do not hold the map's monitor.
            ids = notificationIds.remove(id);
        }
        // With a null manager the ids are still removed, so those notifications can no longer be
        // cancelled through this cache.
        if (ids == null || manager == null) return;
        for (int notificationId : ids) manager.cancel(notificationId);
    }

    public static void removeConvFromPushNotif(String conversationId) {
        synchronized (notificationIds) {
            // Forgets the ids without cancelling anything. Notifications already shown stay
            // visible.
            notificationIds.remove(conversationId);
        }
    }

    public void storeMyLastKnownPresence(SharedPreferences.Editor editor, String presence) {
        // apply() queues the write to disk without waiting, and the value is readable from the
        // preferences right away.
        editor.putString("last_known_presence_status", presence);
        editor.apply();
    }

    public static void cacheAttachementPlaceHolder(Context context) {
        // Warms the lazily decoded bitmap so that a later getAttachementPlaceHolder call does not
        // decode it.
        getAttachementPlaceHolder(context);
    }

    public static void cacheSystemImagePlaceHolder(Context context) {
        getSystemPlaceHolder(context);
    }

    public static Bitmap getAttachementPlaceHolder(Context context) {
        if (attachmentPlaceHolder == null) {
            // Decoded with the resources of the first context passed in. Later calls return that
            // same bitmap whatever context they pass.
            attachmentPlaceHolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.attachment_placeholder);
        }
        return attachmentPlaceHolder;
    }

    public static Bitmap getSystemPlaceHolder(Context context) {
        if (systemPlaceHolder == null) {
            systemPlaceHolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.system_placeholder);
        }
        return systemPlaceHolder;
    }

    /** A round placeholder in the model's colour, showing its initials, until its picture is loaded. */
    public static Drawable getDefaultDrawableFromUserName(Context context, MModel model) {
        // An EngageUser's own bgColor wins when it is non-zero. Otherwise the colour comes from
        // the name's hash, so the same name always gets the same palette colour.
        int color = model instanceof EngageUser && ((EngageUser) model).bgColor != 0 ? ((EngageUser) model).bgColor : colorFor(model == null ? "" : model.name);
        return new InitialsDrawable(initials(model == null ? "" : model.name), color);
    }

    public static Drawable getDefaultDrawableFromUserName(Context context, MModel model, int size) {
        // The size argument plays no part; the drawable takes its size from the bounds it is given
        // when drawn.
        return getDefaultDrawableFromUserName(context, model);
    }

    public static Drawable getDefaultDrawableFromUserNameChat(Context context, MModel model) {
        return getDefaultDrawableFromUserName(context, model);
    }

    public static Drawable getDefaultDrawableFromConvName(Context context, MConversation conversation) {
        // A null conversation gets the colour and the empty initials that colorFor("") and
        // initials("") give.
        int color = conversation == null ? colorFor("") : conversation.bgColor != 0 ? conversation.bgColor : colorFor(conversation.name);
        return new InitialsDrawable(initials(conversation == null ? "" : conversation.name), color);
    }

    public static Drawable getDefaultDrawableFromConvName(Context context, MConversation conversation, int size) {
        return getDefaultDrawableFromConvName(context, conversation);
    }

    public static Drawable getDefaultDrawableFromMessageSenderName(Context context, String name) {
        // Both colour and initials come from the name alone, so a sender has the same placeholder
        // in every conversation.
        return new InitialsDrawable(initials(name), colorFor(name));
    }

    public static Drawable getDefaultDrawableFromMessageSenderName(Context context, String name, int size) {
        return getDefaultDrawableFromMessageSenderName(context, name);
    }

    public static Drawable getDefaultDrawableFromSenderName(Context context, String name, int size) {
        // Delegates to the message-sender variant and passes no size along.
        return getDefaultDrawableFromMessageSenderName(context, name);
    }

    /**
     * Copies into a cached model what a newer copy of it holds: each public field of the models'
     * own classes whose new value is set (not null, not an empty text or list). Counts and flags
     * are always taken.
     */
    static void mergeFields(Object newer, Object cached) {
        // Either side being null leaves the cached model as it was.
        if (newer == null || cached == null) return;
        // Walks from the newer object's class up its superclasses. The walk stops at the first
        // class outside com.ms.engage other than MMessage, so fields declared in higher classes
        // are never copied.
        for (Class<?> type = newer.getClass(); type != null && (type.getName().startsWith("com.ms.engage.") || type == ms.imfusion.model.MMessage.class); type = type.getSuperclass()) {
            // Skips a level the cached object does not share, such as a subclass's fields when the
            // cached model is only the parent type, and keeps climbing to the levels both share.
            if (!type.isInstance(cached)) continue;
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only public instance fields that can be assigned are copied; private, static and
                // final fields are left alone.
                if (!java.lang.reflect.Modifier.isPublic(modifiers) || java.lang.reflect.Modifier.isStatic(modifiers)
                        || java.lang.reflect.Modifier.isFinal(modifiers)) continue;
                try {
                    Object value = field.get(newer);
                    // Primitive fields box to non-null values, which is why counts and flags
                    // always overwrite. For example, a newer count of 0 replaces a cached 5.
                    if (value == null) continue;
                    // An empty text keeps the cached value. For example, a newer name "" leaves a
                    // cached "Ann" in place.
                    if (value instanceof CharSequence && ((CharSequence) value).length() == 0) continue;
                    if (value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty()) continue;
                    // The value is assigned by reference, so a copied list or model is then shared
                    // by both objects.
                    field.set(cached, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String initials(String name) {
        if (name == null) return "";
        StringBuilder initials = new StringBuilder();
        // Trims, then splits on runs of whitespace and takes the uppercased first letter of at
        // most the first two parts. For example, "ann  marie smith" gives "AM". An empty or blank
        // name gives "".
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && initials.length() < 2) initials.append(Character.toUpperCase(part.charAt(0)));
        }
        return initials.toString();
    }

    static int colorFor(String name) {
        int[] palette = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF5E35B1, 0xFF6D4C41};
        // The remainder of the hash by 8 lies between -7 and 7, and Math.abs maps it to an index
        // from 0 to 7. A null name hashes as the text "null".
        return palette[Math.abs(String.valueOf(name).hashCode() % palette.length)];
    }

    /** The placeholder: a filled circle with the initials in white. */
    static class InitialsDrawable extends Drawable {
        private final String text;
        private final android.graphics.Paint circle = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        private final android.graphics.Paint letters = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        InitialsDrawable(String text, int color) {
            // The circle takes the given colour; the letters are drawn white and centred on x.
            this.text = text;
            circle.setColor(color);
            letters.setColor(0xFFFFFFFF);
            letters.setTextAlign(android.graphics.Paint.Align.CENTER);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect bounds = getBounds();
            // The circle fits the shorter side. For bounds 100 by 60, the radius is 30 and the
            // text size is 24.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle);
            letters.setTextSize(radius * 0.8f);
            // The ascent is negative, so subtracting half of descent plus ascent moves the
            // baseline down and centres the letters vertically on the circle.
            canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (letters.descent() + letters.ascent()) / 2, letters);
        }

        @Override
        public void setAlpha(int alpha) {
            // The same alpha goes to both paints, so circle and letters fade together.
            circle.setAlpha(alpha);
            letters.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            // The filter is set on the circle's paint only; the letters' paint does not receive
            // it.
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the corners outside the circle are left transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }

    // Instance members, reached through getInstance().

    public MConversation addChat(Project project) {
        // Delegates to the conversation cache with the other arguments fixed at null and false.
        return MAConversationCache.getInstance().addConversation(project, null, false);
    }

    public MConversation addChat(String conversationId, String[] targets) {
        // Passes fixed extra arguments (null, two false flags and an empty text); nothing here
        // changes what the conversation cache does with them.
        return MAConversationCache.getInstance().addChat(conversationId, targets, null, false, false, "");
    }

    /** An opened notification is consumed: it no longer counts as unread. */
    public void removeEngageNotification(EngageNotification notification) {
        // Only a non-null notification lowers the count, and the count never drops below 0.
        if (notification != null && allUnreadNotifyCount > 0) allUnreadNotifyCount--;
    }

    /** Sorts newest first by each item's time: a conversation's last activity, a message's or attachment's date. */
    public void sortListByUpdatedTime(List list) {
        if (list == null) return;
        // Comparing second against first gives newest first. Items of any other type count as time
        // 0 and sink to the end.
        Collections.sort(list, (first, second) -> Long.compare(timeOf(second), timeOf(first)));
    }

    static long timeOf(Object item) {
        // Each supported type gives its own time. Anything else, including null, gives 0.
        if (item instanceof MConversation) return ((MConversation) item).getTimeOfLastActivity();
        if (item instanceof MMessage) return ((MMessage) item).dateTime;
        if (item instanceof CustomGalleryItem) return ((CustomGalleryItem) item).updatedAt;
        return 0;
    }

    static long toLong(Object value) {
        try {
            // Trims before parsing, so " 42 " gives 42. Null, "4.2" or any non-integer text gives
            // 0 instead of throwing.
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The profile screen rebuilds its actions on every data change; no list of colleague actions is
     * kept, so there is nothing to rebuild here.
     */
    public void buildColleaguesActionList(Context context) {
    }

    /**
     * The modules a team's screen offers, in the order of the team's module preferences. Each
     * action is the string resource of the module's label, and the module's name is kept beside
     * it. A team without module preferences gets its wall and each module it has switched on.
     */
    public void buildProjectActionList(Context context, Project project) {
        // Both lists are cleared first, so a call with a null team or context leaves them empty,
        // not holding the previous team's actions.
        tempprojectActionsList.clear();
        tempProjectActionsNameList.clear();
        if (project == null || context == null) return;
        // Each entry is the string resource of a module label. The modulePrefs branch matches a
        // module by comparing its name with the localized label.
        int[] actions = {Constants.PROJECT_ACTIONS_WALL, Constants.PROJECT_ACTIONS_CHAT, Constants.PROJECT_ACTIONS_GET_FILES,
                Constants.PROJECT_ACTIONS_GET_TASKS, Constants.PROJECT_ACTIONS_GET_POSTS, Constants.PROJECT_ACTIONS_GET_WIKIS,
                Constants.PROJECT_ACTIONS_GET_PAGES, Constants.PROJECT_ACTIONS_GET_IDEAS, Constants.PROJECT_ACTIONS_CALENDAR,
                Constants.PROJECT_ACTIONS_MEDIA_GALLERY, Constants.PROJECT_ACTIONS_TRACKERS, Constants.PROJECT_ACTIONS_LEARNS,
                Constants.PROJECT_ACTIONS_MEMBERS, Constants.PROJECT_ACTIONS_SUMMARY, Constants.PROJECT_ACTIONS_SETTINGS};
        // When preferences exist, their order decides the order of the actions and the fallback
        // switches below are not consulted.
        if (project.modulePrefs != null && !project.modulePrefs.isEmpty()) {
            for (String module : project.modulePrefs) {
                // "chats" maps straight to the chat action without comparing labels.
                if ("chats".equalsIgnoreCase(module)) {
                    addAction(Constants.PROJECT_ACTIONS_CHAT, module);
                    continue;
                }
                for (int action : actions) {
                    // Case-insensitive match against each label in turn. The first match wins, and
                    // a module whose name matches no label adds nothing.
                    if (module.equalsIgnoreCase(context.getString(action))) {
                        // The stored name is the module text as given in the preferences, not the
                        // label from resources.
                        addAction(action, module);
                        break;
                    }
                }
            }
            // Returning here keeps the preference-driven list from being extended by the fallback
            // below.
            return;
        }
        // The fallback adds ten modules in this fixed order, each only if its switch is on.
        if (project.isWallEnabled) addAction(Constants.PROJECT_ACTIONS_WALL, context.getString(Constants.PROJECT_ACTIONS_WALL));
        if (project.isChatEnabled) addAction(Constants.PROJECT_ACTIONS_CHAT, context.getString(Constants.PROJECT_ACTIONS_CHAT));
        if (project.isFileEnabled) addAction(Constants.PROJECT_ACTIONS_GET_FILES, context.getString(Constants.PROJECT_ACTIONS_GET_FILES));
        if (project.isTaskEnabled) addAction(Constants.PROJECT_ACTIONS_GET_TASKS, context.getString(Constants.PROJECT_ACTIONS_GET_TASKS));
        if (project.isPostEnabled) addAction(Constants.PROJECT_ACTIONS_GET_POSTS, context.getString(Constants.PROJECT_ACTIONS_GET_POSTS));
        if (project.isWikiEnabled) addAction(Constants.PROJECT_ACTIONS_GET_WIKIS, context.getString(Constants.PROJECT_ACTIONS_GET_WIKIS));
        if (project.isPageEnabled) addAction(Constants.PROJECT_ACTIONS_GET_PAGES, context.getString(Constants.PROJECT_ACTIONS_GET_PAGES));
        if (project.isIdeaEnabled) addAction(Constants.PROJECT_ACTIONS_GET_IDEAS, context.getString(Constants.PROJECT_ACTIONS_GET_IDEAS));
        if (project.isCalendarEnabled) addAction(Constants.PROJECT_ACTIONS_CALENDAR, context.getString(Constants.PROJECT_ACTIONS_CALENDAR));
        if (project.isMemberEnabled) addAction(Constants.PROJECT_ACTIONS_MEMBERS, context.getString(Constants.PROJECT_ACTIONS_MEMBERS));
    }

    private static void addAction(int action, String name) {
        // Both lists always grow together, so an action and its name share the same index.
        tempprojectActionsList.add(action);
        tempProjectActionsNameList.add(name);
    }

    /** Orders conversations newest activity first. */
    public class TimeComparer implements Comparator<MConversation> {
        /**
         * An inner, non-static class, so it is created as getInstance().new TimeComparer(). The
         * same holds for the two comparators below.
         */
        @Override
        public int compare(MConversation first, MConversation second) {
            return Long.compare(second.getTimeOfLastActivity(), first.getTimeOfLastActivity());
        }
    }

    /** Orders conversations by their updated time, newest first. */
    public class ConvTimeComparer implements Comparator<MConversation> {
        /**
         * updatedTime goes through toLong, so an unparsable value counts as 0 and ends up last.
         */
        @Override
        public int compare(MConversation first, MConversation second) {
            return Long.compare(toLong(second.updatedTime), toLong(first.updatedTime));
        }
    }

    /** Orders a conversation's messages oldest first, as they are shown. */
    public class ChatMessageTimeComparer implements Comparator<MMessage> {
        /**
         * Oldest first, the opposite order to the two conversation comparators above.
         */
        @Override
        public int compare(MMessage first, MMessage second) {
            return Long.compare(first.dateTime, second.dateTime);
        }
    }
}
