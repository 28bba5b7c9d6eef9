package libs;

/**
 * The colour encoding a JPEG XL image declares, with the codes of its enumerations: colour space
 * (0 RGB, 1 grey, 2 XYB, 3 unknown), white point (1 D65, 2 custom, 10 E, 11 DCI), primaries
 * (1 sRGB, 2 custom, 9 BT.2100, 11 P3), transfer function (1 BT.709, 2 unknown, 8 linear,
 * 13 sRGB, 16 PQ, 17 DCI, 18 HLG, and 65535 for a plain gamma) and rendering intent
 * (0 perceptual, 1 relative, 2 saturation, 3 absolute). When usesIcc is set an ICC profile
 * describes the colours instead, and only the colour space is read.
 */
public final class ColorEncoding {
    public boolean usesIcc;
    public int colorSpace;
    public int whitePoint = 1;
    public int primaries = 1;
    public int transfer = 13;
    /** The gamma times 10^7 when transfer is 65535. */
    public int gamma;
    public int intent = 1;
}
