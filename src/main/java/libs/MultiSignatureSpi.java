/*
 * Implements java.security SignatureSpi for three schemes, fixed by the constructor that is
 * called. One scheme is DSA with a built-in signature encoding, one is RSA with an optional
 * DigestInfo wrapper, and one is DSA with a caller-supplied encoding. An init call resets the
 * shared digest and initialises the signer with the key. engineUpdate feeds message bytes into
 * that digest. engineSign or engineVerify then finishes the digest into a hash and hands it to the
 * signer. The signer and extra fields change type with the mode and are cast in each branch, so
 * they must match the constructor that set them.
 */
package libs;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureSpi;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;

public abstract class MultiSignatureSpi extends SignatureSpi {

    // Mode IDs
    private static final byte DSA_MODE = 0;
    private static final byte RSA_MODE = 1;
    private static final byte DSA_PLAIN_MODE = 2;

    /**
     * Fixed at construction; every engine method switches on it to pick the branch.
     */
    public final byte mode;
    public DigestFunction digest;
    /**
     * A DsaSigner in both DSA modes and a Wrapper in RSA mode.
     */
    public Object signer;
    public Object extra; // SecureRandom (DSA), digest algorithm identifier (RSA) or signature encoding (DSA_PLAIN)

    /**
     * Selects RSA mode but leaves digest, signer and extra unset.
     */
    public MultiSignatureSpi() {
        this.mode = RSA_MODE;
    }

    // DSA mode constructor
    public MultiSignatureSpi(final DigestFunction digest, final DsaSigner signer) {
        this.mode = DSA_MODE;
        this.digest = digest;
        this.signer = signer;
    }

    // RSA mode constructor
    public MultiSignatureSpi(final Asn1ObjectId digestAlgorithm, final DigestFunction digest,
            final Wrapper cipher) {
        this.mode = RSA_MODE;
        this.digest = digest;
        this.signer = cipher;
        // Stores the digest algorithm's OID string. Sign and verify wrap the hash in a DigestInfo
        // whenever this string is non-null.
        this.extra = digestAlgorithm.getId();
    }

    // DSA_PLAIN mode constructor
    public MultiSignatureSpi(final DigestFunction digest, final DsaSigner plainDsaSigner,
            final KeyTypeHolder standardDSAEncoding) {
        this.mode = DSA_PLAIN_MODE;
        this.digest = digest;
        this.signer = plainDsaSigner;
        this.extra = standardDSAEncoding;
    }

    @Override
    public final byte[] engineSign() {
        switch (mode) {
            case DSA_MODE: {
                // The buffer is sized to exactly one digest output. doFinal writes the finished
                // hash at offset 0.
                byte[] hash = new byte[this.digest.getDigestLength()];

                this.digest.doFinal(0, hash);

                try {
                    final BigInteger[] signature = ((DsaSigner) this.signer)
                            .sign(hash);

                    // This mode always encodes r and s with a KeyTypeHolder built from byte 4.
                    // Verification decodes with the same holder, so a signature made here
                    // round-trips.
                    return new KeyTypeHolder((byte) 4).encode(signature[0], signature[1]);
                } catch (final Exception e) {
                    Errors.handle(e);
                    return null;
                }
            }
            case RSA_MODE: {
                byte[] hash = new byte[this.digest.getDigestLength()];

                this.digest.doFinal(0, hash);

                try {
                    final String digInfo = (String) this.extra;
                    if (digInfo != null) {
                        // The RSA block operation is applied to the DigestInfo, not to the bare
                        // hash. For example, a 5-byte OID body and a 20-byte hash give 2+2+9+2+20
                        // = 35 bytes.
                        hash = digestInfo(digInfo, hash);
                    }
                    return ((Wrapper) this.signer).processBlock(0,
                            hash.length,
                            hash);
                } catch (ArrayIndexOutOfBoundsException ArrayIndexOutOfBoundsException) {
                    ErrorLog.log("key too small for signature type");
                } catch (Exception e) {
                    Errors.handle(e);
                }
                return null;
            }
            case DSA_PLAIN_MODE: {
                byte[] hash = new byte[this.digest.getDigestLength()];

                this.digest.doFinal(0, hash);

                try {
                    final BigInteger[] signature = ((DsaSigner) this.signer)
                            .sign(hash);
                    return ((KeyTypeHolder) this.extra)
                            .encode(signature[0], signature[1]);
                } catch (final Exception e) {
                    Errors.handle(e);
                    return null;
                }
            }
            default:
                return null;
        }
    }

