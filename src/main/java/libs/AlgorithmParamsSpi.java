package libs;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 * The parameters of a block cipher mode: its IV. The ASN.1 encoding is an OCTET STRING holding
 * the IV, the RAW encoding the IV itself.
 */
public abstract class AlgorithmParamsSpi extends AlgorithmParametersSpi {

    public byte[] iv;

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        if (!(paramSpec instanceof IvParameterSpec)) {
            throw new InvalidParameterSpecException("IvParameterSpec required to initialise an IV parameters object");
        }
        this.iv = ((IvParameterSpec) paramSpec).getIV();
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        // A DER OCTET STRING is unwrapped; anything else is taken as the raw IV.
        if (params.length % 8 != 0 && params.length > 2 && params[0] == 0x04 && params[1] == params.length - 2) {
            this.iv = ((Page) Style.fromBytes(params)).getOctets();
        } else {
            this.iv = params.clone();
        }
    }

    @Override
    protected void engineInit(byte[] params, String format) throws IOException {
        if (isAsn1Format(format)) {
            try {
                this.iv = ((Page) Style.fromBytes(params)).getOctets();
            } catch (RuntimeException e) {
                engineInit(params);
            }
        } else if ("RAW".equals(format)) {
            engineInit(params);
        } else {
            throw new IOException("Unknown parameters format in IV parameters object");
        }
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
        if (paramSpec == IvParameterSpec.class || paramSpec == AlgorithmParameterSpec.class) {
            return new IvParameterSpec(this.iv);
        }
        throw new InvalidParameterSpecException("unknown parameter spec passed to IV parameters object.");
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return engineGetEncoded("ASN.1");
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        if (isAsn1Format(format)) {
            return new BinaryItem(this.iv).getEncoded();
        }
        if ("RAW".equals(format)) {
            return this.iv.clone();
        }
        return null;
    }

    private static boolean isAsn1Format(String format) {
        return format == null || format.equals("ASN.1");
    }
}
