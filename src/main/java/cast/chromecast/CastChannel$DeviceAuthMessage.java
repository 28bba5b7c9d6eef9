/*
 * Wraps one authentication exchange, holding an optional challenge, response and error, each a
 * nested message encoded as a length-delimited field. The parsing constructor reads each nested
 * message with that class's PARSER. When the same field appears twice, it merges the earlier and
 * later values through a builder seeded with that message's defaults. writeTo writes each present
 * part as a tag, then a size taken from the part's getCode, then the part's own bytes, and getCode
 * adds up the same three pieces and caches the total. isInitialized checks only the response and
 * error parts that are present.
 */
package cast.chromecast;

import java.io.IOException;
import java.util.Collections;

import libs.AuthBuilder;
import libs.AuthMessageBuilder;
import libs.AuthResponseBuilder;
import libs.ByteSink;
import libs.ProtobufWriter;
import libs.CastMessageFactory;
import libs.DefaultState;
import libs.InvalidMessageException;
import libs.MessageReader;
import libs.SerializableBase;

public final class CastChannel$DeviceAuthMessage extends SerializableBase {
    public static final CastMessageFactory PARSER = new CastMessageFactory((byte) 4);
    /**
     * Shared default instance whose parts are the shared defaults of the three nested types.
     */
    public static final CastChannel$DeviceAuthMessage DEFAULT_INSTANCE = new CastChannel$DeviceAuthMessage();
    /**
     * Cached isInitialized result: -1 unknown, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached encoded size, -1 until computed and never reset.
     */
    public int memoizedSerializedSize = -1;
    /**
     * Starts as the shared AuthChallenge default so it is never null; bit 1 marks a real value.
     */
    public CastChannel$AuthChallenge challenge;
    public CastChannel$AuthResponse response;
    public CastChannel$AuthError error;
    /**
     * Presence bits: 1 for challenge, 2 for response, 4 for error.
     */
    public int bitField0_;
    public final DefaultState unknownFields;

    static {
        DEFAULT_INSTANCE.challenge = CastChannel$AuthChallenge.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.response = CastChannel$AuthResponse.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.error = CastChannel$AuthError.DEFAULT_INSTANCE;
    }

    public CastChannel$DeviceAuthMessage() {
        unknownFields = DefaultState.EMPTY;
    }

