package libs;

/**
 * What names a USB storage volume: its id and, when it has one, its label.
 */
public interface UsbIdentity {
    String getId();

    String getLabel();
}
