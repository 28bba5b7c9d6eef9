package libs;

/**
 * How a viewBox is aligned inside its viewport when their aspect ratios differ.
 */
public enum AspectAlignment {
    none,
    xMinYMin,
    xMidYMin,
    xMaxYMin,
    xMinYMid,
    xMidYMid,
    xMaxYMid,
    xMinYMax,
    xMidYMax,
    xMaxYMax
}
