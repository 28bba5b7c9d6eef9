package libs;

/**
 * Joins strings under the names the HTTP code uses; the work is {@link StringHelper#concat}'s.
 */
public final class Joiner {

    private Joiner() {
    }

    /** first, separator and second, one after another, as "key:secret". */
    public static java.lang.String join(java.lang.String first, java.lang.String separator, java.lang.String second) {
        return StringHelper.concat(first, separator, second);
    }

    /** first followed by second. */
    public static java.lang.String plus(java.lang.String first, java.lang.String second) {
        return StringHelper.concat(first, second);
    }

    /** prefix followed by value, as "Bearer token". */
    public static java.lang.String concat(java.lang.String prefix, java.lang.String value) {
        return StringHelper.concat(prefix, value);
    }
}
