package libs;

/** Cuts characters off the ends of a string. */
public final class TextSlicer {

    private TextSlicer() {
    }

    /** text without its last fromEnd and its first fromStart characters. */
    public static String slice(int fromEnd, int fromStart, String text) {
        return text.substring(fromStart, text.length() - fromEnd);
    }
}
