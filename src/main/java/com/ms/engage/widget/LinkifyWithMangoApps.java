/*
 * Routes a tapped link or shortcut URL to the in-app screen that shows it, with a web view or
 * browser as the fallback. The constructor captures the triggering Intent, a few of its extras and
 * two preference stores. handleLinkifyText then reads the Intent's data URI, may rewrite it
 * through the shortcut map, and tests it against an ordered chain: tenant-host URLs first, then
 * in-text tokens such as mentions, sender, project and hashtag markers, then app-scheme links, and
 * finally the browser fallback. A typical branch builds an Intent, sets the hosting BaseActivity's
 * isActivityPerformed flag and starts the screen; a few branches hand off to a background thread,
 * an OkHttp call or a launch that returns a result. Most tests use contains(), so the order of
 * branches decides which screen wins when one URL carries several markers.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.compose.ui.platform.s_2;
import androidx.fragment.app.FragmentActivity;

import callbacks.ProjectLinkCallback;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.OrgUserCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.LinkRunnable;
import com.ms.engage.ui.AttachmentDownloadView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.DepartmentListViewKt;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.DocsListActivity;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.GroupFilterList;
import com.ms.engage.ui.GroupListViewKt;
import com.ms.engage.ui.GroupLocationList;
import com.ms.engage.ui.LikeMembersListView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.MediaGalleryListActivity;
import com.ms.engage.ui.NewReaderPostDetailActivity;
import com.ms.engage.ui.NotesDetailsViewKt;
import com.ms.engage.ui.NotesListViewKt;
import com.ms.engage.ui.PageDetailActivity;
import com.ms.engage.ui.PostListView;
import com.ms.engage.ui.ProgressDialogHandler;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.ProjectFilterList;
import com.ms.engage.ui.ProjectListViewKt;
import com.ms.engage.ui.QuizActivity;
import com.ms.engage.ui.QuizPlayerList;
import com.ms.engage.ui.SelfProfileView;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.ui.SurveyActivity;
import com.ms.engage.ui.avatar.AvatarWebView;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.company.location.LocationDetailsScreen;
import com.ms.engage.ui.company.location.LocationScreen;
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity;
import com.ms.engage.ui.docs.DocsListView;
import com.ms.engage.ui.feed.greeting.GreetingActivity;
import com.ms.engage.ui.feed.questions.QuestionsActivity;
import com.ms.engage.ui.feed.recognition.RecognitionListView;
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity;
import com.ms.engage.ui.hashtag.SelectedHashTagActivity;
import com.ms.engage.ui.ideas.IdeaListView;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.ui.learns.CourseDetailsActivity;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.library.LibraryActivity;
import com.ms.engage.ui.myrecordings.MyRecordingsActivity;
import com.ms.engage.ui.orgchart.OrgChartActivity;
import com.ms.engage.ui.people.ColleaguesListView;
import com.ms.engage.ui.reward.RewardActivity;
import com.ms.engage.ui.schedule.CreateAttendanceActivity;
import com.ms.engage.ui.schedule.TeamSummaryDialog;
import com.ms.engage.ui.search.MASearchListener;
import com.ms.engage.ui.search.MASearchView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.ui.task.OnBoardingTaskListActivity;
import com.ms.engage.ui.task.TaskListActivity;
import com.ms.engage.ui.task.TaskSummaryActivity;
import com.ms.engage.ui.task.siterollupsummary.TaskRollupSummaryActivity;
import com.ms.engage.ui.todos.ToDoListActivity;
import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.ui.trackers.TrackerEntryScreen;
import com.ms.engage.ui.trackers.TrackerFormActivity;
import com.ms.engage.ui.trackers.TrackersListView;
import com.ms.engage.ui.uac.UACRepoProvider;
import com.ms.engage.ui.uac.UnifiedActionCenterActivity;
import com.ms.engage.ui.vault.VaultActivity;
import com.ms.engage.ui.wikis.WikiListView;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.HeaderIconUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.masharemodule.cache.ShareCache;
import com.ms.masharemodule.model.AllCards;

import java.util.Objects;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import ms.imfusion.model.BaseGridModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

/**
 * One instance serves one incoming link Intent. The fields set in the constructor are shared by
 * every branch of handleLinkifyText, and the group-posts branch can replace the intent field
 * itself.
 */
public class LinkifyWithMangoApps {

	public Bundle containExtra;
	/**
	 * Optional receiver for search links. When it is set, a search mlink is passed to it as a
	 * plain search term instead of opening a search screen.
	 */
	public MASearchListener searchListener;
	/**
	 * Comes from the "feedID" extra when the caller supplied one and stays null otherwise; only
	 * the tracker step-link branch forwards it.
	 */
	public String feedId = null;
	/**
	 * Comes from the "isTrackerApprovalFlow" extra when present and is passed unchanged to
	 * TrackerFormActivity.
	 */
	public Boolean isTrackerApprovalFlow = Boolean.FALSE;
	public final Context context;
	/**
	 * Not final: the branch for group and department post links assigns a new Intent to it, and
	 * later reads of this field in the same call see that Intent's extras.
	 */
	public Intent intent;
	/**
	 * The "key" extra of the caller's Intent. The value "quicklook" makes the widget sign-in
	 * launch return a result, and any non-empty value names the shortcut entry that a profile_info
	 * link repoints.
	 */
	public final String extraKey;
	/**
	 * Both flags are read from the same "isDirectMessageSearch" extra, so they hold the same
	 * value; the feed branch forwards one and the tracker branch tests the other.
	 */
	public final boolean isDirectMessageSearch;
	public final boolean isDirectMessageSearchFlag;
	/**
	 * Chooses between a custom tab and an external browser in showCustomTab, unless a resource
	 * forces the in-app web view.
	 */
	public final boolean openInAppBrowser;
	/**
	 * Holds the saved "domain" and "server_url" used when the session fields are blank, plus list
	 * filter positions that some branches reset.
	 */
	public final SharedPreferences pulsePreferences;

	public LinkifyWithMangoApps(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		// The Intent must be non-null; getStringExtra would throw a NullPointerException on a null
		// intent before any field is set.
		extraKey = intent.getStringExtra("key");
		this.isDirectMessageSearch = this.intent.getBooleanExtra("isDirectMessageSearch", false);
		this.isDirectMessageSearchFlag = this.intent.getBooleanExtra("isDirectMessageSearch", false);
		// getExtras() is null when the Intent carries no extras at all, so both lookups are
		// guarded and feedId stays null in that case.
		if(this.intent.getExtras() != null) {
			if (this.intent.getExtras().containsKey("feedID")) {
				feedId = this.intent.getExtras().getString("feedID");
			}
		}
		if(this.intent.getExtras() != null) {
			if (this.intent.getExtras().containsKey("isTrackerApprovalFlow")) {
				isTrackerApprovalFlow = this.intent.getExtras().getBoolean("isTrackerApprovalFlow");
			}
		}
		SettingPreferencesUtility instance = SettingPreferencesUtility.INSTANCE;
		// A saved user setting wins; the boolean resource is only the default used when the
		// preference was never written.
		openInAppBrowser = instance.get(context).getBoolean("open_in_app_browser", context.getResources().getBoolean(R.bool.openInAppBrowser));
		pulsePreferences = PulsePreferencesUtility.INSTANCE.get(context);
	}

