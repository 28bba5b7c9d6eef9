/*
 * Pairs each event kind with a payload class; CLOSE uses Object, UNKNOWN uses FileProxy.
 */
package libs;

public enum EventType {
    MEDIA_STATUS(MediaStatus.class),
    STATUS(ValueWrapper.class),
    APPEVENT(KeyCredentials.class),
    CLOSE(java.lang.Object.class),
    UNKNOWN(FileProxy.class);

    public final Class payloadClass;

    EventType(Class clazz) {
        this.payloadClass = clazz;
    }
}
