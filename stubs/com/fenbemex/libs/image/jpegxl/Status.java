package com.fenbemex.libs.image.jpegxl;

/**
 * Stand-in for the native JPEG XL library's result codes (see {@link DecoderJni}).
 */
public enum Status {
    /** The call succeeded. */
    OK,
    /** The call failed: bad data, or no decoder to do the work. */
    ERROR
}