    public CastChannel$DeviceAuthMessage(MessageReader input) {
        try {
            // Every part starts as its type's shared default, so a part missing from the input is
            // still readable.
            this.challenge = CastChannel$AuthChallenge.DEFAULT_INSTANCE;
            this.response = CastChannel$AuthResponse.DEFAULT_INSTANCE;
            this.error = CastChannel$AuthError.DEFAULT_INSTANCE;
            ByteSink buffer = new ByteSink();
            ProtobufWriter output = ProtobufWriter.newInstance(buffer, 4096);
            boolean finished = false;
            try {
                while (!finished) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tags 10, 18 and 26 are fields 1, 2 and 3 with the length-delimited
                            // wire type.
                            if (tag == 10) {
                                AuthBuilder subBuilder = null;
                                if ((this.bitField0_ & 1) == 1) {
                                    // Merge a repeated challenge into the one read before.
                                    subBuilder = new AuthBuilder((byte) 0);
                                    // Seeds the builder with 2, the same hashAlgorithm default the
                                    // challenge parser uses, before the earlier challenge is
                                    // merged in.
                                    subBuilder.enumValue = 2;
                                    subBuilder.mergeChallenge(this.challenge);
                                }
                                // readMessage hands the nested bytes to AuthChallenge's parser.
                                // For a first challenge, the result becomes the field as it is.
                                CastChannel$AuthChallenge parsedChallenge = (CastChannel$AuthChallenge) input.readMessage(CastChannel$AuthChallenge.PARSER);
                                this.challenge = parsedChallenge;
                                if (subBuilder != null) {
                                    // The new challenge is merged after the earlier one, and the
                                    // built combination becomes the field.
                                    subBuilder.mergeChallenge(parsedChallenge);
                                    this.challenge = subBuilder.buildChallenge();
                                }
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                AuthResponseBuilder subBuilder2 = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder2 = new AuthResponseBuilder();
                                    // A second response is merged the same way. The builder starts
                                    // from the defaults the AuthResponse parser uses: empty
                                    // signature and certificate, empty certificate list and hash
                                    // algorithm 2.
                                    subBuilder2.clientCertificate = subBuilder2.signature = DefaultState.EMPTY;
                                    subBuilder2.intermediateCertificates = Collections.EMPTY_LIST;
                                    subBuilder2.hashAlgorithm = 2;
                                    subBuilder2.mergeFrom(this.response);
                                }
                                CastChannel$AuthResponse parsedResponse = (CastChannel$AuthResponse) input.readMessage(CastChannel$AuthResponse.PARSER);
                                this.response = parsedResponse;
                                if (subBuilder2 != null) {
                                    subBuilder2.mergeFrom(parsedResponse);
                                    this.response = subBuilder2.build();
                                }
                                this.bitField0_ |= 2;
                            } else if (tag == 26) {
                                AuthBuilder subBuilder4 = null;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder4 = new AuthBuilder((byte) 1);
                                    // Seeded with 1 to match the errorType default before the
                                    // earlier error is merged in.
                                    subBuilder4.enumValue = 1;
                                    subBuilder4.mergeError(this.error);
                                }
                                CastChannel$AuthError parsedError = (CastChannel$AuthError) input.readMessage(CastChannel$AuthError.PARSER);
                                this.error = parsedError;
                                if (subBuilder4 != null) {
                                    subBuilder4.mergeError(parsedError);
                                    this.error = subBuilder4.buildError();
                                }
                                // Set after the read, so a nested parse failure leaves bit 4
                                // unchanged.
                                this.bitField0_ |= 4;
                            } else if (!input.skipField(tag, output)) {
                                finished = true;
                            }
                        } else {
                            finished = true;
                        }
                    } catch (InvalidMessageException e) {
                        throw e;
                    } catch (IOException e2) {
                        throw new InvalidMessageException(e2.getMessage());
                    }
                }
            } finally {
                // Runs even when a nested parse throws, so unknownFields always receives what was
                // buffered.
                try {
                    output.flush();
                } catch (IOException e3) {
                } finally {
                    this.unknownFields = buffer.toBytes();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public CastChannel$DeviceAuthMessage(AuthMessageBuilder builder) {
        // Takes only the builder's state as the unknown fields; the parts and bitField0_ keep
        // their Java defaults.
        unknownFields = builder.state;
    }

    @Override
    public final void writeTo(ProtobufWriter output) {
        // Fills this message's size cache. That also caches each present part's size, so the
        // getCode calls below return at once.
        getCode();
        if ((bitField0_ & 1) == 1) {
            // Writes tag 10, then the challenge length as a varint, then the challenge bytes. A
            // reader needs the length to know where the nested message ends.
            output.writeRawVarint(10);
            output.writeRawVarint(challenge.getCode());
            challenge.writeTo(output);
        }
        if ((bitField0_ & 2) == 2) {
            output.writeRawVarint(18);
            output.writeRawVarint(response.getCode());
            response.writeTo(output);
        }
        if ((bitField0_ & 4) == 4) {
            output.writeRawVarint(26);
            output.writeRawVarint(error.getCode());
            error.writeTo(output);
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
        // The message is uninitialized if a response lacks its signature or client certificate, or
        // if an error lacks its errorType. Absent parts are not checked.
        if ((bitField0_ & 2) == 2 && !response.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 4) == 4 && !error.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        } else {
            memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final int getCode() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((bitField0_ & 1) == 1) {
            int challengeSize = challenge.getCode();
            // The tag is sized from 8, which, like the written tag 10, takes one varint byte. A
            // 2-byte challenge adds 1 + 1 + 2 = 4 bytes.
            size2 = 0 + ProtobufWriter.computeRawVarintSize(8) + ProtobufWriter.computeRawVarintSize(challengeSize) + challengeSize;
        }
        if ((bitField0_ & 2) == 2) {
            int responseSize = response.getCode();
            // A 200-byte response needs a two-byte length varint, so it adds 1 + 2 + 200 = 203
            // bytes.
            size2 += ProtobufWriter.computeRawVarintSize(16) + ProtobufWriter.computeRawVarintSize(responseSize) + responseSize;
        }
        if ((bitField0_ & 4) == 4) {
            int errorSize = error.getCode();
            size2 += ProtobufWriter.computeRawVarintSize(24) + ProtobufWriter.computeRawVarintSize(errorSize) + errorSize;
        }
        // Unknown bytes are added last, matching the order writeTo uses.
        int size3 = size2 + unknownFields.size();
        memoizedSerializedSize = size3;
        return size3;
    }

    // Lets parse errors leave the constructor without a throws clause.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows parse failures from nested reads unchanged.
        throw (T) thrown;
    }
}
