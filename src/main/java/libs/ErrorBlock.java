package libs;

import java.util.HashMap;

/**
 * A metadata directory that holds only the error met while a file was read.
 */
public class ErrorBlock extends BaseDirectory {
    /** This directory names no tags. */
    public static final HashMap tagNames = new HashMap();

    public ErrorBlock(String message) {
        this.descriptor = new TagDescriptor(this, (byte) 0);
        setError(message);
    }

    @Override
    public final String getName() {
        return "Error";
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }
}
