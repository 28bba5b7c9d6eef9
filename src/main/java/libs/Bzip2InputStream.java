package libs;

import java.io.IOException;
import java.io.InputStream;

public final class Bzip2InputStream extends InputStream implements Bzip2Tables {

    public boolean endOfStream;
    public InputStream source;
    public final DialogHost crc;
    public int blockSize100k;
    public int bitCount;
    public int bitBuffer;
    public char[] block;
    public int blockPos;
    public char currentChar;
    public int repeatIndex;
    public int runCount;
    public int origPtr;
    public boolean randomised;
    public int[] tt;

    public static void crcError() {
        java.lang.System.out.println("CRC Error");
    }

    private static IllegalStateException dataError() {
        return new IllegalStateException("Malformed BZIP2 stream");
    }

    private int symbolAt(int group, int index, int alphaSize) {
        if (index < 0 || index >= alphaSize) {
            throw Bzip2InputStream.dataError();
        }
        return this.perm[group][index];
    }

    public int combinedCrc;
    public int storedCrc;
    public int computedCrc;
    public final boolean[] inUse;
    public final char[] seqToUnseq;
    public final char[] unseqToSeq;
    public final char[] selectors;
    public final char[] selectorMtf;
    public final int[] unzftab;
    public final int[][] limit;
    public final int[][] base;
    public final int[][] perm;
    public final int[] minLens;
    public int inUseCount;
    public int currentValue;
    public int tPos;
    public int cumIndex;
    public int lastIndex;
    public int lastByte;
    public int prevValue;
    public byte state;
    public int groupRemaining;
    public int selectorIndex;

    public Bzip2InputStream(InputStream in) {
        super();
        DialogHost crcHost = new DialogHost(((byte) 1), false);
        crcHost.value = -1;
        this.crc = crcHost;
        this.inUse = new boolean[256];
        this.seqToUnseq = new char[256];
        this.unseqToSeq = new char[256];
        this.selectors = new char[18002];
        this.selectorMtf = new char[18002];
        this.unzftab = new int[256];
        this.limit = new int[6][258];
        this.base = new int[6][258];
        this.perm = new int[6][258];
        this.minLens = new int[6];
        this.endOfStream = false;
        this.lastByte = -1;
        this.state = 1;
        this.groupRemaining = 0;
        this.selectorIndex = 0;
        this.block = null;
        this.tt = null;
        this.source = in;
        this.bitCount = 0;
        this.bitBuffer = 0;
        char ch1 = this.readChar();
        char ch2 = this.readChar();
        if (ch1 != 66 || ch2 != 90) {
            Logger2.error("Not a BZIP2 marked stream");
            throw null;
        }
        ch1 = this.readChar();
        ch2 = this.readChar();
        if (ch1 == 104 && ch2 >= 49 && ch2 <= 57) {
            this.blockSize100k = ch2 - 48;
            if (this.blockSize100k != 0) {
                int size = this.blockSize100k * 100000;
                this.block = new char[size];
                this.tt = new int[size];
            }
            this.combinedCrc = 0;
        } else {
            try {
                if (this.source != null && this.source != java.lang.System.in) {
                    this.source.close();
                    this.source = null;
                }
            } catch (IOException ignored) {
            }
            this.endOfStream = true;
            return;
        }
        this.readBlockHeader();
        this.buildInverseTable();
    }

    public final char readChar() {
        return ((char) this.readBits(8));
    }

    public final int readBits(int n) {
        int available;
        while ((available = this.bitCount) < n) {
            int ch;
            try {
                ch = this.source.read();
            } catch (IOException e) {
                Bzip2InputStream.crcError();
                throw new IllegalStateException(e);
            }
            if (ch == -1) {
                Bzip2InputStream.crcError();
                throw Bzip2InputStream.dataError();
            }
            this.bitBuffer = (this.bitBuffer << 8 | (ch & 255));
            this.bitCount += 8;
        }
        int bits = this.bitBuffer >> available - n & (1 << n) - 1;
        this.bitCount = available - n;
        return bits;
    }

