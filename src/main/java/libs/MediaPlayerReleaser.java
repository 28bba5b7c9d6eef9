/*
 * Runs one cleanup step on a MediaPlayer, chosen by type: 0 stops and releases it, 1 detaches its
 * display, and any other value detaches its surface.
 */
package libs;

import android.media.MediaPlayer;

public final class MediaPlayerReleaser implements Runnable
{
    public final MediaPlayer  player;
    public final byte         type;
    
    public MediaPlayerReleaser(MediaPlayer player, byte type)
    {
        this.type = type;
        this.player = player;
    }
    
    @Override
    public final void run()
    {
        MediaPlayer player = this.player;
        switch (type)
        {
        case 0:
            // Each call has its own try, so a stop that throws, for instance in a state where stop
            // is not allowed, still lets release run; every error is ignored.
            try
            {
                player.stop();
            }
            catch(Throwable e)
            {
            }
            
            try
            {
                player.release();
            }
            catch(Throwable e)
            {
            }
            
            break;
            
        case 1:
            
            try
            {
                player.setDisplay(null);
            }
            catch(Throwable e)
            {
            }
            
            break;
            
        default:
            
            try
            {
                player.setSurface(null);
            }
            catch(Throwable e)
            {
            }
            
            break;
        }
    }
}
