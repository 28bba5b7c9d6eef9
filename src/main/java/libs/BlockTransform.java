/*
 * Block transform contract: initialise with a boolean and parameters, process each block, then a
 * tail.
 */
package libs;

public interface BlockTransform {
    public void init(boolean d, CipherParams params);
    public java.lang.String getAlgorithmName();
    public byte[] processBlock(int inOff, final byte[] in) throws BlockLengthException;
    public byte[] processTail(int mOff, byte[] mOut);

}
