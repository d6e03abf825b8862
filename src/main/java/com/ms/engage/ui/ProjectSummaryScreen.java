/*
 * Builds a team summary screen in code from the team cached under the given id, then asks the
 * server for fresh details and redraws when they arrive. onMAMCreate reads the extras, builds an
 * optional toolbar above a scrolling column, and closes at once when the cache has no team;
 * otherwise showSummary fills the column through addLine and the details request goes out.
 * cacheModified picks out the details reply and reruns showSummary on the UI thread, passing every
 * other reply to the base class. isKeyPressed marks navigation started from this screen, which
 * onMAMPause checks before setting isActivityPerformed itself.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.ui.search.MASearchView;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A team's summary (ProjectDetailsView's Summary tab, or its header's profile tap): the team's
 * name, kind and privacy, description, creator and member count, from the cached team and
 * refreshed from the server's team details (request 121). The member count opens the members.
 */
public class ProjectSummaryScreen extends BaseActivity {

    /** Request code of the team details. */
    public static final int REQUEST_TEAM_DETAILS = 121;

    public String projectId;
    public Project project;
    public boolean fromLink, showHeader;
    public boolean isKeyPressed;
    public boolean networkSearchEnabled;
    /**
     * Holds -1111 until enableNetworkSearch stores the module code it is given.
     */
    public int searchModuleCode = -1111;

    private LinearLayout content;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Without extras an empty Bundle stands in, so the reads below fall back to their defaults
        // and projectId stays null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        fromLink = extras.getBoolean("FROM_LINK", false);
        showHeader = extras.getBoolean("showHeader", true);
        // A null id skips the cache lookup, so the screen finishes below.
        project = projectId == null ? null : MATeamsCache.getProject(projectId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MAToolBar headerBar = null;
        if (showHeader) {
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.headerBar);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerBar = new MAToolBar(this, toolbar);
        }
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        // Height 0 with weight 1 lets the scroll view take all the height left under the toolbar.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (project == null) {
            // The team is not cached (e.g. opened from a link before it loaded): nothing to show.
            isActivityPerformed = true;
            finish();
            return;
        }
        if (headerBar != null) {
            headerBar.setActivityName(project.name, this, true);
        }
        showSummary();
        // The cached summary is drawn first, so the screen is filled before the reply, which
        // arrives through cacheModified.
        RequestUtility.sendTeamDetailsRequest(this, project, this, fromLink);
    }

    /** The team kind's singular label: project, group, department or (type 4) group chat. */
    public final String teamKindName() {
        if (project.teamType == 1) return ConfigurationCache.ProjectSingularName;
        if (project.teamType == 2) return ConfigurationCache.GroupSingularName;
        if (project.teamType == 3) return ConfigurationCache.DepartmentSingularName;
        if (project.teamType == 4) return getString(R.string.str_chat);
        // Any teamType outside 1 to 4 gets this fixed label.
        return "Opportunity";
    }

    public final void showSummary() {
        // Clearing first lets the redraw from cacheModified replace the lines instead of appending
        // a second copy.
        content.removeAllViews();
        addLine(project.name, 20f, null);
        String kind = teamKindName();
        // A private team gets the private label, a space, then the kind label; a public one gets
        // the kind label alone.
        addLine(project.isPrivate ? getString(R.string.str_private) + " " + kind : kind, 14f, null);
        if (project.description != null && !project.description.isEmpty()) {
            addLine(getString(R.string.str_description), 16f, null);
            addLine(KUtility.INSTANCE.fromHtml(project.description), 14f, null);
        }
        // The creator line appears only when the id is set and the colleague cache holds that
        // person with a name.
        if (project.creatorID != null) {
            EngageUser creator = MAColleaguesCache.getColleague(project.creatorID);
            if (creator != null && creator.name != null) {
                addLine(creator.name, 14f, null);
            }
        }
        // A positive server total wins; otherwise the members list is counted, so a total of 0
        // with three members listed shows (3).
        int count = project.memberTotalCount > 0 ? project.memberTotalCount : project.members.size();
        addLine(getString(R.string.members_txt) + " (" + count + ")", 16f, v -> {
            Intent intent = new Intent(this, ProjectMembersScreen.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("FROM_LINK", fromLink);
            intent.putExtra("showHeader", true);
            // Setting isKeyPressed before leaving tells onMAMPause this pause comes from the
            // screen's own navigation.
            isActivityPerformed = true;
            isKeyPressed = true;
            startActivity(intent);
        });
    }

    private void addLine(CharSequence text, float size, View.OnClickListener listener) {
        // Each line gets 16dp padding at the sides and half of that above and below.
        int padding = UiUtility.dpToPx(this, 16f);
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(size);
        line.setPadding(padding, padding / 2, padding, padding / 2);
        if (listener != null) {
            line.setOnClickListener(listener);
        }
        content.addView(line);
    }

    /** The team drawer's search choice: true opens the network-wide search screen. */
    public void enableNetworkSearch(boolean enabled, int moduleCode) {
        // Both values are stored even when enabled is false; only true opens the search screen.
        networkSearchEnabled = enabled;
        searchModuleCode = moduleCode;
        if (enabled) {
            isActivityPerformed = true;
            isKeyPressed = true;
            startActivity(new Intent(this, MASearchView.class));
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == REQUEST_TEAM_DETAILS) {
            MResponse response = transaction.mResponse;
            // An error reply leaves the drawn summary as it is, and the reply is still returned.
            if (!response.isError) {
                runOnUiThread(() -> {
                    // Checked again inside the runnable, since it runs later on the UI thread.
                    if (project != null && content != null) {
                        showSummary();
                    }
                });
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void onMAMResume() {
        // Cleared on each resume, so only navigation started during this visit counts.
        isKeyPressed = false;
        super.onMAMResume();
    }

    @Override
    public void onMAMPause() {
        // Without a marked navigation, a pause while the activity has a parent sets
        // isActivityPerformed here.
        if (!isKeyPressed && getParent() != null) {
            isActivityPerformed = true;
        }
        super.onMAMPause();
    }
}
