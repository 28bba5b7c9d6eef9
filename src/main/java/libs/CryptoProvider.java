package libs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The app's security provider. Kind 0 is the bundled "SC" provider: every algorithm that
 * BouncyCastle serves, registered under that name. Kind 1 is the "LinuxPRNG" provider whose
 * SHA1PRNG reads /dev/urandom, installed first so no weak platform generator is picked.
 */
public final class CryptoProvider extends Provider {

    /** The name the bundled provider registers under. */
    public static final String PROVIDER_NAME = "SC";

    /** The name of the /dev/urandom provider. */
    public static final String PRNG_PROVIDER_NAME = "LinuxPRNG";

    /** Settings shared by the provider's algorithms: the implicit EC parameters and DH defaults. */
    public static final Configuration CONFIGURATION = new Configuration();

    // Other names of CONFIGURATION.
    public static final Configuration INSTANCE = CONFIGURATION;
    public static final Configuration DEFAULT = CONFIGURATION;

    /** 0: all BouncyCastle algorithms as "SC", 1: SHA1PRNG over /dev/urandom. */
    public final byte kind;

    public CryptoProvider() {
        this((byte) 0);
    }

    public CryptoProvider(byte kind) {
        super(kind == 1 ? PRNG_PROVIDER_NAME : PROVIDER_NAME, "1.0",
                kind == 1 ? "A Linux-specific random number provider that uses /dev/urandom"
                        : "Security provider with the BouncyCastle algorithms");
        this.kind = kind;
        if (kind == 1) {
            put("SecureRandom.SHA1PRNG", LinuxPrng.class.getName());
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        } else {
            // Every algorithm, alias and attribute entry of BouncyCastle, under this provider.
            putAll(new BouncyCastleProvider());
        }
    }

    /**
     * Settings the provider's key factories and generators share.
     */
    public static final class Configuration {

        /** The EC parameters keys without their own parameters use; set by setParameters. */
        private volatile KeyAgreementSpec implicitlyCa;

        /** DH parameters set for a key size, by size in bits. */
        private final Map<Integer, DHParameterSpec> dhDefaults = new ConcurrentHashMap<>();

        /**
         * The implicit EC parameters (implicitlyCA), or null when none were set.
         */
        public KeyAgreementSpec getParameters() {
            return implicitlyCa;
        }

        /**
         * Sets the implicit EC parameters.
         */
        public void setParameters(KeyAgreementSpec spec) {
            implicitlyCa = spec;
        }

        /**
         * DH parameters for keys of size bits: those set here, else BouncyCastle's defaults for
         * that size, else null so the caller generates them.
         */
        public DHParameterSpec getDhParameters(int size) {
            DHParameterSpec spec = dhDefaults.get(size);
            return spec != null ? spec : BouncyCastleProvider.CONFIGURATION.getDHDefaultParameters(size);
        }

        /**
         * Sets the DH parameters for keys of their prime's size.
         */
        public void setDhParameters(DHParameterSpec spec) {
            dhDefaults.put(spec.getP().bitLength(), spec);
        }
    }

    /**
     * SHA1PRNG that reads its bytes from /dev/urandom; seeds given to it are written there.
     */
    public static final class LinuxPrng extends SecureRandomSpi {

        private static final String URANDOM = "/dev/urandom";
        private static final Object LOCK = new Object();
        private static InputStream urandomIn;

        @Override
        protected void engineSetSeed(byte[] seed) {
            try (FileOutputStream out = new FileOutputStream(URANDOM)) {
                out.write(seed);
                out.flush();
            } catch (IOException e) {
                // The kernel pool may not accept writes from this process; the seed is only extra.
                android.util.Log.w(PRNG_PROVIDER_NAME, "Failed to mix seed into " + URANDOM);
            }
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            try {
                synchronized (LOCK) {
                    if (urandomIn == null) {
                        urandomIn = new FileInputStream(URANDOM);
                    }
                    int off = 0;
                    while (off < bytes.length) {
                        int n = urandomIn.read(bytes, off, bytes.length - off);
                        if (n < 0) {
                            throw new IOException("EOF on " + URANDOM);
                        }
                        off += n;
                    }
                }
            } catch (IOException e) {
                throw new SecurityException("Failed to read from " + URANDOM, e);
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] seed = new byte[numBytes];
            engineNextBytes(seed);
            return seed;
        }
    }
}
