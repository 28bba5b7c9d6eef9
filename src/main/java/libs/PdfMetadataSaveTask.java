package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The save button of the PDF metadata dialog: the fields go into the metadata array ([3]
 * subject, [4] created and [5] modified as Calendar, [6] title, [7] description, [8] tool, [9]
 * producer, [10] keywords, [11] author) and each file is written anew beside itself with them.
 * A date that still holds the dialog's "now" default is left out.
 */
public final class PdfMetadataSaveTask implements View.OnClickListener {
    public final DialogHost host;
    public final HashSet files;
    public final Object[] meta;
    public final MiEditText subject, title, description, tool, producer, keywords, author;
    public final AtomicLong created, modified;
    public final long unset;
    public final MessageDialog dialog;
    public final Activity activity;
    public final TagEditorView editor;
    public final Action4 callback;

    public PdfMetadataSaveTask(DialogHost host, HashSet files, Object[] meta, MiEditText subject, AtomicLong created,
            long unset, AtomicLong modified, MiEditText title, MiEditText description, MiEditText tool,
            MiEditText producer, MiEditText keywords, MiEditText author, MessageDialog dialog, Activity activity,
            TagEditorView editor, Action4 callback) {
        this.host = host;
        this.files = files;
        this.meta = meta;
        this.subject = subject;
        this.created = created;
        this.unset = unset;
        this.modified = modified;
        this.title = title;
        this.description = description;
        this.tool = tool;
        this.producer = producer;
        this.keywords = keywords;
        this.author = author;
        this.dialog = dialog;
        this.activity = activity;
        this.editor = editor;
        this.callback = callback;
    }

    private static Calendar calendar(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    @Override
    public void onClick(View view) {
        try {
            meta[3] = "" + subject.getText();
            if (created.get() != unset) {
                meta[4] = calendar(created.get());
            }
            if (modified.get() != unset) {
                meta[5] = calendar(modified.get());
            }
            meta[6] = "" + title.getText();
            meta[7] = "" + description.getText();
            meta[8] = "" + tool.getText();
            meta[9] = "" + producer.getText();
            meta[10] = "" + keywords.getText();
            meta[11] = "" + author.getText();
            for (Object o : files) {
                FileInfo file = (FileInfo) o;
                FileInfo target = FileInfo.create(StringUtils2.joinPath(file.getPath(),
                        System.currentTimeMillis() + "-" + file.getFileName()), "", file.getOptions(), false);
                DialogHolder.run(activity, true, true, new FileOpTask(target, file, editor, meta, activity, callback, dialog));
            }
        } catch (Throwable th) {
            Toaster.cancel();
            Toaster.showMessage(StringResourceIds.failed);
        }
    }
}
