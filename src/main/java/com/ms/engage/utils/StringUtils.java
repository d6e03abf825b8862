package com.ms.engage.utils;

import java.util.Locale;

/** String checks the compose screens use. */
public class StringUtils {

    public static boolean containsIgnoreCase(String text, String part) {
        return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }
}