	/**
	 * Decodes Base64.DEFAULT text and returns it as UTF-8. Malformed Base64 or a null argument
	 * throws inside the try and the method returns "", which rejectNonNumericId then treats as a
	 * non-numeric id, so callers fall back to a web view instead of crashing.
	 */
	public static String decodeBase64(String encoded) {
		try {
			byte[] decodeBytes =  Base64.decode(encoded, Base64.DEFAULT);
			return new String(decodeBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns false when the text contains any of the three sign-in or embedded-login markers.
	 * handleLinkifyText checks this first so those URLs are never replaced by an entry from the
	 * shortcut map.
	 */
	public static boolean isNotOAuthWidgetUrl(String uriString) {
		return !uriString.contains("/oauth2/widget_init?provider=M&from=OFFICE365_WIDGET&location=")
				&& !uriString.contains("/widget_init?provider=G&from=GOOGLE_WIDGET")
				&& !uriString.contains("https://web.microsoftstream.com/embed/login");
	}

	private static boolean isTenantHostUrl(String uriString, String tenantHost) {
		String candidate = uriString.trim();
		Uri uri = Uri.parse(candidate);
		if (uri.getScheme() == null) {
			uri = Uri.parse("https://" + candidate);
		}
		// getPort() is -1 when the link names no port, so the "host:port" comparison can only
		// match when both sides carry the same explicit port; an empty tenantHost returns false.
		String host = uri.getHost();
		// The tenant host carries the port of a server on one (server_url "host:port"), the link's host does not.
		return host != null && !tenantHost.isEmpty() && (host.equalsIgnoreCase(tenantHost) || (host + ":" + uri.getPort()).equalsIgnoreCase(tenantHost));
	}

	/**
	 * True for the recent, saved and plain search paths; the search term is the last path segment,
	 * which the search branch extracts.
	 */
	public static boolean isMangoSearchMLink(String uriString){
		return uriString.trim().contains("/mlink/recent_search/") ||
				uriString.trim().contains("/mlink/saved_search/") ||
				uriString.trim().contains("/mlink/search/");
	}

	/**
	 * Returns false and does nothing when id parses as a long; otherwise it opens originalText in
	 * BaseWebView and returns true so callers can stop. For example "42" passes, while "", "4a" or
	 * a value past Long.MAX_VALUE opens the web view.
	 */
	public final boolean rejectNonNumericId(String id, String originalText) {
		try {
			Long.parseLong(id);
			return false;
		} catch (Exception e) {
			showBaseWebView(originalText);
			return true;
		}
	}

	/**
	 * Builds, but does not start, the ChooseHashTagsActivity Intent in its "MultipleTeamList" mode
	 * for the given feed id; the projectId-token branch starts it.
	 */
	public final Intent createMultipleTeamListIntent(String feedId) {
		Intent selectedIntent = new Intent(context, ChooseHashTagsActivity.class);
		selectedIntent.putExtra("class", "MultipleTeamList");
		selectedIntent.putExtra("feedID",feedId);
		return selectedIntent;
	}

	/**
	 * Same as above with the "MultipleUserList" mode, used by the multiUsers token branch.
	 */
	public final Intent createMultipleUserListIntent(String feedId) {
		Intent selectedIntent = new Intent(context, ChooseHashTagsActivity.class);
		selectedIntent.putExtra("class", "MultipleUserList");
		selectedIntent.putExtra("feedID",feedId);
		return selectedIntent;
	}

	/**
	 * Opens the current user's own profile screen or a colleague's profile depending on whether
	 * felixId equals Engage.felixId. Guest users get no screen. The colleague action list is
	 * rebuilt before the launch.
	 */
	public final void openColleagueProfile(String felixId) {
		Cache.getInstance().buildColleaguesActionList(context);
		if(context instanceof MAComposeScreen) {
			// Records that the mention was tapped inside the chat compose screen; the flag is read
			// elsewhere.
			Cache.isMentionClickedFromChat = true;
		}
		Intent intent = null;
		if(felixId.equals(Engage.felixId)) {
			if (!Engage.isGuestUser) {
				intent = new Intent(context, SelfProfileView.class);
			}
		} else {
			if (!Engage.isGuestUser) {
				intent = new Intent(context, ColleagueProfileView.class);
			}
		}

		if (intent != null) {
			// Unlike the profile branches in handleLinkifyText, this launch passes FROM_LINK as
			// false.
			intent.putExtra("FROM_LINK", false);
			intent.putExtra("felixId", felixId);
			intent.putExtra("following", "");
			intent.putExtra("currentTabNumber", 1);

			if (context instanceof BaseActivity) {
				((BaseActivity)context).isActivityPerformed = true;
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Opens NewAdvancedTaskDetails for a task id. When the host is OnBoardingTaskListActivity it
	 * passes that screen's onboarding widget id and launches for result with request code 3001;
	 * any other context starts it normally.
	 */
	public final void openTaskDetails(String taskId) {
		Intent intent = new Intent(context, NewAdvancedTaskDetails.class);
		intent.putExtra("task_id", taskId);
		intent.putExtra("FROM_LINK", true);

		if(context instanceof OnBoardingTaskListActivity) {
			OnBoardingTaskListActivity onBoardingTaskListActivity =(OnBoardingTaskListActivity)context;
			intent.putExtra("onBoardingWidgetId", onBoardingTaskListActivity.getOnBoardingWidgetId());
			onBoardingTaskListActivity.isActivityPerformed = true;
			onBoardingTaskListActivity.startActivityForResult(intent, 3001);
		} else {
			if (context instanceof BaseActivity) {
				((BaseActivity) context).isActivityPerformed = true;
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the screen that matches the linkified text or URL.
	 *
	 * @return true if the link was handled
	 */
	public boolean handleLinkifyText() {
		// Local copy of the "key" extra, used by the profile_info shortcut update and the widget
		// sign-in branch.
		String localkey = extraKey;
		// The Intent must carry a data URI; a null getData() makes the toString() call below
		// throw.
		Uri uriData = intent.getData();
		String originalText = uriData.toString().trim();

		// A blank URI is not handled here, so false lets the caller deal with it.
		if (originalText.isEmpty()) {
			return false;
		}

		String uriString = originalText;
		// Shortcut entries map a displayed URL to the real target. The rewrite applies only when
		// the text is a key in Cache.shourtcutUrlMap and is not a sign-in or embedded-login URL.
		if (isNotOAuthWidgetUrl(originalText) && Cache.shourtcutUrlMap.containsKey(originalText)) {
			String shortcutUrlString = Cache.shourtcutUrlMap.get(originalText);
			// A key mapped to null throws a NullPointerException here rather than continuing with
			// a null target.
			Objects.requireNonNull(shortcutUrlString);
			if (!shortcutUrlString.isEmpty()) {
				// The literal text "null" as a shortcut key is rejected with false even when a
				// mapping exists.
				if(originalText.equalsIgnoreCase("null")) return false;
				if (originalText.lastIndexOf(47) !=-1 ) {
					Cache.tempProjectName = originalText.substring(originalText.lastIndexOf(47) + 1);
				}
				uriString = Cache.shourtcutUrlMap.get(originalText);
			}
		}

		// This custom scheme bypasses all host checks and opens directly in BaseWebView, taking
		// the caller's "title" extra as the header title when one is present.
		if(uriString != null && uriString.startsWith("engageschemea://")){

			Intent intent = UiHelper.createIntentWithStringExtra(context,BaseWebView.class,"url",uriString );
			if(this.intent.getExtras()!=null) {

				if(this.intent.getExtras().containsKey("title")) intent.putExtra("headertitle",this.intent.getExtras().getString("title"));
			}
			intent.putExtra("url",uriString);

			if (context instanceof BaseActivity) {
				((BaseActivity)context).isActivityPerformed = true;
			}

			context.startActivity(intent);
			return true;
		}

		if (Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.url == null || Engage.url.trim().length() == 0) {
			Engage.domain = pulsePreferences.getString("domain", "");
			Engage.url = pulsePreferences.getString("server_url", "");
			Constants.JSON_GET_URL = "https://" + Engage.domain + "." + Engage.url + "/api/";
		}

		// Mail and phone links are left to the caller, which can open the system handler.
		if (uriString != null && (uriString.startsWith("mailto") || uriString.startsWith("tel"))) {
			return false;
		}

		// "trackerName/Sales" opens the tracker named "Sales"; the context must be a BaseActivity
		// or the cast throws.
		if(uriString != null && uriString.startsWith("trackerName/")) {
			String trackerName = uriString.substring(uriString.indexOf('/') + 1);
			UiUtility.openTrackerView(trackerName,(BaseActivity) context);
			return true;
		}

		// Every branch inside this block targets links on the signed-in tenant's own host. Each
		// branch returns, and a URL that matches none of them reaches the final else, which shows
		// it in BaseWebView.
		if (uriString != null && isTenantHostUrl(uriString, (Engage.domain.trim() + "." + Engage.url.trim()).trim())) {
			// /mlink/feed/
			if(uriString.trim().contains("/mlink/feed/")) {
				// The query is cut off first so that the last path segment is only the encoded id:
				// ".../mlink/feed/ABC?src=x" becomes ".../mlink/feed/ABC", and "ABC" is decoded.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String id = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				// A segment that does not decode to a number opens the original text in a web
				// view, and the link counts as handled.
				if (rejectNonNumericId(id, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, FeedDetailsView.class,"feedId",id );
				// Passes the direct-message search flag on so the feed screen knows the link came
				// from that search.
				if(isDirectMessageSearch) {
					intent.putExtra("isDirectMessageSearch", true);
				}
				intent.putExtra("FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// project profile view or /mlink/project
			else if((uriString.contains("teams/project_teams/profile_view?project_id=")
					|| uriString.contains("mlink/project")) && !uriString.contains("category_id="))  {
				// A plain mlink project URL has no project_id parameter to read, so it is resolved
				// asynchronously by handleProjectMLink and the method returns before that request
				// finishes.
				if (!uriString.contains("teams/project_teams/profile_view?project_id=")) {
					handleProjectMLink(uriString, "mangoapps://project", "mlink/project");
					return true;
				}

				// project_id is taken from the query of the profile_view URL.
				String projectId = Utility.getParameterFromURL(uriString).get("project_id");
				// A profile_view URL without a project_id opens the project list instead of one
				// project.
				if (projectId == null) {
					Intent intent = UiHelper.createIntentWithBooleanExtra(context, ProjectListViewKt.class, "FROM_LINK", true);
					intent.putExtra("whichTeam", "PRJ");
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(intent);
					return true;
				}

				// A non-empty id opens that project's details screen.
				if (!projectId.isEmpty()) {
					Intent intent = UiHelper.createIntentWithStringExtra(context, ProjectDetailsView.class, "projectId", projectId);
					intent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					// On servers that pass the 13.00 version check, a profile_view link opens the
					// team's feeds tab.
					if (Utility.isServerVersion13_00(context) && uriString.contains("teams/project_teams/profile_view?project_id=")) {
						intent.putExtra("openTeamFeeds", true);
					}
					context.startActivity(intent);
					return true;
				}

				// Reached only with an empty project_id; the untouched original text is shown in a
				// web view.
				if (uriString.length() != 0) {
					showBaseWebView(originalText);
					return true;
				}
			}
			// /mlink/quiz
			else if ( uriString.trim().contains("/mlink/quiz/")) {
				// Same pattern as feed links: drop the query, decode the last segment and require
				// a numeric quiz id.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, QuizActivity.class,"quizID",decodeBase64 );
				intent.putExtra("FROM_LINK", true);
				// quizFeedID is sent empty because a link carries only the quiz id.
				intent.putExtra("quizFeedID", "");

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(intent);
				return true;

			}
			// /mlink/survey
			else if ( uriString.trim().contains("/mlink/survey/")) {
				// Survey links use the same decode and numeric check; the caller's "fromTask"
				// extra, when present, is forwarded as true.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, SurveyActivity.class,"surveyID",decodeBase64 );
				intent.putExtra("FROM_LINK", true);
				if(this.intent.hasExtra("fromTask")) {
					intent.putExtra("fromTask", true);
				}
				intent.putExtra("quizFeedID", "");
				// Inside UnifiedActionCenterActivity the survey is launched for result with
				// request code 1002 so that screen can react when it closes; any other
				// BaseActivity starts it normally.
				if(context instanceof UnifiedActionCenterActivity) {
					BaseActivity unifiedActionCenterActivity =(BaseActivity)context;
					unifiedActionCenterActivity.isActivityPerformed = true;
					unifiedActionCenterActivity.startActivityForResult(intent,1002);
				}else if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
					context.startActivity(intent);
				}
				// With a context that is not a BaseActivity nothing is started, yet the link is
				// reported as handled.
				return true;

			}
			// /user/survey
			else if ( uriString.trim().contains("/user/survey/")) {
				// Plain survey URLs carry a raw id. For "/user/survey/77/show?x=1" the query is
				// dropped, "/show" is removed and the last segment "77" becomes the survey id,
				// with no Base64 decoding or numeric check.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				uriString = uriString.replace("/show", "");
				String surveyId = uriString.substring(uriString.lastIndexOf(47) + 1);

				Intent intent = UiHelper.createIntentWithStringExtra(context, SurveyActivity.class,"surveyID",surveyId );
				intent.putExtra("FROM_LINK", true);
				if(this.intent.hasExtra("fromTask")) {
					intent.putExtra("fromTask", true);
				}
				intent.putExtra("quizFeedID", "");
				if(context instanceof UnifiedActionCenterActivity) {
					BaseActivity unifiedActionCenterActivity =(BaseActivity)context;
					unifiedActionCenterActivity.isActivityPerformed = true;
					unifiedActionCenterActivity.startActivityForResult(intent,1002);
				}else if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
					context.startActivity(intent);
				}
				return true;

			}
			else if(uriString.trim().contains("search_gateway/fs/office365community")){
				// Builds the target from the URL and "&", then appends the session cookie from
				// Utility.getSessionCookie, and opens the result outside the app with ACTION_VIEW.
				String tempUrl = CalendarUtils.concatStrings(uriString, "&").append(Utility.getSessionCookie(context)).toString();
				try {
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(tempUrl));
					context.startActivity(i);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
				} catch (Exception e) { }
				return true;
			}
			// mlink/task/
			else if ( uriString.trim().contains("mlink/task/")) {
				// Encoded task links decode to a numeric task id and then reuse openTaskDetails,
				// which also covers the onboarding host case.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				openTaskDetails(decodeBase64);
				return true;

			}
			else if(uriString.trim().contains("/api/v2/tracker_views/") && !uriString.trim().contains("?step_id")) {
				// Tracker view API links without a step id are resolved on a new background thread
				// by LinkRunnable, so the method returns before any screen appears.
				new Thread(new LinkRunnable(3, this, uriString)).start();
				return true;
			}
			else if(isMangoSearchMLink(uriString)) {
				// The search term is the last path segment once the query is dropped:
				// ".../mlink/search/budget?x=1" gives "budget".
				String searchRequest = uriString;
				if(searchRequest.contains("?")) {
					searchRequest = uriString.substring(0,uriString.indexOf("?"));
				}
				searchRequest = searchRequest.substring(searchRequest.lastIndexOf(47) + 1);

				// A registered listener receives the term, which lets a search screen that is
				// already open rerun the search in place.
				if(searchListener!=null) {
					searchListener.searchFor(searchRequest);
				} else {
					// With the isSolrBaseSearch flag set the native search screen opens with the
					// term; otherwise the tenant's mobile search page opens in BaseWebView without
					// the term.
					if(ConfigurationCache.isSolrBaseSearch) {
						Intent searchInent = new Intent(context, MASearchView.class);
						searchInent.putExtra("search_data", "" + searchRequest);
						searchInent.putExtra("FROM_LINK", true);
						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(searchInent);
					} else {
						Intent myIntent = new Intent(context, BaseWebView.class);
						myIntent.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/mobile/search/index");
						myIntent.putExtra("forceHeaderBack", true);
						myIntent.putExtra("headertitle", "");
						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(myIntent);
					}
				}
				return true;
			}
			else if (uriString.contains("/shifts/add_attendance")) {

				// Opens the attendance entry screen with "fromLink" set; no ids are read from the
				// URL.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,CreateAttendanceActivity.class, "fromLink", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(intent);
				return true;
			}
			// /mlink/post/, /mlink/pd/, /mlink/rp/
			else if (uriString.trim().contains("/mlink/post/")
					|| uriString.trim().contains("/mlink/pd/")
					|| uriString.trim().contains("/mlink/rp/")) {
				// Podcast posts are not opened directly: a loading dialog with tag "5121" is shown
				// on the current base activity and the podcast metadata is requested for the
				// decoded id.
				if(uriString.contains("type=podcast")) {
					if(uriString.contains("?")) {
						uriString=uriString.substring(0,uriString.indexOf("?"));
					}
					String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

					if (rejectNonNumericId(decodeBase64, originalText)) return  true;

					ProgressDialogHandler.show((FragmentActivity) BaseActivity.getBaseInstance().get(), context.getString(R.string.loading), false, false, "5121");
					RequestUtility.getPodCastMetaData(decodeBase64);
					return true;
				}
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String extraParams = "";
				// Review links carry two encoded segments. For ".../mlink/rp/A/B", "B" decodes to
				// the feed id sent as postReviewFeedId and is removed, leaving ".../mlink/rp/A",
				// whose segment "A" decodes to the post id.
				if(uriString.contains("/mlink/rp/")) {
					String postId = uriString.substring(uriString.lastIndexOf(47) + 1);
					uriString = uriString.substring(0,uriString.lastIndexOf("/"));
					extraParams = decodeBase64(postId);
					if (rejectNonNumericId(extraParams, originalText)) return  true;
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, NewReaderPostDetailActivity.class,"id",decodeBase64 );
				intent.putExtra("isFromLink",true);
				intent.putExtra("post_type","P");
				intent.putExtra("showHeaderBar", true);
				// Draft ("/mlink/pd/") and review ("/mlink/rp/") links both open the post as a
				// draft with the "type=draft" extra parameter; only the review form is flagged
				// isForReview.
				intent.putExtra("isDraft", (uriString.contains("/mlink/pd/") || uriString.contains("/mlink/rp/")));
				intent.putExtra("isForReview", uriString.contains("/mlink/rp/"));
				if(uriString.contains("/mlink/pd/")) intent.putExtra("extraParams", "type=draft");
				if(uriString.contains("/mlink/rp/")) {
					intent.putExtra("extraParams", "type=draft");
					intent.putExtra("postReviewFeedId", extraParams);
				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;

			}
			// /mlink/wiki/
			else if ( uriString.trim().contains("/mlink/wiki/")) {
				// Wiki links reuse the post reader with post_type "W" and an empty feed id.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String id = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(id, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, NewReaderPostDetailActivity.class,"id",id );

				intent.putExtra("isFromLink",true);
				intent.putExtra("post_type","W");
				intent.putExtra("showHeaderBar", true);
				intent.putExtra("feed_id", "");

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;

			}
			// /mlink/site_page
			else if ( uriString.trim().contains("/mlink/site_page/") || uriString.trim().contains("/intranet/pages/")) {
				// Both the encoded site-page mlink and the plain intranet page path open
				// PageDetailActivity with post_type "C".
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}

				String id = uriString.substring(uriString.lastIndexOf(47) + 1);
				// Only the mlink form is Base64-encoded and checked for a number; an
				// "/intranet/pages/<id>" segment is passed on as written.
				if(uriString.contains("/mlink/")){
					id = decodeBase64(id);
					if (rejectNonNumericId(id, originalText)) return  true;
				}
				Intent intent = UiHelper.createIntentWithStringExtra(context, PageDetailActivity.class, "id", id);

				intent.putExtra("isFromLink",true);
				intent.putExtra("post_type","C");
				intent.putExtra("showHeaderBar", true);
				intent.putExtra("url","");
				intent.putExtra("FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;

			}
			// /mlink/event/
			else if ( uriString.trim().contains("/mlink/event/")) {

				// Event links open the calendar's event-details mode for the decoded event id.
				Intent intent = new Intent(context, CalendarActivity.class);

				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				// The "url" extra carries the URL after its query string was removed.
				intent.putExtra("url",uriString);
				// FLAG_ACTIVITY_NEW_TASK lets this launch work from a context that is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("eventID",decodeBase64);
				intent.putExtra("screenType","showeventdetails");
				intent.putExtra("SHOW_EVENT_DETAILS_SCREEN",true);
				intent.putExtra("OrganizerName","");

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /mlink/idea
			else if (uriString.trim().contains("/mlink/idea/")) {
				// Idea links decode and check the id the same way as the other mlinks.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent;
				// When Utility.isLatestServer returns 1 the dedicated idea screen opens; any other
				// value falls back to showing the id as a feed in FeedDetailsView.
				if (Utility.isLatestServer(context) == 1) {
					intent = UiHelper.createIntentWithBooleanExtra(context, IdeaDetailView.class, "FROM_LINK", true);
					intent.putExtra("id", decodeBase64);
				} else {
					intent = UiHelper.createIntentWithStringExtra(context, FeedDetailsView.class, "feedId", decodeBase64);
					intent.putExtra("FROM_LINK", true);
				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;

			}
			else if (uriString.trim().contains("/pulse/user/profile/reward_redeem") && !uriString.trim().contains("/user/recognitions/user_redemption_history")
					|| uriString.trim().contains("/reward-catalog")) {

				// The test above groups as (reward_redeem and not redemption history) or
				// reward-catalog, so a catalog URL reaches this branch even when it contains the
				// history path.
				Intent intent = new Intent(context, RewardActivity.class);
				EngageUser myUser = Engage.myUser;
				// Before the reward screen opens, the current user's received reward points are
				// copied into the cached card data when both the user and the cache are present.
				if(myUser != null) {
					AllCards shareCache = ShareCache.INSTANCE.getAllCards();
					if (shareCache != null) {
						shareCache.setAvailable_points(""+myUser.rewardPointReceived);
					}
				}
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			else if (uriString.trim().contains("/widget/recognition_widget")) {

				// The recognition widget opens only when tracker_datarows, widget_id and
				// mobile_widget are all present; widget_name is optional and passed as "name".
				HashMap<String, String> params = Utility.getParameterFromURL(uriString);
				if(params.containsKey("tracker_datarows") && params.containsKey("widget_id") && params.containsKey("mobile_widget")) {
					Intent intent = new Intent(context, RewardActivity.class);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					intent.putExtra("type", "RECOGNITION_WIDGET");
					intent.putExtra("tracker_datarows", params.get("tracker_datarows"));
					intent.putExtra("widget_id", params.get("widget_id"));
					intent.putExtra("mobile_widget", params.get("mobile_widget"));
					intent.putExtra("name", params.get("widget_name"));
					context.startActivity(intent);
				}
				// A widget URL that lacks any of the three required parameters still returns true,
				// so no fallback screen is shown.
				return true;
			}
			// /user/recognitions/user_redemption_history
			else if (uriString.trim().contains("/user/recognitions/user_redemption_history")) {

				// The redemption history opens as a mode of RewardActivity, selected by the "type"
				// extra.
				Intent intent = UiHelper.createIntentWithStringExtra(context, RewardActivity.class,"type", "REDEEM_HISTORY");

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}

				context.startActivity(intent);

				return true;
			}
			// /mlink/idea_session
			else if (uriString.trim().contains("/mlink/idea_session/")) {
				// Idea campaign links mirror the idea branch: latest server goes to the campaign
				// screen, otherwise the id is shown as a feed.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent;
				if (Utility.isLatestServer(context) == 1) {
					intent = UiHelper.createIntentWithBooleanExtra(context, IdeaCampaignDetailActivity.class, "FROM_LINK", true);
					intent.putExtra("id", decodeBase64);
				} else {
					intent = UiHelper.createIntentWithStringExtra(context, FeedDetailsView.class, "feedId", decodeBase64);
					intent.putExtra("FROM_LINK", true);
				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(intent);
				return true;

			}
			else if ((uriString.contains("teams/group/") && !uriString.contains("/user/teams/group/index")
					&& !uriString.contains("/user/teams/group/all_projects")
					&& !uriString.toLowerCase().contains("/user/teams/group/info?project_id")
					&& !uriString.toLowerCase().contains("/teams/group/chats_history")
					&& !uriString.toLowerCase().contains("user/group/get_all_posts/")
					&& !uriString.toLowerCase().contains("user/teams/group/get_all_posts?")
					&& !uriString.toLowerCase().contains("/ce/pulse/user/teams/group/location_based_groups")
					&& !uriString.toLowerCase().contains("/pulse/user/teams/group/member_list_view?")
					&& !uriString.toLowerCase().contains("/user/teams/group/uploaded_files?project_id=")
					|| uriString.contains("mlink/group")) && !uriString.contains("category_id=")) {
				// The test above groups as (group path with none of the excluded group sub-paths,
				// or an mlink group) and no category_id. An mlink group URL without a
				// "teams/group/" path is resolved asynchronously, like mlink projects.
				if(!uriString.contains("teams/group/")) {
					handleProjectMLink(uriString, "mangoapps://group", "mlink/group");
					return true;
				}

				String projectId = Utility.getParameterFromURL(uriString).get("project_id");

				// A group URL without project_id opens the group list.
				if (projectId== null ){
					Intent intent = UiHelper.createIntentWithBooleanExtra(context, GroupListViewKt.class, "FROM_LINK", true);
					intent.putExtra("whichTeam", "GRP");
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(intent);
					return true;
				}

				// A non-empty project_id opens the group's details screen, which is shared with
				// projects.
				if (!projectId.isEmpty()) {
					Intent intent = UiHelper.createIntentWithStringExtra(context, ProjectDetailsView.class,"projectId", projectId);
					intent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					// On 13.00-or-later servers a group link lands on the team feeds tab.
					if (Utility.isServerVersion13_00(context) && uriString.contains("teams/group/")) {
						intent.putExtra("openTeamFeeds", true);
					}

					context.startActivity(intent);
					return true;
				} else {
					// An empty project_id shows the original text in a web view.
					if (uriString.length()!=0) {
						showBaseWebView(originalText);
						return true;
					}
				}
			}
			else if (uriString.contains("mlink/department")) {
				// Department mlinks have no readable id in the URL and are resolved through
				// handleProjectMLink like project and group mlinks.
				handleProjectMLink(uriString, "mangoapps://department", "mlink/department");
				return true;
			} else if (uriString.contains("user/teams/department/get_all_posts?")
					&& uriString.contains("teams/department/")) {

				String projectId;
				if (uriString.contains("teams/department/")) {
					// The department id comes from the project_id query parameter; a missing
					// parameter leaves it null and opens the department list below.
					projectId = Utility.getParameterFromURL(uriString).get("project_id");
				} else {
					if(uriString.contains("?")) {
						uriString=uriString.substring(0,uriString.indexOf("?"));
					}
					if(uriString.contains("=") && !uriString.endsWith("=")){
						projectId = uriString.substring(uriString.lastIndexOf(61) + 1);
					} else {
						String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

						try {
							Long.parseLong(decodeBase64);
							projectId = decodeBase64;
						} catch (Exception e) {
							projectId = "";
						}

					}
				}

				if (projectId== null ){
					// Open the list of all departments
					Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,DepartmentListViewKt.class, "FROM_LINK", true);
					PrjIntent.putExtra("whichTeam", "DEP");
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
					return true;
				}

				// A non-empty id opens the department details screen.
				if (!projectId.isEmpty()) {
					Intent PrjIntent = UiHelper.createIntentWithStringExtra(context,ProjectDetailsView.class,"projectId", projectId);
					PrjIntent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					// The team feeds tab is chosen only for profile_view department links on
					// 13.00-or-later servers.
					if (Utility.isServerVersion13_00(context) && uriString.contains("teams/department/")
							&& uriString.contains("profile_view")) {
						PrjIntent.putExtra("openTeamFeeds", true);
					}

					context.startActivity(PrjIntent);
					return true;
				} else {
					if (uriString.length()!=0) {
						showBaseWebView(originalText);
						return true;
					}
				}

			} else if (uriString.contains("/teams/department/")) {

				// Remaining department paths follow the same rule: no project_id opens the list, a
				// non-empty id opens details and an empty one opens the web view.
				String projectId = Utility.getParameterFromURL(uriString).get("project_id");
				if (projectId== null ){
					// Open the list of all departments
					Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,DepartmentListViewKt.class, "FROM_LINK", true);
					PrjIntent.putExtra("whichTeam", "DEP");
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
					return true;

				}

				if (!projectId.isEmpty()) {
					Intent PrjIntent = UiHelper.createIntentWithStringExtra(context,ProjectDetailsView.class,"projectId", projectId);
					PrjIntent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					if (Utility.isServerVersion13_00(context) && uriString.contains("teams/department/")
							&& uriString.contains("profile_view")) {
						PrjIntent.putExtra("openTeamFeeds", true);
					}

					context.startActivity(PrjIntent);
					return true;
				} else {
					if (uriString.length()!=0) {
						showBaseWebView(originalText);
						return true;
					}
				}
			}
			// /mlink/form/
			else if (uriString.contains("/mlink/form/")) {
				// Form links decode to a numeric form id and open the tenant's mobile form page in
				// BaseWebView.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				String Url = "https://" + Engage.domain + "." + Engage.url + "/mobile/forms/" + decodeBase64;
				Intent intent = UiHelper.createIntentWithStringExtra(context, BaseWebView.class,"url",Url );
				intent.putExtra("FROM_LINK", true);
				String title = Utility.getApplicationName(context);
				// getApplicationName may return null; the header title then falls back to "".
				if (title==null) {
					title="";
				}
				intent.putExtra("headertitle",title );
				intent.putExtra("showHeaderBar", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(intent);
				return true;

			} else if (uriString.contains("/api/v2/shifts/team_shifts_summary?date=")) {
				// The team shifts summary shows as a dialog over the current screen with the
				// "date" query value; without a date nothing is shown but the link still counts as
				// handled.
				HashMap<String, String> params = Utility.getURLQueryMap(uriString);
				if(params.containsKey("date")) {
					TeamSummaryDialog scheduleDialog = new TeamSummaryDialog();
					Bundle bundle = new Bundle();
					bundle.putString("date",params.get("date"));
					scheduleDialog.setArguments(bundle);
					// The dialog needs a fragment manager, so the context must be a BaseActivity
					// here.
					scheduleDialog.show(((BaseActivity)context).getSupportFragmentManager(), "SelectPeopleDialog");
				}
				return true;
			}
			// /mlink/user
			else if ( uriString.trim().contains("/mlink/user/") || uriString.trim().contains("/user/profile/")) {
				// User links: the query is dropped and the last segment is the user id.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}

				String felixId = uriString.substring(uriString.lastIndexOf(47) + 1);
				// Only the mlink form is Base64-encoded and checked for a number; a
				// "/user/profile/<id>" segment is used as written.
				if(uriString.trim().contains("/mlink/user/")) {
					felixId = decodeBase64(felixId);
					if (rejectNonNumericId(felixId, originalText)) return  true;
				}

				Intent intent = null;
				// The signed-in user's own id opens the self-profile screen, any other id the
				// colleague profile. Guest users get no intent, and the link is still reported as
				// handled.
				if(felixId.equals(Engage.felixId)) {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, SelfProfileView.class);
					}
				} else {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, ColleagueProfileView.class);
					}
				}
				if(intent != null) {
					intent.putExtra("felixId", felixId);
					intent.putExtra("FROM_LINK", true);
					intent.putExtra("following", "");
					intent.putExtra("currentTabNumber", 1);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}
				return true;

			}else if ( uriString.contains("/ce/pulse/user/profile")) {
				// Reached only by URLs that contain "/ce/pulse/user/profile" but not
				// "/user/profile/", since the branch above takes those. It opens the self profile
				// for the stored user id.
				Intent intent = new Intent(context, SelfProfileView.class);
				intent.putExtra("felixId", Utility.getFelixID(context));
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("following", "");
				intent.putExtra("currentTabNumber", 1);

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}

			else if (uriString.contains("/user/profile/profile_info/")) {

				// The user id is the last path segment once any query is removed.
				String felixId = uriString;
				Intent intent = null;
				Class actionClass = null;
				if(uriString.contains("?")) {
					felixId = uriString.substring(0,uriString.indexOf("?"));
				}

				felixId = felixId.substring(felixId.lastIndexOf(47) + 1);
				if(felixId.equals(Engage.felixId)) {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, SelfProfileView.class);
						actionClass = SelfProfileView.class;
					}
				} else {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, ColleagueProfileView.class);
						actionClass = ColleagueProfileView.class;
					}
				}
				// When this link came from a named shortcut, the shortcut entry is repointed at
				// the profile just opened.
				if(localkey != null && !localkey.isEmpty()) {
					// Point the shortcut entry at the profile that was opened
					BaseGridModel globalKey = Utility.getBaseGridModelByName(localkey);
					if (globalKey != null &&
							globalKey.name.equalsIgnoreCase(localkey)) {
						String current_url = globalKey.intentData.getString("url");
						String updated_url = current_url.split("/profile/")[0] + "/profile/" + felixId;

						// replace old URL with new
						Cache.shourtcutUrlMap.put(current_url, updated_url);
						globalKey.intentData.putString("url", updated_url);
						// For a guest user actionClass is still null here, and it is stored as
						// null on the shortcut entry.
						globalKey.actionClass = actionClass;
						globalKey.intentData.putBoolean("FROM_LINK", true);
						globalKey.intentData.putString("ID_FROM_LINK", felixId);
					}
				}

				if(intent != null) {
					intent.putExtra("felixId", felixId);
					intent.putExtra("FROM_LINK", true);
					intent.putExtra("following", "");
					intent.putExtra("currentTabNumber", 1);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}
				return true;
			}
			// mlink/file
			else if ( uriString.contains("mlink/file/")) {
				// File links may carry extra parameters joined with '&' even without '?', so both
				// are stripped before the last segment is decoded.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				if(uriString.contains("&")) {
					uriString=uriString.substring(0,uriString.indexOf("&"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent filesIntent = UiHelper.createIntentWithStringExtra(context,AttachmentDownloadView.class,"doc_id",decodeBase64);
				filesIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(filesIntent);
				return true;
			}
			// mlink/folder
			else if ( uriString.contains("mlink/folder/")) {
				// Folder mlinks decode to a numeric folder id and open the docs list with its
				// header shown.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent filesIntent = UiHelper.createIntentWithStringExtra(context,DocsListActivity.class,"intentDocId",decodeBase64);
				filesIntent.putExtra("FROM_LINK", true);
				filesIntent.putExtra("showHeader", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(filesIntent);
				return true;
			}
			// /user/document?folder=
			else if ( uriString.contains("/user/document?folder=")) {

				// Plain document links pass the "folder" query value as the folder id without
				// decoding or checks; a missing folder parameter passes null.
				HashMap<String, String> params = Utility.getURLQueryMap(uriString);

				Intent intent = new Intent(context, DocsListView.class);
				intent.putExtra("intentDocId", params.get("folder"));
				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);

				return true;
			}
			// /user/document
			else if ( uriString.contains("/user/document")) {
				// Checked after the "?folder=" form, which it would otherwise also match. Here the
				// last path segment is Base64-decoded as the folder id.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}

				String folderId = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				// There is no numeric check here; only an empty decode result, such as from
				// malformed Base64, falls back to the web view.
				if (folderId.isEmpty()) {
					showBaseWebView(originalText);
					return true;
				}

				Intent docsIntent = UiHelper.createIntentWithStringExtra(context, DocsListView.class,"intentDocId",folderId);

				docsIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(docsIntent);

				return true;
			}
			// /user/teams/group/uploaded_files?project_id=
			else if ( uriString.contains("/user/teams/group/uploaded_files?project_id=")) {

				// Group file links open the group details screen on its files tab; without
				// project_id nothing opens, yet the link counts as handled.
				HashMap<String, String> params = Utility.getURLQueryMap(uriString);
				if(params.containsKey("project_id")) {
					Intent md = new Intent(context, ProjectDetailsView.class);
					try {
						md.putExtra("projectId", uriString.contains("?") && params.containsKey("project_id")
								? params.get("project_id") : "");
						md.putExtra("showFile", true);
					} catch (Exception e) {}

					md.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(md);
				}
				return true;
			}
			// /user/todos/shared_box
			else if ( uriString.contains("/user/todos/shared_box")) {
				String userId = "";

				if(uriString.contains("?")) {
					HashMap<String, String> params = Utility.getURLQueryMap(uriString);
					if(params.containsKey("user_id")) {
						// An optional user_id selects whose shared to-do box to show; when it is
						// absent the extra is not sent.
						userId=params.get("user_id");
					}
				}

				Intent todoIntent = new Intent(context, ToDoListActivity.class);

				if(userId!=null && !userId.isEmpty()) todoIntent.putExtra("user_id", userId);
				todoIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}

				context.startActivity(todoIntent);

				return true;
			}
			// /user/todos
			else if ( uriString.contains("/user/todos")) {
				// -1 marks "no priority given", so the extra is sent only when the query has one.
				// A non-numeric priority makes Integer.parseInt throw out of this method.
				int priority =-1;

				if(uriString.contains("?")) {
					HashMap<String, String> params = Utility.getURLQueryMap(uriString);
					if(params.containsKey("priority")) {
						priority = Integer.parseInt(params.get("priority"));
					}
				}

				Intent todoIntent = new Intent(context, ToDoListActivity.class);

				if(priority!=-1) todoIntent.putExtra("priority", priority);
				todoIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(todoIntent);

				return true;

			}
			// /open_chat?user_id
			else if ( uriString.contains("/open_chat?user_id")) {
				// Chat links open a conversation with the user in the user_id parameter.
				String felixId = "";

				if(uriString.contains("?")) {
					HashMap<String, String> params = Utility.getURLQueryMap(uriString);
					if(params.containsKey("user_id")) {
						felixId=params.get("user_id");
					}
				}

				// Without a user_id the branch ends without launching, and the method reaches the
				// final "return false".
				if (felixId != null && !felixId.isEmpty()) {
					Intent intent = new Intent(context, MAComposeScreen.class);
					// When the colleague already has a conversation id it is reused; a
					// conversation missing from Cache is registered first with the current user
					// and the colleague as its two members.
					EngageUser colleague = MAColleaguesCache.getColleague(felixId);
					if (colleague != null && colleague.conversationId != null && colleague.conversationId.trim().length() != 0) {

						if (Cache.getConversation(colleague.conversationId) == null) {
							Cache.getInstance().addChat(colleague.conversationId, new String[] {Utility.getFelixID(context), colleague.id });
						}

						intent.putExtra("conv_id", colleague.conversationId);
					}

					intent.putExtra("colleague_felix_id", felixId);
					intent.putExtra("isNewConversation", false);
					intent.putExtra("fromInfo", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);

					return true;
				}
			}
			// /pulse/user/files/document_viewer
			else if ( uriString.contains("/pulse/user/files/document_viewer")) {
				// The document viewer link opens the file download screen for a specific version.
				String file_version_no = "";
				String doc_id = "";

				if(uriString.contains("?")) {
					HashMap<String, String> params = Utility.getURLQueryMap(uriString);
					if(params.containsKey("file_version_no")) {
						file_version_no=params.get("file_version_no");
					}
					if(params.containsKey("doc_id")) {
						doc_id=params.get("doc_id");
					}
				}

				// Without file_version_no the branch launches nothing and the method returns
				// false.
				if (file_version_no != null && !file_version_no.isEmpty()) {
					Intent docs_intent = UiHelper.createIntentWithBooleanExtra(context, AttachmentDownloadView.class,
							"from_updated_version",true);
					docs_intent.putExtra("version_url",uriString);
					docs_intent.putExtra("doc_id",doc_id);
					docs_intent.putExtra("FROM_LINK", true);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(docs_intent);

					return true;
				}
			}
			else if ( uriString.trim().contains("mlink/office_location/")) {
				// Office location mlinks decode to a numeric location id; the screen starts with
				// an empty name.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				if (rejectNonNumericId(decodeBase64, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, LocationDetailsScreen.class,"locationID",decodeBase64 );
				intent.putExtra("name","");

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			else if ( uriString.trim().contains("/sites/office_locations")) {
				// Everything after '?' is passed through unchanged as the location filter, so
				// "/sites/office_locations?region=EU" sends "region=EU".
				Intent intent = UiHelper.createIntentWithStringExtra(context, LocationScreen.class,"name","" );
				if(uriString.contains("?")) {
					String extraPara=uriString.substring(uriString.indexOf("?")+1);
					intent.putExtra("filter_locations",extraPara);
				}
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/overview/index
			else if (uriString.trim().contains("/user/overview/index")) {
				// The dashboard link ignores its own path and opens the tenant's mobile dashboard
				// page with the configured dashboard label.
				Intent intent = new Intent(context, DashboardWebView.class);
				intent.putExtra("url", "https://" + Utility.getDomainUrl(context)+"/mobile/pages/dashboard");
				intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
				intent.putExtra("from_side_navigation", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/private_messages
			else if (uriString.trim().contains("/user/private_messages")) {
				// Opens the direct message list; nothing is read from the URL.
				Intent intent = new Intent(context, DirectMessagesListView.class);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/teams/project_teams/info
			else if (uriString.toLowerCase().contains("/user/teams/project_teams/info")) {

				// Project info links open the project details on its page tab. Matching is
				// case-insensitive on the path.
				Intent intent = new Intent(context,ProjectDetailsView.class);
				try {
					String pid = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pid=params.get("project_id");
						}
					}
					intent.putExtra("projectId", pid);
					intent.putExtra("showPage", true);
				} catch (Exception e) {
					// If reading the query throws, the project list opens instead of one project.
					intent = UiHelper.createIntentWithBooleanExtra(context, ProjectListViewKt.class, "from_side_navigation", true);
				}

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /learn/lms_teams?project_id=
			else if (uriString.toLowerCase().contains("/learn/lms_teams?")) {
				// Learning team links open the project details on its learning tab, with the same
				// list fallback if reading the query throws.
				Intent intent = new Intent(context,ProjectDetailsView.class);
				try {
					String pid = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pid=params.get("project_id");
						}
					}
					intent.putExtra("projectId", pid);
					intent.putExtra("showLearns", true);
				} catch (Exception e) {
					intent = UiHelper.createIntentWithBooleanExtra(context, ProjectListViewKt.class, "from_side_navigation", true);
				}

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /learn/courses/
			else if(uriString.contains("/learn/courses/") && Constants.isLMSEnable
					&& Utility.isServerVersion14_3(context)) {
				// Course paths are handled here only when LMS is enabled and the server passes the
				// 14.3 check; otherwise they fall through to later branches.
				String courseId = uriString;
				if(uriString.contains("?")) {
					courseId=uriString.substring(0,uriString.indexOf("?"));
				}

				// The course id is the last segment before any query: "/learn/courses/44?x=1"
				// gives "44". An empty id opens nothing but the link still counts as handled.
				courseId = courseId.substring(courseId.lastIndexOf(47) + 1);
				if(!courseId.isEmpty()) {
					Intent intent = UiHelper.createIntentWithStringExtra(context, CourseDetailsActivity.class,"courseId",courseId );
					intent.putExtra("courseName","");
					intent.putExtra("IS_FROM_LINK",true);

					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}
				return true;
			}
			// /mlink/course
			else if(uriString.contains("mlink/course/") && Utility.isServerVersion14_3(context)) {
				// Encoded course links decode to the course id; a non-numeric result is blanked
				// and then sent to the web view by rejectNonNumericId.
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				String courseId = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

				try {
					Long.parseLong(courseId);
				} catch (Exception e) {
					courseId = "";
				}
				if (rejectNonNumericId(courseId, originalText)) return  true;

				Intent intent = UiHelper.createIntentWithStringExtra(context, CourseDetailsActivity.class,"courseId",courseId );
				intent.putExtra("courseName","");
				if(this.intent.hasExtra("fromTask")) {
					intent.putExtra("fromTask", true);
				}
				intent.putExtra("IS_FROM_LINK",true);
				// Inside UnifiedActionCenterActivity the course opens for result with request code
				// 1002; another BaseActivity starts it normally and other contexts start nothing.
				if(context instanceof UnifiedActionCenterActivity) {
					BaseActivity unifiedActionCenterActivity =(BaseActivity)context;
					unifiedActionCenterActivity.isActivityPerformed = true;
					unifiedActionCenterActivity.startActivityForResult(intent,1002);
				}else if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
					context.startActivity(intent);
				}
				return true;
			}
			// /mlink/vault/
			else if ( (uriString.contains("/mlink/vault/") || uriString.contains("/user/vaults/")) && Utility.isServerVersion15_1(context)) {

				// Vault links open the vault screen only on servers that pass the 15.1 check; the
				// URL's path and ids are not read.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,VaultActivity.class,"IS_FROM_LINK",true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(intent);
				return true;

			}
			// user/chats
			else if (uriString.contains("user/chats") || uriString.contains("/webchat#/home")) {
				// Chat list links open the chat list on its first tab.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context, MAChatListView.class, "IS_FROM_LINK", true);
				intent.putExtra("landing_tab_pos", 0);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /sites/peoples/people_directory
			else if (uriString.trim().contains("/sites/peoples/people_directory") || uriString.trim().contains("/sites/peoples")) {
				// People directory links open the colleague list; with "org_chart=true" the org
				// chart opens from the top instead.
				Intent intent = UiHelper.createIntentWithStringExtra(context, ColleaguesListView.class,"name","" );
				if(uriString.contains("org_chart=true")) {
					intent = new Intent(context, OrgChartActivity.class);
					// Clears the cached org chart users so the chart loads fresh.
					OrgUserCache.INSTANCE.clear();
					intent.putExtra("forTop", true);
				} else if(uriString.contains("?")) {
					// For a plain directory link the whole query is passed on as the user filter,
					// so "?dept=5" sends "dept=5".
					String extraPara=uriString.substring(uriString.indexOf("?")+1);
					intent.putExtra("filter_users",extraPara);
				}
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /events/calendar?loc=T
			else if ( uriString.toLowerCase().contains("/events/calendar?loc=T".toLowerCase())) {

				// Both sides are lower-cased, so "loc=T" matches case-insensitively; it opens the
				// calendar in its full calendar mode.
				Intent cintent = UiHelper.createIntentWithBooleanExtra(context, CalendarActivity.class, "from_side_navigation", true);
				cintent.putExtra("screenType", "calendar");
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(cintent);
				return true;
			}
			// /user/project?category_id=
			else if ( uriString.toLowerCase().contains("/user/project?category_id=")) {

				// Category links open the filtered project list, reset the saved project filter
				// position to 0 and select the category from the URL.
				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context, ProjectFilterList.class,"from_side_navigation", true);
				PrjIntent.putExtra("whichTeam", "PRJ");
				// commit() writes synchronously, so the new filter position is stored before the
				// list screen starts.
				pulsePreferences.edit().putInt("project_filter", 0).commit();

				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("category_id") != null) {
						Cache.selectedProjectCategoryID = params.get("category_id");
						PrjIntent.putExtra("prjCatFilter", Cache.selectedProjectCategoryID);
						// The cached filtered projects are cleared so the list reloads for the new
						// category.
						MATeamsCache.allFilteredProjects.clear();
					}
				} catch (Exception e) {

				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/projectteam/get_all_posts/<id>
			else if ( uriString.contains("/user/projectteam/get_all_posts/")) {
				// The project id is the raw last path segment, and the details screen opens on its
				// posts tab.
				String projectId = uriString.substring(uriString.lastIndexOf(47) + 1);

				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context, ProjectDetailsView.class,"FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				PrjIntent.putExtra("projectId", projectId);
				PrjIntent.putExtra("showHeaderBar", true);
				PrjIntent.putExtra("showPost", true);

				context.startActivity(PrjIntent);

				return true;
			}
			// /user/projects/<id>/calendars
			else if (uriString.toLowerCase().contains("/user/project") && uriString.toLowerCase().contains("/calendars?forced_subview=month")
					|| uriString.toLowerCase().contains("user/projects") && uriString.toLowerCase().contains("/calendars")) {

				// Project calendar links: "/user/projects/9/calendars" splits around "/projects/"
				// and then on '/', giving "9"; the screen opens on the calendar tab.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					PrjIntent.putExtra("projectId", uriString.split("/projects/")[1].split("/")[0]);
					PrjIntent.putExtra("openCalendar", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/allprojects?category_id=
			else if ( uriString.contains("/user/project") || uriString.contains("/user/allprojects")
					||  uriString.contains("ce/pulse/user/teams/project_teams/projects")) {
				// Project list links set the category from category_id, or "0" when there is none,
				// and clear the cached filtered projects before opening.
				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context, ProjectListViewKt.class,"from_side_navigation", true);

				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("category_id") != null) {
						Cache.selectedProjectCategoryID = params.get("category_id");
					}
					else
					{
						Cache.selectedProjectCategoryID = "0";
					}
					MATeamsCache.allFilteredProjects.clear();
				} catch (Exception e) {

				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				// "/user/allprojects" opens the list in "all" mode; every other path matched here
				// opens it in "my" mode.
				if(uriString.contains("/user/allprojects")) {
					PrjIntent.putExtra("all", true);
				} else {
					PrjIntent.putExtra("my", true);
				}

				context.startActivity(PrjIntent);

				return true;
			}
			// /user/teams/group/index?category_id=
			else if ( uriString.contains("/user/teams/group/index") || uriString.contains("/user/teams/group/all_projects")) {
				// Group list links work the same way with the group category and the
				// "all_projects" path choosing "all" mode.
				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,GroupListViewKt.class, "from_side_navigation", true);
				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("category_id") != null) {
						Cache.selectedGroupCategoryID = params.get("category_id");

					} else {

						Cache.selectedGroupCategoryID = "0";
					}
					MATeamsCache.allFilteredProjects.clear();
				} catch (Exception e) {
				}

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}

				if (uriString.contains("/user/teams/group/all_projects")) {
					PrjIntent.putExtra("all", true);
				} else {
					PrjIntent.putExtra("my", true);
				}

				context.startActivity(PrjIntent);
				return true;
			}
			// /sites/departments?pf=all
			else if (uriString.contains("/sites/departments")) {
				// Department list links set the department category, defaulting to "0"; only a
				// "?pf=my" query picks "my" mode, anything else shows all departments. Filtered
				// projects are not cleared here.
				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,DepartmentListViewKt.class, "from_side_navigation", true);

				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("category_id") != null) {
						Cache.selectedDepartmentCategoryID = params.get("category_id");

					} else {

						Cache.selectedDepartmentCategoryID = "0";
					}

				} catch (Exception e) {
				}

				if(uriString.contains("?pf=my")) {
					PrjIntent.putExtra("my", true);
				} else {
					PrjIntent.putExtra("all", true);
				}

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}

				context.startActivity(PrjIntent);
				return true;
			}
			// /user/posts/new_index
			else if (uriString.toLowerCase().contains("/user/posts/new_index")) {
				// Post list links open only when posts are enabled; otherwise a "not authorized"
				// toast is shown and the link still counts as handled.
				if(AppManager.isPostEnable) {
					Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context, PostListView.class, "from_side_navigation", true);
					// The selected post tab position is reset to 0 before the list opens.
					pulsePreferences.edit().putInt("POST_SELECTED_POS", 0).commit();
					try {
						HashMap<String, String> params = Utility.getParameterFromURL(uriString);
						if (params.get("category_id") != null) {
							String category_id = params.get("category_id");
							PrjIntent.putExtra("postCatFilter", category_id);
							// A category from the URL is both passed to the list and saved as the
							// selected post category.
							pulsePreferences.edit().putString("selected_post_category_id", category_id).commit();
						}
					} catch (Exception e) {

					}

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
				} else {
					MAToast.makeText(context, context.getString(R.string.not_authorized), 0);
				}
				return true;
			}
			// /user/questions
			else if (uriString.toLowerCase().contains("/user/questions")) {
				// The questions screen opens only when the questions feature is enabled; otherwise
				// a "not authorized" toast is shown.
				if(AppManager.isMangoQuestions) {
					Intent PrjIntent = new Intent(context, QuestionsActivity.class);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
				} else {
					MAToast.makeText(context, context.getString(R.string.not_authorized), 0);
				}
				return true;
			}
			// /ce/pulse/user/teams/group/index?category_id=
			else if (uriString.toLowerCase().contains("/ce/pulse/user/teams/group/index?category_id=")) {

				// Group category links open the filtered group list with the group filter position
				// reset to 0 and the category from category_id selected.
				Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,GroupFilterList.class, "from_side_navigation", true);
				PrjIntent.putExtra("whichTeam", "GRP");
				pulsePreferences.edit().putInt("group_filter", 0).commit();

				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("category_id") != null) {
						Cache.selectedGroupCategoryID = params.get("category_id");
						PrjIntent.putExtra("prjCatFilter", Cache.selectedGroupCategoryID);
						MATeamsCache.allFilteredProjects.clear();
					}
				} catch (Exception e) {

				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /ce/pulse/user/teams/group/location_based_groups?cli=
			else if (uriString.toLowerCase().contains("/ce/pulse/user/teams/group/location_based_groups")) {

				// Location-based group links use the "cli" parameter as both the selected group
				// category and the location id passed to the screen.
				Intent prjIntent = UiHelper.createIntentWithBooleanExtra(context,GroupLocationList.class, "from_side_navigation", true);
				prjIntent.putExtra("whichTeam", "GRP");

				try {
					HashMap<String, String> params = Utility.getParameterFromURL(uriString);
					if (params.get("cli") != null) {
						Cache.selectedGroupCategoryID = params.get("cli");
						prjIntent.putExtra("locationID", Cache.selectedGroupCategoryID);
						MATeamsCache.allFilteredProjects.clear();
					}
				} catch (Exception e) {

				}

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(prjIntent);
				return true;
			}
			// /ce/pulse/user/teams/project_teams/profile_view?project_id=
			else if (uriString.toLowerCase().contains("ce/pulse/user/teams/project_teams/profile_view?project_id=") ||

					uriString.toLowerCase().contains("user/teams/group/profile_view?")) {

				// The project id lies between the last '=' and a following '&' if there is one:
				// "...profile_view?project_id=12&flag" gives "12", and "...?project_id=12" gives
				// "12".
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					int startindex = uriString.lastIndexOf("=");

					String prj_id = uriString.substring(startindex+1,
							uriString.lastIndexOf("&") != -1 && uriString.lastIndexOf("&") >= startindex
									? uriString.lastIndexOf("&") : uriString.length());

					PrjIntent.putExtra("projectId", prj_id);
					PrjIntent.putExtra("openTeamFeeds", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/team/<id>?forced_subview=popular
			else if (uriString.toLowerCase().contains("/user/team/") ||
					uriString.toLowerCase().contains("/user/group/") && !uriString.contains("user/group/get_all_posts/")
							&& !uriString.contains("user/teams/group/get_all_posts?")) {
				// The test above groups as "/user/team/" or (a "/user/group/" path that is not a
				// get_all_posts path). The id is the text after the last '/', cut at a later '&'
				// when present.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					int startindex = uriString.lastIndexOf("/");

					String prj_id = uriString.substring(startindex+1,
							uriString.lastIndexOf("&") != -1 && uriString.lastIndexOf("&") >= startindex
									? uriString.lastIndexOf("&") : uriString.length());

					PrjIntent.putExtra("projectId", prj_id);
					PrjIntent.putExtra("openTeamFeeds", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/project/<id>/calendars?forced_subview=month
			else if ( uriString.toLowerCase().contains("/calendars?forced_subview=month")) {

				// The project id is the segment just before the last '/':
				// ".../5/calendars?forced_subview=month" gives "5".
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {

					int indexcalendars = uriString.lastIndexOf("/");
					int index = uriString.lastIndexOf("/", indexcalendars - 1);
					String pId = uriString.substring(index + 1, indexcalendars);

					PrjIntent.putExtra("projectId", pId);
					PrjIntent.putExtra("openCalendar", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/members/<id>?forced_subview=all_members
			else if ( uriString.toLowerCase().contains("/user/members/")) {

				// The project id lies between the last '/' and the last '?'; without a '?' the
				// substring call throws and the catch leaves the screen without a projectId.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					int startindex = uriString.lastIndexOf("/");
					int endindex = uriString.lastIndexOf("?");
					String pId = uriString.substring(startindex+1, endindex);

					PrjIntent.putExtra("projectId", pId);
					PrjIntent.putExtra("openMembers", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// ce/pulse/user/teams/project_teams/member_list_view?project_id=
			else if ( uriString.toLowerCase().contains("ce/pulse/user/teams/project_teams/member_list_view")

					||uriString.toLowerCase().contains("/pulse/user/teams/group/member_list_view?")) {

				// Member list links read project_id from the query and open the project details on
				// its members tab.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					String pId = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pId=params.get("project_id");
						}
					}

					PrjIntent.putExtra("projectId", pId);
					PrjIntent.putExtra("openMembers", true);
				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/teams/project_teams/uploaded_files?project_id=
			else if ( uriString.toLowerCase().contains("/user/teams/project_teams/uploaded_files?project_id=")) {

				// Project file links read project_id and open the project details on its files
				// tab.
				Intent mediaGalleryIntent = new Intent(context, ProjectDetailsView.class);
				try {
					String pId = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pId=params.get("project_id");
						}
					}

					mediaGalleryIntent.putExtra("projectId", pId);
					mediaGalleryIntent.putExtra("showFile", true);
				} catch (Exception e) {

				}

				mediaGalleryIntent.putExtra("FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(mediaGalleryIntent);
				return true;
			}
			// /user/task/<id>/conversation
			else if ( uriString.toLowerCase().contains("user/task/") && uriString.toLowerCase().endsWith("/conversation")) {
				// "/user/task/88/conversation" splits around "user/task/" and then on '/', giving
				// the id "88" for the project's task tab.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					PrjIntent.putExtra("projectId", uriString.split("user/task/")[1].split("/")[0]);
					PrjIntent.putExtra("showTask", true);

				} catch (Exception e) {

				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/task/new_index?scope=project&scope_id=<id>&filter=Pending_Tasks
			else if ( uriString.toLowerCase().contains("/user/task/new_index?")) {

				// Task list links split on scope: scope "person" opens the personal task list, any
				// other or missing scope opens one project's task tab.
				HashMap<String, String> paramsMap = Utility.getURLQueryMap(uriString);
				if(paramsMap.get("scope") != null && paramsMap.get("scope").equals("person")) {

					Intent intent = UiHelper.createIntentWithBooleanExtra(context,TaskListActivity.class, "from_side_navigation", true);
					intent.putExtra("FROM_LINK", true);
					if (paramsMap.containsKey("filter")) {
						String filter = paramsMap.get("filter");
						String taskFilter = "";
						// Pending filter names map to STR_PENDING_TASK and "Completed_Tasks" to
						// STR_COMPLETED_TASK; any other filter sends an empty string.
						if (filter.equals(Constants.MY_PENDING_TASK) || filter.equals(Constants.STR_PENDING_TASK)
								|| filter.equals("Pending_Tasks")) {
							taskFilter = Constants.STR_PENDING_TASK;
						} else if (filter.equals("Completed_Tasks")) {
							taskFilter = Constants.STR_COMPLETED_TASK;
						}
						intent.putExtra("filter", taskFilter);
					}
					if (paramsMap.containsKey("conversation_id")) {
						intent.putExtra("conversationId", paramsMap.get("conversation_id"));
					}
					if(paramsMap.get("subfilter") != null) {
						intent.putExtra("subfilter", paramsMap.get("subfilter"));
					}
					if(paramsMap.containsKey("due_date_filter")) {
						intent.putExtra("dueDateFilter", paramsMap.get("due_date_filter"));
					}
					if(paramsMap.containsKey("end_date")) {
						intent.putExtra("endDate", paramsMap.get("end_date"));
					}
					if(paramsMap.containsKey("start_date")) {
						intent.putExtra("startDate", paramsMap.get("start_date"));
					}
					if(paramsMap.containsKey("project_order_by")) {
						// "tasks_due_date" selects order 1; any other order value selects 0.
						intent.putExtra("projectOrderBy",
								paramsMap.get("project_order_by").equals("tasks_due_date") ? 1 : 0);
					}
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				} else {
					Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
					try {
						// The cached project task sub-filter name is cleared before a new filter
						// is applied.
						Cache.prjTasksubFilterName = "";

						String pId;
						String taskFilter;
						String taskSubFilter;
						if(uriString.contains("?")) {
							// Missing parameters default to an empty project id, the
							// "Pending_Tasks" filter and no sub-filter.
							pId = paramsMap.containsKey("scope_id") ? paramsMap.get("scope_id") : "";
							taskFilter = paramsMap.containsKey("filter") ? "" + paramsMap.get("filter") : "Pending_Tasks";
							taskSubFilter = paramsMap.get("subfilter") != null ? paramsMap.get("subfilter") : "";
						} else {
							pId = "";
							taskSubFilter = "";
							taskFilter = "Pending_Tasks";
						}

						PrjIntent.putExtra("projectId", pId);
						PrjIntent.putExtra("showTask", true);
						PrjIntent.putExtra("taskFilter", taskFilter);
						PrjIntent.putExtra("taskSubFilter", taskSubFilter);

						if (paramsMap.containsKey("filter")) {
							String filter = paramsMap.get("filter");
							String filterValue = "";
							// The project tab also understands the all-pending filter, which maps
							// to ALL_PENDING_TASK, and keeps "Pending_Tasks" as its own pending
							// name.
							if (filter.equals(Constants.FILTER_ALL_PENDING_TASK)) {
								filterValue = Constants.ALL_PENDING_TASK;
							} else if (filter.equals(Constants.MY_PENDING_TASK) || filter.equals(Constants.STR_PENDING_TASK)
									|| filter.equals("Pending_Tasks")) {
								filterValue = "Pending_Tasks";
							} else if (filter.equals("Completed_Tasks")) {
								filterValue = Constants.STR_COMPLETED_TASK;
							}
							PrjIntent.putExtra("filter", filterValue);
						}

						if(paramsMap.containsKey("due_date_filter")) {
							PrjIntent.putExtra("dueDateFilter", paramsMap.get("due_date_filter"));
						}
						if(paramsMap.containsKey("end_date")) {
							PrjIntent.putExtra("endDate", paramsMap.get("end_date"));
						}
						if(paramsMap.containsKey("start_date")) {
							PrjIntent.putExtra("startDate", paramsMap.get("start_date"));
						}
						if(paramsMap.containsKey("project_order_by")) {
							PrjIntent.putExtra("projectOrderBy",
									paramsMap.get("project_order_by").equals("tasks_due_date") ? 1 : 0);
						}

						PrjIntent.putExtra("FROM_LINK", true);

					} catch (Exception e) {

					}

					// Set again after the try so the flag is present even when reading the
					// parameters threw partway.
					PrjIntent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
				}
				return true;
			}
			// /user/task/task_project_view?widget_id=...
			else if ( uriString.toLowerCase().contains("/user/task/task_project_view?")) {

				// Task summary links copy sub-filter, due date, widget, order and date range
				// parameters onto TaskSummaryActivity.
				HashMap<String, String> params = Utility.getURLQueryMap(uriString);
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,TaskSummaryActivity.class, "FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				if(params.get("subfilter") != null) {
					intent.putExtra("taskSubFilter",params.get("subfilter"));
				}

				if(params.containsKey("due_date_filter")) {
					intent.putExtra("dueDateFilter", params.get("due_date_filter"));
				}

				if(params.containsKey("widget_id")) {
					intent.putExtra("widgetId", params.get("widget_id"));
				}

				if(params.containsKey("is_mobile_widget")) {
					// is_mobile_widget becomes true only for the exact text "true".
					intent.putExtra("isMobileWidget", params.get("is_mobile_widget").equals("true"));
				}

				if(params.containsKey("project_order_by")) {
					String orderBy = params.get("project_order_by");
					int sortOrder = 0;
					if (orderBy != null) {
						// "name_az" maps to 1 and "name_za" to 2; "delayed_on_top" and any other
						// value map to 0.
						switch (orderBy) {
							case "name_az":
								sortOrder = 1;
								break;
							case "name_za":
								sortOrder = 2;
								break;
							case "delayed_on_top":
							default:
								sortOrder = 0;
								break;
						}
					}
					intent.putExtra("projectOrderBy", sortOrder);
				}

				if(params.containsKey("end_date")) {
					intent.putExtra("endDate", params.get("end_date"));
				}

				if(params.containsKey("start_date")) {
					intent.putExtra("startDate", params.get("start_date"));
				}
				// Started even when the context is not a BaseActivity, unlike most branches here.
				context.startActivity(intent);
				return true;
			}
			// /user/task/get_site_role_up_details
			else if ( uriString.toLowerCase().contains("/user/task/get_site_role_up_details?") && Utility.isServerVersion18_0(context)) {

				// Site roll-up links open the roll-up summary only on servers that pass the 18.0
				// check, copying each parameter that is present.
				HashMap<String, String> params = Utility.getURLQueryMap(uriString);
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,TaskRollupSummaryActivity.class, "FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				if(params.containsKey("filter")) {
					intent.putExtra("filter", params.get("filter"));
				}
				if(params.containsKey("widget_id")) {
					intent.putExtra("widgetId", params.get("widget_id"));
				}
				if(params.containsKey("user_site_id")) {
					intent.putExtra("userSiteId", params.get("user_site_id"));
				}
				if(params.containsKey("view_all")) {
					intent.putExtra("viewAll", params.get("view_all"));
				}
				if(params.containsKey("end_date")) {
					intent.putExtra("endDate", params.get("end_date"));
				}
				if(params.containsKey("site_type")) {
					intent.putExtra("siteType", params.get("site_type"));
				}
				if(params.containsKey("start_date")) {
					intent.putExtra("startDate", params.get("start_date"));
				}

				context.startActivity(intent);
				return true;
			}
			// /user/task/<id> or /user/task/new_index?scope=project&scope_id=<id>
			else if ( uriString.trim().contains("user/task/")) {
				// taskId is the value s_2.f returns for the URL with any query removed; the text
				// "new_index" selects the project task list instead of one task.
				String taskId = s_2.f(47, 1, uriString.contains("?") ? uriString.substring(0, uriString.indexOf("?")) : uriString);
				if(taskId.equalsIgnoreCase("new_index")) {
					Intent PrjIntent = new Intent(context,ProjectDetailsView.class);

					try {
						Cache.prjTasksubFilterName = "";

						// The project id follows the last "scope_id=" in the original text:
						// "...&scope_id=12&filter=x" gives "scope_id=12&filter=x", then
						// "scope_id=12", then "12". Without scope_id the substring throws and the
						// catch leaves no projectId.
						String pId = originalText.substring(originalText.lastIndexOf("scope_id="));
						if(pId.contains("&")) pId = pId.substring(0,pId.indexOf("&"));

						PrjIntent.putExtra("projectId", pId.substring(pId.lastIndexOf("=") + 1));
						PrjIntent.putExtra("showTask", true);
						PrjIntent.putExtra("taskFilter", "Pending_Tasks");
						PrjIntent.putExtra("tasksubFilter", "");

					} catch (Exception e) {

					}

					PrjIntent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);

				} else {
					// Any other segment is treated as a task id and opened in task details.
					openTaskDetails(taskId);
				}
				return true;
			}
			// /user/teams/project_teams/chats_history?project_id=
			else if (uriString.toLowerCase().contains("user/teams/project_teams/chats_history?project_id") || uriString.toLowerCase().contains("/teams/group/chats_history")) {

				// Chat history links read project_id and open the project details on its chat tab.
				Intent PrjIntent = new Intent(context,ProjectDetailsView.class);
				try {
					String pId = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pId = params.get("project_id");
						}
					}
					PrjIntent.putExtra("projectId", pId);
					PrjIntent.putExtra("showChat", true);
				} catch (Exception e) {
				}

				PrjIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(PrjIntent);
				return true;
			}
			// /user/teams/project_teams/info?project_id= || /user/teams/group/info?project_id=
			else if ( uriString.toLowerCase().contains("/user/teams/project_teams/info?project_id") ||  uriString.toLowerCase().contains("/user/teams/group/info?project_id") || uriString.toLowerCase().contains("user/teams/department/info?project_id")) {

				// Info links for projects, groups and departments share one handler that opens the
				// page tab of the details screen.
				Intent intent = new Intent(context,ProjectDetailsView.class);
				try {
					String pId = "";
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("project_id")) {
							pId=params.get("project_id");
						}
					}

					intent.putExtra("projectId", pId);
					intent.putExtra("showPage", true);
				} catch (Exception e) { }

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /teams/project_teams/<id>/ideas/ideas
			else if ( uriString.toLowerCase().contains("/teams/project_teams/") &&
					(uriString.toLowerCase().contains("/ideas/ideas"))) {

				Intent intent = new Intent(context,ProjectDetailsView.class);
				try {
					// "/teams/project_teams/7/ideas/ideas" splits around "/project_teams/" and
					// then "/ideas/ideas", giving "7" for the project's ideas tab.
					String pId = uriString.split("/project_teams/")[1].split("/ideas/ideas")[0];
					intent.putExtra("projectId", pId);
					intent.putExtra("showIdea", true);
				} catch (Exception e) {

				}

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/recognitions/
			else if ( uriString.toLowerCase().contains("/user/recognitions/")) {

				Intent intent = UiHelper.createIntentWithBooleanExtra(context,RecognitionListView.class, "FROM_LINK", true);
				// Recognition links open the list on header 1 when the URL mentions
				// "leaderboards", and on header 0 otherwise.
				intent.putExtra("header_pos", uriString.contains("leaderboards") ? 1 : 0);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/my_recordings
			else if (AppManager.isMangoRecording && uriString.toLowerCase().contains("/user/my_recordings") && Utility.isServerVersion16_1(context)) {
				// Recording links open only when recordings are enabled and the server passes the
				// 16.1 check; otherwise later branches are tried.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,MyRecordingsActivity.class, "FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/v2/media_gallery?filters or mlink/mg/
			else if (uriString.toLowerCase().contains("/user/v2/media_gallery") || uriString.toLowerCase().contains("mlink/mg/")) {

				// Media gallery links pass filters and mark FROM_LINK only when the URL carries a
				// query or an mlink filter segment.
				Intent mediaGalleryIntent = new Intent(context, MediaGalleryListActivity.class);
				try {
					boolean status = false;
					int endIndex = 0;
					if(uriString.contains("?")) {
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						// Below the 14.4 server check only media_types is passed as
						// "media_types=<value>"; from 14.4 on the whole query, including '?', is
						// passed.
						if (!Utility.isServerVersion14_4(context)) {

							if(params.containsKey("media_types")) {
								String mediaGalleryFilters = "media_types="+params.get("media_types");
								mediaGalleryIntent.putExtra("mediaGalleryFilters", mediaGalleryFilters);
							}

						} else {
							mediaGalleryIntent.putExtra("mediaGalleryFilters", uriString.substring(uriString.indexOf("?")));
						}

						// endIndex stays 0 when there is no '?', which the mlink step below uses
						// to mean "no query".
						endIndex=uriString.indexOf("?");
						status = true;
					}
					if (uriString.toLowerCase().contains("mlink/mg/")) {
						// the encoded filters are the last path segment, before any query string
						String encodedFilters;
						// Without a query the encoded filters are the whole last segment; with one
						// they stop at the '?'.
						if(endIndex == 0) {
							encodedFilters = uriString.substring(uriString.lastIndexOf("/") + 1);
						} else {
							encodedFilters = uriString.substring(uriString.lastIndexOf("/") + 1, endIndex);
						}

						mediaGalleryIntent.putExtra("mediaGalleryEncodedFilters", encodedFilters);
						decodeBase64(encodedFilters);
						status = true;
					}
					// status is true only if a query or an mlink segment was found, so a bare
					// gallery link opens without FROM_LINK set to true.
					mediaGalleryIntent.putExtra("FROM_LINK", status);

				} catch (Exception e) {}

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(mediaGalleryIntent);
				return true;
			}
			// /user/media_gallery/<id>?forced_subview=all?media_types=picture
			else if ( uriString.toLowerCase().contains("/user/media_gallery/")) {

				// Project gallery links take the id from the segment before the last '/':
				// "/user/media_gallery/15/all?media_types=picture" gives "15", and media_types is
				// passed as the filter.
				Intent mediaGallery = new Intent(context, ProjectDetailsView.class);
				try {
					int endIndex = 0;
					if(uriString.contains("?")) {
						endIndex = uriString.indexOf("?");
						HashMap<String, String> params = Utility.getURLQueryMap(uriString);
						if(params.containsKey("media_types")) {
							mediaGallery.putExtra("mediaGalleryFilters", params.get("media_types"));
						}
					}
					String prn = "";
					if(endIndex == 0) {
						int lindex = uriString.lastIndexOf("/");
						if (lindex != -1){
							String t = uriString.substring(0, lindex);
							int temp = t.lastIndexOf("/");
							prn = uriString.substring(temp + 1, lindex);
						}
					} else {
						int lindex = uriString.substring(0, endIndex).lastIndexOf("/");
						if (lindex != -1){
							String t = uriString.substring(0, lindex);
							int temp = t.lastIndexOf("/");
							prn = uriString.substring(temp + 1, lindex);
						}
					}

					mediaGallery.putExtra("projectId", prn);
					mediaGallery.putExtra("projectName", "");
					mediaGallery.putExtra("showHeaderBar", true);
					mediaGallery.putExtra("showMediaGallery", true);
					mediaGallery.putExtra("FROM_LINK", true);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(mediaGallery);
				} catch (Exception e) {}

				return true;
			}
			// /mlink/note/<id>
			else if ( uriString.toLowerCase().contains("mlink/note/")) {
				// Note mlinks decode to a numeric note id; if decoding steps throw, the screen
				// still opens without a noteId.
				Intent intent = new Intent(context,NotesDetailsViewKt.class);
				try {
					if(uriString.contains("?")) {
						uriString=uriString.substring(0,uriString.indexOf("?"));
					}
					String decodeBase64 = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

					if (rejectNonNumericId(decodeBase64, originalText)) return  true;

					intent.putExtra("noteId", decodeBase64);

				} catch (Exception e) {

				}

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/notes
			else if ( uriString.toLowerCase().contains("/user/notes")) {

				// Notes list links open the notes list; nothing is read from the URL.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context,NotesListViewKt.class, "FROM_LINK", true);

				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/wikis/list?open=<id>
			else if ( uriString.contains("/user/wikis/list")) {

				// Wiki list links: an "open" id opens that wiki page, a project_id alone opens the
				// project's wiki tab.
				HashMap<String, String> params = Utility.getParameterFromURL(uriString);
				if(params.containsKey("open")) {

					Intent intent = UiHelper.createIntentWithBooleanExtra(context,NewReaderPostDetailActivity.class, "FROM_LINK", true);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}

					intent.putExtra("id", params.get("open"));
					intent.putExtra("projectID", params.get("project_id"));
					intent.putExtra("action", "Wikis");
					intent.putExtra("type", 1);
					intent.putExtra("post_type", "W");
					intent.putExtra("showHeaderBar", true);
					intent.putExtra("isFromLink",true);
					context.startActivity(intent);
				} else if(params.containsKey("project_id")) {
					Intent intent = UiHelper.createIntentWithBooleanExtra(context,ProjectDetailsView.class, "FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}

					intent.putExtra("projectId", params.get("project_id"));
					intent.putExtra("projectName", "");
					intent.putExtra("showHeaderBar", true);
					intent.putExtra("showWiki", true);
					context.startActivity(intent);
				} else if(AppManager.isWorkSchedule){
					// With neither parameter the wiki list opens only when the work schedule
					// feature is enabled; otherwise nothing opens and the link still counts as
					// handled.
					Intent intent = UiHelper.createIntentWithBooleanExtra(context,WikiListView.class, "FROM_LINK", true);
					intent.putExtra("mode", params.get("mode"));
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}

				return true;
			}
			// /user/idea/all_ideas or /user/idea_session
			else if ( uriString.contains("user/idea/all_ideas") || uriString.contains("/user/idea_session")) {

				Utility.getParameterFromURL(uriString);
				// The idea list opens only when ideas are enabled; otherwise nothing is shown and
				// true is still returned.
				if(AppManager.isMangoIdeas) {
					Intent intent = UiHelper.createIntentWithBooleanExtra(context, IdeaListView.class, "FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}
				return true;
			}
			// /user/work_schedules
			else if ( uriString.contains("user/work_schedules")) {
				// Schedule links open the schedule screen class chosen by KUtility, only when work
				// schedules are enabled.
				if(AppManager.isWorkSchedule) {
					Intent intent = new Intent(context, KUtility.INSTANCE.getScheduleClass(context));
					intent.putExtra("FROM_LINK", true);
					intent.putExtra("screenType", "rooster");

					if(uriString.contains("#")) {
						// The text after '#' names the tab to open: "...work_schedules#shifts"
						// sends "shifts".
						intent.putExtra("tabSourceName",uriString.substring(uriString.indexOf("#")).replace("#", ""));
					}

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}

					context.startActivity(intent);
				}
				return true;
			}
			// /user/greetings
			else if (uriString.contains("/user/greetings")) {
				// The greetings screen opens only when greetings are enabled.
				if(AppManager.isMangoGreeting) {
					Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context, GreetingActivity.class, "FROM_LINK", true);

					if (context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(PrjIntent);
				}
				return true;
			}
			// /user/teams/project_teams/get_all_posts?project_id=
			// /user/teams/group/get_all_posts?project_id=
			else if ( uriString.contains("/user/teams/project_teams/get_all_posts?")
					|| uriString.contains("user/teams/group/get_all_posts?")
					|| uriString.contains("user/teams/department/get_all_posts?") ) {

				// Team post links open the team's posts tab; without project_id the method returns
				// false so the caller can handle the link.
				HashMap<String, String> params = Utility.getParameterFromURL(uriString);
				if(params.containsKey("project_id")) {
					Intent PrjIntent = UiHelper.createIntentWithBooleanExtra(context,ProjectDetailsView.class, "FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}

					PrjIntent.putExtra("projectId", params.get("project_id"));
					PrjIntent.putExtra("showHeaderBar", true);
					PrjIntent.putExtra("showPost", true);

					context.startActivity(PrjIntent);
					return true;
				}
				return false;
			}
			// /user/group/get_all_posts/<id>
			// /user/department/get_all_posts/<id>
			else if ( uriString.contains("user/group/get_all_posts/")
					|| uriString.contains("department/get_all_posts/") ) {

				try {
					// The id is whatever follows "/get_all_posts/": "/user/group/get_all_posts/31"
					// gives "31".
					String Id = uriString.split("/get_all_posts/")[1];
					Intent intent = new Intent(context, PageDetailActivity.class);
					// From a page detail screen that already has a project, the post list opens
					// instead. The new Intent is stored in the intent field, replacing the one
					// this object was built with.
					if (context instanceof PageDetailActivity && ((PageDetailActivity) context).project != null) {
						this.intent = new Intent(context, PostListView.class);
						this.intent.putExtra("action", "Posts");
						this.intent.putExtra("type", 0);
						this.intent.putExtra("id", Id);
						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(this.intent);
						return true;
					}
					intent.putExtra("FROM_LINK", true);
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}

					intent.putExtra("projectId", Id);
					intent.putExtra("showHeaderBar", true);
					intent.putExtra("showPost", true);
					context.startActivity(intent);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
			// tracker share and tracker data links
			else if ( uriString.contains("/tracker/share/") || uriString.contains("/user/v2/tracker/data")
					|| uriString.contains("/mobile/v2/trackers/share/")
					|| uriString.contains("?step_id")) {
				// Tracker links. trackerId starts as the "id" query value, or "" when that is
				// absent.
				HashMap<String, String> params = Utility.getParameterFromURL(uriString);
				String trackerId = params.containsKey("id") ? params.get("id") : "";

				String trackerUrl;
				Intent intent;
				// The test above groups as not a direct-message search and (a share path, or
				// (tracker data with tracker_view_id), or a step link).
				if(!isDirectMessageSearchFlag && (uriString.contains("/tracker/share/") || uriString.contains("/mobile/v2/trackers/share/")
						|| (uriString.contains("/user/v2/tracker/data") && uriString.contains("tracker_view_id") || uriString.contains("?step_id")))) {
					trackerUrl = KUtility.INSTANCE.converTrackerURL(uriString);
					// On servers that pass the 17.2 check shared trackers open in the native form;
					// older servers get the web view at the converted URL.
					if (Utility.isServerVersion17_2(context)) {
						String mlink = uriString.substring(uriString.lastIndexOf("/") + 1);
						String encodedIds;
						if(uriString.contains("tracker_view_id")) {
							// The URL is passed through Utility.decodeTags before its query is
							// read, so tracker_view_id and id are read from the decoded text.
							HashMap<String, String> urlQueryParam = Utility.getURLQueryMap(Utility.decodeTags(uriString));
							if(urlQueryParam.containsKey("tracker_view_id")) {
								encodedIds = urlQueryParam.get("tracker_view_id");

								String id;
								if (TextUtils.isEmpty(urlQueryParam.get("id"))) {
									id = "";
								} else {
									id = urlQueryParam.get("id");
								}

								if (id !=null) {
									// The native form gets an mlink tracker URL whose last segment
									// is the id Base64-encoded without padding or line breaks.
									trackerUrl = "https://"+Engage.domain+"." +Engage.url+"/mlink/tracker/"+Base64.encodeToString(id.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
								} else  {
									trackerUrl = KUtility.INSTANCE.converTrackerURL(uriString);
								}
							} else {
								encodedIds =  mlink;
							}
						} else if (mlink.contains("?")) {
							// For a share link with a query the encoded ids stop at the last '?'.
							// If the decoded text contains "::", the part after the last "::"
							// becomes the tracker id, so "a::b::9" gives "9".
							encodedIds = mlink.substring(0, mlink.lastIndexOf("?"));
							String dataString = Utility.getBase64DecodedString(encodedIds);
							if (dataString != null) {
								int index = dataString.lastIndexOf("::");
								if (index != -1) {
									trackerId = dataString.substring(index + 2);
								}
							}
						} else {
							encodedIds = mlink;
						}
						intent = UiHelper.createIntentWithStringExtra(context, TrackerFormActivity.class, "encodedIds", encodedIds);
						intent.putExtra("mlink", mlink);
						intent.putExtra("mLinkFull",uriString);
						if(uriString.contains("?step_id")) {
							// The step id keeps its leading '?': a last segment of "abc?step_id=4"
							// sends "?step_id=4".
							String stepId = mlink.substring(mlink.lastIndexOf("?"));
							intent.putExtra("stepID", stepId);
							intent.putExtra("feedID",feedId);
						}
						intent.putExtra("isTrackerApprovalFlow", isTrackerApprovalFlow);
					} else {
						trackerUrl = KUtility.INSTANCE.converTrackerURL(uriString);
						intent = new Intent(context, TrackerDetailsWebView.class);
					}

				} else if (!isDirectMessageSearchFlag && uriString.contains("/user/v2/tracker/data") && !uriString.contains("tracker_view_id") ) {
					// Data links without a view id open in the web view when they name a project,
					// and otherwise in the tracker entry screen, marked as coming from a tracker
					// when the host is the tracker web view.
					trackerUrl = KUtility.INSTANCE.converTrackerURL(uriString);
					if (uriString.contains("project_id")) {
						intent = new Intent(context, TrackerDetailsWebView.class);
					} else {
						intent = new Intent(context, TrackerEntryScreen.class);
						if (context instanceof TrackerDetailsWebView) {
							intent.putExtra("fromTracker", true);
						}
					}
				} else {
					// Direct-message searches and the remaining tracker forms open the converted
					// URL in the tracker web view.
					trackerUrl = KUtility.INSTANCE.converTrackerURL(uriString);
					intent = new Intent(context, TrackerDetailsWebView.class);
				}

				// The same common extras go to whichever tracker screen was chosen above.
				String trackerEntryId = UiUtility.getTrackerEntryIdfromUrl(uriString);
				intent.putExtra("url", trackerUrl);
				intent.putExtra("original_url", uriString);
				intent.putExtra("trackerId", trackerId);
				intent.putExtra("trackerEntryId", trackerEntryId);
				intent.putExtra("FROM_LINK", true);
				String title = Utility.getApplicationName(context);
				intent.putExtra("headertitle", title != null ? title : "");
				intent.putExtra("showHeaderBar", true);
				boolean isFromTaskFlag = false;

				// The caller's "fromTask" value is forwarded only when that extra exists.
				if(this.intent.hasExtra("fromTask")) {
					isFromTaskFlag = this.intent.getBooleanExtra("fromTask", false);
					intent.putExtra("fromTask", isFromTaskFlag);
				}
				// A task-originated link inside UnifiedActionCenterActivity launches for result
				// with request code 1003; any other BaseActivity starts normally and other
				// contexts start nothing.
				if(isFromTaskFlag && context instanceof UnifiedActionCenterActivity) {
					UnifiedActionCenterActivity unifiedActionCenterActivity =(UnifiedActionCenterActivity)context;
					unifiedActionCenterActivity.isActivityPerformed = true;
					unifiedActionCenterActivity.startActivityForResult(intent,1003);
				} else if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
					context.startActivity(intent);
				}
				return true;
			}
			// /user/v2/trackers
			else if (uriString.contains("/user/v2/trackers")) {
				// The trackers list link opens the tracker list; nothing is read from the URL.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context, TrackersListView.class, "FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /learn/my_learning
			else if (uriString.contains("/learn/my_learning") && Constants.isLMSEnable
					&& Utility.isServerVersion14_3(context)) {
				// My-learning links open the learning screen at tab 0, only when LMS is enabled
				// and the server passes the 14.3 check.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context, LMSActivity.class, "FROM_LINK", true);
				// apply() stores the tab position asynchronously; the in-memory preferences
				// already hold it when the screen reads them.
				pulsePreferences.edit().putInt("LMS_SELECTED_POS", 0).apply();
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /learn/course_catalog, certificates, transcripts, staff learning
			else if (uriString.contains("/learn/course_catalog")
					|| uriString.contains("learn/my_certificates")
					|| uriString.contains("/learn/my_transcripts")
					|| uriString.contains("/learn/staff_learning")) {
				Intent intent = UiHelper.createIntentWithBooleanExtra(context, LMSActivity.class, "FROM_LINK", true);
				// Catalog selects tab 1, certificates 2 and transcripts 3; staff learning stores
				// -1.
				int selectedPos = uriString.contains("/learn/course_catalog") ? 1
						: uriString.contains("learn/my_certificates") ? 2
						: uriString.contains("/learn/my_transcripts") ? 3
						: uriString.contains("/learn/staff_learning") ? -1 : 0;
				pulsePreferences.edit().putInt("LMS_SELECTED_POS", selectedPos).apply();
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// /user/libraries
			else if (uriString.contains("/user/libraries")) {
				// Library links can carry a category as a "cat" parameter or as a
				// "/categories/<id>" path, plus a library id.
				Intent intent = UiHelper.createIntentWithBooleanExtra(context, LibraryActivity.class, "FROM_LINK", true);
				try {
					// Any URL containing "cat", including "/categories/", reads the "cat"
					// parameter on 16.2-or-later servers; an empty or missing value is skipped.
					if(uriString.contains("cat") && Utility.isServerVersion16_2(context)) {
						String category_id = Utility.getParameterFromURL(uriString).get("cat");
						if(!TextUtils.isEmpty(category_id)) {
							intent.putExtra("category_id", category_id);
						}
					}

					if(uriString.contains("?")) {
						uriString=uriString.substring(0,uriString.indexOf("?"));
					}
					// "/user/libraries/12/categories/5" sends category "5" and is cut to
					// "/user/libraries/12", whose last segment "12" becomes the library id.
					if(uriString.contains("/categories/")) {
						try {
							String category_id = uriString.substring(uriString.lastIndexOf("/") + 1);
							if(!TextUtils.isEmpty(category_id)) {
								intent.putExtra("category_id", category_id);
							}
						} catch (Exception e) {

						}
						uriString=uriString.substring(0,uriString.indexOf("/categories/"));
					}

					String libId = uriString.substring(uriString.lastIndexOf("/") + 1);
					// A bare "/user/libraries" leaves the segment "libraries", which is not sent;
					// a library id is sent only on 15.6-or-later servers.
					if (!libId.equalsIgnoreCase("libraries") && Utility.isServerVersion15_6(context)) {
						intent.putExtra("libId", libId);
					}
				} catch (Exception e) {}


				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			// mlink/tracker/<id>
			else if ( uriString.toLowerCase().contains("mlink/tracker/")) {
				// The full URL, query included, is stored before the query is removed to decode
				// the tracker id.
				Intent intent = new Intent(context, TrackerDetailsWebView.class);
				try {
					intent.putExtra("url", uriString);
					if(uriString.contains("?")) {
						uriString=uriString.substring(0,uriString.indexOf("?"));
					}
					String trackerId = decodeBase64(uriString.substring(uriString.lastIndexOf("/") + 1));

					if (rejectNonNumericId(trackerId,originalText)) return  true;
					intent.putExtra("trackerId", trackerId);

				} catch (Exception e) {

				}

				intent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);

				return true;
			}
			// ce/pulse/teams/trackers/v2/masters?project_id=
			// open tracker list view
			else if ( uriString.toLowerCase().contains("ce/pulse/teams/trackers/v2/masters")) {

				// Tracker master list links open the project's trackers tab; a missing project_id
				// sends "".
				HashMap<String, String> params = Utility.getParameterFromURL(uriString);
				Intent intent = new Intent(context, ProjectDetailsView.class);
				try {
					intent.putExtra("projectId", params.containsKey("project_id") ? params.get("project_id") : "");
				} catch (Exception e) {

				}
				intent.putExtra("projectName", "");
				intent.putExtra("showTrackers", true);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("showHeader", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);

				return true;
			}
			// /user/hashtags/<id>
			// open the details of one hashtag
			else if ( uriString.toLowerCase().contains("/user/hashtags")) {
				// Hashtag links open the selected tag only when hashtags are enabled; otherwise a
				// "not authorized" toast is shown.
				if(AppManager.isMangoHashTag) {

					Intent intent = UiHelper.createIntentWithBooleanExtra(context,SelectedHashTagActivity.class, "showHeader", true);
					try {
						// "/user/hashtags/9/posts" gives the tag id "9"; a URL with nothing after
						// the marker leaves the tag id unset.
						String id = uriString.split("/user/hashtags/")[1].split("/")[0];
						intent.putExtra("tagId", id);
					} catch (Exception e) {

					}
					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				} else {
					MAToast.makeText(context, context.getString(R.string.not_authorized), 0);
				}
				return true;
			}
			// /ss/<id> or /vc/<id>
			else if ( uriString.toLowerCase().contains("/ss/") || uriString.toLowerCase().contains("/vc/")) {

				Intent icintent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(uriString + (uriString.contains("?") ? "&" : "?")
								+ "request_token=" + Engage.sessionId));
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(icintent);
				return true;
			}
			// ce/pulse/user/files/preview
			else if (uriString.toLowerCase().contains("ce/pulse/user/files/preview") ) {
				// File preview links take the document id from the "id" query parameter.
				Intent filesIntent = UiHelper.createIntentWithStringExtra(context,AttachmentDownloadView.class,"doc_id",Utility.getURLQueryMap(uriString).get("id"));
				filesIntent.putExtra("FROM_LINK", true);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(filesIntent);
				return true;
			}
			// Office 365 and Google Drive widget sign-in
			else if (uriString.contains("/oauth2/widget_init?provider=M&from=OFFICE365_WIDGET&location=") || uriString.contains("/widget_init?provider=G&from=GOOGLE_WIDGET") ) {
				// Widget sign-in URLs open in BaseWebView with forceOpenURL set and the
				// application name as title.
				Intent intent = UiHelper.createIntentWithStringExtra(context, BaseWebView.class, "url", uriString);
				intent.putExtra("forceOpenURL", true);
				String title = Utility.getApplicationName(context);
				intent.putExtra("headertitle", title != null ? title : "");
				intent.putExtra("showHeaderBar", true);

				String resultFromShortCut = localkey;
				// When the link came from the quick-look entry the web view is told so, and the
				// launch below returns a result.
				if (resultFromShortCut != null && resultFromShortCut.equals("quicklook")) {
					intent.putExtra("isViaQuickLookHead", true);
				}

				if (context instanceof BaseActivity) {
					final BaseActivity ctx = ((BaseActivity) context);
					ctx.isActivityPerformed = true;
					// Quick-look launches use request code 2325 so the caller gets a result; all
					// others start normally.
					if (intent.getExtras().containsKey("isViaQuickLookHead")) {
						ctx.startActivityForResult(intent, 2325);
						return true;
					}
				}
				context.startActivity(intent);

				return true;
			}
			else if (uriString.contains("mobile/virtual_assistants?type")) {
				// Virtual assistant links open in BaseWebView titled from the "title" parameter.
				Intent intent = UiHelper.createIntentWithStringExtra(context, BaseWebView.class, "url", uriString);
				String title="";
				try {
					HashMap<String,String> urlQueryMap=Utility.getURLQueryMap(uriString);
					title=urlQueryMap.get("title");
					if (title!=null) {
						// Only "%20" is turned into a space; other encoded characters stay as
						// written.
						title=title.replaceAll("%20"," ");
					}
				} catch (Exception e) { }
				intent.putExtra("forceHeaderBack", true);
				intent.putExtra("headertitle", title);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			else if (uriString.contains("/ce/pulse/user/application/wish_birthday")) {
				try {
					// Birthday links need a user_id; without one nothing opens and true is
					// returned.
					HashMap<String, String> params = Utility.getURLQueryMap(uriString);
					if (params.get("user_id") != null) {
						String felixID = "" + params.get("user_id");
						Intent mIntent;
						if (AppManager.isMangoGreeting) {
							mIntent = new Intent(context, ShareScreen.class);
							mIntent.putExtra("FILTER_STRING", context.getString(R.string.str_greeting));
							mIntent.putExtra("felixId", felixID);
							EngageUser colleague = MAColleaguesCache.getColleague(felixID);
							if (colleague != null) {

								// With greetings enabled the selection map is replaced by one
								// holding only this colleague, so the greeting screen starts with
								// that person selected.
								Cache.selectionMap = new HashMap<>();
								Cache.selectionMap.put(felixID, colleague);
							} else {

								// A user not found in the colleague cache is flagged for the share
								// screen instead.
								mIntent.putExtra("USER_ABSENT_MASTER", true);
							}
						} else {
							// Without greetings the link falls back to the profile screens; guest
							// users get no screen.
							if (!Engage.isGuestUser) {
								if (felixID.equals(Engage.felixId)) {
									mIntent = new Intent(context, SelfProfileView.class);
								} else {
									mIntent = new Intent(context, ColleagueProfileView.class);
								}
							} else {
								mIntent = null;
							}

							if (mIntent != null) {
								mIntent.putExtra("felixId", felixID);
								mIntent.putExtra("FROM_LINK", true);
								mIntent.putExtra("following", "");
								mIntent.putExtra("currentTabNumber", 1);
							}
						}

						if (mIntent != null) {
							if (context instanceof BaseActivity) {
								((BaseActivity)context).isActivityPerformed = true;
							}
							context.startActivity(mIntent);
						}
					}
				} catch (Exception e){}
				return true;
			}
			else if (context.getResources().getBoolean(R.bool.isTeamHealthApp)&&(uriString.contains("/applink/")||uriString.contains("/app/"))) {
				// Only builds flagged as the team health app handle "/applink/" and "/app/" links
				// here.
				Intent intent = new Intent(context, BaseWebView.class);
				intent.putExtra("url",uriString.indexOf("/applink/")!=-1?"https://"+uriString.substring(uriString.indexOf("/applink/")+9):
						"https://"+uriString.substring(uriString.indexOf("/app/")+5));
				intent.putExtra("showHeaderBar",true);
				// All of the caller's extras are copied after the ones set above, so a same-named
				// caller extra replaces them.
				intent.putExtras(this.intent);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;

			}
			else if (uriString.contains("my_staff_onboarding_summary")) {
				// Tested before the plain "onboarding_summary" branch below, which would also
				// match this path; stage and show default to "all".
				Intent intent = new Intent(context, OnBoardingTaskListActivity.class);
				HashMap<String, String> urlQueryMap = Utility.getURLQueryMap(uriString);
				String stage = urlQueryMap.containsKey("stage")?urlQueryMap.get("stage"):"all";
				String showStatus = urlQueryMap.containsKey("show")?urlQueryMap.get("show"):"all";
				intent.putExtra("stage",stage);
				intent.putExtra("status",showStatus);
				intent.putExtra("isManagerFlow", false);
				intent.putExtras(this.intent);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			else if (uriString.contains("admin/governance")) {
				// Governance links pass conversation_id, or "" when missing, plus all caller
				// extras.
				Intent intent = new Intent(context, MyGovernanceItemsListActivity.class);
				HashMap<String, String> urlQueryMap = Utility.getURLQueryMap(uriString);
				String conversationId = urlQueryMap.containsKey("conversation_id")?urlQueryMap.get("conversation_id"):"";
				intent.putExtra("conversationId",conversationId);
				intent.putExtras(this.intent);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}
			else if (uriString.contains("onboarding_summary")) {
				Intent intent = new Intent(context, OnBoardingTaskListActivity.class);
				HashMap<String, String> urlQueryMap = Utility.getURLQueryMap(uriString);
				// The manager onboarding view takes widget_id and stage_id as given, possibly
				// null, and is_mobile_widget parsed as a boolean, defaulting to false.
				String widgetId = urlQueryMap.get("widget_id");
				String stageId = urlQueryMap.get("stage_id");
				boolean isFromPageDetails = urlQueryMap.containsKey("is_mobile_widget")? Boolean.parseBoolean(urlQueryMap.get("is_mobile_widget")):false;
				intent.putExtra("isManagerFlow", true);
				intent.putExtra("widgetId", widgetId);
				intent.putExtra("stageId", stageId);
				intent.putExtra("isFromPageDetails", isFromPageDetails);
				intent.putExtras(this.intent);
				if (context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}
				context.startActivity(intent);
				return true;
			}

			else if (uriString.contains("ai/assistants")) {
				// Assistant URLs open through HeaderIconUtility, which requires the context to be
				// a BaseActivity.
				HeaderIconUtility.INSTANCE.openAIAssistantScreen((BaseActivity) context, uriString, true);
				return true;
			} else if (uriString.contains("mlink/ai_assistant/") ) {
				if(uriString.contains("?")) {
					uriString=uriString.substring(0,uriString.indexOf("?"));
				}
				// The assistant id is the last segment once the query is removed; under "/mlink/"
				// it is Base64-decoded and must be numeric.
				String assistantId = uriString.substring(uriString.lastIndexOf(47) + 1);
				if(uriString.contains("/mlink/")){
					assistantId = decodeBase64(assistantId);
					if (rejectNonNumericId(assistantId,originalText)) return  true;
				}
				String assistantURL = "https://" + Engage.domain + "." + Engage.url + "/ai/assistants/" + assistantId;
				HeaderIconUtility.INSTANCE.openAIAssistantScreen((BaseActivity) context, assistantURL, true);
				return true;
			}

			else if (uriString.contains("uac/") && !uriString.contains("mlink/uac/")) {
				// Uses whichever of "?widget_id" and "&widget_id" appears last. For
				// "...uac/x?widget_id=5&action_type=approve" the parts are "widget_id=5" and
				// "action_type=approve", giving widget "5" and action "approve"; the action is
				// read by position, not by name.
				int widgetIndex = Math.max(uriString.lastIndexOf("?widget_id"), uriString.lastIndexOf("&widget_id"));
				String[] uacArray =  uriString.substring(widgetIndex+1).split("&");
				String widgetId = uacArray[0].split("=")[1];
				if(uacArray.length>1) {
					String actionType = uacArray[1].split("=")[1];
					Intent intent = UiHelper.createIntentWithStringExtra(context, UnifiedActionCenterActivity.class, "widgetId", widgetId);
					intent.putExtra("actionType", actionType);
					// The widget id and action type are also stored in UACRepoProvider so the
					// action center reads the same values.
					UACRepoProvider.INSTANCE.setUacWidgetId(widgetId);
					UACRepoProvider.INSTANCE.setUacActionType(actionType);
					if(context instanceof BaseActivity) {
						((BaseActivity)context).isActivityPerformed = true;
					}
					context.startActivity(intent);

				}
				return true;
			}

			else if (uriString.contains("mlink/uac/")) {
				// Encoded action center links are consumed without opening anything.
				return true;
			}

			else if (uriString.contains("/mango-avatar-v2/")) {
				// Avatar links open the avatar web view with the full URL.
				Intent i =  UiHelper.createIntentWithStringExtra(context, AvatarWebView.class,"avatarUrl",uriString);
				if(context instanceof BaseActivity) {
					((BaseActivity)context).isActivityPerformed = true;
				}

				context.startActivity(i);
				return true;
			}

			else if (uriString.contains("signature=true")) {
				// Signature links open the avatar bottom sheet instead of a screen.
				KUtility.INSTANCE.openAvatarBottomSheet(uriString);
				return true;
			}

			else {
				// Any other tenant URL shows in BaseWebView; this uses the shortcut-rewritten
				// text, not originalText.
				if (uriString.length()!=0) {
					showBaseWebView(uriString);
					return true;
				}
			}
			// Reached when a tenant branch above finished without launching, such as a chat link
			// without user_id.
			return false;
		}

		// Mention tokens in rendered text. Guest users get nothing opened, but the token still
		// counts as handled.
		if(uriString !=null && uriString.trim().toLowerCase().contains("mention")) {

			if (!Engage.isGuestUser) {
				String dataString = uriString.substring(uriString.lastIndexOf("/") + 1);
				// The last segment is "id:-:rest". For "mention/123:-:Design:false" the rest
				// "Design:false" gives project name "Design" and false, so project 123 opens;
				// "true" would open user 123's profile.
				String[] dataArray = dataString.split(":-:");

				if(dataArray.length>1) {
					String id = dataArray[0];
					if(dataArray[1].contains(":")) {
						String[] dataInfo = dataArray[1].split(":");
						String projectName = dataInfo[0];
						boolean isColleagueProfile = dataInfo[1].equalsIgnoreCase("true");
						if(id!=null && !id.isEmpty()) {
							if(isColleagueProfile) {
								openColleagueProfile(id);
							} else {
								// From FeedDetailsView the project opens for result with request
								// code 40; from other contexts it starts normally.
								Intent intent = UiHelper.createIntentWithStringExtra(context,ProjectDetailsView.class,"projectId", id);
								intent.putExtra("projectName",projectName);
								intent.putExtra("FROM_LINK", true);
								if (context instanceof BaseActivity) {
									((BaseActivity)context).isActivityPerformed = true;
								}
								if(context instanceof FeedDetailsView) {
									((FeedDetailsView)context).startActivityForResult(intent, 40);
								} else {
									context.startActivity(intent);
								}
							}
						}
					} else {
						String displayName = dataArray[1];
						// Without a second ':' the mention is taken to be a user and only the id
						// is used.
						openColleagueProfile(id);
					}
				}
			}
			return true;
		}

		// Sender tokens end in "felixId-name": "senderId/55-Sam" opens profile "55". A segment
		// without '-' throws, which is logged and the token still counts as handled.
		if(uriString != null && uriString.contains("senderId/")){
			try {
				int lIndex = uriString.lastIndexOf("/");
				String dataString = uriString.substring(lIndex + 1);
				String[] dataArray = dataString.split("-");

				String felixId = dataArray[0];
				String displayName = dataArray[1];
				openColleagueProfile(felixId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		// Project tokens: "a:b:true" has three parts, and a third part of "true" marks a team page
		// URL.
		if(uriString != null && uriString.contains("projectId/")){

			String uri = uriString.substring(uriString.lastIndexOf(47) + 1);
			if (Engage.isGuestUser) return  true;
			Intent intent = null;
			if(uri.contains(":")) {

				String[] projectArray = uri.split(":");
				String projectId = projectArray[0];
				boolean isTeamPageURL = projectArray.length>2?projectArray[2].equals("true"):false;
				// The multi-team picker opens only for domain admins, the feed's creator, site
				// admins or team page links; otherwise nothing opens and true is still returned.
				if(Utility.isDomainAdmin(context) || KUtility.INSTANCE.isFeedCreator(projectId,context) || ConfigurationCache.isUserSiteAdmin || isTeamPageURL ) {
					intent = createMultipleTeamListIntent(projectId);
				}

			} else {
				// The intranet conversation opens the company info screen
				if(ConfigurationCache.IntranetConvId != null && !ConfigurationCache.IntranetConvId.isEmpty() && (ConfigurationCache.IntranetConvId.equals(uri))){
					intent = UiHelper.createIntentWithBooleanExtra(context, CompanyInfoActivity.class,"from_side_navigation", false);
				} else {
					// Any other plain project id opens that project's details.
					intent = UiHelper.createIntentWithStringExtra(context,ProjectDetailsView.class,"projectId", uri);
					intent.putExtra("FROM_LINK", true);
				}
			}
			if(intent != null) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}
				// From FeedDetailsView the launch uses request code 40 so that screen gets a
				// result.
				if (context instanceof FeedDetailsView) {
					((FeedDetailsView) context).startActivityForResult(intent, 40);
				} else {

					context.startActivity(intent);
				}

				// The team picker slides up from the bottom, and the host is told an override
				// transition was applied.
				if (context instanceof BaseActivity && intent.getComponent().getClassName().contains("ChooseHashTagsActivity")) {
					((BaseActivity) context).isOverridePendingTransition = true;
					((BaseActivity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
				}
			}

			return true;
		}

		// Recipient tokens "felixId-name" open that user's profile; a segment without '-' is
		// ignored.
		if(uriString != null && uriString.contains("recipientId/"))	{
			int lIndex = uriString.lastIndexOf("/");
			String dataString = uriString.substring(lIndex+1);
			String[] dataArray = dataString.split("-");
			if(dataArray.length>1) {
				String felixId = dataArray[0];
				String userName = dataArray[1];

				openColleagueProfile(felixId);
			}
			return true;

		}

		// Audience tokens are "feedId-count": "quizSurveyAudience/88-12" lists the players of feed
		// 88 with a count of 12.
		if(uriString.contains("quizSurveyAudience/")){
			int lIndex = uriString.lastIndexOf("/");
			String dataString = uriString.substring(lIndex+1);
			String[] dataArray = dataString.split("-");
			if(dataArray.length>1) {
				String feedId = dataArray[0];

				Intent intent = UiHelper.createIntentWithStringExtra(context, QuizPlayerList.class,"feedID",feedId );
				// The feed's category is read from FeedsCache, so the feed must already be cached.
				intent.putExtra("category",FeedsCache.getInstance().getFeed(feedId).category);
				intent.putExtra("quizSurveyAudience",true);
				intent.putExtra("quizSurveyAudienceCount",dataArray[1]);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).isActivityPerformed = true;
				}

				context.startActivity(intent);
			}
			return true;
		}

		// Hashtag tokens "id:-:name" open the tag screen with the name; guests and malformed
		// tokens get nothing.
		if(uriString.trim().toLowerCase().contains("hashtags")) {

			if (!Engage.isGuestUser) {
				String dataString = uriString.substring(uriString.lastIndexOf("/") + 1);
				String[] dataArray = dataString.split(":-:");
				if(dataArray.length>1) {
					String id = dataArray[0];
					if(id!=null && !id.isEmpty()) {
						Intent intent = UiHelper.createIntentWithBooleanExtra(context, SelectedHashTagActivity.class, "FROM_LINK", true);
						intent.putExtra("tagId", id);
						intent.putExtra("name", dataArray[1]);

						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(intent);
					}
				}

			}

			return true;
		}

		// App-scheme project, group and department links skip this block and reach the project-id
		// handler at the end of the method.
		if (!uriString.toLowerCase().contains("mangoapps://project") && !uriString.toLowerCase().contains("mangoapps://group")
				&& !uriString.toLowerCase().contains("mangoapps://department")) {

			if (uriString.toLowerCase().contains("mangoapps://profile")) {
				// The profile id is the text after the last '=' (character 61), so
				// "...profile?id=7" gives "7".
				String felixId = uriString.substring(uriString.lastIndexOf(61) + 1);
				Intent intent = null;
				if(felixId.equals(Engage.felixId)) {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, SelfProfileView.class);
					}
				} else {
					if (!Engage.isGuestUser) {
						intent = new Intent(context, ColleagueProfileView.class);
					}
				}
				if(intent != null) {
					intent.putExtra("felixId", felixId);
					intent.putExtra("FROM_LINK", true);
					intent.putExtra("following", "");
					intent.putExtra("currentTabNumber", 1);

					if (context instanceof BaseActivity) {
						((BaseActivity) context).isActivityPerformed = true;
					}
					context.startActivity(intent);
				}
				return true;
			}

			// Every URL except the embedded-login page and the combined sign-in page enters this
			// block.
			if (!uriString.contains("https://web.microsoftstream.com/embed/login")
					&& (!uriString.contains("https://login.microsoftonline.com/common/oauth2/authorize")
					|| !uriString.contains("web.microsoftstream.com"))) {

				if (uriString.contains("otherAwardGetters/")) {
					// Award tokens are "feedId-count" and open the awardee list for that feed.
					String[] dataArray = uriString.substring(uriString.lastIndexOf("/") + 1).split("-");
					if (dataArray.length > 1) {
						Intent intent = UiHelper.createIntentWithStringExtra(context, LikeMembersListView.class, "feedId", dataArray[0]);
						intent.putExtra("isDirectMessage", true);
						intent.putExtra("isReadOnlyView", false);
						intent.putExtra("totalAwardeeCount", dataArray[1]);
						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(intent);
					}
					return true;
				}

				if (uriString.contains("multiUsers/")) {
					// Multi-user tokens are "feedId:count"; the count is read but only the feed id
					// is used, and guests get nothing.
					String[] dataArray = uriString.substring(uriString.lastIndexOf("/") + 1).split(":");
					if (dataArray.length > 1) {
						String feedId = dataArray[0];
						String count = dataArray[1];
						if (Engage.isGuestUser) {
							return true;
						}
						Intent intent = createMultipleUserListIntent(feedId);
						if (context instanceof BaseActivity) {
							((BaseActivity) context).isActivityPerformed = true;
						}
						context.startActivity(intent);
						if (context instanceof BaseActivity
								&& intent.getComponent().getClassName().contains("ChooseHashTagsActivity")) {
							((BaseActivity) context).isOverridePendingTransition = true;
							((BaseActivity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
						}
					}
					return true;
				}

				if (uriString.length() != 0) {
					// Any other external link goes to showCustomTab, which picks the web view, a
					// custom tab or the system browser.
					return showCustomTab(uriString);
				}
				return false;
			}

			// The two excluded sign-in pages load inside BaseWebView with forceOpenURL set.
			Intent intent = UiHelper.createIntentWithStringExtra(context, BaseWebView.class, "url", uriString);
			intent.putExtra("forceOpenURL", true);
			// fromFallBack is false only for the embedded-login page.
			intent.putExtra("fromFallBack", !uriString.contains("https://web.microsoftstream.com/embed/login"));
			String title = Utility.getApplicationName(context);
			intent.putExtra("headertitle", title != null ? title : "");
			intent.putExtra("showHeaderBar", true);
			if (context instanceof BaseActivity) {
				((BaseActivity) context).isActivityPerformed = true;
			}
			context.startActivity(intent);
			return true;
		}

		// The id is the text after the last '=' (character 61): a link ending "?project_id=12"
		// gives "12". A link without '=' yields the whole text.
		String projectId = uriString.substring(uriString.lastIndexOf(61) + 1);

		if (projectId != null && !projectId.isEmpty()) {
			Intent intent;
			// The intranet conversation id opens the company info screen instead of project
			// details.
			if (ConfigurationCache.IntranetConvId != null && !ConfigurationCache.IntranetConvId.isEmpty() && ConfigurationCache.IntranetConvId.equals(projectId)) {
				intent = UiHelper.createIntentWithBooleanExtra(context, CompanyInfoActivity.class, "from_side_navigation", false);
			} else {
				intent = UiHelper.createIntentWithStringExtra(context, ProjectDetailsView.class, "projectId", projectId);
				intent.putExtra("FROM_LINK", true);
			}

			if (context instanceof BaseActivity) {
				((BaseActivity) context).isActivityPerformed = true;
			}
			context.startActivity(intent);
		}

		// An empty id opens nothing, but the link is still reported as handled.
		return true;
	}

	/**
	 * Sends an asynchronous GET for the mlink with the base activity's session cookie. A network
	 * interceptor built from this object, the mlink kind and the fallback app-scheme URL sees the
	 * request, and ProjectLinkCallback receives the response. A new OkHttp client is built for
	 * each call.
	 */
	public void handleProjectMLink(String url, String defaultMangoProjectUrl, String mLink){
		new OkHttpClient.Builder().addNetworkInterceptor(new ProjectLinkInterceptor(this, mLink, url, defaultMangoProjectUrl)).build()
				.newCall(new Request.Builder()
						.addHeader("Cookie", Utility.getSessionCookie((Context) BaseActivity.getBaseInstance().get()))
						.method("GET", null)
						.url(url)
						.build())
				.enqueue(new ProjectLinkCallback(20, this, url));
	}

	/**
	 * Once set, search mlinks are passed to this listener instead of starting a search screen.
	 */
	public void setMASearchListener(@NotNull MASearchListener searchListener){
		this.searchListener = searchListener;
	}

	/**
	 * Opens any URL in BaseWebView with an empty header title and the header bar shown; this is
	 * the common fallback for links that fail id checks.
	 */
	public void showBaseWebView(String uriString) {
		// let's open the url in baseweb view otherwise.
		Intent basedWebViewIntent = new Intent(context, BaseWebView.class);
		basedWebViewIntent.putExtra("url", uriString);
		basedWebViewIntent.putExtra("headertitle", "");
		basedWebViewIntent.putExtra("showHeaderBar", true);

		Context context = this.context;
		if (context instanceof BaseActivity) {
			((BaseActivity) context).isActivityPerformed = true;
		}
		context.startActivity(basedWebViewIntent);
	}

	/**
	 * Returns true in every case; a failure to open the URL elsewhere falls back to BaseWebView.
	 */
	public boolean showCustomTab(String uriString){
		Context context = this.context;

		if (context.getResources().getBoolean(R.bool.forceOpenInAppBrowser)) {// if it is set true from client then we have to open in baseWebview
			showBaseWebView(uriString);
		} else {

			// The user setting chooses a custom tab over the system browser; the custom tab needs
			// a BaseActivity context.
			if (openInAppBrowser) {

				UiUtility.openCustomTab((BaseActivity) context, uriString);
			} else {

				try {

					// URLs recognised by Utility.isFacebookURL are passed to
					// Utility.getFacebookIntent instead of the plain view intent.
					if (Utility.isFacebookURL(uriString)) {

						Utility.getFacebookIntent(uriString, context);

					} else {
						String url = uriString.trim();
						if (!URLUtil.isValidUrl(uriString.trim())) {
							url = URLUtil.guessUrl(uriString.trim());
						}

						Intent i = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						// The browser is started from the current base activity, not from this
						// object's context.
						BaseActivity
								.getBaseInstance().get().isActivityPerformed = true;
						BaseActivity
								.getBaseInstance().get()
								.startActivity(i);
					}
				} catch (Exception e) {
					// Any launch failure, such as no app able to view the URL, shows the URL in
					// BaseWebView instead.
					showBaseWebView(uriString);
				}

			}
		}

		return true;
	}

}
