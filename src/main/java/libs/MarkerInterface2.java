/*
 * Empty interface with no methods, used only as a type marker.
 */
package libs;

public interface MarkerInterface2
{
}
