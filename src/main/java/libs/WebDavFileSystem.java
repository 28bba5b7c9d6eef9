package libs;

import com.fenbemex.AppImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The folders of a WebDAV server, a location of FileSystemTypes.dav, webdav or http (over HTTP)
 * or davs, webdavs or https (over TLS): folders are listed with PROPFIND and made with MKCOL, files
 * read with GET and written with PUT, entries renamed with MOVE and deleted with DELETE, signed in
 * with the location's user and password (Basic). Requests go through the app's HTTP client, kept
 * as the file system's store ({@link #http}).
 */
public final class WebDavFileSystem extends NetFileSystem {
    /** The location's root, "scheme://host" as ConnectionManager registers it. */
    public final String root;
    /** The server the paths below the root are requested from, "http://host:port". */
    public final String server;
    /** The Authorization header of the location's user, or null without one. */
    public final String authorization;

    public WebDavFileSystem(String root) {
        this.root = root;
        android.net.Uri uri = UrlParams.parse(root);
        // https, davs and webdavs are the secure kinds.
        boolean secure = uri.getScheme().toLowerCase(Locale.ROOT).endsWith("s");
        int port = uri.getPort();
        String user = null;
        String password = "";
        ProfileEntry profile = AppImpl.appState.findProfile(14, root);
        if (profile != null) {
            String option = profile.getOption("port");
            port = StringUtils2.isEmpty(option) ? port : AppContext.parseInt(port, option.trim());
            user = profile.type;
            password = NetworkDialog.decodePassword(profile.pinned);
        }
        this.server = (secure ? "https://" : "http://") + uri.getHost() + (port > 0 ? ":" + port : "");
        this.authorization = StringUtils2.isEmpty(user) ? null : "Basic " + java.util.Base64.getEncoder()
                .encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
        this.http = new BaseHttp(server, StandardCharsets.UTF_8, true, null, secure, false, false, 300L, "", 60);
    }

    @Override
    public String getRootPath() {
        return root;
    }

    /** The options a new location starts with: the server's port (empty for the scheme's own). */
    @Override
    public java.util.LinkedHashMap getDefaultOptions() {
        java.util.LinkedHashMap options = new java.util.LinkedHashMap();
        options.put("port", "");
        return options;
    }

    /** The path on the server of a path below the root ("/" for the root). */
    public String remotePath(String path) {
        String remote = path.length() > root.length() ? path.substring(root.length()) : "/";
        return remote.length() > 1 && remote.endsWith("/") ? remote.substring(0, remote.length() - 1) : remote;
    }

    /**
     * Sends a request for the path on the server (MOVE to the destination path); the response, its
     * body not read yet. A refused sign-in ends in UnauthorizedException, as the app's HTTP layer
     * gives it.
     */
    public Response send(String method, String path, RequestBody body, String depth, long offset, String destination) throws Exception {
        RequestBuilder request = BaseHttp.createRequest(server + UrlParams.encode(remotePath(path)));
        request.setRequestMethod(method, body);
        if (depth != null) {
            request.headers.set("Depth", depth);
        }
        if (destination != null) {
            request.headers.set("Destination", server + UrlParams.encode(remotePath(destination)));
        }
        if (authorization != null) {
            request.headers.set("Authorization", authorization);
        }
        BaseHttp.applyRange(request, offset, 0L);
        InFlightCall call = new InFlightCall(http.httpClient, request.build());
        call.session = new HttpCallSession(http.httpClient, call);
        Response response = call.execute();
        if (response.code == 401) {
            response.body.source().readText();
            throw new exceptions.UnauthorizedException(response.message);
        }
        if (response.code == 404) {
            response.body.source().readText();
            throw new exceptions.NotExistsException(path);
        }
        if (response.code >= 300) {
            String text = response.body.source().readText();
            throw new HttpStatusException(response.code, response.message + " " + text);
        }
        return response;
    }

