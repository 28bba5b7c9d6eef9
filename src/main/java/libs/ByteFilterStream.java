/*
 * Runs stream data through a chain of coders and returns the final output as a filtered input
 * stream. wrapChain feeds each coder the previous coder's output, buffering that output either in
 * memory or through a scratch-file pipe. The mode byte, fixed at construction, decides whether
 * reads and skips pass straight through or loop until the full request is met. wrapChain only ever
 * builds pass-through streams.
 */
package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class ByteFilterStream extends FilterInputStream {

	public final byte mode;

	public ByteFilterStream(InputStream in, byte mode) {
		super(in);
		this.mode = mode;
	}

	// Chains every coder onto the output of the previous one; returns null if a coder is listed twice
	public static ByteFilterStream wrapChain(ArrayList<StreamCoder> codecs, PdfDictionary context, PdfStreamInput data, ScratchFile listen) throws IOException {
		InputStream iStream = data;
		List<Object> converts = Collections.emptyList();
		if (codecs.isEmpty()) {
			return new ByteFilterStream(data, READ_MODE_BYPASS);
		}
		converts = new ArrayList<Object>(codecs.size());
		if (codecs.size() > 1) {
			HashSet<StreamCoder> sets = new HashSet<StreamCoder>(codecs);
			if (sets.size() != codecs.size()) {
				ErrorLog.log("Duplicate");
				return null;
			}
		}
		// The coder index is passed so each coder can find its own parameters in the context.
		for (int index = 0; index < codecs.size(); index++) {
			// With a scratch file, intermediate output goes to a pipe backed by it; otherwise the
			// whole output is held in a byte array and read back as the next input.
			if (listen != null) {
				TransformPipe rw = new TransformPipe(listen);
				converts.add(codecs.get(index).process(iStream, new SinkAdapter(rw, (byte) 8), context, index));
				iStream = new ClosableWrapper(rw, rw);
			} else {
				ByteBuffer2 rw = new ByteBuffer2();
				converts.add(codecs.get(index).process(iStream, rw, context, index));
				iStream = new ByteArrayStream(rw.toByteArray());
			}
		}
		return new ByteFilterStream(iStream, READ_MODE_BYPASS);
	}

	private static final byte READ_MODE_BYPASS = 0, READ_MODE_READ_FULLY = 1;

	/**
	 * Loops until len bytes are read; for example, with len 10, a read of 4 followed by end of
	 * stream throws "6 more bytes expected."
	 */
	private final synchronized int readFully(int off, int len, byte[] b) throws IOException {
		int readTotal = 0;
		while (readTotal < len) {
			int readNow = super.read(b, off + readTotal, len - readTotal);
			if (readNow >= 0) {
				readTotal += readNow;
			}
			if (readNow == -1) {
				throw new IOException((len - readTotal) + " more bytes expected.");
			}
		}
		return readTotal;
	}

	/**
	 * Goes through read(byte[],int,int), so in read-fully mode it also blocks until the whole
	 * array is filled.
	 */
	private final synchronized int readAllBytes(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	private final synchronized long skipFully(long n) throws IOException {
		long skipped = 0;
		int timeout = 0;
		while (skipped < n) {
			long skippedNow = super.skip(n - skipped);
			skipped += skippedNow;
			if (skippedNow == 0) {
				// The counter is never reset, so any second zero-length skip ends the loop, and
				// the result may be less than n.
				if (++timeout == 2) {
					break;
				}
			}
		}
		return skipped;
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		switch (mode) {
			case READ_MODE_READ_FULLY:
				return readAllBytes(bytes);
			default:
				return super.read(bytes);
		}
	}

	@Override
	public int read(byte[] bytes, int off, int len) throws IOException {
		switch (mode) {
			case READ_MODE_READ_FULLY:
				return readFully(off, len, bytes);
			default:
				return super.read(bytes, off, len);
		}
	}

	@Override
	public long skip(long n) throws IOException {
		switch (mode) {
			case READ_MODE_READ_FULLY:
				return skipFully(n);
			default:
				return super.skip(n);
		}
	}

}