    @Override
    public final boolean engineVerify(final byte[] sigBytes) {
        switch (mode) {
            case DSA_MODE: {
                byte[] hash = new byte[digest
                        .getDigestLength()];
                digest.doFinal(0,
                        hash);

                BigInteger r;
                BigInteger s;

                try {
                    // The same KeyTypeHolder encoding as engineSign is used, and a decoding
                    // failure is logged and reported as a failed verification.
                    final BigInteger[] sig = new KeyTypeHolder((byte) 4).decode(sigBytes);
                    r = sig[0];
                    s = sig[1];
                } catch (Exception e) {
                    ErrorLog.log("error decoding signature bytes.");
                    return false;
                }

                return (((DsaSigner) signer)
                        .verify(r,
                                s, hash));
            }
            case RSA_MODE: {
                final int digestLength = digest.getDigestLength();
                byte[] hash = new byte[digestLength];
                digest.doFinal(0,
                        hash);

                final byte[] sig = sigBytes;
                byte[] decrypted;

                try {
                    // The signer, initialised for verification, recovers the signed block. The
                    // expected value is then rebuilt as a DigestInfo from the freshly computed
                    // hash, so the two can be compared byte for byte.
                    decrypted = ((Wrapper) signer)
                            .processBlock(0, sig.length, sig);

                    final String digInfo = (String) extra;
                    if (digInfo != null) {
                        hash = digestInfo(digInfo, hash);
                    }
                } catch (Exception e) {
                    // Any failure in the block operation or in building the DigestInfo counts as a
                    // failed verification.
                    return false;
                }

                if (decrypted.length == hash.length) {
                    // Lengths are equal, so the comparison uses MessageDigest.isEqual, which looks
                    // at every byte rather than stopping at the first difference.
                    return MessageDigest.isEqual(decrypted, hash);
                } else if (decrypted.length == hash.length - 2) {
                    final int digOffset = decrypted.length - digestLength - 2;
                    final int hashOffset = hash.length - digestLength - 2;

                    hash[1] -= 2;
                    hash[3] -= 2;

                    int diff = 0;

                    // Differences are ORed into diff with no early exit, so the loop always runs
                    // its full length.
                    for (int i = 0; i < digestLength; i++) {
                        diff |= decrypted[digOffset + i] ^ hash[hashOffset + i];
                    }

                    for (int i = 0; i < digOffset; i++) {
                        diff |= decrypted[i] ^ hash[i];
                    }

                    return diff == 0;
                }

                // Compare the expected value with itself to keep timing uniform.
                MessageDigest.isEqual(hash, hash);
                return false;
            }
            case DSA_PLAIN_MODE: {
                byte[] hash = new byte[digest
                        .getDigestLength()];
                digest.doFinal(0,
                        hash);

                BigInteger r;
                BigInteger s;

                try {
                    // This mode decodes with the caller-supplied encoding in extra rather than a
                    // fixed one.
                    BigInteger[] sig = ((KeyTypeHolder) extra)
                            .decode(sigBytes);
                    r = sig[0];
                    s = sig[1];
                } catch (Exception e) {
                    ErrorLog.log("error decoding signature bytes.");
                    return false;
                }

                return ((DsaSigner) signer)
                        .verify(r,
                                s, hash);
            }
            default:
                return false;
        }
    }

