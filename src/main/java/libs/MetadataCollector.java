package libs;

/**
 * Takes the values a media parser finds, each under a numbered tag, and the errors it meets.
 */
public interface MetadataCollector {

    /**
     * Whether a value is set for tag.
     */
    boolean hasValue(int tag);

    void setInt(int tag, int value);

    void setFloat(int tag, float value);

    void setText(int tag, java.lang.String value);

    /**
     * Records a problem met while parsing.
     */
    void error(java.lang.String message);
}
