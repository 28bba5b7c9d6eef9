/*
 * Builds CastChannel DeviceAuthMessage values. Bits 1, 2 and 4 of bits mark the challenge,
 * response and error as set. build copies all three fields unconditionally but carries only the
 * marked bits into bitField0_. clone makes a new builder whose parts all start at their default
 * instances, then merges this builder's built message into it part by part. The unknown fields of
 * that message are appended to the new builder's state.
 */
package libs;

import cast.chromecast.CastChannel$AuthChallenge;
import cast.chromecast.CastChannel$AuthError;
import cast.chromecast.CastChannel$AuthResponse;
import cast.chromecast.CastChannel$DeviceAuthMessage;

import java.util.Collections;

public final class AuthMessageBuilder extends CloneableBase {
    public final CastChannel$DeviceAuthMessage build() {
        CastChannel$DeviceAuthMessage castChannel$DeviceAuthMessage = new CastChannel$DeviceAuthMessage(this);
        int i = this.bits;
        // Example: bits 5 sets bit 1 here, skips bit 2 and adds bit 4, giving bitField0_ 5. The
        // response is still copied, but it is not marked as present.
        int i2 = (i & 1) == 1 ? 1 : 0;
        castChannel$DeviceAuthMessage.challenge = challenge;
        if ((i & 2) == 2) {
            i2 |= 2;
        }
        castChannel$DeviceAuthMessage.response = response;
        if ((i & 4) == 4) {
            i2 |= 4;
        }
        castChannel$DeviceAuthMessage.error = error;
        castChannel$DeviceAuthMessage.bitField0_ = i2;
        return castChannel$DeviceAuthMessage;
    }

    @Override
    public final java.lang.Object clone() {
        AuthMessageBuilder result = new AuthMessageBuilder();
        // These defaults are kept in locals so the merge below can test by identity whether a part
        // still holds its default.
        CastChannel$AuthChallenge defaultChallenge = result.challenge = CastChannel$AuthChallenge.DEFAULT_INSTANCE;
        CastChannel$AuthResponse defaultResponse = result.response = CastChannel$AuthResponse.DEFAULT_INSTANCE;
        CastChannel$AuthError defaultError = result.error = CastChannel$AuthError.DEFAULT_INSTANCE;
        CastChannel$DeviceAuthMessage build = build();
        // A built message identical to the default instance has nothing to merge, so the builder
        // is returned holding only defaults.
        if (build == CastChannel$DeviceAuthMessage.DEFAULT_INSTANCE) {
            return result;
        }
        if ((build.bitField0_ & 1) == 1) {
            CastChannel$AuthChallenge castChannel$AuthChallenge = build.challenge;
            CastChannel$AuthChallenge castChannel$AuthChallenge2;
            // A part is taken as is when the target has no bit for it or still holds the default.
            // Otherwise the target's part and the incoming one are added in that order to a part
            // builder and combined.
            if ((result.bits & 1) != 1 || (castChannel$AuthChallenge2 = result.challenge) == defaultChallenge) {
                result.challenge = castChannel$AuthChallenge;
            } else {
                AuthPartBuilder challengeBuilder = new AuthPartBuilder((byte) 0);
                challengeBuilder.enumValue = 2;
                challengeBuilder.addChallenge(castChannel$AuthChallenge2);
                challengeBuilder.addChallenge(castChannel$AuthChallenge);
                result.challenge = challengeBuilder.buildChallenge();
            }
            // Whichever branch ran, the merged part now counts as set in the new builder.
            result.bits |= 1;
        }
        if ((build.bitField0_ & 2) == 2) {
            CastChannel$AuthResponse castChannel$AuthResponse = build.response;
            CastChannel$AuthResponse castChannel$AuthResponse2;
            if ((result.bits & 2) != 2 || (castChannel$AuthResponse2 = result.response) == defaultResponse) {
                result.response = castChannel$AuthResponse;
            } else {
                AuthResponseBuilder responseBuilder = new AuthResponseBuilder();
                // The response builder starts with empty certificate and signature, no
                // intermediate certificates and hash algorithm 2, before the two responses are
                // added.
                responseBuilder.clientCertificate = responseBuilder.signature = DefaultState.EMPTY;
                responseBuilder.intermediateCertificates = Collections.EMPTY_LIST;
                responseBuilder.hashAlgorithm = 2;
                responseBuilder.addResponse(castChannel$AuthResponse2);
                responseBuilder.addResponse(castChannel$AuthResponse);
                result.response = responseBuilder.buildResponse();
            }
            result.bits |= 2;
        }
        if ((build.bitField0_ & 4) == 4) {
            CastChannel$AuthError castChannel$AuthError = build.error;
            CastChannel$AuthError castChannel$AuthError2;
            if ((result.bits & 4) != 4 || (castChannel$AuthError2 = result.error) == defaultError) {
                result.error = castChannel$AuthError;
            } else {
                AuthPartBuilder errorBuilder = new AuthPartBuilder((byte) 1);
                errorBuilder.enumValue = 1;
                errorBuilder.addError(castChannel$AuthError2);
                errorBuilder.addError(castChannel$AuthError);
                result.error = errorBuilder.buildError();
            }
            result.bits |= 4;
        }
        // Unknown fields are carried over by concatenating them to the existing state rather than
        // replacing it.
        result.state = result.state.concat(build.unknownFields);
        return result;
    }

    public int bits;
    public CastChannel$AuthChallenge challenge;
    public CastChannel$AuthError error;
    public CastChannel$AuthResponse response;
}
