/*
 * Handles the OK click of a dialog by reading the current state of its widgets at click time. It
 * packs them, together with the stored title, items, holder and flag, into a DelayedOptionsTask.
 * It then posts that task to the AppContext handler instead of running the work inside the click.
 */
package libs;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final public class DuplicatesOkListener implements OnClickListener {
	final public MiCombo typeCombo;
	public final AtomicInteger indexCounter;
	public final MiEditText nameField;
	public final MiCombo unitCombo;
	public final MiEditText sizeField;
	public final MiCombo sizeUnitCombo;
	public final MiEditText pathField;
	public final CheckBox checkBox;
	public final CheckBox optionBox;
	public final CheckBox secondOptionBox;
	public final CheckBox thirdOptionBox;
	public final String title;
	public final ArrayList items;
	public final ConfigHolder holder;
	public final boolean flagEnabled;
	public final boolean skipOptionBox;

	public DuplicatesOkListener(final MiCombo typeCombo, final AtomicInteger indexCounter, final MiEditText nameField, final MiCombo unitCombo, final MiEditText sizeField, final MiCombo sizeUnitCombo, final MiEditText pathField, final CheckBox checkBox, final boolean skipOptionBox, final CheckBox optionBox, final CheckBox secondOptionBox, final CheckBox thirdOptionBox, final String title, final ArrayList items, final ConfigHolder holder, final boolean flagEnabled) {
		this.typeCombo = typeCombo;
		this.indexCounter = indexCounter;
		this.nameField = nameField;
		this.unitCombo = unitCombo;
		this.sizeField = sizeField;
		this.sizeUnitCombo = sizeUnitCombo;
		this.pathField = pathField;
		this.checkBox = checkBox;
		this.skipOptionBox = skipOptionBox;
		this.optionBox = optionBox;
		this.secondOptionBox = secondOptionBox;
		this.thirdOptionBox = thirdOptionBox;
		this.title = title;
		this.items = items;
		this.holder = holder;
		this.flagEnabled = flagEnabled;
	}

	@Override
	final public void onClick(View view) {
		// The selected entry is cast to MenuItem2 and its data[0] unboxed as a Long, so the combo
		// must hold such items with a Long in that slot.
		final long fileType = ((Long) (((MenuItem2) typeCombo
				.getSelectedItem()).data[0])).longValue();
		// The counter's current value is used as an index into HASH_NAMES, so it must stay within
		// that array's bounds.
		final String hash = MultiTypeHolder
				.HASH_NAMES[indexCounter.get()];

		// Each size comes from a text field read together with its own unit combo: the first from
		// nameField and unitCombo, the second from sizeField and sizeUnitCombo.
		final long firstSize = FileActivity.getSizeBytes(
				nameField,
				unitCombo);
		final long secondSize = FileActivity.getSizeBytes(
				sizeField, sizeUnitCombo);

		final String folder = pathField.getText().toString();
		final boolean checked = checkBox.isChecked();

		// An option counts only if its box is both visible and checked; when skipOptionBox is set,
		// optionBox is never read and stays false.
		boolean optionChecked = false;
		if (!skipOptionBox) {
			optionChecked = optionBox.getVisibility() == View.VISIBLE
					&& optionBox.isChecked();
		}
		final boolean secondOptionChecked = secondOptionBox.getVisibility() == View.VISIBLE
				&& secondOptionBox.isChecked();
		final boolean thirdOptionChecked = thirdOptionBox.getVisibility() == View.VISIBLE
				&& thirdOptionBox.isChecked();
		final String name = title;

		final DelayedOptionsTask runnable = new DelayedOptionsTask(name,
				items, thirdOptionChecked, fileType, hash, firstSize, secondSize, folder, checked, optionChecked,
				secondOptionChecked, holder, flagEnabled);
		// The task runs 30 ms later on the handler, after this click callback has returned.
		AppContext.getHandler().postDelayed(runnable, 30);
	}
}
