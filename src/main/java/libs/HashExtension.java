package libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SFTP extensions "md5-hash" (kind 0, the file named by a path) and "md5-hash-handle" (kind 1,
 * a file the session holds open): the MD5 of a range of the file (length 0: to its end), sent
 * back in an extended reply.
 * A non-empty quick-check hash that differs from the MD5 of the file's first 2048 bytes gets an
 * empty hash back.
 */
public final class HashExtension implements SftpRequestHandler {
    /** The reply type of an extended request. */
    static final int SSH_FXP_EXTENDED_REPLY = 201;

    /** The bytes the quick check hashes. */
    static final int QUICK_CHECK_SIZE = 2048;

    /** 0 for a path, 1 for a handle. */
    public final byte kind;
    /** The name the extension is registered under. */
    public final String name;

    public HashExtension(byte kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public void handleRequest(SshWireReader reader, int requestId, SftpSubsystem session) {
        RandomAccessFile access = null;
        boolean opened = false;
        try {
            if (kind == 0) {
                File file = session.fileSystem.resolve(reader.readString(SshWireReader.CHARSET));
                if (!file.isFile()) {
                    session.sendStatus(requestId, SftpSubsystem.SSH_FX_NO_SUCH_FILE, file.getName());
                    return;
                }
                access = new RandomAccessFile(file, "r");
                opened = true;
            } else {
                Object open = session.handles.get(new String(reader.readBytes(), "ISO-8859-1"));
                if (!(open instanceof RandomAccessFile)) {
                    session.sendStatus(requestId, SftpSubsystem.SSH_FX_FAILURE, "Invalid handle");
                    return;
                }
                access = (RandomAccessFile) open;
            }
            long offset = (reader.readUInt32() << 32) | reader.readUInt32();
            long length = (reader.readUInt32() << 32) | reader.readUInt32();
            byte[] quickCheck = reader.readBytes();
            // A length of 0 hashes to the end of the file.
            long end = length == 0 ? access.length() : Math.min(access.length(), offset + length);
            byte[] hash;
            if (quickCheck.length > 0
                    && !MessageDigest.isEqual(quickCheck, md5(access, offset, Math.min(end, offset + QUICK_CHECK_SIZE)))) {
                hash = new byte[0];
            } else {
                hash = md5(access, offset, end);
            }
            ByteWriter reply = new ByteWriter();
            reply.write(SSH_FXP_EXTENDED_REPLY);
            reply.writeInt(requestId);
            // Both extensions answer under the name of the hash.
            reply.writeString("md5-hash");
            reply.writeByteArray(hash);
            session.sendPacket(reply.toByteArray());
        } catch (IOException e) {
            session.sendStatus(requestId, SftpSubsystem.SSH_FX_FAILURE, e.getMessage());
        } finally {
            if (opened) {
                IoUtils.closeQuietly(access);
            }
        }
    }

    /** The MD5 of the bytes of access from start to end. */
    private static byte[] md5(RandomAccessFile access, long start, long end) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[65536];
        access.seek(start);
        long left = end - start;
        while (left > 0) {
            int count = access.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (count < 0) {
                break;
            }
            digest.update(buffer, 0, count);
            left -= count;
        }
        return digest.digest();
    }
}