    @Override
    public final int read() {
        if (this.endOfStream) {
            return -1;
        }
        int result = this.lastByte;
        byte current = this.state;
        int[] links = this.tt;
        char[] data = this.block;
        if (current == 3) {
            if (this.currentValue != this.prevValue) {
                this.state = 2;
                this.runCount = 1;
                this.startBlockRun();
            } else if (++this.runCount >= 4) {
                int index = this.tPos;
                char ch = data[index];
                this.currentChar = ch;
                this.tPos = links[index];
                if (this.groupRemaining == 0) {
                    this.groupRemaining = Bzip2Tables.RANDOM_NUMBERS[this.selectorIndex];
                    ++this.selectorIndex;
                    this.selectorIndex %= 512;
                }

                --this.groupRemaining;
                if (this.groupRemaining == 1) {
                    ch = ((char) (ch ^ 1));
                }

                this.currentChar = ch;
                this.repeatIndex = 0;
                this.state = 4;
                this.emitRunByte();
            } else {
                this.state = 2;
                this.startBlockRun();
            }
        } else if (current == 4) {
            this.emitRunByte();
        } else if (current == 6) {
            if (this.currentValue != this.prevValue) {
                this.state = 5;
                this.runCount = 1;
                this.emitBlockByte();
            } else if (++this.runCount >= 4) {
                this.state = 7;
                int index = this.tPos;
                this.currentChar = data[index];
                this.tPos = links[index];
                this.repeatIndex = 0;
                this.emitRepeatByte();
            } else {
                this.state = 5;
                this.emitBlockByte();
            }
        } else if (current == 7) {
            this.emitRepeatByte();
        }
        return result;
    }

    public final void emitRunByte() {
        if (this.repeatIndex < this.currentChar) {
            this.lastByte = this.currentValue;
            this.crc.update(this.lastByte);
            ++this.repeatIndex;
        } else {
            this.state = 2;
            ++this.blockPos;
            this.runCount = 0;
            this.startBlockRun();
        }
    }

    public final void emitRepeatByte() {
        if (this.repeatIndex < this.currentChar) {
            this.lastByte = this.currentValue;
            this.crc.update(this.lastByte);
            ++this.repeatIndex;
        } else {
            this.state = 5;
            ++this.blockPos;
            this.runCount = 0;
            this.emitBlockByte();
        }
    }

    public final void emitBlockByte() {
        if (this.blockPos <= this.lastIndex) {
            this.prevValue = this.currentValue;
            int index = this.tPos;
            char ch = this.block[index];
            this.currentValue = ch;
            this.tPos = this.tt[index];
            ++this.blockPos;
            this.lastByte = ch;
            this.state = 6;
            this.crc.update(ch);
        } else {
            this.checkCombinedCrc();
            this.readBlockHeader();
            this.buildInverseTable();
        }
    }

    public final void startBlockRun() {
        if (this.blockPos <= this.lastIndex) {
            this.prevValue = this.currentValue;
            int index = this.tPos;
            char ch = this.block[index];
            this.currentValue = ch;
            this.tPos = this.tt[index];
            if (this.groupRemaining == 0) {
                this.groupRemaining = Bzip2Tables.RANDOM_NUMBERS[this.selectorIndex];
                ++this.selectorIndex;
                this.selectorIndex %= 512;
            }

            --this.groupRemaining;
            if (this.groupRemaining == 1) {
                ch = ((char) (ch ^ 1));
            }

            this.currentValue = ch;
            ++this.blockPos;
            this.lastByte = ch;
            this.state = 3;
            this.crc.update(ch);
            return;
        }

        this.checkCombinedCrc();
        this.readBlockHeader();
        this.buildInverseTable();
    }

    public final void checkCombinedCrc() {
        this.computedCrc = ~this.crc.value;
        if (this.storedCrc != this.computedCrc) {
            Bzip2InputStream.crcError();
            throw Bzip2InputStream.dataError();
        }

        this.combinedCrc = (this.combinedCrc << 1 | this.combinedCrc >>> 31) ^ this.computedCrc;
    }

