package libs;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

/**
 * Moves the cursor of the code editor with the navigation keys: arrows (with Ctrl by word, and at
 * the ends of the text with Ctrl on Up and Down), Home and End (with Ctrl to the ends of the
 * text), Page Up and Page Down. With Shift held the selection is extended instead. One instance is
 * shared by the editors; the servers' running checks live here too.
 */
public final class KeyEditHelper {
    public static KeyEditHelper instance;
    public final byte kind;

    public KeyEditHelper(byte kind) {
        this.kind = kind;
    }

    /**
     * The modifier keys held for event, including those latched in text by the meta key listener;
     * locked Alt and Sym are left out.
     */
    public static int getMetaState(Spannable text, KeyEvent event) {
        int metaState = MetaKeyKeyListener.getMetaState(text, event)
                & ~(MetaKeyKeyListener.META_ALT_LOCKED | MetaKeyKeyListener.META_SYM_LOCKED);
        return KeyEvent.normalizeMetaState(metaState);
    }

    /**
     * Releases the modifier keys latched in text once a key used them (those still held stay).
     */
    public static void resetMetaState(Spannable text) {
        MetaKeyKeyListener.resetMetaState(text);
    }

    /**
     * Moves the cursor of editor for keyCode.
     *
     * @return whether the key is a navigation key this handles
     */
    public static boolean handleKey(EditorView editor, EditableText text, int keyCode, int metaState, KeyEvent event) {
        TextLayout layout = editor.getLayout();
        if (layout == null || text == null) {
            return false;
        }
        boolean shift = (metaState & KeyEvent.META_SHIFT_ON) != 0;
        boolean ctrl = (metaState & KeyEvent.META_CTRL_ON) != 0;
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start < 0 || end < 0) {
            start = end = 0;
        }
        int length = text.length();
        // The moving end of a selection; the other end stays when Shift is held.
        int cursor = end;
        int target;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!shift && start != end) {
                    target = Math.min(start, end);
                } else if (ctrl) {
                    target = previousWord(text, cursor);
                } else {
                    target = Math.max(0, cursor - 1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!shift && start != end) {
                    target = Math.max(start, end);
                } else if (ctrl) {
                    target = nextWord(text, cursor);
                } else {
                    target = Math.min(length, cursor + 1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                target = ctrl ? 0 : moveLines(layout, cursor, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                target = ctrl ? length : moveLines(layout, cursor, 1);
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                target = moveLines(layout, cursor, -Math.max(1, layout.lastVisible - layout.topLine));
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                target = moveLines(layout, cursor, Math.max(1, layout.lastVisible - layout.topLine));
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                target = ctrl ? 0 : layout.getLineStart(layout.lineOfOffset(cursor));
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                if (ctrl) {
                    target = length;
                } else {
                    int line = layout.lineOfOffset(cursor);
                    target = line + 1 < layout.getLineCount() ? layout.getLineStart(line + 1) : length;
                    // The end of a line is before its newline.
                    if (target > 0 && target <= length && target > cursor && text.charAt(target - 1) == '\n') {
                        target--;
                    }
                }
                break;
            default:
                return false;
        }
        target = Math.max(0, Math.min(length, target));
        if (shift) {
            Selection.setSelection(text, start, target);
        } else {
            Selection.setSelection(text, target);
        }
        return true;
    }

    /**
     * The offset count layout lines below (above when negative) offset, at the same x.
     */
    private static int moveLines(TextLayout layout, int offset, int count) {
        int line = layout.lineOfOffset(offset);
        float x = layout.getXForOffsetInLine(line, offset);
        int target = Math.max(0, Math.min(layout.getLineCount() - 1, line + count));
        if (target == line) {
            return count < 0 ? 0 : layout.text.length();
        }
        return layout.getOffsetForX(target, x);
    }

    /**
     * The start of the word before offset.
     */
    private static int previousWord(CharSequence text, int offset) {
        int i = offset;
        while (i > 0 && !Character.isLetterOrDigit(text.charAt(i - 1))) {
            i--;
        }
        while (i > 0 && Character.isLetterOrDigit(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    /**
     * The end of the word after offset.
     */
    private static int nextWord(CharSequence text, int offset) {
        int length = text.length();
        int i = offset;
        while (i < length && !Character.isLetterOrDigit(text.charAt(i))) {
            i++;
        }
        while (i < length && Character.isLetterOrDigit(text.charAt(i))) {
            i++;
        }
        return i;
    }

    // The servers.

    public static boolean isDlnaServerRunning() {
        return Asn1Tag.dlnaRunning;
    }

    public static boolean isFtpServerRunning() {
        return Asn1Tag.ftpRunning;
    }

    public static boolean isSmbServerRunning() {
        return Asn1Tag.active;
    }
}
