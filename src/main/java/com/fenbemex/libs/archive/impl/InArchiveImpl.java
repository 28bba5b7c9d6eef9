package com.fenbemex.libs.archive.impl;

import com.fenbemex.ProgressListener;
import com.fenbemex.addons.Archive$InStreamListener;
import com.fenbemex.addons.Archive$OpenListener;
import com.fenbemex.addons.Archive$OutputListener;
import com.fenbemex.libs.archive.ArchiveFormat;
import com.fenbemex.libs.archive.IInArchive;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import libs.CryptoSource;
import libs.FileOperation;
import lombok.SneakyThrows;
import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.VolumedArchiveInStream;

/**
 * An archive opened through 7-Zip-JBinding. The archive file is read through the stream listener
 * the open listener gives for its path; the app's archive callback around the open listener
 * serves the library's volume and password requests.
 */
public final class InArchiveImpl implements IInArchive {

    /** Set when the library asked for a password while this thread opened an archive. */
    private static final ThreadLocal<Boolean> PASSWORD_REQUESTED = new ThreadLocal<>();

    /** The library's archive. */
    public final net.sf.sevenzipjbinding.IInArchive archive;

    /** The password the archive was opened with, or null. */
    public final String password;

    /** Streams opened for this archive, by name. */
    private final Map<String, Closeable> streams = new HashMap<>();

    public InArchiveImpl(net.sf.sevenzipjbinding.IInArchive archive, String password) {
        this.archive = archive;
        this.password = password;
    }

    /**
     * Opens the archive at {@code path}. {@code type} is the file type ("7z", "zip", ...); null or
     * unknown lets the library detect the format. A failure after the library asked for a
     * password is reported as an encrypted archive whose password is missing or wrong.
     */
    public static InArchiveImpl openArchive(String type, String password, String path, Archive$OpenListener listener)
            throws SevenZipException {
        Archive$InStreamListener source;
        try {
            source = listener.getListener(path);
        } catch (SevenZipException e) {
            throw e;
        } catch (Exception e) {
            throw new SevenZipException("Archive file can't be opened: " + path, e);
        }
        if (source == null) {
            throw new SevenZipException("Archive file can't be opened: " + path);
        }
        ListenerInStream stream = new ListenerInStream(source);
        net.sf.sevenzipjbinding.ArchiveFormat format = ArchiveFormat.forType(type);
        PASSWORD_REQUESTED.set(Boolean.FALSE);
        net.sf.sevenzipjbinding.IInArchive archive;
        // The app's archive callback serves the library: other volumes through the listener, the
        // password from a CryptoSource holding it.
        FileOperation callback = new FileOperation(new CryptoSource((byte) 0, password), listener);
        try {
            // A 7z split into name.7z.001, .002, ... is read as one stream of its volumes.
            archive = SevenZip.openInArchive(format, path.endsWith(".7z.001") ? new VolumedArchiveInStream(path, callback) : stream, callback);
        } catch (SevenZipException e) {
            stream.close();
            for (Closeable volume : ((Map<String, Closeable>) callback.cache).values()) {
                try {
                    volume.close();
                } catch (IOException ignored) {
                }
            }
            if (Boolean.TRUE.equals(PASSWORD_REQUESTED.get())) {
                throw new SevenZipException("Encrypted archive. Wrong Password?", e);
            }
            throw e;
        } finally {
            PASSWORD_REQUESTED.remove();
        }
        InArchiveImpl opened = new InArchiveImpl(archive, password);
        opened.streams.put(path, stream);
        // The volumes the callback opened close with the archive.
        opened.streams.putAll((Map<String, Closeable>) callback.cache);
        return opened;
    }

    /** Called when the library asks for a password while an archive is being opened. */
    public static void onPasswordRequest() {
        PASSWORD_REQUESTED.set(Boolean.TRUE);
    }

    @Override
    @SneakyThrows
    public int getNumberOfItems() {
        return archive.getNumberOfItems();
    }

    /**
     * Missing times read as 0 and a missing encrypted flag as false, as for formats that store
     * neither.
     */
    @Override
    @SneakyThrows
    public Object getProperty(int index, int propId) {
        PropID id = PropID.values()[propId];
        Object value = toApp(archive.getProperty(index, id));
        if (value == null) {
            switch (id) {
                case CREATION_TIME:
                case LAST_ACCESS_TIME:
                case LAST_MODIFICATION_TIME:
                    return Long.valueOf(0L);
                case ENCRYPTED:
                    return Boolean.FALSE;
                default:
                    break;
            }
        }
        return value;
    }

    @Override
    @SneakyThrows
    public String getEntryPath(int index) {
        String path = archive.getStringProperty(index, PropID.PATH);
        return path == null ? null : path.replace('\\', '/');
    }

    @Override
    @SneakyThrows
    public Object getArchiveProperty(int propId) {
        return toApp(archive.getArchiveProperty(PropID.values()[propId]));
    }

    @Override
    @SneakyThrows
    public String getStringArchiveProperty(int propId) {
        return archive.getStringArchiveProperty(PropID.values()[propId]);
    }

