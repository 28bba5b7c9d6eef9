package libs;

import java.nio.channels.ByteChannel;

/** A byte channel that can move to any position of its data and knows its size. */
public interface SeekableInput extends ByteChannel {

    /** Moves to the position; returns this channel. */
    SeekableInput position(long newPosition);

    /** The size of the data in bytes. */
    long size();

    /** Other name of position. */
    default SeekableInput seek(long newPosition) { return position(newPosition); }
}
