/*
 * Talks to the Box REST API for a cloud file provider. It covers OAuth2 sign-in and token refresh,
 * search, folder listing, upload, download, copy, move, delete, folder creation, rename, share
 * links, thumbnails and account quota. Each file operation calls requireToken first, which
 * refreshes userToken through the token endpoint when the token is no longer valid, and then sends
 * its request with the mode from getAuthMode. Item ids arrive as strings whose part before the
 * first colon is the Box id. Replies are parsed with org.json and wrapped in RemoteFile or
 * AccountDetails, and several methods rethrow checked failures unchanged through sneakyThrow.
 */
package libs;

import android.net.Uri;

import com.fenbemex.ProgressListener;

import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoxCloudProvider extends BaseHttp {

	/**
	 * When true, getShareLink returns the shared link's download_url instead of its url;
	 * onAuthCallback is the only place that sets it, and it only ever sets it to true.
	 */
	public boolean directLink;

	public BoxCloudProvider(java.lang.String base, Charset encoding, boolean sslEnabled, java.lang.String userAgent,
			boolean v2, boolean chunked, boolean cacheEnabled, long retryDelay, java.lang.String authUrl,
			int accessType) {
		super(base, encoding, sslEnabled, userAgent, v2, chunked, cacheEnabled, retryDelay, authUrl, accessType);
		// The top-level folder has the id "0", the one moveItem sends for an empty parent.
		cachedItems.put("/", new RemoteFile(new JSONObject(java.util.Collections.singletonMap("id", "0"))));
	}

	@Override
	public final void onAuthCallback(java.lang.String uri, java.lang.String refresh, java.lang.String accessToken,
			java.lang.String expiryDate) {

		// A missing refresh token or access token reports unauthorized and returns without
		// touching userToken.
		if (StringUtils2.isEmpty(refresh) || StringUtils2.isEmpty(accessToken)) {
			Errors.unauthorized();
			return;
		} else if (hasValidToken()) {
			return;
		} else {
			userToken = new OAuthToken(refresh, accessToken, expiryDate, -1L);

			// If the token just built already fails hasValidToken, requireToken runs at once and
			// may replace it.
			if (!hasValidToken()) {
				requireToken();
			}

			// Looks up the connection settings for the callback uri using the new token; without
			// them only a warning is logged and directLink keeps its value.
			final ConnectionConfig item = lookupProfile(uri, userToken);

			if (item == null) {
				DebugLog.warn(StringConcat.concatTwo("UriItem Null > ", uri));
				return;
			}

			final java.lang.String direct = item.get("direct_link");

			if (!StringUtils2.isEmpty(direct)) {
				final java.lang.String cleanDirect = direct.trim();
				// A trimmed value of "TRUE" or " true " turns direct links on, as do "1" and
				// "yes"; "Yes" does not, since only the "true" check ignores case.
				if (cleanDirect.equalsIgnoreCase("true") || cleanDirect.equals("1") || cleanDirect.equals("yes")) {
					directLink = true;
				}
			}
		}
	}

	/**
	 * Maps the token type, compared without regard to case, to the mode passed to the execute
	 * calls: "Bearer" gives 3, "basic" gives 1, and anything else, null included, gives 0.
	 */
	public final int getAuthMode() {
		if ("bearer".equalsIgnoreCase(userToken.tokenType)) {
			return 3;
		} else if ("basic".equalsIgnoreCase(userToken.tokenType)) {
			return 1;
		} else {
			return 0;
		}
	}

	// Refreshes the access token with the stored refresh token when it is no longer valid
	@Override
	public final void requireToken() {
		try {
			// The base class check runs first; if the token is valid after it, no refresh request
			// is sent.
			super.requireToken();

			if (hasValidToken()) {
				return;
			}

			// The stored token's secret is what is sent as the refresh token.
			final java.lang.String refreshToken = userToken.secret;

			final java.lang.String clientId = consumer.key;
			final java.lang.String clientSecret = consumer.secret;
			// The form body carries the grant type, refresh token and client credentials, and it
			// is encoded with the platform default charset.
			final StringBuilder builder = BuilderUtils.newBuilderFive("grant_type=refresh_token&refresh_token=",
					refreshToken, "&client_id=", clientId, "&client_secret=");
			builder.append(clientSecret);
			final byte[] message = builder.toString().getBytes();

			final RequestBuilder request = newRequest("https://www.box.com/api/oauth2/token");
			((HeaderSet) request.headers).set("Content-Type", formType);
			((HeaderSet) request.headers).set("Accept", jsonType);
			request.post(HttpBody.ofBytes(formMedia, message));

			final CloudResponse response = executePlain(request);

			// A failed refresh becomes an UnauthorizedException carrying the response message,
			// instead of going through checkResponse.
			if (response.isFailed()) {
				throw new UnauthorizedException(response.message);
			}

			final JSONObject reply = response.json();

			// getString and getInt throw JSONException when a field is missing; because userToken
			// is assigned last, it stays unchanged in that case.
			final java.lang.String credential = reply.getString("access_token");
			final java.lang.String credentialS = reply.getString("refresh_token");
			final java.lang.String token = reply.getString("token_type");
			final int expiry = reply.getInt("expires_in");
			userToken = new OAuthToken(credential, credentialS, token, expiry);
		} catch (Throwable undeclared) {
			// Any throwable, checked ones included, leaves unchanged through sneakyThrow, so this
			// override needs no throws clause.
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public final boolean supportsRename(java.lang.String callback) {
		// Accepts a callback only when it is non-empty, starts with the registered callback prefix
		// and contains code=. For example, the prefix followed by ?code=abc passes, while the
		// prefix followed by ?error=denied does not.
		return !StringUtils2.isEmpty(callback) && callback.startsWith("https://callback.example/callback/")
				&& callback.contains("code=");
	}

	@Override
	public final AbstractMetadata copyItem(java.lang.String source, java.lang.String target, boolean isFolder,
			boolean modify) throws JSONException {
		requireToken();
		// Only the part before the first colon is the Box id: "123:docs/a.txt" gives "123", and an
		// id with no colon is used whole.
		final java.lang.String itemId = source.split(":", 2)[0];
		final java.lang.String parentId = target.split(":", 2)[0];
		// The parent id goes into the JSON without quotes, so a parent of "456" yields {"parent":
		// {"id" : 456}}.
		final java.lang.String str = "{\"parent\": {\"id\" : " + parentId + "}}";
		final byte[] data = str.getBytes();

		final RequestBuilder request = newRequest(java.lang.String.format(isFolder
				? "https://api.box.com/2.0/folders/%s/copy"
				: "https://api.box.com/2.0/files/%s/copy", itemId));
		((HeaderSet) request.headers).set("Content-Type", jsonType);
		((HeaderSet) request.headers).set("Accept", jsonType);
		request.post(HttpBody.ofBytes(jsonMedia, data));

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();
		// The JSON reply describing the new copy is wrapped as the returned item.
		final RemoteFile item = new RemoteFile(reply);
		return item;
	}

	/**
	 * Moves an item by updating its parent with a PUT; If-Match "*" makes the update apply
	 * whatever the item's current etag is.
	 */
	@Override
	public final AbstractMetadata relocate(java.lang.String source, java.lang.String target, boolean isFolder) throws JSONException {
		requireToken();
		final java.lang.String itemId = source.split(":", 2)[0];
		final java.lang.String parentId = target.split(":", 2)[0];
		final java.lang.String str = "{\"parent\": {\"id\" : " + parentId + "}}";
		final byte[] data = str.getBytes();

		final RequestBuilder request = newRequest(java.lang.String.format(isFolder
				? "https://api.box.com/2.0/folders/%s"
				: "https://api.box.com/2.0/files/%s", itemId));
		((HeaderSet) request.headers).set("Content-Type", jsonType);
		((HeaderSet) request.headers).set("Accept", jsonType);
		((HeaderSet) request.headers).set("If-Match", "*");
		request.put(HttpBody.ofBytes(jsonMedia, data));

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();
		final RemoteFile item = new RemoteFile(reply);
		return item;
	}

	/**
	 * Creates a folder called name under the folder whose id comes from source, by posting to the
	 * folders collection; the reply describes the new folder.
	 */
	@Override
	public final AbstractMetadata moveItem(java.lang.String source, java.lang.String name) {
		try {
			requireToken();
			final java.lang.String parentId = source.split(":", 2)[0];
			// JSONObject.quote escapes and quotes the name, and an empty parent id becomes 0. For
			// example, name Docs with source ":x" gives {"name":"Docs", "parent": {"id": "0"}}.
			final java.lang.String str = java.lang.String.format("{\"name\":%s, \"parent\": {\"id\": \"%s\"}}",
					JSONObject.quote(name), StringUtils2.isEmpty(parentId) ? 0 : parentId);

			final RequestBuilder request = newRequest("https://api.box.com/2.0/folders");
			((HeaderSet) request.headers).set("Content-Type", jsonType);
			((HeaderSet) request.headers).set("Accept", jsonType);
			// This body is encoded with charsetName, whereas the copy and move bodies use the
			// platform default charset.
			request.post(HttpBody.ofBytes(jsonMedia, str.getBytes(charsetName)));

			final CloudResponse response = executeRequest(request, getAuthMode());
			checkResponse(response);

			final JSONObject reply = response.json();
			final RemoteFile item = new RemoteFile(reply);
			return item;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Sends a DELETE for the item named by parent: the folder address with recursive=true when
	 * recursive is set, otherwise the file address with that id.
	 */
	@Override
	public final void mkdir(java.lang.String parent, boolean recursive, boolean async) {
		requireToken();
		final java.lang.String parentId = parent.split(":", 2)[0];

		final RequestBuilder request = newRequest(java.lang.String.format(
				recursive ? "https://api.box.com/2.0/folders/%s?recursive=true" : "https://api.box.com/2.0/files/%s",
				parentId));
		((HeaderSet) request.headers).set("If-Match", "*");
		request.deleteEntry();

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);
		// No reply body is read, so the response is closed right after the status check.
		response.close();
	}

	@Override
	public final java.lang.String getShareLink(FileInfo fileTask, java.lang.String id, boolean shared)
			throws UnsupportedEncodingException, JSONException {
		requireToken();
		final java.lang.String path = id.split(":", 2)[0];
		// shared selects access "open"; otherwise the body is {"shared_link": {"access":
		// "company"}}.
		final java.lang.String str = StringJoin.concatThree("{\"shared_link\": {\"access\": \"",
				shared ? "open" : "company", "\"}}");
		final byte[] data = str.getBytes(charsetName);

		final RequestBuilder request = newRequest(java.lang.String.format(
				fileTask.directory ? "https://api.box.com/2.0/folders/%s" : "https://api.box.com/2.0/files/%s",
				path));
		((HeaderSet) request.headers).set("Content-Type", jsonType);
		((HeaderSet) request.headers).set("Accept", jsonType);
		request.put(HttpBody.ofBytes(jsonMedia, data));

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();

		final java.lang.String itemId = reply.optString("id");
		final java.lang.String name = reply.optString("name");
		RestUtils.parseDate(reply.optString("modified_at"), BoxDateFormats.isoFormat);
		final java.lang.String type = reply.optString("type");
		final java.lang.String checksum = reply.optString("sha1");
		final long length = reply.optLong("size");
		final JSONObject sharedLink = reply.optJSONObject("shared_link");
		final AtomicBoolean shared2 = new AtomicBoolean(
				sharedLink != null && "open".equalsIgnoreCase(sharedLink.optString("access")));
		final java.lang.String eTag = reply.optString("etag");

		// Returns the link's download_url when directLink is set and its url otherwise; optString
		// gives "" when the chosen key is absent.
		return sharedLink.optString(directLink ? "download_url" : "url");
	}

	@Override
	public final CloudResponse openDownload(long startPos, java.lang.String clientInfo) {
		requireToken();
		final java.lang.String[] small = clientInfo.split(":", 2);
		final java.lang.String fileId = small[0];

		final RequestBuilder request = newRequest("https://api.box.com/2.0/files/" + fileId + "/content");
		((HeaderSet) request.headers).set("Accept", acceptAll);
		// startPos is the start of the requested byte range, so a download can begin partway
		// through the file.
		setRange(request, startPos, 0L);

		// Unlike the other calls, this one goes through executeAuthorized and passes the cookie
		// jar.
		final CloudResponse response = executeAuthorized(request, getAuthMode(), cookieJar, false);
		checkResponse(response);
		// The response is returned open, so the caller reads the content stream from it and is
		// responsible for closing it.
		return response;
	}

	@Override
	public final AbstractMetadata renameItem(java.lang.String id, java.lang.String name, boolean isFolder) {
		try {
			requireToken();
			final java.lang.String itemId = id.split(":", 2)[0];
			final java.lang.String str = StringJoin.concatThree("{\"name\": ", JSONObject.quote(name), "}");
			final byte[] data = str.getBytes(charsetName);

			final RequestBuilder request = newRequest(java.lang.String.format(
					isFolder ? "https://api.box.com/2.0/folders/%s" : "https://api.box.com/2.0/files/%s", itemId));
			((HeaderSet) request.headers).set("Content-Type", jsonType);
			((HeaderSet) request.headers).set("Accept", jsonType);
			((HeaderSet) request.headers).set("If-Match", "*");
			request.put(HttpBody.ofBytes(jsonMedia, data));

			final CloudResponse response = executeRequest(request, getAuthMode());
			checkResponse(response);
			response.close();
			// After a successful rename this always returns null, so callers get no metadata back.
			return null;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public final ThumbnailResult fetchThumbnail(java.lang.String filePath, int type, int w) {
		try {
			requireToken();

			// filePath goes into the address whole, without the colon split that the other methods
			// apply.
			final RequestBuilder request = newRequest("https://api.box.com/2.0/files/" + filePath
					+ "/thumbnail.jpg?min_width=128&min_height=128");

			final CloudResponse response = executeRequest(request, getAuthMode());
			checkResponse(response);

			return response.toImage();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends the upload as multipart form data: first a parent_id part, then the file part, whose
	 * body streams from reader and reports progress to op together with the current thread.
	 */
	@Override
	public final AbstractMetadata uploadItem(java.lang.String i, java.lang.String name, long length, long offset,
			InputStream reader, boolean onlyUploadChange, ProgressListener op) throws JSONException {
		requireToken();

		final java.lang.String parentId = i.split(":", 2)[0];

		final RequestBuilder request = newRequest("https://upload.box.com/api/2.0/files/content");
		final Dispatcher form = new Dispatcher((byte) 23);

		form.setType(MultipartTypes.MULTIPART_FORM);

		final HttpBody fileBody = HttpBody.ofString(null, parentId);
		form.addPart(FormDataPart.create("parent_id", null, fileBody));

		final ProgressRequestBody fileBody3 = new ProgressRequestBody(binaryMedia, length, false, null,
				8192, reader, op, Thread.currentThread());

		// The file part is named "filename" and carries name as its file name.
		form.addPart(FormDataPart.create("filename", name, fileBody3));
		request.post(form.toMultipartBody());

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();
		// The reply lists the stored file under entries, and the first element becomes the result;
		// a reply without entries throws NullPointerException here.
		final RemoteFile item = new RemoteFile(reply.optJSONArray("entries").getJSONObject(0));
		return item;
	}

	@Override
	public final java.lang.String getProviderName() {
		return "Box";
	}

	/**
	 * Builds the OAuth2 authorize address that the user opens to sign in, from the client id, the
	 * normalized redirect address and a state value derived from endpoint; no request is sent.
	 */
	@Override
	public final java.lang.String getUsername() {
		final java.lang.String clientId = consumer.key;

		final java.lang.String redirectUrl = normalizeUrl("https://callback.example/callback/");

		final java.lang.String state = StateUtils.makeState(endpoint);

		final StringBuilder builder = BuilderUtils.newBuilderFive(
				"https://www.box.com/api/oauth2/authorize?response_type=code&client_id=",
				clientId, "&redirect_uri=", redirectUrl, "&state=");
		builder.append(state);

		final java.lang.String url = builder.toString();
		return url;
	}

	/**
	 * Exchanges the authorization code found in the callback address c for tokens, stores them in
	 * userToken and returns that token.
	 */
	@Override
	public final OAuthToken fetchCredentials(java.lang.String c, java.lang.String callback) throws JSONException {
		final java.lang.String code = UrlUtils.getQueryParameter(c, "code");

		final java.lang.String clientId = consumer.key;
		final java.lang.String clientSecret = consumer.secret;
		final StringBuilder builder = BuilderUtils.newBuilderFive("grant_type=authorization_code&code=", code,
				"&client_id=", clientId, "&client_secret=");
		builder.append(clientSecret);
		// In the code exchange, the redirect address must match the one given at authorization.
		builder.append("&redirect_uri=https://callback.example/callback/");
		final byte[] message = builder.toString().getBytes();

		final RequestBuilder request = newRequest("https://www.box.com/api/oauth2/token");
		((HeaderSet) request.headers).set("Content-Type", formType);
		((HeaderSet) request.headers).set("Accept", jsonType);
		request.post(HttpBody.ofBytes(formMedia, message));

		// This is sent with executePlain, as the token refresh is, rather than with the user's
		// auth mode.
		final CloudResponse response = executePlain(request);
		checkResponse(response);

		final JSONObject reply = response.json();

		final java.lang.String token = reply.getString("access_token");
		final java.lang.String refreshToken = reply.getString("refresh_token");
		final java.lang.String type = reply.getString("token_type");
		final int lifeSpan = reply.getInt("expires_in");
		userToken = new OAuthToken(token, refreshToken, type, lifeSpan);
		return userToken;
	}

	@Override
	public final List<AbstractMetadata> listItems(java.lang.String parentId, java.lang.String query)
			throws JSONException {
		requireToken();
		// Searches the whole account for the URI-encoded query in a single request for up to 10000
		// results from offset 0; no further pages are fetched.
		final RequestBuilder request = newRequest("https://api.box.com/2.0/search?query=" + Uri.encode(query)
				+ "&limit=" + 10000 + "&offset=" + 0);
		((HeaderSet) request.headers).set("Accept", jsonType);

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();

		final List<AbstractMetadata> results = new ArrayList();
		final JSONArray entry = reply.optJSONArray("entries");

		// A reply without entries yields an empty list rather than an error.
		if (entry == null) {
			return results;
		}

		final int length = entry.length();

		for (int i = 0; i < length; i++) {
			// Each entry must be a JSON object; otherwise the cast throws ClassCastException.
			final RemoteFile item = new RemoteFile((JSONObject) (entry.get(i)));
			results.add(item);
		}

		return results;
	}

	@Override
	public final List<AbstractMetadata> listChildren(java.lang.String id) throws JSONException {
		requireToken();
		final java.lang.String parentId = id.split(":", 2)[0];

		// Children come in a single page of at most 20000, with only name, modification time, size
		// and shared link requested.
		final int limit = 20000;

		final java.lang.String fields = "name,modified_at,size,shared_link";
		final java.lang.String url = "https://api.box.com/2.0/folders/" + parentId + "/items?limit=" + limit
				+ "&offset=" + 0 + "&fields=" + fields;

		final RequestBuilder request = newRequest(url);
		((HeaderSet) request.headers).set("Accept", jsonType);

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();
		final JSONArray entry = reply.optJSONArray("entries");

		// A reply without entries returns an empty list and skips onListed.
		if (entry == null) {
			return new ArrayList();
		}

		final List<AbstractMetadata> results = new ArrayList();
		final int length = entry.length();
		final Thread currentThread = Thread.currentThread();

		// If the thread is interrupted, the loop stops early and returns the items built so far,
		// for example 3 out of 50.
		for (int i = 0; i < length && !currentThread.isInterrupted(); i++) {
			final RemoteFile item = new RemoteFile(entry.optJSONObject(i));
			results.add(item);
		}

		// onListed runs after the loop, including after a loop cut short by an interrupt.
		onListed();
		return results;
	}

	/**
	 * Reads the current user's account; of the fields read, only space_amount and space_used reach
	 * the result, as the quota's two values.
	 */
	@Override
	public final AccountInfo createQuota() throws JSONException {
		requireToken();

		final java.lang.String str = "https://api.box.com/2.0/users/me";
		final RequestBuilder request = newRequest(str);
		((HeaderSet) request.headers).set("Accept", jsonType);

		final CloudResponse response = executeRequest(request, getAuthMode());
		checkResponse(response);

		final JSONObject reply = response.json();

		final AccountDetails info = new AccountDetails((byte) 4);
		final java.lang.String type = reply.optString("type");
		final java.lang.String uid = reply.optString("id");
		final java.lang.String displayName = reply.optString("name");
		final java.lang.String email = reply.optString("login");
		final java.lang.String created = reply.optString("created_at");
		final SimpleDateFormat isoFormat = BoxDateFormats.isoFormat;
		RestUtils.parseDate(created, isoFormat);
		RestUtils.parseDate(reply.optString("modified_at"), isoFormat);
		final java.lang.String locale = reply.optString("language");
		final long total = reply.optLong("space_amount");
		final long used = reply.optLong("space_used");
		final long lengthLimit = reply.optLong("max_upload_size");
		final java.lang.String status = reply.optString("status");
		final java.lang.String job = reply.optString("job_title");
		final java.lang.String phone = reply.optString("phone");
		final java.lang.String address = reply.optString("address");

		// optLong yields 0 for a missing field, so a reply without space figures gives a quota of
		// 0 and 0.
		info.quota = new Adler32Checksum(total, used);
		return info;
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is;
		// callers write throw sneakyThrow(e) so the compiler sees the method end there.
		throw (T) thrown;
	}
}
