/*
 * Carries a mutable long position as a MarkerExtension, with no behavior.
 */
package libs;

public final class PositionHolder implements MarkerExtension
{

    public long position;
}
