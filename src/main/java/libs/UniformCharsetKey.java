package libs;

import java.nio.charset.Charset;

public class UniformCharsetKey extends CharsetKey {
	public UniformCharsetKey(String str, KeyType keyType) {
		super(str, keyType);
	}

	public UniformCharsetKey(UniformCharsetKey uniformCharsetKey) {
		super(uniformCharsetKey);
	}

	/**
	 * Equal only to another UniformCharsetKey whose base state matches.
	 */
	@Override
	public final boolean equals(Object obj) {
		return (obj instanceof UniformCharsetKey) && super.equals(obj);
	}

	/**
	 * Fixed charset, independent of the key's string.
	 */
	@Override
	public final Charset getCharset() {
		return d74.a;
	}
}
