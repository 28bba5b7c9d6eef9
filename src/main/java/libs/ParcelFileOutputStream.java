package libs;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ParcelFileOutputStream extends FileOutputStream {

	/**
	 * Specifies the mode which behavior of this stream.
	 */
	public final byte mode;

	/**
	 * The managed Parcel File Descriptor.
	 */
	public final ParcelFileDescriptor pfd;

	/**
	 * Constructs a new <code>ParcelFileOutputStream</code> with the specified file descriptor.
	 *
	 * @param pfd the file descriptor to open for writing.
	 */

	public ParcelFileOutputStream(ParcelFileDescriptor pfd) {
		super(pfd.getFileDescriptor());
		this.pfd = pfd;
		mode = 0;
	}

	/**
	 * Constructs a new <code>ParcelFileOutputStream</code> with the specified file descriptor and
	 * the managed Parcel File Descriptor.
	 *
	 * @param fd the file descriptor to open for writing.
	 * @param pfd the ParcelFileDescriptor managed with this stream.
	 */
	public ParcelFileOutputStream(FileDescriptor fd, ParcelFileDescriptor pfd) {
		super(fd);
		this.pfd = pfd;
		mode = 1;
	}

	@Override
	public final void close() throws IOException {
		// Mode 0 streams over the descriptor's own fd. The parcel descriptor is closed first, and
		// the finally still closes the stream if that throws.
		switch (mode) {
			case 0:
				try {
					pfd.close();
				} finally {
					super.close();
				}
				break;
			default:
				// Mode 1 was given a separate fd. The stream closes first, and the parcel
				// descriptor is always released afterwards.
				try {
					super.close();
				} finally {
					ByteUtils2.closeDescriptor(pfd);
				}
				break;
		}
	}
}
