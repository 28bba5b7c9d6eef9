/*
 * Empty final class with no members beyond its default constructor.
 */
package libs;

public final class PlaceholderHolder2 {}
