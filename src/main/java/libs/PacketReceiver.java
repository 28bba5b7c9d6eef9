package libs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the SFTP packets the server sends. Before start, nextPacket reads them one by one (the
 * VERSION of the handshake); after start, a thread reads every packet and hands each reply to the
 * request with its id.
 */
public final class PacketReceiver implements Runnable {

    /** The largest packet accepted: 256 KiB of data and room for the fields. */
    public static final int MAX_PACKET = 256 * 1024 + 1024;

    public final SftpProtocol protocol;
    public final DataInputStream input;
    public Thread thread;

    public PacketReceiver(SftpProtocol protocol) {
        this.protocol = protocol;
        this.input = new DataInputStream(protocol.engine.in);
    }

    /** The next packet: a 32-bit length, then that many bytes. */
    public SftpPacket nextPacket() throws IOException {
        int length = input.readInt();
        if (length < 1 || length > MAX_PACKET) {
            throw new PacketException("Bad packet length " + (length & 0xFFFFFFFFL));
        }
        byte[] data = new byte[length];
        input.readFully(data);
        return new SftpPacket(data);
    }

    /** Starts the thread that hands replies to their requests. */
    public void start() {
        Thread t = new Thread(this, "sftp-receiver");
        t.setDaemon(true);
        this.thread = t;
        t.start();
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                SftpPacket packet = nextPacket();
                protocol.deliver(new PacketDecoder(packet, protocol.protocolVersion));
            }
        } catch (EOFException e) {
            protocol.failAll(new ConnectionException("connection is closed"));
        } catch (Throwable e) {
            protocol.failAll(e);
        }
    }
}
