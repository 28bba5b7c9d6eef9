package libs;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenbemex.widgets.MiTextView;

import java.util.ArrayList;

/**
 * A dialog with the app's look. The dialog itself is {@link BaseDialog}; this class adds the
 * names many callers use for its helpers, and listener fields that the OK and cancel buttons
 * run when no {@code okListener} or {@code cancelListener} is set.
 */
public abstract class OptionDialog extends BaseDialog {
    /** The width type that lets an input take the dialog's default width. */
    public static final int defaultStyle = -1;

    /**
     * Run by the OK button when {@code okListener} is not set ({@code positiveListener} first,
     * then {@code onClickListener}, then {@code listener}).
     */
    public View.OnClickListener positiveListener, onClickListener, listener;
    /** Run by the cancel button when {@code cancelListener} is not set. */
    public View.OnClickListener negativeListener;

    /** False keeps the dialog open after OK (as {@code dismissOnOk} does). */
    public boolean dismissOnPositive = true, autoDismiss = true;
    /** False keeps the dialog open after cancel (as {@code dismissOnCancel} does). */
    public boolean dismissOnNegative = true;

    public OptionDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public void onClick(View view) {
        if (okListener == null) {
            okListener = positiveListener != null ? positiveListener : onClickListener != null ? onClickListener : listener;
        }
        if (!dismissOnPositive || !autoDismiss) {
            dismissOnOk = false;
        }
        if (!dismissOnNegative) {
            dismissOnCancel = false;
        }
        if (cancelListener == null) {
            cancelListener = negativeListener;
        }
        super.onClick(view);
    }

    /** Sets the OK button's text to the string resource {@code id}. */
    public final void setPositiveButton(int id) {
        setOkLabelById(id);
    }

    public final void setPositiveText(int id) { setOkLabelById(id); }

    /** Same as {@link #setOkText}: the OK button's text. */
    public final void setPositiveText(CharSequence text) { setOkText(text); }

    /** Same as {@link #setButtonsVisible}. */
    public final void setActionsVisible(boolean visible) { setButtonsVisible(visible); }

    /** Sets the OK button's text to the string resource {@code id} and what it runs. */
    public final void setPositiveButton(int id, View.OnClickListener listener) {
        setOkLabelById(id);
        okListener = listener;
    }

    /** Sets the cancel button's text to the string resource {@code id}. */
    public final void setNegativeButton(int id) {
        setCancelLabelById(id);
    }

    public final void setNegativeText(int id) { setCancelLabelById(id); }

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public final void setDismissOnBack(boolean dismissible) { setCancelable(dismissible); }
    public final void setCancelOnBack(boolean dismissible) { setCancelable(dismissible); }
    public final void setBackCancelable(boolean dismissible) { setCancelable(dismissible); }
    public final void setCancelableFlag(boolean dismissible) { setCancelable(dismissible); }

    /** Whether OK closes the dialog. */
    public final void setAutoDismiss(boolean dismiss) {
        dismissOnOk = dismiss;
    }

    /** Whether the dialog keeps the screen behind it from closing it by a touch outside. */
    public final void setModal(boolean modal) {
        setCanceledOnTouchOutside(!modal);
    }

    /** Whether the soft keyboard shows with the dialog. */
    public final void setShowKeyboard(boolean show) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(show ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Whether the dialog shrinks above the soft keyboard, so its list scrolls in the room left
     * (true), or the window is panned under the keyboard (false).
     */
    public final void setScrollable(boolean scrollable) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(scrollable ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /** Adds a password input labelled with the string resource {@code labelId}. */
    public final void addKeyField(int labelId) {
        addPasswordInput(labelId);
    }

    /** Whether the dialog has a cancel button. */
    public final void setCloseable(boolean closeable) {
        setCancelVisible(closeable);
    }

    /** Shows the dialog; {@code skipThrottle} shows it even right after another one. */
    public final void showDialog(boolean skipThrottle) {
        showNow(skipThrottle);
    }

    /** The dialog's text inputs, in layout order. */
    public final ArrayList<View> getFields() {
        return collectEditTexts();
    }

    /**
     * The view with {@code id} in {@code view} or in the nearest ancestor that holds one, so a
     * button's click handler can find the inputs of its dialog; null when none has it.
     */
    public static View findView(View view, int id) {
        View current = view;
        while (current != null) {
            View found = current.findViewById(id);
            if (found != null) {
                return found;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    public static View find(View view, int id) { return findView(view, id); }
    public static View findById(View view, int id) { return findView(view, id); }

    /** Sets the text of the row label {@code id} in {@code parent}, in the popup font. */
    public static void setRowLabel(ViewGroup parent, int id, String text) {
        setPopupText(parent, id, text);
    }

    /**
     * True when the input is empty; it then gets the focus and the message {@code errorId} is
     * shown, so callers stop on true.
     */
    public static boolean checkEmpty(Activity activity, EditText edit, int errorId) {
        return failIfEmpty(activity, edit, errorId);
    }

    public static boolean failsValidation(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean check(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean hasError(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean hasInvalidInput(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean isEmptyField(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean isEmptyInput(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean isInputEmpty(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }
    public static boolean isMissing(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }

    /** Filters that keep characters a file name can't hold out of an input. */
    public static InputFilter[] fileNameFilter() {
        return getFileNameFilters();
    }

    public static InputFilter[] defaultFilters() { return getFileNameFilters(); }
    public static InputFilter[] defaultInputFilters() { return getFileNameFilters(); }

    /** Filters that keep '/' and line breaks out of an input. */
    public static InputFilter[] nameFilters() {
        return getNoSlashFilters();
    }

    /** "label: value" text with the label styled, as dialogs show it. */
    public static CharSequence formatText(String text) {
        return styleLabelValue(text);
    }

    /** Gives every text view in {@code view} the colour {@code color}. */
    public static void tintTexts(View view, int color) {
        applyTextColor(view, color);
    }

    /**
     * Gives a page of file details the popup's text colours: the labels and values of the
     * entry's rows in the primary popup colour. A page with no entry is left as inflated.
     */
    public static void applyStyle(View view, FileInfo entry) {
        if (entry == null) {
            return;
        }
        applyTextColor(view, ColorResolver.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
    }
}
