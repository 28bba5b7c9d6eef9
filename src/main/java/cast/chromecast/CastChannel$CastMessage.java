/*
 * Holds the envelope message of the channel: protocol version, source and destination ids,
 * namespace, payload type, and a text payload or binary data. Text fields are held as Object so
 * each can be either a String or a byte value. The parser stores raw bytes without decoding them,
 * getPayloadUtf8 decodes lazily, and writeTo and getCode encode any String to UTF-8 bytes and
 * store those bytes back in the field. The parsing constructor records each field in bitField0_
 * and keeps unrecognised tags and enum values in unknownFields, and isInitialized requires the
 * first five fields. getCode caches the total size, and writeTo calls it before writing.
 */
package cast.chromecast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import libs.ByteSink;
import libs.ProtobufWriter;
import libs.CastMessageBuilder;
import libs.CastMessageFactory;
import libs.Chunk3;
import libs.DefaultState;
import libs.FieldType;
import libs.InvalidMessageException;
import libs.MessageReader;
import libs.Preconditions;
import libs.SerializableBase;
import libs.StringUtils2;

/**
 * Message carried over the Cast channel.
 */
public final class CastChannel$CastMessage extends SerializableBase {
    public static final CastMessageFactory PARSER = new CastMessageFactory((byte) 3);
    /**
     * Shared default instance whose static block sets protocol version 1, empty strings, STRING
     * payload type and empty data.
     */
    public static final CastChannel$CastMessage DEFAULT_INSTANCE = new CastChannel$CastMessage();
    /**
     * Cached isInitialized result: -1 unknown, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached encoded size, -1 until computed and never reset.
     */
    public int memoizedSerializedSize = -1;
    /**
     * Stored as 1 for wire value 0, the only protocol value the parser accepts. writeTo and
     * getCode subtract 1 to get the wire value back.
     */
    public int protocolVersion;
    /**
     * Either a String or a byte value. The parser leaves raw bytes here, and encoding replaces a
     * String with its bytes in place.
     */
    public Object sourceId;
    public Object destinationId;
    public Object namespace;
    /**
     * STRING for wire value 0 and BINARY for 1. It is written back as 1 when isBinary is set and
     * as 0 otherwise.
     */
    public FieldType payloadType;
    /**
     * Text payload, held as a String or as bytes. getPayloadUtf8 returns it as a String.
     */
    public Object payloadUtf8;
    public DefaultState data;
    /**
     * Presence bits 1, 2, 4, 8, 16, 32 and 64 stand for fields 1 to 7, in the order the fields are
     * declared.
     */
    public int bitField0_;
    public final DefaultState unknownFields;

    static {
        DEFAULT_INSTANCE.protocolVersion = 1;
        DEFAULT_INSTANCE.sourceId = "";
        DEFAULT_INSTANCE.destinationId = "";
        DEFAULT_INSTANCE.namespace = "";
        DEFAULT_INSTANCE.payloadType = FieldType.STRING;
        DEFAULT_INSTANCE.payloadUtf8 = "";
        DEFAULT_INSTANCE.data = DefaultState.EMPTY;
    }

    public CastChannel$CastMessage() {
        unknownFields = DefaultState.EMPTY;
    }

