package libs;

/**
 * A KML placemark: its position, x the longitude and y the latitude.
 */
public class GeoWaypoint {
    /** The placemark's coordinates; null until they are read. */
    public GeoPoint point;
}
