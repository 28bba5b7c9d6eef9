package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.providers.FileProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** USB sticks' FAT12, FAT32 and NTFS volumes, found and opened as the app does, then listed and read. */
@RunWith(RobolectricTestRunner.class)
public class UsbVolumesTest {

    /** A USB stick answering bulk-only SCSI commands (inquiry, unit ready, capacity, read) from an image. */
    static final class Stick extends UsbDeviceConnection {
        final byte[] image;
        ByteBuffer reply;

        Stick(UsbDevice device, byte[] image) {
            super(device);
            this.image = image;
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buf, int off, int len, int timeout) {
            if (reply != null && reply.hasRemaining()) {
                int n = Math.min(len, reply.remaining());
                reply.get(buf, off, n);
                return n;
            }
            ByteBuffer cbw = ByteBuffer.wrap(buf, off, len).order(ByteOrder.LITTLE_ENDIAN);
            int op = buf[off + 15] & 0xff;
            ByteBuffer data = ByteBuffer.allocate(op == 0x12 ? 36 : op == 0x25 ? 8 : op == 0x28 ? (buf[off + 23] & 0xff) * 512 : 0);
            if (op == 0x25) {
                data.putInt(image.length / 512 - 1).putInt(512);
            } else if (op == 0x28) {
                int lba = ByteBuffer.wrap(buf, off + 17, 4).getInt();
                data.put(image, lba * 512, data.capacity());
            }
            reply = ByteBuffer.allocate(data.capacity() + 13).order(ByteOrder.LITTLE_ENDIAN);
            reply.put(data.array()).putInt(0x53425355).putInt(cbw.getInt(off + 4)).putInt(0).put((byte) 0).flip();
            return len;
        }
    }

    /** Sets FAT entry n in both FATs (sectors 1 and 2): 12 bits packed two in three bytes, or 32 bits. */
    private static void fat(byte[] img, boolean fat32, int n, int v) {
        for (int fat = 512; fat <= 1024; fat += 512) {
            if (fat32) {
                ByteBuffer.wrap(img).order(ByteOrder.LITTLE_ENDIAN).putInt(fat + n * 4, v);
                continue;
            }
            int at = fat + n * 3 / 2;
            if ((n & 1) == 0) {
                img[at] = (byte) v;
                img[at + 1] = (byte) ((img[at + 1] & 0xf0) | (v >> 8 & 0x0f));
            } else {
                img[at] = (byte) ((img[at] & 0x0f) | (v << 4));
                img[at + 1] = (byte) (v >> 4);
            }
        }
    }

    private static void entry(byte[] img, int at, String name83, int attr, int cluster, int size) {
        System.arraycopy(name83.getBytes(StandardCharsets.ISO_8859_1), 0, img, at, 11);
        ByteBuffer b = ByteBuffer.wrap(img).order(ByteOrder.LITTLE_ENDIAN);
        b.put(at + 11, (byte) attr).putShort(at + 26, (short) cluster).putInt(at + 28, size);
    }

    /** One long-name entry: order byte, then chars at 1, 14 and 28, ended by 0 and padded with FFFF. */
    private static void longName(byte[] img, int at, int order, String part) {
        int[] offsets = {1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30};
        img[at] = (byte) order;
        img[at + 11] = 0x0f;
        for (int i = 0; i < 13; i++) {
            int c = i < part.length() ? part.charAt(i) : i == part.length() ? 0 : 0xffff;
            img[at + offsets[i]] = (byte) c;
            img[at + offsets[i] + 1] = (byte) (c >> 8);
        }
    }

