/*
 * Holds an authentication response: a signature, a client certificate, a repeated list of
 * intermediate certificates and an optional hash-algorithm enum. The parsing constructor
 * dispatches on each tag and records which fields it saw in bitField0_. It collects intermediate
 * certificates into a list that becomes unmodifiable once reading stops. getCode adds up and
 * caches the encoded size, and writeTo writes the fields in field-number order followed by the
 * kept unknown bytes. isInitialized requires both the signature and the client certificate.
 */
package cast.chromecast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import libs.AuthResponseBuilder;
import libs.ByteSink;
import libs.ProtobufWriter;
import libs.CastMessageFactory;
import libs.Chunk3;
import libs.DefaultState;
import libs.HashAlgorithmUtil;
import libs.InvalidMessageException;
import libs.MessageReader;
import libs.SerializableBase;

/**
 * Response to an authentication challenge.
 */
public final class CastChannel$AuthResponse extends SerializableBase {
    public static final CastMessageFactory PARSER = new CastMessageFactory((byte) 2);
    /**
     * Shared default instance. The static block gives it empty byte values, an empty certificate
     * list and hashAlgorithm 2, matching the parser's starting values.
     */
    public static final CastChannel$AuthResponse DEFAULT_INSTANCE = new CastChannel$AuthResponse();
    /**
     * Cached isInitialized result: -1 unknown, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached encoded size, -1 until computed, and not reset when fields change later.
     */
    public int memoizedSerializedSize = -1;
    public Chunk3 signature;
    public Chunk3 clientCertificate;
    /**
     * Raw list whose elements are cast to DefaultState when the list is written or sized.
     */
    public List intermediateCertificates;
    public int hashAlgorithm;
    /**
     * Presence bits: 1 for signature, 2 for clientCertificate, 4 for hashAlgorithm. The
     * certificate list has no bit and is written whenever it is non-empty.
     */
    public int bitField0_;
    public final DefaultState unknownFields;

    static {
        Chunk3 empty = DefaultState.EMPTY;
        DEFAULT_INSTANCE.signature = empty;
        DEFAULT_INSTANCE.clientCertificate = empty;
        DEFAULT_INSTANCE.intermediateCertificates = Collections.EMPTY_LIST;
        DEFAULT_INSTANCE.hashAlgorithm = 2;
    }

    public CastChannel$AuthResponse() {
        unknownFields = DefaultState.EMPTY;
    }

    /**
     * Takes only the builder's unknown fields; the other fields keep their Java defaults.
     */
    public CastChannel$AuthResponse(AuthResponseBuilder builder) {
        unknownFields = builder.unknownFields;
    }

    public CastChannel$AuthResponse(MessageReader input) {
        try {
            this.signature = DefaultState.EMPTY;
            this.clientCertificate = DefaultState.EMPTY;
            this.intermediateCertificates = Collections.emptyList();
            // Default used when field 4 is absent or carries an unrecognised value.
            this.hashAlgorithm = 2;
            // Local bit 4 tracks whether intermediateCertificates has been replaced by a growable
            // list. The starting empty list is immutable and cannot be added to.
            int mutable_bitField0_ = 0;
            ByteSink buffer = new ByteSink();
            ProtobufWriter output = ProtobufWriter.newInstance(buffer, 4096);
            boolean finished = false;
            try {
                while (!finished) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tags 10, 18 and 26 are fields 1, 2 and 3 with the length-delimited
                            // wire type. A repeated tag 10 or 18 overwrites the earlier value.
                            if (tag == 10) {
                                this.bitField0_ |= 1;
                                this.signature = input.readBytes();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.clientCertificate = input.readBytes();
                            } else if (tag == 26) {
                                // The first certificate swaps the immutable empty list for an
                                // ArrayList, and later certificates append to it in input order.
                                if ((mutable_bitField0_ & 4) != 4) {
                                    this.intermediateCertificates = new ArrayList();
                                    mutable_bitField0_ |= 4;
                                }
                                this.intermediateCertificates.add(input.readBytes());
                            } else if (tag != 32) {
                                if (!input.skipField(tag, output)) {
                                    finished = true;
                                }
                            } else {
                                int rawHash = input.readEnum();
                                int hash = 0;
                                // Same mapping as the challenge: wire values 0, 1 and 2 become 1,
                                // 2 and 3.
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
                                // An unknown value is kept, with its tag, in the unknown-field
                                // buffer, and bit 4 stays clear.
                                if (hash == 0) {
                                    output.writeRawVarint(tag);
                                    output.writeRawVarint(rawHash);
                                } else {
                                    this.bitField0_ |= 4;
                                    this.hashAlgorithm = hash;
                                }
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
                // Freezes the list only if parsing created it; otherwise it is still the immutable
                // empty list.
                if ((mutable_bitField0_ & 4) == 4) {
                    this.intermediateCertificates = Collections.unmodifiableList(this.intermediateCertificates);
                }
                try {
                    // Runs even after a failed parse, so unknownFields always receives the
                    // buffered bytes.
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

    @Override
    public final void writeTo(ProtobufWriter output) {
        getCode();
        if ((bitField0_ & 1) == 1) {
            output.writeBytes(1, signature);
        }
        if ((bitField0_ & 2) == 2) {
            output.writeBytes(2, clientCertificate);
        }
        // Each certificate is written as its own field-3 entry, in list order.
        for (int i = 0; i < intermediateCertificates.size(); i++) {
            output.writeBytes(3, (DefaultState) intermediateCertificates.get(i));
        }
        if ((bitField0_ & 4) == 4) {
            // The stored hash value is converted back through HashAlgorithmUtil.toWireValue before
            // it is written.
            output.writeEnum(4, HashAlgorithmUtil.toWireValue(hashAlgorithm));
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
        // The signature (bit 1) and clientCertificate (bit 2) are both required; the hash
        // algorithm and the certificates are optional.
        if ((bitField0_ & 1) != 1) {
            memoizedIsInitialized = 0;
            return false;
        } else if ((bitField0_ & 2) == 2) {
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
            size2 = 0 + ProtobufWriter.computeBytesSize(1, signature);
        }
        if ((bitField0_ & 2) == 2) {
            size2 += ProtobufWriter.computeBytesSize(2, clientCertificate);
        }
        // Each certificate adds its length varint plus its bytes. For certificates of 300 and 10
        // bytes this adds 2 + 300 and 1 + 10, and the tag bytes below bring the total to 315.
        for (int i = 0; i < intermediateCertificates.size(); i++) {
            DefaultState certificate = (DefaultState) intermediateCertificates.get(i);
            size2 += ProtobufWriter.computeRawVarintSize(certificate.size()) + certificate.size();
        }
        // One tag byte per intermediate certificate.
        int size3 = size2 + (1 * intermediateCertificates.size());
        if ((bitField0_ & 4) == 4) {
            size3 += ProtobufWriter.computeEnumSize(4, HashAlgorithmUtil.toWireValue(hashAlgorithm));
        }
        // The unknown bytes are counted last, matching the order writeTo uses.
        int size4 = size3 + unknownFields.size();
        memoizedSerializedSize = size4;
        return size4;
    }

    // Lets parse errors leave the constructor without a throws clause.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows parse failures, checked or not, unchanged.
        throw (T) thrown;
    }
}
