package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** USB sticks' FAT12 and FAT32 volumes, found and opened as the app does, then listed and read. */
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

    @Test
    public void fatSticksAreFoundListedAndRead() throws Exception {
        byte[] story = new byte[1100];
        for (int i = 0; i < story.length; i++) {
            story[i] = (byte) ('a' + i % 26);
        }
        UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Maker", "Disk", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        for (boolean fat32 : new boolean[] {false, true}) {
            UsbMassStorageDevice device = new UsbMassStorageDevice(null, usb, null);
            // A master boot record whose one entry (FAT12 01, FAT32 0C) starts at block 8.
            byte[] disk = new byte[8 * 512 + 128 * 1024];
            System.arraycopy(fatImage(fat32, story), 0, disk, 8 * 512, 128 * 1024);
            ByteBuffer.wrap(disk).order(ByteOrder.LITTLE_ENDIAN).put(450, (byte) (fat32 ? 0x0c : 0x01)).putInt(454, 8).putInt(458, 256)
                    .put(510, (byte) 0x55).put(511, (byte) 0xaa);
            device.blockDevice = new BlockDevice(new BulkTransport(new Stick(usb, disk), null, null, (byte) 1), 512);
            device.blockDevice.init();

            // As UsbMassStorage.setupPartitions: the first partition table reader that knows block 0.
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
            assertEquals("usb://disk-stick-1234-abcd.1", partition.label);
            UsbMassStorage.partitions.put(partition.label, partition);

            List<String> names = new ArrayList<>();
            for (Object child : partition.filesystem.getRootEntry().listChildren()) {
                names.add(((ArchiveEntry) child).getName() + (((ArchiveEntry) child).isDirectory() ? "/" : ""));
            }
            // The label and the deleted entry are not listed; the long name wins over ALONGS~1.TXT.
            assertEquals(List.of("A long story.txt", "DOCS/"), names);

            ArchiveEntry storyFile = (ArchiveEntry) UsbMassStorage.resolveEntry(partition.label, partition.label + "/A long story.txt").entry;
            assertArrayEquals(story, readAll(storyFile));
            ArchiveEntry note = (ArchiveEntry) UsbMassStorage.resolveEntry(partition.label, partition.label + "/DOCS/note.txt").entry;
            assertEquals("hi!\n", new String(readAll(note), StandardCharsets.US_ASCII));
            assertTrue(note.isReadOnly());
            UsbMassStorage.partitions.clear();
        }
    }
}
