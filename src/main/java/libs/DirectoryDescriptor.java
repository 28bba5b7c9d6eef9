package libs;

/**
 * A {@link TagDescriptor} under the name some metadata directories use.
 */
public class DirectoryDescriptor extends TagDescriptor {

    public DirectoryDescriptor(BaseDirectory directory, byte kind) {
        super(directory, kind);
    }
}
