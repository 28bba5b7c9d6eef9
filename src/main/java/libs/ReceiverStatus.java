package libs;

import java.util.List;

/**
 * A receiver's volume, running apps, and whether it is the active input or in standby.
 */
public final class ReceiverStatus {
    public Volume volume;
    public List<CastApplication> applications;
    public boolean isActiveInput;
    public boolean isStandBy;
}
