package com.ms.engage.storage;

import android.content.ContentValues;

/** Row values shared by the storage tables. */
public final class RowValues {

    private RowValues() {
    }

    /** Values setting one column. */
    public static ContentValues of(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /** Puts a text column and a number column into a row. */
    public static void putTextAndNumber(ContentValues values, String textColumn, String text, int number, String numberColumn) {
        values.put(textColumn, text);
        values.put(numberColumn, number);
    }
}
