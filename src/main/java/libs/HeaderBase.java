package libs;

/**
 * Another name of ElementSpec: one element of a Matroska schema, by value type and id.
 */
public class HeaderBase extends ElementSpec {
    public HeaderBase(int type, int id) {
        super(type, id);
    }
}
