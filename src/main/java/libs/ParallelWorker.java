/*
 * Runs ArchiveWalker.process over a byte array at background thread priority and stores any
 * throwable in errors[0] instead of letting it end the thread, so the slot can be checked after
 * the thread finishes.
 */
package libs;

public final class ParallelWorker implements Runnable {
    public final byte[] data;
    public final int width;
    public final int len;
    public final int off;
    public final int stride;
    public final Throwable[] errors;

    public ParallelWorker(byte[] dest, int width2, int len2, int off2,
                          int stride2, Throwable[] errors2) {
        data = dest;
        width = width2;
        len = len2;
        off = off2;
        stride = stride2;
        errors = errors2;
    }

    @Override
    public final void run() {
        byte[] data2 = data;
        int width2 = width;
        int len2 = len;
        int off2 = off;
        int stride2 = stride;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // len counts units of width bytes, so len 10 with width 4 passes 40.
        len2 *= width2;
		try {
			ArchiveWalker.process(len2, off2, stride2, 1, data2);
		} catch (Throwable t) {
			errors[0] = t;
		}
	}
}
