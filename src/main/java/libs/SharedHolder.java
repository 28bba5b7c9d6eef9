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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;

public final class SharedHolder implements se, sg, gb0, Encrypt$FileListener, FileTreeListener, Producer, ItemSource, OperationListener {
    public final byte kind;
    public java.lang.Object source;
    public java.lang.Object extra;

    public SharedHolder(byte kind) {
        this.kind = kind;
        switch (this.kind) {
            case 7:
                this.extra = new HashMap();
                this.source = new xk0((byte) 12);
                return;
            case 15:
                this.extra = new wa1(null);
                this.source = new HashMap();
                return;
            case 26:
                this.extra = new Hashtable();
                this.source = new Hashtable();
                return;
            // Kinds other than 7, 15 and 26 get only a connection in source; extra stays null.
            default:
                this.source = new MiXServiceConnection();
                return;
        }
    }

    /**
     * Leaves source and extra null for the caller to fill.
     */
    public SharedHolder(byte kind, boolean noInit) {
        this.kind = kind;
    }

    public SharedHolder(AppImpl appContext, cf3 errorReporter) {
        this.kind = (byte) 21;
        this.extra = appContext.getApplicationContext();
        this.source = errorReporter;
    }

    public SharedHolder(MiViewPager viewPager) {
        this.kind = (byte) 22;
        this.source = viewPager;
        this.extra = new android.graphics.Rect();
    }

