package libs;

/** Where port forwarding events go: the SSH server's log. */
public final class ForwardingEvents {
    private static final ForwardingEvents INSTANCE = new ForwardingEvents();

    private ForwardingEvents() {
    }

    public static ForwardingEvents getInstance() {
        return INSTANCE;
    }

    /** Writes the event, with its attributes, to the SSH log at debug level. */
    public void fire(ForwardingEvent event) {
        HubUtils.debug("Event " + event.id + (event.success ? " succeeded " : " failed ") + event.attributes);
    }
}
