/*
 * Base for the app's screens. The screen that last ran onMAMCreate or onStart is kept in the
 * static soft reference baseIntsance, and most methods act on it in place of this. Network results
 * reach cacheModified, which checks each error or request type and posts action codes to mHandler,
 * built with this screen as its listener, so handleUI acts on them. The lifecycle callbacks start
 * the push service, record in preferences whether the app was left, show the passcode screen when
 * due and reload caches after login, while setMenuDrawer and onMAMResume build and sync the bottom
 * bar and slide menu.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.reflect.TypeToken;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.GridData;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Cache.RecentCache;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IBackgroundDBProcess;
import com.ms.engage.callback.IGotConversationDetailsListener;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IGotOKTAResponse;
import com.ms.engage.callback.IPushQueueSizeNotifier;
import com.ms.engage.callback.IRefreshListener;
import com.ms.engage.callback.IServiceStartedCallback;
import com.ms.engage.callback.IUIHandlerListener;
import com.ms.engage.callback.IUIStaleListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.communication.HttpResponseHandler;
import com.ms.engage.communication.PushListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.INetworkStateChangeNotifier;
import com.ms.engage.handler.MangoUIHandler;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.runnable.LayoutClickListener;
import com.ms.engage.service.AudioExoService;
import com.ms.engage.storage.AdvancedDocumentsTable;
import com.ms.engage.storage.CompanyInfoTable;
import com.ms.engage.storage.CompanyNewsFeedTable;
import com.ms.engage.storage.ConfigurationPreferencesManager;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.DownloadedAttachmentTable;
import com.ms.engage.storage.DownloadedDocsTable;
import com.ms.engage.storage.FeedTable;
import com.ms.engage.storage.MAConversationTable;
import com.ms.engage.storage.MATeamsTable;
import com.ms.engage.storage.MentionFeedTable;
import com.ms.engage.storage.MyFeedTable;
import com.ms.engage.storage.PrimaryFeedTable;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.storage.RequestPreferencesManager;
import com.ms.engage.storage.SavedDocsTables;
import com.ms.engage.storage.SecondaryFeedTable;
import com.ms.engage.storage.UnreadFeedTable;
import com.ms.engage.storage.UsersTable;
import com.ms.engage.storage.WatchedFeedTable;
import com.ms.engage.tasks.LogoutTask;
import com.ms.engage.tour.AppIntro;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.consent.ConsentConfigurationRepo;
import com.ms.engage.ui.consent.MALocationService;
import com.ms.engage.ui.consent.TopBarNavigation;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.feed.team.ProjectWallScreen;
import com.ms.engage.ui.uac.UnifiedActionCenterBottomSheet;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.EncryptDecryptUtility;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAContextWrapper;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PortalSelectedAppUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.WebViewCookieHandler;
import com.ms.engage.widget.CustomErrorDialog;
import com.ms.engage.widget.CustomProgressDialog;
import com.ms.engage.widget.ExpandCollapseAnimation;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.NotificationToast;
import com.ms.engage.widget.SectionedAdapter;
import com.ms.engage.widget.exoplyer2.IReleasePlayer;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;
import com.ms.masharemodule.model.CustomEventSettingItemModel;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import listeners.ButtonClickListener;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.BaseGridModel;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MSGridModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import okta.OktaSessionCallback;

import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

/**
 * Implements the push, network, response, UI-stale, handler, dialog-click and touch callbacks, so
 * each screen that extends it inherits one shared reaction to them. Subclasses fill in the hooks
 * that are empty here, such as loadFeeds, refreshView, socketConnected, refreshFeeds and
 * refreshBottomBarUi.
 */
