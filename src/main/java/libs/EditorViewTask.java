/*
 * Packs three deferred jobs into one class, and the kind byte picks between them: the list
 * constructor sets 0, the activity constructor sets 1, and the editor constructor takes kind from
 * its caller. For kind 0, execute stores a TaskInfo in a shared task list, saves the list and
 * refreshes that row of a list dialog. For any other kind it inflates a new editor page,
 * configures it from preferences, appends it to the activity's pager and passes the view back
 * through an AtomicReference. run does not look at kind and works only with the editor held in
 * holder.
 */
package libs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiScrollView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The generic fields change meaning with kind: holder is the activity, the task list or the
 * editor; options is the FileInfo or the host array; extras is the Intent or the row list; result
 * is the AtomicReference or the dialog.
 */
public final class EditorViewTask implements Action3, Runnable {
    public final java.lang.Object holder;
    public final int index;
    public final Cloneable options;
    public final java.lang.Object result;
    public final Cloneable extras;
    public final byte kind;

    /**
     * Prepares the editor-page job; position later becomes the inflated view's id, and the
     * callback receives that view.
     */
    public EditorViewTask(TextEditorActivity activity, Intent intent, FileInfo file, int position, AtomicReference callback) {
        kind = 1;
        this.holder = activity;
        this.extras = intent;
        this.options = file;
        this.index = position;
        this.result = callback;
    }

    /**
     * Editor mode, run as a Runnable: the editor (holder) hides the soft keyboard once it is no
     * longer editable.
     */
    public EditorViewTask(MiEditor editor, byte kind) {
        this.kind = kind;
        this.holder = editor;
        this.index = 0;
        this.options = null;
        this.result = null;
        this.extras = null;
    }

