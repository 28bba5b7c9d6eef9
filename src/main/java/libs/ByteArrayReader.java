/*
 * Seekable reader over an in-memory copy of an input stream. The constructor reads the stream to
 * its end into data and closes it; reads, seeks and length then work on that array, with pos as
 * the cursor. Multi-byte values are read big-endian.
 */
package libs;

import java.io.InputStream;

public final class ByteArrayReader extends SeekableReader {

	public byte[] data = null;
	public int pos = 0;

	public ByteArrayReader(final InputStream inputStream) {
		super();

		try {
			try {
				ByteBuffer2 buffer = new ByteBuffer2(inputStream.available());

				byte[] b = new byte[1024];
				int count;

				while ((count = inputStream.read(b)) != -1) {
					buffer.write(b, 0, count);
				}

				data = buffer.toByteArray();
			} finally {
				inputStream.close();
			}
		} catch (Throwable e) {
			// Rethrows the original exception, checked or not, without wrapping or declaring it.
			throw sneakyThrow(e);
		}

	}

	@Override
	public void close() {
	}

	@Override
	public long length() {
		return data.length;
	}

	@Override
	public long position() {
		return pos;
	}

	@Override
	public int read() {
		if (pos >= data.length) {
			return -1;
		}

		byte b = data[pos++];
		// Maps a signed byte to 0..255: byte -1 gives 255 and byte 5 gives 5.
		return (b + 256) % 256;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		if (pos < data.length) {
			// Copies at most what remains and returns -1 only at or past the end.
			int len = Math.min(count, data.length - pos);
			java.lang.System.arraycopy(data, pos, buffer, offset, len);
			pos += len;
			return len;
		}
		return -1;
	}

	@Override
	public long readLong() {
		// The low int is masked so its sign does not spill into the high half: a low int of -1
		// adds 0xFFFFFFFF, not -1.
		return ((long) (readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
	}

	@Override
	public short readShort() {
		int ch1 = read();
		int ch2 = read();

		if (((ch1 | ch2) < 0)) {
			Errors.fail();
			return 0;
		}
		// Bytes 0xFF and 0x01 give 65281, which the cast turns into -255; readUnsignedShort keeps
		// 65281.
		return (short) ((ch1 << 8) + ch2);
	}

	@Override
	public int readUnsignedShort() {
		int ch1 = read();
		int ch2 = read();

		if (((ch1 | ch2) < 0)) {
			Errors.fail();
			return 0;
		}
		return (ch1 << 8) + ch2;
	}

	public int readInt() {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		if (((ch1 | ch2 | ch3 | ch4) < 0)) {
			Errors.fail();
			return 0;
		}
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4);
	}

	@Override
	public void seek(long position) {
		// Out-of-range positions are logged and ignored, leaving pos unchanged; positions past the
		// end are accepted and make reads return -1.
		if (position < 0 || position > Integer.MAX_VALUE) {
			ErrorLog.log(StringHelper.appendLong(position, "Illegal seek position: "));
		} else {
			this.pos = (int) position;
		}
	}

	@Override
	public InputStream toInputStream() {
		return new ByteSource2(data);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
