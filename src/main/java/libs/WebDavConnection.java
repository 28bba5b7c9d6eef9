/*
 * Connects the app to four cloud storage services through one class and picks the service by the
 * mode byte fixed in the constructor: 0 for OneDrive, 1 for 4Sync, 2 for HiDrive and, in most
 * methods, anything else for Dropbox. Each public operation switches on mode, builds a
 * RequestBuilder for that service's REST endpoint, sends it through the BaseHttp executors and
 * turns the JSON reply into an item object. Sign-in runs in four steps: getUsername builds the
 * authorize URL, supportsRename recognises the callback, fetchCredentials trades the code for a
 * token, and onAuthCallback restores a saved token. Mode 0 and mode 2 requests call requireToken
 * first so that an expired token is refreshed. The shared state field carries per-service data
 * that the sign-in steps fill and later requests read.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.ProgressListener;

import exceptions.NotExistsException;
import exceptions.NotSupportedException;
import exceptions.PermissionDeniedException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseHttp, which supplies the fields used but not declared here: the request executors,
 * the consumer and user tokens, cachedItems, the endpoint field and the media type strings.
 */
public final class WebDavConnection extends BaseHttp {
	/**
	 * Selects the branch in every switch of this class and is fixed once by the constructor.
	 * Values other than 0, 1 and 2 fall to the default branches, except in uploadItem, which
	 * handles 3 itself and hands every other unlisted value to the superclass.
	 */
	public final byte mode;
	/**
	 * Holds a different kind of value per mode: the redirect URI in mode 0, the root folder id in
	 * mode 1, the user alias in mode 2 and a HashMap from lower-case path to shared-link URL in
	 * the default mode. Each reader casts it to the type its mode expects, so putting another type
	 * here breaks those casts.
	 */
	public Serializable state;

	/**
	 * Builds a mode 0 connection. It seeds cachedItems with a root entry under "/" whose name and
	 * ids are empty strings, keeps the client id and secret as the consumer token, and stores the
	 * redirect URI in state for the authorize, token and callback-matching steps.
	 */
	public WebDavConnection(String path, String clientId, String clientSecret, String redirectUri, Charset charset,
			boolean secure, String host, boolean strict, boolean keepAlive, boolean anonymous, long timeout,
			String userAgent, int options) {
		super(path, charset, secure, host, strict, keepAlive, anonymous, timeout, userAgent, options);
		this.mode = (byte) 0;
		HashMap cache = this.cachedItems;
		OneDriveItem root = new OneDriveItem();
		root.name = "";
		root.itemId = "";
		root.parentId = "";
		root.driveId = "";
		cache.put("/", root);
		this.consumer = new OAuthToken(clientId, clientSecret);
		this.state = redirectUri;
	}

