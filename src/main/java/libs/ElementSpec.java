package libs;

/**
 * One element of a Matroska (EBML) schema: its value type in first (2 unsigned integer, 3 long
 * or date, 4 float, 6 string, 7 binary, 8 block) and its element id in second. Specs are equal
 * when both match.
 */
public class ElementSpec extends IntPair {

    public ElementSpec(int type, int id) {
        super(type, id);
    }
}
