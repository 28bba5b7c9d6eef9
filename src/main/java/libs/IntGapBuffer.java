package libs;

/**
 * A gap buffer of ints, kept by the editor's line breaker for line starts. The first count slots
 * of values hold the items, with gapLength unused slots from gapStart on. adjust holds a lazy
 * shift: a slot at or after adjust[0] reads adjust[1] more than it stores, so that a shift of
 * every later line start costs nothing until the slots are passed.
 */
public final class IntGapBuffer {

    /**
     * The backing array; its length is count.
     */
    public int[] values;

    /**
     * The number of slots, items and gap together.
     */
    public int count;

    /**
     * Index of the first slot of the gap.
     */
    public int gapStart;

    /**
     * Number of slots in the gap.
     */
    public int gapLength;

    /**
     * adjust[0] is the first slot whose value still lacks adjust[1].
     */
    public final int[] adjust;

    /**
     * An empty buffer.
     */
    public IntGapBuffer() {
        count = 16;
        values = new int[count];
        gapStart = 0;
        gapLength = count;
        adjust = new int[] {count, 0};
    }

    /**
     * Reads the item stored in slot, with the lazy shift applied.
     */
    private int read(int slot) {
        return slot >= adjust[0] ? values[slot] + adjust[1] : values[slot];
    }

    /**
     * Stores value in slot so that read gives it back.
     */
    private void write(int slot, int value) {
        values[slot] = slot >= adjust[0] ? value - adjust[1] : value;
    }

    /**
     * Moves the gap to start at item index (0 to the item count).
     */
    public void ensureGap(int index) {
        if (index < gapStart) {
            for (int i = gapStart - 1; i >= index; i--) {
                write(i + gapLength, read(i));
            }
        } else {
            for (int i = gapStart; i < index; i++) {
                write(i, read(i + gapLength));
            }
        }
        gapStart = index;
    }

    /**
     * Inserts value as item index, growing the array when the gap is used up.
     */
    public void set(int index, int value) {
        ensureGap(index);
        if (gapLength == 0) {
            int grown = count * 2;
            int[] array = new int[grown];
            int added = grown - count;
            System.arraycopy(values, 0, array, 0, gapStart);
            System.arraycopy(values, gapStart, array, gapStart + added, count - gapStart);
            // Slots after the gap moved up by added, and the shift boundary with them.
            if (adjust[0] >= gapStart) {
                adjust[0] += added;
            }
            values = array;
            count = grown;
            gapLength += added;
        }
        write(gapStart, value);
        gapStart++;
        gapLength--;
    }
}
