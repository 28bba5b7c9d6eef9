package libs;

import android.widget.AdapterView;

/**
 * Saves the position chosen in a combo box as a search option under its key.
 */
public final class SettingChangeListener implements AdapterView.OnItemClickListener {

    public final java.lang.String key;
    public final byte kind;

    public SettingChangeListener(java.lang.String key, byte kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        SearchDialog.saveOption(key, java.lang.String.valueOf(position));
    }
}
