/*
 * Creates JCA engines (digests, ciphers, MACs, key factories and key pair generators), trying a
 * Conscrypt provider first. Before the first lookup, initProviders registers that provider and a
 * bundled CryptoProvider with java.security.Security. Every getter calls initProviders itself, so
 * callers need no setup step. Digest, cipher and MAC lookups fall back to the default provider
 * list and only then to the bundled provider. Key factory and key pair generator lookups try the
 * bundled provider before the default list. It also formats an MD5 fingerprint of a public key.
 */
package libs;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import org.conscrypt.OpenSSLProvider;

/**
 * Looks up JCA services from Conscrypt first, then from the platform and the bundled provider.
 */
public abstract class CryptoProviders {

    /**
     * Set during initialization. It is the last resort for digests, ciphers and MACs, and the
     * second choice for key factories and key pair generators.
     */
    public static CryptoProvider fallbackProvider;
    /**
     * Stays null if constructing OpenSSLProvider throws; every getter then skips the Conscrypt
     * attempt.
     */
    public static OpenSSLProvider conscryptProvider;
    public static final TaggedLogger log = new TaggedLogger(CryptoProviders.class.getSimpleName());
    /**
     * Volatile, so the unlocked first check sees an initialization that another thread has
     * completed.
     */
    public static volatile boolean initialized;

    public static void initProviders()
    {
        // Double-checked locking: the outer check avoids the class lock once setup is done. The
        // inner check stops a thread that waited on the lock from registering the providers a
        // second time.
        if (!initialized) {
            synchronized (CryptoProviders.class)
            {
                if(initialized){
                    return;
                }

                // Any Throwable from construction is logged and swallowed, Errors included, so
                // setup continues with the bundled provider.
                if (conscryptProvider == null) {
                    try {
                        conscryptProvider = new OpenSSLProvider();
                    }
                    catch (Throwable t)
                    {
                        log.errorFormat("OpenSSLProvider could not be initialized");
                    }
                }

                // Registers only when no provider of that name is installed yet; an existing
                // registration is left in place.
                if (conscryptProvider != null && Security.getProvider(conscryptProvider.getName()) == null) {
                    Security.addProvider(conscryptProvider);
                }
                // A new CryptoProvider is created even when one of the same name is already
                // registered. In that case the field holds an instance other than the registered
                // one.
                fallbackProvider = new CryptoProvider();
                if (Security.getProvider(fallbackProvider.getName()) == null) {
                    Security.addProvider(fallbackProvider);
                }

                // Set last, after both providers are in place, so threads passing the unlocked
                // check never see a half-finished setup.
                initialized=true;
            }
        }
        
    }

    public static MessageDigest getMessageDigest(java.lang.String algorithm)
        throws NoSuchAlgorithmException
    {
        initProviders();

        // Any failure from Conscrypt, a missing algorithm included, is discarded and the next
        // source is tried.
        try {
            if (conscryptProvider != null) {
                return MessageDigest.getInstance(algorithm, conscryptProvider);
            }
        }
        catch (Throwable err) {

        }

        // Without a provider argument, getInstance searches the registered providers in preference
        // order, which now includes the two added above.
        try {
            return MessageDigest.getInstance(algorithm);
        }
        catch (Throwable fallbackErr) {
            // If the bundled provider also lacks the algorithm, its NoSuchAlgorithmException
            // reaches the caller.
            return MessageDigest.getInstance(algorithm, fallbackProvider);
        }
    }

    public static Cipher getCipher(java.lang.String algorithm)
        throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        initProviders();

        try {
            if (conscryptProvider != null) {
                return Cipher.getInstance(algorithm, conscryptProvider);
            }
        }
        catch (Throwable err) {

        }

        try {
            return Cipher.getInstance(algorithm);
        }
        catch (Throwable fallbackErr) {
            // A failure here is the one the caller sees, either NoSuchAlgorithmException or
            // NoSuchPaddingException.
            return Cipher.getInstance(algorithm, fallbackProvider);
        }
    }

    public static Mac getMac(java.lang.String algorithm)
        throws NoSuchAlgorithmException
    {
        initProviders();

        try {
            if (conscryptProvider != null) {
                return Mac.getInstance(algorithm, conscryptProvider);
            }
        }
        catch (Throwable err) {

        }

        try {
            return Mac.getInstance(algorithm);
        }
        catch (Throwable fallbackErr) {
            return Mac.getInstance(algorithm, fallbackProvider);
        }
    }

    public static KeyFactory getKeyFactory(java.lang.String algorithm)
        throws NoSuchAlgorithmException
    {
        initProviders();

        try {
            if (conscryptProvider != null) {
                return KeyFactory.getInstance(algorithm, conscryptProvider);
            }
        }
        catch (Throwable err) {
            // exception thrown, fallthrough
        }

        // Unlike digests, ciphers and MACs, key factories try the bundled provider before the
        // default provider list.
        try {
            return KeyFactory.getInstance(algorithm, fallbackProvider);
        }
        catch (Throwable fallbackErr) {
            return KeyFactory.getInstance(algorithm);
        }
    }

    /**
     * Declares no checked exceptions; any failure, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    public static KeyPairGenerator getKeyPairGenerator(java.lang.String algorithm)
    {
        try {
            initProviders();

            try {
                if (conscryptProvider != null) {
                    return KeyPairGenerator.getInstance(algorithm, conscryptProvider);
                }
            }
            catch (Throwable err) {
                // exception thrown, fallthrough
            }

            try {
                return KeyPairGenerator.getInstance(algorithm, fallbackProvider);
            }
            catch (Throwable fallbackErr) {
                return KeyPairGenerator.getInstance(algorithm);
            }
        }
        catch (Throwable t) {
            // checked exceptions pass through undeclared
            throw sneakyThrow(t);
        }
    }

    // Colon-separated MD5 fingerprint of the encoded public key.
    public static java.lang.String fingerprint(
        PublicKey key)
    {
        MessageDigest md5;
        try {
            // When no MD5 digest can be obtained, the error is logged and null is returned instead
            // of an exception.
            md5 = getMessageDigest("MD5");
        }
        catch (GeneralSecurityException e) {
            AppLog.log(e.getMessage(), e);
            return null;
        }

        // The digest input is the encoding written by the HashAlgorithm picked for this key,
        // captured in a byte-array sink.
        HashAlgorithm subjectPublicKeyInfo = HashAlgorithm.fromKey(key);

        ByteSink byteStreamSink = new ByteArrayOutput();
        subjectPublicKeyInfo.writeKey(key, (DataBuffer) byteStreamSink);

        byte[] subjectPublicKeyData = byteStreamSink.toByteArray();

        md5.update(subjectPublicKeyData);

        java.lang.String digestHex = ByteArrays.toHex(md5.digest());

        // Splits the hex digest into pairs joined by colons. For a 32-character digest the first
        // pair is copied here, and the loop appends the other 15 for i = 2, 4, …, 30, giving the
        // form "a1:b2:…".
        StringBuilder buf = new StringBuilder(digestHex.substring(0, 2));
        for (int i = 2; i <= digestHex.length() - 2; i += 2) {
            buf.append(":");
            buf.append(digestHex.substring(i, i + 2));
        }
        return buf.toString();
    }

    /**
     * Erasure turns the cast into a no-op, so a checked throwable escapes undeclared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
