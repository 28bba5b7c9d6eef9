package libs;

/**
 * Another name of ElementSpec: one element of a Matroska schema, by value type and id.
 */
public class TypedIntSpec extends ElementSpec {
    public TypedIntSpec(int type, int id) {
        super(type, id);
    }
}
