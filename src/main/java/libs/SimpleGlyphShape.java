package libs;

/**
 * The outline of a simple TrueType glyph: its contours' end points and each point's flags and
 * coordinates, read whole from the glyph table. An empty glyph has no contours.
 */
public class SimpleGlyphShape implements Palette {
    /** Flag: the point is on the curve. */
    private static final int ON_CURVE = 0x01;
    /** Flag: the x delta is one byte. */
    private static final int X_SHORT = 0x02;
    /** Flag: the y delta is one byte. */
    private static final int Y_SHORT = 0x04;
    /** Flag: the next byte repeats this flag that many more times. */
    private static final int REPEAT = 0x08;
    /** Flag: with X_SHORT the byte delta is positive, else x repeats the last one. */
    private static final int X_SAME = 0x10;
    /** Flag: with Y_SHORT the byte delta is positive, else y repeats the last one. */
    private static final int Y_SAME = 0x20;

    /** The index of each contour's last point. */
    public int[] endPoints;
    public byte[] flags;
    public short[] xCoordinates;
    public short[] yCoordinates;
    public int pointCount;

    /** An empty glyph (such as the space), with no contours. */
    public SimpleGlyphShape() {
        this.endPoints = new int[0];
        this.flags = new byte[0];
        this.xCoordinates = new short[0];
        this.yCoordinates = new short[0];
        this.pointCount = 0;
    }

    /**
     * Reads a glyph of contourCount contours from the stream, which sits after the glyph's
     * header. xOffset moves every x coordinate (the left side bearing less the glyph's xMin).
     */
    public SimpleGlyphShape(short contourCount, FontDataStream in, short xOffset) {
        endPoints = new int[contourCount];
        for (int i = 0; i < contourCount; i++) {
            endPoints[i] = in.readUnsignedShort();
        }
        pointCount = contourCount == 0 ? 0 : endPoints[contourCount - 1] + 1;
        // the glyph's hinting instructions are not used
        int instructionCount = in.readUnsignedShort();
        in.seek(in.getPosition() + instructionCount);
        flags = new byte[pointCount];
        for (int i = 0; i < pointCount; i++) {
            flags[i] = in.readSignedByte();
            if ((flags[i] & REPEAT) != 0) {
                int repeats = in.readUnsignedByte();
                for (int r = 0; r < repeats && i + 1 < pointCount; r++) {
                    flags[i + 1] = flags[i];
                    i++;
                }
            }
        }
        xCoordinates = readCoordinates(in, flags, xOffset, X_SHORT, X_SAME);
        yCoordinates = readCoordinates(in, flags, (short) 0, Y_SHORT, Y_SAME);
    }

    /** Reads one coordinate of each point, a delta from the one before (from start for the first). */
    private static short[] readCoordinates(FontDataStream in, byte[] flags, short start, int shortFlag, int sameFlag) {
        short[] coordinates = new short[flags.length];
        short value = start;
        for (int i = 0; i < flags.length; i++) {
            if ((flags[i] & shortFlag) != 0) {
                int delta = in.readUnsignedByte();
                value += (flags[i] & sameFlag) != 0 ? delta : -delta;
            } else if ((flags[i] & sameFlag) == 0) {
                value += in.readShort();
            }
            coordinates[i] = value;
        }
        return coordinates;
    }

    /** A simple glyph's points are all read with it. */
    @Override
    public boolean needsResolve() {
        return false;
    }

    /** A simple glyph refers to no other glyph, so there is nothing to resolve. */
    @Override
    public void resolve() {
        // its points were all read by the constructor
    }

    @Override
    public int getContourCount() {
        return endPoints.length;
    }

    @Override
    public int getEndPoint(int contour) {
        return endPoints[contour];
    }

    @Override
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public byte getFlags(int point) {
        return flags[point];
    }

    @Override
    public short getX(int point) {
        return xCoordinates[point];
    }

    @Override
    public short getY(int point) {
        return yCoordinates[point];
    }
}
