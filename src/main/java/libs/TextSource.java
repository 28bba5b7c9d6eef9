package libs;

/**
 * Something that hands out its text.
 */
public interface TextSource {

    /** The whole text. */
    String getText();
}
