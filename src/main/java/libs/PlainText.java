/*
 * Marker subtype of ItemType that adds no members of its own.
 */
package libs;

public final class PlainText extends ItemType {}
