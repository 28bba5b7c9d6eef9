package libs;

public final class Bravo {

    /**
     * Holds one PageEntry, fixed at construction.
     */
    public final PageEntry value;

    public Bravo(PageEntry PageEntry) {
        this.value = PageEntry;
    }

}
