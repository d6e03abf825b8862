package androidx.compose.ui.platform;

import java.util.HashMap;

/** Steps shared by the app: the text after a link's last separator, and a one-entry map. */
public final class s_2 {

    private s_2() {
    }

    /**
     * What follows the last ch, moved by offset: ('/', 1, "a/b/42") gives "42"; with no ch the
     * text from offset - 1.
     */
    public static String f(int ch, int offset, String text) {
        return text.substring(text.lastIndexOf(ch) + offset);
    }

    /** A map holding key to value. */
    public static HashMap<Object, Object> o(Object key, Object value) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
