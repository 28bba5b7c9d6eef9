/*
 * Mutable pair of a count and a lastTime value, both public fields.
 */
package libs;

public final class CounterState {
    public int count;
    public long lastTime;

    public CounterState() {
    }
}
