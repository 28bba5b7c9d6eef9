package libs;

/**
 * Plain mutable holder, the tag of one column cell of the SQLite editor's header: the column's
 * index and its sort state (0 none, 1 ascending, 2 descending). Both fields stay zero until
 * assigned.
 */
public final class TagEntry {
   public byte sortState;
   public int column;


   public TagEntry() {}
}
