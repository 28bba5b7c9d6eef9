package libs;

/**
 * One tag of the TAGX block of a MOBI index: the tag number, how many values it has, the bit
 * mask that picks it out of an entry's control byte, and whether it ends the control byte.
 */
public final class TagxEntry extends ContentPart {
    public int tag;
    public int valueCount;
    public int bitmask;
    public int endFlag;

    public TagxEntry(int contentType, long start, long end) {
        super(contentType, start, end);
    }
}