@OptIn(markerClass = UnstableApi.class)
public class BaseActivity extends com.microsoft.intune.mam.client.app.MAMAppCompatActivity implements IRefreshListener,
        IServiceStartedCallback, ICacheModifiedListener, MenuDrawer.OnDrawerStateChangeListener , IGotIMPushCallback, INetworkStateChangeNotifier
        , IUIStaleListener,IUIHandlerListener, DialogInterface.OnClickListener,View.OnTouchListener,IPushQueueSizeNotifier, IGotOKTAResponse {
    /**
     * Static, so shared by all screens. onMAMResume sets selectedModel to the resumed screen's
     * class, or to its hosting parent's class. When a top-level bottom-bar model matches that
     * class, both fields take that model's action class and display name.
     */
    public static String selectedModelName;
    public static Class selectedModel;
    /**
     * Chooses between the bottom bar and the slide drawer in setMenuDrawer, updateMenuDrawer and
     * the home button. onServiceStartCompleted resets it from the isBottomNavigation resource flag
     * and treats missing resources as on.
     */
    public static boolean isBottomNavigationOn=true;
    /**
     * When true, onMAMResume syncs navigation even inside a project flow. It then picks the module
     * from the CUSTOM_URL preference and clears the bottom-bar selection to -1.
     */
    public boolean fromCustomLanding;
    /**
     * The first BOTTOM_NAVIGATION_COUNT top-level menu models shown in the bottom bar, as set by
     * setMenuDrawer(int).
     */
    public Vector<BaseGridModel> gridModels;
    public BottomMenuAdapter bottomMenuAdapter;
    public CardView bottomNavigationCard;
    public ArrayList menuItemList;
    /**
     * Set by registerBackgroundDBProcess. While it is set, onStart and onServiceStartCompleted
     * post a deferred runnable for it. On the signed-out path, refreshDataAfterLogin calls its
     * completion and clears it.
     */
    protected IBackgroundDBProcess backgroundDBProcessNotifier;
    public MenuDrawer mMenuDrawer;
    /**
     * Set true by the network-lost action code -170 in handleUI.
     */
    public boolean isViewStale = false;
    public MangoUIHandler mHandler;
    /**
     * Set in onStart when this screen found the push service stopped and started it.
     * onServiceStartCompleted then runs refreshDataAfterLogin even when the app was not minimized.
     */
    public boolean isServiceStarted = false;
    /**
     * One periodic refresh for the whole process. Null means none is scheduled, and
     * PeriodicRefresh.run stops rescheduling itself as soon as it finds this field null.
     */
    public static PeriodicRefresh mPeriodicRefresh;
    public SlideMenuAdapter menuAdapter;
    /**
     * Soft reference to the screen that last ran onMAMCreate or onStart. Most methods act on
     * baseIntsance.get() rather than this, so a call made on an older screen affects the current
     * one. The reference object itself is null until the first screen is created.
     */
    public static SoftReference<BaseActivity> baseIntsance;
    /**
     * isActivityPerformed is set whenever the screen itself opens another screen or finishes, so
     * onMAMPause records isMinimized as false. A pause with the flag still false counts as leaving
     * the app, and onMAMPause resets the flag after each pause it records. isSuccessMsgDialogShown
     * lets the request-734 success dialog appear only once per screen.
     */
    public boolean isActivityPerformed, isSuccessMsgDialogShown;
    /**
     * Set once setMenuDrawer has inflated the bottom audio player bar; after that, onStart does
     * not call showPlayerBottom for this screen.
     */
    protected boolean isPlayerUIShown;
    /**
     * At most one logout retry is pending. handleLogoutFailure schedules only when logoutTask is
     * null, and cancelLogoutTask, called from onStop, cancels and clears both fields.
     */
    public LogoutTask logoutTask;
    public Timer logoutTimer;
    public final SectionedAdapter adapter = new BaseSectionedAdapter(this);
    protected static boolean isSessionExpired = false;
    /**
     * Keeps showRRAndMoodFeedBackDialog from opening the mood form more than once for this screen
     * instance. The other popups stay reachable while Cache.showMyPriorityItemPopup is set.
     */
    public boolean isShown =false;
    /**
     * Set by startSwipeAction once it has replaced the closing animation.
     */
    public boolean isOverridePendingTransition;
    /**
     * Created by showProgressDialog, where each call replaces the reference. It is dismissed by
     * dismissProgressDialog and by action code -191.
     */
    public CustomProgressDialog progressDialog_new;
    public IReleasePlayer releasePlayer;
    /**
     * Created on the first server-down message (action code 15) and reused for later ones on this
     * screen.
     */
    public CustomErrorDialog serverErrorDialog;
    protected Dialog dialog;
    /**
     * Koin lazy injection: the repository is resolved on the first getValue call, and the same
     * value is returned after that.
     */
    public Lazy<ConsentConfigurationRepo> consentConfigurationRepoLazy = KoinJavaComponent.inject(ConsentConfigurationRepo.class);
    public boolean isReactPageLoadedSuccessfully = false;
    /**
     * Stops a second acknowledgment dialog for request 616 while one is open. It is cleared when a
     * 616 response asks for no dialog.
     */
    public boolean isAlertPostDialogShown = false;
    /**
     * On API 33 and above, requestPermissions asks for location only when this is true; below API
     * 33 it always asks.
     */
    public boolean isLocationPermissionRequired = false;
    /**
     * The connectivity banner view, tagged 1400. The banner builders create and add one only while
     * this is null. hideNoNetworkLayout removes the tagged view from the content and sets the
     * field back to null.
     */
    public LinearLayout noNetworkLayout;

    /**
     * Trims an activity list to at most its first 20 items through firstTwentyItems.
     */
    public static ArrayList limitActivityList(BaseActivity baseActivity, ArrayList myActivityList) {
        return firstTwentyItems(myActivityList);
    }
    /**
     * Returns the shared soft reference itself. The reference is null before any screen has been
     * created, and its get() gives null once the referenced screen has been collected.
     */
    public static SoftReference<BaseActivity> getBaseInstance() {
        return baseIntsance;
    }
    public static boolean firstTimeRefresh;

    /**
     * Reloads each stored model group from the recent database into memory, using the current
     * screen as context. One try wraps all the steps, so an exception is logged and every group
     * after it is skipped. The string keys match the ones storeCachesToDb writes, such as
     * "EngageUser", "Project" and "String".
     */
    public static void restoreCachesFromDb(BaseActivity baseActivity) {
        try {
            MARecentDatabase.Companion companion = MARecentDatabase.Companion;
            companion.restoreRecentModel(getBaseInstance().get(), "EngageUser");
            companion.restoreRecentModel(getBaseInstance().get(), "Project");
            companion.restoreFeed(getBaseInstance().get());
            companion.restoreDirectMessage(getBaseInstance().get());
            companion.restoreRecentModel(getBaseInstance().get(), "String");
            Utility.restoreRootWiki(getBaseInstance().get());
            companion.restorePost(getBaseInstance().get());
            companion.restoreLibraryModel(getBaseInstance().get());
            companion.restoreLearnSectionModel(getBaseInstance().get());
            companion.restoreCourseCategoryModel(getBaseInstance().get());
            // Sets the media gallery's force-refresh flag before its tracker, recent media and
            // gallery items are restored.
            Cache.mediaGalleryForceRefresh = true;
            companion.restoreTrackerModel(getBaseInstance().get());
            companion.restoreRecentModel(getBaseInstance().get(), "MediaGalleryItem");
            companion.restoreMediaModel(getBaseInstance().get());
            companion.restoreNoteModel(getBaseInstance().get());
            companion.restoreRecordings(getBaseInstance().get());
            companion.restoreMegaMenuItems(getBaseInstance().get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a snapshot of the in-memory caches into the recent database under string keys that
     * restoreCachesFromDb reads back. Most lists are cut to their first 20 or 10 items by
     * firstTwentyItems and firstTenItems, and empty lists are skipped. The delete calls for post
     * feeds, direct messages and posts run before their group of stores. Any Throwable ends the
     * remaining writes and is only printed.
     */
    public static void storeCachesToDb(BaseActivity baseActivity) {
        try {
            Context context = getBaseInstance().get();
            MARecentDatabase.Companion companion = MARecentDatabase.Companion;
            RecentCache recentCache = RecentCache.INSTANCE;
            // The "EngageUser" and "Project" keys are the ones restoreCachesFromDb passes to
            // restoreRecentModel.
            companion.storeRecentModel(recentCache.getRecentlyAccessedPeople(), "EngageUser", context);
            companion.storeRecentModel(recentCache.getRecentlyAccessedTeam(), "Project", context);
            // The colleague list is stored whole, without trimming, and only when it is non-empty.
            if (!MAColleaguesCache.everyone.isEmpty())
                companion.storeUserModel(MAColleaguesCache.everyone, context);
            // Conversations are stored without an emptiness check.
            companion.storeConversationModel(MAConversationCache.getStoreList(), context);
            companion.deletePostFeed(context);
            // For example, 35 recommended feeds are stored as the first 20, while 12 are stored as
            // they are.
            if (!FeedsCache.recommendedFeedsList.isEmpty())
                companion.storeFeed(firstTwentyItems(FeedsCache.recommendedFeedsList), "Recommended", context);
            // Clears the stored direct messages before the unread, inbox, pinned, draft,
            // action-item and archived lists are written under their own keys.
            companion.deleteDirectMessage(context);
            if (!FeedsCache.unreadDirectMessagesList.isEmpty())
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.unreadDirectMessagesList), "DM_UNREAD", context);
            if (!FeedsCache.directMessagesList.isEmpty())
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.directMessagesList), "DM_INBOX", context);
            if (!FeedsCache.postAll.isEmpty())
                companion.storeFeed(firstTwentyItems(FeedsCache.postAll), "POST_ALL_FEED", context);

            // Recent media, the media gallery and trackers are stored with neither an emptiness
            // check nor trimming.
            companion.storeRecentModel(recentCache.getRecentlyAccessedMedia(), "MediaGalleryItem", context);

            companion.storeMediaModel(Cache.mainMediaGalleryItems, context);
            Cache.mainMediaGalleryItems.size();
            companion.storeTrackerModel(Cache.allTrackerList, context);
            // Notes are stored per view under ALL, MY and PINNED, each only when that list is
            // non-empty and without trimming.
            if(!Cache.allNotes.isEmpty())
                companion.storeNoteModel(Cache.allNotes, "ALL", context);

            if(!Cache.myNotes.isEmpty())
                companion.storeNoteModel(Cache.myNotes, "MY", context);
            if(!Cache.pinnedNotes.isEmpty())
                companion.storeNoteModel(Cache.pinnedNotes, "PINNED", context);
            Cache.masterNotes.size();

            if (!FeedsCache.pinnedDirectMessagesList.isEmpty()){
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.pinnedDirectMessagesList), "DM_PINNED", context);
            }
            if (!FeedsCache.draftDirectMessagesList.isEmpty()){
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.draftDirectMessagesList), "DM_DRAFT", context);
            }
            if (!FeedsCache.approvalsDirectMessagesList.isEmpty()){
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.approvalsDirectMessagesList), "DM_ACTION_ITEM", context);
            }
            if (!FeedsCache.archivedDirectMessagesList.isEmpty()){
                companion.storeDirectMessage(firstTwentyItems(FeedsCache.archivedDirectMessagesList), "DM_ARCHIVED", context);
            }
            if (!FeedsCache.postAnnouncement.isEmpty()){
                companion.storeFeed(firstTwentyItems(FeedsCache.postAnnouncement), "ANNOUNCEMENT_POST_FEED", context);
            }
            if (!FeedsCache.postMustRead.isEmpty()){
                companion.storeFeed(firstTwentyItems(FeedsCache.postMustRead), "MUST_READ_POST_FEED", context);
            }
            if (!FeedsCache.postPinned.isEmpty()){
                companion.storeFeed(firstTwentyItems(FeedsCache.postPinned), "PINNED_POST_FEED", context);
            }
            // Greetings, hashtags, recognitions and the question lists keep only their first 10
            // items, half the limit used for post feeds and direct messages.
            if (!FeedsCache.allGreetring.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.allGreetring), "GREETINGS_FEED", context);
            }
            if (!FeedsCache.hashTagsFeeds.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.hashTagsFeeds), "HASHTAG_FEED", context);
            }

            if (!FeedsCache.recognitionFeedList.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.recognitionFeedList), "RECOGNITION_FEED", context);
            }
            if (!FeedsCache.allQuestions.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.allQuestions), "QUESTION_ALL_FEED", context);
            }
            if (!FeedsCache.answeredQuestions.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.answeredQuestions), "QUESTION_ANSWERED_FEED", context);
            }
            if (!FeedsCache.unansweredQuestions.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.unansweredQuestions), "QUESTION_UNRESPONDED_FEED", context);
            }
            if (!FeedsCache.pinnedQuestions.isEmpty()){
                companion.storeFeed(firstTenItems(FeedsCache.pinnedQuestions), "QUESTION_PINNED_FEED", context);
            }

            // Clears stored posts before the version-2 post lists (first 10 each) and the wiki
            // lists are written.
            companion.deletePost(getBaseInstance().get());
            if (!Cache.allPostV2.isEmpty()){
                companion.storePost(firstTenItems(Cache.allPostV2), "ALL_POST_V2", getBaseInstance().get());
            }
            if (!Cache.announcementPostV2.isEmpty()){
                companion.storePost(firstTenItems(Cache.announcementPostV2), "ANNOUNCEMENT_POST_V2", getBaseInstance().get());
            }
            if (!Cache.mustReadPostV2.isEmpty()){
                companion.storePost(firstTenItems(Cache.mustReadPostV2), "MUST_READ_POST_V2", getBaseInstance().get());
            }
            if (!Cache.pinnedPostV2.isEmpty()){
                companion.storePost(firstTenItems(Cache.pinnedPostV2), "PINNED_POST_V2", getBaseInstance().get());
            }
            if (!Cache.archivedPostV2.isEmpty()){
                companion.storePost(firstTenItems(Cache.archivedPostV2), "ARCHIVED_POST_V2", getBaseInstance().get());
            }
            if (!Cache.draftPost.isEmpty()){
                companion.storePost(firstTenItems(Cache.draftPost), "DRAFT_POST", getBaseInstance().get());
            }
            if (!Cache.schedulePost.isEmpty()){
                companion.storePost(firstTenItems(Cache.schedulePost), "SCHEDULE_POST", getBaseInstance().get());
            }

            // Wiki lists come from masterPostList by wiki id. Each one is stored under that id
            // only when it is present and has posts. All are trimmed to 20 except the all-wikis
            // list, which is stored whole.
            PostPageBaseModel postPojo = Cache.masterPostList.get(Constants.RECENT_WIKI_ID);
            if (postPojo != null && !postPojo.posts.isEmpty()) {
                companion.storePost(firstTwentyItems(postPojo.posts), Constants.RECENT_WIKI_ID, getBaseInstance().get());
            }

            PostPageBaseModel myWikiPostPojo = Cache.masterPostList.get(Constants.MY_WIKIS_ID);
            if (myWikiPostPojo != null && !myWikiPostPojo.posts.isEmpty()) {
                companion.storePost(firstTwentyItems(myWikiPostPojo.posts), Constants.MY_WIKIS_ID, getBaseInstance().get());
            }

            PostPageBaseModel allWikiPostPojo = Cache.masterPostList.get(Constants.ALL_WIKIS_ID);
            if (allWikiPostPojo != null && !allWikiPostPojo.posts.isEmpty()) {
                companion.storePost(allWikiPostPojo.posts, Constants.ALL_WIKIS_ID, getBaseInstance().get());
            }

            PostPageBaseModel draftWikiPostPojo = Cache.masterPostList.get(Constants.DRAFT_WIKIS_ID);
            if (draftWikiPostPojo != null && !draftWikiPostPojo.posts.isEmpty()) {
                companion.storePost(firstTwentyItems(draftWikiPostPojo.posts), Constants.DRAFT_WIKIS_ID, getBaseInstance().get());
            }

            PostPageBaseModel pinnedWikiPostPojo = Cache.masterPostList.get(Constants.PINNED_WIKI_ID);
            if (pinnedWikiPostPojo != null && !pinnedWikiPostPojo.posts.isEmpty()) {
                companion.storePost(firstTwentyItems(pinnedWikiPostPojo.posts), Constants.PINNED_WIKI_ID, getBaseInstance().get());
            }

            // Learning sections, course categories, search hints (key "String", as restored) and
            // recordings are stored untrimmed.
            companion.storeLearnSectionModel(Cache.myLearningList, context);
            companion.storeCourseCategoryModel(Cache.courseCategoriesHashMap, context);

            companion.storeRecentModel(recentCache.getRecentlySearchHints(), "String", context);
            companion.storeRecordings(Cache.mainMyRecordingsItems, getBaseInstance().get());

        } catch (Throwable tr) {
            tr.printStackTrace();

        }
    }

    /**
     * Returns a new list of the first 10 items when there are 10 or more, and otherwise the same
     * list object. For example, 25 items give a fresh 10-item copy, and 7 items give the caller's
     * own list back, so a caller must not assume it received a copy. A null list throws.
     */
    public static ArrayList firstTenItems(ArrayList historyList) {
        if(historyList.size() >= 10){
            historyList = new ArrayList(historyList.subList(0, 10));
        }
        return historyList;
    }

    /**
     * Same rule with 20: 40 items give a fresh copy of the first 20, while 19 items give back the
     * original list object.
     */
    public static ArrayList firstTwentyItems(ArrayList historyList) {
        if(historyList.size() >= 20){
            historyList = new ArrayList(historyList.subList(0, 20));
        }
        return historyList;
    }

    /**
     * Judges the current screen, not this. It returns false on the set-password, change-password,
     * intro, getting-started and gallery screens. The location check runs only on screens that
     * pass this test, while the alert post and feedback popups treat a failing screen as one where
     * they may show even during a first login.
     */
    public static boolean isRegularScreen() {
        return !(baseIntsance.get() instanceof SetPasswordScreen)
                && !(baseIntsance.get() instanceof ChangePasswordScreen)
                && !(baseIntsance.get() instanceof AppIntro)
                && !(baseIntsance.get() instanceof GettingStartedActivity)
                && !(baseIntsance.get() instanceof CustomGalleryActivity);
    }

    /**
     * Decides whether enough time has passed since the stored TIME_STAMP to ask for the passcode
     * again. pinVlaue is Constants.NEVER, Constants.ALWAYS or a whole number of hours; any other
     * text makes parseInt throw before the try is reached.
     */
    public static boolean isPasscodeTimedOut(String pinVlaue) {
        SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        final boolean isPassCodeTimedOut = false;
        // NEVER resets the stored timestamp to 0 with a synchronous commit and never times out.
        if (pinVlaue.equalsIgnoreCase(Constants.NEVER)) {
            SharedPreferences.Editor editor = pulse_preferences.edit();
            editor.putLong(Constants.TIME_STAMP, 0);
            editor.commit();
            return false;
        }
        int pinTime;
        // ALWAYS becomes 0 hours, which skips the elapsed-time test below and returns true.
        if (pinVlaue.equalsIgnoreCase(Constants.ALWAYS)) {
            pinVlaue = "0";
        }
        // A missing stored timestamp (0) or a zero-hour setting leads straight to the true result.
        pinTime = Integer.parseInt(pinVlaue.trim());
        try {
            long lastTimeStamp = pulse_preferences.getLong(Constants.TIME_STAMP, 0);
            if (lastTimeStamp != 0 && pinTime != 0) {
                long difference = System.currentTimeMillis() - lastTimeStamp;
                // Times out only past a full hour, and then only when the elapsed whole hours
                // reach the setting. With "2", 90 minutes gives toHours 1 and false, while 3 hours
                // gives true. With "1", 59 minutes fails the minutes test and gives false, while
                // 61 minutes gives true.
                if (TimeUnit.MILLISECONDS.toSeconds(difference) > 60 && TimeUnit.MILLISECONDS.toMinutes(difference) > 60) {
                    if (TimeUnit.MILLISECONDS.toHours(difference) >= pinTime)
                        return true;
                    return isPassCodeTimedOut;
                }
                return isPassCodeTimedOut;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Falls back to the first bottom-bar item in two cases: a mega-menu selection left no bar item
     * chosen (-1) and its parent model opens no screen, or the current child model opens no
     * screen.
     */
    public static void resetBottomSelection() {
        if ((Cache.isSelectedFromMegaMenu && BottomMenuAdapter.selIndex == -1 && Cache.parentNavigationModel != null && Cache.parentNavigationModel.actionClass == null)
                || (Cache.childNavigationModel != null && Cache.childNavigationModel.actionClass == null)) {
            BottomMenuAdapter.selIndex = 0;
        }
    }

    /**
     * Registered as the queue notifier in onMAMPause and cleared again in onMAMResume. While the
     * app is in the background, it sends the HTTP unsubscribe with "N" through the push service.
     */
    @Override
    public void NotifyCount() {
        if (Utility.isAppInBG(baseIntsance.get())) {
            RequestUtility.sendUnSubscribeOverHttp(PushService.getPushService(), "N");
        }
    }


    /**
     * Only request type 517 reacts. It posts action code 517, which makes handleUI run the
     * location check on regular screens; the two-argument overload does the same.
     */
    @Override
	public void UIStale(int requestType) {
		if (requestType == 517){
			Message msg = mHandler.obtainMessage(2, requestType, 3);
	    	mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sets the app's chosen locale, looked up for the current screen, on the override before
	 * passing it on, so the screen's configuration carries that locale.
	 */
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		Locale newLocale = Utility.getAppLocale(getBaseInstance().get());
		overrideConfiguration.setLocale(newLocale);
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	/**
	 * Wraps the incoming context with the app's language and country before the activity attaches
	 * it, so resources resolve in that locale from creation on.
	 */
	@Override
	public void attachBaseContext(Context newBase) {
		Locale mLocale = Utility.getAppLocale(newBase);

		super.attachBaseContext(MAContextWrapper.wrap(newBase, mLocale.getLanguage(), mLocale.getCountry()));
	}

    /**
     * Called with each finished transaction. It returns the same MResponse, possibly with isError,
     * isHandled, code or errorString changed. A non-empty response map is matched first by error,
     * then by a Service_Down marker, then by request type in the order written, and the first
     * match wins. An empty or null map becomes request type -1. Screen work is posted to mHandler
     * as what 2 with an action code, so it runs in handleUI.
     */
    @Override
	public MResponse cacheModified(MTransaction txn) {
		MResponse m = txn.mResponse;
		HashMap h = m.response;

		// last_logged_in defaults to true. handleSignOutBackEnd writes it true and exitApp writes
		// it false, and many branches below act only while it is false.
		boolean lastLoggedIn = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get() != null ? baseIntsance.get()
				: this).getBoolean("last_logged_in", true);
		int requestType;
		if (h != null && h.size() > 0) {
			requestType = txn.requestType;

			// Request type 10 is returned untouched, before any error handling.
			if (requestType == 10)
				return m;

			// Error responses: a null errorString returns at once; otherwise the first matching
			// string or request type below decides what happens.
			if (m.isError) {
				String errorStr = m.errorString;
				if (errorStr == null) return m;
				// DEVICE_DISABLED and WIPEOUT_DEVICE act only while last_logged_in is false. Their
				// exceptions are printed, and the response is still returned.
				if (errorStr.equals("DEVICE_DISABLED") && !lastLoggedIn) {
					try {
						logoutOnDeviceDisabled();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (m.errorString.equals("WIPEOUT_DEVICE") && !lastLoggedIn) {
					try {
						clearDataOnDeviceWipeOutPending();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (m.code != null && m.code.equals("ACCOUNT_SUSPENDED")) {
					try {
						if (txn.cacheModifiedListener.getClass() != LoginView.class) {
							Engage.sessionId = "";
							String encryptedKeyString = EncryptDecryptUtility.getDecryptedValue("login_key", baseIntsance.get());
							if (encryptedKeyString == null || encryptedKeyString.length() == 0) {
								encryptedKeyString = Utility.getUserEmailID(baseIntsance.get());
							}
                            RequestUtility.sendDeviceWipedOut(baseIntsance.get(), baseIntsance.get(), "WP", encryptedKeyString);
							Utility.storeEncryptedValuesInDB("", "", baseIntsance.get());
							Utility.deleteAllPreferences(baseIntsance.get());
							logoutOnDeviceDisabled();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (m.errorString.equals("INVALID_FELIX_USER")) {
					dismissProgressDialog();
				} else if (m.errorString.equals("No data network available") && !lastLoggedIn) {
					m.code = "1003";
					m.errorString = "";
					m.isError = true;
					m.isHandled = true;
					Message msg = mHandler.obtainMessage(2, -168, -168, Integer.valueOf(requestType));
					mHandler.sendMessage(msg);
				} else if (m.errorString.equals(getString(R.string.in_airplane_mode) + " " + getString(R.string.app_name))) {
					m.isError = true;
					Message msg = mHandler.obtainMessage(2, -192, -192);
					mHandler.sendMessage(msg);
				} else if (requestType == 495) {
					ProgressDialogHandler.dismiss(baseIntsance.get(), "5121");
					if (h.get("error") != null) {
						HashMap objError = (HashMap) h.get("error");
						if (objError != null && objError.get("message") != null && !((String) objError.get("message")).isEmpty()) {
							Message msg = mHandler.obtainMessage(-1, 1, 1, objError.get("message"));
							mHandler.sendMessage(msg);
						}
					}
				} else if (requestType == 733 || requestType == 734 || requestType == 735) {
					Message msg = mHandler.obtainMessage(2, 4, requestType, h);
					mHandler.sendMessage(msg);
					m.isHandled = true;
				} else if (requestType == 736 || requestType == 737) {
					Message msg = mHandler.obtainMessage(2, 4, requestType, h);
					mHandler.sendMessage(msg);
					m.isHandled = true;
				} else if (requestType == 443 || requestType == 478) {
					Message msg = mHandler.obtainMessage(2, 4, requestType, h);
					mHandler.sendMessage(msg);
					m.isHandled = true;
				}
			} else if (h.get("data") != null && ((HashMap) h.get("data")).containsKey("Service_Down")) {
				if (((String) ((HashMap) h.get("data")).get("Service_Down")).equals("15")) {
					Message msg = mHandler.obtainMessage(2, 15, 15);
					mHandler.sendMessage(msg);
				}
			} else if (requestType == 1) {
				if (!lastLoggedIn)
					m.isHandled = true;
                toString();
                UiUtility.isActivityAlive(baseIntsance.get());
                dismissProgressDialog();
			} else if (requestType == 251) {
				Dialog progressDialog = progressDialog_new;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				toString();
				UiUtility.isActivityAlive(baseIntsance.get());
			} else if (requestType == 135) {
				if (txn.cacheModifiedListener.getClass() != LoginView.class) {
					toString();
					toString();
					dismissProgressDialog();
					Message msg = mHandler.obtainMessage(2, -206, -206);
					mHandler.sendMessage(msg);
					ToDosCache.isConfigurationReqCompeleted = true;
				}
			} else if (requestType == 61) {
				if (!lastLoggedIn) {
                    m.isHandled = false;
                }
			} else if (requestType == 67) {
				if (!lastLoggedIn) {
					m.isHandled = false;
					Cache.whatsnewChatRequestResponse = true;
					IUpdateFeedCountListener notifier = Cache.notifier;
					if (notifier != null) notifier.updateWhatsNewChats();
				}
			} else if (requestType == 51) {
				if (!lastLoggedIn) {
					m.isHandled = false;
					dismissProgressDialog();
					if (PushService.getPushService() != null
							&& PushService.getPushService().colleagueDataNotfyListener != null)
						PushService.getPushService().colleagueDataNotfyListener.gotColleagueDetails();
				}
			} else if (requestType == 31) {
				if (!lastLoggedIn)
					m.isHandled = true;
			} else if (requestType == 24) {
				if (!lastLoggedIn)
					m.isHandled = false;
			} else if (requestType == 55) {
				if (!lastLoggedIn)
					m.isHandled = true;
			} else if (requestType == 51 || requestType == 263 || requestType == 275) {
				Objects.toString(Cache.gotConvDetailsListener);
				IGotConversationDetailsListener gotConvDetailsListener = Cache.gotConvDetailsListener;
				if (gotConvDetailsListener != null) {
					gotConvDetailsListener.gotConversationDetails("");
				}
				if (PushService.getPushService() != null
						&& PushService.getPushService().colleagueDataNotfyListener != null) {
					PushService.getPushService().colleagueDataNotfyListener.gotColleagueDetails();
				}
			} else if (requestType == 226) {
				if (EngageApp.getAppType() != 6 && Cache.updateUrl != null
						&& !Cache.updateUrl.isEmpty()) {
					String link = Cache.updateUrl;
					String message = getString(R.string.greater_version_available);

					if (!link.startsWith("http://") && !link.startsWith("https://"))
						link = "http://".concat(link);
					AlertDialog.Builder builder = new AlertDialog.Builder(baseIntsance.get(), R.style.customMaterialDialogNoTiitle);
					builder.setMessage(message);
					builder.setPositiveButton(getString(R.string.update_str), new UrlOpenClickListener(this, link));
					builder.setNegativeButton(getString(R.string.cancel_txt), (dialog, which) -> dialog.dismiss());
					UiUtility.showThemeAlertDialog(builder.create(), baseIntsance.get(), null);
				}
			} else if (requestType == 517) {
				if (!m.isError) {
                    Message msg = mHandler.obtainMessage(2, requestType, 3, txn.mResponse.response.get("data"));
                    mHandler.sendMessage(msg);
                }
			} else if (requestType == 495) {
				if (!m.isError) {
					Message msg = mHandler.obtainMessage(2, requestType, 3, txn.mResponse.response.get("data"));
					mHandler.sendMessage(msg);
				}
				ProgressDialogHandler.dismiss(baseIntsance.get(), "5121");
			} else if (requestType == 403) {
				String contentUrl = "";
				String convertionStatus;

				if (h.get("data") != null) {
					HashMap data = (HashMap) h.get("data");
					if (data.get("mobile_streaming_url") != null && !("" + data.get("mobile_streaming_url")).isEmpty())
						contentUrl = UiHelper.appendMapValue(data, "mobile_streaming_url", new StringBuilder(""));
					else if (data.get("streaming_url") != null && !("" + data.get("streaming_url")).isEmpty())
						contentUrl = UiHelper.appendMapValue(data, "streaming_url", new StringBuilder(""));
					convertionStatus = UiHelper.appendMapValue(data, "convertion_status", new StringBuilder(""));
				} else {
					convertionStatus = "";
				}

				if (!contentUrl.isEmpty()) {
					Message msg = mHandler.obtainMessage(2, 3, 3);
					mHandler.sendMessage(msg);
				} else if (convertionStatus.equalsIgnoreCase("Q") || convertionStatus.equalsIgnoreCase("I")) {
					SharedPreferences preferences = SettingPreferencesUtility.INSTANCE.get(this);

					// The message is posted when the is_auto_play_video setting is 2. Otherwise it
					// is posted only on screens other than feed lists, feed details, the project
					// wall and colleague profiles.
					if (preferences.getInt("is_auto_play_video", 1) == 2) {
						Message msg = mHandler.obtainMessage(-1, 0, 0, baseIntsance.get().getString(R.string.video_conv_in_progress));
						mHandler.sendMessage(msg);
					}
					else if (!(this instanceof BaseFeedListActivity) && !(this instanceof FeedDetailsView) && !(this instanceof ProjectWallScreen) && !(this instanceof ColleagueProfileView)) {
						Message msg = mHandler.obtainMessage(-1, 0, 0, baseIntsance.get().getString(R.string.video_conv_in_progress));
						mHandler.sendMessage(msg);
					}
					isActivityPerformed = true;
				}
			} else if (requestType == 617) {
				showAlertPostDialog(Cache.alertPostID, true);
				m.isHandled = true;
			} else if (requestType == 616) {
				if (!m.isHandled) {
					if (m.isError) {
						String errorString = m.errorString;
						Message msg = mHandler.obtainMessage(2, 4, requestType, errorString);
						mHandler.sendMessage(msg);
					} else if (h.get("message") != null && h.get("success") != null) {
						h.put("showResponseDialog", "" + txn.extraInfo);
						Message msg = mHandler.obtainMessage(2, 3, requestType, h);
						mHandler.sendMessage(msg);
					}
				}
				m.isHandled = true;
			} else if (requestType == 734 || requestType == 735) {
				if (!m.isHandled && !m.isError) {
					Message msg = mHandler.obtainMessage(2, 3, requestType, h);
					mHandler.sendMessage(msg);
				}
				m.isHandled = true;
			} else if (requestType == 733) {
				if (!m.isHandled && !m.isError && UiUtility.isActivityAlive(this)) {
					showRRAndMoodFeedBackDialog();
				}
				m.isHandled = true;
			} else if (requestType == 736 || requestType == 737) {
				if (!m.isHandled && !m.isError) {
                    Message msg = mHandler.obtainMessage(2, 3, requestType, h);
                    mHandler.sendMessage(msg);
                }
                m.isHandled = true;
			} else if (requestType == 443 || requestType == 478) {
				if (!m.isHandled && !m.isError) {
					Message msg = mHandler.obtainMessage(2, 3, requestType, h);
					mHandler.sendMessage(msg);
				}
			} else if (requestType == 645) {
				if (txn.mResponse.response.get("data") != null && ((HashMap) txn.mResponse.response.get("data")).get("keys") != null) {
					String keys = (String) ((HashMap) txn.mResponse.response.get("data")).get("keys");
					if (keys != null && !keys.isEmpty() && keys.contains("::")) {
						String[] splitArray = keys.split("::");
						SharedPreferences.Editor editor = SettingPreferencesUtility.INSTANCE.get(getBaseInstance().get()).edit();
						editor.putString("TRANSLATION_K1", splitArray[0]);
						editor.putString("TRANSLATION_K2", splitArray[1]);
						editor.apply();
					}
				}
				m.isHandled = true;
			}
		} else {
			if (!lastLoggedIn) {
				m.isError = true;
                m.errorString = "Network connection error";
			}
			requestType = -1;
		}
		// Final error pass. Requests 1, 135 and 251 dismiss progress and mark data unavailable.
		// Other known request types set their failure flags. An empty response (-1) gets a
		// readable errorString from Utility.handleGotTransactionResposne when that yields
		// non-blank text.
		if (m.isError) {
			if (requestType == 1 || requestType == 135 || requestType == 251) {
				toString();
				UiUtility.isActivityAlive(baseIntsance.get());
                dismissProgressDialog();
				Cache.setDataAvailable(false);
				// A failed request 1 on a live screen other than login or single sign-on marks
				// this screen as self-performed, sets result 1020 and finishes the current screen.
				if (requestType == 1 && !(baseIntsance.get() instanceof LoginView) && !(baseIntsance.get() instanceof SSOAppsWebView)
						&& UiUtility.isActivityAlive(baseIntsance.get())) {
					isActivityPerformed = true;
					setResult(1020);
					((Activity) baseIntsance.get()).finish();
				}
			} else if (requestType != -1) {
				Cache.setResponseFailureFlags(requestType);
			} else {
				String erroMsg = Utility.handleGotTransactionResposne(getApplicationContext(), txn);
				if (erroMsg != null && erroMsg.trim().length() > 0) {
					m.isError = true;
					m.errorString = erroMsg;
				}
                dismissProgressDialog();
			}
		}
		return m;
	}

	/**
	 * False only while the current screen is ProjectDetailsView, which gets no bottom audio
	 * player.
	 */
	public boolean canAddPlayer() {
		return !(baseIntsance.get() instanceof ProjectDetailsView);
	}

	/**
	 * Cancels the pending logout retry and purges and cancels its timer, clearing both so
	 * handleLogoutFailure can schedule a fresh one.
	 */
	public void cancelLogoutTask() {
		TimerTask task = logoutTask;
		if (task != null) {
			task.cancel();
			logoutTask = null;
		}
		if (logoutTimer != null) {
			logoutTimer.purge();
			logoutTimer.cancel();
			logoutTimer = null;
		}
	}

	/**
	 * Starts BackgroundDbThread in mode 1, off the UI thread.
	 */
	public void cleanDB() {
		new BackgroundDbThread(this, 1).start();
	}

	/**
	 * When the audio service has no player left, the bottom player view is collapsed with an
	 * animation. The animation's listener is given the view and its parent layout.
	 */
	@OptIn(markerClass = UnstableApi.class)
	public void cleanPlayerBottom() {
		if(AudioExoService.Companion.getPlayer()==null){
			final View audioView = findViewById(R.id.exoPlayer);
			if(audioView!=null) {
				RelativeLayout relativeLayout=(RelativeLayout)audioView.getParent();
				if (relativeLayout != null) {
					Animation a = new ExpandCollapseAnimation(audioView,
							getResources().getInteger(android.R.integer.config_longAnimTime), 1, baseIntsance.get());
					a.setAnimationListener(new PlayerCollapseListener(this, relativeLayout, audioView));
					audioView.startAnimation(a);
				}
			}
		}
	}

	/**
	 * Runs only with a non-null session id. Pending transactions are dropped first, the
	 * device_wiped_out flag is committed synchronously, and image, general, task and document
	 * caches are cleared. The push listener then stops, and the login screen replaces the current
	 * one.
	 */
	public void clearDataOnDeviceWipeOutPending() throws Exception {
		if (Engage.sessionId != null) {
			TransactionQManager.getInstance().clearAllTransactions();
			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			SharedPreferences.Editor editor = pulse_preferences.edit();
			editor.putBoolean("device_wiped_out", true);
			editor.commit();
			Cache.imageProcessor.clear();
			Cache.clear();
			TaskCache.clear();
			DocsCache.getInstance().clearAll();
			if (PushService.getPushService() != null)
				PushService.getPushService().stopPushListener();
            showLoginScreenUI();
		}
	}

	/**
	 * Dismisses both kinds of progress: the CustomProgressDialog, and the one
	 * ProgressDialogHandler shows under the IMPLICIT_LOGGING tag for action code -190. Each is
	 * dismissed only while the current screen is alive, the second also only while the fragment
	 * manager lives.
	 */
	public void dismissProgressDialog() {
		if (progressDialog_new != null && UiUtility.isActivityAlive(baseIntsance.get())) {
			progressDialog_new.dismiss();
		}
		if (UiUtility.isActivityAlive(baseIntsance.get()) && getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
			ProgressDialogHandler.dismiss(baseIntsance.get(), "IMPLICIT_LOGGING");
	}

	/**
	 * Leaves the app: writes last_logged_in false and marks the finish as self-performed, so
	 * onMAMPause records isMinimized false. It then stops the periodic refresh and clears two feed
	 * refresh flags before finishing.
	 */
	public void exitApp() {
		SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		SharedPreferences.Editor editor = pulse_preferences.edit();
		editor.putBoolean("last_logged_in", false);
		editor.commit();
		isActivityPerformed = true;
		stopAutoRefreshThread();
		Cache.refreshFeedsRequestNotSent = false;
		Cache.refreshUnreadFeedsRequestNotSent = false;
		finish();
	}

	/**
	 * Requests in this class that take a transaction listener are given the shared
	 * Cache.responseHandler.
	 */
	public IHttpTransactionListener getIHttpTransactionListener() {
		return Cache.responseHandler;
	}

	/**
	 * Returns the fragment tagged MoodFeedBackDialog, or null when none is added or the fragment
	 * manager is destroyed.
	 */
	public Fragment getMoodFragment(){
		FragmentManager fragmentManager=getSupportFragmentManager();
		Fragment fragment=null;
		if(!fragmentManager.isDestroyed()) {
			fragment= fragmentManager.findFragmentByTag("MoodFeedBackDialog");
		}
        return  fragment;
	}

	/**
	 * Whenever the application's soft reference holds an instance, resources come from its
	 * getLocalResObject wrapped around the framework resources. Only without that instance does
	 * the current screen's getResources answer.
	 */
	@Override
	public Resources getResources() {
		if (super.getResources().getBoolean(R.bool.isMangoApp) && EngageApp.baseAppIntsance != null
				&& EngageApp.baseAppIntsance.get() != null)
			return EngageApp.baseAppIntsance.get().getLocalResObject(super.getResources());
		else if (EngageApp.baseAppIntsance != null
				&& EngageApp.baseAppIntsance.get() != null)
			return EngageApp.baseAppIntsance.get().getLocalResObject(super.getResources());
		else
			return baseIntsance.get().getResources();
	}

	/**
	 * Message subtypes 5 and 12 start the leave-conversation flow; other instant messages are
	 * ignored here.
	 */
	@Override
	public void gotIM(EngageMMessage engageMsg) {
		if (engageMsg.subType == 5 || engageMsg.subType == 12) {
			handleLeaveConversationFlow(engageMsg);
		}
	}

	/**
	 * Any status containing "Error" shows a dialog. Its buttons either update now through
	 * OktaDialogClickListener mode 2 or continue, which only dismisses the dialog.
	 */
	@Override
	public void gotOKTAResponse(String status, String details) {
		if (status.contains("Error")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(baseIntsance.get(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(R.string.str_zenith_okta_pwd_change);
			builder.setMessage(getString(R.string.str_okta_relogin_dialog_title));
			builder.setPositiveButton(getString(R.string.str_update_now), new OktaDialogClickListener(this, 2));
			builder.setNegativeButton(getString(R.string.str_continue_anyways), (dialog, which) -> dialog.dismiss());
			UiUtility.showThemeAlertDialog(builder.create(), this, getString(R.string.str_zenith_okta_pwd_change));
		}
	}

	/**
	 * Shows the given text as a header toast on the application context.
	 */
	public void handleAirplaneModeMessage(String type) {
		Utility.showHeaderToast(getApplicationContext(), type, 1);
	}

	/**
	 * On API 33 and above, back gestures are routed through an OnBackInvokedDispatcher callback
	 * using BackGestureCallback mode 0.
	 */
	public void handleBackGesture(){
		if(Build.VERSION.SDK_INT >= 33){
			BackInvokedHelper.register(getOnBackInvokedDispatcher(), new BackGestureCallback(this, 0));
		}
	}

	/**
	 * Cancels the notification posted under the feed_details_layout id, then deletes the
	 * conversation locally.
	 */
	public void handleLeaveConversation(EngageMMessage engageMsg) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancel(R.layout.feed_details_layout);
		Utility.deleteConv(baseIntsance.get(), engageMsg.conv.id);
	}

	/**
	 * Posts action code -163 with the message, so handleUI shows the non-cancelable leave dialog
	 * whose OK button carries the message on.
	 */
	public void handleLeaveConversationFlow(EngageMMessage engageMsg) {
		Message msg = mHandler.obtainMessage(2, -163, -163, engageMsg);
		mHandler.sendMessage(msg);
	}

	/**
	 * Schedules one LogoutTask 15,000 ms later; while one is pending, further failures add
	 * nothing.
	 */
	public void handleLogoutFailure() {
		if(logoutTask == null) {
			logoutTimer = new Timer();
			logoutTask = new LogoutTask();
			logoutTimer.schedule(logoutTask, 15000L);
		}
	}

	/**
	 * Adds the no-network banner built from the current screen's inflater and class name. It is
	 * skipped on the listed colleague-picker and home screens and while last_logged_in is true.
	 */
	public void handleNoNetworkMessage(String messageText){

			LayoutInflater layoutInflater = baseIntsance.get().getLayoutInflater();
			View toast_layout = layoutInflater.inflate(R.layout.no_network_layout, null);

			String className = baseIntsance.get().getClass().getSimpleName();
			boolean lastLoggedIn = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getBoolean("last_logged_in",true);
			// Only when no banner exists, so a second call leaves the first one untouched.
			if (noNetworkLayout == null) {
				noNetworkLayout = (LinearLayout) toast_layout.findViewById(R.id.toast_layout_root);
				noNetworkLayout.setTag(1400);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The top margin is the header bar height, or zero when the tab strip is visible.
				lp.topMargin = (int) getResources().getDimension(R.dimen.headerbar_height);
				if (findViewById(R.id.tabs) != null && findViewById(R.id.tabs).getVisibility() == View.VISIBLE)
					lp.topMargin = 0;
				if (!className.equals("MASelectGoogleColleaguesListScreen") && !className.equals("MASelectAddressbookColleaguesListScreen") && !className.equals("MASelectLinkedinColleaguesListScreen")
						&& !className.equals("MASelectDomainColleaguesListScreen") && !className.equals("Engage") && !className.equals("OCNewHomeScreen") &&!lastLoggedIn) {
					addContentView(noNetworkLayout, lp);
					Objects.toString(noNetworkLayout);
					// On invite, compose and similar listed screens the banner is not clickable;
					// elsewhere a tap goes to EditSignatureClickListener mode 2.
					if (className.equals("MAAddInviteColleagueScreen") || className.equals("LinkedinWebView") || className.equals("SelectColleaguesScreen") || className.equals("MAComposeScreen") || className.equals("ComposeScreen")) {
						noNetworkLayout.setClickable(false);
					} else {
						noNetworkLayout.setClickable(true);
						noNetworkLayout.setOnClickListener(new EditSignatureClickListener(this, 2));
					}
				}
			}
	}

	/**
	 * Checks an existing session. Only with is_google_login set, a stored SessionToken and
	 * OKTA_URL, and not on the MFA screen, it sends a GET to OKTA_URL plus the user API path. The
	 * client uses a WebViewCookieHandler cookie jar, and the result, authType and preferences go
	 * to OktaSessionCallback. enqueue runs the call asynchronously on OkHttp's dispatcher.
	 */
	public void handleOktaSessionLogin(SharedPreferences pulse_preferences, int authType){
		if(pulse_preferences.getBoolean("is_google_login", false)){
			String sessionToken = pulse_preferences.getString("SessionToken","");
			String oktaUrl = pulse_preferences.getString("OKTA_URL", "");
			if(!sessionToken.isEmpty() && !oktaUrl.isEmpty() && !(baseIntsance.get() instanceof MFALoginAuthentication)) {
				try {
					OkHttpClient client = new
							OkHttpClient.Builder()
							.cookieJar(new WebViewCookieHandler())
							.build();
					Request request = new Request.Builder()
							.url(oktaUrl + Constants.OKTA_USER_API)
							.get()
							.build();
					client.cookieJar();
					client.newCall(request).enqueue(new OktaSessionCallback(this, oktaUrl, authType, pulse_preferences));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Signs out locally. It writes last_logged_in true, resets the MFA success flags, stops and
	 * resets the push connection, deletes temp files, nulls the session id, clears credentials and
	 * shows the login screen.
	 */
	public void handleSignOutBackEnd() throws Exception {
			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			SharedPreferences.Editor editor = pulse_preferences.edit();
			editor.putBoolean("last_logged_in", true);
			editor.commit();

		ConfigurationPreferencesManager.initializeInstance(baseIntsance.get());
		ConfigurationPreferencesManager ef =  ConfigurationPreferencesManager.getInstance();
		ef.setValue("IS_MFA_SUCCESS", false);
		ef.setValue("MFA_LAST_SUCCESS_TIME", -1L);
			if (PushService.getPushService() != null) {
				PushService.getPushService().stopPushListener();
				PushService.getPushService().resetConnectionFlags();
			}
            FileUtility.deleteTempFiles(baseIntsance.get());
			// A null session id makes later logoutOnDeviceDisabled and
			// clearDataOnDeviceWipeOutPending calls do nothing.
			Engage.sessionId = null;
			Cache.isHTTPFallback = false;
			Cache.isPushSubscribedSuccessfully = false;
			Utility.clearUserCredentials(this);
            showLoginScreenUI();

	}

	/**
	 * App type 6 posts action code -194 with the status and text for a colored banner. Other app
	 * types react only to status 1, posting -196 with obj 2 to remove the banner and call
	 * socketConnected.
	 */
	public void handleSocketConnectionMessage(int stausId, String msgTobeShown) {
		if (EngageApp.getAppType() == 6) {
			HashMap<String, Object> data = new HashMap<>();
			data.put("status", stausId);
			data.put("msgTobeShown", msgTobeShown);
			if(mHandler != null) {
				Message msg = mHandler.obtainMessage(2, -194, -194, data);
				mHandler.sendMessage(msg);
			}
		} else if (stausId == 1) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(2, -196, -196, Integer.valueOf(2));
				mHandler.sendMessage(msg);
			}
		}
	}

	// UI messages use what == 2; arg1 carries the action code, arg2 the request type for response codes 3 (success) and 4 (error)
	@Override
	public void handleUI(final Message msg) {
		// Other what values, such as the what -1 messages posted from cacheModified, are not
		// handled here.
		if (msg.what != 2) {
			return;
		}
		int handlerCode = msg.arg1;
		// Action code -190 comes from loggingIn and -191 from loggedInSuccessfully. They show and
		// dismiss the IMPLICIT_LOGGING progress, each only on a live screen.
		if (handlerCode == -190) {
			if (UiUtility.isActivityAlive(baseIntsance.get())) {
				ProgressDialogHandler.show(baseIntsance.get(), getString(R.string.please_wait_txt), false, false,
						"IMPLICIT_LOGGING");
			}
		} else if (handlerCode == -191) {
			if (progressDialog_new != null && UiUtility.isActivityAlive(baseIntsance.get())) {
				progressDialog_new.dismiss();
			}
			if (UiUtility.isActivityAlive(baseIntsance.get()) && getSupportFragmentManager() != null
					&& !getSupportFragmentManager().isDestroyed()) {
				ProgressDialogHandler.dismiss(baseIntsance.get(), "IMPLICIT_LOGGING");
			}
		} else if (handlerCode == -168) {
			// Action code -168, the no-data-network error from cacheModified.
			handleNoNetworkMessage(getString(R.string.no_network_connection));
		} else if (handlerCode == 517) {
			// Action code 517: the home screen and irregular screens only mark the check-bell as
			// completed, so the next regular screen created runs handleLocationCheck from
			// onMAMCreate.
			if (!(this instanceof Engage) && isRegularScreen()) {
				handleLocationCheck();
			} else {
				MALocationService.INSTANCE.setCheckBellCompleted(true);
			}
		} else if (handlerCode == -192) {
			handleAirplaneModeMessage(getString(R.string.in_airplane_mode) +
						" " + KUtility.INSTANCE.getAppName(getBaseInstance().get()));
		} else if (handlerCode == -171) {
			// Action code -171 from onNetworkConnected restarts the push listener when a push URL
			// is known.
			if (PushService.getPushService() != null && Engage.pushUrl != null) {
				PushService.getPushService().startPushListener(Engage.pushUrl);
			}

			// When the banner was visible, it is removed and the screen refreshed. App type 6 also
			// reloads conversations, unread-only when the messenger filter says so, in which case
			// inboxRequestResponse is set to 1.
			if (noNetworkLayout != null && noNetworkLayout.getVisibility() == View.VISIBLE) {
				hideNoNetworkLayout();
				refreshView();
				if (EngageApp.getAppType() == 6) {
					String filterMode = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getString("messenger_filter", getString(R.string.all));

					if (filterMode.equalsIgnoreCase(getString(R.string.str_unread_only))) {
						RequestUtility.sendOCGetUnreadConversationsRequest(baseIntsance.get(), 0, baseIntsance.get(), "0", false, getIHttpTransactionListener());
						Cache.inboxRequestResponse = 1;
					} else {
						RequestUtility.sendOCGetConversationsRequest(baseIntsance.get(), 0, baseIntsance.get(), "0", getIHttpTransactionListener());
					}
				}
			}
		} else if (handlerCode == -170) {
			// Action code -170 from onNetworkDisconnected cleans up the push socket, marks the
			// view stale and adds the banner.
			PushListener pushListener = PushListener.getInstance();
			if (pushListener != null) {
				pushListener.socketCleanup();
			}
			isViewStale = true;
			handleNoNetworkMessage("");
		} else if (handlerCode == -163) {
			EngageMMessage engageMsg = (EngageMMessage) msg.obj;
			// Action code -163 shows a non-cancelable dialog with engageMsg.data as its text; OK
			// goes to OptionSelectListener mode 1 with the message.
			AlertDialog.Builder builder = new AlertDialog.Builder(baseIntsance.get(), R.style.customMaterialDialogNoTiitle);
			builder.setMessage(new String(engageMsg.data));
			builder.setPositiveButton(getString(R.string.ok), new OptionSelectListener(1, this, engageMsg));
			builder.setCancelable(false);
			UiUtility.showThemeAlertDialog(builder.create(), baseIntsance.get(), null);
		} else if (handlerCode == -193) {
			// Action code -193 from restoreAppStateUI makes the current screen reload its feeds
			// through the loadFeeds hook.
			if (baseIntsance.get() != null)
				baseIntsance.get().loadFeeds();
		} else if (handlerCode == -195) {
			// Action code -195, posted by hideNoNetworkMsgView and hideSocketNotifMessage, removes
			// the banner.
			if (noNetworkLayout != null) {
				hideNoNetworkLayout();
			}
		} else if (handlerCode == -196) {
			// Action code -196 removes the banner and calls socketConnected when obj is 2. The
			// green status-1 banner posts it again after 4000 ms.
			if (noNetworkLayout != null) {
				hideNoNetworkLayout();
			}
			Object msgType = msg.obj;
			if (msgType != null && msgType.equals(2)) {
				socketConnected();
			}
		} else if (handlerCode == -194) {
			HashMap data = (HashMap) msg.obj;
			// Action code -194 from handleSocketConnectionMessage (app type 6). Status 3 while
			// offline shows nothing.
			int status = (Integer) data.get("status");
			String msgTobeShown = (String) data.get("msgTobeShown");

			View toast_layout = getLayoutInflater().inflate(R.layout.no_network_layout, null);
			String className = baseIntsance.get().getClass().getSimpleName();
			if (status == 3 && !Utility.isNetworkAvailable(baseIntsance.get())) {
				return;
			}

			// A banner is built only when none exists, so an existing banner keeps its color and
			// text until it is removed.
			if (noNetworkLayout == null) {
				noNetworkLayout = (LinearLayout) toast_layout.findViewById(R.id.toast_layout_root);
				noNetworkLayout.setTag(1400);
				Objects.toString(noNetworkLayout);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The listed colleague-picker screens get no banner, and a few other listed
				// screens get a non-clickable one.
				if (!className.equals("MASelectGoogleColleaguesListScreen") && !className.equals("MASelectAddressbookColleaguesListScreen") && !className.equals("MASelectLinkedinColleaguesListScreen")
						&& !className.equals("MASelectDomainColleaguesListScreen") && !className.equals("SelectColleaguesScreen")) {
					addContentView(noNetworkLayout, lp);
					if (className.equals("MAAddInviteColleagueScreen") || className.equals("LinkedinWebView") || className.equals("SelectColleaguesScreen")) {
						noNetworkLayout.setClickable(false);
					} else {
						noNetworkLayout.setClickable(true);
						noNetworkLayout.setOnClickListener(null);
						TextView textView = noNetworkLayout.findViewById(R.id.textView);
						textView.setText(msgTobeShown);
						noNetworkLayout.findViewById(R.id.progressView).setVisibility(View.GONE);
						// Status 1 is green and is removed by -196 after 4000 ms. Status 2 is
						// light red with a progress spinner. Any other status is red, with taps
						// handled by LayoutClickListener mode 1.
						if (status == 1) {
							noNetworkLayout.setBackgroundColor(getResources().getColor(R.color.green));
							Message msg1 = mHandler.obtainMessage(2, -196, -196);
							mHandler.sendMessageDelayed(msg1, 4000);
						} else if (status == 2) {
							noNetworkLayout.setBackgroundColor(getResources().getColor(R.color.light_red));
							noNetworkLayout.findViewById(R.id.progressView).setVisibility(View.VISIBLE);
						} else {
							noNetworkLayout.setBackgroundColor(getResources().getColor(R.color.red));
							noNetworkLayout.setOnClickListener(new LayoutClickListener(1));
						}
					}
				}
			}
		} else if (handlerCode == -162) {
			// Action code -162 shows the push connection error text followed by the received
			// error.
			String error = (String) msg.obj;
			Utility.showHeaderToast(getApplicationContext(), getString(R.string.push_connection_err) + error, 1);
		} else if (handlerCode == -206) {
			// Action code -206, after the configuration response, redraws the menu and then hides
			// the post highlight strip according to the configuration flags.
			updateMenuDrawer(false);

			if (findViewById(R.id.postLite) != null) {
				if (!ConfigurationCache.isPostHighlightOnHome && !ConfigurationCache.isPostHighLightOnPostModuleAndCompanyPostTab && !ConfigurationCache.isPostHighLightOnPostCaseUpper) {
					findViewById(R.id.postLite).setVisibility(View.GONE);
				} else if (!ConfigurationCache.isPostHighlightOnFeed && this instanceof BaseFeedListActivity) {
					findViewById(R.id.postLite).setVisibility(View.GONE);
				} else if (!ConfigurationCache.isPostHighLightOnPostModuleAndCompanyPostTab && (this instanceof CompanyNewsScreen) || (this instanceof PostListView)) {
					findViewById(R.id.postLite).setVisibility(View.GONE);
				} else if (!ConfigurationCache.isPostHighlightOnHome && this instanceof DashboardWebView) {
					findViewById(R.id.postLite).setVisibility(View.GONE);
				}
			}
		} else if (handlerCode == 15) {
			// Action code 15, server temporarily down: the dialog is created once per screen and
			// then reused.
			String serverDownMessage = getResources().getString(R.string.str_server_temp_down);
			if (serverErrorDialog == null) {
				serverErrorDialog = new CustomErrorDialog(baseIntsance.get());
			}
			serverErrorDialog.showDialog(serverDownMessage, true);
		} else if (handlerCode == 495) {
			// Action code 495: a non-empty voice_url starts the audio service in the foreground
			// with that URL and the title as name.
			HashMap responseMap = (HashMap) msg.obj;
			if (responseMap != null) {
				String audiourl = (String) responseMap.get("voice_url");
				if (audiourl != null && !audiourl.isEmpty()) {
					Intent intent = new Intent(baseIntsance.get(), AudioExoService.class);
					intent.putExtra("url", (String) responseMap.get("voice_url"));
					intent.putExtra("name", (String) responseMap.get("title"));
					ContextCompat.startForegroundService(baseIntsance.get(), intent);
				}
			}
		} else {
			int requestType = msg.arg2;
			if (requestType == 616) {
				// A 616 error shows its text as a toast.
				if (handlerCode == 4) {
					MAToast.makeText(this, "" + msg.obj, 0);
				} else if (handlerCode == 3) {
					// A 616 success with showResponseDialog "true" opens one acknowledgment
					// dialog, titled by success or by expiry. Any other value clears the guard,
					// then shows the current alert post if its details are cached, or else moves
					// on to the feedback popups.
					HashMap map = (HashMap) msg.obj;
					if (map != null) {
						String messageTobeShown = (String) map.get("message");
						boolean isSuccess = (Boolean) map.get("success");
						String showResponseDialog = UiHelper.appendMapValue(map, "showResponseDialog", new StringBuilder(""));

						if (UiUtility.isActivityAlive(this)) {
							try {
								if (showResponseDialog.equals("true")) {
									if (!isAlertPostDialogShown) {
										isAlertPostDialogShown = true;
										AlertDialog dialog1 = UiUtility.showAlertDialog(this, messageTobeShown, getString(isSuccess ? R.string.str_acknowledgment_success_title : R.string.str_label_post_expired_title));

										dialog1.setOnDismissListener(new AttachmentClickListener(this, 0));

										dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogButtonClickListener(3, this, dialog1));
									}
								} else {
									isAlertPostDialogShown = false;
									HashMap<String, String> alertPost = Cache.currentAlertPostDetails;
									if (alertPost != null && !alertPost.isEmpty()) {
										showAlertPostDialog(Cache.alertPostID, true);
									} else {
										showRRAndMoodFeedBackDialog();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else if (requestType == 733) {
				// Request 733: a success opens the feedback popups on a live screen, and an error
				// clears the cached mood feedback id and details.
				if (handlerCode == 3) {
					if ((HashMap) msg.obj != null && UiUtility.isActivityAlive(this)) {
						showRRAndMoodFeedBackDialog();
					}
				} else if (handlerCode == 4) {
					Cache.moodFeedBackId = "";
					Cache.moodFeedBackDetails.clear();
				}
			} else if (requestType == 736 || requestType == 737) {
				// A 736 success stores birthday details and a 737 success stores anniversary
				// details before the popups run. An error on either clears both kinds of details
				// and both ids.
				if (handlerCode == 3) {
					HashMap details = (HashMap) msg.obj;
					if (details != null) {
						if (requestType == 736) {
							Cache.birthdayAutomationDetails = details;
						} else {
							Cache.anniversaryAutomationDetails = details;
						}
						if (UiUtility.isActivityAlive(this)) {
							showRRAndMoodFeedBackDialog();
						}
					}
				} else if (handlerCode == 4) {
					Cache.birthdayAutomationDetails.clear();
					Cache.anniversaryAutomationDetails.clear();
					Cache.birthdayAutomationId = "";
					Cache.anniversaryAutomationId = "";
				}
			} else if (requestType == 443 || requestType == 478) {
				// Requests 443 and 478: the alert post shows without trackers once both the
				// privacy policy and terms flags are accepted.
				if (handlerCode == 3) {
					SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
					boolean isAcceptTerm = pulse_preferences.getBoolean("is_privacy_policy_of_service_accept", false);
					boolean isServiceAccepted = pulse_preferences.getBoolean("terms_of_service_accept", false);
					if (isAcceptTerm && isServiceAccepted) {
						showAlertPostDialog(Cache.alertPostID, false);
					}
				}
			} else if (requestType == 735) {
				// Request 735 is handled the same way as 733.
				if (handlerCode == 3) {
					if ((HashMap) msg.obj != null && UiUtility.isActivityAlive(this)) {
						showRRAndMoodFeedBackDialog();
					}
				} else if (handlerCode == 4) {
					Cache.moodFeedBackId = "";
					Cache.moodFeedBackDetails.clear();
				}
			} else if (requestType == 734) {
				// A 734 success where the server reports the limit reached without success skips
				// the mood option with limit_reached_id. Then a configured success message shows
				// once; otherwise the popups continue after 200 ms through DeferredActionRunnable
				// mode 3.
				if (handlerCode == 3) {
					HashMap response = (HashMap) msg.obj;
					if ((response.get("success") == null || !(Boolean) response.get("success"))
							&& response.containsKey("limit_reached") && (Boolean) response.get("limit_reached")) {
						RequestUtility.skipMoodFeedBackOption(this, (String) response.get("limit_reached_id"));
					}
					if (UiUtility.isActivityAlive(this)) {
						String successMsg = (String) response.get("successMsg");
						boolean enableSuccessMsg = response.get("enable_success_msg") != null
								&& ((Boolean) response.get("enable_success_msg")).booleanValue();
						if (enableSuccessMsg && successMsg != null && !successMsg.isEmpty()) {
							if (!isSuccessMsgDialogShown) {
								isSuccessMsgDialogShown = true;
								AlertDialog dialog1 = UiUtility.showAlertDialog(this, successMsg, KUtility.INSTANCE.getAppName(this));
								dialog1.setOnDismissListener(new AttachmentClickListener(this, 1));
								dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new ActionClickListener(this, 1));
							}
						} else {
							new Handler().postDelayed(new DeferredActionRunnable(this, 3), 200L);
						}
					}
				} else if (handlerCode == 4) {
					// A 734 error clears the mood feedback. When the current screen is the mood
					// form, the priority popup is flagged for later and the form closes.
					Cache.moodFeedBackId = "";
					Cache.moodFeedBackDetails.clear();
					if (getBaseInstance().get() instanceof MoodFormActivity) {
						Cache.isShowMyPriorityPopupDirty = true;
						isActivityPerformed = true;
						finish();
					}
				}
			}
		}
	}

	/**
	 * Scans the content root's direct children for the tag 1400, removes the first one found and
	 * clears the field; if none is found, the field keeps its value.
	 */
	public void hideNoNetworkLayout() {
		ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getTag() != null && (Integer) group.getChildAt(i).getTag() == 1400) {
				Objects.toString(group.getChildAt(i));
				Objects.toString(noNetworkLayout);
				group.removeView(group.getChildAt(i));
				noNetworkLayout = null;
				break;
			}
		}

	}

	/**
	 * Posts action code -195, so the banner is removed when handleUI runs; nothing happens before
	 * mHandler exists.
	 */
	public void hideNoNetworkMsgView() {
		if(mHandler != null) {
			Message msg = mHandler.obtainMessage(2, -195, -195);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as hideNoNetworkMsgView.
	 */
	public void hideSocketNotifMessage() {
		if(mHandler != null) {
			Message msg = mHandler.obtainMessage(2, -195, -195);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * True when the launching intent carries a FROM_NOTIFICATION extra, whatever its value.
	 */
	public boolean isFromNotification() {
		return getIntent() != null
				&& getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("FROM_NOTIFICATION");
	}

	/**
	 * Reads the isMinimized flag that onMAMPause writes, from the current screen's preferences.
	 */
	public boolean isMinimaized(){
		return PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getBoolean("isMinimized", false);
	}

	/**
	 * Restores stored configuration only while Cache.isAppKilledState is 0. A failure in
	 * restoreSetting is printed, and the remaining steps still run.
	 */
	public final void restoreConfigurationSettings() {
		if(Cache.isAppKilledState!=0){
            return;
        }
        ConfigurationPreferencesManager.initializeInstance(baseIntsance.get());
        ConfigurationPreferencesManager cpm = ConfigurationPreferencesManager.getInstance();
        try {
            cpm.restoreSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A build with the isWatson resource flag turns the email profile subfield off after the
        // restore.
        if (baseIntsance.get() != null && getResources().getBoolean(R.bool.isWatson)) {
            Engage.emailProfileSubfieldEnabled = false;
        }
        PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        ConfigurationCache.restoreConfigurationSetting(baseIntsance.get());
		// The consent configuration is reloaded from its cache asynchronously.
		consentConfigurationRepoLazy.getValue().loadFromCacheAync();

    }


	/**
	 * Checks fingerprint hardware support first, then loads the stored credentials from the given
	 * preferences.
	 */
	public void loadCredentials(SharedPreferences pulse_preferences, Context e){
			Utility.hasFingerPrintHardwareSupport(e);
			Utility.loadCredentials(pulse_preferences, e);
	   }


	/**
	 * The two login callbacks post -191 and -190, so handleUI shows and dismisses the
	 * IMPLICIT_LOGGING progress.
	 */
	@Override
    public void loggedInSuccessfully() {
        Message msg = mHandler.obtainMessage(2, -191, -191);
        mHandler.sendMessage(msg);

    }

    @Override
    public void loggingIn() {

        Message msg = mHandler.obtainMessage(2, -190, -190);
        mHandler.sendMessage(msg);
    }

	/*Create Fresh Session*/
	public void login(){
		// Starts a fresh login with the current screen as both listeners.
		Utility.login(getApplicationContext(), baseIntsance.get(), baseIntsance.get());
	}

	/**
	 * Only with a non-null session id: drops pending transactions, clears the caches and signs out
	 * through handleSignOutBackEnd.
	 */
	public void logoutOnDeviceDisabled() throws Exception {
		if (Engage.sessionId != null) {
			TransactionQManager.getInstance().clearAllTransactions();
			Utility.clearCache();
			handleSignOutBackEnd();
		}
	}

	/**
	 * Reads the access block of a JSON response. By default the response becomes neither an error
	 * nor handled. A non-blank access status turns it into a handled error carrying access.message
	 * and posts that text as what -1; status DP or WP also runs the device-disabled or wipe flow.
	 */
	public void logoutOnDeviceDisabledJSONResponse(HashMap<String, Object> h, MResponse m) {
		m.isError = false;
		m.isHandled = false;
		if(h.containsKey("access")&&h.get("access")!=null && (h.get("access") instanceof HashMap<?, ?>)
				&& ((HashMap<String, Object>)h.get("access")).containsKey("status")
				&& ((HashMap<String, Object>)h.get("access")).containsKey("message")) {
			String accessStatus = (String) ((HashMap<String, Object>) h.get("access")).get("status");
			if(accessStatus!=null && accessStatus.trim().length()>0) {
				m.isError = true;
				m.isHandled = true;
				m.errorString = (String) ((HashMap<String, Object>) h.get("access")).get("message");
				Message msg1 = mHandler.obtainMessage(-1, 1, 1, m.errorString);
				mHandler.sendMessage(msg1);
				if(accessStatus.equalsIgnoreCase("DP")) {//DP=Device Disabled
					try {
						logoutOnDeviceDisabled();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(accessStatus.equalsIgnoreCase("WP")) { //WP=Wipeout Pending
					try {
						clearDataOnDeviceWipeOutPending();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * A failed MFA parse offers to configure a factor through ActionClickListener mode 0, or to
	 * cancel. A success opens the single sign-on web view in SAML and MFA mode, unless the MFA
	 * screen is already current.
	 */
	@Override
	public void mfaParsing(boolean isSuccess, String msg, boolean isSAML) {
		if(!isSuccess){
			AlertDialog.Builder builder = new AlertDialog.Builder(baseIntsance.get(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(R.string.authentication_error);
			builder.setMessage(R.string.str_not_configured_factor);
			builder.setNegativeButton(getString(R.string.text_configure), new ActionClickListener(this, 0));
			builder.setPositiveButton(getString(R.string.cancel_txt), new ButtonClickListener(19));
			UiUtility.showThemeAlertDialog(builder.create(), this, getString(R.string.authentication_error));
		}else{
			if(!(baseIntsance.get() instanceof MFALoginAuthentication)){
				final Intent intent = new Intent(baseIntsance.get(),SingleSignOnWebView.class);
				// The url extra is built from the domain, a dot and the base URL.
				CommonHelper.appendAndPutExtra(new StringBuilder().append(Engage.domain).append("."), Engage.url, intent, "url");
				intent.putExtra("isSAML",true);
				intent.putExtra("from", (byte) 3);
				intent.putExtra("OKTA",true);
				intent.putExtra("ShowMFAPage",true);
				isActivityPerformed = true;
				startActivity(intent);
			}
		}
	}

	/**
	 * Recomputes the fallback selection, then notifies a range that starts at position 0 and
	 * covers getItemCount() - 1 items.
	 */
	public void notifyBottomMenuAdapter(){
		if(bottomMenuAdapter!=null){
			resetBottomSelection();
			bottomMenuAdapter.notifyItemRangeChanged(0,bottomMenuAdapter.getItemCount() - 1);
		}
	}

	/**
	 * Rebinds the drawer list only while the drawer is open or opening.
	 */
	public void notifyMenuAdapter(){
			if(mMenuDrawer!=null){
				int menuDrawerState = mMenuDrawer.getDrawerState();
				if(	(menuDrawerState == MenuDrawer.STATE_OPEN ||
						menuDrawerState == MenuDrawer.STATE_OPENING)){
					if(menuAdapter!=null) {
						menuAdapter.notifyDataSetChanged();
					}

				}
			}
	}

	/**
	 * Closes an open or opening drawer and tells the player adapter about the change before the
	 * new configuration is applied.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(mMenuDrawer!=null){
			int menuDrawerState = mMenuDrawer.getDrawerState();
			if(	(menuDrawerState == MenuDrawer.STATE_OPEN
					|| menuDrawerState == MenuDrawer.STATE_OPENING)){
				mMenuDrawer.closeMenu();
			}
		}
		if (releasePlayer != null)
			releasePlayer.notifyAdapterForConfigChange();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A choice in the screen's compose dialog (Utility.openComposeDialog lists the actions by
	 * label): "More" lists every action the screen offers; the to-do, note, media, task, event and
	 * reminder actions open their own screens; every other action (an update, a poll, a question,
	 * a post, an award, a greeting, a direct message, a wiki, an idea) opens ShareScreen in the mode
	 * its label names (FILTER_STRING).
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only item picks from an AlertDialog list are handled; button clicks arrive with a
		// negative which and are ignored.
		if (!(dialog instanceof AlertDialog) || which < 0 || ((AlertDialog) dialog).getListView() == null) {
			return;
		}
		// The choice is matched by its localized label, so each branch's string must equal the one
		// the dialog was built with.
		String label = String.valueOf(((AlertDialog) dialog).getListView().getAdapter().getItem(which));
		Intent intent;
		// More is forwarded only when the screen implements OnComposeActionTouch.
		if (label.equals(getString(R.string.str_more))) {
			if (this instanceof com.ms.engage.utils.OnComposeActionTouch) {
				((com.ms.engage.utils.OnComposeActionTouch) this).onMoreClick();
			}
			return;
		} else if (label.equals(getString(R.string.add_a_todo))) {
			UiUtility.showAddTODOs(this);
			return;
		} else if (label.equals(getString(R.string.create_a_note))) {
			UiUtility.showNoteDialog(this, null, 538);
			return;
		} else if (label.equals(getString(R.string.add_to_media_lib))) {
			UiUtility.showAddMediaDialog(this, null);
			return;
		} else if (label.equals(getString(R.string.str_post_photo_video))) {
			// A photo, a file, a recording or a new folder: on the files screen into the folder its All tab
			// shows (its compose actions switch to that tab first), elsewhere into the top folder.
			String folderId = "0";
			if (this instanceof com.ms.engage.ui.docs.DocsListView) {
				com.ms.engage.ui.docs.DocsListView docs = (com.ms.engage.ui.docs.DocsListView) this;
				docs.binding.viewPager.setCurrentItem(docs.getMFragmentTitleList().indexOf(getString(R.string.all)));
				folderId = docs.getCurrentFragment().getDocID();
			}
			UiUtility.showTakePhotoVideoDialog(this, folderId, null);
			return;
		} else if (label.equals(getString(R.string.str_create_a) + " " + TaskCache.taskNameSingular)) {
			intent = new Intent(this, Utility.openAdvancedTaskAddEditActivity(this));
			intent.putExtra("feed_to_task", false);
			// Its result (RESULT_OK once the server has the task) reaches the task list, whose UIStale(744) reloads it.
			isActivityPerformed = true;
			startActivityForResult(intent, 744);
			return;
		} else if (label.equals(getString(R.string.str_plan_an_event))) {
			intent = new Intent(this, com.ms.engage.ui.calendar.AddEditCalendarActivity.class);
			intent.putExtra("eventID", "");
			intent.putExtra("screenType", "createevent");
			if (this instanceof com.ms.engage.ui.calendar.CalendarActivity) {
				// From the calendar, through its plan-event launcher, whose result reloads the list.
				isActivityPerformed = true;
				((com.ms.engage.ui.calendar.CalendarActivity) this).mPlanEventLauncher.launch(intent);
				return;
			}
		} else if (label.equals(getString(R.string.str_set_reminder))) {
			intent = new Intent(this, com.ms.engage.ui.calendar.AddEditReminderActivity.class);
			intent.putExtra("eventID", "");
			intent.putExtra("screenType", "setreminder");
			intent.putExtra("isNetworkAvailable", "" + Utility.isNetworkAvailable(getApplicationContext()));
			if (this instanceof com.ms.engage.ui.calendar.CalendarActivity) {
				// From the calendar, through its reminder launcher, whose result reloads the list.
				isActivityPerformed = true;
				((com.ms.engage.ui.calendar.CalendarActivity) this).getReminderLauncher().launch(intent);
				return;
			}
		} else {
			// A post is written through the post configuration screen on servers from 15.6.
			intent = new Intent(this, label.equals(getString(R.string.str_write_a_post)) && Utility.isServerVersion15_6(this)
					? com.ms.engage.ui.post.CreatePostConfigurationScreen.class : ShareScreen.class);
			intent.putExtra("FILTER_STRING", label);
		}
		// Marked as self-performed, so onMAMPause does not count leaving for the new screen as
		// minimizing.
		isActivityPerformed = true;
		startActivity(intent);
	}

	/**
	 * Hides the keyboard once the drawer is fully open, and rebinds the menu while it is open or
	 * opening.
	 */
	@Override
	public void onDrawerStateChange(int oldState, int newState) {
		if (newState == MenuDrawer.STATE_OPEN) {
			Utility.hideKeyboard(baseIntsance.get());
		}

		if(	(newState == MenuDrawer.STATE_OPEN ||
				newState == MenuDrawer.STATE_OPENING)){
			if(menuAdapter!=null) {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * Back on the task's root screen leaves the flag false, so the pause that follows counts as
	 * minimizing. On other screens, the screen marks itself and finishes. super is called in both
	 * cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTaskRoot()) {
				isActivityPerformed = false;
			} else {
				isActivityPerformed = true;
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

   /**
    * Stops the push listener and stores isReconnect true with a synchronous commit.
    */
   public void onLiveSessionExpiry() {
       if (PushService.getPushService() != null)
           PushService.getPushService().stopPushListener();
       SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(this);
       SharedPreferences.Editor editor = pulse_preferences.edit();
       editor.putBoolean("isReconnect", true);
       editor.commit();
   }


	/**
	 * Request code 200 is used by the passcode and set-passcode screens that onMAMResume and
	 * onServiceStartCompleted start. Cancelling passes the result back and finishes this screen. A
	 * FROM_PASSCODE success outside app type 6 runs PostResumeRunnable mode 1 after 200 ms.
	 */
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		super.onMAMActivityResult(requestCode, resultCode, data);

		if (requestCode == 200 && resultCode == RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		} else if (requestCode == 200
				&& resultCode == RESULT_OK
				&& data != null
				&& data.getExtras() != null
				&& data.getExtras().containsKey("FROM_PASSCODE")
				&& EngageApp.getAppType() != 6) {
			mHandler.postDelayed(new PostResumeRunnable(this, 1), 200);
		}

	}

	/**
	 * The theme is applied before super, so the created views use it. The app state is restored
	 * unless the app was launched into the off-location navigation.
	 */
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
			Utility.setTheme(this);
			if(!ConfigurationCache.isAppLunchInOffLocationNav())
				ConfigurationCache.restoreAppState(this);

			// Loads the consent configuration from cache only when no model is held yet.
			if(consentConfigurationRepoLazy!=null&&consentConfigurationRepoLazy.getValue()!=null&&consentConfigurationRepoLazy.getValue().getModel()==null) {
				consentConfigurationRepoLazy.getValue().loadFromCacheAync();
			}

			// When isPortalApp or the engage-package check holds together with isCircleApp or
			// isHuddleApp, the RamtoolAppThemeNoTitle style replaces the theme before super runs.
			if ((getResources().getBoolean(R.bool.isPortalApp) || PortalSelectedAppUtility.INSTANCE.isEngagePackage(this))
					&& (getResources().getBoolean(R.bool.isCircleApp) || getResources().getBoolean(R.bool.isHuddleApp))) {
				setTheme(R.style.RamtoolAppThemeNoTitle);
			}

			super.onMAMCreate(savedInstanceState);
			// This screen becomes the current one. The handler listener is registered before
			// mHandler is built, so the handler is created with this screen as its listener.
			baseIntsance = new SoftReference<BaseActivity>(this);
			Utility.getTag(baseIntsance.get(), "BaseActivity", "BA");
			registerHandlerListener(baseIntsance.get());

			mHandler = new MangoUIHandler(baseIntsance.get(),
					Cache.getHandlerListener());

			// The signed-in user's colleague entry is flagged when its image URL is the default
			// photo.
			EngageUser colleague = MAColleaguesCache.getColleague(Utility.getFelixID(this));
			if (colleague != null && Utility.isDefaultPhoto(colleague.imageUrl)) {
				colleague.hasDefaultPhoto=true;
			}
			PulsePreferencesUtility.INSTANCE.create(this);
			SettingPreferencesUtility.INSTANCE.create(this);


			// When opened from a notification while Cache.isAppKilledState is 0, the stored
			// configuration is restored right away.
			if (isFromNotification() && Cache.isAppKilledState == 0) {
				restoreConfigurationSettings();
			}

			// A makeFromPostNotif extra sets the post-notification flag; the extra is checked only
			// while that flag is still false.
			if (getIntent() != null && !Cache.isFromPostNotification) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					if (bundle.containsKey("makeFromPostNotif")) {
						Cache.isFromPostNotification = true;
					}
				}
			}
			MALocationService.INSTANCE.init(this);
			handleBackGesture();
			// The location check runs here only once the check-bell flag is set. Action code 517
			// sets it for screens that skipped the check, and handleLocationCheck clears it when
			// it runs the check.
			if (!(this instanceof Engage) && isRegularScreen() && MALocationService.INSTANCE.isCheckBellCompleted()) {
				handleLocationCheck();
			}
			System.currentTimeMillis();
		}


	@Override
	public void onMAMDestroy() {

			super.onMAMDestroy();

			// Player resources are released first. Visible terms and alert post dialogs are then
			// dismissed while the screen and its fragment manager are still alive.
			if (releasePlayer != null) {
				releasePlayer.cleanUpPlayer();
				releasePlayer.cleanUpURL();
			}
			if (!isFinishing() && !isDestroyed()) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (!fragmentManager.isDestroyed()) {
					Fragment tOSFragment = fragmentManager.findFragmentByTag("TOSFragment");
					if (tOSFragment != null && tOSFragment.isVisible()) {
						TermAndServiceDialog dialogFragment = (TermAndServiceDialog) tOSFragment;
						dialogFragment.dismiss();
					}
				}
			}
			if (!isFinishing() && !isDestroyed()) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (!fragmentManager.isDestroyed()) {
					Fragment tOSFragment = fragmentManager.findFragmentByTag("AlertPostFragment");
					if (tOSFragment != null && tOSFragment.isVisible()) {
						PostAlertDialog dialogFragment = (PostAlertDialog) tOSFragment;
						dialogFragment.dismiss();
					}
				}
			}
			MSGridModel parentNavigationModel = Cache.parentNavigationModel;
			if(parentNavigationModel!=null && parentNavigationModel.actionClass != getClass()){
				MSGridModel childNavigationModel = Cache.childNavigationModel;
				if(childNavigationModel!=null){
					Class clazz = childNavigationModel.actionClass;
				}

			}
			// Stops location work, resets the slide menu's selected parent to "-1" and unregisters
			// from the push service state callbacks.
			MALocationService.INSTANCE.cleanUp();
			SlideMenuAdapter.Companion.setSelParentID("-1");
			PushService.unregisterServiceStateCallback();
		}

	/**
	 * Unregisters the UI-stale listener that onStart registered, and registers the current screen
	 * as push queue notifier until the next resume.
	 */
	@Override
	public void onMAMPause() {
		HttpResponseHandler responseHandler = Cache.responseHandler;
		unRegisterUIStaleListener();
		super.onMAMPause();
		NotificationToast.dismissPopUp();
		registerPushQCountNotifier(baseIntsance.get());
		SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		SharedPreferences.Editor editor = pulse_preferences.edit();
		// While both the observer flag and the post-notification flag are set, nothing is written
		// and the performed flag is kept.
		if (Cache.minValueSetbyObserver && Cache.isFromPostNotification) {
            toString();
		} else {
			// A self-performed pause records isMinimized false. Any other pause records true,
			// resets the passcode-shown preference while Cache.isPasscodeScreenShown is false, and
			// with autoDestruct clears the last messages and the current conversation.
			if (isActivityPerformed) {
                toString();
				editor.putBoolean("isMinimized", false);
			} else {
                toString();
				editor.putBoolean("isMinimized", true);
				if (!Cache.isPasscodeScreenShown) {
					editor.putBoolean("isPasscodeScreenShown", false);
				}

				if (Engage.autoDestruct)
					Utility.cleanLastMessagesAndCurrentConv(baseIntsance.get());
			}
			// The flag is reset for the next pause, and the preferences are committed
			// synchronously.
			isActivityPerformed = false;
			editor.commit();
		}

		// Player resources are released on every pause.
		if (releasePlayer != null) {
			releasePlayer.cleanUpPlayer();
			releasePlayer.cleanUpURL();
		}
	}

	@Override
	public void onMAMResume() {

			super.onMAMResume();

			// Navigation sync runs outside project flows, or for a custom landing page.
			if (KUtility.INSTANCE.isNotProjectFlow(this) || fromCustomLanding) {
				Handler handler = mHandler;
				handler.post(new DeferredSetupRunnable(NotificationToast.INSTANCE, 4));
				Class className;
				// A screen hosted in a parent is matched by the parent's class.
				if (getParent() != null)
					className = getParent().getClass();
				else
					className = getClass();

				BaseGridModel moduleId = null;
				selectedModel = className;
				moduleId = KUtility.INSTANCE.getActionClassModuleIndex(className);

				// For a custom landing page, the module comes from the CUSTOM_URL preference and
				// becomes the parent model when it is top level (parent id "-1").
				if (fromCustomLanding) {
					moduleId = KUtility.INSTANCE.getActionClassForCustomLanding(PulsePreferencesUtility.INSTANCE.get(this).getString("CUSTOM_URL", ""));
					if (moduleId != null && moduleId.modelParentID.equalsIgnoreCase("-1"))
						Cache.parentNavigationModel = moduleId;
				}
				if (moduleId != null) {
					if (moduleId.modelParentID == "-1")
						Cache.parentNavigationModel = moduleId;
				}
				if (moduleId != null) {
					if (moduleId.actionClass != null && Cache.landingPageClassName == moduleId.actionClass.getName()) {
						Cache.megaMenuParentSelectionId = "";
					}
					// Only sequences 0 to 3 select a bar slot: sequence 2 selects slot 2, while
					// sequence 5 leaves no slot selected (-1).
					if (moduleId.sequence >= 4)
						BottomMenuAdapter.selIndex = -1;
					else
						BottomMenuAdapter.selIndex = moduleId.sequence;
					// A child module without a known parent looks that parent up and selects by
					// the parent's sequence in the same way.
					if (moduleId.modelParentID != "-1" && Cache.parentNavigationModel == null) {
						BaseGridModel parentGridModel = KUtility.INSTANCE.getParentActionClassModuleIndex(moduleId.modelParentID);
						Cache.parentNavigationModel = parentGridModel;
						if (parentGridModel != null) {
							if (parentGridModel.sequence >= 4) {
								BottomMenuAdapter.selIndex = -1;
							} else {
								BottomMenuAdapter.selIndex = parentGridModel.sequence;
							}
						}
					}
					KUtility.INSTANCE.updateMoreMenu(moduleId.sequence, this, fromCustomLanding);
				}

				// Clears the queue notifier that onMAMPause registered.
				unRegisterPushQCountNotifier();
				if (bottomMenuAdapter != null) {
					boolean resetSelection = fromCustomLanding;
					// With a slot selected, the bar's models are scanned in order for this screen.
					// A child whose action class matches selects its parent's slot and deselects
					// the drawer. A matching top-level model becomes the parent model. The
					// landing-page variants of post reading and company news count as
					// CompanyInfoActivity. Any exception ends the scan silently.
					if (BottomMenuAdapter.selIndex > -1) {
						try {
							boolean found = false;
							int index = -1;
							outer:
							for (BaseGridModel model : BottomMenuAdapter.list) {
								index++;
								Class mClass;
								if (getParent() != null)
									mClass = getParent().getClass();
								else
									mClass = getClass();

								for (BaseGridModel modelChild : model.childGridModels) {
									if (mClass == NewReaderPostDetailActivityAsLandingPage.class || mClass == CompanyNewsScreenAsLandingPage.class) {
										mClass = CompanyInfoActivity.class;
									}
									if (modelChild.actionClass == mClass) {
										BottomMenuAdapter.selIndex = index;
										Cache.parentNavigationModelOld = Cache.parentNavigationModel;
										Cache.childNavigationModel = modelChild;
										MenuDrawer.setSelectedIndex(-1);
										found = true;
										break outer;
									}
								}

								if (this instanceof ProjectDetailsView
										&& BottomMenuAdapter.list.get(BottomMenuAdapter.selIndex).actionClass == getClass()) {
									found = true;
									break;
								}
								if (mClass == NewReaderPostDetailActivityAsLandingPage.class && getIntent() != null
										&& getIntent().getExtras() != null && getIntent().getExtras().getString("projectID") == null
										|| mClass == CompanyNewsScreenAsLandingPage.class) {
									mClass = CompanyInfoActivity.class;
								}
								if (model.actionClass == mClass) {
									selectedModel = model.actionClass;
									selectedModelName = model.displayName;
									BottomMenuAdapter.selIndex = index;
									Cache.parentNavigationModelOld = Cache.parentNavigationModel;
									Cache.parentNavigationModel = model;
									found = true;
									break;
								}
							}

							// No match while the drawer has a selection clears the bar selection.
							if (!found && MenuDrawer.getSelectedIndex() != -1) {
								resetSelection = true;
							}
						} catch (Exception e) {
						}
					}
					if (resetSelection) {
						BottomMenuAdapter.selIndex = -1;
					}
					// The fallback rule runs, and the bar is notified from position 0 for
					// getItemCount() - 1 items.
					resetBottomSelection();
					bottomMenuAdapter.notifyItemRangeChanged(0, bottomMenuAdapter.getItemCount() - 1);
				}
			}

			// The passcode gate runs only while the push service is running and last_logged_in is
			// false.
			if (PushService.isRunning) {
				SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
				SharedPreferences settings_pref = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
				boolean isPasscodeSet = settings_pref.getBoolean("passcode_lock", false);
				boolean lastLoggedIn = pulse_preferences.getBoolean("last_logged_in", true);
				String pinTiming = Constants.NEVER;
				// With a passcode set, a NEVER timing is treated as ALWAYS, for which
				// isPasscodeTimedOut returns true, so the passcode is asked whenever the other
				// checks pass.
				if (isPasscodeSet) {
					pinTiming = pulse_preferences.getString("pin_value", Constants.NEVER);
					if (pinTiming.equalsIgnoreCase(Constants.NEVER)) {
						pinTiming = Constants.ALWAYS;
					}
				}
				boolean isPassCodeScreenShown = pulse_preferences.getBoolean("isPasscodeScreenShown", false);
				boolean isEnterPinScreenShown = pulse_preferences.getBoolean("ENTER_PIN_SHOWN", true);


				if (!lastLoggedIn) {
					if (isPasscodeSet && !isPassCodeScreenShown
							&& !(baseIntsance.get() instanceof Engage)
							&& !(baseIntsance.get() instanceof GettingStartedActivity)
							&& !(baseIntsance.get() instanceof MAIntentChooserActivity)
							&& isPasscodeTimedOut(pinTiming)
							&& KUtility.INSTANCE.canShowNotification(baseIntsance.get())) {
						// isPasscodeScreenShown is stored before the screen starts, so another
						// resume does not stack a second one. onMAMPause puts it back to false on
						// a minimizing pause while Cache.isPasscodeScreenShown is false.
						pulse_preferences.edit().putBoolean("isPasscodeScreenShown", true).apply();
						isActivityPerformed = true;
						Intent passcodeIntent = new Intent(
								baseIntsance.get(),
								PasscodeScreen.class);
						passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(passcodeIntent, 200);
						Cache.isPasscodeScreenShown = true;
					} else if ((isMinimaized() || !isEnterPinScreenShown)
							&& !(baseIntsance.get() instanceof Engage)
							&& !(baseIntsance.get() instanceof GettingStartedActivity)
							&& KUtility.INSTANCE.canShowNotification(baseIntsance.get())
							&& EngageApp.getAppType() != 6 && pulse_preferences.getBoolean("pin_required", false)
							&& settings_pref.getString("passcode_lock_string", "").trim().isEmpty()) {
						// Otherwise, a required passcode that was never set opens
						// SetPasscodeScreen after minimizing, or before the enter-pin screen has
						// shown, outside app type 6.
						Intent setPasscode = new Intent(baseIntsance.get(), SetPasscodeScreen.class);
						isActivityPerformed = true;
						setPasscode.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						setPasscode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(setPasscode, 200);
					}
				}
			}
			// Removes a leftover player bar, then reopens a priority popup flagged dirty, except
			// on the mood form itself.
			cleanPlayerBottom();
			if (Cache.isShowMyPriorityPopupDirty && !(this instanceof MoodFormActivity)) {
				showRRAndMoodFeedBackDialog();
			}

	}

	/**
	 * Posts action code -171 for handleUI.
	 */
	@Override
	public void onNetworkConnected() {
		Message msg = mHandler.obtainMessage(2, -171, -171);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetworkDisconnected() {
		// While minimized, the disconnect is not posted, so no banner is added in the background.
		if (!isMinimaized()) {
			Message msg = mHandler.obtainMessage(2, -170, -170);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Called once the push service has started. It re-registers the current screen as handler
	 * listener with a fresh mHandler, sets the URLs, runs a shorter form of onMAMResume's passcode
	 * check, and then refreshes data.
	 */
	@Override
	public void onServiceStartCompleted() {
			registerHandlerListener(baseIntsance.get());
			mHandler = new MangoUIHandler(baseIntsance.get(),
					Cache.getHandlerListener());
			setUrls();
			Bundle bundle = getIntent().getExtras();
			Objects.toString(bundle);
			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			boolean isMinimized = pulse_preferences.getBoolean("isMinimized", false);

			SharedPreferences settings_pref = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
			boolean isPasscodeSet = settings_pref.getBoolean("passcode_lock", false);

			boolean lastLoggedIn = pulse_preferences.getBoolean("last_logged_in", true);
			boolean isPassCodeScreenShown = pulse_preferences.getBoolean("isPasscodeScreenShown", false);
			String pinTiming = "N";
			if (isPasscodeSet) {
				pinTiming = pulse_preferences.getString("pin_value", Constants.NEVER);
				if (pinTiming.equalsIgnoreCase("n")) {
					pinTiming = "A";
				}
			}
			if (isPasscodeSet && !isPassCodeScreenShown
					&& !(baseIntsance.get() instanceof Engage)
					&& !(baseIntsance.get() instanceof MAIntentChooserActivity)
					&& !lastLoggedIn && isPasscodeTimedOut(pinTiming)) {

				pulse_preferences.edit().putBoolean("isPasscodeScreenShown", true).apply();
				isActivityPerformed = true;
				Intent passcodeIntent = new Intent(
						getApplicationContext(),
						PasscodeScreen.class);
				passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(passcodeIntent, 200);
			}

			Objects.toString(backgroundDBProcessNotifier);
			Cache.isDataAvailable();
			// A minimized start reloads data after login and refreshes. Otherwise the data reload
			// runs only when this screen started the service, and a registered background notifier
			// fires after 1500 ms. A session with last_logged_in false also resets both inbox
			// request states to -1 before refreshing.
			if (isMinimized) {

				refreshDataAfterLogin();
				refresh();
			} else {
				if (this.isServiceStarted) {
                    refreshDataAfterLogin();

				}
				if (backgroundDBProcessNotifier != null) {

					mHandler.postDelayed(new PostResumeRunnable(this, 0), 1500);
				}
				if (!isMinimized) {
					if (!lastLoggedIn) {
						Cache.inboxRequestResponse = -1;
						Cache.unreadInboxRequestResponse = -1;
						refresh();
					}
				}

			}
			// The static bottom-navigation flag is reset from resources for all screens.
			isBottomNavigationOn = getResources() == null || getResources().getBoolean(R.bool.isBottomNavigation);
			Cache.isDataAvailable();
		}

	/**
	 * Except on the login screen, stops the push listener and starts a fresh login.
	 */
	public void onSessionExpiry() {
        if (!(this instanceof LoginView)) {
            if (PushService.getPushService() != null)
                PushService.getPushService().stopPushListener();
            login();
        }
    }

	/**
	 * Makes this screen current again on every start and registers it for UI-stale calls. It
	 * starts the push service when that is not running. With the service running, a minimized app
	 * whose last_logged_in is false restores and refreshes; otherwise a registered background
	 * notifier fires after 1000 ms.
	 */
	@Override
	public void onStart() {
			Intent intent = getIntent();
			Objects.toString(intent);
			Objects.toString(baseIntsance.get());
			Objects.toString(noNetworkLayout);
			super.onStart();
			KUtility.INSTANCE.updateColor(baseIntsance.get());
			baseIntsance = new SoftReference<BaseActivity>(this);

			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());

			registerUIStaleListener(baseIntsance.get());

			if (!PushService.isRunning) {
				// When Utility.isAndroidO is true, the isMinimized flag is cleared before the
				// service starts.
				if (Utility.isAndroidO(baseIntsance.get())) {
					SharedPreferences.Editor editor = pulse_preferences.edit();
                    toString();
					editor.putBoolean("isMinimized", false);
					editor.commit();
				}
				isServiceStarted = true;
				startService();
			}

			String action = PushService.ACTION_RECONNECT;

			Intent mIntent = getIntent();

			if (PushService.isRunning) {
				SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
				Objects.toString(mIntent.getExtras());
				boolean isMinimized = pulse_preferences.getBoolean("isMinimized", false);
				boolean lastLoggedIn = pulse_preferences.getBoolean("last_logged_in", true);

				// While minimized with last_logged_in false, the push service's background job is
				// stopped and restoreAndRefresh runs. Outside app type 6, restoreAndRefresh acts
				// once per stored state.
				if (isMinimized && !lastLoggedIn) {

					PushService.getPushService().stopBackgroundJob();
					if(pulse_preferences.getBoolean("is_google_login",false)){
						restoreAndRefresh(pulse_preferences);
					}
					else {
						restoreAndRefresh(pulse_preferences);
					}

				} else {
					Objects.toString(backgroundDBProcessNotifier);
					if (backgroundDBProcessNotifier != null) {
						mHandler.postDelayed(new DeferredActionRunnable(this, 0), 1000);
					}
				}

				if (isMinimaized() && EngageApp.getAppType() == 6 &&
						settings.getBoolean("can_send_fb_event", true)) {
					baseIntsance.get().getClass();
				}
				// upgradeApp returns at once while last_logged_in is true.
				upgradeApp(lastLoggedIn);

			}

            // Registers for push service state changes on every start; onMAMDestroy unregisters.
            PushService.registerServiceStateCallback(baseIntsance.get());
			// With no network at start, the banner shows straight away.
			if (!Utility.isNetworkAvailable(getApplicationContext())) {
				handleNoNetworkMessage("");
			}
			// An active player gets a bottom bar when this screen has none yet, or on the post
			// reader, unless setMenuDrawer already added one here.
			if (AudioExoService.Companion.getPlayer() != null && findViewById(R.id.exoPlayer) == null && !isPlayerUIShown) {
				showPlayerBottom();
			} else if (AudioExoService.Companion.getPlayer() != null && this instanceof NewReaderPostDetailActivity && !isPlayerUIShown) {
				showPlayerBottom();
			}

	}

	@Override
	public void onStop() {
			super.onStop();
			// The banner is removed through the handler.
			hideNoNetworkMsgView();
			Intent intent = getIntent();
			Objects.toString(intent);
			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			pulse_preferences.getBoolean("isMinimized", false);
			boolean passcodeShown = pulse_preferences.getBoolean("isPasscodeScreenShown", false);
			// Outside app type 6, a minimized stop stores the app state once. storeAppState runs
			// only while the storeAppState preference is false and the passcode screen is not up.
			// It also writes restoreAppState false, so restoreAndRefresh runs on the next return
			// and flips both flags back.
			if (pulse_preferences.getBoolean("isMinimized", false) && EngageApp.getAppType() != 6) {
				pulse_preferences.getBoolean("last_logged_in", true);
				SharedPreferences.Editor editor = pulse_preferences.edit();
				if (!pulse_preferences.getBoolean("storeAppState", false)) {
					if (intent != null) {
						String className = intent.getClass().getSimpleName();
						if (className.equalsIgnoreCase("ColleagueProfileView") || className.equalsIgnoreCase("ProjectDetailsView")) {
							passcodeShown = true;
						}
					} else {
						passcodeShown = false;
					}
					if (!passcodeShown) {
						editor.putBoolean("restoreAppState", false);
						editor.putBoolean("storeAppState", true);
						editor.commit();
						storeAppState();
					}
				}
				// App type 7 cancels its notification polling alarm when the app goes to the
				// background.
				if (EngageApp.getAppType() == 7) {
					TimeUtility.cancelAlarmForNotificationPolling(baseIntsance.get());
				}
			}

			// App type 6 runs BackgroundDbThread mode 2 instead when minimized.
			if (pulse_preferences.getBoolean("isMinimized", false) && EngageApp.getAppType() == 6) {
				pulse_preferences.getBoolean("last_logged_in", true);
				new BackgroundDbThread(this, 2).start();
			}

			SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
			if (isMinimaized() && EngageApp.getAppType() == 6 &&
					settings.getBoolean("can_send_fb_event", true)) {
				baseIntsance.get().getClass();
			}
			// Clears the unread chat filter, any pending logout retry and the notification popup
			// on every stop.
			Cache.isUnreadChatFilter = false;
			cancelLogoutTask();
			NotificationToast.dismissPopUp();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

			// The home button toggles the drawer only when the bottom bar is off.
			if (item.getItemId() ==  android.R.id.home) {
				if (mMenuDrawer != null && !isBottomNavigationOn) {
					mMenuDrawer.toggleMenu();
				}
			}
			return super.onOptionsItemSelected(item);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// 3030 is the code requestPermissions uses. For each listed location permission, the
		// current permission state is read rather than grantResults.
		if (requestCode == 3030) {

			boolean fineGranted = false;
			boolean coarseGranted = false;
			boolean needToCheck = false;

			for (String permission : permissions) {
				if (Objects.equals(permission, "android.permission.ACCESS_FINE_LOCATION")) {
					fineGranted = ContextCompat.checkSelfPermission(this, permission) == 0;
				} else if (Objects.equals(permission, "android.permission.ACCESS_COARSE_LOCATION")) {
					coarseGranted = ContextCompat.checkSelfPermission(this, permission) == 0;
				} else {
					// Non-location permissions are skipped and do not count as checked.
					continue;
				}
				needToCheck = true;
			}

			// Either location grant starts updates. A request that listed location permissions
			// with neither granted reports the denial.
			if (fineGranted || coarseGranted) {
				MALocationService.INSTANCE.startLocationUpdates();
			} else if (needToCheck) {
				MALocationService.INSTANCE.locationPermissionDeniedHanding();
			}

		} else {
			// Other request codes go to the superclass.
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	/**
	 * Runs only while last_logged_in is false. When the installed version code exceeds the stored
	 * one (0 when none is stored, so a first run counts), it sends the upgrade request, commits
	 * the new code and, on Android O and later, deletes every notification channel.
	 */
	public void upgradeApp(boolean lastLoggedIn) {
		if (lastLoggedIn)
			return;
		int versionCode = Utility.getAppVersionCode(getApplicationContext());
		SharedPreferences shared_pref = SettingPreferencesUtility.INSTANCE.get(BaseActivity.getBaseInstance().get());
		int lastVersionCode = shared_pref.getInt("last_version_code", 0);
		if (versionCode > lastVersionCode) {
			RequestUtility.sendOnUpgradeRequest(baseIntsance.get(), baseIntsance.get());
			shared_pref.edit().putInt("last_version_code", versionCode).commit();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
					notificationManager.deleteNotificationChannel(channel.getId());
				}
			}
		}
	}

	public void socketConnected(){
	}

	@Override
	public void onServiceStart() {

    }

	@Override
	public void onServiceInitialized() {

    }

	/**
	 * Saves the app state on BackgroundDbThread mode 3, off the UI thread.
	 */
	public void storeAppState() {
        new BackgroundDbThread(this, 3).start();
	}

	/**
	 * Refreshes through Utility.refresh with this screen's handler, then clears isBGJobTriggered
	 * with a synchronous commit.
	 */
	public void refresh() {
			Utility.refresh(getApplicationContext(), baseIntsance.get(),mHandler, baseIntsance.get());
			SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			SharedPreferences.Editor editor = pulse_preferences.edit();
			editor.putBoolean("isBGJobTriggered", false);
			editor.commit();

	}

	public void refreshBottomBarUi() {

	}

	/**
	 * Reloads caches and sends the startup requests after login. It works only while
	 * last_logged_in is false; otherwise it only completes and clears the background notifier.
	 */
	public final void refreshDataAfterLogin() {

		SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		if (!pulse_preferences.getBoolean("last_logged_in", true)) {
			// App type 6 hands the work to LoadingCallback.
			if (EngageApp.getAppType() == 6) {
				new LoadingCallback(this).start();
			} else {
				String action = PushService.ACTION_RECONNECT;
				SharedPreferences pulse_preference = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
				SharedPreferences settings_pref = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
				boolean lastLoggedIn = pulse_preference.getBoolean("last_logged_in", true);

				// With the push service running, the cached data counts as available even before
				// the network check.
				if (!lastLoggedIn && PushService.isRunning) {
					Cache.setDataAvailable(true);
				}

				// Online, users are restored from storage when the colleague cache is empty, and
				// teams come from SQLite when the team list is empty, with that database closed in
				// a finally block.
				if (Utility.isNetworkAvailable(baseIntsance.get())) {

					if (!lastLoggedIn) {
						if (MAColleaguesCache.everyone.isEmpty()) {
							MARecentDatabase.Companion.reStoreUserModel(getBaseInstance().get());
						}
						if (MATeamsCache.teamsList.size() == 0) {
							SQLiteDatabase readableDatabase = null;
							try {
								readableDatabase = new DBManager(baseIntsance.get()).getReadableDatabase();
								MATeamsTable.loadToCache(readableDatabase);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (readableDatabase != null)
									readableDatabase.close();
							}
						}

						Cache.setDataAvailable(true);
						// A stored shortcut map is read back from JSON as a string-to-string map.
						String url = pulse_preference.getString("shortcut_url_map", "");
						if (!url.isEmpty()) {
							Type type = new TypeToken<HashMap<String, String>>() {
							}.getType();
							Cache.shourtcutUrlMap = (HashMap) Utility.gson.fromJson(url, type);
						}
						// Not on the single sign-on screen. Without a passcode the timing stays
						// NEVER, which resets the timestamp and lets the session check run with
						// authType 0. With an hour timing, the check runs with authType 1 until
						// the passcode times out. ALWAYS times out and skips it.
						if (baseIntsance.get() == null || !(baseIntsance.get() instanceof SingleSignOnWebView)) {
							boolean isPasscodeSet = settings_pref.getBoolean("passcode_lock", false);
							pulse_preference.getBoolean("last_logged_in", true);
							String pinTiming = Constants.NEVER;
							if (isPasscodeSet) {
								pinTiming = pulse_preference.getString("pin_value", Constants.NEVER);
								if (pinTiming.equalsIgnoreCase(Constants.NEVER)) {
									pinTiming = Constants.ALWAYS;
								}
							}
							boolean isPasscodeTimedOut=isPasscodeTimedOut(pinTiming);
							int authType=0;
							if(!pinTiming.equalsIgnoreCase(Constants.NEVER)){
								authType=1;
							}
							if(!isPasscodeTimedOut){
								handleOktaSessionLogin(pulse_preference,authType);
							}
						}

						boolean fromNotification = isFromNotification();
						RequestPreferencesManager.initializeInstance(baseIntsance.get());
						ConfigurationPreferencesManager.initializeInstance(baseIntsance.get());

                        // Events support is read from the request-time preferences.
                        AppManager.isMangoCalendar = baseIntsance.get().getSharedPreferences(Constants.REQUEST_TIME_PREF_NAME, Context.MODE_PRIVATE).getBoolean("enable_events_app", false);
                        // Configuration is requested when not from a notification and
                        // RequestPreferencesManager allows it, or whenever isAppKilledState is not
                        // 1. It is never requested while opened from a post notification.
                        // Otherwise the stored configuration is restored.
                        if (((!fromNotification && RequestPreferencesManager.getInstance().canSendConfigurationReq()) || Cache.isAppKilledState != 1) && !Cache.isFromPostNotification) {
							try {
								new Thread(() -> {
									// The stored chats and users come back while the chat lists are still empty.
									if (MAConversationCache.pinnedConvList.isEmpty() && MAConversationCache.activeConvList.isEmpty()) {
										MARecentDatabase.Companion.reStoreUserModel(baseIntsance.get());
										MARecentDatabase.Companion.reStoreConversationModel(baseIntsance.get());
									}
								}).start();
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The OTA app list is refreshed together with the configuration
							// request.
							RequestUtility.sendConfigurationRequest(baseIntsance.get(), baseIntsance.get(), false);
							((EngageApp) baseIntsance.get().getApplication()).updateOTAAppListFromServer();
						}else{
							restoreConfigurationSettings();
						}


						// Former employees skip the team, custom event and notification flag
						// requests.
						if (!ConfigurationCache.isFormerEmployee) {
							if (RequestPreferencesManager.getInstance().canSendMyTeamReq())
								Utility.getMyGroups(baseIntsance.get(), baseIntsance.get());
						}
						// An empty team filter is reloaded from the recentSelectedTeam preference.
						if (Cache.selectedFilterTeam.isEmpty()) {
							Cache.selectedFilterTeam = pulse_preference.getStringSet("recentSelectedTeam", new LinkedHashSet<String>());
						}

                        Objects.toString(Cache.selectedFilterTeam);

						// Custom event settings and streaming providers are requested only when
						// the events app is enabled and no settings are cached.
						if (!ConfigurationCache.isFormerEmployee && !fromNotification && AppManager.isMangoCalendar) {
							ArrayList<CustomEventSettingItemModel> customEventSettings = Cache.customEventSettings;
							if ((customEventSettings == null || customEventSettings.isEmpty()) && !Cache.isFromPostNotification) {
								RequestUtility.sendCustomEventSettingsRequest(baseIntsance.get(),false);
								RequestUtility.sendStreamingProviderListRequest(baseIntsance.get(),false);
							}
						}

						// Clearing these flags lets each feed and direct-message list be requested
						// and parsed again.
						Cache.unreadMentionFeedRequestResponse = false;
						Cache.mentionFeedRequestResponse = false;
						Cache.refreshUnreadFeedsRequestNotSent = false;
						Cache.refreshFeedsRequestNotSent = false;
						Cache.unreadSecondaryFeedRequestResponse = false;
						Cache.secondaryFeedRequestResponse = false;
						Cache.watchedFeedRequestResponse = false;
						Cache.urgentWatchedFeedRequestResponse = false;
						Cache.importantWatchedFeedRequestResponse = false;
						Cache.followWatchedFeedRequestResponse = false;
						Cache.rememberWatchedFeedRequestResponse = false;
						Cache.whatsnewFeedRequestResponse = false;
						Cache.isDirectMessageReqSend = false;
						Cache.unreadMyFeedRequestResponse = false;
						Cache.refreshMyFeedsRequestNotSent = false;
						Cache.refreshRecommendedFeedsRequestNotSent = false;
						Cache.isPinnedChatListDirty = false;
						FeedsCache.directMessagesParsed = false;
						FeedsCache.isUnreadDirectMessagesParsed = false;
						FeedsCache.isPinnedDirectMessagesParsed = false;
						FeedsCache.isDraftDirectMessagesParsed  = false;
						FeedsCache.isActionItemDirectMessagesParsed = false;
						FeedsCache.isArchiveDirectMessagesParsed = false;
						Cache.isMyTeamReqSent = false;

						if (!ConfigurationCache.isFormerEmployee) {
							RequestUtility.sendNotificationsFlagsRequest(baseIntsance.get(), baseIntsance.get());
						}
						// App type 7 without push notifications sets its polling alarm, the first
						// one 60,000 ms from now.
						if (EngageApp.getAppType() == 7 && !settings_pref.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33())) {
							TimeUtility.setAlarmForNotificationPolling(baseIntsance.get(), System.currentTimeMillis() + 60000L);
						}
					}
				} else {
					// Offline, the stored configuration is restored instead.
					restoreConfigurationSettings();
				}
				// Conversations are restored from storage when both chat lists are empty, whether
				// online or not.
				if (MAConversationCache.pinnedConvList.isEmpty() &&
						MAConversationCache.activeConvList.isEmpty()) {
					MARecentDatabase.Companion.reStoreConversationModel(getBaseInstance().get());
				}

				// Category filters default to "0", and the hyper_real_time setting is switched off
				// whenever it was on.
				Cache.selectedProjectCategoryID = settings_pref.getString("selected_project_category_id", "0");
				Cache.selectedGroupCategoryID = settings_pref.getString("selected_group_category_id", "0");
				Cache.selectedDepartmentCategoryID = settings_pref.getString("selected_department_category_id", "0");
				if(settings_pref.getBoolean("hyper_real_time",false)){
					SharedPreferences.Editor settingsEditor = settings_pref.edit();
					settingsEditor.putBoolean("hyper_real_time",false);
					settingsEditor.apply();
				}

				// Starts BackgroundDbThread mode 0 and marks the wiki lists dirty.
				new BackgroundDbThread(this, 0).start();
				Utility.markWikiAsDarty();
			}
		} else {
			// With last_logged_in true, the notifier is told of completion and unregistered.
			if (backgroundDBProcessNotifier != null) {
				backgroundDBProcessNotifier.onBackgroundDBProcessCompleted();
				unRegisterBackgroundDBProcess();
			}

		}
	}

	/**
	 * Shows the birthday or anniversary stories dialog only while the screen is resumed. An added
	 * fragment gets new arguments and stays non-cancelable. One found but not added is shown
	 * again. Otherwise a new one is created with the flag and shown.
	 */
	public final void showStoriesDialog(boolean isBirthday){
		if(!isFinishing() && !isDestroyed() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (!fragmentManager.isDestroyed()) {
				Fragment storiesFragment = fragmentManager.findFragmentByTag("StoriesDialogFragment");
				if (storiesFragment != null) {
					if (storiesFragment.isVisible() || storiesFragment.isAdded()) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isBirthday", isBirthday);
						((StoriesDialogFragment) storiesFragment).setArguments(bundle);
						((StoriesDialogFragment) storiesFragment).setCancelable(false);
					} else {
						((StoriesDialogFragment) storiesFragment).show(fragmentManager, "StoriesDialogFragment");
						((StoriesDialogFragment) storiesFragment).setCancelable(false);
					}
				} else {
					storiesFragment = new StoriesDialogFragment();

					Bundle bundle = new Bundle();
					bundle.putBoolean("isBirthday", isBirthday);
					((StoriesDialogFragment) storiesFragment).setArguments(bundle);
					((StoriesDialogFragment) storiesFragment).show(fragmentManager, "StoriesDialogFragment");
				}
			}
		}
	}

	/**
	 * The register methods keep a single listener in static Cache fields, so the last registration
	 * from any screen wins and each unregister clears it whichever screen set it.
	 */
	public void registerFeedCountListener(IUpdateFeedCountListener notifier) {
		Cache.notifier = notifier;
	}

	public void registerBackgroundDBProcess(IBackgroundDBProcess backgroundDBProcess) {
		this.backgroundDBProcessNotifier = backgroundDBProcess;

	}

	public void registerHandlerListener(IUIHandlerListener handlerListener) {
		Cache.setHandlerListener(handlerListener);
	}

	public void registerPushQCountNotifier(IPushQueueSizeNotifier queueNotifier) {
		Cache.queueNotifier = queueNotifier;
	}

	/**
	 * From API 34, with a target of 34 or higher, a receiver must be registered with an export
	 * flag, so this passes RECEIVER_NOT_EXPORTED. Older setups use the plain call.
	 */
	@Override
	public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 34
				&& getApplicationInfo().targetSdkVersion >= 34) {
			return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			return super.registerReceiver(receiver, filter);
		}
	}

	public void registerUIStaleListener(IUIStaleListener uIStaleListener){
		Cache.getInstance().UIStaleListener = uIStaleListener;
	}

	/**
	 * Asks for fine and coarse location with code 3030, which onRequestPermissionsResult handles.
	 */
	public void requestPermissions(){
		if(isLocationPermissionRequired || PermissionUtil.isSDKVersionLessThanAPI33()) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 3030);
		}
	}

	/**
	 * App type 6 reloads every time. Other types reload once, until onStop writes restoreAppState
	 * false again.
	 */
	public void restoreAndRefresh(SharedPreferences pulse_preferences) {

			if (EngageApp.getAppType() == 6) {

				refreshDataAfterLogin();
				refresh();
			} else {
				SharedPreferences.Editor editor = pulse_preferences.edit();
				if (!pulse_preferences.getBoolean("restoreAppState", false)) {
					editor.putBoolean("storeAppState", false);
					editor.putBoolean("restoreAppState", true);
					editor.commit();
					refreshDataAfterLogin();
					refresh();
				}
			}

	}

	/**
	 * Refills empty caches from the SQLite tables on the calling thread and closes both databases
	 * in the finally block. The feed, document and conversation tables are skipped for app type 7.
	 */
	public void restoreAppStateUI() {
        SQLiteDatabase androidDatabase = new DBManager(baseIntsance.get()).getReadableDatabase();
        SQLiteDatabase writableDatabase = new DBManager(baseIntsance.get()).getWritableDatabase();
        try {
            try {
                if (MAColleaguesCache.allColleagues.size() == 0) {
                    UsersTable.loadToCache(androidDatabase);
                }
            } catch (Exception e) {
                // users table may be missing or broken: recreate it
                try {
                    // If loading users fails, users_table is dropped and recreated, and any
                    // failure while doing so is ignored.
                    writableDatabase.execSQL("DROP TABLE IF EXISTS users_table");
                    new DBManager(baseIntsance.get()).createUsersTable(writableDatabase);
                } catch (Exception ignore) {
                }
                e.printStackTrace();
            }
            try
            {
                if(EngageApp.getAppType()!=7) {
                    try {
                        // Each feed table is loaded only into an empty list, followed by that
                        // table's deleteFeeds call.
                        if (FeedsCache.primaryFeedsList.size() == 0) {
                            PrimaryFeedTable.loadToCache(writableDatabase);
                            PrimaryFeedTable.deleteFeeds(writableDatabase, false);
                        }
                        if (FeedsCache.myUnreadFeedsList.size() == 0) {
                            UnreadFeedTable.loadToCache(writableDatabase);
                            UnreadFeedTable.deleteFeeds(writableDatabase, false);
                        }
                        if (FeedsCache.myFeedsList.size() == 0) {
                            MyFeedTable.loadToCache(writableDatabase);
                            MyFeedTable.deleteFeeds(writableDatabase, false);
                        }
                        if (FeedsCache.secondaryFeedsList.size() == 0) {
                            SecondaryFeedTable.loadToCache(writableDatabase);
                            SecondaryFeedTable.deleteFeeds(writableDatabase, false);
                        }
                        if (FeedsCache.myWatchedFeedsList.size() == 0) {
                            WatchedFeedTable.loadToCache(writableDatabase);
                            WatchedFeedTable.deleteFeeds(writableDatabase, false);
                        }
                        if (FeedsCache.myMentionedFeedsList.size() == 0) {
                            MentionFeedTable.loadToCache(writableDatabase);
                            MentionFeedTable.deleteFeeds(writableDatabase, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (FeedsCache.companyNewsFeedsList.size() == 0) {
                    CompanyNewsFeedTable.loadToCache(writableDatabase);
                    CompanyNewsFeedTable.deleteFeeds(writableDatabase, false);
                }
                // FeedTable.deleteFeeds runs with true after the company news step, whether or not
                // anything was loaded.
                FeedTable.deleteFeeds(writableDatabase, true);

                // Company info loads only when the root page exists with no subpages; otherwise
                // the page cache flag is set.
                if (Cache.rootCompanyInfo != null && Cache.rootCompanyInfo.subpages != null && Cache.rootCompanyInfo.subpages.size() == 0) {
                    CompanyInfoTable.loadCompanyInfoToCache(writableDatabase);
                    CompanyInfoTable.deleteCompanyInfoTable(writableDatabase);
                } else {
                    Cache.isPageCacheData = true;
                }
                // Action code -193 makes the current screen reload its feeds from the refilled
                // caches.
                Message msg = mHandler.obtainMessage(2, -193, -193);
                mHandler.sendMessage(msg);
                if(EngageApp.getAppType() != 7){
                    // Expects the top folder under id "0" in the documents list; its folders load
                    // from storage when empty.
                    if (((MFolder) DocsCache.masterDocsList.get("0")).folders.size() == 0) {
                        AdvancedDocumentsTable.loadToCache(androidDatabase);
                    }
                    if (Cache.donwLoadAttachments.size() == 0) {
                        DownloadedAttachmentTable.loadToCache(writableDatabase);
                        DownloadedAttachmentTable.deleteAttachments(writableDatabase);
                    }
                }

                if (MATeamsCache.teamsList.size() == 0) {
                    MATeamsTable.loadToCache(androidDatabase);
                }

                // Conversations load when either the full list or the important list is empty.
                if (EngageApp.getAppType() != 7 && (MAConversationCache.convList.size() == 0 || MAConversationCache.importnatConvList.size() == 0)) {
                    MAConversationTable.loadToCache(androidDatabase, getApplicationContext());
                }
                // Loading projects from storage also marks the project list as complete.
                if (MATeamsCache.projects.size() == 0) {
                    ProjectsTable.loadToCache(androidDatabase);
                    Cache.projectsRequestResponse = 2;
                    Cache.isCompleteProjectListFetched = true;
                }
                if (EngageApp.getAppType() != 7 && Cache.downloadedDocs.size() == 0) {
                    DownloadedDocsTable.loadToCache(androidDatabase);
                }

                if (DocsCache.downloadDocuments.size() == 0) {
                    SavedDocsTables.loadToCache(androidDatabase);
                }

                // Presence is requested only with colleagues cached, data available, a stored
                // status of Online or Busy and the push service running. It also needs the screen
                // not opened from a notification and RequestPreferencesManager's permission.
                if (EngageApp.getAppType() != 7 && MAColleaguesCache.allColleagues.size() != 0 && Cache.isDataAvailable()) {
                    SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
                    String status = pulse_preferences.getString("last_known_presence_status", "Offline");

                    if ((status.equals("Online") || status.equals("Busy")) && (PushService.isRunning)) {
                        RequestPreferencesManager.initializeInstance(baseIntsance.get());
                        if (!isFromNotification() && RequestPreferencesManager.getInstance().canSendColleaguesPresenceReq() && !Cache.isFromPostNotification) {
                            RequestUtility.sendColleaguesPresenceRequest(baseIntsance.get(), getIHttpTransactionListener());
                        }
                    }
                }
                SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
                // A non-zero stored what's-new count becomes the unread feed count and marks that
                // request as sent.
                int whatsNew = pulse_preferences.getInt("whats_new_count", 0);
                if(!(whatsNew==0)) {
                    Cache.feedUnreadCount = whatsNew;
                    Cache.isWhatsNewRequestSent = true;
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        finally {
            if(androidDatabase != null)
                androidDatabase.close();
            if(writableDatabase != null)
                writableDatabase.close();
        }

    }

    public void sendLogoutRequest() {
        RequestUtility.sendLogoutRequest(null,baseIntsance.get());
    }

    /**
     * Attaches a drawer that slides from the top and drags the content.
     */
    @SuppressLint("MissingInflatedId")
    public void setChatMenuDrawer(int id) {
		mMenuDrawer = MenuDrawer.attach(baseIntsance.get(), MenuDrawer.MENU_DRAG_CONTENT, Position.TOP);
		mMenuDrawer.setContentView(id);
    }

    /**
     * The screen of a group chat: its layout (with the chat's drawer) becomes the content. The
     * chat screen fills the drawer for the conversation itself.
     */
    public void setChatMenuDrawer(int layoutResID, MConversation conversation, boolean isGroup) {
		setContentView(layoutResID);
    }

    /**
     * Builds the top-level menu from models with parent id "-1" that open a screen or have
     * children. When the app list exists but is empty, it is first loaded from the database along
     * with the consent cache. The result is also kept in menuItemList, a new list on each call.
     */
    public ArrayList<BaseGridModel> setDataInMenuList() {
        ArrayList<BaseGridModel> menuItemListTemp = new ArrayList<BaseGridModel>();
        menuItemList = new ArrayList<>();
        int appType = EngageApp.getAppType();

        if (GridData.getApps(appType, 0) != null && GridData.getApps(appType, 0).isEmpty()) {
            Utility.loadAppsFromDB(baseIntsance.get());
			consentConfigurationRepoLazy.getValue().loadFromCache();
        }
        Vector<BaseGridModel> apps = GridData.getApps(appType, 0);
        if (apps != null && !apps.isEmpty()) {
            for (int i = 0; i < apps.size(); i++) {
				BaseGridModel model = apps.get(i);
                // For example, a top-level model with no action class and no children is left out.
                if (model.modelParentID.equals("-1") &&  ( model.actionClass != null || (model.hasChild  &&  !model.childGridModels.isEmpty()))) {
                    menuItemListTemp.add(apps.get(i));
                }
            }
            menuItemList.addAll(menuItemListTemp);
        }
        menuItemList.size();
        return menuItemList;
    }

	/**
	 * Sets the layout. With the bottom bar on, it builds the bar from the first
	 * BOTTOM_NAVIGATION_COUNT menu models and inserts the player bar while audio plays. The slide
	 * menu gets the full list either way.
	 */
	public void setMenuDrawer(int id) {
        Objects.toString(getParent());
		setContentView(id);
		if (isBottomNavigationOn) {
			// Old navigation attaches the right-side drawer that setupSlideMenu fills.
			if (Cache.isOldNavigationOn) {
				mMenuDrawer = MenuDrawer.attach(baseIntsance.get(), MenuDrawer.MENU_DRAG_CONTENT, Position.RIGHT);
				mMenuDrawer.setContentView(id);
			}
			final ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
			if (!menuItemListTemp.isEmpty()) {
				bottomNavigationCard = (CardView) findViewById(R.id.bottom_navigation);
				ViewGroup relativeLayout = (RelativeLayout) findViewById(R.id.bottomNavigation);
				// An 80 dp player bar goes into the post reader's player slot or into the bottom
				// area. In the bottom area, the bar card is placed below it, and the bottom
				// navigation grows to 208 dp and slides up.
				if (AudioExoService.Companion.getPlayer() != null  && relativeLayout != null && canAddPlayer()) {
					View playerView = LayoutInflater.from(this).inflate(R.layout.exo_player_bottom, null);
					RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(this,80));
                    int type=0;
					if (this instanceof NewReaderPostDetailActivity) {
						((RelativeLayout) findViewById(R.id.player_view)).addView(playerView, params);
                        type=1;
					}else {
						relativeLayout.addView(playerView, params);
					}
					((PlayerView)playerView).setVisibility(View.VISIBLE);
					((PlayerView) playerView).setPlayer(AudioExoService.Companion.getPlayer());
					((PlayerView) playerView).setControllerHideOnTouch(false);
					((PlayerView) playerView).setControllerShowTimeoutMs(0);
					((PlayerView) playerView).showController();
					((TextView)((PlayerView) playerView).findViewById(R.id.name)).setText(KUtility.INSTANCE.fromHtml(AudioExoService.Companion.getName()));
					playerView.findViewById(R.id.close).setOnClickListener(new PlayerCloseClickListener(this, 1));
					if(type==0){
						RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomNavigationCard.getLayoutParams();
						params2.addRule(RelativeLayout.BELOW, R.id.exoPlayer);
						bottomNavigationCard.setLayoutParams(params2);
						BottomNavigationView navigationView = findViewById(R.id.bottomNav);
						if (navigationView != null) {
							CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) navigationView.getLayoutParams();
							params1.height = UiUtility.dpToPx(this, 208f);
							navigationView.setLayoutParams(params1);
							KUtility.INSTANCE.slideBottomNavUp(navigationView);
						}
					}
					refreshBottomBarUi();
					isPlayerUIShown=true;
				}

				// maxSize is the smaller of the list size and BOTTOM_NAVIGATION_COUNT: with a
				// count of 5, 3 models give 3 and 8 models give 5.
				int maxSize = menuItemListTemp.size();
				if(menuItemListTemp.size() < Constants.BOTTOM_NAVIGATION_COUNT){
					maxSize = menuItemListTemp.size();
				}else{
					maxSize = Constants.BOTTOM_NAVIGATION_COUNT;
				}

				if (bottomNavigationCard != null) {
					gridModels = new Vector<>(menuItemListTemp.subList(0,maxSize));
					RecyclerView murecyclerView = bottomNavigationCard.findViewById(R.id.bottomListView);
					LinearLayoutManager layoutManager = new LinearLayoutManager(baseIntsance.get(), LinearLayoutManager.HORIZONTAL, false);
					murecyclerView.setLayoutManager(layoutManager);


					KUtility.INSTANCE.updateMegaMenuPosition(gridModels,this);
					bottomMenuAdapter = new BottomMenuAdapter(baseIntsance.get(), gridModels, bottomNavigationCard);
					// The recycled pool and the item cache hold 5 views each, and item animations
					// are off.
					murecyclerView.getRecycledViewPool().setMaxRecycledViews(0,5);
					murecyclerView.setItemViewCacheSize(5);
					murecyclerView.setHasFixedSize(true);
					murecyclerView.setItemAnimator(null);
					murecyclerView.setAdapter(bottomMenuAdapter);
					bottomMenuAdapter.notifyDataSetChanged();
					murecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
					bottomNavigationCard.setVisibility(View.VISIBLE);
					murecyclerView.setBackgroundColor(ContextCompat.getColor(baseIntsance.get(), R.color.theme_color_dark));
                    PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);

				    // When isServerVersion16_0 is true for an isMangoApp build, an empty branding
				    // map is filled with default header, theme, bottom-menu and tab colors.
				    if(Utility.isServerVersion16_0(baseIntsance.get()) && baseIntsance.get().getResources().getBoolean(R.bool.isMangoApp)){

						HashMap<String, String> brandingColorHashmap = ConfigurationCache.brandingColorHashmap;
						if(brandingColorHashmap!=null && brandingColorHashmap.isEmpty()){
							ConfigurationCache.brandingColorHashmap.put("header_bar_title_txt_color","#FFFFFF");
							ConfigurationCache.brandingColorHashmap.put("header_bar_icon_txt_color","#FFFFFF");
							ConfigurationCache.brandingColorHashmap.put("theme_color_dark","#333C49");
							ConfigurationCache.brandingColorHashmap.put("bottom_menu_bg_color","#333C49");
							ConfigurationCache.brandingColorHashmap.put("selected_tab_text_color","#FFFFFF");
							ConfigurationCache.brandingColorHashmap.put("default_tab_text_color","#8CFFFFFF");
							Utility.gson.toJson(ConfigurationCache.brandingColorHashmap);
						}
					}
					// The More menu follows the current bar selection.
					KUtility.INSTANCE.updateMoreMenu(BottomMenuAdapter.selIndex,this,fromCustomLanding);
				}

				// The slide menu is inflated from baselayout and filled from the full menu list.
				View toast_layout = getLayoutInflater().inflate(R.layout.baselayout, null);
				RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
				setupSlideMenu(listView, toast_layout, menuItemListTemp);
			}
		} else {
			final ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
			if (!menuItemListTemp.isEmpty()) {
				View toast_layout = getLayoutInflater().inflate(R.layout.baselayout, null);
				RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
				setupSlideMenu(listView, toast_layout, menuItemListTemp);
			}
		}
	}

	/**
	 * Same setup for a view layout, except that the bottom bar is built only for screens not
	 * hosted in a parent. Its models are not kept in gridModels, and no branding defaults are set.
	 */
	@SuppressLint("MissingInflatedId")
	public void setMenuDrawer(View view) {
		Objects.toString(getParent());
		setContentView(view);
		if (isBottomNavigationOn && getParent() == null) {
			if (Cache.isOldNavigationOn) {
				mMenuDrawer = MenuDrawer.attach(baseIntsance.get(), MenuDrawer.MENU_DRAG_CONTENT, Position.RIGHT);
				mMenuDrawer.setContentView(view);
			}
			final ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
			if (!menuItemListTemp.isEmpty()) {
				bottomNavigationCard = (CardView) findViewById(R.id.bottom_navigation);
				ViewGroup relativeLayout = (RelativeLayout) findViewById(R.id.bottomNavigation);
				if (AudioExoService.Companion.getPlayer() != null && relativeLayout != null && canAddPlayer()) {
					View playerView = LayoutInflater.from(this).inflate(R.layout.exo_player_bottom, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(this, 80));
					int type = 0;
					if (this instanceof NewReaderPostDetailActivity) {
						((RelativeLayout) findViewById(R.id.player_view)).addView(playerView, params);
						type = 1;
					} else {
						relativeLayout.addView(playerView, params);
					}
					((PlayerView) playerView).setVisibility(View.VISIBLE);
					((PlayerView) playerView).setPlayer(AudioExoService.Companion.getPlayer());
					((PlayerView) playerView).setControllerHideOnTouch(false);
					((PlayerView) playerView).setControllerShowTimeoutMs(0);
					((PlayerView) playerView).showController();
					((TextView) ((PlayerView) playerView).findViewById(R.id.name)).setText(KUtility.INSTANCE.fromHtml(AudioExoService.Companion.getName()));
					playerView.findViewById(R.id.close).setOnClickListener(new PlayerCloseClickListener(this, 2));
					if (type == 0) {
						RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomNavigationCard.getLayoutParams();
						params2.addRule(RelativeLayout.BELOW, R.id.exoPlayer);
						bottomNavigationCard.setLayoutParams(params2);
						BottomNavigationView navigationView = findViewById(R.id.bottomNav);
						if (navigationView != null) {
							CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) navigationView.getLayoutParams();
							params1.height = UiUtility.dpToPx(this, 208f);
							navigationView.setLayoutParams(params1);
							KUtility.INSTANCE.slideBottomNavUp(navigationView);
						}
					}
					refreshBottomBarUi();
					isPlayerUIShown = true;
				}

				int maxSize = menuItemListTemp.size();
				if (menuItemListTemp.size() < Constants.BOTTOM_NAVIGATION_COUNT) {
					maxSize = menuItemListTemp.size();
				} else {
					maxSize = Constants.BOTTOM_NAVIGATION_COUNT;
				}

				if (bottomNavigationCard != null) {
					Vector<BaseGridModel> bottomModels = new Vector<>(menuItemListTemp.subList(0, maxSize));
					RecyclerView murecyclerView = bottomNavigationCard.findViewById(R.id.bottomListView);
					murecyclerView.setLayoutManager(new LinearLayoutManager(baseIntsance.get(), LinearLayoutManager.HORIZONTAL, false));
					KUtility.INSTANCE.updateMegaMenuPosition(bottomModels, this);
					bottomMenuAdapter = new BottomMenuAdapter(baseIntsance.get(), bottomModels, bottomNavigationCard);
					murecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 5);
					murecyclerView.setItemViewCacheSize(5);
					murecyclerView.setHasFixedSize(true);
					murecyclerView.setItemAnimator(null);
					murecyclerView.setAdapter(bottomMenuAdapter);
					murecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
					bottomNavigationCard.setVisibility(View.VISIBLE);
					murecyclerView.setBackgroundColor(ContextCompat.getColor(baseIntsance.get(), R.color.theme_color_dark));
					KUtility.INSTANCE.updateMoreMenu(BottomMenuAdapter.selIndex, this, fromCustomLanding);
					PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
				}

				View toast_layout = getLayoutInflater().inflate(R.layout.baselayout, null);
				RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
				setupSlideMenu(listView, toast_layout, menuItemListTemp);
			}
		} else {
			final ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
			if (!menuItemListTemp.isEmpty()) {
				View toast_layout = getLayoutInflater().inflate(R.layout.baselayout, null);
				RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
				setupSlideMenu(listView, toast_layout, menuItemListTemp);
			}
		}
	}

	/**
	 * Fills the drawer only for old navigation, where mMenuDrawer must already be attached. The
	 * current screen receives the drawer state changes.
	 */
	public final void setupSlideMenu(RecyclerView listView, View toast_layout, ArrayList<BaseGridModel> menuItemListTemp) {
		if (Cache.isOldNavigationOn) {
			toast_layout.setBackgroundColor(getResources().getColor(R.color.sliding_menu_list_item_bg_default));
			menuAdapter = new SlideMenuAdapter(baseIntsance.get(), menuItemListTemp, mMenuDrawer);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseInstance().get());
			listView.setLayoutManager(layoutManager);
			listView.setAdapter(menuAdapter);
			menuAdapter.setOnItemClickListener(new MenuItemClickListener(baseIntsance.get(), mMenuDrawer));
			listView.setVisibility(View.VISIBLE);

			mMenuDrawer.setMenuView(toast_layout);
			mMenuDrawer.setOnDrawerStateChangeListener(baseIntsance.get());
		}

	}

	public void setUrls() {
			Utility.setURLs();
	}

    /**
     * Finishes the current screen with RESULT_OK as self-performed. Then, unless minimized, it
     * starts LoginView in a new task that clears the old one.
     */
    public void showLoginScreenUI() {
        stopAutoRefreshThread();
        if (baseIntsance != null && baseIntsance.get() != null) {
            BaseActivity.getBaseInstance().get().setResult(RESULT_OK);
            BaseActivity.getBaseInstance().get().isActivityPerformed = true;
            BaseActivity.getBaseInstance().get().finish();
        }
        if (baseIntsance != null && baseIntsance.get() != null && !BaseActivity.getBaseInstance().get().isMinimaized()) {
            Intent i = new Intent(BaseActivity.getBaseInstance().get(), LoginView.class);
			// With the useSSOCookiesFromCCT flag, the launcher check and both CCT login
			// preferences set, the login screen gets the internalLogout extra.
			if (getResources().getBoolean(R.bool.useSSOCookiesFromCCT) && KUtility.INSTANCE.isBlueFletchLauncherInstalled(baseIntsance.get())
					&& PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getBoolean("CCTOktaLogin", false)
					&& PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getBoolean("CCTOktaLoginSingleSSOProvider", false))
				i.putExtra("internalLogout",true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
		}
    }

	/**
	 * Shows the moderation message through MultiTaskRunnable mode 2 after 100 ms.
	 */
	public void showModerationDialog(String msg) {
		mHandler.postDelayed(new MultiTaskRunnable(2, this, msg),100);
	}

	/** Hides the screen's compose button; screens that have one override this. */
	public void hideComposeBtn() {
	}

	/** Shows the screen's compose button again; screens that have one override this. */
	public void showComposeBtn() {
	}

	/** Refreshes the actions the screen's compose button offers; screens that have one override this. */
	public void updateUniversalComposeOptions() {
	}

	/** Marks that the screen itself started the next screen or its own closing (the spelling its callers use). */
	public void makeActivityPerfromed() {
		isActivityPerformed = true;
	}

	/**
	 * The screen's swipe-back transition: kind 1, as it closes, slides it out to the right over
	 * the screen below, which stays.
	 */
	public void startSwipeAction(int kind) {
		if (kind == 1) {
			isOverridePendingTransition = true;
			// Set ahead of the finish() that follows: from API 34 as the close transition, before
			// that as the pending one.
			if (android.os.Build.VERSION.SDK_INT >= 34) {
				overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.stay, R.anim.activity_slide_right_out);
			} else {
				overridePendingTransition(R.anim.stay, R.anim.activity_slide_right_out);
			}
		}
	}

	/**
	 * Inserts the player bar as setMenuDrawer does, when a player exists and the screen has a
	 * bottom area, then calls the refreshBottomBarUi and updateBottomBarLayout hooks.
	 */
	@SuppressLint("MissingInflatedId")
	@OptIn(markerClass = UnstableApi.class)
	public void showPlayerBottom() {
		RelativeLayout relativeLayout = findViewById(R.id.bottomNavigation);
		if (AudioExoService.Companion.getPlayer() != null  && relativeLayout != null && canAddPlayer() ) {
			View playerView = LayoutInflater.from(this).inflate(R.layout.exo_player_bottom, null);
			RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(this,80));
            int type=0;
			// The post reader uses its own player slot only when that view is a RelativeLayout.
			if (this instanceof NewReaderPostDetailActivity &&  findViewById(R.id.player_view) instanceof RelativeLayout) {
				((RelativeLayout) findViewById(R.id.player_view)).addView(playerView, params);
                type=1;
			}else {
				relativeLayout.addView(playerView, params);
			}
			((PlayerView)playerView).setVisibility(View.VISIBLE);
			((PlayerView) playerView).setPlayer(AudioExoService.Companion.getPlayer());
			((PlayerView) playerView).setControllerHideOnTouch(false);
			((PlayerView) playerView).setControllerShowTimeoutMs(0);
			((PlayerView) playerView).showController();
			((TextView)((PlayerView) playerView).findViewById(R.id.name)).setText(KUtility.INSTANCE.fromHtml(AudioExoService.Companion.getName()));
			playerView.findViewById(R.id.close).setOnClickListener(new PlayerCloseClickListener(this, 0));
			if(type==0){
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relativeLayout.findViewById(R.id.bottom_navigation).getLayoutParams();
				params2.addRule(RelativeLayout.BELOW, R.id.exoPlayer);
				relativeLayout.findViewById(R.id.bottom_navigation).setLayoutParams(params2);
				BottomNavigationView navigationView = findViewById(R.id.bottomNav);
				if (navigationView != null) {
					CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) navigationView.getLayoutParams();
					params1.height = UiUtility.dpToPx(this, 208f);
					navigationView.setLayoutParams(params1);
					KUtility.INSTANCE.slideBottomNavUp(navigationView);
				}
			}
			refreshBottomBarUi();
			updateBottomBarLayout();
		}
	}

	/**
	 * Each call replaces the previous dialog reference; show runs only on a live screen.
	 */
	public void showProgressDialog() {
		progressDialog_new = new CustomProgressDialog(baseIntsance.get(), R.layout.progress_component_layout);
		if (UiUtility.isActivityAlive(baseIntsance.get()))
			progressDialog_new.show();
	}

    /**
     * Opens at most one pending popup, in this order: the mood form (fetching its details first
     * when missing), closing the mood form when nothing remains, anniversary then birthday
     * stories, fetching birthday then anniversary details, and the priority bottom sheet. It needs
     * both terms flags, no pending alert post, and an irregular screen or a login that is not the
     * first.
     */
    public void showRRAndMoodFeedBackDialog() {
        SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
        boolean isAcceptTerm = pulse_preferences.getBoolean("is_privacy_policy_of_service_accept", false);
		boolean isServiceAccepted = pulse_preferences.getBoolean("terms_of_service_accept", false);
        if ((!isRegularScreen() || !isRegularScreen() || !Engage.isFirstTimeLogin)
				&& isAcceptTerm && isServiceAccepted
				&& Cache.alertPostID.isEmpty()) {
            // Passes when the mood form has not yet opened from this screen, or when a priority
            // popup is pending.
            if(!isShown || Cache.showMyPriorityItemPopup) {
                // Screens that pick files, audio or locations, or preview attachments, show no
                // popup.
                if (baseIntsance.get() instanceof FileChooserView || baseIntsance.get() instanceof AudioRecordingForAttachment ||
                        baseIntsance.get() instanceof LocationSelection || baseIntsance.get() instanceof AttachmentPreviewActivity) {
                    return;
                }
                if (Cache.moodFeedBackId != null && !Cache.moodFeedBackId.isEmpty()) {
                    if (Cache.moodFeedBackDetails != null && !Cache.moodFeedBackDetails.isEmpty()) {
                        // The form opens only on a resumed screen that is not finishing, and only
                        // once per screen.
                        if(!isFinishing() && !isDestroyed() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !isShown) {
                            isShown = true;
                            Intent intent = new Intent(this, MoodFormActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            isActivityPerformed = true;
                            startActivity(intent);
                        }
                    } else {
                        if (Cache.moodFeedBackId != null && !Cache.moodFeedBackId.isEmpty()) {
                            RequestUtility.getMoodFeedbackDetails(this, Cache.moodFeedBackId);
                        } else {
                            if (this instanceof MoodFormActivity) {
                                Cache.isShowMyPriorityPopupDirty = true;
                                isActivityPerformed = true;
                                finish();
                            }
                        }
                    }
                } else if (this instanceof MoodFormActivity) {
                    Cache.isShowMyPriorityPopupDirty = true;
                    isActivityPerformed = true;
                    finish();
                } else if (Cache.anniversaryAutomationDetails != null && !Cache.anniversaryAutomationDetails.isEmpty()) {
                    showStoriesDialog(false);
                }else if(Cache.birthdayAutomationDetails != null && !Cache.birthdayAutomationDetails.isEmpty()){
                    showStoriesDialog(true);
                } else if (!TextUtils.isEmpty(Cache.birthdayAutomationId)) {
					RequestUtility.getBirthdayAnniversaryAutomationDetails(this, Cache.birthdayAutomationId, "birthday");
				} else if (!TextUtils.isEmpty(Cache.anniversaryAutomationId)) {
					RequestUtility.getBirthdayAnniversaryAutomationDetails(this, Cache.anniversaryAutomationId, "anniversary");
                }else if (Cache.showMyPriorityItemPopup) {
					// The priority sheet needs a top bar entry with the key UAC. Its flags are
					// cleared before showing, and it is not shown once the fragment state is
					// saved.
					boolean enableMyPriorityTopBar=false;
					for(TopBarNavigation topBarNavigation:ConfigurationCache.getTopBarNavigationList()){
						if(topBarNavigation.getKey().equals("UAC")){
							enableMyPriorityTopBar=true;
							break;
						}
					}
					if(!enableMyPriorityTopBar)
						return;
					Cache.showMyPriorityItemPopup = false;
					Cache.isShowMyPriorityPopupDirty = false;
					DialogFragment myPriorityDialog = new UnifiedActionCenterBottomSheet();
					if( !getSupportFragmentManager().isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
						myPriorityDialog.show(getSupportFragmentManager(), "UnifiedActionCenterBottomSheet");
					}

				}
            }
        }
    }

	/**
	 * In the shown code it is only posted to mHandler and never started, so run executes on that
	 * handler's looper.
	 */
	public class PeriodicRefresh extends Thread {
		@Override
		public void interrupt() {
			super.interrupt();
		}

		@Override
		public void run() {
			// A cleared field means stopAutoRefreshThread ran, possibly from another screen whose
			// handler still held this run.
			if (mPeriodicRefresh == null) return;
			SharedPreferences settings_pref = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());
			// Polling runs only while the stored presence is Offline and push notifications are
			// off; otherwise the field is cleared and nothing is rescheduled.
			if (PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getString("last_known_presence_status", "Offline").equals("Offline")
					&& !settings_pref.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33())) {
                String refInterval = settings_pref.getString("refresh_interval", getResources().getStringArray(R.array.refresh_interval_arr)[0]);
                long ms = Utility.getRefreshIntervalInMillis(baseIntsance.get(), refInterval);

                // An interval of 0 ms ends the cycle.
                if(ms == 0) {
                    mPeriodicRefresh = null;
                    return;
                }

                // Feeds are refreshed only with a network and when not opened from a post
                // notification, but the next run is scheduled either way.
                if (Utility.isNetworkAvailable(baseIntsance.get()) && !Cache.isFromPostNotification) {
                    RequestUtility.refreshFeeds(baseIntsance.get(), getApplicationContext());
                }
                // Reschedules whatever runnable the static field holds at this moment.
                mHandler.postDelayed(mPeriodicRefresh, ms); //use the pref value
            } else {
                mPeriodicRefresh = null;
            }
        }
    }

    /**
     * Schedules the first PeriodicRefresh under the same presence and push conditions, unless the
     * chosen interval equals the sixth entry of refresh_interval_arr.
     */
    public void startAutoRefresh() {
		Objects.toString(mPeriodicRefresh);
        SharedPreferences settings_pref = SettingPreferencesUtility.INSTANCE.get(baseIntsance.get());

		if (PulsePreferencesUtility.INSTANCE.get(baseIntsance.get()).getString("last_known_presence_status", "Offline").equals("Offline")
				&& !settings_pref.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33())) {

            String m_refresh_interval = settings_pref.getString("refresh_interval", getResources().getStringArray(R.array.refresh_interval_arr)[0]);
			m_refresh_interval.equals(getResources().getStringArray(R.array.refresh_interval_arr)[5]);
			if(!m_refresh_interval.equals(getResources().getStringArray(R.array.refresh_interval_arr)[5])){
				long ms = Utility.getRefreshIntervalInMillis(baseIntsance.get(), m_refresh_interval);
				mPeriodicRefresh = new PeriodicRefresh();
				mHandler.postDelayed(mPeriodicRefresh, ms); //use the pref value
			}
		}
	}

	/**
	 * Starts PushService from the application context; anything thrown is printed.
	 */
	public void startService(){

			try{
				Intent intent = new Intent(getApplicationContext(), PushService.class);
				startService(intent);
			}catch (Throwable e){
				e.printStackTrace();
			}

		}

    /**
     * Removes the pending run from this screen's handler, interrupts it and clears the field, so a
     * run still queued elsewhere stops when it next runs.
     */
    public void stopAutoRefreshThread() {
        try {
            if (mPeriodicRefresh != null) {
                mHandler.removeCallbacks(mPeriodicRefresh);
                mPeriodicRefresh.interrupt();
                mPeriodicRefresh = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the push service when it exists; anything thrown is printed.
     */
    public void stopService(){

			try {
				if(PushService.getPushService()!=null)
				PushService.getPushService().stopSelf();
			}
			catch (Throwable e){
				e.printStackTrace();
			}

	}

	public void unRegisterBackgroundDBProcess() {
		this.backgroundDBProcessNotifier = null;

	}

	public void unRegisterFeedCountListener() {
		Cache.notifier = null;
	}

	public void unRegisterPushQCountNotifier(){
		Cache.queueNotifier = null;
	}

	public void unRegisterUIStaleListener(){
		Cache.getInstance().UIStaleListener = null;
	}

	public void updateBottomBarLayout(){

	}
    /**
     * Re-splits the top-level menu between the bottom bar and the drawer after the configuration
     * changes.
     */
    public void updateMenuDrawer(boolean selectlanding) {
        // With selectlanding and no bottom bar, the drawer selects the stored landing_page_index.
        if (selectlanding) {
			SharedPreferences shared_prefs = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
			int selectedIndex = shared_prefs.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
            if (!isBottomNavigationOn) {
                MenuDrawer.setSelectedIndex(selectedIndex);
            }
        }
        // Old navigation with a menu view: the bar gets the first BOTTOM_NAVIGATION_COUNT models
        // through MultiTaskRunnable mode 6, and the drawer gets the full list.
        if (Cache.isOldNavigationOn) {
            if (mMenuDrawer != null) {
                View toast_layout = mMenuDrawer.getMenuView();
                if (toast_layout != null) {
                    RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
					ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
					int maxSize = menuItemListTemp.size();

					if(menuItemListTemp.size() < Constants.BOTTOM_NAVIGATION_COUNT){
						maxSize = menuItemListTemp.size();
					}else{
						maxSize = Constants.BOTTOM_NAVIGATION_COUNT;
					}


					if(isBottomNavigationOn && bottomMenuAdapter!=null && menuItemListTemp.size() != 0) {
						Vector<BaseGridModel> gridModels = new Vector<>(menuItemListTemp.subList(0, maxSize));
						bottomMenuAdapter.handler.post(new MultiTaskRunnable(6, bottomMenuAdapter,gridModels));
					}
					setupSlideMenu(listView, toast_layout, menuItemListTemp);

				} else {
                    // Without a menu view, one is inflated, and the models given to the bar are
                    // removed from the drawer list: with a count of 5 and 8 models, models 0 to 4
                    // go to the bar and 3 stay in the drawer.
                    toast_layout = getLayoutInflater().inflate(R.layout.baselayout, null);
                    RecyclerView listView = toast_layout.findViewById(R.id.menu_list_view);
                    ArrayList<BaseGridModel> menuItemListTemp = setDataInMenuList();
					if(isBottomNavigationOn && bottomMenuAdapter!=null ) {
						Vector<BaseGridModel> gridModels;
						if(menuItemListTemp.size()<  Constants.BOTTOM_NAVIGATION_COUNT)
							gridModels = new Vector<>(menuItemListTemp.subList(0, menuItemListTemp.size()));
						else
							gridModels = new Vector<>(menuItemListTemp.subList(0, Constants.BOTTOM_NAVIGATION_COUNT));

						// drop the items already shown in the bottom bar
						int removeCount = Math.min(menuItemListTemp.size(), Constants.BOTTOM_NAVIGATION_COUNT);
						// The bar's Vector is copied before this removal, so removing from the
						// list leaves the bar's models intact.
						for (int i = 0; i < removeCount; i++)
							menuItemListTemp.remove(0);

						bottomMenuAdapter.handler.post(new MultiTaskRunnable(6, bottomMenuAdapter,gridModels));
					}
                    setupSlideMenu(listView, toast_layout, menuItemListTemp);
                }

            } else {
                // Old navigation without a drawer updates the bar the same way and rebinds the
                // existing slide adapter with the remaining models.
                ArrayList<BaseGridModel> menuList = setDataInMenuList();
				if( isBottomNavigationOn && bottomMenuAdapter!=null ) {
					Vector<BaseGridModel> gridModels;
					if(menuList.size()<  Constants.BOTTOM_NAVIGATION_COUNT)
						gridModels = new Vector<>(menuList.subList(0, menuList.size()));
					else
						gridModels = new Vector<>(menuList.subList(0, Constants.BOTTOM_NAVIGATION_COUNT));
					int removeCount = Math.min(menuList.size(), Constants.BOTTOM_NAVIGATION_COUNT);
					for (int i = 0; i < removeCount; i++)
						menuList.remove(0);

					bottomMenuAdapter.handler.post(new MultiTaskRunnable(6, bottomMenuAdapter,gridModels));
				}
                if (menuAdapter != null) {
                    menuAdapter.updateItemList(menuList);
                    menuAdapter.notifyItemRangeChanged(0, menuList.size());
                }

            }
		}else{
			// New navigation builds a fresh BottomMenuAdapter on the bar's list. A list of up to
			// BOTTOM_NAVIGATION_COUNT models goes to the bar whole.
			ArrayList<BaseGridModel> menuList = setDataInMenuList();
			if( isBottomNavigationOn && bottomMenuAdapter!=null ) {
				Vector<BaseGridModel> gridModels;
				if(menuList.size()<  Constants.BOTTOM_NAVIGATION_COUNT + 1)
					gridModels = new Vector<>(menuList.subList(0, menuList.size()));
				else
					gridModels = new Vector<>(menuList.subList(0, Constants.BOTTOM_NAVIGATION_COUNT));
				int removeCount = Math.min(menuList.size(), Constants.BOTTOM_NAVIGATION_COUNT);
				for (int i = 0; i < removeCount; i++)
					menuList.remove(0);
				KUtility.INSTANCE.updateMegaMenuPosition(gridModels,this);
				bottomMenuAdapter = new BottomMenuAdapter(baseIntsance.get(), gridModels, bottomNavigationCard);
				RecyclerView murecyclerView = bottomNavigationCard.findViewById(R.id.bottomListView);
				murecyclerView.setAdapter(bottomMenuAdapter);
				KUtility.INSTANCE.updateMoreMenu(BottomMenuAdapter.selIndex, this, fromCustomLanding);
			}
		}
    }

	/**
	 * Refreshes the terms dialog's data when it is visible and the screen is alive.
	 */
	public void updateTOSData(){
		if(!isFinishing() && !isDestroyed()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (!fragmentManager.isDestroyed()) {
				Fragment tOSFragment = fragmentManager.findFragmentByTag("TOSFragment");
				if (tOSFragment != null && tOSFragment.isVisible()) {
					TermAndServiceDialog dialogFragment = (TermAndServiceDialog) tOSFragment;
					dialogFragment.setData();
				}
			}
		}
	}
	/**
	 * Shows the alert post only when both terms flags are accepted and the screen is irregular or
	 * the login is not the first; on a first login with mood feedback pending it waits. A
	 * non-empty id posts AlertPostRunnable on mHandler after 100 ms. An empty id posts
	 * DeferredActionRunnable mode 1 on a new Handler for the calling thread's looper.
	 */
	public void showAlertPostDialog(String id, boolean canShowTrackers) {
		final SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		final boolean isAcceptTerm = pulse_preferences.getBoolean("is_privacy_policy_of_service_accept", false);
		final boolean isServiceAccepted =pulse_preferences.getBoolean("terms_of_service_accept", false);
		if((!isRegularScreen()  || !Engage.isFirstTimeLogin)&&isAcceptTerm && isServiceAccepted){
			if (Engage.isFirstTimeLogin && !Cache.moodFeedBackId.isEmpty()) return;
			if (id != null && !id.isEmpty())
				mHandler.postDelayed(new AlertPostRunnable(this, id, canShowTrackers),100);
			else
				new Handler().postDelayed(new DeferredActionRunnable(this, 1),100);
		}
	}

    /**
     * Same reaction as the one-argument UIStale.
     */
    @Override
    public void UIStale(int requestType, Object data) {
        if(requestType == 517){
            Message msg = mHandler.obtainMessage(2, requestType, 3);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Hooks that subclasses fill in; here they do nothing.
     */
    public void refreshFeeds(boolean fromForeground) {

    }

	@Override
	public void presentProgressDialog(int type) {
	}

	@Override
	public void hideProgressDialog(int type) {
	}


	/**
	 * Like showProgressDialog, but for the given activity.
	 */
	public void showProgressDialog(Activity activity) {
		progressDialog_new = new CustomProgressDialog(activity, R.layout.progress_component_layout);
		if (UiUtility.isActivityAlive(activity))
			progressDialog_new.show();
		}


		/**
		 * Called for action code -193 after the app state is restored.
		 */
		public void loadFeeds() {

		}

    /**
     * Passes the touch to the activity's own onTouchEvent, whatever the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

		return super.onTouchEvent(event);
	}

    /**
     * Defaults to false.
     */
    public boolean showExitDialog() {
        return false;
    }

    /**
     * Called after the banner is removed on reconnect.
     */
    public void refreshView() {

    }
    /**
     * Needs both terms flags and a screen other than the mood form or project details. Restricted
     * consent reinitializes the consent repository, passing and then clearing the
     * restricted-access update flag, and runs the location check. An off-location launch mode
     * clears APP_LAUNCH_MODE and restarts the app. Otherwise the alert post flow runs. The
     * check-bell flag is then cleared.
     */
    public final void handleLocationCheck() {
		SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		final boolean isAcceptTerm = pulse_preferences.getBoolean("is_privacy_policy_of_service_accept", false);
		final boolean isServiceAccepted =pulse_preferences.getBoolean("terms_of_service_accept", false);
		if (isAcceptTerm && isServiceAccepted && !(this instanceof MoodFormActivity) && !(this instanceof ProjectDetailsView)) {
			if (ConfigurationCache.isRestrictedConsentEnable) {
				if(consentConfigurationRepoLazy!=null){
					consentConfigurationRepoLazy.getValue().init(Cache.isRestrictedAccessSettingUpdated);
					Cache.isRestrictedAccessSettingUpdated=false;
				}
				MALocationService.INSTANCE.processLocationCheck();
			}else if(ConfigurationCache.isAppLunchInOffLocationNav()){
				// The launch mode is cleared with a synchronous commit before the restart.
				SettingPreferencesUtility.INSTANCE.get(this).edit().putString("APP_LAUNCH_MODE","").commit();
				ConfigurationCache.appLunchInModel="";
				MALocationService.INSTANCE.restartApplication();
			}else {
				checkAlertPostTrackerFlow();
			}
			MALocationService.INSTANCE.setCheckBellCompleted(false);
		}
	}

	/**
	 * Shows the current alert post without trackers once both terms flags are accepted.
	 */
	public void checkAlertPostTrackerFlow() {
		SharedPreferences pulse_preferences = PulsePreferencesUtility.INSTANCE.get(baseIntsance.get());
		final boolean isAcceptTerm = pulse_preferences.getBoolean("is_privacy_policy_of_service_accept", false);
		final boolean isServiceAccepted =pulse_preferences.getBoolean("terms_of_service_accept", false);
		if (isAcceptTerm && isServiceAccepted)
			showAlertPostDialog(Cache.alertPostID, false);
	}
}
