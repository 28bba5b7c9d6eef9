/*
 * Runs one editor action, chosen by a byte kind, on whatever thread posts it. There are two
 * families of action. Code-editor tasks hold an activity and an EditorView and are handled in run.
 * Text-editor tasks hold a MiEditor and go to runForText. The file load (kind 4) runs on an
 * InterruptibleThread and passes its result back with the view's post. If the load fails, it
 * queues kind 5 on the UI thread to reset the editor.
 */
package libs;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

import exceptions.NotPossibleException;

public final class EditorTask implements Runnable {

  /**
   * Used only by code-editor tasks; null when the task was built for the text editor.
   */
  public final EditorView editor;
  public final CodeEditorActivity activity;
  /**
   * Picks the case in run or runForText; an unmatched value falls to that switch's default branch.
   */
  public final byte taskType;
  /** For the text editor's tasks: the editor and its screen (null for the code editor's). */
  public final MiEditor textEditor;
  public final TextEditorActivity textActivity;
  /** For the text editor's chunk load (kind 7): 1 loads the previous chunk, 2 the next. */
  public final int mode;

  public EditorTask(CodeEditorActivity activity, EditorView editor, byte taskType) {
    this.taskType = taskType;
    this.activity = activity;
    this.editor = editor;
    this.textEditor = null;
    this.textActivity = null;
    this.mode = 0;
  }

  /**
   * A text editor task: 4 turns line wrapping over (the editor takes the opposite of its own
   * setting), 7 loads the chunk of the file that mode names from the editor's read offset.
   */
  public EditorTask(TextEditorActivity activity, MiEditor editor, int mode, byte taskType) {
    this.taskType = taskType;
    this.activity = null;
    this.editor = null;
    this.textEditor = editor;
    this.textActivity = activity;
    this.mode = mode;
  }

  public EditorTask(TextEditorActivity activity, MiEditor editor, byte taskType) {
    this(activity, editor, 0, taskType);
  }

  /** A text editor task needing no screen: 1 drops the editor's syntax highlighting. */
  public EditorTask(MiEditor editor, byte taskType) {
    this(null, editor, 0, taskType);
  }

  @Override
  public final void run() {
    // Only the text-editor constructors set textEditor, so a non-null value is enough to route to
    // runForText.
    if (this.textEditor != null) {
      runForText();
      return;
    }
    EditorView editorView = this.editor;
    CodeEditorActivity act = this.activity;
    switch (this.taskType) {
      case 0:
        try {
          // Saves with the view's own charset and line-ending mode, then hands the returned
          // FileInfo to the UI thread as a kind-11 TaskRunnable3; any failure is logged and shown
          // as a toast.
          FileInfo fi = act.saveText(editorView, editorView.getText(), true, editorView.charset, editorView.lineEndingMode);
          act.runOnUiThread(new TaskRunnable3(act, fi, (byte) 11));
        } catch (Throwable e) {
          AppLog.errorTagged("CodeEditorAct", StringUtils2.toStackTrace(e));
          Toaster.show(ResHelper.getString(StringResourceIds.failed));
        }
        break;
      case 1:
        act.newDocument(editorView, false);
        break;
      case 2:
        // The wrap setting is taken from the activity's current editor, not from editorView.
        editorView.setWrap(!act.currentEditor.props.wordWrap);
        break;
      case 3:
        act.encodingView.setText("\u25b2" + editorView.charset.name());
        break;
      case 4: {
        // The cast needs this task to run on an InterruptibleThread; any other thread throws
        // ClassCastException before the try.
        InterruptibleThread worker = (InterruptibleThread) Thread.currentThread();
        try {
          long size = editorView.file.size;
          // A size above Integer.MAX_VALUE is rejected, except for the one exempted value, because
          // loadFile takes the size as an int.
          if (size != 10737418241L && size > 2147483647L) {
            throw new NotPossibleException("Large file > " + size);
          }
          LazyText source = EditorView.loadFile(act, (int) size, editorView, worker);
          // files from 2 MB on are loaded with a 1 GB limit
          long limit = size >= 2097152L ? 1073741824L : size;
          LazyText text = editorView.buildText(source, editorView.file.getPath(), limit, worker);
          // Checking after the build keeps a cancelled load from posting a result; the exception
          // takes the same catch path as any other failure.
          if (worker.isInterrupted()) {
            throw new InterruptedException();
          }
          editorView.post(new DispatchTask2(act, editorView, text, (byte) 1));
        } catch (Throwable e) {
          AppLog.errorTagged("CodeEditorAct", StringUtils2.toStackTrace(e));
          // Whatever failed, the editor is reset on the UI thread before any message is shown.
          act.runOnUiThread(new EditorTask(act, editorView, (byte) 5));
          Toaster.dismiss();
          if (e instanceof OutOfMemoryError) {
            Toaster.show(StringResourceIds.not_enough_memory);
          } else if (!CancelChecks.isCancellation(e)) {
            Toaster.show(StringResourceIds.not_possible);
          }
        }
        break;
      }
      case 5:
        act.resetEditor(editorView);
        break;
      default:
        // The default case focuses the text view only if the editor lacks focus, and opens the
        // keyboard only when noKeyboard is false and startWithKeyboard is true.
        if (!editorView.isFocused()) {
          android.view.View input = editorView.textView;
          input.requestFocus();
          input.requestFocusFromTouch();
        }

        if (!act.noKeyboard && act.startWithKeyboard) {
          ShareUtils.toggleKeyboard(act, editorView, true);
        }
    }

  }

  /**
   * Runs text-editor tasks; the default branch needs textActivity, so the two-argument constructor
   * only suits kinds 1 and 4.
   */
  private void runForText() {
    MiEditor ed = this.textEditor;
    switch (this.taskType) {
      case 1:
        ed.clearHighlight(ed.getText());
        break;
      case 4:
        // The field is flipped before setWrap, so setWrap gets the new value, and the editor is
        // then attached again.
        ed.wrap = !ed.wrap;
        ed.setWrap(ed.wrap);
        TextEditorActivity.attachEditor(ed, false);
        break;
      default:
        this.textActivity.readChunk(this.mode, ed, true);
    }
  }
}
