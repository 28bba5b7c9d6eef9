package libs;

/**
 * Something that holds resources for an open file and lets them go when the file is closed.
 */
public interface Releasable3 {
    void onRelease();
}
