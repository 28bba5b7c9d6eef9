/*
 * Holds the ValueReader passed at construction in strm.
 */
package libs;

public class ScopedReader extends HubUtils {
	public final ValueReader strm;

	public ScopedReader(final ValueReader in) {
		strm = in;
	}
}
