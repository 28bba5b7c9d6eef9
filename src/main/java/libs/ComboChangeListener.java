package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.widgets.MiCombo;

/**
 * Follows a combo box's choice. With an archive dialog, the kind names the combo: 0 encryption,
 * 1 level, 2 dictionary size, 3 word size, 4 method, 5 solid block size; the choice goes into
 * the dialog's options and is saved. With the rows of the task dialog, the chosen operation
 * (copy, move, delete, archive, execute, rename) shows the rows that apply to it.
 */
public final class ComboChangeListener implements AdapterView.OnItemClickListener {

    public final ArchiveDialog dialog;
    public final byte kind;

    public final View dateRow;
    public final MiCombo conflictCombo;
    public final View destinationButton;
    public final View destinationInput;
    public final View archiveTypeCombo;
    public final View passwordInput;

    public ComboChangeListener(ArchiveDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
        this.dateRow = null;
        this.conflictCombo = null;
        this.destinationButton = null;
        this.destinationInput = null;
        this.archiveTypeCombo = null;
        this.passwordInput = null;
    }

    public ComboChangeListener(View dateRow, MiCombo conflictCombo, View destinationButton, View destinationInput,
            View archiveTypeCombo, View passwordInput) {
        this.dialog = null;
        this.kind = -1;
        this.dateRow = dateRow;
        this.conflictCombo = conflictCombo;
        this.destinationButton = destinationButton;
        this.destinationInput = destinationInput;
        this.archiveTypeCombo = archiveTypeCombo;
        this.passwordInput = passwordInput;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog == null) {
            showTaskRows(position);
            return;
        }
        ScanOptions options = dialog.options;
        switch (kind) {
            case 0:
                options.timeout = position;
                break;
            case 1:
                options.level = BuilderUtil.levelAt(position);
                break;
            case 4:
                // Another method offers other dictionary and word sizes.
                dialog.updateSizeCombos();
                break;
            case 5:
                options.retries = position;
                break;
            default:
                // Dictionary and word sizes are read from their combos when saving.
                break;
        }
        dialog.saveSettings();
    }

    private void showTaskRows(int operation) {
        boolean copy = operation == 0;
        boolean archive = operation == 3;
        boolean hasDestination = operation != 2 && operation != 4;
        boolean filesOperation = operation <= 3;
        int selected = conflictCombo.getSelectedIndex();
        java.lang.Object[] modes = FileActionDispatcher.createModeItems(copy);
        conflictCombo.setItemsArray(modes, null);
        conflictCombo.setSelection(selected >= 0 && selected < modes.length ? selected : 0);
        conflictCombo.setVisibility(operation == 0 || operation == 1 || archive ? View.VISIBLE : View.GONE);
        dateRow.setVisibility(filesOperation ? View.VISIBLE : View.GONE);
        destinationButton.setVisibility(hasDestination ? View.VISIBLE : View.GONE);
        destinationInput.setVisibility(hasDestination ? View.VISIBLE : View.GONE);
        archiveTypeCombo.setVisibility(archive ? View.VISIBLE : View.GONE);
        passwordInput.setVisibility(archive ? View.VISIBLE : View.GONE);
    }
}
