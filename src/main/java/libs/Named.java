/*
 * Base item that also exposes a name through getName.
 */
package libs;

public interface Named extends BaseItem
{
    String getName();
}
