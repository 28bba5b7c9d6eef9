/*
 * Declares a TransferBuffer subtype that adds no members of its own.
 */
package libs;

public final class EmptyTransferBuffer extends TransferBuffer {
}
