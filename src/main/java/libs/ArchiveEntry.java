/*
 * Declares the contract for a node in an archive tree. Each entry has a name, a path, a directory
 * flag and children it can create, look up, list and add. Its byte content can be read at an
 * offset, written, truncated, resized and flushed.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ArchiveEntry {

	boolean isEmpty();

	java.lang.String getName();

	java.lang.String getPath();

	ArchiveEntry getChild(final java.lang.String name);

	ArchiveEntry createChild(final java.lang.String name);

	java.util.List listChildren();

	void readInto(long srcOffset, ByteBuffer dst, long offset, int length) throws IOException;

	void truncate(long size) throws IOException;

	long getModifiedTime();

	void close();

	long getPackedSize();

	void setSize(long size);

	void flush();

	void writeBytes(ByteBuffer src, long offset) throws IOException;

	void setName(java.lang.String name);

	void addChild(ArchiveEntry child) throws IOException;

	boolean isDirectory();

	int getChildCount();

	boolean isReadOnly();

	boolean isOpen();
}