    @Override
    public final void engineSetParameter(final String param,
            final Object value) {
        // Parameters are rejected in every mode.
        switch (mode) {
            case RSA_MODE:
            case DSA_PLAIN_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            case DSA_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            default:
                break;
        }
    }

    @Override
    public final Object engineGetParameter(final String param) {
        // Returns null for RSA, and both DSA modes throw.
        switch (mode) {
            case RSA_MODE: {
                return null;
            }
            case DSA_PLAIN_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            case DSA_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        // Returns null in RSA mode. The other modes fall back to SignatureSpi's default behaviour.
        switch (mode) {
            case RSA_MODE:
                return null;
        }

        return super.engineGetParameters();
    }

    @Override
    public final void engineSetParameter(
            final AlgorithmParameterSpec arg0) {
        switch (mode) {
            case RSA_MODE:
            case DSA_PLAIN_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            case DSA_MODE: {
                throw new UnsupportedOperationException(
                        "engineSetParameter unsupported");
            }
            default:
                break;
        }
    }

    @Override
    public final void engineInitVerify(final PublicKey publicKey) {
        try {
            switch (mode) {
                case DSA_MODE: {
                    CipherKey params;
                    // DSAKey instances are converted directly. Any other key is re-parsed from its
                    // X.509 encoding through a DSA KeyFactory. If that fails, KeyErrors.raise is
                    // called and init stops before the digest is reset.
                    if (publicKey instanceof DSAKey) {
                        params = KeyParameterUtil.fromPublicKey(publicKey);
                    } else {
                        try {
                            final byte[] encoded = publicKey.getEncoded();
                            params = KeyParameterUtil.fromPublicKey(KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(encoded)));
                        } catch (Exception e) {
                            KeyErrors.raise("can't recognise key type in DSA based signer");
                            return;
                        }
                    }

                    // Resetting on every init drops any bytes left from an earlier sign or verify,
                    // so the next hash covers only the new message.
                    this.digest.reset();
                    ((DsaSigner) this.signer).init(false, (CipherParams) params);
                    return;
                }
                case RSA_MODE: {
                    // Only RSAPublicKey is accepted. The message names the key's class, or shows
                    // "null" when no key is given.
                    if (!(publicKey instanceof RSAPublicKey)) {
                        throw new InvalidKeyException(
                                "Supplied key (" + (publicKey == null ? null
                                        : publicKey.getClass().getName())
                                        + ") is not a RSAPublicKey instance");
                    }

                    RSAPublicKey rsaKey = (RSAPublicKey) publicKey;

                    this.digest.reset();
                    ((Wrapper) this.signer).init(false, rsaKey);
                    return;
                }
                case DSA_PLAIN_MODE: {
                    // Unlike DSA mode, there is no instanceof check. Conversion of any key type is
                    // left to KeyParameterUtil.
                    final CipherParams params = (CipherParams) KeyParameterUtil
                            .fromPublicKey(publicKey);

                    this.digest.reset();
                    ((DsaSigner) this.signer).init(false, params);
                    return;
                }
                default:
                    return;
            }
        } catch (Throwable throwable) {
            // Every throwable, including checked ones such as InvalidKeyException, is rethrown
            // unchanged and unwrapped, even though this override declares none.
            throw rethrow(throwable);
        }
    }

