/*
 * Connects the app's BaseHttp file operations to a remote storage service's OAuth-protected open
 * API. Nearly every public operation first calls requireToken, then builds a request against
 * apiBase, runs it through executeWithMode, passes the result to checkResponse and wraps the JSON
 * reply in CloudFileEntry objects with type byte 2. Login runs through getUsername (authorization
 * URL), fetchCredentials (code for token exchange) and onAuthCallback (storing the token and
 * loading endpoints). The instance shares userToken, the consumer id/secret pair, privateSecret,
 * apiBase and uploadBase across calls. Among the methods here, only refreshEndpoints sets apiBase
 * and uploadBase, so it must run after a usable token exists and before any API call.
 */
package libs;

import android.net.Uri;

import com.fenbemex.ProgressListener;

import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TeraBoxProvider extends BaseHttp {
    public String apiBase;
    public String uploadBase;
    public String privateSecret;

    public TeraBoxProvider(String s, Charset charset, boolean z, String str, boolean z2, boolean z3, boolean z4, long j, String str2, int i) {
        super(s, charset, z, str, z2, z3, z4, j, str2, i);
        // Seeds the inherited cache with an entry for the root path "/", built from an empty JSON
        // object, so the root resolves without a listing request.
        this.cachedItems.put("/", new CloudFileEntry(new JSONObject(), (byte) 2));
    }

    /**
     * Posts a one-element filelist to the share endpoint and returns the sharelink of the first
     * element in the reply's "list". When "list" is missing or empty, it reports an error and
     * returns null instead of throwing.
     */
    @Override
    public final String getShareLink(FileInfo fileInfo, String str, boolean z) throws UnsupportedEncodingException, JSONException {
        requireToken();
        // The path goes between quotes inside a JSON array, so "/a/b.txt" becomes
        // filelist=["/a/b.txt"], encoded with the instance's charsetName.
        byte[] bytes = ("filelist=[\"" + str + "\"]").getBytes(this.charsetName);
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/share/set");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, bytes));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        JSONObject json = response.getJson();
        JSONArray optJSONArray = json.optJSONArray("list");
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            Errors.reportError("Failed to get share link!");
            return null;
        }
        return optJSONArray.getJSONObject(0).optString("sharelink");
    }

    /**
     * Returns one entry per element of "entries", or a new empty list when the reply has no such
     * array. An interrupt on the calling thread ends the loop early and returns the entries built
     * so far.
     */
    @Override
    public final List listChildren(String str) throws JSONException {
        requireToken();
        // String.format fills the %s with the raw dir argument, so "/docs" yields apiBase +
        // "/openapi/api/list?dir=/docs".
        RequestBuilder request = BaseHttp.createRequest(String.format(StringHelper.appendTwo(new StringBuilder(), this.apiBase, "/openapi/api/list?dir=%s"), str));
        request.headers.setHeader("Accept", this.jsonType);
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        JSONObject json = response.getJson();
        JSONArray optJSONArray = json.optJSONArray("entries");
        if (optJSONArray == null) {
            return new ArrayList();
        }
        List arrayList = new ArrayList();
        int length = optJSONArray.length();
        Thread currentThread = Thread.currentThread();
        for (int i = 0; i < length && !currentThread.isInterrupted(); i++) {
            arrayList.add(new CloudFileEntry(optJSONArray.optJSONObject(i), (byte) 2));
        }
        // Runs after the loop on both full and interrupted passes, but not on the early return
        // above.
        awaitCompletion();
        return arrayList;
    }

    /**
     * Works in two steps: the first reply gives a download link ("dlink" of the first "list"
     * element), then a second request fetches that link. The open second response goes back to the
     * caller to read. A missing or empty "list" makes org.json throw JSONException.
     */
    @Override
    public final CloudResponse openDownload(long j, String str) throws JSONException {
        requireToken();
        RequestBuilder request = BaseHttp.createRequest(String.format(StringHelper.appendTwo(new StringBuilder(), this.apiBase, "/openapi/api/download?path=%s"), Uri.encode(str)));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        JSONObject json = response.getJson();
        json = json.getJSONArray("list").getJSONObject(0);
        String string = json.getString("dlink");
        // The metadata response is closed before the second request, so only one response stays
        // open when the method returns.
        response.close();
        request = BaseHttp.createRequest(string);
        request.headers.setHeader("Accept", this.acceptAll);
        BaseHttp.setRange(request, j, 0L);
        // The link request goes through executeAuthorized with the cookie jar rather than
        // executeWithMode.
        response = executeAuthorized(request, 0, this.cookieJar, false);
        checkResponse(response);
        return response;
    }

    /**
     * Moves src to dst through the filemanager "move" operation and wraps the whole reply JSON as
     * the result entry. The body uses getBytes() with no argument, so it takes the platform
     * default charset.
     */
    @Override
    public final AbstractMetadata relocate(String str, String str2, boolean z) throws JSONException {
        requireToken();
        byte[] bytes = ("opera=move&filelist=[{\"src\":\"" + str + "\",\"dst\":\"" + str2 + "\"}]").getBytes();
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/filemanager");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, bytes));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 2);
    }

    /**
     * Treats str as a complete URL. Any exception, including a failed token refresh, makes the
     * method return null instead of propagating.
     */
    @Override
    public final ThumbnailResult fetchThumbnail(String str, int i, int i2) {
        try {
            requireToken();
            RequestBuilder request = BaseHttp.createRequest(str);
            CloudResponse response = executeWithMode(request, 0);
            checkResponse(response);
            return response.getThumbnail();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same literal is repeated in supportsRename, fetchCredentials and getUsername, so all
     * four must change together.
     */
    @Override
    public final String getRedirectUri() {
        return "fenbemex://teraboxOauth";
    }

    /**
     * Starts with a create call that has autoinit. A return_type of 2 means the service already
     * holds the content, so that reply becomes the result. Otherwise the whole stream goes up as a
     * single part, and a second create call with the same uploadid finishes the file.
     */
    @Override
    public final AbstractMetadata uploadItem(String targetDir, String fileName, long fileSize, long lastModified, InputStream inputStream, boolean overwrite, ProgressListener listener) throws JSONException {
        this.requireToken();
        String remotePath = StringUtils2.joinPath(targetDir, fileName);
        // Pre-create the file
        byte[] rpcParams = ("path=" + Uri.encode(remotePath) + "&size=" + fileSize + "&isdir=0&autoinit=1&block_list=[]&ondup=" + (overwrite ? "overwrite" : "newcopy")).getBytes();
        RequestBuilder createReq = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/create");
        createReq.headers.setHeader("Content-Type", this.formType);
        createReq.post(BodyFactory.create(this.formMedia, rpcParams));
        CloudResponse createResp = this.executeWithMode(createReq, 0);
        this.checkResponse(createResp);
        JSONObject createJson = createResp.getJson();
        // Read before return_type is checked, so a create reply without "uploadid" throws
        // JSONException even on the fast path.
        String uploadId = createJson.getString("uploadid");
        if (createJson.optInt("return_type") == 2) {
            AppLog.debugTagged("BaseHttp", "Fast upload completed for: " + remotePath);
            return new CloudFileEntry(createResp.getJson(), (byte) 2);
        } else {
            // Normal Upload
            String normalUploadUrl = this.uploadBase + CommonUtils.newBuilderFive("/rest/2.0/pcs/superfile2?method=upload&app_id=", this.consumer.first, "&path=", Uri.encode(remotePath), "&uploadid=").append(uploadId).append("&partseq=0").toString();
            RequestBuilder uploadReq = new RequestBuilder();
            uploadReq.setUrl(normalUploadUrl);
            // Streams the caller's InputStream with the declared size and progress listener as a
            // binary body.
            RequestBody body = HubUtils.newTransfer(binaryMedia, inputStream, fileSize, listener);
            uploadReq.post(body);
            CloudResponse uploadResp = this.executeWithMode(uploadReq, 0);
            this.checkResponse(uploadResp);
            // The parsed reply is discarded; success depends only on checkResponse above.
            uploadResp.getJson();
            
            // Create file after upload
            byte[] finalBody = (
                "path=" + Uri.encode(remotePath) + "&size=" + fileSize + "&isdir=0&uploadid=" + uploadId + "&block_list=[]"
            ).getBytes();

            RequestBuilder finalReq = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/create");
            finalReq.headers.setHeader("Content-Type", this.formType);
            finalReq.post(BodyFactory.create(this.formMedia, finalBody));

            CloudResponse finalResp = this.executeWithMode(finalReq, 0);
            this.checkResponse(finalResp);
            AppLog.debugTagged("BaseHttp", "Standard upload completed for: " + remotePath);
            return new CloudFileEntry(finalResp.getJson(), (byte) 2);
        }
    }

    /**
     * Returns one entry per element of "entries", or an empty list when the array is absent. An
     * element that is not a JSON object throws ClassCastException from the cast.
     */
    @Override
    public final List listItems(String str, String str2) throws JSONException {
        requireToken();
        String format = String.format(StringHelper.appendTwo(new StringBuilder(), this.apiBase,
                "/openapi/api/search"), Uri.encode(str2));
        RequestBuilder request = BaseHttp.createRequest(format);
        request.headers.setHeader("Accept", this.jsonType);
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        JSONObject json = response.getJson();
        List arrayList = new ArrayList();
        JSONArray entries = json.optJSONArray("entries");
        if (entries == null) {
            return arrayList;
        }
        int length = entries.length();
        ArrayList results = new ArrayList();
        for (int i = 0; i < length; i++) {
            results.add(new CloudFileEntry((JSONObject) entries.get(i), (byte) 2));
        }
        return results;
    }

    @Override
    public final String getName() {
        return "TeraBox";
    }

    @Override
    @SneakyThrows
    public final AbstractMetadata renameItem(String str, String str2, boolean b) {
        requireToken();
        byte[] bytes = ("opera=rename&filelist=[{\"path\":\"" + str + "\",\"newname\":\"" + str2 + "\"}]").getBytes(this.charsetName);
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/filemanager");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, bytes));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 2);
    }

    public final void refreshEndpoints() throws JSONException {
        RequestBuilder request = BaseHttp.createRequest("https://www.terabox.com/oauth/tokeninfo");
        request.headers.setHeader("Accept", this.jsonType);
        CloudResponse response = this.executeWithMode(request, 0);
        this.checkResponse(response);
        JSONObject json = response.getJson();
        this.apiBase = "https://" + json.getString("api_domain");
        this.uploadBase = "https://" + json.getString("upload_domain");
    }

    /**
     * Empty access or refresh tokens report unauthorized and stop. When the current token is
     * already valid, the new tokens are ignored. Otherwise a token is built from the arguments,
     * refreshed if isTokenValid still rejects it, and saved under uriItem.
     */
    @Override
    public final void onAuthCallback(String uriItem, String accessToken, String refreshToken, String tokenType) throws JSONException {
        if (StringUtils2.isEmpty(accessToken) || StringUtils2.isEmpty(refreshToken)) {
            Errors.unauthorized();
            return;
        }
        if (!isTokenValid()) {
            // The expiry passed here is -1L, and isTokenValid alone decides whether such a token
            // counts as valid.
            userToken = new OAuthToken(accessToken, refreshToken, tokenType, -1L);
            if (!isTokenValid()) {
                // requireToken also calls refreshEndpoints after a successful refresh, so both
                // branches end with apiBase and uploadBase loaded.
                requireToken();
            } else refreshEndpoints();
            if (BaseHttp.saveToken(uriItem, userToken) == null) {
                DebugLog.log("UriItem Null > " + uriItem);
            }
        }
    }

    /**
     * Checks the base class first and returns early while the token is valid. Otherwise it trades
     * the stored refresh token for a new one and reloads the endpoints, because they come from the
     * token info reply. A failed refresh throws UnauthorizedException with the server's message.
     */
    @Override
    @SneakyThrows
    public final void requireToken() {
        super.requireToken();
        if (isTokenValid()) return;
        String refreshToken = userToken.second;
        String clientId = consumer.first;
        String clientSecret = consumer.second;
        String privateSecret = this.privateSecret;
        // Produces
        // grant_type=refresh_token&refresh_token=R&client_id=C&client_secret=S&private_secret=P,
        // with each value inserted as is.
        byte[] postData = CommonUtils.newBuilderFive("grant_type=refresh_token&refresh_token=", refreshToken, "&client_id=", clientId, "&client_secret=").append(clientSecret).append("&private_secret=").append(privateSecret).toString().getBytes();
        RequestBuilder refreshRequest = BaseHttp.createRequest("https://www.terabox.com/oauth/refreshtoken");
        refreshRequest.headers.setHeader("Content-Type", this.formType);
        refreshRequest.headers.setHeader("Accept", this.jsonType);
        refreshRequest.post(BodyFactory.create(this.formMedia, postData));
        // Uses executeRequest rather than executeWithMode, and checks isError directly instead of
        // calling checkResponse.
        CloudResponse response = executeRequest(refreshRequest);
        if (response.isError()) {
            throw new UnauthorizedException(response.getErrorMessage());
        }
        JSONObject json = response.getJson();
        // Unlike onAuthCallback, this token takes its expiry from the reply's "expires_in".
        userToken = new OAuthToken(json.getString("access_token"), json.getString("refresh_token"), json.getString("token_type"), json.getInt("expires_in"));
        refreshEndpoints();
    }

    /**
     * Returns true only for a non-empty string that starts with the redirect URI and contains
     * "code=". The redirect URI followed by "?code=abc" gives true; a callback carrying only an
     * error parameter gives false.
     */
    @Override
    public final boolean supportsRename(String str) {
        if (StringUtils2.isEmpty(str) || !str.startsWith("fenbemex://teraboxOauth")) return false;
        return str.contains("code=");
    }

    /**
     * Copies src to the given destination through the filemanager "copy" operation, with the same
     * body shape as relocate, and wraps the reply JSON.
     */
    @Override
    public final AbstractMetadata copyItem(String src, String srcFullPathOrName, boolean b, boolean c) throws JSONException {
        requireToken();
        byte[] requestBody = ("opera=copy&filelist=[{\"src\":\"" + src + "\",\"dst\":\"" + srcFullPathOrName + "\"}]").getBytes();
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/filemanager");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, requestBody));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 2);
    }

    /**
     * Posts a create request with size=0 and isdir=1 for parentPath, which is placed in the body
     * unencoded, and wraps the reply JSON.
     */
    @Override
    @SneakyThrows
    public final AbstractMetadata moveItem(String parentPath, String uploadFilename) {
        requireToken();
        byte[] requestBody = ("path=" + parentPath + "&size=0&isdir=1").getBytes(charsetName);
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/create");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, requestBody));
        CloudResponse response = executeWithMode(request, 0);
        checkResponse(response);
        return new CloudFileEntry(response.getJson(), (byte) 2);
    }

    /**
     * Sends a filemanager "delete" for the single given path, then closes the response, since
     * nothing from it is returned.
     */
    @Override
    public final void mkdir(String path, boolean z, boolean flag) {
        this.requireToken();
        byte[] listRef = ("opera=delete&filelist=[\"" + path + "\"]").getBytes();
        RequestBuilder writeReq = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/filemanager");
        writeReq.headers.setHeader("Content-Type", this.formType);
        writeReq.headers.setHeader("Accept", this.jsonType);
        writeReq.post(BodyFactory.create(this.formMedia, listRef));
        CloudResponse deleteResp = this.executeWithMode(writeReq, 0);
        this.checkResponse(deleteResp);
        deleteResp.close();
    }

    /**
     * Makes two requests in sequence, user info then quota, and hands both JSON replies to
     * AccountDetails.
     */
    @Override
    public final AccountInfo createQuota() throws JSONException {
        requireToken();
        RequestBuilder request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/uinfo");
        request.headers.setHeader("Accept", this.jsonType);
        CloudResponse response = this.executeWithMode(request, 0);
        this.checkResponse(response);
        JSONObject acc = response.getJson();
        request = BuilderUtil.buildUrlRequest(new StringBuilder(), this.apiBase, "/openapi/api/quota");
        request.headers.setHeader("Accept", this.jsonType);
        response = this.executeWithMode(request, 0);
        this.checkResponse(response);
        JSONObject quota = response.getJson();
        return new AccountDetails(acc, quota);
    }

    /**
     * Pulls the "code" parameter from the callback URL and exchanges it, with the client id,
     * client secret and private secret, for a token. The token is stored in userToken and also
     * returned. This method does not load the endpoints.
     */
    @Override
    public final OAuthToken fetchCredentials(String callbackUrl, String state) throws JSONException {
        byte[] postData = ("client_id=" + this.consumer.first + "&client_secret=" + this.consumer.second + "&private_secret=" + this.privateSecret + "&code=" + UrlParams.getParam(callbackUrl, "code") + "&grant_type=authorization_code&redirect_uri=fenbemex://teraboxOauth").getBytes();
        RequestBuilder request = BaseHttp.createRequest("https://www.terabox.com/oauth/gettoken");
        request.headers.setHeader("Content-Type", this.formType);
        request.headers.setHeader("Accept", this.jsonType);
        request.post(BodyFactory.create(this.formMedia, postData));
        // Like the refresh call, this uses executeRequest and does not go through requireToken,
        // since no token exists yet.
        CloudResponse response = this.executeRequest(request);
        this.checkResponse(response);
        JSONObject json = response.getJson();
        this.userToken = new OAuthToken(json.getString("access_token"), json.getString("refresh_token"), json.getString("token_type"), json.getInt("expires_in"));
        return this.userToken;
    }

    /**
     * Returns the login URL that starts the flow, carrying the client id, the same redirect URI
     * and a state value encoded from this instance's endpoint.
     */
    @Override
    public final String getUsername() {
        return "https://www.terabox.com/wap/outside/login?client_id=" + this.consumer.first + "&redirect_uri=fenbemex://teraboxOauth&state=" + AppContext.encodeState(this.endpoint);
    }
}
