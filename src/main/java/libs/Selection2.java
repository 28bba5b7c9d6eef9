package libs;

/** A pair of int positions: a selection's start and end, or an entry's two values. */
public class Selection2 {
    /** Which kind of pair this is (a tag its maker gives). */
    public final byte kind;
    public int start;
    public int end;

    public Selection2(byte kind) {
        this.kind = kind;
    }
}
