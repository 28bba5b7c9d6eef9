package libs;

import cast.chromecast.CastChannel$AuthResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the response to a Cast authentication challenge: the signature, the client's
 * certificate, any intermediate certificates and the hash algorithm.
 */
public final class AuthResponseBuilder {
    public Chunk3 signature = DefaultState.EMPTY;
    public Chunk3 clientCertificate = DefaultState.EMPTY;
    public List intermediateCertificates = Collections.EMPTY_LIST;
    /**
     * Stored as the wire value plus one.
     */
    public int hashAlgorithm = 2;
    /**
     * Bits: 1 is signature, 2 is clientCertificate, 4 is hashAlgorithm.
     */
    public int bits;
    public DefaultState unknownFields = DefaultState.EMPTY;

    /**
     * Takes the fields that other has set; its intermediate certificates follow those held.
     */
    public AuthResponseBuilder mergeFrom(CastChannel$AuthResponse other) {
        if (other == CastChannel$AuthResponse.DEFAULT_INSTANCE) {
            return this;
        }
        if ((other.bitField0_ & 1) == 1) {
            bits |= 1;
            signature = other.signature;
        }
        if ((other.bitField0_ & 2) == 2) {
            bits |= 2;
            clientCertificate = other.clientCertificate;
        }
        if (!other.intermediateCertificates.isEmpty()) {
            if (intermediateCertificates.isEmpty()) {
                intermediateCertificates = other.intermediateCertificates;
            } else {
                List merged = new ArrayList(intermediateCertificates);
                merged.addAll(other.intermediateCertificates);
                intermediateCertificates = merged;
            }
        }
        if ((other.bitField0_ & 4) == 4) {
            bits |= 4;
            hashAlgorithm = other.hashAlgorithm;
        }
        unknownFields = unknownFields.concat(other.unknownFields);
        return this;
    }

    public AuthResponseBuilder addResponse(CastChannel$AuthResponse other) { return mergeFrom(other); }

    public CastChannel$AuthResponse build() {
        CastChannel$AuthResponse message = new CastChannel$AuthResponse(this);
        message.signature = signature;
        message.clientCertificate = clientCertificate;
        message.intermediateCertificates = Collections.unmodifiableList(intermediateCertificates);
        message.hashAlgorithm = hashAlgorithm;
        message.bitField0_ = bits & 7;
        return message;
    }

    public CastChannel$AuthResponse buildResponse() { return build(); }
}
