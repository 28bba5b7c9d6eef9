/*
 * Packs many unrelated roles into one class. A constructor sets the type byte and payload, and
 * each method casts payload to the object its role needs, so a method called on an instance of
 * another role fails with ClassCastException. The image path stores a DataInputStream in payload,
 * skips an optional two-byte prefix, parses the header through KeyUtils.readFrom and writes sizes
 * and named color, orientation and frame fields into an ImageFormatDirectory. Other methods parse
 * known-hosts lines, hash OpenPGP public key packets, generate key pairs, fetch JCA objects from a
 * Provider, adapt an HTTP Request, find font files, build 8.3-style short names and stop services.
 * Several methods write payload, so what it holds depends on call order.
 */
package libs;

public class JxlDecoder implements KeyParamsPairGenerator, Releasable2, DexEntryLoader, OAuthHttpRequest, CryptoProviderFactory, CipherFactory {
    public static java.lang.Long firstCachedLong;
    public static java.lang.Long secondCachedLong;
    public static java.lang.Long thirdCachedLong;
    public static java.lang.Long fourthCachedLong;
    public static java.lang.Long fifthCachedLong;
    public static java.lang.String cachedText;
    public static java.lang.Long sixthCachedLong;
    public static java.lang.Long seventhCachedLong;
    // Selects which role this instance plays; payload holds the role's backing object.
    public final byte type;
    /**
     * Written as well as read: readHeader and decode overwrite it with the stream they parse,
     * setAuthorization and setUserAgent swap in a rebuilt Request, and findFonts fills it on first
     * use when it is null.
     */
    public java.lang.Object payload;
    /** A Runnable that the SftpChannel holding this decoder runs once when it is closed. */
    public java.lang.Object closeAction;

    /**
     * Builds the type-2 role. FeatureFlags.isEnabled() is checked only here, so which gesture
     * object backs the instance is decided once, at construction.
     */
    public JxlDecoder(android.content.Context ctx, android.view.GestureDetector.SimpleOnGestureListener listener) {
        this.type = 2;
        if (FeatureFlags.isEnabled()) {
            this.payload = new EditActionController(ctx, listener);
        } else {
            this.payload = new GestureState(ctx, listener);
        }
    }

    /**
     * Leaves payload null, so an object must be assigned before any method that casts it runs;
     * readHeader and decode do this for the image path.
     */
    public JxlDecoder(byte type, boolean withList) {
        this.type = type;
    }

    /**
     * Only type 24 gets a backing object, an insertion-ordered set that removeListener edits.
     * Every other type starts with a null payload.
     */
    public JxlDecoder(byte type) {
        this.type = type;
        switch (type) {
            case 24:
                this.payload = new java.util.LinkedHashSet();
                return;
            default:
                this.payload = null;
                return;
        }
    }

    /**
     * General form: the caller supplies both the backing object and the role, and must pair them
     * so that later casts of payload succeed.
     */
    public JxlDecoder(java.lang.Object obj, byte type) {
        this.type = type;
        this.payload = obj;
    }

    /**
     * Type 29 keeps a read-only view of the caller's set for toShortFileName. Entries the caller
     * adds later still show through the view, but this class cannot change the set.
     */
    public JxlDecoder(java.util.HashSet hashSet) {
        this.type = 29;
        this.payload = java.util.Collections.unmodifiableSet(hashSet);
    }

    public JxlDecoder(libs.PgpPublicKeyPacket pgpPublicKeyPacket, libs.CipherSpec3 cipherSpec3) {
        this.type = 18;
        new java.util.ArrayList();
        new java.util.ArrayList();
        new java.util.ArrayList();
        new java.util.ArrayList();
        // Payload must be set before computeFingerprint runs, because that method reads the packet
        // from payload; in the other order it would dereference a null packet.
        this.payload = pgpPublicKeyPacket;
        computeFingerprint(cipherSpec3);
    }

    public JxlDecoder(libs.PgpPublicKeyPacket pgpPublicKeyPacket, libs.CipherSpec3 cipherSpec3, int counter) {
        this.type = 18;
        new java.util.ArrayList();
        new java.util.ArrayList();
        new java.util.ArrayList();
        new java.util.ArrayList();
        this.payload = pgpPublicKeyPacket;
        // Same order as in the two-argument constructor: the packet goes into payload first, then
        // the fingerprint is computed from it.
        computeFingerprint(cipherSpec3);
    }

    public JxlDecoder(Class<?> clazz) throws NoSuchMethodException {
        this.type = 12;
        // The public constructor taking (File, File, DexFile) is looked up now. A class without
        // one fails here with NoSuchMethodException rather than later in load().
        java.lang.reflect.Constructor<?> constructor = clazz.getConstructor(java.io.File.class, java.io.File.class, dalvik.system.DexFile.class);
        this.payload = constructor;
        constructor.setAccessible(true);
    }

    public JxlDecoder(boolean flag) {
        // Type 23 carries no payload.
        this.type = 23;
    }

