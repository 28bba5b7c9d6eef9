package libs;

/**
 * Adapts a GcmEngine to the StreamCipher interface: {@code updateAad} feeds
 * associated data, {@code update} and {@code doFinal} run the data through the engine.
 */
public final class BlockCipherAdapter implements StreamCipher {

    public final GcmEngine engine;
    public final byte mode;

    /**
     * Creates a block cipher adapter with specified mode.
     * 
     * @param engine the block cipher engine to wrap
     * @param mode   the adapter variant
     */
    public BlockCipherAdapter(GcmEngine engine, byte mode) {
        this.mode = mode;
        this.engine = engine;
    }

    @Override
    public final void updateAad(int len, byte[] in) {
        engine.processAadBytes(0, len, in);
    }

    @Override
    public final byte[] update(int len, byte[] in) {
        GcmEngine bufferedCipher = this.engine;
        // update holds the whole blocks processBytes writes; doFinal also holds the rest and the tag.
        byte[] out = new byte[bufferedCipher.getUpdateOutputSize(len)];
        bufferedCipher.processBytes(0, len, 0, in, out);
        return out;
    }

    @Override
    public final byte[] doFinal(int len, byte[] in) throws CipherException {
        GcmEngine bufferedCipher = this.engine;
        byte[] out = new byte[bufferedCipher.getOutputSize(len)];
        // pos is where doFinal appends the remaining output after the processed bytes.
        int pos = bufferedCipher.processBytes(0, len, 0, in, out);
        try {
            bufferedCipher.doFinal(pos, out);
            return out;
        } catch (DataLengthException e) {
            // Only DataLengthException is rewrapped; other exceptions propagate unchanged.
            throw new CipherException(e);
        }
    }

    @Override
    public final void init(int mode, byte[] key, IvSpec param) {
        AeadEngine cipherParameters;
        // Only mode 1 encrypts; every other value initializes for decryption.
        boolean forEncryption = mode == 1;
        switch (this.mode) {
            case 0:
                // The IV is cloned so later changes to param.iv do not reach the engine; a null
                // key yields a null key block.
                cipherParameters = new AeadEngine(key == null ? null : new ByteArrayBlock(0, key.length, key), 128,
                        (byte[]) param.iv.clone(), null);
                break;
            default:
                cipherParameters = new AeadEngine(key == null ? null : new ByteArrayBlock(0, key.length, key), 128,
                        (byte[]) param.iv.clone(), null);
                break;
        }
        engine.init(forEncryption, cipherParameters);
    }

    @Override
    public final void reset() {
        engine.reset();
    }
}
