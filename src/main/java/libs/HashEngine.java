/*
 * Operations of a block-based hash engine: processing blocks, incremental updates, writing lengths
 * and words into arrays, and size queries.
 */
package libs;

public interface HashEngine {
	void writeLength(int n, byte[] arr);
	void processBlock(byte[] v, int n, byte[] outBuf);
	void writeWord(int pos, int byteVal, byte[] w);
	int getDigestLength();
	void setTotalLength(long bitLen);
	int getBlockLength();
	int getDigestSize();
	void update(byte[] v, int n, int amount);
}
