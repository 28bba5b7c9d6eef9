package libs;

/**
 * Hands each file a folder walk finds to a {@link DuplicateFinder}; an interrupted finder stops
 * the walk.
 */
public final class DuplicateCollector extends ItemType {
    public final DuplicateFinder finder;

    public DuplicateCollector(DuplicateFinder finder) {
        this.finder = finder;
    }

    @Override
    public boolean isGvType(FileInfo fileInfo) {
        if (finder.interrupted) {
            return true;
        }
        finder.addEntry(fileInfo);
        return false;
    }
}
