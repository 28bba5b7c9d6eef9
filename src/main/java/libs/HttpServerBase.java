package libs;

import java.io.IOException;
import java.lang.Object;
import java.lang.String;
import java.lang.System;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

public abstract class HttpServerBase {

	public final String hostname;
	public final String realm;
	public final String authScheme;

	public final int port;
	public final boolean secure;
	public volatile ServerSocket serverSocket;
	public final List credentials;
	public WorkerThread listener;
	public final ArrayList activeRequests = new ArrayList<>();
	public final FtpRequest responder = new FtpRequest(this, (byte) 1);
	public Releasable2 callback;
	public SessionTimeout buffer;
	public long requestCount;

	public final HashSet nonceEntries = new HashSet<>();
	public final Random random = new SecureRandom();
	// One digest nonce per minute of the hour
	public final String[] nonces = new String[60];
	public long nonceTime;
	public int nonceSlot = -1;

	public HttpServerBase(String host, String realm, int port, boolean secure, List credentials, String authScheme) {
		this.hostname = host;
		this.port = port;
		this.secure = secure;
		this.credentials = credentials;
		this.realm = realm;
		this.authScheme = authScheme.toLowerCase(Locale.ROOT);
	}

	public static String versionOf(RpcBinding file) {
		return file.majorVersion + "." + file.minorVersion;
	}

	public final HttpResponse authenticate(HttpServerRequest request) {
		HashedKey nonceKey = this.findNonce(request);
		HttpResponse response = null;
		if (nonceKey != null) {
			request.applySession(nonceKey.name, nonceKey.label, nonceKey.flagOne, nonceKey.flagTwo);
			return null;
		}

		if (request.authParams == null) {
			for (Object cred : credentials) {
				HashKey entry = (HashKey) cred;
				if (StringUtils2.isEmpty(entry.alias) && (StringUtils2.isEmpty(request.sessionKey) || request.sessionKey.equals(entry.text))) {
					request.applySession(entry.text, entry.label, entry.locked, entry.hidden);
					return null;
				}
			}
		}

		authorized:
		{
			if ("digest".equals(authScheme) || request.miniRedir) {
				String[] noncePool = nonces;
				Map params = request.authParams;
				if (params != null) {
					String algorithm = (String) params.get("algorithm");
					String nonce = (String) params.get("nonce");
					String qop = (String) params.get("qop");

					if ("MD5".equalsIgnoreCase(algorithm) && !StringUtils2.isEmpty(nonce)) {
						Calendar now = Calendar.getInstance();
						now.setTimeInMillis(System.currentTimeMillis());
						int minute = now.get(12);

						// Look for the nonce from the current minute backwards, then forwards
						boolean issued = false;
						for (int i = minute; i >= 0 && !issued; i--) {
							issued = nonce.equals(noncePool[i]);
						}
						for (int i = minute + 1; i < noncePool.length && !issued; i++) {
							issued = nonce.equals(noncePool[i]);
						}

						if (issued && "auth".equalsIgnoreCase(qop)) {
							for (Object item : credentials) {
								HashKey cred = (HashKey) item;
								if (cred.text.equals(request.sessionKey)) {
									String alias = cred.alias;
									String nc = (String) params.get("nc");
									String cnonce = (String) params.get("cnonce");
									String inner = request.method + ":" + (String) params.get("uri");
									QuickXorProvider provider = HashUtils.quickXorProvider;
									Charset charset = Charsets.defaultCharset;
									String outer = HashUtils.hashBytes("MD5", StringUtils2.toBytesSafely(alias + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + HashUtils.hashBytes("MD5", StringUtils2.toBytesSafely(inner, charset)), charset));
									if (outer.equals(params.get("response"))) {
										request.applySession(cred.text, cred.label, cred.locked, cred.hidden);
										break authorized;
									}
								}
							}
						}
					}
				}

				StringBuilder page = new StringBuilder("<html><body><h1>");
				BuilderUtil.appendResource(StringResourceIds.error, "</h1><p>", page);
				response = HttpResponse.create("text/html", 401, page.append(LocaleStrings.get(StringResourceIds.access_denied)).append("<p></body></html>").toString());
				String connection = request.headers.get("connection");
				if (connection != null && connection.compareToIgnoreCase("Keep-Alive") == 0) {
					response.addHeader("Keep-Alive", "timeout=3000, max=20");
				}

				StringBuilder builder = new StringBuilder("Digest realm=\"Web Authentication\",nonce=\"");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int index = calendar.get(12);
				String nonce = noncePool[index];
				// Issue a new nonce for this minute when none exists or the last one is older than five minutes
				if (nonce == null || calendar.getTimeInMillis() - nonceTime > 300000L) {
					nonceTime = calendar.getTimeInMillis();
					nonce = Long.toString(random.nextLong());
					noncePool[index] = nonce;
				}

				response.addHeader("WWW-Authenticate", builder.append(nonce).append("\",algorithm=MD5, qop=\"auth\"").toString());
			} else if ("basic".equals(authScheme)) {
				Map params = request.authParams;
				basicCheck:
				{
					if (params != null) {
						Iterator creds = credentials.iterator();

						HashKey cred;
						do {
							if (!creds.hasNext()) {
								break basicCheck;
							}
							cred = (HashKey) creds.next();
						} while (!cred.text.equals(request.sessionKey) || !cred.alias.equals(CharStringBase.credentialHash((String) params.get("username"), (String) params.get("password"))));

						request.applySession(cred.text, cred.label, cred.locked, cred.hidden);
						break authorized;
					}
				}

				StringBuilder page = new StringBuilder("<html><body><h1>");
				BuilderUtil.appendResource(StringResourceIds.error, "</h1><p>", page);
				response = HttpResponse.create("text/html", 401, page.append(LocaleStrings.get(StringResourceIds.access_denied)).append("<p></body></html>").toString());
				String cn = request.headers.get("connection");
				if (cn != null && cn.compareToIgnoreCase("Keep-Alive") == 0) {
					response.addHeader("Keep-Alive", "timeout=3000, max=20");
				}

				response.addHeader("WWW-Authenticate", "Basic realm=\"com.fenbemex\"");
			} else {
				response = HttpResponse.create("text/plain", 403, CharStringBase.statusText(403));
			}
		}

		if (response == null) {
			synchronized (nonceEntries) {
				nonceEntries.add(new HashedKey(request.sessionKey, request.readOnly, request.shared, request.homeUrl, request.host));
			}
		}

		return response;
	}

