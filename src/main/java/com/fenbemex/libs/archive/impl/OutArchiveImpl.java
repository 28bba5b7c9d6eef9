package com.fenbemex.libs.archive.impl;

import java.io.IOException;
import java.io.PrintStream;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.IOutCreateArchive;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutFeatureSetEncryptHeader;
import net.sf.sevenzipjbinding.IOutFeatureSetLevel;
import net.sf.sevenzipjbinding.IOutFeatureSetMultithreading;
import net.sf.sevenzipjbinding.IOutFeatureSetSolid;
import net.sf.sevenzipjbinding.IOutItemAllFormats;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * An archive being created: hands on to the 7-Zip-JBinding output archive it is attached to. The
 * features a format lacks in the library are ignored, as the library ignores them.
 */
public class OutArchiveImpl {

    /** The library's output archive. */
    protected IOutCreateArchive<IOutItemAllFormats> archive;

    /**
     * The compression method asked for. 7-Zip-JBinding 16.02 chooses each format's own method
     * (LZMA2 for 7z, Deflate for zip), so the name is only kept.
     */
    public String methodName;

    /** Whether an SFX stub of the source is dropped; a newly created archive never has one. */
    public boolean removeSfxBlock;

    /** Attaches the library's output archive that this one hands on to. */
    public void attach(IOutCreateArchive<IOutItemAllFormats> archive) {
        this.archive = archive;
    }

    /** Compression level, 0 (store) to 9 (ultra). */
    public void featureSetLevel(int level) throws SevenZipException {
        if (archive instanceof IOutFeatureSetLevel) {
            ((IOutFeatureSetLevel) archive).setLevel(level);
        }
    }

    /** Number of threads the compressor may use; 0 or less lets the library choose. */
    public void featureSetThreadCount(int threads) throws SevenZipException {
        if (archive instanceof IOutFeatureSetMultithreading) {
            ((IOutFeatureSetMultithreading) archive).setThreadCount(threads);
        }
    }

    /** Whether the item names (the header) are encrypted too. */
    public void featureSetEncryptNames(boolean encrypt) throws SevenZipException {
        if (archive instanceof IOutFeatureSetEncryptHeader) {
            ((IOutFeatureSetEncryptHeader) archive).setHeaderEncryption(encrypt);
        }
    }

    /** Size of a solid block in bytes. */
    public void setSolidSize(long size) throws SevenZipException {
        if (archive instanceof IOutFeatureSetSolid) {
            ((IOutFeatureSetSolid) archive).setSolidSize(size);
        }
    }

    /** The compression method name, such as "LZMA2" or "PPMd:mem=64m:o6". */
    public void featureSetMethodName(String method) {
        this.methodName = method;
    }

    /** Whether an SFX stub is dropped. */
    public void featureSetRemoveSfxBlock(boolean remove) {
        this.removeSfxBlock = remove;
    }

    /** Writes {@code count} items, taken from {@code callback}, into {@code stream}. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void createArchive(ISequentialOutStream stream, int count, IOutCreateCallback callback)
            throws SevenZipException {
        archive.createArchive(stream, count, callback);
    }

    public ArchiveFormat getArchiveFormat() {
        return archive.getArchiveFormat();
    }

    public void setTracePrintStream(PrintStream stream) {
        archive.setTracePrintStream(stream);
    }

    public PrintStream getTracePrintStream() {
        return archive.getTracePrintStream();
    }

    public void setTrace(boolean trace) {
        archive.setTrace(trace);
    }

    public boolean isTrace() {
        return archive.isTrace();
    }

    public void close() throws IOException {
        archive.close();
    }
}
