/*
 * Stores wiki posts in SQLite and rebuilds the in-memory post cache from them. One main table
 * holds every field of a post, and three side tables hold only post ids that mark a post as being
 * in the "my", "recent" or "pinned" list. addRecord writes a full post, and the add methods for
 * the side tables write list membership. loadToCache reads every main row back into Post objects
 * in Cache.masterPostList, links each child to its parent, and fills the three root list models
 * that the cache holds under constant ids. Reaction counts and flags are packed into
 * comma-separated strings on write and split apart on read, so both sides must keep the same
 * six-slot order.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

public class PostTable implements BaseColumns
{
    
    /**
     * Main table holding one full row per post; the three tables below store only COLUMN_POST_ID
     * values, and loadToCache checks them to place a post in a root list.
     */
    public static final String TABLE_POST = "post_table";
    public static final String MY_WIKI_TABLE = "my_wiki_table";
    public static final String RECENT_WIKI_TABLE = "recent_wiki_table";
    public static final String PINNED_WIKI_TABLE = "pinned_wiki_table";
    
    //Columns
    public static final String COLUMN_POST_ID = "post_id";
    public static final String COLUMN_POST_TITLE = "post_title";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_STRIPPED_DESC = "stripped_desc";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_CREATED_ID = "created_id";
    public static final String COLUMN_CREATED_NAME = "create_name";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_UPDATED_ID = "updated_id";
    public static final String COLUMN_UPDATED_NAME = "updated_name";
    public static final String COLUMN_CONV_ID = "convID";
    public static final String COLUMN_MLINK = "mlink";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FEED_ID = "associated_feed_id";
    public static final String COLUMN_COMMENT_COUNT = "commentCount";
    public static final String COLUMN_LIKE_COUNT = "likeCount";
    public static final String COLUMN_IS_LIKE = "isLike";
    /**
     * Holds either a real parent post id or one of the three root list ids; loadToCache only links
     * a child to its parent for the first kind.
     */
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_CHILDREN_COUNT = "children_count";
    /**
     * Stored as "Y" or "N", but loadToCache never reads it back: pinned state in the cache comes
     * from PINNED_WIKI_TABLE instead.
     */
    public static final String COLUMN_IS_PINNED= "isPinned";
    public static final String COLUMN_TYPE= "type";

    
    public static long addRecord(SQLiteDatabase database, Post post)
    {
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(COLUMN_POST_ID, post.id);
        values.put(COLUMN_POST_TITLE, post.name);
        values.put(COLUMN_DESC, post.description);
        values.put(COLUMN_STRIPPED_DESC, post.stripDesc);
        values.put(COLUMN_CREATED_AT, post.createdAt);
        values.put(COLUMN_CREATED_ID, post.creatorID);
        values.put(COLUMN_CREATED_NAME, post.creatorName);
        values.put(COLUMN_UPDATED_AT, post.updatedAt);
        values.put(COLUMN_UPDATED_ID, post.updatedByID);
        values.put(COLUMN_UPDATED_NAME, post.updatedByName);
        values.put(COLUMN_CONV_ID, post.conversation_id);
        values.put(COLUMN_MLINK, post.mLink);
        values.put(COLUMN_URL, post.postURL);
        values.put(COLUMN_FEED_ID, post.assocFeedID);
        values.put(COLUMN_COMMENT_COUNT, post.commentCount);
        // Six reaction counts packed in fixed order: like, superlike, haha, yay, wow, sad. For
        // example, 3 likes and 2 sads give "3,0,1,0,0,2", which loadToCache splits back by
        // position.
        values.put(COLUMN_LIKE_COUNT, post.likeCount+","+post.superlikeCount+","+post.hahaCount+","+post.yayCount+","+post.wowCount+","+post.sadCount);
        // Six matching "Y"/"N" flags in the same order as the counts, e.g. a post the user only
        // liked gives "Y,N,N,N,N,N".
        values.put(COLUMN_IS_LIKE, (post.isLiked?"Y":"N")+","+(post.isSuperliked?"Y":"N")+","+(post.isHaha?"Y":"N")+","+(post.isYay?"Y":"N")+","+(post.isWow?"Y":"N")+","+(post.isSad?"Y":"N"));
        values.put(COLUMN_PARENT_ID, post.parentId);
        values.put(COLUMN_CHILDREN_COUNT, post.children_count);
        values.put(COLUMN_IS_PINNED, post.isPinned?"Y":"N");
	    values.put(COLUMN_TYPE, post.type);
        try
        {
            // insertOrThrow throws SQLiteConstraintException when a table constraint is broken,
            // such as a duplicate key, which sends control to the update path below. Other SQL
            // errors are not caught here and reach the caller.
            id = database.insertOrThrow(TABLE_POST, COLUMN_POST_TITLE, values);
        }
        catch (SQLiteConstraintException ex)
        {
            // The post already exists, so update it instead
            id = database.update(TABLE_POST, values,"post_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(post.id)), null);
        }
        return id;
    }
    
    public static long addRecordMy(SQLiteDatabase database, Post post)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_POST_ID, post.id);
    
        // Removing any earlier row for this id first means that repeated calls leave a single
        // membership row instead of piling up duplicates.
        database.execSQL("DELETE FROM "+MY_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(post.id));
        
        long columnID = database.insert(MY_WIKI_TABLE, null, values);
        return columnID;
    }
    
    public static long addRecordPinned(SQLiteDatabase database, String id)
    {
        long columnID = 0;
        ContentValues values = new ContentValues();
    
        // Same delete-then-insert pattern as addRecordMy, so pinning an already pinned id leaves
        // one row.
        database.execSQL("DELETE FROM "+PINNED_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
        values.put(COLUMN_POST_ID, id);
        
        columnID = database.insert(PINNED_WIKI_TABLE, null, values);
        return columnID;
    }
    
    public static long addRecordRecent(SQLiteDatabase database, Post post)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_POST_ID, post.id);
    
        // Delete-then-insert again, so a revisited post keeps a single row in the recent table.
        database.execSQL("DELETE FROM "+RECENT_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(post.id));
        
        long columnID = database.insert(RECENT_WIKI_TABLE, null, values);
        return columnID;
    }
    
    /**
     * Returns the caller-owned cursor for one post, which the caller must close. The post id is
     * not among the selected columns, and the column order here differs from getAllRecords (type
     * comes before children_count), so code that reads by position must follow this list.
     */
    public static Cursor getRecord(SQLiteDatabase database, String id)
    {
        Cursor data = null;
        try
        {
            data = database.query(TABLE_POST, new String[]
            {
                    COLUMN_POST_TITLE,
                    COLUMN_DESC,
                    COLUMN_STRIPPED_DESC,
                    COLUMN_CREATED_AT,
                    COLUMN_CREATED_ID,
                    COLUMN_CREATED_NAME,
                    COLUMN_UPDATED_AT,
                    COLUMN_UPDATED_ID,
                    COLUMN_UPDATED_NAME,
                    COLUMN_CONV_ID,
                    COLUMN_MLINK,
                    COLUMN_URL,
                    COLUMN_FEED_ID,
                    COLUMN_COMMENT_COUNT,
                    COLUMN_COMMENT_COUNT,
                    COLUMN_LIKE_COUNT,
                    COLUMN_IS_LIKE,
                    COLUMN_PARENT_ID,
                    COLUMN_TYPE,
                    COLUMN_CHILDREN_COUNT,
                    COLUMN_IS_PINNED
            }, COLUMN_POST_ID + "=" + DatabaseUtils.sqlEscapeString(id), null, null, null, null, null);
        }
        catch (Exception e)
        {
            // A failed query yields a null cursor
        }
        return data;
    }
    
    /**
     * Reads every main-table row with no ORDER BY, so rows arrive in whatever order SQLite returns
     * them. That is why loadToCache has to cope with a child row that comes before its parent.
     */
    public static Cursor getAllRecords(SQLiteDatabase database)
    {
        Cursor data = null;
        try
        {
            data = database.query(TABLE_POST, new String[]
            {
                    COLUMN_POST_ID, COLUMN_POST_TITLE, COLUMN_DESC, COLUMN_STRIPPED_DESC, COLUMN_CREATED_AT, COLUMN_CREATED_ID, COLUMN_CREATED_NAME, COLUMN_UPDATED_AT, COLUMN_UPDATED_ID, COLUMN_UPDATED_NAME, COLUMN_CONV_ID, COLUMN_MLINK, COLUMN_URL, COLUMN_FEED_ID, COLUMN_COMMENT_COUNT, COLUMN_COMMENT_COUNT, COLUMN_LIKE_COUNT, COLUMN_IS_LIKE, COLUMN_PARENT_ID,COLUMN_CHILDREN_COUNT,COLUMN_IS_PINNED,COLUMN_TYPE
            }, null, null, null, null, null, null);
            
        }
        catch (Exception e)
        {
            // A failed query yields a null cursor
        }
        return data;
    }
    
    /**
     * Pinning is kept in two places: a row in PINNED_WIKI_TABLE and the isPinned column. If the
     * post has no main-table row, the update touches zero rows but the pinned row is still added.
     */
    public static void updatePinWiki(SQLiteDatabase databaseWrite, String id)
    {
        addRecordPinned(databaseWrite,id);
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_PINNED, "Y");
        databaseWrite.update(TABLE_POST, values,"post_id = " + DatabaseUtils.sqlEscapeString(id), null);
    }
    
    public static void updateUnPinWiki(SQLiteDatabase databaseWrite, String id)
    {
        // Reverses updatePinWiki in the same two places: the membership row is removed and
        // isPinned is reset to "N".
        databaseWrite.execSQL("DELETE FROM "+PINNED_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
    
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_PINNED, "N");
        databaseWrite.update(TABLE_POST, values,"post_id = " + DatabaseUtils.sqlEscapeString(id), null);
    }
    
    /**
     * Removes one post from the main table and all three list tables. Rows whose parent_id names
     * this post stay; deleteWikiByParentId removes those separately.
     */
    public static void deleteRecord(SQLiteDatabase database, String id)
    {
        database.execSQL("DELETE FROM "+TABLE_POST+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
        database.execSQL("DELETE FROM "+MY_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
        database.execSQL("DELETE FROM "+RECENT_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
        database.execSQL("DELETE FROM "+PINNED_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"="+DatabaseUtils.sqlEscapeString(id));
    }
    
    /**
     * Empties all four tables but leaves Cache.masterPostList as it is, so the in-memory cache
     * still holds the posts until it is cleared elsewhere.
     */
    public static void deleteRecord(SQLiteDatabase databaseWrite)
    {
        databaseWrite.execSQL("DELETE FROM "+TABLE_POST);
        databaseWrite.execSQL("DELETE FROM "+MY_WIKI_TABLE);
        databaseWrite.execSQL("DELETE FROM "+RECENT_WIKI_TABLE);
        databaseWrite.execSQL("DELETE FROM "+PINNED_WIKI_TABLE);
    }
    
    public static void deleteWikiByParentId(SQLiteDatabase database, String parentId)
    {
        // Uses a bound argument rather than an escaped string, and removes only direct children;
        // grandchildren keep their rows.
        database.delete(TABLE_POST, COLUMN_PARENT_ID + " = ?", new String[]{parentId});
    }
    
    /**
     * The three root list models must already be in the cache before any row is read. Whenever a
     * lookup misses, restoreRootWiki is called and the lookup is retried, so it can run up to
     * three times.
     */
    public static void loadToCache(SQLiteDatabase database, Context context)
    {
        Cursor dataCur = null;
        dataCur = getAllRecords(database);
        
        PostPageBaseModel cpstPinned = Cache.masterPostList.get(Constants.PINNED_WIKI_ID);
        if(cpstPinned==null)
        {
            Utility.restoreRootWiki(context);
            cpstPinned = Cache.masterPostList.get(Constants.PINNED_WIKI_ID);
        }
    
        PostPageBaseModel cpstRecent = Cache.masterPostList.get(Constants.RECENT_WIKI_ID);
        if(cpstRecent==null)
        {
            Utility.restoreRootWiki(context);
            cpstRecent = Cache.masterPostList.get(Constants.RECENT_WIKI_ID);
        }
    
        PostPageBaseModel cpstMy = Cache.masterPostList.get(Constants.MY_WIKIS_ID);
        if(cpstMy==null)
        {
            Utility.restoreRootWiki(context);
            cpstMy = Cache.masterPostList.get(Constants.MY_WIKIS_ID);
        }
        
        // An empty table skips the loop, and the root lists keep whatever posts they already had.
        if (dataCur != null && dataCur.getCount() > 0)
        {
            if (dataCur.moveToFirst())
            {
                do
                {
                    // Each row is parsed inside its own try block. A malformed row, such as a like
                    // string with fewer than six parts or a children_count that is null or not
                    // numeric, throws before the row is linked or cached. That row is printed and
                    // skipped while the other rows still load.
                    try
                    {
                        Post dbObj;

                        String id = dataCur.getString(dataCur.getColumnIndex(COLUMN_POST_ID));
                        dbObj = new Post(id);

                        dbObj.name = dataCur.getString(dataCur.getColumnIndex(COLUMN_POST_TITLE));
                        dbObj.description = dataCur.getString(dataCur.getColumnIndex(COLUMN_DESC));
                        dbObj.stripDesc = dataCur.getString(dataCur.getColumnIndex(COLUMN_STRIPPED_DESC));
                        dbObj.createdAt = dataCur.getString(dataCur.getColumnIndex(COLUMN_CREATED_AT));
                        dbObj.creatorID = dataCur.getString(dataCur.getColumnIndex(COLUMN_CREATED_ID));
                        dbObj.creatorName = dataCur.getString(dataCur.getColumnIndex(COLUMN_CREATED_NAME));
                        dbObj.updatedAt = dataCur.getString(dataCur.getColumnIndex(COLUMN_UPDATED_AT));
                        dbObj.updatedByID = dataCur.getString(dataCur.getColumnIndex(COLUMN_UPDATED_ID));
                        dbObj.updatedByName = dataCur.getString(dataCur.getColumnIndex(COLUMN_UPDATED_NAME));
                        dbObj.conversation_id = dataCur.getInt(dataCur.getColumnIndex(COLUMN_CONV_ID));
                        dbObj.mLink = dataCur.getString(dataCur.getColumnIndex(COLUMN_MLINK));
                        dbObj.postURL = dataCur.getString(dataCur.getColumnIndex(COLUMN_URL));
                        dbObj.assocFeedID = dataCur.getString(dataCur.getColumnIndex(COLUMN_FEED_ID));
                        dbObj.commentCount = dataCur.getInt(dataCur.getColumnIndex(COLUMN_COMMENT_COUNT));
                        dbObj.parentId = dataCur.getString(dataCur.getColumnIndex(COLUMN_PARENT_ID));
                        // children_count is read as a string and parsed, so a null or non-numeric
                        // value throws NumberFormatException and skips the row.
                        dbObj.children_count = Integer.parseInt(dataCur.getString(dataCur.getColumnIndex(COLUMN_CHILDREN_COUNT)));
                        dbObj.type = dataCur.getInt(dataCur.getColumnIndex(COLUMN_TYPE));
                        
                        // Reverses the packing in addRecord: "3,0,1,0,0,2" gives likeCount 3,
                        // hahaCount 1 and sadCount 2, and every other count is 0.
                        String likes[] = dataCur.getString(dataCur.getColumnIndex(COLUMN_LIKE_COUNT)).split(",");
                        dbObj.likeCount = Integer.valueOf(likes[0]);
                        dbObj.superlikeCount = Integer.valueOf(likes[1]);
                        dbObj.hahaCount = Integer.valueOf(likes[2]);
                        dbObj.yayCount = Integer.valueOf(likes[3]);
                        dbObj.wowCount = Integer.valueOf(likes[4]);
                        dbObj.sadCount = Integer.valueOf(likes[5]);

                        // Any slot that is not "Y" (case ignored) reads as false, so "y,N,N,N,N,N"
                        // still marks the post as liked.
                        String isLikes[] = dataCur.getString(dataCur.getColumnIndex(COLUMN_IS_LIKE)).split(",");
                        dbObj.isLiked = isLikes[0].equalsIgnoreCase("Y");
                        dbObj.isSuperliked = isLikes[1].equalsIgnoreCase("Y");
                        dbObj.isHaha = isLikes[2].equalsIgnoreCase("Y");
                        dbObj.isYay = isLikes[3].equalsIgnoreCase("Y");
                        dbObj.isWow = isLikes[4].equalsIgnoreCase("Y");
                        dbObj.isSad = isLikes[5].equalsIgnoreCase("Y");

                        // Root list ids are left out of this check because those lists are filled
                        // from the side tables below, not through parent links.
                        if (dbObj.parentId != null && !dbObj.parentId.isEmpty() && !(dbObj.parentId.equalsIgnoreCase(Constants.RECENT_WIKI_ID) || dbObj.parentId.equalsIgnoreCase(Constants.MY_WIKIS_ID) || dbObj.parentId.equalsIgnoreCase(Constants.PINNED_WIKI_ID)))
                        {
                            Post parentPost = Cache.masterPostList.get(dbObj.parentId);
                            // A child can be read before its parent row, so a placeholder parent
                            // is created. The parent's own row then replaces this map entry when
                            // it is read. Children already added to the placeholder are
                            // carried over to it.
                            if (parentPost == null)
                            {
                                parentPost = new Post(dbObj.parentId);
                                Cache.masterPostList.put(dbObj.parentId, parentPost);
                            }

                            parentPost.posts.add(dbObj);
                        }

                        // If the map already holds another object under this id, such as a
                        // placeholder made for an earlier child, its children are copied over
                        // before the new object replaces it. For example, if child C is read
                        // before parent P, a placeholder P' gets [C], and when P's row is read, C
                        // moves to P.posts. The contains check keeps a child from being added
                        // twice.
                        Post existingPost = Cache.masterPostList.get(dbObj.id);
                        if (existingPost != null && existingPost != dbObj && existingPost.posts != null)
                        {
                            for (Object child : existingPost.posts)
                            {
                                if (!dbObj.posts.contains(child))
                                    dbObj.posts.add((Post) child);
                            }
                        }
                        Cache.masterPostList.put(dbObj.id,dbObj);
                        // Each post costs three extra queries, one per side table, and each uses a
                        // bound argument for the id.
                        Cursor cursor = database.rawQuery("SELECT * FROM "+PINNED_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"=?", new String [] { dbObj.id });
                        boolean isPinned = false;
                        // The cursor is closed on both branches, so reusing the variable for the
                        // next query leaks nothing.
                        if (cursor != null)
                        {
                            if(cursor.getCount() > 0)
                            {
                                isPinned = true;
                                cursor.close();
                            }
                            else
                            {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        // Posts are added to the root lists in main-table cursor order, not in the
                        // order they were inserted into the side tables.
                        if (isPinned)
                        {
                            if(cpstPinned.posts==null)
                                cpstPinned.posts = new ArrayList<>();
    
                            cpstPinned.posts.add(dbObj);
                        }
                        cursor = database.rawQuery("SELECT * FROM "+MY_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"=?", new String [] { dbObj.id });
                        boolean isMy = false;
                        if (cursor != null)
                        {
                            if(cursor.getCount() > 0)
                            {
                                isMy = true;
                                cursor.close();
                            }
                            else
                            {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        if (isMy)
                        {
                            if(cpstMy.posts==null)
                                cpstMy.posts = new ArrayList<>();
        
                            cpstMy.posts.add(dbObj);
                        }
                        cursor = database.rawQuery("SELECT * FROM "+RECENT_WIKI_TABLE+" WHERE "+COLUMN_POST_ID+"=?", new String [] { dbObj.id });
                        boolean isRecent = false;
                        if (cursor != null)
                        {
                            if(cursor.getCount() > 0)
                            {
                                isRecent = true;
                                cursor.close();
                            }
                            else
                            {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        if (isRecent)
                        {
                            if(cpstRecent.posts==null)
                                cpstRecent.posts = new ArrayList<>();
        
                            cpstRecent.posts.add(dbObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                while (dataCur.moveToNext());
            }
        }
        // Closing here releases the cursor returned by getAllRecords after every row has been
        // processed.
        dataCur.close();
        dataCur = null;
    }
    
    /**
     * Only the membership rows are removed; post rows in the main table stay.
     */
    public static void clearMyWiki(SQLiteDatabase databaseHelper)
    {
        databaseHelper.delete(MY_WIKI_TABLE,null,null);
    }
    
    /**
     * Empties the recent list; post rows in the main table stay as they are.
     */
    public static void clearRecentWiki(SQLiteDatabase databaseHelper)
    {
        databaseHelper.delete(RECENT_WIKI_TABLE,null,null);
    }
    
    /**
     * Unlike updateUnPinWiki, this leaves the isPinned column unchanged for the posts that were
     * pinned.
     */
    public static void clearPinnedWiki(SQLiteDatabase databaseHelper)
    {
        databaseHelper.delete(PINNED_WIKI_TABLE,null,null);
    }
}
