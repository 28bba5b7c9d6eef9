package libs;

/**
 * An operation without arguments or result.
 */
public interface Action {
    void run();
 }
