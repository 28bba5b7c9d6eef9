package libs;

import android.os.ParcelFileDescriptor;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;

import exceptions.ReadOnlyException;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import javax.net.ssl.SSLException;

public final class HttpServerRequest {

	public final UncheckedBufferedInputStream input;
	public final OutputStream output;
	public final HttpServerBase server;
	public final HashMap<String, String> headers;
	public final Action3 monitor;
	public final LinkedHashSet<FileInfo> openFiles;
	public final String host;

	public String path;
	public String method;
	public int headerEnd, bytesRead;
	public boolean keepAlive;

	public HashMap<String, List<String>> params;


	public String sessionKey;
	public boolean readOnly, shared;
	public Map<String, String> authParams;
	public String userAgent;
	public String charset;
	public String homeUrl;
	public boolean miniRedir;

	public HttpServerRequest(final HttpServerBase server, final InputStream in, final OutputStream out, final FtpRequest monitor, final String host) {
		super();
		this.server = server;
		openFiles = new LinkedHashSet<FileInfo>();
	
		String home = null;
		try {
			final BaseActivity ac = AppContext.currentActivity;
			if (ac instanceof BrowseActivity) {
				final BookmarksDrawer book = ((BrowseActivity) ac).bookmarksDrawer;
				if (book != null) {
					final String p = book.panel.getCurrentPage().getIAdapter().currentPath;
					if (!StringUtils2.isEmpty(p)) {
						final String subHome = "://" + host + ":";
						if (!p.contains(subHome)) {
							home = p;
						}
					}
				}
			}
		} catch (Throwable e) {
			// falls back to the default home
		}

		if (home == null) {
			home = StorageRegistry.getDefaultPath();
		}

		this.homeUrl = home;


		input = new UncheckedBufferedInputStream(in, 262144);
		output = out;
		this.monitor = monitor;
		headers = new HashMap<String, String>();
		this.host = host;
	}

