/*
 * Input filter that records accepted text changes of an EditorTextView as TextEdits in the
 * editor's undo registry, and always returns null so the change itself goes through unaltered.
 * Each call opens an undo group when none is open. It may reopen the previous group to merge edits
 * from the same buffer, then either merges into the buffer's existing edit or replaces it. It
 * flushes when the nesting depth returns to zero. Fields carry state between calls: composing
 * status, length direction, pending-merge flag and time of the last size check.
 */
package libs;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.BaseInputConnection;

import java.util.ArrayList;

public final class UndoInputFilter implements InputFilter {
    /**
     * This is the time of the last history-limit check; the limit is recomputed at most once every
     * 2000 ms.
     */
    public long lastCheckTime = java.lang.System.currentTimeMillis();
    /**
     * When set, this flag makes the next call take the append path (type 0) via pendingUndo. It
     * also lets type-2 changes merge instead of replacing.
     */
    public boolean allowMerge = false;
    public boolean lastDeleting = false;
    public boolean pendingUndo = false;
    public boolean wasComposing = false;
    public final EditorTextView editor;

    public UndoInputFilter(EditorTextView editorTextView) {
        this.editor = editorTextView;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        OwnerRegistry ownerRegistry = this.editor.ownerRegistry;
        // Changes made while undo or redo replays history are let through without being recorded.
        if (ownerRegistry.undoing) {
            return null;
        }
        // Out-of-range indices skip recording, and an empty source replacing an empty span is a
        // no-op.
        if (sourceStart >= 0 && sourceStart <= sourceEnd && sourceEnd <= source.length() && destStart >= 0 && destStart <= destEnd && destEnd <= dest.length()) {
            if (sourceStart == sourceEnd && destStart == destEnd) {
                return null;
            }
            // The previous call's composing status is kept so a direction change is only detected
            // inside a composing run.
            boolean wasStartComposing = this.wasComposing;
            this.wasComposing = false;
            if ((source instanceof Spannable) && BaseInputConnection.getComposingSpanStart((Spannable) source) < BaseInputConnection.getComposingSpanEnd((Spannable) source)) {
                this.wasComposing = true;
            }
            // Set when composing text switches between growing and shrinking
            boolean directionChanged = false;
            boolean startDeleting = this.lastDeleting;
            // The flag changes only when lengths differ. Typing "ab" over "a" sets it true since 2
            // > 1, while equal-length replacements leave it as it was.
            if ((sourceEnd - sourceStart) - (destEnd - destStart) != 0) {
                this.lastDeleting = (sourceEnd - sourceStart) > (destEnd - destStart);
                directionChanged = wasStartComposing && this.lastDeleting != startDeleting;
            }
            EditorView editorView = this.editor.view;
            OwnerRef bufferSource = this.editor.ownerRef;
            EditorText text = editorView.getText();
            // 0: append to the open edit, 1: composing direction change, 2: plain input change
            int type = ((text == null || text.getTextWatcherDepth() <= 0) && !this.pendingUndo) ? (directionChanged ? 1 : 2) : 0;
            java.lang.String newText = TextUtils.substring(source, sourceStart, sourceEnd);
            java.lang.String oldText = TextUtils.substring(dest, destStart, destEnd);
            boolean composing = this.wasComposing;
            TextEdit textEdit = new TextEdit();
            textEdit.styleSpan = bufferSource;
            textEdit.oldText = oldText;
            textEdit.newText = newText;
            // 0: insertion, 1: deletion, 2: replacement
            if (newText.length() > 0 && textEdit.oldText.length() == 0) {
                textEdit.type = 0;
            } else if (textEdit.newText.length() == 0 && textEdit.oldText.length() > 0) {
                textEdit.type = 1;
            } else {
                textEdit.type = 2;
            }
            textEdit.start = destStart;
            textEdit.oldCursor = editorView.getSelectionStart();
            // The cursor after the change lands at the end of the inserted text, so inserting
            // "abc" at 5 gives 8.
            textEdit.newCursor = textEdit.newText.length() + destStart;
            textEdit.composing = composing;
            // A composing update that rewrites the span with identical text is ignored.
            if (this.wasComposing && TextUtils.equals(textEdit.newText, textEdit.oldText)) {
                return null;
            }
            long cTime = java.lang.System.currentTimeMillis();
            if (cTime > this.lastCheckTime + 2000) {
                this.lastCheckTime = cTime;
                // The limit shrinks as the text grows. Length 1000 with capacity 10000 gives 100 -
                // 20 = 80. Past half the capacity it goes negative, and no trimming is done.
                ownerRegistry.limit = (int) Math.min(100.0f, 100.0f - ((editorView.getText().length() * 200) / (FeatureFlags.capacity() * 1.0f)));
                if (ownerRegistry.limit >= 0 && ownerRegistry.size(null) > ownerRegistry.limit) {
                    ownerRegistry.trim(null, ownerRegistry.size(null) - ownerRegistry.limit);
                }
            }
            if (!ownerRegistry.undoing) {
                // Depth 0 means no update is open, so a fresh group is started with the next id.
                if (ownerRegistry.depth <= 0) {
                    int i = ownerRegistry.nextId;
                    ownerRegistry.nextId = i + 1;
                    ownerRegistry.current = new UndoGroup(ownerRegistry, i);
                    // The id counter wraps back to 1 once incrementing past Integer.MAX_VALUE
                    // turns it negative.
                    if (ownerRegistry.nextId < 0) {
                        ownerRegistry.nextId = 1;
                    }
                    ownerRegistry.lastMerged = false;
                    ownerRegistry.depth = 0;
                }
                UndoGroup current = ownerRegistry.current;
                // Only a label that is already set gets replaced.
                if (current.label != null) {
                    current.label = "Edit text";
                }
                // This is balanced by the decrement below, and the group flushes when the depth
                // returns to zero.
                ownerRegistry.depth++;
                if (current != null) {
                    TextEdit existing = null;
                    UndoGroup previous = null;
                    boolean canMerge = false;
                    // lastMerged stops a second reopen within the same update.
                    if (!ownerRegistry.lastMerged && !current.isClosed()) {
                        previous = ownerRegistry.previousGroup();
                        if (previous != null) {
                            // Only a group whose edits all belong to one buffer may be reopened
                            ArrayList edits = previous.edits;
                            int size = edits.size();
                            boolean mixedSources = false;
                            if (size > 1) {
                                OwnerRef first = ((TextEdit) edits.get(0)).styleSpan;
                                for (int i = 1; i < size; i++) {
                                    if (((TextEdit) edits.get(i)).styleSpan != first) {
                                        mixedSources = true;
                                        break;
                                    }
                                }
                            }
                            canMerge = !mixedSources && previous.mergeable && !previous.sealed;
                        }
                    }
                    // Reopening closes the fresh group, makes the previous one current again and
                    // removes it from the group list, so this buffer's edit keeps growing there.
                    if (canMerge && (existing = previous.findEdit(bufferSource)) != null) {
                        ownerRegistry.current.close();
                        ownerRegistry.current = previous;
                        ownerRegistry.groups.remove(previous);
                        ownerRegistry.lastMerged = true;
                    } else {
                        existing = ownerRegistry.current.findEdit(bufferSource);
                    }
                    // With no edit for this buffer in the group yet, the change is recorded as a
                    // new edit.
                    if (existing == null) {
                        ownerRegistry.add(textEdit);
                    } else if (type == 0) {
                        // When the two edits cannot be combined, the existing edit becomes one
                        // whole-text replacement from offset 0. oldBuffer undoes the existing edit
                        // on the current text to get the text before it. newBuffer applies this
                        // pending change to get the text after it.
                        if (!existing.mergeWith(textEdit)) {
                            EditorText currentText = ((EditorTextView) existing.styleSpan.data).view.getText();
                            java.lang.String oldString = currentText.toString();
                            TextBuffer oldBuffer = new TextBuffer(oldString.length(), oldString);
                            TextEdit.applyEdit(oldBuffer, existing.start, existing.getNewEnd(), existing.oldText, existing.start, existing.oldCursor);
                            java.lang.String newString = currentText.toString();
                            TextBuffer newBuffer = new TextBuffer(newString.length(), newString);
                            TextEdit.applyEdit(newBuffer, textEdit.start, textEdit.getOldEnd(), textEdit.newText, textEdit.start, textEdit.newCursor);
                            existing.type = 2;
                            existing.newText = newBuffer.toString();
                            existing.oldText = oldBuffer.toString();
                            existing.start = 0;
                            existing.newCursor = textEdit.newCursor;
                            existing.composing = textEdit.composing;
                        }
                    } else if (!this.allowMerge) {
                        ownerRegistry.discard(bufferSource);
                        ownerRegistry.add(textEdit);
                    } else if (type != 2 || !existing.mergeWith(textEdit)) {
                        ownerRegistry.discard(bufferSource);
                        ownerRegistry.add(textEdit);
                    }
                    // This carries the merge flag to the next call, where it forces type 0.
                    this.pendingUndo = this.allowMerge;
                    if (ownerRegistry.current != null) {
                        ownerRegistry.depth--;
                        // The outermost call flushes the group once all nested updates are done.
                        if (ownerRegistry.depth == 0) {
                            ownerRegistry.flush();
                        }
                        return null;
                    }
                    Errors.stateError("Must be called during an update");
                    return null;
                }
                Errors.stateError("Must be called during an update");
                return null;
            }
            Errors.stateError("Can't being update while performing undo/redo");
            return null;
        }
        return null;
    }
}
