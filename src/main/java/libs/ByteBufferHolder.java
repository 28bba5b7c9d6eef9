/*
 * Holds one ByteBuffer in a final field set at construction.
 */
package libs;

import java.nio.ByteBuffer;

public final class ByteBufferHolder {
	
	public ByteBufferHolder(ByteBuffer buff) {
		super();
		this.buffer = buff;
	}
	public final ByteBuffer buffer;

}
