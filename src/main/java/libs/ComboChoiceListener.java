package libs;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Follows a choice in a combo box. Kind 0 is the duplicate search's checksum: the choice is kept
 * and saved, and the "force checksum" box names it. Kind 1 is the SQL editor's saved queries:
 * the chosen query goes into the command field; with two or more queries the first row puts
 * them all there, one after the other.
 */
public final class ComboChoiceListener implements AdapterView.OnItemClickListener {

    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final byte kind;

    /** Kind 0: the chosen checksum index, the duplicates found so far and the force box. */
    public ComboChoiceListener(AtomicInteger selectedHashIndex, Map dupesMap, CheckBox forceChecksum, byte kind) {
        this.first = selectedHashIndex;
        this.second = dupesMap;
        this.third = forceChecksum;
        this.kind = kind;
    }

    /** Kind 1: the editor, its saved queries and the command field. */
    public ComboChoiceListener(java.lang.Object activity, ArrayList queries, TextView input, byte kind) {
        this.first = activity;
        this.second = queries;
        this.third = input;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        if (kind == 0) {
            ((AtomicInteger) first).set(position);
            AppImpl.preferences.putString("DUP_HASH", java.lang.String.valueOf(position));
            if (position >= 0 && position < MultiTypeHolder.hashNames.length) {
                ((CheckBox) third).setText(ResHelper.getString(StringResourceIds.force_hash_for) + " "
                        + MultiTypeHolder.hashNames[position]);
            }
            return;
        }
        ArrayList queries = (ArrayList) second;
        TextView input = (TextView) third;
        java.lang.String text;
        synchronized (queries) {
            if (position < 0 || position >= queries.size()) {
                return;
            }
            if (position == 0 && queries.size() > 1) {
                // Row 0 is "select all": every saved query, separated by a blank line.
                StringBuilder all = new StringBuilder();
                for (int i = 1; i < queries.size(); i++) {
                    if (all.length() > 0) {
                        all.append("\n\n");
                    }
                    all.append(queries.get(i));
                }
                text = all.toString();
            } else {
                text = java.lang.String.valueOf(queries.get(position));
            }
        }
        input.setText(text);
    }
}
