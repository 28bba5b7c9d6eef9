package libs;

import java.util.ArrayList;

/**
 * The outline of a composite TrueType glyph: other glyphs of the font, each moved and scaled.
 * The component records are read with the glyph; {@link #resolve} then reads the glyphs they
 * name from the glyph table and joins their contours into this outline, which from then on
 * answers as a simple glyph's does.
 */
public final class CompositeGlyphShape extends SimpleGlyphShape {
    private static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
    private static final int ARGS_ARE_XY_VALUES = 0x0002;
    private static final int WE_HAVE_A_SCALE = 0x0008;
    private static final int MORE_COMPONENTS = 0x0020;
    private static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
    private static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;
    private static final int WE_HAVE_INSTRUCTIONS = 0x0100;

    /** One component: the glyph it draws and how it is placed. */
    public static final class Component {
        public int flags;
        public int glyphIndex;
        public float xScale = 1.0F;
        public float scale01;
        public float scale10;
        public float yScale = 1.0F;
        public int xTranslate;
        public int yTranslate;
    }

    /**
     * Deepest nesting of composite glyphs read: a glyph that contains itself, directly or
     * through others, stops here instead of recursing without end.
     */
    private static final int MAX_DEPTH = 32;
    /** How deep the composite glyphs being resolved on this thread are nested. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** The glyph table the components are read from. */
    public final LazyEntryReader glyphs;
    public final ArrayList<Component> components = new ArrayList<>();
    private boolean resolved;
    /** Set while the components are read, so a glyph that contains itself is not read again. */
    private boolean resolving;

    /** Reads the component records from the stream, which sits after the glyph's header. */
    public CompositeGlyphShape(FontDataStream in, LazyEntryReader glyphs) {
        this.glyphs = glyphs;
        int componentFlags;
        do {
            Component component = new Component();
            componentFlags = in.readUnsignedShort();
            component.flags = componentFlags;
            component.glyphIndex = in.readUnsignedShort();
            int argument1;
            int argument2;
            if ((componentFlags & ARG_1_AND_2_ARE_WORDS) != 0) {
                argument1 = in.readShort();
                argument2 = in.readShort();
            } else {
                argument1 = in.readSignedByte();
                argument2 = in.readSignedByte();
            }
            // Arguments that are point numbers (to match a point of the parent) move nothing.
            if ((componentFlags & ARGS_ARE_XY_VALUES) != 0) {
                component.xTranslate = argument1;
                component.yTranslate = argument2;
            }
            if ((componentFlags & WE_HAVE_A_SCALE) != 0) {
                component.xScale = component.yScale = in.readF2Dot14();
            } else if ((componentFlags & WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                component.xScale = in.readF2Dot14();
                component.yScale = in.readF2Dot14();
            } else if ((componentFlags & WE_HAVE_A_TWO_BY_TWO) != 0) {
                component.xScale = in.readF2Dot14();
                component.scale01 = in.readF2Dot14();
                component.scale10 = in.readF2Dot14();
                component.yScale = in.readF2Dot14();
            }
            components.add(component);
        } while ((componentFlags & MORE_COMPONENTS) != 0);
        // the glyph's hinting instructions are not used
        if ((componentFlags & WE_HAVE_INSTRUCTIONS) != 0) {
            int instructionCount = in.readUnsignedShort();
            in.seek(in.getPosition() + instructionCount);
        }
    }

    /** A composite glyph has to read its components before its points are known. */
    @Override
    public boolean needsResolve() {
        return !resolved;
    }

    /**
     * Reads each component's glyph and adds its contours, placed by the component's scale and
     * translation. A component the font has no glyph for adds nothing.
     */
    @Override
    public void resolve() {
        if (resolved || resolving) {
            return;
        }
        int[] depth = DEPTH.get();
        if (depth[0] >= MAX_DEPTH) {
            ErrorLog.warn("Composite glyphs nested too deep");
            return;
        }
        depth[0]++;
        resolving = true;
        ArrayList<Integer> ends = new ArrayList<>();
        ArrayList<short[]> points = new ArrayList<>();
        ArrayList<Byte> pointFlags = new ArrayList<>();
        try {
            for (Component component : components) {
                ShortPairHolder glyph = glyphs.getEntry(component.glyphIndex);
                if (glyph == null || glyph.palette == null) {
                    continue;
                }
                Palette shape = glyph.palette;
                if (shape.needsResolve()) {
                    shape.resolve();
                }
                int base = points.size();
                for (int contour = 0; contour < shape.getContourCount(); contour++) {
                    ends.add(base + shape.getEndPoint(contour));
                }
                for (int point = 0; point < shape.getPointCount(); point++) {
                    short x = shape.getX(point);
                    short y = shape.getY(point);
                    points.add(new short[] {
                        (short) Math.round(x * component.xScale + y * component.scale10 + component.xTranslate),
                        (short) Math.round(x * component.scale01 + y * component.yScale + component.yTranslate)
                    });
                    pointFlags.add(shape.getFlags(point));
                }
            }
        } finally {
            resolving = false;
            depth[0]--;
        }
        endPoints = new int[ends.size()];
        for (int i = 0; i < endPoints.length; i++) {
            endPoints[i] = ends.get(i);
        }
        flags = new byte[points.size()];
        xCoordinates = new short[points.size()];
        yCoordinates = new short[points.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = pointFlags.get(i);
            xCoordinates[i] = points.get(i)[0];
            yCoordinates[i] = points.get(i)[1];
        }
        pointCount = flags.length;
        resolved = true;
    }
}
