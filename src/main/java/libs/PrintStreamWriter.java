package libs;

import java.io.PrintStream;
import java.io.Writer;

// Writes output from character buffers to a PrintStream
public final class PrintStreamWriter extends Writer
{
	public final PrintStream out;

	// Wraps the given PrintStream
	public PrintStreamWriter(PrintStream out)
	{
		this.out = out;
	}


	// Closes the stream
	@Override public final void close()
	{
		out.close();
	}


	// Flushes the stream
	@Override public final void flush()
	{
		out.flush();
	}


	// Writes a portion of an array of characters
	@Override public final void write(char[] cbuf, int off, int len)
	{
		PrintStream out = this.out;

		// shortcut, whole array
		if (off == 0 && len == cbuf.length) {
			out.print(cbuf);
			return;
		}

		// Write subarray
		out.print(new java.lang.String(cbuf, off, len));
	}

}
