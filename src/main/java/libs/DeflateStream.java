/*
 * Holds the input and output cursors for a compression or decompression run and moves finished
 * bytes out to the caller. The byte constructor builds all state up front: value 1 creates an
 * InflateState with its InflateBlocks, and any other value creates a DeflateState with its trees,
 * window, hash tables and buffers at level 6. flushPending then drains state.pendingBuf into
 * nextOut, limited by availOut, so nextOut, nextOutIndex and availOut must be set before each
 * call.
 */
package libs;

public final class DeflateStream {
    public byte[] nextIn;
    public int nextInIndex;
    public int availIn;
    public byte[] nextOut;
    public int nextOutIndex;
    public int availOut;
    public DeflateState state;
    public long totalOut;
    public String message;
    public InflateState deflateStream;
    public ChecksumAlgorithm checksum;

    /**
     * The default branch is written first but still covers every value except 1; it ends in
     * return, so it never runs into the case 1 code.
     */
    public DeflateStream(byte type) {
        switch (type) {
            default:
                Adler32Checksum u = new Adler32Checksum();
                checksum = u;
                DeflateState s = new DeflateState();
                HuffmanTree lt = new HuffmanTree((byte) 0);
                s.literalTreeDesc = lt;
                HuffmanTree dt = new HuffmanTree((byte) 0);
                s.distanceTreeDesc = dt;
                HuffmanTree bl = new HuffmanTree((byte) 0);
                s.bitLengthTreeDesc = bl;
                s.bitLengthCount = new short[16];
                s.nextCode = new short[16];
                s.heap = new int[573];
                s.depth = new byte[573];
                s.header = null;
                s.stream = this;
                s.dynLiteralTree = new short[1146];
                s.dynDistanceTree = new short[122];
                s.bitLengthTree = new short[78];
                this.state = s;
                s.wrap = 1;
                s.windowBits = 15;
                s.windowSize = 32768;
                // windowMask and hashMask are their sizes minus one (32768 - 1 = 32767), so an
                // index ANDed with them wraps within the table.
                s.windowMask = 32767;
                s.hashSize = 32768;
                s.hashMask = 32767;
                s.hashShift = 5;
                // The window holds two window lengths (2 × 32768 = 65536), matching the
                // windowLength set further down.
                s.window = new byte[65536];
                s.prev = new short[32768];
                s.head = new short[32768];
                s.litBufSize = 16384;
                // pendingBuf is three times litBufSize (3 × 16384 = 49152), and distanceBufIndex
                // starts at the litBufSize offset.
                s.pendingBuf = new byte[49152];
                s.pendingBufSize = 49152;
                s.distanceBufIndex = 16384;
                s.literalBuf = new byte[16384];
                s.level = 6;

                totalOut = 0;
                message = null;
                s.pending = 0;
                s.pendingOut = 0;
                s.status = 42;
                checksum.reset();
                s.lastFlush = 0;

                lt.dynTree = s.dynLiteralTree;
                lt.staticDesc = StaticTreeDesc.LITERAL_DESC;
                dt.dynTree = s.dynDistanceTree;
                dt.staticDesc = StaticTreeDesc.DISTANCE_DESC;
                bl.dynTree = s.bitLengthTree;
                bl.staticDesc = StaticTreeDesc.BIT_LENGTH_DESC;

                s.bitBuffer = 0;
                s.bitsValid = 0;
                s.lastEobLength = 8;
                s.initBlock();
                s.windowLength = s.windowSize * 2;

                s.head[s.hashSize - 1] = 0;
                for (int j = 0; j < s.hashSize - 1; j++) s.head[j] = 0;
                // The four tuning values are copied from the config table row for the level set
                // above, so they follow that level.
                DeflateConfig config = DeflateState.CONFIG_TABLE[s.level];
                s.maxLazyMatch = config.maxLazy;
                s.goodMatch = config.goodLength;
                s.niceMatch = config.niceLength;
                s.maxChainLength = config.maxChain;
                s.strStart = 0;

                s.blockStart = 0;
                s.lookahead = 0;
                s.matchLength = 2;
                s.prevLength = 2;
                s.matchAvailable = false;
                s.insertHash = 0;
                return;

            case 1:
                Adler32Checksum checksum1 = new Adler32Checksum();
                checksum = checksum1;
                InflateState stream2 = new InflateState(this);
                deflateStream = stream2;
                message = null;
                stream2.blocks = null;
                stream2.wrap = 1;
                stream2.windowBits = 15;
                InflateBlocks ob = new InflateBlocks(this, 32768);
                stream2.blocks = ob;
                totalOut = 0;
                message = null;
                stream2.mode = 14;
                stream2.needBytes = -1;
                ob.reset();
        }
    }

    /**
     * Sets only the checksum; state and the buffers stay null, so flushPending can't be used on
     * such an instance until state is assigned.
     */
    public DeflateStream(char type) {
        Adler32Checksum adler = new Adler32Checksum();
        checksum = adler;
    }

    public final void flushPending() {
        // Copies min(pending, availOut) bytes: pending 100 with availOut 40 copies 40, leaving
        // pending 60 and pendingOut 40 for the next call.
        int len = state.pending;
        if (len > availOut) len = availOut;
        if (len == 0) return;

        // range check without effect
        if (state.pendingBuf.length > state.pendingOut && nextOut.length > nextOutIndex
                && state.pendingBuf.length >= state.pendingOut + len) {
        }

        System.arraycopy(state.pendingBuf, state.pendingOut, nextOut, nextOutIndex, len);

        nextOutIndex += len;
        state.pendingOut += len;
        totalOut += len;
        availOut -= len;
        state.pending -= len;
        // Once drained, pendingOut goes back to 0 so later output is read from the start of
        // pendingBuf.
        if (state.pending == 0) {
            state.pendingOut = 0;
        }
    }
}
