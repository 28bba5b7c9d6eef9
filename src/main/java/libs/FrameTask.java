/*
 * Writes one control frame on a multiplexed connection's frame writer as a named task, either a
 * stream reset or a ping, each carrying the two int payloads. If the write throws IOException, the
 * connection is closed with that exception and the error goes no further.
 */
package libs;

import java.io.IOException;

public final class FrameTask extends NamedThreadTask {
    // 0 writes a stream reset, any other value writes a ping.
    public final byte kind;
    public final int payload1;
    public final int payload2;
    public final MultiplexedConnection connection;

    public FrameTask(MultiplexedConnection connection, int payload1, int payload2)
    {
        // The task name shows the host and both payloads as eight hex digits each, so payloads 1
        // and 2 appear as 0000000100000002.
        super("OkHttp %s ping %08x%08x", connection.hostname,
                Integer.valueOf(payload1), Integer.valueOf(payload2));
        kind = 1;
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    public FrameTask(MultiplexedConnection connection, Object[] nameArgs, int payload1, int payload2)
    {
        // nameArgs must match the %s and %d placeholders, in that order.
        super("OkHttp %s stream %d", nameArgs);
        kind = 0;
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final void execute()
    {
        switch(kind)
        {
            case 0:
                try
                {
                    connection.writer.writeRstStream(payload1, payload2);
                }
                catch(IOException ioexception)
                {
                    connection.closeConnection(2, 2, ioexception);
                }
                return;
            default:
                try
                {
                    connection.writer.writePing(payload1, payload2, true);
                }
                catch(IOException ioexception1)
                {
                    connection.closeConnection(2, 2, ioexception1);
                }
                return;
        }
    }
}