    /**
     * Reads three parts of the parsed header from the Dispatcher and writes them into the
     * directory. Primary is the image Size, secondary the metadata, tertiary the frame fields.
     * Width and height are always written. Most other entries are written only when a metadata
     * flag or a positive code says the value is present. Coded values become text through fixed
     * tables, and a code outside a table becomes "Unknown (n)".
     */
    public static void buildInfo(libs.ImageFormatDirectory imageFormatDirectory, Dispatcher dispatcher) {
        java.lang.String orientationName;
        libs.Size deviceInfo = (libs.Size) dispatcher.primary;
        libs.PlayerListener playerListener = (libs.PlayerListener) dispatcher.tertiary;
        imageFormatDirectory.putInt(4, deviceInfo.width);
        imageFormatDirectory.putInt(5, deviceInfo.height);
        libs.JxlImageMetadata parseContext2 = (libs.JxlImageMetadata) dispatcher.secondary;
        boolean hasLeftStream = parseContext2.flagG;
        libs.DialogHost dialogHost = parseContext2.owner;
        libs.Size rightStream = parseContext2.rightStream;
        libs.Size leftStream = parseContext2.leftStream;
        libs.ExtraChannelInfo extraChannelInfo = parseContext2.handler;
        libs.ColorEncoding colorEncoding = parseContext2.settings;
        // Each optional size pair is copied only under its flag, so when the flag is off the
        // directory lacks those keys rather than holding zeros.
        if (hasLeftStream) {
            imageFormatDirectory.putInt(16, leftStream.width);
            imageFormatDirectory.putInt(17, leftStream.height);
        }
        if (parseContext2.flagE) {
            imageFormatDirectory.putFlag(14, true);
            imageFormatDirectory.putInt(18, rightStream.width);
            imageFormatDirectory.putInt(19, rightStream.height);
        }
        int orientation = parseContext2.count;
        // Values of 1 or below write nothing. Codes 2 to 8 map to the names below, and a larger
        // value gives, for example, "Unknown (9)". Orientation 6 stores "Rotate 90 degrees CW"
        // under key 6.
        if (orientation > 1) {
            switch (orientation) {
                case 1:
                    orientationName = "Identity";
                    break;
                case 2:
                    orientationName = "Flip horizontal";
                    break;
                case 3:
                    orientationName = "Rotate 180 degrees";
                    break;
                case 4:
                    orientationName = "Flip vertical";
                    break;
                case 5:
                    orientationName = "Transpose";
                    break;
                case 6:
                    orientationName = "Rotate 90 degrees CW";
                    break;
                case 7:
                    orientationName = "Anti-transpose";
                    break;
                case 8:
                    orientationName = "Rotate 90 degrees CCW";
                    break;
                default:
                    orientationName = StringUtils2.concatWithInt("Unknown (", orientation, ")");
                    break;
            }
            imageFormatDirectory.putMapped(6, orientationName);
        }
        imageFormatDirectory.putFlag(12, parseContext2.flagB);
        // Joins bit depth and color space into one string. For example, bitDepth 8 with colorSpace
        // 1 gives "8-bit Grayscale", and colorSpace 7 gives "8-bit Unknown (7)". Nothing is
        // written when bitDepth is zero or negative.
        if (dialogHost.bitDepth > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(dialogHost.bitDepth);
            sb.append("-bit ");
            int colorSpace = colorEncoding.colorSpace;
            imageFormatDirectory.putMapped(33, sb.append(colorSpace != 0 ? colorSpace != 1 ? colorSpace != 2 ? colorSpace != 3 ? StringUtils2.concatWithInt("Unknown (", colorSpace, ")") : "Unknown" : "XYB" : "Grayscale" : "RGB").toString());
        }
        java.util.ArrayList children = parseContext2.children;
        // Stops at the first child whose count is zero. A null or empty list leaves the flag
        // false, and flag 21 is written either way.
        boolean hasZeroEntry = false;
        if (children != null) {
            java.util.Iterator it = children.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((libs.FloatData) it.next()).count == 0) {
                    hasZeroEntry = true;
                    break;
                }
            }
        }
        imageFormatDirectory.putFlag(21, hasZeroEntry);
        // The enumerated color fields are written only when the encoding does not use an ICC
        // profile, and each one only when its code is positive. For example, whitePoint 1 stores
        // "D65" and primaries 9 stores "BT.2100".
        if (!colorEncoding.usesIcc) {
            int whitePoint = colorEncoding.whitePoint;
            if (whitePoint > 0) {
                imageFormatDirectory.putMapped(34, whitePoint != 1 ? whitePoint != 2 ? whitePoint != 10 ? whitePoint != 11 ? StringUtils2.concatWithInt("Unknown (", whitePoint, ")") : "DCI P3" : "E (Equal Energy)" : "Custom" : "D65");
            }
            int primaries = colorEncoding.primaries;
            if (primaries > 0) {
                imageFormatDirectory.putMapped(22, primaries != 1 ? primaries != 2 ? primaries != 9 ? primaries != 11 ? StringUtils2.concatWithInt("Unknown (", primaries, ")") : "DCI-P3" : "BT.2100" : "Custom" : "sRGB / BT.709");
            }
            int transfer = colorEncoding.transfer;
            // Code 13 is excluded along with non-positive codes, so nothing is written for it. For
            // example, 16 stores "PQ" and 65535 stores "Gamma".
            if (transfer > 0 && transfer != 13) {
                imageFormatDirectory.putMapped(23, transfer != 1 ? transfer != 2 ? transfer != 8 ? transfer != 13 ? transfer != 65535 ? transfer != 16 ? transfer != 17 ? transfer != 18 ? StringUtils2.concatWithInt("Unknown (", transfer, ")") : "HLG" : "DCI" : "PQ" : "Gamma" : "sRGB" : "Linear" : "Unknown" : "BT.709");
            }
            int renderingIntent = colorEncoding.intent;
            // For example, intent 1 stores "Relative" and intent 3 stores "Absolute".
            if (renderingIntent > 0) {
                imageFormatDirectory.putMapped(24, renderingIntent != 0 ? renderingIntent != 1 ? renderingIntent != 2 ? renderingIntent != 3 ? StringUtils2.concatWithInt("Unknown (", renderingIntent, ")") : "Absolute" : "Saturation" : "Relative" : "Perceptual");
            }
        }
        // Under flagF, flag 13 is set and each of the three extra-channel numbers is written only
        // if it is positive.
        if (parseContext2.flagF) {
            imageFormatDirectory.putFlag(13, true);
            int first = extraChannelInfo.first;
            if (first > 0) {
                imageFormatDirectory.putNumber(27, first);
            }
            int second = extraChannelInfo.second;
            if (second > 0) {
                imageFormatDirectory.putNumber(28, second);
            }
            int third = extraChannelInfo.third;
            if (third > 0) {
                imageFormatDirectory.putNumber(29, third);
            }
        }
        // The whole frame block depends on the width field of the frame fields. A positive value
        // writes the frame kind (1 "Regular Frame" through 4 "Skip Progressive Frame"), the
        // encoding (0 "VarDCT", 1 "Modular") and the player value as a number. A value of zero or
        // below skips all three.
        int frameType = playerListener.width;
        if (frameType > 0) {
            imageFormatDirectory.putMapped(35, frameType != 1 ? frameType != 2 ? frameType != 3 ? frameType != 4 ? StringUtils2.concatWithInt("Unknown (", frameType, ")") : "Skip Progressive Frame" : "Reference Only Frame" : "LF Frame" : "Regular Frame");
            int encoding = playerListener.height;
            imageFormatDirectory.putMapped(36, encoding != 0 ? encoding != 1 ? StringUtils2.concatWithInt("Unknown (", encoding, ")") : "Modular" : "VarDCT");
            imageFormatDirectory.putNumber(37, (java.lang.Integer) playerListener.player);
        }
    }

    /**
     * Accepts only uppercase A–Z, digits and the listed punctuation. Lowercase letters, '.', space
     * and all other characters are rejected, so callers pass uppercased characters.
     */
    public static boolean isValidNameChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return true;
        }
        if ((c < '0' || c > '9') && c != '_' && c != '^' && c != '$' && c != '~' && c != '!' && c != '#' && c != '%' && c != '&' && c != '-' && c != '{' && c != '}' && c != '(' && c != ')' && c != '@' && c != '\'' && c != '`') {
            return false;
        }
        return true;
    }

    public static boolean isValidShortName(java.lang.String str) {
        // An empty string passes, since the loop has nothing to reject.
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt == '.' || charAt == ' ' || !isValidNameChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uppercases each character, drops dots and spaces, and replaces any other rejected character
     * with '_'. For example, "my+file v2" becomes "MY_FILEV2".
     */
    public static java.lang.String normalizeName(java.lang.String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char upperCase = Character.toUpperCase(str.charAt(i));
            if (!(upperCase == '.' || upperCase == ' ')) {
                if (isValidNameChar(upperCase)) {
                    sb.append(upperCase);
                } else {
                    sb.append('_');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Of the media renderer: the transport now plays at the given speed; the controllers are told
     * PLAYING through LastChange.
     */
    public void play(float speed) {
        RendererContext renderer = (RendererContext) this.payload;
        renderer.speed = speed;
        renderer.transportState = "PLAYING";
        // The state fields are set first, and run() is called directly, not on a new thread. The
        // notification therefore happens synchronously on the caller's thread and sees the new
        // speed and state.
        new LastChangeNotifier(this, (byte) 1).run();
    }

    /** Of the media renderer: the transport is paused. */
    public void pause() {
        ((RendererContext) this.payload).transportState = "PAUSED_PLAYBACK";
    }

    public boolean startProgress(float f) {
        // The runnable runs on a new thread, so the true result only means the thread was started,
        // not that the work finished.
        new libs.InterruptibleThread(new ProgressRunnable(this, f, (byte) 0)).start();
        return true;
    }

    public void readHeader(java.io.DataInputStream dataInputStream, libs.ImageFormatDirectory imageFormatDirectory, boolean checkHeader) {
        // The stream is stored in payload because parseStream reads it from there. Any IOException
        // from the prefix check or parsing ends the method silently.
        this.payload = dataInputStream;
        try {
            if (checkHeader) {
                // Reads four bytes as a little-endian int and ignores its top bit; only zero lets
                // parsing go on. Bytes 00 00 00 80 give 0x80000000, which masks to 0, so parsing
                // continues. Bytes 01 00 00 00 give 1, so the method returns with nothing written.
                if ((Integer.reverseBytes(((java.io.DataInputStream) this.payload).readInt()) & Integer.MAX_VALUE) != 0) {
                    return;
                }
            }
            parseStream(imageFormatDirectory);
        } catch (java.io.IOException ignored) {
        }
    }

    /**
     * Reads the JPEG XL codestream header at the stream's position into the directory (see
     * {@link #parseStream}); with closeAfter the stream is closed when done.
     */
    public void decode(java.io.DataInputStream stream, libs.ImageFormatDirectory imageFormatDirectory, boolean closeAfter) throws java.io.IOException {
        this.payload = stream;
        try {
            parseStream(imageFormatDirectory);
        } finally {
            // Closing sits in finally, so when closeAfter is set the stream is closed whatever
            // parseStream does.
            if (closeAfter) {
                stream.close();
            }
        }
    }

    public void parseStream(libs.ImageFormatDirectory imageFormatDirectory) {
        // mark(2) lets reset() return here after up to two bytes are read. If fewer than two bytes
        // are available, or the first two are not 255 then 10, the stream is reset and parsing
        // starts at the marked byte. When both bytes match they stay consumed. The checks
        // short-circuit, so a wrong first byte stops after one read.
        try {
            ((java.io.DataInputStream) this.payload).mark(2);
            if (((java.io.DataInputStream) this.payload).available() < 2 || ((java.io.DataInputStream) this.payload).readUnsignedByte() != 255 || ((java.io.DataInputStream) this.payload).readUnsignedByte() != 10) {
                ((java.io.DataInputStream) this.payload).reset();
            }
        } catch (java.io.IOException ignored) {
            // If reading the prefix throws, reset is still tried and its own failure is ignored,
            // so parsing runs from wherever the stream then stands.
            try {
                ((java.io.DataInputStream) this.payload).reset();
            } catch (java.io.IOException ignoredReset) {
            }
        }
        try {
            // Any Throwable from parsing or from filling the directory is caught and logged with a
            // "PARSER: " prefix, so callers never see it. Entries written before the failure stay
            // in the directory.
            buildInfo(imageFormatDirectory, KeyUtils.readFrom((java.io.DataInputStream) this.payload));
        } catch (Throwable th) {
            imageFormatDirectory.logError("PARSER: " + th);
        }
    }

    @Override // libs.KeyParamsPairGenerator
    public libs.SharedHolder generateKeyPair() {
        // Payload is a DsaKeyGenerator whose params hold the modulus p, the generator g taken from
        // coefficientA and the bound q taken from coefficientB.
        libs.DsaKeyGenerator dsaKeyGenerator = (libs.DsaKeyGenerator) this.payload;
        libs.CurveParams dsaParams = (libs.CurveParams) dsaKeyGenerator.params;
        java.security.SecureRandom secureRandom = dsaKeyGenerator.random;
        java.math.BigInteger q = dsaParams.coefficientB;
        java.math.BigInteger p = dsaParams.modulus;
        java.math.BigInteger g = dsaParams.coefficientA;
        java.math.BigInteger privateValue = null;
        boolean found = false;
        // Draws 256-bit random values until one lies in [1, q) and ChunkHeader2.countBits gives at
        // least 64 for it. The loop has no cap, so q must exceed 1 for it to end.
        while (!found) {
            java.math.BigInteger candidate = new java.math.BigInteger(256, secureRandom);
            if (candidate.signum() >= 1 && candidate.compareTo(q) < 0 && ChunkHeader2.countBits(candidate) >= 64) {
                found = true;
                privateValue = candidate;
            }
        }
        // The public value is g^x mod p for the chosen private x. Both keys carry the same params
        // object.
        return new libs.SharedHolder(new libs.BigIntegerPublicKeyParams(g.modPow(privateValue, p), dsaParams), new libs.BigIntegerKeyParams(privateValue, dsaParams), (byte) 2);
    }

    /** Reads one known-hosts line; see {@link #parseLine}. */
    public libs.PinMatcher parse(java.lang.String line) throws libs.CertificateException2 { return parseLine(line); }

    public libs.PinMatcher parseLine(java.lang.String str) throws libs.CertificateException2 {
        libs.TaggedLogger taggedLogger = ((libs.OpenSSHKnownHosts) this.payload).log;
        // Empty lines and lines starting with '#' become InvalidPin kind 1. The '#' check runs
        // before trimming, so "  # note" is treated as an entry and checked for fields. A line of
        // only spaces trims to one empty field and becomes kind 0.
        if (!str.isEmpty() && !str.startsWith("#")) {
            java.lang.String trim = str.trim();
            // The split limit of minFields+1 keeps a trailing comment in one piece. "example.com
            // ssh-rsa AAAA… my key" splits into [example.com, ssh-rsa, AAAA…, my key]. A line
            // starting with '@' needs one more field for its marker.
            int minFields = trim.startsWith("@") ? 4 : 3;
            java.lang.String[] split = trim.split("\\s+", minFields + 1);
            if (split.length < minFields) {
                taggedLogger.infoFormat("Error reading entry `{}`", str);
                return new libs.InvalidPin((byte) 0, str);
            }
            java.lang.String marker = split[0];
            int markerType = 0;
            // The first field is treated as a marker only when it equals one of the tag names from
            // BuilderUtil.getTagIds(2); the later fields then shift right by one. Otherwise
            // markerType stays 0 and the first field is the host list.
            for (int tagId : libs.BuilderUtil.getTagIds(2)) {
                if (libs.CommonUtils.getTagName(tagId).equals(marker)) {
                    markerType = tagId;
                    break;
                }
            }
            int index = markerType != 0 ? 1 : 0;
            java.lang.String hosts = split[index];
            java.lang.String keyType = split[index + 1];
            int keyIndex = index + 2;
            libs.HashAlgorithm fromName = libs.HashAlgorithm.fromName(keyType);
            java.security.PublicKey publicKey;
            // For a known key type the next field is Base64 key data, and index moves past hosts,
            // type and key so that it points at the comment.
            if (fromName != libs.HashAlgorithm.UNKNOWN) {
                index += 3;
                java.lang.String encodedKey = split[keyIndex];
                try {
                    publicKey = new ByteArrayOutput(true, libs.CharStringBase.decodeBase64(encodedKey)).toPublicKey();
                } catch (java.io.IOException | libs.PublicKeyFormatException e) {
                    taggedLogger.verboseFormat("Error decoding Base64 key bytes", e);
                    return new libs.InvalidPin((byte) 0, str);
                }
            } else {
                // Legacy RSA entry: bits, exponent and modulus as decimal numbers.
                try {
                    // Only whether the field parses matters here. A type name that is neither
                    // known nor an integer ends as InvalidPin kind 0.
                    java.lang.Integer.parseInt(keyType);
                } catch (java.lang.NumberFormatException ignored) {
                    taggedLogger.infoFormat("Error reading entry `{}`, could not determine type", str);
                    return new libs.InvalidPin((byte) 0, str);
                }
                fromName = libs.HashAlgorithm.RSA;
                // The line is re-split with one more field because this form has an exponent and a
                // modulus where the other form has one key field. The comment therefore still
                // lands whole at index+4. For "host 2048 65537 <modulus> me" the exponent is
                // split[2], the modulus split[3] and the comment split[4]. A missing or
                // non-decimal exponent or modulus throws out of this method, since only key
                // creation is wrapped.
                split = trim.split("\\s+", minFields + 2);
                int modulusIndex = index + 3;
                java.math.BigInteger exponent = new java.math.BigInteger(split[keyIndex]);
                index += 4;
                java.math.BigInteger modulus = new java.math.BigInteger(split[modulusIndex]);
                try {
                    publicKey = CryptoProviders.getKeyFactory("RSA").generatePublic(new java.security.spec.RSAPublicKeySpec(modulus, exponent));
                } catch (java.lang.Exception e) {
                    taggedLogger.infoFormat("Error reading entry `{}`, could not create key", str, e);
                    return new libs.InvalidPin((byte) 0, str);
                }
            }
            // The comment is optional and null when the line ends after the key.
            java.lang.String comment = index < split.length ? split[index] : null;
            return new libs.CertificatePin(markerType, hosts, fromName, publicKey, comment);
        }
        return new libs.InvalidPin((byte) 1, str);
    }

    public void computeFingerprint(libs.CipherSpec3 cipherSpec3) {
        try {
            byte[] fingerprint;
            // The packet comes from payload, so the constructors set it before calling this
            // method.
            libs.PgpPublicKeyPacket packet = (libs.PgpPublicKeyPacket) this.payload;
            libs.PgpKeyMaterial marker6 = packet.keyMaterial;
            int version = packet.version;
            if (version <= 3) {
                libs.RsaRecord rsaPublicKeyData = (libs.RsaRecord) marker6;
                try {
                    java.security.MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
                    java.math.BigInteger modulus = rsaPublicKeyData.first.value;
                    // A null or negative value raises IllegalArgumentException, which leaves
                    // through the outer catch unchanged.
                    if (modulus == null || modulus.signum() < 0) {
                        throw new java.lang.IllegalArgumentException("value must not be null, or negative");
                    }
                    // Each number is encoded as a two-byte, high-first bit length followed by its
                    // magnitude bytes. The sign byte that toByteArray adds when the top bit is set
                    // is dropped: 255 gives [00, FF] and only FF is written.
                    libs.ByteBuffer2 modulusBuffer = new libs.ByteBuffer2();
                    libs.BufferOutputStream modulusOut = new libs.BufferOutputStream(modulusBuffer, (byte) 1);
                    int bitLength = modulus.bitLength();
                    modulusOut.write(bitLength >> 8);
                    modulusOut.write(bitLength);
                    byte[] modulusBytes = modulus.toByteArray();
                    if (modulusBytes[0] == 0) {
                        modulusOut.write(modulusBytes, 1, modulusBytes.length - 1);
                    } else {
                        modulusOut.write(modulusBytes, 0, modulusBytes.length);
                    }
                    modulusOut.close();
                    byte[] encodedModulus = modulusBuffer.toByteArray();
                    // Offset 2 skips the bit-length prefix, so only the magnitude bytes of the
                    // modulus, and then of the exponent, feed the MD5 digest.
                    messageDigest.update(encodedModulus, 2, encodedModulus.length - 2);
                    java.math.BigInteger exponent = rsaPublicKeyData.second.value;
                    if (exponent == null || exponent.signum() < 0) {
                        throw new java.lang.IllegalArgumentException("value must not be null, or negative");
                    }
                    libs.ByteBuffer2 exponentBuffer = new libs.ByteBuffer2();
                    libs.BufferOutputStream exponentOut = new libs.BufferOutputStream(exponentBuffer, (byte) 1);
                    int exponentBitLength = exponent.bitLength();
                    exponentOut.write(exponentBitLength >> 8);
                    exponentOut.write(exponentBitLength);
                    byte[] exponentBytes = exponent.toByteArray();
                    if (exponentBytes[0] == 0) {
                        exponentOut.write(exponentBytes, 1, exponentBytes.length - 1);
                    } else {
                        exponentOut.write(exponentBytes, 0, exponentBytes.length);
                    }
                    exponentOut.close();
                    byte[] encodedExponent = exponentBuffer.toByteArray();
                    messageDigest.update(encodedExponent, 2, encodedExponent.length - 2);
                    fingerprint = messageDigest.digest();
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new libs.WrappedException("can't find MD5", e);
                } catch (java.io.IOException e) {
                    throw new libs.WrappedException(libs.CommonUtils.appendIoMessage(e, new java.lang.StringBuilder("can't encode key components: ")), e);
                }
            } else {
                try {
                    // For version 4 and above, the SHA-1 input is a fixed leading byte, then the
                    // body length as two bytes with the high byte first, then the body. Only the
                    // low 16 bits of the length reach the hash.
                    byte[] encodeBody = packet.encodeBody();
                    java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA1");
                    sha1.update((byte) -103);
                    sha1.update((byte) (encodeBody.length >> 8));
                    sha1.update((byte) encodeBody.length);
                    sha1.update(encodeBody);
                    fingerprint = sha1.digest();
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new libs.WrappedException("can't find SHA1", e);
                } catch (java.io.IOException e) {
                    throw new libs.WrappedException(libs.CommonUtils.appendIoMessage(e, new java.lang.StringBuilder("can't encode key components: ")), e);
                }
            }
            // For version 3 and below the method ends here, once the digest is done.
            if (version <= 3) {
                libs.RsaRecord rsaPublicKeyData = (libs.RsaRecord) marker6;
                rsaPublicKeyData.first.value.longValue();
                rsaPublicKeyData.first.value.bitLength();
                return;
            }
            // Reads the last eight digest bytes, counted from the end. With SHA-1's 20 bytes these
            // are bytes 12 through 19.
            int length = fingerprint.length;
            byte keyIdByte0 = fingerprint[length - 8];
            byte keyIdByte1 = fingerprint[length - 7];
            byte keyIdByte2 = fingerprint[length - 6];
            byte keyIdByte3 = fingerprint[length - 5];
            byte keyIdByte4 = fingerprint[length - 4];
            byte keyIdByte5 = fingerprint[length - 3];
            byte keyIdByte6 = fingerprint[length - 2];
            byte keyIdByte7 = fingerprint[length - 1];
            if (marker6 instanceof libs.RsaRecord) {
                ((libs.RsaRecord) marker6).first.value.bitLength();
            } else if (marker6 instanceof libs.CompositeEncodable) {
                ((libs.CompositeEncodable) marker6).firstItem.value.bitLength();
            } else if (marker6 instanceof libs.TripleRecord) {
                ((libs.TripleRecord) marker6).first.value.bitLength();
            } else if (marker6 instanceof libs.EncodedNumber) {
                libs.Asn1ObjectId user = ((libs.EncodedNumber) marker6).encoding;
                // The named curves of every registry are looked up by the key's curve identifier.
                libs.CurveParameters lookup = libs.CurveNames.getByOid(user);
                lookup.curve.getFieldSize();
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so callers see WrappedException or
            // IllegalArgumentException as raised. The throw keyword only satisfies the compiler,
            // since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    public boolean startWatching() {
        // As with startProgress, true only means the notifier thread was started.
        new InterruptibleThread(new LastChangeNotifier(this, (byte) 1)).start();
        return true;
    }

    @Override // libs.Releasable2
    public boolean isActive() {
        // For types 3 and 25 the service in payload is told to stop and false is returned. Every
        // other type needs a JxlDecoder in payload and forwards to it, returning true whatever
        // that call returns.
        switch (this.type) {
            case 3:
                ((com.fenbemex.services.HTTPServerService) this.payload).stopSelfSafely();
                return false;
            case 25:
                ((com.fenbemex.services.SFTPServerService) this.payload).stopSelfSafely();
                return false;
            default:
                ((JxlDecoder) this.payload).isActive();
                return true;
        }
    }

    @Override // libs.OAuthHttpRequest
    public java.lang.String getHostname() {
        // Parses the stored URL on each call. Uri.getHost gives null when the URL has no host
        // part.
        return android.net.Uri.parse(((libs.Request) this.payload).url).getHost();
    }

    @Override // libs.DexEntryLoader
    public java.lang.Object load(java.io.File file, dalvik.system.DexFile dexFile) throws java.lang.IllegalAccessException, java.lang.InstantiationException, java.lang.reflect.InvocationTargetException {
        // Passes the same file for both File parameters of the constructor found by the type-12
        // constructor.
        return ((java.lang.reflect.Constructor) this.payload).newInstance(file, file, dexFile);
    }

    @Override // libs.CryptoProviderFactory
    public javax.crypto.Cipher createCipher(java.lang.String str) throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException, libs.WrappedException {
        // For type 17 the payload is another CryptoProviderFactory, and any
        // GeneralSecurityException from it, NoSuchAlgorithmException included, comes back as
        // WrappedException. For other types payload is a Provider and JCA exceptions pass through
        // unchanged.
        switch (this.type) {
            case 17:
                try {
                    return ((libs.CryptoProviderFactory) this.payload).createCipher(str);
                } catch (java.security.GeneralSecurityException e) {
                    throw new libs.WrappedException("cannot create cipher: " + e.getMessage(), e);
                }
            default:
                return javax.crypto.Cipher.getInstance(str, (java.security.Provider) this.payload);
        }
    }

    @Override // libs.OAuthHttpRequest
    public java.io.InputStream openStream() throws java.io.IOException {
        // Writes the whole body into an in-memory buffer before returning a stream over it, so the
        // full body is held in memory. A request without a body gives null.
        libs.RequestBody requestBody = ((libs.Request) this.payload).body;
        if (requestBody == null) {
            return null;
        }
        libs.Buffer2 buffer2 = new libs.Buffer2();
        requestBody.writeTo(buffer2);
        return new libs.BufferInputStream(buffer2, (byte) 2);
    }

    @Override // libs.OAuthHttpRequest
    public void setAuthorization(java.lang.String str) {
        libs.RequestBuilder newBuilder = ((libs.Request) this.payload).newBuilder();
        newBuilder.headers.set("Authorization", str);
        // The rebuilt request replaces payload, so later getters such as getAuthorizationHeader
        // read the new value.
        this.payload = newBuilder.build();
    }

    @Override // libs.OAuthHttpRequest
    public void setUserAgent(java.lang.String str) {
        libs.RequestBuilder newBuilder = ((libs.Request) this.payload).newBuilder();
        newBuilder.setUserAgent(str);
        // As in setAuthorization, the rebuilt request replaces payload.
        this.payload = newBuilder.build();
    }

    @Override // libs.CryptoProviderFactory
    public javax.crypto.SecretKeyFactory createSecretKeyFactory() throws java.security.NoSuchAlgorithmException {
        // The Provider in payload must offer "PBKDF-OpenSSL", or NoSuchAlgorithmException is
        // thrown.
        return javax.crypto.SecretKeyFactory.getInstance("PBKDF-OpenSSL", (java.security.Provider) this.payload);
    }

    @Override // libs.OAuthHttpRequest
    public java.lang.String getMethod() {
        return ((libs.Request) this.payload).method;
    }

    @Override // libs.OAuthHttpRequest
    public java.lang.String getCharset() {
        libs.RequestBody requestBody = ((libs.Request) this.payload).body;
        // Null is returned when there is no body or the body has no media type.
        if (requestBody == null || requestBody.getMediaType() == null) {
            return null;
        }
        return ((libs.Request) this.payload).body.getMediaType().charset;
    }

    @Override // libs.CryptoProviderFactory
    public java.security.Signature createSignature(java.lang.String str) throws java.security.NoSuchAlgorithmException {
        return java.security.Signature.getInstance(str, (java.security.Provider) this.payload);
    }

    @Override // libs.OAuthHttpRequest
    public java.lang.String getAuthorizationHeader() {
        return ((libs.Request) this.payload).headers.get("Authorization");
    }

    @Override // libs.Releasable2
    public void release() {
        // Types 3 and 25 only log. Every other type forwards to the JxlDecoder held in payload.
        switch (this.type) {
            case 3:
                AppLog.debugTagged("MiXService", "Server stopped!");
                return;
            case 25:
                AppLog.debugTagged("MiXService", "Server stopped!");
                return;
            default:
                ((JxlDecoder) this.payload).release();
                return;
        }
    }

    @Override // libs.CryptoProviderFactory
    public java.security.MessageDigest createMessageDigest(java.lang.String str) throws java.security.NoSuchAlgorithmException {
        return java.security.MessageDigest.getInstance(str, (java.security.Provider) this.payload);
    }

    @Override // libs.CryptoProviderFactory
    public java.security.KeyFactory createKeyFactory(java.lang.String str) throws java.security.NoSuchAlgorithmException {
        return java.security.KeyFactory.getInstance(str, (java.security.Provider) this.payload);
    }

    /**
     * Synchronized on this instance because payload is the type-24 LinkedHashSet, which does not
     * guard itself against concurrent use.
     */
    public synchronized void removeListener(libs.Route route) {
        ((java.util.LinkedHashSet) this.payload).remove(route);
    }

    public java.security.MessageDigest getDigest(int i) throws java.security.NoSuchAlgorithmException, java.security.NoSuchProviderException, libs.WrappedException {
        // Maps hash tags to algorithm names, looked up through the factory in payload; for
        // example, 8 gives SHA256. Tags 4 and 7, and any value not listed, throw WrappedException
        // with the tag in the message.
        libs.CryptoProviderFactory cryptoProviderFactory = (libs.CryptoProviderFactory) this.payload;
        switch (i) {
            case 1:
                return cryptoProviderFactory.createMessageDigest("MD5");
            case 2:
                return cryptoProviderFactory.createMessageDigest("SHA1");
            case 3:
                return cryptoProviderFactory.createMessageDigest("RIPEMD160");
            case 5:
                return cryptoProviderFactory.createMessageDigest("MD2");
            case 6:
                return cryptoProviderFactory.createMessageDigest("TIGER");
            case 7:
            default:
                throw new libs.WrappedException(libs.IntFormatter.withPrefix(i, "unknown hash algorithm tag in getDigestName: "));
            case 8:
                return cryptoProviderFactory.createMessageDigest("SHA256");
            case 9:
                return cryptoProviderFactory.createMessageDigest("SHA384");
            case 10:
                return cryptoProviderFactory.createMessageDigest("SHA512");
            case 11:
                return cryptoProviderFactory.createMessageDigest("SHA224");
        }
    }

    public javax.crypto.Cipher createCfbCipher(int i, boolean z) throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException, libs.WrappedException {
        java.lang.String str;
        // z chooses plain CFB, otherwise OpenPGPCFB. With z true the name is
        // "<algorithm>/CFB/NoPadding", where the algorithm comes from
        // FeatureFlags.algorithmName(i). The name goes to createCipher, so that method's type
        // rules apply.
        if (z) {
            str = "CFB";
        } else {
            str = "OpenPGPCFB";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(libs.FeatureFlags.algorithmName(i));
        sb.append("/");
        sb.append(str);
        sb.append("/NoPadding");
        return createCipher(sb.toString());
    }

    public java.util.ArrayList findFonts() {
        libs.FontDirectories fontDirectories = (libs.FontDirectories) this.payload;
        // The directory set is chosen once and cached in payload. The Android vendor check comes
        // first. Then the os.name prefixes Windows, Mac and OS/400 are tested, and any other
        // system gets variant 3.
        if (fontDirectories == null) {
            if (java.lang.System.getProperty("java.vendor").equals("The Android Project")) {
                fontDirectories = new libs.UnixFontDirectories((byte) 0);
            } else {
                java.lang.String property = java.lang.System.getProperty("os.name");
                if (property.startsWith("Windows")) {
                    fontDirectories = new libs.KeyTypeHolder((byte) 28);
                } else if (property.startsWith("Mac")) {
                    fontDirectories = new libs.UnixFontDirectories((byte) 1);
                } else if (property.startsWith("OS/400")) {
                    fontDirectories = new libs.UnixFontDirectories((byte) 2);
                } else {
                    fontDirectories = new libs.UnixFontDirectories((byte) 3);
                }
            }
            this.payload = fontDirectories;
        }
        // Each directory is scanned recursively, and the result holds file URIs in directory
        // order.
        java.util.ArrayList directories = fontDirectories.getDirectories();
        java.util.ArrayList fonts = new java.util.ArrayList();
        int size = directories.size();
        for (int i = 0; i < size; i++) {
            collectFontFiles((java.io.File) directories.get(i), fonts);
        }
        return fonts;
    }

    public static void collectFontFiles(java.io.File file, java.util.ArrayList arrayList) {
        // A non-directory, or a directory whose listFiles returns null, adds nothing.
        // Subdirectories whose names start with '.' are skipped.
        if (file.isDirectory()) {
            java.io.File[] files = file.listFiles();
            if (files != null) {
                for (java.io.File child : files) {
                    if (child.isDirectory()) {
                        if (!child.getName().startsWith(".")) {
                            collectFontFiles(child, arrayList);
                        }
                    } else {
                        java.lang.String name = child.getName().toLowerCase(java.util.Locale.US);
                        // The extension test uses the lowercased name, so ".TTF" counts. Names
                        // starting with "fonts." are excluded even when they have a font
                        // extension.
                        if ((name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".pfb") || name.endsWith(".ttc")) && !name.startsWith("fonts.")) {
                            arrayList.add(child.toURI());
                        }
                    }
                }
            }
        }
    }

    public libs.ShortFileName toShortFileName(java.lang.String str) {
        java.util.Set set = (java.util.Set) this.payload;
        // Drop leading dots.
        StringBuilder sb = new StringBuilder(str.length());
        // A name made only of dots yields an empty string.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '.') {
                sb.append(str.substring(i));
                break;
            }
        }
        java.lang.String stripped = sb.toString();
        java.lang.String upperCase = stripped.toUpperCase(java.util.Locale.ROOT);
        // Only the last dot splits base from extension. "archive.tar.gz" gives base "ARCHIVETAR",
        // because normalizeName removes the inner dot, and extension "GZ".
        int lastDot = upperCase.lastIndexOf('.');
        boolean invalid;
        java.lang.String baseName;
        java.lang.String extension;
        if (lastDot == -1) {
            invalid = !isValidShortName(upperCase);
            baseName = normalizeName(upperCase);
            extension = "";
        } else {
            invalid = !isValidShortName(upperCase.substring(0, lastDot));
            baseName = normalizeName(upperCase.substring(0, lastDot));
            extension = normalizeName(upperCase.substring(lastDot + 1));
        }
        // The extension keeps its first three characters, so "HTML" becomes "HTM".
        if (extension.length() > 3) {
            extension = extension.substring(0, 3);
        }
        // The plain form is used only when the base needed no character changes, fits in 8
        // characters, and its lowercased full name is not in the set. The set must hold lowercase
        // names for this check to match. "ARCHIVETAR" fails on both of the first two counts, so it
        // gets a numbered tail.
        if (!invalid && baseName.length() <= 8 && !set.contains(new libs.ShortFileName(baseName, extension).toFileName().toLowerCase(java.util.Locale.ROOT))) {
            return new libs.ShortFileName(baseName, extension);
        }
        // For each i the base is cut so that base plus the "~" suffix fits in 8 characters; a
        // two-character suffix keeps at most six base characters. The first candidate not in the
        // set is returned.
        int min = java.lang.Math.min(baseName.length(), 8);
        for (int i = 1; i < 99999; i++) {
            java.lang.String withPrefix = libs.IntFormatter.withPrefix(i, "~");
            libs.ShortFileName shortFileName = new libs.ShortFileName(baseName.substring(0, java.lang.Math.min(min, 8 - withPrefix.length())).concat(withPrefix), extension);
            if (!set.contains(shortFileName.toFileName().toLowerCase(java.util.Locale.ROOT))) {
                return shortFileName;
            }
        }
        // After 99998 tries, the failure is reported through Errors.fail and null is returned.
        libs.Errors.fail(libs.BuilderUtil.buildMessage("could not generate short name for \"", upperCase, "\""));
        return null;
    }

    /**
     * These five status checks return false whatever the instance's type or state.
     */
    public boolean isOpen() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isFinished() {
        return false;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
