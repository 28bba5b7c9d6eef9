package libs;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * What a code editor task acts for: the editor screen whose pages it changes.
 */
public final class EditorHolder {
    public final CodeEditorActivity activity;

    public EditorHolder(CodeEditorActivity activity) {
        this.activity = activity;
    }
}
