package libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.activities.ToolbarActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditor;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The choice made in a list dialog, by kind:
 * 0 the orientation source of a viewer (0 system, 1 sensor), after which the given action runs;
 * 2 share (0) or properties (1) of a font;
 * 6 open with (0) or share (1) of a log file;
 * 8 the slide animation of the image viewer;
 * 9 where an image becomes the wallpaper (0 both screens, 1 home screen, 2 lock screen);
 * 14 the charset of a text editor page, which is then read again.
 * Kinds 1 (a bookmark's options), 3 (the undo list) and 11 (SQLite export) close their dialog;
 * their work needs the classes of their own screens.
 */
public final class ItemActionListener extends BufferHelper {
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    public final byte kind;

    public ItemActionListener(byte kind, Object host, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = null;
        this.flag = flag;
    }

    public ItemActionListener(Object host, Object first, Object second, byte kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = null;
        this.flag = false;
    }

    /** The undo list (kind 3). */
    public ItemActionListener(Object host, Object first, Object second, Object third) {
        this.kind = 3;
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = false;
    }

    @Override
    public void onOptionSelected(View view, int position) {
        switch (kind) {
            case 0: {
                ToolbarActivity activity = (ToolbarActivity) host;
                activity.orientation = position;
                activity.setOrientationMode(position == 1 ? 2 : 0);
                ((ListAlertDialog) first).dismiss();
                ((Action) second).run();
                return;
            }
            case 2: {
                FontEntry font = (FontEntry) first;
                ((ListAlertDialog) second).dismiss();
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("font/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(font.key));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    new InterruptibleThread(new FontViewerShareRunnable(this, intent, (byte) 0)).start();
                }
                return;
            }
            case 6: {
                BookmarksDrawer drawer = (BookmarksDrawer) host;
                FileInfo log = (FileInfo) second;
                ((ListAlertDialog) first).dismiss();
                Uri uri = FileProvider.getUri(log);
                Intent intent;
                if (position == 0) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "text/plain");
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                drawer.activity.startActivity(Intent.createChooser(intent, ResHelper.getString(
                        position == 0 ? StringResourceIds.open_with : StringResourceIds.share)));
                return;
            }
            case 8: {
                ImageViewerActivity activity = (ImageViewerActivity) host;
                MenuItem2 item = (MenuItem2) ((List) second).get(position);
                activity.animation = item.id;
                activity.slider.setPresetTransformer(item.id);
                activity.saveSettings();
                return;
            }
            case 9:
                // The dialog stays open: each pick starts its own task.
                new InterruptibleThread(new BackgroundTask2((FileInfo) first, position, (Activity) host, (Action3) second)).start();
                return;
            case 14: {
                final TextEditorActivity activity = (TextEditorActivity) host;
                final MiEditor editor = (MiEditor) second;
                CharsetEntry entry = (CharsetEntry) ((MenuItem2) ((List) first).get(position)).getData(0);
                // The first entry is "detect", which stores no charset name.
                final boolean detect = position == 0;
                editor.autoCharset = detect;
                if (!detect) {
                    editor.charset = Charset.forName(entry.name);
                }
                activity.savePrefs(editor, detect ? "" : entry.name);
                new InterruptibleThread(() -> {
                    if (detect) {
                        TextEditorActivity.detectCharset(editor);
                    }
                    activity.restartRead(editor, editor.readOffset, 3);
                }).start();
                return;
            }
            default:
                if (second instanceof ListAlertDialog) {
                    ((ListAlertDialog) second).dismiss();
                } else if (first instanceof ListAlertDialog) {
                    ((ListAlertDialog) first).dismiss();
                }
                return;
        }
    }
}
