/*
 * A CharsetKey whose charset is always ISO-8859-1. It equals only other UniformCharsetKey
 * instances that the base comparison also accepts.
 */
package libs;

import java.nio.charset.Charset;

public class UniformCharsetKey extends CharsetKey {
	public UniformCharsetKey(String str, TagFrameBody keyType) {
		super(str, keyType);
	}

	public UniformCharsetKey(UniformCharsetKey uniformCharsetKey) {
		super(uniformCharsetKey);
	}

	@Override
	public final boolean equals(Object obj) {
		return (obj instanceof UniformCharsetKey) && super.equals(obj);
	}

	@Override
	public final Charset getCharset() {
		return Charsets.ISO_8859_1;
	}
}
