/*
 * Bundles many unrelated roles in one class, and the kind byte plus the constructor used decide
 * which role an instance plays. The two untyped fields, source and extra, hold that role's state:
 * a pair of Hashtables for a case-insensitive map, a key-to-node HashMap with a sentinel list node
 * for grouped values, a forwarding registry, a signing key and random source, a file volume helper
 * with a cached entry, a view pager with a scratch Rect, and so on. Each public method casts these
 * fields to the types its own role stored, so calling a method meant for another kind fails with a
 * ClassCastException. Some roles must be set up by a call before use: init or setKey for the key
 * roles, or the PSD constructor's parse.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.addons.Encrypt$FileListener;
import com.fenbemex.services.TaggerService;
import com.fenbemex.widgets.MiViewPager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.SocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import lombok.SneakyThrows;

public final class SharedHolder implements DsaSigner, FieldCurve, ServiceListener, Encrypt$FileListener, FileTreeListener, Producer, ItemSource, OperationListener {
    /**
     * Selects the role. toString switches on it, and the constructors set it so that source and
     * extra can be read with the right casts.
     */
    public final byte kind;
    /**
     * Role-dependent state. For example, it is the original-key Hashtable for kind 26, the
     * key-to-node HashMap for kind 15 and the SecureRandom after init for signing.
     */
    public java.lang.Object source;
    /**
     * Second role-dependent slot. For example, it is the sentinel LinkedNode for kind 15, the
     * cached FileInfo for kind 10 and the signing or verifying key after init.
     */
    public java.lang.Object extra;

    /**
     * Builds the four kinds that need fresh containers. Kind 7 gets a counter map plus a recycler,
     * kind 15 a sentinel node plus index map, and kind 26 two Hashtables. Any other kind gets a
     * service connection for tagging.
     */
    public SharedHolder(byte kind) {
        this.kind = kind;
        switch (this.kind) {
            case 7:
                this.extra = new HashMap();
                this.source = new EditActionController((byte) 12);
                return;
            case 15:
                this.extra = new LinkedNode(null);
                this.source = new HashMap();
                return;
            case 26:
                this.extra = new Hashtable();
                this.source = new Hashtable();
                return;
            default:
                this.source = new MiXServiceConnection();
                return;
        }
    }

    /**
     * Leaves source and extra null. The caller must fill them, as createScroller and the PSD
     * constructor do right after creating one.
     */
    public SharedHolder(byte kind, boolean noInit) {
        this.kind = kind;
    }

    /**
     * Kind 21 holds the application context and an error reporter, which reportNoFingerprint uses
     * for every fingerprint query.
     */
    public SharedHolder(AppImpl appContext, ErrorReporter errorReporter) {
        this.kind = (byte) 21;
        this.extra = appContext.getApplicationContext();
        this.source = errorReporter;
    }

    /**
     * Kind 22 keeps the pager and a reusable Rect. onApplyWindowInsets overwrites the Rect on each
     * call, so concurrent use on one instance would share it.
     */
    public SharedHolder(MiViewPager viewPager) {
        this.kind = (byte) 22;
        this.source = viewPager;
        this.extra = new android.graphics.Rect();
    }

    /**
     * Parses a PSD stream through a reader with five section handlers. The layer handler collects
     * flat records into a list, and the image handler fills the three channel arrays. The stream
     * is closed in the finally block even when parsing throws. The records are then nested into
     * groups, and the pixel data is finally built from the channels and the header's minutes and
     * seconds fields.
     */
    public SharedHolder(InputStream stream) {
        this.kind = (byte) 27;
        byte[][] channels = new byte[3][];
        UsbHelper reader = new UsbHelper((byte) 14, false);
        SharedHolder headerSection = new SharedHolder((byte) 16, false);
        TimeSpan header = new TimeSpan(0);
        headerSection.source = header;
        reader.first = headerSection;
        reader.second = new JxlDecoder((byte) 18);
        reader.third = new JxlDecoder((byte) 18);
        JxlDecoder layerSection = new JxlDecoder((byte) 7, false);
        reader.fourth = layerSection;
        SharedHolder imageSection = new SharedHolder(header);
        reader.fifth = imageSection;
        headerSection.extra = new TargetHolder(this);
        ArrayList records = new ArrayList();
        layerSection.payload = new TargetHolder(records);
        imageSection.source = new TargetHolder(channels);
        try {
            reader.parsePsdStream(stream);
        } finally {
            IoUtils.closeStream(stream);
        }
        // rebuild the group nesting of the flat record list
        GroupStack groups = new GroupStack();
        ArrayList topLevel = new ArrayList();
        int size = records.size();
        int i = 0;
        while (i < size) {
            java.lang.Object item = records.get(i);
            i++;
            LayerInfo record = (LayerInfo) item;
            // Ordinal 0 records fall straight through to be added. Ordinal 2 opens a group and is
            // itself dropped. Ordinal 1 closes the innermost group, taking its contents as
            // children. For example, records A(2), B(0), C(1) push a group, put B in it, and then
            // C pops it, so C.children is [B] and C goes to the top level.
            int type = BuilderUtil.ordinal(record.sectionType);
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        ErrorLog.fail();
                        throw null;
                    }
                    groups.push(new GroupStack());
                    continue;
                }
                // A closing record with no open group is rejected instead of popping an empty
                // stack.
                if (groups.isEmpty()) {
                    ErrorLog.fail();
                    throw null;
                }
                for (LayerInfo child : (Iterable<LayerInfo>) (GroupStack) groups.pop()) {
                    record.children.add(child);
                }
            }
            if (groups.isEmpty()) {
                topLevel.add(record);
                continue;
            }
            // head is the stack's sentinel, and head.next is the innermost open group, which
            // receives the record.
            StackNode head = groups.head;
            StackNode first = head.next;
            if (first == head) {
                ErrorLog.failEmpty();
                throw null;
            }
            ((GroupStack) first.value).add(record);
        }
        // When the header's millis field is 2, only channel 0 is filled. Channels 1 and 2 then
        // point to the same array, so the assembler still sees three channels.
        if (((TimeSpan) ((SharedHolder) reader.first).source).millis == 2) {
            channels[1] = channels[2] = channels[0];
        }
        TimeSpan parsedHeader;
        this.source = new ImageAssembler(channels, (parsedHeader = (TimeSpan) this.extra).minutes, parsedHeader.seconds).build();
    }

    /**
     * Generic constructor taking extra first. The one below takes source first and ignores its
     * boolean, which keeps the two signatures distinct.
     */
    public SharedHolder(java.lang.Object extra, java.lang.Object source, byte kind) {
        this.kind = kind;
        this.extra = extra;
        this.source = source;
    }

    public SharedHolder(java.lang.Object source, java.lang.Object extra, boolean flag, byte kind) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    public SharedHolder(VaultVolumeHelper pathResolver) {
        this.kind = (byte) 10;
        this.source = pathResolver;
    }

    /**
     * Kind 1 binds an animation to its graph node inside the given animator set.
     */
    public SharedHolder(AnimatorGraph animatorSet, Animator animation) {
        this.kind = (byte) 1;
        this.source = animatorSet;
        // Reuses the node already registered for this animation. Otherwise a new node is added to
        // both nodeMap and nodes, so each animation has exactly one node.
        if ((this.extra = (GraphNode) animatorSet.nodeMap.get(animation)) == null) {
            GraphNode node = new GraphNode(animation);
            this.extra = node;
            animatorSet.nodeMap.put(animation, node);
            animatorSet.nodes.add(node);
        }
    }

    /**
     * Kind 18 only keeps the header. The PSD constructor later sets source to the holder for
     * channel arrays.
     */
    public SharedHolder(TimeSpan header) {
        this.kind = (byte) 18;
        this.extra = header;
    }

    /**
     * Kind 19 records the thread that created it. onError later logs that thread's name, not the
     * thread reporting the error.
     */
    public SharedHolder(FileInfoDialog sharedViewHolder) {
        this.kind = (byte) 19;
        this.source = sharedViewHolder;
        this.extra = Thread.currentThread();
    }

    /**
     * The components are cloned, so later writes to the caller's array do not change what toString
     * prints for kind 25.
     */
    public SharedHolder(float[] components, android.graphics.ColorSpace alternateColorSpace) {
        this.kind = (byte) 25;
        this.extra = (float[]) components.clone();
        this.source = alternateColorSpace;
    }

    /**
     * API level 9 and up gets ScrollerCompat kind 28 and an OverScroller, while older levels get
     * kind 27 and a plain Scroller. The interpolator is passed only when it is non-null, so the
     * null case uses the scroller's default.
     */
    public static SharedHolder createScroller(android.content.Context ctx, Interpolator interpolator) {
        int api = FeatureFlags.getSdkInt();
        SharedHolder scroller = new SharedHolder((byte) 29, false);
        ScrollerCompat impl;
        if (api >= 14) {
            impl = new ScrollerCompat((byte) 28);
            scroller.source = impl;
        } else if (api >= 9) {
            impl = new ScrollerCompat((byte) 28);
            scroller.source = impl;
        } else {
            impl = new ScrollerCompat((byte) 27);
            scroller.source = impl;
        }
        switch (impl.kind) {
            case 27:
                scroller.extra = interpolator != null ? new Scroller(ctx, interpolator) : new Scroller(ctx);
                break;
            default:
                scroller.extra = interpolator != null ? new OverScroller(ctx, interpolator) : new OverScroller(ctx);
                break;
        }
        return scroller;
    }

    /**
     * The order of the seven slots is fixed, and callers read them by index: 0 name, 1 timestamp,
     * 2 owner, 3 subtitle, 4 created time, 5 hidden, 6 read-only.
     */
    public static java.lang.Object[] toFileInfoArray(FileInfo xx) {
        java.lang.Object[] objArr = new java.lang.Object[7];
        objArr[3] = xx.getSubtitle();
        objArr[4] = xx.createdTime;
        objArr[0] = xx.getFileName();
        objArr[1] = xx.timestamp;
        objArr[2] = xx.owner;
        objArr[5] = xx.hidden;
        objArr[6] = xx.isReadOnly();
        return objArr;
    }

    /**
     * Registers a forwarding channel under "host:port" in source and appends that entry to the
     * connection's list in extra. It then fires an event and returns the port that bind reported.
     * The method is synchronized with stopListening and isPortInUse, so checking and registering
     * happen as one step.
     */
    public synchronized int startListening(java.lang.String hostname, int port, ForwardingConnection connection, RemoteForwardingChannel forwardingChannel) throws ForwardingException {
        // Only positive ports are checked for collisions. Port 0 or a negative value is passed to
        // bind unchecked.
        if (port > 0 && isPortInUse(port)) {
            throw new ForwardingException("Port " + port + " already in use", null);
        }
        try {
            SocketAddress address = connection.remoteAddress;
            // port is replaced with the value bind returns, so the key, event and log below use
            // the bound port, not the requested one.
            port = forwardingChannel.bind(hostname, port, address);
            java.lang.String forwardingTunnelEntrance = hostname + ":" + port;
            ((java.util.Map) this.source).put(forwardingTunnelEntrance, forwardingChannel);
            // Each connection gets one list, created on its first tunnel, that collects all of its
            // entrance strings.
            if (!((HashMap) this.extra).containsKey(connection)) {
                ((HashMap) this.extra).put(connection, new ArrayList());
            }
            ((java.util.List) ((HashMap) this.extra).get(connection)).add(forwardingTunnelEntrance);
            ForwardingEvents instance = ForwardingEvents.getInstance();
            ForwardingEvent createEvent = new ForwardingEvent(this, -16777168, true);
            createEvent.attributes.put("CONNECTION", connection);
            forwardingTunnelEntrance = hostname + ":" + port;
            createEvent.attributes.put("FORWARDING_TUNNEL_ENTRANCE", forwardingTunnelEntrance);
            instance.fire(createEvent);
            if (HubUtils.isLoggable(5)) {
                HubUtils.debug("Listening for new connections on " + hostname + ":" + port);
            }
            return port;
        } catch (IOException ioe) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.log(5, "Exception caught on socket bind", ioe);
            }
        } catch (Throwable t) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.log(5, "Could not instantiate remote forwarding channel factory", t);
            }
        }
        // Both catch blocks fall through to here, so any failure after the collision check ends in
        // a ForwardingException. The port in the message is the bound one if bind had already
        // returned.
        throw new ForwardingException("Failed to start listening socket on " + hostname + ":" + port, null);
    }

    /**
     * Used with get and addToGroup as a grouped list. It returns one value from the group nearest
     * root.prev, or null once the walk reaches the root. For example, groups X with [v1] and then
     * Y with [] found from the prev side give v1 on the first call. A later call finds X empty,
     * unlinks it, calls execute() on its key, and returns null at the root.
     */
    public java.lang.Object pollEntry() {
        LinkedNode root = (LinkedNode) this.extra;
        // Walks from root.prev, the end opposite the one get() moves entries to. Each node with no
        // values left is unlinked and dropped from the map, with a() called on its key, before
        // moving on.
        LinkedNode node = root.prev;
        while (true) {
            boolean equals = node.equals(root);
            java.lang.Object key = node.key;
            java.lang.Object obj = null;
            if (equals) {
                return null;
            }
            ArrayList items = node.items;
            int size;
            if (items != null) {
                size = items.size();
            } else {
                size = 0;
            }
            if (size > 0) {
                ArrayList values = node.items;
                size--;
                // Values come off the end of the group's list, so the last value added for a key
                // is the first returned.
                obj = values.remove(size);
            }
            if (obj != null) {
                return obj;
            }
            LinkedNode prev = node.prev;
            prev.next = node.next;
            node.next.prev = prev;
            ((HashMap) this.source).remove(key);
            ((Poolable) key).execute();
            // node's own prev pointer is not cleared by the unlink above, so the walk can still
            // step from the dropped node to its neighbour.
            node = node.prev;
        }
    }

    /**
     * Builds the message as msg, then a newline and info if info is non-empty, then an ellipsis
     * when warning. For example, "Copying", "3 files", true gives "Copying\n3 files…". The texts
     * are stored on the holder even when a view is null, and info must not be null because its
     * length is read.
     */
    public void updateText(java.lang.String msg, java.lang.String opType, java.lang.String info, boolean isWarning) {
        FileInfoDialog viewHolder = (FileInfoDialog) this.source;
        StringBuilder append = new StringBuilder(msg);
        java.lang.String message = viewHolder.totalSizeText = append.append(info.length() > 0 ? "\n".concat(info) : "")
                .append(isWarning ? "…" : "").toString();
        TextView messageView = viewHolder.totalSizeView;
        if (messageView != null) {
            messageView.setText(message);
        }
        java.lang.String totalText = viewHolder.totalUsedText = opType.concat(isWarning ? "…" : "");
        TextView totalUsedView = viewHolder.totalUsedView;
        if (totalUsedView != null) {
            totalUsedView.setText(totalText);
        }
    }

    /**
     * Adds value to the list for key, creating an empty list the first time. When the key already
     * has a node, execute() is called on the argument key, and the stored key stays in the map.
     */
    public void addToGroup(Poolable key, java.lang.Object value) {
        HashMap groupMap = (HashMap) this.source;
        LinkedNode node = (LinkedNode) groupMap.get(key);
        if (node == null) {
            // New groups are linked on the root.prev side, the end pollEntry visits first. The
            // self-link just above is overwritten at once.
            node = new LinkedNode(key);
            node.prev = node;
            LinkedNode root = (LinkedNode) this.extra;
            node.prev = root.prev;
            node.next = root;
            root.prev = node;
            node.prev.next = node;
            groupMap.put(key, node);
        } else {
            key.execute();
        }
        ArrayList items = node.items;
        if (items == null) {
            items = new ArrayList();
            node.items = items;
        }
        items.add(value);
    }

    /**
     * The wrapped listener is told first. The file is then added to the collecting list only when
     * one was supplied.
     */
    @Override
    public void onFileAdded(FileInfo xx) throws InterruptedException {
        ((FileTreeListener) this.extra).onFileAdded(xx);
        java.util.List list = (java.util.List) this.source;
        if (list != null) {
            list.add(xx);
        }
    }

    /** Same as {@link #onFileAdded}; an interrupt is kept as the thread's interrupted flag. */
    @Override
    public void onFileFound(FileInfo xx) {
        try {
            onFileAdded(xx);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the pager apply the insets itself first, and returns them at once if they come back
     * consumed. Otherwise every child gets the same insets, and each side of the result is the
     * smallest system-window inset seen. For example, a pager left inset of 24 and children
     * returning 24 and 0 give a left inset of 0. The result is built with the SDK-matched builder.
     */
    public WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat originalInsets) {
        ViewGroup miViewPager = (MiViewPager) this.source;
        Method method = ViewMethods.cachedMethod;
        if (FeatureFlags.hasWindowInsets()) {
            WindowInsets platformInsets = originalInsets.toWindowInsets();
            if (platformInsets != null) {
                WindowInsets applied = v.onApplyWindowInsets(platformInsets);
                if (!applied.equals(platformInsets)) {
                    originalInsets = WindowInsetsCompat.toWindowInsetsCompat(v, applied);
                }
            }
        }
        InsetsImplBase lastInsets = originalInsets.mImpl;
        if (lastInsets.isConsumed()) {
            return originalInsets;
        }
        // The pager's own system-window insets are the starting values. This means a side can only
        // shrink as children are visited, never grow past the pager's value.
        android.graphics.Rect tempRect = (android.graphics.Rect) this.extra;
        tempRect.left = lastInsets.getPadding().left;
        tempRect.top = lastInsets.getPadding().top;
        tempRect.right = lastInsets.getPadding().right;
        tempRect.bottom = lastInsets.getPadding().bottom;
        int childCount = miViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            android.view.View child = miViewPager.getChildAt(i);
            WindowInsetsCompat childInsets;
            if (FeatureFlags.hasWindowInsets()) {
                WindowInsets platformInsets = originalInsets.toWindowInsets();
                if (platformInsets != null) {
                    WindowInsets dispatched;
                    if (FeatureFlags.getSdkInt() >= 30) {
                        dispatched = child.dispatchApplyWindowInsets(platformInsets);
                    } else {
                        int compatFlag = Constants2.DEFAULT_VALUE;
                        dispatched = child.dispatchApplyWindowInsets(platformInsets);
                    }
                    if (!dispatched.equals(platformInsets)) {
                        childInsets = WindowInsetsCompat.toWindowInsetsCompat(child, dispatched);
                    } else {
                        childInsets = originalInsets;
                    }
                } else {
                    childInsets = originalInsets;
                }
            } else {
                childInsets = originalInsets;
            }
            InsetsImplBase childImpl = childInsets.mImpl;
            tempRect.left = Math.min(childImpl.getPadding().left, tempRect.left);
            tempRect.top = Math.min(childImpl.getPadding().top, tempRect.top);
            tempRect.right = Math.min(childImpl.getPadding().right, tempRect.right);
            tempRect.bottom = Math.min(childImpl.getPadding().bottom, tempRect.bottom);
        }
        int left = tempRect.left;
        int top = tempRect.top;
        int right = tempRect.right;
        int bottom = tempRect.bottom;
        int sdk = Build.VERSION.SDK_INT;
        ByteCodec builder;
        // API 29 and up wraps the compat insets in the same way. Below that, the builder starts
        // from the platform WindowInsets object.
        if (sdk >= 34) {
            builder = new InsetsCompat(new WindowInsetsHolder(originalInsets));
        } else if (sdk >= 30) {
            builder = new InsetsCompat(new WindowInsetsHolder(originalInsets));
        } else if (sdk >= 29) {
            builder = new InsetsCompat(new WindowInsetsHolder(originalInsets));
        } else {
            InsetsCompatImpl legacyBuilder = new InsetsCompatImpl();
            builder = legacyBuilder;
            legacyBuilder.platformInsets = originalInsets.toWindowInsets();
        }
        builder.setSystemWindowInsets(EdgeInsets.of(left, top, right, bottom));
        return builder.buildCompat();
    }

    /** Same as {@link #onApplyWindowInsets}. */
    public WindowInsetsCompat applyInsets(android.view.View v, WindowInsetsCompat insets) { return onApplyWindowInsets(v, insets); }

    /**
     * Returns true whenever the address is registered, even if the calling connection does not own
     * it. In that case nothing is closed or removed. Closing the socket is best effort: an error
     * is logged, and the entry is still removed and the event fired.
     */
    public synchronized boolean stopListening(java.lang.String address, ForwardingConnection connection) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.debug("Forwarding cancelled for address ".concat(address));
        }
        if (((java.util.Map) this.source).containsKey(address)) {
            RemoteForwardingChannel forwardChannel = (RemoteForwardingChannel) ((java.util.Map) this.source).get(address);
            SocketAddress connectionAddress = connection.remoteAddress;
            SocketAddress boundAddress = forwardChannel.owner;
            // Only the connection whose remote address matches the channel's owner may tear it
            // down.
            if (boundAddress != null && boundAddress.equals(connectionAddress)) {
                try {
                    forwardChannel.socket.close();
                } catch (Throwable t) {
                    HubUtils.log(2, "Error closing listening socket", t);
                }
                ((java.util.List) ((HashMap) this.extra).get(connection)).remove(address);
                ((java.util.Map) this.source).remove(address);
                ForwardingEvents instance = ForwardingEvents.getInstance();
                ForwardingEvent createEvent = new ForwardingEvent(this, -16777167, true);
                createEvent.attributes.put("CONNECTION", connection);
                createEvent.attributes.put("FORWARDING_TUNNEL_ENTRANCE", address);
                instance.fire(createEvent);
                if (HubUtils.isLoggable(5)) {
                    HubUtils.debug("Stopped listening on ".concat(address));
                }
            }
            return true;
        }
        if (HubUtils.isLoggable(5)) {
            HubUtils.debug("Failed to stop listening on ".concat(address));
        }
        return false;
    }

    /**
     * Decrements the counter under the monitor, and at zero removes it from the map and hands it
     * to the recycler in source. The lock itself is released after the monitor exits, using the
     * counter reference taken inside the block. Each call must follow a matching acquire, or the
     * count check throws IllegalStateException.
     */
    public void releaseLock(java.lang.String resourceName) {
        LockedCounter lockedCounter;
        synchronized (this) {
            lockedCounter = (LockedCounter) ((HashMap) this.extra).get(resourceName);
            int held = lockedCounter.count;
            if (held < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, key: " + resourceName
                        + ", interestedThreads: " + lockedCounter.count);
            }
            if ((lockedCounter.count = held - 1) == 0) {
                LockedCounter removed = (LockedCounter) ((HashMap) this.extra).remove(resourceName);
                // Checks that the removed entry is the same counter that was decremented, so a
                // counter replaced under this key is not recycled by mistake.
                if (!removed.equals(lockedCounter)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lockedCounter
                            + ", but actually removed: " + removed + ", key: " + resourceName);
                }
                ((EditActionController) this.source).recycle(removed);
            }
        }
        lockedCounter.lock.unlock();
    }

    /**
     * Keeps a lower-case key mapped to the caller's original spelling, and that spelling mapped to
     * the value. For example, putting "Content-Type" and then "content-type" removes the first
     * entry, so only the second spelling and value remain. key must not be null, because Hashtable
     * rejects null keys.
     */
    public void putMapping(java.lang.Object value, java.lang.String key) {
        Hashtable originalKeyToValue = (Hashtable) this.extra;
        Hashtable caseInsensitiveKeyToOriginalKey = (Hashtable) this.source;
        java.lang.Object caseInsensitiveKey = key == null ? null : StringUtils.toAsciiLowerCase(key);
        java.lang.Object oldKey = (java.lang.String) caseInsensitiveKeyToOriginalKey.get(caseInsensitiveKey);
        if (oldKey != null) {
            originalKeyToValue.remove(oldKey);
        }
        caseInsensitiveKeyToOriginalKey.put(caseInsensitiveKey, key);
        originalKeyToValue.put(key, value);
    }

    /**
     * Looks up the original spelling by lower-case key and removes both mappings. It returns null
     * when no spelling is registered.
     */
    public java.lang.Object removeMapping(java.lang.String key) {
        Hashtable caseInsensitiveKeyToOriginalKey = (Hashtable) this.source;
        Hashtable originalKeyToValue = (Hashtable) this.extra;
        java.lang.Object caseInsensitiveKey = key == null ? null : StringUtils.toAsciiLowerCase(key);
        key = (java.lang.String) caseInsensitiveKeyToOriginalKey.remove(caseInsensitiveKey);
        if (key == null) {
            return null;
        }
        return originalKeyToValue.remove(key);
    }

    /**
     * For signing, the random source comes from a RandomWrapper if one is given, or a new
     * SecureRandom otherwise, and the key goes to extra. For verifying, only the key is stored and
     * source is left unchanged.
     */
    @Override
    public void init(boolean forSigning, CipherParams params) {
        if (forSigning) {
            if (params instanceof RandomWrapper) {
                RandomWrapper withRandom = (RandomWrapper) params;
                this.source = withRandom.random;
                this.extra = (DsaKey) withRandom.inner;
                return;
            }
            this.source = new SecureRandom();
            this.extra = (DsaKey) params;
            return;
        }
        this.extra = (DsaPrivateKey) params;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        reportNoFingerprint();
        return false;
    }

    /**
     * Computes r as the x coordinate of k times the generator, mod n, and s as k·e plus secret·r,
     * mod n. A fresh random k is drawn until k, r and s are all non-zero. init(true, ...) must
     * have run first so that source holds the random source.
     */
    @Override
    public BigInteger[] sign(byte[] message) {
        // the digest is read in reversed byte order
        int length = message.length;
        byte[] reversed = new byte[length];
        for (int i = 0; i != length; i++) {
            reversed[i] = message[length - 1 - i];
        }
        BigInteger e = new BigInteger(1, reversed);
        DsaParams key = (DsaParams) this.extra;
        DomainParams domain = key.domain;
        BigInteger n = domain.order;
        BigInteger secret = ((DsaKey) key).privateValue;
        ByteUtils2 multiplier = new BigIntEngine((byte) 0);
        while (true) {
            // k has as many bits as the order n. The zero checks below reject the draws that
            // cannot be used.
            BigInteger k = new BigInteger(n.bitLength(), (SecureRandom) this.source);
            BigInteger zero = BigIntegerConstants.ZERO;
            if (!k.equals(zero)) {
                EcPoint point = multiplier.scalarMultiply(domain.generator, k).normalize();
                point.checkNormalized();
                BigInteger r = point.xCoord.toBigInteger().mod(n);
                if (!r.equals(zero)) {
                    BigInteger s = k.multiply(e).add(secret.multiply(r)).mod(n);
                    if (!s.equals(zero)) {
                        return new BigInteger[]{r, s};
                    }
                }
            }
        }
    }

    @Override
    public boolean isVisible() {
        reportNoFingerprint();
        return false;
    }

    @Override
    public boolean exists(java.lang.String fileFullPath) {
        VaultVolumeHelper pathResolver = (VaultVolumeHelper) this.source;
        FileInfo xx = pathResolver.callback;
        FileInfo file;
        if (xx != null && xx.path.equals(fileFullPath)) {
            file = pathResolver.callback;
            this.extra = file;
        } else {
            file = pathResolver.session.resolve(fileFullPath);
            this.extra = file;
        }
        return file != null;
    }

    @Override
    public void onInfo(java.lang.String msg, java.lang.String opType, java.lang.String info) {
        updateText(msg, opType, info, false);
        ((FileInfoDialog) this.source).scheduleLoad();
    }

    /**
     * Rejects r or s outside 1 to n−1. Otherwise it computes v = e⁻¹, z1 = s·v and z2 = (n−r)·v
     * mod n, and accepts when the x coordinate of z1·G + z2·Q, mod n, equals r. If e is a multiple
     * of n, modInverse throws ArithmeticException.
     */
    @Override
    public boolean verify(BigInteger r, BigInteger s, byte[] message) {
        // the digest is read in reversed byte order
        int length = message.length;
        byte[] reversed = new byte[length];
        for (int i = 0; i != length; i++) {
            reversed[i] = message[length - 1 - i];
        }
        BigInteger e = new BigInteger(1, reversed);
        BigInteger n = ((DsaParams) this.extra).domain.order;
        BigInteger one = BigIntegerConstants.ONE;
        if (r.compareTo(one) >= 0 && r.compareTo(n) < 0 && s.compareTo(one) >= 0 && s.compareTo(n) < 0) {
            BigInteger v = e.modInverse(n);
            BigInteger z1 = s.multiply(v).mod(n);
            BigInteger z2 = n.subtract(r).multiply(v).mod(n);
            DsaParams key = (DsaParams) this.extra;
            EcPoint point = CryptoHelper.sumOfTwoMultiplies(key.domain.generator, z1, ((DsaPrivateKey) key).publicPoint, z2).normalize();
            // A sum that lands at infinity has no x coordinate, so it is treated as a failed
            // signature.
            if (!point.isInfinity()) {
                point.checkNormalized();
                return point.xCoord.toBigInteger().mod(n).equals(r);
            }
        }
        return false;
    }

    @Override
    public int getFieldSize() {
        // The size in bytes of the prime, rounded up. For example, 2048 bits gives 256 and 2049
        // bits gives 257.
        return (((DhPublicKey) this.extra).params.prime.bitLength() + 7) / 8;
    }

    /**
     * Reuses the entry cached in extra when its path matches. Otherwise it resolves and refreshes
     * the file and caches the result. The entry is then flattened by toFileInfoArray.
     */
    @Override
    public java.lang.Object[] getFileInfo(java.lang.String fileFullPath) {
        VaultVolumeHelper pathResolver = (VaultVolumeHelper) this.source;
        FileInfo xx = (FileInfo) this.extra;
        FileInfo file;
        // An entry cached by exists is not refreshed, so a matching path here returns it as exists
        // stored it.
        if (xx == null || !xx.path.equals(fileFullPath)) {
            file = pathResolver.session.resolve(fileFullPath);
            file = pathResolver.session.refresh(file);
            this.extra = file;
        } else {
            file = (FileInfo) this.extra;
        }
        return SharedHolder.toFileInfoArray(file);
    }

    @Override
    public java.lang.String getRootVolumePath() {
        return ((VaultVolumeHelper) this.source).callback.path;
    }

    /**
     * No fingerprint hardware path exists here. The call only reports the failure and logs the
     * error key.
     */
    @Override
    public void bind(FingerprintHandle cancellation, TypedDispatcher listener) {
        reportNoFingerprint();
        TypedDispatcher.logFingerprint(5, "fingerprint_error_hw_not_available");
    }

    @Override
    public void onFileRemoved(FileInfo xx) {
        ((FileTreeListener) this.extra).onFileRemoved(xx);
    }

    @Override
    public void onWarning(java.lang.String msg, java.lang.String opType, java.lang.String info) {
        updateText(msg, opType, info, true);
    }

    /**
     * Needs at least one file, since iterator().next() throws on an empty set. When connected, it
     * starts an AutoTagTask registered under the hash of the first file's subtitle, so a second
     * run with the same hash replaces the first in the map. When not connected, the work is kept
     * as the connection's pending task and the service is launched.
     */
    public void startTagging(LinkedHashSet<FileInfo> files, java.lang.String token, OpcodeTask completion) {
        extra = new TagHelper(null);
        java.lang.String path = files.iterator().next().getSubtitle();
        if (((MiXServiceConnection) source).isConnected()) {
            int commandToken = StringUtils2.hashString(path);
            InterruptibleThread task = new AutoTagTask(this, files, token, path);
            HashMap map = TaggerService.threads;
            // TaggerService.threads is shared with isTaggingActive, which reads it under the same
            // lock.
            synchronized (map) {
                map.put(commandToken, task);
            }
            task.start();
            return;
        }
        MiXServiceConnection connection = (MiXServiceConnection) source;
        connection.pendingTask = new FileOperation(this, files, token, completion, (byte) 5);
        MixServiceBase.launch(TaggerService.class, null, connection);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public Adler32Checksum createResult() {
        return (Adler32Checksum) this.source;
    }

    /**
     * Cancellations are ignored. Any other error is logged with the name of the thread captured by
     * the constructor.
     */
    @Override
    public void onError(Throwable throwable) {
        if (!CancelChecks.isCancellation(throwable)) {
            AppLog.debugFormat("InfoDialog", ((Thread) this.extra).getName(), StringUtils2.stackTraceOf(throwable));
        }
    }

    /**
     * Reuses the cached entry when its path matches. Otherwise it builds a new FileInfo for the
     * path and opens it from offset 0.
     */
    @Override
    public InputStream openInputStream(java.lang.String n) {
        VaultVolumeHelper pathResolver = (VaultVolumeHelper) this.source;
        FileInfo file = (FileInfo) this.extra;
        FileInfo xx = file != null && file.path.equals(n) ? (FileInfo) this.extra : FileInfo.create(n, "", pathResolver.session, false);
        return pathResolver.session.openRead(xx, 0L);
    }

    @Override
    public OutputStream openOutputStream(java.lang.String n, long size) {
        return ((VaultVolumeHelper) this.source).session.openWrite(size, n);
    }

    @Override
    public void onConnected() {
        FileOperation operation = (FileOperation) this.source;
        ArchiveSource archive = (ArchiveSource) this.extra;
        // The notification is posted before the task starts: a task that ends at once unbinds the
        // service (FileJob's stopBound) on its own thread, and the notification needs it.
        operation.completeTask(archive, true);
        operation.submitTask(archive);
    }

    /**
     * A non-null service lookup is turned into a ClassCastException, so that case and any lookup
     * exception both end in the same report. A null lookup reports nothing. isEnabled, isVisible
     * and bind call this before giving their fixed answers.
     */
    public void reportNoFingerprint() {
        ErrorReporter errorReporter = (ErrorReporter) this.source;
        try {
            if (ServiceLookup.findService((android.content.Context) this.extra) != null) {
                throw new ClassCastException();
            }
        } catch (Exception e) {
            errorReporter.report("Could not get fingerprint system service on API that should support it.", e);
        } catch (NoClassDefFoundError e2) {
            // A platform without the fingerprint classes is reported with the error itself.
            errorReporter.report("Fingerprint classes are missing on this platform", e2);
        }
    }

    /**
     * A read that ignores case: the lower-case name gives the original spelling, and that gives
     * the value. Null is returned when no spelling is registered.
     */
    public java.lang.Object getMapping(java.lang.String name) {
        Hashtable caseInsensitiveKeyToOriginalKey = (Hashtable) this.source;
        Hashtable originalKeyToValue = (Hashtable) this.extra;
        java.lang.Object alias = name;
        if (alias != null) {
            alias = StringUtils.toAsciiLowerCase((java.lang.String) alias);
        }
        alias = (java.lang.String) caseInsensitiveKeyToOriginalKey.get(alias);
        if (alias == null) {
            return null;
        }
        return originalKeyToValue.get(alias);
    }

    /**
     * Finds or creates the node for key and moves it next to the root on the next side, the end
     * pollEntry reaches last. It then returns the group's newest value, or null if the group is
     * empty. The node is kept even when empty, so a later addToGroup reuses it.
     */
    public java.lang.Object get(Poolable key) {
        HashMap groupMap = (HashMap) this.source;
        LinkedNode node = (LinkedNode) groupMap.get(key);
        if (node == null) {
            node = new LinkedNode(key);
            groupMap.put(key, node);
        } else {
            key.execute();
        }
        // move the entry to the head of the list
        LinkedNode prev = node.prev;
        prev.next = node.next;
        node.next.prev = prev;
        (node.next = (node.prev = (LinkedNode) this.extra).next).prev = node;
        node.prev.next = node;
        ArrayList items = node.items;
        int size;
        if (items != null) {
            size = items.size();
        } else {
            size = 0;
        }
        if (size > 0) {
            ArrayList values = node.items;
            size--;
            return values.remove(size);
        }
        return null;
    }

    /** Same as {@link #addToGroup}. */
    public void put(Poolable key, java.lang.Object value) { addToGroup(key, value); }

    /** Same as {@link #get(Poolable)}, for a map of bitmaps. */
    public Bitmap removeValue(Poolable key) { return (Bitmap) get(key); }

    /** Same as {@link #pollEntry()}, for a map of bitmaps. */
    public Bitmap removeLast() { return (Bitmap) pollEntry(); }

    /**
     * The page size comes from the PointF in extra, with fractions dropped by the int casts. Any
     * failure is logged, and null is returned in place of a bitmap.
     */
    public Bitmap renderPage(int index) {
        try {
            return ((EBookReaderActivity) this.source).renderer.renderBitmap(((EBookReaderActivity) this.source).readerHandle, ((EBookReaderActivity) this.source).resolveDocumentEntry(), index, (int) ((PointF) this.extra).x, (int) ((PointF) this.extra).y);
        } catch (Throwable th) {
            Throwable th2 = th;
            AppLog.errorFormat("EBookReaderAct", "PRINT_IDX", StringUtils2.stackTraceText(th2));
            return null;
        }
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb;
        // Kinds 14, 15 and 25 print their own contents, and kind 27 returns null. Every other kind
        // uses Object.toString.
        switch (kind) {
            case 14:
                return BuilderUtil.concat3("LangSysRecord[langSysTag=", (java.lang.String) extra, "]");
            case 15:
                sb = new StringBuilder("GroupedLinkedMap( ");
                LinkedNode root = (LinkedNode) extra;
                LinkedNode note = root.next;
                boolean first = true;
                // Walks from root.next around to the root, printing each key with its value count.
                // The trailing ", " is then cut, giving for example "GroupedLinkedMap( {a:2},
                // {b:0} )".
                while (!note.equals(root)) {
                    first = false;
                    sb.append('{');
                    sb.append(note.key);
                    sb.append(':');
                    sb.append((note.items != null ? note.items.size() : 0));
                    sb.append("}, ");
                    note = note.next;
                }
                if (!first) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            case 25:
                return "PDColor{components=" + Arrays.toString((float[]) extra) + ", patternName=null}";
            case 27:
                return null;
            default:
                return super.toString();
        }
    }

    @Override
    @SneakyThrows
    public void upload(InputStream in, java.lang.String filename) {
        java.io.File workDir;
        if (((VaultVolumeHelper) this.source).useGocryptfs) {
            workDir = new java.io.File(ShareUtils.getWorkDir(), "gocryptfs.conf");
        } else {
            workDir = new java.io.File(ShareUtils.getWorkDir(), ".encfs6.xml");
        }
        IoUtils.copy(in, SdStorage.openForWrite(workDir, false), 8192);
        ((VaultVolumeHelper) this.source).session.uploadStream(new StreamFetcher(new ActionWrapper(SdStorage.fromFile(workDir), (byte) 1)), 0L, filename, null, null, true);
    }

    /**
     * Returns the next header packet: first from the current page's iterator, and otherwise by
     * scanning the stream in extra for a new page, wrapping it and calling itself. It returns null
     * at end of stream, on a page cut short, or when no capture pattern is found within 65536
     * bytes.
     */
    public HeaderPacket nextPacket() {
        try {
            InputStream is = (InputStream) this.extra;
            Packet packet = null;
            if (this.source != null && ((ChunkIterator) this.source).hasNext()) {
                packet = (Packet) ((ChunkIterator) this.source).next();
                // A non-header packet taken here is not dropped. It is handed to the next
                // ChunkIterator below.
                if (packet instanceof HeaderPacket) {
                    return (HeaderPacket) packet;
                }
            }
            // scan for the "OggS" capture pattern
            int skipped = 0;
            // state counts how many bytes of the four-byte pattern have matched so far, with −1
            // meaning none. A mismatch resets it to −1.
            int state = -1;
            boolean foundPageStart = false;
            while (!foundPageStart && skipped < 65536) {
                int next = is.read();
                if (next == -1) {
                    return null;
                }
                switch (state) {
                    case -1:
                        if (next != 79) {
                            break;
                        } else {
                            state = 0;
                            break;
                        }
                    case 0:
                        if (next != 103) {
                            state = -1;
                            break;
                        } else {
                            state = 1;
                            break;
                        }
                    case 1:
                        if (next != 103) {
                            state = -1;
                            break;
                        } else {
                            state = 2;
                            break;
                        }
                    case 2:
                        if (next != 83) {
                            state = -1;
                            break;
                        } else {
                            foundPageStart = true;
                            break;
                        }
                    default:
                        break;
                }
                if (!foundPageStart) {
                    skipped++;
                }
            }
            // skipped also counted the first three pattern bytes, which is why 3 is subtracted.
            // For example, a stream that begins with the pattern leaves skipped at 3, which
            // becomes 0 and prints no warning.
            if (foundPageStart) {
                skipped -= 3;
                if (skipped > 0) {
                    java.lang.System.err.println("Warning - had to skip " + skipped + " bytes of junk data before finding the next packet header");
                }
                try {
                    if (false) {
                        throw (EOFException) null;
                    }
                    OggPageReader pageReader = new OggPageReader(is);
                    // A stored checksum of 0 skips the check. A mismatch only prints a warning,
                    // and the page is still used.
                    if (pageReader.checksum != 0L) {
                        int calculatedChecksum = 0;
                        calculatedChecksum = OggPageReader.crc(calculatedChecksum, pageReader.header());
                        if (pageReader.data != null && pageReader.data.length > 0) {
                            calculatedChecksum = OggPageReader.crc(calculatedChecksum, pageReader.data);
                        }
                        if (pageReader.checksum != calculatedChecksum) {
                            java.lang.System.err.println("Warning - invalid checksum on page " + pageReader.sequenceNumber + " of stream " + Integer.toHexString(pageReader.serial) + " (" + pageReader.serial + ")");
                        }
                    }
                    // The new ChunkIterator receives the page and any leftover non-HeaderPacket packet. The recursive
                    // call then returns the first packet from it.
                    this.source = new ChunkIterator(pageReader, packet);
                    return nextPacket();
                } catch (EOFException e) {
                    java.lang.System.err.println("Warning - data ended mid-page: " + e.getMessage());
                    return null;
                }
            }
            ErrorLog.warn(MessageUtil.concatWithInt("Next ogg packet header not found after searching ", skipped, " bytes"));
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Computes the peer's value raised to the exponent in extra, mod the prime. It only does so
     * when the peer's parameters equal this side's parameters. Otherwise it logs an error and
     * returns null.
     */
    @Override
    public BigInteger encodeKey(CipherKey key) {
        PublicKeyParameters pub = (PublicKeyParameters) key;
        if (pub.params.equals((DhParameters) this.source)) {
            return pub.value.modPow(((DhPublicKey) this.extra).publicValue, ((DhParameters) this.source).prime);
        }
        ErrorLog.error("Diffie-Hellman public key has wrong parameters.");
        return null;
    }

    /**
     * Only a DhPublicKey is accepted, storing both the key and its parameters. Any other key logs
     * an error, and the fields are left unchanged if the call returns.
     */
    @Override
    public void setKey(CipherKey key) {
        if (key instanceof DhPublicKey) {
            DhKeyParams privateKey = (DhPublicKey) key;
            this.extra = privateKey;
            this.source = privateKey.params;
            return;
        }
        ErrorLog.error("DHEngine expects DHPrivateKeyParameters");
    }

    /**
     * Reports activity only while the service connection is up and at least one registered task
     * has its running flag set.
     */
    public boolean isTaggingActive() {
        if (((MiXServiceConnection) this.source).isConnected()) {
            HashMap map = TaggerService.threads;
            synchronized (map) {
                for (AutoTagTask task : (Collection<AutoTagTask>) map.values()) {
                    if (task.running) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isActive() { return isTaggingActive(); }

    public synchronized boolean isPortInUse(int port) {
        return ((java.util.Map) this.source).containsKey(java.lang.String.valueOf(port))
                || ((java.util.Map) this.source).containsKey("0.0.0.0:" + port) || ((java.util.Map) this.source).containsKey("::" + port);
    }

    /**
     * The cast to the unchecked type variable is erased, so any Throwable is thrown without a
     * throws clause. The declared return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
