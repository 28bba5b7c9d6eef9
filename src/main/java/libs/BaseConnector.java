package libs;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * An RSA cipher with PKCS #1 v1.5 padding that takes one block: input is collected until
 * doFinal. It may be limited to public keys or to private keys.
 */
public abstract class BaseConnector extends CipherSpi {
    public final boolean publicKeyOnly;
    public final boolean privateKeyOnly;
    public final Wrapper cipher;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean initialised;

    public BaseConnector(boolean publicKeyOnly, boolean privateKeyOnly, Wrapper cipher) {
        this.publicKeyOnly = publicKeyOnly;
        this.privateKeyOnly = privateKeyOnly;
        this.cipher = cipher;
    }

    @Override
    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!"NONE".equalsIgnoreCase(mode) && !"ECB".equalsIgnoreCase(mode)) {
            throw new NoSuchAlgorithmException("can't support mode " + mode);
        }
    }

    @Override
    public void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!"PKCS1PADDING".equalsIgnoreCase(padding)) {
            throw new NoSuchPaddingException(padding + " unavailable with RSA.");
        }
    }

    @Override
    public int engineGetBlockSize() {
        if (!initialised) {
            throw new IllegalStateException("RSA Cipher not initialised");
        }
        return cipher.getInputBlockSize();
    }

    @Override
    public int engineGetOutputSize(int inputLength) {
        if (!initialised) {
            throw new IllegalStateException("RSA Cipher not initialised");
        }
        return cipher.getOutputBlockSize();
    }

    @Override
    public byte[] engineGetIV() {
        return null;
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        return null;
    }

    @Override
    public int engineGetKeySize(Key key) throws InvalidKeyException {
        if (!(key instanceof RSAKey)) {
            throw new InvalidKeyException("not an RSA key");
        }
        return ((RSAKey) key).getModulus().bitLength();
    }

    @Override
    public void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
        if (publicKeyOnly && !(key instanceof RSAPublicKey)) {
            throw new InvalidKeyException("mode 1 requires RSAPublicKey");
        }
        if (privateKeyOnly && !(key instanceof RSAPrivateKey)) {
            throw new InvalidKeyException("mode 2 requires RSAPrivateKey");
        }
        if (!(key instanceof RSAKey)) {
            throw new InvalidKeyException("unknown key type passed to RSA");
        }
        cipher.init(mode == Cipher.ENCRYPT_MODE || mode == Cipher.WRAP_MODE, key);
        buffer.reset();
        initialised = true;
    }

    @Override
    public void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null) {
            throw new InvalidAlgorithmParameterException("unknown parameter type.");
        }
        engineInit(mode, key, random);
    }

    @Override
    public void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null) {
            throw new InvalidAlgorithmParameterException("cannot recognise parameters.");
        }
        engineInit(mode, key, random);
    }

    @Override
    public byte[] engineUpdate(byte[] input, int offset, int length) {
        buffer.write(input, offset, length);
        return new byte[0];
    }

    @Override
    public int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        buffer.write(input, offset, length);
        return 0;
    }

    @Override
    public byte[] engineDoFinal(byte[] input, int offset, int length) throws BadPaddingException {
        if (input != null) {
            buffer.write(input, offset, length);
        }
        byte[] block = buffer.toByteArray();
        buffer.reset();
        try {
            return cipher.processBlock(0, block.length, block);
        } catch (IllegalArgumentException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }

    @Override
    public int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
            throws BadPaddingException, ShortBufferException {
        byte[] result = engineDoFinal(input, offset, length);
        if (output.length - outputOffset < result.length) {
            throw new ShortBufferException("output buffer too short for input.");
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }
}
