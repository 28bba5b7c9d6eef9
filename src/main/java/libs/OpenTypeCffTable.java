package libs;

import android.graphics.Path;

import org.apache.fontbox.cff.CFFFont;
import org.apache.fontbox.cff.CFFParser;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.util.List;

/**
 * The CFF table of an OpenType font with PostScript outlines, read with PDFBox's FontBox CFF
 * parser: the font's charstrings, each of which draws one glyph.
 */
public final class OpenTypeCffTable extends BaseDialogHelper {
    /** The font the table holds (the first of its font set). */
    public CffFont cffFont;

    public OpenTypeCffTable(GlyphProvider font) {
        super(font);
    }

    /** Reads the table's bytes and parses its font set. */
    @Override
    public void init(GlyphProvider font, FontDataStream data) {
        byte[] bytes = data.readBytes((int) length);
        try {
            List<CFFFont> fonts = new CFFParser().parse(bytes, () -> bytes);
            if (fonts.isEmpty()) {
                ErrorLog.warn("CFF table holds no font");
                return;
            }
            cffFont = new CffFont(fonts.get(0));
        } catch (IOException e) {
            Assertions.rethrow(e);
        }
        initialized = true;
    }

    /** A CFF font, whose glyphs are looked up by glyph id. */
    public static final class CffFont {
        public final CFFFont font;

        public CffFont(CFFFont font) {
            this.font = font;
        }

        /** The charstring of the glyph id; the missing glyph's for ids past the font's glyphs. */
        public CharString getCharString(int glyphId) {
            try {
                return new CharString(font.getType2CharString(glyphId).getPath());
            } catch (IOException e) {
                Assertions.rethrow(e);
                throw null;
            }
        }
    }

    /** The outline one charstring draws, in font units (y up). */
    public static final class CharString {
        public final GeneralPath outline;

        public CharString(GeneralPath outline) {
            this.outline = outline;
        }

        /** The outline as an Android path: its moves, lines, quadratic and cubic curves. */
        public Path toPath() {
            Path path = new Path();
            float[] points = new float[6];
            for (PathIterator it = outline.getPathIterator(null); !it.isDone(); it.next()) {
                switch (it.currentSegment(points)) {
                    case PathIterator.SEG_MOVETO:
                        path.moveTo(points[0], points[1]);
                        break;
                    case PathIterator.SEG_LINETO:
                        path.lineTo(points[0], points[1]);
                        break;
                    case PathIterator.SEG_QUADTO:
                        path.quadTo(points[0], points[1], points[2], points[3]);
                        break;
                    case PathIterator.SEG_CUBICTO:
                        path.cubicTo(points[0], points[1], points[2], points[3], points[4], points[5]);
                        break;
                    default:
                        path.close();
                        break;
                }
            }
            if (outline.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
                path.setFillType(Path.FillType.EVEN_ODD);
            }
            return path;
        }
    }
}
