package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MConversation;


/** AUTOGEN */
public class Project extends MConversation {
    public static ArrayList masterTeamFeedsList = new ArrayList<>();
    public static String teamIdeaCampaignListLite;
    public boolean canGuestDoChat;
    public boolean canPost;
    public boolean canPostAnnouncement;
    public boolean convSpecialType;
    public String convSubType;
    public ArrayList description = new ArrayList<>();
    public String folderID;
    public boolean hasGuestUsers;
    public ArrayList iconProperties = new ArrayList<>();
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
    public ArrayList modulePrefs = new ArrayList<>();
    public boolean otherUsersCanJoin;
    public String pageLable;
    public ArrayList pinnedTeamFeeds = new ArrayList<>();
    public String profileImage;
    public String teamHumanMention;
    public String teamMention;
    public ArrayList teamModuleLabelsList = new ArrayList<>();
    public int teamType;
    public int uploadAccess;

    public Project(String p0) {
        super(p0);
        // TODO ctor
    }
    public Project(String p0, String p1) {
        super(p0);
        // TODO ctor
    }
    public Project(String p0, String p1, String p2, String p3, int p4, String p5, String p6) {
        super(p0);
        // TODO ctor
    }
}
