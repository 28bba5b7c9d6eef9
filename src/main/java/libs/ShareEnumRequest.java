package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The server service call NetrShareEnum (MS-SRVS 3.1.4.8, opnum 15) at information level 1:
 * lists the shares of a server with their types. {@link #encode} writes the call's NDR stub,
 * {@link #decode} reads the answer's, and {@link #getShares} gives the shares found.
 *
 * The share types are given in the codes the share listing filters on: 8 a disk share (also
 * the special ones such as C$), 16 a named pipe (IPC$), 32 a printer queue, 64 a device.
 */
public final class ShareEnumRequest {

    public static final int TYPE_SHARE = 8;
    public static final int TYPE_NAMED_PIPE = 16;
    public static final int TYPE_PRINTER = 32;
    public static final int TYPE_DEVICE = 64;

    /** The operation number of NetrShareEnum. */
    public final int opnum = 15;
    /** The server's name, without the leading backslashes. */
    public final java.lang.String server;
    /** The shares of the last answer. */
    public ShareInfo[] shares = new ShareInfo[0];
    /** The number of shares the server has, as it answered. */
    public int totalEntries;

    public ShareEnumRequest(java.lang.String server) {
        this.server = server;
    }

    public ShareInfo[] getShares() {
        return shares;
    }

    /**
     * The request stub: the server name, an empty level-1 container, no size limit and a resume
     * handle of 0.
     */
    public byte[] encode() {
        java.lang.String name = "\\\\" + server + "\0";
        ByteBuffer out = ByteBuffer.allocate(64 + name.length() * 2).order(ByteOrder.LITTLE_ENDIAN);
        // ServerName: a unique pointer to a conformant varying string
        out.putInt(0x00020000);
        out.putInt(name.length()).putInt(0).putInt(name.length());
        out.put(name.getBytes(StandardCharsets.UTF_16LE));
        align(out);
        // InfoStruct: level 1, the union arm 1 and a pointer to an empty container
        out.putInt(1).putInt(1).putInt(0x00020004);
        out.putInt(0).putInt(0);
        // PreferedMaximumLength: no limit
        out.putInt(-1);
        // ResumeHandle: a unique pointer to 0
        out.putInt(0x00020008).putInt(0);
        byte[] stub = new byte[out.position()];
        System.arraycopy(out.array(), 0, stub, 0, stub.length);
        return stub;
    }

    /**
     * Reads the answer stub into {@link #shares}. A server that answers with an error code throws
     * IOException.
     */
    public void decode(byte[] stub) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(stub).order(ByteOrder.LITTLE_ENDIAN);
        // Level, the union arm, the container pointer
        in.getInt();
        in.getInt();
        ArrayList<ShareInfo> found = new ArrayList<>();
        if (in.getInt() != 0) {
            int entriesRead = in.getInt();
            if (in.getInt() != 0) {
                int count = in.getInt();
                int[] names = new int[count];
                int[] types = new int[count];
                int[] remarks = new int[count];
                for (int i = 0; i < count; i++) {
                    names[i] = in.getInt();
                    types[i] = in.getInt();
                    remarks[i] = in.getInt();
                }
                // The strings the entries point to follow the entries, in order.
                for (int i = 0; i < count; i++) {
                    java.lang.String shareName = names[i] != 0 ? readString(in) : "";
                    if (remarks[i] != 0) {
                        readString(in);
                    }
                    if (i < entriesRead) {
                        found.add(new ShareInfo(shareName, typeCode(types[i])));
                    }
                }
            }
        }
        align(in);
        this.totalEntries = in.getInt();
        // ResumeHandle
        if (in.getInt() != 0) {
            in.getInt();
        }
        int error = in.getInt();
        if (error != 0) {
            throw new IOException("NetrShareEnum on " + server + " failed with error " + error);
        }
        this.shares = found.toArray(new ShareInfo[0]);
    }

    /** The listing's code of a share type (MS-SRVS 2.2.2.4): only its low 16 bits tell the kind. */
    public static int typeCode(int shareType) {
        switch (shareType & 0xFFFF) {
            case 1:
                return TYPE_PRINTER;
            case 2:
                return TYPE_DEVICE;
            case 3:
                return TYPE_NAMED_PIPE;
            default:
                return TYPE_SHARE;
        }
    }

    /** Reads a conformant varying UTF-16 string, without its terminating zero. */
    private static java.lang.String readString(ByteBuffer in) {
        align(in);
        in.getInt();
        in.getInt();
        int actual = in.getInt();
        byte[] chars = new byte[actual * 2];
        in.get(chars);
        java.lang.String value = new java.lang.String(chars, StandardCharsets.UTF_16LE);
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == 0) {
            end--;
        }
        return value.substring(0, end);
    }

    /** Moves to the next multiple of 4 bytes, where NDR puts 32-bit values. */
    private static void align(ByteBuffer buffer) {
        buffer.position((buffer.position() + 3) & ~3);
    }
}