    /**
     * The entries PROPFIND gives for the path: with depth "0" the path's own, with "1" its
     * children's too (the first entry is the folder itself, which the visitor is not given).
     * Gives the first entry the visitor accepts, or null.
     */
    public FileInfo propfind(String path, String depth, ItemType visitor) throws Exception {
        Response response = send("PROPFIND", path, RequestBody.create(http.xmlMedia, new byte[0]), depth, 0L, null);
        byte[] xml = response.body.source().readText().getBytes(StandardCharsets.UTF_8);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
        NodeList responses = builder.parse(new ByteArrayInputStream(xml))
                .getElementsByTagNameNS("DAV:", "response");
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        String folder = remotePath(path);
        for (int i = 0; i < responses.getLength(); i++) {
            Element item = (Element) responses.item(i);
            String href = UrlParams.decode(text(item, "href"));
            href = href.replaceFirst("^[a-zA-Z]+://[^/]+", "");
            if (href.length() > 1 && href.endsWith("/")) {
                href = href.substring(0, href.length() - 1);
            }
            boolean self = href.equals(folder);
            boolean directory = item.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
            FileInfo file = FileInfo.create(self ? path : StringUtils2.joinPath(path, href.substring(href.lastIndexOf('/') + 1)), "", this, directory);
            file.size = AppContext.parseLong(0L, text(item, "getcontentlength"));
            try {
                file.setModified(date.parse(text(item, "getlastmodified")).getTime());
            } catch (Exception e) {
                // the server gave no time
            }
            // Depth "0" asks for the path's own entry, "1" for its children.
            if (self == "0".equals(depth) && visitor.isGvType(wrapEntry(file))) {
                return file;
            }
        }
        return null;
    }

    /** The text of the item's first DAV element of the name, "" when it has none. */
    public static String text(Element item, String name) {
        NodeList found = item.getElementsByTagNameNS("DAV:", name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    @Override
    public FileInfo listDirectory(String path, ItemType filter) throws Exception {
        if (filter == null) {
            return getEntry(path, false);
        }
        return propfind(path, "1", filter);
    }

    /** The entry at path (PROPFIND with depth "0"), or null where it is missing. */
    @Override
    public FileInfo getEntry(String path, boolean useCache) throws Exception {
        try {
            return propfind(path, "0", new ItemType() {
                @Override
                public boolean isGvType(FileInfo file) {
                    return true;
                }
            });
        } catch (exceptions.NotExistsException e) {
            return null;
        }
    }

    @Override
    public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        try {
            return send("GET", entry.path, null, null, offset, null).body.source().inputStream();
        } catch (exceptions.NotExistsException e) {
            return null;
        } catch (Exception e) {
            throw Call.sneakyThrow(e);
        }
    }

    /** Writes the file at path: what is written is sent with PUT when the stream closes. */
    @Override
    public OutputStream openOutput(long offset, String path) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                try {
                    send("PUT", path, RequestBody.create(http.binaryMedia, toByteArray()), null, 0L, null).body.source().readText();
                } catch (Exception e) {
                    throw Call.sneakyThrow(e);
                }
            }
        };
    }

    /** Writes what the source gives to the file at path (see {@link #openOutput}); its entry. */
    @Override
    public FileInfo writeStream(StreamFetcher source, long offset, String path, com.fenbemex.ProgressListener listener,
                                java.util.Properties properties, boolean overwrite) {
        try (SourceStream in = source.open(0L); OutputStream out = openOutput(0L, path)) {
            in.stream.transferTo(out);
        } catch (IOException e) {
            throw Call.sneakyThrow(e);
        }
        return getItem(path);
    }

    /** Makes the folder at path with MKCOL; its entry. */
    @Override
    public FileInfo createDirectoryWithMode(String path, com.fenbemex.ProgressListener listener, int mode) {
        try {
            send("MKCOL", path, null, null, 0L, null).body.source().readText();
        } catch (Exception e) {
            throw Call.sneakyThrow(e);
        }
        return wrapEntry(FileInfo.create(path, "", this, true));
    }

    /** Renames the entry to name in its folder with MOVE; the renamed entry. */
    @Override
    public FileInfo rename(FileInfo entry, String name) {
        String target = StringUtils2.joinPath(entry.parentPath(), name);
        try {
            send("MOVE", entry.path, null, null, 0L, target).body.source().readText();
        } catch (Exception e) {
            throw Call.sneakyThrow(e);
        }
        FileInfo renamed = entry.clone();
        renamed.setPath(target, this);
        return wrapEntry(renamed);
    }

    /** Deletes the entry (a folder with what it holds) with DELETE. */
    @Override
    public boolean deleteFile(FileInfo entry, int flags, com.fenbemex.ProgressListener listener, boolean toTrash) throws Exception {
        send("DELETE", entry.path, null, null, 0L, null).body.source().readText();
        return true;
    }
}
