/*
 * Presents one InputStream in one of two modes, chosen by the constructor and recorded in type.
 * Mode 0 plays an HlsSession's segment URLs back to back. It opens each URL by HTTP GET only when
 * the previous segment ends, and removes the session from LocalServer.sessions on close. Mode 1
 * delays another stream through a 22-slot ring buffer. In mode 0, segments and index hold the
 * session and the next URL position; in mode 1 they hold the ring and its next slot.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.Object;
import java.lang.String;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class HlsSegmentStream extends InputStream {

	public final byte type;
	public final Object segments;
	public int index;
	public InputStream currentStream;

	@Override
	public void close() throws IOException {
		switch (this.type) {
			case 0:
				ByteUtils2.closeStream(this.currentStream);
				LocalServer.sessions.remove(((HlsSession) this.segments).id);
				super.close();
				break;
			default:
				super.close();
		}
	}

	@Override
	public final int read() throws IOException {
		switch (this.type) {
			case 0:
				byte[] single = new byte[1];
				// Reuses the bulk read so a single byte also crosses segment boundaries; the mask
				// maps the byte to 0..255.
				if (this.read(single, 0, 1) != -1) {
					return single[0] & 255;
				}
				break;
			default:
				// Hands out the oldest buffered value and keeps the newly read one in its place
				int next = this.currentStream.read();
				if (next >= 0) {
					int[] ring = (int[]) this.segments;
					int slot = this.index;
					int current = ring[slot];
					ring[slot] = next;
					this.index = (slot + 1) % ring.length;
					// Output lags input by 22 bytes, and once the source ends the last 22 bytes
					// stay in the ring; a 30-byte source yields only its first 8 bytes.
					return current;
				}
		}

		return -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		switch (this.type) {
			case 0:
				HlsSession session = (HlsSession) this.segments;
				List sources = session.segmentUrls;
				if (!session.thread.isInterrupted()) {
					if (this.currentStream == null) {
						if (this.index >= sources.size()) {
							return -1;
						}

						String source = (String) sources.get(this.index);

						try {
							HttpURLConnection connection = (HttpURLConnection) (new URL(source)).openConnection();
							connection.setRequestMethod("GET");
							connection.connect();
							int code = connection.getResponseCode();
							// Any status other than 200 closes the connection and fails the read,
							// naming the status and URL.
							if (code != 200) {
								connection.disconnect();
								throw new IOException("Unexpected response code " + code + " for " + source);
							}

							this.currentStream = connection.getInputStream();
							// index advances only after a successful open, so a segment that
							// failed to open is tried again on the next read.
							++this.index;
						} catch (IOException error) {
							AppLog.errorWithThrowable("HlsProxyServer", "Failed to open segment: " + source, (Throwable) error);
							throw error;
						}
					}

					int read = this.currentStream.read(buffer, offset, length);
					if (read == -1) {
						// Segment finished, continue with the next one
						ByteUtils2.closeStream(this.currentStream);
						this.currentStream = null;
						// The recursive call opens the next segment; past the last URL it returns
						// -1.
						read = this.read(buffer, offset, length);
					}

					return read;
				}

				ErrorLog.log("Calling thread was interrupted.");
				return 0;
			default:
				return super.read(buffer, offset, length);
		}
	}

	public HlsSegmentStream(HlsSession session) {
		this.type = 0;
		this.segments = session;
		this.index = 0;
	}

	public HlsSegmentStream(InputStream in) {
		this.type = 1;
		try {
			// Fills the whole ring with the first 22 bytes up front, so a shorter source reaches
			// the end-of-stream path here.
			this.segments = new int[22];

			for (int i = 0; i != ((int[]) this.segments).length; ++i) {
				int value;
				int[] ring = (int[]) this.segments;
				ring[i] = value = in.read();
				if (value < 0) {
					Errors.endOfStream();
					throw null;
				}
			}

			this.index = 0;
			this.currentStream = in;
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}

	// Rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
