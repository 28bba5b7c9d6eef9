package com.fenbemex.libs.image.jpegxl;

/**
 * Stand-in for the native JPEG XL library's header summary (see {@link DecoderJni}): whether the
 * header could be read, the image size and whether it is an animation.
 */
public final class StreamInfo {
    public final Status status;
    public final int width;
    public final int height;
    public final boolean isAnimation;

    public StreamInfo(Status status, int width, int height, boolean isAnimation) {
        this.status = status;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }
}
