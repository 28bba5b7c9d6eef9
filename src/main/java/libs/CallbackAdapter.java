/*
 * Calls the callback's update method whenever the listener is started or reset.
 */
package libs;

public final class CallbackAdapter extends ListenerAdapter {

    public final CallbackTarget callback;

    public CallbackAdapter(CallbackTarget callback) {
        this.callback = callback;
    }

    @Override
    public final void onStart(Channel channel) {
        callback.update();
    }

    @Override
    public final void onReset() {
        callback.update();
    }
}
