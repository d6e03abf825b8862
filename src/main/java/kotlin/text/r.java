package kotlin.text;

import android.content.ContentValues;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Steps shared by the app: a one-column update, and the vertical space composables put between
 * their items. (Java: only the Kotlin standard library may declare Kotlin files in kotlin.*.)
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

    /** Emits a space heightDp dp tall (modifier first, then the height). */
    public static void p(int heightDp, Modifier modifier, Composer composer, int changed) {
        outline.ComposeOutlines.spacer(heightDp, modifier, composer, changed);
    }
}
