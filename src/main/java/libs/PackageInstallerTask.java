/*
 * Queues install sessions and installs their APK files one session at a time, through shell
 * package-manager commands or through the platform PackageInstaller API, as chosen by the mode.
 * processNext takes the head of the queue when nothing is busy and reports progress through
 * notifyStatus. finishCurrent clears the busy state and calls processNext again, which chains the
 * sessions. Terminal statuses 1 (done) and 2 (failed) are kept per session timestamp in a shared
 * static map, which the API path polls after commit. Broadcasts to the app's own receiver report
 * results and confirmation requests.
 */
package libs;

import android.app.PendingIntent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;

import com.fenbemex.BroadcastReceiver;
import com.fenbemex.activities.InstallerActivity;
import com.fenbemex.services.InstallerService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PackageInstallerTask {
    public static long nextSessionId = 1L;
    /**
     * The last instance built in each mode; building another one replaces it.
     */
    public static PackageInstallerTask pendingInstance;
    public static PackageInstallerTask currentInstance;
    /**
     * Final status per session timestamp. Every read and write here locks on the map itself.
     */
    public static final HashMap<Long, Integer> sessionStatus = new HashMap<>();
    /**
     * Set while a session runs; processNext starts nothing new until finishCurrent clears it.
     */
    public boolean busy;
    public SessionData current;
    /**
     * processNext runs the shell path for 0 and the PackageInstaller path for any other value.
     */
    public byte mode;
    /**
     * A commit-started flag for the shell path, or a map from session timestamp to the platform
     * session id for mode 1.
     */
    public Object state;
    public final CertificateDeque queue;
    public PlayerBridge listener;

    public PackageInstallerTask(byte mode) {
        // Delegates to build the empty queue, then picks the state type by mode and registers this
        // instance in the matching static slot.
        this('\0');
        this.mode = mode;
        switch (mode) {
            case 1:
                this.state = new SparseLongObjectArray();
                currentInstance = this;
                return;
            default:
                this.state = new AtomicBoolean(false);
                pendingInstance = this;
                return;
        }
    }

    /**
     * The char only selects this overload; mode stays 0 and state stays null.
     */
    public PackageInstallerTask(char marker) {
        this.queue = new CertificateDeque();
        this.listener = null;
    }

    /**
     * Broadcasts a failed-install result (status 2) to the app's receiver, and any error while
     * sending is swallowed, so reporting never throws.
     */
    public static void sendInstallError(String error, int sessionId, String packageName) {
        try {
            android.content.Intent intent = new android.content.Intent(AppContext.context, BroadcastReceiver.class);
            intent.setPackage(AppContext.packageName());
            intent.setAction("com.fenbemex.ACTION_INSTALL");
            if (packageName != null) {
                intent.putExtra("com.fenbemex.extra.PACKAGE_NAME", packageName);
            }
            intent.putExtra("com.fenbemex.extra.INSTALL_ERROR", error);
            intent.putExtra("com.fenbemex.extra.INSTALL_SESSION_ID", sessionId);
            intent.putExtra("com.fenbemex.extra.INSTALL_STATUS", 2);
            AppContext.context.sendBroadcast(intent);
        } catch (Throwable t) {
        }
    }

    public static void notifyResult(String error, int sessionId, String packageName) { sendInstallError(error, sessionId, packageName); }

    /**
     * Relays a system install callback to the app's receiver and, when status is -1, starts the
     * confirmation activity.
     */
    public static void onInstallResult(InstallerService installerService, android.content.Intent intent, int status, int sessionId) {
        String stringExtra = intent.getStringExtra("android.content.pm.extra.PACKAGE_NAME");
        android.content.Intent intent2 = new android.content.Intent(AppContext.context, BroadcastReceiver.class);
        intent2.setPackage(AppContext.packageName());
        intent2.setAction("com.fenbemex.ACTION_INSTALL");
        if (stringExtra != null) {
            intent2.putExtra("com.fenbemex.extra.PACKAGE_NAME", stringExtra);
        }
        intent2.putExtra("com.fenbemex.extra.INSTALL_SESSION_ID", sessionId);
        // Status -1, pending user action, is reported as 1 and every other status as 0.
        intent2.putExtra("com.fenbemex.extra.INSTALL_STATUS", status == -1 ? 1 : 0);
        AppContext.context.sendBroadcast(intent2);
        // the system needs the user's confirmation before installing
        if (status == -1) {
            // The system's confirmation intent is forwarded as an extra so the activity can launch
            // it.
            android.content.Intent intent3 = (android.content.Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            boolean installOk = PackageHelper.installOk;
            android.content.Intent intent4 = new android.content.Intent(installerService, InstallerActivity.class);
            intent4.setPackage(AppContext.packageName());
            // NEW_TASK is needed because the activity is started from a service context.
            intent4.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            intent4.putExtra("com.fenbemex.extra.CONFIRMATION", intent3);
            intent4.putExtra("com.fenbemex.extra.INSTALL_SESSION_ID", sessionId);
            installerService.startActivity(intent4);
        }
    }

    /**
     * Runs a command through su, optionally feeding it input. It succeeds only if the exit code is
     * 0 and stderr held nothing but whitespace. Because it is synchronized, one instance runs
     * these commands one at a time.
     */
    public synchronized boolean runShell(String command, StringBuilder output, StringBuilder errors, LimitedInputStream input) {
        AppLog.infoTagged("RI", command);
        try {
            // The -mm flag is added only when the mount-master check passes.
            Process process = Runtime.getRuntime()
                    .exec(FeatureFlags.supportsMountMaster() ? new String[]{"su", "-mm", "-c", command}
                    : new String[]{"su", "-c", command});
            InputStream inputStream = process.getInputStream();
            // Both output streams are drained on their own threads while the process runs, so a
            // full pipe buffer cannot stall it.
            InterruptibleThread outputReader = new InterruptibleThread(new StreamDrainer(inputStream, output, (byte) 0));
            outputReader.start();
            InputStream errorStream = process.getErrorStream();
            InterruptibleThread errorReader = new InterruptibleThread(new StreamDrainer(errorStream, errors, (byte) 0));
            errorReader.start();
            if (input != null) {
                OutputStream outputStream = process.getOutputStream();
                try {
                    // Copies input.available() bytes to the process's stdin in 262144-byte (256
                    // KiB) chunks.
                    IoUtils.copyStream(input, outputStream, 0L, input.available(), 262144, null, false);
                    outputStream.flush();
                } catch (Throwable e) {
                    // On a write failure both readers are interrupted and the process is killed
                    // before the error is rethrown to the outer catch, which returns false.
                    outputReader.interrupt();
                    errorReader.interrupt();
                    if (FeatureFlags.canKillProcessTree()) {
                        FocusUtils.destroyProcess(process);
                    } else {
                        process.destroy();
                    }
                    throw e;
                }
            }
            int exitCode = process.waitFor();
            // Joining the readers after waitFor ensures both buffers are complete before stderr is
            // checked.
            outputReader.join();
            errorReader.join();
            return StringUtils2.isEmpty(errors.toString().trim()) && exitCode == 0;
        } catch (Throwable e) {
            AppLog.errorTagged("RI", StringUtils2.errorMessage(e));
            return false;
        }
    }

    /**
     * Starts the head session only when the queue is non-empty and nothing is in progress, and
     * returns false otherwise. finishCurrent calls back into this method, so finished sessions
     * lead into the next one through recursion.
     */
    public final boolean processNext() {
        CertificateDeque queue = this.queue;
        if (queue.size() > 0 && !this.busy) {
            SessionData next = (SessionData) queue.removeFirst();
            this.current = next;
            this.busy = true;
            // Status 0 marks the start; notifyStatus does not put it in the status map.
            notifyStatus(next.target, 0, next.timestamp, null);
            SessionData current = this.current;
            FileInfo target = current.target;
            List entries = current.entries;
            long timestamp = current.timestamp;
            boolean result;
            switch (this.mode) {
                case 0: {
                    AtomicBoolean committing = (AtomicBoolean) this.state;
                    RemoteRootShell shell;
                    // The Shizuku-backed remote shell is used only if its service is alive and its
                    // binder answers a ping; otherwise commands go through su.
                    if (ShizukuClient.isServiceAlive()) {
                        shell = RemoteRootShell.getInstance();
                        IBinder binder = ShizukuBinder.binder;
                        if (binder == null || !binder.pingBinder()) {
                            shell = null;
                        }
                    } else {
                        shell = null;
                    }
                    String error;
                    try {
                        // first with an explicit install location, then without it
                        String[] createCommands = new String[]{"pm install-create -r --install-location 0 -i \"com.fenbemex.silver\"",
                                "pm install-create -r -i \"com.fenbemex.silver\""};
                        StringBuilder output = new StringBuilder();
                        StringBuilder errors = new StringBuilder();
                        int sessionId = -1;
                        // Tries the create commands in order. The first whose output contains a
                        // digit run parsing to something other than -1 supplies the session id;
                        // for example, output containing "[1234]" gives 1234. A failed command is
                        // logged, but its output is still scanned.
                        for (int i = 0; i < 2; i++) {
                            String command = createCommands[i];
                            output.setLength(0);
                            errors.setLength(0);
                            boolean ok;
                            if (shell != null) {
                                ok = RemoteRootShell.exec(command, output, errors);
                            } else {
                                RootFileOperations.getInstance().collectInfo(command, output, errors);
                                // Without the remote shell, success just means the error buffer
                                // stayed empty.
                                ok = StringUtils2.isEmpty(errors);
                            }
                            if (!ok) {
                                AppLog.errorTagged("RI", "Error: " + errors);
                            }
                            try {
                                Matcher matcher = Pattern.compile("(\\d+)").matcher(output.toString());
                                if (matcher.find()) {
                                    sessionId = AppContext.parseInt(-1, matcher.group(1));
                                    if (sessionId != -1) {
                                        break;
                                    }
                                }
                            } catch (Throwable e) {
                                // try the next command
                            }
                        }
                        if (sessionId == -1) {
                            AppLog.debugTagged("RI", "Output: " + output);
                            throw new RuntimeException("No session Id!");
                        }
                        // Each file is streamed into the session as <index>.apk, with its byte
                        // size passed to -S.
                        Iterator iterator = entries.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            FileInfo entry = (FileInfo) iterator.next();
                            LimitedInputStream input = null;
                            try {
                                input = new LimitedInputStream(entry.openStream(0L), entry.size);
                                String command = "pm install-write -S " + entry.size + " " + sessionId + " "
                                        + index + ".apk";
                                output.setLength(0);
                                errors.setLength(0);
                                if (!(shell != null
                                        ? RemoteRootShell.execWithInput(new ShellCommand(command, new String[0]),
                                        output, errors, input).exitCode == 0
                                        : runShell(command, output, errors, input))) {
                                    throw new RuntimeException(errors.toString());
                                }
                                // The index moves on only after a successful write, so names run
                                // 0.apk, 1.apk and so on, in list order.
                                index++;
                            } finally {
                                // Closes the input even when the write throws; the throw then
                                // aborts the session into the outer catch.
                                ByteUtils2.closeStream(input);
                            }
                        }
                        // Set just before commit and cleared again if the commit fails.
                        committing.set(true);
                        String command = "pm install-commit " + sessionId;
                        output.setLength(0);
                        errors.setLength(0);
                        if (!(shell != null ? RemoteRootShell.exec(command, output, errors)
                                : runShell(command, output, errors, null))) {
                            committing.set(false);
                            error = errors.toString();
                            if (StringUtils2.isEmpty(error)) {
                                // Falls back to stdout when stderr is empty, so the failure
                                // message is not blank.
                                error = output.toString();
                            }
                        } else {
                            error = null;
                        }
                    } catch (Throwable e) {
                        // Any failure here, including a missing session id or a failed write,
                        // becomes the error text and results in status 2.
                        error = StringUtils2.errorMessage(e);
                        AppLog.warnTagged("RI", error);
                    }
                    result = error == null;
                    int status = result ? 1 : 2;
                    SessionData finished = this.current;
                    notifyStatus(target, status, finished != null ? finished.timestamp : -1L, error == null ? "Done!" : error);
                    // Frees the busy state and starts the next queued session.
                    finishCurrent();
                    break;
                }
                default: {
                    PackageInstaller.Session session = null;
                    try {
                        PackageInstaller packageInstaller = AppContext.context.getPackageManager().getPackageInstaller();
                        // Abandons every session this app still owns before creating a new one;
                        // errors from sessions that are already gone are ignored.
                        for (PackageInstaller.SessionInfo info : packageInstaller.getMySessions()) {
                            try {
                                packageInstaller.abandonSession(info.getSessionId());
                            } catch (Throwable e) {
                                // session may already be gone
                            }
                        }
                        // Session mode 1 is a full install, and install location 0 is automatic.
                        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
                        params.setInstallLocation(0);
                        // Size and package-name hints are set only for an .apk target, and errors
                        // while reading its metadata are ignored.
                        if ("apk".equalsIgnoreCase(target.extension)) {
                            params.setSize(target.size);
                            try {
                                ApkMeta apkMeta = target.apkMeta;
                                if (apkMeta != null) {
                                    String packageName = apkMeta.extra;
                                    if (!StringUtils2.isEmpty(packageName)) {
                                        params.setAppPackageName(packageName);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                        int createSession = packageInstaller.createSession(params);
                        SparseLongObjectArray sessions = (SparseLongObjectArray) this.state;
                        SessionData active = this.current;
                        // Records which platform session belongs to this queue timestamp.
                        sessions.put(active != null ? active.timestamp : -1L, (long) createSession);
                        session = packageInstaller.openSession(createSession);
                        Iterator iterator = entries.iterator();
                        while (iterator.hasNext()) {
                            FileInfo entry = (FileInfo) iterator.next();
                            OutputStream stream = null;
                            LimitedInputStream input = null;
                            try {
                                input = new LimitedInputStream(entry.openStream(0L), entry.size);
                                // Each entry is written under its file name with its available
                                // length, copied in 16 KiB blocks and fsynced before the stream is
                                // closed.
                                stream = session.openWrite(entry.getFileName(), 0L, input.available());
                                byte[] buffer = new byte[16384];
                                while (true) {
                                    int read = input.read(buffer, 0, 16384);
                                    if (read == -1) {
                                        break;
                                    }
                                    stream.write(buffer, 0, read);
                                }
                                session.fsync(stream);
                            } finally {
                                ByteUtils2.closeStream(stream);
                                ByteUtils2.closeStream(input);
                            }
                        }
                        try {
                            int length = target.path.length();
                            String root = StorageRegistry.getRootPath();
                            // The walk over the target's Android subfolder is best-effort; its
                            // failures do not stop the install.
                            ArchiveWalker.walk(StringUtils2.joinPath(target.path, "/Android"), new PrefixedPathAction(root, length));
                        } catch (Throwable e) {
                        }
                        android.content.Intent intent = new android.content.Intent(AppContext.context, InstallerService.class);
                        // 33554432 is FLAG_MUTABLE, added only when the feature check asks for it;
                        // the installer service receives the commit result.
                        session.commit(PendingIntent.getService(AppContext.context, 0, intent,
                                FeatureFlags.needsMutableFlag() ? 33554432 : 0).getIntentSender());
                        // wait until the installer service reports a final status
                        while (true) {
                            try {
                                // Polls once a second for the status recorded under this session's
                                // timestamp, and keeps looping until one appears.
                                Thread.sleep(1000L);
                            } catch (Throwable e) {
                            }
                            Integer status;
                            synchronized (sessionStatus) {
                                status = sessionStatus.get(timestamp);
                            }
                            if (status == null) {
                                continue;
                            }
                            // A recorded failure is thrown, so the catch below reports it.
                            if (status.intValue() == 2) {
                                throw new Exception();
                            }
                            // Success returns from here; unlike the failure path, this path does
                            // not call finishCurrent.
                            ByteUtils2.closeStream(session);
                            MixServiceBase.stopService(InstallerService.class, null);
                            return true;
                        }
                    } catch (Throwable e) {
                        try {
                            String error = StringUtils2.errorMessage(e);
                            AppLog.errorTagged("RLI", error);
                            SessionData failed = this.current;
                            // Reports status 2 and moves on to the next session; the finally still
                            // closes the session and stops the service.
                            notifyStatus(target, 2, failed != null ? failed.timestamp : -1L, error);
                            finishCurrent();
                        } finally {
                            ByteUtils2.closeStream(session);
                            MixServiceBase.stopService(InstallerService.class, null);
                        }
                    }
                    // Reached only after a failure, so this path returns false.
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Clearing busy and current before processNext is what lets the next queued session start.
     */
    public final void finishCurrent() {
        this.busy = false;
        this.current = null;
        processNext();
    }

    public final void notifyStatus(FileInfo fileInfo, int status, long timestamp, String message) {
        HashMap<Long, Integer> statuses = sessionStatus;
        synchronized (statuses) {
            // Only terminal statuses 1 and 2 are stored, so the poll in processNext never sees the
            // start status 0.
            if (status == 2 || status == 1) {
                statuses.put(timestamp, status);
            }
        }
        PlayerBridge listener = this.listener;
        if (listener != null) {
            // The message is prefixed with '#' and the timestamp; for example, timestamp 42 with
            // success gives "#42 Done!".
            listener.onResult(status, "#" + timestamp + " " + message, fileInfo);
        }
    }
}
