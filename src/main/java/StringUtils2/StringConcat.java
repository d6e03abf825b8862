package StringUtils2;

/** String joins used by the storage tables. */
public final class StringConcat {

    private StringConcat() {
    }

    /** first followed by second, as Java's + joins them (a null part reads "null"). */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** The index-th part of text split at the delimiter, as com.ms.engage.utils.StringUtils2 cuts it. */
    public static String splitPart(int index, String text, String delimiter) {
        return com.ms.engage.utils.StringUtils2.StringConcat.splitPart(index, text, delimiter);
    }

    /** What follows the occurrence-th delimiter, as com.ms.engage.utils.StringUtils2 cuts it. */
    public static String substringAfter(int occurrence, String text, String delimiter) {
        return com.ms.engage.utils.StringUtils2.StringConcat.substringAfter(occurrence, text, delimiter);
    }
}
