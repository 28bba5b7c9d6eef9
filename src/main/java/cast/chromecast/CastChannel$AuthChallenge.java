/*
 * Holds an authentication challenge with one optional hash-algorithm field. It is parsed from a
 * MessageReader tag by tag and written back in the same tag-and-varint form. The parsing
 * constructor turns the wire enum into the stored hashAlgorithm, sets bit 1 of bitField0_ when it
 * does so, and keeps any field it does not handle in unknownFields. getCode works out the encoded
 * size and caches it, and writeTo fills that cache before writing the optional field and then the
 * kept unknown bytes.
 */
package cast.chromecast;

import java.io.IOException;

import libs.AuthBuilder;
import libs.ByteSink;
import libs.ProtobufWriter;
import libs.CastMessageFactory;
import libs.DefaultState;
import libs.HashAlgorithmUtil;
import libs.InvalidMessageException;
import libs.MessageReader;
import libs.SerializableBase;

/**
 * Authentication challenge message of the Cast channel.
 */
public final class CastChannel$AuthChallenge extends SerializableBase {
    public static final CastMessageFactory PARSER = new CastMessageFactory((byte) 0);
    /**
     * Shared default instance. The no-argument constructor leaves hashAlgorithm at 0, so the
     * static block sets it to 2, the same default the parsing constructor starts from.
     */
    public static final CastChannel$AuthChallenge DEFAULT_INSTANCE = new CastChannel$AuthChallenge();
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cache for getCode, where -1 means not yet computed. Nothing resets it, so fields must not
     * change after the first size computation.
     */
    public int memoizedSerializedSize = -1;
    public int hashAlgorithm;
    /**
     * Presence bits. Bit 1 marks hashAlgorithm as present, and writeTo and getCode encode that
     * field only when the bit is set.
     */
    public int bitField0_;
    /**
     * Bytes of fields the parser did not handle, written back unchanged at the end of writeTo.
     */
    public final DefaultState unknownFields;

    static {
        DEFAULT_INSTANCE.hashAlgorithm = 2;
    }

    public CastChannel$AuthChallenge() {
        unknownFields = DefaultState.EMPTY;
    }

    public CastChannel$AuthChallenge(MessageReader input) {
        try {
            // Default set before reading, so a message without field 1 reports 2 while bit 1 stays
            // clear.
            hashAlgorithm = 2;
            ByteSink buffer = new ByteSink();
            ProtobufWriter output = ProtobufWriter.newInstance(buffer, 4096);
            boolean finished = false;
            try {
                while (!finished) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 8 is field 1 with the varint wire type (1 * 8 + 0).
                            if (tag != 8) {
                                if (!input.skipField(tag, output)) {
                                    finished = true;
                                }
                            } else {
                                int rawHash = input.readEnum();
                                int hash = 0;
                                // Wire values 0, 1 and 2 become stored values 1, 2 and 3, so wire
                                // 1 gives hashAlgorithm 2.
                                switch (rawHash) {
                                    case 0:
                                        hash = 1;
                                        break;
                                    case 1:
                                        hash = 2;
                                        break;
                                    case 2:
                                        hash = 3;
                                        break;
                                }
                                // An unrecognised wire value is not dropped. Its tag and raw value
                                // go back into the unknown-field buffer so writeTo writes them out
                                // again, and the presence bit stays clear.
                                if (hash == 0) {
                                    output.writeRawVarint(tag);
                                    output.writeRawVarint(rawHash);
                                } else {
                                    bitField0_ = 1 | bitField0_;
                                    hashAlgorithm = hash;
                                }
                            }
                        } else {
                            finished = true;
                        }
                    } catch (InvalidMessageException e) {
                        throw e;
                    } catch (IOException e2) {
                        // Any other I/O failure is rethrown as InvalidMessageException carrying
                        // the original message.
                        throw new InvalidMessageException(e2.getMessage());
                    }
                }
            } finally {
                // Runs even when parsing fails, so unknownFields is always assigned. A flush
                // failure is ignored so that it cannot hide the parse error.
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
     * Takes only the builder's unknown fields; the other fields keep their Java defaults.
     */
    public CastChannel$AuthChallenge(AuthBuilder builder) {
        unknownFields = builder.unknownFields;
    }

    @Override
    public final void writeTo(ProtobufWriter output) {
        // Makes sure memoizedSerializedSize is filled in before any bytes are written.
        getCode();
        if ((bitField0_ & 1) == 1) {
            // The stored value goes through HashAlgorithmUtil.toWireValue before field 1 is
            // written.
            output.writeEnum(1, HashAlgorithmUtil.toWireValue(hashAlgorithm));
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
        // No field of this message is required, so the first check caches true and returns it.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int getCode() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // With bit 1 clear and no unknown bytes, the total size is 0.
        if ((bitField0_ & 1) == 1) {
            size2 = 0 + ProtobufWriter.computeEnumSize(1, HashAlgorithmUtil.toWireValue(hashAlgorithm));
        }
        int size3 = size2 + unknownFields.size();
        memoizedSerializedSize = size3;
        return size3;
    }

    // Lets parse errors leave the constructor without a throws clause.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased at run time, this cast never fails and the original throwable
        // propagates with its own type.
        throw (T) thrown;
    }
}
