package libs;

import cast.chromecast.CastChannel$AuthChallenge;
import cast.chromecast.CastChannel$AuthError;

/**
 * Builds a Cast authentication challenge (kind 0) or error (kind 1), whose one field is an enum:
 * the challenge's hash algorithm or the error's type, stored as its wire value plus one.
 */
public class AuthBuilder {
    /**
     * 0 builds a challenge, 1 an error.
     */
    public final byte kind;
    /**
     * The enum field's stored value.
     */
    public int enumValue;
    /**
     * Bit 1 marks enumValue as set.
     */
    public int bits;
    /**
     * Fields read but not known, written back unchanged.
     */
    public DefaultState unknownFields = DefaultState.EMPTY;

    public AuthBuilder(byte kind) {
        this.kind = kind;
        this.enumValue = kind == 0 ? 2 : 1;
    }

    /**
     * Takes the fields that other has set; the default message adds nothing.
     */
    public AuthBuilder mergeChallenge(CastChannel$AuthChallenge other) {
        if (other == CastChannel$AuthChallenge.DEFAULT_INSTANCE) {
            return this;
        }
        if ((other.bitField0_ & 1) == 1) {
            bits |= 1;
            enumValue = other.hashAlgorithm;
        }
        unknownFields = unknownFields.concat(other.unknownFields);
        return this;
    }

    public AuthBuilder addChallenge(CastChannel$AuthChallenge other) { return mergeChallenge(other); }

    public CastChannel$AuthChallenge buildChallenge() {
        CastChannel$AuthChallenge message = new CastChannel$AuthChallenge(this);
        message.hashAlgorithm = enumValue;
        message.bitField0_ = bits & 1;
        return message;
    }

    /**
     * Takes the fields that other has set; the default message adds nothing.
     */
    public AuthBuilder mergeError(CastChannel$AuthError other) {
        if (other == CastChannel$AuthError.DEFAULT_INSTANCE) {
            return this;
        }
        if ((other.bitField0_ & 1) == 1) {
            bits |= 1;
            enumValue = other.errorType;
        }
        unknownFields = unknownFields.concat(other.unknownFields);
        return this;
    }

    public AuthBuilder addError(CastChannel$AuthError other) { return mergeError(other); }

    public CastChannel$AuthError buildError() {
        CastChannel$AuthError message = new CastChannel$AuthError(this);
        message.errorType = enumValue;
        message.bitField0_ = bits & 1;
        return message;
    }
}
