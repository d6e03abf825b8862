package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;

/**
 * The stored snapshot of the feeds the user watches, in the feed table's schema.
 */
public class WatchedFeedTable extends FeedTable {

	public static final String TABLE_FEED = "watched_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}

	public static void addFeedToFeedsCache(Feed feed) {
		FeedsCache.myWatchedFeedsList.add(feed);
	}
}
