/*
 * No-op channel start, stop, change and reset callbacks for subclasses to override.
 */
package libs;

public abstract class ListenerAdapter {
    public void onStart(Channel channel) {
    }

    public void onStop(Channel channel) {
    }

    public void onReset() {
    }

    public void onChange(Channel channel) {
    }
}
