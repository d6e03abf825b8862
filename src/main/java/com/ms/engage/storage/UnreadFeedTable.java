package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * The stored snapshot of the unread feeds, in the feed table's schema.
 */
public class UnreadFeedTable extends FeedTable {

	public static final String TABLE_FEED = "unread_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}
}
