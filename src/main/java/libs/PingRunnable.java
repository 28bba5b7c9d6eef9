package libs;

import java.io.IOException;

/**
 * Answers a ping of the peer on the connection's writer thread; a failed write closes the
 * connection.
 */
public final class PingRunnable extends NamedThreadTask {
    public final MultiplexedConnection connection;
    public final int payload1;
    public final int payload2;

    public PingRunnable(MultiplexedConnection connection, Object[] nameArgs, int payload1, int payload2) {
        super("OkHttp %s ping %d", nameArgs);
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public void execute() {
        try {
            connection.writer.writePing(payload1, payload2, true);
        } catch (IOException e) {
            connection.closeConnection(2, 2, e);
        }
    }
}
