package libs;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;

/**
 * One change of the editor's text as the undo history keeps it: at start, oldText was replaced
 * by newText, and the cursor moved from oldCursor to newCursor.
 */
public final class TextEdit {
    /**
     * 0: insertion, 1: deletion, 2: replacement.
     */
    public int type;
    /**
     * The view the edit was made in.
     */
    public OwnerRef styleSpan;
    public java.lang.String oldText;
    public java.lang.String newText;
    public int start;
    public int oldCursor;
    public int newCursor;
    /**
     * Whether the edit came from text the keyboard was still composing.
     */
    public boolean composing;

    /**
     * The end of newText in the text after the edit.
     */
    public int getNewEnd() {
        return start + newText.length();
    }

    /**
     * The end of oldText in the text before the edit.
     */
    public int getOldEnd() {
        return start + oldText.length();
    }

    /**
     * Adds the later edit next to this one into this one when the two join up (typing on, deleting
     * backwards, or composing text being changed); false leaves both as they are.
     */
    public boolean mergeWith(TextEdit edit) {
        switch (type) {
            case 0:
                return mergeInsertWith(edit);
            case 1:
                return mergeDeleteWith(edit);
            case 2:
                return mergeReplaceWith(edit);
            default:
                return false;
        }
    }

    private boolean mergeInsertWith(TextEdit edit) {
        if (edit.type == 0) {
            // Only typing that goes on where this insertion ended joins it.
            if (getNewEnd() != edit.start) {
                return false;
            }
            newText += edit.newText;
            newCursor = edit.newCursor;
            composing = edit.composing;
            return true;
        }
        // A composing word being corrected inside the inserted text.
        if (composing && edit.type == 2 && start <= edit.start && getNewEnd() >= edit.getOldEnd()) {
            newText = newText.substring(0, edit.start - start) + edit.newText
                    + newText.substring(edit.getOldEnd() - start);
            newCursor = edit.newCursor;
            composing = edit.composing;
            return true;
        }
        return false;
    }

    private boolean mergeDeleteWith(TextEdit edit) {
        // Only deleting backwards from where this deletion began joins it.
        if (edit.type != 1 || start != edit.getOldEnd()) {
            return false;
        }
        start = edit.start;
        oldText = edit.oldText + oldText;
        newCursor = edit.newCursor;
        composing = edit.composing;
        return true;
    }

    private boolean mergeReplaceWith(TextEdit edit) {
        if (edit.type == 0 && getNewEnd() == edit.start) {
            newText += edit.newText;
            newCursor = edit.newCursor;
            return true;
        }
        if (!composing) {
            return false;
        }
        if (edit.type == 1 && start <= edit.start && getNewEnd() >= edit.getOldEnd()) {
            newText = newText.substring(0, edit.start - start) + newText.substring(edit.getOldEnd() - start);
            if (newText.isEmpty()) {
                type = 1;
            }
            newCursor = edit.newCursor;
            composing = edit.composing;
            return true;
        }
        if (edit.type == 2 && start == edit.start && TextUtils.equals(newText, edit.oldText)) {
            newText = edit.newText;
            newCursor = edit.newCursor;
            composing = edit.composing;
            return true;
        }
        return false;
    }

    /**
     * Deletes deleteFrom..deleteTo of text, inserts newText at insertAt and puts the cursor at
     * cursor. A range that does not fit the text changes nothing but the cursor.
     */
    public static void applyEdit(Editable text, int deleteFrom, int deleteTo, CharSequence newText, int insertAt, int cursor) {
        if (deleteFrom >= 0 && deleteFrom <= deleteTo && deleteTo <= text.length()
                && insertAt <= text.length() - (deleteTo - deleteFrom)) {
            if (deleteFrom != deleteTo) {
                text.delete(deleteFrom, deleteTo);
            }
            if (newText.length() != 0) {
                text.insert(insertAt, newText);
            }
        }
        if (cursor >= 0 && cursor <= text.length()) {
            Selection.setSelection(text, cursor);
        }
    }
}
