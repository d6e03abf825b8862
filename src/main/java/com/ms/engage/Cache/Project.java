package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import android.graphics.drawable.Drawable;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.model.TeamModule;
import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MConversation;

/**
 * A project, with the fields and methods its callers use.
 */
public class Project extends MConversation {

    public static ArrayList<Feed> masterTeamFeedsList = new ArrayList<>();
    public static MModelVector<IdeaCampaign> teamIdeaCampaignListLite = new MModelVector<>();
    /** The team's members (users), as the share screen's chips read them. */
    public ArrayList<EModelItem> members = new ArrayList<>();
    public boolean canGuestDoChat;
    public boolean canPost;
    public boolean canPostAnnouncement;
    public boolean convSpecialType;
    public String convSubType;
    public String description;
    public String folderID;
    public boolean hasGuestUsers;
    public String iconProperties;
    public boolean isArchived;
    public boolean isCalendarEnabled;
    public boolean isChatEnabled;
    public boolean isDefaultTeam;
    public boolean isDetailsAvailable;
    public boolean isFileEnabled;
    public boolean isGuestEnabled;
    public boolean isHideSetting;
    public boolean isIdeaEnabled;
    public boolean isMemberEnabled;
    public boolean isMentionEnabled;
    public boolean isMyGroup;
    public boolean isOpportunity;
    public boolean isPageEnabled;
    public boolean isPinned;
    public boolean isPostEnabled;
    public boolean isPrivate;
    /** A guest of this team may only read it. */
    public boolean isReadOnlyAccessForGuest;
    public boolean isSecret;
    public boolean isTaskEnabled;
    public boolean isWallEnabled;
    public boolean isWikiEnabled;
    public String landingPage;
    public int landingPageIndex;
    public long lastActiveAt;
    public ArrayList<String> modulePrefs = new ArrayList<>();
    public boolean otherUsersCanJoin;
    public String pageLable;
    public ArrayList<Feed> pinnedTeamFeeds = new ArrayList<>();
    public ArrayList<Feed> unreadTeamFeeds = new ArrayList<>();
    public ArrayList<Feed> primaryTeamfeeds = new ArrayList<>();
    public transient Drawable profileImage;
    public String teamHumanMention;
    public String teamMention;
    public ArrayList<TeamModule> teamModuleLabelsList = new ArrayList<>();
    public int teamType;
    public int uploadAccess;

    /** A team from the legacy decoder's map: OI its conversation id, ME its name, PR "Y" when private. */
    public Project(HashMap projDataMap) {
        super(projDataMap.get("OI") == null ? "" : String.valueOf(projDataMap.get("OI")));
        this.name = projDataMap.get("ME") == null ? "" : String.valueOf(projDataMap.get("ME"));
        this.isPrivate = "Y".equals(projDataMap.get("PR"));
    }

    /** A team known only by its id (a marker id such as a search's source, too). */
    public Project(String id) {
        super(id);
    }

    public Project(String id, String name) {
        super(id);
        this.name = name;
    }

    /** A row of the teams table: privacy and invitation as "Y"/"N", the kind as teamType (1 project, 2 group, 3 department). */
    public Project(String id, String name, String isPrivate, String imageUrl, int teamType, String creatorId, String canInviteMembers) {
        super(id);
        this.name = name;
        this.isPrivate = "Y".equalsIgnoreCase(isPrivate);
        this.profileImageUrl = imageUrl;
        this.teamType = teamType;
        this.creatorID = creatorId;
        this.canInviteMembers = "Y".equalsIgnoreCase(canInviteMembers);
    }

    /**
     * Takes a team as the teams replies give it (teams.json, teams/get_all_teams.json,
     * teams/{id}.json): name, team_type (1 project, 2 group, 3 department), is_private, is_member,
     * creator_id, description, members_count, landing_page, updated_at (its last activity), can_post, other_users_can_join, the
     * modules switched on (is_wall, is_chat, is_file, is_task, is_post, is_wiki, is_page, is_idea,
     * is_calendar, is_member_enabled) and module_preferences, the names of its modules in order.
     * Keys the reply lacks leave the field as it was.
     */
    public void parse(java.util.Map<?, ?> team) {
        if (team.get("name") != null) name = String.valueOf(team.get("name"));
        if (team.get("team_type") != null) teamType = Integer.parseInt(String.valueOf(team.get("team_type")));
        if (team.get("creator_id") != null) creatorID = String.valueOf(team.get("creator_id"));
        if (team.get("description") != null) description = String.valueOf(team.get("description"));
        if (team.get("members_count") != null) memberTotalCount = Integer.parseInt(String.valueOf(team.get("members_count")));
        if (team.get("landing_page") != null) landingPage = String.valueOf(team.get("landing_page"));
        if (team.get("updated_at") != null) updatedTime = String.valueOf(team.get("updated_at"));
        isPrivate = flag(team, "is_private", isPrivate);
        isMyGroup = flag(team, "is_member", isMyGroup);
        canPost = flag(team, "can_post", canPost);
        otherUsersCanJoin = flag(team, "other_users_can_join", otherUsersCanJoin);
        isArchived = flag(team, "is_archived", isArchived);
        isWallEnabled = flag(team, "is_wall", isWallEnabled);
        isChatEnabled = flag(team, "is_chat", isChatEnabled);
        isFileEnabled = flag(team, "is_file", isFileEnabled);
        isTaskEnabled = flag(team, "is_task", isTaskEnabled);
        isPostEnabled = flag(team, "is_post", isPostEnabled);
        isWikiEnabled = flag(team, "is_wiki", isWikiEnabled);
        isPageEnabled = flag(team, "is_page", isPageEnabled);
        isIdeaEnabled = flag(team, "is_idea", isIdeaEnabled);
        isCalendarEnabled = flag(team, "is_calendar", isCalendarEnabled);
        isMemberEnabled = flag(team, "is_member_enabled", isMemberEnabled);
        if (team.get("module_preferences") instanceof java.util.List) {
            modulePrefs = new ArrayList<>();
            for (Object module : (java.util.List<?>) team.get("module_preferences")) modulePrefs.add(String.valueOf(module));
        }
        isGroup = true;
    }

    private static boolean flag(java.util.Map<?, ?> team, String key, boolean current) {
        Object value = team.get(key);
        return value == null ? current : Boolean.parseBoolean(String.valueOf(value)) || "Y".equals(value);
    }

    /** Puts the edited text into this team's copy of the feed. */
    public void editProjectFeed(Feed feed, boolean isEdited, String message) {
        for (ArrayList<Feed> list : java.util.Arrays.asList(pinnedTeamFeeds, masterTeamFeedsList)) {
            for (Feed item : list) {
                if (item.id.equals(feed.id)) {
                    item.feedMessage = message;
                    item.isEdited = isEdited;
                }
            }
        }
    }
}