	/**
	 * Builds a default-mode connection with mode 3 and falls back to a fixed user agent when none
	 * is given. state starts as an empty HashMap, which becomes the shared-link cache that
	 * onAuthCallback fills and findCachedShareId reads.
	 */
	public WebDavConnection(String host, Charset charset, boolean secure, String name, boolean strict,
			boolean keepAlive, boolean anonymous, long timeout, String userAgent, int options) {
		super(host, charset, secure, name, strict, keepAlive, anonymous, timeout,
				StringUtils.isNullOrEmpty(userAgent) ? "Mozilla/5.0 Google" : userAgent, options);
		this.mode = (byte) 3;
		this.state = new HashMap();
		this.cachedItems.put("/", new CloudFileEntry(new JSONObject(), (byte) 6));
		this.consumer = new OAuthToken("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
	}

	/**
	 * Builds a connection for a caller-chosen mode. The root entry is a HiDriveItem for mode 2 and
	 * a folder CloudFileEntry otherwise. state is not set here, so for modes 1 and 2 it stays null
	 * until fetchCredentials, onAuthCallback or applyCredentials fills it.
	 */
	public WebDavConnection(String host, Charset charset, boolean secure, String name, boolean strict,
			boolean keepAlive, boolean anonymous, long timeout, String userAgent, int options, byte mode) {
		super(host, charset, secure, name, strict, keepAlive, anonymous, timeout, userAgent, options);
		this.mode = mode;
		this.cachedItems.put("/", mode == 2 ? new HiDriveItem(new JSONObject()) : new CloudFileEntry(new JSONObject(), true, (byte) 5));
	}

	/**
	 * Maps mode to a display name; every value not listed, including 3, reports the default
	 * branch's name.
	 */
	@Override
	public final String getProviderName() {
		switch (this.mode) {
		case (byte) 1:
			return "4Sync";
		case (byte) 2:
			return "HiDrive";
		case (byte) 0:
			return "OneDrive";
		default:
			return "Dropbox";
		}
	}

	/**
	 * Turns the root path "/" into an empty string, so a request for the root ends at
	 * root/users/<alias>. Any other path, including "", is returned unchanged, and a null argument
	 * throws.
	 */
	public static String trimRoot(String str) {
		return str.equals("/") ? "" : str;
	}

	// Splits "account:item[:drive]" into its parts
	public static PathParts parsePath(String path) {
		// All four fields start empty, so a null or empty path still yields a fully populated
		// result. Example: "acc:ABC:drv" gives accountId acc, itemId ABC, driveId drv and
		// drivePath /drives/drv; "acc:ABC" leaves driveId empty and gives drivePath /me/drive;
		// null gives main, main and /me/drive.
		PathParts parts = new PathParts();
		String empty = "";
		parts.itemId = "";
		parts.accountId = "";
		parts.driveId = "";
		parts.drivePath = "";
		if (!StringUtils.isNullOrEmpty(path)) {
			String[] segments = StringUtils.split(path, -1, ":");
			parts.accountId = segments[0];
			parts.itemId = segments[1];
			parts.driveId = segments.length >= 3 ? segments[2] : empty;
		}
		// An empty account or item segment defaults to main, the id that listChildren treats as
		// the synthetic top level.
		if (StringUtils.isNullOrEmpty(parts.accountId)) {
			parts.accountId = "main";
		}
		if (StringUtils.isNullOrEmpty(parts.itemId)) {
			parts.itemId = "main";
		}
		// A drive id sends requests to that specific drive instead of the signed-in user's own
		// drive.
		parts.drivePath = !StringUtils.isNullOrEmpty(parts.driveId) ? "/drives/" + parts.driveId : "/me/drive";
		return parts;
	}

	// Returns the next range to upload, skipping ranges the server already has
	public static LongPair nextRange(long position, RangeList ranges, long total) {
		// The first chunk is capped at 33554432 bytes (32 MiB); taking the min keeps the int cast
		// in range even when more than 2 GiB remain.
		int chunk = (int) Math.min(total - position, 33554432L);
		boolean bounded = false;
		if (ranges != null) {
			int size = ranges.size();
			int index = 0;
			// Ranges are walked in list order, so they must be sorted by start. A range that
			// covers position pushes position to the range's end; the first range that starts
			// beyond position bounds the chunk to the gap before it and stops the walk.
			while (index < size) {
				Object item = ranges.get(index);
				index++;
				LongPair range = (LongPair) item;
				long start = range.first;
				if (position < start) {
					chunk = (int) Math.min(start - position, 33554432L);
					bounded = true;
					break;
				}
				long end = start + range.second;
				if (position < end) {
					position = end;
				}
			}
		}
		// Returns null when the stored ranges reach or pass total, which ends the caller's loop.
		if (position >= total) {
			return null;
		}
		// An unbounded chunk is trimmed to what remains. Example: with total 100 and ranges
		// [(0,40)], position 0 moves to 40 and the result is (40, 60). With ranges [(50,10)] the
		// gap gives (0, 50), and a later call at 50 skips to 60 and returns (60, 40).
		if (!bounded) {
			long remaining = total - position;
			if (remaining < chunk) {
				chunk = (int) remaining;
			}
		}
		return new LongPair(position, chunk);
	}

	/**
	 * Fetches the account's storage figures for the current mode. Each QuotaInfo gets a
	 * mode-specific byte, and its quota field is built from total and used space.
	 */
	@Override
	public final AccountInfo createQuota() throws NotExistsException, UnauthorizedException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			// Mode 0 reads total and used from the quota object of the drive resource.
			RequestBuilder request = BaseHttp.newRequest("https://graph.microsoft.com/v1.0/me/drive");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			JSONObject obj = response.getJson();
			QuotaInfo quotaInfo = new QuotaInfo((byte) 1);
			JSONObject quota = obj.optJSONObject("quota");
			long total = quota.optLong("total");
			long used = quota.optLong("used");
			quotaInfo.quota = new Adler32Checksum(total, used);
			obj.optJSONObject("owner").optJSONObject("user").optString("displayName");
			return quotaInfo;
		}
		case (byte) 1: {
			synchronized (this) {
			}
			RequestBuilder request = BaseHttp.newRequest("https://api.4sync.com/v1_2/user");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 7);
			checkResponse(response);
			Object sharedInstance = BlockSink.EMPTY;
			JSONObject json = response.getJson();
			// Mode 1 also keeps rootFolderId in extra; fetchCredentials reads it to learn the
			// folder that listings and saved tokens refer to.
			QuotaInfo details = new QuotaInfo((byte) 3);
			json.optString("lastName");
			long totalSpace = json.optLong("totalSpace");
			json.optString("profileImage");
			json.optLong("uploadSizeLimit");
			json.optString("lock");
			long freeSpace = json.optLong("freeSpace");
			json.optString("id");
			json.optString("profileUrl");
			json.optString("plan");
			json.optString("email");
			json.optBoolean("verified");
			json.optString("description");
			details.extra = json.optString("rootFolderId");
			json.optString("firstName");
			// Used space is derived from the reply. Example: totalSpace 100 and freeSpace 30 give
			// used 70.
			details.quota = new Adler32Checksum(totalSpace, totalSpace - freeSpace);
			return details;
		}
		case (byte) 2: {
			requireToken();
			RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/zone?scope=user");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			// The zone endpoint replies with a JSON array, so the body is parsed directly and only
			// the first zone is read.
			String body = response.getBody();
			JSONObject obj = new JSONArray(body).getJSONObject(0);
			QuotaInfo quotaInfo = new QuotaInfo((byte) 6);
			long quota = obj.optLong("quota");
			long used = obj.optLong("used");
			quotaInfo.quota = new Adler32Checksum(quota, used);
			return quotaInfo;
		}
		default: {
			RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/users/get_space_usage");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			// The space-usage call is sent as a POST with the client field as its body, and
			// AccountDetails parses the whole reply.
			request.post(this.client);
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			JSONObject obj = response.getJson();
			return new AccountDetails(obj);
		}
		}
	}

	/**
	 * Creates or removes a public link for an item. It returns the link URL when one is created,
	 * and null after a removal or when no URL could be read. Mode 1 is handed to shareFile.
	 */
	@Override
	public final String getShareLink(FileInfo item, String id, boolean enable)
			throws NotExistsException, PermissionDeniedException, UnauthorizedException, UnsupportedEncodingException,
			JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts parts = parsePath(id);
			// The synthetic folders shared, team and trash and the drive root are rejected before
			// any request is sent.
			if ("root".equals(parts.itemId) || "shared".equals(parts.itemId) || "team".equals(parts.itemId)
					|| "trash".equals(parts.itemId)) {
				throw BaseHttp.createAccessError();
			}
			// The same view-type body goes with the createLink POST and with each permission
			// DELETE.
			byte[] body = "{\"type\":\"view\"}".getBytes(this.charsetName);
			String url;
			if (enable) {
				RequestBuilder post = BaseHttp.newRequest(
						"https://graph.microsoft.com/v1.0" + parts.drivePath + "/items/" + parts.itemId + "/createLink");
				((HttpHeaders) post.headers).setHeader("Content-Type", this.jsonType);
				((HttpHeaders) post.headers).setHeader("Accept", this.jsonType);
				post.post(RequestBody.create(this.jsonMedia, body));
				CloudResponse response = executeWithMode(post, 3);
				checkResponse(response);
				url = response.getJson().getJSONObject("link").optString("webUrl");
			} else {
				RequestBuilder request = BaseHttp.newRequest(
						"https://graph.microsoft.com/v1.0" + parts.drivePath + "/items/" + parts.itemId + "/permissions");
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				// Disabling removes each permission the item has, one DELETE per entry, and stops
				// early if the thread is interrupted. Deletes that already succeeded are not
				// undone when a later one fails.
				JSONArray permissions = response.getJson().optJSONArray("value");
				int count = permissions.length();
				Thread current = Thread.currentThread();
				for (int index = 0; index < count && !current.isInterrupted(); index++) {
					JSONObject permission = permissions.optJSONObject(index);
					String permId = permission.getString("id");
					RequestBuilder deleteRequest = BaseHttp.newRequest(
							StringBuilders.newBuilderFive("https://graph.microsoft.com/v1.0", parts.drivePath, "/items/",
									parts.itemId, "/permissions/").append(permId).toString());
					((HttpHeaders) deleteRequest.headers).setHeader("Content-Type", this.jsonType);
					((HttpHeaders) deleteRequest.headers).setHeader("Accept", this.jsonType);
					deleteRequest.setRequestMethod("DELETE", RequestBody.create(this.jsonMedia, body));
					CloudResponse deleteResponse = executeWithMode(deleteRequest, 3);
					checkResponse(deleteResponse);
					// Each delete response is closed because its body is not read.
					deleteResponse.close();
				}
				url = null;
			}
			return url;
		}
		case (byte) 1:
			return shareFile(item, id, enable);
		case (byte) 2: {
			requireToken();
			// HiDrive addresses items by path under root/users/<alias>; the alias in state was
			// learned at sign-in.
			String relative = trimRoot(id);
			RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/share?path=root/users/"
					+ (String) this.state + android.net.Uri.encode(relative));
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			// A PUT on the share endpoint creates the link, and the href field of the reply is its
			// URL.
			request.put(this.client);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			return response.getJson().optString("href");
		}
		default: {
			// The lower-cased file name from the item's path is the key looked up in the
			// shared-link cache held in state.
			String fullPath = Codec.getFileName(item.path).toLowerCase(Locale.ROOT);
			String url;
			byte[] req;
			if (enable) {
				// A link already in the cache is returned without any request.
				url = findCachedShareId(fullPath);
				if (url != null) {
					return url;
				}
				// Folders are shared through share_folder with team and editor policies; files get
				// a public viewer link with download allowed. JSONObject.quote escapes the id into
				// a JSON string.
				req = String.format(item.directory
						? "{\"path\":%s,\"acl_update_policy\":\"editors\",\"force_async\":false,\"member_policy\":\"team\",\"viewer_info_policy\":\"enabled\",\"shared_link_policy\":\"anyone\",\"access_inheritance\":\"inherit\"}"
						: "{\"path\":%s,\"settings\":{\"audience\":\"public\",\"access\":\"viewer\",\"requested_visibility\":\"public\",\"allow_download\":true,\"require_password\":false}}",
						JSONObject.quote(id)).getBytes(this.charsetName);
			} else {
				// Removal sends the id as shared_folder_id for folders and as file for files.
				req = String.format(item.directory ? "{\"shared_folder_id\":%s,\"leave_a_copy\":false}"
						: "{\"file\":%s}", JSONObject.quote(id)).getBytes(this.charsetName);
			}
			boolean folder = item.directory;
			RequestBuilder request = BaseHttp.newRequest(enable
					? folder ? "https://api.dropboxapi.com/2/sharing/share_folder"
					: "https://api.dropboxapi.com/2/sharing/create_shared_link_with_settings"
					: folder ? "https://api.dropboxapi.com/2/sharing/unshare_folder"
					: "https://api.dropboxapi.com/2/sharing/unshare_file");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, req));
			CloudResponse response = executeWithMode(request, 3);
			// A 409 reply that carries a user_message text is raised as PermissionDeniedException
			// with that text. If reading that text fails, message stays null and the response goes
			// to checkResponse like any other error.
			if (response.code == 409) {
				String message;
				try {
					JSONObject obj = response.getJson().optJSONObject("user_message");
					if (obj != null) {
						message = obj.optString("text");
					} else {
						message = null;
					}
				} catch (Throwable th) {
					message = null;
				}
				if (!StringUtils.isNullOrEmpty(message)) {
					throw new PermissionDeniedException(message);
				}
			}
			checkResponse(response);
			if (enable) {
				// An empty url field is reported through Logger and the method returns null.
				url = response.getJson().optString("url");
				if (!StringUtils.isNullOrEmpty(url)) {
					return url;
				}
				Logger.reportError("Could not parse share response.");
			} else {
				// The cache entry is dropped under the map's own lock, which findCachedShareId and
				// onAuthCallback also take.
				synchronized ((HashMap) this.state) {
					((HashMap) this.state).remove(fullPath);
				}
				// Reads the body to drain the response; its content is not used.
				response.getBody();
			}
			return null;
		}
		}
	}

	/**
	 * Turns sharing on or off for a mode 1 file or folder with a form-encoded PUT of shared=true
	 * or shared=false. It returns the downloadPage URL from the reply. The ids root, shared and
	 * trash are rejected first.
	 */
	private final String shareFile(FileInfo item, String id, boolean enable)
			throws NotExistsException, UnauthorizedException, JSONException {
		synchronized (this) {
		}
		if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
			throw BaseHttp.createAccessError();
		}
		ArrayList names = new ArrayList();
		ArrayList values = new ArrayList();
		String sharing = String.valueOf(enable);
		if (sharing != null) {
			// The field name and its value are both percent-encoded with the same
			// reserved-character set before they go into the FormBody.
			names.add(UrlPercentEncoder.encode("shared", 0, 6, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false,
					true, true));
			values.add(UrlPercentEncoder.encode(sharing, 0, sharing.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false,
					false, true, true));
			RequestBuilder request = BaseHttp.newRequest(String.format(item.directory ? "https://api.4sync.com/v1_2/folders/%s"
					: "https://api.4sync.com/v1_2/files/%s", id));
			((HttpHeaders) request.headers).setHeader("Content-Type", this.formType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.put(new FormBody(names, values));
			CloudResponse response = executeWithMode(request, 7);
			checkResponse(response);
			JSONObject obj = response.getJson();
			obj.optString("id");
			obj.optString("name");
			obj.optString("custom_name");
			obj.optLong("size");
			RestUtils.parseDate(obj.optString("modified"), DateFormats.isoFormat);
			obj.optString("md5", "");
			String url = obj.optString("downloadPage");
			new AtomicBoolean(!obj.optBoolean("ownerOnly"));
			return url;
		}
		Assertions.throwNpe("value == null");
		return null;
	}

	/**
	 * Moves an item into another folder and returns the item as the service describes it after the
	 * move.
	 */
	@Override
	public final CloudItem relocate(String id, String folderId, boolean isFolder)
			throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts source = parsePath(id);
			// Both source and target are checked: the synthetic folders main, shared, team and
			// trash can neither be moved nor receive items.
			if ("main".equals(source.itemId) || "shared".equals(source.itemId) || "team".equals(source.itemId)
					|| "trash".equals(source.itemId)) {
				throw BaseHttp.createAccessError();
			}
			PathParts target = parsePath(folderId);
			if ("main".equals(target.itemId) || "shared".equals(target.itemId) || "team".equals(target.itemId)
					|| "trash".equals(target.itemId)) {
				throw BaseHttp.createAccessError();
			}
			// A target of root is addressed by its path in the drive root; any other target is
			// addressed by its item id.
			byte[] body = ("root".equals(target.itemId) ? "{\"parentReference\":{\"path\":\"/drive/root:/\"}}"
					: BuilderUtil.buildString("{\"parentReference\":{\"id\":\"", target.itemId, "\"}}"))
					.getBytes(this.charsetName);
			RequestBuilder request = BaseHttp.newRequest(
					"https://graph.microsoft.com/v1.0" + source.drivePath + "/items/" + source.itemId);
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			// The move is a PATCH of parentReference on the source item, and the returned item is
			// tagged with the target's drive and item id.
			request.setRequestMethod("PATCH", RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			return new OneDriveItem(target.driveId, target.itemId, response.getJson());
		}
		case (byte) 1: {
			synchronized (this) {
			}
			// The source may not be root, shared or trash, and the target may not be main, shared
			// or trash.
			if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
				throw BaseHttp.createAccessError();
			}
			if ("main".equals(folderId) || "shared".equals(folderId) || "trash".equals(folderId)) {
				throw BaseHttp.createAccessError();
			}
			ArrayList names = new ArrayList();
			ArrayList values = new ArrayList();
			CloudFileEntry item;
			// The target id goes as form field folderId to the item's /move endpoint; isFolder
			// chooses the folders or files path. A null folderId reaches Assertions.throwNpe
			// instead.
			if (folderId != null) {
				names.add(UrlPercentEncoder.encode("folderId", 0, 8, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false,
						true, true));
				values.add(UrlPercentEncoder.encode(folderId, 0, folderId.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false,
						false, true, true));
				RequestBuilder request = BaseHttp.newRequest(
						String.format(isFolder ? "https://api.4sync.com/v1_2/folders/%s"
								: "https://api.4sync.com/v1_2/files/%s", id).concat("/move"));
				((HttpHeaders) request.headers).setHeader("Content-Type", this.formType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(new FormBody(names, values));
				CloudResponse response = executeWithMode(request, 7);
				checkResponse(response);
				item = new CloudFileEntry(response.getJson(), isFolder, (byte) 5);
			} else {
				Assertions.throwNpe("value == null");
				item = null;
			}
			return item;
		}
		case (byte) 2: {
			requireToken();
			// The destination is folderId joined with what normalizeRelative derives from id.
			// on_exist=autoname lets the server choose a new name when the destination already
			// exists.
			String target = StringUtils.joinPath(folderId, StringUtils.normalizeRelative(id, false, false));
			String sourcePath = trimRoot(id);
			String targetPath = trimRoot(target);
			RequestBuilder request = BaseHttp.newRequest(String.format(isFolder
					? "https://api.hidrive.strato.com/2.1/dir/move?src=root/users/%s%s&dst=root/users/%s%s&on_exist=autoname"
					: "https://api.hidrive.strato.com/2.1/file/move?src=root/users/%s%s&dst=root/users/%s%s&on_exist=autoname",
					(String) this.state, android.net.Uri.encode(sourcePath), (String) this.state,
					android.net.Uri.encode(targetPath)));
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(this.client);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			return new HiDriveItem(response.getJson());
		}
		default: {
			// autorename true makes the service rename the item on a conflict instead of failing.
			byte[] body = StringUtils2.concatFive("{\"from_path\":", JSONObject.quote(id), ",\"to_path\":",
					JSONObject.quote(StringUtils.joinPath(folderId, StringUtils.normalizeRelative(id, false, false))),
					",\"autorename\":true}").getBytes(this.charsetName);
			RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/move");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			return new CloudFileEntry(response.getJson(), (byte) 6);
		}
		}
	}

	/**
	 * Modes 1 and 2 use fixed redirect URIs; the other modes use the superclass's.
	 */
	@Override
	public String getRedirectUri() {
		switch (this.mode) {
		case (byte) 1:
			return "https://app.example";
		case (byte) 2:
			return "https://app.example/callback/";
		default:
			return super.getRedirectUri();
		}
	}

	/**
	 * Returns the browser authorization URL for the current mode. Each URL carries the endpoint
	 * field, encoded by AppContext.encode, as its state parameter.
	 */
	@Override
	public final String getUsername() {
		String redirectUrl = this.endpoint;
		switch (this.mode) {
		case (byte) 0: {
			// The same scope string is sent again by fetchCredentials and requireToken in mode 0.
			// The redirect URI comes from state, which the first constructor set.
			String scope = android.net.Uri.encode(
					"User.Read Files.Read Files.Read.All Files.Read.Selected Files.ReadWrite Files.ReadWrite.All Files.ReadWrite.Selected Files.ReadWrite.AppFolder Sites.Read.All Sites.ReadWrite.All offline_access");
			String clientId = this.consumer.token;
			String redirectUri = android.net.Uri.encode((String) this.state);
			String stateParam = AppContext.encode(redirectUrl);
			return StringUtils2.appendThree(
					StringBuilders.newBuilderFive("https://login.microsoftonline.com/common/oauth2/v2.0/authorize?scope=",
							scope, "&response_type=code&client_id=", clientId, "&redirect_uri="),
					redirectUri, "&state=", stateParam);
		}
		case (byte) 1:
			// Mode 1 takes its base URL from buildAuthorizeUrl with the initiate and authorize
			// endpoints, then appends the state and the language of the current locale.
			return new StringBuilder(
					buildAuthorizeUrl("https://api.4sync.com/v1_2/oauth/initiate", "https://api.4sync.com/v1_2/oauth/authorize"))
							.append("&state=").append(AppContext.encode(redirectUrl)).append("&locale=")
							.append(ResHelper.currentLocale.getLanguage())
							.toString();
		case (byte) 2: {
			String clientId = this.consumer.token;
			// The token request in fetchCredentials repeats this same callback URI, as OAuth
			// requires for the code exchange.
			String redirectUri = BaseHttp.normalizeUrl("https://app.example/callback/");
			String stateParam = AppContext.encode(redirectUrl);
			return StringBuilders.newBuilderFive(
					"https://www.hidrive.strato.com/oauth2/authorize?response_type=code&client_id=", clientId,
					"&redirect_uri=", redirectUri, "&scope=admin,rw&state=").append(stateParam).toString();
		}
		default: {
			String clientId = this.consumer.token;
			String redirectUri = android.net.Uri.encode("https://app.example/callback/");
			String stateParam = AppContext.encode(redirectUrl);
			return StringBuilders.newBuilderFive("https://www.dropbox.com/oauth2/authorize?client_id=", clientId,
					"&response_type=code&redirect_uri=", redirectUri, "&state=").append(stateParam).toString();
		}
		}
	}

	/**
	 * Appends the mode 1 children of folderId to entries. With folders true it makes one request
	 * for the child folders; with folders false it reads the files in pages of 100.
	 */
	public void collectEntries(String folderId, ArrayList entries, boolean folders)
			throws NotExistsException, UnauthorizedException, JSONException {
		int offset = 0;
		while (true) {
			String url;
			if (folders) {
				url = BuilderUtil.buildString("https://api.4sync.com/v1_2/folders/", folderId, "/children");
			} else {
				// Only the file listing is paged, and offset advances by each page's length.
				// Example: 250 files are read at offsets 0, 100 and 200, and the third page of 50
				// ends the loop.
				url = BaseHttp.normalizeUrl("https://api.4sync.com/v1_2/folders/" + folderId + "/files?offset=" + offset
						+ "&limit=100");
			}
			RequestBuilder request = BaseHttp.newRequest(url);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 7);
			checkResponse(response);
			JSONArray array = response.getJson().optJSONArray(folders ? "folders" : "files");
			// A reply without the expected array ends the collection; entries added so far are
			// kept.
			if (array == null) {
				return;
			}
			Thread current = Thread.currentThread();
			int length = array.length();
			for (int index = 0; index < length && !current.isInterrupted(); index++) {
				entries.add(new CloudFileEntry(array.optJSONObject(index), folders, (byte) 5));
			}
			if (folders || length < 100) {
				break;
			}
			offset += length;
		}
	}

	/**
	 * Lists the children of a folder as an ArrayList of the mode's item type. For modes 0 and 1
	 * the top level is a set of synthetic folders instead of a server listing.
	 */
	@Override
	public final java.util.List listChildren(String path)
			throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			ArrayList items = new ArrayList();
			PathParts parts = parsePath(path);
			// main skips to the synthetic entries below. Any other id is a real folder or one of
			// the pseudo-folders shared, team or trash, and trash is refused.
			if (!"main".equals(parts.itemId)) {
				if ("trash".equals(parts.itemId)) {
					throw BaseHttp.createAccessError();
				}
				String url;
				// shared lists the items shared with the user, team lists the joined teams, an
				// empty or root id lists the drive root, and any other id lists that item's
				// children.
				if ("shared".equals(parts.itemId)) {
					url = BuilderUtil.buildString("https://graph.microsoft.com/v1.0/", parts.drivePath, "/sharedWithMe");
				} else if ("team".equals(parts.itemId)) {
					url = "https://graph.microsoft.com/v1.0/me/joinedTeams";
				} else if (!StringUtils.isNullOrEmpty(parts.itemId) && !"root".equals(parts.itemId)) {
					url = StringUtils2.concatFive("https://graph.microsoft.com/v1.0", parts.drivePath, "/items/",
							parts.itemId, "/children");
				} else {
					url = BuilderUtil.buildString("https://graph.microsoft.com/v1.0", parts.drivePath, "/root/children");
				}
				// Pages are followed through @odata.nextLink until a reply has none. Each item is
				// tagged with the drive and the id of the folder being listed.
				while (true) {
					RequestBuilder request = BaseHttp.newRequest(url);
					((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
					CloudResponse response = executeWithMode(request, 3);
					checkResponse(response);
					JSONObject json = response.getJson();
					JSONArray values = json.optJSONArray("value");
					int length = values.length();
					Thread current = Thread.currentThread();
					for (int index = 0; index < length && !current.isInterrupted(); index++) {
						items.add(new OneDriveItem(parts.driveId, parts.itemId, values.optJSONObject(index)));
					}
					url = json.optString("@odata.nextLink");
					if (StringUtils.isNullOrEmpty(url)) {
						finishRequest();
						return items;
					}
					AppLog.debugTagged("BaseHttp", "Next page > " + url);
				}
			}
			// The mode 0 top level is three synthetic folders whose ids root, shared and team lead
			// back into the branches above. Their display names come from string resources, and
			// all three have main as their parent.
			String filesJson = BuilderUtil.buildString("{\"id\":\"root\",\"name\":\"files\",\"custom_name\":\"",
					StringRes.getString(StringResourceIds.files), "\",\"folder\":{}}");
			items.add(new OneDriveItem(parts.driveId, "main", new JSONObject(filesJson)));
			String sharedJson = BuilderUtil.buildString("{\"id\":\"shared\",\"name\":\"shared\",\"custom_name\":\"",
					StringRes.getString(StringResourceIds.shared), "\",\"folder\":{}}");
			items.add(new OneDriveItem(parts.driveId, "main", new JSONObject(sharedJson)));
			String teamJson = BuilderUtil.buildString("{\"id\":\"team\",\"name\":\"teams\",\"custom_name\":\"",
					StringRes.getString(StringResourceIds.team_drives), "\",\"folder\":{}}");
			items.add(new OneDriveItem(parts.driveId, "main", new JSONObject(teamJson)));
			return items;
		}
		case (byte) 1: {
			synchronized (this) {
			}
			// An empty path means the top level.
			if (StringUtils.isNullOrEmpty(path)) {
				path = "main";
			}
			ArrayList items = new ArrayList();
			if ("main".equals(path)) {
				// The files entry takes the root folder id kept in state, so opening it lists the
				// real root through collectEntries.
				String filesJson = StringUtils2.concatFive("{\"id\":\"", (String) this.state,
						"\",\"name\":\"files\",\"custom_name\":\"", StringRes.getString(StringResourceIds.files), "\"}");
				items.add(new CloudFileEntry(new JSONObject(filesJson), true, (byte) 5));
				String trashJson = BuilderUtil.buildString("{\"id\":\"trash\",\"name\":\"trash\",\"custom_name\":\"",
						StringRes.getString(StringResourceIds.trash), "\"}");
				items.add(new CloudFileEntry(new JSONObject(trashJson), true, (byte) 5));
			} else {
				if ("trash".equals(path)) {
					// Trash is paged by 100 with an offset. Each page adds its folders and then
					// its files; a page with fewer than 100 files, or with no files array, ends
					// the loop.
					int offset = 0;
					while (true) {
						RequestBuilder request = BaseHttp.newRequest(
								"https://api.4sync.com/v1_2/user/trash?offset=" + offset + "&limit=100");
						((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
						CloudResponse response = executeWithMode(request, 7);
						checkResponse(response);
						JSONObject json = response.getJson();
						Thread current = Thread.currentThread();
						JSONArray folders = json.optJSONArray("folders");
						if (folders != null) {
							int length = folders.length();
							for (int index = 0; index < length && !current.isInterrupted(); index++) {
								items.add(new CloudFileEntry(folders.optJSONObject(index), true, (byte) 5));
							}
						}
						JSONArray files = json.optJSONArray("files");
						if (files == null) {
							break;
						}
						int length = files.length();
						for (int index = 0; index < length && !current.isInterrupted(); index++) {
							items.add(new CloudFileEntry(files.optJSONObject(index), false, (byte) 5));
						}
						if (length < 100) {
							break;
						}
						offset += length;
					}
				} else {
					// Folders come before files in the result.
					collectEntries(path, items, true);
					collectEntries(path, items, false);
				}
				finishRequest();
			}
			return items;
		}
		case (byte) 2: {
			requireToken();
			// HiDrive lists the directory in one request that asks only for the named member
			// fields. A reply without members yields an empty list.
			String relative = trimRoot(path);
			RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/dir?path=root/users/"
					+ (String) this.state + android.net.Uri.encode(relative)
					+ "&fields=members.id,members.name,members.type,members.size,members.mime_type,members.mtime,members.ctime,members.writable,members.rshare");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			JSONArray members = response.getJson().optJSONArray("members");
			ArrayList items;
			if (members == null) {
				items = new ArrayList();
			} else {
				items = new ArrayList();
				int length = members.length();
				Thread current = Thread.currentThread();
				for (int index = 0; index < length && !current.isInterrupted(); index++) {
					items.add(new HiDriveItem(members.optJSONObject(index)));
				}
				finishRequest();
			}
			return items;
		}
		default: {
			ArrayList items = new ArrayList();
			Thread current = Thread.currentThread();
			// The first request sends the path, with "/" sent as an empty path. Later requests
			// send only the cursor to list_folder/continue for as long as has_more is true.
			String url = "https://api.dropboxapi.com/2/files/list_folder";
			String cursor = null;
			while (true) {
				RequestBuilder request = BaseHttp.newRequest(url);
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				byte[] body = cursor != null ? ("{\"cursor\":\"" + cursor + "\"}").getBytes()
						: BuilderUtil.buildString("{\"path\":", JSONObject.quote(path.equals("/") ? "" : path),
								",\"recursive\":false,\"include_media_info\":true,\"include_deleted\":false,\"include_has_explicit_shared_members\":false}")
								.getBytes(this.charsetName);
				request.post(RequestBody.create(this.jsonMedia, body));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				JSONObject json = response.getJson();
				JSONArray entries = json.optJSONArray("entries");
				if (entries == null) {
					items = new ArrayList();
					return items;
				}
				int length = entries.length();
				for (int index = 0; index < length && !current.isInterrupted(); index++) {
					CloudFileEntry entry = new CloudFileEntry(entries.optJSONObject(index), (byte) 6);
					// An entry whose lower-cased path has a cached shared link is flagged through
					// shareState.
					if (findCachedShareId(entry.path.toLowerCase(Locale.ROOT)) != null) {
						entry.shareState = "shareId";
					}
					items.add(entry);
				}
				if (!json.optBoolean("has_more")) {
					break;
				}
				cursor = json.optString("cursor");
				url = "https://api.dropboxapi.com/2/files/list_folder/continue";
			}
			finishRequest();
			return items;
		}
		}
	}

	/**
	 * Looks up a shared-link URL by lower-cased path in the cache held in state, under the map's
	 * lock. A missing or empty value gives null. It only works in the default mode, where state is
	 * a HashMap.
	 */
	public String findCachedShareId(String path) {
		synchronized ((HashMap) this.state) {
			if (((HashMap) this.state).size() > 0) {
				String shareUrl = (String) ((HashMap) this.state).get(path);
				if (!StringUtils.isNullOrEmpty(shareUrl)) {
					return shareUrl;
				}
			}
			return null;
		}
	}

	/**
	 * Opens a download of the file at path from offset and returns the live response, whose body
	 * is left unread for the caller. Every mode sets the range through BaseHttp.setRange and sends
	 * the request through executeAuthorized with the cookie jar.
	 */
	@Override
	public final CloudResponse openDownload(long offset, String path)
			throws NotExistsException, UnauthorizedException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts parts = parsePath(path);
			RequestBuilder request = BaseHttp.newRequest(
					"https://graph.microsoft.com/v1.0" + parts.drivePath + "/items/" + parts.itemId + "/content");
			((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
			BaseHttp.setRange(request, offset, 0L);
			CloudResponse response = executeAuthorized(request, 3, this.cookieJar, false);
			checkResponse(response);
			return response;
		}
		case (byte) 1: {
			synchronized (this) {
			}
			RequestBuilder request = BaseHttp.newRequest("https://api.4sync.com/v1_2/files/" + path + "/download");
			((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
			BaseHttp.setRange(request, offset, 0L);
			CloudResponse response = executeAuthorized(request, 7, this.cookieJar, false);
			checkResponse(response);
			return response;
		}
		case (byte) 2: {
			requireToken();
			String relative = trimRoot(path);
			RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/file?path=root/users/"
					+ (String) this.state + android.net.Uri.encode(relative));
			((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
			BaseHttp.setRange(request, offset, 0L);
			CloudResponse response = executeAuthorized(request, 6, this.cookieJar, false);
			checkResponse(response);
			return response;
		}
		default: {
			// The default mode passes the path as JSON in the Dropbox-API-Arg header, not in the
			// body, and sends the request as a POST.
			RequestBuilder request = BaseHttp.newRequest("https://content.dropboxapi.com/2/files/download");
			String arg = BuilderUtil.buildString("{\"path\":", JSONObject.quote(path), "}");
			((HttpHeaders) request.headers).setHeader("Dropbox-API-Arg", arg);
			((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
			BaseHttp.setRange(request, offset, 0L);
			request.post(this.client);
			CloudResponse response = executeAuthorized(request, 3, this.cookieJar, false);
			checkResponse(response);
			return response;
		}
		}
	}

	/**
	 * Fetches a thumbnail image as a stream, or returns null when any step fails. Every branch
	 * swallows its exceptions, so a failure only ever shows up as null.
	 */
	@Override
	public final ResponseStream openThumbnail(String path, int width, int height) {
		ResponseStream stream = null;
		switch (this.mode) {
		case (byte) 0:
			try {
				requireToken();
				PathParts parts = parsePath(path);
				// Mode 0 ignores the requested size and asks for the large thumbnail on large
				// screens and the medium one otherwise.
				RequestBuilder request = BaseHttp.newRequest("https://graph.microsoft.com/v1.0" + parts.drivePath
						+ "/items/" + parts.itemId + "/thumbnails/0/" + (DeviceInfo.isLargeScreen() ? "large" : "medium")
						+ "/content");
				((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				stream = response.toStream();
			} catch (Exception e) {
			}
			return stream;
		case (byte) 1:
			try {
				synchronized (this) {
				}
				// Mode 1 builds and sends its request with createRequest and executeRequest
				// instead of executeWithMode, and always asks for size s.
				RequestBuilder request = createRequest("https://api.4sync.com/v1_2/files/" + path + "/thumbnails/s");
				((HttpHeaders) request.headers).setHeader("Accept", this.acceptAll);
				CloudResponse response = executeRequest(request);
				checkResponse(response);
				stream = response.toStream();
			} catch (Exception e) {
			}
			return stream;
		case (byte) 2:
			try {
				requireToken();
				String relative = trimRoot(path);
				// HiDrive receives width and height exactly as given.
				CloudResponse response = executeWithMode(BaseHttp.newRequest(
						"https://api.hidrive.strato.com/2.1/file/thumbnail?path=root/users/" + (String) this.state
								+ android.net.Uri.encode(relative) + "&width=" + width + "&height=" + height), 6);
				checkResponse(response);
				stream = response.toStream();
			} catch (Exception e) {
			}
			return stream;
		default:
			try {
				// The larger of width and height picks the first size whose threshold it reaches.
				// Example: 600 by 400 gives 600, which is at least 500 but below 700, so w640h480
				// is requested; anything under 100 gets w64h64.
				int max = Math.max(width, height);
				String size = max >= 1300 ? "w2048h1536"
						: max >= 800 ? "w1024h768"
						: max >= 700 ? "w960h640"
						: max >= 500 ? "w640h480"
						: max >= 350 ? "w480h320" : max >= 200 ? "w256h256" : max >= 100 ? "w128h128" : "w64h64";
				RequestBuilder request = BaseHttp.newRequest("https://content.dropboxapi.com/2/files/get_thumbnail_v2");
				// The path, strict mode and png format all go in the Dropbox-API-Arg header.
				String arg = "{\"resource\":{\".tag\":\"path\",\"path\":" + JSONObject.quote(path) + "},\"size\":\""
						+ size + "\",\"mode\":\"strict\",\"format\":\"png\"}";
				((HttpHeaders) request.headers).setHeader("Dropbox-API-Arg", arg);
				request.post(this.client);
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				stream = response.toStream();
			} catch (Throwable e) {
			}
			return stream;
		}
	}

	/**
	 * Deletes the item at id. Each mode sends its delete request and closes the response. Any
	 * exception, checked or not, is rethrown unchanged through sneakyThrow.
	 */
	@Override
	public final void mkdir(String id, boolean isFolder, boolean toTrash) {
		try {
			switch (this.mode) {
			case (byte) 0: {
				requireToken();
				PathParts parts = parsePath(id);
				// The synthetic folders main, shared, team and trash cannot be deleted.
				if ("main".equals(parts.itemId) || "shared".equals(parts.itemId) || "team".equals(parts.itemId)
						|| "trash".equals(parts.itemId)) {
					throw BaseHttp.createAccessError();
				}
				RequestBuilder request = BaseHttp.newRequest(
						"https://graph.microsoft.com/v1.0" + parts.drivePath + "/items/" + parts.itemId);
				request.deleteEntry();
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				response.close();
				return;
			}
			case (byte) 1: {
				synchronized (this) {
				}
				if ("main".equals(id) || "shared".equals(id) || "trash".equals(id)) {
					throw BaseHttp.createAccessError();
				}
				RequestBuilder request;
				// With toTrash, mode 1 moves the item to trash by POSTing an empty form; otherwise
				// it deletes the item outright. isFolder chooses the folders or files endpoint.
				if (toTrash) {
					request = BaseHttp.newRequest(String.format(isFolder ? "https://api.4sync.com/v1_2/folders/%s/trash"
							: "https://api.4sync.com/v1_2/files/%s/trash", id));
					ArrayList names = new ArrayList();
					ArrayList values = new ArrayList();
					request.post(new FormBody(names, values));
				} else {
					request = BaseHttp.newRequest(String.format(isFolder ? "https://api.4sync.com/v1_2/folders/%s"
							: "https://api.4sync.com/v1_2/files/%s", id));
					request.deleteEntry();
				}
				CloudResponse response = executeWithMode(request, 7);
				checkResponse(response);
				response.close();
				return;
			}
			case (byte) 2: {
				requireToken();
				String relative = trimRoot(id);
				// Folders are deleted with recursive=true, so their contents go with them.
				RequestBuilder request = BaseHttp.newRequest(String.format(isFolder
						? "https://api.hidrive.strato.com/2.1/dir?path=root/users/%s%s&recursive=true"
						: "https://api.hidrive.strato.com/2.1/file?path=root/users/%s%s",
						(String) this.state, android.net.Uri.encode(relative)));
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.deleteEntry();
				CloudResponse response = executeWithMode(request, 6);
				checkResponse(response);
				response.close();
				return;
			}
			default: {
				// The default mode posts the path as JSON to files/delete.
				byte[] body = BuilderUtil.buildString("{\"path\":", JSONObject.quote(id), "}").getBytes(this.charsetName);
				RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/delete");
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				request.post(RequestBody.create(this.jsonMedia, body));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				response.close();
				return;
			}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Renames an item in place. Modes 0 and 2 return the updated item; mode 1 and the default mode
	 * return null after closing the response. Exceptions escape through sneakyThrow.
	 */
	@Override
	public final CloudItem renameItem(String itemId, String newName, boolean isFolder) {
		try {
			switch (this.mode) {
			case (byte) 0: {
				requireToken();
				PathParts parts = parsePath(itemId);
				if ("root".equals(parts.itemId) || "shared".equals(parts.itemId) || "team".equals(parts.itemId)
						|| "trash".equals(parts.itemId)) {
					throw BaseHttp.createAccessError();
				}
				// Mode 0 renames with a PATCH whose body carries only the new name.
				byte[] body = BuilderUtil.buildString("{\"name\":", JSONObject.quote(newName), "}")
						.getBytes(this.charsetName);
				RequestBuilder request = BaseHttp.newRequest(
						"https://graph.microsoft.com/v1.0" + parts.drivePath + "/items/" + parts.itemId);
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.setRequestMethod("PATCH", RequestBody.create(this.jsonMedia, body));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				return new OneDriveItem(parts.driveId, parts.accountId, response.getJson());
			}
			case (byte) 1: {
				synchronized (this) {
				}
				if ("root".equals(itemId) || "shared".equals(itemId) || "trash".equals(itemId)) {
					throw BaseHttp.createAccessError();
				}
				ArrayList names = new ArrayList();
				ArrayList values = new ArrayList();
				// A null newName reaches Assertions.throwNpe instead of any request.
				if (newName != null) {
					names.add(UrlPercentEncoder.encode("name", 0, 4, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true,
							true));
					values.add(UrlPercentEncoder.encode(newName, 0, newName.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~",
							false, false, true, true));
					RequestBuilder request = BaseHttp.newRequest(String.format(isFolder
							? "https://api.4sync.com/v1_2/folders/%s" : "https://api.4sync.com/v1_2/files/%s", itemId));
					((HttpHeaders) request.headers).setHeader("Content-Type", this.formType);
					((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
					request.put(new FormBody(names, values));
					CloudResponse response = executeWithMode(request, 7);
					checkResponse(response);
					response.close();
				} else {
					Assertions.throwNpe("value == null");
				}
				return null;
			}
			case (byte) 2: {
				requireToken();
				String relative = trimRoot(itemId);
				// HiDrive renames by path, with the new name as a query parameter; both are
				// URI-encoded.
				RequestBuilder request = BaseHttp.newRequest(String.format(isFolder
						? "https://api.hidrive.strato.com/2.1/dir/rename?path=root/users/%s%s&name=%s"
						: "https://api.hidrive.strato.com/2.1/file/rename?path=root/users/%s%s&name=%s",
						(String) this.state, android.net.Uri.encode(relative), android.net.Uri.encode(newName)));
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(this.client);
				CloudResponse response = executeWithMode(request, 6);
				checkResponse(response);
				return new HiDriveItem(response.getJson());
			}
			default: {
				// The default mode renames by moving the item to newName inside its current
				// parent, with autorename in case of a clash.
				byte[] body = StringUtils2.concatFive("{\"from_path\":", JSONObject.quote(itemId), ",\"to_path\":",
						JSONObject.quote(StringUtils.joinPath(StringUtils.getParentPath(itemId), newName)),
						",\"autorename\":true}").getBytes(this.charsetName);
				RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/move");
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(RequestBody.create(this.jsonMedia, body));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				response.close();
				return null;
			}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Copies an item into another folder and returns the copy. In mode 0 it returns null when the
	 * server reports a failure or the thread is interrupted while polling.
	 */
	@Override
	public final CloudItem copyItem(String id, String folderId, boolean isFolder, boolean overwrite)
			throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts source = parsePath(id);
			// The same synthetic-folder checks as in relocate apply to both source and target.
			if ("main".equals(source.itemId) || "shared".equals(source.itemId) || "team".equals(source.itemId)
					|| "trash".equals(source.itemId)) {
				throw BaseHttp.createAccessError();
			}
			PathParts target = parsePath(folderId);
			if ("main".equals(target.itemId) || "shared".equals(target.itemId) || "team".equals(target.itemId)
					|| "trash".equals(target.itemId)) {
				throw BaseHttp.createAccessError();
			}
			byte[] body = ("root".equals(target.itemId) ? "{\"parentReference\":{\"path\":\"/drive/root:/\"}}"
					: BuilderUtil.buildString("{\"parentReference\":{\"id\":\"", target.itemId, "\"}}"))
					.getBytes(this.charsetName);
			RequestBuilder request = BaseHttp.newRequest(
					"https://graph.microsoft.com/v1.0" + source.drivePath + "/items/" + source.itemId + "/copy");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			// Only the Location header of the copy reply is used; it is the monitor URL polled
			// below.
			String location = response.getHeader("Location");
			Thread currentThread = Thread.currentThread();
			String resourceId = "";
			// The copy runs asynchronously; poll the monitor URL until it reports the new item
			while (StringUtils.isNullOrEmpty(resourceId)) {
				// Waits one second before each status check; an exception from sleep is swallowed.
				try {
					Thread.sleep(1000L);
				} catch (Throwable ignored) {
				}
				if (!currentThread.isInterrupted()) {
					RequestBuilder monitor = BaseHttp.newRequest(location);
					((HttpHeaders) monitor.headers).setHeader("Accept", this.jsonType);
					// Status requests are sent through executeRequest instead of executeWithMode.
					CloudResponse monitorResponse = executeRequest(monitor);
					checkResponse(monitorResponse);
					JSONObject status = monitorResponse.getJson();
					String errorCode = status.optString("errorCode");
					// No errorCode means the copy is still running or has finished. The progress
					// is logged, and a non-empty resourceId ends the loop.
					if (StringUtils.isNullOrEmpty(errorCode)) {
						AppLog.debugParts("BaseHttp", "Completed > ", status.optString("percentageComplete"));
						resourceId = status.optString("resourceId");
						continue;
					}
					// An errorCode is logged and reported, and the method returns null.
					AppLog.errorFormat("BaseHttp", "COPY FAILED", status.toString());
					Logger.reportError(errorCode);
				} else {
					// An interrupted thread reaches Assertions.fail and then the null return.
					Assertions.fail();
				}
				return null;
			}
			// The finished copy is fetched by its resourceId from the target drive.
			RequestBuilder itemRequest = BaseHttp.newRequest(
					"https://graph.microsoft.com/v1.0" + target.drivePath + "/items/" + resourceId);
			((HttpHeaders) itemRequest.headers).setHeader("Accept", this.jsonType);
			CloudResponse itemResponse = executeWithMode(itemRequest, 3);
			checkResponse(itemResponse);
			return new OneDriveItem(target.driveId, target.itemId, itemResponse.getJson());
		}
		case (byte) 1: {
			synchronized (this) {
			}
			if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
				throw BaseHttp.createAccessError();
			}
			if ("main".equals(folderId) || "shared".equals(folderId) || "trash".equals(folderId)) {
				throw BaseHttp.createAccessError();
			}
			ArrayList names = new ArrayList();
			ArrayList values = new ArrayList();
			CloudFileEntry entry;
			// The target id goes as form field folderId to the item's /copy endpoint; a null
			// folderId reaches Assertions.throwNpe.
			if (folderId != null) {
				names.add(UrlPercentEncoder.encode("folderId", 0, 8, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true,
						true));
				values.add(UrlPercentEncoder.encode(folderId, 0, folderId.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false,
						false, true, true));
				RequestBuilder request = BaseHttp.newRequest(
						String.format(isFolder ? "https://api.4sync.com/v1_2/folders/%s"
								: "https://api.4sync.com/v1_2/files/%s", id).concat("/copy"));
				((HttpHeaders) request.headers).setHeader("Content-Type", this.formType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(new FormBody(names, values));
				CloudResponse response = executeWithMode(request, 7);
				checkResponse(response);
				entry = new CloudFileEntry(response.getJson(), isFolder, (byte) 5);
			} else {
				Assertions.throwNpe("value == null");
				entry = null;
			}
			return entry;
		}
		case (byte) 2: {
			requireToken();
			// HiDrive copies by source and destination path, and on_exist=autoname renames the
			// copy on a clash.
			String target = StringUtils.joinPath(folderId, StringUtils.normalizeRelative(id, false, false));
			String sourcePath = trimRoot(id);
			String targetPath = trimRoot(target);
			RequestBuilder request = BaseHttp.newRequest(String.format(isFolder
					? "https://api.hidrive.strato.com/2.1/dir/copy?src=root/users/%s%s&dst=root/users/%s%s&on_exist=autoname"
					: "https://api.hidrive.strato.com/2.1/file/copy?src=root/users/%s%s&dst=root/users/%s%s&on_exist=autoname",
					(String) this.state, android.net.Uri.encode(sourcePath), (String) this.state,
					android.net.Uri.encode(targetPath)));
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(this.client);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			return new HiDriveItem(response.getJson());
		}
		default: {
			// The default mode copies to folderId joined with the normalized id, with autorename
			// on a clash.
			byte[] body = StringUtils2.concatFive("{\"from_path\":", JSONObject.quote(id), ",\"to_path\":",
					JSONObject.quote(StringUtils.joinPath(folderId, StringUtils.normalizeRelative(id, false, false))),
					",\"autorename\":true}").getBytes(this.charsetName);
			RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/copy");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			return new CloudFileEntry(response.getJson(), (byte) 6);
		}
		}
	}

	/**
	 * Creates a folder named folderName inside parentId and returns it. Exceptions escape through
	 * sneakyThrow.
	 */
	@Override
	public final CloudItem moveItem(String parentId, String folderName) {
		try {
			switch (this.mode) {
			case (byte) 0: {
				requireToken();
				PathParts pathParts = parsePath(parentId);
				// main, shared and trash cannot hold a new folder.
				if ("main".equals(pathParts.itemId) || "shared".equals(pathParts.itemId)
						|| "trash".equals(pathParts.itemId)) {
					throw BaseHttp.createAccessError();
				}
				"team".equals(pathParts.itemId);
				// The empty folder object in the body tells the service to create a folder instead
				// of a file.
				byte[] bytes = ("{\"name\":" + JSONObject.quote(folderName) + ",\"folder\":{}}").getBytes(this.charsetName);
				boolean atRoot = StringUtils.isNullOrEmpty(pathParts.itemId);
				String drivePath = pathParts.drivePath;
				RequestBuilder request = BaseHttp.newRequest(atRoot
						? BuilderUtil.buildString("https://graph.microsoft.com/v1.0", drivePath, "/root/children")
						: StringUtils2.concatFive("https://graph.microsoft.com/v1.0", drivePath, "/items/",
								pathParts.itemId, "/children"));
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(RequestBody.create(this.jsonMedia, bytes));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				return new OneDriveItem(pathParts.driveId, pathParts.itemId, response.getJson());
			}
			case (byte) 1: {
				synchronized (this) {
				}
				if ("main".equals(parentId) || "shared".equals(parentId) || "trash".equals(parentId)) {
					throw BaseHttp.createAccessError();
				}
				// Mode 1 sends parentId, name and a fixed description as a form built by
				// FormBuilder.
				FormBuilder builder = new FormBuilder((byte) 1);
				builder.add("parentId", parentId);
				builder.add("name", folderName);
				builder.add("description", "I'm a folder!");
				RequestBuilder request = BaseHttp.newRequest("https://api.4sync.com/v1_2/folders");
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(builder.build());
				CloudResponse response = executeWithMode(request, 7);
				checkResponse(response);
				return new CloudFileEntry(response.getJson(), true, (byte) 5);
			}
			case (byte) 2: {
				requireToken();
				// HiDrive creates the folder by POSTing to dir with the joined path.
				String relative = trimRoot(StringUtils.joinPath(parentId, folderName));
				RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/dir?path=root/users/"
						+ (String) this.state + android.net.Uri.encode(relative));
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				request.post(this.client);
				CloudResponse response = executeWithMode(request, 6);
				checkResponse(response);
				return new HiDriveItem(response.getJson());
			}
			default: {
				byte[] bytes = BuilderUtil.buildString("{\"path\":",
						JSONObject.quote(StringUtils.joinPath(parentId, folderName)), "}").getBytes(this.charsetName);
				RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/create_folder");
				((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
				request.post(RequestBody.create(this.jsonMedia, bytes));
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				// The create_folder reply is parsed as a generic entry, so directory is set to
				// true here.
				CloudFileEntry entry = new CloudFileEntry(response.getJson(), (byte) 6);
				entry.directory = true;
				return entry;
			}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Mode 1 reports true; the other modes defer to the superclass.
	 */
	@Override
	public boolean isFolderCapable() {
		switch (this.mode) {
		case (byte) 1:
			return true;
		default:
			return super.isFolderCapable();
		}
	}

	/**
	 * Mode 1 reports true; the other modes defer to the superclass.
	 */
	@Override
	public boolean usesEmail() {
		switch (this.mode) {
		case (byte) 1:
			return true;
		default:
			return super.usesEmail();
		}
	}

	/**
	 * Uploads a file from fetcher into parentId. Mode 0 sends it in chunks through an upload
	 * session, mode 1 uses a resumable upload, and the other modes use the superclass. fetchStream
	 * takes the position to start reading from.
	 */
	@Override
	public CloudItem getOrCreateItem(String path, String parentId, String name, StreamFetcher fetcher,
			boolean overwrite, ProgressListener listener) throws Exception {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts parts = parsePath(parentId);
			if ("main".equals(parts.itemId) || "shared".equals(parts.itemId) || "team".equals(parts.itemId)
					|| "trash".equals(parts.itemId)) {
				throw BaseHttp.createAccessError();
			}
			StreamSlice source = fetcher.fetchStream(0L);
			// The slice's offset field supplies the byte count here, and its length field is
			// carried over if the stream is replaced.
			long length = source.offset;
			if (length == 0L) {
				// Empty files are uploaded as a single byte since upload sessions need content
				BytesInputStream placeholder = new BytesInputStream(new byte[1]);
				long timestamp = source.length;
				source = new StreamSlice(placeholder, 1L, timestamp);
				length = 1L;
			}
			// sign is the sign of length. A negative length is refused with NotSupportedException,
			// so beyond this check length is at least 1.
			int sign = length < 0L ? -1 : length == 0L ? 0 : 1;
			if (sign <= 0) {
				throw new NotSupportedException();
			}
			// conflictBehavior replace overwrites an existing file, and rename keeps both files.
			byte[] body = ("{\"item\":{\"@name.conflictBehavior\":\"" + (overwrite ? "replace" : "rename")
					+ "\",\"name\":" + JSONObject.quote(name) + "}}").getBytes();
			// An empty item id would address the parent by path under the drive root; otherwise
			// the session is created beneath the parent item.
			boolean atRoot = StringUtils.isNullOrEmpty(parts.itemId);
			String drivePath = parts.drivePath;
			String sessionUrl;
			if (atRoot) {
				sessionUrl = StringUtils2.concatFive("https://graph.microsoft.com/v1.0", drivePath, "/root:/",
						android.net.Uri.encode(name), ":/createUploadSession");
			} else {
				String itemId = parts.itemId;
				String encodedName = android.net.Uri.encode(name);
				sessionUrl = StringUtils2.appendTwo(
						StringBuilders.newBuilderFive("https://graph.microsoft.com/v1.0", drivePath, "/items/", itemId,
								":/"),
						encodedName, ":/createUploadSession");
			}
			RequestBuilder request = BaseHttp.newRequest(sessionUrl);
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			JSONObject json = response.getJson();
			// uploadUrl is the session URL to which every chunk is PUT.
			String uploadUrl = json.getString("uploadUrl");
			int chunkSize;
			// Chunks are at most 10485760 bytes (10 MiB), or the whole file when it is smaller.
			if (length == -1L) {
				chunkSize = 10485760;
			} else {
				chunkSize = (int) Math.min(10485760L, length);
			}
			byte[] buffer = new byte[chunkSize];
			long chunkLength = chunkSize;
			java.io.BufferedInputStream reader = new java.io.BufferedInputStream(source.stream, (int) chunkLength);
			long total;
			if (sign >= 0) {
				total = length;
			} else {
				total = 268435455999L;
			}
			long uploaded = 0L;
			// With a positive length the loop runs until every byte is sent or the stream ends
			// early. Example: 26214400 bytes (25 MiB) go as bytes 0-10485759, 10485760-20971519
			// and 20971520-26214399, each over /26214400, with the last buffer shrunk to the
			// 5242880 bytes left.
			while (sign <= 0 || uploaded < length) {
				if (sign > 0) {
					long remaining = length - uploaded;
					if (remaining < chunkLength) {
						buffer = new byte[(int) remaining];
					}
				}
				// A short read sends only the bytes read, and the range is computed from that
				// count, so the next chunk starts where this one ended.
				int read = reader.read(buffer, 0, buffer.length);
				if (read == -1) {
					break;
				}
				RequestBuilder chunkRequest = BaseHttp.newRequest(uploadUrl);
				((HttpHeaders) chunkRequest.headers).setHeader("Accept", this.jsonType);
				String contentLength = "" + length;
				((HttpHeaders) chunkRequest.headers).setHeader("Content-Length", contentLength);
				long start = uploaded;
				long readLength = read;
				uploaded += readLength;
				String contentRange = "bytes " + start + "-" + (uploaded - 1L) + "/" + total;
				((HttpHeaders) chunkRequest.headers).setHeader("Content-Range", contentRange);
				// A new BytesInputStream wraps the filled part of the buffer, and ProgressStream
				// reports the transfer to the listener.
				chunkRequest.put(ProgressStream.newTransfer(null, new BytesInputStream(0, read, buffer), readLength,
						listener));
				CloudResponse chunkResponse = executeRequest(chunkRequest);
				checkResponse(chunkResponse);
				// Only the reply to the final chunk describes the finished file, and that JSON
				// becomes the returned item.
				json = chunkResponse.getJson();
			}
			return new OneDriveItem(parts.driveId, parts.itemId, json);
		}
		case (byte) 1: {
			synchronized (this) {
			}
			if ("main".equals(parentId) || "shared".equals(parentId) || "trash".equals(parentId)) {
				throw BaseHttp.createAccessError();
			}
			// The first slice serves only to learn the length and is closed at once; the data is
			// fetched again later from the first position that still has to be sent.
			StreamSlice sizeSlice = fetcher.fetchStream(0L);
			long length = sizeSlice.offset;
			sizeSlice.close();
			RequestBuilder request = BaseHttp.newRequest("https://upload.4sync.com/v1_2/upload");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.formType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			// The upload is registered first with name, parent folder and size. The identifier in
			// the reply is the upload id used by the status and chunk requests.
			byte[] body = StringBuilders.newBuilderFive("name=", android.net.Uri.encode(name), "&folderId=", parentId,
					"&size=").append(length).toString().getBytes(this.charsetName);
			request.post(RequestBody.create(this.formMedia, body));
			CloudResponse response = executeWithMode(request, 7);
			checkResponse(response);
			CloudFileEntry entry = new CloudFileEntry(response.getJson(), false, (byte) 5);
			String uploadId = entry.identifier;
			// The status request is sent with createRequest and executeRequest. A 308 reply marks
			// a partial upload and is not treated as an error.
			CloudResponse status = executeRequest(createRequest("https://upload.4sync.com/v1_2/upload/" + uploadId + "/status"));
			if (status.code != 308) {
				checkResponse(status);
			}
			// The Range header lists the byte ranges the server already received
			String rangeHeader = status.getHeader("Range");
			RangeList ranges;
			if (StringUtils.isNullOrEmpty(rangeHeader)) {
				ranges = null;
			} else {
				// Example: "bytes=0-99,200-299" becomes the pairs (0,100) and (200,100), each
				// start and inclusive end turned into a start and a length. Segments that are
				// malformed or not numbers are skipped.
				String[] headerParts = rangeHeader.split("=");
				String rangeValue = headerParts.length == 2 ? headerParts[1] : rangeHeader;
				ranges = new RangeList();
				String[] segments = TextUtils.split(rangeValue, ",");
				for (String segment : segments) {
					String[] bounds = TextUtils.split(segment, "-");
					if (bounds != null && bounds.length == 2) {
						try {
							long start = Long.parseLong(bounds[0]);
							long rangeLength = Long.parseLong(bounds[1]) - start + 1L;
							ranges.add(new LongPair(start, rangeLength));
						} catch (NumberFormatException e) {
						}
					}
				}
			}
			// Starting at 0, nextRange yields the first missing range, or null when the server
			// already has everything; in that case no stream is opened.
			LongPair range = nextRange(0L, ranges, length);
			if (range != null) {
				long position = range.first;
				// The data stream opens at the first missing range, and position tracks how far it
				// has been consumed.
				StreamSlice source = fetcher.fetchStream(position);
				try {
					while (range != null) {
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException();
						}
						long start = range.first;
						// A range that starts past the bytes already consumed follows a stored
						// range in the middle of the file; the stored bytes are skipped.
						if (start > position) {
							IoUtils.skipFully(source.stream, start - position);
							position = start;
						}
						// Example: length 400 with stored ranges (0,100) and (200,100). The first
						// range is (100,100), so the stream opens at 100. After that chunk is
						// sent, position is 200 and the next call returns (300,100). The 100
						// stored bytes are skipped, the last chunk is sent, and nextRange(400)
						// ends the loop.
						uploadChunk(uploadId, source.stream, start, range.second, length, listener);
						long chunkLength = range.second;
						position += chunkLength;
						// The next search starts right after the range just sent.
						range = nextRange(range.first + chunkLength, ranges, length);
					}
				} catch (Throwable e) {
					// The stream is closed before any exception is rethrown, and after the loop on
					// success.
					source.close();
					throw e;
				}
				source.close();
			}
			// The returned entry comes from the registration reply, not from a fresh description
			// of the uploaded file.
			return entry;
		}
		default:
			return (CloudItem) super.getOrCreateItem(path, parentId, name, fetcher, overwrite, listener);
		}
	}

	/**
	 * Sends length bytes from stream as one part of a mode 1 upload and closes the response unread
	 * after checkResponse. Content-Range ends at start + length - 1 over total. Example: start
	 * 100, length 100 and total 400 give a last byte index of 199.
	 */
	public void uploadChunk(String uploadId, InputStream stream, long start, long length, long total,
			ProgressListener listener) throws NotExistsException, UnauthorizedException, JSONException {
		RequestBuilder request = BaseHttp.newRequest("https://upload.4sync.com/v1_2/upload/" + uploadId);
		((HttpHeaders) request.headers).setHeader("Content-Type", this.binaryType);
		String contentRange = BuilderUtil.newBuilder(start, "bytes ", "-").append(start + length - 1L).append("/")
				.append(total).toString();
		((HttpHeaders) request.headers).setHeader("Content-Range", contentRange);
		request.post(ProgressStream.newTransfer(this.binaryMedia, stream, length, listener));
		CloudResponse response = executeWithMode(request, 7);
		checkResponse(response);
		response.close();
	}

	/**
	 * Uploads a whole stream in one request for modes 2 and 3; every other mode, including 0 and
	 * 1, goes to the superclass.
	 */
	@Override
	public CloudItem uploadItem(String parentPath, String name, long length, long modified, InputStream stream,
			boolean overwrite, ProgressListener listener) throws Exception {
		switch (this.mode) {
		case (byte) 2: {
			requireToken();
			String dir = trimRoot(parentPath);
			// HiDrive takes the target directory and the name as query parameters, and
			// on_exist=autoname renames the upload on a clash.
			RequestBuilder request = BaseHttp.newRequest(StringBuilders.newBuilderFive(
					"https://api.hidrive.strato.com/2.1/file?dir=root/users/", (String) this.state,
					android.net.Uri.encode(dir), "&name=", android.net.Uri.encode(name))
					.append("&on_exist=autoname").toString());
			((HttpHeaders) request.headers).setHeader("Content-Type", this.binaryType);
			request.post(ProgressStream.newTransfer(this.binaryMedia, stream, length, listener));
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			return new HiDriveItem(response.getJson());
		}
		case (byte) 3: {
			String target = StringUtils.joinPath(parentPath, name);
			RequestBuilder request = BaseHttp.newRequest("https://content.dropboxapi.com/2/files/upload");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.binaryType);
			// With overwrite true the request sends mode overwrite and autorename false. Otherwise
			// it sends mode add and autorename true, so an existing file is kept and the new one
			// is renamed.
			String writeMode = overwrite ? "overwrite" : "add";
			String arg = StringUtils2.appendTwo(StringBuilders.newBuilderFive("{\"path\":", JSONObject.quote(target),
					",\"autorename\":", overwrite ? "false" : "true", ",\"mode\":\""), writeMode, "\",\"mute\":false}");
			((HttpHeaders) request.headers).setHeader("Dropbox-API-Arg", arg);
			request.post(ProgressStream.newTransfer(this.binaryMedia, stream, length, listener));
			AppLog.debugTagged("BaseHttp", "File length: " + length);
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			return new CloudFileEntry(response.getJson(), (byte) 6);
		}
		default:
			return (CloudItem) super.uploadItem(parentPath, name, length, modified, stream, overwrite, listener);
		}
	}

	/**
	 * Searches for query under path and returns the matches. Mode 2 filters one directory listing
	 * on the client instead of asking the server to search.
	 */
	@Override
	public final java.util.List listItems(String path, String query)
			throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
		switch (this.mode) {
		case (byte) 0: {
			requireToken();
			PathParts parts = parsePath(path);
			String url;
			// An empty item id searches the signed-in user's drive, and trash is refused. Any
			// other id searches from the root of the drive that parsePath found, not only the
			// given folder.
			if (StringUtils.isNullOrEmpty(parts.itemId)) {
				url = BuilderUtil.buildString("https://graph.microsoft.com/v1.0/me/drive/root/search(q='",
						android.net.Uri.encode(query), "')");
			} else {
				if ("trash".equals(parts.itemId)) {
					throw BaseHttp.createAccessError();
				}
				url = StringUtils2.concatFive("https://graph.microsoft.com/v1.0", parts.drivePath, "/root/search(q='",
						android.net.Uri.encode(query), "')");
			}
			ArrayList items = new ArrayList();
			while (true) {
				RequestBuilder request = BaseHttp.newRequest(url);
				((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
				CloudResponse response = executeWithMode(request, 3);
				checkResponse(response);
				JSONObject json = response.getJson();
				JSONArray values = json.optJSONArray("value");
				if (values == null) {
					return items;
				}
				int length = values.length();
				for (int index = 0; index < length; index++) {
					items.add(new OneDriveItem(parts.driveId, null, values.optJSONObject(index)));
				}
				// Result pages are followed through @odata.nextLink, and each item gets a null
				// parent id.
				url = json.optString("@odata.nextLink");
				if (StringUtils.isNullOrEmpty(url)) {
					break;
				}
				AppLog.debugTagged("BaseHttp", "Next page > " + url);
			}
			return items;
		}
		case (byte) 1: {
			synchronized (this) {
			}
			// Mode 1 sends path, or the root folder id from state when path is empty, as
			// oauth_consumer_key along with the query. Only files are read from the reply.
			RequestBuilder request = BaseHttp.newRequest(
					"https://www.4sync.com/v1_2/files.json?oauth_consumer_key="
							+ (StringUtils.isNullOrEmpty(path) ? (String) this.state : path) + "&query="
							+ android.net.Uri.encode(query));
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 7);
			checkResponse(response);
			JSONArray files = response.getJson().optJSONArray("files");
			ArrayList items;
			if (files == null) {
				items = new ArrayList();
			} else {
				int length = files.length();
				items = new ArrayList();
				for (int index = 0; index < length; index++) {
					items.add(new CloudFileEntry(files.optJSONObject(index), false, (byte) 5));
				}
			}
			return items;
		}
		case (byte) 2: {
			requireToken();
			String relative = trimRoot(path);
			RequestBuilder request = BaseHttp.newRequest("https://api.hidrive.strato.com/2.1/dir?path=root/users/"
					+ (String) this.state + android.net.Uri.encode(relative)
					+ "&fields=members.id,members.name,members.type,members.size,members.mime_type,members.mtime,members.ctime,members.writable,members.rshare");
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			CloudResponse response = executeWithMode(request, 6);
			checkResponse(response);
			JSONArray members = response.getJson().optJSONArray("members");
			ArrayList items;
			if (members == null) {
				items = new ArrayList();
			} else {
				int length = members.length();
				items = new ArrayList();
				for (int index = 0; index < length; index++) {
					HiDriveItem item = new HiDriveItem(members.optJSONObject(index));
					// Matching is a case-sensitive substring test on the name, and only the direct
					// members of the directory are searched.
					if (item.name.contains(query)) {
						items.add(item);
					}
				}
			}
			return items;
		}
		default: {
			// The default mode searches file names and content for up to 1000 results, with "/"
			// sent as an empty path. Each match's metadata object becomes an entry.
			byte[] body = StringUtils2.concatFive("{\"path\":", JSONObject.quote(path.equals("/") ? "" : path),
					",\"query\":", JSONObject.quote(query),
					",\"max_results\":1000,\"start\":0,\"mode\":\"filename_and_content\"}").getBytes(this.charsetName);
			RequestBuilder request = BaseHttp.newRequest("https://api.dropboxapi.com/2/files/search_v2");
			((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
			((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
			request.post(RequestBody.create(this.jsonMedia, body));
			CloudResponse response = executeWithMode(request, 3);
			checkResponse(response);
			JSONArray matches = response.getJson().optJSONArray("matches");
			int length = matches.length();
			ArrayList items = new ArrayList();
			for (int index = 0; index < length; index++) {
				items.add(new CloudFileEntry(matches.optJSONObject(index).getJSONObject("metadata"), (byte) 6));
			}
			return items;
		}
		}
	}

	/**
	 * Restores a saved sign-in from token and secret. An empty token or secret goes to
	 * Logger.throwError, and an already authenticated connection is left as it is.
	 */
	@Override
	public final void onAuthCallback(String id, String token, String secret, String tokenType)
			throws NotExistsException, UnauthorizedException, JSONException {
		switch (this.mode) {
		case (byte) 0:
			if (!StringUtils.isNullOrEmpty(token) && !StringUtils.isNullOrEmpty(secret)) {
				if (!isAuthenticated()) {
					// The restored token gets expiry -1. If isAuthenticated still reports false,
					// requireToken refreshes it with the refresh token in secret, and the new
					// token is saved under id.
					this.userToken = new OAuthToken(token, secret, tokenType, -1L);
					if (!isAuthenticated()) {
						requireToken();
						BaseHttp.saveToken(id, this.userToken);
					}
				}
			} else {
				Logger.throwError();
			}
			return;
		case (byte) 1:
			// Mode 1 hands the restore to applyCredentials, which splits the root folder id back
			// out of the token.
			applyCredentials(id, token, secret, tokenType);
			return;
		case (byte) 2:
			if (!StringUtils.isNullOrEmpty(token) && !StringUtils.isNullOrEmpty(secret)) {
				if (!isAuthenticated()) {
					// The stored secret holds the refresh token and the user alias separated by "*!*"
					int separator = secret.indexOf("*!*");
					String refreshToken = secret.substring(0, separator);
					this.state = secret.substring(separator + 3);
					this.userToken = new OAuthToken(token, refreshToken, tokenType, -1L);
					if (!isAuthenticated()) {
						requireToken();
						// The refreshed token is saved with the alias folded back into its secret
						// and expiresAt divided by 1000, the same shape fetchCredentials returns.
						BaseHttp.saveToken(id, new OAuthToken(this.userToken.token,
								this.userToken.secret + "*!*" + (String) this.state, null,
								this.userToken.expiresAt / 1000L));
					}
				}
			} else {
				Logger.throwError();
			}
			return;
		default:
			if (!StringUtils.isNullOrEmpty(token) && !StringUtils.isNullOrEmpty(secret)) {
				if (!isAuthenticated()) {
					// The default mode keeps the token and secret as they are, then fills the
					// shared-link cache.
					this.userToken = new OAuthToken(token, secret);
					try {
						Thread current = Thread.currentThread();
						String cursor = null;
						while (true) {
							RequestBuilder request = BaseHttp.newRequest(
									"https://api.dropboxapi.com/2/sharing/list_shared_links");
							((HttpHeaders) request.headers).setHeader("Content-Type", this.jsonType);
							((HttpHeaders) request.headers).setHeader("Accept", this.jsonType);
							// The first page asks for direct links only; later pages send the
							// cursor while has_more is true.
							byte[] body = cursor != null ? ("{\"cursor\":\"" + cursor + "\"}").getBytes()
									: "{\"direct_only\":true}".getBytes(this.charsetName);
							request.post(RequestBody.create(this.jsonMedia, body));
							CloudResponse response = executeWithMode(request, 3);
							checkResponse(response);
							JSONObject json = response.getJson();
							JSONArray links = json.optJSONArray("links");
							if (links == null) {
								return;
							}
							int length = links.length();
							int index = 0;
							while (index < length && !current.isInterrupted()) {
								JSONObject link = links.optJSONObject(index);
								// Each link is stored under its lower-case path, the key that
								// findCachedShareId and listChildren look up, and it is stored
								// under the map's lock.
								HashMap cache = (HashMap) this.state;
								synchronized (cache) {
									((HashMap) this.state).put(link.optString("path_lower"), link.optString("url"));
									index++;
								}
							}
							if (!json.optBoolean("has_more")) {
								return;
							}
							cursor = json.optString("cursor");
						}
					} catch (Throwable e) {
						// Any failure while loading links is only logged, so the restore still
						// completes with whatever part of the cache was filled.
						AppLog.errorFormat("BaseHttp", "LINKS", StringUtils.stackTraceOf(e));
					}
				}
			} else {
				Logger.throwError();
			}
			return;
		}
	}

	/**
	 * Exchanges the callback url for a user token, stores it in userToken and returns it in the
	 * shape that onAuthCallback later parses.
	 */
	@Override
	public final OAuthToken fetchCredentials(String url, String redirectUrl) throws Exception {
		switch (this.mode) {
		case (byte) 0: {
			String clientId = this.consumer.token;
			String redirectUri = (String) this.state;
			// The code from the callback url is sent with the same scope and the redirect URI from
			// state; client_secret is added only when the consumer has one.
			String code = Codec.getParam(url, "code");
			byte[] body = StringBuilders.newBuilderFive("client_id=", clientId,
					"&scope=User.Read Files.Read Files.Read.All Files.Read.Selected Files.ReadWrite Files.ReadWrite.All Files.ReadWrite.Selected Files.ReadWrite.AppFolder Sites.Read.All Sites.ReadWrite.All offline_access&redirect_uri=",
					redirectUri, "&grant_type=authorization_code&code=").append(code).toString()
					.concat(!StringUtils.isNullOrEmpty(this.consumer.secret) ? "&client_secret=" + this.consumer.secret : "")
					.getBytes();
			RequestBuilder tokenRequest = BaseHttp.newRequest("https://login.microsoftonline.com/common/oauth2/v2.0/token");
			((HttpHeaders) tokenRequest.headers).setHeader("Content-Type", this.formType);
			((HttpHeaders) tokenRequest.headers).setHeader("Accept", this.jsonType);
			tokenRequest.post(RequestBody.create(this.formMedia, body));
			CloudResponse response = executeRequest(tokenRequest);
			checkResponse(response);
			JSONObject json = response.getJson();
			return this.userToken = new OAuthToken(json.getString("access_token"), json.getString("refresh_token"),
					json.getString("token_type"), json.getLong("expires_in"));
		}
		case (byte) 1: {
			// Mode 1 runs its token step through requestCredentials and reads the result from the
			// oauth session; an empty token throws.
			requestCredentials("https://api.4sync.com/v1_2/oauth/token", null);
			if (StringUtils.isNullOrEmpty((String) this.oauth.token)) {
				throw new Exception();
			}
			OAuthConsumer session = this.oauth;
			this.userToken = new OAuthToken((String) session.token, (String) session.secrets.tokenSecret);
			// The quota call made with the new token yields the root folder id, which is kept in
			// state. Without it, sign-in fails.
			String rootFolderId = (String) createQuota().extra;
			this.state = rootFolderId;
			if (StringUtils.isNullOrEmpty(rootFolderId)) {
				throw new Exception();
			}
			// The saved token joins the access token and the root folder id with "#", which
			// applyCredentials splits apart on restore; expiry is 0.
			return this.userToken = new OAuthToken((String) this.oauth.token + "#" + (String) this.state,
					(String) this.oauth.secrets.tokenSecret, null, 0L);
		}
		case (byte) 2: {
			OAuthToken consumerToken = this.consumer;
			String clientId = consumerToken.token;
			String clientSecret = consumerToken.secret;
			// Mode 2 sends the client id and secret in the form body, together with the code and
			// the fixed callback URI.
			String codePart = "code=" + Codec.getParam(url, "code") + "&redirect_uri=https://app.example/callback/";
			byte[] body = StringBuilders.newBuilderFive("client_id=", clientId, "&client_secret=", clientSecret,
					"&grant_type=authorization_code&").append(codePart).toString().getBytes();
			RequestBuilder tokenRequest = BaseHttp.newRequest("https://www.hidrive.strato.com/oauth2/token");
			((HttpHeaders) tokenRequest.headers).setHeader("Content-Type", this.formType);
			((HttpHeaders) tokenRequest.headers).setHeader("Accept", this.jsonType);
			tokenRequest.post(RequestBody.create(this.formMedia, body));
			CloudResponse response = executeRequest(tokenRequest);
			checkResponse(response);
			JSONObject json = response.getJson();
			this.userToken = new OAuthToken(json.getString("access_token"), json.getString("refresh_token"),
					json.getString("token_type"), json.getInt("expires_in"));
			RequestBuilder userRequest = BaseHttp.newRequest(
					"https://api.hidrive.strato.com/2.1/user/me?fields=account,alias,descr,email,encrypted,home,home_id,is_admin,is_owner,protocols");
			((HttpHeaders) userRequest.headers).setHeader("Accept", this.jsonType);
			CloudResponse userResponse = executeWithMode(userRequest, 6);
			checkResponse(userResponse);
			// The user alias from user/me becomes state, the folder under which every mode 2 path
			// is built.
			this.state = userResponse.getJson().optString("alias");
			OAuthToken current = this.userToken;
			// The returned token joins the refresh token and the alias with "*!*" in its secret,
			// matching the split in onAuthCallback.
			return this.userToken = new OAuthToken(current.token, current.secret + "*!*" + (String) this.state,
					current.tokenType, current.expiresAt / 1000L);
		}
		default: {
			String rawCode = Codec.getParam(url, "code");
			// A code that ends in "#" is trimmed by trimEnds before use.
			String code = rawCode.endsWith("#") ? StringUtils2.trimEnds(1, 0, rawCode) : rawCode;
			OAuthToken consumerToken = this.consumer;
			String clientId = consumerToken.token;
			String clientSecret = consumerToken.secret;
			byte[] body = StringBuilders.newBuilderFive("grant_type=authorization_code&code=", code, "&client_id=",
					clientId, "&client_secret=").append(clientSecret)
					.append("&redirect_uri=https://app.example/callback/").toString().getBytes();
			RequestBuilder tokenRequest = BaseHttp.newRequest("https://api.dropboxapi.com/oauth2/token");
			((HttpHeaders) tokenRequest.headers).setHeader("Content-Type", this.formType);
			((HttpHeaders) tokenRequest.headers).setHeader("Accept", this.jsonType);
			tokenRequest.post(RequestBody.create(this.formMedia, body));
			CloudResponse response = executeRequest(tokenRequest);
			checkResponse(response);
			JSONObject json = response.getJson();
			// The token's secret slot holds the uid from the reply, and expiry is 0.
			return this.userToken = new OAuthToken(json.getString("access_token"), json.getString("uid"),
					json.getString("token_type"), 0L);
		}
		}
	}

    /**
     * Ensures a usable user token. The superclass check runs first; then modes 0 and 2 refresh
     * through their token endpoints when isAuthenticated reports false. The other modes stop after
     * the superclass check.
     */
    @Override
    public void requireToken() throws NotExistsException, UnauthorizedException, JSONException {
        HttpMediaType formMedia = this.formMedia;
        String str = this.jsonType;
        String str1 = this.formType;
        switch (this.mode) {
            case (byte) 0:
                super.requireToken();
                if (!isAuthenticated()) {
                    String clientId = this.consumer.token;
                    String redirectUri = (String) this.state;
                    String refreshToken = this.userToken.secret;

                    // The refresh repeats the scope and redirect URI of the authorization step and
                    // sends the refresh token held in userToken.secret; client_secret is appended
                    // only when configured.
                    String requestBody = new StringBuilder()
                            .append("client_id=").append(clientId)
                            .append("&scope=User.Read Files.Read Files.Read.All Files.Read.Selected Files.ReadWrite Files.ReadWrite.All Files.ReadWrite.Selected Files.ReadWrite.AppFolder Sites.Read.All Sites.ReadWrite.All offline_access&redirect_uri=")
                            .append(redirectUri)
                            .append("&grant_type=refresh_token&refresh_token=")
                            .append(refreshToken)
                            .toString();

                    if (!StringUtils.isNullOrEmpty(this.consumer.secret)) {
                        requestBody = new StringBuilder()
                                .append(requestBody)
                                .append("&client_secret=").append(this.consumer.secret)
                                .toString();
                    }

                    byte[] bodyBytes = requestBody.getBytes();

                    RequestBuilder request = BaseHttp.newRequest("https://login.microsoftonline.com/common/oauth2/v2.0/token");
                    ((HttpHeaders) request.headers).setHeader("Content-Type", str1);
                    ((HttpHeaders) request.headers).setHeader("Accept", str);

                    request.post(RequestBody.create(formMedia, bodyBytes));

                    // Mode 0 sends its refresh through executeWithMode; mode 2 below uses
                    // executeRequest.
                    CloudResponse httpResponse = executeWithMode(request, 3);
                    // A 401 reply becomes UnauthorizedException with the server's message; any
                    // other reply is parsed as JSON without checkResponse.
                    if (httpResponse.isUnauthorized()) {
                        throw new UnauthorizedException(httpResponse.getMessage());
                    }

                    JSONObject jsonObject = httpResponse.getJson();
                    String accessToken = jsonObject.getString("access_token");
                    String newRefreshToken = jsonObject.getString("refresh_token");
                    String tokenType = jsonObject.getString("token_type");
                    long expiresIn = jsonObject.getLong("expires_in");

                    // The new token replaces the old one, including the refresh token returned by
                    // the server.
                    this.userToken = new OAuthToken(accessToken, newRefreshToken, tokenType, expiresIn);
                }
                break;

            case (byte) 2:
                super.requireToken();
                if (!isAuthenticated()) {
                    OAuthToken consumerToken = this.consumer;
                    String clientId = consumerToken.token;
                    String clientSecret = consumerToken.secret;

                    // Mode 2 sends the client id and secret in the body together with the refresh
                    // token.
                    String bodyStr = new StringBuilder()
                            .append("client_id=").append(clientId)
                            .append("&client_secret=").append(clientSecret)
                            .append("&grant_type=refresh_token&")
                            .append("refresh_token=").append(this.userToken.secret)
                            .toString();

                    byte[] bodyBytes = bodyStr.getBytes();

                    RequestBuilder request = BaseHttp.newRequest("https://www.hidrive.strato.com/oauth2/token");
                    ((HttpHeaders) request.headers).setHeader("Content-Type", str1);
                    ((HttpHeaders) request.headers).setHeader("Accept", str);

                    request.post(RequestBody.create(formMedia, bodyBytes));

                    CloudResponse httpResponse = executeRequest(request);
                    if (httpResponse.isUnauthorized()) {
                        throw new UnauthorizedException(httpResponse.getMessage());
                    }

                    JSONObject jsonObject = httpResponse.getJson();
                    String accessToken = jsonObject.getString("access_token");
                    String newRefreshToken = jsonObject.getString("refresh_token");
                    String tokenType = jsonObject.getString("token_type");
                    int expiresIn = jsonObject.getInt("expires_in");

                    // expires_in is read as an int here, while mode 0 reads it as a long.
                    this.userToken = new OAuthToken(accessToken, newRefreshToken, tokenType, expiresIn);
                }
                break;

            default:
                super.requireToken();
                break;
        }
    }

	/**
	 * Reports whether url is this mode's authorization callback.
	 */
	@Override
	public final boolean supportsRename(String url) {
		switch (this.mode) {
		case (byte) 1:
			// Mode 1 only needs the redirect base anywhere in the url; modes 0 and 2 and the
			// default mode also require a code parameter.
			if (!StringUtils.isNullOrEmpty(url) && url.contains("https://app.example")) {
				return true;
			}
			break;
		case (byte) 2:
			if (!StringUtils.isNullOrEmpty(url) && url.startsWith("https://app.example/callback/") && url.contains("code=")) {
				return true;
			}
			break;
		case (byte) 0:
			// Mode 0 matches against the redirect URI held in state.
			if (!StringUtils.isNullOrEmpty(url) && url.startsWith((String) this.state) && url.contains("code=")) {
				return true;
			}
			break;
		default:
			if (!StringUtils.isNullOrEmpty(url) && url.startsWith("https://app.example/callback/") && url.contains("code=")) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Restores a mode 1 sign-in from a saved token and secret. An already authenticated connection
	 * is left as it is, and an empty token or secret goes to Logger.throwError.
	 */
	private final void applyCredentials(String id, String token, String secret, String tokenType)
			throws NotExistsException, UnauthorizedException, JSONException {
		if (!StringUtils.isNullOrEmpty(token) && !StringUtils.isNullOrEmpty(secret)) {
			if (isAuthenticated()) {
				return;
			}
			// The stored token holds the access token and the root folder id separated by "#"
			String[] tokenParts = token.split("#", 2);
			// state gets the root folder id back, and the user token is rebuilt with expiry 0
			// before persistSession runs.
			String accessToken = tokenParts[0];
			this.state = tokenParts[1];
			this.userToken = new OAuthToken(accessToken, secret, null, 0L);
			persistSession();
			synchronized (this) {
			}
			return;
		}
		Logger.throwError();
	}

	/**
	 * Rethrows any Throwable without declaring it: the cast to T is erased, so a checked exception
	 * passes through unchanged. It never returns; the RuntimeException return type only lets
	 * callers write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
