package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class FeedsCache {
    public static ArrayList allGreetring = new ArrayList<>();
    public static ArrayList allQuestions = new ArrayList<>();
    public static ArrayList answeredQuestions = new ArrayList<>();
    public static ArrayList approvalsDirectMessagesList = new ArrayList<>();
    public static ArrayList archivedDirectMessagesList = new ArrayList<>();
    public static ArrayList colleaguesFeedsList = new ArrayList<>();
    public static ArrayList companyNewsFeedsList = new ArrayList<>();
    public static String directMessagesList;
    public static boolean directMessagesParsed;
    public static ArrayList draftDirectMessagesList = new ArrayList<>();
    public static ArrayList filterWatchedFeedsList = new ArrayList<>();
    public static ArrayList hashTagsFeeds = new ArrayList<>();
    public static boolean isActionItemDirectMessagesParsed;
    public static boolean isArchiveDirectMessagesParsed;
    public static boolean isDraftDirectMessagesParsed;
    public static boolean isPinnedDirectMessagesParsed;
    public static boolean isUnreadDirectMessagesParsed;
    public static ArrayList myFeedsList = new ArrayList<>();
    public static ArrayList myMentionedFeedsList = new ArrayList<>();
    public static ArrayList myUnreadFeedsList = new ArrayList<>();
    public static ArrayList myWallFeedsList = new ArrayList<>();
    public static ArrayList myWatchedFeedsList = new ArrayList<>();
    public static ArrayList pinnedDirectMessagesList = new ArrayList<>();
    public static ArrayList pinnedQuestions = new ArrayList<>();
    public static ArrayList postAll = new ArrayList<>();
    public static ArrayList postAnnouncement = new ArrayList<>();
    public static ArrayList postMustRead = new ArrayList<>();
    public static ArrayList postPinned = new ArrayList<>();
    public static ArrayList primaryFeedsList = new ArrayList<>();
    public static HashMap pushFeedsIdTable = new HashMap<>();
    public static ArrayList recognitionFeedList = new ArrayList<>();
    public static ArrayList recommendedFeedsList = new ArrayList<>();
    public static ArrayList secondaryFeedsList = new ArrayList<>();
    public static String tempCommentFeed;
    public static String tempFeed;
    public static ArrayList unansweredQuestions = new ArrayList<>();
    public static ArrayList unreadDirectMessagesList = new ArrayList<>();
    public static HashMap unreadFeedsList = new HashMap<>();
    public static ArrayList unreadPrimaryFeedsList = new ArrayList<>();
    public static ArrayList unreadSecondaryFeedsList = new ArrayList<>();
    public static ArrayList unreadmyMentionedFeedsList = new ArrayList<>();

    public FeedsCache() {
    }
    public static Feed getInstance() {
        // TODO ShareScreen.3.java:178
    }
    public static boolean getMasterFeedsList() {
        // TODO ShareScreen.8.java:490
    }
    public static boolean isDraftFeedID() {
        // TODO RequestUtility.10.java:468
    }
}
