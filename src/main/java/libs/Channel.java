/*
 * Base for one logical channel carried over a session. Subclasses supply the handshake, the window
 * creation and the data handling, while this class tracks flow-control windows and the EOF and
 * close flags, and queues outgoing messages on session.transport. A channel is constructed, given
 * a session, opened through open and then marked open with markOpen. Sending blocks the caller's
 * thread against the remote window, and incoming data is charged to the local window before onData
 * sees it. Two monitors are shared: the channel itself guards close state and wakes blocked
 * senders, and localWindow guards local window accounting.
 */
package libs;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Vector;

public abstract class Channel {

    /**
     * Not set by the constructor; it must be assigned before open, since open and every send path
     * dereference it.
     */
    public Address session;

    public int localChannel;

    public int remoteChannel;

    /**
     * Created in open, so it is null until then; getMillis is the space left for us to send, and
     * the seconds field caps each chunk in sendData.
     */
    public TimeSpan remoteWindow;

    public boolean localEof = false;

    public boolean remoteEof = false;

    public boolean sentClose = false;

    public boolean receivedClose = false;

    public boolean completedClose = false;

    /**
     * 0 before opening, 1 after markOpen, 2 once closeChannel has begun the close; isClosed tests
     * only for 2.
     */
    public byte state = 0;

    public final Vector listeners = new Vector();

    public final PlainOpenResult openResult = new PlainOpenResult();

    /**
     * Outstanding requests awaiting a reply; completeRequest takes them from the front, so replies
     * are matched in the order the requests were queued.
     */
    public final LinkedList pendingRequests = new LinkedList();

    public final java.lang.String channelType;

    public final TaskOwner owner;

    /**
     * Also the lock for all local window accounting.
     */
    public final TimeSpan localWindow;

    public final PlainOpenResult initialResult = new PlainOpenResult();

    public abstract byte[] handshake(byte[] payload) throws CodeException, FailureException;
    public abstract TimeSpan createWindow(int initialWindow, int maxPacket, int channelType, int windowSize);
    public abstract void onOpen();
    public abstract void onData(ByteBuffer data);

    /**
     * createWindow is abstract and is called from the constructor, so an override runs before
     * subclass field initializers and must not rely on them; it receives maxPacket, channelType2,
     * windowSize2 and windowSize, in that order, as its four arguments.
     */
    public Channel(java.lang.String channelType, TaskOwner owner, int windowSize, int maxPacket, int channelType2, int windowSize2) {
        java.lang.System.currentTimeMillis();
        this.channelType = channelType;
        this.owner = owner;
        this.localWindow = createWindow(maxPacket, channelType2, windowSize2, windowSize);
    }

    public void onWindowAdjust() {
    }

    public void onAbort() {
    }

    public synchronized boolean isCloseAllowed() {
        return true;
    }

    public void onCloseRequested() {
    }

    public void onEof() {
    }

    public void onRemoteEof() {
    }

    public final byte[] open(
            int localChannel,
            int remoteChannel,
            int windowSize,
            int maxPacket,
            byte[] payload) throws CodeException, FailureException {
        this.localChannel = localChannel;
        this.remoteChannel = remoteChannel;
        this.remoteWindow = new TimeSpan(maxPacket, maxPacket, 0, windowSize);
        // The channel is among the session's open channels until its close completes.
        this.session.addChannel(this);
        return handshake(payload);
    }

    public void onRequest(java.lang.String requestType, boolean wantReply, byte[] data) {
        // By default every request is answered by queuing a state task with code 1, whatever
        // wantReply holds.
        sendMessage(false);
    }

    public void onClose() {
    }

    /**
     * Called once, under the channel's lock, when the close completes: a channel with streams of its
     * own closes them here. The base channel holds none.
     */
    public void disposeStreams() {
    }

    public void tryClose() {
        closeChannel(false);
    }

    public final void growLocalWindow(int windowSize) {
        synchronized (localWindow) {
            if (HubUtils.isLoggable(6)) {
                logEvent("Increasing", "window space by " + java.lang.String.valueOf(windowSize) + " bytes");
            }
            // The queued adjustment carries the amount and the window size before the increase,
            // because the add happens after queuing; e.g. a window of 1000 grown by 500 sends 500
            // and 1000 and leaves 1500.
            session.transport.addOutgoingTask(
                    new WindowAdjust(
                            this,
                            (long) windowSize,
                            localWindow.getMillis()
                    )
            );
            localWindow.addMillis((long) windowSize);
        }
    }

    public void onClosing() {
    }

