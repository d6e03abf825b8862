/*
 * Stores the app entries shown on the grid in apps_table and rebuilds in-memory grid models from
 * them. addRecord deletes any row with the same app id before it inserts, so each id keeps one
 * row, and it packs hasChild, brandFont and url into one column joined by "||". loadToCache reads
 * every row through getAllApps, turns each one into a BaseGridModel, and passes it to
 * GridData.addGridItem after GridData.init has run. The other methods rename, delete or query
 * rows, mostly by app id.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.GridData;
import com.ms.engage.EngageApp;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.exception.MSException;
import ms.imfusion.model.BaseGridModel;

/**
 * Implementing BaseColumns brings in _ID, which getRecord selects alongside the named columns.
 */
public class AppsTable implements BaseColumns {
    public static final String TABLE_APPS = "apps_table";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_NAME = "app_name";
    public static final String COLUMN_ACTION_CLASS = "app_action_class";
    public static final String COLUMN_IS_SHORTCUT = "is_shortcut";
    public static final String COLUMN_BUNDLE_ID = "bundle_id";
    public static final String COLUMN_BUNDLE_KEYS = "bundle_keys";
    /**
     * Holds the comma-separated values that loadToCache pairs by position with the keys in
     * COLUMN_BUNDLE_KEYS.
     */
    public static final String COLUMN_BUNDLE_VALUES = "menu_values";
    public static final String COLUMN_ICON_ID = "icon_id";
    public static final String COLUMN_UPDATE_ICON_ID = "update_icon_id";
    public static final String COLUMN_APP_SCREEN_NUMBER = "app_screen_number";
    public static final String COLUMN_DISPLAY_NAME = "display_name";
    public static final String COLUMN_APP_INDEX = "app_index";
    public static final String COLUMN_APP_TYPE = "app_type";
    public static final String COLUMN_APP_LEVEL = "app_level";
    public static final String COLUMN_MENU_ICON = "menu_icon";//menu icon
    public static final String COLUMN_APP_MODEL_ID = "app_model_id";
    public static final String COLUMN_APP_MODEL_PARENT_ID = "app_parent_id";
    // stores "hasChild||brandFont||url"
    public static final String COLUMN_APP_HAS_CHILD = "app_has_child";

