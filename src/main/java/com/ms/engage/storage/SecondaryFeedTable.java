package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;

/**
 * The stored snapshot of the secondary feeds (status S) of the home feed, in the feed table's schema.
 */
public class SecondaryFeedTable extends FeedTable {

	public static final String TABLE_FEED = "secondary_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}

	public static void addFeedToFeedsCache(Feed feed) {
		FeedsCache.secondaryFeedsList.add(feed);
	}
}
