/*
 * Passes its ValueReader straight to the EncryptedHeaderReader constructor and adds nothing else.
 */
package libs;

import java.io.IOException;

public final class MarkupWriter extends EncryptedHeaderReader {
	public MarkupWriter(final ValueReader reader) throws IOException {
		super(reader);
	}
}
