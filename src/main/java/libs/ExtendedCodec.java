package libs;

import java.nio.ByteBuffer;

public class ExtendedCodec extends ProviderWrapper {
	@Override
	public final void writeTo(ByteBuffer buf) {
		// Base fields come first on both write and read, which keeps the two orders matched.
		super.writeTo(buf);
		writeFields(buf);
	}
	@Override
	public final void readFrom(ByteBuffer buf) {
		super.readFrom(buf);
		readFields(buf);
	}
	public ExtendedCodec(AtomContext context) {
		super(context);
	}

}
