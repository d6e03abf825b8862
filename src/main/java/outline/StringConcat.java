package outline;

/** String joins shared by the request builders. */
public final class StringConcat {

    private StringConcat() {
    }

    /** text, then separator, then value: ("a.json?limit=20", "&page=", 2) gives "a.json?limit=20&page=2". */
    public static String concatWithInt(int value, String text, String separator) {
        return text + separator + value;
    }
}
