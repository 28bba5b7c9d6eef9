package libs;

import java.io.IOException;
import java.util.LinkedList;

/**
 * An open remote file or directory of an SFTP session: the handle the server gave for path.
 * Closing it sends CLOSE for the handle.
 */
public final class RemoteFileHandle implements AutoCloseable {

    public final SftpProtocol session;
    public final String path;
    public final byte[] handle;

    public RemoteFileHandle(SftpProtocol session, String path, byte[] handle) {
        this.session = session;
        this.path = path;
        this.handle = handle;
    }

    /** A request of the type for this handle: the handle is its first field. */
    public SftpPacket newRequest(RequestType type) {
        SftpPacket packet = session.newPacket(PacketType.fromByte((byte) type.code));
        packet.putBytes(0, handle.length, handle);
        return packet;
    }

    /**
     * Reads the whole directory with READDIR until the server answers EOF: the entries with the
     * directory as their parent.
     */
    public LinkedList<FileIdentity> readDir() throws IOException {
        LinkedList<FileIdentity> entries = new LinkedList<FileIdentity>();
        while (true) {
            PacketDecoder reply = session.send(newRequest(RequestType.READDIR));
            if (reply.packetType == PacketType.STATUS) {
                int code = reply.findCode();
                // Code 3 is wire value 1, EOF: the listing is complete.
                if (code == 3) {
                    return entries;
                }
                reply.throwError(code);
            }
            reply.expectType(PacketType.NAME);
            long count = reply.readLong();
            for (long i = 0; i < count; i++) {
                String name = reply.readString(session.encoding.charset);
                // The long name, as ls -l shows the entry, is not used.
                reply.readString(session.encoding.charset);
                FileAttributes attributes = reply.readAttributes();
                entries.add(new FileIdentity(new FilePath(path, name), new FileStat(attributes)));
            }
        }
    }

    /** Sends CLOSE for the handle and checks the answer. */
    @Override
    public void close() throws IOException {
        session.send(newRequest(RequestType.CLOSE)).readStatus();
    }
}
