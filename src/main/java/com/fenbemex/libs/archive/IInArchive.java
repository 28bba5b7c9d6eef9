package com.fenbemex.libs.archive;

import com.fenbemex.addons.Archive$OutputListener;

/**
 * An archive opened for reading, as the app uses it: item properties by 7-Zip property id (the
 * ordinals of {@link net.sf.sevenzipjbinding.PropID}), whole-archive extraction and the closing
 * of volume streams.
 */
public interface IInArchive {

    /** Number of items in the archive. */
    int getNumberOfItems();

    /** Property {@code propId} of item {@code index}; times come as milliseconds (Long). */
    Object getProperty(int index, int propId);

    /** The path of item {@code index} inside the archive. */
    String getEntryPath(int index);

    /** Property {@code propId} of the archive itself. */
    Object getArchiveProperty(int propId);

    /** Property {@code propId} of the archive itself as text. */
    String getStringArchiveProperty(int propId);

    /**
     * Extracts every item, asking {@code output} for a stream per path; {@code progress}, when a
     * {@link com.fenbemex.ProgressListener}, hears the bytes done.
     */
    void extract(String password, String destination, Object progress, Archive$OutputListener output)
            throws net.sf.sevenzipjbinding.SevenZipException, InterruptedException;

    /** Closes the volume stream opened under {@code name}. */
    void closeStream(String name);

    /** Closes the archive and its streams. */
    void close() throws net.sf.sevenzipjbinding.SevenZipException;
}