    /** Hides the soft keyboard of the editor given to the editor-mode constructor. */
    @Override
    public final void run() {
        MiEditor editor = (MiEditor) this.holder;
        android.view.inputmethod.InputMethodManager ime = (android.view.inputmethod.InputMethodManager) editor.getContext()
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (ime != null) {
            ime.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * Prepares the task-list job: task_id is the slot written in both tasks and task_args, host is
     * passed to row building, and list is reloaded afterwards.
     */
    public EditorViewTask(ArrayList tasks, int task_id, java.lang.String[] host, ArrayList task_args, ListAlertDialog list) {
        kind = 0;
        this.holder = tasks;
        this.index = task_id;
        this.options = host;
        this.extras = task_args;
        this.result = list;
    }

    /**
     * Returns true after the task-list job and false after building an editor page; only kind 0
     * reads args[0], which must be a TaskInfo.
     */
    @Override
    public final boolean execute(java.lang.Object[] args) {
        switch (kind) {
            case 0: {
                ArrayList tasks1 = (ArrayList) this.holder;
                int task_id1 = this.index;
                java.lang.String[] host1 = (java.lang.String[]) this.options;
                ArrayList task_args1 = (ArrayList) this.extras;
                ListAlertDialog list1 = (ListAlertDialog) this.result;
                TaskInfo task = (TaskInfo) (args[0]);
                synchronized (tasks1) {
                    // A task_id1 equal to the list size appends and a smaller one replaces; a
                    // larger one makes ArrayList.add throw IndexOutOfBoundsException, e.g.
                    // task_id1 = 5 on a 3-item list.
                    if (task_id1 >= tasks1.size()) {
                        tasks1.add(task_id1, task);
                    } else {
                        tasks1.set(task_id1, task);
                    }
                }
                TaskScheduler.saveTasks(tasks1);
                // task_args1 must already contain index task_id1, because ArrayList.set only
                // replaces; the row is rebuilt from the task, the whole list and host1.
                task_args1.set(task_id1, TaskScheduler.buildListItem(task, tasks1, host1));
                list1.load();
                return true;
            }
            default: {
                final TextEditorActivity main = (TextEditorActivity) this.holder;
                Intent intent1 = (Intent) this.extras;
                FileInfo file = (FileInfo) this.options;
                int index1 = this.index;
                AtomicReference callback1 = (AtomicReference) this.result;
                MiScrollView view = (MiScrollView) main.getLayoutInflater().inflate(UiResourceIds.editor_text, null);
                view.setId(index1);
                view.setFillViewport(true);
                view.setDrawShadow(true);

                MiEditor mEditor = (MiEditor) (view.editorView = view.findViewById(ResourceIds2.editor));
                mEditor.setScrollView(view);
                // The editor is editable only when the editor_mode preference yields 0; the
                // default string is "0", so an unset preference means editable.
                mEditor.setEditable(AppContext.parseInt(-1, TextEditorActivity.getPref("editor_mode", "0")) == 0);
                main.spellCheck = Boolean.parseBoolean(TextEditorActivity.getPref("spell_check", "false"));
                main.autoComplete = Boolean.parseBoolean(TextEditorActivity.getPref("auto_complete", "false"));
                int startPosition;
                // startAtEnd takes precedence and uses Integer.MAX_VALUE. Otherwise a saved offset
                // is used only when saveOffsets is on and the map holds the file id; a null stored
                // value or a missing entry gives 0.
                if (main.startAtEnd) {
                    startPosition = Integer.MAX_VALUE;
                } else if (main.saveOffsets && main.offsetMap.containsKey(file.id)) {
                    java.lang.Object offset = main.offsetMap.get(file.id);
                    startPosition = offset != null ? (Integer) offset : 0;
                } else {
                    startPosition = 0;
                }
                mEditor.startPosition = startPosition;
                main.autoIndent = Boolean.parseBoolean(TextEditorActivity.getPref("auto_indent", "true"));
                main.lastSearch = TextEditorActivity.getPref("highlight", "");
                // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the fontsize preference, which
                // defaults to ScreenUtil.mediumTextSize, is read as pixels.
                mEditor.setTextSize(0, (float) AppContext.parseInt(-1, TextEditorActivity.getPref("fontsize", java.lang.String.valueOf(ScreenUtil.mediumTextSize))));
                mEditor.setOnTouchListener(new EditorTouchListener(main, mEditor, (byte) 1));
                mEditor.layoutListener = new FormatContext(main, mEditor);
                mEditor.selectionListener = new EditorScrollSync(main, mEditor);
                mEditor.setOnZoomListener(new Preconditions((byte) 22));
                mEditor.setOnPreDrawListener(new EditorScrollSync(main, mEditor));
                mEditor.setOnFocusChangeListener(new FocusListener(main, (byte) 2));
                mEditor.setEnabled(false);

                // The horizontal thumb is the vertical thumb bitmap rotated 90 degrees; when the
                // drawable is not a BitmapDrawable, horiz stays null and only the vertical thumb
                // is passed on.
                Drawable vertDrawable = SkinManager.getDrawable(DrawableIds.scroll_thumb_editor, false, false);
                Drawable horiz = null;
                if (vertDrawable instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) vertDrawable).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90.0f);
                    Resources resources = AppContext.context.getResources();
                    Bitmap rotated = null;
                    if (bmp != null && !bmp.isRecycled()) {
                        // retry on low memory, giving the app a moment to free some
                        for (int i = 0; i < 3; i++) {
                            // At most three attempts: an OutOfMemoryError starts a background task
                            // and waits one second before the next try, while any other error is
                            // logged and ends the loop.
                            try {
                                rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                break;
                            } catch (OutOfMemoryError ex) {
                                AppImpl.startBackgroundTask();
                                try {
                                    Thread.sleep(1000);
                                } catch (Throwable th) {
                                }
                            } catch (Throwable th) {
                                AppLog.errorFormat("ImageUtils", "CREATE_BITMAP", StringUtils2.getStackTrace(th));
                                break;
                            }
                        }
                    }
                    // rotated is still null when the bitmap was missing or recycled, or when every
                    // attempt failed; the BitmapDrawable is then built without a bitmap.
                    horiz = SkinManager.getTintedDrawable(DrawableIds.scroll_thumb_editor, new BitmapDrawable(resources, rotated), false);
                }
                ScrollCallback scroller = view.fastScroller;
                if (scroller != null) {
                    scroller.setThumbDrawables(vertDrawable, horiz);
                }
                view.setPadding(0, 0, 0, 0);
                view.setOnScrollChanged(new EditorScrollSync(main, mEditor));
                // Set to the page count before the append, which equals the new page's index; with
                // two pages open the target is 2.
                main.viewPager.targetPosition = main.getPageAdapter().pages.size();
                PageAdapter views = main.getPageAdapter();
                views.pages.add(view);
                views.refresh();
                TextEditorActivity.applyFileInfo(mEditor, file, intent1);
                callback1.set(view);
                return false;
            }
        }
    }
}
