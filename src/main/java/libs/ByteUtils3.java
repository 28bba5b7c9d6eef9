/*
 * Static helpers behind several binary parsers. They cover little- and big-endian integer packing,
 * string decoding that falls back to the default charset, GIF header, image and extension readers,
 * an OpenPGP packet reader, arithmetic modulo a 192-bit prime and in a 409-bit binary field, a
 * chained Blake2b variable-length hash and Android receiver and binder lookups. The GIF readers
 * pull from a DataReader and push directories or error blocks into a BlockSink. readPacket is
 * driven by readEntries and readSignatureList, which peek at the next tag through
 * ValueReader.getType before each read. The field routines write into arrays the caller passes in.
 */
package libs;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.math.ec.custom.sec.SecP192K1Field;
import org.bouncycastle.math.raw.Nat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ByteUtils3 {
    /**
     * Compiled on first use by extractYear. Nothing guards it, so concurrent first calls may each
     * compile an equivalent pattern.
     */
    public static Pattern yearPattern;
    public static boolean enabled;
    /**
     * Hashed by updateWithLength in place of a length when the data is null. An empty array also
     * hashes as four zero bytes followed by no data, so null and empty give the same bytes.
     */
    public static final byte[] nullLengthPrefix = new byte[4];
    /**
     * Zero-length arrays hold nothing that could change, so one instance can be handed out to
     * every caller.
     */
    public static final int[] emptyInts = new int[0];
    public static final Object[] emptyObjects = new Object[0];
    // Prime modulus of the 192-bit field, little-endian 32-bit words
    public static final int[] fieldPrime = {-4553, -2, -1, -1, -1, -1};
    /** The same prime, under the name the field elements read it by. */
    public static final int[] reductionConstant = fieldPrime;
    public static final int[] fieldPrimeExt = {20729809, 9106, 1, 0, 0, 0, -9106, -3, -1, -1, -1, -1};
    public static final int[] fieldPrimeExtInverse = {-20729809, -9107, -2, -1, -1, -1, 9105, 2};

    public ByteUtils3() {
    }

    public ByteUtils3(int i) {
    }

    /**
     * Writes this object of an OpenPGP packet in its wire form, as it was read.
     */
    public abstract void handleMessage(BufferOutputStream out) throws IOException;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, leaves unchanged
        // without a throws clause. The RuntimeException return type lets callers write "throw
        // rethrow(th)" so the compiler sees the branch end.
        throw (T) th;
    }

    /** The text {@code bytes} hold in {@code charset}. */
    public static String decodeBytes(byte[] bytes, Charset charset) {
        return new String(bytes, charset);
    }

    public static String newStringCharset(byte[] bytes, Charset charset) throws UnsupportedEncodingException {
        // The Charset overload is used where FeatureFlags reports it; otherwise the charset is
        // looked up again by name, and that overload declares UnsupportedEncodingException, hence
        // the throws clause.
        return FeatureFlags.supportsCharsetConstructor() ? new String(bytes, charset) : new String(bytes, charset.name());
    }

    public static void writeOrZeros(OutputStream outputStream, byte[] bytes, int length) throws IOException {
        // Null writes length zero bytes. A non-null array must hold at least length bytes.
        if (bytes == null) {
            bytes = new byte[length];
        }
        outputStream.write(bytes, 0, length);
    }

    // Little-endian int in the first four bytes, the rest of the 16-byte block zeroed
    public static void initBlock(int i, byte[] bArr) {
        // bArr must hold at least 16 bytes. For example, i = 0x01020304 gives 04 03 02 01 followed
        // by twelve zero bytes.
        bArr[0] = (byte) i;
        bArr[1] = (byte) (i >> 8);
        bArr[2] = (byte) (i >> 16);
        bArr[3] = (byte) (i >> 24);
        bArr[4] = 0;
        bArr[5] = 0;
        bArr[6] = 0;
        bArr[7] = 0;
        bArr[8] = 0;
        bArr[9] = 0;
        bArr[10] = 0;
        bArr[11] = 0;
        bArr[12] = 0;
        bArr[13] = 0;
        bArr[14] = 0;
        bArr[15] = 0;
    }

    /**
     * Reads the four unsigned 16-bit fields of a GIF image descriptor into keys 1 to 4, then the
     * packed flags byte, then skips any local color table. It returns with the reader past the
     * byte that follows the descriptor.
     */
    public static GifImageDirectory readImageBlock(DataReader dataReader) throws IOException {
        GifImageDirectory gifImageDirectory = new GifImageDirectory();
        gifImageDirectory.setInt(1, dataReader.readUnsignedShort());
        gifImageDirectory.setInt(2, dataReader.readUnsignedShort());
        gifImageDirectory.setInt(3, dataReader.readUnsignedShort());
        gifImageDirectory.setInt(4, dataReader.readUnsignedShort());
        byte flags = dataReader.readByte();
        // flags is a signed byte, so flags >> 7 is -1 when bit 7 is set and 0 otherwise; the test
        // is a check of the top bit.
        boolean hasLocalColorTable = flags >> 7 != 0;
        boolean isInterlaced = (flags & 0x40) != 0;
        gifImageDirectory.setBoolean(5, hasLocalColorTable);
        gifImageDirectory.setBoolean(6, isInterlaced);
        if (hasLocalColorTable) {
            gifImageDirectory.setBoolean(7, (flags & 0x20) != 0);
            int sizeBits = flags & 7;
            // Key 8 stores the table-size bits plus one. The table has 2 << sizeBits entries, so
            // sizeBits = 2 means 8 entries and 24 bytes skipped.
            gifImageDirectory.setInt(8, sizeBits + 1);
            // skip the local color table (3 bytes per entry)
            dataReader.skip((2 << sizeBits) * 3);
        }
        // In the GIF format this byte is the LZW minimum code size. It is read and dropped, which
        // leaves the reader at the first image data sub-block.
        dataReader.readByte();
        return gifImageDirectory;
    }

    /**
     * Reads one GIF extension, starting with its label byte. Graphic control, comment and the
     * NETSCAPE2.0 application block become directories, XMP and ICC application data go to
     * ExtensionHandler, and a plain text block is skipped. A wrong size or an unknown label is
     * reported to the sink as an ErrorBlock instead of being thrown.
     */
    public static void readGifExtension(DataReader dataReader, BlockSink blockSink) throws IOException {
        byte blockType = dataReader.readByte();
        int blockSize = dataReader.readShort();
        // blockEnd marks where the first sub-block ends. The final skip uses it to step over any
        // bytes of that sub-block a branch did not read.
        long blockEnd = blockSize + dataReader.position;
        // Labels compare as signed bytes. -7 is 0xF9 (graphic control), 1 is 0x01 (plain text), -2
        // is 0xFE (comment) and -1 is 0xFF (application).
        if (blockType == -7) {
            GraphicControl graphicControl = new GraphicControl();
            int packed = dataReader.readShort();
            // Bits 2..4 of the packed byte select the disposal method. The three-bit mask keeps
            // disposalBits in 0..7.
            int disposalBits = (packed >> 2) & 7;
            DisposalMethod disposalMethod;
            switch (disposalBits) {
                case 0:
                    disposalMethod = DisposalMethod.NOT_SPECIFIED;
                    break;
                case 1:
                    disposalMethod = DisposalMethod.DO_NOT_DISPOSE;
                    break;
                case 2:
                    disposalMethod = DisposalMethod.RESTORE_TO_BACKGROUND_COLOR;
                    break;
                case 3:
                    disposalMethod = DisposalMethod.RESTORE_TO_PREVIOUS;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    disposalMethod = DisposalMethod.TO_BE_DEFINED;
                    break;
                default:
                    disposalMethod = DisposalMethod.INVALID;
                    break;
            }
            graphicControl.setObject(2, disposalMethod);
            // Bit 1 of the packed value goes to key 3 and bit 0 to key 4. For example, packed =
            // 0x09 gives disposal bits 2 (restore to background), key 3 false and key 4 true.
            graphicControl.setBoolean(3, ((packed & 2) >> 1) == 1);
            graphicControl.setBoolean(4, (packed & 1) == 1);
            // The next fields go to key 1 as an unsigned short and to key 5, and the skip of one
            // byte passes the block terminator.
            graphicControl.setInt(1, dataReader.readUnsignedShort());
            graphicControl.setInt(5, dataReader.readShort());
            dataReader.skip(1L);
            blockSink.accept(graphicControl);
        } else if (blockType != 1) {
            if (blockType != -2) {
                if (blockType != -1) {
                    String format = String.format("Unsupported GIF extension block with type 0x%02X.", Byte.valueOf(blockType));
                    blockSink.accept(new ErrorBlock(format));
                } else if (blockSize != 11) {
                    String format = String.format("Invalid GIF application extension block size. Expected 11, got %d.", Integer.valueOf(blockSize));
                    blockSink.accept(new ErrorBlock(format));
                } else {
                    // The 11 bytes are the application identifier and authentication code.
                    // ISO-8859-1 maps each byte to exactly one char, so the comparisons below
                    // match byte for byte.
                    String applicationId = new String(dataReader.readBytes(blockSize), Charsets.ISO_8859_1);
                    if (applicationId.equals("XMP DataXMP")) {
                        ByteBuffer2 xmpBuffer = new ByteBuffer2();
                        byte[] chunk = new byte[257];
                        // XMP data is stored as raw bytes that happen to look like sub-blocks.
                        // Each chunk is written with its length byte first (chunk[0]) and then
                        // chunkSize data bytes, which rebuilds the raw stream. The loop ends at a
                        // zero length byte.
                        while (true) {
                            byte chunkLength = dataReader.readByte();
                            if (chunkLength == 0) {
                                byte[] byteArray = xmpBuffer.toByteArray();
                                // The last 257 buffered bytes are dropped and only the rest goes
                                // on. For example, 300 buffered bytes pass the first 43; a buffer
                                // of 257 bytes or fewer sends nothing.
                                int length = byteArray.length - 257;
                                if (length > 0) {
                                    ExtensionHandler.handleTrailer(byteArray, length, blockSink);
                                }
                                break;
                            }
                            int chunkSize = chunkLength & 255;
                            chunk[0] = chunkLength;
                            dataReader.readInto(1, chunkSize, chunk);
                            xmpBuffer.write(chunk, 0, chunkSize + 1);
                        }
                    } else if (applicationId.equals("ICCRGBG1012")) {
                        // ICC sub-blocks are concatenated without their length bytes. A zero
                        // length byte ends the chain, and an empty result sends nothing to the
                        // sink.
                        int subBlockSize = dataReader.readByte() & 255;
                        ByteBuffer2 iccBuffer = new ByteBuffer2();
                        while (subBlockSize > 0) {
                            iccBuffer.write(dataReader.readBytes(subBlockSize), 0, subBlockSize);
                            subBlockSize = dataReader.readByte() & 255;
                        }
                        byte[] iccBytes = iccBuffer.toByteArray();
                        if (iccBytes.length != 0) {
                            ExtensionHandler.handleBody(new OffsetByteArray(0, iccBytes), blockSink);
                        }
                    } else if (applicationId.equals("NETSCAPE2.0")) {
                        // The two skipped bytes precede the 16-bit loop count. The skip of one
                        // byte after it passes the terminator, and the loop count is stored under
                        // key 1.
                        dataReader.skip(2L);
                        int loopCount = dataReader.readUnsignedShort();
                        dataReader.skip(1L);
                        GifAnimationDirectory gifAnimationDirectory = new GifAnimationDirectory();
                        gifAnimationDirectory.setInt(1, loopCount);
                        blockSink.accept(gifAnimationDirectory);
                    } else {
                        // skip unknown application data sub-blocks
                        while (true) {
                            short subBlockSize = dataReader.readShort();
                            if (subBlockSize == 0) {
                                break;
                            }
                            dataReader.skip(subBlockSize);
                        }
                    }
                }
            } else {
                // A comment extension has no fixed header, so the size already read is the length
                // of its first data sub-block. Following sub-blocks are appended until a zero
                // length byte, and the text is decoded as US-ASCII.
                ByteBuffer2 commentBuffer = new ByteBuffer2();
                int subBlockSize = blockSize;
                while (subBlockSize > 0) {
                    commentBuffer.write(dataReader.readBytes(subBlockSize), 0, subBlockSize);
                    subBlockSize = dataReader.readByte() & 255;
                }
                byte[] commentBytes = commentBuffer.toByteArray();
                blockSink.accept(new CommentExtension(new EncodedText(commentBytes, Charsets.US_ASCII)));
            }
        } else {
            ErrorBlock errorBlock;
            // A plain text block with the expected 12-byte header is skipped along with its
            // sub-blocks and emits nothing. Only a wrong header size reaches the sink, as an
            // ErrorBlock.
            if (blockSize == 12) {
                dataReader.skip(12L);
                while (true) {
                    short subBlockSize = dataReader.readShort();
                    if (subBlockSize == 0) {
                        errorBlock = null;
                        break;
                    }
                    dataReader.skip(subBlockSize);
                }
            } else {
                String format = String.format("Invalid GIF plain text block size. Expected 12, got %d.", Integer.valueOf(blockSize));
                errorBlock = new ErrorBlock(format);
            }
            if (errorBlock != null) {
                blockSink.accept(errorBlock);
            }
        }
        // A branch that read less than the first sub-block leaves a positive shortfall, which is
        // skipped. Branches that walked a sub-block chain end past blockEnd, so the difference is
        // negative and nothing more is skipped.
        long shortfall = blockEnd - dataReader.position;
        if (shortfall > 0) {
            dataReader.skip(shortfall);
        }
    }

    /**
     * Fills the whole array from its last byte backwards, most significant byte first. For
     * example, 0x0102 into 3 bytes gives 00 01 02. Because >>= keeps the sign, -1 into 6 bytes
     * gives six 0xFF bytes, and arrays shorter than 4 bytes drop the high bytes.
     */
    public static void writeIntBE(int value, byte[] bytes) {
        int length = bytes.length;
        while (true) {
            length--;
            if (length >= 0) {
                bytes[length] = (byte) (value & 255);
                value >>= 8;
            } else {
                return;
            }
        }
    }

    /**
     * For example, s = 0x1234 gives 34 12. Only bArr[0] and bArr[1] are written.
     */
    public static void writeShortLE(byte[] bArr, short s) {
        bArr[0] = (byte) (s & 255);
        bArr[1] = (byte) (s >>> 8);
    }

    /**
     * Writes bArr[0..3] only; the array needs at least four bytes. The >>> and the narrowing cast
     * together keep just the wanted byte.
     */
    public static void writeIntLE(int i, byte[] bArr) {
        bArr[0] = (byte) (i & 255);
        bArr[1] = (byte) (i >>> 8);
        bArr[2] = (byte) (i >>> 16);
        bArr[3] = (byte) (i >>> 24);
    }

    /**
     * For example, j = 1 gives 01 followed by seven zero bytes.
     */
    public static void writeLongLE(long j, byte[] bArr) {
        bArr[0] = (byte) (j & 255);
        bArr[1] = (byte) (j >>> 8);
        bArr[2] = (byte) (j >>> 16);
        bArr[3] = (byte) (j >>> 24);
        bArr[4] = (byte) (j >>> 32);
        bArr[5] = (byte) (j >>> 40);
        bArr[6] = (byte) (j >>> 48);
        bArr[7] = (byte) (j >>> 56);
    }

    /**
     * Bytes 0 and 1 form the low half and bytes 2 and 3 the high half. The result is signed: FF FF
     * FF FF gives -1, and 01 00 00 00 gives 1.
     */
    public static int readIntLE(byte[] bytes) {
        int low = bytes[0] & 255 | (bytes[1] & 255) << 8;
        int third = bytes[2] & 255;
        return ((bytes[3] & 255) << 8 | third) << 16 | low;
    }

    /**
     * Performs the same computation as readIntLE.
     */
    public static int readIntLEDirect(byte[] bytes) {
        int low = bytes[0] & 255 | (bytes[1] & 255) << 8;
        int third = bytes[2] & 255;
        return ((bytes[3] & 255) << 8 | third) << 16 | low;
    }

    public static int copyAndReadInt(byte[] source, int offset, byte[] buffer) {
        try {
            // Copies buffer.length bytes, which must be at least 4. An out-of-range copy is logged
            // and returns 0, so 0 is not distinguishable from a real zero.
            System.arraycopy(source, offset, buffer, 0, buffer.length);
        } catch (Exception e) {
            ErrorLog.logException(e);
            return 0;
        }
        // Only the first four bytes of buffer are combined, even when buffer is longer and more
        // bytes were copied.
        int low = (buffer[0] & 255) | ((buffer[1] & 255) << 8);
        int high = ((buffer[3] & 255) << 8) | (buffer[2] & 255);
        return (high << 16) | low;
    }

    /**
     * bArr[7] becomes the most significant byte and bArr[0] the least. Each byte is masked with
     * 255 before shifting so a negative byte does not sign-extend.
     */
    public static long readLongLE(byte[] bArr) {
        return (((((((long) (bArr[7] & 255) << 8 | bArr[6] & 255) << 8 | bArr[5] & 255) << 8 | bArr[4] & 255) << 8
                | bArr[3] & 255) << 8 | bArr[2] & 255) << 8 | bArr[1] & 255) << 8 | bArr[0] & 255;
    }

    /**
     * Four bytes at offset, read big-endian into a long, so the result is never negative: FF FF FF
     * FF gives 4294967295.
     */
    public static long readUInt32At(int offset, byte[] bytes) {
        return bytesToLongBE(copyRange(offset, 4, bytes));
    }

    /**
     * Shifts in one byte at a time, first byte highest. An empty array gives 0, and with more than
     * eight bytes the earliest ones are shifted out.
     */
    public static long bytesToLongBE(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) + (b & 255);
        }
        return value;
    }

    public static int readUnsignedBE(int offset, int length, byte[] bytes) {
        return bytesToIntBE(copyRange(offset, length, bytes));
    }

    /**
     * For up to three bytes the result is non-negative. With four bytes and the top bit set it is
     * negative: 80 00 00 00 gives Integer.MIN_VALUE.
     */
    public static int bytesToIntBE(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) + (b & 255);
        }
        return value;
    }

    /**
     * For example, bytes 34 12 at offset give 0x1234. offset + 1 must be in range.
     */
    public static int readUnsignedShortLE(int offset, byte[] bytes) {
        return (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8);
    }

    public static void writeLongBE(long value, OutputStream outputStream) throws IOException {
        // Only the low four bytes of value are written, big-endian. For example, 0x100000001
        // writes 00 00 00 01.
        int size = 4;
        byte[] bytes = new byte[4];
        int index = size;
        while (true) {
            index--;
            if (index >= 0) {
                bytes[index] = (byte) (value & 255);
                value >>= 8;
            } else {
                outputStream.write(bytes, 0, size);
                return;
            }
        }
    }

    /**
     * writeIntBE pads or truncates the value to size bytes. For example, size 2 with 0x10203
     * writes 02 03.
     */
    public static void writeBigEndianPadded(int value, int size, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[size];
        writeIntBE(value, bytes);
        outputStream.write(bytes, 0, size);
    }

    public static void writeStringPadded(String text, int size, OutputStream outputStream) throws IOException {
        // Uses the platform default charset. A string that encodes longer than size bytes makes
        // arraycopy throw; a shorter one is zero-padded.
        byte[] bytes = text.getBytes();
        byte[] padded = new byte[size];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        outputStream.write(padded, 0, size);
    }

    // Arithmetic modulo the 192-bit prime above on six words, least significant first; Bouncy
    // Castle's SecP192K1Field does the work.

    /** z = x * y mod the prime. */
    public static void multiply(int[] x, int[] y, int[] z) {
        SecP192K1Field.multiply(x, y, z);
    }

    /**
     * Calls multiply with the same arguments.
     */
    public static void mulLimbs(int[] x, int[] y, int[] z) { multiply(x, y, z); }

    /** z = x * x mod the prime. */
    public static void square(int[] x, int[] z) {
        SecP192K1Field.square(x, z);
    }

    /** z = x squared n times in a row (n at least 1). */
    public static void squareN(int n, int[] x, int[] z) {
        SecP192K1Field.squareN(x, n, z);
    }

    /** Whether x is at least y, both unsigned numbers of as many 32-bit words, least significant first. */
    public static boolean isAtLeast(int[] x, int[] y) {
        // Compares x.length words, so y must hold at least as many words as x.
        return Nat.gte(x.length, x, y);
    }

    /** z = x - y over as many 32-bit words as x holds, least significant first; the borrow out (0 or -1). */
    public static int subtract(int[] x, int[] y, int[] z) {
        return Nat.sub(x.length, x, y, z);
    }

    // Other names of the writers above.
    public static void writeInt(int value, int size, OutputStream outputStream) throws IOException { writeBigEndianPadded(value, size, outputStream); }

    public static void writeString(String text, int size, OutputStream outputStream) throws IOException { writeStringPadded(text, size, outputStream); }

    public static void writeBytes(OutputStream outputStream, byte[] bytes, int length) throws IOException { writeOrZeros(outputStream, bytes, length); }

    /**
     * arraycopy throws IndexOutOfBoundsException when offset + length runs past the source.
     */
    public static byte[] copyRange(int offset, int length, byte[] bytes) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, length);
        return copy;
    }

    /**
     * An offset past the end gives a negative length, so the array allocation throws
     * NegativeArraySizeException.
     */
    public static byte[] copyFrom(int offset, byte[] bytes) {
        // offset == bytes.length gives an empty array.
        int length = bytes.length - offset;
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, bytes.length - offset);
        return copy;
    }

    /**
     * An empty prefix always matches. A prefix longer than bytes never matches, even if bytes is a
     * prefix of it.
     */
    public static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (bytes.length >= prefix.length) {
            for (int i = 0; i < prefix.length; i++) {
                if (bytes[i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The fallback counts letters and letter numbers. Characters that are alphabetic only through
     * the Other_Alphabetic property count as alphabetic when Character.isAlphabetic is used, but
     * not in the fallback.
     */
    public static boolean isAlphabetic(char c) {
        if (FeatureFlags.supportsIsAlphabetic()) {
            return Character.isAlphabetic(c);
        }
        return Character.isLetter(c) || Character.getType(c) == Character.LETTER_NUMBER;
    }

    public static String decodeStringSafe(byte[] bytes, int offset, int length, Charset charset) {
        String text;
        if (charset != null) {
            try {
                text = newStringRange(bytes, offset, length, charset);
                return text;
            } catch (Throwable unused) {
            }
        }
        // On a null or failing charset, the whole array is decoded with the default charset, and
        // offset and length are ignored.
        text = new String(bytes);
        return text;
    }

    /**
     * On a charset failure the name is logged under UTIL, and the whole array is decoded with the
     * platform default charset.
     */
    public static String decodeStringLogged(byte[] bytes, Charset charset) {
        String text;
        if (charset != null) {
            try {
                text = newStringCharset(bytes, charset);
                return text;
            } catch (Throwable unused) {
                Log.e("UTIL", "Unsupported charset > " + charset);
            }
        }
        text = new String(bytes);
        return text;
    }

    /**
     * Picks the overload the same way as newStringCharset, but decodes only length bytes starting
     * at offset.
     */
    public static String newStringRange(byte[] bytes, int offset, int length, Charset charset) throws UnsupportedEncodingException {
        return FeatureFlags.supportsCharsetConstructor() ? new String(bytes, offset, length, charset) : new String(bytes, offset, length, charset.name());
    }

    public static byte[] getBytes(String text, Charset charset) { return getBytesCharset(text, charset); }

    /**
     * rethrow passes a checked UnsupportedEncodingException out unwrapped, so callers see the
     * original exception though none is declared.
     */
    public static byte[] getBytesCharset(String text, Charset charset) {
        try {
            return FeatureFlags.supportsCharsetConstructor() ? text.getBytes(charset) : text.getBytes(charset.name());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Decodes the bytes up to the first zero byte, or the whole array if there is none. For
     * example, 41 42 00 43 gives "AB". Null or empty input gives "". An unknown charset name falls
     * back to the platform default charset over the same range.
     */
    public static String decodeCString(String charsetName, byte[] bytes) {
        String text;
        String decoded;
        if (bytes != null) {
            if (bytes.length != 0) {
                int end = -1;
                int length = bytes.length;
                int index = 0;
                while (true) {
                    if (index < length) {
                        if (bytes[index] == 0) {
                            end = index;
                            break;
                        }
                        index++;
                    } else {
                        break;
                    }
                }
                if (charsetName != null) {
                    try {
                        if (end == -1) {
                            decoded = new String(bytes, charsetName);
                        } else {
                            decoded = new String(bytes, 0, end, charsetName);
                        }
                        return decoded;
                    } catch (UnsupportedEncodingException unused) {
                    }
                }
                if (end == -1) {
                    text = new String(bytes);
                } else {
                    text = new String(bytes, 0, end);
                }
                return text;
            }
        }
        return "";
    }

    /**
     * Any failure, including a null or unknown name, is logged under UTIL and the whole array is
     * decoded with the platform default charset.
     */
    public static String decodeStringNamed(String charsetName, byte[] bytes) {
        try {
            return new String(bytes, charsetName);
        } catch (Throwable unused) {
            Log.e("UTIL", "Unsupported charset > " + charsetName);
            return new String(bytes);
        }
    }

    /**
     * With a null charset, or when encoding throws, the text is encoded with the platform default
     * charset.
     */
    public static byte[] getBytesSafe(String text, Charset charset) {
        if (charset != null) {
            try {
                return getBytesCharset(text, charset);
            } catch (Throwable unused) {
            }
        }
        return text.getBytes();
    }

    /**
     * Prints each byte as an unsigned decimal. For example, {-1, 2} gives "{ 255, 2 }", and an
     * empty array gives "{  }" with two spaces.
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(bytes[i] & 255);
        }
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Parses a count with an optional decimal suffix (K, M, G, T, P, each with or without B, in
     * any letter case). For example, "5k" gives 5000 and "3MB" gives 3000000. Plain digits are
     * returned as they are. Anything else, such as "2 GB" with a space, is logged and gives null.
     * A digit run too long for a long makes Long.parseLong throw.
     */
    public static Long parseSizeBytes(String str) {
        if (str.matches("\\d+")) {
            return Long.valueOf(Long.parseLong(str));
        }
        Matcher matcher = Pattern.compile("(\\d+)(.*)").matcher(str);
        if (matcher.matches()) {
            String group = matcher.group(1);
            String upperCase = matcher.group(2).toUpperCase();
            long parseLong = Long.parseLong(group);
            // The first switch maps the suffix to a case code and the second maps the code to a
            // multiplier, so each suffix and its B form share one factor. Products above
            // Long.MAX_VALUE wrap without error, for example 10000P.
            int c = 1;
            switch (upperCase) {
                case "G":
                    c = 0;
                    break;
                case "K":
                    break;
                case "M":
                    c = 2;
                    break;
                case "P":
                    c = 3;
                    break;
                case "T":
                    c = 4;
                    break;
                case "GB":
                    c = 5;
                    break;
                case "KB":
                    c = 6;
                    break;
                case "MB":
                    c = 7;
                    break;
                case "PB":
                    c = 8;
                    break;
                case "TB":
                    c = 9;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                case 5:
                    return Long.valueOf(parseLong * 1000000000L);
                case 1:
                case 6:
                    return Long.valueOf(parseLong * 1000L);
                case 2:
                case 7:
                    return Long.valueOf(parseLong * 1000000L);
                case 3:
                case 8:
                    return Long.valueOf(parseLong * 1000000000000000L);
                case 4:
                case 9:
                    return Long.valueOf(parseLong * 1000000000000L);
                default:
                    ErrorLog.logError("Invalid input " + str);
                    return null;
            }
        }
        ErrorLog.logError("Invalid input " + str);
        return null;
    }

    /**
     * Builds Ed25519 private key parameters from a 32-byte seed read from offset 0. Any other
     * length is logged and gives null.
     */
    public static Ed25519PrivateKeyParameters createEncryptor(byte[] bArr) {
        if (bArr.length == 32) {
            return new Ed25519PrivateKeyParameters(bArr, 0);
        }
        ErrorLog.logError("Key length of 32 bytes required");
        return null;
    }

    /**
     * Builds Ed25519 public key parameters from a 32-byte encoded key. Any other length is logged
     * and gives null.
     */
    public static Ed25519PublicKeyParameters createDecryptor(byte[] bArr) {
        if (bArr.length == 32) {
            return new Ed25519PublicKeyParameters(bArr, 0);
        }
        ErrorLog.logError("Key length of 32 bytes required");
        return null;
    }

    /**
     * Reads the next OpenPGP packet (RFC 4880, 4.2): its header, in the old or the new format,
     * then its body, whatever length form it has. A signature (2) keeps its body as its one
     * entry, a trust packet (12) is read and dropped to an empty holder, a user id (13) keeps its
     * bytes, public keys (6) and subkeys (14) are parsed, and a user attribute (17) is split into
     * its subpackets. Null at the end of the stream; another tag is an IOException.
     */
    public static HubUtils readPacket(ValueReader in) {
        int header = in.read();
        if (header < 0) {
            return null;
        }
        // Bit 7 of every packet header must be set; a header without it is thrown as an
        // IOException through IoErrors.sneaky.
        if ((header & 0x80) == 0) {
            throw IoErrors.<RuntimeException>sneaky(new IOException("invalid header encountered"));
        }
        int tag;
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // New format: the tag is the low six bits. PartialInputStream reads the length header and
        // any partial-body chunks, and a negative readHeader result leaves the body empty.
        if ((header & 0x40) != 0) {
            tag = header & 0x3f;
            PartialInputStream part = new PartialInputStream();
            part.source = in;
            if (part.readHeader() >= 0) {
                for (int b; (b = part.read()) >= 0; ) {
                    body.write(b);
                }
            }
        } else {
            // Old format: the tag is bits 2 to 5 and bits 0 to 1 choose a one-, two- or four-byte
            // big-endian length. For example, header 0x99 gives tag 6 and a two-byte length.
            tag = (header & 0x3f) >> 2;
            int length;
            switch (header & 3) {
                case 0:
                    length = in.read();
                    break;
                case 1:
                    length = in.read() << 8 | in.read();
                    break;
                case 2:
                    length = in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read();
                    break;
                default:
                    // Indeterminate length: the body runs to the end of the stream.
                    length = -1;
                    break;
            }
            if (length >= 0) {
                byte[] bytes = new byte[length];
                in.readFully(bytes, 0, length);
                body.write(bytes, 0, length);
            } else {
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
            }
        }
        // Both header formats collect the body into the same buffer, so the tag switch below works
        // on one array whatever the length encoding.
        byte[] data = body.toByteArray();
        switch (tag) {
            case 2: {
                RecordBuffer signature = new RecordBuffer();
                signature.entries = new ByteHolder[]{new ByteHolder(data)};
                // size and capacity are both 1, matching the single entry that holds the whole
                // signature body.
                signature.size = signature.capacity = 1;
                return signature;
            }
            case 6:
                // The key body is parsed by a fresh ValueReader over its own bytes, so a parse
                // error cannot consume the outer stream.
                return new PgpPublicKeyPacket(new ValueReader(new java.io.ByteArrayInputStream(data)));
            case 12:
                // The trust body was read, which keeps the stream aligned, and is then dropped.
                return new StringWriterHolder();
            case 13: {
                ByteArrayKey userId = new ByteArrayKey();
                userId.bytes = data;
                return userId;
            }
            case 14:
                return new PgpPublicSubkeyPacket(new ValueReader(new java.io.ByteArrayInputStream(data)));
            case 17: {
                // Each subpacket: a one-, two- or five-byte length (of the type byte and the
                // data), the type byte, then the data.
                ArrayList items = new ArrayList();
                int pos = 0;
                while (pos < data.length) {
                    int first = data[pos++] & 255;
                    int length;
                    boolean longLength = false;
                    // Below 192 the length is the byte itself. From 192 to 254 it takes a second
                    // byte: 0xC5 then 0x10 gives ((5) << 8) + 16 + 192 = 1488. 255 is followed by
                    // a four-byte big-endian length.
                    if (first < 192) {
                        length = first;
                    } else if (first <= 254) {
                        length = ((first - 192) << 8) + (data[pos++] & 255) + 192;
                    } else {
                        length = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
                        pos += 4;
                        longLength = true;
                    }
                    // The length counts the type byte too, so it must be at least 1, and the
                    // subpacket must fit inside the body.
                    if (length < 1 || pos + length > data.length) {
                        throw IoErrors.<RuntimeException>sneaky(new IOException("corrupted user attribute subpacket"));
                    }
                    int type = data[pos] & 255;
                    byte[] subData = new byte[length - 1];
                    System.arraycopy(data, pos + 1, subData, 0, length - 1);
                    // longLength records whether the five-byte length form was used; subData
                    // excludes the type byte.
                    items.add(new ValueItem(type, longLength, subData));
                    pos += length;
                }
                return new ArrayValue((ValueItem[]) items.toArray(new ValueItem[0]));
            }
            default:
                throw IoErrors.<RuntimeException>sneaky(new IOException("unknown packet type encountered: " + tag));
        }
    }

    /**
     * Reads the next packet only if getType reports a trust packet (12); otherwise the reader is
     * left untouched and null is returned.
     */
    public static StringWriterHolder readStringHolder(ValueReader valueReader) {
        if (valueReader.getType() == 12) {
            return (StringWriterHolder) readPacket(valueReader);
        }
        return null;
    }

    /**
     * For each user id (13) or user attribute (17), adds one entry to each of the three lists: the
     * id or attribute, its trust packet or null, and its list of signatures. The lists therefore
     * stay index-aligned. The loop stops at the first packet of any other type.
     */
    public static void readEntries(ValueReader valueReader, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3) {
        while (true) {
            if (valueReader.getType() == 13 || valueReader.getType() == 17) {
                HubUtils readValue = readPacket(valueReader);
                if (readValue instanceof ByteArrayKey) {
                    arrayList.add((ByteArrayKey) readValue);
                } else {
                    // Any result that is not a ByteArrayKey came from tag 17, which readPacket
                    // returns as an ArrayValue, so the cast holds.
                    ValueItem[] valueItemArr = ((ArrayValue) readValue).items;
                    KeyArrayHolder keyArrayHolder = new KeyArrayHolder();
                    keyArrayHolder.items = valueItemArr;
                    arrayList.add(keyArrayHolder);
                }
                arrayList2.add(readStringHolder(valueReader));
                ArrayList readSignatureList = readSignatureList(valueReader);
                arrayList3.add(readSignatureList);
            } else {
                return;
            }
        }
    }

    /**
     * Collects consecutive signature packets, reading and discarding the trust packet that may
     * follow each one. A WrappedException is logged together with its cause and gives null, not a
     * partial list.
     */
    public static ArrayList readSignatureList(ValueReader valueReader) {
        try {
            ArrayList arrayList = new ArrayList();
            while (valueReader.getType() == 2) {
                RecordBuffer recordBuffer = (RecordBuffer) readPacket(valueReader);
                readStringHolder(valueReader);
                arrayList.add(new ConfigReader(recordBuffer));
            }
            return arrayList;
        } catch (WrappedException e) {
            StringBuilder sb = new StringBuilder("can't create signature object: ");
            sb.append(e.getMessage());
            sb.append(", cause: ");
            ErrorLog.logMessage(BuilderUtil.appendCause(e.cause, sb));
            return null;
        }
    }

    /**
     * Returns the first run of four digits anywhere in the text, so "Back in 19845" gives "1984".
     * Null, empty or no match gives "".
     */
    public static String extractYear(String str) {
        if (!StringUtils2.isNullOrEmpty(str)) {
            if (yearPattern == null) {
                yearPattern = Pattern.compile("\\d{4}");
            }
            Matcher matcher = yearPattern.matcher(str);
            if (matcher.find()) {
                return str.substring(matcher.start(), matcher.end());
            }
        }
        return "";
    }

    /** Same as {@link #readGifHeader}. */
    public static GifHeaderDirectory read(DataReader dataReader) throws IOException { return readGifHeader(dataReader); }

    /** Same as {@link #readGifExtension}. */
    public static void readExtension(DataReader dataReader, BlockSink blockSink) throws IOException { readGifExtension(dataReader, blockSink); }

    /**
     * A bad signature or a version other than 87a or 89a records an error and returns at once,
     * with nothing else set.
     */
    public static GifHeaderDirectory readGifHeader(DataReader dataReader) throws IOException {
        GifHeaderDirectory gifHeaderDirectory = new GifHeaderDirectory();
        if (!dataReader.readString(3).equals("GIF")) {
            gifHeaderDirectory.addError("Invalid GIF file signature");
            return gifHeaderDirectory;
        }
        String readString = dataReader.readString(3);
        if (!readString.equals("87a") && !readString.equals("89a")) {
            gifHeaderDirectory.addError("Unexpected GIF version");
            return gifHeaderDirectory;
        }
        gifHeaderDirectory.setObject(1, readString);
        gifHeaderDirectory.setInt(2, dataReader.readUnsignedShort());
        gifHeaderDirectory.setInt(3, dataReader.readUnsignedShort());
        short readShort = dataReader.readShort();
        // Bits 4 to 6 of the packed value plus one go to key 6. Bit 7 goes to key 7.
        int i = ((readShort & 112) >> 4) + 1;
        boolean z = false;
        if (readShort >> 7 != 0) {
            z = true;
        }
        // Key 4 is 2 to the power of the low three bits plus one, so bits 7 give 256.
        gifHeaderDirectory.setInt(4, 1 << ((readShort & 7) + 1));
        if (readString.equals("89a")) {
            // Bit 3 goes to key 5, and only for version 89a; for 87a the key stays unset.
            gifHeaderDirectory.setBoolean(5, (readShort & 8) != 0);
        }
        gifHeaderDirectory.setInt(6, i);
        gifHeaderDirectory.setBoolean(7, z);
        gifHeaderDirectory.setInt(8, dataReader.readShort());
        short readShort2 = dataReader.readShort();
        if (readShort2 != 0) {
            // Key 9 is (n + 15) / 64, so n = 49 gives 1.0. Zero leaves the key unset.
            gifHeaderDirectory.setFloat(9, (float) ((((double) readShort2) + 15.0d) / 64.0d));
        }
        return gifHeaderDirectory;
    }

    /** Same as {@link #readMaffIndexFileName}. */
    public static String buildMaffHtml(FileInfo entry, LinkedHashMap map) { return readMaffIndexFileName(entry, map); }

    /**
     * Walks the archive so the visitor fills the map, takes the ".rdf" entry out of it, and
     * pull-parses that entry. It returns the first attribute of the last indexfilename element
     * seen, or null if there is none. If the map has no ".rdf" entry, rdfEntry is null and the
     * resulting exception is caught below, logged under MAFF, and gives null.
     */
    public static String readMaffIndexFileName(FileInfo entry, LinkedHashMap map) {
        java.io.InputStream rdfStream = null;
        try {
            ArchiveWalker.walk(entry.path, new ArchiveEntryVisitor(entry, map));
            FileInfo rdfEntry = (FileInfo) map.remove(".rdf");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            XmlPullParser parser = factory.newPullParser();
            rdfStream = rdfEntry.openStream(0L);
            parser.setInput(rdfStream, "UTF-8");
            int eventType = parser.getEventType();
            String indexFileName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("indexfilename".equalsIgnoreCase(name)) {
                        indexFileName = parser.getAttributeValue(0);
                    } else if (!"title".equalsIgnoreCase(name)) {
                        "originalurl".equalsIgnoreCase(name);
                    }
                }
                try {
                    // Parser errors here are swallowed and reading stops with what was found so far.
                    eventType = parser.nextToken();
                } catch (Throwable e) {
                    break;
                }
            }
            return indexFileName;
        } catch (Throwable e) {
            Logger3.errorTagged("MAFF", StringUtils2.errorMessage(e));
            return null;
        } finally {
            // The stream is closed on every path, and failures while closing are ignored.
            if (rdfStream != null) {
                try {
                    rdfStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reduces the sides by their gcd and returns only "4:3" or "16:9". 1920 by 1080 gives 16:9,
     * while 1280 by 1024 reduces to 5:4 and gives "". A non-positive side also gives "".
     */
    public static String getAspectRatio(int i, int i2) {
        if (i <= 0 || i2 <= 0) {
            return "";
        }
        int gcd = gcd(i, i2);
        StringBuilder sb = new StringBuilder();
        sb.append(i / gcd);
        sb.append(":");
        sb.append(i2 / gcd);
        String sb2 = sb.toString();
        if (!sb2.equals("4:3")) {
            if (!sb2.equals("16:9")) {
                sb2 = "";
            }
            return sb2;
        }
        return sb2;
    }

    public static int gcd(int i, int i2) {
        // Euclid's algorithm, recursive. gcd(1920, 1080) goes (1080, 840), (840, 240), (240, 120),
        // (120, 0) and gives 120.
        return i2 == 0 ? i : gcd(i2, i % i2);
    }

    public static Intent registerReceiverSafe(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) { return registerReceiverCompat(context, broadcastReceiver, intentFilter, i); }
    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) { return registerReceiverCompat(context, broadcastReceiver, intentFilter, i); }

    /**
     * i must carry exactly one of bit 2 (RECEIVER_EXPORTED) and bit 4 (RECEIVER_NOT_EXPORTED);
     * neither or both is logged and gives null. API 33 and later, and API 26 and later, go through
     * NotificationHelper. Before that, a not-exported receiver is registered behind the package's
     * dynamic permission, so only holders of it can send to it, and an exported one is registered
     * with no permission.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        if ((i & 2) == 0 && (i & 4) == 0) {
            ErrorLog.logError("One of either RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED is required");
            return null;
        } else if ((i & 2) != 0 && (i & 4) != 0) {
            ErrorLog.logError("Cannot specify both RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED");
            return null;
        } else if (FeatureFlags.sdkInt() >= 33) {
            return NotificationHelper.registerReceiverApi33(context, broadcastReceiver, intentFilter, i);
        } else {
            if (FeatureFlags.sdkInt() >= 26) {
                return NotificationHelper.registerReceiverApi26(context, broadcastReceiver, intentFilter, i);
            }
            if ((i & 4) != 0) {
                return context.registerReceiver(broadcastReceiver, intentFilter, getDynamicReceiverPermission(context), null);
            }
            return context.registerReceiver(broadcastReceiver, intentFilter, null, null);
        }
    }

    /**
     * Every path returns the same string, the package name followed by
     * ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION". The checks in between affect only app-op noting
     * or checking, as side effects.
     */
    public static String getDynamicReceiverPermission(Context context) {
        String format = String.format("%s.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", new Object[]{context.getPackageName()});
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED, so the app-op steps run only when the package
        // itself holds the permission.
        if (context.checkPermission(format, myPid, myUid) != -1) {
            String appOpName = FeatureFlags.sdkInt() >= 23 ? PermissionCompat.getAppOpName(format) : null;
            if (appOpName != null) {
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return format;
                    }
                    packageName = packagesForUid[0];
                }
                if (Process.myUid() != myUid || !ColorUtils.isSamePackage(context.getPackageName(), packageName)) {
                    if (FeatureFlags.sdkInt() >= 23) {
                        PermissionCompat.noteOp((AppOpsManager) PermissionCompat.getOpManager(context), appOpName, packageName);
                    }
                    return format;
                } else if (FeatureFlags.sdkInt() < 29) {
                    if (FeatureFlags.sdkInt() >= 23) {
                        PermissionCompat.noteOp((AppOpsManager) PermissionCompat.getOpManager(context), appOpName, packageName);
                    }
                    return format;
                } else {
                    AppOpsManager appOpsManager = ViewCompatUtils.getAppOpsManager(context);
                    int callingUid = Binder.getCallingUid();
                    int checkOpNoThrow = appOpsManager == null ? 1 : appOpsManager.checkOpNoThrow(appOpName, callingUid, packageName);
                    if (checkOpNoThrow == 0) {
                        String opPackageName = ViewCompatUtils.getOpPackageName(context);
                        if (appOpsManager != null) {
                            appOpsManager.checkOpNoThrow(appOpName, myUid, opPackageName);
                        }
                        return format;
                    }
                }
            }
        }
        return format;
    }

    /**
     * Looks up the "activity" service binder, first in ServiceCache.services and otherwise through
     * the reflective getServiceMethod, and stores the result in the map. A null result is stored
     * too, but the next call reads it as a miss and looks up again. It then sends a transaction
     * and returns the binder from the reply. Any failure, including an exception that
     * readException rethrows, is logged under SUI and gives null.
     */
    public static IBinder getActivityManagerBinder() {
        HashMap services = ServiceCache.services;
        IBinder iBinder = (IBinder) services.get("activity");
        if (iBinder == null) {
            try {
                iBinder = (IBinder) ServiceCache.getServiceMethod.invoke(null, "activity");
            } catch (IllegalAccessException e) {
                Log.w("SystemServiceHelper", Log.getStackTraceString(e));
            } catch (InvocationTargetException e) {
                Log.w("SystemServiceHelper", Log.getStackTraceString(e));
            }
            services.put("activity", iBinder);
        }
        if (iBinder != null) {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("android.app.IActivityManager");
                obtain.writeInt(2);
                iBinder.transact(1599296841, obtain, obtain2, 0);
                obtain2.readException();
                IBinder readStrongBinder = obtain2.readStrongBinder();
                if (readStrongBinder != null) {
                    return readStrongBinder;
                }
            } catch (Throwable th) {
                Logger3.errorTagged("SUI", StringUtils2.stackTraceString(th));
            } finally {
                // Both parcels come from the shared pool and are recycled on every path, after the
                // reply has been read.
                obtain.recycle();
                obtain2.recycle();
            }
        }
        return null;
    }

    /**
     * toByteArray gives minimal two's complement, which may carry a leading sign byte. A longer
     * result keeps only its low i bytes, and a shorter one is padded with zeros on the left. For
     * example, 255 (00 FF) gives FF for i = 1 and 00 00 FF for i = 3. Negative values are also
     * padded with zeros, not 0xFF.
     */
    public static byte[] fixedLengthBytes(int i, BigInteger bigInteger) {
        byte[] byteArray = bigInteger.toByteArray();
        if (i < byteArray.length) {
            byte[] bArr = new byte[i];
            System.arraycopy(byteArray, byteArray.length - i, bArr, 0, i);
            return bArr;
        } else if (i <= byteArray.length) {
            return byteArray;
        } else {
            byte[] bArr2 = new byte[i];
            System.arraycopy(byteArray, 0, bArr2, i - byteArray.length, byteArray.length);
            return bArr2;
        }
    }

    // Variable-length hash built from chained 64-byte digests, each contributing 32 bytes
    public static void hashVariableLength(byte[] input, int outLength, byte[] out) {
        // Every digest starts from the four-byte little-endian outLength followed by the input. Up
        // to 64 bytes, a single Blake2b of exactly outLength bytes is the whole output. Longer
        // outputs take the first 32 bytes of each chained 64-byte digest and end with one digest
        // sized to the remainder. For outLength 100: blockCount 4 and lastIndex 2, so one loop
        // pass writes bytes 32 to 63 and a 36-byte digest fills bytes 64 to 99.
        byte[] lengthBytes = new byte[4];
        ByteWriter.putIntLE(outLength, 0, lengthBytes);
        if (outLength <= 64) {
            Blake2bHash hash = new Blake2bHash(outLength * 8);
            hash.update(lengthBytes, 0, 4);
            hash.update(input, 0, input.length);
            hash.finish(0, out);
            return;
        }
        Blake2bHash hash = new Blake2bHash(512);
        byte[] block = new byte[64];
        hash.update(lengthBytes, 0, 4);
        hash.update(input, 0, input.length);
        hash.finish(0, block);
        System.arraycopy(block, 0, out, 0, 32);
        int blockCount = (outLength + 31) / 32;
        int index = 2;
        int lastIndex = blockCount - 2;
        int offset = 32;
        while (index <= lastIndex) {
            hash.update(block, 0, 64);
            hash.finish(0, block);
            System.arraycopy(block, 0, out, offset, 32);
            index++;
            offset += 32;
        }
        // The final digest covers outLength - 32 * lastIndex bytes, which is between 33 and 64.
        // For outLength 1024 it is a 64-byte digest written at offset 960.
        Blake2bHash lastHash = new Blake2bHash((outLength - lastIndex * 32) * 8);
        lastHash.update(block, 0, 64);
        lastHash.finish(offset, out);
    }

    /**
     * Hashes a four-byte little-endian length and then the data. lengthBuffer is scratch space of
     * at least four bytes and is overwritten.
     */
    public static void updateWithLength(byte[] lengthBuffer, Blake2bHash hash, byte[] data) {
        if (data == null) {
            hash.update(nullLengthPrefix, 0, 4);
            return;
        }
        ByteWriter.putIntLE(data.length, 0, lengthBuffer);
        hash.update(lengthBuffer, 0, 4);
        hash.update(data, 0, data.length);
    }

    // Mixing step on four words of the state, using multiply-add instead of plain addition
    public static void blamkaMix(long[] v, int a, int b, int c, int d) {
        // Runs four steps over words a, d, c, b, rotating right by 32, 24, 16 and 63 in turn, and
        // writes all four words back only at the end. The indices are expected to be distinct;
        // with a repeated index the later write wins.
        long l = v[a];
        long l1 = v[b];
        long l2 = v[c];
        long l3 = v[d];
        long d0 = StringUtil.multiplyAdd((l & 0xffffffffL) * 2L, l1 & 0xffffffffL, l1, l);
        long rotateRight = Long.rotateRight(l3 ^ d0, 32);
        long d1 = StringUtil.multiplyAdd((l2 & 0xffffffffL) * 2L, rotateRight & 0xffffffffL, rotateRight, l2);
        long rotateRight1 = Long.rotateRight(l1 ^ d1, 24);
        long d2 = StringUtil.multiplyAdd((d0 & 0xffffffffL) * 2L, rotateRight1 & 0xffffffffL, rotateRight1, d0);
        long rotateRight2 = Long.rotateRight(rotateRight ^ d2, 16);
        long d3 = StringUtil.multiplyAdd((d1 & 0xffffffffL) * 2L, rotateRight2 & 0xffffffffL, rotateRight2, d1);
        long rotateRight3 = Long.rotateRight(rotateRight1 ^ d3, 63);
        v[a] = d2;
        v[b] = rotateRight3;
        v[c] = d3;
        v[d] = rotateRight2;
    }

    public static void squareN409(long[] x, int n, long[] z) {
        // The square is taken at least once, since the first squaring runs before n is tested; any
        // n of 1 or less gives a single squaring.
        long[] wide = new long[13];
        squareWide409(x, wide);
        reduce409(wide, z);
        while (--n > 0) {
            squareWide409(z, wide);
            reduce409(wide, z);
        }
    }

    // Reduces a 13-word product modulo the 409-bit field polynomial
    public static void reduce409(long[] xx, long[] z) {
        // Reduces modulo x^409 + x^87 + 1. Each high word is folded down twice: once by the shift
        // that places it 409 bits lower and once 87 bits above that spot. Words 7 to 12 are folded
        // first, and then the 39 bits of word 6 above bit 24 (l15). That leaves z[6] with 25 bits,
        // so the result fits in 6 * 64 + 25 = 409 bits. Only xx[0] to xx[12] are read.
        long l = xx[0];
        long l1 = xx[1];
        long l2 = xx[2];
        long l3 = xx[3];
        long l4 = xx[4];
        long l5 = xx[5];
        long l6 = xx[6];
        long l7 = xx[7];
        long l8 = xx[12];
        long l9 = l7 ^ l8 >>> 2;
        long l10 = xx[11];
        long l11 = l6 ^ (l8 >>> 25 ^ l8 << 62) ^ l10 >>> 2;
        long l12 = xx[10];
        long l13 = xx[9];
        long l14 = xx[8];
        long l15 = l11 >>> 25;
        z[0] = l ^ l9 << 39 ^ l15;
        z[1] = l15 << 23 ^ (l1 ^ l14 << 39 ^ (l9 >>> 25 ^ l9 << 62));
        z[2] = l2 ^ l13 << 39 ^ (l14 >>> 25 ^ l14 << 62) ^ l9 >>> 2;
        z[3] = l3 ^ l12 << 39 ^ (l13 >>> 25 ^ l13 << 62) ^ l14 >>> 2;
        z[4] = l4 ^ l10 << 39 ^ (l12 >>> 25 ^ l12 << 62) ^ l13 >>> 2;
        z[5] = l5 ^ l8 << 39 ^ (l10 >>> 25 ^ l10 << 62) ^ l12 >>> 2;
        z[6] = l11 & 0x1ffffffL;
    }

    public static void multiply409(long[] x, long[] y, long[] z) {
        // The product array starts zeroed, as multiplyWide409 requires because it accumulates with
        // XOR.
        long[] wide = new long[14];
        multiplyWide409(x, y, wide);
        reduce409(wide, z);
    }

    // Splits seven 64-bit words into 59-bit limbs
    public static void expand409(long[] x, long[] z) {
        // 59-bit limbs leave room for the 3-bit window products in multiplyWide409. The six masked
        // limbs hold 354 bits and z[6] takes the rest unmasked.
        long l = x[0];
        long l1 = x[1];
        long l2 = x[2];
        long l3 = x[3];
        long l4 = x[4];
        long l5 = x[5];
        long l6 = x[6];
        z[0] = l & 0x7ffffffffffffffL;
        z[1] = (l >>> 59 ^ l1 << 5) & 0x7ffffffffffffffL;
        z[2] = (l1 >>> 54 ^ l2 << 10) & 0x7ffffffffffffffL;
        z[3] = (l2 >>> 49 ^ l3 << 15) & 0x7ffffffffffffffL;
        z[4] = (l3 >>> 44 ^ l4 << 20) & 0x7ffffffffffffffL;
        z[5] = (l4 >>> 39 ^ l5 << 25) & 0x7ffffffffffffffL;
        z[6] = l5 >>> 34 ^ l6 << 30;
    }

    // Carry-less multiplication using 3-bit windows over 59-bit limbs
    public static void multiplyWide409(long[] x, long[] y, long[] zz) {
        // For each limb of y, a table holds its carry-less products with 0 to 7. Each limb of x is
        // then consumed six bits at a time, as two 3-bit windows, from bits 0 to 5 and then from
        // bit 54 down to bit 6. zz must be zeroed on entry, because partial products are XORed
        // into limb positions i + i1 with spill into the next limb. The final pass repacks the
        // 59-bit limbs into 64-bit words and clears zz[13].
        long[] a = new long[7];
        long[] b = new long[7];
        expand409(x, a);
        expand409(y, b);
        for (int i = 0; i < 7; i++) {
            long l = b[i];
            long[] table = new long[8];
            table[1] = l;
            long l1 = table[3] = (table[2] = l << 1) ^ l;
            table[5] = (table[4] = l << 2) ^ l;
            table[7] = (table[6] = l1 << 1) ^ l;
            for (int i1 = 0; i1 < 7; i1++) {
                long l2 = a[i1];
                int i2 = (int) l2;
                long l3 = table[i2 & 7] ^ table[i2 >>> 3 & 7] << 3;
                long l4 = 0L;
                int i3 = 54;
                do {
                    int bits = (int) (l2 >>> i3);
                    long l5 = table[bits & 7] ^ table[bits >>> 3 & 7] << 3;
                    l3 ^= l5 << i3;
                    // Java uses only the low six bits of a long shift count, so >>> -i3 shifts by
                    // 64 - i3. That recovers the bits that << i3 pushed out of l3.
                    l4 ^= l5 >>> -i3;
                    i3 -= 6;
                } while (i3 > 0);
                int index = i + i1;
                zz[index] ^= l3 & 0x7ffffffffffffffL;
                zz[index + 1] ^= l3 >>> 59 ^ l4 << 5;
            }
        }
        long l = zz[0];
        long l1 = zz[1];
        long l2 = zz[2];
        long l3 = zz[3];
        long l4 = zz[4];
        long l5 = zz[5];
        long l6 = zz[6];
        long l7 = zz[7];
        long l8 = zz[8];
        long l9 = zz[9];
        long l10 = zz[10];
        long l11 = zz[11];
        long l12 = zz[12];
        long l13 = zz[13];
        zz[0] = l ^ l1 << 59;
        zz[1] = l1 >>> 5 ^ l2 << 54;
        zz[2] = l2 >>> 10 ^ l3 << 49;
        zz[3] = l3 >>> 15 ^ l4 << 44;
        zz[4] = l4 >>> 20 ^ l5 << 39;
        zz[5] = l5 >>> 25 ^ l6 << 34;
        zz[6] = l6 >>> 30 ^ l7 << 29;
        zz[7] = l7 >>> 35 ^ l8 << 24;
        zz[8] = l8 >>> 40 ^ l9 << 19;
        zz[9] = l9 >>> 45 ^ l10 << 14;
        zz[10] = l10 >>> 50 ^ l11 << 9;
        zz[11] = l11 >>> 55 ^ l12 << 4 ^ l13 << 63;
        zz[12] = l12 >>> 60 ^ l13 >>> 1;
        zz[13] = 0L;
    }

    // Squaring in a binary field: interleave zero bits between the input bits
    public static void squareWide409(long[] x, long[] zz) {
        // Squaring a polynomial over GF(2) moves bit k to bit 2k, so each of the six full words
        // expands into two. x[6] holds at most 25 bits after reduction, so its low 32 bits are
        // enough to fill zz[12].
        for (int i = 0; i < 6; i++) {
            BitInterleave.expand64To128(i << 1, x[i], zz);
        }
        zz[12] = BitInterleave.expand32To64((int) x[6]);
    }

    public static void squareN192(int n, int[] x, int[] z) {
        // As with squareN409, one squaring always happens, so n of 1 or less squares once.
        int[] wide = new int[12];
        Nat192Math.square(x, wide);
        reduce192(wide, z);
        while (--n > 0) {
            Nat192Math.square(z, wide);
            reduce192(wide, z);
        }
    }

    public static void add192(int[] x, int[] y, int[] z) {
        // A carry means the sum wrapped past 2^192. Adding 2^192 mod p back, whose low word is
        // 4553, restores the value modulo p. A sum in [p, 2^192) takes the same step, which
        // subtracts p.
        if (Nat192Math.add(x, y, z) != 0 || (z[5] == -1 && Nat192Math.isGreaterOrEqual(z, fieldPrime))) {
            NatMath.addCarryWord(6, 4553, z);
        }
    }

    public static void multiplyMod(int[] x, int[] y, int[] z) {
        // Full 12-word product of two 6-word values, then reduce192 brings it back below the
        // prime.
        int[] wide = new int[12];
        Nat192Math.multiply(x, y, wide);
        reduce192(wide, z);
    }

    public static void square192(int[] x, int[] z) {
        int[] wide = new int[12];
        Nat192Math.square(x, wide);
        reduce192(wide, z);
    }

    // Folds a single overflow word back into the 192-bit value
    public static void reduceWord192(int x, int[] z) {
        // fieldPrime is 2^192 - 2^32 - 4553, so 2^192 mod p is 2^32 + 4553. x * 2^192 is therefore
        // folded in as 4553 * x at word 0 plus x at word 1. A carry that runs out of word 5 is
        // folded once more. A value that ends in [p, 2^192) is brought below p by the step the
        // add192 comment describes.
        if (x != 0) {
            long l = x & 0xffffffffL;
            long l1 = 4553L * l + (z[0] & 0xffffffffL);
            z[0] = (int) l1;
            long l2 = l + (z[1] & 0xffffffffL) + (l1 >>> 32);
            z[1] = (int) l2;
            long l3 = (l2 >>> 32) + (0xffffffffL & z[2]);
            z[2] = (int) l3;
            if ((l3 >>> 32 != 0L ? NatMath.incrementAt(6, 3, z) : 0) != 0) {
                NatMath.addReductionWord(6, 4553, z);
                return;
            }
        }
        if (z[5] != -1 || !Nat192Math.isGreaterOrEqual(z, fieldPrime)) {
            return;
        }
        NatMath.addReductionWord(6, 4553, z);
    }

    // Reduces a 12-word product modulo the 192-bit field prime
    public static void reduce192(int[] xx, int[] z) {
        // Folds the high six words into the low six using 2^192 mod p = 2^32 + 4553. For example,
        // xx[6] = 1 with all other words zero gives z[0] = 4553 and z[1] = 1. l12 collects what
        // overflows past word 5, and it is folded a second time into words 0 to 3. A final step
        // brings a result in [p, 2^192) below p.
        long l = xx[6] & 0xffffffffL;
        long l1 = 4553L * l + (xx[0] & 0xffffffffL);
        int i = z[0] = (int) l1;
        long l2 = xx[7] & 0xffffffffL;
        long l3 = 4553L * l2 + l + (xx[1] & 0xffffffffL) + (l1 >>> 32);
        int i1 = z[1] = (int) l3;
        long l4 = xx[8] & 0xffffffffL;
        long l5 = 4553L * l4 + l2 + (xx[2] & 0xffffffffL) + (l3 >>> 32);
        int i2 = z[2] = (int) l5;
        long l6 = xx[9] & 0xffffffffL;
        long l7 = 4553L * l6 + l4 + (xx[3] & 0xffffffffL) + (l5 >>> 32);
        int i3 = z[3] = (int) l7;
        long l8 = xx[10] & 0xffffffffL;
        long l9 = 4553L * l8 + l6 + (xx[4] & 0xffffffffL) + (l7 >>> 32);
        z[4] = (int) l9;
        long l10 = xx[11] & 0xffffffffL;
        long l11 = 4553L * l10 + l8 + (xx[5] & 0xffffffffL) + (l9 >>> 32);
        z[5] = (int) l11;
        long l12 = (l11 >>> 32) + l10;
        long l13 = l12 & 0xffffffffL;
        long l14 = 4553L * l13 + (i & 0xffffffffL);
        z[0] = (int) l14;
        long l15 = l12 >>> 32;
        long l16 = 4553L * l15 + l13 + (i1 & 0xffffffffL) + (l14 >>> 32);
        z[1] = (int) l16;
        long l17 = l15 + (i2 & 0xffffffffL) + (l16 >>> 32);
        z[2] = (int) l17;
        long l18 = (l17 >>> 32) + (i3 & 0xffffffffL);
        z[3] = (int) l18;
        if ((l18 >>> 32 == 0L ? 0 : NatMath.incrementAt(6, 4, z)) == 0
                && (z[5] != -1 || !Nat192Math.isGreaterOrEqual(z, fieldPrime))) {
            return;
        }
        NatMath.addReductionWord(6, 4553, z);
    }

    public static boolean isGreaterOrEqual(int[] a, int[] b) {
        // Compares only words 0 to 3, most significant first. XOR with 0x80000000 makes signed
        // order match unsigned order, so 0xFFFFFFFF beats 1. Equal values give true.
        for (int i = 3; i >= 0; --i)
        {
            int ai = a[i] ^ 0x80000000;
            int bi = b[i] ^ 0x80000000;
            if (ai < bi) return false;
            if (ai > bi) return true;
        }
        return true;
    }

    public static boolean isZero(int[] v) {
        // Checks only words 0 to 3.
        for (int i = 0; i < 4; ++i)
        {
            if (v[i] != 0) return false;
        }
        return true;
    }

    public static boolean isOne(int[] x) {
        // Checks only words 0 to 3, for the value 1 stored least significant word first.
        if (x[0] != 1) {
            return false;
        }
        for (int i = 1; i < 4; i++) {
            if (x[i] != 0) {
                return false;
            }
        }
        return true;
    }

    // z = x - y over four words, returns the borrow (0 or -1)
    public static int subtract128(int[] x, int[] y, int[] z) {
        // Each difference is a signed long, and >> 32 of it is 0 or -1, the borrow added into the
        // next word. For example, 0 - 1 in word 0 gives 0xFFFFFFFF and a borrow of -1.
        long l = (x[0] & 0xffffffffL) - (y[0] & 0xffffffffL);
        z[0] = (int) l;
        long l1 = (x[1] & 0xffffffffL) - (y[1] & 0xffffffffL) + (l >> 32);
        z[1] = (int) l1;
        long l2 = (x[2] & 0xffffffffL) - (y[2] & 0xffffffffL) + (l1 >> 32);
        z[2] = (int) l2;
        long l3 = (x[3] & 0xffffffffL) - (y[3] & 0xffffffffL) + (l2 >> 32);
        z[3] = (int) l3;
        return (int) (l3 >> 32);
    }

    // z += x + y over four words, returns the carry
    public static int addTo128(int[] x, int[] y, int[] z) {
        // z is both an addend and the result, so the call computes z = x + y + z. The returned
        // carry ranges from 0 to 2 because three words are summed.
        long l = (x[0] & 0xffffffffL) + (y[0] & 0xffffffffL) + (z[0] & 0xffffffffL);
        z[0] = (int) l;
        long l1 = (x[1] & 0xffffffffL) + (y[1] & 0xffffffffL) + (z[1] & 0xffffffffL) + (l >>> 32);
        z[1] = (int) l1;
        long l2 = (x[2] & 0xffffffffL) + (y[2] & 0xffffffffL) + (z[2] & 0xffffffffL) + (l1 >>> 32);
        z[2] = (int) l2;
        long l3 = (x[3] & 0xffffffffL) + (y[3] & 0xffffffffL) + (z[3] & 0xffffffffL) + (l2 >>> 32);
        z[3] = (int) l3;
        return (int) (l3 >>> 32);
    }

    // Full 4x4-word product into an 8-word result
    public static void multiplyWide128(int[] x, int[] y, int[] zz) {
        // Schoolbook multiply, least significant word first. The first row, x[0] times y, writes
        // zz[0] to zz[4]. Each later row adds into zz[i] to zz[i+3] and sets zz[i+4]. Every word
        // of zz is assigned before it is read, so zz need not be zeroed.
        long l = y[0] & 0xffffffffL;
        int i = 1;
        long l1 = y[1] & 0xffffffffL;
        long l2 = y[2] & 0xffffffffL;
        long l3 = y[3] & 0xffffffffL;
        long l4 = x[0] & 0xffffffffL;
        long l5 = l4 * l;
        zz[0] = (int) l5;
        long l6 = l4 * l1 + (l5 >>> 32);
        zz[1] = (int) l6;
        long l7 = l4 * l2 + (l6 >>> 32);
        zz[2] = (int) l7;
        long l8 = l4 * l3 + (l7 >>> 32);
        zz[3] = (int) l8;
        zz[4] = (int) (l8 >>> 32);
        int i1;
        for (; i < 4; i = i1) {
            long l9 = x[i] & 0xffffffffL;
            long l10 = l9 * l + (zz[i] & 0xffffffffL);
            zz[i] = (int) l10;
            i1 = i + 1;
            long l11 = l9 * l1 + (zz[i1] & 0xffffffffL) + (l10 >>> 32);
            zz[i1] = (int) l11;
            int i2 = i + 2;
            long l12 = l9 * l2 + (zz[i2] & 0xffffffffL) + (l11 >>> 32);
            zz[i2] = (int) l12;
            int i3 = i + 3;
            long l13 = l9 * l3 + (zz[i3] & 0xffffffffL) + (l12 >>> 32);
            zz[i3] = (int) l13;
            i += 4;
            zz[i] = (int) (l13 >>> 32);
        }
    }

    // Square of a 4-word value into an 8-word result
    public static void squareWide128(int[] x, int[] zz) {
        // The first pass, from the top word down, stores each x[i] squared shifted right by one
        // bit; i2 carries the low bit of one square into the word above the next. The second pass
        // adds the cross products x[i] * x[j] for i < j into that halved layout and shifts each
        // word left by one. That doubles the cross terms and restores the squares, giving the
        // 8-word square.
        long l = x[0] & 0xffffffffL;
        int i = 8;
        int i1 = 3;
        int i2 = 0;
        while (true) {
            int i3 = i1 - 1;
            long l1 = x[i1] & 0xffffffffL;
            long l2 = l1 * l1;
            zz[i - 1] = i2 << 31 | (int) (l2 >>> 33);
            i -= 2;
            zz[i] = (int) (l2 >>> 1);
            i2 = (int) l2;
            if (i3 <= 0) {
                long l3 = l * l;
                zz[0] = (int) l3;
                long l4 = x[1] & 0xffffffffL;
                long l5 = zz[2] & 0xffffffffL;
                long l6 = l4 * l + (l3 >>> 33 | i2 << 31 & 0xffffffffL);
                int i4 = (int) l6;
                zz[1] = (int) (l3 >>> 32) & 1 | i4 << 1;
                long l7 = x[2] & 0xffffffffL;
                long l8 = zz[3] & 0xffffffffL;
                long l9 = zz[4] & 0xffffffffL;
                long l10 = l7 * l + (l5 + (l6 >>> 32));
                int i5 = (int) l10;
                zz[2] = i4 >>> 31 | i5 << 1;
                long d = StringUtil.multiplyAdd(l7, l4, l10 >>> 32, l8);
                long l11 = x[3] & 0xffffffffL;
                long l12 = zz[5] & 0xffffffffL;
                long l13 = zz[6] & 0xffffffffL;
                long l14 = l * l11 + (d & 0xffffffffL);
                int i6 = (int) l14;
                zz[3] = i5 >>> 31 | i6 << 1;
                long d1 = StringUtil.multiplyAdd(l11, l4, l14 >>> 32, l9 + (d >>> 32));
                long d2 = StringUtil.multiplyAdd(l11, l7, d1 >>> 32, l12);
                long l15 = l13 + (d2 >>> 32);
                int i7 = (int) d1;
                zz[4] = i7 << 1 | i6 >>> 31;
                int i8 = (int) (0xffffffffL & d2);
                zz[5] = i7 >>> 31 | i8 << 1;
                int i9 = (int) l15;
                zz[6] = i8 >>> 31 | i9 << 1;
                // The top word takes the last carry before its own left shift, and its low bit is
                // filled from the top bit of zz[6].
                zz[7] = zz[7] + (int) (l15 >> 32) << 1 | i9 >>> 31;
                return;
            }
            i1 = i3;
        }
    }

}
