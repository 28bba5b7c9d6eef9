/*
 * Computes a GMAC tag with a GcmEngine by feeding every input byte in as associated data and never
 * any plaintext. init sets the engine up from a key and IV with a 128-bit tag. Both update methods
 * pass input to the engine's associated-data handling. doFinal finishes with zero data bytes and
 * writes the 16-byte tag.
 */
package libs;

public final class GmacMac implements MessageAuthenticator {
    public final GcmEngine engine;

    public GmacMac(GcmEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void update(byte input) {
        GcmEngine engine = this.engine;
        byte[] buf = engine.aadBlock;
        int pos = engine.aadPos;
        // Writes straight into the engine's partial block at aadPos, so this method and the engine
        // share that buffer and position.
        buf[pos] = input;
        // A full block is folded into the hash.
        if ((engine.aadPos = pos + 1) == 16) {
            byte[] block = engine.hash;
            GcmUtils.xor(block, buf);
            engine.multiplier.multiply(block);
            engine.aadPos = 0;
            // aadLength grows only per full block, so bytes still waiting in the partial block
            // aren't counted yet.
            engine.aadLength += 16L;
        }
    }

    @Override
    public final java.lang.String getAlgorithmName() {
        return this.engine.cipher.getAlgorithm().concat("-GMAC");
    }

    @Override
    public final void init(CipherParams marker) {
        // Only ParametersWithIv is accepted: the key is in parameters, with a 128-bit tag and no
        // initial associated text. Anything else is an IllegalArgumentException.
        if (marker instanceof ParametersWithIv) {
            ParametersWithIv params = (ParametersWithIv) marker;
            byte[] iv = params.iv;
            ByteArrayBlock keyParam = (ByteArrayBlock) params.parameters;
            AeadEngine aeadEngine = new AeadEngine(keyParam, 128, iv, null);
            this.engine.init(true, aeadEngine);
            return;
        }
        throw new IllegalArgumentException("GMAC requires ParametersWithIV");
    }

    @Override
    public final int doFinal(byte[] output) {
        try {
            return this.engine.doFinal(0, output);
        } catch (DataLengthException e) {
            // Only the message text carries over. The DataLengthException isn't chained as the
            // cause.
            throw new IllegalStateException(e.toString());
        }
    }

    @Override
    public final int getMacSize() {
        return 16;
    }

    @Override
    public final void reset() {
        this.engine.reset(true);
    }

    @Override
    public final void update(byte[] input, int offset, int len) {
        this.engine.processAad(offset, len, input);
    }
}
