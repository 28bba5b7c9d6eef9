package libs;

/**
 * A {@link TagDescriptor} under the name some metadata directories use.
 */
public class SoundHandler extends TagDescriptor {

    public SoundHandler(BaseDirectory directory, byte kind) {
        super(directory, kind);
    }
}
