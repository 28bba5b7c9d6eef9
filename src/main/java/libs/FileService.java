/*
 * Serves file operations to another process over a Binder. onTransact reads each call's arguments
 * from the Parcel in a fixed order per code and calls the matching method. It writes the reply as
 * writeNoException, then the result, then a ParcelableState holding success and message where the
 * call has one. The methods catch every Throwable: boolean calls report false, descriptor calls
 * report null, and record calls fill the state and return null. Reads and writes return one end of
 * a pipe, while a PipeTransferThread copies between that pipe and the file in the background.
 */
package libs;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.fenbemex.libs.MixBox;
import com.fenbemex.libs.MixBox$FileData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileService extends Binder implements IRemoteFileService {

    public static final int CODE_OK = 0;

    public FileService() {
        this(0);
    }

    public FileService(int ignored) {
        // Attaching the descriptor lets queryLocalInterface return this object in the same
        // process, and it is the token that enforceInterface checks in onTransact.
        attachInterface(this, "moe.shizuku.api.IUserService");
    }

    public FileService(Context context) {
        // The context is ignored; construction is the same as the no-argument form.
        this(0);
    }

    @Override
    public final boolean deleteFile(java.lang.String path) {
        try {
            // A thrown error is reported as false, the same as a removal that MixBox says failed.
            return MixBox.rm(path, true, false, false);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final boolean fileExists(java.lang.String path) {
        try {
            return MixBox.exists(path);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final ParcelFileDescriptor openWrite(final int mode, java.lang.String path, boolean append) {
        try {
            // The file is opened, truncated unless append is set, before the pipe exists, so an
            // unopenable path fails without creating a pipe.
            FileOutputStream f = new FileOutputStream(path, append);
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor rd = pipe[0], wr = pipe[1];
            // The caller gets the write end; the thread reads from the read end into the file, so
            // the data lands on disk only as the thread drains the pipe.
            new PipeTransferThread(new ParcelFileInputStream(rd), f, mode).start();
            return wr;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final SearchRecord makeDir(java.lang.String path, ParcelableState err) {
        // When MixBox returns no data, err is left untouched and null is returned; only a throw
        // sets success to false with the error text.
        SearchRecord ret = null;
        try {
            MixBox$FileData fdata = MixBox.mkdir(path, 755, true);
            if (fdata != null) {
                err.success = true;
                // Each record is built from the FileData fields in this same order: name, dir
                // flag, timestamp, size, link target, read and write.
                ret = new SearchRecord(
                      fdata.name,
                      fdata.isdir,
                      fdata.timestamp,
                      fdata.size,
                      fdata.linkedTo,
                      fdata.read,
                      fdata.write);
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final SearchRecord catFiles(java.lang.String srcpath, java.lang.String dstpath, boolean append, IProgressListener listener, ParcelableState err) {
        SearchRecord ret = null;
        try {
            // The progress listener is wrapped in a PlayerBridge only when one was passed;
            // otherwise MixBox gets null.
            MixBox$FileData fdata = MixBox.cat(srcpath, dstpath, append, listener == null ? null : new PlayerBridge(listener));
            if (fdata != null) {
                err.success = true;
                ret = new SearchRecord(
                      fdata.name,
                      fdata.isdir,
                      fdata.timestamp,
                      fdata.size,
                      fdata.linkedTo,
                      fdata.read,
                      fdata.write);
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final java.lang.String copyToDir(java.lang.String srcpath, java.lang.String dstdir, ParcelableState err) {
        java.lang.String ret = null;
        try {
            java.io.File srcfile = new java.io.File(srcpath);
            // A lastModified of 0 is what java.io.File reports for a missing or unreadable file,
            // so such sources are skipped without touching err.
            if (srcfile.exists() && srcfile.lastModified() > 0) {
                java.lang.String ext = StringUtils2.getExtension(srcfile.getName());
                // The name comes from the source's timestamp plus its extension; photo.jpg
                // modified at 12345 becomes dstdir/sz-12345.jpg, and a name with no extension
                // gives sz-12345.
                java.io.File dstfile = new java.io.File(dstdir,
                        "sz-" + srcfile.lastModified() + (StringUtils2.isEmptyString(ext) ? "" : ".".concat(ext)));
                FileInputStream in = new FileInputStream(srcfile);
                long filesize;
                try {
                    filesize = IoUtils.copy(
                        in,
                        new FileOutputStream(dstfile, false),
                        SdStorage.bufferSize);
                } finally {
                    // The input stream is closed even when the copy throws.
                    in.close();
                }
                // A short copy returns null with err untouched; success needs the copied byte
                // count to match the source length.
                if (filesize == srcfile.length()) {
                    err.success = true;
                    ret = dstfile.getPath();
                }
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final SearchRecord getFileInfo(java.lang.String path, ParcelableState err) {
        SearchRecord ret = null;
        try {
            MixBox$FileData fdata = MixBox.file(path);
            if (fdata != null) {
                err.success = true;
                ret = new SearchRecord(
                      fdata.name,
                      fdata.isdir,
                      fdata.timestamp,
                      fdata.size,
                      fdata.linkedTo,
                      fdata.read,
                      fdata.write);
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final SearchRecord getEntry(java.lang.String srcpath, java.lang.String dstpath, ParcelableState err) {
        SearchRecord ret = null;
        try {
            MixBox$FileData fdata = MixBox.mv(srcpath, dstpath, false);
            if (fdata != null) {
                err.success = true;
                ret = new SearchRecord(
                      fdata.name,
                      fdata.isdir,
                      fdata.timestamp,
                      fdata.size,
                      fdata.linkedTo,
                      fdata.read,
                      fdata.write);
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final SearchRecord linkFile(java.lang.String srcpath, java.lang.String dstpath, ParcelableState err) {
        SearchRecord ret = null;
        try {
            // Passes both paths to MixBox.ln and returns the record MixBox gives back for the
            // result.
            MixBox$FileData fdata = MixBox.ln(srcpath, dstpath);
            if (fdata != null) {
                err.success = true;
                ret = new SearchRecord(
                      fdata.name,
                      fdata.isdir,
                      fdata.timestamp,
                      fdata.size,
                      fdata.linkedTo,
                      fdata.read,
                      fdata.write);
            }

        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final SearchRecord copyFile(java.lang.String srcpath, java.lang.String dstpath, ParcelableState err) {
        SearchRecord ret = null;
        try {
            java.io.File src = new java.io.File(srcpath), dst = new java.io.File(dstpath);
            // The copy runs through plain streams, and the destination is then read back through
            // MixBox.file to build the returned record.
            FileInputStream in = new FileInputStream(srcpath);
            long filesize;
            try {
                filesize = IoUtils.copy(
                    in,
                    new FileOutputStream(dst),
                    SdStorage.bufferSize);
            } finally {
                in.close();
            }
            // The destination is only looked up once the byte count matches the source length; a
            // mismatch returns null.
            if (filesize == src.length()) {
                MixBox$FileData fdata = MixBox.file(dstpath);
                if (fdata != null) {
                    err.success = true;
                    ret = new SearchRecord(
                        fdata.name,
                        fdata.isdir,
                        fdata.timestamp,
                        fdata.size,
                        fdata.linkedTo,
                        fdata.read,
                        fdata.write);
                }
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
        return ret;
    }

    @Override
    public final void listFiles(java.lang.String dirpath, IFileFilter filter, ParcelableState err, boolean hidden) {
        try {
            // A null filter throws here, and the catch turns that into success false with the
            // exception text.
            IBinder callback = filter.asBinder();
            // Listing into a dead binder is not attempted; the caller is told through err instead.
            if (callback.isBinderAlive()) {
                MultiTask mt = new MultiTask(callback, filter, (byte) 25);
                // Entries are delivered through the filter, wrapped in a kind-25 MultiTask, while
                // MixBox.ls runs; success only means the listing returned without throwing.
                MixBox.ls(dirpath, mt, hidden, true);
                err.success = true;
            } else {
                err.success = false;
                err.message = "Dead Binder!";
            }
        } catch (Throwable th) {
            err.success = false;
            err.message = th.toString();
        }
    }


    @Override
    public final ParcelFileDescriptor openRead(long offset, java.lang.String path) {
        try {
            java.io.File f = new java.io.File(path);
            if (f.exists() && f.lastModified() > 0) {
                FileInputStream fis = new FileInputStream(path);
                try {
                    // The bytes before offset are skipped on this side, so the reader's first byte
                    // is at offset; zero or a negative offset starts at the file's beginning.
                    if (offset > 0) {
                        IoUtils.skipFully(fis, offset);
                    }
                    ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                    ParcelFileDescriptor rd = pipe[0], wr = pipe[1];
                    new PipeTransferThread(fis, new ParcelFileOutputStream(wr), SdStorage.bufferSize).start();
                    // The caller gets the read end, while the thread copies the file into the
                    // write end.
                    return rd;
                } catch (Throwable th) {
                    // The stream is closed before the error is rethrown, so a failed skip or pipe
                    // setup does not leave the file open.
                    fis.close();
                    throw th;
                }
            }
        } catch (Throwable th) {
            // failures are reported as a null descriptor
        }
        return null;
    }

    @Override
    public final boolean touchFile(long time, java.lang.String path) {
        try {
            // Uses MixBox.touch with its boolean fixed to false; code 16 passes that flag from the
            // caller.
            return MixBox.touch(path, false, time);
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This range runs from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. Only these codes
        // must carry the interface token, so system codes outside it reach super.onTransact
        // unchecked.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("moe.shizuku.api.IUserService");
        }
        switch (code) {
            case 18: {

                // Arguments are read in the order the client wrote them, here source then
                // destination; reordering these reads would mismatch every field.
                java.lang.String arg0 = data.readString(),
                       arg1 = data.readString();
                ParcelableState arg2 = new ParcelableState();
                SearchRecord result_object = linkFile(arg0, arg1, arg2);
                // writeNoException goes first so the client's readException passes before it reads
                // the record and then the state.
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg2);
                return true;
            }
            case 5: {

                java.lang.String arg0 = data.readString();
                ParcelableState arg1 = new ParcelableState();
                SearchRecord result_object = getFileInfo(arg0, arg1);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg1);
                return true;
            }

            case 6: {

                boolean result = fileExists(data.readString());
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false.
                reply.writeInt((result ? 1 : 0));
                return true;
            }

            // both codes terminate the service process
            case 2:
            case 16777115: {

                java.lang.System.exit(0);
                reply.writeNoException();
                return true;
            }

            case 11: {

                java.lang.String arg0 = data.readString();
                java.io.File tmp = new java.io.File(arg0);
                // File.length gives 0 for a missing file, so the client cannot tell that case from
                // an empty file.
                long result = tmp.length();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case 19: {

                java.lang.String arg0 = data.readString();
                int arg1 = data.readInt();
                ParcelableState arg2 = new ParcelableState();
                SearchRecord result_object = null;
                try {
                    // The path and int are passed to MixBox.touch, and the resulting FileData is
                    // turned into a record here, using the same state pattern as the other record
                    // calls.
                    MixBox$FileData fdata = MixBox.touch(arg0, arg1);
                    if (fdata != null) {
                        arg2.success = true;
                        result_object = new SearchRecord(
                            fdata.name,
                            fdata.isdir,
                            fdata.timestamp,
                            fdata.size,
                            fdata.linkedTo,
                            fdata.read,
                            fdata.write);
                    }
                } catch (Throwable th) {
                    arg2.success = false;
                    arg2.message = th.toString();
                }
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg2);
                return true;
            }

            case 16: {

                java.lang.String arg0 = data.readString();
                // The Parcel order is path, flag, then time; touchFile itself fixes the flag to
                // false.
                boolean arg1 = (data.readInt() != 0);
                long arg2 = data.readLong();
                boolean result = false;
                try {
                    result = MixBox.touch(arg0, arg1, arg2);
                } catch (Throwable th) {
                    // reported as false
                }
                reply.writeNoException();
                reply.writeInt((result ? 1 : 0));
                return true;
            }

            case 10: {

                java.lang.String arg0 = data.readString(),
                       arg1 = data.readString();
                ParcelableState arg2 = new ParcelableState();
                SearchRecord result_object = copyFile(arg0, arg1, arg2);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg2);
                return true;
            }

            case 9: {

                java.lang.String arg0 = data.readString(),
                       arg1 = data.readString();
                ParcelableState arg2 = new ParcelableState();
                java.lang.String result = copyToDir(arg0, arg1, arg2);
                reply.writeNoException();
                reply.writeString(result);
                RequestBody.writeNullable(reply, arg2);
                return true;
            }

            case 4: {

                java.lang.String arg0 = data.readString();
                ParcelableState arg1 = new ParcelableState();
                SearchRecord result_object = makeDir(arg0, arg1);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg1);
                return true;
            }

            case 12: {

                java.lang.String arg0 = data.readString();
                // Reads arg2 bytes starting at offset arg1.
                int arg1 = data.readInt(),
                    arg2 = data.readInt(),
                    pos = arg1;
                ParcelableState state = new ParcelableState();
                java.io.File fd = new java.io.File(arg0);
                byte[] blob = null;
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(fd, "r");
                    raf.seek(pos);
                    blob = new byte[arg2];
                    int n = 0, r;
                    // Reads repeat until the buffer is full or read returns end of file. Asking
                    // for 4096 bytes at offset 10 of a 100-byte file reads 90 bytes, gets -1 next,
                    // and the array is trimmed to 90.
                    while (n < arg2 && (r = raf.read(blob, n, arg2 - n)) > 0) {
                        n += r;
                    }
                    if (n < arg2) {
                        blob = java.util.Arrays.copyOf(blob, n);
                    }
                    state.success = true;
                } catch (Throwable th) {
                    state.success = false;
                    state.message = th.toString();
                    // On failure the reply still carries an empty array rather than null; a
                    // negative length or offset ends up here too.
                    blob = new byte[]{};
                } finally {
                    ByteUtils2.closeStream(raf);
                }
                reply.writeNoException();
                reply.writeByteArray(blob);
                RequestBody.writeNullable(reply, state);
                return true;
            }

            case 15: {

                java.lang.String arg0 = data.readString();
                IBinder ibinder = data.readStrongBinder();
                IFileFilter arg1;
                if (ibinder == null) {
                    arg1 = null;
                } else {
                    // A binder from this process is used directly as the local IFileFilter, while
                    // a remote one is wrapped in a proxy that forwards to it.
                    IInterface o = ibinder.queryLocalInterface("moe.shizuku.api.IFileFilter");
                    if (o != null && o instanceof IFileFilter) {
                        arg1 = ((IFileFilter) o);
                    } else {
                        FileFilterProxy fm = new FileFilterProxy();
                        fm.remote = ibinder;
                        arg1 = fm;
                    }
                }
                ParcelableState arg2 = new ParcelableState();
                // The hidden flag is read after the binder, so the client must write path, binder
                // and then flag.
                boolean arg3 = (data.readInt() != 0);
                listFiles(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                RequestBody.writeNullable(reply, arg2);
                return true;
            }

            case 8: {

                java.lang.String arg0 = data.readString(),
                       arg1 = data.readString();
                ParcelableState arg2 = new ParcelableState();
                SearchRecord result_object = getEntry(arg0, arg1, arg2);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg2);
                return true;
            }

            case 14: {

                final java.lang.String arg0 = data.readString();
                boolean append = (data.readInt() != 0);
                // The Parcel order is path, append, mode, while openWrite takes mode first.
                final int arg1 = data.readInt();
                ParcelFileDescriptor result_object = openWrite(arg1, arg0, append);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                return true;
            }

            case 13: {

                java.lang.String arg0 = data.readString();
                // The Parcel order is path then offset, the reverse of openRead's parameters.
                long arg1 = data.readLong();
                ParcelFileDescriptor result_object = openRead(arg1, arg0);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                return true;
            }

            case 7: {

                java.lang.String arg0 = data.readString();
                boolean result = deleteFile(arg0);
                reply.writeNoException();
                reply.writeInt((result ? 1 : 0));
                return true;
            }

            case 17: {

                java.lang.String arg0 = data.readString(),
                       arg1 = data.readString();
                boolean arg2 = (data.readInt() != 0);
                IBinder ibinder = data.readStrongBinder();
                IProgressListener arg3 = null;
                // The listener is optional; with no binder, catFiles gets null and skips progress
                // reporting.
                if (ibinder != null) {
                    IInterface o = ibinder.queryLocalInterface("moe.shizuku.api.IProgressListener");
                    if (o != null && o instanceof IProgressListener) {
                        arg3 = (IProgressListener) o;
                    } else {
                        ProgressListenerProxy proxy = new ProgressListenerProxy();
                        arg3 = proxy;
                        proxy.remote = ibinder;
                    }
                }
                ParcelableState arg4 = new ParcelableState();
                SearchRecord result_object = catFiles(arg0, arg1, arg2, arg3, arg4);
                reply.writeNoException();
                RequestBody.writeNullable(reply, result_object);
                RequestBody.writeNullable(reply, arg4);
                return true;
            }

            default:
                // Codes not handled above, including system transactions, go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

}
