package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;

/**
 * The feeds the app has read: the master map by feed id, and the lists each feed screen shows
 * (news feeds, walls, watched and pinned feeds, direct messages by folder, posts, questions,
 * greetings). A feed is one object however many lists hold it; the lists keep the order the
 * server gave, with new and pushed feeds put at the index the caller gives.
 */
public class FeedsCache {

    private static FeedsCache instance;

    static HashMap<String, Feed> masterFeedsList = new HashMap<>();

    public static ArrayList<Feed> primaryFeedsList = new ArrayList<>(), secondaryFeedsList = new ArrayList<>(),
            unreadPrimaryFeedsList = new ArrayList<>(), unreadSecondaryFeedsList = new ArrayList<>(),
            recommendedFeedsList = new ArrayList<>(), companyNewsFeedsList = new ArrayList<>();
    public static ArrayList<Feed> myFeedsList = new ArrayList<>(), myUnreadFeedsList = new ArrayList<>(),
            myWallFeedsList = new ArrayList<>(), myWatchedFeedsList = new ArrayList<>(),
            myMentionedFeedsList = new ArrayList<>(), unreadmyMentionedFeedsList = new ArrayList<>();
    public static ArrayList<Feed> colleaguesFeedsList = new ArrayList<>();
    public static ArrayList<Feed> directMessagesList = new ArrayList<>(), unreadDirectMessagesList = new ArrayList<>(),
            pinnedDirectMessagesList = new ArrayList<>(), draftDirectMessagesList = new ArrayList<>(),
            approvalsDirectMessagesList = new ArrayList<>(), archivedDirectMessagesList = new ArrayList<>();
    public static ArrayList<Feed> postAll = new ArrayList<>(), postAnnouncement = new ArrayList<>(),
            postMustRead = new ArrayList<>(), postPinned = new ArrayList<>();
    public static ArrayList<Feed> allQuestions = new ArrayList<>(), answeredQuestions = new ArrayList<>(),
            unansweredQuestions = new ArrayList<>(), pinnedQuestions = new ArrayList<>();
    public static ArrayList<Feed> allGreetring = new ArrayList<>(), hashTagsFeeds = new ArrayList<>(),
            recognitionFeedList = new ArrayList<>();
    /** Watched feeds by their watch category (urgent, important, follow, remember). */
    public static HashMap<String, ArrayList<Feed>> filterWatchedFeedsList = new HashMap<>();
    /** The feeds already marked read on this screen visit, by id, so each is sent once. */
    public static HashMap<String, Object> unreadFeedsList = new HashMap<>();
    /** The feeds already notified from pushes, by id, each with the reply ids seen, so each notifies once. */
    public static HashMap<String, Vector<String>> pushFeedsIdTable = new HashMap<>();
    /** Feeds opened from a comment link, not kept in any list. */
    public static MModelVector<Feed> tempCommentFeed = new MModelVector<>();
    /** The feed a screen handed to the next one it opens. */
    public static Feed tempFeed;
    public static boolean directMessagesParsed, isUnreadDirectMessagesParsed, isPinnedDirectMessagesParsed,
            isDraftDirectMessagesParsed, isActionItemDirectMessagesParsed, isArchiveDirectMessagesParsed;

    public static FeedsCache getInstance() {
        if (instance == null) {
            instance = new FeedsCache();
        }
        return instance;
    }

    public static HashMap<String, Feed> getMasterFeedsList() {
        return masterFeedsList;
    }

    public static boolean isDraftFeedID(String feedId) {
        return indexOf(draftDirectMessagesList, feedId) != -1;
    }

    public Feed getFeed(String feedId) {
        return feedId == null ? null : masterFeedsList.get(feedId);
    }

    /** Puts a feed into the master map; a known feed is replaced by the newer copy in every list. */
    public Feed addFeedToMaster(Feed feed) {
        if (feed == null || feed.id == null) return feed;
        Feed known = masterFeedsList.put(feed.id, feed);
        if (known != null && known != feed) replaceEverywhere(known, feed);
        return feed;
    }

    public void addFeed(Feed feed) {
        addFeed(feed, primaryFeedsList.size());
    }

    public void addFeed(Feed feed, int index) {
        addTo(primaryFeedsList, addFeedToMaster(feed), index);
    }

    public void addWallFeed(Feed feed, int index) {
        addTo(myWallFeedsList, addFeedToMaster(feed), index);
    }

    public void addColleaguesFeed(Feed feed, int index, boolean isNew) {
        addTo(colleaguesFeedsList, addFeedToMaster(feed), index);
    }

    public void addWatchedFeed(Feed feed, int index) {
        feed = addFeedToMaster(feed);
        if (feed != null) feed.isWatched = true;
        addTo(myWatchedFeedsList, feed, index);
    }

    public void removeWatchedFeed(Feed feed) {
        if (feed == null) return;
        feed.isWatched = false;
        removeFrom(myWatchedFeedsList, feed.id);
    }

    public void addFilteredWatchedFeed(Feed feed, List<Feed> list, int index) {
        addTo(list, addFeedToMaster(feed), index);
    }

    /** Takes the feed out of every watch category. */
    public void removeFilteredWatchedFeed(Feed feed) {
        if (feed == null) return;
        for (ArrayList<Feed> list : filterWatchedFeedsList.values()) removeFrom(list, feed.id);
    }

    public void addNotificationFeed(Feed feed) {
        addFeedToMaster(feed);
    }

