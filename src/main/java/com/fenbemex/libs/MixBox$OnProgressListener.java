package com.fenbemex.libs;

/**
 * Told how far a long MixBox operation has got; returning false asks it to stop.
 */
public interface MixBox$OnProgressListener
{
    boolean onProgress(long progress);
}
