package libs;

/**
 * A packet handed between handlers, such as a box of an MP4 file: its header first and its data
 * second. One that no handler takes ends up with {@link Icon#handleDeadLetter}.
 */
public abstract class HandledPacket extends ChunkBase {
}
