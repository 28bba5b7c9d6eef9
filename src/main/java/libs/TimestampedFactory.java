package libs;

public final class TimestampedFactory implements PositionMapper
{
    public final long offset;
    public final int flags;
    public final NetExplorerSession owner;

    public TimestampedFactory(NetExplorerSession owner, int flags, long offset)
    {
        this.owner = owner;
        this.flags = flags;
        this.offset = offset;
    }

    @Override
    public final StreamSlice map(long position)
    {
        NetExplorerSession session = owner;
        return new StreamSlice(new InputSource3(session.connection, flags), offset, java.lang.System.currentTimeMillis());
    }
}
