/*
 * Saves an editor's text under a new path, for one of two editor types chosen by the kind byte
 * each constructor sets. Both paths write the text to a temporary file and refuse an existing
 * destination. The temporary file is then written either through DocumentCache or through the
 * editor file's own file system, and the result must match its size. On success they notify
 * listeners, post a follow-up to the activity's UI handler and dismiss the progress dialog.
 * Failures show a toast, and in every case a temporary file is deleted and the saving flag
 * cleared.
 */
package libs;

import android.os.Handler;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditor;

import exceptions.AlreadyExistsException;
import exceptions.NotSupportedException;

import java.nio.charset.Charset;
import java.util.Locale;

public final class SaveAsTask implements Runnable {
    public final byte kind;
    public final CharSequence source;
    public final BaseDialog progress;
    public final Charset charset;
    public final int flags;
    public final boolean reopen;
    public final java.lang.String path;
    public final PageActivity context;
    public final android.view.View view;
    /**
     * Held in a field so the finally blocks can delete it whichever step failed; a .docx
     * conversion replaces it with the converted file.
     */
    public FileInfo tempFile;

    /**
     * Kind 0: source holds the editable text and path the destination.
     */
    public SaveAsTask(CodeEditorActivity editorActivity, EditorView codeEditText, EditableText editableText, Charset charset, int flags, java.lang.String path, boolean reopen, BaseDialog dialog) {
        this.kind = (byte) 0;
        this.context = editorActivity;
        this.view = codeEditText;
        this.source = editableText;
        this.charset = charset;
        this.flags = flags;
        this.path = path;
        this.reopen = reopen;
        this.progress = dialog;
    }

