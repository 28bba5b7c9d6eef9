/*
 * Models one HTTP/1.1 reply and writes it to a stream. sendResponse writes the status line and
 * headers through sendHeaders, then the body through sendBody, and the finally block flushes the
 * output and closes the body stream. sendHeaders must run first, because it can set noGzip and set
 * contentLength to -1, and both change how sendBody frames the body. A compressed body or one of
 * unknown length is sent chunked; any other body is sent with a Content-Length. create builds a
 * response from a text message and adds a UTF-8 charset to the type when the message needs one.
 */
package libs;

import com.fenbemex.activities.PreferenceActivity;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.zip.GZIPOutputStream;

/**
 * HTTP response.
 */
public final class HttpResponse implements Closeable {

	/**
	 * HTTP status code.
	 */
	public int status;

	/**
	 * MIME type of content, e.g. "text/html"
	 */
	public String mimeType;

	/**
	 * Data of the response.
	 */
	public InputStream data;

	/**
	 * A negative value means the length is unknown, which forces chunked transfer.
	 */
	public long contentLength;

	/**
	 * Headers for the HTTP response. Use addHeader() to add lines.
	 */
	public final CaseInsensitiveMap headers = new CaseInsensitiveMap(this);

	/**
	 * Looked up only with the lowercase keys "content-length" and "connection".
	 */
	public final HashMap requestHeaders = new HashMap<>();
	/**
	 * Only sendHeaders assigns this, and only to true, so once compression is turned off it stays
	 * off for this response.
	 */
	public boolean noGzip = false;
	/**
	 * Sets the maximum number of bytes read from data in each pass of the body loop.
	 */
	public int bufferSize = 16 * 1024;
	public final String serverVersion = "" + PreferenceActivity.formatString(PackageHelper.getSelfInfo(), StringResourceIds.version);

	public HttpResponse(int status, String mimeType, InputStream data, long totalBytes) {
		this.status = status;
		// A negative status is sent as 500.
		if (status<0) this.status = 500;
		this.mimeType = mimeType;
		setData(data, totalBytes);
	}

	public final void setData(InputStream data, long totalBytes) {
		this.data = data;
		if (data == null) {
			// A null body becomes an empty stream of length 0, so the sending code never sees null
			// data.
			this.data = new ByteSource2(new byte[0]);
			this.contentLength = 0L;
		} else {
			this.contentLength = totalBytes;
		}
	}

	/**
	 * Sends this response to the given output stream.
	 */
	public final void sendResponse(final OutputStream out, boolean keepAlive, String requestMethod, Action3 callback) {
		try {

			// Status 600 sends nothing, but the finally block still flushes out and closes data.
			if (status == 600) return;

			{// send headers
				sendHeaders(out, keepAlive, requestMethod);
				if ("HEAD".equalsIgnoreCase(requestMethod)) return;
				// This is the same test sendHeaders uses, so the framing of the body matches the
				// headers already written.
				boolean chunk = shouldCompress() || contentLength < 0;
				if (chunk) {
					// will write directly to output stream and chunk each
					// buffer!
					ChunkedOutputStream2 chunkedOutput = new ChunkedOutputStream2(out);
					// The zero-length chunk goes straight to the underlying stream after sendBody
					// has finished any gzip output.
					sendBody(chunkedOutput, callback);
					// terminating zero-length chunk
					chunkedOutput.target.write("0\r\n\r\n".getBytes());
				} else {
					// write directly to output stream without chunk!
					sendBody(out, callback);
				}
			}
		} catch (Throwable e) {
			// Failures are only logged, so the caller cannot tell that the send failed.
			AppLog.errorFormat("HTTPd", "Response failed", StringUtils2.stackTraceOf(e));
		} finally {
			ByteUtils2.flushQuietly(out);
			close();
		}
	}

	/** Other name of {@link #sendResponse}. */
	public final void send(OutputStream out, boolean keepAlive, String requestMethod, Action3 callback) { sendResponse(out, keepAlive, requestMethod, callback); }

	public final void sendBody(OutputStream output, Action3 callback) throws IOException {
		// When compressing, remaining is -1, so the loop runs until a read returns 0 or less.
		if (shouldCompress()) output = new GZIPOutputStream(output);
		long remaining = shouldCompress() ? -1 : contentLength;// omit content
																// length!
		byte[] buff = new byte[bufferSize];
		boolean unknownDataLength = remaining == -1;

		while (remaining > 0 || unknownDataLength) {
			// For example, contentLength 40000 with a 16384-byte buffer reads 16384, then 16384,
			// then 7232 bytes. The loop then stops even if data has more bytes.
			int chunkSize = (int) (!unknownDataLength ? Math.min(remaining, bufferSize) : bufferSize);
			int read = data.read(buff, 0, chunkSize);

			// A stream shorter than contentLength ends the body early without an error.
			if (read <= 0) {
				break;
			}

			// A failed write closes data and passes the exception on.
			try {
				output.write(buff, 0, read);
			} catch (Exception e) {
				close();
				throw e;
			}
			if (callback != null) callback.onChunk();

			if (!unknownDataLength) // omit remaining bytes counter, if the
									// input stream has unknown dataLength
				remaining -= read;
		}

		// finish writes the gzip trailer but does not close the underlying stream, so the closing
		// chunk can still follow.
		if (shouldCompress()) ((GZIPOutputStream) output).finish();
	}

