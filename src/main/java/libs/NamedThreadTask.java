package libs;

import java.util.Locale;

public abstract class NamedThreadTask implements Runnable {
    // Holds the thread name, or the thread once started.
    public java.lang.Object thread;

    public NamedThreadTask() {
        this.thread = null;
    }

    public NamedThreadTask(java.lang.String format, java.lang.Object... args) {
        byte[] data = CipherSuiteFilter.data;
        this.thread = java.lang.String.format(Locale.US, format, args);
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
        Thread.currentThread().setName((java.lang.String) this.thread);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(name);
        }
    }
}
