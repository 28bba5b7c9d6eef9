package libs;

import java.io.IOException;

/**
 * A value being parsed that can be read whole into memory as a primitive.
 */
public interface Sized {

    /** Reads the rest of the value and gives it whole. */
    Style loadObject() throws IOException;
}
