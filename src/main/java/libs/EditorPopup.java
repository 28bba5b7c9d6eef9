package libs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The bar of edit commands shown over the code editor's text at a long press or a selection:
 * cut and paste (primaryRow, only while the text is editable), copy and select all
 * (secondaryRow), undo (buttonRowA), redo (buttonRowB) and delete (buttonRowC), with the date and
 * time insert on the footerRow. A press runs the command and closes the bar.
 */
public final class EditorPopup extends PopupWindow {
    public final EditorTextView owner;
    /**
     * Runs the commands; set by the owner.
     */
    public EditActionController controller;
    public final View primaryRow;
    public final View secondaryRow;
    public final View buttonRowA;
    public final View buttonRowB;
    public final View buttonRowC;
    public final View footerRow;
    /**
     * Further command views, shown and hidden with the rows.
     */
    public final ArrayList<View> extraViews = new ArrayList<>();
    /**
     * Set while the bar stays for a selection that is being changed.
     */
    public boolean pinned;
    /**
     * Whether the bar shows above the touch point with its rows hidden.
     */
    public boolean showAbove;

    public EditorPopup(Context context, EditorTextView owner) {
        super(context);
        this.owner = owner;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(SkinManager.getColorValue("TINT_POPUP_BG", "#f0f0f0"));
        LinearLayout primary = row(context, bar);
        button(context, primary, StringResourceIds.cut, 0);
        button(context, primary, StringResourceIds.paste, 1);
        primaryRow = primary;
        LinearLayout secondary = row(context, bar);
        button(context, secondary, StringResourceIds.copy, 2);
        button(context, secondary, StringResourceIds.select_all, 3);
        secondaryRow = secondary;
        buttonRowA = button(context, bar, StringResourceIds.undo, 4);
        buttonRowB = button(context, bar, StringResourceIds.redo, 5);
        buttonRowC = button(context, bar, StringResourceIds.delete, 6);
        footerRow = button(context, bar, StringResourceIds.date, 7);
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    private static LinearLayout row(Context context, LinearLayout bar) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(row);
        return row;
    }

    private TextView button(Context context, LinearLayout parent, int label, int command) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
        button.setPadding(Dimens.padding10, Dimens.padding10, Dimens.padding10, Dimens.padding10);
        button.setOnClickListener(v -> run(command));
        parent.addView(button);
        return button;
    }

    /**
     * Runs command (the order of the buttons) on the owner's text and closes the bar.
     */
    private void run(int command) {
        EditActionController controller = this.controller != null ? this.controller : owner.controller;
        EditableText text = owner.editor.getText();
        dismiss();
        if (text == null) {
            return;
        }
        switch (command) {
            case 0:
                controller.cut();
                break;
            case 1:
                controller.paste();
                break;
            case 2:
                controller.copy();
                break;
            case 3:
                text.setSelection(0, text.length(), true);
                break;
            case 4:
                controller.undo();
                break;
            case 5:
                controller.redo();
                break;
            case 6: {
                int start = android.text.Selection.getSelectionStart(text);
                int end = android.text.Selection.getSelectionEnd(text);
                if (start >= 0 && end >= 0 && start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                }
                break;
            }
            default:
                controller.insertDateTime();
                break;
        }
        owner.invalidate();
    }
}
