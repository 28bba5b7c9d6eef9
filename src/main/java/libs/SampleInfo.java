/*
 * Plain mutable holder of three int fields and a mode byte, with no behavior.
 */
package libs;

public final class SampleInfo {
    public int horizontal;
    public int vertical;
    public int pixels;
    public byte mode;

    public SampleInfo() {
        super();
    }
}
