/*
 * Background task in one of two modes fixed by the constructor used: ping mode writes a ping on a
 * multiplexed connection, and settings mode calls the onSettings listener of a reader's
 * connection.
 */
package libs;

import java.io.IOException;

public final class PingSettingsTask extends NamedThreadTask {
    public final byte kind;
    public final Object payload;

    public PingSettingsTask(MultiplexedConnection connection, Object[] objArr) {
        super("OkHttp %s ping", objArr);
        this.kind = 0;
        this.payload = connection;
    }

    public PingSettingsTask(ConnectionReader reader, Object[] objArr) {
        super("OkHttp %s settings", objArr);
        this.kind = 1;
        this.payload = reader;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                MultiplexedConnection multiplexedConnection =
                        (MultiplexedConnection) this.payload;
                try {
                    // A failed ping write closes the connection and passes the IOException as the
                    // cause.
                    multiplexedConnection.writer.writePing(2, 0, false);
                } catch (IOException e) {
                    multiplexedConnection.close(2, 2, e);
                }
                return;
            default:
                // Kind 1 stored a ConnectionReader, so its connection is cast back before the
                // listener is called.
                MultiplexedConnection multiplexedConnection2 =
                        (MultiplexedConnection) ((ConnectionReader) this.payload).connection;
                multiplexedConnection2.listener.onSettings(multiplexedConnection2);
                return;
        }
    }
}
