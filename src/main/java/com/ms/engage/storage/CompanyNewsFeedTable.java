package com.ms.engage.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;

import java.util.ArrayList;

/**
 * The stored snapshot of the company news feeds, in the feed table's schema.
 */
public class CompanyNewsFeedTable extends FeedTable {

	public static final String TABLE_FEED = "company_news_feed_table";

	/**
	 * Loads the stored feeds into the master feed list, then puts them in the company news list in
	 * their stored order.
	 */
	public static void loadToCache(SQLiteDatabase database) {
		ArrayList<String> feedIds = new ArrayList<>();
		Cursor cursor = database.query(TABLE_FEED, new String[]{COLUMN_FEED_ID}, null, null, null, null, SORT_DEFAULT);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					feedIds.add(cursor.getString(cursor.getColumnIndex(COLUMN_FEED_ID)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		FeedTable.loadToCache(database, TABLE_FEED);
		for (String feedId : feedIds) {
			Feed feed = FeedsCache.getMasterFeedsList().get(feedId);
			if (feed != null && !FeedsCache.companyNewsFeedsList.contains(feed)) {
				FeedsCache.companyNewsFeedsList.add(feed);
			}
		}
	}

	public static void deleteFeeds(SQLiteDatabase database, boolean isRemoveDMContent) {
		FeedTable.deleteFeeds(database, TABLE_FEED, isRemoveDMContent);
	}
}
