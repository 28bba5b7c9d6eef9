package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A JCE {@link javax.crypto.Mac} over one of the library's MAC engines: the key (and the IV the
 * parameters carry, if any) go to the engine, and the bytes go through it.
 */
public class BaseCipherProvider extends MacSpi {

    /** The engine that computes the MAC. */
    public final MessageAuthenticator macEngine;

    public BaseCipherProvider(MessageAuthenticator macEngine) {
        this.macEngine = macEngine;
    }

    @Override
    protected int engineGetMacLength() {
        return macEngine.getMacSize();
    }

    /**
     * Starts the engine with the raw bytes of {@code key}, with the IV when {@code params} give
     * one (an {@link IvParameterSpec} or a {@link GCMParameterSpec}).
     */
    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (key == null) {
            throw new InvalidKeyException("key is null");
        }
        byte[] raw = key.getEncoded();
        if (raw == null) {
            throw new InvalidKeyException("key " + key.getAlgorithm() + " has no raw encoding");
        }
        CipherParams keyParam = new ByteArrayBlock(raw);
        CipherParams param;
        if (params instanceof IvParameterSpec) {
            byte[] iv = ((IvParameterSpec) params).getIV();
            param = new ParametersWithIv(keyParam, iv, 0, iv.length);
        } else if (params instanceof GCMParameterSpec) {
            byte[] iv = ((GCMParameterSpec) params).getIV();
            param = new ParametersWithIv(keyParam, iv, 0, iv.length);
        } else if (params == null) {
            param = keyParam;
        } else {
            throw new InvalidAlgorithmParameterException("unknown parameter type: " + params.getClass().getName());
        }
        try {
            macEngine.init(param);
        } catch (IllegalArgumentException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage(), e);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        macEngine.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        macEngine.update(input, offset, len);
    }

    @Override
    protected byte[] engineDoFinal() {
        byte[] out = new byte[engineGetMacLength()];
        macEngine.doFinal(out);
        return out;
    }

    @Override
    protected void engineReset() {
        macEngine.reset();
    }
}
