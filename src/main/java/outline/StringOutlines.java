package outline;

import com.ms.engage.utils.StringUtils2;

/** Substring helpers shared by the sign-on screens. */
public final class StringOutlines {

    private StringOutlines() {
    }

    /** What follows the occurrence-th delimiter: (1, "acme.example.com", ".") gives "example.com". */
    public static String substringAfter(int occurrence, String text, String delimiter) {
        return StringUtils2.StringConcat.substringAfter(occurrence, text, delimiter);
    }
}
