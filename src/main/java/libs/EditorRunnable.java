/*
 * Runnable that, when run, shows its stored text as a toast over the text editor activity through
 * Toaster.
 */
package libs;

import com.fenbemex.activities.TextEditorActivity;

public final class EditorRunnable implements Runnable {
    public final byte kind;
    public final TextEditorActivity activity;
    public final String text;

    public EditorRunnable(TextEditorActivity textEditorActivity, String str, byte b) {
        this.kind = b;
        this.activity = textEditorActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        String str = this.text;
        TextEditorActivity textEditorActivity = this.activity;
        // Cases 0, 1 and the default make the same Toaster.show call with 0 and false, so every
        // kind value yields the same toast.
        switch (this.kind) {
            case 0: {
                Toaster.show(textEditorActivity, str, 0, false);
                return;
            }
            case 1: {
                Toaster.show(textEditorActivity, str, 0, false);
                return;
            }
            default: {
                Toaster.show(textEditorActivity, str, 0, false);
                return;
            }
        }
    }
}
