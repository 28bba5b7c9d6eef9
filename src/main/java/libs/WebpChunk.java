package libs;

/**
 * One chunk of a WebP (RIFF) file: its four-letter type, its size in bytes (without the pad byte
 * that follows an odd size) and its data.
 */
public final class WebpChunk {
    public String type;
    public int size;
    public byte[] data;

    /** An empty chunk, filled in as it is read. */
    public WebpChunk() {
    }

    /** A chunk of the type holding data; its size is the data's length. */
    public WebpChunk(String type, byte[] data) {
        this.type = type;
        this.data = data;
        this.size = data.length;
    }
}
