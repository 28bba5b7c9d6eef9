/*
 * When a MiEditText loses focus with empty text, sets the text to "0"; a view of any other type
 * fails the cast.
 */
package libs;

import android.text.Editable;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

public final class ZeroOnBlurListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean z) {
        Editable text = ((MiEditText) view).getText();
        if (!z && StringUtils2.isEmpty(text)) {
            ((MiEditText) view).setText("0");
        }
    }
}
