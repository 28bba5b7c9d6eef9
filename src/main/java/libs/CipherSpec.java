/*
 * Named description of a block cipher that creates an IvAwareCipherSpec on demand; both getName
 * and toString give its name.
 */
package libs;

public final class CipherSpec implements Named {
    public final java.lang.String name;

    public final short keyBits;

    public final java.lang.String algorithm;

    public final java.lang.String mode;

    public final byte blockSize;

    /**
     * blockSize must fit in a byte (up to 127) and keyBits in a short, as both are narrowed.
     */
    public CipherSpec(int blockSize, int keyBits, java.lang.String name, java.lang.String algorithm, java.lang.String mode) {
        this.name = name;
        this.keyBits = (short) keyBits;
        this.algorithm = algorithm;
        this.mode = mode;
        this.blockSize = (byte) blockSize;
    }

    @Override
    public final java.lang.Object create() {
        int keyBits = this.keyBits;
        byte blockSize = this.blockSize;
        java.lang.String algorithm = this.algorithm;
        // The key length is passed in bytes, so 256 bits gives 32, with a transformation built
        // from algorithm, mode and NoPadding.
        return new IvAwareCipherSpec(blockSize, keyBits / 8, algorithm,
                StringHelper.appendTwo(CommonUtils.newBuilderTwo(algorithm, "/"), this.mode, "/NoPadding"), (byte) 0);
    }

    @Override
    public final java.lang.String getName() {
        return this.name;
    }

    @Override
    public final java.lang.String toString() {
        return this.name;
    }

}
