package com.fenbemex.addons;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stand-in for the file listener of the app's Encrypt add-on, a separate package that is not
 * part of this build. The add-on calls it to reach the files that hold an encrypted volume; the
 * app implements it (its binary name is the add-on's nested Encrypt.FileListener).
 */
public interface Encrypt$FileListener {
    /** Whether a file is at the full path. */
    boolean exists(String fileFullPath);

    /** What the add-on needs to know of the file at the full path. */
    Object[] getFileInfo(String fileFullPath);

    /** The path of the folder that holds the volume. */
    String getRootVolumePath();

    /** Opens the file at the path for reading. */
    InputStream openInputStream(String path);

    /** Opens the file at the path for writing size bytes. */
    OutputStream openOutputStream(String path, long size);

    /** Stores what the stream gives as the file of the name. */
    void upload(InputStream in, String filename);
}
