package com.ms.engage.ui;

/**
 * Reads values out of a WebView cookie string ("a=1; user_session=...; b=2").
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    public static final class Values {

        private Values() {
        }

        /**
         * The value of the cookie named name: the text from offset characters after the start of
         * its name (the name's length plus one for "=") up to the next ";" or the end. Empty when
         * the name is absent.
         */
        public static String extract(int offset, String cookie, String name) {
            int nameStart = cookie == null ? -1 : cookie.indexOf(name);
            if (nameStart < 0) {
                return "";
            }
            int start = nameStart + offset;
            if (start > cookie.length()) {
                return "";
            }
            int end = cookie.indexOf(';', start);
            return cookie.substring(start, end == -1 ? cookie.length() : end).trim();
        }
    }
}
