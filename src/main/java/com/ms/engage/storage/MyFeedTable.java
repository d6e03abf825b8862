package com.ms.engage.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * The stored snapshot of the feeds the user posted, in the feed table's schema.
 */
public class MyFeedTable extends FeedTable {

	public static final String TABLE_FEED = "my_feed_table";

	public static void loadToCache(SQLiteDatabase database) {
		FeedTable.loadToCache(database, TABLE_FEED);
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}
}
