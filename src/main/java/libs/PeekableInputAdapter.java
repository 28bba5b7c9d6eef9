/*
 * Adapts a SeekableReader to the PeekableInput interface by forwarding each call. Stepping back is
 * done by rewinding the reader rather than by storing bytes.
 */
package libs;

import java.io.IOException;

public final class PeekableInputAdapter implements PeekableInput {

	public final SeekableReader input;

	public PeekableInputAdapter(SeekableReader input) {
		this.input = input;
	}

	@Override
	public final void close() {
		this.input.close();
	}

	@Override
	public final long getPosition() {
		return this.input.getPosition();
	}

	@Override
	public final void readFully(int bytes, byte[] reuseBuffer) throws IOException {
		int total = 0;
		// Loops because one read may return fewer bytes than asked for; the bytes land at the
		// start of reuseBuffer, which must hold at least bytes entries.
		while (total < bytes) {
			int result = this.input.read(reuseBuffer, total, bytes - total);
			if (result < 0) {
				Errors.endOfStream();
				return;
			}
			total += result;
		}
	}

	@Override
	public final byte[] readBytes(int length) throws IOException {
		byte[] data = new byte[length];
		int total = 0;
		int count;

		do {
			int result = this.input.read(data, total, length - total);
			if (result < 0) {
				Errors.endOfStream();
				return null;
			}

			count = total + result;
		} while ((total = count) < length);

		return data;
	}

	@Override
	public final boolean hasMore() {
		return this.input.hasMore();
	}

	@Override
	public final int peek() throws IOException {
		return this.input.peek();
	}

	@Override
	public final int read() throws IOException {
		return this.input.read();
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		return this.input.read(buffer, 0, buffer.length);
	}

	@Override
	public final void writeBack(byte[] paramArray) throws IOException {
		// Only the array's length is used: the reader moves back that many bytes.
		this.input.rewind(paramArray.length);
	}

	@Override
	public final void unread(int paramInt) throws IOException {
		// Moves back exactly one byte whatever paramInt is.
		this.input.rewind(1);
	}
}
