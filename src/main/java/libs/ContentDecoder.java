/*
 * Decodes a message body by its transfer-encoding header value and writes the result to a file.
 * wrapTransferDecoder picks a quoted-printable or base64 decoder, or none. decodeToFile copies the
 * decoded stream into the file and closes both streams.
 */
package libs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ContentDecoder {
	public static final Pattern NEWLINE_PATTERN = Pattern.compile("\r|\n");

	/**
	 * A DecodeException during the copy is swallowed, so the holder is still returned with a
	 * partly written file. An IOException propagates after both streams are closed.
	 */
	public static FileHolder decodeToFile(InputStream stream, java.io.File file, java.lang.String encoding) throws IOException {
		FileHolder holder = null;
		FileOutputStream output = null;

		try {
			stream = wrapTransferDecoder(stream, encoding);
			holder = new FileHolder();
			holder.file = file;
			output = new FileOutputStream(holder.file);
			ByteUtils2.copyStream(stream, output);
		} catch (DecodeException e) {
			// a decoding error keeps what was written so far
		} finally {
			// The output is closed before the input, on both success and failure.
			ByteUtils2.closeStream(output);
			ByteUtils2.closeStream(stream);
		}

		return holder;
	}

	public static InputStream wrapTransferDecoder(InputStream stream, java.lang.String header) {
		if(!StringUtils2.isNullOrEmpty(header)) {
			java.lang.String value = null;
			if(header == null) {
				value = null;
			} else {
				// CR and LF are removed, and only the text before the first ';' is compared,
				// ignoring case. For example, " Base64; x=y" becomes "Base64". Any other value
				// leaves the stream unwrapped.
				Matcher matcher = NEWLINE_PATTERN.matcher(header);
				if(matcher.find()) {
					matcher.reset();
					header = matcher.replaceAll("");
				}

				value = header.split(";")[0].trim();
			}

			if("quoted-printable".equalsIgnoreCase(value)) {
				stream = new QuotedPrintableDecoder(stream);
			} else if("base64".equalsIgnoreCase(value)) {
				stream = new Base64Decoder(stream);
			}
		}

		return stream;
	}
}
