package libs;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection to a device's ADB daemon over TCP. The constructor opens the socket; the caller
 * sends CNXN, sets {@link #started} and starts {@link #readerThread}, which reads and dispatches
 * the device's messages (ActionRunnable kind 0) until the socket fails. Channel messages go to
 * the {@link ChannelStream} registered in {@link #channels} under their local id.
 */
public final class AdbConnection {
    /** The port adbd listens on when none is given. */
    public static final int DEFAULT_PORT = 5555;

    public final String host;
    public final int port;
    /** The API level of this device, which picks the protocol version and payload size sent. */
    public final int apiLevel;
    /** The largest payload this side accepts, as sent in CNXN; a channel's read buffer holds one. */
    public final int bufferSize;
    public final Socket socket;
    /** The certificate (source) and private key (extra) used to answer AUTH and for TLS. */
    public final SharedHolder keys;
    public final InputStream plainInput;
    /** The streams in use: the plain ones until STLS switches them to the TLS socket's. */
    public volatile InputStream input;
    public volatile OutputStream output;
    /** Open channels by local id. */
    public final Map<Integer, ChannelStream> channels = new ConcurrentHashMap<>();
    public final Thread readerThread;
    /** The ids of the CNXN reply: the device's protocol version and largest payload. */
    public int localId, remoteId;
    /** Set once CNXN has been sent and the reader started. */
    public volatile boolean started;
    /** Set when the device's CNXN has arrived. */
    public volatile boolean connected;
    /** Cleared when the reader loop has ended and every channel is closed. */
    public volatile boolean running;
    public volatile boolean secure;
    /** Set once a token has been signed; a later AUTH request is answered with the public key. */
    public volatile boolean authenticated;
    /** Read timeout of the socket in milliseconds, 0 for none. */
    public int timeout;
    /** The last local id given to a channel this side opened. */
    public final AtomicInteger lastChannelId = new AtomicInteger();

    /**
     * Opens a TCP connection to address, "host" or "host:port", with anything after a slash
     * ignored.
     */
    public AdbConnection(String address, SharedHolder keys) throws IOException {
        int slash = address.indexOf('/');
        String hostPort = slash >= 0 ? address.substring(0, slash) : address;
        int colon = hostPort.lastIndexOf(':');
        this.host = colon > 0 ? hostPort.substring(0, colon) : hostPort;
        this.port = colon > 0 ? Integer.parseInt(hostPort.substring(colon + 1)) : DEFAULT_PORT;
        this.keys = keys;
        this.apiLevel = Build.VERSION.SDK_INT;
        this.bufferSize = apiLevel >= 28 ? 1048576 : apiLevel >= 24 ? 262144 : 4096;
        this.socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        this.plainInput = socket.getInputStream();
        this.input = plainInput;
        this.output = socket.getOutputStream();
        this.running = true;
        this.readerThread = new Thread(new ActionRunnable(this, (byte) 0), "T_ADB_CONN");
    }

    /**
     * Whether the device has answered CNXN and the reader still runs.
     */
    public boolean isConnected() {
        return connected && running;
    }

    /**
     * Writes one message; a write failure is thrown as UncheckedIOException.
     */
    public void send(byte[] message) {
        try {
            synchronized (this) {
                output.write(message);
                output.flush();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sets the socket's read timeout; a value beyond int range, such as Long.MAX_VALUE, means none.
     */
    public void setTimeout(long millis) {
        timeout = millis >= Integer.MAX_VALUE || millis < 0 ? 0 : (int) millis;
        try {
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Waits up to millis for the device's CNXN. If it does not come, or the reader ends first, the
     * socket is closed and an IOException thrown.
     */
    public void awaitConnection(long millis) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        synchronized (this) {
            while (!connected && running) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                wait(left);
            }
        }
        if (!connected) {
            readerThread.interrupt();
            socket.close();
            throw new IOException("Connection failed");
        }
    }

    /**
     * Whether the reader still runs.
     */
    public boolean isActive() {
        return running;
    }

    /**
     * Stops the reader and closes the socket; the reader then closes every channel.
     */
    public void close() throws IOException {
        readerThread.interrupt();
        socket.close();
    }

    /**
     * Opens a "shell:" stream on the device: sends OPEN for a new channel and waits for the
     * device's OKAY. What the shell writes is then handed on, payload by payload, to the stream
     * returned, which is closed when the channel closes. A refused OPEN throws IOException.
     */
    public AdbStream openShell() throws IOException, InterruptedException {
        int id = lastChannelId.incrementAndGet();
        ChannelStream channel = new ChannelStream(this, id);
        channels.put(id, channel);
        // 0x4e45504f spells "OPEN" in little-endian ASCII; the service name ends with a NUL.
        send(PacketFactory.build(0x4e45504f, id, 0, "shell:\0".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        synchronized (channel) {
            while (!channel.writable.get() && !channel.closed) {
                channel.wait();
            }
        }
        if (channel.closed) {
            channels.remove(id);
            throw new IOException("Stream open refused.");
        }
        AdbStream stream = new AdbStream();
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try {
                int n;
                while ((n = channel.read(buffer, 0, buffer.length)) >= 0) {
                    if (n > 0) {
                        stream.addPayload(java.util.Arrays.copyOf(buffer, n));
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the channel has closed
            } finally {
                stream.close();
            }
        }, "T_ADB_SHELL");
        pump.setDaemon(true);
        pump.start();
        return stream;
    }
}