    public void addDirectMessage(DirectMessage message, int index) {
        addTo(directMessagesList, addFeedToMaster(message), index);
    }

    public void addDirectMessagetoDraft(DirectMessage message, int index) {
        addTo(draftDirectMessagesList, addFeedToMaster(message), index);
    }

    /** A direct message from a response or a push: the cached one is replaced, a new one goes first in the inbox. */
    public void mergeDirectMessageList(Feed message) {
        if (message == null) return;
        boolean known = masterFeedsList.containsKey(message.id);
        addFeedToMaster(message);
        if (!known) addTo(directMessagesList, message, 0);
    }

    public void editFeed(Feed feed, boolean isEdited, String message) {
        edit(feed, isEdited, message);
    }

    public void editWallFeed(Feed feed, boolean isEdited, String message) {
        edit(feed, isEdited, message);
    }

    public void editColleaguesFeed(Feed feed, boolean isEdited, boolean isOwnWall, String message) {
        edit(feed, isEdited, message);
    }

    public void editDirectMessage(DirectMessage message, boolean isEdited, String text) {
        edit(message, isEdited, text);
    }

    public void approvalMessageEdit(DirectMessage message, boolean isEdited, String text) {
        edit(message, isEdited, text);
    }

    private void edit(Feed feed, boolean isEdited, String message) {
        if (feed == null) return;
        Feed cached = getFeed(feed.id);
        for (Feed target : new Feed[]{feed, cached}) {
            if (target == null) continue;
            target.isEdited = isEdited;
            target.feedMessage = message;
        }
    }

    public void updateFeed(String feedId, Feed feed) {
        if (feedId == null || feed == null) return;
        Feed known = masterFeedsList.put(feedId, feed);
        if (known != null && known != feed) replaceEverywhere(known, feed);
    }

    /** Forgets a feed: the master map and every list. */
    public void deleteFeed(String feedId) {
        Feed feed = masterFeedsList.remove(feedId);
        unreadFeedsList.remove(feedId);
        for (List<Feed> list : allLists()) removeFrom(list, feedId);
        if (feed != null) removeFilteredWatchedFeed(feed);
    }

    public void removeFeedFromMaster(Feed feed) {
        if (feed != null) masterFeedsList.remove(feed.id);
    }

    public void removeFeedFromCollection(String feedId, List<Feed> list) {
        removeFrom(list, feedId);
    }

    public void removeUnreadDirectMessage(String feedId) {
        removeFrom(unreadDirectMessagesList, feedId);
    }

    /** A read feed leaves the unread map and the unread lists. */
    public void removeWhatsNewFeed(String feedId, HashMap<String, Object> extra) {
        unreadFeedsList.remove(feedId);
        removeFrom(unreadPrimaryFeedsList, feedId);
        removeFrom(unreadSecondaryFeedsList, feedId);
        removeFrom(myUnreadFeedsList, feedId);
        removeFrom(unreadmyMentionedFeedsList, feedId);
    }

    /** True while a change the user made to the feed is being sent. */
    public boolean isUpdating(String feedId) {
        Feed feed = getFeed(feedId);
        return feed != null && feed.isUpdating;
    }

    public void updateIsUpdatingFlag(String feedId, boolean isUpdating) {
        Feed feed = getFeed(feedId);
        if (feed != null) feed.isUpdating = isUpdating;
    }

    public void updateIsUnseenFlag(String feedId, boolean isUnseen) {
        Feed feed = getFeed(feedId);
        if (feed != null) feed.isUnseen = isUnseen;
    }

    static List<List<Feed>> allLists() {
        List<List<Feed>> lists = new ArrayList<>();
        for (List<Feed> list : new List[]{primaryFeedsList, secondaryFeedsList, unreadPrimaryFeedsList, unreadSecondaryFeedsList,
                recommendedFeedsList, companyNewsFeedsList, myFeedsList, myUnreadFeedsList, myWallFeedsList, myWatchedFeedsList,
                myMentionedFeedsList, unreadmyMentionedFeedsList, colleaguesFeedsList, directMessagesList, unreadDirectMessagesList,
                pinnedDirectMessagesList, draftDirectMessagesList, approvalsDirectMessagesList, archivedDirectMessagesList,
                postAll, postAnnouncement, postMustRead, postPinned, allQuestions, answeredQuestions, unansweredQuestions,
                pinnedQuestions, allGreetring, hashTagsFeeds, recognitionFeedList}) {
            lists.add(list);
        }
        return lists;
    }

    private static void replaceEverywhere(Feed old, Feed feed) {
        for (List<Feed> list : allLists()) {
            int index = list.indexOf(old);
            if (index != -1) list.set(index, feed);
        }
        for (ArrayList<Feed> list : filterWatchedFeedsList.values()) {
            int index = list.indexOf(old);
            if (index != -1) list.set(index, feed);
        }
    }

    /** Adds at the index (clamped to the list), or moves the feed there when the list has it. */
    static void addTo(List<Feed> list, Feed feed, int index) {
        if (list == null || feed == null) return;
        removeFrom(list, feed.id);
        list.add(Math.max(0, Math.min(index, list.size())), feed);
    }

    static void removeFrom(Collection<Feed> list, String feedId) {
        if (list == null || feedId == null) return;
        list.removeIf(feed -> feed != null && feedId.equals(feed.id));
    }

    static int indexOf(List<Feed> list, String feedId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).id.equals(feedId)) return i;
        }
        return -1;
    }
}
