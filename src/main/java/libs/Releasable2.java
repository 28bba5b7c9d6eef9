/*
 * Contract for an object that can be released and can report whether it is still active.
 */
package libs;

public interface Releasable2
{
    void release();

    boolean isActive();
}
