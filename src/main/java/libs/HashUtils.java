/*
 * Computes hex digest strings from byte arrays and input streams, reusing digest objects through a
 * per-thread cache. computeDigests feeds the whole stream through every requested digest in one
 * pass and closes it. computeHashes turns each result into zero-padded lowercase hex, and
 * hashFirst and hashBytes keep only the first string. Failures are logged and come back as null
 * arrays or empty strings. QuickXor and DropBoxHash register their security providers the first
 * time they are requested.
 */
package libs;

import android.text.TextUtils;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Locale;

public abstract class HashUtils {

    // Per-thread cache of digests, keyed by upper-case algorithm name
    public static final TypedThreadLocal digestCache =
        new TypedThreadLocal((byte) 2);

    /**
     * Becomes non-null once QuickXor is first requested and its provider is added to Security, so
     * the provider is registered only once.
     */
    public static QuickXorProvider quickXorProvider;

    public static DropBoxHashProvider dropBoxProvider;

    /**
     * Returns this thread's cached instance, reset on reuse. A caller must therefore finish with
     * it before the same thread asks for that name again.
     */
    public static MessageDigest getDigest(java.lang.String digestName)
            throws NoSuchAlgorithmException {
        MessageDigest digest = null;
        java.lang.String upperCase =
            digestName.toUpperCase(Locale.ROOT);

        java.util.Map map =
            (java.util.Map) HashUtils.digestCache.get();
        if (map == null)
            digest = null;
        else
            digest = (MessageDigest) map.get(upperCase);
        if (digest == null) {
            // CRC-32, CRC-64 and MD4 are built from local classes instead of through the JCA
            // lookup.
            if ("CRC-32".equalsIgnoreCase(digestName))
                digest = new Crc32Digest();
            else if ("CRC-64".equalsIgnoreCase(digestName))
                digest = new Crc64Digest();
            else if ("MD4".equalsIgnoreCase(digestName))
                digest = new Md4Digest();
            else {
                // Adds the matching provider before getInstance on the first request, so that the
                // name can be resolved.
                if ("QuickXor".equalsIgnoreCase(digestName) &&
                     quickXorProvider == null)
                Security.addProvider(
                    quickXorProvider = new QuickXorProvider());
                else if ("DropBoxHash".equalsIgnoreCase(digestName) &&
                          dropBoxProvider == null)
                Security.addProvider(
                    dropBoxProvider = new DropBoxHashProvider());
                digest = MessageDigest.getInstance(digestName);
            }
            // The cache is keyed by the upper-case name, so "sha-256" and "SHA-256" share one
            // instance.
            map.put(upperCase, digest);
        } else
            digest.reset();
        return digest;
    }

    public static java.lang.String hashBytes(java.lang.String digestName,
                                                   byte[] value) {
        java.lang.String result = "";
        // Null or empty input returns an empty string without hashing. A 100-byte array uses a
        // 100-byte buffer, and anything over 8192 bytes is read in 8192-byte chunks.
        if ((value != null) &&
             (value.length != 0)) {
            result = hashFirst(new ByteSource2(
                        value),
                    Math.min(8192,
                             value.length),
                    digestName);
        }
        return result;
    }

    public static int hashUri(android.net.Uri uri) {
        return StringUtils2.hashString(uri.toString());
    }

    public static java.lang.String hashFirst(InputStream in,
                                                   int bufferSize,
                                                   java.lang.String digestName) {
        java.lang.String result = "";
        java.lang.String[] hashes = computeHashes(in,
                                    bufferSize,
                                    digestName);
        if ((hashes != null) &&
             (hashes.length > 0))
            result = hashes[0];
        return result;
    }

    public static java.lang.String[] computeHashes(InputStream in,
            int bufferSize,
            java.lang.String... digestNames) {
        java.lang.String[] result = null;
        try {
            ArrayList results = new ArrayList(
                digestNames.length);
            MessageDigest[] digests = computeDigests(in,
                                              bufferSize,
                                              digestNames);
            if (digests != null) {
                for (MessageDigest digest : digests) {
                    int digestLength = digest.getDigestLength();
                    if (digestLength == 0)
                        throw new Exception(
                            "digest len == 0 !!");
                    // Pads the output to two hex characters per byte. A 4-byte CRC-32 gives
                    // "%08x", so 0x0000ABCD prints as 0000abcd and keeps its leading zeros.
                    java.lang.String format =
                        "%0" + (digestLength * 2) + "x";

                    // Signum 1 reads the bytes as unsigned, so a digest whose first byte is 0x80
                    // or higher still prints without a minus sign.
                    results.add(java.lang.String.format(
                                             format,
                                             new BigInteger(
                                                  1,
                                                  digest.digest())));
                }
                result =
                    ((java.lang.String[]) results.toArray(
                         new java.lang.String[0]));
            }
        } catch (Throwable error) {
            AppLog.errorFormat("HashUtils",
                                     "HASHES",
                                     StringUtils2.describeError(
                                         error));
        }
        return result;
    }

    public static MessageDigest[] computeDigests(InputStream in,
            int bufferSize,
            java.lang.String... digestNames) {
        if (in == null) {
            ByteUtils2.closeStream(in);
            return null;
        }
        try {
            int digestsCount = digestNames.length;
            MessageDigest[] digests =
                new MessageDigest[digestNames.length];
            Thread currentThread = Thread.currentThread();

            int i = 0;
            // All digests are fetched before reading, so each buffer feeds every one of them in a
            // single pass.
            for (java.lang.String digestName : digestNames)
                digests[(i++)] = getDigest(digestName);
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int bytesRead = in.read(buffer);
                if (bytesRead == -1)
                    break;
                // Checked after each read. An interrupted thread stops with a null result, and the
                // finally block still closes the stream.
                if (currentThread.isInterrupted())
                    return null;
                for (int digIdx = 0; digIdx < digestsCount; digIdx++)
                    digests[digIdx].update(buffer, 0,
                                           bytesRead);
            }
            return digests;
        } catch (Throwable e) {
            // The log tag joins the names, for example MD5_SHA-1 for two digests. The method then
            // falls through and returns null.
            AppLog.errorFormat("HashUtils",
                                     TextUtils.join("_", digestNames),
                                     StringUtils2.describeError(e));
        } finally {
            // Runs on success, interruption and failure alike, so callers need not close the
            // stream themselves.
            ByteUtils2.closeStream(in);
        }
        return null;
    }

    /** Same as {@link #hashFirst(InputStream, int, java.lang.String)}. */
    public static java.lang.String digest(InputStream in, int bufferSize, java.lang.String digestName) { return hashFirst(in, bufferSize, digestName); }

    /** Same as {@link #computeHashes(InputStream, int, java.lang.String...)}. */
    public static java.lang.String[] digestAll(InputStream in, int bufferSize, java.lang.String... digestNames) { return computeHashes(in, bufferSize, digestNames); }
}
