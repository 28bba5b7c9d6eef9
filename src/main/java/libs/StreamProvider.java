package libs;

import java.io.IOException;
import java.io.InputStream;

/** Opens the bytes of an image or other part when they are needed. */
public interface StreamProvider {
    InputStream openStream() throws IOException;
}
