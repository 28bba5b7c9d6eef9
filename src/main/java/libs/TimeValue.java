package libs;

/**
 * A certificate time: a UTCTime or a GeneralizedTime value.
 */
public final class TimeValue extends Token implements Core {
    public final Asn1Convertible time;

    public TimeValue(Asn1Convertible time) {
        this.time = time;
    }

    /** A time is returned as is; any other value is taken as the time primitive. */
    public static TimeValue from(java.lang.Object obj) {
        if (obj == null || obj instanceof TimeValue) {
            return (TimeValue) obj;
        }
        if (obj instanceof Asn1Convertible) {
            return new TimeValue((Asn1Convertible) obj);
        }
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    @Override
    public Style getStyle() {
        return this.time.getStyle();
    }

    @Override
    public java.lang.String toString() {
        return this.time.toString();
    }
}
