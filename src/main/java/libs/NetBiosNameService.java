package libs;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NetBiosNameService {
    public static final TaggedLogger LOG = new TaggedLogger(NetBiosNameService.class.getSimpleName());
    public final InetAddress address;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ExecutorService executor;
    public DatagramSocket socket;

    public NetBiosNameService(final InetAddress iAdr) {
        address = iAdr;
        executor = Executors.newSingleThreadExecutor();
    }

    public static byte[] buildNameRequest(final byte[] transactionID, final InetAddress ia) {
        byte i;
        final byte[] name = new byte[32];

        final byte[] b = "FENBEMEX".toUpperCase().getBytes();

        for (i = 0; i < 16; i++) {
            final byte j = i < b.length ? b[i] : (byte) 0x20;
            name[i * 2] = (byte) (((j & 0xf0) >> 4) + 0x41);
            name[i * 2 + 1] = (byte) ((j & 0x0f) + 0x41);
        }

        final byte[] iaData = ia.getAddress();

        final byte[] packet = {transactionID[0], transactionID[1], (byte) 0x84, 0x00, 0x00, 0x00, 0x00, 0x01,
                0x00, 0x00, 0x00, 0x00, (byte) 0x20, name[0], name[1], name[2], name[3],
                name[4],
                name[5],
                name[6],
                name[7],
                name[8],
                name[9],
                name[10],
                name[11],
                name[12],
                name[13],
                name[14],
                name[15],
                name[16],
                name[17],
                name[18],
                name[19],
                name[20],
                name[21],
                name[22],
                name[23],
                name[24],
                name[25],
                name[26],
                name[27],
                name[28],
                name[29],
                name[30],
                name[31],
                (byte) 0x00, (byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x01, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0xff,
                (byte) 0x00, (byte) 0x06,
                (byte) 0x00,
                (byte) 0x00,
                iaData[0],
                iaData[1], iaData[2], iaData[3]};

        return packet;
    }

    public void start() throws SocketException {
        if (this.started.getAndSet(true)) {
            return;
        }
        try {
            this.socket = new DatagramSocket(137);
        } catch (final SocketException e) {
            this.socket = new DatagramSocket(137, address);
        }
        this.socket.setBroadcast(true);
        LOG.errorFormat("NetBIOS Name Service started on port {}", 137);
        new Thread(new PlayerTask2(this, (byte) 19), "NetBIOS-Listener").start();
    }

    /** Another name for {@link #start()}. */
    public void start3() throws SocketException { start(); }
}
