package libs;

import java.io.IOException;

/**
 * Gives bytes back to the peer's send window of a stream (0 for the whole connection) on the
 * connection's writer thread; a failed write closes the connection.
 */
public final class WindowUpdateRunnable extends NamedThreadTask {
    public final MultiplexedConnection connection;
    public final int streamId;
    public final long increment;

    public WindowUpdateRunnable(MultiplexedConnection connection, Object[] nameArgs, int streamId, long increment) {
        super("OkHttp Window Update %s stream %d", nameArgs);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public void execute() {
        try {
            connection.writer.windowUpdate(streamId, increment);
        } catch (IOException e) {
            connection.closeConnection(2, 2, e);
        }
    }
}
