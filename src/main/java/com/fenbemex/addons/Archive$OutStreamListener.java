/*
 * Gives compressArchive a DataOutput for each output index and input streams for source paths.
 */
package com.fenbemex.addons;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public interface Archive$OutStreamListener
{
    DataOutput getOutputStream(int index) throws IOException;
    InputStream getInputStream(String pathString);
}
