package libs;

import android.text.TextWatcher;

/**
 * Follows the text of a dialog's input field as it is typed.
 */
public interface InputCallback extends TextWatcher {
}
