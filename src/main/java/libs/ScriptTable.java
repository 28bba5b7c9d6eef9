/*
 * Holds an optional default LangSysTable and a map of language-system records; toString reports
 * both and needs langSysRecords to be non-null.
 */
package libs;

import java.util.LinkedHashMap;

public final class ScriptTable {
    public LangSysTable defaultLangSys;
    public LinkedHashMap langSysRecords;

    @Override
    public final java.lang.String toString() {
        return java.lang.String.format("ScriptTable[hasDefault=%s,langSysRecordsCount=%d]", Boolean.valueOf(this.defaultLangSys != null), Integer.valueOf(this.langSysRecords.size()));
    }
}
