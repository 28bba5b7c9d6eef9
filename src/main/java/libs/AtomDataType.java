package libs;

/** The well-known types of an MP4 metadata "data" atom, with their type numbers. */
public enum AtomDataType {
    IMPLICIT(0),
    TEXT(1),
    UTF16(2),
    JPEG(13),
    PNG(14),
    SIGNED_INT(21),
    UNSIGNED_INT(22),
    BMP(27);

    public final int type;

    AtomDataType(int type) {
        this.type = type;
    }
}
