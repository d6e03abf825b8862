package android.support.v4.media;

/** Joins used to build the names line of a direct message ("Ann, Bob, +3"). */
public final class ListUtils {

    private ListUtils() {
    }

    /** prefix, name, separator: (" ", "Ann", ", ") gives " Ann, ". */
    public static String joinWithSeparator(String prefix, String name, String separator) {
        return prefix + name + separator;
    }

    /** The names so far, one more name and the separator. */
    public static String concatWithSeparator(String names, String name, String separator) {
        return names + name + separator;
    }

    /** sb, then name, the separator and the count: ("Ann", ", +", 3) gives "Ann, +3". */
    public static String appendCountSuffix(StringBuilder sb, String name, String separator, int count) {
        return sb.append(name).append(separator).append(count).toString();
    }
}
