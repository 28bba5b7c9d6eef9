package libs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a device is busy with another transfer; streams over it refuse to read meanwhile.
 */
public final class BusyState {
    private final AtomicBoolean busy = new AtomicBoolean();

    public boolean isBusy() {
        return busy.get();
    }

    /** Marks the device busy (true) or free; gives whether it was busy before. */
    public boolean setBusy(boolean value) {
        return busy.getAndSet(value);
    }
}
