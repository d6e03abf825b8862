package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.ui.search.MASearchView;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.Locale;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;

/**
 * The members of a team, or of a group chat (extra "fromAdhocChat"): one row a member, a tap opens
 * the profile. Opened by ProjectDetailsView (as its Members tab, "showHeader" false, or on its own
 * with a header) and by MAComposeScreen. The list is fetched page by page (request 112, 500 a
 * page); the team's search bar filters it here (filterQuery) or asks the server (searchOnServer,
 * request 412, whose answer ProjectDetailsView may hand on through cacheModified/handleUI). The
 * header's add button (action_add) opens the add-colleagues screen for the team.
 */
public class ProjectMembersScreen extends BaseActivity implements View.OnClickListener {

    /** Request code of a page of members. */
    public static final int REQUEST_MEMBERS = 112;
    /** Request code of a server search among the members. */
    public static final int REQUEST_SEARCH = 412;
    public static final String PAGE_SIZE = "500";

    public String projectId;
    public Project project;
    public boolean fromLink, fromAdhocChat, showHeader;
    public boolean isKeyPressed;
    public boolean isSearchMode;
    public boolean networkSearchEnabled;
    public int searchModuleCode = -1111;
    public boolean refreshOnResume;
    public boolean isMoreDataAvailable;
    public String filterText = "";
    public final ArrayList<EngageUser> members = new ArrayList<>();
    public ArrayList<EngageUser> searchResults;

