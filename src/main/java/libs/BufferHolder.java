package libs;

public final class BufferHolder extends Juliet {
    public byte[] data;
}
