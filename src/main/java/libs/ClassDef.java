package libs;

/**
 * One class definition of a dex file (class_def_item): the type index of the class and of its
 * superclass (-1, NO_INDEX, for none).
 */
public final class ClassDef {
    public final byte kind;
    public int typeIndex;
    public int superIndex = -1;

    public ClassDef(byte kind) {
        this.kind = kind;
    }
}
