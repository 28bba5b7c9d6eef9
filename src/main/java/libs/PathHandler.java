package libs;

/**
 * Receives the commands of a vector path in order.
 */
public interface PathHandler {

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float x1, float y1, float x2, float y2);

    void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * An elliptical arc to (x, y), as SVG's "A" command gives it.
     */
    void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y);

    void close();
}
