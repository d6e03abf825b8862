package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;

/**
 * The stored snapshot of the primary feeds (status P) of the home feed, in the feed table's schema.
 */
public class PrimaryFeedTable extends FeedTable {

	public static final String TABLE_FEED = "primary_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}

	public static void addFeedToFeedsCache(Feed feed) {
		FeedsCache.primaryFeedsList.add(feed);
	}
}
