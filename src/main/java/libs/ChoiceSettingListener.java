package libs;

import android.widget.AdapterView;

import com.fenbemex.AppImpl;

public final class ChoiceSettingListener implements AdapterView.OnItemClickListener {

    public final byte kind;

    public ChoiceSettingListener(final byte kind) {
        this.kind = kind;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final android.view.View view, final int pos, final long id) {
        switch (kind) {
            case 0:
                AppImpl.preferences.putPreference("DUP_FILE", java.lang.String.valueOf(pos));
                break;
            case 2:
                SearchDialog.putSetting("CATEGORY", java.lang.String.valueOf(pos));
                break;
            case 1:
                // nothing is stored for this list
                break;
            default:
                SearchDialog.putSetting("SEARCH_ALIGN", java.lang.String.valueOf(pos));
        }
    }
}