    public void onExtendedData() {
        throw new IllegalStateException("Extended data is not supported on forwarding channels");
    }

    /**
     * The array region starting at offset streamId, with length dataType, is sent as data type 0
     * and blocks just as sendData does.
     */
    public final void receive(int streamId, int dataType, byte[] data) {
        java.lang.System.currentTimeMillis();
        sendData(ByteBuffer.wrap(data, streamId, dataType), 0);
    }

    public final void replenishWindow() {
        synchronized (localWindow) {
            // Grows the window by getTotalMillis; the lock is reentrant, so growLocalWindow takes
            // it again without blocking.
            growLocalWindow(localWindow.getTotalMillis());
        }
    }

    /*
     * Sends the buffer in chunks that fit the remote window, then waits until
     * the last chunk has been written. Must not be called on the selector thread.
     */
    public final void sendData(ByteBuffer data, int dataType) {
        try {
            SelectorWorker selector = session.engine.selector;
            // Only callers off the selector thread take the blocking path; on that thread, control
            // falls through to ErrorUtils.fail below.
            if (!Thread.currentThread().equals(selector.thread)) {
                java.lang.System.currentTimeMillis();
                if (HubUtils.isLoggable(6)) {
                    HubUtils.debug(java.lang.String.format(
                            "Queue Buffer rem=%d pos=%d limit=%d, capacity=%d",
                            data.remaining(),
                            data.position(),
                            data.limit(),
                            data.capacity()
                    ));
                }
                ChannelDataMessage message = null;
                synchronized (this) {
                    while (message == null) {
                        // Checked on every pass, so a sender waiting for window space throws once
                        // closeRemote sets localEof or closeChannel sets state 2; both call
                        // notifyAll on this monitor.
                        if (this.localEof || isClosed()) {
                            throw new IOException("Channel has been closed");
                        }
                        // The chunk is the least of the seconds cap, the remote window and the
                        // bytes left; e.g. a cap of 32768, a window of 10000 and 50000 remaining
                        // give a 10000-byte chunk, leaving 40000 bytes and a window of 0, so the
                        // next pass waits.
                        int availableData = Math.min(remoteWindow.seconds, Math.min(remoteWindow.getMillis(), data.remaining()));
                        if (availableData == 0) {
                            if (HubUtils.isLoggable(5)) {
                                logEvent("Waiting", java.lang.String.format("for %d bytes of remote window", data.remaining()));
                            }
                            try {
                                // adjustRemoteWindow cuts this timed wait short; interrupts are
                                // swallowed and the loop checks again.
                                wait(5000);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                        } else {
                            remoteWindow.subtractMillis(availableData);
                            if (data.remaining() > availableData) {
                                // The slice shares content with data, so limiting it and advancing
                                // data's position splits off the chunk without copying.
                                ByteBuffer newData = data.slice();
                                ((Buffer) newData).limit(availableData);
                                ((Buffer) data).position(data.position() + availableData);
                                if (HubUtils.isLoggable(6)) {
                                    HubUtils.trace(java.lang.String.format(
                                            "Sliced Buffer rem=%d pos=%d limit=%d, capacity=%d",
                                            newData.remaining(),
                                            newData.position(),
                                            newData.limit(),
                                            newData.capacity()));
                                }
                                remoteWindow.getMillis();
                                session.transport.addOutgoingTask(
                                        new ChannelDataMessage(
                                                this,
                                                newData,
                                                dataType
                                        )
                                );
                            } else {
                                if (HubUtils.isLoggable(6)) {
                                    HubUtils.trace(java.lang.String.format("Final Buffer rem=%d pos=%d limit=%d, capacity=%d",
                                            data.remaining(),
                                            data.position(),
                                            data.limit(),
                                            data.capacity())
                                    );
                                }
                                remoteWindow.getMillis();
                                // Only the final chunk becomes message and is waited for below;
                                // earlier chunks are queued without waiting.
                                message = new ChannelDataMessage(this, data, dataType);
                                session.transport.addOutgoingTask(message);
                            }
                        }
                    }
                }
                if (message != null) {
                    synchronized (message) {
                        long started = java.lang.System.currentTimeMillis();
                        // Polls once a second for up to 120000 ms, stopping early if the channel
                        // closes; even then it throws unless the message is done.
                        while (!isClosed() && !message.isDone() && (java.lang.System.currentTimeMillis() - started) < 120000) {
                            if (HubUtils.isLoggable(6)) {
                                HubUtils.trace("Waiting for sent data notification");
                            }
                            try {
                                message.wait(1000);
                            } catch (InterruptedException ex) {
                                // ignore
                            }
                        }
                        if (!message.isDone()) {
                            throw new IOException("Timeout waiting for data to be sent on channel " + localChannel);
                        }
                        if (HubUtils.isLoggable(6)) {
                            HubUtils.trace("Received sent data notification");
                        }
                    }
                }
                return;
            }
            ErrorUtils.fail("You appear to be calling sendChannelData on a selector thread. Use TransportProtocol.addOutgoingTask to place on the outgoing message queue.");
        } catch (Throwable thrown) {
            // Checked exceptions, such as the IOExceptions above, leave the method as they are
            // even though they are not declared.
            throw rethrow(thrown);
        }
    }

    public final void sendMessage(boolean force) {
        if (force) {
            session.transport.addOutgoingTask(new ChannelStateTask(this, (byte) 2));
        } else {
            session.transport.addOutgoingTask(new ChannelStateTask(this, (byte) 1));
        }
    }

    public final void receiveData(ByteBuffer data) throws IOException {
        java.lang.System.currentTimeMillis();
        if (HubUtils.isLoggable(5)) {
            logEvent("Received", java.lang.String.format("SSH_MSG_CHANNEL_DATA len=%d", data.remaining()));
        }
        // The local window is charged before onData; data larger than the window makes
        // consumeWindow throw, and onData is then never called.
        consumeWindow(data.remaining());
        onData(data);
    }

    public final void closeRemote() {
        // Acts only on an open channel that has neither sent its close nor signalled EOF, so
        // repeated calls queue a single state task.
        if (state == 1 && !sentClose && !localEof) {
            localEof = true;
            synchronized (this) {
                // Wakes senders blocked in sendData so they see localEof and throw.
                notifyAll();
            }
            session.transport.addOutgoingTask(new ChannelStateTask(this, (byte) 0));
            onCloseRequested();
        }
    }

    public final void completeRequest(boolean success) {
        // removeFirst throws NoSuchElementException if a reply arrives while no request is
        // pending.
        PlainOpenResult notifier = (PlainOpenResult) pendingRequests.removeFirst();
        if (HubUtils.isLoggable(5)) {
            logEvent("Received", success ? "SSH_MSG_CHANNEL_SUCCESS" : "SSH_MSG_CHANNEL_FAILURE");
        }
        notifier.closeChannels(success);
    }

    public final SshClientConnection getSessionMonitor() {
        return session.connectionManager;
    }

    public final void adjustRemoteWindow(int windowSize) {
        // Adds the granted space and wakes every sender blocked in sendData so it can recompute
        // its chunk.
        remoteWindow.addMillis(windowSize);
        synchronized (this) {
            notifyAll();
        }
        for (ListenerAdapter listener : (Vector<ListenerAdapter>) listeners) {
            remoteWindow.getMillis();
        }
    }

    public final void receiveExtended(ByteBuffer data, int dataType) throws IOException {
        if (HubUtils.isLoggable(5)) {
            logEvent("Received", java.lang.String.format("SSH_MSG_CHANNEL_EXTENDED_DATA len=%d type=%d", data.remaining(), dataType));
        }
        consumeWindow(data.remaining());
        // In the base class onExtendedData throws IllegalStateException, after the window has
        // already been charged.
        onExtendedData();
    }

    public final void closeChannel(boolean force) {
        boolean sendClose = false;

        boolean allowClose;
        if (HubUtils.isLoggable(6)) {
            logEvent("Checking", "close state force=" + force + " channelType=" + channelType);
        }
        synchronized (this) {
            // force bypasses isCloseAllowed; the sentClose check makes the listener calls,
            // onClosing and the move to state 2 happen at most once per channel.
            allowClose = force || isCloseAllowed();
            if (!sentClose && allowClose) {
                sentClose = true;
                for (ListenerAdapter listener : (Vector<ListenerAdapter>) listeners) {
                    listener.onStop(this);
                }
                onClosing();
                if (HubUtils.isLoggable(6)) {
                    logEvent("Adding", "our close message to queue");
                }
                state = 2;
                notifyAll();
                sendClose = true;
            }
        }
        // Queued outside the lock, and only while connected; receivedClose is passed along to
        // ChannelClose.
        if (sendClose && session.transport.isConnected()) {
            session.transport.addOutgoingTask(new ChannelClose(this, receivedClose));
        }
        // Without a connection, or when forced, completion is scheduled at once without waiting
        // for the peer's close.
        if (!session.transport.isConnected() || force) {
            if (HubUtils.isLoggable(6)) {
                boolean connected = session.transport.isConnected();
                logEvent(
                        "Requesting",
                        "to complete the close operation connected=" + connected + " forceClose=" + force
                );
            }
            completeClose();
            return;
        }
        // Otherwise both flags are needed; e.g. if the peer's close arrived earlier, tryClose
        // sends ours and completes here, and if not, this call leaves completion undone.
        if (receivedClose) {
            if (HubUtils.isLoggable(6)) {
                logEvent("We've", "already received the remote close message");
            }
            if (sentClose) {
                if (HubUtils.isLoggable(6)) {
                    logEvent("We've", "already sent our close message");
                }
                completeClose();
            }
        }
    }

    public final void completeClose() {
        // Schedules a ChannelAction with code 9 for the connection manager at CLOSE priority
        // instead of finishing the close inline.
        this.session.addTask(TaskPriority.CLOSE,
                new ActionTask3(this.session.connectionManager,
                        new ChannelAction(
                                this,
                                (byte) 9)));
    }

    public final void markOpen() {
        // State 1 is set before openResult is signalled and onOpen runs, so both already see an
        // open channel, for example in closeRemote's state check.
        this.state = (byte) 1;
        this.openResult.closeChannels(true);
        this.onOpen();
        for (ListenerAdapter listener : (Vector<ListenerAdapter>) listeners) {
            listener.onChange(this);
        }
    }

    public final boolean isClosed() {
        byte b = this.state;
        // Only state 2 counts, so a channel that was never opened (state 0) is not closed.
        return b == (byte) 2;
    }

    public void dumpState() {
        if (HubUtils.isLoggable(4)) {
            Integer channelIdValue = localChannel;
            Boolean localEofValue = localEof;
            Boolean remoteEofValue = remoteEof;
            Boolean sentCloseValue = sentClose;
            Boolean receivedCloseValue = receivedClose;
            Boolean completedCloseValue = completedClose;
            Integer remoteWindowValue = remoteWindow.getMillis();
            Integer localWindowValue = localWindow.getMillis();
            java.lang.String dumpString = java.lang.String.format("Channel id=%d type=%s localEOF=%s remoteEOF=%s sentClose=%s receivedClose=%s completedClose=%s remoteWindow=%d localWindow=%d",
                    channelIdValue, channelType, localEofValue, remoteEofValue, sentCloseValue, receivedCloseValue, completedCloseValue, remoteWindowValue, localWindowValue);
            HubUtils.info(dumpString);
        }
    }

    public final void logChannel(java.lang.String message) {
        HubUtils.debug(java.lang.String.format(
                "%s channel=%d remote=%d",
                message,
                localChannel,
                remoteChannel));
    }

    public final void logEvent(java.lang.String verb, java.lang.String message) {
        HubUtils.debug(java.lang.String.format(
                "%s %s channel=%d remote=%d",
                verb,
                message,
                localChannel,
                remoteChannel));
    }

    public final void logSent(java.lang.String message) {
        logEvent("Sent", message);
    }

    // Other names of logSent.
    public final void logMessage(java.lang.String message) { logSent(message); }
    public final void log(java.lang.String message) { logSent(message); }
    public final void logDebug(java.lang.String message) { logSent(message); }

    public final void logError(java.lang.String message, Throwable e) {
        HubUtils.log(5,
                java.lang.String.format(
                        "%s channel=%d remote=%d",
                        message,
                        localChannel,
                        remoteChannel),
                e);
    }

    public final void consumeWindow(int windowSize) throws IOException {
        synchronized (localWindow) {
            // e.g. with a window of 100, 150 incoming bytes throw and leave the window at 100,
            // while 80 bytes leave 20.
            if (localWindow.getMillis() < windowSize) {
                throw new IOException(
                        "Data length of " + java.lang.String.valueOf(windowSize) + " bytes exceeded " +
                                "available window space of " + java.lang.String.valueOf(localWindow.getMillis()) + " bytes.");
            }
            if (HubUtils.isLoggable(6)) {
                logEvent("Consuming", windowSize + " bytes local window space before=" + localWindow.getMillis() + " after=" +
                        (localWindow.getMillis() - windowSize));
            }
            localWindow.subtractMillis(windowSize);
        }
    }

    /**
     * Gives callers an ordering point with any window change that another thread is making under
     * the localWindow lock.
     */
    public final void syncBarrier() {
        synchronized (localWindow) {
            // waits until no other thread holds the local window lock
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast compiles and
        // the original throwable propagates unchanged; nothing is ever returned, and throw
        // rethrow(...) only satisfies flow analysis.
        throw (T) thrown;
    }
}
