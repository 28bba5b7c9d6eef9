/*
 * Extends ProviderWrapper encoding: write and read handle the parent's part first, then the base
 * part, in matching order.
 */
package libs;

import java.nio.ByteBuffer;

public class ExtendedCodec extends ProviderWrapper {
	@Override
	public final void write(ByteBuffer buf) {
		super.write(buf);
		writeToBase(buf);
	}
	@Override
	public final void read(ByteBuffer buf) {
		super.read(buf);
		readFromBase(buf);
	}
	public ExtendedCodec(AtomContext context) {
		super(context);
	}

}
