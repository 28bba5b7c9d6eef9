package libs;

/**
 * Mutable holder for one JxlDecoder reference, which stays null until assigned.
 */
public final class SlotHolder {
   public JxlDecoder slot;
}
