/*
 * Answers a WebView's link and resource requests for two kinds of owner. With kind 0 the owner is
 * a ContentViewerActivity; with any other kind it is a WebViewContainer whose tag holds a
 * BookArchive or a BookStreamHandler. handleUrl maps a link to a book position and records its
 * target in the container's pageInfo. resolveLocal turns a requested path into a FileInfo, and
 * resolveFallback serves paths through the current HTML file or ArchiveWalker.
 */
package libs;

import android.view.KeyEvent;

import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.providers.FileProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class ResourceResolver extends ContentWebViewClient {
    public final byte kind;
    public final KeyEvent.Callback owner;

    public ResourceResolver(KeyEvent.Callback owner, byte kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    public static java.lang.String stripLeadingSlash(java.lang.String path) {
        // Removes only one slash, so "//a" becomes "/a". A null path throws NullPointerException.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    @Override
    public final boolean handleUrl(java.lang.String url, java.lang.String target) {
        boolean handled = false;
        switch (this.kind) {
            case 0:
                // An activity owner never handles links here.
                break;
            default:
                {
                    java.lang.String path = stripLeadingSlash(url);
                    WebViewContainer container = (WebViewContainer) this.owner;
                    java.lang.Object o = container.tag;
                    // Only break search reaches handled = true. Each plain break leaves the switch
                    // with handled still false, so a link counts as handled only once a position
                    // is recorded.
                    search: {
                        if (!(o instanceof BookStreamHandler)) {
                            if (o instanceof BookArchive && StringUtils.isUrlLike(path)) {
                                java.lang.String matchKey = ((BookArchive) container.tag).resolveKey(path);
                                if ((BookEntry) ((BookArchive) container.tag).entryMap.get(matchKey) != null) {
                                    ArrayList entries = ((BookArchive) container.tag).entries;
                                    int size = entries.size();
                                    int matchIndex = 0;
                                    int idx = 0;
                                    while (idx < size) {
                                        java.lang.Object item = entries.get(idx);
                                        idx++;
                                        // Picks the first entry whose name plus "#" starts with
                                        // the key, so the key "a.html#" matches an entry named
                                        // "a.html". matchIndex is that entry's position in the
                                        // entries list and becomes the pageInfo key.
                                        if ((((BookEntry) item).name + "#").startsWith(matchKey)) {
                                            java.lang.String resolved = stripLeadingSlash(target);
                                            container.pageInfo.put(matchIndex, resolved);
                                            break search;
                                        }
                                        matchIndex++;
                                    }
                                }
                            }
                            break;
                        }
                        BookStreamHandler mobi = (BookStreamHandler) o;
                        MobiBook reader = mobi.reader;
                        int index = -1;
                        // Only "link/" paths with a loaded reader are looked up. Any other path
                        // leaves index at -1, and the link stays unhandled.
                        if (reader != null && path.startsWith("link/")) {
                            int linkId = AppContext.parseInt(-1, StringUtils.normalizePath("/".concat(path), false, false));
                            index = mobi.reader.findOffset(linkId);
                        }
                        if (index < 0) {
                            break;
                        }
                        java.lang.String resolved2 = stripLeadingSlash(target);
                        container.pageInfo.put(index, resolved2);
                    }
                    handled = true;
                    break;
                }
        }
        return handled;
    }

    @Override
    public final FileInfo resolveLocal(java.lang.String path) {
        switch (this.kind) {
            case 0:
                {
                    ContentViewerActivity activity = (ContentViewerActivity) this.owner;
                    LinkedHashMap map = activity.extractedFiles;
                    FileInfo file;
                    if (map != null) {
                        synchronized (map) {
                            // Extracted files are keyed by a hash of the path rather than the path
                            // itself. A miss falls back to ArchiveWalker.
                            FileHolder holder = (FileHolder) ((ContentViewerActivity) this.owner).extractedFiles.get(StringUtils.hashString(path));
                            file = holder != null ? SdStorage.toFileInfo(holder.file) : ArchiveWalker.getFile(path);
                        }
                    } else if (activity.filesByPath.size() > 0) {
                        if (path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        LinkedHashMap pathMap;
                        pathMap = ((ContentViewerActivity) this.owner).filesByPath;
                        synchronized (pathMap) {
                            // This map is keyed by lower-cased paths without a leading slash, so
                            // "/Img/A.png" is looked up as "img/a.png". A miss yields null.
                            file = (FileInfo) ((ContentViewerActivity) this.owner).filesByPath.get(path.toLowerCase(Locale.ROOT));
                        }
                    } else {
                        if (UriUtils.isUri(path)) {
                            // Any failure from the URI lookup is ignored. Like a null result, it
                            // falls through to a FileInfo built on the connection
                            // ConnectionManager gives for the path.
                            try {
                                file = FileProvider.resolveFile(UrlParams.parse(path));
                                if (file != null) {
                                    return file;
                                }
                            } catch (Throwable e) {
                            }
                        }
                        file = FileInfo.create(path, "", ConnectionManager.get(path), false);
                    }
                    return file;
                }
            default:
                {
                    WebViewContainer container = (WebViewContainer) this.owner;
                    // Cuts the fragment at the last '#', then the query at the last '?'. The
                    // fragment goes first because it may itself contain '?'. For example,
                    // "/ch1.html?x=1#p" becomes "ch1.html". A mark at index 0 is kept.
                    int lastIndexOf = path.lastIndexOf(35);
                    if (lastIndexOf > 0) {
                        path = path.substring(0, lastIndexOf);
                    }
                    int queryIndex = path.lastIndexOf(63);
                    java.lang.String key = stripLeadingSlash(queryIndex > 0 ? path.substring(0, queryIndex) : path);
                    java.lang.Object holder = container.tag;
                    if (holder instanceof BookArchive) {
                        java.lang.String entryKey = ((BookArchive) holder).resolveKey(key);
                        BookEntry entry = ((BookArchive) container.tag).entryMap.get(entryKey);
                        return entry != null ? entry.file : null;
                    }
                    if (holder instanceof BookStreamHandler) {
                        BookStreamHandler mobi = (BookStreamHandler) holder;
                        // Stream books have no entry map, so the file is named under the handler's
                        // root path, with the handler passed as its source.
                        return FileInfo.create(StringHelper.appendThree(new StringBuilder(), mobi.root.path, "/", key), "", mobi, false);
                    }
                    return null;
                }
        }
    }

    @Override
    public final FileInfo resolveFallback(java.lang.String path) {
        switch (this.kind) {
            case 0:
                {
                    ContentViewerActivity activity = (ContentViewerActivity) this.owner;
                    FileInfo current = activity.currentFile;
                    // Only when the current file is HTML by its extension is the path resolved
                    // relative to that file, in the current file's own file system. Otherwise, and
                    // when no file is open, ArchiveWalker takes the path as it is.
                    return current != null && "text/html".equalsIgnoreCase(current.getMimeTypeByExtension())
                            ? activity.currentFile.getFileSystem().getFile(StringUtils.resolvePath(activity.currentFile.getPath(), path)) : ArchiveWalker.getFile(path);
                }
            default:
                return ArchiveWalker.getFile(path);
        }
    }
}
