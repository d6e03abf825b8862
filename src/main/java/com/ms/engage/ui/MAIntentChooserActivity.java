/*
 * Routes an incoming link to the screen that shows it, using either the launching intent's data or
 * its url extra. onMAMCreate stores the link, the optional key extra and a weak reference to this
 * activity. routeLink then tests the link against a chain of custom-scheme patterns and builds an
 * explicit intent for the first match. For most screens it copies the launch extras into that
 * intent, starts it and finishes, but only when a stored login flag allows it; otherwise it hands
 * the link to LoginView. Links outside the app's scheme and host open in MAWebView, and project,
 * group, department and profile links can also retarget a grid model found by the key. Every start
 * passes through the overridden startActivity, which saves the target's extras and class when the
 * screen came from a custom landing.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Engage;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.ui.ideas.activities.IdeaDetailView;
import com.ms.engage.ui.learns.CourseDetailsActivity;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.library.LibraryActivity;
import com.ms.engage.ui.people.ColleaguesListView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.ui.task.TaskListActivity;
import com.ms.engage.ui.todos.ToDoListActivity;
import com.ms.engage.ui.trackers.TrackerDetailsWebView;
import com.ms.engage.ui.trackers.TrackerEntryScreen;
import com.ms.engage.ui.trackers.TrackerFormActivity;
import com.ms.engage.utils.BundleTypeAdapterFactory;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ms.imfusion.model.BaseGridModel;

/**
 * The link-handling state lives in public instance fields that routeLink reads and rewrites;
 * isActivityPerformed, fromCustomLanding, mHandler and baseIntsance come from the superclasses.
 */