	public boolean handleRequest() throws IOException {
		HttpResponse response = null;
		Action3 m = monitor;
		Set<FileInfo> files = openFiles;
		OutputStream output = this.output;
		UncheckedBufferedInputStream input = this.input;
		HashMap<String, String> headers = this.headers;
		int major;
		try {
			byte[] buf = new byte[8192];
			int read = -1;
			input.mark(8192);
			try {
				read = input.read(buf, 0, 8192);
			} catch (SSLException e) {
				throw e;
			} catch (Throwable e) {
				CloseUtils.closeQuietly(input);
				CloseUtils.closeQuietly(output);
				throw new SocketException(StringUtils2.errorMessage(e));
			}
			if (-1 == read) {

				CloseUtils.closeQuietly(input);
				CloseUtils.closeQuietly(output);

				throw new EOFException("no more data!");
			} else {

				int splitbyte = 0;
				headerEnd = 0;
				bytesRead = 0;
				while (read > 0) {
					bytesRead += read;
					// the header block ends with an empty line (CRLF CRLF)
					for (int i = 0; i + 3 < bytesRead; i++) {
						if (buf[i] == '\r' && buf[i + 1] == '\n' && buf[i + 2] == '\r' && buf[i + 3] == '\n') {
							splitbyte = i + 4;
							headerEnd = splitbyte;
							break;
						}
					}
					if (splitbyte != 0) {
						break;
					}
					read = input.read(buf, bytesRead, 8192 - bytesRead);
				}

				if (splitbyte < bytesRead) {

					input.reset();
					IoUtils.skipFully(input, splitbyte);
				}

				final LineReader reader = new LineReader(new InputStreamReader(new ByteSource2(0, bytesRead, buf)));

				try {

					String line = reader.readLine();
					if (line == null) {
						throw new NullPointerException("no line!");
					}

					StringTokenizer st = new StringTokenizer(line);

					method = st.nextToken();
					if (method == null) {
						method = "get";
					}
					method = method.toUpperCase(Locale.US);

					params = new HashMap<String, List<String>>();

					String uri = st.nextToken();

					final int qmi = uri.indexOf('?');
					if (qmi >= 0) {
						parseQuery(uri.substring(qmi + 1), params);
						uri = uri.substring(0, qmi);
					}

					path = UrlParams.decode(uri);

					AppLog.infoTagged("HTTPd", "Resource " + path);

					String protocolVersion = "HTTP/1.1";
					if (st.hasMoreTokens()) {
						protocolVersion = st.nextToken();
					}

					String numVersion;
					try {
						numVersion = protocolVersion.substring(protocolVersion.indexOf('/') + 1);
					} catch (Throwable e) {
						numVersion = "1.1";
					}

					int versionPos = numVersion.indexOf(".");
					major = (versionPos > 0 ? AppContext.parseInt(-1, numVersion.substring(0, versionPos)) : AppContext.parseInt(-1, numVersion));
					headers.clear();

					while ((line = reader.readLine()) != null) {
						if (StringUtils2.isEmpty(line.trim())) {
							break;
						}
						int p = line.indexOf(':');
						if (p >= 0) {
							final String key = line.substring(0, p).trim().toLowerCase(Locale.US);
							final String value = line.substring(p + 1).trim();
							headers.put(key, value);
						}
					}
				} catch (Exception ex) {
					throw new HttpStatusException(ex.getMessage(), ex);
				}

				authParams = null;
				String credentials = headers.get("authorization");
				if (!StringUtils2.isEmpty(credentials) && credentials.length() > 6) {
					final String cred = credentials.substring(0, Math.min(10, credentials.length())).toLowerCase(Locale.ROOT);
					if (cred.startsWith("digest ")) {
						authParams = parseParams(credentials);
					} else if (cred.startsWith("ntlm ")) {
						authParams = parseNtlmAuth(5, credentials);
					} else if (cred.startsWith("negotiate ")) {
						authParams = parseNtlmAuth(10, credentials);
					} else if (cred.startsWith("bearer ")) {
						String token = credentials.substring(7);
						if (!StringUtils2.isEmpty(token)) {
							authParams = new HashMap<String, String>();
							authParams.put("token", token);
						}
					} else if (cred.startsWith("basic ")) {
						credentials = StringUtils2.decode("UTF-8", HubUtils.base64Decode(0, credentials.substring(6)));
						final int i = credentials.indexOf(':');
						if (i > 0) {

							authParams = new HashMap<String, String>();
							authParams.put("username", credentials.substring(0, i));
							authParams.put("password", credentials.substring(i + 1));
						}
					}

					if (authParams != null) {
						sessionKey = authParams.get("username");
					}
				}

				String contentTypeHeader = headers.get("content-type");
				if (contentTypeHeader == null) {
					contentTypeHeader = "";
				}

				MultipartHeader multipart = new MultipartHeader(contentTypeHeader);

				if (multipart.charset == null) {
					multipart = new MultipartHeader(contentTypeHeader + "; charset=UTF-8");
				}

				headers.put("content-type", multipart.name);

				charset = multipart.charset;

				if (charset == null) {
					charset = Charsets.DEFAULT.name();
				}

				final String ua = headers.get("user-agent");
				userAgent = ua != null ? ua : "";
				AppLog.infoFormat("HTTPd", "UserAgent > ", userAgent);

				miniRedir = userAgent.contains("MiniRedir");

				String connection = headers.get("connection");

				keepAlive = (major >= 1) && (connection == null || !connection.matches("(?i).*close.*"));

				final HttpServerBase s = server;
				final String q = method;
				final String p = path;
				final Map<String, String> h = Collections.unmodifiableMap(headers);

				final HashMap<String, String> param = new HashMap<String, String>();
				for (String k : this.params.keySet()) {
					final List<String> values = this.params.get(k);
					if (values != null) {
						param.put(k, values.get(0));
					}
				}

				response = s.serveStream(this, q, p, h, param);
				response.send(output, keepAlive, method, m);

				if (!keepAlive || "close".equalsIgnoreCase((String) response.requestHeaders.get("connection".toLowerCase(Locale.US)))) {
					throw new SocketException("connection closed.");
				}

				m.touch();
			}
		} catch (Throwable t) {
			final int ec;
			if ((t instanceof SocketTimeoutException)) {

				return true;
			} else if (t instanceof EOFException) {
				ec = 0;
			} else if (t instanceof SocketException) {
				ec = 1;
			} else if (t instanceof HttpStatusException) {
				ec = 2;
			} else {
				ec = -2;
			}

			if (ec == 0) {
				throw (EOFException) t;
			} else if (ec == 1) {
				throw (SocketException) t;
			} else {
				final int sc = (ec == 2 ? (int) ((HttpStatusException) t).statusCode : 500);
				final String e = StringUtils2.errorMessage(t);

				response = HttpResponse.create("text/plain", sc, e);
				response.send(output, keepAlive, method, m);
				CloseUtils.closeQuietly(output);
				return false;
			}
		} finally {

			CloseUtils.closeQuietly(response);
			for (FileInfo f : files) {
				f.deleteWithFlags(0);
			}
		}
		return true;
	}

