/*
 * Drives an on-screen key bar for the activity's current editor. onTouch keeps shift, ctrl and alt
 * as held flags and sends each modifier's key on press and again on release. Any other key is
 * marked pressed and a task is posted for 400 ms later, and a release runs that task once more.
 * dispatchKeyText turns a key's label into an action: a bracket or quote pair is inserted with the
 * caret placed between, arrow and control symbols become key events carrying the held modifiers,
 * and any other label is inserted as text. Only one non-modifier key is tracked at a time, through
 * repeatingView.
 */
package libs;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.activities.CodeEditorActivity;

public final class ModifierKeyTouchListener implements View.OnTouchListener {
    public final Handler handler = AppContext.getHandler();
    public final DispatchTask repeatRunnable = new DispatchTask(this, (byte) 4);
    public final CodeEditorActivity activity;
    public View repeatingView;
    /**
     * These flags are set or cleared before dispatchKeyText runs, so the modifier key's own event
     * already carries its new state.
     */
    public boolean shiftPressed;
    public boolean ctrlPressed;
    public boolean altPressed;

    public ModifierKeyTouchListener(CodeEditorActivity codeEditorActivity) {
        this.activity = codeEditorActivity;
    }

    // Key codes are Android KeyEvent codes; for modifier keys the second argument is
    // the key action (0 = down while held, 1 = up on release).
    public final boolean dispatchKeyText(TextView textView) {
        boolean isHandled = false;
        if (textView == null) {
            return isHandled;
        }
        final EditorView editor = this.activity.currentEditor;
        if (editor == null) {
            return isHandled;
        }
        // The key's visible label, not its view id, selects the action.
        String str = "" + textView.getText();
        switch (str) {
            case "\"\"":
            case "''":
            case "()":
            case "<>":
            case "[]":
            case "{}": {
                EditorView current = this.activity.currentEditor;
                // Returns true, and moves the caret, only when an editor is open and editable.
                if (current != null && current.props.editable) {
                    if (current.getText() != null && current.props.editable) {
                        current.replaceRange(current.getSelectionStart(), current.getSelectionEnd(), str);
                    }
                    isHandled = true;
                }
                // Place the caret between the inserted pair
                if (isHandled) {
                    editor.setSelectionAndInvalidate(editor.getSelectionEnd() - 1);
                }
                return isHandled;
            }
            // The ↞ key always sends Tab (61) with shift on, whatever shiftPressed holds, so it
            // acts as Shift+Tab; ↠ sends Tab with the current shift state.
            case "\u219e":
                return editor.sendKeyEvent(61, 0, true, ctrlPressed, altPressed);
            case "\u21a0":
                return editor.sendKeyEvent(61, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u21b2":
                return editor.sendKeyEvent(66, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u21e4":
                return editor.sendKeyEvent(122, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u21e5":
                return editor.sendKeyEvent(123, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u2326":
                return editor.sendKeyEvent(112, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u232b":
                return editor.sendKeyEvent(67, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u23b5":
                return editor.sendKeyEvent(62, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u25b3":
                return editor.sendKeyEvent(19, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u25b7":
                return editor.sendKeyEvent(22, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u25bd":
                return editor.sendKeyEvent(20, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u25c1":
                return editor.sendKeyEvent(21, 0, shiftPressed, ctrlPressed, altPressed);
            case "\u2b06":
                return editor.sendKeyEvent(59, shiftPressed ? 0 : 1, shiftPressed, ctrlPressed, altPressed);
            case "alt":
                return editor.sendKeyEvent(57, altPressed ? 0 : 1, shiftPressed, ctrlPressed, altPressed);
            case "ctrl":
                return editor.sendKeyEvent(113, ctrlPressed ? 0 : 1, shiftPressed, ctrlPressed, altPressed);
            case "pgdn":
                return editor.sendKeyEvent(93, 0, shiftPressed, ctrlPressed, altPressed);
            case "pgup":
                return editor.sendKeyEvent(92, 0, shiftPressed, ctrlPressed, altPressed);
            // Any other label, such as a single character, is passed to replaceRange with the
            // selection bounds when the editor is editable.
            default: {
                EditorView current = this.activity.currentEditor;
                if (current != null && current.props.editable) {
                    if (current.getText() != null && current.props.editable) {
                        current.replaceRange(current.getSelectionStart(), current.getSelectionEnd(), str);
                    }
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Masked actions 0, 1 and 3 are MotionEvent down, up and cancel; a move or any other
        // action falls to default and is not consumed.
        switch (TouchEvents.getMaskedAction(motionEvent)) {
            case 0:
                // A modifier key lights up, sets its flag, sends its key down and vibrates for 20
                // ms; touchLockCount on the key bar scroller goes up here and back down on release
                // or cancel, so it stays balanced while several modifiers are held.
                if (view.getId() == ResourceIds2.ch_shift) {
                    view.setPressed(true);
                    this.shiftPressed = true;
                    dispatchKeyText((TextView) view);
                    VibratorUtils.vibrate(20);
                    activity.keyBarScroll.touchLockCount++;
                    return true;
                } else if (view.getId() == ResourceIds2.ch_ctrl) {
                    view.setPressed(true);
                    this.ctrlPressed = true;
                    dispatchKeyText((TextView) view);
                    VibratorUtils.vibrate(20);
                    activity.keyBarScroll.touchLockCount++;
                    return true;
                } else if (view.getId() == ResourceIds2.ch_alt) {
                    view.setPressed(true);
                    this.altPressed = true;
                    dispatchKeyText((TextView) view);
                    VibratorUtils.vibrate(20);
                    activity.keyBarScroll.touchLockCount++;
                    return true;
                } else if (this.repeatingView != null) {
                    return false;
                } else {
                    view.setPressed(true);
                    // Any earlier pending post is removed before a new one is queued 400 ms out,
                    // so two posts never stack.
                    this.handler.removeCallbacks(this.repeatRunnable);
                    this.handler.postDelayed(this.repeatRunnable, 400);
                    this.repeatingView = view;
                    return true;
                }
            case 1:
            case 3:
                if (view.getId() == ResourceIds2.ch_shift) {
                    view.setPressed(false);
                    this.shiftPressed = false;
                    dispatchKeyText((TextView) view);
                    activity.keyBarScroll.touchLockCount--;
                    return true;
                } else if (view.getId() == ResourceIds2.ch_ctrl) {
                    view.setPressed(false);
                    this.ctrlPressed = false;
                    dispatchKeyText((TextView) view);
                    activity.keyBarScroll.touchLockCount--;
                    return true;
                } else if (view.getId() == ResourceIds2.ch_alt) {
                    view.setPressed(false);
                    this.altPressed = false;
                    dispatchKeyText((TextView) view);
                    activity.keyBarScroll.touchLockCount--;
                    return true;
                } else if (this.repeatingView == null) {
                    return false;
                } else {
                    this.handler.removeCallbacks(this.repeatRunnable);
                    // Only a real release, not a cancel, runs the task at once, so a tap shorter
                    // than 400 ms still runs it once.
                    if (motionEvent.getAction() == 1) {
                        this.repeatRunnable.run();
                    }
                    view.setPressed(false);
                    this.repeatingView = null;
                    return true;
                }
            default:
                return false;
        }
    }
}