public class MAIntentChooserActivity extends EngageBaseActivity {
    /**
     * The intent this activity was started with; its extras are copied into each target intent.
     * The fallback branch for unmatched app links replaces it with an ACTION_VIEW intent for the
     * link.
     */
    public Intent launchIntent;
    /**
     * The link being routed: the intent's data string, or its url extra when there is no data. The
     * post branch replaces it with its tag-decoded form before reading parameters.
     */
    public String linkUrl;
    /**
     * The id parsed from the link by whichever branch matched; it is forwarded to the target
     * screen and, on the login path, to LoginView. Branches that parse no id leave it unset.
     */
    public String linkId;
    /**
     * Value of the key extra; when present, it names the grid model whose url and target class the
     * project and profile branches rewrite.
     */
    public String intentKey;
    /**
     * The explicit intent built for the matched screen; the tracker branch builds a local intent
     * instead.
     */
    public Intent nextIntent;
    /**
     * Weak reference to this activity, used as the context for preferences and intents. It is
     * assigned in onMAMCreate, so routeLink must not run before that.
     */
    public WeakReference<Activity> activityRef;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Acts on the first matching branch only, because the tests form one if-else chain. Each
     * app-link branch follows the same steps: parse the id, build the target intent, then either
     * add branch-specific extras, copy the launch extras, start the target and finish, or hand off
     * to showLoginScreen. In most branches a null launchIntent means the target is built but never
     * started, so this activity stays open. A null linkUrl does nothing at all.
     */
    public final void routeLink(){
        // The flag is read with a default of true, and true sends every app-link branch to the
        // login screen. Routing therefore proceeds only when the stored value is explicitly false.
        final boolean isLoggedInBefore = PulsePreferencesUtility.INSTANCE.get(activityRef.get()).getBoolean("last_logged_in", true);
        if (linkUrl != null) {
            if (Engage.domain == null || Engage.domain.trim().isEmpty() || Engage.url == null || Engage.url.trim().isEmpty()) {
                SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(activityRef.get());
                Engage.domain = mPrefs.getString("domain", "");
                Engage.url = mPrefs.getString("server_url", "");
                Constants.JSON_GET_URL = "https://" + Engage.domain + "."+ Engage.url + "/api/";
            }

            // App links are those using the custom scheme or containing the configured host, built
            // as domain, dot, server url. Anything else opens as a web page in the last branch of
            // this method. The branches below test the lower-cased link with contains, so a
            // pattern anywhere in the link counts.
            if (linkUrl.startsWith("mangoapps://") || linkUrl.contains(Engage.domain + "." + Engage.url)) {
                // Project, group and department links share this branch. The project pattern is
                // also the start of the project task list pattern, so that case is excluded here
                // and handled in its own branch below.
                if ((linkUrl.toLowerCase().contains("mangoapps://project") && !linkUrl.toLowerCase().contains("mangoapps://project_tasks_list")) || linkUrl.toLowerCase().contains("mangoapps://group") || linkUrl.toLowerCase().contains("mangoapps://department")) {
                    // Concatenating with an empty string turns a missing id parameter into the
                    // text null rather than a null reference.
                    linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                    if (intentKey != null && !intentKey.isEmpty()) {
                        //check if you need to replace intent or just perform it
                        BaseGridModel baseGridModel = Utility.getBaseGridModelByName(intentKey);
                        // The model is rewritten only when its name equals the key ignoring case;
                        // a null lookup result changes nothing.
                        if (baseGridModel != null && baseGridModel.name.equalsIgnoreCase(intentKey)) {
                            String url = baseGridModel.intentData.getString("url");
                            // Only grid urls that point at a project, group or department mobile
                            // link are retargeted; other models keep their url and class.
                            if (url.contains("mlink/project") || url.contains("mlink/group") || url.contains("mlink/department")) {
                                // Picks the segment present in the url, checking group first, then
                                // department, and falling back to project. Example: a url ending
                                // in mlink/group/42 with linkId 7 splits on /group/ into a prefix
                                // ending in mlink, and the rebuilt url ends in mlink/group/7. Only
                                // the text before the first occurrence of the segment is kept.
                                String segment = url.contains("mlink/group") ? "/group/" : url.contains("mlink/department") ? "/department/" : "/project/";
                                String[] split = url.split(segment);
                                String idFormedUrl = split[0] + segment + linkId;
                                baseGridModel.intentData.putString("url", idFormedUrl);
                                // Whichever segment matched, the model's target becomes
                                // ProjectDetailsView and its extras mark it as opened from a link
                                // with the new id.
                                baseGridModel.actionClass = ProjectDetailsView.class;
                                baseGridModel.intentData.putBoolean("FROM_LINK", true);
                                baseGridModel.intentData.putString("ID_FROM_LINK", linkId);
                            }
                        }
                    }
                    if (!isLoggedInBefore) {
                        nextIntent = new Intent(activityRef.get(), ProjectDetailsView.class);
                        if (launchIntent != null) {
                            nextIntent.putExtra("FROM_LINK", true);
                            nextIntent.putExtra("ID_FROM_LINK", linkId);
                            // putExtras copies every extra of the launch intent, so a launch extra
                            // with the same key replaces the value set just above.
                            nextIntent.putExtras(launchIntent);
                            // REORDER_TO_FRONT brings an existing ProjectDetailsView instance
                            // forward instead of stacking a new one; no other branch sets this
                            // flag.
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(nextIntent);
                            isActivityPerformed = true;
                            finish();
                        }
                    } else {
                        // Every login hand-off in this method passes the same flags value to
                        // showLoginScreen.
                        showLoginScreen(73400320);
                    }
                } else if (linkUrl.toLowerCase().contains("mangoapps://profile")) {
                    // A profile link opens SelfProfileView when its id equals Engage.felixId, and
                    // ColleagueProfileView otherwise. For a guest user neither cls nor nextIntent
                    // is assigned.
                    linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                    Class<?> cls = null;
                    if (!isLoggedInBefore) {
                        if (linkId.equals(Engage.felixId)) {
                            if (!Engage.isGuestUser) {
                                cls = SelfProfileView.class;
                                nextIntent = new Intent(activityRef.get(), SelfProfileView.class);
                            }
                        } else {
                            if (!Engage.isGuestUser) {
                                cls = ColleagueProfileView.class;
                                nextIntent = new Intent(activityRef.get(), ColleagueProfileView.class);
                            }
                        }

                        // The grid url is split on /profile/ and the new id is appended after that
                        // segment. Example: a url ending in mlink/profile/3 with linkId 9 becomes
                        // one ending in mlink/profile/9. When the segment is absent, split returns
                        // the whole url and /profile/ plus the id is added to its end. For a guest
                        // user cls is null, and that null is stored as the model's actionClass.
                        if (intentKey != null && !intentKey.isEmpty()) {
                            BaseGridModel baseGridModel = Utility.getBaseGridModelByName(intentKey);
                            if (baseGridModel != null && baseGridModel.name.equalsIgnoreCase(intentKey)) {
                                String url = baseGridModel.intentData.getString("url");
                                String[] split = url.split("/profile/");
                                String idFormedUrl = split[0] + "/profile/" + linkId;
                                baseGridModel.intentData.putString("url", idFormedUrl);
                                baseGridModel.actionClass = cls;
                                baseGridModel.intentData.putBoolean("FROM_LINK", true);
                                baseGridModel.intentData.putString("ID_FROM_LINK", linkId);
                            }
                        }
                        // Both intents are checked here because nextIntent is not assigned for a
                        // guest user.
                        if (launchIntent != null && nextIntent != null) {
                            nextIntent.putExtra("FROM_LINK", true);
                            nextIntent.putExtra("ID_FROM_LINK", linkId);
                            nextIntent.putExtras(launchIntent);
                            startActivity(nextIntent);
                            isActivityPerformed = true;
                            finish();
                        }
                    } else {
                        showLoginScreen(73400320);
                    }
                } else if (linkUrl.toLowerCase().contains("mangoapps://project_tasks_list")) {
                    if (!isLoggedInBefore) {
                        // The id is everything after the last character with code 61 in the link.
                        // When that character is absent, lastIndexOf gives -1 and the whole link
                        // is taken. The showTask extra is the only extra that separates this
                        // launch from a plain project link.
                        linkId = linkUrl.substring(linkUrl.lastIndexOf(61) + 1);
                        nextIntent = new Intent(activityRef.get(), ProjectDetailsView.class);
                        if (launchIntent != null) {
                            nextIntent.putExtra("FROM_LINK", true);
                            nextIntent.putExtra("showTask", true);
                            nextIntent.putExtra("ID_FROM_LINK", linkId);
                            nextIntent.putExtras(launchIntent);
                            startActivity(nextIntent);
                            isActivityPerformed = true;
                            finish();
                        }
                    } else {
                        showLoginScreen(73400320);
                    }
                } else if (!linkUrl.toLowerCase().contains("mangoapps://form")) {
                    // Wiki and post links both open NewReaderPostDetailActivity; the post_type
                    // extra is W for wikis and P for posts.
                    if (linkUrl.toLowerCase().contains("mangoapps://wiki")) {
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("isTemp", true);
                                nextIntent.putExtra("id", linkId);
                                nextIntent.putExtra("post_type", "W");
                                nextIntent.putExtra("isFromLink", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://post")) {
                        // The link is tag-decoded and stored back into linkUrl before its query is
                        // parsed, so the login path below forwards the decoded form. Here linkId
                        // comes straight from the map and is null when the link has no id
                        // parameter.
                        linkUrl = Utility.decodeTags(linkUrl);

                        HashMap<String, String> params = Utility.getURLQueryMap(linkUrl);
                        linkId = params.get("id");

                        if (params.size() > 1) {
                            params.remove("id");
                            for (Map.Entry m : params.entrySet()) {
                                String key = (String) m.getKey();
                                String value = (String) m.getValue();
                            }
                        }

                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("isTemp", true);
                                nextIntent.putExtra("id", linkId);
                                nextIntent.putExtra("isFromLink", true);
                                nextIntent.putExtra("post_type", "P");

                                // Draft and review links both set isDraft and the same extraParams
                                // value, and review links also forward feed_id as
                                // postReviewFeedId. Example: type=review gives isDraft true, a
                                // postReviewFeedId and isForReview true, while type=draft gives
                                // isDraft true and isForReview false.
                                if (linkUrl.contains("type=draft") || linkUrl.contains("type=review")) {
                                    nextIntent.putExtra("isDraft", true);
                                    nextIntent.putExtra("extraParams", "type=draft");
                                } else {
                                    nextIntent.putExtra("isDraft", false);
                                }
                                if (linkUrl.contains("type=review")) {
                                    nextIntent.putExtra("postReviewFeedId", params.get("feed_id"));
                                }
                                // isForReview requires a type parameter exactly equal to review; a
                                // missing type yields false instead of throwing.
                                nextIntent.putExtra("isForReview", (params.get("type") != null ? params.get("type").equals("review") : false));

                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                // The post-notification flag is set again after the start;
                                // onMAMCreate already set it for any non-null link.
                                Cache.isFromPostNotification = true;
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://site_page")) {
                        // Site pages use the same isTemp, id and isFromLink extras as posts but
                        // open PageDetailActivity.
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), PageDetailActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("isTemp", true);
                                nextIntent.putExtra("id", linkId);
                                nextIntent.putExtra("isFromLink", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://task")) {
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), NewAdvancedTaskDetails.class);
                            if (launchIntent != null) {
                                // Task links pass the id through CommonHelper.appendAndPutExtra
                                // under the task_id key, starting from an empty builder, rather
                                // than through putExtra.
                                CommonHelper.appendAndPutExtra(new StringBuilder(""), linkId, nextIntent, "task_id");
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://doc")) {
                        // Doc links open AttachmentDownloadView with the id under doc_id.
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), AttachmentDownloadView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("doc_id", linkId);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://launch_external") || linkUrl.toLowerCase().contains("mangoapps://murl")) {
                        // The text after the last character with code 61 is passed as the url
                        // extra to BaseWebView, with its header bar shown.
                        linkId = linkUrl.substring(linkUrl.lastIndexOf(61) + 1);
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), BaseWebView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("url", linkId);
                                nextIntent.putExtra("showHeaderBar", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://folder")) {
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), DocsListActivity.class);
                            if (launchIntent != null) {
                                // Folder ids go under intentDocId, and showHeader is also set for
                                // DocsListActivity.
                                CommonHelper.appendAndPutExtra(new StringBuilder(""), linkId, nextIntent, "intentDocId");
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtra("showHeader", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://home")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), BaseFeedListActivity.class);
                            if (launchIntent != null) {
                                // SELECTED_POS is written as 1 with commit, which writes
                                // synchronously, so the value is stored before the feed list
                                // activity starts.
                                final SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(activityRef.get());
                                final SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putInt("SELECTED_POS", 1);
                                editor.commit();
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_groups_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), GroupListViewKt.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("all", true);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_projects_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), ProjectListViewKt.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("all", true);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_departments_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), DepartmentListViewKt.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("all", true);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_people_directory")) {
                        if (!isLoggedInBefore) {
                            // People directory links open ColleaguesListView with toHeaderEveryone
                            // set.
                            nextIntent = new Intent(activityRef.get(), ColleaguesListView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("toHeaderEveryone", true);
                                nextIntent.putExtra("FROM_LINK", true);
                                // Any query after the first ? is forwarded unparsed as
                                // filter_users. Example: a link ending in ?dept=5&role=2 forwards
                                // dept=5&role=2.
                                if (linkUrl.contains("?")) {
                                    nextIntent.putExtra("filter_users", linkUrl.substring(linkUrl.indexOf("?") + 1));
                                }
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_chats_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), MAChatListView.class);
                            if (launchIntent != null) {
                                // Chat list links pass landing_tab_pos 0 to MAChatListView.
                                nextIntent.putExtra("landing_tab_pos", 0);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://pending_tasks_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), TaskListActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                // Pending task links set isPending on TaskListActivity.
                                nextIntent.putExtra("isPending", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://company_pages_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), CompanyInfoActivity.class);
                            if (launchIntent != null) {
                                // Company page links set showList on CompanyInfoActivity.
                                nextIntent.putExtra("showList", true);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://company_posts_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), CompanyNewsScreen.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://note")) {
                        // Note links open NotesDetailsViewKt with the id under noteId.
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), NotesDetailsViewKt.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtra("noteId", linkId);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://tracker_url")
                            || linkUrl.toLowerCase().contains("mangoapps://tracker_entry_url")) {
                        // The tracker target is everything after the first '=' with escaped
                        // ampersands restored; for example, a query of url=A&amp;id=5 yields
                        // A&id=5. The id parameter read from that target, if present, becomes
                        // trackerId; otherwise trackerId stays empty.
                        String url = linkUrl.substring(linkUrl.indexOf('=') + 1).replaceAll("&amp;", "&");
                        Intent intent;
                        String routeUrl;
                        String trackerId = "";
                        HashMap<String, String> paramMap = Utility.getParameterFromURL(url);
                        if (paramMap.containsKey("id")) {
                            trackerId = paramMap.get("id");
                        }
                        // Three cases pick the screen. Share links, and data links with
                        // tracker_view_id, go to the form screen or the details web view depending
                        // on the server version check. Data links with an entry id but no view id
                        // go to TrackerEntryScreen, and everything else goes to the details web
                        // view. routeUrl comes from KUtility.converTrackerURL in every case except
                        // the rebuild below.
                        if (url.contains("/tracker/share/") || (url.contains("/user/v2/tracker/data") && url.contains("tracker_view_id"))) {
                            routeUrl = KUtility.INSTANCE.converTrackerURL(url);
                            if (Utility.isServerVersion17_2(activityRef.get())) {
                                // lastSegment is the text after the last slash of the target,
                                // including any query.
                                String lastSegment = url.substring(url.lastIndexOf("/") + 1);
                                String encodedIds;
                                // With tracker_view_id in the query, encodedIds is that value and
                                // routeUrl is rebuilt as a mobile tracker link on the configured
                                // host. The link ends in the Base64 of the id parameter, encoded
                                // without padding or line breaks.
                                if (url.contains("tracker_view_id")) {
                                    HashMap<String, String> routeMap = Utility.getURLQueryMap(url);
                                    if (routeMap != null && routeMap.containsKey("tracker_view_id")) {
                                        encodedIds = routeMap.get("tracker_view_id");
                                        routeUrl = "https://" + Engage.domain + "." + Engage.url + "/mlink/tracker/" + Base64.encodeToString(routeMap.get("id").getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
                                    } else {
                                        encodedIds = lastSegment;
                                    }
                                } else if (lastSegment.contains("?")) {
                                    encodedIds = lastSegment.substring(0, lastSegment.lastIndexOf("?"));
                                } else {
                                    encodedIds = lastSegment;
                                }
                                // TrackerFormActivity receives the encoded ids, the raw last
                                // segment and the full target url.
                                intent = new Intent(activityRef.get(), TrackerFormActivity.class);
                                intent.putExtra("encodedIds", encodedIds);
                                intent.putExtra("mlink", lastSegment);
                                intent.putExtra("mLinkFull", url);
                            } else {
                                routeUrl = KUtility.INSTANCE.converTrackerURL(url);
                                intent = new Intent(activityRef.get(), TrackerDetailsWebView.class);
                            }
                        } else if (url.contains("/user/v2/tracker/data") && !url.contains("tracker_view_id") && !UiUtility.getTrackerEntryIdfromUrl(url).isEmpty()) {
                            routeUrl = KUtility.INSTANCE.converTrackerURL(url);
                            intent = new Intent(activityRef.get(), TrackerEntryScreen.class);
                        } else {
                            routeUrl = KUtility.INSTANCE.converTrackerURL(url);
                            intent = new Intent(activityRef.get(), TrackerDetailsWebView.class);
                        }
                        // The entry id is read in every case, so every tracker screen receives it,
                        // even when it is empty.
                        String trackerEntryId = UiUtility.getTrackerEntryIdfromUrl(url);

                        // Unlike the other branches, the target intent is built before the login
                        // check; only its launch depends on that check.
                        if (!isLoggedInBefore) {
                            if (launchIntent != null) {
                                intent.putExtra("FROM_LINK", true);
                                intent.putExtra("trackerId", trackerId);
                                intent.putExtra("url", routeUrl);
                                intent.putExtra("original_url", url);
                                intent.putExtra("trackerEntryId", trackerEntryId);
                                intent.putExtras(launchIntent);
                                startActivity(intent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://feed")) {
                        if (!isLoggedInBefore) {
                            // Feed, survey and quiz ids come straight from the query map, so a
                            // missing id gives a null extra rather than the text null.
                            linkId = Utility.getURLQueryMap(linkUrl).get("id");
                            nextIntent = new Intent(activityRef.get(), FeedDetailsView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("feedId", linkId);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://survey")) {
                        if (!isLoggedInBefore) {
                            linkId = Utility.getURLQueryMap(linkUrl).get("id");
                            nextIntent = new Intent(activityRef.get(), SurveyActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("surveyID", linkId);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://quiz")) {
                        if (!isLoggedInBefore) {
                            linkId = Utility.getURLQueryMap(linkUrl).get("id");
                            nextIntent = new Intent(activityRef.get(), QuizActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("quizID", linkId);
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://course")) {
                        // Course links pass an empty courseName and use the IS_FROM_LINK key
                        // instead of FROM_LINK.
                        linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), CourseDetailsActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("courseId", linkId);
                                nextIntent.putExtra("courseName", "");
                                nextIntent.putExtra("IS_FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://learn_my_learning")
                            || linkUrl.toLowerCase().contains("mangoapps://learn_course_catalog".toLowerCase())
                            || linkUrl.toLowerCase().contains("mangoapps://learn_my_certificates".toLowerCase())
                            || linkUrl.toLowerCase().contains("mangoapps://learn_my_transcripts".toLowerCase())
                            || linkUrl.toLowerCase().contains("mangoapps://learn_staff_learning".toLowerCase())) {

                        // Every learning link opens LMSActivity. The position stored in
                        // LMS_SELECTED_POS is 0 for my learning, 1 for the catalog, 2 for
                        // certificates, 3 for transcripts and -1 for staff learning.
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), LMSActivity.class);
                            nextIntent.putExtra("FROM_LINK", true);
                            int pos = 0;
                            if(linkUrl.toLowerCase().contains("mangoapps://learn_course_catalog".toLowerCase())) {
                                pos = 1;
                            } else if (linkUrl.toLowerCase().contains("mangoapps://learn_my_certificates".toLowerCase())){
                                pos = 2;
                            } else if (linkUrl.toLowerCase().contains("mangoapps://learn_my_transcripts".toLowerCase())) {
                                pos = 3;
                            } else if (linkUrl.toLowerCase().contains("mangoapps://learn_staff_learning".toLowerCase())) {
                                pos = -1;
                            }
                            // The position is written with apply, which returns before the write
                            // reaches disk. It is written even when launchIntent is null and
                            // nothing is started.
                            PulsePreferencesUtility.INSTANCE.get(activityRef.get()).edit().putInt("LMS_SELECTED_POS", pos).apply();
                            if (launchIntent != null) {
                                nextIntent.putExtra("IS_FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://user_posts_list")) {
                        if (!isLoggedInBefore) {
                            // User post list links open PostListView with only FROM_LINK added.
                            nextIntent = new Intent(activityRef.get(), PostListView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (linkUrl.toLowerCase().contains("mangoapps://all_todos_list")) {
                        if (!isLoggedInBefore) {
                            nextIntent = new Intent(activityRef.get(), ToDoListActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }

                    } else if (Utility.containsPattern(linkUrl.toLowerCase(), "mangoapps://idea")) {
                        if (!isLoggedInBefore) {
                            linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                            nextIntent = new Intent(activityRef.get(), IdeaDetailView.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtra("id", linkId);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }

                    } else if (Utility.containsPattern(linkUrl.toLowerCase(), "mangoapps://idea_session")) {
                        if (!isLoggedInBefore) {
                            linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                            // Idea session links open IdeaCampaignDetailActivity with the id under
                            // id.
                            nextIntent = new Intent(activityRef.get(), IdeaCampaignDetailActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                nextIntent.putExtra("id", linkId);
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }

                    } else if (linkUrl.toLowerCase().contains("mangoapps://libraries")){

                        if (!isLoggedInBefore) {
                            linkId = "" + Utility.getURLQueryMap(linkUrl).get("id");
                            nextIntent = new Intent(activityRef.get(), LibraryActivity.class);
                            if (launchIntent != null) {
                                nextIntent.putExtra("FROM_LINK", true);
                                // Library links containing /category pass the id as category_id;
                                // all others pass it as libId.
                                if(linkUrl.contains("/category")) {
                                    nextIntent.putExtra("category_id", linkId);
                                } else {
                                    nextIntent.putExtra("libId", linkId);
                                }
                                nextIntent.putExtras(launchIntent);
                                startActivity(nextIntent);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else if (getResources().getBoolean(R.bool.isCostcoESSApp) && linkUrl.contains("/mpd")) {
                        if (!isLoggedInBefore) {
                            if(BaseActivity.baseIntsance.get() instanceof Engage) {
                                ((Engage)BaseActivity.baseIntsance.get()).showDashboard();
                                isActivityPerformed = true;
                                finish();
                            } else {
                                Intent exitIntent = new Intent(BaseActivity.baseIntsance.get(), Engage.class);
                                exitIntent.putExtra("FROM_LINK", true);
                                exitIntent.putExtra("LINK_URL", linkUrl);
                                exitIntent.setFlags(6291456);
                                isActivityPerformed = true;
                                startActivity(exitIntent);
                            }
                        } else {
                            showLoginScreen(73400320);
                        }
                    } else {
                        if (!isLoggedInBefore) {
                            // An unmatched app link is wrapped in an ACTION_VIEW intent, which
                            // replaces launchIntent, and handed to the linkify helper. When the
                            // helper reports the link as unhandled, the dashboard or a new Engage
                            // activity is shown instead.
                            Uri link = Uri.parse(linkUrl.trim());
                            launchIntent = new Intent(Intent.ACTION_VIEW, link);

                            LinkifyWithMangoApps linkifyWithMangoApps = new LinkifyWithMangoApps(activityRef.get(), launchIntent);
                            if (!linkifyWithMangoApps.handleLinkifyText()) {
                                if(BaseActivity.baseIntsance.get() instanceof Engage) {
                                    ((Engage)BaseActivity.baseIntsance.get()).showDashboard();
                                } else {
                                    Intent exitIntent = new Intent(BaseActivity.baseIntsance.get(), Engage.class);
                                    exitIntent.putExtra("FROM_LINK", true);
                                    exitIntent.putExtra("LINK_URL", linkUrl);
                                    exitIntent.setFlags(6291456);
                                    isActivityPerformed = true;
                                    startActivity(exitIntent);
                                }
                            }
                            // This activity finishes whether or not the helper handled the link.
                            isActivityPerformed = true;
                            finish();
                        } else {
                            showLoginScreen(73400320);
                        }
                    }
                }
            } else {
                // Links outside the app open in MAWebView with an empty title; no login check
                // applies on this path.
                Intent exitIntent = new Intent(activityRef.get(), MAWebView.class);
                exitIntent.putExtra("url", linkUrl);
                exitIntent.putExtra("title", "");
                isActivityPerformed = true;
                startActivity(exitIntent);
                finish();
            }
        }
    }

    /**
     * Reads the link, the key and the post-notification state from the intent before calling the
     * superclass. activityRef is assigned after setContentView, and both the toolbar setup and
     * routeLink read it.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        launchIntent = this.getIntent();

        linkUrl = launchIntent.getDataString();
        if (linkUrl == null) {
            linkUrl = launchIntent.getStringExtra("url");
        }
        if(linkUrl != null) {
            // Sets the shared Cache flag for every non-null link, whichever branch later handles
            // it.
            Cache.isFromPostNotification = true;
        }
        intentKey = launchIntent.getStringExtra("key");
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_intent_chooser);
        activityRef = new WeakReference<Activity>(this);
        Toolbar toolbar =  findViewById(R.id.headerbar);
        MAToolBar toolbar_obj = new MAToolBar((AppCompatActivity) activityRef.get(), toolbar);
        toolbar_obj.setActivityName("",  (AppCompatActivity) activityRef.get(),false);
        // The deferred setup is posted to the inherited handler after 200 milliseconds, once the
        // layout and activityRef exist.
        mHandler.postDelayed(new DeferredSetupRunnable(this, 16), 200);
    }

    /**
     * Sends the user to LoginView with FROM_LINK, the link and the id parsed so far; that id is
     * unset for branches that parse none. The activity then finishes. The start goes through the
     * override below, so custom landing data is also saved for LoginView.
     */
    @Override
    public void showLoginScreen(int flags) {
        final Intent exitIntent = new Intent(getApplicationContext(), LoginView.class);
        exitIntent.putExtra("FROM_LINK", true);
        exitIntent.putExtra("LINK_URL", linkUrl);
        exitIntent.putExtra("ID_FROM_LINK", linkId);
        isActivityPerformed = true;
        exitIntent.setFlags(flags);
        startActivity(exitIntent);
        finish();
    }

    /**
     * Every start in this file passes through here. When the inherited fromCustomLanding flag is
     * set, the intent first gets that flag as an extra. Its extras are then serialized to JSON
     * with Gson, using BundleTypeAdapterFactory for Bundle values, and saved as
     * CustomLandingBundle in settings preferences. Because the flag is added first, the saved
     * bundle includes it.
     */
    @Override
    public void startActivity(Intent intent) {
        if(fromCustomLanding) {
            intent.putExtra("fromCustomLanding", fromCustomLanding);
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new BundleTypeAdapterFactory())
                    .create();

            //save current custom landing screen parameters
            SettingPreferencesUtility.INSTANCE.get(activityRef.get()).edit().putString("CustomLandingBundle", gson.toJson(intent.getExtras())).commit();
            // getComponent is non-null for every intent started in this file, since each is built
            // with a target class. Both saves use commit, so they are written synchronously before
            // the activity starts.
            SettingPreferencesUtility.INSTANCE.get(activityRef.get()).edit().putString("CustomLandingClass", intent.getComponent().getClassName()).commit();
        }

        super.startActivity(intent);
    }


}
