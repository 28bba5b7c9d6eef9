package libs;

/**
 * Plain mutable holder. Both fields stay zero until assigned.
 */
public final class TagEntry {
   public byte type;
   public int value;


   public TagEntry() {}
}