	public Map<String, String> parseNtlmAuth(final int idx, final String credentials) {
		final String cred = credentials.substring(idx);
		if (!StringUtils2.isEmpty(cred)) {

			authParams = new HashMap<String, String>();
			authParams.put("domain", cred);
			authParams.put("workstation", cred);

			return authParams;
		}
		return null;
	}

	public long getContentLength() {
		final Map<String, String> h = headers;
		long size = 0;
		if (h.containsKey("content-length")) {
			size = AppContext.parseLong(0L, h.get("content-length"));
		} else if (headerEnd < bytesRead) {
			size = bytesRead - headerEnd;
		}
		return size;
	}

	public boolean isPut() {
		return "put".equalsIgnoreCase(method);
	}

	public static void parseMultipart(final String boundaryStartString, final String encoding, final MappedByteBuffer fbuf, final HashMap<String, List<String>> params, final HashMap<String, Object> files, final String root, final boolean inMemory) throws HttpStatusException {
		int boundarycount = 0;

		try {
			int[] split = indexOfBoundaries(fbuf, boundaryStartString.getBytes());
			if (split.length < 2) {
				throw new HttpStatusException(400, "Contains less than two boundary strings.");
			}

			final Charset cs = CharsetHolder.forName(encoding);
			final byte[] buf = new byte[1024];

			for (int cs_indx = 0; cs_indx < split.length - 1; cs_indx++) {
				fbuf.position(split[cs_indx]);

				final int cl = Math.min(fbuf.remaining(), buf.length);
				fbuf.get(buf, 0, cl);

				final LineReader reader = new LineReader(new InputStreamReader(new ByteSource2(0, cl, buf), cs), cl);
				try {
					String mpline = reader.readLine(), strline, keyName = null, fileName = null, mimeType = null;
					int count = 2;

					if (mpline == null || !mpline.contains(boundaryStartString)) {
						throw new HttpStatusException(400, "Chunk does not start with boundary.");
					}

					strline = reader.readLine();
					while (strline != null && strline.trim().length() > 0) {

						final Matcher contentDisposition = RegexHolder.CONTENT_DISPOSITION.matcher(strline);

						if (contentDisposition.matches()) {
							String kn = contentDisposition.group(2);

							final Matcher matcher = RegexHolder.CONTENT_DISPOSITION_ATTRIBUTE.matcher("" + kn);
							while (matcher.find()) {
								String key = matcher.group(1);
								if ("name".equalsIgnoreCase(key)) {
									keyName = matcher.group(2);
								} else if ("filename".equalsIgnoreCase(key)) {
									fileName = matcher.group(2);

									if (!StringUtils2.isEmpty(fileName)) {

										if (boundarycount > 0) {
											keyName += (boundarycount);
											boundarycount++;
										} else {
											boundarycount++;
										}

									}
								}
							}
						}

						final Matcher ct = RegexHolder.CONTENT_TYPE.matcher(strline);
						if (ct.matches()) {
							mimeType = ("" + ct.group(2)).trim();
						}

						strline = reader.readLine();

						count++;
					}

					// skip the boundary line and the part headers
					int pos = 0;
					while (count-- > 0) {
						while (buf[pos++] != 10) {
						}
					}

					if (pos >= cl - 4) {
						throw new HttpStatusException(500, "Multipart header passed max size!");
					}

					int p_start = pos + split[cs_indx];
					int p_end = split[cs_indx + 1] - 4;

					fbuf.position(p_start);

					List<String> values = params.get(keyName);
					if (values == null) {
						values = new ArrayList<String>();
						params.put(keyName, values);
					}

					if (mimeType == null) {

						byte arg[] = new byte[p_end - p_start];
						fbuf.get(arg);

						values.add(StringUtils2.newString(arg, cs));
					} else {

						FileInfo ff = writeUploadedFile(fbuf, p_start, p_end - p_start, fileName, root, inMemory);

						if (files.containsKey(keyName)) {
							int num = 2;
							while (files.containsKey(keyName + num)) {
								num++;
							}
							files.put(keyName + num, ff);
						} else {
							files.put(keyName, ff);
						}

						values.add(fileName);
					}
				} finally {
					CloseUtils.closeQuietly(reader);
				}
			}
		} catch (HttpStatusException e) {
			throw e;
		} catch (Throwable e) {

			throw new HttpStatusException(500, StringUtils2.errorMessage(e));
		}

	}