    /** Extracts item {@code index} into {@code out}, decrypting with {@code password}. */
    public ExtractOperationResult extractSlow(int index, ISequentialOutStream out, String password)
            throws SevenZipException {
        return password == null ? archive.extractSlow(index, out) : archive.extractSlow(index, out, password);
    }

    @Override
    public void extract(String password, String destination, Object progress, Archive$OutputListener output)
            throws SevenZipException, InterruptedException {
        try {
            archive.extract(null, false, new ExtractCallback(password, destination, progress, output));
        } catch (SevenZipException e) {
            // The library wraps the callback's own error (an item's result, such as a wrong key's
            // DATAERROR) in "Error extracting all items"; that error is what the caller gets.
            throw e.getCause() instanceof SevenZipException ? (SevenZipException) e.getCause() : e;
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    @Override
    public void closeStream(String name) {
        Closeable stream;
        synchronized (streams) {
            stream = streams.remove(name);
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() throws SevenZipException {
        try {
            archive.close();
        } finally {
            synchronized (streams) {
                for (Closeable stream : streams.values()) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                streams.clear();
            }
        }
    }

    /** Dates become milliseconds, as the app keeps times. */
    private static Object toApp(Object value) {
        return value instanceof Date ? Long.valueOf(((Date) value).getTime()) : value;
    }

    /** The library's view of a stream listener: a seekable input stream. */
    static final class ListenerInStream implements IInStream, Closeable {
        private final Archive$InStreamListener source;

        ListenerInStream(Archive$InStreamListener source) {
            this.source = source;
        }

        @Override
        public long seek(long offset, int origin) throws SevenZipException {
            long position;
            switch (origin) {
                case SEEK_CUR:
                    position = source.getFilePointer() + offset;
                    break;
                case SEEK_END:
                    position = source.length() + offset;
                    break;
                default:
                    position = offset;
                    break;
            }
            try {
                source.seek(position);
            } catch (IOException e) {
                throw new SevenZipException("Error while seek operation", e);
            }
            return position;
        }

        @Override
        public int read(byte[] data) throws SevenZipException {
            try {
                int read = source.read(data, 0, data.length);
                return Math.max(read, 0);
            } catch (IOException e) {
                throw new SevenZipException("Error reading random access file", e);
            }
        }

        @Override
        public void close() {
            source.close();
        }
    }

    /** Writes each extracted item to the stream the output listener gives for its path. */
    final class ExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
        private final String password;
        /** The folder the entries' paths are written under. */
        private final String destination;
        private final Object progress;
        private final Archive$OutputListener output;
        private OutputStream current;
        /** The item being extracted. */
        private int index;
        private long total;
        private long done;

        ExtractCallback(String password, String destination, Object progress, Archive$OutputListener output) {
            this.password = password;
            this.destination = destination;
            this.progress = progress;
            this.output = output;
        }

        @Override
        public ISequentialOutStream getStream(int index, ExtractAskMode mode) throws SevenZipException {
            this.index = index;
            if (mode != ExtractAskMode.EXTRACT) {
                return null;
            }
            boolean folder = Boolean.TRUE.equals(archive.getProperty(index, PropID.IS_FOLDER));
            OutputStream out = output.getOutputStream(destination + "/" + getEntryPath(index), folder);
            current = out;
            if (out == null || folder) {
                return null;
            }
            return data -> {
                if (Thread.currentThread().isInterrupted()) {
                    throw new SevenZipException(" --- isInterrupted ---");
                }
                try {
                    out.write(data);
                } catch (IOException e) {
                    throw new SevenZipException(e);
                }
                done += data.length;
                if (progress instanceof ProgressListener) {
                    ((ProgressListener) progress).onProgress(done, total);
                }
                return data.length;
            };
        }

        @Override
        public void prepareOperation(ExtractAskMode mode) throws SevenZipException {
            if (Thread.currentThread().isInterrupted()) {
                throw new SevenZipException(" --- isInterrupted ---");
            }
        }

        @Override
        public void setOperationResult(ExtractOperationResult result) throws SevenZipException {
            OutputStream out = current;
            current = null;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new SevenZipException(e);
                }
            }
            // A wrong key on an encrypted item can also end in a CRC error (its data decoded to other
            // bytes) or a wrong password; the app tells a wrong key by DATAERROR.
            if ((result == ExtractOperationResult.CRCERROR || result == ExtractOperationResult.WRONG_PASSWORD)
                    && Boolean.TRUE.equals(archive.getProperty(index, PropID.ENCRYPTED))) {
                result = ExtractOperationResult.DATAERROR;
            }
            if (result != ExtractOperationResult.OK) {
                throw new SevenZipException("Extraction error: " + result);
            }
        }

        @Override
        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public void setCompleted(long completed) throws SevenZipException {
            if (Thread.currentThread().isInterrupted()) {
                throw new SevenZipException(" --- isInterrupted ---");
            }
        }

        @Override
        public String cryptoGetTextPassword() throws SevenZipException {
            onPasswordRequest();
            if (password == null) {
                throw new SevenZipException("Password required");
            }
            return password;
        }
    }
}
