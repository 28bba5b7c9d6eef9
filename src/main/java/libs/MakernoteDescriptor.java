package libs;

/**
 * A {@link TagDescriptor} under the name some metadata directories use.
 */
public class MakernoteDescriptor extends TagDescriptor {

    public MakernoteDescriptor(BaseDirectory directory, byte kind) {
        super(directory, kind);
    }
}
