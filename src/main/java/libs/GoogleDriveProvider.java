/*
 * Connects a cloud file browser to the Google Drive v3 REST API over HTTP. It covers sign-in (the
 * consent URL, code exchange and token refresh), paged folder listing, search, folder and
 * shared-drive creation, rename, copy, move (copy then delete), batched trash or delete, share
 * links, uploads (multipart or resumable) and ranged downloads that export native documents. Paths
 * are colon-separated strings that parseId splits into section, id, mime type, drive id and an
 * optional extra id. The ids "main", "shared", "starred", "team", "trash" and "computers" pick
 * special queries or are refused for edits. Most operations call requireToken first, send through
 * executeWithMode with getAuthMode, then pass the reply to checkResponse. itemCache holds folder
 * metadata by id for findPath, and rootId is learned while listing "root".
 */
package libs;

import com.fenbemex.ProgressListener;

import exceptions.NotExistsException;
import exceptions.UnauthorizedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleDriveProvider extends BaseHttp {
    /**
     * OAuth redirect address. It is placed in the consent URL, sent again in the code exchange,
     * and used by supportsRename as the prefix that marks a callback URL.
     */
    public final String redirectUri;
    /**
     * Chooses the scope in getUsername: true asks for the whole drive scope, false for the
     * drive.file scope.
     */
    public final boolean fullAccess;
    /**
     * Real id of the My Drive root. It stays null until listChildren("root") sees a child with
     * exactly one parent. syncList then uses it as the cache key for the root entry and as the
     * folder where findPath stops.
     */
    public String rootId;
    /**
     * Folder metadata keyed by Drive file id. syncList and moveItem write it inside a synchronized
     * block on the map itself, and findPath reads it to rebuild paths.
     */
    public final HashMap itemCache;
    /**
     * Time in milliseconds of the last folder refresh in syncList. A non-empty cache is reused
     * until 60000 ms after it. It is set at construction, but the first search still refreshes
     * because the map starts empty.
     */
    public long lastSync;

    /**
     * Passes the connection settings to BaseHttp, seeds cachedItems with an empty DriveFile under
     * "/", and stores the client id and secret as the consumer token used by every OAuth request.
     */
    public GoogleDriveProvider(String url, String clientId, String clientSecret, String redirect, Charset charset, boolean enabled, String extra, boolean flagTwo, boolean flagThree, boolean flagFour, long number, String text, int mode, boolean full) {
        super(url, charset, enabled, extra, flagTwo, flagThree, flagFour, number, text, mode);
        this.rootId = null;
        this.itemCache = new HashMap();
        this.lastSync = System.currentTimeMillis();
        new HashSet();
        this.cachedItems.put("/", new DriveFile());
        this.consumer = new OAuthToken(clientId, clientSecret);
        this.redirectUri = redirect;
        this.fullAccess = full;
    }

    @Override
    public final String getUsername() {
        // Returns the OAuth consent-page URL rather than an account name. The scope depends on
        // fullAccess and is passed through normalizeUrl. The state parameter carries the endpoint
        // encoded by AppContext.encode, and client_id is the consumer key.
        String normalizeUrl = BaseHttp.normalizeUrl(this.fullAccess ? "https://www.googleapis.com/auth/drive" : "https://www.googleapis.com/auth/drive.file");
        String clientId = this.consumer.key;
        String encode = AppContext.encode(this.endpoint);
        StringBuilder sb = new StringBuilder();
        sb.append("https://accounts.google.com/o/oauth2/auth?redirect_uri=");
        sb.append(this.redirectUri);
        sb.append("&response_type=code&scope=");
        sb.append(normalizeUrl);
        sb.append("&client_id=");
        sb.append(clientId);
        sb.append("&state=");
        sb.append(encode);
        return sb.toString();
    }

    @Override
    public final String getShareLink(FileInfo item, String path, boolean enable) throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
        requireToken();
        UsbHelper parseId = parseId(path);
        // These pseudo-folder ids have no real Drive file behind them, so there is nothing to
        // attach a permission to and invalidLink is thrown.
        if ("root".equals(parseId.id) || "shared".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
            throw BaseHttp.invalidLink();
        }
        int i = 0;
        String jsonType = this.jsonType;
        // With enable true, one permission is added that lets anyone with the link read but keeps
        // the item out of search, and a public URL is returned. With enable false, the existing
        // permissions are listed and every non-owner one is removed.
        if (enable) {
            byte[] bytes = "{\"role\":\"reader\",\"type\":\"anyone\",\"value\":\"\",\"allowFileDiscovery\":false}".getBytes(this.charsetName);
            RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "/permissions?supportsAllDrives=true");
            ((HttpHeaders) createRequest.headers).setHeader("Content-Type", jsonType);
            ((HttpHeaders) createRequest.headers).setHeader("Accept", jsonType);
            createRequest.post(RequestBody.create(jsonMedia, bytes));
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            checkResponse(executeWithMode, "");
            // The response is released before the URL is built because only its success matters
            // here.
            executeWithMode.release();
            // Folders and files use different URL shapes; the id is inserted with %s, for example
            // the file form becomes .../file/d/<id>/view?usp=sharing.
            return String.format(item.isDirectory() ? "https://drive.google.com/folderview?id=%s&usp=sharing" : "https://drive.google.com/file/d/%s/view?usp=sharing", (String) parseId.id);
        }
        // Disabling path: a GET on the same permissions endpoint returns the current grants.
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "/permissions?supportsAllDrives=true");
        ((HttpHeaders) createRequest.headers).setHeader("Accept", jsonType);
        CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
        checkResponse(executeWithMode, "");
        JSONArray permissions = executeWithMode.json().optJSONArray("permissions");
        if (permissions != null && permissions.length() != 0) {
            for (; i < permissions.length(); i++) {
                JSONObject permission = permissions.getJSONObject(i);
                // Owner entries are skipped, so only grants given to others are deleted.
                if (!"owner".equals(permission.optString("role"))) {
                    RequestBuilder deleteRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "/permissions/" + permission.getString("id") + "?supportsAllDrives=true");
                    ((HttpHeaders) deleteRequest.headers).setHeader("Accept", jsonType);
                    deleteRequest.deleteEntry();
                    CloudResponse deleteResponse = executeWithMode(deleteRequest, getAuthMode());
                    // A failed deletion is only logged, so the loop goes on and tries the
                    // remaining permissions.
                    try {
                        checkResponse(deleteResponse, "");
                    } catch (Throwable th) {
                        AppLog.errorTagged("BaseHttp", StringUtils2.describe(th));
                    }
                    deleteResponse.close();
                }
            }
        }
        // null tells the caller that no link exists after sharing is turned off.
        return null;
    }

    /**
     * Removes many items through Drive's batch endpoint. Each item becomes one embedded HTTP
     * request inside a multipart/mixed body, and a batch is sent whenever it holds 100 parts or
     * the last item has been added.
     */
    @Override
    public final void removeItems(ArrayList items, boolean toTrash) throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/batch/drive/v3");
        String jsonType = this.jsonType;
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", jsonType);
        ArrayList parts = new ArrayList();
        int size = items.size();
        int count = 0;
        int batchCount = 0;
        int index = 0;
        // With an empty list the loop never runs and no request is sent. index advances through
        // the list, count tracks items so far overall, and batchCount tracks items in the current
        // batch.
        while (index < size) {
            StringHolder item = (StringHolder) items.get(index);
            index++;
            count++;
            batchCount++;
            UsbHelper parseId = parseId(item.value);
            // Items already in the trash section are deleted permanently even when toTrash is set;
            // all others are trashed only when toTrash is true.
            boolean trash = toTrash && !"trash".equals(parseId.section);
            HttpHeaders partHeaders = new HttpHeaders((byte) 1);
            Headers.checkName("Content-Type");
            partHeaders.addHeader("Content-Type", "application/http");
            // Content-ID is the part's position within its own batch, 1 to 100, because batchCount
            // resets after each send.
            String contentId = String.valueOf(batchCount);
            Headers.checkName("Content-ID");
            Headers.checkValue(contentId, "Content-ID");
            partHeaders.addHeader("Content-ID", contentId);
            Headers.checkName("CONTENT-TRANSFER-ENCODING");
            partHeaders.addHeader("CONTENT-TRANSFER-ENCODING", "binary");
            Headers headers = new Headers(partHeaders);
            // Trashing is a PATCH that sets trashed to true; permanent removal is a DELETE with an
            // empty body.
            String method = trash ? "PATCH" : "DELETE";
            String url = BuilderUtil.concat("https://www.googleapis.com/drive/v3/files/", (String) parseId.id, trash ? "?fields=&supportsAllDrives=true" : "?supportsAllDrives=true");
            String body = trash ? "{\"trashed\":\"true\"}" : "";
            StringBuilder partBuilder = StringUtil.newBuilderFive(method, " ", url, "\nContent-Type: ", jsonType);
            partBuilder.append("\n\n\n");
            partBuilder.append(body);
            partBuilder.append("\n");
            parts.add(new FormDataPart(headers, RequestBody.createString(null, partBuilder.toString())));
            // Drive batch requests take at most 100 parts
            if (batchCount == 100 || count == size) {
                // Example: 250 items trigger sends after items 100, 200 and 250, giving batches of
                // 100, 100 and 50 parts. The same createRequest is posted again each time with a
                // new multipart body whose boundary is END_OF_PART.
                Dispatcher dispatcher = new Dispatcher("END_OF_PART");
                dispatcher.setMediaType(MultipartTypes.MIXED);
                int partCount = parts.size();
                int partIndex = 0;
                while (partIndex < partCount) {
                    Object part = parts.get(partIndex);
                    partIndex++;
                    dispatcher.addPart((FormDataPart) part);
                }
                createRequest.post(dispatcher.toMultipartBody());
                CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
                // A failed batch throws here, so later items are never sent while earlier batches
                // have already been applied.
                checkResponse(executeWithMode, "");
                executeWithMode.close();
                // Clearing the parts and resetting batchCount starts the next batch with
                // Content-ID 1.
                parts.clear();
                batchCount = 0;
            }
            if (count == size) {
                break;
            }
        }
    }

    /**
     * Searches by name, and by content when fullText is set. The folder cache is refreshed first
     * if it is stale or empty. Each hit gets its display path from findPath, and hits whose path
     * comes back empty are dropped.
     */
    @Override
    public final List syncList(String path, String text, boolean fullText) throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        requireToken();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: lastSync 1000000 and now 1050000 give a limit of 1060000, which is at least
        // now, so a non-empty cache is reused with no request. At now 1070000 the folders are
        // fetched again.
        long cacheLimit = this.lastSync + 60000L;
        int i = 0;
        if (cacheLimit >= currentTimeMillis && this.itemCache.size() > 0) {
            synchronized (this.itemCache) {
                new ArrayList(this.itemCache.values());
            }
        } else {
            // lastSync is stamped before the request, so the next 60-second window starts from
            // when this refresh began.
            this.lastSync = currentTimeMillis;
            // Fetches folders only, with trashed=true when the search path is the trash. It reads
            // one response of up to 1000 folders.
            RequestBuilder createRequest = BaseHttp.createRequest(BaseHttp.normalizeUrl("trash".equals(parseId(path).id) ? "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&q=(mimeType='application/vnd.google-apps.folder') and trashed=" + Boolean.TRUE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives" : "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&q=(mimeType='application/vnd.google-apps.folder') and trashed=" + Boolean.FALSE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives"));
            ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            checkResponse(executeWithMode, "");
            JSONArray folders = executeWithMode.json().optJSONArray("files");
            int length = folders.length();
            // The five pseudo-folder entries go into the cache too, so findPath can end its walk
            // at them. The root entry is stored under rootId when that is already known.
            ArrayList rootEntries = getRootEntries();
            int size = rootEntries.size();
            int index = 0;
            while (index < size) {
                Object rootEntry = rootEntries.get(index);
                index++;
                AbstractMetadata entry = (AbstractMetadata) rootEntry;
                String entryId = ((DriveFile) entry).fileId;
                if ("root".equals(entryId)) {
                    String knownRootId = this.rootId;
                    if (knownRootId != null) {
                        entryId = knownRootId;
                    } else if (((ArrayList) listChildren("")).size() > 0) {
                        entryId = this.rootId;
                    }
                }
                synchronized (this.itemCache) {
                    this.itemCache.put(entryId, entry);
                }
            }
            Thread currentThread = Thread.currentThread();
            int folderIndex = 0;
            // Stops filling the cache as soon as the thread is interrupted. The index is increased
            // inside the lock together with the put.
            while (folderIndex < length && !currentThread.isInterrupted()) {
                DriveFile driveFile = new DriveFile(null, folders.getJSONObject(folderIndex));
                synchronized (this.itemCache) {
                    this.itemCache.put(driveFile.fileId, driveFile);
                    folderIndex++;
                }
            }
            new ArrayList(this.itemCache.values());
        }
        UsbHelper parseId = parseId(path);
        ArrayList results = new ArrayList();
        // The root id is read once, so every findPath call in this search stops at the same
        // folder.
        String searchRootId = this.rootId;
        // Drive query literals escape backslashes and single quotes
        String term = text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
        // Example: text it's gives term it\'s and the query q=(name contains 'it\'s') and. With
        // fullText it becomes q=(name contains 'it\'s' or fullText contains 'it\'s') and.
        StringBuilder newQueryBuilder = BuilderUtil.newQueryBuilder("q=(name contains '", term, "'");
        newQueryBuilder.append(fullText ? BuilderUtil.concat(" or fullText contains '", term, "') ") : ") ");
        newQueryBuilder.append("and ");
        // Limits results to one shared drive: the drive id from the path when present, or else the
        // path id itself when the section is "team". Otherwise no drive filter is added.
        newQueryBuilder.append(!StringUtils2.isEmpty((String) parseId.driveId) ? StringHelper.appendTwo(new StringBuilder("teamDriveId='"), (String) parseId.driveId, "' and ") : "team".equals(parseId.section) ? StringHelper.appendTwo(new StringBuilder("teamDriveId='"), (String) parseId.id, "' and ") : "");
        String query = newQueryBuilder.toString();
        // The trash adds trashed=true to the search query. "starred" uses a fixed starred query
        // that leaves out the search term. "computers" and "shared" add sync or sharedWithMe
        // before trashed=false, and any other path just adds trashed=false.
        RequestBuilder searchRequest = BaseHttp.createRequest(BaseHttp.normalizeUrl("trash".equals(parseId.id) ? "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&" + query + "trashed=" + Boolean.TRUE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives" : "starred".equals(parseId.id) ? "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&q=starred=true&trashed=" + Boolean.FALSE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives&starred=true" : "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&" + new StringBuilder(query).append("computers".equals(parseId.id) ? "sync and " : "shared".equals(parseId.id) ? "sharedWithMe and " : "").toString() + "trashed=" + Boolean.FALSE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives"));
        ((HttpHeaders) searchRequest.headers).setHeader("Accept", this.jsonType);
        CloudResponse searchResponse = executeWithMode(searchRequest, getAuthMode());
        checkResponse(searchResponse, "");
        JSONArray files = searchResponse.json().optJSONArray("files");
        int length = files.length();
        Thread currentThread = Thread.currentThread();
        for (; i < length && !currentThread.isInterrupted(); i++) {
            DriveFile driveFile = new DriveFile(null, files.getJSONObject(i));
            // The rebuilt path is stored on the DriveFile itself before the emptiness check.
            if (!StringUtils2.isEmpty(driveFile.path = findPath(driveFile, searchRootId))) {
                results.add(driveFile);
            }
        }
        return results;
    }

    /**
     * Creates a folder named name inside parentPath and caches it. When the parent id is "team" it
     * creates a new shared drive instead, whose body carries only the name.
     */
    @Override
    public final AbstractMetadata moveItem(String parentPath, String name) {
        try {
            requireToken();
            UsbHelper parseId = parseId(parentPath);
            // Folders cannot be created inside these pseudo-folders. "root" is allowed and is sent
            // as the parent id.
            if ("main".equals(parseId.id) || "shared".equals(parseId.id) || "trash".equals(parseId.id)) {
                throw BaseHttp.invalidLink();
            }
            "starred".equals(parseId.id);
            "computers".equals(parseId.id);
            boolean teamDrive = "team".equals(parseId.id);
            byte[] bytes = teamDrive ? BuilderUtil.concat("{\"name\":\"", escapeJson(name), "\"}").getBytes(this.charsetName) : StringHelper.concatFive("{\"name\":\"", escapeJson(name), "\",\"mimeType\":\"application/vnd.google-apps.folder\",\"parents\":[\"", (String) parseId.id, "\"]}").getBytes(this.charsetName);
            // Each shared-drive creation sends a fresh random UUID as requestId in the query
            // string. Plain folders are posted to the files endpoint.
            RequestBuilder createRequest = BaseHttp.createRequest(teamDrive ? BuilderUtil.concat("https://www.googleapis.com/drive/v3/drives?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink&requestId=", UUID.randomUUID().toString(), "&supportsAllDrives=true") : "https://www.googleapis.com/drive/v3/files?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink&supportsAllDrives=true");
            ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.jsonType);
            ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
            createRequest.post(RequestBody.create(jsonMedia, bytes));
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            checkResponse(executeWithMode, "");
            // The new item is recorded with the parent id as its location, then cached under its
            // own id so later searches can walk through it.
            DriveFile driveFile = new DriveFile((String) parseId.id, executeWithMode.json());
            synchronized (this.itemCache) {
                this.itemCache.put(driveFile.fileId, driveFile);
                return driveFile;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Deletes or trashes the single item at path. A DELETE is sent when toTrash is false or the
     * item is already in the trash section; otherwise a PATCH sets trashed to true.
     */
    @Override
    public final void mkdir(String path, boolean recursive, boolean toTrash) {
        try {
            requireToken();
            UsbHelper parseId = parseId(path);
            // Pseudo-folders cannot be removed, so these ids are refused before any request.
            if ("main".equals(parseId.id) || "starred".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
                throw BaseHttp.invalidLink();
            }
            String jsonType = this.jsonType;
            RequestBuilder usbHelper;
            if (!toTrash || "trash".equals(parseId.section)) {
                RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "?supportsAllDrives=true");
                ((HttpHeaders) createRequest.headers).setHeader("Content-Type", jsonType);
                createRequest.deleteEntry();
                usbHelper = createRequest;
            } else {
                // The empty fields parameter asks for no metadata in the reply, since only the
                // status is checked.
                byte[] bytes = "{\"trashed\":\"true\"}".getBytes(this.charsetName);
                RequestBuilder trashRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "?fields=&supportsAllDrives=true");
                ((HttpHeaders) trashRequest.headers).setHeader("Content-Type", jsonType);
                ((HttpHeaders) trashRequest.headers).setHeader("Accept", jsonType);
                trashRequest.setRequestMethod("PATCH", RequestBody.create(jsonMedia, bytes));
                usbHelper = trashRequest;
            }
            CloudResponse executeWithMode = executeWithMode(usbHelper, getAuthMode());
            checkResponse(executeWithMode, "");
            executeWithMode.close();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Copies one item into a target folder through files/copy, with the target as the only parent.
     * The source may not be "root" or a pseudo-folder. The target may be "root" but not any of the
     * listed pseudo-folder ids.
     */
    @Override
    public final AbstractMetadata copyItem(String path, String targetPath, boolean overwrite, boolean option) throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        UsbHelper parseId = parseId(path);
        if ("root".equals(parseId.id) || "shared".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
            throw BaseHttp.invalidLink();
        }
        UsbHelper targetId = parseId(targetPath);
        if ("main".equals(targetId.id) || "shared".equals(targetId.id) || "starred".equals(targetId.id) || "computers".equals(targetId.id) || "team".equals(targetId.id) || "trash".equals(targetId.id)) {
            throw BaseHttp.invalidLink();
        }
        byte[] bytes = ("{\"parents\":[\"" + ((String) targetId.id) + "\"]}").getBytes();
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "/copy?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink&supportsAllDrives=true");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.jsonType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        createRequest.post(RequestBody.create(jsonMedia, bytes));
        CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
        checkResponse(executeWithMode, "");
        // The copy's location is recorded as the target folder id.
        return new DriveFile((String) targetId.id, executeWithMode.json());
    }

    /**
     * Moves by copying into the target and then deleting the source. If the copy fails, the
     * exception propagates before anything is deleted.
     */
    @Override
    public final AbstractMetadata relocate(String path, String targetPath, boolean overwrite) throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        AbstractMetadata copyItem = copyItem(path, targetPath, overwrite, false);
        try {
            RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId(path).id) + "?supportsAllDrives=true");
            String jsonType = this.jsonType;
            ((HttpHeaders) createRequest.headers).setHeader("Content-Type", jsonType);
            createRequest.deleteEntry();
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            checkResponse(executeWithMode, "");
            executeWithMode.close();
            return copyItem;
        } catch (Throwable th) {
            AppLog.errorFormat("BaseHttp", "MOVE", StringUtils2.describeDetailed(th));
            return copyItem;
        }
    }

    /**
     * Fetches a thumbnail, resizing Drive-style links whose size suffix "=s" lies within the last
     * six characters. Example: ...=s220 with width 480 and height 320 becomes ...=s480. Typical
     * URLs without that suffix are requested unchanged.
     */
    @Override
    public final ThumbnailResult fetchThumbnail(String url, int width, int height) {
        try {
            int lastIndexOf = url.lastIndexOf("=s");
            if (lastIndexOf >= url.length() - 6) {
                lastIndexOf += 2;
                url = url.substring(0, lastIndexOf) + Math.max(width, height);
            }
            CloudResponse executeWithMode = executeWithMode(BaseHttp.createRequest(BaseHttp.normalizeUrl(url)), getAuthMode());
            checkResponse(executeWithMode, "");
            return executeWithMode.toThumbnail();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Lists one folder, following nextPageToken until the last page. "main" returns the five
     * pseudo-folders without a request. "trash", "starred" and "team" use fixed queries; others
     * list children of the id, or the sync or sharedWithMe sets.
     */
    @Override
    public final List listChildren(String path) throws NotExistsException, UnauthorizedException, JSONException {
        String url;
        requireToken();
        UsbHelper parseId = parseId(path);
        if ("main".equals(parseId.id)) {
            return getRootEntries();
        }
        if ("trash".equals(parseId.id)) {
            url = "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&q=trashed=" + Boolean.TRUE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives";
        } else if ("starred".equals(parseId.id)) {
            url = "https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&q=starred=true&trashed=" + Boolean.FALSE + "&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives&starred=true";
        } else if ("team".equals(parseId.id)) {
            // Shared drives come from the drives endpoint, with a page size of 100 instead of
            // 1000.
            url = "https://www.googleapis.com/drive/v3/drives?fields=drives(kind,id,name),nextPageToken&q=&pageSize=100&corpora=user,teamDrive,allTeamDrives";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.googleapis.com/drive/v3/files?fields=files(id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink),nextPageToken&");
            sb.append("q=");
            // A normal folder becomes '<id>' in parents. For the root the id is the literal
            // "root", which Drive accepts as the My Drive alias.
            sb.append("computers".equals(parseId.id) ? "sync and " : "shared".equals(parseId.id) ? "sharedWithMe and " : StringHelper.appendTwo(new StringBuilder("'"), (String) parseId.id, "' in parents and "));
            sb.append("trashed=");
            sb.append(Boolean.FALSE);
            sb.append("&pageSize=1000&includeTeamDriveItems=true&supportsAllDrives=true&corpora=user,allTeamDrives");
            url = sb.toString();
        }
        ArrayList arrayList = new ArrayList();
        while (true) {
            RequestBuilder createRequest = BaseHttp.createRequest(BaseHttp.normalizeUrl(url));
            ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            // Only this call passes the folder id as the section, so a 403 while listing "team"
            // becomes a plain error instead of an authorization failure.
            checkResponse(executeWithMode, (String) parseId.id);
            JSONObject json = executeWithMode.json();
            // The array name depends on the folder: drives for "team", computers for "computers",
            // files for everything else.
            JSONArray optJSONArray = json.optJSONArray("team".equals(parseId.id) ? "drives" : "computers".equals(parseId.id) ? "computers" : "files");
            int length = optJSONArray.length();
            Thread currentThread = Thread.currentThread();
            for (int i = 0; i < length && !currentThread.isInterrupted(); i++) {
                DriveFile driveFile = new DriveFile((String) parseId.id, optJSONArray.getJSONObject(i));
                ArrayList parentIds = driveFile.parentIds;
                // The first root listing that meets a child with exactly one parent records that
                // parent as rootId. Later calls skip this because rootId is no longer null.
                if (parentIds.size() == 1 && this.rootId == null && "root".equals(parseId.id)) {
                    this.rootId = (String) parentIds.get(0);
                }
                arrayList.add(driveFile);
            }
            String optString = json.optString("nextPageToken");
            // Without a nextPageToken this is the last page; waitForQuota runs once and the
            // collected items are returned.
            if (StringUtils2.isEmpty(optString)) {
                waitForQuota();
                return arrayList;
            }
            // Any earlier pageToken is cut off before the new one is added, so the token never
            // piles up. Example: ...&pageToken=A becomes ...&pageToken=B.
            int indexOf = url.indexOf("&pageToken=");
            if (indexOf >= 0) {
                url = url.substring(0, indexOf);
            }
            url = url + "&pageToken=" + optString;
            AppLog.debugTagged("BaseHttp", "Next page > " + url);
        }
    }

    /**
     * Builds a slash-separated path by walking up parents found in itemCache. Uncached or empty
     * parent ids are skipped, and the first cached parent decides the result. Example: a.txt has
     * parent P named docs, and P's parent R is rootFolderId and named files; findPath(P) gives
     * files/docs, so the result is files/docs/a.txt.
     */
    public final String findPath(DriveFile driveFile, String rootFolderId) {
        ArrayList parentIds = driveFile.parentIds;
        String path = driveFile.name;
        int size = parentIds.size();
        int i = 0;
        while (i < size) {
            Object parent = parentIds.get(i);
            i++;
            String parentId = (String) parent;
            if (StringUtils2.isEmpty(parentId)) {
                continue;
            }
            DriveFile parentFile = (DriveFile) this.itemCache.get(parentId);
            if (parentFile == null) {
                continue;
            }
            // Reaching the root folder ends the walk and adds the root's name in front.
            if (parentFile.fileId.equals(rootFolderId)) {
                return parentFile.name + "/" + path;
            }
            String parentPath = findPath(parentFile, rootFolderId);
            if (parentPath != null) {
                path = parentPath + "/" + path;
                break;
            }
        }
        // When no parent is cached, the result is just the item's own name.
        return path;
    }

    /**
     * Uploads in a single multipart/related request. The first part is JSON metadata (name,
     * modified time formatted by DateFormats.DEFAULT_FORMAT, parent id), and the second is the
     * media stream, reporting to progressListener.
     */
    @Override
    public final AbstractMetadata uploadItem(String parentPath, String name, long size, long modified, InputStream inputStream, boolean overwrite, ProgressListener progressListener) throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
        requireToken();
        UsbHelper parseId = parseId(parentPath);
        // Uploads into pseudo-folders are refused; "root" is accepted as a parent.
        if ("main".equals(parseId.id) || "shared".equals(parseId.id) || "starred".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
            throw BaseHttp.invalidLink();
        }
        byte[] bytes = StringHelper.appendTwo(StringUtil.newBuilderFive("{\"name\":\"", escapeJson(name), "\",\"modifiedTime\":\"", DateFormats.DEFAULT_FORMAT.format(Long.valueOf(modified)), "\",\"parents\":[\""), (String) parseId.id, "\"]}").getBytes(this.charsetName);
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/upload/drive/v3/files?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink&uploadType=multipart&supportsAllDrives=true");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.binaryType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        Dispatcher dispatcher = new Dispatcher((byte) 23);
        dispatcher.setMediaType(MultipartTypes.RELATED);
        dispatcher.addPart(new FormDataPart((Headers) null, HubUtils.newTransfer(jsonMedia, new ByteSource2(bytes), (long) bytes.length, (ProgressListener) null)));
        // The media part is sized from size and streams inputStream with progress reporting,
        // passing the current thread along.
        dispatcher.addPart(new FormDataPart((Headers) null, new ProgressRequestBody(this.binaryMedia, size, false, null, 8192, inputStream, progressListener, Thread.currentThread())));
        createRequest.post(dispatcher.toMultipartBody());
        CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
        checkResponse(executeWithMode, "");
        return new DriveFile((String) parseId.id, executeWithMode.json());
    }

    /**
     * Uploads from a StreamFetcher. The first slice's offset field is used as the total byte size
     * and its length field as the modification time, both for the small path and for the resumable
     * one.
     */
    @Override
    public final AbstractMetadata getOrCreateItem(String path, String parentPath, String name, StreamFetcher streamFetcher, boolean overwrite, ProgressListener progressListener) throws Exception {
        requireToken();
        UsbHelper parseId = parseId(parentPath);
        if ("main".equals(parseId.id) || "shared".equals(parseId.id) || "starred".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
            throw BaseHttp.invalidLink();
        }
        StreamSlice fetchStream = streamFetcher.fetchStream(0L);
        long size = fetchStream.offset;
        // Small files go up in a single multipart request
        if (size <= 5242880L) {
            return uploadItem(parentPath, name, size, fetchStream.length, fetchStream.stream, overwrite, progressListener);
        }
        String format = DateFormats.DEFAULT_FORMAT.format(Long.valueOf(fetchStream.length));
        String parentId = (String) parseId.id;
        byte[] bytes = StringHelper.appendTwo(StringUtil.newBuilderFive("{\"name\":\"", escapeJson(name), "\",\"modifiedTime\":\"", format, "\",\"parents\":[\""), parentId, "\"]}").getBytes(this.charsetName);
        // Larger files open a resumable session: the metadata is POSTed, and the session URI comes
        // back in the Location header.
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/upload/drive/v3/files?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink&uploadType=resumable&supportsAllDrives=true");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.jsonType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        createRequest.post(RequestBody.create(jsonMedia, bytes));
        CloudResponse sessionResponse = executeWithMode(createRequest, getAuthMode());
        checkResponse(sessionResponse, "");
        sessionResponse.close();
        String location = sessionResponse.getHeader("Location");
        long position = 0L;
        while (true) {
            int attempts = 0;
            // On the first pass the slice is already present and no fetch happens. After a resume
            // the slice is set to null and up to two fetches from the new position are tried.
            for (; fetchStream == null && attempts < 2; fetchStream = streamFetcher.fetchStream(position), attempts++) {
            }
            // If both fetches return null, the loop ends, the error is logged and an IOException
            // is thrown.
            if (fetchStream == null) {
                break;
            }
            RequestBuilder chunkRequest = BaseHttp.createRequest(location);
            ((HttpHeaders) chunkRequest.headers).setHeader("X-Upload-Content-Type", this.binaryType);
            // Example: position 0 and size 10000000 give Content-Range bytes 0-9999999/10000000.
            // After resuming at 4194304 it becomes bytes 4194304-9999999/10000000.
            if (size > 0L) {
                String contentRange = BuilderUtil.rangeBuilder(position, "bytes ", "-").append(size - 1L).append("/").append(size).toString();
                ((HttpHeaders) chunkRequest.headers).setHeader("Content-Range", contentRange);
            }
            chunkRequest.put(HubUtils.newTransfer(null, fetchStream.stream, size, progressListener));
            CloudResponse chunkResponse = executeWithMode(chunkRequest, getAuthMode());
            // Any non-failed reply ends the upload, and its JSON becomes the returned item.
            if (!chunkResponse.isFailed()) {
                return new DriveFile((String) parseId.id, chunkResponse.json());
            }
            // On a server error ask how much was received and resume from there
            if (chunkResponse.code / 100 == 5) {
                RequestBuilder statusRequest = BaseHttp.createRequest(location);
                String contentRange = size > 0L ? StringHelper.appendLong(size, "bytes */") : "*/*";
                ((HttpHeaders) statusRequest.headers).setHeader("Content-Range", contentRange);
                statusRequest.put(RequestBody.createString(null, ""));
                chunkResponse = executeWithMode(statusRequest, getAuthMode());
                checkResponse(chunkResponse, "");
                long lastByte;
                try {
                    // If the Range header is missing or malformed, the parse fails, the error is
                    // logged and the exception propagates.
                    lastByte = Long.parseLong(chunkResponse.getHeader("Range").split("-")[1]);
                } catch (Exception e) {
                    AppLog.errorFormat("BaseHttp", "UPLOAD_RANGE", StringUtils2.describe(e));
                    throw e;
                }
                position = lastByte + 1;
                // The upload resumes only while the new position is below size - 1. Otherwise, and
                // for any non-5xx failure, the reply is turned into an exception.
                if (position < size - 1L) {
                    fetchStream = null;
                    continue;
                }
            }
            throw chunkResponse.toException();
        }
        AppLog.errorTagged("BaseHttp", "Input stream null!");
        throw new IOException();
    }

    @Override
    public final String getRedirectUri() {
        return this.redirectUri;
    }

    @Override
    public final String getName() {
        return "Google Drive";
    }

    /**
     * After the base check, if the access token is no longer valid, a refresh_token grant is
     * posted. client_secret is sent only when it is non-empty.
     */
    @Override
    public final void requireToken() throws NotExistsException, UnauthorizedException, JSONException {
        super.requireToken();
        if (isTokenValid()) {
            return;
        }
        OAuthToken oAuthToken = this.consumer;
        String body = "grant_type=refresh_token&client_id=" + oAuthToken.key + (!StringUtils2.isEmpty(oAuthToken.secret) ? "&client_secret=" + oAuthToken.secret : "") + "&refresh_token=" + this.userToken.secret;
        RequestBuilder createRequest = BaseHttp.createRequest("https://accounts.google.com/o/oauth2/token");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.formType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        createRequest.post(RequestBody.create(formMedia, body.getBytes()));
        CloudResponse executeRequest = executeRequest(createRequest);
        // A failed refresh becomes UnauthorizedException, so callers see a sign-in problem rather
        // than a generic error.
        if (executeRequest.isFailed()) {
            throw new UnauthorizedException(executeRequest.toException());
        }
        JSONObject json = executeRequest.json();
        // The new token keeps the old refresh token in secret, because the reply's access_token,
        // token_type and expires_in replace only the other fields.
        this.userToken = new OAuthToken(json.getString("access_token"), this.userToken.secret, json.getString("token_type"), json.getLong("expires_in"));
    }

    @Override
    public final void onAuthCallback(String account, String accessToken, String refreshToken, String tokenType) throws NotExistsException, UnauthorizedException, JSONException {
        // Both tokens must be present, otherwise Errors.unauthorized() is called. The token is saved under
        // the account only when it is still invalid after the -1 lifetime was set and the refresh
        // inside requireToken succeeded.
        if (!StringUtils2.isEmpty(accessToken) && !StringUtils2.isEmpty(refreshToken)) {
            if (!isTokenValid()) {
                this.userToken = new OAuthToken(accessToken, refreshToken, tokenType, -1L);
                if (!isTokenValid()) {
                    requireToken();
                    BaseHttp.saveToken(account, this.userToken);
                }
            }
            return;
        }
        Errors.unauthorized();
    }

    /**
     * Builds the five pseudo-folders shown under "main", each marked as a folder with a localized
     * custom_name. The "root" entry is named files, and the others take the id as their name,
     * except "team", which is named teams.
     */
    public static ArrayList getRootEntries() throws JSONException {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DriveFile("main", new JSONObject("{\"id\":\"root\",\"name\":\"files\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.files) + "\",\"mimeType\":\"application/vnd.google-apps.folder\"}")));
        arrayList.add(new DriveFile("main", new JSONObject("{\"id\":\"shared\",\"name\":\"shared\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.shared) + "\",\"mimeType\":\"application/vnd.google-apps.folder\"}")));
        arrayList.add(new DriveFile("main", new JSONObject("{\"id\":\"starred\",\"name\":\"starred\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.starred) + "\",\"mimeType\":\"application/vnd.google-apps.folder\"}")));
        arrayList.add(new DriveFile("main", new JSONObject("{\"id\":\"team\",\"name\":\"teams\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.team_drives) + "\",\"mimeType\":\"application/vnd.google-apps.folder\"}")));
        arrayList.add(new DriveFile("main", new JSONObject("{\"id\":\"trash\",\"name\":\"trash\",\"custom_name\":\"" + ResHelper.getString(StringResourceIds.trash) + "\",\"mimeType\":\"application/vnd.google-apps.folder\"}")));
        return arrayList;
    }

    /**
     * Maps the token type, ignoring case, to the mode passed to every request: 3 for bearer, 1 for
     * basic, 0 for anything else or unknown types.
     */
    public final int getAuthMode() {
        return "bearer".equalsIgnoreCase(this.userToken.type) ? 3 : "basic".equalsIgnoreCase(this.userToken.type) ? 1 : 0;
    }

    @Override
    public final CloudResponse downloadRange(long offset, String path) throws Exception {
        requireToken();
        UsbHelper parseId = parseId(path);
        // A non-empty fifth path field replaces the id, so the request targets that file instead.
        if (!StringUtils2.isEmpty((String) parseId.customId)) {
            parseId.id = (String) parseId.customId;
        }
        String mimeType = (String) parseId.extra;
        String exportType;
        // Google Docs formats can only be exported, not downloaded directly
        if (mimeType != null) {
            // Each native document type is mapped to an export format. Other types, or no type,
            // leave exportType null, which means a direct media download.
            switch (mimeType) {
                case "application/vnd.google-apps.map":
                case "application/vnd.google-apps.script":
                case "application/vnd.google-apps.form":
                case "application/vnd.google-apps.site":
                    exportType = "text/html";
                    break;
                case "application/vnd.google-apps.spreadsheet":
                    exportType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                case "application/vnd.google-apps.presentation":
                    exportType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case "application/vnd.google-apps.drawing":
                    exportType = "image/jpeg";
                    break;
                case "application/vnd.google-apps.document":
                    exportType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                default:
                    exportType = null;
                    break;
            }
        } else {
            exportType = null;
        }
        boolean isEmpty = StringUtils2.isEmpty(exportType);
        String fileId = (String) parseId.id;
        RequestBuilder createRequest = isEmpty ? BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + fileId + "?alt=media&supportsAllDrives=true") : BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + fileId + "/export?mimeType=" + exportType + "&supportsAllDrives=true");
        String acceptType = this.acceptAll;
        ((HttpHeaders) createRequest.headers).setHeader("Accept", acceptType);
        // The request starts at offset; the 0 is passed as the second value of setRange.
        BaseHttp.setRange(createRequest, offset, 0L);
        ArchiveHandle contextHolder3 = this.cookieJar;
        CloudResponse executeAuthorized = executeAuthorized(createRequest, getAuthMode(), contextHolder3, false);
        if (!executeAuthorized.isFailed()) {
            return executeAuthorized;
        }
        String body = executeAuthorized.body;
        // The retry applies only to direct downloads whose error body contains
        // cannotDownloadAbusiveFile. Export failures and all other errors are thrown as they are.
        if (!isEmpty || body == null || !body.contains("cannotDownloadAbusiveFile")) {
            throw executeAuthorized.toException();
        }
        // The retry repeats the same ranged media request with acknowledgeAbuse=true added.
        String mediaUrl = "https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "?alt=media&supportsAllDrives=true";
        StringBuilder sb = new StringBuilder();
        sb.append(mediaUrl);
        sb.append("&acknowledgeAbuse=true");
        RequestBuilder abuseRequest = BaseHttp.createRequest(sb.toString());
        ((HttpHeaders) abuseRequest.headers).setHeader("Accept", acceptType);
        BaseHttp.setRange(abuseRequest, offset, 0L);
        CloudResponse abuseResponse = executeAuthorized(abuseRequest, getAuthMode(), contextHolder3, false);
        checkResponse(abuseResponse, "");
        return abuseResponse;
    }

    /**
     * Renames through a PATCH of the name field. noThumbnail drops thumbnailLink from the
     * requested fields, and the result is recorded under the path's section.
     */
    @Override
    public final AbstractMetadata renameItem(String path, String newName, boolean noThumbnail) {
        try {
            requireToken();
            UsbHelper parseId = parseId(path);
            // Pseudo-folders cannot be renamed, so these ids are refused before the request.
            if ("root".equals(parseId.id) || "shared".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
                throw BaseHttp.invalidLink();
            }
            byte[] bytes = BuilderUtil.concat("{\"name\":\"", escapeJson(newName), "\"}").getBytes(this.charsetName);
            RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/files/" + ((String) parseId.id) + "?fields=" + (noThumbnail ? "id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink" : "id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink") + "&supportsAllDrives=true");
            String jsonType = this.jsonType;
            ((HttpHeaders) createRequest.headers).setHeader("Content-Type", jsonType);
            ((HttpHeaders) createRequest.headers).setHeader("Accept", jsonType);
            createRequest.setRequestMethod("PATCH", RequestBody.create(jsonMedia, bytes));
            CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
            checkResponse(executeWithMode, "");
            return new DriveFile((String) parseId.section, executeWithMode.json());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Exchanges the code parameter of the callback URL for tokens. It sends the same redirect URI
     * and client id as the consent URL, adds the secret only when non-empty, and stores the result
     * as userToken before returning it.
     */
    @Override
    public final OAuthToken fetchCredentials(String callbackUrl, String state) throws JSONException {
        String clientId = this.consumer.key;
        String code = UrlParams.getParam(callbackUrl, "code");
        OAuthToken oAuthToken = this.consumer;
        byte[] bytes = StringUtil.newBuilderFive("grant_type=authorization_code&redirect_uri=", this.redirectUri, "&client_id=", clientId, "&code=").append(code).toString().concat(!StringUtils2.isEmpty(oAuthToken.secret) ? "&client_secret=" + oAuthToken.secret : "").getBytes();
        RequestBuilder createRequest = BaseHttp.createRequest("https://accounts.google.com/o/oauth2/token");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.formType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        createRequest.post(RequestBody.create(formMedia, bytes));
        CloudResponse executeRequest = executeRequest(createRequest);
        checkResponse(executeRequest, "");
        JSONObject json = executeRequest.json();
        // Both access_token and refresh_token must be in the reply; getString throws JSONException
        // if either is missing.
        return this.userToken = new OAuthToken(json.getString("access_token"), json.getString("refresh_token"), json.getString("token_type"), json.getLong("expires_in"));
    }

    /**
     * Sends the id and the new modifiedTime as JSON to the upload endpoint with uploadType=media.
     * The reply is parsed into a DriveFile that is not kept, and the method returns true when
     * checkResponse does not throw.
     */
    @Override
    public final boolean setModifiedTime(long time, String path) throws NotExistsException, UnauthorizedException, UnsupportedEncodingException, JSONException {
        requireToken();
        UsbHelper parseId = parseId(path);
        if ("root".equals(parseId.id) || "shared".equals(parseId.id) || "computers".equals(parseId.id) || "team".equals(parseId.id) || "trash".equals(parseId.id)) {
            throw BaseHttp.invalidLink();
        }
        byte[] bytes = StringHelper.concatFive("{\"id\":\"", (String) parseId.id, "\",\"modifiedTime\":\"", DateFormats.DEFAULT_FORMAT.format(Long.valueOf(time)), "\"}").getBytes(this.charsetName);
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/upload/drive/v3/files?fields=id,name,modifiedTime,mimeType,size,md5Checksum,sha1Checksum,sha256Checksum,parents,imageMediaMetadata,videoMediaMetadata,version,shared,starred,teamDriveId,shortcutDetails,kind,iconLink,thumbnailLink&uploadType=media&supportsAllDrives=true");
        ((HttpHeaders) createRequest.headers).setHeader("Content-Type", this.jsonType);
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        createRequest.post(RequestBody.create(jsonMedia, bytes));
        CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
        checkResponse(executeWithMode, "");
        new DriveFile((String) parseId.id, executeWithMode.json());
        return true;
    }

    /**
     * Turns a failed response into an exception and does nothing on success. The message is taken
     * from error.message in the JSON body, or stays "Error!" when the body cannot be parsed. A 401
     * always becomes UnauthorizedException, and other codes except 403 become a plain exception.
     */
    public static void checkResponse(CloudResponse response, String section) {
        try {
            if (!response.isFailed()) {
                return;
            }
            int code = response.code;
            AppLog.errorTagged("BaseHttp", code + ": " + response.body);
            String message = "Error!";
            try {
                message = response.json().getJSONObject("error").optString("message");
            } catch (Throwable th) {
            }
            // Example: a 403 while listing "team" throws 403: <message> as a plain exception. A
            // 403 in any other section throws UnauthorizedException asking to log in again.
            if (code == 401) {
                throw new UnauthorizedException(code + ": " + message);
            } else if (code != 403) {
                throw new Exception(code + ": " + message);
            } else if ("team".equals(section)) {
                throw new Exception(code + ": " + message);
            } else {
                throw new UnauthorizedException(StringHelper.prefixInt(code, ": Forbidden. Please log in again."));
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void checkResponse(CloudResponse response) {
        checkResponse(response, "");
    }

    @Override
    public final boolean supportsRename(String url) {
        // True only for a non-empty URL that starts with redirectUri and contains code=, which
        // matches the OAuth callback.
        return !StringUtils2.isEmpty(url) && url.startsWith(this.redirectUri) && url.contains("code=");
    }

    /**
     * Reads the storage limit and usage from the about endpoint and wraps them in QuotaInfo.
     */
    @Override
    public final AccountInfo createQuota() throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        RequestBuilder createRequest = BaseHttp.createRequest("https://www.googleapis.com/drive/v3/about?fields=storageQuota(limit,usage)");
        ((HttpHeaders) createRequest.headers).setHeader("Accept", this.jsonType);
        CloudResponse executeWithMode = executeWithMode(createRequest, getAuthMode());
        checkResponse(executeWithMode, "");
        return new QuotaInfo(executeWithMode.json(), (byte) 5);
    }

    // Path format: section:id:mimeType:driveId[:targetId]
    public static UsbHelper parseId(String path) {
        // Every field starts empty. split with limit 5 keeps any further colons inside the last
        // field. Example: "trash" splits to one element, so split[1] throws, the catch keeps the
        // section "trash", and the empty id then becomes "main".
        UsbHelper usbHelper = new UsbHelper((byte) 4, false);
        usbHelper.id = "";
        usbHelper.section = "";
        usbHelper.extra = "";
        usbHelper.driveId = "";
        usbHelper.customId = "";
        if (!StringUtils2.isEmpty(path)) {
            String[] split = path.split(":", 5);
            try {
                usbHelper.section = split[0];
                usbHelper.id = split[1];
                usbHelper.extra = split[2];
                usbHelper.driveId = split[3];
                if (split.length >= 5) {
                    usbHelper.customId = split[4];
                }
            } catch (Throwable th) {
            }
        }
        // Empty or missing sections and ids fall back to "main", which listChildren treats as the
        // top level.
        if (StringUtils2.isEmpty((String) usbHelper.section)) {
            usbHelper.section = "main";
        }
        if (StringUtils2.isEmpty((String) usbHelper.id)) {
            usbHelper.id = "main";
        }
        return usbHelper;
    }

    /** Escapes a value for use inside a JSON string literal. */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote adds the surrounding quotes and escapes the content, and the substring
        // strips those quotes. Example: a"b becomes "a\"b", and the method returns a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased at run time, so the original
        // throwable is thrown as it is. The declared RuntimeException return lets callers write
        // throw sneakyThrow(th).
        throw (T) thrown;
    }
}
