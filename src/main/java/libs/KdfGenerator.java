package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Key derivation over one digest, of one of two kinds:
 * <ul>
 * <li>kind 16: KDF2 (ISO 18033-2, ANSI X9.63), each block H(Z || counter || otherInfo) with a
 * 32-bit big-endian counter from 1;</li>
 * <li>otherwise: the key encryption key generator of RFC 2631 (2.1.2), each block
 * H(Z || OtherInfo) where OtherInfo is the DER form of the key wrap algorithm, the counter, the
 * optional party A info and the key length in bits. The algorithm and key length are set with
 * {@link #setKeyInfo} before generating.</li>
 * </ul>
 */
public class KdfGenerator implements KeyDerivationFunction {
    public final DigestFunction digest;
    public final byte kind;
    public byte[] shared;
    public byte[] extra;
    /** Dotted OID of the key wrap algorithm and the key length in bits (RFC 2631 kind). */
    public String algorithmOid;
    public int keyBits;

    public KdfGenerator(DigestFunction digest) {
        this(digest, (byte) 0);
    }

    public KdfGenerator(DigestFunction digest, byte kind) {
        this.digest = digest;
        this.kind = kind;
    }

    public void setKeyInfo(String algorithmOid, int keyBits) {
        this.algorithmOid = algorithmOid;
        this.keyBits = keyBits;
    }

    @Override
    public void initDerivation(DigestParams params) {
        if (!(params instanceof BytePair)) {
            throw new IllegalArgumentException("KDF parameters required for generator");
        }
        BytePair pair = (BytePair) params;
        shared = pair.leftBytes;
        extra = pair.rightBytes;
    }

    @Override
    public int generateBytes(int length, byte[] out) {
        if (out.length < length) {
            throw new IllegalArgumentException("output buffer too small");
        }
        int hashLength = digest.getDigestLength();
        byte[] block = new byte[hashLength];
        byte[] counter = new byte[4];
        int offset = 0;
        digest.reset();
        for (int i = 1; offset < length; i++) {
            BytePacking.intToBigEndian(i, 0, counter);
            digest.update(shared, 0, shared.length);
            if (kind == 16) {
                digest.update(counter, 0, 4);
                if (extra != null) {
                    digest.update(extra, 0, extra.length);
                }
            } else {
                byte[] otherInfo = otherInfo(counter);
                digest.update(otherInfo, 0, otherInfo.length);
            }
            digest.doFinal(0, block);
            int count = Math.min(hashLength, length - offset);
            System.arraycopy(block, 0, out, offset, count);
            offset += count;
        }
        return length;
    }

    /** The DER OtherInfo of RFC 2631 for one counter value. */
    private byte[] otherInfo(byte[] counter) {
        ByteArrayOutputStream keyInfo = new ByteArrayOutputStream();
        writeTagged(keyInfo, 0x06, oidBody(algorithmOid));
        writeTagged(keyInfo, 0x04, counter);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeTagged(body, 0x30, keyInfo.toByteArray());
        if (extra != null) {
            ByteArrayOutputStream party = new ByteArrayOutputStream();
            writeTagged(party, 0x04, extra);
            writeTagged(body, 0xa0, party.toByteArray());
        }
        byte[] bits = new byte[4];
        BytePacking.intToBigEndian(keyBits, 0, bits);
        ByteArrayOutputStream length = new ByteArrayOutputStream();
        writeTagged(length, 0x04, bits);
        writeTagged(body, 0xa2, length.toByteArray());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        writeTagged(all, 0x30, body.toByteArray());
        return all.toByteArray();
    }

    private static void writeTagged(ByteArrayOutputStream out, int tag, byte[] content) {
        out.write(tag);
        int length = content.length;
        if (length < 128) {
            out.write(length);
        } else {
            byte[] size = BigInteger.valueOf(length).toByteArray();
            int start = size[0] == 0 ? 1 : 0;
            out.write(0x80 | (size.length - start));
            out.write(size, start, size.length - start);
        }
        out.write(content, 0, content.length);
    }

    /** The content bytes of an OBJECT IDENTIFIER in dotted form. */
    public static byte[] oidBody(String oid) {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(out, Long.parseLong(arcs[i]));
        }
        return out.toByteArray();
    }

    private static void writeArc(ByteArrayOutputStream out, long arc) {
        int groups = 1;
        for (long rest = arc >>> 7; rest != 0; rest >>>= 7) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int group = (int) ((arc >>> (7 * i)) & 0x7f);
            out.write(i == 0 ? group : group | 0x80);
        }
    }
}
