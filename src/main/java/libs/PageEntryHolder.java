/*
 * Holds one PageEntry in a final field that can't be reassigned.
 */
package libs;

public final class PageEntryHolder {

    public final PageEntry value;

    public PageEntryHolder(PageEntry PageEntry) {
        this.value = PageEntry;
    }

}
