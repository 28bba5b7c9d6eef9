package libs;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;

/**
 * Algorithm parameters that hold a cipher's initialization vector; subclasses name the cipher
 * in {@link #engineToString()}.
 */
public abstract class ParametersBase extends java.security.AlgorithmParametersSpi {

    /** The initialization vector. */
    public byte[] iv;

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException {
        if (!(spec instanceof IvParameterSpec)) {
            throw new InvalidParameterSpecException("IvParameterSpec required");
        }
        this.iv = ((IvParameterSpec) spec).getIV();
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        this.iv = Arrays.copyOf(params, params.length);
    }

    @Override
    protected void engineInit(byte[] params, String format) throws IOException {
        if (format != null && !"RAW".equalsIgnoreCase(format)) {
            throw new IOException("Unknown parameters format: " + format);
        }
        engineInit(params);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> type) throws InvalidParameterSpecException {
        if (type == IvParameterSpec.class || type == AlgorithmParameterSpec.class) {
            return (T) new IvParameterSpec(iv);
        }
        throw new InvalidParameterSpecException("Unsupported parameter spec: " + type);
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return Arrays.copyOf(iv, iv.length);
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        if (format != null && !"RAW".equalsIgnoreCase(format)) {
            throw new IOException("Unknown parameters format: " + format);
        }
        return engineGetEncoded();
    }
}
