/*
 * Holds a name and a charset, with a kind byte set by whichever constructor ran. Only the
 * string-parsing constructor reads a content type and a charset from its argument, and only kind 1
 * has its own text form.
 */
package libs;

public final class MultipartHeader {
	public final byte			 type;
	public String name;
	public String charset;

	public MultipartHeader() {
		type = 1;
	}

	/**
	 * Kind 0: the charset is group 2 of the charset pattern, or null if that pattern is absent. A
	 * null input gives UTF-8 and an empty content type.
	 */
	public MultipartHeader(String s) {
		type = 0;
		name = s;
		String mimeType = "";
		if (s != null) {
			java.util.regex.Matcher matcher = RegexHolder.typePattern.matcher(s);
            if (matcher.find()) {
				mimeType = matcher.group(1);
			}
			matcher = RegexHolder.charsetPattern.matcher(s);
            charset = matcher.find() ? matcher.group(2) : null;
		} else {
			charset = "UTF-8";
		}
		if ("multipart/form-data".equalsIgnoreCase(mimeType)) {
			java.util.regex.Matcher matcher = RegexHolder.boundaryPattern.matcher(s);
			if (matcher.find()) {
				matcher.group(2);
			}
		}
	}

	public MultipartHeader(String name, String charset) {
		type = 2;
		this.name = name;
		this.charset = charset;
	}
	@Override
	public String toString() {
		switch (type) {
		case 1:
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			sb.append("=");
			sb.append(charset);
			return sb.toString();
		default:
			return super.toString();
		}
	}
}
