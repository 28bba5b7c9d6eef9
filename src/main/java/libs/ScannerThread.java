package libs;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Locale;

public abstract class ScannerThread extends InterruptibleThread {
    public final CollatorCache collator;
    public final ArrayList entries;
    public final PdfiumEngine owner;
    public final ModeTask worker;
    public final ThreadGroup threadGroup;

    public ScannerThread(PdfiumEngine filePicker) {
        Locale locale = Locale.ENGLISH;
        this.collator = new CollatorCache(CollatorCache.createCollator());
        this.entries = new ArrayList();
        this.worker = new ModeTask(this, (byte) 3);
        this.owner = filePicker;
        ThreadGroup threadGroup = new ThreadGroup("MiGroup");
        this.threadGroup = threadGroup;
        // A daemon group is destroyed automatically once its last thread ends. The value 10 is
        // Thread.MAX_PRIORITY.
        threadGroup.setDaemon(true);
        threadGroup.setMaxPriority(10);
    }

    // Stores the entries as name!MiX!title!MiX!args#MiX#, with args joined by @MiX@
    public static void reportResults(java.lang.String key, java.util.List entries) {
        // An empty list stores an empty string, which is not encrypted.
        if (!entries.isEmpty()) {
            java.lang.String result = "";
            for (java.lang.Object entryObj : entries) {
                MenuItem2 item = (MenuItem2) entryObj;
                CharSequence name = item.getName();
                CharSequence title = item.getTitle();
                java.lang.Object[] args = item.data;
                StringBuilder argsBuilder = new StringBuilder();
                if (args != null) {
                    java.lang.String argsStr = "";
                    for (int i = 0; i < args.length; i++) {
                        argsStr = new StringBuilder(argsStr).append(args[i]).toString();
                        if (i < args.length - 1) {
                            argsStr = argsStr + "@MiX@";
                        }
                    }
                    argsBuilder.append(argsStr);
                }
                StringBuilder entryBuilder = new StringBuilder(result)
                        .append((java.lang.Object) name)
                        .append("!MiX!")
                        .append((java.lang.Object) title)
                        .append("!MiX!");
                // For example, name A, title B and args [1, 2] give A!MiX!B!MiX!1@MiX@2#MiX#. Null
                // args leave the part between the last !MiX! and #MiX# empty.
                result = TextConcat.append(entryBuilder, argsBuilder.toString(), "#MiX#");
            }
            java.lang.String encrypted = ByteCodec2.encryptWithDefaultKey(result);
            AppImpl.preferences.put(key, encrypted);
        } else {
            AppImpl.preferences.put(key, "");
        }
    }

    public java.lang.String getScannerName() {
        return "AirPlay_Scanner";
    }

    @Override
    public final void interrupt() {
        ThreadGroup group = this.threadGroup;
        if (group != null) {
            // Threads in the group are interrupted along with this thread.
            group.interrupt();
        }
        super.interrupt();
    }

    @Override
    public final synchronized void start() {
        // Results stored under the scanner name are cleared before the thread starts.
        this.entries.clear();
        AppImpl.preferences.put(getScannerName(), null);
        super.start();
    }
}
