/*
 * Handles editor messages on a given Looper in one of two modes fixed at construction. Mode 0
 * takes a MiEditor from message.obj and dispatches on message.what: 100 starts background syntax
 * highlighting of the visible text, 200 refreshes find matches, 300 clears cached line starts and
 * redraws, and 400 updates the activity's status. Any other mode disables the editor and posts a
 * PostedAction carrying the "content" string from the message's data bundle. Highlighting shares
 * state with the activity: it cancels the activity's current worker, stores the new one in
 * activity.findThread, and uses editor.highlighting as a busy flag.
 */
package libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class EditorMessageHandler extends Handler {
    /**
     * Chooses the branch in handleMessage: 0 means editor dispatch by message.what, and any other
     * value means the content-posting path.
     */
    public final byte mode;
    public final TextEditorActivity activity;

    /**
     * The looper decides which thread handleMessage runs on; b is stored as mode.
     */
    public EditorMessageHandler(TextEditorActivity activity, Looper looper, byte b) {
        super(looper);
        this.mode = b;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0: {
                // Codes 100, 200 and 400 dereference this editor without a check, so message.obj
                // must be a MiEditor for them; only 300 tolerates null.
                MiEditor editor = (MiEditor) message.obj;
                switch (message.what) {
                    case 100: {
                        // gutterWidth serves as the syntax selector here: 0 skips highlighting
                        // entirely, 1 asks for detection from the file extension, and any other
                        // value is used directly as the syntax type.
                        int syntax = editor.gutterWidth;
                        if (syntax != 0) {
                            // mode 1: pick the syntax from the file extension
                            if (syntax == 1) {
                                String extension = editor.file.extension;
                                // The loop walks the first 13 entries of LanguageTypes.values()
                                // and keeps the first whose extension list holds the lowercased
                                // extension. For "Main.JAVA", "java" matches the entry valued 4,
                                // so syntax becomes 4; an unmatched extension falls back to 1.
                                int[] types = LanguageTypes.values();
                                int index = 0;
                                while (true) {
                                    if (index >= 13) {
                                        syntax = 1;
                                        break;
                                    }
                                    syntax = types[index];
                                    List list;
                                    // A type of 0, or one with no listed case, gets an empty list
                                    // and can never match.
                                    if (syntax != 0) {
                                        switch (syntax) {
                                            case 2:
                                                list = Arrays.asList(new String[]{"c", "cc", "cxx", "cpp",
                                                        "c++", "cp", "hpp", "h", "hh"});
                                                break;
                                            case 3:
                                                list = Collections.singletonList("css");
                                                break;
                                            case 4:
                                                list = Arrays.asList(new String[]{"java", "js", "jsp"});
                                                break;
                                            case 5:
                                                list = Arrays.asList(new String[]{"json", "micfg", "mic"});
                                                break;
                                            case 6:
                                                list = Arrays.asList(new String[]{"xml", "htm", "html",
                                                        "xhtml", "opml"});
                                                break;
                                            case 7:
                                                list = Arrays.asList(new String[]{"md", "markdown", "mdown"});
                                                break;
                                            case 8:
                                                list = Collections.singletonList("php");
                                                break;
                                            case 9:
                                                list = Collections.singletonList("prop");
                                                break;
                                            case 10:
                                                list = Collections.singletonList("py");
                                                break;
                                            case 11:
                                                list = Arrays.asList(new String[]{"sh", "bash", "zsh", "csh",
                                                        "tcsh", "fish", "ksh"});
                                                break;
                                            case 12:
                                                list = Arrays.asList(new String[]{"sql", "ndf", "ldf", "mdf"});
                                                break;
                                            default:
                                                list = new ArrayList<>();
                                                break;
                                        }
                                    } else {
                                        list = new ArrayList<>();
                                    }
                                    // Locale.ROOT keeps the lowercase comparison independent of
                                    // the device language; extension must be non-null here.
                                    if (list.contains(extension.toLowerCase(Locale.ROOT))) {
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // Cancels the activity's current worker first, since the new highlight
                            // thread replaces it in activity.findThread below.
                            this.activity.cancelFindThread();
                            Editable text = editor.getText();
                            // The flag is raised before clearing, and every path below either
                            // hands the work to HighlightTask or resets it to false.
                            editor.highlighting = true;
                            editor.clearHighlight(text);
                            Layout layout = editor.getLayout();
                            if (text.length() != 0 && layout != null) {
                                // highlight only the visible lines plus one line around them
                                int firstVisibleLine = layout.getLineForVertical(editor.getScrollView().getScrollY());
                                int scrollY = editor.getScrollView().getScrollY();
                                int lastVisibleLine = layout.getLineForVertical(editor.getScrollView().getHeight()
                                        + scrollY);
                                int startLine = Math.max(0, firstVisibleLine - 1);
                                int endLine = Math.min(layout.getLineCount() - 1, lastVisibleLine + 1);
                                // Line numbers become character offsets; end is capped at the text
                                // length and start is clamped into 0..end, so start never exceeds
                                // end.
                                int end = Math.min(text.length(), layout.getLineEnd(endLine));
                                int start = MathUtil.clamp(layout.getLineStart(startLine), 0, end);
                                // An empty range leaves nothing to color, so the flag is cleared
                                // here; otherwise a HighlightTask over start..end runs on a new
                                // InterruptibleThread.
                                if (end <= start) {
                                    editor.highlighting = false;
                                } else {
                                    (this.activity.findThread = new InterruptibleThread(
                                            new HighlightTask(this.activity, syntax, editor, text, start, end))).start();
                                }
                            } else {
                                editor.highlighting = false;
                            }
                        }
                        break;
                    }
                    case 200: {
                        // Matches are recomputed only while a search is active, starting from the
                        // cursor position.
                        if (this.activity.searchState != null) {
                            Editable text = editor.getText();
                            this.activity.findMatches(editor.getSelectionStart(), text);
                            this.activity.updateFindStatus();
                        }
                        break;
                    }
                    case 300: {
                        if (editor != null) {
                            editor.lineStarts = null;
                            editor.invalidate();
                        }
                        break;
                    }
                    case 400: {
                        // Both selection ends are passed, so the status can describe a range and
                        // not only the cursor.
                        this.activity.updateStatus(editor.getSelectionStart(), editor.getSelectionEnd(), editor);
                        break;
                    }
                }
                return;
            }
            default: {
                MiEditor editor = (MiEditor) message.obj;
                // The editor is disabled, and the update is deferred with post so PostedAction
                // runs on the editor's UI thread after this message returns; a missing "content"
                // key passes null.
                editor.setEnabled(false);
                String content = message.getData().getString("content");
                editor.post(new PostedAction(this, editor, content, (byte) 21));
                return;
            }
        }
    }
}
