package libs;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Touches on a text editor page (kind 1): a two-finger pinch scales the text, between 8 and 120
 * pixels, and the size is stored once the pinch ends. Other touches go to the editor.
 */
public final class EditorTouchListener implements View.OnTouchListener {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final byte kind;
    public final ScaleGestureDetector detector;

    public EditorTouchListener(TextEditorActivity activity, MiEditor editor, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.kind = kind;
        this.detector = new ScaleGestureDetector(editor.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scale) {
                float size = Math.max(8.0f, Math.min(120.0f, editor.getTextSize() * scale.getScaleFactor()));
                editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scale) {
                activity.savePrefs(editor, null);
            }
        });
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return detector.isInProgress() || event.getPointerCount() > 1;
    }
}
