/*
 * Holds a NetBIOS name, its one-byte type and an optional dotted scope, and converts them to and
 * from the encoded wire form. In that form each name byte is split into two nibbles, and each
 * nibble is added to 'A'. encode writes a 0x20 length byte, 32 encoded characters and the scope as
 * length-prefixed labels closed by a zero byte. decode reads that layout back and returns the
 * bytes consumed. Both use ENCODING, while equals and hashCode combine name, type and scope.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

final public class NetBiosName {

	/**
	 * Read once at class load, from the jcifs.encoding property with the platform file.encoding as
	 * fallback.
	 */
	public final static String ENCODING = JcifsConfig.properties.getProperty(
			"jcifs.encoding", System.getProperty("file.encoding"));

	public String netbiosName;

	public int nameType;

	public String scopeId;

	public int flags;

	public String rawName;

	public NetBiosName() {
	}

	public NetBiosName(String name, int type, String scope1) {
		rawName = name;

		// Only the first 15 characters are kept and upper-cased; rawName keeps the name as given.
		if (name.length() > 15) {
			name = name.substring(0, 15);
		}
		netbiosName = name.toUpperCase(Locale.ROOT);
		nameType = type;

		// An empty scope is stored as null, so encode writes just a zero terminator for it.
		if (scope1 == null || scope1.length() <= 0) {
			scope1 = null;
		}
		scopeId = scope1;
		flags = 0;
	}

	public int decode(final int firstIndex, final byte[] src) {
		int length = firstIndex;

		int tmp1, tmp2;
		final java.lang.String encoding = ENCODING;

		// Each name byte is stored as two characters, 'A' plus a nibble
		final byte[] rawname = new byte[33];
		// ri ends one past the last non-space byte, so space padding is dropped: "FOO" followed by
		// twelve spaces gives ri 3.
		int ri = 15;
		for (int i = 0; i < 15; ++i) {
			tmp1 = src[firstIndex + 1 + 2 * i] & 0xFF;
			tmp2 = src[firstIndex + 2 + 2 * i] & 0xFF;
			// Each pair rebuilds one byte: 'E','F' gives ((0x45-0x41)<<4)|(0x46-0x41) = 0x45, the
			// letter 'E'.
			tmp1 = tmp1 - 0x41;
			tmp1 <<= 4;
			tmp2 = tmp2 - 0x41;
			rawname[i] = (byte) ((tmp1 & 0xFF) | (tmp2 & 0x0F));
			if (rawname[i] != ' ') {
				ri = i + 1;
			}
		}
		try {
			netbiosName = new java.lang.String(rawname, 0, ri, encoding);
		} catch (final UnsupportedEncodingException e1) {
		}

		tmp1 = src[firstIndex + 31] & 0xFF;
		tmp2 = src[firstIndex + 32] & 0xFF;
		tmp1 = tmp1 - 0x41;
		tmp1 <<= 4;
		tmp2 = tmp2 - 0x41;
		nameType = tmp1 | (tmp2 & 0x0F);
		// Skips the length byte, which is not checked, and the 32 characters; the next byte is the
		// first scope label length, and 0 means no scope.
		length += 32 + 1;
		if ((tmp1 = 0xFF & src[length++]) == 0) {
			scopeId = null;
		} else {
			try {
				final StringBuffer scopeIdBuffer = new StringBuffer(
						new java.lang.String(src, length, tmp1, encoding));
				length += tmp1;
				// Further labels are joined with '.' until a zero length byte; the returned count
				// covers the header, name, labels and terminator.
				while ((tmp1 = 0xFF & src[length++]) != 0) {
					scopeIdBuffer.append('.');
					scopeIdBuffer.append(new java.lang.String(src, length, tmp1,
							encoding));
					length += tmp1;
				}
				scopeId = scopeIdBuffer.toString();
			} catch (final UnsupportedEncodingException e) {
			}
		}

		return length - firstIndex;
	}

	public int encode(int firstIndex, final byte[] dst) {
		int i, length;
		int tmp1, tmp2;
		final java.lang.String encoding = ENCODING;

		dst[firstIndex] = (byte) 0x20;
		try {
			final byte[] rawname = netbiosName.getBytes(encoding);
			for (i = 0; i < rawname.length; i++) {
				tmp1 = (rawname[i] & 0xF0) >> 4;
				tmp2 = rawname[i] & 0x0F;
				dst[firstIndex + 1 + 2 * i] = (byte) (tmp1 + 0x41);
				dst[firstIndex + 2 + 2 * i] = (byte) (tmp2 + 0x41);
			}

			// Unused slots get 'C','A', which is the encoding of a space (0x20), so short names
			// are space-padded.
			for (; i < 15; i++) {
				dst[firstIndex + 1 + 2 * i] = (byte) 'C';
				dst[firstIndex + 2 + 2 * i] = (byte) 'A';
			}
			dst[firstIndex + 31] = (byte) (((nameType & 0xF0) >> 4) + 0x41);
			dst[firstIndex + 32] = (byte) ((nameType & 0x0F) + 0x41);
		} catch (final UnsupportedEncodingException e1) {
			throw new IllegalStateException(e1);
		}

		final int scopeStart = firstIndex + 33;
		if (scopeId != null) {
			final int offset = scopeStart + 1;
			// The placeholder becomes the first label's length during the backward pass.
			dst[scopeStart] = '.'; // dummy so we can set below
			try {
				System.arraycopy(scopeId.getBytes(encoding), 0, dst, offset,
						scopeId.length());
			} catch (final UnsupportedEncodingException e) {
			}
			final int end = offset + scopeId.length();
			dst[end] = '\0'; // null marks end of scope
			int size = 0;
			// do scope backward setting .length bytes for each part this is
			// important for multi-level scope
			for (i = end - 1; i >= scopeStart; i--) {
				if (dst[i] == '.') {
					dst[i] = (byte) size;
					size = 0;
					continue;
				}
				++size;
			}
			// Scope bytes plus the leading length byte and the terminator; with no scope the total
			// returned is 34.
			length = scopeId.length() + 2;
		} else {
			dst[scopeStart] = '\0';
			length = 1;
		}

		return length + 33;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof NetBiosName))
			return false;

		final NetBiosName another = (NetBiosName) obj;
		if (scopeId == null && another.scopeId == null) {
			return netbiosName.equals(another.netbiosName)
					&& nameType == another.nameType;
		}
		return netbiosName.equals(another.netbiosName)
				&& nameType == another.nameType
				&& scopeId != null
				&& scopeId.equals(another.scopeId);
	}

	@Override
	public int hashCode() {
		int result = netbiosName.hashCode();
		// Multiplying the type by 65599 spreads names that differ only by type.
		result = nameType * 65599 + result;

		if (scopeId != null && scopeId.length() != 0) {
			result = scopeId.hashCode() + result;
		}
		return result;
	}

	@Override
	public java.lang.String toString() {
		final StringBuffer ret = new StringBuffer();
		java.lang.String calledName = netbiosName;
		// A name starting with char 0x01 is shown with positions 0, 1 and 14 as dots, followed by
		// the type as two hex digits in angle brackets and then any scope.
		if (calledName == null) {
			calledName = "null";
		} else if (calledName.charAt(0) == 1) {
			final char[] data = calledName.toCharArray();
			data[0] = '.'; // CIFS metachar translation
			data[1] = '.'; // CIFS metachar
			data[14] = '.'; // CIFS metachar
			calledName = new java.lang.String(data);
		}
		ret.append(calledName);
		ret.append("<");
		ret.append(HexUtil.toPaddedHex(nameType, 2));
		ret.append(">");

		if (scopeId != null) {
			ret.append(".");
			ret.append(scopeId);
		}
		return ret.toString();
	}
}
