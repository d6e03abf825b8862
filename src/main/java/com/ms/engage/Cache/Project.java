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
