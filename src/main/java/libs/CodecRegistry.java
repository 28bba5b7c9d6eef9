/*
 * Holds two static tables and fills them with fixed entries in registerDefaults. The secondary
 * table is itself added as an entry of the primary one.
 */
package libs;

public abstract class CodecRegistry {

    public static final TaggedMapSet primaryTable = new TaggedMapSet(524531317);
    public static final TaggedMapSet secondaryTable = new TaggedMapSet(160);


    public static void registerDefaults() {

        primaryTable.add(new CodedEntry(2, 231));
        primaryTable.add(new CodedEntry(2, 167));
        primaryTable.add(new CodedEntry(2, 171));
        primaryTable.add(new FixedHeader(163));
        // The secondary table is added before its own entries; since it is the same object, the
        // entries added afterwards are still inside it.
        primaryTable.add(secondaryTable);
        secondaryTable.add(new CodedEntry(2, 155));
        secondaryTable.add(new CodedEntry(2, 250));
        secondaryTable.add(new CodedEntry(2, 251));
        secondaryTable.add(new KeySizeSpec(164));
        secondaryTable.add(new FixedHeader(161));
    }


}
