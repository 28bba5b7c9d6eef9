package libs;

/**
 * The current text of a state variable, with an optional tag object kept beside it.
 */
public final class TextEntry {
    public String text;
    public Object tag;
}
