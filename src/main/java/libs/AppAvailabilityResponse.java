package libs;

import java.util.Map;

/**
 * Which apps a receiver can run: app id to "APP_AVAILABLE" or "APP_UNAVAILABLE".
 */
public final class AppAvailabilityResponse extends MessageState {
    public Map<String, String> availability;
}
