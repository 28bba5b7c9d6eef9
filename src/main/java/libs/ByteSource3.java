/*
 * Combines random-access reading and a readable channel with cursor-style helpers. They read
 * bytes, primitives, lines and strings, seek and skip, peek through a buffer, and offer an
 * InputStream view.
 */
package libs;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface ByteSource3 extends RandomAccessSource, ReadableByteChannel {
	ByteString readBytes(long len);

	boolean skipTo(long offset);

	java.lang.String readLine() throws EOFException;

	void seek(long position);

	byte readByte();

	int readInt();

	Buffer2 peek();

	short readShort();

	java.lang.String readString(long byteCount) throws EOFException;

	long length();

	void skip(long byteCount);

	InputStream asInputStream();
}
