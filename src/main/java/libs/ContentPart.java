/*
 * Describes a typed span of a file from start to end, maps three code-page numbers to charsets,
 * and reads the span's bytes through FeatureFlags.readBytes.
 */
package libs;

import java.nio.charset.Charset;

public class ContentPart {
	public long end;
	public long start;
	public int contentType;

	/**
	 * Returns null for any code page other than 1252, 65001 and 65002.
	 */
	public static Charset charsetForCodePage(int codePage) {
			
			if (codePage == 1252) return CharsetHolder.forName("Cp1252");
			if (codePage == 65001) return CharsetHolder.UTF8;
			if (codePage == 65002) return CharsetHolder.forName("UTF-16");
			return null;
	}

	public ContentPart(int aContentType, long aStart, long anEnd) {
		start = aStart;
		end = anEnd;
		contentType = aContentType;
	}

	public ContentPart() {
	}

	public final byte[] readChunk(FileInfo file) {
		byte[] result = null;
		try {
			result = FeatureFlags.readBytes(file.openStream(start), 2048, end, true);
			// On success, end is overwritten with the number of bytes read rather than an offset.
			// Any exception leaves end unchanged and returns null.
			end = result.length;
		} catch (Throwable ex) {
		}
		return result;
	}

	@Override
	public java.lang.String toString() {
		return "contentType > " + contentType + "content > " + start + "-"
				+ end;
	}

}
