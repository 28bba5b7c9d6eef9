/*
 * Keeps the records of a MobiHeader2 holder: records go into the holder's pool, are read back as a
 * read-only list, and the first one of LANGUAGE type is wrapped as LanguageCodes.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;

public final class RecordList {
    public MobiHeader2 holder;

    /**
     * A null record is passed to ErrorLog.fail instead of being stored.
     */
    public final void addRecord(RecordHolder recordHolder) {
        ByteSource record = recordHolder.record;
        if (record != null) {
            ObjectPool r = this.holder.records;
            (r == null ? new SentinelList() : r.items).add(record);
            return;
        }
        ErrorLog.fail("Adding null records is not allowed.");
    }

    public final java.util.List getRecords() {
        ObjectPool r = holder.records;
        return Collections.unmodifiableList(r == null ? new SentinelList() : r.items);
    }

    public final LanguageCodes getFirstRecord() {
        // Returns null when no LANGUAGE record exists; otherwise only the first one is used.
        ArrayList list = ColorUtils.filterByType(getRecords(), RecordType.LANGUAGE);
        if (!list.isEmpty()) {
            java.lang.Object codes = LanguageCodes.languageCodes;
            ByteSource record = (ByteSource) list.get(0);
            LanguageCodes languageCodes = new LanguageCodes();
            languageCodes.holder = record;
            return languageCodes;
        }
        return null;
    }
}
