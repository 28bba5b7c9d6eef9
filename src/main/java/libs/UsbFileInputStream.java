/*
 * Presents an ArchiveEntry as an InputStream that reads at absolute positions through
 * file.writeBytes, tracking position, a mark and a total length. Bulk reads reuse one ByteBuffer
 * wrapped around the caller's array. A read that starts mid-chunk is split into a part up to the
 * chunk boundary, then the rest. Reset and skip go through _skip, which moves position only when
 * length is non-negative. Reads return 0 while busyState reports busy.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UsbFileInputStream extends InputStream
{
	private static final int SEEK_SET = 0;
	private static final int SEEK_CUR = 1;
	private static final int SEEK_END = 2;

	public final ArchiveEntry file;
	public final BusyState busyState;
	public final long length;
	public final ByteBuffer oneByteBuffer = ByteBuffer.allocate(1);
	public final int chunkSize;
	public ByteBuffer wrapBuffer;
	public long position;
	public long markPosition;

	public UsbFileInputStream(final ArchiveEntry file, final BusyState busyState, final int chunkSize)
	{
		if(file.isDirectory())
		{
			DocumentPartProcessor.throwRuntime("UsbFileInputStream cannot be created on directory!");
			throw null;
		}

		this.file = file;
		length = file.getModifiedTime();
		this.chunkSize = file.getChildCount();
		this.busyState = busyState;
	}

	public final int available()
	{
		// Clamps the remaining byte count to the int range.
		return (int) Math.min(length - position, Integer.MAX_VALUE);
	}

	public final void _skip(final int whence, final long len) throws IOException
	{
		if(markSupported())
		{
			long newPosition = len;
			final long length = this.length;

			// SEEK_SET takes len as an absolute position, SEEK_CUR adds it to position, and
			// SEEK_END adds it to length.
			switch(whence)
			{
				case SEEK_SET:
					newPosition = len;
					break;
				case SEEK_CUR:
					newPosition = position + len;
					break;
				case SEEK_END:
					newPosition = length + len;
					break;
				default:
				{
					DocumentPartProcessor.throwRuntime("Skip > Unknown: " + whence);
					return;
				}
			}

			// Negative targets clamp to 0; targets beyond length throw instead.
			newPosition = Math.max(0, newPosition);

			if(newPosition > length)
			{
				throw new IOException("Wrong pos > " + newPosition + "/" + length);
			}

			position = newPosition;
		}
		else
		{
			ErrorLog.error("Skip not supported!");
		}
	}

	@Override
	public final synchronized void mark(final int limit)
	{
		markPosition = position;
	}

	@Override
	public final boolean markSupported()
	{
		return length >= 0;
	}

	@Override
	public final int read() throws IOException
	{
		if(busyState.isBusy())
		{
			ErrorLog.error("Busy!");
			return 0;
		}

		if(position >= length)
		{
			return -1;
		}

		// Clearing the buffer lets writeBytes fill it from index 0, which is then read back.
		oneByteBuffer.clear();
		file.writeBytes(oneByteBuffer, position);
		final int value = oneByteBuffer.get(0);
		++position;
		// Masking turns a byte such as 0xFF into 255 rather than -1, which would look like end of
		// stream.
		return value & 0xFF;
	}

	@Override
	public final int read(final byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	@Override
	public final int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException
	{
		if(busyState.isBusy())
		{
			ErrorLog.error("Busy!");
			return 0;
		}

		if(position == length)
		{
			return -1;
		}

		// Rewraps only when a different array is passed, so repeated reads into one buffer
		// allocate nothing.
		if(wrapBuffer == null || wrapBuffer.array() != buffer)
		{
			wrapBuffer = ByteBuffer.wrap(buffer);
		}

		wrapBuffer.clear();
		wrapBuffer.position(byteOffset);

		long newPosition = position;

		final int chunkSize = this.chunkSize;
		// Example: with chunk 512 and position 700, notChunkAligned is 188. If more than 324 bytes
		// are requested and available, the first write covers 324 bytes up to 1024.
		final int notChunkAligned = (int) (position % chunkSize);

		// Read up to the next chunk boundary first
		if(notChunkAligned > 0 && Math.min(available(), byteCount) > chunkSize - notChunkAligned)
		{
			wrapBuffer.limit(byteOffset + chunkSize - notChunkAligned);
			file.writeBytes(wrapBuffer, newPosition);
			newPosition += chunkSize - notChunkAligned;
		}

		final int length = Math.min(available(), byteCount);

		wrapBuffer.limit(byteOffset + length);
		file.writeBytes(wrapBuffer, newPosition);
		position += length;

		return length;
	}

	@Override
	public final synchronized void reset() throws IOException
	{
		// Seeks back to the mark as an absolute position.
		_skip(SEEK_SET, markPosition);
	}

	@Override
	public final long skip(final long byteCount) throws IOException
	{
		// Limits the skip to the bytes available, so it does not seek past the end.
		final long len = Math.min(byteCount, available());
		_skip(SEEK_CUR, len);
		return len;
	}
}
