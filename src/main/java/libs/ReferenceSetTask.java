/*
 * Reads one named entry from an ArchiveOptions into an AtomicReference, so the value can be
 * collected once run or call returns. The fields are fixed at construction, and every call repeats
 * the same read.
 */
package libs;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceSetTask implements Command, Runnable {
    public final boolean flag;
    public final AtomicReference reference;
    public final ArchiveOptions target;
    public final String methodName;

    public ReferenceSetTask(boolean flag, AtomicReference reference, ArchiveOptions target, String methodName) {
        this.flag = flag;
        this.reference = reference;
        this.target = target;
        this.methodName = methodName;
    }

    @Override
    public boolean call(Object[] m) {
        boolean boolValue = flag;
        AtomicReference r = reference;
        ArchiveOptions jobj = target;
        String name = methodName;

        try {
            // When flag is set, getOrDefault with a null default is used instead of get. Any
            // exception is swallowed, which leaves the reference unchanged.
            if (boolValue) {
                r.set(jobj.getOrDefault(name, null));
            } else {
                r.set(jobj.get(name));
            }
        } catch (Throwable ignored) {
        }
        // Always returns false, whatever was read; the arguments are ignored.
        return false;
    }

    /** Runs the task on the thread that AppContext.runAndWait starts. */
    @Override
    public void run() {
        call(new Object[0]);
    }
}
