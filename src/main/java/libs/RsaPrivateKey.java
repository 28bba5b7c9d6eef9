/*
 * Wraps an RSA CRT private key as a host key and signs data with it for SSH-style algorithm names.
 * The key is either built from its eight CRT numbers through a KeyFactory or taken as given; each
 * JCA lookup uses the provider ProviderLookup returns and falls back to the default one when that
 * is null. sign picks the digest from the algorithm name, and equality and hashing follow the
 * wrapped key.
 */
package libs;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;

public final class RsaPrivateKey implements HostKey {
    public final RSAPrivateCrtKey key;

    public RsaPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                         BigInteger p, BigInteger q, BigInteger dp, BigInteger dq, BigInteger qInv)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory;
        if (ProviderLookup.find("RSA") == null) {
            factory = KeyFactory.getInstance("RSA");
        } else {
            factory = KeyFactory.getInstance("RSA", ProviderLookup.find("RSA"));
        }
        // generatePrivate throws InvalidKeySpecException if the factory rejects the numbers.
        this.key = (RSAPrivateCrtKey) factory.generatePrivate(
                new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, p, q, dp, dq, qInv));
    }

    public RsaPrivateKey(RSAPrivateCrtKey rsaPrivateCrtKey) {
        this.key = rsaPrivateCrtKey;
    }

    @Override
    public final PrivateKey getPrivateKey() {
        return this.key;
    }

    /**
     * Maps "rsa-sha2-256" to SHA-256 and "rsa-sha2-512" to SHA-512; any other name, including
     * "ssh-rsa", signs with SHA-1. Returns the raw signature bytes, or null after logging if any
     * step throws, so callers must check for null.
     */
    @Override
    public final byte[] sign(java.lang.String algorithm, byte[] dataToSign) {
        byte[] byteArray;
        // equals throws if algorithm is null.
        if (algorithm.equals("rsa-sha2-256")) {
            try {
                Signature signature;
                if (ProviderLookup.find("SHA256WithRSA") == null) {
                    signature = Signature.getInstance("SHA256WithRSA");
                } else {
                    signature = Signature.getInstance("SHA256WithRSA", ProviderLookup.find("SHA256WithRSA"));
                }
                signature.initSign(this.key);
                signature.update(dataToSign);
                byteArray = signature.sign();
            } catch (Exception e) {
                ErrorLog.log(StringUtil.appendExceptionMessage(e, new StringBuilder("Failed to sign data! ")));
                byteArray = null;
            }

            return byteArray;
        }
        if (algorithm.equals("rsa-sha2-512")) {
            try {
                Signature signature;
                if (ProviderLookup.find("SHA512WithRSA") == null) {
                    signature = Signature.getInstance("SHA512WithRSA");
                } else {
                    signature = Signature.getInstance("SHA512WithRSA", ProviderLookup.find("SHA512WithRSA"));
                }
                signature.initSign(this.key);
                signature.update(dataToSign);
                byteArray = signature.sign();
            } catch (Exception e) {
                ErrorLog.log(StringUtil.appendExceptionMessage(e, new StringBuilder("Failed to sign data! ")));
                byteArray = null;
            }
            return byteArray;
        }
        try {
            Signature signature;
            if (ProviderLookup.find("SHA1WithRSA") == null) {
                signature = Signature.getInstance("SHA1WithRSA");
            } else {
                signature = Signature.getInstance("SHA1WithRSA", ProviderLookup.find("SHA1WithRSA"));
            }
            signature.initSign(this.key);
            signature.update(dataToSign);
            byteArray = signature.sign();
        } catch (Exception e2) {
            ErrorLog.log(StringUtil.appendExceptionMessage(e2, new StringBuilder("Failed to sign data! ")));
            byteArray = null;
        }
        return byteArray;
    }

    /**
     * Always takes the SHA-1 branch of sign, since "ssh-rsa" matches neither SHA-2 name.
     */
    @Override
    public final byte[] signSshRsa(byte[] bArr) {
        return sign("ssh-rsa", bArr);
    }

    /**
     * Reports "ssh-rsa" whatever digest sign later uses.
     */
    @Override
    public final java.lang.String getAlgorithm() {
        return "ssh-rsa";
    }

    /**
     * Two wrappers are equal when their wrapped keys are equal, in line with hashCode, which uses
     * the same key.
     */
    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RsaPrivateKey) {
            RSAPrivateCrtKey rSAPrivateCrtKey = ((RsaPrivateKey) obj).key;
            // An argument whose key is null compares unequal.
            if (rSAPrivateCrtKey != null) {
                return rSAPrivateCrtKey.equals(this.key);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
