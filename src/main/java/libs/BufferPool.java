/*
 * Keeps up to MAX_BUFFERS spare byte arrays for reuse, with all access locked on BUFFER_POOL.
 * obtainBuffer returns a pooled array when one is stored and otherwise allocates a new 65535-byte
 * array. releaseBuffer puts an array into the first empty slot and drops it when the pool is full.
 */
package libs;

public abstract class BufferPool {
	public static final int MAX_BUFFERS = JcifsConfig.getInt("jcifs.smb.maxBuffers", 16);
	public static final Object[] BUFFER_POOL = new Object[MAX_BUFFERS];
	public static int pooledCount = 0;

	public static byte[] obtainBuffer() {
		synchronized (BUFFER_POOL) {
			if (pooledCount > 0) {
				for (int i = 0; i < MAX_BUFFERS; i++) {
					if (BUFFER_POOL[i] != null) {
						byte[] buf = (byte[]) BUFFER_POOL[i];
						BUFFER_POOL[i] = null;
						pooledCount--;
						return buf;
					}
				}
			}
			return new byte[65535];
		}
	}

	public static void attachBuffers(TransactionRequest session, TransactionResponse transport) {
		synchronized (BUFFER_POOL) {
			// Both calls take the same lock again, which Java monitors allow, so the request and
			// response buffers are taken in one locked step.
			session.requestBuffer = obtainBuffer();
			transport.responseBuffer = obtainBuffer();
		}
	}

	public static void releaseBuffer(byte[] buffer) {
		synchronized (BUFFER_POOL) {
			if (pooledCount < MAX_BUFFERS) {
				for (int i = 0; i < MAX_BUFFERS; i++) {
					if (BUFFER_POOL[i] == null) {
						BUFFER_POOL[i] = buffer;
						pooledCount++;
						return;
					}
				}
			}
		}
	}
}