    /**
     * Kind 1 uses the fields the other way round: path carries the text given to writeTempFile and
     * source carries the destination.
     */
    public SaveAsTask(TextEditorActivity textEditorActivity, MiEditor miEditor, java.lang.String source, Charset charset, int flags, java.lang.String dest, boolean reopen, BaseDialog dialog) {
        this.kind = (byte) 1;
        this.context = textEditorActivity;
        this.view = miEditor;
        this.path = source;
        this.charset = charset;
        this.flags = flags;
        this.source = dest;
        this.reopen = reopen;
        this.progress = dialog;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                java.lang.String dest = this.path;
                CodeEditorActivity ce = (CodeEditorActivity) this.context;
                EditorView ct = (EditorView) this.view;
                Handler h = ce.uiHandler;
                try {
                    tempFile = ce.writeTempFile(ct, (EditableText) this.source, true, this.charset, this.flags);
                    // A null temporary file becomes an exception, so it ends in the generic
                    // failure toast.
                    if (tempFile == null) {
                        throw new Exception("tempFi null!");
                    }
                    ArchiveOptions fs = PathResolver2.resolveNode(dest);
                    // An existing entry at the destination stops the save before anything is
                    // written and gives the file_exists toast.
                    if (fs.getChild(dest) != null) {
                        throw new AlreadyExistsException();
                    }
                    // Converts only from a non-docx file to a .docx destination; the suffix test
                    // uses Locale.ROOT, so e.g. "Report.DOCX" qualifies.
                    if (tempFile != null && !ct.file.extension.equalsIgnoreCase("docx") && dest.toLowerCase(Locale.ROOT).endsWith(".docx")) {
                        tempFile = DocxConverter.convert(tempFile, false);
                    }
                    // Direct-access destinations are streamed through DocumentCache from a
                    // MultiTask; others are copied from the temporary file to this.path by the
                    // editor file's file system.
                    boolean isSystem = FileLocator.isDirectAccessible(dest, fs);
                    FileInfo dstFi = isSystem ? DocumentCache.saveStream(new ProgressStream(new MultiTask(this, ct, (byte) 5)), dest) : ct.file.getFileSystem().writeFile(tempFile, this.path, true, null, null);
                    if (dstFi != null) {
                        // A size mismatch fails even though something was written; e.g. a
                        // 1024-byte temporary file and a 1000-byte result throws.
                        if (dstFi.size == tempFile.size) {
                            if (isSystem) {
                                // For a streamed save, a fresh entry for dest takes the temporary
                                // file's size and preview and is announced in place of the
                                // returned one.
                                FileInfo created = FileInfo.create(dest, ct.hint, fs, false);
                                created.size = tempFile.size;
                                created.setExtra(tempFile.preview);
                                Log2.notifyChanged(created);
                            } else {
                                Log2.notifyWritten(dstFi);
                            }
                            android.content.Intent intent = new android.content.Intent();
                            boolean dirty = ct.dirty;
                            boolean reopenFile = this.reopen;
                            // With unsaved changes the editor is marked clean and rebound to the
                            // new file before its follow-up is posted. Otherwise the new file's
                            // URI goes into an intent for a different follow-up.
                            if (dirty) {
                                ct.dirty = false;
                                ct.markSaved();
                                CodeEditorActivity.bindFile(ct, dstFi, ct.intent);
                                h.post(new TaskRunnable(this, reopenFile, ct, (byte) 2));
                            } else {
                                ClipUtil.attachUri(intent, FileProvider.buildUri(dstFi));
                                h.post(new CommandTask((byte) 1, this, ct, intent, reopenFile));
                            }
                            // The progress dialog is dismissed only on this success path.
                            this.progress.dismiss();
                            return;
                        }
                        throw new Exception("Size > tempFi != dstFi");
                    }
                    throw new Exception("Saving failed!");
                } catch (AlreadyExistsException e) {
                    Logger3.logDetails("CodeEditorAct", "SAVE_AS", StringUtils.describe(e));
                    Toaster.show(Strings.get(StringRes.file_exists));
                } catch (NotSupportedException e2) {
                    Logger3.logDetails("CodeEditorAct", "SAVE_AS", StringUtils.describe(e2));
                    Toaster.show(Strings.get(StringRes.not_supported));
                } catch (Throwable error) {
                    Logger3.logThrowable("CodeEditorAct", "SAVE_AS", error);
                    Toaster.show(Strings.get(StringRes.failed));
                } finally {
                    // Runs after success as well; a failed delete is only logged and does not
                    // change the outcome.
                    if (tempFile != null && !tempFile.deleteWithFlags(0)) {
                        Logger3.e("CodeEditorAct", "SAVE_AS >> Delete failed!");
                    }
                    ct.saving = false;
                }
                break;
            default:
                // Here the destination comes from source and the text from path.
                java.lang.String dest2 = (java.lang.String) this.source;
                TextEditorActivity t = (TextEditorActivity) this.context;
                MiEditor me = (MiEditor) this.view;
                Handler h2 = t.uiHandler;
                try {
                    tempFile = t.writeTempFile(me, this.path, true, this.charset, this.flags, true);
                    if (tempFile == null) {
                        throw new Exception("tempFi null!");
                    }
                    ArchiveOptions fs2 = PathResolver2.resolveNode(dest2);
                    // Same steps as kind 0, except the file system is asked for existence directly
                    // and no .docx conversion happens.
                    if (fs2.exists(dest2)) {
                        throw new AlreadyExistsException();
                    }
                    boolean isSystem2 = FileLocator.isDirectAccessible(dest2, fs2);
                    // Streaming uses a StreamSourceAdapter; the other write copies to source, the
                    // destination.
                    FileInfo dstFi2 = isSystem2 ? DocumentCache.saveStream(new ProgressStream(new StreamSourceAdapter(this, me, (byte) 3)), dest2) : me.file.getFileSystem().writeFile(tempFile, (java.lang.String) this.source, true, null, null);
                    if (dstFi2 != null) {
                        if (dstFi2.size == tempFile.size) {
                            if (isSystem2) {
                                FileInfo created2 = FileInfo.create(dest2, me.fileId, fs2, false);
                                created2.size = tempFile.size;
                                created2.setExtra(tempFile.preview);
                                Log2.notifyChanged(created2);
                            } else {
                                Log2.notifyWritten(dstFi2);
                            }
                            android.content.Intent intent2 = new android.content.Intent();
                            // Unsaved state comes from hasPendingEdits, and the rebind uses
                            // applyFileInfo before posting follow-up kind 9.
                            boolean dirty2 = me.hasPendingEdits();
                            boolean reopenFile2 = this.reopen;
                            if (dirty2) {
                                me.modified = false;
                                me.markSaved();
                                TextEditorActivity.applyFileInfo(me, dstFi2, me.intent);
                                h2.post(new TaskRunnable(this, reopenFile2, me, (byte) 9));
                            } else {
                                ClipUtil.attachUri(intent2, FileProvider.buildUri(dstFi2));
                                h2.post(new CommandTask((byte) 7, this, me, intent2, reopenFile2));
                            }
                            this.progress.dismiss();
                            return;
                        }
                        throw new Exception("Size > tempFi != dstFi");
                    }
                    throw new Exception("Saving failed!");
                } catch (AlreadyExistsException e) {
                    // Unlike kind 0, this logs the full throwable, and a not-supported error has
                    // no message of its own.
                    Logger3.logThrowable("TextEditorAct", "SAVE_AS", e);
                    Toaster.show(Strings.get(StringRes.file_exists));
                } catch (Throwable error) {
                    Logger3.logThrowable("TextEditorAct", "SAVE_AS", error);
                    Toaster.show(Strings.get(StringRes.failed));
                } finally {
                    if (tempFile != null && !tempFile.deleteWithFlags(0)) {
                        Logger3.e("TextEditorAct", "SAVE_AS >> Delete failed!");
                    }
                    me.saving = false;
                }
        }
    }
}
