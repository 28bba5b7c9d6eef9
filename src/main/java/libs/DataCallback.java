/*
 * Callback that receives a byte array along with a position and a count.
 */
package libs;

public interface DataCallback {
	void onData(int position, int count, byte[] data);
}
