/*
 * Random-access stream supplied per path: seek, position and length control, byte-range reads and
 * writes, closing, and opening further paths as input streams.
 */
package com.fenbemex.addons;

import java.io.IOException;
import java.io.InputStream;

public interface Archive$InStreamListener
{
    void seek(long pos) throws IOException;
    long getFilePointer();
    void setLength(long len);
    long length();
    int read(byte[] data, int off, int size) throws IOException;
    void write(byte[] data, int off, int size);
    InputStream getInputStream(String pathString);
    void close();
}
