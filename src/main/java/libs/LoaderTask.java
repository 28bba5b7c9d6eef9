/*
 * Task that, when run, waits on its SelectorChannel and then starts that channel's next step; both
 * mode values take the same path.
 */
package libs;

public final class LoaderTask extends AuthTask {
    public final byte mode;
    public final SelectorChannel target;

    public LoaderTask(SelectorChannel scheduler, TaskOwner job, byte mode) {
        super(job);
        this.mode = mode;
        this.target = scheduler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SelectorChannel scheduler = target;
                // startNext runs only after awaitCompletion returns.
                scheduler.awaitCompletion();
                scheduler.startNext();
                return;
            default:
                scheduler = target;
                scheduler.awaitCompletion();
                scheduler.startNext();
                return;
        }
    }
}
