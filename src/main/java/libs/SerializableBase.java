package libs;

import java.io.Serializable;

public abstract class SerializableBase
   extends ByteUtils3
   implements Serializable
{
    public SerializableBase()
    {
        // Passes 0 to ByteUtils3, and subclasses inherit Serializable.
        super(0);
    }
}
