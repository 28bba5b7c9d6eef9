package libs;

/**
 * Opens a file's stream at the offset an upload asks for; the same as {@link ActionWrapper}.
 */
public final class StreamOpener implements PositionMapper {
    private final ActionWrapper target;

    public StreamOpener(FileInfo file, byte mode) {
        this.target = new ActionWrapper(file, mode);
    }

    @Override
    public StreamSlice map(long position) {
        return target.map(position);
    }
}
