package libs;

import java.util.Arrays;

/**
 * The 16-byte FileId of an open (MS-SMB2 2.2.14.1): its persistent and its volatile half.
 */
public final class ClientHandle {

    public final byte[] persistentHandle;
    public final byte[] volatileHandle;
    /** Which constructor shape made the handle; it takes no part in equality. */
    public final byte kind;

    public ClientHandle(byte[] persistentHandle, byte[] volatileHandle, byte kind) {
        this.persistentHandle = persistentHandle;
        this.volatileHandle = volatileHandle;
        this.kind = kind;
    }

    /**
     * Writes the persistent half, then the volatile half.
     */
    public void write(OutputBuffer buffer) {
        buffer.putRawBytes(8, this.persistentHandle);
        buffer.putRawBytes(8, this.volatileHandle);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClientHandle)) {
            return false;
        }
        ClientHandle other = (ClientHandle) obj;
        return Arrays.equals(this.persistentHandle, other.persistentHandle)
                && Arrays.equals(this.volatileHandle, other.volatileHandle);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(this.persistentHandle) + Arrays.hashCode(this.volatileHandle);
    }

    @Override
    public java.lang.String toString() {
        StringBuilder builder = new StringBuilder("SMB2FileId{persistentHandle=");
        for (byte b : this.persistentHandle) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.append('}').toString();
    }
}
