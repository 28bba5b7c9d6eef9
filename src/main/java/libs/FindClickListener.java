/*
 * Click handler for editor actions. The byte given at construction picks what a click does: 0
 * starts a save, 1 closes the editor, 2 runs a find, 3 resets the search, 4 runs a replace, and
 * any other value also resets the search. Find and replace read their inputs from the clicked
 * view's hierarchy through OptionDialog.findView, build a pattern, disable the view and pass
 * everything to CodeEditorActivity.performFind. Every branch swallows any Throwable, so a failure
 * leaves no trace here.
 */
package libs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.activities.CodeEditorActivity;

public final class FindClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch and is fixed for the listener's lifetime.
     */
    public final byte action;
    public final EditorView target;
    public final CodeEditorActivity activity;

    public FindClickListener(CodeEditorActivity act, EditorView editor, byte which) {
        action = which;
        activity = act;
        target = editor;
    }

    @Override
    public void onClick(View v) {
        final CodeEditorActivity activity = this.activity;
        final EditorView editor = this.target;
        switch (action) {
            case 0:
                try {
                    // Untitled editors go through the save-as dialog; all others go straight to
                    // startSave.
                    if (editor.untitled) {
                        activity.showSaveAsDialog(editor, true);
                    } else {
                        activity.startSave(editor, true);
                    }
                } catch (Throwable ignored) {
                }
                break;
            case 1:
                try {
                    activity.closeEditor(editor);
                } catch (Throwable ignored) {
                }
                break;
            case 2:
                try {
                    final EditText text = (EditText) OptionDialog.findView(v, StringResourceIds.enter_text);
                    // The search runs only when failIfEmpty returns false for the pattern field.
                    if (!OptionDialog.failIfEmpty(activity, text, StringResourceIds.enter_text)) {
                        // Concatenating with an empty string turns the field's text into a plain
                        // String.
                        java.lang.String pt = "" + text.getText();
                        final boolean match = ((CheckBox) OptionDialog.findView(v, StringResourceIds.match_case)).isChecked();
                        boolean regex = ((CheckBox) OptionDialog.findView(v, StringResourceIds.regex)).isChecked();
                        if (((CheckBox) OptionDialog.findView(v, StringResourceIds.words)).isChecked()) {
                            // Whole-word mode wraps the pattern in \b boundaries and forces regex
                            // mode. Unless regex is on, the typed text is quoted so its characters
                            // match literally.
                            if (!regex) {
                                // Example: typed a.b becomes \Qa.b\E and then \b\Qa.b\E\b, so the
                                // dot matches only a literal dot, and only as a whole word.
                                pt = java.util.regex.Pattern.quote(pt);
                            }
                            pt = "\\b" + pt + "\\b";
                            regex = true;
                        }
                        // The clicked view is disabled before the search starts and is also passed
                        // to performFind as the last argument.
                        v.setEnabled(false);
                        // Find passes false, false and null where the replace branch passes true,
                        // the replace-all state and the replacement text.
                        activity.performFind(editor, pt, match, regex, false, false, null, v);
                    }
                } catch (Throwable ignored) {
                }
                break;
            case 3:
                try {
                    activity.resetSearch(editor);
                } catch (Throwable ignored) {
                }
                break;
            case 4:
                try {
                    final EditText text = (EditText) OptionDialog.findView(v, StringResourceIds.enter_text);
                    if (!OptionDialog.failIfEmpty(activity, text, StringResourceIds.enter_text)) {
                        java.lang.String pt = "" + text.getText();
                        java.lang.String rp = "" + ((EditText) OptionDialog.findView(v, StringResourceIds.replace)).getText();
                        // Typed escape sequences become control characters before any quoting. For
                        // example, the four typed characters a\tb become a, a tab and b.
                        rp = rp.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
                        final boolean match = ((CheckBox) OptionDialog.findView(v, StringResourceIds.match_case)).isChecked();
                        boolean regex = ((CheckBox) OptionDialog.findView(v, StringResourceIds.regex)).isChecked();
                        if (((CheckBox) OptionDialog.findView(v, StringResourceIds.words)).isChecked()) {
                            // Unless regex is on, the typed texts are quoted so they stay literal.
                            if (!regex) {
                                pt = java.util.regex.Pattern.quote(pt);
                                // quoteReplacement escapes backslashes and dollar signs, so the
                                // replacement text is not read as group references.
                                rp = java.util.regex.Matcher.quoteReplacement(rp);
                            }
                            pt = "\\b" + pt + "\\b";
                            regex = true;
                        }
                        // The replace-all checkbox state goes to performFind as its sixth
                        // argument.
                        final CheckBox all = (CheckBox) OptionDialog.findView(v, StringResourceIds.replace_all);
                        v.setEnabled(false);
                        activity.performFind(editor, pt, match, regex, true, all.isChecked(), rp, v);
                    }
                } catch (Throwable ignored) {
                }
                break;
            // Unknown action values fall back to the same reset as case 3.
            default:
                try {
                    activity.resetSearch(editor);
                } catch (Throwable ignored) {
                }
                break;
        }
    }
}
