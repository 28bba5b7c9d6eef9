package libs;

/** The LIST chunk of a WAV file: where it starts in the file and its size. */
public final class ListChunk {
    public long offset;
    public long size;
}
