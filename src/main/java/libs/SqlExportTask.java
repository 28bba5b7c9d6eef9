/*
 * Handles an action result by exporting CSV from the SQLite editor into the folder open in a file
 * browser dialog. It writes the CSV to a temp file, builds a target name from the export name and
 * a timestamp, asks the dialog's archive options for a unique path, writes the temp file's
 * contents there, and posts a follow-up task to the activity's UI handler. Any failure is logged
 * and shown as a toast.
 */
package libs;

import android.widget.CheckBox;

import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiEditText;

import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicInteger;

public final class SqlExportTask implements ActionResultListener {
        public final FormatContext formatContext;
        public final CheckBox checkBox;
        public final MiEditText delimiterText, quoteText;
        public final java.lang.String exportName;
        public final SQLiteEditorActivity activity;
        public final FileBrowserDialog dialog;

        public SqlExportTask(SQLiteEditorActivity activity, java.lang.String exportName, FormatContext formatContext, CheckBox checkBox, MiEditText delimiterText, MiEditText quoteText, FileBrowserDialog dialog) {
            this.activity = activity;
            this.exportName = exportName;
            this.formatContext = formatContext;
            this.checkBox = checkBox;
            this.delimiterText = delimiterText;
            this.quoteText = quoteText;
            this.dialog = dialog;
        }

        @Override
        public final void onResult(ActionResult actionResult) {
            try {
                // The timestamp is taken before writing, so the file name reflects when the export
                // started.
                java.lang.String timestamp = ResHelper.dateTimeFormat().format(Long.valueOf(java.lang.System.currentTimeMillis()));
                // The current time in the name keeps temp files from different runs apart.
                java.io.File file = new java.io.File(AppDirs.getTempDir(), "tmp" + java.lang.System.currentTimeMillis() + ".csv");
                BufferedOutput output = FileStreams.openOutput(file, false);
                OutputStreamWriter writer = new OutputStreamWriter(output, Encodings.DEFAULT_CHARSET);
                try {
                    // The check box state is inverted into writeCsv's boolean; delimiter and quote
                    // come from the two text fields as strings.
                    SQLiteEditorActivity.writeCsv(writer, this.formatContext, !this.checkBox.isChecked(), "" + this.delimiterText.getText(), "" + this.quoteText.getText());
                } finally {
                    // The writer is closed before the raw output so its buffered characters are
                    // flushed first.
                    ByteUtils2.closeStream(writer);
                    ByteUtils2.closeStream(output);
                }
                // Target name: <exportName>-<timestamp>.csv inside the dialog's current folder
                java.lang.String targetPath = StringUtils.joinPath(this.dialog.currentPath, this.exportName + "-" + StringUtils.toSafeName(timestamp.replace(" ", "_").replace(":", "-")) + ".csv");
                java.lang.String uniquePath = this.dialog.archiveOptions.resolveUniquePath(false, targetPath, null, new AtomicInteger(1), false, false);
                FileInfo source = FileStreams.toItem(file);
                ArchiveOptions storage = this.dialog.archiveOptions;
                StreamOpener provider = new StreamOpener(source, (byte) 10);
                FileInfo target = storage.writeStream(new StreamFetcher(provider), 0L, uniquePath, null, null, true);
                // The temp file goes to the posted task along with the written target.
                this.activity.uiHandler.post(new PostExportTask(this.activity, target, file, (byte) 10));
            } catch (Throwable e) {
                AppLog.error("SQLiteAct", StringUtils.toMessage(e));
                Toasts.show(this.activity, StringIds.failed, 0, false);
            }
        }
    }
