package libs;

/**
 * Builds messages around a value.
 */
public final class Messages {

    private Messages() {
    }

    /** The value between the two texts. */
    public static java.lang.String surround(java.lang.String prefix, java.lang.Object value, java.lang.String suffix) {
        return prefix + value + suffix;
    }

    /** A builder holding the text, the value and the second text, to append more to. */
    public static StringBuilder start(java.lang.String prefix, java.lang.Object value, java.lang.String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
