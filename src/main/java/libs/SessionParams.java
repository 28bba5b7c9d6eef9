package libs;

/**
 * The parameters an {@link AbstractSessionConfig} is set up with; a config counts as keyed only
 * when its parameters are enabled.
 */
public class SessionParams {
    /** Whether the session uses a key. */
    public boolean enabled;
}
