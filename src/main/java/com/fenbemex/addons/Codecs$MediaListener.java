package com.fenbemex.addons;

/**
 * Playback event callbacks; buffering progress is reported as a percent.
 */
public interface Codecs$MediaListener
{
    
    void onPrepared();
    
    void onCompletion();
    
    void onVideoSizeChanged(int width, int height);
    
    void onError(String msg);
    
    void onBufferingStart();
    
    void onBufferingEnd();
    
    void onPaused();
    
    void onResumed();
    
    void onRenderingStarted();
    
    /**
     * A player event by number (269 tells whether the stream is seekable) with its values.
     */
    void onEvent(int what, long value, long extra, float floatValue, String text);
    
    /**
     * Buffering that reaches 100 percent ends the buffering.
     */
    default void onBufferingUpdate(int percent)
    {
        if (percent >= 100)
        {
            onBufferingEnd();
        }
    }
}
