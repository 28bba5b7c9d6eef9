/*
 * Manages USB mass-storage partitions through static shared state. setupPartitions opens a device,
 * finds its bulk endpoints, reads the partition table and registers each partition under its label
 * in the partitions map. resolveEntry uses that map to walk from a partition's root to an entry.
 * openStream and truncateEntry build on resolveEntry and queue the touched file system in
 * flushableFileSystems, which flushAll later flushes and drains. detachDevice removes and closes
 * the partitions of a device that was unplugged.
 */
package libs;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import exceptions.NotExistsException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class UsbMassStorage {
    /**
     * Chunk size passed to each EntryOutputStream that openStream creates.
     */
    public static final int blockSize = IoUtils.BUFFER_SIZE;
    /**
     * File systems with pending changes, added by openStream and truncateEntry and drained by
     * flushAll. Each access in this class holds the set's monitor. A LinkedHashSet keeps insertion
     * order and drops duplicates, so a file system touched many times is flushed once.
     */
    public static final LinkedHashSet flushableFileSystems = new LinkedHashSet();
    /**
     * Maps a partition label to its DiskPartition. setupPartitions fills it, resolveEntry reads it
     * and detachDevice prunes it. A later partition with the same label replaces the earlier one.
     */
    public static final HashMap partitions = new HashMap();

    /**
     * Closes the device object the partition points to, not only the partition, unless it is
     * already closed. Any error, a null partition included, is swallowed.
     */
    public static synchronized void releasePartition(DiskPartition partition) {
        try {
            UsbMassStorageDevice d = partition.source;
            if (!d.closed) {
                d.close();
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * str is the partition label, also used as the path prefix, and source is a full path inside
     * that partition. Returns null when the file system is busy or null. Throws NotExistsException
     * when the label or any path component is missing. Otherwise returns a context holding the
     * file system and the entry found. If str itself is a root path, the lookup is skipped and the
     * call throws NotExistsException.
     */
    public static FormatContext resolveEntry(java.lang.String str, java.lang.String source) {
        try {
            DiskPartition partition = (DiskPartition) UsbMassStorage.partitions.get(str);
            if (partition == null) {
                throw new NotExistsException(TextConcat.concatTwo("No partition with this path > ", str));
            }
            UsbFileSystem fileSystem = partition.filesystem;
            ArchiveEntry entry = null;
            if (fileSystem != null) {
                if (fileSystem.isBusy()) {
                    ErrorLog.log("Busy!");
                    return null;
                }
                ArchiveEntry entry2 = fileSystem.getRootEntry();
                // The labelled block lets a missing component jump out with entry still null; the
                // check below then turns that into NotExistsException.
                lookup: {
                    if (!StringUtils2.isRootPath(str)) {
                        // When source equals str, the root entry itself is the result.
                        if (!source.equals(str)) {
                            // Strips the label and one separator, then matches each component
                            // exactly against child names. Example: str "/usb1" and source
                            // "/usb1/docs/a.txt" give substring(6), "docs/a.txt", which splits
                            // into "docs" and "a.txt". source must begin with str followed by a
                            // separator.
                            for (java.lang.String item : source.substring(str.length() + 1).split("/")) {
                                ArrayList children = (ArrayList) entry2.listChildren();
                                int count = children.size();
                                // Reset first so that a component with no matching child leaves
                                // entry2 null and ends the walk.
                                entry2 = null;
                                for (int i = 0; i < count; i++) {
                                    ArchiveEntry child = (ArchiveEntry) children.get(i);
                                    if (item.equals(child.getName())) {
                                        entry2 = child;
                                        break;
                                    }
                                }
                                if (entry2 == null) {
                                    break lookup;
                                }
                                str = StringUtils2.joinPath(str, item);
                            }
                        }
                        entry = entry2;
                    }
                }
                if (entry == null) {
                    throw new NotExistsException();
                }
                FormatContext formatContext = new FormatContext((byte) 10, false);
                formatContext.fileSystem = fileSystem;
                formatContext.entry = entry;
                return formatContext;
            } else {
                // A null file system is reported through Alerts.fail, and the caller gets null, as
                // it does for a busy one.
                Alerts.fail("FileSystem Null!");
                return null;
            }
        } catch (Throwable th) {
            // Rethrows the caught throwable unchanged, so NotExistsException and checked
            // exceptions reach callers such as openStream without being wrapped.
            throw sneakyThrow(th);
        }
    }

    /** Same as {@link #flushAll()}. */
    public static void sync() { flushAll(); }

    /**
     * Flushes each idle file system in flushableFileSystems and removes it, while busy ones stay
     * for a later call. The first failure is logged and rethrown as IllegalStateException, which
     * leaves the rest of the set unflushed.
     */
    public static void flushAll() {
        synchronized (flushableFileSystems) {
            if (flushableFileSystems.size() > 0) {
                Iterator it = flushableFileSystems.iterator();
                while (it.hasNext()) {
                    try {
                        UsbFileSystem filesystem = (UsbFileSystem) it.next();
                        // A busy or null element is skipped and stays in the set.
                        if (filesystem != null && !filesystem.isBusy()) {
                            filesystem.flush();
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException during the walk.
                            it.remove();
                        }
                    } catch (Throwable th) {
                        java.lang.String str = StringUtils2.throwableToString(th);
                        AppLog.wtfTagged("USB_HUB", str);
                        throw new IllegalStateException(str);
                    }
                }
            }
        }
    }

    /**
     * Opens a buffered output stream on the entry at source in partition str, creating the entry
     * first if it is missing. When z is true the start offset comes from the entry's
     * getModifiedTime(), otherwise it is 0. j is passed to EntryOutputStream, and i is passed to
     * BufferedOutput.
     */
    public static BufferedOutput openStream(java.lang.String str, java.lang.String source, boolean z, int i, long j) {
        FormatContext formatContext;
        try {
            formatContext = UsbMassStorage.resolveEntry(str, source);
        } catch (Exception e) {
            // Only a missing entry is handled here; any other exception is rethrown as is.
            if (!(e instanceof NotExistsException)) {
                throw e;
            }
            // The entry is missing: create it under its parent, then resolve it again
            java.lang.String piece = StringUtils2.contextPath(source, false, false);
            FormatContext parent = UsbMassStorage.resolveEntry(str, StringUtils2.parentPath(source));
            try {
                ((ArchiveEntry) parent.entry).getChild(piece);
            } finally {
                synchronized (flushableFileSystems) {
                    flushableFileSystems.add((UsbFileSystem) parent.fileSystem);
                }
            }
            // Resolving again gives a context for the new entry under its full path. If the entry
            // is still missing, NotExistsException propagates.
            formatContext = UsbMassStorage.resolveEntry(str, source);
        }
        long startOffset = z ? ((ArchiveEntry) formatContext.entry).getModifiedTime() : 0L;
        ActionBridge deviceInfo = new ActionBridge(formatContext, (byte) 7);
        EntryOutputStream outputStream = new EntryOutputStream(deviceInfo, j, startOffset, blockSize);
        return new BufferedOutput(outputStream, i);
    }

    /**
     * Opens the device, claims its interface, picks the bulk endpoints and reads the partition
     * table. The partitions it builds go into storageDevice.pending, which is then registered in
     * partitions by label and returned. An IOException closes the device and is rethrown; any
     * other throwable closes it, is logged and yields null. A null connection or an interface that
     * cannot be claimed is only logged, and the pending list is still registered and returned.
     */
    public static ArrayList setupPartitions(UsbMassStorageDevice storageDevice) throws IOException {
        ArrayList pending = storageDevice.pending;
        UsbManager usbManager = storageDevice.usbManager;
        UsbDevice usbDevice = storageDevice.device;
        // A missing permission is only logged, and openDevice below is still tried.
        if (!usbManager.hasPermission(usbDevice)) {
            AppLog.info("MiX", "Missing permission to access usb device: " + usbDevice);
        }
        UsbInterface usbInterface = storageDevice.usbInterface;
        setup: {
            try {
                AppLog.debug("UsbMSDevice", "setup device");
                UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
                storageDevice.connection = connection;
                if (connection == null) {
                    AppLog.error("UsbMSDevice", "device Connection is null!");
                } else {
                    // Marked open before the claim, so releasePartition will close it from here
                    // on.
                    storageDevice.closed = false;
                    if (connection.claimInterface(usbInterface, true)) {
                        AppLog.debug("UsbMSDevice", "Device is opened.");
                        storageDevice.onConnected();
                        usbInterface.getInterfaceSubclass();
                        int endpointCount = usbInterface.getEndpointCount();
                        AppLog.info("UsbMSDevice", "Interface endpoint count: " + endpointCount);
                        UsbEndpoint inEndpoint = null;
                        UsbEndpoint outEndpoint = null;
                        // If several bulk endpoints share a direction, the last one wins. If there
                        // is no bulk-in endpoint, getMaxPacketSize below throws
                        // NullPointerException, and the catch closes the device and returns null.
                        for (int index = 0; index < endpointCount; index++) {
                            UsbEndpoint endpoint = usbInterface.getEndpoint(index);
                            // 2 = bulk transfer; direction 128 = in, 0 = out
                            if (endpoint.getType() == 2) {
                                if (endpoint.getDirection() == 128) {
                                    inEndpoint = endpoint;
                                } else if (endpoint.getDirection() == 0) {
                                    outEndpoint = endpoint;
                                }
                            }
                        }
                        UsbDeviceConnection openConnection = storageDevice.connection;
                        BulkTransport transport = UsbCompat.useAlternateTransport()
                                ? new BulkTransport(openConnection, inEndpoint, outEndpoint, (byte) 1)
                                : new BulkTransport(openConnection, inEndpoint, outEndpoint, (byte) 0);
                        int maxPacketSize = inEndpoint.getMaxPacketSize();
                        storageDevice.blockDevice = new BlockDevice(transport, maxPacketSize);
                        // Initialised before blockSize is read and before the first read.
                        storageDevice.blockDevice.init();
                        AppLog.debug("UsbMSDevice", "Creating partition table...");
                        // Double the device block size until the buffer holds at least one 512-byte sector
                        int bufferSize;
                        // Example: a block size of 128 grows to 256 and then 512, while a size of
                        // 4096 is kept as is. The block size must be positive, because 0 never
                        // leaves the loop.
                        for (bufferSize = storageDevice.blockDevice.blockSize; bufferSize < 512; bufferSize *= 2) {
                        }
                        // This buffer is read from block 0 and offered to each partition-table
                        // creator.
                        ByteBuffer buffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
                        storageDevice.blockDevice.read(buffer, 0L);
                        BlockDevice blockDevice = storageDevice.blockDevice;
                        ArrayList creators = PartitionTables.creators;
                        int creatorCount = creators.size();
                        // Creators are tried in list order, and the first one to return a non-null
                        // table wins. The buffer is rewound before the next creator so that each
                        // one reads from the start. If none matches, PartitionTableException is
                        // thrown and the catch closes the device.
                        for (int index = 0; index < creatorCount; index++) {
                            PartitionTableCreator creator = (PartitionTableCreator) creators.get(index);
                            PartitionTable table = creator.read(blockDevice, buffer);
                            if (table != null) {
                                AppLog.debug("PartitionTable", creator.toString());
                                ArrayList entries = table.getEntries();
                                AppLog.debug("UsbMSDevice", "Initializing " + entries.size()
                                        + (entries.size() > 1 ? " partitions..." : " partition..."));
                                int entryCount = entries.size();
                                int number = 1;
                                // number counts only partitions that were actually created, so an
                                // entry for which create returns null uses up no number. Example:
                                // entries A, B and C with B rejected give A the number 1 and C the
                                // number 2.
                                for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                                    PartitionEntry entry = (PartitionEntry) entries.get(entryIndex);
                                    long blockAddress = entry.logicalBlockAddress;
                                    AppLog.debug("UsbMSDevice", "Partition " + number + ", Logical Block Pos: " + blockAddress);
                                    ((Buffer) buffer).clear();
                                    storageDevice.blockDevice.read(buffer, blockAddress);
                                    AppLog.debug("UsbMSDevice", "Create partition " + number);
                                    DiskPartition partition = DiskPartition.create(number, storageDevice, entry, buffer);
                                    if (partition != null) {
                                        pending.add(partition);
                                        number++;
                                    }
                                }
                                AppLog.debug("UsbMSDevice", "Done!");
                                // Leaves the try block to go on to registering the pending
                                // partitions.
                                break setup;
                            }
                            ((Buffer) buffer).rewind();
                        }
                        throw new PartitionTableException(0);
                    }
                    AppLog.error("UsbMSDevice", "could not claim interface!");
                }
            } catch (Throwable th) {
                AppLog.errorDetail("UsbMSDevice", "ERROR", StringUtils2.throwableToString(th));
                // Closes the device on any failure, a missing partition table included.
                storageDevice.close();
                if (th instanceof IOException) {
                    throw (IOException) th;
                }
                ErrorLog.log(StringUtils2.throwableToString(th));
                return null;
            }
        }
        // pending is not cleared here, so anything it already held is registered too.
        int count = pending.size();
        for (int index = 0; index < count; index++) {
            DiskPartition partition = (DiskPartition) pending.get(index);
            UsbMassStorage.partitions.put(partition.label, partition);
        }
        return pending;
    }

    /**
     * Removes each registered partition whose source device has the same device id as usbDevice,
     * closes that device and returns the removed labels. A device with no partitions yields an
     * empty list.
     */
    public static ArrayList detachDevice(UsbDevice usbDevice) {
        ArrayList labels = new ArrayList();
        Iterator it = UsbMassStorage.partitions.values().iterator();
        while (it.hasNext()) {
            DiskPartition partition = (DiskPartition) it.next();
            if (partition.source.device.getDeviceId() == usbDevice.getDeviceId()) {
                labels.add(partition.label);
                releasePartition(partition);
                // Removing through the iterator of the values view also deletes the map entry.
                it.remove();
            }
        }
        return labels;
    }

    /**
     * Resolves the entry at str2 in partition str and truncates it to j. A null context, meaning a
     * busy or null file system, becomes an IOException. The file system is queued for flushing
     * even if truncate throws.
     */
    public static void truncateEntry(long j, java.lang.String str, java.lang.String str2) throws IOException {
        FormatContext formatContext = resolveEntry(str, str2);
        if (formatContext == null) {
            throw new IOException("File system busy or missing");
        }
        try {
            ((ArchiveEntry) formatContext.entry).truncate(j);
        } finally {
            synchronized (flushableFileSystems) {
                flushableFileSystems.add((UsbFileSystem) formatContext.fileSystem);
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is. The declared
        // RuntimeException is never returned, which lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
