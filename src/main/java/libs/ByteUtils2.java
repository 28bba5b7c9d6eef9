/*
 * Collects static helpers used across the program. Cipher setup derives a 16-byte IV by MACing a
 * header plus a byte-reversed counter, and the tag helpers fold MAC output down to 8, 4 or 2
 * bytes; several of these are synchronized on the class, so calls that pass the same Mac run one
 * at a time. Byte-array and ByteBuffer helpers read and write NUL-terminated strings,
 * length-prefixed fields, big-endian numbers and EBML-style variable-length integers. Quiet close
 * helpers, content-resolver queries that choose a call shape from Codec feature checks, and
 * multi-limb arithmetic over int and long arrays fill the middle. The rest parses subtitles, walks
 * size-prefixed boxes, builds XML chunk trees and reads styles.
 */
package libs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import exceptions.ReadOnlyException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Abstract only because of computeMultiple; every other member is static and can be called without
 * a subclass.
 */
public abstract class ByteUtils2 {

    /**
     * The block fed to the MAC is 24 bytes: the first 16 bytes of header, then the counter bytes
     * in reverse order. A 4-byte counter fills bytes 16..19 and leaves 20..23 zero, and any other
     * length must supply at least 8 bytes. The IV is a 16-byte slice of the MAC output, so the Mac
     * must produce at least 16 bytes.
     */
    public static synchronized IvParameterSpec deriveIv(Mac mac, byte[] header, byte[] incrementCount) {
        byte[] ivBlock = new byte[24];
        System.arraycopy(header, 0, ivBlock, 0, 16);

        if (incrementCount.length == 4) {
            // 4-byte counter mode: indices 16..23; last 4 bytes reversed, high 4 bytes zeroed
            for (int byteIndex = 16; byteIndex < 20; byteIndex++) {
                // Example: counter {0,0,0,1} gives ivBlock[16..19] = {1,0,0,0}, because index 16
                // reads incrementCount[3] and index 19 reads incrementCount[0].
                ivBlock[byteIndex] = incrementCount[19 - byteIndex];
            }
            for (int byteIndex = 20; byteIndex < 24; byteIndex++) {
                ivBlock[byteIndex] = 0;
            }
        } else {
            // Full 8-byte counter: reverse all 8 bytes
            for (int byteIndex = 16; byteIndex < 24; byteIndex++) {
                ivBlock[byteIndex] = incrementCount[23 - byteIndex];
            }
        }

        // Mac.doFinal also resets the Mac, so the next derivation starts from a clean state.
        byte[] tag = ArrayUtil.slice(0, 16, mac.doFinal(ivBlock));
        return new IvParameterSpec(tag);
    }

    /**
     * The reset comes first, so bytes fed to this Mac by an earlier update call are not mixed into
     * the tag. Only data[offset .. offset+length) is authenticated.
     */
    public static synchronized byte[] computeRangeTag(Mac mac, byte[] data, int offset, int length) {
        mac.reset();
        mac.update(data, offset, length);
        byte[] mac128 = mac.doFinal();
        // XOR-fold the first 19 MAC bytes into an 8-byte tag
        byte[] tag = new byte[8];
        // Bytes 0..7 land on tag[0..7], bytes 8..15 are XORed over them, and bytes 16..18 go onto
        // tag[0..2]. So tag[0] = m[0]^m[8]^m[16] while tag[3] = m[3]^m[11], and the MAC output
        // must be at least 19 bytes long.
        for (int byteIndex = 0; byteIndex < 19; byteIndex++) {
            tag[byteIndex % 8] ^= mac128[byteIndex];
        }
        return tag;
    }

    /**
     * The counter is read big-endian, incremented and written back big-endian at the same width;
     * lengths other than 4 and 8 throw IvException.
     */
    public static byte[] incrementIv(byte[] iv) throws IvException {
        if (iv.length == 4) {
            int currentCounter = iv.length > 4
                    ? -1
                    : ByteBuffer.wrap(iv).getInt();
            ++currentCounter;
            // Int overflow wraps: {0x7F,0xFF,0xFF,0xFF} becomes {0x80,0,0,0}, and
            // {0xFF,0xFF,0xFF,0xFF} becomes {0,0,0,0}.
            return ByteBuffer.allocate(4).putInt(currentCounter).array();
        }
        if (iv.length == 8) {
            long currentCounter = ArrayUtil.toLong(iv);
            return ByteBuffer.allocate(8).putLong(++currentCounter).array();
        }
        throw new IvException("Unsupported IV length");
    }

    /**
     * Combines deriveIv with Cipher.init. The IV depends only on mac, header and cBlock, so the
     * same key, header and counter give the same IV each time.
     */
    public static synchronized void initCipher(java.security.Key key, Mac mac, int mode, Cipher cipher, byte[] header, byte[] cBlock) {
        try {
            IvParameterSpec iv = deriveIv(mac, header, cBlock);
            try {
                cipher.init(mode, key, iv);
            } catch (InvalidKeyException e) {
                // An InvalidKeyException is only logged; the call then returns normally without
                // throwing.
                Log.e("cipherInit", e.toString());
            }
        } catch (Throwable e) {
            // Any other failure, including checked ones such as
            // InvalidAlgorithmParameterException, leaves unchecked through rethrow.
            throw rethrow(e);
        }
    }

    public static synchronized void initCipherFrom(CipherContext op, int mode, Cipher cy, byte[] cBlock)
            throws java.security.InvalidAlgorithmParameterException {
        // The context's keyBytes act as the header, so their first 16 bytes start the IV block.
        ByteUtils2.initCipher(op.keySpec, op.mac, mode, cy, op.keyBytes, cBlock);
    }

    /**
     * Dispatches on settings.mode: 3 returns text unchanged, 0 and 1 use NameCodec with that mode
     * and flag 0, 2 uses flag 1, and any other mode throws IllegalStateException. A context
     * without settings throws SecurityException before the mode is read.
     */
    public static synchronized java.lang.String encodeName(CipherContext op, java.lang.String text, java.lang.String option) throws CryptoException {
        CipherSettings settings = op.settings;
        if (settings == null) {
            throw new SecurityException();
        }
        int mode = settings.mode;
        if (mode == 3) {
            return text;
        }
        if (mode != 0 && mode != 1) {
            if (mode != 2) {
                throw new IllegalStateException("not implemented:" + mode);
            }
            return new NameCodec(op, option, 2, (byte) 1).apply(text);
        }
        return new NameCodec(op, option, mode, (byte) 0).apply(text);
    }

    /**
     * Prefix XOR in place: each byte ends up as the XOR of itself and every byte before it. It
     * runs low to high so each step uses the already updated neighbour; {1,2,4} becomes {1,3,7}.
     * Arrays of length 0 or 1 are unchanged.
     */
    public static synchronized void xorForward(byte[] block) {
        int len = block.length;
        for (int i = 0; i < len - 1; ++i) {
            block[i + 1] ^= block[i];
        }
    }

    // Other name of xorForward.
    public static synchronized void shuffle(byte[] block) { xorForward(block); }

    // Other name of xorBackward.
    public static synchronized void unshuffle(byte[] block) { xorBackward(block); }

    // Other name of incrementIv.
    public static byte[] nextIv(byte[] iv) throws IvException { return incrementIv(iv); }

    // Other name of padPkcs7.
    public static byte[] padToBlock(java.lang.String text) { return padPkcs7(text); }

    // Other name of computeMacBlock.
    public static synchronized byte[] chainMac(Mac mac, byte[] data, byte[] tag) { return computeMacBlock(mac, data, tag); }

    // Other name of computeKeyedTag.
    public static synchronized byte[] checksum(Mac mac, byte[] data, byte[] tag) { return computeKeyedTag(mac, data, tag); }

    // Other names of computeRangeTag.
    public static synchronized byte[] digest(Mac mac, byte[] data, int offset, int length) { return computeRangeTag(mac, data, offset, length); }
    public static synchronized byte[] computeMac(Mac mac, byte[] data, int offset, int length) { return computeRangeTag(mac, data, offset, length); }

    /**
     * Inverse of xorForward. It runs high to low so each step uses the lower neighbour before that
     * neighbour changes; {1,3,7} becomes {1,3^1,7^3} = {1,2,4}.
     */
    public static synchronized void xorBackward(byte[] block) {
        for (int i = block.length - 1; i > 0; --i) {
            block[i] ^= block[i - 1];
        }
    }

