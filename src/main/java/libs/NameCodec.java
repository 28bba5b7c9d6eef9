package libs;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts file names of an EncFS volume. A name gets a 16-bit MAC (chained through the names of
 * the folders above it when the volume chains name IVs); the MAC, mixed with the chained IV,
 * seeds the IV with which the name is encrypted: as padded AES-CBC blocks (block kind) or as a
 * shuffled AES-CFB stream (stream kind). The MAC and the encrypted bytes are then written in
 * EncFS's base-64 (or base-32) alphabet.
 */
public class NameCodec {
    private static final String BASE64 = ",-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /** The volume. */
    public CipherContext first;
    /** Path, inside the volume, of the folder the names lie in. */
    public String second;
    /** The name encoding: 0 block with base 64, 1 block with base 32, 2 stream. */
    public int encoding;
    /** 0 for block names, 1 for stream names. */
    public byte kind;

    public NameCodec() {
    }

    public NameCodec(CipherContext volume, String folderPath, int encoding, byte kind) {
        this.first = volume;
        this.second = folderPath;
        this.encoding = encoding;
        this.kind = kind;
    }

    /** The encrypted form of the plain name. */
    public String apply(String name) {
        try {
            CipherContext volume = first;
            byte[] plain = kind == 0 ? ByteUtils2.padPkcs7(name) : name.getBytes(StandardCharsets.UTF_8);
            byte[] chainIv = volume.config != null && volume.config.chainedNameIv
                    ? AesSivCrypto.hashPath(volume, second == null ? "" : second)
                    : new byte[0];
            byte[] mac = ByteUtils2.computeKeyedShortTag(volume.mac, plain, chainIv);
            byte[] seed = new byte[8];
            seed[6] = mac[0];
            seed[7] = mac[1];
            for (int i = 0; i < chainIv.length; i++) {
                seed[i] ^= chainIv[i];
            }
            byte[] encrypted = kind == 0
                    ? CipherUtil.aesCbcCrypt(volume, seed, plain, 1)
                    : AesSivCrypto.encryptSiv(volume, seed, plain);
            byte[] all = new byte[2 + encrypted.length];
            all[0] = mac[0];
            all[1] = mac[1];
            System.arraycopy(encrypted, 0, all, 2, encrypted.length);
            return encoding == 1 ? toBase(all, 5) : toBase(all, 6);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt name", e);
        }
    }

    /** Decrypts the bytes of an encrypted name with the IV seed: AES-CBC for block names, else the stream cipher. */
    public byte[] decryptBlock(CipherContext volume, byte[] data, byte[] seed) throws WrapperException {
        try {
            return kind == 0 ? CipherUtil.aesCbcCrypt(volume, seed, data, 2) : AesSivCrypto.decryptSiv(volume, seed, data);
        } catch (Exception e) {
            throw new WrapperException(e);
        }
    }

    /** The plain name of decrypted bytes: block names lose their padding (the last byte tells its length). */
    public String toText(byte[] data) {
        if (kind == 0) {
            return new String(data, 0, data.length - data[data.length - 1], StandardCharsets.UTF_8);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Writes the bytes in groups of bits bits, low bits first, each as a letter of EncFS's base-64
     * alphabet (6 bits) or of base 32 (5 bits, A-Z then 2-7).
     */
    private static String toBase(byte[] data, int bits) {
        StringBuilder out = new StringBuilder();
        int mask = (1 << bits) - 1;
        long work = 0;
        int workBits = 0;
        for (byte b : data) {
            work |= (long) (b & 0xFF) << workBits;
            workBits += 8;
            while (workBits >= bits) {
                out.append(letter((int) (work & mask), bits));
                work >>>= bits;
                workBits -= bits;
            }
        }
        if (workBits > 0) {
            out.append(letter((int) (work & mask), bits));
        }
        return out.toString();
    }

    private static char letter(int value, int bits) {
        if (bits == 6) {
            return BASE64.charAt(value);
        }
        return value < 26 ? (char) ('A' + value) : (char) ('2' + value - 26);
    }
}
