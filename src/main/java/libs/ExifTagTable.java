package libs;

import java.util.HashMap;

/**
 * Names of the standard Exif and TIFF tags, by tag number.
 */
public final class ExifTagTable {
    public static final HashMap tagNames = new HashMap();

    static {
        Object[] names = {
            0x0001, "Interoperability Index", 0x0002, "Interoperability Version",
            0x00FE, "New Subfile Type", 0x00FF, "Subfile Type",
            0x0100, "Image Width", 0x0101, "Image Height", 0x0102, "Bits Per Sample",
            0x0103, "Compression", 0x0106, "Photometric Interpretation", 0x0107, "Thresholding",
            0x010A, "Fill Order", 0x010D, "Document Name", 0x010E, "Image Description",
            0x010F, "Make", 0x0110, "Model", 0x0111, "Strip Offsets", 0x0112, "Orientation",
            0x0115, "Samples Per Pixel", 0x0116, "Rows Per Strip", 0x0117, "Strip Byte Counts",
            0x011A, "X Resolution", 0x011B, "Y Resolution", 0x011C, "Planar Configuration",
            0x0128, "Resolution Unit", 0x012D, "Transfer Function", 0x0131, "Software",
            0x0132, "Date/Time", 0x013B, "Artist", 0x013C, "Host Computer", 0x013D, "Predictor",
            0x013E, "White Point", 0x013F, "Primary Chromaticities", 0x0142, "Tile Width",
            0x0143, "Tile Length", 0x0144, "Tile Offsets", 0x0145, "Tile Byte Counts",
            0x014A, "Sub IFD Pointer(s)", 0x0201, "Thumbnail Offset", 0x0202, "Thumbnail Length",
            0x0211, "YCbCr Coefficients", 0x0212, "YCbCr Sub-Sampling", 0x0213, "YCbCr Positioning",
            0x0214, "Reference Black/White", 0x1001, "Related Image Width", 0x1002, "Related Image Height",
            0x4746, "Rating", 0x8298, "Copyright", 0x829A, "Exposure Time", 0x829D, "F-Number",
            0x8769, "Exif Offset", 0x8822, "Exposure Program", 0x8824, "Spectral Sensitivity",
            0x8825, "GPS Info", 0x8827, "ISO Speed Ratings", 0x8828, "Opto-electric Conversion Function (OECF)",
            0x8830, "Sensitivity Type", 0x8832, "Recommended Exposure Index",
            0x9000, "Exif Version", 0x9003, "Date/Time Original", 0x9004, "Date/Time Digitized",
            0x9010, "Time Zone", 0x9011, "Time Zone Original", 0x9012, "Time Zone Digitized",
            0x9101, "Components Configuration", 0x9102, "Compressed Bits Per Pixel",
            0x9201, "Shutter Speed Value", 0x9202, "Aperture Value", 0x9203, "Brightness Value",
            0x9204, "Exposure Bias Value", 0x9205, "Max Aperture Value", 0x9206, "Subject Distance",
            0x9207, "Metering Mode", 0x9208, "White Balance", 0x9209, "Flash", 0x920A, "Focal Length",
            0x9214, "Subject Location", 0x927C, "Makernote", 0x9286, "User Comment",
            0x9290, "Sub-Sec Time", 0x9291, "Sub-Sec Time Original", 0x9292, "Sub-Sec Time Digitized",
            0x9C9B, "Windows XP Title", 0x9C9C, "Windows XP Comment", 0x9C9D, "Windows XP Author",
            0x9C9E, "Windows XP Keywords", 0x9C9F, "Windows XP Subject",
            0xA000, "FlashPix Version", 0xA001, "Color Space", 0xA002, "Exif Image Width",
            0xA003, "Exif Image Height", 0xA004, "Related Sound File", 0xA005, "Interoperability Offset",
            0xA20B, "Flash Energy", 0xA20C, "Spatial Frequency Response", 0xA20E, "Focal Plane X Resolution",
            0xA20F, "Focal Plane Y Resolution", 0xA210, "Focal Plane Resolution Unit",
            0xA214, "Subject Location", 0xA215, "Exposure Index", 0xA217, "Sensing Method",
            0xA300, "File Source", 0xA301, "Scene Type", 0xA302, "CFA Pattern",
            0xA401, "Custom Rendered", 0xA402, "Exposure Mode", 0xA403, "White Balance Mode",
            0xA404, "Digital Zoom Ratio", 0xA405, "Focal Length 35", 0xA406, "Scene Capture Type",
            0xA407, "Gain Control", 0xA408, "Contrast", 0xA409, "Saturation", 0xA40A, "Sharpness",
            0xA40B, "Device Setting Description", 0xA40C, "Subject Distance Range",
            0xA420, "Unique Image ID", 0xA430, "Camera Owner Name", 0xA431, "Body Serial Number",
            0xA432, "Lens Specification", 0xA433, "Lens Make", 0xA434, "Lens Model",
            0xA435, "Lens Serial Number", 0xA500, "Gamma"
        };
        for (int i = 0; i < names.length; i += 2) {
            tagNames.put(names[i], names[i + 1]);
        }
    }
}
