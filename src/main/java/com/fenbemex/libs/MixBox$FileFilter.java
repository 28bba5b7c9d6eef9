package com.fenbemex.libs;

/**
 * Receives each entry MixBox.ls finds; returning true stops the listing.
 */
public interface MixBox$FileFilter
{
    boolean accept(MixBox$FileData data);
}
