package libs;

import android.os.Trace;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Times named sections of work: enable (start) notes the start time, begin and end mark a
 * system trace section, disable (finish) logs how long the section took.
 */
public final class TraceLog {
    public static final ConcurrentHashMap<String, Long> started = new ConcurrentHashMap<>();

    public static void enable(String name) {
        started.put(name, System.nanoTime());
    }

    public static void start(String name) {
        enable(name);
    }

    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end(String name) {
        Trace.endSection();
    }

    public static void disable(String name) {
        Long t = started.remove(name);
        if (t != null) AppLog.debug(name, "took " + (System.nanoTime() - t) / 1000000 + " ms");
    }

    public static void finish(String name) {
        disable(name);
    }
}
