/*
 * Sends log messages to Android logcat and, while the logging preference is on, also wraps each
 * one in a LogEntry on logQueue, counting it in queuedCount and pendingCount. initLogFile picks a
 * directory (a writable LOG_PATH, else the "logs" directory), prunes older log files, opens
 * logWriter in append mode and heads a new file with a box of app and device details. closeLogFile
 * waits on lock, up to two seconds, while pendingCount is above zero before it closes the writer,
 * and closeWriterAsync hands the writer to a daemon thread. The many short aliases forward to the
 * tagged, labelled, formatted or leveled helpers.
 */
package libs;

import android.os.Build;
import android.util.Log;

import com.fenbemex.AppImpl;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppLog {
    /**
     * Taken once when the class loads. initLogFile formats it into the file name, so every call in
     * one process run gets the same date part.
     */
    public static final long startTime;
    /**
     * Monitor for swapping logWriter and starting logThread. closeLogFile also waits on it, and
     * that wait releases it.
     */
    public static final Object lock;
    
    /**
     * Volatile, so a writer that initLogFile assigns without the lock, or a null that a closer
     * sets, is seen by other threads.
     */
    public static volatile BufferedWriter logWriter;
    /**
     * Hash of the current log file's path, set by initLogFile.
     */
    public static int logFileHash;

    /**
     * Both counters go up by one for each entry that enqueueEntry queues. closeLogFile polls only
     * pendingCount.
     */
    public static final AtomicInteger queuedCount;
    public static final AtomicInteger pendingCount;
    /**
     * Unbounded, so offer never refuses an entry for lack of capacity.
     */
    public static final LinkedBlockingQueue<LogEntry> logQueue;
    /**
     * Created in the NEW state here, and started only by startLogThread.
     */
    public static final InterruptibleThread logThread;

    /**
     * Gated by the logging preference, so with logging off nothing is counted or queued, although
     * the callers have already written to logcat.
     */
    public static void enqueueEntry(String level, String tag, String message, Throwable throwable) {
        if (!AppImpl.preferences.isLoggingEnabled())
            return;
        // The counters rise before offer, so an entry that is already on the queue is always
        // counted in pendingCount.
        pendingCount.incrementAndGet();
        queuedCount.incrementAndGet();
        final LogEntry entry = new LogEntry();
        entry.level = level;
        entry.tag = tag;
        entry.message = message;
        entry.throwable = throwable;
        logQueue.offer(entry);
    }
    static {
        lock = new Object();
        startTime = System.currentTimeMillis();
        queuedCount = new AtomicInteger(0);
        pendingCount = new AtomicInteger(0);
        logQueue = new LinkedBlockingQueue<>();
        // The runnable is chosen by the byte code 19. The thread is only started later.
        logThread = new InterruptibleThread(new SwitchRunnable((byte) 19), "MiXLogThread");
    }

    /**
     * The writer is detached under lock and logWriter is set to null first, so code that reads
     * logWriter afterwards finds no writer while the old one goes to a separate thread.
     */
    public static void closeWriterAsync() {
        synchronized (lock) {
            if (logWriter != null) {
                BufferedWriter writer = logWriter;
                logWriter = null;

                InterruptibleThread closer = new InterruptibleThread(new PlayerTask2(writer, (byte) 17));
                // A daemon thread, so it does not keep the process alive.
                closer.setDaemon(true);
                closer.start();
            }
        }
    }

    /**
     * The lock stays held across the whole method, except inside wait, which releases it so other
     * threads can take it meanwhile.
     */
    public static void closeLogFile() {
        synchronized (lock) {
            // give queued entries up to two seconds to be written
            long startTime = System.currentTimeMillis();
            // The loop ends when pendingCount reaches zero or 2000 ms have passed. Example: if 3
            // entries stay pending, the loop polls about 20 times and then closes anyway.
            while (pendingCount.get() > 0 && System.currentTimeMillis() - startTime < 2000) {
                try {
                    // Each wait returns after at most about 100 ms, so pendingCount is re-checked
                    // even if nothing calls notify.
                    lock.wait(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the waiting early, and the writer is still closed below.
                    break;
                }
            }

            if (logWriter != null) {
                ByteUtils2.closeStream(logWriter);
                logWriter = null;
            }
        }
    }

    /**
     * Uses the default tag "MiX".
     */
    public static void debugDefault(String message) {
        debugTagged("MiX", message);
    }

    /**
     * Logcat always gets the message. Only the file queue is gated, inside enqueueEntry.
     */
    public static void debugTagged(String tag, String message) {
        Log.d(tag, message);
        enqueueEntry("D", tag, message, null);
    }

    public static void debugFormat(String tag, String fmt, Object... args) {
        logWithLevel("D", tag, fmt, args);
    }

    /**
     * Unlike the tagged helpers, this checks the preference first, so with logging off nothing
     * reaches logcat and no formatting is done.
     */
    public static void logWithLevel(String level, String tag, String fmt, Object... args) {
        if (!AppImpl.preferences.isLoggingEnabled())
            return;
        String message = formatMessage(fmt, args);
        switch (level) {
            case "D":
                Log.d(tag, message);
                break;
            case "E":
                Log.e(tag, message);
                break;
            case "I":
                Log.i(tag, message);
                break;
            case "V":
                Log.v(tag, message);
                break;
            case "W":
                Log.w(tag, message);
                break;
            // An unknown level prints as debug but keeps its own level string in the entry. For
            // example, "WTF" goes to Log.d and is queued as "WTF".
            default:
                Log.d(tag, message);
                break;
        }
        // enqueueEntry checks the same preference again before it queues.
        enqueueEntry(level, tag, message, null);
    }

    public static void errorDefault(String message) {
        errorTagged("MiX", message);
    }

    /** The same as {@link #errorDefault}. */
    public static void error(String message) { errorDefault(message); }

    public static void errorTagged(String tag, String message) {
        Log.e(tag, message);
        enqueueEntry("E", tag, message, null);
    }

    /**
     * The throwable goes both to logcat and into the queued entry.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
        enqueueEntry("E", tag, msg, throwable);
    }

    public static void errorFormat(String tag, String fmt, Object... args) {
        logWithLevel("E", tag, fmt, args);
    }

    /**
     * Passes an empty message, so the entry carries only the throwable.
     */
    public static void errorThrowable(String tag, Throwable throwable) {
        errorWithThrowable(tag, "", throwable);
    }

    public static void errorThrowableDefault(Throwable throwable) {
        errorWithThrowable("MiX", "", throwable);
    }

    // replaces each "{}" in the pattern with the next argument
    public static String formatMessage(String fmt, Object... args) {
        StringBuilder builder = new StringBuilder();
        // With no arguments the pattern is returned as it is, "{}" included. With arguments, each
        // part and each argument is followed by a space. Example: if the split of "a{}b" gives "a"
        // and "b", then formatMessage("a{}b", 1) returns "a 1 b ".
        if (args.length > 0) {
            String[] parts = StringUtils2.split(fmt, 0, "\\{\\}");
            int index = 0;
            for (String part : parts) {
                builder.append(part);
                builder.append(" ");
                // Parts beyond the number of arguments are appended without a value. Arguments
                // beyond the number of parts are dropped.
                if (index < args.length) {
                    builder.append(args[index]);
                    builder.append(" ");
                }
                index++;
            }
        } else {
            builder = new StringBuilder(fmt);
        }
        return builder.toString();
    }

    /**
     * File.listFiles returns null when dir can't be listed, and that null is passed on.
     * initLogFile keeps the first entries of this sorted order and deletes the rest.
     */
    public static java.io.File[] listLogFiles(java.io.File dir) {
        java.io.File[] files = dir.listFiles(new LogFileFilter());
        if (files != null) {
            Arrays.sort(files, new SwitchComparator((byte) 11));
        }
        return files;
    }

    /**
     * A LOG_PATH is used only if it ends up an existing, writable directory. Otherwise the default
     * "logs" directory is returned, even when it does not exist or could not be made. With create
     * false, no directory is made.
     */
    public static java.io.File getLogDirectory(boolean create) {
        String path = AppImpl.preferences.getString("LOG_PATH", "");
        boolean empty = StringUtils2.isEmpty(path);
        java.io.File dir = null;
        if (!empty) {
            java.io.File customDir = new java.io.File(path);
            if (create && !customDir.exists()) {
                // mkdir fails when parent directories are missing, and mkdirs then creates the
                // whole chain.
                if (!customDir.mkdir()) {
                    customDir.mkdirs();
                }
                SdStorage.refreshMedia(customDir, false);
            }
            if (customDir.isDirectory() && customDir.canWrite()) {
                dir = customDir;
            }
        }
        if (dir == null) {
            java.io.File defaultDir = AppPaths.resolveDir("logs");
            if (create && !defaultDir.exists()) {
                if (!defaultDir.mkdir()) {
                    defaultDir.mkdirs();
                }
                SdStorage.refreshMedia(defaultDir, false);
            }
            // Returned without the isDirectory or canWrite check that the custom path gets.
            return defaultDir;
        }
        return dir;
    }

    public static void infoTagged(String tag, String message) {
        Log.i(tag, message);
        enqueueEntry("I", tag, message, null);
    }
   

    public static void infoFormat(String tag, String fmt, Object... args) {
        logWithLevel("I", tag, fmt, args);
    }

    /**
     * Does nothing while logging is off, so a later call after logging is turned on can still
     * start the thread.
     */
    public static void startLogThread() {
        if (!AppImpl.preferences.isLoggingEnabled())
            return;
        synchronized (lock) {
            InterruptibleThread thread = logThread;
            // Starting only from NEW, under lock, means repeated or concurrent calls start the
            // thread at most once. A second Thread.start would throw IllegalThreadStateException.
            if (thread.getState() == Thread.State.NEW) {
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * Any failure is only logged to logcat. If it happens after logWriter is assigned, that writer
     * stays in place with a partial header.
     */
    public static void initLogFile() {
        try {
            java.io.File logDir = getLogDirectory(true);
            String versionSuffix = "-B" + AppPackage.getCachedVersionCode();
            String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm", ResHelper.systemLocale).format(startTime);
            
            // Example: version code 120 gives "MiX-B120_" + startTime as yyyy-MM-dd_HH-mm +
            // ".log".
            java.io.File logFile = new java.io.File(logDir, "MiX" + versionSuffix + "_" + date + ".log");
            logFileHash = StringUtils2.hashString(logFile.getPath());
            boolean fileExists = logFile.exists();
            
            // Pruning happens only when this run's file is new, so reopening the same file does
            // not delete other logs.
            if (!fileExists) {
                try {
                    java.io.File[] logFiles = listLogFiles(logDir);
                    if (logFiles != null && logFiles.length > 0) {
                        String maxFiles = AppImpl.preferences.getString("MAX_LOG_FILES", "4");
                        int maxFilesInt = AppContext.parseInt(4, maxFiles);
                        // The first index to delete. Example: with "4" and six listed files,
                        // indices 3 to 5 go, leaving three older files beside the new one, which
                        // is not created until the writer opens.
                        int toDelete = maxFilesInt - 1;
                        for (int i = toDelete; i < logFiles.length; i++) {
                            SdStorage.delete(logFiles[i], false);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            
            // Append mode keeps any earlier content of the same file. FileWriter uses the platform
            // default charset.
            logWriter = new BufferedWriter(new FileWriter(logFile, true));
            SdStorage.refreshMedia(logFile, false);
            
            // The header box is written only to a file that this call created.
            if (!fileExists) {
                String fileName = " " + logFile.getName();
                String info1 = " FenbeMex v" + AppPackage.getCachedVersionName() + versionSuffix + " ";
                String info2 = " Device: " + AbiUtils.deviceName() + ", Brand: " + StringUtils2.capitalizeWords(Build.BRAND);
                String androidVersion = "" + FeatureFlags.getTargetSdk();
                int androidVersionInt = Integer.parseInt(androidVersion);
                String androidTarget = " Android Target: " + FeatureFlags.getVersionName(androidVersionInt).concat(FeatureFlags.getVersionSuffix(androidVersion));
                String display = " Display: " + AppContext.getDisplayInfo();
                String[] abis = AbiUtils.getAbis();
                // With no ABIs reported, the row is left out and takes no part in the width.
                String abi = abis.length > 0 ? " CPU ABI: " + abis[0] : null;
                
                // contentWidth is the length of the longest row text. boxWidth adds 2 for the
                // space on each side inside the borders.
                int contentWidth = Math.max(
                    Math.max(Math.max(Math.max(Math.max(fileName.length(), info1.length()), info2.length()), androidTarget.length()), display.length()),
                    abi != null ? abi.length() : 0
                );
                int boxWidth = contentWidth + 2;
                
                logWriter.write("┌─");
                logWriter.write(info1);
                // The top border is "─" + info1 + these dashes, which totals boxWidth characters
                // between the corners. Example: boxWidth 32 and an info1 of length 20 gives 11
                // dashes.
                for (int i = 0; i < boxWidth - info1.length() - 1; i++) {
                    logWriter.write("─");
                }
                logWriter.write("┐");
                logWriter.newLine();
                
                writeBoxLine(logWriter, fileName, boxWidth);
                writeBoxLine(logWriter, info2, boxWidth);
                writeBoxLine(logWriter, androidTarget, boxWidth);
                writeBoxLine(logWriter, display, boxWidth);
                if (abi != null) {
                    writeBoxLine(logWriter, abi, boxWidth);
                }
                
                logWriter.write("└");
                // boxWidth dashes, matching the width of the top border and of every row.
                for (int i = 0; i < boxWidth; i++) {
                    logWriter.write("─");
                }
                logWriter.write("┘");
                logWriter.newLine();
                // The blank line separates the header from the entries that follow.
                logWriter.newLine();
                // Flushed so the header reaches the file at once, before any entries.
                logWriter.flush();
            }
        } catch (Throwable throwable) {
            Log.e("MiX", "Failed to init log file", throwable);
        }
    }

    public static void warnTagged(String tag, String message) {
        Log.w(tag, message);
        enqueueEntry("W", tag, message, null);
    }

    public static void warnFormat(String tag, String fmt, Object... args) {
        logWithLevel("W", tag, fmt, args);
    }

    /**
     * Each row is "│ " + content + padding + " │", which is boxWidth characters between the bars.
     * Example: boxWidth 32 and content of length 25 gives 5 spaces. Content longer than boxWidth -
     * 2 gets no padding and pushes the right border out.
     */
    public static void writeBoxLine(BufferedWriter writer, String content, int boxWidth) throws IOException {
        writer.write("│ ");
        writer.write(content);
        int paddingNeeded = boxWidth - content.length() - 2;
        while (paddingNeeded-- > 0) {
            writer.write(" ");
        }
        writer.write(" │");
        writer.newLine();
    }

    /**
     * Queued with the level string "WTF". logMessage maps the same string to ERROR priority.
     */
    public static void wtfTagged(String tag, String message) {
        Log.wtf(tag, message);
        enqueueEntry("WTF", tag, message, null);
    }

    /** Writes message at level to logcat and, with logging on, to the file log. */
    public static void logMessage(String level, String tag, String message, Throwable throwable) {
        // The level string maps to a logcat priority. "E" and "WTF" share ERROR, and any other
        // string, null aside, falls to DEBUG.
        int priority;
        switch (level) {
            case "E":
            case "WTF":
                priority = Log.ERROR;
                break;
            case "I":
                priority = Log.INFO;
                break;
            case "V":
                priority = Log.VERBOSE;
                break;
            case "W":
                priority = Log.WARN;
                break;
            default:
                priority = Log.DEBUG;
                break;
        }
        // Logcat gets the stack trace appended to the text, while the entry keeps message and
        // throwable apart. Logcat output here is not gated by the preference.
        Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        enqueueEntry(level, tag, message, throwable);
    }

    /** label and detail as one message, e.g. "COPY" and "failed" give "COPY: failed". */
    public static String labelled(String label, Object detail) {
        // A null or empty label gives just String.valueOf(detail). For example, labelled("", 5) is
        // "5", and labelled(null, null) is "null".
        return label == null || label.isEmpty() ? String.valueOf(detail) : label + ": " + detail;
    }

    // Other names of the tagged helpers: (tag, message).
    public static void info(String tag, String message) { infoTagged(tag, message); }
    public static void i(String tag, String message) { infoTagged(tag, message); }
    public static void log(String tag, String message) { infoTagged(tag, message); }
    public static void logTagged(String tag, String message) { infoTagged(tag, message); }
    public static void record(String tag, String message) { infoTagged(tag, message); }
    public static void infoTagged1(String tag, String message) { infoTagged(tag, message); }
    public static void error(String tag, String message) { errorTagged(tag, message); }
    public static void e(String tag, String message) { errorTagged(tag, message); }
    /** Same as {@link #errorFormat(String, String, Object...)}: an error under a tag and a step. */
    public static void e(String tag, String step, String message) { errorFormat(tag, step, message); }
    public static void errorTagged1(String tag, String message) { errorTagged(tag, message); }
    public static void logError(String tag, String message) { errorTagged(tag, message); }
    public static void report(String tag, String message) { errorTagged(tag, message); }
    public static void warn(String tag, String message) { warnTagged(tag, message); }
    /**
     * Uses the default tag "MiX".
     */
    public static void debug(String message) { debugDefault(message); }
    public static void debug(String tag, String message) { debugTagged(tag, message); }
    public static void d(String tag, String message) { debugTagged(tag, message); }
    /**
     * Verbose has no tagged helper, so it goes through logMessage at "V", which maps to
     * Log.VERBOSE.
     */
    public static void verbose(String tag, String message) { logMessage("V", tag, message, null); }

    // Other names of the labelled helpers: (tag, label, detail).
    public static void info(String tag, String label, Object detail) { logMessage("I", tag, labelled(label, detail), null); }
    /**
     * These forward to info(tag, label, detail), which logs the labelled text at "I" through
     * logMessage.
     */
    public static void infoDetail(String tag, String label, Object detail) { info(tag, label, detail); }
    public static void log(String tag, String label, Object detail) { info(tag, label, detail); }
    public static void event(String tag, String label, Object detail) { info(tag, label, detail); }
    public static void logFormat(String tag, String label, Object detail) { info(tag, label, detail); }
    /**
     * Logs the labelled text at "E" through logMessage. The aliases below forward here.
     */
    public static void error(String tag, String label, Object detail) { logMessage("E", tag, labelled(label, detail), null); }
    public static void errorDetail(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void errorWithLabel(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void errorTitled(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void errorLabeled(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void report(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void reportError(String tag, String label, Object detail) { error(tag, label, detail); }
    public static void logActionError(String tag, String label, Object detail) { error(tag, label, detail); }
    /**
     * Logs the labelled text at "W" through logMessage.
     */
    public static void warn(String tag, String label, Object detail) { logMessage("W", tag, labelled(label, detail), null); }
    public static void warnDetail(String tag, String label, Object detail) { warn(tag, label, detail); }
    /**
     * Logs the labelled text at "D" through logMessage.
     */
    public static void debug(String tag, String label, Object detail) { logMessage("D", tag, labelled(label, detail), null); }
    public static void debugParts(String tag, String label, Object detail) { debug(tag, label, detail); }

    /** (level, tag, label, detail): the labelled message at the given level. */
    public static void log(String level, String tag, String label, String detail) {
        // An unrecognised level string prints at DEBUG but is queued with its own string.
        logMessage(level, tag, labelled(label, detail), null);
    }

    /** (level, tag, message, throwable): the message and the throwable at the given level. */
    public static void log(String level, String tag, String message, Throwable throwable) {
        logMessage(level, tag, message, throwable);
    }

    /** (level, tag, message, throwable): the message and the throwable at the given level. */
    public static void record(String level, String tag, String message, Throwable throwable) {
        logMessage(level, tag, message, throwable);
    }

    /** The message and the throwable as an error under the default tag. */
    public static void log(String message, Throwable throwable) {
        // Uses the default tag "MiX".
        errorWithThrowable("MiX", message, throwable);
    }

    /** The throwable as an error under tag. */
    public static void logThrowable(String tag, Throwable throwable) {
        errorThrowable(tag, throwable);
    }
}
