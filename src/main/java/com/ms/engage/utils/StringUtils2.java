package com.ms.engage.utils;

/** Intent keys and string cutting used by links and attachments. */
public class StringUtils2 {

    /** The project tool an attachment picker was opened for. */
    public static final String E_PROJECTTOOL_NAME = "E_PROJECTTOOL_NAME";

    public static class StringConcat {

        /** The index-th part of text split at the delimiter ("" when there are fewer parts). */
        public static String splitPart(int index, String text, String delimiter) {
            if (text == null) {
                return "";
            }
            String[] parts = text.split(java.util.regex.Pattern.quote(delimiter), -1);
            return index < parts.length ? parts[index] : "";
        }

        /** What follows the occurrence-th delimiter ("mailto:a@b" after the 1st ':' is "a@b"). */
        public static String substringAfter(int occurrence, String text, String delimiter) {
            if (text == null) {
                return "";
            }
            int at = -1;
            for (int i = 0; i < occurrence; i++) {
                at = text.indexOf(delimiter, at + 1);
                if (at == -1) {
                    return text;
                }
            }
            return text.substring(at + delimiter.length());
        }
    }
}
