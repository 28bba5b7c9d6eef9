/*
 * Single Runnable that dispatches on a byte task type to one of many small jobs, each casting the
 * stored target to the class that job expects. Two constructors store only a target and a type. A
 * third also stores a drawer, grid and label, and whenever that drawer is non-null the
 * path-opening branch runs instead of the switch. Jobs range from an ADB packet read loop,
 * receiver registration and a queue worker loop to channel closing, a dialog countdown and small
 * UI refreshes. Pairing a type with a target of the wrong class fails with ClassCastException only
 * when run is called.
 */
package libs;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.CancellationSignal;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.BroadcastReceiver;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.FontViewerActivity;
import com.fenbemex.activities.ToolbarActivity;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run: values 0 to 28 have their own cases and any other value treats
     * the target as a CancellationSignal; openPath also reads it.
     */
    public final byte taskType;
    /**
     * Object that the chosen branch casts and works on; with the path-opening constructor it is
     * the same object as controller.
     */
    public final Object target;
    /**
     * Set only by the constructor that opens a path: then action 1 makes the grid with the
     * matching id record the label, switch to it and browse it, and any other action opens the
     * label in the given grid.
     */
    public final BookmarksDrawer controller;
    /**
     * Grid that openPath works on; null unless the path-opening constructor was used.
     */
    public final FileGridView grid;
    public final String label;

    /**
     * The app argument is ignored; the context becomes the target with type 1, so run registers
     * the broadcast receivers.
     */
    public ActionRunnable(final AppImpl app, final Context ctx) {
        this(ctx, (byte) 1);
    }

    /**
     * Leaves controller, grid and label null, so run always goes through the switch on the type.
     */
    public ActionRunnable(final Object a, byte b) {
        taskType = b;
        target = a;
        controller = null;
        grid = null;
        label = null;
    }

    public ActionRunnable(BookmarksDrawer controller, FileGridView grid, String label, byte a) {
        this.taskType = a;
        this.target = controller;
        this.controller = controller;
        this.grid = grid;
        this.label = label;
    }

    @Override
    public final void run() {
        // A non-null controller takes precedence over taskType, so path-opening instances never
        // reach the switch.
        if (controller != null) {
            openPath();
            return;
        }
        switch (taskType) {
            case 0:
                // Blocks this thread in the ADB read loop until its reader thread is interrupted
                // or a read fails.
                connection_loop0((AdbConnection) target);
                return;
            case 1:
                registerReceivers((Context) target);
                return;
            case 2:
                TaskScheduler.sendTaskBroadcast((TaskInfo) target);
                return;
            case 3: {
                BluetoothFileSystem fs = (BluetoothFileSystem) target;
                try {
                    fs.session.disconnect();
                    throw null;
                } catch (Exception e) {
                    return;
                }
            }
            case 4: {
                OptionDialog dialog = (OptionDialog) target;
                ShareUtils.toggleKeyboard(dialog.activity, dialog.focusedEdit, true);
                return;
            }
            case 5:
                ((ToolbarActivity) target).setImmersiveMode(true);
                return;
            case 6: {
                FileGridView grid = (FileGridView) target;
                ThreadGroup group = BrowseActivity.threadGroup;
                // All pending callbacks on the refresh handler are dropped before the forced
                // reload, so none of them runs after it.
                grid.refreshHandler.removeCallbacksAndMessages(null);
                grid.reload(true);
                return;
            }
            case 7:
                ((TabBarAnimator) target).restoreLayout();
                return;
            case 8:
                sectionSizeResolverFuture(((PanelState) target));
                return;
            case 9:
                closeChannel();
                return;
            case 10:
                copyToClipboard((BackgroundTask3) target);
                return;
            case 11:
                ((EditorView) target).textView.requestLayout();
                return;
            case 12: {
                TaskQueue worker = (TaskQueue) target;
                // Drops the worker thread to background priority before it starts taking items.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // activeWorkers counts running loops; the finally below decrements it on every way
                // out, including interruption.
                worker.activeWorkers.incrementAndGet();
                try {
                    // Runs until stopped is set; a null item from next ends the loop early, and
                    // while paused it sleeps 500 ms per pass instead of taking items.
                    while (!worker.stopped.get()) {
                        if (!worker.paused.get()) {
                            try {
                                QueueItem j = worker.queue.next();
                                if (j != null)
                                    worker.process(j);
                                else
                                    break;
                            } catch (InterruptedException ignore) {
                                // Interruption ends the worker at once; the finally still lowers
                                // the count.
                                return;
                            }
                        } else {
                            try {
                                Thread.sleep(500);
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                } finally {
                    worker.activeWorkers.decrementAndGet();
                }
                return;
            }
            case 13:
                try {
                    ((AutoCloseable) target).close();
                } catch (Throwable e) {
                }
                return;
            case 14: {
                ItemClickListener listener = (ItemClickListener) target;
                try {
                    EBookReaderActivity reader = (EBookReaderActivity) listener.target;
                    // Looks up what lies at the reader's stored position on the current page; only
                    // a hit with a non-empty link is opened, and any failure is logged and shown
                    // as a failure toast.
                    Object item = reader.renderer.findAt(reader.readerHandle, reader.getCurrentPage(), reader.position);
                    if (item != null) {
                        int index = reader.renderer.indexOf(reader.readerHandle);
                        String link = reader.renderer.getLink(reader.readerHandle, item, index);
                        if (!StringUtils2.isEmpty(link)) {
                            reader.openLink(link);
                        }
                    }
                } catch (Throwable e) {
                    AppLog.errorTagged("EBookReaderAct", StringUtils2.errorMessage(e));
                    Toaster.show(StringResourceIds.failed);
                }
                return;
            }
            case 15:
                showPasswordDialog((ActivityContext) target);
                return;
            case 16:
                ((MessageDialog) target).dismiss();
                return;
            case 17:
                ShutdownCleaner((CleanupHolder) target);
                return;
            case 18:
                closeAllConnections((FtpServer) target);
                return;
            case 19: {
                Refresher refresher = (Refresher) target;
                // Requests another refresh 200 ms later for as long as the refresher is not
                // finished.
                if (!refresher.finished) {
                    refresher.scheduleRefresh(200);
                }
                return;
            }
            case 20: {
                HandlerTimerTask task = (HandlerTimerTask) target;
                FileExistsDialog dialog = task.owner;
                // The countdown drops by one per tick; from 3 it becomes 2 and the title shows
                // (2s), while the tick taking it from 1 to 0 goes to the else branch.
                if (--dialog.timeoutSeconds > 0) {
                    dialog.setTitleSpans(ResHelper.getString(StringResourceIds.file_exists), "(" + dialog.timeoutSeconds + "s)");
                } else {
                    // countdown expired: act as if the default button was pressed
                    View view = new View(dialog.getContext());
                    // The default is keep both when that row is visible and skip otherwise;
                    // cancelling the task afterwards stops further ticks.
                    view.setId(dialog.keepBothRow.getVisibility() == View.VISIBLE ? ViewIds.keep_both : ViewIds.skip);
                    dialog.onClick(view);
                    task.cancel();
                }
                return;
            }
            case 21: {
                FontViewerActivity activity = (FontViewerActivity) target;
                activity.listView.setSelection(activity.pageIndex);
                return;
            }
            case 22: {
                ActionResult result = (ActionResult) target;
                ProgressDialog dialog = DialogHolder.dialog;
                // Without a progress dialog nothing happens; otherwise result.base is formatted
                // into the size label, but only while the dialog is showing.
                if (dialog != null) {
                    long size = result.base;
                    if (dialog.isShowing()) {
                        dialog.sizeTextView.setText(SizeFormatter.format(size));
                        dialog.sizeTextView.invalidate();
                    }
                }
                return;
            }
            case 23:
                ((Action3) target).execute();
                return;
            case 24: {
                StreamTriple triple = (StreamTriple) target;
                // Closes output before input, then releases the extra resource, each quietly.
                IoUtils.closeQuietly(triple.output);
                IoUtils.closeQuietly(triple.input);
                IoUtils.release(triple.resource);
                return;
            }
            case 25:
                // Target must be a set of FileInfo. For an item hidden from media, its .nomedia
                // entry is found and passed to addMediaInternal; otherwise a .nomedia entry is
                // built and rescanned only if deleting it succeeds. Errors are logged per item, so
                // one failure does not stop the rest.
                for (FileInfo fi : (HashSet<FileInfo>) target) {
                    String nomediaPath = StringUtils2.joinPath(fi.baseName, ".nomedia");
                    try {
                        if (fi.isHiddenFromMedia()) {
                            FileInfo nomedia = ArchiveWalker.find(nomediaPath);
                            if (null != nomedia)
                                MediaHelper.addMediaInternal(nomedia, false, false, false);
                        } else {
                            FileInfo nomedia = FileInfo.create(nomediaPath, "", fi.getSource(), false);
                            if (nomedia.deleteWithFlags(0))
                                MediaHelper.scanFile(nomedia);
                        }
                    } catch (Throwable e) {
                        AppLog.errorFormat("HUB", "CREATE_NO_MEDIA", StringUtils2.errorDetails(e));
                    }
                }
                return;
            case 26:
                Toaster.show(StringUtils2.errorMessage((Exception) target));
                return;
            case 27:
                ((BookmarksDrawer) ((SharedHolder) target).source).exitSelectionMode(false);
                return;
            case 28:
                updateBookmarks((LayoutRunnable) target);
                return;
            default: {
                // Any type outside 0 to 28 lands here and must carry a CancellationSignal; cancel
                // is only called when the feature flag allows it, and its errors are ignored.
                CancellationSignal signal = (CancellationSignal) target;
                if (FeatureFlags.supportsCancellationSignal()) {
                    try {
                        signal.cancel();
                    } catch (Throwable ignore) {
                    }
                }
                return;
            }
        }
    }

    /**
     * With type 1, besides handling the grid whose id matches, the loop visits every pager grid;
     * each other grid whose adapter already shows a path that isSamePath matches to the label is
     * reset, refreshed and flagged needsReload. Every other type only opens the label in the
     * stored grid.
     */
    private void openPath() {
        switch (taskType)
        {
            case 0:
                controller.openInGrid(grid, label);
                break;

            case 1:
                FileGridView[] grids = controller.activity.pager.getGrids();
                int i = 0;
                int len = grids.length;
                // Plain index loop; it does not stop at the id match, so later grids are still
                // checked.
                while (true)
                {
                    if (i >= len)
                    {
                        break;
                    }
                    FileGridView otherGrid = grids[i];
                    if (grid.getId() == otherGrid.getId())
                    {
                        controller.rememberPath(label);
                        otherGrid.setCurrentPath(label);
                        controller.browse(otherGrid, label, null, false, null);
                    }
                    else
                    {
                        if (otherGrid.getIAdapter() != null)
                        {
                            java.lang.String path = otherGrid.getIAdapter() != null ? otherGrid.getIAdapter().currentPath : "";
                            if (StorageRegistry.isSamePath(path, label))
                            {
                                GridBase adapter = otherGrid.getIAdapter();
                                adapter.reset(true);
                                adapter.refresh();
                                adapter.needsReload = true;
                            }
                        }
                    }
                    i++;
                }
                break;
            default:
                controller.openInGrid(grid, label);
                break;
        }
    }

    /**
     * Completes a channel close at most once: completedClose is read and set under the channel's
     * monitor, so a second caller sees it and skips everything. Inside the lock, listeners get
     * onStart, streams are disposed and waiters are woken; outside it, only the closing caller
     * marks the initial result done, removes the channel from its session, clears listeners and
     * calls onClose.
     */
    private void closeChannel() {
        final Channel channel = (Channel) target;
        boolean _completedClose;
        synchronized (channel) {
            _completedClose = channel.completedClose;
            if (!_completedClose) {
                if (Log2.isLoggable(6))
                    channel.logEvent("Completing", "the close operation");
                for (ListenerAdapter listener : (Vector<ListenerAdapter>) channel.listeners)
                    listener.onStart(channel);
                channel.disposeStreams();
                channel.completedClose = true;
                // Wakes threads waiting on the channel monitor now that the close has completed.
                channel.notifyAll();
            }
        }

        if (!_completedClose) {
            channel.initialResult.setDone(true);
            if (channel.session != null)
                channel.session.removeChannel(channel);
            if (channel.session != null && Log2.isLoggable(6))
                channel.logEvent("Freeing", "channel");

            if (channel.listeners != null)
                channel.listeners.clear();

            channel.onClose();
        }
    }

    /**
     * Registers one shared receiver instance for several filters in turn. Any Throwable stops the
     * remaining registrations and is only logged, so an early failure leaves later filters
     * unregistered.
     */
    private static void registerReceivers(final Context ctx) {
        final FolderCache cache = AppImpl.appState;
        final BroadcastReceiver onReceiver = new BroadcastReceiver();
        try {
            {
                IntentFilter added = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                added.addDataScheme("package");
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, added, 4);
                IntentFilter removed = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
                removed.addDataScheme("package");
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, removed, 4);
                IntentFilter changed = new IntentFilter("android.intent.action.PACKAGE_CHANGED");
                changed.addDataScheme("package");
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, changed, 4);
                IntentFilter replaced = new IntentFilter("android.intent.action.PACKAGE_REPLACED");
                replaced.addDataScheme("package");
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, replaced, 4);
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("com.fenbemex.ACTION_OPEN_APP"), 4);

                IntentFilter tasks = new IntentFilter();
                tasks.addAction("com.fenbemex.ACTION_TASK");
                tasks.addAction("com.fenbemex.ACTION_SERVER");
                // This filter is registered with flag value 2 while every other filter here uses
                // 4.
                ByteUtils3.registerReceiverCompat(ctx, onReceiver, tasks, 2);

                if (FeatureFlags.supportsMediaReceivers()) {
                    final int media_flags = 4;
                    ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"), media_flags);
                    ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"), media_flags);
                    ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), media_flags);

                    if (FeatureFlags.supportsBluetoothProfiles()) {
                        IntentFilter bluetooth = new IntentFilter();
                        bluetooth.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
                        bluetooth.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                        ByteUtils3.registerReceiverCompat(ctx, onReceiver, bluetooth, media_flags);
                    }

                    if (FeatureFlags.supportsWifiP2p()) {
                        IntentFilter p2p = new IntentFilter();
                        p2p.addAction("android.net.wifi.p2p.PEERS_CHANGED");
                        p2p.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
                        p2p.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
                        p2p.addAction("com.fenbemex.WIFIAP_SERVERADDRESS");
                        ByteUtils3.registerReceiverCompat(ctx, onReceiver, p2p, media_flags);
                    }

                    ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("com.fenbemex.ACTION_INSTALL"), media_flags);

                    // Shizuku api
                    ByteUtils3.registerReceiverCompat(ctx, onReceiver, new IntentFilter("moe.shizuku.api.action.BINDER_RECEIVED"), media_flags);
                }
            }
        } catch (Throwable th) {
            AppLog.errorTagged("APPIMPL", StringUtils2.errorMessage(th));
        }
    }

    /**
     * Reads packets until the reader thread is interrupted or any exception is thrown, using the
     * TLS stream once secure and the plain stream before. On exit it closes every channel under
     * the connection's lock, clears the map, wakes waiters and marks the connection not running.
     */
    private static void connection_loop0(final AdbConnection connection) {
        while (!connection.readerThread.isInterrupted()) {
            try {
                final PacketParser cmd = PacketParser.parse(connection.secure ? connection.input : connection.plainInput, connection.localId, connection.remoteId);

                switch (cmd.type) {
                    case 0x45534c43: // CLSE
                    case 0x45545257: // WRTE
                    case 0x59414b4f: // OKAY
                        // Stream commands are dropped before the CNXN handshake and for channel
                        // ids that are not in the map.
                        if (!connection.connected) {
                            break;
                        }

                        final ChannelStream ladybConnection = connection.channels.get(cmd.channel);
                        if (ladybConnection == null) {
                            break;
                        }
                        synchronized (ladybConnection) {
                            // OKAY stores the argument as sequence and wakes one writer waiting on
                            // this stream; WRTE queues the payload and acknowledges with OKAY;
                            // CLSE removes the stream from the map and finishes it.
                            if (cmd.type == 0x59414b4f) {
                                ladybConnection.sequence = cmd.arg;
                                ladybConnection.writable.set(true);
                                ladybConnection.notify();
                            } else if (cmd.type == 0x45545257) {
                                ladybConnection.enqueue(cmd.payload);
                                ladybConnection.con.send(PacketFactory.build(0x59414b4f, ladybConnection.channelId, ladybConnection.sequence, null));
                            } else {
                                connection.channels.remove(Integer.valueOf(cmd.channel));
                                ladybConnection.finish(true);
                            }
                        }
                        break;
                    case 0x48545541: // AUTH
                        // only token requests on a plain connection are answered
                        if (connection.secure || cmd.arg != 1) {
                            break;
                        }
                        channelStreamMessage(connection, cmd);
                        break;
                    case 0x4e584e43: // CNXN
                        synchronized (connection) {
                            // Stores the ids from the handshake packet and wakes every thread
                            // waiting for connected.
                            connection.localId = cmd.arg;
                            connection.remoteId = cmd.channel;
                            connection.connected = true;
                            connection.notifyAll();
                        }
                        break;
                    case 0x534c5453: // STLS
                        // upgrade the connection to TLS
                        if (FeatureFlags.supportsAdbTls()) {
                            // The STLS reply goes out on the plain socket before the TLS handshake
                            // starts.
                            connection.send(PacketFactory.build(0x534c5453, 1 << 24, 0, null));
                            SharedHolder finalSharedHolder = connection.keys;
                            SSLContext context = TlsConfig.sslContext;
                            // The SSL context is built on first use with this connection's key
                            // holder and cached in TlsConfig, so later upgrades reuse it.
                            if (context == null) {
                                (TlsConfig.sslContext = SslProvider.newContext())
                                        .init(new KeyManager[]{new AdbKeyManager(finalSharedHolder)},
                                        new X509TrustManager[]{new TrustManagerAdapter((byte) 1)}, new SecureRandom());
                                context = TlsConfig.sslContext;
                            }
                            // Wraps the already-open socket with autoClose true, so closing the
                            // TLS socket also closes the underlying one.
                            SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(connection.socket, connection.host, connection.port, true);
                            sslSocket.startHandshake();
                            Log.d("AdbConnection", "Handshake succeeded.");
                            // Streams are swapped under the lock, and the next iteration of the
                            // loop reads from connection.input.
                            synchronized (connection) {
                                connection.input = sslSocket.getInputStream();
                                connection.output = sslSocket.getOutputStream();
                                connection.secure = true;
                            }
                        }
                        break;

                    default:
                        Log.e("AdbConnection", String.format("Unrecognized command = 0x%x", cmd.type));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        synchronized (connection) {
            for (final ChannelStream ladybConnection : (Collection<ChannelStream>) connection.channels.values()) {
                try {
                    // Only UncheckedIOException from close is ignored here.
                    ladybConnection.close();
                } catch (final java.io.UncheckedIOException ignore) {
                }
            }
            connection.channels.clear();
            connection.notifyAll();
            connection.running = false;
        }
    }

    /**
     * The first token request is answered with a signature made with the private key and sets
     * authenticated; any later request instead sends the public key wrapped with the device name,
     * using argument 3 rather than 2.
     */
    private static void channelStreamMessage(AdbConnection connectionContext, PacketParser packet) throws Exception {
        SharedHolder keyHolder = connectionContext.keys;
        final byte[] response;
        if (connectionContext.authenticated) {
            response = PacketFactory.build(0x48545541, 3, 0, RsaHelper.wrap((RSAPublicKey) ((Certificate) keyHolder.source).getPublicKey(), AbiUtils.deviceName()));
        } else {
            PrivateKey privateKey = (PrivateKey) keyHolder.extra;
            byte[] input = packet.payload;
            int[] paddingWords = RsaHelper.PADDING_WORDS;
            // The signature is a raw RSA private-key operation over the stored padding prefix
            // followed by the token bytes.
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            cipher.update(RsaHelper.SIGNATURE_PADDING);
            byte[] signature4 = cipher.doFinal(input);
            response = PacketFactory.build(0x48545541, 2, 0, signature4);
            connectionContext.authenticated = true;
        }
        connectionContext.send(response);
    }

    /**
     * Closes the listening socket first, then marks each session closed and shuts down its input.
     * It iterates over a copy, so sessions leaving the set during the loop do not disturb it;
     * every error is swallowed.
     */
    private static void closeAllConnections(final FtpServer server) {
        try {
            IoUtils.closeServerSocket(server.serverSocket);
            for (final ControlSession session : new ArrayList<ControlSession>(server.connections)) {
                try {
                    session.closed = true;
                    session.socket.shutdownInput();
                } catch (Throwable th) {
                }
            }
            return;
        } catch (Throwable th2) {
            return;
        }
    }

    /**
     * Waits for the holder's future when there is one, logging each stage when logging is enabled;
     * interruption and execution failures are swallowed, so this returns either way.
     */
    private static void ShutdownCleaner(final CleanupHolder holder) {
        final String format = holder.owner.name;
        if (holder.future != null) {
            if (Log2.isLoggable(6)) {
                Log2.log(format.concat(": Cleaning up operations"));
            }
            try {
                if (Log2.isLoggable(6)) {
                    Log2.log(format.concat(": Waiting for operations to complete"));
                }
                holder.future.get();
                if (Log2.isLoggable(6)) {
                    Log2.log(format.concat(": All operations have completed"));
                }
            } catch (InterruptedException ignore) {
            } catch (ExecutionException ignore) {
            }
        }
    }

    /**
     * Target's result must be a CharSequence; non-empty text is copied and confirmed with a toast,
     * and an empty result shows the failure toast.
     */
    private static void copyToClipboard(final BackgroundTask3 bgTask) {
        if (!StringUtils2.isEmpty((CharSequence) bgTask.result)) {
            CharSequence text = (CharSequence) bgTask.result;
            Pattern pattern = ShareUtils.urlPattern;
            ViewUtils.copyToClipboard(text.toString(), null);
            Toaster.show(StringResourceIds.text_copied);
        } else {
            Toaster.show(StringResourceIds.failed);
        }
    }

    /**
     * Builds a modal key prompt for the reader. dismissOnOk is false, so the OK handler decides
     * when the dialog closes; touches outside cannot cancel it, and cancel and close each get
     * their own listener.
     */
    private static void showPasswordDialog(final ActivityContext actx) {
        final EBookReaderActivity context = (EBookReaderActivity) actx.owner;
        int instanceCount = EBookReaderActivity.instanceCount;
        final OptionDialog dialog = new MessageDialog(context, ResHelper.getString(StringResourceIds.encrypted), null, 0);
        dialog.addInput(StringResourceIds.enter_key, 129, 300, true);
        dialog.okListener = new ClickHandler5(context, dialog, (byte) 6);
        dialog.cancelListener = new ReaderDialogListener(context, (byte) 0);
        dialog.closeListener = new ReaderDialogListener(context, (byte) 1);
        dialog.dismissOnOk = false;
        dialog.setNegativeButton(StringResourceIds.cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setModal(true);
        dialog.show();
    }

    /**
     * Resolves the size of the requested section and, if there is one,
     * hands it to the UI thread.
     */
    private static void sectionSizeResolverFuture(PanelState request) {
        final Thread thisThread = Thread.currentThread();
        final GridBase adapter = request.grid.getIAdapter();
        // The size lookup runs on the calling thread; only a non-null size is posted to the UI
        // thread, together with this thread and the adapter.
        Point size = adapter.getSectionSize(request.section, request.key);
        if (null != size)
            ((android.app.Activity) request.holder.getContext()).runOnUiThread(new TaskRunnable6(request, thisThread, adapter, size, (byte) 3));
    }

    /**
     * Refreshes the drawer list using the thread held in extra; any error is logged, not thrown.
     */
    private static void updateBookmarks(final LayoutRunnable target) {
        try {
            final BookmarksDrawer drawer = (BookmarksDrawer) target.runnable;
            drawer.refreshList(drawer.drawerList, (InterruptibleThread) target.extra);
        } catch (Throwable e) {
            AppLog.errorFormat("HUB", "2", "Update bookmarks --> " + StringUtils2.errorDetails(e));
        }
    }
}
