package libs;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithSBox;

/**
 * The GOST 28147-89 block cipher (8-byte blocks, 32-byte key) with a choice of substitution box;
 * BouncyCastle's engine does the work.
 */
public class GostCipherEngine implements SymmetricBlockCipher {

    /** The named substitution boxes, by upper-case name ("DEFAULT", "E-TEST", ..., "D-A"). */
    public static final Map SBOXES = new HashMap();

    static {
        String[] names = {"Default", "E-TEST", "E-A", "E-B", "E-C", "E-D", "Param-Z", "D-TEST", "D-A"};
        for (String name : names) {
            try {
                SBOXES.put(name.toUpperCase(java.util.Locale.ROOT), GOST28147Engine.getSBox(name));
            } catch (IllegalArgumentException e) {
                // a name this version of the table lacks is left out
            }
        }
    }

    private final GOST28147Engine engine = new GOST28147Engine();

    /**
     * Takes a key as a ByteArrayBlock, or {@link SBoxParams} with a substitution box and an
     * optional key.
     */
    public void init(boolean forEncryption, Object params) {
        this.engine.init(forEncryption, toBc(params));
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        init(forEncryption, (Object) params);
    }

    private static CipherParameters toBc(Object params) {
        if (params instanceof SBoxParams) {
            SBoxParams sb = (SBoxParams) params;
            return new ParametersWithSBox(sb.parameters == null ? null : toBc(sb.parameters), sb.sBox);
        }
        if (params instanceof ByteArrayBlock) {
            return new KeyParameter(((ByteArrayBlock) params).data);
        }
        throw new IllegalArgumentException("invalid parameter passed to GOST28147 init - "
                + (params == null ? "null" : params.getClass().getName()));
    }

    @Override
    public String getAlgorithm() {
        return "GOST28147";
    }

    @Override
    public int getBlockSize() {
        return 8;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        return this.engine.processBlock(input, inOffset, output, outOffset);
    }

    @Override
    public void reset() {
        this.engine.reset();
    }
}
