package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.OnHeaderItemClickListener;
import com.ms.engage.callback.SearchBarListener;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.TeamModule;
import com.ms.engage.service.AudioExoService;
import com.ms.engage.tour.MaterialShowcaseView;
import com.ms.engage.ui.calendar.AddEditCalendarActivity;
import com.ms.engage.ui.calendar.AddEditReminderActivity;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.docs.DocsListView;
import com.ms.engage.ui.feed.team.ProjectWallScreen;
import com.ms.engage.ui.ideas.IdeaListView;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.post.CreatePostConfigurationScreen;
import com.ms.engage.ui.task.TaskListActivity;
import com.ms.engage.ui.trackers.TrackersListView;
import com.ms.engage.ui.wikis.WikiListView;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.KtExtensionKt;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;

import java.util.Objects;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;

/**
 * The activity is its own click, tab-change, list-item, header-item, compose-touch and search-bar
 * listener. Most listener calls below pass activityRef.get(), which is this instance, so the
 * handlers here must tell their callers apart by view id or by tag.
 */
@SuppressLint({"NewApi", "InflateParams"})
public class ProjectDetailsView extends EngageBaseActivity
        implements View.OnClickListener, TabHost.OnTabChangeListener, AdapterView.OnItemClickListener, OnHeaderItemClickListener, OnComposeActionTouch, SearchBarListener {

    // Position in drawerLabels of the drawer row picked last, or -1 when none was picked;
    // refreshRhsMenu then highlights the landing module instead. The field is static, so it
    // outlives this instance and is shared by every instance. onMAMCreate therefore resets it, and
    // the copy in ProjectBaseActivity.Companion, when a different team id is opened. drawerLabels
    // can skip actions, so this is not an index into Cache.tempprojectActionsList.
    public static int drawerSelectedIndex = -1;
    // Shared layout for each tab indicator: full width, wrap content, weight 0.5. setupTabs
    // creates it before any tab is added, and createTabIndicator reads it, so it must exist before
    // that method runs.
    public static LinearLayout.LayoutParams tabLayoutParams;
    // Weak reference to this activity. It is set first thing in onMAMCreate and restored by
    // ensureActivityRef, and nearly every Context, listener and activity argument in the class is
    // read through it. Because the type is raw, get() returns Object, hence the cast at each use.
    public WeakReference activityRef;
    // True when the launch came through a link (the FROM_LINK extra). With no cached team,
    // loadTeamDetails then builds a placeholder Project, and error replies show
    // team_info_not_available instead of the server text. buildModuleIntent clears it for the
    // media gallery, trackers and learns tabs, and openTasksForProject sets it, so its value
    // depends on what ran last.
    public boolean fromLink;
    public LayoutInflater layoutInflater;
    public TabWidget tabWidget;
    // The "join" extra. While it is true, setupTabs shows the join view instead of tabs, the
    // header menu button does nothing, and the docs tab keeps the team name as its title. handleUI
    // clears it when a join reply brings back an added project.
    public boolean joinRequested;
    // The "isAdhoc" extra. The screen then builds one Members tab, and the drawer gets no module
    // rows from the action list.
    public boolean isAdhoc;
    // The "fromChat" extra. The send-IM and start-chat actions then finish this screen instead of
    // opening the team chat again.
    public boolean fromChat;
    // Saved state from onMAMCreate. It is kept because setupTabs runs later, from the details
    // reply or a join reply, and must pass it to LocalActivityManager.dispatchCreate.
    public Bundle savedBundle;
    public TextView noModuleText;
    // Right-hand drawer, used only when bottom navigation is off. Otherwise it stays null and the
    // drawer is the DrawerLayout opened by toggleDrawerLayoutNew. Code that closes the drawer
    // checks this field to choose between the two.
    public MenuDrawer menuDrawer;
    // List of module rows inside the drawer, filled by refreshRhsMenu through
    // RHSCustomOptionAdapter; hidden when the team has no rows or isHideSetting is set.
    public RecyclerView optionsRecyclerView;
    // The result of Utility.isLatestServer(...) == 1, read once in onMAMCreate. It picks
    // ShareScreen or UploadImportedDocument for uploads, sets the wording of the public-department
    // join text, and decides whether a successful join rebuilds the tabs at once.
    public boolean isLatestServer;
    // While true, the members, ideas, media gallery, trackers and learns header setups leave the
    // header alone, and the details reply sets only the team name through setHeaderBarName.
    public boolean isHeaderBarLocked;
    // The "from_menu_drawer" extra. On back, the main menu's selection is restored from the
    // landing_page_index preference, and selectLandingModule reads it when deciding whether to
    // refresh the drawer later.
    public boolean fromMenuDrawer;
    // One flag per launch extra of the same name. selectLandingModule checks them in a fixed order
    // and opens only the first module whose flag is set, which is enabled for the team and which
    // is not already the landing module.
    public boolean openCalendar, openMembers, openTeamFeeds, showWiki, showPost, showFile, showIdea, showTask, showChat,
            showPage, showMediaGallery, showTrackers, showLearns;
    public MAToolBar headerBar;
    // True between onStop and onStart. While it is true, selectLandingModule records Failed
    // instead of opening anything, so that onStart runs it again.
    public boolean isStopped;
    // Entries for the compose dialog. loadShareActions rebuilds it before each dialog from the
    // compose button, and onMoreClick rebuilds it for the "more" set.
    protected ArrayList<String> list;
    // Adapter of the drawer rows. Row clicks reach onClick with a
    // RHSCustomOptionAdapter.ViewHolder tag and are passed on to onRHSItemClick.
    public RHSCustomOptionAdapter rhsAdapter;
    // Runs the tab's module as an embedded activity. It exists only after setupTabs has built the
    // TabHost, so it is null before the details reply, on the join paths and for guests that leave
    // early; most callers check it before use.
    public LocalActivityManager mLocalActivityManager;
    // The team shown. It is read from MATeamsCache first, may come from Cache.searchTeams or be a
    // placeholder for a link, and is replaced by the cache's copy when the details reply arrives.
    // A reference kept from before that reply may therefore point at an older object.
    protected Project project;
    public TabHost tabHost;
    // Team id from the "projectId" extra, or from ID_FROM_LINK when that extra is missing or
    // empty. Stays empty until onMAMCreate reads the extras.
    public String projectId = "";
    // Intent last built by buildModuleIntent. Each call that matches a module replaces it, and the
    // common extras are added to it at the end of that method.
    public Intent pendingIntent = null;
    // True between onMAMPause and onMAMResume; embedded screens read it through
    // isParentOnPauseCalled.
    public boolean pauseCalled = false;
    // Whether the team's module list holds the wall action; set after the details reply.
    // openShareScreen attaches the team id to generic share items only when it is true, and
    // selectLandingModule opens the team feed for openTeamFeeds only when it is true.
    public boolean hasWallAction = false;
    // Comma-separated filter codes from the "mediaGalleryFilters" extra. They are turned into
    // Cache.teamMediaFilter when the media gallery opens, either as the tab or as its own
    // activity.
    public String mediaGalleryFilters = "";
    // True only when this instance switched Cache.isFromProject from false to true. onMAMDestroy
    // resets the flag only in that case, so a screen opened while another screen had already set
    // the flag leaves the flag as it found it.
    public boolean startedFromProject = false;
    // Folder id that the upload button targets, set through updateCurrentDocId. When it is empty
    // or "0", the upload goes without folder extras.
    public String currentDocId = "";
    // Label of the module shown in the tab, set in setupTabs. onRHSItemClick compares the picked
    // row with it, so picking the module already shown only closes the drawer.
    public String landingPageName = "";
    // Where the launch-extra module opening stands (see SubModule). onStart calls
    // selectLandingModule again for any state other than Opened.
    public SubModule subModuleState = SubModule.Opened;
    // Drawer row labels in display order, rebuilt on each refreshRhsMenu. drawerSelectedIndex, the
    // search rows and the settings row index into it, and onRHSItemClick finds the picked row in
    // it with indexOf.
    public ArrayList<String> drawerLabels = new ArrayList<>();
    // Registered as a field because AndroidX requires registerForActivityResult to be called
    // before the activity is started. A task filter launched through it has its result passed to
    // the tasks tab as request code 1, the same path onMAMActivityResult uses for request code 1.
    public ActivityResultLauncher<Intent> taskFilterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Pass the filter result on to the task list shown in the tab
                if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
                    // The embedded activity is looked up by the current tab's tag; every hand-off
                    // to a tab in this class works the same way.
                    Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof TaskListNewScreen) {
                        ((TaskListNewScreen) subActivity).onActivityResult(1, result.getResultCode(), result.getData());
                    }
                }
            });

    // Tells whether the wall action appears anywhere in the shared module list. The first element
    // is tested on its own, then the rest from index 1. For example, [PROJECT_ACTIONS_GET_FILES,
    // PROJECT_ACTIONS_WALL] fails the first test and returns true at index 1. A null or empty list
    // gives false.
    public static boolean containsWallAction() {
        boolean hasWall = false;
        if (Cache.tempprojectActionsList != null && Cache.tempprojectActionsList.size() > 0) {
            if (Cache.tempprojectActionsList.get(0) == Constants.PROJECT_ACTIONS_WALL) {
                hasWall = true;
            }
            if (!hasWall) {
                for (int index = 1; index < Cache.tempprojectActionsList.size(); index++) {
                    if (Cache.tempprojectActionsList.get(index) == Constants.PROJECT_ACTIONS_WALL) {
                        return true;
                    }
                }
            }
        }
        return hasWall;
    }

    // Replaces the container's content with a ProjectJoinFragment for this team and makes the
    // container visible. commitAllowingStateLoss lets this run from a network reply after the
    // state was saved, where commit() would throw; the cost is that the change may be lost if the
    // activity is later restored from saved state.
    public final void showJoinFragment() {
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        ProjectJoinFragment fragment = new ProjectJoinFragment();
        fragment.setProject(project);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment,
                "tag").commitAllowingStateLoss();
    }

    // Recreates the weak reference when it is missing or cleared, so the launch methods that call
    // this first can use activityRef.get() as a Context.
    public final void ensureActivityRef() {
        Reference reference = activityRef;
        if (reference == null || reference.get() == null) {
            activityRef = new WeakReference<>(this);
        }
    }

    // Maps the landing module to a fixed English name, which getAppsRelatedShareActions uses to
    // pick the compose actions. It falls back to "Messages" when there is no team, no landing
    // index (-1), no loaded details, an empty module list, or an index past the end of the list.
    // For example, landingPageIndex 1 with [PROJECT_ACTIONS_WALL, PROJECT_ACTIONS_GET_POSTS] gives
    // "Posts".
    public final String getLandingTabName() {
        String landTabName = "Messages";
        if (project != null && project.landingPageIndex != -1 && project.isDetailsAvailable && !Cache.tempprojectActionsList.isEmpty()) {
            if (Cache.tempprojectActionsList.size() > project.landingPageIndex) {
                Integer val = Cache.tempprojectActionsList.get(project.landingPageIndex);
                if (val == Constants.PROJECT_ACTIONS_GET_POSTS) {
                    landTabName = "Posts";
                } else if (val == Constants.PROJECT_ACTIONS_GET_WIKIS) {
                    landTabName = "Wikis";
                } else if (val == Constants.PROJECT_ACTIONS_CHAT) {
                    landTabName = "MangoTalk";
                }  else if (val == Constants.PROJECT_ACTIONS_GET_PAGES) {
                    landTabName = "Company";
                } else if (val == Constants.PROJECT_ACTIONS_CALENDAR) {
                    landTabName = "Calendar";
                } else if (val == Constants.PROJECT_ACTIONS_WALL) {
                    landTabName = "Messages";
                } else if (val == Constants.PROJECT_ACTIONS_MEMBERS) {
                    landTabName = "Colleagues";
                } else if (val == Constants.PROJECT_ACTIONS_GET_FILES) {
                    landTabName = "MangoDocs";
                } else if (val == Constants.PROJECT_ACTIONS_GET_TASKS) {
                    landTabName = "MangoTasks";
                } else if (val == Constants.PROJECT_ACTIONS_GET_IDEAS) {
                    landTabName = "Ideas";
                } else if (val == Constants.PROJECT_ACTIONS_MEDIA_GALLERY) {
                    landTabName = "Media Gallery";
                } else if (val == Constants.PROJECT_ACTIONS_TRACKERS) {
                    landTabName = "Trackers";
                } else if (val == Constants.PROJECT_ACTIONS_LEARNS) {
                    landTabName = "Learns";
                }
            }
        }
        return landTabName;
    }

    // Builds the intent the tab runs for a module code. As side effects it sets the header for the
    // tasks, members, ideas, media gallery, trackers and learns tabs. It needs activityRef and
    // project to be set. Every intent made here gets projectId, FROM_LINK and fromCustomLanding at
    // the end, and key -1 yields EmptyActivity.
    public final Intent buildModuleIntent(int key) {
        if (key == Constants.PROJECT_ACTIONS_GET_TASKS) {
            // TaskCache.initProjectTaskMap is called here, and again in onRHSItemClick, before any
            // task list for the team opens.
            TaskCache.initProjectTaskMap();
            pendingIntent = new Intent((Context) activityRef.get(), TaskListActivity.class);
            pendingIntent.putExtra("project_id", projectId);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("fromProject", true);
            // Filter extras from this screen's own launch intent are copied only when present, so
            // a link that carries a task filter reaches the list. openTasksForProject copies the
            // same keys.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("filter")){
                    pendingIntent.putExtra("filter", getIntent().getExtras().getString("filter"));
                }
                if (getIntent().getExtras().containsKey("taskSubFilter")){
                    pendingIntent.putExtra("taskSubFilter", getIntent().getExtras().getString("taskSubFilter"));
                }
                if (getIntent().getExtras().containsKey("dueDateFilter")){
                    pendingIntent.putExtra("dueDateFilter", getIntent().getExtras().getString("dueDateFilter"));
                }
                if (getIntent().getExtras().containsKey("endDate")){
                    pendingIntent.putExtra("endDate", getIntent().getExtras().getString("endDate"));
                }
                if (getIntent().getExtras().containsKey("startDate")){
                    pendingIntent.putExtra("startDate", getIntent().getExtras().getString("startDate"));
                }
                if (getIntent().getExtras().containsKey("projectOrderBy")){
                    pendingIntent.putExtra("projectOrderBy", getIntent().getExtras().getInt("projectOrderBy"));
                }
                if (getIntent().getExtras().containsKey("FROM_LINK")){
                    pendingIntent.putExtra("FROM_LINK", getIntent().getExtras().getBoolean("FROM_LINK"));
                }
            }
            // project_id is put again after the copied extras, with the same value.
            pendingIntent.putExtra("hName", "");
            pendingIntent.putExtra("project_id", projectId);

            // setupTasksHeader sets the title only and keeps any buttons already on the header.
            setupTasksHeader();
        } else if (key == Constants.PROJECT_ACTIONS_GET_FILES) {
            pendingIntent = new Intent((Context) activityRef.get(), DocsListView.class);
            pendingIntent.putExtra("showHeader", false);

            // The team's root folder is looked up by team id and folderID. On a hit, its
            // parentDocID is set to "0", as openDocsFolder also does, and the upload button is
            // shown. With no cached folder, the list opens without intentDocId and the upload
            // button stays as setHeaderBarUI left it.
            MFolder folder = DocsCache.getInstance().getDocFromTeamId(projectId, project.folderID);
            if (folder != null) {
                folder.parentDocID = "0";
                pendingIntent.putExtra("intentDocId", folder.id);
                pendingIntent.putExtra("isShareFlow", false);
                pendingIntent.putExtra("isShortcutFlow", false);
                pendingIntent.putExtra("isFromProjectAction", true);
                showHeaderBarUploadAction();
            }
            // While a join is pending, the header shows the team name.
            if (joinRequested)
                setHeaderBarUI(project.name);

        } else if (key == Constants.PROJECT_ACTIONS_GET_WIKIS) {
            pendingIntent = new Intent((Context) activityRef.get(), WikiListView.class);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("action", "Wikis");
            pendingIntent.putExtra("type", 1);
            pendingIntent.putExtra("showHeader", false);
        } else if (key == Constants.PROJECT_ACTIONS_GET_POSTS) {
            pendingIntent = new Intent((Context) activityRef.get(), PostListView.class);
            pendingIntent.putExtra("action", "Posts");
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("type", 0);
            pendingIntent.putExtra("showHeader", false);
        } else if (key == Constants.PROJECT_ACTIONS_GET_PAGES) {
            // Pages tab. headerName is the title of the team's first module label, or empty when
            // there are none. fromTeamShortcut is true when any of openCalendar, openMembers or
            // openTeamFeeds was asked for.
            pendingIntent = new Intent((Context) activityRef.get(), CompanyInfoActivity.class);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("isProjectLanding", true);
            pendingIntent.putExtra("isTemp", true);
            pendingIntent.putExtra("teamType", project.teamType);
            pendingIntent.putExtra("headerName", project.teamModuleLabelsList != null && !project.teamModuleLabelsList.isEmpty() ? project.teamModuleLabelsList.get(0).title : "");
            boolean fromTeamShortcut = openCalendar | openMembers | openTeamFeeds;
            pendingIntent.putExtra("fromTeamShortcut", fromTeamShortcut);
            pendingIntent.putExtra("showHeader", false);
        } else if (key == Constants.PROJECT_ACTIONS_MEMBERS) {
            pendingIntent = new Intent((Context) activityRef.get(), ProjectMembersScreen.class);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("FROM_LINK", fromLink);
            pendingIntent.putExtra("showHeader", false);
            // The members header is built with its search bar, which is wired to isSearchUIEnable.
            setupMembersHeader(true);
        } else if (key == Constants.PROJECT_ACTIONS_SUMMARY) {
            pendingIntent = new Intent((Context) activityRef.get(), ProjectSummaryScreen.class);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("FROM_LINK", fromLink);
            pendingIntent.putExtra("showHeader", false);

        } else if (key == Constants.PROJECT_ACTIONS_WALL) {
            pendingIntent = new Intent((Context) activityRef.get(), ProjectWallScreen.class);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("FROM_LINK", fromLink);

        } else if (key == Constants.PROJECT_ACTIONS_GET_IDEAS) {
            pendingIntent = new Intent((Context) activityRef.get(), IdeaListView.class);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("projectId", project.id);
            pendingIntent.putExtra("FROM_LINK", fromLink);
            setupIdeasHeader();
        } else if (key == Constants.PROJECT_ACTIONS_CHAT) {
            // Chat tab. A team that has an id but no cached conversation is marked stale and added
            // to the chat cache before the compose screen opens, as openChatForProject also does.
            pendingIntent = new Intent((Context) activityRef.get(), MAComposeScreen.class);
            if (project.id != null && !project.id.isEmpty()) {
                if (Cache.getConversation(project.id) == null) {
                    project.isDataStale = true;
                    Cache.getInstance().addChat(project);
                }
            }
            pendingIntent.putExtra("conv_id", project.id);
            pendingIntent.putExtra("conv_name", project.name);
            pendingIntent.putExtra("isNewConversation", false);
            pendingIntent.putExtra("fromInfo", true);
            pendingIntent.putExtra("fromProject", true);
            // On the chat tab the compose button sits 25 dp above the bottom; loadShareActions
            // uses 90 dp while an audio player exists.
            RelativeLayout.LayoutParams compose_params = (RelativeLayout.LayoutParams) findViewById(R.id.compose_btn).getLayoutParams();
            compose_params.bottomMargin = UiUtility.dpToPx((Context) activityRef.get(), 25.0F);
        } else if (key == Constants.PROJECT_ACTIONS_CALENDAR) {
            // Without a team id no calendar intent is made in this branch.
            if (project.id != null && !project.id.isEmpty()) {
                pendingIntent = new Intent((Context) activityRef.get(), CalendarActivity.class);
                pendingIntent.putExtra("conv_id", project.id);
                pendingIntent.putExtra("screenType", "calendarproject");
                pendingIntent.putExtra("conv_name", project.name);
            }
        } else if (key == Constants.PROJECT_ACTIONS_MEDIA_GALLERY) {
            pendingIntent = new Intent((Context) activityRef.get(), MediaGalleryListActivity.class);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("projectId", project.id);
            // The media gallery, trackers and learns tabs clear fromLink, so the FROM_LINK extra
            // added below, and later reads of the field, see false.
            fromLink = false;
            // Each filter code is tested as a substring of the text: "4" adds "0", "6" adds "1",
            // "5" adds "2", and "2,8" adds "3". For example, "4,2,8" gives ["0","3"], and
            // Cache.teamMediaFilter becomes "0,3". An empty or null filter leaves
            // Cache.teamMediaFilter as it was.
            if (this.mediaGalleryFilters != null && !this.mediaGalleryFilters.isEmpty()) {
                ArrayList<String> mediaMap = new ArrayList<>();
                if (this.mediaGalleryFilters.contains("4")) {
                    mediaMap.add("0");
                }
                if (this.mediaGalleryFilters.contains("6")) {
                    mediaMap.add("1");
                }
                if (this.mediaGalleryFilters.contains("5")) {
                    mediaMap.add("2");
                }
                if (this.mediaGalleryFilters.contains("2,8")) {
                    mediaMap.add("3");
                }
                Cache.teamMediaFilter = TextUtils.join(",", mediaMap);
            }
            setupMediaGalleryHeader();
        } else if (key == Constants.PROJECT_ACTIONS_TRACKERS) {
            pendingIntent = new Intent((Context) activityRef.get(), TrackersListView.class);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("projectId", project.id);
            fromLink = false;
            setupTrackersHeader();
        } else if (key == Constants.PROJECT_ACTIONS_LEARNS) {
            pendingIntent = new Intent((Context) activityRef.get(), LMSActivity.class);
            pendingIntent.putExtra("showHeader", false);
            pendingIntent.putExtra("projectId", project.id);
            fromLink = false;
            // Learns header, skipped while the header is locked: the title comes from the team's
            // label or the learns string, then the menu button is added. The drawer listener
            // installed here only re-highlights the tab when the drawer closes; unlike the other
            // module headers, it does not rebuild the drawer rows.
            if (this.headerBar != null && !this.isHeaderBarLocked) {
                this.headerBar.removeAllActionViews();
                String moduleName = resolveModuleName(ConfigurationCache.LearnsLabel, getString(Constants.PROJECT_ACTIONS_LEARNS), getString(R.string.str_learns_module_title), ConfigurationCache.LearnsLabel);
                this.headerBar.setActivityName(moduleName, (AppCompatActivity) activityRef.get(), true);
                this.headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon(), (View.OnClickListener) activityRef.get());
                if (menuDrawer != null) {
                    menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                        if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                            isActivityPerformed = false;
                            updateTabSelection();
                        }
                    });

                }

            }
        } else if (key == -1) {
            // Code -1 runs EmptyActivity in the tab.
            pendingIntent = new Intent((Context) activityRef.get(), EmptyActivity.class);
        }
        // Common extras added to whichever intent was made above.
        pendingIntent.putExtra("projectId", project.id);
        pendingIntent.putExtra("FROM_LINK", fromLink);
        pendingIntent.putExtra("fromCustomLanding", fromCustomLanding);
        return pendingIntent;
    }

    // Returns the icon string resource for a module given as a string resource id. The
    // PROJECT_ACTIONS_* codes are used as string resource ids throughout the class
    // (getString(code)), so a module code can be passed here directly. The text is compared with
    // known labels in order and the first match wins. For example, R.string.str_files gives
    // far_fa_file, and anything unmatched gets the inbox icon.
    public final int getModuleIconRes(int module) {
        int iconRes = R.string.far_fa_inbox;
        String moduleName = getString(module);
        if (moduleName.equalsIgnoreCase(getString(R.string.members_txt))) {
            iconRes = R.string.far_fa_user;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.tab_wall_str))) {
            iconRes = R.string.far_fa_inbox;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_files))) {
            iconRes = R.string.far_fa_file;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_tasks)) || moduleName.equalsIgnoreCase(TaskCache.taskNamePlural)) {
            iconRes = R.string.far_fa_tasks;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_posts))) {
            iconRes = R.string.far_fa_quote_left;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_wikis)) || moduleName.startsWith(ConfigurationCache.WikisLabel)) {
            iconRes = R.string.far_fa_file_word;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.settings_str))) {
            iconRes = R.string.far_fa_cog;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_pages)) || moduleName.equalsIgnoreCase(project.pageLable)) {
            iconRes = R.string.far_fa_scroll;
        } else if (moduleName.equalsIgnoreCase(ConfigurationCache.IdeaLabel) || moduleName.equalsIgnoreCase(getString(R.string.str_ideas))) {
            iconRes = R.string.far_fa_lightbulb;
        } else if (moduleName.equalsIgnoreCase(getString(R.string.str_messenger))) {
            iconRes = R.string.far_fa_comment;
        } else if (moduleName.startsWith(ConfigurationCache.CalendarLabel) || moduleName.startsWith(getString(R.string.str_calendar))) {
            iconRes = R.string.far_fa_calendar;
        } else if (moduleName.startsWith(ConfigurationCache.mediaGalleryLabel) || moduleName.startsWith(getString(R.string.str_media_gallery)) || moduleName.startsWith(getString(R.string.str_media_galleries))) {
            iconRes = R.string.far_fa_video;
        } else if (moduleName.startsWith(ConfigurationCache.TrackersLabel) || moduleName.startsWith(getString(R.string.str_trackers_module_title))) {
            iconRes = R.string.far_fa_table;
        } else if (moduleName.startsWith(ConfigurationCache.LearnsLabel) || moduleName.startsWith(getString(R.string.str_learns_module_title))) {
            iconRes = R.string.far_fa_book_reader;
        }
        return iconRes;
    }

    // Opened means the launch-extra module opening has run; NoteOpen means the tabs are built and
    // the opening is still due; Failed means it was skipped because the screen was stopped or the
    // module list was empty.
    public enum SubModule {
        Opened, NoteOpen, Failed
    }

    // Reads the launch extras, resolves the team and leaves early when the team can't be shown. It
    // then sets up the header, compose button and showcase tip before asking for the team details;
    // the tabs are only built when the details reply arrives.
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Set before anything else, since setMenuDrawer and the rest read the context through it.
        activityRef = new WeakReference<>(this);
        // The layout depends on bottom navigation; setMenuDrawer then fits either the base drawer
        // layout or a MenuDrawer around it.
        if (BaseActivity.isBottomNavigationOn) {
            setMenuDrawer(R.layout.project_details_layout_navigation);
        } else {
            setMenuDrawer(R.layout.project_details_layout);
        }
        savedBundle = savedInstanceState;
        // onMAMResume restarts the screen when this flag is true and the team is joined, so it
        // starts false for each new screen.
        Cache.isTeamJoin = false;

        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        if (mBundle != null) {
            fromMenuDrawer = mBundle.getBoolean("from_menu_drawer");

            // getString with a default never returns null here, so the ID_FROM_LINK fallback below
            // runs when the projectId extra is missing or empty.
            projectId = mBundle.getString("projectId", "");
            // Opening another team resets the static drawer selection, here and in
            // ProjectBaseActivity, so an old index doesn't highlight the wrong row. When
            // currentProjectIdSelected is null, nothing is reset or recorded.
            if (Cache.currentProjectIdSelected != null && !Cache.currentProjectIdSelected.equals(projectId)) {
                Cache.currentProjectIdSelected = projectId;
                ProjectBaseActivity.Companion.setDrawerSelectedIndex(-1);
                drawerSelectedIndex = -1;
            }

            joinRequested = mBundle.getBoolean("join");
            isAdhoc = mBundle.getBoolean("isAdhoc");

            if (mBundle.containsKey("fromChat")) {
                fromChat = mBundle.getBoolean("fromChat");
            }
            if (mBundle.containsKey("FROM_LINK")) {
                fromLink = mBundle.getBoolean("FROM_LINK");
            }

            if ((projectId == null || projectId.isEmpty()) && mBundle.containsKey("ID_FROM_LINK")) {
                projectId = mBundle.getString("ID_FROM_LINK");
            }
            if (mBundle.containsKey("openCalendar")) {
                openCalendar = mBundle.getBoolean("openCalendar");
            }
            if (mBundle.containsKey("openMembers")) {
                openMembers = mBundle.getBoolean("openMembers");
            }
            if (mBundle.containsKey("openTeamFeeds")) {
                openTeamFeeds = mBundle.getBoolean("openTeamFeeds");
            }
            if (mBundle.containsKey("showWiki")) {
                showWiki = mBundle.getBoolean("showWiki");
            }
            if (mBundle.containsKey("showPost")) {
                showPost = mBundle.getBoolean("showPost");
            }
            if (mBundle.containsKey("showFile")) {
                showFile = mBundle.getBoolean("showFile");
            }
            if (mBundle.containsKey("showIdea")) {
                showIdea = mBundle.getBoolean("showIdea");
            }
            if (mBundle.containsKey("showTask")) {
                showTask = mBundle.getBoolean("showTask");
            }
            if (mBundle.containsKey("showChat")) {
                showChat = mBundle.getBoolean("showChat");
            }
            if (mBundle.containsKey("showPage")) {
                showPage = mBundle.getBoolean("showPage");
            }
            if (mBundle.containsKey("showMediaGallery")) {
                showMediaGallery = mBundle.getBoolean("showMediaGallery");
            }
            if (mBundle.containsKey("showTrackers")) {
                showTrackers = mBundle.getBoolean("showTrackers");
            }
            if (mBundle.containsKey("showLearns")) {
                showLearns = mBundle.getBoolean("showLearns");
            }
            if (mBundle.containsKey("mediaGalleryFilters")) {
                mediaGalleryFilters = mBundle.getString("mediaGalleryFilters");
            }
        }

        // Read once; later decisions about share screens, join wording and tab rebuilding use the
        // stored value.
        isLatestServer = Utility.isLatestServer((Context) activityRef.get()) == 1;

        MAThemeUtil.INSTANCE.setProgressBarColor((ProgressBar) findViewById(R.id.progressloader));

        // The team comes from MATeamsCache by id and may be null here.
        Objects.toString(project = MATeamsCache.getProject(projectId));
        // A missing team is tolerated only while projects, groups or departments are on, since
        // loadTeamDetails can still find it in the search results or create a placeholder for a
        // link. A known team closes the screen when the module for its type is off; for example,
        // teamType 2 with AppManager.isMangoGroups false finishes at once.
        if (project == null) {
            if (!AppManager.isMangoProjects && !AppManager.isMangoGroups && !AppManager.isMangoDepartments) {
                markActivityAsPerformed();
                finish();
                return;
            }
        } else if (project.teamType == 1 && !AppManager.isMangoProjects) {
            markActivityAsPerformed();
            finish();
            return;
        } else if (project.teamType == 2 && !AppManager.isMangoGroups) {
            markActivityAsPerformed();
            finish();
            return;
        } else if (project.teamType == 3 && !AppManager.isMangoDepartments) {
            markActivityAsPerformed();
            finish();
            return;
        }
        if (project != null) {
            // A team whose convSubType is "C", in any case, is not shown.
            if (project.convSubType != null && project.convSubType.equalsIgnoreCase("C")) {
                markActivityAsPerformed();
                finish();
                return;
            }
        }
        noModuleText = (TextView) findViewById(R.id.no_module_enabled_txt);
        View compose_btn = findViewById(R.id.compose_btn);
        Utility.setComposeBtnColor((Context) activityRef.get(), compose_btn);
        // Touches on the compose button go to onTouch, which animates the button and opens the
        // compose dialog on release.
        compose_btn.setOnTouchListener((View.OnTouchListener) activityRef.get());

        String appLinkAction = intent.getAction();

        // last_logged_in defaults to true when the preference is missing.
        boolean lastLoginSessionSaved = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getBoolean("last_logged_in", true);

        // A launcher shortcut while last_logged_in is true sends the user to LoginView and closes
        // this screen. Every other launch sets up the header with an empty title.
        if ("com.ms.engage.action.SHORTCUT_CLICKED".equals(appLinkAction) && lastLoginSessionSaved) {
            Intent showLoginView = new Intent(getApplicationContext(), LoginView.class);
            showLoginView.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(showLoginView);
            markActivityAsPerformed();
            finish();
            return;
        } else{
            setHeaderBarUI("");
        }

        // A shortcut launch builds the module list here, because loadShareActions reads it next
        // through getLandingTabName.
        if ("com.ms.engage.action.SHORTCUT_CLICKED".equals(appLinkAction)) {
            Cache.getInstance().buildProjectActionList(getApplicationContext(), project);
        }

        // Compose actions are chosen from the landing module known at this point; the compose
        // button loads them again on each release.
        loadShareActions();
        // The first-run tip on the menu button is shown only when no join is pending and the
        // button exists. singleUse limits it to one showing under the "projects" key, and
        // dismissing it re-highlights the tab through updateTabSelection.
        if (!this.joinRequested) {
            if (headerBar.getActionBtnTextByTag(R.drawable.main_menu_logo) != null) {
                MaterialShowcaseView materialShowcaseView = new MaterialShowcaseView.Builder((Activity) activityRef.get())
                        .setGravity(Gravity.TOP | Gravity.RIGHT)
                        .setShapePadding(-10)
                        .setTarget(headerBar.getActionBtnTextByTag(R.drawable.main_menu_logo))
                        .setDismissText(getResources().getString(R.string.showcase_dismiss_text))
                        .setContentText(getResources().getString(R.string.project_showcase_text_one))
                        .setDelay(100)
                        .singleUse("projects").setDismissOnTouch(false).setListener(() -> updateTabSelection()).show();
                // The tip is handed to a MultiTaskRunnable that runs 200 ms later.
                mHandler.postDelayed(new MultiTaskRunnable(16, this,  materialShowcaseView), 200L);
            }
        }
        // The team details are fetched now, joining or not (a team opened from a link that isn't
        // known yet is made by loadTeamDetails); their reply (121) builds the screen.
        loadTeamDetails();
        // Marks that a team screen is open, unless one already did. startedFromProject records
        // whether this instance set the flag, so onMAMDestroy resets only what this instance set.
        if (project != null) {
            if (!Cache.isFromProject) {
                Cache.isFromProject = true;
                startedFromProject = true;
            }
            // While inside a team screen, the bottom navigation is hidden unless
            // ConfigurationCache enables it for inner views.
            if (Cache.isFromProject && !ConfigurationCache.isBottomBarEnabledForInnerViews) {
                findViewById(R.id.bottomNavigation).setVisibility(View.GONE);
            }
        }

    }

    // Embedded activities are destroyed before super, then the shared flag is reset if this
    // instance set it.
    @Override
    public void onMAMDestroy() {
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchDestroy(true);
        }
        super.onMAMDestroy();
        if (startedFromProject) {
            Cache.isFromProject = false;
        }
    }

    @Override
    public void onLowMemory() {
        Utility.handleLowMemory();
        super.onLowMemory();
    }

    // Builds the drawer for the layout. With bottom navigation, the base class sets up the layout
    // and the module list lives in nav_view. refreshRhsMenu runs here but returns at once, because
    // project is still null at this point in onMAMCreate, so the list fills after the details
    // reply. Otherwise a MenuDrawer is attached on the right, with the layout as content and
    // team_modules_right_drawer as its menu.
    @Override
    public void setMenuDrawer(int layoutResID) {
        if (BaseActivity.isBottomNavigationOn) {
            super.setMenuDrawer(layoutResID);
            optionsRecyclerView = findViewById(R.id.nav_view).findViewById(R.id.options_list_id);
            optionsRecyclerView.setVisibility(View.VISIBLE);
            refreshRhsMenu();
        } else {
            menuDrawer = MenuDrawer.attach(BaseActivity.baseIntsance.get(), 1, Position.RIGHT);
            menuDrawer.setContentView(layoutResID);
            View view = getLayoutInflater().inflate(R.layout.team_modules_right_drawer, null);
            menuDrawer.setMenuView(view);
            optionsRecyclerView = (RecyclerView) menuDrawer.findViewById(R.id.options_list_id);
            optionsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Rebuilds the drawer for the current team: module rows with labels and icons, the share,
    // search and settings rows, and the join panel. It returns at once when there is no team, and
    // when project.isHideSetting is set the module list is hidden before any adapter is set.
    // toggleDrawerLayoutNew, the details reply, the header drawer listeners and delayed posts from
    // selectLandingModule all call it.
    public final void refreshRhsMenu() {
        if (this.project == null) {
            return;
        }

        // The module list is shared through Cache, so it is rebuilt for this team before the rows
        // are read from it.
        Cache.getInstance().buildProjectActionList((Context) activityRef.get(), project);

        findViewById(R.id.nav_view).findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
        populateNavHeader();

        int landingPageIndex = project.landingPageIndex;

        ArrayList<Integer> modulesIcons = new ArrayList<>();
        // A new list on each call, so labels never pile up across refreshes.
        drawerLabels = new ArrayList<>();
        // Adhoc teams and an empty module list add no module rows here.
        if (!isAdhoc && Cache.tempprojectActionsList.size() > 0) {
            // Wall and calendar get their display strings; every other module code serves as its
            // own string resource id.
            int[] modules = new int[Cache.tempprojectActionsList.size()];
            for (int index = 0; index < Cache.tempprojectActionsList.size(); index++) {
                Integer i = Cache.tempprojectActionsList.get(index);
                if (i == Constants.PROJECT_ACTIONS_WALL) {
                    modules[index] = R.string.tab_feeds_str;
                } else if (i == Constants.PROJECT_ACTIONS_CALENDAR) {
                    modules[index] = R.string.str_calendar;
                } else {
                    modules[index] = i;
                }
                // With team module labels, rows come from the team's titles. Analytics, Reports
                // and Ballots are skipped, and an action with no module of the same name adds no
                // row. drawerLabels can therefore be shorter than the action list, with different
                // positions.
                if (project != null && !project.teamModuleLabelsList.isEmpty()) {
                    String tempModuleName = Cache.tempProjectActionsNameList.get(index);
                    if (tempModuleName.equalsIgnoreCase("Analytics") || tempModuleName.equalsIgnoreCase("Reports") || tempModuleName.equalsIgnoreCase("Ballots")) {
                        continue;
                    }
                    for ( TeamModule module : project.teamModuleLabelsList) {
                        String moduleName = module.moduleName;
                        if (tempModuleName.equals(moduleName)) {
                            drawerLabels.add(module.title);
                            // The icon is looked up from the raw action code, not from
                            // modules[index].
                            modulesIcons.add(getModuleIconRes(i));
                            break;
                        }
                    }
                } else {
                    // Without team labels, names come from configured labels. For example, the
                    // tasks action shows TaskCache.taskNamePlural, and an action with no
                    // configured name shows the string of its display id.
                    String menuItem = getString(i);
                    if (menuItem.equalsIgnoreCase(getString(R.string.str_pages))) {
                        drawerLabels.add(project.pageLable);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_tasks))) {
                        drawerLabels.add(TaskCache.taskNamePlural);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_media_galleries))) {
                        drawerLabels.add(ConfigurationCache.mediaGalleryLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_trackers_module_title))) {
                        drawerLabels.add(ConfigurationCache.TrackersLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_learns_module_project))) {
                        drawerLabels.add(ConfigurationCache.LearnsLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_wikis))) {
                        drawerLabels.add(ConfigurationCache.WikisLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.tab_wall_str))) {
                        drawerLabels.add(ConfigurationCache.InboxLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_files))) {
                        drawerLabels.add(ConfigurationCache.FilesLabel);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_posts))) {
                        drawerLabels.add(ConfigurationCache.PostLable);
                    } else if (menuItem.equalsIgnoreCase(getString(R.string.str_calendars))) {
                        drawerLabels.add(ConfigurationCache.CalendarLabel);
                    } else {
                        drawerLabels.add(getString(modules[index]));
                    }
                    modulesIcons.add(getModuleIconRes(modules[index]));
                }
            }
        }

        // Adhoc groups get a Members row: the team's own Members title when it has module labels,
        // otherwise the members string.
        if (Utility.isAdhocGroup(project) && project != null && !project.teamModuleLabelsList.isEmpty()) {
            for (TeamModule module : project.teamModuleLabelsList) {
                if (module.moduleName.equalsIgnoreCase("Members")) {
                    drawerLabels.add(module.title);
                    modulesIcons.add(getModuleIconRes(R.string.members_txt));
                    break;
                }
            }

        } else {
            if (Utility.isAdhocGroup(project)) {
                drawerLabels.add(getString(R.string.members_txt));
                modulesIcons.add(getModuleIconRes(R.string.members_txt));
            }
        }

        // When the media gallery is the current tab, the share row is shown and calls the
        // gallery's more-options dialog; with another tab it is hidden. Before the tabs exist,
        // this row is not touched by this check.
        if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
            Activity currentActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (currentActivity instanceof MediaGalleryListActivity) {
                TextView textView = findViewById(R.id.nav_view).findViewById(R.id.share);
                UiHelper.appendAndSetText(new StringBuilder(getString(R.string.str_share)).append(" "), ConfigurationCache.mediaGalleryLabel, textView);
                findViewById(R.id.nav_view).findViewById(R.id.rhsShare).setVisibility(View.VISIBLE);
                findViewById(R.id.nav_view).findViewById(R.id.rhsShare).setOnClickListener(view -> ((MediaGalleryListActivity) currentActivity).showMoreOptionDialog());
            } else {
                findViewById(R.id.nav_view).findViewById(R.id.rhsShare).setVisibility(View.GONE);
            }
        }

        // The team info panel is not shown to the creator in app type 7
        if (EngageApp.getAppType() != 7 || !project.creatorID.equals(Engage.felixId)) {
            // Private or archived teams show the join panel to non-members and hide it for
            // members. A public team hides it for members unless a join was requested, and shows
            // it in every other case.
            if (project.isPrivate || project.isArchived) {
                if (!project.isMyGroup) {
                    if (findViewById(R.id.nav_view) != null)
                        findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout).setVisibility(View.VISIBLE);
                    setupJoinPanel();
                } else {
                    hideTeamJoinLayout();
                }
            } else if (!joinRequested && project.isMyGroup) {
                hideTeamJoinLayout();
            } else {
                if (findViewById(R.id.nav_view) != null)
                    findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout).setVisibility(View.VISIBLE);
                setupJoinPanel();
            }
        }

        // Row to highlight: the last picked row, or the landing index when none was picked.
        int defaultTab = drawerSelectedIndex == -1 ? project.landingPageIndex : drawerSelectedIndex;

        // The search rows need Utility.isServerVersion16_0 and
        // ConfigurationCache.isSolrBaseSearch; "search in" is also hidden for a private team the
        // user is not in.
        if (Utility.isServerVersion16_0((Context) activityRef.get()) && ConfigurationCache.isSolrBaseSearch) {
            if (!project.isPrivate || project.isMyGroup) {
                ((TextView)findViewById(R.id.nav_view).findViewById(R.id.searchInText)).setText(String.format(((ProjectDetailsView) activityRef.get()).getString(R.string.str_search_in_project), project.name));
                findViewById(R.id.nav_view).findViewById(R.id.rhsSearchIn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nav_view).findViewById(R.id.rhsSearchIn).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.nav_view).findViewById(R.id.rhsSearchIn).setVisibility(View.GONE);
        }

        if (Utility.isServerVersion16_0((Context) activityRef.get()) && ConfigurationCache.isSolrBaseSearch) {
            findViewById(R.id.nav_view).findViewById(R.id.rhsSearchFullNetwork).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nav_view).findViewById(R.id.rhsSearchFullNetwork).setVisibility(View.GONE);
        }

        // Maps the picked row's label back to a module code, trying localized strings, English
        // names and configured labels in order. -1111 means nothing matched, and the > -1000 test
        // then skips the hand-off. The current tab is asked to search within the team (false).
        findViewById(R.id.nav_view).findViewById(R.id.rhsSearchIn).setOnClickListener(view -> {
            if (drawerSelectedIndex != -1 && !drawerLabels.isEmpty()) {
                if (drawerSelectedIndex < drawerLabels.size()) {
                    String labelName = drawerLabels.get(drawerSelectedIndex);
                    String moduleName = resolveModuleName("", labelName, labelName, "");
                    int moduleCode = -1111;
                    if (!moduleName.isEmpty()) {
                        if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_SUMMARY)) || moduleName.equals(getString(Constants.PROJECT_ACTIONS_MEMBERS)) || moduleName.equals("Members")) {
                            moduleCode = Constants.PROJECT_ACTIONS_MEMBERS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_WIKIS)) || moduleName.equals("Wikis")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_WIKIS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_POSTS)) || moduleName.equals("Posts")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_POSTS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_FILES)) || moduleName.equals("Files")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_FILES;
                        } else if (moduleName.equals(ConfigurationCache.FilesLabel)) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_FILES;
                        } else if (moduleName.equals(ConfigurationCache.PostLable)) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_POSTS;
                        } else if (moduleName.equals(ConfigurationCache.WikisLabel)) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_WIKIS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_PAGES)) || moduleName.equals("Pages")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_PAGES;
                        } else if (moduleName.equals(getString(R.string.str_calendar)) || moduleName.equals("Calendar")) {
                            moduleCode = Constants.PROJECT_ACTIONS_CALENDAR;
                        } else if (moduleName.equals(ConfigurationCache.CalendarLabel)) {
                            moduleCode = Constants.PROJECT_ACTIONS_CALENDAR;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_CHAT)) || moduleName.equals("Chat")) {
                            moduleCode = Constants.PROJECT_ACTIONS_CHAT;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_IDEAS)) || moduleName.equals("Ideas")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_IDEAS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_SETTINGS)) || moduleName.equals("Settings")) {
                            moduleCode = Constants.PROJECT_ACTIONS_SETTINGS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_WALL)) || moduleName.equals("Wall")) {
                            moduleCode = Constants.PROJECT_ACTIONS_WALL;
                        } else if (moduleName.equals("Project") || moduleName.equals("Team")) {
                            moduleCode = Constants.PROJECT_ACTIONS_WALL;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_MEDIA_GALLERY)) || moduleName.equals("Media Galleries")) {
                            moduleCode = Constants.PROJECT_ACTIONS_MEDIA_GALLERY;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_TRACKERS)) || moduleName.equals("Trackers")) {
                            moduleCode = Constants.PROJECT_ACTIONS_TRACKERS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_LEARNS)) || moduleName.equals("Learns")) {
                            moduleCode = Constants.PROJECT_ACTIONS_LEARNS;
                        }

                        // Only the tab types listed here take the search; any other tab ignores
                        // it, and the drawer toggles either way once a module name was resolved.
                        if (moduleCode > -1000) {
                            if (mLocalActivityManager != null && tabHost != null) {
                                Activity currentActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                                if (currentActivity instanceof PostListView) {
                                    ((PostListView) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof MAComposeScreen) {
                                    ((MAComposeScreen) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof ProjectWallScreen) {
                                    ((ProjectWallScreen) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof DocsListView) {
                                    ((DocsListView) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof IdeaListView) {
                                    ((IdeaListView) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof CompanyInfoActivity) {
                                    ((CompanyInfoActivity) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof ProjectSummaryScreen) {
                                    ((ProjectSummaryScreen) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof TaskListNewScreen) {
                                    ((TaskListNewScreen) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof ProjectMembersScreen) {
                                    ((ProjectMembersScreen) currentActivity).enableNetworkSearch(false, moduleCode);
                                } else if (currentActivity instanceof CalendarActivity) {
                                    ((CalendarActivity) currentActivity).enableNetworkSearch(false, moduleCode);
                                }
                            }
                        }
                        toggleDrawerLayoutNew();
                    }
                }
            }
        });

        // Same mapping as the row above, but the current tab is asked to search the full network
        // (true).
        findViewById(R.id.nav_view).findViewById(R.id.rhsSearchFullNetwork).setOnClickListener(view -> {
            if (drawerSelectedIndex != -1 && !drawerLabels.isEmpty()) {
                if (drawerSelectedIndex < drawerLabels.size()) {
                    String labelName = drawerLabels.get(drawerSelectedIndex);
                    String moduleName = resolveModuleName("", labelName, labelName, "");
                    int moduleCode = -1111;
                    if (!moduleName.isEmpty()) {
                        if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_SUMMARY)) || moduleName.equals(getString(Constants.PROJECT_ACTIONS_MEMBERS)) || moduleName.equals("Members")) {
                            moduleCode = Constants.PROJECT_ACTIONS_MEMBERS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_WIKIS)) || moduleName.equals("Wikis")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_WIKIS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_POSTS)) || moduleName.equals("Posts")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_POSTS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_FILES))) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_FILES;
                        } else if (moduleName.equals(ConfigurationCache.FilesLabel) || moduleName.equals("Files")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_FILES;
                        } else if (moduleName.equals(ConfigurationCache.PostLable) || moduleName.equals("Posts")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_POSTS;
                        } else if (moduleName.equals(ConfigurationCache.WikisLabel) || moduleName.equals("Wikis")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_WIKIS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_PAGES)) || moduleName.equals("Pages")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_PAGES;
                        } else if (moduleName.equals(getString(R.string.str_calendar)) || moduleName.equals("Calendar")) {
                            moduleCode = Constants.PROJECT_ACTIONS_CALENDAR;
                        } else if (moduleName.equals(ConfigurationCache.CalendarLabel) || moduleName.equals("Calendars")) {
                            moduleCode = Constants.PROJECT_ACTIONS_CALENDAR;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_CHAT)) || moduleName.equals("Chat")) {
                            moduleCode = Constants.PROJECT_ACTIONS_CHAT;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_GET_IDEAS)) || moduleName.equals("Ideas")) {
                            moduleCode = Constants.PROJECT_ACTIONS_GET_IDEAS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_SETTINGS)) || moduleName.equals("Settings")) {
                            moduleCode = Constants.PROJECT_ACTIONS_SETTINGS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_WALL)) || moduleName.equals("Wall")) {
                            moduleCode = Constants.PROJECT_ACTIONS_WALL;
                        } else if (moduleName.equals("Project") || moduleName.equals("Team")) {
                            moduleCode = Constants.PROJECT_ACTIONS_WALL;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_MEDIA_GALLERY)) || moduleName.equals("Media Galleries")) {
                            moduleCode = Constants.PROJECT_ACTIONS_MEDIA_GALLERY;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_TRACKERS)) || moduleName.equals("Trackers")) {
                            moduleCode = Constants.PROJECT_ACTIONS_TRACKERS;
                        } else if (moduleName.equals(getString(Constants.PROJECT_ACTIONS_LEARNS)) || moduleName.equals("Learns")) {
                            moduleCode = Constants.PROJECT_ACTIONS_LEARNS;
                        }
                        if (moduleCode > -1000) {
                            if (mLocalActivityManager != null && tabHost != null) {
                                Activity currentActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                                if (currentActivity instanceof PostListView) {
                                    ((PostListView) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof MAComposeScreen) {
                                    ((MAComposeScreen) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof ProjectWallScreen) {
                                    ((ProjectWallScreen) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof ProjectSummaryScreen) {
                                    ((ProjectSummaryScreen) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof DocsListView) {
                                    ((DocsListView) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof IdeaListView) {
                                    ((IdeaListView) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof CompanyInfoActivity) {
                                    ((CompanyInfoActivity) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof TaskListNewScreen) {
                                    ((TaskListNewScreen) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof ProjectMembersScreen) {
                                    ((ProjectMembersScreen) currentActivity).enableNetworkSearch(true, moduleCode);
                                } else if (currentActivity instanceof CalendarActivity) {
                                    ((CalendarActivity) currentActivity).enableNetworkSearch(true, moduleCode);
                                }
                            }
                        }
                        toggleDrawerLayoutNew();
                    }
                }
            }
        });


        // Settings row: UiUtility.rhsPopMenuItemClick acts on the picked row, and a null or empty
        // component name reloads the team details.
        findViewById(R.id.nav_view).findViewById(R.id.rhsSettings).setOnClickListener(view -> {
            if (drawerSelectedIndex != -1 && !drawerLabels.isEmpty()) {
                if (drawerSelectedIndex < drawerLabels.size()) {
                    String labelName = drawerLabels.get(drawerSelectedIndex);

                    String componentName = UiUtility.rhsPopMenuItemClick((Activity) Objects.requireNonNull(activityRef.get()), drawerSelectedIndex, labelName, project, tabHost);

                    if (componentName == null || componentName.isEmpty()) {
                        loadTeamDetails();
                    }
                    toggleDrawerLayoutNew();
                }
            }
        });

        findViewById(R.id.icon_layout).setBackgroundResource(R.drawable.slidingmenu_listitem_selector_bottom);
        MAThemeUtil.INSTANCE.setBottomMenuStateSelector(findViewById(R.id.icon_layout));

        findViewById(R.id.nav_view).findViewById(R.id.rhsSearchFullNetwork).setVisibility(View.GONE);
        findViewById(R.id.nav_view).findViewById(R.id.rhsSearchIn).setVisibility(View.GONE);
        findViewById(R.id.nav_view).findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.nav_view).findViewById(R.id.joindividerview).setVisibility(View.GONE);
        // A team with isHideSetting shows no module list, and the method stops before setting an
        // adapter.
        if (project != null && project.isHideSetting) {
            optionsRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.nav_view).findViewById(R.id.joindividerview).setVisibility(View.GONE);
            return;
        }
        // The adapter marks defaultTab and the landing page. Row clicks come back to onClick,
        // which passes ViewHolder-tagged views on to onRHSItemClick.
        if (!drawerLabels.isEmpty()) {
            rhsAdapter = new RHSCustomOptionAdapter(drawerLabels, modulesIcons, defaultTab, (Context) activityRef.get(), (View.OnClickListener) activityRef.get());
            rhsAdapter.setLandingPage(landingPageName);

            LinearLayoutManager layoutManager = new LinearLayoutManager((Context) activityRef.get());
            optionsRecyclerView.setLayoutManager(layoutManager);
            optionsRecyclerView.setHasFixedSize(true);
            optionsRecyclerView.setAdapter(rhsAdapter);
            if (optionsRecyclerView.getAdapter().getItemCount() > 0) {
                optionsRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.nav_view).findViewById(R.id.joindividerview).setVisibility(View.GONE);
            }
        } else {
            optionsRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.nav_view).findViewById(R.id.joindividerview).setVisibility(View.GONE);
        }

    }

    // Fills the join panel inside the drawer. The join button is hidden for special teams, teams
    // that others can't join, and departments. Otherwise it is tagged "from", which onClick uses
    // to close the DrawerLayout before joining. A stored join message for this team hides the
    // button and shows that message instead.
    public final void setupJoinPanel() {
        LinearLayout _relJoinPanel = findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout);
        TextView tvJoinMsg = _relJoinPanel.findViewById(R.id.join_txt);
        boolean isDepartment = project.teamType == 3;
        // The team description is shown when present; otherwise the text from getJoinMessage is
        // used.
        String joinMessage = project.description != null && !project.description.isEmpty() ? project.description : getJoinMessage();
        View joinBtn = _relJoinPanel.findViewById(R.id.join_btn);
        CardView cardView = _relJoinPanel.findViewById(R.id.cardView);

        if (project.convSpecialType || !project.otherUsersCanJoin || isDepartment) {
            joinBtn.setVisibility(View.GONE);
        } else {
            joinBtn.setVisibility(View.VISIBLE);
            joinBtn.setTag("from");
            joinBtn.setOnClickListener((View.OnClickListener) activityRef.get());
        }

        cardView.setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(), R.color.theme_color));

        if (Cache.jointReqTeamList.containsKey(this.project.id)) {
            joinBtn.setVisibility(View.GONE);
            String message = Cache.jointReqTeamList.get(this.project.id);
            TextView tv = findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout).findViewById(R.id.joinSummary);
            tv.setText(message);
            findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout).findViewById(R.id.joinSummary).setVisibility(View.VISIBLE);
        }

        tvJoinMsg.setText(joinMessage);

    }

    // Does nothing when nav_view is absent.
    public final void hideTeamJoinLayout() {
        if (findViewById(R.id.nav_view) != null)
            findViewById(R.id.nav_view).findViewById(R.id.teamJoinLayout).setVisibility(View.GONE);
    }

    // Fills the drawer header. The profile opens the summary through onClick, the close button
    // closes whichever drawer is in use, and then the name, last activity time and picture are set
    // when there is a team.
    public final void populateNavHeader() {
        findViewById(R.id.nav_view).findViewById(R.id.profile_layout).setOnClickListener((View.OnClickListener) activityRef.get());
        findViewById(R.id.nav_view).findViewById(R.id.closeDrawer).setOnClickListener(view -> {
            if (menuDrawer != null) {
                menuDrawer.closeMenu();
            } else toggleDrawerLayoutNew();
        });
        SimpleDraweeView profile_image = findViewById(R.id.nav_view).findViewById(R.id.profile_image);
        TextView project_name = findViewById(R.id.nav_view).findViewById(R.id.project_name);
        if (project != null) {
            if (project.name != null && !project.name.isEmpty())
                project_name.setText(project.name);
            else
                project_name.setText("");
            TextView last_active_time = findViewById(R.id.nav_view).findViewById(R.id.last_active_time);
            last_active_time.setText(getString(R.string.last_activity) + " " + TimeUtility.formatTime(project.getTimeOfLastActivity()));
            profile_image.setVisibility(View.VISIBLE);
            // When Utility.getPhotoShape returns 2, the picture is rounded to a circle, provided
            // the hierarchy has rounding params.
            if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
                RoundingParams roundingParams = profile_image.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profile_image.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            // A zero bgColor gets the next color once and keeps it on the team, so the placeholder
            // color stays the same across refreshes.
            if (project.bgColor == 0)
                project.bgColor = UiUtility.getNextColor();
            profile_image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) activityRef.get(), project, UiUtility.dpToPx((Context) activityRef.get(), 110.0F)));

            // Spaces in the image URL are replaced by %20; a default photo or a missing URL leaves
            // only the placeholder.
            if (!project.hasDefaultPhoto && project.profileImageUrl != null) {
                UiHelper.setReplacedImageUri(project.profileImageUrl, " ", "%20", profile_image);
            } else
                profile_image.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * Goes on past the first-run tip when it is not showing (already seen under its single-use
     * key): the same next step as dismissing it, the tabs' selection.
     */
    public final void showNextShowcase() {
        updateTabSelection();
    }

    // Clears the divider and the theme color from every tab, then marks the current tab. Only when
    // a current tab exists does it set isActivityPerformed and write isMinimized false and
    // isPasscodeScreenShown true to the preferences.
    public final void updateTabSelection() {
        if (tabWidget != null) {
            for (int i = 0; i < tabWidget.getChildCount(); i++) {
                View tabView = tabWidget.getChildAt(i);
                tabView.findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);
                final TextView tabLabel = (TextView) tabView.findViewById(R.id.tabLabel);
                tabLabel.setTextColor(getResources().getColor(R.color.chat_bubble_text_color));
            }
        }
        if (tabHost != null) {
            View currentIndicatorView = tabHost.getCurrentTabView();
            if (currentIndicatorView != null) {
                currentIndicatorView.findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
                final TextView tabLabel = (TextView) currentIndicatorView.findViewById(R.id.tabLabel);
                tabLabel.setTextColor(getResources().getColor(R.color.theme_color));
                isActivityPerformed = true;
                SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).edit();
                editor.putBoolean("isMinimized", false);
                editor.putBoolean("isPasscodeScreenShown", true);
                editor.apply();
            }
        }
    }

    // A tab change resumes the embedded activity through the manager before the tab is
    // re-highlighted.
    @Override
    public void onTabChanged(String tabId) {
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchResume();
        }
        updateTabSelection();
    }

    // Builds the tab once the team details are known; called from the details reply and after a
    // successful join. Guests who aren't members leave unless fromCustomLanding is set.
    // Non-members get the join fragment instead when the landing page is the default and the first
    // module preference is chats, and private teams do too when they land on a module other than
    // wikis, pages or files.
    public final void setupTabs(Bundle savedInstanceState) {
        if (Engage.isGuestUser && !project.isMyGroup && !fromCustomLanding) {
            MAToast.makeText(this, getString(R.string.str_you_do_not_permission), Toast.LENGTH_SHORT);
            isActivityPerformed = true;
            finish();
            return;
        }
        populateNavHeader();
        // Show Messages instead of module
        if (!project.isMyGroup && project.landingPage != null && project.landingPage.equals(Constants.PROJECT_LANDING_PAGE_DEFAULT) && !project.modulePrefs.isEmpty() && project.modulePrefs.get(0).equalsIgnoreCase("chats")) {
            setHeaderBarName(getString(R.string.str_messenger));
            showJoinFragment();
            return;
        }
        if (project.isPrivate && !project.isMyGroup && isLandingOnOtherModule()) {
            showJoinFragment();
            return;
        }
        if (joinRequested) {
            showPrivateJoinView();
        } else {
            findViewById(R.id.join_layout).setVisibility(View.GONE);
            findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
            // The tab host is shown and tied to a new LocalActivityManager in single mode, so only
            // one embedded activity runs at a time. dispatchCreate must come before tabHost.setup,
            // which needs the manager in order to start intent tabs.
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            tabWidget = (TabWidget) findViewById(android.R.id.tabs);
            mLocalActivityManager = new LocalActivityManager((Activity) activityRef.get(), true);
            mLocalActivityManager.dispatchCreate(savedInstanceState);
            tabHost.setup(mLocalActivityManager);

            // Half-weight indicator layout; createTabIndicator hides the indicators in any case.
            tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.50f);

            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Adhoc teams get only a Members tab, tagged "tab1".
            if (this.isAdhoc) {
                tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(createTabIndicator(R.string.members_txt)).setContent(buildModuleIntent(Constants.PROJECT_ACTIONS_MEMBERS)));
                landingPageName = getString(R.string.members_txt);

                if (project != null) {
                    mLocalActivityManager.dispatchResume();
                }
            } else if (Cache.tempprojectActionsList.size() > 0 && Cache.tempprojectActionsList.size() > project.landingPageIndex) {
                // Only one tab is added: tasks when showTask is set; the landing module when the
                // landing page is pages or wall; otherwise the first module. For example, with
                // [FILES, WALL] and landing page wall at index 1, the wall tab opens, and any
                // other landing page opens files. The tab tag is the module's label, which
                // landingPageName keeps.
                if (showTask) {
                    landingPageName = getString(R.string.str_tasks);
                    tabHost.addTab(tabHost.newTabSpec(landingPageName).setIndicator(createTabIndicator(R.string.str_tasks)).setContent(buildModuleIntent(R.string.str_tasks)));
                } else if (project.landingPage != null && (project.landingPage.equals(Constants.PROJECT_LANDING_PAGE_PAGES) || project.landingPage.equals(Constants.PROJECT_LANDING_PAGE_WALL))) {
                    landingPageName = getString(Cache.tempprojectActionsList.get(project.landingPageIndex));
                    tabHost.addTab(tabHost.newTabSpec(landingPageName).setIndicator(createTabIndicator(Cache.tempprojectActionsList.get(project.landingPageIndex))).setContent(buildModuleIntent(Cache.tempprojectActionsList.get(project.landingPageIndex))));
                } else {
                    landingPageName = getString(Cache.tempprojectActionsList.get(0));
                    tabHost.addTab(tabHost.newTabSpec(landingPageName).setIndicator(createTabIndicator(Cache.tempprojectActionsList.get(0))).setContent(buildModuleIntent(Cache.tempprojectActionsList.get(0))));
                }
                if (project != null) {
                    mLocalActivityManager.dispatchResume();
                }
            }
            tabHost.setOnTabChangedListener((TabHost.OnTabChangeListener) activityRef.get());
            // A tab is shown and selected when there is one; an empty module list shows the
            // no-module text instead.
            if (this.isAdhoc) {
                noModuleText.setVisibility(View.GONE);
                findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
                tabHost.setCurrentTab(0);
                updateTabSelection();
            } else if (Cache.tempprojectActionsList.size() >= 1) {
                tabHost.setCurrentTab(0);
                updateTabSelection();
                noModuleText.setVisibility(View.GONE);
                findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
            } else {
                noModuleText.setVisibility(View.VISIBLE);
                findViewById(android.R.id.tabhost).setVisibility(View.GONE);
            }
        }
    }

    // When Utility.isServerVersion13_1 is false, the join view inside this layout is filled and
    // shown in place of the tabs. Otherwise the header is reset and the join fragment is shown.
    public final void showPrivateJoinView() {
        if (!Utility.isServerVersion13_1((Context) activityRef.get())) {
            setHeaderBarName("");
            LinearLayout profileLayout = findViewById(R.id.profile_layout);
            findViewById(R.id.join_layout).setVisibility(View.VISIBLE);
            findViewById(android.R.id.tabhost).setVisibility(View.GONE);
            TextView tvJoinMsg = profileLayout.findViewById(R.id.join_txt);
            // A link placeholder named "tempProject" takes the name kept in Cache.tempProjectName,
            // which is then cleared so it is used only once.
            if (project.name != null && project.name.equalsIgnoreCase("tempProject")) {
                project.name = Cache.tempProjectName;
                Cache.tempProjectName = "";
            }
            // Departments never show the join button; other teams show it only when others can
            // join and the team isn't special.
            if (project.teamType == 3)
                profileLayout.findViewById(R.id.join_btn).setVisibility(View.GONE);
            String joinMessage = project.description != null && !project.description.isEmpty() ? project.description : getJoinMessage();
            tvJoinMsg.setText(joinMessage);
            if (!project.convSpecialType && project.otherUsersCanJoin)
                profileLayout.findViewById(R.id.join_btn).setOnClickListener((View.OnClickListener) activityRef.get());
            else
                profileLayout.findViewById(R.id.join_btn).setVisibility(View.GONE);
            SimpleDraweeView profile_image = profileLayout.findViewById(R.id.profile_img);
            TextView project_name = profileLayout.findViewById(R.id.project_name);
            project_name.setText(project.name);
            profile_image.setVisibility(View.VISIBLE);
            if (Utility.getPhotoShape((Context) activityRef.get()) == 2) {
                RoundingParams roundingParams = profile_image.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profile_image.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            if (project.bgColor == 0)
                project.bgColor = UiUtility.getNextColor();
            // Placeholder drawn from the team's name, center-cropped.
            profile_image.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context) activityRef.get(), project), ScalingUtils.ScaleType.CENTER_CROP);

            if (!project.hasDefaultPhoto && project.profileImageUrl != null) {
                UiHelper.setReplacedImageUri(project.profileImageUrl, " ", "%20", profile_image);
            } else
                profile_image.setImageURI(Uri.EMPTY);
        } else {
            setHeaderBarUI("");
            showJoinFragment();
        }
    }

    // Builds the join text from privacy and teamType: 1, 2 and 3 use the configured project, group
    // and department names, and other types use "Opportunity". Private projects and groups that
    // others can't join get the special-team text. For example, a public group gets
    // str_join_public_team with GroupSingularName in both places.
    public final String getJoinMessage() {
        String message;
        if (project.isPrivate) {
            if (project.teamType == 1) {
                if (project.convSpecialType || !project.otherUsersCanJoin)
                    message = String.format(getResources().getString(R.string.str_special_team_join_msg), "'" + project.name + "' ", ConfigurationCache.ProjectSingularName);
                else
                    message = String.format(getResources().getString(R.string.str_join_private_team), "'" + project.name + "' " + ConfigurationCache.ProjectSingularName, ConfigurationCache.ProjectSingularName, ConfigurationCache.ProjectSingularName, ConfigurationCache.ProjectSingularName);
            } else if (project.teamType == 2) {
                if (project.convSpecialType || !project.otherUsersCanJoin)
                    message = String.format(getResources().getString(R.string.str_special_team_join_msg), "'" + project.name + "' ", ConfigurationCache.GroupSingularName);
                else
                    message = String.format(getResources().getString(R.string.str_join_private_team), "'" + project.name + "' " + ConfigurationCache.GroupSingularName, ConfigurationCache.GroupSingularName, ConfigurationCache.GroupSingularName, ConfigurationCache.GroupSingularName);
            } else if (project.teamType == 3) {
                message = String.format(getResources().getString(R.string.str_join_pvt_dept), "'" + project.name + "' " + ConfigurationCache.DepartmentSingularName, ConfigurationCache.DepartmentSingularName, ConfigurationCache.DepartmentSingularName);
            } else
                message = String.format(getResources().getString(R.string.str_join_private_team), "'" + project.name + "' Opportunity", "Opportunity", "Opportunity", "Opportunity");
        } else {
            if (project.teamType == 1) {
                message = String.format(getResources().getString(R.string.str_join_public_team), ConfigurationCache.ProjectSingularName, ConfigurationCache.ProjectSingularName);
            } else if (project.teamType == 2) {
                message = String.format(getResources().getString(R.string.str_join_public_team), ConfigurationCache.GroupSingularName, ConfigurationCache.GroupSingularName);
            } else if (project.teamType == 3) {
                // Public departments use a different string when isLatestServer is set.
                if (isLatestServer) {
                    message = String.format(getResources().getString(R.string.str_join_public_dept), ConfigurationCache.DepartmentSingularName, ConfigurationCache.DepartmentSingularName);
                } else {
                    message = String.format(getResources().getString(R.string.str_join_public_dept_old_server), ConfigurationCache.DepartmentSingularName, ConfigurationCache.DepartmentSingularName);
                }
            } else
                message = String.format(getResources().getString(R.string.str_join_public_team), "Opportunity", "Opportunity");
        }
        return message;
    }

    // CREATE TAB CUSTOM LAYOUT
    public final View createTabIndicator(int tab) {
        // Inflates a tab indicator. The label is the configured name for wall, tasks, pages, media
        // gallery, trackers, learns and calendar, "More Modules" for -1, and the code's string
        // otherwise. The indicator is returned hidden, so the tab strip takes no space.
        View tabIndicator = layoutInflater.inflate(R.layout.info_tab_layout, tabWidget, false);
        tabIndicator.setLayoutParams(tabLayoutParams);
        TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.tabLabel);

        if (tab == -1) {
            tabTitle.setText("More Modules");
        } else if (tab == Constants.PROJECT_ACTIONS_WALL) {
            tabTitle.setText(getResources().getString(R.string.tab_feeds_str));
        } else if (tab == Constants.PROJECT_ACTIONS_GET_TASKS) {
            tabTitle.setText(TaskCache.taskNamePlural);
        } else if (tab == Constants.PROJECT_ACTIONS_GET_PAGES) {
            tabTitle.setText(getString(R.string.str_pages));
        } else if (tab == Constants.PROJECT_ACTIONS_MEDIA_GALLERY) {
            tabTitle.setText(ConfigurationCache.mediaGalleryLabel);
        } else if (tab == Constants.PROJECT_ACTIONS_TRACKERS) {
            tabTitle.setText(ConfigurationCache.TrackersLabel);
        } else if (tab == Constants.PROJECT_ACTIONS_LEARNS) {
            tabTitle.setText(ConfigurationCache.LearnsLabel);
        } else if (tab == Constants.PROJECT_ACTIONS_CALENDAR) {
            tabTitle.setText(ConfigurationCache.CalendarLabel);
        } else
            tabTitle.setText(getResources().getString(tab));

        tabIndicator.setVisibility(View.GONE);
        return tabIndicator;
    }

    // Opens team settings for result 54. onMAMActivityResult cleans the team data and finishes
    // with result 1015, or restarts this screen on 1016.
    public final void openGroupSettings() {
        if (project != null) {
            Intent intent = new Intent((Context) activityRef.get(), MAGroupSettingsScreen.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("fromProjectList", true);
            markActivityAsPerformed();
            startActivityForResult(intent, 54);
        }
    }

    // Request 412 is skipped here. 517 becomes a handler message (what 2, arg1 517, arg2 3) for
    // the base handleUI, and anything else is passed to the members tab when it is current.
    @Override
    public void UIStale(int request_id) {
        if (request_id != 412) {
            if (request_id == 517) {
                Message msg = mHandler.obtainMessage(2, request_id, 3);
                mHandler.sendMessage(msg);
            } else if (mLocalActivityManager != null) {
                Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                if (subActivity instanceof ProjectMembersScreen) {
                    ProjectMembersScreen memberScreen = (ProjectMembersScreen) subActivity;
                    memberScreen.UIStale(request_id);
                }
            }
        }
    }

    // Routes clicks by view id. Header buttons share one id and are told apart by their tag, which
    // is the drawable id given to setTextAwesomeButtonAction; most are passed on to the current
    // tab.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_action_btn) {
            int iconTag = (Integer) v.getTag();
            if (iconTag == R.drawable.main_menu_logo) {
                // While a join is pending, the menu button does nothing.
                if (!this.joinRequested) {
                    Utility.hideKeyboard((Activity) activityRef.get());
                    if (BaseActivity.isBottomNavigationOn) {
                        toggleDrawerLayoutNew();
                    } else if (menuDrawer != null) {
                        int drawerState = menuDrawer.getDrawerState();
                        // 8 and 4: the drawer is open or opening
                        if (drawerState != 8 && drawerState != 4) {
                            menuDrawer.openMenu();
                        } else
                            menuDrawer.closeMenu();
                    }
                }
            } else if (iconTag == R.drawable.md_upload) {
                // Upload needs Utility.canShowImage; otherwise an alert is shown.
                if (Utility.canShowImage((Context) activityRef.get())) {
                    Intent localIntent;
                    // When isLatestServer is set, the upload goes through ShareScreen (shareValue
                    // 230); otherwise it goes through UploadImportedDocument.
                    if (isLatestServer) {
                        localIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
                        localIntent.putExtra("isProject", true);
                        localIntent.putExtra("shareValue", 230);
                    } else {
                        localIntent = new Intent(getApplicationContext(), UploadImportedDocument.class);
                        localIntent.putExtra("isShareFlow", true);
                    }

                    // When the current folder is found (in the master list first, then the search
                    // list) and is a folder, its name and id go with the upload. A team with
                    // uploadAccess 1 blocks the upload for users who are neither its creator, a
                    // domain admin nor a team admin, and shows a dialog that names the team when
                    // it is known.
                    if (this.currentDocId != null && !this.currentDocId.equalsIgnoreCase("0")) {
                        AdvancedDocument localDocument = DocsCache.masterDocsList.get(currentDocId);
                        if (localDocument == null) {
                            localDocument = DocsCache.searchDocsList.getElement(currentDocId);
                        }
                        if (localDocument != null && localDocument.isFolder) {
                            Project folderProject = MATeamsCache.getProjectByFolderId(currentDocId);
                            if (folderProject != null && (folderProject.uploadAccess == 1) && (!(Engage.felixId.equals(folderProject.creatorID))) && !Utility.isDomainAdmin((Context) activityRef.get()) && !folderProject.isTeamAdmin) {
                                MConversation conversation = MATeamsCache.getProject(folderProject.id);
                                String messageText = getString(R.string.str_disbale_upload_access);
                                if (conversation != null) {
                                    messageText = String.format(getString(R.string.str_restricted_access), conversation.name);
                                }
                                AlertDialog.Builder localBuilder = new AlertDialog.Builder((Context) activityRef.get(), R.style.customMaterialDialogNoTiitle);
                                localBuilder.setMessage(messageText);
                                localBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                                AlertDialog localAlertDialog = localBuilder.create();
                                UiUtility.showThemeAlertDialog(localAlertDialog, (Context) activityRef.get(), null);
                                return;
                            }
                            localIntent.putExtra("docFolderPath", localDocument.name);
                            localIntent.putExtra("folderId", this.currentDocId);
                        }
                    }
                    markActivityAsPerformed();
                    // Result 103 goes to the docs tab through onMAMActivityResult.
                    startActivityForResult(localIntent, 103);
                    return;
                }
                UiUtility.showAlertDialog((Activity) activityRef.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
            } else if (iconTag == R.drawable.action_add) {
                // The add button is handled by the current tab: ideas, calendar, members or tasks;
                // other tabs ignore it.
                if (mLocalActivityManager != null && tabHost != null) {
                    final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof IdeaListView) {
                        IdeaListView ideaView = (IdeaListView) subActivity;
                        ideaView.onClick(v);
                    } else if (subActivity instanceof CalendarActivity) {
                        CalendarActivity calendarView = (CalendarActivity) subActivity;
                        calendarView.onClick(v);
                    } else if (subActivity instanceof ProjectMembersScreen) {
                        ProjectMembersScreen memberScreen = (ProjectMembersScreen) subActivity;
                        memberScreen.onClick(v);
                    } else if (subActivity instanceof TaskListNewScreen) {
                        TaskListNewScreen taskListNewScreen = (TaskListNewScreen) subActivity;
                        taskListNewScreen.onClick(v);
                    }
                }
            } else if (iconTag == R.drawable.sort_action) {
                if (mLocalActivityManager != null && tabHost != null) {
                    final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof TrackersListView) {
                        TrackersListView projectList = (TrackersListView) subActivity;
                        projectList.showSortPopup();
                    }
                }
            } else if (iconTag == R.drawable.feed_filter) {
                // Filter button: when Utility.isServerVersion14_4 is true, MediaFilterActivity
                // opens for result 1200, which onMAMActivityResult passes back to the gallery tab;
                // otherwise the gallery's own dialog is used.
                if (mLocalActivityManager != null && tabHost != null) {
                    final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof MediaGalleryListActivity) {
                        MediaGalleryListActivity projectList = (MediaGalleryListActivity) subActivity;
                        if (Utility.isServerVersion14_4((Context) activityRef.get())) {
                            Intent intent = new Intent((Context) activityRef.get(), MediaFilterActivity.class);
                            intent.putExtra("projectId", projectId);
                            markActivityAsPerformed();
                            startActivityForResult(intent, 1200);
                        } else {
                            projectList.showMediaFilterDialog();
                        }
                    }
                }
            } else if (iconTag == R.drawable.more_action) {
                if (mLocalActivityManager != null && tabHost != null) {
                    final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof MediaGalleryListActivity) {
                        MediaGalleryListActivity projectList = (MediaGalleryListActivity) subActivity;
                        projectList.showMoreOptionDialog();
                    }
                }
            }
        } else if (v.getId() == R.id.profile_layout) {
            // Open Project Summary
            Intent intent = new Intent((Context) activityRef.get(), ProjectSummaryScreen.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("FROM_LINK", fromLink);
            markActivityAsPerformed();
            startActivity(intent);
        } else if (v.getId() == R.id.activity_title_logo || v.getId() == R.id.app_header_logo) {
            markActivityAsPerformed();
            finish();
        } else if (v.getId() == R.id.join_btn) {
            if (Engage.isGuestUser) {
                MAToast.makeText((Context) activityRef.get(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
                return;
            }
            if (Utility.isNetworkAvailable((Context) activityRef.get()) && this.project != null) {
                if (menuDrawer != null)
                    menuDrawer.closeMenu();
                else if (v.getTag() != null) {
                    toggleDrawerLayoutNew();
                }
                hideTeamJoinLayout();
                ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "3");
                RequestUtility.sendTeamJoinRequest((ICacheModifiedListener) activityRef.get(), this.project, 126);
            }
        } else if (v.getId() == R.id.status_update_btn) {
            openShareScreen(getString(R.string.share_an_update));
        } else if (v.getId() == R.id.send_im_btn) {
            if (fromChat) {
                this.markActivityAsPerformed();
                this.finish();
            } else {
                openChatForProject();
            }
        } else if (v.getId() == R.id.compose_title || v.getId() == R.id.compose_image) {
            // Compose dialog items carry their text as the tag, and the text picks the action. The
            // tests run in order, so an item that matches an earlier test never reaches a later
            // one.
            String itemText = (String) v.getTag();
            if (itemText.equalsIgnoreCase(getString(R.string.create_a_wiki))) {
                openShareScreen(itemText);
            } else if (itemText.equalsIgnoreCase(getString(R.string.str_create_a_poll))) {
                openShareScreen(itemText);
            } else if (itemText.equalsIgnoreCase(getString(R.string.create_a_note))) {
                UiUtility.showNoteDialog((BaseActivity) activityRef.get(), null, 538);
            } else if (itemText.equalsIgnoreCase(getString(R.string.str_write_a_post)) || itemText.equalsIgnoreCase(getString(R.string.str_post_as_assistant))) {
                // Posts use CreatePostConfigurationScreen when Utility.isServerVersion15_6 is
                // true. The team id is attached only for a non-adhoc team with posts on that is
                // not archived and that the user is in, finds in MATeamsCache.projects, or sees as
                // public. Result 55 is handled in onMAMActivityResult.
                ensureActivityRef();
                if (this.project != null) {
                    Intent intent = new Intent((Context) activityRef.get(), Utility.isServerVersion15_6((Context) activityRef.get()) ? CreatePostConfigurationScreen.class : ShareScreen.class);
                    intent.putExtra("FILTER_STRING", itemText);
                    if (!Utility.isAdhocGroup(this.project)) {
                        if (project.isPostEnabled && !project.isArchived && (project.isMyGroup || MATeamsCache.projects.contains(project) || !this.project.isPrivate)) {
                            intent.putExtra("projectId", this.project.id);
                        }
                    }
                    if (itemText.equalsIgnoreCase(getResources().getString(R.string.str_post_as_assistant))) {
                        intent.putExtra("forAssistant", true);
                    }
                    intent.putExtra("isProject", true);
                    markActivityAsPerformed();
                    startActivityForResult(intent, 55);
                }
            } else if (itemText.startsWith(getString(R.string.str_create_a))) {
                // Task creation: the team id is attached under the same rules, with tasks on
                // instead of posts.
                Intent intent = new Intent((Context) activityRef.get(), Utility.openAdvancedTaskAddEditActivity((Context) activityRef.get()));
                intent.putExtra("feed_to_task", false);
                if (project != null && !Utility.isAdhocGroup(this.project) && !project.isArchived && project.isTaskEnabled && (project.isMyGroup || MATeamsCache.projects.contains(project) || !this.project.isPrivate)) {
                    intent.putExtra("createTaskForProjectID", this.project.id);
                }
                markActivityAsPerformed();
                startActivity(intent);
            } else if (itemText.equals(getString(R.string.add_to_media_lib))) {
                // Media is added to the team only when the team allows media uploads and has the
                // media galleries module; otherwise the dialog gets no team.
                if (project != null && Utility.canUploadTeamMedia(project) && project.modulePrefs.contains(getString(R.string.str_media_galleries))) {
                    UiUtility.showAddMediaDialog(ProjectDetailsView.this, projectId);
                } else {
                    UiUtility.showAddMediaDialog(ProjectDetailsView.this, null);
                }
            } else if(itemText.equals(getString(R.string.str_update_as_assistant))){
                UiUtility.showAssistantUpdateList(ProjectDetailsView.this, null);
            } else if (itemText.equalsIgnoreCase(getString(R.string.add_a_todo))) {
               UiUtility.showAddTODOs((BaseActivity) activityRef.get());
            } else if(itemText.startsWith(getString(R.string.str_set_reminder))){
                Intent intent = new Intent((Context) activityRef.get(), AddEditReminderActivity.class);
                intent.putExtra("eventID", "");
                intent.putExtra("conv_id", projectId);
                intent.putExtra("screenType", "setreminder");
                // isNetworkAvailable goes as a string.
                intent.putExtra("isNetworkAvailable", "" + Utility.isNetworkAvailable(getApplicationContext()));
                markActivityAsPerformed();
                startActivity(intent);
            } else if (itemText.startsWith(getString(R.string.start_chat))) {
                if (fromChat) {
                    this.markActivityAsPerformed();
                    this.finish();
                } else {
                    openChatForProject();
                }
            } else if(itemText.startsWith(getString(R.string.str_post_photo_video))){
                String folderId = project != null ? project.folderID : null;
                UiUtility.showTakePhotoVideoDialog((BaseActivity) activityRef.get(), folderId, projectId);
            } else if (itemText.startsWith(getString(R.string.str_plan_an_event))) {
                // Events are refused when Utility.checkTeamEventCategoryIsEnabled is false for a
                // team, or when Utility.checkEventCategoryIsNull is true.
                if(project != null && !Utility.checkTeamEventCategoryIsEnabled()){
                    Utility.showHeaderToast(EngageApp.baseAppIntsance.get().getApplicationContext(), getString(R.string.str_not_allowed_to_create_event), Toast.LENGTH_LONG);
                    return;
                } else if (Utility.checkEventCategoryIsNull()) {
                    Utility.showHeaderToast(EngageApp.baseAppIntsance.get().getApplicationContext(), getString(R.string.str_not_allowed_to_create_event), Toast.LENGTH_LONG);
                    return;
                }
                // The event is created for this team only when its calendar is enabled
                Intent intent = new Intent((Context) activityRef.get(), AddEditCalendarActivity.class);
                intent.putExtra("eventID", "");
                intent.putExtra("screenType", "createevent");
                if (this.project != null && this.project.isCalendarEnabled) {
                    intent.putExtra("conv_id", this.project.id);
                    intent.putExtra("conv_name", this.project.name);
                    intent.putExtra("isSecretTeam", "" + this.project.isSecret);
                }
                startActivityForResult(intent, 9);
            } else if(itemText.equalsIgnoreCase(ConfigurationCache.AIHelperText)){
                UiUtility.openAIHelperView((Activity) activityRef.get());
            } else {
                // Any other item goes to openShareScreen with its text.
                openShareScreen(itemText);
            }
        } else if (v.getId() == R.id.activity_title) {
            if (mLocalActivityManager != null && tabHost != null) {
                boolean isPostList = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag()) instanceof PostListView;
            }
        } else if (v.getTag() != null && v.getTag() instanceof RHSCustomOptionAdapter.ViewHolder) {
            // Drawer rows: the holder's layout position goes with the click.
            onRHSItemClick(v, ((RHSCustomOptionAdapter.ViewHolder) v.getTag()).getLayoutPosition());
        }
    }

    // Opens ShareScreen for a compose item and attaches the team id only when the team can take
    // it: wikis need wikis on, ideas need ideas on, and anything else needs the wall. In each case
    // the team must be non-adhoc and not archived, and the user must be in it, find it in
    // MATeamsCache.projects, or see it as public. Result 55 refreshes the members tab.
    public final void openShareScreen(String filterString) {
        ensureActivityRef();

        Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
        intent.putExtra("FILTER_STRING", filterString);

        if (getString(R.string.create_a_wiki).equalsIgnoreCase(filterString)) {
            if (project != null && !Utility.isAdhocGroup(project) && !project.isArchived && project.isWikiEnabled) {
                if (project.isMyGroup || MATeamsCache.projects.contains(project) || !project.isPrivate) {
                    intent.putExtra("projectId", project.id);
                }
            }
        } else if (getString(R.string.post_an_idea).equalsIgnoreCase(filterString)) {
            if (project != null && !Utility.isAdhocGroup(project) && !project.isArchived && project.isIdeaEnabled) {
                if (project.isMyGroup || MATeamsCache.projects.contains(project) || !project.isPrivate) {
                    intent.putExtra("projectId", project.id);
                }
            }
        } else {
            if (project != null && !Utility.isAdhocGroup(project) && !project.isArchived && hasWallAction) {
                if (project.isMyGroup || MATeamsCache.projects.contains(project) || !project.isPrivate) {
                    // When Utility.isServerVersion13_1 is true, an award goes to the team, with
                    // allMember, only when team awards are allowed and the team isn't secret;
                    // other items simply get the id.
                    if (Utility.isServerVersion13_1((Context) activityRef.get()) && getString(R.string.str_give_an_award).equalsIgnoreCase(filterString)) {
                        if (ConfigurationCache.allowTeamAwards) {
                            if (!project.isSecret) {
                                intent.putExtra("projectId", project.id);
                                intent.putExtra("allMember", true);
                            }
                        }
                    } else
                        intent.putExtra("projectId", project.id);
                }
            }
        }
        markActivityAsPerformed();
        startActivityForResult(intent, 55);
    }

    // Loads the compose actions for the landing module. An empty list hides the compose button,
    // and while an audio player exists the button is raised 90 dp.
    public final void loadShareActions() {
        String[] strArray = Utility.getAppsRelatedShareActions((Context) activityRef.get(), getLandingTabName(), false);
        list = new ArrayList<>(Arrays.asList(strArray));
        if (list.isEmpty()) {
            findViewById(R.id.compose_btn).setVisibility(View.GONE);
        } else {
            if (AudioExoService.Companion.getPlayer() != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.compose_btn).getLayoutParams();
                params.bottomMargin = UiUtility.dpToPx((Context) activityRef.get(), 90.0F);
            }
        }
    }

    // Builds the "more" set of compose actions. Unless the set already holds the More item: chat
    // is added for guests allowed to chat (before the last item in the team-health app), chat is
    // removed when team chat is off, and an award item goes first in the team-health app on the
    // latest server, for members or public, non-secret teams.
    @Override
    public void onMoreClick() {
        String[] more = Utility.getAppsRelatedShareActions((Context) activityRef.get(), getLandingTabName(), true);
        list = new ArrayList<>(Arrays.asList(more));
        if (!list.contains(getString(R.string.str_more))) {
            if (Engage.isGuestUser && AppManager.isMangoChat && project != null && project.isChatEnabled && project.canGuestDoChat) {
                if (getResources().getBoolean(R.bool.isTeamHealthApp)) {
                    list.add(list.size() - 1, getString(R.string.start_chat));
                } else {
                    list.add(getString(R.string.start_chat));
                }
            } else if (project != null && !project.isChatEnabled) {
                list.remove(getString(R.string.start_chat));
            }
            if (getResources().getBoolean(R.bool.isTeamHealthApp) && Utility.isServerVersionLatest((Context) activityRef.get()) && AppManager.isMangoAwards && ConfigurationCache.allowTeamAwards) {
                if (project != null && (project.isMyGroup || !project.isPrivate) && !project.isSecret) {
                    list.add(0, getString(R.string.str_give_an_award));
                }
            }
        }

        AlertDialog.Builder alertDialogBuilder = Utility.openComposeDialog((Activity) activityRef.get(), list);
        alertDialogBuilder.show();
    }

    // A configuration change closes the MenuDrawer, or toggles the DrawerLayout when there is no
    // MenuDrawer.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menuDrawer != null) {
            menuDrawer.closeMenu();
        } else
            toggleDrawerLayoutNew();
    }

    @Override
    public void onMAMResume() {
        // Cleared before super, and the embedded activities are resumed after it, so they see
        // pauseCalled as false.
        pauseCalled = false;
        super.onMAMResume();
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchResume();
        }
        // Link launches skip the re-highlight here.
        if (!fromLink)
            updateTabSelection();

        // After a join (Cache.isTeamJoin), the screen restarts with its own intent once the team
        // is joined, and the flag is reset.
        if (Cache.isTeamJoin && project != null && project.isMyGroup) {
            markActivityAsPerformed();
            finish();
            Cache.isTeamJoin = false;
            startActivity(getIntent());
        }

        Utility.hideKeyboard((Activity) activityRef.get());
        // Sets the shared flag again if it was cleared while this screen was away, and records
        // that this instance set it.
        if (project != null && !Cache.isFromProject) {
            Cache.isFromProject = true;
            startedFromProject = true;
        }
    }

    // Routes results by request code, mostly to the current tab. The checks run in order: the
    // MAComposeScreen catch-all comes before the resultCode 3001 and request 1200 tests, so those
    // reach their handlers only when chat isn't the current tab. super is always called last.
    @Override
    public void onMAMActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                if (mLocalActivityManager != null) {
                    final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity instanceof ProjectMembersScreen) {
                        ((ProjectMembersScreen) subActivity).refreshTeamMembers();
                    }
                }
            }
        } else if (requestCode == 53 || requestCode == 52) {
            // Results 52 and 53 with OK clear the team's cached members.
            if (resultCode == Activity.RESULT_OK) {
                project.members.clear();
            }
        } else if (requestCode == 5000 || requestCode == 5001) {
            // 5000 and 5001 clean the team data and close the screen, whatever the result.
            Utility.cleanProjectData(project);
            markActivityAsPerformed();
            this.finish();
        } else if (requestCode == 54) {
            // Settings result: 1015 cleans the data and passes 1015 up to the caller; 1016
            // restarts the screen.
            if (resultCode == 1015) {
                Utility.cleanProjectData(project);
                markActivityAsPerformed();
                setResult(1015);
                ProjectDetailsView.this.finish();
            } else if (resultCode == 1016) {
                markActivityAsPerformed();
                ProjectDetailsView.this.finish();
                startActivity(getIntent());
            }
        } else if (requestCode == 1) {
            // Request 1 is the task filter result, the same code taskFilterLauncher uses.
            if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
                final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                if (subActivity != null && subActivity instanceof TaskListNewScreen) {
                    ((TaskListNewScreen) subActivity).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 103 || requestCode == 107 || requestCode == 6 || requestCode == 8 || requestCode == 2) {
            // These codes go to the docs tab or the chat tab, whichever is current.
            if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
                final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                if (subActivity != null) {
                    if (subActivity instanceof DocsListView) {
                        ((DocsListView) subActivity).handleOnActivityResult(requestCode, resultCode, data);
                    } else if (subActivity instanceof MAComposeScreen) {
                        ((MAComposeScreen) subActivity).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } else if (requestCode == 10001 || requestCode == 40001) {
            if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
                final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                if (subActivity != null) {
                    if (subActivity instanceof PostListView) {
                        ((PostListView) subActivity).onActivityResult(requestCode, resultCode, data);
                    } else if (subActivity instanceof MAComposeScreen) {
                        ((MAComposeScreen) subActivity).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } else if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null && mLocalActivityManager.getActivity(tabHost.getCurrentTabTag()) instanceof MAComposeScreen) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity != null && subActivity instanceof MAComposeScreen) {
                ((MAComposeScreen) subActivity).onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 3001) {
            if (data != null) {
                final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                if (subActivity != null && subActivity instanceof MAComposeScreen) {
                    ((MAComposeScreen) subActivity).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1200) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity != null && subActivity instanceof MediaGalleryListActivity) {
                ((MediaGalleryListActivity) subActivity).onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Marks this screen and the current tab as having an action performed. Most launches and
    // finishes in this class call it first.
    public void markActivityAsPerformed() {
        isActivityPerformed = true;
        updateChildActivityPerformed();
    }

    // Sets isActivityPerformed on the current embedded activity, and isKeyPressed as well for the
    // wall, members, summary, tasks and media gallery tabs, and for ideas through setKeyPressed.
    // Tabs of other types are left unchanged.
    public void updateChildActivityPerformed() {
        if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity != null) {
                if (subActivity instanceof ProjectWallScreen) {
                    ((ProjectWallScreen) subActivity).isActivityPerformed = true;
                    ((ProjectWallScreen) subActivity).isKeyPressed = true;
                } else if (subActivity instanceof ProjectMembersScreen) {
                    ((ProjectMembersScreen) subActivity).isActivityPerformed = true;
                    ((ProjectMembersScreen) subActivity).isKeyPressed = true;
                } else if (subActivity instanceof ProjectSummaryScreen) {
                    ((ProjectSummaryScreen) subActivity).isActivityPerformed = true;
                    ((ProjectSummaryScreen) subActivity).isKeyPressed = true;
                } else if (subActivity instanceof TaskListNewScreen) {
                    ((TaskListNewScreen) subActivity).isActivityPerformed = true;
                    ((TaskListNewScreen) subActivity).isKeyPressed = true;
                } else if (subActivity instanceof PostListView) {
                    ((PostListView) subActivity).isActivityPerformed = true;
                } else if (subActivity instanceof CompanyInfoActivity) {
                    ((CompanyInfoActivity) subActivity).isActivityPerformed = true;
                } else if (subActivity instanceof IdeaListView) {
                    ((IdeaListView) subActivity).isActivityPerformed = true;
                    ((IdeaListView) subActivity).setKeyPressed(true);
                } else if (subActivity instanceof MAComposeScreen) {
                    ((MAComposeScreen) subActivity).isActivityPerformed = true;
                } else if (subActivity instanceof CalendarActivity) {
                    ((CalendarActivity) subActivity).isActivityPerformed = true;
                }else if (subActivity instanceof MediaGalleryListActivity) {
                    ((MediaGalleryListActivity) subActivity).isActivityPerformed = true;
                    ((MediaGalleryListActivity) subActivity).isKeyPressed = true;
                } else if (subActivity instanceof TaskListActivity) {
                    ((TaskListActivity) subActivity).isActivityPerformed = true;
                } else if (subActivity instanceof LMSActivity) {
                    ((LMSActivity) subActivity).isActivityPerformed = true;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isStopped is set after super, and the embedded activities are stopped too.
        isStopped = true;
        if (mLocalActivityManager != null)
            mLocalActivityManager.dispatchStop();
    }

    public boolean isParentOnPauseCalled() {
        return pauseCalled;
    }

    @Override
    public void onMAMPause() {
        pauseCalled = true;
        super.onMAMPause();
        if (mLocalActivityManager != null) {
            // Embedded activities pause with the parent's isFinishing value, so they know whether
            // the parent is going away.
            mLocalActivityManager.dispatchPause(ProjectDetailsView.this.isFinishing());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean found = false;
        // handleBackKey(FALSE) cleans the project data without finishing, so the base class
        // decides how to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When opened from the main menu, back restores that menu's selection from
            // landing_page_index, defaulting to Constants.DEFAULT_MODEL_POSITION.
            if (fromMenuDrawer) {
                MenuDrawer.setSelectedIndex(PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION));
            }
            handleBackKey(Boolean.FALSE);
        }
        // Every key, back included, goes on to super.onKeyDown after the handling above.
        if (!found) {
            return super.onKeyDown(keyCode, event);
        } else
            return true;
    }

    // Cleans the team data and finishes only when cleanData is TRUE, as the home button passes.
    public void handleBackKey(Boolean cleanData) {
        markActivityAsPerformed();
        Utility.cleanProjectData(project);

        if (cleanData)
            ProjectDetailsView.this.finish();
    }

    // Opens members as its own activity with its header shown, unlike the tab intents, which pass
    // showHeader false; the other open methods below follow the same pattern.
    public final void openMembersList() {
        Intent intent = new Intent((Context) activityRef.get(), ProjectMembersScreen.class);
        intent.putExtra("projectId", project.id);
        intent.putExtra("FROM_LINK", fromLink);
        intent.putExtra("showHeader", true);
        markActivityAsPerformed();
        startActivity(intent);
    }

    public final void openIdeasList() {
        Intent intent = new Intent((Context) activityRef.get(), IdeaListView.class);
        intent.putExtra("projectId", project.id);
        intent.putExtra("FROM_LINK", fromLink);
        intent.putExtra("showHeader", true);
        markActivityAsPerformed();
        startActivity(intent);
    }

    public final void openWallScreen() {
        Intent intent = new Intent((Context) activityRef.get(), ProjectWallScreen.class);
        intent.putExtra("showHeader", true);
        intent.putExtra("projectId", project.id);
        intent.putExtra("FROM_LINK", fromLink);
        markActivityAsPerformed();
        startActivity(intent);
    }

    // Type 1 opens posts, type 2 opens wikis in WikiListView, and any other type opens
    // PostListView without action or type.
    public final void openPostsOrWikis(int type) {
        Intent intent = new Intent((Context) activityRef.get(), PostListView.class);
        if (type == 1) {
            intent.putExtra("action", getString(R.string.str_posts));
            intent.putExtra("type", 0);
        } else if (type == 2) {
            intent = new Intent((Context) activityRef.get(), WikiListView.class);
            intent.putExtra("action", ConfigurationCache.WikisLabel);
            intent.putExtra("type", 1);
        }
        intent.putExtra("projectId", project.id);
        markActivityAsPerformed();
        startActivity(intent);
    }

    public final void openCompanyPages() {
        // Header name: the team's own label for pages, or str_pages when there is none.
        String name = resolveModuleName(getString(R.string.str_pages),
                getString(Constants.PROJECT_ACTIONS_GET_PAGES), project.pageLable, "");
        Intent intent = new Intent((Context) activityRef.get(), CompanyInfoActivity.class);
        intent.putExtra("projectId", project.id);
        intent.putExtra("isTemp", true);
        intent.putExtra("teamType", project.teamType);
        intent.putExtra("headerName", name);
        markActivityAsPerformed();
        startActivity(intent);
    }

    // Opens the calendar for members or public teams (calendar_mode 2); other teams get
    // ProjectDummyActivity for the team. Media gallery, trackers and learns below follow the same
    // split.
    public final void openCalendarForProject() {
        ensureActivityRef();
        if (this.project != null) {
            if (this.project.isMyGroup || !this.project.isPrivate) {
                Intent intent = new Intent((Context) activityRef.get(), CalendarActivity.class);
                intent.putExtra("conv_id", this.project.id);
                intent.putExtra("screenType", "calendarproject");
                intent.putExtra("conv_name", this.project.name);
                intent.putExtra("calendar_mode", 2);
                markActivityAsPerformed();
                startActivity(intent);
            }else{
                Intent intent = new Intent((Context) activityRef.get(), ProjectDummyActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("selTag", "");
                intent.putExtra("selTagIndex", 0);
                markActivityAsPerformed();
                startActivity(intent);
            }
        }
    }

    public final void openMediaGalleryForProject() {
        ensureActivityRef();

        if (this.project != null) {
            if (this.project.isMyGroup || !this.project.isPrivate) {
                Intent intent = new Intent((Context) activityRef.get(), MediaGalleryListActivity.class);
                intent.putExtra("projectId", this.project.id);
                intent.putExtra("projectName", this.project.name);
                // Same filter mapping as in buildModuleIntent; for example, "6" alone sets
                // Cache.teamMediaFilter to "1".
                if (this.mediaGalleryFilters != null && !this.mediaGalleryFilters.isEmpty()) {
                    ArrayList<String> mediaMap = new ArrayList<>();
                    if (this.mediaGalleryFilters.contains("4")) {
                        mediaMap.add("0");
                    }
                    if (this.mediaGalleryFilters.contains("6")) {
                        mediaMap.add("1");
                    }
                    if (this.mediaGalleryFilters.contains("5")) {
                        mediaMap.add("2");
                    }
                    if (this.mediaGalleryFilters.contains("2,8")) {
                        mediaMap.add("3");
                    }
                    Cache.teamMediaFilter = TextUtils.join(",", mediaMap);
                }
                markActivityAsPerformed();
                startActivity(intent);
            }else{
                Intent intent = new Intent((Context) activityRef.get(), ProjectDummyActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("selTag", "");
                intent.putExtra("selTagIndex", 0);
                markActivityAsPerformed();
                startActivity(intent);
            }
        }
    }

    public final void openTrackersList() {
        ensureActivityRef();

        if (this.project != null) {
            if (this.project.isMyGroup || !this.project.isPrivate) {
                Intent intent = new Intent((Context) activityRef.get(), TrackersListView.class);
                intent.putExtra("projectId", this.project.id);
                intent.putExtra("projectName", this.project.name);
                markActivityAsPerformed();
                startActivity(intent);
            } else {
                Intent intent = new Intent((Context) activityRef.get(), ProjectDummyActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("selTag", "");
                intent.putExtra("selTagIndex", 0);
                markActivityAsPerformed();
                startActivity(intent);
            }
        }
    }

    public final void openLmsForProject() {
        ensureActivityRef();

        if (this.project != null) {
            if (this.project.isMyGroup || !this.project.isPrivate) {
                Intent intent = new Intent((Context) activityRef.get(), LMSActivity.class);
                intent.putExtra("projectId", this.project.id);
                intent.putExtra("projectName", this.project.name);
                markActivityAsPerformed();
                startActivity(intent);
            } else {
                Intent intent = new Intent((Context) activityRef.get(), ProjectDummyActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("selTag", "");
                intent.putExtra("selTagIndex", 0);
                markActivityAsPerformed();
                startActivity(intent);
            }
        }
    }

    // Shows the upload button if the header has one.
    public void showHeaderBarUploadAction() {
        ImageView actionBtn = headerBar.getActionBtnByTag(R.drawable.md_upload);
        if (actionBtn != null) {
            actionBtn.setVisibility(View.VISIBLE);
        }
    }

    // Opens the team's root folder from DocsCache when it is cached; otherwise a folder request
    // goes out with a processing dialog tagged "3". Nothing happens unless the team is still in
    // MATeamsCache.
    public final void openDocsFolder() {
        if (this.project != null && MATeamsCache.getProject(projectId) != null) {
            MFolder folder = DocsCache.getInstance().getDocFromTeamId(projectId, project.folderID);
            if (folder != null) {
                folder.parentDocID = "0";
                openDocFolder(folder);
            } else {
                ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "3");
                RequestUtility.sendDocFolderRequestWithTeamID((ICacheModifiedListener) activityRef.get(), this.project.folderID, getApplicationContext());
            }
        }
    }

    public final void openDocFolder(MFolder folder) {
        Intent intent = new Intent((Context) activityRef.get(), DocsListView.class);
        intent.putExtra("intentDocId", folder.id);
        intent.putExtra("isShareFlow", false);
        intent.putExtra("isShortcutFlow", false);
        intent.putExtra("isFromProjectAction", true);
        intent.putExtra("projectId", projectId);
        markActivityAsPerformed();
        startActivity(intent);
    }

    // Records the folder the upload button targets.
    public void updateCurrentDocId(String docId) {
        currentDocId = docId;
    }

    // Messages with what 1 carry a request code in arg1, posted from cacheModified; other messages
    // and codes go to the base class.
    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1) {
            int reqCode = msg.arg1;
            if (reqCode == 126) {
                String successString;
                // The map built in cacheModified, holding selProject, addedProject and
                // successString.
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                Project addedProject = (Project) map.get("addedProject");
                Project selProject = (Project) map.get("selProject");
                // An added project means the user is now a member. The success text is built from
                // str_you_have_joined, the quoted name, the plural for teamType (2 group, 3
                // department, otherwise project) and successfully.
                if (addedProject != null) {
                    selProject.isMyGroup = true;
                    StringBuilder msgBuilder = new StringBuilder();
                    msgBuilder.append(getString(R.string.str_you_have_joined)).append(" '").append(selProject.name).append("' ");
                    String value = ConfigurationCache.ProjectPluralName;
                    if (selProject.teamType == 2)
                        value = ConfigurationCache.GroupPluralName;
                    else if (selProject.teamType == 3)
                        value = ConfigurationCache.DepartmentPluralName;

                    msgBuilder.append(value).append(" ")
                            .append(getString(R.string.successfully)).append(".");

                    // The module list is rebuilt for the added team before the header and tabs
                    // read it.
                    Cache.getInstance().buildProjectActionList(getApplicationContext(), addedProject);
                    successString = msgBuilder.toString();
                    joinRequested = false;
                    setHeaderBarUI(selProject.name);
                    // The tabs are built now when isLatestServer is set or the team is private.
                    if (isLatestServer || selProject.isPrivate) {
                        setupTabs(savedBundle);
                    }
                } else {
                    successString = (String) map.get("successString");
                }

                // Private teams keep the message for the join panel.
                if (selProject != null && selProject.isPrivate)
                    Cache.jointReqTeamList.put(projectId, successString);

                MAToast.makeText((Context) activityRef.get(), successString, Toast.LENGTH_SHORT);

                // A public team restarts the screen; a private team shows the join fragment.
                if (!this.project.isPrivate) {
                    markActivityAsPerformed();
                    finish();
                    startActivity(getIntent());
                } else {
                    showJoinFragment();
                }
            } else if (reqCode == 286) {
                // arg2 3, set in cacheModified for 286 and 287, shows the mute text. A group whose
                // muteEndTime is neither empty nor "0" adds the end time, which is parsed as a
                // long timestamp.
                if (msg.arg2 == 3) {
                    String sub_String = getResources().getString(R.string.str_mute_response_success);
                    if (project != null && project.isGroup && project.muteEndTime.length() != 0 && !project.muteEndTime.equals("0")) {
                        long timeStamp = Long.parseLong(project.muteEndTime);
                        String formattedDate = TimeUtility.formatTimeForMute(timeStamp);
                        sub_String = getResources().getString(R.string.str_mute_response_success) + " " + getString(R.string.str_until) + " " + TimeUtility.formatTimeForMuteNotification(formattedDate, "" + TimeUtility.getTimeZoneOffset());
                    }
                    Utility.showHeaderToast((Context) activityRef.get(), sub_String, Toast.LENGTH_SHORT);
                }
            } else if (reqCode == 287) {
                if (msg.arg2 == 3) {
                    String sub_String = getResources().getString(R.string.str_unmute_response_success);
                    Utility.showHeaderToast((Context) activityRef.get(), sub_String, Toast.LENGTH_SHORT);
                }
            } else if (reqCode == 412) {
                // Request 412 goes to the members tab.
                Activity subActivity = mLocalActivityManager
                        .getActivity(tabHost.getCurrentTabTag());
                if (subActivity instanceof ProjectMembersScreen) {
                    ProjectMembersScreen memberScreen = (ProjectMembersScreen) subActivity;
                    memberScreen.handleUI(msg);
                }
            } else {
                super.handleUI(msg);
            }
        } else {
            super.handleUI(msg);
        }
    }

    // Prepares the team and sends the details request, whose reply in cacheModified builds the
    // screen. A link with no team gets a placeholder Project named by the projectName extra or
    // "tempProject", with teamType 1. Otherwise Cache.searchTeams is tried, and the screen
    // finishes if there is still no team or its subtype is "C"; the loader is then shown and the
    // team feed list cleared.
    public final void loadTeamDetails() {
        // The stored activity-stack state is reset before the team loads.
        Cache.activityStackMaintainedOrNot = false;
        ProjectBaseActivity.Companion.clearStoredStackParams();
        BaseBundle bundle = getIntent().getExtras();
        if (fromLink && (project == null)) {
            findViewById(R.id.join_layout).setVisibility(View.GONE);
            findViewById(R.id.loader_layout).setVisibility(View.VISIBLE);
            String tempProjectName = bundle != null && bundle.containsKey("projectName") ? "" + bundle.getString("projectName") : "tempProject";
            project = new Project(projectId, tempProjectName);
            project.teamType = 1;
        } else {
            if (project == null) {
                Vector<Project> searchTeams = Cache.searchTeams;
                if (searchTeams != null && !searchTeams.isEmpty()) {
                    project = MATeamsCache.getProject(searchTeams, projectId);
                }
            }
            if (project == null) {
                markActivityAsPerformed();
                finish();
            }

            if (project != null) {
                if (project.convSubType != null && project.convSubType.equalsIgnoreCase("C")) {
                    markActivityAsPerformed();
                    finish();
                }
            } else {
                markActivityAsPerformed();
                finish();
            }

            populateNavHeader();

            findViewById(R.id.loader_layout).setVisibility(View.VISIBLE);
            // The shared team feed list is emptied so that no other team's entries show while the
            // details load.
            Project.masterTeamFeedsList.clear();
        }

        // The request goes out for any team left, placeholder included, carrying fromLink.
        if (project != null) {
            RequestUtility.sendTeamDetailsRequest((ICacheModifiedListener) activityRef.get(),
                    this.project, (Context) activityRef.get(), fromLink);
        }
    }

    // Filter actions only matter for the tasks tab: its header is reset and the filter is passed
    // on.
    @Override
    public void handleListFilterActions(int filterId) {
        if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity != null && subActivity instanceof TaskListNewScreen) {
                setupTasksHeader();
                TaskListNewScreen taskList = (TaskListNewScreen) subActivity;
                taskList.handleListFilterActions(filterId);
            }
        }
    }

    @Override
    public void handleListFilterActions(String title) {

    }

    // Permission results go to the chat tab as well, before super.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mLocalActivityManager != null && tabHost != null) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity instanceof MAComposeScreen) {
                ((MAComposeScreen) subActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Press feedback for the compose button: down and cancel animate it, and up animates it back.
    // If the id returned on release is the button, the actions are reloaded and the compose dialog
    // opens while the activity is alive. Other views go to the base handler, and every event is
    // consumed.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.compose_btn) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_CANCEL: {
                    CommonHelper.startViewAnimation(1.0f, 0.5f, view);
                }
                break;
                case MotionEvent.ACTION_DOWN: {
                    CommonHelper.startViewAnimation(0.5f, 1f, view);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    int id = CommonHelper.startViewAnimationAndGetId(1.0f, 0.5f, view);
                    if (id == R.id.compose_btn) {
                        loadShareActions();
                        if (UiUtility.isActivityAlive((Activity) activityRef.get()))
                            Utility.openComposeDialog((Activity) activityRef.get(), list).show();
                    }
                }
                break;
            }
        } else {
            super.onTouch(view, motionEvent);
        }
        return true;
    }

    // Alpha is reset along with visibility, since hideComposeBtn sets it to 0.
    @Override
    public void showComposeBtn() {
        findViewById(R.id.compose_btn).setAlpha(1f);
        findViewById(R.id.compose_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideComposeBtn() {
        findViewById(R.id.compose_btn).setAlpha(0f);
        findViewById(R.id.compose_btn).setVisibility(View.GONE);
    }

    // Opens team chat. When chat is off, MAConversationScreen opens with no extras. Otherwise
    // MAComposeScreen opens for the team's conversation, and the team is added to the chat cache
    // as stale when no conversation exists. FROM_NOTIFICATION goes only for a team not marked
    // stale.
    public final void openChatForProject() {
        ensureActivityRef();

        if (this.project != null) {
            Intent intent;
            if (!project.isChatEnabled) {
                intent = new Intent((Context) activityRef.get(), MAConversationScreen.class);
            } else {
                intent = new Intent((Context) activityRef.get(), MAComposeScreen.class);
                    if (project.id != null && !project.id.isEmpty()) {
                        if (Cache.getConversation(project.id) == null) {
                            project.isDataStale = true;
                            Cache.getInstance().addChat(project);
                        }
                    }
                intent.putExtra("conv_id", this.project.id);
                intent.putExtra("conv_name", this.project.name);
                intent.putExtra("isNewConversation", false);
                intent.putExtra("fromInfo", true);
                intent.putExtra("fromProject", true);
                if (!project.isDataStale) {
                    intent.putExtra("FROM_NOTIFICATION", true);
                }
            }
            markActivityAsPerformed();
            startActivity(intent);
        }
    }

    // Hint "search in" the members label, which is also written into the filter field.
    @NonNull
    @Override
    public String getHintText() {
        String text = String.format(getString(R.string.str_search_in), getString(R.string.members_txt));
        ((TextView) findViewById(R.id.searchBar).findViewById(R.id.filter_edit_text)).setText(text);
        return text;
    }

    // Filtering only reaches the members tab; other tabs ignore it.
    @Override
    public void filterQuery(@NonNull String filterString) {
        if (mLocalActivityManager != null) {
            final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity instanceof ProjectMembersScreen) {
                ((ProjectMembersScreen) subActivity).filterQuery(filterString);
            }
        }
    }

    // Server search also goes only to the members tab.
    @Override
    public void searchOnServer(@NonNull String searchQuery) {
        final Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
        if (subActivity instanceof ProjectMembersScreen) {
            ((ProjectMembersScreen) subActivity).searchOnServer(searchQuery);
        }
    }

    // Search mode for the members tab. When on, the header shows Members, and the search bar,
    // compose button and bottom navigation are hidden; when off, the compose button and navigation
    // return and setupMembersHeader rebuilds the header.
    @Override
    public void isSearchUIEnable(boolean enable) {

        if (mLocalActivityManager != null) {
            Activity subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
            if (subActivity instanceof ProjectMembersScreen) {
                if (enable) {
                    headerBar.setActivityName(getString(R.string.members_txt), (AppCompatActivity) activityRef.get(), false);
                    findViewById(R.id.searchBar).setVisibility(View.GONE);
                    findViewById(R.id.compose_btn).setVisibility(View.GONE);
                    findViewById(R.id.bottomNavigation).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.compose_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottomNavigation).setVisibility(View.VISIBLE);
                    setupMembersHeader(true);

                }
                ((ProjectMembersScreen) subActivity).isSearchUIEnable(enable);
            }

        }
    }

    // True when the landing module is not wikis, pages or files; false when there is no landing
    // index or the list is empty. A landing index other than -1 must lie inside the list. For
    // example, index 0 of [PROJECT_ACTIONS_WALL] gives true.
    public final boolean isLandingOnOtherModule() {
        if (project.landingPageIndex != -1 && !Cache.tempprojectActionsList.isEmpty()) {
            int landingModuleId = Cache.tempprojectActionsList.get(project.landingPageIndex);
            return (landingModuleId != Constants.PROJECT_ACTIONS_GET_WIKIS && landingModuleId != Constants.PROJECT_ACTIONS_GET_PAGES && landingModuleId != Constants.PROJECT_ACTIONS_GET_FILES);
        } else
            return false;
    }

    // Members header, skipped while locked: the title is "name (count)" from memberTotalCount,
    // with an optional search bar wired to isSearchUIEnable(true), an add button, and the menu
    // button. The add button needs a member, a non-special team and a non-guest user, and then
    // either guests enabled or admin rights; "canInviteMembers && invitationSettings" binds
    // tighter than the surrounding ORs.
    public final void setupMembersHeader(boolean isSearchRequired) {
        if ((headerBar != null) && !isHeaderBarLocked) {
            String name = resolveModuleName(getString(R.string.members_txt), getString(Constants.PROJECT_ACTIONS_MEMBERS), "", "");
            headerBar.removeAllActionViews();
            if (isSearchRequired) {
                findViewById(R.id.searchBar).setVisibility(View.VISIBLE);
                headerBar.setSearchBar((SearchBarListener) activityRef.get());
                MAThemeUtil.INSTANCE.setViewThemeDarkBackground(findViewById(R.id.searchBar));
                MAThemeUtil.INSTANCE.setSearchBtnTheme((LinearLayout) findViewById(R.id.searchContainer));
                findViewById(R.id.searchContainer).setOnClickListener(view -> isSearchUIEnable(true));
            }
            headerBar.setActivityName(name + " (" + project.memberTotalCount + ")", (AppCompatActivity) activityRef.get(), true);
            if (project.isMyGroup && !project.convSpecialType && !Engage.isGuestUser) {
                if (project.isGuestEnabled && project.isMyGroup) {
                    headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, (View.OnClickListener) activityRef.get());
                } else if (Utility.isDomainAdmin((Context) activityRef.get()) || project.isTeamAdmin || project.canInviteMembers && project.invitationSettings) {
                    if (!Engage.isGuestUser && project.isMyGroup)
                        headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, (View.OnClickListener) activityRef.get());
                }
            }
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon(), (View.OnClickListener) activityRef.get());
            if (menuDrawer != null) {
                // When the drawer is closing or closed, the module rows are rebuilt,
                // isActivityPerformed is cleared and the tab is re-highlighted.
                menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                    if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                        refreshRhsMenu();
                        isActivityPerformed = false;
                        updateTabSelection();
                    }
                });
            }
        }
    }

    // Sets the tasks header title only; unlike the other module headers, it neither checks
    // isHeaderBarLocked nor clears header buttons.
    public final void setupTasksHeader() {
        if (headerBar != null) {
            String moduleValue = resolveModuleName(TaskCache.taskNamePlural, getString(Constants.PROJECT_ACTIONS_GET_TASKS), TaskCache.taskNamePlural, "");
            headerBar.setActivityName(moduleValue, (AppCompatActivity) activityRef.get(), true);
            if (menuDrawer != null) {
                menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                    if (menuDrawer != null) {
                        int state = menuDrawer.getDrawerState();
                        if (state == MenuDrawer.STATE_CLOSING || state == MenuDrawer.STATE_CLOSED) {
                            refreshRhsMenu();
                            isActivityPerformed = false;
                            updateTabSelection();
                        }
                    }
                });
            }
        }
    }

    // Ideas header, skipped while locked: title from the team's label, then the menu button and
    // the drawer listener.
    public final void setupIdeasHeader() {
        if ((headerBar != null) && !isHeaderBarLocked) {
            headerBar.removeAllActionViews();
            String value = resolveModuleName(getString(R.string.str_ideas), getString(Constants.PROJECT_ACTIONS_GET_IDEAS), "", "");
            headerBar.setActivityName(value, (AppCompatActivity) activityRef.get(), true);
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon() , (View.OnClickListener) activityRef.get());
            if (menuDrawer != null) {
                menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                    if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                        refreshRhsMenu();
                        isActivityPerformed = false;
                        updateTabSelection();
                    }
                });

            }
        }
    }

    // Media gallery header. The filter and more buttons appear only with media gallery on and for
    // members, and their clicks reach the gallery tab through onClick.
    public final void setupMediaGalleryHeader() {
        if ((headerBar != null) && !isHeaderBarLocked) {
            headerBar.removeAllActionViews();
            String moduleValue = resolveModuleName(ConfigurationCache.mediaGalleryLabel, getString(Constants.PROJECT_ACTIONS_MEDIA_GALLERY), getString(R.string.str_media_gallery), ConfigurationCache.mediaGalleryLabel);
            headerBar.setActivityName(moduleValue, (AppCompatActivity) activityRef.get(), true);
            if (AppManager.isMangoMediaGallery) {
                if (project.isMyGroup) {
                    headerBar.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, (View.OnClickListener) activityRef.get());
                    headerBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
                }
            }
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon() , (View.OnClickListener) activityRef.get());
            if (menuDrawer != null) {
                menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                    if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                        refreshRhsMenu();
                        isActivityPerformed = false;
                        updateTabSelection();
                    }
                });
            }
        }
    }

    // Trackers header; for members with trackers on it adds a sort button, whose click reaches the
    // trackers tab through onClick.
    public final void setupTrackersHeader() {
        if ((headerBar != null) && !isHeaderBarLocked) {
            headerBar.removeAllActionViews();
            String moduleValue = resolveModuleName(ConfigurationCache.TrackersLabel, ConfigurationCache.TrackersLabel, "Trackers", "");
            headerBar.setActivityName(moduleValue, (AppCompatActivity) activityRef.get(), true);
            if (AppManager.isMangoTrackers) {
                if (project.isMyGroup) {
                    headerBar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange, (View.OnClickListener) activityRef.get());
                }
            }
            headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon() , (View.OnClickListener) activityRef.get());
            if (menuDrawer != null) {
                menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                    if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                        refreshRhsMenu();
                        isActivityPerformed = false;
                        updateTabSelection();
                    }
                });

            }
        }
    }

    // Creates the toolbar wrapper on first use, then sets the title and shows the toolbar.
    public void setHeaderBarName(String name) {
        if (headerBar == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.header_bar);
            headerBar = new MAToolBar((AppCompatActivity) activityRef.get(), toolbar);
        }
        headerBar.setActivityName(name, (AppCompatActivity) activityRef.get(), true);
        headerBar.toolbar.setVisibility(View.VISIBLE);
    }

    // Rebuilds the header for the landing module: it clears the buttons, makes the title
    // single-line and ellipsized, adds a sort button when a member lands on files, takes the title
    // from the team's module label or a configured label, sets the team image, then adds the menu
    // button and a drawer listener. The upload button ends hidden; the docs tab shows it again
    // because the details reply calls this method before setupTabs.
    public void setHeaderBarUI(String teamName) {
        if (headerBar == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.header_bar);
            headerBar = new MAToolBar((AppCompatActivity) activityRef.get(), toolbar);
        }
        headerBar.removeAllActionViews();
        ((TextView) headerBar.getTitleView()).setSingleLine(true);
        ((TextView) headerBar.getTitleView()).setEllipsize(TextUtils.TruncateAt.END);

        if (this.project != null) {
            if (Cache.tempprojectActionsList.size() > 0 && Cache.tempprojectActionsList.size() > project.landingPageIndex && project.isMyGroup && project.landingPageIndex != -1) {
                if (Cache.tempprojectActionsList.get(project.landingPageIndex) == Constants.PROJECT_ACTIONS_GET_FILES || Cache.tempprojectActionsList.get(project.landingPageIndex) == Constants.PROJECT_ACTIONS_CALENDAR) {
                    if (Cache.tempprojectActionsList.get(project.landingPageIndex) == Constants.PROJECT_ACTIONS_GET_FILES)
                        headerBar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange, (View.OnClickListener) activityRef.get());
                }
            }
            if (Cache.tempprojectActionsList.size() > 0 && Cache.tempprojectActionsList.size() > project.landingPageIndex) {
                String tabName = "";
                if (project != null && project.landingPageIndex != -1 && project.isDetailsAvailable) {
                    // With team module labels, the title comes from KUtility for the landing
                    // action's name; an empty result leaves the title empty.
                    if (!project.teamModuleLabelsList.isEmpty()) {
                        String tempModuleName = Cache.tempProjectActionsNameList.get(project.landingPageIndex);
                        String moduleName = KUtility.INSTANCE.getProjectModuleName(project, tempModuleName, "", "");
                        if (!moduleName.isEmpty())
                            tabName = moduleName;
                    } else {
                        Integer idx = Cache.tempprojectActionsList.get(project.landingPageIndex);
                        if (idx == Constants.PROJECT_ACTIONS_GET_POSTS) {
                            tabName = ConfigurationCache.PostLable;
                        } else if (idx == Constants.PROJECT_ACTIONS_GET_WIKIS) {
                            tabName = ConfigurationCache.WikisLabel;
                        } else if (idx == Constants.PROJECT_ACTIONS_CHAT) {
                            tabName = getString(R.string.str_messenger);
                        }  else if (idx == Constants.PROJECT_ACTIONS_GET_PAGES) {
                            // Pages get the team's page label only for a private team the user is
                            // not in; otherwise the title stays empty.
                            if (!project.isMyGroup && project.isPrivate)
                                tabName = project.pageLable;
                        } else if (idx == Constants.PROJECT_ACTIONS_CALENDAR) {
                            tabName = ConfigurationCache.CalendarLabel;
                        } else if (idx == Constants.PROJECT_ACTIONS_WALL) {
                            tabName = getString(R.string.str_feeds_module_title);
                        } else if (idx == Constants.PROJECT_ACTIONS_MEDIA_GALLERY) {
                            tabName = ConfigurationCache.mediaGalleryLabel;
                        } else if (idx == Constants.PROJECT_ACTIONS_TRACKERS) {
                            tabName = ConfigurationCache.TrackersLabel;
                        } else if (idx == Constants.PROJECT_ACTIONS_LEARNS) {
                            tabName = ConfigurationCache.LearnsLabel;
                        } else if (idx == Constants.PROJECT_ACTIONS_GET_FILES) {
                            tabName = ConfigurationCache.FilesLabel;
                        } else {
                            tabName = getString(Cache.tempprojectActionsList.get(project.landingPageIndex));
                        }
                    }
                }
                headerBar.setActivityName(tabName, (AppCompatActivity) activityRef.get(), true);
                if (project != null) {
                    headerBar.updateToolBarImage(tabName, project.profileImageUrl, project);
                }
            }
        }

        // The menu button is added whether or not a team is known.
        headerBar.setTextAwesomeButtonAction(R.drawable.main_menu_logo, KUtility.INSTANCE.fetchProjectMenuIcon() , (View.OnClickListener) activityRef.get());
        View tabs = headerBar.getActionBtnTextByTag(R.drawable.main_menu_logo);
        if (tabs != null && menuDrawer != null) {
            tabs.setVisibility(View.VISIBLE);
            menuDrawer.setOnDrawerStateChangeListener((openRatio, offsetPixels) -> {
                if (menuDrawer != null && (menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSING || menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED)) {
                    isActivityPerformed = false;
                    updateTabSelection();
                }
            });
        }
        ImageView img = headerBar.getActionBtnByTag(R.drawable.md_upload);
        if (img != null)
            img.setVisibility(View.GONE);
    }

    // Returns the team's own label for a module, which KUtility looks up with up to three keys, or
    // defValue when there is no team or no label. For example, openCompanyPages gets the team's
    // pages label, or str_pages.
    public final String resolveModuleName(String defValue, String keyValue, String key2, String key3) {
        if (project != null) {
            String moduleValue = KUtility.INSTANCE.getProjectModuleName(project, keyValue, key2, key3);
            if (!moduleValue.isEmpty())
                return moduleValue;
        }
        return defValue;
    }

    // Handles server replies for this screen after the base class. Replies that arrive off the
    // main thread are posted to it, and the caller receives the response unchanged; on the main
    // thread, replies the base class left unhandled are sorted by request type and by error.
    @Override
    public MResponse cacheModified(MTransaction mTransaction) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // A reply comes on its request's thread; the screen reads it on the UI thread, where
            // its views may be touched.
            runOnUiThread(() -> cacheModified(mTransaction));
            // The caller gets the response as it stands; the handling below happens in the later
            // call.
            return mTransaction.mResponse;
        }
        HashMap<String, Object> mMap = mTransaction.mResponse.response;
        Objects.toString(mMap);
        // The base class handles the reply first, and only what it leaves unhandled is looked at
        // here.
        MResponse mResponse = super.cacheModified(mTransaction);
        int reqCode = mTransaction.requestType;
        if (!mResponse.isHandled) {
            String status = "";
            // On error, the dialog tagged "3" is closed. Error code 1003 clears the error text so
            // that nothing is shown, and link launches replace the text with
            // team_info_not_available. The status is read from the error map.
            if (mResponse.isError) {
                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "3");

                String code = mResponse.code;
                if (code != null && code.trim().length() > 0 && mResponse.code.equalsIgnoreCase("1003")) {
                    mResponse.errorString = null;
                }
                if (fromLink) {
                    mResponse.errorString = getApplicationContext().getString(R.string.team_info_not_available);
                }
                String errorString = mResponse.errorString;
                if (mMap.get("error") != null) {
                    status = UiHelper.appendMapValueWithSuffix((HashMap) mMap.get("error"), "status", new StringBuilder(), "");
                }
                // A details reply with the not-member status treats the team as a private project
                // (teamType 1) and shows the join view. When Utility.isServerVersion13_1 is false,
                // the drawer header is hidden, the header is cleared, setTouchMode(0) is applied,
                // and hasWallAction is read from the list.
                if (reqCode == 121) {
                    if (status.equals(getApplicationContext().getString(R.string.not_member_status))) {
                        findViewById(R.id.loader_layout).setVisibility(View.GONE);
                        project.isPrivate = true;
                        project.teamType = 1;
                        showPrivateJoinView();
                        if (!Utility.isServerVersion13_1((Context) activityRef.get())) {
                            populateNavHeader();
                            headerBar.removeAllActionViews();
                            if (menuDrawer != null) {
                                findViewById(R.id.nav_view).findViewById(R.id.headerLayout).setVisibility(View.GONE);
                                menuDrawer.setTouchMode(0);
                            }
                            hasWallAction = containsWallAction();
                        }
                    } else {
                        // Team not available or deleted
                        if (errorString != null && errorString.trim().length() > 0) {
                            Message msg = mHandler.obtainMessage(-1, 0, 0, errorString);
                            mHandler.sendMessage(msg);
                        }
                        markActivityAsPerformed();
                        finish();
                    }
                } else if (reqCode == 126) {
                    // Join errors are shown unless they equal group_info_not_available, and the
                    // loader is hidden either way.
                    if (errorString != null && errorString.trim().length() > 0 && !errorString.equals(getApplicationContext().getString(R.string.group_info_not_available))) {
                        Message msg = mHandler.obtainMessage(-1, 0, 0, errorString);
                        mHandler.sendMessage(msg);
                    }
                    findViewById(R.id.loader_layout).setVisibility(View.GONE);
                }
            } else if (reqCode == 121) {
                // Successful details reply: from a link, the team is MATeamsCache.tempProject;
                // otherwise it is re-read from MATeamsCache by id, or by the reply's conversation
                // id when no team was set.
                HashMap<String, Object> extraInfo = (HashMap<String, Object>) mTransaction.extraInfo;
                boolean isFromLink = (extraInfo.get("isFromLink") != null) ? (Boolean) extraInfo.get("isFromLink") : false;
                if (isFromLink) {
                    project = MATeamsCache.tempProject;
                }
                if (project == null) {
                    if (extraInfo.get("conv") != null) {
                        MConversation conversation = (MConversation) extraInfo.get("conv");
                        project = MATeamsCache.getProject(conversation.id);
                    }
                } else {
                    project = MATeamsCache.getProject(project.id);
                }
                if (project != null) {
                    // The drawer is rebuilt, which also rebuilds the module list, before the
                    // landing checks that read that list.
                    refreshRhsMenu();
                    // A private team the user isn't in that lands somewhere other than wikis,
                    // pages or files gets the join view. When Utility.isServerVersion13_1 is
                    // false, the drawer header is also hidden and hasWallAction is false.
                    if (!project.isMyGroup && project.isPrivate && isLandingOnOtherModule()) {
                        findViewById(R.id.loader_layout).setVisibility(View.GONE);
                        project.isPrivate = true;
                        showPrivateJoinView();
                        if (!Utility.isServerVersion13_1((Context) activityRef.get())) {
                            populateNavHeader();
                            headerBar.removeAllActionViews();
                            if (menuDrawer != null) {
                                findViewById(R.id.nav_view).findViewById(R.id.headerLayout).setVisibility(View.GONE);
                                menuDrawer.setTouchMode(0);
                            }
                            hasWallAction = false;
                        }
                    } else {
                        // Otherwise the header, the single tab and hasWallAction are set, and
                        // selectLandingModule opens any module the launch extras ask for; NoteOpen
                        // lets onStart retry if that run is skipped.
                        if (isHeaderBarLocked) {
                            setHeaderBarName(project.name);
                        } else {
                            setHeaderBarUI(project.name);
                        }
                        findViewById(R.id.loader_layout).setVisibility(View.GONE);
                        setupTabs(savedBundle);
                        hasWallAction = containsWallAction();
                        subModuleState = SubModule.NoteOpen;
                        selectLandingModule();
                    }
                } else {
                    // When the reply yields no team, only the drawer's touch mode changes.
                    if (menuDrawer != null)
                        menuDrawer.setTouchMode(0);
                }
            } else if (reqCode == 126) {
                // Join reply. For a public team, the details are marked as not loaded and the
                // screen restarts. For a private team, the loader and dialog close and the result
                // goes to handleUI as message (1, 126, 3) carrying the reply's message text.
                if (!project.isPrivate) {
                    project.isDetailsAvailable = false;
                    markActivityAsPerformed();
                    finish();
                    startActivity(getIntent());
                } else {
                    ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "3");
                    findViewById(R.id.loader_layout).setVisibility(View.GONE);
                    HashMap<String, Object> obj = (HashMap<String, Object>) mTransaction.extraInfo;
                    Project selProject = (Project) obj.get("project");
                    Project addedProject = (Project) obj.get("addedProject");

                    HashMap<String, Object> map = (HashMap<String, Object>) mMap.get("data");
                    HashMap<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("selProject", selProject);
                    map2.put("addedProject", addedProject);
                    map2.put("successString", map.get("message"));
                    Message msg = mHandler.obtainMessage(1, reqCode, 3, map2);
                    mHandler.sendMessage(msg);
                    if (addedProject != null && addedProject.isPrivate) {
                        // Keep the message to show on the team's profile
                        String message = UiHelper.appendMapValueWithSuffix(map, "message", new StringBuilder(), "");
                        Cache.jointReqTeamList.put(projectId, message);
                    }
                }
            } else if (reqCode == 154) {
                // 154: with last_logged_in false, the reply is marked handled.
                if (!PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getBoolean("last_logged_in", true)) {
                    mResponse.isHandled = true;
                }
                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "3");
            } else if (reqCode == 278) {
                // 278: with last_logged_in false, the folder named by extraInfo is opened from
                // DocsCache, or an empty-list message is posted when the folder is missing.
                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "3");
                if (!PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getBoolean("last_logged_in", true)) {
                    MFolder folder = (MFolder) DocsCache.masterDocsList.get(mTransaction.extraInfo);
                    mResponse.isHandled = true;

                    if (folder == null) {
                        Message msg = mHandler.obtainMessage(-1, 0, 0, getString(R.string.empty_doc_list_msg));
                        mHandler.sendMessage(msg);
                    } else {
                        openDocFolder(folder);
                    }
                }
            } else if (reqCode == 283) {
                // 283 closes the screen with result 1015, the same result that team settings
                // passes up.
                setResult(1015);
                markActivityAsPerformed();
                finish();
            } else if (reqCode == 412) {
                Activity subActivity = mLocalActivityManager
                        .getActivity(tabHost.getCurrentTabTag());
                if (subActivity instanceof ProjectMembersScreen) {
                    ProjectMembersScreen memberScreen = (ProjectMembersScreen) subActivity;
                    memberScreen.cacheModified(mTransaction);
                }
            } else if (reqCode == 286 || reqCode == 287) {
                // Mute (286) and unmute (287) replies go to handleUI with arg2 3.
                Message msg = mHandler.obtainMessage(1, reqCode, 3);
                mHandler.sendMessage(msg);
            }
        }

        return mResponse;
    }

    // Opens tasks for the team: TaskListNewScreen with isChat when imForProject is true, otherwise
    // TaskListActivity, with the filter extras copied from this screen's launch intent. As a side
    // effect, fromLink is set to true.
    public final void openTasksForProject(boolean imForProject) {
        fromLink = true;
        Intent intent = new Intent((Context) activityRef.get(), imForProject ? TaskListNewScreen.class : TaskListActivity.class);
        intent.putExtra("fromProject", true);
        if (imForProject) {
            intent.putExtra("isChat", true);
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("filter")){
                intent.putExtra("filter", getIntent().getExtras().getString("filter"));
            }
            if (getIntent().getExtras().containsKey("taskSubFilter")){
                intent.putExtra("taskSubFilter", getIntent().getExtras().getString("taskSubFilter"));
            }
            if (getIntent().getExtras().containsKey("dueDateFilter")){
                intent.putExtra("dueDateFilter", getIntent().getExtras().getString("dueDateFilter"));
            }
            if (getIntent().getExtras().containsKey("endDate")){
                intent.putExtra("endDate", getIntent().getExtras().getString("endDate"));
            }
            if (getIntent().getExtras().containsKey("startDate")){
                intent.putExtra("startDate", getIntent().getExtras().getString("startDate"));
            }
            if (getIntent().getExtras().containsKey("projectOrderBy")){
                intent.putExtra("projectOrderBy", getIntent().getExtras().getInt("projectOrderBy"));
            }
            if (getIntent().getExtras().containsKey("FROM_LINK")){
                intent.putExtra("FROM_LINK", getIntent().getExtras().getBoolean("FROM_LINK"));
            }
        }
        intent.putExtra("hName", "");
        intent.putExtra("project_id", projectId);

        markActivityAsPerformed();
        startActivity(intent);
    }

    // Handles a drawer row. The tag text locates the row in drawerLabels, and with team module
    // labels a title or module name is turned into the module name. For a private team the user is
    // not in, any module other than settings, wikis, files and pages opens ProjectDummyActivity.
    // Otherwise the module opens as its own activity, or the drawer just closes when the module is
    // already the landing one.
    public void onRHSItemClick(View view, int position) {
        if (view.getTag() != null) {
            String selectedTag = view.getTag().toString();
            // indexOf gives -1 when the tag is not a current label.
            drawerSelectedIndex = drawerLabels.indexOf(selectedTag);
            ProjectBaseActivity.Companion.setDrawerSelectedIndex(drawerSelectedIndex);
            String selectedTitle = view.getTag().toString();

            if (project != null && !project.teamModuleLabelsList.isEmpty()) {
                for (TeamModule module : project.teamModuleLabelsList) {
                    if (selectedTag.equalsIgnoreCase(module.title) || selectedTag.equalsIgnoreCase(module.moduleName)) {
                        selectedTag = module.moduleName;
                        selectedTitle = module.title;
                        break;
                    }
                }
            }

            // Modules other than settings, wikis, files and pages open a placeholder screen for private teams the user is not in
            if (!selectedTag.equals(getString(Constants.PROJECT_ACTIONS_SETTINGS)) && !selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_WIKIS)) && !selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_FILES)) && !selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_PAGES))) {
                if (!project.isMyGroup && project.isPrivate) {
                    toggleDrawerLayoutNew();
                    Intent intent = new Intent((Context) activityRef.get(), ProjectDummyActivity.class);
                    intent.putExtra("projectId", projectId);
                    // The placeholder gets the row's title (or the tag when there are no team
                    // labels) and its position.
                    if (project != null && !project.teamModuleLabelsList.isEmpty()) {
                        intent.putExtra("selTag", selectedTitle);
                    } else
                        intent.putExtra("selTag", selectedTag);
                    intent.putExtra("selTagIndex", position);
                    markActivityAsPerformed();
                    startActivity(intent);
                    return;
                }
            }
            // Tasks compare the landing name with the tasks string and the plural name rather than
            // with the tag; for example, a landingPageName equal to TaskCache.taskNamePlural only
            // closes the drawer.
            if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_TASKS)) || selectedTag.equals(TaskCache.taskNamePlural) || selectedTag.equals("Tasks")) {
                if (landingPageName.equals(getString(Constants.PROJECT_ACTIONS_GET_TASKS)) || landingPageName.equals(TaskCache.taskNamePlural)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    TaskCache.initProjectTaskMap();
                    openTasksForProject(false);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_FILES)) || selectedTag.equals(ConfigurationCache.FilesLabel) || selectedTag.equals("Files")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    if (Utility.canShowImage((Context) activityRef.get())) {
                        openDocsFolder();
                        toggleDrawerLayoutNew();
                    } else {
                        UiUtility.showAlertDialog((Activity) activityRef.get(), getString(R.string.str_not_logged_into_box), getString(R.string.str_not_configured));
                    }
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_WIKIS)) || selectedTag.equals(ConfigurationCache.WikisLabel) || selectedTag.equals("Wikis")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openPostsOrWikis(2);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_POSTS)) || selectedTag.equals(ConfigurationCache.PostLable) || selectedTag.equals("Posts")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openPostsOrWikis(1);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_WALL)) || selectedTag.equals(getString(R.string.tab_feeds_str)) || selectedTag.equals(ConfigurationCache.InboxLabel) || selectedTag.equals("Wall")) {
                if (landingPageName.equals(getString(Constants.PROJECT_ACTIONS_WALL)) || landingPageName.equals(getString(R.string.tab_feeds_str))) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openWallScreen();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_MEMBERS)) || selectedTag.equals("Members")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openMembersList();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_IDEAS)) || selectedTag.equals("Ideas")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openIdeasList();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_SETTINGS)) || selectedTag.equals("Settings")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openGroupSettings();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_GET_PAGES)) || selectedTag.equals(project.pageLable) || selectedTag.equals("Pages")) {
                if (landingPageName.equals(getString(Constants.PROJECT_ACTIONS_GET_PAGES)) || landingPageName.equals(project.pageLable)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openCompanyPages();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(R.string.share_an_update))) {
                openShareScreen(selectedTag);
            } else if (selectedTag.equals(getString(R.string.str_send_im))) {
                // Send IM: members open the chat, or finish when the screen came from chat; others
                // get TaskListNewScreen with isChat through openTasksForProject(true).
                if (project.isMyGroup) {
                    if (fromChat) {
                        this.markActivityAsPerformed();
                        this.finish();
                    } else {
                        openChatForProject();
                    }
                } else {
                    openTasksForProject(true);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(R.string.str_join))) {
                if (menuDrawer != null)
                    menuDrawer.closeMenu();
                else {
                    toggleDrawerLayoutNew();
                }
                // Join from the drawer, refused for guests; the request uses code 126, like the
                // join button.
                if (Engage.isGuestUser) {
                    MAToast.makeText((Context) activityRef.get(), getString(R.string.not_authorized), Toast.LENGTH_SHORT);
                } else {
                    ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str), true, false, "3");
                    RequestUtility.sendTeamJoinRequest((ICacheModifiedListener) activityRef.get(), this.project, 126);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_CHAT)) || selectedTag.equals("Chats")) {
                if (project.isMyGroup) {
                    if (landingPageName.equals(selectedTag)) {
                        if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                    } else {
                        openChatForProject();
                        toggleDrawerLayoutNew();
                    }
                } else {
                    // Non-members: public teams open the chat, and private ones open
                    // TaskListNewScreen as for send IM.
                    if (!project.isPrivate)
                        openChatForProject();
                    else
                        openTasksForProject(true);
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_CALENDAR)) || selectedTag.equals(getString(R.string.str_calendar)) || selectedTag.equals(ConfigurationCache.CalendarLabel) || selectedTag.equals("Calendars")) {
                // Calendar uses startsWith, so any landing name that begins with the row text
                // counts as already shown.
                if (landingPageName.startsWith(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openCalendarForProject();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_MEDIA_GALLERY)) || selectedTag.equals(getString(R.string.str_media_gallery)) || selectedTag.equals(ConfigurationCache.mediaGalleryLabel) || selectedTag.equals("Media Galleries")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openMediaGalleryForProject();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_TRACKERS)) || selectedTag.equals(getString(R.string.str_trackers_module_title)) || selectedTag.equals(ConfigurationCache.TrackersLabel) || selectedTag.equals("Trackers")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openTrackersList();
                    toggleDrawerLayoutNew();
                }
            } else if (selectedTag.equals(getString(Constants.PROJECT_ACTIONS_LEARNS)) || selectedTag.equals(getString(R.string.str_learns_module_title)) || selectedTag.equals(ConfigurationCache.LearnsLabel) || selectedTag.equals("Learns")) {
                if (landingPageName.equals(selectedTag)) {
                    if (menuDrawer != null) menuDrawer.closeMenu(); else toggleDrawerLayoutNew();
                } else {
                    openLmsForProject();
                    toggleDrawerLayoutNew();
                }
            }
        }
    }

    // Home button: the docs, posts and learns tabs handle it themselves; in any other case the
    // team data is cleaned and the screen finishes. super is called in every case.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Activity subActivity;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mLocalActivityManager != null && tabHost != null && tabHost.getCurrentTabTag() != null) {
                    subActivity = mLocalActivityManager.getActivity(tabHost.getCurrentTabTag());
                    if (subActivity != null) {
                        if (subActivity instanceof DocsListView) {
                            subActivity.onOptionsItemSelected(item);
                        } else if (subActivity instanceof PostListView) {
                            subActivity.onOptionsItemSelected(item);
                        } else if (subActivity instanceof LMSActivity) {
                            subActivity.onOptionsItemSelected(item);
                        } else {
                            handleBackKey(Boolean.TRUE);
                        }
                    } else {
                        handleBackKey(Boolean.TRUE);
                    }
                } else {
                    handleBackKey(Boolean.TRUE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        if (project != null) {
            // The shared module list is rebuilt for this team on every start, and a landing-module
            // opening that was pending or failed runs again.
            Cache.getInstance().buildProjectActionList((Context) activityRef.get(), project);
            if (subModuleState != SubModule.Opened) {
                selectLandingModule();
            }
        }
    }

    // Opens the module the launch extras ask for, provided the screen is started and the module
    // list isn't empty. Only members and public teams get it; the first matching flag wins, its
    // drawer row is marked, and the module opens as its own activity.
    public final void selectLandingModule() {
        if (isStopped || Cache.tempprojectActionsList.isEmpty()) {
            subModuleState = SubModule.Failed;
            return;
        } else {
            subModuleState = SubModule.Opened;
        }
        boolean showTabContent = false;
        boolean loadContent = false;
        // Landing module code, or -1 when the landing index lies outside the list; for example,
        // index 2 with three modules gives the third code, and index 3 gives -1.
        int landingModule = project.landingPageIndex >= 0 && project.landingPageIndex < Cache.tempprojectActionsList.size() ? Cache.tempprojectActionsList.get(project.landingPageIndex) : -1;
        if (project.isMyGroup ||
                project.isPrivate == false) {
            if (openMembers && project.isMemberEnabled && landingModule != Constants.PROJECT_ACTIONS_MEMBERS) {
                // indexOf uses the module's default string, so a team with custom labels may get
                // -1.
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_MEMBERS));
                loadContent = true;
                openMembersList();
                showTabContent = true;
            } else if (openCalendar && project.isCalendarEnabled && landingModule != Constants.PROJECT_ACTIONS_CALENDAR) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_CALENDAR));
                loadContent = true;
                openCalendarForProject();
                showTabContent = true;
            } else if (openTeamFeeds && hasWallAction && landingModule != Constants.PROJECT_ACTIONS_WALL) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_WALL));
                loadContent = true;
                openWallScreen();
                showTabContent = true;
            } else if (showWiki && project.isWikiEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_WIKIS) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_WIKIS));
                loadContent = true;
                Intent intent = new Intent((Context) activityRef.get(), WikiListView.class);
                intent.putExtra("action", getString(R.string.str_wikis));
                intent.putExtra("type", 1);
                intent.putExtra("id", project.id);
                markActivityAsPerformed();
                startActivity(intent);
                showTabContent = true;
            } else if (showFile && project.isFileEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_FILES) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_FILES));
                loadContent = true;
                openDocsFolder();
                showTabContent = true;
            } else if (showIdea && project.isIdeaEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_IDEAS) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_IDEAS));
                loadContent = true;
                openIdeasList();
                showTabContent = true;
            } else if (showPost && project.isPostEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_POSTS) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_POSTS));
                loadContent = true;
                Intent intent = new Intent((Context) activityRef.get(), PostListView.class);
                intent.putExtra("action", "Posts");
                intent.putExtra("type", 0);
                intent.putExtra("id", project.id);
                markActivityAsPerformed();
                startActivity(intent);
                showTabContent = true;
            } else if (showTask && project.isTaskEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_TASKS) {
                // Tasks only mark the row, since setupTabs already makes tasks the tab when
                // showTask is set.
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_TASKS));
            } else if (showChat && project.isChatEnabled && landingModule != Constants.PROJECT_ACTIONS_CHAT) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_CHAT));
                loadContent = true;
                openChatForProject();
                showTabContent = true;
            } else if (showPage && project.isPageEnabled && landingModule != Constants.PROJECT_ACTIONS_GET_PAGES) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_GET_PAGES));
                loadContent = true;
                openCompanyPages();
                showTabContent = true;
            } else if (showMediaGallery && AppManager.isMangoMediaGallery && landingModule != Constants.PROJECT_ACTIONS_MEDIA_GALLERY) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_MEDIA_GALLERY));
                loadContent = true;
                openMediaGalleryForProject();
                showTabContent = true;
            } else if (showTrackers && AppManager.isMangoTrackers && landingModule != Constants.PROJECT_ACTIONS_TRACKERS) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_TRACKERS));
                loadContent = true;
                openTrackersList();
                showTabContent = true;
            } else if (showLearns && AppManager.isMangoLearns && Utility.isServerVersion14_3((Context) activityRef.get()) && Constants.isLMSEnable && landingModule != Constants.PROJECT_ACTIONS_LEARNS) {
                drawerSelectedIndex = drawerLabels.indexOf(getString(Constants.PROJECT_ACTIONS_LEARNS));
                loadContent = true;
                openLmsForProject();
                showTabContent = true;
            }

            // The selection is mirrored to ProjectBaseActivity.
            ProjectBaseActivity.Companion.setDrawerSelectedIndex(drawerSelectedIndex);

            if (mLocalActivityManager != null) {
                Activity subActivity = mLocalActivityManager.getActivity(tabHost != null ? tabHost.getCurrentTabTag() : "");
                // After a module opens, the drawer is rebuilt one second later either for custom
                // landings, or for link launches not from the menu drawer whose tab is the pages
                // screen while the company list isn't the landing. The second test covers any link
                // launch not from the menu drawer that opened a module.
                if (subActivity != null && showTabContent && (fromCustomLanding || (!fromMenuDrawer && fromLink && (!KtExtensionKt.isCompanyListAsLanding(this)) && (subActivity instanceof CompanyInfoActivity)))) {
                    mHandler.postDelayed(() -> refreshRhsMenu(), 1000L);
                } else if (loadContent && showTabContent && fromLink && !fromMenuDrawer) {
                    mHandler.postDelayed(() -> refreshRhsMenu(), 1000L);
                }
            }
        }
    }

    // Toggles the DrawerLayout on the end side; it acts only in the bottom-navigation layout,
    // where drawer_layout exists. Opening rebuilds the module list and the drawer rows, and
    // closing does not.
    @SuppressLint("WrongConstant")
    public void toggleDrawerLayoutNew() {
        if (findViewById(R.id.drawer_layout) != null) {
            if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END)) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.END);
            } else {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.END);
                if (project != null) {
                    Cache.getInstance().buildProjectActionList((Context) activityRef.get(), project);
                }
                refreshRhsMenu();
            }
        }
    }

    // Drawer row clicks arrive through onClick and onRHSItemClick, so this listener method does
    // nothing.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    // No filter actions are taken here.
    @Override
    public void setFilterListActions(String filter) {}
}
