/*
 * Passes reader and header to BaseStream, adding nothing.
 */
package libs;

import java.io.IOException;

public final class SeekableFileStream extends BaseStream {

	public SeekableFileStream(ByteReader2 reader, AtomHeader header) throws IOException {
		super(reader, header);
	}
}
