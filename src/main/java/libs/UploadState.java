package libs;

import android.app.Activity;

import com.fenbemex.activities.BrowseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Adds files to a playlist file (kind 2): the paths of the files go to the end of the list at the
 * playlist's path, one a line, each once; the list is made when missing. The browser shows the
 * change when it lists the playlist's folder.
 */
public final class UploadState implements DialogAction {
    public final Collection<?> files;
    public final Activity activity;
    public final BookmarksDrawer host;
    public final String playlist;
    public final byte kind;

    public UploadState(Collection<?> files, Activity activity, BookmarksDrawer host, String playlist, byte kind) {
        this.files = files;
        this.activity = activity;
        this.host = host;
        this.playlist = playlist;
        this.kind = kind;
    }

    @Override
    public void onResult(ActionResult result) {
        try {
            LinkedHashSet<String> lines = new LinkedHashSet<>();
            FileInfo list = ArchiveWalker.openFileOrNull(playlist);
            if (list != null) {
                try (InputStream in = list.openStream(0L)) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        text.write(buf, 0, n);
                    }
                    for (String line : text.toString("UTF-8").split("\r?\n")) {
                        if (!line.isEmpty()) {
                            lines.add(line);
                        }
                    }
                }
            } else {
                list = FileInfo.create(playlist, "", ConnectionManager.get(playlist), false);
            }
            for (Object o : files) {
                lines.add(o instanceof FileInfo ? ((FileInfo) o).getPath() : String.valueOf(o));
            }
            StringBuilder text = new StringBuilder();
            for (String line : lines) {
                text.append(line).append('\n');
            }
            try (OutputStream out = list.openOutput(false)) {
                out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            }
            Toaster.show(activity, StringResourceIds.done, 0, false);
            if (host != null && activity instanceof BrowseActivity) {
                final BrowseActivity browser = (BrowseActivity) activity;
                browser.runOnUiThread(() -> host.reload(browser.getCurrentGrid(), null));
            }
        } catch (Throwable e) {
            AppLog.errorTagged("Playlist", StringUtils2.describe(e));
            Toaster.show(StringResourceIds.failed);
        }
    }
}
