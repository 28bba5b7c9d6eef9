/*
 * Runnable that picks one job by payload and applies it to kind, which must be the type that case
 * casts to, or run throws ClassCastException. Jobs include showing a search dialog's keyboard,
 * notifying and clearing service connections, closing a shortcut activity with a toast, setting
 * selector interest operations, shutting down an executor, starting an SSDP scan, running a queue
 * worker loop and hiding a view. Each run performs one job and returns.
 */
package libs;

import android.app.Activity;
import android.content.ServiceConnection;

import com.fenbemex.activities.ShortcutActivity;

import java.nio.channels.SelectionKey;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRunner implements Runnable {
    public final java.lang.Object kind;
    public final byte payload;

    public TaskRunner(java.lang.Object obj, byte b) {
        this.payload = b;
        this.kind = obj;
    }

    @Override
    public final void run() {
        switch (this.payload) {
            case (byte) 0:
                SearchDialog startup = (SearchDialog) this.kind;
                ShareUtils.toggleKeyboard(startup.activity, startup.inputText, true);
                return;
            case (byte) 1:
                ((MultiTypeHolder) this.kind).isActive();
                return;
            case (byte) 2:
                ((MultiTypeHolder) this.kind).isActive();
                return;
            case (byte) 3:
                ((JxlDecoder) this.kind).isActive();
                return;
            case (byte) 4:
                ((JxlDecoder) this.kind).isActive();
                return;
            case (byte) 5:
                ((TypedDispatcher) this.kind).isActive();
                return;
            case (byte) 6:
                ServiceBinding serviceRemoteVFS = (ServiceBinding) this.kind;
                // Every registered ServiceConnection is told of the disconnect before the list is
                // cleared and the binding is removed from SessionRegistry by value.
                Iterator it = serviceRemoteVFS.connections.iterator();
                while (it.hasNext()) {
                    ((ServiceConnection) it.next()).onServiceDisconnected(serviceRemoteVFS.name);
                }
                serviceRemoteVFS.connections.clear();
                SessionRegistry.removeByValue(serviceRemoteVFS);
                return;
            case (byte) 7:
                Activity activity = (ShortcutActivity) this.kind;
                // Shows the not_exists message, then closes the shortcut activity.
                Toaster.show(activity, StringResourceIds.not_exists, 0, false);
                activity.finish();
                return;
            case (byte) 8:
                SelectorHolder resumeRead = (SelectorHolder) this.kind;
                Integer q = SelectorHolder.sharedValue;
                // interestOps on a cancelled key throws CancelledKeyException, so validity is
                // checked first; 5 is OP_READ (1) plus OP_WRITE (4).
                if (resumeRead.key.isValid()) {
                    if (HubUtils.isLoggable(6)) {
                        HubUtils.log("Flag selector as READ/WRITE");
                    }
                    resumeRead.key.interestOps(5);
                    return;
                }
                return;
            case (byte) 9:
                ServiceHub serviceHub = (ServiceHub) this.kind;
                // Stops new tasks, then waits up to 30 seconds for running ones; an interrupt ends
                // the wait and run returns normally.
                serviceHub.getExecutor().shutdown();
                try {
                    serviceHub.getExecutor().awaitTermination(30, TimeUnit.SECONDS);
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            case (byte) 10:
                SelectionHandler resumeRead2 = (SelectionHandler) this.kind;
                ChannelState state = (ChannelState) resumeRead2.payload;
                SelectionKey selectionKey = (SelectionKey) resumeRead2.target;
                // The same validity guard applies. Read interest is always set and write (4) is
                // added when the state wants to write: 5 with pending writes, 1 without.
                if (selectionKey.isValid()) {
                    boolean hasWrite = state.wantsWrite();
                    int ops = (hasWrite ? 4 : 0) | 1;
                    if (HubUtils.isLoggable(6)) {
                        java.lang.String str = "%s has state ops=%d %s";
                        java.lang.Object[] objArr = new java.lang.Object[3];
                        objArr[0] = state.getName();
                        objArr[1] = Integer.valueOf(ops);
                        objArr[2] = hasWrite ? "READ/WRITE" : hasWrite ? "WRITE" : "READ";
                        HubUtils.log(java.lang.String.format(str, objArr));
                    }
                    selectionKey.interestOps(ops);
                    return;
                }
                return;
            case (byte) 11:
                TaskSource taskSource = (TaskSource) this.kind;
                // Starts an SSDP scan against the source's target, with a new OpcodeTask of code
                // 5.
                DlnaScanner.scanSsdp(new OpcodeTask((byte) 5), taskSource.getTarget(), true, false);
                return;
            case (byte) 12:
                // A thumbnail worker loop runs its own queue.
                if (this.kind instanceof WorkerLoop) {
                    ((WorkerLoop) this.kind).drainQueue();
                    return;
                }
                TaskQueue taskQueue = (TaskQueue) this.kind;
                // 10 is Android's background thread priority, applied to the thread running this
                // loop.
                android.os.Process.setThreadPriority(10);
                AtomicInteger atomicInteger = taskQueue.activeWorkers;
                // The worker counts as active for the loop's whole life; the finally block
                // decrements even if process throws.
                atomicInteger.incrementAndGet();
                try {
                    while (!taskQueue.stopped.get()) {
                        // While paused, polls every 500 ms; an interrupt during that sleep ends
                        // the worker.
                        if (taskQueue.paused.get()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException th2) {
                                break;
                            }
                            continue;
                        }
                        try {
                            // lets the InterruptedException handler below compile
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            // A null item from the queue ends the worker, as does an interrupt
                            // while waiting for one.
                            QueueItem item = taskQueue.queue.next();
                            if (item == null) {
                                break;
                            }
                            taskQueue.process(item);
                        } catch (InterruptedException e2) {
                            break;
                        }
                    }
                } finally {
                    atomicInteger.decrementAndGet();
                }
                return;
            default:
                ((HideableView) this.kind).setVisibility(4);
                return;
        }
    }
}
