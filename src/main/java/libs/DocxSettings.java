package libs;

import java.io.IOException;
import java.io.InputStream;

/** The package (zip) a document is read from, which opens its parts by name. */
public interface DocxSettings {
    /** Opens the part with the name, such as "word/media/image1.png". */
    InputStream open(String partName) throws IOException;
}
