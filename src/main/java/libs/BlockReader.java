/*
 * Contract: attach with a flag and parameters, then readBlock fills output from an offset and
 * length.
 */
package libs;

public interface BlockReader {
	public void attach(boolean enceipher, CipherParams parameters);

	public byte[] readBlock(int offset, int length, byte[] output)
			throws DataLengthException;

	public int getOffset();

	public int getLength();
}