    /**
     * Same 19-byte fold as computeRangeTag, over the whole array. No reset precedes doFinal, so
     * bytes already passed to this Mac through update are included.
     */
    public static synchronized byte[] computeTag8(Mac mac, byte[] data) {
        byte[] mac128 = mac.doFinal(data);
        byte[] tag = new byte[8];
        for (int byteIndex = 0; byteIndex < 19; ++byteIndex) {
            tag[byteIndex % 8] ^= mac128[byteIndex];
        }
        return tag;
    }

    /**
     * Folds the 8-byte tag in half: byte k is tag8[k] XOR tag8[k+4].
     */
    public static synchronized byte[] computeTag4(Mac mac, byte[] data) {
        byte[] tag8 = ByteUtils2.computeTag8(mac, data);
        byte[] tag = new byte[4];
        tag[0] = (byte) (tag8[0] ^ tag8[4]);
        tag[1] = (byte) (tag8[1] ^ tag8[5]);
        tag[2] = (byte) (tag8[2] ^ tag8[6]);
        tag[3] = (byte) (tag8[3] ^ tag8[7]);
        return tag;
    }

    /**
     * Folds once more, 4 bytes to 2: byte k is tag4[k] XOR tag4[k+2].
     */
    public static synchronized byte[] computeShortTag(Mac mac, byte[] data) {
        byte[] tag4 = computeTag4(mac, data);
        byte[] tag = new byte[2];
        tag[0] = (byte) (tag4[0] ^ tag4[2]);
        tag[1] = (byte) (tag4[1] ^ tag4[3]);
        return tag;
    }

    /**
     * MACs data followed by the tag bytes in reverse order (block ends tag[7], tag[6] .. tag[0]),
     * folds the output to 8 bytes, and with a non-empty tag writes the result back into it.
     * Repeated calls with the same tag array therefore chain each tag into the next. An empty tag
     * MACs data alone and leaves nothing to update.
     */
    public static synchronized byte[] computeMacBlock(Mac mac, byte[] data, byte[] tag) {
        byte[] block = new byte[data.length + tag.length];
        System.arraycopy(data, 0, block, 0, data.length);
        for (int i = data.length; i < data.length + tag.length; i++) {
            // With an 8-byte tag, j = i - data.length runs 0..7, so block[data.length] gets tag[7]
            // and the last block byte gets tag[0].
            block[i] = tag[7 - (i - data.length)];
        }
        byte[] mac128 = mac.doFinal(block);
        // XOR-fold the first 19 MAC bytes into an 8-byte tag
        byte[] result = new byte[8];
        for (int byteIndex = 0; byteIndex < 19; byteIndex++) {
            result[byteIndex % 8] ^= mac128[byteIndex];
        }
        if (tag.length > 0) {
            // The write-back needs the tag array to hold at least 8 bytes.
            System.arraycopy(result, 0, tag, 0, 8);
        }
        return result;
    }

    /**
     * Folds computeMacBlock's 8 bytes to 4 by XORing byte k with byte k+4; the caller's tag is
     * still updated in place by computeMacBlock.
     */
    public static synchronized byte[] computeKeyedTag(Mac mac, byte[] data, byte[] tag) {
        byte[] macBlock = computeMacBlock(mac, data, tag);
        byte[] result = new byte[4];
        result[0] = (byte) (macBlock[0] ^ macBlock[4]);
        result[1] = (byte) (macBlock[1] ^ macBlock[5]);
        result[2] = (byte) (macBlock[2] ^ macBlock[6]);
        result[3] = (byte) (macBlock[3] ^ macBlock[7]);
        return result;
    }

