/*
 * Tracks which KML elements a streaming parser is inside: handleTag gets true for an opening tag
 * and false for a closing one. A Placemark inside kml or Document creates a GeoWaypoint on opening
 * and adds it to the list on closing. The name, description and Point flags are set only inside a
 * Placemark, and coordinates only inside a Point.
 */
package libs;

import java.util.ArrayList;

public final class KmlParserState
{
    public boolean inKml;
    public boolean inPlacemark;
    public boolean inName;
    public boolean inDescription;
    public boolean inPoint;
    public boolean inCoordinates;
    public GeoWaypoint placemark;

    public final void handleTag(final String s, final ArrayList list, final boolean b) {
        // kml is matched ignoring case, while every other tag must match exactly.
        if ("kml".equalsIgnoreCase(s) || "Document".equals(s)) {
            this.inKml = b;
        }
        if ("Placemark".equals(s) && this.inKml) {
            if (this.inPlacemark = b) {
                this.placemark = new GeoWaypoint();
            }
            else {
                list.add(this.placemark);
            }
        }
        if ("name".equals(s) && this.inPlacemark) {
            this.inName = b;
        }
        if ("description".equals(s) && this.inPlacemark) {
            this.inDescription = b;
        }
        if ("Point".equals(s) && this.inPlacemark) {
            this.inPoint = b;
        }
        if ("coordinates".equals(s) && this.inPoint) {
            this.inCoordinates = b;
        }
    }
}
