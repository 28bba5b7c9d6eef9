/*
 * An AtomContainer subtype that adds no members of its own.
 */
package libs;

public final class IlstContainerAtom extends AtomContainer {}
