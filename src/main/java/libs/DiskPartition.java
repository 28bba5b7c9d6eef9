/*
 * Opens one partition of a USB mass storage device as a block stream limited to that partition's
 * blocks. open detects the partition's file system with FsLock, then builds a path label from the
 * file system, the device and the index. create only delegates to open.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class DiskPartition extends BlockStream {
   public java.lang.String label;
   public UsbMassStorageDevice source;
   public PartitionFileSystem filesystem;

    public static DiskPartition open(int index, UsbMassStorageDevice source, PartitionEntry partition, ByteBuffer partitionTableEntry)
            throws IOException{

		try{
	        // The stream covers the device's block channel, starting at the partition's logical
	        // block address, with totalBlocks as the second bound.
	        DiskPartition diskPartition = new DiskPartition(source.blockDevice.blocks(), partition.logicalBlockAddress, partition.totalBlocks);
	        diskPartition.source = source;
	        diskPartition.filesystem = FsLock.detect(partition, diskPartition, partitionTableEntry);
	        String s = UsbHelper.buildUsbPath(diskPartition.filesystem, source.device, index);
	        diskPartition.label = s;
	        
	        return diskPartition;
	        }catch(BadFormatException e){
			AppLog.warnFormat("Partition","Unsupported fs on partition",StringUtils2.describe(e));	          
	        }catch(Throwable e){
			AppLog.errorFormat("Partition","E",StringUtils2.describe(e));	          
			 // IOExceptions reach the caller. Any other failure is logged and reported, and open
			 // then returns null.
			 if(e instanceof IOException )throw ((IOException)e);
			 else ErrorLog.report(StringUtils2.describe(e));
		}
			return null;
    }

    public DiskPartition(PositionalChannel channel, long start, long end) {
	    super(channel, start, end);
    }

    public static DiskPartition create(int index, UsbMassStorageDevice source, PartitionEntry partition, ByteBuffer partitionTableEntry)
            throws IOException {
        return open(index, source, partition, partitionTableEntry);
    }
}
