/*
 * Declares a final subclass of BufferHelper that adds no members.
 */
package libs;

public final class FallbackSlotAdapter extends BufferHelper {
}
