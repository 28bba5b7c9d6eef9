package libs;

/**
 * Another name of ElementSpec: one element of a Matroska schema, by value type and id.
 */
public class CodedValue extends ElementSpec {
    public CodedValue(int type, int id) {
        super(type, id);
    }
}
