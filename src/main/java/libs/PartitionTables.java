package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The partition table readers, tried in order: a device formatted without partitions (its
 * first block is a file system's boot sector) is one partition over the whole device; else a
 * master boot record lists up to four.
 */
public final class PartitionTables {
    public static final ArrayList creators = new ArrayList();

    static {
        creators.add(new WholeDevice());
        creators.add(new MasterBootRecord());
    }

    /**
     * A boot sector of exFAT, NTFS or FAT at block 0.
     */
    public static final class WholeDevice implements PartitionTableCreator {
        @Override
        public PartitionTable read(BlockDevice device, ByteBuffer firstBlock) {
            ByteBuffer b = firstBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            if (b.limit() < 512 || (b.get(510) & 0xff) != 0x55 || (b.get(511) & 0xff) != 0xaa) return null;
            String oem = text(b, 3, 8);
            boolean fs = oem.equals("EXFAT   ") || oem.equals("NTFS    ") || text(b, 54, 3).equals("FAT") || text(b, 82, 5).equals("FAT32");
            if (!fs) return null;
            PartitionTable table = new PartitionTable();
            table.entries.add(new PartitionEntry(0, 0, device.lastBlockAddress + 1, device.blockSize));
            return table;
        }
    }

    /**
     * The four primary entries at 446, skipping empty ones and extended partition containers.
     */
    public static final class MasterBootRecord implements PartitionTableCreator {
        @Override
        public PartitionTable read(BlockDevice device, ByteBuffer firstBlock) {
            ByteBuffer b = firstBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            if (b.limit() < 512 || (b.get(510) & 0xff) != 0x55 || (b.get(511) & 0xff) != 0xaa) return null;
            PartitionTable table = new PartitionTable();
            for (int i = 0; i < 4; i++) {
                int at = 446 + i * 16;
                int type = b.get(at + 4) & 0xff;
                if (type == 0 || type == 0x05 || type == 0x0f) continue;
                long lba = b.getInt(at + 8) & 0xffffffffL;
                long count = b.getInt(at + 12) & 0xffffffffL;
                table.entries.add(new PartitionEntry(type, lba, count, device.blockSize));
            }
            return table;
        }
    }

    static String text(ByteBuffer b, int at, int len) {
        byte[] t = new byte[len];
        for (int i = 0; i < len; i++) t[i] = b.get(at + i);
        return new String(t, StandardCharsets.US_ASCII);
    }
}
