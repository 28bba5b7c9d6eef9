package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes new entries into a ZIP archive from the writer's position on (where the old central
 * directory began), each as a local header and its data, stored or deflated, plain, with the
 * traditional PKWARE encryption or with WinZip AES; each entry is added to the archive's central
 * directory, which {@link #finish} writes after the last one.
 */
public final class ZipOutputWriter extends OutputStream {
    private static final int LOCAL_HEADER = 0x04034b50;

    public final RandomAccessWriter output;
    public final NamedText info;

    private ZipEntryHeader entry;
    private long headerOffset;
    private long dataStart;
    private final CRC32 crc = new CRC32();
    private Deflater deflater;
    private final byte[] deflateBuffer = new byte[8192];
    private long uncompressed;
    /** The keys of the traditional encryption, or null. */
    private int[] zipCryptoKeys;
    /** The AES cipher of WinZip AES, its counter block and MAC, or null. */
    private Cipher aes;
    private Mac aesMac;
    private final byte[] counter = new byte[16];
    private final byte[] keyStream = new byte[16];
    private int keyStreamUsed = 16;
    private int aesMethod;

    public ZipOutputWriter(RandomAccessWriter output, NamedText info) {
        this.output = output;
        this.info = info;
        if (info.centralDirectory == null) {
            info.centralDirectory = new CentralDirectory();
        }
    }

    /**
     * Starts an entry for the file (or, with options.flag set and no file, for options.entryName
     * of options.value bytes), named as the options say, and writes its local header.
     */
    public void putNextEntry(FileInfo file, Chord options) throws IOException, ArchiveException {
        if (entry != null) {
            closeEntry();
        }
        boolean directory = file != null && file.directory;
        String name;
        if (options.currentName != null) {
            name = options.currentName;
        } else if (file == null || options.flag) {
            name = options.entryName;
        } else {
            String relative = file.path.substring(Math.min(options.offset, file.path.length()));
            if (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            name = (options.rootPath == null ? "" : options.rootPath) + relative;
            if (directory && !name.endsWith("/")) {
                name = name + "/";
            }
            if (options.targetName != null && name.length() >= options.count) {
                name = options.targetName + name.substring(options.count);
            }
        }
        Charset charset = info.charset == null ? StandardCharsets.UTF_8 : info.charset;
        ZipEntryHeader header = new ZipEntryHeader();
        header.charset = charset;
        header.name = name;
        header.rawName = StringUtils2.encode(name, charset);
        header.directory = directory;
        header.generalFlag = StandardCharsets.UTF_8.equals(charset) ? ZipUtils.analyzeName(name) : 0;
        header.method = directory ? 0 : options.rank == 0 ? 0 : 8;
        long time = file != null ? file.getTimestamp() : System.currentTimeMillis();
        header.dosTime = ZipUtils.toDosTime(time);
        header.modified = header.dosTime;
        header.versionMade = 20;
        header.versionNeeded = 20;
        header.extraField = new byte[0];
        zipCryptoKeys = null;
        aes = null;
        boolean encrypt = !directory && options.ready && options.chars != null;
        if (encrypt) {
            header.encrypted = true;
            header.generalFlag |= 1;
            if (options.startIndex == 99) {
                aesMethod = header.method;
                header.method = 99;
                header.versionNeeded = 51;
                int strength = options.endIndex > 0 ? options.endIndex : 3;
                // AE-2 (no CRC stored), vendor "AE", key strength, actual method
                header.extraField = new byte[] {(byte) 0x01, (byte) 0x99, 7, 0, 2, 0, 'A', 'E', (byte) strength,
                        (byte) aesMethod, 0};
            }
        }
        header.offset = output.file.getFilePointer();
        headerOffset = header.offset;
        writeLocalHeader(header, options.kind);
        dataStart = output.file.getFilePointer();
        crc.reset();
        uncompressed = 0;
        deflater = header.method == 8 || (header.method == 99 && aesMethod == 8)
                ? new Deflater(options.ordinal > 0 ? options.ordinal : Deflater.DEFAULT_COMPRESSION, true) : null;
        entry = header;
        if (encrypt) {
            if (options.startIndex == 99) {
                startAes(options.chars, options.endIndex > 0 ? options.endIndex : 3);
            } else {
                startZipCrypto(options.chars, options.kind);
            }
        }
    }

    private void writeLocalHeader(ZipEntryHeader header, int crcValue) throws IOException {
        byte[] b = new byte[30];
        putInt(b, 0, LOCAL_HEADER);
        putShort(b, 4, header.versionNeeded);
        putShort(b, 6, header.generalFlag);
        putShort(b, 8, header.method);
        putInt(b, 10, header.dosTime);
        putShort(b, 26, header.rawName.length);
        putShort(b, 28, header.extraField.length);
        output.write(b, 0, b.length);
        output.write(header.rawName, 0, header.rawName.length);
        output.write(header.extraField, 0, header.extraField.length);
    }

    /** The traditional PKWARE encryption: the 12-byte header, its last byte the CRC's high byte. */
    private void startZipCrypto(char[] password, int crcValue) throws IOException {
        zipCryptoKeys = new int[] {0x12345678, 0x23456789, 0x34567890};
        for (byte c : new String(password).getBytes(StandardCharsets.UTF_8)) {
            updateKeys(c);
        }
        byte[] head = new byte[12];
        new SecureRandom().nextBytes(head);
        head[11] = (byte) (crcValue >>> 24);
        for (int i = 0; i < head.length; i++) {
            head[i] = encryptByte(head[i]);
        }
        output.write(head, 0, head.length);
    }

    private void updateKeys(byte c) {
        zipCryptoKeys[0] = crc32Byte(zipCryptoKeys[0], c);
        zipCryptoKeys[1] = zipCryptoKeys[1] + (zipCryptoKeys[0] & 0xff);
        zipCryptoKeys[1] = zipCryptoKeys[1] * 134775813 + 1;
        zipCryptoKeys[2] = crc32Byte(zipCryptoKeys[2], (byte) (zipCryptoKeys[1] >>> 24));
    }

    private static int crc32Byte(int crcValue, byte b) {
        int c = (crcValue ^ b) & 0xff;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        return (crcValue >>> 8) ^ c;
    }

    private byte encryptByte(byte plain) {
        int temp = (zipCryptoKeys[2] & 0xffff) | 2;
        byte cipher = (byte) (plain ^ ((temp * (temp ^ 1)) >>> 8));
        updateKeys(plain);
        return cipher;
    }

    /**
     * WinZip AES: salt and password verifier first, the keys from PBKDF2-HMAC-SHA1 (1000 rounds),
     * the data in AES-CTR with a little-endian counter from 1, the first ten bytes of its
     * HMAC-SHA1 after it.
     */
    private void startAes(char[] password, int strength) throws IOException {
        int keyLength = strength == 1 ? 16 : strength == 2 ? 24 : 32;
        byte[] salt = new byte[keyLength / 2];
        new SecureRandom().nextBytes(salt);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] derived = factory.generateSecret(new PBEKeySpec(password, salt, 1000, (keyLength * 2 + 2) * 8)).getEncoded();
            aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derived, 0, keyLength, "AES"));
            aesMac = Mac.getInstance("HmacSHA1");
            aesMac.init(new SecretKeySpec(derived, keyLength, keyLength, "HmacSHA1"));
            java.util.Arrays.fill(counter, (byte) 0);
            keyStreamUsed = 16;
            output.write(salt, 0, salt.length);
            output.write(derived, keyLength * 2, 2);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void aesEncrypt(byte[] data, int off, int len) throws IOException {
        try {
            for (int i = off; i < off + len; i++) {
                if (keyStreamUsed == 16) {
                    for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
                        // carry into the next byte
                    }
                    aes.doFinal(counter, 0, 16, keyStream, 0);
                    keyStreamUsed = 0;
                }
                data[i] ^= keyStream[keyStreamUsed++];
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        aesMac.update(data, off, len);
    }

    /** Writes compressed bytes, encrypting them first when the entry is encrypted. */
    private void writeData(byte[] data, int off, int len) throws IOException {
        if (len <= 0) {
            return;
        }
        if (zipCryptoKeys != null) {
            byte[] copy = new byte[len];
            for (int i = 0; i < len; i++) {
                copy[i] = encryptByte(data[off + i]);
            }
            output.write(copy, 0, len);
        } else if (aes != null) {
            byte[] copy = java.util.Arrays.copyOfRange(data, off, off + len);
            aesEncrypt(copy, 0, len);
            output.write(copy, 0, len);
        } else {
            output.write(data, off, len);
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (entry == null) {
            throw new IOException("No entry started");
        }
        crc.update(b, off, len);
        uncompressed += len;
        if (deflater == null) {
            writeData(b, off, len);
            return;
        }
        deflater.setInput(b, off, len);
        while (!deflater.needsInput()) {
            int n = deflater.deflate(deflateBuffer);
            writeData(deflateBuffer, 0, n);
        }
    }

    /**
     * Ends the entry: the rest of its data and the AES code are written, its CRC and sizes put into
     * its local header, and it is added to the central directory.
     */
    public void closeEntry() throws IOException, ArchiveException {
        ZipEntryHeader header = entry;
        if (header == null) {
            return;
        }
        entry = null;
        if (deflater != null) {
            try {
                deflater.finish();
                while (!deflater.finished()) {
                    int n = deflater.deflate(deflateBuffer);
                    writeData(deflateBuffer, 0, n);
                }
            } finally {
                deflater.end();
                deflater = null;
            }
        }
        if (aes != null) {
            byte[] code = aesMac.doFinal();
            output.write(code, 0, 10);
            aes = null;
        }
        zipCryptoKeys = null;
        long end = output.file.getFilePointer();
        header.crc = header.method == 99 ? 0 : crc.getValue();
        header.size = uncompressed;
        header.compressedSize = end - dataStart;
        if (header.compressedSize > 0xffffffffL || header.size > 0xffffffffL || headerOffset > 0xffffffffL) {
            throw new ArchiveException("Entry too large for a ZIP archive without Zip64: " + header.name);
        }
        byte[] b = new byte[12];
        putInt(b, 0, (int) header.crc);
        putInt(b, 4, (int) header.compressedSize);
        putInt(b, 8, (int) header.size);
        output.file.seek(headerOffset + 14);
        output.file.write(b);
        output.file.seek(end);
        CentralDirectory directory = info.centralDirectory;
        header.index = directory.entries.size();
        directory.entries.add(header);
        directory.offsets.add(Long.valueOf(headerOffset));
        if (header.encrypted) {
            directory.encrypted = true;
        }
    }

    /** Ends the last entry and writes the central directory and end record after the entries. */
    public void finish() throws IOException, ArchiveException {
        closeEntry();
        ByteArrays.writeHeaders(output, info);
    }

    @Override
    public void close() throws IOException {
        if (deflater != null) {
            deflater.end();
            deflater = null;
        }
        output.close();
    }

    static void putShort(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >>> 8);
    }

    static void putInt(byte[] b, int at, int value) {
        putShort(b, at, value);
        putShort(b, at + 2, value >>> 16);
    }

    /**
     * Writes the central directory entries of info at the writer's position, then the end record
     * (which gets their count, size and offset), and ends the file there.
     */
    static void writeCentralDirectory(RandomAccessWriter out, NamedText info) throws IOException {
        long start = out.file.getFilePointer();
        ArrayList entries = info.centralDirectory.entries;
        for (Object item : entries) {
            ZipEntryHeader header = (ZipEntryHeader) item;
            byte[] name = header.rawName != null ? header.rawName
                    : StringUtils2.encode(header.getName(), header.charset == null ? StandardCharsets.UTF_8 : header.charset);
            byte[] extra = header.extraField == null ? new byte[0] : header.extraField;
            byte[] comment = header.comment == null ? new byte[0] : header.comment;
            byte[] b = new byte[46];
            putInt(b, 0, 0x02014b50);
            putShort(b, 4, header.versionMade == 0 ? 20 : header.versionMade);
            putShort(b, 6, header.versionNeeded == 0 ? 20 : header.versionNeeded);
            putShort(b, 8, header.generalFlag & ~8);
            putShort(b, 10, header.method);
            putInt(b, 12, header.dosTime);
            putInt(b, 16, (int) header.crc);
            putInt(b, 20, (int) header.compressedSize);
            putInt(b, 24, (int) header.size);
            putShort(b, 28, name.length);
            putShort(b, 30, extra.length);
            putShort(b, 32, comment.length);
            putInt(b, 38, header.directory ? 0x10 : 0);
            putInt(b, 42, (int) header.offset);
            out.write(b, 0, b.length);
            out.write(name, 0, name.length);
            out.write(extra, 0, extra.length);
            out.write(comment, 0, comment.length);
        }
        long end = out.file.getFilePointer();
        EndOfCentralDir record = info.endRecord;
        if (record == null) {
            record = new EndOfCentralDir();
            record.signature = 0x06054b50;
            info.endRecord = record;
        }
        record.entriesOnDisk = entries.size();
        record.totalEntries = entries.size();
        record.centralDirOffset = start;
        record.centralDirSize = end - start;
        info.hasStamp = false;
        info.stamp = null;
        writeEnd(info, out);
    }

    /** Writes the end record of info at the writer's position and ends the file there. */
    static void writeEnd(NamedText info, RandomAccessWriter out) throws IOException {
        EndOfCentralDir record = info.endRecord;
        if (record.totalEntries > 0xffff || record.centralDirOffset > 0xffffffffL) {
            throw new IOException("Too many entries or too large for a ZIP archive without Zip64");
        }
        byte[] comment = record.comment == null ? new byte[0] : record.comment;
        byte[] b = new byte[22];
        putInt(b, 0, 0x06054b50);
        putShort(b, 4, record.diskNumber);
        putShort(b, 6, record.centralDirDisk);
        putShort(b, 8, record.entriesOnDisk);
        putShort(b, 10, record.totalEntries);
        putInt(b, 12, (int) record.centralDirSize);
        putInt(b, 16, (int) record.centralDirOffset);
        putShort(b, 20, comment.length);
        out.write(b, 0, b.length);
        out.write(comment, 0, comment.length);
        out.truncateHere();
    }
}
