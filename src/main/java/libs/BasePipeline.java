package libs;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * The ECIES cipher of the provider: input is collected and encrypted to the recipient's EC
 * public key, or decrypted with the own EC private key, in one go at doFinal.
 */
public abstract class BasePipeline extends CipherSpi {
    public final PipelineChain engine;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean encrypting;
    public CipherKey key;
    public SecureRandom random;

    public BasePipeline(PipelineChain engine) {
        this.engine = engine;
    }

    @Override
    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!"NONE".equalsIgnoreCase(mode) && !"DHAES".equalsIgnoreCase(mode)) {
            throw new NoSuchAlgorithmException("can't support mode " + mode);
        }
    }

    @Override
    public void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!"NOPADDING".equalsIgnoreCase(padding)) {
            throw new NoSuchPaddingException("padding not available with IESCipher");
        }
    }

    @Override
    public int engineGetBlockSize() {
        return 0;
    }

    /** At most the input plus the ephemeral key and the MAC. */
    @Override
    public int engineGetOutputSize(int inputLength) {
        if (!(key instanceof DsaParams)) {
            throw new IllegalStateException("cipher not initialised");
        }
        int fieldLength = (((DsaParams) key).domain.curve.getFieldSize() + 7) / 8;
        int total = buffer.size() + inputLength;
        return encrypting ? total + 2 * fieldLength + 1 + engine.mac.getMacSize() : total;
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
        if (!(key instanceof ECKey)) {
            throw new InvalidKeyException("not an EC key");
        }
        return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
    }

    @Override
    public void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
        encrypting = mode == Cipher.ENCRYPT_MODE || mode == Cipher.WRAP_MODE;
        if (encrypting) {
            if (!(key instanceof PublicKey)) {
                throw new InvalidKeyException("must be passed recipient's public EC key for encryption");
            }
            this.key = KeyParameterUtil.fromPublicKey((PublicKey) key);
        } else {
            if (!(key instanceof PrivateKey)) {
                throw new InvalidKeyException("must be passed recipient's private EC key for decryption");
            }
            this.key = KeyParameterUtil.fromPrivateKey((PrivateKey) key);
        }
        this.random = random != null ? random : new SecureRandom();
        buffer.reset();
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
        return null;
    }

    @Override
    public int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        buffer.write(input, offset, length);
        return 0;
    }

    @Override
    public byte[] engineDoFinal(byte[] input, int offset, int length) throws BadPaddingException {
        if (length != 0) {
            buffer.write(input, offset, length);
        }
        byte[] in = buffer.toByteArray();
        buffer.reset();
        if (encrypting) {
            return engine.encrypt(in, (DsaPrivateKey) key, random);
        }
        try {
            return engine.decrypt(in, (DsaKey) key);
        } catch (InvalidKeyException | IllegalArgumentException e) {
            throw new BadPaddingException("unable to process block: " + e.getMessage());
        }
    }

    @Override
    public int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
            throws ShortBufferException, BadPaddingException {
        byte[] result = engineDoFinal(input, offset, length);
        if (output.length - outputOffset < result.length) {
            throw new ShortBufferException("output buffer too short");
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }
}
