package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The save button of the EPUB metadata dialog: the fields go into the metadata array (the
 * layout of TagEditorView.readEpub) and each file is written anew beside itself with them. A
 * date that still holds the dialog's "now" default is left out.
 */
public final class MetadataSaveTask implements View.OnClickListener {
    public final DialogHost host;
    public final HashSet files;
    public final Object[] meta;
    public final MiEditText title, subject, description, publisher, contributor, author;
    public final AtomicLong published, modified, created;
    public final long unset;
    public final ImageHolder thumb;
    public final MessageDialog dialog;
    public final Activity activity;
    public final TagEditorView editor;
    public final Action4 callback;

    public MetadataSaveTask(DialogHost host, HashSet files, Object[] meta, MiEditText title, MiEditText subject,
            MiEditText description, MiEditText publisher, MiEditText contributor, MiEditText author,
            AtomicLong published, long unset, AtomicLong modified, AtomicLong created, ImageHolder thumb,
            MessageDialog dialog, Activity activity, TagEditorView editor, Action4 callback) {
        this.host = host;
        this.files = files;
        this.meta = meta;
        this.title = title;
        this.subject = subject;
        this.description = description;
        this.publisher = publisher;
        this.contributor = contributor;
        this.author = author;
        this.published = published;
        this.unset = unset;
        this.modified = modified;
        this.created = created;
        this.thumb = thumb;
        this.dialog = dialog;
        this.activity = activity;
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        try {
            meta[2] = "" + title.getText();
            meta[3] = "" + subject.getText();
            meta[4] = "" + description.getText();
            meta[5] = "" + publisher.getText();
            meta[6] = "" + contributor.getText();
            meta[7] = "" + author.getText();
            if (published.get() != unset) {
                meta[8] = new Date(published.get());
            }
            if (modified.get() != unset) {
                meta[9] = new Date(modified.get());
            }
            if (created.get() != unset) {
                meta[10] = new Date(created.get());
            }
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
