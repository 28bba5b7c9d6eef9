/*
 * Parses one SFTP reply out of a larger buffer. The constructor copies the entry's unread bytes
 * into its own array and reads the packet type and a number kept as payload. The read helpers then
 * consume fields in order from that copy, so callers must call them in the order the fields
 * appear. expectType turns an unexpected STATUS reply into a PacketException carrying its code,
 * and readStatus also demands code 2. Errors of the underlying reads (KeyMismatchException) come
 * out as PacketException.
 */
package libs;

public final class PacketDecoder extends BaseRequest {

    public final int version;
    public final long payload;
    public final PacketType packetType;

    public PacketDecoder(BaseRequest entry, int version) throws PacketException {
        // Only the unread slice is kept and end becomes its length, e.g. entry start 5 and end 25
        // give a 20-byte copy with end 20.
        end = entry.end - entry.start;
        data = new byte[end];
        java.lang.System.arraycopy(entry.data, entry.start, data, 0, end);
        this.version = version;
        // The type is read before the payload, matching their order in the packet.
        this.packetType = readPacketType();
        try {
            payload = readLong();
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }

    public final void throwError(int code) throws PacketException {
        try {
            // Below version 3 the message comes from a local name for the code; from version 3 on
            // it is read from the packet. Either way the method always throws.
            PacketException ex = new PacketException(version < 3 ? StringHelper.errorCodeName(code) : readString(CharsetDefaults.DEFAULT));
            ex.code = code;
            throw ex;
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }

    public final void expectType(PacketType expected) throws PacketException {
        if (packetType != expected) {
            // A STATUS reply where another type was expected becomes an exception; any other
            // mismatch is only logged and the method returns.
            if (packetType == PacketType.STATUS) {
                throwError(findCode());
            } else {
                ErrorLog.log(packetType, "Unexpected packet ");
            }
        }
    }

    public final void readStatus() throws PacketException {
        expectType(PacketType.STATUS);
        int code = findCode();
        // Code 2 is the only success; every other code throws.
        if (code != 2) {
            throwError(code);
        }
    }

    // Finds the status code whose wire value matches the one read; defaults to 1
    public final int findCode() throws PacketException {
        try {
            // Wire value 0 gives code 2 (success), 3 gives code 5 and -1 gives code 1.
            int v = (int) readLong();
            for (int code : BuilderUtil.getCodes(33)) {
                int expected;
                // Each code maps to a wire value two below it, from code 1 (-1) up to code 33
                // (31).
                switch (code) {
                    case 1:
                        expected = -1;
                        break;
                    case 2:
                        expected = 0;
                        break;
                    case 3:
                        expected = 1;
                        break;
                    case 4:
                        expected = 2;
                        break;
                    case 5:
                        expected = 3;
                        break;
                    case 6:
                        expected = 4;
                        break;
                    case 7:
                        expected = 5;
                        break;
                    case 8:
                        expected = 6;
                        break;
                    case 9:
                        expected = 7;
                        break;
                    case 10:
                        expected = 8;
                        break;
                    case 11:
                        expected = 9;
                        break;
                    case 12:
                        expected = 10;
                        break;
                    case 13:
                        expected = 11;
                        break;
                    case 14:
                        expected = 12;
                        break;
                    case 15:
                        expected = 13;
                        break;
                    case 16:
                        expected = 14;
                        break;
                    case 17:
                        expected = 15;
                        break;
                    case 18:
                        expected = 16;
                        break;
                    case 19:
                        expected = 17;
                        break;
                    case 20:
                        expected = 18;
                        break;
                    case 21:
                        expected = 19;
                        break;
                    case 22:
                        expected = 20;
                        break;
                    case 23:
                        expected = 21;
                        break;
                    case 24:
                        expected = 22;
                        break;
                    case 25:
                        expected = 23;
                        break;
                    case 26:
                        expected = 24;
                        break;
                    case 27:
                        expected = 25;
                        break;
                    case 28:
                        expected = 26;
                        break;
                    case 29:
                        expected = 27;
                        break;
                    case 30:
                        expected = 28;
                        break;
                    case 31:
                        expected = 29;
                        break;
                    case 32:
                        expected = 30;
                        break;
                    case 33:
                        expected = 31;
                        break;
                    default:
                        throw null;
                }
                if (expected == v) {
                    return code;
                }
            }
            return 1;
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }

    /** Other name of readStatus: the reply must be STATUS OK. */
    public final void ensureOk() throws PacketException {
        readStatus();
    }

    /** Other name of readStatus. */
    public final void send() throws PacketException {
        readStatus();
    }

    /** Other name of expectType. */
    public final void expect(PacketType expected) throws PacketException {
        expectType(expected);
    }

    /** Other name of expectType. */
    public final void ensureType(PacketType expected) throws PacketException {
        expectType(expected);
    }

    /** Other name of throwError. */
    public final void throwStatus(int code) throws PacketException {
        throwError(code);
    }

    /** The status code of a STATUS reply (2 is OK), without throwing for an error code. */
    public final int readStatusCode() throws PacketException {
        expectType(PacketType.STATUS);
        return findCode();
    }

    /** The next SSH string as bytes, such as the handle of a HANDLE reply. */
    public final byte[] readHandle() throws PacketException {
        try {
            long length = readLong();
            // The length must fit in the bytes left, e.g. 10 bytes left and a length of 12 throws
            // before anything is copied.
            if (length > end - start) {
                throw new PacketException("Bad string length " + length);
            }
            byte[] bytes = new byte[(int) length];
            java.lang.System.arraycopy(data, start, bytes, 0, bytes.length);
            // Moves past the string so that the next read starts after it.
            start += bytes.length;
            return bytes;
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }

    /** The next unsigned 64-bit number. */
    public final long readUInt64() throws PacketException {
        try {
            // The first value is the high half and the second the low half, e.g. 1 and 5 give
            // 4294967301.
            return readLong() << 32 | readLong();
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }

    /**
     * Reads SFTP v3 ATTRS: the flags, then each field they name; the extension values are kept
     * as bytes.
     */
    public final FileAttributes readAttributes() throws PacketException {
        try {
            // The flag bits decide which fields follow; each absent field stays 0.
            int flags = (int) readLong();
            // E.g. flags with only SIZE and PERMISSIONS set read the size and the mode, leaving
            // uid, gid and both times at 0.
            long size = (flags & FileAttributes.SIZE) != 0 ? readUInt64() : 0L;
            int uid = 0;
            int gid = 0;
            if ((flags & FileAttributes.UIDGID) != 0) {
                uid = (int) readLong();
                gid = (int) readLong();
            }
            int mode = (flags & FileAttributes.PERMISSIONS) != 0 ? (int) readLong() : 0;
            long atime = 0L;
            long mtime = 0L;
            if ((flags & FileAttributes.ACMODTIME) != 0) {
                atime = readLong();
                mtime = readLong();
            }
            // The map stays empty without EXTENDED; each entry is read as a name then its value
            // bytes, and a repeated name keeps the later value.
            java.util.HashMap<String, byte[]> extensions = new java.util.HashMap<String, byte[]>();
            if ((flags & FileAttributes.EXTENDED) != 0) {
                long count = readLong();
                for (long i = 0; i < count; i++) {
                    extensions.put(readString(java.nio.charset.StandardCharsets.UTF_8), readHandle());
                }
            }
            return new FileAttributes(flags, size, uid, gid, new PermissionBits(mode), atime, mtime, extensions);
        } catch (KeyMismatchException e) {
            throw new PacketException(e);
        }
    }
}
