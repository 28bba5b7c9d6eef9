package libs;

/**
 * An ASN.1 string type that can give its value as text.
 */
public interface Tag {

    /** The value as text. */
    java.lang.String getString();
}
