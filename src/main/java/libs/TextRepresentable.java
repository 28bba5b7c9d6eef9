package libs;

/**
 * A value that has a text form.
 */
public interface TextRepresentable {

    /**
     * The value as text.
     */
    java.lang.String toText();
}