    /**
     * A 128 KiB FAT volume: 512-byte sectors and clusters, 2 FATs of 1 sector. FAT12 has 16 root
     * entries in sector 3 and cluster 2 at sector 4; FAT32 has cluster 2 at sector 3 and its root
     * in cluster 10.
     */
    static byte[] fatImage(boolean fat32, byte[] story) {
        byte[] img = new byte[128 * 1024];
        ByteBuffer b = ByteBuffer.wrap(img).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, (byte) 0xeb).put(1, (byte) 0x58).put(2, (byte) 0x90).put(3, "MSDOS5.0".getBytes(StandardCharsets.US_ASCII));
        b.putShort(11, (short) 512).put(13, (byte) 1).putShort(14, (short) 1).put(16, (byte) 2).putShort(17, (short) (fat32 ? 0 : 16));
        b.putShort(19, (short) 256).put(21, (byte) 0xf8).putShort(22, (short) (fat32 ? 0 : 1));
        int ext = fat32 ? 28 : 0;
        if (fat32) {
            b.putInt(36, 1).putInt(44, 10);
        }
        b.put(38 + ext, (byte) 0x29).putInt(39 + ext, 0x1234abcd);
        b.put(43 + ext, ("STICK      " + (fat32 ? "FAT32   " : "FAT12   ")).getBytes(StandardCharsets.US_ASCII));
        b.put(510, (byte) 0x55).put(511, (byte) 0xaa);
        int end = fat32 ? 0x0fffffff : 0xfff;
        fat(img, fat32, 0, fat32 ? 0x0ffffff8 : 0xff8);
        fat(img, fat32, 1, end);
        // Cluster n is at sector n + base.
        int base = fat32 ? 1 : 2;
        int root = (fat32 ? 10 + base : 3) * 512;
        if (fat32) {
            fat(img, true, 10, end);
        }
        entry(img, root, "STICK      ", 0x08, 0, 0);
        entry(img, root + 32, "\u00e5OLD    TXT", 0x20, 0, 0);
        longName(img, root + 64, 0x42, "txt");
        longName(img, root + 96, 0x01, "A long story.");
        entry(img, root + 128, "ALONGS~1TXT", 0x20, 2, story.length);
        entry(img, root + 160, "DOCS       ", 0x10, 5, 0);
        // The story's chain is 2, 3, 6 (the DOCS folder is 5).
        fat(img, fat32, 2, 3);
        fat(img, fat32, 3, 6);
        fat(img, fat32, 6, end);
        fat(img, fat32, 5, end);
        System.arraycopy(story, 0, img, (2 + base) * 512, 1024);
        System.arraycopy(story, 1024, img, (6 + base) * 512, story.length - 1024);
        int docs = (5 + base) * 512;
        entry(img, docs, ".          ", 0x10, 5, 0);
        entry(img, docs + 32, "..         ", 0x10, 0, 0);
        entry(img, docs + 64, "NOTE    TXT", 0x20, 7, 4);
        img[docs + 64 + 12] = 0x18;
        fat(img, fat32, 7, end);
        System.arraycopy("hi!\n".getBytes(StandardCharsets.US_ASCII), 0, img, (7 + base) * 512, 4);
        return img;
    }

    private static byte[] readAll(ArchiveEntry file) throws Exception {
        UsbFileInputStream in = new UsbFileInputStream(file, new BusyState(), 0);
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes, 0, bytes.length));
        assertEquals(-1, in.read());
        return bytes;
    }

    /**
     * A stick whose master boot record's one entry (of the given type) holds the volume from
     * block 8, its partition opened as UsbMassStorage.setupPartitions does and kept under its label.
     */
    private static DiskPartition open(byte[] volume, int type) throws Exception {
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Maker", "Disk", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        UsbMassStorageDevice device = new UsbMassStorageDevice(null, usb, null);
        byte[] disk = new byte[8 * 512 + volume.length];
        System.arraycopy(volume, 0, disk, 8 * 512, volume.length);
        le(disk).put(450, (byte) type).putInt(454, 8).putInt(458, volume.length / 512).put(510, (byte) 0x55).put(511, (byte) 0xaa);
        device.blockDevice = new BlockDevice(new BulkTransport(new Stick(usb, disk), null, null, (byte) 1), 512);
        device.blockDevice.init();

        // The first partition table reader that knows block 0.
        ByteBuffer first = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        device.blockDevice.read(first, 0L);
        PartitionTable table = null;
        for (Object creator : PartitionTables.creators) {
            first.rewind();
            table = table != null ? table : ((PartitionTableCreator) creator).read(device.blockDevice, first);
        }
        PartitionEntry entry = (PartitionEntry) table.getEntries().get(0);
        first.clear();
        device.blockDevice.read(first, entry.logicalBlockAddress);
        DiskPartition partition = DiskPartition.create(1, device, entry, first);
        UsbMassStorage.partitions.put(partition.label, partition);
        return partition;
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The names a folder lists, folders with a trailing slash. */
    private static List<String> names(ArchiveEntry folder) {
        List<String> names = new ArrayList<>();
        for (Object child : folder.listChildren()) {
            names.add(((ArchiveEntry) child).getName() + (((ArchiveEntry) child).isDirectory() ? "/" : ""));
        }
        return names;
    }

    private static byte[] letters(int length) {
        byte[] story = new byte[length];
        for (int i = 0; i < length; i++) {
            story[i] = (byte) ('a' + i % 26);
        }
        return story;
    }

    @Test
    public void fatSticksAreFoundListedAndRead() throws Exception {
        byte[] story = letters(1100);
        for (boolean fat32 : new boolean[] {false, true}) {
            DiskPartition partition = open(fatImage(fat32, story), fat32 ? 0x0c : 0x01);
            assertEquals("usb://disk-stick-1234-abcd.1", partition.label);
            // The label and the deleted entry are not listed; the long name wins over ALONGS~1.TXT.
            assertEquals(List.of("A long story.txt", "DOCS/"), names(partition.filesystem.getRootEntry()));

            ArchiveEntry storyFile = (ArchiveEntry) UsbMassStorage.resolveEntry(partition.label, partition.label + "/A long story.txt").entry;
            assertArrayEquals(story, readAll(storyFile));
            ArchiveEntry note = (ArchiveEntry) UsbMassStorage.resolveEntry(partition.label, partition.label + "/DOCS/note.txt").entry;
            assertEquals("hi!\n", new String(readAll(note), StandardCharsets.US_ASCII));
            assertTrue(note.isReadOnly());
            UsbMassStorage.partitions.clear();
        }
    }

    @Test
    public void aStickFileReadFromAnOffsetFillsOnlyThePartAsked() throws Exception {
        byte[] story = letters(1100);
        DiskPartition partition = open(fatImage(false, story), 0x01);
        UsbStorage storage = new UsbStorage(partition.label);
        // 20 bytes from 1030, a few bytes into the last cluster, go to bytes 10 to 29 of the array.
        byte[] bytes = new byte[100];
        assertEquals(20, storage.openStream(65536, 1030, storage.getEntry(partition.label + "/A long story.txt", false)).read(bytes, 10, 20));
        byte[] expected = new byte[100];
        System.arraycopy(story, 1030, expected, 10, 20);
        assertArrayEquals(expected, bytes);
        UsbMassStorage.partitions.clear();
    }

    /**
     * MFT record n (1 KiB records from byte 8192, the second piece from record 4 on 8 KiB further)
     * with the given flags (1 in use, 2 folder) and resident attributes, each a type and its value.
     * Update sequence 1 takes each sector's last two bytes, which the array at 48 keeps.
     */
    private static void mftRecord(byte[] img, int n, int flags, Object... attributes) {
        int at = 8192 + n * 1024 + (n < 4 ? 0 : 8192);
        ByteBuffer b = le(img).put(at, "FILE".getBytes(StandardCharsets.US_ASCII));
        b.putShort(at + 4, (short) 48).putShort(at + 6, (short) 3).putShort(at + 20, (short) 56).putShort(at + 22, (short) flags).putInt(at + 28, 1024);
        int a = at + 56;
        for (int i = 0; i < attributes.length; i += 2) {
            byte[] value = (byte[]) attributes[i + 1];
            int length = (24 + value.length + 7) & ~7;
            b.putInt(a, (Integer) attributes[i]).putInt(a + 4, length).putInt(a + 16, value.length).putShort(a + 20, (short) 24).put(a + 24, value);
            a += length;
        }
        b.putInt(a, -1).putInt(at + 24, a + 8 - at).putShort(at + 48, (short) 1);
        for (int sector = 1; sector <= 2; sector++) {
            int end = at + sector * 512 - 2;
            b.putShort(at + 48 + 2 * sector, b.getShort(end)).putShort(end, (short) 1);
        }
    }

    /**
     * A 128 KiB NTFS volume: 512-byte sectors and clusters, serial 55667788-1234ABCD; the MFT in
     * two pieces, records 0-3 at cluster 16 (the boot sector's) and 4-64 at cluster 40, as the
     * $DATA runs of $MFT (0) say; $Volume (3) named STICK, the root folder (5) whose index root
     * holds "Read me.txt", record 64, whose data is resident.
     */
    static byte[] ntfsImage(byte[] story) {
        byte[] img = new byte[128 * 1024];
        ByteBuffer b = le(img).put(0, new byte[] {(byte) 0xeb, 0x52, (byte) 0x90}).put(3, "NTFS    ".getBytes(StandardCharsets.US_ASCII));
        b.putShort(11, (short) 512).put(13, (byte) 1).put(21, (byte) 0xf8).putLong(40, 255).putLong(48, 16).putLong(56, 128);
        b.put(64, (byte) -10).put(68, (byte) 8).putLong(72, 0x556677881234abcdL).put(510, (byte) 0x55).put(511, (byte) 0xaa);
        // $MFT's $DATA, written resident, then made non-resident: start VCN 0 over the value's
        // length and offset; the value, from +24, holds the runs' offset (64) at +32 and the runs.
        byte[] runs = le(new byte[47]).putShort(8, (short) 64).put(40, new byte[] {0x11, 8, 16, 0x11, 122, 24}).array();
        mftRecord(img, 0, 1, 0x80, runs);
        b.put(8192 + 56 + 8, (byte) 1).putLong(8192 + 56 + 16, 0);
        mftRecord(img, 3, 1, 0x10, new byte[48], 0x60, "STICK".getBytes(StandardCharsets.UTF_16LE));
        byte[] name = "Read me.txt".getBytes(StandardCharsets.UTF_16LE);
        int length = (82 + name.length + 7) & ~7;
        // The index root: indexed type, collation, block size, then the node header and its entries.
        ByteBuffer root = ByteBuffer.allocate(32 + length + 16).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 0x30).putInt(4, 1).putInt(8, 4096).put(12, (byte) 8);
        root.putInt(16, 16).putInt(20, 16 + length + 16).putInt(24, 16 + length + 16);
        root.putLong(32, 64 | 1L << 48).putShort(40, (short) length).putShort(42, (short) (66 + name.length)).putLong(48, 5 | 5L << 48);
        root.putLong(32 + 64, story.length).put(32 + 80, (byte) (name.length / 2)).put(32 + 81, (byte) 1).put(32 + 82, name);
        root.putShort(32 + length + 8, (short) 16).putInt(32 + length + 12, 2);
        // Root: hidden and system.
        byte[] rootInfo = new byte[48];
        rootInfo[0x20] = 0x06;
        mftRecord(img, 5, 3, 0x10, rootInfo, 0x90, root.array());
        mftRecord(img, 64, 1, 0x10, new byte[48], 0x80, story);
        return img;
    }

    @Test
    public void ntfsStickIsFoundListedAndRead() throws Exception {
        // 600 bytes of resident data run past the record's first sector end.
        byte[] story = letters(600);
        DiskPartition partition = open(ntfsImage(story), 0x07);
        assertEquals("usb://disk-stick-1234-abcd.1", partition.label);
        // The root is a folder by its record's flags, though its attributes (hidden, system) are not read-only.
        assertTrue(partition.filesystem.getRootEntry().isDirectory());
        assertEquals(List.of("Read me.txt"), names(partition.filesystem.getRootEntry()));
        ArchiveEntry file = (ArchiveEntry) UsbMassStorage.resolveEntry(partition.label, partition.label + "/Read me.txt").entry;
        assertArrayEquals(story, readAll(file));
        assertTrue(file.isReadOnly());
        UsbMassStorage.partitions.clear();
    }

    @Test
    public void aPluggedInStickIsSetUpAndItsTabListsTheStick() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // Plugging in: a mass storage device (bulk in and out) reaches the USB helper (as the
        // storage registry makes it for this app), which starts its setup.
        UsbHelper helper = new UsbHelper((byte) 17);
        UsbInterface disk = new UsbInterface(0, 0, "Disk", 8, 6, 80);
        disk.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "Config", 0x80, 50);
        config.setInterfaces(new Parcelable[] {disk});
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x1234, 0x5678, 0, 0, 0, "Maker", "Disk", "1.0",
                new UsbConfiguration[] {config}, "2", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra("device", usb));
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(helper.fifth), helper.fifth instanceof Thread);

        // The stick's partition as the setup reads it; the first opens in a new tab, which lists it.
        DiskPartition partition = open(fatImage(false, letters(1100)), 0x01);
        int tab = browse.pager.getCount();
        new UsbPartitionsTask(helper, new Thread(), new ArrayList<>(List.of(partition)), true, false).run();
        GridBase grid = browse.pager.getGridAt(tab).getIAdapter();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 100 && listed.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            listed.clear();
            for (Object item : grid.getItems()) {
                listed.add(((FileInfo) item).getName());
            }
        }
        assertEquals(List.of("A long story.txt", "DOCS"), listed);
        // A tapped file goes to a viewer as the file provider's URI; the provider finds it by that
        // URI and its proxy descriptor reads it.
        ResolvedActivity served = new ResolvedActivity();
        served.entry = FileProvider.resolveFile(FileProvider.uriFor((FileInfo) grid.getItems().get(0)));
        byte[] bytes = new byte[1100];
        assertEquals(1100, new ProxyCallback(served, null, null).onRead(0, 1100, bytes));
        assertArrayEquals(letters(1100), bytes);
        UsbMassStorage.partitions.clear();
    }

    /**
     * A plugged-in stick whose volume is not mounted yet, while another stick's is: the setup
     * finds no new mount point and opens no tab on the other stick.
     */
    @Test
    public void aStickNotYetMountedIsNotTakenForTheStickAlreadyMounted() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        AppImpl.preferences.prefs.edit().putBoolean("usb_partitions", false).commit();
        java.io.File mounted = java.nio.file.Files.createTempDirectory("stick").toFile();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("public:8,1", mounted, "Stick", android.os.UserHandle.of(0), "mounted")
                        .setIsRemovable(true).build());
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        UsbHelper helper = AppImpl.storage.usb;
        AppImpl.helper.refresh();
        // The USB volumes known before the new stick, as the helper collects them.
        java.util.LinkedHashSet known = new java.util.LinkedHashSet();
        for (Object info : AppImpl.helper.getMounts()) {
            if (((MountInfo) info).kind == 4) {
                known.add(((MountInfo) info).path);
            }
        }
        assertEquals(java.util.Set.of(mounted.getPath()), known);
        String shown = browse.getCurrentGrid().getIAdapter().currentPath;
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x1234, 0x5678, 0, 0, 0, "Maker", "Disk", "1.0",
                new UsbConfiguration[0], "3", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        new TaskRunnable4(helper, false, null, true, known, usb).run();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, browse.getCurrentGrid().getIAdapter().currentPath);
        // The stick's storage is asked for instead.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        AppImpl.preferences.prefs.edit().remove("usb_partitions").commit();
        AppImpl.helper.refresh();
    }
}
