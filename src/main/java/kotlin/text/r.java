package kotlin.text;

import android.content.ContentValues;

/**
 * A step shared by the app: a one-column update. (Java: only the Kotlin standard library may
 * declare Kotlin files in kotlin.*.) The composables' space is outline.r's: a class in kotlin.* is
 * loaded outside Robolectric's sandbox, where Compose's types are not the screens' own.
 */
public final class r {

    private r() {
    }

    /** Values setting one column. */
    public static ContentValues b(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }
}
