package libs;

import java.io.InterruptedIOException;

import lombok.SneakyThrows;

/**
 * Send side of one stream. Writes collect in a buffer and go out in pieces no larger than the
 * stream's current write allowance.
 */
public final class Http2StreamSink implements StreamSink
{

	public final SharedState stream;

	public final Buffer2 buffer = new Buffer2();

	public boolean closed;

	public boolean finished;

	public Http2StreamSink(SharedState state)
	{
		super();
		stream = state;
	}

	@Override
	public final Timeout getOutput()
	{
		return stream.writeTimeout;
	}

	@Override
	public final void writeAt(long byteCount, Buffer2 source)
	{
		// Refused if the caller already holds the stream lock, because writeData takes and waits
		// on that lock.
		if (Thread.holdsLock(stream))
		{
			ErrorLog.fail();
			return;
		}
		buffer.write(byteCount, source);
		// Send data as soon as a full chunk is buffered
		while (buffer.size >= 16384L)
		{
			writeData(false);
		}
	}

	@SneakyThrows
	public final void writeData(boolean outFinished)
	{
		SharedState state;
		long byteCount;
		boolean last;
		synchronized (stream)
		{
			stream.writeTimeout.enter();
			try
			{
				// Blocks until the allowance has room or the stream is finished, closed or failed.
				// Waiting releases the lock so other threads can update the allowance.
				while (true)
				{
					if (stream.writeBytesAvailable > 0L || finished || closed || stream.errorCode != 0)
					{
						break;
					}
					try
					{
						stream.wait();
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						throw new InterruptedIOException();
					}
				}
			}
			finally
			{
				stream.writeTimeout.exit();
			}
			stream.checkWritable();
			byteCount = Math.min(stream.writeBytesAvailable, buffer.size);
			state = stream;
			// The bytes are claimed while the lock is held, so two writers cannot use the same
			// allowance.
			state.writeBytesAvailable -= byteCount;
		}
		state.writeTimeout.enter();
		try
		{
			// The end-of-stream flag goes only with the call that sends the last buffered bytes.
			// For example, with 20000 bytes buffered and an allowance of 16384, the first send
			// carries no flag.
			last = (outFinished && byteCount == buffer.size);
			stream.connection.sendData(stream.streamId, last, buffer, byteCount);
			return;
		}
		finally
		{
			stream.writeTimeout.exit();
		}
	}

	@Override
	public final void flush()
	{
		if (Thread.holdsLock(stream))
		{
			ErrorLog.fail();
			return;
		}
		synchronized (stream)
		{
			stream.checkWritable();
		}
		while (buffer.size > 0L)
		{
			writeData(false);
			stream.connection.flush();
		}
	}

	@Override
	public final void close()
	{
		if (Thread.holdsLock(stream))
		{
			ErrorLog.fail();
			return;
		}
		synchronized (stream)
		{
			if (closed)
			{
				return;
			}
		}
		if (!stream.sink.finished)
		{
			// With nothing buffered, an empty frame still carries the end-of-stream flag.
			if (buffer.size <= 0L)
			{
				stream.connection.sendData(stream.streamId, true, null, 0L);
			}
			else
			{
				while (buffer.size > 0L)
				{
					writeData(true);
				}
			}
		}
		// The stream is marked closed only after the final data has been sent.
		synchronized (stream)
		{
			closed = true;
		}
		stream.connection.flush();
		stream.afterClose();
	}

}
