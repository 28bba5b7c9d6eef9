package libs;

import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * The raw RSA operation on blocks: with a public key m^e mod n, with a private key c^d mod n
 * (through the CRT values when the key has them), blinded with a random r so that the time taken
 * does not depend on the input. Blocks are unsigned big-endian numbers.
 */
public class RsaEngine {
    public RSAKey key;
    public boolean forEncryption;
    public SecureRandom random;

    /**
     * Sets up for encryption (forEncryption true) or decryption with a platform RSA key.
     */
    public void init(boolean forEncryption, Key key) {
        if (!(key instanceof RSAKey)) {
            throw new IllegalArgumentException("not an RSA key: " + (key == null ? null : key.getClass().getName()));
        }
        this.forEncryption = forEncryption;
        this.key = (RSAKey) key;
        this.random = new SecureRandom();
    }

    private int modulusBytes() {
        return (key.getModulus().bitLength() + 7) / 8;
    }

    /** The most bytes one block may hold. */
    public int getInputBlockSize() {
        return forEncryption ? modulusBytes() - 1 : modulusBytes();
    }

    /** The bytes one processed block gives. */
    public int getOutputBlockSize() {
        return forEncryption ? modulusBytes() : modulusBytes() - 1;
    }

    /**
     * Runs the RSA operation on in[offset..offset+length).
     */
    public byte[] processBlock(int offset, int length, byte[] in) {
        if (key == null) {
            throw new IllegalStateException("RSA engine not initialised");
        }
        if (length > getInputBlockSize() + 1) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        if (length == getInputBlockSize() + 1 && !forEncryption) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        byte[] block = new byte[length];
        System.arraycopy(in, offset, block, 0, length);
        BigInteger input = new BigInteger(1, block);
        BigInteger modulus = key.getModulus();
        if (input.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        BigInteger result = key instanceof PrivateKey ? privateOperation(input) : input.modPow(((RSAPublicKey) key).getPublicExponent(), modulus);
        return toOutput(result);
    }

    private BigInteger privateOperation(BigInteger input) {
        BigInteger modulus = key.getModulus();
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
            BigInteger e = crt.getPublicExponent();
            if (e != null && e.signum() > 0) {
                BigInteger r;
                do {
                    r = new BigInteger(modulus.bitLength() - 1, random);
                } while (r.signum() == 0 || !r.gcd(modulus).equals(BigInteger.ONE));
                BigInteger blinded = r.modPow(e, modulus).multiply(input).mod(modulus);
                BigInteger result = crtPower(crt, blinded).multiply(r.modInverse(modulus)).mod(modulus);
                if (!input.equals(result.modPow(e, modulus))) {
                    throw new IllegalStateException("RSA engine faulty decryption/signing detected");
                }
                return result;
            }
            return crtPower(crt, input);
        }
        return input.modPow(((RSAPrivateKey) key).getPrivateExponent(), modulus);
    }

    /** input^d mod n through the Chinese remainder theorem. */
    private static BigInteger crtPower(RSAPrivateCrtKey key, BigInteger input) {
        BigInteger p = key.getPrimeP();
        BigInteger q = key.getPrimeQ();
        BigInteger mP = input.remainder(p).modPow(key.getPrimeExponentP(), p);
        BigInteger mQ = input.remainder(q).modPow(key.getPrimeExponentQ(), q);
        BigInteger h = mP.subtract(mQ).multiply(key.getCrtCoefficient()).mod(p);
        return h.multiply(q).add(mQ);
    }

    /** The result as exactly getOutputBlockSize() bytes (encryption) or without its sign byte. */
    private byte[] toOutput(BigInteger result) {
        byte[] output = result.toByteArray();
        if (forEncryption) {
            if (output[0] == 0 && output.length > getOutputBlockSize()) {
                byte[] trimmed = new byte[output.length - 1];
                System.arraycopy(output, 1, trimmed, 0, trimmed.length);
                return trimmed;
            }
            if (output.length < getOutputBlockSize()) {
                byte[] padded = new byte[getOutputBlockSize()];
                System.arraycopy(output, 0, padded, padded.length - output.length, output.length);
                return padded;
            }
            return output;
        }
        if (output[0] == 0) {
            byte[] trimmed = new byte[output.length - 1];
            System.arraycopy(output, 1, trimmed, 0, trimmed.length);
            output = trimmed;
        }
        if (output.length < getOutputBlockSize()) {
            byte[] padded = new byte[getOutputBlockSize()];
            System.arraycopy(output, 0, padded, padded.length - output.length, output.length);
            return padded;
        }
        return output;
    }
}
