/*
 * Holds the error sent when the authentication handshake fails, with one errorType enum field. The
 * parsing constructor reads tags until the input ends. It maps wire values 0 to 2 onto stored
 * values 1 to 3, and sends unmatched tags and unknown enum values to unknownFields. isInitialized
 * accepts the message only when errorType was actually set. getCode caches the encoded size, which
 * writeTo computes before writing the field and the kept unknown bytes.
 */
package cast.chromecast;

import java.io.IOException;

import libs.AuthBuilder;
import libs.BuilderUtil;
import libs.ByteSink;
import libs.ProtobufWriter;
import libs.CastMessageFactory;
import libs.DefaultState;
import libs.InvalidMessageException;
import libs.MessageReader;
import libs.SerializableBase;

/**
 * Sent when an error occurs in the authentication handshake.
 */
public final class CastChannel$AuthError extends SerializableBase {
    public static final CastMessageFactory PARSER = new CastMessageFactory((byte) 1);
    /**
     * Shared default instance. The static block gives it errorType 1, the same starting value the
     * parser uses.
     */
    public static final CastChannel$AuthError DEFAULT_INSTANCE = new CastChannel$AuthError();
    /**
     * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached encoded size, -1 until first computed and never reset afterwards.
     */
    public int memoizedSerializedSize = -1;
    /**
     * Bit 1 records that errorType came from a recognised wire value.
     */
    public int bitField0_;
    /**
     * Stored as 1, 2 or 3 for wire values 0, 1 and 2.
     */
    public int errorType;
    public final DefaultState unknownFields;

    static {
        DEFAULT_INSTANCE.errorType = 1;
    }

    public CastChannel$AuthError() {
        unknownFields = DefaultState.EMPTY;
    }

    public CastChannel$AuthError(MessageReader input) {
        try {
            // Starting value, so a message without field 1 still has errorType 1 but fails
            // isInitialized.
            errorType = 1;
            ByteSink buffer = new ByteSink();
            ProtobufWriter output = ProtobufWriter.newInstance(buffer, 4096);
            boolean finished = false;
            try {
                while (!finished) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 8 is field 1 read as a varint. Every other tag is passed to
                            // skipField, which copies it into the unknown-field buffer or ends the
                            // loop.
                            if (tag != 8) {
                                if (!input.skipField(tag, output)) {
                                    finished = true;
                                }
                            } else {
                                int rawType = input.readEnum();
                                int type = 0;
                                // For example, wire value 2 becomes errorType 3, while wire value
                                // 5 leaves type at 0.
                                switch (rawType) {
                                    case 0:
                                        type = 1;
                                        break;
                                    case 1:
                                        type = 2;
                                        break;
                                    case 2:
                                        type = 3;
                                        break;
                                }
                                // The unmapped value is written back with its tag, so writeTo can
                                // reproduce it even though errorType is unchanged.
                                if (type == 0) {
                                    output.writeRawVarint(tag);
                                    output.writeRawVarint(rawType);
                                } else {
                                    bitField0_ = 1 | bitField0_;
                                    errorType = type;
                                }
                            }
                        } else {
                            finished = true;
                        }
                    } catch (InvalidMessageException e) {
                        throw e;
                    } catch (IOException e2) {
                        // Wraps any other I/O failure in InvalidMessageException with the same
                        // message.
                        throw new InvalidMessageException(e2.getMessage());
                    }
                }
            } finally {
                // Runs whether or not parsing succeeded, so unknownFields holds whatever was
                // copied before a failure.
                try {
                    output.flush();
                } catch (IOException e3) {
                } finally {
                    unknownFields = buffer.toBytes();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Only the builder's unknown fields are taken; errorType and bitField0_ keep their Java
     * defaults.
     */
    public CastChannel$AuthError(AuthBuilder builder) {
        unknownFields = builder.unknownFields;
    }

    @Override
    public final void writeTo(ProtobufWriter output) {
        // Fills the size cache before any bytes are written.
        getCode();
        if ((bitField0_ & 1) == 1) {
            // The stored value is turned back into its wire value through BuilderUtil.toWireValue.
            output.writeEnum(1, BuilderUtil.toWireValue(errorType));
        }
        output.writeRaw(unknownFields);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // errorType is required: the message counts as initialized only if bit 1 is set.
        if ((bitField0_ & 1) == 1) {
            memoizedIsInitialized = 1;
            return true;
        }
        // Caching false means later calls return false at once, even if fields are set afterwards.
        memoizedIsInitialized = 0;
        return false;
    }

    @Override
    public final int getCode() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Size of field 1 plus the unknown bytes; an empty message without unknown bytes has size
        // 0.
        if ((bitField0_ & 1) == 1) {
            size2 = 0 + ProtobufWriter.computeEnumSize(1, BuilderUtil.toWireValue(errorType));
        }
        int size3 = size2 + unknownFields.size();
        memoizedSerializedSize = size3;
        return size3;
    }

    // Lets parse errors leave the constructor without a throws clause.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets checked exceptions leave the constructor unchanged.
        throw (T) thrown;
    }
}