    /**
     * Nothing changes when the cursor is null or has no rows: GridData.init is not called and
     * Cache.appList is not cleared. For app type 1 only GridData.init runs first; any other type
     * also clears Cache.appList and records each app name through Utility.setApp.
     */
    public static void loadToCache(SQLiteDatabase db) {

        Cursor apps = getAllApps(db);
        if (apps != null) {
            try {
            if (apps.getCount() > 0) {
                apps.moveToFirst();
                if (EngageApp.getAppType() == 1) {
                    GridData.init();
                } else {
                    Cache.appList.clear();
                    GridData.init();
                }

                do {
                    String appName = apps.getString(apps.getColumnIndex(COLUMN_NAME));
                    BaseGridModel bgm = new BaseGridModel(appName);

                    // The stored update icon id is never read back, because updateIconResourceId
                    // is always set to 0 here.
                    bgm.iconResourceId = apps.getInt(apps.getColumnIndex(COLUMN_ICON_ID));
                    bgm.updateIconResourceId = 0;
                    bgm.type = (apps.getInt(apps.getColumnIndex(COLUMN_APP_TYPE)));
                    bgm.level = (apps.getInt(apps.getColumnIndex(COLUMN_APP_LEVEL)));
                    bgm.displayName = apps.getString(apps.getColumnIndex(COLUMN_DISPLAY_NAME));
                    bgm.index = apps.getInt(apps.getColumnIndex(COLUMN_APP_INDEX));
                    bgm.isShortcut = apps.getInt(apps.getColumnIndex(COLUMN_IS_SHORTCUT));

                    bgm.menuIcon = apps.getString(apps.getColumnIndex(COLUMN_MENU_ICON));

                    // isShortcut 1 builds a bundle holding only "conv_id" from COLUMN_BUNDLE_ID,
                    // -1 rebuilds a bundle from the stored keys and values, and any other value
                    // builds no bundle here.
                    if (bgm.isShortcut == 1) {
                        Bundle b = new Bundle();
                        b.putString("conv_id", apps.getString(apps.getColumnIndex(COLUMN_BUNDLE_ID)));
                        bgm.intentData = b;
                    } else if (bgm.isShortcut == -1) {
                        String strKeys = apps.getString(apps.getColumnIndex(COLUMN_BUNDLE_KEYS));
                        String strValues = apps.getString(apps.getColumnIndex(COLUMN_BUNDLE_VALUES));
                        Vector<String> vecKeys = Utility.decodeString(strKeys, ",");
                        if (!vecKeys.isEmpty()) {
                            Bundle b = new Bundle();
                            Vector<String> vecValues = Utility.decodeString(strValues, ",");
                            // Each key takes the value at the same position, so the value list
                            // needs at least as many entries as the key list. "true" and "false"
                            // become booleans, ":" becomes an empty string, and anything else
                            // stays a string. For example, keys "a,b" with values "true,:" give
                            // a=true and b="".
                            for (int v = 0; v < vecKeys.size(); v++) {
                                String key = vecKeys.get(v);
                                String value = vecValues.get(v);
                                if (value.equals("true")) {
                                    b.putBoolean(key, true);
                                } else if (value.equals("false")) {
                                    b.putBoolean(key, false);
                                } else if (value.equals(":")) {
                                    b.putString(key, "");
                                } else {
                                    b.putString(key, value);
                                }
                            }
                            bgm.intentData = b;

                        }
                    }
                    bgm.modelID = apps.getString(apps.getColumnIndex(COLUMN_APP_MODEL_ID));
                    // Any exception in this block is swallowed, so a row with a null has-child
                    // column still loads; modelParentID is already set and hasChild is left unset
                    // here.
                    try {
                        String parentID = apps.getString(apps.getColumnIndex(COLUMN_APP_MODEL_PARENT_ID));
                        if (parentID == null)
                            parentID = "-1";
                        bgm.modelParentID = parentID;
                        String hasChild_brandFont_url = apps.getString(apps.getColumnIndex(COLUMN_APP_HAS_CHILD));
                        // A value without "||", such as a bare "true", is read as the hasChild
                        // flag alone and adds no bundle.
                        if (hasChild_brandFont_url.contains("||")) {
                            // The value is split as "hasChild||brandFont||url". For example,
                            // "true||false||null" gives hasChild=true and brandFont=false, and
                            // leaves the url out, the same as an empty url part.
                            String[] arr = hasChild_brandFont_url.split("\\|\\|", -1);
                            bgm.hasChild = arr[0].equals("true");
                            // When a brandFont part is present, this new bundle replaces any
                            // intentData built above from the shortcut columns. Rows written by
                            // addRecord always have a non-empty brandFont part, since it is a
                            // boolean turned into text.
                            if (arr[1] != null && !arr[1].isEmpty()) {
                                Bundle b = new Bundle();
                                b.putBoolean("brandFont", arr[1].equals("true"));
                                if (arr[2] != null && !arr[2].isEmpty() && !arr[2].equals("null")) {
                                    b.putString("url", arr[2]);
                                }
                                bgm.intentData = b;
                            }
                        } else
                            bgm.hasChild = hasChild_brandFont_url.equals("true");
                    } catch (Exception e) {

                    }
                    // Only type 1 entries get extraIntentInfo set to 1.
                    if (bgm.type == 1)
                        bgm.extraIntentInfo = 1;

                    Class actionClass;
                    try {
                        // The stored name is resolved by reflection. A name with no matching class
                        // leaves actionClass null, and the row still loads.
                        actionClass = Class.forName(apps.getString(apps.getColumnIndex(COLUMN_ACTION_CLASS)));
                    } catch (ClassNotFoundException e) {
                        String xtra = apps.getString(apps.getColumnIndex(COLUMN_ACTION_CLASS));
                        actionClass = null;
                    }
                    bgm.actionClass = actionClass;
                    // Both branches read the screen number and add the item at 0. If addGridItem
                    // throws MSException, the error is printed and that item is skipped. In the
                    // second branch Utility.setApp still runs for that item.
                    if (EngageApp.getAppType() == 1) {
                        try {
                            bgm.screenNumber = apps.getInt(apps.getColumnIndex(COLUMN_APP_SCREEN_NUMBER));
                            GridData.addGridItem(bgm, 0);
                        } catch (MSException e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            bgm.screenNumber = apps.getInt(apps.getColumnIndex(COLUMN_APP_SCREEN_NUMBER));
                            GridData.addGridItem(bgm, 0);
                        } catch (MSException e) {
                            e.printStackTrace();
                        }

                        Utility.setApp(bgm.name);
                    }
                } while (apps.moveToNext());
            }
            } finally {
                // The cursor is closed even when a row throws out of the loop.
                apps.close();
            }
        }
    }

