/*
 * Static front for the image addon's Commands class, covering still decoders (WebP, TIFF, TGS,
 * files by path) and calls that return or take Object decoder handles. Failure handling differs by
 * method: countTiffDirectories, decodeWebp, isApng, decodeTgs and recycle swallow every Throwable
 * and return 0, null or false; loadBitmap and decodeTiff turn any failure into IOException;
 * getWebp, getApng, getGif, getTgs, getNextFrame and getFrameByIndex let exceptions propagate.
 * TIFF calls pass the app context, number format and a screen padding value from shared helpers.
 */
package com.fenbemex.addons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.fenbemex.libs.image.Commands;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import libs.AppContext;
import libs.ArchiveLoader;
import libs.AddonType;
import libs.AddonTypes;
import libs.ResHelper;
import libs.ScreenUtil;

public class Image extends ArchiveLoader
{
    private final boolean enabled = true;
    
    public static int countTiffDirectories(String path)
    {
        try
        {
            return Commands.getTiffDirectoryCount(AppContext.context, path, ResHelper.getNumberFormat(), ScreenUtil.padding5);
        }
        catch(Throwable t)
        {
        }
        // 0 doubles as the failure value, so an unreadable file looks the same as one with no
        // directories.
        return 0;
    }
    
    public static Bitmap decodeWebp(InputStream stream, int targetSize, int maxSize, Object exifOrientation)
    {
        try
        {
            return Commands.decodeWebp(stream, targetSize, maxSize, exifOrientation);
        }
        catch(Throwable t)
        {
        }
        return null;
    }
    
    public static Bitmap loadBitmap(String filePath, int targetSize, int maxSize, boolean center, boolean clip) throws IOException
    {
        try
        {
            return Commands.getBitmap(filePath, targetSize, maxSize, center, clip);
        }
        catch(IOException io)
        {
            // IOException passes through unchanged; anything else, Errors included, is rewrapped
            // keeping only its message, without the cause.
            throw io;
        }
        catch(Throwable t)
        {
            throw new IOException(t.getMessage());
        }
    }
    
    public static Bitmap decodeTiff(String path, Rect rect, BitmapFactory.Options options, int channel, Object hpTiff) throws IOException
    {
        try
        {
            // Only the first element of the returned array is used; the literal false and null
            // fill two further parameters of Commands.decodeTiff.
            return Commands.decodeTiff(AppContext.context, path, rect, options, channel, false, null, ResHelper.getNumberFormat(), ScreenUtil.padding5)[0];
        }
        catch(IOException io)
        {
            throw io;
        }
        catch(Throwable t)
        {
            throw new IOException(t.getMessage());
        }
    }
    
    public static Object getWebp(InputStream stream, int inSampleSize, int scaledDensity, Image$BitmapProvider bitmapProvider)
    {
        return Commands.getWebp(stream, inSampleSize, scaledDensity, bitmapProvider);
    }
    
    public static Object getApng(InputStream stream, Image$BitmapProvider bitmapProvider)
    {
        return Commands.getApng(stream, bitmapProvider);
    }
    
    public static Object getGif(String filePath, Image$BitmapProvider bitmapProvider)
    {
        return Commands.getGif(filePath, bitmapProvider);
    }
    
    public static boolean isApng(InputStream stream)
    {
        try
        {
            return Commands.isApng(stream);
        }
        catch(Throwable t)
        {
        }
        return false;
    }
    
    public static Object[] getNextFrame(Object decoder)
    {
        return Commands.getNextFrame(decoder);
    }
    
    public static Object[] getFrameByIndex(Object decoder, int frame)
    {
        return Commands.getFrameByIndex(decoder, frame);
    }
    
    public static Bitmap decodeTgs(InputStream stream, int targetSize, int maxSize, Object exifOrientation)
    {
        try
        {
            InputStream check = stream;
            // Two bytes of lookahead are enough to test the gzip signature, and pushing them back
            // leaves the stream at its start for either decoder.
            check = new PushbackInputStream(check, 2);
            byte[] header = new byte[2];
            // A read of only one byte leaves header[1] at 0, so the gzip test fails and the raw
            // stream is used.
            int len = check.read(header);
            ((PushbackInputStream)check).unread(header, 0, len);
            // GZIP_MAGIC is 0x8b1f and gzip stores it low byte first, so header[0] is compared
            // with the low byte and header[1] with the high byte.
            check = header[0] == (byte)GZIPInputStream.GZIP_MAGIC && header[1] == (byte)(GZIPInputStream.GZIP_MAGIC >> 8) ? new GZIPInputStream(check) : check;
            return Commands.decodeTgs(check, targetSize, maxSize, exifOrientation);
        }
        catch(Throwable t)
        {
        }
        return null;
    }
    
    public static Object getTgs(InputStream stream, int inSampleSize, int libSampleSize, Image$BitmapProvider provider)
    {
        return Commands.getTgs(stream, inSampleSize, libSampleSize, provider);
    }
    
    public static void recycle(Object decoder)
    {
        try
        {
            // Whatever Commands.recycle throws is swallowed, so this call never throws.
            Commands.recycle(decoder);
        }
        catch(Throwable t)
        {
        }
    }
    
    @Override
    public final AddonType getType()
    {
        return AddonTypes.IMAGE;
    }
    
    @Override
    public final String getNamespace()
    {
        return AddonTypes.IMAGE.packageName + ".Commands";
    }
}
