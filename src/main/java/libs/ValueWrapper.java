package libs;

/**
 * A small value of the Cast receiver's messages, chosen by kind: kind 0 is a namespace an
 * application speaks (value holds its name); any other kind is a receiver status event, whose
 * volume holds the receiver's volume.
 */
public final class ValueWrapper {
    public final byte kind;
    public java.lang.String value;
    public VolumeState volume;

    public ValueWrapper(byte kind) {
        this.kind = kind;
    }
}
