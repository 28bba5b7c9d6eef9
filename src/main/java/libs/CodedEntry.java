package libs;

/**
 * Another name of ElementSpec: one element of a Matroska schema, by value type and id.
 */
public class CodedEntry extends ElementSpec {
    public CodedEntry(int type, int id) {
        super(type, id);
    }
}
