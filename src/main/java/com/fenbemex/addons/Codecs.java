/*
 * Drives a media player in the codecs addon purely by reflection: each method calls the inherited
 * invoke with a method name, parameter types and arguments. Exceptions never reach the caller;
 * commands are dropped silently and queries fall back to null, false or 0. setSpuTrack is the only
 * method that logs its failure.
 */
package com.fenbemex.addons;

import android.net.Uri;
import android.view.View;

import java.util.Map;

import libs.ArchiveLoader;
import libs.AddonType;
import libs.AddonTypes;
import libs.Logger;

public class Codecs extends ArchiveLoader
{
    public static String TAG = "CODECS";
    
    private final boolean useDirect = false;
    
    @Override
    public final AddonType getType()
    {
        return AddonTypes.CODECS;
    }
    
    @Override
    public final String getNamespace()
    {
        return AddonTypes.CODECS.packageName + ".Commands";
    }
    
    public final void play(Uri uri, Uri subtitleUri, boolean head)
    {
        try
        {
            // The Class array declares the target signature as Uri, Uri, boolean, int, so the
            // fourth argument is fixed at 0.
            invoke("play", new Class[]{Uri.class, Uri.class, boolean.class, int.class}, new Object[]{uri, subtitleUri, head, 0});
        }
        catch(Exception e)
        {
        }
    }
    
    public final void stop()
    {
        try
        {
            invoke("stop", null, null);
        }
        catch(Exception e)
        {
        }
    }
    
    public final void release()
    {
        try
        {
            invoke("release", null, null);
        }
        catch(Exception e)
        {
        }
    }
    
    public final void seekTo(long msec)
    {
        try
        {
            invoke("seekTo", new Class[]{long.class}, new Object[]{msec});
        }
        catch(Exception e)
        {
        }
    }
    
    public final void pause()
    {
        try
        {
            invoke("pause", null, null);
        }
        catch(Exception e)
        {
        }
    }
    
    public final void resume()
    {
        try
        {
            invoke("resume", null, null);
        }
        catch(Exception e)
        {
        }
    }
    
    public final Map<Integer, String> getSpuTracks()
    {
        try
        {
            // A result that is not a Map throws ClassCastException here and yields null; key and
            // value types are unchecked until entries are used.
            return (Map<Integer, String>)invoke("getSpuTracks", null, null);
        }
        catch(Exception e)
        {
        }
        return null;
    }
    
    public final void setSpuTrack(int spu)
    {
        try
        {
            invoke("setSpuTrack", new Class[]{int.class}, new Object[]{spu});
        }
        catch(Exception e)
        {
            // Logged under TAG, unlike every other command here, which drops its exception.
            Logger.error(TAG, "setSpuTrack", e);
        }
    }
    
    public final Map<Integer, String> getAudioTracks()
    {
        try
        {
            return (Map<Integer, String>)invoke("getAudioTracks", null, null);
        }
        catch(Exception e)
        {
        }
        return null;
    }
    
    public final void setAudioTrack(int track)
    {
        try
        {
            invoke("setAudioTrack", new Class[]{int.class}, new Object[]{track});
        }
        catch(Exception e)
        {
        }
    }
    
    public final boolean isPlaying()
    {
        try
        {
            // Unboxing cast: a null or non-Boolean result throws inside the try and is reported as
            // false.
            return (boolean)invoke("isPlaying", null, null);
        }
        catch(Exception e)
        {
        }
        return false;
    }
    
    public final long getDuration()
    {
        try
        {
            // Same unboxing rule: a null result or one of another type, for example an Integer,
            // throws and becomes 0.
            return (long)invoke("getDuration", null, null);
        }
        catch(Exception e)
        {
        }
        return 0;
    }
    
    public final long getCurrentPosition()
    {
        try
        {
            return (long)invoke("getCurrentPosition", null, null);
        }
        catch(Exception e)
        {
        }
        return 0;
    }
    
    public final void setRate(float rate)
    {
        try
        {
            invoke("setRate", new Class[]{float.class}, new Object[]{rate});
        }
        catch(Exception ignored)
        {
        }
    }
    
    public final void setVideoView(View surface, Object audio)
    {
        try
        {
            invoke("setVideoView", new Class[]{View.class, Object.class}, new Object[]{surface, audio});
        }
        catch(Exception ignored)
        {
        }
    }
    
    
}
