package StringUtils2;

/** String joins used by the storage tables. */
public final class StringConcat {

    private StringConcat() {
    }

    /** first followed by second, as Java's + joins them (a null part reads "null"). */
    public static String concat(String first, String second) {
        return first + second;
    }
}
