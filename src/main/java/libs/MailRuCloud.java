/*
 * Wraps the cloud service's HTTP JSON API behind the BaseHttp storage operations: listing,
 * download, upload, copy, move, rename, folder calls, sharing, quota, thumbnails and login. Nearly
 * every operation first calls requireToken, which renews the session token through the CSRF
 * endpoint when isTokenValid reports it stale. Download, upload and thumbnail calls also take
 * their host from loadDispatcher, which refreshes three URL/count pairs whenever a count falls to
 * 2 or below. Most form POSTs that get a 403 while the token is invalid close the response, renew
 * the token and call themselves again with the same arguments. fetchCredentials performs the form
 * login, including an optional second-factor prompt, and stores the resulting userToken that all
 * other calls read.
 */
package libs;

import com.fenbemex.ProgressListener;

import exceptions.NotExistsException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.MatchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MailRuCloud extends BaseHttp {

    /**
     * Fills the shared getUrl/getCount, uploadUrl/uploadCount and thumbnailUrl/thumbnailCount
     * fields from one dispatcher response. For each section it uses only the first host entry, and
     * it throws JSONException if a section or key is missing.
     */
    public final void loadDispatcher() throws JSONException {
        // The current session token goes in the query, so requireToken has to succeed before this
        // call.
        final RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/dispatcher?token="
                + userToken.token);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);

        final CloudResponse response = executeRequest(httpItem);
        checkResponse(response);
        final JSONObject resp = response.jsonObject("body");

        // Each count arrives as a string and passes through AppContext.toInt with 1 as its first
        // argument before it is stored.
        JSONArray host = resp.getJSONArray("get");
        JSONObject item = host.getJSONObject(0);
        getCount = AppContext.toInt(1, item.getString("count"));
        getUrl = item.getString("url");

        host = resp.getJSONArray("upload");
        item = host.getJSONObject(0);
        uploadCount = AppContext.toInt(1, item.getString("count"));
        uploadUrl = item.getString("url");

        host = resp.getJSONArray("thumbnails");
        item = host.getJSONObject(0);
        thumbnailCount = AppContext.toInt(1, item.getString("count"));
        thumbnailUrl = item.getString("url");
    }

    public MailRuCloud(String name, Charset charset, boolean trimName, String host, boolean userPass, boolean customPort,
                       boolean usePool, long maxLength, String afterPass, int id, int wait, int errorCount, boolean ssl,
                       ContentSource contentSource) {
        super(name, charset, trimName, host, userPass, customPort, usePool, maxLength, afterPass, id, wait, errorCount, ssl, contentSource);
        // Seeds the cache with a root entry built from an empty JSON object, so lookups of "/"
        // find an entry without any request.
        this.cachedItems.put("/", new CloudFileEntry(new JSONObject(), (byte) 0));
    }

    @Override
    public final String getShareLink(FileInfo fileInfo, final String path, final boolean share)
            throws NotExistsException,
            UnauthorizedException, UnsupportedEncodingException, JSONException {
        // Renews the token if needed, because userToken.token is read right below to build both
        // the query and the form body.
        requireToken();

        String url;
        // Publishing sends the path as "home", while unpublishing sends it as "weblink". The
        // choice of endpoint below follows the same flag.
        url = share ? "home" : "weblink";

        String sp =
                "api=2&token=" + userToken.token
                        + "&email=" + userToken.user + "&x-email=" + userToken.user;

        byte[] postData = ("" + url + "=" + path + "&" + sp).getBytes(charsetName);
        RequestBuilder httpItem = BaseHttp.newRequest((share ? "https://cloud.mail.ru/api/v2/file/publish" : "https://cloud.mail.ru/api/v2/file/unpublish") + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
        httpItem.post(RequestBody.create(formMedia, postData));
        final CloudResponse response = executeRequest(httpItem);
        checkResponse(response);

        // On success the response body holds the public identifier. It is turned into a full link
        // only when sharing; unsharing returns null.
        String pubUrl = response.json().optString("body");

        if (!share) {
            pubUrl = null;
        } else {
            sp =
                    "api=2&token=" + userToken.token;

            postData = sp.getBytes(charsetName);
            pubUrl = "https://cloud.mail.ru/public/" + pubUrl;
        }

        return pubUrl;
    }

    @Override
    public final List listChildren(String folderUrl) throws NotExistsException,
            UnauthorizedException, JSONException {
        requireToken();

        String q =
                "&offset=" + 0 + "&limit=" + 65535;
        // For the root the form becomes "home=&offset=0&limit=65535". Any other folder gets its
        // normalized path after "home=". The limit caps one listing at 65535 entries.
        if (!folderUrl.equals("/")) {
            q = "home=" + (folderUrl.equals("/") ? "" : normalizeUrl(folderUrl)) + q;
        } else {
            q = "home=" + q;
        }

        RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/folder" + buildQuery() + "&" + q);
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
        final CloudResponse response = executeRequest(httpItem);
        checkResponse(response);
        final JSONObject resp = response.json();
        // A body without a "list" array gives an empty list, and afterListing is not called in
        // that case.
        JSONArray files = resp.getJSONObject("body").optJSONArray("list");
        if (files == null)
            return new ArrayList<>();
        final List<CloudFileEntry> contents = new ArrayList<>();
        final Thread curThread = Thread.currentThread();
        final int length = files.length();
        // If the thread is interrupted the loop stops early, so the caller gets a partial list and
        // afterListing still runs.
        for (int c = 0; c < length && !curThread.isInterrupted(); c++) {
            contents.add(new CloudFileEntry(files.optJSONObject(c), (byte) 0));
        }
        afterListing();
        return contents;
    }

    @Override
    public final String getUsername() throws Exception {
        throw new Exception();
    }

    @Override
    public final CloudResponse openDownload(long offset, final String path)
            throws NotExistsException, UnauthorizedException, JSONException {
        requireToken();
        // The dispatcher is reloaded when no host is known yet or when the count has dropped to 2
        // or below. For example, with getCount at 3 this call uses the host and leaves 2, so the
        // next download reloads first.
        if (getUrl == null || getCount <= 2) loadDispatcher();

        getCount--;
        // The first character of the normalized path is dropped before the path is appended
        // directly to the download host URL.
        RequestBuilder httpItem = BaseHttp.newRequest(getUrl + normalizeUrl(path).substring(1));
        ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
        // Asks for bytes from offset onward. The response is returned open, so the caller must
        // read and close it.
        BaseHttp.setRange(httpItem, offset, 0L);
        CloudResponse response = executeSimple(httpItem, false);
        checkResponse(response);

        return response;
    }

    /**
     * Download host from the last loadDispatcher call, with its remaining-use counter that
     * openDownload decrements.
     */
    public String getUrl;
    public int getCount;

    @Override
    public final AbstractMetadata relocate(final String from, final String to, final boolean isOverwrite)
            throws NotExistsException,
            UnauthorizedException, UnsupportedEncodingException, JSONException {
        requireToken();

        String token =
                userToken.token;

        // The path values go into the form unencoded, while the token in the body repeats the one
        // in the query.
        byte[] postData = ("" + "home=" + from + "&folder=" + to + "&token=" + token).getBytes(charsetName);
        RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/file/move" + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
        httpItem.post(RequestBody.create(formMedia, postData));

        final CloudResponse response = executeRequest(httpItem);
        // An expired token is refreshed and the request repeated
        if (response.code == 403 && !isTokenValid()) {
            response.close();
            requireToken();
            // Recursion repeats the move with the renewed token. Only a 403 together with an
            // invalid token triggers it; other errors go to checkResponse.
            return relocate(from, to, isOverwrite);
        }
        checkResponse(response);
        response.close();
        return null;
    }

    @Override
    public final boolean isFolderCapable() {
        return true;
    }

    @Override
    public final AbstractMetadata uploadItem(String fileNamePath, String fileName,
               long size, long cDate, InputStream fileStream, boolean isOverwrite, ProgressListener progListener) throws NotExistsException, UnauthorizedException,
            UnsupportedEncodingException, JSONException {
        requireToken();
        // Same dispatcher refresh rule as downloads, applied to the upload host and its counter.
        if (uploadUrl == null || uploadCount <= 2) loadDispatcher();

        uploadCount--;
        String path = StringUtils2.joinPath(fileNamePath, fileName);
        Locale locale = Locale.ENGLISH;
        RequestBuilder httpItem = BaseHttp.newRequest(uploadUrl + "?cloud_domain=2&Login=" + android.net.Uri.encode(userToken.user));
        ((HeadersBuilder) httpItem.headers).set("Origin", "https://cloud.mail.ru");
        ((HeadersBuilder) httpItem.headers).set("Content-Type", binaryType);
        // The raw file bytes are sent with PUT through a progress-reporting body of the given
        // size. The upload alone does not place the file in a folder.
        httpItem.put(ProgressStream.newTransfer(
                binaryMedia, fileStream, size, progListener));

        final CloudResponse response = executeRequest(httpItem);
        checkResponse(response);

        // The upload reply is text whose part before the first ';' is the content hash. addFile
        // then registers that hash at the target path, which makes the file appear.
        final String hash = response.string().split(";")[0];
        return addFile(size, cDate, path, hash, isOverwrite);
    }

    /**
     * Upload host from the dispatcher, with its counter that uploadItem decrements.
     */
    public String uploadUrl;

    public int uploadCount;

    /**
     * Thumbnail host from the dispatcher, with its counter that fetchThumbnail decrements.
     */
    public int thumbnailCount;

    public String thumbnailUrl;

    @Override
    public final void mkdir(final String path, boolean isTemp, boolean isCaching) {
        // Any failure, including checked exceptions, is passed on unchanged through rethrow,
        // because this override declares none.
        try {
            requireToken();

            byte[] postData = ("" + "token=" + userToken.token + "&home=" + path).getBytes(charsetName);
            RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/file/remove" + buildQuery());
            ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
            ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
            httpItem.post(RequestBody.create(formMedia, postData));
            final CloudResponse response = executeRequest(httpItem);
            // After renewal the method calls itself and returns, so the original response is never
            // checked.
            if (response.code == 403 && !isTokenValid()) {
                response.close();
                requireToken();
                mkdir(path, isTemp, isCaching);
                return;
            }
            checkResponse(response);
            response.close();
        } catch (Throwable th) {
            // rethrow declares a return type only so that "throw" compiles. It never returns
            // normally.
            throw rethrow(th);
        }
    }

    @Override
    public final AbstractMetadata moveItem(String parentPath, String name) {
        try {
            requireToken();

            // StringUtils2.joinPath builds the full folder path from the parent path and the name.
            String url = StringUtils2.joinPath(parentPath, name);

            byte[] postData = ("" + "token=" + userToken.token + "&home=" + url).getBytes(charsetName);
            RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/folder/add" + buildQuery());
            ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
            ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
            httpItem.post(RequestBody.create(formMedia, postData));
            final CloudResponse response = executeRequest(httpItem);
            if (response.code == 403 && !isTokenValid()) {
                response.close();
                requireToken();
                return moveItem(parentPath, name);
            }
            checkResponse(response);
            response.close();
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final String buildQuery() {
        // Every API URL gets its query from here, so every call depends on userToken already
        // holding a token.
        return "?client_id=YOUR_CLIENT_ID&token=" + userToken.token;
    }

    @Override
    public final AbstractMetadata copyItem(String path, String path2, boolean isOverwrite, boolean validate) throws Exception {
        // Overwriting copies is refused at once with a plain Exception, before any token check or
        // request.
        if (isOverwrite) {
            throw new Exception();
        }
        requireToken();

        String token =
                userToken.token;

        byte[] postData = ("" + "home=" + path + "&folder=" + path2 + "&token=" + token).getBytes(charsetName);
        RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/file/copy" + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
        httpItem.post(RequestBody.create(formMedia, postData));

        final CloudResponse response = executeRequest(httpItem);
        if (response.code == 403 && !isTokenValid()) {
            response.close();
            requireToken();
            return copyItem(path, path2, isOverwrite, validate);
        }
        checkResponse(response);
        response.close();
        return null;
    }

    @Override
    public final AccountInfo createQuota()
            throws NotExistsException, UnauthorizedException, UnsupportedEncodingException,
            JSONException {
        requireToken();

        String token =
                userToken.token;

        byte[] postData = ("" + "token=" + token).getBytes(charsetName);
        RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/user/space" + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
        httpItem.post(RequestBody.create(formMedia, postData));
        final CloudResponse response = executeRequest(httpItem);
        if (response.code == 403 && !isTokenValid()) {
            response.close();
            requireToken();
            return createQuota();
        }
        checkResponse(response);
        final JSONObject resp = response.jsonObject("body");

        final QuotaInfo quotaInfo = new QuotaInfo((byte) 7);
        // Sizes are given in megabytes, with byte fields as fallback
        long used = resp.optLong("used") * 1024L * 1024L;
        if (used == 0L) used = resp.optLong("bytes_used");
        long total = resp.optLong("total") * 1024L * 1024L;
        if (total == 0L) total = resp.optLong("bytes_total");
        // The space field takes total first and used second.
        quotaInfo.space = new Adler32Checksum(
                total, used);
        return quotaInfo;
    }

    @Override
    public final void onAuthCallback(String url, final String user, final String pass, final String auth)
            throws NotExistsException, UnauthorizedException, JSONException {
        // Login needs both a user and a password. Otherwise Errors.unauthorized is called before
        // any token is touched.
        if (StringUtils2.isEmpty(user) || StringUtils2.isEmpty(pass)) {
            Errors.unauthorized();
            return;
        }
        if (!isTokenValid()) {
            // The password is placed in the token slot with -1 as fourth argument. requireToken
            // then runs and the result is stored under url, but only if isTokenValid still reports
            // it invalid.
            userToken = new OAuthToken(user, pass, null, -1L);
            if (!isTokenValid()) {
                requireToken();
                BaseHttp.storeToken(url, userToken);
            }
        }
    }

    @Override
    public final AbstractMetadata renameItem(String path, String name, boolean booleanParam) {
        try {
            requireToken();

            String token =
                    userToken.token;

            // Only the new name is URI-encoded; the path is sent as given.
            byte[] postData = ("" + "home=" + path + "&name=" + android.net.Uri.encode(name) + "&token=" + token).getBytes(charsetName);
            RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/file/rename" + buildQuery());
            ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
            ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
            httpItem.post(RequestBody.create(formMedia, postData));

            final CloudResponse response = executeRequest(httpItem);
            if (response.code == 403 && !isTokenValid()) {
                response.close();
                requireToken();
                return renameItem(path, name, booleanParam);
            }
            checkResponse(response);
            response.close();
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final AbstractMetadata addFile(long size, long dateTime, String path, String hash, boolean replace) throws NotExistsException,
            UnauthorizedException, UnsupportedEncodingException, JSONException {
        Locale locale = Locale.ENGLISH;
        // "rename" lets the server pick another name on a clash, and "rewrite" replaces the
        // existing file. The choice is made when replace is true.
        String conflict = "rename";
        if (replace) conflict = "rewrite";

        String token =
                userToken.token;
        // The form carries the size, the hash from the upload reply and the creation time cDate
        // passed in by uploadItem.
        byte[] postData = ("" + "api=2&" + "home=" + path + "&token=" + token + "&" + "size=" + size + "&" + "hash=" + hash + "&" + "conflict=" + conflict + "&" + "dateTime=" + dateTime).getBytes(charsetName);
        RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/file/add" + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
        ((HeadersBuilder) httpItem.headers).set("Origin", "https://cloud.mail.ru");
        httpItem.post(RequestBody.create(formMedia, postData));
        final CloudResponse response = executeRequest(httpItem);
        if (response.code == 403 && !isTokenValid()) {
            response.close();
            requireToken();
            return addFile(size, dateTime, path, hash, replace);
        }
        checkResponse(response);
        response.close();
        return null;
    }

    @Override
    public final void requireToken() throws NotExistsException, UnauthorizedException, JSONException {
        // The base check runs first. The CSRF request below is made only when the token is still
        // invalid afterwards.
        super.requireToken();

        if (isTokenValid()) {
            return;
        }

        // Exchanges the session for a fresh CSRF token
        final String url =
                "api=v2&email=" + userToken.user + "&x-email=" + userToken.user;
        // These bytes use the platform default charset, unlike the other form bodies, which use
        // charsetName.
        byte[] postData = url.getBytes();
        final RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/tokens/csrf"
                + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
        ((HeadersBuilder) httpItem.headers).set("Referer", "https://cloud.mail.ru");
        httpItem.post(RequestBody.create(formMedia, postData));
        final CloudResponse response = executeRequest(httpItem);
        checkResponse(response);
        String token = response.json().getJSONObject("body")
                .getString("token");
        // The user is kept and the new token is stored with 3600 as fourth argument, replacing the
        // previous userToken.
        userToken = new OAuthToken(userToken.user, token, null, 3600L);
    }

    @Override
    public final ThumbnailResult fetchThumbnail(final String path, final int i, int j) {
        try {
            requireToken();
            // Dispatcher refresh rule as for downloads, applied to the thumbnail host.
            if (thumbnailUrl == null || thumbnailCount <= 2) {
                loadDispatcher();
            }
            thumbnailCount--;
            String s = thumbnailUrl;
            // The size segment depends on the requested width i. At 600 or more it is "w16", from
            // 450 to 599 it is "w15", and below 450 it is "w6". For example, i = 500 gives
            // ".../w15/" followed by the path.
            String r = "w6";
            if (i >= 600) {
                r = "w16";
            } else if (i >= 450) {
                r = "w15";
            }
            String url = s + r + "/" + path;
            RequestBuilder httpItem = BaseHttp.newRequest(url + "?x-email=" + android.net.Uri.encode(userToken.user));
            ((HeadersBuilder) httpItem.headers).set("Accept", acceptAll);
            CloudResponse response = executeRequest(httpItem);
            checkResponse(response);
            return response.stream();
        } catch (Throwable th) {
            // Any failure, including token or dispatcher errors, gives null instead of an
            // exception.
            return null;
        }
    }

    @Override
    public final OAuthToken fetchCredentials(final String login, final String password) throws UnauthorizedException {
        String userEmail = login;
        // A login without '@' gets the service's default mail domain appended. The address is then
        // split at '@' into login and domain for the form.
        if (!userEmail.contains("@")) {
            userEmail += "@mail.ru";
        }
        OAuthToken result;
        // Synchronizing on this keeps two logins on the same instance from interleaving their
        // writes to userToken.
        synchronized (this) {
            String cToken = null;
            ThumbnailResult response = null;
            Scanner sc = null;
            try {
                String[] ups = StringUtils2.split(userEmail, 0, "@");
                String passP = "page=" + android.net.Uri.encode("https://cloud.mail.ru/?from=promo");
                String domain = ups[1];
                byte[] postData = (passP + "&FailPage=&Domain=" + android.net.Uri.encode(domain) + "&Login=" + android.net.Uri.encode(ups[0])
                        + "&Password=" + android.net.Uri.encode(password) + "&new_auth_form=1&saveauth=1").getBytes();
                RequestBuilder hi = BaseHttp.newRequest("https://auth.mail.ru/cgi-bin/auth?lang=ru_RU&from=authpopup");
                ((HeadersBuilder) hi.headers).set("Content-Type", formType);
                ((HeadersBuilder) hi.headers).set("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                ((HeadersBuilder) hi.headers).set("Referer", "https://cloud.mail.ru");
                hi.post(RequestBody.create(formMedia, postData));
                CloudResponse r = executeRequest(hi);
                if (r.isError()) {
                    throw new UnauthorizedException();
                }
                response = r.stream();

                sc = new Scanner(response, TextCharsets.DEFAULT.name());
                String v;
                MatchResult m;
                // Scans the HTML reply for key/value pairs and keeps the second group of the last
                // "csrf" match. The "x-page-id" and "BUILD" branches match but store nothing.
                while ((v = sc.findWithinHorizon(WebPatterns.KEY_VALUE, 0)) != null) {
                    m = sc.match();
                    if (v.startsWith("\"csrf\"")) {
                        cToken = m.group(2);
                    } else if (v.startsWith("\"x-page-id\"")) {
                    } else if (v.startsWith("\"BUILD\"")) {
                    }
                }

                // The token is tried on the quota request; if that fails a second-factor code is asked for
                boolean failed;
                if (!StringUtils2.isEmpty(cToken)) {
                    // The scraped token is stored briefly with 20 as fourth argument, so that
                    // buildQuery can use it for the test quota request.
                    userToken = new OAuthToken(userEmail, cToken, null, 20L);

                    byte[] spaceData = ("token=" + cToken).getBytes(charsetName);
                    RequestBuilder spaceItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/user/space"
                            + buildQuery());
                    ((HeadersBuilder) spaceItem.headers).set("Content-Type", formType);
                    ((HeadersBuilder) spaceItem.headers).set("Accept", jsonType);
                    spaceItem.post(RequestBody.create(formMedia, spaceData));
                    CloudResponse spaceResponse = executeRequest(spaceItem);
                    failed = spaceResponse.isError();
                    if (failed) {
                        Logger3.errorTagged("BaseHttp", "2Fa - " + spaceResponse.isError()
                                + " " + spaceResponse.message);
                    }
                } else {
                    Logger3.errorTagged("BaseHttp", "No access token!");
                    failed = true;
                }

                // Runs when no token was found or the quota test failed. The user is asked for a
                // code, and an empty or cancelled entry leaves cToken unchanged.
                if (failed) {
                    String c = MessageDialog.prompt(AppContext.currentActivity, "2FA",
                            null,
                            StringRes.enter_key, 129, ResHelper.getString(StringRes.ok),
                            ResHelper.getString(StringRes.cancel));
                    if (!StringUtils2.isEmpty(c)) {
                        postData = ("Login=" + android.net.Uri.encode(ups[0]) + "&csrf=" + cToken + "&AuthCode=" + c).getBytes();
                        hi = BaseHttp.newRequest("https://auth.mail.ru/cgi-bin/secstep?lang=ru_RU");
                        ((HeadersBuilder) hi.headers).set("Content-Type", formType);
                        ((HeadersBuilder) hi.headers).set("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                        ((HeadersBuilder) hi.headers).set("Referer", "https://cloud.mail.ru");
                        hi.post(RequestBody.create(formMedia, postData));
                        try {
                            r = executeRequest(hi);
                            if (r.isError()) {
                                throw new UnauthorizedException();
                            }
                            // The first scanner and stream are closed before they are replaced,
                            // because the finally block only closes the latest pair.
                            sc.close();
                            ByteUtils2.close(response);
                            response = r.stream();
                            sc = new Scanner(response, TextCharsets.DEFAULT.name());
                            while ((v = sc.findWithinHorizon(WebPatterns.KEY_VALUE, 0)) != null) {
                                m = sc.match();
                                if (v.startsWith("\"csrf\"")) {
                                    cToken = m.group(2);
                                } else if (v.startsWith("\"x-page-id\"")) {
                                } else if (v.startsWith("\"BUILD\"")) {
                                }
                            }
                        } catch (Throwable th) {
                            Logger3.errorFormat("BaseHttp", "2FA", StringUtils2.describe(th));
                            // A failed second step clears the token, so the check after the try
                            // block throws UnauthorizedException.
                            cToken = null;
                        }
                    }
                }
            } catch (Throwable th2) {
                // Errors from the first step are only logged. Whether login then fails depends on
                // whether a token was already found.
                Logger3.errorFormat("BaseHttp", "AUTH", StringUtils2.describe(th2));
            } finally {
                ByteUtils2.close(response);
                if (sc != null) {
                    try {
                        sc.close();
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (cToken == null) {
                throw new UnauthorizedException();
            }
            // The stored userToken uses 604800 as fourth argument, while the returned token is a
            // separate object with 3600.
            userToken = new OAuthToken(userEmail,
                    cToken, null, 604800L);
            result = new OAuthToken(userEmail,
                    cToken, null, 3600L);
        }
        return result;
    }

    @Override
    public final List listItems(final String path, final String query) throws Exception {
        requireToken();

        final String spars =
                "client_id=YOUR_CLIENT_ID&token=" + userToken.token + "&home=" + path
                        + "&offset=" + 0 + "&limit=" + 65535;

        final RequestBuilder httpItem = BaseHttp.newRequest("https://cloud.mail.ru/api/v2/folder/recursive" + buildQuery());
        ((HeadersBuilder) httpItem.headers).set("Content-Type", formType);
        ((HeadersBuilder) httpItem.headers).set("Accept", jsonType);
        httpItem.post(RequestBody.create(formMedia, spars.getBytes(charsetName)));
        final CloudResponse response = executeRequest(httpItem);
        // Unlike most calls here, an error response becomes an exception directly, without any 403
        // renewal retry.
        if (response.isError()) throw response.toException();
        final JSONArray files = response.jsonObject("body").optJSONArray("list");
        if (files == null) return new ArrayList<>();
        final int length = files.length();
        final List<CloudFileEntry> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            final JSONObject s = (JSONObject) files.get(i);
            final CloudFileEntry cfl = new CloudFileEntry(s, (byte) 0);
            // Filtering happens on the client. It keeps entries whose path contains query as a
            // case-sensitive substring, and an empty query keeps everything.
            if (cfl.path.contains(query)) {
                list.add(cfl);
            }
        }
        return list;
    }

    @Override
    public final String getName() {
        return "MailRu";
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The unchecked cast to the type variable T lets a checked Throwable escape methods that
        // do not declare it. At runtime the cast does nothing.
        throw (T) th;
    }

}
