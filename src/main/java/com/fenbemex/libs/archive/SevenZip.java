package com.fenbemex.libs.archive;

import com.fenbemex.addons.Archive$OutStreamListener;
import com.fenbemex.libs.archive.impl.MiCreateArchive;
import com.fenbemex.libs.archive.impl.OutArchiveImpl;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import libs.ArchiveFormatSwitchMap;
import libs.ArchiveWriter;
import libs.WimArchiveWriter;
import libs.Lz4ArchiveWriter;
import libs.XzArchiveWriter;
import libs.ZipArchiveWriter;
import libs.ZstdArchiveWriter;
import libs.Bzip2ArchiveWriter;
import libs.GzipArchiveWriter;
import libs.LizardArchiveWriter;
import libs.TarArchiveWriter;
import libs.OutArchiveWriter;
import libs.RandomAccessStream;
import libs.SevenZipOutArchive;
import lombok.SneakyThrows;
import net.sf.sevenzipjbinding.IOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * The app's entry points into 7-Zip-JBinding: output archives by format, archive creation for the
 * archive add-on, and the charset of names stored without one.
 */
public final class SevenZip {

    private SevenZip() {
    }

    /**
     * A new output archive of {@code format}, of the writer class that carries the format's
     * settings. Throws for formats 7-Zip-JBinding cannot write.
     */
    public static OutArchiveImpl openOutArchive(ArchiveFormat format) throws SevenZipException {
        OutArchiveImpl archive;
        switch (ArchiveFormatSwitchMap.$SwitchMap$com$fenbemex$libs$archive$ArchiveFormat[format.ordinal()]) {
            case 1:
                archive = new ArchiveWriter();
                break;
            case 2:
                archive = new ZipArchiveWriter();
                break;
            case 3:
                archive = new Bzip2ArchiveWriter();
                break;
            case 4:
                archive = new GzipArchiveWriter();
                break;
            case 5:
                archive = new XzArchiveWriter();
                break;
            case 6:
                archive = new LizardArchiveWriter();
                break;
            case 7:
                archive = new Lz4ArchiveWriter();
                break;
            case 8:
                archive = new SevenZipOutArchive();
                break;
            case 9:
                archive = new ZstdArchiveWriter();
                break;
            case 10:
                archive = new OutArchiveWriter();
                break;
            case 11:
                archive = new TarArchiveWriter();
                break;
            case 12:
                archive = new WimArchiveWriter();
                break;
            default:
                throw new SevenZipException("Archive format " + format + " can't be written");
        }
        if (format.format == null || !format.format.isOutArchiveSupported()) {
            throw new SevenZipException("Archive format " + format + " can't be written");
        }
        archive.attach(net.sf.sevenzipjbinding.SevenZip.openOutArchive(format.format));
        return archive;
    }

    /**
     * The charset of {@code input}: "US-ASCII" for 7-bit text, "UTF-16LE"/"UTF-16BE" after their
     * byte order mark, "UTF-8" for valid UTF-8, else null (unknown).
     */
    public static String getCharset(byte[] input) {
        if (input.length >= 2 && (input[0] & 0xff) == 0xff && (input[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        if (input.length >= 2 && (input[0] & 0xff) == 0xfe && (input[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        boolean ascii = true;
        for (byte b : input) {
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return "US-ASCII";
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(input));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    /**
     * Creates an archive of format position {@code type} from {@code items} (ItemInfos). The
     * data of each item comes from {@code output}'s getInputStream(path); the archive goes to
     * {@code output}'s streams, one per volume of {@code maxVolumeSize} bytes (0: one volume).
     */
    @SneakyThrows
    public static void compress(int type, List<Object> items, String password, Object fileType,
            Archive$OutStreamListener output, String tempDir, int compressLevel, boolean encrypt,
            long maxVolumeSize, int maxCores, long physRamSize) {
        OutArchiveImpl archive = openOutArchive(ArchiveFormat.values()[type]);
        VolumeOutStream stream = new VolumeOutStream(output, maxVolumeSize);
        try {
            if (compressLevel >= 0) {
                archive.featureSetLevel(compressLevel);
            }
            archive.featureSetThreadCount(maxCores);
            if (password != null && !password.isEmpty()) {
                archive.featureSetEncryptNames(encrypt);
            }
            archive.createArchive(stream, items.size(), new MiCreateArchive(items, password, null, output));
        } finally {
            try {
                archive.close();
            } finally {
                stream.close();
            }
        }
    }

    /**
     * The archive's bytes spread over volumes of a fixed size, each from the output listener by
     * index. Seeking needs volumes that are random-access files.
     */
    static final class VolumeOutStream implements IOutStream, Closeable {
        private final Archive$OutStreamListener output;
        private final long volumeSize;
        private final List<DataOutput> volumes = new ArrayList<>();
        private long position;
        private long size;

        VolumeOutStream(Archive$OutStreamListener output, long volumeSize) {
            this.output = output;
            this.volumeSize = volumeSize;
        }

        private DataOutput volume(int index) throws IOException {
            while (volumes.size() <= index) {
                volumes.add(output.getOutputStream(volumes.size()));
            }
            return volumes.get(index);
        }

        @Override
        public int write(byte[] data) throws SevenZipException {
            try {
                int offset = 0;
                while (offset < data.length) {
                    int index = volumeSize > 0 ? (int) (position / volumeSize) : 0;
                    long inVolume = volumeSize > 0 ? position % volumeSize : position;
                    int count = data.length - offset;
                    if (volumeSize > 0) {
                        count = (int) Math.min(count, volumeSize - inVolume);
                    }
                    DataOutput volume = volume(index);
                    if (volume instanceof RandomAccessFile) {
                        ((RandomAccessFile) volume).seek(inVolume);
                    } else if (volume instanceof RandomAccessStream) {
                        ((RandomAccessStream) volume).seek(inVolume);
                    }
                    volume.write(data, offset, count);
                    offset += count;
                    position += count;
                }
                size = Math.max(size, position);
                return data.length;
            } catch (IOException e) {
                throw new SevenZipException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) throws SevenZipException {
            long target;
            switch (origin) {
                case SEEK_CUR:
                    target = position + offset;
                    break;
                case SEEK_END:
                    target = size + offset;
                    break;
                default:
                    target = offset;
                    break;
            }
            if (target != position) {
                try {
                    int index = volumeSize > 0 ? (int) (target / volumeSize) : 0;
                    DataOutput volume = volume(index);
                    if (!(volume instanceof RandomAccessFile || volume instanceof RandomAccessStream)) {
                        throw new SevenZipException("Output stream can't seek");
                    }
                } catch (IOException e) {
                    throw new SevenZipException(e);
                }
            }
            position = target;
            return position;
        }

        @Override
        public void setSize(long newSize) throws SevenZipException {
            try {
                int last = volumeSize > 0 ? (int) (Math.max(newSize - 1, 0) / volumeSize) : 0;
                DataOutput volume = volume(last);
                long length = volumeSize > 0 ? newSize - (long) last * volumeSize : newSize;
                if (volume instanceof RandomAccessFile) {
                    ((RandomAccessFile) volume).setLength(length);
                } else if (volume instanceof RandomAccessStream) {
                    ((RandomAccessStream) volume).setLength(length);
                }
                size = newSize;
            } catch (IOException e) {
                throw new SevenZipException(e);
            }
        }

        @Override
        public void close() throws IOException {
            for (DataOutput volume : volumes) {
                if (volume instanceof Closeable) {
                    ((Closeable) volume).close();
                }
            }
        }
    }
}