    /**
     * Folds computeKeyedTag's 4 bytes to 2 by XORing byte k with byte k+2; the chained tag update
     * still happens underneath.
     */
    public static synchronized byte[] computeKeyedShortTag(Mac mac, byte[] data, byte[] tag) {
        byte[] macBlock = computeKeyedTag(mac, data, tag);
        byte[] result = new byte[2];
        result[0] = (byte) (macBlock[0] ^ macBlock[2]);
        result[1] = (byte) (macBlock[1] ^ macBlock[3]);
        return result;
    }

    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True while a fling of the file list has paused the background work (see
     * {@link PhiHelper#paused}); thumbnails wait until it ends.
     */
    public static boolean isPaused() {
        // The null check lets calls made before the helper is set report not paused instead of
        // failing.
        return com.fenbemex.AppImpl.phiHelper != null && com.fenbemex.AppImpl.phiHelper.paused.get();
    }

    /**
     * Reads until the buffer is full or the channel reports end of stream. After flip the buffer
     * starts at 0 with limit equal to the bytes read, so early end of stream yields fewer than
     * length bytes instead of an error. I/O failures leave unchecked through rethrow.
     */
    public static ByteBuffer readFully(ReadableByteChannel channel, int length) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(length);
            while (true) {
                if (channel.read(buffer) == -1) {
                    break;
                }
                if (!buffer.hasRemaining()) {
                    break;
                }
            }
            buffer.flip();
            return buffer;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints the low 32 bits as unsigned hex; values above 0xFFFFFFFF print the high word first
     * and left-pad the low word to 8 digits. Example: 0x1000000AB gives "1" + "000000ab" =
     * "1000000ab". Negative values take the short path and print only their low 32 bits.
     */
    public static java.lang.String toHexLong(long value) {
        StringBuffer builder = new StringBuffer();
        java.lang.String hexPart = Integer.toHexString((int) value);
        if (value > 0xFFFFFFFFL) {
            builder.append(Integer.toHexString((int) (value >> 32)));
            int padCount = hexPart.length();
            while (padCount < 8) {
                builder.append('0');
                padCount++;
            }
        }
        builder.append(hexPart);
        return builder.toString();
    }

    /**
     * Copies src from index skip to the end; skip larger than src.length makes the array size
     * negative and throws.
     */
    public static byte[] dropPrefix(int skip, byte[] src) {
        byte[] result = new byte[src.length - skip];
        System.arraycopy(src, skip, result, 0, src.length - skip);
        return result;
    }

    /**
     * Reverses each 64-byte chunk on its own and keeps chunk order. Example: 70 bytes give bytes
     * 0..63 reversed, then bytes 64..69 reversed as a 6-byte chunk.
     */
    public static byte[] reverseBlocks(byte[] src) {
        byte[] result = new byte[src.length];
        int remaining = src.length;
        int offset = 0;
        while (remaining > 0) {
            int blockSize = Math.min(64, remaining);
            for (int pos = 0; pos < blockSize; pos++) {
                result[offset + pos] = src[offset + blockSize - pos - 1];
            }
            remaining -= blockSize;
            offset += blockSize;
        }
        return result;
    }

    /**
     * Encodes with the platform default charset and always adds 1..16 bytes, each holding the pad
     * count. Example: 5 bytes get 11 bytes of value 11, for 16 in total; 16 bytes get a full extra
     * block of 16 bytes of value 16.
     */
    public static byte[] padPkcs7(java.lang.String text) {
        int length = text.getBytes().length;
        int remainder = length % 16;
        int padding = 16;
        int needed = 16 - remainder;
        if (needed != 0) {
            padding = needed;
        }
        byte[] padded = new byte[length + padding];
        for (int i = 0; i < length; i++) {
            padded[i] = text.getBytes()[i];
        }
        for (int i = 0; i < padding; i++) {
            padded[length + i] = (byte) padding;
        }
        return padded;
    }

    /**
     * Flushes first, with flush failures ignored, so buffered output is written before close. A
     * null argument does nothing.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            flushQuietly(closeable);
            closeable.close();
        } catch (Throwable e) {
            // A read-only failure is reported through Errors.onReadOnly. The network case is
            // recognised by the exception text and acted on only when Codec enables that check and
            // the current thread is the main thread; every other close failure is ignored.
            if (e instanceof ReadOnlyException) {
                Errors.onReadOnly();
            } else if (Codec.checksNetworkOnMainThread() && e.toString().contains("NetworkOnMainThreadException") && isMainThread()) {
                // Retry the close off the main thread and wait for it
                try {
                    AsyncTaskBase task = new CloseStreamTask();
                    task.executeOnExecutor(AsyncTaskBase.THREAD_POOL_EXECUTOR, closeable);
                    // Blocks the calling thread until the pooled close finishes; failures of the
                    // retry are ignored.
                    task.result.get();
                } catch (Throwable e2) {
                }
            }
        }
    }

    /**
     * Deactivate and close are guarded separately, so a failing deactivate still lets close run.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.deactivate();
            } catch (Throwable e) {
            }
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeDescriptor(ParcelFileDescriptor pd) {
        if (pd != null) {
            try {
                pd.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Closes nothing when Codec.hasAutoCloseable is false; otherwise ResourceCloser does the
     * close, and anything thrown is ignored.
     */
    public static void closeAutoCloseable(AutoCloseable closeable) {
        try {
            if (closeable != null && Codec.hasAutoCloseable()) {
                ResourceCloser.closeQuietly(closeable);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Like the two helpers below, accepts null and ignores any error from close.
     */
    public static void closeMulticastSocket(MulticastSocket socket2) {
        if (socket2 != null) {
            try {
                socket2.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeServerSocket(ServerSocket ss) {
        if (ss != null) {
            try {
                ss.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void flushQuietly(Closeable closeable) {
        // Only Flushable arguments are flushed; others are left alone.
        if (closeable instanceof Flushable) {
            try {
                ((Flushable) closeable).flush();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * An empty prefix matches any array, and a prefix longer than bytes never matches.
     */
    public static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Entry i, for i in 1..8, is the single bit 0x80 >>> (i - 1); Byte.MIN_VALUE is 0x80. Entry 0
     * is unused by ebmlLengthOf, which starts at index 1.
     */
    public static final byte[] bitMasks = new byte[]{0, Byte.MIN_VALUE, 64, 32, 16, 8, 4, 2, 1};

    /**
     * Returns the 1-based position of the highest set bit, which is the EBML length width of a
     * lead byte. Example: 0x1A is 00011010, the first mask it meets is 0x10 at index 4, so 4. A
     * zero byte has no marker bit and goes to throwRuntime.
     */
    public static int ebmlLengthOf(byte mask) {
        if (mask == 0) {
            DocumentPartProcessor.throwRuntime("Invalid head element for ebml sequence");
            return 0;
        }
        int i = 1;
        while ((bitMasks[i] & mask) == 0) {
            ++i;
        }
        return i;
    }

    /**
     * Limits are exclusive, so 126 takes 1 byte but 127 takes 2, and 16383 takes 3. Negative
     * values fall into the 1-byte case, and values from 268435455 up return 0.
     */
    public static int vintSize(long i) {
        if (i == 0) return 1;
        if (i < 127) return 1;
        if (i < 16383) return 2;
        if (i < 2097151) return 3;
        if (i < 268435455) return 4;

        return 0;
    }

    /**
     * Writes the low numBytes bytes of value big-endian, then ORs the width marker 0x80 >>>
     * (numBytes - 1) into the first byte. Example: numBytes 2, value 300 (0x012C) gives
     * {0x01,0x2C}, and marker 0x40 makes it {0x41,0x2C}. numBytes should come from vintSize so
     * that the marker bit is free.
     */
    public static byte[] encodeVint(int numBytes, long value) {
        byte[] bytes = new byte[numBytes];

        for (int i = 0; i < numBytes; i++) {
            bytes[numBytes - i - 1] = (byte) (0xFF & (value >>> (i * 8)));
        }

        bytes[0] = (byte) ((128 >>> (numBytes - 1)) | bytes[0]);

        return bytes;
    }

    /**
     * Copies until end of stream through a 64 KiB buffer. Neither stream is flushed or closed
     * here.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[65536];
        int bufLen;
        while (-1 != (bufLen = is.read(buffer))) {
            os.write(buffer, 0, bufLen);
        }
    }

    /**
     * Gathers the whole stream in memory; the flush runs before toByteArray so that no buffered
     * bytes are left out.
     */
    public static byte[] readStreamFully(InputStream is) throws IOException {
        ByteBuffer2 bb = new ByteBuffer2();
        copyStream(is, bb);
        bb.flush();
        return bb.toByteArray();
    }

    /**
     * Decodes bytes up to the first NUL, or the whole array when none is found; null or empty
     * input gives "". Example: {'a','b',0,'c'} gives "ab".
     */
    public static java.lang.String decodeCString(byte[] data, Charset encoding) {
        if (data == null || data.length == 0) {
            return "";
        }
        int length = data.length;
        int index = -1;
        int start = 0;

        while (true) {
            if (start >= length) {
                break;
            }
            if (data[start] == 0) {
                index = start;
                break;
            }
            start++;
        }

        try {
            if (encoding != null) {
                if (index == -1) {
                    return StringUtils2.decode(data, encoding);
                }
                // Chooses between the Charset and the charset-name String constructors by Codec's
                // feature check; the name form can throw UnsupportedEncodingException, which falls
                // through to the platform-charset decode below.
                if (Codec.hasCharsetStrings()) {
                    return new java.lang.String(data, 0, index, encoding);
                }
                return new java.lang.String(data, 0, index, encoding.name());
            }
        } catch (UnsupportedEncodingException e) {

        }

        if (index == -1) {
            // Reached with a null encoding or after the name lookup failed; these decode with the
            // platform default charset.
            return new java.lang.String(data);
        }

        return new java.lang.String(data, 0, index);
    }

    public static java.lang.String readCStringDefault(ByteBuffer data) {
        return readCString(data, Charset.defaultCharset());
    }

    /**
     * Reads a fixed field of maxLength + 1 bytes: one unsigned length byte, then text, and data
     * always advances by the full field. Example: maxLength 31 and length byte 5 advance data by
     * 32 bytes and return the 5 bytes after the length byte; a length byte above maxLength is
     * clamped.
     */
    public static java.lang.String readPrefixedString(ByteBuffer data, int maxLength) {
        ByteBuffer buf = sliceBuffer(data, maxLength + 1);
        byte lengthByte = buf.get();
        int length = lengthByte & 0xFF;
        int actualLength = Math.min(length, maxLength);

        buf = sliceBuffer(buf, actualLength);
        return ExifWebpUtils.fromBytes(remainingBytes(buf));
    }

    /**
     * Advances data past the terminating NUL, or to its end, while temp keeps the start position.
     * The NUL is excluded by lowering temp's limit. Example: "ab\0c" from position 0 leaves data
     * at 3 and decodes "ab".
     */
    public static java.lang.String readCString(ByteBuffer data, Charset charset) {
        ByteBuffer temp = data.duplicate();

        while (data.hasRemaining() && data.get() != 0) {
        }

        if (data.position() > temp.position() && data.get(data.position() - 1) == 0) {
            temp.limit(data.position() - 1);
        }

        byte[] bytes = remainingBytes(temp);

        return new java.lang.String(bytes, charset);
    }

    /**
     * Works on a duplicate, so data's position does not move.
     */
    public static byte[] remainingBytes(ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        final ByteBuffer dup = data.duplicate();
        dup.get(bytes);
        return bytes;
    }

    public static void putCString(java.lang.String string, ByteBuffer buffer) {
        try {
            // ByteBuffer.put throws BufferOverflowException when the buffer lacks room for the
            // bytes plus the terminator; only the encoding exception is caught.
            buffer.put(string.getBytes("UTF-8"));
            buffer.put((byte) 0);
        } catch (UnsupportedEncodingException e) {
            Errors.log(e);
        }
    }

    /**
     * Returns a view starting at data's current position and length bytes long, then moves data
     * past those bytes. The view shares content with data, so writes through either show in both.
     * A length that runs past the capacity makes limit throw IllegalArgumentException.
     */
    public static final ByteBuffer sliceBuffer(ByteBuffer data, int length) {
        ByteBuffer buf = data.duplicate();
        final int newLimit = data.position() + length;
        buf.limit(newLimit);
        data.position(newLimit);
        return buf;
    }

    /**
     * Copies min(dest.remaining(), src.remaining()) bytes. dest advances but src's position stays
     * where it was, on both paths: the array path reads the backing array at arrayOffset +
     * position and the other path reads a duplicate.
     */
    public static void putRemaining(ByteBuffer dest, ByteBuffer src) {
        if (src.hasArray()) {
            byte[] srcArray = src.array();
            int arrayOffset = src.arrayOffset();
            int remaining = src.remaining();
            int newRemaining = dest.remaining();
            int bytesToCopy = Math.min(newRemaining, remaining);

            dest.put(srcArray, arrayOffset + src.position(), bytesToCopy);
        } else {
            int remaining = dest.remaining();
            int remaining2 = src.remaining();
            int bytesToCopy = Math.min(remaining2, remaining);
            byte[] tmp = new byte[bytesToCopy];
            src.duplicate().get(tmp);
            dest.put(tmp);
        }
    }

    // Other names of putRemaining.
    public static void writeBuffer(ByteBuffer dest, ByteBuffer src) { putRemaining(dest, src); }
    public static void putBuffer(ByteBuffer dest, ByteBuffer src) { putRemaining(dest, src); }

    // Other name of sliceBuffer.
    public static ByteBuffer slice(ByteBuffer data, int length) { return sliceBuffer(data, length); }

    // Other name of putCString.
    public static void writeString(java.lang.String string, ByteBuffer buffer) { putCString(string, buffer); }

    // Other name of readCStringDefault.
    public static java.lang.String readString(ByteBuffer data) { return readCStringDefault(data); }

    /**
     * Moves data past at most count bytes; returns how many it skipped.
     */
    public static int skip(ByteBuffer data, int count) {
        // Clamping to remaining() means a too-large count stops at the limit instead of throwing;
        // the return value tells the caller how far it got.
        int skipped = Math.min(data.remaining(), count);
        data.position(data.position() + skipped);
        return skipped;
    }

    // Other name of skip.
    public static void skipBytes(ByteBuffer data, int count) { skip(data, count); }

    // Other name of remainingBytes.
    public static byte[] readBytes(ByteBuffer data) { return remainingBytes(data); }

    public static void padBuffer(ByteBuffer b, int maxLength) {
        // Clamped to the room left so the fill cannot run past the limit.
        maxLength = Math.min(b.remaining(), maxLength);
        BuilderUtil.fill(b, maxLength);
    }

    /**
     * Writes a length byte equal to the character count, the text bytes, then length minus the
     * character count in padding. With one byte per character the field takes length + 1 bytes,
     * the same size readPrefixedString consumes when its maxLength equals length.
     */
    public static void putPaddedString(java.lang.String string, ByteBuffer buffer, int length) {
        buffer.put((byte) (string.length()));
        buffer.put(ExifWebpUtils.toBytes(string));
        length = length - string.length();
        padBuffer(buffer, length);
    }

    /**
     * Big-endian and unsigned per byte: {0x01,0x02} gives 258. With more than 8 bytes the earliest
     * ones shift out of the result.
     */
    public static long bytesToLong(byte[] bytes) {
        final int bytesLength = bytes.length;
        long res = 0L;
        for (int i = 0; i < bytesLength; i++) {
            int b = bytes[i];
            b = b & 0xFF;
            res = (res << 8) + b;
        }
        return res;
    }

    /**
     * Same big-endian fold into an int; four bytes with the top bit set give a negative int, and
     * bytes beyond four shift out the earliest ones.
     */
    public static int bytesToInt(byte[] bytes) {
        final int bytesLength = bytes.length;
        int res = 0;
        for (int i = 0; i < bytesLength; i++) {
            int b = bytes[i];
            b = b & 0xFF;
            res = (res << 8) + b;
        }
        return res;
    }

    /**
     * Reads exactly 32 hex digits as 16 bytes. Dashed UUID text is rejected up front, characters
     * after the 32nd are ignored, and a shorter string throws StringIndexOutOfBoundsException.
     */
    public static byte[] hexToBytes(java.lang.String hexString) {
        byte[] bytes = new byte[16];

        if (hexString.indexOf('-') != -1) {
            throw new NumberFormatException("The '-' character is not allowed in UUID: " + hexString);
        }

        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2),
                    16);
        }
        return bytes;
    }

    /**
     * Throws IndexOutOfBoundsException when start + length passes the end of source.
     */
    public static byte[] copyRange(int start, int length, byte[] source) {
        final byte[] dest = new byte[length];
        System.arraycopy(source, start, dest, 0, length);

        return dest;
    }

    /**
     * For length 4 the value can come back negative (see bytesToInt).
     */
    public static int readUnsigned(int start, int length, byte[] source) {
        byte[] segment = copyRange(start, length, source);
        return bytesToInt(segment);
    }

    /**
     * Always four bytes, read unsigned into a long: {0xFF,0xFF,0xFF,0xFF} gives 4294967295.
     */
    public static long readLongAt(int start, byte[] source) {
        byte[] segment = copyRange(start, 4, source);
        return bytesToLong(segment);
    }

    /** Same as {@link #queryBasic}. */
    public static Cursor queryRows(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs) { return queryBasic(resolver, uri, projection, selection, selectionArgs); }

    public static Cursor queryBasic(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs) {
        // No sort order, no limit and no cancellation handle.
        return queryWithArgs(resolver, uri, projection, selection, selectionArgs, null, 0, null);
    }

    /**
     * Picks one of three query forms. With cancellation and query-argument support, the arguments
     * go in a Bundle under the platform's ContentResolver query-argument keys. With cancellation
     * only, the SQL-style overload is used. With neither, the handle is checked once up front and
     * the plain overload runs without limit. A limit is written as " LIMIT n" after the sort order
     * when no limit argument is available, and only when a sort order is given: "name" with limit
     * 20 becomes "name LIMIT 20".
     */
    public static Cursor queryWithArgs(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder, int limit, FingerprintHandle mmList) {
        if (Codec.hasCancellationSignal()) {
            try {
                // No handle means no cancellation signal; the query then cannot be cancelled.
                CancellationSignal cancellationSignal = (CancellationSignal) (mmList != null ? mmList.getSignal() : null);

                if (Codec.hasQueryArgs()) {
                    if (!Codec.hasQueryLimit()) {
                        // set limit
                        if (limit > 0 && sortOrder != null) {
                            sortOrder = sortOrder + " LIMIT " + limit;
                        }
                    }

                    android.os.Bundle queryArgs = null;

                    // set other parameters
                    if (selection != null || selectionArgs != null || sortOrder != null || limit > 0) {
                        queryArgs = new android.os.Bundle();
                        if (Codec.hasQueryArgs()) {
                            if (selection != null) {
                                queryArgs.putString("android:query-arg-sql-selection", selection);
                            }
                            if (selectionArgs != null) {
                                queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
                            }
                            if (sortOrder != null) {
                                queryArgs.putString("android:query-arg-sql-sort-order", sortOrder);
                            }

                            if (Codec.hasQueryLimit() && limit > 0) {
                                queryArgs.putInt("android:query-arg-limit", limit);
                            }
                        }
                    }

                    return resolver.query(uri, projection, queryArgs, cancellationSignal);
                }
                // set limit
                return resolver.query(uri, projection, selection, selectionArgs,
                        sortOrder != null ? sortOrder + (limit > 0 ? " LIMIT " + limit : "") : null, cancellationSignal);
            } catch (Throwable e) {
                // A cancellation becomes OperationException(6) for the caller; any other failure
                // is logged and null is returned, so callers must handle a null cursor.
                if (e instanceof OperationCanceledException) {
                    throw new OperationException((byte) 6);
                }

                Errors.log(e);
                return null;
            }
        }
        // The older overload takes no signal, so a cancelled handle can only be honoured here,
        // before the query starts.
        if (mmList != null && mmList.isCanceled()) {
            throw new OperationException((byte) 6);
        }

        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Unchecked cast of a type variable: at run time it throws ex unchanged, including checked
     * exceptions, without declaring them. The RuntimeException return type lets callers write
     * "throw rethrow(e)" so the compiler sees control end there; it never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * After the CharStringBase step on the five-limb values, a carry out or a result at or above
     * modulus (top limb all ones) gets the same 21389 correction that reduceWide applies.
     */
    public static void mulAccumulate(int uIn[], int vInOut[]) {
        if (CharStringBase.shiftUpBit(5, 0, uIn, vInOut) != 0
                || (vInOut[4] == -1 && Codec.greaterOrEqual(vInOut, modulus)))
        {
            CharStringBase.addConstant(5, 21389, vInOut);
        }
    }

    /**
     * multiplyGf adds into its output with XOR, so the fresh zeroed eight-word array is needed
     * before reducing into dst.
     */
    public static void multiplyReduce(long[] src, long[] pow, long[] dst) {
        // Multiply into a temporary wide array and reduce
        long[] tmpz = new long[8];
        multiplyGf(src, pow, tmpz);
        reduceLongs(tmpz, dst);
    }

    /**
     * Squares once from ax, then uIn - 1 more times in place on x; each square goes through the
     * ten-limb scratch array and is reduced by reduceWide. uIn of 0 or 1 squares once.
     */
    public static void squareRepeatInts(int uIn, int[] ax, int[] x) {
        int[] zz = new int[10];
        Codec.square(ax, zz);
        reduceWide(zz, x);

        while (--uIn > 0) {
            Codec.square(x, zz);
            reduceWide(zz, x);
        }
    }

    /**
     * Expands src into eight words (see unpackWords) and reduces back to four in dst.
     */
    public static void unpackAndReduce(long[] src, long[] dst) {
        // Expand into a temporary wide array and reduce
        long[] tmpz = new long[8];
        unpackWords(src, tmpz);
        reduceLongs(tmpz, dst);
    }

    /**
     * Folds a single overflow word uIn into the five-limb x the way reduceWide folds its high
     * limbs: uIn times 21389 into limb 0 and uIn once into limb 1, with carries moving up. A carry
     * out of the top limb, or a result at or above modulus, gets the 21389 correction.
     */
    public static void addScalarInts(int uIn, int[] x) {
        if (uIn != 0) {
            long u = uIn & 4294967295L;
            long c = 21389L * u + (4294967295L & x[0]);
            x[0] = (int) c;
            c = u + (4294967295L & x[1]) + (c >>> 32);
            x[1] = (int) c;
            c = (c >>> 32) + (4294967295L & x[2]);
            x[2] = (int) c;
            if ((c >>> 32 != 0L ? CharStringBase.incrementFrom(5, 3, x) : 0) != 0) {
                CharStringBase.addConstant(5, 21389, x);
                return;
            }
        }

        if (x[4] == -1 && Codec.greaterOrEqual(x, modulus)) {
            CharStringBase.addConstant(5, 21389, x);
        }
    }

    /**
     * A carry out of Codec.add gets the 21389 correction on the result in year.
     */
    public static void conditionalAdd(int day[], int mes[], int year[]) {
        if (Codec.add(day, mes, year) != 0) {
            CharStringBase.addConstantTo(5, 21389, year);
        }
    }

    /**
     * Works on ten-limb values: when the Codec step carries out, or the result reaches powerTable
     * with its top limb all ones, inverseConstants is added over seven limbs, and a carry from
     * that is pushed on from limb 7.
     */
    public static void conditionalSubtract(int day[], int mes[], int year[]) {
        if ((Codec.multiplyAddTo(day, mes, year) != 0
                || (year[9] == -1 && CharStringBase.greaterOrEqual(10, year, powerTable)))
                && CharStringBase.addTo(7, inverseConstants, year) != 0)
        {
            CharStringBase.incrementAt(10, 7, year);
        }
    }

    /**
     * Multiplies into a fresh ten-limb array and reduces into zIn, so zIn may be the same array as
     * uIn or vIn.
     */
    public static void combineInts(int uIn[], int vIn[], int zIn[]) {
        int[] zz = new int[10];
        Codec.multiply(uIn, vIn, zz);
        reduceWide(zz, zIn);
    }

    /**
     * Squares count times: first from src, then on dst in place. The scratch array is refilled by
     * unpackWords on each pass, so nothing needs clearing between passes, and a count of 0 or 1
     * squares once.
     */
    public static void squareRepeat(long[] src, int count, long[] dst) {
        // Expand into a temporary wide array and reduce, repeatedly
        long[] tmpz = new long[8];
        unpackWords(src, tmpz);
        reduceLongs(tmpz, dst);
        while (--count > 0) {
            unpackWords(dst, tmpz);
            reduceLongs(tmpz, dst);
        }
    }

    /**
     * Single square through the ten-limb scratch array, reduced into zIn.
     */
    public static void reduceSquare(int x[], int zIn[]) {
        int[] zz = new int[10];
        Codec.square(x, zz);
        reduceWide(zz, zIn);
    }

    /**
     * Addition of binary-field values is XOR word by word; z may be the same array as x or y.
     */
    public static void addGf(long[] x, long[] y, long[] z) {
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
        z[4] = x[4] ^ y[4];
        z[5] = x[5] ^ y[5];
        z[6] = x[6] ^ y[6];
        long x7 = x[7];
        z[7] = y[7] ^ x7;
    }

    /**
     * Expands each of words 0..2 into two destination words through ByteUtils.interleave. Word 3
     * is split: its low 32 bits go through interleaveInt into dst[6], its high 32 bits through
     * interleaveShort into dst[7], masked to 32 bits.
     */
    public static void unpackWords(long[] src, long[] dst) {
        ByteUtils.interleave(0, src[0], dst);
        ByteUtils.interleave(2, src[1], dst);
        ByteUtils.interleave(4, src[2], dst);

        long x3 = src[3];

        dst[6] = ByteUtils.interleaveInt((int) x3);
        dst[7] = (long) ByteUtils.interleaveShort((int) (x3 >>> 32)) & 0xFFFFFFFFL;
    }

    /**
     * Splits the four 64-bit words into 60-bit limbs: d[0] holds bits 0..59, d[1] bits 60..119,
     * d[2] bits 120..179, and d[3] the rest from bit 180. Example: d[1] takes the top 4 bits of x0
     * plus the low 56 bits of x1.
     */
    public static void splitWords(long[] src, long[] d) {
        final long x0 = src[0];
        final long x1 = src[1];
        final long x2 = src[2];
        final long x3 = src[3];

        final long M60 = 0x0FFFFFFFFFFFFFFFL;

        d[0] = x0 & M60;
        d[1] = (x1 << 4 ^ x0 >>> 60) & M60;
        d[2] = (x2 << 8 ^ x1 >>> 56) & M60;
        d[3] = x2 >>> 52 ^ x3 << 12;
    }

    /**
     * Carry-less product of two 60-bit limbs, XORed into zz[i] (low 60 bits) and zz[i+1] (the
     * rest). tbl holds the carry-less multiples 0..7 of y0. x0 is consumed 6 bits at a time as two
     * 3-bit lookups, the second shifted left by 3.
     */
    public static void gfMulStep(long x0, long y0, long[] zz, int i) {

        final long x1 = y0 << 1;
        final long x2 = y0 << 2;
        final long x3 = x1 ^ x2;
        final long M01 = 0x0820820820820820L;

        final long[] tbl = new long[8];
        tbl[0] = 0;
        tbl[1] = y0;
        tbl[2] = x1;
        tbl[3] = tbl[2] ^ y0;
        tbl[4] = x2;
        tbl[5] = tbl[4] ^ y0;
        tbl[6] = x3;
        tbl[7] = tbl[6] ^ y0;

        int j = (int) x0;
        long u = tbl[j & 7];
        long v = tbl[(j >>> 3) & 7];
        long ulo = u ^ (v << 3);
        long uhi = 0;

        for (int k = 54; k > 0; k -= 6) {
            j = (int) (x0 >>> k);
            u = tbl[j & 7];
            v = tbl[(j >>> 3) & 7];
            v = u ^ (v << 3);
            ulo ^= v << k;
            // Java masks shift distances to six bits, so >>> -k is >>> (64 - k); for k = 54 it
            // shifts right by 10 and keeps the bits that << 54 pushed out of ulo.
            uhi ^= v >>> -k;
        }

        long M60 = 0x0fffffffffffffffL;

        zz[i] ^= M60 & ulo;

        // The mask from (y0 << 4) >> 63 is all ones only when bit 59 of y0 is set; then selected
        // bits of x0 put back product bits that the shifted table entries lost off the top of the
        // word.
        uhi ^= (x0 & M01 & ((y0 << 4) >> 63)) >>> 5;

        zz[++i] ^= (ulo >>> 60 ^ uhi << 4);
    }

    /**
     * Karatsuba-style product of two four-limb values into eight words: four limb products, then
     * cross products of paired limbs, then the middle term from the half sums. zz must be zero on
     * entry, because every step XORs into it.
     */
    public static void multiplyGf(long[] x, long[] y, long[] zz) {
        final long[] x4 = new long[4];
        final long[] y4 = new long[4];

        splitWords(x, x4);
        splitWords(y, y4);

        gfMulStep(x4[0], y4[0], zz, 0);
        gfMulStep(x4[1], y4[1], zz, 1);
        gfMulStep(x4[2], y4[2], zz, 2);
        gfMulStep(x4[3], y4[3], zz, 3);

        // Runs from high to low so each word takes its lower neighbour's old value, which lays the
        // products out for the cross terms added next.
        for (int i = 5; i > 0; --i) {
            zz[i] ^= zz[i - 1];
        }

        gfMulStep(x4[0] ^ x4[1], y4[0] ^ y4[1], zz, 1);
        gfMulStep(x4[2] ^ x4[3], y4[2] ^ y4[3], zz, 3);

        for (int i = 7; i > 1; --i) {
            zz[i] ^= zz[i - 2];
        }

        final long a0 = x4[0] ^ x4[2];
        final long a1 = x4[1] ^ x4[3];
        final long b0 = y4[0] ^ y4[2];
        final long b1 = y4[1] ^ y4[3];

        gfMulStep(a0 ^ a1, b0 ^ b1, zz, 3);

        final long[] t = new long[3];
        gfMulStep(a0, b0, t, 0);
        gfMulStep(a1, b1, t, 1);

        final long t0 = t[0];
        final long t1 = t[1];
        final long t2 = t[2];

        final long z2 = zz[2] ^ t0;
        zz[2] = z2;
        final long z3 = t0 ^ t1 ^ zz[3];
        zz[3] = z3;
        final long z4 = t1 ^ t2 ^ zz[4];
        zz[4] = z4;
        final long z5 = t2 ^ zz[5];
        zz[5] = z5;

        final long z0 = zz[0];
        final long z1 = zz[1];
        final long z6 = zz[6];
        final long z7 = zz[7];

        // Turns the 60-bit-spaced results into packed 64-bit words: word n takes zz[n] shifted
        // right by 4n and the low bits of zz[n+1] shifted left by 60 - 4n.
        zz[0] = z0 ^ z1 << 60;
        zz[1] = z1 >>> 4 ^ z2 << 56;
        zz[2] = z2 >>> 8 ^ z3 << 52;
        zz[3] = z3 >>> 12 ^ z4 << 48;
        zz[4] = z4 >>> 16 ^ z5 << 44;
        zz[5] = z5 >>> 20 ^ z6 << 40;
        zz[6] = z6 >>> 24 ^ z7 << 36;
        zz[7] = z7 >>> 28;
    }

    /**
     * Reduces ten 32-bit limbs, least significant first, to five. Each high limb x[k+5] is added
     * into position k times 21389 and once more into position k+1, with 32-bit carries. The
     * leftover top is folded again the same way, and a final carry or a value at or above modulus
     * gets the 21389 correction.
     */
    public static void reduceWide(int x[], int z[]) {
        long x5 = 0xFFFFFFFFL & x[5];
        long acc0 = x5 * 21389L + (0xFFFFFFFFL & x[0]);
        int z0 = z[0] = (int) acc0;

        long x6 = 0xFFFFFFFFL & x[6];
        long acc1 = x6 * 21389L + x5 + (0xFFFFFFFFL & x[1]) + (acc0 >>> 32);
        int z1 = z[1] = (int) acc1;

        long x7 = 0xFFFFFFFFL & x[7];
        long acc2 = x7 * 21389L + x6 + (0xFFFFFFFFL & x[2]) + (acc1 >>> 32);
        int z2 = z[2] = (int) acc2;

        long x8 = 0xFFFFFFFFL & x[8];
        long acc3 = x8 * 21389L + x7 + (0xFFFFFFFFL & x[3]) + (acc2 >>> 32);
        int z3 = z[3] = (int) acc3;

        long x9 = 0xFFFFFFFFL & x[9];
        long acc4 = x9 * 21389L + x8 + (0xFFFFFFFFL & x[4]) + (acc3 >>> 32);
        z[4] = (int) acc4;

        long top = (acc4 >>> 32) + x9;
        long topLow = top & 0xFFFFFFFFL;
        long c0 = topLow * 21389L + (0xFFFFFFFFL & z0);
        z[0] = (int) c0;

        long topHigh = top >>> 32;
        long c1 = topHigh * 21389L + topLow + (0xFFFFFFFFL & z1) + (c0 >>> 32);
        z[1] = (int) c1;

        long c2 = topHigh + (0xFFFFFFFFL & z2) + (c1 >>> 32);
        z[2] = (int) c2;

        long c3 = (c2 >>> 32) + (0xFFFFFFFFL & z3);
        z[3] = (int) c3;

        int carry = (c3 >>> 32) == 0L ? 0 : CharStringBase.incrementFrom(5, 4, z);

        if (carry != 0 || (z[4] == -1 && Codec.greaterOrEqual(z, modulus))) {
            CharStringBase.addConstant(5, 21389, z);
        }
    }

    /**
     * Folds words 4..7 back into words 0..3 using shifts of 17 and 47; the top word is masked to
     * its low 47 bits, so a result fits in 239 bits (three full words plus 47). Bits above that go
     * into carry and are folded into z[0] and z[2].
     */
    public static void reduceLongs(long x[], long z[]) {
        long x0 = x[0];
        long x1 = x[1];
        long x2 = x[2];
        long x3 = x[3];
        long x4 = x[4];
        long x5 = x[5];
        long x6 = x[6];
        long x7 = x[7];

        long t6 = x6 ^ x7 >>> 17;
        long t5 = x5 ^ x7 << 47 ^ t6 >>> 17;
        long t4 = x4 ^ x7 >>> 47 ^ t6 << 47 ^ t5 >>> 17;
        long t3 = x3 ^ x7 << 17 ^ t6 >>> 47 ^ t5 << 47 ^ t4 >>> 17;
        long carry = t3 >>> 47;

        z[0] = x0 ^ t4 << 17 ^ carry;
        z[1] = x1 ^ t5 << 17 ^ t4 >>> 47;
        z[2] = carry << 30 ^ (x2 ^ t6 << 17 ^ t5 >>> 47 ^ t4 << 47);
        z[3] = 0x7FFFFFFFFFFFL & t3;
    }

    /**
     * Writes the low count bytes of x, most significant first: count 2 and x 0x1234 give 0x12 then
     * 0x34. The arithmetic shift means a count above 8 repeats the sign byte.
     */
    public static void writeBigEndian(DerWriter output, long x, int count) throws IOException {
        byte[] bs = new byte[count];
        for (int j = 0; j < count; j++) {
            bs[j] = (byte) (x & 0xFF);
            x >>= 8;
        }
        for (int i = 0; i < count; i++) {
            output.write(bs[count - i - 1]);
        }
    }

    public static final ValuePair[] letterOffsets = new ValuePair[]{
            new ValuePair('C', 2),
            new ValuePair('D', 3),
            new ValuePair('E', 4),
            new ValuePair('F', 7),
            new ValuePair('G', 8),
            new ValuePair('H', 10),
            new ValuePair('I', 13),
            new ValuePair('J', 15),
            new ValuePair('K', 18),
            new ValuePair('L', 20),
            new ValuePair('M', 22),
            new ValuePair('N', 23),
            new ValuePair('O', 25)
    };

    public static final TypedComparator basePoint = new TypedComparator((byte) 2);

    /**
     * The five-limb bound that reduceWide, addScalarInts and mulAccumulate compare against, least
     * significant limb first.
     */
    public static final int[] modulus = {-21389, -2, -1, -1, -1};

    /**
     * The ten-limb bound conditionalSubtract compares its result against.
     */
    public static final int[] powerTable = {457489321, 42778, 1, 0, 0, -42778, -3, -1, -1, -1};

    /**
     * The seven limbs conditionalSubtract adds when its result needs correcting.
     */
    public static final int[] inverseConstants = {-457489321, -42779, -2, -1, -1, 42777, 2};

    /**
     * Called by scalarMultiply only with a nonzero positive k and a point that is not at infinity.
     */
    public abstract EcPoint computeMultiple(EcPoint kGamma, BigInteger k);

    /**
     * k = 0 or a point at infinity returns the curve's infinity without calling computeMultiple. A
     * negative k is handled by multiplying by |k| and negating the result, and the result goes to
     * ByteCodec2.validate before it is returned.
     */
    public EcPoint scalarMultiply(EcPoint kGamma, BigInteger k) {
        int signum = k.signum();
        if (signum == 0 || kGamma.isInfinity()) {
            return kGamma.curve.getInfinity();
        }
        EcPoint pGamma = computeMultiple(kGamma, k.abs());
        if (signum <= 0) {
            pGamma = pGamma.negate();
        }
        ByteCodec2.validate(pGamma);
        return pGamma;
    }

    /**
     * Parses the source and stores each caption in result.engine, a TreeMap keyed by start time,
     * so captions come out sorted. result.cache gathers notes for the user. The source is closed
     * in finally whatever happens.
     */
    public static FileOperation parseSubtitles(SubtitleSource subtitleSource) throws IOException {
        FileOperation result = new FileOperation((byte) 22);
        try {
            ArrayList items = (ArrayList) new SubtitleParser().parse(subtitleSource).items;
            int size = items.size();
            int index = 0;
            while (index < size) {
                java.lang.Object item = items.get(index);
                index++;
                TextSpan span = (TextSpan) item;
                Caption caption = new Caption();
                caption.start = new DialogHost(span.start);
                caption.end = new DialogHost(span.end);
                caption.text = "" + span.text;

                // Move colliding start times to the next free key
                int startKey;
                // Steps the key up one millisecond until it is free: two captions at 1000 are
                // stored at 1000 and 1001.
                for (startKey = caption.start.millis; ((TreeMap) result.engine).containsKey(startKey); startKey++) {
                }

                if (startKey != caption.start.millis) {
                    result.cache = (java.lang.String) result.cache + "caption with same start time found...\n\n";
                }

                ((TreeMap) result.engine).put(startKey, caption);
            }
        } catch (NullPointerException npe) {
            // A NullPointerException is taken as truncated input: the captions read so far are
            // kept and returned with a note instead of failing.
            result.cache = (java.lang.String) result.cache + "unexpected end of file, maybe last caption is not complete.\n\n";
            return result;
        } catch (Exception e) {
            // Every other failure becomes an IOException with a description of the cause.
            throw new IOException(StringUtils2.describe(e));
        } finally {
            closeStream(subtitleSource);
        }
        return result;
    }

    /**
     * Reads box headers until position reaches end (-1 means no bound): a 32-bit size and a 4-byte
     * type, with size 1 meaning a 64-bit size follows and the header is 16 bytes. A first size of
     * 0 is replaced by a second 32-bit size; a size still 0 means the box runs to the end, stored
     * as -1.
     */
    public static void parseBoxes(BoxReader reader, long end, BoxHandler handler) {
        try {
            while (end == -1L || reader.position < end) {
                BoxHeader header = new BoxHeader();
                long headerLength = 8L;
                long size = reader.readUInt32();
                header.size = size;
                if (size == 0L) {
                    size = reader.readUInt32();
                    header.size = size;
                }
                header.type = reader.readType(4);
                if (size == 1L) {
                    size = reader.readUInt64();
                    headerLength = 16L;
                    header.size = size;
                } else if (size == 0L) {
                    header.size = -1L;
                    size = -1L;
                }
                if (handler.isContainer(header)) {
                    // The child end is position + size - headerLength, the box's own end.
                    parseBoxes(reader, size + reader.position - headerLength, handler.enter(header, null));
                    continue;
                }
                if (handler.wantsData(header)) {
                    // Payload bytes are read only for boxes the handler asks for, and the handler
                    // returned by enter replaces the current one for the boxes after it.
                    handler = handler.enter(header, reader.readBytes((int) (size - headerLength)));
                    continue;
                }
                if (size > 1L) {
                    // Other boxes are skipped by their payload size; an open-ended box (size -1)
                    // that is neither kept nor entered ends the walk.
                    reader.skip(size - headerLength);
                    continue;
                }
                if (size == -1L) {
                    return;
                }
            }
        } catch (IOException e) {
            // A read failure stops the walk and is reported through the handler's listener instead
            // of being thrown.
            java.lang.String message = e.getMessage();
            ((ErrorListener) handler.listener).onError(message);
        }
    }

    public static void checkNotNull(RecordType type, java.lang.Object value) {
        if (value != null) {
            return;
        }
        // The message pieces go to Errors.raise only when value is null.
        Errors.raise("The record type ", type, " must not be null.");
    }

    public static TextField createDateField(Date date) {
        FieldKey key = new FieldKey(106);
        TextField field = new TextField(key);
        try {
            // The pattern gives local date and time followed by a numeric zone offset such as
            // +0100; a failure on the encoding name is wrapped in RuntimeException with the date.
            field.setValue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(date), "UTF_8");
            return field;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to set date " + date, e);
        }
    }

    /**
     * Parses the XML with namespace processing on and builds a tree: a root record with a string
     * pool and a resource map, and one tag chunk per element holding its start record, attributes,
     * namespace start and end records and end record. current tracks the open element and moves to
     * the parent on each end tag. The tree is then written to memory and returned as bytes; null
     * is returned when a start tag's parent has an unexpected type.
     */
    public static byte[] compileXml(android.content.Context context, java.lang.String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));

        AsnRecord document = new AsnRecord(null, ChunkType.Xml);
        StringPoolBuilder stringPool = new StringPoolBuilder(document, ChunkType.StringPool);
        stringPool.encoding = 1;
        stringPool.entriesByName = new HashMap<>();
        document.tag = stringPool;
        document.length = new SimpleChunk(document, ChunkType.XmlResourceMap, (byte) 1);
        document.context = context;

        int eventType = parser.getEventType();
        BaseIndex current = null;
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                // The first element hangs off the document record; later elements become children
                // of the open tag.
                TagChunk tag = new TagChunk(current = current == null ? document : current, ChunkType.Null);
                tag.children = new LinkedList<>();
                if (current instanceof TagChunk) {
                    ((TagChunk) current).children.add(tag);
                } else {
                    if (!(current instanceof AsnRecord)) {
                        ErrorReporter.report("parent must be XmlChunk or TagChunk");
                        return null;
                    }
                    ((AsnRecord) current).value = tag;
                }

                FontSectionTable start = new FontSectionTable(tag, ChunkType.XmlStartElement);
                start.platformId = 20;
                start.encodingId = 20;
                start.languageId = 0;
                start.storageOffset = 0;
                start.nameId = 0;
                start.entries = new LinkedList<>();
                start.pending = new Stack<>();
                // The element name is added to the root's string pool before any attributes, so it
                // is pooled first.
                java.lang.String name = start.familyName = parser.getName();
                ((AsnRecord) tag.getRoot()).tag.addName(name);
                parser.getPrefix();
                start.postScriptName = parser.getNamespace();

                int attributeCount = parser.getAttributeCount();
                int i = 0;
                BaseIndex parent;
                while (true) {
                    // parent is read again on each pass, so it is set even with no attributes; the
                    // namespace loop below uses it.
                    parent = start.parent;
                    if (i >= attributeCount) {
                        break;
                    }
                    java.lang.String attributePrefix = parser.getAttributePrefix(i);
                    java.lang.String attributeNamespace = parser.getAttributeNamespace(i);
                    java.lang.String attributeName = parser.getAttributeName(i);
                    java.lang.String attributeValue = parser.getAttributeValue(i);

                    ChunkType chunkType;
                    RecordWriter attribute = new RecordWriter(start, chunkType = ChunkType.Null);
                    ResValueChunk value = new ResValueChunk(attribute, chunkType);
                    value.size = 8;
                    value.type = -1;
                    value.data = -1;
                    value.referencePattern = Pattern.compile("!(?:(\\w+)!)?(.*)");
                    // The patterns are compiled for each attribute. valuePattern sorts an
                    // attribute value into @null, a resource reference, true or false, an integer,
                    // hex, a decimal, a dimension with a unit, a percentage, a # colour of 3, 4, 6
                    // or 8 digits, or a layout keyword.
                    value.valuePattern = Pattern.compile("^(?:(@null)|(@\\+?(?:\\w+:)?\\w+/\\w+|@(?:\\w+:)?[0-9a-zA-Z]+)|(true|false)|([-+]?\\d+)|(0x[0-9a-zA-Z]+)|([-+]?\\d+(?:\\.\\d+)?)|([-+]?\\d+(?:\\.\\d+)?(?:dp|dip|in|px|sp|pt|mm))|([-+]?\\d+(?:\\.\\d+)?(?:%))|(\\#(?:[0-9a-fA-F]{3}|[0-9a-fA-F]{4}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8}))|(match_parent|wrap_content|fill_parent))$"
                            .replaceAll("\\s+", ""));
                    value.header.headerSize = 8;
                    value.attribute = attribute;
                    attribute.payload = value;
                    attribute.context = start;
                    attribute.header.headerSize = 20;
                    attribute.firstKey = attributeNamespace;
                    attribute.thirdKey = attributeValue;
                    attribute.secondKey = attributeName;
                    ((AsnRecord) parent.getRoot()).tag.putEntry(attributeNamespace, attributeName);
                    start.entries.add(attribute);

                    // Records the 0-based index of the id attribute in the Android namespace and
                    // of unprefixed style and class attributes in the start record's fields.
                    if ("id".equals(attributeName)
                            && "http://schemas.android.com/apk/res/android".equals(attributeNamespace)) {
                        start.languageId = (short) i;
                    } else if (attributePrefix == null && "style".equals(attributeName)) {
                        start.storageOffset = (short) i;
                    } else if (attributePrefix == null && "class".equals(attributeName)) {
                        start.nameId = (short) i;
                    }
                    i++;
                    i = (short) i;
                }

                // Namespaces declared on this element are those counted between the parent depth
                // and this depth; each prefix and URI is pooled with a null namespace.
                int namespaceIndex = parser.getNamespaceCount(parser.getDepth() - 1);
                int namespaceEnd = parser.getNamespaceCount(parser.getDepth());
                for (; namespaceIndex < namespaceEnd; namespaceIndex++) {
                    NamespaceChunk namespace = new NamespaceChunk(tag, ChunkType.XmlStartNamespace);
                    namespace.prefix = parser.getNamespacePrefix(namespaceIndex);
                    ((AsnRecord) parent.getRoot()).tag.putEntry(null, namespace.prefix);
                    namespace.uri = parser.getNamespaceUri(namespaceIndex);
                    ((AsnRecord) parent.getRoot()).tag.putEntry(null, namespace.uri);
                    start.pending.add(namespace);
                }

                tag.startElement = start;
                SimpleChunk end = new SimpleChunk(tag, ChunkType.XmlEndElement, (byte) 0);
                end.startElement = start;
                tag.endElement = end;
                // Each namespace start gets a matching end record, in the stack's iteration order,
                // so the end element can close them.
                Stack namespaces = tag.namespaces = start.pending;
                tag.endNamespaces = new LinkedList<>();
                for (NamespaceChunk namespace : (Stack<NamespaceChunk>) namespaces) {
                    LinkedList endNamespaces = tag.endNamespaces;
                    EndNamespaceChunk endNamespace = new EndNamespaceChunk(tag, ChunkType.XmlEndNamespace);
                    endNamespace.start = namespace;
                    endNamespaces.add(endNamespace);
                }
                ((WritableSubtable) tag.endElement.header).version = ((WritableSubtable) tag.startElement.header).version = parser.getLineNumber();
                current = tag;
            } else if (eventType == XmlPullParser.END_TAG) {
                // Closing a top-level element sets current to null, so a later top-level start tag
                // attaches to the document again.
                BaseIndex parent = current.parent;
                if (parent instanceof TagChunk) {
                    current = (TagChunk) parent;
                } else {
                    current = null;
                }
            }
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PdfiumEngine writer = new PdfiumEngine((byte) 7, 0, stream);
        document.writeChunk(writer);
        // Closing a ByteArrayOutputStream has no effect; the bytes are still available to
        // toByteArray.
        stream.close();
        return stream.toByteArray();
    }

    /**
     * Tells the system's document picker that the roots of this app's documents provider
     * changed, so it reads them again (after the provider is enabled or disabled).
     */
    public static void reload() {
        com.fenbemex.providers.DocProvider.notifyChanged(AppContext.context, com.fenbemex.providers.DocProvider.ROOT_URI);
    }

    /** Same as {@link #reload()}: the work folder's links changed. */
    public static void refresh() { reload(); }

    /** Same as {@link #reload()}: the home folder's links changed. */
    public static void refreshHome() { reload(); }

    /** The start-up call of startBackgroundWork. */
    public static void initRaw() { startBackgroundWork(); }

    /**
     * Does nothing when Codec reports background work disabled; otherwise starts one new thread,
     * and any failure starting it is ignored.
     */
    public static void startBackgroundWork() {
        if (!Codec.isBackgroundWorkEnabled()) {
            return;
        }
        if (!Codec.isBackgroundWorkEnabled()) {
            return;
        }

        try {
            new Thread(new ActionRunnable5((byte) 6)).start();
        } catch (Throwable e) {

        }
    }

    /**
     * Maps each w:styleId attribute to a label built from it and the w:val of its w:name child,
     * over the elements the iterable yields for the archive path. A repeated styleId keeps the
     * last label, since HashMap.put replaces earlier values.
     */
    public static HashMap buildStyleMap(DocxPackage dl, java.lang.String archivePath) {
        ExternalImageSource source = new ExternalImageSource((byte) 4, archivePath);
        Iterable<?> iterable = new TransformIterable(dl, source, (byte) 0);
        HashMap map = new HashMap<>();
        for (Object node : iterable) {
            DocxElement element = (DocxElement) node;
            java.lang.String styleId = element.getAttribute("w:styleId");
            DocxValue styleName = element.getElement("w:name").getValue("w:val");
            StyleLabel label = new StyleLabel(styleId, styleName);
            java.util.Map.Entry entry = new MapEntry(styleId, label);
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }


    /** The sect239 field's product of x and y, reduced (see multiplyReduce). */
    public static void multiply(long[] x, long[] y, long[] z) { multiplyReduce(x, y, z); }
    /** The sect239 field's square of x, reduced (see unpackAndReduce). */
    public static void square(long[] x, long[] z) { unpackAndReduce(x, z); }
    /** x squared n times (see squareRepeat). */
    public static void squareN(long[] x, int n, long[] z) { squareRepeat(x, n, z); }
    /** Reduces an eight-word product to four words (see reduceLongs). */
    public static void reduce(long[] xx, long[] z) { reduceLongs(xx, z); }
    /** Adds two eight-word values (see addGf). */
    public static void xorLongs(long[] x, long[] y, long[] z) { addGf(x, y, z); }
    /** The unreduced eight-word product of x and y (see multiplyGf). */
    public static void multiplyExt(long[] x, long[] y, long[] zz) { multiplyGf(x, y, zz); }
    /** The unreduced eight-word square of x (see unpackWords). */
    public static void squareExt(long[] x, long[] zz) { unpackWords(x, zz); }

    /**
     * readUInt and readInt give identical results; neither adds sign extension for lengths below
     * 4.
     */
    public static int readUInt(int start, int length, byte[] source) { return readUnsigned(start, length, source); }
    public static int readInt(int start, int length, byte[] source) { return readUnsigned(start, length, source); }
    public static long readLong(int start, byte[] source) { return readLongAt(start, source); }
    /** A four-byte record offset as a number (see bytesToLong). */
    public static long toLongOffset(byte[] bytes) { return bytesToLong(bytes); }

    /** The bytes as text up to the first NUL, in the charset or the platform's (see decodeCString). */
    public static java.lang.String toText(byte[] data, Charset charset) { return decodeCString(data, charset); }
    public static java.lang.String decode(byte[] data, Charset charset) { return decodeCString(data, charset); }
    public static java.lang.String toText(byte[] data) { return decodeCString(data, null); }
    public static java.lang.String setValue(byte[] data, Charset charset) { return decodeCString(data, charset); }
    public static java.lang.String checkSignature(byte[] data, Charset charset) { return decodeCString(data, charset); }
    public static java.lang.String toHex(byte[] bytes) { return ByteArrays.toHex(bytes); }
    public static java.lang.String longToHex(long value) { return toHexLong(value); }

    public static boolean isUiThread() { return isMainThread(); }
    public static boolean isTestMode() { return isMainThread(); }
    public static void closeQuietly(Closeable closeable) { closeStream(closeable); }
    public static void close(Closeable closeable) { closeStream(closeable); }
    public static byte[] readAllBytes(InputStream is) throws IOException { return readStreamFully(is); }
    public static byte[] readFully(InputStream is) throws IOException { return readStreamFully(is); }

    public static Cursor queryCursor(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs) {
        return queryBasic(resolver, uri, projection, selection, selectionArgs);
    }

    public static Cursor queryResolver(android.content.Context context, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs) {
        // Same as queryBasic, using the context's own resolver.
        return queryBasic(context.getContentResolver(), uri, projection, selection, selectionArgs);
    }

    public static Cursor queryCancellable(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder, int limit, FingerprintHandle handle) {
        return queryWithArgs(resolver, uri, projection, selection, selectionArgs, sortOrder, limit, handle);
    }

    public static Cursor query(ContentResolver resolver, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder, int limit, FingerprintHandle handle) {
        return queryWithArgs(resolver, uri, projection, selection, selectionArgs, sortOrder, limit, handle);
    }

    /** The encrypted name of a file in the folder parentDir (see encodeName). */
    public static java.lang.String buildEncryptedName(CipherContext op, java.lang.String parentDir, java.lang.String name) throws CryptoException {
        // The parent folder goes in as encodeName's option, which NameCodec receives alongside the
        // mode.
        return encodeName(op, name, parentDir);
    }

    public static byte[] compileBinaryXml(android.content.Context context, java.lang.String xml) throws IOException, XmlPullParserException {
        return compileXml(context, xml);
    }

    /**
     * Runs parseSubtitles and turns the resulting operation into subtitle data, so the same
     * collision and truncation rules apply.
     */
    public static SubtitleData parseVtt(SubtitleSource subtitleSource) throws IOException { return parseSubtitles(subtitleSource).toSubtitleData(); }
}
