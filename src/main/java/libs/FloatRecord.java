/*
 * Decodes an element whose payload is one 4-byte float into value, after the base class has read
 * its header.
 */
package libs;

import java.io.UnsupportedEncodingException;

public final class FloatRecord extends BerElement {
	public float value;

	public FloatRecord(long $Id, int $Class, int $MetaLength) {
		super($Id, $Class, $MetaLength);
	}

	@Override
	public final boolean decodeFrom(final ReflectiveFileAccess raf)
			throws UnsupportedEncodingException, ReadOnlyFsException {
		super.decodeFrom(raf);

		// Any payload length other than 4 is refused before anything is read.
		if (length != 4L) {
			throw new ReadOnlyFsException("get float [" + "id= " + toHexString()
					+ " @ 0x" + Long.toHexString(raf.getFilePointer())
					+ "] with len = " + length + " is not supported");
		}

		value = (Float) raf.invoke("readFloat", null, null);

		return true;
	}

}
