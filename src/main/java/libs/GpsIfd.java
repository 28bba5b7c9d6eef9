package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The GPS directory of Exif data (the IFD that tag 0x8825 points to): where and when the picture
 * was taken, as the Exif standard's GPS tags 0x0000 to 0x001F give it.
 */
public class GpsIfd extends AbstractBaseHolder {
    /** Names of the GPS tags, by tag number, in tag order; shared by all instances. */
    public static final LinkedHashMap tagNameMap = new LinkedHashMap();

    static {
        java.lang.String[] names = {
            "GPS Version ID", "GPS Latitude Ref", "GPS Latitude", "GPS Longitude Ref",
            "GPS Longitude", "GPS Altitude Ref", "GPS Altitude", "GPS Time-Stamp",
            "GPS Satellites", "GPS Status", "GPS Measure Mode", "GPS DOP",
            "GPS Speed Ref", "GPS Speed", "GPS Track Ref", "GPS Track",
            "GPS Img Direction Ref", "GPS Img Direction", "GPS Map Datum", "GPS Dest Latitude Ref",
            "GPS Dest Latitude", "GPS Dest Longitude Ref", "GPS Dest Longitude", "GPS Dest Bearing Ref",
            "GPS Dest Bearing", "GPS Dest Distance Ref", "GPS Dest Distance", "GPS Processing Method",
            "GPS Area Information", "GPS Date Stamp", "GPS Differential", "GPS H Positioning Error"
        };
        // The tags are numbered from 0 in this order.
        for (int tag = 0; tag < names.length; tag++) {
            tagNameMap.put(tag, names[tag]);
        }
    }

    public GpsIfd() {
        this.descriptor = new TagDescriptor(this, (byte) 6);
    }

    @Override
    public java.lang.String getName() {
        return "GPS";
    }

    @Override
    public HashMap getTagNameMap() {
        // The shared static map, not a copy.
        return tagNameMap;
    }
}
