/*
 * Decompresses raw deflate data pushed in by callers and forwards each inflated chunk to the next
 * ChunkSink, adding the bytes produced to totalBytesOut. writeBuffer hands array-backed buffers
 * straight to writeRange, and it copies other buffers through a 64 KiB input array. Output passes
 * through a 64 KiB array that is allocated on first use. close ends the inflater, and any write
 * after that fails.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterStream implements ChunkSink, Closeable
{
	public final ChunkSink next;

	/**
	 * Passing true selects raw deflate, which has no zlib header and no trailing checksum.
	 */
	public Inflater inflater = new Inflater(true);

	public byte[] outBuffer;

	public byte[] inBuffer;

	public long totalBytesOut;

	public boolean closed;

	public InflaterStream(final ChunkSink next)
	{
		this.next = next;
	}

	@Override
	public final void close()
	{
		closed = true;
		inBuffer = outBuffer = null;

		if (inflater != null)
		{
			inflater.end();
			inflater = null;
		}
	}

	@Override
	public final void writeBuffer(final ByteBuffer buffer) throws IOException
	{
		if (closed)
		{
			Errors.fail("Closed");
			return;
		}

		if (buffer.hasArray())
		{
			final byte[] array = buffer.array();
			final int offset = buffer.arrayOffset();
			writeRange(buffer.position() + offset, buffer.remaining(), array);
			((Buffer) buffer).position(buffer.limit());
		}
		else
		{
			if (inBuffer == null)
				inBuffer = new byte[65536];
			while (buffer.hasRemaining())
			{
				final int actual = Math.min(buffer.remaining(), inBuffer.length);
				buffer.get(inBuffer, 0, actual);
				writeRange(0, actual, inBuffer);
			}
		}
	}

	@Override
	public final void writeRange(final int offset, final int length, final byte[] array) throws IOException
	{
		if (closed)
		{
			Errors.fail("Closed");
			return;
		}

		inflater.setInput(array, offset, length);
		if (outBuffer == null)
			outBuffer = new byte[65536];

		while (!inflater.finished())
		{
			int bytesInflated;
			try
			{
				bytesInflated = inflater.inflate(outBuffer);
			}
			catch (final DataFormatException e)
			{
				throw ViewUtils.wrapException("Failed to inflate data", e);
			}
			// Zero output means the inflater needs more input or a dictionary, so the loop stops
			// and waits for the next write.
			if (bytesInflated == 0)
				break;
			next.writeRange(0, bytesInflated, outBuffer);
			totalBytesOut += bytesInflated;
		}
	}
}
