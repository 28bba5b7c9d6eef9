package libs;

/**
 * A service that tells its name.
 */
public interface NamedService {
    /** The service's name. */
    java.lang.String getName();
}
