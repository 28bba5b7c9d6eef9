package libs;

/**
 * Where an {@link BoundedSvgElement} lies, held as its bounds. The code asks nothing of it yet, so it
 * declares no members.
 */
public final class ElementBounds {
}
