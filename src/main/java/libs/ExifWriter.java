package libs;

import android.media.ExifInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the EXIF fields of the metadata dialog into a local JPEG (or another format Android's
 * ExifInterface writes). Fields come by group name and EXIF tag number; a tag that has no name
 * here is skipped, as is a GPS tag number outside the GPS group.
 */
public final class ExifWriter {
    /** EXIF tag numbers and the names ExifInterface knows them by. */
    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(0x010E, ExifInterface.TAG_IMAGE_DESCRIPTION);
        NAMES.put(0x010F, ExifInterface.TAG_MAKE);
        NAMES.put(0x0110, ExifInterface.TAG_MODEL);
        NAMES.put(0x0112, ExifInterface.TAG_ORIENTATION);
        NAMES.put(0x0131, ExifInterface.TAG_SOFTWARE);
        NAMES.put(0x0132, ExifInterface.TAG_DATETIME);
        NAMES.put(0x013B, ExifInterface.TAG_ARTIST);
        NAMES.put(0x8298, ExifInterface.TAG_COPYRIGHT);
        NAMES.put(0x829A, ExifInterface.TAG_EXPOSURE_TIME);
        NAMES.put(0x829D, ExifInterface.TAG_F_NUMBER);
        NAMES.put(0x8822, ExifInterface.TAG_EXPOSURE_PROGRAM);
        NAMES.put(0x8827, ExifInterface.TAG_ISO_SPEED_RATINGS);
        NAMES.put(0x9003, ExifInterface.TAG_DATETIME_ORIGINAL);
        NAMES.put(0x9004, ExifInterface.TAG_DATETIME_DIGITIZED);
        NAMES.put(0x9201, ExifInterface.TAG_SHUTTER_SPEED_VALUE);
        NAMES.put(0x9202, ExifInterface.TAG_APERTURE_VALUE);
        NAMES.put(0x9204, ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
        NAMES.put(0x9207, ExifInterface.TAG_METERING_MODE);
        NAMES.put(0x9209, ExifInterface.TAG_FLASH);
        NAMES.put(0x920A, ExifInterface.TAG_FOCAL_LENGTH);
        NAMES.put(0x9286, ExifInterface.TAG_USER_COMMENT);
        NAMES.put(0xA002, ExifInterface.TAG_PIXEL_X_DIMENSION);
        NAMES.put(0xA003, ExifInterface.TAG_PIXEL_Y_DIMENSION);
        NAMES.put(0xA402, ExifInterface.TAG_EXPOSURE_MODE);
        NAMES.put(0xA403, ExifInterface.TAG_WHITE_BALANCE);
        NAMES.put(0xA405, ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
        NAMES.put(0xA406, ExifInterface.TAG_SCENE_CAPTURE_TYPE);
        NAMES.put(0xA420, ExifInterface.TAG_IMAGE_UNIQUE_ID);
        NAMES.put(0x0001, ExifInterface.TAG_GPS_LATITUDE_REF);
        NAMES.put(0x0002, ExifInterface.TAG_GPS_LATITUDE);
        NAMES.put(0x0003, ExifInterface.TAG_GPS_LONGITUDE_REF);
        NAMES.put(0x0004, ExifInterface.TAG_GPS_LONGITUDE);
        NAMES.put(0x0005, ExifInterface.TAG_GPS_ALTITUDE_REF);
        NAMES.put(0x0006, ExifInterface.TAG_GPS_ALTITUDE);
    }

    /** The name ExifInterface gives the EXIF tag, or null for a tag this class does not know. */
    public static String nameOf(int tag) {
        return NAMES.get(tag);
    }

    /**
     * Writes fields into file; with retainOthers false the known fields that the dialog left out
     * are removed. True when the file was saved.
     */
    public static boolean write(FileInfo file, TagEditorView editor, Map<String, Map<Integer, String>> fields,
            boolean retainOthers) throws Exception {
        ExifInterface exif = new ExifInterface(file.path);
        Map<Integer, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Integer, String>> group : fields.entrySet()) {
            for (Map.Entry<Integer, String> field : group.getValue().entrySet()) {
                // The GPS tag numbers (below 0x0100) name GPS fields only in the "GPS" group
                // (GpsIfd); the Interoperability group's 1 and 2 share them.
                if (field.getKey() >= 0x0100 || "GPS".equals(group.getKey())) {
                    values.put(field.getKey(), field.getValue());
                }
            }
        }
        if (!retainOthers) {
            for (Map.Entry<Integer, String> known : NAMES.entrySet()) {
                if (!values.containsKey(known.getKey())) {
                    exif.setAttribute(known.getValue(), null);
                }
            }
        }
        for (Map.Entry<Integer, String> value : values.entrySet()) {
            String name = NAMES.get(value.getKey());
            if (name != null) {
                String text = value.getValue();
                exif.setAttribute(name, StringUtils2.isEmpty(text) ? null : text);
            }
        }
        exif.saveAttributes();
        return true;
    }
}