    private LinearLayout list;
    private ProgressBar progress;
    private TextView emptyView;
    private MAToolBar headerBar;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        fromLink = extras.getBoolean("FROM_LINK", false);
        fromAdhocChat = extras.getBoolean("fromAdhocChat", false);
        showHeader = extras.getBoolean("showHeader", true);
        project = projectId == null ? null : MATeamsCache.getProject(projectId);

        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (showHeader) {
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.headerBar);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerBar = new MAToolBar(this, toolbar);
        }
        progress = new ProgressBar(this);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(this);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setText(R.string.no_results_available);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Reaching the end of the list asks for the next page.
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (!scroll.canScrollVertically(1) && isMoreDataAvailable && !isSearchMode) {
                isMoreDataAvailable = false;
                requestMembers(members.size());
            }
        });
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        members.addAll(cachedMembers());
        updateTitle();
        showMembers();
        refreshTeamMembers();
    }

    /** The members the team or conversation already holds. */
    public final ArrayList<EngageUser> cachedMembers() {
        ArrayList<EngageUser> users = new ArrayList<>();
        MConversation conversation = project != null ? project : projectId == null ? null : Cache.getConversation(projectId);
        if (conversation != null && conversation.members != null) {
            for (MMember member : conversation.members) {
                if (member.user instanceof EngageUser) {
                    users.add((EngageUser) member.user);
                }
            }
        }
        return users;
    }

    public final void updateTitle() {
        if (headerBar == null) {
            return;
        }
        // A group chat's memberTotalCount counts who reads the user's messages (MAConversationCache.readConversations): its members are counted.
        int count = project != null && project.memberTotalCount > 0 && Cache.getConversation(projectId) == null ? project.memberTotalCount : members.size();
        headerBar.setActivityName(getString(R.string.members_txt) + " (" + count + ")", this, true);
        MConversation chat = project != null ? project : projectId == null ? null : Cache.getConversation(projectId);
        if (chat != null && chat.isGroup && chat.canInviteMembers && headerBar.getActionBtnTextByTag(R.drawable.action_add) == null) {
            // A group chat whose members may add people has the add button (as the chat screen's drawer reads it).
            headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
        }
    }

    /** Loads the member list again from its first page. */
    public void refreshTeamMembers() {
        if (project == null) {
            // A group chat's members come with the conversation itself.
            members.clear();
            members.addAll(cachedMembers());
            showMembers();
            return;
        }
        requestMembers(0);
    }

    public final void requestMembers(int offset) {
        progress.setVisibility(View.VISIBLE);
        RequestUtility.sendTeamMembersRequest(this, PAGE_SIZE, String.valueOf(offset), project, REQUEST_MEMBERS, offset);
    }

    /** Filters the loaded members by name on the device. */
    public void filterQuery(String filterString) {
        filterText = filterString == null ? "" : filterString.trim();
        if (networkSearchEnabled && !filterText.isEmpty() && project != null) {
            searchOnServer(filterText);
            return;
        }
        searchResults = null;
        showMembers();
    }

    /** Asks the server for the team's members matching the query. */
    public void searchOnServer(String searchQuery) {
        if (project == null) {
            filterQuery(searchQuery);
            return;
        }
        filterText = searchQuery == null ? "" : searchQuery.trim();
        progress.setVisibility(View.VISIBLE);
        RequestUtility.sendTeamMembersSearchRequest(this, project, filterText);
    }

    /** The team's search bar opened (true) or closed (false); closing shows the whole list again. */
    public void isSearchUIEnable(boolean enable) {
        isSearchMode = enable;
        if (!enable) {
            filterText = "";
            searchResults = null;
            showMembers();
        }
    }

    /**
     * The team drawer's search choice: true searches the whole network (the search screen), false
     * searches among this team's members (the team's search bar).
     */
    public void enableNetworkSearch(boolean enabled, int moduleCode) {
        networkSearchEnabled = enabled;
        searchModuleCode = moduleCode;
        if (enabled) {
            isActivityPerformed = true;
            isKeyPressed = true;
            startActivity(new Intent(this, MASearchView.class));
        } else if (getParent() instanceof ProjectDetailsView) {
            ((ProjectDetailsView) getParent()).isSearchUIEnable(true);
        } else {
            isSearchUIEnable(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_action_btn && v.getTag() instanceof Integer && (Integer) v.getTag() == R.drawable.action_add) {
            Intent intent = new Intent(this, MAAddInviteColleagueScreen.class);
            intent.putExtra("is_add_coll", true);
            intent.putExtra("extra_info", true);
            intent.putExtra("conv_id", projectId);
            isActivityPerformed = true;
            isKeyPressed = true;
            refreshOnResume = true;
            startActivity(intent);
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int requestType = transaction.requestType;
        if (requestType == REQUEST_MEMBERS || requestType == REQUEST_SEARCH) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            if (response.isError) {
                runOnUiThread(() -> {
                    progress.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(response.errorString);
                });
                return response;
            }
            ArrayList<EngageUser> users = ListMemberReactionFragmentNew.parseUsers(response.response);
            if (requestType == REQUEST_SEARCH) {
                runOnUiThread(() -> {
                    searchResults = users;
                    showMembers();
                });
            } else {
                boolean firstPage = !(transaction.extraInfo instanceof java.util.HashMap)
                        || ((java.util.HashMap<?, ?>) transaction.extraInfo).get("offset") == null;
                Object data = response.response.get("data");
                runOnUiThread(() -> {
                    if (firstPage) {
                        members.clear();
                    }
                    if (project != null && Cache.getConversation(projectId) == null && data instanceof java.util.HashMap && ((java.util.HashMap<?, ?>) data).get("total_count") instanceof Number) {
                        // A team's title counts the members the server has now (one added shows in it).
                        project.memberTotalCount = ((Number) ((java.util.HashMap<?, ?>) data).get("total_count")).intValue();
                    }
                    for (EngageUser user : users) {
                        if (!members.contains(user)) {
                            members.add(user);
                        }
                        if (project != null) {
                            project.addMember(new MMember(user.id, user, 0, 0, "", (byte) 0, false, (byte) 0));
                        }
                    }
                    // A full page means more members may follow.
                    isMoreDataAvailable = !users.isEmpty() && users.size() % Integer.parseInt(PAGE_SIZE) == 0;
                    updateTitle();
                    showMembers();
                });
            }
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.arg1 == REQUEST_SEARCH || msg.arg1 == REQUEST_MEMBERS) {
            showMembers();
            return;
        }
        super.handleUI(msg);
    }

    /** Shows the server's search results, else the members whose name holds the filter text. */
    public final void showMembers() {
        if (list == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        list.removeAllViews();
        ArrayList<EngageUser> shown = new ArrayList<>();
        String filter = filterText.toLowerCase(Locale.getDefault());
        for (EngageUser user : searchResults != null ? searchResults : members) {
            if (filter.isEmpty() || searchResults != null || (user.name != null && user.name.toLowerCase(Locale.getDefault()).contains(filter))) {
                shown.add(user);
            }
        }
        for (EngageUser user : shown) {
            list.addView(ListMemberReactionFragmentNew.memberRow(this, user));
        }
        emptyView.setText(R.string.no_results_available);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMAMResume() {
        // Reset on every resume, so only a navigation during this visible period counts in
        // onMAMPause.
        isKeyPressed = false;
        super.onMAMResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshTeamMembers();
        }
    }

    @Override
    public void onMAMPause() {
        // Paused inside the team screen without a navigation of its own: the team screen moved on.
        if (!isKeyPressed && getParent() != null) {
            isActivityPerformed = true;
        }
        super.onMAMPause();
    }
}
