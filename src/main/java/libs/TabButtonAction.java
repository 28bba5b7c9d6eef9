package libs;

/**
 * A delayed action of a tab button: 0 runs its long press (the press was held long enough),
 * 1 redraws it (the ripple moved on).
 */
public final class TabButtonAction implements Runnable {
    public final TabButton button;
    public final byte kind;

    public TabButtonAction(TabButton button, byte kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            button.performLongClick();
        } else {
            button.invalidate();
        }
    }
}
