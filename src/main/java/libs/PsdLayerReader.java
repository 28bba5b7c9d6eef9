package libs;

import java.io.IOException;

/**
 * Reads the image resources section of a Photoshop (PSD) file, the part after the header and
 * the colour mode data.
 */
public final class PsdLayerReader {
    private PsdLayerReader() {
    }

    /** Reads the length bytes of image resources at the reader into the metadata. */
    public static void read(DataReader reader, int length, ActivityContext metadata) throws IOException {
        ExtensionHandler.handleReader(new ByteReader2(0, reader.readBytes(length)), length, metadata);
    }
}
