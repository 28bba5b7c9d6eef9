/*
 * Plain mutable holder of an EcPoint array and a count; no behavior.
 */
package libs;

public final class ItemBuffer implements MarkerInterface2 {
    public int count;
    public EcPoint[] entries;
}