	public static void parseQuery(final String query, final HashMap<String, List<String>> p) {
		if (query != null) {
			final StringTokenizer st = new StringTokenizer(query, "&");
			while (st.hasMoreTokens()) {
				String e = st.nextToken();
				int sep = e.indexOf('=');
				String key = null;
				String value = null;

				if (sep >= 0) {
					key = ("" + UrlParams.decode(e.substring(0, sep))).trim();
					value = UrlParams.decode(e.substring(sep + 1));
				} else {
					key = ("" + UrlParams.decode(e)).trim();
					value = "";
				}

				List<String> values = p.get(key);
				if (values == null) {
					values = new ArrayList<String>();
					p.put(key, values);
				}

				values.add(value);

			}
		}
	}

	public static HashMap<String, String> parseParams(final String header) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder(header);
		String key = "", value = "";
		int sz = sb.length(), i = 7;
		boolean q = false, e = false;
		for (char c; i <= sz; i++) {
			c = (i < sz ? sb.charAt(i) : '\n');
			if (c == '\"' && !q) {
				q = true;
			} else if (c == '\"' && q) {
				q = false;
			} else if (c == '=' && !q) {
				if (!e) {
					e = true;
				}
			} else if ((c == ',' || c == '\n') && !q) {

				if (key.trim().length() > 0) {
					headerParams.put(key.trim(), value.trim());
				}

				key = "";
				value = "";
				e = false;
			} else if (c == '\\') {
				key += c;
			} else {
				if (!e) {
					key += c;
				} else {
					value += c;
				}
			}

		}
		return headerParams;
	}

	public static long parseModifiedTime(final Map<String, String> headers) {
		long modified = -1L;

		final String chunkName = "x-oc-mtime";
		String mtime = headers.get(chunkName);
		if (!StringUtils2.isEmpty(mtime)) {
			modified = AppContext.parseLong(-1, mtime) * 1000;
		}
		if (modified <= 0) {
			final String Header2 = "x-file-mtime";
			mtime = headers.get(Header2);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String Header3 = "x-file-last-modified";
			mtime = headers.get(Header3);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String Header4 = "x-modified-time";
			mtime = headers.get(Header4);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String Header5 = "x-mtime";
			mtime = headers.get(Header5);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String Header6 = "x-last-modified";
			mtime = headers.get(Header6);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String AmazonHeader = "x-amz-meta-mtime";
			mtime = headers.get(AmazonHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String GoogleHeader = "x-goog-meta-mtime";
			mtime = headers.get(GoogleHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String SwiftHeader = "x-object-meta-mtime";
			mtime = headers.get(SwiftHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime) * 1000;
			}
		}
		if (modified <= 0) {
			final String BackBlazeHeader = "x-bz-info-src_last_modified_millis";
			mtime = headers.get(BackBlazeHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				modified = AppContext.parseLong(-1, mtime);
			}
		}
		if (modified <= 0) {
			final String DropboxHeader = "x-dropbox-client-modified";
			mtime = headers.get(DropboxHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				final Date d = DateFormatter.parse(mtime);
				if (d != null) {
					modified = d.getTime();
				}
			}
		}
		if (modified <= 0) {
			final String lastModifiedHeader = "last-modified";
			mtime = headers.get(lastModifiedHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				final Date d = DateFormatter.parse(mtime);
				if (d != null) {
					modified = d.getTime();
				}
			}
		}
		if (modified <= 0) {
			final String ifUnmodifiedHeader = "if-unmodified-since";
			mtime = headers.get(ifUnmodifiedHeader);
			if (!StringUtils2.isEmpty(mtime)) {
				final Date d = DateFormatter.parse(mtime);
				if (d != null) {
					modified = d.getTime();
				}
			}
		}

		// reject times before 2001-01-01 or more than a day in the future
		final long time = System.currentTimeMillis();
		if (modified > 0 && (modified < 978307200000L || modified > time + (86400 * 1000))) {

			return -1;
		}

		return modified;
	}

	public static FileInfo writeUploadedFile(final ByteBuffer fbuf, final int offset, final int length, final String fileName, final String root, final boolean local) throws HttpStatusException {

		OutputStream os = null;
		FileInfo result = null;
		try {

			ByteBuffer dup = fbuf.duplicate();
			dup.position(offset).limit(offset + length);
			final ByteBuffer buf = dup.slice();

			final String name = baseFileName(fileName);
			final String path;
			result = null;
			final ArchiveOptions fs;
			final FileInfo to;
			if (local) {
				path = StringUtils2.joinPath(System.getProperty("java.io.tmpdir"), name);
				fs = ConnectionManager.get(path);
				to = FileInfo.create(path, "", fs, false);
			} else {
				path = StringUtils2.joinPath(root, name);
				fs = ConnectionManager.get(path);
				to = FileInfo.create(path, "", fs, false);
			}

			os = to.openOutputStream(false);

			if (os instanceof FlushingOutputStream) {
				os = ((FlushingOutputStream) os).stream;
			}

			final WritableByteChannel dest;
			if (os instanceof ParcelFileDescriptor.AutoCloseOutputStream) {
				dest = ((ParcelFileDescriptor.AutoCloseOutputStream) os).getChannel();
			} else if (os instanceof FileOutputStream) {
				dest = ((FileOutputStream) os).getChannel();
			} else {
				dest = null;
			}

			if (dest != null) {

				dest.write(buf);
			} else {

				while (buf.remaining() > 0) {
					os.write(buf.get());
				}
			}

			CloseUtils.closeQuietly(os);

			if (local) {

				result = fs.move(to, StringUtils2.joinPath(root, name), null);

				final int mode = 644;
				RootFileOperations.getInstance().setMode(mode, result.path);
			} else {
				result = fs.getItem(to.path);
			}

		} catch (Throwable e) {
			throw new HttpStatusException(500, StringUtils2.errorMessage(e));
		} finally {
			CloseUtils.closeQuietly(os);
		}

		return result;
	}

	private static String baseFileName(final String fileName) {
		if (fileName == null) {
			return null;
		}
		final String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}

	public static int[] indexOfBoundaries(final ByteBuffer buf, final byte[] pattern) {
		final int bsize = 4096;
		int total = 0;
		int count = 0;
		int[] result = {};
		byte[] bytes = null;

		if (buf.remaining() < pattern.length) {
			return result;
		}

		bytes = new byte[bsize + pattern.length];

		count = Math.min(buf.remaining(), bytes.length);
		buf.get(bytes, 0, count);

		count = -pattern.length + count;

		do {
			for (int i = 0; i < count; i++) {
				int pos = 0;
				while (pos < pattern.length && bytes[i + pos] == pattern[pos]) {
					if (pos == pattern.length - 1) {
						int[] tmp = new int[result.length + 1];
						System.arraycopy(result, 0, tmp, 0, result.length);
						tmp[result.length] = total + i;
						result = tmp;
					}
					pos += 1;
				}
			}
			total += count;
			// keep the tail so a boundary split across reads is still found
			System.arraycopy(bytes, bytes.length - pattern.length, bytes, 0, pattern.length);
			count = Math.min(buf.remaining(), bytes.length - pattern.length);
			buf.get(bytes, pattern.length, count);
		} while (count > 0);

		return result;
	}

	public void releaseSession(final HttpServerRequest r) {
		final HttpServerBase s = server;
		if (!StringUtils2.isEmpty(r.sessionKey)) {
			synchronized (s.nonceEntries) {
				s.nonceEntries.remove(new HashedKey(r.sessionKey, r.readOnly, r.shared, r.homeUrl, r.host));
			}
		}

		r.sessionKey = null;
	}

	public boolean resumeSession(final HttpServerRequest r, final String s, final String p) {
		final HttpServerBase serv = server;
		if (s != null && p != null) {
			synchronized (serv.credentials) {
				for (HashKey it : (List<HashKey>) serv.credentials) {
					if (it.text.equals(s) && it.alias.equals(CharStringBase.encodePassword(s, p))) {
						synchronized (serv.nonceEntries) {
							serv.nonceEntries.add(new HashedKey(s, it.locked, it.hidden, it.label, r.host));
						}
						r.applySession(s, it.label, it.locked, it.hidden);
						return true;
					}
				}
			}
		}
		return false;
	}

	public void applySession(final String s, final String homeDir, final boolean ro, final boolean hidden) {
		this.sessionKey = s;

		this.readOnly = ro;
		this.shared = hidden;

		this.homeUrl = homeDir;
		AppLog.debugTagged("HTTPd", "HOME > " + homeDir);
	}

	public String readBody(final HashMap<String, Object> files, final Map<String, String> headers, final String root) throws IOException, HttpStatusException {

		long size = getContentLength();
		final byte[] buf = new byte[(int) Math.min(size, 262144L)];

		final Action3 m = monitor;
		final UncheckedBufferedInputStream input = this.input;

		if (isPut() || "post".equalsIgnoreCase(method)) {

			if (readOnly) {
				throw new ReadOnlyException("Read only");
			}
			final String dir = isPut() ? StringUtils2.getParentPath(root) : root;
			final boolean inMemory = AppImpl.helper.needsRoot(dir, true);

			FileInfo to = null;
			ArchiveOptions fs = null;
			RandomAccessStream ras = null;
			try {

				final String path;
				if (isPut()) {
					path = StringUtils2.joinPath(dir, StringUtils2.getFileName(root, false, false));
				} else {
					String name = "" + System.currentTimeMillis();
					if (inMemory) {
						path = StringUtils2.joinPath(System.getProperty("java.io.tmpdir"), name);
					} else {
						path = StringUtils2.joinPath(dir, name);
					}
				}

				fs = ConnectionManager.get(path);
				to = FileInfo.create(path, "", fs, false);
				if (!isPut()) {
					openFiles.add(to);
				}

				ras = new RandomAccessStream(to, "rw");

				for (bytesRead = 0; bytesRead >= 0 && size > 0;) {
					bytesRead = input.read(buf, 0, (int) Math.min(buf.length, size));
					size -= bytesRead;
					if (bytesRead > 0) {
						ras.write(buf, 0, bytesRead);
					}

					if (m != null) {
						m.touch();
					}
				}

				if (isPut()) {

					long modified = parseModifiedTime(headers);
					if (modified > 0) {
						fs.setLastModified(to, modified, false, false);
					}
					files.put("put", fs.getItem(to.path));

					return "";
				} else if ("post".equalsIgnoreCase(method)) {
					try {
						final FileChannel channel = ras.getChannel();
						MappedByteBuffer fbuf = channel.map(FileChannel.MapMode.READ_ONLY, 0, ras.length());

						ras.seek(0);

						String contentType = this.headers.get("content-type"), contentTypeHeader = "", encodingHeader = "UTF-8";

						if (contentType != null) {

							Matcher matcher = RegexHolder.MIME_TYPE.matcher(contentType);
							if (matcher.find()) {
								contentTypeHeader = matcher.group(1);
							}

							matcher = RegexHolder.CHARSET.matcher(contentType);
							if (matcher.find()) {
								encodingHeader = matcher.group(2);
							} else {
								encodingHeader = null;
							}
						}

						String multipartBoundary = null;
						if ("multipart/form-data".equalsIgnoreCase(contentTypeHeader)) {
							final Matcher matcher = RegexHolder.BOUNDARY.matcher(contentType);
							if (matcher.find()) {
								multipartBoundary = matcher.group(2);
							}
						}

						boolean isMultipart = "multipart/form-data".equalsIgnoreCase(contentTypeHeader);
						String charSet = encodingHeader;

						if (charSet == null) {
							charSet = Charsets.DEFAULT.name();
						}

						if (isMultipart) {
							if (multipartBoundary == null) {
								throw new HttpStatusException(400, "Boundary is missing!");
							}

							parseMultipart(multipartBoundary, charSet, fbuf, params, files, dir, inMemory);
						} else {
							byte arg[] = new byte[fbuf.remaining()];
							fbuf.get(arg);

							final String f = new String(arg, charSet).trim();
							if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentTypeHeader)) {

								parseQuery(f, params);
							} else if (f.length() > 0) {

								files.put("postData", f);
							}
						}
					} finally {
						to.deleteWithFlags(0);
					}
				}

				return "";

			} finally {
				CloseUtils.closeQuietly(ras);
			}
		} else if (size > 0) {
			final ByteBuffer2 buffer = new ByteBuffer2(1024);

			bytesRead = 0;
			while (bytesRead >= 0 && size > 0) {
				bytesRead = input.read(buf, 0, (int) Math.min(buf.length, size));
				size -= bytesRead;

				if (bytesRead > 0) {
					buffer.write(buf, 0, bytesRead);
				}
				if (m != null) {
					m.touch();
				}
			}
			return buffer.toString(charset);

		}
		return "";
	}

}
