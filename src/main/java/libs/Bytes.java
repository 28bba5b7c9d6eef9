package libs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers: menus read from menu resources, numbers of 192 bits held in six int limbs and
 * 131-bit field elements in three longs, AES-SIV as RFC 5297 defines it, and a few byte helpers.
 */
public abstract class Bytes {

    private static final java.lang.String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    // Menus.

    /**
     * The items of a menu resource in order, each <item> a MenuItem2 with its id, title and icon,
     * its checkable, checked, enabled and visible states, and the items of a nested <menu> as its
     * children.
     */
    public static ArrayList inflateMenu(Context context, int menuRes) {
        ArrayList items = new ArrayList();
        XmlResourceParser parser = context.getResources().getXml(menuRes);
        try {
            ArrayList<ArrayList> levels = new ArrayList<>();
            levels.add(items);
            MenuItem2 last = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(parser.getName())) {
                        last = readItem(context.getResources(), parser);
                        levels.get(levels.size() - 1).add(last);
                    } else if ("menu".equals(parser.getName()) && parser.getDepth() > 1 && last != null) {
                        last.children = new ArrayList();
                        levels.add(last.children);
                    }
                } else if (event == XmlPullParser.END_TAG && "menu".equals(parser.getName()) && levels.size() > 1) {
                    levels.remove(levels.size() - 1);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read menu resource " + menuRes, e);
        } finally {
            parser.close();
        }
        return items;
    }

    // Other names of inflateMenu.
    public static ArrayList loadMenu(Context context, int menuRes) { return inflateMenu(context, menuRes); }
    public static ArrayList loadMenuItems(Context context, int menuRes) { return inflateMenu(context, menuRes); }
    public static ArrayList loadItems(Context context, int menuRes) { return inflateMenu(context, menuRes); }
    public static ArrayList loadArray(Context context, int menuRes) { return inflateMenu(context, menuRes); }
    public static ArrayList buildMenu(Context context, int menuRes) { return inflateMenu(context, menuRes); }

    /**
     * One <item> of a menu resource.
     */
    private static MenuItem2 readItem(Resources resources, XmlResourceParser parser) {
        int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
        CharSequence title = titleRes != 0 ? resources.getText(titleRes) : parser.getAttributeValue(ANDROID_NS, "title");
        int iconRes = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
        MenuItem2 item = new MenuItem2(id, iconRes != 0 ? resources.getDrawable(iconRes, null) : null, title);
        item.checkable = parser.getAttributeBooleanValue(ANDROID_NS, "checkable", false);
        item.checked = parser.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        item.enabled = parser.getAttributeBooleanValue(ANDROID_NS, "enabled", true);
        item.visible = parser.getAttributeBooleanValue(ANDROID_NS, "visible", true);
        return item;
    }

    // Lookups in documents read from Word files.

    /**
     * Maybe the value if it is an instance of type, else nothing.
     */
    public static Maybe findFirst(Class type, java.lang.Object value) {
        return Maybe.ofNullable(type.isInstance(value) ? value : null);
    }

    // Other name of findFirst.
    public static Maybe firstOfType(Class type, java.lang.Object value) { return findFirst(type, value); }

    /**
     * Maybe the value map holds under key.
     */
    public static Maybe lookup(java.util.Map map, java.lang.Object key) {
        return Maybe.ofNullable(map.get(key));
    }

    /**
     * A map of the {@link KeyValue} entries toEntry makes of the elements; a later entry with the
     * same key replaces the earlier.
     */
    public static HashMap toMap(ElementList elements, ValueMapper toEntry) {
        HashMap map = new HashMap();
        for (java.lang.Object element : (java.util.List) elements.items) {
            KeyValue entry = (KeyValue) toEntry.apply(element);
            map.put(entry.key, entry.value);
        }
        return map;
    }

    /** Same as {@link #toMap(ElementList, ValueMapper)}. */
    public static HashMap indexBy(ElementList elements, ValueMapper toEntry) { return toMap(elements, toEntry); }

    // Numbers in int limbs, least significant first, read as unsigned.

    /**
     * The unsigned number the limbs hold.
     */
    public static BigInteger toBigInteger(int[] limbs) {
        byte[] bytes = new byte[limbs.length * 4];
        for (int i = 0; i < limbs.length; i++) {
            int limb = limbs[i];
            int at = (limbs.length - 1 - i) * 4;
            bytes[at] = (byte) (limb >>> 24);
            bytes[at + 1] = (byte) (limb >>> 16);
            bytes[at + 2] = (byte) (limb >>> 8);
            bytes[at + 3] = (byte) limb;
        }
        return new BigInteger(1, bytes);
    }

    /**
     * The unsigned number the words hold.
     */
    public static BigInteger toBigInteger(long[] words) {
        byte[] bytes = new byte[words.length * 8];
        for (int i = 0; i < words.length; i++) {
            long word = words[i];
            int at = (words.length - 1 - i) * 8;
            for (int j = 0; j < 8; j++) {
                bytes[at + j] = (byte) (word >>> (56 - 8 * j));
            }
        }
        return new BigInteger(1, bytes);
    }

    /**
     * A field element of up to 192 bits as three longs; a negative or longer value is refused.
     */
    public static long[] fromBigInteger(BigInteger value) {
        if (value.signum() < 0 || value.bitLength() > 192) {
            throw new IllegalArgumentException("value out of range: " + value);
        }
        long[] words = new long[3];
        for (int i = 0; i < words.length; i++) {
            words[i] = value.shiftRight(64 * i).longValue();
        }
        return words;
    }

    public static boolean isZero(int[] limbs) {
        for (int limb : limbs) {
            if (limb != 0) {
                return false;
            }
        }
        return true;
    }

    // Other name of isZero.
    public static boolean isZeroArray(int[] limbs) { return isZero(limbs); }

    public static boolean isZero(long[] words) {
        for (long word : words) {
            if (word != 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOne(int[] limbs) {
        if (limbs[0] != 1) {
            return false;
        }
        for (int i = 1; i < limbs.length; i++) {
            if (limbs[i] != 0) {
                return false;
            }
        }
        return true;
    }

    // Other name of isOne.
    public static boolean isNormalized(int[] limbs) { return isOne(limbs); }

    /**
     * Bit 0 of the number: 1 when it is odd.
     */
    public static int lowestBit(int[] limbs) {
        return limbs[0] & 1;
    }

    // Other name of lowestBit.
    public static int compareToOne(int[] limbs) { return lowestBit(limbs); }

    public static boolean equal(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    // Other name of equal.
    public static boolean equalsLimbs(int[] a, int[] b) { return equal(a, b); }

    /**
     * Whether a >= b as unsigned numbers of six limbs.
     */
    public static boolean greaterOrEqual(int[] a, int[] b) {
        for (int i = 5; i >= 0; i--) {
            int x = a[i] ^ Integer.MIN_VALUE;
            int y = b[i] ^ Integer.MIN_VALUE;
            if (x < y) {
                return false;
            }
            if (x > y) {
                return true;
            }
        }
        return true;
    }

    // Other name of greaterOrEqual.
    public static boolean isGreaterOrEqual(int[] a, int[] b) { return greaterOrEqual(a, b); }

    /**
     * out = a + b over six limbs; gives the carry out of the top limb, 0 or 1.
     */
    public static int add(int[] a, int[] b, int[] out) {
        long carry = 0;
        for (int i = 0; i < 6; i++) {
            carry += (a[i] & 0xFFFFFFFFL) + (b[i] & 0xFFFFFFFFL);
            out[i] = (int) carry;
            carry >>>= 32;
        }
        return (int) carry;
    }

    // Other name of add.
    public static int addLimbs(int[] a, int[] b, int[] out) { return add(a, b, out); }

    /**
     * out = a - b over six limbs; gives the borrow, 0 or -1.
     */
    public static int subtract(int[] a, int[] b, int[] out) {
        long borrow = 0;
        for (int i = 0; i < 6; i++) {
            borrow += (a[i] & 0xFFFFFFFFL) - (b[i] & 0xFFFFFFFFL);
            out[i] = (int) borrow;
            borrow >>= 32;
        }
        return (int) borrow;
    }

    // Other name of subtract: the modulus minus x negates x.
    public static int negateMod(int[] modulus, int[] x, int[] out) { return subtract(modulus, x, out); }

    // Bytes.

    /**
     * The bytes of data from index from up to to.
     */
    public static byte[] slice(int from, int to, byte[] data) {
        return Arrays.copyOfRange(data, from, to);
    }

    /**
     * The bytes read as one big-endian number; the last eight bytes count.
     */
    public static long toLong(byte[] bytes) {
        return ByteUtils2.bytesToLong(bytes);
    }

    // Other name of toLong.
    public static long bytesToLong(byte[] bytes) { return toLong(bytes); }

    /**
     * Base64 of size bytes of buffer from offset, without line breaks.
     */
    public static java.lang.String encodeBase64(int offset, int size, byte[] buffer) throws IOException {
        return Base64.encodeToString(buffer, offset, size, Base64.NO_WRAP);
    }

    /**
     * An empty key store of that type, loaded so that it can take entries.
     */
    public static KeyStore newKeyStore(java.lang.String type) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(type);
        keyStore.load(null, null);
        return keyStore;
    }

    /**
     * The X.509 certificates in the stream, DER or PEM, in order.
     */
    public static ArrayList readCertificates(InputStream stream) throws CertificateException {
        return new ArrayList(CertificateFactory.getInstance("X.509").generateCertificates(stream));
    }

    // AES-SIV (RFC 5297); the key's first half authenticates, the second half encrypts.

    /**
     * The synthetic IV followed by the ciphertext of plaintext, bound to the associated data.
     */
    public static byte[] sivEncrypt(byte[] plaintext, byte[][] associatedData, byte[] key) {
        try {
            return sivSeal(plaintext, associatedData, key);
        } catch (GeneralSecurityException e) {
            throw sneaky(e);
        }
    }

    private static byte[] sivSeal(byte[] plaintext, byte[][] associatedData, byte[] key) throws GeneralSecurityException {
        byte[] macKey = Arrays.copyOfRange(key, 0, key.length / 2);
        byte[] encKey = Arrays.copyOfRange(key, key.length / 2, key.length);
        byte[] v = s2v(macKey, associatedData, plaintext);
        byte[] c = ctr(encKey, v, plaintext);
        byte[] out = new byte[16 + c.length];
        System.arraycopy(v, 0, out, 0, 16);
        System.arraycopy(c, 0, out, 16, c.length);
        return out;
    }

    /**
     * The plaintext of a synthetic IV followed by ciphertext, or null when the IV does not match
     * the decrypted text and the associated data.
     */
    public static byte[] sivDecrypt(byte[] ciphertext, byte[][] associatedData, byte[] key) {
        try {
            return sivOpen(ciphertext, associatedData, key);
        } catch (GeneralSecurityException e) {
            throw sneaky(e);
        }
    }

    private static byte[] sivOpen(byte[] ciphertext, byte[][] associatedData, byte[] key) throws GeneralSecurityException {
        if (ciphertext.length < 16) {
            return null;
        }
        byte[] macKey = Arrays.copyOfRange(key, 0, key.length / 2);
        byte[] encKey = Arrays.copyOfRange(key, key.length / 2, key.length);
        byte[] v = Arrays.copyOfRange(ciphertext, 0, 16);
        byte[] plaintext = ctr(encKey, v, Arrays.copyOfRange(ciphertext, 16, ciphertext.length));
        if (!MessageDigest.isEqual(v, s2v(macKey, associatedData, plaintext))) {
            return null;
        }
        return plaintext;
    }

    /**
     * AES-CTR from the synthetic IV with bit 63 and bit 31 of its last 64 bits cleared.
     */
    private static byte[] ctr(byte[] key, byte[] v, byte[] data) throws GeneralSecurityException {
        byte[] q = v.clone();
        q[8] &= 0x7F;
        q[12] &= 0x7F;
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(q));
        return cipher.doFinal(data);
    }

    /**
     * S2V: the CMACs of the associated data and the plaintext folded into one block.
     */
    private static byte[] s2v(byte[] key, byte[][] associatedData, byte[] plaintext) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] d = cmac(aes, new byte[16]);
        for (byte[] ad : associatedData) {
            d = xor(dbl(d), cmac(aes, ad));
        }
        byte[] t;
        if (plaintext.length >= 16) {
            t = plaintext.clone();
            for (int i = 0; i < 16; i++) {
                t[t.length - 16 + i] ^= d[i];
            }
        } else {
            byte[] padded = new byte[16];
            System.arraycopy(plaintext, 0, padded, 0, plaintext.length);
            padded[plaintext.length] = (byte) 0x80;
            t = xor(dbl(d), padded);
        }
        return cmac(aes, t);
    }

    /**
     * AES-CMAC (RFC 4493) of data with the cipher's key.
     */
    private static byte[] cmac(Cipher aes, byte[] data) throws GeneralSecurityException {
        byte[] k1 = dbl(aes.doFinal(new byte[16]));
        byte[] k2 = dbl(k1);
        int blocks = Math.max(1, (data.length + 15) / 16);
        boolean complete = data.length > 0 && data.length % 16 == 0;
        byte[] x = new byte[16];
        for (int b = 0; b < blocks - 1; b++) {
            for (int i = 0; i < 16; i++) {
                x[i] ^= data[b * 16 + i];
            }
            x = aes.doFinal(x);
        }
        byte[] last = new byte[16];
        int start = (blocks - 1) * 16;
        int remaining = data.length - start;
        System.arraycopy(data, start, last, 0, remaining);
        if (complete) {
            last = xor(last, k1);
        } else {
            last[remaining] = (byte) 0x80;
            last = xor(last, k2);
        }
        return aes.doFinal(xor(x, last));
    }

    /**
     * The block doubled in GF(2^128): shifted left one bit, with 0x87 folded in on carry.
     */
    private static byte[] dbl(byte[] block) {
        byte[] out = new byte[16];
        int carry = 0;
        for (int i = 15; i >= 0; i--) {
            int b = block[i] & 0xFF;
            out[i] = (byte) ((b << 1) | carry);
            carry = b >>> 7;
        }
        if (carry != 0) {
            out[15] ^= (byte) 0x87;
        }
        return out;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write "throw sneaky(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // ---------------------------------------------------------------- EncFS volumes

    /** The crypto factory whose HMAC-SHA1 derives an EncFS password's key (see KeyUtils.deriveKey). */
    public static final CipherSpec3 kdfSpec = new CipherSpec3((byte) 0);

    /** EncFS's base-64 alphabet of names (base 32 is A-Z then 2-7). */
    private static final java.lang.String ENCFS_BASE64 = ",-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Opens the EncFS volume in the folder volumeInfo: reads its configuration file, then unlocks
     * its key with the password, or takes the key data (volume key and IV) from keyFileData when
     * that is given.
     */
    public static CipherContext openVolume(java.lang.String password, byte[] keyFileData, java.lang.Object volumeInfo) throws Exception {
        EncfsFolder folder = (EncfsFolder) volumeInfo;
        InputStream in = folder.openStream(folder.getConfigPath());
        if (in == null) {
            throw new IOException("No EncFS configuration: " + folder.getConfigPath());
        }
        CipherContext volume = new CipherContext();
        try {
            volume.config = FeatureFlags.readHeader(in);
        } finally {
            in.close();
        }
        volume.folder = folder;
        return unlock(volume, password, keyFileData);
    }

    /**
     * Sets the keys of the volume whose configuration the context holds: keyData (the volume key
     * followed by its 16-byte IV), or, when null, the key data decoded from the configuration with
     * the password's key. A wrong password fails the stored checksum and throws IvException.
     */
    public static CipherContext unlock(CipherContext volume, java.lang.String password, byte[] keyData) throws Exception {
        CipherHeader config = volume.config;
        int keyLength = config.keySize / 8;
        if (keyData == null) {
            byte[] passwordKey = KeyUtils.deriveKey(config, password, kdfSpec);
            SecretKeySpec key = new SecretKeySpec(slice(0, keyLength, passwordKey), "AES");
            javax.crypto.Mac mac = hmacSha1(key);
            // The encoded key is a 4-byte checksum of the key data, then the key data encrypted
            // with the checksum as IV seed (as VaultVolumeHelper.createConfig writes it).
            byte[] encoded = Base64.decode(config.encodedKeyData, Base64.DEFAULT);
            byte[] checksum = slice(0, 4, encoded);
            byte[] encrypted = slice(4, encoded.length, encoded);
            synchronized (ByteUtils2.class) {
                keyData = AesSivCrypto.decryptSivInternal(AesSivCrypto.getCipher(), mac, key,
                        slice(keyLength, keyLength + 16, passwordKey), checksum, encrypted, encrypted.length);
            }
            if (!Arrays.equals(ByteUtils2.checksum(mac, keyData, new byte[0]), checksum)) {
                throw new IvException("Wrong password");
            }
        }
        volume.settings = new CipherSettings(config.nameAlgorithm);
        volume.keyData = keyData;
        volume.keySpec = new SecretKeySpec(slice(0, keyLength, keyData), "AES");
        volume.keyBytes = slice(keyLength, keyLength + 16, keyData);
        volume.mac = hmacSha1(volume.keySpec);
        return volume;
    }

    /** HMAC-SHA1 keyed with the bytes of the AES key, as EncFS keys its MACs. */
    private static javax.crypto.Mac hmacSha1(SecretKeySpec key) throws GeneralSecurityException {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA1"));
        return mac;
    }

    /**
     * The encrypted form of a plain path under an EncFS volume's root: each name encrypted in the
     * plain folder above it (see ByteUtils2.encodeName).
     */
    public static java.lang.String encryptName(java.lang.Object handle, java.lang.String path) throws CryptoException {
        CipherContext volume = (CipherContext) handle;
        StringBuilder encrypted = new StringBuilder();
        StringBuilder plainParent = new StringBuilder();
        for (java.lang.String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            encrypted.append('/').append(ByteUtils2.encodeName(volume, name, plainParent.toString()));
            plainParent.append('/').append(name);
        }
        return encrypted.toString();
    }

    /**
     * The plain name of an encrypted name in the plain folder parentDir of an EncFS volume: the
     * reverse of ByteUtils2.encodeName. A name whose MAC does not match throws IvException.
     */
    public static java.lang.String transformName(java.lang.Object handle, java.lang.String parentDir, java.lang.String name) throws Exception {
        CipherContext volume = (CipherContext) handle;
        int mode = volume.settings.mode;
        if (mode == 3) {
            return name;
        }
        byte[] all = fromEncfsBase(name, mode == 1 ? 5 : 6);
        if (all.length < 3) {
            throw new IvException("Name too short: " + name);
        }
        byte[] chainIv = volume.config.chainedNameIv
                ? AesSivCrypto.hashPath(volume, parentDir == null ? "" : parentDir)
                : new byte[0];
        byte[] seed = new byte[8];
        seed[6] = all[0];
        seed[7] = all[1];
        for (int i = 0; i < chainIv.length; i++) {
            seed[i] ^= chainIv[i];
        }
        NameCodec codec = mode == 2 ? new NameCodec(volume, parentDir, 2, (byte) 1) : new NameCodec(volume, parentDir, mode, (byte) 0);
        byte[] plain = codec.decryptBlock(volume, slice(2, all.length, all), seed);
        byte[] mac = ByteUtils2.computeKeyedShortTag(volume.mac, plain, chainIv);
        if (mac[0] != all[0] || mac[1] != all[1]) {
            throw new IvException("Checksum mismatch in name: " + name);
        }
        return codec.toText(plain);
    }

    /** The bytes of text written in EncFS's base 64 (bits 6) or base 32 (bits 5), low bits first. */
    private static byte[] fromEncfsBase(java.lang.String text, int bits) throws IvException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        long work = 0;
        int workBits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int value;
            if (bits == 6) {
                value = ENCFS_BASE64.indexOf(c);
            } else {
                value = c >= 'A' && c <= 'Z' ? c - 'A' : c >= 'a' && c <= 'z' ? c - 'a' : c >= '2' && c <= '7' ? c - '2' + 26 : -1;
            }
            if (value < 0) {
                throw new IvException("Not an encrypted name: " + text);
            }
            work |= (long) value << workBits;
            workBits += bits;
            if (workBits >= 8) {
                out.write((int) (work & 0xFF));
                work >>>= 8;
                workBits -= 8;
            }
        }
        return out.toByteArray();
    }
}
