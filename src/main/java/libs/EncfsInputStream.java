package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class EncfsInputStream extends VerifiedInputStream {
    public final int blockSize;
    public final int chunkSize;
    public long blockIndex;

    public byte[] block;
    public int blockPos = 0;

    public final CipherContext crypto;
    public final CipherHeader header;
    public byte[] iv;
    public final int macLength;

    public long markBlockIndex;
    public int markBlockPos = 0;
    public byte[] markBlock;

    public EncfsInputStream(CipherContext crypto, InputStream in, java.lang.String filePath, byte[] initialIv, long startIndex) {
        super(in);
        this.crypto = crypto;
        this.header = crypto.config;
        this.blockSize = this.header.blockSize;
        this.macLength = header.blockMacBytes;
        this.chunkSize = this.macLength + this.header.blockMacRandBytes;
        this.block = null;
        this.blockPos = 0;
        this.blockIndex = startIndex;
        if (header.uniqueIv) {
            byte[] aad = header.externalIvChaining ? AesSivCrypto.hashPath(crypto, filePath) : new byte[8];
            try {
                // Lets the catch clauses compile; the helper throws these without declaring them
                if (false) throw (InvalidAlgorithmParameterException) null;
                if (false) throw (IllegalBlockSizeException) null;
                if (false) throw (BadPaddingException) null;
                this.iv = AesSivCrypto.decryptSiv(crypto, aad, initialIv);
            } catch (InvalidAlgorithmParameterException e) {
                AppLog.errorTagged("InDecrypt", StringUtils2.describe(e));
                throw sneakyThrow(e);
            } catch (IllegalBlockSizeException e) {
                TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                throw null;
            } catch (BadPaddingException e) {
                TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                throw null;
            }
        } else {
            this.iv = new byte[8];
        }
    }

    @Override
    public void mark(int markBytes) {
        if (!this.source.markSupported()) return;
        int extra = blockSize - chunkSize;
        byte[] current = this.block;
        int itemsCount = (Math.max(0, markBytes - (current == null ? 0 : current.length - this.blockPos)) + extra - 1) / extra;
        this.source.mark(((itemsCount + 1) * blockSize) + 1024);
        this.markBlockIndex = this.blockIndex;
        this.markBlockPos = this.blockPos;
        byte[] src = this.block;
        byte[] copy = null;
        if (src != null) {
            copy = new byte[src.length];
            java.lang.System.arraycopy(src, 0, copy, 0, src.length);
        }
        this.markBlock = copy;
    }

    @Override
    public boolean markSupported() {
        return this.source.markSupported();
    }

    @Override
    public int read() throws IOException {
        byte[] data = new byte[1];
        return read(data, 0, 1) == 1 ? data[0] & 255 : -1;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] buf, int bufOffset, int length) throws IOException {
        int bytesCopied = 0;
        while (bytesCopied < length) {
            byte[] localBuffer = this.block;
            if (localBuffer == null || this.blockPos == localBuffer.length) {
                byte[] newBlockBuffer = new byte[blockSize];
                int bytesRead = 0;
                while (true) {
                    int i = this.blockSize;
                    if (bytesRead >= i) {
                        break;
                    }
                    int read = this.source.read(newBlockBuffer, bytesRead, i - bytesRead);
                    if (read > 0) {
                        bytesRead += read;
                    } else if (read < 0) {
                        if (bytesRead == 0) {
                            bytesRead = -1;
                        }
                        break;
                    }
                }
                // An all-zero block is passed on as it is, without decryption or MAC check
                boolean allZeros = false;
                if (bytesRead == this.blockSize) {
                    allZeros = this.header.allowHoles;
                    if (this.header.allowHoles) {
                        int i2 = 0;
                        while (true) {
                            if (i2 >= newBlockBuffer.length) {
                                break;
                            } else if (newBlockBuffer[i2] != 0) {
                                allZeros = false;
                                break;
                            } else {
                                i2++;
                            }
                        }
                    }
                    try {
                        // Lets the catch clauses compile; the helper throws these without declaring them
                        if (false) throw (IvException) null;
                        if (false) throw (InvalidAlgorithmParameterException) null;
                        if (allZeros) {
                            this.block = newBlockBuffer;
                        } else {
                            CipherContext cipherContext = this.crypto;
                            long bytesToLong = Bytes.bytesToLong(this.iv);
                            long index = this.blockIndex;
                            this.block = CipherUtil.aesCbcCrypt(cipherContext, ByteBuffer.allocate(8).putLong(bytesToLong ^ index).array(), newBlockBuffer, 2);
                        }
                    } catch (IvException e) {
                        AppLog.errorTagged("InDecrypt", StringUtils2.describe(e));
                        throw new IOException(e);
                    } catch (InvalidAlgorithmParameterException e) {
                        AppLog.errorTagged("InDecrypt", StringUtils2.describe(e));
                        throw new IOException(e);
                    } catch (IllegalBlockSizeException e) {
                        TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                        return 0;
                    } catch (BadPaddingException e) {
                        TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                        return 0;
                    }
                    this.blockPos = this.chunkSize;
                    this.blockIndex++;
                } else if (bytesRead > 0) {
                    try {
                        // Lets the catch clauses compile; the helper throws these without declaring them
                        if (false) throw (IvException) null;
                        if (false) throw (InvalidAlgorithmParameterException) null;
                        if (false) throw (IllegalBlockSizeException) null;
                        if (false) throw (BadPaddingException) null;
                        this.block = AesSivCrypto.decryptSivWithLength(this.crypto, ByteBuffer.allocate(8).putLong(Bytes.bytesToLong(this.iv) ^ this.blockIndex).array(), newBlockBuffer, bytesRead);
                    } catch (IvException e) {
                        AppLog.errorTagged("InDecrypt", StringUtils2.describe(e));
                        throw new IOException(e);
                    } catch (InvalidAlgorithmParameterException e) {
                        AppLog.errorTagged("InDecrypt", StringUtils2.describe(e));
                        throw new IOException(e);
                    } catch (IllegalBlockSizeException e) {
                        TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                        return 0;
                    } catch (BadPaddingException e) {
                        TaggedFunction.ioErrorOf(e, "Corrupt Data > ");
                        return 0;
                    }
                    this.blockPos = this.chunkSize;
                    this.blockIndex++;
                }
                if (bytesRead > 0 && this.chunkSize > 0 && !allZeros) {
                    byte[] data = this.block;
                    byte[] expectedMac;
                    synchronized (ByteUtils2.class) {
                        expectedMac = ByteUtils2.computeMac(this.crypto.mac, data, this.macLength, data.length - this.macLength);
                    }
                    for (int i3 = 0; i3 < this.macLength; i3++) {
                        if (expectedMac[7 - i3] != this.block[i3]) {
                            ErrorLog.log("Block MAC mismatch");
                            return 0;
                        }
                    }
                }
                if (bytesRead < 0) {
                    if (bytesCopied == 0) {
                        return -1;
                    }
                    return bytesCopied;
                }
            }
            int copyCount = Math.min(this.block.length - this.blockPos, length - bytesCopied);
            java.lang.System.arraycopy(this.block, this.blockPos, buf, bufOffset, copyCount);
            this.blockPos += copyCount;
            bytesCopied += copyCount;
            bufOffset += copyCount;
        }
        return bytesCopied;
    }

    @Override
    public void reset() {
        try {
            if (this.source.markSupported()) {
                this.source.reset();
                this.blockIndex = this.markBlockIndex;
                this.blockPos = this.markBlockPos;
                byte[] src = this.markBlock;
                byte[] copy = null;
                if (src != null) {
                    byte[] copy2 = new byte[src.length];
                    copy = copy2;
                    java.lang.System.arraycopy(src, 0, copy2, 0, src.length);
                }
                this.block = copy;
                return;
            }
            ErrorLog.log("Mark not supported");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipCount = 0;
        if (n < 0) {
            ErrorLog.log("Negative skip count");
            return 0;
        }
        byte[] skipBuf = new byte[this.blockSize];
        while (skipCount < n) {
            int bytesToSkip = (int) Math.min(n - skipCount, this.blockSize);
            int bytesSkipped = read(skipBuf, 0, bytesToSkip);
            if (bytesSkipped == -1) {
                return skipCount;
            }
            skipCount += bytesSkipped;
            if (bytesSkipped < bytesToSkip) {
                break;
            }
        }
        return skipCount;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
