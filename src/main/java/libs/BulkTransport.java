package libs;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Bulk transfers to and from a USB mass storage interface. Kind 1 transfers straight from the
 * buffer's array at its position (API 18 and later); kind 0 copies through a separate array, as
 * older platforms transfer only from the start of an array.
 */
public final class BulkTransport {
    /**
     * Milliseconds a single transfer may take.
     */
    public static final int TIMEOUT = 5000;

    public final UsbDeviceConnection connection;
    public final UsbEndpoint inEndpoint;
    public final UsbEndpoint outEndpoint;
    public final byte kind;

    public BulkTransport(UsbDeviceConnection connection, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint, byte kind) {
        this.connection = connection;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
        this.kind = kind;
    }

    /**
     * Sends the buffer's remaining bytes; its position moves past the bytes sent.
     */
    public int write(ByteBuffer src) throws IOException {
        return transfer(outEndpoint, src, true);
    }

    /**
     * Receives up to the buffer's remaining bytes; its position moves past the bytes received.
     */
    public int read(ByteBuffer dst) throws IOException {
        return transfer(inEndpoint, dst, false);
    }

    private int transfer(UsbEndpoint endpoint, ByteBuffer buf, boolean out) throws IOException {
        int len = buf.remaining();
        int n;
        if (kind == 1) {
            n = connection.bulkTransfer(endpoint, buf.array(), buf.arrayOffset() + buf.position(), len, TIMEOUT);
        } else {
            byte[] tmp = new byte[len];
            if (out) buf.duplicate().get(tmp);
            n = connection.bulkTransfer(endpoint, tmp, len, TIMEOUT);
            if (!out && n > 0) buf.duplicate().put(tmp, 0, n);
        }
        if (n < 0) {
            throw new IOException("bulk transfer failed: " + n);
        }
        buf.position(buf.position() + n);
        return n;
    }
}
