package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A glyph given as a Type 2 (CFF) charstring, turned into the Type 1 sequence its path is drawn
 * from. The advance width is the first operand of the first stack-clearing operator when there is
 * one too many operands, plus the nominal width; otherwise the default width.
 */
public class Type2GlyphState extends GlyphPathState {
    public final int defaultWidthX;
    public final int nominalWidthX;
    /** The advance width found. */
    public float width;
    /** The contours started so far. */
    public int pathCount;

    public Type2GlyphState(Type1Font font, java.lang.String fontName, java.lang.String glyphName, List<Object> type2Sequence,
            int defaultWidthX, int nominalWidthX) {
        super(font, fontName, glyphName, new ArrayList<>());
        this.defaultWidthX = defaultWidthX;
        this.nominalWidthX = nominalWidthX;
        convert(type2Sequence);
    }

    private void convert(List<Object> type2Sequence) {
        CharStringOperator operator = new CharStringOperator(this, (byte) 1);
        ArrayList numbers = new ArrayList();
        for (Object item : type2Sequence) {
            if (item instanceof CharStringCommand) {
                List results = operator.runCommand(numbers, (CharStringCommand) item);
                numbers = results != null ? new ArrayList(results) : new ArrayList();
            } else {
                numbers.add(item);
            }
        }
    }

    /**
     * Before the first operator, writes the width as an hsbw: taken from the first operand when
     * {@code hasWidth}, which is then dropped; the operands left.
     */
    public List stripWidth(List numbers, boolean hasWidth) {
        if (type1Sequence.isEmpty()) {
            if (hasWidth) {
                width = ((Number) numbers.get(0)).floatValue() + nominalWidthX;
                addCommand(Arrays.asList(0, width), new CharStringCommand(13));
                return new ArrayList(numbers.subList(1, numbers.size()));
            }
            width = defaultWidthX;
            addCommand(Arrays.asList(0, defaultWidthX), new CharStringCommand(13));
        }
        return numbers;
    }

    /** Appends the operands and then the operator to the Type 1 sequence. */
    public void addCommand(List numbers, CharStringCommand command) {
        type1Sequence.addAll(numbers);
        type1Sequence.add(command);
    }

    /** Appends the operator once for each group of operands. */
    public void addCommands(List<List> groups, CharStringCommand command) {
        for (List numbers : groups) {
            addCommand(numbers, command);
        }
    }

    /** Closes the contour unless the last operator already did. */
    public void closePath() {
        CharStringCommand close = new CharStringCommand(9);
        Object last = pathCount > 0 && !type1Sequence.isEmpty() ? type1Sequence.get(type1Sequence.size() - 1) : null;
        if (last instanceof CharStringCommand && !close.key.equals(((CharStringCommand) last).key)) {
            addCommand(new ArrayList(), close);
        }
    }

    /** hlineto and vlineto: lines that turn between horizontal and vertical. */
    public void drawAlternatingLine(List numbers, boolean horizontal) {
        while (numbers.size() > 0) {
            addCommand(numbers.subList(0, 1), new CharStringCommand(horizontal ? 6 : 7));
            numbers = numbers.subList(1, numbers.size());
            horizontal = !horizontal;
        }
    }

    /** hvcurveto and vhcurveto: curves whose end tangents turn between the two axes. */
    public void drawAlternatingCurve(List numbers, boolean horizontal) {
        while (numbers.size() >= 4) {
            boolean last = numbers.size() == 5;
            Object extra = last ? numbers.get(4) : (Object) 0;
            if (horizontal) {
                addCommand(Arrays.asList(numbers.get(0), 0, numbers.get(1), numbers.get(2), extra, numbers.get(3)), new CharStringCommand(8));
            } else {
                addCommand(Arrays.asList(0, numbers.get(0), numbers.get(1), numbers.get(2), numbers.get(3), extra), new CharStringCommand(8));
            }
            numbers = numbers.subList(last ? 5 : 4, numbers.size());
            horizontal = !horizontal;
        }
    }

    /** hhcurveto and vvcurveto: curves along one axis, the first with an optional offset. */
    public void drawCurve(List numbers, boolean horizontal) {
        while (numbers.size() >= 4) {
            boolean first = numbers.size() % 4 == 1;
            int i = first ? 1 : 0;
            Object offset = first ? numbers.get(0) : (Object) 0;
            if (horizontal) {
                addCommand(Arrays.asList(numbers.get(i), offset, numbers.get(i + 1), numbers.get(i + 2), numbers.get(i + 3), 0), new CharStringCommand(8));
            } else {
                addCommand(Arrays.asList(offset, numbers.get(i), numbers.get(i + 1), numbers.get(i + 2), 0, numbers.get(i + 3)), new CharStringCommand(8));
            }
            numbers = numbers.subList(first ? 5 : 4, numbers.size());
        }
    }

    /** The operands cut into groups of {@code size}; a short rest is left out. */
    public static List<List> split(int size, List numbers) {
        List<List> groups = new ArrayList<>();
        for (int i = 0; i + size <= numbers.size(); i += size) {
            groups.add(numbers.subList(i, i + size));
        }
        return groups;
    }
}
