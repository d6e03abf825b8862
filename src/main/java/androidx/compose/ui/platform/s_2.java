package androidx.compose.ui.platform;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.HashMap;

/** String and window steps shared by the app. */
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

    /** prefix, text, then suffix: (')', "(", "a|b") gives "(a|b)". */
    public static String e(char suffix, String prefix, String text) {
        return prefix + text + suffix;
    }

    /** A map holding key to value. */
    public static HashMap<Object, Object> o(Object key, Object value) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Gives the window a background of the colour (0: transparent, so only its content shows). */
    public static void u(Window window, int color) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Appends a, b and c. */
    public static void x(StringBuilder sb, Object a, Object b, Object c) {
        sb.append(a).append(b).append(c);
    }

    /** Appends a, b, c and d. */
    public static void y(StringBuilder sb, Object a, Object b, Object c, Object d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /** Appends text, s1, value and s2: a poll option label "Option (3) [". */
    public static void t(int value, String text, String s1, String s2, StringBuilder sb) {
        sb.append(text).append(s1).append(value).append(s2);
    }

    /** value + suffix: a number as text. */
    public static String i(int value, String suffix) {
        return value + suffix;
    }
}
