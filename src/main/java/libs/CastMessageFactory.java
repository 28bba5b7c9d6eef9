/*
 * Builds one of five cast-channel message types from a MessageInput, chosen by the byte given at
 * construction, so every parseMessage call on one factory yields a new object of the same type.
 */
package libs;

import cast.chromecast.CastChannel$AuthChallenge;
import cast.chromecast.CastChannel$AuthError;
import cast.chromecast.CastChannel$AuthResponse;
import cast.chromecast.CastChannel$CastMessage;
import cast.chromecast.CastChannel$DeviceAuthMessage;

public final class CastMessageFactory extends Bytes {

    public final byte type;

    public CastMessageFactory(byte type) {
        this.type = type;
    }

    /**
     * Types 0 to 3 map to fixed classes; any other value, negative ones included, falls to
     * DeviceAuthMessage.
     */
    public final java.lang.Object parseMessage(MessageInput input) {
        switch (type) {
            case 0:
                return new CastChannel$AuthChallenge(input);
            case 1:
                return new CastChannel$AuthError(input);
            case 2:
                return new CastChannel$AuthResponse(input);
            case 3:
                return new CastChannel$CastMessage(input);
            default:
                return new CastChannel$DeviceAuthMessage(input);
        }
    }
}
