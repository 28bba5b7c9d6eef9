/*
 * Declares one method that processes a buffer region starting from a stream position.
 */
package libs;

public interface StreamProcessor {
	public int process(long initialPosition, byte[] buf, int targetPos, int targetSize, CipherState result);
}