    public SharedHolder(InputStream stream) {
        this.kind = (byte) 27;
        byte[][] channels = new byte[3][];
        SectionReader reader = new SectionReader((byte) 14, false);
        SharedHolder headerSection = new SharedHolder((byte) 16, false);
        TimeSpan header = new TimeSpan();
        headerSection.source = header;
        reader.header = headerSection;
        reader.colorModeData = new ColorModeSection((byte) 18);
        reader.imageResources = new ResourceSection((byte) 18);
        LayerSection layerSection = new LayerSection((byte) 7, false);
        reader.layerInfo = layerSection;
        SharedHolder imageSection = new SharedHolder(header);
        reader.imageData = imageSection;
        headerSection.extra = new SectionCallback(this, (byte) 0);
        ArrayList records = new ArrayList();
        layerSection.handler = new SectionCallback(this, records);
        imageSection.source = new SectionCallback(channels, (byte) 2);
        try {
            reader.read(stream);
        } finally {
            // Runs whether or not read throws.
            jp0.h(stream);
        }
        // rebuild the group nesting of the flat record list
        GroupStack groups = new GroupStack();
        ArrayList topLevel = new ArrayList();
        int size = records.size();
        int i = 0;
        while (i < size) {
            java.lang.Object item = records.get(i);
            i++;
            LayerRecord record = (LayerRecord) item;
            // Type 2 opens a new group on the stack. Type 1 closes the innermost group: its
            // records become this record's children, and this record joins the enclosing group or
            // the top level. Type 0 joins directly. Any other type, or a close with no open group,
            // fails.
            int type = BuilderUtil.ordinal(record.type);
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        ErrorLog.fail();
                        throw null;
                    }
                    groups.push(new GroupStack());
                    continue;
                }
                if (groups.isEmpty()) {
                    ErrorLog.fail();
                    throw null;
                }
                for (LayerRecord child : (Iterable<LayerRecord>) (GroupStack) groups.pop()) {
                    record.children.add(child);
                }
            }
            if (groups.isEmpty()) {
                topLevel.add(record);
                continue;
            }
            StackNode head = groups.head;
            StackNode first = (StackNode) head.next;
            // isEmpty() was false, so the head's next must be a real group; this guards a list
            // that disagrees with itself.
            if (first == head) {
                ErrorLog.failEmpty();
                throw null;
            }
            ((GroupStack) first.value).add(record);
        }
        if (((TimeSpan) ((SharedHolder) reader.header).source).mode == 2) {
            // All three channels then share one array reference, not copies.
            channels[1] = channels[2] = channels[0];
        }
        TimeSpan parsedHeader;
        // This constructor never assigns this.extra itself, so it must hold the parsed TimeSpan by
        // the time reader.read returns.
        this.source = new ImageAssembler(channels, (parsedHeader = (TimeSpan) this.extra).width, parsedHeader.height).build();
    }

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

    public SharedHolder(n3 animatorSet, f3 animation) {
        this.kind = (byte) 1;
        this.source = animatorSet;
        // Reuses the node already registered for this animation. Otherwise a new node is added to
        // both Y and Z, so each animation has exactly one node.
        if ((this.extra = (m3) animatorSet.Y.get(animation)) == null) {
            m3 node = new m3(animation);
            this.extra = node;
            animatorSet.Y.put(animation, node);
            animatorSet.Z.add(node);
        }
    }

    public SharedHolder(TimeSpan header) {
        this.kind = (byte) 18;
        this.extra = header;
    }

    public SharedHolder(ViewHolder sharedViewHolder) {
        this.kind = (byte) 19;
        this.source = sharedViewHolder;
        // Records the creating thread; onError uses its name in the log.
        this.extra = Thread.currentThread();
    }

    public SharedHolder(float[] components, uu2 alternateColorSpace) {
        this.kind = (byte) 25;
        // The components are cloned, so later changes to the caller's array do not show here.
        this.extra = (float[]) components.clone();
        this.source = alternateColorSpace;
    }

    public static SharedHolder createScroller(android.content.Context ctx, Interpolator interpolator) {
        int api = FeatureFlags.getSdkInt();
        SharedHolder scroller = new SharedHolder((byte) 29, false);
        jf2 impl;
        if (api >= 14) {
            impl = new vt3((byte) 28);
            scroller.source = impl;
        } else if (api >= 9) {
            impl = new jf2((byte) 28);
            scroller.source = impl;
        } else {
            impl = new jf2((byte) 27);
            scroller.source = impl;
        }
        // Only ID 27 gets a plain Scroller; every other ID gets an OverScroller. A null
        // interpolator selects the default constructor.
        switch (impl.ID) {
            case 27:
                scroller.extra = interpolator != null ? new Scroller(ctx, interpolator) : new Scroller(ctx);
                break;
            default:
                scroller.extra = interpolator != null ? new OverScroller(ctx, interpolator) : new OverScroller(ctx);
                break;
        }
        return scroller;
    }

    public static java.lang.Object[] toFileInfoArray(FileInfo xx) {
        // Slot order is fixed: 0 name, 1 lastModified, 2 owner, 3 subtitle, 4 created, 5 hidden, 6
        // readOnly.
        java.lang.Object[] objArr = new java.lang.Object[7];
        objArr[3] = xx.getSubtitle();
        objArr[4] = xx.created;
        objArr[0] = xx.getFileName();
        objArr[1] = xx.timestamp;
        objArr[2] = xx.owner;
        objArr[5] = xx.hidden;
        objArr[6] = xx.readOnly;
        return objArr;
    }

    public synchronized int startListening(java.lang.String hostname, int port, s30 connection, qe3 forwardingChannel) throws m64 {
        // Only positive ports are checked up front. The channel's returned port then replaces the
        // requested one, so the keys and the event carry the port actually bound.
        if (port > 0 && isPortInUse(port)) {
            throw new m64("Port " + port + " already in use", null);
        }
        try {
            h40 address = connection.b;
            port = forwardingChannel.b(hostname, port, address);
            java.lang.String forwardingTunnelEntrance = hostname + ":" + port;
            ((java.util.Map) this.source).put(forwardingTunnelEntrance, forwardingChannel);
            if (!((HashMap) this.extra).containsKey(connection)) {
                ((HashMap) this.extra).put(connection, new ArrayList());
            }
            ((java.util.List) ((HashMap) this.extra).get(connection)).add(forwardingTunnelEntrance);
            mr0 instance = mr0.b();
            ir0 createEvent = new ir0(this, -16777168, true);
            createEvent.d.put("CONNECTION", connection);
            forwardingTunnelEntrance = hostname + ":" + port;
            createEvent.d.put("FORWARDING_TUNNEL_ENTRANCE", forwardingTunnelEntrance);
            instance.a(createEvent);
            if (r42.List(5)) {
                r42.i("Listening for new connections on " + hostname + ":" + port);
            }
            return port;
        } catch (IOException ioe) {
            if (r42.List(5)) {
                r42.Set(5, "Exception caught on socket bind", ioe);
            }
        } catch (Throwable t) {
            if (r42.List(5)) {
                r42.Set(5, "Could not instantiate remote forwarding channel factory", t);
            }
        }
        // Reached only after an exception was logged. The message shows whatever port was current
        // at that point.
        throw new m64("Failed to start listening socket on " + hostname + ":" + port, null);
    }

    public java.lang.Object pollEntry() {
        wa1 root = (wa1) this.extra;
        // Walks from root.d, the end opposite the one get() moves entries to. Each node with no
        // values left is unlinked and dropped from the map, with a() called on its key, before
        // moving on.
        wa1 node = root.d;
        while (true) {
            boolean equals = node.equals(root);
            java.lang.Object key = node.a;
            java.lang.Object obj = null;
            if (equals) {
                return null;
            }
            ArrayList items = node.b;
            int size;
            if (items != null) {
                size = items.size();
            } else {
                size = 0;
            }
            if (size > 0) {
                ArrayList values = node.b;
                size--;
                obj = values.remove(size);
            }
            if (obj != null) {
                return obj;
            }
            wa1 prev = node.d;
            prev.c = node.c;
            node.c.d = prev;
            ((HashMap) this.source).remove(key);
            ((c43) key).a();
            node = node.d;
        }
    }

    public void updateText(java.lang.String msg, java.lang.String opType, java.lang.String info, boolean isWarning) {
        ViewHolder viewHolder = (ViewHolder) this.source;
        StringBuilder append = new StringBuilder(msg);
        // info goes on its own line only when non-empty, and a warning adds an ellipsis to both
        // texts. The text is stored on the holder even when its view is null.
        java.lang.String message = viewHolder.messageText = append.append(info.length() > 0 ? "\n".concat(info) : "")
                .append(isWarning ? "…" : "").toString();
        TextView messageView = viewHolder.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }
        java.lang.String totalText = viewHolder.totalUsedText = opType.concat(isWarning ? "…" : "");
        TextView totalUsedView = viewHolder.totalUsedView;
        if (totalUsedView != null) {
            totalUsedView.setText(totalText);
        }
    }

    public void addToGroup(c43 key, java.lang.Object value) {
        HashMap groupMap = (HashMap) this.source;
        wa1 node = (wa1) groupMap.get(key);
        if (node == null) {
            // New groups are linked on the root.d side, the end pollEntry visits first. The
            // self-link just above is overwritten at once.
            node = new wa1(key);
            node.d = node;
            wa1 root = (wa1) this.extra;
            node.d = root.d;
            node.c = root;
            root.d = node;
            node.d.c = node;
            groupMap.put(key, node);
        } else {
            // The map keeps the key already stored with the node, so a() is called on the
            // duplicate key passed in.
            key.a();
        }
        ArrayList items = node.b;
        if (items == null) {
            items = new ArrayList();
            node.b = items;
        }
        items.add(value);
    }

    @Override
    public void onFileAdded(FileInfo xx) throws InterruptedException {
        ((FileTreeListener) this.extra).onFileAdded(xx);
        // Delegates first, so an InterruptedException from the delegate leaves the file
        // unrecorded.
        java.util.List list = (java.util.List) this.source;
        if (list != null) {
            list.add(xx);
        }
    }

    public qr4 onApplyWindowInsets(android.view.View v, qr4 originalInsets) {
        // Every call first resets the reused Rect from the incoming insets. It then lowers each
        // side to the smallest value any child returns.
        ViewGroup miViewPager = (MiViewPager) this.source;
        Method method = lp4.a;
        if (FeatureFlags.hasWindowInsets()) {
            WindowInsets platformInsets = originalInsets.a();
            if (platformInsets != null) {
                WindowInsets applied = v.onApplyWindowInsets(platformInsets);
                if (!applied.equals(platformInsets)) {
                    originalInsets = qr4.b(v, applied);
                }
            }
        }
        pr4 lastInsets = originalInsets.a;
        // When h() is true the insets are returned unchanged and no child is visited.
        if (lastInsets.h()) {
            return originalInsets;
        }
        android.graphics.Rect tempRect = (android.graphics.Rect) this.extra;
        tempRect.left = lastInsets.g().a;
        tempRect.top = lastInsets.g().b;
        tempRect.right = lastInsets.g().c;
        tempRect.bottom = lastInsets.g().d;
        int childCount = miViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            android.view.View child = miViewPager.getChildAt(i);
            qr4 childInsets;
            // Each child gets the same originalInsets, so what one child returns does not change
            // what its siblings receive.
            if (FeatureFlags.hasWindowInsets()) {
                WindowInsets platformInsets = originalInsets.a();
                if (platformInsets != null) {
                    WindowInsets dispatched;
                    if (FeatureFlags.getSdkInt() >= 30) {
                        dispatched = child.dispatchApplyWindowInsets(platformInsets);
                    } else {
                        int compatFlag = np4.a;
                        dispatched = child.dispatchApplyWindowInsets(platformInsets);
                    }
                    if (!dispatched.equals(platformInsets)) {
                        childInsets = qr4.b(child, dispatched);
                    } else {
                        childInsets = originalInsets;
                    }
                } else {
                    childInsets = originalInsets;
                }
            } else {
                childInsets = originalInsets;
            }
            pr4 childImpl = childInsets.a;
            tempRect.left = Math.min(childImpl.g().a, tempRect.left);
            tempRect.top = Math.min(childImpl.g().b, tempRect.top);
            tempRect.right = Math.min(childImpl.g().c, tempRect.right);
            tempRect.bottom = Math.min(childImpl.g().d, tempRect.bottom);
        }
        int left = tempRect.left;
        int top = tempRect.top;
        int right = tempRect.right;
        int bottom = tempRect.bottom;
        int sdk = Build.VERSION.SDK_INT;
        a94 builder;
        if (sdk >= 34) {
            builder = new jr4(originalInsets);
        } else if (sdk >= 30) {
            builder = new ir4(originalInsets);
        } else if (sdk >= 29) {
            builder = new hr4(originalInsets);
        } else {
            gr4 legacyBuilder = new gr4();
            builder = legacyBuilder;
            legacyBuilder.Map = originalInsets.a();
        }
        builder.Work(zq1.a(left, top, right, bottom));
        return builder.b();
    }

    public synchronized boolean stopListening(java.lang.String address, s30 connection) {
        if (r42.List(5)) {
            r42.i("Forwarding cancelled for address ".concat(address));
        }
        if (((java.util.Map) this.source).containsKey(address)) {
            qe3 forwardChannel = (qe3) ((java.util.Map) this.source).get(address);
            h40 connectionAddress = connection.b;
            h40 boundAddress = forwardChannel.e;
            // Only a channel bound to this connection's address is closed and unregistered. True
            // is still returned for any registered address.
            if (boundAddress != null && boundAddress.equals(connectionAddress)) {
                try {
                    // A close failure is logged and cleanup continues.
                    forwardChannel.d.close();
                } catch (Throwable t) {
                    r42.Set(2, "Error closing listening socket", t);
                }
                ((java.util.List) ((HashMap) this.extra).get(connection)).remove(address);
                ((java.util.Map) this.source).remove(address);
                mr0 instance = mr0.b();
                ir0 createEvent = new ir0(this, -16777167, true);
                createEvent.d.put("CONNECTION", connection);
                createEvent.d.put("FORWARDING_TUNNEL_ENTRANCE", address);
                instance.a(createEvent);
                if (r42.List(5)) {
                    r42.i("Stopped listening on ".concat(address));
                }
            }
            return true;
        }
        if (r42.List(5)) {
            r42.i("Failed to stop listening on ".concat(address));
        }
        return false;
    }

    public void releaseLock(java.lang.String resourceName) {
        ai0 lockedCounter;
        synchronized (this) {
            // An unknown name gives a null counter and a NullPointerException on the next line.
            lockedCounter = (ai0) ((HashMap) this.extra).get(resourceName);
            int held = lockedCounter.b;
            if (held < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, key: " + resourceName
                        + ", interestedThreads: " + lockedCounter.b);
            }
            // When the count drops to zero, the counter leaves the map and goes to the pool.
            // Removing a different instance than the one counted is treated as corruption.
            if ((lockedCounter.b = held - 1) == 0) {
                ai0 removed = (ai0) ((HashMap) this.extra).remove(resourceName);
                if (!removed.equals(lockedCounter)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lockedCounter
                            + ", but actually removed: " + removed + ", key: " + resourceName);
                }
                ((xk0) this.source).View(removed);
            }
        }
        // Unlocks after leaving the monitor, so this object's monitor is never held while
        // unlocking.
        lockedCounter.a.unlock();
    }

    public void putMapping(java.lang.Object value, java.lang.String key) {
        Hashtable originalKeyToValue = (Hashtable) this.extra;
        Hashtable caseInsensitiveKeyToOriginalKey = (Hashtable) this.source;
        // source maps the ASCII-lowercased key to the key as last given. Re-putting under another
        // casing drops the old entry: put "Foo" then "FOO" leaves only "FOO". Hashtable rejects
        // null, so a null key or value ends in NullPointerException.
        java.lang.Object caseInsensitiveKey = key == null ? null : StringUtils.toAsciiLowerCase(key);
        java.lang.Object oldKey = (java.lang.String) caseInsensitiveKeyToOriginalKey.get(caseInsensitiveKey);
        if (oldKey != null) {
            originalKeyToValue.remove(oldKey);
        }
        caseInsensitiveKeyToOriginalKey.put(caseInsensitiveKey, key);
        originalKeyToValue.put(key, value);
    }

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

    @Override
    public void a(boolean forSigning, cz params) {
        // For signing, a03 params supply their own random source; otherwise a new SecureRandom is
        // used. Verification stores only the key and leaves source unchanged.
        if (forSigning) {
            if (params instanceof a03) {
                a03 withRandom = (a03) params;
                this.source = withRandom.a;
                this.extra = (sm0) withRandom.b;
                return;
            }
            this.source = new SecureRandom();
            this.extra = (sm0) params;
            return;
        }
        this.extra = (wm0) params;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public boolean c() {
        reportNoFingerprint();
        return false;
    }

    @Override
    public BigInteger[] d(byte[] message) {
        // the digest is read in reversed byte order
        int length = message.length;
        byte[] reversed = new byte[length];
        for (int i = 0; i != length; i++) {
            reversed[i] = message[length - 1 - i];
        }
        BigInteger e = new BigInteger(1, reversed);
        im0 key = (im0) this.extra;
        am0 domain = key.b;
        BigInteger n = domain.Z;
        BigInteger secret = ((sm0) key).c;
        jp0 multiplier = new zz0((byte) 0);
        while (true) {
            // k has as many random bits as n. k, r and s are each retried until nonzero, so this
            // loop only ends with a usable pair.
            BigInteger k = new BigInteger(n.bitLength(), (SecureRandom) this.source);
            BigInteger zero = nl0.f;
            if (!k.equals(zero)) {
                pm0 point = multiplier.Run(domain.Y, k).p();
                point.b();
                BigInteger r = point.b.All().mod(n);
                if (!r.equals(zero)) {
                    // s = (k*e + secret*r) mod n.
                    BigInteger s = k.multiply(e).add(secret.multiply(r)).mod(n);
                    if (!s.equals(zero)) {
                        return new BigInteger[]{r, s};
                    }
                }
            }
        }
    }

    @Override
    public boolean e() {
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
            // The lookup result is cached in extra even when it is null. getFileInfo and
            // openInputStream reuse it for the same path.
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
        ((ViewHolder) this.source).load();
    }

    @Override
    public boolean g(BigInteger r, BigInteger s, byte[] message) {
        // the digest is read in reversed byte order
        int length = message.length;
        byte[] reversed = new byte[length];
        for (int i = 0; i != length; i++) {
            reversed[i] = message[length - 1 - i];
        }
        BigInteger e = new BigInteger(1, reversed);
        BigInteger n = ((im0) this.extra).b.Z;
        BigInteger one = nl0.g;
        // Both r and s must lie in [1, n); anything else is rejected before any point arithmetic.
        if (r.compareTo(one) >= 0 && r.compareTo(n) < 0 && s.compareTo(one) >= 0 && s.compareTo(n) < 0) {
            // modInverse throws ArithmeticException when e and n share a factor.
            BigInteger v = e.modInverse(n);
            BigInteger z1 = s.multiply(v).mod(n);
            // (n - r) * v is -r * v mod n, so the point is z1*G + z2*Q with z2 negated.
            BigInteger z2 = n.subtract(r).multiply(v).mod(n);
            im0 key = (im0) this.extra;
            pm0 point = mz3.Data(key.b.Y, z1, ((wm0) key).c, z2).p();
            // A point for which j() is true is rejected outright.
            if (!point.j()) {
                point.b();
                return point.b.All().mod(n).equals(r);
            }
        }
        return false;
    }

    @Override
    public int getFieldSize() {
        // Rounds the bit length up to whole bytes: 2048 bits gives 256 bytes, and 2047 bits also
        // gives 256.
        return (((qa0) this.extra).b.b.bitLength() + 7) / 8;
    }

    @Override
    public java.lang.Object[] getFileInfo(java.lang.String fileFullPath) {
        VaultVolumeHelper pathResolver = (VaultVolumeHelper) this.source;
        FileInfo xx = (FileInfo) this.extra;
        FileInfo file;
        // The file is refreshed only on a cache miss; a cached FileInfo is returned as it stands.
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

    @Override
    public void h(fu cancellation, x12 listener) {
        reportNoFingerprint();
        x12.Bundle(5, "fingerprint_error_hw_not_available");
    }

    @Override
    public void onFileRemoved(FileInfo xx) {
        ((FileTreeListener) this.extra).onFileRemoved(xx);
    }

    @Override
    public void onWarning(java.lang.String msg, java.lang.String opType, java.lang.String info) {
        updateText(msg, opType, info, true);
    }

    public void startTagging(LinkedHashSet<FileInfo> files, java.lang.String token, OpcodeTask completion) {
        extra = new TagHelper(null);
        // The path comes from the first file; an empty set throws NoSuchElementException.
        java.lang.String path = ((FileInfo) files.iterator().next()).getSubtitle();
        if (((MiXServiceConnection) source).isConnected()) {
            int commandToken = StringUtils2.hashString(path);
            InterruptibleThread task = new AutoTagTask(this, files, token, path);
            HashMap map = TaggerService.threads;
            // Registered under the map's lock before start(), so isTaggingActive can see the task.
            synchronized (map) {
                map.put(commandToken, task);
            }
            task.start();
            return;
        }
        MiXServiceConnection connection = (MiXServiceConnection) source;
        // When not connected, the work is queued on the connection and the service is launched.
        // completion is used only on this path.
        connection.pendingTask = new FileOperation(this, files, token, completion, (byte) 5);
        MixServiceBase.launch(TaggerService.class, null, connection);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public Adler32Checksum createResult() {
        return (Adler32Checksum) this.source;
    }

    @Override
    public void onError(Throwable throwable) {
        if (!CancelChecks.isCancellation(throwable)) {
            AppLog.debugFormat("InfoDialog", ((Thread) this.extra).getName(), StringUtils2.stackTraceOf(throwable));
        }
    }

    @Override
    public InputStream openInputStream(java.lang.String n) {
        VaultVolumeHelper pathResolver = (VaultVolumeHelper) this.source;
        FileInfo file = (FileInfo) this.extra;
        // On a miss a FileInfo is built for the path without resolving it, and it is not cached.
        FileInfo xx = file != null && file.path.equals(n) ? (FileInfo) this.extra : FileInfo.create(n, "", pathResolver.session, false);
        return pathResolver.session.openRead(xx, 0L);
    }

    @Override
    public OutputStream openOutputStream(java.lang.String n, long size) {
        return ((VaultVolumeHelper) this.source).session.openWrite(size, n);
    }

    @Override
    public void finishTask() {
        FileOperation operation = (FileOperation) this.source;
        ArchiveSource archive = (ArchiveSource) this.extra;
        // Submits before completing.
        operation.submitTask(archive);
        operation.completeTask(archive, true);
    }

    public void reportNoFingerprint() {
        cf3 errorReporter = (cf3) this.source;
        try {
            if (ServiceLookup.findService((android.content.Context) this.extra) != null) {
                // Deliberately jumps to the catch below so the found service is reported as an
                // error. When none is found nothing is reported.
                throw new ClassCastException();
            }
        } catch (Exception e) {
            errorReporter.u("Could not get fingerprint system service on API that should support it.", e);
        } catch (NoClassDefFoundError e2) {
            // NoClassDefFoundError is reported through p() instead of u().
            errorReporter.p();
        }
    }

    public java.lang.Object getMapping(java.lang.String name) {
        Hashtable caseInsensitiveKeyToOriginalKey = (Hashtable) this.source;
        Hashtable originalKeyToValue = (Hashtable) this.extra;
        java.lang.Object alias = name;
        if (alias != null) {
            alias = StringUtils.toAsciiLowerCase((java.lang.String) alias);
        }
        // Lookup goes through the lowercased alias, so "FOO" finds a value stored under "Foo".
        alias = (java.lang.String) caseInsensitiveKeyToOriginalKey.get(alias);
        if (alias == null) {
            return null;
        }
        return originalKeyToValue.get(alias);
    }

    public java.lang.Object get(c43 key) {
        HashMap groupMap = (HashMap) this.source;
        wa1 node = (wa1) groupMap.get(key);
        if (node == null) {
            node = new wa1(key);
            groupMap.put(key, node);
        } else {
            key.a();
        }
        // move the entry to the head of the list
        wa1 prev = node.d;
        prev.c = node.c;
        node.c.d = prev;
        (node.c = (node.d = (wa1) this.extra).c).d = node;
        node.d.c = node;
        ArrayList items = node.b;
        int size;
        if (items != null) {
            size = items.size();
        } else {
            size = 0;
        }
        // Values come back last-in first-out; an empty group yields null but stays in the map.
        if (size > 0) {
            ArrayList values = node.b;
            size--;
            return values.remove(size);
        }
        return null;
    }

    public Bitmap renderPage(int index) {
        try {
            // Width and height are the PointF coordinates truncated to int. Any failure is logged
            // and yields null.
            return ((EBookReaderActivity) this.source).renderer.renderBitmap(((EBookReaderActivity) this.source).readerHandle, ((EBookReaderActivity) this.source).getPageKey(), index, (int) ((PointF) this.extra).x, (int) ((PointF) this.extra).y);
        } catch (Throwable th) {
            Throwable th2 = th;
            AppLog.errorFormat("EBookReaderAct", "PRINT_IDX", StringUtils2.stackTraceText(th2));
            return null;
        }
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb;
        switch (kind) {
            case 14:
                return BuilderUtil.concat3("LangSysRecord[langSysTag=", (java.lang.String) extra, "]");
            case 15:
                sb = new StringBuilder("GroupedLinkedMap( ");
                wa1 root = (wa1) extra;
                wa1 note = root.c;
                boolean first = true;
                while (!note.equals(root)) {
                    first = false;
                    sb.append('{');
                    sb.append(note.a);
                    sb.append(':');
                    sb.append((note.b != null ? note.b.size() : 0));
                    sb.append("}, ");
                    note = note.c;
                }
                // Drops the trailing ", " after the last entry; an empty map prints
                // "GroupedLinkedMap(  )".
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
    public void upload(InputStream in, java.lang.String filename) {
        java.io.File workDir;
        if (((VaultVolumeHelper) this.source).useGocryptfs) {
            workDir = new java.io.File(ShareUtils.getWorkDir(), "gocryptfs.conf");
        } else {
            workDir = new java.io.File(ShareUtils.getWorkDir(), ".encfs6.xml");
        }
        // The stream is first copied to a fixed name in the work dir, chosen by isGocryptfs, and
        // then uploaded under filename.
        IoUtils.copy(in, SdStorage.openForWrite(workDir, false), 8192);
        ((VaultVolumeHelper) this.source).session.uploadStream(new StreamFetcher(new FileSource(workDir, (byte) 1)), 0L, filename, null, null, true);
    }

    public tp2 nextPacket() {
        try {
            InputStream is = (InputStream) this.extra;
            up2 packet = null;
            if (this.source != null && ((wp2) this.source).hasNext()) {
                packet = (up2) ((wp2) this.source).next();
                if (packet instanceof tp2) {
                    return (tp2) packet;
                }
            }
            // scan for the "OggS" capture pattern
            int skipped = 0;
            int state = -1;
            boolean foundPageStart = false;
            // Each state expects the next pattern byte; any other byte resets to -1. The search
            // gives up after 65536 non-matching bytes.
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
            if (foundPageStart) {
                // The three pattern bytes read before the final one were counted as skipped.
                // Example: "OggS" right at the current position gives skipped = 3, then 0, so no
                // warning.
                skipped -= 3;
                if (skipped > 0) {
                    java.lang.System.err.println("Warning - had to skip " + skipped + " bytes of junk data before finding the next packet header");
                }
                try {
                    if (false) {
                        throw (EOFException) null;
                    }
                    xp2 pageReader = new xp2(is);
                    if (pageReader.c != 0L) {
                        int calculatedChecksum = 0;
                        calculatedChecksum = bs.a(calculatedChecksum, pageReader.b());
                        if (pageReader.j != null && pageReader.j.length > 0) {
                            calculatedChecksum = bs.a(calculatedChecksum, pageReader.j);
                        }
                        // A checksum mismatch only prints a warning; the page is still used.
                        if (pageReader.c != calculatedChecksum) {
                            java.lang.System.err.println("Warning - invalid checksum on page " + pageReader.b + " of stream " + Integer.toHexString(pageReader.a) + " (" + pageReader.a + ")");
                        }
                    }
                    // The new wp2 receives the page and any leftover non-tp2 packet. The recursive
                    // call then returns the first packet from it.
                    this.source = new wp2(pageReader, packet);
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

    @Override
    public BigInteger w(f8 key) {
        ra0 pub = (ra0) key;
        // The peer key must carry parameters equal to ours; otherwise an error is logged and null
        // is returned if ErrorLog.error returns.
        if (pub.b.equals((na0) this.source)) {
            return pub.c.modPow(((qa0) this.extra).c, ((na0) this.source).b);
        }
        ErrorLog.error("Diffie-Hellman public key has wrong parameters.");
        return null;
    }

    @Override
    public void x(f8 key) {
        if (key instanceof qa0) {
            la0 privateKey = (qa0) key;
            this.extra = privateKey;
            this.source = privateKey.b;
            return;
        }
        ErrorLog.error("DHEngine expects DHPrivateKeyParameters");
    }

    public boolean isTaggingActive() {
        // Reports false without looking at the tasks when not connected.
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

    public synchronized boolean isPortInUse(int port) {
        // Only these three literal key forms count as in use; keys with any other host part are
        // not matched.
        return ((java.util.Map) this.source).containsKey(java.lang.String.valueOf(port))
                || ((java.util.Map) this.source).containsKey("0.0.0.0:" + port) || ((java.util.Map) this.source).containsKey("::" + port);
    }

    /**
     * Throws any Throwable unchecked: T is erased, so the cast never fails and checked exceptions
     * pass without a throws clause. The RuntimeException return type only lets callers write
     * "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
