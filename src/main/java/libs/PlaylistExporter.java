/*
 * Writes an M3U playlist of the given FileInfo items to the download folder, moves it next to
 * baseUri when that is a plain path, and registers it with the tag handler. Each entry is an
 * #EXTINF line with the capitalized display name, followed by either a link from LinkProvider or
 * the file's path, chosen by the relative check box. A failure is logged and turns the result into
 * null, after which HubUtils.onPlaylistSaved is still called with whatever file was saved.
 */
package libs;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.AppImpl;

import java.io.File;
import java.util.ArrayList;

public final class PlaylistExporter implements Runnable {
    public final String playlistName;
    public final ArrayList items;
    public final String baseUri;
    public final CheckBox relativeCheckBox;
    public final Activity activity;
    public final View view;
    public final MessageDialog callback;
    public final BookmarksDrawer drawer;

    public PlaylistExporter(String playlistName, ArrayList items, String baseUri, CheckBox relativeCheckBox, Activity activity, View view, MessageDialog dialog, BookmarksDrawer bookmarksDrawer) {
        this.playlistName = playlistName;
        this.items = items;
        this.baseUri = baseUri;
        this.relativeCheckBox = relativeCheckBox;
        this.activity = activity;
        this.view = view;
        this.callback = dialog;
        this.drawer = bookmarksDrawer;
    }

    @Override
    public final void run() {
        String name = this.playlistName;
        ArrayList items = this.items;
        Activity activity = this.activity;
        FileInfo savedFile = null;
        try {
            File file = new File(StorageRegistry.getDownloadPath(), name + ".m3u");
            SdStorage.prepareFile(file, false);
            StringBuilder sb = new StringBuilder();
            sb.append("#EXTM3U");
            int size = items.size();

            // samePath stays true only while every item's parent equals both the previous item's
            // parent and baseUri; link ends up holding the last item's parent.
            boolean samePath = true;
            String lastPath = null;
            String link = "";
            for (int index = 0; index < size; index++) {
                FileInfo fileInfo = (FileInfo) items.get(index);
                link = fileInfo.getParentPath();
                if (samePath && lastPath != null && !link.equals(lastPath)) {
                    samePath = false;
                }
                if (samePath && !this.baseUri.equals(link)) {
                    samePath = false;
                }
                sb.append("\n");
                sb.append("#EXTINF:-1,");
                sb.append(StringUtils2.capitalizeWords(fileInfo.getDisplayName()));
                sb.append("\n");
                if (this.relativeCheckBox.isChecked()) {
                    sb.append(UrlParams.parse(LinkProvider.obtain(true, true, false).linkFor(fileInfo)));
                } else {
                    sb.append(fileInfo.path);
                }
                lastPath = link;
            }

            String playlist = sb.toString();
            // When every item sits directly in baseUri and absolute paths were written, that
            // folder plus "/" is stripped, so parent /music with entry /music/a.mp3 becomes a.mp3.
            if (samePath && !this.relativeCheckBox.isChecked()) {
                playlist = playlist.replace(link + "/", "");
            }

            // The text is encoded with CharsetHolder.charset and copied to the file in 4096-byte
            // blocks.
            IoUtils.copy(new ByteSource2(StringUtils2.toBytes(playlist, CharsetHolder.charset)), SdStorage.openOutputStream(file, false), 4096);

            savedFile = SdStorage.toFileInfo(file);

            boolean fromExternal = this.baseUri.startsWith("content://");
            if (!fromExternal) {
                String resolvedPath = StringUtils2.joinPath(this.baseUri, file.getName());
                // The move runs only when the file is not already at baseUri plus its name; a null
                // result or a thrown error keeps the downloaded copy as the result.
                if (!file.getPath().equals(resolvedPath)) {
                    FileInfo renamedPath = null;
                    try {
                        renamedPath = ArchiveWalker.moveFile(savedFile, resolvedPath);
                    } catch (Throwable e) {
                        renamedPath = null;
                    }
                    if (renamedPath != null) {
                        // After a successful move the original is deleted and the moved file
                        // becomes the one reported.
                        savedFile.deleteWithFlags(0);
                        savedFile = renamedPath;
                    }
                }
            }
            TagHelper tagsHandler = (TagHelper) AppImpl.appHandler.engine;
            if (tagsHandler != null) {
                tagsHandler.register(savedFile);
            }

            if (fromExternal) {
                activity.runOnUiThread(new ToastRunnable(activity, savedFile.path, (byte) 2));
            }
        } catch (Throwable e) {
            // The error is logged and savedFile cleared, so the completion call reports that
            // nothing was saved.
            AppLog.errorFormat("HUB_ST", "PLAYLIST", StringUtils2.describe(e));
            savedFile = null;
        }

        BookmarksDrawer drawer = this.drawer;
        FileGridView fileView = null;
        // The grid view is looked up only when a drawer was supplied; otherwise null is passed
        // along.
        if (drawer != null) {
            fileView = this.drawer.activity.getGridView();
        }
        HubUtils.onPlaylistSaved(this.activity, this.view, savedFile, this.callback, drawer, fileView, null, true);
    }
}
