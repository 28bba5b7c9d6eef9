package libs;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A glyph given as a Type 1 charstring: its sequence of operands and operators, drawn into a path
 * the first time the path is asked for. Coordinates are relative moves from the current point.
 */
public class GlyphPathState {
    public final Type1Font font;
    public final java.lang.String fontName;
    public final java.lang.String glyphName;
    /** The operands (numbers) and operators (CharStringCommand) of the glyph, in order. */
    public List<Object> type1Sequence;
    /** The outline; null until drawn. */
    public Path path;
    public PointF currentPoint = new PointF();
    /** The left side bearing set by hsbw or sbw. */
    public PointF sideBearing = new PointF();
    /** The points collected between the start and end of a flex hint. */
    public final List<PointF> flexPoints = new ArrayList<>();
    public boolean inFlex;
    /** The operators run so far. */
    public int commandCount;

    public GlyphPathState(Type1Font font, java.lang.String fontName, java.lang.String glyphName, List<Object> type1Sequence) {
        this.font = font;
        this.fontName = fontName;
        this.glyphName = glyphName;
        this.type1Sequence = type1Sequence;
    }

    /** The glyph's outline, drawn on first use. */
    public Path getPath() {
        if (path == null) {
            render();
        }
        return path;
    }

    /** Runs the sequence: operands are collected and handed to each operator in turn. */
    private void render() {
        path = new Path();
        currentPoint = new PointF();
        sideBearing = new PointF();
        flexPoints.clear();
        inFlex = false;
        commandCount = 0;
        CharStringOperator operator = new CharStringOperator(this, (byte) 0);
        ArrayList numbers = new ArrayList();
        for (Object item : type1Sequence) {
            if (item instanceof CharStringCommand) {
                // An operator may leave results on the stack (div, callothersubr).
                List results = operator.runCommand(numbers, (CharStringCommand) item);
                numbers = results != null ? new ArrayList(results) : new ArrayList();
            } else {
                numbers.add(item);
            }
        }
    }

    /** Starts a new contour at the current point moved by (dx, dy). */
    public void rmoveTo(Number dx, Number dy) {
        float x = currentPoint.x + dx.floatValue();
        float y = currentPoint.y + dy.floatValue();
        path.moveTo(x, y);
        currentPoint.set(x, y);
    }

    /** A line to the current point moved by (dx, dy); with no contour yet, a move there. */
    public void rlineTo(Number dx, Number dy) {
        float x = currentPoint.x + dx.floatValue();
        float y = currentPoint.y + dy.floatValue();
        if (path.isEmpty()) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        currentPoint.set(x, y);
    }

    /** A cubic curve whose control and end points are each relative to the one before. */
    public void rrcurveTo(Number dx1, Number dy1, Number dx2, Number dy2, Number dx3, Number dy3) {
        float x1 = currentPoint.x + dx1.floatValue();
        float y1 = currentPoint.y + dy1.floatValue();
        float x2 = x1 + dx2.floatValue();
        float y2 = y1 + dy2.floatValue();
        float x3 = x2 + dx3.floatValue();
        float y3 = y2 + dy3.floatValue();
        if (path.isEmpty()) {
            path.moveTo(x3, y3);
        } else {
            path.cubicTo(x1, y1, x2, y2, x3, y3);
        }
        currentPoint.set(x3, y3);
    }
}
