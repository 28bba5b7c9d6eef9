package libs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Set on an editor's text as a span: on each edit it has the line breaker break again the lines
 * the edit touched.
 */
public final class LayoutWatcher implements TextWatcher {
    public final LineBreaker breaker;

    public LayoutWatcher(LineBreaker breaker) {
        this.breaker = breaker;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // The lines are broken again once the edit is made, in onTextChanged.
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // before characters at start were replaced by count new ones.
        breaker.relayout(start, before, count, null);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Nothing more: onTextChanged already re-broke the lines.
    }
}
