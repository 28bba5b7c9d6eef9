/*
 * Packs several unrelated jobs into one Runnable: kind picks the branch in run, and the slots
 * first, second, three and index carry that branch's arguments, with each constructor fixing their
 * types. Kind 0 compresses files into an archive and reports through a shared ProgressState, 1
 * forwards to a bookmarks drawer, 2 starts an enlarged image load, 3 refreshes an image viewer, 4
 * shows a query result in the SQLite editor, 5 adds an entry to a scanner dialog, and any other
 * value runs the text editor's go-to. All slots are final, so an instance repeats the same job
 * each time it runs.
 */
package libs;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Point;

import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

import java.util.ArrayList;
import java.util.Locale;

public final class BackgroundTask2 implements Runnable
{
    public final java.lang.Object second;
    public final java.lang.Object three;

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 0:
            {
                java.lang.String str = (java.lang.String) this.first;
                ArrayList paths = (ArrayList) this.three;
                int flags = this.index;
                ProgressState task = (ProgressState) this.second;

                try
                {
                    // Compression runs synchronously on the thread executing run; the listener is
                    // built around that thread and the shared task.
                    ArchiveWalker.compressArchive(str, paths, null, flags, "", null,
                            new TaskProgressListener(Thread.currentThread(), task, (byte) 0));
                }
                catch (Throwable t)
                {
                    // Failures are not rethrown: whoever watches the task learns of them from
                    // error, which is written before finished becomes true.
                    task.error = StringUtils2.describe(t);
                }
                finally
                {
                    // mark the task as done, complete if a total was known
                    if (task.total > 0L)
                        task.progress = task.total;
                    // finished is set after error and progress are written.
                    task.finished = true;
                }
                break;
            }
            case 1:
                ((BookmarksDrawer) this.three).select(this.index, (java.lang.String) this.first, (ArchiveOptions) this.second, null);
                break;

            case 2:
            {
                FileInfo info = (FileInfo) this.first;
                int idx = this.index;
                Activity act = (Activity) this.three;
                Action3 cb = (Action3) this.second;

                // The requested size is 1.4 times the oriented screen size, truncated by the int
                // casts: a 1080x1920 screen asks for 1512x2688.
                Point size = ScreenUtil.getOrientedSize();
                size.x = (int) (size.x * 1.4f);
                size.y = (int) (size.y * 1.4f);

                // idx, the activity and cb are handed on to ActivityCallback, which is passed to
                // load together with the image source.
                ImageUtils.load(new ImageSource(info, size), new ActivityCallback(idx, act, cb));
                break;
            }
            case 3:
            {
                ImageViewerActivity self = (ImageViewerActivity) this.first;
                Thread thread = (Thread) this.second;
                ArrayList fileList = (ArrayList) this.three;
                int pos = this.index;

                // Nothing is touched when CancelChecks reports the given thread as interrupted, so
                // a cancelled run leaves the viewer as it was.
                if (!CancelChecks.isInterrupted(thread))
                {
                    self.slider.bind(pos, fileList);
                    self.loader.refresh();
                    // pos is zero-based, so the label is built from pos + 1: position 0 in a list
                    // of 5 is formatted from 1 and 5.
                    self.detailsView.setText(self.formatPosition(pos + 1, fileList.size()));
                }
                break;
            }
            case 4:
            {
                SQLiteEditorActivity self = (SQLiteEditorActivity) this.three;
                Cursor cursor = (Cursor) this.second;
                java.lang.String query = (java.lang.String) this.first;
                int count = this.index;

                TableInfo info = self.tableInfo;

                try
                {
                    self.bindCursor(cursor, StringUtils2.isEmpty(query));

                    // A valid table index titles the screen with that table's name; any other
                    // value, such as -1 or one past the end of the list, falls back to the custom
                    // query label.
                    if (count >= 0 && count < self.tableNames.size())
                    {
                        self.titleView.setText((CharSequence) self.tableNames.get(count));
                    }
                    else
                    {
                        self.titleView.setText(ResHelper.getString(StringResourceIds.custom_query));
                    }

                    int rowCount = self.queryState.rowCount;
                    // A negative keyCount is shown as 0.
                    int pkCount = Math.max(info.keyCount, 0);

                    // Locale.ROOT keeps upper-casing independent of the device language, and a
                    // null type leaves the tail empty; with 120 rows, 1 key and type "table" the
                    // subtitle reads "120 : 1  TABLE".
                    java.lang.String type = (info.type != null) ? ((java.lang.String) info.type).toUpperCase(Locale.ROOT) : "";
                    self.subtitleView.setText("" + rowCount + " : " + pkCount + "  " + type);

                    self.swipeRefresh.setRefreshing(false);

                }
                catch (Throwable t)
                {
                    // Any failure while binding or labelling is logged and shown as a short toast
                    // instead of reaching the caller.
                    java.lang.String ss = StringUtils2.describe(t);

                    AppLog.log("SQLiteAct", "TBC", ss);

                    Toaster.showMessage(self, ss, 0, false);
                }
                break;
            }
            case 5:
            {
                PdfiumEngine originatorRef = (PdfiumEngine) this.first;
                ScannerThread scanner = (ScannerThread) this.three;
                int loc = this.index;
                ListItem item = (ListItem) this.second;

                // Every scanner in the dialog whose id matches gets the item; the loop does not
                // stop at the first match.
                ArrayList devices = ((ScannerDialog) originatorRef.payload).scanners;
                for (int i = 0, size = devices.size(); i < size; i++)
                {
                    ScannerThread airPlayScanner = (ScannerThread) devices.get(i);

                    if (airPlayScanner.getId() != scanner.getId())
                    {
                        continue;
                    }

                    ArrayList entries = airPlayScanner.entries;
                    // The insertion holds the entries list's own monitor, so other code
                    // synchronizing on that list never sees it half done.
                    synchronized (entries)
                    {

                        // A loc of 2 inserts before the current third entry; any negative loc
                        // appends at the end.
                        if (loc >= 0)
                        {
                            airPlayScanner.entries.add(loc, item);
                        }
                        else
                        {
                            airPlayScanner.entries.add(item);
                        }

                    }
                }

                // An item with an extra (its thumbnail) makes the rows keep room for an icon. The
                // list is re-sorted with scanner.worker after each addition.
                if (item.getExtra() != null)
                    ((ScannerDialog) originatorRef.payload).adapter.showIconSpace = true;

                ((ScannerDialog) originatorRef.payload).adapter.add(item);

                ((ScannerDialog) originatorRef.payload).adapter.sort(scanner.worker);
                break;
            }
            default:
                TextEditorActivity textEditorActivity = (TextEditorActivity) this.first;
                SafeRadioGroup searchMode = (SafeRadioGroup) this.three;
                MiEditor item = (MiEditor) this.second;
                int word = this.index;

