/*
 * A growable bit set made of 64-bit words: each node keeps bits 0 to 63 and passes higher indices,
 * minus 64, to the node in next, which allocateNext creates on demand. insertBit and removeBit
 * shift all later bits by one, carrying a bit between neighbouring nodes. The kind tag lets the
 * class also hold other values.
 */
package libs;

import android.graphics.Point;

public class LongBitSet
{
    /**
     * Set once at construction; allocateNext creates kind 1 nodes, and toString also handles kinds
     * 3 and 4.
     */
    public final byte kind;
    public long bits;
    /**
     * For bit-set use this must be null or a LongBitSet, because the bit methods cast it; kind 2
     * stores a Point here.
     */
    public Object next;
    
    public LongBitSet(byte swizzler, boolean enabled)
    {
        this.kind = swizzler;
    }

    public LongBitSet(long bits, ByteStore next) {
        this.kind = 0;
        this.bits = bits;
        this.next = next;
    }
    
    public LongBitSet(byte swizzler)
    {
        this.kind = swizzler;
        switch (swizzler)
        {
            case 2:
                next = new Point();
                break;
                
            default:
                bits = 0;
        }
    }

    public void clearBit(int i) {
        // Java uses only the low six bits of a long shift count, so 1L << 64 equals 1; indices
        // from 64 must be passed on.
        if (i >= 64) {
            LongBitSet chainNext = (LongBitSet) next;
            if (chainNext != null) { // The next chain might not exist yet, in which case
                                // the bit is already clear.
                chainNext.clearBit(i - 64);
            }
        } 
        else {
            long mask = 1L << i;
            bits &= ~mask;
        }
    }
    
    /**
     * Counts set bits below columnIndex across the chain, e.g. bits 0b1011 with columnIndex 2
     * masks to 0b11 and returns 2.
     */
    public int countBitsBefore(int columnIndex)
    {
        LongBitSet chainNext = (LongBitSet) next;
        long caseValue = bits;
        if(chainNext == null)
        {
            if(columnIndex >= 64)
                return Long.bitCount(caseValue);
        }
        else 
        {
            if(columnIndex < 64)
                return Long.bitCount(bits & ((1L << columnIndex) - 1));
            
            int cnt2 = chainNext.countBitsBefore(columnIndex - 64);
            return cnt2 + Long.bitCount(bits);
        }
        return Long.bitCount(((1L << columnIndex) - 1) & caseValue);
    }

    public void allocateNext() {
        if ((LongBitSet) next == null)
            next = new LongBitSet((byte) 1);
    }

    public boolean getBit(int i) {
        if (i >= 64) {
            // Reading past the end creates an empty node, so getBit can lengthen the chain.
            allocateNext();
            return ((LongBitSet) next).getBit(i - 64);
        } else {
            return ((bits & (1L << i)) != 0);
        }
    }

    public void insertBit(int i, boolean shouldSet) {
        if (i >= 64) {
            allocateNext();
            ((LongBitSet) next).insertBit(i - 64, shouldSet);
        } else {
            // Remember whether the highest bit is set; it will be shifted
            // into the next word.
            boolean highBit = (bits & 0x8000000000000000L) != 0;

            // Move the highBits above i up one position and copy them. Leave
            // the bits below in place.
            long highBits = (bits & ~((1L << i) - 1)) << 1;
            // Example: bits 0b101 with insertBit(1, true) gives high 0b1000 and low 0b1, then
            // 0b1011 once bit 1 is set.
            long lowBits = bits & ((1L << i) - 1);
            bits = highBits | lowBits;

            if (shouldSet) {
                setBit(i);
            } else {
                clearBit(i);
            }

            // Continue the shift recursively (including of any bit that was
            // falling off by ourselves).
            if (highBit || next != null) {
                // Also runs when highBit is false but next exists, since every bit there must
                // still move up one place.
                allocateNext();
                ((LongBitSet) next).insertBit(0, highBit);
            }
        }
    }

    public void clearAll() {
        bits = 0;
        if (next != null) {
            ((LongBitSet) next).clearAll();
        }
    }
    
    public boolean removeBit(int i)
    {
       if (i >= 64) {
           allocateNext();
           return ((LongBitSet) next).removeBit(i - 64);
       }
        
        // Clears bit i, shifts this word's higher bits down one, then fills bit 63 from bit 0 of
        // next and removes that bit there, shifting the whole chain.
        long mask = 1L << i;
        boolean removed = (bits & mask) != 0;
        bits &= ~mask;
        
        // pull in the higher bits
        long highBits = ( (bits & ~((1L << i) - 1)) >>> 1L);
        long lowBits = bits & ((1L << i) - 1);
        bits = highBits|lowBits;
        
        //pull in the lowest bit from the next word
        LongBitSet chainNext = (LongBitSet) this.next;
        if(chainNext != null)
        {
            if(chainNext.getBit(0))
                setBit(63);
            
            chainNext.removeBit(0);
        }
        
        return removed;
    }

    public void setBit(int i) {
        if (i >= 64) {
            allocateNext();
            ((LongBitSet) next).setBit(i - 64);
        } else
            bits |= (1L << i);
    }
    
    @Override
    public String toString()
    {
        switch (kind)
        {
            case 1:
                if(next == null)
                    return Long.toBinaryString(bits);
                // Higher words print first, separated by xx, so the most significant bits appear
                // on the left.
                return next.toString() + "xx" + Long.toBinaryString(bits);
                
            case 3:
                return null;
                
            case 4:
                return String.format("Track{id: %d, type: %s}", bits, (MediaType) next );
                
            default:
                return super.toString();
        }
    }

}
