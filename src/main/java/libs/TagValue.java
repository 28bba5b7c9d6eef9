package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one kind of ASF object (or several) from a stream whose GUID has just been read.
 */
public interface TagValue {

    /**
     * The GUIDs of the objects this reader reads.
     */
    AsfGuid[] getGuids();

    /**
     * Reads the object whose GUID was just read; position is where that GUID started. Returns
     * null when the object can't be read here.
     */
    AbstractEntry read(AsfGuid guid, InputStream stream, long position) throws IOException;
}
