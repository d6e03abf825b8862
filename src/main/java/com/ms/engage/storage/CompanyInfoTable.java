/*
 * Persists company page models as rows of company_info_table and loads them all back into the
 * in-memory page cache. Booleans are stored as the strings "true" and "false", and the
 * external-page flag shares its column with the sub-page count as "<flag>||<count>", so addRecord
 * and loadCompanyInfoToCache must agree on both encodings. Loading attaches each row as a direct
 * child of Cache.rootCompanyInfo, indexes it in Cache.masterCompanyInfo by id and then marks the
 * page cache as filled.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Cache.Cache;
import com.ms.engage.model.CompanyInfoModel;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;

public class CompanyInfoTable implements BaseColumns {


	public static final String TABLE_NAME = "company_info_table";

    public static final String COLUMN_ID  = "company_info_id";
    public static final String COLUMN_NAME  = "company_info_name";
    public static final String COLUMN_POSITION  = "company_info_position";
    public static final String COLUMN_NON_MEMBER_PAGE_ACCESS  = "company_info_non_member_page_access";
    public static final String COLUMN_IS_SYSTEM  = "company_info_is_system";
    public static final String COLUMN_HAS_SUB_PAGES  = "company_info_has_sub_pages";
    public static final String COLUMN_PAGE_TYPE  = "company_info_page_type";
    public static final String COLUMN_IS_NEWS_PAGE  = "company_info_is_news_page";
    public static final String COLUMN_ICON_CLASS  = "company_info_icon_class";
    public static final String COLUMN_ICON_COLOR  = "company_info_icon_color";
	public static final String COLUMN_TILE_NAME  = "company_info_tile_name";
    public static final String COLUMN_TILE_URL  = "company_info_tile_url";
    public static final String COLUMN_COVER_COLOR  = "company_info_cover_color";
	public static final String COLUMN_SHORT_NAME = "company_info_short_name";
	public static final String COLUMN_MOBILE_URL  = "company_info_mobile_url";
    public static final String COLUMN_LANG  = "company_info_lang";
	public static final String COLUMN_IS_EXTERNAL_PAGE  = "is_external_page";
	public static final String COLUMN_EXTERNAL_PAGE_URL  = "external_page_url";


	/**
	 * Projection for the loader; _ID is not included, so rows are told apart only by
	 * company_info_id.
	 */
	public static String[] getColumns ()
	{
		String columns[]={COLUMN_ID, COLUMN_NAME, COLUMN_SHORT_NAME, COLUMN_POSITION, COLUMN_NON_MEMBER_PAGE_ACCESS, COLUMN_IS_SYSTEM, COLUMN_HAS_SUB_PAGES,
				COLUMN_PAGE_TYPE,COLUMN_IS_NEWS_PAGE, COLUMN_ICON_CLASS, COLUMN_ICON_COLOR, COLUMN_TILE_NAME, COLUMN_TILE_URL, COLUMN_COVER_COLOR, COLUMN_MOBILE_URL,
				COLUMN_LANG,COLUMN_IS_EXTERNAL_PAGE,COLUMN_EXTERNAL_PAGE_URL};
		return columns;
	}

	/**
	 * Inserts one model and returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long addRecord (SQLiteDatabase sqLiteDatabase, CompanyInfoModel companyInfoModel)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, companyInfoModel.id);
		values.put(COLUMN_NAME, companyInfoModel.name);
		values.put(COLUMN_SHORT_NAME, companyInfoModel.shortName);
		values.put(COLUMN_POSITION, companyInfoModel.position);
		values.put(COLUMN_NON_MEMBER_PAGE_ACCESS, companyInfoModel.nonMemberPageAccess ? "true" : "false");
		values.put(COLUMN_IS_SYSTEM, companyInfoModel.isSystem ? "true" : "false");
		values.put(COLUMN_HAS_SUB_PAGES, companyInfoModel.hasSubpage ? "true" : "false");
		values.put(COLUMN_PAGE_TYPE, companyInfoModel.pageType);
		values.put(COLUMN_IS_NEWS_PAGE, companyInfoModel.isNewsPage ? "true" : "false");
		values.put(COLUMN_ICON_CLASS, companyInfoModel.iconClass);
		values.put(COLUMN_ICON_COLOR, companyInfoModel.iconColor);
		values.put(COLUMN_TILE_NAME, companyInfoModel.tileName);
		values.put(COLUMN_TILE_URL, companyInfoModel.tileImgUrl);
		values.put(COLUMN_COVER_COLOR, companyInfoModel.coverColor);
		values.put(COLUMN_MOBILE_URL, companyInfoModel.mobileUrl);
		values.put(COLUMN_LANG, companyInfoModel.lang);
		// stored as "<isExternalPage>||<subPageCount>"
		values.put (COLUMN_IS_EXTERNAL_PAGE, (companyInfoModel.isExternalPage ? "true" : "false") + "||" + companyInfoModel.subPageCount);
		values.put (COLUMN_EXTERNAL_PAGE_URL,companyInfoModel.externalPageURL);
		return sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	/**
	 * Empties the table while keeping its definition, so addRecord can be called straight
	 * afterwards.
	 */
	public static void deleteCompanyInfoTable(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL ("DELETE FROM "+ TABLE_NAME);
	}

	/**
	 * Loads the company pages from the database and caches them in memory.
	 */

	public static void loadCompanyInfoToCache(SQLiteDatabase sqLiteDatabase) {

		// Declared outside the try so the finally block can close it if a read throws.
		Cursor cursor = null;
		try 	{
			cursor = sqLiteDatabase.query (CompanyInfoTable.TABLE_NAME, CompanyInfoTable.getColumns (),
					null, null,
					null, null, null, null);
			ArrayList<CompanyInfoModel> childInfoModels = new ArrayList<>();
			// looping through all rows and adding to list
			if (cursor != null) {
				if (cursor.getCount () > 0) {
					cursor.moveToFirst ();
					// The data-available flag is raised only when at least one row exists; an
					// empty table leaves it as it was.
					Cache.setDataAvailable (true);
					do {
						// Each boolean compares against the exact text "true", so any other stored
						// text reads as false.
						CompanyInfoModel companyInfoModel = new CompanyInfoModel (
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_ID)),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_NAME)),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_POSITION)),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_NON_MEMBER_PAGE_ACCESS)).equals ("true"),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_IS_SYSTEM)).equals ("true"),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_HAS_SUB_PAGES)).equals ("true"),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_IS_NEWS_PAGE)).equals ("true"),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_MOBILE_URL)),
								cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_SHORT_NAME)));
						companyInfoModel.pageType = (cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_PAGE_TYPE)));
						companyInfoModel.iconClass = (cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_ICON_CLASS)));
						companyInfoModel.iconColor = (cursor.getInt (cursor.getColumnIndex (CompanyInfoTable.COLUMN_ICON_COLOR)));
						companyInfoModel.tileName = (cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_TILE_NAME)));
						companyInfoModel.tileImgUrl = (cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_TILE_URL)));
						companyInfoModel.lang = (cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_LANG)));
						String isExternalPageurl = cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_IS_EXTERNAL_PAGE));

						// The pattern escapes | because it means alternation in a regex. With
						// "true||3" both splits give "true" and "3"; the -1 limit keeps a trailing
						// empty piece, so "false||" still has an index 1 and sets subPageCount to
						// "". Values without "||" hold only the flag.
						if (isExternalPageurl.contains ("||")) {
							companyInfoModel.subPageCount = isExternalPageurl.split ("\\|\\|", -1)[1];
							companyInfoModel.isExternalPage = isExternalPageurl.split ("\\|\\|")[0].equals ("true");
						}
						else
							companyInfoModel.isExternalPage = isExternalPageurl.equals("true");

						companyInfoModel.externalPageURL = cursor.getString (cursor.getColumnIndex (CompanyInfoTable.COLUMN_EXTERNAL_PAGE_URL));
						companyInfoModel.parent = Cache.rootCompanyInfo;
						// When the model's coverColor is -1, a colour is taken from
						// UiUtility.getNextCompanyPageColor, one call per such page.
						if(companyInfoModel.coverColor == -1)
						{
							companyInfoModel.coverColor = UiUtility.getNextCompanyPageColor();
						}
						childInfoModels.add(companyInfoModel);
						// A later row with the same id replaces this map entry, though both models
						// stay in the child list.
						Cache.masterCompanyInfo.put(companyInfoModel.id, companyInfoModel);
					} while (cursor.moveToNext ());
				}
				cursor.close ();  // close the cursor
			}

			// Children are added in cursor order after the loop, so the root's subpages change
			// only once every row has been read without error.
			Cache.rootCompanyInfo.subpages.addAll(childInfoModels) ;

			// Reached only when nothing earlier in the try threw; on a failure the stack trace is
			// printed and the flag keeps its previous value.
			Cache.isPageCacheData = true;
			childInfoModels.size() ;

		}catch (Exception e){
			e.printStackTrace ();
		} finally {
			if (cursor != null)
				cursor.close ();
		}
	}
}
