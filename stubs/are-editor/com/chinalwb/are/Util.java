// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): text helpers.
package com.chinalwb.are;

import java.util.regex.Pattern;

public final class Util {

    // An opening, closing or self-closing tag such as <b>, </p>, <br/> or <font color='red'>.
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>");

    private Util() {
    }

    /** Whether the text holds at least one HTML tag. */
    public static boolean isHtml(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }
}
