package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;

/**
 * The stored snapshot of the feeds that mention the user, in the feed table's schema.
 */
public class MentionFeedTable extends FeedTable {

	public static final String TABLE_FEED = "mention_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}

	public static void addFeedToFeedsCache(Feed feed) {
		FeedsCache.myMentionedFeedsList.add(feed);
	}
}
