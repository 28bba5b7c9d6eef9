package libs;

import java.io.InputStream;

/** A {@link VerifiedInputStream} by another name: a stream carrying its offsets and checksum. */
public class TrackedInputStream extends VerifiedInputStream {

    public TrackedInputStream(InputStream source) {
        super(source);
    }
}
