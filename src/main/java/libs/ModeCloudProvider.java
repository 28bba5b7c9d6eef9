/*
 * Adapts one HTTP cloud-storage client to four public REST services, MEO Cloud, Sina VDisk, Baidu
 * PCS and Yandex Disk, picked by a mode byte fixed at construction. Each overridden operation
 * switches on mode, and any value outside the four constants falls back to BaseHttp. A typical
 * branch calls requireToken, builds a request with createRequest, sets headers and a body, runs it
 * through an inherited execute helper, passes the result to checkResponse, then maps JSON into
 * CloudFileEntry or CloudFileItem. No MEO branch calls requireToken; they all go through
 * buildRequest. The OAuth flow is getUsername (authorization URL), supportsRename (redirect
 * recognition), fetchCredentials (code or token exchange), then onAuthCallback and requireToken,
 * which all read or replace the shared userToken field.
 */
package libs;

import android.net.Uri;

import com.fenbemex.ProgressListener;

import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModeCloudProvider extends BaseHttp {
  // Values of mode, one per supported cloud service
  private static final byte MEO = 0;
  /**
   * MEO and YANDEX results are built as CloudFileEntry, while VDISK and BAIDU results are built as
   * CloudFileItem; the constructor and every listing branch follow this split.
   */
  private static final byte VDISK = 1;
  private static final byte BAIDU = 2;
  private static final byte YANDEX = 3;

  /**
   * Set once in the constructor and read by every override. A value other than 0 to 3 makes each
   * override delegate to BaseHttp, except onAuthCallback, which then does nothing.
   */
  public final byte mode;

  public ModeCloudProvider(String account, Charset charset, boolean isInternal, String userAgent,
      boolean compress, boolean isWindow, boolean baOption, long customDownloadLimit, String defaultDownloadLimit,
      int defaultConnectionLimit, byte mode) {
    // The inherited state (userToken, consumer, cachedItems, endpoint and the header constants)
    // comes from BaseHttp, so it exists before the root entry below is placed in cachedItems.
    super(account, charset, isInternal, userAgent, compress, isWindow, baOption, customDownloadLimit,
        defaultDownloadLimit, defaultConnectionLimit);
    // The root entry gets the same second argument that listChildren uses for this mode: MEO gives
    // CloudFileEntry 1, VDISK gives CloudFileItem 0, BAIDU gives CloudFileItem 1, and YANDEX gives
    // CloudFileEntry 3. An unknown mode such as 7 is neither VDISK, BAIDU nor MEO, so it gets
    // CloudFileEntry 3.
    this.mode = mode;
    // The top-level folder, in the entry type of the service's listing.
    this.cachedItems.put("/", mode == VDISK || mode == BAIDU ? new CloudFileItem(new JSONObject(), mode == BAIDU ? (byte) 1 : (byte) 0)
        : new CloudFileEntry(new JSONObject(), mode == MEO ? (byte) 1 : (byte) 3));
  }

  /**
   * Creates or removes a public link for the remote path passed in as username. When isNotDirect
   * is true, MEO and VDISK send cancel=false and YANDEX publishes; when it is false, they send
   * cancel=true or unpublish. BAIDU always throws, and the YANDEX unpublish path returns null
   * instead of a link.
   */
  @Override
  public String getShareLink(FileInfo info, String username, boolean isNotDirect) throws Exception {
    switch (mode) {
      default:
        return super.getShareLink(info, username, isNotDirect);

      case MEO: {
        // A flat name/value array. When isNotDirect is true it becomes cancel=false, which
        // buildRequest's POST branch encodes as a form body.
        String[] params = new String[] { "cancel", String.valueOf(!isNotDirect) };
        // An offset of 0 and a length of -1 make buildRequest choose the JSON Accept header.
        // isForm true is passed through to executeSimple.
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Shares/meocloud" + username + "?access_token=" + userToken.primary, params,
            null, 0, -1, true);
        checkResponse(response);
        return response.getJson().optString("url");
      }

      case VDISK: {
        // The token must be fresh before userToken.primary is read into the URL. For VDISK,
        // requireToken may replace userToken through a refresh-token grant.
        requireToken();
        RequestBuilder request = createRequest(
            "https://api.weipan.cn/2/shares/basic" + Uri.encode(username, "/") + "?access_token=" + userToken.primary);
        HttpHeaders headers3 = request.headers;
        String s3 = formType;
        headers3.setHeader("Content-Type", s3);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        String cancel = String.valueOf(!isNotDirect);
        if (cancel != null) {
          // Names and values are percent-encoded with the same reserved-character set that
          // buildRequest uses for its form bodies, so both ways of posting send identical
          // encodings.
          names.add(UrlPercentEncoder.encode("cancel", 0, "cancel".length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
          list.add(UrlPercentEncoder.encode(cancel, 0, cancel.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
          request.post(new FormBody(names, list));
          CloudResponse response = executeRequest(request);
          checkResponse(response);
          return response.getJson().optString("url");
        }
        Preconditions.checkNotNull("value == null");
        return null;
      }

      case BAIDU:
        // Sharing has no Baidu implementation here, so callers always receive a plain Exception
        // with no message.
        throw new Exception();

      case YANDEX:
        requireToken();
        // With isNotDirect true, the format string selects the publish endpoint; with false, it
        // selects unpublish. The path is inserted with slashes left unencoded.
        RequestBuilder request = createRequest(String.format(
            isNotDirect ? "https://cloud-api.yandex.net/v1/disk/resources/publish?path=%s"
                : "https://cloud-api.yandex.net/v1/disk/resources/unpublish?path=%s",
            Uri.encode(username, "/")));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.put(client);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        // Unpublishing has no link to report. The body is released with discard and null is
        // returned, so callers must accept null.
        if (!isNotDirect) {
          response.discard();
          return null;
        }
        // A successful publish answers with an href to the resource metadata, and a second request
        // to it yields public_url. Both requests send the JSON Accept header, and a failure in
        // either surfaces through checkResponse.
        request = createRequest(response.getJson().optString("href"));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        response = executeWithMode(request, 5);
        checkResponse(response);
        return response.getJson().optString("public_url");
    }
  }

  /**
   * Returns the direct children of path as a raw List of service entries. Each per-item loop
   * checks the current thread's interrupt flag, so an interrupt can yield a partial list. MEO,
   * VDISK and BAIDU make one request each, while YANDEX pages through the folder.
   */
  @Override
  public List listChildren(String path) throws Exception {
    switch (mode) {
      default:
        return super.listChildren(path);

      case MEO: {
        // These pairs become query parameters (list=true, include_deleted=false) through
        // buildRequest's GET branch, added to the access_token already in the URL.
        String[] params = new String[] { "list", "true", "include_deleted", "false" };
        CloudResponse response = buildRequest("GET",
            "https://api.meocloud.pt/1/Metadata/meocloud" + path + "?access_token=" + userToken.primary, params, null,
            0, -1, true);
        checkResponse(response);
        // A response without a contents array gives an empty list, and awaitCompletion is not
        // called in that case.
        JSONArray array = response.getJson().optJSONArray("contents");
        List collection = new ArrayList();
        if (array != null) {
          int length = array.length();
          Thread thread = Thread.currentThread();
          // The loop ends at the first element seen while the thread is interrupted, so only the
          // entries built so far are returned.
          for (int i = 0; i < length && !thread.isInterrupted(); i++) {
            collection.add(new CloudFileEntry(array.optJSONObject(i), (byte) 1));
          }
          // Called only after a contents array was walked, whether or not the loop stopped early
          // on an interrupt.
          awaitCompletion();
        }
        return collection;
      }

      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest("https://api.weipan.cn/2/metadata/basic" + Uri.encode(path, "/")
            + "?access_token=" + userToken.primary + "&list=true&include_deleted=false");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        JSONArray array = response.getJson().optJSONArray("contents");
        List collection = new ArrayList();
        if (array != null) {
          int length = array.length();
          Thread thread = Thread.currentThread();
          for (int i = 0; i < length && !thread.isInterrupted(); i++) {
            collection.add(new CloudFileItem(array.optJSONObject(i), (byte) 0));
          }
          awaitCompletion();
        }
        return collection;
      }

      case BAIDU: {
        requireToken();
        // Baidu paths are rooted under the fixed app folder prefix. Uri.encode is called without
        // an allowed set here, so slashes in path are percent-encoded too.
        RequestBuilder request = createRequest(
            "https://pcs.baidu.com/rest/2.0/pcs/file".concat("?method=list&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer" + Uri.encode(path)));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        // Baidu names its array "list" rather than "contents"; a missing array gives an empty
        // result.
        JSONArray array = response.getJson().optJSONArray("list");
        List collection = new ArrayList();
        if (array != null) {
          int length = array.length();
          Thread thread = Thread.currentThread();
          for (int i = 0; i < length && !thread.isInterrupted(); i++) {
            collection.add(new CloudFileItem(array.optJSONObject(i), (byte) 1));
          }
          awaitCompletion();
        }
        return collection;
      }

      case YANDEX: {
        requireToken();
        ArrayList collection = new ArrayList();
        Thread thread = Thread.currentThread();
        // The first request asks for 999 items. Later requests use whatever limit the server
        // echoed on the previous page.
        int limit = 999;
        int offset = 0;
        // Pages continue until a short page arrives or the thread is interrupted. An interrupt
        // before the first request returns an empty list after awaitCompletion.
        while (!thread.isInterrupted()) {
          RequestBuilder request = createRequest("https://cloud-api.yandex.net/v1/disk/resources?path="
              + Uri.encode(path, "/") + "&preview_size=M&limit=" + limit + "&offset=" + offset);
          ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
          CloudResponse response = executeWithMode(request, 5);
          checkResponse(response);
          // Yandex nests the page inside _embedded, together with the limit value read below.
          JSONObject newJson = response.getJson().optJSONObject("_embedded");
          JSONArray array = newJson.optJSONArray("items");
          // A page without items discards any entries gathered from earlier pages and returns a
          // new empty list, skipping awaitCompletion.
          if (array == null) {
            return new ArrayList();
          }
          int length = array.length();
          for (int i = 0; i < length && !thread.isInterrupted(); ++i) {
            collection.add(new CloudFileEntry(array.optJSONObject(i), (byte) 3));
          }
          // Example: the limit is 999 and a page returns 999 items, so offset becomes 999 and
          // another page is fetched; a later page of 12 items is below the limit and ends the
          // loop. If the server reports limit 20 and a page holds 20, paging goes on.
          limit = newJson.optInt("limit");
          if (length < limit)
            break;
          offset += length;
        }
        // Runs after the loop, whether it ended on a short page or on an interrupt.
        awaitCompletion();
        return collection;
      }

    }
  }

  /**
   * Opens a ranged download starting at offset and returns the unconsumed response to the caller,
   * who reads the body. The default branch does not delegate; it treats path itself as a URL and
   * normalizes it.
   */
  @Override
  public final CloudResponse downloadRange(long offset, String path) throws Exception {
    switch (mode) {
      default: {
        RequestBuilder request = createRequest(normalizeUrl(path));
        ((HttpHeaders) request.headers).setHeader("Accept", acceptAll);
        // Asks for the content from offset on. buildRequest reaches the same range helper with its
        // own offset and length.
        applyRange(request, offset, 0);
        // The last argument is false here, while buildRequest passes its isForm flag.
        CloudResponse response = executeSimple(request, false);
        checkResponse(response);
        return response;
      }
      case MEO: {
        // An empty pair array adds no query parameters. Because the method is GET and the length
        // is 0, buildRequest picks the any-type Accept header instead of JSON.
        String[] params = new String[] {};
        CloudResponse response = buildRequest("GET",
            "https://api-content.meocloud.pt/1/Files/meocloud" + path + "?access_token=" + userToken.primary, params,
            null, offset, 0, false);
        checkResponse(response);
        return response;
      }

      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://api.weipan.cn/2/files/basic" + Uri.encode(path, "/") + "?access_token=" + userToken.primary);
        ((HttpHeaders) request.headers).setHeader("Accept", acceptAll);
        applyRange(request, offset, 0);
        CloudResponse response = executeSimple(request, false);
        checkResponse(response);
        return response;
      }

      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=download&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer" + Uri.encode(path)));
        ((HttpHeaders) request.headers).setHeader("Accept", acceptAll);
        applyRange(request, offset, 0);
        CloudResponse response = executeSimple(request, false);
        checkResponse(response);
        return response;
      }

      case YANDEX:
        requireToken();
        RequestBuilder request = createRequest(
            "https://cloud-api.yandex.net/v1/disk/resources/download?path=" + Uri.encode(path, "/"));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        // The same cookie store serves both the link lookup and the ranged fetch, so cookies set
        // by the first response reach the second.
        ArchiveHandle cookies = cookieJar;
        CloudResponse response = executeAuthorized(request, 5, cookies, false);
        checkResponse(response);
        // The first Yandex response is JSON with an href to the file content. Only this second
        // request carries the range, and it asks for any content type.
        request = createRequest(response.getJson().optString("href"));
        ((HttpHeaders) request.headers).setHeader("Accept", acceptAll);
        applyRange(request, offset, 0);
        response = executeAuthorized(request, 5, cookies, false);
        checkResponse(response);
        return response;

    }
  }

  /**
   * Moves oldnamepath into the folder given by name. The destination joins name with the value
   * StringUtils2.normalizeTarget derives from the source path. MEO returns an entry and VDISK an
   * item built from the response, while BAIDU and YANDEX discard the body and return null.
   */
  @Override
  public AbstractMetadata relocate(String oldnamepath, String name, boolean move) throws Exception {
    switch (mode) {
      default:
        return super.relocate(oldnamepath, name, move);

      case MEO: {
        String path = StringUtils2.normalizeTarget(oldnamepath, false, false);
        name = StringUtils2.joinPath(name, path);
        // Sent as a form body by buildRequest's POST branch. The root value names the MEO storage
        // root that also appears in every MEO URL path.
        String[] params = new String[] { "root", "meocloud", "from_path", oldnamepath, "to_path", name };
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Fileops/Move?access_token=" + userToken.primary, params, null, 0, -1, true);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 1);
      }

      case VDISK: {
        requireToken();
        String path = StringUtils2.normalizeTarget(oldnamepath, false, false);
        name = StringUtils2.joinPath(name, path);
        RequestBuilder request = createRequest("https://api.weipan.cn/2/fileops/move?access_token=" + userToken.primary);
        HttpHeaders headers3 = request.headers;
        String s3 = formType;
        headers3.setHeader("Content-Type", s3);
        FormBuilder form = new FormBuilder((byte) 1);
        form.add("root", "basic");
        form.add("from_path", oldnamepath);
        form.add("to_path", name);
        // The form carries root=basic and both paths, and the Content-Type set just above marks it
        // as a form post.
        request.post(form.build());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 0);
      }

      case BAIDU: {
        requireToken();
        String path = StringUtils2.normalizeTarget(oldnamepath, false, false);
        name = StringUtils2.joinPath(name, path);
        // Both source and destination get the app folder prefix and are fully encoded, slashes
        // included.
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=move&access_token=" + userToken.primary + "&from=" + "/apps/MiFileExplorer" + Uri.encode(oldnamepath)
                + "&to=" + "/apps/MiFileExplorer" + Uri.encode(name)));
        request.post(client);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        response.discard();
        return null;
      }

      case YANDEX: {
        requireToken();
        String path = StringUtils2.normalizeTarget(oldnamepath, false, false);
        name = StringUtils2.joinPath(name, path);
        // overwrite=true lets the move replace an existing resource at the destination, and both
        // paths keep their slashes unencoded.
        RequestBuilder request = createRequest(
            "https://cloud-api.yandex.net/v1/disk/resources/move?from=" + Uri.encode(oldnamepath, "/") + "&path="
                + Uri.encode(name, "/") + "&overwrite=true");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        return null;
      }

    }
  }

  /**
   * Fetches a thumbnail image for the entry. Every service branch catches any exception and falls
   * through to return null, so callers see failure only as a null result.
   */
  @Override
  public ThumbnailResult fetchThumbnail(String nameUri, int width, int format) {
    switch (mode) {
      default:
        return super.fetchThumbnail(nameUri, width, format);
      case MEO:
        try {
          // Requests a medium, cropped JPEG thumbnail. buildRequest appends these pairs as query
          // parameters.
          String[] params = new String[] { "size", "m", "crop", "true", "format", "jpeg" };

          CloudResponse response = buildRequest("GET",
              "https://api-content.meocloud.pt/1/Thumbnails/meocloud" + nameUri + "?access_token=" + userToken.primary,
              params, null, 0, -1, true);
          checkResponse(response);
          return response.getThumbnail();
        } catch (Exception ignored) {
        }
        break;
      case VDISK:
        try {
          requireToken();
          RequestBuilder request = createRequest(
              "https://api.weipan.cn/2/thumbnails/basic" + Uri.encode(nameUri, "/") + "?access_token="
                  + userToken.primary + "&size=m");
          String s2 = jsonType;
          ((HttpHeaders) request.headers).setHeader("Accept", s2);
          CloudResponse response = executeRequest(request);
          checkResponse(response);
          return response.getThumbnail();
        } catch (Exception ignored) {
        }
        break;
      case BAIDU:
        try {
          requireToken();
          // width and format are sent as Baidu's width and height parameters at quality 100. This
          // branch sets no Accept header.
          CloudResponse response = executeRequest(createRequest("https://pcs.baidu.com/rest/2.0/pcs/thumbnail"
              .concat("?method=generate&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer"
                  + Uri.encode(nameUri) + "&quality=100&width=" + width + "&height=" + format)));
          checkResponse(response);
          return response.getThumbnail();
        } catch (Exception ignored) {
        }
        break;
      case YANDEX:
        try {
          requireToken();
          CloudResponse response = executeWithMode(
              createRequest(nameUri.replace("crop=0", "crop=1")), 5);
          checkResponse(response);
          return response.getThumbnail();
        } catch (Exception ignored) {
        }
        break;
    }
    return null;
  }

  /**
   * Returns the OAuth redirect URI of the current service. MEO has no case here and gets the
   * BaseHttp value.
   */
  @Override
  public String getRedirectUri() {
    switch (mode) {
      default:
        return super.getRedirectUri();
      case VDISK:
        return "https://app.example/callback/";
      case BAIDU:
        return "callback://oauth";
      case YANDEX:
        return "https://yxYOUR_CLIENT_ID.oauth.yandex.ru/auth/finish?platform=android";
    }
  }

  /**
   * Uploads uploadStream as name inside folder path, starting from offset, and reports progress to
   * listener. Each service branch asks the server to overwrite an existing file. MEO and VDISK
   * return the entry built from the response JSON, BAIDU returns an item, and YANDEX returns null.
   */
  @Override
  public AbstractMetadata uploadItem(String path, String name, long offset, long size, InputStream uploadStream,
      boolean isUpdate, ProgressListener listener) throws Exception {

    switch (mode) {
      default:
        return super.uploadItem(path, name, offset, size, uploadStream, isUpdate, listener);
      case MEO: {
        String[] params = new String[] { "overwrite", "true" };
        // The PUT branch of buildRequest turns overwrite=true into a query parameter, sets the
        // binary Content-Type and attaches the transfer body.
        CloudResponse response = buildRequest("PUT", "https://api-content.meocloud.pt/1/Files/meocloud"
            + StringUtils2.joinPath(path, name) + "?access_token=" + userToken.primary, params,
            HubUtils.newTransfer(binaryMedia, uploadStream, offset, listener), 0, -1, true);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 1);
      }

      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest("https://upload-vdisk.sina.com.cn/2/files_put/basic"
            + Uri.encode(StringUtils2.joinPath(path, name), "/") + "?access_token=" + userToken.primary + "&overwrite=true");
        ((HttpHeaders) request.headers).setHeader("Content-Type", binaryType);
        request.put(HubUtils.newTransfer(binaryMedia, uploadStream, offset, listener));
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 0);
      }

      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat("?method=upload&access_token="
            + userToken.primary + "&path=" + "/apps/MiFileExplorer" + Uri.encode(StringUtils2.joinPath(path, name)) + "&ondup=overwrite"));
        // Baidu takes the upload as a multipart form with a single part named "file" whose
        // filename is name.
        Dispatcher body = new Dispatcher((byte) 23);
        body.setMediaType(MultipartTypes.FORM);
        // The calling thread is handed to the progress body along with the 8192 buffer size, the
        // offset and the listener.
        Thread thread = Thread.currentThread();
        body.addPart(FormDataPart.create("file", name, new ProgressRequestBody(
            binaryMedia, offset, false, null, 8192, uploadStream, listener, thread)));
        request.post(body.toMultipartBody());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 1);
      }

      case YANDEX: {
        requireToken();
        // The first Yandex request only obtains an upload href for the target path. The content is
        // sent to that href by the PUT below.
        RequestBuilder request = createRequest(
            "https://cloud-api.yandex.net/v1/disk/resources/upload?path=" + Uri.encode(StringUtils2.joinPath(path, name), "/") + "&overwrite=true");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        request = createRequest(response.getJson().optString("href"));
        // Unlike the other branches, the transfer body is built with a null media type.
        request.put(HubUtils.newTransfer(null, uploadStream, offset, listener));
        response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        return null;
      }
    }
  }

  /**
   * Searches below oldnamepath for entries matching name and returns them as a raw List. MEO and
   * VDISK expect a top-level JSON array body, BAIDU reads the list key, and YANDEX filters every
   * file page on the client.
   */
  @Override
  public List listItems(String oldnamepath, String name) throws Exception {
    switch (mode) {
      default:
        return super.listItems(oldnamepath, name);

      case MEO: {
        String[] params = new String[] { "query", name, "include_deleted", "false" };
        CloudResponse response = buildRequest("GET",
            "https://api.meocloud.pt/1/Search/meocloud" + oldnamepath + "?query=" + name
                + "&file_limit=10000&include_deleted=false&access_token=" + userToken.primary,
            params, null, 0, -1, true);
        checkResponse(response);
        // The body is parsed as an array rather than an object, so an object response makes the
        // JSONArray constructor throw.
        JSONArray arr = new JSONArray(response.getBody());
        int length = arr.length();
        List collection = new ArrayList();
        for (int i = 0; i < length; ++i) {
          JSONObject obj = arr.optJSONObject(i);
          CloudFileEntry entry = new CloudFileEntry(obj, (byte) 1);
          collection.add(entry);
        }
        return collection;
      }

      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://api.weipan.cn/2/search/basic" + Uri.encode(oldnamepath, "/") + "?query=" + Uri.encode(name)
                + "&access_token=" + userToken.primary
                + "&include_deleted=false");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        JSONArray array = new JSONArray(response.getBody());
        int length = array.length();
        List collection = new ArrayList();
        for (int i = 0; i < length; ++i) {
          JSONObject obj = array.optJSONObject(i);
          CloudFileItem item = new CloudFileItem(obj, (byte) 0);
          collection.add(item);
        }
        return collection;
      }

      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=search&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer" + Uri.encode(oldnamepath)
                + "&wd=" + Uri.encode(name) + "&re=1"));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        JSONObject json = response.getJson();
        List collection = new ArrayList();
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
          int length = array.length();
          for (int i = 0; i < length; ++i) {
            // Elements are cast directly, so a non-object element throws ClassCastException
            // instead of being skipped.
            JSONObject obj = (JSONObject) array.get(i);
            CloudFileItem item = new CloudFileItem(obj, (byte) 1);
            collection.add(item);
          }
        }
        return collection;
      }

      case YANDEX: {
        requireToken();
        ArrayList collection = new ArrayList();
        Thread thread = Thread.currentThread();
        int limit = 999;
        int offset = 0;
        while (!thread.isInterrupted()) {
          // This request pages through the account's flat file list; oldnamepath is not part of
          // the URL. Paging uses the same 999-then-server-limit rule as listChildren.
          RequestBuilder request = createRequest("https://cloud-api.yandex.net/v1/disk/resources/files?preview_size=M&limit="
              + limit + "&offset=" + offset);
          ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
          CloudResponse response = executeWithMode(request, 5);
          checkResponse(response);
          JSONObject newJson = response.getJson().optJSONObject("_embedded");
          JSONArray array = newJson.optJSONArray("items");
          // A page without items resets the result to empty and stops paging, dropping matches
          // from earlier pages.
          if (array == null) {
            collection = new ArrayList();
            break;
          }
          int length = array.length();
          for (int i = 0; i < length && !thread.isInterrupted(); ++i) {
            JSONObject obj2 = array.optJSONObject(i);
            CloudFileEntry entry = new CloudFileEntry(obj2, (byte) 3);
            String str = entry.identifier;
            // String.contains is case-sensitive, and an empty name matches every entry.
            if (str.contains(name))
              collection.add(entry);
          }
          limit = newJson.optInt("limit");
          if (length < limit)
            break;
          offset += length;
        }
        return collection;
      }

    }
  }

  @Override
  public String getProviderName() {
    switch (mode) {
      default:
        return super.getProviderName();
      case MEO:
        return "Meo";
      case VDISK:
        return "VDisk";
      case BAIDU:
        return "Baidu";
      case YANDEX:
        return "Yandex";
    }
  }

  /**
   * Renames namepath to name in place. The new path joins StringUtils2.parentPath(namepath) with
   * name, and each service's move endpoint is used. SneakyThrows lets checked exceptions from the
   * requests escape this signature, which declares none.
   */
  @Override
  @lombok.SneakyThrows
  public AbstractMetadata renameItem(String namepath, String name, boolean isDirectory) {
    switch (mode) {
      default:
        return super.renameItem(namepath, name, isDirectory);
      case MEO: {
        // The destination keeps the entry in the folder computed by parentPath and changes only
        // the last component to name.
        String[] params = new String[] { "root", "meocloud", "from_path", namepath, "to_path",
            StringUtils2.joinPath(StringUtils2.parentPath(namepath), name) };
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Fileops/Move?access_token=" + userToken.primary, params, null, 0, -1, true);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 1);
      }
      case VDISK: {
        requireToken();
        String path = StringUtils2.joinPath(StringUtils2.parentPath(namepath), name);
        RequestBuilder request = createRequest("https://api.weipan.cn/2/fileops/move?access_token=" + userToken.primary);
        HttpHeaders headers3 = request.headers;
        String s2 = formType;
        headers3.setHeader("Content-Type", s2);
        FormBuilder form = new FormBuilder((byte) 1);
        form.add("root", "basic");
        form.add("from_path", namepath);
        form.add("to_path", path);
        request.post(form.build());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 0);
      }
      case BAIDU: {
        requireToken();
        String path = StringUtils2.joinPath(StringUtils2.parentPath(namepath), name);
        // As in relocate, both Baidu paths carry the app folder prefix and are fully encoded, and
        // the empty response is discarded.
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=move&access_token=" + userToken.primary + "&from=" + "/apps/MiFileExplorer" + Uri.encode(namepath)
                + "&to=" + "/apps/MiFileExplorer" + Uri.encode(path)));
        request.post(client);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        response.discard();
        return null;
      }
      case YANDEX: {
        requireToken();
        String path = StringUtils2.joinPath(StringUtils2.parentPath(namepath), name);
        RequestBuilder request = createRequest("https://cloud-api.yandex.net/v1/disk/resources/move?from="
            + Uri.encode(namepath, "/") + "&path=" + Uri.encode(path, "/") + "&overwrite=true");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        return null;
      }
    }
  }

  /**
   * Builds and runs every MEO request. params holds name/value pairs at indices 0,1 then 2,3 and
   * so on, so an odd length throws ArrayIndexOutOfBoundsException. GET and PUT add the pairs as
   * query parameters; PUT also sets the binary Content-Type and sends body. Any other method posts
   * the pairs as a percent-encoded form and ignores body. The result is whatever executeSimple
   * returns; checkResponse is left to the caller.
   */
  public CloudResponse buildRequest(String method, String url, String[] params, ProgressRequestBody body, long offSet,
      long length, boolean isForm) {
    RequestBuilder httpRequest2;
    if (method.equals("GET")) {
      Uri.Builder builder = UriUtils.parse(url).buildUpon();
      // Only even indices start a pair. For {"list","true","include_deleted","false"} the loop
      // appends list=true and include_deleted=false, and odd indices are skipped.
      for (int i = 0; i < params.length; i++) {
        if (i % 2 == 0)
          builder.appendQueryParameter(params[i], params[i + 1]);
      }
      // Uri.Builder encodes the appended values, and the rebuilt string then passes through
      // normalizeUrl like every other URL built here.
      httpRequest2 = createRequest(normalizeUrl(builder.build().toString()));
    } else if (method.equals("PUT")) {
      Uri.Builder builder = UriUtils.parse(url).buildUpon();
      for (int i = 0; i < params.length; i++) {
        if (i % 2 == 0)
          builder.appendQueryParameter(params[i], params[i + 1]);
      }
      httpRequest2 = createRequest(normalizeUrl(builder.build().toString()));
      ((HttpHeaders) httpRequest2.headers).setHeader("Content-Type", binaryType);
      httpRequest2.put(body);
    } else {
      httpRequest2 = createRequest(normalizeUrl(url));
      ((HttpHeaders) httpRequest2.headers).setHeader("Content-Type", formType);
      ArrayList<String> arrayList = new ArrayList<>();
      ArrayList<String> arrayList1 = new ArrayList<>();
      // params holds name/value pairs; pairs with a null value are skipped
      for (int i = 0; i < params.length; i += 2) {
        String value = params[i + 1];
        if (value != null) {
          String name = params[i];
          if (name != null) {
            arrayList.add(UrlPercentEncoder.encode(name, 0, name.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
            arrayList1.add(UrlPercentEncoder.encode(value, 0, value.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true));
          } else {
            Preconditions.checkNotNull("name == null");
            // A pair with a non-null value but a null name ends the method with null, and no
            // request is sent.
            return null;
          }
        }
      }
      httpRequest2.post(new FormBody(arrayList, arrayList1));
    }
    // Example: MEO downloadRange sends GET with length 0, so it gets the any-type Accept header. A
    // listing sends GET with -1 and gets JSON, and POST or PUT always get JSON.
    String accept = method.equals("GET") && length >= 0 ? acceptAll : jsonType;
    ((HttpHeaders) httpRequest2.headers).setHeader("Accept", accept);
    // The range is applied to every request built here. Callers that do not download pass offset 0
    // and length -1.
    applyRange(httpRequest2, offSet, length);
    return executeSimple(httpRequest2, isForm);
  }

  /**
   * Installs tokens handed back by an external sign-in. Each service case requires both access and
   * refresh tokens to be non-empty, otherwise it calls Errors.unauthorized. An already authorized
   * instance keeps its current token.
   */
  @Override
  public void onAuthCallback(String arg, String accessToken, String refreshToken, String tokenType) {
    switch (mode) {
      default:
        break;
      case MEO: {
        if (!StringUtils2.isEmpty(accessToken) && !StringUtils2.isEmpty(refreshToken)) {
          if (isAuthorized()) {
            break;
          }
          // MEO and YANDEX store the two-argument token and never persist it here.
          this.userToken = new OAuthToken(accessToken, refreshToken);
          break;
        }
        Errors.unauthorized();
        break;
      }
      case VDISK:
        if (!StringUtils2.isEmpty(accessToken) && !StringUtils2.isEmpty(refreshToken)) {
          if (isAuthorized()) {
            break;
          }
          // The expiry of -1 is passed along with the token type. If the new token still does not
          // count as authorized, requireToken runs the VDISK refresh before the token is saved
          // under arg.
          this.userToken = new OAuthToken(accessToken, refreshToken, tokenType, -1L);
          if (isAuthorized()) {
            break;
          }
          requireToken();
          saveToken(arg, this.userToken);
          break;
        }
        Errors.unauthorized();
        break;
      case BAIDU:
        if (StringUtils2.isEmpty(accessToken) || StringUtils2.isEmpty(refreshToken)) {
          Errors.unauthorized();
          break;
        }
        if (isAuthorized()) {
          break;
        }
        this.userToken = new OAuthToken(accessToken, refreshToken, tokenType, -1L);
        if (isAuthorized()) {
          break;
        }
        // Same sequence as VDISK: refresh through requireToken, then persist whatever token the
        // refresh left in userToken.
        requireToken();
        saveToken(arg, this.userToken);
        break;
      case YANDEX: {
        if (!StringUtils2.isEmpty(accessToken) && !StringUtils2.isEmpty(refreshToken)) {
          if (isAuthorized()) {
            break;
          }
          this.userToken = new OAuthToken(accessToken, refreshToken);
          break;
        }
        Errors.unauthorized();
        break;
      }
    }

  }

  /**
   * Makes sure userToken is usable before a request. For BAIDU and VDISK, a token that is still
   * not authorized after the BaseHttp check is replaced through a refresh-token grant. YANDEX has
   * no refresh and fails instead. Every throwable, checked ones included, is rethrown unwrapped
   * through sneakyThrow.
   */
  @Override
  public void requireToken() {
    try {
      switch (mode) {
        default:
          super.requireToken();
          break;
        case BAIDU:
          super.requireToken();
          if (!isAuthorized()) {
            String tokenValue = userToken.secondary;
            String id = consumer.primary;
            String secret = consumer.secondary;
            // Uses the stored refresh token (userToken.secondary) and the app credentials from
            // consumer. The scope lists both basic and netdisk, as the authorization URL in
            // getUsername does.
            String params = "grant_type=refresh_token&refresh_token=" + tokenValue + "&client_id=" + id + "&client_secret="
                + secret + "&scope=basic netdisk";
            RequestBuilder connection = createRequest("https://openapi.baidu.com/oauth/2.0/token");
            ((HttpHeaders) connection.headers).setHeader("Content-Type", formType);
            ((HttpHeaders) connection.headers).setHeader("Accept", jsonType);
            // String.getBytes without an argument encodes with the platform default charset.
            connection.post(RequestBody.create(formMedia, params.getBytes()));
            CloudResponse response = executeRequest(connection);
            // Any error response becomes an UnauthorizedException carrying the service's message,
            // and userToken stays as it was.
            if (response.isError())
              throw new UnauthorizedException(response.getErrorMessage());
            JSONObject result = response.getJson();
            // getString and getInt throw JSONException when a field is missing. The new token
            // records expires_in and has no token type.
            userToken = new OAuthToken(result.getString("access_token"), result.getString("refresh_token"), null,
                result.getInt("expires_in"));
          }
          break;
        case VDISK:
          super.requireToken();
          if (!isAuthorized()) {
            String clientId = consumer.primary;
            String clientSecret = consumer.secondary;
            // The VDISK grant carries the same fields as Baidu's but in a different order, and it
            // has no scope.
            String refreshToken = "refresh_token=" + userToken.secondary;
            String params = "client_id=" + clientId + "&client_secret=" + clientSecret
                + "&grant_type=refresh_token&" + refreshToken;
            RequestBuilder connection = createRequest("https://auth.sina.com.cn/oauth2/access_token");
            ((HttpHeaders) connection.headers).setHeader("Content-Type", formType);
            ((HttpHeaders) connection.headers).setHeader("Accept", jsonType);
            connection.post(RequestBody.create(formMedia, params.getBytes()));
            CloudResponse response = executeRequest(connection);
            if (response.isError()) {
              throw new UnauthorizedException(response.getErrorMessage());
            }
            JSONObject result = response.getJson();
            userToken = new OAuthToken(result.getString("access_token"), result.getString("refresh_token"), null,
                result.getInt("expires_in"));
          }
          break;
        case YANDEX:
          super.requireToken();
          if (!isAuthorized()) {
            // The Yandex token comes from an implicit grant and is stored with the literal refresh
            // token "empty", so an unauthorized token can only fail here.
            ErrorUtils.fail();
          }
          break;
      }
    } catch (Throwable thrown) {
      // Declared to return RuntimeException only so that this line can be written as a throw;
      // sneakyThrow itself never returns.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean supportsRename(String url) {
    switch (mode) {
      default:
        return super.supportsRename(url);
      case MEO:
        return !StringUtils2.isEmpty(url) && url.startsWith("https://app.example/callback/") && url.contains("code=");
      case VDISK:
        return !StringUtils2.isEmpty(url) && url.startsWith("https://app.example/callback/") && url.contains("code=");
      case BAIDU:
        return !StringUtils2.isEmpty(url) && url.startsWith("callback://oauth") && url.contains("code=");
      case YANDEX:
        // Yandex returns tokens directly in the redirect instead of a code, so the check looks for
        // the token fields.
        return !StringUtils2.isEmpty(url) && url
            .startsWith("https://yxYOUR_CLIENT_ID.oauth.yandex.ru/auth/finish?platform=android")
            && url.contains("token_type=") && url.contains("access_token=");
    }
  }

  /**
   * Copies source into the folder target, building the destination the same way relocate does but
   * with each service's copy endpoint. MEO and VDISK return the parsed copy, and BAIDU and YANDEX
   * return null after discarding the body.
   */
  @Override
  public AbstractMetadata copyItem(String source, String target, boolean force,
      boolean longOperation) throws Exception {
    switch (mode) {
      default:
        return super.copyItem(source, target, force, longOperation);
      case MEO: {
        String path = StringUtils2.normalizeTarget(source, false, false);
        target = StringUtils2.joinPath(target, path);
        String[] params = new String[] { "root", "meocloud", "from_path", source, "to_path", target };
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Fileops/Copy?access_token=" + userToken.primary, params, null, 0, -1, true);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 1);
      }
      case VDISK: {
        requireToken();
        String path = StringUtils2.normalizeTarget(source, false, false);
        target = StringUtils2.joinPath(target, path);
        RequestBuilder request = createRequest("https://api.weipan.cn/2/fileops/copy?access_token=" + userToken.primary);
        HttpHeaders headers3 = request.headers;
        String s2 = formType;
        headers3.setHeader("Content-Type", s2);
        FormBuilder form = new FormBuilder((byte) 1);
        form.add("root", "basic");
        form.add("from_path", source);
        form.add("to_path", target);
        request.post(form.build());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 0);
      }
      case BAIDU: {
        requireToken();
        String path = StringUtils2.normalizeTarget(source, false, false);
        target = StringUtils2.joinPath(target, path);
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=copy&access_token=" + userToken.primary + "&from=" + "/apps/MiFileExplorer" + Uri.encode(source)
                + "&to=" + "/apps/MiFileExplorer" + Uri.encode(target)));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        response.discard();
        return null;
      }
      case YANDEX: {
        requireToken();
        String path = StringUtils2.normalizeTarget(source, false, false);
        target = StringUtils2.joinPath(target, path);
        RequestBuilder request = createRequest(
            "https://cloud-api.yandex.net/v1/disk/resources/copy?from=" + Uri.encode(source, "/") + "&path="
                + Uri.encode(target, "/") + "&overwrite=true");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        return null;
      }
    }
  }

  /**
   * Creates the folder joinPath(path, name) on the service. MEO and VDISK return the parsed folder
   * entry, BAIDU returns an item marked as a directory, and YANDEX returns null. SneakyThrows lets
   * checked failures escape.
   */
  @Override
  @lombok.SneakyThrows
  public AbstractMetadata moveItem(String path, String name) {
    switch (mode) {
      default:
        return super.moveItem(path, name);
      case MEO: {
        String[] params = new String[] { "root", "meocloud", "path", StringUtils2.joinPath(path, name) };
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Fileops/CreateFolder?access_token=" + userToken.primary, params, null, 0, -1,
            true);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 1);
      }
      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://api.weipan.cn/2/fileops/create_folder?access_token=" + userToken.primary);
        HttpHeaders headers = request.headers;
        String s2 = formType;
        headers.setHeader("Content-Type", s2);
        FormBuilder form = new FormBuilder((byte) 1);
        form.add("root", "basic");
        form.add("path", StringUtils2.joinPath(path, name));
        request.post(form.build());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        return new CloudFileItem(response.getJson(), (byte) 0);
      }
      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file".concat(
            "?method=mkdir&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer"
                + Uri.encode(StringUtils2.joinPath(path, name))));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        CloudFileItem item = new CloudFileItem(response.getJson(), (byte) 1);
        // The flag is set on the object after building it from the response, so the returned item
        // is marked as a directory whatever the parse produced.
        item.isDirectory = true;
        return item;
      }
      case YANDEX: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://cloud-api.yandex.net/v1/disk/resources?path=" + Uri.encode(StringUtils2.joinPath(path, name), "/"));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        // Yandex creates a folder with a PUT to the resource path. The response body is discarded,
        // so callers get no metadata back.
        request.put(client);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        return null;
      }
    }
  }

  /**
   * Deletes the entry at path on the service; every service branch calls a delete endpoint and
   * discards the response body. The BaseHttp version is used only for an unknown mode.
   */
  @Override
  public void mkdir(String path, boolean isDirectory, boolean isSymlink) {
    switch (mode) {
      default:
        super.mkdir(path, isDirectory, isSymlink);
        break;
      case MEO: {
        // Sent as a form through buildRequest's POST branch, and its result is checked before the
        // body is discarded.
        String[] params = new String[] { "root", "meocloud", "path", path };
        CloudResponse response = buildRequest("POST",
            "https://api.meocloud.pt/1/Fileops/Delete?access_token=" + userToken.primary, params, null, 0, -1,
            true);
        checkResponse(response);
        response.discard();
        break;
      }
      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://api.weipan.cn/2/fileops/delete?access_token=" + userToken.primary);
        HttpHeaders headers = request.headers;
        String s2 = formType;
        headers.setHeader("Content-Type", s2);
        FormBuilder form = new FormBuilder((byte) 1);
        form.add("root", "basic");
        form.add("path", path);
        request.post(form.build());
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        response.discard();
        break;
      }
      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest("https://pcs.baidu.com/rest/2.0/pcs/file"
            .concat("?method=delete&access_token=" + userToken.primary + "&path=" + "/apps/MiFileExplorer" + Uri.encode(path)));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(client);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        response.discard();
        break;
      }
      case YANDEX: {
        requireToken();
        RequestBuilder request = createRequest("https://cloud-api.yandex.net/v1/disk/resources?path=" + Uri.encode(path, "/"));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        // Switches the request to the DELETE method.
        request.deleteEntry();
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        response.discard();
        break;
      }
    }
  }

  /**
   * Reads account storage totals into each service's account object. Each service branch sets a
   * QuotaInfo pair of total and used bytes.
   */
  @Override
  public AccountInfo createQuota() throws Exception {
    switch (mode) {
      default:
        return super.createQuota();
      case MEO: {
        CloudResponse response = buildRequest("GET",
            "https://api.meocloud.pt/1/Account/Info?access_token=" + userToken.primary, new String[0], null, 0, -1,
            true);
        checkResponse(response);
        JSONObject json = response.getJson();
        AccountDetails details = new AccountDetails((byte) 0);
        json.optString("uid");
        json.optString("user_name");
        JSONObject quotaInfo = json.optJSONObject("quota_info");
        long quota = quotaInfo.optLong("quota");
        long normal = quotaInfo.optLong("normal");
        long shared = quotaInfo.optLong("shared");
        // Used space is the sum of normal and shared bytes. Example: quota 10000, normal 3000 and
        // shared 500 give QuotaInfo(10000, 3500).
        details.quota = new QuotaInfo(quota, normal + shared);
        return details;
      }
      case VDISK: {
        requireToken();
        RequestBuilder request = createRequest("https://api.weipan.cn/2/account/info?access_token=" + userToken.primary);
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        JSONObject json = response.getJson();
        AccountDetailsWeipan details = new AccountDetailsWeipan();
        json.optString("uid");
        json.optString("user_name");
        JSONObject quotaInfo = json.optJSONObject("quota_info");
        // VDISK sends sizes as strings. A value that fails to parse, or a missing quota_info
        // object (which makes optString throw inside the try), leaves the field as the new object
        // held it.
        try {
          details.quotaSize = Long.parseLong(quotaInfo.optString("quota"));
        } catch (Exception ignore) {
        }
        try {
          details.consumedSize = Long.parseLong(quotaInfo.optString("consumed"));
        } catch (Exception ignore) {
        }
        long quota = details.quotaSize;
        long consumed = details.consumedSize;
        details.quotaInfo = new QuotaInfo(quota, consumed);
        return details;
      }
      case BAIDU: {
        requireToken();
        RequestBuilder request = createRequest(
            "https://pcs.baidu.com/rest/2.0/pcs/quota".concat("?method=info&access_token=" + userToken.primary));
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeRequest(request);
        checkResponse(response);
        JSONObject json = response.getJson();
        AccountQuota accountQuota = new AccountQuota((byte) 4);
        // optLong gives 0 for a missing or non-numeric field, so a partial response reports zero
        // rather than failing.
        long quota = json.optLong("quota");
        long used = json.optLong("used");
        accountQuota.quota = new QuotaInfo(quota, used);
        return accountQuota;
      }
      case YANDEX: {
        requireToken();
        RequestBuilder request = createRequest("https://cloud-api.yandex.net/v1/disk/");
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        CloudResponse response = executeWithMode(request, 5);
        checkResponse(response);
        JSONObject json = response.getJson();
        AccountDetails details = new AccountDetails((byte) 3);
        long total = json.optLong("total_space");
        long used = json.optLong("used_space");
        details.quota = new QuotaInfo(total, used);
        return details;
      }
    }
  }

  /**
   * Turns a redirect URL (value) into a stored OAuthToken and returns it. MEO, VDISK and BAIDU
   * extract the code query parameter and post an authorization-code grant to the service's token
   * endpoint, while YANDEX reads the token straight from the redirect. Each branch overwrites
   * userToken.
   */
  @Override
  public OAuthToken fetchCredentials(String value, String password) throws Exception {
    switch (mode) {
      default:
        return super.fetchCredentials(value, password);

      case MEO: {
        String byteString;
        String id = consumer.primary;
        String secret = consumer.secondary;
        String code = UriUtils.queryParam(value, "code");
        // The redirect_uri sent with the code is the same fixed callback that supportsRename
        // expects for MEO.
        byteString = "code=" + code + "&redirect_uri=https://app.example/callback/";
        String params = "client_id=" + id + "&client_secret=" + secret + "&grant_type=authorization_code&"
            + byteString;
        RequestBuilder request = createRequest("https://meocloud.pt/oauth2/token");
        ((HttpHeaders) request.headers).setHeader("Content-Type", formType);
        ((HttpHeaders) request.headers).setHeader("Accept", jsonType);
        request.post(RequestBody.create(formMedia, params.getBytes()));
        CloudResponse response1 = executeRequest(request);
        checkResponse(response1);
        JSONObject result = response1.getJson();
        value = result.getString("access_token");
        password = result.getString("refresh_token");
        // Only the MEO branch keeps the token type from the response; VDISK and BAIDU store null.
        // A missing field makes getString or getInt throw JSONException before userToken changes.
        String tokenType = result.getString("token_type");
        int expiration = result.getInt("expires_in");
        this.userToken = new OAuthToken(value, password, tokenType, expiration);
        return this.userToken;
      }

      case VDISK: {
        String id = consumer.primary;
        String secret = consumer.secondary;
        String code = UriUtils.queryParam(value, "code");
        value = "code=" + code + "&redirect_uri=https://app.example/callback/";
        value = "client_id=" + id + "&client_secret=" + secret + "&grant_type=authorization_code&" + value;
        RequestBuilder connection = createRequest("https://auth.sina.com.cn/oauth2/access_token");
        ((HttpHeaders) connection.headers).setHeader("Content-Type", formType);
        ((HttpHeaders) connection.headers).setHeader("Accept", jsonType);
        connection.post(RequestBody.create(formMedia, value.getBytes()));
        CloudResponse response = executeRequest(connection);
        checkResponse(response);
        JSONObject result = response.getJson();
        value = result.getString("access_token");
        password = result.getString("refresh_token");
        int expiration = result.getInt("expires_in");
        this.userToken = new OAuthToken(value, password, null, expiration);
        return this.userToken;
      }

      case BAIDU: {
        String id = consumer.primary;
        String secret = consumer.secondary;
        String code = UriUtils.queryParam(value, "code");
        String byteString = "grant_type=authorization_code&client_id=" + id + "&client_secret=" + secret + "&code="
            + code + "&redirect_uri=" + "callback://oauth";
        RequestBuilder connection = createRequest("https://openapi.baidu.com/oauth/2.0/token");
        ((HttpHeaders) connection.headers).setHeader("Content-Type", formType);
        ((HttpHeaders) connection.headers).setHeader("Accept", jsonType);
        connection.post(RequestBody.create(formMedia, byteString.getBytes()));
        CloudResponse response = executeRequest(connection);
        checkResponse(response);
        JSONObject result = response.getJson();
        value = result.getString("access_token");
        password = result.getString("refresh_token");
        int expiration = result.getInt("expires_in");
        this.userToken = new OAuthToken(value, password, null, expiration);
        return this.userToken;
      }

      case YANDEX: {
        String accessToken;
        String tokenType;
        String expiry;
        // The implicit grant puts its fields after "#state=". Turning that marker into "?state="
        // lets Uri query parsing see them. Example:
        // ".../auth/finish?platform=android#state=s&access_token=t&expires_in=3600" becomes
        // "...platform=android?state=s&access_token=t&expires_in=3600", whose query now includes
        // access_token=t and expires_in=3600.
        value = value.replace("#state=", "?state=");
        Uri uri = UriUtils.parse(value);
        accessToken = uri.getQueryParameter("access_token");
        expiry = uri.getQueryParameter("expires_in");
        tokenType = uri.getQueryParameter("token_type");
        // The expires_in text is converted by TextHelper.parseExpiry, with -1 passed as its first
        // argument.
        int expirationTime = TextHelper.parseExpiry(-1, expiry);
        // The implicit flow supplies no refresh token, so the literal "empty" fills that slot.
        // requireToken for YANDEX never uses it.
        this.userToken = new OAuthToken(accessToken, "empty", tokenType, expirationTime);
        return this.userToken;
      }

    }
  }

  /**
   * Returns the service's authorization URL that starts sign-in, carrying the client id from
   * consumer, the redirect URI and an encoded endpoint as state. MEO, VDISK and BAIDU ask for a
   * code, and YANDEX asks for a token, which fetchCredentials then reads from the redirect.
   */
  @Override
  public String getUsername() throws Exception {
    switch (mode) {
      default:
        return super.getUsername();

      case MEO: {
        String clientId = this.consumer.primary;
        // The redirect is passed through normalizeUrl before being placed in the query.
        String redirectUri = normalizeUrl("https://app.example/callback/");
        String encodedState = TextHelper.encode(this.endpoint);
        return "https://meocloud.pt/oauth2/authorize?response_type=code&client_id=" + clientId + "&redirect_uri="
            + redirectUri + "&state=" + encodedState;
      }

      case VDISK: {
        String clientId = this.consumer.primary;
        String redirectUri = normalizeUrl("https://app.example/callback/");
        String encodedState = TextHelper.encode(this.endpoint);
        return "https://auth.sina.com.cn/oauth2/authorize?response_type=code&client_id=" + clientId
            + "&redirect_uri=" + redirectUri + "&display=mobile&state=" + encodedState;
      }

      case BAIDU: {
        String string3 = this.consumer.primary;
        // Baidu's URL also forces a fresh login and requests the basic and netdisk scopes used
        // again when the token is refreshed.
        return "https://openapi.baidu.com/oauth/2.0/authorize?client_id=" + string3
            + "&response_type=code&display=mobile&force_login=1&scope=basic netdisk&redirect_uri=" + "callback://oauth"
            + "&state=" + TextHelper.encode(this.endpoint);
      }

      case YANDEX: {
        String string = this.consumer.primary;
        String encodedUri = normalizeUrl(
            "https://yxYOUR_CLIENT_ID.oauth.yandex.ru/auth/finish?platform=android");
        String encodedState = TextHelper.encode(this.endpoint);
        // response_type=token selects the implicit flow, so the redirect carries access_token and
        // token_type, which supportsRename checks for.
        return "https://oauth.yandex.com/authorize?response_type=token&client_id=" + string + "&redirect_uri="
            + encodedUri + "&state=" + encodedState;
      }

    }
  }

  // Rethrows any throwable, checked ones included, without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original throwable leaves unchanged
    // even when it is a checked exception.
    throw (T) thrown;
  }
}
