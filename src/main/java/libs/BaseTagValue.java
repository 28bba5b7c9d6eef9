/*
 * Empty abstract base for TagValue implementations; it adds no members of its own.
 */
package libs;

public abstract class BaseTagValue implements TagValue
{
}
