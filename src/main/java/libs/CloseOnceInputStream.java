/*
 * Wraps an input stream so that only the first close reaches the wrapped stream, and any error
 * that close throws is discarded.
 */
package libs;

import java.io.InputStream;

public final class CloseOnceInputStream extends DelegatingInputStream {
	
	public CloseOnceInputStream(InputStream in) {
		super(in);
	}
	
	public boolean closed3;
	
	@Override
	public final void close() {
		if (closed3) {
			return;
		}
		
		closed3 = true;
		
		try {
			super.close();
		}
		catch (Throwable e) {
		}
	}
}
