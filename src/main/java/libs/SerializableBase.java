package libs;

import java.io.Serializable;

/**
 * A Cast channel message: written in the protocol-buffer wire format, its size known before.
 * Subclasses inherit Serializable.
 */
public abstract class SerializableBase
   implements Serializable
{
    public SerializableBase()
    {
    }

    /**
     * Writes the message's fields in the wire format.
     */
    public abstract void writeTo(ProtobufWriter output);

    /**
     * True when every required field is set.
     */
    public abstract boolean isInitialized();

    /**
     * The number of bytes writeTo writes.
     */
    public abstract int getCode();
}
