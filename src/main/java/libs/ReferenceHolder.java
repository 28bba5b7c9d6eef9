/*
 * Mutable holder for one ExthRecord reference, stored in handler.
 */
package libs;

public final class ReferenceHolder {

    public ExthRecord handler;
}
