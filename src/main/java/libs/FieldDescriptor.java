package libs;

/**
 * A {@link TagDescriptor} under the name some metadata directories use.
 */
public class FieldDescriptor extends TagDescriptor {

    public FieldDescriptor(BaseDirectory directory, byte kind) {
        super(directory, kind);
    }
}
