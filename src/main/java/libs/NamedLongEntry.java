/*
 * Final entry passing a millisecond value and a zone string straight to its parent.
 */
package libs;

public final class NamedLongEntry
    extends NamedTimedEntry
{

    public NamedLongEntry(long ms, String tz)
    {
        super(ms, tz);
    }
}
