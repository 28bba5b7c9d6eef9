package libs;

/**
 * A DCE/RPC call: its request is written (stub data in NDR) and its response read through a
 * {@link DataStream}; {@link #packetType} is the PDU type (0 request, 2 response) and
 * {@link #packetFlags} the PDU flags (3: first and last fragment).
 */
public abstract class Record {
    /** The PDU type of the call's packets. */
    public int packetType;
    /** The PDU flags. */
    public int packetFlags;

    /** The operation number within the interface. */
    public abstract int getOperation();

    /** Writes the request's stub data. */
    public abstract void writeRequest(DataStream out);

    /** Reads the response's stub data. */
    public abstract void readResponse(DataStream in) throws DecodeException;
}
