/*
 * Runnable base that runs execute under a formatted thread name. It restores the thread's previous
 * name afterwards, even if execute throws. start creates and starts a thread only while the thread
 * field is null, so later calls do nothing.
 */
package libs;

import java.util.Locale;

public abstract class NamedThreadTask implements Runnable {
    // The thread once started.
    public java.lang.Object thread;
    // The name the thread runs under.
    public java.lang.String name;

    public NamedThreadTask() {
        this.thread = null;
    }

    public NamedThreadTask(java.lang.String format, java.lang.Object... args) {
        byte[] data = CipherSuiteFilter.data;
        // Locale.US keeps any numbers in the name the same whatever the device locale.
        this.name = java.lang.String.format(Locale.US, format, args);
    }

    public abstract void execute();

    public void start() {
        if (((Thread) this.thread) == null) {
            Thread thread = new Thread(this, "Cyber.ThreadCore");
            this.thread = thread;
            thread.start();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        java.lang.String name = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(name);
        }
    }
}
