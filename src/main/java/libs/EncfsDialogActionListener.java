package libs;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

/**
 * The OK button of the EncFS setup dialog: checks the name and the twice-typed key, gathers the
 * dialog's choices into a {@link CipherHeader} and creates the volume folder with them.
 */
public final class EncfsDialogActionListener implements View.OnClickListener {
    public final Activity activity;
    /** Key size in bits: 128, 192 or 256. */
    public final MiCombo keySizeCombo;
    /** Name encoding: BLOCK32, BLOCK or STREAM. */
    public final MiCombo nameEncodingCombo;
    public final CheckBox externalIvBox;
    public final CheckBox chainedIvBox;
    public final CheckBox uniqueIvBox;
    public final CheckBox holesBox;
    public final MiEditText iterationsText;
    /** Iterations used when the field holds no number. */
    public final int defaultIterations;
    public final FileGridView storage;
    public final Pair3 pair;
    public final MessageDialog dialog;

    public EncfsDialogActionListener(Activity activity, MiCombo keySizeCombo, MiCombo nameEncodingCombo, CheckBox externalIvBox, CheckBox chainedIvBox, CheckBox uniqueIvBox, CheckBox holesBox, MiEditText iterationsText, int defaultIterations, FileGridView storage, Pair3 pair, MessageDialog dialog) {
        this.activity = activity;
        this.keySizeCombo = keySizeCombo;
        this.nameEncodingCombo = nameEncodingCombo;
        this.externalIvBox = externalIvBox;
        this.chainedIvBox = chainedIvBox;
        this.uniqueIvBox = uniqueIvBox;
        this.holesBox = holesBox;
        this.iterationsText = iterationsText;
        this.defaultIterations = defaultIterations;
        this.storage = storage;
        this.pair = pair;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        EditText nameText = (EditText) OptionDialog.findById(view, StringResourceIds.enter_name);
        if (OptionDialog.checkEmpty(activity, nameText, StringResourceIds.enter_name)) {
            return;
        }
        EditText keyText = (EditText) OptionDialog.findById(view, StringResourceIds.enter_key);
        if (OptionDialog.checkEmpty(activity, keyText, StringResourceIds.enter_key)) {
            return;
        }
        EditText reenterText = (EditText) OptionDialog.findById(view, StringResourceIds.reenter);
        if (OptionDialog.checkEmpty(activity, reenterText, StringResourceIds.key_not_matched)) {
            return;
        }
        if (!keyText.getText().toString().equals(reenterText.getText().toString())) {
            reenterText.requestFocus();
            reenterText.requestFocusFromTouch();
            Toaster.show(activity, StringResourceIds.key_not_matched, 0, false);
            return;
        }
        CipherHeader header = new CipherHeader();
        header.keySize = ((Integer) this.keySizeCombo.getSelectedItem()).intValue();
        // EncFS's usual block size; the dialog offers no block MAC, so MAC bytes stay 0.
        header.blockSize = 1024;
        // The combo lists BLOCK32, BLOCK, STREAM; the header counts 0 block, 1 block32, 2 stream.
        int encoding = this.nameEncodingCombo.getSelectedIndex();
        header.nameAlgorithm = encoding == 0 ? 1 : encoding == 1 ? 0 : 2;
        header.externalIvChaining = this.externalIvBox.isChecked();
        header.chainedNameIv = this.chainedIvBox.isChecked();
        header.uniqueIv = this.uniqueIvBox.isChecked();
        header.allowHoles = this.holesBox.isChecked();
        int iterations;
        try {
            iterations = Integer.parseInt(this.iterationsText.getText().toString().trim());
        } catch (NumberFormatException e) {
            iterations = this.defaultIterations;
        }
        header.kdfIterations = iterations;
        Toaster.cancel();
        DialogHolder.run(activity, true, true, new EncfsFolderCreator(this.storage, nameText, header, keyText, this.pair, view, this.dialog, activity));
    }
}
