/*
 * Groups four empty lists with six DocxValue slots that all start as DocxValue.EMPTY, so no slot
 * is null until something assigns one.
 */
package libs;

import java.util.ArrayList;

public final class SlotTable
{
    /**
     * The list references cannot be replaced; only their contents change.
     */
    public final ArrayList queue;
    public final ArrayList history;
    public final ArrayList cache;
    public final ArrayList failures;
    public DocxValue fallback;
    public DocxValue overflow;
    public DocxValue primary;
    public DocxValue quaternary;
    public DocxValue secondary;
    public DocxValue tertiary;
    
    public SlotTable() {
        this.queue = new ArrayList();
        this.history = new ArrayList();
        this.cache = new ArrayList();
        this.failures = new ArrayList();
        this.primary = DocxValue.EMPTY;
        this.secondary = DocxValue.EMPTY;
        this.tertiary = DocxValue.EMPTY;
        this.quaternary = DocxValue.EMPTY;
        this.overflow = DocxValue.EMPTY;
        this.fallback = DocxValue.EMPTY;
    }
}
