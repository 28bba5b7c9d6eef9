package libs;

import com.fenbemex.activities.CodeEditorActivity;

import exceptions.NotPossibleException;

public final class EditorTask implements Runnable {

  public final EditorView editor;
  public final CodeEditorActivity activity;
  public final byte taskType;

  public EditorTask(CodeEditorActivity activity, EditorView editor, byte taskType) {
    this.taskType = taskType;
    this.activity = activity;
    this.editor = editor;
  }

  @Override
  public final void run() {
    byte type = this.taskType;
    EditorView editorView = this.editor;
    CodeEditorActivity act = this.activity;
    switch (type) {
      case 0:
        try {
          FileInfo fi = act.saveText(editorView, editorView.getText(), true, editorView.charset, editorView.lineEnding);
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
        editorView.setWrap(!act.currentEditor.settings.wrapEnabled);
        break;
      case 3:
        act.encodingView.setText("\u25b2" + editorView.charset.name());
        break;
      case 4: {
        WorkerThread worker = (WorkerThread) Thread.currentThread();
        try {
          long size = editorView.file.size;
          if (size != 10737418241L && size > 2147483647L) {
            throw new NotPossibleException("Large file > " + size);
          }
          LazyText source = EditorView.loadFile(act, (int) size, editorView, worker);
          // files from 2 MB on are loaded with a 1 GB limit
          long limit = size >= 2097152L ? 1073741824L : size;
          LazyText text = editorView.buildText(source, editorView.file.getPath(), limit, worker);
          if (worker.isInterrupted()) {
            throw new InterruptedException();
          }
          editorView.post(new DispatchTask2(act, editorView, text, (byte) 1));
        } catch (Throwable e) {
          AppLog.errorTagged("CodeEditorAct", StringUtils2.toStackTrace(e));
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
        if (!editorView.isFocused()) {
          android.view.View input = editorView.inputView;
          input.requestFocus();
          input.requestFocusFromTouch();
        }

        if (!act.keyboardHidden && act.showKeyboard) {
          ShareUtils.toggleKeyboard(act, editorView, true);
        }
    }

  }
}