    public CastChannel$CastMessage(MessageReader input) {
        try {
            // Starting values used for any field the input does not carry; the matching presence
            // bits stay clear.
            this.protocolVersion = 1;
            this.sourceId = "";
            this.destinationId = "";
            this.namespace = "";
            this.payloadType = FieldType.STRING;
            this.payloadUtf8 = "";
            this.data = DefaultState.EMPTY;
            ByteSink buffer = new ByteSink();
            ProtobufWriter output = ProtobufWriter.newInstance(buffer, 4096);
            boolean finished = false;
            try {
                while (!finished) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Each tag is the field number times 8 plus the wire type. For
                            // example, 8 = 1 * 8 + 0 is the protocol varint, 40 = 5 * 8 + 0 is
                            // payloadType, and 50 = 6 * 8 + 2 is payloadUtf8.
                            if (tag == 8) {
                                int rawProtocol = input.readEnum();
                                int protocol = 0;
                                // Only wire value 0 is accepted. Any other value, such as 3, is
                                // kept in the unknown-field buffer, and protocolVersion and bit 1
                                // are left unchanged.
                                switch (rawProtocol) {
                                    case 0:
                                        protocol = 1;
                                        break;
                                }
                                if (protocol == 0) {
                                    output.writeRawVarint(tag);
                                    output.writeRawVarint(rawProtocol);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.protocolVersion = protocol;
                                }
                            } else if (tag == 18) {
                                // Ids, namespace and payload are kept as raw bytes; no UTF-8 check
                                // happens while parsing.
                                Chunk3 value = input.readBytes();
                                this.bitField0_ |= 2;
                                this.sourceId = value;
                            } else if (tag == 26) {
                                Chunk3 value2 = input.readBytes();
                                this.bitField0_ |= 4;
                                this.destinationId = value2;
                            } else if (tag == 34) {
                                Chunk3 value3 = input.readBytes();
                                this.bitField0_ |= 8;
                                this.namespace = value3;
                            } else if (tag == 40) {
                                int rawType = input.readEnum();
                                FieldType type = FieldType.STRING;
                                FieldType type2 = null;
                                // A value other than 0 or 1 leaves type2 null, and the value goes
                                // to the unknown-field buffer instead.
                                switch (rawType) {
                                    case 0:
                                        type2 = type;
                                        break;
                                    case 1:
                                        type2 = FieldType.BINARY;
                                        break;
                                }
                                if (type2 == null) {
                                    output.writeRawVarint(tag);
                                    output.writeRawVarint(rawType);
                                } else {
                                    this.bitField0_ |= 16;
                                    this.payloadType = type2;
                                }
                            } else if (tag == 50) {
                                Chunk3 value4 = input.readBytes();
                                this.bitField0_ |= 32;
                                this.payloadUtf8 = value4;
                            } else if (tag == 58) {
                                this.bitField0_ |= 64;
                                this.data = input.readBytes();
                            } else if (!input.skipField(tag, output)) {
                                finished = true;
                            }
                        } else {
                            finished = true;
                        }
                    } catch (InvalidMessageException e) {
                        throw e;
                    } catch (IOException e2) {
                        // Any other I/O failure becomes an InvalidMessageException with the same
                        // message.
                        throw new InvalidMessageException(e2.getMessage());
                    }
                }
            } finally {
                // Runs even when parsing throws, so unknownFields always receives what was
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

    /**
     * Takes only the builder's unknown fields; the other fields keep their Java defaults.
     */
    public CastChannel$CastMessage(CastMessageBuilder builder) {
        unknownFields = builder.unknownFields;
    }

    /**
     * A cached String is returned directly. Otherwise the bytes are decoded, and the field is
     * replaced with the String only if the bytes are valid UTF-8. Invalid bytes therefore stay as
     * they are for writeTo and are decoded again on every call.
     */
    public final String getPayloadUtf8() {
        Object ref = payloadUtf8;
        if (ref instanceof String) {
            return (String) ref;
        }
        DefaultState bs = (DefaultState) ref;
        try {
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                payloadUtf8 = s;
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            // Reports the failure through Preconditions.reportError and returns null to the
            // caller.
            Preconditions.reportError("UTF-8 not supported?", e);
            return null;
        }
    }

    @Override
    public final void writeTo(ProtobufWriter output) {
        // getCode may already have replaced String fields with bytes; the checks below cover any
        // field that still holds a String.
        getCode();
        if ((bitField0_ & 1) == 1) {
            // A stored 1 is written as wire value 0.
            output.writeEnum(1, protocolVersion - 1);
        }
        if ((bitField0_ & 2) == 2) {
            if (sourceId instanceof String) {
                // Encodes the String as UTF-8 through getBytesOrDefault and keeps the bytes in the
                // field, so later writes skip the conversion.
                sourceId = new Chunk3(StringUtils2.getBytesOrDefault((String) sourceId, "UTF-8"));
            }
            output.writeBytes(2, (DefaultState) sourceId);
        }
        if ((bitField0_ & 4) == 4) {
            if (destinationId instanceof String) {
                destinationId = new Chunk3(StringUtils2.getBytesOrDefault((String) destinationId, "UTF-8"));
            }
            output.writeBytes(3, (DefaultState) destinationId);
        }
        if ((bitField0_ & 8) == 8) {
            if (namespace instanceof String) {
                namespace = new Chunk3(StringUtils2.getBytesOrDefault((String) namespace, "UTF-8"));
            }
            output.writeBytes(4, (DefaultState) namespace);
        }
        if ((bitField0_ & 16) == 16) {
            // Writes 1 when payloadType is binary and 0 otherwise.
            output.writeEnum(5, payloadType.isBinary ? 1 : 0);
        }
        if ((bitField0_ & 32) == 32) {
            if (payloadUtf8 instanceof String) {
                payloadUtf8 = new Chunk3(StringUtils2.getBytesOrDefault((String) payloadUtf8, "UTF-8"));
            }
            output.writeBytes(6, (DefaultState) payloadUtf8);
        }
        if ((bitField0_ & 64) == 64) {
            // data is always held as bytes, so no conversion is needed.
            output.writeBytes(7, data);
        }
        // Unknown bytes go last, after all known fields.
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
        // The checks require protocolVersion, sourceId, destinationId, namespace and payloadType
        // in that order; payloadUtf8 and data are optional. A message missing only the namespace
        // caches 0 at the bit-8 check.
        if ((bitField0_ & 1) != 1) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 2) != 2) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 4) != 4) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 8) != 8) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 16) == 16) {
            memoizedIsInitialized = 1;
            return true;
        } else {
            memoizedIsInitialized = 0;
            return false;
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
            // Sized with the same wire value writeTo uses, so a stored protocolVersion of 1 is
            // sized as enum 0.
            size2 = 0 + ProtobufWriter.computeEnumSize(1, protocolVersion - 1);
        }
        if ((bitField0_ & 2) == 2) {
            // Does the same in-place String-to-bytes swap as writeTo, so the byte length can be
            // measured.
            if (sourceId instanceof String) {
                sourceId = new Chunk3(StringUtils2.getBytesOrDefault((String) sourceId, "UTF-8"));
            }
            size2 += ProtobufWriter.computeBytesSize(2, (DefaultState) sourceId);
        }
        if ((bitField0_ & 4) == 4) {
            if (destinationId instanceof String) {
                destinationId = new Chunk3(StringUtils2.getBytesOrDefault((String) destinationId, "UTF-8"));
            }
            size2 += ProtobufWriter.computeBytesSize(3, (DefaultState) destinationId);
        }
        if ((bitField0_ & 8) == 8) {
            if (namespace instanceof String) {
                namespace = new Chunk3(StringUtils2.getBytesOrDefault((String) namespace, "UTF-8"));
            }
            size2 += ProtobufWriter.computeBytesSize(4, (DefaultState) namespace);
        }
        if ((bitField0_ & 16) == 16) {
            // The payload type is sized from 1 for binary and 0 otherwise, the same values writeTo
            // writes.
            size2 += ProtobufWriter.computeEnumSize(5, payloadType.isBinary ? 1 : 0);
        }
        if ((bitField0_ & 32) == 32) {
            if (payloadUtf8 instanceof String) {
                payloadUtf8 = new Chunk3(StringUtils2.getBytesOrDefault((String) payloadUtf8, "UTF-8"));
            }
            size2 += ProtobufWriter.computeBytesSize(6, (DefaultState) payloadUtf8);
        }
        if ((bitField0_ & 64) == 64) {
            size2 += ProtobufWriter.computeBytesSize(7, data);
        }
        // The cached total is reused by writeTo and by any enclosing message; it is not recomputed
        // if fields change later.
        int size3 = size2 + unknownFields.size();
        memoizedSerializedSize = size3;
        return size3;
    }

    // Lets parse errors leave the constructor without a throws clause.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets checked parse failures leave the constructor unchanged.
        throw (T) thrown;
    }
}
