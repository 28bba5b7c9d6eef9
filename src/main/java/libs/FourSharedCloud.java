/*
 * Adapts the 4shared v1_2 REST API to the BaseHttp cloud interface. Each operation builds a
 * request with BaseHttp.newRequest, sets JSON or form headers, runs it through executeWithMode and
 * checkResponse, and turns the JSON reply into CloudFileEntry objects. Most public operations hold
 * the instance lock, so calls on one account run one at a time. rootId ties the pieces together:
 * fetchCredentials stores it inside the saved token, onAuthCallback reads it back, and the listing
 * and search calls use it. Uploads are resumable: the server's Range header is parsed into stored
 * byte ranges, and nextRange picks each missing chunk in turn.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FourSharedCloud extends BaseHttp {

    /**
     * Id of the account's root folder. fetchCredentials reads it from the user record and
     * onAuthCallback takes it from the text after '#' in the token. listChildren("main") and the
     * search fallback in listItems use it, so it must be set before either runs.
     */
    public java.lang.String rootId;

    // Returns the next chunk (at most 32 MiB) that is not yet covered by the given ranges, or null when done
    public static ByteRange nextRange(final long from, final RangeList ranges, final long end) {
        // Assumes ranges is ordered by start. Each ByteRange holds a start and a length, not an
        // end offset. The chunk length starts as the lesser of end - from and 32 MiB (33554432
        // bytes), which always fits in an int.
        long start = from;
        int min = (int) Math.min(end - start, 33554432L);
        int found = 0;
        if (ranges != null) {
            final int size = ranges.size();
            int index = 0;
            while (index < size) {
                final ByteRange range = (ByteRange) ranges.get(index);
                index++;
                final long rangeStart = range.start;
                // A stored range that starts after the cursor leaves a gap. The chunk fills that
                // gap, capped at 32 MiB, and found stops the clamp below from shrinking it.
                // Example: from 0 with one stored range (20 MiB, 5 MiB) gives the chunk (0, 20
                // MiB).
                if (start < rangeStart) {
                    min = (int) Math.min(rangeStart - start, 33554432L);
                    found = 1;
                    break;
                }
                // A stored range that covers the cursor moves the cursor to that range's end. A
                // range that ends at or before the cursor is passed over. Continuing the example,
                // from 20 MiB the cursor moves to 25 MiB.
                final long rangeEnd = rangeStart + range.end;
                if (start < rangeEnd) {
                    start = rangeEnd;
                }
            }
        }
        if (start >= end) {
            return null;
        }
        // With no gap ahead, the chunk runs toward end. The length is clamped to what is left,
        // because min was computed from the original from. In the example, min was 30 MiB (50 -
        // 20, end being 50 MiB) but only 25 MiB remain, so the result is (25 MiB, 25 MiB).
        if (found == 0) {
            final long remaining = end - start;
            if (remaining < min) {
                min = (int) remaining;
            }
        }
        return new ByteRange(start, min);
    }

    /**
     * Sets the item's "shared" flag with a PUT to its folder or file record and returns the
     * downloadPage field from the updated JSON. The other fields read from the reply are
     * discarded.
     */
    @Override
    public final java.lang.String getShareLink(FileInfo file, java.lang.String id, final boolean flag) throws JSONException {
        synchronized (this) {
            // The root, shared and trash entries are made up by listChildren and have no server
            // record, so they are rejected before any request.
            if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
                throw BaseHttp.unsupported();
            }
            RequestBuilder request;
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            final java.lang.String value = java.lang.String.valueOf(flag);
            if (value != null) {
                // Key and value are percent-encoded separately with the same reserved-character
                // set and passed as parallel lists to FormBody.
                list.add(UrlPercentEncoder.encode("shared", 0, 6, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                list2.add(UrlPercentEncoder.encode(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                java.lang.String urlFormat;
                // Folders and files live under different API paths, so the directory flag on
                // FileInfo decides which record is addressed.
                if (file.directory) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s";
                }
                request = BaseHttp.newRequest(java.lang.String.format(urlFormat, id));
                final HttpHeaders headers = request.headers;
                final java.lang.String formType = this.formType;
                headers.put("Content-Type", formType);
                final HttpHeaders headers2 = request.headers;
                final java.lang.String jsonType = this.jsonType;
                headers2.put("Accept", jsonType);
                final FormBody formBody = new FormBody(list, list2);
                request.put(formBody);
                final CloudResponse response = this.executeWithMode(request, 7);
                this.checkResponse(response);
                final JSONObject json = response.getJson();
                json.optString("id");
                json.optString("name");
                json.optString("custom_name");
                json.optLong("size");
                RestUtils.parseDate(json.optString("modified"), DateFormats.ISO);
                json.optString("md5", "");
                final java.lang.String downloadPage = json.optString("downloadPage");
                new AtomicBoolean(!json.optBoolean("ownerOnly"));
                return downloadPage;
            }
            else {
                Preconditions.checkNotNull("value == null");
                return null;
            }
        }
    }

    /**
     * Appends the children of folder str to arrayList. With folders true, it makes one request to
     * /children and reads the "folders" array. Otherwise it pages through /files 100 at a time and
     * reads "files". It does not lock; the locked listChildren(String) calls it.
     */
    public final void listChildren(java.lang.String str, ArrayList arrayList, boolean folders) throws JSONException {
        int offset = 0;
        while (true) {
            // Only the files URL carries offset and limit, which is why only that branch loops.
            final java.lang.String url = folders
                    ? TempDirHelper.concatThree("https://api.4shared.com/v1_2/folders/", str, "/children")
                    : BaseHttp.normalizeUrl(java.lang.String.format(Locale.US, "https://api.4shared.com/v1_2/folders/%s/files?offset=%d&limit=100", str, Integer.valueOf(offset)));
            RequestBuilder request = BaseHttp.newRequest(url);
            ((HttpHeaders) request.headers).put("Accept", jsonType);
            CloudResponse response = executeWithMode(request, 7);
            checkResponse(response);
            JSONArray array = response.getJson().optJSONArray(folders ? "folders" : "files");
            // A reply without the expected array ends the listing with whatever was already
            // appended.
            if (array == null)
            {
                return;
            }
            Thread currentThread = Thread.currentThread();
            int length = array.length();
            int i = 0;
            // An interrupted thread stops adding entries from the current page.
            while (i < length && !currentThread.isInterrupted())
            {
                arrayList.add(new CloudFileEntry(array.optJSONObject(i), folders, (byte) 4));
                i++;
            }
            // A page shorter than 100 is taken as the last one. Example: 250 files arrive as pages
            // of 100, 100 and 50, at offsets 0, 100 and 200.
            if (folders || length < 100) break;
            offset += length;
        }
    }

    /**
     * Lists the children of the folder with id str. An empty id and "main" give a fixed top level
     * of two entries. "trash" is paged from the user's trash. Any other id gets its subfolders
     * first, then its files.
     */
    @Override
    public final java.util.List listChildren(java.lang.String str) throws JSONException
    {
        synchronized (this)
        {
            if (StringUtils2.isEmpty(str))
            {
                // The constructor caches "/" with an empty JSON object, so the top level arrives
                // here as an empty id and is mapped to "main".
                str = "main";
            }
            ArrayList arrayList = new ArrayList();
            JSONObject jSONObject;
            if ("main".equals(str))
            {
                // The top level is built locally, with no request: one folder entry for the root
                // folder id and one for trash, each labelled from string resources.
                jSONObject = new JSONObject("{\"id\":\"" + rootId + "\",\"name\":\"files\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.files) + "\"}");
                arrayList.add(new CloudFileEntry(jSONObject, true, (byte) 4));
                jSONObject = new JSONObject(TempDirHelper.concatThree("{\"id\":\"trash\",\"name\":\"trash\",\"custom_name\":\"", ResHelper.getString(StringResourceIds.trash), "\"}"));
                arrayList.add(new CloudFileEntry(jSONObject, true, (byte) 4));
                return arrayList;
            }
            else if ("trash".equals(str))
            {
                // Each trash page carries both "folders" and "files". Paging is driven by the
                // files count only, with the same 100-per-page rule.
                int offset = 0;
                while (true)
                {
                    RequestBuilder request = BaseHttp.newRequest(java.lang.String.format(Locale.US, "https://api.4shared.com/v1_2/user/trash?offset=%d&limit=100", Integer.valueOf(offset)));
                    ((HttpHeaders) request.headers).put("Accept", jsonType);
                    CloudResponse response = executeWithMode(request, 7);
                    checkResponse(response);
                    JSONObject json = response.getJson();
                    Thread currentThread = Thread.currentThread();
                    JSONArray optJSONArray = json.optJSONArray("folders");
                    if (optJSONArray != null)
                    {
                        int i = optJSONArray.length();
                        int j = 0;
                        while (j < i && !currentThread.isInterrupted())
                        {
                            arrayList.add(new CloudFileEntry(optJSONArray.optJSONObject(j), true, (byte) 4));
                            j++;
                        }
                    }
                    JSONArray optJSONArray2 = json.optJSONArray("files");
                    // A page without a "files" array ends the trash listing, even if it had
                    // folders.
                    if (optJSONArray2 == null)
                    {
                        break;
                    }
                    int i = optJSONArray2.length();
                    int j = 0;
                    while (j < i && !currentThread.isInterrupted())
                    {
                        arrayList.add(new CloudFileEntry(optJSONArray2.optJSONObject(j), false, (byte) 4));
                        j++;
                    }
                    if (i < 100)
                    {
                        break;
                    }
                    offset += i;
                }
            }
            else
            {
                // Folders are fetched before files, so the list keeps that order.
                listChildren(str, arrayList, true);
                listChildren(str, arrayList, false);
            }
            // Only the trash and ordinary folder paths reach this call; the "main" branch returns
            // before it.
            waitIdle();
            return arrayList;
        }
    }

    /**
     * Opens a stream of the file's content starting at byte offset and returns the live response.
     * The caller reads it and must close it.
     */
    @Override
    public final CloudResponse openDownload(long offset, java.lang.String str) {
        RequestBuilder request;
        synchronized (this) {
            request = BaseHttp.newRequest("https://api.4shared.com/v1_2/files/" + str + "/download");
            ((HttpHeaders) request.headers).put("Accept", acceptAll);
            // A Range header lets a download resume at offset; with offset 0 the file is read from
            // the start.
            BaseHttp.setRange(request, offset, 0L);
            final CloudResponse response = executeAuthorized(request, 7, this.cookieJar, false);
            checkResponse(response);
            return response;
        }
    }

    /**
     * Moves an item into folderId with a POST to its /move path and returns the moved item as the
     * server describes it.
     */
    @Override
    public final AbstractMetadata relocate(java.lang.String id, final java.lang.String folderId, final boolean isFolder) throws JSONException {
        synchronized (this) {
            if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
                throw BaseHttp.unsupported();
            }
            // Made-up top-level entries cannot be a destination. The source check names "root"
            // while this one names "main".
            if ("main".equals(folderId) || "shared".equals(folderId) || "trash".equals(folderId)) {
                throw BaseHttp.unsupported();
            }
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            if (folderId != null) {
                list.add(UrlPercentEncoder.encode("folderId", 0, 8, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                list2.add(UrlPercentEncoder.encode(folderId, 0, folderId.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                java.lang.String urlFormat;
                if (isFolder) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s";
                }
                // The /move suffix is added after formatting so the same folder/file format
                // strings can be shared with the other calls.
                final RequestBuilder request = BaseHttp.newRequest(java.lang.String.format(urlFormat, id).concat("/move"));
                final HttpHeaders headers = request.headers;
                final java.lang.String formType = this.formType;
                headers.put("Content-Type", formType);
                final HttpHeaders headers2 = request.headers;
                final java.lang.String jsonType = this.jsonType;
                headers2.put("Accept", jsonType);
                final FormBody formBody = new FormBody(list, list2);
                request.post(formBody);
                final CloudResponse response = this.executeWithMode(request, 7);
                this.checkResponse(response);
                return new CloudFileEntry(response.getJson(), isFolder, (byte) 4);
            }
            else {
                Preconditions.checkNotNull("value == null");
                return null;
            }
        }
    }

    /**
     * Fetches the small ("s") thumbnail of a file; width and height are not used. Any failure,
     * including a failed status check, yields null.
     */
    @Override
    public final ThumbnailResult fetchThumbnail(final java.lang.String id, final int width, final int height) {
        try {
            synchronized (this) {
                final RequestBuilder request = this.createRequest("https://api.4shared.com/v1_2/files/" + id + "/thumbnails/s");
                ((HttpHeaders) request.headers).put("Accept", this.acceptAll);
                final CloudResponse response = this.executeRequest(request);
                this.checkResponse(response);
                return response.getThumbnail();
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Sends one chunk of an open upload. It streams length bytes from inputStream and labels them
     * with a Content-Range of offset to offset + length - 1 out of total. Example: a 32 MiB chunk
     * at offset 0 of a 50000000-byte file ends its header with 33554431/50000000.
     */
    public final void uploadChunk(final java.lang.String uploadId, final InputStream inputStream, final long offset, final long length, final long total, final ProgressListener progressListener) {
        final RequestBuilder request = BaseHttp.newRequest("https://upload.4shared.com/v1_2/upload/" + uploadId);
        ((HttpHeaders) request.headers).put("Content-Type", binaryType);
        ((HttpHeaders) request.headers).put("Content-Range", TempDirHelper.beginRange(offset, "bytes ", "-").append(offset + length - 1L).append("/").append(total).toString());
        // The body reads from the caller's stream without reopening it, so the stream must already
        // be at offset.
        request.post(HubUtils.newTransfer(binaryMedia, inputStream, length, progressListener));
        final CloudResponse response = this.executeWithMode(request, 7);
        this.checkResponse(response);
        // The reply carries nothing needed, so it is closed right away to release the connection.
        response.close();
    }

    // Form-encodes a value for the upload request body; null is appended as before
    private static java.lang.String formValue(final java.lang.String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Uploads a file as a new item in folderId. It opens an upload session with a form POST, asks
     * for its status, and then sends only the byte ranges the server lacks, in chunks of at most
     * 32 MiB. Returns the entry parsed from the session reply.
     */
    @Override
    public final AbstractMetadata getOrCreateItem(final java.lang.String id, final java.lang.String folderId, final java.lang.String name, final StreamFetcher streamFetcher, final boolean flag, final ProgressListener progressListener) throws Exception {
        synchronized (this) {
            if ("main".equals(folderId) || "shared".equals(folderId) || "trash".equals(folderId)) {
                throw BaseHttp.unsupported();
            }
            // The size is read from the offset field of the slice fetched at position 0, and that
            // slice is closed before the upload begins.
            final StreamSlice sizeSlice = streamFetcher.fetchStream(0L);
            final long size = sizeSlice.offset;
            sizeSlice.close();
            final RequestBuilder request = BaseHttp.newRequest("https://upload.4shared.com/v1_2/upload");
            ((HttpHeaders) request.headers).put("Content-Type", this.formType);
            final HttpHeaders headers = request.headers;
            final java.lang.String jsonType = this.jsonType;
            headers.put("Accept", jsonType);
            // The form body is built by hand; formValue URL-encodes name and folderId as UTF-8
            // before the bytes are taken in the instance charset.
            final byte[] bytes = new StringBuilder("name=").append(formValue(name)).append("&folderId=").append(formValue(folderId)).append("&size=").append(size).toString().getBytes(this.charsetName);
            request.post(BodyFactory.create(formMedia, bytes));
            final CloudResponse response = this.executeWithMode(request, 7);
            this.checkResponse(response);
            // The identifier in the session reply is the upload id that the status URL and every
            // chunk URL use.
            final CloudFileEntry cloudFileEntry = new CloudFileEntry(response.getJson(), false, (byte) 4);
            final java.lang.String uploadId = cloudFileEntry.identifier;
            final CloudResponse status = this.executeRequest(this.createRequest("https://upload.4shared.com/v1_2/upload/" + uploadId + "/status"));
            // Status 308 is the normal answer for an upload that is not complete, so it is let
            // through; any other status goes through checkResponse.
            if (status.code != 308) {
                this.checkResponse(status);
            }
            final java.lang.String rangeHeader = status.getHeader("Range");
            RangeList ranges;
            if (StringUtils2.isEmpty(rangeHeader)) {
                ranges = null;
            }
            else {
                // A header such as "bytes=0-999,2000-2999" becomes the ranges (0, 1000) and (2000,
                // 1000). End bounds are inclusive, hence the + 1. A header without exactly one '='
                // is parsed whole, and parts that are not two numbers are skipped.
                final java.lang.String[] split = rangeHeader.split("=");
                final java.lang.String rangeSpec = split.length == 2 ? split[1] : rangeHeader;
                ranges = new RangeList();
                for (final java.lang.String text : TextUtils.split(rangeSpec, ",")) {
                    final java.lang.String[] bounds = TextUtils.split(text, "-");
                    if (bounds != null && bounds.length == 2) {
                        try {
                            final long first = Long.parseLong(bounds[0]);
                            final long length = Long.parseLong(bounds[1]) - first + 1L;
                            ranges.add(new ByteRange(first, length));
                        }
                        catch (NumberFormatException ex) {}
                    }
                }
            }
            // Null means the server already holds every byte, so no stream is opened and the entry
            // is returned as is.
            ByteRange byteRange = nextRange(0L, ranges, size);
            if (byteRange != null) {
                long position = byteRange.start;
                // One stream is opened at the first missing byte. It is read forward across every
                // chunk and closed in the finally block, even if a chunk fails or the thread is
                // interrupted.
                final StreamSlice slice = streamFetcher.fetchStream(position);
                try {
                    while (byteRange != null) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        final long start = byteRange.start;
                        // A chunk that starts past the bytes read so far follows a stored range in
                        // the middle of the file; the stored bytes are skipped in the stream.
                        if (start > position) {
                            IoUtils.skipFully(slice.stream, start - position);
                            position = start;
                        }
                        // uploadChunk consumes exactly byteRange.end bytes, which keeps position
                        // equal to the stream's read point.
                        this.uploadChunk(uploadId, slice.stream, start, byteRange.end, size, progressListener);
                        final long length = byteRange.end;
                        position += length;
                        // The next search starts just past this chunk, so the loop ends when
                        // nextRange finds nothing left below size.
                        byteRange = nextRange(byteRange.start + length, ranges, size);
                    }
                }
                finally {
                    slice.close();
                }
            }
            return cloudFileEntry;
        }
    }

    /**
     * supportsRename matches URLs against this same value.
     */
    @Override
    public final java.lang.String getRedirectUri() {
        return "https://fenbemex.com";
    }

    /**
     * Searches files by query on the search endpoint and returns one page of results as file
     * entries. An empty key falls back to rootId as the consumer key.
     */
    @Override
    public final java.util.List listItems(final java.lang.String key, final java.lang.String query) throws JSONException {
        synchronized (this) {
            // Unlike the other calls, the query is placed in the URL, so it is percent-encoded
            // with the shared reserved-character set.
            final RequestBuilder request = BaseHttp.newRequest("https://search.4shared.com/v1_2/files.json?oauth_consumer_key=" + (StringUtils2.isEmpty(key) ? rootId : key) + "&query=" + UrlPercentEncoder.encode(query, 0, query.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            ((HttpHeaders) request.headers).put("Accept", this.jsonType);
            final CloudResponse response = this.executeWithMode(request, 7);
            this.checkResponse(response);
            final JSONArray optJSONArray = response.getJson().optJSONArray("files");
            // A reply with no "files" array gives an empty list rather than null.
            if (optJSONArray == null){
                return new ArrayList();
            }
            final int length = optJSONArray.length();
            final ArrayList list = new ArrayList();
            for (int i = 0; i < length; ++i) {
                list.add(new CloudFileEntry(optJSONArray.optJSONObject(i), false, (byte) 4));
            }
            return list;
        }
    }

    @Override
    public final java.lang.String getName() {
        return "4Shared";
    }

    /**
     * Renames an item with a PUT of its "name" field. The reply is closed unread and the method
     * returns null, so callers get no updated entry.
     */
    @Override
    public final AbstractMetadata renameItem(java.lang.String id, final java.lang.String newName, final boolean isFolder) {
        synchronized (this) {
            if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
                throw BaseHttp.unsupported();
            }
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            if (newName != null) {
                list.add(UrlPercentEncoder.encode("name", 0, 4, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                list2.add(UrlPercentEncoder.encode(newName, 0, newName.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                java.lang.String urlFormat;
                if (isFolder) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s";
                }
                final RequestBuilder request = BaseHttp.newRequest(java.lang.String.format(urlFormat, id));
                ((HttpHeaders) request.headers).put("Content-Type", formType);
                ((HttpHeaders) request.headers).put("Accept", jsonType);
                request.put(new FormBody(list, list2));
                final CloudResponse response = this.executeWithMode(request, 7);
                checkResponse(response);
                response.close();
                return null;
            }
            else {
                Preconditions.checkNotNull("value == null");
                return null;
            }
        }
    }

    /**
     * Stores a token delivered by the auth flow unless one is already held. The token must hold
     * "<access token>#<root folder id>", the form fetchCredentials returns. A token without '#'
     * makes split[1] throw ArrayIndexOutOfBoundsException. An empty token or secret goes to
     * Errors.unauthorized.
     */
    @Override
    public final void onAuthCallback(final java.lang.String source, final java.lang.String token, final java.lang.String secret, final java.lang.String extra) {
        if (!StringUtils2.isEmpty(token) && !StringUtils2.isEmpty(secret)) {
            // An existing token wins, so a repeated callback does not overwrite it.
            if (this.hasToken()) {
                return;
            }
            // The stored token has the form "<access token>#<root folder id>"
            final java.lang.String[] split = token.split("#", 2);
            final java.lang.String accessToken = split[0];
            this.rootId = split[1];
            this.userToken = new OAuthToken(accessToken, secret, null, 0L);
            this.saveSettings();
        } else {
            Errors.unauthorized();
        }
    }

    @Override
    public final boolean isFolderCapable() {
        return true;
    }

    /**
     * True only for a non-empty URL that contains the value getRedirectUri returns.
     */
    @Override
    public final boolean supportsRename(final java.lang.String url) {
        return !StringUtils2.isEmpty(url) && url.contains("https://fenbemex.com");
    }

    /**
     * Copies an item into folderId with a POST to its /copy path and returns the new copy as the
     * server describes it. The last flag is not read.
     */
    @Override
    public final AbstractMetadata copyItem(java.lang.String id, final java.lang.String folderId, final boolean isFolder, final boolean flag) throws JSONException {
        synchronized (this) {
            if ("root".equals(id) || "shared".equals(id) || "trash".equals(id)) {
                throw BaseHttp.unsupported();
            }
            if ("main".equals(folderId) || "shared".equals(folderId) || "trash".equals(folderId)) {
                throw BaseHttp.unsupported();
            }
            final ArrayList list = new ArrayList();
            final ArrayList list2 = new ArrayList();
            if (folderId != null) {
                list.add(UrlPercentEncoder.encode("folderId", 0, 8, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                list2.add(UrlPercentEncoder.encode(folderId, 0, folderId.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
                java.lang.String urlFormat;
                if (isFolder) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s";
                }
                final RequestBuilder request = BaseHttp.newRequest(java.lang.String.format(urlFormat, id).concat("/copy"));
                final HttpHeaders headers = request.headers;
                final java.lang.String formType = this.formType;
                headers.put("Content-Type", formType);
                final HttpHeaders headers2 = request.headers;
                final java.lang.String jsonType = this.jsonType;
                headers2.put("Accept", jsonType);
                final FormBody formBody = new FormBody(list, list2);
                request.post(formBody);
                final CloudResponse response = this.executeWithMode(request, 7);
                this.checkResponse(response);
                return new CloudFileEntry(response.getJson(), isFolder, (byte) 4);
            }
            else {
                Preconditions.checkNotNull("value == null");
                return null;
            }
        }
    }

    /**
     * Creates a folder called name under parentId with a form POST to /folders and returns it. The
     * description field is always the same fixed text.
     */
    @Override
    @lombok.SneakyThrows
    public final AbstractMetadata moveItem(java.lang.String parentId, final java.lang.String name) {
        synchronized (this) {
            if ("main".equals(parentId) || "shared".equals(parentId) || "trash".equals(parentId)) {
                throw BaseHttp.unsupported();
            }
            final FormBuilder formBuilder = new FormBuilder((byte) 1);
            formBuilder.add("parentId", parentId);
            formBuilder.add("name", name);
            formBuilder.add("description", "I'm a folder!");
            final RequestBuilder request = BaseHttp.newRequest("https://api.4shared.com/v1_2/folders");
            ((HttpHeaders) request.headers).put("Accept", jsonType);
            request.post(formBuilder.build());
            final CloudResponse response = this.executeWithMode(request, 7);
            this.checkResponse(response);
            return new CloudFileEntry(response.getJson(), true, (byte) 4);
        }
    }

    /**
     * Removes an item. With toTrash it POSTs an empty form to the item's /trash path; otherwise it
     * sends a DELETE to the item's record. Both paths close the reply unread.
     */
    @Override
    public final void mkdir(java.lang.String id, final boolean isFolder, final boolean toTrash) {
        synchronized (this) {
            if ("main".equals(id) || "shared".equals(id) || "trash".equals(id)) {
                throw BaseHttp.unsupported();
            }
            RequestBuilder usbHelper;
            if (toTrash) {
                java.lang.String urlFormat;
                if (isFolder) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s/trash";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s/trash";
                }
                usbHelper = BaseHttp.newRequest(java.lang.String.format(urlFormat, id));
                final ArrayList list = new ArrayList();
                final ArrayList list2 = new ArrayList();
                final FormBody formBody = new FormBody(list, list2);
                usbHelper.post(formBody);
            }
            else {
                java.lang.String urlFormat;
                if (isFolder) {
                    urlFormat = "https://api.4shared.com/v1_2/folders/%s";
                }
                else {
                    urlFormat = "https://api.4shared.com/v1_2/files/%s";
                }
                usbHelper = BaseHttp.newRequest(java.lang.String.format(urlFormat, id));
                usbHelper.deleteEntry();
            }
            final CloudResponse response = this.executeWithMode(usbHelper, 7);
            this.checkResponse(response);
            response.close();
        }
    }

    /**
     * Reads the user record. It keeps the rootFolderId in extra and builds the quota from total
     * space and used space (total minus free). Example: totalSpace 15000 and freeSpace 4000 give
     * 15000 and 11000. The other fields are read and dropped.
     */
    @Override
    public final AccountInfo createQuota() throws JSONException {
        synchronized (this) {
            final RequestBuilder request = BaseHttp.newRequest("https://api.4shared.com/v1_2/user");
            ((HttpHeaders) request.headers).put("Accept", this.jsonType);
            final CloudResponse response = this.executeWithMode(request, 7);
            this.checkResponse(response);
            final JSONObject json = response.getJson();
            final QuotaInfo sharedHolder = new QuotaInfo((byte) 0);
            json.optString("lastName");
            final long optLong = json.optLong("totalSpace");
            json.optString("profileImage");
            json.optLong("uploadSizeLimit");
            json.optString("lock");
            final long optLong2 = json.optLong("freeSpace");
            json.optString("id");
            json.optString("profileUrl");
            json.optString("plan");
            json.optString("email");
            json.optBoolean("verified");
            json.optString("description");
            sharedHolder.extra = json.optString("rootFolderId");
            json.optString("firstName");
            sharedHolder.quota = new Adler32Checksum(optLong, optLong - optLong2);
            return sharedHolder;
        }
    }

    /**
     * Runs the OAuth token exchange and returns a token that joins the access token and the root
     * folder id with '#'. It throws a plain Exception if either comes back empty.
     */
    @Override
    public final OAuthToken fetchCredentials(final java.lang.String username, final java.lang.String password) throws Exception {
        this.fetchToken("https://api.4shared.com/v1_2/oauth/token", null);
        if (StringUtils2.isEmpty((java.lang.String) this.oauth.token)) {
            throw new Exception();
        }
        // This temporary token must be set before createQuota, because that request needs to be
        // signed to read the root folder id.
        this.userToken = new OAuthToken((java.lang.String) this.oauth.token, (java.lang.String) this.oauth.secrets.tokenSecret);
        this.rootId = (java.lang.String) this.createQuota().extra;
        if (StringUtils2.isEmpty(this.rootId)) {
            throw new Exception();
        }
        // The '#'-joined form is what onAuthCallback splits apart when the saved token is loaded
        // again.
        return this.userToken = new OAuthToken((java.lang.String) this.oauth.token + "#" + this.rootId, (java.lang.String) this.oauth.secrets.tokenSecret, null, 0L);
    }

    /**
     * Despite its name, returns the OAuth authorize URL, with the endpoint encoded as the state
     * parameter and the current UI language as the locale.
     */
    @Override
    public final java.lang.String getUsername() {
        return new StringBuilder(this.buildAuthorizeUrl("https://api.4shared.com/v1_2/oauth/initiate", "https://api.4shared.com/v1_2/oauth/authorize")).append("&state=").append(AppContext.encode(endpoint)).append("&locale=").append(ResHelper.currentLocale.getLanguage()).toString();
    }

    public FourSharedCloud(java.lang.String name, Charset charset, boolean firstFlag, java.lang.String options, boolean secondFlag,
            boolean thirdFlag, boolean fourthFlag, long number, java.lang.String extra, int mode) {
        super(name, charset, firstFlag, options, secondFlag, thirdFlag, fourthFlag, number, extra, mode);
        // The top level: listChildren takes its empty id as "main".
        this.cachedItems.put("/", new CloudFileEntry(new JSONObject(), true, (byte) 4));
    }

}
