package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import android.graphics.drawable.Drawable;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.model.TeamModule;
import ms.imfusion.model.MConversation;

/**
 * A project, with the fields and methods its callers use.
 */
public class Project extends MConversation {

    public static ArrayList<Object> masterTeamFeedsList = new ArrayList<>();
    public static ArrayList<IdeaCampaign> teamIdeaCampaignListLite = new ArrayList<>();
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
    public String pinnedTeamFeeds;
    public Drawable profileImage;
    public String teamHumanMention;
    public String teamMention;
    public ArrayList<TeamModule> teamModuleLabelsList = new ArrayList<>();
    public int teamType;
    public String timeOfLastActivity;
    public int uploadAccess;

    public Project(HashMap projDataMap) {
        super("");
    }

    public Project(String id, String name) {
        super(id);
        this.name = name;
    }

    public Project(String id, String name, String value2, String value3, int value4, String value5, String value6) {
        super(id);
        this.name = name;
    }
}
