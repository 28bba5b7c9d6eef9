/*
 * Runs one of many background or UI-side chores, chosen by the byte actionId given at
 * construction, so one Runnable class can be posted to threads and executors for different jobs.
 * run() switches on the id: ids 0 to 27 each map to a task, such as app teardown (1), cache and
 * temp-folder setup (2), the log writer loop (19) or stopping one of three local HTTP servers (25
 * to 27), and any other id starts the TAG_HELPER task. The larger tasks live in private helpers,
 * which mostly lock the static collection or server they change. Most steps log or swallow their
 * errors so that one failure does not stop the remaining work.
 */
package libs;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.util.Log;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.providers.DocProvider;
import com.fenbemex.services.DuplicatesService;
import com.fenbemex.services.LocalServerService;
import com.fenbemex.services.TaggerService;
import com.fenbemex.services.TermuxService;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class ActionRunnable5 implements Runnable {
    /**
     * Selects the branch taken in run(). Because it is final, a given instance always performs the
     * same task each time it runs.
     */
    public final byte actionId;

 // Define o ID da acao.

    public ActionRunnable5(byte id) {
        this.actionId = id;
    }

    /**
     * The view argument is not stored. The id is fixed at 23, a case that run() returns from
     * without doing any work.
     */
    public ActionRunnable5(FastScrollListView viewGroup2) {
        this.actionId = (byte) 23;
    }

    /**
     * Destroys and drops every entry of the static session map. The lock is held across the whole
     * loop so no other thread can add or read entries mid-pass. Removal goes through the iterator,
     * which empties the map in the same pass without breaking the iteration.
     */
    private final void releaseSessions() {
        Map<String, SessionEntry> sessions = SessionEntry.sessions;
        synchronized (sessions) { // Obtem o lock da colecao.
            Iterator<SessionEntry> it = sessions.values().iterator();
            while (it.hasNext()) {
                it.next().destroy(); // Chama destroy() em cada sessao.
                it.remove(); // Remove a sessao do mapa estatico.
            }
        }
    }

    /**
     * Copies and clears the shared cache under its lock, then processes the copy off-thread.
     * Entries added while the copy is being processed land in the now-empty cache and are picked
     * up by the next call. The background task never needs the cache lock.
     */
    private final void submitPendingWork() {
        HashMap map;
        HashMap tempCache = FolderMetadataCache.tempCache;

        // 1. Swap Atômico: Pega o cache atual e o substitui por um novo vazio, processando o cache antigo.
        synchronized (tempCache) {
            map = new HashMap(tempCache);
            tempCache.clear();
        }

        // 2. Executor: Obtem ou cria o ExecutorService (thread de fundo).
        ExecutorService executorService = FolderMetadataCache.executor;
        // The executor is created lazily as a single thread, so the maps from successive calls are
        // processed one at a time, in the order they were submitted.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 2));
            FolderMetadataCache.executor = executorService;
        }

        // 3. Execucao: Submete o mapa para ser processado na thread de background.
        executorService.execute(new PlayerTask2(map, (byte) 6));

    }

    /**
     * Blocks on the log queue and writes each entry to the log file. It never returns except on
     * interrupt, so it must run on a dedicated thread (case 19).
     */
    private final void runLogWriterLoop() {
        // Loop infinito da thread de logging
        while (true) {
            try {
                LinkedBlockingQueue blockingQueue = AppLog.logQueue;
                LogEntry logEntry = (LogEntry) blockingQueue.take();
                synchronized (AppLog.lock) { // Obtem o lock para escrita atomica
                    try {
                        // The log file is opened lazily on the first entry. If opening fails, the
                        // writer stays null and the entry is dropped, but the finally block still
                        // counts it as handled.
                        if (AppLog.logWriter == null) {
                            AppLog.initLogFile();
                        }
                        if (AppLog.logWriter != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(logEntry.level);
                            sb.append(":");
                            sb.append(logEntry.tag);
                            sb.append(">  ");

                            if (logEntry.message != null) {
                                sb.append(logEntry.message);
                            }
                            // A line is laid out as level, colon, tag, two spaces, message, then a
                            // space and the detail. For example, level "E", tag "Net", message
                            // "timeout" and no detail give "E:Net>  timeout".
                            if (logEntry.detail() != null) {
                                sb.append(" ");
                                sb.append(logEntry.detail());
                            }

                            AppLog.logWriter.write(sb.toString());
                            AppLog.logWriter.newLine();

                            // Write/flush strategy:
                            // - Flush when queue becomes empty (batch), or
                            // - Flush for error logs (E/WTF).
                            if (blockingQueue.isEmpty() || "E".equals(logEntry.level) || "WTF".equals(logEntry.level)) {
                                try {
                                    AppLog.logWriter.flush();
                                } catch (Throwable th) {
                                    // Ignorar erro de flush
                                }
                            }
                        }
                    } finally { // Bloco finally garante que o contador seja decrementado
                        // The counter is decremented for every entry taken, even when the write
                        // throws. Because the synchronized block holds AppLog.lock, notifyAll is
                        // allowed here, and it wakes threads waiting on that lock so they can
                        // re-check the count.
                        AppLog.pendingCount.decrementAndGet();
                        AppLog.lock.notifyAll(); // Notifica threads que aguardam o lock
                    }
                }
            } catch (InterruptedException e) {
                return; // Encerra a thread
            } catch (Throwable th) {
                Log.e("MiX", "Log thread error", th);
            }
        }
    }

    /**
     * Holds AppLog.lock so this pass never interleaves with the writer loop's file access. It
     * hands each file listed in the directory from getLogDirectory(false) to
     * FileUtils2.processFile, then calls getLogDirectory(true).
     */
    private final void runPendingScripts() {
        synchronized (AppLog.lock) { // Protege o acesso ao diretorio de logs
            File logDir = AppLog.getLogDirectory(false); // Obtem o diretorio de logs
            File[] listLogFiles = AppLog.listLogFiles(logDir);

            // A null listing means there is nothing to process, and the loop is skipped.
            if (listLogFiles != null) {
                int length = listLogFiles.length;

                for (int i = 0; i < length; i++) {
                    File file = listLogFiles[i];
                    FileUtils2.processFile(file, false);
                }
            }

            AppLog.getLogDirectory(true);
        }
    }

    private final void onEmptyAction() {        
    }

    /**
     * The lock covers the check, the stop and the null reset, so two concurrent callers cannot
     * both stop the same server. A stop failure is logged as an error. The closed message is
     * logged on both paths, and if logging the error itself throws, the closed message is still
     * written before the rethrow.
     */
    private final void stopCServer() {
        try {
            synchronized (LocalServers.cServerLock) { // Obtem o lock
                HttpServerBase httpServer2 = LocalServers.cServer;
                if (httpServer2 != null) {
                    httpServer2.stopServer(); // Para o servidor.
                    LocalServers.cServer = null; // Limpa a referencia.
                }
            }
        } catch (Throwable t8) {
            try {
                AppLog.errorFormat("LocalServer", "C Locale Server", StringUtils2.toMessage(t8));
            } catch (Throwable th) {
                AppLog.debugTagged("LocalServer", "C Locale Server closed.");
                throw th;
            }
        }
        AppLog.debugTagged("LocalServer", "C Locale Server closed.");
    }

    /**
     * Same stop pattern as the C server, except that it also clears serverRunning and, when its
     * service connection is live, unbinds LocalServerService. Here the logging also happens while
     * serverLock is held.
     */
    private final void stopLocaleServer() {
        synchronized (LocalServers.serverLock) { // Protege o acesso ao servidor principal
            try {
                HttpServerBase httpServer2 = LocalServers.server;
                if (httpServer2 != null) {
                    httpServer2.stopServer(); // Para o servidor
                    LocalServers.server = null; // Limpa a referencia
                    LocalServers.serverRunning = false; // Marca como fechado
                    
                    // Desvincula o servico se estiver conectado
                    MiXServiceConnection miXServiceConnection = LocalServerService.connection;
                    // When the connection is not live, the unbind is skipped.
                    if (miXServiceConnection.isConnected()) {                    
                        MixServiceBase.stopBound(LocalServerService.class, miXServiceConnection);
                    }                        
                }
            } catch (Throwable t) {
                try {
                    AppLog.errorFormat("LocalServer", "Locale Server", StringUtils2.toMessage(t));
                } catch (Throwable th) {
                    AppLog.debugTagged("LocalServer", "Locale Server closed.");
                    throw th;
                }
            }
            AppLog.debugTagged("LocalServer", "Locale Server closed."); // Log final
        }
    }

    /**
     * Stops the temp server under its own lock, then releases each tracked Integer entry under the
     * set's lock. The two locks are taken one after the other, not nested.
     */
    private final void stopTempLocaleServer() {
        try {
            synchronized (LocalServers.tempServerLock) {
                HttpServerBase httpServer2 = LocalServers.tempServer;
                if (httpServer2 != null) {
                    httpServer2.stopServer();
                    LocalServers.tempServer = null;
                }
            }
            HashSet set = LocalServers.tempEntries;
            synchronized (set) {
                try {
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Integer num = (Integer) it.next();
                        LocalServers.release(num);
                        it.remove();
                    }
                } catch (Throwable th) {
                }
            }
        } catch (Throwable t) {
            try {
                AppLog.errorFormat("LocalServer", "Temp Locale Server", StringUtils2.toMessage(t));
            } catch (Throwable th) {
                AppLog.debugTagged("LocalServer", "Temp Locale Server closed.");
                throw th;
            }
        }
        AppLog.debugTagged("LocalServer", "Temp Locale Server closed.");
    }

    @Override 
    public final void run() {
        BaseActivity activity = null;
        switch (actionId) {
            case 0:
                try {
                    // Both calls only request a collection. Any error is ignored.
                    System.gc();
                    Runtime.getRuntime().gc();
                } catch (final Throwable t0) {}
                return;

            case 1:

                // Closes every pending database while holding the list's lock. Null items are
                // skipped, and close failures are ignored so teardown goes on. The items
                // themselves stay in the list.
                synchronized (AppImpl.pendingItems) {
                    for (final Object item : AppImpl.pendingItems) {
                        final SQLiteDatabase database = (SQLiteDatabase) item;
                        if (database != null) {
                            try {
                                database.close();
                            } catch (final Throwable t) {}
                        }
                    }
                }
                SessionCleaner.cleanup();
                final MultiTypeHolder duplicatesHelper = AppImpl.duplicatesHelper;
                // The duplicates and tagger services are unbound only when they have no active
                // work. The Termux service is always unbound.
                if (!duplicatesHelper.hasActiveDuplicates()) {
                    MixServiceBase.stopBound(DuplicatesService.class, (MiXServiceConnection) duplicatesHelper.payload);
                }
                final SharedHolder taggerHelper = AppImpl.taggerHelper;
                if (!taggerHelper.isTaggingActive()) {
                    MixServiceBase.stopBound(TaggerService.class, (MiXServiceConnection) taggerHelper.source);
                }
                MixServiceBase.stopBound(TermuxService.class, TermuxService.serviceRegistry);
                AppImpl.unlocked = false;
                AppImpl.pendingKeys.clear();
                // Each risky teardown step has its own try, so a failure in one does not skip the
                // steps after it.
                try {
                    AppImpl.shutdownHandler.shutdown();
                } catch (final Throwable ex) {}
                try {
                    AppImpl.workerHolder.worker.clearCache();
                } catch (final Throwable t2) {}
                try {
                    final Iterator iterator2 = UsbMassStorage.partitions.values().iterator();
                    while (iterator2.hasNext()) {
                        UsbMassStorage.releasePartition((DiskPartition) iterator2.next());
                        iterator2.remove();
                    }
                } catch (final Throwable ex2) {}
                ConnectionManager.closeAll();
                ImageUtils.clearCache();
                try {
                    FolderMetadataCache.clearCache();
                } catch (final Throwable ex3) {}
                // Passes true here, while startup (case 2) passes false to the same method.
                ShareUtils.clearTempFiles(true);
                try {
                    FileUtils2.clearDir(AppContext.context.getCacheDir());
                } catch (final Throwable ex4) {}
                RootFileOperations.getInstance().close();
                if (ShizukuClient.isServiceAlive()) {
                    ShizukuClient.unbindService();
                }
                // The banner is queued before closeWriterAsync, so it is written before the writer
                // closes.
                AppLog.debugDefault(" \n****************************************\n*************** DESTROYED **************\n****************************************");
                AppLog.closeWriterAsync();
                return;

            case 2:

                try {
                    // Makes sure a "tmp" folder exists in both the internal and the external cache
                    // dirs. A failure is ignored and the loading below still runs.
                    File cacheFile = ShareUtils.getCacheFile("tmp");
                    if (!cacheFile.exists()) {
                        cacheFile.mkdirs();
                    }
                    File file2 = new File(ShareUtils.getExternalCacheDir(AppContext.context), "tmp");
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                } catch (final Throwable t3) {}
                AppImpl.helper.load();
                AddonRegistry.listInstalledAddons(false);
                ShareUtils.clearTempFiles(false);
                return;

            case 3:

                try {
                    // Waits one second before refreshing. An interrupt is ignored and the refresh
                    // still runs.
                    Thread.sleep(1000L);
                } catch (final Throwable t4) {}
                TaskScheduler.refreshTasks();
                return;

            case 4:
                releaseSessions();
                return;

            case 5:

                AddonRegistry.pdf.release();
                return;

            case 6:
            
                // If the enabled check throws, the provider is treated as disabled and no change
                // is signalled.
                boolean b = false;
                try {
                    b = PackageHelper.isEnabled(DocProvider.class);
                } catch (final Throwable t5) {}
                    if (b) {
                        final Uri pi = DocProvider.contentUri;
                        DocProvider.notifyChanged(AppContext.context, pi);
                    
                }
                return;

            case 7:

                // Cases 7 and 8 pass the resource id straight to Toaster. Cases 11 to 16 resolve
                // the string through ResHelper first.
                Toaster.show(StringResourceIds.not_supported);
                return;

            case 8:

                Toaster.show(StringResourceIds.failed);
                return;

            case 9:

                AddonRegistry.pdf.release();
                return;

            case 10:

                // The static field is cleared after dismissing, so a later run of case 10 finds
                // null and does nothing.
                final ProgressDialog a = DialogHolder.dialog;
                if (a != null) {
                    a.dismiss();
                    DialogHolder.dialog = null;
                }
                return;

            case 11:
                Toaster.show(ResHelper.getString(StringResourceIds.failed));
                return;

            case 12:
                Toaster.show(ResHelper.getString(StringResourceIds.file_exists));
                return;

            case 13:
                Toaster.show(ResHelper.getString(StringResourceIds.done));
                return;

            case 14:
                Toaster.show(ResHelper.getString(StringResourceIds.failed));
                return;

            case 15:

                Toaster.show(ResHelper.getString(StringResourceIds.failed));
                return;

            case 16:

                Toaster.show(ResHelper.getString(StringResourceIds.failed));
                return;

            case 17:

                submitPendingWork();
                return;

            case 18:

                SessionCleaner.cleanup();
                return;

            case 19:

                // Does not return until the thread is interrupted.
                runLogWriterLoop();
                return;

            case 20:

                runPendingScripts();
                return;

            case 21:
                
                // Reads licenses/links.htm from the assets and parses it on the calling thread,
                // using HtmlParser or Html.fromHtml depending on the flag. It then posts the
                // result to the UI thread through TaskRunnable5 with id 7. Any failure, including
                // no current activity being set, is logged under PrefAct, and no UI update
                // happens.
                try {
                    final Editable newEditable = Editable.Factory.getInstance().newEditable("");
                    if(AppContext.currentActivity != null)activity = AppContext.currentActivity;
                    final InputStream open = activity.getAssets().open("licenses/links.htm");
                    final String s = FeatureFlags.readString(open);
                    if (FeatureFlags.useHtmlParser()) {
                        newEditable.append(HtmlParser.parse(s));
                    }
                    else {
                        newEditable.append(Html.fromHtml(s));
                    }
                    activity.runOnUiThread(new TaskRunnable5(activity, newEditable, (byte)7));
                }
                catch (Throwable t9) {
                    AppLog.errorFormat("PrefAct", "LICENSE", StringUtils2.toMessage(t9));
                }
                return;

            case 22:

                // Passes a null selection and null arguments to deleteRows for the packages table.
                UriDatabase.deleteRows("packages", null, null);
                return;
            case 23:
                return;
            case 24:
                try {
                    // Does nothing if the service is not alive, and connects if permission is
                    // already held. Otherwise it requests permission only once: the flag is set
                    // before the request, so later runs skip it.
                    if (!ShizukuClient.isServiceAlive()) {
                        return;
                    }
                    if (ShizukuClient.hasPermission()) {
                        ShizukuClient.connect();
                        return;
                    }
                    if (!ShizukuClient.permissionRequested) {
                        AppLog.debugTagged("SHIZUKU", "Request permission\u2026");
                        ShizukuClient.permissionRequested = true;
                        PermissionRequester.request();
                    }
                } catch (Throwable t10) {
                    AppLog.errorFormat("SHIZUKU", "CHECK", StringUtils2.toMessage(t10));
                }
                return;
            case 25:
                stopCServer();
                return;
            case 26:
                stopLocaleServer();
                return;
            case 27:
                stopTempLocaleServer();
                return;
            default:
                // Any id outside 0 to 27 falls through to here.
                TaskTags.start("TAG_HELPER");
        }
    }

}
