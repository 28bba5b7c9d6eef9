/*
 * Wraps one of several backing objects in the final field store, chosen by the constructor, and
 * gives each a matching set of operations. The modes are a growable list of 512-byte blocks with
 * byte reads, bulk reads from an InputStream, and sized growth; a PositionalChannel read and
 * written in whole chunks after a header offset; an InputStream read as an LSB-first bit stream; a
 * progress notification updated at most once per second; and a set or a list of count entries. The
 * fields size and blockSize mean different things in each mode. Each method casts store to the
 * type its mode expects, so calling a method from another mode fails with a ClassCastException.
 */
package libs;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockStream implements PositionalChannel {
    
	/**
	 * Set once by each constructor, and the set constructors fill a new set rather than keeping
	 * the caller's; the other modes keep the object they are given.
	 */
	public final java.lang.Object store;
	/**
	 * Logical byte length in block-list mode, the number of header chunks added to every chunk
	 * index in channel mode, the pending-bit accumulator for bit reading, and the time of the last
	 * update in milliseconds in notification mode.
	 */
	public long size;
	/**
	 * Chunk size in bytes in channel mode, the count of valid bits in the accumulator for bit
	 * reading, the notification id in notification mode, and the network cost in count-list mode.
	 */
	public int blockSize = 0;

	/**
	 * Starts with no blocks and size 0, so readByte returns -1 for every position until
	 * ensureCapacity or readInto grows it.
	 */
	public BlockStream(){
    this.store = new ArrayList<byte[]>();
	}
	
	/**
	 * The chunk size is taken from aStorage.length(), and aHeaderSize becomes the chunk offset
	 * that readAt and writeAt add to every computed index.
	 */
	public BlockStream(PositionalChannel aStorage, long aHeaderSize, long aBlockSize) {
        store = aStorage;
        blockSize = aStorage.length();
        size = aHeaderSize;
    }

    public BlockStream(int id, Intent i, MixServiceBase service) {
        // Setting the timestamp to now makes the updateProgress call at the end of this
        // constructor return early unless more than a second has passed.
        size = java.lang.System.currentTimeMillis();
        this.blockSize = id;

        final java.lang.String info = ResHelper.getString(StringResourceIds.operation_running);

        // Removes any earlier notification with this id before the new one is built.
        NotificationHelper.cancel(id);

        // Using id as the request code keeps the pending intents of different ids apart, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        final PendingIntent pi = PendingIntent.getActivity(AppContext.context, id, i,
        		ViewUtils.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        store = NotificationHelper.create(service,

        DrawableIds.notification_task, info, info, null, null, false, true, false, pi,
        		
        		UiResourceIds.notification_progress, true, true, "CH_COMMON");

        // A builder gets a stop action, while a plain Notification has its custom content view
        // adjusted instead.
        if (NotificationHelper.isBuilder(store)) {

            if (service != null) {
                // Sends action_thread_stop with thread_id set to this notification's id back to
                // the owning service.
                final PendingIntent stopPending = PendingIntent.getService(service, id, new Intent(
                        AppContext.context, service.getClass()).setAction("action_thread_stop").putExtra("thread_id", id),
                		ViewUtils.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                NotificationHelper.addAction(store, new BufferSource(DrawableIds.ntf_stop, ResHelper.format(
                		StringResourceIds.stop_x, ResHelper.getFormatLocale(), ""), stopPending,
                		(byte) 9));
            }
        } else {
            // When custom views are enabled, pause/resume, prev and next are hidden, and stop is
            // either hidden when there is no service or given an icon and a click intent.
            if (FeatureFlags.hasCustomViews()) {

                try {
                    ((Notification) store).contentView.setViewVisibility(
                    		ResourceIds2.notification_pause_resume, View.GONE);
                    ((Notification) store).contentView.setViewVisibility(
                    		ResourceIds2.notification_prev, View.GONE);
                    ((Notification) store).contentView.setViewVisibility(
                    		ResourceIds2.notification_next, View.GONE);
                    final RemoteViews cView = ((Notification) store).contentView;
                    if (service == null)
                        cView.setViewVisibility(ResourceIds2.notification_stop,
                        		View.GONE);
                    else {
                        cView.setImageViewBitmap(ResourceIds2.notification_stop,
                                SkinManager.loadBitmap(DrawableIds.ntf_stop, null, false));
                        final PendingIntent stopPending = PendingIntent.getService(AppContext.context, 132470, new Intent(
                                AppContext.context, service.getClass()).setAction("action_thread_stop").putExtra(
                                "thread_id", 132470),
                                		ViewUtils.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                        ((Notification) store).contentView.setOnClickPendingIntent(
                        		ResourceIds2.notification_stop, stopPending);
                    }
                } catch (Throwable e1) {
                    // A failure while adjusting the views is only logged, and the notification is
                    // still shown below.
                    AppLog.debugFormat("Notifier", "SNV", StringUtils2.describe(e1));
                }
            } else {

                ((Notification) store).contentView.setViewVisibility(
                		ResourceIds2.notification_stop, View.GONE);
                ((Notification) store).contentView.setViewVisibility(
                		ResourceIds2.notification_pause_resume, View.GONE);
                ((Notification) store).contentView.setViewVisibility(
                		ResourceIds2.notification_prev, View.GONE);
                ((Notification) store).contentView.setViewVisibility(
                		ResourceIds2.notification_next, View.GONE);
            }
        }

        // The last argument is 1 when FeatureFlags.isOngoing() is true, else 0.
        NotificationHelper.show(service, blockSize, store, FeatureFlags.isOngoing() ? 1 : 0);

        updateProgress(info, "");
    }
    
    /**
     * Copies the given elements into a new set, so duplicates collapse and later changes to
     * aElements are not seen.
     */
    public BlockStream(long aTransientSize, HashSet aElements) {
        this.store = new HashSet<java.lang.Object>();
        blockSize = 0;
        size = aTransientSize;
        ((Set<java.lang.Object>) this.store).addAll(aElements);
    }

    public BlockStream(int aBlockId, long aHeaderSize, AsfGuid... aElements) {
        store = new HashSet<AsfGuid>();
        blockSize = aBlockId;
        size = aHeaderSize;
        ((Set<AsfGuid>) store).addAll(Arrays.asList(aElements));
    }

    /**
     * Keeps the caller's list itself, so sumCounts reflects any later changes to it.
     */
    public BlockStream(long aHeaderSize, int aUnused, int aNetworkCost, List<CountEntry> aEntries) {
        store = aEntries;
        size = aHeaderSize;
        blockSize = aNetworkCost;
    }

    /**
     * Bit-reader mode, where the accumulator (size) and its bit count (blockSize) both start at 0.
     */
    public BlockStream(InputStream aSource) {
        store = aSource;
    }

    // Grows the list of 512-byte blocks so that position aSize is addressable
    public void ensureCapacity(long aSize) {
        // Adds as many blocks as are missing up to index aSize>>9. For example, aSize 1000 with an
        // empty list needs block 1, so two blocks are added. A zero or negative count adds
        // nothing.
        int needBlocks = (int) (aSize >> 9) - ((ArrayList<byte[]>) store).size() + 1;
        for (int i = 0; i < needBlocks; i++) {
            ((ArrayList<byte[]>) store).add(new byte[512]);
        }
        // Always sets the length to aSize+1, so a smaller aSize shortens the logical length while
        // the blocks are kept.
        size = aSize + 1;
    }

    public int readByte(long aLimit) {
        if (aLimit >= size)
            return -1;

        int blockIndex = (int) (aLimit >> 9);
        // For position 1000 this gives block 1, offset 488.
        int offsetInBlock = (int) aLimit & 511;
        byte[] curBlock = ((ArrayList<byte[]>) store).get(blockIndex);

        // Masking returns 0..255, so a stored 0xFF byte is not confused with the -1 end marker.
        return curBlock[offsetInBlock] & 0xff;
    }

    public int readBytes(long aLimit, byte[] aBuf, int aIncrement, int aRemaining) {
        if ((aRemaining > aBuf.length - aIncrement) || (aRemaining < 0) || (aIncrement < 0)) {
            TaggedFunction.throwOutOfBounds();
            return 0;
        }

        if (aRemaining == 0)
            return 0;

        if (aLimit >= size)
            return -1;

        // Clips the request to the logical end. For example, size 600, position 550 and 100
        // requested gives 50.
        long realRemaining = (aLimit + aRemaining > size) ? size - aLimit : aRemaining;

        int blockIndex = (int) (aLimit >> 9);
        int poz = (int) aLimit;
        int offsetInBlock = poz & 511;
        byte[] curBlock = ((ArrayList<byte[]>) store).get(blockIndex);

        // Copies no further than the end of the current block, so callers must loop. Position 500
        // with 100 requested returns only 12.
        int availableInBlock = Math.min((int) realRemaining, curBlock.length - offsetInBlock);
        java.lang.System.arraycopy(curBlock, offsetInBlock, aBuf, aIncrement, availableInBlock);
        return availableInBlock;
    }

    // Reads the given number of bits (LSB first) from the underlying stream
    public int readBits(int aExplanationCoefficient) throws IOException {
        if (aExplanationCoefficient > 32) {
            ErrorLog.raise("Cannot read more than 32 bits at once into an int");
            return 0;
        }

        // Each new byte is placed above the bits already pending. Since fewer than n bits are
        // present when a byte is added and n is at most 32, the long accumulator holds at most 39
        // bits.
        while (blockSize < aExplanationCoefficient) {
            int byteValue = ((InputStream) store).read();
            if (byteValue == -1) {
                ErrorLog.raise("Unexpected end of stream");
                return 0;
            }
            long nextByteMask = (long) byteValue;
            size |= nextByteMask << blockSize;
            blockSize += 8;
        }

        // Takes the low n bits and shifts them out. For example, an accumulator of 0b1011 with 4
        // bits pending and n=3 returns 3 and leaves 0b1 with 1 bit. With n=0, nothing is read and
        // 0 is returned.
        long bitMask = (1L << aExplanationCoefficient) - 1;
        long bitsValue = size & bitMask;
        size = size >> aExplanationCoefficient;
        blockSize -= aExplanationCoefficient;

        return (int) bitsValue;
    }

    public boolean readBit() throws IOException {
        return readBits(1) == 1;
    }

    /**
     * A 2-bit selector picks one of up to four table entries. If an entry has its top bit set, its
     * low 31 bits are returned as a literal. Otherwise its low 5 bits hold the field width minus
     * one, and bits 5..30 hold a base. For example, (10<<5)|3 reads 4 bits and returns 10 plus
     * them.
     */
    public int decodeValue(int... aSource) throws IOException {
        int index = readBits(2);
        int value = aSource[index];
        if ((value & 0x80000000) != 0) {
            return value & 0x7fffffff;
        } else {
            int numBits = value & 0x1F;
            int offset = (value >> 5) & 0x3FFFFFF;
            return offset + readBits(numBits + 1);
        }
    }

    /**
     * Skips a variable-length field led by a 2-bit tag: 0 skips nothing, 1 skips 4 bits and 2
     * skips 8 bits. Tag 3 skips 12 bits, then another 8 bits for each set continuation bit; once
     * 60 bits have been counted, it takes a final 4 bits and stops.
     */
    public void skipBlock() throws IOException {
        int condition = readBits(2);
        switch (condition) {
        case 0:
            break;
        case 1:
            readBits(4);
            break;
        case 2:
            readBits(8);
            break;
        default:
            readBits(12);
            int bitsCount = 12;
            while (readBit()) {
                if (bitsCount == 60) {
                    readBits(4);
                    break;
                }
                readBits(8);
                bitsCount += 8;
            }

            break;
        }
    }

    @Override
    public void readAt(ByteBuffer aInputData, long aPosition) {
        PositionalChannel channel = ((PositionalChannel) store);

        // For example, with chunk size 512, a header of 1 and position 1300, this gives chunk
        // 2+1=3 at offset 276.
        long chunkIndex = aPosition / (long) blockSize;
        chunkIndex += size;
        long offset = aPosition % (long) blockSize;

        if (offset != 0) {
            ByteBuffer buf = ByteBuffer.allocate(blockSize);
            channel.readAt(buf, chunkIndex);
            // clear() resets the position and limit over the whole chunk, whatever the channel
            // left them at, so the offset arithmetic starts from 0.
            buf.clear();

            buf.position((int) offset);
            int amountToRead = Math.min(aInputData.remaining(), buf.remaining());

            buf.limit(buf.position() + amountToRead);
            aInputData.put(buf);
            chunkIndex++;
        }

        if (aInputData.remaining() > 0) {
            ByteBuffer finalByteBuffer = aInputData;
            // The channel is read in whole chunks only. For example, 700 remaining with 512-byte
            // chunks pads to a 1024-byte temporary buffer.
            if (aInputData.remaining() % blockSize != 0) {

                int fill = blockSize - (aInputData.remaining() % blockSize);
                int finBufLen = aInputData.remaining() + fill;
                finalByteBuffer = ByteBuffer.allocate(finBufLen);
                finalByteBuffer.limit(finBufLen);
            }

            channel.readAt(finalByteBuffer, chunkIndex);
            // Only the requested bytes are copied back, which requires aInputData to be
            // array-backed. Setting the position to the limit marks the whole request as filled.
            if (aInputData.remaining() % blockSize != 0)
                java.lang.System.arraycopy(finalByteBuffer.array(), 0, aInputData.array(), aInputData.position(), aInputData.remaining());
            aInputData.position(aInputData.limit());
        }
    }

    @Override
    public void writeAt(ByteBuffer aInputData, long aPosition) {
        PositionalChannel channel = ((PositionalChannel) store);

        long chunkIndex = aPosition / (long) blockSize;
        chunkIndex += size;
        long offset = aPosition % (long) blockSize;

        // Partial first block: load it, merge the new data and store it back
        if (offset != 0) {
            ByteBuffer buf = ByteBuffer.allocate(blockSize);
            channel.readAt(buf, chunkIndex);
            buf.clear();

            buf.position((int) offset);
            int amountToWrite = Math.min(buf.remaining(), aInputData.remaining());

            buf.put(aInputData.array(), aInputData.position(), amountToWrite);
            aInputData.position(aInputData.position() + amountToWrite);
            buf.clear();
            channel.writeAt(buf, chunkIndex);
            chunkIndex++;
        }

        if (aInputData.remaining() > 0) {
            if (aInputData.remaining() % blockSize != 0) {

                // The zero-filled padding is written too, so the rest of the last chunk after the
                // data is overwritten with zeros.
                int fill = blockSize - (aInputData.remaining() % blockSize);
                int finBufLen = aInputData.remaining() + fill;
                ByteBuffer paddedBuffer = ByteBuffer.allocate(finBufLen);
                paddedBuffer.limit(finBufLen);
                java.lang.System.arraycopy(aInputData.array(), aInputData.position(), paddedBuffer.array(), 0, aInputData.remaining());
                // Marks the caller's buffer fully consumed before writing continues from the
                // padded copy.
                aInputData.position(aInputData.limit());
                aInputData = paddedBuffer;
            }

            channel.writeAt(aInputData, chunkIndex);
        }
    }

    @Override
    public int length() {
        // Only meaningful in channel mode.
        return ((PositionalChannel) store).length();
    }

    /**
     * Appends up to aLength bytes from aSource at the current logical end, after growing the
     * blocks first, and returns the number of bytes actually read. When the stream ends early,
     * size is reduced by the unread amount. For example, from size 0 with aLength 600, if the
     * second block gets only 30 of its 88 bytes, the method returns 542 and size becomes 542.
     */
    public int readInto(InputStream aSource, int aLength) throws IOException {
        int currentPosition = 0;
        int blockLeft;
        if (aLength <= 0) {
            return 0;
        }
        long start = size;
        ensureCapacity(start + aLength - 1);
        int blockIndex = (int) (start >> 9);
        int blockInnerOffset = (int) (start & 511);
        while (aLength > 0) {
            byte[] curBlock = ((ArrayList<byte[]>) store).get(blockIndex);
            blockLeft = Math.min(512 - blockInnerOffset, aLength);

            // aLength is reduced before the inner loop, so on end of stream the unread count is
            // aLength plus what is left in this block.
            aLength -= blockLeft;
            currentPosition += blockLeft;

            while (blockLeft > 0) {
                int amount = aSource.read(curBlock, blockInnerOffset, blockLeft);
                if (amount < 0) {
                    size -= (aLength + blockLeft);
                    return currentPosition - blockLeft;
                }
                blockLeft -= amount;
                blockInnerOffset += amount;
            }

            blockInnerOffset = 0;
            blockIndex++;
        }

        return currentPosition;
    }

    /**
     * Sums every entry's count. An empty list gives 0, and an int overflow wraps.
     */
    public int sumCounts() {
        int result = 0;
        for (CountEntry i : ((List<CountEntry>) store)) {
            result += i.count.intValue();
        }
        return result;
    }

    public void showResultNotification(Intent i, java.lang.String aOperationDescription, boolean isError) {
        // Passes blockSize, the id of the progress notification, along with the finished or failed
        // title and icon.
        NotificationHelper.showDone(AppContext.context, i, ResHelper.getString(isError ? StringResourceIds.operation_failed : StringResourceIds.operation_finished),
        		aOperationDescription, true, false, isError ? DrawableIds.notification_task_failed : DrawableIds.notification_task_done,
        				blockSize, true);
    }

    // Updates the notification at most once per second
    public void updateProgress(java.lang.String pTitle, java.lang.String pText) {
        long now = java.lang.System.currentTimeMillis();
        // For example, with the last update at 10000, a call at 10900 is skipped and one at 11001
        // proceeds.
        if (now <= size + 1000)
            return;
        size = now;

        final java.lang.Object notification = store;

        if (NotificationHelper.isBuilder(notification)) {
            Notification.Builder builder = (Notification.Builder) notification;

            builder.setContentTitle(pTitle);
            // Shows an indeterminate bar and clears the info text, whatever the actual progress
            // is.
            builder.setProgress(100, 0, true);
            builder.setContentText(pText);
            builder.setContentInfo("");

        } else {
            RemoteViews contentView = ((Notification) notification).contentView;
            if (contentView != null) {
                contentView.setTextViewText(ResourceIds2.notification_title, pTitle);
                ((Notification) notification).contentView.setTextViewText(
                		ResourceIds2.notification_descr, pText);
                ((Notification) notification).contentView.setProgressBar(
                		ResourceIds2.notification_progress, 100, 0, true);
                ((Notification) notification).contentView.setTextViewText(
                		ResourceIds2.notification_percent, "");

            } else {
                // Without a content view only the error is logged, and the update below is still
                // sent.
                AppLog.error("Notifier", "contentView is null, why?!!");

            }
        }
        // Pushes the changed object under the same id used when it was shown.
        NotificationHelper.update(blockSize, notification);
    }
}