    /**
     * Deletes by app id with a bound argument, exactly as deleteApp does.
     */
    public static void deleteShortcut(SQLiteDatabase db, String appId) {
        db.delete(TABLE_APPS, COLUMN_APP_ID + " = ?", new String[]{appId});
    }

    /**
     * The list is positional: index 0 is the app id to match and index 1 is the new display name,
     * so it needs at least two elements.
     */
    public static void updateAppDisplayName(SQLiteDatabase db, ArrayList<String> displayName) {
        String whereClause = COLUMN_APP_ID + " = ?";
        String[] whereArgs = new String[]{displayName.get(0)};
        ContentValues args = new ContentValues();
        args.put(COLUMN_DISPLAY_NAME, displayName.get(1));
        db.update(TABLE_APPS, args, whereClause, whereArgs);
    }

    /**
     * The name column always receives the same value as the app id.
     */
    public static long addRecord(SQLiteDatabase db, String appId, int appIconId, int appUpdateIconId,
                                 String appActionClass, int screenNumber, int appType, int appLevel,
                                 String appDisplayName, int appIndex, int isShortcut, String conversationId, String menu_icon, String bundleKeys,
                                 String bundleValues, String modelId, String parentId, boolean hasChild, boolean brandFont, String url) {
        ContentValues values = new ContentValues();
        String appName = appId;
        values.put(COLUMN_APP_ID, appId);
        values.put(COLUMN_NAME, appName);
        values.put(COLUMN_ACTION_CLASS, appActionClass);
        values.put(COLUMN_ICON_ID, appIconId);
        values.put(COLUMN_UPDATE_ICON_ID, appUpdateIconId);
        values.put(COLUMN_APP_SCREEN_NUMBER, screenNumber);
        values.put(COLUMN_APP_TYPE, appType);
        values.put(COLUMN_APP_LEVEL, appLevel);
        values.put(COLUMN_DISPLAY_NAME, appDisplayName);
        values.put(COLUMN_APP_INDEX, appIndex);
        values.put(COLUMN_IS_SHORTCUT, isShortcut);
        values.put(COLUMN_BUNDLE_ID, conversationId);
        values.put(COLUMN_MENU_ICON, menu_icon);
        values.put(COLUMN_BUNDLE_KEYS, bundleKeys);
        values.put(COLUMN_BUNDLE_VALUES, bundleValues);
        values.put(COLUMN_APP_MODEL_ID, modelId);
        values.put(COLUMN_APP_MODEL_PARENT_ID, parentId);
        // The booleans become "true" or "false", and a null url becomes the text "null", which
        // loadToCache skips. For example, hasChild=true, brandFont=false, url=null are stored as
        // "true||false||null".
        values.put(COLUMN_APP_HAS_CHILD, hasChild + "||" + brandFont + "||" + url);

        // The delete runs before the insert so that re-adding an app replaces its row rather than
        // duplicating it. The return value is the new row id, or -1 if SQLiteDatabase.insert
        // fails.
        db.execSQL("DELETE FROM " + TABLE_APPS + " WHERE " + COLUMN_APP_ID + "=" + DatabaseUtils.sqlEscapeString(appId));
        long a = db.insert(TABLE_APPS, null, values);
        return a;

    }


