/*
 * Writes a version number as a minimal-length INTEGER wrapped under context tag 0, or writes
 * nothing when the version is 0.
 */
package libs;

import java.io.IOException;

public final class VersionEntry implements KeyStoreLoader {
    public int version;

    public VersionEntry() {
        this.version = 0;
    }

    @Override
    public final void load(ByteWriter out) throws IOException {
        // Version 0 is left out entirely, while toString still shows it as V1.
        if (this.version == 0) {
            return;
        }

        ByteWriter body = new ByteWriter();
        int value = this.version;

        // INTEGER tag, then the value with redundant leading bytes dropped
        body.write(2);
        byte size = 4;
        byte[] bytes = new byte[size];
        bytes[3] = (byte) (value & 255);
        bytes[2] = (byte) ((value & 0xff00) >>> 8);
        bytes[1] = (byte) ((value & 16711680) >>> 16);
        bytes[0] = (byte) ((value & 0xff000000) >>> 24);
        byte skip;
        // Leading 0xFF bytes (negatives) or 0x00 bytes (non-negatives) are dropped while the next
        // byte keeps the same sign bit, and at least one byte always stays. Example: 2 encodes as
        // 02 with length 1; 128 encodes as 00 80, because dropping the zero would flip the sign;
        // -1 encodes as FF.
        if (bytes[0] == (byte) 255) {
            skip = 0;
            for (int i = 0; i < 3 && bytes[i] == (byte) 255 && (
                    (bytes[i + 1] & 0x80) == 0x80); i++) {
                skip++;
            }
        } else if (bytes[0] == 0) {
            skip = 0;
            for (int i = 0; i < 3 && bytes[i] == 0 && (
                    (bytes[i + 1] & 0x80) == 0); i++) {
                skip++;
            }
        } else {
            skip = 0;
        }
        body.writeLength(size - skip);
        while (skip < size) {
            body.write(bytes[skip]);
            skip++;
        }

        ByteWriter tagged = new ByteWriter();
        tagged.writeTagged(Asn1Set.contextTag((byte) 0, true), body);

        out.write(tagged.toByteArray());
    }

    @Override
    public final java.lang.String getName() {
        return "version";
    }

    @Override
    public final java.lang.String toString() {
        return "Version: V" + (this.version + 1);
    }

    public VersionEntry(int i) {}
}
