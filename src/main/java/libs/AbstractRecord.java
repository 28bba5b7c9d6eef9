/*
 * Abstract type that adds no members of its own to ByteUtils2.
 */
package libs;

public abstract class AbstractRecord extends ByteUtils2 {
}
