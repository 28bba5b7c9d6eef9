/*
 * Serves several unrelated roles, chosen by the constructor and recorded in kind: per-user server
 * files, routing of forwarded open requests, pre and post info kept per view holder, a
 * file-browser callback and a toString. The table and context fields hold different objects for
 * each role. Each method casts them to what its own role expects, so calling a method on an
 * instance built for another role fails at the cast.
 */
package libs;

import com.fenbemex.widgets.MiEditText;

import java.util.HashMap;
import java.util.LinkedHashSet;

public final class SessionRouter implements Resolver, PartsCallback {
    /**
     * Only toString reads kind, and only the value 7 changes its output.
     */
    public final byte kind;
    public java.lang.Object table;
    public java.lang.Object context;
    /** The error a result of kind 3 carries: a dismissed dialog gives an InterruptedException. */
    public Throwable error;

    /**
     * Role for getHomeFile and getFile, where table caches each user name's home ServerFile.
     */
    public SessionRouter(UsbHelper usbHelper) {
        this.kind = (byte) 0;
        this.context = usbHelper;
        this.table = new HashMap();
    }

    /**
     * Role for resolve: context is the handler, and table holds the parameters that incoming
     * requests are compared against.
     */
    public SessionRouter(ForwardHandler forwardHandler, OpenRequest forwardParams) {
        this.kind = (byte) 1;
        this.context = forwardHandler;
        this.table = forwardParams;
    }

    public SessionRouter(CipherState cipherState) {
        this.kind = (byte) 5;
        this.table = cipherState;
        this.context = new ByteBlock2[0];
    }

    public SessionRouter(byte kind) {
        this.kind = kind;
    }

    public SessionRouter(java.lang.Object table, java.lang.Object context, byte kind) {
        this.kind = kind;
        this.table = table;
        this.context = context;
    }

    /**
     * Expects table to be the dialog's root view and context the FileBrowserDialog; it writes the
     * picked path into the enter_key_path field, then dismisses the dialog.
     */
    @Override
    public final void onResult(FileInfo data) {
        ((MiEditText) OptionDialog.find((android.view.View) this.table, StringResourceIds.enter_key_path)).setText(data.path);
        ((FileBrowserDialog) this.context).dismiss();
    }

    @Override
    public final void onParts(LinkedHashSet linkedHashSet) {
    }

