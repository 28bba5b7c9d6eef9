/*
 * A Thread that keeps its own volatile interrupt flag and cancels a waker handle on interrupt.
 * isInterrupted stays true even after the platform interrupt status is cleared. run prepares the
 * thread through ViewUtils, resets the flag and marks done when the body ends; start records that
 * it was called.
 */
package libs;

/**
 * Interruptible thread.
 */
public class InterruptibleThread extends Thread {

    public static final int ZERO = 0;
    public volatile boolean interrupted;
    public boolean started;
    /** Set once the thread's body has returned (or thrown). */
    public volatile boolean done;
    public final FingerprintHandle waker = new FingerprintHandle();

    public InterruptibleThread() {
        super();
    }

    public InterruptibleThread(final Runnable r, final java.lang.String name) {
        super(r, name);
    }

    public InterruptibleThread(final Runnable r) {
        super(r);
    }

    public InterruptibleThread(final ThreadGroup group, final Runnable target, final java.lang.String name) {
        super(group, target, name);
    }

    @Override
    public void interrupt() {
        // The own flag is set before the waker is cancelled and before the platform interrupt.
        interrupted = true;
        waker.cancel();
        super.interrupt();
    }

    @Override
    public final boolean isInterrupted() {
        // The OR keeps reporting true after Thread.interrupted() has cleared the platform status.
        return interrupted || super.isInterrupted();
    }

    @Override
    public void run() {

        ViewUtils.prepareThread();

        // An interrupt() made before run begins is dropped from the own flag here.
        interrupted = false;

        try {
            super.run();
        } finally {
            // Done in finally, so done becomes true even when the body throws.
            done = true;
        }
    }

    @Override
    public synchronized void start() {
        started = true;

        super.start();
    }

}
