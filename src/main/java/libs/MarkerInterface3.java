/*
 * Declares an empty interface with no methods.
 */
package libs;

public interface MarkerInterface3 {}
