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
    
    void onBufferingUpdate(int percent);
    
    void onBufferingStart();
    
    void onBufferingEnd();
}
