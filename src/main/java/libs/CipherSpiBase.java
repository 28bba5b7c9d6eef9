package libs;

import java.security.AlgorithmParameters;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Base of the library's JCE block ciphers: the engine a cipher runs on, the IV length and the
 * password-based scheme it was made with, and the parameter specs it takes.
 */
public class CipherSpiBase {

    /** javax.crypto.spec.GCMParameterSpec, or null where the platform lacks it. */
    public static final Class gcmSpecClass = loadClass("javax.crypto.spec.GCMParameterSpec");
    /** Same as {@link #gcmSpecClass}. */
    public static final Class specClass = gcmSpecClass;

    /** Parameter spec classes the cipher takes, tried in order. */
    public Class[] availableSpecs;
    /** The engine as given; for wrapped engines, the block cipher underneath. */
    public Object baseEngine;
    /** The engine the data goes through. */
    public Object cipher;
    /** PBE scheme (PKCS #5 scheme 1 or 2, PKCS #12), or -1 when the key is used as it is. */
    public int scheme = -1;
    /** Digest of the PBE scheme, or -1. */
    public int digest = -1;
    /** Key size the PBE scheme derives, in bits. */
    public int keySizeInBits;
    /** IV length in bytes, 0 for none. */
    public int ivLength;
    /** Whether the IV is fixed by the parameters (rather than generated). */
    public boolean fixedIv = true;
    /** Parameters the cipher was started with. */
    public AlgorithmParameters engineParams;
    /** PBE parameters the cipher was started with. */
    public PBEParameterSpec pbeSpec;
    /** Name of the PBE algorithm the cipher was started with. */
    public String pbeAlgorithm;

    /** A cipher whose subclass sets the engine itself. */
    public CipherSpiBase() {
    }

    /** A cipher on {@code engine}, without an IV. */
    public CipherSpiBase(Object engine) {
        this(engine, 0);
    }

    /** A cipher on {@code engine} with an IV of {@code ivLength} bytes. */
    public CipherSpiBase(Object engine, int ivLength) {
        this.baseEngine = engine;
        this.cipher = engine;
        this.ivLength = ivLength;
    }

    /**
     * A password-based cipher on {@code engine}: {@code scheme} and {@code digest} derive a key
     * of {@code keySizeInBits} bits, with an IV of {@code ivLength} bytes.
     */
    public CipherSpiBase(Object engine, int scheme, int digest, int keySizeInBits, int ivLength) {
        this(engine, ivLength);
        this.scheme = scheme;
        this.digest = digest;
        this.keySizeInBits = keySizeInBits;
    }

    /** The class named {@code name}, or null when it cannot be loaded. */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name, false, CipherSpiBase.class.getClassLoader());
        } catch (Exception e) {
            return null;
        }
    }
}
