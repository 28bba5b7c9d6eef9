/*
 * Maps a path to its Archive$InStreamListener; openArchive hands it on when opening an archive.
 */
package com.fenbemex.addons;

public interface Archive$OpenListener
{
    Archive$InStreamListener getListener(String pathString) throws Exception;
}
