/*
 * Frame body with a single byte-array field named Data, identified as MCDI. The no-argument
 * constructor stores an empty array, and the byte[] constructor stores the given bytes.
 */
package libs;

import java.nio.ByteBuffer;

public class McdiChunk extends BinaryFrameBody implements Copyable, FrameBody {

	public McdiChunk() {
		setObjectValue(new byte[0], "Data");
	}

	public McdiChunk(ByteBuffer byteBuffer, int i) throws ParseException2, BufferFormatException {
		super(byteBuffer, i);
	}

	public McdiChunk(McdiChunk mcdi) {
		super(mcdi);
	}

	public McdiChunk(byte[] bs) {
		setObjectValue(bs, "Data");
	}

	@Override
	public final void addFields()
	{
		ByteArrayField d = new ByteArrayField("Data", this);
		elements.add(d);
	}

	@Override
	public final java.lang.String frameIdentifier()
	{
		return "MCDI";
	}


}
