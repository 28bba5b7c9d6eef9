package libs;

/**
 * The builder of a Cast authentication challenge (kind 0) or error (kind 1) as a device
 * authentication message merges its parts.
 */
public final class AuthPartBuilder extends AuthBuilder {

    public AuthPartBuilder(byte kind) {
        super(kind);
    }
}