    public final void readBlockHeader() {
        char ch1 = this.readChar();
        char ch2 = this.readChar();
        char ch3 = this.readChar();
        char ch4 = this.readChar();
        char ch5 = this.readChar();
        char ch6 = this.readChar();
        // end-of-stream marker: verify the combined CRC and close the source
        if (ch1 == 23 && ch2 == 114 && ch3 == 69 && ch4 == 56 && ch5 == 80 && ch6 == 144) {
            int streamCrc = this.readBits(8) << 8 | this.readBits(8);
            streamCrc = streamCrc << 8 | this.readBits(8);
            streamCrc = streamCrc << 8 | this.readBits(8);
            if (streamCrc != this.combinedCrc) {
                Bzip2InputStream.crcError();
                throw Bzip2InputStream.dataError();
            }

            try {
                if (this.source != null && this.source != java.lang.System.in) {
                    this.source.close();
                    this.source = null;
                }
            } catch (IOException ignored) {
            }
            this.endOfStream = true;
            return;
        }

        // block header marker
        if (ch1 == 49 && ch2 == 65 && ch3 == 89 && ch4 == 38 && ch5 == 83 && ch6 == 89) {
            this.storedCrc = this.readBits(8) << 8 | this.readBits(8);
            this.storedCrc = this.storedCrc << 8 | this.readBits(8);
            this.storedCrc = this.storedCrc << 8 | this.readBits(8);
            if (this.readBits(1) == 1) {
                this.randomised = true;
            } else {
                this.randomised = false;
            }

            char[] mtfList = new char[256];
            int blockLimit = this.blockSize100k * 100000;
            this.origPtr = this.readBits(24);
            char[][] lengths = new char[6][258];
            boolean[] inUse16 = new boolean[16];
            for (int i = 0; i < 16; ++i) {
                if (this.readBits(1) == 1) {
                    inUse16[i] = true;
                } else {
                    inUse16[i] = false;
                }
            }

            for (int i = 0; i < 256; ++i) {
                this.inUse[i] = false;
            }

            for (int i = 0; i < 16; ++i) {
                if (inUse16[i]) {
                    for (int j = 0; j < 16; ++j) {
                        if (this.readBits(1) == 1) {
                            this.inUse[i * 16 + j] = true;
                        }
                    }
                }
            }

            this.inUseCount = 0;
            for (int i = 0; i < 256; ++i) {
                if (this.inUse[i]) {
                    this.seqToUnseq[this.inUseCount] = ((char) i);
                    this.unseqToSeq[i] = ((char) this.inUseCount);
                    this.inUseCount = this.inUseCount + 1;
                }
            }

            int alphaSize = this.inUseCount + 2;
            int groupCount = this.readBits(3);
            int selectorCount = this.readBits(15);
            if (groupCount < 2 || groupCount > 6 || selectorCount < 1) {
                throw Bzip2InputStream.dataError();
            }
            for (int i = 0; i < selectorCount; ++i) {
                int run = 0;
                while (this.readBits(1) == 1) {
                    run = run + 1;
                    if (run >= groupCount) {
                        throw Bzip2InputStream.dataError();
                    }
                }

                if (i < this.selectorMtf.length) {
                    this.selectorMtf[i] = ((char) run);
                }
            }

            if (selectorCount > this.selectorMtf.length) {
                selectorCount = this.selectorMtf.length;
            }

            char[] groupOrder = new char[6];
            for (int i = 0; i < groupCount; ++i) {
                groupOrder[i] = ((char) i);
            }

            for (int i = 0; i < selectorCount; ++i) {
                char mtfValue = this.selectorMtf[i];
                char chosen = groupOrder[mtfValue];
                while (mtfValue > 0) {
                    groupOrder[mtfValue] = groupOrder[mtfValue - 1];
                    --mtfValue;
                }

                groupOrder[0] = chosen;
                this.selectors[i] = chosen;
            }

            for (int t = 0; t < groupCount; ++t) {
                int currentLength = this.readBits(5);
                for (int i = 0; i < alphaSize; ++i) {
                    while (this.readBits(1) == 1) {
                        if (this.readBits(1) == 0) {
                            ++currentLength;
                        } else {
                            --currentLength;
                        }
                        if (currentLength < 1 || currentLength > 20) {
                            throw Bzip2InputStream.dataError();
                        }
                    }

                    if (currentLength < 1 || currentLength > 20) {
                        throw Bzip2InputStream.dataError();
                    }
                    lengths[t][i] = ((char) currentLength);
                }
            }

            for (int t = 0; t < groupCount; ++t) {
                char minLength = ' ';
                char maxLength = '\u0000';
                for (int i = 0; i < alphaSize; ++i) {
                    char length = lengths[t][i];
                    if (length > maxLength) {
                        maxLength = length;
                    }

                    if (length < minLength) {
                        minLength = length;
                    }
                }

                int[] groupLimit = this.limit[t];
                int[] groupBase = this.base[t];
                int[] groupPerm = this.perm[t];
                char[] groupLengths = lengths[t];
                int permIndex = 0;
                for (int len = minLength; len <= maxLength; ++len) {
                    for (int i = 0; i < alphaSize; ++i) {
                        if (groupLengths[i] == len) {
                            groupPerm[permIndex] = i;
                            ++permIndex;
                        }
                    }
                }

                for (int i = 0; i < 23; ++i) {
                    groupBase[i] = 0;
                }

                for (int i = 0; i < alphaSize; ++i) {
                    ++groupBase[groupLengths[i] + 1];
                }

                for (int i = 1; i < 23; ++i) {
                    groupBase[i] += groupBase[i - 1];
                }

                for (int i = 0; i < 23; ++i) {
                    groupLimit[i] = 0;
                }

                int vec = 0;
                for (int len = minLength; len <= maxLength; ++len) {
                    int next = groupBase[len + 1] - groupBase[len] + vec;
                    groupLimit[len] = next - 1;
                    vec = next << 1;
                }

                for (int len = minLength + 1; len <= maxLength; ++len) {
                    groupBase[len] = (groupLimit[len - 1] + 1 << 1) - groupBase[len];
                }

                this.minLens[t] = minLength;
            }

            int endOfBlock = this.inUseCount + 1;
            for (int i = 0; i <= 255; ++i) {
                this.unzftab[i] = 0;
            }

            for (int i = 0; i <= 255; ++i) {
                mtfList[i] = ((char) i);
            }

            this.lastIndex = -1;
            char group = this.selectors[0];
            int codeLength = this.minLens[group];
            int code = this.readBits(codeLength);
            while (code > this.limit[group][codeLength]) {
                if (++codeLength > 20) {
                    throw Bzip2InputStream.dataError();
                }
                while (this.bitCount < 1) {
                    int next;
                    try {
                        next = this.source.read();
                    } catch (IOException e) {
                        Bzip2InputStream.crcError();
                        throw new IllegalStateException(e);
                    }
                    if (next == -1) {
                        Bzip2InputStream.crcError();
                        throw Bzip2InputStream.dataError();
                    }

                    this.bitBuffer = (this.bitBuffer << 8 | (next & 255));
                    this.bitCount += 8;
                }

                this.bitCount -= 1;
                code = code << 1 | this.bitBuffer >> this.bitCount & 1;
            }

            int symbol = this.symbolAt(group, code - this.base[group][codeLength], alphaSize);
            int selectorPos = 0;
            int symbolsLeft = 49;
            while (symbol != endOfBlock) {
                char[] data = this.block;
                if (symbol == 0 || symbol == 1) {
                    int weight = 1;
                    int runLength = -1;
                    while (true) {
                        if (symbol == 0) {
                            runLength += weight;
                        } else if (symbol == 1) {
                            runLength += weight * 2;
                        }

                        weight *= 2;
                        if (runLength >= blockLimit) {
                            throw Bzip2InputStream.dataError();
                        }
                        if (symbolsLeft == 0) {
                            if (++selectorPos >= selectorCount) {
                                throw Bzip2InputStream.dataError();
                            }
                            symbolsLeft = 50;
                        }

                        --symbolsLeft;
                        char runGroup = this.selectors[selectorPos];
                        int runCodeLength = this.minLens[runGroup];
                        int runCode = this.readBits(runCodeLength);
                        while (runCode > this.limit[runGroup][runCodeLength]) {
                            if (++runCodeLength > 20) {
                                throw Bzip2InputStream.dataError();
                            }
                            while (this.bitCount < 1) {
                                int next;
                                try {
                                    next = this.source.read();
                                } catch (IOException e) {
                                    Bzip2InputStream.crcError();
                                    throw new IllegalStateException(e);
                                }
                                if (next == -1) {
                                    Bzip2InputStream.crcError();
                                    throw Bzip2InputStream.dataError();
                                }

                                this.bitBuffer = (this.bitBuffer << 8 | (next & 255));
                                this.bitCount += 8;
                            }

                            this.bitCount -= 1;
                            runCode = runCode << 1 | this.bitBuffer >> this.bitCount & 1;
                        }

                        symbol = this.symbolAt(runGroup, runCode - this.base[runGroup][runCodeLength], alphaSize);
                        if (symbol != 0 && symbol != 1) {
                            ++runLength;
                            if (this.lastIndex + runLength >= blockLimit) {
                                throw Bzip2InputStream.dataError();
                            }
                            char ch = this.seqToUnseq[mtfList[0]];
                            this.unzftab[ch] += runLength;
                            while (runLength > 0) {
                                ++this.lastIndex;
                                data[this.lastIndex] = ch;
                                --runLength;
                            }

                            break;
                        }
                    }
                } else {
                    if (++this.lastIndex >= blockLimit) {
                        throw Bzip2InputStream.dataError();
                    }

                    --symbol;
                    char mtfValue = mtfList[symbol];
                    char ch = this.seqToUnseq[mtfValue];
                    ++this.unzftab[ch];
                    data[this.lastIndex] = ch;
                    for (; symbol > 3; symbol -= 4) {
                        mtfList[symbol] = mtfList[symbol - 1];
                        mtfList[symbol - 1] = mtfList[symbol - 2];
                        mtfList[symbol - 2] = mtfList[symbol - 3];
                        mtfList[symbol - 3] = mtfList[symbol - 4];
                    }

                    for (; symbol > 0; --symbol) {
                        mtfList[symbol] = mtfList[symbol - 1];
                    }

                    mtfList[0] = mtfValue;
                    if (symbolsLeft == 0) {
                        if (++selectorPos >= selectorCount) {
                            throw Bzip2InputStream.dataError();
                        }
                        symbolsLeft = 50;
                    }

                    --symbolsLeft;
                    char nextGroup = this.selectors[selectorPos];
                    int nextCodeLength = this.minLens[nextGroup];
                    int nextCode = this.readBits(nextCodeLength);
                    while (nextCode > this.limit[nextGroup][nextCodeLength]) {
                        if (++nextCodeLength > 20) {
                            throw Bzip2InputStream.dataError();
                        }
                        while (this.bitCount < 1) {
                            int next;
                            try {
                                next = this.source.read();
                            } catch (IOException e) {
                                Bzip2InputStream.crcError();
                                throw new IllegalStateException(e);
                            }
                            if (next == -1) {
                                Bzip2InputStream.crcError();
                                throw Bzip2InputStream.dataError();
                            }

                            this.bitBuffer = (this.bitBuffer << 8 | (next & 255));
                            this.bitCount += 8;
                        }

                        this.bitCount -= 1;
                        nextCode = nextCode << 1 | this.bitBuffer >> this.bitCount & 1;
                    }

                    symbol = this.symbolAt(nextGroup, nextCode - this.base[nextGroup][nextCodeLength], alphaSize);
                }
            }

            if (this.origPtr < 0 || this.origPtr > this.lastIndex) {
                throw Bzip2InputStream.dataError();
            }

            this.crc.value = -1;
            this.state = 1;
            return;
        }

        Bzip2InputStream.crcError();
        this.endOfStream = true;
        throw Bzip2InputStream.dataError();
    }

    public final void buildInverseTable() {
        int[] counts = new int[257];
        counts[0] = 0;
        this.cumIndex = 1;
        while (this.cumIndex <= 256) {
            counts[this.cumIndex] = this.unzftab[this.cumIndex - 1];
            ++this.cumIndex;
        }

        this.cumIndex = 1;
        while (this.cumIndex <= 256) {
            counts[this.cumIndex] += counts[this.cumIndex - 1];
            ++this.cumIndex;
        }

        this.cumIndex = 0;
        while (this.cumIndex <= this.lastIndex) {
            char ch = this.block[this.cumIndex];
            this.tt[counts[ch]] = this.cumIndex;
            ++counts[ch];
            ++this.cumIndex;
        }

        this.tPos = this.tt[this.origPtr];
        this.runCount = 0;
        this.blockPos = 0;
        this.currentValue = 256;
        if (this.randomised) {
            this.groupRemaining = 0;
            this.selectorIndex = 0;
            this.startBlockRun();
        } else {
            this.emitBlockByte();
        }
    }
}
