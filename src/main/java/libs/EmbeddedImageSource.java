package libs;

import java.io.IOException;
import java.io.InputStream;

/** Opens an image stored in the document's package, by its part name. */
public final class EmbeddedImageSource implements StreamProvider {
    public final DocxImageChecker reader;
    public final String path;
    public final byte kind;

    public EmbeddedImageSource(DocxImageChecker reader, String path, byte kind) {
        this.reader = reader;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public InputStream openStream() throws IOException {
        return this.reader.settings.open(this.path);
    }
}
