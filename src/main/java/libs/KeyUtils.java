package libs;

import android.view.KeyEvent;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;

/**
 * Small shared helpers: sorted-array search and array sizing, the scrypt block mix, key store
 * loading, keyboard meta state, and the pool of spare byte segments.
 */
public abstract class KeyUtils {
    /** Reads the modifier keys of key events. */
    public static final MetaTag metaTag = new MetaTag();

    /**
     * A silent MPEG-1 Layer III file (six empty 128 kbit/s, 44.1 kHz frames): the media store
     * accepts it, so inserting it makes the store create its folder.
     */
    public static final byte[] data = silentMp3();

    /** Spare segments kept for reuse, at most 8 (64 KiB). */
    public static final Segment[] segmentPool = new Segment[8];
    public static int pooledSegments;

    public static byte[] silentMp3() {
        byte[] mp3 = new byte[2509];
        for (int frame = 0; frame < 6; frame++) {
            int at = frame * 417;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xFB;
            mp3[at + 2] = (byte) 0x90;
            mp3[at + 3] = (byte) 0x00;
        }
        return mp3;
    }

    /**
     * Binary search of key among the first size entries of the sorted keys: its index, or the
     * complement (~) of the index where it would be inserted.
     */
    public static int binarySearch(int size, long key, long[] keys) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long value = keys[mid];
            if (value < key) {
                lo = mid + 1;
            } else if (value > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    /** The array size in bytes, at least need, that leaves a power of two with the header. */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    public static int charCapacity(int need) {
        return idealByteArraySize(need * 2) / 2;
    }

    public static int floatCapacity(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    public static int capacityFor(int need) {
        return charCapacity(need);
    }

    /**
     * scrypt's BlockMix with r = 1 (RFC 7914): the 32-word block b becomes Salsa20/8 of its halves
     * chained. x and scratch are 16-word work buffers, y a 32-word one.
     */
    public static void blockMix(int[] b, int[] x, int[] scratch, int[] y) {
        System.arraycopy(b, 16, x, 0, 16);
        for (int half = 0; half < 2; half++) {
            for (int i = 0; i < 16; i++) {
                x[i] ^= b[half * 16 + i];
            }
            salsa208(x, scratch);
            System.arraycopy(x, 0, y, half * 16, 16);
        }
        System.arraycopy(y, 0, b, 0, 32);
    }

    /** The Salsa20/8 core applied to the 16 words of x in place. */
    public static void salsa208(int[] x, int[] s) {
        System.arraycopy(x, 0, s, 0, 16);
        for (int i = 8; i > 0; i -= 2) {
            s[4] ^= Integer.rotateLeft(s[0] + s[12], 7);
            s[8] ^= Integer.rotateLeft(s[4] + s[0], 9);
            s[12] ^= Integer.rotateLeft(s[8] + s[4], 13);
            s[0] ^= Integer.rotateLeft(s[12] + s[8], 18);
            s[9] ^= Integer.rotateLeft(s[5] + s[1], 7);
            s[13] ^= Integer.rotateLeft(s[9] + s[5], 9);
            s[1] ^= Integer.rotateLeft(s[13] + s[9], 13);
            s[5] ^= Integer.rotateLeft(s[1] + s[13], 18);
            s[14] ^= Integer.rotateLeft(s[10] + s[6], 7);
            s[2] ^= Integer.rotateLeft(s[14] + s[10], 9);
            s[6] ^= Integer.rotateLeft(s[2] + s[14], 13);
            s[10] ^= Integer.rotateLeft(s[6] + s[2], 18);
            s[3] ^= Integer.rotateLeft(s[15] + s[11], 7);
            s[7] ^= Integer.rotateLeft(s[3] + s[15], 9);
            s[11] ^= Integer.rotateLeft(s[7] + s[3], 13);
            s[15] ^= Integer.rotateLeft(s[11] + s[7], 18);
            s[1] ^= Integer.rotateLeft(s[0] + s[3], 7);
            s[2] ^= Integer.rotateLeft(s[1] + s[0], 9);
            s[3] ^= Integer.rotateLeft(s[2] + s[1], 13);
            s[0] ^= Integer.rotateLeft(s[3] + s[2], 18);
            s[6] ^= Integer.rotateLeft(s[5] + s[4], 7);
            s[7] ^= Integer.rotateLeft(s[6] + s[5], 9);
            s[4] ^= Integer.rotateLeft(s[7] + s[6], 13);
            s[5] ^= Integer.rotateLeft(s[4] + s[7], 18);
            s[11] ^= Integer.rotateLeft(s[10] + s[9], 7);
            s[8] ^= Integer.rotateLeft(s[11] + s[10], 9);
            s[9] ^= Integer.rotateLeft(s[8] + s[11], 13);
            s[10] ^= Integer.rotateLeft(s[9] + s[8], 18);
            s[12] ^= Integer.rotateLeft(s[15] + s[14], 7);
            s[13] ^= Integer.rotateLeft(s[12] + s[15], 9);
            s[14] ^= Integer.rotateLeft(s[13] + s[12], 13);
            s[15] ^= Integer.rotateLeft(s[14] + s[13], 18);
        }
        for (int i = 0; i < 16; i++) {
            x[i] += s[i];
        }
    }

    /** Overwrites every array with zeros, so key material does not stay in memory. */
    public static void wipe(int[][] arrays) {
        for (int[] a : arrays) {
            if (a != null) {
                Arrays.fill(a, 0);
            }
        }
    }

    /** A key store of type read from in, opened with password; in is closed afterwards. */
    public static KeyStore loadKeyStore(InputStream in, char[] password, String type) throws Exception {
        try {
            KeyStore store = KeyStore.getInstance(type);
            store.load(in, password);
            return store;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The type of the key store in holds, by its first bytes (see {@link KeyStores#detectType}):
     * "JKS", "JCEKS", "BKS" or "PKCS12".
     */
    public static String readKeyType(InputStream in) throws java.io.IOException {
        return KeyStores.detectType(in.markSupported() ? in : new java.io.BufferedInputStream(in));
    }

    public static KeyStore loadStore(InputStream in, char[] password, String type) throws Exception {
        return loadKeyStore(in, password, type);
    }

    /**
     * The key store type to use for file: storeType when given, else the one its extension names
     * (PKCS12 for .p12 and .pfx, BKS for .bks, JKS otherwise).
     */
    public static String resolveType(String file, String storeType) {
        if (!StringUtils2.isEmpty(storeType)) {
            return storeType;
        }
        String ext = StringUtils2.getFileExtension(file).toLowerCase(Locale.ROOT);
        if ("p12".equals(ext) || "pfx".equals(ext)) {
            return "PKCS12";
        }
        if ("bks".equals(ext)) {
            return "BKS";
        }
        return "JKS";
    }

    /**
     * The extended key usage of a new certificate: the purposes by their object identifiers
     * (e.g. 1.3.6.1.5.5.7.3.3 code signing).
     */
    public static org.bouncycastle.asn1.x509.ExtendedKeyUsage buildSpec(String[] purposes) {
        org.bouncycastle.asn1.x509.KeyPurposeId[] ids = new org.bouncycastle.asn1.x509.KeyPurposeId[purposes.length];
        for (int i = 0; i < purposes.length; i++) {
            ids[i] = org.bouncycastle.asn1.x509.KeyPurposeId.getInstance(new org.bouncycastle.asn1.ASN1ObjectIdentifier(purposes[i].trim()));
        }
        return new org.bouncycastle.asn1.x509.ExtendedKeyUsage(ids);
    }

    /**
     * A new key pair of {@code keyType} (RSA, EC or DSA) and {@code keySize} bits, with a
     * certificate for it issued to and by {@code subject} (a distinguished name, e.g.
     * "CN=Name, O=Org") and signed with SHA-256, valid from a day ago for 30 years. The
     * certificate carries {@code keyUsage} (the KeyUsage bits, none when 0) and
     * {@code extKeyUsage} (none when it names no purpose).
     */
    public static Mapping createEntry(String keyType, int keySize, String subject, int keyUsage,
            org.bouncycastle.asn1.x509.ExtendedKeyUsage extKeyUsage) throws Exception {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance(keyType);
        generator.initialize(keySize, new java.security.SecureRandom());
        java.security.KeyPair pair = generator.generateKeyPair();
        String signatureName;
        org.bouncycastle.asn1.x509.AlgorithmIdentifier algorithm;
        if ("EC".equalsIgnoreCase(keyType)) {
            signatureName = "SHA256withECDSA";
            algorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.x9.X9ObjectIdentifiers.ecdsa_with_SHA256);
        } else if ("DSA".equalsIgnoreCase(keyType)) {
            signatureName = "SHA256withDSA";
            algorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.nist.NISTObjectIdentifiers.dsa_with_sha256);
        } else {
            signatureName = "SHA256withRSA";
            algorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha256WithRSAEncryption,
                    org.bouncycastle.asn1.DERNull.INSTANCE);
        }
        long now = System.currentTimeMillis();
        org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name(subject);
        org.bouncycastle.asn1.x509.V3TBSCertificateGenerator tbs = new org.bouncycastle.asn1.x509.V3TBSCertificateGenerator();
        tbs.setSerialNumber(new org.bouncycastle.asn1.ASN1Integer(java.math.BigInteger.valueOf(now)));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new org.bouncycastle.asn1.x509.Time(new java.util.Date(now - 86400000L)));
        tbs.setEndDate(new org.bouncycastle.asn1.x509.Time(new java.util.Date(now + 30L * 365 * 86400000L)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        org.bouncycastle.asn1.x509.ExtensionsGenerator extensions = new org.bouncycastle.asn1.x509.ExtensionsGenerator();
        if (keyUsage != 0) {
            extensions.addExtension(org.bouncycastle.asn1.x509.Extension.keyUsage, true, new org.bouncycastle.asn1.x509.KeyUsage(keyUsage));
        }
        if (extKeyUsage.getUsages().length > 0) {
            extensions.addExtension(org.bouncycastle.asn1.x509.Extension.extendedKeyUsage, false, extKeyUsage);
        }
        if (!extensions.isEmpty()) {
            tbs.setExtensions(extensions.generate());
        }
        org.bouncycastle.asn1.x509.TBSCertificate body = tbs.generateTBSCertificate();
        java.security.Signature signer = java.security.Signature.getInstance(signatureName);
        signer.initSign(pair.getPrivate());
        signer.update(body.getEncoded("DER"));
        org.bouncycastle.asn1.ASN1EncodableVector parts = new org.bouncycastle.asn1.ASN1EncodableVector();
        parts.add(body);
        parts.add(algorithm);
        parts.add(new org.bouncycastle.asn1.DERBitString(signer.sign()));
        byte[] der = new org.bouncycastle.asn1.DERSequence(parts).getEncoded("DER");
        java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
                .getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
        return new Mapping(pair.getPrivate(), new CertificateHolder(certificate, der));
    }

    /** Whether event is a key that confirms: Enter, numeric-pad Enter or the D-pad centre. */
    public static boolean isConfirmKey(KeyEvent event) {
        int code = event.getKeyCode();
        return code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_NUMPAD_ENTER
                || code == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    /**
     * Whether record recordIndex of a MOBI book is the one its EXTH record exthType points to (201
     * the cover, 202 the thumbnail): such a record holds an offset from the first image record.
     */
    public static boolean isFlagSet(MobiHeader header, int exthType, int recordIndex) {
        if (header.exth == null || header.exth.items == null) {
            return false;
        }
        for (Object item : header.exth.items) {
            ExthRecord record = (ExthRecord) item;
            if (record.type == exthType && record.data != null && record.data.length > 0) {
                return header.firstImageIndex + ByteUtils2.bytesToInt(record.data) == recordIndex;
            }
        }
        return false;
    }

    /** Keeps segment for reuse when the pool has room; it is emptied first. */
    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null || segment.shared) {
            return;
        }
        synchronized (segmentPool) {
            if (pooledSegments < segmentPool.length) {
                segment.pos = 0;
                segment.limit = 0;
                segmentPool[pooledSegments++] = segment;
            }
        }
    }

    /** The modifier keys held during a key event, from its meta state. */
    public static final class MetaTag {

        /** Whether either Ctrl key is down. */
        public boolean isCtrl(int metaState) {
            return hasMetaFlag(metaState, KeyEvent.META_CTRL_ON);
        }

        /** Whether every modifier of flags is down. */
        public boolean hasMetaFlag(int metaState, int flags) {
            return (metaState & flags) == flags;
        }

        /** Whether event is a Ctrl or Meta combination, as shortcuts use. */
        public boolean isShortcutEvent(KeyEvent event) {
            int meta = event.getMetaState();
            return hasMetaFlag(meta, KeyEvent.META_CTRL_ON) || hasMetaFlag(meta, KeyEvent.META_META_ON);
        }
    }

    /**
     * Searches the roots' folders (and, when recursive, their subfolders) for the files whose
     * name holds the query (any name when it is empty), of the category mask (ALL takes every
     * file, ALL_FOLDER only folders), changed between after and before and sized between bigger
     * and smaller (a 0 bound is no bound). The found files go to the callback as one list when
     * the walk ends; a cancelled thread ends it early. The other flags (content, archives,
     * metadata, print) choose searches this walk leaves to the search service.
     */
    public static void startSearch(java.util.ArrayList roots, java.lang.String pattern, java.lang.String query, boolean recursive,
                                   boolean ignoreNoSearch, int mode, long categoryMask, long before, long after, long bigger,
                                   long smaller, boolean content, boolean archives, boolean metadata, Action3 callback, boolean print) {
        java.util.ArrayList<FileInfo> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<FileInfo> folders = new java.util.ArrayDeque<>();
        for (Object root : roots) {
            folders.add((FileInfo) root);
        }
        java.lang.String needle = query == null ? "" : query.toLowerCase(java.util.Locale.ROOT);
        Thread thread = Thread.currentThread();
        while (!folders.isEmpty() && !thread.isInterrupted()) {
            FileInfo folder = folders.poll();
            java.util.ArrayList<FileInfo> children = ConnectionManager.resolve(folder.getPath(), null, true, true).list(folder.getPath());
            if (children == null) {
                continue;
            }
            for (FileInfo child : children) {
                boolean dir = child.isDirectory();
                if (dir && recursive) {
                    folders.add(child);
                }
                if (!needle.isEmpty() && !child.getFileName().toLowerCase(java.util.Locale.ROOT).contains(needle)) {
                    continue;
                }
                if (categoryMask == MediaHelper.ALL_FOLDER ? !dir
                        : categoryMask != MediaHelper.ALL && (dir || (MediaHelper.getCategoryForExtension(child.extension) & categoryMask) == 0)) {
                    continue;
                }
                long modified = child.timestamp;
                if ((after > 0 && modified < after) || (before > 0 && modified > before)
                        || (!dir && ((bigger > 0 && child.size < bigger) || (smaller > 0 && child.size > smaller)))) {
                    continue;
                }
                found.add(child);
            }
        }
        callback.invoke(found);
    }

    /**
     * The same walk as {@link #startSearch}, but each file found (folders are only walked) goes
     * to the scanner's onFileScanned, one at a time, once the walk ends.
     */
    public static void walk(java.util.ArrayList roots, java.lang.String pattern, java.lang.String query, boolean recursive,
                            boolean ignoreNoSearch, int mode, long categoryMask, long before, long after, long bigger,
                            long smaller, boolean content, boolean archives, boolean metadata, ActivityHost scanner, boolean print) {
        startSearch(roots, pattern, query, recursive, ignoreNoSearch, mode, categoryMask, before, after, bigger, smaller,
                content, archives, metadata, new Action3() {
                    @Override
                    public boolean execute(Object... args) {
                        for (Object file : (java.util.List) args[0]) {
                            if (!((FileInfo) file).isDirectory()) {
                                scanner.onFileScanned((FileInfo) file);
                            }
                        }
                        return true;
                    }
                }, print);
    }

    /**
     * Whether a name passes the filter text in the mode the filter bar offers: 0 contains,
     * 1 prefix, 2 suffix, 3 words (each word of the query somewhere in the name) and 4 regex
     * (matcher, made from the query; a null matcher falls back to contains). Case is ignored. On
     * a match the item (when given) keeps the query and where the match lies in the name, for
     * highlighting; otherwise its match start is -1.
     */
    public static boolean matches(java.lang.String name, java.lang.String query, java.util.regex.Matcher matcher, int mode, FileInfo item) {
        if (item != null) {
            item.matchStart = -1;
            item.matchLength = 0;
            item.searchMatch = null;
        }
        if (name == null) {
            return false;
        }
        if (query == null || query.isEmpty()) {
            return true;
        }
        java.lang.String lowerName = name.toLowerCase(Locale.ROOT);
        java.lang.String lowerQuery = query.toLowerCase(Locale.ROOT);
        int start;
        int length = lowerQuery.length();
        switch (mode) {
            case 1:
                start = lowerName.startsWith(lowerQuery) ? 0 : -1;
                break;
            case 2:
                start = lowerName.endsWith(lowerQuery) ? lowerName.length() - length : -1;
                break;
            case 3: {
                start = -1;
                length = 0;
                for (java.lang.String word : lowerQuery.trim().split("\\s+")) {
                    int at = lowerName.indexOf(word);
                    if (at < 0) {
                        return false;
                    }
                    if (start < 0) {
                        start = at;
                        length = word.length();
                    }
                }
                break;
            }
            case 4:
                if (matcher != null) {
                    matcher.reset(name);
                    if (matcher.find()) {
                        start = matcher.start();
                        length = matcher.end() - start;
                    } else {
                        start = -1;
                    }
                    break;
                }
                start = lowerName.indexOf(lowerQuery);
                break;
            default:
                start = lowerName.indexOf(lowerQuery);
                break;
        }
        if (start < 0) {
            return false;
        }
        if (item != null) {
            item.matchStart = start;
            item.matchLength = length;
            item.searchMatch = query;
        }
        return true;
    }

    /** The headers at the start of a JPEG XL codestream (see JxlCodestreamReader.read). */
    public static Dispatcher readFrom(java.io.DataInputStream in) throws java.io.IOException {
        return JxlCodestreamReader.read(in);
    }

    /**
     * The key and IV an EncFS password gives (PBKDF2, RFC 8018, over the factory's HMAC-SHA1):
     * from the password's UTF-8 bytes, the configuration's salt (base 64) and iteration count,
     * key size / 8 + 16 bytes.
     */
    public static byte[] deriveKey(CipherHeader config, String password, CipherSpec3 factory) throws java.security.GeneralSecurityException {
        byte[] salt = android.util.Base64.decode(config.saltData, android.util.Base64.DEFAULT);
        int length = config.keySize / 8 + 16;
        GenericMac mac = factory.getMac("HmacSHA1");
        mac.init(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        byte[] result = new byte[length];
        int done = 0;
        for (int block = 1; done < length; block++) {
            mac.update(salt, 0, salt.length);
            byte[] index = {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block};
            mac.update(index, 0, 4);
            byte[] u = mac.doFinal();
            byte[] t = u.clone();
            for (int i = 1; i < config.kdfIterations; i++) {
                mac.update(u, 0, u.length);
                u = mac.doFinal();
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            int count = Math.min(t.length, length - done);
            System.arraycopy(t, 0, result, done, count);
            done += count;
        }
        return result;
    }
}
