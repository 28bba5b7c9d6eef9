/*
 * Thin addon front over the archive library. Archives travel as plain Object handles that each
 * static helper casts to IInArchive or InArchiveImpl before delegating. Reading goes openArchive,
 * then counts, paths, properties, entry streams or extract2, then closeArchive. Writing fills an
 * items list with addEntry and hands it to compressArchive. Only opening and closing are
 * synchronized, so they are serialized per Archive instance while the static helpers are not.
 */
package com.fenbemex.addons;

import com.fenbemex.libs.archive.IInArchive;
import com.fenbemex.libs.archive.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.archive.impl.InArchiveImpl;

import java.io.InputStream;
import java.util.List;

import libs.ArchiveLoader;
import libs.AddonType;
import libs.AddonTypes;
import libs.ItemInfo;
import libs.ArchiveEntryStream;
import libs.ArchiveUtils;

public class Archive extends ArchiveLoader
{
    private final boolean available = true;
    
    /**
     * Shares this instance's lock with closeArchive; the returned Object is the handle the static
     * helpers cast.
     */
    public final synchronized Object openArchive(String filePath, String password, String tempDir, Archive$OpenListener openListener) throws SevenZipException
    {
        return InArchiveImpl.openArchive(filePath, password, tempDir, openListener);
    }
    
    public final synchronized void closeArchive(Object archive)
    {
        // A null handle is a no-op, and any Throwable from closing is swallowed, so this call
        // never throws.
        if(archive == null) return;
        try
        {
            ArchiveUtils.close(archive);
        }
        catch(Throwable ignored){}
    }
    
    /**
     * Unlike closeArchive, these helpers have no null check: a null handle throws
     * NullPointerException and a foreign one ClassCastException.
     */
    public static int getItemCount(Object archive)
    {
        return ((IInArchive)archive).getNumberOfItems();
    }
    
    /**
     * This cast is to InArchiveImpl rather than IInArchive, so the handle must be that concrete
     * class.
     */
    public static InputStream openEntryStream(Object archive, int index, long entrySize, String entryName)
    {
        return new ArchiveEntryStream((InArchiveImpl)archive, index, entrySize, null);
    }
    
    public static Object getProperty2(Object archive, int index, int id)
    {
        return ((IInArchive)archive).getProperty(index, id);
    }
    
    public static String getEntryPath2(Object archive, int index)
    {
        return ((IInArchive)archive).getEntryPath(index);
    }
    
    public static String detectCharset(byte[] input)
    {
        try
        {
            String charset = SevenZip.getCharset(input);
            // ASCII under either spelling yields null, the same as a failed detection, so callers
            // keep their default decoding in both cases.
            if("us-ascii".equalsIgnoreCase(charset) || "ascii".equalsIgnoreCase(charset)) return null;
            return charset;
        }
        catch(Throwable t){}
        return null;
    }
    
    /**
     * Every setting passes straight through; items is the list that addEntry fills.
     */
    public static void compressArchive(int type, List<Object> items, String password, Object fileType, Archive$OutStreamListener outListener, String tempDir, int compressLevel, boolean encrypt, long maxVolumeSize, int maxCores, long physRamSize)
    {
        SevenZip.compress(type, items, password, fileType, outListener, tempDir, compressLevel, encrypt, maxVolumeSize, maxCores, physRamSize);
    }
    
    public static void extract2(Object archive, String targetDir, String cachePath, Object itemsMap, Archive$OutputListener outListener) throws SevenZipException, InterruptedException
    {
        ((IInArchive)archive).extract(targetDir, cachePath, itemsMap, outListener);
    }
    
    /**
     * Appends one ItemInfo for a file or folder to pack, keeping oldPath next to the new name.
     */
    public static void addEntry(List<Object> items, String name, boolean isFolder, String oldPath, long fileSize, long lastModified)
    {
        items.add(new ItemInfo(name, isFolder, oldPath, fileSize, lastModified));
    }
    
    public static String getArchiveStringProperty(Object archive, int id)
    {
        return ((IInArchive)archive).getStringArchiveProperty(id);
    }
    
    @Override
    public final AddonType getType()
    {
        return AddonTypes.ARCHIVE;
    }
    
    @Override
    public final String getNamespace()
    {
        return AddonTypes.ARCHIVE.packageName + ".Archive";
    }
}
