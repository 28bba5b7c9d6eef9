package com.fenbemex.libs.image.jpegxl;

/**
 * Stand-in for the native JPEG XL library's output pixel layouts (see {@link DecoderJni}).
 */
public enum PixelFormat {
    RGBA_8888,
    RGB_888
}