    /**
     * The query has no ORDER BY, so row order is unspecified. loadToCache carries each row's
     * screen number and index into the model rather than relying on this order.
     */
    public static Cursor getAllApps(SQLiteDatabase db) {
        return db.query(TABLE_APPS, new String[]{COLUMN_APP_ID, COLUMN_NAME, COLUMN_ICON_ID, COLUMN_UPDATE_ICON_ID,
                        COLUMN_ACTION_CLASS, COLUMN_APP_SCREEN_NUMBER, COLUMN_APP_TYPE, COLUMN_APP_LEVEL, COLUMN_DISPLAY_NAME, COLUMN_APP_INDEX,
                        COLUMN_IS_SHORTCUT, COLUMN_BUNDLE_ID, COLUMN_MENU_ICON, COLUMN_BUNDLE_KEYS, COLUMN_BUNDLE_VALUES, COLUMN_APP_MODEL_ID, COLUMN_APP_MODEL_PARENT_ID, COLUMN_APP_HAS_CHILD
                },
                null, null, null, null, null);
    }

    /**
     * Returns every column for the rows with isShortcut = 1, the shortcut case that loadToCache
     * turns into a "conv_id" bundle.
     */
    public static Cursor getAllShortcutApps(SQLiteDatabase db) {
        return db.rawQuery("SELECT * FROM " + TABLE_APPS + " WHERE " + COLUMN_IS_SHORTCUT + " = 1", null);
    }


    public static void deleteApp(SQLiteDatabase db, String appId) {
        db.delete(TABLE_APPS, COLUMN_APP_ID + " = ?", new String[]{appId});
    }

    /**
     * The app id is quoted with sqlEscapeString inside the selection. The caller must close the
     * returned cursor.
     */
    public static Cursor getRecord(SQLiteDatabase db, String appId) {
        Cursor rs = db.query(TABLE_APPS, new String[]{_ID, COLUMN_APP_ID, COLUMN_NAME, COLUMN_ICON_ID, COLUMN_UPDATE_ICON_ID,
                        COLUMN_ACTION_CLASS, COLUMN_APP_SCREEN_NUMBER, COLUMN_APP_TYPE, COLUMN_APP_LEVEL, COLUMN_DISPLAY_NAME, COLUMN_APP_INDEX, COLUMN_IS_SHORTCUT, COLUMN_BUNDLE_ID, COLUMN_MENU_ICON, COLUMN_BUNDLE_KEYS, COLUMN_BUNDLE_VALUES, COLUMN_APP_MODEL_ID, COLUMN_APP_MODEL_PARENT_ID, COLUMN_APP_HAS_CHILD

                },
                COLUMN_APP_ID + "=" + DatabaseUtils.sqlEscapeString(appId), null, null, null, null, null);

        return rs;
    }


    /**
     * Removes every row and leaves the table and its columns in place.
     */
    public static void deleteApps(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_APPS);
    }

    /**
     * Queries the whole table only to read its column names. The comparison ignores case, so
     * "APP_ID" matches "app_id". The cursor is closed on both the found and not-found paths.
     */
    public static boolean isExistColumn(String columnName, SQLiteDatabase db) {
        Cursor cr = db.query(TABLE_APPS, null, null, null, null, null, null);
        String keys[] = cr.getColumnNames();
        for (String key : keys) {
            if (key.equalsIgnoreCase(columnName)) {
                cr.close();
                return true;
            }
        }
        cr.close();
        return false;
    }

}
