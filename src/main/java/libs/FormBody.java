package libs;

import java.util.ArrayList;

/**
 * An HTML form.
 */
public final class FormBody extends RequestBody {

	/**
	 * MIME Type of the encoded form data
	 */
	public static final HttpMediaType FORM_CONTENT_TYPE = HttpMediaType.parse("application/x-www-form-urlencoded");

	public final java.util.List names;
	public final java.util.List values;

	public FormBody(ArrayList encodedNames, ArrayList encodedValues) {
		names = CipherSuiteFilter.immutableList(encodedNames);
		values = CipherSuiteFilter.immutableList(encodedValues);
	}

	@Override
	public final void writeTo(BufferedSink sink) {
		writeOrCountBytes(sink, false);
	}

	/**
	 * Writes or counts the content in this body.
	 *
	 * @param writeResult the sink written to when not counting
	 * @return the byte count of the content when counting, else 0
	 */
	public final long writeOrCountBytes(BufferedSink writeResult, boolean countBytes) {
		// Counting writes into a scratch buffer that is cleared afterwards, while writing appends
		// straight to the sink's buffer.
		Buffer2 buffer;
		if (countBytes) {
			buffer = new Buffer2();
		} else {
			buffer = writeResult.buffer();
		}

		java.util.List encNames = names;
		java.util.List encValues = values;
		// Only names decides the pair count, so values must hold at least as many entries. Names
		// [a, b] with values [1, 2] give "a=1&b=2", 7 bytes.
		int size = encNames.size();

		for (int i = 0; i < size; i++) {
			if (i > 0)
				buffer.writeByte('&');

			buffer.writeUtf8((java.lang.String) encNames.get(i));
			buffer.writeByte('=');
			buffer.writeUtf8((java.lang.String) encValues.get(i));
		}

		if (countBytes) {
			long size2 = buffer.size;
			buffer.clear();
			return size2;
		}

		return 0;
	}

	@Override
	public final long contentLength() {
		// The whole body is encoded again on every call just to measure it.
		return writeOrCountBytes(null, true);
	}
}
