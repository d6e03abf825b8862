package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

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
        // The home feed's list of all feeds shows it too.
        addTo(myFeedsList, feed, index);
    }

    /** The posted feed takes the place (and list positions) of the temporary one shown while it was sent. */
    public void replaceTempFeed(String tempFeedId, Feed feed) {
        Feed temp = tempFeedId == null ? null : masterFeedsList.remove(tempFeedId);
        if (temp != null) replaceEverywhere(temp, feed);
        if (temp != null) addFeedToMaster(feed);
        if (temp == null && feed instanceof DirectMessage) mergeDirectMessageList(feed);
        else if (temp == null) addFeed(feed, 0);
    }

    /**
     * Applies a feed reply to the feeds the screens read (HttpResponseHandler hands every reply
     * here): the details of a feed (136) replace the cached copy; a page of comments (131) joins
     * the feed's comments, and the transaction's extraInfo then gives the feed's comment count as
     * serverCommentsSize; a sent comment (8) takes the id the server gave it (for both, the screen
     * in front hears of it through its UIStale); a reaction (6, 342),
     * a watch (44), a read or unread mark (63, 84), an acknowledgement (343) or an archive (755)
     * updates the cached feed from the reply's feed, and a failed reaction undoes the count the
     * screens raised before sending; all read (380) clears the unread lists; a deleted (7) or
     * hidden (88) feed leaves every list; and a posted feed (200, 202, 68, 331, 42, a post
     * written, 340, or its draft published, 680, an award, 473, a greeting, 514) is handed on
     * as a Feed under data.feed; the award (77) and greeting (512) categories fill the pickers'
     * lists in Cache. Replies come as data.feed, data.comments, data.comment and data.categories.
     */
    public static void parseReply(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        int type = transaction.requestType;
        String url = transaction.url == null ? "" : transaction.url;
        Matcher idMatcher = Pattern.compile("feeds/(?:archive/|unarchive/)?(-?\\d+)|feed_id=(-?\\d+)|entityVal=(-?\\d+)").matcher(url);
        String feedId = idMatcher.find() ? (idMatcher.group(1) != null ? idMatcher.group(1) : idMatcher.group(2) != null ? idMatcher.group(2) : idMatcher.group(3)) : null;
        FeedsCache cache = getInstance();
        Feed cached = cache.getFeed(feedId);
        if (response.isError) {
            if ((type == 6 || type == 342) && cached != null) {
                Matcher reaction = Pattern.compile("[?&]type=([^&]+)").matcher(url);
                undoReaction(cached, reaction.find() ? reaction.group(1) : "Like", type == 6 ? -1 : 1);
            }
            return;
        }
        HashMap data = response.response.get("data") instanceof HashMap ? (HashMap) response.response.get("data") : new HashMap();
        Feed replied = data.get("feed") instanceof HashMap ? readFeed((HashMap) data.get("feed")) : null;
        switch (type) {
            case 136:
                if (replied != null) cache.addFeedToMaster(replied);
                break;
            case 131:
                if (cached != null && data.get("comments") instanceof ArrayList) {
                    for (Object each : (ArrayList) data.get("comments")) {
                        Comment comment = each instanceof HashMap ? new Comment((HashMap) each) : null;
                        if (comment != null && cached.getComment(comment.id) == null) cached.comments.add(comment);
                    }
                    Cache.sortFeedComments(cached.comments);
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("serverCommentsSize", data.get("total_count") instanceof Number ? ((Number) data.get("total_count")).intValue() : cached.comments.size());
                    transaction.extraInfo = extra;
                    notifyStale(type);
                }
                break;
            case 8:
                if (transaction.extraInfo instanceof HashMap && data.get("comment") instanceof HashMap) {
                    Comment sent = (Comment) ((HashMap) transaction.extraInfo).get("dummyComment");
                    Comment comment = new Comment((HashMap) data.get("comment"));
                    Feed feed = cache.getFeed((String) ((HashMap) transaction.extraInfo).get("feedId"));
                    if (sent != null) {
                        sent.id = comment.id;
                        sent.updatedAt = comment.updatedAt;
                        sent.createdAt = comment.createdAt;
                    }
                    if (feed != null) {
                        if (sent == null || !feed.comments.contains(sent)) feed.comments.add(sent != null ? sent : comment);
                        feed.commentCount++;
                        notifyStale(type);
                    }
                }
                break;
            case 6:
            case 342:
            case 44:
            case 63:
            case 84:
            case 343:
            case 755:
                if (replied != null && cached != null) {
                    Cache.mergeFields(replied, cached);
                    // The flags the reply turned off are taken too.
                    cached.isLiked = replied.isLiked;
                    cached.isUnseen = replied.isUnseen;
                    cached.isWatched = replied.isWatched;
                    cached.isAcknowledge = replied.isAcknowledge;
                    cached.isFeedArchived = replied.isFeedArchived;
                    cached.watchedSubCategory = replied.watchedSubCategory;
                } else if (replied != null) {
                    cached = cache.addFeedToMaster(replied);
                }
                if (cached == null) break;
                if (type == 44) {
                    if (cached.isWatched) cache.addWatchedFeed(cached, 0);
                    else {
                        cache.removeWatchedFeed(cached);
                        cache.removeFilteredWatchedFeed(cached);
                    }
                } else if (type == 63) {
                    cache.removeWhatsNewFeed(cached.id, null);
                } else if (type == 84) {
                    addTo(myUnreadFeedsList, cached, indexOf(myFeedsList, cached.id) == -1 ? 0 : Math.min(indexOf(myFeedsList, cached.id), myUnreadFeedsList.size()));
                }
                break;
            case 380:
                for (Feed feed : masterFeedsList.values()) feed.isUnseen = false;
                unreadPrimaryFeedsList.clear();
                unreadSecondaryFeedsList.clear();
                myUnreadFeedsList.clear();
                unreadmyMentionedFeedsList.clear();
                break;
            case 7:
            case 88:
                if (feedId != null) cache.deleteFeed(feedId);
                break;
            case 200:
            case 202:
            case 68:
            case 331:
            case 42:
            case 340:
            case 680:
            case 473:
            case 514:
                if (replied != null) data.put("feed", replied);
                break;
            case 77:
            case 512:
                // The award (77) or greeting (512) categories the compose screen's pickers list.
                if (data.get("categories") instanceof ArrayList) {
                    MModelVector<com.ms.engage.model.AwardCategoryModel> categories = type == 77 ? Cache.awardCategoryList : Cache.greetingCategoryList;
                    categories.clear();
                    for (Object each : (ArrayList) data.get("categories")) {
                        if (each instanceof HashMap) categories.add(readCategory((HashMap) each, type == 77 ? "awards" : "greetings"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The screen in front is told the comments it shows have changed (its UIStale redraws them). */
    static void notifyStale(int type) {
        com.ms.engage.callback.IUIStaleListener listener = Cache.getInstance().UIStaleListener;
        if (listener != null) listener.UIStale(type);
    }

    /** A category of awards or greetings: id, name, recipient_permission and its items. */
    static com.ms.engage.model.AwardCategoryModel readCategory(HashMap map, String itemsKey) {
        com.ms.engage.model.AwardCategoryModel category = new com.ms.engage.model.AwardCategoryModel();
        category.id = String.valueOf(map.get("id"));
        category.name = String.valueOf(map.get("name"));
        category.recipientPermission = map.get("recipient_permission") == null ? "" : String.valueOf(map.get("recipient_permission"));
        if (map.get(itemsKey) instanceof ArrayList) {
            for (Object each : (ArrayList) map.get(itemsKey)) {
                if (!(each instanceof HashMap)) continue;
                HashMap item = (HashMap) each;
                com.ms.engage.model.AwardSubCategoryModel award = new com.ms.engage.model.AwardSubCategoryModel();
                award.id = String.valueOf(item.get("id"));
                award.name = String.valueOf(item.get("name"));
                award.description = item.get("description") == null ? "" : String.valueOf(item.get("description"));
                award.rewardPoints = item.get("reward_points") == null ? "" : String.valueOf(item.get("reward_points"));
                award.gamificationPoints = item.get("gamification_points") == null ? "" : String.valueOf(item.get("gamification_points"));
                category.subAwards.add(award);
            }
        }
        return category;
    }

    /** A feed of a reply, a direct message when it names its recipients. */
    static Feed readFeed(HashMap map) {
        return map.containsKey("to_users_list") || map.containsKey("TU") ? new DirectMessage(map) : new Feed(map);
    }

    /** Takes back (by -1) or puts back (by 1) the reaction the screens counted before sending. */
    static void undoReaction(Feed feed, String reaction, int by) {
        boolean on = by > 0;
        if (feed.reactionModelHashmap.containsKey(reaction)) {
            com.ms.engage.model.ReactionsModel model = feed.reactionModelHashmap.get(reaction);
            model.setCount(Math.max(0, model.getCount() + by));
            model.setReacted(on);
        } else if ("SuperLike".equals(reaction)) {
            feed.superlikeCount = Math.max(0, feed.superlikeCount + by);
            feed.isSuperliked = on;
        } else if ("Haha".equals(reaction)) {
            feed.hahaCount = Math.max(0, feed.hahaCount + by);
            feed.isHaha = on;
        } else if ("Yay".equals(reaction)) {
            feed.yayCount = Math.max(0, feed.yayCount + by);
            feed.isYay = on;
        } else if ("Wow".equals(reaction)) {
            feed.wowCount = Math.max(0, feed.wowCount + by);
            feed.isWow = on;
        } else if ("Sad".equals(reaction)) {
            feed.sadCount = Math.max(0, feed.sadCount + by);
            feed.isSad = on;
        } else {
            feed.likeCount = Math.max(0, feed.likeCount + by);
            feed.isLiked = on;
        }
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
            // The details show the full message and the lists the header message (as Feed(HashMap) makes them).
            target.fullFeedMessage = message;
            target.feedHeaderMessage = com.ms.engage.utils.UiUtility.processFeedHeaderMessage(message);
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