    @Override
    public final void engineInitSign(final PrivateKey privateKey) {
        try {
            switch (mode) {
                case DSA_MODE: {
                    if (privateKey instanceof DSAPrivateKey) {
                        final DSAPrivateKey key = (DSAPrivateKey) (privateKey);
                        // Builds the signer's private parameters from x and the DSA domain values
                        // p, q and g.
                        CipherParams params = new DlPrivateKey(
                                key.getX(),
                                new DlDomain(key.getParams().getP(),
                                        key.getParams().getQ(),
                                        key.getParams().getG()));

                        // extra holds a SecureRandom only after engineInitSign(key, random). When
                        // it is present, the random is wrapped with the key so the signer uses it.
                        if (this.extra != null) {
                            params = new RandomWrapper(
                                    params,
                                    (SecureRandom) this.extra);
                        }

                        this.digest.reset();
                        ((DsaSigner) this.signer).init(true, params);
                    } else {
                        // A private key that is not a DSAPrivateKey is rejected through
                        // KeyErrors.raise, and the signer is not initialised.
                        KeyErrors.raise("can't identify DSA private key.");
                    }
                    return;
                }
                case RSA_MODE: {
                    if (!(privateKey instanceof RSAPrivateKey)) {
                        throw new InvalidKeyException(
                                "Supplied key (" + (privateKey == null ? null
                                        : privateKey.getClass().getName())
                                        + ") is not a RSAPrivateKey instance");
                    }

                    RSAPrivateKey rsaKey = (RSAPrivateKey) privateKey;

                    this.digest.reset();
                    ((Wrapper) this.signer).init(true, rsaKey);
                    return;
                }
                case DSA_PLAIN_MODE:
                    final CipherParams params = (CipherParams) KeyParameterUtil
                            .fromPrivateKey(privateKey);

                    this.digest.reset();
                    // appRandom is the SignatureSpi field set by the default engineInitSign(key,
                    // random). When it is present, it is wrapped with the parameters just as DSA
                    // mode does with extra.
                    if (this.appRandom != null) {
                        ((DsaSigner) this.signer).init(true, new RandomWrapper(
                                params,
                                this.appRandom));
                    } else {
                        ((DsaSigner) this.signer).init(true, params);
                    }
                    return;
                default:
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final void engineUpdate(final byte b) {
        // Every mode feeds the same digest, so the order of update calls is the order the bytes
        // are hashed.
        switch (mode) {
            case RSA_MODE:
            case DSA_PLAIN_MODE: {
                this.digest.updateByte(b);
                break;
            }
            case DSA_MODE: {
                this.digest.updateByte(b);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void engineUpdate(final byte[] buf,
            final int off,
            final int len) {
        switch (mode) {
            case RSA_MODE:
            case DSA_PLAIN_MODE: {
                this.digest.update(buf, off, len);
                break;
            }
            case DSA_MODE: {
                this.digest.update(buf, off, len);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
        // DSA mode keeps the random in extra for engineInitSign(PrivateKey) to use. The other
        // modes defer to SignatureSpi, which stores it in appRandom before calling the
        // one-argument init.
        switch (mode) {
            case DSA_MODE:
                this.extra = random;
                engineInitSign(privateKey);
                break;

            default:
                super.engineInitSign(privateKey, random);
                break;
        }
    }

    /**
     * The DER DigestInfo of RFC 8017 (9.2): SEQUENCE { SEQUENCE { digest OID, NULL }, OCTET
     * STRING hash }.
     */
    private static byte[] digestInfo(final String digestOid, final byte[] hash) {
        final byte[] oid = KdfGenerator.oidBody(digestOid);
        // The algorithm SEQUENCE's content is the 06 tag and length, the OID body, and the 05 00
        // NULL pair.
        final int algorithmLength = 2 + oid.length + 2;
        final byte[] out = new byte[2 + 2 + algorithmLength + 2 + hash.length];
        int pos = 0;
        out[pos++] = 0x30;
        // Every length is written as one byte, which is DER short form, so each encoded content
        // must stay under 128 bytes. For example, a 5-byte OID and a 32-byte hash give 47 bytes in
        // total, and out[1] = 45.
        out[pos++] = (byte) (out.length - 2);
        out[pos++] = 0x30;
        out[pos++] = (byte) algorithmLength;
        out[pos++] = 0x06;
        out[pos++] = (byte) oid.length;
        System.arraycopy(oid, 0, out, pos, oid.length);
        pos += oid.length;
        out[pos++] = 0x05;
        out[pos++] = 0x00;
        out[pos++] = 0x04;
        out[pos++] = (byte) hash.length;
        System.arraycopy(hash, 0, out, pos, hash.length);
        return out;
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) throwable;
    }
}
