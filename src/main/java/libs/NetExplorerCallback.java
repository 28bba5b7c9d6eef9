package libs;

/**
 * The data of an upload that {@link NetExplorerTask} runs: each slice reads the pipe that a
 * {@link NetExplorerSession} is written through, with the session's buffer size and size.
 */
public final class NetExplorerCallback implements PositionMapper
{
    public final long offset;
    public final int flags;
    public final NetExplorerSession owner;

    public NetExplorerCallback(NetExplorerSession owner, int flags, long offset)
    {
        this.owner = owner;
        this.flags = flags;
        this.offset = offset;
    }

    @Override
    public final StreamSlice map(long position)
    {
        NetExplorerSession session = owner;
        return new StreamSlice(new UncheckedBufferedInputStream(session.connection, flags), offset, java.lang.System.currentTimeMillis());
    }
}
