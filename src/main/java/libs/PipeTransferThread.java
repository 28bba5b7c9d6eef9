/*
 * Daemon thread that copies everything from a file input stream to a file output stream through a
 * fixed-size buffer until end of stream, then closes both.
 */
package libs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class PipeTransferThread extends Thread {
    public final ResumableCountingInputStream input;
    public final FileOutputStream output;
    public final byte[] buffer;

    public PipeTransferThread(final FileInputStream in, final FileOutputStream out, final int len) {
        super("PFD_TRANSFER_THREAD");
        this.input = new ResumableCountingInputStream(in);
        this.output = out;
        buffer = new byte[len];
        setDaemon(true);
    }

    @Override
    public final void run() {
    	final byte[] buffer = this.buffer;
		final OutputStream output = this.output;
		final ResumableCountingInputStream input = this.input;
		int readCount;
		try {
			while ((readCount = input.read(buffer, 0, buffer.length)) != -1) {
				// A zero-length read writes nothing and the loop keeps reading.
				if (readCount > 0)
					output.write(buffer, 0, readCount);
			}
		} catch (Throwable ex) {
			// Failures are logged rather than propagated; the finally block still closes both
			// streams.
			AppLog.errorFormat("PIPE", "TRANSFER", StringUtils2.describe(ex));
		} finally {
			ByteUtils2.closeStream(output);
			ByteUtils2.closeStream(input);
		}
    }
}
