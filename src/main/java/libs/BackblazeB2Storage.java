/*
 * Connects the app's generic cloud-storage operations to the Backblaze B2 native HTTP API, version
 * 2. requireToken authorizes with a key id and application key, and stores the API URL, download
 * URL, session token and part sizes that every later request is built on. Paths arrive as
 * "fileId:path" strings, and parsePath turns them into BucketPath objects taken from the shared
 * bucketsByName map, which listChildren fills on its first run. Each bucket's file names are
 * fetched once into that bucket's cachedEntries set and folded to one directory level per listing.
 * Uploads, creation and deletion add to or prune that cache.
 */
package libs;

import com.fenbemex.ProgressListener;

import exceptions.NotExistsException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackblazeB2Storage extends BaseHttp {
    /**
     * Maps a bucket name to its BucketPath; addBucket fills it and parsePath and listChildren read
     * it, each access except the size check synchronizing on the map itself. parsePath hands out
     * these same objects and writes fields into them, so a bucket's cache, pending flag and parsed
     * fields are shared by every call that names that bucket.
     */
    public final HashMap bucketsByName = new HashMap();
    /**
     * Lifetime in seconds, sent as validDurationInSeconds when getShareLink asks for a download
     * authorization; for example, a keepAliveSeconds of 5 gives 86400.
     */
    public final long authDuration;
    /**
     * Null until an authorization succeeds; onAuthCallback treats a non-null value as already
     * authorized, and fetchCredentials clears it before authorizing again.
     */
    public java.lang.String accountId;
    public java.lang.String apiUrl;
    public java.lang.String keyId;
    public java.lang.String appKey;
    public java.lang.String authToken;
    public java.lang.String downloadUrl;
    /**
     * Part sizes taken from the authorize response; getOrCreateItem cuts large files into parts of
     * recommendedPartSize bytes.
     */
    public long minimumPartSize;
    public long recommendedPartSize;
    public long absoluteMinimumPartSize;
    /**
     * Set only when the authorization is limited to one bucket; listChildren then registers that
     * bucket instead of listing buckets.
     */
    public BucketPath singleBucket;

    public BackblazeB2Storage(final java.lang.String account, final Charset charset, final boolean useMd5, final java.lang.String path, final boolean encrypted, final boolean useCache, final boolean noLimit, final long maxUploadBytes, final java.lang.String userAgent, final int maxRetries, final long keepAliveSeconds) {
        super(account, charset, useMd5, path, encrypted, useCache, noLimit, maxUploadBytes, userAgent, maxRetries);
        // Seeds the item cache with an empty root entry under "/" and sets an empty consumer token
        // before any authorization has happened.
        this.cachedItems.put("/", new B2FileInfo("", new JSONObject()));
        this.consumer = new OAuthToken("", "");
        // Ten seconds or less falls back to one day.
        this.authDuration = keepAliveSeconds <= 10L ? 86400L : keepAliveSeconds;
    }

    // Drops the cached entries that match the path's full path.
    public static void removeEntries(final BucketPath path) {
        // Uses the same lock as addEntry, loadFileList and listChildren. Removal goes through the
        // iterator, so the set is never changed behind the loop.
        synchronized (path.cachedEntries) {
            final Iterator it = path.cachedEntries.iterator();
            final java.lang.String basePath = path.fullPath;
            while (it.hasNext()) {
                if (PathChecks.isUnderPath(((B2FileInfo) it.next()).fileName, basePath)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Wraps a JSON file description from an upload or finish call as an entry whose parent is
     * "/bucketName", and adds it to that bucket's cache so listings show it without a new fetch.
     */
    public static B2FileInfo createEntry(final BucketPath path, final JSONObject data) {
        final B2FileInfo result = new B2FileInfo("/" + path.bucketName, data);
        addEntry(path, result);
        return result;
    }

    /**
     * Every insertion into a bucket's cache goes through this lock, which removeEntries,
     * loadFileList and listChildren also hold.
     */
    public static void addEntry(final BucketPath path, final B2FileInfo fileInfo) {
        synchronized (path.cachedEntries) {
            path.cachedEntries.add(fileInfo);
        }
    }

    /**
     * Registers a bucket from JSON that carries bucketName and bucketId, as returned by
     * b2_list_buckets or b2_create_bucket or as built by listChildren for a single-bucket key. The
     * entry is synthetic: its fileId is the bucket id, it is a directory, and its parent is "/". A
     * bucket with the same name replaces the earlier BucketPath in the map, and with it that
     * bucket's cached entries.
     */
    public final B2FileInfo addBucket(final JSONObject data) throws JSONException {
        final java.lang.String bucketName = data.optString("bucketName");
        final JSONObject synthetic = new JSONObject();
        synthetic.put("fileId", data.optString("bucketId"));
        synthetic.put("fileName", bucketName);
        synthetic.put("dir", true);
        final B2FileInfo bucketInfo = new B2FileInfo("/", synthetic);
        synchronized (this.bucketsByName) {
            this.bucketsByName.put(bucketName, new BucketPath(bucketInfo));
        }
        return bucketInfo;
    }

    // Splits "fileId:path" and resolves the bucket the path lies in.
    public final BucketPath parsePath(final java.lang.String path) {
        // Input such as "abc:/photos/a.txt" gives fileId "abc" and the decoded inner path
        // "/photos/a.txt"; a third ':' field, as uploadItem uses, is ignored here.
        final java.lang.String[] parts = StringUtils2.splitWithCachedPattern(path, 0, ":");
        final java.lang.String fileId = parts[0];
        final java.lang.String innerPath = AppContext.decodePath(parts[1]);
        // An empty path or "/" yields a fresh root BucketPath that is not stored in the map and
        // has an empty bucket name, prefix and bucketId.
        if (StringUtils2.isBlank(innerPath) || "/".equals(innerPath)) {
            final BucketPath root = new BucketPath();
            root.root = true;
            root.bucketName = "";
            root.prefix = "";
            root.bucket = true;
            root.fullPath = "/";
            root.fileId = fileId;
            root.bucketId = "";
            return root;
        }
        // The first '/' after the leading one splits the bucket name from the key. "/photos" has
        // none and names the bucket itself, while "/photos/a.txt" gives slash 7 and bucket
        // "photos".
        final int slash = innerPath.indexOf("/", 1);
        BucketPath result;
        if (slash == -1) {
            final java.lang.String name = innerPath.substring(1);
            synchronized (this.bucketsByName) {
                // The lookup only consults the map and never the server, so listChildren must have
                // registered the bucket first; the fields set below overwrite whatever an earlier
                // parse left in this shared object.
                result = (BucketPath) this.bucketsByName.get(name);
            }
            result.bucket = true;
            result.fullPath = innerPath;
            result.bucketName = name;
            // For a bucket path the prefix is the bare bucket name, which mkdir uses as the map
            // key when it deletes a bucket.
            result.prefix = name;
            result.fileId = fileId;
        } else {
            synchronized (this.bucketsByName) {
                result = (BucketPath) this.bucketsByName.get(innerPath.substring(1, slash));
            }
            result.bucket = false;
            result.fullPath = innerPath;
            // For deeper paths the prefix comes from normalizeName over the whole inner path;
            // getShareLink sends it as fileNamePrefix and appends it to the download URL.
            result.prefix = StringUtils2.normalizeName(innerPath, false, false);
            result.bucketName = innerPath.substring(1, slash);
            result.fileId = fileId;
        }
        final java.lang.String bucketOwner;
        synchronized (this.bucketsByName) {
            final BucketPath bucket = (BucketPath) this.bucketsByName.get(result.bucketName);
            // getClass() makes a bucket missing from the map fail here with NullPointerException,
            // before getOwner is reached.
            bucket.getClass();
            bucketOwner = bucket.info.getOwner();
        }
        // The bucket id is the part of the bucket entry's getOwner() value that comes before the
        // first ':'.
        result.bucketId = StringUtils2.splitWithCachedPattern(bucketOwner, 0, ":")[0];
        return result;
    }

    /**
     * getUsername and listItems are not offered for this service and throw a plain Exception.
     */
    @Override
    public final java.lang.String getUsername() throws Exception {
        throw new Exception();
    }

    @Override
    public final java.lang.String getName() {
        return "Backblaze";
    }

    /**
     * Clears accountId, keeps the key id and key as the user token, and authorizes at once, so bad
     * credentials fail here. The token returned to the caller is built from the key id and key,
     * not from the session token.
     */
    @Override
    public final OAuthToken fetchCredentials(final java.lang.String username, final java.lang.String password) throws NotExistsException, UnauthorizedException, JSONException {
        this.accountId = null;
        this.keyId = username;
        this.appKey = password;
        this.userToken = new OAuthToken(username, password, null, -1L);
        this.requireToken();
        return new OAuthToken(username, password, null, 43200L);
    }

    /**
     * A blank key id or key is reported through Errors.unauthorized. If an authorization already
     * succeeded, nothing is done. Otherwise any failure resets accountId, so a later callback
     * tries again, and the failure is rethrown as UnauthorizedException with the stack trace as
     * text.
     */
    @Override
    public final void onAuthCallback(final java.lang.String requestId, final java.lang.String keyId, final java.lang.String appKey, final java.lang.String unused) throws UnauthorizedException {
        if (StringUtils2.isBlank(keyId) || StringUtils2.isBlank(appKey)) {
            Errors.unauthorized();
            return;
        }
        if (this.accountId != null) {
            return;
        }
        try {
            this.keyId = keyId;
            this.appKey = appKey;
            this.userToken = new OAuthToken(keyId, appKey, null, -1L);
            this.requireToken();
        } catch (final Throwable throwable) {
            this.accountId = null;
            throw new UnauthorizedException(StringUtils2.getStackTrace(throwable));
        }
    }

    @Override
    public final void requireToken() throws NotExistsException, UnauthorizedException, JSONException {
        // Nothing is fetched while isTokenValid holds; otherwise the raw key id and key stand as
        // the user token while b2_authorize_account runs.
        super.requireToken();
        if (this.isTokenValid()) {
            return;
        }
        this.userToken = new OAuthToken(this.keyId, this.appKey, null, -1L);
        final RequestBuilder request = BaseHttp.createRequest("https://api.backblazeb2.com/b2api/v2/b2_authorize_account");
        request.headers.setHeader("Accept", jsonType);
        final CloudResponse response = this.executeWithMode(request, 1);
        // An error response leaves the raw-credential token in place and all fields below
        // unchanged.
        if (response.isError()) {
            throw new UnauthorizedException(response.getErrorMessage());
        }
        final JSONObject tokens = response.json();
        this.accountId = tokens.optString("accountId");
        this.apiUrl = tokens.optString("apiUrl");
        this.authToken = tokens.optString("authorizationToken");
        this.downloadUrl = tokens.optString("downloadUrl");
        this.minimumPartSize = tokens.optLong("minimumPartSize");
        this.recommendedPartSize = tokens.optLong("recommendedPartSize");
        this.absoluteMinimumPartSize = tokens.optLong("absoluteMinimumPartSize");
        // A key restricted to one bucket reports that bucket under "allowed". Blank values, and
        // the text "null" that optString returns for JSON null, mean no restriction.
        final JSONObject allowed = tokens.optJSONObject("allowed");
        if (allowed != null) {
            final java.lang.String bucketId = allowed.optString("bucketId");
            final java.lang.String bucketName = allowed.optString("bucketName");
            if (!StringUtils2.isBlank(bucketId) && !StringUtils2.isBlank(bucketName) && !"null".equalsIgnoreCase(bucketId) && !"null".equalsIgnoreCase(bucketName)) {
                final BucketPath bucket = new BucketPath();
                this.singleBucket = bucket;
                bucket.bucket = true;
                bucket.bucketId = bucketId;
                bucket.bucketName = bucketName;
            } else {
                this.singleBucket = null;
            }
        } else {
            this.singleBucket = null;
        }
        // The session token is stored together with the other authorization results, joined by '|'
        // in this order: account id, API URL, download URL, then the three part sizes.
        this.userToken = new OAuthToken(this.authToken, this.accountId + "|" + this.apiUrl + "|" + this.downloadUrl + "|" + this.minimumPartSize + "|" + this.recommendedPartSize + "|" + this.absoluteMinimumPartSize);
    }

    @Override
    public final java.util.List listItems(final java.lang.String command, final java.lang.String workingPath) throws Exception {
        throw new Exception();
    }

    /**
     * Only the token form is supported; the URL grants access by name prefix, for authDuration
     * seconds, through the token that b2_get_download_authorization returns.
     */
    @Override
    public final java.lang.String getShareLink(final FileInfo info, final java.lang.String path, final boolean useToken) throws NotExistsException, UnauthorizedException, JSONException {
        if (!useToken) {
            throw notSupported();
        }
        this.requireToken();
        final BucketPath pathInfo = this.parsePath(path);
        // The JSON body is assembled by hand from bucketId, prefix and authDuration.
        final byte[] data = new StringBuilder().append("{\"bucketId\":\"").append(pathInfo.bucketId).append("\",\"fileNamePrefix\":\"").append(pathInfo.prefix).append("\",\"validDurationInSeconds\":").append(this.authDuration).append("}").toString().getBytes();
        final RequestBuilder request = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_get_download_authorization");
        final java.lang.String length = Integer.toString(data.length);
        request.headers.setHeader("Content-Length", length);
        request.headers.setHeader("Content-Type", formType);
        final java.lang.String authToken = this.authToken;
        request.headers.setHeader("Authorization", authToken);
        request.headers.setHeader("Accept-Charset", "UTF-8");
        request.headers.setHeader("charset", "UTF-8");
        request.post(BodyFactory.create(jsonMedia, data));
        final CloudResponse response = this.executeRequest(request);
        checkResponse(response);
        final JSONObject json = response.json();
        final java.lang.String token = json.optString("authorizationToken");
        // The result has the form downloadUrl + "/file/" + bucket + "/" + prefix +
        // "?Authorization=" + token.
        final StringBuilder builder = new StringBuilder();
        builder.append(this.downloadUrl).append("/file/").append(pathInfo.bucketName).append("/");
        return StringHelper.appendThree(builder, pathInfo.prefix, "?Authorization=", token);
    }

    /**
     * Fills the bucket's cache from b2_list_file_names only while the path is marked pending, so
     * after a complete run later calls return at once. The cache is cleared first, then filled
     * page by page, up to 10000 names per page, following nextFileName until it is blank or
     * "null".
     */
    public final void loadFileList(final BucketPath path) throws UnauthorizedException, JSONException {
        if (!path.pending) {
            return;
        }
        synchronized (path.cachedEntries) {
            path.cachedEntries.clear();
        }
        final Thread thread = Thread.currentThread();
        java.lang.String nextFileName = null;
        do {
            final JSONObject data = new JSONObject();
            data.put("bucketId", path.bucketId);
            if (nextFileName != null) {
                data.put("startFileName", nextFileName);
            }
            data.put("maxFileCount", 10000);
            final RequestBuilder request = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_list_file_names");
            request.headers.setHeader("Content-Type", jsonType);
            request.headers.setHeader("Accept", jsonType);
            request.headers.setHeader("Authorization", this.authToken);
            request.post(BodyFactory.create(jsonMedia, data.toString()));
            final CloudResponse response = this.executeRequest(request);
            // A 401 becomes UnauthorizedException before the general checkResponse handling.
            if (response.code == 401) {
                throw new UnauthorizedException(response.getErrorMessage());
            }
            checkResponse(response);
            final JSONObject filesObject = response.json();
            final JSONArray files = filesObject.optJSONArray("files");
            // A response without a files array ends loading with pending still true, so the next
            // call reloads from the start.
            if (files == null) {
                AppLog.debugTagged("BaseHttp", "files: null!");
                return;
            }
            final int fileCount = files.length();
            // Interruption stops adding the rest of the current page, but paging goes on while the
            // server returns a nextFileName.
            for (int i = 0; i < fileCount && !thread.isInterrupted(); ++i) {
                addEntry(path, new B2FileInfo("/" + path.bucketName, files.optJSONObject(i)));
            }
            nextFileName = filesObject.optString("nextFileName");
        } while (!StringUtils2.isBlank(nextFileName) && !"null".equalsIgnoreCase(nextFileName));
        path.pending = false;
    }

    @Override
    public final java.util.List listChildren(final java.lang.String path) throws NotExistsException, UnauthorizedException, JSONException {
        // The bucket map is filled once, on the first listing. A single-bucket key registers its
        // one bucket with no request; otherwise every bucket of the account is fetched from
        // b2_list_buckets.
        this.requireToken();
        if (this.bucketsByName.size() == 0) {
            if (this.singleBucket != null) {
                final JSONObject data = new JSONObject();
                data.put("bucketId", this.singleBucket.bucketId);
                data.put("bucketName", this.singleBucket.bucketName);
                this.addBucket(data);
            } else {
                final JSONObject data2 = new JSONObject();
                data2.put("accountId", this.accountId);
                final RequestBuilder request2 = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_list_buckets");
                request2.headers.setHeader("Content-Type", formType);
                request2.headers.setHeader("Accept", jsonType);
                final OAuthToken userToken = this.userToken;
                request2.headers.setHeader("Authorization", userToken.token);
                request2.post(BodyFactory.create(jsonMedia, data2.toString()));
                final CloudResponse response2 = this.executeRequest(request2);
                checkResponse(response2);
                final JSONObject responseJson = response2.json();
                final JSONArray buckets = responseJson.optJSONArray("buckets");
                for (int bucketTotal = buckets.length(), j = 0; j < bucketTotal; ++j) {
                    this.addBucket(buckets.optJSONObject(j));
                }
            }
        }
        final BucketPath pathInfo = this.parsePath(path);
        // The root lists the synthetic entries of the registered buckets and loads no file names.
        if (pathInfo.root) {
            final ArrayList list = new ArrayList();
            synchronized (this.bucketsByName) {
                for (final BucketPath cachedPath : (Collection<BucketPath>) this.bucketsByName.values()) {
                    list.add(cachedPath.info);
                }
                return list;
            }
        }
        // Names are fetched only while the bucket is still pending; all later filtering runs on
        // the cache.
        this.loadFileList(pathInfo);
        // dirPath is the listed path plus '/', using "/bucketName/" when fullPath is empty; for
        // fullPath "/photos" it is "/photos/".
        final java.lang.String dirPath = StringHelper.appendTwo(new StringBuilder(), "".equals(pathInfo.fullPath) ? ("/" + pathInfo.bucketName) : pathInfo.fullPath, "/");
        final ArrayList result = new ArrayList();
        final HashSet seen = new HashSet();
        synchronized (pathInfo.cachedEntries) {
            for (final java.lang.Object item : pathInfo.cachedEntries) {
                final B2FileInfo entry = (B2FileInfo) item;
                if (!entry.fileName.startsWith(dirPath)) {
                    continue;
                }
                // Deeper entries are folded into a synthetic directory entry.
                if (entry.fileName.lastIndexOf(47) > dirPath.length() + 1) {
                    // With dirPath "/photos/" (length 8), an entry "/photos/ab/c.jpg" has its last
                    // '/' at 10, which is past 9, so it becomes the directory "/photos/ab" with
                    // path "ab". The seen set keeps one such directory per name.
                    final B2FileInfo directory = new B2FileInfo();
                    directory.fileId = "-1";
                    directory.directory = true;
                    final java.lang.String fullName = entry.fileName;
                    directory.fileName = fullName.substring(0, fullName.indexOf(47, dirPath.length() + 1));
                    directory.path = directory.fileName.substring(dirPath.length());
                    if (seen.contains(directory.path)) {
                        continue;
                    }
                    seen.add(directory.path);
                    result.add(directory);
                } else {
                    // Direct children are added as they are, and their paths go into seen, so a
                    // later folded directory with the same path is skipped.
                    seen.add(entry.path);
                    result.add(entry);
                }
            }
        }
        // afterListing runs only for bucket listings, not for the root list.
        this.afterListing();
        return result;
    }

    @Override
    public final CloudResponse downloadRange(final long offset, final java.lang.String filePath) throws NotExistsException, UnauthorizedException, JSONException {
        this.requireToken();
        final BucketPath pathInfo = this.parsePath(filePath);
        // Downloads by the file id taken from the path string, not by name, using the session
        // token and a range that starts at offset.
        final RequestBuilder request = BaseHttp.createRequest(this.downloadUrl + "/b2api/v2/b2_download_file_by_id?fileId=" + pathInfo.fileId);
        request.headers.setHeader("Authorization", this.authToken);
        request.headers.setHeader("Accept", acceptAll);
        setRange(request, offset, 0L);
        final CloudResponse response = this.executeSimple(request, false);
        checkResponse(response);
        return response;
    }

    @Override
    public final AbstractMetadata fetchItem(final java.lang.String path, final java.lang.String fileId, final boolean unused) {
        throw notSupported();
    }

    @Override
    public final AbstractMetadata task(final java.lang.String path, final java.lang.String folderName, final boolean createNested) {
        throw notSupported();
    }

    /**
     * Uploads baseName into the directory named by directoryPath and returns the new cache entry;
     * the bucket root is rejected. The fetcher must reopen the source at any offset. The first
     * slice gives the length and a SHA-1, and each large-file part is fetched twice, once to hash
     * it and once to send it.
     */
    @Override
    public final AbstractMetadata getOrCreateItem(final java.lang.String contentType, final java.lang.String directoryPath, final java.lang.String baseName, final StreamFetcher streamFetcher, final boolean overwrite, final ProgressListener progressListener) throws NotExistsException, UnauthorizedException, JSONException {
        this.requireToken();
        final BucketPath pathInfo = this.parsePath(directoryPath);
        if (pathInfo.root) {
            throw notSupported();
        }
        final StreamSlice headSlice = streamFetcher.fetchStream(0L);
        // The total length is read from the first slice's offset field, and its length field later
        // becomes src_last_modified_millis.
        final long totalLength = headSlice.offset;
        final java.lang.String firstSha1 = HashUtils.hashFirst(headSlice.stream, 8192, "SHA-1");
        // Files under 100 MiB go up in one request, larger ones as a large file in parts.
        if (totalLength < 104857600L) {
            final StreamSlice slice = streamFetcher.fetchStream(0L);
            // uploadItem reads the SHA-1 as the third ':' field, so it is appended to the
            // "fileId:path" string.
            return this.uploadItem(StringHelper.concatThree(directoryPath, ":", firstSha1), baseName, totalLength, slice.length, slice.stream, overwrite, progressListener);
        }
        // Larger files follow the B2 large-file sequence: start the file, get one part upload URL,
        // send numbered parts, then finish with the parts' SHA-1 list.
        final JSONObject request = new JSONObject();
        request.put("bucketId", pathInfo.bucketId);
        request.put("fileName", pathInfo.encodePath(baseName, false));
        request.put("contentType", "b2/x-auto");
        final JSONObject fileInfo = new JSONObject();
        fileInfo.put("src_last_modified_millis", BuilderUtil.appendLongValue(new StringBuilder(), headSlice.length, ""));
        request.put("fileInfo", fileInfo);
        final RequestBuilder startRequest = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_start_large_file");
        startRequest.headers.setHeader("Content-Type", jsonType);
        startRequest.headers.setHeader("Accept", jsonType);
        startRequest.headers.setHeader("Authorization", this.authToken);
        startRequest.post(BodyFactory.create(jsonMedia, request.toString()));
        final CloudResponse startResponse = this.executeRequest(startRequest);
        checkResponse(startResponse);
        final java.lang.String fileId = startResponse.json().getString("fileId");
        final JSONObject urlRequest = new JSONObject();
        urlRequest.put("fileId", fileId);
        final RequestBuilder urlRequestHelper = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_get_upload_part_url");
        urlRequestHelper.headers.setHeader("Accept", jsonType);
        urlRequestHelper.headers.setHeader("Authorization", this.authToken);
        urlRequestHelper.post(BodyFactory.create(jsonMedia, urlRequest.toString()));
        final CloudResponse urlResponse = this.executeRequest(urlRequestHelper);
        checkResponse(urlResponse);
        final JSONObject uploadInfo = urlResponse.json();
        final java.lang.String uploadUrl = uploadInfo.getString("uploadUrl");
        final java.lang.String uploadToken = uploadInfo.getString("authorizationToken");
        final JSONArray hashes = new JSONArray();
        long bytesTransferred = 0L;
        int partNumber = 1;
        while (true) {
            // Every part is recommendedPartSize bytes except the last. A 250,000,000-byte file
            // with 100,000,000-byte parts sends parts 1 to 3 of 100,000,000, 100,000,000 and
            // 50,000,000 bytes, and the loop ends when bytesTransferred reaches 250,000,000.
            final long partLength = Math.min(totalLength - bytesTransferred, this.recommendedPartSize);
            final StreamSlice hashStream = streamFetcher.fetchStream(bytesTransferred);
            // The hash is taken over exactly partLength bytes of a separate stream so it can go in
            // a header before the body is sent; hashes gets one digest per part, in part-number
            // order.
            final java.lang.String sha1 = HashUtils.hashFirst(new LimitedStream(hashStream.stream, partLength), 8192, "SHA-1");
            hashes.put(sha1);
            final StreamSlice part = streamFetcher.fetchStream(bytesTransferred);
            final RequestBuilder uploadRequest = BaseHttp.createRequest(uploadUrl);
            uploadRequest.headers.setHeader("Accept", jsonType);
            uploadRequest.headers.setHeader("Authorization", uploadToken);
            uploadRequest.headers.setHeader("Content-Length", partLength + "");
            uploadRequest.headers.setHeader("X-Bz-Part-Number", partNumber + "");
            uploadRequest.headers.setHeader("X-Bz-Content-Sha1", sha1);
            // The body is capped at partLength so the stream matches the declared Content-Length.
            final LimitedStream body = new LimitedStream(part.stream, partLength);
            uploadRequest.post(HubUtils.newTransfer(this.binaryMedia, body, partLength, progressListener));
            final CloudResponse uploadResponse = this.executeRequest(uploadRequest);
            checkResponse(uploadResponse);
            bytesTransferred += partLength;
            if (bytesTransferred >= totalLength) {
                break;
            }
            ++partNumber;
        }
        final JSONObject completeRequest = new JSONObject();
        completeRequest.put("fileId", fileId);
        completeRequest.put("partSha1Array", hashes);
        final RequestBuilder completeRequestHelper = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_finish_large_file");
        completeRequestHelper.headers.setHeader("Accept", jsonType);
        completeRequestHelper.headers.setHeader("Authorization", this.authToken);
        completeRequestHelper.post(BodyFactory.create(jsonMedia, completeRequest.toString()));
        final CloudResponse completeResponse = this.executeRequest(completeRequestHelper);
        checkResponse(completeResponse);
        // The finish response describes the completed file and is cached the same way as a small
        // upload.
        return createEntry(pathInfo, completeResponse.json());
    }

    /**
     * Expects filePath as "fileId:path:sha1". parsePath reads the first two fields, and the third
     * is sent as X-Bz-Content-Sha1, so the string must have all three.
     */
    @Override
    public final AbstractMetadata uploadItem(final java.lang.String filePath, final java.lang.String fileName, final long uncompressedSize, final long size, final InputStream inputStream, final boolean overwrite, final ProgressListener progressListener) throws NotExistsException, UnauthorizedException, JSONException {
        this.requireToken();
        final BucketPath pathInfo = this.parsePath(filePath);
        final java.lang.String sha1 = StringUtils2.splitWithCachedPattern(filePath, 0, ":")[2];
        final JSONObject data = new JSONObject();
        data.put("bucketId", pathInfo.bucketId);
        // Each small upload first asks b2_get_upload_url for a URL and token for the bucket, and
        // the upload request uses these instead of the session token.
        final RequestBuilder urlRequest = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_get_upload_url");
        urlRequest.headers.setHeader("Content-Type", jsonType);
        urlRequest.headers.setHeader("Accept", jsonType);
        urlRequest.headers.setHeader("Authorization", this.authToken);
        urlRequest.post(BodyFactory.create(jsonMedia, data.toString()));
        final CloudResponse urlResponse = this.executeRequest(urlRequest);
        checkResponse(urlResponse);
        final JSONObject urlTokens = urlResponse.json();
        final java.lang.String uploadUrl = urlTokens.getString("uploadUrl");
        final java.lang.String uploadToken = urlTokens.getString("authorizationToken");
        final RequestBuilder uploadRequest = BaseHttp.createRequest(uploadUrl);
        uploadRequest.headers.setHeader("Accept", jsonType);
        uploadRequest.headers.setHeader("Authorization", uploadToken);
        final java.lang.String encodedPath = BaseHttp.normalizeUrl(pathInfo.encodePath(fileName, false));
        uploadRequest.headers.setHeader("X-Bz-File-Name", encodedPath);
        uploadRequest.headers.setHeader("X-Bz-Content-Sha1", sha1);
        // The body is sent with content type b2/x-auto and uncompressedSize as its length.
        uploadRequest.post(HubUtils.newTransfer(HttpMediaType.parse("b2/x-auto"), inputStream, uncompressedSize, progressListener));
        final CloudResponse uploadResponse = this.executeRequest(uploadRequest);
        checkResponse(uploadResponse);
        return createEntry(pathInfo, uploadResponse.json());
    }

    /**
     * On the root, creates a bucket named after targetPath with spaces turned into hyphens, so "my
     * photos" becomes "my-photos", and registers it through addBucket. Anywhere else, uploads an
     * empty file named by encodePath(targetPath, true) and caches it. Every failure, checked ones
     * included, leaves through rethrowUnchecked.
     */
    @Override
    public final AbstractMetadata moveItem(final java.lang.String sourcePath, final java.lang.String targetPath) {
        try {
            this.requireToken();
            final BucketPath pathInfo = this.parsePath(sourcePath);
            RequestBuilder request;
            if (pathInfo.root) {
                request = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_create_bucket");
                request.headers.setHeader("Content-Type", jsonType);
                request.headers.setHeader("Accept", jsonType);
                request.headers.setHeader("Authorization", this.authToken);
                request.post(BodyFactory.create(jsonMedia, StringHelper.concatFive("B2Bucket{bucketId=\"0\",accountId=\"", this.accountId, "\",bucketName=\"", targetPath.replace(" ", "-"), "\",bucketType=\"allPrivate\"}")));
            } else {
                final JSONObject urlRequest = new JSONObject();
                urlRequest.put("bucketId", pathInfo.bucketId);
                final RequestBuilder urlRequestHelper = BuilderUtil.appendPath(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_get_upload_url");
                urlRequestHelper.headers.setHeader("Content-Type", jsonType);
                urlRequestHelper.headers.setHeader("Accept", jsonType);
                urlRequestHelper.headers.setHeader("Authorization", this.authToken);
                urlRequestHelper.post(BodyFactory.create(jsonMedia, urlRequest.toString()));
                final CloudResponse urlResponse = this.executeRequest(urlRequestHelper);
                checkResponse(urlResponse);
                final JSONObject urlTokens = urlResponse.json();
                final java.lang.String uploadUrl = urlTokens.getString("uploadUrl");
                final java.lang.String uploadToken = urlTokens.getString("authorizationToken");
                request = BaseHttp.createRequest(uploadUrl);
                request.headers.setHeader("Accept", jsonType);
                request.headers.setHeader("Authorization", uploadToken);
                final java.lang.String encodedPath = BaseHttp.normalizeUrl(pathInfo.encodePath(targetPath, true));
                request.headers.setHeader("X-Bz-File-Name", encodedPath);
                // SHA-1 of empty content.
                request.headers.setHeader("X-Bz-Content-Sha1", "da39a3ee5e6b4b0d3255bfef95601890afd80709");
                request.post(BodyFactory.create(textMedia, ""));
            }
            final CloudResponse response = this.executeRequest(request);
            checkResponse(response);
            final JSONObject json = response.json();
            if (pathInfo.root) {
                return this.addBucket(json);
            }
            return createEntry(pathInfo, json);
        } catch (final Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Sends a delete request. For a bucket path, b2_delete_bucket gets the account and bucket ids
     * and the bucket is then dropped from bucketsByName. Otherwise b2_delete_file_version gets the
     * path's fileId, and the cached entries under the path are then removed.
     */
    @Override
    public final void mkdir(final java.lang.String path, final boolean hidden, final boolean pinned) {
        try {
            this.requireToken();
            final BucketPath pathInfo = this.parsePath(path);
            final JSONObject data = new JSONObject();
            final java.lang.String endpoint;
            if (pathInfo.bucket) {
                data.put("accountId", this.accountId);
                data.put("bucketId", pathInfo.bucketId);
                endpoint = StringHelper.appendTwo(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_delete_bucket");
            } else {
                // The B2 file name is fullPath without "/bucketName/": "/photos/a/b.txt" in bucket
                // "photos" gives "a/b.txt". When hidden is set, "/.bzEmpty" is appended, so the
                // name points at that object below the path.
                data.put("fileName", pathInfo.fullPath.substring(pathInfo.bucketName.length() + 2).concat(hidden ? "/.bzEmpty" : ""));
                data.put("fileId", pathInfo.fileId);
                endpoint = StringHelper.appendTwo(new StringBuilder(), this.apiUrl, "/b2api/v2/b2_delete_file_version");
            }
            final RequestBuilder request = BaseHttp.createRequest(endpoint);
            request.headers.setHeader("Content-Type", jsonType);
            request.headers.setHeader("Accept", jsonType);
            request.headers.setHeader("Authorization", this.authToken);
            request.post(BodyFactory.create(jsonMedia, data.toString()));
            final CloudResponse response = this.executeRequest(request);
            checkResponse(response);
            if (pathInfo.bucket) {
                synchronized (this.bucketsByName) {
                    this.bucketsByName.remove(pathInfo.prefix);
                }
            } else {
                removeEntries(pathInfo);
            }
            // The response is closed only after checkResponse passes; a failure goes to
            // rethrowUnchecked instead.
            response.close();
        } catch (final Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Replaces quota with a new AccountDetails and returns it without making any request.
     */
    @Override
    public final AccountInfo createQuota() {
        return this.quota = new AccountDetails();
    }

    /**
     * At the call site T is inferred as an unchecked type and the cast is erased, so any
     * Throwable, checked ones included, is thrown unchanged without being declared. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }
}