	public final void startRequest(ClientConnection request) {
		synchronized (activeRequests) {
			activeRequests.add(request);
		}

		InterruptibleThread thread = new InterruptibleThread(request);
		thread.setName("Request#" + ++requestCount);
		thread.setDaemon(true);
		thread.start();
	}

	// Returns the session of an already authenticated client, dropping it after an hour
	public final HashedKey findNonce(HttpServerRequest request) {
		HashedKey nonce = null;
		synchronized (nonceEntries) {
			Iterator it = nonceEntries.iterator();

			while (it.hasNext()) {
				HashedKey entry = (HashedKey) it.next();
				if ((entry.name.equals(request.sessionKey) || request.sessionKey == null) && entry.suffix.equals(request.host)) {
					if (System.currentTimeMillis() - entry.createdAt > 3600000L) {
						it.remove();
					} else {
						nonce = entry;
					}
					break;
				}
			}

			return nonce;
		}
	}

	public final void removeRequest(ClientConnection request) {
		synchronized (activeRequests) {
			activeRequests.remove(request);
		}
	}

	public HttpResponse serveStream(HttpServerRequest request, String method, String uri, Map headers, HashMap parameters) {
		String tag = uri.substring(1);
		HlsSession session = (HlsSession) LocalServer.sessions.get(tag);
		if (session == null) {
			// Else the path names a file, as the links LinkProvider makes do (a remote one after
			// the leading "/"): the file is sent whole.
			try {
				FileInfo file = ArchiveWalker.openFileInfo(uri.indexOf("://") > 0 ? tag : uri);
				if (file != null && file.exists() && !file.directory) {
					String mime = MimeTypeRegistry.getMimeType(file.extension);
					return new HttpResponse(200, StringUtils2.isEmpty(mime) ? "application/octet-stream" : mime, file.openInputStream(0L), file.size);
				}
			} catch (Throwable error) {
				AppLog.errorTagged("HTTPd", StringUtils2.getErrorMessage(error));
			}
			return HttpResponse.create("text/plain", 404, "Stream not found.");
		}

		HlsSegmentStream merged = new HlsSegmentStream(session);
		HttpResponse resp = new HttpResponse(200, session.mimeType, merged, -1L);
		resp.addHeader("Accept-Ranges", "none");
		return resp;
	}

	public final void startServer(boolean localhostOnly, SSLContext sslContext, Releasable2 callback, int workerCount) throws IOException {
		synchronized (nonceEntries) {
			nonceEntries.clear();
		}

		Arrays.fill(nonces, null);
		this.nonceTime = 0L;

		String host = localhostOnly ? hostname : null;
		serverSocket = SslUtils.createServerSocket(host, sslContext, port, secure);
		this.callback = callback;
		buffer = new SessionTimeout(workerCount);

		listener = new WorkerThread(this, (byte) 0);
		listener.setName("HTTP_LISTENER");
		listener.setDaemon(true);
		listener.start();
	}

	public final void stopServer() {
		try {
			ByteUtils2.closeServerSocket(serverSocket);

			ArrayList copy;
			synchronized (activeRequests) {
				copy = new ArrayList(activeRequests);
			}
			int count = copy.size();

			for (int i = 0; i < count; ++i) {
				ClientConnection request = (ClientConnection) copy.get(i);
				request.close();
			}
		} catch (Throwable error) {
		}

		try {
			if (listener != null) {
				listener.join();
			}
		} catch (Throwable error) {
		}
	}
}