	public final void sendHeaders(OutputStream output, boolean keepAlive, String requestMethod) throws UnsupportedEncodingException {
		// When the request carries a Content-Length, gzip is turned off and this side writes no
		// Content-Length header.
		boolean fromUser = requestHeaders.get("content-length".toLowerCase(Locale.US)) != null;

		String encodings = (String) this.headers.get("accept-encoding");
		// The accept-encoding value is looked up in this response's own headers map.
		if (fromUser || encodings == null || !encodings.contains("gzip")) noGzip = true;

		String mimeType = this.mimeType;

		String mime = "", encoding = null, boundary = null;
		if (mimeType != null) {
			Matcher matcher = RegexHolder.typePattern.matcher(mimeType);
			mime = matcher.find() ? matcher.group(1) : "";
			matcher = RegexHolder.charsetPattern.matcher(mimeType);
			encoding = matcher.find() ? matcher.group(2) : null;
		} else {
			encoding = "UTF-8";
		}

		if ("multipart/form-data".equalsIgnoreCase(mime)) {
			Matcher matcher = RegexHolder.boundaryPattern.matcher(mimeType);
			boundary = matcher.find() ? matcher.group(2) : null;
		}

		// The charset from the mime type, or UTF-8 by default; the header text itself is always
		// written as UTF-8.
		if (encoding == null) encoding = Charsets.utf8.name();

		final PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(output, Charsets.utf8.name())), false);

		// The status line ends with a space and has no reason phrase.
		writer.append("HTTP/1.1").append(" ").append(CharStringBase.toText(status)).append(" \r\n");

		if (this.mimeType != null) {
			writeHeader(writer, "Content-Type", this.mimeType);
		}
		{// Add client headers
			for (Map.Entry<String, String> other : ((Map<String, String>) headers).entrySet()) {
				writeHeader(writer, other.getKey(), other.getValue());
			}
		}

		writeHeader(writer, "Date", DateFormatter.format(new Date()));
		writeHeader(writer, "Server", "FenbeMex " + serverVersion);
		{// Close connection if not defined

			// A Connection header is written only when the request sent none.
			if (requestHeaders.get("connection".toLowerCase(Locale.US)) == null) {
				writeHeader(writer, "Connection", keepAlive ? "keep-alive" : "close");
			}
		}

		// Add compressed info
		if (shouldCompress()) {
			// The compressed size is not known in advance. Setting contentLength to -1 also
			// changes the state that sendBody reads later.
			contentLength = -1; // omit this!
			writeHeader(writer, "Content-Encoding", "gzip");
		}

		final boolean chunked = shouldCompress() || contentLength < 0;
		// For HEAD the chunked branch is skipped, and the else branch then needs an uncompressed
		// body of known length. So a HEAD reply for a compressible type gets neither
		// Transfer-Encoding nor Content-Length.
		if (!"HEAD".equalsIgnoreCase(requestMethod) && chunked) {
			contentLength = -1; // omit this!
			writeHeader(writer, "Transfer-Encoding", "chunked");
		} else if (!fromUser && !shouldCompress() && contentLength >= 0) {
			writeHeader(writer, "Content-Length", "" + contentLength);
		}

		// A blank line ends the header block. The writer is flushed but not closed, so output
		// stays open for the body.
		writer.append("\r\n");
		writer.flush();
	}

	@Override
	public void close() {
		// Closes only the body stream, never the output stream.
		ByteUtils2.closeStream(data);
	}

	public boolean shouldCompress() {
		// The substring match is case-insensitive. For example, "text/html; charset=utf-8" and
		// "application/json" qualify, and "image/png" does not.
		boolean enabled = this.mimeType != null && (this.mimeType.toLowerCase(Locale.ROOT).contains("text/") || this.mimeType.toLowerCase(Locale.ROOT).contains("/json"));
		return !noGzip && enabled;
	}

	public void addHeader(String name, String value) {
		this.headers.put(name, value);
	}

	/**
	 * A null message gives an empty body with the type unchanged. If the type declares no charset
	 * and the message cannot be encoded as US-ASCII, the type is reparsed with "; charset=UTF-8"
	 * appended. For example, "text/plain" with "é" is sent as the name parsed from "text/plain;
	 * charset=UTF-8".
	 */
	public static HttpResponse create(String mime, int status, String msg) {
		String encoding = null;
		MultipartHeader mh = new MultipartHeader(mime);
		encoding = mh.charset;
		if (msg == null) return new HttpResponse(status, mime, new ByteSource2(new byte[0]), 0);
		byte[] buff = null;
		try {
			// With no declared charset, a message that is not plain ASCII gets "; charset=UTF-8"
			// added to the type.
			if (!Charset.forName(null == encoding ? Charsets.US_ASCII.name() : encoding).newEncoder().canEncode(msg) && null == encoding) {
				if (null == encoding) {
					mh = new MultipartHeader(mime + "; charset=UTF-8");
					encoding = mh.charset;
				}
			}
			buff = msg.getBytes(null == encoding ? Charsets.utf8.name() : encoding);
		} catch (java.io.UnsupportedEncodingException uee) {
			AppLog.errorFormat("HTTPd", "Encoding problem", StringUtils2.stackTraceOf(uee));
			// An unsupported encoding name gives an empty body instead of an exception.
			buff = new byte[0];
		}
		return new HttpResponse(status, mh.name, new ByteSource2(buff), buff.length);
	}

	/**
	 * Writes one "Key: value" line ending in CRLF, without escaping either part.
	 */
	public static void writeHeader(PrintWriter writer, String key, String value) {
		writer.append(key)//
				.append(": ").append(value)//
				.append("\r\n");
	}

}// HttpResponse
