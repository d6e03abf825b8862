package android.support.v4.media;

/**
 * String joins shared by the app (outlined StringBuilder chains): each appends its parts in order,
 * as the + operator would (a null part reads "null").
 */
public final class p_2 {

    private p_2() {
    }

    /** a + b. */
    public static String l(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    /** a + b (an empty b leaves a as text). */
    public static String h(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    /** a + b + c. */
    public static String D(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** a + b + c. */
    public static String m(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** A builder starting with a, for more parts to follow. */
    public static StringBuilder z(Object a) {
        return new StringBuilder(String.valueOf(a));
    }

    /** sb, then a and b. */
    public static String t(StringBuilder sb, Object a, Object b) {
        return sb.append(a).append(b).toString();
    }

    /** sb, then a and b. */
    public static String q(StringBuilder sb, Object a, Object b) {
        return sb.append(a).append(b).toString();
    }

    /** sb, then a, b and c. */
    public static String v(StringBuilder sb, Object a, Object b, Object c) {
        return sb.append(a).append(b).append(c).toString();
    }

    /** sb, then a, b and the number n. */
    public static String u(StringBuilder sb, Object a, Object b, int n) {
        return sb.append(a).append(b).append(n).toString();
    }

    /** sb, then a, b, c and d. */
    public static String w(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return sb.append(a).append(b).append(c).append(d).toString();
    }

    /** The entry fromEnd places from the end of the list: (1, list) gives the last. */
    public static Object c(int fromEnd, java.util.ArrayList<?> list) {
        return list.get(list.size() - fromEnd);
    }
}
