package libs;

/**
 * A JCE Mac over one of the library's MAC engines, as {@link BaseCipherProvider}.
 */
public class BlockEngine extends BaseCipherProvider {

    public BlockEngine(MessageAuthenticator macEngine) {
        super(macEngine);
    }
}
