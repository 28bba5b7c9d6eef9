/*
 * Handles one 64-bit occupancy bitmap at a time against a shared ClusterChain. It records in
 * lastPosition the position of the lowest clear bit, derived with CommonUtils.multiplyAdd from
 * base and the bit index, and checks that position with isFree. The type byte picks the mode. Mode
 * 0 also adds each word's set-bit count to lastIndex. Every other type stops at the first word
 * with a clear bit.
 */
package libs;

public final class ClusterAllocator
{
    public final byte type;
    public final ClusterChain state;
    
    public ClusterAllocator(final ClusterChain state, final byte type) {
        this.type = type;
        this.state = state;
    }
    
    /**
     * Returns true when the word is fully handled. Returns false when the default mode finds a
     * clear bit, or when mode 0 finds that its recorded position is not free.
     */
    public final boolean allocate(final long base, final long bitmap) {
        final ClusterChain state = this.state;
        switch (this.type) {
            case 0: {
                final int bitCount = Long.bitCount(bitmap);
                // Mode 0 searches only while lastPosition is still negative and the word has a
                // clear bit. For bitmap 0b1011, i = 2 is recorded and bitCount 3 is added to
                // lastIndex.
                if (bitCount < 64 && state.lastPosition < 0L) {
                    int i = 0;
                    while (i < 64) {
                        if ((1L << i & bitmap) == 0x0L) {
                            final long multiplyAdd = CommonUtils.multiplyAdd(base, 8L, i, 2L);
                            state.lastPosition = multiplyAdd;
                            if (!state.isFree(multiplyAdd)) {
                                ErrorLog.report("Used cluster detected as free, this is an app error");
                                return false;
                            }
                            break;
                        }
                        else {
                            ++i;
                        }
                    }
                }
                // This count is added for every word that reaches here, whether or not a position
                // was recorded.
                final long lastIndex = state.lastIndex;
                long n = bitCount;
                state.lastIndex = lastIndex + n;
                return true;
            }
            default: {
                // In the default mode, any clear bit stores the lowest one's position and returns
                // false, even when isFree reports that cluster as used. A word with all 64 bits
                // set returns true.
                if (Long.bitCount(bitmap) < 64) {
                    int free = -1;
                    for (int i = 0; i < 64; i++) {
                        if ((1L << i & bitmap) == 0x0L) {
                            free = i;
                            break;
                        }
                    }
                    state.lastPosition = CommonUtils.multiplyAdd(base, 8L, free, 2L);
                    if (!state.isFree(state.lastPosition)) {
                        ErrorLog.report("Used cluster detected as free, this is an app error");
                    }
                    return false;
                }
                return true;
            }
        }
    }
}