    /**
     * Kind 7 expects table to be a String and context a DataSource.
     */
    @Override
    public final java.lang.String toString() {
        switch (this.kind) {
            case 7:
                return "XmlCData{data='" + ((java.lang.String) this.table) + "', typedData=" + ((DataSource) this.context) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final java.lang.Object resolve(OpenRequest request) {
        ForwardHandler forwardHandler = (ForwardHandler) this.context;
        OpenRequest forwardParams = (OpenRequest) this.table;
        // If the host differs (compared null-safely), a rerouted handler is swapped in before
        // anything is opened.
        if (!ByteCodec2.equalsNullSafe(request.host, forwardParams.host)) {
            ForwardHandler.LOG.info("Re-routing the connection to host {}", request.host);
            forwardHandler = forwardHandler.reroute(request);
        }
        // A request that matches the stored parameters yields null; any other request opens its
        // target through the current handler, which may be the rerouted one.
        if (!request.matches(forwardParams)) {
            return forwardHandler.open(request.target);
        }
        return null;
    }

    /**
     * Role for the view-holder methods: table maps holders to HolderRecords, and context keeps
     * holders in a sparse array.
     */
    public SessionRouter() {
        this.kind = (byte) 6;
        this.table = new SelectionState();
        this.context = new SparseLongObjectArray();
    }

    /**
     * Fetches the holder's record, or takes a new one from the pool, stores the post info and sets
     * bit 8, the POST flag that popInfo reads.
     */
    public void setPostInfo(ViewHolder viewHolder, TextRange textRange) {
        SelectionState selectionState = (SelectionState) this.table;
        HolderRecord record = (HolderRecord) selectionState.get(viewHolder);
        if (record == null) {
            record = HolderRecord.obtain();
            selectionState.put(viewHolder, record);
        }
        record.postInfo = textRange;
        record.flags = record.flags | 8;
    }

    /**
     * Flag i must be 4 (PRE) or 8 (POST): its bit is cleared and the matching info is returned,
     * and once neither bit remains the entry is removed and the record is reset and pooled.
     * Example: with flags 12, popping 8 returns postInfo and leaves 4; popping 4 then returns
     * preInfo and recycles the record. Any other i still clears its bit before the warning.
     */
    public TextRange popInfo(ViewHolder viewHolder, int i) {
        SelectionState selectionState = (SelectionState) this.table;
        int index = selectionState.indexOf(viewHolder);
        TextRange textRange = null;
        if (index >= 0) {
            // Entries are stored as key/value pairs, so the value for index n sits at 2n+1.
            HolderRecord record = (HolderRecord) selectionState.entries[(index << 1) + 1];
            if (record != null && (record.flags & i) != 0) {
                record.flags = (~i) & record.flags;
                if (i == 4) {
                    textRange = record.preInfo;
                } else if (i == 8) {
                    textRange = record.postInfo;
                } else {
                    Logger2.warn("Must provide flag PRE or POST");
                    return null;
                }
                if ((record.flags & 12) == 0) {
                    selectionState.removeAt(index);
                    record.flags = 0;
                    record.preInfo = null;
                    record.postInfo = null;
                    HolderRecord.pool.release(record);
                }
            }
        }
        return textRange;
    }

    /**
     * Clears only bit 1; the record stays mapped even when its flags reach zero.
     */
    public void clearFirstFlag(ViewHolder viewHolder) {
        HolderRecord record = (HolderRecord) ((SelectionState) this.table).get(viewHolder);
        if (record == null) {
            return;
        }
        record.flags = (record.flags & -2);
    }

    /**
     * Compacts pending deletions first, then matches the holder by identity, so only the last slot
     * holding that exact object is marked. Setting garbage lets a later gc compact the array. The
     * holder's record is removed and recycled whether or not a slot was found.
     */
    public void removeHolder(ViewHolder viewHolder) {
        SparseLongObjectArray array = (SparseLongObjectArray) this.context;
        if (array.garbage) {
            array.gc();
        }
        // Search from the end and mark the holder's slot as deleted
        int i = array.size - 1;
        while (i >= 0) {
            if (i >= array.size) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            if (array.garbage) {
                array.gc();
            }
            java.lang.Object[] values = array.values;
            java.lang.Object value = values[i];
            if (viewHolder != value) {
                i--;
                continue;
            }
            if (i >= array.size) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            java.lang.Object deleted = SparseLongObjectArray.DELETED;
            if (value != deleted) {
                values[i] = deleted;
                array.garbage = true;
            }
            break;
        }
        HolderRecord record = (HolderRecord) ((SelectionState) this.table).remove(viewHolder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            HolderRecord.pool.release(record);
        }
    }

    /**
     * Looks up the session's user under the users map's lock and throws AuthException for an
     * unknown name. Returns the cached home if there is one; otherwise it creates a ServerFile
     * rooted at "/", using options for the user's label, and caches it.
     */
    public final ServerFile getHomeFile(TaskOwner marker) throws AuthException {
        HashKey user;
        synchronized ((HashMap) ((UsbHelper) this.context).first) {
            user = (HashKey) ((HashMap) ((UsbHelper) this.context).first).get(((ClientSession) marker).userName);
        }
        if (user == null) {
            throw new AuthException("Unknown user!");
        }
        java.lang.String label = user.label;
        ServerFile home;
        synchronized ((HashMap) this.table) {
            home = (ServerFile) ((HashMap) this.table).get(((ClientSession) marker).userName);
        }
        if (home == null) {
            ArchiveOptions options = ConnectionManager.get(label);
            ServerFile created = new ServerFile((UsbHelper) this.context, options, FileInfo.create("/", "", options, true), "/", label, ((ClientSession) marker).userName);
            synchronized ((HashMap) this.table) {
                ((HashMap) this.table).put(((ClientSession) marker).userName, created);
            }
            return created;
        }
        return home;
    }

    /**
     * Returns null for an empty user name. Otherwise it returns the home file when the path equals
     * the home's path. Next it returns the first equal path in the user's list, read under the
     * lock on second. With no match it builds a new ServerFile on the home's file system, root
     * path and key.
     */
    public final ServerFile getFile(java.lang.String str, TaskOwner marker) throws AuthException {
        ServerFile home;
        if (StringUtils2.isEmpty(((ClientSession) marker).userName)) {
            return null;
        }
        synchronized ((HashMap) this.table) {
            home = (ServerFile) ((HashMap) this.table).get(((ClientSession) marker).userName);
        }
        if (home == null) {
            home = getHomeFile(marker);
        }
        if (home.path.equals(str)) {
            return home;
        }
        synchronized (((UsbHelper) this.context).second) {
            java.util.List<ServerFile> list = (java.util.List<ServerFile>) ((HashMap) ((UsbHelper) this.context).third).get(((ClientSession) marker).userName);
            if (list != null && list.size() > 0) {
                for (ServerFile candidate : list) {
                    if (candidate.path.equals(str)) {
                        return candidate;
                    }
                }
            }
        }
        return new ServerFile((UsbHelper) this.context, home.fileSystem, null, str, home.rootPath, home.key);
    }
}
