/*
 * Implemented by types that can produce a ByteBuffer on request.
 */
package libs;

import java.nio.ByteBuffer;

public interface BufferProvider
{
	ByteBuffer toBuffer();
}
