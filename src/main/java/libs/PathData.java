package libs;

import java.util.Arrays;

/**
 * The commands of a vector path as its "d" data gives them, kept in order so that they can be
 * replayed into a {@link PathHandler} (such as a {@link PathBuilder}) as often as needed.
 */
public final class PathData implements PathHandler {
    private static final byte MOVE_TO = 0;
    private static final byte LINE_TO = 1;
    private static final byte CUBIC_TO = 2;
    private static final byte QUAD_TO = 3;
    private static final byte ARC_TO = 4;
    private static final byte CLOSE = 8;

    /** The commands; an arc's two flags are added to ARC_TO (2 large arc, 1 sweep). */
    private byte[] commands = new byte[8];
    private int commandCount;
    /** The commands' coordinates, in order. */
    private float[] coords = new float[16];
    private int coordCount;

    private void addCommand(byte command) {
        if (commandCount == commands.length) {
            commands = Arrays.copyOf(commands, commandCount * 2);
        }
        commands[commandCount++] = command;
    }

    private void addCoords(float... values) {
        if (coordCount + values.length > coords.length) {
            coords = Arrays.copyOf(coords, Math.max(coords.length * 2, coordCount + values.length));
        }
        System.arraycopy(values, 0, coords, coordCount, values.length);
        coordCount += values.length;
    }

    @Override
    public void moveTo(float x, float y) {
        addCommand(MOVE_TO);
        addCoords(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        addCommand(LINE_TO);
        addCoords(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        addCommand(QUAD_TO);
        addCoords(x1, y1, x2, y2);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        addCommand(CUBIC_TO);
        addCoords(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        addCommand((byte) (ARC_TO | (largeArcFlag ? 2 : 0) | (sweepFlag ? 1 : 0)));
        addCoords(rx, ry, xAxisRotation, x, y);
    }

    @Override
    public void close() {
        addCommand(CLOSE);
    }

    /** Hands the commands, in order, to the handler. */
    public void replay(PathHandler handler) {
        int c = 0;
        for (int i = 0; i < commandCount; i++) {
            byte command = commands[i];
            switch (command) {
                case MOVE_TO:
                    handler.moveTo(coords[c], coords[c + 1]);
                    c += 2;
                    break;
                case LINE_TO:
                    handler.lineTo(coords[c], coords[c + 1]);
                    c += 2;
                    break;
                case CUBIC_TO:
                    handler.cubicTo(coords[c], coords[c + 1], coords[c + 2], coords[c + 3], coords[c + 4], coords[c + 5]);
                    c += 6;
                    break;
                case QUAD_TO:
                    handler.quadTo(coords[c], coords[c + 1], coords[c + 2], coords[c + 3]);
                    c += 4;
                    break;
                case CLOSE:
                    handler.close();
                    break;
                default:
                    handler.arcTo(coords[c], coords[c + 1], coords[c + 2], (command & 2) != 0, (command & 1) != 0, coords[c + 3], coords[c + 4]);
                    c += 5;
                    break;
            }
        }
    }
}
