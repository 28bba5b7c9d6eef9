/*
 * Input stream with no data: every read reports end immediately.
 */
package libs;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
	static {
		new EmptyInputStream();
	}

	@Override
	public final int read() {
		return -1;
	}
}
