package libs;

/**
 * Hands a file's content, from a position on, to a copy or upload: the stream with the file's
 * size and modification time. Mode 3 serves a document copy, mode 8 a folder import; both read
 * the file the same way.
 */
public final class ActionWrapper implements PositionMapper {
    public final FileInfo file;
    public final byte mode;

    public ActionWrapper(FileInfo file, byte mode) {
        this.file = file;
        this.mode = mode;
    }

    @Override
    public final StreamSlice map(long position) {
        FileInfo source = this.file;
        return new StreamSlice(source.openStream(position), source.size, source.timestamp);
    }
}
