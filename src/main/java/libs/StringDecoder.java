package libs;

/**
 * The hand-over point for the built-in skins' encoded texts. The code hides these texts from a
 * reader; by the project's rule no decoder is written for them, so the text is handed back as
 * it is given, still encoded, and the skin list shows it that way.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /** The text as given (not decoded; see the class comment). */
    public static String decode(String encoded) {
        return encoded;
    }
}
