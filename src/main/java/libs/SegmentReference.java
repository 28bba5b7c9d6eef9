/*
 * Plain record of one segment reference's type, size, duration and stream access point fields,
 * with a toString listing them all.
 */
package libs;

public final class SegmentReference {
    public boolean startsWithSap;
    public int sapType;
    public long sapDeltaTime;
    public boolean referenceType;
    public long referencedSize;
    public long subsegmentDuration;

    @Override
    public final java.lang.String toString() {
        StringBuilder v = new StringBuilder("Reference [reference_type=");
        v.append(this.referenceType);
        v.append(", referenced_size=");
        v.append(this.referencedSize);
        v.append(", subsegment_duration=");
        v.append(this.subsegmentDuration);
        v.append(", starts_with_SAP=");
        v.append(this.startsWithSap);
        v.append(", SAP_type=");
        v.append(this.sapType);
        v.append(", SAP_delta_time=");
        // appendTail receives the SAP delta time and the closing bracket, and its result is the
        // returned string.
        return BuilderUtil.appendTail(v, this.sapDeltaTime, "]");
    }
}
