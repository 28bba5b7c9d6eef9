package libs;

/**
 * What the user or the system named a storage volume: label is shown instead of the volume's
 * description when not empty; flags "8" marks a USB drive and "int" internal storage.
 */
public final class VolumeLabel {
    public String label;
    public String flags;
}