                try
                {
                    // The radio group decides whether word is a character offset (chars checked)
                    // or a line number.
                    if (searchMode.getCheckedRadioButtonId() == StringResourceIds.chars)
                    {
                        // With showCursor set the caret is moved in place; otherwise the target is
                        // stored on the editor and readChunk(3, ...) reloads text around it.
                        if (item.showCursor)
                        {

                            if (!item.isFocused())
                                item.requestFocus();

                            item.setSelection(word);
                            item.invalidate();

                        }
                        else
                        {

                            item.gotoChar = word;
                            // The chunk starts 1.3 buffer lengths before the target, floored at 0:
                            // with a 1000-entry buffer, offset 5000 starts at 3700 and offset 500
                            // starts at 0.
                            item.chunkStart = Math.max(item.gotoChar - (int) (item.buffer.length * 1.3), 0L);
                            textEditorActivity.readChunk(3, item, true);

                        }
                    }
                    else
                    {
                        if (item.showCursor)
                        {

                            if (!item.isFocused())
                                item.requestFocus();

                            // lineStartOffset turns the line number into the character offset
                            // where that line begins.
                            item.setSelection(item.lineStartOffset(word));
                            item.invalidate();

                        }
                        else
                        {

                            item.gotoLine = word;
                            textEditorActivity.readChunk(3, item, true);
                        }
                    }

                }
                catch (Throwable t)
                {
                    // Go-to failures are logged and toasted, not thrown.
                    java.lang.String ss = StringUtils2.describe(t);

                    AppLog.log("TextEditorAct", "GOTO", ss);

                    Toaster.showMessage(textEditorActivity, ss, 0, false);
                }
                break;
        }
    }

    /**
     * Integer argument: archive flags for kind 0, the index given to select for 1, the value given
     * to ActivityCallback for 2, a zero-based list position for 3 and 5 (negative in 5 means
     * append), a table index for 4, and a character offset or line number for the go-to.
     */
    public final int index;
    public final java.lang.Object first;
    /**
     * Selects the branch in run; only 0 to 5 have their own case, so every other value, including
     * the 6 set by the editor constructor, runs the go-to default.
     */
    public final byte          kind;

    /**
     * Kind 2: loads info as an image; hashCode becomes index and reaches ActivityCallback.
     */
    public BackgroundTask2(FileInfo info, int hashCode, Activity activity, Action3 callback)
    {
        this.kind = 2;
        this.first = info;
        this.index = hashCode;
        this.three = activity;
        this.second = callback;
    }

    /**
     * Generic form for kinds without a typed constructor, such as 0 and 5 in run; mind the order:
     * the second parameter goes to three and the fourth to second, matching the casts in run.
     */
    public BackgroundTask2(java.lang.Object owner, java.lang.Object num, int len, java.lang.Object start, byte type)
    {
        this.kind = type;
        this.first = owner;
        this.three = num;
        this.index = len;
        this.second = start;
    }

    public BackgroundTask2(BookmarksDrawer drawer, int index, java.lang.String name, ArchiveOptions options)
    {
        this.kind = 1;
        this.three = drawer;
        this.index = index;
        this.first = name;
        this.second = options;
    }

    /**
     * Kind 4: binds cursor s for query cursor2; i is the table index, or any out-of-range value
     * for a custom query.
     */
    public BackgroundTask2(SQLiteEditorActivity cursor, Cursor s, java.lang.String cursor2, int i)
    {
        this.kind = 4;
        this.three = cursor;
        this.second = s;
        this.first = cursor2;
        this.index = i;
    }

    /**
     * Kind 6, which run handles in its default branch.
     */
    public BackgroundTask2(TextEditorActivity activity, SafeRadioGroup group, MiEditor editor, int offset)
    {
        this.kind = 6;
        this.first = activity;
        this.three = group;
        this.second = editor;
        this.index = offset;
    }

    /**
     * Kind 3: cancelIndex becomes the zero-based position that is bound and shown.
     */
    public BackgroundTask2(ImageViewerActivity activity, Thread thread, ArrayList list, int cancelIndex)
    {
        this.kind = 3;
        this.first = activity;
        this.second = thread;
        this.three = list;
        this.index = cancelIndex;
    }
}
